/*
 * Checks the rows of an other-cost-items table, sent as request values named by column and row
 * index, and turns valid rows into CMT, shipping/import and miscellaneous cost entries on a SUC.
 * execute first calls init to learn whether the SUC is a set SUC, which changes the required
 * fields, the map keys and the JPO method names used later. Each row is validated and then sorted
 * into a list by handleInputValue. createCost calls the JPO methods only if every row passes, no
 * duplicate is found and, for a set SUC, the shipping-cost rule check comes back clean. The result
 * map holds "Action" as "Stop" with a message, or as "Continue".
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.ps.tasks.CheckAddShippingPortCostForSetSUCRule;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.JPO;

public class PostProcessAddOtherCostItems implements Task<HashMap<String, String>> {
	private static final String COLUMN_PRODUCT = ApparelSourcingDomainConstants.ATTR_PRODUCT;
	private static final String COLUMN_COST_ITEM = "CostItem";

	private static final String COLUMN_TYPE = "Type";
	private static final String COLUMN_COST = "Cost";
	private static final String COLUMN_COST_REMARKS = "CostRemarks";
	private ProgramMap programMap = null;
	private RequestMap requestMap = null;
	private String strSUCId;
	private Context context;
	private boolean isSetSUC = false;
	/**
	 * Filled by handleInputValue during execute and never cleared, so a second execute on the same
	 * instance would send the earlier rows again.
	 */
	private List<Map<String, String>> lstCMTCost = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> lstShipCost = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> lstMisCost = new ArrayList<Map<String, String>>();
	/**
	 * Set by createCost when an invocation throws; when several throw, the last failure wins.
	 */
	private String strCreateError = null;
	/**
	 * Used with String.matches, so the whole value must fit: "12", "12.5" and ".5" pass, while
	 * "12.", "-1" and "1,000" fail. An empty string would also match, which is why execute checks
	 * isEmpty first.
	 */
	public static final String RE_VAILD = "\\d*(\\.\\d+)?$";

	public PostProcessAddOtherCostItems(ProgramMap programMap) {

		this.programMap = programMap;
		this.requestMap = programMap.getRequestMap();
		// The SUC id comes from the request object id and is used both for the set check and as
		// the target of every created cost.
		strSUCId = requestMap.getObjectId();

	}

	/**
	 * If the set check throws, the error is only logged and isSetSUC stays false, so the rows are
	 * handled as belonging to a plain SUC.
	 */
	private void init() {
		context = RunningState.getContext();
		try {
			SUCPackSet setSUC = new SUCPackSet(strSUCId);
			isSetSUC = setSUC.isSetSUC(context);
		} catch (Exception e) {
			LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
		}

	}

	@Override
	public HashMap<String, String> execute() {

		init();
		HashMap<String, String> res = new HashMap<String, String>();
		// The row count comes from the table data, while the cell values come from request
		// parameters keyed by column name plus row index.
		int nSize = programMap.getTableData().getObjectList().size();
		boolean blnIsDuplicated = false;
		Set<String> setUniqueCMTCostType = new HashSet<String>();
		for (int nX = 0; nX < nSize; nX++) {
			String strProductId = getColumnValue(COLUMN_PRODUCT, nX);
			String strCostItem = getColumnValue(COLUMN_COST_ITEM, nX);
			String strType = getColumnValue(COLUMN_TYPE, nX);
			String strCost = getColumnValue(COLUMN_COST, nX);
			String strCostRemaraks = getColumnValue(COLUMN_COST_REMARKS, nX);

			// A row with all five cells empty is taken as unused and skipped without any check.
			if (isEmpty(strProductId) && isEmpty(strCostItem) && isEmpty(strType) && isEmpty(strCost)
					&& isEmpty(strCostRemaraks)) {
				continue;
			}

			// Only a set SUC requires a product on every row; both kinds require a cost item and a
			// type. The first failing row stops the whole call before anything is created.
			if (isSetSUC) {
				if (isEmpty(strProductId) || isEmpty(strCostItem) || isEmpty(strType)) {
					Message mesErrorMsg = new Message("emxSourcingAccelerator.ErrorMessage.CostEnhansment.AddOtherCostItemsCostItem");
					res.put("Action", "Stop");
					res.put(StringConstants.MESSAGE_KEY, mesErrorMsg.toString());
					return res;
				}
			}else{
				if (isEmpty(strCostItem) || isEmpty(strType)) {
					Message mesErrorMsg = new Message("emxSourcingAccelerator.ErrorMessage.CostEnhansment.AddOtherCostItemsCostItem");
					res.put("Action", "Stop");
					res.put(StringConstants.MESSAGE_KEY, mesErrorMsg.toString());
					return res;
				}
			}

			// For example, "" fails isEmpty, "abc" fails the pattern, and "3.75" goes on.
			if (isEmpty(strCost) || !strCost.matches(RE_VAILD)) {
				Message mesErrorMsg = new Message("emxSourcingAccelerator.ErrorMessage.WrongShippingImportCost");
				res.put("Action", "Stop");
				res.put(StringConstants.MESSAGE_KEY, mesErrorMsg.toString());
				return res;
			}

			// The key is item, "~", type, then product with no separator, so "CMT Cost", "Labour"
			// and "P1" give "CMT Cost~LabourP1"; a null product adds nothing.
			String CMTType = strCostItem.concat("~").concat(strType).concat(strProductId == null ? "" : strProductId);
			if (setUniqueCMTCostType.contains(CMTType)) {
				blnIsDuplicated = true;
				// Breaking leaves later rows unchecked, and the rows already sorted into lists are
				// not created because execute stops at the duplicate check below.
				break;
			} else {
				setUniqueCMTCostType.add(CMTType);
			}
			handleInputValue(strCostItem, strProductId, strType, strCost, strCostRemaraks);

		}

		if (blnIsDuplicated) {
			// Parameter 0 of message E0193 is filled with the cost type label.
			Message mesErrorMsg = new Message("E0193", Message.MessageType.ERROR);
			mesErrorMsg.setParameter(0, new Message("emxSourcingAccelerator.Common.CostType"));
			res.put("Action", "Stop");
			res.put(StringConstants.MESSAGE_KEY, mesErrorMsg.toString());
			return res;
		}

		if (lstShipCost != null && lstShipCost.size() > 0) {
			// For a set SUC, shipping costs are checked by the rule before anything is created. An
			// exception here stops without creating anything.
			if (isSetSUC) {
				// These local maps shadow the fields and only carry the id and the shipping list
				// to the rule in JPO argument form.
				Map programMap = new HashMap();
				Map requestMap = new HashMap(2);
				requestMap.put("id", strSUCId);
				requestMap.put("shipppingImportCostList", lstShipCost);
				programMap.put("requestMap", requestMap);
				try {

					String[] args = JPO.packArgs(programMap);
					// begin and end bracket the rule run; a non-empty error message from the rule
					// stops the call before any cost is created.
					RunningState.begin(RunningState.getContext());
					CheckAddShippingPortCostForSetSUCRule checkAddShippingPortCostForSetSUCRule = new CheckAddShippingPortCostForSetSUCRule(
							args);
					checkAddShippingPortCostForSetSUCRule.execute();
					String strErrorMessage = checkAddShippingPortCostForSetSUCRule.getErrorMessage();
					RunningState.end();
					if (strErrorMessage != null && strErrorMessage.length() > 0) {
						res.put("Action", "Stop");
						res.put(StringConstants.MESSAGE_KEY, strErrorMessage);
						return res;
					}
				} catch (Exception e) {
					LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
					res.put("Action", "Stop");
					res.put(StringConstants.MESSAGE_KEY, e.toString());
					return res;
				}
			}

		}

		// Runs only after every row passed. The result is "Continue" whatever the invocations
		// below return, unless one of them throws.
		createCost(strSUCId, lstCMTCost, lstShipCost, lstMisCost);
		if (strCreateError != null) {
			res.put("Action", "Stop");
			res.put(StringConstants.MESSAGE_KEY, strCreateError);
			return res;
		}

		res.put("Action", "Continue");

		return res;

	}

	private void handleInputValue(String strCostItem, String strProductId, String strType, String strCost,
			String strCostRemaraks) {

		// Key names depend on isSetSUC so that each map matches the JPO method createCost picks
		// with the same flag; "Remarks" is shared by all three set-SUC kinds.
		String cmtTypeKey = isSetSUC ? SUCConstants.ATTR_CMT_COST_TYPE : "cmtType";
		String cmtCostKey = isSetSUC ? "Cost" : "cmtCost";
		String costByKey = isSetSUC ? ApparelSourcingDomainConstants.ATTR_QUANTITY : "cmtQty";
		String costRemarksKey = isSetSUC ? "Remarks" : "cmtRemarks";

		String shippingDescriptionKey = isSetSUC ? "Shipping Import Description" : "shippingImportDescription";
		String costKey = isSetSUC ? "ShippingImportCost" : "cost";
		String costUnitKey = isSetSUC ? "Shipping Import Cost By" : "shippingImportCostBy";
		String remarksKey = isSetSUC ? "Remarks" : "remarks";

		String otherCostItemKey = isSetSUC ? "Miscellaneous Cost Type" : "miscellaneousDescription";
		String otherCostKey = isSetSUC ? ApparelSourcingDomainConstants.ATTR_MISCELLANEOUS_COST
				: "miscellaneousCost";
		String otherCostByKey = isSetSUC ? "Miscellaneous Cost By" : "miscellaneousCostBy";
		String otherRemaraksKey = isSetSUC ? "Remarks" : "miscellaneousRemarks";

		String subProductIdKey = "sucSubProductId";

		// A cost item other than these three strings passes validation but adds no entry, so
		// nothing is created for it.
		if ("CMT Cost".equals(strCostItem)) {

			// cmtCost SUC
			Map<String, String> mpInputValue = new HashMap<String, String>();
			mpInputValue.put(subProductIdKey, strProductId);
			mpInputValue.put(cmtTypeKey, strType);
			mpInputValue.put(cmtCostKey, strCost);
			// CMT rows always carry a quantity of "1" and an empty description.
			mpInputValue.put(costByKey, "1");
			mpInputValue.put(costRemarksKey, strCostRemaraks);

			mpInputValue.put(ApparelDomainConstants.ATTRIBUTE_DESCRIPTION, "");
			lstCMTCost.add(mpInputValue);

		} else if ("Shipping/Import Cost".equals(strCostItem)) {

			Map<String, String> mpInputValue = new HashMap<String, String>();
			mpInputValue.put(subProductIdKey, strProductId);
			mpInputValue.put(shippingDescriptionKey, strType);
			mpInputValue.put(costKey, strCost);
			// Shipping and miscellaneous rows always use "$" as the cost-by value.
			mpInputValue.put(costUnitKey, "$");
			mpInputValue.put(remarksKey, strCostRemaraks);
			lstShipCost.add(mpInputValue);

		} else if (ApparelDomainConstants.ATTRIBUTE_MISCELLANEOUS_COST.equals(strCostItem)) {
			Map<String, String> mpInputValue = new HashMap<String, String>();
			mpInputValue.put(subProductIdKey, strProductId);
			mpInputValue.put(otherCostItemKey, strType);
			mpInputValue.put(otherCostKey, strCost);
			mpInputValue.put(otherCostByKey, "$");
			mpInputValue.put(otherRemaraksKey, strCostRemaraks);
			lstMisCost.add(mpInputValue);
		}

	}

	private boolean isEmpty(String strCostItem) {
		// True only for null and for the empty string; a value of blanks counts as content.
		return !(strCostItem != null && strCostItem.length() > 0);
	}

	protected String getColumnValue(String columnName, int nRow) {
		// For example, column "Cost" and row 3 read the request value "Cost3".
		return (String) requestMap.get(columnName + nRow);
	}

	private void createCost(String objId, List<Map<String, String>> listCMTCost, List<Map<String, String>> listShipCost,
			List<Map<String, String>> listMisCost) {

		// Each non-empty list is sent in its own invocation on the same JPO, with the method
		// chosen by isSetSUC, and the three invocations run independently.
		String jpoName = "zymSUC";
		String methodCMTName = isSetSUC ? "postProcessAddPackSetCMTCost" : "addCMTCostItem";
		String methodShipName = isSetSUC ? "addSUCPackSetShippingImportCostItem" : "addSUCShippingImportCostItem";
		String methodMisName = isSetSUC ? "postProcessAddMiscCost" : "addMiscellaneousCostItem";

		// The Boolean result is not checked; only an exception counts as a failure.
		if (listCMTCost != null && listCMTCost.size() > 0) {
			Map programMap = new HashMap();
			Map requestMap = new HashMap(2);
			requestMap.put("objectId", objId);
			requestMap.put("CMTCostList", listCMTCost);
			programMap.put("requestMap", requestMap);
			try {

				String[] args = JPO.packArgs(programMap);

				Object result = JPO.invoke(RunningState.getContext(), jpoName, null, methodCMTName, args,
						Boolean.class);
			} catch (Exception e) {
				// A failure is logged and recorded, but the remaining lists are still sent, so
				// some costs may already exist when execute reports Stop.
				LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
				strCreateError = e.toString();
			}
		}

		if (listShipCost != null && listShipCost.size() > 0) {
			Map programMap = new HashMap();
			Map requestMap = new HashMap(2);
			requestMap.put("objectId", objId);
			requestMap.put("shipppingImportCostList", listShipCost);
			programMap.put("requestMap", requestMap);
			try {

				String[] args = JPO.packArgs(programMap);

				Object result = JPO.invoke(RunningState.getContext(), jpoName, null, methodShipName, args,
						Boolean.class);
			} catch (Exception e) {
				LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
				strCreateError = e.toString();
			}
		}

		if (listMisCost != null && listMisCost.size() > 0) {
			Map programMap = new HashMap();
			Map requestMap = new HashMap(2);
			requestMap.put("objectId", objId);
			requestMap.put("miscellaneousCostList", listMisCost);
			programMap.put("requestMap", requestMap);
			try {

				String[] args = JPO.packArgs(programMap);

				Object result = JPO.invoke(RunningState.getContext(), jpoName, null, methodMisName, args,
						Boolean.class);
			} catch (Exception e) {
				LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
				strCreateError = e.toString();
			}
		}
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
