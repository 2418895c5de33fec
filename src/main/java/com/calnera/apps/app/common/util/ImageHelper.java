package com.calnera.apps.app.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import matrix.db.Context;

import org.apache.ecs.xhtml.img;

/**
 *  This class contains helpers for building the type icon image of an object.
 */
public final class ImageHelper {
    /**
     * Constructor
     */
    private ImageHelper() {
    }

    /**
     * private helper method to get custom type icon file path/name; no custom icons are defined
     */
    private static String getCustomTypeIconProperty(Context context, String typeName) throws java.lang.Exception {
		// This always returns an empty string, so a type without a type icon property ends up with
		// an empty src.
		return "";
    }
	
	/**
	 * searches the type icon property of the object's type; if not found returns the custom type icon path
	 * @throws Exception if the operation fails
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * 
	 * @return the src attribute of a html image (&lt;img&gt;) tag 
	 * 
	 * @see #getHTMLImage(Context, DomainObject)
	 * @see #getHTMLImage(Context, String)
	 */
    public static String getImageSrc(Context context, DomainObject domainObject) throws Exception {
    	String imageSrc = "";
    	// A null object gives an empty src.
    	if (domainObject != null) {
	        String type = domainObject.getInfo(context, DomainConstants.SELECT_TYPE);
    		
       		String iconName = UINavigatorUtil.getTypeIconProperty(context, type);
    		
    		if (iconName.length() > 0) {
    			// Type icons are resolved under the images directory, so icon.gif becomes
    			// images/icon.gif.
    			imageSrc = "images/" + iconName;
			} else {
				// return the path of the graphic
				imageSrc = getCustomTypeIconProperty(context, type);
			}
    	}
    
    	return imageSrc;
	}

	/**
	 * @param objectId DomainObject's object id
	 * 
	 * @see #getImageSrc(Context, DomainObject)
	 * @see #getHTMLImage(Context, DomainObject)
	 * @see #getHTMLImage(Context, String)
	 */
    public static String getImageSrc(Context context, String objectId) throws Exception {
    	return getImageSrc(context, DomainObject.newInstance(context, objectId));
	}

    /**
	 * 
	 * @param domainObject
	 * @return a img html &lt;img ... &gt; tag or null if iconSrc is null or of length zero
	 * @see #getImageSrc(Context, DomainObject)
	 */
    public static img getHTMLImage(Context context, DomainObject domainObject) throws Exception {
    	img result = null;
    	
    	String imageSrc = getImageSrc(context, domainObject);
    	// An empty or null src gives null instead of an img tag, so callers must handle null.
    	if (imageSrc != null && imageSrc.length() > 0) {
    		result = new img();
        
    		// getImageSrc is evaluated again here, so the object's type is read a second time.
    		result.setSrc(getImageSrc(context, domainObject));
    	} 
    	
    	return result;
	}

	/**
	 * @param objectId
	 * @return
	 */
    public static img getHTMLImage(Context context, String objectId) throws Exception {
    	return getHTMLImage(context, DomainObject.newInstance(context, objectId));
	}

}
