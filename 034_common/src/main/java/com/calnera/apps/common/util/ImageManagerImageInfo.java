package com.calnera.apps.common.util;

/**
 * The <code>ImageManagerImageInfo</code> displays : Image manager image info.
 */
public class ImageManagerImageInfo {
    /** Contains the src path for 3d icon. */
    private static String icon3DPath = "../common/images/iconActionShowHide3D.png";

    /** Contains the image name. */
    private String imageName;

    /** Contains the image url. */
    private String imageURL;

    /** Contains the thumbnail url. */
    private String thumbnailURL;

    /** Contains the boolean to check whether to show 3d icon or not. */
    private boolean show3dImage;
    
    /** Contains the file extension */
    private String fileExtension;

    /** Contains the file base name */
    private String fileBaseName;
    
    /** Contains a boolean for knowing if an image is an alternate path. */
    private boolean isAltPathImage;

    public void setAltPathImage (boolean isAltPathImage) {
    	this.isAltPathImage = isAltPathImage;
    }

    public void setFileBaseName (String fileBaseName) {
    	this.fileBaseName = fileBaseName;
    }

    public void setFileExtension (String fileExtension) {
    	this.fileExtension = fileExtension;
    }

    /**
     * Sets the image name.
     *
     * @param name contains the string for image name.
     */
    public void setImageName(String name) {
        imageName = name;
    }

    /**
     * Sets the URL of full resolution image.
     *
     * @param url contains the url of image.
     */
    public void setImageURL(String url) {
        imageURL = url;
    }

    /**
     * Sets whether to display the 3D icon.
     *
     * @param show3dImage conatins the boolean value for 3D image.
     */
    public void setShow3dImage(boolean show3dImage) {
        this.show3dImage = show3dImage;
    }

    /**
     * Sets the URL of thumbnail image.
     *
     * @param url contains the URL of thumbnail image.
     */
    public void setThumbnailURL(String url) {
        thumbnailURL = url;
    }

    /**
     * Gets the image name.
     *
     * @return the value of image name.
     */
    public String getImageName() {
        return imageName;
    }

    /**
     * Gets the URL of full resolution image.
     *
     * @return the path of the image url.
     */
    public String getImageURL() {
        return imageURL;
    }

    /**
     * Gets the image which needs to be displayed.
     *
     * @return whether to display or not.
     */
    public boolean show3dImage() {
        return show3dImage;
    }

    /**
     * Gets the URL of thumbnail image.
     *
     * @return the path of the thumbnail url.
     */
    public String getThumbnailURL() {
        return thumbnailURL;
    }

    /**
     * Get the 3D image
     *
     * @return the image.
     */
    public String get3dImageIcon() {
        // Returns "" rather than null when hidden, so the result can be placed in the page
        // directly.
        if (show3dImage) {
            StringBuffer sb = new StringBuffer(75);
            sb.append("<img src=\"");
            sb.append(icon3DPath);
            sb.append("\" alt=\"");
            // The name goes inside double-quoted attributes, so it is escaped. A null name makes
            // escapeAttribute return null, which StringBuffer appends as "null".
            sb.append(escapeAttribute(imageName));
            sb.append("\"  title=\"");
            sb.append(escapeAttribute(imageName));
            sb.append("\">");
            return sb.toString();
        } else {
            return "";
        }
    }

    // escapes a value placed inside a double quoted HTML attribute
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        // "&" must be replaced first. Otherwise the "&" of entities made by the later replacements
        // would be escaped again, turning a double quote into "&amp;quot;".
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Get the Base File extension
     *
     * @return the extension.
     */
    public String getFileExtension() {
    	return fileExtension;
    }

    /**
     * Get the Base file name
     *
     * @return the base name.
     */
    public String getFileBaseName() {
    	return fileBaseName;
    }
    
    /**
     * Gets the value to store in the HTML Input
     *
     * @return the alternate path slot value
     */
    public String getCheckBoxValue() {
    	// Alternate path images get the prefix "AltPath|", so "logo.png" becomes
    	// "AltPath|logo.png". A null name gives "AltPath|null" with the prefix and null without
    	// it.
    	return isAltPathImage ? "AltPath|" + imageName : imageName;
    }
}
