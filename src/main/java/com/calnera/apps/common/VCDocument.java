package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>VCDocument</code> class represents the VC Document type.
 */
public class VCDocument extends CommonDocument
{

    public static final String OBJECT_ACTION_CREATE_VC_ZIP_TAR_GZ   = "createVCZipTarGz";

    public static final String OBJECT_ACTION_CREATE_VC_FILE_FOLDER  = "createVCFileFolder";
    public static final String OBJECT_ACTION_COPY_FROM_VC           = "copyFromVC";
    public static final String OBJECT_ACTION_STATE_SENSITIVE_CONNECT_VC_FILE_FOLDER = "stateSensitiveVCFileFolder";
    
    public static final String OBJECT_ACTION_CONNECT_VC_FILE_FOLDER = "connectVCFileFolder";
    public static final String OBJECT_ACTION_CHECKIN_VC_FILE        = "checkinVCFile";
    public static final String OBJECT_ACTION_CHECKIN_VC_FOLDER      = "checkinVCFolder";
    
    public static final String OBJECT_ACTION_CONVERT_CHECKIN_VC_FILE_FOLDER = "convertCheckinVCFileFolder";
    public static final String OBJECT_ACTION_CONVERT_VC_FILE_FOLDER         = "convertToVCFileFolder";
    public static final String OBJECT_ACTION_CONVERT_COPY_FROM_VC          = "convertToVCCopy";
    
    public static final String OBJECT_ACTION_CREATE_VC_ON_DEMAND            = "createVCFileFolderOnDemand";
    public static final String OBJECT_ACTION_CONNECT_VC_FROM_ISSUE_SEARCH   = "connectVCFileFolderFromIssueSearch";
    public static final String OBJECT_ACTION_CONNECT_VC_ON_DEMAND           = "connectVCFileFolderOnDemand";

    public static final String SELECT_VC_FILE_LOCKED                = "vcfile.locked";
    public static final String SELECT_VC_FILE_LOCKER                = "vcfile.locker";
    public static final String SELECT_VC_FILE_NAME                  = "vcfile.vcname";
    public static final String SELECT_VC_FILE_FORMAT                = "vcfile.format";

    private static final String VCDOCUMENT_JPO = "emxVCDocument";

    // Create an empty VCDocument object
    public VCDocument(){
    	
    }

    public VCDocument(BusinessObject busObj)throws Exception
    {
        super(busObj);
    }

    public VCDocument(String id) throws Exception {
        super(id);
    }

    /**
     * This method overrides the Document.checkout method by including a null versionID.
     *
     * @param context - Represents the pointer to the Matrix context object
     * @param lockType - Represents the type of lock being placed on the file when it is checked out
     * @param fileNames - Represents the names of all the files to be checked out
     * @param formats - Represents the specific formats to be checked out
     * @return Map.
     * @throws FrameworkException if the operation fails
     */
    @Override
    public Map checkout(Context context, String lockType, String fileNames, String formats) throws FrameworkException{

        // Delegates with a null version ID, so the five-argument overload leaves the version entry
        // empty and adds no "versionid@" prefix.
        return checkout(context, lockType, fileNames, formats, null);
    }

    /**
     * This method collects the checkout information of this VC document.
     *
     * @param context - Represents the pointer to the Matrix context object
     * @param lockType - Represents the type of lock being placed on the file when it is checked out
     * @param fileNames - Represents the names of all the files to be checked out
     * @param formats - Represents the specific formats to be checked out
     * @param versionID - Represents the specific version ID of a VC Document that is to be checked out
     * @return Map.
     * @throws FrameworkException if the operation fails
     */
    @Override
    public Map checkout(Context context, String lockType, String fileNames, String formats, String versionID) throws FrameworkException{
        try{
            // The transaction covers only the single getInfo read. It is committed before the
            // result map is built, so the map building runs outside it.
            ContextUtil.startTransaction(context, false);

            StringList lockedIds = new StringList();
            String errorIds = "";

            StringList busSelect = new StringList(9);
            busSelect.add(SELECT_TITLE);
            busSelect.add(SELECT_VC_FILE_NAME);
            busSelect.add(SELECT_VC_FILE_FORMAT);
            busSelect.add(SELECT_ID);
            busSelect.add(SELECT_VC_FILE_LOCKED);
            busSelect.add(SELECT_VC_FILE_LOCKER);
            // This checkout access value goes back unchanged as the only element of the
            // CHECKOUT_ACCESS list.
            busSelect.add("current.access[checkout]");

            Map busInfo = getInfo(context, busSelect);

            String zipFileName = (String)busInfo.get(SELECT_TITLE);
            String id = (String)busInfo.get(SELECT_ID);
            String access = (String)busInfo.get("current.access[checkout]");
            StringList checkoutAccess = new StringList();
            checkoutAccess.add(access);

            String wsLock = "false";

            // Only the lock type "checkout" asks for a workspace lock. Any other value, including
            // null, leaves the lock entry "false".
            if("checkout".equals(lockType)){
                if(!Boolean.valueOf((String)busInfo.get(SELECT_VC_FILE_LOCKED)).booleanValue()){
                    wsLock = "true";
                }
                else{
                    errorIds +=getObjectId()+",";
                }
            }

            ContextUtil.commitTransaction(context);

            Map info = new HashMap();

            // Every array holds exactly one element. Index 0 of each array describes the same
            // file, so the arrays must stay parallel in length and order.
            String[] objectIds  = new String[] { id };
            // fileNames and formats are each passed as one string and are not split into several
            // entries.
            String[] fileName   = new String[] { fileNames };
            String[] format     = new String[] { formats };
            String[] lock       = new String[] { wsLock };
            String[] path       = new String[] { "" };
            String[] versionId  = new String[] { "" };
            // A version is sent only when it is non-empty and not the literal text "null". For
            // example, versionID "3" becomes "versionid@3". In every other case the entry stays
            // "".
            if(versionID != null && !"".equals(versionID) && !"null".equals(versionID)){
                String[] versionIdForApplet  = new String[] { "versionid@"+versionID};
                versionId = versionIdForApplet;
            }

            // The version index is always 1 here, whatever version is requested.
            long[] versionIndex = new long[] { 1 };
            //
            // Fill in a map
            //
            info.put("objectIds",  objectIds);
            info.put("fileNames",  fileName);
            info.put("formats",    format);
            info.put("locks",      lock);
            info.put("paths",      path);
            info.put("vcVersions", versionId);
            info.put("vcIndexs",   versionIndex);

            info.put("zipName",    zipFileName);
            // lockedIds is always returned empty by this method.
            info.put("lockedIds",  lockedIds);
            info.put("error",      errorIds);
            info.put(CHECKOUT_ACCESS, checkoutAccess);

            return info;
        }

        catch(Exception e){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * @param context - Represents the pointer to the Matrix context object
     * @return a String representing the name of the default server.
     * @throws FrameworkException if the operation fails
     */
    public static String getDefaultServer(Context context) throws FrameworkException{

        // Always returns an empty string, and the context is not read.
        return "";
    }

    /**
     * @param context - Represents the pointer to the Matrix context object
     * @return a String representing the name of the default path.
     * @throws FrameworkException if the operation fails
     */
    public static String getDefaultPath(Context context) throws FrameworkException{

        // Always returns an empty string, and the context is not read.
        return "";
    }

    /**
     * This method takes in an object ID and then returns the store and specifier from the underlying VCFile object
     *
     * @param context - Represents the pointer to the Matrix context object
     * @param objId - Represents the specified object ID of a particular VCDocument object
     * @return StringList.
     * @throws FrameworkException if the operation fails
     */
    public static StringList getProjectStoreSelector(Context context, String objId) throws FrameworkException{

        // The push happens before the try block, and the pop in finally restores the previous
        // context on return and on exception alike.
        ContextUtil.pushContext(context);
        try{
            StringList storeInfo = new StringList(2);
            // The path goes from the object back through Project Access Key to its "from" end,
            // then through Project Access List to the first vcfile. For example, it ends in
            // "...vcfile[1].store".
            String relBusPrefix = "to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.vcfile[1].";
            String store = relBusPrefix + "store";
            String specifier = relBusPrefix + "specifier";
            DomainObject dobj = DomainObject.newInstance(context, objId);
            StringList busSelect = new StringList(2);
            busSelect.add(store);
            busSelect.add(specifier);

            // Each select is read with its own getInfo call. The returned list is always [store,
            // specifier], in that order.
            store = dobj.getInfo(context, store);
            specifier = dobj.getInfo(context, specifier);
            storeInfo.add(store);
            storeInfo.add(specifier);

            return storeInfo;
        }
        catch (Exception e){
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        finally{
            ContextUtil.popContext(context);
        }
    }

    /**
     * This method takes in a string and then processes it in the given JPO.
     *
     * @param context - Represents the pointer to the Matrix context object
     * @param str - Represents the string to be processed
     * @return String.
     * @throws Exception if the operation fails
     */
    public static String processSelector(Context context, String str) throws Exception{

        String jpoName           = VCDOCUMENT_JPO;
        String methodName        = "processSelector";
        String[] jpoArgs         = new String[1];
        // The JPO constructor gets a single empty string, and str is passed unchanged as the only
        // method argument.
        jpoArgs[0]               = "";
        String[] methodArgs      = new String[1];
        methodArgs[0]            = str;
        String result            = "";

        try{
            result =
            (String)JPO.invoke(context, 
                               jpoName, 
                               jpoArgs, 
                               methodName, 
                               methodArgs, 
                               String.class);
        }
        catch(Exception e){
            throw e;
        }

        return result;
    }

    /**
     * This method checks the given object information for checkout and checkin access
     * and for the VC Document interface.
     *
     * @param context - Represents the pointer to the Matrix context object
     * @param infoMap - Represents the Map object to be processed
     * @return boolean.
     * @throws Exception if the operation fails
     */
    public static boolean canVCCheckin(Context context, Map infoMap) throws Exception
    {

        // The method returns true only if all three checks pass. An access value that is missing
        // or is not "true" counts as false.
        boolean b1 = Boolean.valueOf((String)infoMap.get("current.access[checkout]")).booleanValue();
        boolean b2 = Boolean.valueOf((String)infoMap.get("current.access[checkin]")).booleanValue();
        String str1 = (String)infoMap.get("interface.kindof[VC Document]");
        boolean b3 = false;
        // A null interface value counts as false. Otherwise the value is compared with "TRUE",
        // ignoring case.
        if (str1!=null) b3 = "TRUE".equalsIgnoreCase(str1);

        if(b1 && b2 && b3){
            return true;
          }
        return false;
    }

    /**
     * This method takes in a string and then processes it in the given JPO.
     *
     * @param context - Represents the pointer to the Matrix context object
     * @param str - Represents the string to be processed
     * @return String.
     * @throws Exception if the operation fails
     */
    public static String processSyncUrlData(Context context, String str) throws Exception{

        String jpoName           = VCDOCUMENT_JPO;
        String methodName        = "processSyncUrlData";
        String[] jpoArgs         = new String[1];
        // The JPO constructor gets a single empty string, and str is passed unchanged as the only
        // method argument.
        jpoArgs[0]               = "";
        String[] methodArgs      = new String[1];
        methodArgs[0]            = str;
        String result            = "";

        try{
            result =
            (String)JPO.invoke(context, 
                               jpoName, 
                               jpoArgs, 
                               methodName, 
                               methodArgs, 
                               String.class);
        }
        catch(Exception e){
            throw e;
        }

        return result;
    }

}
