package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.tasks.GetMaterialCostReferenceDisplay;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import matrix.db.Context;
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
		return new Quotation(context, ConnectionHelper.getToObjectOID(context, relId));
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return the line item at the from side of the connection
	 */
	public static LineItem getLineItemByRelID(Context context, String relId) throws Exception {
		return new LineItem(context, ConnectionHelper.getFromObjectOID(context, relId));
	}

	/**
	 * @return true when the RFQ's type is CMT
	 */
	public static boolean isCMTRFQ(Context context, String rfqId) throws Exception {
		return RFQConstants.RFQ_TYPE_CMT.equalsIgnoreCase(new RequestForQuote(context, rfqId).getRFQType(context));
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return true when the quotation's RFQ is a CMT RFQ
	 */
	public static boolean isCMTQuotation(Context context, String relId) throws Exception {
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
		return (packCount == null || packCount.trim().length() == 0) ? 1 : Integer.parseInt(packCount.trim());
	}

	/**
	 * @param relId id of a Line Item Quotation connection
	 * @return id of the quotation product attributes group hanging on the connection, "" if none
	 */
	public static String getRFQQuotationProductAttributesByLineItemRelID(Context context, String relId) throws Exception {
		Map attributes = ConnectionHelper.getRelatedObjectFromRelToRel(context, relId,
				"relationship_RFQQuotationProductAttributes", "type_RFQQuotationProductAttributes");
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
		String componentRelId = selectedCostRelId.split("\\|")[0];
		MqlUtil.mqlCommand(context, "add connection $1 from $2 torel $3", new String[] {
				RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT, cost.getObjectId(context), componentRelId });
	}

	/**
	 * @return the reference documents connected from the object
	 */
	public static MapList getReferenceDocuments(Context context, DomainObject object, StringList objectSelects,
			StringList relationshipSelects, String objectWhere, String relationshipWhere) throws Exception {
		return object.getRelatedObjects(context, RFQConstants.REL_REFERENCE_DOCUMENT, "*", objectSelects, relationshipSelects,
				false, true, (short) 1, objectWhere, relationshipWhere);
	}

	/**
	 * Connects the given reference documents to the object, skipping those already connected.
	 */
	public static void connectReferenceDocument(Context context, DomainObject object, MapList referenceDocuments) throws Exception {
		if (referenceDocuments == null) {
			return;
		}
		Set<String> connected = new HashSet<String>();
		for (Object o : getReferenceDocuments(context, object, new StringList("id"), new StringList(), "", "")) {
			connected.add((String) ((Map) o).get("id"));
		}
		for (Iterator i = referenceDocuments.iterator(); i.hasNext();) {
			String documentId = (String) ((Map) i.next()).get("id");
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
		return offices != null && !offices.isEmpty();
	}

	/**
	 * @return true when the user's company or one of the user's production offices is the
	 *         quotation's supplier or the managing production office of its RFQ
	 */
	public static boolean isAgentOrProductionOfficeOfCurrentQuotation(Context context, String quotationId) throws Exception {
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
		if (quotationProductAttributes == null) {
			return false;
		}
		String bid = quotationProductAttributes.getAttributeValue(context, RFQConstants.ATTR_QUOTATION_BID);
		if (!RFQConstants.NO_BID.equalsIgnoreCase(bid == null ? "" : bid.trim())) {
			return true;
		}
		if (cost == null || cost.length() == 0) {
			return false;
		}
		String attrName = cost;
		int start = attrName.lastIndexOf("attribute[");
		if (start >= 0 && attrName.endsWith("]")) {
			attrName = attrName.substring(start + "attribute[".length(), attrName.length() - 1);
		}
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
		String type = PropertyUtil.getSchemaProperty(context, "type_" + factoryType);
		StringList selects = new StringList();
		selects.add("id");
		selects.add("name");
		MapList factories = DomainObject.newInstance(context, supplierId).getRelatedObjects(context,
				PropertyUtil.getSchemaProperty(context, "relationship_Subcontractor"),
				(type == null || type.length() == 0) ? "*" : type, selects, new StringList(), false, true, (short) 1, "", "");
		StringList choices = new StringList();
		StringList displayChoices = new StringList();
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
		RunningState.begin(context);
		try {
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
		String seasonSelect = "attribute[" + PropertyUtil.getSchemaProperty(context, "attribute_Season") + "]";
		StringList selects = new StringList();
		selects.add(seasonSelect);
		MapList rfqs = DomainObject.findObjects(context, RFQConstants.TYPE_RFQ, "*", "*", "*", "*", "", true, selects);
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
		displayChoices.addAll(choices);
		HashMap filter = new HashMap();
		filter.put("field_choices", choices);
		filter.put("field_display_choices", displayChoices);
		return filter;
	}
}
