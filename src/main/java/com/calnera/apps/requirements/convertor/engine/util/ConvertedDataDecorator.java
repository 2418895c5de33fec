/*
 * Builds the HTML fragment that a rich-text editor page uses for one object. It has a hidden info
 * div carrying the id, type, last-modified millis and a converter version, two hidden dialog divs
 * titled from the requirements string resource, and a content cell. Both public methods read the
 * same object fields and share escapeHtml. putRichTextEditorDivForRTF also fills the HTML editor
 * div and content cell with converted data, and it records the given version instead of New.
 */
package com.calnera.apps.requirements.convertor.engine.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import matrix.db.Context;

/**
 * This class is used to decorate the converted data for an object with div and required informations
 *
 */
public class ConvertedDataDecorator {
	/**
	 * This method builds the div structure for an object for use at UI 
	 * @param context
	 * @param objectId
	 * @return the HTML of the decorating divs
	 */
	public static String  putRichTextEditorDiv(Context context, String objectId) {
		StringBuilder strBuilder = new StringBuilder();
		
		String modified = "";
		String type="";
		String objectString = "";
        DomainObject dObj;
		// If getInfo fails with FrameworkException, type, objectString and modified stay empty
		// strings, and the divs are still built with those blanks.
		try {
			dObj = DomainObject.newInstance(context, objectId);
			
			type = dObj.getInfo(context, DomainConstants.SELECT_TYPE);
			objectString = " : "+dObj.getInfo(context, DomainConstants.SELECT_NAME) +" | "+type;
			// The lud div holds the modified date as epoch milliseconds text, not as the stored
			// date string.
			modified = ""+eMatrixDateFormat.getJavaDate(dObj.getInfo(context, DomainConstants.SELECT_MODIFIED)).getTime();
		} catch (FrameworkException e) {
			// object information stays empty when it cannot be read
		}
		
		String DIV_STYLE = "display:none;";
		// Dots are stripped to form the id suffix, e.g. objectId 1.2.3 gives objectInfo_123.
		// objectId must not be null, because replace is called on it directly.
		String idSuffix = escapeHtml(objectId.replace(".", ""));
		String DIV_ID_INFO = "objectInfo_"+idSuffix;
		String DIV_ID_NAME = "objectID";
		String DIV_ID_LUD = "lud";
		String DIV_ID_TYPE = "objectType";
		String DIV_ID_VERSION = "convertorVersion";
		
		// On the empty builder, inserting at 0 is the same as appending. In this method the
		// version div holds the literal New, while putRichTextEditorDivForRTF uses the version it
		// is given.
		strBuilder.insert(0, "<div style=\""+DIV_STYLE+"\" id=\""+DIV_ID_INFO+"\"><div id='"+DIV_ID_NAME+"'>"+escapeHtml(objectId)+
				"</div><div id='"+DIV_ID_TYPE+"'>"+escapeHtml(type)+"</div><div id='"+DIV_ID_LUD+"'>"+modified+
				"</div><div id='"+DIV_ID_VERSION+"'>New</div></div>");
		
		String DIV_ID_WORD = "WORDEditor_"+idSuffix;
		// The dialog title is the localized resource text followed by the escaped objectString,
		// e.g. " : name | type". Inserting at length() appends.
		strBuilder.insert(strBuilder.length(),"<div title='"+EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleRTF") + escapeHtml(objectString)+"' style='"+DIV_STYLE+"' id=\""+DIV_ID_WORD+"\" ></div>");
		String DIV_ID_HTML = "HTMLEditor_"+idSuffix;
		
		strBuilder.insert(strBuilder.length(),"<div title='"+EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleHTML")+  escapeHtml(objectString)+"' style='"+DIV_STYLE+"' id=\""+DIV_ID_HTML+"\"></div>");
		// The content cell carries the cke_contents and cke_reset classes and starts empty here.
		strBuilder.insert(strBuilder.length(),"<div id='contentCell_"+idSuffix+"' class='cke_contents cke_reset'></div>");
		
		return strBuilder.toString();
	}
	
	/**
	 * This method returns the converted data decorated with the divs of the object.
	 * @param context
	 * @param objectId
	 * @param convertedData
	 * @param convertorVersion
	 * @return the HTML of the decorating divs holding the converted data
	 */
	public static String  putRichTextEditorDivForRTF(Context context, String objectId, String convertedData, String convertorVersion) {
        String modified = "";
        String type="";
        String objectString = "";
        // convertedData must be non-null; toString on a String returns the same text.
        convertedData = convertedData.toString();
        DomainObject dObj = null;
        try {
            dObj = DomainObject.newInstance(context, objectId);
                  
            type = dObj.getInfo(context, DomainConstants.SELECT_TYPE);
            objectString = " : "+dObj.getInfo(context, DomainConstants.SELECT_NAME) +" | "+type;
            modified = ""+eMatrixDateFormat.getJavaDate(dObj.getInfo(context, DomainConstants.SELECT_MODIFIED)).getTime();
            
        } catch (FrameworkException e) {
            // object information stays empty when it cannot be read
        }
        String DIV_STYLE = "display:none;";
        String idSuffix = escapeHtml(objectId.replace(".", ""));
        String DIV_ID_INFO = "objectInfo_"+idSuffix;
        String DIV_ID_NAME = "objectID";
        String DIV_ID_LUD = "lud";
        String DIV_ID_TYPE = "objectType";
        String DIV_ID_VERSION = "convertorVersion";
        StringBuilder strBuilder = new StringBuilder();
        // This is the same info div as in putRichTextEditorDiv, except that the version div
        // carries convertorVersion as given, without escaping.
        strBuilder.append("<div style=\""+DIV_STYLE+"\" id=\""+DIV_ID_INFO+"\"><div id='"+DIV_ID_NAME+"'>"+escapeHtml(objectId)+
                "</div><div id='"+DIV_ID_TYPE+"'>"+escapeHtml(type)+"</div><div id='"+DIV_ID_LUD+"'>"+modified+"</div><div id='"+DIV_ID_VERSION+"'>"+convertorVersion+"</div></div>");
        
        String DIV_ID_WORD = "WORDEditor_"+idSuffix;
        strBuilder.append("<div title='"+EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleRTF")+ escapeHtml(objectString)+"' style='"+DIV_STYLE+"' id=\"" + DIV_ID_WORD+"\" ></div>");
        String DIV_ID_HTML = "HTMLEditor_"+idSuffix;
        // The converted data is inserted as markup without escaping, into both the HTML editor div
        // and the content cell, so the two start with identical content.
        strBuilder.append("<div title='"+EnoviaResourceBundle.getProperty(context, "emxRequirementsStringResource", context.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleHTML")+  escapeHtml(objectString)+"' style='"+DIV_STYLE+"' id=\"" + DIV_ID_HTML+"\">" + convertedData + "</div>");
        strBuilder.append("<div id='contentCell_" + idSuffix+"' class='cke_contents cke_reset'>" + convertedData + "</div>");
        return strBuilder.toString();
    }

	/**
	 * Replaces the five HTML-special characters with entities so values fit inside element text
	 * and quoted attributes, e.g. a<b's gives a&lt;b&#39;s. A null value becomes the text null
	 * through String.valueOf.
	 */
	private static String escapeHtml(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
