/*
 * Prints an empty public no-argument constructor named after the owning class, such as public
 * Account() throws Exception {}. Unlike the other members, it also passes the diagram to sumleval
 * when registering.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Resource Class for Constructors */
class RConstructorMethod extends RMethod{
	final Logger logger = LoggerFactory.getLogger(RConstructorMethod.class);
	public RConstructorMethod(String entityId, RClass rc,
			SUMLEval sumleval, String diagram) throws Exception {
		super(entityId, rc, sumleval, diagram);
		sumleval.insertACResConstructorMethod(diagram, rc.toString(), entityId, this.toString());
	}

	@Override
	public String print() throws Exception {
		String s = "public "+resclass.getClassName()+"() throws Exception {}\n";
		return  s;
	}
}
