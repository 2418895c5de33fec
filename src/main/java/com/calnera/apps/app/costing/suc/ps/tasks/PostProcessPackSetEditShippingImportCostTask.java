/*
 * Handles the post-edit step for shipping import costs in a pack set tree, passing the changed
 * cost rows to SUCPackSet and then rebuilding the pack set's total cost markup. When both
 * "tableData" and "paramMap" are present, the edited row ids are fetched with their type and
 * shipping import cost attributes. Only shipping import cost attribute-group rows that MqlHelper
 * reports as recently modified are kept. Without those maps, the parent id comes from "reqMap",
 * the id list stays empty and SUCPackSet is told the call came from the request map. Any exception
 * is logged, and the caller then gets null instead of a result map.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class will get called after edit of shipping import cost value in tree structure is done.
 * Recalculate import cost per product control sheet.
 */
public class PostProcessPackSetEditShippingImportCostTask implements Task<HashMap>
{
    public static final String SUCSUBPRODUCTIDPARAM = "sucSubProductId";
    public static final String SUCMISLISTATTRIBUTEPARAM = "CMTCostList";
    
    private com.calnera.apps.app.core.map.ProgramMap programMap;
    
    public PostProcessPackSetEditShippingImportCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    public com.calnera.apps.app.core.map.ProgramMap getProgramMap()
    {
        return programMap;
    }
    
    public void setProgramMap(com.calnera.apps.app.core.map.ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public HashMap execute()
    {
    	try 
    	{
    		HashMap result = new HashMap();
        // Reads through the getter, so a map swapped in with setProgramMap after construction is
        // the one used.
        ProgramMap programMap = this.getProgramMap();
        HashMap tableData = (HashMap) programMap.get("tableData");
        HashMap paramMap = (HashMap)programMap.get("paramMap");
        String sucId = null;
        boolean isComingFromRMap = false;
        Context context = RunningState.getContext();
        StringList sucIdsList = new StringList();
        // Both maps must be present to use the table path; if either is missing, the request-map
        // path runs instead, and "reqMap" must then exist or a NullPointerException follows, which
        // the catch below turns into a null result.
        if(tableData != null && paramMap != null)
        {
        	sucId = (String) paramMap.get("parentOID");
        	MapList objectList = (MapList) tableData.get("ObjectList");        
        	int objectListSize = objectList.size();
        	String[] objectIds = new String[objectListSize];
        	String shippingImportCostByAttrName = new ExpressionBuilder().attribute(
        			SUCConstants.ATTR_SHIPPING_IMPORT_COST_BY);
        	String shippingImportCostPercentageName = new ExpressionBuilder().attribute(
        			SUCConstants.ATTR_SHIPPING_IMPORT_COST_PERCENTAGE);
        	String shippingImportCostAmountName = new ExpressionBuilder().attribute(
        			SUCConstants.ATTR_SHIPPING_IMPORT_COST_AMOUNT);
        	for(int i = 0 ; i<objectListSize;i++)
        	{
        		objectIds[i] = (String) ((Map)objectList.get(i)).get("id");
        	}
        	// The percentage and amount attributes are selected here, but only type and id are
        	// read from the results in this method.
        	String[] fields =
                new String[] { "id", "type", shippingImportCostByAttrName, shippingImportCostPercentageName,
                  shippingImportCostAmountName };
        	String type = null;
        	String id = null;
        	HashMap<String, String> sucListModifiedShippingImportCostMap = new HashMap<String, String>();
        	List<Map<String, String>> shippingImportCosts = (List<Map<String, String>>) (List) new ObjectInfoRetriever(objectIds).getData(fields);
        	for (Map<String, String> shippingImportCost : shippingImportCosts) {
        		type = shippingImportCost.get("type");
        		if(SUCConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP.equals(type))
        		{
        			id = shippingImportCost.get("id");
        			// Rows not reported as recently modified are left out, so unchanged rows shown
        			// in the table are not recalculated.
        			if (MqlHelper.isObjectRecentlyModified(context, id))
        			{
        				sucIdsList.add(id);
        			}
        		}
        	}
        }
        else
        {
        	Map requestMap = (Map) programMap.get("reqMap");
        	sucId = (String)requestMap.get("parentOID");
        	isComingFromRMap = true;
        }
        // Both the table path and the request path reach this point with a parent id; the
        // recalculation runs before the total cost markup is rebuilt.
        SUCPackSet sucPackSet = new SUCPackSet(sucId);
        sucPackSet.postProcessEditShippingImportCost(context, sucIdsList,isComingFromRMap);
        sucPackSet.createSUCTotalCostMarkup(context);
        result.put("Action", "refresh");
        return result;		
		}
		catch (Exception e)
		{
			// Any failure, including in the recalculation or markup steps, is logged with its
			// stack trace; the null return gives the caller no "Action" at all.
			LogUtil.error(SUCConstants.PACKAGE_NAME,e.toString(), e);
			return null;
		}
    	
    }
}
