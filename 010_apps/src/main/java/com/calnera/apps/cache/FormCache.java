/*
 * Builds a cached description of a web form for the name given as the first key, by running MQL
 * 'print form' and parsing its line-based output into nested maps. populateCache first asks
 * whether the form is a web form, then hands the printed text to parseForm. parseForm walks the
 * text line by line and collects the form description, its properties and an ordered list of field
 * maps. Fields are built one at a time: settings and roles collect in shared working collections
 * until the next field# line, or the end of input, flushes them into the current field.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.framework.ui.InfraUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.List;
import matrix.util.StringList;

/**
 * <code>FormCache</code> handles caching of web forms, parsed from the
 * output of the MQL 'print form' command.
 */
public class FormCache implements EntityDescriptor<Map<String, Object>> {

	/**
	 * Most of these strings serve twice: as prefixes matched against each trimmed output line, and
	 * as keys in the resulting form or field maps; BUSINESSOBJECT and RELATIONSHIP lines are
	 * stored under the expression_ keys instead of their own.
	 */
	private static final String ALT = "alt";
	private static final String BUSINESSOBJECT = "businessobject";
	private static final String DESCRIPTION = "description";
	private static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";
	private static final String EXPRESSION_RELATIONSHIP = "expression_relationship";
	private static final String FIELDS = "fields";
	private static final String HREF = "href";
	private static final String LABEL = "label";
	private static final String NAME = "name";
	private static final String ORDER = "order";
	private static final String PROGRAM = "program";
	private static final String PROPERTY = "property";
	private static final String PROPERTIES = "properties";
	private static final String RANGE = "range";
	private static final String RELATIONSHIP = "relationship";
	private static final String ROLES = "roles";
	private static final String SCALE = "scale";
	private static final String SETTING = "setting";
	private static final String SETTINGS = "settings";
	private static final String USER = "user";
	private static final String TIMESTAMP = "timestamp";

	/**
	 * Keys added to a field map when its select expression names an existing attribute; their
	 * values come from UOMUtil.
	 */
	private static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";
	private static final String DB_UNIT = "DB Unit";
	private static final String UOM_UNIT_LIST = "DB UnitList";

	private static final String SETTING_URL = "Url";
	/**
	 * Declared as Object, but String.equals still compares it by content with the setting name in
	 * parseForm.
	 */
	private static final Object SETTING_EDITABLE = "Editable";

	/**
	 * Implementation of populateCache for FormCache which retrieves and caches form text for a form name.
	 */
	@Override
	public void populateCache(Context context, Cache<Map<String, Object>> cache, String... keys) throws FrameworkException {
		// Only the first key names the form; the whole key array goes to cache.put, so the entry
		// is stored under the same composite key that CacheManager.getValue looks up.
		String key = keys[0];
		Map<String, Object> form =  new HashMap<String, Object>();

		// The dumped 'web' selectable gates parsing: only output starting with TRUE leads to a
		// full print, and any other answer leaves the form map empty.
		String allowWebInDatabase = MqlUtil.mqlCommand(context, "print form $1 select $2 dump", new String[]{key, "web"});
		if(allowWebInDatabase != null && allowWebInDatabase.startsWith("TRUE")){
			String formString = MqlUtil.mqlCommand(context, "print form $1 nothistory", new String[]{key});
			if(formString != null && formString.length() > 0){
				form = parseForm(context, formString);
				// Set on the top-level map after parsing, next to description, properties and
				// fields; the timestamp records when this entry was loaded.
				form.put(NAME, key);
				form.put(TIMESTAMP, new Date());
			}
		}
		// An empty map is still cached for a non-web or empty form, so a later getValue finds a
		// non-null value and does not query again unless forced.
		cache.put(form, keys);
	}

	@Override
	public boolean isFullCache() {
		// Returning false makes CacheManager fill this cache lazily, one form per missing key,
		// instead of in bulk when a tenant's caches are created.
		return false;
	}

	/**
	 * parseForm takes an MQL 'print form' command result and returns a Map holding
	 * the form description, its properties and the list of its fields; each field
	 * is a Map of its attributes, settings and roles.
	 */

	private Map<String, Object> parseForm(Context context, String mqlFormStr) {
		Map<String, Object> mqlDataMap = new HashMap<String, Object>();
		Map<String, String> formMap = new HashMap<String, String>();
		// fieldMap stays null until the first field# line; settingMap and roleList collect values
		// for the current field and are flushed into it when the next field starts or the input
		// ends.
		Map<String, Object> fieldMap = null;
		MapList fieldList = new MapList();
		StringList roleList = new StringList();
		Map<String, Object> settingMap = new HashMap<String, Object>();
		String selectExpresionString = "";
		String selectExpresionOriginalString = "";
		// Counter for fields that have no name: the first becomes unnamed1, the next unnamed2.
		int unnamedIndex = 1;

		// parse out the resulting mqlString
		try {
			BufferedReader reader = new BufferedReader(new StringReader(mqlFormStr));
			String line = "";
			String param = "";
			String value = "";
			int spacePos = -1;
			while((line = reader.readLine()) != null){
				// Each line splits at its first space into a keyword and a trimmed value; 'label
				// Part Name' gives the value 'Part Name', and a bare keyword gives an empty value.
				param = line.trim();
				spacePos = param.indexOf(' ');
				value = "";
				if(spacePos != -1 && param.length() > spacePos + 1){
					value = param.substring(spacePos + 1).trim();
				}

				// Each line goes only to the first branch whose prefix matches, so the order of
				// these startsWith tests decides where a line lands.
				if(param.startsWith(DESCRIPTION)){
					mqlDataMap.put(DESCRIPTION, value);
				} else if(param.startsWith(PROPERTY)){
					StringList pairList = UITypeUtil.parseNameAndValue(value);
					if(pairList.size() == 2){
						formMap.put((String) pairList.elementAt(0),
								(String) pairList.elementAt(1));
					}
				} else if(param.startsWith("field#")){
					// Both select strings are reset so that an expression from the previous field
					// cannot carry over into this one.
					selectExpresionOriginalString = selectExpresionString = "";
					// set the map and list for this field
					if(fieldMap != null){
						// This completes the previous field: its settings and roles are attached
						// and fresh collections are started, since the old ones now belong to that
						// field.
						if(settingMap.size() > 0){
							fieldMap.put(SETTINGS, settingMap);
							settingMap = new HashMap<String, Object>();
						}
						if(roleList.size() > 0){
							fieldMap.put(ROLES, roleList);
							roleList = new StringList();
						}
						String name = (String) fieldMap.get(NAME);
						if(name == null || name.length() == 0){
							fieldMap.put(NAME, "unnamed" + unnamedIndex);
							unnamedIndex++;
						}
						fieldList.add(fieldMap);
					}
					// set up the new map for the next field
					fieldMap = new HashMap<String, Object>();
					// For 'field#2 select attribute[Weight]', selectIndex is 8 and selectValue
					// becomes 'attribute[Weight]'.
					int selectIndex = param.indexOf("select ");
					// is there a select expression
					if (selectIndex > 0) {
						String selectValue = param.substring(selectIndex + "select ".length());
						String selectAlternative = null;
						// this try / catch block is to eat the exception thrown by missing property
						try {
							// A framework property keyed by the expression may supply an alternate
							// select; a missing property throws, and that exception is swallowed,
							// leaving no alternate.
							selectAlternative = EnoviaResourceBundle.getProperty(context, "emxFramework.Expression.AlternateValue." + selectValue);
						} catch(Exception e){}
						// do we have an alternative value
						if(selectAlternative != null && selectAlternative.length() > 0) {
							// keep the original select expression and use the alternative value as the select value
							selectExpresionOriginalString = InfraUtil.substituteValues(context, selectValue);
							// With an alternate, the substituted original select is kept for
							// editable fields, while the alternate becomes this field's select
							// expression.
							selectValue = selectAlternative;
						}
						// substitution failures are ignored
						try {
							selectValue = InfraUtil.substituteValues(context, selectValue);
						} catch(Exception e){}
						selectExpresionString = selectValue;
					}
				} else if(param.startsWith("expressiontype")){
					// A businessobject expression type stores the select only when both the type
					// and the select are non-empty and not the text null; a relationship type is
					// stored even with an empty select.
					if(value != null && !"null".equals(value) && !"".equals(value)
							&& selectExpresionString != null && !"null".equals(selectExpresionString) && !"".equals(selectExpresionString)
							&& value.equalsIgnoreCase("businessobject")){
						fieldMap.put(EXPRESSION_BUSINESSOBJECT, selectExpresionString);
					} else if(value != null && selectExpresionString != null && value.equalsIgnoreCase("relationship")){
						fieldMap.put(EXPRESSION_RELATIONSHIP, selectExpresionString);
					}
					// add unit of measure details when the select expression is an existing attribute
					String uomValue = "";
					if(value != null && selectExpresionString != null){
						// UOMUtil extracts an attribute name from the select; an empty name or an
						// unknown attribute adds no unit details.
						uomValue = UOMUtil.getAttrNameFromSelect(selectExpresionString);
						if(!("".equals(uomValue))){
							boolean attrExists = UITypeUtil.isAttrExists(context, uomValue);
							if(attrExists){
								fieldMap.put(UOM_ASSOCIATEDWITHUOM, "" + UOMUtil.isAssociatedWithDimension(context, uomValue));
								fieldMap.put(DB_UNIT, UOMUtil.getSystemunit(context, null, uomValue, null));
								fieldMap.put(UOM_UNIT_LIST, UOMUtil.getDimensionUnits(context, uomValue));
							}
						}
					}
				} else if(param.startsWith("label")){
					fieldMap.put(LABEL, value);
				} else if(param.startsWith(NAME)){
					fieldMap.put(NAME, value);
				} else if(param.startsWith(HREF)){
					fieldMap.put(HREF, value);
				} else if(param.startsWith(ALT)){
					fieldMap.put(ALT, value);
				} else if(param.startsWith(ORDER)){
					fieldMap.put(ORDER, value);
				} else if(param.startsWith(RANGE)){
					fieldMap.put(RANGE, value);
				} else if(param.startsWith(PROGRAM)){
					fieldMap.put(PROGRAM, value);
				} else if(param.startsWith(SCALE)){
					fieldMap.put(SCALE, value);
				} else if(param.startsWith(BUSINESSOBJECT)){
					// These lines set the same expression keys that the expressiontype branch
					// uses, so whichever line comes later wins.
					fieldMap.put(EXPRESSION_BUSINESSOBJECT, value);
				} else if(param.startsWith(RELATIONSHIP)){
					fieldMap.put(EXPRESSION_RELATIONSHIP, value);
				} else if(param.startsWith(USER)){
					if(value.length() > 0){
						// Each user line adds the user's children from PersonUtil and then the
						// user itself to the field's roles; an empty value adds nothing.
						StringList userList = PersonUtil.getChildrenUser(context, value);
						if(userList != null && userList.size() > 0){
							roleList.addAll((List) userList);
						}
						roleList.addElement(value);
					}
				} else if(param.startsWith(SETTING)){
					StringList pairList = UITypeUtil.parseNameAndValue(value);
					if(pairList.size() == 2) {
						String settingName = (String) pairList.elementAt(0);
						String settingValue = (String) pairList.elementAt(1);
						// only do this if we are not working with callback URL, some of which have contain params needing substitute
						if(!SETTING_URL.equals(settingName.trim())){
							try {
								settingValue = InfraUtil.substituteValues(context, settingValue);
							}catch(Exception e){}
						}
						// an editable field uses the original select expression
						if(settingName.equals(SETTING_EDITABLE) && "true".equalsIgnoreCase(settingValue)) {
							if(selectExpresionOriginalString != null &&
									selectExpresionOriginalString.length() > 0) {
								fieldMap.put(EXPRESSION_BUSINESSOBJECT, selectExpresionOriginalString);
							}
						}
						settingMap.put(settingName, settingValue);
					}
				}
			}
		} catch (Exception e) {
			// Any parse error ends the loop, but everything collected so far is still flushed and
			// returned below.
			e.printStackTrace();
		}
		// The last field has no following field# line, so it is completed here in the same way.
		if(fieldMap != null){
			if(settingMap.size() > 0){
				fieldMap.put(SETTINGS, settingMap);
			}
			if(roleList.size() > 0){
				fieldMap.put(ROLES, roleList);
			}
			String name = (String) fieldMap.get(NAME);
			if(name == null || name.length() == 0){
				fieldMap.put(NAME, "unnamed" + unnamedIndex);
				unnamedIndex++;
			}
			fieldList.add(fieldMap);
		}
		// The properties and fields keys are present only when non-empty, so readers must handle
		// their absence.
		if(formMap.size() > 0){
			mqlDataMap.put(PROPERTIES, formMap);
		}
		if(fieldList.size() > 0){			
			mqlDataMap.put(FIELDS, fieldList);
		}
		return mqlDataMap;
	}
}
