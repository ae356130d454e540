/*
 * Maps a parser name, matched without regard to case, to a ParserSecUML. "textual" gives
 * ParserSecUMLTextual and "xmi" gives SecUMLModelBuilderXMI, both built with the same file name
 * and SUMLEval.
 */
package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.parser.xmiparser.SecUMLModelBuilderXMI;

public class ParserSecUMLFactory {

	
	public enum ParserType {Textual, XMI};
	
	

	
	public static ParserSecUML createParser(String parserTypeStr, String fileName, SUMLEval sumlEval) {
		ParserType parserType;
		
		// Informar o tipo de parser
		if (parserTypeStr.compareToIgnoreCase("textual") == 0) {
			parserType = ParserType.Textual;
		} else if (parserTypeStr.compareToIgnoreCase("xmi") == 0) {
			parserType = ParserType.XMI; 
		} else {
			parserType = null;
		}
		
		// Any other name, such as "csv", throws IllegalArgumentException. A null name fails
		// earlier, with a NullPointerException from compareToIgnoreCase.
		if (parserType == null)
			throw new IllegalArgumentException("The parser type " + parserTypeStr + " is not recognized.");
		
		switch (parserType) {
			

		case Textual:
			return new ParserSecUMLTextual(fileName, sumlEval); 
			
		case XMI:
			return new SecUMLModelBuilderXMI(fileName, sumlEval);
		
		default:
			throw new IllegalArgumentException("The parser type " + parserType + " is not recognized.");
		}
	}
}
