package br.uff.mda.secumltoaac.parser.xmiparser.uml;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * A UML operation; the parameter of kind "return" gives its return type
 */
public class UMLOperation extends UMLElement {
    
    private ArrayList<UMLElement> parameters_ = new ArrayList<UMLElement>();
    // type id mapped by parameter id
    private HashMap<String, String> parameterTypes_ = new HashMap<String, String>();
    
    public UMLOperation(UMLElement element) {
        super(element);
    }
    
    public void addParameter(UMLElement parameter) {
        parameters_.add(parameter);
    }
    
    public ArrayList<UMLElement> getParameters() {
        return parameters_;
    }
    
    public void addParameterType(String parameterId, String typeId) {
        parameterTypes_.put(parameterId, typeId);
    }
    
    public String getParameterType(String parameterId) {
        return parameterTypes_.get(parameterId);
    }
}
