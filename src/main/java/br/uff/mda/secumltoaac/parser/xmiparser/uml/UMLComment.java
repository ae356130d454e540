package br.uff.mda.secumltoaac.parser.xmiparser.uml;

/*
 * A UML comment; the annotated association class is a permission
 */
public class UMLComment extends UMLElement {
    
    private String permissionIdRef_;
    
    public UMLComment(UMLElement element) {
        super(element);
    }
    
    public String getPermissionIdRef() {
        return permissionIdRef_;
    }
    
    public void setPermissionIdRef(String permissionIdRef) {
        this.permissionIdRef_ = permissionIdRef;
    }
}
