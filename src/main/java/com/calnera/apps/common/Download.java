/*
 * Helpers for recording document downloads and usage against a part, and for deciding whether a
 * download goes through the download applet. create checks the download-tracking flag and that the
 * part is classified, builds a nested program map and hands it to the create method of the
 * emxCommonDownload JPO, which turns a nonzero status into a localized exception.
 * isAppletDownloadToBeTurnedOn works from the request header, a request parameter and two
 * framework properties; where size decides, the two getFilesMap overloads build parallel arrays of
 * object ids, file names and formats, and isLargeFile sums those files' sizes through MQL. Flag
 * readers treat any failure to read a property as off.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MxCalendar;
import matrix.util.StringList;

/**
 * Every member is static, so callers use the class as a holder of schema names and helpers rather
 * than as a DomainObject instance.
 */
public class Download extends DomainObject
{
    /**
     * Symbolic schema names are resolved to real names once, when the class loads;
     * ATTRIBUTE_DOWNLOAD_TIME and ATTRIBUTE_DOWNLOAD_FILES are used as keys in the per-document
     * attribute maps built by create.
     */
    public static final String ATTRIBUTE_STATE_OF_USAGE         = PropertyUtil.getSchemaProperty("attribute_StateofUsage");
    public static final String ATTRIBUTE_DELETED_DOCUMENTS      = PropertyUtil.getSchemaProperty("attribute_DeletedDocuments");
    public static final String ATTRIBUTE_DOWNLOAD_STATUS        = PropertyUtil.getSchemaProperty("attribute_DownloadStatus");
    public static final String ATTRIBUTE_DOWNLOAD_FILES         = PropertyUtil.getSchemaProperty("attribute_DownloadFiles");
    public static final String ATTRIBUTE_DOWNLOAD_TIME          = PropertyUtil.getSchemaProperty("attribute_DownloadTime");
    public static final String ATTRIBUTE_DOWNLOAD_START_DATE    = PropertyUtil.getSchemaProperty("attribute_DownloadStartDate");
    public static final String ATTRIBUTE_DOWNLOAD_END_DATE      = PropertyUtil.getSchemaProperty("attribute_DownloadEndDate");
    public static final String ATTRIBUTE_DOWNLOAD_PURPOSE       = PropertyUtil.getSchemaProperty("attribute_DownloadPurpose");

    /**
     * Type names resolved from the schema, like the attribute names above.
     */
    public static final String TYPE_DOWNLOAD                    = PropertyUtil.getSchemaProperty("type_Download");
    public static final String TYPE_DOWNLOAD_HOLDER             = PropertyUtil.getSchemaProperty("type_DownloadHolder");

    /**
     * Relationship names resolved from the schema at class load.
     */
    public static final String RELATIONSHIP_DOWNLOAD_HOLDER     = PropertyUtil.getSchemaProperty("relationship_DownloadHolder");
    public static final String RELATIONSHIP_HAS_DOWNLOAD        = PropertyUtil.getSchemaProperty("relationship_HasDownload");
    public static final String RELATIONSHIP_DOWNLOAD_CONTEXT    = PropertyUtil.getSchemaProperty("relationship_DownloadContext");
    public static final String RELATIONSHIP_DOWNLOAD_DOCUMENT   = PropertyUtil.getSchemaProperty("relationship_DownloadDocument");
    public static final String RELATIONSHIP_DOCUMENT_USAGE      = PropertyUtil.getSchemaProperty("relationship_DocumentUsage");

    public static final String POLICY_DOWNLOAD                  = PropertyUtil.getSchemaProperty("policy_Download");

    /**
     * Packs the part id into a one-entry map under the key "trackUsagePartId" and returns whatever
     * Map the JPO's getUsageIds method produces; the key name must match what that method reads.
     */
    public static Map getUsageIds(Context context, String trackUsagePartId) throws Exception {
        Map programMap = new HashMap(1);
        programMap.put("trackUsagePartId", trackUsagePartId);

        String jpoName = "emxCommonDownload";
        String methodName = "getUsageIds";

        String []jpoArgs = JPO.packArgs(programMap);
        return  (Map) JPO.invoke(context, jpoName, null, methodName, jpoArgs, Map.class);
    }

    /**
     * Reads the version-object flag of the given object; any value other than "true" ignoring
     * case, including a null result, gives false.
     */
    public static boolean isVersionable (Context context, String objectId) throws Exception {
        DomainObject domObj = new DomainObject(objectId);
        String isVersionable = domObj.getInfo(context, CommonDocument.SELECT_IS_VERSION_OBJECT);
        return "true".equalsIgnoreCase(isVersionable);
    }

    /**
     * Selects whether the object is on the to side of a Classified Item relationship; only a value
     * equal to "true" ignoring case counts, so a missing value gives false. create uses this to
     * skip parts that are not classified.
     */
    public static boolean isClassifiedPart (Context context, String objectId) throws Exception {
        DomainObject domObj = new DomainObject(objectId);
        String isClassified = domObj.getInfo(context, "to[" + DomainConstants.RELATIONSHIP_CLASSIFIED_ITEM + "]");
        return "True".equalsIgnoreCase(isClassified);
    }

    /**
     * Reads the usage-tracking flag without a context; a missing property or any exception gives
     * false.
     */
    public static boolean isTrackUsageOn() {
        try {
            return "true".equalsIgnoreCase(FrameworkProperties.getProperty("emxComponents.enable.TrackUsage"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same flag as the overload above, read through the given context.
     */
    public static boolean isTrackUsageOn(Context context) {
        try {
            return "true".equalsIgnoreCase(FrameworkProperties.getProperty(context, "emxComponents.enable.TrackUsage"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the download-tracking flag without a context; create calls this overload and returns
     * early when it is false.
     */
    public static boolean isTrackDownloadOn() {
        try {
            return "true".equalsIgnoreCase(FrameworkProperties.getProperty("emxComponents.enable.TrackDownload"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Context-aware reader for the same download-tracking flag, again false on any exception.
     */
    public static boolean isTrackDownloadOn(Context context) {
        try {
            return "true".equalsIgnoreCase(FrameworkProperties.getProperty(context, "emxComponents.enable.TrackDownload"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the map shape the JPO create method expects for one document: documentIds holds the
     * single id, and the per-document data sits under a key equal to that id. Example: document
     * "D1" gives {createUsage: "true", trackUsagePartId: p, documentIds: ["D1"], "D1":
     * {usageAttributeInfo: attrs}}. The JPO's int status is returned unchanged, so the caller must
     * check it.
     */
    public static int createUsage(Context context, String documentId, String trackUsagePartId, Map usageAttributes) throws Exception {
        int result = 0;
        Map programMap = new HashMap(4);
        Map infoMap = new HashMap(1); // For all documents create 1 usage
        String[] documentIds = new String[1]; // 1 document

        documentIds[0] = documentId;
        infoMap.put("usageAttributeInfo", usageAttributes);

        programMap.put("createUsage", "true");
        programMap.put("trackUsagePartId", trackUsagePartId);
        programMap.put("documentIds", documentIds);
        // Keying by the document id lets the JPO find each document's info by walking the
        // documentIds array.
        programMap.put(documentId, infoMap);

        String jpoName = "emxCommonDownload";
        String methodName = "create";
        String []jpoArgs = JPO.packArgs(programMap);
        result = JPO.invoke(context, jpoName,
                            null, methodName,
                            jpoArgs);
        return result;
    }

    /**
     * Order matters: it returns silently when download tracking is off or the part is missing or
     * unclassified, then builds the timestamp, then branches on whether the first selected object
     * is a version object. The versioned branch records one download against a master document;
     * the other records one per selected object. A nonzero JPO status becomes a localized
     * exception.
     */
    public static void create(Context context, String trackUsagePartId, Map programMap) throws Exception {
        try {
            if (!Download.isTrackDownloadOn())
                return;

            // downloaded file names per document, stored as <fileName1>,<fileName2>,...,<fileNameN>
            Map documentFileNames = (Map)programMap.get("documentFileNames");

            MxCalendar cal = new MxCalendar();
            // The timestamp uses a 12-hour clock with an AM/PM marker and is shared by every
            // document recorded in this call.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            String toDate = sdf.format(cal.getTime());

            // Table rows arrive as text with the object id after the first "|"; for example
            // "r1|o7" gives "o7". A row with no "|" makes indexOf return -1, so substring(0) keeps
            // the whole string.
            String[] emxTableRowIds = (String[])programMap.get("emxTableRowId");

            String[] instanceIds = null;
            // Without a table selection the single objectId parameter is the only instance.
            if (emxTableRowIds == null) {
                String objectId = (String)programMap.get("objectId");
                instanceIds     = new String[]{objectId};
            } else {
                instanceIds = new String[emxTableRowIds.length];
                for(int i=0; i<emxTableRowIds.length; i++) {
                    instanceIds[i] = emxTableRowIds[i].substring(emxTableRowIds[i].indexOf("|")+1);
                }
            }

            // null, the literal text "null" and the empty string all count as no part, and the
            // method returns without recording anything.
            if (trackUsagePartId !=null && !"null".equals(trackUsagePartId) && !"".equals(trackUsagePartId)) {
                // check if the trackUsagePart is classified
                // if not abort silently
                if (isClassifiedPart(context, trackUsagePartId) == false)
                    return;
            } else
                return;

            // check if document is a Version Object or a Master Object
            StringList selects = new StringList(1);
            // The same select list is reused at the bulk title lookup below, after the version
            // flag is removed.
            selects.add(CommonDocument.SELECT_IS_VERSION_OBJECT);
            selects.add(CommonDocument.SELECT_TITLE);

            String objectId = instanceIds[0]; // TODO - need to fix this - all instances may not be Version Objects

            DomainObject domObj = new DomainObject(objectId);
            Map objectMap = domObj.getInfo(context, selects);
            boolean isVersionable = "true".equalsIgnoreCase((String)objectMap.get(CommonDocument.SELECT_IS_VERSION_OBJECT));

            if (isVersionable) {
                // Removing the flag leaves only the title select for the bulk getInfo over all
                // instances.
                selects.remove(CommonDocument.SELECT_IS_VERSION_OBJECT);

                String[] documentIds = new String[1];
                // A parentOID parameter names the master directly; without it, the objectId
                // parameter is used to find its last revision, and that revision's master id
                // becomes the document.
                objectId = (String)programMap.get("parentOID");
                // without a parent, use the master of the latest revision
                if(objectId==null && isVersionable) {
                    objectId = (String)programMap.get("objectId");
                    CommonDocument doSelectedDoc=new CommonDocument(objectId);
                    String latestRev = doSelectedDoc.getLastRevision(context).getObjectId();
                    DomainObject doSub = new DomainObject(latestRev);
                    objectId = doSub.getInfo(context,CommonDocument.SELECT_MASTER_ID);
                }
                documentIds = new String[]{objectId};
                String []jpoArgs = null;

                Map infoMap;
                Map programMapUsage = new HashMap(4);
                programMapUsage.put("documentIds", documentIds);
                programMapUsage.put("trackUsagePartId", trackUsagePartId);
                programMapUsage.put("createDownload", "true");

                infoMap = new HashMap(2);
                // In this branch the attribute keys are given as literal names rather than the
                // schema constants.
                infoMap.put("Download Time",  toDate);

                // Joins the titles of all instances with commas and drops the trailing comma;
                // titles "a.doc" and "b.pdf" give "a.doc,b.pdf", and an empty list gives "". A
                // missing title is appended as the text "null".
                StringBuffer titles = new StringBuffer();
                MapList relatedObjectsList = DomainObject.getInfo(context, instanceIds, selects);
                for(int i=0; i < relatedObjectsList.size(); i++){
                    Map mp = (Map)relatedObjectsList.get(i);
                    titles.append(mp.get(CommonDocument.SELECT_TITLE));
                    titles.append(",");
                }
                if (titles.length() > 0) {
                    titles.setLength(titles.length() - 1);
                }

                infoMap.put("Download Files", titles.toString());

                Map documentMap = new HashMap(1);
                documentMap.put("downloadDocumentAttrInfo", infoMap);
                // The per-document entry is keyed by the master id, matching the single entry in
                // documentIds.
                programMapUsage.put(objectId, documentMap);

                String jpoName = "emxCommonDownload";
                String methodName = "create";

                jpoArgs = JPO.packArgs(programMapUsage);

                objectMap = null;
                infoMap = null;
                documentMap = null;

                int result = JPO.invoke(context, jpoName,
                                        null, methodName,
                                        jpoArgs);
                // A nonzero status from the JPO is reported with the
                // emxComponents.Download.DownloadException message in the session language.
                if (result != 0) {
                    String i18nString = ComponentsUtil.i18nStringNow("emxComponents.Download.DownloadException", context.getSession().getLanguage());
                    throw (new Exception(i18nString));
                }

                jpoArgs = null;
                programMapUsage = null;
            } else {
                String jpoName = "emxCommonDownload";
                String methodName = "create";
                String []jpoArgs;
                Map infoMap;
                Map programMapUsage;
                Map documentMap;
                StringBuffer titles;

                // Capacity is one entry per instance plus the four fixed keys.
                programMapUsage = new HashMap(instanceIds.length + 4);
                programMapUsage.put("documentIds", instanceIds);
                programMapUsage.put("trackUsagePartId", trackUsagePartId);
                programMapUsage.put("createUsage", "false"); // no usage required
                programMapUsage.put("createDownload", "true");

                for (int i = 0; i < instanceIds.length; i++) {
                    infoMap = new HashMap(2);
                    // documentFileNames must hold an entry for every instance; the value may be a
                    // single String, wrapped by the StringList constructor, or a StringList
                    // already. A missing entry leaves the list null and the loop below throws.
                    Object fileNames = documentFileNames.get(instanceIds[i]);
                    StringList downloadedFileList = null;
                    if (fileNames instanceof String) {
                        downloadedFileList = new StringList((String)fileNames);
                    } else {
                        downloadedFileList = (StringList)fileNames;
                    }

                    titles = new StringBuffer();
                    // Joins the file names with commas, for example ["a.txt", "b.txt"] gives
                    // "a.txt,b.txt".
                    for (int k = 0; k < downloadedFileList.size(); k++) {
                        titles.append(downloadedFileList.get(k));
                        titles.append(",");
                    }
                    if (titles.length() > 0) {
                        titles.setLength(titles.length() - 1);
                    }

                    documentMap = new HashMap(1);
                    infoMap.put(Download.ATTRIBUTE_DOWNLOAD_TIME, toDate);
                    infoMap.put(Download.ATTRIBUTE_DOWNLOAD_FILES, titles.toString());

                    documentMap.put("downloadDocumentAttrInfo", infoMap);
                    programMapUsage.put(instanceIds[i], documentMap);
                }

                jpoArgs = JPO.packArgs(programMapUsage);
                // One JPO call records downloads for every instance; its status is checked only
                // after the references are cleared.
                int result = JPO.invoke(context, jpoName,
                                                null, methodName,
                                                jpoArgs);
                documentMap = null;
                programMapUsage = null;
                infoMap = null;
                jpoArgs = null;

                if (result != 0) {
                    String i18nString = ComponentsUtil.i18nStringNow("emxComponents.Download.DownloadException", context.getSession().getLanguage());
                    throw (new Exception(i18nString));
                }
            }

        } catch (FrameworkException fe) {
            // Only FrameworkException is printed here before being rethrown; other exceptions
            // propagate unprinted.
            fe.printStackTrace();
            throw fe;
        }
    }

    /**
     * Applet flag; together with the FCS flag below it decides the first branch of
     * isAppletDownloadToBeTurnedOn. Any failure reads as false.
     */
    private static boolean isAppletDownloadOn(Context context) {
        try {
            return "true".equalsIgnoreCase(FrameworkProperties.getProperty(context, "emxFramework.UseDownloadApplet"));
        } catch (Exception e) {
	      return false;
        }
    }
      
    /**
     * FCS flag, read the same way and false on any failure.
     */
    private static boolean isAppFcsEnabled(Context context) {
        try {
            return "true".equalsIgnoreCase(FrameworkProperties.getProperty(context, "emxFramework.FcsEnabled"));
        } catch (Exception e) {
	        return false;
        }
    }

    /**
     * The three arrays are read by the same index, so fileNames and formats must be at least as
     * long as objectIds. Sizes are summed until the total reaches 2048000000. Example: 1500000000
     * plus 600000000 gives 2100000000, so the loop stops and the result is true. Any exception,
     * including a short array or a non-numeric size, also gives true.
     */
    private static boolean isLargeFile(Context context, String[] objectIds, String[] fileNames, String[] formats) {
        boolean isLarge = true;

        try {
          long fileSize = 0;
          String oid = "";
          String fileName = "";
          String format = "";
          String strCommand = "";
          for (int i = 0; i < objectIds.length; i++) {
              format = formats[i];
              fileName = fileNames[i];
              oid = objectIds[i];
              // $1, $2 and $3 are bound in order from oArgs: object id, format, file name.
              strCommand = "print bus $1 select format[$2].file[$3].size dump";
              String[] oArgs = {oid, format, fileName};
              String result = MqlUtil.mqlCommand(context, strCommand, oArgs);
              if (result != null) {
                  // A null result adds nothing, while an empty or non-numeric string throws
                  // NumberFormatException, which the catch turns into true.
                  fileSize = fileSize + new Long(result).longValue();
              }
              // Once the threshold is reached the remaining files are not queried.
              if (fileSize >= 2048000000) {
                  break;
              }
          }
          isLarge = (fileSize >= 2048000000);
        } catch (Exception e) {
            isLarge = true;
        }
        return isLarge;
    }

    /**
     * Works out, for one document, which object each file is fetched from: the object itself, its
     * master, or an active file version. It fills parallel lists of ids, names, formats and folder
     * names, and for "checkout" sorts objects into unlocked and locked. The result holds
     * objectIds, fileNames, formats, paths, zipName and error; any exception leaves the map empty,
     * because every entry is put only at the end.
     */
    private static HashMap getFilesMap(Context context, String objectId, String action, String fileNames, String formats, String paths) {
        HashMap resultMap = new HashMap();
        try {
            CommonDocument doSelected = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
            doSelected.setId(objectId);

            // A Documents-kind object is re-created through newInstance with the type name "VC
            // Document" before its info is read.
            if(doSelected.isKindOf(context, CommonDocument.TYPE_DOCUMENTS)) {
                doSelected = (CommonDocument)DomainObject.newInstance(context, objectId, null, "VC Document");
            }

            // This select list is reused for the master and for each active version, so every
            // lookup returns the same keys.
            StringList selects = new StringList(9);
            selects.add(CommonDocument.SELECT_TITLE);
            selects.add(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);
            selects.add("format.file.name");
            selects.add("format.file.format");
            selects.add(CommonDocument.SELECT_IS_VERSION_OBJECT);
            selects.add(CommonDocument.SELECT_MASTER_ID);
            selects.add(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
            selects.add(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
            selects.add("locked");

            Map selectedObjectInfo = doSelected.getInfo(context, selects);
            // Boolean.valueOf gives false for null or any text other than "true" ignoring case.
            boolean findActiveVersion = Boolean.valueOf((String)selectedObjectInfo.get(CommonDocument.SELECT_IS_VERSION_OBJECT)).booleanValue();
            boolean appMoveFilesToVersion = Boolean.valueOf((String)selectedObjectInfo.get(CommonDocument.SELECT_MOVE_FILES_TO_VERSION)).booleanValue();
            StringList fileNamesList      = (StringList)selectedObjectInfo.get("format.file.name");
            StringList formatsList        = (StringList)selectedObjectInfo.get("format.file.format");
            String oidTitle               = (String)selectedObjectInfo.get(CommonDocument.SELECT_TITLE);
            String oidMasterId            = (String)selectedObjectInfo.get(CommonDocument.SELECT_MASTER_ID);
            StringList fileNamesOfActiveVersion = (StringList)selectedObjectInfo.get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
            StringList activeFileVersionIds     = (StringList)selectedObjectInfo.get(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
            StringList masterFileNameList       = new StringList();
            StringList masterFileFormatList     = new StringList();
            String strMasterTitle               = oidTitle;
            boolean locked  = Boolean.valueOf((String)selectedObjectInfo.get("locked")).booleanValue();

            // Without a master id, the master file lists stay empty and the master title equals
            // the object's own title.
            if(oidMasterId !=null){
                CommonDocument doMaster = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
                doMaster.setId(oidMasterId);

                Map masterObjectInfo = doMaster.getInfo(context, selects);
                masterFileNameList   = (StringList)masterObjectInfo.get("format.file.name");
                masterFileFormatList = (StringList)masterObjectInfo.get("format.file.format");
                strMasterTitle       = (String)masterObjectInfo.get(CommonDocument.SELECT_TITLE);
            }

            StringList fileNamesOut = new StringList();
            StringList formatsOut = new StringList();
            StringList oidsOut = new StringList();
            String outputFolderName = oidTitle;
            StringList oidsDirOut = new StringList();
            StringList fInfoList = new StringList();
            StringList checkoutList = new StringList();
            // A version object's files go into a folder named after its master's title.
            if (findActiveVersion) {
                outputFolderName = strMasterTitle;
            }
            // replace characters that are not allowed in folder names
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, "/", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, "\\", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, ":", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, "*", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, "?", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, "\"", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, "<", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, ">", "_");
            outputFolderName = FrameworkUtil.findAndReplace(outputFolderName, "|", "_");

            // Collects ids found locked during checkout; the multi-object overload treats any
            // comma in this value as a reason to abort.
            String usingOids = "";

            // a single empty file name means the object has no files
            if (fileNamesList != null) {
                // A single empty or null file name means the object has no files, so the later
                // branches handle it as fileless.
                if (fileNamesList.size() == 1) {
                    String tempFileName = (String)fileNamesList.get(0);
                    if (tempFileName == null || "".equals(tempFileName))
                        fileNamesList = null;
                }
            }

            // Branch for an explicitly requested file: name, format and folder are always added,
            // but an id is added only when the file is found on the object, its master or an
            // active version.
            if (fileNames != null && formats != null) {
                fileNamesOut.add(fileNames);
                fInfoList.add("false");
                oidsDirOut.add(outputFolderName);

                formatsOut.add(formats);
                String outputOID = doSelected.getObjectId();

                // The id added for download is the selected object; outputOID may then switch to
                // the active file version so that checkout locks that version instead.
                if (fileNamesList != null && fileNamesList.contains(fileNames)) {
                    oidsOut.add(outputOID);
                    if (findActiveVersion == false) {
                        if (CommonDocument.allowFileVersioning(context,doSelected.getObjectId())) {
                            // Active-version names and ids are parallel lists, so the version id
                            // sits at the same index as the file name.
                            int fileNameListIndex = fileNamesOfActiveVersion.indexOf(fileNames);
                            if (fileNameListIndex != -1 && activeFileVersionIds.size() >= fileNameListIndex) {
                                outputOID = (String)activeFileVersionIds.get(fileNameListIndex);
                            }
                        }
                    }                    
				} else if (masterFileNameList.contains(fileNames)) { // if files from the masterFileNameList
      			    // The file lives on the master, so the master is both the download source and
      			    // the checkout target.
      			    oidsOut.add(oidMasterId);
                } else if (fileNamesOfActiveVersion.contains(fileNames)) {
                    int fileNameListIndex = fileNamesOfActiveVersion.indexOf(fileNames);
                    if (fileNameListIndex != -1 && activeFileVersionIds.size() >= fileNameListIndex) {
                        outputOID = (String)activeFileVersionIds.get(fileNameListIndex);
                        oidsOut.add(outputOID);
					}
                }
                /* Start - Code to perform CheckOut */
                if ("checkout".equals(action)) {
                    if (CommonDocument.allowFileVersioning(context, doSelected.getObjectId())) {
                        DomainObject domActiveVersionObj = DomainObject.newInstance(context, outputOID);
                        locked = Boolean.valueOf(domActiveVersionObj.getInfo(context, "locked")).booleanValue();
                        if (!locked) {
                            checkoutList.add(domActiveVersionObj.getObjectId());
                        } else {
                            usingOids = outputOID + ",";
                        }
                    } else {
                        if (!locked) {
                            checkoutList.add(doSelected.getObjectId());
                        }
                    }
                }
                /* END... Code to perform CheckOut */
            } else if (fileNamesList != null && fileNamesList.size() >= 1) {
                if ("checkout".equals(action)) {
                    if (CommonDocument.allowFileVersioning(context, doSelected.getObjectId())) {
                        if (findActiveVersion) {
                            if (!locked) {
                                checkoutList.add(doSelected.getObjectId());
                            } else {
                                usingOids = doSelected.getObjectId() + ",";
                            }
                        } else {
                            // Each active version is checked for a lock; every locked one appends
                            // the selected object's id, not the version's, to usingOids.
                            Iterator i = activeFileVersionIds.iterator();
                            DomainObject domActiveVersion;
                            domActiveVersion = DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
                            while (i.hasNext()) {
                                domActiveVersion.setId((String)i.next());
                                locked = Boolean.valueOf(domActiveVersion.getInfo(context, "locked")).booleanValue();
                                if (!locked) {
                                    checkoutList.add(domActiveVersion.getObjectId());
                                } else {
                                    usingOids += doSelected.getObjectId() + ",";
                                }
                            }
                        }
                    } else {
                        if (!locked) { 
                            checkoutList.add(doSelected.getObjectId());
                        }
                    }
                }
                for (int i = 0; i < fileNamesList.size(); i++) {
                    oidsOut.add(doSelected.getObjectId());
                    fInfoList.add("false");
                    oidsDirOut.add(outputFolderName);
                }
                formatsOut.addAll(formatsList);
                fileNamesOut.addAll(fileNamesList);
            } else {
                // check if parent Object is Version

                if (findActiveVersion) {
                    oidsOut.add(oidMasterId);
                    fileNamesOut.add(oidTitle);
                    fInfoList.add("false");
                    oidsDirOut.add(outputFolderName);

                    // The format is added only when the title is found among the master's files;
                    // otherwise formatsOut ends up shorter than oidsOut.
                    int fileNameListIndex = masterFileNameList.indexOf(oidTitle);
                    if (fileNameListIndex != -1 && masterFileFormatList.size() >= fileNameListIndex) {
                        formatsOut.add((String)masterFileFormatList.get(fileNameListIndex));
                    }
                    if ("checkout".equals(action)) {
                        // Check if the file is enabled for version or not
                        if (CommonDocument.allowFileVersioning(context, doSelected.getObjectId())) {
                            if (!locked) {
                                checkoutList.add(doSelected.getObjectId());
                            } else {
                                usingOids = doSelected.getObjectId() + ",";
                            }
                        } else {
                            if (!locked) {
                                checkoutList.add(doSelected.getObjectId());
                            }
                        }
                    }
                } else if (appMoveFilesToVersion) {
                    Iterator i = activeFileVersionIds.iterator();
                    DomainObject domActiveVersion = DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
                    String activeFiles = "";
                    while (i.hasNext()) {
                        activeFiles = (String)i.next();
                        domActiveVersion.setId(activeFiles);
                        Map activeFileInfo = domActiveVersion.getInfo(context, selects);

                        String strActiveTitle  = (String)activeFileInfo.get(CommonDocument.SELECT_TITLE);
                        oidsOut.add(activeFiles);
                        fInfoList.add("false");
                        oidsDirOut.add(outputFolderName);

                        fileNamesOut.add(strActiveTitle);
                        boolean activeLocked  = Boolean.valueOf((String)activeFileInfo.get("locked")).booleanValue();

                        StringList activeFileNameList = (StringList)activeFileInfo.get("format.file.name");
                        StringList activeFileFormatList = (StringList)activeFileInfo.get("format.file.format");

                        int fileNameListIndex = activeFileNameList.indexOf(strActiveTitle);
                        if (fileNameListIndex != -1 && activeFileFormatList.size() >= fileNameListIndex) {
                            formatsOut.add((String)activeFileFormatList.get(fileNameListIndex));
                        }

                        if ("checkout".equals(action)) {
                            if (CommonDocument.allowFileVersioning(context, doSelected.getObjectId())) {
                                if (!activeLocked) {
                                    checkoutList.add(domActiveVersion.getObjectId());
                                } else {
                                    usingOids += doSelected.getObjectId() + ",";
                                }
                            } else {
                                if (!activeLocked) {
                                    checkoutList.add(doSelected.getObjectId());
                                }
                            }
                        }
                    }
                }
            }

            // All output arrays are sized by the id count; List.toArray allocates a new array when
            // the list is longer than the one passed in.
            String outputOids[] = new String[oidsOut.size()];
            String outputFileNames[] = new String[oidsOut.size()];
            String outputFormats[] = new String[oidsOut.size()];
            String fInfo[] = new String[oidsOut.size()];
            String outputDir[] = new String[oidsOut.size()];

            resultMap.put("objectIds", oidsOut.toArray(outputOids));
            resultMap.put("fileNames", fileNamesOut.toArray(outputFileNames));
            resultMap.put("formats", formatsOut.toArray(outputFormats));
            resultMap.put("paths", oidsDirOut.toArray(outputDir));
            resultMap.put("zipName", outputFolderName);
            // error stays "" when nothing locked was found.
            resultMap.put("error", usingOids);
        } catch(Exception e) {
        }
        return resultMap;
    }

    /**
     * Handles several objects. For a version object it first looks up the file named by its title,
     * in the master's files and then in its own; without a format the name is cleared, so the
     * single-object overload takes all files instead. Results are concatenated in object order. If
     * any object reports locked ids, the transaction is aborted and that object's map is returned
     * at once.
     */
    private static HashMap getFilesMap(Context context, String[] objectIds, String action) {
        HashMap resultMap = new HashMap();
        try {
            HashMap fileMap = new HashMap();
            StringList lockedList = new StringList();
            List tempIdList = new StringList();
            List tempNameList = new StringList();
            List tempFormatList = new StringList();
            StringList tempInfoList = new StringList();
            List tempDirList = new StringList();
            StringList checkoutList = new StringList();
            List checkoutOidList = new ArrayList();
            String sCheckoutFolder = "";
            String usingOids = "";

            StringList selects = new StringList(10);
            selects.add(CommonDocument.SELECT_IS_VERSION_OBJECT);
            selects.add("format.file.name");
            selects.add("format.file.format");
            selects.add(CommonDocument.SELECT_TITLE);
            selects.add(CommonDocument.SELECT_MASTER_FILE_NAME);
            selects.add(CommonDocument.SELECT_MASTER_FILE_FORMAT);
            selects.add(CommonDocument.SELECT_IS_KIND_OF_DOCUMENTS);

            for(int i = 0; i < objectIds.length; i++) {
                String objectId = objectIds[i];
                CommonDocument doSelected = (CommonDocument)DomainObject.newInstance(context, CommonDocument.TYPE_DOCUMENTS);
                doSelected.setId(objectId);
                Map selectedObjectInfo = doSelected.getInfo(context, selects);
                boolean appVersion = Boolean.valueOf((String)selectedObjectInfo.get(CommonDocument.SELECT_IS_VERSION_OBJECT)).booleanValue();
	             
                String fileFormat = null;
                String fileName = null;                                                          
                if(appVersion) {
                    fileName = (String)selectedObjectInfo.get(CommonDocument.SELECT_TITLE);

                    StringList masterFileNames = (StringList)selectedObjectInfo.get(CommonDocument.SELECT_MASTER_FILE_NAME);
                    StringList masterFileFormats = (StringList)selectedObjectInfo.get(CommonDocument.SELECT_MASTER_FILE_FORMAT);
                    
                    if(masterFileNames !=null && masterFileNames.contains(fileName)) {
                        int fileNameListIndex = masterFileNames.indexOf(fileName);
                        if (fileNameListIndex != -1 && masterFileFormats != null && masterFileFormats.size() >= fileNameListIndex) {
                            fileFormat = (String)masterFileFormats.get(fileNameListIndex);
                        }
                    } else {
                        StringList activeFileNames = (StringList)selectedObjectInfo.get("format.file.name");
                        StringList activeFileFormats = (StringList)selectedObjectInfo.get("format.file.format");
                        if(activeFileNames !=null && activeFileNames.contains(fileName)) {                     
                            int fileNameListIndex = activeFileNames.indexOf(fileName);
                            if (fileNameListIndex != -1 && activeFileFormats != null && activeFileFormats.size() >= fileNameListIndex) {
                                fileFormat = (String)activeFileFormats.get(fileNameListIndex);
                            }
                        }
                    }
                    // Clearing the name sends the single-object call down its branches for no
                    // explicit file.
                    if (fileFormat == null) {
                        fileName = null;
                    }
                }
                try {
                    fileMap = getFilesMap(context, objectId, action, fileName, fileFormat, "");
                } catch(Exception e) {
                }

                // If the inner call failed, its empty map gives null arrays; Arrays.asList then
                // throws at the addAll calls and the outer catch returns an empty result.
                usingOids = (String)fileMap.get("error");
                if (usingOids != null && usingOids.indexOf(",") >= 0) {
                   // lockedIds is put as an empty list alongside the locked object's map.
                   fileMap.put("lockedIds", lockedList);
                   ContextUtil.abortTransaction(context);
                   return fileMap;
                }

                String resultOids[] = (String[])fileMap.get("objectIds");
                String resultFileNames[] = (String[])fileMap.get("fileNames");
                String resultFormats[] = (String[])fileMap.get("formats");
                String resultDir[] = (String[])fileMap.get("paths");

                tempIdList.addAll(Arrays.asList(resultOids));
                tempNameList.addAll(Arrays.asList(resultFileNames));
                tempFormatList.addAll(Arrays.asList(resultFormats));
                tempDirList.addAll(Arrays.asList(resultDir));
                // zipName comes from the first object; if that map has no zipName, sCheckoutFolder
                // becomes null and zipName is left out of the result.
                if (sCheckoutFolder != null && sCheckoutFolder.equals(""))
                   sCheckoutFolder = (String)fileMap.get("zipName");
            }

            String resultIds[] = new String[tempIdList.size()];
            String resultFileNames[] = new String[tempIdList.size()];
            String resultFormats[] = new String[tempIdList.size()];
            String resultInfo[] = new String[tempIdList.size()];
            String resultDir[] = new String[tempIdList.size()];
            String returnIds[] = new String[tempIdList.size()];

            resultMap.put("fileNames", tempNameList.toArray(resultFileNames));
            resultMap.put("formats", tempFormatList.toArray(resultFormats));
            resultMap.put("paths", tempDirList.toArray(resultDir));
            if (sCheckoutFolder != null)
                resultMap.put("zipName", sCheckoutFolder);
            resultMap.put("error", usingOids);
            resultMap.put("objectIds", tempIdList.toArray(resultIds));
        } catch (Exception e) {
        }
        return resultMap;
    }

    /**
     * Decision order: a Mac user agent gives false; forceApplet=true gives true; applet and FCS
     * flags both on give true, except for "view", which gives false. With the applet flag on but
     * FCS off and ids given, the result depends on total file size. Example: applet on, FCS off,
     * files of 1500000000 and 600000000 give true.
     */
    public static boolean isAppletDownloadToBeTurnedOn(Context context, String[] objectIds, String action, String fileNames, String formats,
             String paths, HttpServletRequest request) throws FrameworkException {

          boolean appletDownload = false;
          String forceApplet = request.getParameter("forceApplet");
          String clientMachine = request.getHeader("User-Agent");
          // "Mac" anywhere in the User-Agent header wins over forceApplet.
          if (clientMachine != null && clientMachine.indexOf("Mac") != -1 ) {
            return false;
          }
          if (!UIUtil.isNullOrEmpty(forceApplet) && forceApplet.equalsIgnoreCase("true")) {
            return true;
          }

          if (isAppletDownloadOn(context) && isAppFcsEnabled(context)) {
            appletDownload = true;
          }

          if (appletDownload && "view".equalsIgnoreCase(action))
              return false;          
              
          
          HashMap resultMap = new HashMap();
          // This path runs only when the applet flag is on but FCS is off, since the FCS flag
          // alone never sets appletDownload.
          if (!appletDownload && objectIds != null && objectIds.length > 0 && isAppletDownloadOn(context)) {
              String objectId = objectIds[0];

              // An explicit file name and format select the single-object overload with only the
              // first id; otherwise all ids go to the multi-object overload.
              if (!UIUtil.isNullOrEmpty(fileNames) && !UIUtil.isNullOrEmpty(formats)) {
                resultMap = getFilesMap(context, objectId, action, fileNames, formats, paths);
              } else {
                resultMap = getFilesMap(context, objectIds, action);
              }

              String tempIds[] = (String[])resultMap.get("objectIds");
              String tempNames[] = (String[])resultMap.get("fileNames");
              String tempExts[] = (String[])resultMap.get("formats");
              // An empty result map leaves tempNames null and the answer false.
              if (tempNames != null)
                appletDownload = isLargeFile(context, tempIds, tempNames, tempExts);
          }
          return appletDownload;
    }

  // Process Default Checkout Directory
  public static String processDefaultCheckoutDirectory(Context context) throws Exception
  {
    // A person's own preference wins over the system property whenever it is non-empty.
    String programDefaultCheckoutDirectory = FrameworkProperties.getProperty(context, "emxFramework.DefaultCheckoutDirectory");
    String personDefaultCheckoutDirectory = PropertyUtil.getAdminProperty(context, DomainConstants.TYPE_PERSON, context.getUser(), "preference_DefaultCheckoutDirectory");

    if(UIUtil.isNullOrEmpty(personDefaultCheckoutDirectory))
    {
        personDefaultCheckoutDirectory = programDefaultCheckoutDirectory;
    }
    // Backslashes become forward slashes, for example "C:\temp\out" gives "C:/temp/out".
    personDefaultCheckoutDirectory = FrameworkUtil.findAndReplace(personDefaultCheckoutDirectory, "\\", "/");

    return personDefaultCheckoutDirectory;
  }
}
