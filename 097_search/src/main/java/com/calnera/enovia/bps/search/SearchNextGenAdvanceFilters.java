/*
 * Builds the JSON arrays that describe the advanced-filter fields of a next-generation search,
 * using the request's form and its comma-separated inclusion list. The constructor runs its steps
 * in a fixed order. First the inclusion list becomes field maps and their index keys. Then the
 * form's accessible fields, plus any inclusion names the form lacks, are gathered into
 * advFilterFields. setAdvFilterAttrs then drops every field without a sixw or sixwg index key. The
 * label and type passes skip those same unindexed fields, so their entries come out in the same
 * order as the key array.
 */
package com.calnera.enovia.bps.search;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.search.index.Config;

import java.util.HashMap;
import java.util.Vector;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SearchNextGenAdvanceFilters {
	private JsonArrayBuilder advFilterAttrs = Json.createArrayBuilder();
	private JsonArrayBuilder advFormListFilterAttrs = Json.createArrayBuilder();
	private JsonArrayBuilder advFilterAttrDispVals = Json.createArrayBuilder();
	private JsonArrayBuilder advFilterAttrTypes = Json.createArrayBuilder();
	/**
	 * Accessible form fields plus the inclusion fields the form lacks. After setAdvFilterAttrs it
	 * holds only indexed fields, and the label and type passes iterate it.
	 */
	private MapList advFilterFields = new MapList();
	/**
	 * Field maps built only from the formInclusionList value, used solely to fill
	 * advFormListFilterAttrs.
	 */
	private MapList advFormInclusionFieldsList = new MapList();
	protected final static String LANG_RESOURCE_FILE = "emxFrameworkStringResource";
	protected final static String FTS_RES_KEY_PREFIX = "emxFramework.FullTextSearch.";

	/**
	 * searchTableData supplies the form name under "form" and the inclusion names under
	 * "formInclusionList". A missing form falls back to the inclusion fields alone, and a missing
	 * inclusion list adds none.
	 */
	public SearchNextGenAdvanceFilters(Context context, HashMap searchTableData) throws MatrixException {
		Config instance = Config.getInstance(context);
		updateAdvFormInclusionFieldsList(context, searchTableData);
		setAdvFormListFilterAttrs(context, instance);
		getAdvFilterFields(context, searchTableData);
		// Must run before the label and type passes, because it trims advFilterFields to the
		// indexed fields those passes expect.
		setAdvFilterAttrs(context, instance);
		setAdvFilterAttrDispVals(context, searchTableData, instance);
		setAdvFilterAttrTypes(context, instance);
	}

	public JsonArray getAdvFilterAttrs() {
		return advFilterAttrs.build();
	}

	public JsonArray getAdvFilterAttrDispVals() {
		return advFilterAttrDispVals.build();
	}

	public JsonArray getAdvFilterAttrTypes() {
		return advFilterAttrTypes.build();
	}

	public JsonArray getAdvFormListFilterAttrs() {
		return advFormListFilterAttrs.build();
	}

	/**
	 * Maps a form field name to the index field name used for lookup.
	 */
	private static String getIndexFieldName(String fieldName) {
		// The comparison ignores case, so NAME and name both map to identifier. A name outside
		// these ten is returned unchanged and looked up as is.
		if (fieldName.equalsIgnoreCase("Name")) {
			fieldName = "identifier";
		} else if (fieldName.equalsIgnoreCase("Title")) {
			fieldName = "label";
		} else if (fieldName.equalsIgnoreCase("Modification Date")) {
			fieldName = "modified";
		} else if (fieldName.equalsIgnoreCase("Description")) {
			fieldName = "description";
		} else if (fieldName.equalsIgnoreCase("Policy")) {
			fieldName = "policy_tag";
		} else if (fieldName.equalsIgnoreCase("Current")) {
			fieldName = "policycurrent";
		} else if (fieldName.equalsIgnoreCase("Originated")) {
			fieldName = "originated";
		} else if (fieldName.equalsIgnoreCase("owner")) {
			fieldName = "owner_fullname";
		} else if (fieldName.equalsIgnoreCase("Revision")) {
			fieldName = "revision_tag";
		} else if (fieldName.equalsIgnoreCase("Originator")) {
			fieldName = "originator";
		}
		return fieldName;
	}

	private void setAdvFilterAttrs(Context context, Config instance) throws MatrixException {
		String tempFldName = null;
		Config.Field tempField;
		MapList tempMapList = new MapList();
		for (int i = 0; i < advFilterFields.size(); i++) {
			HashMap<?, ?> fieldMap = (HashMap<?, ?>) advFilterFields.get(i);
			tempFldName = UIComponent.getName(fieldMap);
			tempFldName = getIndexFieldName(tempFldName);

			// The lookup uses the mapped name, e.g. a form field Title is looked up as label.
			tempField = instance.indexedBOField(tempFldName);
			if (tempField != null) {
				// sixw is preferred and sixwg is used only when sixw is absent. A field with
				// neither is left out of both the key array and tempMapList.
				if (tempField.attributes.get("sixw") != null) {
					advFilterAttrs.add(String.valueOf(tempField.attributes.get("sixw")));
					tempMapList.add(fieldMap);
				} else if (tempField.attributes.get("sixwg") != null) {
					advFilterAttrs.add(String.valueOf(tempField.attributes.get("sixwg")));
					tempMapList.add(fieldMap);
				}
			}
		}
		// keep only the fields that are indexed
		if (advFilterFields.size() != tempMapList.size())
			updateAdvFilterFields(context, tempMapList);
	}

	private void setAdvFormListFilterAttrs(Context context, Config instance) throws MatrixException {
		for (int i = 0; i < advFormInclusionFieldsList.size(); i++) {
			HashMap<?, ?> fieldMap = (HashMap<?, ?>) advFormInclusionFieldsList.get(i);			
			// Looks up the raw inclusion name, without the getIndexFieldName mapping, and takes
			// sixw before sixwg. Names with neither add nothing, so this array can be shorter than
			// the inclusion list.
			Config.Field tempField = instance.indexedBOField(UIComponent.getName(fieldMap));
			if (tempField != null) {
				if (tempField.attributes.get("sixw") != null) {
					advFormListFilterAttrs.add(String.valueOf(tempField.attributes.get("sixw")));
				} else if (tempField.attributes.get("sixwg") != null) {
					advFormListFilterAttrs.add(String.valueOf(tempField.attributes.get("sixwg")));
				}	
			}
		}
	}

	private void setAdvFilterAttrDispVals(Context context, HashMap nextGenTableData, Config instance)
			throws MatrixException {
		String columnLabel = null;
		String columnName = null;
		String columnDispVal = "";
		for (int i = 0; i < advFilterFields.size(); i++) {
			HashMap fieldMap = (HashMap) advFilterFields.get(i);
			columnLabel = UIComponent.getLabel(fieldMap);
			columnName = UIComponent.getName(fieldMap);
			// Reset for each field, so a null label yields an empty string rather than the
			// previous field's text.
			columnDispVal = "";
			String registeredSuite = UIComponent.getSetting(fieldMap, "Registered Suite");
			Config.Field tempField = instance.indexedBOField(getIndexFieldName(columnName));
			// Fields not indexed under their index field name add no label.
			if (tempField != null) {
				// A blank Registered Suite uses the framework resource file. A non-blank one is
				// resolved to its own resource file id.
				if (!"".equals(registeredSuite)) {
					try {
						registeredSuite = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
					} catch (Exception ex) {
						// fall back to the framework string resource file
						registeredSuite = LANG_RESOURCE_FILE;
					}
				} else {
					registeredSuite = LANG_RESOURCE_FILE;
				}

				if (columnLabel != null) {
					// Resolved for the session locale, so the labels follow the user's language.
					columnDispVal = EnoviaResourceBundle.getProperty(context, registeredSuite,
							context.getSession().getLocale(), columnLabel);
				}
				// an unresolved key comes back unchanged; show the field name instead
				if (columnDispVal != null && columnDispVal.startsWith("emxFramework.")) {
					columnDispVal = columnName;
				}
				advFilterAttrDispVals.add(columnDispVal);
			}
		}
	}

	private void setAdvFilterAttrTypes(Context context, Config instance) throws MatrixException {
		Config.Field tempField;
		String tempColName = null;
		String tempType = "";
		for (int i = 0; i < advFilterFields.size(); i++) {
			tempColName = UIComponent.getName((HashMap<?, ?>) advFilterFields.get(i));
			tempField = instance.indexedBOField(getIndexFieldName(tempColName));
			// Unindexed fields are skipped here as in the label pass, so each type stays at the
			// same index as its label.
			if (tempField == null)
				continue;
			// Any code not listed falls to string, so each indexed field gets exactly one type
			// entry. e.g. a field of type 24 is sent as date, and one of type 5 as string.
			switch (tempField.type) {
			case 13:
				tempType = "double";
				break;
			case 4:
			case 3:
			case 14:
			case 24:
				tempType = "date";
				break;
			case 7:
			case 6:
				tempType = "boolean";
				break;
			case 2:
			case 1:
			case 16:
				tempType = "integer";
				break;
			default:
				tempType = "string";
			}
			advFilterAttrTypes.add(tempType);
		}
	}

	private void getAdvFilterFields(Context context, HashMap nextGenTableData) throws FrameworkException {
		advFilterFields.addAll(getFormFields(context, nextGenTableData));
	}

	private void updateAdvFormInclusionFieldsList(Context context, HashMap nextGenTableData) throws FrameworkException {
		advFormInclusionFieldsList.addAll(getFormInclusionFieldsList(context, nextGenTableData));
	}

	private MapList getFormFields(Context context, HashMap nextGenTableData) throws FrameworkException {
		// The user's role assignments decide which of the form's fields the cache returns.
		Vector roles = PersonUtil.getAssignments(context);
		String formName = (String) nextGenTableData.get("form");
		MapList totalForms = new MapList();
		MapList filteredColumns = new MapList();

		DomainObject personObject = null;
		// Without the person schema, personObject stays null and is passed that way to each access
		// check.
		boolean isPersonObjectSchemaExists = PersonUtil.isPersonObjectSchemaExist(context);

		if (isPersonObjectSchemaExists) {
			personObject = PersonUtil.getPersonObject(context);
		}

		if (UIUtil.isNotNullAndNotEmpty(formName)) {
			totalForms = UICache.getFields(context, formName, roles);

			if (totalForms != null) {
				for (int i = 0; i < totalForms.size(); i++) {
					HashMap hmField = (HashMap) totalForms.get(i);
					HashMap params = nextGenTableData;
					HashMap settings = (HashMap) UIComponent.getSettings(hmField);

					boolean bvDisplayColumn = UINavigatorUtil.checkAccessForSettings(context, personObject, params,
							settings);

					// Fields that fail the access check and the field named exactly Type are left
					// out; the name match is case-sensitive.
					if (bvDisplayColumn && !hmField.get("name").equals("Type")) {
						filteredColumns.add(hmField);
					}
				}
				// Inclusion names are checked against every form field, including those just
				// dropped for access or for being Type, so such a name is not added back.
				filteredColumns.addAll(getFormInclusionList(totalForms, nextGenTableData));
			} else {
				// With no field list for the form, only the inclusion fields are used.
				filteredColumns.addAll(getFormInclusionFieldsList(context, nextGenTableData));
			}
		} else {
			// With no form name at all, the inclusion fields are again the whole result.
			filteredColumns.addAll(getFormInclusionFieldsList(context, nextGenTableData));
		}
		return filteredColumns;
	}

	private MapList getFormInclusionList(MapList allColumnsList, HashMap nextGenTableData) {
		boolean isFound = false;
		MapList filteredColumns = new MapList();
		// A missing formInclusionList leaves inclList empty, so nothing is returned.
		String inclusionList = (String) nextGenTableData.get("formInclusionList");
		StringList inclList = new StringList();
		if (inclusionList != null) {
			inclList = StringUtil.split(inclusionList, ",");
		}
		for (int i = 0; i < inclList.size(); i++) {
			isFound = false;
			for (int j = 0; j < allColumnsList.size(); j++) {
				HashMap<?, ?> colMap = (HashMap<?, ?>) allColumnsList.get(j);

				// This is an exact, case-sensitive match on name. A name repeated in the list is
				// added once for each occurrence when the form lacks it.
				if (colMap.get("name").equals(inclList.get(i))) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				filteredColumns.add(populateFormInclListDetails((String) inclList.get(i)));
			}
		}
		return filteredColumns;
	}

	private MapList getFormInclusionFieldsList(Context context, HashMap nextGenTableData) throws FrameworkException {
		String inclusionList = (String) nextGenTableData.get("formInclusionList");
		MapList filteredColumns = new MapList();

		// A null or empty list gives an empty result. Otherwise every name becomes a field map,
		// with no check against any form.
		if (UIUtil.isNotNullAndNotEmpty(inclusionList)) {
			StringList inclList = StringUtil.split(inclusionList, ",");
			for (int i = 0; i < inclList.size(); i++) {
				filteredColumns.add(populateFormInclListDetails((String) inclList.get(i)));
			}
		}
		return filteredColumns;
	}

	private HashMap populateFormInclListDetails(String columnName) {
		HashMap resultMap = new HashMap();
		resultMap.put("name", columnName);
		// e.g. Weight gets label key emxFramework.FullTextSearch.Weight, which the label pass
		// later resolves or falls back from.
		resultMap.put("label", FTS_RES_KEY_PREFIX + columnName);
		return resultMap;
	}

	private synchronized void updateAdvFilterFields(Context context, MapList mapList) throws FrameworkException {
		// Cleared and refilled in place, so the later passes read the trimmed list through the
		// same field.
		advFilterFields.clear();
		advFilterFields.addAll(mapList);
	}
}
