package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.fcs.common.ImageRequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>Image</code> class represents the Image business object
 * and implements any behavior that is Enterprise Business Logic
 * pertaining to Images.
 */
public class Image extends DomainObject
{
    // ~ Static Strings -------------------------------------------------------

    /** Select for all formats of type mxThumbnailImage. */
    public static String SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES = "format[" + FORMAT_MX_THUMBNAIL_IMAGE + "].file.name";

    /** Select for all formats of type mxSmallImage. */
    public static String SELECT_MX_SMALL_IMAGE_FILE_NAMES     = "format[" + FORMAT_MX_SMALL_IMAGE + "].file.name";

    /** Select for all formats of type mxMediumImage. */
    public static String SELECT_MX_MEDIUM_IMAGE_FILE_NAMES    = "format[" + FORMAT_MX_MEDIUM_IMAGE + "].file.name";

    /** Select for all formats of type mxLargeImage. */
    public static String SELECT_MX_LARGE_IMAGE_FILE_NAMES     = "format[" + FORMAT_MX_LARGE_IMAGE + "].file.name";

    /** Select for all formats of type mxImage. */
    public static String SELECT_MX_IMAGE_FILE_NAMES           = "format[" + FORMAT_MX_IMAGE + "].file.name";

    /** Select for all formats of type Generic. */
    public static String SELECT_FORMAT_GENERIC                = "format[" + FORMAT_GENERIC + "].file.name";

    /** Select for the file name for the Primary Image attribute. */
    public static String SELECT_PRIMARY_IMAGE                 = "attribute[" + ATTRIBUTE_PRIMARY_IMAGE + "]";

    /** Header used to figure out if the user has modify access. */
    public static String SELECT_HAS_MODIFY_ACCESS             = "current.access[modify]";

    /** Header used to figure out if the user has checkout access. */
    public static String SELECT_HAS_CHECKOUT_ACCESS           = "current.access[checkout]";

    /** String representing the image thumbnail format. */
    public static String VIEWER_THUMBNAIL_FORMAT              = "";

    // ~ Static Initializers --------------------------------------------------

    static
    {
        MULTI_VALUE_LIST.add("format.file.name");
        MULTI_VALUE_LIST.add("format.file.format");
        MULTI_VALUE_LIST.add(SELECT_FORMAT_GENERIC);
        MULTI_VALUE_LIST.add(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_MX_SMALL_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_MX_MEDIUM_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_MX_LARGE_IMAGE_FILE_NAMES);
        MULTI_VALUE_LIST.add(SELECT_MX_IMAGE_FILE_NAMES);
    }

    // ~ Constructors ---------------------------------------------------------

    /**
     * Default constructor.
     *
     */
    public Image()
    {}

    /**
     * Construct a Image based on the given Image id.
     *
     * @param oid The Image id of the Image to be created.
     */
    public Image(String oid) throws Exception
    {
        super(oid);
    }

    /**
     * Construct a Image based on the given Image id.
     *
     * @param oid The Image id of the Image to be created.
     */
    public Image(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

    /**
     * Construct a Image based on the given BusinessObject.
     *
     * @param obj The BusinessObject to be created
     */
    public Image(BusinessObject obj)
    {
        super(obj);
    }

    // ~ Methods --------------------------------------------------------------

    /**
     * Removes the selected images from the object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param images Images to be deleted
     * @throws FrameworkException
     */
    public void deleteImages(Context context, String[] images) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);

            StringList objectSelects = new StringList(7);
            objectSelects.add("format.file.name");
            objectSelects.add("format.file.format");
            objectSelects.add("id");
            objectSelects.add(SELECT_PRIMARY_IMAGE);
            objectSelects.add(SELECT_FORMAT_GENERIC);
            objectSelects.add(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);
            MULTI_VALUE_LIST.add(SELECT_FORMAT_GENERIC);

            Map map = (Map)getInfo(context, objectSelects);

            StringList files  = (StringList)map.get("format.file.format");
            StringList images2 = (StringList)map.get("format.file.name");
            StringList thumbnails = (StringList)map.get(SELECT_MX_THUMBNAIL_IMAGE_FILE_NAMES);
            StringList generic = (StringList)map.get(SELECT_FORMAT_GENERIC);
            String id = (String)map.get("id");
            String primaryImage  = (String)map.get(SELECT_PRIMARY_IMAGE);

            // Strip the extension from each selected file name.
            StringList userDeletedImages = new StringList(images.length);

            for (int i = 0; i < images.length; i++)
            {
                String imageName = images[i];
                userDeletedImages.add(imageName.substring(0, imageName.lastIndexOf(".")));
            }

            HashSet userAddedImages = new HashSet();

            for (int i = 0; i < images2.size(); i++)
            {
                String temp = (String)images2.get(i);

                userAddedImages.add(temp.substring(0, temp.lastIndexOf(".")));
            }

            StringList removeIgnoredFiles = new StringList(generic.size());
            removeIgnoredFiles.addAll(generic);
            
            StringBuffer sb = new StringBuffer(250);
            ArrayList args = new ArrayList();

            if (userDeletedImages.size() == userAddedImages.size())
            {
                // The user is deleting the entire object.
                sb.append("delete bus $1;");
                args.add(id);
            }
            else
            {
                // The user is deleting specific images.
                Iterator filesIterator = images2.iterator();
                Iterator formatsIterator = files.iterator();

                while (filesIterator.hasNext() && formatsIterator.hasNext())
                {
                    String fileName = (String)filesIterator.next();
                    String baseName = fileName.substring(0, fileName.lastIndexOf("."));
                    String format = (String)formatsIterator.next();

                    if (userDeletedImages.contains(baseName))
                    {
                    	removeIgnoredFiles.remove(fileName);
                        // The user has decided to delete this file.
                        sb.append("delete bus $" + (args.size() + 1));
                        sb.append(" format $" + (args.size() + 2));
                        sb.append(" file $" + (args.size() + 3) + ";");
                        args.add(id);
                        args.add(format);
                        args.add(fileName);
                    }
                }

                if (primaryImage != null)
                {
                    int dotIndex = primaryImage.lastIndexOf(".");

                    if (dotIndex != -1)
                    {
                        primaryImage = primaryImage.substring(0, dotIndex);
                    }

                    if (("".equals(primaryImage.trim())) || (userDeletedImages.contains(primaryImage)))
                    {
                        if (removeIgnoredFiles.size() > 0)
                        {
                        	DomainObject.newInstance(context, id).setAttributeValue(context, ATTRIBUTE_PRIMARY_IMAGE, (String) removeIgnoredFiles.get(0));
                        }
                    }
                }
            }

            MqlUtil.mqlCommand(context, sb.toString(), args);

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
        	ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Promotes the given image to be the primary image.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param imageFileName file name of the image that needs to be promoted as primary
     * @throws FrameworkException
     */
    public void setPrimaryImage(Context context, String imageFileName) throws FrameworkException
    {
        try
        {
            // # start transaction
            ContextUtil.startTransaction(context, true);

            // # promote image to primary
            setAttributeValue(context, ATTRIBUTE_PRIMARY_IMAGE, imageFileName);

            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Determines the thumbnail image urls and image urls for
     * all of the images related to the object and puts them into a map.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selectables additional selectables to retrieve, may be null
     * @param paramMap parameters passed on to the image url request
     * @return Map thumbnails and image urls
     * @throws FrameworkException
     */
    public Map getImageViewerData(Context context, StringList selectables, HashMap paramMap)
                           throws FrameworkException
    {
        try
        {
            // # start transaction
            ContextUtil.startTransaction(context, false);

            if (selectables == null)
            {
                // # create a StringList object to hold the selectables
                selectables = new StringList(6);
            }

            // # Add the object id and small image format to the selectables
            selectables.add("id");
            selectables.add(SELECT_MX_SMALL_IMAGE_FILE_NAMES);

            // # get the map containing the data
            Map objectDetails = (Map)getInfo(context, selectables);

            // # get the object id
            String objectId = (String)objectDetails.get("id");

            // # get small image format data
            StringList listMxSmallImageFileNames = (StringList)objectDetails.get(SELECT_MX_SMALL_IMAGE_FILE_NAMES);

            // # create an array list object to hold the small image format proxies
            ArrayList imageProxies = null;

            // # get format out of the properties
            if ("".equals(VIEWER_THUMBNAIL_FORMAT))
            {
                VIEWER_THUMBNAIL_FORMAT = PropertyUtil.getSchemaProperty(FrameworkProperties.getProperty("emxComponents.ImageManager.ViewerThumbnailFormat"));
            }

            if (listMxSmallImageFileNames != null)
            {
                // # create an array list object to hold the thumbnail proxies
                ArrayList thumbnailProxies = new ArrayList();

                Iterator smallFileNamesItr = listMxSmallImageFileNames.iterator();

                String mxSmallImageFileName = "";
                imageProxies = new ArrayList();

                while (smallFileNamesItr.hasNext())
                {
                    mxSmallImageFileName = (String)smallFileNamesItr.next();

                    if (mxSmallImageFileName == null || "".equals(mxSmallImageFileName))
                    {
                        continue;
                    }

                    // # add image proxy to the imageProxies
                    imageProxies.add(new BusinessObjectProxy(objectId, FORMAT_MX_IMAGE, mxSmallImageFileName, false, false));

                    // # add image proxy to the thumbnailProxies
                    thumbnailProxies.add(new BusinessObjectProxy(objectId, VIEWER_THUMBNAIL_FORMAT, mxSmallImageFileName, false, false));
                }

                // # get the URLs
                String[] arrImageUrls = ImageRequestData.getImageURLS(context, imageProxies, paramMap);
                String[] arrThumbUrls = ImageRequestData.getImageURLS(context, thumbnailProxies, paramMap);

                // # add urls to the map
                objectDetails.put("ImageURLs", (Object)arrImageUrls);
                objectDetails.put("ThumbnailURLs", (Object)arrThumbUrls);
            }

            ContextUtil.commitTransaction(context);

            return objectDetails;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method retrieves the image urls of the specific image and sends back the
     * string representation of the url for the image.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param imageName - name of the image
     * @param imageFormat the name of the format in which image needs to be played
     * @param paramMap - parameters passed on to the image url request
     * @return the url of the image
     * @throws FrameworkException
     */
    public String getImageURL(Context context, String imageName, String imageFormat,
                              HashMap paramMap)
                       throws FrameworkException
    {
        try
        {
            // # start transaction
            ContextUtil.startTransaction(context, false);

            // # initialize the url variable
            String imageUrl = "";

            // # create an array list object and populate it with the image proxy
            ArrayList imageProxies = new ArrayList();
            imageProxies.add(new BusinessObjectProxy(getObjectId(), imageFormat, imageName, false, false));

            // # get the image urls
            String[] urlArray = ImageRequestData.getImageURLS(context, imageProxies, paramMap);

            if (urlArray.length > 0)
            {
                // # get the image url
                imageUrl = urlArray[0];
            }

            ContextUtil.commitTransaction(context);

            return imageUrl;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method retrieves the image urls of the  primary image and sends back the
     * string representation of the url for the image.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param formatName string format of the desired image
     * @param paramMap - parameters passed on to the image url request
     * @return the url of the primary image
     * @throws FrameworkException
     */
    public String getPrimaryImageURL(Context context, String formatName, HashMap paramMap)
                       throws FrameworkException
    {
        try
        {
            return getImageURL(context, getInfo(context, SELECT_PRIMARY_IMAGE), formatName, paramMap);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    public static HashMap getImageDetails(Context ctx, PageContext pageContext, String[] params) throws Exception
    {
    	HashMap resultsMap = new HashMap();
    	HashMap imageMap = new HashMap();
    	HashMap imageData = UINavigatorUtil.getImageData(ctx, pageContext);
    	resultsMap.put("objectId", params[0]);
    	resultsMap.put("primaryImageId", params[1]);
    	resultsMap.put("imageData", imageData);
        imageMap = (HashMap)JPO.invoke(ctx, "emxImageManager", null, "getImagesFromImageObjects", JPO.packArgs(resultsMap), HashMap.class);    	
    	return imageMap;
    }
}
