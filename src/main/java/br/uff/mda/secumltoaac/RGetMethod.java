/*
 * Prints a getter for one attribute, reading its name and type from sumleval at print time.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Resource Class for Gets */
class RGetMethod extends RMethod{
	final Logger logger = LoggerFactory.getLogger(RGetMethod.class);
	public RGetMethod(String attrId, RClass rc,
			SUMLEval sumleval, String diagram) throws Exception {
		super(attrId, rc, sumleval, diagram);
		sumleval.insertACResGetMethod(rc.toString(), attrId, this.toString());
	}

	@Override
	public  String print() throws Exception {
		String s;
		String name = sumleval.getAttributeName(diagram, memberId);
		// The name is used unchanged, so attribute count of type int gives public int getcount()
		// throws Exception {return count; }.
		s = "public "+sumleval.getAttributeType(diagram, memberId)+" get"+name+"() throws Exception {return "+name+"; }\n";
		return s;
	}
}
