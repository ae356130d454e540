/*
 * Generates the Java setter text for one association end of a generated class. It passes itself to
 * sumleval when built, and looks up the end's name and target type only when print is called.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Resource Class for Sets On association end*/
class RAssocEndSetMethod extends RMethod{
	final Logger logger = LoggerFactory.getLogger(RAssocEndSetMethod.class);
	private boolean isList;
	public RAssocEndSetMethod(String assocEndId, boolean isList, RClass rc,
			SUMLEval sumleval, String diagram) throws Exception {
		super(assocEndId, rc, sumleval, diagram);
		this.isList = isList;
		sumleval.insertACResAssociationEndSetMethod(rc.toString(), assocEndId, this.toString());
	}

	@Override
	public String print() throws Exception {
		String s;
		String name = sumleval.getAssociationEndName(diagram, memberId);
		String typeId = sumleval.getAssociationEndType(diagram, memberId);
		String type = sumleval.getEntityName(diagram, typeId);
		// A multi-valued end takes a List of the target type; for example, end Orders pointing at
		// Order prints public void setOrders(List<Order> Orders) with the name used unchanged.
		if(this.isList)type = "List<"+type+">";
		s = "public void set"+name+"("+type+" "+name+") throws Exception { this." 
		+name+" = "+name+"; }\n";
		return s;
	}
}
