/*
 * Common fields of the parsed UML elements, set by XMIParser through the setters. Subclasses start
 * either from a name alone or from a copy of an element that was read generically.
 */
package br.uff.mda.secumltoaac.parser.xmiparser.uml;

/*
 * A named XMI element with the fields XMIParser reads from its XML attributes
 */
public class UMLElement {
    
    /**
     * Only name, id, body, kind and stereotype reference have getters; visibility, the four flags
     * and aggregation are stored but cannot be read outside this class.
     */
    private String name_;
    private String id_;
    private String visibility_;
    private String body_;
    private String kind_;
    private boolean specification_;
    private boolean root_;
    private boolean active_;
    private boolean abstract_;
    private String aggregation_;
    /**
     * Null means the element has no stereotype, which is what UMLClass.hasStereotype tests.
     */
    private String stereotypeRefId_;
    
    /**
     * Sets only the name; id and the other strings stay null and the flags stay false.
     */
    public UMLElement(String name) {
        this.name_ = name;
    }
    
    /*
     * Takes over the fields of an element read by XMIParser
     */
    public UMLElement(UMLElement element) {
        // Every field is copied so the subclass keeps the id and stereotype reference read for the
        // element; a field added to this class must be copied here too, or subclasses built this
        // way lose it.
        this.name_ = element.name_;
        this.id_ = element.id_;
        this.visibility_ = element.visibility_;
        this.body_ = element.body_;
        this.kind_ = element.kind_;
        this.specification_ = element.specification_;
        this.root_ = element.root_;
        this.active_ = element.active_;
        this.abstract_ = element.abstract_;
        this.aggregation_ = element.aggregation_;
        this.stereotypeRefId_ = element.stereotypeRefId_;
    }
    
    public String getName() {
        return name_;
    }
    
    public String getId() {
        return id_;
    }
    
    public void setId(String id) {
        this.id_ = id;
    }
    
    public void setVisibility(String visibility) {
        this.visibility_ = visibility;
    }
    
    public String getBody() {
        return body_;
    }
    
    public void setBody(String body) {
        this.body_ = body;
    }
    
    public String getKind() {
        return kind_;
    }
    
    public void setKind(String kind) {
        this.kind_ = kind;
    }
    
    public void setSpecification(boolean specification) {
        this.specification_ = specification;
    }
    
    public void setRoot(boolean root) {
        this.root_ = root;
    }
    
    public void setActive(boolean active) {
        this.active_ = active;
    }
    
    public void setAbstract(boolean isAbstract) {
        this.abstract_ = isAbstract;
    }
    
    public void setAggregation(String aggregation) {
        this.aggregation_ = aggregation;
    }
    
    public String getStereotypeRefId() {
        return stereotypeRefId_;
    }
    
    public void setStereotypeRefId(String stereotypeRefId) {
        this.stereotypeRefId_ = stereotypeRefId;
    }
}
