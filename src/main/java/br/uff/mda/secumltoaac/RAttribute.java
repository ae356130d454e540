/*
 * Represents one attribute of a generated class and prints it as a protected field. Its type and
 * name are fetched from sumleval on every print call rather than cached.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Resource Class for Attributes */
public class RAttribute {
	final Logger logger = LoggerFactory.getLogger(RAttribute.class);
	private String attrId;
	private SUMLEval sumleval;
	private RClass resClass;
	private String diagram;
	
	public RAttribute(String attrId, RClass rc, SUMLEval sumleval, String diagram) throws Exception {
		this.attrId = attrId;
		this.sumleval = sumleval;
		this.diagram = diagram;
		this.resClass = rc;
		sumleval.insertACResAttribute(resClass.toString(), attrId, this.toString());
	}
	
	 public String getAttrId(){
		 return attrId;
	 }
	
	public String print() throws Exception{
		String s; 
		// For an attribute of type int named count, this yields protected int count; followed by a
		// newline.
		s = "protected "+sumleval.getAttributeType(diagram,attrId)+" "
							+ sumleval.getAttributeName(diagram, attrId)+";\n";
		return s;
	}
}
