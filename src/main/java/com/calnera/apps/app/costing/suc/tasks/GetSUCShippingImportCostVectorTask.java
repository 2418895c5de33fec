package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class gets the Shipping/Import Cost on a Supplier Unit Cost. The cost can
 * be expressed as  percentage of total costs or a dollar amount.
 *
 */
public class GetSUCShippingImportCostVectorTask implements Task<Vector<String>>
{
	protected ProgramMap programMap = null;

	public GetSUCShippingImportCostVectorTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	/**
	 * Returns one entry per object in objectList order. The entry is the percentage when
	 * Shipping/Import Cost By is "%", the amount when it is "$", and an empty string otherwise.
	 */
	public Vector<String> execute()
	{
		Vector<String> result = new Vector<String>();
		List objectList = programMap.getObjectList();

		// Build a list of all the object ids
		String[] arrObjectIDs = new String[objectList.size()];
		int i=0;
		for(Object obj: objectList)
		{
			Map objectMap = (Map)obj;
			arrObjectIDs[i++] = (String)objectMap.get("id");
		}

		String attrShippingImportCostBy = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY);
		String attrShippingImportCostPercentage = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE);
		String attrShippingImportCostAmount = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT);

		ObjectInfoRetriever retriever = new ObjectInfoRetriever(arrObjectIDs);
		String[] arrFields = {attrShippingImportCostBy, attrShippingImportCostPercentage, attrShippingImportCostAmount};

		List results = retriever.getData(arrFields);

		// Assumes getData returns one map per ID, in the same order as arrObjectIDs. A shorter
		// list throws IndexOutOfBoundsException.
		for(int j=0; j < arrObjectIDs.length; j++)
		{
			// Get the map of values for the current object
			Map map = (Map)results.get(j);

			String costBy = (String)map.get(attrShippingImportCostBy);
			if("%".equals(costBy))
			{
				result.add((String)map.get(attrShippingImportCostPercentage));
			}
			else if("$".equals(costBy))
			{
				result.add((String)map.get(attrShippingImportCostAmount));
			}
			else
			{
				// Add an entry even when no mode is set, so the vector stays aligned with the
				// object list.
				result.add("");
			}
		}

		return result;
	}
}
