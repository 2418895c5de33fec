/*
 * Builds an XML change-tracking markup for one material-cost object and checks it in as a file on
 * a markup object linked to that cost. The constructor fills three shared select lists.
 * createCMTSUCAltMaterialCostMarkup then reads the cost's data, finds or creates the linked markup
 * object, builds a trackchanges DOM with one businessobject element, writes it to a workspace file
 * named after the markup id, and checks that file in. markupId is instance state that must be set
 * before the temp file is named or the check-in runs.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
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
import java.util.List;
import java.util.Map;

public class CMTSUCAltMaterialCostMarkup {

	/**
	 * Local time to the second with a literal T separator and no zone, used for the appliedchanges
	 * timeStamp attribute.
	 */
	private static final String DATETIME_FORMATTER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

	private static final String MARKUP_TEMP_FILE_EXT = ".xml";
	/**
	 * Resolved once, when the class loads, and used as the store for every check-in.
	 */
	private static final String STORE_STORE = PropertyUtil
			.getSchemaProperty("store_STORE");

	private static final String VAULT_E_SERVICE_PRODUCTION = "vault_eServiceProduction";

	private static final String BUSOID = "busoid";
	private static final String BUSINESS_OBJECT = "businessobject";
	private static final String CHANGE_TYPE = "changetype";

	/**
	 * Static and shared by all instances. Each constructor builds fresh lists and swaps them in
	 * with single volatile writes, so a reader sees a whole list, either the old one or the new
	 * one.
	 */
	private static volatile List<String> selectCMTBusMarkupStatements;
	private static volatile List<String> selectCMTRelMarkupStatements;
	private static volatile List<String> selectCMTObjMarkupStatements;

	/**
	 * These select strings do two jobs: they are passed to getData and getRelatedObjects, and they
	 * are then used as keys into the returned maps.
	 */
	private static final String GET_MATERIAL_TYPE_EXP = new ExpressionBuilder()
			.to(
					SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT)
			.from().from(
					SUCConstants.REL_SELECTED_MATERIAL).to().type().toString();
	private static final String GET_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder()
			.to(
					SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT)
			.from().from(
					SUCConstants.REL_SELECTED_MATERIAL).to().description()
			.toString();
	/**
	 * Unlike the path expressions above, these take no relationship step, so they read values of
	 * the material-cost object itself.
	 */
	private static final String GET_MATERIAL_QUALITY_DETAILS_EXP = new ExpressionBuilder()
			.attribute(SUCConstants.ATTRIBUTE_QUALITY_DETAILS);
	private static final String GET_MATERIAL_PURCHASE_COST_EXP = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_PURCHASE_COST);
	private static final String GET_ALT_MATERIAL_DESCRIPTION_EXP = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_MATERIAL_DESCRIPTION);
	private static final String GET_MATERIAL_QUATITY_EXP = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_QUANTITY);
	private static final String GET_MATERIAL_TOTAL_FABRCI_COST_EXP = new ExpressionBuilder()
			.attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
	/**
	 * Set once by the constructor. markupId stays null until the private
	 * createCMTSUCAltMaterialCostMarkup returns the found or new markup id.
	 */
	private String sucMaterialCostId = null;
	private String markupId = null;
	private static final String GET_SUC_SUB_PRODUCT_TYPE_EXP = new ExpressionBuilder()
			.to(SUCConstants.REL_SUC_MATERIAL_COST).from().type().toString();
	private static final String GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP = new ExpressionBuilder()
			.to(
					SUCConstants.REL_SUC_MATERIAL_COST).from().from(
					SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(
					SUCConstants.ATTRIBUTE_MARKETING_NAME).toString();

	public CMTSUCAltMaterialCostMarkup(String sucMaterialCostId) {
		super();
		this.sucMaterialCostId = sucMaterialCostId;
		initSelectStatements();

	}

	/**
	 * The locals shadow the static fields of the same names. The statics are replaced only at the
	 * end, so no list is published while it is half filled.
	 */
	private void initSelectStatements() {

		List<String> selectCMTObjMarkupStatements = new ArrayList<String>();
		selectCMTObjMarkupStatements.add(DomainObject.SELECT_ID);// id of the
																	// markup
																	// --> list
																	// of
																	// objects
																	// should
																	// contain
																	// only one
																	// object
		List<String> selectCMTRelMarkupStatements = new ArrayList<String>();
		// Relationship-side selects for the markup lookup, passed as the relationship select list
		// of getRelatedObjects.
		selectCMTRelMarkupStatements
				.add("id[connection]");// Id of the
										// relationship
										// between the
										// markup and
										// the material
										// cost
		selectCMTRelMarkupStatements
				.add("name[connection]");// name of the
											// relationship
											// between
											// the
											// markup
											// and the
											// material
											// cost
		List<String> selectCMTBusMarkupStatements = new ArrayList<String>();
		// Every value read here is later looked up in the data map by the same string in
		// appendBusinessObjectElement, so a select added here needs a matching entry there to
		// reach the XML.
		selectCMTBusMarkupStatements.add(DomainObject.SELECT_ID);// id of the
																	// material
																	// cost
		selectCMTBusMarkupStatements.add(DomainObject.SELECT_NAME);
		selectCMTBusMarkupStatements.add(DomainObject.SELECT_REVISION);
		selectCMTBusMarkupStatements.add(GET_ALT_MATERIAL_DESCRIPTION_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_QUATITY_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_TOTAL_FABRCI_COST_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_TYPE_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_DESCRIPTION_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_QUALITY_DETAILS_EXP);
		selectCMTBusMarkupStatements.add(GET_MATERIAL_PURCHASE_COST_EXP);
		selectCMTBusMarkupStatements.add(GET_SUC_SUB_PRODUCT_TYPE_EXP);
		selectCMTBusMarkupStatements
				.add(GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP);
		CMTSUCAltMaterialCostMarkup.selectCMTObjMarkupStatements = selectCMTObjMarkupStatements;
		CMTSUCAltMaterialCostMarkup.selectCMTRelMarkupStatements = selectCMTRelMarkupStatements;
		CMTSUCAltMaterialCostMarkup.selectCMTBusMarkupStatements = selectCMTBusMarkupStatements;

	}

	/**
	 * Closing the BufferedWriter flushes the serialized XML. The FileWriter is then closed as
	 * well, and closing it a second time has no effect. An IOException is logged and rethrown as
	 * the unchecked app FrameworkException.
	 */
	private void persistToFile(File file, Document doc) {
		try {
			FileWriter fos = null;
			BufferedWriter bos = null;
			try {
				fos = new FileWriter(file);
				bos = new BufferedWriter(fos);
				XMLOutputter xmlOutput = new XMLOutputter();
				xmlOutput.output(doc, bos);
			} finally {
				if (null != bos) {
					bos.close();
				}
				if (null != fos) {
					fos.close();
				}

			}
		} catch (IOException e) {

			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
	}

	private void checkinCMTSUCMaterialCostMarkup(File file) {
		checkinMarkup(file, SUCConstants.FORMAT_SUC_CMT_ALT_MATERIAL_COST_MARKUP_XML,
				STORE_STORE);
	}

	/**
	 * Only the file's bare name is passed, which relies on the file sitting in the workspace
	 * directory that getTempFile used. The surrogate is closed in finally even when the check-in
	 * throws.
	 */
	private void checkinMarkup(File file, String fromat, String store) {
		SurrogateObject object = new SurrogateObject(markupId);
		try {
			object.open();
			List<String> files = new ArrayList<String>();
			files.add(file.getName());
			object.checkinFile(false, false, fromat, store, files);
		} finally {
			object.close();
		}
	}

	/**
	 * Order matters here: the cost's data and reference are read first, markupId is set next, and
	 * only then is the temp file named. If markupId were still null, the file would be named
	 * "null.xml".
	 */
	public void createCMTSUCAltMaterialCostMarkup() {
		SurrogateObject object = new SurrogateObject(sucMaterialCostId);
		Map data = object.getData(selectCMTBusMarkupStatements);
		String subProductId = getMaterialReference();
		markupId = createCMTSUCAltMaterialCostMarkup(object);

		File tempFile = getTempFile();
		Document documentDom = createTrackChangesXmlDom(sucMaterialCostId);
		Element rootElement = documentDom.getRootElement();
		appendBusinessObjectElement(rootElement, data, subProductId);
		persistToFile(tempFile, documentDom);

		checkinCMTSUCMaterialCostMarkup(tempFile);
	}

	/**
	 * Produces an attribute element whose name is type, whose changetype is empty, and whose text
	 * is the map value under key. With isBoolean, only "1" becomes TRUE; "0", any other value or a
	 * missing key becomes FALSE.
	 */
	private void appendXMLElement(Map data, Element businessobjectElement,
			String type, String key, boolean isBoolean) {
		Element attribute = new Element("attribute");
		attribute.setAttribute("name", type);
		attribute.setAttribute(CHANGE_TYPE, "");

		String value = (String) data.get(key);

		if (isBoolean) {
			value = (null != value && value.equals("1")) ? "TRUE" : "FALSE";
		}

		attribute.setText(value);
		businessobjectElement.addContent(attribute);
	}

	/**
	 * Passes isBoolean as false, so the map value is copied unchanged.
	 */
	private void appendXMLElement(Map data, Element businessobjectElement,
			String type, String key) {
		appendXMLElement(data, businessobjectElement, type, key, false);

	}

	/**
	 * busoid and componentoid both carry the material-cost id, and componenttype is always the
	 * fixed value "TEST".
	 */
	private void appendBusinessObjectElement(Element root, Map data,
			String subProductId) {
		Element businessobjectElement = new Element(BUSINESS_OBJECT);
		businessobjectElement.setAttribute("componenttype", "TEST");
		businessobjectElement.setAttribute(BUSOID, (String) data.get("id"));
		businessobjectElement.setAttribute("componentoid",
				(String) data.get("id"));
		businessobjectElement.setAttribute(CHANGE_TYPE, "");
		businessobjectElement.setAttribute("fromrelationship",
				SUCConstants.REL_SUC_MATERIAL_COST);
		businessobjectElement.setAttribute("name", (String) data.get("name"));
		businessobjectElement.setAttribute("revision", (String) data
				.get("revision"));

		// The constant is on the left of equals, so a missing type value gives false and the
		// marketing-name element is skipped.
		if (SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(data
				.get(GET_SUC_SUB_PRODUCT_TYPE_EXP))) {
			appendXMLElement(data, businessobjectElement,
					SUCConstants.TYPE_SUC_SUB_PRODUCT,
					GET_SUC_SUB_PRODUCT_MARKETING_NAME_EXP);
		}

		appendXMLElement(data, businessobjectElement,
				DomainObject.SELECT_TYPE, GET_MATERIAL_TYPE_EXP);
		appendXMLElement(data, businessobjectElement,
				DomainObject.SELECT_DESCRIPTION, GET_MATERIAL_DESCRIPTION_EXP);
		appendXMLElement(data, businessobjectElement,
				SUCConstants.ATTR_MATERIAL_DESCRIPTION,
				GET_ALT_MATERIAL_DESCRIPTION_EXP);
		appendXMLElement(data, businessobjectElement,
				SUCConstants.ATTRIBUTE_QUALITY_DETAILS,
				GET_MATERIAL_QUALITY_DETAILS_EXP);
		appendXMLElement(data, businessobjectElement,
				SUCConstants.ATTR_QUANTITY, GET_MATERIAL_QUATITY_EXP);
		appendXMLElement(data, businessobjectElement,
				SUCConstants.ATTR_PURCHASE_COST, GET_MATERIAL_PURCHASE_COST_EXP);
		appendXMLElement(data, businessobjectElement,
				SUCConstants.ATTR_TOTAL_FABRIC_COST,
				GET_MATERIAL_TOTAL_FABRCI_COST_EXP);
		// Built inline rather than through appendXMLElement because its value comes from the
		// material reference, not from the data map.
		Element attribute = new Element("attribute");
		attribute.setAttribute("name", "Reference");
		attribute.setAttribute(CHANGE_TYPE, "");
		attribute.setText(subProductId);
		businessobjectElement.addContent(attribute);

		root.addContent(businessobjectElement);

	}

	/**
	 * A new formatter is made on each call, so no SimpleDateFormat instance is shared;
	 * SimpleDateFormat is not thread-safe.
	 */
	private String getTimeStampString() {
		return new SimpleDateFormat(DATETIME_FORMATTER_PATTERN).format(new Date());
	}


	/**
	 * @param objectId
	 *            the object id that the change tracking is for
	 * @return the document dom
	 */
	private Document createTrackChangesXmlDom(String objectId) {
		// Resulting root: trackchanges with objectId, holding an empty appliedchanges element.
		// appendBusinessObjectElement later adds businessobject as a sibling of appliedchanges.
		Element changes = new Element("appliedchanges");
		changes.setAttribute("timeStamp", getTimeStampString());
		Element trackchanges = new Element("trackchanges");
		trackchanges.setAttribute("objectId", objectId);
		trackchanges.addContent(changes);
		Document doc = new Document(trackchanges);
		return doc;
	}

	/**
	 * If the lookup returns any markup, the id of the first entry is reused, so repeated runs
	 * check in to the same markup object. Otherwise a new object is created and connected to the
	 * parent.
	 */
	private String createCMTSUCAltMaterialCostMarkup(SurrogateObject parent) {
		List relatedObjects = parent.getRelatedObjects(SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP,
				SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_MARKUP, false, true, 1,
				selectCMTObjMarkupStatements, selectCMTRelMarkupStatements,
				"", "",
				"", "",
				null);
		
		DomainObject domainObject = new DomainObject();
		String objectId = null;
		String vault = null;
		if (null != relatedObjects && relatedObjects.size() > 0) {

			return (String) ((Map) relatedObjects.get(0)).get(DomainObject.SELECT_ID);
		} else {

			vault = PropertyUtil.getSchemaProperty(RunningState.getContext(),
					VAULT_E_SERVICE_PRODUCTION);

			String type = SUCConstants.TYPE_CMT_SUC_ALT_MATERIAL_COST_MARKUP;

			String policy = SUCConstants.POLICY_CMT_SUC_ALT_MATERIAL_COST_MARKUP;
			try {
				// The parent's id and "1" are passed ahead of the policy and vault, so each new
				// markup's identity derives from the material cost it belongs to.
				domainObject.createObject(RunningState.getContext(), type, parent.getId(),
						"1", policy, vault);

			} catch (FrameworkException e) {
				// The checked exception is wrapped in the unchecked app FrameworkException, so
				// callers of the public create method declare nothing.
				throw new com.calnera.apps.app.core.FrameworkException(e);
			}
			objectId = domainObject.getObjectId();
			// Connecting the new markup with the same relationship the lookup uses lets the next
			// call find and reuse it instead of creating another.
			parent.connectTo(SUCConstants.REL_CMT_SUC_ALT_MATERIAL_COST_MARKUP, new String[]{objectId});
			return objectId;

		}

	}


	/**
	 * A workspace is requested on each call, and a separator is added only when missing. For
	 * example, a path of /ws and a markupId of 42 give /ws/42.xml, and /ws/ gives the same result.
	 * Any failure is wrapped in the unchecked app FrameworkException.
	 */
	private File getTempFile() {

		try {
			String path = RunningState.getContext().createWorkspace();
			
			String fileName = getTempFileName();
			if (path.endsWith(File.separator)) {
				path += fileName;

			} else {
				path = path + File.separator + fileName;
			}

			return new File(path);

		} catch (Exception e) {
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

	}

	private String getTempFileName() {
		return markupId + MARKUP_TEMP_FILE_EXT;
	}

	/**
	 * The returned display string becomes the text of the Reference attribute in the
	 * businessobject element.
	 */
	private String getMaterialReference() {
		return new GetMaterialCostReferenceDisplay(sucMaterialCostId,
				null, SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST)
				.execute();
	}

}
