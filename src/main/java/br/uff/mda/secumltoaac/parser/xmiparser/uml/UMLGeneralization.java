package br.uff.mda.secumltoaac.parser.xmiparser.uml;

/*
 * A UML generalization between the classes with the ids parentId and childId
 */
public class UMLGeneralization {
    
    private String id_;
    private String parentId_;
    private String childId_;
    
    public UMLGeneralization(String id, String parentId, String childId) {
        this.id_ = id;
        this.parentId_ = parentId;
        this.childId_ = childId;
    }
    
    public String getId() {
        return id_;
    }
    
    public String getParentID() {
        return parentId_;
    }
    
    public String getChildID() {
        return childId_;
    }
}
