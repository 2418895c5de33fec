package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.common.util.tasks.GetGenericCostHTMLOutputVectorTask;
import com.calnera.apps.app.common.util.tasks.GetPersonCompanyNameTask;
import com.calnera.apps.app.common.util.tasks.UpdateOrganizationCostTask;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

/**
 * The <code>UtilTaskManager</code> class represents the implementation of task manager util.
 * 
 */
public class UtilTaskManager 
{    
    /**
     * Returns false, meaning editable, only for users outside an agent company who belong to the
     * host or a subsidiary. For agent company users, the host and subsidiary queries are skipped.
     */
    public static boolean getCompanyReadOnlyAccess( Context context, String[] args) throws Exception {
        if( !SecurityHelper.isExternalAgentCompanyUser(context) && SecurityHelper.isHostOrSubsidiaryUser(context)) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Gets the company name of a person through the corresponding task.
     * @param context
     * @param args - the packed program map
     * @return the company name returned by the task
     *
     * @throws Exception
     *             if operation fails
     *
     */
    public static String getPersonCompanyName(Context context, String[] args) throws Exception 
    {
        // The packed args become the task's ProgramMap. FrameworkMediator runs the task with this
        // context, and the result is cast to String.
        ProgramMap programMap = new ProgramMap(args);
        GetPersonCompanyNameTask getPersonCompanyNameTask = new GetPersonCompanyNameTask(programMap);
        String companyName = FrameworkMediator.executeTask(context, getPersonCompanyNameTask);
        return companyName;        
    }
    
    /**
     * Returns the generic cost HTML output vector built by the corresponding task.
     * @param context
     */    
    public static Vector<String> getGenericCostHTMLOutputVector(Context context, String args[]) throws Exception 
    {
        ProgramMap programMap = new ProgramMap(args);
        GetGenericCostHTMLOutputVectorTask getGenericCostHTMLOutputVectorTask = new GetGenericCostHTMLOutputVectorTask(programMap);
        Vector<String> genericCostHTMLOutputVector = FrameworkMediator.executeTask(context, getGenericCostHTMLOutputVectorTask);
        return genericCostHTMLOutputVector;
    }

    /**
     * Updates the organization cost through the corresponding task.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            the packed program map
     * @return int the result returned by the task
     */
    public static int updateOrganizationCost(Context context, String args[]) throws Exception {
        ProgramMap programMap = new ProgramMap(args);
        UpdateOrganizationCostTask updateOrganizationCostTask = new UpdateOrganizationCostTask(programMap);
        // The task must return an Integer. Any other type fails with ClassCastException, and null
        // fails with NullPointerException.
        int iReturn = FrameworkMediator.executeTask(context,updateOrganizationCostTask).intValue();
        return iReturn;
       
    }
    
    /**
    * Updates nothing and returns a map that requests a refresh.
    */
    public static Map<String, String> updateNothingAndRefresh(Context context, String[] args) throws Exception {
        // Nothing is written, and context and args are ignored. The caller always receives
        // "Action" set to "refresh".
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("Action", "refresh");
        return ret;
    }
}
