package com.calnera.apps.change.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * ECO/CA Util class
 * 
 */
public class ECMUtil
{
	
	public static final String STR_FOR_RELEASE = "For Release";
	public static final String STR_FOR_OBSOLESCENCE = "For Obsolescence";
	public static final String STR_FOR_REVISE = "For Revise";
	/**
	 * Any change control flag other than this value counts as change control being on in
	 * isChangeControlEnabled.
	 */
	public static final String STR_CHANGECONTROL_FLAG_NONE = "NONE";
	
    /**
     * These class and method names are resolved at run time through reflection, so this class has
     * no compile-time tie to them. When a class is absent, the ClassNotFoundException branches
     * below give a null, false or no-op result instead of an error.
     */
    private static final String STR_BINARYCLASSNAME_ChangeUtil =
        "com.lanvebex.enovia.enterprisechangemgt.util.ChangeUtil";
	private static final String STR_METHODNAME_getChangeObjectsInProposed =
        "getChangeObjectsInProposed";
    private static final String STR_METHODNAME_getChangeObjectsInRealized =
        "getChangeObjectsInRealized";

    

    private static final String STR_BINARYCLASSNAME_ChangeAction =
        "com.lanvebex.enovia.enterprisechangemgt.common.ChangeAction";
    private static final String STR_METHODNAME_getRequestedChangeFromChangeAction =
        "getRequestedChangeFromChangeAction";
    /**
     * Looked up by exact name, so this spelling must stay identical to the target method's name.
     */
    private static final String STR_METHODNAME_getReaquestedChangeForRealizedFromChangeAction =
        "getReaquestedChangeForRealizedFromChangeAction";



    private static final String STR_BINARYCLASSNAME_ChangeActionFactory =
        "com.lanvebex.enovia.changeaction.factory.ChangeActionFactory";
    private static final String STR_METHODNAME_CreateChangeActionFactory =
        "CreateChangeActionFactory";



    private static final String STR_BINARYINTERFACENAME_IChangeActionServices =
        "com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices";
    /**
     * Both service method names are used as prefixes: the first declared interface method whose
     * name starts with one of them is invoked.
     */
    private static final String STR_METHODNAME_getChangeControlFromPidList =
        "getChangeControlFromPidList";  

    private static final String STR_METHODNAME_setChangeControlFromPidList =
        "setChangeControlFromPidList";  



	/**
	 * Selects which side of a CA link is read, the proposed or the realized objects. A null value
	 * matches neither branch in the methods below.
	 */
	public enum ChangeType{
    	PROPOSED,
    	REALIZED
    }

	

    /**
     * Reads the CAs linked to one object on one side. Returns null when the id is empty, when
     * aChangeType is null, when ChangeUtil cannot be found, or when the reply has no entry for the
     * id, so callers must check for null.
     */
    private static List<Map<String, String>> getConnectedCA(Context context, String strPhysicalId, ChangeType aChangeType) throws Exception
	{
    	
        List< Map<String, String> >  listConnectedCAMapList = null;
        // Read all the CA connected for the given change type
        if(UIUtil.isNotNullAndNotEmpty(strPhysicalId))
        {
            // isCAConnectedToObject reads the current state from each returned map, so
            // SELECT_CURRENT must stay in this list.
            StringList sInqSelStmts = new StringList("id");     
            sInqSelStmts.add(DomainConstants.SELECT_TYPE);
            sInqSelStmts.add(DomainConstants.SELECT_NAME);
            sInqSelStmts.add(DomainConstants.SELECT_DESCRIPTION);
            sInqSelStmts.add(DomainConstants.SELECT_CURRENT);
            sInqSelStmts.add(DomainConstants.SELECT_OWNER);
    
            // Positional arguments for the reflected method, in this order: context, selects, the
            // ids to look up, then 1. The id goes in as a one-element array, and the reply map is
            // keyed by physical id.
            Object[] oMethodArgs = new Object[]
            {
                context,
                sInqSelStmts,
                new String[]{ strPhysicalId},
                1
            };
    
            try 
            {
                if(ChangeType.PROPOSED.equals(aChangeType))
                {
                    Map<String,Object> returnMap = (Map) FrameworkUtil.invokeMethodInClass( STR_BINARYCLASSNAME_ChangeUtil, new Object[0], STR_METHODNAME_getChangeObjectsInProposed, oMethodArgs);
                    // invokeMethodInClass returns the reflected method's result under
                    // "retObjFromMethod"; the list for this object is then looked up by its
                    // physical id.
                    Map<String,List>  resultMap = (Map<String,List>) returnMap.get("retObjFromMethod");                
                    listConnectedCAMapList = resultMap.get(strPhysicalId);
                }
                else if(ChangeType.REALIZED.equals(aChangeType))
                {
                    Map<String,Object> returnMap = (Map) FrameworkUtil.invokeMethodInClass( STR_BINARYCLASSNAME_ChangeUtil, new Object[0], STR_METHODNAME_getChangeObjectsInRealized, oMethodArgs);
                    Map<String,List>  resultMap = (Map<String,List>) returnMap.get("retObjFromMethod");
                    listConnectedCAMapList = resultMap.get(strPhysicalId);                    
                }
            } catch (ClassNotFoundException Ex) 
            {
                //ignore all yet got 
                listConnectedCAMapList = null;
            } 
        }
        return listConnectedCAMapList;
	}	
	
    /**
     * This function is used to get all the connected CA given an Object. It can get only proposed CA , only realized CA or combination of both 
     * This method makes 2 separate calls to getChangeObjectsInProposed and getChangeObjectsInRealized respectively. Call isCAConnectedToObject if
	 * need to get only one CA out of many and it returns boolean
     * @param context
     * @param strPhysicalId
     * @param includeProposed - Flag to indicate whether to get proposed CA or not
     * @param includeRealized - Flag to indicate whether to get realized CA or not
     * @return
     * @throws Exception
     */
	public static  List<Map<String, String>> getAllConnectedCA(Context context, String strPhysicalId,boolean includeProposed, 
																										boolean includeRealized) throws Exception
	{
        // Never returns null: the list is empty when the id is empty or both flags are false.
        // Proposed CAs come before realized ones, and the lists are appended without
        // de-duplication, so a CA found on both sides appears twice.
        List< Map<String, String> >  connectedCAList = new ArrayList<Map<String, String>>();
        if (UIUtil.isNotNullAndNotEmpty(strPhysicalId))
        {
            if (includeProposed)
            {
                List< Map<String, String>> propCA = getConnectedCA(context, strPhysicalId, ChangeType.PROPOSED);
                if (propCA != null)
                {
                    connectedCAList.addAll(propCA);
                }
            }
            if (includeRealized)
            {
                List< Map<String, String>> relCA = getConnectedCA(context, strPhysicalId, ChangeType.REALIZED);
                if (relCA != null)
                {
                    connectedCAList.addAll(relCA);
                }
            }
        }
        return connectedCAList;
	}


    /**
     * Gets the requested change of the change object in the given change action, for the proposed or realized side.
     * 
     * @param context : ematrix user context.
     * @param strPhysicalId : Physical Id of the change object
     * @param strChangeActionId : Id of the change action
     * @param aChangeType : proposed or realized
     * 
     * @return the requested change, or null
     * @throws Exception
     */
    public static String getRequestedChange(Context context, String strPhysicalId, String strChangeActionId, ChangeType aChangeType) throws Exception
    {
        // Stays null when either id is empty, when aChangeType is null, or when the ChangeAction
        // class is missing. Other failures from the reflected call propagate to the caller.
        String strRequestedChange = null;
        try 
        {
            if( UIUtil.isNotNullAndNotEmpty(strPhysicalId) && UIUtil.isNotNullAndNotEmpty(strChangeActionId))
            {
                Object[] oMethodArgs = new Object[]
                {
                    context,
                    strPhysicalId,
                    strChangeActionId
                };             
                if(ChangeType.PROPOSED.equals(aChangeType))
                {
                    Map<String,Object> returnMap = (Map) FrameworkUtil.invokeMethodInClass( STR_BINARYCLASSNAME_ChangeAction, new Object[0], STR_METHODNAME_getRequestedChangeFromChangeAction, oMethodArgs);
                    strRequestedChange = (String) returnMap.get("retObjFromMethod");
                }
                else if(ChangeType.REALIZED.equals(aChangeType))
                {
                    Map<String,Object> returnMap = (Map) FrameworkUtil.invokeMethodInClass( STR_BINARYCLASSNAME_ChangeAction, new Object[0], STR_METHODNAME_getReaquestedChangeForRealizedFromChangeAction, oMethodArgs);
                    strRequestedChange = (String) returnMap.get("retObjFromMethod");              
                }
            }
        } catch ( ClassNotFoundException e )
        {
            strRequestedChange = null;            
        }
        return strRequestedChange;
    }
	/**
	 * Checks whether any CA that is not in the cancelled state is connected to the given Object
	 * @param context
	 * @param strPhysicalId
	 * @return
	 * @throws Exception
	 */
	public static boolean isCAConnectedToObject(Context context, String strPhysicalId) throws Exception
	{
	    boolean isCAConnected = false;
	    // The cancelled state name comes from the schema properties of the Cancelled policy and is
	    // compared with each CA's current state.
	    String stateCancelled = PropertyUtil.getSchemaProperty(context,"policy",PropertyUtil.getSchemaProperty(context, "policy_Cancelled"), "state_Cancelled");
		// An empty id is an error here, while the other methods of this class return a default
		// value instead.
		if ( UIUtil.isNullOrEmpty(strPhysicalId) )
		{
		    throw new Exception("Document Can not be null or empty");
		}
		
		if ( UIUtil.isNotNullAndNotEmpty(strPhysicalId) )
		{
		    List<Map<String, String>> ecmList = getAllConnectedCA(context, strPhysicalId, true, true);
		    // if the CA List has anything other than a CA in the cancelled state, then return isCAConnected =true.
		    for (Map<String, String> map : ecmList)
		    {
		        // Every map from getConnectedCA carries SELECT_CURRENT. The loop does not stop at
		        // the first hit: the result is true if at least one CA is outside the cancelled
		        // state, and false for an empty list.
		        if (! stateCancelled.equals(map.get(DomainConstants.SELECT_CURRENT).toString()))
		        {
		            isCAConnected = true;
		        }
		    }
		}
		return isCAConnected;
	}
	
    

    /**
     * Is Change Control enabled for this Change object
     * 
     * @param context : ematrix user context.
     * @param strPhysicalId : Physical Id of the change object
     * @return 
     * @throws Exception
     */
    public static boolean isChangeControlEnabled(Context context, String strPhysicalId) throws Exception
	{
	    boolean isChangeControlOn = false;
	  
	    if (UIUtil.isNotNullAndNotEmpty(strPhysicalId))
	    {
	    	
		    try
	        {
	            // The factory comes from a static method called with no arguments. Its services
	            // are then found on the interface by name prefix.
	            Map<String,Object> resultHashmap = (Map<String, Object>) FrameworkUtil.invokeMethodInClass( STR_BINARYCLASSNAME_ChangeActionFactory, 
	                                                                                                       new Object[0], 
	                                                                                                       STR_METHODNAME_CreateChangeActionFactory, 
	                                                                                                       new Object[]{});
	            Object changeFactory = resultHashmap.get("retObjFromMethod");
	            // getDeclaredMethods returns methods in no fixed order. If several interface
	            // methods share the prefix, which one runs is not determined.
	            Method[] allDeclaredMethods = Class.forName(STR_BINARYINTERFACENAME_IChangeActionServices).getDeclaredMethods();
	            for (Method method : allDeclaredMethods) 
	            {
	                if(method.getName().startsWith(STR_METHODNAME_getChangeControlFromPidList))
	                {
	                	// The service works on PIDs, so the object id is converted first, and the
	                	// reply map is keyed by that PID.
	                	String changePid = FrameworkUtil.getPIDfromOID(context, strPhysicalId);
	                	
	                    @SuppressWarnings("unchecked")
						Map<String/*PId*/, String/*Change Control Enabled Flag*/> changeControlsList = (Map<String/*PId*/, String/*Change Control Enabled Flag*/>)method.invoke(changeFactory, new Object[] {  context,new StringList(changePid) });
	                    // Any flag other than NONE counts as enabled. This includes null, when the
	                    // PID has no entry in the reply.
	                    if (!STR_CHANGECONTROL_FLAG_NONE.equals(changeControlsList.get(changePid)))
	                    {
	                    	isChangeControlOn = true;
	                    }
	                    
	                    // once found, need not continue the loop
	                    break;
	                }
	            }
	        } catch (ClassNotFoundException Ex) 
	        {
	            // Missing classes give false. Exceptions thrown by the invoked service itself
	            // propagate to the caller.
	            isChangeControlOn = false;
	        } 
	    }
	    return isChangeControlOn;
	} 

    /**
    *
    * enable change control for this Change object
    * 
    * @param context       matrix user context.
    * @param strPhysicalId Physical Id of the change object
    * @throws Exception
    */
   public static void enableChangeControl(Context context, String strPhysicalId) throws Exception
   {
       if (UIUtil.isNotNullAndNotEmpty(strPhysicalId))
       {
           ContextUtil.startTransaction(context, true);
           try
            {
                // The reflected setter runs inside this transaction. If no interface method
                // matches the prefix, the transaction still commits, with nothing changed.
                Map<String,Object> resultHashmap = (Map<String, Object>) FrameworkUtil.invokeMethodInClass( STR_BINARYCLASSNAME_ChangeActionFactory, 
                                                                                                           new Object[0], 
                                                                                                           STR_METHODNAME_CreateChangeActionFactory, 
                                                                                                           new Object[]{});
                Object changeFactory = resultHashmap.get("retObjFromMethod");
                Method[] allDeclaredMethods = Class.forName(STR_BINARYINTERFACENAME_IChangeActionServices).getDeclaredMethods();
                for (Method method : allDeclaredMethods) 
                {
                    if(method.getName().startsWith(STR_METHODNAME_setChangeControlFromPidList))
                    {
                        String changePid = FrameworkUtil.getPIDfromOID(context, strPhysicalId);

                        method.invoke(changeFactory, new Object[] {  context,new StringList(changePid) });
                        
                        // once found, need not continue the loop
                        break;
                    }
                }
                ContextUtil.commitTransaction(context);

            } catch (ClassNotFoundException Ex) 
            {
                ContextUtil.abortTransaction(context);
            } catch (Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw e;
            } 
       }  
   }
   
   
   
}
