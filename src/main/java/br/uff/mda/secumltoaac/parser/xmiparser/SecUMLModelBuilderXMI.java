/*
 * Reads an XMI model with XMIParser and replays it as SUMLEval calls, all into one diagram named
 * after the UML model. ExecuteParser follows a fixed order: the diagram, then entity classes with
 * their attributes and operations, then associations between two entities, then roles and role
 * generalizations, then permission association classes with their grants, and last the comments
 * that annotate a permission. The helpers share xmiParser_ and diagram_, which hold values only
 * after ExecuteParser has parsed the file and created the diagram. Any failure along the way is
 * logged and ends the process with status -1.
 */
package br.uff.mda.secumltoaac.parser.xmiparser;

import br.uff.mda.secumltoaac.ParserSecUML;
import br.uff.mda.secumltoaac.SUMLEval;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociation;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociationClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociationEnd;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAttribute;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLComment;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLElement;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLOperation;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Builds the security model from an XMI file through the same SUMLEval calls that
 * ParserSecUMLTextual makes. Model ids are the UML names: the Model is the diagram, classes with
 * an Entity stereotype are entities, classes with a Role stereotype are roles, association classes
 * with the Permission stereotype are permissions whose attributes grant one action each (named by
 * the attribute's type), and a comment on a permission is its authorization constraint.
 */
public class SecUMLModelBuilderXMI extends ParserSecUML {
    final Logger logger = LoggerFactory.getLogger(SecUMLModelBuilderXMI.class);
    
    /**
     * Set by ExecuteParser; the private helpers read it, so they may only run after parse().
     */
    private XMIParser xmiParser_;
    /**
     * Name of the UML model, passed as the diagram id to every SUMLEval call.
     */
    private String diagram_;
    
    public SecUMLModelBuilderXMI(String fileName, SUMLEval sumlEval) {
        super(fileName, sumlEval);
    }
    
    @Override
    public void ExecuteParser() {
        try {
            xmiParser_ = new XMIParser(fileName);
            xmiParser_.parse();
            diagram_ = xmiParser_.getModelName();
            // The diagram is created before anything else because every later call names it
            // through diagram_.
            sumlEval.createSecurityDiagram(diagram_);
            
            // Both lists hold class names, not ids, so the membership checks below compare
            // getName() or names resolved by getClassName.
            ArrayList<String> entities = xmiParser_.searchStereotypeInClasses("Entity");
            ArrayList<String> roles = xmiParser_.searchStereotypeInClasses("Role");
            
            // Entities, their members and associations go in before the grants, because
            // entity-level grants act on the members that exist then.
            for (UMLClass umlClass : xmiParser_.getClasses().values()) {
                if (entities.contains(umlClass.getName())) {
                    insertEntity(umlClass);
                }
            }
            // Only the first two ends are read and any further ends are ignored; an association
            // with fewer than two ends throws IndexOutOfBoundsException, which reaches the catch
            // below and stops the program.
            for (UMLAssociation association : xmiParser_.getAssociationMap().values()) {
                UMLAssociationEnd end1 = association.getAssociationEnds().get(0);
                UMLAssociationEnd end2 = association.getAssociationEnds().get(1);
                String entity1 = getClassName(end1.getParticipantClassId());
                String entity2 = getClassName(end2.getParticipantClassId());
                // Associations that touch any non-entity class, such as a role, are skipped, while
                // an end whose class id is not a known class makes getClassName throw instead.
                if (entities.contains(entity1) && entities.contains(entity2)) {
                    // End 1's name and bounds come before end 2's bounds and name; for example,
                    // ends 1..1 and 0..-1 pass "1", "1", "0", "*".
                    sumlEval.insertAssociation(diagram_, entity1, end1.getName(), getMultiplicity(end1.getLower()),
                            getMultiplicity(end1.getUpper()), getMultiplicity(end2.getLower()),
                            getMultiplicity(end2.getUpper()), end2.getName(), entity2);
                }
            }
            
            for (String role : roles) {
                // A role's id and name are both its UML class name.
                sumlEval.insertRole(diagram_, role, role);
            }
            // Each generalization is read as [child, parent], and it becomes a role hierarchy link
            // only when both classes are present and are roles, so inheritance between entities is
            // not recorded here.
            for (ArrayList<UMLClass> generalization : xmiParser_.getGeneralizations()) {
                UMLClass child = generalization.get(0);
                UMLClass parent = generalization.get(1);
                if (child != null && parent != null && roles.contains(child.getName()) && roles.contains(parent.getName())) {
                    sumlEval.insertRoleHierarchy(diagram_, child.getName(), parent.getName());
                }
            }
            
            // permission name mapped by the association class id
            HashMap<String, String> permissions = new HashMap<String, String>();
            for (UMLAssociationClass associationClass : xmiParser_.getAssociationClasses()) {
                // Association classes without the Permission stereotype are ignored, and so are
                // the comments attached to them below.
                if (xmiParser_.checkStereoTypeID(associationClass.getStereotypeRefId(), "Permission")) {
                    insertPermission(associationClass, entities, roles);
                    // The map is filled only after insertPermission returns, so a comment can
                    // attach a constraint only to a permission that was actually created.
                    permissions.put(associationClass.getId(), associationClass.getName());
                }
            }
            
            // This loop runs after every permission is known, and comments whose reference is not
            // a permission id are dropped. The comment id becomes the constraint id, with "OCL" as
            // its language and the body as its expression.
            for (UMLComment comment : xmiParser_.getComments().values()) {
                String permission = permissions.get(comment.getPermissionIdRef());
                if (permission != null) {
                    sumlEval.insertAuthConstraint(diagram_, permission, comment.getId(), "OCL", comment.getBody());
                }
            }
        } catch (Exception e) {
            // Any failure, whether from XMIParser, a lookup helper or a SUMLEval call, lands here
            // and ends the JVM with status -1.
            logger.error("XMI file " + fileName + ": " + e.toString());
            e.printStackTrace();
            System.exit(-1);
        }
    }
    
    /**
     * Registers the class as an entity whose id and name are the class name, then each attribute
     * with its resolved type name, then each operation.
     */
    private void insertEntity(UMLClass umlClass) throws Exception {
        String entity = umlClass.getName();
        sumlEval.insertEntity(diagram_, entity, entity);
        for (UMLAttribute attribute : umlClass.getAttributes()) {
            sumlEval.insertAttribute(diagram_, entity, attribute.getName(), attribute.getName(),
                    getTypeName(attribute.getType()));
        }
        for (UMLOperation operation : umlClass.getOperations()) {
            String returnType = "void";
            String parameters = "";
            // A parameter of kind "return" sets the return type, which stays "void" when there is
            // none. Every other parameter is appended as "type name", separated by commas; for
            // example, double amount and int n give "double amount, int n".
            for (UMLElement parameter : operation.getParameters()) {
                String type = getTypeName(operation.getParameterType(parameter.getId()));
                if ("return".equals(parameter.getKind())) {
                    returnType = type;
                } else {
                    parameters += (parameters.length() == 0 ? "" : ", ") + type + " " + parameter.getName();
                }
            }
            // The operation is marked as a query when checkStereoTypeID matches its stereotype
            // reference to "query".
            boolean isQuery = xmiParser_.checkStereoTypeID(operation.getStereotypeRefId(), "query");
            sumlEval.insertMethod(diagram_, entity, operation.getName(), operation.getName(), returnType, parameters, isQuery);
        }
    }
    
    /*
     * Each attribute of the permission grants the action named by its type on the entity; the
     * attribute's name names the entity's attribute, operation or association end when the
     * action is on a member.
     */
    private void insertPermission(UMLAssociationClass associationClass, ArrayList<String> entities,
            ArrayList<String> roles) throws Exception {
        String permission = associationClass.getName();
        String entity = null;
        String role = null;
        // Participants are classified by name: if two entities or two roles take part, the last
        // one in the list wins, and a participant that is neither is ignored.
        for (String participantId : associationClass.getAssociatonParticipants()) {
            String participant = getClassName(participantId);
            if (entities.contains(participant)) {
                entity = participant;
            } else if (roles.contains(participant)) {
                role = participant;
            }
        }
        // This throws before anything is inserted, so a permission that lacks a role or an entity
        // never reaches SUMLEval.
        if (entity == null || role == null) {
            throw new Exception("Permission " + permission + " must join a role and an entity");
        }
        // The permission is created and assigned to the role before any grant, so each grant
        // refers to an existing permission.
        sumlEval.insertPermission(diagram_, permission, permission);
        sumlEval.insertPermissionAssignment(diagram_, permission, role);
        
        for (String attributeId : associationClass.getAttributes()) {
            // Attribute ids are looked up in the parser's global attribute map, not on a class.
            UMLAttribute action = xmiParser_.getAttributes().get(attributeId);
            String member = action.getName();
            String actionType = getTypeName(action.getType());
            // The five entity-level actions ignore the member name, while the other five pass it
            // as the attribute, operation or association end name. For example, an attribute
            // balance of type AtomicRead grants reading Account.balance.
            switch (actionType) {
            case "EntityFullAccess":
                sumlEval.grantEntityFullAccess(diagram_, entity, permission);
                break;
            case "EntityRead":
                sumlEval.grantEntityReadAccess(diagram_, entity, permission);
                break;
            case "EntityUpdate":
                sumlEval.grantEntityUpdateAccess(diagram_, entity, permission);
                break;
            case "AtomicCreate":
                sumlEval.grantAtomicCreateAccess(diagram_, entity, permission);
                break;
            case "AtomicDelete":
                sumlEval.grantAtomicDeleteAccess(diagram_, entity, permission);
                break;
            case "AttributeFullAccess":
                sumlEval.grantAttributeFullAccess(diagram_, entity, member, permission);
                break;
            case "AtomicRead":
                sumlEval.grantAtomicReadAccess(diagram_, entity, member, permission);
                break;
            case "AtomicUpdate":
                sumlEval.grantAtomicUpdateAccess(diagram_, entity, member, permission);
                break;
            case "AtomicExecute":
                sumlEval.grantAtomicExecuteAccess(diagram_, entity, member, permission);
                break;
            case "AssociationEndFullAccess":
                sumlEval.grantAssociationEndFullAccess(diagram_, entity, member, permission);
                break;
            default:
                // An unrecognised type name aborts the whole parse through the catch in
                // ExecuteParser.
                throw new Exception("Permission " + permission + ": unknown action " + actionType);
            }
        }
    }
    
    /**
     * Resolves a class id to its name and throws for any id that is absent from the class map.
     */
    private String getClassName(String classId) throws Exception {
        UMLClass umlClass = xmiParser_.getClasses().get(classId);
        if (umlClass == null) {
            throw new Exception("Unknown class " + classId);
        }
        return umlClass.getName();
    }
    
    /**
     * Resolves a type id through the parser's data type map and throws for any id that is missing.
     * Action types such as EntityRead must therefore be found there for insertPermission to see
     * them.
     */
    private String getTypeName(String typeId) throws Exception {
        UMLElement type = xmiParser_.getDataTypes().get(typeId);
        if (type == null) {
            throw new Exception("Unknown type " + typeId);
        }
        return type.getName();
    }
    
    /**
     * -1 becomes "*", and any other bound is printed as its number; for example, 0 gives "0".
     */
    private String getMultiplicity(int bound) {
        return bound == -1 ? "*" : String.valueOf(bound);
    }
}
