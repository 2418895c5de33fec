package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one project's duration keywords as a DOM parsed from a project attribute. Edits change
 * only this in-memory document until setProjectDurationKeywords writes it back.
 */
public class DurationKeywords {

	private Document document 		= null;
	private String strProjectId	    = "";

    /**
     * Constructor of DurationKeywords class, loads the duration keywords of the given project.
     *
     * @param context - the ENOVIA context object.
     * @param strid - id of the project
     *
     * @throws MatrixException if operation fails
     */

	public DurationKeywords(Context context, String strid) throws MatrixException {
		try {
			this.strProjectId = strid;

			// This is the fallback when the attribute holds nothing. It gives the parser a root
			// element named keyword-table, which every XPath query here starts from.
			String strKeywordXML = "<keyword-table></keyword-table>";

			String strProjectKeywords = getProjectDurationKeywords(context);

			// The attribute text is treated as absent when it is null, empty, or the literal word
			// "null".
			if(null != strProjectKeywords && !"".equals(strProjectKeywords) && !"null".equals(strProjectKeywords)) {
				strKeywordXML = strProjectKeywords;
			}
		
			ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(strKeywordXML.toString().getBytes("UTF-8"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the stored keyword table never needs external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Malformed stored XML makes the constructor throw MatrixException. Only an absent
			// value falls back to the empty table.
			document = builder.parse(xmlInputStream);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new MatrixException(ioe);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
	}

    /**
     * This protected method returns  the string representation of durations keywords
     *
     * @returns an object of <code>String</code> XML String representation of duration keywords
     * @throws MatrixException if operation fails
	 */
	protected String getXML() throws MatrixException{
		try {
			// The whole document is serialized with the default Transformer settings. The output
			// starts with an XML declaration unless told otherwise.
			TransformerFactory tfactory = TransformerFactory.newInstance();
			Transformer  tx;
			tx = tfactory.newTransformer();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(outStream);
			DOMSource source = new DOMSource(document);
			tx.transform(source, result);
			return outStream.toString("UTF-8");
		} catch (Exception e) {
			throw new MatrixException(e) ;
		}
	}

    /**
	 * This protected method returns the keyword nodes whose given attribute has the given value.
	 *
     * @param context - the ENOVIA context object.
     * @param strAttribute - name of the keyword attribute
     * @param strValue - value of the keyword attribute
     * @returns an object of <code>NodeList</code> of the matching keyword nodes
     * @throws MatrixException if operation fails
	 */
	protected NodeList getDurationKeywordNodeList(Context context, String strAttribute, String strValue) throws MatrixException {

		XPath xpath = XPathFactory.newInstance().newXPath();
		NodeList nodeObj = null;

		try{
			// the value is bound as a variable so quotes in it cannot alter the expression
			final String strBoundValue = String.valueOf(strValue);
			// The resolver returns the same value for any variable name. Only $value appears in
			// the expression, so that is enough. String.valueOf turns a null strValue into the
			// text "null".
			xpath.setXPathVariableResolver(variableName -> strBoundValue);
			// strAttribute is placed into the expression verbatim, so it must be a plain attribute
			// name such as "name" or "type". For example, ("type", "WBSTask") selects every
			// keyword whose type attribute equals WBSTask.
			String strXPathXpression = "/keyword-table/keyword[@"+strAttribute+"=$value]";
			nodeObj = (NodeList) xpath.evaluate(strXPathXpression,document, XPathConstants.NODESET);
		
		}catch(XPathExpressionException ex){
			ex.printStackTrace();
			throw new MatrixException(ex) ;
		}
		return nodeObj;

	}

    /**
     * This method add the given DurationKeyword to XML. Also validate for unique keyword names.
     *
     * @param context - the ENOVIA context object.
     * @param durationKeyword - the DurationKeyword to add or modify.
     *
     * @throws MatrixException if operation fails
     * @returns <code>nothing</code>
     */
    public void addDurationKeyword(Context context, DurationKeyword durationKeyword) throws MatrixException {

		// The name acts as the key. No match appends a new keyword, one match updates it in place
		// with the name kept, and two or more matches throw IllegalArgumentException.
		NodeList nodeList = getDurationKeywordNodeList(context, "name", durationKeyword.getName() );
		Node nodeRoot = document.getDocumentElement();
		int i = nodeList.getLength();

		if( null == nodeList || (i==0) ){
			Element elemNodeDurationKeywords = document.createElement("keyword");
			elemNodeDurationKeywords.setAttribute("name", durationKeyword.getName());
			elemNodeDurationKeywords.setAttribute("type", durationKeyword.getType());
			elemNodeDurationKeywords.setAttribute("duration", String.valueOf(durationKeyword.getDuration()) );
			elemNodeDurationKeywords.setAttribute("unit",  durationKeyword.getUnit() );
			// A new keyword keeps its description as a CDATA child, so markup characters in it are
			// stored without escaping.
			CDATASection cdata = document.createCDATASection(durationKeyword.getDescription());
			elemNodeDurationKeywords.appendChild(cdata);
			nodeRoot.appendChild(elemNodeDurationKeywords);

		}else if(i==1){//for modify
			Element elemNodeDurationKeywords = (Element)nodeList.item(0);
			elemNodeDurationKeywords.setAttribute("type", durationKeyword.getType());
			elemNodeDurationKeywords.setAttribute("duration", String.valueOf(durationKeyword.getDuration()) );
			elemNodeDurationKeywords.setAttribute("unit",  durationKeyword.getUnit() );
			CDATASection cdata = document.createCDATASection(durationKeyword.getDescription());
			// setTextContent replaces all children with one plain text node. After a modify, the
			// description is no longer in a CDATA section and is escaped when serialized.
			elemNodeDurationKeywords.setTextContent(cdata.getData());
		}else{
			throw new IllegalArgumentException("Please check whether name attribute of node is unique.");
		}


	}

    /**
     * This method replaces the given DurationKeyword in the XML with the new one.
     *
     * @param context - the ENOVIA context object.
     * @param durationKeywordOld - the old DurationKeyword
     * @param durationKeywordNew - the new DurationKeyword to set
     *
     * @throws MatrixException if operation fails
     * @returns <code>nothing</code>
     */
    public void addDurationKeyword(Context context, DurationKeyword durationKeywordOld, DurationKeyword durationKeywordNew) throws MatrixException {

		// The keyword is looked up by its old name, and any number of matches above zero is
		// accepted. Only the first match is rewritten, and its name attribute may change to the
		// new name.
		NodeList nodeList = getDurationKeywordNodeList(context, "name", durationKeywordOld.getName() );
		int i = nodeList.getLength();

		if( null == nodeList || (i==0) ){
			throw new IllegalArgumentException("Please check whether name attribute of node is unique.");
		}

		Element elemNodeDurationKeywords = (Element)nodeList.item(0);
		elemNodeDurationKeywords.setAttribute("name", durationKeywordNew.getName());
		elemNodeDurationKeywords.setAttribute("type", durationKeywordNew.getType());
		elemNodeDurationKeywords.setAttribute("duration", String.valueOf(durationKeywordNew.getDuration()) );
		elemNodeDurationKeywords.setAttribute("unit",  durationKeywordNew.getUnit() );
		CDATASection cdata = document.createCDATASection(durationKeywordNew.getDescription());
		elemNodeDurationKeywords.setTextContent(cdata.getData());

	}

    /**
     * This method removes the given DurationKeyword from the XML.
     *
     * @param context - the ENOVIA context object.
     * @param durationKeyword - the DurationKeyword to remove.
     *
     * @throws MatrixException if operation fails
     * @returns <code>nothing</code>
     */
    public void removeDurationKeyword(Context context, DurationKeyword durationKeyword) throws MatrixException {

		NodeList nodeList = getDurationKeywordNodeList(context, "name", durationKeyword.getName() );
		Node nodeRoot = document.getDocumentElement();
		int i = nodeList.getLength();

		// Exactly one match is required. Both a missing name and a duplicated name throw.
		if( null == nodeList || (i!=1) ) {
			throw new IllegalArgumentException("This element is not present. Please check and then perform any operation");
		} else {
			Element elemNodeDurationKeywords = (Element)nodeList.item(0);
			nodeRoot.removeChild(elemNodeDurationKeywords);
		}
	}

    /**
     * This method removes the given DurationKeywords from the XML.
     *
     * @param context - the ENOVIA context object.
     * @param durationKeywords - array of DurationKeyword Objects.
     *
     * @throws MatrixException if operation fails
     * @returns <code>nothing</code>
     */
    public void removeDurationKeyword(Context context, DurationKeyword durationKeywords[]) throws MatrixException {

		// An empty array throws. Elements are removed in order, so a failure part way leaves the
		// earlier removals done in the document.
		if (durationKeywords.length <= 0)
			throw new IllegalArgumentException("The Data is not present to set Duration keyword");

		//Iterate through the given keywords
		for(int i=0; i<durationKeywords.length; i++) {
			removeDurationKeyword(context,durationKeywords[i]);

		}
	}

    /**
     * This method add the given array of DurationKeyword to XML.
     *
     * @param context - the ENOVIA context object.
     * @param durationKeywords - array of DurationKeyword Objects.
     *
     * @throws MatrixException if operation fails
     * @returns <code>nothing</code>
     */
    public void addDurationKeyword(Context context, DurationKeyword durationKeywords[]) throws MatrixException {

		if (durationKeywords.length <= 0)
			throw new IllegalArgumentException("The Data is not present to set Duration keyword");

		//Iterate through the given keywords
		for(int i=0; i<durationKeywords.length; i++)
			addDurationKeyword(context,durationKeywords[i]);
	}

    /**
     * This method replaces the given array of old DurationKeywords in the XML with the new ones.
     *
     * @param context - the ENOVIA context object.
     * @param durationKeywordOld - array of DurationKeyword Objects.
     * @param durationKeywordNew - array of DurationKeyword Objects.
     *
     * @throws MatrixException if operation fails
     * @returns <code>nothing</code>
     */
    public void addDurationKeyword(Context context, DurationKeyword durationKeywordOld[], DurationKeyword durationKeywordNew[]) throws MatrixException {

		// Old and new keywords are paired by index. The loop length comes from the old array, so
		// the new array must be at least as long.
		if (durationKeywordOld.length <= 0)
			throw new IllegalArgumentException("The Data is not present to set Duration keyword");
		//Iterate through the given keywords
		for(int i=0; i<durationKeywordOld.length; i++)
			addDurationKeyword(context,durationKeywordOld[i],durationKeywordNew[i]);
	}

	/**
	 * This public methods returns  the array of DurationKeywords Obejct.
	 *
	 * @return an object of <code>DurationKeywords[]</code> array of objects.
	 */
	public DurationKeyword[] getDurationKeywords(){

		// This returns null if the query throws, and an empty array if the table has no keywords.
		// Otherwise keywords are returned in document order.
		DurationKeyword[] durationKeywords = null;
		XPath xpath = XPathFactory.newInstance().newXPath();
		NodeList nodeObj = null;

		try{
			nodeObj = (NodeList) xpath.evaluate("/keyword-table/keyword",document,XPathConstants.NODESET);
			int j = nodeObj.getLength();
			durationKeywords = new DurationKeyword[j];
			for(int i=0; i<j ; i++)
				durationKeywords[i] = new DurationKeyword(nodeObj.item(i));			
			
		}catch(XPathExpressionException ex){
			ex.printStackTrace();
		}

		return durationKeywords;
	}

    /**
	 * This public methods returns  the array of DurationKeywords Obejct whose given attribute has the given value.
	 *
     * @param context - the ENOVIA context object.
     * @param strAttribute - name of the keyword attribute
     * @param strValue - value of the keyword attribute
	 * @return an object of <code>DurationKeywords[]</code> array of objects.
     * @throws MatrixException if operation fails
     */
	public DurationKeyword[] getDurationKeywords(Context context, String strAttribute, String strValue) throws MatrixException {

		// Matches come back in document order. A DurationKeyword that cannot be built from its
		// node ends the whole call with MatrixException.
		NodeList nodeObj = getDurationKeywordNodeList(context, strAttribute, strValue );
		DurationKeyword[] durationKeywords = null;
		int j = nodeObj.getLength();
		durationKeywords = new DurationKeyword[j];

		for(int i=0; i<j ; i++) {
			try {
				durationKeywords[i] = new DurationKeyword(nodeObj.item(i));
			} catch (XPathExpressionException xpathException) {
				xpathException.printStackTrace();
				throw new MatrixException(xpathException);
			}
	
		}		

		return durationKeywords;
	}

    /**This method set the duaration Keywords to the project
	 *
     * @param context - the ENOVIA context object.
     * @throws MatrixException if operation fails
	 */
	public void setProjectDurationKeywords(Context context)throws MatrixException {

		try {
			String strProjectId = this.strProjectId;
			// The full serialized table replaces the attribute value. Nothing in this class
			// persists any earlier edit.
			String strDurationKeywordsProgramValue =  getXML();
			DomainObject doProjct = DomainObject.newInstance(context, strProjectId);
			doProjct.setAttributeValue(context,DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD_VALUES,strDurationKeywordsProgramValue);
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
		
	}

    /**
     * This protected method reads the duration keywords XML stored on the project.
     *
     * @param context - the ENOVIA context object.
     * @returns an object of <code>String</code>
     * @throws MatrixException if operation fails
     */
	protected String getProjectDurationKeywords(Context context)throws MatrixException {
		try {
			DomainObject doProjct = DomainObject.newInstance(context, this.strProjectId);
			// The raw attribute text is returned. The constructor decides whether it counts as
			// absent.
			return doProjct.getInfo(context,"attribute["+DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD_VALUES+"]");
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
		
	}

}
