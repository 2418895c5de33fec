/*
 * Converts image files attached to business objects into a target format and checks the results
 * back in, either into the same object or from one source object into another. Each public path
 * builds a shared inputData map with localized messages, format settings and configuration, then
 * asks the MCS for image URLs. It stores the trimmed URLs in that map, derives the server base URL
 * and passes everything to convertAndCheckinImages. That method runs
 * CommonImageConverterExecTarget either remotely through Exec at the image holder store or
 * in-process. It then checks in each returned receipt under a pushed context and removes the
 * temporary image directory.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ImageConversionUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.fcs.common.FcsException;
import com.calnera.fcs.common.ImageRequestData;
import com.calnera.fcs.mcs.Checkin;
import com.calnera.fcs.mcs.Exec;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.JPOInvocationParams;
import matrix.util.MatrixException;

/**
 * Converts images and checks them in, either locally or at the FCS.
 */

public class CommonImageConverterRemoteExec
{
    /**
     * Each fileList entry is a Hashtable holding "Oid", "Format" and "File". Entries are grouped
     * per object and converted one object at a time. inputData is reused across objects, so "id",
     * "NoOfImages" and "URLs" are overwritten on each pass. Any exception is printed and wrapped
     * in a FrameworkException; otherwise the result is true.
     */
    public boolean convertImageAndCheckinSameObject(Context context, String mcsURL, List fileList, String ssoCookie, String targetFormat)
        throws FrameworkException
    {
        try
        {
            Map inputData       = getImageConversionInfo(context, mcsURL, ssoCookie, targetFormat);
            // Example: entries e1 and e2 for object A and e3 for B give {A:[e1,e2], B:[e3]}, so A
            // is handled with two proxies in one request.
            Map rearrangedMap   = rearrangeFilesPerObject(fileList);
            Set keySet          = rearrangedMap.keySet();

            for (Iterator iter = keySet.iterator(); iter.hasNext();)
            {
                String key   = (String) iter.next();
                List fileSet = (List) rearrangedMap.get(key);

                ArrayList list = new ArrayList();
                for ( int l = 0 ; l < fileSet.size() ; l++ )
                {
                    Hashtable map = (Hashtable)fileSet.get(l);
                    // One proxy is built per file, tied to the grouped object id and to that
                    // entry's format and file name.
                    BusinessObjectProxy bop = new BusinessObjectProxy(key,(String)map.get("Format"),(String)map.get("File"),true,false);
                    list.add(bop);
                }
                // The URL comes from inputData, where getImageConversionInfo stored the mcsURL
                // argument.
                String[] imageURLs = ImageRequestData.getImageURLS(context, (String)inputData.get("MCS_URL"), list);
                if ( imageURLs.length < 0 )
                    continue;
                else
                {
                    // The current object id must be in inputData before conversion, because the
                    // converter reads only this packed map.
                    inputData.put("id",key);
                    String mcsurlBase  = addImageFCSURLs(inputData, imageURLs);
                    convertAndCheckinImages(context, inputData, mcsurlBase, true);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    /**
     * targetMap supplies SourceOid, SourceFile and SourceFormat for the single file to convert,
     * and TargetOid, TargetFile and TargetFormat for where the result is checked in.
     */
    public boolean convertImageAndCheckinAcrossObjects(Context context, String mcsURL, String ssoCookie, Map targetMap, String targetFormat)
    throws FrameworkException
    {
        try
        {
            Map inputData = getImageConversionInfo(context, mcsURL, ssoCookie, targetFormat);

            String sourceOid    = (String) targetMap.get("SourceOid");
            String sourceFile   = (String) targetMap.get("SourceFile");
            String sourceFormat = (String) targetMap.get("SourceFormat");

            ArrayList list = new ArrayList(1);

            BusinessObjectProxy bop = new BusinessObjectProxy(sourceOid,sourceFormat,sourceFile,true,false);
            list.add(bop);
            String[] imageURLs = ImageRequestData.getImageURLS(context, (String)inputData.get("MCS_URL"), list);
            if ( imageURLs.length < 0 )
                return true;
            else
            {
                // Both source and target keys are copied into inputData because the converter
                // receives only this map.
                inputData.put("SourceOid",sourceOid);
                inputData.put("SourceFile", sourceFile);
                inputData.put("SourceFormat", sourceFormat);
                inputData.put("TargetOid",targetMap.get("TargetOid"));
                inputData.put("TargetFile",targetMap.get("TargetFile"));
                inputData.put("TargetFormat",targetMap.get("TargetFormat"));
                String mcsurlBase  = addImageFCSURLs(inputData, imageURLs);
                convertAndCheckinImages(context, inputData, mcsurlBase, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        return true;
    }

    /**
     * A fresh instance is created for each call; the instance holds no fields, so nothing carries
     * over between calls.
     */
    public static boolean convertAndCheckinSameObject(Context context, String mcsURL, List fileList, String ssoCookie, String targetFormat)
        throws Exception
    {
        CommonImageConverterRemoteExec rp = new CommonImageConverterRemoteExec();
        return rp.convertImageAndCheckinSameObject(context, mcsURL, fileList, ssoCookie, targetFormat);
    }

    public static boolean convertAndCheckinAcrossObjects(Context context, String mcsURL, String ssoCookie, Map targetMap, String targetFormat)
    throws Exception
    {
        CommonImageConverterRemoteExec rp = new CommonImageConverterRemoteExec();
        return rp.convertImageAndCheckinAcrossObjects(context, mcsURL, ssoCookie, targetMap, targetFormat);
    }

    /**
     * Messages are resolved in the session language and merged into inputData under the Key_
     * names, so the converter can report localized errors wherever it runs.
     */
    private Map getI18NMessages(Context context) throws Exception
    {
        Map i18nMessages     = new HashMap();
        String sLangaugeRead =  context.getSession().getLanguage();

        i18nMessages.put("Key_FolderCreateFailed"  , i18nNow.getI18nString("emxComponents.FCS.FolderCreateFailure","emxComponentsStringResource",sLangaugeRead));
        i18nMessages.put("Key_FolderDeleteFailed"  , i18nNow.getI18nString("emxComponents.FCS.FolderDeleteFailure","emxComponentsStringResource",sLangaugeRead));
        i18nMessages.put("Key_InvalidFileFormat"   , i18nNow.getI18nString("emxComponents.FCS.FileInvalidFormat","emxComponentsStringResource",sLangaugeRead));
        i18nMessages.put("Key_FolderNotExists"     , i18nNow.getI18nString("emxComponents.FCS.FolderNotExist","emxComponentsStringResource",sLangaugeRead));
        i18nMessages.put("Key_JavaFailedToConvert" , i18nNow.getI18nString("emxComponents.FCS.JavaConversionInvalidFormat","emxComponentsStringResource",sLangaugeRead));
        i18nMessages.put("Key_InvalidImageFormat"  , i18nNow.getI18nString("emxComponents.Image.InvalidImageFormat","emxComponentsStringResource",sLangaugeRead));
        i18nMessages.put("Key_InvalidFileSize"     , i18nNow.getI18nString("emxComponents.Image.InvalidFileSize","emxComponentsStringResource",sLangaugeRead));

        return i18nMessages;
    }

    /**
     * The resulting map holds 17 entries: 7 messages plus 10 settings. The initial capacity of 20
     * covers these, and the later "id", source/target, "NoOfImages" and "URLs" keys are added on
     * top.
     */
    private Map getImageConversionInfo(Context context, String mcsURL, String ssoCookie, String targetFormat) throws Exception, FrameworkException
    {
        Map formatMap    = ImageConversionUtil.getFormatsAndTheirSizes(context, ImageConversionUtil.POLICY_IMAGEHOLDER);
        String mxFormats = (String)formatMap.get("MxFormats");

        Map retMap       = new HashMap(20);
        retMap.putAll(getI18NMessages(context));
        retMap.put("MCS_URL",mcsURL);
        retMap.put("SSO_COOKIE",ssoCookie);
        retMap.put("TGT_FILE_EXTN",targetFormat);
        retMap.put("MxFormats",mxFormats);
        retMap.put("FormatSizes",formatMap.get("FormatSizes"));
        retMap.put("MxFormatsTrim",ImageConversionUtil.removeSpaces(mxFormats));
        retMap.put("ImageHolderStore",ImageConversionUtil.getStore(context, ImageConversionUtil.POLICY_IMAGEHOLDER));
        // Property values are kept as strings; convertAndCheckinImages compares ConvertImageAtFCS
        // to "true" without regard to case.
        retMap.put("ConvertImageAtFCS",FrameworkProperties.getProperty(context, "emxComponents.ImageManager.ImageConversionAtFCS"));
        retMap.put("MaxTimeToWaitForImageConversion",FrameworkProperties.getProperty(context, "emxComponents.ImageManager.MaxTimeToWaitForImageConversion"));
        retMap.put("mxImageFormatName",PropertyUtil.getSchemaProperty(context, "format_mxImage"));

        return retMap;
    }

    /**
     * mcsURL here is the base derived by addImageFCSURLs and may be null. isSameObj selects which
     * converter method runs, in both the remote and the local branch.
     */
    private void convertAndCheckinImages(Context context, Map inputData, String mcsURL, boolean isSameObj)
      throws UnknownHostException,Exception,FcsException,FrameworkException, MatrixException
    {
        InetAddress localhost   = InetAddress.getLocalHost();
        String hostName         = localhost.getHostName();
        String hostAddress      = localhost.getHostAddress();
        boolean isLocalMCS      = (((mcsURL!=null)&&(mcsURL.indexOf(hostName)>-1 || mcsURL.indexOf(hostAddress)>-1 || mcsURL.indexOf("localhost")>-1))?true:false);
        String isConvertAtFCS   = (String) inputData.get("ConvertImageAtFCS");
        ArrayList converStatus  = null;
        boolean isConversionAtFCS = false;

        // Conversion runs remotely only when the property is "true", the MCS is not local and a
        // base URL exists; otherwise it falls through to the in-process branch.
        if (("true".equalsIgnoreCase(isConvertAtFCS))&&(!isLocalMCS)&&(("true".equalsIgnoreCase(isConvertAtFCS) && mcsURL != null)))
        {
            isConversionAtFCS = true;
            String strConvertMethodName = (isSameObj?"remoteConvertAndCheckinSameObject":"remoteConvertAndCheckinAcrossObjects");
            // The target class and method are named by string and the map is packed for remote
            // transfer, with ArrayList as the expected return type. The call runs at the image
            // holder store's location.
            JPOInvocationParams jpo = new JPOInvocationParams(CommonImageConverterExecTarget.class.getName(), null,
                                                              strConvertMethodName, JPO.packArgsRemote(inputData), ArrayList.class);
              Object returnValue = Exec.doIt(context, null, (String)inputData.get("ImageHolderStore"), null, jpo);
              // An FcsException coming back as the return value is rethrown here so it surfaces
              // like a local failure.
              if (returnValue instanceof ArrayList)
                  converStatus = (ArrayList)returnValue;
              else if(returnValue instanceof FcsException)
                  throw (FcsException) returnValue;

        }
        // If MCS is local or image conversion at FCS is disabled
        else
        {
            // The same two converter methods are called directly, using the non-remote packing of
            // the same map.
            String[] convertArgs = JPO.packArgs(inputData);
            CommonImageConverterExecTarget cCommonImageConverterExecTarget = new CommonImageConverterExecTarget();
            converStatus       = (isSameObj?cCommonImageConverterExecTarget.remoteConvertAndCheckinSameObject(context, convertArgs):cCommonImageConverterExecTarget.remoteConvertAndCheckinAcrossObjects(context, convertArgs));
        }
        // The first status element is the temporary directory path, and the rest are per-checkin
        // maps. Example: [dir, m1, m2] sets tempImageDir to dir, and the loop then checks in m1
        // and m2.
        String tempImageDir      = (String)converStatus.get(0);
        converStatus.remove(0);

        for ( int i = 0 ; i < converStatus.size() ; i++ )
        {
          Map currentCheckin          = (Map)converStatus.get(i);
          // The key is spelled "Reciept" and must match the converter's output exactly.
          String receipt              = (String) currentCheckin.get("Reciept");
          ArrayList listForCheckin    = (ArrayList) currentCheckin.get("ListForCommit");

            try
            {
                // The context is pushed before checkin; the innermost finally pops it even if
                // checkin or cleanup fails, keeping push and pop paired.
                ContextUtil.pushContext(context);
                boolean bIsFormatSet = false;
                Checkin.doIt(context, receipt, null, listForCheckin,bIsFormatSet);
            }
            finally
            {
                try
                {
                    // The directory is deleted where the conversion ran: locally on the file
                    // system, or through Exec at the image holder store when the conversion was
                    // remote.
                    if (!isConversionAtFCS)
                    {
                        // Delete the files that were copied for conversion.
                        ImageConversionUtil cImageConversionUtil = new ImageConversionUtil();
                        cImageConversionUtil.deleteDirectoryRecursive(new File(tempImageDir));
                    }
                    else
                    {
                        // Delete the files that were copied for conversion.
                        JPOInvocationParams jpo = new JPOInvocationParams(ImageConversionUtil.class.getName(), null,
                                                                          "deleteDirectoryRecursive", JPO.packArgsRemote(tempImageDir), String.class);
                        String deleteStatus = (String)Exec.doIt(context, null,
                                                                (String)inputData.get("ImageHolderStore"), null, jpo);
                    }
                }
                catch (Exception ignore)
                {
                }
                finally {
                    ContextUtil.popContext(context);
                }
            }
        }
    }

    /**
     * Entries are grouped by their "Oid" value. Hashtable equality is used to skip an entry
     * identical to one already grouped. The result is a HashMap, so objects are processed in no
     * fixed order.
     */
    private Map rearrangeFilesPerObject(List fileList)
    {
        Map rearrangedMap = new HashMap();
        for ( int i = 0 ; i < fileList.size() ; i++ )
        {
            Hashtable currentSet = (Hashtable)fileList.get(i);
            String currentOID = (String)currentSet.get("Oid");

            ArrayList files = (ArrayList)rearrangedMap.get(currentOID);
            if ( files == null )
                files = new ArrayList();
            if ( files.indexOf(currentSet) == -1 )
                files.add(currentSet);
            rearrangedMap.put(currentOID,files);
        }
        return rearrangedMap;
    }

    /**
     * Each URL is decoded, and only the text starting four characters after the first "arg" is
     * kept. For example, "...?arg=XYZ" becomes "XYZ".
     */
    private String addImageFCSURLs(Map inputData,String[] imageURLs) throws Exception
    {
        String fcsUrls[] = new String[imageURLs.length];
        for( int i = 0 ; i < imageURLs.length ; i++ )
        {
            String imgURL = imageURLs[i];
            imgURL = ImageConversionUtil.decode(imgURL);
            imgURL = imgURL.substring(imgURL.indexOf("arg")+4);
            fcsUrls[i] = imgURL;
        }
        // The count is stored as a string, since the map is packed as arguments.
        inputData.put("NoOfImages",""+imageURLs.length);
        inputData.put("URLs",fcsUrls);

        String mcsurl = imageURLs[imageURLs.length-1];
        int index = mcsurl.indexOf("/servlet/fcs");
        String mcsurlBase = null;
        if ( index > 0 )
            mcsurlBase = mcsurl.substring(0,index);

        return mcsurlBase;
    }
}
