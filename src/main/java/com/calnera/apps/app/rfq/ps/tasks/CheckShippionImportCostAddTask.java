/*
 * Validates rows of shipping, import and cost data that are about to be added to a line item
 * quotation, and reports the first rule broken as a message string rather than through the
 * returned Result. execute reads the connection id and the submitted row list from the request
 * map, then runs two checks in a fixed order. The first scans the rows for a positive quota charge
 * and sets two level flags. The second runs only if the first passed, and uses those same flags to
 * ask the quotation whether related info is already defined at the opposite level. Both checks
 * write into the shared errorMessage field.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.rfq.LineItemQuotation;
import com.calnera.apps.app.rfq.RFQConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个task只使用在添加Shipping、Import、Cost信息时
 *
 */
public class CheckShippionImportCostAddTask extends TableValidation {
	/**
	 * Keys read from each row map: the product range object id, the cost type, and the cost amount
	 * as a string.
	 */
	private static final String COLUMN_NAME_PRODUCT = "packSetProductRange";
	private static final String COLUMN_NAME_COST_TYPE = "shippingImportDescription";
	private static final String COLUMN_NAME_COST = "cost";
	
	private static final String QUOTA_CHARGE = ApparelSourcingDomainConstants.QUOTA_CHARGE;
	/**
	 * Request map key under which the submitted list of row maps is stored.
	 */
	private static final String SHIPPING_IMPORT_COST_LIST = "shipppingImportCostList";
	
	/**
	 * Set by execute before either check runs, because checkQuotaChargeTypeDuplicated reads the
	 * field rather than taking a parameter.
	 */
	private String relationshipId = null;
	/**
	 * Stays null while no check fails, and otherwise holds the text of the first failing message.
	 */
	private String errorMessage = null;
	/**
	 * Level flags set during the row scan and read afterwards by
	 * checkShippingImportInfoInSameLever; this class never resets them.
	 */
	private boolean hasSetQuotaChargeCost = false;
	private boolean hasSubQuotaChargeCost = false;
	
	/**
	 * A failure while building the ProgramMap is only logged and is not rethrown.
	 */
	public CheckShippionImportCostAddTask(String[] args) {
		try {
			setProgramMap(new ProgramMap(args));
		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
		}
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public Result execute() {
		Map paramMap = this.getProgramMap().getRequestMap();
		relationshipId = (String)paramMap.get("relId");
		ArrayList shippingImportCostList = (ArrayList)paramMap.get(SHIPPING_IMPORT_COST_LIST);
		// The level check is skipped once a duplicate is found, so errorMessage keeps the
		// duplicate message and is not overwritten.
		if (!checkQuotaChargeTypeDuplicated(shippingImportCostList)) {
			this.checkShippingImportInfoInSameLever(relationshipId);
		}
			
		// A fresh, empty Result is returned whatever the outcome, so callers must read
		// getErrorMessage to learn about a failure.
		return new Result();
	}
	
	/**
	 * Builds error E0112, with the quota charge label and the set and pack level label as its two
	 * parameters.
	 */
	private Message createSameLineQCErrorMessage() {
		Message msg = new Message("E0112", Message.MessageType.ERROR);
		Message subMsg1 = new Message("emxSourcingAccelerator.Common.QuotaCharge");
		Message subMsg2 = new Message("emxSourcingAccelerator.Common.SetNPackLever");
		msg.setParameter(0, subMsg1);
		msg.setParameter(1, subMsg2);
		return msg;
	}
	
	/**
	 * Returns true when positive quota charges land on both the set level and the sub level. It
	 * counts both the submitted rows and any quota charges the quotation already stores, because
	 * either kind of existing list forces the matching flag for every positive row.
	 */
	private boolean checkQuotaChargeTypeDuplicated(ArrayList shippingImportCostList) {
		boolean hasDuplicated = false;
		LineItemQuotation lineItemQuotation = new LineItemQuotation(relationshipId);
		List packQuota = lineItemQuotation.getGradeThenZeroQuotaCharge(true, false);
		List subQuota = lineItemQuotation.getGradeThenZeroQuotaCharge(false, true);
		boolean isSubQuota = (subQuota != null && subQuota.size() > 0);
		boolean isPackQuota = (packQuota != null && packQuota.size() > 0);
		// The ids are gathered in row order so that a single retriever call returns the type of
		// each row's object.
		int length = shippingImportCostList.size();
		String[] arrObjectId = new String[length];
		for (int i = 0; i < length; i++) {
			HashMap map = (HashMap)shippingImportCostList.get(i);
			String productRangeId = (String)map.get(COLUMN_NAME_PRODUCT);
			arrObjectId[i] = productRangeId;
		}
		
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(arrObjectId);
		List<String> selectionList = new ArrayList<String>();
		selectionList.add("id");
		selectionList.add("type");
		List<Map> retList = (List) retriever.getData(selectionList.toArray(new String[] {}));
		for (int i = 0; i < length; i++) {
			HashMap map = (HashMap)shippingImportCostList.get(i);
			String costType = (String)map.get(COLUMN_NAME_COST_TYPE);
			if (QUOTA_CHARGE.equals(costType)) {
				// Result i is matched to row i by position, so the code relies on the retriever
				// returning results in the same order as arrObjectId.
				Map objectMap = retList.get(i);
				String objectType = (String)objectMap.get("type");
				String costStr = (String)map.get(COLUMN_NAME_COST);
				// A missing or empty cost is read as 0.0, so that row raises no flag; a
				// non-numeric string makes the BigDecimal constructor throw NumberFormatException.
				if (costStr == null || costStr.length() <= 0) {
					costStr = "0.0";
				}
				
				BigDecimal cost = new BigDecimal(costStr);
				// Only a strictly positive cost counts as a quota charge.
				boolean isQuotaCharge = (cost.compareTo(BigDecimal.ZERO) > 0);
				if (isQuotaCharge) {
					// A row counts as set level when it sits on a line item, or when the quotation
					// already holds pack-level quota. For example, if subQuota is non-empty and a
					// line item row has a cost of 5, both flags become true.
					if (RFQConstants.TYPE_LINE_ITEM.equals(objectType) || isPackQuota) {
						this.hasSetQuotaChargeCost = true;
					}
					if (RFQConstants.TYPE_PRODUCT_COMPONENT.equals(objectType) || isSubQuota) {
						this.hasSubQuotaChargeCost = true;
					}
				}
				
				// The flags carry over between rows, so a set row followed later by a sub row also
				// trips this check, and the break keeps the message from the first offending row.
				if (hasSetQuotaChargeCost && hasSubQuotaChargeCost) {
					this.errorMessage = this.createSameLineQCErrorMessage().toString();
					hasDuplicated = true;
					break;
				}
			}
		}
		
		return hasDuplicated;
	}
	
	/**
	 * A quota charge on the set level conflicts with info already defined on the sub level, and
	 * the reverse is also true; the method stops at the first collision found.
	 */
	private boolean checkShippingImportInfoInSameLever(String connectId) {
		boolean hasCollision = false;
		LineItemQuotation quoInst = new LineItemQuotation(connectId);
		
		if (hasSetQuotaChargeCost) {
			hasCollision = quoInst.checkSubLeverShippingImportInfoEnder();
			if (hasCollision) {
				this.errorMessage = this.createRelateFieldDedfindInSubLeverError().toString();
				return hasCollision;
			}
		}
		
		if (hasSubQuotaChargeCost) {
			hasCollision = quoInst.checkSetLeverShippingImportInfoEnder();
			if (hasCollision) {
				this.errorMessage = this.createRelateFieldDedfindInSetLeverError().toString();
				return hasCollision;
			}
		}
		
		return hasCollision;
	}
	
	/**
	 * Error E0201 for the edit action, naming the set product, the quota charge, HTS, weight or
	 * UOM fields, and the sub product, in that parameter order.
	 */
	private Message createRelateFieldDedfindInSubLeverError() {
		Message msg = new Message("E0201", Message.MessageType.ERROR);
		Message subMsg1 = new Message("emxSourcingAccelerator.ErrorMessage.Action.Edit");
		Message subMsg2 = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		Message subMsg3 = new Message("emxSourcingAccelerator.ErrorMessage.QCHTSGWGWOrUOM");
		Message subMsg4 = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		msg.setParameter(0, subMsg1);
		msg.setParameter(1, subMsg2);
		msg.setParameter(2, subMsg3);
		msg.setParameter(3, subMsg4);
		return msg;
	}
	
	/**
	 * Same E0201 code, but with the sub product and set product swapped, and with the quota charge
	 * or HTS label used as the field parameter.
	 */
	private Message createRelateFieldDedfindInSetLeverError() {
		Message msg = new Message("E0201", Message.MessageType.ERROR);
		Message subMsg1 = new Message("emxSourcingAccelerator.ErrorMessage.Action.Edit");
		Message subMsg2 = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		Message subMsg3 = new Message("emxSourcingAccelerator.ErrorMessage.QCOrHTS");
		Message subMsg4 = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		msg.setParameter(0, subMsg1);
		msg.setParameter(1, subMsg2);
		msg.setParameter(2, subMsg3);
		msg.setParameter(3, subMsg4);
		return msg;
	}
}
