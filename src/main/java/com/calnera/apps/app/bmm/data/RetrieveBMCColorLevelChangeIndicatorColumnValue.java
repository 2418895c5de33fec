/*
 * Produces the change-indicator column: each table row gets either an empty string or a sorted set
 * of tooltip keys for what changed under that object. Assortment lines are checked directly
 * through DemandLineRefreshUtil. Color levels merge the sets of their incomplete assortment lines.
 * A bulk material commit gets a single marker entry when any of its color levels reports a change.
 * Results are cached per object id in an instance map that the recursive lookups share.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.bmm.util.DemandLineRefreshUtil;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class RetrieveBMCColorLevelChangeIndicatorColumnValue extends
		RetrieveTableColumnDataResultQuery {
	/**
	 * These are resource-style keys, not display text; they go into the result sets as-is, and
	 * their string order decides the set order.
	 */
	private final static String AA_CHANGED_TOOLTIP = "emxSourcingAccelerator.BMM.ChangeIndicator.ToolTip1";
	private final static String AO_CHANGED_TOOLTIP = "emxSourcingAccelerator.BMM.ChangeIndicator.ToolTip2";
	private final static String BOM_CHANGED_TOOLTIP = "emxSourcingAccelerator.BMM.ChangeIndicator.ToolTip3";
	private final static String SUC_CHANGED_TOOLTIP = "emxSourcingAccelerator.BMM.ChangeIndicator.ToolTip4";
	
	/**
	 * This is the only entry a bulk material commit row can carry, added when at least one of its
	 * color levels has a non-empty change set.
	 */
	public final static String NO_TOOLTIP = "No ToolTip";

	/**
	 * Caches computed sets by object id; getChangeMessage fills it and reads it back on later
	 * calls, including the nested calls for children.
	 */
	private Map<String, SortedSet<String>> mapChangeMessage = new HashMap<String, SortedSet<String>>();
	
	public static final String VALUE_TYPE = "ValueType";
	public static final String VALUE = ApparelSourcingDomainConstants.ATTR_VALUE;

	public static final String VALUE_TYPE_STRING = "String";
	public static final String VALUE_TYPE_OTHER = ApparelSourcingDomainConstants.ATTR_OTHER;
	
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> itemList = new ArrayList<Map<String, ?>>();

		for (TableColumnRowInfo rowInfo : this.columnRowInfos) {
			Map<String, Object> item = new HashMap<String, Object>();
			String rowId = rowInfo.getObjectId();
			// Ids containing "z" get an empty string with the String value type and skip the
			// change lookup; all other rows get the set tagged with the other value type.
			if (rowId.indexOf("z") >= 0) {
				item.put(VALUE_TYPE, VALUE_TYPE_STRING);
				item.put(VALUE, "");
				itemList.add(item);
			} else {
				SortedSet<String> changeMessage = getChangeMessage(rowId);
				
				item.put(VALUE_TYPE, VALUE_TYPE_OTHER);
				item.put(VALUE, changeMessage);
				itemList.add(item);
			}
		}
		return itemList;
	}

	@SuppressWarnings("unchecked")
	protected SortedSet<String> getChangeMessage(String oid) {
		if (mapChangeMessage.containsKey(oid)) {
			return mapChangeMessage.get(oid);
		}
		SortedSet<String> changeMessage = new TreeSet<String>();

		SurrogateObject so = new SurrogateObject(oid);
		String type = so.getData("type");

		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		
		if (type.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
			BMCAssortmentLine bmcAssortmentLine = new BMCAssortmentLine(oid);
			DemandLineRefreshUtil util = new DemandLineRefreshUtil(bmcAssortmentLine, false);
			// AO updates take precedence over AA updates, so when both are present only the AO key
			// is added. The BOM key is added only alongside one of them. SUC is checked on its
			// own; for example, AA plus SUC with a removed BOM item gives the AA, BOM and SUC
			// keys.
			if (util.hasAOUpdate()) {
				changeMessage.add(AO_CHANGED_TOOLTIP);
				if (util.isBOMItemRemoved()) {
					changeMessage.add(BOM_CHANGED_TOOLTIP);
				}
			} else if (util.hasAAUpdate()) {
				changeMessage.add(AA_CHANGED_TOOLTIP);
				if (util.isBOMItemRemoved()) {
					changeMessage.add(BOM_CHANGED_TOOLTIP);
				}
			}
			if (util.hasSUCUpdate()) {
				changeMessage.add(SUC_CHANGED_TOOLTIP);
			}
		} else if (type.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL)) {
			BMCColorLevel bmcColorLevel = new BMCColorLevel(oid);
			// Only assortment lines whose completed attribute equals "False" are gathered, and
			// their sets are merged; the TreeSet drops a key that several lines share.
			FilterCondition isCompletedFilter = new FilterCondition(new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_COMPLETED), ConditionOperator.EQUAL, "False");
			List<Map> assortmentLines = (List<Map>) (List) bmcColorLevel.getRelatedObjects(BMMConsts.REL_BMC_DEMAND_LINE, BMMConsts.TYPE_BMC_ASSORTMENT_LINE, false, true, 1, selectables, null, isCompletedFilter.toString(), "", "", "", null);
			for (Map<String, String> assortmentLine : assortmentLines) {
				SortedSet<String> assortmentChangeMessage = getChangeMessage(assortmentLine.get("id"));
				if (assortmentChangeMessage != null) {
					changeMessage.addAll(assortmentChangeMessage);
				}
			}
		} else if (type.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT)) {
			BulkMaterialCommit bmc = new BulkMaterialCommit(oid);
			boolean isCancelledState = bmc.getData("current").equals(BMMStates.CANCELLED.getState());
			// A cancelled commit returns an empty set at once, before the cache is written, so it
			// is recomputed on every call.
			if (isCancelledState) {
				return changeMessage;
			}
			List<Map> colorLevel = (List<Map>) (List) bmc.getBMCColorLevel(selectables, null);
			for (Iterator colorLevelItr = colorLevel.iterator(); colorLevelItr.hasNext();) {
				Map<String, String> m = (Map<String, String>) colorLevelItr.next();
				SortedSet<String> colorLevelChangeMessage = getChangeMessage(m.get("id"));
				// Stops at the first color level whose set is non-empty and whose first key is
				// non-empty, so the result holds at most the one marker entry.
				if (colorLevelChangeMessage != null && colorLevelChangeMessage.size() > 0 && colorLevelChangeMessage.first().length() != 0) {
					changeMessage.add(NO_TOOLTIP);
					break;
				}
			}
		}
		// Types that match none of the branches also reach this point and cache an empty set.
		mapChangeMessage.put(oid, changeMessage);
		return changeMessage;
	}
}
