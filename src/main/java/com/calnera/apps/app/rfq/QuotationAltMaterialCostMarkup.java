/*
 * Builds and stores an XML markup for one alternative material cost entry of a quotation.
 * createQuotationAltMaterialCostMarkup reads selects from the material cost object and from its
 * quotation relationship and merges them. It then finds or creates the markup object connected to
 * that relationship, writes a trackchanges document into a workspace file named after the markup
 * id, and checks that file into the markup object. The markupId field links these steps: the
 * find-or-create step sets it, and the file naming and checkin steps read it, so they must run
 * after it.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.rfq.tasks.GetMaterialCostReferenceDisplay;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.output.XMLOutputter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuotationAltMaterialCostMarkup {

	/**
	 * Appended to the markup object id to name the temporary file, so an id X gives the file name
	 * X.xml.
	 */
	private static final String MARKUP_TEMP_FILE_EXT = ".xml";
	/**
	 * Local time to the second, with a literal T separator and no zone; used for the
	 * appliedchanges timeStamp attribute.
	 */
	private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String BUSINESS_OBJECT = "businessobject";
	private static final String BUSOID = "busoid";
	private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";
	/**
	 * Resolved once, when the class loads, through the schema property lookup rather than on each
	 * call.
	 */
	private static final String STORE_STORE = PropertyUtil.getSchemaProperty("store_STORE");
	/**
	 * Every element this class writes gets this attribute set to an empty string.
	 */
	private static final String CHANGE_TYPE = "changetype";
	/**
	 * These lists belong to each instance; the constructor fills both with new lists.
	 */
	private List<String> selectCMTBusMarkupStatements;
	private List<String> selectCMTRelMarkupStatements;
	
	/**
	 * Each select expression is built once and has two roles: an entry in a select list and the
	 * key for reading the returned map, so both uses get the same string.
	 */
	private static final String GET_MATERIAL_TYPE_EXP = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString();
	private static final String GET_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().description().toString();
	private static final String GET_ALT_MATERIAL_QUALITY_DETAILS_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_QUALITY_DETAILS);
	private static final String GET_ALT_MATERIAL_PURCHASE_COST_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_PURCHASE_COST);
	private static final String GET_ALT_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_DESCRIPTION);
	private static final String GET_ALT_MATERIAL_QUATITY_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);
	private static final String GET_ALT_MATERIAL_TOTAL_FABRCI_COST_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_FABRIC_COST);
	
	/**
	 * The two ids come from the constructor; markupId stays null until
	 * createQuotationAltMaterialCostMarkup finds or creates the markup object.
	 */
	private String rfqMaterialCostId = null;
	private String quotationMatCostRelId = null;
	private String markupId = null;
	/**
	 * These three expressions navigate from the relationship's side to the product; their results
	 * decide which marketing name goes into the markup.
	 */
	private static final String GET_PRODUCT_TYPE_EXP = new ExpressionBuilder().fromrel().from().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
	private static final String GET_PACK_SUB_PRODUCT_MARKETING_NAME_EXP = new ExpressionBuilder().fromrel().from().from(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).torel().to().attribute(RFQConstants.ATTR_MARKETING_NAME);
	private static final String GET_SET_SUB_PRODUCT_MARKETING_NAME_EXP = new ExpressionBuilder().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).torel().to().attribute(RFQConstants.ATTR_MARKETING_NAME);
	
	/**
	 * The constructor builds the instance's select lists, so they are filled before the instance
	 * reads data with them.
	 */
	public QuotationAltMaterialCostMarkup(String rfqMaterialCostId, String quotationMatCostRelId) {
		this.rfqMaterialCostId = rfqMaterialCostId;
		this.quotationMatCostRelId = quotationMatCostRelId;
		initSelectStatements();
	}
	
	/**
	 * Relationship selects read the connection's own id and name and its attribute values;
	 * business selects read the object's id, name and revision and its related material's type and
	 * description.
	 */
	private void initSelectStatements() {

		selectCMTRelMarkupStatements = new ArrayList<String>();
		selectCMTRelMarkupStatements.add("id[connection]");
		selectCMTRelMarkupStatements.add("name[connection]");
		selectCMTRelMarkupStatements.add(GET_ALT_MATERIAL_DESCRIPTION_EXP);
		selectCMTRelMarkupStatements.add(GET_ALT_MATERIAL_QUALITY_DETAILS_EXP);
		selectCMTRelMarkupStatements.add(GET_ALT_MATERIAL_QUATITY_EXP);
		selectCMTRelMarkupStatements.add(GET_ALT_MATERIAL_PURCHASE_COST_EXP);
		selectCMTRelMarkupStatements.add(GET_ALT_MATERIAL_TOTAL_FABRCI_COST_EXP);

		selectCMTBusMarkupStatements = new ArrayList<String>();
		selectCMTBusMarkupStatements.add("id");
		selectCMTBusMarkupStatements.add("revision");
		selectCMTBusMarkupStatements.add("name");
		selectCMTBusMarkupStatements.add(GET_MATERIAL_TYPE_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_DESCRIPTION_EXP);
		// Product type and pack marketing name are added to the relationship list, while the set
		// marketing name goes into the business list; each is read from that side's getData and
		// later found in the merged map under the same expression key.
		selectCMTRelMarkupStatements.add(GET_PRODUCT_TYPE_EXP);
		selectCMTRelMarkupStatements.add(GET_PACK_SUB_PRODUCT_MARKETING_NAME_EXP);
		selectCMTBusMarkupStatements.add(GET_SET_SUB_PRODUCT_MARKETING_NAME_EXP);
		
	}

	/**
	 * Writes the document through a buffered writer and closes both writers in a finally block; an
	 * IOException is logged rather than rethrown, so the caller still goes on to the checkin step.
	 */
	private void persistToFile(File file, Document document) {

		try {
			FileWriter writer = null;
			BufferedWriter buffWriter = null;

			try {
				writer = new FileWriter(file);
				buffWriter = new BufferedWriter(writer);

				new XMLOutputter().output(document, buffWriter);

			} finally {
				// The buffered writer is closed first so its buffer is flushed into the file
				// writer before that one closes.
				if (buffWriter != null) {
					buffWriter.close();
				}
				if (writer != null) {
					writer.close();
				}
			}

		} catch (IOException e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
		}
	}

	private void checkinQuotationMaterialCostMarkup(File file) {
		checkinMarkup(file, RFQConstants.FORMAT_QUOTATION_ALT_MATERIAL_COST_MARKUP, STORE_STORE);
	}

	/**
	 * Opens the markup object for markupId and checks in the file, passing only its bare name and
	 * not its path; close runs in finally, so the object is closed even when checkin throws.
	 */
	private void checkinMarkup(File file, String formatType, String store) {

		SurrogateObject exportObject = new SurrogateObject(this.markupId);
		try {
			exportObject.open();

			List<String> fileNames = new ArrayList<String>();
			fileNames.add(file.getName());

			// checkin the export file
			exportObject.checkinFile(false, false, formatType, store, fileNames);
		} finally {
			exportObject.close();
		}

	}
	
	public void createQuotationAltMaterialCostMarkup() {
		
		SurrogateObject partObject = new SurrogateObject(rfqMaterialCostId);
		SurrogateRelationship partRel = new SurrogateRelationship(quotationMatCostRelId);

			Map<String, String> bomData = new HashMap<String, String>();
			Map<String, String> partData = partObject.getData(selectCMTBusMarkupStatements);
			Map<String, String> partRelData = partRel.getData(selectCMTRelMarkupStatements);
			// Relationship data is put after object data, so when both maps hold the same key the
			// relationship value wins.
			bomData.putAll(partData);
			bomData.putAll(partRelData);
			String materialRefValue = getMaterialReference();
			
			// Must run before getTempFile and checkinQuotationMaterialCostMarkup, because both
			// read the markupId set here.
			markupId = createQuotationAltMaterialCostMarkup(partRel);
			File tempFile = getTempFile();
			Document doc = createTrackChangesXmlDom(rfqMaterialCostId);
			appendBusinessObjectElement(doc.getRootElement(), bomData, materialRefValue);
			persistToFile(tempFile, doc);
			checkinQuotationMaterialCostMarkup(tempFile);

	}

	/**
	 * Adds an attribute element whose name is the given label and whose text is the map value
	 * under the select expression; with isBlank set, only exactly "1" becomes TRUE, so "0", "true"
	 * or a missing value all give FALSE.
	 */
	private void appendXMLElement(Map<String, String> data, Element parent, String name, String attrName, boolean isBlank) {
		Element xmlElement = null;

		xmlElement = new Element("attribute");
		xmlElement.setAttribute("name", name);
		xmlElement.setAttribute(CHANGE_TYPE, "");
		String value = data.get(attrName);
		if (isBlank) {
			value = (value != null && value.equals("1")) ? "TRUE" : "FALSE";
		}
		xmlElement.setText(value);
		parent.addContent(xmlElement);

	}

	private void appendXMLElement(Map<String, String> data, Element parent, String name, String attrName) {
		appendXMLElement(data, parent, name, attrName, false);
	}

	/**
	 * Builds one businessobject element holding the identity attributes, at most one marketing
	 * name element chosen by product type, the material and cost attributes in a fixed order, and
	 * a Reference attribute with the precomputed material reference; the element is added to
	 * parent only after all its children.
	 */
	private void appendBusinessObjectElement(Element parent, Map<String, String> data, String materialRef) {

		Element xmlElement = new Element(BUSINESS_OBJECT);
		xmlElement.setAttribute("componenttype", "TEST");
		xmlElement.setAttribute(BUSOID, data.get("id"));
		xmlElement.setAttribute("componentoid", data.get("id"));
		xmlElement.setAttribute(CHANGE_TYPE, "");// Default
		xmlElement.setAttribute("fromrelationship", data.get("name[connection]"));
		xmlElement.setAttribute("name", data.get("name"));
		xmlElement.setAttribute("revision", data.get("revision"));
		
		boolean isProductSet = false;
		boolean isProductPack = false;
		// A set product reads the set marketing name and a pack reads the pack marketing name; any
		// other or missing type adds no products element.
		String productType = data.get(GET_PRODUCT_TYPE_EXP);
		if(RFQConstants.TYPE_PRODUCT_SET.equals(productType)) {
			isProductSet = true;
		}
		else if(RFQConstants.TYPE_PRODUCT_PACK.equals(productType)) {
			isProductPack = true;
		}
		
		if(isProductSet) {
			appendXMLElement(data, xmlElement, RFQConstants.TYPE_PRODUCTS, GET_SET_SUB_PRODUCT_MARKETING_NAME_EXP);
		}
		else if(isProductPack) {
			appendXMLElement(data, xmlElement, RFQConstants.TYPE_PRODUCTS, GET_PACK_SUB_PRODUCT_MARKETING_NAME_EXP);
		}
		
		appendXMLElement(data, xmlElement, "type", GET_MATERIAL_TYPE_EXP);
		appendXMLElement(data, xmlElement, "description", GET_MATERIAL_DESCRIPTION_EXP);
		appendXMLElement(data, xmlElement,  RFQConstants.ATTR_MATERIAL_DESCRIPTION, GET_ALT_MATERIAL_DESCRIPTION_EXP);
		appendXMLElement(data, xmlElement,  RFQConstants.ATTR_QUALITY_DETAILS, GET_ALT_MATERIAL_QUALITY_DETAILS_EXP);
		appendXMLElement(data, xmlElement,  RFQConstants.ATTR_MATERIAL_QUANTITY, GET_ALT_MATERIAL_QUATITY_EXP);
		appendXMLElement(data, xmlElement,  RFQConstants.ATTR_PURCHASE_COST, GET_ALT_MATERIAL_PURCHASE_COST_EXP);
		appendXMLElement(data, xmlElement,  RFQConstants.ATTR_TOTAL_FABRIC_COST, GET_ALT_MATERIAL_TOTAL_FABRCI_COST_EXP);
		
		Element xmlAttributeElement = new Element("attribute");
		xmlAttributeElement.setAttribute("name", "Reference");
		xmlAttributeElement.setAttribute(CHANGE_TYPE, "");
		xmlAttributeElement.setText(materialRef);
		xmlElement.addContent(xmlAttributeElement);
		parent.addContent(xmlElement);				

	}

	private String getTimeStampString() {
		return new SimpleDateFormat(DATETIME_FORMATTER_PATTERN).format(new Date());
	}

	/**
	 * The root trackchanges element carries the object id and holds an appliedchanges child
	 * stamped with the current time; appendBusinessObjectElement later adds the businessobject
	 * under the root, next to appliedchanges.
	 */
	private Document createTrackChangesXmlDom(String objectId) {

		Element appliedChanges = new Element("appliedchanges");
		appliedChanges.setAttribute("timeStamp", getTimeStampString());

		Element rootElement = new Element("trackchanges");
		rootElement.setAttribute("objectId", objectId);
		rootElement.addContent(appliedChanges);
		
		Document document = new Document(rootElement);

		return document;
	}

	/**
	 * Reuses the id of the first markup object already related through the markup relationship.
	 * Only when none exists does it create one, named after the relationship id, at revision 1 in
	 * the production vault, and connect it; a domain FrameworkException is wrapped in the core
	 * FrameworkException.
	 */
	private String createQuotationAltMaterialCostMarkup(SurrogateRelationship partRel) {

		List<Map<String, String>> markupList = partRel.getRelatedObjects(RFQConstants.REL_QUOTATION_ALT_MATERIAL_COST_MARKUP,
				RFQConstants.TYPE_QUOTATION_ALT_MATERIAL_COST_MARKUP, true);

		DomainObject quotationMatCostMarkupObj = new DomainObject();
		
		// When several are related, only the first one returned is used.
		if (markupList != null && markupList.size() > 0) {
			return markupList.get(0).get("id");
		}

		String vault = PropertyUtil.getSchemaProperty(RunningState.getContext(), VAULT_E_SERVICE_PRODUCTION);
		String type = RFQConstants.TYPE_QUOTATION_ALT_MATERIAL_COST_MARKUP;
		String name = partRel.getId();
		String revision = "1";
		String policyName = RFQConstants.POLICY_QUOTATION_ALT_MATERIAL_COST_MARKUP;
		String originalObjId = null;
		
		try {
			quotationMatCostMarkupObj.createObject(RunningState.getContext(), type, name, revision, policyName, vault);
			originalObjId = quotationMatCostMarkupObj.getObjectId();
			partRel.addToObject(RFQConstants.REL_QUOTATION_ALT_MATERIAL_COST_MARKUP, originalObjId);

		} catch (FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

		return originalObjId;
	}
	
	/**
	 * Joins the context's workspace directory with markupId plus .xml, adding a separator only
	 * when the directory lacks a trailing one: directory ws and id X give ws, separator, X.xml,
	 * and ws with a separator already gives the same path. Any exception is wrapped in the core
	 * FrameworkException.
	 */
	private File getTempFile() {
		File tempFile = null;
		String fileName = null;
		String fullFileName = null;
		String objectId = null;
		try {
			objectId = markupId;
			String tempDir = RunningState.getContext().createWorkspace();
			fileName = getTempFileName(objectId);
			if (tempDir.endsWith(File.separator)) {
				fullFileName = tempDir + fileName;
			} else {
				fullFileName = tempDir + File.separator + fileName;
			}
			tempFile = new File(fullFileName);

			return tempFile;
		} catch (Exception e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}

	private String getTempFileName(String objectId) {
		return objectId + MARKUP_TEMP_FILE_EXT;
	}
	
	/**
	 * Delegates to the reference task with both ids and the selected material cost relationship;
	 * the result becomes the text of the Reference attribute.
	 */
	private String getMaterialReference() {
		return new GetMaterialCostReferenceDisplay(this.rfqMaterialCostId, this.quotationMatCostRelId, RFQConstants.REL_RFQ_SELECTED_MATERIAL_COST).execute();
	}
}
