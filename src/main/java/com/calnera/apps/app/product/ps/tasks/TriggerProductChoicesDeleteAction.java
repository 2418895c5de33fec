/*
 * Removes the change timestamp objects attached to a Customer Choice object. execute checks the
 * object's type and collects the id of each related object of the timestamp type found over the
 * Refresh Timestamps Customer Choice relationship. It deletes them all in one call with triggers
 * switched off. Errors are logged and rethrown, and triggers are switched back on in every case.
 */
package com.calnera.apps.app.product.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * When a Customer Choice object is deleted, delete the refresh timestamp objects connected to it.
 * 
 */
public class TriggerProductChoicesDeleteAction implements Task<Integer>
    {
    private String objectId = null;

    public TriggerProductChoicesDeleteAction(String objectId)
        {
        this.objectId = objectId;
        }

    /**
     * Executes this task.
     * 
     * @return zero if success.
     */
    public Integer execute()
        {
        try
            {            
            SurrogateObject ccObject = new SurrogateObject(this.objectId);
            // Only Customer Choice objects are handled.
            if (ccObject.getTypeName().equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE))
                {
                List<String> busSelect = new ArrayList<String>();
                busSelect.add("id");
    
                // get refresh timestamp objects connected to customer choice object
                List priceConstruct = ccObject.getRelatedObjects(
                        StyleExtConstants.REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE,
                        StyleExtConstants.TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP, true, true, 1,
                        busSelect, null, "", "", "", "", null);
    
                // Each entry of the related-object list is a map keyed by the selects in
                // busSelect, so only "id" is read from it; an empty list leaves nothing to delete.
                int priceConstructSz = priceConstruct.size();
    
                if ( priceConstructSz > 0)
                    {
                    String[] priceConstructObjs = new String[priceConstructSz];
                    for (int i = 0; i < priceConstructSz; ++i)
                        {
                        priceConstructObjs[i] = (String) ((Map) priceConstruct.get(i)).get("id");
                        }
    
                    // Triggers are turned off just before the delete so the deletion runs without
                    // them. The finally block turns them back on even when the type check fails or
                    // an exception is thrown, including before this point.
                    MqlHelper.triggerOff();
                    SurrogateObject.deleteObjects(priceConstructObjs);
                    }
                }
            }
        catch (RuntimeException e)
            {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
            }
        catch (Exception e)
            {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
            }
        	finally
        	{
            MqlHelper.triggerOn();
        	}

        return 0;
        }

    };
