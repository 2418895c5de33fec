/*
 * Builds one column of icon cells for a table of channel connection rows under a landed unit cost
 * object. The constructor keeps the program map and its parameter list. execute reads the parent
 * id from the parameters and fetches the linked supplier unit cost id and product id in a single
 * data call. It then asks CostingHelper.isDefaultCost about each row's connection id. Default rows
 * get a gray task image tag with a localized tooltip and the others an empty string, so the vector
 * lines up index for index with the object list.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.tasks.CostingHelper;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

/**
 * Get the default icon for channels.
 * 
 *
 */
public class GetLUCDefaultChannelIconTask implements Task<Vector> {

	// select expression fields
	public static final String SELECT_SUC_OID_KEY = new ExpressionBuilder()
			.from(LUCConstants.REL_LANDED_UNIT_COST).to().id()
			.toString();

	/**
	 * Walks from the landed unit cost across the landed-unit-cost relationship to its target, then
	 * back across the product-supplier-unit-cost relationship to that relationship's from-end,
	 * yielding the product id.
	 */
	public static final String SELECT_PRODUCT_OID_KEY = new ExpressionBuilder()
			.from(LUCConstants.REL_LANDED_UNIT_COST).to()
			.to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
			.from().id().toString();
	
	/** Program map. */
	private ProgramMap programMap;
	
	/** Map of indexed parameters passed to the method. */
	private ParamList paramList;
	
	// constructor
	public GetLUCDefaultChannelIconTask(ProgramMap programMap) {
		this.programMap = programMap;
		// The parameter list is taken once here, and execute reads "parentOID" from it.
		this.paramList = programMap.getParamList();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Vector execute() {
		try {

			Context ctx = RunningState.getContext();

			String toolTipDefaultCost = ResourceManager.getI18nString(ctx,
					"emxSourcingAccelerator.Common.DefaultCost");
			// The image tag is built once and the same string is reused for every default row.
			HTMLSnippet strImage = new HTMLSnippet(HTMLSnippet.createImageTag(
					"../common/images/iconSmallTaskGray.gif",
					toolTipDefaultCost));
			Vector<String> iconVector = new Vector<String>();

			String lucOID = (String) paramList.get("parentOID");
			SurrogateObject lucObj = new SurrogateObject(lucOID);

			ArrayList<String> selectList = new ArrayList<String>();
			selectList.add(SELECT_SUC_OID_KEY);
			selectList.add(SELECT_PRODUCT_OID_KEY);
			
			// Both select expressions also serve as keys of the returned map, so the values are
			// read back with the same constants.
			Map<String,String> data = lucObj.getData(selectList);
			
			String selectSucOID =  data.get(SELECT_SUC_OID_KEY);
			
			String selectProductOID = data.get(SELECT_PRODUCT_OID_KEY);

			// Rows of the table
			List objects = programMap.getObjectList();
			int iNumRows = objects.size();

			for (int i = 0; i < iNumRows; i++) {

				Map relBus = (Map) objects.get(i);
				// Each row supplies its relationship id under "id[connection]"; only this value
				// differs between the default checks of different rows.
				String selectRelOID = (String) relBus.get("id[connection]");

				if (CostingHelper.isDefaultCost(ctx, selectProductOID,
						selectSucOID, lucOID, selectRelOID)) {

					iconVector.add(strImage.toString());
				} else {
					// An empty string keeps the vector the same length as the row list.
					iconVector.add("");
				}
			}
			return iconVector;
		} catch (Exception e) {
			// Any failure, including a checked error from the data call or the helper, is rethrown
			// wrapped in the framework's exception.
			throw new FrameworkException(e);
		}
	}

}
