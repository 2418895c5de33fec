/*
 * Builds, stores and compares XML "trackchanges" snapshots of the fabric material cost rows of a
 * supplier unit cost (SUC). createSUCMaterialCostMarkup first makes sure an empty baseline markup
 * object exists. It then queries the material cost objects, either directly or through each
 * sub-product of a pack or set SUC, and writes one businessobject element per row into a JDOM
 * document. That document is saved to a workspace file and checked into a new revision of the
 * markup object. checkoutSUCMaterialCostMarkupFiles copies two markup revisions into a workspace,
 * and compareXmlDoms streams a diff that marks rows and attributes as equal, changed, deleted or
 * added. parseJDOM rewrites a result file with a sort type and localized column header elements.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.TrackChangesMarkupWriter;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Attribute;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jdom.xpath.XPath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

import org.xml.sax.helpers.AttributesImpl;

/**
 * This class contains supporting utility methods for SUC Material Cost Markup management.
 */

public final class SUCMaterialCostMarkupHelper {

	/**
	 * Produces stamps in the form year-month-day, a literal T, then hour:minute:second, with no
	 * zone or fraction. The stamp is written on the appliedchanges element of each snapshot.
	 */
	private static final String	DATETIME_FORMATTER_PATTERN	 = "yyyy-MM-dd'T'HH:mm:ss";
	private static final String	MARKUP_TEMP_FILE_EXT		 = ".xml";
	/**
	 * Resolved once, when the class loads, by a schema property lookup that takes no context. It
	 * is the store used for every checkin in this class.
	 */
	private static final String	STORE_STORE					 = PropertyUtil.getSchemaProperty("store_STORE");

	/**
	 * Symbolic name that is turned into the actual vault through the schema properties, only when
	 * a brand-new markup object has to be created.
	 */
	private static final String	VAULT_E_SERVICE_PRODUCTION	 = "vault_eServiceProduction";
	private static final String	BUSOID						 = "busoid";
	/**
	 * Values written to the changetype attribute of the diff output: A for added rows, C for
	 * changed attributes, D for deleted rows, and "equal" for unchanged attributes.
	 */
	private static final String	CHANGE_TYPE_ADDED			 = "A";
	private static final String	CHANGE_TYPE_CHANGED			 = "C";
	private static final String	CHANGE_TYPE_DELETED			 = "D";
	private static final String	CHANGE_TYPE_EQUAL			 = "equal";
	/**
	 * Used both as the element name of each row in a snapshot and as the XPath step when looking
	 * for the same row in the other document.
	 */
	private static final String	BUSINESS_OBJECT				 = "businessobject";
	private static final String	CHANGE_TYPE					 = "changetype";

	/**
	 * private constructor
	 */
	private SUCMaterialCostMarkupHelper() {
	};

	/**
	 * Gets a new list of relationship selects for SUC Material Cost Markup
	 * data generation.
	 * 
	 * @return a new list of relationship selects for SUC Material Cost Markup
	 *         data generation.
	 */
	public static StringList getSelectCMTRelMarkupStatements() {
		StringList sl = new StringList(2);
		// appendBusinessObjectElement reads these two keys back from each result map and writes
		// them as componentoid and fromrelationship.
		sl.add("id[connection]");
		sl.add("name[connection]");
		return sl.unmodifiableCopy();
	}

	public static StringList getSelectBusMarkupUpgradeCheckStatements() {
		StringList sl = new StringList(2);
		// createSUCMaterialCostMarkup only reads the id from this selection; it uses that id to
		// revise the existing markup object.
		sl.add(DomainConstants.SELECT_ID);
		sl.add(DomainConstants.SELECT_REVISION);
		return sl.unmodifiableCopy();
	}

	public static StringList getSelectRelMarkupUpgradeCheckStatements() {
		// Returns a list holding only the relationship id select.
		StringList sl = new StringList(2);
		sl.add(DomainConstants.SELECT_RELATIONSHIP_ID);
		return sl.unmodifiableCopy();
	}

	/**
	 * Gets a new list of business selects for SUC Material Cost Markup
	 * data generation.
	 * 
	 * @return new list of business selects for SUC Material Cost Markup
	 *         data generation.
	 */
	public static StringList getSelectCMTBusMarkupStatements() {
		StringList busSelects = new StringList(2);

		busSelects = new StringList();
		// Each entry becomes a key in the result maps read by appendBusinessObjectElement. That
		// method rebuilds the same strings to look values up, so any change to a select here must
		// be made there as well.
		busSelects.add(DomainConstants.SELECT_ID);
		busSelects.add(DomainConstants.SELECT_REVISION);
		// The name and description come from the selected material, not from the material cost
		// object itself.
		busSelects.add("from[" + SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].to."
		        + DomainConstants.SELECT_NAME);
		busSelects.add("from[" + SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].to."
		        + DomainConstants.SELECT_DESCRIPTION);
		busSelects.add("vault");
		busSelects.add("type");

		busSelects.add("from[" + SUCConstants.REL_SUC_MATERIAL_COST + "].id");

		busSelects.add("attribute[" + SUCConstants.ATTR_COST_TYPE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_DUTIABLE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_PO_VALUE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_FINANCE_CHARGE_BY + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_FINANCE_CHARGE_DUTIABLE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_FINANCE_CHARGE_POVALUE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_FINANCE_CHARGE_NET + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_ADDITIONAL_COST + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_ADDITIONAL_COST_DUTIABLE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_ADDITIONAL_COST_POVALUE + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_TOTAL_FABRIC_COST + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_TOTAL_DUTIABLE_COST + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_TOTAL_PO_VALUE_COST + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_COST + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_PURCHASE_COST_UOM + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_QUANTITY + "]");
		busSelects.add("attribute[" + SUCConstants.ATTR_QTY_UOM + "]");
		// Written as an attribute child without boolean conversion, so it keeps its raw stored
		// text.
		busSelects.add("attribute[" + StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL + "]");

		// Product Name
		ExpressionBuilder productNameExpression = new ExpressionBuilder();
		// Walks from the material cost back to its SUC and then to the product that owns the SUC.
		// This gives the product marketing name when the SUC hangs directly off a product.
		productNameExpression.to(SUCConstants.REL_SUC_MATERIAL_COST).from().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
		busSelects.add(productNameExpression.toString());

		// Product Name through the SubProduct
		ExpressionBuilder subProductExpression = new ExpressionBuilder();
		// Longer path for rows whose SUC hangs off a sub-product. appendBusinessObjectElement
		// falls back to this value when the direct product name is empty.
		subProductExpression.to(SUCConstants.REL_SUC_MATERIAL_COST).from().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
		busSelects.add(subProductExpression.toString());

		// SubProduct Marketing Name
		ExpressionBuilder busSelectExpression = new ExpressionBuilder();
		// Marketing name of the sub-product itself; it is written as the subproduct attribute for
		// pack and set SUCs.
		busSelectExpression.to(SUCConstants.REL_SUC_MATERIAL_COST).from().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
		busSelects.add(busSelectExpression.toString());
		return busSelects.unmodifiableCopy();
	}

	/**
	 * Persists a JDOM document to a File.
	 * 
	 * @param file
	 * @param doc
	 * @throws IOException
	 */
	private static void persistToFile(File file, Document doc) throws IOException {
		// Any existing file is overwritten. Both writers are closed in the finally block even when
		// output fails. Closing the buffered writer first flushes its pending text into the file
		// writer.
		FileWriter fWriter = null;
		BufferedWriter bufWriter = null;
		try {
			fWriter = new FileWriter(file);
			bufWriter = new BufferedWriter(fWriter);
			XMLOutputter xmlOut = new XMLOutputter();
			xmlOut.output(doc, bufWriter);
		} finally {
			if (bufWriter != null) {
				bufWriter.close();
			}
			if (fWriter != null) {
				fWriter.close();
			}
		}
	}

	/**
	 * Checks in a file into a business object.
	 * 
	 * @param context
	 * @param file
	 * @param busId
	 * @throws Exception
	 */
	private static void checkinSUCMaterialCostMarkup(Context context, File file, String busId) throws Exception {
		// Every snapshot goes in with the same format and store.
		// checkoutSUCMaterialCostMarkupFiles later fetches files by this same format.
		checkinMarkup(context, file, busId, SUCConstants.FORMAT_SUC_MATERIAL_COST_MARKUP_XML, STORE_STORE);
	}

	/**
	 * Checks in a file into a business object.
	 * 
	 * @param context
	 * @param file
	 * @param objectId
	 * @param format
	 * @param store
	 * @throws Exception
	 */
	private static void checkinMarkup(Context context, File file, String objectId, String format, String store) throws Exception {
		// The object is opened before the checkin and closed in finally, so it is released even if
		// the checkin throws. The file path is given as an absolute server path, so the file must
		// already exist on the server.
		BusinessObject bo = new BusinessObject(objectId);
		try {
			bo.open(context);
			matrix.db.File nativeFile = new matrix.db.File(file.getAbsolutePath(), format);
			FileList files = new FileList();
			files.addElement(nativeFile);
			bo.checkinFromServer(context, false, false, format, store, files);
		} finally {
			bo.close(context);
		}
	}

	/**
	 * Creates a SUC Material Cost Markup business object.
	 * 
	 * @param context
	 * @param costId
	 * @throws Exception
	 */
	public static void createSUCMaterialCostMarkup(Context context, String costId) throws Exception {
		// Each call adds one snapshot revision for the SUC. The very first call for a SUC yields
		// two revisions: the empty baseline and then the filled one.
		MapList materialCostList = new MapList();
		SupplierUnitCost suc = new SupplierUnitCost(context, costId);
		// With no markup yet, an empty baseline revision is checked in first. The
		// createSUCMaterialCostMarkup call below then finds that object and revises it, which
		// gives later comparisons a predecessor.
		if (hasSUCMaterialCostMarkup(context, suc) == false) {
			createZerothMarkup(context, suc);
		}
		String groupType = getMaterialCostAttributeGroupType(context, suc);
		// Full package SUCs, and any type the lookup does not map, get only the baseline and no
		// data snapshot.
		if (groupType == null || groupType.equals(SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP)) {
			return;
		}
		// Restricts the query to material cost objects whose selected material is a kind of
		// fabric.
		String whereExpression = "from[" + SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].to.type.kindof[" + FabricConstants.TYPE_FABRIC + "] == TRUE";

		// When the SUC is neither a product pack nor a product set, the material cost objects are
		// queried straight from the SUC. The query follows the material cost relationship outward
		// to depth one.
		if (!(Boolean.parseBoolean(suc.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK))
		        || Boolean.parseBoolean(suc.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET)))
		        || suc == null) {
			
			materialCostList = suc.getRelatedObjects(context, SUCConstants.REL_SUC_MATERIAL_COST, groupType, SUCMaterialCostMarkupHelper.getSelectCMTBusMarkupStatements(), SUCMaterialCostMarkupHelper.getSelectCMTRelMarkupStatements(), false, true, (short) 1, whereExpression, "");
		
		} else {

		
			// The pack, set and sub-product helpers used below take no context argument; the begin
			// and end calls bracket their use.
			RunningState.begin(context);
			SUCPackSet packSet = new SUCPackSet(suc.getObjectId());
			StringList objSelect = new StringList();
			objSelect.add(DomainConstants.SELECT_ID);
			
			
			// Only sub-product ids are selected here. Each sub-product is queried on its own, and
			// the rows are concatenated in sub-product order.
			List sucSubProductList = packSet.getSUCSubProduct(objSelect, new StringList());
			int sucSubProductSize = sucSubProductList.size();
			
			for (int i = 0; i < sucSubProductSize; i++) {
				SUCSubProduct sucSubProduct = new SUCSubProduct((String) ((Map) sucSubProductList.get(i)).get(DomainConstants.SELECT_ID));
				List list = sucSubProduct.getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST, groupType, false, true, 1, getSelectCMTBusMarkupStatements(), SUCMaterialCostMarkupHelper.getSelectCMTRelMarkupStatements(), whereExpression, "");
				// Empty or null results are skipped, so a pack with no fabric rows still produces
				// a snapshot, one with no row elements.
				if (list != null && list.size() > 0) {
					materialCostList.addAll(list);
				}
			}
			RunningState.end();
		}

		// Currency and rate are read once from the SUC and copied into every row element.
		String supplierCurrencyCode = suc.getAttributeValue(context, SUCConstants.ATTR_CURRENCY);
		String currencyRate = suc.getAttributeValue(context, SUCConstants.ATTR_CURRENCY_RATE);

		// Revises the existing markup object, or creates it if absent, and returns the id of the
		// object that receives this snapshot.
		String markupId = createSUCMaterialCostMarkup(context, suc);
		// The file is named after the markup id and placed in a fresh workspace directory.
		File xmlFile = getTempFile(context, markupId);
		// The root's objectId is the SUC id, not the markup id.
		Document doc = createTrackChangesXmlDom(context, costId);
		int materialCostListSize = materialCostList.size();
		for (int i = 0; i < materialCostListSize; i++) {
			Map busMap = (Map) materialCostList.get(i);
			// Rows are appended in query order. Inside each row, the attribute children follow the
			// fixed order of appendBusinessObjectElement, which matters because compareBusObjs
			// pairs them by position.
			appendBusinessObjectElement(context, suc, supplierCurrencyCode, currencyRate, doc.getRootElement(), busMap);
		}
		// The file must be fully written before the checkin reads it from disk.
		persistToFile(xmlFile, doc);
		checkinSUCMaterialCostMarkup(context, xmlFile, markupId);
	}

	/**
	 * Appends a new XML Child Element, given a Map containing the contents.
	 * This method is used for an Attribute of a Business Object Element.
	 * 
	 * @param busMap
	 * @param parentElem
	 * @param name
	 * @param boolVal
	 */
	private static void appendXMLElement(Map busMap, Element parentElem, String name, boolean boolVal) {
		// Looks up the key "attribute[" + name + "]", which must match a select from
		// getSelectCMTBusMarkupStatements. changetype is left empty in a snapshot and only filled
		// in diff output.
		Element attrElem = new Element("attribute");
		attrElem.setAttribute("name", name);
		attrElem.setAttribute(CHANGE_TYPE, "");
		String value = (String) busMap.get("attribute[" + name + "]");
		if (boolVal == true) {
			// Boolean mode maps only "1" to TRUE; "0", an empty string or a missing key all give
			// FALSE. For example, a stored value "1" is written as the text TRUE.
			value = (value != null && value.equals("1")) ? "TRUE" : "FALSE";
		}
		attrElem.setText(value);
		parentElem.addContent(attrElem);
	}

	/**
	 * Appends a new XML Child Element, given a Map containing the contents.
	 * This method is used for an Attribute of a Business Object Element.
	 * 
	 * @param busMap
	 * @param parentElem
	 * @param value
	 */
	private static void appendXMLElement(Map busMap, Element parentElem, String value) {
		// Plain text mode: the stored value is written unchanged.
		appendXMLElement(busMap, parentElem, value, false);
	}

	/**
	 * Appends a new Business Object XML Child Element and all its
	 * contents, given a Map containing the contents.
	 * 
	 * @param context
	 * @param suc
	 * @param supplierCurrencyCode
	 * @param currencyRate
	 * @param parentElem
	 * @param busMap
	 * @throws Exception
	 */

	private static void appendBusinessObjectElement(Context context, SupplierUnitCost suc, String supplierCurrencyCode, String currencyRate, Element parentElem, Map busMap) throws Exception {
		// Builds one row element from a query result map and adds it to the snapshot root.
		String attrValue = "";
		// Create new Business Object Element
		Element partElem = new Element(BUSINESS_OBJECT);
		// The componenttype value is a fixed literal on every row.
		partElem.setAttribute("componenttype", "TEST");
		// busoid and componentoid together identify a row. compareBusinessObjectElements and
		// appendNewBusinessObjectElements build their XPath match from these two attributes.
		partElem.setAttribute("busoid", (String) busMap.get("id"));
		partElem.setAttribute("componentoid", (String) busMap.get("id[connection]"));
		partElem.setAttribute(CHANGE_TYPE, "");
		partElem.setAttribute("fromrelationship", (String) busMap.get("name[connection]"));
		// This literal key must equal the select built with DomainConstants.SELECT_NAME; the
		// description key below has the same requirement.
		partElem.setAttribute("name", (String) busMap.get("from[" + SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].to." + "name"));
		partElem.setAttribute("revision", (String) busMap.get("revision"));
		partElem.setAttribute(DomainObject.SELECT_DESCRIPTION, (String) busMap.get("from[" + SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL + "].to." + "description"));
		// The order of the attribute children written from here on defines position-based matching
		// in compareBusObjs. Inserting, removing or reordering an entry misaligns comparisons
		// between old and new snapshots.
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_COST_TYPE);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_TOTAL_FABRIC_COST);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_DUTIABLE, true);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_FINANCE_CHARGE_BY);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_FINANCE_CHARGE_DUTIABLE, true);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_FINANCE_CHARGE_NET);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_ADDITIONAL_COST);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_ADDITIONAL_COST_DUTIABLE, true);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_COST);
		// Currency is built by hand because its value comes from the SUC, not from the row's
		// result map.
		Element attrElem = new Element("attribute");
		attrElem.setAttribute("name", SUCConstants.ATTR_CURRENCY);
		attrElem.setAttribute(CHANGE_TYPE, "");
		attrValue = supplierCurrencyCode;

		attrElem.setText(attrValue);
		partElem.addContent(attrElem);
		Element attrElemCurrencyRate = new Element("attribute");
		// The literal name "Currency Rate" is what identifies this child in the output; no
		// constant is used for it.
		attrElemCurrencyRate.setAttribute("name", "Currency Rate");
		attrElemCurrencyRate.setAttribute(CHANGE_TYPE, "");
		attrValue = currencyRate;

		attrElemCurrencyRate.setText(attrValue);
		partElem.addContent(attrElemCurrencyRate);

		appendXMLElement(busMap, partElem, SUCConstants.ATTR_TOTAL_DUTIABLE_COST);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_PURCHASE_COST_UOM);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_QUANTITY);
		appendXMLElement(busMap, partElem, SUCConstants.ATTR_QTY_UOM);
		appendXMLElement(busMap, partElem, StyleConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);

		// Both flags are read from the SUC again for every row.
		boolean isProductPack = Boolean.parseBoolean(suc.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK));
		boolean isProductSet = Boolean.parseBoolean(suc.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET));
		if (isProductPack || isProductSet) {
			// These builders must produce exactly the select strings used in
			// getSelectCMTBusMarkupStatements, since the strings serve as map keys.
			ExpressionBuilder prodnameExpBuilder = new ExpressionBuilder();
			prodnameExpBuilder.to(SUCConstants.REL_SUC_MATERIAL_COST).from().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			ExpressionBuilder subPrdExpBuilder = new ExpressionBuilder();
			subPrdExpBuilder.to(SUCConstants.REL_SUC_MATERIAL_COST).from().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from()
			        .attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			// Sub-product path name, or empty when it is missing or blank.
			String productName = (busMap.get(subPrdExpBuilder.toString()) != null && ((String) busMap.get(subPrdExpBuilder.toString())).length() > 0) ? (String) busMap
			        .get(subPrdExpBuilder.toString()) : "";
			// The direct product name wins when it is non-empty; otherwise the sub-product path
			// value is used. For example, a direct value of "" and a sub-product value of "X" give
			// productname "X".
			attrValue = (busMap.get(prodnameExpBuilder.toString()) != null && ((String) busMap.get(prodnameExpBuilder.toString())).length() > 0) ? (String) busMap
			        .get(prodnameExpBuilder.toString()) : productName;

			partElem.setAttribute("productname", attrValue);

			ExpressionBuilder subProductNameExpBuilder = new ExpressionBuilder();
			subProductNameExpBuilder.to(SUCConstants.REL_SUC_MATERIAL_COST).from().from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT).to().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			// An empty string is written when the sub-product has no marketing name, so the
			// subproduct attribute is always present for packs and sets.
			attrValue = (busMap.get(subProductNameExpBuilder.toString()) != null && ((String) busMap.get(subProductNameExpBuilder.toString())).length() > 0) ? (String) busMap
			        .get(subProductNameExpBuilder.toString()) : "";
			partElem.setAttribute("subproduct", attrValue);

		}

		parentElem.addContent(partElem);
	}

	/**
	 * args unpack to a map whose keys "1" and "2" hold the source and target files and "3" holds
	 * the workspace string. Paths are formed by plain concatenation, so the workspace must end
	 * with a separator, as getTempWorkspacePath ensures. For example, "/ws/" plus "a.xml" gives
	 * "/ws/a.xml".
	 */
	public static File compareXmlDoms(Context context, String args[]) throws Exception {
		
		Map map = (Map) JPO.unpackArgs(args);
		File sourceFile = (File) map.get("1");
		File targetFile = (File) map.get("2");
		String workspace = (String) map.get("3");
		String VPLMiRefSource = workspace + sourceFile.toString();
		String VPLMiRefTarget = workspace + targetFile.toString();
		File outputFile = TrackChangesMarkupWriter.createTempXmlFile(context, workspace);
		SAXBuilder sBuilder = new SAXBuilder();
		// Do not resolve external entities
		sBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document sourceDoc = sBuilder.build(VPLMiRefSource);
		Document targetDoc = sBuilder.build(VPLMiRefTarget);

		// Extract the root of the source document
		Element sourceRoot = sourceDoc.getRootElement();

		// Start a new document in TrackChanges format
		TrackChangesMarkupWriter markupWriter = new TrackChangesMarkupWriter();
		markupWriter.setOutputFile(outputFile);

		// Output layout: the trackchanges root, an appliedchanges element, then every source row
		// in source order marked as compared or deleted, and finally the rows that exist only in
		// the target.
		markupWriter.startDocument();
		markupWriter.startElement("trackchanges");
		markupWriter.appendAppliedChangesElement();

		// Only direct children of the source root named businessobject are compared; other content
		// is ignored.
		List children = sourceRoot.getChildren(BUSINESS_OBJECT);
		for (Iterator itrPartBom = children.iterator(); itrPartBom.hasNext();) {
			Element curElem = (Element) itrPartBom.next();
			compareBusinessObjectElements(context, curElem, targetDoc, markupWriter);
		}
		// Append Additions
		appendNewBusinessObjectElements(sourceDoc, targetDoc, markupWriter);

		markupWriter.endElement("trackchanges");
		markupWriter.endDocument();

		return outputFile;
	}

	/**
	 * Compares a Business Object Element with its counterpart in the target
	 * document and appends the resulting change XML to the given writer.
	 * 
	 * @param context
	 * @param busoidElem
	 * @param targetDoc
	 * @param markupWriter
	 * @throws Exception
	 */

	private static void compareBusinessObjectElements(Context context, Element busoidElem, Document targetDoc, TrackChangesMarkupWriter markupWriter) throws Exception {
		// Finds the target row matching a source row and streams either a compared row or a row
		// marked deleted.
		AttributesImpl attrList = new AttributesImpl();

		// search for corresponding Business Object Element in target document.
		String xpathStr = "//" + SUCMaterialCostMarkupHelper.BUSINESS_OBJECT;

		// Copy source Business Object Relationship attributes
		for (Iterator itrPart = busoidElem.getAttributes().iterator(); itrPart.hasNext();) {
			
			Attribute att = (Attribute) itrPart.next();
			String name = att.getName();
			String value = att.getValue();
			// Case-insensitive, so the lowercase componentoid written by
			// appendBusinessObjectElement matches. For example, busoid a and componentoid b give
			// //businessobject[@busoid='a'][@componentoid='b'].
			if (name.equalsIgnoreCase(SUCMaterialCostMarkupHelper.BUSOID) || name.equalsIgnoreCase("componentOID")) {
				xpathStr = xpathStr + "[@" + name + "='" + value + "']";
			}
			// Every source attribute except changetype is carried into the output row.
			if (!name.equalsIgnoreCase(SUCMaterialCostMarkupHelper.CHANGE_TYPE)) {
				attrList.addAttribute("", "", name, "CDATA", value);
			}
		}

		XPath xpath = XPath.newInstance(xpathStr);
		// Returns the first matching element in document order, or null when none matches.
		Element targetBusinessObjectElem = (Element) xpath.selectSingleNode(targetDoc);

		// If we find a matching business Object in the target document,
		// then compare it
		if (targetBusinessObjectElem != null) {
			// Matched rows carry the literal text "null" as their changetype; their attribute
			// children carry the real equal or C markers.
			attrList.addAttribute("", "", SUCMaterialCostMarkupHelper.CHANGE_TYPE, "CDATA", "null");

			// Get target part attributes
			for (Iterator itrPart = targetBusinessObjectElem.getAttributes().iterator(); itrPart.hasNext();) {
				Attribute att = (Attribute) itrPart.next();
				String name = att.getName();
				String value = att.getValue();
				if (!name.equalsIgnoreCase(SUCMaterialCostMarkupHelper.CHANGE_TYPE)) {
					attrList.addAttribute("", "", name, "CDATA", value);
				}
			}

			markupWriter.startElement(SUCMaterialCostMarkupHelper.BUSINESS_OBJECT, attrList);
			compareBusObjs(busoidElem, targetBusinessObjectElem, markupWriter);
			markupWriter.endElement(SUCMaterialCostMarkupHelper.BUSINESS_OBJECT);
		} else {
			// We did not find the corresponding Business Object Element in the
			// target document, so mark the busoid as Deleted
			attrList.addAttribute("", "", SUCMaterialCostMarkupHelper.CHANGE_TYPE, "CDATA", SUCMaterialCostMarkupHelper.CHANGE_TYPE_DELETED);
			markupWriter.startElement(SUCMaterialCostMarkupHelper.BUSINESS_OBJECT, attrList);
			expandBusObj(busoidElem, markupWriter, SUCMaterialCostMarkupHelper.CHANGE_TYPE_DELETED);
			markupWriter.endElement(SUCMaterialCostMarkupHelper.BUSINESS_OBJECT);
		}
	}

	/**
	 * Appends the attribute contents of the given Business Object Element,
	 * marked with the given Change Type.
	 * 
	 * @param part
	 * @param markupWriter
	 * @param changeType
	 * @throws Exception
	 */
	private static void expandBusObj(Element part, TrackChangesMarkupWriter markupWriter, String changeType) throws Exception {
		// Writes every attribute child of the row with the given change type and its text. The
		// list is cleared after each child so it can be reused for the next one.
		AttributesImpl attrList = new AttributesImpl();
		List attributes = part.getChildren("attribute");
		for (Iterator itrAttrs = attributes.iterator(); itrAttrs.hasNext();) {
			Element curChild = (Element) itrAttrs.next();

			for (Iterator itrAtt = curChild.getAttributes().iterator(); itrAtt.hasNext();) {
				Attribute att = (Attribute) itrAtt.next();
				String name = att.getName();
				String value = att.getValue();
				if (!name.equalsIgnoreCase(SUCMaterialCostMarkupHelper.CHANGE_TYPE)) {
					attrList.addAttribute("", "", name, "CDATA", value);
				}
			}
			attrList.addAttribute("", "", SUCMaterialCostMarkupHelper.CHANGE_TYPE, "CDATA", changeType);
			markupWriter.startElement("attribute", attrList);
			markupWriter.writeCharacters(curChild.getText());
			markupWriter.endElement("attribute");
			attrList.clear();
		}
	}

	/**
	 * Compares Business Object XML elements by examining the contents
	 * 
	 * @param sourceElem
	 * @param targetElem
	 * @param markupWriter
	 * @throws Exception
	 */
	private static void compareBusObjs(Element sourceElem, Element targetElem, TrackChangesMarkupWriter markupWriter) throws Exception {
		// Pairs source and target attribute children by position, not by name. The target must
		// have at least as many children as the source, because next() on the target iterator
		// would otherwise throw NoSuchElementException. Extra target children are ignored.
		AttributesImpl attrList = new AttributesImpl();

		List sourceChildren = sourceElem.getChildren("attribute");
		List targetChildren = targetElem.getChildren("attribute");

		Iterator itrTargetChildren = targetChildren.iterator();

		// Compare each source attributes with the corresponding one in the doc
		for (Iterator itrSourceChildren = sourceChildren.iterator(); itrSourceChildren.hasNext();) {
			Element sourceChild = (Element) itrSourceChildren.next();

			Element targetChild = (Element) itrTargetChildren.next();

			for (Iterator itrAtt = sourceChild.getAttributes().iterator(); itrAtt.hasNext();) {
				Attribute att = (Attribute) itrAtt.next();
				String name = att.getName();
				String value = att.getValue();
				if (!name.equalsIgnoreCase(SUCMaterialCostMarkupHelper.CHANGE_TYPE)) {
					attrList.addAttribute("", "", name, "CDATA", value);
				}
			}

			// JDOM getText returns an empty string rather than null, so the comparison below needs
			// no null check.
			String sourceVal = sourceChild.getText();
			String targetVal = targetChild.getText();

			// The comparison ignores case: "abc" against "ABC" counts as equal.
			if (sourceVal.equalsIgnoreCase(targetVal)) {
				attrList.addAttribute("", "", SUCMaterialCostMarkupHelper.CHANGE_TYPE, "CDATA", SUCMaterialCostMarkupHelper.CHANGE_TYPE_EQUAL);
			} else {
				// For example, source "10" and target "12" give changetype C, previousval "10",
				// and text "12".
				attrList.addAttribute("", "", SUCMaterialCostMarkupHelper.CHANGE_TYPE, "CDATA", SUCMaterialCostMarkupHelper.CHANGE_TYPE_CHANGED);
				attrList.addAttribute("", "", "previousval", "CDATA", sourceVal);
			}

			markupWriter.startElement("attribute", attrList);
			// The target value is always written as the text, whether the attribute changed or
			// not.
			markupWriter.writeCharacters(targetVal);
			markupWriter.endElement("attribute");
			attrList.clear();
		}
	}

	/**
	 * Appends all new Business Object Additions to the given XML stream.
	 * 
	 * @param sourceDoc
	 * @param targetDoc
	 * @param markupWriter
	 * @throws Exception
	 */

	private static void appendNewBusinessObjectElements(Document sourceDoc, Document targetDoc, TrackChangesMarkupWriter markupWriter) throws Exception {
		// Despite its name, the list below holds the target rows; each one is looked up in the
		// source document.
		AttributesImpl attrList = new AttributesImpl();
		// Look up each target Business Object Element in the source document.
		List sourceBusinessObjectElems = targetDoc.getRootElement().getChildren(SUCMaterialCostMarkupHelper.BUSINESS_OBJECT);
		for (Iterator itrSource = sourceBusinessObjectElems.iterator(); itrSource.hasNext();) {
			// Cleared at the start of each row so that no attributes carry over from the previous
			// one.
			attrList.clear();
			String xpathStr = "//" + SUCMaterialCostMarkupHelper.BUSINESS_OBJECT;
			Element busObjElem = (Element) itrSource.next();

			for (Iterator itrBusoid = busObjElem.getAttributes().iterator(); itrBusoid.hasNext();) {
				Attribute att = (Attribute) itrBusoid.next();
				String name = att.getName();
				String value = att.getValue();
				// Unlike the source-side lookup, this check is case-sensitive and needs the exact
				// lowercase name componentoid.
				if (name.equalsIgnoreCase(SUCMaterialCostMarkupHelper.BUSOID) || name.equals("componentoid")) {
					xpathStr += "[@" + name + "='" + value + "']";
				}
				if (!name.equalsIgnoreCase(SUCMaterialCostMarkupHelper.CHANGE_TYPE)) {
					attrList.addAttribute("", "", name, "CDATA", value);
				}
			}

			// if no corresponding Business Object Element is found in source
			// document,
			// then mark busoid as new
			XPath xpath = XPath.newInstance(xpathStr);
			Element targetBusinessObjectElem = (Element) xpath.selectSingleNode(sourceDoc);
			// Only target rows with no source counterpart are emitted, marked A. Matched rows were
			// already written by compareBusinessObjectElements.
			if (targetBusinessObjectElem == null) {
				attrList.addAttribute("", "", SUCMaterialCostMarkupHelper.CHANGE_TYPE, "CDATA", SUCMaterialCostMarkupHelper.CHANGE_TYPE_ADDED);
				markupWriter.startElement(SUCMaterialCostMarkupHelper.BUSINESS_OBJECT, attrList);
				expandBusObj(busObjElem, markupWriter, SUCMaterialCostMarkupHelper.CHANGE_TYPE_ADDED);

				markupWriter.endElement(SUCMaterialCostMarkupHelper.BUSINESS_OBJECT);
			}
		}
	}

	// ///////////////////// TrackChanges Markup Helper Methods ///////////
	/**
	 * Checks if the SUC has a SUC Material Cost Markup related business object.
	 * 
	 * @param context
	 * @param suc
	 * @return true if the SUC has a SUC Material Cost Markup related business
	 *         object.
	 * @throws Exception
	 */
	private static boolean hasSUCMaterialCostMarkup(Context context, SupplierUnitCost suc) throws Exception {
		// parseBoolean gives true only for the text "true" in any case, so any other answer counts
		// as no markup.
		return Boolean.parseBoolean(suc.getInfo(context, "from[" + SUCConstants.REL_SUC_MATERIAL_COST_MARKUP + "]"));
	}

	/**
	 * Gets the current time-stamp in String.
	 * 
	 * @return timeStamp
	 */
	private static String getTimeStampString() {
		// A new formatter is made on each call, so no formatter instance is shared between
		// threads.
		return (new SimpleDateFormat(DATETIME_FORMATTER_PATTERN)).format(new Date());
	}

	/**
	 * Creates a JDOM Document with only the root node for the SUC Material Cost
	 * Markup
	 * 
	 * @param objectId
	 * @return JDOM Document containing the root node for the SUC Material Cost
	 *         Markup.
	 */
	private static Document createTrackChangesXmlDom(Context context, String objectId) throws Exception {
		// The snapshot skeleton: a trackchanges root carrying objectId, with a single timestamped
		// appliedchanges child. Rows are added to this root afterwards.
		Element appliedChangesElem = new Element("appliedchanges");
		appliedChangesElem.setAttribute("timeStamp", getTimeStampString());
		Element rootElem = new Element("trackchanges");
		rootElem.setAttribute("objectId", objectId);
		rootElem.addContent(appliedChangesElem);
		return (new Document(rootElem));
	}

	/**
	 * Checks in a snapshot with no rows. This becomes the first revision, which the next snapshot
	 * can be compared against.
	 */
	private static void createZerothMarkup(Context context, SupplierUnitCost suc) throws Exception {
		String objectId = suc.getId();
		String markupId = createSUCMaterialCostMarkup(context, suc);
		File xmlFile = getTempFile(context, markupId);
		persistToFile(xmlFile, createTrackChangesXmlDom(context, objectId));
		checkinSUCMaterialCostMarkup(context, xmlFile, markupId);

	}

	/**
	 * Gets the material cost attribute group type, based on the SUC type.
	 * 
	 * @param context
	 * @param suc
	 * @return the material cost attribute group type, based on the SUC type.
	 * @throws Exception
	 */
	private static String getMaterialCostAttributeGroupType(Context context, SupplierUnitCost suc) throws Exception {
		// Exact string match: full package maps to its group type, CMT maps to the material cost
		// group type, and any other type returns null.
		String type = suc.getInfo(context, "type");
		if (type.equals(SUCConstants.TYPE_FULL_PACKAGE_SUC)) {
			return SUCConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP;
		} else if (type.equals(SUCConstants.TYPE_CMT_SUC)) {
			return SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP;
		}
		return null;
	}

	/**
	 * If no markup is related to the SUC, this creates revision "1" named after the SUC object id,
	 * in the resolved vault with the markup policy, and connects it to the SUC. Otherwise it
	 * revises the related object. The returned id is always that of the object that should receive
	 * the next snapshot.
	 */
	private static String createSUCMaterialCostMarkup(Context context, SupplierUnitCost suc) throws Exception {
		Map busMarkupMap = suc.getRelatedObject(context, SUCConstants.REL_SUC_MATERIAL_COST_MARKUP, true, getSelectBusMarkupUpgradeCheckStatements(), null);
		BusinessObject busMarkup = null;
		if (busMarkupMap == null) {
			String vault = PropertyUtil.getSchemaProperty(context, VAULT_E_SERVICE_PRODUCTION);
			busMarkup = new BusinessObject(SUCConstants.TYPE_SUC_MATERIAL_COST_MARKUP, suc.getObjectId(), "1", vault);
			RelationshipType relType = new RelationshipType(SUCConstants.REL_SUC_MATERIAL_COST_MARKUP);
			busMarkup.create(context, SUCConstants.POLICY_SUC_MATERIAL_COST_MARKUP);
			busMarkup.connect(context, relType, false, suc.getDomainObject());
		} else {
			String objectId = (String) busMarkupMap.get(DomainConstants.SELECT_ID);
			DomainObject DomObject = DomainObject.newInstance(context, objectId);
			busMarkup = DomObject.reviseObject(context, false);
		}
		return busMarkup.getObjectId();
	}

	/**
	 * Creates and gets the temp File from the Business Object.
	 * 
	 * @param context
	 * @param markupId
	 * @return the temp File from the Business Object.
	 * @throws Exception
	 */
	private static File getTempFile(Context context, String markupId) throws Exception {
		// A separator is added only when it is missing. For example, "/tmp/ws" and "abc.xml" give
		// "/tmp/ws/abc.xml".
		String tempDirPath = context.createWorkspace();
		String fileName = getTempFileName(markupId);

		String fileFullPath;
		if (tempDirPath.endsWith(File.separator)) {
			fileFullPath = tempDirPath + fileName;
		} else {
			fileFullPath = tempDirPath + File.separator + fileName;
		}
		File xmlFile = new File(fileFullPath);
		return xmlFile;
	}

	private static String getTempFileName(String markupId) {
		// For example, id "abc" gives the file name "abc.xml".
		return markupId + MARKUP_TEMP_FILE_EXT;
	}

	public static StringList checkoutSUCMaterialCostMarkupFiles(Context context, String[] args) throws Exception {
		// args[0] is the source markup id and args[1] the target id. The result holds the source
		// file name, the target file name and the workspace path, in that order.
		return checkoutSUCMaterialCostMarkupFiles(context, args[0], args[1], SUCConstants.FORMAT_SUC_MATERIAL_COST_MARKUP_XML);
	}

	private static StringList checkoutSUCMaterialCostMarkupFiles(Context context, String sourceId, String targetId, String format) throws Exception {
		String sourceFileName = getTempFileName(sourceId);
		String targetFileName = getTempFileName(targetId);

		StringList returnList = new StringList();
		returnList.add(sourceFileName);
		returnList.add(targetFileName);
		
		DomainObject sourceDomObject = DomainObject.newInstance(context, sourceId);
		DomainObject targetDomObject = DomainObject.newInstance(context, targetId);

		String tempDirName = getTempWorkspacePath(context);
		// Both files go into the same directory under names built from their ids, so source and
		// target ids must differ or the second checkout replaces the first.
		sourceDomObject.checkoutFile(context, false, format, sourceFileName, tempDirName);
		targetDomObject.checkoutFile(context, false, format, targetFileName, tempDirName);
		returnList.add(tempDirName);
		return returnList;
	}

	private static String getTempWorkspacePath(Context context) throws Exception {
		String tempDirName = context.createWorkspace();
		// Backslashes become forward slashes and "/" is always appended. For example, "C:\ws"
		// becomes "C:/ws/", while a path already ending in "/" gets a second one.
		tempDirName = tempDirName.replace("\\", "/");
		tempDirName = tempDirName + "/";
		return tempDirName;
	}

	public static void parseJDOM(Context context, String[] args) throws Exception
	{
		// Rewrites the given XML file in place: it sets a SortType attribute on the root and
		// appends one header element per column. programMap must contain sorttype, because
		// equalsIgnoreCase is called on it.
		Map programMap = (Map) JPO.unpackArgs(args);
		String sortType = (String)programMap.get("sorttype");
		String sortTypeValue = null;
		if(sortType.equalsIgnoreCase("SortOrder")){
			// Only "SortOrder", in any case, yields a value; any other sort type leaves
			// sortTypeValue null.
			sortTypeValue = PropertyUtil.getSchemaProperty(context,"attribute_SortOrder");
		}
		File writeToFile = (File)programMap.get("XMLFile");
		SAXBuilder builder   = new SAXBuilder();
		// Do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc  = builder.build(writeToFile);
		Element root = doc.getRootElement();
		root.setAttribute("SortType",sortTypeValue);	
		String language = context.getSession().getLanguage();
		XMLOutputter outputter = new XMLOutputter();
		// Each pair is a resource key and the element name to create. Headers are appended in this
		// array order, after any existing root content.
		String columnNames[][] = {
				{"emxSourcingAccelerator.ViewSUCChange.ChangeType", "colHeaderChangeType"},
				{"emxSourcing.SUCViewChange.ProductName", "colHeaderProductName"},
				{"emxSourcing.SUCViewChange.SubProduct", "colHeaderSubProduct"},
				{"emxFramework.Basic.Name", "colHeaderName"},
				{"emxFramework.Basic.Description", "colHeaderDescription"},
				{"emxSourcing.SUCMaterialCostViewChange.CostType", "colHeaderCostType"},
				{"emxSourcing.SUCMaterialCostViewChange.TotalFabricCost", "colHeaderTotalFabricCost"},
				{"emxSourcing.SUCMaterialCostViewChange.Dutiable", "colHeaderDutiable"},
				{"emxSourcing.SUCMaterialCostViewChange.FinanceChargeBy", "colHeaderFinanceChargeBy"},
				{"emxSourcing.SUCMaterialCostViewChange.FinanceChargePercentage", "colHeaderFinanceChargePercentage"},
				{"emxSourcing.SUCMaterialCostViewChange.FinanceChargeAmount", "colHeaderFinanceChargeAmount"},
				{"emxSourcing.SUCMaterialCostViewChange.FinanceChargeDutiable", "colHeaderFinanceChargeDutiable"},
				{"emxSourcing.SUCMaterialCostViewChange.FinanceChargeNet", "colHeaderFinanceChargeNet"},
				{"emxSourcing.SUCMaterialCostViewChange.AdditionalCost", "colHeaderAdditionalCost"},
				{"emxSourcing.SUCMaterialCostViewChange.AdditionalCostDutiable", "colHeaderAdditionalCostDutiable"},
				{"emxSourcing.SUCMaterialCostViewChange.Cost", "colHeaderCost"},
				{"emxSourcing.SUCMaterialCostViewChange.Currency", "colHeaderCurrency"},
				{"emxSourcing.SUCMaterialCostViewChange.CurrencyRate", "colHeaderCurrencyRate"},
				{"emxSourcing.SUCMaterialCostViewChange.TotalFabricDutiable", "colHeaderTotalFabricDutiable"},
				{"emxSourcing.SUCMaterialCostViewChange.PurchaseCostUnitofMeasure", "colHeaderPurchaseCostUnitofMeasure"},
				{"emxSourcing.SUCMaterialCostViewChange.Quantity", "colHeaderQuantity"},
				{"emxSourcing.SUCMaterialCostViewChange.QtyUOM", "colHeaderQtyUOM"},
				{"emxSourcing.SUCMaterialCostViewChange.IsPrimaryMaterial", "colHeaderIsPrimaryMaterial"}};
		generateMarkupColumnHeaders(root,language,columnNames,"emxSourcingAcceleratorStringResource");
		// The stream is opened only after parsing has finished, since opening it truncates the
		// same file that was just read. It is closed in finally.
		FileOutputStream out = new FileOutputStream(writeToFile);
		try {
			outputter.output(doc,out);
		} finally {
			out.close();
		}
	}

	/**
	 * Adds nothing when the configuration is null or empty. Header text is looked up with the
	 * locale of the context held by RunningState, so that context must already be set.
	 */
	private static void generateMarkupColumnHeaders(Element root,String language,String[][] strXMLConfig,String strBundle)throws Exception{
		Element column = null;
		String headerName = null;
		if(strXMLConfig != null && strXMLConfig.length>0){
			int len = strXMLConfig.length;
			for(int i=0;i<len;i++){
				headerName = EnoviaResourceBundle.getProperty(RunningState.getContext(),strBundle,RunningState.getContext().getLocale(),strXMLConfig[i][0]);
				column = new Element(strXMLConfig[i][1]);
				column.setText(headerName);
				root.addContent(column);
			}
		}

	}

}
