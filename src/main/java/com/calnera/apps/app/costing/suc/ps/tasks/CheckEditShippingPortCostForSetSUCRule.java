/*
 * Validates edits to shipping and port costs on a pack-set supplier unit cost whose id comes from
 * the request map's objectId. execute first looks for quota charges at both the set level and the
 * sub level, and when both exist it records a duplicate-type error and stops. Otherwise it checks
 * whether shipping/import information sits on the level opposite the charges. Errors are reported
 * only through errorMessage, because every path returns a newly built Result.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.process.TableValidation;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.Context;

public class CheckEditShippingPortCostForSetSUCRule  extends TableValidation {

	private String sucId = null;
	private String errorMessage = null;
	/**
	 * checkQuotaChargeBothInSetAndSubLever fills these flags and
	 * checkShippingImportInfoInSameLever reads them, so the first must run before the second.
	 */
	private boolean hasSetQuotaChargeCost = false;
	private boolean hasSubQuotaChargeCost = false;

	public CheckEditShippingPortCostForSetSUCRule(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public String getErrorMessage(){
		return errorMessage;
	}

	/**
	 * do not support batch query;
	 * */
	@Override
	public Result execute() {
		Map requestMap = (Map) this.programMap.get("requestMap");
		this.sucId = (String)requestMap.get("objectId");

		// 先检查是套产品和子系列的阶梯是否有费用同时存在.
		if (checkQuotaChargeBothInSetAndSubLever()){
			return new Result();
		}

		// 分别检查绑定的出/入货信息是否和套产品/子系列在同一阶.
		checkShippingImportInfoInSameLever();

		return new Result();
	}

	/**
	 *
	 *
	 * @return true: both exists; false: not all exist
	 * */
	private boolean checkQuotaChargeBothInSetAndSubLever(){

		try{
		Context ctx = RunningState.getContext();

		SUCPackSet suc = new SUCPackSet(sucId);
		 // The two lookups differ only in their flag pair; the first result decides
		 // hasSetQuotaChargeCost and the second decides hasSubQuotaChargeCost.
		 MapList list =  suc.getGradeThenZeroQuotaCharge(ctx, true, false);
		 MapList list2 = suc.getGradeThenZeroQuotaCharge(ctx, false, true);

		// A null or empty list counts as no charge at that level.
		this.hasSetQuotaChargeCost  = list!=null && list.size()>0;
		this.hasSubQuotaChargeCost = list2!=null && list2.size()>0;

		// not all exist
		 if ( !hasSetQuotaChargeCost || !hasSubQuotaChargeCost){
			 return false;
		 }

		// all exist, error
		this.errorMessage = createDuplicatedQCTypeError().toString();
		return true;

		} catch(Exception ex){
			// Any failure, including a lookup error, surfaces as an unchecked FrameworkException
			// instead of a false result.
			throw new FrameworkException(ex);
		}
	}

	/**
	 *
	 *
	 * @return true: has error; false: no error;
	 * */
	private boolean checkShippingImportInfoInSameLever (){
		try{
		SUCPackSet suc = new SUCPackSet(sucId);
		// Only the first mismatch is recorded: set-level charges with sub-level shipping/import
		// info are checked first, then sub-level charges with set-level info.
		if (hasSetQuotaChargeCost && suc.checkSubLeverShippingImportInfoEnder()){
			this.errorMessage = createRelateFieldDedfindInSubLeverError().toString();
			return true;
		}
		if (hasSubQuotaChargeCost&& suc.checkSetLeverShippingImportInfoEnder()){
			this.errorMessage = createRelateFieldDedfindInSetLeverError().toString();
			return true;
		}

		return false;
		}catch(Exception e){
			throw new FrameworkException(e);
		}
	}

	/**
	 * E0201 takes four parameters: the action, the level holding the data, the affected fields and
	 * the other level. This variant and the set-level one below swap the two levels and use
	 * different field keys.
	 */
	private Message createRelateFieldDedfindInSubLeverError(){

		Message message = new Message("E0201", Message.MessageType.ERROR);

		Message action = new Message("emxSourcingAccelerator.ErrorMessage.Action.Edit");
		Message packSet =  new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");
		Message declaration = new Message("emxSourcingAccelerator.ErrorMessage.QCHTSGWGWOrUOM");
		Message lever = new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");

		message.setParameter(0, action);
		message.setParameter(1, packSet);
		message.setParameter(2, declaration);
		message.setParameter(3, lever);

		return message;
	}

	private Message createRelateFieldDedfindInSetLeverError(){

		Message message = new Message("E0201", Message.MessageType.ERROR);

		Message action = new Message("emxSourcingAccelerator.ErrorMessage.Action.Edit");
		Message packSet =  new Message("emxSourcingAccelerator.ErrorMessage.SubProduct");
		Message declaration = new Message("emxSourcingAccelerator.ErrorMessage.QCOrHTS");
		Message lever = new Message("emxSourcingAccelerator.ErrorMessage.SetProduct");

		message.setParameter(0, action);
		message.setParameter(1, packSet);
		message.setParameter(2, declaration);
		message.setParameter(3, lever);

		return message;
	}

	/**
	 * E0112 takes the quota charge label and the combined set and sub level label.
	 */
	private Message createDuplicatedQCTypeError() {
		Message message = new Message("E0112", Message.MessageType.ERROR);

		Message qc = new Message("emxSourcingAccelerator.ErrorMessage.QuotaCharge");
		Message lever = new Message("emxSourcingAccelerator.ErrorMessage.SetNSubLever");

		message.setParameter(0, qc);
		message.setParameter(1, lever);

		return message;
	}
}
