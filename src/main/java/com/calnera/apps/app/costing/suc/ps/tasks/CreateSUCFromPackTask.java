/*
 * Creates SUCs for a pack set. execute resolves the product and reads supplier, facility, agent,
 * size and customer choices from the request. It then calls SUCPackSet.createPackSetSUC with BOM
 * costing terms retained, an empty BOM variant, and no trade details or sub SUC id.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;

import java.util.HashMap;

public class CreateSUCFromPackTask implements Task<HashMap>
{
	private static final String SUPPLIER			= ApparelSourcingDomainConstants.ROLE_SUPPLIER;
	private static final String FACILITY			= "Facility";
	private static final String AGENT				= ApparelSourcingDomainConstants.ATTR_NAME_AGENT;
	private static final String CUSTOMER_CHOICES	= "CustomerChoices";
	private static final String PRODUCT_ID			= "productId";
	private static final String SIZE				= ApparelSourcingDomainConstants.ATTR_SIZE;

	private ProgramMap programMap = null;
	public CreateSUCFromPackTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	@Override
	public HashMap execute()
	{
		HashMap result = null;
		String packSetId = programMap.getParamMap().getObjectId();
		RequestMap requestMap = programMap.getRequestMap();
		String productId = requestMap.getObjectId();
	    // When the request object is not of TYPE_PRODUCTS, its parent is taken as the product.
	    if ((productId != null) && (productId.length() > 0) && (!new SurrogateObject(productId).isKindOf(SUCConstants.TYPE_PRODUCTS))) {
	      productId = requestMap.getParentObjectId();
	    }
		String supplier = (String) requestMap.get(SUPPLIER);
		String facility = (String) requestMap.get(FACILITY);
		String agent = (String) requestMap.get(AGENT);

		String customerChoiceIds = (String) requestMap.get(CUSTOMER_CHOICES);

		String bomVariant = "";
		String size 	  = (String) requestMap.get(SIZE);
		try
		{
			String[] customerIds = null;
			// Customer choices are split on commas only when present; otherwise null is passed.
			if(null != customerChoiceIds && customerChoiceIds.length() > 0)
			{
				customerIds = customerChoiceIds.split(",");
			}

			SUCPackSet packSet = new SUCPackSet(packSetId);
			boolean isRetainBOMCostingTerms = true;
		    HashMap<String, Object> defaultSelectedMatCostInfo = null;
		    result = packSet.createPackSetSUC(null, productId, supplier, 
		    		facility, agent, null, null, size, isRetainBOMCostingTerms, 
		    		(HashMap) defaultSelectedMatCostInfo, bomVariant, customerIds);
		}
		catch(Exception e)
		{
			// Instead of returning null, a failure returns a map carrying the exception text under
			// TYPE_MESSAGE and Action set to abort.
			LogUtil.error(this.getClass().getPackage().getName(), e.toString(),e);
			result = new HashMap();
			result.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, e.toString());
			result.put("Action", "abort");
		}
		return result;
	}
}
