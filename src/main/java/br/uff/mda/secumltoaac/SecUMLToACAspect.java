/*
 * Runs the whole SecUML to access-control-aspect transformation from its constructor and then ends
 * the JVM. transform fixes the order of the steps: it parses the input into the model evaluator,
 * checks the SecUML invariants, builds a GraphViz diagram, wraps each entity and role in RClass
 * and RRole objects, checks the aspect-model invariants, runs infinityQuery and finally writes the
 * generated files. createAspects fills the classes and roles lists and executeTransformationToCode
 * reads them, so code generation must come after the transformation step.
 */
package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.property.InternalProperties;
import br.uff.mda.secumltoaac.transformer.GraphVizTransformer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecUMLToACAspect {
	final Logger logger = LoggerFactory.getLogger(SecUMLToACAspect.class);

	private SUMLEval sumlEval;
	private String diagram;
	private List<RClass> classes = new ArrayList<>();
	private List<RRole> roles = new ArrayList<>();
	
	public void setDiagram(String diagram) {
		this.diagram = diagram;
	}

	/**
	 * Creating this object performs the whole run and ends with System.exit(0), so the constructor
	 * never returns to its caller.
	 */
	public SecUMLToACAspect(String fileName, InternalProperties internalProperties) throws Exception{
		this.sumlEval = new SUMLEvalESS();
		transform(fileName, internalProperties.getParserType());
		System.out.println("SecUMLToACAspect: The transformation has finished normally.");
		logger.info("SecUMLToACAspect: The transformation has finished normally.");
		this.sumlEval.exit();
		System.exit(0);
	}
	
	private void transform(String fileName, String parserType) throws Exception {
		parse(fileName, parserType);
		verifyInvariantsBeforeTransformation();
		executeTransformation();
		verifyInvariantsAfterTransformation();
		sumlEval.infinityQuery();
		executeTransformationToCode();
	}
	
	private void parse(String fileName, String parserType) {
		ParserSecUML parser = ParserSecUMLFactory.createParser(parserType, fileName, sumlEval);
		// A parser type with no matching parser ends the program with status 0, before any
		// checking or generation takes place.
		if (parser == null) {
			logger.error("No parser found. Exiting the application");
			System.exit(0);
		}
		parser.ExecuteParser();
	}
	
	private void verifyInvariantsBeforeTransformation() throws Exception {
		this.sumlEval.checkInvariantsSecUMLCompUML(this.diagram);
	}
	
	private void executeTransformation() {
		new GraphVizTransformer(sumlEval, diagram).createGraphVizDiagram();
		createAspects();		
	}
	
	private void verifyInvariantsAfterTransformation() throws Exception {
		this.sumlEval.checkInvariantsAAC(this.diagram);
	}
	
	private void executeTransformationToCode() throws Exception {
		for (RClass c : classes) {
			c.generateArchives();
		}
		// The generic role file is written before the files for each role, and the environment and
		// User files are written last.
		RRole.generateArchivesGenericRole();
		for (RRole r : roles) {
			r.generateArchives();
		}
		REnv env = new REnv();
		env.generateArchives();
		RUser ruser = new RUser();
		ruser.generateArchives();
	}
				
	/**
	 * Exceptions are logged, exit() is called and the program ends with status -1, so no code is
	 * generated from the classes and roles added before the failure.
	 */
	public void createAspects() {
		logger.info("Creating aspects and generating the AAC Metamodel instance");
		try {
			List<String> entities = this.sumlEval.getEntities(this.diagram);
			for (String entityId : entities) {
				this.classes.add(new RClass(entityId, this.sumlEval, this.diagram));
			}
			List<String> roles = this.sumlEval.getRoles(this.diagram);
			for (String roleId : roles) {
				this.roles.add(new RRole(roleId, this.sumlEval, this.diagram));
			}
		}
		catch (Exception e){
			e.printStackTrace();
			System.out.println("SecUMLToACAspect: There has been errors.");
			logger.error("SecUMLToACAspect: There has been errors.");
			this.sumlEval.exit();
			System.exit(-1);
		}
	}
}
