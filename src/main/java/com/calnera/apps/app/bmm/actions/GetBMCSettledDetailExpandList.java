/*
 * Returns the settled details connected to the demand line named by the program map's objectId,
 * each marked editable or read-only. A settled detail that has been issued is read-only. Any other
 * detail is editable only while the demand line is in Review, Resubmit Required, Demand Cancel or
 * Cancel Review. A marker map with expandMultiLevelsJPO set to true is always appended last, so
 * the list holds one entry more than the details found. When the object is not a demand line, the
 * list holds only that marker.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMCSettledDetail;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.action.DataAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to get the bmc settled detail data list for expand bmc settled detail.
 * 
 * @category Action
 */
public class GetBMCSettledDetailExpandList implements DataAction
{

    /**
     * Object and relationship selects and the object condition can be set from outside; when the
     * selects are null, defaults are filled in on first use.
     */
    protected List<String> objSelects;

    protected List<String> relSelects;

    protected String condition;

    /**
     * Must contain "objectId" before execute runs.
     */
    private Map<String, ?> programMap = null;

    public Map getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(Map programMap)
    {
        this.programMap = programMap;
    }

    public List<String> getObjSelects()
    {
        return objSelects;
    }

    public void setObjSelects(List<String> objSelects)
    {
        this.objSelects = objSelects;
    }

    public List<String> getRelSelects()
    {
        return relSelects;
    }

    public void setRelSelects(List<String> relSelects)
    {
        this.relSelects = relSelects;
    }

    public String getCondition()
    {
        return condition;
    }

    public void setCondition(String condition)
    {
        this.condition = condition;
    }

    /**
     * Fills the field itself, so a later getObjSelects also returns these defaults; "id" is needed
     * by execute.
     */
    protected List<String> getObjSelectsList()
    {
        if (objSelects == null)
        {
            objSelects = new ArrayList<String>();
            objSelects.add("id");
            objSelects.add("type");
            objSelects.add("description");
        }
        return objSelects;
    }

    /**
     * Defaults to the connection id only; it is stored in the field like the object selects.
     */
    protected List<String> getRelSelectsList()
    {
        if (relSelects == null)
        {
            relSelects = new ArrayList<String>();
            relSelects.add("id[connection]");
        }
        return relSelects;
    }

    @Override
    public Serializable execute()
    {
        String demandLineId = (String) programMap.get("objectId");

        // Starts empty, so a non-demand-line object returns just the marker row.
        List<Map> objectList = new ArrayList<Map>();

        // get the settled details connected to the demand line
        BMCDemandLine demandLine = new BMCDemandLine(demandLineId);
        if (demandLine.isKindOf(BMMConsts.TYPE_BMC_DEMAND_LINE))
        {
            // The demand line state is read once and used for every row.
            String state = demandLine.getData("current");
            
            // Fetches the connected settled details with the configured selects and the optional
            // object condition from getCondition.
            objectList = demandLine.getRelatedObjects(BMMConsts.REL_BMC_SETTLED_DETAIL, BMMConsts.TYPE_BMC_SETTLED_DETAIL, false,
                    true, (short) 1, getObjSelectsList(), getRelSelectsList(), getCondition(), "", null, null, null);

            for (Map map : objectList)
            {
                String objectId = map.get("id").toString();
                BMCSettledDetail settledDetail = new BMCSettledDetail(objectId);

                boolean rowEditable = false;

                // An issued settled detail stays read-only whatever state the demand line is in.
                if (settledDetail != null && settledDetail.hasIssued())
                {
                    rowEditable = false;
                }
                else
                {
                    // For a detail not yet issued, only these four demand line states allow
                    // editing; any other state leaves the row read-only.
                    if (state.equals(DemandLineStates.REVIEW.getState()) || state.equals(DemandLineStates.RESUBMIT_REQUIRED.getState())
                            || state.equals(DemandLineStates.DEMAND_CANCEL.getState()) || state.equals(DemandLineStates.CANCEL_REVIEW.getState()))
                    {
                        rowEditable = true;
                    }
                }

                // The flag is stored as the string "show" or "readonly", not as a boolean.
                map.put("RowEditable", rowEditable ? "show" : "readonly");
            }
        }

        // The marker row carries only the expandMultiLevelsJPO flag and is added after the data
        // rows, even when no details were found.
        HashMap dataMap = new HashMap();
        dataMap.put("expandMultiLevelsJPO", "true");
        objectList.add(dataMap);
        return (Serializable) objectList;
    }
}
