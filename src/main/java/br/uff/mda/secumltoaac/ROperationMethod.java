/*
 * Prints one model operation as an abstract method declaration, leaving the body to a subclass of
 * the generated abstract class.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Resource Class for Operations */
class ROperationMethod extends RMethod{
	final Logger logger = LoggerFactory.getLogger(ROperationMethod.class);
	public ROperationMethod(String methodId, RClass rc, SUMLEval sumleval,
			String diagram) throws Exception {
		super(methodId, rc, sumleval, diagram);
		sumleval.insertACResOperationMethod(rc.toString(), methodId, this.toString());
	}

	@Override
	public  String print() throws Exception {
		String s;
		// sumleval returns the parameters as a single string placed between the parentheses,
		// giving for example public abstract void pay (double amount) throws Exception;.
		s = "public abstract "+sumleval.getMethodType(diagram, memberId)+" "
		+sumleval.getMethodName(diagram, memberId)+" ("
		+sumleval.getMethodParameters(diagram, memberId)+") throws Exception;\n";
		return s;
	}
}
