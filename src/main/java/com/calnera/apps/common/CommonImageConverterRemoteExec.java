package com.calnera.apps.common;

import com.calnera.apps.common.util.ImageConversionUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.fcs.common.FcsException;
import com.calnera.fcs.mcs.Checkin;
import com.calnera.fcs.mcs.Checkout;
import com.calnera.fcs.mcs.Exec;
import com.calnera.fcs.mcs.PreCheckin;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.TicketWrapper;
import matrix.util.JPOInvocationParams;
import matrix.util.MatrixException;

/**
 * CommonImageConverterRemoteExec class is the client which hands the input objects over to CommonImageConverterExecTarget
 * (either on the FCS through a remote call or locally) to be converted and checked in as their resultant images.
 * This class performs following operations :
 * <ul>
 *   <li>Check-out the file of the original object which needs to be converted.</li>
 *   <li>Convert the image to the image holder formats.</li>
 *   <li>Check-in destination files into the appropriate objects in FCS.</li>
 * </ul>
 *
 */
public class CommonImageConverterRemoteExec {
    /**
     * This method performs following operations :
     * <ul>
     *   <li>Collects various input parameters/information and calls convertAndCheckinImages method.</li>
     *   <li>In turn convertAndCheckinImages method will convert an image to various target size format and check-in the corresponding resultant object to the FCS.</li>
     * </ul>
     *
     * Sample input :
     *
     * fileInfoList contains following info for multiple objects, here only info related to one object is shown.
     *
     * fileInfoList.add(0,fileInfoForObject);
     *    fileInfoForFile.put("Oid", "3746.35680.22959.9000");
     *    fileInfoForFile.put("File","MainShaft.stp");
     *    fileInfoForFile.put("Format","generic");
     *    fileInfoForObject.add(0, fileInfoForFile);
     *
     *    fileInfoForFile = new Hashtable();
     *    fileInfoForFile.put("Oid", "3746.35680.22959.9000");
     *    fileInfoForFile.put("File","MainShaft.jpeg");
     *    fileInfoForFile.put("Format","mxImage");
     *    fileInfoForObject.add(1,fileInfoForFile);
     *
     * mcsURL = "http://mcs.example:7831";
     * ssoCookie = "MX_SSO_TOKEN=<sso-token>";
     *
     * Sample output :
     *
     * Above this facade will create images with different target sizes either at FCS or MCS and add them
     * in FCS as :
     * Folder generic in policy generic  --> MainShaft.stp  (Format generic)
     * Folder MxImage in policy imageHolder  --> MainShaft.jpg (Format mxImage)
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mcsURL String URL of the MCS server which can perform image conversion
     * @param fileInfoList a list of Hashtables, one per image file, each containing :
     * <ul>
     *   <li>"Oid" : objectId of the object.</li>
     *   <li>"File" : fileName.</li>
     *   <li>"Format" : format name of the file.</li>
     * </ul>
     * @param ssoCookie String user's SSO cookie name/value combination.
     * @param targetFileExtension file extension of the target file.
     * @return a boolean value <code>true</code> if successfully operation has been performed. If any failure occurs then it will raise <code>Exception</code>
     * @throws FrameworkException if the operation fails
     * @see #convertAndCheckinImages
     */
    public boolean convertImageAndCheckinSameObject(Context context, String mcsURL, List fileInfoList, String ssoCookie,String targetFileExtension)
    throws FrameworkException {
        // Passes an empty options string, so "nConvertAdditionalOptions" is always present in the
        // property map even when the caller gives none.
        return convertImageAndCheckinSameObject(context, mcsURL, fileInfoList, ssoCookie, targetFileExtension, "");
    }
    
    /**
     * This method performs following operations :
     * <ul>
     *   <li>Collects various input parameters/information and calls convertAndCheckinImages method.</li>
     *   <li>In turn convertAndCheckinImages method will convert an image to various target size format and check-in the corresponding resultant object to the FCS.</li>
     * </ul>
     *
     * Sample input :
     *
     * fileInfoList contains following info for multiple objects, here only info related to one object is shown.
     *
     * fileInfoList.add(0,fileInfoForObject);
     *    fileInfoForFile.put("Oid", "3746.35680.22959.9000");
     *    fileInfoForFile.put("File","MainShaft.stp");
     *    fileInfoForFile.put("Format","generic");
     *    fileInfoForObject.add(0, fileInfoForFile);
     *
     *    fileInfoForFile = new Hashtable();
     *    fileInfoForFile.put("Oid", "3746.35680.22959.9000");
     *    fileInfoForFile.put("File","MainShaft.jpeg");
     *    fileInfoForFile.put("Format","mxImage");
     *    fileInfoForObject.add(1,fileInfoForFile);
     *
     * mcsURL = "http://mcs.example:7831";
     * ssoCookie = "MX_SSO_TOKEN=<sso-token>";
     *
     * Sample output :
     *
     * Above this facade will create images with different target sizes either at FCS or MCS and add them
     * in FCS as :
     * Folder generic in policy generic  --> MainShaft.stp  (Format generic)
     * Folder MxImage in policy imageHolder  --> MainShaft.jpg (Format mxImage)
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mcsURL String URL of the MCS server which can perform image conversion
     * @param fileInfoList a list of Hashtables, one per image file, each containing :
     * <ul>
     *   <li>"Oid" : objectId of the object.</li>
     *   <li>"File" : fileName.</li>
     *   <li>"Format" : format name of the file.</li>
     * </ul>
     * @param ssoCookie String user's SSO cookie name/value combination.
     * @param targetFileExtension file extension of the target file.
     * @param additionalOptions a string indicating the additional options for the conversion.
     * @return a boolean value <code>true</code> if successfully operation has been performed. If any failure occurs then it will raise <code>Exception</code>
     * @throws FrameworkException if the operation fails
     * @see #convertAndCheckinImages
     */
    public boolean convertImageAndCheckinSameObject(Context context, String mcsURL, List fileInfoList, String ssoCookie,String targetFileExtension, String additionalOptions)
    throws FrameworkException {
        // Selects the remoteConvertAndCheckinSameObject path in convertAndCheckinImages.
        boolean isSameObject = true;
        
        // The property map is built once and shared by every object. Per-object entries are
        // overwritten on each pass. Entries added by convertAndCheckinImages (tickets, file name,
        // "convertAtMCS") stay from the previous object until they are replaced.
        try {
            // First, read in "public" properties, "private properties" of MxImageConverter and "i18n" properties
            Map mpMxImageConverterProperties = getImageConversionInfo(context, mcsURL, ssoCookie, targetFileExtension);

            // group the input files per object
            Map orignal = rearrangeFilesPerObject(fileInfoList);
            
            //Iterate through each valid object in the input list
            for (Iterator iterator = orignal.keySet().iterator(); iterator.hasNext();) {
                // Keys come from a HashMap, so objects are processed in no particular order, not
                // in the order of fileInfoList.
                String stObjectId = (String) iterator.next();
                List listFileInputInfo = (List) orignal.get(stObjectId);
                ArrayList listSourceFiles  = new ArrayList();
                
                //Adding all of the valid files under this object
                for(int i=0; i < listFileInputInfo.size(); i++) {
                    Hashtable htInputInfo = (Hashtable) listFileInputInfo.get(i);
                    BusinessObjectProxy  businessObjectProxy = new
                            BusinessObjectProxy(
                                stObjectId,
                                (String) htInputInfo.get("Format"),
                                (String) htInputInfo.get("File"), 
                                true,
                                false);
                    // All files of one object go into one list, so they are handed over in a
                    // single conversion call.
                    listSourceFiles.add(businessObjectProxy);
                }
                                
                // Replaces the values left by the previous object in the shared map.
                mpMxImageConverterProperties.put("id", stObjectId);
                mpMxImageConverterProperties.put("nConvertAdditionalOptions", additionalOptions);
                mpMxImageConverterProperties.put("bops", listSourceFiles);
                
                // Objects are converted one after another. An exception stops the loop, and
                // objects already processed stay checked in.
                convertAndCheckinImages(context, mpMxImageConverterProperties, isSameObject);
            }

        } catch (Exception exception) {
            // Any failure, a FrameworkException included, is rethrown wrapped in a new
            // FrameworkException after its stack trace is printed.
            exception.printStackTrace();
            throw(new FrameworkException(exception));
        }
        // Only ever true; failure is reported by exception alone.
        return true;
    }
    /**
     * This method performs following operations :
     * <ul>
     *   <li>Collects various input parameters/information and calls convertAndCheckinImages method.</li>
     *   <li>In turn convertAndCheckinImages method will convert an image to various target size format and check-in the corresponding resultant object to the FCS.</li>
     * </ul>
     *
     * Sample input :
     *
     * htSourceTarget contains following info for a single source and its single resultant target object.
     *   htSourceTarget.put("SourceOid",objCATProduct);
     *   htSourceTarget.put("SourceFile",fileName);
     *   htSourceTarget.put("SourceFormat","VPMReference");
     *   htSourceTarget.put("TargetOid",objTarget);
     *   htSourceTarget.put("TargetFile",fileName);
     *   htSourceTarget.put("TargetFormat","generic");
     *
     * mcsURL = "http://mcs.example:7831";
     * ssoCookie = "MX_SSO_TOKEN=<sso-token>";
     *
     * Sample output :
     *
     * 1) Above will create images with different target sizes either at FCS or MCS.
     * 2) It will add these images in different formats to FCS. For example :
     * Folder MxImage in policy PDF             --> SpaceShuttle.jpg (Format PDF)
     * Folder MxImageThumb in policy ImageHolder           --> SpaceShuttle.jpg (Format 3DVTKOP)
     * Folder MxImageIcon in policy ImageHolder            --> SpaceShuttle.jpg  (Format 3DVTKOP)
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mcsURL String URL of the MCS server which can perform image conversion
     * @param ssoCookie String user's SSO cookie name/value combination.
     * @param htSourceTarget a source and its resultant target Hashtable
     * @param targetFileExtension file extension of the target file.
     * @return a boolean value <code>true</code> if successfully operation has been performed. If any failure occurs then it will raise <code>Exception</code>
     * @throws FrameworkException if the operation fails
     * @see #convertAndCheckinImages
     */
    public boolean convertImageAndCheckinAcrossObjects(Context context, String mcsURL, String ssoCookie, Map htSourceTarget, String targetFileExtension)
    throws FrameworkException {
        // Passes an empty options string, so "nConvertAdditionalOptions" is always set.
        return convertImageAndCheckinAcrossObjects(context, mcsURL, ssoCookie, htSourceTarget, targetFileExtension, "");
    }
    
    /**
     * This method performs following operations :
     * <ul>
     *   <li>Collects various input parameters/information and calls convertAndCheckinImages method.</li>
     *   <li>In turn convertAndCheckinImages method will convert an image to various target size format and check-in the corresponding resultant object to the FCS.</li>
     * </ul>
     *
     * Sample input :
     *
     * htSourceTarget contains following info for a single source and its single resultant target object.
     *   htSourceTarget.put("SourceOid",objCATProduct);
     *   htSourceTarget.put("SourceFile",fileName);
     *   htSourceTarget.put("SourceFormat","VPMReference");
     *   htSourceTarget.put("TargetOid",objTarget);
     *   htSourceTarget.put("TargetFile",fileName);
     *   htSourceTarget.put("TargetFormat","generic");
     *
     * mcsURL = "http://mcs.example:7831";
     * ssoCookie = "MX_SSO_TOKEN=<sso-token>";
     *
     * Sample output :
     *
     * 1) Above will create images with different target sizes either at FCS or MCS.
     * 2) It will add these images in different formats to FCS. For example :
     * Folder MxImage in policy PDF             --> SpaceShuttle.jpg (Format PDF)
     * Folder MxImageThumb in policy ImageHolder           --> SpaceShuttle.jpg (Format 3DVTKOP)
     * Folder MxImageIcon in policy ImageHolder            --> SpaceShuttle.jpg  (Format 3DVTKOP)
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mcsURL String URL of the MCS server which can perform image conversion
     * @param ssoCookie String user's SSO cookie name/value combination.
     * @param htSourceTarget a source and its resultant target Hashtable
     * @param targetFileExtension file extension of the target file.
     * @param additionalOptions a string indicating the additional options for the conversion.
     * @return a boolean value <code>true</code> if successfully operation has been performed. If any failure occurs then it will raise <code>Exception</code>
     * @throws FrameworkException if the operation fails
     * @see #convertAndCheckinImages
     */
    public boolean convertImageAndCheckinAcrossObjects(Context context, String mcsURL, String ssoCookie, Map htSourceTarget, String targetFileExtension, String additionalOptions)
    throws FrameworkException {
        // The property map is built fresh for this call, so nothing carries over from other calls.
        try {
            boolean isSameObject = false;
            // First, read in "public" properties, "private properties" of MxImageConverter and "i18n" properties
            Map mpMxImageConverterProperties = getImageConversionInfo(context, mcsURL, ssoCookie, targetFileExtension);
            
            // Keys are the ImageConversionUtil constants "SourceOid", "SourceFile" and
            // "SourceFormat". A missing key gives null here, which is passed on as is.
            String stSourceObjectId = (String) htSourceTarget.get(ImageConversionUtil.KEY_SOURCE_OID);
            String stSourceFileName = (String) htSourceTarget.get(ImageConversionUtil.KEY_SOURCE_FILE);
            String stSourceFormat = (String) htSourceTarget.get(ImageConversionUtil.KEY_SOURCE_FORMAT);
            ArrayList listSourceFiles  = new ArrayList(1);
            // The last argument is isSameObject, which is false on this path.
            BusinessObjectProxy  businessObjectProxy = new
                    BusinessObjectProxy(
                        stSourceObjectId,
                        stSourceFormat,
                        stSourceFileName, 
                        true,
                        isSameObject);
            // A single-element list, so the loop in convertAndCheckinImages runs exactly once.
            listSourceFiles.add(0, businessObjectProxy);

            // Source and target details are copied under the same keys, so the conversion side
            // reads them from the one packed map.
            mpMxImageConverterProperties.put(ImageConversionUtil.KEY_SOURCE_OID, stSourceObjectId);
            mpMxImageConverterProperties.put(ImageConversionUtil.KEY_SOURCE_FILE, stSourceFileName);
            mpMxImageConverterProperties.put(ImageConversionUtil.KEY_SOURCE_FORMAT, stSourceFormat);
            // Target values are copied without a cast, whatever their type.
            mpMxImageConverterProperties.put(ImageConversionUtil.KEY_TARGET_OID, htSourceTarget.get(ImageConversionUtil.KEY_TARGET_OID));
            mpMxImageConverterProperties.put(ImageConversionUtil.KEY_TARGET_FILE, htSourceTarget.get(ImageConversionUtil.KEY_TARGET_FILE));
            mpMxImageConverterProperties.put(ImageConversionUtil.KEY_TARGET_FORMAT, htSourceTarget.get(ImageConversionUtil.KEY_TARGET_FORMAT));
            mpMxImageConverterProperties.put("nConvertAdditionalOptions", additionalOptions);
            mpMxImageConverterProperties.put("bops", listSourceFiles);
            convertAndCheckinImages(context, mpMxImageConverterProperties, isSameObject);
        } catch (Exception exception) {
            exception.printStackTrace();
            throw(new FrameworkException(exception));
        }
        return true;
    }

    /**
     * Reads the localized messages used by the image conversion.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return map of message keys to localized messages
     * @throws Exception if a message cannot be read
     */
    private Map getI18NMessages(Context context) throws Exception {
        // These messages are added to the conversion property map, so they are packed and sent
        // with the arguments to CommonImageConverterExecTarget.
        Map mpMessages = new HashMap();
        // Messages follow the locale of the calling context.
        Locale locale = context.getLocale();
        mpMessages.put(ImageConversionUtil.KEY_MSG_FOLDER_CREATE_FAILED, EnoviaResourceBundle.getProperty(context, ImageConversionUtil.RESOURCE_FILE, locale,
                "emxComponents.FCS.FolderCreateFailure"));
        mpMessages.put(ImageConversionUtil.KEY_MSG_FOLDER_DELETE_FAILED, EnoviaResourceBundle.getProperty(context, ImageConversionUtil.RESOURCE_FILE, locale,
                "emxComponents.FCS.FolderDeleteFailure"));
        mpMessages.put(ImageConversionUtil.KEY_MSG_INVALID_FILE_FORMAT, EnoviaResourceBundle.getProperty(context, ImageConversionUtil.RESOURCE_FILE, locale,
                "emxComponents.FCS.FileInvalidFormat"));
        mpMessages.put(ImageConversionUtil.KEY_MSG_FOLDER_NOT_EXISTS, EnoviaResourceBundle.getProperty(context, ImageConversionUtil.RESOURCE_FILE, locale,
                "emxComponents.FCS.FolderNotExist"));
        mpMessages.put(ImageConversionUtil.KEY_MSG_JAVA_FAILED_TO_CONVERT, EnoviaResourceBundle.getProperty(context, ImageConversionUtil.RESOURCE_FILE, locale,
                "emxComponents.FCS.JavaConversionInvalidFormat"));
        mpMessages.put(ImageConversionUtil.KEY_MSG_INVALID_FORMAT, EnoviaResourceBundle.getProperty(context, ImageConversionUtil.RESOURCE_FILE, locale,
                "emxComponents.Image.InvalidImageFormat"));
        mpMessages.put(ImageConversionUtil.KEY_MSG_INVALID_FILE_SIZE, EnoviaResourceBundle.getProperty(context, ImageConversionUtil.RESOURCE_FILE, locale,
                "emxComponents.Image.InvalidFileSize"));
        return mpMessages;
    }

    /**
     * Collects the image holder formats, sizes, store, settings and messages needed for the conversion.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mcsURL String URL of the MCS server
     * @param ssoCookie String user's SSO cookie name/value combination
     * @param targetFileExtension file extension of the target file
     * @return map of conversion properties
     * @throws Exception if the information cannot be read
     * @throws FrameworkException if the information cannot be read
     */
    private Map getImageConversionInfo(Context context, String mcsURL, String ssoCookie, String targetFileExtension)
                                    throws Exception, FrameworkException {
        // Takes only formats of the image holder policy whose names begin with "mx", with their
        // sizes, both as pipe-separated strings.
        Map mpFormatSizes = ImageConversionUtil.getFormatsAndTheirSizes(context, ImageConversionUtil.POLICY_IMAGEHOLDER);
        String stFormats = (String) mpFormatSizes.get(ImageConversionUtil.KEY_IMAGE_FORMATS);
        // Holds the messages plus a dozen settings. Callers add per-call keys to this same map.
        Map mpMxImageConverterProperties = new HashMap(20);
        mpMxImageConverterProperties.putAll(getI18NMessages(context));
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_MCS_URL, mcsURL);
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_SSO_COOKIE, ssoCookie);
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_TGT_FILE_EXTN, targetFileExtension);
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_IMAGE_FORMATS, stFormats);
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_IMAGE_FORMAT_SIZES, mpFormatSizes.get(ImageConversionUtil.KEY_IMAGE_FORMAT_SIZES));
        // Spaces are removed so that splitting on "|" yields bare names. For example "mxImage |
        // mxThumbnailImage" becomes "mxImage|mxThumbnailImage", which counts as 2 target formats
        // at check-in.
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_IMAGE_FORMATS_TRIM, ImageConversionUtil.removeSpaces(stFormats));
        // The image holder store is used both for the check-in ticket and as the place where a
        // remote conversion runs.
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_IMAGE_HOLDER_STORE,ImageConversionUtil.getStore(context, ImageConversionUtil.POLICY_IMAGEHOLDER));
        // Read as text. Only "true" and "false", in any case, change the flow in
        // convertAndCheckinImages; any other value leads to conversion on this server.
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_CONVERT_IMAGE_AT_FCS, EnoviaResourceBundle.getProperty(context,
                ImageConversionUtil.KEY_PERFORM_IMGCONV_ATFCS));
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_MAX_TIME_TO_WAIT_FOR_IMAGE_CONVERSION, EnoviaResourceBundle.getProperty(
                context, ImageConversionUtil.KEY_PERFORM_IMGCONV_MAXTIME));
        // Resolved schema name of the mxImage format, packed along for the conversion side.
        mpMxImageConverterProperties.put(ImageConversionUtil.KEY_MX_IMAGE_FORMAT, PropertyUtil.getSchemaProperty(context, "format_mxImage"));
        return mpMxImageConverterProperties;
    }

    /**
     * This method hands the images over to CommonImageConverterExecTarget (remotely on the FCS or locally) to convert them to different target sizes and formats,
     * and checks in the destination files into the appropriate objects in FCS.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param mpMxImageConverterProperties a Map containing all the input parameters
     * @param isSameObject a boolean wether source and destination objects are same or not.
     * @throws UnknownHostException if comes from InetAddress.getLocalHost method
     * @throws Exception if the operation fails
     * @throws FcsException if the operation fails
     * @throws FrameworkException if the operation fails
     */
    private void convertAndCheckinImages(Context context, Map mpMxImageConverterProperties, boolean isSameObject) throws UnknownHostException,
                                                                                                                                                   Exception, FcsException,
                                                                                                                                                   FrameworkException, MatrixException {
        // Host name and address of this server, compared with the checkout ticket to see whether
        // the file is served from here.
        InetAddress localAddr = InetAddress.getLocalHost();
        String stLocalHost = localAddr.getHostName();
        String stLocalAddr = localAddr.getHostAddress();
        ArrayList listSourceBops = (ArrayList) mpMxImageConverterProperties.get("bops");
        // These live outside the loop, but every pass assigns them before use.
        String	fileName = "", stObjectId = "", stCkoTicket ="", stCheckoutURL = "";

        // Each source file gets its own checkout ticket and its own check-in ticket.
        for (int iSourceBop=0; iSourceBop < listSourceBops.size(); iSourceBop++) {
            ArrayList sourceBop = new ArrayList();
            BusinessObjectProxy sourceBops = (BusinessObjectProxy) listSourceBops.get(iSourceBop);
            // Checkout.doIt takes a list; a single-element list yields a ticket for this file
            // only.
            sourceBop.add(sourceBops);

            TicketWrapper ticketWrapper =
                Checkout.doIt(context, "checkout", sourceBop);
            stCkoTicket = ticketWrapper.getExportString();
            stCheckoutURL = ticketWrapper.getActionURL();
            // Number of target formats, e.g. "mxImage|mxMediumImage|mxThumbnailImage" gives 3,
            // passed to PreCheckin for the check-in ticket.
            int numTargetFormats = FrameworkUtil.split((String) mpMxImageConverterProperties.get(ImageConversionUtil.KEY_IMAGE_FORMATS_TRIM), "|").size();
            String stCkiTicket = PreCheckin.doIt(context, (String)mpMxImageConverterProperties.get(ImageConversionUtil.KEY_IMAGE_HOLDER_STORE), (String) mpMxImageConverterProperties.get(ImageConversionUtil.KEY_MCS_URL),numTargetFormats).getExportString();
            fileName = sourceBops.getFileName();

            // add these information to "Property"
            mpMxImageConverterProperties.put("checkoutTicket", stCkoTicket);
            mpMxImageConverterProperties.put("checkoutURL", stCheckoutURL);
            mpMxImageConverterProperties.put("checkinticket", stCkiTicket);
            // These keys replace the previous file's values, so the conversion side always sees
            // the current file's tickets.
            mpMxImageConverterProperties.put("fileName", fileName);

            // True when the checkout ticket names this host by name, by address or as "localhost".
            // The test is a substring match on the ticket text, and an empty ticket always gives
            // false.
            boolean isPerformConversionAtFcs = (stCkoTicket.length() > 0 && (stCkoTicket.indexOf(stLocalHost) > -1 ||
                    stCkoTicket.indexOf(stLocalAddr) > -1 ||
                    stCkoTicket.indexOf("localhost") > -1));

            String configConvFCS = (String) mpMxImageConverterProperties.get(ImageConversionUtil.KEY_CONVERT_IMAGE_AT_FCS);
            Object returnData = null;
            ArrayList returnObj = null;
            boolean isConvertAtMcs = false;
            // With FCS conversion turned off and a ticket present, conversion runs on this server
            // with the "convertAtMCS" flag set. The key is not removed later, so it stays in the
            // shared map for the following files and objects.
            if (stCkoTicket.length() > 0 && "false".equalsIgnoreCase(configConvFCS)) {
                mpMxImageConverterProperties.put("convertAtMCS", "true");
                isConvertAtMcs = true;
            }
            // Given the first clause, the last one only requires a non-null ticket, which already
            // holds since its length was read above. So the remote call happens exactly when FCS
            // conversion is configured and the checkout is not on this host.
            if("true".equalsIgnoreCase(configConvFCS) && !isPerformConversionAtFcs && (!"true".equalsIgnoreCase(configConvFCS) || stCkoTicket != null))
            {
                // These names must match the CommonImageConverterExecTarget methods called in the
                // local branch below, since the remote side resolves them by name.
                String methodName = "remoteConvertAndCheckinAcrossObjects";
                if(isSameObject)
                    methodName = "remoteConvertAndCheckinSameObject";

                // The remote call packs with packArgsRemote; the local call below uses packArgs.
                JPOInvocationParams invocationParams = new JPOInvocationParams(
                        CommonImageConverterExecTarget.class.getName(),
                        null,
                        methodName,
                        JPO.packArgsRemote(mpMxImageConverterProperties),
                        ArrayList.class);
                // Runs on the server of the image holder store. An FcsException may come back as
                // the return value instead of being thrown, and it is rethrown here.
                returnData = Exec.doIt(context, null, (String) mpMxImageConverterProperties.get(ImageConversionUtil.KEY_IMAGE_HOLDER_STORE), null, invocationParams);
                if (returnData instanceof ArrayList) {
                    returnObj = (ArrayList) returnData;
                } else if (returnData instanceof FcsException) {
                    throw(FcsException) returnData;
                }
            } else {
                // convert on this server
                String[] jpoArgs = JPO.packArgs(mpMxImageConverterProperties);
                // The same target methods are called in-process with the same properties.
                CommonImageConverterExecTarget targetObject = new CommonImageConverterExecTarget();
                if(isSameObject)
                    returnObj = targetObject.remoteConvertAndCheckinSameObject(context, jpoArgs);
                else
                    returnObj = targetObject.remoteConvertAndCheckinAcrossObjects(context, jpoArgs);
            }
            
            Map firstInList = null;
            // The first element must be the temporary directory of the converted files. Removing
            // it leaves only the check-in entries.
            String tempPath = (String) returnObj.get(0);
            returnObj.remove(0);//remove first element
            
            if (isConvertAtMcs) {
                // nothing to check in here, only the temporary path is removed
                deleteImageHolderTempDirectory(tempPath);
            } else {
                // Each entry holds a check-in receipt under the key "Reciept" and its files under
                // "ListForCommit".
                for (int k = 0; k < returnObj.size(); k++) {
                    firstInList = (Map) returnObj.get(k);
                    stCkiTicket = (String) firstInList.get("Reciept");
                    ArrayList listFilesToCheckin = (ArrayList) firstInList.get("ListForCommit");
                    try {
                        // Push and pop pair up through the finally block, so the context is
                        // restored even when Checkin fails.
                        ContextUtil.pushContext(context);
                        Checkin.doIt(context, stCkiTicket, null, listFilesToCheckin, false);
                    } finally {
                        // Runs after every check-in attempt, successful or not, always with the
                        // same temporary path.
                        deleteImageHolderTempDirectory(tempPath);
                        ContextUtil.popContext(context);
                    }
                }
            }
        }
    }

    /**
     * Any failure is ignored, so cleanup never makes the conversion fail.
     */
    private void deleteImageHolderTempDirectory(String dir) {
        try {
            new ImageConversionUtil().deleteDirectoryRecursive(new File(dir));
        } catch (Exception e) { }
    }
    
    /** 
     * Private util method to list a set of files by object to perform across files conversion.
     * The method makes sure all files listed per object are handed over to convert together.
     * 
     * @param listFileInfo a list contains all of the images matching the given image formats for the input object.
     * @return rearranged fileInfo based on object
     */
    private Map rearrangeFilesPerObject(List listFileInfo) {
        // A HashMap, so the order of objects is not the order of the input list.
        Map mpListOfFilesPerObject = new HashMap();
        for (int i=0; i<listFileInfo.size(); i++) {
            // Each entry must be a Hashtable; any other type fails the cast.
            Hashtable htInput = (Hashtable) listFileInfo.get(i);
            // Entries without "Oid" are grouped under a null key.
            String stObjId = (String) htInput.get("Oid");
            ArrayList listOfFiles = (ArrayList)mpListOfFilesPerObject.get(stObjId);
            // A new list is started on the first file of an object.
            listOfFiles = (listOfFiles == null) ? new ArrayList() : listOfFiles;
            // Hashtable.equals compares contents, so an entry given twice with the same Oid, File
            // and Format is kept once.
            if(listOfFiles.indexOf(htInput) == -1)
            	listOfFiles.add(htInput);
            mpListOfFilesPerObject.put(stObjId, listOfFiles);
        }
        return mpListOfFilesPerObject;
    }
    
}
