package com.calnera.apps.engineering;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.StringList;

/**
 * Thin wrappers that forward change-process work to other JPOs. Most catch failures and report
 * them through a return value or not at all, rather than throwing.
 */
public  class Change extends DomainObject
{
    /**
     * constructor for Change
     * @exclude
     *
     * @throws  Exception if operation fails
     */
    public Change() throws Exception
    {
    }
    /**
     * removes the assignee from TO
     * @exclude
     *
     * @param context the eMatrix <code>Context</code> object
     * @param programMap Map of arguments passed on to the enoEngChange JPO
     *
     * @return              StringList returned by the enoEngChange JPO, empty on error
     * @throws              Exception if the operation fails
     */
    public StringList removeAssignee(Context context, Map programMap) throws Exception
	{
		// Stays empty if the invoke or the commit throws, so callers cannot tell a failure apart
		// from an empty result.
		StringList newActiveAssigneeList = new StringList();
		try
		{
			// The update transaction brackets only the JPO call; the catch aborts it, so a failed
			// call leaves no partial change.
			ContextUtil.startTransaction(context, true);
			String argsTemp[] = JPO.packArgs(programMap);
			newActiveAssigneeList = (StringList)JPO.invoke(context, "enoEngChange",  new String [] {}, "removeAssignee",argsTemp ,StringList.class);
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
			ContextUtil.abortTransaction(context);
		}
		return newActiveAssigneeList;
	}
	/**
	 * cancelChangeProcess
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param args objectId, reason, delete affected items flag, disconnect ECRs flag
	 * @throws Exception if the operation fails
	 */
    public void cancelChangeProcess(Context context, String[] args)throws Exception
    {
        try
        {
            // Expects four entries in this order: object id, reason, delete-affected-items flag
            // and disconnect-ECRs flag. They are repacked under these map keys, and any exception,
            // including one from a shorter array, ends in the catch below, which rethrows it.
            String objectId = args[0];
            String sReason = args[1];
            String sDeleteAffectedItems = args[2];
            String sDisconnectECRs = args[3];
            HashMap jpoArgsMap = new HashMap();
            jpoArgsMap.put("objectId",objectId);
            jpoArgsMap.put("sReason",sReason);
            jpoArgsMap.put("sDeleteAffectedItems",sDeleteAffectedItems);
            jpoArgsMap.put("sDisconnectECRs",sDisconnectECRs);
            JPO.invoke(context,"enoEngChange", null, "cancelChangeProcess", JPO.packArgs(jpoArgsMap));
        }
		catch(Exception e)
		{
			throw e;
		}
    }
    /**
     * removeAffectedItems
     * @exclude
     *
     * @param Context context : the eMatrix <code>Context</code> object
     * @param className : JPO class Name
     * @param methodName : JPO method Name
     * @param jpoArgsMap : Map containing changeOID, affectedItemsList(list of oids)
     * @throws Exception if the operation fails
     */
    public void removeAffectedItems(Context context, String className, String methodName, HashMap jpoArgsMap)
    throws Exception
    {
	// The target JPO is constructed with no arguments and its result is discarded through
	// Void.TYPE.
	String[] stringArguments = new String[0];
        JPO.invoke(context, className,stringArguments, methodName, JPO.packArgs(jpoArgsMap),Void.TYPE);

	}
    /**
     * createNewRevisionForAffectedItem
     * @exclude
     *
     * @param Context context : the eMatrix <code>Context</code> object
     * @param className : JPO class Name
     * @param methodName : JPO method Name
     * @param jpoArgsMap : Map containing changeOID, affectedItemsList(list of oids)
     * @throws Exception if the operation fails
     */
    public void createNewRevisionForAffectedItem(Context context, String className, String methodName, HashMap jpoArgsMap)
    throws Exception
    {
        JPO.invoke(context, className,new String [] {}, methodName, JPO.packArgs(jpoArgsMap),Void.TYPE);
    }
    /**
     * splitDelegatedAssignees
     * @exclude
     *
     * @param Context context : the eMatrix <code>Context</code> object
     * @param programMap : Map of arguments passed on to the enoEngChange JPO
     * @throws Exception if the operation fails
     */
    public void splitDelegateAssignees(Context context, Map programMap)  throws Exception
	{
		String delegatedAssigneesSplitted = "";
		try
		{
			// Commit on success; abort on any exception, which is then rethrown to the caller.
			ContextUtil.startTransaction(context, true);
			String argsTemp[] = JPO.packArgs(programMap);
			delegatedAssigneesSplitted = (String)JPO.invoke(context, "enoEngChange",  new String [] {}, "splitDelegateAssignees",argsTemp ,String.class);
			ContextUtil.commitTransaction(context);
		}
		catch(Exception e)
		{
			ContextUtil.abortTransaction(context);
			throw e;
		}

	}
    /**
     * createECRHTMLReport
     * @exclude
     *
     * @param Context context : the eMatrix <code>Context</code> object
     * @param inputObject : String Array containing ECR objectId and author Name
     * @return html string containing the ECR Summary
     * @throws Exception if the operation fails
     */
    public String createECRHTMLReport(Context context, String[] inputObject)
    throws Exception
    {
        String htmlString = "";
        // This construction is outside the try, so an exception from it reaches the caller, unlike
        // a failure of the report call.
        ECR ecrObj = new ECR(inputObject[0]);
        try{
        // Returns an empty string if the report call throws.
        htmlString = (String)JPO.invoke(context, "emxECR", new String[] {}, "generateHtmlSummaryReport", inputObject, String.class);
        }catch(Exception e)
        {
        }
      return htmlString;
    }
    /**
     * createECOHTMLReport
     * @exclude
     *
     * @param Context context : the eMatrix <code>Context</code> object
     * @param inputObject : String Array containing ECO objectId and author Name
     * @return html string containing the ECO Summary
     * @throws Exception if the operation fails
     */
    public String createECOHTMLReport(Context context, String[] inputObject)
    throws Exception
    {
        String htmlString = "";
        // This construction is outside the try, so an exception from it reaches the caller, unlike
        // a failure of the report call.
        ECO ecoObj = new ECO(inputObject[0]);
        try{
        htmlString = (String)JPO.invoke(context, "emxECO", new String[] {}, "generateHtmlSummaryReport", inputObject, String.class);
        }catch(Exception e)
        {
        }
      return htmlString;
    }
    /**
     * createECRPDFSummaryReport
     * @exclude
     *
     * @param Context context : the eMatrix <code>Context</code> object
     * @param inputObject : String Array containing ECR objectId and author Name
     * @return int Status
     * @throws Exception if the operation fails
     */
    public int createECRPDFSummaryReport(Context context, String[] inputObject)
    throws Exception
    {
        String pdfFileName = "";
	int status = 0;

        try{
            // Returns whatever the JPO returns, or 1 if the call throws; callers treat 0 as
            // success.
            status = (int)JPO.invoke(context, "emxECR", new String[] {}, "generatePDFSummaryReport", inputObject);
        }catch(Exception e)
        {
		status = 1; // error
        }
      return status;
    }
    /**
     * createECOPDFSummaryReport
     * @exclude
     *
     * @param Context context : the eMatrix <code>Context</code> object
     * @param inputObject : String Array containing ECO objectId and author Name
     * @return int status
     * @throws Exception if the operation fails
     */
    public int createECOPDFSummaryReport(Context context, String[] inputObject)
    throws Exception
    {
        String pdfFileName = "";
	int status = 0;

        try{
	// Returns whatever the JPO returns, or 1 if the call throws.
	status = (int)JPO.invoke(context, "emxECO", new String[] {}, "generatePDFSummaryReport", inputObject);
        }catch(Exception e)
        {
		status = 1; // error
        }
      return status;
    }

    /**
     * Copies the pdf of ECO/ECR to the checkedOutDir. If a duplicate file
     * is present, it will be overwritten.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param pdfFileLocationName, (parentName#/refDocuments#/PdfFileName.pdf)
     * @return int
     * @throws Exception if the operation fails
     */

    public int checkOutPdf(Context context, String[] pdfFileLocationName)
        throws Exception
    {
        int status = 0;
        try
        {
            
            // Element 0 is used as an object id. Elements 1 and 2 are joined into the target
            // directory, so the array needs at least three entries.
            String nIndex = pdfFileLocationName[0];
            DomainObject dom = DomainObject.newInstance(context, nIndex);

            StringList busSelects = new StringList();
            busSelects.addElement(SELECT_NAME);
            busSelects.addElement(SELECT_REVISION);

            Map busInfo = dom.getInfo(context, busSelects);
            String objName = (String)busInfo.get(SELECT_NAME);
            String objRev = (String)busInfo.get(SELECT_REVISION);

            // For example, name ECO-0001 and revision A give ECO-0001-RevA.pdf.
            String pdfFileName = objName + "-Rev" + objRev + ".pdf";
            // For example, dir and sub give dir/sub on a system whose separator is a slash.
            String filePath = pdfFileLocationName[1] + File.separator + pdfFileLocationName[2];
            String fileFormat = "generic";
           
            File f = new File(filePath);
            
            // mkdir creates only the last level, so the directory named by element 1 must already
            // exist.
            if (!f.exists() ) {
                f.mkdir();
            }

            dom.checkoutFile(context,false,fileFormat,pdfFileName,filePath);
       }
        catch(Exception e)
        {
            status = 1;
        }

       return status;
    }

    /*
     * returns boolean value after setting the Revision for the object.
     *
     * @param context
     *            the ematrix <code>Context</code> object
     * @param objectId
     *            the id of Object whos Revison will be invoked
     * @param sUpdatedRevision
     *            the new Revision to be set
     * @param sNewRevision
     *            the Revision to be set
     * @return true if successful, otherwise false
     * @throws FrameworkException
     *             if the operation fails
     */
    public boolean setRevision(Context context, String objectId,
        String sUpdatedRevision, String sNewRevision) throws FrameworkException

    {
        try
        {

            // $1 to $3 are bound in order from the array below. The object's revision receives
            // sUpdatedRevision and its name receives sNewRevision.
            String Command = "modify bus $1 revision $2 name $3;";
            MQLCommand mcl = new MQLCommand();

            boolean ret = mcl.executeCommand(context, Command, new String[] {
                objectId, sUpdatedRevision, sNewRevision });

            // A false result is turned into an exception, so this method never returns false. That
            // exception, like any other, is wrapped again by the catch below.
            if(!ret)
            {
                String revisionupdatefailed = EnoviaResourceBundle
                    .getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
                        "emxEngineeringCentral.Alert.REVISION-UPDATE-FAILED");
                throw new FrameworkException(revisionupdatefailed);
            }
            else
            {
                return ret;
            }

        }
        catch(Exception e)
        {
            throw new FrameworkException(e);

        }

    }

    /**
     * Helper method to separate objectIds and relationshipId of a selected objects.
     *
     * @param selectedIds as string[]
     */
    static public Map getObjectIdsRelIds(String selectedIds[]){

		// Holds two keys, ObjId and RelId. Each maps to an array as long as selectedIds, with
		// index i matching input i. An empty input gives two empty arrays.
		Hashtable table = new Hashtable(2);
		int size = selectedIds.length;
		String objIds[] = new String[size];
		String relIds[] = new String[size];

		StringBuffer strBuff = null;
		int tempInt = 0;

		for(int i = 0; i < size; i++){

			strBuff   = new StringBuffer(selectedIds[i]);

			// Splits at the first bar. "r1|o1" gives RelId r1 and ObjId o1; "o2" with no bar gives
			// RelId "" and ObjId o2. Any later bars stay in the object id.
			tempInt = selectedIds[i].indexOf("|");
			if(tempInt == -1){

				relIds[i] = "";
				objIds[i] = selectedIds[i];
				continue;

			}
			relIds[i] = selectedIds[i].substring(0, tempInt);
			objIds[i] = selectedIds[i].substring(tempInt + 1, strBuff.length());

		}

		table.put("ObjId", objIds);
		table.put("RelId", relIds);

		return table;

	}


}
