/*
 * Produces one quoted-duty display string per row in objectList, each a zero BigDecimal built with
 * the LandedUnitCost math context, so every row shows "0" and no object data is read.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;
import java.util.Vector;

public class CalculateQuotedDutyTask implements Task<Vector<String>>{
	
	private ProgramMap programMap = null;
	
	public CalculateQuotedDutyTask(ProgramMap programMap){
		this.programMap = programMap;
	}

	public Vector<String> execute() {
		Vector<String> returnVector = new Vector<String>();
		
		List objectList = (List)programMap.get("objectList");
		MathContext context = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
		
		int objectCount = objectList.size();
		for(int i = 0; i < objectCount ; i++){
			// Only the row count of objectList matters; an empty list gives an empty vector.
			BigDecimal quotedDuty = new BigDecimal(0d,context);
			returnVector.add(quotedDuty.toPlainString());
		}
		return returnVector;
	}
}
