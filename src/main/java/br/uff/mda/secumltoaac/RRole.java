/*
 * Generates one Java class per role in the role package, plus the shared abstract Role base. The
 * constructor resolves the role's name and the names of the roles that getRoleSuperRolePlus
 * returns. print emits a fillSuperRoles override that adds each of those role classes. The static
 * generateArchivesGenericRole writes the base class, which calls fillSuperRoles from its
 * constructor and answers verifyHierarchy by list membership.
 */
package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.auxiliar.OutputFolder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//** Resource Class for Roles */
public class RRole {
	final Logger logger = LoggerFactory.getLogger(RRole.class);
	private String roleName;
	List<String> superRolesNames;
	
	public RRole(String roleId, SUMLEval sumleval, String diagram) throws Exception {
		this.roleName = sumleval.getRoleName(diagram, roleId);
		logger.info("SecUMLToACAspect: transforming role: "+roleName);
		List<String> superRoles = sumleval.getRoleSuperRolePlus(diagram, roleId);
		superRolesNames = new ArrayList<String>();
		for(String superRole: superRoles){
			this.superRolesNames.add(sumleval.getRoleName(diagram, superRole));
		}
	}
	
	public void generateArchives() throws Exception{
		String code = print();
		// Role names become class and file names directly, so role Manager is written as
		// Manager.java.
		String name = OutputFolder.getExtendedOutputFolderLocation("role")+this.roleName+".java";
		BufferedWriter bw = new BufferedWriter(new FileWriter(name));
		bw.write(code);
		bw.close();
		logger.info("SecUMLToACAspect: File"+name+" generated.");	
	}
	
	public String print() throws Exception{
		String code = "package role;\n";
		code += "import java.util.*;\n\n";
		code += "public class "+this.roleName+" extends Role {\n";
		code += "@Override\n";
		code += "public void fillSuperRoles() {\n";
		for(String superRoleName : superRolesNames){
			// A Manager role whose super roles are Employee and User prints
			// this.superRoles.add(Employee.class); and then the same line for User.
			code+= "this.superRoles.add("+superRoleName+".class);\n";
		}
		code += "}\n\n";
		code += "}\n";
		return code;
	}
	
	public static void generateArchivesGenericRole() throws Exception{
		String code = printGeneric();
		String name = OutputFolder.getExtendedOutputFolderLocation("role")+"Role"+".java";
		BufferedWriter bw = new BufferedWriter(new FileWriter(name));
		bw.write(code);
		bw.close();
	}
	
	private static String printGeneric() throws Exception{
		String code = "package role;\n";
		code += "import java.util.*;\n\n";
		code += "public abstract class Role";
		code += " {\n";
		code += "protected List<Class<? extends Role>> superRoles;\n";
		code += "public Role() { \n";
		// The list has to exist before fillSuperRoles runs, because the subclass override adds to
		// it during the base constructor.
		code += "this.superRoles = new ArrayList<Class<? extends Role>>();\n";
		code += "this.fillSuperRoles(); \n";
		code += "}\n";
		code += "public abstract void fillSuperRoles();\n";
		code += "public boolean verifyHierarchy(Class<? extends Role> role) {\n";
		// Only the classes a role added in fillSuperRoles are checked; the check does not continue
		// from those roles to their own super roles.
		code += "if (superRoles.contains(role)) return true; \n";
		code += "return false;\n";
		code += "}\n";
		code += "}\n";
		return code;
	}
	
}
