/*
 * For each id in objectIds, turns its planned-by attribute and channel attribute into a list of
 * {attribute, value} maps. Each list is wrapped in a one-entry map keyed by that id. The
 * planned-by value holds attribute names separated by commas; each name's plan attribute values
 * are joined with ", " as its value. A channel entry goes in only when there are one or two
 * planned-by names and the first is product type or contains country. Ids with no usable
 * planned-by value add nothing, so result positions need not line up with objectIds.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.ListMapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveOptionalAttributesColumnValue extends RetrieveTableColumnDataResultQuery {

	public static final String ATTRIBUTE = "attribute"; 
	public static final String VALUE = "value";
	protected static final String COMMA_DELIMITER=", ";
	
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
		
		String exprPlannedByAttr=new ExpressionBuilder().attribute(PlanConsts.ATTR_PLANNED_BY);
		String exprSelectChannel=new ExpressionBuilder().attribute(PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE);
		// The loop reads these rows by index, on the assumption that they come back in objectIds
		// order.
		List<Map<String, String>> listPlannedByAttr=new ObjectInfoRetriever(objectIds).getData(new String[]{exprPlannedByAttr,exprSelectChannel});
		for(int i=0;i<objectIds.length;i++){
			Map<String, String> mapPlannedByAttr=listPlannedByAttr.get(i);
			String plannedByAttrs=mapPlannedByAttr.get(exprPlannedByAttr);
			String channelAttr=mapPlannedByAttr.get(exprSelectChannel);
			Map<String, List<Map<String, String>>> mapPlanChannleAttr = new HashMap<String, List<Map<String, String>>>();
			
			// A value of length 0 or 1 is skipped, as is null.
			if (null != plannedByAttrs && plannedByAttrs.length() > 1) {
				// COMMA_DELIMITER is trimmed to ",", so "A, B" splits into "A" and " B" with its
				// leading space.
				String[] planedByAttrList = plannedByAttrs.split(COMMA_DELIMITER.trim());
				SourcingPlanMaster master = new SourcingPlanMaster(objectIds[i]);
				List<Map<String, String>> list_attrValue = new ArrayList<Map<String, String>>();
				for (int ii = 0; ii < planedByAttrList.length; ii++) {
					List<Map<String, String>> list_attValues=
						(List) master.getPlanAttributeValues(planedByAttrList[ii]);
					Map<String, String> map = new HashMap<String, String>();
					String attrValues = ListMapHelper.getConcatedValue((List) list_attValues,
							new ExpressionBuilder().attribute(
									PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE),
							COMMA_DELIMITER);
					map.put(ATTRIBUTE, planedByAttrList[ii]);
					map.put(VALUE , attrValues);
					list_attrValue.add(map);
				}
				mapPlanChannleAttr.put(objectIds[i], list_attrValue);
				// list_attrValue is added by reference, so the channel entry inserted below still
				// appears in this result.
				list.add(mapPlanChannleAttr);
				if (null != channelAttr && channelAttr.length() > 0) {
					String channelValue = SourcingPlanMaster
							.getChannelAttributeDisplayValue(channelAttr);
					Map<String, String> mapChannelAttr = new HashMap<String, String>();
					mapChannelAttr.put(ATTRIBUTE, PlanConstants.ATTR_CHANNEL_DEFINITION);
					mapChannelAttr.put(VALUE , channelValue);
					// With three or more planned-by names, or a first name that matches neither
					// branch, the channel map is built but never added.
					if (planedByAttrList.length >= 1 && planedByAttrList.length < 3) {
						if (PlanConstants.ATTR_PRODUCT_TYPE.equals(planedByAttrList[0])) {
							// Index 1 places the channel entry just after the product type entry;
							// the list has at least one element here.
							list_attrValue.add(1, mapChannelAttr);
						} else if (planedByAttrList[0]
								.indexOf(PlanConstants.ATTR_COUNTRY) >= 0) {
							list_attrValue.add(0, mapChannelAttr);
						}
					}
				}
			}
		}
		return list;
	}
}
