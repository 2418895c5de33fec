package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.Image;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.fcs.common.ImageRequestData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.Format;
import matrix.db.FormatList;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The Class ImageManagerUtil provides utility methods for image related operations.
 */
public class ImageManagerUtil {

    /**
     * These are formats filled by conversion. getImageHolderFileNames skips them unless asked to
     * include converted files.
     */
    private static final StringList autoConvertedFormats;
    private static final String XML_FORMAT=PropertyUtil.getSchemaProperty("format_3DXML");
    private static final StringList CAD_FORMAT_EXTENSIONS;    
    static{        
        StringList strl = new StringList();
        strl.add(DomainObject.FORMAT_MX_IMAGE);
        strl.add(DomainObject.FORMAT_MX_LARGE_IMAGE);
        strl.add(DomainObject.FORMAT_MX_MEDIUM_IMAGE);
        strl.add(DomainObject.FORMAT_MX_SMALL_IMAGE);
        strl.add(DomainObject.FORMAT_MX_THUMBNAIL_IMAGE);        
        strl.add(XML_FORMAT);
        // The list is shared by all callers, so only an unmodifiable copy is kept.
        autoConvertedFormats = strl.unmodifiableCopy();
        StringList cadFormats = new StringList();
        // If the property cannot be read, the CAD extension list stays empty and is3dImage returns
        // false for every file.
        try{
            cadFormats = StringUtil.split(FrameworkProperties.getProperty("emxComponents.3DXML.CADFormats.Extensions"),",");
        }
        catch(FrameworkException fexp){
        	cadFormats = new StringList();
            fexp.printStackTrace();
        }        
        CAD_FORMAT_EXTENSIONS = cadFormats;
    }

    /**
     * Retrieve a list of the names of files associated with an Image object,
     * grouped by formats.
     * 
     * @param context
     *            the matrix context
     * @param imgHolder
     *            the Image object
     * @param convertFiles
     *            flag for whether or not to include the automatically
     *            converted formats in the result
     * 
     * @return a <code>java.util.Map</code> with String format name keys mapped
     *         to <code>StringList</code> values, or null if no Image is given
     */
    private static Map getImageHolderFileNames(Context context, Image imgHolder, boolean convertFiles) throws Exception {
        Map fileNames = new HashMap();
        // A null holder yields null rather than an empty map.
        if(imgHolder==null){
        	return null;
        }
        FormatList holderFormats = imgHolder.getFormats(context);
        StringList formats = new StringList();
        StringList hasFileAttrs = new StringList();
        // The first pass only collects format names and their hasfile selects, so that all flags
        // are fetched in one getInfo call.
        for (Iterator iter = holderFormats.iterator(); iter.hasNext();) {
            Format format = (Format) iter.next();
            String formatName = format.getName();
            if (!convertFiles) {
                if (autoConvertedFormats.contains(formatName)) {
                    continue;
                }
            }
            formats.add(formatName);
            hasFileAttrs.add("format[" + formatName + "].hasfile");
        }

        Map hasFiles = imgHolder.getInfo(context, hasFileAttrs);
        for (Iterator iter = formats.iterator(); iter.hasNext();) {
            String formatName = (String) iter.next();
            // Formats without a file are left out of the map, so an empty map means there are no
            // files to list.
            if ("TRUE".equalsIgnoreCase((String) hasFiles.get("format[" + formatName + "].hasfile"))) {
                fileNames.put(formatName, imgHolder.getInfoList(context, "format[" + formatName + "].file.name"));
            }
        }
        return fileNames;
    }
    
    /**
     * Used to get a extension less name of the file
     * 
     * @param fileName
     *            The file name to be converted.
     */
    public static String getFileBaseName(String fileName) {
        int extnIndex = fileName.lastIndexOf('.');
        if (extnIndex == -1) {
            return fileName;
        } else {
            return fileName.substring(0, extnIndex);
        }        
    }
    
    /**
     * Used to get extension of the file
     * 
     * @param fileName
     *            The file name to be converted.
     */
    public static String getFileExtension(String fileName) {
        int extnIndex = fileName.lastIndexOf('.');
        if (extnIndex == -1) {
            return fileName;
        } else {
            return fileName.substring(extnIndex + 1, fileName.length());
        }
    }

    /**
     * Gets a list of image viewer data objects for the files of an image holder.
     * 
     * @param context
     *            the matrix context
     * @param imageHolder
     *            the image holder object
     * @param requestParams
     * @param defaultThumbnailURL
     *            the thumbnail URL used when no thumbnail file exists
     * @return A list of ImageManagerImageInfo objects
     * @throws Exception
     */
    public static List getImageViewerData(Context context,Image imageHolder,HashMap requestParams, String defaultThumbnailURL) throws Exception {
        // Converted formats are excluded here. Thumbnail and mxImage files are looked up
        // separately below and matched by base name.
        Map imgHolderNames = getImageHolderFileNames(context, imageHolder ,false);
        if (imgHolderNames.size() == 0) {
            return new ArrayList(0);
        } else {
            String thumbNailApplicationFormat = PropertyUtil.getSchemaProperty(context,FrameworkProperties.getProperty(context,"emxComponents.ImageManager.ViewerThumbnailFormat"));
            //thumbNails
            StringList thumbNailNames      = imageHolder.getInfoList(context,"format[" + thumbNailApplicationFormat + "].file.name");
            StringList thumNailBaseNames   = new StringList(thumbNailNames.size());
            for (Iterator iter = thumbNailNames.iterator(); iter.hasNext();) {
                String thumbnailName = (String) iter.next();
                thumNailBaseNames.add(getFileBaseName(thumbnailName));
            }

            //store all the mxImage file names and their base names
            StringList mxImageNames        = imageHolder.getInfoList(context,"format[" + DomainObject.FORMAT_MX_IMAGE + "].file.name");
            StringList mxImageBaseNames       = new StringList(mxImageNames.size());
            for (Iterator iter = mxImageNames.iterator(); iter.hasNext();) {
                String thumbnailName = (String) iter.next();
                mxImageBaseNames.add(getFileBaseName(thumbnailName));
            }         
            
           // Every listed file is appended here once, in visiting order, and this list fixes the
           // order of the result.
           StringList imageServletNames   = new StringList(); //all file names, in processing order
            
            //cgr names
            List cgrProxies = new ArrayList();
            StringList cgrImageNames= new StringList(); //the names of the cgr images
            
            //3dxml
            List absProxies = new ArrayList();
            StringList absImageNames= new StringList(); //the names of the 3dxml images
            
            //swf Names
            List swfSvgProxies = new ArrayList();
            StringList swfSvgImageNames= new StringList(); //the names of the swf and svg files
            
            //other formats
            List otherProxies = new ArrayList();
            StringList otherImageNames= new StringList(); //the names of the other formats of the image
            
            //proxies to get the thumbnails
            List imageServletProxies = new ArrayList();
            StringList usedThumbnails  = new StringList(); //thumbnail files matching the base names of the image files
            
            // The names lists and proxy lists below are filled in step. Index i of a names list
            // therefore matches index i of the URL array returned later for its proxies.
            String primaryImageOID = imageHolder.getId();
            // Formats come in HashMap key order, so the order of the result follows no fixed
            // format sequence.
            for (Iterator formatsIter = imgHolderNames.keySet().iterator(); formatsIter.hasNext();){
            	String formatName 		= (String) formatsIter.next();
            	StringList fileNamesList   = (StringList)imgHolderNames.get(formatName); //names of the files in the imgholder
          		for (Iterator iter = fileNamesList.iterator(); iter.hasNext();) {
            		String fileName = (String) iter.next();
            		String fileBaseName = getFileBaseName(fileName);
            		String fileExt      = getFileExtension(fileName);
            		
            		//if it is cgr
            		if("cgr".equalsIgnoreCase(fileExt)){
            			cgrImageNames.add(fileName);            			
            			cgrProxies.add(new BusinessObjectProxy(primaryImageOID, formatName, fileName, false, false));            			
        		    }
            		else if ("3dxml".equalsIgnoreCase(fileExt)){
                		absImageNames.add(fileName);            			
                		// 3dxml files are always requested under the 3DXML format, whatever format
                		// holds them.
                		absProxies.add(new BusinessObjectProxy(primaryImageOID, XML_FORMAT, fileName, false, false));            			
            		}
            		else if ("swf".equalsIgnoreCase(fileExt) || "svg".equalsIgnoreCase(fileExt)){            			
                		swfSvgImageNames.add(fileName);            			
                		swfSvgProxies.add(new BusinessObjectProxy(primaryImageOID, formatName, fileName, false, false));            			
            		}        		
            		else{
            			otherImageNames.add(fileName);
            			// When an mxImage file has the same base name, that file is requested
            			// instead. For example, "photo.tiff" is shown through "photo.jpg" from
            			// mxImage.
            			int index = mxImageBaseNames.indexOf(fileBaseName);
            			String inputString   = fileName;
            			String inputformat   = formatName;
            			if(index!=-1){
            				inputString = (String)mxImageNames.get(index);
            				inputformat = DomainObject.FORMAT_MX_IMAGE;
            			}
                		otherProxies.add(new BusinessObjectProxy(primaryImageOID, inputformat, inputString, false, false));   
            		}
            		
            		//process for ImageServlet Images
            		imageServletNames.add(fileName);
	            	// Only the first thumbnail file with the same base name is used.
	            	int index = thumNailBaseNames.indexOf(fileBaseName);
	            	if(index!=-1){	            		
	            		String thumbName = (String)thumbNailNames.get(index);
	            		usedThumbnails.add(thumbName);
	            		imageServletProxies.add(new BusinessObjectProxy(primaryImageOID, thumbNailApplicationFormat, thumbName, false, false));	            

	            	}
            	}
            }
      
            // Each URL array lines up with its proxy list, so it is indexed below through the
            // matching names list.
            String cgrImageURLS[] 		   = ImageRequestData.getImageURLS(context, cgrProxies   , requestParams);
            String absImageURLS[] 		   = ImageRequestData.getImageURLS(context, absProxies , requestParams);
            String swfSvgImageURLS[] 	   = ImageRequestData.getImageURLS(context, swfSvgProxies, requestParams);
            String otherImageURLS[]  	   = ImageRequestData.getImageURLS(context, otherProxies , requestParams);            
            String imageServletURLs[] 	   = ImageRequestData.getImageURLS(context, imageServletProxies, requestParams);        
            
            //build the image info objects
            List result = new ArrayList(imageServletNames.size());
           
            for(int i=0; i<imageServletNames.size(); i++){
            	String imagePath = (String)imageServletNames.get(i);
            	String imgName   = getFileBaseName(imagePath);
            	String fileExt   = getFileExtension(imagePath);
            	
            	String imageURL = null;
            	if("cgr".equalsIgnoreCase(fileExt)){
            		// Only cgr and 3dxml URLs get the file name appended, URL-encoded, as a name
            		// parameter.
            		imageURL=cgrImageURLS[cgrImageNames.indexOf(imagePath)] + "&name=" +XSSUtil.encodeForURL(imagePath);
            	}
            	else if ("3dxml".equalsIgnoreCase(fileExt)){
            		imageURL=absImageURLS[absImageNames.indexOf(imagePath)] + "&name=" +XSSUtil.encodeForURL(imagePath);
            	}
            	else if ("swf".equalsIgnoreCase(fileExt) || "svg".equalsIgnoreCase(fileExt)){            		
            		imageURL=swfSvgImageURLS[swfSvgImageNames.indexOf(imagePath)];
            	}        		
            	else{
            		imageURL=otherImageURLS[otherImageNames.indexOf(imagePath)];
            	}  
            	            	
            	int index = thumNailBaseNames.indexOf(imgName);
            	if(index!=-1){
            		String thumbName = (String)thumbNailNames.get(index);            		
            		// Any base name matched here was also matched in the first loop, so its
            		// thumbnail is in usedThumbnails and that URL is used. The default URL is only
            		// the fallback.
            		String thumbNailURL = usedThumbnails.contains(thumbName)?imageServletURLs[usedThumbnails.indexOf(thumbName)]:defaultThumbnailURL;
                	ImageManagerImageInfo imgInfo = new ImageManagerImageInfo();  
                    imgInfo.setImageName(imagePath);    
                    imgInfo.setImageURL(imageURL);
                    imgInfo.setThumbnailURL(thumbNailURL);
                    imgInfo.setShow3dImage(is3dImage(fileExt));
                    imgInfo.setFileBaseName(imgName);
                    imgInfo.setFileExtension(fileExt);                
                    result.add(imgInfo);
            	}else{
            		ImageManagerImageInfo imgInfo = new ImageManagerImageInfo();  
                    imgInfo.setImageName(imagePath);    
                    imgInfo.setImageURL(imageURL);
                    imgInfo.setThumbnailURL(defaultThumbnailURL);
                    imgInfo.setShow3dImage(is3dImage(fileExt));
                    imgInfo.setFileBaseName(imgName);
                    imgInfo.setFileExtension(fileExt);
                    result.add(imgInfo);
            	}            	
            }            
            return result;
        }
    }

    /**
     * Determines if a file is 3D.
     * 
     * @param fileExt
     *            the file extension
     * @return true if the file is 3D; false otherwise
     */
    private static boolean is3dImage(String fileExt) {    	
        // Matching is exact and case-sensitive against the configured extension list.
        return CAD_FORMAT_EXTENSIONS.contains(fileExt);
    }
    
    /**
     * Gives ImageInfo list for AltPath images.
     * 
     * @param context
     *            the matrix context
     * @param altPaths
     *            the alt paths of the images
     * @param imageURLs
     *            the image urls
     * @param thumbnailURLs
     *            the thumbnail urls of images
     * @return An ImageInfo list
     */
    public static List getAltPathImageViewerData(Context context,StringList altPaths, String[] imageURLs,String[] thumbnailURLs) {
    	// imageURLs and thumbnailURLs must hold at least as many entries as altPaths, in the same
    	// order. A shorter array throws ArrayIndexOutOfBoundsException.
    	List result = new ArrayList(altPaths.size());
    	int size = altPaths.size();
    	for (int counter = 0; counter < size; counter++) {
    		ImageManagerImageInfo imgInfo = new ImageManagerImageInfo();          
    		String imageName = (String)altPaths.get(counter);
    		imgInfo.setImageName(imageName);
    		imgInfo.setImageURL(imageURLs[counter]);
    		imgInfo.setThumbnailURL(thumbnailURLs[counter]);
    		String fileExt = getFileExtension(imageName);
    		imgInfo.setShow3dImage(is3dImage(fileExt));
    		imgInfo.setFileExtension(fileExt);
    		imgInfo.setFileBaseName(getFileBaseName(imageName));
    		imgInfo.setAltPathImage(true);
    		result.add(imgInfo);
    	}
    	return result;
    }


    /**
     * Creates the list of Image Info objects from Image Relationship objects
     * @param context
     *@param pageContext
     *            jsp page context object
     * @param parentObj The Parent Business Object
     * @return The completed list of ImageManagerImageInfo structs
     * @exception FrameworkException
     *                if operation fails
     */
    public static List getImageViewerDataFromPrimaryImageRelObject(Context context, PageContext pageContext, DomainObject parentObj) throws FrameworkException {
        try {
            String primaryImageOID = parentObj.getInfo(context, DomainObject.SELECT_PRIMARY_IMAGE_ID);
            // The select may come back as null, empty or the text "null"; all three mean there is
            // no primary image.
            if (primaryImageOID == null || "null".equals(primaryImageOID) || "".equals(primaryImageOID)) {
                return new ArrayList();
            }
            Map imgDetails = Image.getImageDetails(context, pageContext, new String[]{parentObj.getObjectId(), primaryImageOID});
            // These lists are read in parallel by index, so each must have at least as many
            // entries as imageNames.
            StringList sequenceOrderList = (StringList) imgDetails.get("sequenceOrders");            
            StringList imgNameList = (StringList) imgDetails.get("imageNames");
            String imgURLs[] = (String[])(String[]) imgDetails.get("ImageURLs");
            String ThumbURLs[] = (String[])(String[]) imgDetails.get("ThumbnailURLs");
            MapList list = new MapList(imgNameList.size());
            for(int i = 0; i < imgNameList.size(); i++) {
                Map map = new HashMap();
                map.put("SeqOrder", sequenceOrderList.elementAt(i));
                map.put("ImageName", imgNameList.elementAt(i));
                map.put("ImgURL", imgURLs[i]);
                map.put("ThumbnailURL", ThumbURLs[i]);
                list.add(map);
            }
            // Sorting logic
            list.sort("SeqOrder", "ascending", "integer");
            
            // The list was sorted numerically by SeqOrder just above, so "10" follows "9", and the
            // result keeps that order.
            List results = new ArrayList(list.size());
            for(int i = 0; i < list.size(); i++) {
                Map map = (Map)list.get(i);
                ImageManagerImageInfo iinfo = new ImageManagerImageInfo();
                String imgName = (String)map.get("ImageName");
                iinfo.setImageName(imgName);
                iinfo.setImageURL((String)map.get("ImgURL"));
                iinfo.setThumbnailURL((String)map.get("ThumbnailURL"));
                // Images taken from the relationship are never marked as 3D here.
                iinfo.setShow3dImage(false);
                iinfo.setFileExtension(getFileExtension(imgName));
                iinfo.setFileBaseName(getFileBaseName(imgName));
                results.add(iinfo);
            }
            return results;
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Gets the index of the Specified Image from the Image Info list
     * @param imageList : the list from which the image is to be searched
     * @param imgName : the name of the image
     * 
     * @return The index of the image in the list, or -1 if not found
     */
    public static int getIndexOfImageInImageInfoList(List imageList, String imgName) {
        
        // Null, empty or the text "null" means there is nothing to look for.
        if(imgName == null || "".equals(imgName) || "null".equals(imgName)) {
            return -1;
        }
        String name = getFileBaseName(imgName);
        
        for(int i = 0; i < imageList.size(); i++) {
            ImageManagerImageInfo temp = (ImageManagerImageInfo)imageList.get(i);
            // Matching is by base name, so "part.tiff" finds the entry for "part.jpg". The first
            // match wins.
            if(temp.getFileBaseName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Gets the primary image file name of an image provided the name of any one of the files
     * in the image holder of the image in Image Manager page. 
     * In the Image Manager page all files of the image with the same rootName are shown
     * as a single image i.e. if myImage.jpg, myImage.tiff are there in the image holder, they are shown as one single
     * image. In this case the primary image will be myImage.jpg and when you specify the name as myImage.tiff,
     * the result returned is still myImage.jpg.
     * @param imgPath : the path of the image
     * @return The primary image file name
     */
    public static String getPrimaryImageFileNameForImageManager(String imgPath) {
        String baseName = getFileBaseName(imgPath);
        String extn = getFileExtension(imgPath);
        // Only whether the extension is a CAD one picks the suffix, so "myImage.tiff" gives
        // "myImage.jpg". A name without a dot is taken whole as the extension.
        return baseName + (is3dImage(extn)?".3dxml":".jpg");
    }
    
    /**
     * Gives the parent's alt path prepending to current alt path
     * 
     * @param context
     *            the matrix context
     * @param altPath
     *            the alternative file path
     * @return The parent's alt path prepending to current alt path
     */
    public static String getAltPathFromParent(Context context,String altPath) {
    	String parentAltPath = "";
    	try{        	
    		// Any failure of the JPO call yields an empty string.
    		parentAltPath = (String) JPO.invoke(context, "emxImageManager",null,"getAltPathFromParent", new String[] {altPath, "", "emxComponents.3DXML.AltPath.", ""}, String.class);
    	}
    	catch(Exception e){
    		//do nothing
    	}
		return parentAltPath;	   
	}
    
    
    /**
     * Gets the default thumbnail URL from the emxImageManager JPO. Unlike getAltPathFromParent,
     * failures are rethrown wrapped in FrameworkException.
     */
    public static String defaultThumbnailUrl(Context context) throws FrameworkException{
    	String defaultThumbnailURL = null;
    	try{        	
    		defaultThumbnailURL = (String) JPO.invoke(context, "emxImageManager",null,"getDefaultThumbnailUrl", null, String.class);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		throw new FrameworkException(e);
    	}
    	return defaultThumbnailURL;	   
    }
    
    /**
     * Gets primary image icon
     * 
     * @param language
     *            the language
     * @return Primary image Icon
     */
    public static String getPrimaryImageIcon(String language){
    	// Any failure, such as the label lookup, yields an empty string so the page still renders.
    	try{
    		StringBuffer buffer = new StringBuffer(75);
    		buffer.append("<img src=\"");
    		buffer.append("../common/images/iconSmallPrimaryImage.gif");
    		buffer.append("\" class=\"primaryIcon\" alt=\"");
    		buffer.append(i18nNow.getI18nString("emxComponents.ImageManager.PrimaryImage","emxComponentsStringResource",language));
    		buffer.append("\">");
    		return buffer.toString();
    	}
    	catch (Exception e){
    		e.printStackTrace();
    		return "";
    	}
	}
    
    /**
     * Gets CAD format file extensions
     * 
     * @param context
     *            the matrix context
     * @return A list(of Strings) of the CAD format file extension 
     */
    public static StringList getCADFormatFileExtensions(Context context){
        try{            
        	// This is read on each call with the context, unlike the list cached at class load. On
        	// failure the shared EMPTY_STRINGLIST constant comes back, so callers should not
        	// change it.
        	return FrameworkUtil.split(FrameworkProperties.getProperty(context, "emxComponents.3DXML.CADFormats.Extensions"),",");
        }
        catch(Exception fexp){
        	return DomainConstants.EMPTY_STRINGLIST;
        }
    }

}
