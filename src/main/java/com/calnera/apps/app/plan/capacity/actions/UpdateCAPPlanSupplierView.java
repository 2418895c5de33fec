/*
 * Applies a change to a vendor capacity plan's show-production-view and show-AC-view flags. It
 * compares the new flag values with the stored ones, regenerates, resets or removes the alternate
 * supplier-period node tree to match, and checks the resulting row count against plan size limits.
 * It then stores the flags, saves the tree XML when anything changed, and deletes the sourcing
 * plan period objects of any view that was switched off.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.actions.UpdateSupplierView;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.util.PlanSizeUtil;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateCAPPlanSupplierView extends UpdateSupplierView{

	/**
	 * Values are compared case-insensitively, so "TRUE" against "true" is no change; the enable
	 * and disable flags are set only when a value changed.
	 */
	protected void updateValues(String vendorCap, String showProdValue, String showAcValue) {
		SurrogateObject vcp = new SurrogateObject(vendorCap);
		Map values = vcp.getAttributeValues(new String[]{PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, PlanConsts.ATTR_SHOW_AC_VIEW});
		String oldProductionViewValue = (String)values.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW);
		String oldAcViewValue = (String)values.get(PlanConsts.ATTR_SHOW_AC_VIEW);
		boolean changeProdValue = false, changeAcValue =false, enableProdView =false, enableAcView = false, disableProdView = false, disableAcView = false;
		if(!oldProductionViewValue.equalsIgnoreCase(showProdValue)) {
			changeProdValue = true;
			enableProdView = Boolean.parseBoolean(showProdValue);
			disableProdView = !enableProdView;
		}
		if(!oldAcViewValue.equalsIgnoreCase(showAcValue)) {
			changeAcValue = true;
			enableAcView = Boolean.parseBoolean(showAcValue);
			disableAcView = !enableAcView;
		}
		// The enable flags imply a change, so this block runs only when at least one flag differs
		// from its stored value.
		if(changeProdValue || changeAcValue || enableProdView || enableAcView) {
			boolean hasView, hadView;
			// hasView is the state after the change and hadView the state before; at least one
			// view on means an alternate supplier-period tree is needed.
			hasView = Boolean.parseBoolean(showProdValue) || Boolean.parseBoolean(showAcValue);
			hadView = Boolean.parseBoolean(oldProductionViewValue) || Boolean.parseBoolean(oldAcViewValue);
			NodeTreeWrapper wrapper = new NodeTreeWrapper(vendorCap);
			VendorCapacityPlan plan = (VendorCapacityPlan)wrapper.getBusinessobject();
			boolean updated = false;
			if(hasView) {
				// Nothing newly enabled, so the tree stays and only the period attribute of the
				// view switched off is cleared, e.g. old true/true to new false/true resets
				// PRODUCTION_PERIOD.
				if(!enableProdView && !enableAcView) {
					if(disableProdView) {
						updated = plan.resetNodeTreeAttributeValues(wrapper, null, new NodeTreeAttribute[]{NodeTreeAttribute.PRODUCTION_PERIOD});
					}
					if(disableAcView) {
						updated = plan.resetNodeTreeAttributeValues(wrapper, null, new NodeTreeAttribute[]{NodeTreeAttribute.AC_PERIOD});
					}
				} else {
					updated = plan.generateAlternateSupplierPeriodNodeTree(wrapper);
					// First view switched on: capacity units are reset; when one view is swapped
					// for the other, the disabled view's period attribute is reset instead.
					if(!hadView) {
						updated |= plan.resetNodeTreeAttributeValues(wrapper, new NodeTreeAttribute[]{NodeTreeAttribute.CAPACITY_UNIT}, null);
					} else if(disableProdView) {
						updated |= plan.resetNodeTreeAttributeValues(wrapper, null, new NodeTreeAttribute[]{NodeTreeAttribute.PRODUCTION_PERIOD});
					} else if(disableAcView) {
						updated |= plan.resetNodeTreeAttributeValues(wrapper, null, new NodeTreeAttribute[]{NodeTreeAttribute.AC_PERIOD});
					}
				}
				if(updated){
					int rowCount = wrapper.getRowCount();
					PlanSizeUtil.PlanSize pSize = PlanSizeUtil.checkPlanSize(rowCount);
					// An oversized plan aborts before the flags or the tree XML are saved, so the
					// stored state stays as it was.
					if(pSize == PlanSizeUtil.PlanSize.ERROR) {
						List<Message> messages = new ArrayList<>();
						Message msg = new Message("E0073.SupplierPeriod", Message.MessageType.ERROR);
						ArrayList<Message> paramList = new ArrayList<>();
						paramList.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
						msg.setParameters((ArrayList) paramList);
						messages.add(msg);
						response = new Response(Response.Status.ABORT, messages);
						return;
					} else if(pSize == PlanSizeUtil.PlanSize.WARNING) {
						Message msg = new Message("N0001", Message.MessageType.NOTIFICATION);
						ArrayList<Message> paramList = new ArrayList<>();
						paramList.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
						msg.setParameters((ArrayList) paramList);
						MqlHelper.mqlNotice(msg.toString());
					} else if(PlanSizeUtil.compareDivisionFilterShowAllLimitTolerance(rowCount) >= 0) {
						Message msg = new Message("N0003", Message.MessageType.NOTIFICATION);
						ArrayList<Message> paramList = new ArrayList<>();
						paramList.add(new Message("emxSourcingAccelerator.Common.VendorCapacityPlan"));
						msg.setParameters((ArrayList) paramList);
						MqlHelper.mqlNotice(msg.toString());
					}
				}
				
			} else {
				// No view left, so the alternate supplier-period tree is removed.
				updated = plan.removeAlternateSupplierPeriodNodeTree(wrapper);
			}
			vcp.setAttributeValue(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW, showProdValue);
			vcp.setAttributeValue(PlanConsts.ATTR_SHOW_AC_VIEW, showAcValue);
			if(updated) {
				wrapper.updateTreeXml();
			}
			// The sourcing plan view filter matches "Production Period", "AC Period", or both
			// joined with OR when both views were switched off.
			if(disableProdView || disableAcView) {
				//remove the sourcing plan periods of the disabled views
				FilterCondition condition;
				if(disableProdView) {
					condition = new FilterCondition(new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW), ConditionOperator.EQUAL, "Production Period");
					if(disableAcView) {
						condition.addCondition(LogicalOperator.OR, new FilterCondition(new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW), ConditionOperator.EQUAL, "AC Period"));
					}
				} else {
					condition = new FilterCondition(new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW), ConditionOperator.EQUAL, "AC Period");
				}
				List<String> selects = new ArrayList<>();
				selects.add("id");
				List<Map<String, String>> bList = (List) vcp.getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, 
						SPCTConsts.TYPE_SOURCING_PLAN_PERIOD, false, true, 1, selects, null, 
						"", condition.toString(), "", 
						"", null);
				int size = bList.size();
				if(size > 0) {
					String[] id = new String[size];
					for(int i =0; i< size; i++) {
						Map<String,String> m = bList.get(i);
						id[i] = m.get("id");
					}
					vcp.deleteObjects(id);
				}
			}
		}
		
	}
}
