/*
 * Picks the model file to transform and hands it, with a fresh InternalProperties, to a new
 * SecUMLToACAspect after configuring log4j. The file comes from the first argument or, when there
 * is none, from an open dialog. Any exception prints its stack trace and exits with status -1.
 */
import br.uff.mda.secumltoaac.SecUMLToACAspect;
import br.uff.mda.secumltoaac.property.InternalProperties;

import core.exception.XEOSException;

import java.io.File;

import javax.swing.JFileChooser;

import org.apache.log4j.PropertyConfigurator;

public class Main {   
    public static void main(String[] args)  {
        try {
            // The properties file name is relative, so it is looked up in the working directory.
            PropertyConfigurator.configure("secUMLToACAspectlog.properties");                          
                
             // internal properties
            InternalProperties internalProperties = new InternalProperties();
                       
            // Get file name from the arguments or, if none is given, from a file dialog
            String fileName = "";
            if (args.length < 1) {              
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setCurrentDirectory(new File("./"));
                int retVal = fileChooser.showOpenDialog(null);
                // Any outcome other than approval, such as cancel, ends the program with status 0
                // before anything is transformed.
                if (retVal == JFileChooser.APPROVE_OPTION) {
                    fileName = fileChooser.getSelectedFile().getAbsolutePath();
                } else {
                    System.exit(0);
                }
            } else {
                fileName = args[0];
            }                         
                     
            // The object is not kept; only its construction runs here.
            new SecUMLToACAspect(fileName, internalProperties);
            
        } catch (XEOSException e) {
            e.printStackTrace();
            System.exit(-1);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }       
    }      
}
