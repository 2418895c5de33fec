package com.calnera.apps.app.common.util;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class is used to get differences in the Table data or Form data
 */
public final class DiffManager
{
    /** constants */
    private static final String FIELDVALUE        = "fieldValue";
    /**
     * Key of a field's stored values in a form field map, unlike FIELDVALUE, which is a suffix of
     * table cell names.
     */
    private static final String FIELD_VALUE       = "field_value";
    public static final String  OLDVALUE          = "oldValue";
    public static final String  NEWVALUE          = "newValue";
    public static final String  MODIFIED          = "modified";
    public static final String  ADDED             = "added";
    public static final String  DELETED           = "deleted";
    public static final String  VALUESMAP         = "valuesMap";
    public static final String  CHANGESMAP        = "changesMap";
    public static final String  ROWINDEX          = "rowIndex";
    public static final String  HASCHANGE         = "hasChange";
    public static final String  HASCHANGEMAP      = "hasChangeMap";
    public static final String  VALUE             = "value";
    public static final String  FOUND             = "found";
    private static final String SELECT_OPTION_SELECTED = "selected";
    /**
     * Capture-group indices used by extractValueFromInputBox; group 0 is the whole match.
     */
    private static final int    INPUT_NAME_ZERO    = 0;
    private static final int    INPUT_VALUE_ONE    = 1;
    private static final int    INPUT_NAME_FOUR    = 4;
    private static final int    INPUT_VALUE_FOUR   = 4;
    private static final int    INPUT_NAME_SEVEN   = 7;
    private static final int    INPUT_VALUE_SEVEN  = 7;
    public static final String  PARENT_OID        = "parentOID";
    public static final String  ROW_OBJECT_ID     = "rowObjectId";
    public static final String  ROW_REL_ID        = "rowRelId";

    private DiffManager()
    {
        // Empty private constructor to prevent instantiation
    }

    /**
     * get all table column names
     *
     * @param context
     *            user's context
     * @param tableName
     *            name of the system table
     * @return StringList column names of the table
     * @throws Exception
     *             if the operation fails
     */
    private static StringList getTableColumns(Context context, String tableName) throws Exception
    {
        StringList columns = new StringList();
        // table define
        String tableDef = MqlUtil.mqlCommand(context, String.format("list table system $1 select $2 dump $3"), true,
                new String[] { tableName, "column", "|" });
        // An empty result would otherwise split into one empty column name.
        if (tableDef.length() > 0)
        {
            // get all the columns in the table
            String[] columnsArray = tableDef.split("[|]");
            for(String col : columnsArray)
            {
                columns.addElement(col);
            }
        }
        return columns;
    }

    /**
     * get all table column names
     *
     * @param context
     *            user's context
     * @param map
     *            contains the table name
     * @return StringList column names of the table
     * @throws Exception
     *             if the operation fails
     */
    private static StringList getTableColumns(Context context, Map map) throws Exception
    {
        // table name
        String tableName = (String) map.get("table");
        return getTableColumns(context, tableName);
    }

    /**
     * Get differences in table content
     *
     * @param context
     *            user's context
     * @param map
     *            contains all table data.
     * @return MapList Contains changes in the table
     * @throws Exception
     *             if the operation fails
     */
    public static MapList getTableChanges(Context context, Map map) throws Exception
    {
        return getTableChanges(map, getTableColumns(context, map));
    }

    /**
     * Get differences for a single form field in a table
     *
     * @param map
     *            contains all table data.
     * @param name
     *            of the field
     * @return MapList Contains changes for the field.
     * @throws Exception
     *             if the operation fails
     */
    public static MapList getTableChanges(Map map, String name) throws Exception
    {
        // A single String picks this overload over the varargs one, as Java prefers fixed arity.
        return getTableChanges(map, new StringList(name));
    }

    /**
     * Get differences in paramList of form fields
     *
     * @param map
     *            contains all form data.
     * @param names
     *            variable number of field name arguments
     * @return MapList Contains changes for the fields.
     * @throws Exception
     *             if the operation fails
     */
    public static MapList getTableChanges(Map map, String... names) throws Exception
    {
        StringList parmList = new StringList();
        for (String name : names)
        {
            parmList.add(name);
        }
        return getTableChanges(map, parmList);
    }

    /**
     * Get differences in table content
     *
     * @param map
     *            contains all form data.
     * @param parmList
     *            contains a list of data items.
     * @return MapList Contains changes in the table
     * @throws Exception
     *             if the operation fails
     */
    public static MapList getTableChanges(Map map, StringList parmList) throws Exception
    {
        MapList tableChanges = new MapList();
        // total objects in the table from the map
        int objCount = 0;
        // Without objCount the result is empty; a value that is not an integer throws
        // NumberFormatException.
        if (map.containsKey("objCount"))
        {
            objCount = Integer.parseInt((String) map.get("objCount"));
        }
        // go through the objects in the table
        for (int index = 0; index < objCount; index++)
        {
            HashMap<String, Object> objMap = new HashMap<>();
            boolean hasChange = false;
            for (Iterator iterator = parmList.iterator(); iterator.hasNext();)
            {
                String columnName = (String) iterator.next();
                if (columnName != null)
                {
                    // create form element names that should be available to get data
                    String oldValuesId = String.format("%s%s%s", columnName, index, FIELDVALUE);
                    String newValuesId = String.format("%s%s", columnName, index);
                    String oldValue = (String) map.get(oldValuesId);
                    String newValue = (String) map.get(newValuesId);
                    HashMap tempMap = extractValueFromInputBox(oldValue, columnName);

                    // When no input or select is recognised, the raw old value, markup and all, is
                    // compared.
                    if (Boolean.parseBoolean((String) tempMap.get(FOUND)))
                    {
                        oldValue = (String) tempMap.get(VALUE);
                    }
                    HashMap<String, Object> tableChange = new HashMap<>();
                    HashMap<String, Object> newOldValuesMap = new HashMap<>();
                    HashMap<String, Boolean> detailsMap = new HashMap<>();
                    // Once one column of the row differs, the rest are not compared for hasChange,
                    // though each still gets its own change flags.
                    if (!hasChange)
                    {
                        hasChange = newValue == null ? (oldValue != null) : (!newValue.equals(oldValue));
                    }
                    newOldValuesMap.put(OLDVALUE, oldValue);
                    newOldValuesMap.put(NEWVALUE, newValue);
                    // The three flags are exclusive: modified needs both values present and
                    // different, deleted only the new value missing, added only the old value
                    // missing. Two nulls set none of them.
                    detailsMap.put(MODIFIED, !(oldValue == null || newValue == null) && !(newValue.equals(oldValue)));
                    detailsMap.put(DELETED, (newValue == null && oldValue != null));
                    detailsMap.put(ADDED, (newValue != null && oldValue == null));
                    tableChange.put(VALUESMAP, newOldValuesMap);
                    tableChange.put(CHANGESMAP, detailsMap);
                    objMap.put(columnName, tableChange);
                }
            }
            // put the rowIndex and hasChange
            objMap.put(ROWINDEX, index);
            objMap.put(HASCHANGE, hasChange);
            String parentOID = (String) map.get(PARENT_OID);
            // Row identifiers use the same index suffix, e.g. "objectId2" and "relId2"; parentOID
            // is the same on every row.
            String rowObjectId = (String) map.get(String.format("%s%s", "objectId", index));
            String rowRelId = (String) map.get(String.format("%s%s", "relId", index));
            objMap.put(PARENT_OID, parentOID);
            objMap.put(ROW_OBJECT_ID, rowObjectId);
            objMap.put(ROW_REL_ID, rowRelId);
            // add objMap to table changes
            tableChanges.add(objMap);
        }
        return tableChanges;
    }

    /**
     * get the requested form fields
     *
     * @param context
     *            user's context
     * @param formName
     *            the requested form name
     * @return formFieldsList StringList of formFieldsList on the form
     * @throws Exception
     *             if the operation fails
     */
    private static StringList getWebFormFields(Context context, String formName) throws Exception
    {
        StringList formFieldsList = new StringList();
        // form definition
        String formDefinition = MqlUtil.mqlCommand(context, String.format("list form $1 select $2 dump $3"), true,
                new String[] { formName, "field", "|" });
        // An empty result would otherwise split into one empty field name.
        if (formDefinition.length() > 0)
        {
            // get all the formFieldsList
            String[] formFields = formDefinition.split("[|]");
            for (String formField : formFields)
            {
                formFieldsList.addElement(formField);
            }
        }
        return formFieldsList;
    }

    /**
     * get the requested form fields
     *
     * @param context
     *            user's context
     * @param map
     *            contains the requested form name
     * @return formFieldsList StringList of formFieldsList on the form
     * @throws Exception
     *             if the operation fails
     */
    private static StringList getWebFormFields(Context context, Map map) throws Exception
    {
        // get the form name
        HashMap<?, ?> paramMap = (HashMap<?, ?>) map.get("paramMap");
        // The form name is read from the nested paramMap, not the top level.
        String formName = (String) paramMap.get("form");
        return getWebFormFields(context, formName);
    }

    /**
     * get the differences in web form
     *
     * @param context
     *            user's context
     * @param map
     *            web form fields, its values and new values
     * @return formChange Contains changes in the web form
     * @throws Exception
     *             if the operation fails
     */
    public static HashMap<String, HashMap> getWebFormChanges(Context context, Map map) throws Exception
    {
        return getWebFormChanges(map, getWebFormFields(context, map));
    }

    /**
     * get the differences in web form for single field
     *
     * @param map
     *            web form fields, its values and new values
     * @param name
     *            field name
     * @return formChange Contains changes in the web form
     * @throws Exception
     *             if the operation fails
     */
    public static HashMap<String, HashMap> getWebFormChanges(Map map, String name) throws Exception
    {
        return getWebFormChanges(map, new StringList(name));
    }

    /**
     * get the differences in web form for a number fields
     *
     * @param map
     *            web form fields, its values and new values
     * @param names
     *            variable number of field names
     * @return formChange Contains changes in the web form
     * @throws Exception
     *             if the operation fails
     */
    public static HashMap<String, HashMap> getWebFormChanges(Map map, String... names) throws Exception
    {
        StringList parmList = new StringList();
        for (String name : names)
        {
            parmList.add(name);
        }
        return getWebFormChanges(map, parmList);
    }

    /**
     * get the differences in web form
     *
     * @param map
     *            web form fields, its values and new values
     * @param parmList
     *            the list of fields for getting the differences
     * @return HashMap formChange Contains changes in the web form
     * @throws Exception
     *             if the operation fails
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, HashMap> getWebFormChanges(Map map, StringList parmList) throws Exception
    {
        HashMap<String, HashMap> formChange = new HashMap<>();
        // request map
        HashMap<String, String> requestMap = (HashMap<String, String>) map.get("requestMap");
        // form fields data
        HashMap<String, Object> formMap = (HashMap<String, Object>) map.get("formMap");
        // One flag for the whole form, true once any compared field differs; per-field flags are
        // in each entry.
        boolean hasChange = false;
        // list of fields from the form
        Iterator iterator = ((MapList) formMap.get("fields")).iterator();
        while (iterator.hasNext())
        {
            HashMap<?, ?> fieldMap = (HashMap<?, ?>) iterator.next();
            HashMap<?, ?> settings = (HashMap<?, ?>) fieldMap.get("settings");
            boolean isEditable = true;
            // Fields are editable unless the Editable setting is present; then any value other
            // than "true", ignoring case, makes them read-only.
            if (settings.containsKey("Editable"))
            {
                isEditable = Boolean.parseBoolean((String) settings.get("Editable"));
            }
            String name = (String) fieldMap.get("name");
            // A field is compared only when it was asked for, is editable and carries a
            // field_value list.
            if (parmList.contains(name) && isEditable && fieldMap.containsKey(FIELD_VALUE))
            {
                StringList valueList = (StringList) fieldMap.get(FIELD_VALUE);
                // Only the first stored value is compared; an empty list counts as "".
                String originalValue = valueList.size() == 0 ? "" : (String) valueList.get(0);
                String newValue = requestMap.get(name);
                // check for units
                String unitKey = "units_" + name;
                // Measured fields compare the display value with units against the request value
                // plus its unit, e.g. "5" and "kg" become "5 kg".
                if (fieldMap.containsKey(unitKey))
                {
                    originalValue = (String) fieldMap.get("uom_display_value");
                    // append units value from requestMap to the measure result
                    newValue += " " + requestMap.get(unitKey);
                }
                HashMap tempMap = extractValueFromInputBox(originalValue, name);
                if (Boolean.parseBoolean((String) tempMap.get(FOUND)))
                {
                    originalValue = (String) tempMap.get(VALUE);
                }
                HashMap<String, Object> fieldValueMap = new HashMap<>();
                HashMap<String, Object> newOldValuesMap = new HashMap<>();
                HashMap<String, Boolean> detailsMap = new HashMap<>();

                if (!hasChange)
                {
                    hasChange = newValue == null ? (originalValue != null) : (!newValue.equals(originalValue));
                }
                newOldValuesMap.put(OLDVALUE, originalValue);
                newOldValuesMap.put(NEWVALUE, newValue);
                detailsMap.put(MODIFIED, !(originalValue == null || newValue == null || (newValue.equals(originalValue))));
                detailsMap.put(DELETED, (newValue == null && originalValue != null));
                detailsMap.put(ADDED, (newValue != null && originalValue == null));
                fieldValueMap.put(VALUESMAP, newOldValuesMap);
                fieldValueMap.put(CHANGESMAP, detailsMap);
                formChange.put(name, fieldValueMap);
            }
        }
        HashMap<String, Boolean> hasChangeMap = new HashMap<>();
        hasChangeMap.put(HASCHANGE, hasChange);
        // The overall flag shares the map with field names and is put last, so a field called
        // "hasChangeMap" is replaced.
        formChange.put(HASCHANGEMAP, hasChangeMap);
        return formChange;
    }


    /**
     * Extract Value from input box HashMap
     *
     * @param cellContent
     *            original value of the input box
     * @param str
     *            form field name which gives the original value
     *
     * @return HashMap
     * @throws Exception
     *             if the operation fails
     */
    public static HashMap<String, String> extractValueFromInputBox(String cellContent, String str) throws Exception
    {
        HashMap<String, String> tempCellContentMap = new HashMap<>();
        String columnValue = "";
        boolean isInputBox = false;
        // Null or empty content or field name gives value "" and found "false", so callers keep
        // their raw value.
        if (cellContent != null && (cellContent.length() > 0) && str != null && (str.length() > 0))
        {
            // pattern matching for input box contents
            Pattern regex = Pattern.compile("(<?input.+?((name|value)='(.*?)')[^>]+((name|value)='(.*?)')[^>]*?>)");
            Matcher matcher = regex.matcher(cellContent);
            while (matcher.find())
            {
                // Groups 4 and 7 hold the quoted text of the tag's first and second name/value
                // attributes, in whichever order they appear. Whichever one equals the field name,
                // ignoring case, the other is taken as the value, and the first such tag wins. For
                // <input name='qty' value='5'> and field "qty" the value is "5".
                String name = matcher.group(INPUT_NAME_FOUR);
                if (name.equalsIgnoreCase(str))
                {
                    columnValue = matcher.group(INPUT_VALUE_SEVEN);
                    isInputBox = true;
                    break;
                }
                name = matcher.group(INPUT_NAME_SEVEN);
                if (name.equalsIgnoreCase(str))
                {
                    columnValue = matcher.group(INPUT_VALUE_FOUR);
                    isInputBox = true;
                    break;
                }
            }
            // for select box i.e. Drop down box
            if (!isInputBox)
            {
                Pattern regex1 = Pattern.compile("<select[^>]+>(.*?)</select>");
                Matcher matcher1 = regex1.matcher(cellContent);
                while (matcher1.find())
                {
                    isInputBox = true;
                    columnValue = "";
                    // The option search runs over the whole cell content, and an option only
                    // matches if its tag has an attribute and its label holds no other tag.
                    Matcher matcherValues = Pattern.compile("<option[^>]+>([^<]*?)</option>").matcher(cellContent);
                    while (matcherValues.find())
                    {
                        String selectOption = matcherValues.group(INPUT_NAME_ZERO);
                        // The first option whose matched text contains "selected" after its first
                        // character gives the value; with none, the value stays empty but the cell
                        // still counts as found.
                        if(selectOption != null && selectOption.indexOf(SELECT_OPTION_SELECTED)>0)
                        {
                            columnValue = matcherValues.group(INPUT_VALUE_ONE);
                            break;
                        }
                    }
                    // Only the presence of a select matters, so the loop ends after the first one.
                    break;
                }
            }
        }
        // FOUND is stored as the string "true" or "false"; callers read it with
        // Boolean.parseBoolean.
        tempCellContentMap.put(VALUE, columnValue);
        tempCellContentMap.put(FOUND, Boolean.toString(isInputBox));
        return tempCellContentMap;
    }
}
