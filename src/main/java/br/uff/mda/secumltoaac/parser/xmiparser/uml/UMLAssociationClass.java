package br.uff.mda.secumltoaac.parser.xmiparser.uml;

import java.util.ArrayList;

/*
 * A UML association class: the ids of its attributes and participant classes, and the id of the
 * comment it refers to ("" when none)
 */
public class UMLAssociationClass extends UMLElement {
    
    private ArrayList<String> attributes_ = new ArrayList<String>();
    private ArrayList<String> associatonParticipants_ = new ArrayList<String>();
    private String commentIdRef_;
    
    public UMLAssociationClass(String name) {
        super(name);
    }
    
    public void addAttribute(String attributeId) {
        attributes_.add(attributeId);
    }
    
    public ArrayList<String> getAttributes() {
        return attributes_;
    }
    
    public void addAssociatonParticipant(String classId) {
        associatonParticipants_.add(classId);
    }
    
    public ArrayList<String> getAssociatonParticipants() {
        return associatonParticipants_;
    }
    
    public String getCommentIdRef() {
        return commentIdRef_;
    }
    
    public void setCommentIdRef(String commentIdRef) {
        this.commentIdRef_ = commentIdRef;
    }
}
