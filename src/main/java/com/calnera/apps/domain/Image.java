package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.fcs.common.ImageRequestData;

import jakarta.servlet.jsp.PageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>Image</code> class contains implementation code for the image.
 */
public class Image extends DomainObject {
    // constants for frequently used selectable macros
    public static final String SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";

    public static final String SELECT_MX_SMALL_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_SMALL_IMAGE + "].file.name";

    public static final String SELECT_MX_MEDIUM_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_MEDIUM_IMAGE + "].file.name";

    public static final String SELECT_MX_LARGE_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_LARGE_IMAGE + "].file.name";

    public static final String SELECT_MX_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_IMAGE + "].file.name";

    public static final String SELECT_FORMAT_GENERIC = "format[" + FORMAT_GENERIC + "].file.name";

    public static final String SELECT_PRIMARY_IMAGE = "attribute[" + ATTRIBUTE_PRIMARY_IMAGE + "]";

    public static final String SELECT_HAS_MODIFY_ACCESS = "current.access[modify]";

    public static final String SELECT_HAS_CHECKOUT_ACCESS = "current.access[checkout]";

    /**
     * Class constructor.
     */
    public Image() {
        super();

    }

    /**
     * Constructs a new <code>Image</code> object for the given object id.
     * 
     * @param id
     *            the id of the image object
     */
    public Image(String id) throws Exception {
        super(id);
    }

    /**
     * Constructs a new <code>Image</code> object for the given decorated object id.
     * 
     * @param decoOid
     */

    public Image(DecoratedOid decoOid) throws Exception {

        super(decoOid.getOID());
    }

    /**
     * @param bus
     */
    public Image(BusinessObject bus) {
        super(bus);
    }

    /**
     * An empty string means not yet resolved. The first getImageViewerData call fills it, and the
     * value is then reused for the life of the class.
     */
    public static String VIEWER_THUMBNAIL_FORMAT = "";
    
    /**
     * Deletes the specified image file(s) (and format(s)) from this image object.
     * 
     * @param context
     *            the context for this request
     * @param fileNames
     *            the names of the file to be deleted
     * @throws FrameworkException
     *             if operation fails
     */
    public void deleteImages(Context context, String[] fileNames) throws FrameworkException {
        // Files are matched by name without extension, across all formats. Asking to delete
        // "pic.jpg" also deletes "pic.png" if another format holds it.
        try {
            ContextUtil.startTransaction(context, true);

            StringList selects = new StringList(7);

            selects.add("format.file.name");
            selects.add("format.file.format");
            selects.add("id");
            selects.add(SELECT_PRIMARY_IMAGE);
            selects.add(SELECT_FORMAT_GENERIC);
            selects.add(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);

            Map infoMap = getInfo(context, selects);

            StringList fileFormats = (StringList) infoMap.get("format.file.format");
            StringList filesMxImageFullNames = (StringList) infoMap.get("format.file.name");
            StringList filesMxThumbnailImageFullNames = (StringList) infoMap.get(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);

            StringList genericFiles = (StringList) infoMap.get(SELECT_FORMAT_GENERIC);

            String businessObjectId = (String) infoMap.get("id");
            String primaryImage = (String) infoMap.get(SELECT_PRIMARY_IMAGE);

            StringList filesToBeDeletedWithoutExtension = new StringList(fileNames.length);

            DomainObject busObj = new DomainObject(businessObjectId);

            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                // Every requested and stored file name must contain a dot. Otherwise substring
                // throws and the whole transaction is aborted.
                filesToBeDeletedWithoutExtension.add(fileName.substring(0, fileName.lastIndexOf(".")));
            }

            HashSet mxImageFilesWithoutExtension = new HashSet();
            for (int i = 0; i < filesMxImageFullNames.size(); i++) {
                String fileName = (String) filesMxImageFullNames.get(i);
                mxImageFilesWithoutExtension.add(fileName.substring(0, fileName.lastIndexOf(".")));
            }

            StringList availableGenericFiles = new StringList(genericFiles.size());
            // Working copy of the generic files. Deleted ones are removed so that a survivor can
            // become the new primary image.
            availableGenericFiles.addAll(genericFiles);

            StringBuffer stringBuffer = new StringBuffer(250);
            // File names and file formats are parallel lists, so they are walked together
            Iterator iterMxImageFullNames = filesMxImageFullNames.iterator();
            Iterator iterFileFormats = fileFormats.iterator();
            while (iterMxImageFullNames.hasNext() && iterFileFormats.hasNext()) {

                String fileName = (String) iterMxImageFullNames.next();
                String fileWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
                String fileFormat = (String) iterFileFormats.next();

                if (filesToBeDeletedWithoutExtension.contains(fileWithoutExtension)) {
                    // found out which image file has to be deleted. hence delete the same.

                    availableGenericFiles.remove(fileName);
                    MqlUtil
                    .mqlCommand(context, "delete bus $1 format $2 file $3;", new String[] { businessObjectId, fileFormat, fileName });
                }

            }

            if (primaryImage != null) {

                // If primary image is getting deleted, then we need some other file to be
                // primary image.
                int index = primaryImage.lastIndexOf(".");
                if (index != -1) {
                    primaryImage = primaryImage.substring(0, index);
                }
                // A blank or deleted primary image is replaced only if a generic file remains;
                // otherwise the attribute keeps its old value.
                if ("".equals(primaryImage.trim()) || filesToBeDeletedWithoutExtension.contains(primaryImage)) {
                    if (availableGenericFiles.size() > 0) {
                        // the first remaining generic file becomes the primary image
                        primaryImage = getPrimaryImageFileNameForImageManager(context, (String) availableGenericFiles.get(0));
                        busObj.setAttributeValue(context, ATTRIBUTE_PRIMARY_IMAGE, primaryImage);
                    }
                }
            }
            // File deletion and the primary image update are committed before the ImageHolder
            // cleanup below runs.
            ContextUtil.commitTransaction(context);

            // Remove the ImageHolder relationship if there are no files connected anymore
            MapList availableGenericFilesMapList = busObj.getAllFiles(context);
            Iterator imageHolderRelationshipIterator = null;
            Map relationshipData = null;
            String imageHolderRelationship = PropertyUtil.getSchemaProperty(context, "relationship_ImageHolder");
            StringList relationshipSelects = new StringList();
            relationshipSelects.add(SELECT_ID);

            MapList imageHolderRelationshipMapList = busObj.getRelatedObjects(context, imageHolderRelationship, // relationship
                    // pattern
                    "*", // object pattern
                    null, // object selects
                    relationshipSelects, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short)1, // recursion level
                    null,
                    null);

            imageHolderRelationshipIterator = imageHolderRelationshipMapList.iterator();

            String relationshipId = null;

            while (imageHolderRelationshipIterator.hasNext()) {

                relationshipData = (Map) imageHolderRelationshipIterator.next();
                relationshipId = (String) relationshipData.get(SELECT_ID);
                // Every ImageHolder connection is removed only when the object has no file left in
                // any format, not just generic.
                if (availableGenericFilesMapList.isEmpty()) {
                    MqlUtil
                    .mqlCommand(context, "disconnect connection $1;", new String[] { relationshipId });
                }
            }

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }

    }

    /**
     * This method will return name of the file to be referred to as primary image
     * @param context
     * @param filename
     * @return
     */

    public static String getPrimaryImageFileNameForImageManager(Context context, String filename) {
        // Example: "part.x" becomes "part.3dxml" if "x" is listed in the 3DXML CAD extensions
        // property, else "part.jpg". The match is exact.
        boolean is3dImage = is3dImage(context, getFileExtension(filename));
        String ext;

        if (is3dImage) {
            ext = ".3dxml";
        } else {
            ext = ".jpg";
        }
        return getFileBaseName(filename) + ext;
    }

    /**
     * @param context
     * @param extension
     * @return
     */
    private static boolean is3dImage(Context context, String extension) {

        StringList fileextensions = new StringList();
        try {
            // The property is a comma-separated extension list. If it cannot be read, no extension
            // counts as 3D.
            fileextensions = StringUtil.split(EnoviaResourceBundle.getProperty(context,
            "emxComponents.3DXML.CADFormats.Extensions"), ",");
        }
        catch (FrameworkException e) {
            fileextensions = new StringList();
            e.printStackTrace();
        }

        if (fileextensions.contains(extension)) {
            return true;
        }
        return false;
    }

    /**
     * Return the file name without the File Extension
     * @param filename
     * @return
     */
    private static String getFileBaseName(String filename) {
        int index = filename.lastIndexOf('.');
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }

    /**
     * Return the File Extension
     * @param filename
     * @return
     */
    private static String getFileExtension(String filename) {
        int index = filename.lastIndexOf('.');
        if (index == -1) {
            // A name without a dot is returned whole as its extension, so "readme" gives "readme".
            return filename;
        } else {
            return filename.substring(index + 1, filename.length());
        }
    }

    /**
     * This services method sets new Primary Image.
     * @param context the eMatrix <code>Context</code> object
     * @param imageFileName the Name of the file to be set as a Primary Image
     */
    public void setPrimaryImage(Context context, String imageFileName) throws FrameworkException {
        try {
            // The attribute change runs in its own transaction. On failure it is aborted and
            // rethrown wrapped in FrameworkException.
            ContextUtil.startTransaction(context, true);
            setAttributeValue(context, ATTRIBUTE_PRIMARY_IMAGE, imageFileName);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method will return image and thumbnail urls required within image viewer.
     * 
     * @param context
     * @param selects
     * @param requestParamMap
     * @return
     * @throws FrameworkException
     */
    public Map getImageViewerData(Context context, StringList selects, HashMap requestParamMap) throws FrameworkException {

        try {
            ContextUtil.startTransaction(context, true);

            // The caller's select list is changed in place: id and the small-image file names are
            // added to it.
            if (selects == null) {
                selects = new StringList(6);
            }
            selects.add(SELECT_ID);
            selects.add(SELECT_MX_SMALL_IMAGE_FILE_NAMES);

            Map infoMap = getInfo(context, selects);

            String businessObjectId = (String) infoMap.get(SELECT_ID);
            StringList smallFiles = (StringList) infoMap.get(SELECT_MX_SMALL_IMAGE_FILE_NAMES);

            synchronized (VIEWER_THUMBNAIL_FORMAT) {
                if ("".equals(VIEWER_THUMBNAIL_FORMAT)) {
                    // The property names a symbolic format, which is then resolved to the actual
                    // format name.
                    VIEWER_THUMBNAIL_FORMAT = PropertyUtil.getSchemaProperty(
                            context, EnoviaResourceBundle.getProperty(
                                    context, "emxComponents.ImageManager.ViewerThumbnailFormat"));
                }
            }

            if (smallFiles != null) {

                ArrayList urlParamSmallFile = new ArrayList();
                ArrayList urlParamThumbFile = new ArrayList();

                Iterator it = smallFiles.iterator();

                String filename = null;
                for (; it.hasNext();) {
                    filename = (String) it.next();
                    // Null and empty names are skipped. Both proxy lists are built in the same
                    // order, so ImageURLs[i] and ThumbnailURLs[i] refer to the same file name.
                    if (filename != null && !"".equals(filename)) {

                        urlParamSmallFile.add(new BusinessObjectProxy(businessObjectId, FORMAT_MX_IMAGE, filename, false, false));
                        urlParamThumbFile.add(new BusinessObjectProxy(businessObjectId, VIEWER_THUMBNAIL_FORMAT, filename, false, false));
                    }
                }

                String[] imageURLS = ImageRequestData.getImageURLS(context, urlParamSmallFile, requestParamMap);
                String[] thumbnailURLS = ImageRequestData.getImageURLS(context, urlParamThumbFile, requestParamMap);

                // These keys are present only when the object has small-image files.
                infoMap.put("ImageURLs", imageURLS);
                infoMap.put("ThumbnailURLs", thumbnailURLS);

            }

            ContextUtil.commitTransaction(context);

            return infoMap;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }

    }

    /**
     * This method returns image url based on file name, format specified and output request
     * parameter map
     * 
     * @param context
     * @param fileName
     * @param format
     * @param requestParamMap
     * @return
     * @throws FrameworkException
     */

    public String getImageURL(Context context, String fileName, String format, HashMap requestParamMap) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, false);
            String imageURL = "";
            ArrayList urlParamInfo = new ArrayList();
            urlParamInfo.add(new BusinessObjectProxy(this.getObjectId(), format, fileName, false, false));
            String[] imageURLS = ImageRequestData.getImageURLS(context, urlParamInfo, requestParamMap);
            // An empty string is returned when no URL comes back.
            if (imageURLS.length > 0) {
                imageURL = imageURLS[0];
            }

            ContextUtil.commitTransaction(context);
            return imageURL;

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method returns primary image url in specified format based on the request parameter map
     * specified
     * 
     * @param context
     * @param format
     * @param requestParamMap
     * @return
     * @throws FrameworkException
     */
    public String getPrimaryImageURL(Context context, String format, HashMap requestParamMap) throws FrameworkException {
        try {

            // The primary image attribute value is used as the file name; the caller picks the
            // format.
            String fileName = getInfo(context, SELECT_PRIMARY_IMAGE);

            return getImageURL(context, fileName, format, requestParamMap);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * This method returns HashMap consists of image object URLs and its trait information, based on requested context values
     *
     * @param context
     * @param pageContext
     * @param objectIdArray the object id followed by the primary image id
     * @return
     * @throws Exception if the operation fails
     */
    public static  HashMap getImageDetails(Context context, PageContext pageContext, String[] objectIdArray) throws Exception{

    	// objectIdArray needs at least two entries: the object id at 0 and the primary image id at
    	// 1. The work itself is done by the emxImageManager program.
    	HashMap imageDetails = new HashMap();
    	HashMap programMap = new HashMap();
    	
    	HashMap imageData = UINavigatorUtil.getImageData(context, pageContext);
    	String objectId 	=  objectIdArray[0];
    	String primaryImageId 	= objectIdArray[1];
    	programMap.put("objectId", objectId);
    	programMap.put("primaryImageId", primaryImageId);
    	programMap.put("imageData", imageData);

    	imageDetails = (HashMap)JPO.invoke(context, "emxImageManager", null, "getImagesFromImageObjects", JPO.packArgs(programMap), HashMap.class); 

    	return imageDetails;    	
    }
}
