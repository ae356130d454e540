package br.uff.mda.secumltoaac.parser.xmiparser.uml;

/*
 * A UML attribute; its type is the id of a data type or class
 */
public class UMLAttribute extends UMLElement {
    
    private String type_;
    
    public UMLAttribute(UMLElement element) {
        super(element);
    }
    
    public String getType() {
        return type_;
    }
    
    public void setType(String type) {
        this.type_ = type;
    }
}
