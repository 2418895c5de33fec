package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The <code>GetSUCFinanceChargeCostVectorTask</code> class represents Get SUC Finance Charge Cost Vector task to get the 
 * Finance Charge percentage or amount for the given SUC(s).
 * 
 */
public class GetSUCFinanceChargeCostVectorTask implements Task<Vector<String>>{

	protected ProgramMap programMap = null;

	/**
	 * Creates the Get SUC Finance Charge Cost Vector task with the specified input.
	 * 
	 * @param programMap
	 *            the program input parameters.
	 */
	public GetSUCFinanceChargeCostVectorTask(final ProgramMap programMap) { 
		this.programMap = programMap;
	}

	/**
	 * Executes the Get SUC Finance Charge Cost Vector task.
	 * 
	 * @return the Vector containing the Finance Charge percentage or amount for the given SUC(s).
	 */
	@Override
	public Vector<String> execute(){

		Vector<String> vTotalFinanceChargeCostAmount = new Vector<String>();

		//Get input from programMap
		List listMapObjects = this.programMap.getObjectList();

		//Get Expression Builder
		String financeChargeBy = new ExpressionBuilder().
				attribute(SUCConstants.ATTR_FINANCE_CHARGE_BY); 
		String financeChargePercentage = new ExpressionBuilder().
				attribute(SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE);
		String financeCharge = new ExpressionBuilder().
				attribute(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT);
		String typeKey = DomainConstants.SELECT_TYPE;

		// One id per input row, in input order.
		String[] sucIds = new String[listMapObjects.size()] ;
		int i = 0;
		//Loop through objects
		for(Map<String,String> relMapObject: (List<Map<String,String>>) listMapObjects){

			String sucId = relMapObject.get(DomainConstants.SELECT_ID);
			sucIds[i++] = sucId;

		}

		//Define attribute select list
		String[] objectSelects = new String[]{
				DomainConstants.SELECT_ID,
				typeKey,
				financeChargeBy,
				financeChargePercentage,	
				financeCharge
		};

		//Get Data 
		List<Map<String, String>> objectMap = new ObjectInfoRetriever(sucIds)
		.getData(objectSelects);
		for(Map<String,String> relMapObject: objectMap){
			String type = relMapObject.get(typeKey);

			//If its SUC
			if(type == null || SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(type)){
				String by = relMapObject.get(financeChargeBy);
				// Only the exact value "%" selects the percentage attribute. Any other value,
				// including null, selects the amount. Both are returned as strings without
				// conversion.
				if("%".equals(by)){
					String amount = relMapObject.get(financeChargePercentage);
					vTotalFinanceChargeCostAmount.add(amount);	
				}else{
					String amount = relMapObject.get(financeCharge);
					vTotalFinanceChargeCostAmount.add(amount);
				}

			}else{
				vTotalFinanceChargeCostAmount.add("");
			}

		}

		return vTotalFinanceChargeCostAmount;

	}
}
