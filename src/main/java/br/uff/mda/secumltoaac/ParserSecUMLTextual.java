/*
 * Reads a security model from a text file, one command per line in the form name(arg, ...), and
 * replays each command as a SUMLEval call against the diagram named on the first line. The first
 * line must be createSecurityDiagram. Each later line is dispatched by its command name, with
 * quotes removed and the comma-separated arguments trimmed. Any failure logs a message and ends
 * the process with status -1, so parsing either completes or stops the program.
 */
package br.uff.mda.secumltoaac;

import java.io.BufferedReader;
import java.io.FileReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParserSecUMLTextual extends ParserSecUML {
	final Logger logger = LoggerFactory.getLogger(ParserSecUMLTextual.class);
	
	/**
	 * Empty until the first line is read; it then holds the diagram name passed to every later
	 * call.
	 */
	String diagram = "";
	
	
	public ParserSecUMLTextual(String fileName, SUMLEval sumlEval) {
		super(fileName, sumlEval);
	}

	/**
	 * Returns the text before the first "(". A line without one, such as a blank line, makes
	 * indexOf return -1 and substring throw StringIndexOutOfBoundsException.
	 */
	private String getNameOfCommand(String line) {
		int i = line.indexOf("(");
		return line.substring(0, i);
	}

	/**
	 * Returns the text between the first "(" and the last ")", so parentheses inside the arguments
	 * survive. For example, insertUser("u(1)") yields u(1) still wrapped in its quotes.
	 */
	private String getParam(String line) {

		int p = line.indexOf("(");

		int f = line.lastIndexOf(")");

		return line.substring(p + 1, f);

	}

	@Override
	public void ExecuteParser(){
		// Tracks the line being processed: the first line is 1, and the loop increments the count
		// before handling each further line.
		int lineNumber = 1;

		try {
			String line, name, parameters;

			BufferedReader br1 = new BufferedReader(new FileReader(fileName));

			line = br1.readLine();
			name = getNameOfCommand(line);

			if (!name.equals("createSecurityDiagram"))
				throw new Exception(" the createSecurityDiagram must be create.");

			parameters = getParam(line);
			parameters = parameters.replaceAll("\"", "");
			diagram = parameters.trim();

			sumlEval.createSecurityDiagram(diagram);

			while ((line = br1.readLine()) != null) {
				
				
				lineNumber++;

				name = getNameOfCommand(line);

				if (name.equals("insertRole")) {
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					// Too few fields raise ArrayIndexOutOfBoundsException, which the general
					// handler reports with the line number.
					String[] s1 = parameters.split(",");
					for (int i = 0; i < s1.length; i++)
						s1[i] = s1[i].trim();
					sumlEval.insertRole(diagram, s1[0], s1[1]);
				} else if (name.equals("insertRoleHierarchy")) {
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					sumlEval.insertRoleHierarchy(diagram, s1[0].trim(), s1[1]
							.trim());
				} else if (name.equals("insertUser")) {
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					sumlEval.insertUser(diagram, parameters.trim());
				} else if (name.equals("insertUserAssignment")) {
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					sumlEval.insertUserAssignment(diagram, s1[0].trim(), s1[1]
							.trim());
				} else if (name.equals("insertEntity")) {
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					sumlEval.insertEntity(diagram, s1[0].trim(), s1[1].trim());
				} else if (name.equals("insertAttribute")) {
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					sumlEval.insertAttribute(diagram, s1[0].trim(), s1[1]
							.trim(), s1[2].trim(), s1[3].trim());
				} else if (name.equals("insertMethod")) {
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					String sig = "";
					// Fields 0 to 3 are fixed and the last is the flag; the fields in between are
					// rejoined with commas into the signature. "a,b,c,d,int x, int y,true" gives
					// sig "int x, int y". The flag is trimmed like the other fields, so ", true"
					// reads as true.
					for (int i = 4; i < s1.length - 1; i++)
						if (i != s1.length - 2)
							sig += s1[i] + ",";
						else
							sig += s1[i];
					// Boolean.valueOf gives true only for "true", in any letter case; any other
					// flag text reads as false.
					sumlEval.insertMethod(diagram, s1[0].trim(), s1[1].trim(),
							s1[2].trim(), s1[3].trim(), sig.trim(), Boolean
									.valueOf(s1[s1.length - 1].trim()));
				} else if (name.equals("insertAssociation")) {					
					
					parameters = getParam(line);
					
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					
					sumlEval.insertAssociation(diagram, s1[0].trim(), s1[1]
							.trim(), s1[2].trim(), s1[3].trim(), s1[4].trim(),
							s1[5].trim(), s1[6].trim(), s1[7].trim());
				}
				else if (name.equals("insertAuthConstraint")){
					parameters = getParam(line);
					// "mkValue" is removed before the quotes are, which leaves each wrapped value
					// inside its enclosing characters.
					parameters = parameters.replaceAll("mkValue", "");
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					for (int i = 0; i < s1.length; i++)
						s1[i] = s1[i].trim();	
					
					// Strips the first and last character of fields 2 and 3, so "(x)" becomes x.
					// These fields can hold no comma, since the split has already cut on commas. A
					// field shorter than two characters throws StringIndexOutOfBoundsException.
					s1[2] = s1[2].substring(1,s1[2].length()-1);
					s1[3] = s1[3].substring(1,s1[3].length()-1);
					
					sumlEval.insertAuthConstraint(diagram,s1[0],s1[1], s1[2],s1[3]);
				}
				else if (name.equals("insertPermission")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
					for (int i = 0; i < s1.length; i++)
						s1[i] = s1[i].trim();	
					sumlEval.insertPermission(diagram,s1[0],s1[1]);
				}
				else if (name.equals("insertPermissionAssignment")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.insertPermissionAssignment(diagram,s1[0].trim(),s1[1].trim());
				}// grantEntityFullAccess
				else if (name.equals("grantEntityFullAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantEntityFullAccess(diagram,s1[0].trim(),s1[1].trim());
				}// grantEntityReadAccess
				else if (name.equals("grantEntityReadAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantEntityReadAccess(diagram,s1[0].trim(),s1[1].trim());
				}
				 // grantEntityUpdateAccess
				else if (name.equals("grantEntityUpdateAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantEntityUpdateAccess(diagram,s1[0].trim(),s1[1].trim());
				}// grantAtomicCreateAccess
				else if (name.equals("grantAtomicCreateAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantAtomicCreateAccess(diagram,s1[0].trim(),s1[1].trim());
				}// grantAtomicDeleteAccess
				else if (name.equals("grantAtomicDeleteAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantAtomicDeleteAccess(diagram,s1[0].trim(),s1[1].trim());
				}// grantAttributeFullAccess
				else if (name.equals("grantAttributeFullAccess")){
					// Attribute and atomic grants read three fields and entity grants read two.
					// Any fields beyond those are ignored.
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantAttributeFullAccess(diagram,s1[0].trim(),s1[1].trim(),s1[2].trim());
				}// grantAtomicUpdateAccess
				else if (name.equals("grantAtomicUpdateAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantAtomicUpdateAccess(diagram,s1[0].trim(),s1[1].trim(),s1[2].trim());
				}			// grantAtomicReadAccess
				else if (name.equals("grantAtomicReadAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					sumlEval.grantAtomicReadAccess(diagram,s1[0].trim(),s1[1].trim(),s1[2].trim());
				}// grantAtomicExecuteAccess
				else if (name.equals("grantAtomicExecuteAccess")){
					parameters = getParam(line);
					parameters = parameters.replaceAll("\"", "");
					String[] s1 = parameters.split(",");
				
					// An unknown command name stops the parse through the general handler below.
					sumlEval.grantAtomicExecuteAccess(diagram,s1[0].trim(),s1[1].trim(),s1[2].trim());
				} else throw new Exception("bad operation name: " + name);
				
			}

			br1.close();
		} catch (StringIndexOutOfBoundsException e) {
			// Reached by any StringIndexOutOfBoundsException, for example a line without "("
			// anywhere in the file, or a constraint field shorter than two characters. The same
			// message is logged in each case.
			logger.error("SecUMLToACAspect: Last line of the input file must not be blank.");
			System.exit(-1);
		} catch (Exception e) {
			// Other exceptions, including those thrown by SUMLEval calls or by the missing-diagram
			// check, are logged with the current line number before exit.
			logger.error("Line " + lineNumber + ": " + e.toString());
			e.printStackTrace();
			System.exit(-1);
		}
	}
}
