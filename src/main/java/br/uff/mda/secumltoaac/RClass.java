/*
 * Builds the resource model for one entity and writes it out as an abstract Java class plus its
 * access-control aspect. The constructor first adds a constructor, then each attribute with its
 * getter and setter, then each association end with its getter and setter, then each operation,
 * all in creation order in resMethod. After that it derives the imports and creates the ACAspect
 * from the finished object. print assembles the source from these lists, and generateArchives
 * writes it to a file before asking the aspect to write its own.
 */
package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.auxiliar.OutputFolder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//** Resource Class for Entities */
public class RClass {
	final Logger logger = LoggerFactory.getLogger(RClass.class);
	private String entityId;
	private String diagram;
	private SUMLEval sumleval;
	List<RAttribute> resAttribute = new ArrayList<RAttribute>();
	List<RMethod> resMethod = new ArrayList<RMethod>();
	List<RAssociationEnd> resAssociationEnd = new ArrayList<RAssociationEnd>();
	private ACAspect acAspect;
	private String className;
	private Set<String> importsSet;
	
	public RClass(String entityId, SUMLEval sumleval, String diagram) throws Exception {
		this.entityId = entityId;
		this.sumleval = sumleval;
		this.diagram = diagram;
		this.className = sumleval.getEntityName(diagram, entityId);
		logger.info("SecUMLToACAspect: transforming class: "+className);	
		// The class is registered with sumleval before any member is built, and each member
		// constructor also passes this object's toString() to sumleval.
		sumleval.insertACResClass(diagram, entityId, this.toString());
		
		//Conversion
		this.getInternalConstructor();
		this.getInternalAttributes();
		this.getInternalAssociationEnds();
		this.getInternalMethods();
		// generateImportSet reads resAssociationEnd, so it has to run after
		// getInternalAssociationEnds; run earlier, it would produce an empty import set.
		this.generateImportSet();
		
		//Aspect
		acAspect = new ACAspect(entityId, sumleval, diagram, this);
	}

	public String getEntityId(){
		return entityId;
	}
	
	public String getClassName(){
		return className;
	}
	
	public Set<String> getImportSet(){
		return importsSet;
	}
	
	public void generateArchives() throws Exception{
		String code = print();
		//generate class
		String name = OutputFolder.getExtendedOutputFolderLocation(this.className.toLowerCase())+this.className+".java";
		// The path is the output location for the lowercased class name plus the class name, so
		// class Account is written as Account.java under the location for account, matching the
		// package that print declares.
		BufferedWriter bw = new BufferedWriter(new FileWriter(name));
		
		bw.write(code);
		bw.close();
		logger.info("SecUMLToACAspect: File"+name+" generated.");
		
		//generate aspect
		acAspect.generateArchive();
	}
	
	private void generateImportSet(){
		// A HashSet drops duplicates, so two ends pointing at the same type produce one import;
		// its iteration order, and therefore the import order in the output, is unspecified.
		importsSet  = new HashSet<String>();
		for(RAssociationEnd rassocend : this.resAssociationEnd){
			// Each target type name is lowercased to form a package name, so Order later becomes
			// import order.*;.
			importsSet .add(rassocend.getTypeName().toLowerCase());
		}
	}
	
	/** create constructor */
	private void getInternalConstructor() throws Exception{
		if(entityId != null){
			logger.info("SecUMLToACAspect: transforming constructor: "+entityId);
			resMethod.add(new RConstructorMethod(entityId, this, sumleval, diagram));	
		}
	}
	
	/** create attributes, getters and setters */
	private void getInternalAttributes() throws Exception{
		List<String> ids = sumleval.getEntityAttributes(diagram, entityId);
		// A null id list and null entries are both skipped, so an entity without attributes gets
		// no fields or accessors.
		if(ids != null)
			for(String s: ids){
				if(s != null){
					logger.info("SecUMLToACAspect: transforming attribute: "+s);
					resAttribute.add(new RAttribute(s, this, sumleval, diagram));
					resMethod.add(new RGetMethod(s, this, sumleval, diagram));
					resMethod.add(new RSetMethod(s, this, sumleval, diagram));
				}
			}
	}
	
	/** create associationEnds, getters and setters */
	private void getInternalAssociationEnds() throws Exception{
		List<String> ids = sumleval.getEntityAssociationEnds(diagram, entityId);
		if(ids != null)
			for(String s: ids){
				if(s != null){
					logger.info("SecUMLToACAspect: transforming associationEnd: "+s);
					// The list flag is looked up once and shared by the field and both accessors,
					// so all three agree on List versus single value.
					boolean isList = sumleval.getAssociationEndIsList(diagram, s);
					resAssociationEnd.add(new RAssociationEnd(s, isList, this, sumleval, diagram));
					resMethod.add(new RAssocEndGetMethod(s, isList, this, sumleval, diagram));
					resMethod.add(new RAssocEndSetMethod(s, isList, this, sumleval, diagram));
				}
			}
	}
	
	/** create operations */
	private void getInternalMethods() throws Exception{
		List<String> ids = sumleval.getEntityMethods(diagram, entityId);
		for(String s: ids){
			logger.info("SecUMLToACAspect: transforming method: "+s);
			resMethod.add(new ROperationMethod(s, this, sumleval, diagram));
		}
	}
	
	/** get list of methods */
	public List<RMethod> getResMethod(){
		return resMethod;
	}
	
	/** print the class */
	public String print() throws Exception{
		String code = "package "+this.className.toLowerCase()+";\n";
		
		for(String importElement : importsSet){
			code+= "import "+ importElement +".*;\n";
		}
		code+= "import java.util.*;\n\n";
		code += "public abstract class "+this.className+" {\n";
		
		code+= "// attributes \n";
		for(RAttribute a : this.resAttribute){
			logger.info("SecUMLToACAspect: generating attribute: "+a.getAttrId());
			code += a.print();
		}
		
		code+= "\n// association end \n";
		for(RAssociationEnd ae : this.resAssociationEnd){
			logger.info("SecUMLToACAspect: generating association end: "+ae.getAssocEndId());
			code += ae.print();
		}
		
		code+= "\n// methods \n";
		for(RMethod m : this.resMethod){
			String msg = "SecUMLToACAspect: generating ";
			
			if(m instanceof RGetMethod ){
				msg += "getMethod for attribute: "+m.getMethodId();
			}else if(m instanceof RSetMethod){
				msg += "setMethod for attribute: "+m.getMethodId();
			}else if(m instanceof RConstructorMethod){
				msg += "constructor method: "+m.getMethodId();
				// Only constructors get an extra marker comment in the generated code; the other
				// kinds differ only in the log message.
				code += "//Constructor\n";
			}else if(m instanceof RMethod){
				msg += "method: "+m.getMethodId();
			}
			logger.info(msg);
			code += m.print();
		}
		
		code += "}\n";
		return code;
	}
}
