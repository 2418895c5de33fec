/*
 * Collects static entry points used by the costing pages and actions. Program methods take a
 * packed args array, unpack it with ProgramMap, and return MapLists or one display value per row
 * of the request's objectList. Others connect a new SUC to its product, BOM holder, chosen
 * partners and BOM variant, copy HTS lookup values, check a quota category against its tariff
 * code, and mail the owners of related objects. Methods that run task objects wrap them in
 * RunningState.begin and end, with end in finally so the state is closed even when a task throws.
 */
package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.ps.tasks.GetPackSetSUCLUCCostChangeIndicatorColumnDisplay;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.tasks.GetMaterialCostReferenceDisplay;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Helpers of the supplier unit cost (SUC) module: the costing sheet of a product (its SUCs and
 * their landed unit costs), the BOM a SUC is costed on, and notices to the owners of related
 * records.
 */
public class SUCHelper {

	/** Program map key of the costing sheet's SUC state filter: Active, Inactive or All. */
	private static final String SUC_STATE_FILTER = "zymProductCostingSUCStateFilter";

	/**
	 * Gives the new SUC the BOM variant of the SUC it was copied from.
	 *
	 * @param sourceSucId the SUC copied
	 * @param newSuc the copy
	 * @param styleId the style both are costed for
	 */
	public static void connectToBOMVariant(Context context, String sourceSucId, AbstractWrapperObject newSuc, String styleId) throws Exception {
		// Reads the from-side id of the BOM variant connection that points to the source SUC; an
		// empty result means the source has none, and nothing is connected.
		String variantId = DomainObject.newInstance(context, sourceSucId).getInfo(context,
				"to[" + RFQConstants.REL_BOM_VARIANT + "].from.id");
		if (variantId != null && variantId.length() > 0) {
			// Connects the variant on the from side, the same direction the read above follows.
			newSuc.addFromObject(context, new RelationshipType(RFQConstants.REL_BOM_VARIANT), variantId);
		}
	}

	/**
	 * Sends a notice to the owner of each object related to the source. In the subject and the
	 * message, &lt;TARGET_NAME&gt; stands for the related object's name and &lt;SOURCE_NAME&gt; for
	 * the source's name.
	 *
	 * @param relationship symbolic name of the relationship
	 * @param type symbolic name of the related objects' type
	 * @param isTo true to follow the relationship to its to side
	 * @param toUsers more recipients, may be null
	 * @param ccUsers copy recipients, may be null
	 * @param attachmentOIDs objects named in the notice, may be null
	 * @param attachmentPaths not used by the kernel's notices, may be null
	 */
	public static void notifyRelatedRecordOwner(Context context, DomainObject source, String relationship, String type, boolean isTo,
			String subject, String[] toUsers, String[] ccUsers, String message, String[] attachmentOIDs, String[] attachmentPaths)
			throws Exception {
		// Id, name and owner are all the loop needs: the owner is the main recipient, the name
		// fills the placeholders and the id goes into the notice.
		StringList selects = new StringList();
		selects.add(DomainObject.SELECT_ID);
		selects.add(DomainObject.SELECT_NAME);
		selects.add(DomainObject.SELECT_OWNER);
		MapList targets = ConnectionHelper.getRelatedObjects(context, source, type, relationship, isTo, selects, new StringList());
		// With no related objects no mail is sent, and the source name is never read.
		if (targets == null || targets.isEmpty()) {
			return;
		}
		String sourceName = source.getInfo(context, DomainObject.SELECT_NAME);
		for (Iterator i = targets.iterator(); i.hasNext();) {
			Map target = (Map) i.next();
			String targetName = (String) target.get(DomainObject.SELECT_NAME);
			// The lists are rebuilt for each target, so each notice goes only to that target's
			// owner plus the shared extra recipients.
			StringList to = new StringList();
			to.add((String) target.get(DomainObject.SELECT_OWNER));
			if (toUsers != null) {
				for (String user : toUsers) {
					to.add(user);
				}
			}
			StringList cc = new StringList();
			if (ccUsers != null) {
				for (String user : ccUsers) {
					cc.add(user);
				}
			}
			StringList objects = new StringList();
			objects.add((String) target.get(DomainObject.SELECT_ID));
			if (attachmentOIDs != null) {
				for (String oid : attachmentOIDs) {
					objects.add(oid);
				}
			}
			// Subject and message are filled for each target, so "<TARGET_NAME> changed by
			// <SOURCE_NAME>" with target T1 and source S1 becomes "T1 changed by S1".
			MailUtil.sendMessage(context, to, cc, null, fill(subject, targetName, sourceName), fill(message, targetName, sourceName),
					objects);
		}
	}

	private static String fill(String text, String targetName, String sourceName) {
		// A null template gives an empty string; String.valueOf turns a missing name into the text
		// "null" instead of failing, and replace swaps every occurrence.
		return text == null ? "" : text.replace("<TARGET_NAME>", String.valueOf(targetName)).replace("<SOURCE_NAME>", String.valueOf(sourceName));
	}

	/**
	 * The BOM components a product, or a SUC, is costed on: those of the BOM holder connected to
	 * the object given as "objectId".
	 *
	 * @return a MapList of BOM component rows, empty when no BOM holder is connected
	 */
	public static Object getClonedProductBOMDetails(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		// An empty holder id returns an empty MapList rather than null, so callers can iterate the
		// result either way.
		String bomHolderId = BOMHolder.getBOMHolderOID(context, DomainObject.newInstance(context, objectId));
		if (bomHolderId == null || bomHolderId.length() == 0) {
			return new MapList();
		}
		return new BOMHolder(context, bomHolderId).getBOMComponentDetails(context);
	}

	/**
	 * The costing sheet of a product (or BOM variant) given as "objectId": its SUCs, filtered by
	 * the SUC state filter (Active leaves out inactive SUCs, Inactive keeps only those).
	 */
	public static MapList getProductSUCCosting(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		String filter = (String) programMap.get(SUC_STATE_FILTER);
		// Any other filter value, including null or "All", keeps the where clause empty, so every
		// SUC is returned.
		String where = "";
		// The test ignores case, so "active" works too; the state name is written in double quotes
		// inside the clause.
		if ("Active".equalsIgnoreCase(filter)) {
			where = "current != \"" + SUCStates.INACTIVE.getState() + "\"";
		} else if ("Inactive".equalsIgnoreCase(filter)) {
			where = "current == \"" + SUCStates.INACTIVE.getState() + "\"";
		}
		// A BOM variant holds its SUCs through the BOM variant relationship and any other object
		// through the product SUC relationship; both are followed to their to side.
		String relationship = DomainObject.newInstance(context, objectId).isKindOf(context, PropertyUtil.getSchemaProperty(context, "type_BOMVariant"))
				? RFQConstants.SYMBOLIC_REL_BOM_VARIANT : SUCConstants.SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST;
		// Returns the id, type, name and current state of each SUC, plus the id of its connection.
		return ConnectionHelper.getRelatedObjects(context, DomainObject.newInstance(context, objectId), SUCConstants.SYMBOLIC_TYPE_SUPPLIER_UNIT_COST,
				relationship, true, costingSelects(), relationshipSelects(), where, "");
	}

	/**
	 * The landed unit costs built on the SUC given as "objectId".
	 */
	public static MapList getRelatedLUC(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		// Follows the landed unit cost relationship with isTo false, the opposite direction to the
		// one the costing sheet follows.
		return ConnectionHelper.getRelatedObjects(context, DomainObject.newInstance(context, objectId), LUCConstants.SYMBOLIC_TYPE_LANDED_UNIT_COST,
				SUCConstants.SYMBOLIC_REL_LANDED_UNIT_COST, false, costingSelects(), relationshipSelects());
	}

	/**
	 * Built fresh on each call, so a caller can add to the list without changing anyone else's.
	 */
	private static StringList costingSelects() {
		StringList selects = new StringList();
		selects.add(DomainObject.SELECT_ID);
		selects.add(DomainObject.SELECT_TYPE);
		selects.add(DomainObject.SELECT_NAME);
		selects.add(DomainObject.SELECT_CURRENT);
		return selects;
	}

	private static StringList relationshipSelects() {
		StringList selects = new StringList();
		// Asks for the connection's own id on each row.
		selects.add("id[connection]");
		return selects;
	}

	/**
	 * The Total Dutiable Cost of each object of the request's "objectList", one value per row.
	 */
	public static Vector<String> getDutiableValue(Context context, String[] args) throws Exception {
		Vector<String> values = new Vector<String>();
		// Gives one entry per objectList row, in the same order, so the vector lines up with the
		// rows.
		for (Object row : (List) new ProgramMap(args).getObjectList()) {
			String value = DomainObject.newInstance(context, (String) ((Map) row).get("id")).getAttributeValue(context,
					PropertyUtil.getSchemaProperty(context, "attribute_TotalDutiableCost"));
			// A missing attribute value becomes "", so no row is skipped and the positions stay
			// aligned.
			values.add(value == null ? "" : value);
		}
		return values;
	}

	/**
	 * The cost change indicator of each row of the request's "objectList": an alert for a
	 * landed unit cost whose SUC costs changed after its refresh, and for a SUC whose fabric
	 * costs changed; the same column the pack and set SUCs show.
	 */
	public static Vector<String> showCostModifiedIconImage(Context context, String[] args) throws Exception {
		RunningState.begin(context);
		try {
			// Hands the whole column to the pack and set task, which receives the full program
			// map.
			return new GetPackSetSUCLUCCostChangeIndicatorColumnDisplay(new ProgramMap(args)).execute();
		} finally {
			RunningState.end();
		}
	}

	/**
	 * The reference fabric/trim cost of each SUC material cost of the request's "objectList",
	 * one display string per row.
	 */
	public static Vector<String> getSUCCMTMaterialCostReferenceDisplayVector(Context context, String[] args) throws Exception {
		Vector<String> values = new Vector<String>();
		RunningState.begin(context);
		try {
			for (Object row : (List) new ProgramMap(args).getObjectList()) {
				// Runs one task per row, given the row id and the selected material cost
				// relationship; its result string becomes the cell text.
				values.add(new GetMaterialCostReferenceDisplay((String) ((Map) row).get("id"), null,
						SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MATERIAL_COST).execute());
			}
		} finally {
			RunningState.end();
		}
		return values;
	}

	/**
	 * For each material cost of the request's "objectList": the name of the material selected on
	 * the cost when it is an alternative source, else "".
	 */
	public static Vector<String> getAlternativeSourceDisplayVector(Context context, String[] args) throws Exception {
		Vector<String> values = new Vector<String>();
		for (Object row : (List) new ProgramMap(args).getObjectList()) {
			MaterialCostAttributeGroup materialCost = new MaterialCostAttributeGroup(context, (String) ((Map) row).get("id"));
			// Only costs marked as an alternative source look up their selected material; for all
			// others the cell stays empty.
			String materialId = materialCost.isAlternativeSource(context) ? materialCost.getMaterialCostSelectedMaterial(context) : null;
			// A null or empty selected material id also gives "" with no name lookup.
			values.add((materialId == null || materialId.length() == 0) ? ""
					: DomainObject.newInstance(context, materialId).getInfo(context, DomainObject.SELECT_NAME));
		}
		return values;
	}

	/**
	 * @return true when the assortment order was released from a variant assortment
	 */
	public static boolean isVariantOrder(Context context, String assortmentOrderId) throws Exception {
		// The select path ends on the variant assortment relationship itself, so the value
		// compared with "True" tells whether such a connection exists.
		return "True".equalsIgnoreCase(DomainObject.newInstance(context, assortmentOrderId).getInfo(context, variantSelect(context) + ""));
	}

	/**
	 * @return the id of the variant assortment the assortment order was released from
	 */
	public static String getVariantIdFromAO(Context context, String assortmentOrderId) throws Exception {
		// Extends the same path with .to.id to read the id at the to side of the variant
		// assortment connection.
		return DomainObject.newInstance(context, assortmentOrderId).getInfo(context, variantSelect(context) + ".to.id");
	}

	/** From the order to its allocation, to the released allocation's source, to its variant. */
	private static String variantSelect(Context context) {
		// Built on every call because the schema names are resolved through the context; with
		// relationships R1, R2 and R3 it gives from[R1].to.to[R2].from.from[R3].
		return "from[" + SUCConstants.REL_ASSORTMENT_ORDER + "].to.to["
				+ PropertyUtil.getSchemaProperty(context, "relationship_ReleasedAssortmentAllocation") + "].from.from["
				+ PropertyUtil.getSchemaProperty(context, "relationship_VariantAssortment") + "]";
	}

	/**
	 * @return true when the SUC given as "objectId" may be edited: it is neither inactive nor final
	 */
	public static boolean checkStatusAllowEdit(Context context, String[] args) throws Exception {
		String objectId = (String) new ProgramMap(args).get("objectId");
		String current = DomainObject.newInstance(context, objectId).getInfo(context, DomainObject.SELECT_CURRENT);
		RunningState.begin(context);
		try {
			// Any state other than the inactive and final ones, a null result included, allows
			// editing.
			return !SUCStates.INACTIVE.getState().equals(current) && !SUCStates.FINAL.getState().equals(current);
		} finally {
			RunningState.end();
		}
	}

	/**
	 * Connects a SUC just created from a product: to the product and its BOM holder, and to the
	 * supplier, facility, finished good production office and BOM variant chosen on the form
	 * (the "requestMap" entry of the input).
	 *
	 * @return "Action" continue
	 */
	public static HashMap<String, String> processActionsOnSUCCreateFlow(Context context, HashMap<String, Object> inputInfo, String sucId,
			String productId) throws Exception {
		SupplierUnitCost suc = new SupplierUnitCost(context, sucId);
		// The product links are made only when a product id is given; a SUC created without one
		// gets only the choices from the form.
		if (productId != null && productId.length() > 0) {
			DomainObject product = DomainObject.newInstance(context, productId);
			suc.connect(context, "relationship_ProductSupplierUnitCost", product, true, null);
			String bomHolderId = BOMHolder.getBOMHolderOID(context, product);
			if (bomHolderId != null && bomHolderId.length() > 0) {
				// Uses the product's BOM holder, when it has one, for the SUC's BOM holder
				// connection.
				ConnectionHelper.updateConnection(context, sucId, "relationship_BOMHolder", bomHolderId, true);
			}
		}
		// Form values come from the request map, and each chosen id is connected only when it is
		// not empty, so unset fields are ignored.
		Map requestMap = (Map) inputInfo.get("requestMap");
		if (requestMap != null) {
			// The supplier and production office ids are read under the keys of the role and
			// attribute constants, and the facility under the literal "Facility".
			connectChosen(context, suc, "relationship_FGSupplier", (String) requestMap.get(ApparelSourcingDomainConstants.ROLE_SUPPLIER));
			connectChosen(context, suc, "relationship_FGFacility", (String) requestMap.get("Facility"));
			connectChosen(context, suc, "relationship_FinishedGoodProductionOffice",
					(String) requestMap.get(ApparelSourcingDomainConstants.ATTR_NAME_AGENT));
			String variantId = (String) requestMap.get("BOMVariant");
			if (variantId != null && variantId.length() > 0) {
				// Adds the BOM variant as a from object, the same direction connectToBOMVariant
				// uses.
				suc.addFromObject(context, new RelationshipType(RFQConstants.REL_BOM_VARIANT), variantId);
			}
		}
		HashMap<String, String> result = new HashMap<String, String>();
		// Always returns Action continue; failures arrive as exceptions rather than as a Stop
		// result.
		result.put("Action", "continue");
		return result;
	}

	private static void connectChosen(Context context, SupplierUnitCost suc, String relationship, String objectId) throws Exception {
		if (objectId != null && objectId.length() > 0) {
			suc.connect(context, relationship, DomainObject.newInstance(context, objectId), false, null);
		}
	}

	/**
	 * Creates the initial markup of a CMT SUC alternative material cost.
	 */
	public static void GenerateInitialMarkupForAlternateMaterialCost(Context context, String materialCostId) throws Exception {
		RunningState.begin(context);
		try {
			new CMTSUCAltMaterialCostInitialMarkup(materialCostId).createCMTSUCAltMaterialCostInitialMarkup();
		} finally {
			RunningState.end();
		}
	}

	/**
	 * Creates the markup of each CMT SUC alternative material cost given.
	 */
	public static void GenerateMarkupForAlternateMaterialCost(Context context, StringList materialCostIds) throws Exception {
		RunningState.begin(context);
		try {
			// All ids share one RunningState session; if a task throws, the remaining ids are not
			// processed, but the state is still ended.
			for (Object id : materialCostIds) {
				new CMTSUCAltMaterialCostMarkup((String) id).createCMTSUCAltMaterialCostMarkup();
			}
		} finally {
			RunningState.end();
		}
	}

	/**
	 * Writes the HTS number (as Tariff Code) and the Quota Category of an HTS lookup to a SUC or
	 * SUC sub product.
	 *
	 * @param htsAndQuota the lookup, keyed by the product's HTS Number and Quota Category attributes
	 * @param updateHTS false to leave the object unchanged
	 * @param onlyFound true to write only the values the lookup found
	 */
	public static void updateSUCOrSucSubProductInformation(Context context, Map htsAndQuota, DomainObject object, boolean updateHTS,
			boolean onlyFound) throws Exception {
		if (!updateHTS) {
			return;
		}
		// A null lookup map counts as finding neither value.
		String hts = htsAndQuota == null ? null : (String) htsAndQuota.get(StyleConstants.ATTR_HTS_NUMBER);
		String quota = htsAndQuota == null ? null : (String) htsAndQuota.get(StyleConstants.ATTR_QUOTA_CATEGORY);
		// With onlyFound false both values are written, blanks as "". With onlyFound true and a
		// lookup that holds only an HTS number, the Tariff Code is set and the Quota Category
		// keeps its old value.
		if (!onlyFound || (hts != null && hts.length() > 0)) {
			object.setAttributeValue(context, SUCConstants.ATTR_TARIFF_CODE, hts == null ? "" : hts);
		}
		if (!onlyFound || (quota != null && quota.length() > 0)) {
			object.setAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY, quota == null ? "" : quota);
		}
	}

	/**
	 * The SUC's Quota Category must belong to its HTS number: skipped when the Tariff Code is
	 * empty, otherwise a Quota Category object must exist with the stored name and a tariff code
	 * named as stored (the check the LUC makes on its HTS).
	 *
	 * @return null when the check passes, else "Action" Stop and the E0008 message
	 */
	public static HashMap checkQuotaCategoryInHTS(SupplierUnitCost suc, Context context) throws Exception {
		String tariffCode = suc.getAttributeValue(context, SUCConstants.ATTR_TARIFF_CODE);
		// With no tariff code there is nothing to check against, so the SUC passes.
		if (tariffCode == null || tariffCode.length() == 0) {
			return null;
		}
		String quotaCat = suc.getAttributeValue(context, SUCConstants.ATTR_QUOTA_CATEGORY);
		String relationshipPattern = PropertyUtil.getSchemaProperty(context, "relationship_TariffCodeQuotaCategory");
		FilterCondition catCondition = new FilterCondition();
		// The search needs a quota category whose name equals the stored one and which is
		// connected, through the tariff code relationship, to an object named as the Tariff Code.
		catCondition.addCondition(LogicalOperator.NONE, new FilterCondition("name", ConditionOperator.EQUAL, quotaCat));
		catCondition.addCondition(LogicalOperator.AND, new FilterCondition(new FilterColumn("relationship[" + relationshipPattern + "].from.name"),
				ConditionOperator.EQUAL, tariffCode));
		StringList memberSelects = new StringList();
		memberSelects.addElement("id");
		// Passes wildcards for all the other search patterns, so the condition alone selects; any
		// hit passes the check.
		MapList catList = DomainObject.findObjects(context, PropertyUtil.getSchemaProperty(context, "type_QuotaCategory"), "*", "*", "*", "*",
				"(" + catCondition.toString() + ")", "", true, memberSelects, (short) 32767);
		if (catList.size() > 0) {
			return null;
		}
		Locale locale = context.getLocale();
		MessageBuffer msgBuffer = new MessageBuffer();
		HashMap replaceMap = new HashMap();
		// The placeholders of message E0008 are filled with the localized names of the HTS number,
		// the quota category and the SUC module, in the context's locale.
		replaceMap.put("<Field 1>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.Attribute.HTSNumber"));
		replaceMap.put("<Field 2>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.Common.QuotaCategory"));
		replaceMap.put("<Module>", EnoviaResourceBundle.getProperty(context, "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.Common.SUC"));
		msgBuffer.append(context, "emxSourcingAccelerator.ErrorMessage.E0008", replaceMap);
		HashMap error = new HashMap();
		// Returns Stop with the message text, in the same map shape the create flow uses for
		// continue.
		error.put("Action", "Stop");
		error.put(StringConstants.MESSAGE_KEY, msgBuffer.toString());
		return error;
	}
}
