package com.calnera.apps.common.util;

/**
 * The <code>ImageManagerImageInfo</code> class contains methods that process the
 * images for the Image Manager component.
 */
public class ImageManagerImageInfo
{
    private String imageName;
    private String imageURL;
    private String thumbnailURL;
    private boolean show3dImage;
    private String fileExtension;
    private String fileBaseName;
    private boolean isAltPathImage;
    private String cadObjectId;
    private String cadObjectType;

    private static String str3DIcon = "../common/images/iconActionShowHide3D.png";

    /**
     * Set the Alternate Path Flag
     */
    public void setAltPathImage(boolean isAltPathImage)
    {
        this.isAltPathImage = isAltPathImage;
    }

    /**
     * Set the File Base Name (without extension)
     */
    public void setFileBaseName(String fileName) {
        this.fileBaseName = fileName;
    }

    /**
     * Set the File Extension
     */
    public void setFileExtension(String fileName) {
        this.fileExtension = fileName;
    }

     /**
     * Set the Image Name
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Set the Image URL
     */
    public void setImageURL(String imgURL) {
        this.imageURL = imgURL;
    }

    /**
     * Show the 3D Icon for the image.
     */
    public void setShow3dImage(boolean show3dImageValue) {
        this.show3dImage = show3dImageValue;
    }

    /**
     * Set the Thumbnail URL
     */
    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    /**
     * Set the CAD Object's Id
     */
    public void setCADObjectId(String cadObjectId) {
        this.cadObjectId = cadObjectId;
    }

    /**
     * Set the CAD Object's Type
     */
    public void setCADObjectType(String cadObjectType) {
        this.cadObjectType = cadObjectType;
    }

    /**
     * Returns the Image Name
     */
    public String getImageName() {
        return this.imageName;
    }

    /**
     * Returns the Image URL
     */
    public String getImageURL() {
        return this.imageURL;
    }

    /**
     * Determine if the 3D Icon should be shown for the image
     */
    public boolean show3dImage() {
        return this.show3dImage;
    }

    /**
     * Returns the thumbnail URL
     */
    public String getThumbnailURL() {
        return this.thumbnailURL;
    }

    /**
     * Returns the CAD Object's Id
     */
    public String getCADObjectId() {
        return this.cadObjectId;
    }

    /**
     * Returns the CAD Object's Type
     */
    public String getCADObjectType() {
        return this.cadObjectType;
    }

    /**
     * Returns the HTML for the 3D Icon to show if necessary
     */
    public String get3dImageIcon() {
        // Returns an empty string rather than null when no icon is wanted, so callers can append
        // the result directly into their HTML.
        if(this.show3dImage) {
            StringBuffer buffer = new StringBuffer(75);
            buffer.append("<img src=\"");
            buffer.append(str3DIcon);
            buffer.append("\" alt=\"");
            // The image name is escaped because it goes inside double-quoted alt and title
            // attributes; a name such as a"b.jpg is written as a&quot;b.jpg.
            buffer.append(encodeAttribute(this.imageName));
            buffer.append("\"  title=\"");
            buffer.append(encodeAttribute(this.imageName));
            buffer.append("\">");
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Encodes text for use inside a double-quoted HTML attribute.
     */
    private static String encodeAttribute(String value) {
        // A null value yields the four-letter text "null", the same text that appending a null
        // String would produce.
        if (value == null) {
            return "null";
        }
        StringBuffer out = new StringBuffer(value.length() + 16);
        // Each character is mapped exactly once, so an input that already holds "&amp;" comes out
        // as "&amp;amp;". Both quote characters are escaped, so the result cannot end a double- or
        // a single-quoted attribute.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Returns the image file extension
     */
    public String getFileExtension() {
        return this.fileExtension;
    }

    /**
     * Returns the image file base name (without extension)
     */
    public String getFileBaseName() {
        return this.fileBaseName;
    }

    /**
     * Returns the image's value
     */
    public String getCheckBoxValue()
    {
        // Alternate-path images get an "AltPath|" prefix so the submitted checkbox value tells
        // them apart from files on the holder, e.g. "AltPath|part.jpg"; any other image returns
        // its bare name.
        if(this.isAltPathImage) {
            return "AltPath|" + this.imageName;
        } else {
            return this.imageName;
        }
    }
}
