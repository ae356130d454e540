package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.auxiliar.OutputFolder;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//TODO: create a better way to represent the environment in this code

public class REnv {
	final Logger logger = LoggerFactory.getLogger(REnv.class);
	
	public REnv(){}
	
	/**
	 * Fixed text for package env. It imports role and user, so both packages must exist in the
	 * output for it to compile. The user is held in a static field, so each new Env replaces it
	 * for all callers.
	 */
	public String printEnv(){
		String code = "";
		code += "package env;\n";
		code += "import role.*;\n\n";
		code += "import user.*;\n\n";
		code += "public class Env {\n\n";
		code += "private static User userRole;\n\n";
		code += "public Env(User user) {\n\tuserRole = user;\n}\n\n";
		code += "public static User getUsrRole() {\n\treturn userRole;\n}\n\n";
		code += "//TODO\n//put here your implementation to obtain the role of the user.\n";
		code += "}";
		return code;
	}
	public void generateArchives() throws Exception{
		String envCode = printEnv();
		// Written to the env folder to match the package line above.
		String name = OutputFolder.getExtendedOutputFolderLocation("env")+"Env.java";
		BufferedWriter bw = new BufferedWriter(new FileWriter(name));
		bw.write(envCode);
		bw.close();
		logger.info("SecUMLToACAspect: Environemnt interface file "+name+" generated");
	}
		
}
