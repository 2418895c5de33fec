/*
 * Extends the common document with version-controlled file handling. It builds the parameter map a
 * client uses to check out a VC document's file, looks up the store and specifier of a project's
 * first VC file, and decides from a map of selected values whether check-in is allowed. The two
 * URL helpers pass their argument to the emxVCDocument JPO and return its string result unchanged.
 * Checkout reads the object's title, VC file data and checkout access inside one transaction,
 * which it commits before building the result and aborts when an exception is raised. The static
 * helpers need only a Context and keep no state between calls.
 */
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

public class VCDocument extends CommonDocument {
    public static final String OBJECT_ACTION_CREATE_VC_ZIP_TAR_GZ = "createVCZipTarGz";
    public static final String OBJECT_ACTION_CREATE_VC_FILE_FOLDER = "createVCFileFolder";
    public static final String OBJECT_ACTION_COPY_FROM_VC = "copyFromVC";
    public static final String OBJECT_ACTION_STATE_SENSITIVE_CONNECT_VC_FILE_FOLDER = "stateSensitiveVCFileFolder";
    public static final String OBJECT_ACTION_CONNECT_VC_FILE_FOLDER = "connectVCFileFolder";
    public static final String OBJECT_ACTION_CHECKIN_VC_FILE = "checkinVCFile";
    public static final String OBJECT_ACTION_CHECKIN_VC_FOLDER = "checkinVCFolder";
    public static final String OBJECT_ACTION_CONVERT_CHECKIN_VC_FILE_FOLDER = "convertCheckinVCFileFolder";
    public static final String OBJECT_ACTION_CONVERT_VC_FILE_FOLDER = "convertToVCFileFolder";
    public static final String OBJECT_ACTION_CONVERT_COPY_FROM_VC = "convertToVCCopy";
    public static final String OBJECT_ACTION_CREATE_VC_ON_DEMAND = "createVCFileFolderOnDemand";
    public static final String OBJECT_ACTION_CONNECT_VC_FROM_ISSUE_SEARCH = "connectVCFileFolderFromIssueSearch";
    public static final String OBJECT_ACTION_CONNECT_VC_ON_DEMAND = "connectVCFileFolderOnDemand";
    /**
     * Select expressions on the object's VC file; checkout requests the name, format, locked flag
     * and locker through them.
     */
    public static final String SELECT_VC_FILE_LOCKED = "vcfile.locked";
    public static final String SELECT_VC_FILE_LOCKER = "vcfile.locker";
    public static final String SELECT_VC_FILE_NAME = "vcfile.vcname";
    public static final String SELECT_VC_FILE_FORMAT = "vcfile.format";
    private static final String VCDOCUMENT_JPO = "emxVCDocument";

    /**
     * Constructor.
     *
     */
    public VCDocument() {
        super();

    }

    /**
     * Constructor.
     *
     * @param busObj a matrix.db.BusinessObject object
     * @throws Exception if the operation fails
     */
    public VCDocument(BusinessObject busObj) throws Exception {
        super(busObj);
    }

    /**
     * Constructor.
     *
     * @param objectId the object id
     * @throws Exception if the operation fails
     */
    public VCDocument(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Checkout all the files of the given VCDocument
     *
     * @param context the eMatrix <code>Context</code> object
     * @param action a Command Line type String specifying how the checkout
     *        should happen if it is checked out already
     * @param folder a String file directory folder location to check out to
     * @param fileFormat the format of the file to check out
     * @return a Map holding the checkout parameters
     * @throws FrameworkException if the operation fails
     */
    @Override
    public Map checkout(Context context, String action, String folder, String fileFormat) throws FrameworkException {
        // Delegates with a null tag, so the single vcVersions entry stays empty and no version is
        // pinned.
        return checkout(context, action, folder, fileFormat, null);
    }

    @Override
    public Map checkout(Context context, String action, String folder, String fileFormat, String vcDocTag) throws FrameworkException {
        try {
            // The transaction is started with the update flag false and wraps only the getInfo
            // read; the catch block aborts it on failure.
            ContextUtil.startTransaction(context,false);
            Boolean lock= new Boolean(false);
            StringList userList=new StringList();
            String errorMsgId="";
            StringList busSelect = new StringList(9);
            busSelect.add(CommonDocument.SELECT_TITLE);
            busSelect.add(SELECT_VC_FILE_NAME);
            busSelect.add(SELECT_VC_FILE_FORMAT);
            busSelect.add(SELECT_ID);
            busSelect.add(SELECT_VC_FILE_LOCKED);
            busSelect.add(SELECT_VC_FILE_LOCKER);
            // Checkout access of the current state, read as a string and later wrapped as the only
            // element of the hasCheckoutAccess list.
            busSelect.add("current.access[checkout]");
            Map vcObjectInfo= this.getInfo(context,busSelect);
            String vcZipFileName=(String)vcObjectInfo.get(CommonDocument.SELECT_TITLE);
            String selectActiveFileName = (String)vcObjectInfo.get(SELECT_ID);
            String hasCheckoutAccess = (String)vcObjectInfo.get("current.access[checkout]");
            StringList hasCheckoutAccessList = new StringList();
            hasCheckoutAccessList.add(hasCheckoutAccess);

            // A lock is requested only for the action checkout; any other action leaves lock false
            // and the error string empty.
            if("checkout".equals(action)){
                String locked =(String)vcObjectInfo.get(SELECT_VC_FILE_LOCKED);
                lock  = new Boolean(false);
                if(!lock.valueOf(locked).booleanValue()){
                    lock = new Boolean(true);
                }else{
                    errorMsgId=errorMsgId + this.getObjectId() + ",";
                }
            }
            // Committed once the reads are done; the steps after it only fill local arrays and the
            // map.
            ContextUtil.commitTransaction(context);
            Map map = new HashMap();
            String[] objectId = new String[1];
            objectId[0] = selectActiveFileName;
            String[] fileName = new String[1];
            fileName[0] = folder;
            String[] format = new String[1];
            format[0] = fileFormat;
            String[] lockfile = new String[1];
            lockfile[0] = lock.toString();
            String[] newObjectPaths = new String[1];
            newObjectPaths[0] = "";
            String[] vcVersions = new String[1];
            vcVersions[0] = "";

            long vcCheckFileIndexes[]=new long[1];

            if(vcDocTag != null && !"".equals(vcDocTag) && !"null".equals(vcDocTag)) {
                vcVersions[0] = "versionid@"+vcDocTag;
            }

            // The VC file index is fixed at 1 for the single entry.
            vcCheckFileIndexes[0] = 1;

            map.put("objectIds", objectId);
            map.put("fileNames", fileName);
            map.put("formats", format);
            map.put("locks", lockfile);
            map.put("paths", newObjectPaths);
            map.put("vcVersions", vcVersions);
            map.put("vcIndexs", vcCheckFileIndexes);
            map.put("zipName", vcZipFileName);
            map.put("lockedIds", userList);
            map.put("error", errorMsgId);
            map.put("hasCheckoutAccess", hasCheckoutAccessList);

            return map;
        } catch (Exception e) {
            // Any failure aborts the transaction and is rethrown wrapped in FrameworkException, so
            // callers see only that type.
            ContextUtil.abortTransaction(context);
            FrameworkException fe = new FrameworkException(e);
            throw fe;

        }
    }
    /**
     * Returns an empty string without reading the context; getDefaultPath below does the same.
     */
    public static String getDefaultServer(Context context)throws FrameworkException{
        return "";
    }

    public static String getDefaultPath(Context context)throws FrameworkException{
        return "";

    }

    /**
     * Returns a two-item list, store first and specifier second, for the first VC file reached
     * from the object. The path goes back through the Project Access Key relationship and then
     * forward along Project Access List. Both values are read under a pushed context, which the
     * finally block pops even when a read fails; failures are printed and rethrown as
     * FrameworkException.
     */
    public static StringList getProjectStoreSelector(Context context,String objectId)throws FrameworkException{
        ContextUtil.pushContext(context);

        try {

            StringList result=new StringList(2);
            // Shared prefix; appending store or specifier gives the two selects, and vcfile[1]
            // picks the first VC file on the access list object.
            String baseSelect="to[" + DomainConstants.RELATIONSHIP_PROJECT_ACCESS_KEY +"].from.from["+ DomainConstants.RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.vcfile[1].";
            String store =baseSelect+"store";
            String specifier = baseSelect+"specifier";

            DomainObject dom=DomainObject.newInstance(context,objectId);
            StringList selectStmts=new StringList(2);
            selectStmts.add(store);
            selectStmts.add(specifier);
            // Each value is fetched with its own getInfo call, in the order the result list
            // expects.
            String storeValue=(String)dom.getInfo(context,store);
            String specifierValue=(String)dom.getInfo(context,specifier);
            result.add(storeValue);
            result.add(specifierValue);

            return result;

        } catch (Exception exx) {

            exx.printStackTrace();
            FrameworkException fe = new FrameworkException(exx);
            throw fe;

        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Invokes processSelector on the emxVCDocument JPO with a one-item packed argument of an empty
     * string and the type as the only method argument. Exceptions propagate as thrown.
     */
    public static String processSelector(Context context, String acType) throws Exception
    {
        String sURL = "";
        String [] packedArgs = new String[1];
        packedArgs[0] = sURL;

        String [] args = new String[1];
        args[0] = acType;

        String result = "";
        try{
            result =(String)JPO.invoke(context, "emxVCDocument", packedArgs, "processSelector",  args, String.class);

        }catch(Exception ex){
            throw ex;
        }

        return result;
    }

    /**
     * Returns true only when all three map values allow it: checkout and checkin access each parse
     * as true ignoring case, and the VC Document kind-of value equals TRUE ignoring case. Missing
     * keys count as false because Boolean.valueOf(null) is false; the values must be Strings or
     * the casts fail.
     */
    public static boolean canVCCheckin(Context context, Map hmObjectData) throws Exception {
        boolean hasCheckout;
        boolean hasCheckin;
        boolean canCheckinVCFile;
        hasCheckout = Boolean.valueOf((String)hmObjectData.get("current.access[checkout]")).booleanValue();
        hasCheckin = Boolean.valueOf((String)hmObjectData.get("current.access[checkin]")).booleanValue();

        String strIsKindOf = (String)hmObjectData.get("interface.kindof[VC Document]");
        canCheckinVCFile  = false;
        if(strIsKindOf != null) {
            canCheckinVCFile = ( "TRUE".equalsIgnoreCase(strIsKindOf) ) ? true : false;
        }
        if(hasCheckout && hasCheckin && canCheckinVCFile) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same delegation as processSelector, but calls the JPO's processSyncUrlData method with the
     * given type.
     */
    public static String processSyncUrlData(Context context, String acType) throws Exception
    {
        String sURL = "";
        String [] packedArgs = new String[1];
        packedArgs[0] = sURL;

        String [] args = new String[1];
        args[0] = acType;

        String result = "";
        try{
            result =(String)JPO.invoke(context, "emxVCDocument", packedArgs, "processSyncUrlData",  args, String.class);

        }catch(Exception ex){
            throw ex;
        }

        return result;
    }
}
