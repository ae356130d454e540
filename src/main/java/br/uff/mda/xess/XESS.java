package br.uff.mda.xess;

import core.XEOS;
import core.exception.XEOSException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SecureUML metamodel checker built on the core/XEOS tool.
 */
@SuppressWarnings("unused")
public class XESS {
	protected XEOS ieos;

	final Logger logger = LoggerFactory.getLogger(XESS.class);

	private static final String msgCatastrofic = "Error - catastrofic failure";
	private static final String invSetName = "secureUmlInvariants";

	public static final String CLASS_PERMISSION = "Permission";
	public static final String CLASS_ROLE = "Role";
	
	private Dictionary<String, String> secureUmlInvariants = new Hashtable<String, String>();
	private Dictionary<String, Dictionary<String, String>> invariants = new Hashtable<String, Dictionary<String,String>>();


	public XESS() {
		// The SecureUML set is registered by reference, so invariants added to secureUmlInvariants
		// later are checked under the name secureUmlInvariants.
		this.invariants.put(invSetName, secureUmlInvariants);
		this.ieos = new XEOS();

		// Classes, operations and invariants may only be inserted while the class diagram is open;
		// the finally block closes it whether or not initialisation succeeded. Any failure here
		// ends the whole process.
		try {
			ieos.createClassDiagram();
			initializeSecurityMetamodel();
		} catch (Exception e) {
			logger.error("Error creating the security metamodel: " + e.getMessage());
			logger.error(e.toString());
			System.out.println(msgCatastrofic);
			System.exit(0);
		} finally {
			try {
				ieos.closeClassDiagram();
			} catch (XEOSException e) {
				logger.error("Error creating the security metamodel: " + e.getMessage());
				logger.error(e.toString());
				System.out.println(msgCatastrofic);
				System.exit(0);
			}
		}
	}

	/**
	 * Get the core/XEOS instance
	 * 
	 * @return core/XEOS instance
	 */
	public XEOS getIeos() {
		return ieos;
	}

	/**
	 * Set the core/XEOS new value
	 * 
	 * @param ieos
	 *            core/XEOS
	 */
	public void setIeos(XEOS ieos) {
		this.ieos = ieos;
	}
	
	public boolean checkAllInvariants(){
		boolean result = true;
		// This local shadows the field of the same name.
		String invSetName = "";
		String invName = "";

		try {
			Enumeration<Dictionary<String, String>> invariantsSets = invariants.elements();
			Enumeration<String> invariantsSetsNames = invariants.keys();

			// Both enumerations walk the same unmodified Hashtable, so they yield the same number
			// of entries in matching order; only the first is tested, and both advance together.
			// &= does not short-circuit, so every set is checked even after a failure.
			while (invariantsSets.hasMoreElements()) {
				invariantsSets.nextElement();
				invSetName = invariantsSetsNames.nextElement();
				result &= checkInvariants(invSetName);
			}

			logger.info("===========================================");
			logger.info("Check all invariants results:");
			if (result) {
				logger.info("All invariants passed");
			} else {
				logger.error("Some invariants has failed.");
			}
			logger.info("===========================================");
		} catch (Exception e) {
			logger.error("===========================================");
			logger.error("Check invariants");
			logger.error("Exception message inv: " + invName + ": " + e.getMessage());
			logger.error("===========================================");
			result = false;
		}

		return result;	
	}

	/**
	 * Check all SecureUML metamodel invariants.
	 * 
	 * @return true if all invariants are valid
	 */
	public boolean checkInvariantsSecUML() {
		// Checks only the built-in SecureUML set, including any invariants later added under that
		// set name.
		return checkInvariants(invSetName);
	}

	/**
	 * Check all invariants in the invariants dictionary.
	 * 
	 * @return true if all invariants are valid
	 */
	protected boolean checkInvariants(String invSetName) {
		boolean result = true;
		String invName = "";
		String queryToExec = "";
		String msgResult = "\r\n";
		String queryResult = null;
		ArrayList<String> failedInvs = new ArrayList<String>();

		Dictionary<String, String> invariantsSet = invariants.get(invSetName);
		
		msgResult += "===========================================\r\n";
		msgResult += "Invariants Set : " + invSetName + "\r\n";

		// keys() and elements() of the same unmodified Hashtable come out in corresponding order,
		// which pairs each query with its name. An unknown set name gives null above, and this
		// call then throws a NullPointerException that is not caught here.
		Enumeration<String> invariantsQueries = invariantsSet.elements();
		Enumeration<String> invariantsQueriesNames = invariantsSet.keys();

		while (invariantsQueries.hasMoreElements()) {
			queryToExec = invariantsQueries.nextElement();
			invName = invariantsQueriesNames.nextElement();
			msgResult += "inv: " + invName;

			try {
				queryResult = query(queryToExec);
				msgResult += " -- result: " + queryResult + "\r\n";

				// The query text is added to the report only when debug logging is on.
				if (logger.isDebugEnabled()) {
					msgResult += "query: " + queryToExec + "\r\n" + "====" + "\r\n";
				}

				// Only the exact string "false" marks an invariant as failed; any other query
				// result counts as passing. A query that throws fails the invariant too.
				if (queryResult.compareTo("false") == 0) {
					result = false;
					failedInvs.add(invName);
				}
			} catch (Exception e) {
				msgResult += "ERROR: " + e.getMessage();
				result = false;
				failedInvs.add(invName);
			}
		}

		logger.info("===========================================");
		logger.info("Check invariants of " + invSetName);
		logger.info(msgResult);
		logger.info("===========================================");
		logger.info("===========================================");
		logger.info("Check invariants results of " + invSetName);
		if (!result) {
			logger.error("Some invariants has failed.");
			logger.info("The following invariants failed:");
			for (String failedInv : failedInvs) {
				logger.info(failedInv + " " + invariantsSet.get(failedInv));
			}
		} else {
			logger.info("All invariants passed");
		}
		logger.info("===========================================");

		return result;
	}

	/**
	 * It closes the Security Diagram (the object diagram of the core/XEOS).
	 * 
	 * @return A boolean that represents if the operation was successfully or
	 *         not. True If the security diagram could be closed; false on
	 *         otherwise.
	 */
	public boolean closeSecurityDiagram() {
		logger.debug("Closing Security Diagram");

		// state 3: an object diagram is open
		if (ieos.getActualState() == 3) {
			try {
				ieos.closeObjectDiagram();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			logger.error("Error closing the security diagram: the Security MetaModel have to have been filled");
		}
		return false;
	}

	/**
	 * It creates the object diagram related to the model that is being
	 * evaluated. It automatically instantiates the "Role", "Permission" and
	 * "AuthorizationConstraint" classes of the SecureUML metamodel.
	 * 
	 * @return A boolean that represents if the operation was successfully or
	 *         not. True If the security diagram could be created; false on
	 *         otherwise.
	 */
	public boolean createSecurityDiagram(String name) {
		logger.debug("Creating Security Diagram");
		
		// state 2: the class diagram is loaded
		if (ieos.getActualState() == 2) {
			try {
				ieos.createObjectDiagram();
				// instantiate all classes
				
				// Add the DefaultRole to the new model
				ieos.insertObject("Role", "defaultRole");
				// Add the DefaultPermission to the new model
				ieos.insertObject("Permission", "defaultPermission");
				// Add the DefaultAuthorizationConstraint to the new model
				ieos.insertObject("AuthorizationConstraint", "defaultAuthorizationConstraint");

				// Relate the defaultRole with the defaultPermission
				ieos.insertLink("Role", "defaultRole", "givesaccess", "haspermission", "defaultPermission", "Permission");
				// Relate the defaultAuthorizationConstraint with the defaultPermission
				ieos.insertLink("AuthorizationConstraint", "defaultAuthorizationConstraint", "isconstraintby", "constrains", "defaultPermission", "Permission");

				// Set the values of the defaultRole
				ieos.insertValue("Role", "default", "defaultRole", "true");

				// Set the values of the defaultPermission
				ieos.insertValue("Permission", "default", "defaultPermission", "true");

				// Set the values of the defaultAuthorizationConstraint
				ieos.insertValue("AuthorizationConstraint", "language", "defaultAuthorizationConstraint", "OCL");
				ieos.insertValue("AuthorizationConstraint", "body", "defaultAuthorizationConstraint", "true");
				return true;
			} catch (Exception e) {
				logger.error("Error creating the security diagram: " + e.toString());
			}
		}
		return false;
	}

	/**
	 * It delegates to the exit of the core/XEOS tool.
	 */
	public void exit() {
		ieos.exit();
	}

	/**
	 * It returns the version of the core/XEOS tool.
	 * 
	 * @return the version of the core/XEOS tool.
	 */
	public String getVersion() {
		return ieos.getVersion();
	}

	/**
	 * It fill the secureUML metamodel with the new content. The metamodel has
	 * the structure, operations and the invariants of the SecureUML model.
	 * 
	 * @throws Exception
	 *             Error inserting the metamodel.
	 */
	private void initializeSecurityMetamodel() throws Exception {
		logger.debug("Initializing Security Diagram");

		insertMetamodelStructure();
		insertMetamodelOperations();
		insertMetamodelInvariants();
	}

	/**
	 * It insert a new authorization constraint to the secureUML model. This
	 * method insert only the authorization constraint instance and add the link
	 * between this constraint and the permission passed as parameter. It does
	 * not verify if this permission already has a constraint.
	 * 
	 * @param permission
	 *            identifier of the permission of the authorization constraint
	 *            related
	 * @param language
	 *            language of the constraint
	 * @param body
	 *            content of the constraint
	 * @return A boolean that represents if the operation was successfully or
	 *         not. True If the authorization constraint could be created; false
	 *         on otherwise.
	 */
	public boolean insertAuthorizationConstraint(String permission, String language, String body) {
		// State 3 means the object diagram has been created; every object and link insertion
		// requires it.
		if (ieos.getActualState() == 3) {
			try {
				// The constraint object name is derived from the permission, e.g. "p1" gives
				// "p1authorizationConstraint", so at most one such object per permission can be
				// named this way.
				ieos.insertObject("AuthorizationConstraint", permission + "authorizationConstraint");

				ieos.insertValue("AuthorizationConstraint", "language", permission + "authorizationConstraint", language);
				ieos.insertValue("AuthorizationConstraint", "body", permission + "authorizationConstraint", body);
				ieos.insertLink("Permission", permission, "constrains", "isconstraintby", permission + "authorizationConstraint", "AuthorizationConstraint");
				return true;
			} catch (Exception e) {
				logger.error("Error when insert an authorization constraint: " + e.getMessage());
			}
		} else {
			logger.error("Error when insert an attribute: the security diagram must be created");
		}

		return false;
	}

	/**
	 * Insert an invariant with the default (secureUML are the default) name to
	 * the dictionary of invariants.
	 * 
	 * @param invName
	 *            name of the invariant
	 * @param invBody
	 *            OCL expression of the invariant
	 * @return true is possible to insert
	 */
	private boolean insertInvariant(String invName, String invBody) {
		try {
			// A duplicate name replaces the earlier body; a null name or body makes Hashtable
			// throw and the method returns false.
			secureUmlInvariants.put(invName, invBody);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Insert an invariant to an named Dictionary in the dictionary of invariants.
	 * @param invSetName
	 *            name of the invariants set (created if it does not exist)
	 * @param invName
	 *            name of the invariant
	 * @param invBody
	 *            OCL expression of the invariant
	 * @return true if it was possible to insert
	 */
	public boolean insertInvariant(String invSetName, String invName, String invBody) {
		try {
			Dictionary<String, String> invDic;
			
			// A missing set is created on demand; an existing invariant name in the set has its
			// body replaced. A null name or body makes Hashtable throw, which is reported as
			// false.
			if (invariants.isEmpty() || invariants.get(invSetName) == null) {
				invDic = new Hashtable<String, String>();
				invariants.put(invSetName, invDic);
			} else {
				invDic = invariants.get(invSetName);
			}
			
			invDic.put(invName, invBody);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Insert all secureUML metamodel invariants into the dictionary of
	 * invariants.
	 * 
	 * @throws Exception
	 *             if it was not possible to insert the invariants
	 */
	protected void insertMetamodelInvariants() throws Exception {
		logger.debug("Inserting SecureUML MetaModel Invariants");

		insertInvariant("existsADefaultRole", "Role.allInstances()->select(r|r.default)->size() = 1");

		insertInvariant("allRolesInheritFromDefaultRole", "Role.allInstances()->forAll(r|r.superrolePlus()->exists(r1|r1.default))");

		insertInvariant("allUsersAssignedDefaultRole", "User.allInstances()->forAll(u|u.hasrole->exists(r|r.default))");

		insertInvariant("noCyclesinRoleHierarchy", "Role.allInstances()->forAll(r|r.superrole->forAll(r1|r1.superrolePlus()->excludes(r)))");

		insertInvariant("existsADefaultPermission", "Permission.allInstances()->select(p|p.default)->size() = 1");

		insertInvariant("defaultPermissionAssignedToDefaultRole", "Permission.allInstances()->forAll(p|p.default implies p.givesaccess.default)");

		insertInvariant("constraintByTrue", "Permission.allInstances()->select(p|p.isconstraintby->notEmpty())->forAll(p1|p1.default implies p1.isconstraintby.body = 'true')");

		insertInvariant("nonDefaultPermission", "CompositeAction.allInstances()->forAll(ca|ca.allAssignedPermissions()->forAll(p|not(p.default)))");

		insertInvariant("existsAPermission", "AtomicAction.allInstances()->forAll(aa|aa.allAssignedPermissions()->notEmpty())");

		insertInvariant("overridingDefaultPermission", "AtomicAction.allInstances()->forAll(aa|aa.allAssignedPermissions()->forAll(p1,p2| p1 <> p2 implies not(p1.default)))");
	}

	/**
	 * It inserts all secureUML metamodel operations into the XEOS tool.
	 * Remember that the operation bodies are in OCL.
	 * 
	 * @return A boolean that represents if the operations were successfully
	 *         inserted. True is all operations are inserted successfully; false
	 *         on otherwise.
	 * @throws Exception
	 *             if it was not possible to insert the operations
	 */
	protected boolean insertMetamodelOperations() throws Exception {
		logger.debug("Inserting SecureUML MetaModel Operations");
		boolean result = true;

		Object[] params = new Object[1];
		String[] param = new String[2];
		param[0] = "rs";
		param[1] = "Set(Role)";
		params[0] = param;

		// Each parameter is passed as a {name, type} String pair wrapped in an Object array;
		// operations without parameters get an empty array.
		result &= insertOperation("Role", "superrolePlus", "Set(Role)", "self.superrolePlusOnSet(self.superrole)", new Object[0]);

		// Recursive closure: rs grows by the superroles of its members until no new one appears,
		// then self is added. Example: A under B, B under C gives A.superrolePlus() = {B} -> {B,
		// C} -> {B, C, A}, so every role counts as its own superrole.
		result &= insertOperation("Role", "superrolePlusOnSet", "Set(Role)",
				"if rs.superrole->exists(r|rs->excludes(r)) then " + "self.superrolePlusOnSet(rs->union(rs.superrole->asSet())->asSet())" + "else rs->including(self)->asSet() endif", params);

		params = new Object[1];
		param = new String[2];
		param[0] = "rs";
		param[1] = "Set(Role)";
		params[0] = param;

		result &= insertOperation("Role", "subrolePlus", "Set(Role)", "self.subrolePlusOnSet(self.subrole)", new Object[0]);

		result &= insertOperation("Role", "subrolePlusOnSet", "Set(Role)",
				"if rs.subrole->exists(r|rs->excludes(r)) then " + "self.subrolePlusOnSet(rs->union(rs.subrole->asSet())->asSet())" + "else rs->including(self)->asSet() endif", params);

		result &= insertOperation("Permission", "allRoles", "Set(Role)", "self.givesaccess.subrolePlus()->asSet()", new Object[0]);

		result &= insertOperation("Action", "compActionPlus", "Set(Action)", "if(self.compositeaction->isEmpty())" + "then Set{self}" + "else self.compositeaction->collect(a|a.compActionPlus())"
				+ "->including(self)" + "->asSet()" + "endif", new Object[0]);

		result &= insertOperation("Action", "allAssignedPermissions", "Set(Permission)", "self.compActionPlus()->collect(a|a.isassigned)->asSet()", new Object[0]);

		result &= insertOperation("Role", "allAtomics", "Set(Action)", "self.allPermissions()->collect(p|p.allActions())" + "->asSet()" + "->select(a|a.oclIsKindOf(AtomicAction))", new Object[0]);

		result &= insertOperation("Role", "allPermissions", "Set(Permission)", "self.superrolePlus().haspermission->asSet()", new Object[0]);

		result &= insertOperation(
				"Action",
				"subActionPlus",
				"Set(Action)",
				"if self.oclIsKindOf(AtomicAction)" + "then Set{self} " + "else self.oclAsType(CompositeAction).subordinatedactions->collect(a|a.subActionPlus())->asSet() " + "endif",
				new Object[0]);

		result &= insertOperation("Permission", "allActions", "Set(Action)", "self.accesses->collect(p1|p1.subActionPlus())->asSet()", new Object[0]);

		result &= insertOperation("User", "allAllowedActions", "Set(Action)", "self.hasrole->collect(r|r.allPermissions())->asSet()->collect(p|p.allActions())->asSet()", new Object[0]);

		result &= insertOperation(
				"AtomicAction",
				"accessAll",
				"Boolean",
				"AtomicAction.allInstances()->exists(a|Role.allInstances()->forAll(r|not(r.default) implies r.allAtomics()->includes(a)))",
				new Object[0]);

		result &= insertOperation("AtomicAction", "allAssignedRoles", "Set(Role)", "self.compActionPlus().isassigned->collect(p|p.allRoles()->asSet())->asSet()", new Object[0]);

		params = new Object[1];
		param = new String[2];
		param[0] = "a";
		param[1] = "Action";
		params[0] = param;

		result &= insertOperation("Role", "allAuthConst", "Set(String)", "self.permissionPlus(a).isconstraintby.body->asSet()", params);

		params = new Object[1];
		param = new String[2];
		param[0] = "a";
		param[1] = "Action";
		params[0] = param;

		result &= insertOperation("Role", "permissionPlus", "Set(Permission)", "self.allPermissions()->select(p|p.allActions()->includes(a))", params);

		result &= insertOperation("Role", "duplicateRoles", "Boolean", "Role.allInstances()->exists(r1,r2|r1.allAtomics()=r2.allAtomics())", new Object[0]);

		params = new Object[1];
		param = new String[2];
		param[0] = "r";
		param[1] = "Role";
		params[0] = param;

		result &= insertOperation("Role", "hasPowerfullRole", "Boolean", "r.subrolePlus()->includes(self)", params);

		// Every insertion is attempted because &= does not short-circuit; one failure turns into
		// an exception, which makes the constructor end the process.
		if (!result) {
			throw new Exception("It was not possible to insert all the operations in the SecureUML model");
		}

		return result;
	}

	/**
	 * It inserts all secureUML metamodel classes, generalizations, associations
	 * and attributes in the core/XEOS tool.
	 * 
	 * @throws Exception
	 *             if it was not possible to insert the new classes,
	 *             generalizations, associations and attributes
	 */
	protected void insertMetamodelStructure() throws Exception {
		logger.debug("Inserting SecureUML MetaModel Structure");

		// Classes must exist before the generalizations, associations and attributes below refer
		// to them.
		ieos.insertClass("Role");
		ieos.insertClass("User");
		ieos.insertClass("Permission");
		ieos.insertClass("AuthorizationConstraint");
		ieos.insertClass("Action");
		ieos.insertClass("CompositeAction");
		ieos.insertClass("AtomicAction");
		ieos.insertClass("AtomicCreate");
		ieos.insertClass("AtomicUpdate");
		ieos.insertClass("AtomicDelete");
		ieos.insertClass("AtomicRead");
		ieos.insertClass("AtomicExecute");
		ieos.insertClass("Resource");

		ieos.insertGeneralization("CompositeAction", "Action");
		ieos.insertGeneralization("AtomicAction", "Action");
		ieos.insertGeneralization("AtomicCreate", "AtomicAction");
		ieos.insertGeneralization("AtomicUpdate", "AtomicAction");
		ieos.insertGeneralization("AtomicDelete", "AtomicAction");
		ieos.insertGeneralization("AtomicRead", "AtomicAction");
		ieos.insertGeneralization("AtomicExecute", "AtomicAction");

		// Role names given here ("givesaccess", "haspermission", "subrole", "superrole", ...) are
		// the ones insertLink and the OCL bodies use, so renaming one means renaming it
		// everywhere.
		ieos.insertAssociation("Role", "hasrole", "*", "*", "includes", "User");
		ieos.insertAssociation("Role", "givesaccess", "1", "*", "haspermission", "Permission");
		ieos.insertAssociation("Permission", "constrains", "1", "0..1", "isconstraintby", "AuthorizationConstraint");
		ieos.insertAssociation("Permission", "isassigned", "1..*", "1..*", "accesses", "Action");
		ieos.insertAssociation("Action", "action", "1..*", "1", "resource", "Resource");
		ieos.insertAssociation("Role", "subrole", "*", "*", "superrole", "Role");
		ieos.insertAssociation("Action", "subordinatedactions", "*", "*", "compositeaction", "CompositeAction");

		// The "default" attributes are read by most of the invariants and by the default-object
		// setup.
		ieos.insertAttribute("Role", "default", "Boolean");
		ieos.insertAttribute("Permission", "default", "Boolean");
		ieos.insertAttribute("AuthorizationConstraint", "body", "String");
		ieos.insertAttribute("AuthorizationConstraint", "language", "String");
	}

	/**
	 * It inserts a new operation in the class of the SecureUML metamodel.
	 * 
	 * @param contextClass
	 *            name of the class that composes the method
	 * @param nameOperation
	 *            name of the operation
	 * @param returnType
	 *            return type of the operation
	 * @param bodyOperation
	 *            OCL expression of the operation that has to return the
	 *            specified return type
	 * @param params
	 *            parameters of the operation (if it is necessary)
	 * @return true if it was possible to insert the method
	 */
	public boolean insertOperation(String contextClass, String nameOperation, String returnType, String bodyOperation,
			Object... params) {
		boolean result = true;

		try {
			result = ieos.insertOperation(contextClass, nameOperation, returnType, bodyOperation, params);
		} catch (XEOSException e) {
			logger.error("Error inserting operation: " + e.getMessage());
			logger.error(e.toString());

			result = false;
		}

		return result;
	}

	/**
	 * Creates a new permission.
	 * 
	 * @param permission
	 *            name of the permission
	 * @return if is possible to create
	 */
	public boolean insertPermission(String permission) {
		if (ieos.getActualState() == 3) {
			try {
				ieos.insertObject("Permission", permission);

				// Set the values of the new permission
				// The permission is not a default permission
				ieos.insertValue("Permission", "default", permission, "false");
				return true;
			} catch (Exception e) {
				logger.error("Error when insert a permission: " + e.getMessage());
			}
		} else {
			logger.error("Error when insert a permission: the security diagram must be created");
		}

		return false;
	}

	/**
	 * Assign permission for a role.
	 * 
	 * @param role
	 *            name of the role
	 * @param permission
	 *            name of the permission
	 * @return if is possible to assign the permission
	 */
	public boolean insertPermissionAssignment(String role, String permission) {
		if (ieos.getActualState() == 3) {
			try {
				ieos.insertLink("Role", role, "givesaccess", "haspermission", permission, "Permission");
				return true;
			} catch (Exception e) {
				logger.error("Error when insert a permission assigment: " + e.getMessage());
			}
		} else {
			logger.error("Error when insert a permission assigment: the security diagram must be created");
		}

		return false;
	}

	/**
	 * Creates a new role.
	 * 
	 * @param role
	 *            name of the role
	 * @return if is possible to create
	 */
	public boolean insertRole(String role) {
		if (ieos.getActualState() == 3) {
			try {
				ieos.insertObject("Role", role);

				// Set the values of the new role
				// The role is not a default role
				ieos.insertValue("Role", "default", role, "false");

				// The new role is a subrole of the defaultRole
				ieos.insertLink("Role", role, "subrole", "superrole", "defaultRole", "Role");
				return true;
			} catch (Exception e) {
				logger.error("Error when insert a role: " + e.getMessage());
			}
		} else {
			logger.error("Error when insert a role: the security diagram must be created");
		}

		return false;
	}

	/**
	 * Assign a subrole.
	 * 
	 * @param subRole
	 *            name of the subrole
	 * @param superRole
	 *            name of the superrole
	 * @return true if can be assigned
	 */
	public boolean insertSubRole(String subRole, String superRole) {
		if (ieos.getActualState() == 3) {
			try {
				// No cycle check is made here; a cycle is only reported by the
				// noCyclesinRoleHierarchy invariant.
				ieos.insertLink("Role", subRole, "subrole", "superrole", superRole, "Role");
				return true;
			} catch (Exception e) {
				logger.error("Error when insert an atomic execute: " + e.getMessage());
			}
		} else {
			logger.error("Error when insert an atomic execute: the security diagram must be created");
		}

		return false;
	}

	/**
	 * It executes a OCL expression into the model.
	 * 
	 * @param query
	 *            OCL expression to be executed
	 * @return result of the OCL expression
	 */
	public String query(String query) throws Exception {
		return ieos.query(query);
	}

	/**
	 * It writes the result to a file.
	 * 
	 * @param result
	 *            result of an OCL expression
	 */
	@SuppressWarnings("unused")
	private void queryIntoAFile(String result) {
		BufferedWriter out;
		try {
			// FileWriter replaces any existing result.txt in the working directory; an IOException
			// is ignored.
			out = new BufferedWriter(new FileWriter("result.txt"));
			out.write(result);
			out.close();
		} catch (IOException e) {
		}
	}

	/**
	 * It writes the result to a file.
	 * 
	 * @param result
	 *            result of an OCL expression
	 */
	@SuppressWarnings("unused")
	private void queryIntoAFile(String result, String nameFile) {
		BufferedWriter out;
		try {
			out = new BufferedWriter(new FileWriter(nameFile));
			out.write(result);
			out.close();
		} catch (IOException e) {
		}
	}

	/**
	 * It formats the query putting a line break after a comma, at least every
	 * 150 characters.
	 * 
	 * @param result
	 *            result to be transformed
	 * @return the result formatted
	 */
	@SuppressWarnings("unused")
	private String transformQuery(String result) {
		int i = 150;

		// Scans from index 150; when the previous character is a comma a newline is inserted there
		// and the scan jumps 150 further. Example: a comma at index 149 puts a newline at 150 and
		// the next search starts at 300. The last character never triggers a break.
		while (i < result.length()) {
			if (i < result.length() - 1) {
				if (result.charAt(i - 1) == ',') {
					result = result.substring(0, i) + '\n' + result.substring(i);
					i += 150;
				} else
					i++;
			} else
				i++;
		}

		return result;
	}

	/**
	 * Transform a time in milliseconds to another readable time.
	 * 
	 * @param time in milliseconds to be transformed
	 * @return A string contain the transformation of parameter
	 */
	@SuppressWarnings("unused")
	private String transformTime(long time) {
		String result = null;
		long rest = 0;

		// less than 1 second?
		if (time < 1000) {
			result = Long.toString(time) + " milliseconds";
		} else {
			rest = time % 1000;
			time = time / 1000;

			// less than 1 minute?
			if (time < 60) {
				result = Long.toString(time) + " seconds, " + Long.toString(rest) + " milliseconds";
			} else {
				rest = time % 60;
				time = time / 60;

				// less than 1 hour?
				if (time < 60) {
					result = Long.toString(time) + " minutes, " + Long.toString(rest) + " seconds";
				} else {
					rest = time % 60;
					time = time / 60;

					result = Long.toString(time) + " hours, " + Long.toString(rest) + " minutes";
				}
			}
		}

		return result;
	}
	
	/**
	 * Turns a textual OCL set such as "Set{a, null, b}" into [a, b]; "set" may appear in any case,
	 * entries are split at every comma, and blank or "null" entries are dropped, so "Set{}" gives
	 * an empty list.
	 */
	protected ArrayList<String> splitSet(String setStr) throws Exception {
		
		if (!setStr.toLowerCase().contains("set")) 
			throw new Exception("Error creating set list. (Set keyword not found)");
		else {
			setStr = setStr.trim();
			int indexChaveAbre = setStr.indexOf('{');
			int indexChaveFecha = setStr.indexOf('}');
			
			// After trimming, the first '}' must be the last character and come after the first
			// '{'; otherwise an exception is thrown.
			if (indexChaveFecha != setStr.length()-1 || indexChaveAbre >= indexChaveFecha)
				throw new Exception("Error creating set list. (Set syntax error)");
			
			String setContent = setStr.substring(indexChaveAbre+1, indexChaveFecha);
			
			String[] arraySetContent = setContent.split(",");
			ArrayList<String> listContent = new ArrayList<String>();
			
			for (String content : arraySetContent) {
				content = content.trim();
				
				if (content.length() > 0 && !content.toLowerCase().equals("null"))
					listContent.add(content);
			}
			
			return listContent;
		}
		
	}
}
