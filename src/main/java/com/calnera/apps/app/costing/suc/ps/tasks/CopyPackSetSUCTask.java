/*
 * Copies the pack-set supplier unit cost named by objectId inside a transaction and returns the
 * copy's id. On failure it aborts the transaction if one is still active, logs the error and
 * returns the empty string. Only an error during the abort itself is thrown, as a
 * FrameworkException.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.domain.util.ContextUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class CopyPackSetSUCTask implements Task<String> {

	private ProgramMap programMap = null;
	public CopyPackSetSUCTask(ProgramMap programMap) {
		this.programMap = programMap;
	}
	@Override
	public String execute() {

		String id = "";
		Context context = RunningState.getContext();
		try{
			String sucId = (String)programMap.get("objectId");

			ContextUtil.startTransaction(context,true);

			SupplierUnitCost clone =
				new SUCPackSet(sucId).copy();

			ContextUtil.commitTransaction(context);

			// The id is read only after the commit succeeds, so a failed commit still returns the
			// empty string.
			id = clone.getId();
		}catch(Exception ex){
			try{
			if (RunningState.getContext().isTransactionActive()){
				ContextUtil.abortTransaction(RunningState.getContext());
			}
			}catch (Exception e) {
				throw new FrameworkException(e);
			}

			LogUtil.error(this.getClass().getPackage().getName(), 
				ex.toString(), ex);
		}
		return id;
	}
	public ProgramMap getProgramMap() {
		return programMap;
	}
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
