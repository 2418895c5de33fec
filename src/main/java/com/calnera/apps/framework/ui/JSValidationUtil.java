/*
 * Writes client-side validation script into a JSP response: a script tag that loads
 * emxJSValidationUtil.js, then an inline script declaring the bad-character strings for input
 * checks. Each string is first declared empty and then reassigned to the trimmed framework
 * property value when that property is non-null. The script then splits three of the strings on
 * single spaces into arrays, defines legacy alias variables, and ends with the user's decimal
 * symbol and digit-separator setting. The shorter overload passes a null session, which the longer
 * method never reads.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import matrix.db.Context;

/**
 * JSValidationUtil writes the javascript variables used to validate
 * input against the configured bad characters.
 */
public final class JSValidationUtil
{
	/**
	 * Private Constructor
	 */
 private JSValidationUtil() {}
	
	/**
	 * write JS validation.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 *
	 * @throws Exception if the operation fails
	 * @see #writeJSValidation(Context context, HttpSession session, JspWriter out)
	 */
	public static void writeJSValidation(Context context, JspWriter out) throws Exception
	{
        // Passing null is harmless here because the three-argument method writes its output from
        // the context and properties alone.
        writeJSValidation(context, null, out);
	}

	/**
	 * write JS validation
	 * @param context the eMatrix <code>Context</code> object
	 * @param session HttpSession
	 * @throws Exception if the operation fails
	 * @see FrameworkProperties
	 */
	public static void writeJSValidation(Context context, HttpSession session, JspWriter out) throws Exception
	{
		out.write("\r\n" +
			 "<script language=\"javascript\" src=\"../common/scripts/emxJSValidationUtil.js\"></script>");
		//fetch all the bad characters from the properties file
		out.write("\r\n<script language=\"Javascript\">\n");
		// Declaring every variable as an empty string first means later assignments, split checks
		// and aliases always see a defined value, even when a property is missing and its
		// assignment is skipped.
		out.write("var STR_BAD_CHARS = \"\";\r\n"); 
		out.write("var STR_NAME_BAD_CHARS = \"\";\r\n"); 
		out.write("var STR_FILE_NAME_BAD_CHARS = \"\";\r\n");
		out.write("var STR_DELIMITER_BAD_CHARS = \"\";\r\n");	
		out.write("var STR_FILE_NAME_BAD_CHARS_CHECKIN_DESC = \"\";\r\n");
		String badChars = FrameworkProperties.getProperty(context, "emxFramework.Javascript.BadChars");
		String nameBadChars = FrameworkProperties.getProperty(context, "emxFramework.Javascript.NameBadChars");
		String fileNameBadChars = FrameworkProperties.getProperty(context, "emxFramework.Javascript.FileNameBadChars");
		String delimiterBadChars = FrameworkProperties.getProperty(context, "emxFramework.Javascript.DelimiterBadChars");
		String fileNameBadCharRest = FrameworkProperties.getProperty(context, "emxFramework.Javascript.BadCharsForCheckinDesc");
		// Any non-null value is written, including an empty one; trim drops outer whitespace but
		// keeps inner spaces, which the script later treats as separators, so " < > " becomes "<
		// >" and then splits into ["<", ">"].
		if(badChars != null || "".equals(badChars)) {
			badChars = badChars.trim();
			out.write("STR_BAD_CHARS = \"");
        	out.print(badChars);
        	out.write("\";\r\n");
		}
		if(nameBadChars != null || "".equals(nameBadChars)) {
			nameBadChars = nameBadChars.trim();	
			out.write("STR_NAME_BAD_CHARS = \"");
        	out.print(nameBadChars);
        	out.write("\";\r\n");
    	}
		if(fileNameBadChars != null || "".equals(fileNameBadChars)) {
			fileNameBadChars = fileNameBadChars.trim();
			out.write("STR_FILE_NAME_BAD_CHARS = \"");
        	out.print(fileNameBadChars);
        	out.write("\";\r\n");
		}
		if(delimiterBadChars != null || "".equals(delimiterBadChars)) {
			delimiterBadChars = delimiterBadChars.trim();
        	out.write("STR_DELIMITER_BAD_CHARS = \"");
        	out.print(delimiterBadChars);
        	out.write("\";\r\n");
	    }
		if(fileNameBadCharRest != null || "".equals(fileNameBadCharRest)) {
			fileNameBadCharRest = fileNameBadCharRest.trim();
			out.write("STR_FILE_NAME_BAD_CHARS_CHECKIN_DESC = \"");
        	out.print(fileNameBadCharRest);
	    	out.write("\";\r\n    ");
	    }
// Guarding the split keeps the array variable an empty string when no characters are configured,
// instead of the one-element [""] array that splitting an empty string gives in JavaScript.
out.write(" //code added to check if STR_BAD_CHARS is not empty then only split\r\n");
out.write(" var ARR_BAD_CHARS = \"\";");
out.write(" if (STR_BAD_CHARS != \"\") ");
out.write(" {    ");
out.write(" 	ARR_BAD_CHARS = STR_BAD_CHARS.split(\" \");   ");
out.write(" }");
out.write(" //code added to check if STR_NAME_BAD_CHARS is not empty then only split\r\n");
out.write(" var ARR_NAME_BAD_CHARS = \"\";");
out.write(" if (STR_NAME_BAD_CHARS != \"\") ");
out.write(" {    ");
out.write(" 	ARR_NAME_BAD_CHARS = STR_NAME_BAD_CHARS.split(\" \");   ");
out.write(" }");
// The file-name and delimiter strings get no array form here; only the general, name and check-in
// description strings are split.
out.write(" ");
out.write(" var ARR_FILE_NAME_BAD_CHARS_CHECKIN_DESC = \"\";");
out.write(" 	if (STR_FILE_NAME_BAD_CHARS_CHECKIN_DESC != \"\")");
out.write(" {");
out.write(" 	  ARR_FILE_NAME_BAD_CHARS_CHECKIN_DESC= STR_FILE_NAME_BAD_CHARS_CHECKIN_DESC.split(\" \");");
out.write(" }");
out.write(" ");
out.write("// The following variables are retained here to support some of the legacy pages referring to them\r\n");
out.write("// These variable to be removed\r\n");
out.write("// Start of obsolete variables\r\n");
// The legacy aliases mix forms: nameBadChars holds the split array, while the other three hold the
// raw general string.
out.write("var badChars = STR_BAD_CHARS;");
out.write("var nameBadChars = ARR_NAME_BAD_CHARS;");
out.write("var restrictedBadChars = STR_BAD_CHARS;");
out.write("var commonIllegalCharacters = STR_BAD_CHARS;    ");
out.write("// End of obsolete variables");
		// Both values are printed inside quotes, so the page script reads them as strings rather
		// than as a character or boolean.
		out.write("\r\n    var preferredDecimalSymbol = \"");
          out.print(new Character(PersonUtil.getDecimalSymbol(context)));
          out.write("\";\r\n    var hasDigitSeparator = \"");
	      out.print(FrameworkUtil.hasDigitSeparator(context));
	      out.write("\";\r\n\r\n</script>\r\n\r\n");
	}
}
