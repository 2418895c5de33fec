/*
 * Fills the duty rate column so that only one duty level shows rates. One batched query reads the
 * duty attributes of every row. The first pass finds the first row with a quota category or tariff
 * code and records its level. The second pass blanks the rates of the other level and shows each
 * row's own duty rate everywhere else.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.MathHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetDutyRateTask implements Task<Vector<String>>{
	
	private ProgramMap programMap = null;
	
	public GetDutyRateTask(ProgramMap programMap){
		this.programMap = programMap;
	}

	public Vector<String> execute() {		
		Vector<String> returnVector = new Vector<String>();
		
		List objectList = (List)programMap.get("objectList");
		String[] objectIds = Collections.valuesFromMaps(objectList, "id", new String[]{});

		MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
		Boolean showDutyRateToLevel1 = false;
		Boolean showDutyRateToLevel2 = false;
	
		ExpressionBuilder imi = new ExpressionBuilder();
		imi.attribute(LUCConstants.ATTR_IMPORT_ITEM);
		
		ExpressionBuilder quoc = new ExpressionBuilder();
		quoc.attribute(LUCConstants.ATTR_QUOTA_CATEGORY);
		
		ExpressionBuilder tc = new ExpressionBuilder();
		tc.attribute(LUCConstants.ATTR_TARIFF_CODE);
	
		ExpressionBuilder dl = new ExpressionBuilder();
		dl.attribute(LUCConstants.ATTR_DUTY_LEVEL);		
		
		ExpressionBuilder dr = new ExpressionBuilder();
		dr.attribute(LUCConstants.ATTR_DUTY_RATE);
		
		List selectables = new ArrayList();
		selectables.add(imi.toString());
		selectables.add(quoc.toString());
		selectables.add(tc.toString());
		selectables.add(dl.toString());
		selectables.add(dr.toString());
		
		
		String[] emptySelectable = (String[])selectables.toArray(new String[selectables.size()]);
		
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
		List result = retriever.getData(emptySelectable);
		
		for(Map info : (List<Map>)result){
			
			String quotaCategory = (String)info.get(quoc.toString());
			String tariffCode = (String)info.get(tc.toString());
			String dutyLevel = (String)info.get(dl.toString());
			
			if(dutyLevel.equalsIgnoreCase("Level2") ){
				// && binds tighter than ||, so this is true when either the quota category or the
				// tariff code is non-empty.
				showDutyRateToLevel2 = quotaCategory != null && quotaCategory.length()>0
										|| tariffCode != null && tariffCode.length()>0;
				// Stopping at the first hit means at most one of the two flags ends true; earlier
				// rows could only have set their flag to false.
				if(showDutyRateToLevel2){
					break;
				}
			}else{
				// Any duty level other than Level2, compared case-insensitively, counts as Level1
				// here and in the second pass.
				showDutyRateToLevel1 = quotaCategory != null && quotaCategory.length()>0
										|| tariffCode != null && tariffCode.length()>0;	
				if(showDutyRateToLevel1){
					break;
				}
			} 
		}
		
		for(Map info : (List<Map>)result){
			
			String dutyLevel = (String)info.get(dl.toString());
			String dutyRate = (String)info.get(dr.toString());
			
			// Example: rows [Level1 with no codes, Level2 with a tariff code] set only the Level2
			// flag, so the Level1 row gets "" and the Level2 row its duty rate; with no codes
			// anywhere both flags stay false and every row shows its rate.
			if(dutyLevel.equalsIgnoreCase("Level2") ){
				if(showDutyRateToLevel1){
					returnVector.add("");
				}else{
					returnVector.add(dutyRate);
				}				
			}else{
				if(showDutyRateToLevel2){
					returnVector.add("");
				}else{
					returnVector.add(dutyRate);
				}				
			}
		}
		
		return returnVector;
	}
}
