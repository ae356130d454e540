/*
 * Base for every generated member kind. It holds the model id, owning RClass, sumleval and
 * diagram, which subclasses use to look up names and types while printing.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Resource Class for Methods and their declaration */
class RMethod{
	final Logger logger = LoggerFactory.getLogger(RMethod.class);
	protected String memberId;
	protected RClass resclass;
	protected SUMLEval sumleval;
	protected String diagram;
	RMethod(String methodId, RClass rc, SUMLEval sumleval, 
			String diagram) throws Exception {
		this.memberId = methodId;
		this.resclass = rc;
		this.sumleval = sumleval;
		this.diagram = diagram;
	}
	
	public String getMethodId(){
		return memberId;
	}

	 String print() throws Exception {
		 // Every subclass must override print; reaching this base version makes generation fail
		 // with an exception.
		 throw new Exception("SecUMLToACAspect: print method may not be called at RMethod level.\n"
		 		+ "Object should be either RSetMethod, RGetMethod or ROperationMethod.");
	}
	 
}
