/*
 * Checks whether a demand line's next commit falls within its issuing period, and supplies an
 * error message when it does not. validate() reads the line's due dates, next commit type, type
 * and state in one query and passes surplus lines. For assortment lines it picks the Greige or
 * Color/Finish due date and asks the line itself whether that date is inside the issue period. On
 * failure it stores two message keys in errorMsgParams, which createMessage() later turns into the
 * parameters of error E0160, so createMessage() relies on an earlier validate() on the same
 * instance.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The <code>CheckDemandLineIssuingPeriod</code> class represents the check logic
 * used to keep track of the issuing period of demand lines
 * 
 */
public class CheckDemandLineIssuingPeriod implements Rule, MessageProvider
{

	/**
	 * Stays null until createMessage() runs after a failing validate().
	 */
	private Message resultMsg = null;
	/**
	 * The object which will be checked.
	 */
	private Checkee target;
	/**
	 * To get select data
	 */
	List<String> selectList  = null;

	/**
	 * Keys under which the expression selects are stored in the data map.
	 */
	private static final String SELECT_GREIGE_COMMIT_DUE_DATE_EXPR = "GreigeCommitDueDate";
	private static final String SELECT_COLOR_COMMIT_DUE_DATE_EXPR = "ColorFinishCommitDueDate";
	private static final String SELECT_NEXT_COMMIT_TYPE_EXPR = "NextCommitType";

	/**
	 * Position of the submit command text among the message parameters, after the commit type (0)
	 * and the transition (1).
	 */
	private static final int PARAMETER_INDEX_TWO = 2;
	
	
	/**
	 * Holds the commit type text, then the transition text. It is only assigned when validate()
	 * fails and is not cleared by later calls.
	 */
	private List<String> errorMsgParams;
	
	/**
	 * The expressions are rebuilt on each call, but only the first call builds the cached select
	 * list from them. The retrieved map is keyed by the expression strings, so the three values
	 * are copied under the short keys that validate() reads.
	 */
	private Map<String, String> getData() {

		String GREIGE_DATE = new ExpressionBuilder().attribute(BMMConsts.ATTR_GREIGE_COMMIT_DUE_DATE).toString();
		String COLOR_DATE = new ExpressionBuilder().attribute(BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE).toString();
		String NEXT_COMMIT_TYPE = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE).toString();

		BMCDemandLine target = (BMCDemandLine)this.target;
		// build the select list only once
		if(this.selectList == null) {
			this.selectList = new ArrayList<String>();
			selectList.add(GREIGE_DATE);
			selectList.add(COLOR_DATE);
			selectList.add(NEXT_COMMIT_TYPE);
			selectList.add("type");
			selectList.add("current");
		}
		// select data
		Map retValue = target.getData(selectList);

		// convert expression select to key to simplify in-memory search
		retValue.put(SELECT_GREIGE_COMMIT_DUE_DATE_EXPR, retValue.get(GREIGE_DATE));
		retValue.put(SELECT_COLOR_COMMIT_DUE_DATE_EXPR, retValue.get(COLOR_DATE));
		retValue.put(SELECT_NEXT_COMMIT_TYPE_EXPR, retValue.get(NEXT_COMMIT_TYPE));

		return (Map<String, String>) retValue;
	}
	
	private boolean isDueDateWithinIssuePeriod(String dueDate, String commitType)
	{
		BMCDemandLine target = (BMCDemandLine)this.target;
		return target.isDueDateWithinIssuePeriod(dueDate, commitType);
	}

	public boolean validate(Checkee target) {
		boolean result = false;
		this.target = target;
		Map data = getData();
		String lineType = (String)data.get("type");
		// Surplus lines always pass. Any type other than surplus line or assortment line leaves
		// result false without setting error parameters.
		if (lineType.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)) {
			result = true;
		}else if(lineType.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE))
		{
			String nextCommitType = (String)data.get(SELECT_NEXT_COMMIT_TYPE_EXPR);
			String dueDate = "";
			String commitTypeText = "";
			String transitionText = "";
			// Example: a next commit type of "Greige" with a non-empty greige due date returns the
			// line's own issue-period answer. An empty due date leaves result false and still
			// records the greige message keys. A next commit type other than Greige or
			// Color/Finish passes.
			if("Greige".equals(nextCommitType)) {
				dueDate = (String)data.get(SELECT_GREIGE_COMMIT_DUE_DATE_EXPR);
				commitTypeText = "emxSourcingAccelerator.BMC.GreigeSubmitted";
				transitionText = "emxSourcingAccelerator.BMC.Greige";
			} else if("Color/Finish".equals(nextCommitType)) {
				dueDate = (String)data.get(SELECT_COLOR_COMMIT_DUE_DATE_EXPR);
				commitTypeText = "emxSourcingAccelerator.BMC.ColorSubmitted";
				transitionText = "emxSourcingAccelerator.BMC.ColorFinish";
			} else
			{
				result = true;
			}
			
			// Both null and empty due dates skip the period check.
			if(dueDate != null && dueDate.length() > 0)
			{
				result = this.isDueDateWithinIssuePeriod(dueDate,nextCommitType);
			}
			if(!result){
				this.errorMsgParams = new ArrayList<String>();
				errorMsgParams.add(commitTypeText);
				errorMsgParams.add(transitionText);
			}
			
		}
		return result;
	}

	/**
	 * Returns null when no failing validate() has stored parameters on this instance. Otherwise
	 * each stored key, plus the submit command key, is wrapped in a Message and its string form is
	 * set as parameter 0, 1 or 2.
	 */
	public Message createMessage(Result result, Checkee checkee) {
		if (errorMsgParams != null) {

			resultMsg = new Message("E0160", Message.MessageType.ERROR);
			Message commitTypeMsg = new Message(errorMsgParams.get(0));
			Message transitionMsg = new Message(errorMsgParams.get(1));
			Message cmdMSG = new Message("emxSourcingAccelerator.BMC.Command.Submit");
			
			resultMsg.setParameter(0, commitTypeMsg.toString());
			resultMsg.setParameter(1, transitionMsg.toString());
			resultMsg.setParameter(PARAMETER_INDEX_TWO, cmdMSG.toString());
		}
		return resultMsg;
	}
}
