/*
 * Base for model parsers: holds the input file name and the SUMLEval that ExecuteParser fills.
 */
package br.uff.mda.secumltoaac;

public abstract class ParserSecUML {

	protected String fileName;
	protected SUMLEval sumlEval;
	
	public ParserSecUML(String fileName, SUMLEval sumlEval){
		this.fileName = fileName;
		this.sumlEval = sumlEval;
	}
	
	// Método para fazer parsing 
	public abstract void ExecuteParser();
}
