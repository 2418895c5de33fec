/*
 * Supplies the choices for a finished goods supplier filter on a bulk material commit. execute
 * reads the object id from the request map held in programMap, so setProgramMap must be called
 * first. It loads the commit's delivery summaries with the id and name of each FG supplier
 * relationship target, then collects the suppliers sorted by name. It returns parallel lists of
 * supplier ids and names, each headed by an "All" entry.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import matrix.util.StringList;

/**
 * <b>GetBMCShipmentTrackingFGSupplierFilterRange<b> class is a action to get the range of the FG supplier filter
 * 
 *
 */
public class GetBMCShipmentTrackingFGSupplierFilterRange implements DataAction
{
    /** Name of the field choices. */
    private static final String FIELD_CHOICES = "field_choices";

    /** Name of the field display choice. */
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";

    /** Hold request parameters. */
    private ProgramMap programMap = null;

    @Override
    public Serializable execute()
    {
    	String objectId = programMap.getRequestMap().getObjectId();
    	BulkMaterialCommit bulkCommit = new BulkMaterialCommit(objectId);
    	// Keyed by supplier name, so iteration yields names in ascending order; the values are
    	// supplier ids.
    	TreeMap<String, String> fgSupplierList = new TreeMap<String, String>();
        Locale locale = RunningState.getContext().getLocale();
        String relSelect = new ExpressionBuilder().from(BMMConsts.REL_FG_SUPPLIER).to().id().toString();
        String relSelect_name = new ExpressionBuilder().from(BMMConsts.REL_FG_SUPPLIER).to().name().toString();
        List<String> selectable = new ArrayList<String>();
        selectable.add("id");
        selectable.add(relSelect);
        selectable.add(relSelect_name);
        List mapList = bulkCommit.getBMCDeliverySummary(selectable, null);
        
        Iterator iterator = mapList.iterator();
        while (iterator.hasNext())
        {
            Map deliverySumAttrMap = (Map)iterator.next();
            // Summaries without an FG supplier relationship lack this key and are skipped.
            if(deliverySumAttrMap.containsKey(relSelect)){
            	String supplierID = deliverySumAttrMap.get(relSelect).toString();
            	String supplierName = deliverySumAttrMap.get(relSelect_name).toString();
            	// A supplier id already collected from an earlier summary is not added again.
            	if(!fgSupplierList.containsValue(supplierID)){
            		fgSupplierList.put(supplierName, supplierID);
            	}
            }
        }
        
        StringList choices = new StringList();
        StringList displayChoice = new StringList();
        
        // The value "All" is paired with the localized label added below; a failed label lookup is
        // logged and not rethrown.
        choices.add("All");
        try
        {
            displayChoice.add(EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxFrameworkStringResource", locale, "emxFramework.Filter.All"));
        }
        catch (Exception e)
        {
            LogUtil.error(BMMConsts.PACKAGE_NAME, e.toString(), e);
        }

        //add the FG suppliers into filter
        for (Map.Entry<String, String> entry: fgSupplierList.entrySet())
        {
            choices.add(entry.getValue());
            displayChoice.add(entry.getKey());
        }

        // Both lists are returned under the two field keys, and their entries correspond by
        // position, id to name.
        HashMap result = new HashMap();
        result.put(FIELD_CHOICES, choices);
        result.put(FIELD_DISPLAY_CHOICES, displayChoice);

        return result;
    }

    /**
     * Get program map.
     *
     * @return a program map
     */
    public ProgramMap getProgramMap()
    {
        return this.programMap;
    }

    /**
     * Set program map.
     *
     * @param programMap a program map
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

}
