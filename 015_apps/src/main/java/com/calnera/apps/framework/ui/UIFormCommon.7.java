package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.FrameworkException;
import java.util.HashMap;
import java.util.Vector;
import matrix.db.Context;
import matrix.db.JPO;

public class UIFormCommon extends UIComponent {

   //
   // Process the image manager field value
   //
   @SuppressWarnings("unchecked")
   protected String getImageManagerFieldHTML(Context context,
                                             HashMap paramMap,
                                             HashMap fieldMap)
      throws FrameworkException
   {
      String CLASS_set   = "mx_thumbnail-image";
      String CLASS_badge = "mx_badge-image";
      String CLASS_image = "mx_image-type-badge";
      String JPO_NAME    = "emxImageManager";
      String METHOD_NAME = "getImageURLs";
      boolean has3dImage = false;
      String thumbnailURL = null;
      StringBuffer returnHTMLBuff = new StringBuffer();
      try
      {
         // Generate HTML: false
         paramMap.put("generateHTML", "false");
         Vector leftRight = (Vector)
            JPO.invoke(context, JPO_NAME, null, METHOD_NAME,
                       JPO.packArgs(paramMap), Vector.class);
         // Get Target Frame
         String targetLocation = getSetting(fieldMap, "Target Location");
         HashMap paramList = (HashMap)paramMap.get("paramList");
         String modal      = getSetting(fieldMap,"Popup Modal");
         // Get the override image if required
         String imageURL      = getSetting(fieldMap,"Image");
         String fileName    = null;
         String popupSize = getSetting(fieldMap,"Popup Size");
         if(UIUtil.isNullOrEmpty(popupSize))
        	 popupSize = "Large";

         // Only the first element of the JPO result is read; an empty result throws here and
         // surfaces as a FrameworkException.
         HashMap imageMap = (HashMap) leftRight.get(0);
         has3dImage = "true".equals(imageMap.get("is3dImage"));
         thumbnailURL = (String) imageMap.get("3dImageIcon");
         String urlString = (String)imageMap.get("URL");
         // x3D viewer support
         fileName = (String)imageMap.get("FileName");
         String imageURLVal  = (String)imageMap.get("ImageURL");
         String imageHeight  = (String)imageMap.get("ImageSize");

		 // if the image is set , 
         if (!UIUtil.isNullOrEmpty(imageURL)) {
          fileName = imageURL;
          imageURLVal = imageURL;
         }

        String delimiter = "\",";
        String delimiter1 = "\"";
   	    // Without a URL nothing is rendered, and an empty string is returned even when an image is
   	    // available.
   	    if (!UIUtil.isNullOrEmpty(urlString)) {
   		  StringBuffer linkHTMLBuff = new StringBuffer();
   		  // emxFormLinkClick gets seven quoted arguments in this order: URL, target, modal, three
   		  // empty strings, then popup size.
   		  linkHTMLBuff.append("<a href='javascript:emxFormLinkClick(\"").append(encodeScriptURLString(urlString)).append(delimiter);
          linkHTMLBuff.append(delimiter1).append(encodeScriptURLString(targetLocation)).append(delimiter);
          linkHTMLBuff.append(delimiter1).append(encodeScriptURLString(modal)).append(delimiter);
          linkHTMLBuff.append(delimiter1).append("").append(delimiter);
          linkHTMLBuff.append(delimiter1).append("").append(delimiter);
          linkHTMLBuff.append(delimiter1).append("").append(delimiter);
          linkHTMLBuff.append(delimiter1).append(encodeScriptURLString(popupSize)).append(delimiter1);
          linkHTMLBuff.append(")'>");
          linkHTMLBuff.append("<img border=\"0\" " + "src=\"" + encodeHTMLAttribute(imageURLVal) + "\" "
      			              + "height=\"" + encodeHTMLAttribute(imageHeight) + "\" "
      			              + "alt=\"" + encodeHTMLAttribute(fileName) + "\" "
      			              + "title=\"" + encodeHTMLAttribute(fileName) + "\"/>");
          linkHTMLBuff.append("</a>");
          // x3d
          if (has3dImage) {
             returnHTMLBuff.append("<table height=\"100%\" border=\"0\" class=\"" + CLASS_set + "\" cellpadding=\"0\" cellspacing=\"1\">");
             returnHTMLBuff.append("<tr>");
             returnHTMLBuff.append("<td valign=\"top\" class=\"" + CLASS_badge + "\">");
             returnHTMLBuff.append("<img border=\"0\" " + "src=\"" + encodeHTMLAttribute(thumbnailURL) + "\" "
               		          + "class=\"" + CLASS_image + "\" "
               		          + "alt=\"" + encodeHTMLAttribute(fileName) + "\" "
               		          + "title=\"" + encodeHTMLAttribute(fileName) + "\"/>");
             returnHTMLBuff.append(" </td>" + "<td valign=\"top\" class=\"" + CLASS_set + "\">");
             returnHTMLBuff.append(linkHTMLBuff.toString());
             returnHTMLBuff.append("</td></tr></table>");
          } else {
             returnHTMLBuff.append(linkHTMLBuff.toString());
          }
		     }
      } catch (Exception e)
      {
         // Only the cause's toString text is kept in the new exception.
         throw new FrameworkException(e.toString());
      }
      return returnHTMLBuff.toString();
   } // getImageManagerFieldHTML

   private static String encodeHTMLAttribute(String value)
   {
      // A null input returns null, which string concatenation writes out as the text "null".
      if (value == null) return null;
      StringBuilder sb = new StringBuilder(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '&':  sb.append("&amp;");  break;
            case '<':  sb.append("&lt;");   break;
            case '>':  sb.append("&gt;");   break;
            case '"':  sb.append("&quot;"); break;
            case '\'': sb.append("&#39;");  break;
            default:   sb.append(c);
         }
      }
      return sb.toString();
   }

   private static String encodeScriptURLString(String value)
   {
      if (value == null) return null;
      StringBuilder sb = new StringBuilder(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '\\': sb.append("\\\\");    break;
            case '"':  sb.append("\\\"");    break;
            case '\'': sb.append("\\'");     break;
            case '<':  sb.append("\\u003C"); break;
            case '>':  sb.append("\\u003E"); break;
            case '\n': sb.append("\\n");     break;
            case '\r': sb.append("\\r");     break;
            // Percent signs are escaped because the browser percent-decodes a javascript: URL
            // before running it, so "a%20b" is written as "a%2520b" and reaches the script as
            // "a%20b".
            case '%':  sb.append("%25");     break;
            default:   sb.append(c);
         }
      }
      // The value sits in a JS string inside a single-quoted href attribute, so JS escaping must
      // run first and HTML encoding last; swapping them would let the browser's entity decoding
      // undo the quote escapes.
      return encodeHTMLAttribute(sb.toString());
   }

   //
   // Whether the field's row is exported
   //
   public boolean isRowExport(HashMap fieldMap)
   {
        boolean isExport = false;
        String exportStr = getSetting(fieldMap,"Export");
        if ( (isBusinessObjectExpressionField(fieldMap) ||
              isRelationshipExpressionField(fieldMap) ||
              isProgramField(fieldMap) )
              && (exportStr.length() == 0 ||
                  "true".equalsIgnoreCase(exportStr)
                 ))
        {
           isExport = true;
        }
        
       
        // As program HTML Output takes HTML for the field value we should not export it by default
        if (isProgramHTMLOutputField (fieldMap))
        {
        	if ("true".equalsIgnoreCase(exportStr))
            {
               isExport = true;
            }
            
        }
       
        
        // If the Classification Attribute / Classification Path field then must have Export = true
        if (isClassificationPathsField(fieldMap) || isClassificationAttributesField(fieldMap))
        {
           if ("true".equalsIgnoreCase(exportStr)) { isExport = true; }
           else                                    { isExport = false; }
        }

        return isExport;
    }
}
