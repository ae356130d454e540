/*
 * Stores one association end: its name, its lower and upper multiplicity bounds, and the id of the
 * class it attaches to, which SecUMLModelBuilderXMI resolves to a class name.
 */
package br.uff.mda.secumltoaac.parser.xmiparser.uml;

/*
 * A UML association end; an upper bound of -1 stands for "*"
 */
public class UMLAssociationEnd extends UMLElement {
    
    /**
     * Both bounds are 0 until they are set.
     */
    private int lower_;
    private int upper_;
    private String participantClassId_;
    
    public UMLAssociationEnd(String name) {
        super(name);
    }
    
    public int getLower() {
        return lower_;
    }
    
    public void setLower(int lower) {
        this.lower_ = lower;
    }
    
    public int getUpper() {
        return upper_;
    }
    
    public void setUpper(int upper) {
        this.upper_ = upper;
    }
    
    public String getParticipantClassId() {
        return participantClassId_;
    }
    
    public void setParticipantClassId(String participantClassId) {
        this.participantClassId_ = participantClassId;
    }
}
