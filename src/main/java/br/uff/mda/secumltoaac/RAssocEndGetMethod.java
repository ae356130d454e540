package br.uff.mda.secumltoaac;

class RAssocEndGetMethod extends RMethod {

	/**
	 * When true, the generated getter returns List<type> instead of the entity type.
	 */
	private boolean isList ;

	/*
	 * Creates an RAssocEndGetMethod object for the association end assocEndId
	 * of the class rc and registers it as an AC resource of rc.
	 */
	public RAssocEndGetMethod(String assocEndId,boolean isList, RClass rc,SUMLEval sumleval, String diagram)
			throws Exception {
		super(assocEndId,rc,sumleval, diagram);
		
		this.isList = isList;
		
		sumleval.insertACResAssociationEndGetMethod(rc.toString(), assocEndId,
				toString());

	}

	/**
	 * Emits a getter with the association end name used as is: "items" of type Item with isList
	 * gives "public List<Item> getitems() throws Exception {return items; }".
	 */
	@Override
	public String print() throws Exception {
		
		String name = sumleval.getAssociationEndName(diagram, memberId);
		
		
		String typeId = sumleval.getAssociationEndType(diagram, memberId);
		
		String type = sumleval.getEntityName(diagram, typeId);
		
		if (isList) type = "List<" + type + ">";
		
		
		String s = "public " + type + " get" + name
				+ "() throws Exception {return " + name + "; }\n";

		return s;
	}


}
