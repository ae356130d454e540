/*
 * Generates the Java source of a User class that holds a name and a list of roles, and writes it
 * as User.java into the output folder's user location. print builds the text and generateArchives
 * writes it to disk, so print alone has no side effects. The generated class imports the role
 * package and calls verifyHierarchy on each Role, so it compiles only together with the generated
 * Role types.
 */
package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.auxiliar.OutputFolder;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//In SecUML the user is associated with roles, so this class is only a 'internal' class for treatments
public class RUser {
	final Logger logger = LoggerFactory.getLogger(RUser.class);
	
	public RUser(){
		
	}
	
	public void generateArchives() throws Exception{
		String code = print();
		String name = OutputFolder.getExtendedOutputFolderLocation("user") + "User.java";
		// FileWriter replaces any existing User.java at this path rather than appending to it.
		BufferedWriter bw = new BufferedWriter(new FileWriter(name));
		bw.write(code);
		bw.close();
		logger.info("SecUMLToACAspect: File" + name + " generated.");
	}
	
    /**
     * Builds the whole class as one string by concatenation. No model data is read, so every call
     * returns the same text.
     */
    public String print() throws Exception{
        String code = "";
        //Entity
        code += "package user;\n";
        code += "import role.*;\n\n";
        code += "import java.util.ArrayList;\n";
        code += "import java.util.List;\n\n";
        code += "public class User {\n\n";
        //Atributes
        code += "// attributes \n";
        code += "public String name;\n";
        code += "private List<Role> roles;\n";
        //Constructor
        code += "//Constructor\n";
        code += "public User(String name) {\n";
        code += "\tthis.name = name;\n";
        code += "\tthis.roles = new ArrayList<Role>();\n";
        code += "}\n";
        //Roles
        code += "//Roles\n";
        code += "public void addRole(Role role) {\n";
        code += "\tthis.roles.add(role);\n";
        code += "}\n";
        code += "public void removeRole(Role role) {\n";
        code += "\tthis.roles.remove(role);\n";
        code += "}\n";
        code += "public List<Role> getRoles() {\n";
        code += "\treturn this.roles;\n";
        code += "}\n";
        //verify the hierarchy
        code += "//verify the role hierarchy\n";
        code += "public boolean verifyRoleHierarchy(Class<? extends Role> role) {\n";
        // In the generated method, a user with no roles is refused at once, before the loop runs.
        code += "\tif (this.roles.size() == 0)\n";
        code += "\t\treturn false;\n";
        code += "\tfor (Role r : this.roles) {\n";
        // One passing role is enough: the user holds the permissions of each of its roles.
        code += "\t\tif (r.verifyHierarchy(role))\n";
        code += "\t\t\treturn true;\n";
        code += "\t}\n";
        code += "\treturn false;\n";
        code += "}\n";
        //End
        code += "}\n";
        return code;
    }
}
