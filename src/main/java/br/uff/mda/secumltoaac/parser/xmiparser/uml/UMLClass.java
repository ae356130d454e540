/*
 * Holds a parsed class with its attributes and operations in insertion order;
 * SecUMLModelBuilderXMI builds entities, their attributes and their methods from these lists.
 */
package br.uff.mda.secumltoaac.parser.xmiparser.uml;

import java.util.ArrayList;

/*
 * A UML class with its attributes and operations
 */
public class UMLClass extends UMLElement {
    
    private ArrayList<UMLAttribute> attributes_ = new ArrayList<UMLAttribute>();
    private ArrayList<UMLOperation> operations_ = new ArrayList<UMLOperation>();
    
    public UMLClass(String name) {
        super(name);
    }
    
    /**
     * True when any stereotype reference is set; finding out which stereotype it is needs
     * XMIParser.checkStereoTypeID.
     */
    public boolean hasStereotype() {
        return getStereotypeRefId() != null;
    }
    
    public void addAttribute(UMLAttribute attribute) {
        attributes_.add(attribute);
    }
    
    public ArrayList<UMLAttribute> getAttributes() {
        return attributes_;
    }
    
    public void addOperation(UMLOperation operation) {
        operations_.add(operation);
    }
    
    public ArrayList<UMLOperation> getOperations() {
        return operations_;
    }
}
