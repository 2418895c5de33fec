/*
 * Post-processes an edit of miscellaneous costs under a set SUC, then asks for a refresh. When
 * both tableData and paramMap are present, the parent is taken from paramMap's parentOID. In that
 * case the ids of miscellaneous-cost attribute group rows that MqlHelper reports as recently
 * modified are collected. Otherwise the parent comes from the request map, falling back to
 * objectId, and the id list stays empty. SUCPackSet then post-processes those ids with the mode
 * flag and afterwards recreates the total cost markup. Any failure is logged and yields null
 * instead of a map.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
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

public class EditSetMisCostTask implements Task<HashMap<String, String>>
{
    public static final String PERCENTATE = "%";

    public static final String DOLLOAR = "$";

    public static final int ONEHUNDER = 100;

    /**
     * Key under tableData that holds the edited rows as a MapList.
     */
    public static final String OBJECT_LIST="ObjectList";
    
    private ProgramMap programMap;

    /**
     * Constructor, it will instance a the task.
     */
    public EditSetMisCostTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * @param programMap
     *            the programMap to set
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.common.util.mediator.Task#execute()
     */
    @Override
    public HashMap<String, String> execute()
    {
        HashMap result = new HashMap<String, String>();
        try
        {
            ProgramMap ps = this.getProgramMap();
            HashMap tableData = (HashMap) ps.get("tableData");
            HashMap paramMap = (HashMap) ps.get("paramMap");
            // Stays false in the table branch and becomes true only in the non-table branch;
            // postProcessEditMiscCost receives it as given.
            boolean isInTableList = false;
            Context context = RunningState.getContext();
            String parentId = null;
            StringList modiListId = new StringList();
            // Both maps must be present for the table branch; if either is missing, the
            // profile-style branch reads reqMap.
            if ((tableData != null) && (paramMap != null)){
                // edit table list.
                parentId = (String) paramMap.get("parentOID");
                MapList maplist = (MapList) tableData.get(OBJECT_LIST);
                int totalCount = maplist.size();
                String[] objectIds = new String[totalCount];
                for (int i = 0; i < totalCount; i++)
                {
                    // Row ids are copied in row order, so objectIds lines up with the MapList.
                    objectIds[i] = (String) ((Map) maplist.get(i)).get("id");
                }
                String[] selectionTerms = new String[2];
                selectionTerms[0] = "id";
                selectionTerms[1] = "type";
                ObjectInfoRetriever so = new ObjectInfoRetriever(objectIds);
                // One batched lookup of id and type for all rows.
                List dataList = so.getData(selectionTerms);

                for (int j = 0; j < dataList.size(); j++)
                {
                    Map objectInfo = (Map) dataList.get(j);
                    String id = (String) objectInfo.get("id");
                    String type = (String) objectInfo.get("type");
                    // Rows of any other type are ignored, so only miscellaneous-cost attribute
                    // groups can enter modiListId.
                    if (SUCConstants.TYPE_SUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP.equals(type))
                    {
                        // Only objects MqlHelper flags as recently modified are passed on, which
                        // limits post-processing to rows this edit changed.
                        if (MqlHelper.isObjectRecentlyModified(context, id))
                        {
                            modiListId.add(id);
                        }
                    }
                }
            }else{
                //edit non-table list e.g Profile page.
                isInTableList = true;
                Map objectMap = (Map) ps.get("reqMap");
                parentId = (String) objectMap.get("parentOID");
                // An absent or empty parentOID falls back to the request's own objectId.
                if(parentId == null || parentId.length() ==0){
                    parentId = (String) objectMap.get("objectId");
                }
            }
 
            SUCPackSet pack = new SUCPackSet(parentId);
            // Post-processing runs before createSUCTotalCostMarkup, so the markup is built from
            // the already processed miscellaneous costs.
            pack.postProcessEditMiscCost(context, modiListId, isInTableList);
            pack.createSUCTotalCostMarkup(context);
            result.put("Action", "refresh");
        }
        catch (Exception e)
        {
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            // Callers get null here rather than a map with an Action entry.
            return null;
        }
        return result;
    }

}
