/*
 * A validation rule that checks a vendor capacity plan's supplier period allocations for mandatory
 * fields. It skips return copies, and plans where neither the production view nor the AC view is
 * shown. It walks the leaf nodes of the plan's Sourcing Period tree and checks each allocation
 * with the three-argument `validate`, stopping at the first failure. A failing check stores its
 * message in `errMessage`, which `createMessage` returns afterwards. A second overload compares
 * the production and AC period start dates with the plan period's start date.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanPeriod;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeAttribute;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CAPPlanSupplierPeriodMandatoryFieldCheck implements Rule, MessageProvider {

	/**
	 * Set only by a failing check; a passing call leaves the message from the last failure in
	 * place.
	 */
	protected Message errMessage;

	public Message createMessage(Result result, Checkee obj) {
		return errMessage;
	}

	public boolean validate(Checkee checkee) {
		SurrogateObject vendorCapacityPlanObj = (SurrogateObject) checkee;
		VendorCapacityPlan vendorCapacityPlan = new VendorCapacityPlan(
				vendorCapacityPlanObj);

		// Reads all three flags in one call; a missing value parses as false below, since
		// parseBoolean accepts only "true", ignoring case.
		Map attributeMap = vendorCapacityPlan
				.getAttributeValues(new String[] { PlanConsts.ATTR_IS_RETURNED,
						PlanConsts.ATTR_SHOW_PRODUCTION_VIEW,
						PlanConsts.ATTR_SHOW_AC_VIEW });
		String isReturnString = (String) attributeMap
				.get(PlanConsts.ATTR_IS_RETURNED);
		boolean isReturned = Boolean.parseBoolean(isReturnString);
		if (isReturned) {
			// skip the check if it's a Return Copy.
			return true;
		}
		
		String showProductionViewString = (String) attributeMap
				.get(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW);
		boolean showProductionView = Boolean
				.parseBoolean(showProductionViewString);
		String showACViewString = (String) attributeMap
				.get(PlanConsts.ATTR_SHOW_AC_VIEW);
		boolean showACView = Boolean.parseBoolean(showACViewString);

		if (!showProductionView && !showACView) {
			// skip the validation if both attributes are false
			return true;
		}

		// Only allocations on nodes at the plan's leaf level are checked; higher summary levels
		// are not visited.
		int leafNodeLevel = vendorCapacityPlan.getLeafNodeLevel();

		NodeTreeWrapper nodeTreeWrapper = new NodeTreeWrapper(vendorCapacityPlanObj.getObjectId());
		List<Node> planNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
        // Expects the tree to have at least one root and uses the first one.
        Node rootNode = planNodeList.get(0);
        
        List<Node> sourcingPeriodLeafNodeList = nodeTreeWrapper.getChildNodesAtLevel(rootNode, "Sourcing Period", leafNodeLevel);
		for (Node sourcingPeriodNode : sourcingPeriodLeafNodeList) {
			Map supplierPeriod2AllocationMAp = sourcingPeriodNode
					.getSupplierPeriodAllocations();
			if (supplierPeriod2AllocationMAp != null) {
				Collection supplierPeriodAllocations = supplierPeriod2AllocationMAp
						.values();
				Iterator it = supplierPeriodAllocations.iterator();
				while (it.hasNext()) {
					SupplierPeriodAllocation supplierPeriodAllocation = (SupplierPeriodAllocation) it
							.next();
					// Returns on the first invalid allocation, so `errMessage` describes only that
					// one.
					boolean valid = validate(showProductionView, showACView,
							supplierPeriodAllocation);
					if (!valid) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * An allocation with no production period, AC period or capacity counts as blank and passes.
	 * Once any of them is filled, every field of a shown view must be filled. Checks run in order:
	 * capacity, then production period, then AC period. Example: both views shown, capacity 5,
	 * production period set, AC period empty gives the AC month error.
	 */
	public boolean validate(boolean showProductionView, boolean showACView,
			SupplierPeriodAllocation supplierPeriodAllocation) {
		if (supplierPeriodAllocation == null) {
			return true;
		}

		// A period is read only when its view is shown, so a hidden view's period never counts as
		// filled.
		String productionPeriodId = "";
		boolean productionPeriodExists = false;
		if (showProductionView) {
			// check production period id
			Object productionPeriodIdObj = NodeTreeAttribute.PRODUCTION_PERIOD
					.getSupplierPeriodValue(supplierPeriodAllocation);
			productionPeriodId = (String) productionPeriodIdObj;
			if (productionPeriodId != null && productionPeriodId.length() > 0) {
				productionPeriodExists = true;
			}
		}

		String acPeriodId = "";
		boolean acPeriodExists = false;
		if (showACView) {
			// check ac period id
			Object acPeriodIdObj = NodeTreeAttribute.AC_PERIOD
					.getSupplierPeriodValue(supplierPeriodAllocation);
			acPeriodId = (String) acPeriodIdObj;
			if (acPeriodId != null && acPeriodId.length() > 0) {
				acPeriodExists = true;
			}
		}

		// check capacity unit
		int capacityUnit = 0;
		boolean capacityExists = false;
		boolean allocationExist = false;
		Object capacityUnitObj = NodeTreeAttribute.CAPACITY_UNIT
				.getSupplierPeriodValue(supplierPeriodAllocation);
		if (capacityUnitObj != null) {
			// The capacity value is cast to Integer. A null value leaves the capacity at 0.
			capacityUnit = ((Integer) capacityUnitObj).intValue();
		}
		// A capacity of zero counts as not entered, the same as a missing value.
		if (capacityUnit != 0) {
			capacityExists = true;
		}

		allocationExist = productionPeriodExists || acPeriodExists
				|| capacityExists;

		if (allocationExist) {
			if (!capacityExists) {
				// Generic message "E0001"; parameter 0 holds the resolved label of the missing
				// field.
				errMessage = new Message("E0001",
						Message.MessageType.ERROR);
				Message msgCapacity = new Message("emxSourcingAccelerator.VCP.CapacityUnits");
				errMessage.setParameter(0, msgCapacity.toString());
				return false;
			} else if (showProductionView && !productionPeriodExists) {
				errMessage = new Message("E0001",
						Message.MessageType.ERROR);
				Message msgCapacity = new Message("emxSourcingAccelerator.VCP.ProductionMonth");
				errMessage.setParameter(0, msgCapacity.toString());
				return false;
			} else if (showACView && !acPeriodExists) {
				errMessage = new Message("E0001",
						Message.MessageType.ERROR);
				Message msgCapacity = new Message("emxSourcingAccelerator.VCP.ACMonth");
				errMessage.setParameter(0, msgCapacity.toString());
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Not called from `validate(Checkee)`. Fails when the production or AC period starts later
	 * than the plan period. For a season, the plan start is the start date of the last month in
	 * the list that getSortMonths returns.
	 */
	public boolean validate(boolean showProductionView, boolean showACView,
			SupplierPeriodAllocation supplierPeriodAllocation, String sourcingPlanId) {
		if (supplierPeriodAllocation == null) {
			return true;
		}

		String productionPeriodId = "";
		String acPeriodId = "";
		Object planPeriodIdObj = null;
		
		Date planPeriodStartDate = null;
		Date productionPeriodStartDate = null;
		Date acPeriodStartDate = null;
		
		// get the current plan Sourcing Plan Period
		SourcingPlanPeriod sourcingPlanPeriod =  SourcingPlanPeriod.getSourcingPlanPeriod(sourcingPlanId,supplierPeriodAllocation.getPeriodId());
		// A fresh instance is used only to call `getDisplayDate`, which reads no instance state.
		CAPPlanSupplierPeriodMandatoryFieldCheck capPlanMandatoryFieldCheck = new CAPPlanSupplierPeriodMandatoryFieldCheck();
		
		if(sourcingPlanPeriod.isKindOf(SPCTConsts.TYPE_SOURCING_PLAN_SEASON)) {
			SourcingPlanSeason sourcingPlanSeason = new SourcingPlanSeason(sourcingPlanPeriod.getObjectId());
			List<String> attributes = new ArrayList<String>();
			attributes.add("id");
			List<Map<String, String>> sortedPeriodList = sourcingPlanSeason.getSortMonths(attributes, true);
			// Takes the last entry of the month list, so a season with no months would fail here.
			Map<String, String> lastMonthIdMap = sortedPeriodList.get(sortedPeriodList.size() -1);
			 
			SourcingPlanMonth sourcingPlanMonth = new SourcingPlanMonth(lastMonthIdMap.get("id"));
			Object planPeriodRequestObj = sourcingPlanMonth.getAttributeValue(SPCTConsts.ATTR_START_DATE);
			planPeriodStartDate = capPlanMandatoryFieldCheck.getDisplayDate((String)planPeriodRequestObj);
			
		}
		else {
			planPeriodIdObj = sourcingPlanPeriod.getAttributeValue(SPCTConsts.ATTR_START_DATE);
			planPeriodStartDate = capPlanMandatoryFieldCheck.getDisplayDate((String)planPeriodIdObj);
			
		}
		if (showProductionView) {
			// check Production period id
			Object productionPeriodIdObj = NodeTreeAttribute.PRODUCTION_PERIOD
					.getSupplierPeriodValue(supplierPeriodAllocation);
				
			productionPeriodId = (String) productionPeriodIdObj;
			SourcingPlanPeriod productionPeriod =  SourcingPlanPeriod.getSourcingPlanPeriod(sourcingPlanId,productionPeriodId);
			Object productionPeriodObj = productionPeriod.getAttributeValue(SPCTConsts.ATTR_START_DATE);
			productionPeriodStartDate = getDisplayDate((String)productionPeriodObj);
		}

		if (showACView) {
			// check AC period id
			Object acPeriodIdObj = NodeTreeAttribute.AC_PERIOD
					.getSupplierPeriodValue(supplierPeriodAllocation);
			
			acPeriodId = (String) acPeriodIdObj;
			SourcingPlanPeriod acPeriod =  SourcingPlanPeriod.getSourcingPlanPeriod(sourcingPlanId,acPeriodId);
			Object acPeriodObj = acPeriod.getAttributeValue(SPCTConsts.ATTR_START_DATE);
			acPeriodStartDate = getDisplayDate((String)acPeriodObj);
		}
		
		Boolean vcpPeriod = false;
		Boolean vcpACPeriod = false;
		
		if(productionPeriodStartDate != null) {
			// after() is strict. If the plan period starts on March 1, a production period
			// starting on March 1 passes and one starting on April 1 fails.
			vcpPeriod = productionPeriodStartDate.after(planPeriodStartDate);
		}
		if(acPeriodStartDate != null) {
			vcpACPeriod = acPeriodStartDate.after(planPeriodStartDate);
		}
		// The production period error takes precedence. The message gets two parameters: the
		// offending period's label, then the plan period label.
		if(vcpPeriod || vcpACPeriod ) {
			Date invalidMonthValue = null;
			errMessage = new Message("emxSourcingAccelerator.ErrorMessage.E0147");
			Message sourcingPeriod = new Message("emxSourcingAccelerator.SP.PlanPeriod");
			List vcpParameterList = new ArrayList();
			if(vcpPeriod) {
				vcpParameterList.add(new Message("emxSourcingAccelerator.SP.ProductionPeriod"));
				vcpParameterList.add(sourcingPeriod);
				errMessage.setParameters(vcpParameterList);
				return false;
			}
			if (vcpACPeriod) {
				vcpParameterList.add(new Message("emxSourcingAccelerator.SP.ACPeriod"));
				vcpParameterList.add(sourcingPeriod);
				errMessage.setParameters(vcpParameterList);
				return false;
			}

		}

		return true;
	}
	
	/**
	 * Parses an attribute date string with MatrixDateFormat. A ParseException is rethrown as a
	 * FrameworkException, which must be unchecked because the method declares no throws clause.
	 */
	public Date getDisplayDate(String stringDate) {
		Date date = null;
		MonthUtil monthUtil = new MonthUtil();
		MatrixDateFormat dateFormat = new MatrixDateFormat();
		try {
			date = dateFormat.parse(stringDate);
		} catch (ParseException pe) {
			throw new FrameworkException(pe);
		}
		return date;
	}
}
