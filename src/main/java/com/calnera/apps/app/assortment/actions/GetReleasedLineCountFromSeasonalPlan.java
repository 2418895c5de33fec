package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.MultiTextAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 *  This action is for get the Released Line Count
 */
public class GetReleasedLineCountFromSeasonalPlan implements MultiTextAction
{
    /** List of row object maps. */
    private List<Map<String, ?>> objectList;
    
    /**
     * get
     * @return List<Map<String,?>> objectList
     */
    public List<Map<String, ?>> getObjectList()
    {
        return objectList;
    }
    
    /**
     * set
     * @param objectList List<Map<String, ?>> 
     */
    public void setObjectList(List<Map<String, ?>> objectList)
    {
        this.objectList = objectList;
    }
    
    /**
     * get the Released Count for released count rows, empty for other rows
     * @return Collection<String>
     */
    public Collection<String> execute()
    {
        ArrayList<String> al = new ArrayList<String>();
        if ((objectList != null) && (objectList.size() > 0))
        {
            // Every row adds exactly one entry so the output lines up with the rows.
            for (Map objectMap : objectList)
            {
                // Only "true" in any case counts; a missing or other value is treated as false.
                if (Boolean.parseBoolean((String) objectMap.get("IsReleasedCountRow")))
                {
                    // Null is added if the row has no ReleasedCount.
                    al.add((String) objectMap.get("ReleasedCount"));
                }
                else
                {
                    al.add("");
                }
            }
        }
        return al;
    }
}
