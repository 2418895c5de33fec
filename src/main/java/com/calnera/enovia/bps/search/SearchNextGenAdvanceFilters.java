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
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;

import java.util.HashMap;
import java.util.Vector;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds the JSON arrays a search page needs for advanced filters: the index aliases, localized
 * labels and data types of a form's filter fields, plus the aliases of the form's inclusion
 * fields. All work happens in the constructor.
 */
public class SearchNextGenAdvanceFilters {

    private JsonArrayBuilder    advFilterAttrs               = Json.createArrayBuilder();
    private JsonArrayBuilder    advFormListFilterAttrs       = Json.createArrayBuilder();
    private JsonArrayBuilder    advFilterAttrDispVals        = Json.createArrayBuilder();
    private JsonArrayBuilder    advFilterAttrTypes           = Json.createArrayBuilder();
    private MapList             advFilterFields              = new MapList();
    private MapList             advFormInclusionFieldsList   = new MapList();
    protected final static String LANG_RESOURCE_FILE         =
                                    "emxFrameworkStringResource";
    protected final static String FTS_RES_KEY_PREFIX         =
                                    "emxFramework.FullTextSearch.";

    /**
     * Constructor.
     * 
     * @param context
     *            The context for the request
     * @param paramList
     *            Map of program parameters.
     */
    @SuppressWarnings({})
    public SearchNextGenAdvanceFilters(Context context, HashMap paramList)
            throws MatrixException {
        DataModelConfig config = (DataModelConfig) Config.getInstance(context,
                Config.ConfigType.DataModelConfig);
        // Order matters here. The inclusion list must be filled before its aliases are read.
        // setAdvFilterAttrs drops fields without an alias from advFilterFields, so it must run
        // before display values and types are collected from that list.
        updateAdvFormInclusionFieldsList(context, paramList);
        setAdvFormListFilterAttrs(context, config);
        getAdvFilterFields(context, paramList);
        setAdvFilterAttrs(context, config);
        setAdvFilterAttrDispVals(context, paramList, config);
        setAdvFilterAttrTypes(context, config);
    }

    /**
     * Gets the 6wo aliases of the advanced filter attributes of the form.
     * 
     * @return JsonArray
     */
    public JsonArray getAdvFilterAttrs() {
        return advFilterAttrs.build();
    }

    /**
     * Gets the display values of the advanced filter attributes of the form.
     * 
     * @return JsonArray
     */
    public JsonArray getAdvFilterAttrDispVals() {
        return advFilterAttrDispVals.build();
    }

    /**
     * Gets the 6wo attribute Types of the advanced filter attributes of the
     * form.
     * 
     * @return JsonArray
     */
    public JsonArray getAdvFilterAttrTypes() {
        return advFilterAttrTypes.build();
    }

    /**
     * Gets the one of six w alising of the inclusion fields [attributes of
     * types object exclusive] configured in the form for result table.
     * 
     * @return JsonArray
     */
    public JsonArray getAdvFormListFilterAttrs() {
        return advFormListFilterAttrs.build();
    }

    /**
     * Sets the one of six w alising of the inclusion fields [attributes of
     * types object exclusive] configured in the form for result table.
     * 
     * @param Context
     * @param DataModelConfig
     * @throws MatrixException
     */
    private void setAdvFormListFilterAttrs(Context context,
            DataModelConfig config) throws MatrixException {

        // Each inclusion field contributes its sixw alias, or sixwg when sixw is absent or null.
        // Fields not in the index, or with neither alias, are left out, so this array can be
        // shorter than the list.
        for (int i = 0; i < advFormInclusionFieldsList.size(); i++) {
            HashMap fieldInfo = (HashMap) advFormInclusionFieldsList.get(i);
            String fieldName = UIComponent.getName(fieldInfo);
            Field f = config.indexedBOField(fieldName);
            if (f != null) {
                String sixwAlias = "";
                if (f.getAttributes().containsKey("sixw")
                        && f.getAttributes().get("sixw") != null) {
                    sixwAlias = String.valueOf(f.getAttributes().get("sixw"));
                    advFormListFilterAttrs.add(sixwAlias);
                } else if (f.getAttributes().containsKey("sixwg")
                        && f.getAttributes().get("sixwg") != null) {
                    sixwAlias = String.valueOf(f.getAttributes().get("sixwg"));
                    advFormListFilterAttrs.add(sixwAlias);
                }
            }
        }
    }

    /**
     * Sets the one of six w attribute of the advanced filter attributes of
     * the form.
     * 
     * @param Context
     * @param DataModelConfig
     * @throws MatrixException
     */
    private void setAdvFilterAttrs(Context context, DataModelConfig config)
            throws MatrixException {
        MapList validAdvFilterFields = new MapList();
        for (int i = 0; i < advFilterFields.size(); i++) {
            HashMap fieldInfo = (HashMap) advFilterFields.get(i);
            String fieldName = UIComponent.getName(fieldInfo);
            fieldName = getIndexFieldName(fieldName);
            
            
            Field f = config.indexedBOField(fieldName);
            if (f != null) {
                String sixwAlias = "";
                if (f.getAttributes().containsKey("sixw")
                        && f.getAttributes().get("sixw") != null) {
                    sixwAlias = String.valueOf(f.getAttributes().get("sixw"));
                    advFilterAttrs.add(sixwAlias);
                    // Only fields that yielded an alias are kept, so advFilterFields stays in step
                    // with advFilterAttrs.
                    validAdvFilterFields.add(fieldInfo);
                } else if (f.getAttributes().containsKey("sixwg")
                        && f.getAttributes().get("sixwg") != null) {
                    sixwAlias = String.valueOf(f.getAttributes().get("sixwg"));
                    advFilterAttrs.add(sixwAlias);
                    validAdvFilterFields.add(fieldInfo);
                }
            }

        }
        
        // The list is replaced only when at least one field was dropped.
        if (advFilterFields.size() != validAdvFilterFields.size()) {
            updateAdvFilterFields(context, validAdvFilterFields);
        }
    }

    /**
     * Maps a form field name to the index field name used for lookup.
     * 
     * @param fieldName
     *            the form field name
     * @return the index field name
     */
    private static String getIndexFieldName(String fieldName) {
        // Form names that differ from the index field names are mapped. The match
        // ignores case, and any other name is looked up as it stands.
        if (fieldName.equalsIgnoreCase("Name")) {
            fieldName = "identifier";
        } else if (fieldName.equalsIgnoreCase("Title")) {
            fieldName = "label";
        } else if (fieldName.equalsIgnoreCase("Modification Date")) {
            fieldName ="modified";
        } else if (fieldName.equalsIgnoreCase("Description")) {
            fieldName ="description";
        } else if (fieldName.equalsIgnoreCase("Policy")) {
            fieldName ="policy_tag";
        } else if (fieldName.equalsIgnoreCase("Current")) {
            fieldName ="policycurrent";
        } else if (fieldName.equalsIgnoreCase("Originated")) {
            fieldName ="originated";
        } else if (fieldName.equalsIgnoreCase("owner")) {
            fieldName = "owner_fullname";
        } else if (fieldName.equalsIgnoreCase("Revision")) {
            fieldName = "revision_tag";
        }else if (fieldName.equalsIgnoreCase("Originator")) {
            fieldName = "originator";
        }
        return fieldName;
    }

    /**
     * Sets the display values of the advanced filter attributes of the form.
     * 
     * @param Context
     * @param HashMap
     * @param DataModelConfig
     * @throws MatrixException
     */
    private void setAdvFilterAttrDispVals(Context context,
            HashMap searchParams, DataModelConfig config)
            throws MatrixException {
        for (int i = 0; i < advFilterFields.size(); i++) {
            HashMap fieldInfo = (HashMap) advFilterFields.get(i);
            String fieldLabel = UIComponent.getLabel(fieldInfo);
            String fieldName = UIComponent.getName(fieldInfo);
            String fieldDispVal = "";
            String strSuiteKey = UIComponent.getSetting(fieldInfo,
                    "Registered Suite");
            String strResourceFile = "";
            // This lookup uses the same mapped name as the aliases, so the arrays stay in step.
            Field f = config.indexedBOField(getIndexFieldName(fieldName));
            if (f != null) {
                // A suite-specific resource file is used when the field names a suite. If that
                // lookup throws, or no suite is set, the framework file is used.
                if (!"".equals(strSuiteKey)) {
                    try {
                        strResourceFile = UINavigatorUtil
                                .getStringResourceFileId(context, strSuiteKey);
                    } catch (Exception e) {
                        strResourceFile = LANG_RESOURCE_FILE;
                    }
                } else {
                    strResourceFile = LANG_RESOURCE_FILE;
                }
                if (fieldLabel != null) {
                    fieldDispVal = EnoviaResourceBundle
                            .getProperty(context, strResourceFile, context
                                    .getSession().getLocale(), fieldLabel);
                }
                // A result that still starts with emxFramework. is treated as an unresolved key,
                // and the field name is shown instead. A null label leaves an empty string.
                if (fieldDispVal != null
                        && fieldDispVal.startsWith("emxFramework.")) {
                    fieldDispVal = fieldName;
                }
                advFilterAttrDispVals.add(fieldDispVal);

            }
        }
    }

    /**
     * Sets the data types of the advanced filter attributes of the form.
     * 
     * @param Context
     * @param DataModelConfig
     * @throws MatrixException
     */
    private void setAdvFilterAttrTypes(Context context, DataModelConfig config)
            throws MatrixException {
        String dataType = "";
        for (int i = 0; i < advFilterFields.size(); i++) {
            HashMap fieldInfo = (HashMap) advFilterFields.get(i);
            String fieldName = UIComponent.getName(fieldInfo);
            Field f = config.indexedBOField(getIndexFieldName(fieldName));
            if (f != null) {
                // Type codes not listed here become string. dataType is set on every pass, so no
                // value carries over from the previous field.
                int fieldType = f.getType();
                switch (fieldType) {
                case 2:
                    dataType = "integer";
                    break;
                case 16:
                    dataType = "integer";
                    break;
                case 1:
                    dataType = "integer";
                    break;
                case 3:
                    dataType = "date";
                    break;
                case 4:
                    dataType = "date";
                    break;
                case 6:
                    dataType = "boolean";
                    break;
                case 7:
                    dataType = "boolean";
                    break;
                case 14:
                    dataType = "date";
                    break;
                case 24:
                    dataType = "date";
                    break;
                case 13:
                    dataType = "double";
                    break;
                default:
                    dataType = "string";

                }
                advFilterAttrTypes.add(dataType);
            }
        }

    }

    /**
     * Internal method to get the filter fields for advance filters.
     * 
     * @param Context
     *            The ematrix context
     * @param searchParams
     *            The parameter Map
     * @throws FrameworkException
     *             if operation fails
     * 
     */
    private void getAdvFilterFields(Context context, HashMap searchParams)
            throws FrameworkException {
        // Add Field Name in filtered Result
        advFilterFields.addAll(getFormFields(context, searchParams));
    }

    /**
     * Internal method to get the list of fields configured in form that appear
     * as result table default columns. That is filter attributes of type
     * inclusion along with defined form fields.
     * 
     * @param Context
     *            The ematrix context
     * @param searchParams
     *            The parameter Map
     * @throws FrameworkException
     *             if operation fails
     * 
     */
    private void updateAdvFormInclusionFieldsList(Context context,
            HashMap searchParams) throws FrameworkException {
        advFormInclusionFieldsList
                .addAll(getFormInclusionFieldsList(context, searchParams));
    }

    /**
     * This method returns MapList containing fields which are allowed to show
     * for the form used in search filters section.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param requestMap
     *            containing the initial parameters
     * @return a MapList containing allowed fields from the requested form
     * @throws FrameworkException
     *             if operation fails
     * 
     */

    private MapList getFormFields(Context context, HashMap requestMap)
            throws FrameworkException {
        // Returns the form fields the user may access, minus Type, followed by inclusion fields
        // not already on the form. Without a form name, or when the form is not found, only the
        // inclusion list is returned.
        Vector userRoles = PersonUtil.getAssignments(context);
        String strFormName = (String) requestMap.get("form");
        MapList settingList = new MapList();
        MapList formViewFields = new MapList();
        DomainObject dmoPerson = null;

        // dmoPerson stays null when the person schema is absent, and is passed to the access check
        // as null.
        if (PersonUtil.isPersonObjectSchemaExist(context)) {
            dmoPerson = PersonUtil.getPersonObject(context);
        }
        if (UIUtil.isNotNullAndNotEmpty(strFormName)) {
            MapList listOfForms = UICache.getFields(context, strFormName,
                    userRoles);
            if (listOfForms != null) {
                for (int i = 0; i < listOfForms.size(); i++) {
                    HashMap formFieldMap = (HashMap) listOfForms.get(i);
                    HashMap settings = UIComponent.getSettings(formFieldMap);

                    if (!UINavigatorUtil.checkAccessForSettings(context,
                            dmoPerson, requestMap, settings)) {
                        continue;
                    } else if (formFieldMap.get("name").equals("Type")) {
                        continue;
                    } else {
                        formViewFields.add(formFieldMap);
                    }
                }
                formViewFields.addAll(getFormInclusionList(listOfForms,
                        requestMap));
            }
            if (listOfForms == null) {
                formViewFields.addAll(getFormInclusionFieldsList(context,
                        requestMap));
            }
        } else {
            formViewFields.addAll(getFormInclusionFieldsList(context, requestMap));
        }

        return formViewFields;
    }

    /**
     * This method return inclusion fields of form
     * 
     * @param formFieldList
     *            : fields present in form
     * @param requestMap
     *            containing the initial parameters
     * @return a MapList containing fields for form
     * 
     */

    private MapList getFormInclusionList(MapList formFieldList, HashMap requestMap) {

        MapList inclusionFieldList = new MapList();
        String inclusionField = (String) requestMap.get("formInclusionList");
        StringList inclList = new StringList();
        if (inclusionField != null) {
            inclList = StringUtil.split(inclusionField, ",");
        }

        // A null inclusion list gives an empty result. Names are compared case-sensitively against
        // every form field, so a name already on the form is not added again. A name repeated in
        // the list is added each time.
        for (int i = 0; i < inclList.size(); i++) {
            boolean fieldFound = false;
            for (int j = 0; j < formFieldList.size(); j++) {
                HashMap formFieldMap = (HashMap) formFieldList.get(j);
                if (formFieldMap.get("name").equals(inclList.get(i))) {
                    fieldFound = true;
                    break;
                }
            }

            if (!fieldFound) {
                inclusionFieldList.add(populateFormInclListDetails((String) inclList
                        .get(i)));
            }
        }
        return inclusionFieldList;
    }

    /**
     * This method returns all the inclusion fields
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param requestMap
     *            containing the initial parameters
     * @return a MapList containing all the inclusion fields
     * @throws FrameworkException
     *             if operation fails
     * 
     */

    private MapList getFormInclusionFieldsList(Context context,
            HashMap requestMap) throws FrameworkException {

        String inclusionField = (String) requestMap.get("formInclusionList");
        StringList inclList;
        MapList inclusionFieldList = new MapList();
        if (UIUtil.isNotNullAndNotEmpty(inclusionField)) {
            inclList = StringUtil.split(inclusionField, ",");
            for (int j = 0; j < inclList.size(); j++) {
                inclusionFieldList.add(populateFormInclListDetails((String) inclList
                        .get(j)));
            }
        }
        return inclusionFieldList;
    }

    /**
     * This method returns details field details such as name and label
     * 
     * @param inclusionField
     *            represents attribute name
     * @return hashMap containing details of that attribute
     * 
     */

    private HashMap populateFormInclListDetails(String inclusionField) {

        HashMap formFieldMap = new HashMap();
        formFieldMap.put("name", inclusionField);
        // The label is a resource key: Weight becomes emxFramework.FullTextSearch.Weight, resolved
        // later when display values are built.
        String strLabelKey = FTS_RES_KEY_PREFIX + inclusionField;
        formFieldMap.put("label", strLabelKey);
        return formFieldMap;
    }

    /**
     * Update the advance filter fields for the current user.
     * 
     * @param filterFields
     *            - the new list of filter fields
     * @throws FrameworkException
     *             if operation fails
     */
    private synchronized void updateAdvFilterFields(Context context,
            MapList filterFields) throws FrameworkException {
        // The list is cleared and refilled in place rather than replaced.
        advFilterFields.clear();
        advFilterFields.addAll(filterFields);
    }

}
