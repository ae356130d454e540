/*
 * Adapts the SUMLEval contract to an XESSCompUMLAAC engine. Each getter builds a textual query
 * from an element id plus a navigation or operation, such as id.name, id.hasmethod->asSet() or
 * Role.allInstances(), sends it through iess.query and cleans the returned text. Each insert or
 * grant call forwards its arguments to the matching iess insert operation and turns a false result
 * into an Exception. Collection replies pass through splitSet, which parses the engine's Set{...}
 * text into a list, and scalar replies pass through treatString, which strips single quotes. All
 * reads and writes share the one iess instance, and none of the methods reads its diagram
 * argument.
 */
package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.ocl.JFrmOclQuery;
import br.uff.mda.xess.XESSCompUMLAAC;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of SUMLEval for IESS database
 *
 */
public class SUMLEvalESS extends SUMLEval {
	
	final Logger logger = LoggerFactory.getLogger(SUMLEvalESS.class);

	protected static String ALLATTRIBUTES = "allAttributes";

	/**
	 * Engine instance created with this object; every query and insert in this class goes through
	 * it, so all calls read and write through the same instance.
	 */
	XESSCompUMLAAC iess = new XESSCompUMLAAC();

	/**
	 * The iess field initializer has already run when this body executes, so the constructor only
	 * logs.
	 */
	public SUMLEvalESS() throws Exception {
		logger.info("IESS instantiated");	
	}

	/**
	 * Ignores objectdiagram and delegates to iess.checkInvariantsAllSecUMLCompUML; any exception
	 * it throws reaches the caller unchanged.
	 */
	@Override
	public void checkInvariantsSecUMLCompUML(String objectdiagram) throws Exception {	
		iess.checkInvariantsAllSecUMLCompUML();
	}

	/**
	 * Ignores objectdiagram and delegates to iess.checkInvariantsOnlySecUMLCompUMLAAC; exceptions
	 * propagate unchanged.
	 */
	@Override
	public void checkInvariantsAAC(String objectdiagram) throws Exception {		
		iess.checkInvariantsOnlySecUMLCompUMLAAC();
	}

	/**
	 * The diagram argument is ignored: iess is always asked for a diagram named SecUMLDiagram. A
	 * false result becomes an Exception, and success returns an empty string.
	 */
	@Override
	public String createSecurityDiagram(String diagram) throws Exception {
		if(iess.createSecurityDiagram("SecUMLDiagram") == false) throw new Exception("Error creating SecUMLDiagram");
		logger.info("SecUMLDiagram created with IESS");
		return "";

	}

	/**
	 * Queries assocend.name, trims the reply and strips single quotes, e.g. a reply of " 'owner' "
	 * yields owner. Any failure is rethrown as a new Exception that names only the association
	 * end.
	 */
	@Override
	public String getAssociationEndName(String diagram, String assocend) throws Exception {
		try{
			String query = assocend + "." + "name";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getAssociationEndName(" + assocend + ") = " + ret);
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Association End " + assocend + " name");}
	}

	/**
	 * Same path as getAssociationEndName, using the type property instead of name.
	 */
	@Override
	public String getAssociationEndType(String diagram, String assocend) throws Exception {
		try{
			String query = assocend + "." + "type";
			String ret = iess.query(query);
			ret = ret.trim();	
			logger.debug("getAssociationEndType(" + assocend + ") = " + ret);
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Association End " + assocend + " type");}
	}

	/**
	 * Treats the end as single-valued only when both bounds, after trimming and quote removal, are
	 * exactly the text "1". So 1..1 gives false, while 0..1, 1..* and 0..* all give true. The
	 * bounds are compared as strings, not as numbers.
	 */
	@Override
	public boolean getAssociationEndIsList(String diagram, String assocend) throws Exception {
		try{

			String queryMultLower = assocend + ".multiplicityLower";
			String resultMultLower = iess.query(queryMultLower);
			resultMultLower = resultMultLower.trim();					
			String queryMultUpper = assocend + ".multiplicityUpper";
			String resultMultUpper = iess.query(queryMultUpper);
			resultMultUpper = resultMultUpper.trim();
			resultMultLower = treatString(resultMultLower);
			resultMultUpper = treatString(resultMultUpper);

			boolean result = true;
			if( resultMultLower.equals("1") && resultMultLower.equals(resultMultUpper) ){
				result = false;
			}

			logger.debug("getAssociationEndIsList(" + assocend + ") = " + result + " (multLower:" + resultMultLower + ", multUpper:" + resultMultUpper);

			return result;
		}
		catch (Exception e) {throw new Exception("Error getting Association End " + assocend + " isList");}
	}

	/**
	 * Calls the associationEndReadConstraints() operation on the end. splitSet turns the Set{...}
	 * reply into ids, and the TreeSet sorts them in String order and drops duplicates, e.g.
	 * Set{c2, c1, c1} becomes [c1, c2]. A reply without the set keyword or correctly placed braces
	 * makes splitSet throw, and that is rethrown with a generic message.
	 */
	@Override
	public Set getAssociationEndReadConstraints(String diagram,
			String associationend) throws Exception {
		try{
			String query = associationend + "." + "associationEndReadConstraints" + "()";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getAssociationEndReadConstraints(" + associationend + ") = " + ret);
			
			return new TreeSet(splitSet(ret)); 
		}
		catch (Exception e) {throw new Exception("Error getting AssociationEnd " + associationend + " read constraints");}
	}

	/**
	 * Same parsing as the read variant, against the associationEndWriteConstraints() operation.
	 */
	@Override
	public Set getAssociationEndWriteConstraints(String diagram,
			String associationend) throws Exception {
		try{
			String query = associationend + "." + "associationEndWriteConstraints" + "()";
			String ret = iess.query(query);
			ret = ret.trim();			
			logger.debug("getAssociationEndWriteConstraints(" + associationend + ") = " + ret);

			return new TreeSet(splitSet(ret)); 
		}
		catch (Exception e) {throw new Exception("Error getting AssociationEnd " + associationend + " write constraints");}
	}

	/**
	 * Reads the resconstructormethod property and strips quotes before trimming, the reverse of
	 * most getters here; for a single-token reply the result is the same.
	 */
	@Override
	public String getEntityConstructorMethod(String diagram, String entityid)	throws Exception {
		try{
			String query = entityid + "." + "resconstructormethod";
			String ret = iess.query(query);
			ret = treatString(ret);
			
			logger.debug("getEntityConstructor(" + entityid + ") = " + ret);
			
			return ret.trim();
		}
		catch (Exception e) {throw new Exception("Error getting constructors from entity " + entityid);}
	}

	/**
	 * Calls createConstraints() on the entity and returns the constraint ids as a sorted,
	 * duplicate-free set parsed by splitSet.
	 */
	@Override
	public Set getEntityCreateConstraint(String diagramID, String entityID)	throws Exception {
		try{
			String query = entityID + "." + "createConstraints" + "()";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getEntityCreateConstraint(" + entityID + ") = " + ret);
			
			return new TreeSet(splitSet(ret));
		}
		catch (Exception e) {throw new Exception("Error getting Entity " + entityID + " create constraints");}
	}

	/**
	 * Queries attribute.name and returns it trimmed and without single quotes; failures are
	 * rethrown naming the attribute.
	 */
	@Override
	public String getAttributeName(String diagram, String attribute) throws Exception {
		try{		
			String query = attribute + "." + "name";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getAttributeName(" + attribute + ") = " + ret);
			
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Attribute " + attribute + " name");}
	}

	/**
	 * Builds the attribute id by concatenating entity and attribute with no separator, e.g. entity
	 * E1 and attribute A2 give the query E1A2.name. The other three-argument overloads below form
	 * their ids the same way.
	 */
	@Override
	public String getAttributeName(String diagram, String entity,
			String attribute) throws Exception {
		return getAttributeName(diagram,entity+attribute);
	}


	/**
	 * The readConstraints() reply is parsed by splitSet into a sorted TreeSet; a malformed reply
	 * is rethrown with a message naming the attribute.
	 */
	@Override
	public Set getAttributeReadConstraints(String diagram,
			String attribute) throws Exception {
		try{
			String query = attribute + "." + "readConstraints" + "()";
			String ret = iess.query(query);
			ret = ret.trim();			
			logger.debug("getAttributeReadConstraints(" + attribute + ") = " + ret);

			return new TreeSet(splitSet(ret));
		}
		catch (Exception e) {throw new Exception("Error getting Attribute " + attribute + " read constraints");}

	}

	@Override
	public Set getAttributeReadConstraints(String diagram, String entity,	String attribute) throws Exception {
		return getAttributeReadConstraints(diagram,entity+attribute);
	}

	/**
	 * Same path as getAttributeName, using the type property.
	 */
	@Override
	public String getAttributeType(String diagram, String attribute) throws Exception {
		try{
			String query = attribute + "." + "type";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getAttributeType(" + attribute + ") = " + ret);
			
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Attribute " + attribute + " type");}
	}

	@Override
	public String getAttributeType(String diagram, String entity,
			String attribute) throws Exception {
		return getAttributeType(diagram,entity+attribute);
	}



	/**
	 * Mirror of getAttributeReadConstraints against writeConstraints(), giving a sorted,
	 * duplicate-free set of constraint ids.
	 */
	@Override
	public Set getAttributeWriteConstraints(String diagram, String attribute) throws Exception {
		try{		
			String query = attribute + "." + "writeConstraints" + "()";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getAttributeWriteConstraints(" + attribute + ") = " + ret);
			
			return new TreeSet(splitSet(ret));
		}
		catch (Exception e) {throw new Exception("Error getting Attribute " + attribute + " write constraints");}
	}

	@Override
	public Set getAttributeWriteConstraints(String diagram, String entity,	String attribute) throws Exception {
		return getAttributeWriteConstraints(diagram,entity+attribute);
	}

	/**
	 * Authorization bodies go through treatStringAuthConstraint instead of treatString, so single
	 * quotes become double quotes rather than disappearing. For example, self.name = 'x' comes
	 * back as self.name = "x", and the string literals in the constraint text keep their
	 * delimiters.
	 */
	@Override
	public String getAuthorizationBody(String diagram, String constraint) throws Exception {
		try{		
			String query = constraint + "." + "body";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getAuthorizationBody(" + constraint + ") = " + ret);

			return treatStringAuthConstraint(ret);
		}
		catch (Exception e) {throw new Exception("Error getting authorization constraint " + constraint + " body.");}
	}

	/**
	 * Lists every Entity instance id in the order splitSet finds them. There is no try block, so a
	 * query or splitSet exception reaches the caller unchanged. The reply is not trimmed here, but
	 * splitSet trims before checking the braces.
	 */
	@Override
	public List<String> getEntities(String diagram) throws Exception {
		String pesquisa = "Entity.allInstances()";
		String retorno = iess.query(pesquisa);
		logger.debug("getEntities() = " + retorno);

		List<String> listaEntidades = splitSet(retorno);

		return listaEntidades;		
	}

	/**
	 * Navigates hasattribute and applies ->asSet(), so the reply is a set, which is the form
	 * splitSet requires. Errors propagate unwrapped, as in getEntities.
	 */
	@Override
	public List getEntityAttributes(String diagram, String entityId) throws Exception {
		String pesquisa = entityId + "." + "hasattribute" + "->asSet()";
		String retorno = iess.query(pesquisa);
		retorno = retorno.trim();
		logger.debug("getEntityAttributes(" + entityId + ") = " + retorno);

		List<String> listAtrtributes = splitSet(retorno);

		return listAtrtributes;		
	}

	/**
	 * Same as getEntityAttributes but over hasmethod, returning the method ids of the entity.
	 */
	@Override
	public List getEntityMethods(String diagram, String entityId) throws Exception {
		String query = entityId + "." + "hasmethod" + "->asSet()";
		String ret = iess.query(query);
		ret = ret.trim();
		logger.debug("getEntityMethods(" + entityId + ") =" + ret);
		
		List<String> listMethods = splitSet(ret);

		return listMethods;
	}

	/**
	 * Removes single quotes twice, once directly and again in treatString, so the result is the
	 * bare, trimmed name.
	 */
	@Override
	public String getEntityName(String diagram, String entityId)
			throws Exception {
		try{
			String query = entityId + "." + "name";
			String ret = iess.query(query);
			ret = ret.trim();
			ret= ret.replace("'", "");
			logger.debug("getEntityName(" + entityId + ") = " + ret);
			
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Entity " + entityId + " name");}
	}



	/**
	 * Filters hasmethod with a select on isQuery = false. Quotes are stripped from the whole reply
	 * before splitSet, so the returned ids carry none. getEntityQueryMethods below is identical
	 * except that it selects isQuery = true.
	 */
	@Override
	public List getEntityNonQueryMethods(String diagram, String entityID) throws Exception {
		try{
			String query = entityID + "." + "hasmethod" + "->select(m|m.isQuery = false)";
			String ret = iess.query(query);
			ret = ret.trim();
			ret=ret.replace("'", "");
			logger.debug("getEntityNonQueryMethods(" + entityID + ") = " + ret);
			
			List<String> listQueryMethods = splitSet(ret);

			return listQueryMethods;
		}
		catch (Exception e) {throw new Exception("Error getting Entity " + entityID + " non query methods.");}
	}

	@Override
	public List getEntityQueryMethods(String diagram, String entityID) throws Exception {
		try{	
			String query = entityID + "." + "hasmethod" + "->select(m|m.isQuery = true)";
			String ret = iess.query(query);
			ret = ret.trim();
			ret=ret.replace("'", "");			
			logger.debug("getEntityQueryMethods(" + entityID + ") = " + ret);

			List<String> listQueryMethods = splitSet(ret);

			return listQueryMethods;
		}
		catch (Exception e) {throw new Exception("Error getting Entity " + entityID + " query methods.");}
	}

	/**
	 * Strips quotes from the whole reply before splitSet, so the constraint ids come back unquoted
	 * and sorted in the TreeSet.
	 */
	@Override
	public Set getMethodConstraints(String diagramID, String methodID) throws Exception {
		try{
			String query = methodID + "." + "methodConstraints" + "()";
			String ret = iess.query(query);
			ret = ret.trim();									
			logger.debug("getMethodConstraints(" + methodID + ") = " + ret);
			ret = treatString(ret);
			
			return new TreeSet(splitSet(ret));
		}
		catch (Exception e) {throw new Exception("Error getting Method " + methodID + " constraints");}
	}

	@Override
	public Set getMethodConstraints(String diagram, String entity, String method) throws Exception {
		return getMethodConstraints(diagram,entity+method);
	}

	/**
	 * Returns true whenever the cleaned reply contains true in any letter case, e.g. "True" or
	 * "true". Every other reply, including an empty one, gives false rather than an error.
	 */
	@Override
	public boolean getMethodIsQuery(String diagramID, String methodID) throws Exception {
		try{
			String query = methodID + "." + "isQuery";		
			String ret = iess.query(query);
			ret = ret.trim();												
			logger.debug("getMethodIsQuery(" + methodID + ") = " + ret);
			ret = treatString(ret);
			
			if(ret.toLowerCase().contains("True".toLowerCase())) return true;
			else return false;
		}
		catch (Exception e) {throw new Exception("Error getting Method " + methodID + " isquery");}
	}

	/**
	 * Queries methodID.name and returns it trimmed and unquoted; failures are rethrown naming the
	 * method.
	 */
	@Override
	public String getMethodName(String diagramID, String methodID)
			throws Exception {
		try{
			String query = methodID + "." + "name";
			String ret = iess.query(query);
			ret = ret.trim();									
			logger.debug("getMethodName(" + methodID + ") = " + ret);
			
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Method " + methodID + " name");}
	}

	@Override
	public String getMethodName(String diagram, String entity, String method) throws Exception {
		return getMethodName(diagram,entity+method);
	}

	/**
	 * Treat and remove extra characters from string to avoid problems.
	 * @param str string to be treated.
	 * @return the string without extra characters.
	 */
	private String treatStringAuthConstraint(String str){
		// Replaces every single quote with a double quote and then trims; unlike treatString, no
		// characters are removed.
		str=str.replace("'", "\"");
		str=str.trim();
		return str;	
	}	
	/**
	 * Treat and remove extra characters from string to avoid problems.
	 * @param str string to be treated.
	 * @return the string without extra characters.
	 */
	private String treatString(String str){
		// Drops every single quote wherever it occurs, then trims, e.g. " 'Person' " gives Person.
		str=str.replace("'", "");
		str=str.trim();
		return str;
	}


	/**
	 * Returns the raw parameters text with quotes stripped and trimmed, e.g. "int a, String b".
	 * getMethodParametersTypes and getParameterWithoutTypes split this same text.
	 */
	@Override
	public String getMethodParameters(String diagram, String methodID) throws Exception {
		try{
			String query = methodID + "." + "parameters";
			String ret = iess.query(query);
			ret = treatString(ret);
			
			logger.debug("getMethodParameters(" + methodID + ") = " + ret);
			
			return ret;
		}
		catch (Exception e) {throw new Exception("Error getting method parameters from method " + methodID );}
	}

	@Override
	public String getMethodParameters(String diagram, String entity, String method) throws Exception {
		return getMethodParameters(diagram,entity+method);
	}

	/**
	 * Get method parameteres types, separeted by comma. (Format "type, type, type, ...")
	 */
	@Override
	public String getMethodParametersTypes(String diagram, String methodID) throws Exception {
		// Each comma-separated parameter must be exactly "type name" joined by a single space, so
		// "int a, String b" yields "int, String". A parameter with no name, or with two spaces
		// such as "int  a", splits into a token count other than 2 and raises an Exception. Query
		// failures are not wrapped in this method.
		String ret = iess.query(methodID + "." + "parameters");
		ret = treatString(ret);
		logger.debug("getMethodParametersTypes(" + methodID + ") = " + ret);
				

		// An empty reply means no parameters. Without this return, split would produce one empty
		// piece that fails the two-token check.
		if(ret.length() == 0) return ret;

		String[] aux = ret.split(",");
		ret = "";
		for(int i=0;i<aux.length;i++){
			String[] aux2 = aux[i].trim().split(" ");				
			if(aux2.length != 2) throw new Exception("Error getting method "+methodID+" parameters");
			ret += aux2[0];
			if(i != aux.length-1) ret += ", ";
		}	
		return ret;		
	}



	/**
	 * Navigates subrole, strips quotes and lets splitSet yield the sub-role ids. getRoleSuperRole
	 * and getRoleSuperRolePlus follow the same path with superrole and superrolePlus().
	 */
	@Override
	public List getRoleSubRole(String diagram, String roleID) throws Exception {
		try{
			String query = roleID + ".subrole";
			String ret = iess.query(query);
			ret = treatString(ret);
			
			logger.debug("getRoleSubRole(" + roleID + ") = " + ret);
			
			return splitSet(ret);
		}
		catch (Exception e) {throw new Exception("Error getting method subrole from role " + roleID);}
	}

	@Override
	public List getRoleSuperRole(String diagram,String roleID) throws Exception {
		try{
			String query = roleID + ".superrole";
			String ret = iess.query(query);
			ret = treatString(ret);
			
			logger.debug("getRoleSuperRole(" + roleID + ") = " + ret);
			
			return splitSet(ret);
		}
		catch (Exception e) {throw new Exception("Error getting method superrole from role " + roleID);}			
	}


	@Override
	public List getRoleSuperRolePlus(String diagram,String roleID) throws Exception {
		try{
			String query = roleID + ".superrolePlus()";
			String ret = iess.query(query);
			ret = treatString(ret);
			
			logger.debug("getRoleSuperRolePlus(" + roleID + ") = " + ret);
			
			return splitSet(ret);
		}
		catch (Exception e) {throw new Exception("Error getting method superroleplus from role " + roleID);}			
	}

	@Override
	public String getMethodParametersTypes(String diagram, String entity, String method) throws Exception {
		return getMethodParametersTypes(diagram,entity+method);
	}

	/**
	 * Quotes are removed and the text trimmed both here and inside treatString, so the returned
	 * type has no quotes or outer whitespace.
	 */
	@Override
	public String getMethodType(String diagram, String methodID)
			throws Exception {
		try{	
			String query = methodID + "." + "type";
			String ret = iess.query(query);
			ret = ret.replace("'", "");	
			ret = ret.trim();									
			logger.debug("getMethodType(" + methodID + ") = " + ret);
			
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Method " + methodID + " type");}
	}

	@Override
	public String getMethodType(String diagram, String entity, String method) throws Exception {
		return getMethodType(diagram,entity+method);
	}

	/**
	 * Makes two round trips: associationendof gives the owning entity id, which is trimmed and
	 * used as the prefix of a second name query. That id is not quote-stripped, so it is passed on
	 * as the engine returned it. getNameEntityWhoHasAttribute and getNameEntityWhoHasMethod do the
	 * same through attributeof and methodof.
	 */
	@Override
	public String getNameEntityWhoHasAssociationEnd(String diagram, String associationEnd) throws Exception {
		try{
			String query = associationEnd + ".associationendof";
			String ret = iess.query(query);
			String entID=ret.trim();

			query = entID + "." + "name";
			ret = iess.query(query);
			ret = ret.trim();									
			logger.debug("getNameEntityWhoHasAssociationEnd(" + associationEnd + ") = " + ret);
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Entity which has associationend " + associationEnd);}
	}

	@Override
	public String getNameEntityWhoHasAttribute(String diagram, String attribute) throws Exception {
		try{
			String query = attribute + ".attributeof";
			String entID = iess.query(query);
			entID = entID.trim();

			query = entID + "." + "name";
			String ret = iess.query(query);
			ret = ret.trim();									
			logger.debug("getNameEntityWhoHasAttribute(" + attribute + ") = " + ret);
			
			return treatString(ret);
		}
		catch (Exception e) { throw new Exception("Error getting Entity which has attribute " + attribute);}
	}

	@Override
	public String getNameEntityWhoHasMethod(String diagram, String method)	throws Exception {
		try{
			String query = method + ".methodof";
			String entID = iess.query(query);
			entID = entID.trim();

			query = entID + "." + "name";
			String ret = iess.query(query);
			ret = ret.trim();									
			logger.debug("getNameEntityWhoHasMethod(" + method + ") = " + ret);
			
			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Entity which has method " + method);}
	}

	/**
	 * Mirror of getMethodParametersTypes that keeps the second token of each parameter, so "int a,
	 * String b" yields "a, b". The same empty-list and two-token rules apply.
	 */
	@Override
	public String getParameterWithoutTypes(String diagram,String methodID) throws Exception {
		String ret = iess.query(methodID + "." + "parameters");
		ret = treatString(ret);
		logger.debug("getParameterWithoutTypes(" + methodID + ") = " + ret);
				

		if(ret.length() == 0) return ret;

		String[] aux = ret.split(",");
		ret = "";
		for(int i=0;i<aux.length;i++){
			String[] aux2 = aux[i].trim().split(" ");				
			if(aux2.length != 2) throw new Exception("Error getting method "+methodID+" parameters");
			ret += aux2[1];
			if(i != aux.length-1) ret += ", ";
		}	
		return ret;	
	}

	@Override
	public String getParameterWithoutTypes(String diagram, String entity, String method) throws Exception {
		return getParameterWithoutTypes(diagram,entity+method);
	}

	/**
	 * The isassigned reply is parsed by splitSet without quote removal; the wrapping message
	 * appends the original exception text.
	 */
	@Override
	public List getPermissionFromAction(String diagram, String action) throws Exception {
		try{
			String query = action + ".isassigned";
			String ret = iess.query(query);
			ret = ret.trim();
			logger.debug("getPermissionFromAction(" + action + ") = " + ret);
			
			return splitSet(ret);
		}
		catch (Exception e) { throw new Exception("Error getting Permission from Action " + action + " : " + e.getMessage());}
	}

	/**
	 * isconstraintby is treated as a single id, cleaned with treatString rather than parsed as a
	 * set.
	 */
	@Override
	public String getPermissionFromAuthorizationConstraint(String diagram, String auth) throws Exception {
		try{		
			String query = auth + ".isconstraintby";
			String ret = iess.query(query);
			ret = ret.trim();									
			logger.debug("getPermissionFromAuthorizationConstraint(" + auth + ") = " + ret);

			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Permission from AuthorizationConstraint " + auth + " : " + e.getMessage());}
	}



	/**
	 * The action navigation is parsed as a set of action ids, and the error message appends the
	 * original exception text.
	 */
	@Override
	public List getResourceActions(String diagram,String resource) throws Exception {
		try{
			String query = resource + ".action";
			String ret = iess.query(query);
			ret = ret.trim();						
			logger.debug("getResourceActions(" + resource + ") = " + ret);
			
			return splitSet(ret);
		}
		catch (Exception e) { throw new Exception("Error getting Actions from Resource " + resource + " : " + e.getMessage());}
	}

	/**
	 * Returns the single role id reached through givesaccess, with quotes stripped.
	 */
	@Override
	public String getRoleFromPermission(String diagram, String permission) throws Exception {
		try{		
			String query = permission + ".givesaccess";
			String ret = iess.query(query);
			ret = ret.trim();					
			logger.debug("getRoleFromPermission(" + permission + ") = " + ret);

			return treatString(ret);
		}
		catch (Exception e) {throw new Exception("Error getting Role from Permission " + permission + " : " + e.getMessage());}
	}

	/**
	 * Returns all Role instance ids. Any failure, including a malformed reply, is rethrown with
	 * the original message appended.
	 */
	@Override
	public List getRoles(String diagram) throws Exception {
		try{
			String query = "Role.allInstances()";		
			String ret = iess.query(query);
			ret = ret.trim();									
			logger.debug("getRoles() = " + ret);

			return splitSet(ret);
		}
		catch (Exception e) { throw new Exception("Error getting Roles : " + e.getMessage());}
	}

	/**
	 * The haspermission navigation is parsed by splitSet into the role's permission ids.
	 */
	@Override
	public List getPermissionFromRole(String diagram, String role) throws Exception {
		try{
			String query = role + "." + "haspermission";
			String ret = iess.query(query);
			ret = ret.trim();							
			logger.debug("getPermissionFromRole(" + role + ") = " + ret);
			
			return splitSet(ret);
		}
		catch (Exception e) { throw new Exception("Error getting Permissions from Role " + role + " : " + e.getMessage());}
	}

	/**
	 * Navigates two steps in one query, constrains and then givesaccess, to go from an
	 * authorization constraint to the role reached through it.
	 */
	@Override
	public String getAuthRoleId(String diagram, String auth) throws Exception {
		try{
			String query = auth + ".constrains" + "." + "givesaccess";
			String ret = iess.query(query);
			ret = ret.trim();		
			logger.debug("getAuthRoleId(" + auth + ") = " + ret);

			return treatString(ret);
		}
		catch (Exception e) { throw new Exception("Error getting Role Name from authorization " + auth);}
	}

	/**
	 * Queries roleId.name and returns it trimmed and unquoted.
	 */
	@Override
	public String getRoleName(String diagram, String roleId) throws Exception {
		try{
			String query = roleId + "." + "name";		
			String ret = iess.query(query);
			ret = ret.trim(); 
			logger.debug("getRoleName(" + roleId + ") = " + ret);
				
			return treatString(ret);
		}
		catch (Exception e) { throw new Exception("Error getting Role Name from Role ID " + roleId);}
	}

	/**
	 * Each grant method forwards to the matching iess insert call, returns an empty string on
	 * success and throws when iess reports false.
	 */
	@Override
	public String grantAtomicCreateAccess(String diagram, String entity, String permission) throws Exception {
		if(iess.insertAtomicCreate(entity, permission) == false) throw new Exception("Error creating atomic create access for entity " + entity);
		return "";
	}

	@Override
	public String grantAtomicDeleteAccess(String diagram, String entity, String permission) throws Exception {
		if(iess.insertAtomicDelete(entity, permission) == false) throw new Exception("Error creating atomic delete access for entity " + entity);
		return "";
	}

	/**
	 * Arguments are reordered for iess as entity, permission, method, whereas this signature takes
	 * method before permission. The read and update grants below reorder their attribute the same
	 * way.
	 */
	@Override
	public String grantAtomicExecuteAccess(String diagram, String entity, String method, String permission) throws Exception {
		if(iess.insertAtomicExecute(entity, permission, method) == false) throw new Exception("Error creating atomic execute access for method " + method + " of entity " + entity);
		return "";
	}

	@Override
	public String grantAtomicReadAccess(String diagram, String entity,
			String attribute, String permission) throws Exception {
		if(iess.insertAtomicRead(entity, permission, attribute) == false) throw new Exception("Error creating atomic read access for attribute " + attribute + " of entity " + entity);
		return "";
	}

	@Override
	public String grantAtomicUpdateAccess(String diagram, String entity, String attribute, String permission) throws Exception {
		if(iess.insertAtomicUpdate(entity, permission, attribute) == false) throw new Exception("Error granting atomic update to attribute " + attribute + " of entity " + entity);
		return "";
	}	

	@Override
	public String grantAssociationEndFullAccess(String diagram, String entity,
			String associationend, String permission) throws Exception {
		if(iess.insertAssociationEndFullAccess(entity, permission, associationend) == false) throw new Exception("Error granting atomic full access to associationend " + associationend);
		return "";
	}

	@Override
	public String grantAttributeFullAccess(String diagram, String entity,
			String attribute, String permission) throws Exception {
		if(iess.insertAttributeFullAccess(entity, permission, attribute) == false) throw new Exception("Error granting atomic full access to attribute " + attribute + " of entity " + entity);
		return "";
	}

	@Override
	public String grantEntityFullAccess(String diagram, String entity, String permission) throws Exception {
		if(iess.insertEntityFullAccess(entity, permission) == false) throw new Exception("Error granting atomic full access to attribute " + entity);
		return "";
	}

	@Override
	public String grantEntityReadAccess(String diagram, String entity, String permission) throws Exception {
		if(iess.insertEntityRead(entity, permission) == false) throw new Exception("Error granting atomic full access to attribute " + entity);
		return "";
	}

	@Override
	public String grantEntityUpdateAccess(String diagram, String entity, String permission) throws Exception {
		if(iess.insertEntityUpdate(entity, permission) == false) throw new Exception("Error granting Entity Update to entity " + entity);
		return "";
	}

	/**
	 * Both ids are trimmed and embedded as role1.hasPowerfullRole(role2). The reply counts as true
	 * when it contains true in any case, so an empty or unexpected reply gives false.
	 */
	@Override
	public Boolean hasHigherRole(String diagram, String role1, String role2) throws Exception {
		String answer = iess.query(role1.trim()+".hasPowerfullRole(" + role2.trim() + ")");
		if(answer.toLowerCase().contains("True".toLowerCase())) return true;
		else return false;
	}

	/**
	 * Resolves each constraint to a role in two queries: constrains gives the permission, and
	 * givesaccess gives its role. The two roles are then compared with hasHigherRole, which trims
	 * them.
	 */
	@Override
	public Boolean hasHigherRoleFromConstraints(String diagram, String constraint1, String constraint2) throws Exception {
		String query, per2 ;
		query = constraint2 + ".constrains";
		per2 = iess.query(query);
		query = per2.trim() + "." + "givesaccess";
		String role2 = iess.query(query);

		String per1 ;
		query = constraint1.trim() + ".constrains";
		per1 = iess.query(query);
		query = per1.trim() + "." + "givesaccess";
		String role1 = iess.query(query);

		return hasHigherRole(diagram,role1, role2);
	}

	/**
	 * Opens the query window bound to the shared iess instance and blocks the calling thread,
	 * polling once per second, until the window is hidden. An interrupt is printed and the loop
	 * keeps waiting.
	 */
	@Override
	public void infinityQuery() {
		JFrmOclQuery jFrmOclQuery = new JFrmOclQuery(iess);
		jFrmOclQuery.setVisible(true);

		while(jFrmOclQuery.isVisible()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String insertAttribute(String diagram, String entityId, String attribute, String name, String type) throws Exception {
		if(iess.insertAttribute(entityId, attribute, name, type) == false) throw new Exception("Error creating the attribute " + attribute + " for entity " + entityId);
		return "";
	}

	@Override
	public String insertAuthConstraint(String diagram, String permission, String authId, String lang, String body) throws Exception {
		if(iess.insertAuthorizationConstraint(permission, lang, body) == false) throw new Exception("Error creating authorization constraing for permission " + permission);
		return "";
	}

	@Override
	public String insertEntity(String diagram, String entityId, String entityName) throws Exception {
		if(iess.insertEntity(entityId, entityName) == false) throw new Exception("Error creating the Entity " + entityName + "("+ entityId + ")");
		return "";
	}

	/**
	 * Chooses insertQuery or insertNonQuery from isQuery; a null isQuery throws
	 * NullPointerException when it is unboxed for the comparison. Both branches throw when iess
	 * returns false.
	 */
	@Override
	public String insertMethod(String diagram, String entityId,	String methodId, String name, String type, String parameters, Boolean isQuery) throws Exception {
		if(isQuery == true){
			boolean ret = iess.insertQuery(entityId, methodId, name, type, parameters);
			if(ret == false){
				throw new Exception("Error creating the Query Method " + methodId + " for entity " + entityId);
			}
		}
		else{
			boolean ret = iess.insertNonQuery(entityId, methodId, name, type, parameters);
			if(ret == false){
				throw new Exception("Error creating the Query Method " + methodId + " for entity " + entityId);
			}
		}
		return "";
	}

	@Override
	public String insertPermission(String diagram, String permissionId, String permissionName) throws Exception {
		if(iess.insertPermission(permissionId, permissionName) == false) throw new Exception("Error creating the permission " + permissionName + "(" + permissionId + ")" );

		return "";
	}

	/**
	 * iess receives the role id first and the permission id second, the reverse of this method's
	 * parameter order.
	 */
	@Override
	public String insertPermissionAssignment(String diagram, String permissionId,	String roleId) throws Exception {
		if(iess.insertPermissionAssignment(roleId, permissionId) == false) throw new Exception("Error assigning permission " + permissionId + " to role " + roleId); 
		return "";
	}

	@Override
	public String insertRole(String diagram, String roleId, String roleName) throws Exception {
		if(iess.insertRole(roleId, roleName) == false) throw new Exception("Error creating Role: " + roleName + "(" + roleId + ")");
		return "";
	}

	/**
	 * Passes the sub-role first and the super-role second, the same order as the parameters.
	 */
	@Override
	public String insertRoleHierarchy(String diagram, String subRoleId,	String superRoleId) throws Exception {
		if(iess.insertSubRole(subRoleId, superRoleId) == false) throw new Exception("Error creating RoleHierarchy: " + subRoleId + " -> " + superRoleId);
		return "";
	}

	@Override
	public String insertUser(String diagram, String userName) throws Exception {
		return "";
	}

	@Override
	public String insertUserAssignment(String diagram, String userId, String roleId) throws Exception {
		return null;
	}

	/**
	 * Parses the engine's set text into element ids. The text must contain set in any letter case,
	 * so Set{...} and OrderedSet{...} pass while Sequence{...} does not. After trimming, the first
	 * } must be the last character and { must come before it, so nested braces such as Set{Set{a}}
	 * are rejected. Elements are split on commas and trimmed, and blanks and the literal null are
	 * dropped: "Set{a, b , null}" gives [a, b] and "Set{}" gives an empty list, in order of
	 * appearance.
	 */
	private ArrayList<String> splitSet(String setStr) throws Exception{
		//Conferir se é um Set
		if(setStr.toLowerCase().contains("set") == false) throw new Exception("Error creating set list. (Set keyword not found)");
		
		//Remover espaços em branco antes e depois,
		setStr = setStr.trim();
		//Conferir se há {} e se está corretamente posicionado.
		int indexChaveAbre = setStr.indexOf('{');
		int indexChaveFecha = setStr.indexOf('}');
		if((indexChaveFecha != (setStr.length()-1))  || indexChaveAbre >= indexChaveFecha ){
			throw new Exception("Error creating set list. (Set syntax error)");
		}
		String setContent = setStr.substring(indexChaveAbre+1, indexChaveFecha);
		String[] arraySetContent;		
		arraySetContent = setContent.split(",");

		//remover espaços em branco antes e depois, ignorando vazios e null
		ArrayList<String> listContent = new ArrayList<String>();
		for(String str : arraySetContent){
			str = str.trim();
			if(str.length() > 0 && str.toLowerCase().equals("null") == false) listContent.add(str);
		}		
		return listContent;
	}

	/**
	 * The ACRes*, ACAspect, ACPointcut and advice inserts from here on each forward their ids to
	 * the same-named iess operation and throw when it returns false; unlike the grant and entity
	 * inserts above, they return nothing.
	 */
	@Override
	public void insertACResAssociationEndGetMethod(String resClassId, String associationEndId, String resAssociationEndGetMethodId) throws Exception {
		if(iess.insertACResAssociationEndGetMethod(resClassId, associationEndId, resAssociationEndGetMethodId) == false) throw new Exception("Error creating ACResAssociationEndGetMethod " + resAssociationEndGetMethodId );
	}

	@Override
	public void insertACResAssociationEndSetMethod(String resClassId, String associationEndId, String resAssociationEndSetMethodId) throws Exception {
		if(iess.insertACResAssociationEndSetMethod(resClassId, associationEndId, resAssociationEndSetMethodId) == false) throw new Exception("Error creating ACResAssociationEndGetMethod " + resAssociationEndSetMethodId );		
	}

	@Override
	public void insertACAspect(String diagramId, String entityId, String resClassId,	String aspectId) throws Exception {
		if(iess.insertACAspect(entityId, resClassId, aspectId) == false) throw new Exception("Error creating ACAspect " + aspectId );		
	}

	@Override
	public void insertACResClass(String diagramId, String entityId,	String resClassId) throws Exception {
		if(iess.insertACResClass(entityId, resClassId) == false) throw new Exception("Error creating ResClass " + resClassId );		
	}

	@Override
	public void insertACResConstructorMethod(String diagramId, String resClassId, String entityId, String resConstructorMethodId) throws Exception {
		if(iess.insertACResConstructorMethod(resClassId, entityId, resConstructorMethodId) == false) throw new Exception("Error creating Constructor Method " + resConstructorMethodId );				
	}

	@Override
	public void insertACPointcut(String aspectId, String resMethodId,	String pointcutId) throws Exception {
		if(iess.insertACPointcut(aspectId, resMethodId, pointcutId) == false) throw new Exception("Error creating Pointcut " + pointcutId );				
	}

	@Override
	public void insertACResGetMethod(String resClassId, String attributeId, String resGetMethodId) throws Exception {
		if(iess.insertACResGetMethod(resClassId, attributeId, resGetMethodId) == false) throw new Exception("Error creating Pointcut " + resGetMethodId );			
	}

	@Override
	public void insertACResSetMethod(String resClassId, String attributeId, String resSetMethodId) throws Exception {
		if(iess.insertACResSetMethod(resClassId, attributeId, resSetMethodId) == false) throw new Exception("Error creating ResSetMethod " + resSetMethodId );				
	}

	@Override
	public void insertACResOperationMethod(String resClassId,	String methodId, String resOperationMethodId) throws Exception {
		if(iess.insertACResOperationMethod(resClassId, methodId, resOperationMethodId) == false) throw new Exception("Error creating ResOperationMethod " + resOperationMethodId );						
	}

	@Override
	public void insertACBeforeAdvice(String pointcutId, String beforeAdviceId) throws Exception {
		if(iess.insertACBeforeAdvice(pointcutId, beforeAdviceId) == false) throw new Exception("Error creating BeforeAdvice " + beforeAdviceId );										
	}

	@Override
	public void insertACBeforeAdviceAssignment(String authConstraintId,	String beforeAdviceId) throws Exception {
		if(iess.insertACBeforeAdviceAssignment(authConstraintId, beforeAdviceId) == false) throw new Exception("Error assigning AuthorizationConstraint " + authConstraintId + " to BeforeAdvice " + beforeAdviceId );										
	}

	@Override
	public void insertACResAssociationEnd(String resClassId, String associationEndId, String resAssociationEndId) throws Exception {
		if(iess.insertACResAssociationEnd(resClassId, associationEndId, resAssociationEndId) == false) throw new Exception("Error inserting ResAssociationEnd " + resAssociationEndId );										
	}

	@Override
	public void insertACResAttribute(String resClassId, String attributeId, String resAttributeId) throws Exception {
		if(iess.insertACResAttribute(resClassId, attributeId, resAttributeId) == false) throw new Exception("Error inserting ResAttribute " + resAttributeId );										
	}

	/**
	 * Passes both ends' roles and multiplicity bounds to iess as text, in signature order; the
	 * bounds are not checked here.
	 */
	@Override
	public void insertAssociation(String diagramId, String entity1, String role1,
			String multiplicityLower1, String multiplicityUpper1,
			String multiplicityLower2, String multiplicityUpper2, String role2,
			String entity2) throws Exception {
		if(iess.insertAssociation(entity1, role1, multiplicityLower1, multiplicityUpper1, multiplicityLower2, multiplicityUpper2, role2, entity2) == false)
			throw new Exception("Error inserting Association between " + entity1 + " and " + entity2);											
	}

	/**
	 * Strips quotes, then parses the compositeaction navigation with splitSet; failures are
	 * rethrown with a message naming the action.
	 */
	@Override
	public List getActionCompositeAction(String diagram, String action)
			throws Exception {
		try{
			String query = action + ".compositeaction";
			String ret = iess.query(query);
			ret=treatString(ret);
			logger.debug("getActionCompositeAction("+action+") = " + ret);
					
			return splitSet(ret);
		}
		catch (Exception e) { throw new Exception("Error getting composite action from action " + action);}
	}

	/**
	 * Same path with hasassociationend, giving the ids of the entity's association ends.
	 */
	@Override
	public List getEntityAssociationEnds(String diagram, String entityId)
			throws Exception {
		try{
			String query = entityId + ".hasassociationend";
			String ret = iess.query(query);
			ret=treatString(ret);
			logger.debug("getEntityAssociationEnds("+entityId+") = " + ret);
					
			return splitSet(ret);
		}
		catch (Exception e) { throw new Exception("Error getting composite action from action " + entityId);}
	}
}
