/*
 * Extends the UML security metamodel held in the inherited ieos store with resource-side classes
 * (resource classes, get/set/operation/constructor resource methods, resource attributes and
 * association ends), aspects, pointcuts and before advice, plus String name/type attributes on the
 * existing model classes. insertMetamodelStructure and insertMetamodelInvariants each run the
 * superclass step first and then add their own parts. The insertAC* methods then build instances:
 * each creates one object with ieos.insertObject and links it, by ID, to objects that must already
 * exist. The overloaded insert methods call the superclass version and then fill in the new
 * attributes. checkInvariantsAllSecUMLCompUMLAAC validates the result against the base and local
 * invariant sets.
 */
package br.uff.mda.xess;

public class XESSCompUMLAAC extends XESSCompUML {

	public static final String CLASS_RES_ASSOCIATION_END = "ResAssociationEnd";
    public static final String TYPE_STRING = "String";
    public static final String ATT_PARAMETERS = "parameters";
    public static final String ATT_TYPE = "type";
    public static final String ATT_NAME = "name";
    public static final String CLASS_ASPECT = "Aspect";
    public static final String CLASS_POINTCUT = "Pointcut";

	public static final String CLASS_RES_ASSOCIATION_END_GET_METHOD = "ResAssociationEndGetMethod";
	public static final String CLASS_RES_ASSOCIATION_END_SET_METHOD = "ResAssociationEndSetMethod";
    public static final String CLASS_RES_ATTRIBUTE = "ResAttribute";
    public static final String CLASS_RES_CLASS = "ResClass";
    public static final String CLASS_RES_GET_METHOD = "ResGetMethod";
    public static final String CLASS_RES_METHOD = "ResMethod";
    public static final String CLASS_RES_OPERATION_METHOD = "ResOperationMethod";
    public static final String CLASS_RES_CONSTRUCTOR_METHOD = "ResConstructorMethod";
    public static final String CLASS_RES_SET_METHOD = "ResSetMethod";
    public static final String CLASS_ROLE_CLASS = "RoleClass";
    
    public static final String CLASS_BEFORE_ADVICE = "BeforeAdvice";
    
	/**
	 * Invariant set name used both when the local invariants are registered in
	 * insertMetamodelInvariants and when they are checked in checkInvariantsOnlySecUMLCompUMLAAC,
	 * so both sides must keep using this constant.
	 */
	private static final String invSetName = "secureUmlCompUmlAACInvariants";
    
	@Override
    public boolean createSecurityDiagram(String name) {
    	// Stops at once if the superclass could not build the diagram, so the default names below
    	// are only written over a diagram that exists.
    	boolean success =  super.createSecurityDiagram(name);
    	if(!success) return success;
        // Proceeds only when ieos reports state 3; in any other state the method returns false
        // even though the superclass call succeeded.
        if(ieos.getActualState()==3){
			try {
				// Sets the name attribute on the objects keyed defaultRole and defaultPermission;
				// an exception from either call is logged and reported as false.
				ieos.insertValue("Role", ATT_NAME, "defaultRole", "DefaultRole");
				ieos.insertValue("Permission", ATT_NAME, "defaultPermission", "DefaultPermission");
				return true;
			} catch (Exception e) {
				logger.error("Error creating the security diagram: " + e.toString());
				return false;
			}
		}else{
			return false;
		}
    }
    
    
    public boolean checkInvariantsAllSecUMLCompUMLAAC(){
    	// Uses the non-short-circuit & so the local set is still evaluated when the base set
    	// fails; the result is true only when both checks return true.
    	return this.checkInvariantsAllSecUMLCompUML() & this.checkInvariantsOnlySecUMLCompUMLAAC();
    }
    
    public boolean checkInvariantsOnlySecUMLCompUMLAAC(){
		return checkInvariants(invSetName);
    }
    
    /**
     * The aspect is linked to both an entity and a resource class; the
     * EntityAndAspecttargetsSameResClass invariant then requires resClassID to be the one already
     * linked to entityID by insertACResClass. Returns true whenever no exception is thrown,
     * because the ieos results are not read here.
     */
    public boolean insertACAspect(String entityID, String resClassID, String aspectID) throws Exception{
    	this.ieos.insertObject(CLASS_ASPECT, aspectID);
    	this.ieos.insertLink(CLASS_ASPECT, aspectID, "aspect", "entity", entityID, "Entity");
    	this.ieos.insertLink(CLASS_ASPECT, aspectID, "aspect", "resclass", resClassID, CLASS_RES_CLASS);
    	return true;
    }

    /**
     * The pointcut must already exist, so insertACPointcut has to run first; the advice is bound
     * to exactly that one pointcut.
     */
    public boolean insertACBeforeAdvice(String pointcutID, String advID) throws Exception{
    	this.ieos.insertObject(CLASS_BEFORE_ADVICE, advID);
    	this.ieos.insertLink(CLASS_BEFORE_ADVICE, advID, "advice", "pointcut", pointcutID, CLASS_POINTCUT);
    	return true;
    }

    
    /**
     * Creates no object and only adds a link from an existing advice to an authorization
     * constraint; call it once per constraint, since the advice-to-constraint association allows
     * many.
     */
    public boolean insertACBeforeAdviceAssignment(String acID, String advID) throws Exception{
    	this.ieos.insertLink(CLASS_BEFORE_ADVICE, advID, "advice", "authorizationconstraint", acID, "AuthorizationConstraint");
    	return true;
    }

    /**
     * The resource method is linked under the generic ResMethod class name, which works for any of
     * the six subclasses declared as its specializations. Both the resource method and the aspect
     * must exist before this call.
     */
    public boolean insertACPointcut(String aspectID, String resMethodID, String pointcutID) throws Exception{
    	this.ieos.insertObject(CLASS_POINTCUT, pointcutID);
    	this.ieos.insertLink(CLASS_POINTCUT, pointcutID, "pointcut", "resmethod", resMethodID, CLASS_RES_METHOD);
    	this.ieos.insertLink(CLASS_POINTCUT, pointcutID, "pointcut", "aspect", aspectID, CLASS_ASPECT);
    	return true;
    }

    /**
     * The ResAttributetargetsOnlyOneAttribute invariant expects exactly one such object per
     * attribute within the owning entity's resource class, so a second call for the same
     * attributeID and resClassID breaks validation.
     */
    public boolean insertACResAttribute(String resClassID, String attributeID, String resAttributeID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_ATTRIBUTE, resAttributeID);
    	this.ieos.insertLink(CLASS_RES_ATTRIBUTE, resAttributeID, "resattribute", "attribute", attributeID, "Attribute");
    	this.ieos.insertLink(CLASS_RES_ATTRIBUTE, resAttributeID, "resattribute", "resclass", resClassID, CLASS_RES_CLASS);
    	return true;
    }

    public boolean insertACResAssociationEnd(String resClassID, String associationEndID, String resAssociationEndID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_ASSOCIATION_END, resAssociationEndID);
    	this.ieos.insertLink(CLASS_RES_ASSOCIATION_END, resAssociationEndID, "resassociationend", "associationend", associationEndID, "AssociationEnd");
    	this.ieos.insertLink(CLASS_RES_ASSOCIATION_END, resAssociationEndID, "resassociationend", "resclass", 
    			resClassID, CLASS_RES_CLASS);
    	return true;
    }

    /**
     * Each entity is tied to its resource class through the resclass/entity association; later
     * resource objects reach the entity's data through this resclass.
     */
    public boolean insertACResClass(String entityID, String resClassID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_CLASS, resClassID);
    	this.ieos.insertLink(CLASS_RES_CLASS, resClassID, "resclass", "entity", entityID, "Entity");
    	return true;
    }

    /**
     * Unlike its siblings, this method combines the ieos results with &, so every step is still
     * attempted after a false one, and false is returned if any step reported failure. The first
     * link starts from the Entity side, so its argument order is reversed.
     */
    public boolean insertACResConstructorMethod(String resClassID, String entityID, String resConstructorMethodID) throws Exception{
    	boolean success = this.ieos.insertObject(CLASS_RES_CONSTRUCTOR_METHOD, resConstructorMethodID);
    	success = success & this.ieos.insertLink("Entity", entityID, "entity", "resconstructormethod", resConstructorMethodID, CLASS_RES_CONSTRUCTOR_METHOD);
    	// Uses ResMethod as the target class because the resclass/resmethod association is
    	// declared on the general class.
    	success = success & this.ieos.insertLink(CLASS_RES_CLASS, resClassID, "resclass", "resmethod", resConstructorMethodID, CLASS_RES_METHOD);
    	return success;
    }

    /**
     * The link starts from the attribute side with role getmethod. The AttributeHasAResGetMethod
     * invariant requires exactly one ResGetMethod for each attribute in its resource class.
     */
    public boolean insertACResGetMethod(String resClassID, String attributeID, String resGetMethodID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_GET_METHOD, resGetMethodID);
    	this.ieos.insertLink("Attribute", attributeID, "attribute", "getmethod", resGetMethodID, CLASS_RES_GET_METHOD);
    	this.ieos.insertLink(CLASS_RES_CLASS, resClassID, "resclass", "resmethod", resGetMethodID, CLASS_RES_METHOD);
    	return true;
    }

    /**
     * The link from the model method to this resource method is what
     * MethodAssociatedResMethodAndResClass counts, and it allows exactly one per method within the
     * owning resource class.
     */
    public boolean insertACResOperationMethod(String resClassID, String methodID, String resOperationMethodID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_OPERATION_METHOD, resOperationMethodID);
    	this.ieos.insertLink(CLASS_RES_CLASS, resClassID, "resclass", "resmethod", resOperationMethodID, CLASS_RES_METHOD);
    	this.ieos.insertLink("Method", methodID, "method", "resmethod", resOperationMethodID, CLASS_RES_METHOD);
    	return true;
    }

    /**
     * Mirrors insertACResGetMethod with the setmethod role; AttributeHasAResSetMethod requires
     * exactly one per attribute.
     */
    public boolean insertACResSetMethod(String resClassID, String attributeID, String resSetMethodID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_SET_METHOD, resSetMethodID);
    	this.ieos.insertLink("Attribute", attributeID, "attribute", "setmethod", resSetMethodID, CLASS_RES_SET_METHOD);
    	this.ieos.insertLink(CLASS_RES_CLASS, resClassID, "resclass", "resmethod", resSetMethodID, CLASS_RES_METHOD);
    	return true;
    }
    
    /**
     * Links start from the AssociationEnd side; the associated invariant allows only one such set
     * method per association end in the resource class.
     */
    public boolean insertACResAssociationEndSetMethod(String resClassID, String associationEndID, String resAssociationEndSetMethodID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_ASSOCIATION_END_SET_METHOD, resAssociationEndSetMethodID);
    	this.ieos.insertLink("AssociationEnd", associationEndID, "associationend", "associationendsetmethod", 
    			resAssociationEndSetMethodID, CLASS_RES_ASSOCIATION_END_SET_METHOD);
    	this.ieos.insertLink(CLASS_RES_CLASS, resClassID, "resclass", "resmethod", 
    			resAssociationEndSetMethodID, CLASS_RES_METHOD);
    	return true;
    }

    /**
     * Counterpart of insertACResAssociationEndSetMethod for reads, checked by
     * AssociationEndHasAResAssociationEndGetMethod.
     */
    public boolean insertACResAssociationEndGetMethod(String resClassID, String associationEndID, String resAssociationEndGetMethodID) throws Exception{
    	this.ieos.insertObject(CLASS_RES_ASSOCIATION_END_GET_METHOD, resAssociationEndGetMethodID);
    	this.ieos.insertLink("AssociationEnd", associationEndID, "associationend", "associationendgetmethod", 
    			resAssociationEndGetMethodID, CLASS_RES_ASSOCIATION_END_GET_METHOD);
    	this.ieos.insertLink(CLASS_RES_CLASS, resClassID, "resclass", "resmethod", 
    			resAssociationEndGetMethodID, CLASS_RES_METHOD);
    	return true;
    }
    
    /**
     * Only the roles and entities reach the superclass; the multiplicities are stored here as
     * plain strings, with no range check. Any exception becomes false.
     */
    public boolean insertAssociation(String entityID1, String roleID1, String multiplicityLower1, String multiplicityUpper1, String multiplicityLower2, String multiplicityUpper2, String roleID2, String entityID2){
    	try{
    		boolean success = super.insertAssociation(entityID1, roleID1, roleID2, entityID2);
			if (!success)
				return success;

			// Each end is keyed by the opposite entity's ID followed by its own role ID and typed
			// with the entity its role names. For entityID1 Order, roleID1 buyer, roleID2 items
			// and entityID2 Item, end Itembuyer gets name and role buyer, type Order and
			// multiplicities lower1/upper1.
			success = success
					& this.ieos.insertValue("AssociationEnd", ATT_NAME, entityID2 + roleID1, roleID1);
			success = success
					& this.ieos.insertValue("AssociationEnd", "role", entityID2 + roleID1, roleID1);
			success = success
					& this.ieos.insertValue("AssociationEnd", ATT_TYPE, entityID2 + roleID1, entityID1);
			success = success
					& this.ieos.insertValue("AssociationEnd", "multiplicityLower",
							entityID2 + roleID1, multiplicityLower1);
			success = success
					& this.ieos.insertValue("AssociationEnd", "multiplicityUpper",
							entityID2 + roleID1, multiplicityUpper1);

			// Second end in the same pattern: for the example above, Orderitems gets name and role
			// items, type Item and multiplicities lower2/upper2.
			success = success
					& this.ieos.insertValue("AssociationEnd", ATT_NAME, entityID1 + roleID2, roleID2);
			success = success
					& this.ieos.insertValue("AssociationEnd", "role", entityID1 + roleID2, roleID2);
			success = success
					& this.ieos.insertValue("AssociationEnd", ATT_TYPE, entityID1 + roleID2, entityID2);
			success = success
					& this.ieos.insertValue("AssociationEnd", "multiplicityLower",
							entityID1 + roleID2, multiplicityLower2);
			success = success
					& this.ieos.insertValue("AssociationEnd", "multiplicityUpper",
							entityID1 + roleID2, multiplicityUpper2);
			return success;
		} catch (Exception e) {
			return false;
		}
    	
    }

	/**
	 * The attribute object is keyed by the entity ID followed by the attribute ID, for example
	 * Order and total give Ordertotal. The type goes to the superclass and only the display name
	 * is set here.
	 */
	public boolean insertAttribute(String entityID, String attributeID, String attributeName, String attributeType){
		try{
			boolean success = super.insertAttribute(entityID, attributeID, attributeType);
			success = success & this.ieos.insertValue("Attribute", ATT_NAME, entityID + attributeID, attributeName);
			return success;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Entities are keyed by their bare ID, so entityName can differ from the ID used in every
	 * link.
	 */
	public boolean insertEntity(String entityID, String entityName){
		try{
			boolean success = super.insertEntity(entityID);
			success = success & this.ieos.insertValue("Entity", ATT_NAME, entityID, entityName);
			return success;
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	protected void insertMetamodelInvariants() throws Exception{
		// Superclass invariants go first; the local ones are added under invSetName so they can be
		// checked separately.
		super.insertMetamodelInvariants();

		// These OCL strings navigate through the role names declared in insertMetamodelStructure
		// (resclass, resmethod, pointcut, advice, authorizationconstraint, associationend), so
		// renaming a role there means updating these expressions too.
		this.insertInvariant(invSetName, "EntityAndAspecttargetsSameResClass", "Entity.allInstances()->forAll(e|e.resclass = e.aspect.resclass)");
		this.insertInvariant(invSetName, "ResAttributetargetsOnlyOneAttribute", "Attribute.allInstances()->forAll(a|a.attributeof.resclass.resattribute->select(ra|ra.attribute = a)->size()=1)");
		// oclAsType followed by oclIsTypeOf keeps only resource methods that are exactly
		// ResGetMethod; among those, exactly one must point at the attribute.
		this.insertInvariant(invSetName, "AttributeHasAResGetMethod", "Attribute.allInstances()->forAll(a|a.attributeof.resclass.resmethod->select(rm|rm.oclAsType(ResGetMethod).oclIsTypeOf(ResGetMethod))->select(rm|rm.oclAsType(ResGetMethod).attribute = a)->size() = 1)");
		this.insertInvariant(invSetName, "AttributeHasAResSetMethod", "Attribute.allInstances()->forAll(a|a.attributeof.resclass.resmethod->select(rm|rm.oclAsType(ResSetMethod).oclIsTypeOf(ResSetMethod))->select(rm|rm.oclAsType(ResSetMethod).attribute = a)->size() = 1)");
		// When an attribute has read permissions, its get method's pointcut must carry advice
		// whose constraints, compared as a set, equal the attribute's read constraints. Duplicates
		// and order do not matter.
		this.insertInvariant(invSetName, "AttrResgetmethodPointcutAdviceAuthConstEqualsAttrReadPermission", "Attribute.allInstances()->forAll(a|a.hasReadPermissions() implies(a.attributeof.resclass.resmethod->select(rm|rm.oclAsType(ResGetMethod).oclIsTypeOf(ResGetMethod))->exists(rm|rm.oclAsType(ResGetMethod).attribute = a and rm.pointcut.advice.authorizationconstraint->asSet() = a.readConstraints()->asSet())))");
		this.insertInvariant(invSetName, "AttrRessetmethodPointcutAdviceAuthConstEqualsAttrWritePermission", "Attribute.allInstances()->forAll(a|a.hasWritePermissions() implies(a.attributeof.resclass.resmethod->select(rm|rm.oclAsType(ResSetMethod).oclIsTypeOf(ResSetMethod))->exists(rm|rm.oclAsType(ResSetMethod).attribute = a and rm.pointcut.advice.authorizationconstraint->asSet() = a.writeConstraints()->asSet())))");

		// Same pattern as the attribute invariants above, applied to association ends through
		// their owning entity's resource class.
		this.insertInvariant(invSetName, "ResAssociationEndtargetsOnlyOneAssociationEnd", "AssociationEnd.allInstances()->forAll(ae|ae.associationendof.resclass.resassociationend->select(rae|rae.associationend = ae)->size()=1)");
		this.insertInvariant(invSetName, "AssociationEndHasAResAssociationEndGetMethod", "AssociationEnd.allInstances()->forAll(ae|ae.associationendof.resclass.resmethod->select(rm|rm.oclAsType(ResAssociationEndGetMethod).oclIsTypeOf(ResAssociationEndGetMethod))->select(rm|rm.oclAsType(ResAssociationEndGetMethod).associationend = ae)->size() = 1)");
		this.insertInvariant(invSetName, "AssociationEndHasAResAssociationEndSetMethod", "AssociationEnd.allInstances()->forAll(ae|ae.associationendof.resclass.resmethod->select(rm|rm.oclAsType(ResAssociationEndSetMethod).oclIsTypeOf(ResAssociationEndSetMethod))->select(rm|rm.oclAsType(ResAssociationEndSetMethod).associationend = ae)->size() = 1)");
		this.insertInvariant(invSetName, "AttrResassociationendgetmethodPointcutAdviceAuthConstEqualsAssocEndReadPermission", "AssociationEnd.allInstances()->forAll(ae|ae.hasAssociationEndReadPermissions() implies(ae.associationendof.resclass.resmethod->select(rm|rm.oclAsType(ResAssociationEndGetMethod).oclIsTypeOf(ResAssociationEndGetMethod))->exists(rm|rm.oclAsType(ResAssociationEndGetMethod).associationend = ae and rm.pointcut.advice.authorizationconstraint->asSet() = ae.associationEndReadConstraints()->asSet())))");
		this.insertInvariant(invSetName, "AttrResassociationendsetmethodPointcutAdviceAuthConstEqualsAssocEndWritePermission", "AssociationEnd.allInstances()->forAll(ae|ae.hasAssociationEndWritePermissions() implies(ae.associationendof.resclass.resmethod->select(rm|rm.oclAsType(ResAssociationEndSetMethod).oclIsTypeOf(ResAssociationEndSetMethod))->exists(rm|rm.oclAsType(ResAssociationEndSetMethod).associationend = ae and rm.pointcut.advice.authorizationconstraint->asSet() = ae.associationEndWriteConstraints()->asSet())))");
		
		// Only resource methods linked to a model method, in practice the operation methods, are
		// counted; each method must have exactly one in its entity's resource class.
		this.insertInvariant(invSetName, "MethodAssociatedResMethodAndResClass", "Method.allInstances()->forAll(m|m.methodof.resclass.resmethod->select(rm|rm.method->notEmpty())->select(rm|rm.method = m and rm.resclass = m.methodof.resclass)->size()=1)");
		// Compares the advice constraints as a set with methodConstraints(), which is used as it
		// is returned, without asSet.
		this.insertInvariant(invSetName, "MethodAuthConstraintsEqualsAdviceAuthConstraints", "Method.allInstances()->forAll(m|m.methodof.resclass.resmethod->select(rm|rm.method->notEmpty())->exists(rm|rm.method = m and rm.resclass = m.methodof.resclass and rm.pointcut.advice.authorizationconstraint->asSet() = m.methodConstraints()))");
}
	
	@Override
	protected boolean insertMetamodelOperations() throws Exception {
		return super.insertMetamodelOperations();
	}
	
	@Override
    protected void insertMetamodelStructure() throws Exception {
		// Entity, Attribute, Role, Permission, Method, AssociationEnd and AuthorizationConstraint
		// are not declared in this method but are given attributes and associations below, so the
		// superclass step runs first.
		super.insertMetamodelStructure();
		
        //attributes
		this.ieos.insertAttribute("Entity", ATT_NAME, TYPE_STRING);
		// Every added attribute is a String, including the multiplicity bounds that
		// insertAssociation writes.
		this.ieos.insertAttribute("Attribute", ATT_NAME, TYPE_STRING);
		this.ieos.insertAttribute("Attribute", ATT_TYPE, TYPE_STRING);
		this.ieos.insertAttribute("Role", ATT_NAME, TYPE_STRING);
		this.ieos.insertAttribute("Permission", ATT_NAME, TYPE_STRING);
		this.ieos.insertAttribute("Method", ATT_NAME, TYPE_STRING);
		this.ieos.insertAttribute("Method", ATT_TYPE, TYPE_STRING);
		this.ieos.insertAttribute("Method", ATT_PARAMETERS, TYPE_STRING);
		this.ieos.insertAttribute("AssociationEnd", ATT_NAME, TYPE_STRING);
		this.ieos.insertAttribute("AssociationEnd", "role", TYPE_STRING);
		this.ieos.insertAttribute("AssociationEnd", ATT_TYPE, TYPE_STRING);
		this.ieos.insertAttribute("AssociationEnd", "multiplicityLower", TYPE_STRING);
		this.ieos.insertAttribute("AssociationEnd", "multiplicityUpper", TYPE_STRING);
        
        //classes
		this.ieos.insertClass(CLASS_RES_CLASS);
		this.ieos.insertClass(CLASS_RES_ATTRIBUTE);
		this.ieos.insertClass(CLASS_RES_METHOD);
		this.ieos.insertClass(CLASS_RES_ASSOCIATION_END);
		this.ieos.insertClass(CLASS_RES_GET_METHOD);
		this.ieos.insertClass(CLASS_RES_SET_METHOD);
		this.ieos.insertClass(CLASS_RES_OPERATION_METHOD);
		this.ieos.insertClass(CLASS_RES_CONSTRUCTOR_METHOD);
		this.ieos.insertClass(CLASS_RES_ASSOCIATION_END_GET_METHOD);
		this.ieos.insertClass(CLASS_RES_ASSOCIATION_END_SET_METHOD);
		this.ieos.insertClass(CLASS_ASPECT);
		this.ieos.insertClass(CLASS_POINTCUT);
		this.ieos.insertClass(CLASS_BEFORE_ADVICE);
		this.ieos.insertClass(CLASS_ROLE_CLASS);
		
		//generalizations
        this.ieos.insertGeneralization(CLASS_RES_GET_METHOD, CLASS_RES_METHOD);
        this.ieos.insertGeneralization(CLASS_RES_SET_METHOD, CLASS_RES_METHOD);
        this.ieos.insertGeneralization(CLASS_RES_OPERATION_METHOD, CLASS_RES_METHOD);
        this.ieos.insertGeneralization(CLASS_RES_CONSTRUCTOR_METHOD, CLASS_RES_METHOD);
        this.ieos.insertGeneralization(CLASS_RES_ASSOCIATION_END_GET_METHOD, CLASS_RES_METHOD);
        this.ieos.insertGeneralization(CLASS_RES_ASSOCIATION_END_SET_METHOD, CLASS_RES_METHOD);
		
		//associations
        this.ieos.insertAssociation("Role", "role", "1", "1", "roleClass", CLASS_ROLE_CLASS);
        // Self-association on RoleClass with the roles Base and Derived.
        this.ieos.insertAssociation(CLASS_ROLE_CLASS, "Base", "*", "*", "Derived", CLASS_ROLE_CLASS);
        this.ieos.insertAssociation("Method", "method", "0..1", "1", "resmethod", CLASS_RES_METHOD);
        this.ieos.insertAssociation("Entity", "entity", "1", "1", "resconstructormethod", CLASS_RES_CONSTRUCTOR_METHOD);
        this.ieos.insertAssociation(CLASS_RES_GET_METHOD, "getmethod", "0..1", "1", "attribute", "Attribute");
        this.ieos.insertAssociation(CLASS_RES_SET_METHOD, "setmethod", "0..1", "1", "attribute", "Attribute");
        this.ieos.insertAssociation(CLASS_RES_ASSOCIATION_END_GET_METHOD, "associationendgetmethod", "0..1", "1", "associationend", "AssociationEnd");
        this.ieos.insertAssociation(CLASS_RES_ASSOCIATION_END_SET_METHOD, "associationendsetmethod", "0..1", "1", "associationend", "AssociationEnd");
        this.ieos.insertAssociation(CLASS_RES_ATTRIBUTE, "resattribute", "1", "1", "attribute", "Attribute");
        this.ieos.insertAssociation(CLASS_RES_ATTRIBUTE, "resattribute", "*", "1", "resclass", CLASS_RES_CLASS);
        this.ieos.insertAssociation(CLASS_RES_ASSOCIATION_END,"resassociationend", "*", "1", "resclass", CLASS_RES_CLASS);
        this.ieos.insertAssociation(CLASS_RES_ASSOCIATION_END,"resassociationend", "*", "1", "associationend", "AssociationEnd");
        // Every resource method belongs to one resource class through this association, which
        // insertAC*Method uses when linking with ResMethod as the class.
        this.ieos.insertAssociation(CLASS_RES_METHOD, "resmethod", "*", "1", "resclass", CLASS_RES_CLASS);
        this.ieos.insertAssociation(CLASS_RES_METHOD, "resmethod", "1", "*", "pointcut", CLASS_POINTCUT);
        this.ieos.insertAssociation(CLASS_RES_CLASS, "resclass", "1", "1", "entity", "Entity");
        this.ieos.insertAssociation(CLASS_ASPECT, "aspect", "1", "1", "resclass", CLASS_RES_CLASS);
        this.ieos.insertAssociation(CLASS_ASPECT, "aspect", "1", "1", "entity", "Entity");
        this.ieos.insertAssociation(CLASS_ASPECT, "aspect", "1", "*", "pointcut", CLASS_POINTCUT);
        this.ieos.insertAssociation(CLASS_BEFORE_ADVICE, "advice", "1", "1", "pointcut", CLASS_POINTCUT);
        // One advice may carry many authorization constraints, which is why
        // insertACBeforeAdviceAssignment can be called repeatedly for the same advice.
        this.ieos.insertAssociation(CLASS_BEFORE_ADVICE, "advice", "1", "*", "authorizationconstraint", "AuthorizationConstraint");
    }

	
    /**
     * The method object is keyed by the entity ID followed by the method ID, matching the key the
     * superclass call uses. Name, return type and parameters are stored as free strings.
     */
    public boolean insertNonQuery(String entityID, String methodID, String methodName, String type, String parameters){
    	try{
    		boolean success = super.insertNonQuery(entityID, methodID);
			success = success
					& this.ieos.insertValue("Method", ATT_NAME, entityID + methodID, methodName);
			success = success
					& this.ieos.insertValue("Method", ATT_TYPE, entityID + methodID, type);
			success = success
					& this.ieos.insertValue("Method", ATT_PARAMETERS, entityID + methodID, parameters);
			return success;
		} catch (Exception e) {
			return false;
		}
    	
    }

	/**
	 * Permissions are keyed by their bare ID; only the name is added on top of the superclass
	 * object.
	 */
	public boolean insertPermission(String permissionID, String permissionName){
		try{
			boolean success = super.insertPermission(permissionID);
			success = success & this.ieos.insertValue("Permission", ATT_NAME, permissionID, permissionName);
			return success;
		} catch (Exception e) {
			return false;
		}
	}
    /**
     * Same as insertNonQuery except that the superclass creates the method through insertQuery.
     */
    public boolean insertQuery(String entityID, String methodID, String methodName, String type, String parameters){
    	try{
    		boolean success = super.insertQuery(entityID, methodID);
			success = success
					& this.ieos.insertValue("Method", ATT_NAME, entityID + methodID, methodName);
			success = success
					& this.ieos.insertValue("Method", ATT_TYPE, entityID + methodID, type);
			success = success
					& this.ieos.insertValue("Method", ATT_PARAMETERS, entityID + methodID, parameters);
			return success;
		} catch (Exception e) {
			return false;
		}
    	
    }
    /**
     * Roles are keyed by their bare ID, like the defaultRole object named in
     * createSecurityDiagram.
     */
    public boolean insertRole(String roleID, String roleName){
		try{
			boolean success = super.insertRole(roleID);
			success = success & this.ieos.insertValue("Role", ATT_NAME, roleID, roleName);
			return success;
		} catch (Exception e) {
			return false;
		}
	}
}
