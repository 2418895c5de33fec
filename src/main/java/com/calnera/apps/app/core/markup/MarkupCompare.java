package com.calnera.apps.app.core.markup;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Class MarkupCompare
 */
public class MarkupCompare extends AbstractMarkup {

    /**
     * CHANGE_TYPE is the xml tag name used for changetype.
     */
    final static String CHANGE_TYPE = "changetype";

    /**
     * CHANGE_TYPE_ADDED is the attribute value "A" representing added.
     */
    final static String CHANGE_TYPE_ADDED = "A";

    /**
     * CHANGE_TYPE_CHANGED is the attribute value "C" representing changed.
     */
    final static String CHANGE_TYPE_CHANGED = "C";

    /**
     * CHANGE_TYPE_DELETED is the attribute value "D" representing delete.
     */
    final static String CHANGE_TYPE_DELETED = "D";

    /**
     * CHANGE_TYPE_EQUAL is the attribute value "equal" representing equal.
     */
    final static String CHANGE_TYPE_EQUAL = "equal";

    /**
     * PREVIOUSVAL
     */
    final static String PREVIOUSVAL = "previousval";

    /**
     * CDATA
     */
    final static String CDATA  = "CDATA";

   
    /**
     * srcDoc is for old markup XML dom doc
     */
    private Document srcDoc = null;

    /**
     * cmpDoc is for new markup XML dom doc
     */
    private Document cmpDoc = null;

    /**
     * workspacePath is path to store the resultant xml
     */
    private String workspacePath = null;

    /**
     * processOld
     */
    private MarkupHandler processOld = null;

    /**
     * processNew
     */
    private MarkupHandler processNew = null;

    /**
     * postProcess
     */
    private MarkupHandler postProcess = null;
    
    /**
     * Map that holds element comparator object for comparing business object child elements
     */
    private Map<String, ElementComparator> comparators = null;

    /**
     * Constructor
     * 
     * @param srcFile
     *            old markup xml file
     * @param cmpFile
     *            new markup xml file
     * @param workspacePath
     */
    public MarkupCompare(File srcFile, File cmpFile, String workspacePath) {
    	/* configure the file paths */
        String xmlFile1 = workspacePath + srcFile.toString();
        String xmlFile2 = workspacePath + cmpFile.toString();
    	this.workspacePath = workspacePath;
    	// Relative names are resolved by prefixing workspacePath, which must end with a separator;
    	// absolute names are used as given.
    	if (srcFile.isAbsolute()) {
    		xmlFile1 = srcFile.toString();
    	}
    	if (cmpFile.isAbsolute()) {
    		xmlFile2 = cmpFile.toString();
    	}
        
        // build the doms
        SAXBuilder docBuilder = new SAXBuilder();
        // External entities are not resolved when parsing either markup file.
        docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document tmpSrcDoc, tmpCmpDoc;
        try {
        	tmpSrcDoc = docBuilder.build(xmlFile1);
        	tmpCmpDoc = docBuilder.build(xmlFile2);
		} catch (IOException e) {
			// Either failure stops construction, even when the first one parsed.
			throw new FrameworkException(e);
		} catch (JDOMException e) {
			throw new FrameworkException(e);
		}
        this.srcDoc = tmpSrcDoc;
        this.cmpDoc = tmpCmpDoc;
        this.setupComparator();
    }

    /**
     * Constructor
     * 
     * @param srcMerge
     *            old markup merger object
     * @param cmpMerge
     *            new markup merger object
     */
    public MarkupCompare(MarkupMerge srcMerge, MarkupMerge cmpMerge) {
    	// Each side is the single document produced by merging that side's markups.
    	super();
    	// set the doc from merge output
        this.srcDoc = srcMerge.getMergedMarkupDom();
        this.cmpDoc = cmpMerge.getMergedMarkupDom();
        this.setupComparator();
    }

    /**
     * Constructor
     * 
     * @param srcDoc
     * @param cmpDoc
     */
    public MarkupCompare(Document srcDoc, Document cmpDoc) {
    	super();
    	// set the doc from merge output
        this.srcDoc = srcDoc;
        this.cmpDoc = cmpDoc;
        this.setupComparator();
    }
    
    /**
     * Setup the comparator for business object child elements
     */
    private void setupComparator(){
        this.comparators= new HashMap<String, ElementComparator>();
        // By default only "businessobject" children take part. Root children with any other name
        // are ignored both when comparing and when looking for new elements, unless a comparator
        // is registered for them.
        this.comparators.put("businessobject", new BusinessElementComparator());
    }
    
    /**
     * public API to override Element Oject comparator in case of custom
     * requirement
     * @param name element name e.g. businessobject
     * @param objComparator Element comparator object for comparing elements
     */
    public void setElementComparator(String name, ElementComparator objComparator){
    	// A comparator registered under an existing name replaces the earlier one.
    	this.comparators.put(name, objComparator);
    }
    
    /**
     * Compare business object elements
     * @param srcBusinessObjElem Business object XML element
     * @param cmpDoc new xml document to be compared to  
     * @param trackChanges Track changes object to push the deleted element to the output xml file
     */
    private void compareBusinessObjectElements(Element srcBusinessObjElem, Document cmpDoc, TrackChanges trackChanges){
    	String handlerKey = srcBusinessObjElem.getName();
    	ElementComparator comparator = this.comparators.get(handlerKey);
    	if(comparator!=null){
    		Element destBusinessObjElem = comparator.find(srcBusinessObjElem, cmpDoc);
    		// A match in the new document is diffed; no match means the element was removed and is
    		// reported as deleted.
    		if(destBusinessObjElem != null){
	            // compare to find the diff in attributes and elements for these ids.
	            comparator.trackDiff(srcBusinessObjElem, destBusinessObjElem, trackChanges);
	        }else{
	        	// id1 not present so add as delete
	        	comparator.trackDelete(srcBusinessObjElem, trackChanges);
	        }
    	}
    }
    
    /**
     * Append business object elements that are newly added to cmp doc
     * to the result xml
     * @param srcDoc source xml dom
     * @param cmpDoc compare xml dom
     * @param trackChanges track changes object
     */
    @SuppressWarnings("unchecked")
	private void appendNewBusObjectElements(Document srcDoc, Document cmpDoc, TrackChanges trackChanges){
    	AttributesImpl attsBusObj = new AttributesImpl();
    	// search to see if there are any new elements added
    	List<Element> cmpDocChildren = cmpDoc.getRootElement().getChildren();
    	for(Element elem: cmpDocChildren){
    		String elemName = elem.getName();
        	ElementComparator comparator = this.comparators.get(elemName);
        	if(comparator!=null){
        		// An element of the new document with no match in the old one is reported as new.
        		Element destElement = comparator.find(elem, srcDoc);
                if(destElement == null)
                	comparator.trackNew(elem, trackChanges);
        	}
    	}
    }

    /**
     * @param processOld
     *            MarkupHandler to process old markup xml
     */
    public void setProcessOldHandler(MarkupHandler processOld) {
        this.processOld = processOld;
    }

    /**
     * @param processNew
     *            MarkupHandler to process new markup xml
     */
    public void setProcessNewHandler(MarkupHandler processNew) {
        this.processNew = processNew;
    }

    /**
     * @param processOut
     *            MarkupHandler to process the output markup xml
     */
    public void setPostProcessHandler(MarkupHandler processOut) {
        this.postProcess = processOut;
    }
    
    /**
     * Compare the doms and <br>
     * <br>
     * returns a file with differences in xml
     * @return File with differences between old markups (if not present if will be zeroth markup)
     * 		   and latest markup
     */
    public File compareXmlDoms() {
    	// get a temp xml file for the track changes summary
    	TrackChanges trackChanges = new TrackChanges(this.workspacePath);
    	File trackChangesXmlFile = trackChanges.createTempXmlFile();
    	try {
			// The summary file is created in this instance's workspace and returned to the caller.
			FileOutputStream outputStream = new FileOutputStream(trackChangesXmlFile);
			this.compareXmlDoms(trackChanges, outputStream);
			outputStream.close();
		} catch (IOException e) {
			throw new FrameworkException(e);
		}
		
    	return trackChangesXmlFile;
    }
    
    /**
     * Compare the doms and <br>
     * <br>
     * writes the differences to the stream object passed
     * 
     * @param stream
     *            is output stream to push the differences to
     */
    public void compareXmlDoms(OutputStream stream) {
        // This TrackChanges has no workspace; output goes only to the given stream.
        TrackChanges trackChanges = new TrackChanges();
    	this.compareXmlDoms(trackChanges, stream);
    }

	/**
	 * Compare the doms and <br>
     * <br>
     * writes the differences to the stream object passed
	 * @param trackChanges Track changes
	 * @param outputStream Output of the diff markup
	 */
    private void compareXmlDoms(TrackChanges trackChanges, OutputStream outputStream){
        
    	
        // Handlers edit the documents in place before comparison, so calling compare again runs
        // them on already processed documents.
        if (this.processOld != null) {
            // process old markups
            this.processOld.processMarkup(this.srcDoc);
        }

        if (this.processNew != null) {
            // process new markups
            this.processNew.processMarkup(this.cmpDoc);
        }

        // get the business objects elements only
        Element objRootElement = this.srcDoc.getRootElement();
        
		// With a post handler, output is buffered in memory, re-parsed, edited by the handler and
		// only then written to the caller's stream. Without one, it is written straight to the
		// stream.
		boolean postProcessMarkup = this.postProcess != null;
		ByteArrayOutputStream tmpByteArrayStream = null;
		if (postProcessMarkup) {
			// need to custom tuning of markup - so create one more
			tmpByteArrayStream = new ByteArrayOutputStream();
			trackChanges.setOutput(tmpByteArrayStream);
		} else {
			trackChanges.setOutput(outputStream);
		}
		
        // push xml to output file
        trackChanges.startDocument();
        
        // start track changes
        trackChanges.startElement("trackchanges");
        // append applied changes element
        trackChanges.appendAppliedChangesElement();
        
        // itterate business objects and compare
        List<Element> children = objRootElement.getChildren();
        // Output order is deletions and diffs in old-document order, followed by additions in
        // new-document order.
        for(Element srcBizObj: children){
        	// compare business objects
        	this.compareBusinessObjectElements(srcBizObj, this.cmpDoc, trackChanges);
        }
        
        // check if any prim attr/child objects are appended to cmp xml
        this.appendNewBusObjectElements(this.srcDoc, this.cmpDoc, trackChanges);
        
        // end track changes
        trackChanges.endElement("trackchanges");
        
        // end document
		trackChanges.endDocument();
        
		if (postProcessMarkup) {
			try {
				ByteArrayInputStream tmpByteArrayInputStream = new ByteArrayInputStream(tmpByteArrayStream.toByteArray());
				SAXBuilder saxBuilder = new SAXBuilder();
				Document xmlDocument = saxBuilder.build(tmpByteArrayInputStream);
				this.postProcess.processMarkup(xmlDocument);
				
				// write the dom to output stream
	            XMLOutputter xmlOut = new XMLOutputter();
	            // The caller's stream is written but not closed here.
	            xmlOut.output(xmlDocument, outputStream);
			} catch (JDOMException e) {
				throw new FrameworkException(e);
			} catch (IOException e) {
				throw new FrameworkException(e);
			}
		}
    }
}
