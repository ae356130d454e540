/*
 * Represents one pointcut of a generated access-control aspect, tied to one RMethod of the model.
 * The constructor records it through SUMLEval, derives its name from the method's kind and builds
 * the Advice that decides writability and prints the before advice. printPointCut dispatches on
 * the runtime subclass of the RMethod and renders an AspectJ pointcut from facts that SUMLEval
 * returns for the method id and diagram.
 */
package br.uff.mda.secumltoaac;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ACPointcut {
    final Logger logger = LoggerFactory.getLogger(ACPointcut.class);
    private Advice advice;
    private RMethod method;
    private String diagram;
    /**
     * Model id of the wrapped method; it is the key for every SUMLEval lookup below.
     */
    private String id;
    private String name;
    private SUMLEval sumleval;

    public ACPointcut(ACAspect aspect, RMethod method, SUMLEval sumleval, String diagram) throws Exception {
        this.method = method;
        this.sumleval = sumleval;
        this.diagram = diagram;

        this.id = method.getMethodId();
        sumleval.insertACPointcut(aspect.toString(), method.toString(), toString());

        String methodName = sumleval.getMethodName(diagram, id);

        // Getter kinds get the PCget prefix and setter kinds PCset, e.g. method name Balance gives
        // PCgetBalance; every other RMethod, constructors included, gets plain PC.
        if (method instanceof RGetMethod) {
            this.name = "PCget" + methodName;
        } else if (method instanceof RSetMethod) {
            this.name = "PCset" + methodName;
        } else if (method instanceof RAssocEndGetMethod) {
            this.name = "PCget" + methodName;
        } else if (method instanceof RAssocEndSetMethod) {
            this.name = "PCset" + methodName;
        } else if (method instanceof RMethod) {
            this.name = "PC" + methodName;
        }

        logger.info("SecUMLToACAspect: transforming pointcut: " + this.name);
        // Created only after id and name are set, and given this pointcut.
        this.advice = new Advice(this, sumleval, diagram);
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public RMethod getRMethod() {
        return this.method;
    }

    /**
     * ACAspect.print drops this pointcut entirely when its advice reports false.
     */
    public boolean isWriteable() {
        return this.advice.isWriteable();
    }

    public String printPointCut() throws Exception {
        logger.info("SecUMLToACAspect: generating pointcut: "+this.name); 
        
        String s = "";

        if (this.method instanceof RGetMethod) {
            s = printPointCutRGetMethod();
        } else if (this.method instanceof RSetMethod) {
            s = printPointCutRSetMethod();
        } else if (this.method instanceof RAssocEndGetMethod) {
            s = printPointCutRAssocEndGetMethod();
        } else if (this.method instanceof RAssocEndSetMethod) {
            s = printPointCutRAssocEndSetMethod();
        } else if (this.method instanceof RConstructorMethod) {
            // Must be tested before the catch-all RMethod branch, which matches every remaining
            // method.
            s = printPointCutRConstructorMethod();
        } else if (this.method instanceof RMethod) {
            s = printPointCutROperationMethod();
        }

        return s;
    }

    public String printPointCutBeforeAdvice() throws Exception {
        return this.advice.print() + "\n";
    }

    private String printPointCutRGetMethod() throws Exception {
        String nameEntity = this.sumleval.getNameEntityWhoHasAttribute(this.diagram, this.id);
        String attributeType = this.sumleval.getAttributeType(this.diagram, this.id);
        String attributeName = this.sumleval.getAttributeName(this.diagram, this.id);

        // With entity Account and attribute balance of type double, this gives "pointcut <name>(
        // Account  self ): call(double Account.getbalance()) && target( self );". The attribute
        // name is appended after get unchanged.
        String s = " pointcut " + this.name + "( " + nameEntity + " " + " self " + "):\n";
        s += "\t call(" + attributeType + " " + nameEntity + ".get" + attributeName + "())\n";
        s += "\t\t && target( self );\n";

        return s;
    }

    private String printPointCutRAssocEndGetMethod() throws Exception {
        String nameEntity = this.sumleval.getNameEntityWhoHasAssociationEnd(this.diagram, this.id);
        String associationEndTypeId = this.sumleval.getAssociationEndType(this.diagram, this.id);
        // SUMLEval returns the end's type as an entity id, so the id is resolved to a name before
        // it is used as the return type.
        String associationEndTypeName = this.sumleval.getEntityName(this.diagram, associationEndTypeId);
        String associationEndName = this.sumleval.getAssociationEndName(this.diagram, this.id);

        String s = " pointcut " + this.name + "( " + nameEntity + " " + " self " + "):\n";
        s += "\t call(" + associationEndTypeName + " " + nameEntity + ".get" + associationEndName + "())\n";
        s += "\t\t && target( self );\n";

        return s;
    }

    private String printPointCutROperationMethod() throws Exception {
        String methodParameters = this.sumleval.getMethodParameters(this.diagram, this.id);
        String nameEntity = this.sumleval.getNameEntityWhoHasMethod(this.diagram, this.id);
        String parameterTypes = this.sumleval.getMethodParametersTypes(this.diagram, this.id);
        String parameterNames = this.sumleval.getParameterWithoutTypes(this.diagram, this.id);
        String methodType = this.sumleval.getMethodType(this.diagram, this.id);
        String methodName = this.sumleval.getMethodName(this.diagram, this.id);

        String s;

        // A null or blank list binds only the target. Otherwise the signature takes the parameters
        // with their types, the call pattern takes the types only and args takes the names only:
        // SUMLEval values "int amount", "int" and "amount" give (Account self, int amount),
        // withdraw( int) and args(amount).
        if ((methodParameters == null) || (methodParameters.trim().length() == 0)) {
            s = " pointcut " + name + "( " + nameEntity + " " + " self " + "):\n";

        } else {
            s = " pointcut " + name + "( " + nameEntity + " " + " self " + ", " + methodParameters + "):\n";
        }

        s += "\tcall(" + methodType + " " + nameEntity + "." + methodName + "( " + parameterTypes + "))\n";

        if ((methodParameters == null) || (methodParameters.trim().length() == 0)) {
            s += "\t\t&& target( self );\n";
        } else {
            s += "\t\t&& target( self )&&args(" + parameterNames + ");\n";
        }

        return s;
    }

    private String printPointCutRSetMethod() throws Exception {
        String nameEntity = this.sumleval.getNameEntityWhoHasAttribute(this.diagram, this.id);
        String attributeType = this.sumleval.getAttributeType(this.diagram, this.id);
        String attributeName = this.sumleval.getAttributeName(this.diagram, this.id);

        // The attribute name doubles as the bound parameter, e.g. (Account self, double balance)
        // with call(void Account.setbalance(double)) and args(balance).
        String s = " pointcut " + this.name + "( " + nameEntity + " " + " self " + ", " + attributeType + " " + attributeName + "):\n";
        s += "\t call(void " + nameEntity + ".set" + attributeName + "(" + attributeType + "))\n";
        s += "\t\t && target( self )&&args(" + attributeName + ");\n";
        
        return s;
    }

    private String printPointCutRAssocEndSetMethod() throws Exception {
        String nameEntity = this.sumleval.getNameEntityWhoHasAssociationEnd(this.diagram, this.id);
        String associationEndTypeId = this.sumleval.getAssociationEndType(this.diagram, this.id);
        String associationEndTypeName = this.sumleval.getEntityName(this.diagram, associationEndTypeId);
        String associationEndName = this.sumleval.getAssociationEndName(this.diagram, this.id);

        // Same shape as the attribute setter, but the parameter type is the resolved name of the
        // end's target entity.
        String s = " pointcut " + this.name + "( " + nameEntity + " " + " self " + ", " + associationEndTypeName + " " + associationEndName + "):\n";
        s += "\t call(void " + nameEntity + ".set" + associationEndName + "(" + associationEndTypeName + "))\n";
        s += "\t\t && target( self )&&args(" + associationEndName + ");\n";

        return s;
    }

    private String printPointCutRConstructorMethod() throws Exception {
        String nameEntity = this.sumleval.getEntityName(this.diagram, this.id);
        
        String s = "//Point cut constructor\n";
        
        // Here the id is looked up as an entity. The pointcut matches execution of any constructor
        // of that entity, with any arguments, whose pattern declares throws Exception, and it
        // binds the executing object through this(obj).
        s = " pointcut " + this.name + "( " + nameEntity + " " + " obj ) :\n";
        s += "\t this(obj) &&\n";
        s += "\t execution(" + nameEntity + ".new(..) throws Exception);\n";
        
        return s;
    }
}
