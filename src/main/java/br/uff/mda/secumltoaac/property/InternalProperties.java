/*
 * Reads the parser type and the OCL evaluator type from a properties file, once at construction,
 * and falls back to "xmi" and "ess" when the file or a key is missing.
 */
package br.uff.mda.secumltoaac.property;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class InternalProperties {
	
	private String parserType;
	private String oclEvaluatorType;
	
	public InternalProperties(){
		readInternalProperties();
	}
	
	private void readInternalProperties(){
		Properties prop = new Properties();
		
		// The path is relative, so it resolves against the working directory; a failed load leaves
		// prop empty, so both lookups return null and take the defaults.
		try (FileInputStream in = new FileInputStream("secUMLToACAspect.properties")) {
		  prop.load(in);
		} catch (IOException ex) {
			// missing or unreadable file: the defaults below apply
		}
		
		this.parserType = prop.getProperty("parser.type");		
		if(this.parserType == null){
			this.parserType = "xmi";
		}

		this.oclEvaluatorType = prop.getProperty("oclEvaluator.type");
		if(this.oclEvaluatorType == null){
			this.oclEvaluatorType = "ess";
		}
		
	}

	public String getParserType() {
		return parserType;
	}

	public String getOclEvaluatorType() {
		return oclEvaluatorType;
	}
}
