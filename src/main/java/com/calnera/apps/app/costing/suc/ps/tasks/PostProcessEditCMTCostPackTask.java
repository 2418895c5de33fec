/*
 * Validates the CMT cost groups shown in a pack's edit table, then refreshes the parent pack set's
 * CMT cost and total cost markup. When both "tableData" and "paramMap" are present, it fetches id,
 * type and description for every row and collects the ids of CMT cost attribute groups. It stops
 * on the first such group with a blank description. Otherwise it takes the parent id from "reqMap"
 * and passes an empty group list with fromRequestMap set to true. Success returns Action
 * "refresh", a blank description returns the "Stop" map, and any exception is logged and null is
 * returned.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class PostProcessEditCMTCostPackTask implements Task<HashMap>
{

    private ProgramMap programMap = null;
    public static final String SUC_SUB_PRODUCT_ID_PARAM = "sucSubProductId";
    public static final String SUC_MIS_LIST_ATTRIBUTE_PARAM = "CMTCostList";

    public PostProcessEditCMTCostPackTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public HashMap execute()
    {
        StringList groupIds = new StringList();
        Context context = RunningState.getContext();

        try
        {
            HashMap returnMap = new HashMap();
            HashMap tableData = (HashMap) programMap.get("tableData");
            HashMap paramMap = (HashMap) programMap.get("paramMap");
            String parentOid = null;
            String description;
            boolean fromRequestMap = false;

            // check for validation
            if (tableData != null && paramMap != null)
            {
                parentOid = (String) paramMap.get("parentOID");
                MapList objectList = (MapList) tableData.get("ObjectList");
                // objectList is assumed to be present once tableData exists; a missing
                // "ObjectList" throws and ends in the null return.
                int objectCount = objectList.size();
                String[] objectIds = new String[objectCount];
                for (int i = 0; i < objectCount; i++)
                {
                    objectIds[i] = (String) ((Map) objectList.get(i)).get("id");
                }

                String[] attrsName = { "id", "type", "description" };
                // Type and description come from one retrieval for all row ids, not from the table
                // rows themselves.
                List objectInfo = (List) new ObjectInfoRetriever(objectIds).getData(attrsName);
                String objectType = null;
                for (Iterator iter = objectInfo.iterator(); iter.hasNext();)
                {
                    Map infoMap = (Map) iter.next();
                    objectType = (String) infoMap.get("type");

                    // Rows of any other type are ignored, both for the group list and for the
                    // description check.
                    if (SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP.equals(objectType))
                    {
                        groupIds.add(infoMap.get("id"));
                        description = (String) infoMap.get("description");
                        if (description == null || description.trim().length() == 0)
                        {
                            // Returns before SUCPackSet is created, so a blank description leaves
                            // the costs unrecomputed, even for groups collected before it.
                            return genErrMsgDescIsRequired();
                        }
                    }
                }
            }
            else
            {
                // If "reqMap" is absent, reqMap is null and the get throws. The catch below then
                // turns this into a null return.
                Map reqMap = (Map) programMap.get("reqMap");
                parentOid = (String) reqMap.get("parentOID");
                fromRequestMap = true;
            }

            // On the reqMap path groupIds is still empty and fromRequestMap is true.
            SUCPackSet currentCS = new SUCPackSet(parentOid);
            currentCS.postProcessEditCMTCost(context, groupIds, fromRequestMap);
            currentCS.createSUCTotalCostMarkup(context);

            returnMap.put("Action", "refresh");
            return returnMap;
        }
        catch (Exception ex)
        {
            LogUtil.error(SUCConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        // Reached only through the catch, so callers get null rather than a map with an Action.
        return null;
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * Builds the "Stop" response, putting the localized text for the CMT cost description message
     * under StringConstants.MESSAGE_KEY.
     */
    public HashMap<String, String> genErrMsgDescIsRequired()
    {
        HashMap map = new HashMap();
        String errMsg = new Message("emxSourcingAccelerator.ErrorMessage.CMTCostDescription").toString();
        map.put("Action", "Stop");
        map.put(StringConstants.MESSAGE_KEY, errMsg);
        return map;
    }
}
