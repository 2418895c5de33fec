/*
 * Checks whether ordering lines may be deleted, cancelled, reinstated, split or moved to another
 * supplier factory, and copies relationships and size data onto this order from another order or
 * an allocation. The delete and cancel checks take a caller's map, append error texts to its
 * "message" list and replace its "valid" list with the ids that passed. The other checks return
 * the first error text found, or null when every object passes. Data is read through selectable
 * strings built with ExpressionBuilder, mostly walking from the line through the assortment order
 * relationship to its allocation. The cancel check can also be run as a super-user operation
 * through the inner SuperData class.
 */
package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.assortment.QtyBySize;
import com.calnera.apps.app.assortment.RetrieveSuperData;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.AssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.domain.DomainObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class AssortmentOrder extends AbstractAssortmentOrder implements
		Serializable {

	private static final long serialVersionUID = 20081204L;
	/**
	 * Resource keys that are resolved through Message and passed as parameters when composing
	 * error texts; CUSTOMER_CHOICE fills the level parameter of E0057 errors.
	 */
	public static final String AO_MSG = "emxSourcingAccelerator.Module.AssortmentOrdering";
	public static final String AA_MSG = "emxSourcingAccelerator.Module.AssortmentAllocation";
	public static final String CUSTOMER_CHOICE = "emxSourcingAccelerator.ErrorMessage.Level.CustomerChoice";

	public AssortmentOrder() {
		super();
	}

	public AssortmentOrder(String oid) {
		super(oid);
	}

	/**
	 * Only the object id of the given surrogate is kept; the new instance is built from that id.
	 */
	public AssortmentOrder(SurrogateObject arg) {
		super(arg.getObjectId());
	}

	/**
	 * A line passes when its order is not promoted and, among the sibling lines of its released
	 * allocation, either more than one line is Preliminary, In Process or Pending Cancel, or
	 * released quantities add up exactly to the allocation quantity. The caller's "valid" entry is
	 * replaced by a new list, while errors go into the caller's existing "message" list.
	 */
	public Map deleteOrderingLineValidation(String objectId, Map<String, ArrayList<String>> returnMap) {

		// Error texts are appended to the caller's own list and the same list is put back at the
		// end, so messages from earlier calls are kept; the contains check drops a text that is
		// already present.
		ArrayList messages = (ArrayList) returnMap.get("message");
		ArrayList valid = new ArrayList();
		// Allocated quantity of each sibling line; it is summed only for Released lines further
		// down.
		String attrReqQty = new ExpressionBuilder()
				.attribute(AOConsts.ATTR_ALLOCATED_QTY)
				.toString();
		SurrogateObject aOObject = new SurrogateObject(objectId);
		// Only objects of the assortment order type are checked further; any other type gets error
		// E0057 with the customer-choice level and the delete action as parameters.
		if (aOObject != null
				&& aOObject
						.isKindOf(AOConsts.TYPE_ASSORTMENT_ORDER)) {
			String attrHasPromoted = new ExpressionBuilder()
					.attribute(AOConsts.ATTR_HAS_PROMOTED)
					.toString();
			String hasPromoted = aOObject.getData(attrHasPromoted);
			// The promoted flag is read as text, so only "true" in any letter case counts as
			// promoted; any other value, including an empty one, lets the check go on.
			if (Boolean.parseBoolean(hasPromoted)) {
				Message message = new Message(
						"E0056", Message.MessageType.ERROR);
				message.setParameter(0, new Message(
						"emxSourcingAccelerator.Module.AssortmentOrder")
						.toString());
				String messageStr = message.toString();
				if (messages == null || !messages.contains(messageStr))
					messages.add(messageStr);
			} else {
				// Follows the assortment order relationship to the allocation id; the released
				// allocation built from it is used to list all sibling lines.
				String relationSpgId = new ExpressionBuilder()
						.from(
								AOConsts.REL_ASSORTMENT_ORDER)
						.to().id().toString();
				String relAllocationId = aOObject
						.getData(relationSpgId);
				ReleasedAssortmentAllocation rAA = new ReleasedAssortmentAllocation(
						relAllocationId);
				List attrs = new ArrayList();
				List relAttr = new ArrayList();
				attrs.add("id");
				attrs.add(attrReqQty);
				attrs.add("current");
				relAttr.add("id[connection]");
				
				// Where clause keeping lines in Preliminary, Released, In Process or Pending
				// Cancel; the first condition is joined with NONE and the rest with OR, so lines
				// in any other state, such as Cancelled, are never returned.
				FilterCondition finalWhereFilter = new FilterCondition();
				FilterCondition statePreliminaryFilter = new FilterCondition("current",
						ConditionOperator.EQUAL,
						AOStates.PRELIMINARY.getState());
				FilterCondition stateReleasedFilter = new FilterCondition("current",
						ConditionOperator.EQUAL,
						AOStates.RELEASED.getState());
				finalWhereFilter.addCondition(LogicalOperator.NONE, statePreliminaryFilter);
				finalWhereFilter.addCondition(LogicalOperator.OR, stateReleasedFilter);
				FilterCondition stateInProcessFilter = new FilterCondition("current",
						ConditionOperator.EQUAL,
						AOStates.IN_PROCESS.getState());
				finalWhereFilter.addCondition(LogicalOperator.OR, stateInProcessFilter);
				FilterCondition statePendingCancelFilter = new FilterCondition(
						"current",
						ConditionOperator.EQUAL,
						AOStates.PENDING_CANCEL.getState());
				finalWhereFilter.addCondition(LogicalOperator.OR,
						statePendingCancelFilter);
				
				boolean releasedExist = false;
				ArrayList activeLines = new ArrayList();
				// Each returned map carries the id, allocated quantity and current state selected
				// above; the relationship select asks for the connection id.
				List relateAOs = rAA
						.getAssortmentOrder(
								attrs, relAttr,finalWhereFilter.toString());
				int totalReleasedQty = 0;
				for (Iterator iterator = relateAOs.iterator(); iterator
						.hasNext();) {
					Map queryObject = (Map) iterator
							.next();
					String objectID = (String) queryObject
							.get("id");
					String currentState = (String) queryObject
							.get("current");
					// Released lines are not counted as active; they only add to the released
					// total below.
					if (currentState.equals(AOStates.PRELIMINARY.getState())
							|| currentState.equals(AOStates.IN_PROCESS
									.getState())
							|| currentState.equals(AOStates.PENDING_CANCEL
									.getState())) {
						activeLines.add(objectID);
					}
					if (currentState.equals(AOStates.RELEASED.getState())) {
						// The quantity text is parsed as an int, so a non-numeric value throws
						// NumberFormatException and stops the check.
						totalReleasedQty = totalReleasedQty
								+ Integer.parseInt((String) queryObject
										.get(attrReqQty));
						releasedExist = true;
					}
				}
				// Example: siblings in Preliminary, In Process and Released give two active lines,
				// so the line passes without any quantity check. With one Preliminary line and
				// Released lines of 40 and 60, the released total is 100 and the allocation
				// quantity decides.
				if (activeLines != null && activeLines.size() > 1) {
					valid.add(objectId);
				} else if (releasedExist) {
					String allocationReqQty = rAA
							.getAttributeValue(AAConsts.ATTR_ALLOCATION_QTY);
					// The allocation quantity is compared as text with the decimal form of the
					// sum: an allocation quantity of "100" against released lines of 40 and 60
					// passes, while "120" gives error E0075.
					if (!allocationReqQty
							.equals(String.valueOf(totalReleasedQty))) {
						Message message = new Message(
								"E0075", Message.MessageType.ERROR);
						message.setParameter(0, new Message(AO_MSG)
								.toString());
						message.setParameter(1, new Message(AA_MSG)
								.toString());
						message.setParameter(2, new Message(
								"emxSourcingAccelerator.Field.AllocQty")
								.toString());
						message.setParameter(3, new Message(
								"emxSourcingAccelerator.Field.ReqQty")
								.toString());
						String messageStr = message.toString();
						if (messages == null || !messages.contains(messageStr))
							messages.add(messageStr);
					} else {
						valid.add(objectId);
					}
				} else {
					// Reached with at most one active line and no Released line; this message is
					// added without the duplicate check.
					messages
							.add(new Message(
									"emxSourcingAccelerator.ErrorMessage.AtLeastOneAssortmentOrderingLine")
									.toString());
				}
			}
		} else {
			Message message = new Message(
					"E0057", Message.MessageType.ERROR);
			Message level = new Message(
					CUSTOMER_CHOICE);
			Message action = new Message(
					"emxSourcingAccelerator.ErrorMessage.Action.DeleteOrderingLine");
			message.setParameter(0, level.toString());
			message.setParameter(1, action.toString());
			String messageStr = message.toString();
			if (messages == null || !messages.contains(messageStr))
				messages.add(messageStr);
		}
		returnMap.put("valid", valid);
		returnMap.put("message", messages);
		return returnMap;
	}

	/**
	 * Same map contract as the delete check. A null or empty id leaves "valid" empty and adds no
	 * message. The line fails only when it is the last active child of its split group and
	 * cancelling it would leave the orders' total allocated quantity different from the allocation
	 * quantity.
	 */
	public Map cancelOrderingLineValidation(String objectId, Map<String, ArrayList<String>> returnMap) {

		ArrayList messages = (ArrayList) returnMap.get("message");
		ArrayList valid = new ArrayList();
		if (objectId != null && objectId.length() > 0) {
			SurrogateObject surrogateObject = new SurrogateObject(objectId);
			List selects = new ArrayList();
			String attrReqQty = new ExpressionBuilder()
				.attribute(AOConsts.ATTR_ALLOCATED_QTY)
				.toString();
			String relAllocationOrderId = new ExpressionBuilder()
				.from(AOConsts.REL_ASSORTMENT_ORDER)
				.to().id().toString();
			// Selects the id on the from side of the split-lines relationship; it is used below as
			// the id of the line's AssortmentOrderGroup.
			String selectQty = new ExpressionBuilder().to(
				AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES).from().id().toString();
			selects.add("current");
			selects.add(attrReqQty);
			selects.add(relAllocationOrderId);
			selects.add(selectQty);
			// One read returns state, allocated quantity, allocation id and group id, before the
			// type check is made.
			Map qtyObject = surrogateObject
					.getData(selects);
			String orderAllocationId = (String) qtyObject
					.get(relAllocationOrderId);
			String aLlGroupId = (String) qtyObject.get(selectQty);
			int totalReleasedQty = 0;
			// Only a Released line contributes its own quantity; for any other state the amount
			// taken off the total stays 0.
			if (((String) qtyObject.get("current")).equals(AOStates.RELEASED
					.getState())) {
				totalReleasedQty = Integer.parseInt((String) qtyObject
						.get(attrReqQty));
			}
			if (!surrogateObject
					.isKindOf(AOConsts.TYPE_ASSORTMENT_ORDER)) {
				Message message = new Message("E0057", 
								Message.MessageType.ERROR);
				Message level = new Message(CUSTOMER_CHOICE);			
				Message action = new Message(
						"emxSourcingAccelerator.ErrorMessage.Action.CancelOrderingLine");
				
				message.setParameter(0, level.toString());
				message.setParameter(1, action.toString());
				String messageStr = message.toString();
				if (messages == null || !messages.contains(messageStr))
					messages.add(messageStr);
			} else {
				ReleasedAssortmentAllocation rAA = new ReleasedAssortmentAllocation(
						orderAllocationId);
				List getAllocationAttr = new ArrayList();
				// Selects the current state of the object on the from side of the released
				// allocation relationship; that state is compared with Cancelled below.
				String allocationTotalQtyAttr = new ExpressionBuilder().to(
								AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().current()
								.toString();
				String attrAllocationQty = new ExpressionBuilder()
						.attribute(AAConsts.ATTR_ALLOCATION_QTY)
						.toString();
				getAllocationAttr.add(attrAllocationQty);
				getAllocationAttr.add(allocationTotalQtyAttr);
				Map aaAttrMap = rAA.getData(getAllocationAttr);
				String allocationQty = (String) aaAttrMap
						.get(attrAllocationQty);
				String allocationState = (String) aaAttrMap
						.get(allocationTotalQtyAttr);
				// Total allocated quantity of all orders under the allocation minus this line's
				// released quantity, that is, what would remain after cancelling. Example: a total
				// of 100 and a released line of 30 give 70.
				int aOTotalQty = rAA.getAOTotalAllocatedQty()
						- totalReleasedQty;
				int totalActiveChild = new AssortmentOrderGroup(
						aLlGroupId)
						.getTotalActiveChild();
				// Error E0054 only when the allocation is not Cancelled, this is the group's
				// single active child and the remaining total differs from the allocation
				// quantity; with 70 left against an allocation quantity of "100" the check fails.
				if ((!allocationState
						.equals(AAStates.CANCELLED.getState()))
						&& totalActiveChild == 1
						&& (!allocationQty.equals(String
								.valueOf(aOTotalQty)))) {
					Message message = new Message(
							"E0054", Message.MessageType.ERROR);
					message.setParameter(0, new Message(AO_MSG)
							.toString());
					message.setParameter(1, new Message(AA_MSG)
							.toString());
					message.setParameter(2, new Message(
							"emxSourcingAccelerator.Field.AllocQty")
							.toString());
					message.setParameter(3, new Message(AO_MSG).toString());
					message.setParameter(4, new Message(
							"emxSourcingAccelerator.Field.ReqQty")
							.toString());
					String messageStr = message.toString();
					if (messages == null || !messages.contains(messageStr))
						messages.add(messageStr);
				} else {
					// A line that is already Cancelled gets no message but is also not added to
					// "valid".
					if (!((String) qtyObject.get("current"))
							.equals(AOStates.CANCELLED.getState()))
						valid.add(objectId);
				}
			}
		}
		returnMap.put("valid", valid);
		returnMap.put("message", messages);
		return returnMap;
	}

	/**
	 * Every line must have the current assortment order type (E0057 otherwise), be Cancelled or
	 * Pending Cancel (E0074 otherwise), and belong to an allocation that is not Cancelled (E0079
	 * otherwise). The first failure ends the loop and is returned; null means all lines may be
	 * reinstated.
	 */
	public String reinstateOrderingLineValidation(List<String> assortmentIds) {
		ExpressionBuilder builder = new ExpressionBuilder();
		// Walks from the line through the assortment order relationship and the released
		// allocation relationship to the current state of the allocation.
		String attrRelAllocationState = builder
				.from(AOConsts.REL_ASSORTMENT_ORDER)
				.to()
				.to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION)
				.from().current().toString();
        // All ids are read in one batch; each result map holds id, type, state and the allocation
        // state.
        ObjectInfoRetriever retriver = new ObjectInfoRetriever(assortmentIds.toArray(new String[]{}));
        List<String> attr = new ArrayList<String>();
        attr.add("id");
        attr.add("type");
        attr.add("current");
        attr.add(attrRelAllocationState);
		List result = retriver.getData(attr.toArray(new String[]{}));
        for (Iterator aoIter = result.iterator();aoIter.hasNext();) {
            String errorMessKey = null;
			Map aO = (Map) aoIter.next();
			List<String> keys = new ArrayList<String>();
			keys.add("emxSourcingAccelerator.ErrorMessage.E0057");
			keys.add("emxSourcingAccelerator.ErrorMessage.Level.CustomerChoice");
			keys.add("emxSourcingAccelerator.ErrorMessage.Action.ReinstateLine");
			// True when the type differs from the current assortment order type, ignoring case;
			// that case produces the error.
			Object isOrderingLine = Boolean.valueOf(!((String) aO.get("type")).equalsIgnoreCase(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER));
			if (((Boolean) isOrderingLine).booleanValue()) {
				// The first key is the message, and each later key becomes a Message parameter in
				// order: the level as parameter 0 and the action as parameter 1.
				Message message = new Message(keys.get(0));
				for (int i = 1; i < keys.size(); i++) {
					message.setParameter((i - 1), new Message(keys.get(i)));
				}
				 errorMessKey = message.toString();
			}
			if (errorMessKey != null && errorMessKey.length() > 0) {
				return errorMessKey;
			}

			String statusLine = (String) aO.get("current");
			if (!statusLine.equals(AOStates.CANCELLED.getState())
					&& !statusLine.equals(AOStates.PENDING_CANCEL.getState())) {
				Message message = new Message(
						"E0074", Message.MessageType.ERROR);
				message.setParameter(0, new Message(AO_MSG).toString());
				return message.toString();
			} else {
				if (((String) aO.get(attrRelAllocationState))
						.equals(AAStates.CANCELLED.getState())) {
					Message message = new Message(
							"E0079", Message.MessageType.ERROR);
					message.setParameter(0, new Message(AO_MSG).toString());
					message.setParameter(1, new Message(
						"emxSourcingAccelerator.Module.Allocation")
						.toString());
					return message.toString();
				}
			}
		}
		return null;
	}

	/**
	 * Null or empty input returns null. The first object's supplier factory id becomes the
	 * reference, and every object must have the current order type, must not be Cancelled or
	 * Pending Cancel, and must share that id; the first object that breaks a rule gets its error
	 * returned.
	 */
	public String changeSupplierFactoryValidation(List<String> objectIds) {

		String objects[];

		if (objectIds == null || objectIds.size() <= 0)

			return null;

		ExpressionBuilder expression = new ExpressionBuilder();

		String exrpSupplierFactory = expression
				.from(
						AOConsts.REL_ASSORTMENT_ORDER)
				.to().from(
						AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE)
				.to().id().toString();

		// State, the supplier factory id reached through the order's allocation, and type are read
		// for each object.
		String relSelectables[] = { "current",
				exrpSupplierFactory, "type" };

		objects = new String[objectIds.size()];

		objects = objectIds.toArray(objects);

		RetrieveSuperData maps = new RetrieveSuperData(objects, relSelectables);

		// Results are read by position, so the list is expected to match the order and length of
		// the objects array.
		List li = maps.execute();

		String poaSupplierFactoryRef = null;

		for (int count = 0; count < objects.length; count++) {
			Map map = (Map) li.get(count);

			// The reference is taken before the first object's own checks, so the first object is
			// compared with itself. If its factory id is null, every active line, the first one
			// included, fails with E0088.
			if (count == 0) {
				poaSupplierFactoryRef = (String) map
						.get(exrpSupplierFactory);
			}

			List keys = new ArrayList();
			keys.add("emxSourcingAccelerator.ErrorMessage.E0057");
			keys.add("emxSourcingAccelerator.ErrorMessage.Level.CustomerChoice");
			keys.add("emxSourcingAccelerator.ErrorMessage.Action.changeSupplierFactory");
			String errorMessKey = null;
			Object isOrderingLine = Boolean.valueOf(!((String) map.get("type")).equalsIgnoreCase(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER));
			if (((Boolean) isOrderingLine).booleanValue()) {
				Message message = new Message((String) keys.get(0));

				for (int i = 1; i < keys.size(); i++) {
					message.setParameter((i - 1), new Message(
						(String) keys.get(i)));
				}

				errorMessKey = message.toString();
			}
			if (errorMessKey != null && errorMessKey.length() > 0) {
				return errorMessKey;
			}
			String statusLine = (String) map.get("current");
			if (!statusLine.equals(AOStates.CANCELLED.getState())
					&& !statusLine.equals(AOStates.PENDING_CANCEL
							.getState())) {
				String supplierFactoryName = (String) map
						.get(exrpSupplierFactory);

				// Example: factory ids F1, F1 pass and the loop ends with null; F1, F2 return
				// E0088 at the second object.
				if (poaSupplierFactoryRef != null
						&& poaSupplierFactoryRef.equals(supplierFactoryName)) {
					continue;
				}
				Message message = new Message("E0088", Message.MessageType.ERROR);
				Message supplierFactory = new Message("emxSourcingAccelerator.ErrorMessage.Field.SupplierFactory");
				Message POA = new Message("emxSourcingAccelerator.ErrorMessage.Field.POA");
				Message module = new Message("emxSourcingAccelerator.ErrorMessage.Module.Ordering");
				message.setParameter(0, supplierFactory.toString());
				message.setParameter(1, module.toString());
				message.setParameter(2, POA.toString());
				return message.toString();
			} else {
				// A Cancelled or Pending Cancel line returns E0066 at once, even when its factory
				// matches.
				Message message = new Message("E0066", Message.MessageType.ERROR);
				Message supplierFactory = new Message("emxSourcingAccelerator.ErrorMessage.Field.SupplierFactory");
				Message module = new Message("emxSourcingAccelerator.ErrorMessage.Module.Ordering");
				message.setParameter(0, supplierFactory.toString());
				message.setParameter(1, module.toString());
				return message.toString();
			}

		}

		return null;
	}

	/**
	 * Check if user are allow to split selected ordering line, these criteria included:
	 * Ordering line state is not Cancelled
	 * Ordering line is active state
	 * User have modify access of Assgnment Order Ordering line 
	 * 	 
	 * @param objectId
	 * @return
	 */
	public String splitLineValidation(String objectId) {

		SurrogateObject currentObject = new SurrogateObject(objectId);
		List keys = new ArrayList();
		keys.add("emxSourcingAccelerator.ErrorMessage.E0057");
		keys.add("emxSourcingAccelerator.ErrorMessage.Level.CustomerChoice");
		keys.add("emxSourcingAccelerator.ErrorMessage.Action.SplitLine");
		// NOT_EQUAL makes the type check fail when the line's type differs from the current
		// assortment order type, ignoring case.
		String errorMessKey = orderingLineValidation(objectId,
				"type",
				AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER,
				ConditionOperator.NOT_EQUAL.toString(), keys);
		if (errorMessKey != null && errorMessKey.length() > 0) {
			return errorMessKey;
		}
		String statusLine = currentObject
				.getData("current");
		if (!statusLine.equals(AOStates.CANCELLED.getState())
				&& !statusLine.equals(AOStates.PENDING_CANCEL.getState())) {
			// Only In Process and Preliminary are passed as the states to check, together with the
			// modify-access select for the current state.
			ArrayList<String> activeLines = new ArrayList<String>();
			activeLines.add(AOStates.IN_PROCESS.getState());
			activeLines.add(AOStates.PRELIMINARY.getState());
			String allocationIdKey = "current.access[modify]";
			String statusKey = "current";
			String msgRef = "emxSourcingAccelerator.ErrorMessage.Security.SplitLine";
			Map mapValidateSecurity = validatedSecurityAccessOnStatesResult(
					msgRef, allocationIdKey, statusKey, activeLines, objectId);
			// The text stored under KEY_MESSAGE is returned as it is, so a map without that entry
			// yields null.
			String errorMess = (String) mapValidateSecurity
					.get(AOConstants.KEY_MESSAGE);
			return errorMess;
		} else {
			// Cancelled and Pending Cancel lines cannot be split and get E0058 with the status and
			// split-line texts as parameters.
			Message message = new Message(
					"E0058", Message.MessageType.ERROR);
			Message assortmentMsg = new Message(
					"emxSourcingAccelerator.Assortment.status");
			Message split = new Message(
					"emxSourcingAccelerator.AssortmentOrder.SplitLine");
			message.setParameter(0, assortmentMsg.toString());
			message.setParameter(1, split.toString());
			return message.toString();
		}
	}

	/**
	 * Batch form of orderingLineValidation: one read for all ids, and the first object whose value
	 * matches the rule gets the message built from keys. A typeOfCompare other than the EQUAL or
	 * NOT_EQUAL text never flags anything, so null is returned.
	 */
	public String orderingLinesValidation(List<String> objectIds,
			String attrName, String valueOfattr, String typeOfCompare,
			List<String> keys) {
    
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds.toArray(new String[]{}));
        
        String[] attributeNames = new String[]{attrName};
        List result = retriever.getData(attributeNames);
        
        for (Iterator iter = result.iterator(); iter.hasNext();) {
			Map objectInfo = (Map) iter.next();
			String errorMessKey = null;
            Object attrValue = (String) objectInfo.get(attrName);
            Boolean isRelatedAssortment = false;
			if (typeOfCompare.equals(ConditionOperator.NOT_EQUAL.toString())) {
				// A NOT_EQUAL rule flags values that differ from valueOfattr ignoring case; with a
				// value of "X", an object holding "x" passes.
				isRelatedAssortment = !((String) attrValue).equalsIgnoreCase(valueOfattr);
			} else if (typeOfCompare.equals(ConditionOperator.EQUAL.toString())) {
				isRelatedAssortment = ((String) attrValue).equalsIgnoreCase(valueOfattr);
			}
			if (isRelatedAssortment.booleanValue()) {
				Message message = new Message(keys.get(0));
				for (int i = 1; i < keys.size(); i++) {
					message.setParameter((i - 1), new Message(keys.get(i)));
				}
				errorMessKey = message.toString();
			}
			if (errorMessKey != null && errorMessKey.length() > 0) {
				return errorMessKey;
			}
		}

		return null;
	}

	/**
	 * Reads one attribute of a single object and builds the message from keys when the value
	 * matches the rule. Example: EQUAL against "A" flags an object holding "a". Any other operator
	 * text returns null.
	 */
	public String orderingLineValidation(String objectId, String attrName,
			String valueOfattr, String typeOfCompare, List<String> keys) {

		SurrogateObject currentObject = new SurrogateObject(objectId);
		String attrValue = currentObject.getData(attrName);
		boolean isRelatedAssortment = false;
		if (typeOfCompare.equals(ConditionOperator.NOT_EQUAL.toString())) {
			isRelatedAssortment = !attrValue.equalsIgnoreCase(valueOfattr);
		} else if (typeOfCompare.equals(ConditionOperator.EQUAL.toString())) {
			isRelatedAssortment = attrValue.equalsIgnoreCase(valueOfattr);
		}

		if (isRelatedAssortment) {
			Message message = new Message(keys.get(0));

			for (int i = 1; i < keys.size(); i++) {
				message.setParameter((i - 1), new Message(keys
						.get(i)));
			}

			return message.toString();
		}
		return null;
	}
	/**
	 * Delegates to QtyBySize built for this order's id.
	 */
	public int getSubTotalQtyBySize() {
		QtyBySize qtyBySize = new QtyBySize(getObjectId());
		return qtyBySize.getTotalQtyBySize();
	}
	/**
	 * For each of five relationship kinds not listed in relIgnores, reads the object currentAO is
	 * connected to. If there is one, all of this order's connections of that kind are removed and
	 * this order is connected to the same object. Kinds where currentAO has no connection are left
	 * untouched on this order.
	 */
	public void bringConnectionFromOriginalAO(AssortmentOrder currentAO,
			String... relIgnores) {
		ArrayList rels = new ArrayList();
		rels.add(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT);
		rels.add(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST);
		rels.add(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST);
		rels.add(AOConsts.REL_FG_FACILITY);
		rels.add(AOConsts.REL_FG_SUPPLIER);
		// Removal goes by string equality, so an ignore name that is not in the list changes
		// nothing.
		for (String ignore : relIgnores) {
			rels.remove(ignore);
		}
		List selects = new ArrayList();
		int relSize = rels.size();

		for (int i = 0; i < relSize; i++) {
			ExpressionBuilder builder = new ExpressionBuilder();
			String relExp = builder.from((String) rels.get(i)).to()
					.id().toString();
			selects.add(relExp);
		}

		// A single read fetches the connected id for every remaining kind; the second loop
		// rebuilds the same select strings to look up the values.
		Map attrMap = currentAO.getData(selects);
		
		for (String relShipType : (ArrayList<String>) rels) {
			ExpressionBuilder builder = new ExpressionBuilder();
			String relExp = builder.from(relShipType).to().id()
					.toString();
			String objectId = (String) attrMap.get(relExp);
			if (objectId != null && objectId.length() > 0) {
				SurrogateObject object = new SurrogateObject(objectId);
				List relSelects = new ArrayList();
				relSelects.add("id[connection]");
				// The lookup runs on this order, not on currentAO, to collect the connection ids
				// it already has of this kind.
				List objectsList = getRelatedObjects(relShipType, "*", true,
						true, 1, relSelects, null, "", "", "", "", null);
				int len = (objectsList != null) ? objectsList.size() : 0;
				if (len > 0) {
					int i = 0;
					String[] connectIdsList = new String[len];
					for (Iterator iterator = objectsList.iterator(); iterator
							.hasNext();) {
						Map objects = (Map) iterator.next();
						connectIdsList[i++] = (String) objects
								.get("id[connection]");
					}
					// Old connections are removed before the new one is made, leaving one
					// connection of this kind.
					SurrogateRelationship.disconnect(connectIdsList);
				}
				connectTo(relShipType, object);
			}
		}
	}

	/**
	 * bring all quantityBySize from current AO to new AO.
	 * 
	 * @param currentAO
	 * @param bringQty if true, the quantities are copied from current AO,
	 * 				otherwise they are set to 0
	 * 
	 */
	public void bringSizeDataFromOriginalAO(SurrogateObject currentAO,
			boolean bringQty) {
		// Each size object related to currentAO gets a new connection to this order; this order's
		// existing size connections are not removed first.
		List getAttr = new ArrayList();
		getAttr.add("id");
		ExpressionBuilder builder = new ExpressionBuilder();
		String attriQtyBySize = builder
				.attribute(AOConstants.ATTR_QTY_BY_SIZE)
				.toString();
		List relAttr = new ArrayList();
		relAttr.add(attriQtyBySize);
		List objectsList = currentAO.getRelatedObjects(
				AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, "*", true, true, 1,
				getAttr, relAttr, "", "", "", "", null);
		for (Iterator iterator = objectsList.iterator(); iterator.hasNext();) {
			Map objects = (Map) iterator.next();
			String idStr = (String) objects
					.get("id");
			if (idStr != null && idStr.length() > 0) {
				SurrogateObject object = new SurrogateObject(idStr);
				SurrogateRelationship rel = connectTo(
						AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, object);
				String qty = "0";
				if (bringQty) {
					qty = (String) objects.get(attriQtyBySize);
				}
				// The quantity is written on the newly made relationship: the value copied from
				// currentAO's relationship, or "0" when bringQty is false.
				rel.setAttributeValue(AOConstants.ATTR_QTY_BY_SIZE, qty);
			}
		}
	}
	
	/**
	 * When the allocation's measurement chart id equals bringMeaChartId, or both are null, nothing
	 * changes. Otherwise all of this order's size connections are removed and this order is
	 * connected to every size object of the allocation, with no quantities set on the new
	 * relationships. Example: chart ids C1 and C1 leave the data as it is; C1 and C2 rebuild it.
	 */
	public void bringSizeDataFromReleasedAA(AssortmentAllocation aa, String bringMeaChartId) {
		List getAttr = new ArrayList();
		getAttr.add("id");
		boolean connectNew = false;
		String attriQtyBySize = new ExpressionBuilder()
				.attribute(AAConstants.ATTR_QTY_BY_SIZE).toString();
		List relAttr = new ArrayList();
		relAttr.add(attriQtyBySize);
		relAttr.add("id[connection]");

		String aassMeaChartId = aa
				.getData(new ExpressionBuilder()
						.from(AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART)
						.to().id().toString());
		if (aassMeaChartId != null && aassMeaChartId.length() > 0
				&& aassMeaChartId.equals(bringMeaChartId)) {
			connectNew = false;
		} else if (aassMeaChartId == null && bringMeaChartId == null) {
			connectNew = false;
		} else {
			connectNew = true;
		}

		// Lists this order's current size connections with their connection ids; they are removed
		// only when connectNew is set.
		List childQuantityBySize = getAssortmentQuantityBySize(getAttr, relAttr);
		List parentQuantityBySize = aa
				.getAssortmentQuantityBySize(getAttr, relAttr);

		if (connectNew && childQuantityBySize != null
				&& childQuantityBySize.size() > 0) {
			for (Iterator iterator = childQuantityBySize.iterator(); iterator
					.hasNext();) {
				Map quantityBySize = (Map) iterator.next();
				String relId = (String) quantityBySize.get("id[connection]");
				if (relId != null && relId.length() > 0) {
					SurrogateRelationship.disconnect(new String[]{relId});
				}
			}
		}

		// When connectNew is false this loop only walks the list and makes no changes.
		for (Iterator iterator = parentQuantityBySize.iterator(); iterator
				.hasNext();) {
			Map objects = (Map) iterator.next();
			String idStr = (String) objects
					.get("id");
			if (connectNew) {
				if (idStr != null && idStr.length() > 0) {
					SurrogateObject object = new SurrogateObject(idStr);
					connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
							object);
				}
			}
		}
	}
	
	/**
	 * Delegates unchanged to the inherited lookup; bringSizeDataFromReleasedAA uses it to list
	 * this order's size connections.
	 */
	@Override
	public List<Map> getAssortmentQuantityBySize(List<String> getAttr,
			List<String> selectedAttr) {
		return super.getAssortmentQuantityBySize(getAttr,
				selectedAttr);
		
	}
	
	/**
	 * Runs cancelOrderingLineValidation through SuperData, an AbstractSuperUserOperation whose
	 * doAction makes the check; the result of execute is cast back to the returned map.
	 */
	public Map validateCancelOrderingLine(String objectId, Map<String, ArrayList<String>> returnMap) {
		return (Map) ((ImpersonateRunner) new SuperData(objectId, returnMap)).execute();
	}

	/**
	 * Inner, non-static class, so doAction reaches the enclosing order through
	 * AssortmentOrder.this; the fields only carry the arguments until execute runs.
	 */
	class SuperData extends AbstractSuperUserOperation {
		public String objectId = null;
		public Map<String, ArrayList<String>> returnMap = null;

		public SuperData(String objectId, Map<String, ArrayList<String>> returnMap) {
			this.objectId = objectId;
			this.returnMap = returnMap;
		}

		public Object doAction() {
			return AssortmentOrder.this.cancelOrderingLineValidation(this.objectId, this.returnMap);
		}

	}
	
	/**
	 * Returns one level of related BMC detail objects of the BMC detail type, filtered by the
	 * whereCln clause, with getAttr and relAttr as object and relationship selects.
	 */
	public List<Map> getAssortmentBMCDetail(List<String> getAttr, List<String> relAttr, String whereCln) {
		return getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, getAttr, relAttr, whereCln, "", "","", null);
	}

	
	/**
	 * Determines if an order is a variant.
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public boolean isVariantOrder(Context context) throws Exception {
		// Walks from the order to its allocation, then through the released allocation
		// relationship to its from side, and asks for the variant assortment relationship there. A
		// null result gives false, because equalsIgnoreCase returns false for null.
		String selectVariantFlag = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConstants.REL_VARIANT_ASSORTMENT).toString();
		return "True".equalsIgnoreCase(new DomainObject(getObjectId()).getInfo(context, selectVariantFlag));
	}
	

	/**
	 * This method will return the object id of the associated variant assortment
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getVariantId(Context context) throws Exception {
		// Same path as isVariantOrder, going on to the to side of the variant assortment
		// relationship to select its id.
		String selectVariantId = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConstants.REL_VARIANT_ASSORTMENT).to().id().toString();
		return new DomainObject(getObjectId()).getInfo(context, selectVariantId);
	}
	
	/**
	 * This method will retrun the name of the associated variant Assortment
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getVariantName(Context context) throws Exception {
		// Same path as getVariantId, selecting the name instead of the id.
		String selectVariantName = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().to(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION).from().from(AAConstants.REL_VARIANT_ASSORTMENT).to().name().toString();
		return new DomainObject(getObjectId()).getInfo(context, selectVariantName);
	}
}
