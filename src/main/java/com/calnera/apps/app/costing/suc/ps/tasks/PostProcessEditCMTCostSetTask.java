/*
 * Validates the CMT cost groups in a set's edit table and refreshes the parent pack set's CMT cost
 * and total cost markup. Row types are read from the table rows themselves. Every CMT cost group
 * goes into the description check, but only the groups MqlHelper reports as recently modified are
 * passed on to SUCPackSet. Any blank description returns the "Stop" map before any update. Without
 * table data the parent id comes from "reqMap" if present; with neither, an empty map is returned
 * without touching the pack set. Success returns Action "refresh", and an exception is logged and
 * null is returned.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class PostProcessEditCMTCostSetTask implements Task<HashMap>
{
    private ProgramMap programMap = null;
    public static final String SUCSUBPRODUCTIDPARAM = "sucSubProductId";
    public static final String SUCMISLISTATTRIBUTEPARAM = "CMTCostList";

    public PostProcessEditCMTCostSetTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    @Override
    public HashMap execute()
    {
        try
        {
            HashMap returnMap = new HashMap();
            Context context = RunningState.getContext();
            HashMap<?, ?> tableData = (HashMap) programMap.get("tableData");
            HashMap<?, ?> paramMap = (HashMap<?, ?>) programMap.get("paramMap");
            String parentOid = null;
            boolean fromRequestMap = false;
            StringList groupIds = new StringList();

            // check for validation
            if (tableData != null && paramMap != null)
            {
                parentOid = (String) paramMap.get("parentOID");
                MapList objectList = (MapList) tableData.get("ObjectList");

                String objectType = null;
                String objectId = null;
                List<String> objectIds = new ArrayList<>();
                // The type comes from each row map rather than from a database read, so a row
                // without a "type" entry is skipped.
                for (Iterator iter = objectList.iterator(); iter.hasNext();)
                {
                    Map infoMap = (Map) iter.next();
                    objectType = (String) infoMap.get("type");
                    if (!SUCConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP.equals(objectType))
                    {
                        continue;
                    }
                    objectId = (String) infoMap.get("id");
                    // Every group row goes into objectIds for the description check, whether or
                    // not it was modified.
                    objectIds.add(objectId);
                    // Only recently modified groups reach the post-processing. For example, with
                    // three group rows of which one was edited, objectIds holds three ids and
                    // groupIds holds one.
                    if (MqlHelper.isObjectRecentlyModified(context, objectId))
                    {
                        groupIds.add(objectId);
                    }
                }

                // Skipped when the table has no group rows, so no retrieval runs with an empty id
                // array; groupIds is then empty as well.
                if (objectIds.size() > 0)
                {
                    // Only the description is needed, because every id here is already known to be
                    // a CMT cost group.
                    String[] attrsName = { "description" };
                    ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIds.toArray(new String[0]));
                    List objectInfo = (List) retriever.getData(attrsName);
                    for (Iterator iter = objectInfo.iterator(); iter.hasNext();)
                    {
                        Map infoMap = (Map) iter.next();
                        String description = (String) infoMap.get("description");
                        if (description == null || description.trim().length() == 0)
                        {
                            // One blank description among all the groups stops the save before the
                            // pack set is touched.
                            return genErrMsgDescIsRequired();
                        }
                    }
                }
            }
            else if (programMap.containsKey("reqMap"))
            {
                Map reqMap = (Map) programMap.get("reqMap");
                parentOid = (String) reqMap.get("parentOID");
                fromRequestMap = true;
            }
            else
            {
                // With neither table data nor "reqMap", the returned map has no Action entry and
                // no costs are recomputed.
                return returnMap;
            }
            // On the reqMap path groupIds is empty and fromRequestMap is true.
            SUCPackSet currentCS = new SUCPackSet(parentOid);
            currentCS.postProcessEditCMTCost(context, groupIds, fromRequestMap);
            currentCS.createSUCTotalCostMarkup(context);
            returnMap.put("Action", "refresh");
            return returnMap;
        }
        catch (Exception e)
        {
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
        }

        // Reached only after an exception was logged, so callers get null.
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
     * Builds the "Stop" response, with the localized CMT cost description message stored under
     * StringConstants.MESSAGE_KEY.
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
