/*
 * Wraps a workflow business object and delegates its operations to the "emxWorkflow" program
 * through JPO.invoke, with the object's id as the program's constructor argument. Process lookups
 * go to the "emxProcess" program or to a direct MQL query. getWidthAndHeight builds on
 * getProcessInfoAsXML by reading coordinate tags out of its XML. Only delete wraps its call in its
 * own transaction; the other methods run in whatever transaction the caller holds.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class Workflow extends DomainObject
{
    private static final String WORKFLOW_JPO = "emxWorkflow";
    private static final String PROCESS_JPO = "emxProcess";

    // Create an empty Workflow object
    public Workflow(){
    	
    }

    public Workflow(BusinessObject object) throws Exception
    {
        super(object);
    }

    public Workflow(String id) throws Exception
    {
        super(id);
    }
    
    /**
     * Packs the field map with JPO.packArgs and returns the HashMap the program's "create" method
     * produces; no constructor arguments are passed. rootTaskId goes under the "processAutoStart"
     * key. objectId and routeItems are sent only when routeItems is non-null, so objectId is
     * dropped when there are no route items.
     */
    public static HashMap create(Context context, String name, String description, String dueDate, String processName, boolean autoStartRoute, String objectId, String rootTaskId, HashMap routeItems) throws Exception
    {
        HashMap returnMap = null;

			HashMap tempMap = new HashMap();
			tempMap.put("name", name);
			tempMap.put("description", description); 
			tempMap.put("dueDate", dueDate);
			tempMap.put("processName", processName);
			tempMap.put("processAutoStart", rootTaskId); 
			tempMap.put("startWorkflow", Boolean.valueOf(autoStartRoute));
			if(routeItems != null){
				tempMap.put("promoteObject", objectId);
				tempMap.put("content", routeItems);
			}
	
            try
            {
                returnMap = 
                (HashMap) JPO.invoke(context, 
                                     WORKFLOW_JPO, 
                                     null, 
                                     "create", 
                                     JPO.packArgs(tempMap), 
                                     HashMap.class);
			}
			catch (Exception exp)
            {
				throw exp;
			}

		return returnMap;
	}    

	@Override
	public void delete(Context context) throws Exception
	{
		String oidList[] = new String[1];
		oidList[0] = this.getId();

		String jpoMethod = "delete";

		try
		{
			// The update transaction (second argument true) makes the program's deletion commit or
			// abort as a unit; on failure the transaction is aborted before the exception is
			// rethrown.
			ContextUtil.startTransaction(context, true);
			JPO.invoke(context, WORKFLOW_JPO, oidList, jpoMethod, null);
			ContextUtil.commitTransaction(context);
		}
        catch (Exception exp)
        {
			ContextUtil.abortTransaction(context);
			throw exp;
		}

	}

	public void modify(Context context, HashMap modifyMap) throws Exception
	{
		String oidArgs [] = new String[]{this.getId()};
		String jpoMethod = "modify";		
		HashMap tempMap = new HashMap();
		// Changes are nested under "ModifiedData"; a null modifyMap still sends an empty packed
		// map.
		if(modifyMap != null)
			tempMap.put("ModifiedData", modifyMap);

		try
        {
				JPO.invoke(context, WORKFLOW_JPO, oidArgs, jpoMethod, JPO.packArgs(tempMap));
		}
        catch(Exception exp)
        {
			throw exp;
		}
	}

	/**
	 * start, suspend, stop and resume differ only in the program method name; each passes the
	 * object id as the constructor argument and no method arguments.
	 */
	public void start(Context context) throws Exception
	{
		String oidArgs [] = new String[]{this.getId()};
		String jpoMethod = "start";
		
		try
        {
				JPO.invoke(context, WORKFLOW_JPO, oidArgs, jpoMethod, null);
		}
        catch(Exception exp)
        {
			throw exp;
		}
	}

	public void suspend(Context context) throws Exception
	{
		String oidArgs [] = new String[]{this.getId()};
		String jpoMethod = "suspend";
		
		try
        {
				JPO.invoke(context, WORKFLOW_JPO, oidArgs, jpoMethod, null);
		}
        catch(Exception exp)
        {
			throw exp;
		}
	}

	public void stop(Context context) throws Exception
	{
		String oidArgs [] = new String[]{this.getId()};
		String jpoMethod = "stop";
		
		try
        {
				JPO.invoke(context, WORKFLOW_JPO, oidArgs, jpoMethod, null);
		}
        catch(Exception exp)
        {
			throw exp;
		}
	}

	public void resume(Context context) throws Exception
	{
		String oidArgs [] = new String[]{this.getId()};
		String jpoMethod = "resume";
		
		try
        {
				JPO.invoke(context, WORKFLOW_JPO, oidArgs, jpoMethod, null);
		}
        catch(Exception exp)
        {
			throw exp;
		}
	}

/**
 * Get an Process XML.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param processName the process name as String.
 * @return String - XML
 * @throws Exception if the operation fails
 */
	public static String getProcessInfoAsXML(Context context, String processName) throws Exception
	{
		// The process name is the single method argument, and the constructor arguments are null.
		String jpoMethod = "getProcessInfoAsXML";
		String xml = "";
		// Arguments passed to the JPO method.
		String dirs[] = new String[1];

		dirs[0] = processName;

		try
        {
				xml = (String) JPO.invoke(context,
		                              WORKFLOW_JPO,
		                              null,
		                              jpoMethod,
		                              dirs,
		                              String.class);
		}
        catch(Exception exp)
        {
			throw exp;
		}

		return xml;
	}


	public static MapList getProcesses(Context context) throws Exception
	{
		String jpoMethod = "getProcesses";

		MapList processList = null;
		Object[] dirs = null;

		try
        {
		        // Called with null constructor arguments and an empty method argument array; the
		        // returned MapList is passed back as is.
		        String[] args = new String[0];
		        processList = (MapList) JPO.invoke(context,
		                              PROCESS_JPO,
		                              (String[]) dirs,
		                              jpoMethod,
		                              args,
		                              MapList.class);
		}
        catch(Exception exp)
        {
			throw exp;
		}

		return processList;
	}

	public static String getWorkflowInfoAsXML(Context context, String objectId)
			throws Exception
    {
    	String xml="";
    	String jpoMethod = "getWorkflowInfoAsXML";

        // Arguments passed to the JPO method.
	    String dirs[] = new String[1];

        // The id is sent both as the constructor argument and as the method argument.
        dirs[0]       = objectId;

	   if ( objectId != null )
       {
	      String args[] = new String[1];
	      args[0]       = objectId;

		  try
          {
				  xml = (String)JPO.invoke(context, WORKFLOW_JPO, dirs, jpoMethod, args, String.class);
		  }
          catch(Exception exp)
          {
		    throw exp;
		  }

       }
	   else
       {
			// A null objectId is rejected before any program call with a message localized to the
			// session language.
			String language = context.getSession().getLanguage();
			String exceptionMessage =
		              ComponentsUtil.i18nStringNow("emxComponents.Workflow.IllegalArguments", language);
			
		    throw new Exception(exceptionMessage);
	   }
	   return xml;
     }
	    public static HashMap getWidthAndHeight(Context context, String processName) throws Exception {
        HashMap whMap = new HashMap();
        
		String xml = getProcessInfoAsXML(context, processName);
		// Each value is the text between an opening and closing tag, found by indexOf; if a tag is
		// absent or its text is not an integer, substring or parseInt throws.
		int minXLocation = Integer.parseInt(xml.substring(xml.indexOf("<minXLocation>")+"<minXLocation>".length(), xml.indexOf("</minXLocation>")));
		int maxXLocation = Integer.parseInt(xml.substring(xml.indexOf("<maxXLocation>")+"<maxXLocation>".length(), xml.indexOf("</maxXLocation>")));
		int minYLocation = Integer.parseInt(xml.substring(xml.indexOf("<minYLocation>")+"<minYLocation>".length(), xml.indexOf("</minYLocation>")));
		int maxYLocation = Integer.parseInt(xml.substring(xml.indexOf("<maxYLocation>")+"<maxYLocation>".length(), xml.indexOf("</maxYLocation>")));
		// Width and height are the spans of the coordinate ranges, for example minXLocation 100
		// and maxXLocation 400 give a width of 300.
		int width = maxXLocation-minXLocation;
		int height = maxYLocation-minYLocation;

        whMap.put("width",new Integer(width));
        whMap.put("height",new Integer(height));
        return whMap;
    }	

	public void reassign(Context context, String user) throws Exception
	{
		// The id is read from the database rather than from getId, and is passed as the
		// constructor argument and as the first method argument, followed by the new user.
		String workflowId = getInfo(context, SELECT_ID);
		String args   []  = new String[]{workflowId, user};
		String oidArgs [] = new String[]{getInfo(context, SELECT_ID)};
		String jpoMethod = "reassign";
		
		try
         {
				JPO.invoke(context, WORKFLOW_JPO, oidArgs, jpoMethod, args);
		}
        catch(Exception exp)
        {
			throw exp;
		}
	}
	
    public static boolean isProcessAutostart(Context context, String processName) throws Exception {
        boolean result = false;
        String jpoMethod = "isProcessAutostart";
        String args   []  = new String[] {processName};
        try
        {
            String jpoResult = (String) JPO.invoke(context, "emxProcess", null, jpoMethod, args, String.class);
            // Only a case-insensitive "true" yields true; null, empty or any other result yields
            // false.
            if (jpoResult != null && jpoResult.length() > 0){
                if(jpoResult.equalsIgnoreCase("true")) {
                    result = true;
                }
            }
        }catch(Exception exp){
            throw exp;
        }
        return result;
    }
    
    // Sums the number of days of all interactive activities of the process
    public static int getAllActivitiesDuration(Context context, String processName) throws Exception{
		int result = 0;
		StringBuffer mqlBuf = new StringBuffer(128);
		// $1 is bound to processName by mqlCommand, so the name is not spliced into the command
		// text.
		mqlBuf.append("print process $1");
		mqlBuf.append(" select interactive.numdays dump");

		try{
		String mqlResult = MqlUtil.mqlCommand(context, mqlBuf.toString(), true, processName).trim();
		// The dump output is comma-separated, one numdays value per interactive activity; for
		// "2,3,5" the loop sums 2+3+5 to return 10. A value that is not an integer makes parseInt
		// throw, and the exception is rethrown.
		StringList sl = FrameworkUtil.split(mqlResult,",");
		for(int i=0; i<sl.size();i++){
			result = result + Integer.parseInt((String)sl.get(i));
		}
		}
		catch(Exception jpoExp)		{
			throw jpoExp;
		}
		return result;
	}
}
