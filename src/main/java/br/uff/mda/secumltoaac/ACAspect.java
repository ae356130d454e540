/*
 * Builds one AspectJ access-control aspect for a model entity and writes it to disk. The
 * constructor resolves the entity name through SUMLEval, records the aspect there, and wraps each
 * method from the RClass's getResMethod list in an ACPointcut. print assembles the aspect source
 * from those pointcuts, and generateArchive writes that text to a .aj file.
 */
package br.uff.mda.secumltoaac;

import br.uff.mda.secumltoaac.auxiliar.OutputFolder;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ACAspect {    
    final Logger logger = LoggerFactory.getLogger(ACAspect.class);
    private String diagram;
    private RClass rclass;
    private SUMLEval sumleval;
    private String aspectName;
    private static final String caller = "User caller ;";
    /**
     * Filled in the constructor in getResMethod order and read by print.
     */
    List<ACPointcut> pointcuts = new ArrayList<>();

    public ACAspect(String entityId, SUMLEval sumleval, String diagram, RClass rClass) throws Exception {
        this.rclass = rClass;
        this.sumleval = sumleval;
        this.diagram = diagram;
      
        this.aspectName = this.sumleval.getEntityName(diagram, entityId);
        
        // Runs before createPointcuts, so the aspect is recorded before any ACPointcut records
        // itself against this aspect.
        this.sumleval.insertACAspect(diagram, entityId, rClass.toString(), toString());

        this.createPointcuts(sumleval, entityId);
    }
           
    private void createPointcuts(SUMLEval sumleval, String entityId) throws Exception {         
         List<RMethod> listRMethod = this.rclass.getResMethod();
        
        for(RMethod i: listRMethod) {         
            ACPointcut p = new ACPointcut(this, i, sumleval, this.diagram);            
            this.pointcuts.add(p);
        }               
    }
    
    
    public void generateArchive() throws Exception  {
        logger.info("SecUMLToACAspect: Generating aspect " + this.aspectName); 
        
        String s = print();
        // For example, entity Account in class Account gives Account_ACAspect.aj inside the folder
        // OutputFolder returns for "account".
        String name = OutputFolder.getExtendedOutputFolderLocation(this.rclass.getClassName().toLowerCase()) + aspectName 
                    + "_ACAspect" + ".aj";
        BufferedWriter bw = new BufferedWriter(new FileWriter(name));
        bw.write(s);
        bw.close();
        
        logger.info("SecUMLToACAspect: File" + name + " generated.");
    }

     public String print() throws Exception {
        // The package is the lower-cased entity name, e.g. account for Account; the fixed imports
        // come first, then one wildcard import per entry of the class's import set.
        String code = "package "+ this.aspectName.toLowerCase()+";\n";
        code += "import java.util.*;\n";
        code += "import user.*;\n";
        code += "import role.*;\n";
        code += "import env.*;\n\n";      
        
        for (String importElement: this.rclass.getImportSet()) {
            code += "import " + importElement + ".*;\n"; 
        }
        
        code += "public aspect " + this.aspectName + "_ACAspect {\n";
        code += "\n private static User caller ;\n";
        
        String pcs = "";
        String ba = "";
        
        // Declarations and advices go into separate strings, so all pointcuts print first and all
        // advices after, in the same order; a pointcut that is not writeable is left out of both.
        for (int i=0; i < this.pointcuts.size(); i++) {
            ACPointcut p = this.pointcuts.get(i);
            
            if (p.isWriteable()) {
                pcs += p.printPointCut();
                ba += p.printPointCutBeforeAdvice();
            }            
        }
        
        code += "\n // PointCuts\n\n";
        code += pcs;
        
        code += "\n\n// PointCuts Before Advices \n\n";
        code += ba;
        code += "\n}\n";
        
        return code;
    }    
}
