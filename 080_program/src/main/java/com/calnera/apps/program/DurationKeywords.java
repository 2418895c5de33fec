package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;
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
import javax.xml.xpath.XPathVariableResolver;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one project's duration keyword table as an in-memory DOM parsed from a project attribute.
 * Edits stay in memory until setProjectDurationKeywords writes the whole table back.
 */
public class DurationKeywords {
	private Document document = null;
	private String strProjectId="";
	public DurationKeywords(Context context,String strProjectId) throws MatrixException{
		
		// Fallback used when nothing is stored, so the document always has a keyword-table root
		// and lookups return empty lists.
		StringBuffer sb = new StringBuffer("<keyword-table></keyword-table>");
		InputStream inputStream = null;
		try{
			this.strProjectId=strProjectId;
			String sValue=getProjectDurationKeywords(context);
			// A null value, an empty value and the literal text "null" are all treated as no
			// stored table.
			if(null==sValue||"".equals(sValue)||"null".equals(sValue)){
				sValue ="";
			}
			if("".equals(sValue)){
				sValue=sb.toString();
			}
			inputStream = new ByteArrayInputStream(sValue.toString().getBytes("UTF-8"));
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// the stored XML never needs a DOCTYPE; refusing it blocks external entities
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// A stored value that is not well-formed XML makes the constructor fail with
			// MatrixException.
			document = documentBuilder.parse(inputStream);

		}catch (IOException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}catch (SAXException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
	}
	/**
	 * Gets the Entire XML
	 * @return String XML
	 * @throws MatrixException
	 */
	protected String getXML() throws MatrixException{
		try {
			Transformer serializer = TransformerFactory.newInstance().newTransformer();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult outputTarget = new StreamResult(baos);
			serializer.transform(new DOMSource(document), outputTarget);
			return baos.toString("UTF-8");
		} catch (Exception e) {
			throw new MatrixException(e);
		}
	}
	/**
	 * Returns all child nodes matching attribute and value as a list.
	 * @param strAttrName String - Gets the component details based on attribute name
	 * @param strAttrValue String -  Gets the component details based on attribute value
	 * @return NodeList RetList
	 * @throws MatrixException 
	 */
	protected NodeList getDurationKeywordNodeList(Context context, String strAttrName, String strAttrValue) throws MatrixException{
		// Both inputs are bound as XPath variables rather than spliced into the expression,
		// so the match is made against the stored text. With name "name" and value "Short" the
		// expression selects keywords whose name attribute is 'Short'.
		XPath xpath = XPathFactory.newInstance().newXPath();
		final String strName = strAttrName;
		final String strValue = strAttrValue;
		xpath.setXPathVariableResolver(new XPathVariableResolver() {
			public Object resolveVariable(QName qName) {
				return "attrName".equals(qName.getLocalPart()) ? strName : strValue;
			}
		});
		Object RetList = null;
		try {			
			String XPATH_EXP = "/keyword-table/keyword[@*[name()=$attrName and .=$attrValue]]";
			RetList = xpath.evaluate(XPATH_EXP, document, XPathConstants.NODESET);
			return (NodeList) RetList;
		}catch (XPathExpressionException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
	}

	/**
	 * Adds a new duration keyword to the keywords list, or updates the existing one with the same name
	 * @param dKeyword DurationKeyword
	 * @throws MatrixException
	 */
	public void addDurationKeyword(Context context, DurationKeyword dKeyword) throws MatrixException {
		NodeList resList = null;
		Element eleKeyword = null;
		// Names are expected to be unique. One match is updated in place, no match appends a new
		// keyword, and more than one match is rejected.
		resList= getDurationKeywordNodeList(context, "name", dKeyword.getName());
		Node parentNode= document.getDocumentElement();
		int iLength = resList.getLength();
		if(null != resList && iLength != 0){
			if(iLength == 1){
				Element element=(Element) resList.item(0);
				element.setAttribute("type", dKeyword.getType());
				element.setAttribute("duration", String.valueOf(dKeyword.getDuration()));
				element.setAttribute("unit",dKeyword.getUnit());
				CDATASection cdataSection = document.createCDATASection(dKeyword.getDescription());
				// setTextContent replaces every child of the element, including an earlier CDATA
				// section, with one plain text node holding the description.
				element.setTextContent(cdataSection.getData());
			}else{
				throw new IllegalArgumentException("Please check whether name attribute of node is unique.");
			}

		}else{
			// New keywords go at the end of the table, so the table keeps insertion order.
			eleKeyword = document.createElement("keyword");
			eleKeyword.setAttribute("name",dKeyword.getName());
			eleKeyword.setAttribute("type",dKeyword.getType());
			eleKeyword.setAttribute("duration",String.valueOf(dKeyword.getDuration()));
			eleKeyword.setAttribute("unit", dKeyword.getUnit());
			CDATASection cdataSection1 = document.createCDATASection(dKeyword.getDescription());
			eleKeyword.appendChild(cdataSection1);
			parentNode.appendChild(eleKeyword);
		}

	}

	/**
	 * Replaces every field of the first keyword whose name matches dKeyword, including the name.
	 * Throws when the old name is absent.
	 */
	public void addDurationKeyword(Context context, DurationKeyword dKeyword,DurationKeyword newDurationKeyword) throws MatrixException {
		NodeList resList = null;
		resList = getDurationKeywordNodeList(context, "name", dKeyword.getName());
		int iLength=resList.getLength();
		if(null == resList || iLength == 0){
			throw new IllegalArgumentException("Please check whether name attribute of node is unique.");
		}
		Element element=(Element) resList.item(0);
		element.setAttribute("name", newDurationKeyword.getName());
		element.setAttribute("type", newDurationKeyword.getType());
		element.setAttribute("duration", String.valueOf(newDurationKeyword.getDuration()));
		element.setAttribute("unit", newDurationKeyword.getUnit());
		CDATASection cdataSection = document.createCDATASection(newDurationKeyword.getDescription());
		element.setTextContent(cdataSection.getData());
	}

	/**
	 * Removes the duration keyword details from the list
	 * @param dKeyword DurationKeyword
	 * @throws MatrixException
	 */
	public void removeDurationKeyword(Context context,DurationKeyword dKeyword) throws MatrixException{
		// Only the first node with the name is removed. An absent name throws.
		NodeList resList = getDurationKeywordNodeList(context,"name", dKeyword.getName());
		Node parentNode= document.getDocumentElement();
		int iLength = resList.getLength();
		if(null != resList  && iLength != 0){
			Element ele = (Element) resList.item(0);
			parentNode.removeChild(ele);
		}else{
			throw new IllegalArgumentException("This element is not present. Please check and then perform any operation");
		}
	}

	/**
	 * Removes the duration keywords details Based on array
	 * @param dKeywords DurationKeyword Array
	 * @throws MatrixException
	 */

	public void removeDurationKeyword(Context context,	DurationKeyword[] dKeywords) throws MatrixException{
		// An empty array is rejected rather than treated as a no-op. Elements are handled in
		// order, so a failure part way keeps the earlier removals in the document.
		if (dKeywords.length > 0) {
			for (int i = 0; i < dKeywords.length; i++) {
				removeDurationKeyword(context,dKeywords[i]);
			}

		}else {
			throw new IllegalArgumentException("The Data is not present to set Duration keyword");
		}
	}
	/**
	 * Update the duration keywords to the list
	 * @param dKeywords DurationKeyword Array 
	 * @throws MatrixException
	 */
	public void addDurationKeyword(Context context,DurationKeyword[] dKeywords) throws MatrixException {
		// Each element is an upsert by name, so a repeated name in the array leaves the values of
		// its last occurrence.
		if (dKeywords.length > 0) {
			for (int i = 0; i < dKeywords.length; i++) {
				addDurationKeyword(context,dKeywords[i]);
			}

		}else {
			throw new IllegalArgumentException("The Data is not present to set Duration keyword");
		}
	}

	/**
	 * The arrays are paired by index. newDurationKeywords must be at least as long as dKeywords,
	 * or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public void addDurationKeyword(Context context,DurationKeyword[] dKeywords,DurationKeyword[] newDurationKeywords) throws MatrixException {
		if (dKeywords.length > 0) {
			for (int i = 0; i < dKeywords.length; i++) {
				addDurationKeyword(context,dKeywords[i],newDurationKeywords[i]);
			}

		}else {
			throw new IllegalArgumentException("The Data is not present to set Duration keyword");
		}
	}


	/**
	 * Returns the duration keywords from the list
	 * @return DurationKeyword array
	 */
	public DurationKeyword[] getDurationKeywords(){
		// Returns keywords in document order. An empty table gives a zero-length array. If the
		// XPath fails, the result stays null.
		XPath xpath = XPathFactory.newInstance().newXPath();
		Object RetList = null;
		DurationKeyword[] durationKeywords = null;
		try {
			String XPATH_EXP = "/keyword-table/keyword";
			RetList = xpath.evaluate(XPATH_EXP, document,XPathConstants.NODESET);
			int iLength = ((NodeList) RetList).getLength();
			durationKeywords = new DurationKeyword[iLength];
			for(int i=0; i < iLength; i++) {
				DurationKeyword kWord = new DurationKeyword(((NodeList) RetList).item(i));
				durationKeywords[i]=kWord;
			}
		}catch (XPathExpressionException e) {
			e.printStackTrace();
		}


		return durationKeywords;
	}

	/**
	 * Returns the duration keywords from the list based on attribute
	 * @param strAttrName String Gets the component details based on attribute name
	 * @param strAttrValue String Gets the component details based on attribute value
	 * @return DurationKeyword array
	 * @throws MatrixException
	 */
	public DurationKeyword[] getDurationKeywords(Context context,String strAttrName, String strAttrValue) throws MatrixException{
		DurationKeyword[] durationKeywords = null;
		NodeList RetList = getDurationKeywordNodeList(context,strAttrName,strAttrValue);
		int iLength = RetList.getLength();
		durationKeywords = new DurationKeyword[iLength];
		for(int i=0; i<iLength; i++) {
			try {
				DurationKeyword dKeyword = new DurationKeyword(RetList.item(i));
				durationKeywords[i]=dKeyword;
			} catch (XPathExpressionException e) {
				e.printStackTrace();
				throw new MatrixException(e);
			}

		}
		return durationKeywords;
	}

	/**
	 * Set DurationKeywords To ProjectSpace
	 * @throws MatrixException
	 */
	public void setProjectDurationKeywords(Context context) throws MatrixException{
		try {

			String strSpaceId = strProjectId;
			// Overwrites the attribute with the full serialized table, including unchanged
			// keywords.
			String strDurationKeywords = this.getXML();
			DomainObject  domSpace = DomainObject.newInstance(context,strSpaceId);
			domSpace.setAttributeValue(context, DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD_VALUES, strDurationKeywords);
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw new MatrixException(e);
		}
	}

	/**
	 * GetDurationKeyWords From ProjectSpace
	 * @return String the stored duration keyword XML
	 * @throws MatrixException 
	 */
	protected String getProjectDurationKeywords(Context context) throws MatrixException {

		try {

			// May return null or an empty value. The constructor maps both to an empty table.
			DomainObject domEssence =  DomainObject.newInstance(context,strProjectId );
			return domEssence.getInfo(context,"attribute["+DomainConstants.ATTRIBUTE_ESTIMATED_DURATION_KEYWORD_VALUES+"]");

		} catch (FrameworkException fex) {
			fex.printStackTrace();
			throw new MatrixException(fex);
		}
	}
}
