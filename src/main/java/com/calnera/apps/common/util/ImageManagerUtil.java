/*
 * Builds lists of ImageManagerImageInfo records for an image viewer, either from the files stored
 * in an image holder's formats, from caller-supplied alternate-path arrays, or from a holder's
 * primary image, and supplies the file-name, HTML and sizing helpers that those builders and their
 * callers use. The main path, getImageViewerData, finds which formats hold files, sorts each file
 * into a CAD, 3DXML, SWF/SVG or other bucket with one proxy per file, requests URLs per bucket
 * from ImageRequestData, and then looks each file's URL and thumbnail back up by its position in
 * the bucket. Whether a file counts as 3D comes from a comma-separated extension list that is read
 * from the resource bundle on every is3dImage call, and each call also overwrites the shared
 * static CAD_FORMAT_EXTENSIONS.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Image;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.fcs.common.ImageRequestData;

import jakarta.servlet.jsp.PageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.Format;
import matrix.db.FormatList;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class ImageManagerUtil  {

    /**
     * These extensions are always compared with equalsIgnoreCase, so "SVG" and "svg" land in the
     * same bucket.
     */
    private static final String FILE_EXT_SVG = "svg";
    private static final String FILE_EXT_SWF = "swf";
    private static final String FILE_EXT_3DXML = "3dxml";
    private static final String FILE_EXT_CGR = "cgr";
    /**
     * Every image and thumbnail URL is set to this placeholder when the request for those URLs
     * fails in getImageViewerData.
     */
    private static final String COMMON_IMAGES_BROKENIMAGE_PNG = "../common/images/brokenimage.png";
    /**
     * Formats that getImageHolderFileNames skips when its flag is false; the list is filled once,
     * in the static block below.
     */
    private static final StringList autoConvertedFormats;
    /**
     * Resolved once, when the class is initialized; the same value is both added to the skip list
     * and used as the format of every 3DXML proxy.
     */
    private static final String XML_FORMAT = PropertyUtil.getSchemaProperty("format_3DXML");
    /**
     * Not final: each is3dImage call replaces it with the list it has just read, so it holds
     * whatever the most recent call read.
     */
    private static StringList CAD_FORMAT_EXTENSIONS;

    static {
        // Static initializers run in textual order, so this block must stay below the XML_FORMAT
        // declaration, or the value added to the list would still be null.
        StringList tmp = new StringList();
        tmp.add(DomainObject.FORMAT_MX_IMAGE);
        tmp.add(DomainObject.FORMAT_MX_LARGE_IMAGE);
        tmp.add(DomainObject.FORMAT_MX_MEDIUM_IMAGE);
        tmp.add(DomainObject.FORMAT_MX_SMALL_IMAGE);
        tmp.add(DomainObject.FORMAT_MX_THUMBNAIL_IMAGE);
        tmp.add(XML_FORMAT);
        autoConvertedFormats = tmp.unmodifiableCopy();
    }

    /**
     * Builds up a Map containing file names grouped by their format name.
     * The auto-converted formats listed above are skipped unless requested.
     */
    private static Map getImageHolderFileNames(Context context, Image imageHolder, boolean includeAutoConvertedFileNames) throws Exception {
        Map fileNameMap = new HashMap();

        // A null holder yields null rather than an empty map.
        if(imageHolder == null) return null;

        FormatList formats = imageHolder.getFormats(context);

        StringList formatNames = new StringList();
        StringList formatHasFileSelects = new StringList();
        for(Iterator iter = formats.iterator(); iter.hasNext();) {
            Format format = (Format)iter.next();
            String formatName = format.getName();
            // Auto-converted formats are kept only when the caller asks for them;
            // getImageViewerData passes false, so none of these formats reach its buckets.
            if(includeAutoConvertedFileNames || !autoConvertedFormats.contains(formatName)) {
                formatNames.add(formatName);
                // The selects are collected first so that a single getInfo call returns the
                // hasfile flag of every kept format.
                formatHasFileSelects.add("format[" + formatName + "].hasfile");
            }
        }

        Map formatHasFileMap = imageHolder.getInfo(context, formatHasFileSelects);
        for(Iterator iter = formatNames.iterator(); iter.hasNext();) {
            String formatName = (String)iter.next();
            // The flag is compared as text, case-insensitively; a format whose flag is not "TRUE"
            // is left out, so an empty map means no kept format holds a file.
            if("TRUE".equalsIgnoreCase((String)formatHasFileMap.get("format[" + formatName + "].hasfile"))) {
                // File names are then fetched with one request per format that has files.
                StringList fileNames = imageHolder.getInfoList(context, "format[" + formatName + "].file.name");
                fileNameMap.put(formatName, fileNames);
            }
        }
        return fileNameMap;
    }

    /**
     * Strip the last extension from a file name
     */
    public static String getFileBaseName(String filenameWithExtension) {
        // Only the last dot counts: "part.v2.jpg" gives "part.v2", "a." gives "a", and a name with
        // no dot is returned unchanged.
        int lastIndex = filenameWithExtension.lastIndexOf('.');
        if (lastIndex == -1)
            return filenameWithExtension;
        else
            return filenameWithExtension.substring(0, lastIndex);
    }

    /**
     * Get the last extension from a file name
     */
    public static String getFileExtension(String filenameWithExtension) {
        int lastIndex = filenameWithExtension.lastIndexOf('.');
        // "part.v2.jpg" gives "jpg" and "a." gives "". A name with no dot comes back whole, so
        // "README" has "README" as both its base name and its extension.
        if (lastIndex == -1)
            return filenameWithExtension;
        else
            return filenameWithExtension.substring(lastIndex + 1, filenameWithExtension.length());
    }

    /**
     * Get the URLs and Thumbnail Images for all files of an Image Holder.
     * This is returned as a <code>List</code> of <code>ImageManagerImageInfo</code>
     * structures.
     */
    public static List getImageViewerData(Context context, Image imageHolder,
            HashMap requestMap, String defaultThumbnailURL) throws Exception {
        // Auto-converted formats are excluded here; their files are read separately below for the
        // large-image and thumbnail matching.
        Map fileNameMap = getImageHolderFileNames(context, imageHolder,false);
        // A holder with no files in any kept format yields an empty list before any URL request is
        // made.
        if(fileNameMap.size() == 0) {
            return new ArrayList(0);
        }

        // The property gives a symbolic name, which is then resolved to the actual format name
        // through the schema property lookup.
        String viewerThumbnailFormat = PropertyUtil.getSchemaProperty(context, EnoviaResourceBundle.getProperty(context, "emxComponents.ImageManager.ViewerThumbnailFormat"));

        // First get all of the Thumbnail Image Names
        StringList thumbnailFileNames = imageHolder.getInfoList(context, "format["
                + viewerThumbnailFormat + "].file.name");
        // Base names are kept parallel to thumbnailFileNames, so a match found at index k in one
        // list names the file at index k in the other.
        StringList thumbnailFileBaseNames = new StringList(thumbnailFileNames.size());
        for(Iterator iter = thumbnailFileNames.iterator(); iter.hasNext();) {
            String thumbnailFileName = (String)iter.next();
            thumbnailFileBaseNames.add(getFileBaseName(thumbnailFileName));
        }

        // Get all the large image names in case the format is equal to FORMAT_MX_IMAGE
        StringList largeFileNames = imageHolder.getInfoList(context, "format["
                + DomainObject.FORMAT_MX_IMAGE + "].file.name");
        // Parallel to largeFileNames in the same way; an "other" file whose base name appears here
        // is shown through the large image rather than through its own format.
        StringList largeFileBaseNames = new StringList(largeFileNames.size());
        for(Iterator iter = largeFileNames.iterator(); iter.hasNext();) {
            String largeFileName = (String)iter.next();
            largeFileBaseNames.add(getFileBaseName(largeFileName));
        }

        // Get a unique list of all files
        StringList distinctFileNames = new StringList();

        // Get a buisiness object proxy list for get urls for cgr files
        List cgrBusinessObjectProxies = new ArrayList();

        // Get a buisiness object proxy list for get urls for 3dxml files
        List xmlBusinessObjectProxies = new ArrayList();

        // Get a buisiness object proxy list for get urls for swf and svg files
        List swfBusinessObjectProxies = new ArrayList();

        // Get a buisiness object proxy list for get urls for large, medium
        // and thumbnail images
        List imageBusinessObjectProxies = new ArrayList();

        // Get a buisiness object proxy list for get urls for thumbnail images
        List thumbnailImageBusinessObjectProxies = new ArrayList();

        // Get a list of cgr file names
        StringList cgrFileNames = new StringList();
        StringList xmlFileNames = new StringList();
        StringList swfFileNames = new StringList();
        StringList otherFileNames = new StringList();
        StringList matchedThumbnailFileNames = new StringList();

        // Get all the different file names and the businessObjectIds for each one
        String businessObjectId = imageHolder.getId();
        // Each bucket keeps a name list and a proxy list in step, so the k-th name of a bucket
        // belongs to the k-th proxy; the loop below depends on this when it turns a name back into
        // a URL.
        for(Iterator formatIter = fileNameMap.keySet().iterator(); formatIter.hasNext();) {
            String formatName = (String)formatIter.next();
            StringList fileNames = (StringList)fileNameMap.get(formatName);
            for(Iterator fileNameIter = fileNames.iterator(); fileNameIter.hasNext();) {
                String fileName = (String)fileNameIter.next();
                String fileBaseName = getFileBaseName(fileName);
                String fileNameExt = getFileExtension(fileName);
                if(FILE_EXT_CGR.equalsIgnoreCase(fileNameExt)) {
                    cgrFileNames.add(fileName);
                    cgrBusinessObjectProxies.add(new BusinessObjectProxy(businessObjectId, formatName, fileName, false, false));
                } else if(FILE_EXT_3DXML.equalsIgnoreCase(fileNameExt)) {
                    xmlFileNames.add(fileName);
                    // The proxy uses XML_FORMAT, not the format the file was found in.
                    xmlBusinessObjectProxies.add(new BusinessObjectProxy(businessObjectId, XML_FORMAT, fileName, false, false));
                } else if(FILE_EXT_SWF.equalsIgnoreCase(fileNameExt) || FILE_EXT_SVG.equalsIgnoreCase(fileNameExt)) {
                    swfFileNames.add(fileName);
                    swfBusinessObjectProxies.add(new BusinessObjectProxy(businessObjectId, formatName, fileName, false, false));
                } else {
                    otherFileNames.add(fileName);
                    int largeFileBaseNamesIndex = largeFileBaseNames.indexOf(fileBaseName);
                    // Despite its name, this holds a full file name: the file itself by default,
                    // or the matching large-image file.
                    String largeFileBaseName = fileName;
                    String largeFormatName = formatName;
                    if(largeFileBaseNamesIndex != -1) {
                        largeFileBaseName = (String)largeFileNames.get(largeFileBaseNamesIndex);
                        largeFormatName = DomainObject.FORMAT_MX_IMAGE;
                    }
                    // Example: "gear.png" found in some other format while the large-image format
                    // holds "gear.jpg" gives a proxy for "gear.jpg" in FORMAT_MX_IMAGE.
                    imageBusinessObjectProxies.add(new BusinessObjectProxy(businessObjectId, largeFormatName, largeFileBaseName, false, false));
                }
                // Every file of every format is appended here, one entry each, whatever its
                // bucket.
                distinctFileNames.add(fileName);
                // Thumbnails are matched by base name only, so "gear.cgr" picks up a thumbnail
                // named "gear.png"; each matched name is recorded together with its own proxy.
                int thumbFileBaseNamesIndex = thumbnailFileBaseNames.indexOf(fileBaseName);
                if(thumbFileBaseNamesIndex != -1) {
                    String thumbFileName = (String)thumbnailFileNames.get(thumbFileBaseNamesIndex);
                    matchedThumbnailFileNames.add(thumbFileName);
                    thumbnailImageBusinessObjectProxies.add(new BusinessObjectProxy(businessObjectId, viewerThumbnailFormat, thumbFileName, false, false));
                }
            }
        }

        // Get the urls for all the files
        String[] cgrImageURLs = ImageRequestData.getImageURLS(context, cgrBusinessObjectProxies, requestMap);
        String[] xmlImageURLs = ImageRequestData.getImageURLS(context, xmlBusinessObjectProxies, requestMap);
        String[] swfImageURLs = ImageRequestData.getImageURLS(context, swfBusinessObjectProxies, requestMap);
        String[] imageURLs = new String[distinctFileNames.size()];
        String[] thumbnailImageURLs = new String[distinctFileNames.size()];
        try
        {
            imageURLs = ImageRequestData.getImageURLS(context, imageBusinessObjectProxies, requestMap);
            thumbnailImageURLs = ImageRequestData.getImageURLS(context, thumbnailImageBusinessObjectProxies, requestMap);
        }
        catch (Exception eImage)
        {
            // Both arrays are sized to the full file count, which is never less than the number of
            // "other" files or matched thumbnails, so every later index stays in range.
            imageURLs = new String[distinctFileNames.size()];
            thumbnailImageURLs = new String[distinctFileNames.size()];
            for (int iImage = 0; iImage < distinctFileNames.size(); iImage++)
            {
                imageURLs[iImage] = COMMON_IMAGES_BROKENIMAGE_PNG;
                thumbnailImageURLs[iImage] = COMMON_IMAGES_BROKENIMAGE_PNG;
            }
        }

        List infoList = new ArrayList(distinctFileNames.size());
        // Each URL is found by the file's position in its own bucket; indexOf returns the first
        // occurrence, so a name found in two formats resolves to the first proxy that was
        // recorded.
        for(int i=0; i < distinctFileNames.size(); i++) {
            ImageManagerImageInfo info = new ImageManagerImageInfo();
            String fileName = (String)distinctFileNames.get(i);
            String fileBaseName = getFileBaseName(fileName);
            String fileNameExt = getFileExtension(fileName);
            String url = null;
            if(FILE_EXT_CGR.equalsIgnoreCase(fileNameExt)) {
                // CAD and 3DXML URLs carry the URL-encoded file name as an extra name parameter;
                // SWF/SVG and other URLs are used as returned.
                url = cgrImageURLs[cgrFileNames.indexOf(fileName)] + "&name=" + XSSUtil.encodeForURL(fileName);
            } else if(FILE_EXT_3DXML.equalsIgnoreCase(fileNameExt)) {
                url = xmlImageURLs[xmlFileNames.indexOf(fileName)] + "&name=" + XSSUtil.encodeForURL(fileName);
            } else if(FILE_EXT_SWF.equalsIgnoreCase(fileNameExt) || FILE_EXT_SVG.equalsIgnoreCase(fileNameExt)) {
                url = swfImageURLs[swfFileNames.indexOf(fileName)];
            } else {
                url = imageURLs[otherFileNames.indexOf(fileName)];
            }
            // The thumbnail is looked up the same way it was matched: by base name first, then by
            // position among the matched names.
            int thumbFileBaseNamesIndex = thumbnailFileBaseNames.indexOf(fileBaseName);
            String thumbFileName = (thumbFileBaseNamesIndex != -1) ? (String)thumbnailFileNames.get(thumbFileBaseNamesIndex) : "";
            // When no viewer thumbnail shares the file's base name, the caller's default thumbnail
            // URL is used.
            String thumbnail_mx_ImageUrl = (String) (matchedThumbnailFileNames.contains(thumbFileName) ?
                                            thumbnailImageURLs[matchedThumbnailFileNames.indexOf(thumbFileName)] :
                                            defaultThumbnailURL);

            info.setImageName(fileName);
            info.setImageURL(url);
            info.setThumbnailURL(thumbnail_mx_ImageUrl);
            // The 3D flag depends only on the extension being listed in the CAD extension
            // property, not on the bucket the file was placed in.
            info.setShow3dImage(is3dImage(context,fileNameExt));
            info.setFileBaseName(fileBaseName);
            info.setFileExtension(fileNameExt);
            infoList.add(info);
        }
        return infoList;
    }

    /**
     * Determine if the image is a 3D image.
     *
     * @param extension is a String extension like jpg/xml
     * return boolean value.
     */
    private static boolean is3dImage(Context context,String extension) {
        // Reads the extension list on every call rather than caching it.
        StringList TEMP = new StringList();
        try {
            StringList formatList = StringUtil.split(EnoviaResourceBundle.getProperty(context, "emxComponents.3DXML.CADFormats.Extensions"), ",");
            TEMP = formatList;
        } catch (FrameworkException fexcep) {
            // When the property cannot be read, the list is empty, so every extension counts as
            // not 3D.
            TEMP = new StringList();
            fexcep.printStackTrace();
        }
        CAD_FORMAT_EXTENSIONS = TEMP;
        return CAD_FORMAT_EXTENSIONS.contains(extension);
    }

    /**
     * Return data from the setup for the AltPath
     * This is returned as a <code>List</code> of <code>ImageManagerImageInfo</code>
     * structures.
     * @param knownImageUrls is same size as fileNames list.
     */
    public static List getAltPathImageViewerData(Context context, StringList fileNames,
            String[] knownImageUrls, String[] thumbnailImageUrls, String[] cadObjectIds,
            String[] cadObjectTypes) {
        // Each array is indexed with the position in fileNames, so all four arrays need at least
        // as many entries as fileNames.
        List infoList = new ArrayList(fileNames.size());
        for(int i=0; i < fileNames.size(); i++) {
            ImageManagerImageInfo info = new ImageManagerImageInfo();
            String fileName = (String)fileNames.get(i);
            info.setImageName(fileName);
            info.setImageURL(knownImageUrls[i]);
            info.setThumbnailURL(thumbnailImageUrls[i]);
            info.setCADObjectId(cadObjectIds[i]);
            info.setCADObjectType(cadObjectTypes[i]);
            String extension = ImageManagerUtil.getFileExtension(fileName);
            info.setShow3dImage(is3dImage(context,extension));
            info.setFileExtension(extension);
            info.setFileBaseName(ImageManagerUtil.getFileBaseName(fileName));
            // Marking the image as alternate path makes its checkbox value "AltPath|" followed by
            // the name instead of the bare name.
            info.setAltPathImage(true);
            infoList.add(info);
        }
        return infoList;
    }

    /**
     * Return data from the setup for the AltPath
     * This is returned as a <code>List</code> of <code>ImageManagerImageInfo</code>
     * structures.
     * @param knownImageUrls is same size as fileNames list.
     */
    public static List getAltPathImageViewerData(Context context, StringList fileNames,
                                                 String[] knownImageUrls, String[] thumbnailImageUrls) {
      // Same as the overload above, except that the CAD object id and type are never set.
      List infoList = new ArrayList(fileNames.size());
      for(int i=0; i < fileNames.size(); i++) {
          ImageManagerImageInfo info = new ImageManagerImageInfo();
          String fileName = (String)fileNames.get(i);
          info.setImageName(fileName);
          info.setImageURL(knownImageUrls[i]);
          info.setThumbnailURL(thumbnailImageUrls[i]);
          String extension = ImageManagerUtil.getFileExtension(fileName);
          info.setShow3dImage(is3dImage(context,extension));
          info.setFileExtension(extension);
          info.setFileBaseName(ImageManagerUtil.getFileBaseName(fileName));
          info.setAltPathImage(true);
          infoList.add(info);
      }
      return infoList;
  }


    /**
     * Returns the data from the PrimaryImage for an Image Holder.
     * This is returned as a <code>List</code> of <code>ImageManagerImageInfo</code>
     * structures.
     */
    public static List getImageViewerDataFromPrimaryImageRelObject(Context context,
            PageContext pageContext, DomainObject imageHolder) throws FrameworkException {
        // Any failure inside, including the lookup of the primary image id, is wrapped in a
        // FrameworkException.
        try {
            // First check to make sure there is a primary image
            String primaryImageId = imageHolder.getInfo(context, DomainObject.SELECT_PRIMARY_IMAGE_ID);
            // A missing id can come back as null, the text "null" or an empty string; all three
            // mean there is no primary image.
            if(primaryImageId == null || "null".equals(primaryImageId) || "".equals(primaryImageId)) {
                return new ArrayList();
            }

            // Get the image file names for the image holder and its primary image
            Map imageInfoMap = Image.getImageDetails(context,
                    pageContext, new String[] { imageHolder.getObjectId(),
                            primaryImageId });

            // The four values are read by the same index i, so sequenceOrders, ImageURLs and
            // ThumbnailURLs must have at least as many entries as imageNames.
            StringList seqOrders = (StringList) imageInfoMap.get("sequenceOrders");
            StringList imageNames = (StringList) imageInfoMap.get("imageNames");
            String[] imageURLs = (String[]) imageInfoMap.get("ImageURLs");
            String[] thumbnail_mx_ImageURLs = (String[]) imageInfoMap.get("ThumbnailURLs");

            MapList imagesList = new MapList(imageNames.size());

            // Each row keeps its name, URLs and order together so they stay aligned through the
            // sort; the integer sort puts order "2" before "10", which a text sort would not.
            for(int i = 0; i < imageNames.size(); i++) {
                Map imageMap = new HashMap();
                imageMap.put("SeqOrder", seqOrders.elementAt(i));
                imageMap.put("ImageName", imageNames.elementAt(i));
                imageMap.put("ImgURL", imageURLs[i]);
                imageMap.put("ThumbnailURL", thumbnail_mx_ImageURLs[i]);
                imagesList.add(imageMap);
            }

            // Sort the images on their sequence order
            imagesList.sort("SeqOrder", "ascending", "integer");

            List infoList = new ArrayList(imagesList.size());
            for(int i = 0; i < imagesList.size(); i++) {
                Map imageMap = (Map) imagesList.get(i);
                ImageManagerImageInfo info = new ImageManagerImageInfo();
                String fileName = (String)imageMap.get("ImageName");
                info.setImageName(fileName);
                info.setImageURL((String)imageMap.get("ImgURL"));
                info.setThumbnailURL((String)imageMap.get("ThumbnailURL"));
                // Images from this path never show the 3D icon, whatever their extension.
                info.setShow3dImage(false);
                info.setFileExtension(getFileExtension(fileName));
                info.setFileBaseName(getFileBaseName(fileName));
                infoList.add(info);
            }
            return infoList;
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets the index of a specified image name image in a list of ImageInfo
     * objects.
     */
    public static int getIndexOfImageInImageInfoList(List imageInfoList, String imageName) {
        // Null, an empty name and the text "null" all mean no image and give -1.
        if(imageName == null || imageName.equals("") || imageName.equals("null")) {
            return -1;
        }
        // Matching uses base names only: "part.png" finds the entry built from "part.jpg". The
        // first matching position wins.
        String fileBaseName = getFileBaseName(imageName);
        for(int i=0; i < imageInfoList.size(); i++) {
            ImageManagerImageInfo info = (ImageManagerImageInfo)imageInfoList.get(i);
            if(info.getFileBaseName().equals(fileBaseName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gets the name of the file that should appear as the primary image
     * in the Image Manager for an image with the given name.
     */
    public static String getPrimaryImageFileNameForImageManager(String imageName) {
        // Passes a null context on to the two-argument form.
        return getPrimaryImageFileNameForImageManager(null, imageName);
    }

    /**
     * Gets the name of the file that should appear as the primary image
     * in the Image Manager for an image with the given name.
     */
    public static String getPrimaryImageFileNameForImageManager(Context context,
            String imageName) {
        String baseName = getFileBaseName(imageName);
        // "wheel.cgr" becomes "wheel.3dxml" when "cgr" is in the CAD extension list; "photo.png"
        // becomes "photo.jpg".
        String suffix = is3dImage(context,getFileExtension(imageName))?".3dxml":".jpg";
        return baseName + suffix;
    }

    /**
     * Get the Alt Path from the Parent Object
     */
    public static String getAltPathFromParent(Context context, String objectId) {
        String altpath = "";
        try {
            StringBuffer suffixNames = new StringBuffer();
            suffixNames.append("emxComponents.3DXML.AltPath.");
            // The property prefix is passed as the third argument, with empty strings in the
            // second and fourth.
            altpath = (String)JPO.invoke(context, "emxImageManager", null, "getAltPathFromParent",
                    new String[] { objectId, "", suffixNames.toString(), "" },
                    String.class);

            // Ignore errors here - just set the path to an emtpy String
        } catch (Exception e) {
        }
        // Any exception from the invoke is swallowed, so on failure the caller gets an empty
        // string.
        return altpath;
    }

    /**
     * Gets the default thumbnail URL.
     */
    public static String defaultThumbnailUrl(Context context) throws FrameworkException {
        String defaultThumbnailUrl = null;
        try {
        defaultThumbnailUrl = (String)JPO.invoke(context, "emxImageManager", null, "getDefaultThumbnailUrl",
                null, String.class);
        } catch(Exception e) {
            e.printStackTrace();
            // The stack trace is printed and the cause is rethrown, wrapped, so callers see a
            // FrameworkException rather than a null URL.
            throw new FrameworkException(e);
        }
        return defaultThumbnailUrl;
    }

    /**
     * Get The Primary Image Icon.
     */
    public static String getPrimaryImageIcon(String lang) {
        // Passes a null context on to the two-argument form.
        return getPrimaryImageIcon(null, lang);
    }

    /**
     * return CAD Format File Extensions
     */
    public static StringList getCADFormatFileExtensions(Context context)
    {
        try
        {
            // Reads the same property as is3dImage, but does not touch CAD_FORMAT_EXTENSIONS.
            return FrameworkUtil.split(EnoviaResourceBundle.getProperty(context,
                    "emxComponents.3DXML.CADFormats.Extensions"), ",");
        }
        catch (Exception e)
        {
            // Any failure gives the shared empty list constant rather than null.
            return DomainConstants.EMPTY_STRINGLIST;
        }
    }

    /**
     * Get The Primary Image Icon.
     */
    public static String getPrimaryImageIcon(Context context, String lang) {
        try {
            StringBuffer imgHTML = new StringBuffer(75);
            imgHTML.append("<img src=\"../common/images/iconSmallPrimaryImage.gif\" class=\"primaryIcon\" alt=\"");
            // The alt text is the localized primary-image label; a null lang makes the Locale
            // constructor throw, and the catch below turns that into an empty string.
            imgHTML.append(EnoviaResourceBundle.getProperty(context,
                "emxComponentsStringResource", new Locale(lang), "emxComponents.ImageManager.PrimaryImage"));
            imgHTML.append("\">");
            return imgHTML.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, no icon is shown: the result is an empty string.
            return "";
        }
    }

	public static String getCompletePath(Context context,String parent,String child) throws Exception {

		// "dir" and "a.jpg" give "dir/a.jpg" on a system whose separator is '/'; a parent already
		// ending in a separator gives two in a row.
		StringBuffer filePath = new StringBuffer(150);
        filePath.append(parent);
        filePath.append(java.io.File.separatorChar);
        filePath.append(child);
        return (filePath.toString());
	}
	
	public static String getFilewithextension(Context context,String filewithoutextension,String separatelargeimage,String extension) throws Exception{
		 StringBuffer filewithextension = new StringBuffer(150);
	     // Plain concatenation with nothing inserted: "part", "_large" and ".jpg" give
	     // "part_large.jpg", so any dot must be part of the extension argument.
	     filewithextension.append(filewithoutextension);
	     filewithextension.append(separatelargeimage);
	     filewithextension.append(extension);
	     return (filewithextension.toString());
	}
    /**
     * Returns the height that keeps the aspect ratio when the image is scaled to a width of
     * imageSize.
     */
    public static int getImageHeightAndWidth(Context context,int imageSize, java.awt.Image largeImage) throws Exception{
		// Height is divided by width, and the result is that ratio times imageSize, rounded: an
		// 800x400 image with imageSize 100 gives 0.5 * 100 = 50.
		double heightToWidthRatio = (double) largeImage.getHeight(null) /(double) largeImage.getWidth(null);
        // Math.round returns a long, which is narrowed to int here.
        int imageScaledHeight= new Long(Math.round(heightToWidthRatio * (double) imageSize)).intValue();
        return (imageScaledHeight);
    }
    
    public static boolean checkFileSizeForThumbnailGeneration(Context context, java.awt.Image largeImage){
        boolean isImageSizeWithinLimit = true;
        // The limit is integer division, 2147483647 / 8 = 268435455 pixels; 20000 x 20000 =
        // 400000000 exceeds it, so that image gives false.
        if(largeImage.getWidth(null) * largeImage.getHeight(null) > 2147483647/8 ){
            isImageSizeWithinLimit = false;
        }
        return isImageSizeWithinLimit;
    }
}
