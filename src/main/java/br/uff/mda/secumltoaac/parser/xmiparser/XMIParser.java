/*
 * Reads an XMI file with a SAX parser and builds maps of UML classes, attributes, comments,
 * associations, generalizations, stereotypes and data types, keyed by their xmi.id values. parse()
 * hands the document to an inner handler whose boolean flags record which XMI elements are open;
 * startElement creates objects and sets flags, and endElement stores finished objects in the outer
 * maps and clears the flags. The getters and the search methods only read those maps, so they
 * reflect the file only after parse() returns. The constructor seeds the data type map with fixed
 * primitive entries, and the end of the document copies every class into that map, so one type id
 * can resolve to a primitive, a declared type or a class. Generalization ends travel through
 * idRef_, from the nested Class reference to the close of the parent or child element.
 */
package br.uff.mda.secumltoaac.parser.xmiparser;

import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociation;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociationClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAssociationEnd;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLAttribute;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLClass;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLComment;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLElement;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLGeneralization;
import br.uff.mda.secumltoaac.parser.xmiparser.uml.UMLOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/*
 * XMI parser based on SAX
 */
public class XMIParser {
    
    // XMI element maps
    private HashMap<String, UMLAssociation> associationMap_;
    /**
     * Keyed by the xmi.id of each Generalization definition; filled when a Generalization element
     * closes.
     */
    private HashMap<String, UMLGeneralization> generalizationMap_;
    /**
     * Stereotype definitions by xmi.id; storeStereotypeId adds only named stereotypes, so
     * references never land here.
     */
    private HashMap<String, UMLElement> stereoTypeMap_;
    /**
     * Holds the seeded primitives, each DataType, Enumeration or Interface definition with an
     * xmi.id, and after the document ends every parsed class as well.
     */
    private HashMap<String, UMLElement> dataTypeMap_;
    /**
     * Every attribute by its xmi.id, stored when its element closes, so its type is already set.
     */
    private HashMap<String, UMLAttribute> attributeMap_;
    /**
     * Only comments that carry a body attribute; comment references are left out.
     */
    private HashMap<String, UMLComment> commentMap_;
    
    // XMi temp
    private String currentGeneralizationParentId_;
    private String currentGeneralizationChildId_;
    /**
     * xmi.id of the Generalization last opened; a Generalization without an id makes it null, and
     * then no entry is made at its close.
     */
    private String currentGeneralization_;
    /**
     * Idref of the last nameless Class reference, reset to null at each Generalization end so a
     * non-class end yields null.
     */
    private String idRef_;
    
    /**
     * Class definitions by xmi.id; each Class close puts the current class again under its own id,
     * which leaves one entry per defined class.
     */
    private HashMap<String, UMLClass> umlClassesMap_;
    
    private File file_;
    /**
     * The element built from the last Model tag read; getModelName reads its name.
     */
    private UMLElement umlModel_;
    /**
     * A new list is created by each XMIHandler, so each parse() starts it empty.
     */
    private ArrayList<UMLAssociationClass> associationClasses_;
    
    /**
     * Only records the path; nothing is read until parse() is called.
     */
    public XMIParser(String fileName) {
        this.file_ = new File(fileName);
        generalizationMap_ = new HashMap<String, UMLGeneralization>();
        this.stereoTypeMap_ = new HashMap<String, UMLElement>();
        this.umlClassesMap_ = new HashMap<String, UMLClass>();
        this.attributeMap_ = new HashMap<String, UMLAttribute>();
        this.commentMap_ = new HashMap<String, UMLComment>();
        this.dataTypeMap_ = new HashMap<String, UMLElement>();
        associationMap_ = new HashMap<String, UMLAssociation>();
        // Seeded before parsing so declared types and, later, classes with the same id replace a
        // seed instead of being replaced.
        insertDataTypes();
    }
    
    /*
     * Get the UML model name
     * 
     * @return String
     */
    public String getModelName(){
        return umlModel_.getName();
    }
    
    /*
     * Get a list of UMLClass list
     * 
     * @return ArrayList<ArrayList <UMLClass>>
     */
    public ArrayList<ArrayList<UMLClass>> getGeneralizations(){
        // Each inner list holds two entries, the child class at index 0 and the parent at index 1,
        // looked up by id in the class map.
        ArrayList<ArrayList<UMLClass>> returnedArray = new ArrayList<ArrayList<UMLClass>>();
        // HashMap order, so the pairs come in no fixed order.
        Set<Map.Entry<String, UMLGeneralization>> entrySet = generalizationMap_.entrySet();
        for(Map.Entry<String, UMLGeneralization> element : entrySet){
            ArrayList<UMLClass> generalizationArray = new ArrayList<UMLClass>();
            // An end that is not a defined class, such as an interface or a null idRef_, gives a
            // null entry in the pair.
            UMLClass parent = umlClassesMap_.get(element.getValue().getParentID());
            UMLClass child = umlClassesMap_.get(element.getValue().getChildID());
            generalizationArray.add(0, child);
            generalizationArray.add(1, parent);
            returnedArray.add(generalizationArray);
        }
        return returnedArray;
    }
    
    /*
     * Find a specific stereotype in UML classes
     * 
     * @return ArrayList<String> - the names of the classes whose stereotype contains the given name
     */
    public ArrayList<String> searchStereotypeInClasses(String stereotypeName) {
        // Classes are matched by substring: a class whose stereotype is named "AuditLog" is
        // returned for "Audit" as well as for "AuditLog".
        ArrayList<String> classArray = new ArrayList<String>();
        HashMap<String, UMLClass> xmiClassMap = this.umlClassesMap_;
        try {
            Set<Map.Entry<String, UMLClass>> classNameSet = xmiClassMap.entrySet();
            Iterator<Map.Entry<String, UMLClass>> iterator = classNameSet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UMLClass> xmiClassEntry = iterator.next();
                // A class whose stereotype reference does not point at a stored, named stereotype
                // is skipped.
                if(xmiClassEntry.getValue().hasStereotype() && this.stereoTypeMap_.containsKey(xmiClassEntry.getValue().getStereotypeRefId())){
                    UMLElement stereotype = this.stereoTypeMap_.get(xmiClassEntry.getValue().getStereotypeRefId());
                    if (stereotype.getName().contains(stereotypeName)) {
                        classArray.add(xmiClassEntry.getValue().getName());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return classArray;
    }
    
    /* 
     * Parse the XMI file
     */
    public void parse() throws SAXException, IOException {
    	// Kept null until the stream opens, so the finally block closes only a stream that exists.
    	InputStream inputStream = null;
        try {
           // SAX and IO errors, such as a missing file or a malformed document, reach the caller
           // like the runtime exceptions from the handler, so no one goes on with a partial model.
           XMLReader xmlReader = XMLReaderFactory.createXMLReader();
            // Do not resolve external entities
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A fresh handler resets every flag and the association class list, while the outer
            // maps keep what earlier calls to parse() stored.
            xmlReader.setContentHandler(new XMIHandler());
            inputStream = new FileInputStream(file_);
            xmlReader.parse(new InputSource(inputStream));
        } finally {
		   // An error while closing is printed and not rethrown, so it never hides an exception
		   // from the parse itself.
		   try {
				if (inputStream != null) {
					inputStream.close();
				}
		  } catch (IOException ex) {
              ex.printStackTrace();
           }
       }
    }
    
    /*
     * Get the classes extracted from the XMI file
     * 
     * @return HashMap<String, UMLClass> UML classes mapped by the XMI id attribute
     */
    public HashMap<String, UMLClass> getClasses(){
        // Returns the internal map itself, so changes made by callers are seen by the parser and
        // the other getters.
        return this.umlClassesMap_;
    }
    
    /*
     * Get the UML comments extracted from the XMI file
     * 
     *@return HashMap<String, UMLComment>
     */
    public HashMap<String, UMLComment> getComments(){
        return this.commentMap_;
    }
    
     /*
     * Get the UML attributes extracted from the XMI file
     * 
     *@return HashMap<String, UMLAttribute>
     */
    public HashMap<String, UMLAttribute> getAttributes(){
        return this.attributeMap_;
    }
    
    /*
     * Get UML Association Classes
     * 
     * return ArrayList<UMLAssociationClass>
     */
    public ArrayList<UMLAssociationClass> getAssociationClasses(){
        // The list created by the handler of the last parse() call.
        return associationClasses_;
    }
    
    /*
     * Get UML Associations
     * 
     * return HashMap<String. UMLAssociation> UML associations mapped by the XMI id attribute
     */
    public HashMap<String, UMLAssociation> getAssociationMap(){
        return this.associationMap_;
    }
    
    /*
     * Get datatypes that are used in uml classes mapped by id
     * 
     * @return HashMap<String, UMLElement>
     */
    public HashMap<String, UMLElement> getDataTypes() {
        // After a parse this also contains every class, because the end of the document merges the
        // class map into it.
        return dataTypeMap_;
    }
    
     /*
      * Check if a stereotype id exists
      * 
      * @param stereoTypeId
      * @param stereoTypeName
      * 
      * @return boolean
      */
    public boolean checkStereoTypeID(String stereoTypeId, String stereoTypeName) {
        // True only when the id is stored and its name equals the given name exactly, unlike the
        // substring match of searchStereotypeInClasses.
        if(stereoTypeMap_.containsKey(stereoTypeId)){
            if(stereoTypeMap_.get(stereoTypeId).getName().equals(stereoTypeName)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
    
    /**
     * insert primitive UML types
     */
    private void insertDataTypes() {
        
        // Each entry is keyed by its fixed id string; an attribute or parameter type stored as one
        // of these strings can be looked up here to get the primitive's name.
        UMLElement dataType = null;
        
        dataType = new UMLElement("Integer");
        dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:000000000000087C");
        dataTypeMap_.put(dataType.getId(), dataType);
        
        dataType = new UMLElement("UnlimitedInteger");
        dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:000000000000087D");
        dataTypeMap_.put(dataType.getId(), dataType);
        
        dataType = new UMLElement("String");
        dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:000000000000087E");
        dataTypeMap_.put(dataType.getId(), dataType);
        
        dataType = new UMLElement("Boolean");
        dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:0000000000000880");
        dataTypeMap_.put(dataType.getId(), dataType);
        
        dataType = new UMLElement("List");
        dataType.setId(".:000000000000085E");
        dataTypeMap_.put(dataType.getId(), dataType);
        
        dataType = new UMLElement("void");
        // Keyed by its own name rather than by a generated id.
        dataType.setId("void");
        dataTypeMap_.put(dataType.getId(), dataType);
    }
    
    /*
     * XMIHandler class
     */
    private class XMIHandler extends DefaultHandler {
        
        /**
         * The attribute being built; it is also the target of type references read inside
         * StructuralFeature.type.
         */
        private UMLAttribute umlAttribute_;
        
        private UMLOperation tempOperation_;
        
        private String tempOperationId_;
        
        /**
         * Idref of a comment referenced from inside the current association class; empty when
         * there is none.
         */
        private String tempCommentId_;
        
        /**
         * Key for parameter types; empty outside a Parameter element.
         */
        private String tempParameterId_;
        
        /**
         * Parameter being built; it keeps only the name, id and kind and is added to the operation
         * when Parameter closes.
         */
        private UMLElement tempParameter_;
        
        public XMIHandler() {
            super();
            inClass_ = false;
            inOperation_ = false;
            inAttribute_ = false;
            inAssociatonClass_ = false;
            inComment_ = false;
            inAssociation_ = false;
            inAssociationEnd_ = false;
            // Replaces the outer list, so association classes from an earlier parse are dropped.
            associationClasses_ = new ArrayList<UMLAssociationClass>();
            tempCommentId_ = "";
            tempParameterId_ = "";
        }
        
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Missing attributes come back null; Boolean.parseBoolean(null) gives false, so absent
            // flags read as false.
            String id = attributes.getValue("xmi.id");
            String name = attributes.getValue("name");
            String visibility = attributes.getValue("visibility");
            boolean isSpecification = Boolean.parseBoolean(attributes.getValue("isSpecification"));
            boolean isRoot = Boolean.parseBoolean(attributes.getValue("isRoot"));
            boolean isActive = Boolean.parseBoolean(attributes.getValue("isActive"));
            boolean isAbstract = Boolean.parseBoolean(attributes.getValue("isAbstract"));
            
            // Built for every element from its common attributes; only some branches below use it.
            UMLElement umlElement = new UMLElement(name);
            umlElement.setVisibility(visibility);
            umlElement.setBody(attributes.getValue("body"));
            umlElement.setKind(attributes.getValue("kind"));
            umlElement.setSpecification(isSpecification);
            umlElement.setRoot(isRoot);
            umlElement.setActive(isActive);
            umlElement.setAbstract(isAbstract);
            umlElement.setId(id);
            umlElement.setAggregation(attributes.getValue("aggregation"));
            
            if (localName.equals("Stereotype")) {
                
                if (inModelElementStereotype_ && inAssociatonClass_ == true) {
                    // A stereotype reference inside ModelElement.stereotype of an association
                    // class sets that class's stereotype.
                    tempAssociation_.setStereotypeRefId(attributes.getValue("xmi.idref"));
                }
                
                // Here the ModelElement.stereotype flag is not required; any stereotype inside an
                // operation of a class tags the operation.
                if (inClass_ && inOperation_) {
                    tempOperation_.setStereotypeRefId(attributes.getValue("xmi.idref"));
                }
                
                if (inModelElementStereotype_ && inAttribute_) {
                    umlAttribute_.setStereotypeRefId(attributes.getValue("xmi.idref"));
                }
                
                // A stereotype met inside a class but outside an operation or attribute is a
                // reference for that class. Elsewhere it is treated as a definition, and
                // storeStereotypeId stores it only if it has a name, so nameless references are
                // dropped there.
                if (inClass_ && inOperation_ == false && inAttribute_ == false) {
                    currentClass_.setStereotypeRefId(attributes.getValue("xmi.idref"));
                } else {
                    storeStereotypeId(attributes, umlElement);
                }
                
            }
            
            // Lower and upper bounds are filled in later by a nested MultiplicityRange.
            if (localName.equals("AssociationEnd")) {
                inAssociationEnd_ = true;
                umlAssociationEnd_ = new UMLAssociationEnd(attributes.getValue("name"));
                // Only "composite" is copied to the end; other or missing aggregation values leave
                // it unset.
                if("composite".equalsIgnoreCase(attributes.getValue("aggregation"))){
                    umlAssociationEnd_.setAggregation("composite");
                }
                umlAssociationEnd_.setId(attributes.getValue("xmi.id"));
            }
            
            if (localName.equals("Association")) {
                inAssociation_ = true;
                umlAssociation_ = new UMLAssociation(umlElement);
            }
            
            // The attribute object is shared, so adding it to the class now still lets nested
            // elements set its type and stereotype later.
            if (localName.equals("Attribute")) {
                inAttribute_ = true; 
                umlAttribute_ = new UMLAttribute(umlElement);
                if(inClass_){
                    currentClass_.addAttribute(umlAttribute_);
                }
                if(inAssociatonClass_){
                    // An association class keeps only the attribute id; the attribute itself is
                    // reached through attributeMap_.
                    tempAssociation_.addAttribute(umlAttribute_.getId());
                }
            }
            
            if (localName.equals("Comment")) {
                inComment_ = true;
                // Every Comment element, definition or reference, replaces umlComment_.
                umlComment_ = new UMLComment(umlElement);
                if(inAssociatonClass_ && inModelElementComment_){
                    tempCommentId_ = attributes.getValue("xmi.idref");
                }
            }
            
            if (localName.equals("DataType") || localName.equals("Enumeration") || localName.equals("Interface")) {
                if(inStructuralFeatureType_){
                    // An href such as "types.xmi#T1" yields "T1"; with no href the xmi.idref is
                    // used instead.
                    String attributeTypeRef = processHRefDataType(attributes.getValue("href"));
                    if(attributeTypeRef == null){
                        attributeTypeRef = attributes.getValue("xmi.idref");
                    }
                    umlAttribute_.setType(attributeTypeRef);
                }else if(umlElement.getId() != null){
                    // Outside an attribute type an element with an xmi.id is a type definition
                    // and is registered under its id; a reference, as in Parameter.type, is not.
                    dataTypeMap_.put(umlElement.getId(), umlElement);
                }
                if(inParameterType_){
                    if(attributes.getValue("href") == null){
                        // The type is stored under the id of the enclosing parameter, which is
                        // empty outside a Parameter.
                        tempOperation_.addParameterType(tempParameterId_, attributes.getValue("xmi.idref"));
                    }else{
                        tempOperation_.addParameterType(tempParameterId_, processHRefDataType(attributes.getValue("href")));
                    }
                }
            }
            
            if (localName.equals("StructuralFeature.type")) {
                inStructuralFeatureType_ = true;
            }
            
            if (localName.equals("Comment.annotatedElement")) {
                associateComment_ = true;
            }
            
            if (localName.equals("Parameter.type")) {
                inParameterType_ = true;
            }
            
            if (localName.equals("ModelElement.stereotype")) {
                inModelElementStereotype_ = true;
            }
            
            if (localName.equals("AssociationEnd.participant")) {
                inAssociationParticipant_ = true;
            }
            
            if (localName.equals("MultiplicityRange") && inAssociationEnd_ == true) {
                // lower and upper must be integer strings; otherwise Integer.parseInt throws
                // NumberFormatException, which ends the parse.
                umlAssociationEnd_.setLower(Integer.parseInt(attributes.getValue("lower")));
                umlAssociationEnd_.setUpper(Integer.parseInt(attributes.getValue("upper")));
            }
            
            if (localName.equals("ModelElement.comment")) {
                inModelElementComment_ = true;
            }
            
            // A named AssociationClass opens a definition; a nameless one is a reference and
            // leaves the flag alone.
            if (localName.equals("AssociationClass")) {
                if(umlElement.getName() != null){
                    inAssociatonClass_ = true;
                    tempAssociation_ = new UMLAssociationClass(umlElement.getName());
                    tempAssociation_.setId(umlElement.getId());
                }
                // A reference inside Comment.annotatedElement links the current comment to that
                // association class through its idref.
                if(inComment_ && associateComment_){
                    umlComment_.setPermissionIdRef(attributes.getValue("xmi.idref"));
                }
            }
            
            if (localName.equals("Generalization.parent") || localName.equals("Generalization.child")) {
                // Only a Class reference inside sets idRef_; an Interface or other end leaves it
                // null instead of the id of an earlier reference.
                idRef_ = null;
            }
            
            if (localName.equals("Generalization")) {
                // Read again when the element closes, after its parent and child ends have been
                // recorded.
                currentGeneralization_ = id;
            }
            
            if (localName.equals("Operation")) {
                inOperation_ = true;
                // Later stereotypes, parameters and parameter types go to this object until the
                // operation closes.
                tempOperation_ = new UMLOperation(umlElement);
                tempOperationId_ = new String(umlElement.getId());
            }
            
            if (localName.equals("Parameter")) {
                // Nested type references are keyed by this id, so it must be set before
                // Parameter.type opens.
                tempParameterId_ = new String(umlElement.getId());
                tempParameter_ = new UMLElement(umlElement.getName());
                tempParameter_.setId(umlElement.getId());
                tempParameter_.setKind(attributes.getValue("kind"));
            }
            
            if (localName.equals("Model")) {
                // Any later Model element would replace this one.
                umlModel_ = umlElement;
            }
            
            if (localName.equals("Class")) {
                String className = attributes.getValue("name");
                
                // A named Class is a definition; a nameless one is a reference carrying xmi.idref.
                if (className != null) {
                    inClass_ = true;
                    currentClass_ = new UMLClass(className);
                    currentClass_.setVisibility(visibility);
                    currentClass_.setSpecification(isSpecification);
                    currentClass_.setRoot(isRoot);
                    currentClass_.setActive(isActive);
                    currentClass_.setAbstract(isAbstract);
                    currentClass_.setId(id);
                } else {
                    // Kept for generalization ends and association class participants, which read
                    // it after this element.
                    idRef_ = attributes.getValue("xmi.idref");
                    // Processing an attribute type
                    if (inStructuralFeatureType_ && inAttribute_) {
                        umlAttribute_.setType(idRef_);
                    }
                }
                
                if(inAssociationEnd_ == true && inAssociationParticipant_ == true){
                    // The end records the referenced class id whether the reference is nameless or
                    // not.
                    umlAssociationEnd_.setParticipantClassId(attributes.getValue("xmi.idref"));
                }
                
                if (inAssociatonClass_ && inAssociationParticipant_) {
                    tempAssociation_.addAssociatonParticipant(idRef_);
                }
                
                if(inParameterType_){
                    // A class used as a parameter type is stored by its idref under the current
                    // parameter id.
                    tempOperation_.addParameterType(tempParameterId_, attributes.getValue("xmi.idref"));
                }
                
            }
        }
        
        /* 
         * End document action for sax handler
         */
        @Override
        public void endDocument() {
            // Runs after the last element, when the class map is complete.
            mergeClassesAndDataTypes();
        }
        
        /*
         * End element action for sax handler
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.equals("Class")) {
                // Nameless Class references nested in an operation or an attribute type close here
                // too. Keeping inClass_ set lets later attributes, stereotypes and the closing
                // Operation still reach the enclosing class.
                if (inOperation_ == false && inAttribute_ == false) {
                    inClass_ = false;
                }
                // For a nested reference this puts the same enclosing class under its own id
                // again, which changes nothing.
                umlClassesMap_.put(currentClass_.getId(), currentClass_);
            }
            if (localName.equals("ModelElement.stereotype")) {
                inModelElementStereotype_ = false;
            }
            
            if (localName.equals("Parameter.type")) {
                inParameterType_ = false;
            }
            
            if (localName.equals("Parameter")) {
                // Cleared so that type references outside a parameter are not keyed to this one.
                tempParameterId_ = "";
                tempOperation_.addParameter(tempParameter_);
            }
            
            if (localName.equals("ModelElement.comment")) {
                inModelElementComment_ = false;
            }
            
            if (localName.equals("StructuralFeature.type")) {
                inStructuralFeatureType_ = false;
            }
            
            if (localName.equals("Operation")) {
                // The operation is attached to the class it is declared in; operations of an
                // interface or other classifier are not kept.
                if (inClass_) {
                    currentClass_.addOperation(tempOperation_);
                }
                inOperation_ = false;
            }
            
            if (localName.equals("Comment.annotatedElement")) {
                associateComment_ = false;
            }
            
            if (localName.equals("Comment")) {
                // Comment references have no body and are skipped, so only definitions reach the
                // map.
                if(umlComment_.getBody() != null){
                    commentMap_.put(umlComment_.getId(), umlComment_);
                }
                inComment_ = false;
            }
            
            if (localName.equals("Attribute")) {
                inAttribute_ = false;
                // A later attribute with the same id replaces this entry.
                attributeMap_.put(umlAttribute_.getId(), umlAttribute_);
            }
            
            if (localName.equals("AssociationEnd.participant")) {
                inAssociationParticipant_ = false;
            }
            
            if (localName.equals("Association")) {
                // Stored at close, when all of its ends have been added.
                associationMap_.put(umlAssociation_.getId(), umlAssociation_);
                inAssociation_ = false;
            }
            
            if (localName.equals("AssociationEnd")) {
                // Ends outside an Association, such as those of an association class, are not
                // attached to any association.
                if(inAssociation_){
                    umlAssociation_.addAssociationEnd(umlAssociationEnd_);
                }
                inAssociationEnd_ = false;
            }
            
            // Only the close of a definition; the close of a nameless reference, such as the one
            // in Comment.annotatedElement, must not register the association class again.
            if (localName.equals("AssociationClass") && inAssociatonClass_) {
                // The referenced comment id, or an empty string, is attached before the class is
                // added to the list.
                tempAssociation_.setCommentIdRef(tempCommentId_);
                associationClasses_.add(tempAssociation_);
                tempCommentId_ = "";
                inAssociatonClass_ = false;
            }
            
            // Parent and child ends close before the Generalization itself, so both ids are ready
            // here.
            if (localName.equals("Generalization") && currentGeneralization_ != null) {
                UMLGeneralization generalization = new UMLGeneralization(currentGeneralization_, currentGeneralizationParentId_, currentGeneralizationChildId_);
                generalizationMap_.put(generalization.getId(), generalization);
            }
            
            if (localName.equals("Generalization.parent")) {
                // idRef_ holds the id of the Class reference nested in this element, since that
                // reference opened just before this close, or null when the end is no class.
                currentGeneralizationParentId_ = idRef_;
            }
            
            if (localName.equals("Generalization.child")) {
                // Works like the parent end: the nested Class reference has just set idRef_, or it
                // stays null.
                currentGeneralizationChildId_ = idRef_;
            }
        }
        
        /*
         * Get a hRef data type Id
         * 
         * @return String
         */
        private String processHRefDataType(String dataTypeRef){
            // Null lets the caller fall back to the xmi.idref attribute.
            if(dataTypeRef == null){
                return null;
            }
            String[] splitedhrefAttributType;
            splitedhrefAttributType = dataTypeRef.split("#");
            // The part after the first '#' is the id; for "lib.xmi#X#Y" it returns "X".
            return splitedhrefAttributType[1];
        }
        
        /*
        * Store temporarily stereotypes in a map
        * 
        * @param attributes - XML attributes
        * @param element - UML element
        */
        private void storeStereotypeId(Attributes attributes, UMLElement element) {
            // Nameless stereotypes are references, not definitions, and are not stored.
            if (element.getName() != null) {
                String id = attributes.getValue("xmi.id");
                stereoTypeMap_.put(id, element);
            }
        }
        
        /*
         * Merge classes and DataTypes
         */
        private void mergeClassesAndDataTypes() {
            // A class with the same id as a seeded or declared type replaces that entry.
            dataTypeMap_.putAll(getClasses());
        }
        
        private boolean inClass_ = false;
        
        private boolean inAssociatonClass_;
        
        private boolean inAssociationParticipant_;
        
        private boolean inAssociation_;
        
        private boolean inAssociationEnd_;
        
        /**
         * Points at the last class definition opened and stays set after it closes, so later Class
         * closes store it again.
         */
        private UMLClass currentClass_;
        
        private UMLElement associationElement_;
        
        /**
         * Needed for attribute and association class stereotypes; operation and class stereotypes
         * do not check it.
         */
        private boolean inModelElementStereotype_;
        
        private boolean inAttribute_;
        
        private boolean inParameterType_;
        
        private boolean inComment_;
        
        /**
         * The comment being built or referenced; it is stored only if it has a body when its
         * element closes.
         */
        private UMLComment umlComment_;
        
        /**
         * True inside Comment.annotatedElement, where a nested AssociationClass reference names
         * the annotated class.
         */
        private boolean associateComment_;
        
        private boolean inModelElementComment_;
        
        private boolean inOperation_ = false;
        
        private boolean inStructuralFeatureType_;
        
        /**
         * The association class being built; it is valid only while inAssociatonClass_ is true.
         */
        private UMLAssociationClass tempAssociation_;
        
        private UMLAssociation umlAssociation_;
        /**
         * The end being built; it is added to umlAssociation_ when it closes inside an
         * Association.
         */
        private UMLAssociationEnd umlAssociationEnd_;
    }
}
