/*
 * Abstract base for the model evaluator, with string constants and the operations that read and
 * fill a model instance of the security diagram and of the access-control aspect model. Elements
 * are identified by string object ids, and most operations also take a diagram name. Reads return
 * strings, booleans, or raw List and Set values. The insert and grant methods, except
 * insertAssociation, return a String, while the insertAC operations return nothing. The
 * transformer builds a concrete subclass, parses the input into it, checks invariants, reads
 * entities and roles, and calls exit before the JVM stops.
 */
package br.uff.mda.secumltoaac;

import java.util.List;
import java.util.Set;

public abstract class SUMLEval {
	//Names of the nodes of Model Instance
	protected static final String STRING = "String";
	protected static final String TRUE = "True";
	protected static final String SUMLMETAMODEL = "SEC+COMP-META";
	protected static final String ENTITY = "Entity";
	protected static final String ASSOCIATIONEND = "AssociationEnd";
	protected static final String ATTRIBUTE = "Attribute";
	protected static final String METHOD = "Method";
	protected static final String ISQUERY = "isQuery";
	protected static final String ROLE = "Role";
	protected static final String ROLECOL = "RoleCol";
	protected static final String DEFAULT = "default";
	protected static final String PERMISSION = "Permission";
	protected static final String RESOURCES = "Resources";
	protected static final String COMPOSITEACTION = "CompositeAction";
	protected static final String ENTITYFULLACCESS = "EntityFullAccess";
	protected static final String ENTITYREAD = "EntityRead";
	protected static final String ENTITYUPDATE = "EntityUpdate";
	protected static final String ATOMICACTION = "AtomicAction";
	protected static final String ATTRIBUTEFULLACCESS = "AttributeFullAccess";
	protected static final String ASSOCIATIONENDFULLACCESS = "AssociationEndFullAccess";
	protected static final String AUTHORIZATIONCONSTRAINT = "AuthorizationConstraint";
	protected static final String AUTHORIZATIONCONSTRAINTCOL = "AuthorizationConstraintCol";
	protected static final String BODY = "body";
	protected static final String NAME = "name";
	protected static final String TYPE = "type";
	protected static final String PARAMETERS = "parameters";
	protected static final String LANGUAGE = "language";

	//Constraints
	protected static final String USER = "User";
	protected static final String ACTION = "Action";
	protected static final String ATOMICUPDATE = "AtomicUpdate";
	protected static final String ATOMICCREATE = "AtomicCreate";
	protected static final String ATOMICREAD = "AtomicRead";
	protected static final String ATOMICEXECUTE = "AtomicExecute";
	protected static final String ATOMICDELETE = "AtomicDelete";

	//Associations
	protected static final String ATTRIBUTEOF = "attributeof";
	/**
	 * Multiplicity labels are written inside angle brackets with a space on each side. A range
	 * gives lower and upper separated by a comma ("< 0,1 >", "< 1,* >"), and a single bound stands
	 * alone ("< 1 >", "< * >").
	 */
	protected static final String MULT1 = "< 1 >";
	protected static final String MULTMANY = "< * >";
	/**
	 * These association end names come in pairs, one for each direction: attributeof with
	 * hasattribute, methodof with hasmethod, and associationendof with hasassociationend.
	 */
	protected static final String HASATTRIBUTE = "hasattribute";
	protected static final String METHODOF = "methodof";
	protected static final String HASMETHOD = "hasmethod";
	protected static final String ASSOCIATIONENDOF = "associationendof";
	protected static final String HASASSOCIATIONEND = "hasassociationend";	
    protected static final String ISCONSTRAINTBY = "isconstraintby";
	protected static final String MULT01 = "< 0,1 >";
	protected static final String MULT1MANY = "< 1,* >";
	/**
	 * The value is "constrains", not "constraints", so any lookup by this name must use that
	 * spelling.
	 */
	protected static final String CONSTRAINTS = "constrains";
	protected static final String INCLUDES = "includes";
	
	/**
	 * End names for the role and permission associations, all lowercase like the other end names.
	 */
	protected static final String HASROLE = "hasrole";
	protected static final String GIVESACCESS = "givesaccess";
	protected static final String HASPERMISSION = "haspermission";
	protected static final String ISASSIGNED = "isassigned";
	protected static final String ACCESSES = "accesses";

	/**
	 * Subrole and superrole name the two ends of the role hierarchy, matching the subRoleId and
	 * superRoleId order of insertRoleHierarchy.
	 */
	protected static final String SUBROLE = "subrole";
	protected static final String SUPERROLE = "superrole";
	protected static final String RESOURCE = "resource";
	protected static final String ACTIONROLE = "action";
	protected static final String SUBORDINATEDACTIONS = "subordinatedactions";
	protected static final String COMPOSITEACTIONROLE = "compositeaction";
	/**
	 * Each of superrolePlus and subrolePlus has a companion name with an OnSet suffix, and both
	 * forms are kept as separate constants.
	 */
	protected static final String SUPERROLEPLUSONSET = "superrolePlusOnSet";
	protected static final String SUPERROLEPLUS = "superrolePlus";
	protected static final String SUBROLEPLUSONSET = "subrolePlusOnSet";
	protected static final String SUBROLEPLUS = "subrolePlus";
	protected static final String ALLPERMISSIONS = "allPermissions";
	protected static final String PERMISSIONCOL = "PermissionCol";
	protected static final String HASPOWERFULLROLE = "hasPowerfullRole";
	protected static final String ALLROLES = "allRoles";
	protected static final String ACTIONCOL = "ActionCol";
	protected static final String SUBACTIONPLUS = "subactionPlus";
	protected static final String COMPACTIONPLUS = "compactionPlus";
	protected static final String ALLACTIONS = "allActions";
	protected static final String ALLASSIGNEDPERMISSIONS = "allAssignedPermissions";
	protected static final String ALLALLOWEDACTIONS = "allAllowedActions";
	protected static final String ALLATOMICS = "allAtomics";
	protected static final String ALLASSIGNEDROLES = "allAssignedRoles";
	protected static final String PERMISSIONPLUS = "permissionPlus";
	protected static final String ALLAUTHORIZATIONCONSTRAINTS = "allAuthConst";
	protected static final String STRINGCOL = "StringCol";
	protected static final String DUPLICATEROLES = "duplicateRoles";  
	/**
	 * One default object id name each for a role, a user, a permission and an authorization
	 * constraint.
	 */
	protected static final String DEFAULTROLEOBJECT = "defaultRoleObjectId";
	protected static final String DEFAULTUSEROBJECT = "defaultUserObjectId";
	protected static final String DEFAULTPERMISSIONOBJECT = "defaultPermissionObjectId";
	protected static final String DEFAULTAUTHORIZATIONCONSTRAINTOBJECT = "defaultAuthorizationConstraintObjectId";

	protected static final String FEATURENOTIMPLEMENTED = "Feature not implemented!";
	/**
	 * These two values already include their double quotes. They equal mkValue("OCL") and
	 * mkValue("true"), so passing them through mkValue again would double the quotes.
	 */
	protected static final String OCLLANGUAGE = "\"OCL\"";
	protected static final String TRUEVALUE = "\"true\"";

	//AAC instance
	protected static final String RESCLASS = "ResClass";
	protected static final String ASPECT = "Aspect";
	protected static final String RESCLASSEND = "resclass";
	protected static final String ASPECTEND = "aspect";
	protected static final String ENTITYEND = "entity";
	protected static final String RESATTRIBUTE = "ResAttribute";
	protected static final String RESATTRIBUTEEND = "resattribute";
	protected static final String ATTRIBUTEEND = "attribute";
	protected static final String RESMETHOD = "ResMethod";
	protected static final String RESMETHODEND = "resmethod";
	protected static final String RESSETMETHOD = "ResSetMethod";
	protected static final String RESGETMETHOD = "ResGetMethod";
	protected static final String RESOPERATIONMETHOD = "ResOperationMethod";
	protected static final String POINTCUT = "Pointcut";
	protected static final String POINTCUTEND = "pointcut";
	protected static final String ADVICE = "Advice";
	protected static final String ADVICEEND = "advice";
	protected static final String METHODEND = "method";
	/**
	 * Names for the constraint and permission groupings of the aspect model, split into read and
	 * write for attributes and association ends, plus one for methods and one for creation.
	 */
	protected static final String READCONSTRAINTS = "readConstraints";
	protected static final String READPERMISSIONS = "readPermissions";
	protected static final String ASSOCIATIONENDREADCONSTRAINTS = "associationEndReadConstraints";
	protected static final String ASSOCIATIONENDREADPERMISSIONS = "associationEndReadPermissions";
	protected static final String WRITECONSTRAINTS = "writeConstraints";
	protected static final String WRITEPERMISSIONS = "writePermissions";
	protected static final String ASSOCIATIONENDWRITECONSTRAINTS = "associationEndWriteConstraints";
	protected static final String ASSOCIATIONENDWRITEPERMISSIONS = "associationEndWritePermissions";
	protected static final String METHODCONSTRAINTS = "methodConstraints";
	protected static final String CREATECONSTRAINTS = "createConstraints";
	
	//Auxiliar functions 
	public static String mkValue(String v) {
		return "\"" + v + "\"";
	}

	/**
	 * The empty constructor declares Exception, so every subclass constructor, whose implicit
	 * super() call runs it, must declare or handle Exception as well.
	 */
	public SUMLEval() throws Exception
	{}
		
	//Security Diagram Reading Operations
	public abstract List getRoles(String diagramName) throws Exception;
	public abstract String getRoleName(String diagramName, String objectRole) throws Exception;
	public abstract List getEntities(String diagramName) throws Exception;
	public abstract String getEntityName(String diagramName, String objectEntity) throws Exception;
	/**
	 * Attribute lookups exist in two forms: a three-argument form that also takes objectEntity,
	 * and a two-argument form further down that takes only the attribute id.
	 */
	public abstract List getEntityAttributes(String diagramName, String objectEntity) throws Exception;
	public abstract String getAttributeName(String diagramName, String objectEntity, String objectAttribute) throws Exception;
	public abstract String getAttributeType(String diagramName, String objectEntity, String objectAttribute) throws Exception;
	/**
	 * An association end is described by its name, its type and a boolean that
	 * getAssociationEndIsList reports.
	 */
	public abstract List getEntityAssociationEnds(String diagramName, String objectEntity) throws Exception;
	public abstract String getAssociationEndName(String diagramName, String objectAssociationEnd) throws Exception;
	public abstract String getAssociationEndType(String diagramName, String objectAssociationEnd) throws Exception;
	public abstract boolean getAssociationEndIsList(String diagramName, String objectAssociationEnd) throws Exception;
	/**
	 * Three separate listings of an entity's methods are declared, all returning raw lists that
	 * keep the same id form as getEntityMethods.
	 */
	public abstract List getEntityMethods(String diagramName, String objectEntity) throws Exception;
	public abstract List getEntityNonQueryMethods(String diagramName, String objectEntity) throws Exception;
	public abstract List getEntityQueryMethods(String diagramName, String objectEntity) throws Exception;
	public abstract String getMethodName(String diagramName, String objectEntity, String objectMethod) throws Exception;
	public abstract String getMethodType(String diagramName, String objectEntity, String objectMethod) throws Exception;
	/**
	 * Parameters come back as a single String in three forms (as declared, types only, and without
	 * types) rather than as a list.
	 */
	public abstract String getMethodParameters(String diagramName, String objectEntity, String objectMethod) throws Exception;
	public abstract String getMethodParametersTypes(String diagramName, String objectEntity, String objectMethod) throws Exception;
	public abstract String getParameterWithoutTypes(String diagramName, String objectEntity, String objectMethod) throws Exception;
	public abstract String getEntityConstructorMethod(String diagramName, String objectEntity) throws Exception;
	/**
	 * These overloads drop objectEntity and identify the method by its own id only.
	 */
	public abstract String getMethodName(String diagramName, String objectMethod) throws Exception;
	public abstract String getMethodType(String diagramName, String objectMethod) throws Exception;
	public abstract boolean getMethodIsQuery(String diagramName, String objectMethod) throws Exception;
	public abstract String getMethodParameters(String diagramName, String objectMethod) throws Exception;
	public abstract String getMethodParametersTypes(String diagramName, String objectMethod) throws Exception;
	public abstract String getParameterWithoutTypes(String diagramName, String objectMethod) throws Exception;
	public abstract String getAttributeName(String diagramName, String objectAttribute) throws Exception;
	public abstract String getAttributeType(String diagramName, String objectAttribute) throws Exception;
	/**
	 * Each takes a single member id and returns the name of an entity as a String, not an entity
	 * id.
	 */
	public abstract String getNameEntityWhoHasAttribute(String diagramName, String objectId) throws Exception;
	public abstract String getNameEntityWhoHasMethod(String diagramName, String objectId) throws Exception;
	public abstract String getNameEntityWhoHasAssociationEnd(String diagramName, String objectId) throws Exception;
	
	/**
	 * Constraint getters return raw Sets. Attributes and association ends have separate read and
	 * write sets, while methods and entity creation have one set each. The attribute and method
	 * getters are again overloaded with and without objectEntity.
	 */
	public abstract Set getAttributeReadConstraints(String diagramName, String objectAttribute) throws Exception;
	public abstract Set getAttributeWriteConstraints(String diagramName, String objectAttribute) throws Exception;
	public abstract Set getAttributeReadConstraints(String diagramName, String objectEntity, String objectAttribute) throws Exception;
	public abstract Set getAttributeWriteConstraints(String diagramName, String objectEntity, String objectAttribute) throws Exception;
	public abstract Set getAssociationEndReadConstraints(String diagramName, String objectAssociationEnd) throws Exception;
	public abstract Set getAssociationEndWriteConstraints(String diagramName, String objectAssociationEnd) throws Exception;
	public abstract Set getMethodConstraints(String diagramName, String objectMethod) throws Exception;
	public abstract Set getMethodConstraints(String diagramName, String objectEntity, String objectMethod) throws Exception;
	public abstract Set getEntityCreateConstraint(String diagramName, String objectEntity) throws Exception;

	//Seting of Object
	public abstract String insertEntity(String diagramName, String entityId, String entityName) throws Exception;
	/**
	 * Takes both ends of a binary association: the first end's entity, role and multiplicity, then
	 * the second end's multiplicity, role and entity.
	 */
	public abstract void insertAssociation(String diagramName, String entity1, String role1, String multiplicityLower1, String multiplicityUpper1, String multiplicityLower2, String multiplicityUpper2, String role2, String entity2) throws Exception;
	/**
	 * The first parameter is named diagram here but diagramName in other declarations; both take
	 * the same diagram name argument.
	 */
	public abstract String insertAttribute(String diagram, String entityId, String attribute, String name, String type) throws Exception;
	/**
	 * isQuery is a boxed Boolean, so an implementation may receive null as well as true or false.
	 */
	public abstract String insertMethod(String diagramName, String entityId, String methodId, String name, String type, String parameters, Boolean isQuery) throws Exception;
	public abstract String insertRole(String diagram, String roleId, String roleName) throws Exception;
	/**
	 * The sub role id comes before the super role id, in the same order as the subrole and
	 * superrole end names.
	 */
	public abstract String insertRoleHierarchy(String diagram, String subRoleId, String superRoleId) throws Exception;
	public abstract String insertUser(String diagramName, String userName) throws Exception;
	/**
	 * The user and role ids passed here are expected to refer to elements already created by
	 * insertUser and insertRole.
	 */
	public abstract String insertUserAssignment(String diagramName, String userId, String roleId) throws Exception;
	public abstract String insertPermission(String diagram, String permissionId, String permissionName) throws Exception;
	public abstract String insertPermissionAssignment(String diagram, String permissionId, String roleId) throws Exception;
	/**
	 * Attaches a constraint to a permission with a language and a body. The quoted OCLLANGUAGE
	 * constant is the language value kept in this class.
	 */
	public abstract String insertAuthConstraint(String diagram, String permission, String authId, String lang, String body) throws Exception;
	
	/**
	 * Each grant method takes the permission id last. Entity-wide grants (full, read, update,
	 * create, delete) take only the entity, while the attribute, association end, atomic read,
	 * atomic update and atomic execute grants also name the member concerned.
	 */
	public abstract String grantEntityFullAccess(String diagram, String entity, String permission) throws Exception;
	public abstract String grantAttributeFullAccess(String diagram, String entity, String attribute, String permission) throws Exception;
	public abstract String grantAssociationEndFullAccess(String diagram, String entity, String associationEnd, String permission) throws Exception;
	public abstract String grantEntityReadAccess(String diagramName, String entity, String permission) throws Exception;
	public abstract String grantEntityUpdateAccess(String diagramName, String entity, String permission) throws Exception;
	public abstract String grantAtomicCreateAccess(String diagramName, String entity, String permission) throws Exception;
	public abstract String grantAtomicUpdateAccess(String diagramName, String entity, String attribute, String permission) throws Exception;
	public abstract String grantAtomicReadAccess(String diagramName, String entity, String attribute, String permission) throws Exception;
	public abstract String grantAtomicExecuteAccess(String diagramName, String entity, String method, String permission) throws Exception;
	public abstract String grantAtomicDeleteAccess(String diagramName, String entity, String permission) throws Exception;
	/**
	 * Returns a boxed Boolean, which may be null, unlike the primitive boolean returned by
	 * getAssociationEndIsList and getMethodIsQuery.
	 */
	public abstract Boolean hasHigherRole(String diagram, String role1, String role2) throws Exception;	
	
	//Process related
	public abstract List getResourceActions(String diagram, String objectResource) throws Exception;
	public abstract List getActionCompositeAction(String diagram, String objectAction) throws Exception;
	public abstract String getRoleFromPermission(String diagram, String permission) throws Exception;
	public abstract String getPermissionFromAuthorizationConstraint(String diagram, String authConstraint) throws Exception;
	public abstract List getPermissionFromAction(String diagram, String action) throws Exception;
	public abstract String getAuthRoleId(String diagram, String authConstraintId) throws Exception;
	/**
	 * The role hierarchy can be read one level up or down, or through getRoleSuperRolePlus, which
	 * is declared separately from getRoleSuperRole.
	 */
	public abstract List getRoleSubRole(String diagram, String mainrole) throws Exception;
	public abstract List getRoleSuperRole(String diagram, String mainrole) throws Exception;
	public abstract List getRoleSuperRolePlus(String diagram, String mainrole) throws Exception;
	public abstract String getAuthorizationBody(String diagram, String authConstraintId) throws Exception;
	//Other function related to role and permission
	public abstract List getPermissionFromRole(String diagram, String role) throws Exception;
	//Function needs internal data
	public abstract Boolean hasHigherRoleFromConstraints(String diagram, String constraint1, String constraint2) throws Exception;
	
	//Aspects operations
	public abstract void insertACResClass(String diagram, String entityId, String resClassId) throws Exception;
	public abstract void insertACResAttribute(String resClassId, String attributeId, String resAttributeId) throws Exception;
	public abstract void insertACAspect(String diagram, String entityId, String resClassId, String aspectId) throws Exception;
	/**
	 * A pointcut links an existing aspect to an existing resource method, and a before advice then
	 * hangs on that pointcut id.
	 */
	public abstract void insertACPointcut(String aspectId, String resMethodId, String pointcutId) throws Exception;
	public abstract void insertACBeforeAdvice(String pointcutId, String beforeAdviceId) throws Exception;
	public abstract void insertACBeforeAdviceAssignment(String authConstraintId, String beforeAdviceId) throws Exception;
	public abstract void insertACResGetMethod(String resClassId, String attributeId, String resGetMethodId) throws Exception;
	public abstract void insertACResSetMethod(String resClassId, String attributeId, String resSetMethodId) throws Exception;
	public abstract void insertACResConstructorMethod(String diagram, String resClassId, String entityId, String resConstructorMethodId) throws Exception;
	public abstract void insertACResOperationMethod(String resClassId, String methodId, String resOperationMethodId) throws Exception;
	public abstract void insertACResAssociationEndGetMethod(String resClassId, String associationEndId, String resAssociationEndGetMethodId) throws Exception;
	public abstract void insertACResAssociationEndSetMethod(String resClassId, String associationEndId, String resAssociationEndSetMethodId) throws Exception;
	public abstract void insertACResAssociationEnd(String resClassId, String associationEndId, String resAssociationEndId) throws Exception;
	
	//Infinity Query
	public abstract void infinityQuery();	
	//Invariants AAC
	public abstract void checkInvariantsSecUMLCompUML(String diagram) throws Exception;
	public abstract void checkInvariantsAAC(String diagram) throws Exception;
	//Creating Diagrams
	public abstract String createSecurityDiagram(String diagram) throws Exception;
	
	/**
	 * Does nothing by default. The transformer calls it just before System.exit, both on success
	 * and on failure, so a subclass can release resources by overriding it.
	 */
	public void exit(){}
}
