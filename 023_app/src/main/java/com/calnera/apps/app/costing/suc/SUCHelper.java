package com.calnera.apps.app.costing.suc;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.product.BOMHolder;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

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
		String variantId = DomainObject.newInstance(context, sourceSucId).getInfo(context,
				"to[" + RFQConstants.REL_BOM_VARIANT + "].from.id");
		if (variantId != null && variantId.length() > 0) {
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
		StringList selects = new StringList();
		selects.add(DomainObject.SELECT_ID);
		selects.add(DomainObject.SELECT_NAME);
		selects.add(DomainObject.SELECT_OWNER);
		MapList targets = ConnectionHelper.getRelatedObjects(context, source, type, relationship, isTo, selects, new StringList());
		if (targets == null || targets.isEmpty()) {
			return;
		}
		String sourceName = source.getInfo(context, DomainObject.SELECT_NAME);
		for (Iterator i = targets.iterator(); i.hasNext();) {
			Map target = (Map) i.next();
			String targetName = (String) target.get(DomainObject.SELECT_NAME);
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
			MailUtil.sendMessage(context, to, cc, null, fill(subject, targetName, sourceName), fill(message, targetName, sourceName),
					objects);
		}
	}

	private static String fill(String text, String targetName, String sourceName) {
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
		String inactive = SUCStates.INACTIVE.getState();
		String where = "";
		if ("Active".equalsIgnoreCase(filter)) {
			where = "current != \"" + inactive + "\"";
		} else if ("Inactive".equalsIgnoreCase(filter)) {
			where = "current == \"" + inactive + "\"";
		}
		String relationship = DomainObject.newInstance(context, objectId).isKindOf(context, PropertyUtil.getSchemaProperty(context, "type_BOMVariant"))
				? RFQConstants.SYMBOLIC_REL_BOM_VARIANT : SUCConstants.SYMBOLIC_REL_PRODUCT_SUPPLIER_UNIT_COST;
		return ConnectionHelper.getRelatedObjects(context, DomainObject.newInstance(context, objectId), SUCConstants.SYMBOLIC_TYPE_SUPPLIER_UNIT_COST,
				relationship, true, costingSelects(), relationshipSelects(), where, "");
	}

	/**
	 * The landed unit costs built on the SUC given as "objectId".
	 */
	public static MapList getRelatedLUC(Context context, String[] args) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		String objectId = (String) programMap.get("objectId");
		return ConnectionHelper.getRelatedObjects(context, DomainObject.newInstance(context, objectId), LUCConstants.SYMBOLIC_TYPE_LANDED_UNIT_COST,
				SUCConstants.SYMBOLIC_REL_LANDED_UNIT_COST, false, costingSelects(), relationshipSelects());
	}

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
		selects.add("id[connection]");
		return selects;
	}
}
