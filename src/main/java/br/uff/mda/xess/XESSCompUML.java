package br.uff.mda.xess;

import java.util.ArrayList;

/**
 * Extends the SecUML model kept by XESS with Entity, Attribute, Method, AssociationEnd and
 * Association resources and their composite actions. Every model object is named by joining its
 * owner's name and its own name with no separator. The insert and grant methods rebuild those
 * names to find each other's objects, so the naming scheme must stay the same in all of them.
 */
public class XESSCompUML extends XESS {

	public static final String CLASS_ASSOCIATION_END	= "AssociationEnd";
	public static final String CLASS_ATTRIBUTE			= "Attribute";
	public static final String CLASS_ENTITY				= "Entity";
	public static final String CLASS_METHOD				= "Method";

	/**
	 * Name of the invariant set filled by insertMetamodelInvariants. It is kept separate so that
	 * checkInvariantsOnlySecUMLCompUML checks these rules without the inherited SecUML ones.
	 */
	private static final String invSetName = "secureUmlCompUmlInvariants";

	//check all of the SecUML and CompUML invariants
	public boolean	checkInvariantsAllSecUMLCompUML() {
		// Both checks run before their results are combined, so the CompUML invariants are checked
		// and reported even when the SecUML ones already fail.
		boolean result1 = checkInvariantsSecUML();
		boolean result2 = checkInvariantsOnlySecUMLCompUML();

		return (result1 & result2);
	}

	//check the SecUML-CompUML invariants
	public boolean	checkInvariantsOnlySecUMLCompUML() {
		return checkInvariants(invSetName);
	}

	//insert an association
	public boolean	insertAssociation(String entity1, String role1, String role2, String entity2) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			// Every public insert and grant method in this class changes the model only in state
			// 3. In any other state it logs and returns false without touching the model.
			logger.error("Error when insert an association: the security diagram must be created");
			return false;
		}

		// Builds two ends. Each end gets a full-access composite over an atomic update and an
		// atomic read. Example: entity1 "Order", role2 "items", role1 "order" and entity2 "Item"
		// give the association "OrderitemsItemorder", the end "Orderitems" owned by Order and the
		// end "Itemorder" owned by Item. Objects are inserted before the links that name them. If
		// a step throws, false is returned and the objects and links already inserted stay in
		// place.
		try
		{

			//inserting the objects
			ieos.insertObject("Association", entity1 + role2 + entity2 + role1);

			// Each end gets exactly three actions, the count the AssociationEndareAccessedBy
			// invariant checks.
			ieos.insertObject("AssociationEnd", entity2 + role1);
			ieos.insertObject("AssociationEndFullAccess", entity2 + role1 + "AssociationEndFullAccess");
			ieos.insertObject("AtomicUpdate", entity2 + role1 + "AtomicUpdate");
			ieos.insertObject("AtomicRead", entity2 + role1 + "AtomicRead");

			ieos.insertObject("AssociationEnd", entity1 + role2);
			ieos.insertObject("AssociationEndFullAccess", entity1 + role2 + "AssociationEndFullAccess");
			ieos.insertObject("AtomicUpdate", entity1 + role2 + "AtomicUpdate");
			ieos.insertObject("AtomicRead", entity1 + role2 + "AtomicRead");

			//inserting the links
			ieos.insertLink("Association", entity1 + role2 + entity2 + role1, "association", "associationEnd", entity2 + role1, "AssociationEnd");
			ieos.insertLink("Association", entity1 + role2 + entity2 + role1, "association", "associationEnd", entity1 + role2, "AssociationEnd");

			ieos.insertLink("Resource", entity2 + role1, "resource", "action", entity2 + role1 + "AssociationEndFullAccess", "Action");
			ieos.insertLink("Resource", entity2 + role1, "resource", "action", entity2 + role1 + "AtomicUpdate", "Action");
			ieos.insertLink("Resource", entity2 + role1, "resource", "action", entity2 + role1 + "AtomicRead", "Action");

			ieos.insertLink("Resource", entity1 + role2, "resource", "action", entity1 + role2 + "AssociationEndFullAccess", "Action");
			ieos.insertLink("Resource", entity1 + role2, "resource", "action", entity1 + role2 + "AtomicUpdate", "Action");
			ieos.insertLink("Resource", entity1 + role2, "resource", "action", entity1 + role2 + "AtomicRead", "Action");

			ieos.insertLink("Action", entity2 + role1 + "AtomicUpdate", "subordinatedactions", "compositeaction", entity2 + role1 + "AssociationEndFullAccess", "CompositeAction");
			ieos.insertLink("Action", entity2 + role1 + "AtomicRead", "subordinatedactions", "compositeaction", entity2 + role1 + "AssociationEndFullAccess", "CompositeAction");

			// These links make the entity's EntityUpdate and EntityRead, created by insertEntity,
			// the targets, so insertEntity must already have run for both entities. The links also
			// satisfy EntityUpdatecontainsSubactions and EntityReadcontainsSubactions, which
			// include the atomic actions of every association end.
			ieos.insertLink("Action", entity2 + role1 + "AtomicUpdate", "subordinatedactions", "compositeaction", entity2 + "EntityUpdate", "CompositeAction");
			ieos.insertLink("Action", entity2 + role1 + "AtomicRead", "subordinatedactions", "compositeaction", entity2 + "EntityRead", "CompositeAction");

			ieos.insertLink("Action", entity1 + role2 + "AtomicUpdate", "subordinatedactions", "compositeaction", entity1 + role2 + "AssociationEndFullAccess", "CompositeAction");
			ieos.insertLink("Action", entity1 + role2 + "AtomicRead", "subordinatedactions", "compositeaction", entity1 + role2 + "AssociationEndFullAccess", "CompositeAction");

			ieos.insertLink("Action", entity1 + role2 + "AtomicUpdate", "subordinatedactions", "compositeaction", entity1 + "EntityUpdate", "CompositeAction");
			ieos.insertLink("Action", entity1 + role2 + "AtomicRead", "subordinatedactions", "compositeaction", entity1 + "EntityRead", "CompositeAction");

			// The end named from entity1 and role2 is attached to entity1. It is therefore the end
			// that the entity-level grant methods later reach through entity1's hasassociationend.
			ieos.insertLink("Entity", entity1, "associationendof", "hasassociationend", entity1 + role2, "AssociationEnd");
			ieos.insertLink("Entity", entity2, "associationendof", "hasassociationend", entity2 + role1, "AssociationEnd");

			// The new atomic actions start out assigned to defaultPermission. Each grant method
			// removes these links again for the actions it covers.
			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity2 + role1 + "AtomicUpdate", "Action");
			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity2 + role1 + "AtomicRead", "Action");

			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity1 + role2 + "AtomicUpdate", "Action");
			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity1 + role2 + "AtomicRead", "Action");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an association: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the association end full access
	public boolean	insertAssociationEndFullAccess(String entity, String permission, String role) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an association end full access: the security diagram must be created");
			return false;
		}

		// entity + role must rebuild an end name made by insertAssociation, for example "Order"
		// and "items" for the end "Orderitems". Only the two atomic actions beneath the full
		// access lose their defaultPermission links, because insertAssociation gave the full
		// access none. If a deletion throws, the grant already inserted stays and false is
		// returned.
		try
		{
			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + role + "AssociationEndFullAccess", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + role + "AtomicUpdate", "accesses");
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + role + "AtomicRead", "accesses");


			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an association end full access: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the entity atomic create
	public boolean	insertAtomicCreate(String entity, String permission) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an atomic create: the security diagram must be created");
			return false;
		}

		// entity + "AtomicCreate" names the action created by insertEntity, which also gave it the
		// defaultPermission link removed here.
		try
		{
			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + "AtomicCreate", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + "AtomicCreate", "accesses");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an atomic create: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the entity atomic delete
	public boolean	insertAtomicDelete(String entity, String permission) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an atomic delete: the security diagram must be created");
			return false;
		}

		try
		{

			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + "AtomicDelete", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + "AtomicDelete", "accesses");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an atomic delete: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the method execution
	public boolean	insertAtomicExecute(String entity, String permission, String method) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an atomic execute: the security diagram must be created");
			return false;
		}

		// entity + method must match the Method name built by insertQuery or insertNonQuery.
		try
		{
			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + method + "AtomicExecute", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + method + "AtomicExecute", "accesses");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an atomic execute: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the attribute atomic read
	public boolean	insertAtomicRead(String entity, String permission, String attribute) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an atomic read: the security diagram must be created");
			return false;
		}

		// entity + attribute must match the Attribute name built by insertAttribute, for example
		// "Ordertotal".
		try
		{

			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + attribute + "AtomicRead", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + attribute + "AtomicRead", "accesses");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an atomic read: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the attribute atomic update
	public boolean	insertAtomicUpdate(String entity, String permission, String attribute) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an atomic update: the security diagram must be created");
			return false;
		}

		try
		{

			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + attribute + "AtomicUpdate", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + attribute + "AtomicUpdate", "accesses");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an atomic update: " + e.getMessage());
			return false;
		}

	}

	//insert an attribute
	public boolean	insertAttribute(String entity, String attribute, String attributeType) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an attribute: the security diagram must be created");
			return false;
		}

		// insertEntity must have run for the same entity first, because the new atomic update and
		// read are linked under entity + "EntityUpdate" and entity + "EntityRead". Three actions
		// are created, the count AttributeareAccessedBy checks. Example: entity "Order" and
		// attribute "total" give the attribute "Ordertotal" and the actions
		// "OrdertotalAttributeFullAccess", "OrdertotalAtomicUpdate" and "OrdertotalAtomicRead".
		try
		{

			//inserting the objects
			ieos.insertObject("Attribute", entity + attribute);
			ieos.insertObject("AttributeFullAccess", entity + attribute + "AttributeFullAccess");
			ieos.insertObject("AtomicUpdate", entity + attribute + "AtomicUpdate");
			ieos.insertObject("AtomicRead", entity + attribute + "AtomicRead");

			//inserting the attribute type
			ieos.insertValue("Attribute", "type", entity + attribute, attributeType);

			//inserting the links
			ieos.insertLink("Resource", entity + attribute, "resource", "action", entity + attribute + "AttributeFullAccess", "Action");
			ieos.insertLink("Resource", entity + attribute, "resource", "action", entity + attribute + "AtomicUpdate", "Action");
			ieos.insertLink("Resource", entity + attribute, "resource", "action", entity + attribute + "AtomicRead", "Action");

			ieos.insertLink("Action", entity + attribute + "AtomicUpdate", "subordinatedactions", "compositeaction", entity + attribute + "AttributeFullAccess", "CompositeAction");
			ieos.insertLink("Action", entity + attribute + "AtomicRead", "subordinatedactions", "compositeaction", entity + attribute + "AttributeFullAccess", "CompositeAction");

			ieos.insertLink("Action", entity + attribute + "AtomicUpdate", "subordinatedactions", "compositeaction", entity + "EntityUpdate", "CompositeAction");
			ieos.insertLink("Action", entity + attribute + "AtomicRead", "subordinatedactions", "compositeaction", entity + "EntityRead", "CompositeAction");

			ieos.insertLink("Entity", entity, "attributeof", "hasattribute", entity + attribute, "Attribute");

			// Only the atomic actions receive defaultPermission. The full-access composite gets
			// none.
			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity + attribute + "AtomicUpdate", "Action");
			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity + attribute + "AtomicRead", "Action");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an attribute: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the attribute full access
	public boolean	insertAttributeFullAccess(String entity, String permission, String attribute) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an attribute full access: the security diagram must be created");
			return false;
		}

		// Both atomic defaults are removed because the attribute full access covers both the
		// update and the read.
		try
		{
			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + attribute + "AttributeFullAccess", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + attribute + "AtomicUpdate", "accesses");
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + attribute + "AtomicRead", "accesses");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an attribute full access: " + e.getMessage());
			return false;
		}

	}

	//insert an entity
	public boolean	insertEntity(String entity) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an entity: the security diagram must be created");
			return false;
		}

		// Creates the five actions that EntityareAccessedBy requires. Only AtomicCreate and
		// AtomicDelete start with defaultPermission. The composite actions get none.
		try
		{

			//inserting the objects
			ieos.insertObject("Entity", entity);

			ieos.insertObject("EntityFullAccess", entity + "EntityFullAccess");
			ieos.insertObject("EntityUpdate", entity + "EntityUpdate");
			ieos.insertObject("EntityRead", entity + "EntityRead");
			ieos.insertObject("AtomicCreate", entity + "AtomicCreate");
			ieos.insertObject("AtomicDelete", entity + "AtomicDelete");

			//inserting the links
			ieos.insertLink("Resource", entity, "resource", "action", entity + "EntityFullAccess", "Action");
			ieos.insertLink("Resource", entity, "resource", "action", entity + "EntityUpdate", "Action");
			ieos.insertLink("Resource", entity, "resource", "action", entity + "EntityRead", "Action");
			ieos.insertLink("Resource", entity, "resource", "action", entity + "AtomicCreate", "Action");
			ieos.insertLink("Resource", entity, "resource", "action", entity + "AtomicDelete", "Action");

			// EntityUpdate and EntityRead sit under EntityFullAccess. As a result, compactionPlus
			// on any atomic action beneath them also reaches EntityFullAccess.
			ieos.insertLink("Action", entity + "EntityUpdate", "subordinatedactions", "compositeaction", entity + "EntityFullAccess", "CompositeAction");
			ieos.insertLink("Action", entity + "EntityRead", "subordinatedactions", "compositeaction", entity + "EntityFullAccess", "CompositeAction");
			ieos.insertLink("Action", entity + "AtomicCreate", "subordinatedactions", "compositeaction", entity + "EntityFullAccess", "CompositeAction");
			ieos.insertLink("Action", entity + "AtomicDelete", "subordinatedactions", "compositeaction", entity + "EntityFullAccess", "CompositeAction");

			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity + "AtomicCreate", "Action");
			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity + "AtomicDelete", "Action");

			return true;

		}
		catch (Exception e) {
			logger.error("Error when insert an entity: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the entity full access
	public boolean	insertEntityFullAccess(String entity, String permission) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an entity full access: the security diagram must be created");
			return false;
		}

		// Full access covers everything the entity owns. It removes the defaults of create,
		// delete, every attribute's update and read, every method's execute and every association
		// end's update and read. Deletions made before a failure are not undone.
		try
		{

			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + "EntityFullAccess", "Action");
			//removing the initial access rights
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + "AtomicCreate", "accesses");
			ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", entity + "AtomicDelete", "accesses");

			//then, an entity full access must contain an atomic update and an atomic read for every attributes of an entity
			//getting the attributes linked to the entity
			ArrayList<String> nameAttributes = splitSet(ieos.query(entity.trim() + ".hasattribute"));
			for (int i = 0; i < nameAttributes.size(); i++)
			{
				String nameAttribute = nameAttributes.get(i);
				// Attributes and methods come from the entity's own hasattribute and hasmethod
				// links, so another entity whose name begins with this one keeps its defaults.
				// Their names are built as entity + attribute or entity + method.
				if (nameAttribute.startsWith(entity)){
					//removing the initial access rights
					ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAttribute + "AtomicUpdate", "accesses");
					ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAttribute + "AtomicRead", "accesses");
				}
			}

			//and an atomic execute for each methods
			//getting the methods linked to the entity
			ArrayList<String> nameMethods = splitSet(ieos.query(entity.trim() + ".hasmethod"));
			for (int i = 0; i < nameMethods.size(); i++)
			{
				String nameMethod = nameMethods.get(i);
				if (nameMethod.startsWith(entity)){
					//removing the initial access rights
					ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameMethod + "AtomicExecute", "accesses");
				}
			}

			//and an atomic update and an atomic read for each association end
			String setAssociationEnds = ieos.query(entity.trim() + ".hasassociationend");
			ArrayList<String> nameAssociationEnds = splitSet(setAssociationEnds);
			for (int i = 0; i < nameAssociationEnds.size(); i++)
			{
				String nameAssociationEnd = nameAssociationEnds.get(i);
				//removing the initial access rights
				ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAssociationEnd + "AtomicUpdate", "accesses");
				ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAssociationEnd + "AtomicRead", "accesses");
			}

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an entity full access: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the entity read
	public boolean	insertEntityRead(String entity, String permission) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an entity read: the security diagram must be created");
			return false;
		}

		// Follows EntityReadcontainsSubactions. It removes the defaults of the atomic reads of
		// attributes and association ends, and of the execute of query methods only. Update,
		// create and delete defaults are kept.
		try
		{
			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + "EntityRead", "Action");

			//then, an entity read must contain an atomic read for every attributes of an entity
			//getting the attributes linked to the entity
			ArrayList<String> nameAttributes = splitSet(ieos.query(entity.trim() + ".hasattribute"));
			for (int i = 0; i < nameAttributes.size(); i++)
			{
				String nameAttribute = nameAttributes.get(i);
				if (nameAttribute.startsWith(entity)){
					//removing the initial access rights
					ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAttribute + "AtomicRead", "accesses");
				}
			}

			//then, an entity read must contain an atomic execute for every methods of an entity that are queries
			//getting the methods linked to the entity
			ArrayList<String> nameMethods = splitSet(ieos.query(entity.trim() + ".hasmethod"));
			for (int i = 0; i < nameMethods.size(); i++)
			{
				String nameMethod = nameMethods.get(i);
				if (nameMethod.startsWith(entity)){
					// Unboxing a null Boolean throws a NullPointerException, which lands in the
					// catch after some deletions have already been made. insertQuery and
					// insertNonQuery set isQuery before creating any link.
					boolean isQuery = (Boolean)ieos.getValue("Method", nameMethod, "isQuery");
					if (isQuery == true)
						//removing the initial access rights
						ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameMethod + "AtomicExecute", "accesses");
				}
			}

			//then, an entity read must contain an atomic read for every association ends of an entity
			String setAssociationEnds = ieos.query(entity.trim() + ".hasassociationend");
			ArrayList<String> nameAssociationEnds = splitSet(setAssociationEnds);
			for (int i = 0; i < nameAssociationEnds.size(); i++)
			{
				String nameAssociationEnd = nameAssociationEnds.get(i);
				//removing the initial access rights
				ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAssociationEnd + "AtomicRead", "accesses");
			}


			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an entity read: " + e.getMessage());
			return false;
		}

	}

	//insert an access right to the entity update
	public boolean	insertEntityUpdate(String entity, String permission) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert an entity update: the security diagram must be created");
			return false;
		}

		// Follows EntityUpdatecontainsSubactions. It covers the atomic updates of attributes and
		// association ends and the execute of methods whose isQuery is false.
		try
		{
			//inserting the link between the permission and the action
			ieos.insertLink("Permission", permission, "isassigned", "accesses", entity + "EntityUpdate", "Action");

			//then, an entity update must contain an atomic update for every attributes of an entity
			//getting the attributes linked to the entity
			ArrayList<String> nameAttributes = splitSet(ieos.query(entity.trim() + ".hasattribute"));
			for (int i = 0; i < nameAttributes.size(); i++)
			{
				String nameAttribute = nameAttributes.get(i);
				if (nameAttribute.startsWith(entity)){
					//removing the initial access rights
					ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAttribute + "AtomicUpdate", "accesses");
				}
			}

			//then, an entity update must contain an atomic execute for every methods of an entity that are not queries
			//getting the methods linked to the entity
			ArrayList<String> nameMethods = splitSet(ieos.query(entity.trim() + ".hasmethod"));
			for (int i = 0; i < nameMethods.size(); i++)
			{
				String nameMethod = nameMethods.get(i);
				if (nameMethod.startsWith(entity)){
					// The same unboxing rule as in insertEntityRead applies: a missing isQuery
					// value ends in the catch with earlier deletions kept.
					boolean isQuery = (Boolean)ieos.getValue("Method", nameMethod, "isQuery");
					if (isQuery == false)
						//removing the initial access rights
						ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameMethod + "AtomicExecute", "accesses");
				}
			}

			//then, an entity update must contain an atomic update for every association ends of an entity
			String setAssociationEnds = ieos.query(entity.trim() + ".hasassociationend");
			ArrayList<String> nameAssociationEnds = splitSet(setAssociationEnds);
			for (int i = 0; i < nameAssociationEnds.size(); i++)
			{
				String nameAssociationEnd = nameAssociationEnds.get(i);
				//removing the initial access rights
				ieos.deleteLink("Permission", "defaultPermission", "isassigned", "Action", nameAssociationEnd + "AtomicUpdate", "accesses");
			}

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert an entity update: " + e.getMessage());
			return false;
		}

	}

	/**
	 * The SecUML invariants are inserted by the superclass first. Everything added below goes into
	 * invSetName so it can be checked on its own.
	 */
	@Override
	protected void	insertMetamodelInvariants() throws Exception {

		//call the SecUML metamodel definitions
		super.insertMetamodelInvariants();

		// The oclAsType(X).oclIsTypeOf(X) pattern tests for the exact type X, so an instance of a
		// subclass of X does not pass.
		insertInvariant(invSetName, "AtomicCreatetargetsAnEntity",
				"AtomicCreate.allInstances()->forAll(ac|ac.resource.oclAsType(Entity).oclIsTypeOf(Entity))");

		insertInvariant(invSetName, "AtomicDeletetargetsAnEntity",
				"AtomicDelete.allInstances()->forAll(ad|ad.resource.oclAsType(Entity).oclIsTypeOf(Entity))");

		insertInvariant(invSetName, "AtomicUpdatetargets",
				"AtomicUpdate.allInstances()->forAll(au|au.resource.oclAsType(Attribute).oclIsTypeOf(Attribute) or au.resource.oclAsType(AssociationEnd).oclIsTypeOf(AssociationEnd))");

		insertInvariant(invSetName, "AtomicReadtargets",
				"AtomicRead.allInstances()->forAll(ar|ar.resource.oclAsType(Attribute).oclIsTypeOf(Attribute) or ar.resource.oclAsType(AssociationEnd).oclIsTypeOf(AssociationEnd))");

		insertInvariant(invSetName, "AtomicExecutetargetsAMethod",
				"AtomicExecute.allInstances()->forAll(ae|ae.resource.oclAsType(Method).oclIsTypeOf(Method))");

		insertInvariant(invSetName, "EntityFullAccesstargetsAnEntity",
				"EntityFullAccess.allInstances()->forAll(efa|efa.resource.oclAsType(Entity).oclIsTypeOf(Entity))");

		insertInvariant(invSetName, "EntityReadtargetsAnEntity",
				"EntityRead.allInstances()->forAll(er|er.resource.oclAsType(Entity).oclIsTypeOf(Entity))");

		insertInvariant(invSetName, "EntityUpdatetargetsAnEntity",
				"EntityUpdate.allInstances()->forAll(eu|eu.resource.oclAsType(Entity).oclIsTypeOf(Entity))");

		insertInvariant(invSetName, "AttributeFullAccesstargetsAnAttribute",
				"AttributeFullAccess.allInstances()->forAll(au|au.resource.oclAsType(Attribute).oclIsTypeOf(Attribute))");

		insertInvariant(invSetName, "AssociationEndFullAccesstargetsAnAssociationEnd",
				"AssociationEndFullAccess.allInstances()->forAll(aefa|aefa.resource.oclAsType(AssociationEnd).oclIsTypeOf(AssociationEnd))");

		// The counts in these four invariants (5, 3, 1 and 3) equal the number of actions that
		// insertEntity, insertAttribute, insertQuery or insertNonQuery, and insertAssociation
		// create per resource. Adding an action to one of those methods requires changing its
		// count here.
		insertInvariant(invSetName, "EntityareAccessedBy",
				"Entity.allInstances()->forAll(e|" +
						"e.action->size() = 5 and " +
						"e.action->exists(a|a.oclAsType(EntityFullAccess).oclIsTypeOf(EntityFullAccess)) and " +
						"e.action->exists(a|a.oclAsType(EntityUpdate).oclIsTypeOf(EntityUpdate)) and " +
						"e.action->exists(a|a.oclAsType(EntityRead).oclIsTypeOf(EntityRead)) and " +
						"e.action->exists(a|a.oclAsType(AtomicCreate).oclIsTypeOf(AtomicCreate)) and " +
						"e.action->exists(a|a.oclAsType(AtomicDelete).oclIsTypeOf(AtomicDelete)))");

		insertInvariant(invSetName, "AttributeareAccessedBy",
				"Attribute.allInstances()->forAll(att|" +
						"att.action->size() = 3 and " +
						"att.action->exists(a|a.oclAsType(AttributeFullAccess).oclIsTypeOf(AttributeFullAccess)) and " +
						"att.action->exists(a|a.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead)) and " +
						" att.action->exists(a|a.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate)))");

		insertInvariant(invSetName, "MethodareAccessedBy",
				"Method.allInstances()->forAll(m|" +
						"m.action->size() = 1 and " +
						"m.action->exists(a|a.oclAsType(AtomicExecute).oclIsTypeOf(AtomicExecute)))");

		insertInvariant(invSetName, "AssociationEndareAccessedBy",
				"AssociationEnd.allInstances()->forAll(ae|" +
						"ae.action->size() = 3 and " +
						"ae.action->exists(a|a.oclAsType(AssociationEndFullAccess).oclIsTypeOf(AssociationEndFullAccess)) and " +
						"ae.action->exists(a|a.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead)) and " +
						"ae.action->exists(a|a.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate)))");

		// The composite invariants require equality, not inclusion. Any extra subordinate link
		// into one of these composites makes the check fail.
		insertInvariant(invSetName, "EntityFullAccesscontainsSubactions",
				"EntityFullAccess.allInstances()->forAll(efa|" +
						"efa.subordinatedactions = " +
						"efa.resource.action->select(a|a.oclAsType(EntityUpdate).oclIsTypeOf(EntityUpdate))->" +
						"union(efa.resource.action->select(a|a.oclAsType(EntityRead).oclIsTypeOf(EntityRead)))->" +
						"union(efa.resource.action->select(a|a.oclAsType(AtomicCreate).oclIsTypeOf(AtomicCreate)))->" +
						"union(efa.resource.action->select(a|a.oclAsType(AtomicDelete).oclIsTypeOf(AtomicDelete))))");

		// Methods are split between EntityRead and EntityUpdate by isQuery. This is why
		// insertQuery links its execute to EntityRead and insertNonQuery links its execute to
		// EntityUpdate.
		insertInvariant(invSetName, "EntityReadcontainsSubactions",
				"EntityRead.allInstances()->forAll(er|" +
						"er.subordinatedactions = " +
						"er.resource.oclAsType(Entity).hasattribute.action->asSet()->select(a|a.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead))->" +
						"union(er.resource.oclAsType(Entity).hasassociationend.action->asSet()->select(a|a.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead)))->" +
						"union(er.resource.oclAsType(Entity).hasmethod->select(me|me.isQuery).action->asSet()->select(a|a.oclAsType(AtomicExecute).oclIsTypeOf(AtomicExecute))))");

		insertInvariant(invSetName, "EntityUpdatecontainsSubactions",
				"EntityUpdate.allInstances()->forAll(eu|" +
						"eu.subordinatedactions = " +
						"eu.resource.oclAsType(Entity).hasattribute.action->asSet()->select(a|a.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate))->" +
						"union(eu.resource.oclAsType(Entity).hasassociationend.action->asSet()->select(a|a.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate)))->" +
						"union(eu.resource.oclAsType(Entity).hasmethod->select(me|not(me.isQuery)).action->asSet()->select(a|a.oclAsType(AtomicExecute).oclIsTypeOf(AtomicExecute))))");

		insertInvariant(invSetName, "AttributeFullAccesscontainsSubactions",
				"AttributeFullAccess.allInstances()" +
						"->forAll(afa|afa.subordinatedactions = " +
						"afa.resource.action->asSet()->select(a|a.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate))->" +
						"union(afa.resource.action->asSet()->select(a|a.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead))))");

		insertInvariant(invSetName, "AssociationEndFullAccesscontainsSubactions",
				"AssociationEndFullAccess.allInstances()->forAll(aefa|" +
						"aefa.subordinatedactions = " +
						"aefa.resource.action->asSet()->select(a|a.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate))->" +
						"union(aefa.resource.action->select(a|a.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead))))");

	}

	/**
	 * compactionPlus returns an action together with every composite above it, recursively.
	 * Example: an attribute's AtomicRead yields itself, the attribute's AttributeFullAccess, the
	 * entity's EntityRead and EntityFullAccess above that. readPermissions keeps those four types
	 * and collects their assigned permissions, so a grant at any level counts as read permission.
	 * The recursion ends only if the compositeaction links contain no cycle. compactionPlus and
	 * each *Permissions operation are inserted ahead of the operations whose bodies call them.
	 */
	@Override
	protected boolean	insertMetamodelOperations() throws Exception {

		// Every operation is still attempted after one fails, because &= always evaluates its
		// right side. The result is false if any single insertOperation returned false.
		boolean result = super.insertMetamodelOperations();

		//returns every entities
		result &= insertOperation("Entity", "allEntities", "Set(Entity)",
				"Entity.allInstances()");


		//returns the hierarchical structure of an Action in an OCL set
		result &= insertOperation("Action", "compactionPlus", "Set(Action)",
				"if self.compositeaction->isEmpty() then Set {self} else self.compositeaction->collect(a|a.compactionPlus())->including(self)->asSet() endif");

		//returns every read permission granted to an attribute
		result &= insertOperation("Attribute", "readPermissions", "Set(Permission)",
				"self.action->collect(a1|a1.compactionPlus())->select(a2|a2.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead) or a2.oclAsType(EntityRead).oclIsTypeOf(EntityRead) or a2.oclAsType(EntityFullAccess).oclIsTypeOf(EntityFullAccess) or a2.oclAsType(AttributeFullAccess).oclIsTypeOf(AttributeFullAccess))->collect(a3|a3.isassigned)->asSet()");

		//returns every constraint associated to the permissions for an attribute
		result &= insertOperation("Attribute", "readConstraints", "Set(AuthorizationConstraint)",
				"self.readPermissions()->select(p|p.isconstraintby->notEmpty())->collect(p|p.isconstraintby)->asSet()");

		//checks whether an attribute as associated read permissions
		result &= insertOperation("Attribute", "hasReadPermissions", "Boolean",
				"self.readPermissions()->notEmpty()");

		//returns every write permission granted to an attribute
		result &= insertOperation("Attribute", "writePermissions", "Set(Permission)",
				"self.action->collect(a1|a1.compactionPlus())->select(a2|a2.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate) or a2.oclAsType(EntityUpdate).oclIsTypeOf(EntityUpdate) or a2.oclAsType(EntityFullAccess).oclIsTypeOf(EntityFullAccess) or a2.oclAsType(AttributeFullAccess).oclIsTypeOf(AttributeFullAccess))->collect(a3|a3.isassigned)->asSet()");

		//returns every constraint associated to the permissions for an attribute
		result &= insertOperation("Attribute", "writeConstraints", "Set(AuthorizationConstraint)",
				"self.writePermissions()->select(p|p.isconstraintby->notEmpty())->collect(p|p.isconstraintby)->asSet()");

		//checks whether an attribute as associated write permissions
		result &= insertOperation("Attribute", "hasWritePermissions", "Boolean",
				"self.writePermissions()->notEmpty()");

		//returns every read permission granted to an association end
		result &= insertOperation("AssociationEnd", "associationEndReadPermissions", "Set(Permission)",
				"self.action->collect(a1|a1.compactionPlus())->select(a2|a2.oclAsType(AtomicRead).oclIsTypeOf(AtomicRead) or a2.oclAsType(EntityRead).oclIsTypeOf(EntityRead) or a2.oclAsType(EntityFullAccess).oclIsTypeOf(EntityFullAccess) or a2.oclAsType(AssociationEndFullAccess).oclIsTypeOf(AssociationEndFullAccess))->collect(a3|a3.isassigned)->asSet()");

		//returns every constraint associated to the permissions for an association end
		result &= insertOperation("AssociationEnd", "associationEndReadConstraints", "Set(AuthorizationConstraint)",
				"self.associationEndReadPermissions()->select(p|p.isconstraintby->notEmpty())->collect(p|p.isconstraintby)->asSet()");

		//checks whether an association end as associated read permissions
		result &= insertOperation("AssociationEnd", "hasAssociationEndReadPermissions", "Boolean",
				"self.associationEndReadPermissions()->notEmpty()");

		//returns every write permission granted to an association end
		result &= insertOperation("AssociationEnd", "associationEndWritePermissions", "Set(Permission)",
				"self.action->collect(a1|a1.compactionPlus())->select(a2|a2.oclAsType(AtomicUpdate).oclIsTypeOf(AtomicUpdate) or a2.oclAsType(EntityUpdate).oclIsTypeOf(EntityUpdate) or a2.oclAsType(EntityFullAccess).oclIsTypeOf(EntityFullAccess) or a2.oclAsType(AssociationEndFullAccess).oclIsTypeOf(AssociationEndFullAccess))->collect(a3|a3.isassigned)->asSet()");

		//returns every constraint associated to the permissions for an association end
		result &= insertOperation("AssociationEnd", "associationEndWriteConstraints", "Set(AuthorizationConstraint)",
				"self.associationEndWritePermissions()->select(p|p.isconstraintby->notEmpty())->collect(p|p.isconstraintby)->asSet()");

		//checks whether an association end as associated write permissions
		result &= insertOperation("AssociationEnd", "hasAssociationEndWritePermissions", "Boolean",
				"self.associationEndWritePermissions()->notEmpty()");

		//returns every constraint associated to the permissions for a method
		result &= insertOperation("Method", "methodConstraints", "Set(AuthorizationConstraint)",
				"self.action->collect(a1|a1.compactionPlus())->collect(a2|a2.isassigned)->select(p|p.isconstraintby->notEmpty())->collect(p|p.isconstraintby)->asSet()");

		//returns every permission granted to an entity for creation of an instance
		result &= insertOperation("Entity", "createPermissions", "Set(Permission)",
				"self.action->collect(a1|a1.compactionPlus())->select(a2|a2.oclAsType(AtomicCreate).oclIsTypeOf(AtomicCreate) or a2.oclAsType(EntityFullAccess).oclIsTypeOf(EntityFullAccess))->collect(a3|a3.isassigned)->asSet()");

		//returns every constraint associated to the permissions for creation of an instance
		result &= insertOperation("Entity", "createConstraints", "Set(AuthorizationConstraint)",
				"self.createPermissions()->select(p|p.isconstraintby->notEmpty())->collect(p|p.isconstraintby)->asSet()");

		//checks whether an entity as associated create permissions
		result &= insertOperation("Entity", "hasCreatePermissions", "Boolean",
				"self.createPermissions()->notEmpty()");

		return result;

	}

	/**
	 * The superclass structure goes first so that Resource and CompositeAction exist before the
	 * generalizations name them. Classes are inserted before the generalizations, associations and
	 * attribute that refer to them.
	 */
	@Override
	protected void	insertMetamodelStructure() throws Exception {

		//defines the SecUML metamodel
		super.insertMetamodelStructure();

		//insertClasses
		ieos.insertClass(CLASS_METHOD);
		ieos.insertClass(CLASS_ENTITY);
		ieos.insertClass(CLASS_ATTRIBUTE);
		ieos.insertClass(CLASS_ASSOCIATION_END);
		ieos.insertClass("Association");
		ieos.insertClass("EntityFullAccess");
		ieos.insertClass("AttributeFullAccess");
		ieos.insertClass("EntityUpdate");
		ieos.insertClass("AssociationEndFullAccess");
		ieos.insertClass("EntityRead");


		//insertGeneralizations
		ieos.insertGeneralization(CLASS_METHOD, "Resource");
		ieos.insertGeneralization(CLASS_ENTITY, "Resource");
		ieos.insertGeneralization(CLASS_ASSOCIATION_END, "Resource");
		ieos.insertGeneralization(CLASS_ATTRIBUTE, "Resource");
		ieos.insertGeneralization("Association", "Resource");
		ieos.insertGeneralization("EntityFullAccess", "CompositeAction");
		ieos.insertGeneralization("AttributeFullAccess", "CompositeAction");
		ieos.insertGeneralization("EntityUpdate", "CompositeAction");
		ieos.insertGeneralization("AssociationEndFullAccess", "CompositeAction");
		ieos.insertGeneralization("EntityRead", "CompositeAction");

		//insertAssociations
		ieos.insertAssociation(CLASS_METHOD, "hasmethod", "*", "1", "methodof", CLASS_ENTITY);
		ieos.insertAssociation(CLASS_ENTITY, "associationendof", "1", "*", "hasassociationend", CLASS_ASSOCIATION_END);
		ieos.insertAssociation(CLASS_ENTITY, "attributeof", "1", "*","hasattribute", CLASS_ATTRIBUTE);
		ieos.insertAssociation("Association", "association", "1", "2", "associationEnd", CLASS_ASSOCIATION_END);

		//insertAttributes
		ieos.insertAttribute(CLASS_METHOD, "isQuery", "Boolean");
	}

	//insert a non query with a name
	public boolean	insertNonQuery(String entity, String method) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert a non query: the security diagram must be created");
			return false;
		}

		// The execute action goes under EntityUpdate, as EntityUpdatecontainsSubactions requires
		// for methods whose isQuery is false. insertEntity for the entity must have run first.
		// Each method gets exactly one action, the count MethodareAccessedBy checks.
		try
		{

			//inserting objects
			ieos.insertObject("Method", entity + method);

			// isQuery is stored as the text "false". insertEntityUpdate selects on this value when
			// granting.
			ieos.insertObject("AtomicExecute", entity + method + "AtomicExecute");

			//inserting the value
			ieos.insertValue("Method", "isQuery", entity + method, "false");


			//inserting the links
			ieos.insertLink("Resource", entity + method, "resource", "action", entity + method + "AtomicExecute", "Action");

			ieos.insertLink("Action", entity + method + "AtomicExecute", "subordinatedactions", "compositeaction", entity + "EntityUpdate", "CompositeAction");

			ieos.insertLink("Entity", entity, "methodof", "hasmethod", entity + method, "Method");

			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity + method + "AtomicExecute", "Action");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert a non query: " + e.getMessage());
			return false;
		}

	}

	//insert a query with a name
	public boolean	insertQuery(String entity, String method) {

		//if the security diagram isn't created, then an error message is logged
		if (ieos.getActualState() != 3)
		{
			logger.error("Error when insert a query: the security diagram must be created");
			return false;
		}

		// The execute action goes under EntityRead, as EntityReadcontainsSubactions requires for
		// methods whose isQuery is true. insertEntity for the entity must have run first. Each
		// method gets exactly one action, the count MethodareAccessedBy checks.
		try
		{

			//inserting objects
			ieos.insertObject("Method", entity + method);

			// isQuery is stored as the text "true". insertEntityRead selects on this value when
			// granting.
			ieos.insertObject("AtomicExecute", entity + method + "AtomicExecute");

			//inserting the value
			ieos.insertValue("Method", "isQuery", entity + method, "true");


			//inserting the links
			ieos.insertLink("Resource", entity + method, "resource", "action", entity + method + "AtomicExecute", "Action");

			ieos.insertLink("Action", entity + method + "AtomicExecute", "subordinatedactions", "compositeaction", entity + "EntityRead", "CompositeAction");

			ieos.insertLink("Entity", entity, "methodof", "hasmethod", entity + method, "Method");

			ieos.insertLink("Permission", "defaultPermission", "isassigned", "accesses", entity + method + "AtomicExecute", "Action");

			return true;
		}
		catch (Exception e) {
			logger.error("Error when insert a query: " + e.getMessage());
			return false;
		}

	}

}
