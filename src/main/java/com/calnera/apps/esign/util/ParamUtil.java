package com.calnera.apps.esign.util;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonValue;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Static helpers used by the e-signature code. They read and update JSON text, test strings for
 * null or empty values, build localized messages, and resolve an attribute's symbolic name by
 * alias lookup with a schema fallback.
 */
public final class ParamUtil {

    public static final String getJsonStringValueForKey(JsonObject jsonObject, String key) {
	if (jsonObject == null)
	    return "";
	// Missing keys, a null object and JSON null all give "". Strings are trimmed, and other value
	// types are rendered as JSON text, so the number 5 gives "5" and true gives "true".
	if (jsonObject.containsKey(key) && !(JsonValue.ValueType.NULL.equals(jsonObject.get(key).getValueType()))) {
	    return JsonValue.ValueType.STRING.equals(jsonObject.get(key).getValueType()) ? jsonObject.getString(key).trim()
		    : jsonObject.get(key).toString().trim();
	}
	return "";
    }

    public static final boolean isNullOrEmpty(String strValue) {
	// The null test comes first so trim is never called on null; " NULL " also counts as empty.
	return (null == strValue) || strValue.trim().length() == 0 || "null".equalsIgnoreCase(strValue.trim());
    }

    public static final boolean isNotNullAndNotEmpty(String strValue) {
	return !isNullOrEmpty(strValue);
    }

    public static String createNlsMsg(Context context, String key, String index, String suiteKey, String placeHolderKey)
	    throws Exception {
	String nlsStatus = "";
	String nlsString = EnoviaResourceBundle.getProperty(context, suiteKey, placeHolderKey,
		context.getSession().getLanguage());
	// The prefix is added only when both key and index are non-empty, so key "Err" and index "2"
	// give "Err::2-" followed by the localized text.
	if (isNotNullAndNotEmpty(key) && isNotNullAndNotEmpty(index)) {
	    nlsStatus = nlsStatus.concat(key + "::" + index + "-");
	}
	return nlsStatus + nlsString;
    }
    
    public static final JsonObject readJsonObjectFromString(String strInput){
    	// Empty input yields an empty object rather than a parse attempt; other input must be a
    	// JSON object or readObject throws.
    	if(isNullOrEmpty(strInput)){
    		return Json.createObjectBuilder().build();
    	}
    	JsonReader jsonReader = Json.createReader(new StringReader(strInput));
        JsonObject jsonObject = jsonReader.readObject();
        jsonReader.close();
        return jsonObject;
    }

    public static final String updateJsonObject(JsonObject jsonObject, String key, String value) {
	JsonObjectBuilder settingsBuilder = Json.createObjectBuilder();

	if (null != jsonObject) {
	    // Existing entries are copied into a new builder, so the caller's object is left unchanged
	    // and the result is new JSON text.
	    jsonObject.entrySet().forEach(entry -> {
		settingsBuilder.add(entry.getKey(), entry.getValue());
	    });
	}
	// Adding a key that is already present replaces its copied value in the builder.
	settingsBuilder.add(key, value);
	return settingsBuilder.build().toString();
    }
    
    public static final String getSymbolicName(Context context, String attribute_name) throws MatrixException {
		String name = attribute_name;
		// Names already starting with "attribute_" are kept as symbolic names; others are looked
		// up as an admin alias first.
		if (!attribute_name.startsWith("attribute_")) {
			name = FrameworkUtil.getAliasForAdmin(context, "attribute",
					attribute_name, true);
		}
		// Falls back in order: alias, then schema property, then the name as given, so the result
		// is never empty unless the input is.
		if (ParamUtil.isNullOrEmpty(name)) {
			name = getSymbolicNameFromSchema(context, attribute_name);
		}

		if (ParamUtil.isNullOrEmpty(name)) {
			name = attribute_name;
		}
		return name;
	}
	
	public static final String getSymbolicNameFromSchema(Context context, String attribute_name) throws MatrixException {
		String sCommandStatement = "list property to $1 $2 on program $3";
		String mqlResult = MqlUtil.mqlCommand(context, sCommandStatement, new String[]{"attribute", attribute_name, "eServiceSchemaVariableMapping.tcl"});
		if(ParamUtil.isNotNullAndNotEmpty(mqlResult)) {
			// Only the first space-separated token of the property listing is kept as the symbolic
			// name.
			String[] sResult = mqlResult.split(" ");
			mqlResult = sResult[0];
		} else {
			mqlResult = "";
		}
		
		return mqlResult;
	}

}
