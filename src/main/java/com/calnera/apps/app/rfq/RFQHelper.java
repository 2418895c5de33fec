/*
 * Static helpers for RFQ screens and actions, all taking the caller's database Context. Most of
 * them start from a line item quotation connection id and resolve its line item (from side), its
 * quotation (to side) or its attribute group. The JPO entry points unpack args into a program map,
 * read "paramMap" and "requestMap", and then create, connect or update objects.
 * processActionsOnRFQCloneByJSP reuses linkRFQ, addLineItem and processRFQDetailsWithProducts by
 * repacking its map. The range builders return "field_choices" and "field_display_choices" lists
 * that stay index-aligned.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.OrganizationHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.rfq.tasks.GetMaterialCostReferenceDisplay;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Helpers of the request for quote (RFQ) module: the line item quotation connection
 * (from the line item to the quotation), RFQ kinds, reference documents and cost groups.
 */
public class RFQHelper {

	private static final String SYMBOLIC_REL_LINE_ITEM_QUOTATION = "relationship_LineItemQuotation";

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return the quotation at the to side of the connection
	 */
	public static Quotation getRFQQuotationByRelID(Context context, String relId) throws Exception {
		// Wraps whatever object sits at the to side, so the caller must pass a Line Item Quotation
		// connection.
		return new Quotation(context, ConnectionHelper.getToObjectOID(context, relId));
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return the line item at the from side of the connection
	 */
	public static LineItem getLineItemByRelID(Context context, String relId) throws Exception {
		// Counterpart of getRFQQuotationByRelID for the from side.
		return new LineItem(context, ConnectionHelper.getFromObjectOID(context, relId));
	}

	/**
	 * @return true when the RFQ's type is CMT
	 */
	public static boolean isCMTRFQ(Context context, String rfqId) throws Exception {
		// Calling equalsIgnoreCase on the constant makes a null RFQ type give false instead of
		// throwing.
		return RFQConstants.RFQ_TYPE_CMT.equalsIgnoreCase(new RequestForQuote(context, rfqId).getRFQType(context));
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return true when the quotation's RFQ is a CMT RFQ
	 */
	public static boolean isCMTQuotation(Context context, String relId) throws Exception {
		// A quotation with no RFQ gives false.
		DomainObject rfq = getRFQQuotationByRelID(context, relId).getRFQ(context);
		return rfq != null && isCMTRFQ(context, rfq.getObjectId(context));
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return true when the quoted line item is a pack product
	 */
	public static boolean isPackLineItemQuotation(Context context, String relId) throws Exception {
		return getLineItemByRelID(context, relId).isPackProduct(context);
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return the Pack Count kept on the connection, 1 when it is not set
	 */
	public static int getLineItemQuotationPackCount(Context context, String relId) throws Exception {
		String packCount = DomainRelationship.newInstance(context, relId).getAttributeValue(context, RFQConstants.ATTR_PACK_COUNT);
		// Blank or missing gives 1. The value is trimmed first, so " 3 " gives 3, and text that is
		// not an integer throws NumberFormatException.
		return (packCount == null || packCount.trim().length() == 0) ? 1 : Integer.parseInt(packCount.trim());
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return id of the quotation product attributes group hanging on the connection, "" if none
	 */
	public static String getRFQQuotationProductAttributesByLineItemRelID(Context context, String relId) throws Exception {
		Map attributes = ConnectionHelper.getRelatedObjectFromRelToRel(context, relId,
				"relationship_RFQQuotationProductAttributes", "type_RFQQuotationProductAttributes");
		// A null map, or a map without "id", gives "", so callers test the length instead of
		// testing for null.
		return (attributes == null || attributes.get("id") == null) ? "" : (String) attributes.get("id");
	}

	/**
	 * The quotation connection between a line item and a quotation, as shown on the product
	 * overview.
	 *
	 * @param lineItemId the line item (the row's parent)
	 * @param objectId the object of the page
	 * @param quotationId the quotation of the row
	 * @return the connection id, "" if they are not connected
	 */
	public static String getLineItemQuotationRelOIDFromProductOverview(Context context, String lineItemId, String objectId,
			String quotationId) throws Exception {
		return ConnectionHelper.getRelationshipID(context, lineItemId, quotationId, SYMBOLIC_REL_LINE_ITEM_QUOTATION);
	}

	/**
	 * Hangs a costing attribute group on a line item quotation connection.
	 *
	 * @param relationship symbolic name of the relationship from the connection to the group
	 * @param lineItemRelId the line item quotation connection
	 * @param objectId the attribute group
	 */
	public static void addCostingAttributeGroupInstance(Context context, String relationship, String lineItemRelId, String objectId)
			throws Exception {
		ConnectionHelper.connectRelToRel(context, relationship, true, lineItemRelId, false, objectId);
	}

	/**
	 * Marks a quotation cost as the cost of a selected BOM component.
	 *
	 * @param selectedCostRelId "&lt;BOM component connection id&gt;|&lt;its from object id&gt;"
	 * @param cost the quotation cost object
	 * @param lineItemConId the line item quotation connection of the cost
	 * @param isCMTCost true for a CMT cost
	 */
	public static void connectToRFQQuotationSelectedCost(Context context, String selectedCostRelId, DomainObject cost,
			String lineItemConId, boolean isCMTCost) throws Exception {
		// Only the part before the first "|" is used: "A|B" gives "A", and a value without "|" is
		// used whole.
		String componentRelId = selectedCostRelId.split("\\|")[0];
		// The MQL placeholders carry the relationship type, the cost's id and the component
		// connection id. "torel" makes the new connection end on a connection rather than on an
		// object.
		MqlUtil.mqlCommand(context, "add connection $1 from $2 torel $3", new String[] {
				RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT, cost.getObjectId(context), componentRelId });
	}

	/**
	 * @return the reference documents connected from the object
	 */
	public static MapList getReferenceDocuments(Context context, DomainObject object, StringList objectSelects,
			StringList relationshipSelects, String objectWhere, String relationshipWhere) throws Exception {
		// Follows outgoing connections one level deep, to objects of any type ("*").
		return object.getRelatedObjects(context, RFQConstants.REL_REFERENCE_DOCUMENT, "*", objectSelects, relationshipSelects,
				false, true, (short) 1, objectWhere, relationshipWhere);
	}

	/**
	 * Connects the given reference documents to the object, skipping those already connected.
	 */
	public static void connectReferenceDocument(Context context, DomainObject object, MapList referenceDocuments) throws Exception {
		// A null list does nothing, and no query is made.
		if (referenceDocuments == null) {
			return;
		}
		// Seeded with the ids already connected, so the loop below connects each document at most
		// once.
		Set<String> connected = new HashSet<String>();
		for (Object o : getReferenceDocuments(context, object, new StringList("id"), new StringList(), "", "")) {
			connected.add((String) ((Map) o).get("id"));
		}
		for (Iterator i = referenceDocuments.iterator(); i.hasNext();) {
			String documentId = (String) ((Map) i.next()).get("id");
			// Set.add returns false for an id already present, so documents that are already
			// connected and repeats within referenceDocuments are both skipped. Rows without "id"
			// are ignored.
			if (documentId != null && connected.add(documentId)) {
				DomainRelationship.connect(context, object, RFQConstants.REL_REFERENCE_DOCUMENT,
						DomainObject.newInstance(context, documentId));
			}
		}
	}

	/**
	 * Deletes the given quotations.
	 */
	public static void removeRedundantQuotation(Context context, StringList quotationIds) throws Exception {
		// Deletes in list order; an exception stops the loop, and the later quotations stay in
		// place.
		for (int i = 0; i < quotationIds.size(); i++) {
			new Quotation(context, (String) quotationIds.get(i)).deleteObject(context);
		}
	}

	/**
	 * @return true when the user belongs to an external agent company
	 */
	public static boolean isExternalSourcingAgent(Context context) throws Exception {
		return SecurityHelper.isExternalAgentCompanyUser(context);
	}

	/**
	 * @return true when the user is a member of a production office
	 */
	public static boolean isProductionOfficeUser(Context context) throws Exception {
		MapList offices = SecurityHelper.getCurrentUserProductionOffices(context);
		// Null and empty office lists both mean the user is not a member.
		return offices != null && !offices.isEmpty();
	}

	/**
	 * @return true when the user's company or one of the user's production offices is the
	 *         quotation's supplier or the managing production office of its RFQ
	 */
	public static boolean isAgentOrProductionOfficeOfCurrentQuotation(Context context, String quotationId) throws Exception {
		// Collects the user's company id plus the id of each of the user's production offices, to
		// compare below against the supplier and the managing office.
		Set<String> userOrganizations = new HashSet<String>();
		userOrganizations.add(SecurityHelper.getCurrentUserCompany(context).getObjectId(context));
		for (Object o : SecurityHelper.getCurrentUserProductionOffices(context)) {
			userOrganizations.add((String) ((Map) o).get("id"));
		}
		Quotation quotation = new Quotation(context, quotationId);
		Map supplier = quotation.getSupplierResponse(context);
		if (supplier != null && userOrganizations.contains(supplier.get("id"))) {
			return true;
		}
		// An empty RFQ id means there is no RFQ to check, so only the supplier test counts.
		String rfqId = quotation.getRFQOID(context);
		if (rfqId.length() == 0) {
			return false;
		}
		Map office = new RequestForQuote(context, rfqId).getManagingProductionOffice(context);
		return office != null && userOrganizations.contains(office.get("id"));
	}

	/**
	 * A cost of a quotation product attributes group is hidden when the group's bid status is
	 * No Bid: every cost when no cost attribute is named, otherwise only the total costs
	 * (RFQConstants.NEED_CHECK_NOBID_ATTR).
	 *
	 * @param quotationProductAttributes the group
	 * @param cost the cost attribute name, or a select "attribute[name]", may be empty
	 */
	public static boolean needShowCost(Context context, DomainObject quotationProductAttributes, String cost) throws Exception {
		// With no group, the cost is hidden.
		if (quotationProductAttributes == null) {
			return false;
		}
		String bid = quotationProductAttributes.getAttributeValue(context, RFQConstants.ATTR_QUOTATION_BID);
		// The bid is trimmed and compared ignoring case; any status other than No Bid shows every
		// cost.
		if (!RFQConstants.NO_BID.equalsIgnoreCase(bid == null ? "" : bid.trim())) {
			return true;
		}
		// Under No Bid, a blank cost name hides the cost.
		if (cost == null || cost.length() == 0) {
			return false;
		}
		String attrName = cost;
		// A select is reduced to the bare name: "attribute[A]" gives "A", and lastIndexOf also
		// reduces "from[x].attribute[A]" to "A". Text without that pattern is used as is.
		int start = attrName.lastIndexOf("attribute[");
		if (start >= 0 && attrName.endsWith("]")) {
			attrName = attrName.substring(start + "attribute[".length(), attrName.length() - 1);
		}
		// The constant is a comma-separated list. Entries are trimmed but compared
		// case-sensitively; a listed name hides the cost, and any other name stays shown.
		for (String noBidAttr : RFQConstants.NEED_CHECK_NOBID_ATTR.split(",")) {
			if (noBidAttr.trim().equals(attrName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The factories of a supplier (its subcontractors of the given factory type) as a range:
	 * "field_choices" holds the factory ids, "field_display_choices" their names.
	 *
	 * @param supplierId the supplier company
	 * @param factoryType symbolic type name without its "type_" prefix, e.g. FGFactory; any
	 *            type when the schema does not know it
	 */
	public static HashMap getSupplierFactories(Context context, String supplierId, String factoryType) throws Exception {
		// Example: "FGFactory" looks up "type_FGFactory". An empty lookup result widens the search
		// to any type.
		String type = PropertyUtil.getSchemaProperty(context, "type_" + factoryType);
		StringList selects = new StringList();
		selects.add("id");
		selects.add("name");
		// Outgoing Subcontractor connections of the supplier, one level deep.
		MapList factories = DomainObject.newInstance(context, supplierId).getRelatedObjects(context,
				PropertyUtil.getSchemaProperty(context, "relationship_Subcontractor"),
				(type == null || type.length() == 0) ? "*" : type, selects, new StringList(), false, true, (short) 1, "", "");
		StringList choices = new StringList();
		StringList displayChoices = new StringList();
		// Both lists are filled in the same loop, so the name at index i belongs to the id at
		// index i.
		for (Object o : factories) {
			choices.add((String) ((Map) o).get("id"));
			displayChoices.add((String) ((Map) o).get("name"));
		}
		HashMap range = new HashMap();
		range.put("field_choices", choices);
		range.put("field_display_choices", displayChoices);
		return range;
	}

	/**
	 * The reference fabric/trim cost of each RFQ material cost of the request's "objectList"
	 * (rows carry the cost's "id" and "id[connection]"), one display string per row.
	 */
	public static Vector<String> getRFQCMTMaterialCostReferenceDisplayVector(Context context, String[] args) throws Exception {
		Vector<String> values = new Vector<String>();
		// RunningState is opened for the GetMaterialCostReferenceDisplay actions and closed in
		// finally, even when a row fails.
		RunningState.begin(context);
		try {
			// Produces one value per row, in row order, so the vector lines up with the table
			// rows.
			for (Object row : (List) new ProgramMap(args).getObjectList()) {
				Map map = (Map) row;
				values.add(new GetMaterialCostReferenceDisplay((String) map.get("id"), (String) map.get("id[connection]"),
						RFQConstants.REL_RFQ_SELECTED_MATERIAL_COST).execute());
			}
		} finally {
			RunningState.end();
		}
		return values;
	}

	/**
	 * The seasons of the RFQs, as the my desk season filter: "field_choices" and
	 * "field_display_choices" start with "*" (all seasons), then each season once, sorted.
	 */
	public static HashMap getRFQsSeasonForMyDesk(Context context, String[] args) throws Exception {
		// The same select string is the key read from each row below.
		String seasonSelect = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_Season") + "]";
		StringList selects = new StringList();
		selects.add(seasonSelect);
		MapList rfqs = DomainObject.findObjects(context, RFQConstants.TYPE_RFQ, "*", "*", "*", "*", "", true, selects);
		// TreeSet drops repeats and sorts in natural String order, so rows "B", "A", "B" give
		// choices "*", "A", "B". Empty seasons are left out.
		TreeSet<String> seasons = new TreeSet<String>();
		for (Object o : rfqs) {
			String season = (String) ((Map) o).get(seasonSelect);
			if (season != null && season.length() > 0) {
				seasons.add(season);
			}
		}
		StringList choices = new StringList();
		choices.add("*");
		choices.addAll(seasons);
		StringList displayChoices = new StringList();
		// The display values are the same strings as the choices.
		displayChoices.addAll(choices);
		HashMap filter = new HashMap();
		filter.put("field_choices", choices);
		filter.put("field_display_choices", displayChoices);
		return filter;
	}

	/**
	 * Only null and "" count as empty; whitespace counts as a value.
	 */
	private static boolean hasValue(String value) {
		return value != null && value.length() > 0;
	}

	/**
	 * Links an RFQ just created from the form (the "paramMap" objectId of the packed map): to the
	 * finished good production office (FGPOA) as its managing production office and to the BOM
	 * variant chosen on the form (the "requestMap" entry).
	 *
	 * @return "Action" continue and an empty message
	 */
	public static HashMap processActionsOnRFQCreation(Context context, String[] args) throws Exception {
		// args is a packed HashMap. "paramMap" must exist, because its objectId is read without a
		// check.
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String rfqId = (String) ((Map) programMap.get("paramMap")).get("objectId");
		Map requestMap = (Map) programMap.get("requestMap");
		// Without requestMap nothing is linked, yet the result still says continue.
		if (requestMap != null) {
			// No sourcing member is passed on creation, so linkRFQ skips that link.
			linkRFQ(context, new RequestForQuote(context, rfqId), (String) requestMap.get("FGPOA"), null,
					(String) requestMap.get("BOMVariant"));
		}
		HashMap result = new HashMap();
		result.put("Action", "continue");
		result.put(RFQConstants.MESSAGE, "");
		return result;
	}

	private static void linkRFQ(Context context, RequestForQuote rfq, String productionOfficeId, String sourcingMemberId,
			String variantId) throws Exception {
		// Each link is made only when its id is non-empty, so an absent form field leaves the RFQ
		// unlinked on that side.
		if (hasValue(productionOfficeId)) {
			ConnectionHelper.updateConnection(context, rfq.getObjectId(context), "relationship_ManagingProductionOffice", productionOfficeId, true);
		}
		if (hasValue(sourcingMemberId)) {
			rfq.addFromObject(context, new RelationshipType(RFQConstants.REL_SOURCING_MEMBER), sourcingMemberId);
		}
		if (hasValue(variantId)) {
			rfq.addFromObject(context, new RelationshipType(RFQConstants.REL_BOM_VARIANT), variantId);
		}
	}

	/**
	 * Adds a line item to the RFQ (the "paramMap" objectId) for each product of the request's
	 * "productIds" (separated by "," or "|"), connected to its product. The default material
	 * costs ("DefaultSelectedMatCostInfo", keyed by product id, then optionally by sub product id,
	 * then by BOM component connection id, each holding cost attribute values) of a product become
	 * CMT material costs of its line item.
	 */
	public static void processRFQDetailsWithProducts(Context context, String[] args) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		String rfqId = (String) ((Map) programMap.get("paramMap")).get("objectId");
		Map requestMap = (Map) programMap.get("requestMap");
		// A missing requestMap or missing productIds means there is nothing to add.
		String productIds = requestMap == null ? null : (String) requestMap.get("productIds");
		if (!hasValue(productIds)) {
			return;
		}
		Map costInfo = (Map) programMap.get("DefaultSelectedMatCostInfo");
		RequestForQuote rfq = new RequestForQuote(context, rfqId);
		// Read once and given to every material cost created below.
		String currency = rfq.getAttributeValue(context, RFQConstants.ATTR_CURRENCY);
		// Commas and pipes both separate ids: "a,b|c" gives a, b and c. Blank pieces, as in
		// "a,,b", are skipped, while a repeated id adds another line item.
		for (String productId : productIds.split("[,|]")) {
			productId = productId.trim();
			if (productId.length() == 0) {
				continue;
			}
			DomainObject lineItem = addLineItem(context, rfq, productId);
			// A product without an entry in the cost info gets a line item with no material costs.
			Map productCosts = costInfo == null ? null : (Map) costInfo.get(productId);
			if (productCosts != null) {
				createDefaultMaterialCosts(context, lineItem, productCosts, currency);
			}
		}
	}

	private static DomainObject addLineItem(Context context, RequestForQuote rfq, String productId) throws Exception {
		LineItem lineItem = new LineItem(context);
		// The line item is created first, then connected from the RFQ and to its product through
		// RTSPart.
		DomainObject lineItemObj = DomainObject.newInstance(context, lineItem.create(context));
		DomainRelationship.connect(context, rfq.getDomainObject(), RFQConstants.REL_LINE_ITEM, lineItemObj);
		DomainRelationship.connect(context, lineItemObj, PropertyUtil.getSchemaProperty(context, "relationship_RTSPart"),
				DomainObject.newInstance(context, productId));
		return lineItemObj;
	}

	/** Entries are either connection id to attribute values, or sub product id to such a map. */
	private static void createDefaultMaterialCosts(Context context, DomainObject lineItem, Map costs, String currency) throws Exception {
		// Only the first value of each entry is checked. When it is a Map, the entry is a sub
		// product level and is walked recursively; otherwise the key is a BOM component connection
		// id and the value holds its attributes. An empty value counts as a cost entry.
		for (Object o : costs.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Map value = (Map) entry.getValue();
			Object first = value.isEmpty() ? null : value.values().iterator().next();
			if (first instanceof Map) {
				createDefaultMaterialCosts(context, lineItem, value, currency);
				continue;
			}
			String componentRelId = (String) entry.getKey();
			// The material is the to side of the component connection.
			String materialId = ConnectionHelper.getToObjectOID(context, componentRelId);
			DomainObject material = DomainObject.newInstance(context, materialId);
			// A fabric is passed as not cloned and anything else as cloned, so only non-fabrics
			// are redirected to their original component.
			boolean isFabric = material.isKindOf(context, RFQConstants.TYPE_FABRIC);
			DomainObject cost = createRFQCMTMtrlCostInstance(context, componentRelId, lineItem, material, currency, isFabric, !isFabric);
			// Copied, so that removing SelectedCostValueId before the attributes are set leaves
			// the caller's map intact.
			HashMap attributes = new HashMap(value);
			attributes.remove("SelectedCostValueId");
			cost.setAttributeValues(context, attributes);
		}
	}

	/**
	 * Creates a CMT RFQ material cost of a line item: in the given currency, connected from the
	 * line item, to its material (the original component when the material is a clone) and to
	 * the BOM component connection it costs.
	 *
	 * @param bomComponentRelId the BOM component connection
	 * @param lineItem the line item
	 * @param material the component material
	 * @param isFabric true when the material is a fabric (not used beyond the callers' choice)
	 * @param isCloned true when the material is a clone of a component
	 * @return the new cost
	 */
	public static DomainObject createRFQCMTMtrlCostInstance(Context context, String bomComponentRelId, DomainObject lineItem,
			DomainObject material, String currency, boolean isFabric, boolean isCloned) throws Exception {
		HashMap attributes = new HashMap();
		// The currency is set only when given; otherwise the new cost keeps its default.
		if (hasValue(currency)) {
			attributes.put(RFQConstants.ATTR_CURRENCY, currency);
		}
		DomainObject cost = ObjectHelper.create(context, "type_CMTRFQMaterialCost", "policy_AttributeGroup", "", "", "", attributes);
		DomainRelationship.connect(context, lineItem, RFQConstants.REL_RFQ_CMT_MATERIAL_COST, cost);
		String materialId = material.getObjectId(context);
		// A clone connects to its original component when the select finds one, and otherwise to
		// itself.
		if (isCloned) {
			String originalId = material.getInfo(context, RFQConstants.SEL_ORIGINAL_COMPONENT_ID);
			if (hasValue(originalId)) {
				materialId = originalId;
			}
		}
		DomainRelationship.connect(context, cost, RFQConstants.REL_RFQ_CMT_MATERIAL, DomainObject.newInstance(context, materialId));
		// The torel connection to the BOM component connection is skipped when no connection id is
		// given.
		if (hasValue(bomComponentRelId)) {
			MqlUtil.mqlCommand(context, "add connection $1 from $2 torel $3", new String[] {
					RFQConstants.REL_RFQ_MATERICAL_COST_COMPONENT, cost.getObjectId(context), bomComponentRelId });
		}
		return cost;
	}

	/**
	 * Accepts quotations: the Quotation Product Status of each line item quotation of the
	 * request's "relIds" whose quotation is in "objectList" becomes Accepted (the quotation's
	 * trigger then promotes it once every line item is decided).
	 */
	public static void acceptQuotation(Context context, String[] args) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		Set<String> quotationIds = new HashSet<String>();
		// The ids go into a set so that each relId's quotation can be looked up directly.
		for (String id : (String[]) programMap.get("objectList")) {
			quotationIds.add(id);
		}
		for (String relId : (String[]) programMap.get("relIds")) {
			// Skips blank relIds and those whose to-side quotation is not in objectList.
			if (!hasValue(relId) || !quotationIds.contains(ConnectionHelper.getToObjectOID(context, relId))) {
				continue;
			}
			String attributesId = getRFQQuotationProductAttributesByLineItemRelID(context, relId);
			// Connections with no product attributes group are left as they are.
			if (attributesId.length() > 0) {
				DomainObject.newInstance(context, attributesId).setAttributeValue(context, RFQConstants.ATTR_QUOTATION_PRODUCT_STATUS,
						RFQConstants.QUOTATION_PRODUCT_STATUS_ACCEPTED);
			}
		}
	}

	/**
	 * A new round of an RFQ (the request's "objectId"): a new RFQ with the source's attributes,
	 * then the form's description, bid type, trade terms, trade point, due date and landing
	 * factors ("IncludeLandingFactorName", attribute to value); linked to the sourcing member,
	 * the production office (FGPOA0) and the BOM variant of the form, to the source's suppliers,
	 * with a line item for each product of the source and of "productIds".
	 *
	 * @return the new RFQ's id
	 */
	public static String processActionsOnRFQCloneByJSP(Context context, String[] args) throws Exception {
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		Map requestMap = (Map) programMap.get("requestMap");
		RequestForQuote source = new RequestForQuote(context, (String) requestMap.get("objectId"));
		RequestForQuote rfq = new RequestForQuote(context);
		// Created first; attributes, links and line items are then added to it in the order below.
		String rfqId = rfq.create(context);
		// A copy of the source's attributes. Form values override it only when non-empty, and the
		// landing factors, put last, override both.
		Map attributes = new HashMap(source.getAttributeMap(context));
		putIfValue(attributes, RFQConstants.ATTR_QUOTATION_RESPONSE_REVIEW, (String) requestMap.get("BidType"));
		putIfValue(attributes, RFQConstants.ATTR_SHIPPING_TERMS, (String) requestMap.get("ShippingTerms"));
		putIfValue(attributes, RFQConstants.ATTR_POINT_OF_SHIPMENT, (String) requestMap.get("TradePoint"));
		putIfValue(attributes, RFQConstants.ATTR_QUOTE_REQUESTED_BY_DATE, (String) requestMap.get("DueDate"));
		Map landingFactors = (Map) programMap.get("IncludeLandingFactorName");
		if (landingFactors != null) {
			attributes.putAll(landingFactors);
		}
		rfq.setAttributeValues(context, attributes);
		String description = (String) requestMap.get(ApparelSourcingDomainConstants.ATTR_DESCRIPTION);
		// An empty form description keeps the source's description.
		rfq.getDomainObject().setDescription(context, hasValue(description) ? description : source.getDomainObject().getDescription(context));
		linkRFQ(context, rfq, (String) requestMap.get("FGPOA0"), (String) requestMap.get("SourcingMemberOID"),
				(String) requestMap.get("BOMVariant"));
		// Every supplier of the source is connected to the new RFQ.
		for (Object supplier : source.getAllRFQSuppliers(context)) {
			rfq.connectToSupplier(context, DomainObject.newInstance(context, (String) ((Map) supplier).get("id")));
		}
		// Line items are not copied. A fresh one is added for each source line item whose selected
		// product is known.
		for (Object item : source.getAllLineItems(context)) {
			Map product = new LineItem(context, (String) ((Map) item).get("id")).getSelectedProduct(context);
			if (product != null && hasValue((String) product.get("id"))) {
				addLineItem(context, rfq, (String) product.get("id"));
			}
		}
		// Pointing paramMap at the new RFQ and repacking lets processRFQDetailsWithProducts add
		// the form's productIds and default material costs to it. The put changes the caller's
		// programMap.
		HashMap paramMap = new HashMap();
		paramMap.put("objectId", rfqId);
		programMap.put("paramMap", paramMap);
		processRFQDetailsWithProducts(context, JPO.packArgs(programMap));
		return rfqId;
	}

	/**
	 * Blank values leave the copied attribute untouched.
	 */
	private static void putIfValue(Map map, String key, String value) {
		if (hasValue(value)) {
			map.put(key, value);
		}
	}

	/**
	 * The RFQs of the my desk, filtered by season ("zymRFQSeasonFilterForMyDesk", "*" for all)
	 * and state ("zymRFQStatusFilterForMyDesk", "All" for all); each row holds "id", "name" and
	 * "current".
	 */
	public static MapList getRFQMyDesk(Context context, String[] args) throws Exception {
		HashMap filters = (HashMap) JPO.unpackArgs(args);
		StringBuilder where = new StringBuilder();
		String season = (String) filters.get("zymRFQSeasonFilterForMyDesk");
		// Example: season "B" and status "S" give attribute[<season attribute>] == "B" && current
		// == "S". A season of "*", a status of "All" (in any case), or an empty value adds no
		// clause, and an empty where returns every RFQ.
		if (hasValue(season) && !"*".equals(season)) {
			where.append("attribute[").append(PropertyUtil.getSchemaProperty(context, "attribute_Season")).append("] == \"").append(season)
					.append("\"");
		}
		String status = (String) filters.get("zymRFQStatusFilterForMyDesk");
		if (hasValue(status) && !"All".equalsIgnoreCase(status)) {
			if (where.length() > 0) {
				where.append(" && ");
			}
			where.append("current == \"").append(status).append("\"");
		}
		StringList selects = new StringList();
		selects.add(DomainObject.SELECT_ID);
		selects.add(DomainObject.SELECT_NAME);
		selects.add(DomainObject.SELECT_CURRENT);
		return DomainObject.findObjects(context, RFQConstants.TYPE_RFQ, "*", "*", "*", "*", where.toString(), true, selects);
	}

	/**
	 * @return the line items of the RFQ from which the supplier is excluded (a Line Item Supplier
	 *         Exception connects them)
	 */
	public static MapList getAllExcludedLineItems(Context context, String supplierId, String rfqId) throws Exception {
		MapList excluded = new MapList();
		for (Object o : new RequestForQuote(context, rfqId).getAllLineItems(context)) {
			// Each line item is tested for a Line Item Supplier Exception connection to the
			// supplier, one query per line item; matching rows are returned unchanged.
			if (ConnectionHelper.isRelationshipExists(context, (String) ((Map) o).get("id"), supplierId,
					"relationship_LineItemSupplierException")) {
				excluded.add(o);
			}
		}
		return excluded;
	}

	/**
	 * After the country of origin of a line item quotation changed: looks up the HTS number and
	 * Quota Category of the line item's product for the quotation's country of import and the new
	 * country of origin, and writes them (empty when none is found) to the quotation product
	 * attributes group.
	 */
	public static void resetHTSNumAndQuotaCategory(Context context, Quotation quotation, String relId, String productAttributesId,
			String countryOfOrigin) throws Exception {
		Map product = getLineItemByRelID(context, relId).getSelectedProduct(context);
		// Both start empty, so the group's values are cleared when there is no product or no
		// match.
		String hts = "";
		String quota = "";
		if (product != null && hasValue((String) product.get("id"))) {
			DomainObject quotationAttributes = quotation.getQuotationAttributes(context);
			// With no quotation attributes group, the lookup uses an empty country of import.
			String countryOfImport = quotationAttributes == null ? "" : quotationAttributes.getAttributeValue(context, RFQConstants.ATTR_COUNTRY_OF_IMPORT);
			Map found = StyleHelper.getHTSNumAndQuotaCategory(context, DomainObject.newInstance(context, (String) product.get("id")),
					countryOfImport, countryOfOrigin);
			if (found != null) {
				hts = found.get(StyleConstants.ATTR_HTS_NUMBER) == null ? "" : (String) found.get(StyleConstants.ATTR_HTS_NUMBER);
				quota = found.get(StyleConstants.ATTR_QUOTA_CATEGORY) == null ? "" : (String) found.get(StyleConstants.ATTR_QUOTA_CATEGORY);
			}
		}
		// Both attributes are always written, even when empty.
		DomainObject productAttributes = DomainObject.newInstance(context, productAttributesId);
		productAttributes.setAttributeValue(context, RFQConstants.ATTR_TARIFF_CODE, hts);
		productAttributes.setAttributeValue(context, RFQConstants.ATTR_QUOTA_CATEGORY, quota);
	}

	/**
	 * Brings the buying agent miscellaneous cost of the supplier's factory to a line item
	 * quotation: the commission rate of the supplier and factory, when set and above zero.
	 */
	public static void bringMiscCostFromSupplierFactory(Context context, String supplierId, String relId, String factoryId) throws Exception {
		String commissionRate = OrganizationHelper.checkSupplierFactroyRelationshipStatus(context, supplierId, factoryId);
		// Any non-blank rate is trimmed and parsed, so " 5.5 " becomes 5.5; text that is not a
		// number throws NumberFormatException.
		if (hasValue(commissionRate)) {
			Quotation.bringMiscCostFromSelectedSupplierFactory(context, relId, new BigDecimal(commissionRate.trim()));
		}
	}

	/**
	 * Writes the edited Cost Type ("paramMap" objectId and "New Value") to a trim material cost.
	 */
	public static void updateTrimCostType(Context context, String[] args) throws Exception {
		// Trim costs and fabric costs share updateCostType.
		updateCostType(context, args);
	}

	/**
	 * Writes the edited Cost Type ("paramMap" objectId and "New Value") to a fabric material cost.
	 */
	public static void updateMaterialCostType(Context context, String[] args) throws Exception {
		updateCostType(context, args);
	}

	private static void updateCostType(Context context, String[] args) throws Exception {
		Map paramMap = (Map) ((HashMap) JPO.unpackArgs(args)).get("paramMap");
		// A null New Value clears the Cost Type to "".
		String newValue = (String) paramMap.get("New Value");
		DomainObject.newInstance(context, (String) paramMap.get("objectId")).setAttributeValue(context, RFQConstants.ATTR_COST_TYPE,
				newValue == null ? "" : newValue);
	}
}
