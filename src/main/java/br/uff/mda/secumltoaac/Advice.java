/*
 * Generates the text of one AspectJ-style before advice that enforces role-based authorization
 * constraints on the model member picked out by a pointcut. The constructor registers the advice
 * with SUMLEval and fetches the constraints that fit the member's kind. It groups them by role id
 * in rolesAuths and builds the check body once. print later joins a kind-specific header to that
 * body. Roles are put in a fixed order by SUMLEval's hierarchy query, and in the generated code
 * the first role test that matches decides.
 */
package br.uff.mda.secumltoaac;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Advice {
	final Logger logger = LoggerFactory.getLogger(Advice.class);
	
	private String body ;
	private String diagram;
	private SUMLEval sumleval;
	
	
	/**
	 * Maps a role id to the constraint ids assigned to it. Only insertACInRoleAuths fills it, so
	 * every stored set holds at least one entry.
	 */
	private HashMap<String,TreeSet<String>> rolesAuths;
	
	private String id;
	private ACPointcut pointcut;
	
	/**
	 * Set true in the constructor and cleared by createConditions when no role, or only
	 * "defaultRole", has constraints. print still works then, but emits an empty body.
	 */
	private boolean isWriteable;
	
	public Advice(ACPointcut pc, SUMLEval sumleval, String diagram)
			throws Exception {
		
		logger.info("SecUMLToACAspect: transforming before advice: " + pc.getName());
		this.diagram = diagram;
		
		this.sumleval =sumleval;
		
		body ="";
		
		Set<String> auths = new TreeSet<String>();
		rolesAuths = new HashMap<String,TreeSet<String>>();
		
		pointcut = pc;
		
		// Must be set before getAuthorizationConstraints runs, because that method reads this
		// field rather than the pointcut.
		id = pc.getId();
		
		RMethod rmethod =pc.getRMethod();
		
		
			isWriteable=true;
				// Registers the advice against its pointcut before each constraint assignment
				// below is registered against it.
				sumleval.insertACBeforeAdvice(pc.toString(),toString()); 
			auths = getAuthorizationConstraints(sumleval,diagram,rmethod);
		
		for (String ac:auths){
			sumleval.insertACBeforeAdviceAssignment(ac,toString()); 
			insertACInRoleAuths(rolesAuths, ac);
		}
		
		// createBody needs rolesAuths to be complete, so it runs only after the loop.
		createBody();
		
	}
	
	/**
	 * Looks up the role that owns constraint ac and adds ac to that role's set, creating the set
	 * on first use. A duplicate ac is absorbed by the TreeSet.
	 */
	private void insertACInRoleAuths(HashMap<String, TreeSet<String>> rolesAuths,
			String ac) throws Exception {
		
		
		String role = sumleval.getAuthRoleId(diagram, ac);
		
		
		TreeSet<String> roleAuthsTemp;
		
		if (rolesAuths.containsKey(role))
		roleAuthsTemp = rolesAuths.get(role);
		else {
			roleAuthsTemp = new TreeSet<String>();
			rolesAuths.put(role, roleAuthsTemp);
		}
		
		roleAuthsTemp.add(ac);
	}

	private void createBody() throws Exception{
	
		
		String[] sortedRoles;
		
		
		 
		sortedRoles = sortByRole();
		
		
		 createConditions(sortedRoles);
		
		
		
		
	}

	/**
	 * Writes the generated code into body: first the caller lookup and an argument summary, then
	 * one test per role, then an unconditional throw that is reached only when no role test
	 * returned.
	 */
	private void createConditions(String[] sortedRoles) throws Exception {
		
		
		String roleId;
		String test;
			
		
		if (sortedRoles.length == 0){
			isWriteable = false;
		}
			else{
				// A single role equal to the default role's id, "defaultRole", produces no checks
				// at all.
				if ((sortedRoles.length == 1)&&sortedRoles[0].equals("defaultRole"))
					isWriteable = false;
				else{
					// The generated code stores the current role in caller. It concatenates each
					// argument's toString, or null, into argumentsInError for use in error
					// messages.
					body+="	caller=Env.getUsrRole();\n";
					body+="	String argumentsInError=\"\";\n";
					body+="	for (int i = 0 ; i < thisJoinPoint.getArgs().length ; i++){\n";
					body+="		if (thisJoinPoint.getArgs()[i] != null) argumentsInError += \n";
					body+="			 thisJoinPoint.getArgs()[i].toString();\n";
					body+="		else argumentsInError+= null ;";
					body+="\n	}\n";
					
					
					
					// Walks the sorted array from its end, so the role that sortByRole moved last
					// is tested first. Generated tests return on the first role match, so this
					// order decides which role's constraints apply to a caller that matches
					// several roles.
					for (int i = sortedRoles.length-1 ; i >= 0 ;i--){
						roleId = sortedRoles[i];
						
						test =getTestFromRoleID(roleId);
						
						body+= test;
						
					}
					
					
					body+="	throw new Exception(\"Role error: Role: \"+\n";
					body+="		caller.getClass().getName()+\"\\n In: \"+thisJoinPoint+\"\\n Attributes: \"+argumentsInError);\n";
				}
			}
		
		
	}

	/**
	 * Builds one generated if-statement for a role. If caller.verifyRoleHierarchy(Role.class)
	 * holds, the OR of the role's constraint bodies must hold, or a permission exception is
	 * thrown. For example, bodies whose inner text is a>0 and b give "(a>0) || (b)".
	 */
	private String getTestFromRoleID(String roleId) throws Exception {
		
	
		String roleName = sumleval.getRoleName(diagram, roleId);
		String returnCode=" return ;\n";
		
		TreeSet<String> roleAuthsTemp = rolesAuths.get(roleId);
		
		// An empty set would give an unconditional return.
		if (roleAuthsTemp.size()==0) return returnCode;
		
		String authBody = "" ;
		
		int j=0;
		
		String authBodyTemp;
		for(String ac:roleAuthsTemp){
			
			authBodyTemp = sumleval.getAuthorizationBody(diagram, ac).trim();
			// Drops the first and last character of each trimmed body, the characters enclosing
			// the expression.
			authBodyTemp = authBodyTemp.substring(1,authBodyTemp.length()-1);
			
			// A body of exactly "true" makes the role unconditional: any terms gathered earlier
			// are discarded and the loop stops.
			if (authBodyTemp.equals("true")){
				authBody ="(true)";
				break;
			} else {
				authBody += "(" + authBodyTemp+")"; 
				j++;
				// j counts the appended terms, so " || " goes between terms but never after the
				// last one.
				if (j != roleAuthsTemp.size()) authBody+=" || ";
			}
		}
		
		String test = "	if ( caller.verifyRoleHierarchy(" + roleName + ".class))";
		
	
		// For an unconditional role, the role check returns directly with no inner test.
		if (authBody.equals("(true)"))
			test += returnCode;
		else{
			
			test+= " {\n";
			
			test+= "		if ( "+ authBody + " ) "+ "return ;\n";
			test+= "		else ";
			test+="throw new Exception(\"Permission error: Role: \"+\n";
			test+="			caller.getClass().getName()+\"\\n In: \"+thisJoinPoint+\"\\n Attributes: \"+argumentsInError);\n";
			test+="	}\n";
		}
		
		return test;
	}

	/**
	 * The instanceof chain tests plain RMethod last because the specific kinds extend it
	 * (RAssocEndGetMethod does) and would otherwise match that branch. A null rmethod matches no
	 * branch and yields the empty set.
	 */
	private Set<String> getAuthorizationConstraints(SUMLEval sumleval,
			String diagram, RMethod rmethod) throws Exception {
		
		Set<String> auths = new TreeSet<String>();
		
		// get acs that apply to this method
		if (rmethod instanceof RGetMethod)
			auths = sumleval.getAttributeReadConstraints(diagram, id);	
		else
			if (rmethod instanceof RSetMethod)
				auths = sumleval.getAttributeWriteConstraints(diagram, id);	
			else
				if (rmethod instanceof RAssocEndGetMethod)
					auths = sumleval
							.getAssociationEndReadConstraints(diagram, id);
				else
					if (rmethod instanceof RAssocEndSetMethod)
						auths = sumleval
								.getAssociationEndWriteConstraints(diagram,
										id);
					else
						if (rmethod instanceof RConstructorMethod)
							auths = sumleval.getEntityCreateConstraint(
									diagram, id);
						else
							if (rmethod instanceof RMethod)
								auths = sumleval
										.getMethodConstraints(diagram, id);
		return auths;
	}

	public boolean isWriteable() {
		return isWriteable;
	}

	/**
	 * Uses the same kind dispatch, in the same order, as getAuthorizationConstraints. Each header
	 * ends with an opening brace, which the closing " }" appended after body balances.
	 */
	public String print() throws Exception{
		
		logger.info("SecUMLToACAspect: generating before advice: " + pointcut.getName());
		
		RMethod rmethod = pointcut.getRMethod();
		
		String s="";

		if (rmethod instanceof RGetMethod)
			s = printAdviceRGetMethod();
		else
			if (rmethod instanceof RSetMethod)
				s = printAdviceRSetMethod();
			else
				if (rmethod instanceof RAssocEndGetMethod)
					s = printAdviceRAssocEndGetMethod();
				else
					if (rmethod instanceof RAssocEndSetMethod)
						s = printAdviceRAssocEndSetMethod();
					else
						if (rmethod instanceof RConstructorMethod)
							s = printAdviceRConstructorMethod();
						else
							if (rmethod instanceof RMethod)
								s = printAdviceRMethod();
		
		s +=body;
		
		s+= " }\n";
		
		return s;
	}
	
	private String printAdviceRAssocEndGetMethod() throws Exception {
		
		String nameEntity = sumleval
				.getNameEntityWhoHasAssociationEnd(diagram, id);
			
			String s = " before ( " + nameEntity + " " + " self "
					+ " ) throws Exception:\n " + pointcut.getName() + "( "
					+  " self "  + " ){\n";
					
			return s;
		
	}

	/**
	 * The advice binds self plus the new end value, named after the association end, and passes
	 * both to the pointcut.
	 */
	private String printAdviceRAssocEndSetMethod() throws Exception {
		
		String nameEntity = sumleval
				.getNameEntityWhoHasAssociationEnd(diagram, id);

		
		String associationEndTypeId = sumleval.getAssociationEndType(diagram, id);
		
		String  associationEndTypeName = sumleval.getEntityName(diagram, associationEndTypeId);
		
		String associationEndName = sumleval.getAssociationEndName(diagram,id);
			
			String s = " before ( " + nameEntity + " " + " self "
					+ " , " + associationEndTypeName + " " + associationEndName
					+ " ) throws Exception:\n " + pointcut.getName() + "( "
					+ " self " +" , "+ associationEndName + " ){\n";
					
			return s;
		

	}

	private String printAdviceRConstructorMethod() throws Exception {
	
		String nameEntity = sumleval
				.getEntityName(diagram, id);
			
			String s = " before ( " + nameEntity + " " + " self "
					+ " ) throws Exception:\n " + pointcut.getName() + "( " +  " self ){\n";
					
			return s;
	}

	private String printAdviceRGetMethod() throws Exception {
		
		String nameEntity = sumleval
				.getNameEntityWhoHasAttribute(diagram, id);
			
			String s = " before ( " + nameEntity + " " + " self "
					+ " ) throws Exception:\n " + pointcut.getName() + "( "
					+ " self "  + " ){\n";
					
			return s;
		
	}

	private String printAdviceRMethod() throws Exception {
		
		String nameEntity = sumleval
				.getNameEntityWhoHasMethod(diagram, id);
			
			
			String parameters = sumleval
					.getMethodParameters(diagram, id);
			
			String parametersWithoutTypes = sumleval.getParameterWithoutTypes(diagram, id);
			
			String s;
			// Null or blank parameter text gives an advice bound to self only. Otherwise the typed
			// parameters go in the advice signature and the untyped names go in the pointcut call.
			if ( parameters == null || parameters.trim().length() == 0 ){
				s = " before (" + nameEntity + " " + " self "
						+ ") throws Exception:\n " + pointcut.getName()
						+ "("  + " self " + "){\n";
				
				
			}
			else{
				
				s = " before (" + nameEntity + " " + " self " + ", "
						+ parameters + ") throws Exception:\n "
						+ pointcut.getName() + "(" + " self " + ", "
						+ parametersWithoutTypes + "){\n";
				
				
			}

			return s;
		
	}

	private String printAdviceRSetMethod() throws Exception {
	
		String nameEntity = sumleval
				.getNameEntityWhoHasAttribute(diagram, id);
			
			String attributeType = sumleval.getAttributeType(diagram, id);
			
			String attributeName = sumleval.getAttributeName(diagram,id);
			
			String s = " before ( " + nameEntity + " " + " self "
					+ " , " + attributeType + " " + attributeName
					+ " ) throws Exception:\n " + pointcut.getName() + "( "
					+ " self "  +" , "+ attributeName + " ){\n";
					
			return s;
	}



	/**
	 * Swaps adjacent roles when hasHigherRole reports true for the left one against the right,
	 * which moves such roles toward the end. Example: [A, B] with hasHigherRole(A, B) true becomes
	 * [B, A], and createConditions then emits A's test first. Roles that hasHigherRole does not
	 * relate keep HashMap key order, which is unspecified.
	 */
	private String[] sortByRole() throws Exception {
		// Bubble Sort
		
		String[] sortedRoles = rolesAuths.keySet().toArray(new String[rolesAuths.size()]);

		int n = sortedRoles.length;
		
		String temp;

		for (int pass = 1; pass < n; pass++) { // count how many times
			// This next loop becomes shorter and shorter
			for (int i = 0; i < n - pass; i++) {
				if (sumleval.hasHigherRole(diagram, sortedRoles[i],
						sortedRoles[i + 1])) {
					// exchange elements
					temp = sortedRoles[i];
					sortedRoles[i] = sortedRoles[i + 1];
					sortedRoles[i + 1] = temp;
				}

			}
		}
		
		return sortedRoles;

	}

}
