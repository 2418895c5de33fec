/*
 * Creates full-package material cost entries for the sub-products of a set SUC from a list in the
 * request. Each entry gets an exchange rate into the SUC's currency and is connected to its
 * sub-product. Post-processing and the total cost markup then run once over all the created ids.
 * The returned map tells the UI to "refresh" on success, or to "stop" with the error message.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCFullPackageMaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.common.Company;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class AddFullPackageMaterialCostForSetTask implements Task<HashMap> {
	private ProgramMap programMap = null;
	public static final String SUC_SUB_PRODUCT_ID_PARAM = "sucSubProductId";
	public static final String SUC_MISLIST_ATTRIBUTE_PARAM = "fullPackageMaterialCostList";
	public static final String CMTDESCRIPTION = ApparelDomainConstants.ATTRIBUTE_DESCRIPTION;

	public AddFullPackageMaterialCostForSetTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public HashMap execute() {
		HashMap returnMap = new HashMap();
		// The request values sit in a nested "requestMap", and this local hides the programMap
		// field.
		HashMap programMap = (HashMap) this.programMap.get("requestMap");
		String sucId = (String) programMap.get("objectId");
		List miscellaneousList = (List) programMap
				.get(SUC_MISLIST_ATTRIBUTE_PARAM);
		Context context = RunningState.getContext();
	
		String relAttribute = new ExpressionBuilder().relationship(
				SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(
				SUCConstants.ATTR_CURRENCY).toString();
		SurrogateObject surObject = null;
		String sucCurrency = null;
		StringList sucFullPackageCostAttrGroupIdlist=new StringList();
		
		try {
			// With no SUC id or no list, nothing is created and the result is still "refresh".
			if (sucId != null && sucId.length() > 0
					&& miscellaneousList != null) {
				String hostCompany = Company.getHostCompany(context);
				for (Object obj : miscellaneousList) {
					Map map = (Map) obj;
					// The sub-product id is removed from the entry before the entry's values are
					// used to create the group. A missing id throws, which ends in "stop".
					String productId = ((String) map
							.remove(SUC_SUB_PRODUCT_ID_PARAM)).toString();
					String currencyOfMaterialCost = (String) map.get(SUCConstants.ATTR_CURRENCY);
					// The SUC currency is read once, from the first entry's sub-product through
					// the sub-product relationship, and then reused for every later entry.
					if(sucCurrency == null || sucCurrency.length() == 0){
						surObject = new SurrogateObject(productId);
						sucCurrency = surObject.getData(relAttribute);
					}
					
					// Converts from this entry's currency to the SUC currency, as seen by the host
					// company.
					String exchangeRate = UtilHelper.getExchangeRate(context, hostCompany, currencyOfMaterialCost, sucCurrency);
					
					map.put(SUCConstants.ATTR_CURRENCY_RATE, exchangeRate);
					
					SUCFullPackageMaterialCostAttributeGroup sucMisc = new SUCFullPackageMaterialCostAttributeGroup();
					sucMisc.create(map);
					sucMisc.connectFrom(SUCConstants.REL_SUC_MATERIAL_COST,
							new String[] { productId });
					sucFullPackageCostAttrGroupIdlist.add(sucMisc.getObjectId());
				}

				// Calculate Total cost for Materials
				SUCPackSet sucObj = new SUCPackSet(sucId);
				// Runs only after every group exists. A failure partway through the loop leaves
				// the groups already created in place and returns "stop".
				sucObj.postProcessEditFullPackageMaterialCost(context, sucFullPackageCostAttrGroupIdlist, false);
				sucObj.createSUCTotalCostMarkup(context);
			}
		} catch (FrameworkException ex) {
			LogUtil.error(getClass().getPackage().getName(), ex.toString(), ex);
			ex.printStackTrace();
			returnMap.put("Action", "stop");
			returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, ex
					.getMessage());
			return returnMap;
		} catch (Exception e) {
			e.printStackTrace();
			returnMap.put("Action", "stop");
			returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, e
					.getMessage());
			return returnMap;
		}
		returnMap.put("Action", "refresh");
		return returnMap;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

}
