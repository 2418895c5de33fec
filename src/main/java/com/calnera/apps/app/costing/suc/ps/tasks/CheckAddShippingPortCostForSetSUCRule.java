/*
 * Validates shipping and import cost rows being added to a set SUC so that a quota charge is not
 * entered at both the set level and the sub product level. execute runs three checks in order,
 * stopping after the first or second if it finds a conflict: the submitted rows themselves, then
 * quota charges already stored on the SUC, then related shipping import info already entered at
 * the other level. The first check sets the hasSetQuotaChargeCost and hasSubQuotaChargeCost flags
 * that the later two read, and a conflicting check stores its text in errorMessage, exposed by
 * getErrorMessage. execute returns an empty Result on every path.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class CheckAddShippingPortCostForSetSUCRule extends TableValidation {
	/**
	 * Row keys read from each submitted row map, plus the request key holding the list of rows.
	 */
	private static final String COLUMN_NAME_PRODUCT = "sucSubProductId";
	private static final String COLUMN_NAME_COST_TYPE = "Shipping Import Description";
	private static final String COLUMN_NAME_COST = "ShippingImportCost";
	private static final String QUOTA_CHARGE = ApparelDomainConstants.ATTRIBUTE_QUOTA_CHARGE;
	private static final String SHIPPING_IMPORT_COST_LIST = "shipppingImportCostList";

	/**
	 * Number of submitted rows; execute sets it before the first check uses it to size the id
	 * array.
	 */
	private int rowCount;
	private String sucId = null;
	private String errorMessage = null;
	/**
	 * Set when a non-zero quota charge row belongs to the set SUC itself or to a sub product; both
	 * start false and are never cleared, so one instance serves a single execute.
	 */
	private boolean hasSetQuotaChargeCost = false;
	private boolean hasSubQuotaChargeCost = false;
	
	  public CheckAddShippingPortCostForSetSUCRule(String[] args)
	  {
	    try
	    {
			// A failure building the program map from args is logged, not thrown.
			setProgramMap(new ProgramMap(args));
		}
		catch (Exception e)
		{
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
		}
	  }
	  
	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public Result execute() {
		// The request must carry the SUC id under "id" and the row list; a missing list throws on
		// size().
		Map paramMap = this.getProgramMap().getRequestMap();
		this.sucId = (String)paramMap.get("id");
		ArrayList rows = (ArrayList) paramMap.get(SHIPPING_IMPORT_COST_LIST);
		this.rowCount = rows.size();
		if (checkEnderQCTypeInBothSetAndSubLever(rows)) {
			return new Result();
		}
		if (checkEixtQCTypeInBothSetAndSubLever()) {
			return new Result();
		}
		checkShippingImportInfoInSameLever();
		return new Result();
	}

	private boolean checkEnderQCTypeInBothSetAndSubLever(ArrayList rows) {
		String sucIds[] = new String[rowCount];
		// Row i's product id goes to slot i, so the type results below are matched back to rows by
		// index, relying on the retriever returning one map per id in the same order.
		for (int i = 0; i < rowCount; i++) {
			sucIds[i] = (String)((HashMap) rows.get(i)).get(COLUMN_NAME_PRODUCT);
		}
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(sucIds);
		List ids = retriever.getData(new String[] { "type" });
		int count = ids.size();
		for (int i = 0; i < count; i++) {
			String type = (String)((Map) ids.get(i)).get("type");
			HashMap currentRow = (HashMap) rows.get(i);
			String qcDesc = (String) currentRow
					.get(COLUMN_NAME_COST_TYPE);
			String shippingCost = (String) currentRow
					.get(COLUMN_NAME_COST);
			// Only quota charge rows with a non-empty, non-zero cost count; a cost of "0.00" is
			// ignored, and a non-numeric cost throws NumberFormatException.
			if (QUOTA_CHARGE.equals(qcDesc) && shippingCost != null
					&& shippingCost.length() > 0
					&& Double.parseDouble(shippingCost) != 0.0) {
				// A row whose product is a CMT or full package SUC counts as set level; any other
				// type counts as sub level.
				if (SUCConstants.TYPE_CMT_SUC.equals(type)
						|| SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)) {
					hasSetQuotaChargeCost = true;
				} else {
					hasSubQuotaChargeCost = true;
				}
			}

			// Tested after every row, so the method stops at the first row that completes the
			// pair: a set row with quota charge 5 followed by a sub product row with 3 fails on
			// the second row.
			if (hasSetQuotaChargeCost && hasSubQuotaChargeCost) {
				errorMessage = createDuplicatedQCTypeError().toString();
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the flags with quota charges already stored: a new set-level charge conflicts with
	 * a non-empty subQCList and a new sub-level charge with a non-empty setQCList.
	 */
	private boolean checkEixtQCTypeInBothSetAndSubLever() {
		try {
			Context context = RunningState.getContext();
			SUCPackSet suc = new SUCPackSet(this.sucId);
			MapList setQCList = suc.getGradeThenZeroQuotaCharge(context, true,
					false);
			MapList subQCList = suc.getGradeThenZeroQuotaCharge(context, false,
					true);
			if (hasSetQuotaChargeCost && subQCList != null && subQCList.size() > 0) {
				errorMessage = createQuotaChargeExitInSubLeverError().toString();
				return true;
			}

			if (hasSubQuotaChargeCost && setQCList != null && setQCList.size() > 0) {
				errorMessage = createQuotaChargeExitInSetLeverError().toString();
				return true;
			}
			return false;

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}
	
	/**
	 * Rejects a new quota charge at one level when the SUCPackSet reports related shipping import
	 * info already entered at the other level.
	 */
	private boolean checkShippingImportInfoInSameLever(){
		try {
			SUCPackSet suc = new SUCPackSet(this.sucId);
			if (hasSetQuotaChargeCost && suc.checkSubLeverShippingImportInfoEnder()) {
				errorMessage = createRelateFieldDedfindInSubLeverError().toString();
				return true;
			}

			if (hasSubQuotaChargeCost && suc.checkSetLeverShippingImportInfoEnder()) {
				errorMessage = createRelateFieldDedfindInSetLeverError().toString();
				return true;
			}
			return false;

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * The four level-conflict builders fill the same message key with four positional parts; they
	 * differ in which level is named first and which field label goes in slot 2.
	 */
	private Message createRelateFieldDedfindInSubLeverError(){
		Message message =  new Message("E0201", Message.MessageType.ERROR);
		Message action = new Message("emxSourcingAccelerator.ErrorMessage.Action.Add");
		Message setProduct = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		Message qcOrHTS = new Message("emxSourcingAccelerator.ErrorMessage.QCHTSGWGWOrUOM");
		Message subProduct = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		message.setParameter(0, action);
		message.setParameter(1, setProduct);
		message.setParameter(2, qcOrHTS);
		message.setParameter(3, subProduct);
		return message;
	}
	
	private Message createRelateFieldDedfindInSetLeverError(){
		Message message =  new Message("E0201", Message.MessageType.ERROR);
		Message action = new Message("emxSourcingAccelerator.ErrorMessage.Action.Add");
		Message subProduct = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		Message qcOrHTS = new Message("emxSourcingAccelerator.ErrorMessage.QCOrHTS");
		Message setProduct = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		message.setParameter(0, action);
		message.setParameter(1, subProduct);
		message.setParameter(2, qcOrHTS);
		message.setParameter(3, setProduct);
		return message;
	}

	/**
	 * Slot order here is action, set product, quota charge, sub product; the set-level variant
	 * below swaps the two products.
	 */
	private Message createQuotaChargeExitInSubLeverError() {
		Message message =  new Message("E0201", Message.MessageType.ERROR);
		Message action = new Message("emxSourcingAccelerator.ErrorMessage.Action.Add");
		Message setProduct = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		Message qc = new Message("emxSourcingAccelerator.ErrorMessage.QuotaCharge");
		Message subProduct = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		message.setParameter(0, action);
		message.setParameter(1, setProduct);
		message.setParameter(2, qc);
		message.setParameter(3, subProduct);
		return message;
	}

	private Message createQuotaChargeExitInSetLeverError() {
		Message message =  new Message("E0201", Message.MessageType.ERROR);
		Message action = new Message("emxSourcingAccelerator.ErrorMessage.Action.Add");
		Message subProduct = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		Message qc = new Message("emxSourcingAccelerator.ErrorMessage.QuotaCharge");
		Message setProduct = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		message.setParameter(0, action);
		message.setParameter(1, subProduct);
		message.setParameter(2, qc);
		message.setParameter(3, setProduct);		
		return message;
	}
	
	/**
	 * Message for quota charges found at both levels within the submitted rows; parameter 0 names
	 * the charge and parameter 1 the levels.
	 */
	private Message createDuplicatedQCTypeError() {
		Message message =  new Message("E0112", Message.MessageType.ERROR);
		Message qcMsg = new Message("emxSourcingAccelerator.ErrorMessage.QuotaCharge");
		Message typeMsg = new Message("emxSourcingAccelerator.ErrorMessage.SetNSubLever");
		message.setParameter(0, qcMsg);
		message.setParameter(1, typeMsg);
		return message;
	}
}
