/*
 * A validation rule that rejects a vendor capacity plan in which a supplier period allocation is
 * not unique. Return copies are skipped. Each allocation on the leaf-level Sourcing Period nodes
 * is passed to `VendorCapacityPlan.isUniqueSupplierPeriodAllocation` together with its node. The
 * first duplicate ends the walk and sets the message that `createMessage` returns.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CAPPlanSupplierPeriodUniqueCheck implements Rule, MessageProvider {

	/**
	 * Set only when a duplicate is found; it is not cleared by a passing call.
	 */
	protected Message errMessage;

	public Message createMessage(Result result, Checkee obj) {
		return errMessage;
	}

	public boolean validate(Checkee checkee) {
		SurrogateObject cppObject = (SurrogateObject) checkee;
		VendorCapacityPlan vendorCapacityPlan = new VendorCapacityPlan(
				cppObject);

		// Unlike the mandatory field check, this rule ignores the view flags; only the return copy
		// flag can skip it.
		String isReturnString = vendorCapacityPlan
				.getAttributeValue(PlanConsts.ATTR_IS_RETURNED);
		boolean isReturned = Boolean.parseBoolean(isReturnString);
		if (isReturned) {
			// skip the check if it's a Return Copy.
			return true;
		}

		int leafNodeLevel = vendorCapacityPlan.getLeafNodeLevel();

		NodeTreeWrapper nodeTreeWrapper = new NodeTreeWrapper(cppObject
				.getObjectId());
		List<Node> planNodeList = nodeTreeWrapper.getRootNode("Sourcing Period");
        // Uses the first root of the Sourcing Period tree and expects at least one to exist.
        Node rootNode = planNodeList.get(0);
        
		List<Node> sourcingPeriodNodeList = nodeTreeWrapper
				.getChildNodesAtLevel(rootNode,"Sourcing Period", leafNodeLevel);

		for (Node sourcingPeriodNode : sourcingPeriodNodeList) {

			Map supplierPeriod2AllocationMAp = sourcingPeriodNode
					.getSupplierPeriodAllocations();
			if (supplierPeriod2AllocationMAp != null) {
				Collection supplierPeriodAllocations = supplierPeriod2AllocationMAp
						.values();
				Iterator it = supplierPeriodAllocations.iterator();
				while (it.hasNext()) {
					SupplierPeriodAllocation supplierPeriodAllocation = (SupplierPeriodAllocation) it
							.next();
					// Passes the node along so the uniqueness test can compare the allocation with
					// its siblings on the same period.
					boolean valid = validate(vendorCapacityPlan,
							sourcingPeriodNode, supplierPeriodAllocation);
					if (!valid) {
						return false;
					}
				}
			}

		}

		return true;
	}

	public boolean validate(VendorCapacityPlan vendorCapacityPlan,
			Node sourcingPeriodNode,
			SupplierPeriodAllocation supplierPeriodAllocation) {
		if (supplierPeriodAllocation == null) {
			return true;
		}

		boolean isUnique = vendorCapacityPlan.isUniqueSupplierPeriodAllocation(
				sourcingPeriodNode, supplierPeriodAllocation);
		if (!isUnique) {
			// Error "E0045", with the planned period, production and AC period label as parameter
			// 0.
			errMessage = new Message("E0045",
					Message.MessageType.ERROR);
			Message msgCapacity = new Message("emxSourcingAccelerator.VCP.PlannedPeriodProductionandACPeriod");
			errMessage.setParameter(0, msgCapacity.toString());
			return false;
		}

		return true;
	}
}
