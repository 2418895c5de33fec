/*
 * Computes one display string per row of objectList, in row order, for a column showing Selected
 * Size. A single batched retrieval reads, for every row id, the owning product's type, the chart's
 * marketing name and the Selected Size's current sizes. Product-set rows show the sizes with pipes
 * turned into commas. Other rows show "name - sizes", or whichever of the two parts exists.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class returns a vector of display values for the list of ids passed in
 *
 *
 */
public class GetSelectedSizeDisplayValues implements Task<Vector>
{
	protected ProgramMap programMap = null;

	public GetSelectedSizeDisplayValues(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	public Vector execute()
	{
		// objectList must be present, and each of its maps supplies an id.
		MapList mapList = (MapList)programMap.get("objectList");

		int mapListSize = mapList.size();

		Vector result = new Vector();

		// Add the values from the objectlist
		String[] ids = Collections.valuesFromMaps(mapList, "id", new String[0]);

		String selCurrentSizes = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().attribute(SUCConstants.ATTR_CURRENT_SIZES);
		String selMarketingName = new ExpressionBuilder().from(SUCConstants.REL_SELECTED_SIZE).to().from(SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART).to().attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);

		String typeExp = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().type().toString();

        // Get the list of data
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
		String[] arrFields = {typeExp, selMarketingName, selCurrentSizes};

		// Results are matched to rows by position.
		List results = retriever.getData(arrFields);
        for(int i=0; i < mapListSize; i++)
        {
			// Get the map of values for the current object
			Map map = (Map)results.get(i);

			String prodType = (String)map.get(typeExp);
			// The type is compared for exact equality with the product-set type name.
			if(SUCConstants.TYPE_PRODUCT_SET.equals(prodType))
			{
			    String strCurrentSizes = (String)map.get(selCurrentSizes);
		        if(strCurrentSizes != null)
                {
			        // "S|M|L" becomes "S,M,L" with no spaces. A missing attribute adds an empty
			        // entry, so the vector stays aligned with the rows.
			        strCurrentSizes = strCurrentSizes.replace('|', ',');
                }
		        else
		        {
		            strCurrentSizes = "";
		        }

                result.add(strCurrentSizes);
			}
			else
			{
	            String value = "";
	            String str = (String)map.get(selMarketingName);
	            if(str != null && str.length() > 0)
	            {
	            	value+=str;
	            }

	            String sizeStr = (String)map.get(selCurrentSizes);
	            if(sizeStr != null && sizeStr.length() > 0)
	            {
	                sizeStr = sizeStr.replace('|', ',');
	                if(value.length() > 0)
	                {
	                    // Name "Women" with sizes "S|M" gives "Women - S,M".
	                    value += " - " + sizeStr;
	                }
	                else
	                {
	                	value+=sizeStr;
	                }
	            }
	            result.add(value);
			}
	    }
		return result;
	}
}
