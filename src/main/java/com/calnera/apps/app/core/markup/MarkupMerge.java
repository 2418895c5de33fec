package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.input.SAXBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Class MarkupMerge is used to merge different checked in markup into one
 * single markup
 * 
 */
public class MarkupMerge extends AbstractMarkup {
    /**
     * docs is list of markup documents to be merged
     */
	private List<Document> docs = null;

    /**
     * BUSINESS_OBJECT is a tag name "businessobject" used in xml
     */
    private static final String BUSINESS_OBJECT = "businessobject";

    /**
     * ATTRIBUTE is a tag name "attribute" used in xml
     */
    private static final String ATTRIBUTE = "attribute";

    /**
     * BUSOID is attribute name "busoid"
     */
    private static final String BUSOID = "busoid";

    /**
     * CHANGE_TYPE is attribute name "changetype"
     */
    private static final String CHANGE_TYPE = "changetype";

    /**
     * CDATA
     */
    private static final String CDATA  = "CDATA";

    
    /**
     * Constructor
     * 
     * @param xmlDoms list of markup documents to be merged
     */
    public MarkupMerge(List<Document> xmlDoms) {
        // List order decides the order in which the markups' contents appear in the merged output.
        this.docs = xmlDoms;
    }

    /**
     * To persist merged markup in xml to a file
     * @param workspacePath work space path
     * @return File persisted file
     */
    public File getMergedMarkup(String workspacePath){
    	
    	// generate xml by merging
    	TrackChanges changesPersistor = new TrackChanges(workspacePath);
    	// The merged XML is written to a new temp file in the given workspace, and that file is
    	// returned.
    	File trackChangesXmlFile = changesPersistor.createTempXmlFile();
    	changesPersistor.setOutput(trackChangesXmlFile);
    	
    	// generate the merge markup
    	this.mergeMarkup(changesPersistor);
    	
    	return trackChangesXmlFile;
    }
    
    /**
     * Get the merged markup
     * @return merged markup Document
     * @throws FrameworkException if the merged markup cannot be parsed
     */
    public Document getMergedMarkupDom(){
    	
    	// generate xml by merging
    	TrackChanges changesPersistor = new TrackChanges();
    	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    	changesPersistor.setOutput(byteArrayOutputStream);
    	
    	// generate the merge markup
    	this.mergeMarkup(changesPersistor);
    	
    	// build the xml dom
    	SAXBuilder saxBuilder = new SAXBuilder();
		try {
			// The merge is written as bytes and parsed back, so the returned DOM matches what
			// getMergedMarkup would write to a file.
			Document xmlDocument = saxBuilder.build(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
			return xmlDocument;
		} catch (IOException e) {
			throw new FrameworkException(e);
		} catch (JDOMException e) {
			throw new FrameworkException(e);
		}
    }
    
    /**
     * To push the merge markup to the output stream
     * @param changesPersistor Object handling the writing of xml
     */
    private void mergeMarkup(TrackChanges changesPersistor){
    	// start document
    	changesPersistor.startDocument();
    	
    	// push start tag
    	changesPersistor.startElement("trackchanges");
    	
    	// add applied changes if present read from the file
    	changesPersistor.appendAppliedChangesElement();
    	
    	// loop through each markup and write the entire xml tree excluding the  
        // top trackchanges element.
        for (Document mergeMarkup : this.docs) {
        	// Each root element is skipped and all of its children are copied under the single
        	// merged root, including each document's own appliedchanges element.
        	this.writeElementChildren(mergeMarkup.getRootElement(),
        			changesPersistor);
        }
        
        // end tag
        changesPersistor.endElement("trackchanges");
        
        // end document
        changesPersistor.endDocument();
    }

    /**
     * Get attribute val with prefix assigned
     * 
     * @param boElementToFind
     * @return AttributesImpl
     */
    @SuppressWarnings("unchecked")
	private AttributesImpl getBusObjAttribute(Element boElementToFind) {
        AttributesImpl busAtt = new AttributesImpl();
        List<Attribute> busAttList = boElementToFind.getAttributes();
        Iterator<Attribute> attItr = busAttList.iterator();

        StringBuilder expression = new StringBuilder();
        expression.append(String.format("//%1$s", BUSINESS_OBJECT));
        while (attItr.hasNext()) {
            Attribute att = attItr.next();
            String attName = att.getName();
            String id1AttrVal = att.getValue();
            if (attName.equalsIgnoreCase(BUSOID) || attName.equalsIgnoreCase("componentOID")) {
                expression.append(String.format("[@%1$s='%2$s']", attName,
                        id1AttrVal));
            }
            // skip change type attr while merging
            if (!attName.equalsIgnoreCase(CHANGE_TYPE)) {
                busAtt.addAttribute("", "", attName, CDATA,
                        id1AttrVal);
            }
        }
        return busAtt;
    }

    /**
     * Write the children of a parent element, recursively, to the track changes output
     * 
     * @param parentElement
     *            Parent element
     * @param changesPersistor
     *            Object handling the writing of xml
     */
    @SuppressWarnings("unchecked")
	private void writeElementChildren(Element parentElement,
    		TrackChanges changesPersistor) {

        // The recursion goes as deep as the document is nested.
        List<Element> eleChildren = parentElement.getChildren();

        for (Element curElement : eleChildren) {
        	
        	String tagName = curElement.getName();
        	// prepare the attributes
        	AttributesImpl tagAttributes = new AttributesImpl();
        	// prepare tag attributes
        	for (Attribute tagAttribute: (List<Attribute>)curElement.getAttributes()){
        		// Attributes are copied with an empty namespace and type CDATA; changetype is kept
        		// as is.
        		tagAttributes.addAttribute("", "", tagAttribute.getName(),
        				CDATA, tagAttribute.getValue());
        	}
        	
        	// start element is passed the attributes
        	changesPersistor.startElement(tagName, tagAttributes);
        	
        	// write character
        	changesPersistor.writeCharacters(curElement.getText());

        	// write the children
        	this.writeElementChildren(curElement, changesPersistor);
            
        	// end element
            changesPersistor.endElement(tagName);
        }
    }
}
