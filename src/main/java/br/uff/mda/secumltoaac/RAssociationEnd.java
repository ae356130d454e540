/*
 * Represents one association end of a generated class as a field declaration. The constructor
 * looks up the end's target type id, that type's entity name and the end's name from sumleval
 * once, and caches them. The getters and print reuse those cached values, and RClass reads
 * getTypeName to build its import list.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//** Resource Class for Association Ends */
public class RAssociationEnd {
	final Logger logger = LoggerFactory.getLogger(RAssociationEnd.class);
	private String assocEndId;
	private SUMLEval sumleval;
	private RClass resClass;
	private String diagram;
	private String typeId;
	private String typeName;
	private String name;
	private boolean isList;
	
	public RAssociationEnd(String assocEndId, boolean isList, RClass rc, SUMLEval sumleval, 
				String diagram) throws Exception {
		this.assocEndId = assocEndId;
		this.isList = isList;
		this.sumleval = sumleval;
		this.diagram = diagram;
		this.resClass = rc;
		
		// Trying to find the type on base entityes 
		 typeId = sumleval.getAssociationEndType(diagram, assocEndId);
		 typeName = sumleval.getEntityName(diagram, typeId);
		 name = sumleval.getAssociationEndName(diagram, assocEndId);

		this.sumleval.insertACResAssociationEnd(resClass.toString(), assocEndId, this.toString());
	}
	
	public String getTypeId(){
		return typeId;
	}
	
	public String getTypeName(){
		return typeName;
	}
	
	public String getName(){
		return name;
	}
	
	public String getAssocEndId(){
		 return assocEndId;
	 }
	
	public String print () throws Exception{
		String s;
		// A multi-valued end becomes a List of the target type, as in protected List<Order>
		// orders;, and a single-valued end becomes a plain field of that type.
		if(this.isList)
			s =  "protected List<"+typeName+"> "+name+";\n"; 
		else
			s =  "protected "+typeName+" "+name+";\n";
		return s;
	}
}
