/*
 * Turns an exception raised during a library operation into an error message and wraps it in a
 * failure JSON object. getErrorMessage picks a handler by operation name. Most handlers match
 * known substrings of the exception text and replace them with a localized string from the
 * emxLibraryCentralStringResource bundle; otherwise they pass the text through. AddContent
 * handling also unpacks messages that arrive as an HTML-like table through
 * parseDSCErrorMessageTable.
 */
package com.calnera.apps.library.resource.util;

import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LibraryAuthServices_errorMapping {

	private static final Logger _log = Logger.getLogger("com.calnera.apps.library.resource.util.LibraryServices_errorMapping");
	private static String emxLibraryCentralStringResource = "emxLibraryCentralStringResource";

	private static final String op_AddContent = "AddContent";
	private static final String op_RemoveContent = "RemoveContent";
	private static final String op_DoNoExist = "DoNotExist";
	private static final String op_DeleteLibrary = "DeleteLibrary";
	private static final String op_DeleteClass = "DeleteClass";
	private static final String op_MoveClass = "MoveClass";
	private static final String op_CreateObject = "CreateObj";
	private static String op_NotSupportedForThisType = "NotSupportedForThisType";

	/**
	 * These are substrings searched for in the exception text, so matching depends on this exact
	 * wording.
	 */
	private static final String RELATIONSHIP_ALREADY_EXISTS = "A relationship of this type already exists between these objects and the type does not permit the creation of a new one";
	private static final String NO_FROM_CONNECT_ACCESS = "No fromconnect access to business object";
	private static final String NO_PRIVILEGE_FOR_OPERATION = "No privilege for operation";
	private static final String NO_FROM_DISCONNECT_ACCESS = "No fromdisconnect access to object";
	private static final String NO_CREATE_ACCESS = "User does not have the access";

	private static String TYPE_CANNOT_BE_ADD = "'to' relationship does not allow type of business object";
	private static String BUSINESS_LOGIC_ERROR = "BL_ERROR";

	/**
	 * Read once when the class loads; when ADL_ODT_IN is set to a non-empty value, the exception
	 * class prefix is stripped before matching.
	 */
	private static final boolean bIsInODT = (System.getenv("ADL_ODT_IN") != null && System.getenv("ADL_ODT_IN").length() > 0);

	public static JsonObject getJsonObject(Context context, String operation, Exception ex, Locale locale) {
		String error = getErrorMessage(context, operation, ex, locale);
		return getJsonObject(context, error);
	}

	/**
	 * Builds {"status":"failure","error":error}; a null error makes the builder throw, and the
	 * empty catch then leaves an object with status only.
	 */
	public static JsonObject getJsonObject(Context context, String error) {
		JsonObjectBuilder val = Json.createObjectBuilder();
		try {
			val.add("status", "failure");
			val.add("error", error);
		} catch (Exception e) {

		}
		return val.build();
	}

	public static String getErrorMessage(Context context, String operation, Exception ex, Locale locale) {
		String error = null;
		// toString puts the exception class name in front of the message, as in
		// "java.lang.Exception: No fromconnect access to business object", and the substring
		// checks below match with or without that prefix.
		String dsexceptionmessage = ex.toString();

		if( bIsInODT ) {
			dsexceptionmessage = dsexceptionmessage.replace("java.lang.Exception: ", "");
		}

		if (operation.equals(op_AddContent)) {
			error = getErrorMessage_AddContent(context, dsexceptionmessage, locale);
		} else if (operation.equals(op_RemoveContent)) {
			error = getErrorMessage_RemoveContent(context, dsexceptionmessage);
		} else if (operation.equals(op_DeleteLibrary)) {
			// The delete and move handlers ignore the exception text and return a fixed localized
			// string.
			error = getErrorMessage_DeleteLibrary(context, locale);
		} else if (operation.equals(op_DeleteClass)) {
			error = getErrorMessage_DeleteClass(context, locale);
		} else if (operation.equals(op_MoveClass)) {
			error = getErrorMessage_MoveClass(context);
		} else if (operation.equals(op_CreateObject)) {
			error = getErrorMessage_Create(context, dsexceptionmessage);
		} else {
			error = dsexceptionmessage;
		}
		return error;
	}

	private static String getErrorMessage_AddContent(Context context, String dsexceptionmessage, Locale locale) {
		String errormessage = null;
		// The first matching substring wins, so the order of these checks decides which message is
		// shown when the text contains several.
		if (dsexceptionmessage.contains(RELATIONSHIP_ALREADY_EXISTS)) {
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale,
					"AddContent.ObjectAlreadyConnected");
		} else if (dsexceptionmessage.contains(NO_FROM_CONNECT_ACCESS)) {
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale,
					"AddContent.NoAccessPrivilegeOnParentLibrary");
		} else if (dsexceptionmessage.contains(NO_PRIVILEGE_FOR_OPERATION)) {
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale,
					"AddContent.NoAccessPrivilegeOnObjectToAdd");
		} else if (dsexceptionmessage.contains(op_DoNoExist)) {
			// Here the operation-name constant is searched for as text inside the exception
			// message.
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale, "AddContent.ObjectDoNoExists");
		} else if (dsexceptionmessage.contains(TYPE_CANNOT_BE_ADD)) {
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale, "AddContent.TypeCannotBeAdd");
		} else if (dsexceptionmessage.contains(op_NotSupportedForThisType)) {
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale, "General.ObjectNotLibrary");
		} else if (dsexceptionmessage.startsWith("<table")) {
			errormessage = parseDSCErrorMessageTable(dsexceptionmessage);
		} else if (dsexceptionmessage.contains(BUSINESS_LOGIC_ERROR)) {
			// Business-logic errors are shown as raised, minus every exception class prefix.
			errormessage = dsexceptionmessage.replaceAll("java.lang.Exception: ", "");
		} else {
			int pos = dsexceptionmessage.indexOf("BL_ERROR%");
			if( pos != -1 ) {
				errormessage = dsexceptionmessage.substring(pos + 9);
			} else { // Returns default error message
				// Falls back to the bundle's generic message with its system error and exception
				// prefixes stripped, and unpacks that message too if it is a table.
				errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale, "AddContent.GenericErrorMessage").replaceAll("System Error: #5000001: ", "").replaceAll("java.lang.Exception: ", "");
				if( errormessage.startsWith("<table") ) {
					errormessage = parseDSCErrorMessageTable(errormessage);
				}
			}
		}
		return errormessage;
	}

	private static String getErrorMessage_RemoveContent(Context context, String dsexceptionmessage) {
		String errormessage = null;
		if (dsexceptionmessage.contains(NO_FROM_DISCONNECT_ACCESS)) {
			// Uses the context's locale rather than one passed in by the caller, as do the move
			// and create handlers.
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, context.getLocale(),
					"RemoveContent.NoAccessPrivilegeOnParentLibrary");
		} else if (dsexceptionmessage.contains(BUSINESS_LOGIC_ERROR)) {
			errormessage = dsexceptionmessage.replaceAll("java.lang.Exception: ", "");
		} else {
			errormessage = dsexceptionmessage;
		}
		return errormessage;
	}

	private static String getErrorMessage_DeleteLibrary(Context context, Locale locale) {
		String errormessage = null;
		errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale,
				"DeleteLibrary.GeenericErrorOnDeleteLibrary");
		return errormessage;
	}

	private static String getErrorMessage_DeleteClass(Context context, Locale locale) {
		String errormessage = null;
		errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, locale,
				"DeleteClass.GeenericErrorOnDeleteClass");
		return errormessage;
	}

	private static String getErrorMessage_MoveClass(Context context) {
		String errormessage = null;
		errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, context.getLocale(),
				"emxDocumentCentral.Message.ObjectsNotMoved");
		return errormessage;
	}

	private static String getErrorMessage_Create(Context context, String dsexceptionmessage) {
		String errormessage = null;
		// Only the no-create-access wording is translated; other creation errors pass through as
		// raised.
		if (dsexceptionmessage.contains(NO_CREATE_ACCESS)) {
			errormessage = EnoviaResourceBundle.getProperty(context, emxLibraryCentralStringResource, context.getLocale(),
					"emxLibraryCentral.Create.CannotCreate");
		} else {
			errormessage = dsexceptionmessage;
		}
		return errormessage;
	}

	/**
	 * Parses the text as XML and concatenates, with no separator, the text of the last td in each
	 * tr after the first. For example, rows (Code, Message), (1, Bad type), (2, Locked) give "Bad
	 * typeLocked". If parsing fails or nothing is gathered, the input is returned unchanged, and a
	 * parse failure is also logged as severe.
	 */
	private static String parseDSCErrorMessageTable(String table) {
		StringBuffer sb = new StringBuffer();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no DOCTYPE, so no external entities can be resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The parser needs well-formed XML, so markup with unclosed tags ends in the fallback;
			// getBytes uses the platform default charset.
			Document doc = db.parse(new ByteArrayInputStream(table.getBytes()));
			NodeList nodes = doc.getElementsByTagName("tr");
			for (int i = 0; i < nodes.getLength(); i++) {
				if (i > 0) {
					Node node = nodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;
						NodeList childelement = element.getElementsByTagName("td");
						if (childelement.getLength() > 0) {
							// Only the last cell of each row is read, and earlier cells are
							// ignored.
							Node text = childelement.item(childelement.getLength() - 1);
							if (text.getNodeType() == Node.ELEMENT_NODE) {
								sb.append(text.getTextContent());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			_log.log(Level.SEVERE, "Error during parseDSCErrorMessageTable", e);
		}
		return sb.length() > 0 ? sb.toString() : table;
	}
}
