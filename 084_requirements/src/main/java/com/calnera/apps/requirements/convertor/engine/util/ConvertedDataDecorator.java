/*
 * Builds the hidden HTML scaffolding that a rich-text editor page uses for one stored object. Each
 * public method looks up the object's type, name and last-modified time, then emits a metadata div
 * plus RTF, HTML and content divs. All of these share one id suffix derived from the object id, so
 * client code can pair them. If the lookup fails, the markup is still produced with empty type,
 * title and timestamp. The two methods differ only in the version label and whether existing
 * content is placed inside the editor divs.
 */
package com.calnera.apps.requirements.convertor.engine.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import matrix.db.Context;

public class ConvertedDataDecorator {

	/**
	 * Replaces the five characters with HTML meaning by entities, for example "a<b" becomes
	 * "a&lt;b". A null argument becomes the text "null" through String.valueOf.
	 */
	private static String escapeHtml(String text) {
		String s = String.valueOf(text);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

	public static String putRichTextEditorDiv(Context ctx, String objectId) {

		StringBuilder sBuilder = new StringBuilder();
		// This method always reports the fixed version label "New", since it is used for objects
		// with no converted content yet.
		String convertorVersion = "New";
		String title = "";
		String type = "";
		String lud = "";
		DomainObject obj = null;

		// Only FrameworkException is swallowed. Any field not reached before the failure keeps its
		// empty default, but the markup is still built.
		try {
			obj = DomainObject.newInstance(ctx, objectId);
			type = obj.getInfo(ctx, DomainConstants.SELECT_TYPE);
			title = " : " + obj.getInfo(ctx, DomainConstants.SELECT_NAME) + " | " + type;

			String ludFromDB = obj.getInfo(ctx, DomainConstants.SELECT_MODIFIED);
			// Stored as milliseconds since the epoch, written as decimal digits, which is why it
			// needs no escaping.
			lud = eMatrixDateFormat.getJavaDate(ludFromDB).getTime() + "";
		} catch (FrameworkException e) {
		} // Do nothing

		// Dots are stripped so the id works as an element id suffix, for example "1.2.3" gives
		// "123". This same suffix must appear on all four divs.
		String strReplacedObjectId = escapeHtml(objectId.replace(".", ""));
		// Only the object-derived values pass through escapeHtml. The dialog titles are the
		// localized resource strings followed by the escaped " : name | type" text.
		sBuilder.insert(0,
				"<div style=\"display:none;\" id=\"objectInfo_" + strReplacedObjectId + "\">" + "<div id='objectID'>" + escapeHtml(objectId) + "</div>"
						+ "<div id='objectType'>" + escapeHtml(type) + "</div>" + "<div id='lud'>" + lud + "</div>" + "<div id='convertorVersion'>"
						+ escapeHtml(convertorVersion) + "</div>" + "</div>" +
						// RTF
						"<div title='" + EnoviaResourceBundle.getProperty(ctx, "emxRequirementsStringResource", ctx.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleRTF") + escapeHtml(title) + "' style='display:none;' id=\"WORDEditor_" + strReplacedObjectId + "\" >"
						+ "</div>" +
						// HTML
						"<div title='" + EnoviaResourceBundle.getProperty(ctx, "emxRequirementsStringResource", ctx.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleHTML") + escapeHtml(title) + "' style='display:none;' id=\"HTMLEditor_" + strReplacedObjectId + "\">" + "</div>" +
						// RTE
						"<div id='contentCell_" + strReplacedObjectId + "' class='cke_contents cke_reset'>" + "</div>");

		return sBuilder.toString();
	}

	/**
	 * Same layout as putRichTextEditorDiv, but the caller supplies the version label and the
	 * content to show.
	 */
	public static String putRichTextEditorDivForRTF(Context ctx, String objectId, String value, String convertorVersion) {
		StringBuilder sBuilder = new StringBuilder();
		// A null value throws NullPointerException here, before any lookup.
		String valueStr = value.toString();
		String title = "";
		String type = "";
		String lud = "";
		DomainObject obj = null;

		try {
			obj = DomainObject.newInstance(ctx, objectId);
			type = obj.getInfo(ctx, DomainConstants.SELECT_TYPE);
			title = " : " + obj.getInfo(ctx, DomainConstants.SELECT_NAME) + " | " + type;

			String ludFromDB = obj.getInfo(ctx, DomainConstants.SELECT_MODIFIED);
			lud = eMatrixDateFormat.getJavaDate(ludFromDB).getTime() + "";
		} catch (FrameworkException e) {
		} // Do nothing

		String strReplacedObjectId = escapeHtml(objectId.replace(".", ""));
		sBuilder.insert(0,
				"<div style=\"display:none;\" id=\"objectInfo_" + strReplacedObjectId + "\">" + "<div id='objectID'>" + escapeHtml(objectId) + "</div>"
						+ "<div id='objectType'>" + escapeHtml(type) + "</div>" + "<div id='lud'>" + lud + "</div>" + "<div id='convertorVersion'>"
						+ escapeHtml(convertorVersion) + "</div>" + "</div>" +
						// RTF
						"<div title='" + EnoviaResourceBundle.getProperty(ctx, "emxRequirementsStringResource", ctx.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleRTF") + escapeHtml(title) + "' style='display:none;' id=\"WORDEditor_" + strReplacedObjectId + "\" >"
						+ "</div>" +
						// HTML
						"<div title='" + EnoviaResourceBundle.getProperty(ctx, "emxRequirementsStringResource", ctx.getLocale(), "emxRequirements.RichTextEditor.Dialog.TitleHTML") + escapeHtml(title) + "' style='display:none;' id=\"HTMLEditor_" + strReplacedObjectId + "\">" + valueStr + "</div>" +
						// RTE
						"<div id='contentCell_" + strReplacedObjectId + "' class='cke_contents cke_reset'>" + valueStr + "</div>");

		return sBuilder.toString();
	}
}
