/*
 * Builds an initial track-changes XML markup for a quotation's alternative material cost and
 * checks it into a markup object. The public create method reads selected values from the material
 * cost object and from its quotation relationship, merges them into one map, finds or creates the
 * markup object connected to that relationship, writes a trackchanges document to a workspace file
 * and checks that file in. The select lists built in the constructor supply the keys that the XML
 * builder later reads back. markupId is set during creation and then read by the temp file name
 * and the checkin, so that order must hold.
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

public class QuotationAltMaterialCostInitialMarkup {

	private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String MARKUP_TEMP_FILE_EXT = ".xml";
	
	/**
	 * Resolved once, when the class loads, from the schema properties; used as the store for the
	 * file checkin.
	 */
	private static final String STORE_STORE = PropertyUtil.getSchemaProperty("store_STORE");
	/**
	 * A property key, not a vault name; it is resolved against the running context only when a new
	 * markup object is created.
	 */
	private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";

	private static final String BUSOID = "busoid";
	private static final String BUSINESS_OBJECT = "businessobject";
	private static final String CHANGE_TYPE = "changetype";
	/**
	 * The bus list is read from the material cost object and the rel list from the quotation
	 * relationship; each result map is keyed by the select expression strings themselves, which
	 * appendBusinessObjectElement looks up.
	 */
	private List<String> selectCMTBusMarkupStatements;
	private List<String> selectCMTRelMarkupStatements;

	//Selecting expressions ...
    private static final String GET_MATERIAL_TYPE_EXP = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().type().toString(); 
    private static final String GET_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().description().toString();
    private static final String GET_MATERIAL_QUALITY_DETAILS_EXP = new ExpressionBuilder().from(RFQConstants.REL_RFQ_CMT_MATERIAL).to().attribute(RFQConstants.ATTR_QUALITY_DETAILS);
    private static final String GET_MATERIAL_PURCHASE_COST_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_PURCHASE_COST);
    private static final String GET_ALT_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_DESCRIPTION);
    private static final String GET_MATERIAL_QUATITY_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_MATERIAL_QUANTITY);
    private static final String GET_MATERIAL_TOTAL_FABRCI_COST_EXP = new ExpressionBuilder().attribute(RFQConstants.ATTR_TOTAL_FABRIC_COST);
   
    private String rfqMaterialCostId = null;
    private String quotationMatCostRelId = null;
    /**
     * Stays null until createQuotationAltMaterialCostInitialMarkup() sets it; getTempFileName()
     * and checkinMarkup() both depend on it being set first.
     */
    private String markupId = null;

	public QuotationAltMaterialCostInitialMarkup(String rfqMaterialCostId, String quotationMatCostRelId) {
		this.rfqMaterialCostId = rfqMaterialCostId;
		this.quotationMatCostRelId = quotationMatCostRelId;
		// The select lists must be filled before any create call, because getData reads them.
		initSelectStatements();
	}
	
	private void initSelectStatements() {
		selectCMTRelMarkupStatements = new ArrayList<String>();
		// name[connection] is read back later as the fromrelationship attribute of the
		// businessobject element.
		selectCMTRelMarkupStatements.add("id[connection]");
		selectCMTRelMarkupStatements.add("name[connection]");
		selectCMTRelMarkupStatements.add(GET_ALT_MATERIAL_DESCRIPTION_EXP);
		selectCMTRelMarkupStatements.add(GET_MATERIAL_QUATITY_EXP);
		selectCMTRelMarkupStatements.add(GET_MATERIAL_TOTAL_FABRCI_COST_EXP);
	
		selectCMTBusMarkupStatements = new ArrayList<String>();
		selectCMTBusMarkupStatements.add("id");
		selectCMTBusMarkupStatements.add("revision");
		selectCMTBusMarkupStatements.add("name");
		
		selectCMTBusMarkupStatements.add(GET_MATERIAL_TYPE_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_DESCRIPTION_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_QUALITY_DETAILS_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_PURCHASE_COST_EXP);

		// The product type is what appendBusinessObjectElement uses to choose which marketing name
		// becomes the products attribute.
		selectCMTRelMarkupStatements.add(GET_PRODUCT_TYPE_EXP);
		selectCMTRelMarkupStatements.add(GET_PACK_SUB_PRODUCT_MARKETING_NAME_EXP);
		selectCMTBusMarkupStatements.add(GET_SET_SUB_PRODUCT_MARKETING_NAME_EXP);
	}
	
	/**
	 * I/O failures are logged and not rethrown, so the caller goes on to check in whatever file
	 * exists. Closing the buffered writer first flushes its content into the file writer.
	 */
	private void persistToFile(File f, Document doc) {
		try {
			BufferedWriter bw = null;
			FileWriter fw = null;
			try {
				fw = new FileWriter(f);
				bw = new BufferedWriter(fw);
				XMLOutputter xmlOutputter = new XMLOutputter();
				xmlOutputter.output(doc, bw);
			} finally {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
			}
		} catch (IOException ioExcep) {
          LogUtil.error(RFQConstants.PACKAGE_NAME, ioExcep.toString(), ioExcep);
		}
	}

	private void checkinQuotationMaterialCostMarkup(File file) {
		checkinMarkup(file, RFQConstants.FORMAT_QUOTATION_ALT_MATERIAL_COST_MARKUP, STORE_STORE);
	}

	/**
	 * Passes only the file name, so the checkin relies on the file lying in the workspace that
	 * getTempFile created. The markup object is closed in finally even when the checkin throws.
	 */
	private void checkinMarkup(File file, String format, String store) {
		SurrogateObject markup = new SurrogateObject(markupId);
		try {
			markup.open();
			List<String> files = new ArrayList<String>();
			files.add(file.getName());
			markup.checkinFile(false, false, format, store, files);
		} finally {
			markup.close();

		}
	}

	public void createQuotationAltMaterialCostInitialMarkup() {
		SurrogateObject quotationMatCost = new SurrogateObject(rfqMaterialCostId);
		SurrogateRelationship qmcRelationship = new SurrogateRelationship(quotationMatCostRelId);
		
		Map<String, String> quotationMatCostObjects = new HashMap<String, String>();
		// Object values come first; putAll then overwrites any key that the relationship data also
		// holds, so the relationship value wins on a shared key.
		Map<String, String> quotationMatCostObjectsTmp = quotationMatCost.getData(selectCMTBusMarkupStatements);
		Map<String, String> quotationMatCostRelObjects = qmcRelationship.getData(selectCMTRelMarkupStatements);
		
		quotationMatCostObjects = quotationMatCostObjectsTmp;		
		quotationMatCostObjects.putAll(quotationMatCostRelObjects);
		
		// The reference text is computed before the markup object is looked up or created.
		String sReference = getMaterialReference();		
		// Must run before getTempFile, whose name is markupId plus ".xml"; an id of "1234.5678"
		// gives the file "1234.5678.xml".
		markupId = createQuotationAltMaterialCostInitialMarkup(qmcRelationship);
		
		File file = getTempFile();
		Document doc = createTrackChangesXmlDom(rfqMaterialCostId);
		Element changes = doc.getRootElement();
		
		// The businessobject element is added under the root, as a sibling of appliedchanges and
		// not inside it.
		appendBusinessObjectElement(changes, quotationMatCostObjects, sReference);
		
		persistToFile(file, doc);
		checkinQuotationMaterialCostMarkup(file);
		
	}

	/**
	 * The map is searched by the expression passed as value, while key only becomes the name
	 * attribute. A missing expression gives a null value.
	 */
	private void appendXMLElement(Map<String, String> dataMap, Element parent, String key, String value, boolean hasBool) {
		Element ae = new Element("attribute");
		ae.setAttribute("name",key);
		ae.setAttribute(CHANGE_TYPE, "");
		
		String val = dataMap.get(value);
		
		// Boolean mode maps "1" to TRUE and anything else, including a missing value, to FALSE.
		if (hasBool) {
			val = (val != null && val.equals("1"))? "TRUE" : "FALSE";
		}
		ae.setText(val);
		parent.addContent(ae);
	}
		
	private void appendXMLElement(Map<String, String> parentElm, Element parent, String key, String value) {
		appendXMLElement(parentElm, parent, key, value, false);
	}
	
	/* Adds a "businessobject" element with its "attribute" children under the given root */
	private void appendBusinessObjectElement (Element root, Map<String, String> dataMap, String refString) {
		Element boChild = new Element(BUSINESS_OBJECT);
    
		boChild.setAttribute("componenttype","TEST");
		// busoid and componentoid both take the material cost object's id from the merged map.
		boChild.setAttribute(BUSOID,dataMap.get("id"));
		boChild.setAttribute("componentoid", dataMap.get("id"));
		boChild.setAttribute(CHANGE_TYPE, "");
		boChild.setAttribute("fromrelationship", dataMap.get("name[connection]"));
		boChild.setAttribute("name", dataMap.get("name"));
		boChild.setAttribute("revision", dataMap.get("revision"));
		  
		String prodType = dataMap.get(GET_PRODUCT_TYPE_EXP);
		boolean typePack = RFQConstants.TYPE_PRODUCT_PACK.equals(prodType);
		boolean typeSet = RFQConstants.TYPE_PRODUCT_SET.equals(prodType);
    
		// A set takes precedence over a pack; when the product type is neither, or was not
		// selected, no products attribute is written.
		if (typeSet) {
			appendXMLElement(dataMap, boChild, RFQConstants.TYPE_PRODUCTS, GET_SET_SUB_PRODUCT_MARKETING_NAME_EXP);
		} else if (typePack) {
			appendXMLElement(dataMap, boChild, RFQConstants.TYPE_PRODUCTS, GET_PACK_SUB_PRODUCT_MARKETING_NAME_EXP);
		}
    
		appendXMLElement(dataMap, boChild, "type", GET_MATERIAL_TYPE_EXP);
		
		appendXMLElement(dataMap, boChild, "description", GET_MATERIAL_DESCRIPTION_EXP);
		appendXMLElement(dataMap, boChild, RFQConstants.ATTR_MATERIAL_DESCRIPTION, GET_ALT_MATERIAL_DESCRIPTION_EXP);
		appendXMLElement(dataMap, boChild, RFQConstants.ATTR_QUALITY_DETAILS, GET_MATERIAL_QUALITY_DETAILS_EXP);
		
		appendXMLElement(dataMap, boChild, RFQConstants.ATTR_MATERIAL_QUANTITY, GET_MATERIAL_QUATITY_EXP);
		
		appendXMLElement(dataMap, boChild, RFQConstants.ATTR_PURCHASE_COST, GET_MATERIAL_PURCHASE_COST_EXP);
		appendXMLElement(dataMap, boChild, RFQConstants.ATTR_TOTAL_FABRIC_COST, GET_MATERIAL_TOTAL_FABRCI_COST_EXP);
		
		// Reference is written from the computed string and not looked up in the map, because it
		// is not one of the selected values.
		Element referenceElm = new Element("attribute");
		referenceElm.setAttribute("name", "Reference");
		referenceElm.setAttribute(CHANGE_TYPE, "");
		referenceElm.setText(refString);
		boChild.addContent(referenceElm);
		
		root.addContent(boChild);
  }

	/**
	 * Gives local time to the second, with no time zone; a new formatter on each call means no
	 * SimpleDateFormat instance is shared.
	 */
	private String getTimeStampString() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMATTER_PATTERN);
		Date now = new Date();
		String date = sdf.format(now);
		return date;
	}
	
	/**
	 * The appliedchanges element only carries the creation timestamp; the caller adds content to
	 * the root.
	 */
	private Document createTrackChangesXmlDom(String cmtMatCostId) {
		Element rootElement = new Element("trackchanges");
		rootElement.setAttribute("objectId", cmtMatCostId);

		Element appliedChangesElement = new Element("appliedchanges");
		appliedChangesElement.setAttribute("timeStamp", getTimeStampString());
		rootElement.addContent(appliedChangesElement);

		return new Document(rootElement);
	}
	
	/* Returns the id of the existing initial markup, or creates and connects a new one */
	private String createQuotationAltMaterialCostInitialMarkup(SurrogateRelationship qmcRelationship) {
		
		String markup = "";
		String rel = RFQConstants.REL_QUOTATION_ALT_MATERIAL_COST_MARKUP;
		String type = RFQConstants.TYPE_QUOTATION_ALT_MATERIAL_COST_INITIAL_MARKUP;

		// An existing markup of this type, reached through the relationship, is reused, so
		// repeated runs do not create another one; when several match, only the first id is
		// returned.
		List<Map<String, String>> markuplist = qmcRelationship.getRelatedObjects(rel, type, true);
		DomainObject dominObject= new DomainObject();
		String storage = null;
		if (markuplist != null && markuplist.size() > 0) {
			return markuplist.get(0).get("id");
		}

		storage = PropertyUtil.getSchemaProperty(RunningState.getContext(), VAULT_E_SERVICE_PRODUCTION);
		type = RFQConstants.TYPE_QUOTATION_ALT_MATERIAL_COST_INITIAL_MARKUP;
		String policy = RFQConstants.POLICY_QUOTATION_ALT_MATERIAL_COST_MARKUP;
		
		try {
			// The new object is named after the relationship id with revision "1"; the domain
			// FrameworkException is wrapped in the application's FrameworkException.
			dominObject.createObject(RunningState.getContext(), type, qmcRelationship.getId(), "1", policy, storage);
		} catch (FrameworkException e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		markup = dominObject.getObjectId();
		// Connecting the new object to the relationship is what lets the lookup above find it on
		// the next call.
		qmcRelationship.addToObject(rel, markup);
		
		return markup;
	}
	
	private File getTempFile() {
		File file = null;
		try {
			String dir = null;
			// A workspace is created on every call. The separator check avoids a doubled
			// separator: "/ws/" and "/ws" both give "/ws/" plus the file name.
			String wsDir = RunningState.getContext().createWorkspace();
			String name = getTempFileName();
			if (wsDir.endsWith(File.separator)) {
				dir = wsDir + name;
			} else {
				dir = wsDir + File.separator + name;
			}
			file = new File(dir);
		} catch (Exception e) {
			// Any failure, including a null workspace path, is wrapped in the application's
			// FrameworkException.
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
		return file;
	}

	private String getTempFileName() {
		return  markupId + MARKUP_TEMP_FILE_EXT;
	}
	
	private String getMaterialReference() {
		// The reference display is computed by a separate task from the material cost id, the
		// quotation relationship id and the selected-material-cost relationship.
		return new GetMaterialCostReferenceDisplay(rfqMaterialCostId, quotationMatCostRelId, RFQConstants.REL_RFQ_SELECTED_MATERIAL_COST).execute();
	}
	
	/**
	 * These static fields are written below the methods but are still set at class load, in
	 * textual order, before any constructor runs, so initSelectStatements can use them.
	 */
	private static final String GET_PRODUCT_TYPE_EXP = new ExpressionBuilder().fromrel().from().from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
	private static final String GET_PACK_SUB_PRODUCT_MARKETING_NAME_EXP = new ExpressionBuilder().fromrel()
			.from().from(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).
			torel().to().attribute(RFQConstants.ATTR_MARKETING_NAME);
	private static final String GET_SET_SUB_PRODUCT_MARKETING_NAME_EXP = new ExpressionBuilder().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT)
						.torel().to().attribute(RFQConstants.ATTR_MARKETING_NAME);

	
}
