/*
 * Validation rule that passes when the settled quantities on related settled-detail objects add up
 * to no more than the target's liability quantity. validate stores the target first, and
 * getSettledDetails and getLiabilityQty both read that field, so they depend on this order.
 * createMessage builds a fixed error message with two parameters, the settled and liability
 * quantity labels.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckSettledDetailsBalance implements Rule, MessageProvider {

	/**
	 * Set by validate and read by the private helpers; it is cast to SurrogateObject when used.
	 */
	private Checkee target;

	private BigDecimal getLiabilityQty() {
		String liabilityQty = ((SurrogateObject) this.target)
				.getAttributeValue(BMMConsts.ATTR_LIABILITY_QTY);
		// An empty or non-numeric attribute throws NumberFormatException, which validate turns
		// into a failed check.
		return new BigDecimal(liabilityQty);
	}

	private static final String SELECT_SETTLED_QTY = "SettledQty";

	private List<Map> getSettledDetails() {
		String settledQty = new ExpressionBuilder()
				.attribute(BMMConstants.ATTR_IS_ISSUED).toString();
		String selectStr= new ExpressionBuilder()
				.attribute(BMMConsts.ATTR_SETTLED_QTY).toString();
		
		// Only settled details whose is-issued attribute equals "False" are counted.
		String whereClause = new FilterCondition(settledQty,
				ConditionOperator.EQUAL, "False").toString();
		
		List selectables =new ArrayList();
		selectables.add(selectStr);
		// Reads settled-detail objects over the material-transaction relationship, selecting only
		// the settled quantity and applying the filter above.
		List listMap = ((SurrogateObject) this.target).getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION,
				BMMConsts.TYPE_BMC_SETTLED_DETAIL, false, true, 1,selectables, null,
				"", whereClause,"","", null);
		for(Iterator iter = listMap.iterator();iter.hasNext();){
			Map map= (Map)iter.next();
			// Copies each value under a fixed key so validate can read it without rebuilding the
			// select expression.
			map.put(SELECT_SETTLED_QTY, map.get(selectStr));
		}
		return listMap;
	}

	@Override
	public boolean validate(Checkee target) {
		this.target = target;

		List settledDetails = getSettledDetails();
		String settledQty = "";
		BigDecimal totalQty = BigDecimal.ZERO;
		try {
			for (int i = 0; i < settledDetails.size(); i++) {
				Map m = (Map) settledDetails.get(i);
				settledQty = ((String) m.get(SELECT_SETTLED_QTY));
				// Sums with MathHelper's math context; for example, details of 3 and 2.5 give 5.5.
				totalQty = totalQty.add(new BigDecimal(settledQty), MathHelper.getContext());
			}
			// Equal totals pass: a liability of 5.5 against 5.5 settled returns true, and against
			// 6 it returns false. With no settled details the total is zero, so any non-negative
			// liability passes.
			return getLiabilityQty().compareTo(totalQty) >= 0;
		} catch (NumberFormatException e) {
			// An unparsable settled or liability quantity fails the rule rather than throwing.
			return false;
		}
	}

	@Override
	public Message createMessage(Result result, Checkee target) {
		Message errorMsg = new Message("E0113", Message.MessageType.ERROR);
		errorMsg.setParameter(0,
				new Message("emxSourcingAccelerator.BMC.SettledQty").toString());
		errorMsg.setParameter(1,
				new Message("emxSourcingAccelerator.BMC.LiabilityQty").toString());

		return errorMsg;
	}

}
