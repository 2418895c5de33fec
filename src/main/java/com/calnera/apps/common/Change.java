package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.engineering.ECO;
import com.calnera.apps.domain.util.ContextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Thin wrapper over the emxChange, emxECR and emxECO programs. Each method packs its input and
 * forwards it, and most of them turn failures into a default return value instead of throwing.
 */
public class Change extends DomainObject {

    public Change() throws Exception {
    }

    /*
     * Cancel a Change Request/Order process
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            args[0] - object id, args[1] - reason,
     *            args[2] - delete affected items flag, args[3] - disconnect ECRs flag
     * @returns void
     * @throws Exception
     *             if the operation fails
     */
    public void cancelChangeProcess(Context context, String[] args)
    throws Exception {
        // args must hold at least four entries. A shorter array fails here, and that failure
        // reaches the caller like any other.
        String cancelObjectId = args[0];
        String sCancelReason = args[1];
        String sDeleteAffectedItems = args[2];
        String sDisconnectECRs = args[3];
        HashMap programMap = new HashMap();
        // The invoked program receives only this map, so these key names are the whole
        // contract between the two sides.
        programMap.put("objectId", cancelObjectId);
        programMap.put("sReason", sCancelReason);
        programMap.put("sDeleteAffectedItems",sDeleteAffectedItems);
        programMap.put("sDisconnectECRs",sDisconnectECRs);
        JPO.invoke(context,"emxChange", null, "cancelChangeProcess", JPO.packArgs(programMap));
    }

    /**
     * Removes the Assignee Relationship between the Change Object and Person Object
     * which has Context User as one of the Assignee 
     * @param context
     *            the Matrix <code>Context</code> object
     * @param args
     *            in HashMap have the tableId and rowIds specifying the rows from which
     *            Assignee Relationship will be removed
     * @throws Exception
     *             if the operation fails
     */

    public StringList removeAssignee(Context context, Map map)
    throws Exception {
        StringList assigneeList = new StringList();
        try {
            // The transaction wraps the invoke so that the removals done by the program commit or
            // abort together. If the invoke fails, the error is rethrown after the abort.
            ContextUtil.startTransaction(context, true);
            String[] methodargs = JPO.packArgs(map);
            assigneeList = (StringList)JPO.invoke(context,"emxChange", new String[]{},"removeAssignee" , methodargs, StringList.class);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }
        return assigneeList;
    }
    /**
     * Replaces the ContextPerson in selected Assignee Connection Info to 
     * Delegated Person and Create a new Assignee Connection 
     * 
     * @param context
     *            the Matrix <code>Context</code> object
     * @param args
     *            in HashMap, tableId and rowIds. Single pair 
     * @throws Exception
     *             if the operation fails
     */
    public void delegateAssignees(Context context, Map map)
    throws Exception {
        String strResult = "";
        try {
            // The result string is not returned. A failure aborts the transaction and is
            // rethrown.
            ContextUtil.startTransaction(context, true);
            String[] methodargs = JPO.packArgs(map);
            strResult = (String)JPO.invoke(context,"emxChange", new String[]{},"delegateAssignees" , methodargs, String.class);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }
    }
    /**
     * This method creates a new revision of selected Affected Item
     * 
     * @param context
     *            the Matrix <code>Context</code> object
     * @param args
     *            All the required Parameters in the HashMap
     * @throws Exception
     *             if the operation fails
     */
    public void createNewRevisionForAffectedItem(Context context, String strJPOName, String strMethodName, HashMap paramMap) throws Exception
    {
        // No transaction is opened here and nothing is caught, so any failure from the named
        // program reaches the caller.
        JPO.invoke(context, strJPOName, new String[]{}, strMethodName, JPO.packArgs(paramMap), void.class);
    }
    /**
     * This method removes the selected Affected Item from context CO
     * 
     * @param context
     *            the Matrix <code>Context</code> object
     * @param args
     *            All the required Parameters in the HashMap
     * @throws Exception
     *             if the operation fails
     */
    public void removeAffectedItems(Context context, String strJPOName, String  strMethodName, HashMap paramMap) throws Exception
    {
        // Same pass-through as createNewRevisionForAffectedItem. Program and method names come
        // from the caller.
        JPO.invoke(context, strJPOName, new String[]{}, strMethodName, JPO.packArgs(paramMap), void.class);
    }

    /**
     * Creates a HTML Report of connected ECR
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args - ObjectID as Input
     * @return String HTML Report to be Displayed on Page
     * @throws Exception if the operation fails
     */
    public String createECRHTMLReport(Context context, String[] args)
    throws Exception {
        String strReport = "";
        // args[0] must be the object id. The whole args array is passed on unchanged, so its order
        // has to match what generateHtmlSummaryReport expects.
        String strCOId = args[0];
        ECR eCR= new ECR(strCOId);
        try {
            // On any failure the empty string set above is returned.
            strReport = (String)JPO.invoke(context,"emxECR", new String[]{},  "generateHtmlSummaryReport", args, String.class);
        } catch (Exception e) {
        }
        return strReport;
    }

    /**
     * Creates a HTML Report of connected ECO
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args - ObjectID as Input
     * @return String HTML Report to be Displayed on Page
     * @throws Exception if the operation fails
     */
    public String createECOHTMLReport(Context context, String[] args)
    throws Exception {
        String strReport = "";
        String strCOId = args[0];
        ECO eCO= new ECO(strCOId);
        try {
            strReport = (String)JPO.invoke(context,"emxECO", new String[]{},  "generateHtmlSummaryReport", args, String.class);
        } catch (Exception e) {
        }
        return strReport;
    }

    /**
     * Creates a PDF Report of connected ECR
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args - ObjectID as Input
     * @return int status, 1 if the report could not be generated
     *
     * @throws Exception if the operation fails
     */
    public int createECRPDFSummaryReport(Context context, String[] args)
    throws Exception {
        String strReport = "";
        int iStatus = 0;
        try {
            // The status comes from the program itself. Any exception is mapped to 1.
            iStatus = JPO.invoke(context,"emxECR", new String[]{},  "generatePDFSummaryReport", args);         }
        catch (Exception e) {
            iStatus = 1;
        }
        return iStatus;
    }

    /**
     * Creates a PDF Report of connected ECO
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args - ObjectID as Input
     * @return int status, 1 if the report could not be generated
     *
     * @throws Exception if the operation fails
     */
    public int createECOPDFSummaryReport(Context context, String[] args)
    throws Exception {
        String strReport = "";
        int iStatus = 0;
        try {
            iStatus = JPO.invoke(context,"emxECO", new String[]{},  "generatePDFSummaryReport", args);         }
        catch (Exception e) {
            iStatus = 1;
        }
        return iStatus;
    }

    /**
     * Checks out the generic PDF file of an object into the given cache folder.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args args[0] - object id, args[1] - checkout cache path, args[2] - folder name
     * @return int status, 1 if the checkout failed
     * @throws Exception if the operation fails
     */
    public int checkOutPdf(Context context, String[] args)
    throws Exception {
        int iStatus = 0;

        try {
            String strObjectid = args[0];
            String strCheckoutCache = args[1];
            String strZipName = args[2];

            DomainObject dopdf = DomainObject.newInstance(context, strObjectid);

            String strObjName = dopdf.getInfo(context,"name");
            String strObjRevision = dopdf.getRevision(context);
            // For example, name "A100" with revision "B" gives "A100-RevB.pdf". The file is
            // checked out from the "generic" format under this name.
            String strPDFName = strObjName+"-Rev"+strObjRevision+".pdf";
            String strZipPath = strCheckoutCache+File.separator+strZipName;
            File zippath = new File(strZipPath);
            if(!zippath.exists())
            {
                // mkdir creates only the last folder, so strCheckoutCache must already exist.
                // Otherwise the checkout below fails and the method returns 1.
                zippath.mkdir();
            }
            dopdf.checkoutFile(context,false,"generic",strPDFName,strZipPath);
        }
        catch(Exception ex)
        {
            // Any failure, including fewer than three args, is reported as status 1 rather than
            // thrown.
            iStatus = 1;
        }

        return iStatus;
    }
    /**
     * Replaces the ContextPerson in selected Assignees by creating individual requests
     * for each competent approver
     *
     * @param context
     *            the Matrix <code>Context</code> object
     * @param args
     *            in HashMap contains ObjectId, TableId, RowIds
     *            
     * @throws Exception
     *             if the operation fails
     */
    public void splitDelegateAssignees(Context context, Map map)
    throws Exception {
        String strResult = "";
        try {
            ContextUtil.startTransaction(context, true);
            String[] methodargs = JPO.packArgs(map);
            strResult = (String)JPO.invoke(context,"emxChange", new String[]{},"splitDelegateAssignees" , methodargs, String.class);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }
    }
    /**
     * Checks if Context User is one of the Assignee.
     * 
     * @param context
     *            Context User object
     * @param args
     *            in HashMap contains ObjectId
     *            
     * @returns boolean 
     */

    public boolean isContextPersonAssignee(Context context, Map map){
        boolean isAssignee = false;
        String strReturn = "false";
        try {
            ContextUtil.startTransaction(context, true);
            String[] methodargs = JPO.packArgs(map);
            strReturn = (String)JPO.invoke(context,"emxChange", new String[]{}, "isContextPersonAssignee" , methodargs, String.class);
            // equalsIgnoreCase already covers the exact match, so any letter case of "true"
            // counts. A null result fails here, is caught, and yields false.
            if ((strReturn.equals("true"))|(strReturn.equalsIgnoreCase("true")))
                isAssignee = true;
            else
                isAssignee = false;
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            // On failure the error is only printed and false is returned.
            ContextUtil.abortTransaction(context);
            System.out.println(e.toString());
        }
        return isAssignee;
    }
    /**
     * Checks if Context User is the Owner.
     * 
     * @param context
     *            Context User object
     * @param args
     *            in HashMap contains ObjectId
     *            
     * @returns boolean 
     */
    public boolean isContextPersonOwner(Context context, Map map){
        boolean isAssignee = false;
        String strReturn = "false";
        try {
            ContextUtil.startTransaction(context, true);
            String[] methodargs = JPO.packArgs(map);
            // The result is kept in isAssignee, but here it means the context person is the owner.
            strReturn = (String)JPO.invoke(context,"emxChange", new String[]{}, "isContextPersonOwner" , methodargs, String.class);
            if ((strReturn.equals("true"))|(strReturn.equalsIgnoreCase("true")))
                isAssignee = true;
            else
                isAssignee = false;
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            System.out.println(e.toString());
        }
        return isAssignee;
    }
    /**
     * Gets the rel id when Context User is one of the Assignee.
     * 
     * @param context
     *            Context User object
     * @param args
     *            in HashMap contains ObjectId
     *            
     * @returns String ReltionshipId 
     */
    public String getContextPersonAssigneeRelID(Context context, Map map){
        // This literal is returned when the invoke fails. A null returned by the program is passed
        // back as null.
        String relID = "AssigneeRelID";
        try {
            ContextUtil.startTransaction(context, true);
            String[] methodargs = JPO.packArgs(map);
            relID = (String)JPO.invoke(context,"emxChange", new String[]{}, "getContextPersonAssigneeRelID" , methodargs, String.class);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            System.out.println(e.toString());
        }
        return relID;                
    }
}
