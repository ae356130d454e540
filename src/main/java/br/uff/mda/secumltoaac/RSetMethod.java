/*
 * Prints a setter for one attribute, resolving its name and type from sumleval at print time. The
 * parameter reuses the field's name, so the body assigns through this.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Resource Class for Sets */
class RSetMethod extends RMethod{
	final Logger logger = LoggerFactory.getLogger(RSetMethod.class);
	public RSetMethod(String attrId, RClass rc, SUMLEval sumleval, String diagram)
			throws Exception {
		super(attrId, rc, sumleval, diagram);
		sumleval.insertACResSetMethod(rc.toString(), attrId, this.toString());
	}

	@Override
	public  String print() throws Exception {
		String s = "";
		String name = sumleval.getAttributeName(diagram, memberId);
		// Attribute count of type int gives public void setcount(int count) throws Exception {
		// this.count = count; }.
		s = "public void set"+name+"("+sumleval.getAttributeType(diagram, memberId)+" "
				+ name +") throws Exception { this." +name+ " = "+ name + "; }\n";
		return s;
	}
}
