/*
 * Computes the total duty column for the rows in objectList. The duty attributes of all rows are
 * fetched in one batched query. A first pass flags each row whose duty inputs are present and
 * records whether any Level2 row is flagged; a second pass builds the output from those flags.
 * When a Level2 row is flagged, only flagged import-item Level2 rows show their duty cost;
 * otherwise only flagged import-item Level1 rows do. Values are rounded with the DutyCost rule and
 * passed through removeTailZero at the end.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CalculateTotalDutyTask implements Task<Vector<String>>{
	
	private ProgramMap programMap = null;
	
	public CalculateTotalDutyTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	public Vector<String> execute() {
		
		Vector<String> returnVector = new Vector<String>();
		
		List objectList = (List)programMap.get("objectList");
		String[] objectIds = Collections.valuesFromMaps(objectList, "id", new String[]{});
		
		String importItem;
		MathContext context = MathHelper.getContext("emxSourcingAccelerator.LandedUnitCost");
		BigDecimal totalDuty = new BigDecimal(BigDecimal.ZERO.toPlainString());
		BigDecimal dutyValue = new BigDecimal(BigDecimal.ZERO.toPlainString());
		
		ExpressionBuilder dc = new ExpressionBuilder();
		// The duty cost is read across the duty relationship, so each row's value is the total
		// stored on its related duty object.
		dc.to(LUCConstants.REL_LUC_DUTY).from().attribute(LUCConstants.ATTR_TOTAL_DUTY_COST);
		
		ExpressionBuilder imi = new ExpressionBuilder();
		imi.attribute(LUCConstants.ATTR_IMPORT_ITEM);
		
		ExpressionBuilder quoc = new ExpressionBuilder();
		quoc.attribute(LUCConstants.ATTR_QUOTA_CATEGORY);

		ExpressionBuilder tc = new ExpressionBuilder();
		tc.attribute(LUCConstants.ATTR_TARIFF_CODE);

		ExpressionBuilder dl = new ExpressionBuilder();
		dl.attribute(LUCConstants.ATTR_DUTY_LEVEL);
		
		// Weight is selected twice, as input value and input unit, so the number and its unit can
		// be checked separately.
		String dlv = new ExpressionBuilder().attribute(LUCConstants.ATTR_WEIGHT) + ".inputvalue";
		String dlu = new ExpressionBuilder().attribute(LUCConstants.ATTR_WEIGHT) + ".inputunit";
		String addd = new ExpressionBuilder().attribute(LUCConstants.ATTR_OTHER_ADDITIONAL_DUTY);
		String dr = new ExpressionBuilder().attribute(LUCConstants.ATTR_DUTY_RATE);
		
		List selectables = new ArrayList();
		selectables.add(imi.toString());
		selectables.add(quoc.toString());
		selectables.add(tc.toString());
		selectables.add(dc.toString());
		selectables.add(dl.toString());
		selectables.add(dlv);
		selectables.add(dlu);
		selectables.add(addd);
		selectables.add(dr);
		
		// The select strings double as keys into each result map, so values must be read back with
		// the same ExpressionBuilder output.
		String[] emptySelectable = (String[])selectables.toArray(new String[selectables.size()]);
		
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds);
		List result = retriever.getData(emptySelectable);
		
		int size = result.size();
		int index = 0;
		
		boolean isLevel2Empty = false;
		for(index = 0; index < size; index++){
			Map info = (Map)result.get(index);
			
			String quotaCategory = (String)info.get(quoc.toString());
			String tariffCode = (String)info.get(tc.toString());
			String dutyLevel = (String)info.get(dl.toString());
			
			// needCalculateCostInCurrentLevel returns true when any single duty input is present,
			// so isEmptyData is true for a row that has, for example, only a tariff code.
			boolean isEmptyData = needCalculateCostInCurrentLevel(quotaCategory, tariffCode, (String)info.get(dlv), (String)info.get(dlu), (String)info.get(addd), (String)info.get(dr));
			if(dutyLevel.equalsIgnoreCase("Level2") && isEmptyData){
				isLevel2Empty = true;
			}
			
			// The flag is stored back in the row's map as a string so the second pass can read it
			// after isLevel2Empty is final.
			info.put("isEmptyData", String.valueOf(isEmptyData));
		}
		
		// This pass must follow the first because the Level1 branch depends on isLevel2Empty,
		// which any later row can still set.
		for(index = 0; index < size; index++){
			Map info = (Map)result.get(index);
			importItem = (String)info.get(imi.toString());
			String dutyLevel = (String)info.get(dl.toString());
			
			boolean isEmptyData = Boolean.parseBoolean((String)info.get("isEmptyData"));
			
			if(dutyLevel.equalsIgnoreCase("Level2")){//level2
				// Example: two flagged import-item Level2 rows with duty costs 10 and 5. After the
				// first the vector is ["10"] and set(0) writes 10; after the second it is
				// ["10","5"], the total becomes 15 and set(0) gives ["15","5"]. set(0) follows an
				// add, so index 0 exists, though it may belong to an earlier zero row.
				if(isEmptyData && Boolean.parseBoolean(importItem) && isLevel2Empty){
					dutyValue = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.DutyCost", new BigDecimal((String)((Map)result.get(index)).get(dc.toString()),context)); 
					
					returnVector.add(dutyValue.toPlainString());
					
					// the first entry carries the running total of the level 2 duties
					totalDuty = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.DutyCost", totalDuty.add(dutyValue, context));
					returnVector.set(0, totalDuty.toPlainString());
				}else{
					returnVector.add(BigDecimal.ZERO.toPlainString());
				}
			}else{// level1
				// Level1 rows show duty only when no Level2 row was flagged, so the two levels
				// never both show duty in one result.
				if(isEmptyData && Boolean.parseBoolean(importItem) && !isLevel2Empty){
					dutyValue = MathHelper.round("emxSourcingAccelerator.LandedUnitCost.DutyCost", new BigDecimal((String)((Map)result.get(index)).get(dc.toString()),context));
					returnVector.add(dutyValue.toPlainString());
				}else{
					returnVector.add(BigDecimal.ZERO.toPlainString());
				}
			}
		}

		// The trailing-zero pass runs only for a non-empty vector; an empty objectList returns the
		// empty vector as built.
		if(returnVector.size()>0){
			Vector displayValueVector = new Vector();
			
			for(String value : returnVector){

				displayValueVector.add(MathHelper.removeTailZero(value));
			}	
			returnVector = displayValueVector;
		}
		
		return returnVector;
	}
	
	
	/**
	 * Returns true when any input is present: a non-empty quota category or tariff code, a weight
	 * value above zero, a weight unit other than "g", or an additional or base duty rate above
	 * zero. Each numeric check tests null and empty first, so parseDouble only sees non-empty
	 * strings, and a non-numeric one makes it throw NumberFormatException.
	 */
	private boolean needCalculateCostInCurrentLevel(String quotaCategory, String tariffCode, String dutyLevelValue,
			String dutyLevelUnit, String addDutyRate, String dutyRate ) {
		
		boolean isQuotaNotEmpty = quotaCategory != null && quotaCategory.length()>0;
		boolean isTariffCodeNotEmpty = tariffCode != null && tariffCode.length()>0;
		boolean isDutyLevelValueNotEmpty = dutyLevelValue != null
				&& dutyLevelValue.length() > 0
				&& Double.parseDouble(dutyLevelValue) > 0;

		boolean isDutyLevelUnitNotEmpty = dutyLevelUnit != null
		&& dutyLevelUnit.length() > 0 && !"g".equals(dutyLevelUnit);
		
		boolean isAddDutyRateNotEmpty = addDutyRate != null
		&& addDutyRate.length() > 0 && Double.parseDouble(addDutyRate) > 0;
		
		boolean isDutyRateNotEmpty = dutyRate != null
		&& dutyRate.length() > 0 && Double.parseDouble(dutyRate) > 0;
		
		
		return isQuotaNotEmpty || isTariffCodeNotEmpty
				|| isDutyLevelValueNotEmpty || isDutyLevelUnitNotEmpty ||
				isAddDutyRateNotEmpty || isDutyRateNotEmpty;
	}
}
