/*
 * Holds an association's ends in the order they were added; SecUMLModelBuilderXMI reads the first
 * as end 1 and the second as end 2.
 */
package br.uff.mda.secumltoaac.parser.xmiparser.uml;

import java.util.ArrayList;

/*
 * A UML association with its ends in document order
 */
public class UMLAssociation extends UMLElement {
    
    private ArrayList<UMLAssociationEnd> associationEnds_ = new ArrayList<UMLAssociationEnd>();
    
    public UMLAssociation(UMLElement element) {
        super(element);
    }
    
    public void addAssociationEnd(UMLAssociationEnd associationEnd) {
        associationEnds_.add(associationEnd);
    }
    
    /**
     * Returns the live list, so changes made by a caller show up in this association.
     */
    public ArrayList<UMLAssociationEnd> getAssociationEnds() {
        return associationEnds_;
    }
}
