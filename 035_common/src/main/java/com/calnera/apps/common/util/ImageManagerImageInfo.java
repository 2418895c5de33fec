/*
 * Holds what a viewer needs to show one image: its name, image and thumbnail URLs, base name,
 * extension, a 3D flag and an alt-path flag. Callers fill it through the setters and read it back
 * through the getters. get3dImageIcon and getCheckBoxValue build output from the stored name and
 * flags. Every value starts as null or false until its setter is called.
 */
package com.calnera.apps.common.util;

public class ImageManagerImageInfo {   
    
    private String imageName;   
    private String imageURL;   
    private String thumbnailURL;
    private boolean show3dImage;    
    private String fileExtension;
    private String fileBaseName;
    /**
     * Defaults to false. When true, getCheckBoxValue adds the alt-path prefix.
     */
    private boolean isAltPathImage;
    
    
    private static final String ICON_3DS_PATH = "../common/images/icon3ds.gif";
    
    public void setAltPathImage(boolean isAltPathImage){
    	this.isAltPathImage = isAltPathImage;
    }
    
    public void setFileBaseName(String fileBaseName){
        this.fileBaseName = fileBaseName;
    }
    
    public void setFileExtension(String fileExtension){
        this.fileExtension = fileExtension;
    }
    
    public void setImageName(String imageName){
        this.imageName = imageName;
    }  
    
    public void setImageURL(String imageURL){
        this.imageURL = imageURL;
    }      

    public void setShow3dImage(boolean show3dImage){
        this.show3dImage = show3dImage;
    } 
    
    public void setThumbnailURL(String thumbnailURL){
        this.thumbnailURL = thumbnailURL;
    }      
    
    public String getImageName(){
        return imageName;
    }
    
    public String getImageURL(){
        return imageURL;
    }  
    
    public boolean show3dImage(){
        return show3dImage;
    }    
    
    public String getThumbnailURL(){
        return thumbnailURL;
    }    
    
    /**
     * Returns an empty string unless show3dImage is set. The name is escaped before it goes into
     * the alt and title attributes, so quotes in a name cannot break the tag.
     */
    public String get3dImageIcon(){
        if (show3dImage){
            StringBuffer buffer = new StringBuffer(75);
            buffer.append("<img src=\"");
            buffer.append(ICON_3DS_PATH);
            buffer.append("\" alt=\"");
            buffer.append(encodeAttribute(imageName));
            buffer.append("\"  title=\"");
            buffer.append(encodeAttribute(imageName));
            buffer.append("\">");
            
            return buffer.toString();                 
        }else{
            return "";
        }        
    }    
    
    public String getFileExtension(){
        return fileExtension;
    }   

    public String getFileBaseName(){
        return fileBaseName;
    }
    
    /**
     * For example, an alt-path image named part.3dxml gives "AltPath|part.3dxml". Any other image
     * gives its bare name, which is null if setImageName was never called.
     */
    public String getCheckBoxValue(){
    	return this.isAltPathImage?"AltPath" + "|" + this.imageName: this.imageName;
    }

    /**
     * String.valueOf turns a null value into the text "null" instead of throwing. Each character
     * is replaced on its own, so a"b becomes a&quot;b.
     */
    private static String encodeAttribute(String value) {
        String text = String.valueOf(value);
        StringBuffer out = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(ch);
            }
        }
        return out.toString();
    }

}
