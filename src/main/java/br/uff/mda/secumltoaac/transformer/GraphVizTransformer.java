/*
 * Writes one diagram's access-control model as a GraphViz dot file, querying SUMLEval for each
 * element. createGraphVizDiagram walks entities and then roles. Each private helper returns a
 * string of node and edge lines for one element, which the caller appends. A node ID is a type
 * prefix followed by the element name, so a name repeated under one prefix becomes a single node.
 * Before each edge a fresh "edge [...]" default statement is written, because dot keeps edge
 * defaults until the next such statement, and this gives every edge its own label and colour.
 */
package br.uff.mda.secumltoaac.transformer;

import br.uff.mda.secumltoaac.SUMLEval;
import br.uff.mda.secumltoaac.auxiliar.OutputFolder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphVizTransformer {
	
	final Logger logger = LoggerFactory.getLogger(GraphVizTransformer.class);
	
	/**
	 * Every query below passes diagram to this evaluator to pick which diagram is read.
	 */
	SUMLEval sumlEval;
	String diagram;
	
	public GraphVizTransformer(SUMLEval sumlEval, String diagram) {
		this.sumlEval = sumlEval;
		this.diagram = diagram;
	}
	
	/**
	 * The folder location is joined to "graphviz.dot" with no separator, so it must already end
	 * with one. FileWriter creates the file empty at once, and the content is written only at the
	 * end, so a failure partway through leaves the file empty.
	 */
	public void createGraphVizDiagram() {
		BufferedWriter bw = null;
		try {
			//List of Entities
			
			logger.info("SecUMLToACAspect: Generating graphviz");
			String nameFile = OutputFolder.get().getOutputFolderLocation() + "graphviz.dot";
			bw = new BufferedWriter(new FileWriter(nameFile));
			// The header makes record-shaped nodes and arrowless edges the defaults for everything
			// that follows.
			String fileOutput = "digraph graphVizTransform {";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + "node [shape=record, fontsize=11];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + "edge [arrowhead=none, fontsize=9];";
			String descEntity = "entity";
			List entitiesList = this.sumlEval.getEntities(this.diagram);
			for (Object name : entitiesList) {
				// The lists are raw; a non-String element throws ClassCastException, which the
				// catch below logs.
				String entity = (String) name;
				fileOutput = fileOutput + "\r\n";
				// Record syntax stacks two fields. For example, entity "Account" becomes node
				// entityAccount with label {Account : Entity | default : ???}.
				fileOutput = fileOutput + descEntity + entity + "[label=\"{" + entity
						+ " : Entity | default : ???}\"]";
				// Per entity: association ends, then actions on the entity itself, then attributes
				// and methods, each with their own actions.
				fileOutput = fileOutput
						+ createGraphVizDiagramAssociationEnd(entity, descEntity);
				fileOutput = fileOutput
						+ createGraphVizDiagramResourceAction(entity, descEntity);
				fileOutput = fileOutput + "\r\n";
				fileOutput = fileOutput + createGraphVizDiagramAttributes(entity);
				fileOutput = fileOutput + createGraphVizDiagramMethod(entity);
			}
			//List of Roles
			String descRole = "role";
			List roleList = this.sumlEval.getRoles(this.diagram);
			// All role nodes are declared in this first pass, before the second pass writes the
			// edges that refer to them.
			for (Object name : roleList) {
				String role = (String) name;
				fileOutput = fileOutput + "\r\n";
				fileOutput = fileOutput + descRole + role + "[label=\"{" + role
						+ " : Role}\"]";
			}
			for (Object name : roleList) {
				String role = (String) name;
				fileOutput = fileOutput + "\r\n";
				fileOutput = fileOutput
						+ createGraphVizDiagramRoleSuperRole(role, descRole);
				fileOutput = fileOutput + "\r\n";
				fileOutput = fileOutput
						+ createGraphVizDiagramRolePermission(role, descRole);
			}
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + "}";
			// The whole graph is written in this single call; nothing reaches the file before it.
			bw.write(fileOutput);
			bw.close();
			logger.info("SecUMLToACAspect: File" + nameFile + " generated.");
		} catch (Exception e) {
			logger.error("Error creating graphViz file " + e.getMessage());
		} finally {
			// Releases the file after a failure too; a second close does nothing.
			try {
				if (bw != null)
					bw.close();
			} catch (IOException e) {
				logger.error("Error closing graphViz file " + e.getMessage());
			}
		}
	}

	/**
	 * Emits a node for each association end of the entity and an edge from that end to the entity.
	 * For example, end "owner" of "Account" gives assocEndowner -> entityAccount.
	 */
	private String createGraphVizDiagramAssociationEnd(String entity,
			String descEntity) throws Exception {
		List attrList = this.sumlEval.getEntityAssociationEnds(this.diagram, entity);
		String descAssocEnd = "assocEnd";
		String fileOutput = "";
		for (Object name : attrList) {
			String assocEnd = (String) name;
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descAssocEnd + assocEnd + "[label=\""
					+ assocEnd + " : AssociationEnd\"]";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"EntityAssociationEnd\", headlabel=\"\", taillabel=\"\", color=cadetblue];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descAssocEnd + assocEnd + " -> " + descEntity
					+ entity;
		}
		return fileOutput;
	}

	/**
	 * The edge runs from subrole to super role. For example, "Clerk" under "Staff" gives roleClerk
	 * -> roleStaff, with the tail labelled "subrole".
	 */
	private String createGraphVizDiagramRoleSuperRole(String role, String descRole)
			throws Exception {
		List roleList = this.sumlEval.getRoleSuperRole(this.diagram, role);
		String fileOutput = "";
		for (Object name : roleList) {
			String superRole = (String) name;
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"RoleHierarchy\", headlabel=\"\", taillabel=\"subrole\", color=red];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descRole + role + " -> " + descRole + superRole;
		}
		return fileOutput;
	}

	/**
	 * The edge target uses the literal "entity" prefix, which must match descEntity in the caller.
	 * Each attribute's actions are then attached with the "attr" prefix.
	 */
	private String createGraphVizDiagramAttributes(String entity) throws Exception {
		List attrList = this.sumlEval.getEntityAttributes(this.diagram, entity);
		String descAttr = "attr";
		String fileOutput = "";
		for (Object name : attrList) {
			String attr = (String) name;
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descAttr + attr + "[label=\"" + attr
					+ " : Attribute\"]";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"EntityAttribute\", headlabel=\"\", taillabel=\"\", color=yellow];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descAttr + attr + " -> " + "entity" + entity;
			fileOutput = fileOutput + createGraphVizDiagramResourceAction(attr, descAttr);
		}
		return fileOutput;
	}

	/**
	 * isQuery is looked up by diagram and method name, not by entity, and is shown as the second
	 * record field.
	 */
	private String createGraphVizDiagramMethod(String entity) throws Exception {
		List methodList = this.sumlEval.getEntityMethods(this.diagram, entity);
		String descMethod = "method";
		String fileOutput = "";
		for (Object name : methodList) {
			String method = (String) name;
			boolean isQuery = this.sumlEval.getMethodIsQuery(this.diagram, method);
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descMethod + method + "[label=\"{" + method
					+ " : Method | isQuery : " + Boolean.toString(isQuery) + "}\"]";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"EntityMethod\", headlabel=\"\", taillabel=\"\", color=maroon];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descMethod + method + " -> " + "entity" + entity;
			fileOutput = fileOutput + createGraphVizDiagramResourceAction(method, descMethod);
		}
		return fileOutput;
	}

	/**
	 * Serves entities, attributes and methods alike; descResource picks the prefix of the target
	 * node. For each action it writes the action node, its permissions, the edge from action to
	 * resource, and its composite actions. An action name returned for two resources maps to one
	 * actionX node with edges to both.
	 */
	private String createGraphVizDiagramResourceAction(String resource,
			String descResource) throws Exception {
		String descAction = "action";
		String fileOutput = "";
		List actionList = this.sumlEval.getResourceActions(this.diagram, resource);
		Iterator iterator = actionList.iterator();
		while (iterator.hasNext()) {
			String action = (String) iterator.next();
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descAction + action + "[label=\"" + action
					+ " : Action\"]";
			fileOutput = fileOutput
					+ createGraphVizDiagramActionPermission(action, descAction);
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"ResourceAssignment\", headlabel=\"\", taillabel=\"\", color=blue];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descAction + action + " -> " + descResource
					+ resource;
			fileOutput = fileOutput
					+ createGraphVizDiagramActionCompositeAction(action, descAction);
		}
		return fileOutput;
	}

	/**
	 * Each composite action gives an edge from the action to that composite, with the tail
	 * labelled "subordinatedAction".
	 */
	private String createGraphVizDiagramActionCompositeAction(String action,
			String descAction) throws Exception {
		String fileOutput = "";
		List compActionList = this.sumlEval.getActionCompositeAction(this.diagram,
				action);
		for (Object name : compActionList) {
			String compAction = (String) name;
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"ActionHierarchy\", headlabel=\"\", taillabel=\"subordinatedAction\", color=green];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descAction + action + " -> " + descAction
					+ compAction;
		}
		return fileOutput;
	}

	/**
	 * Declares each permission node and links it to the action, for example permissionRead ->
	 * actionView.
	 */
	private String createGraphVizDiagramActionPermission(String action,
			String descAction) throws Exception {
		String descPermission = "permission";
		String fileOutput = "";
		List permissionList = this.sumlEval.getPermissionFromAction(this.diagram,
				action);
		for (Object name : permissionList) {
			String permission = (String) name;
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descPermission + permission + "[label=\""
					+ permission + " : Permission\"]";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"ActionAssignment\", headlabel=\"\", taillabel=\"\", color=gray];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descPermission + permission + " -> " + descAction
					+ action;
		}
		return fileOutput;
	}

	/**
	 * Only edges are written here, with no permission node declarations. Permission nodes get
	 * their labels in createGraphVizDiagramActionPermission, which runs earlier in the entity
	 * section. A permission that never appears there becomes a plain record node labelled with its
	 * ID.
	 */
	private String createGraphVizDiagramRolePermission(String role, String descRole)
			throws Exception {
		List permissionList = this.sumlEval.getPermissionFromRole(this.diagram, role);
		String fileOutput = "";
		String descPermission = "permission";
		for (Object name : permissionList) {
			String permission = (String) name;

			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput
					+ "edge [label=\"PermissionAssignment\", headlabel=\"\", taillabel=\"\", color=orange];";
			fileOutput = fileOutput + "\r\n";
			fileOutput = fileOutput + descRole + role + " -> " + descPermission
					+ permission;
		}
		return fileOutput;
	}

}
