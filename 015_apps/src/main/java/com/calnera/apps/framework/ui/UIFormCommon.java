package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class UIFormCommon extends UIComponent
{
    // constant strings for Form Data HashMap keys
    private static final String FIELD_NAME              = "field_name";
    private static final String FIELD_VALUE             = "field_value";
    public  static final String FIELD_NONRTE_VALUE      = "field_nonrte_value";
    private static final String FIELD_DISPALY_VALUE     = "field_display_value";
    private static final String FIELD_CHOICES           = "field_choices";
    private static final String FIELD_MANUALENTRY_CHOICES = "field_manual_choices";
    private static final String FIELD_DISPLAY_CHOICES   = "field_display_choices";
    private static final String FIELD_POPUP             = "field_popup";
    private static final String FIELD_ALT_OID           = "field_alt_oid";
    private static final String FIELD_ALT_TYPE          = "field_alt_type";
    private static final String FIELD_TYPE              = "field_type";
    private static final String FIELD_SHOW_ICON         = "field_show_icon";
    private static final String FIELD_ICON_LIST         = "field_icon_list";
    private static final String FIELD_HREF              = "field_href";

    public static final String EXPRESSION_BUSINESSOBJECT = "expression_businessobject";
    public static final String EXPRESSION_RELATIONSHIP = "expression_relationship";

    private static final String UPDATE_URL           = "UpdateURL";

    private static final String SETTING_EDITABLE_FIELD    = "Editable";
    private static final String SELECT_TYPE   = "type";
    private static final String SELECT_EXPRESSION            = "select_expression";
    protected static final String SETTING_INPUT_TYPE              = "Input Type";

    // constants to retrieve required values from Settings Map
    private static final String SETTING_REQUIRED_FIELD    = "Required";
    private static final String SETTING_RANGE_HELPER_URL  = "rangeHelperURL";
    private static final String SETTING_RANGE_HELPER_IMAGE= "rangeHelperImage";
    private static final String SETTING_REGISTERED_SUITE  = "Registered Suite";
    private static final String SETTING_FIELD_TYPE        = "Field Type";
    private static final String SETTING_SECTION_LEVEL     = "Section Level";
    private static final String SETTING_SHOW_TYPE_ICON    = "Show Type Icon";
    private static final String SETTING_ALT_OID_EXPR      = "Alternate OID expression";
    private static final String SETTING_ALT_TYPE_EXPR     = "Alternate Type expression";
    private static final String SETTING_SHOW_ALT_ICON     = "Show Alternate Icon";
    private static final String SETTING_ADMIN_TYPE        = "Admin Type";
    private static final String SETTING_VALIDATE          = "Validate";
    private static final String SETTING_VALIDATE_TYPE     = "Validate Type";
    private static final String SETTING_IMAGE_SIZE        = "Image Size";
    private static final String SETTING_UPDATE_PROGRAM    = "Update Program";
    private static final String SETTING_UPDATE_FUNCTION   = "Update Function";
    private static final String SETTING_ALLOW_MANUAL_EDIT = "Allow Manual Edit";
    private static final String SETTING_FORMAT            = "format";

    private static final String SETTING_EXPORT            = "Export";
    private static final String SETTING_GROUP_COUNT       = "Group Count";
    private static final String SETTING_RANGE_PROGRAM     = "Range Program";
    private static final String SETTING_RANGE_FUNCTION    = "Range Function";
    private static final String SETTING_PROGRAM           = "program";
    private static final String SETTING_FUNCTION          = "function";
    private static final String SETTING_FIELD_GROUP       = "Field Group";
    private static final String SETTING_DISPLAY_TIME      = "Display Time";
    private static final String SETTING_DISPLAY_FORMAT    = "Display Format";
    public static final String SETTING_MULTIPLE_FIELDS  = "Multiple Fields";
    public static final String SETTING_NAME_FIELD       = "Name Field";
    public static final String SETTING_AUTONAME_CHECKED = "AutoName Checked";
    public static final String SETTING_CHECKIN_COUNT    = "Checkin Count";
    public static final String SETTING_DYNAMIC_URL      = "Dynamic URL";
    private static final String SETTING_DYNAMIC_FIELD_PROGRAM = "Dynamic Field Program";
    private static final String SETTING_DYNAMIC_FIELD_FUNCTION = "Dynamic Field Function";

    // valid format values
    private static final String FORMAT_DATE         = "date";
    private static final String FORMAT_NUMERIC      = "numeric";
    private static final String FORMAT_ALPHANUMERIC = "alphanumeric";
    private static final String FORMAT_INTEGER      = "integer";
    private static final String FORMAT_FILE         = "file";
    private static final String FORMAT_BOOLEAN      = "boolean";
    private static final String FORMAT_REAL         = "real";
    private static final String FORMAT_TIMESTAMP    = "timestamp";
    private static final String FORMAT_STRING       = "string";
    private static final String FORMAT_CHOICES      = "choices";

    // valid input type values
    protected static final String INPUT_TYPE_TEXTBOX     = "textbox";
    private static final String INPUT_TYPE_TEXTAREA    = "textarea";
    private static final String INPUT_TYPE_COMBOBOX    = "combobox";
    private static final String INPUT_TYPE_LISTBOX     = "listbox";
    private static final String INPUT_TYPE_LISTMANUAL  = "listboxmanual";
    private static final String INPUT_TYPE_RADIOBUTTON = "radiobutton";
    private static final String INPUT_TYPE_POPUP       = "popup";
    private static final String INPUT_TYPE_CHECKBOX    = "checkbox";
    private static final String INPUT_TYPE_DYNAMICTEXTAREA = "dynamictextarea";

    // definitions of what field types mean
    private static final String FIELD_TYPE_NAME                     = "name";
    private static final String FIELD_TYPE_DESCRIPTION              = "description";
    private static final String FIELD_TYPE_REVISION                 = "revision";
    private static final String FIELD_TYPE_OWNER                    = "owner";
    private static final String FIELD_TYPE_VAULT                    = "vault";
    private static final String FIELD_TYPE_TYPE                     = "type";
    private static final String FIELD_TYPE_BASIC                    = "basic";
    private static final String FIELD_TYPE_ATTRIBUTE                = "attribute";
    private static final String FIELD_TYPE_STATE                    = "State";
    private static final String FIELD_TYPE_GROUP                    = "Group";
    private static final String FIELD_TYPE_POLICY                   = "Policy";
    private static final String FIELD_TYPE_RELATIONSHIP             = "Relationship";
    private static final String FIELD_TYPE_ROLE                     = "Role";
    private static final String FIELD_TYPE_IMAGE                    = "Image";
    private static final String FIELD_TYPE_PROGRAM_HTML_OUTPUT      = "programHTMLOutput";
    private static final String FIELD_TYPE_PROGRAM                  = "program";
    private static final String FIELD_TYPE_GROUP_HOLDER             = "Group Holder";
    private static final String FIELD_TYPE_TABLE_HOLDER             = "Table Holder";
    private static final String FIELD_TYPE_TABLE                    = "emxTable";
    private static final String FIELD_TYPE_SECTION_HEADER           = "Section Header";
    private static final String FIELD_TYPE_SECTION_SEPARATOR        = "Section Separator";
    private static final String FIELD_TYPE_EXPRESSION               = "expression";
    private static final String FIELD_TYPE_CLASSIFICATION_ATTRIBUTES= "ClassificationAttributes";
    private static final String FIELD_TYPE_CLASSIFICATION_PATHS     = "ClassificationPaths";
    private static final String FIELD_TYPE_DYNAMIC_ATTRIBUTES       = "Dynamic Attributes";
    private static final String SETTING_CATEGORY                    = "Category";
    private static final String SETTING_COLUMN_COUNT                = "Column Count";
    private static final String SETTING_CATEGORY_PROPERTY           = "uiform_Category";
    private static final String MODE_EDIT                           = "Edit Exclude";
    private static final String MODE_VIEW                           = "View Exclude";
    private static final String MODE_CREATE                         = "Create Exclude";
    private static final String FORM_FIELD_TYPE                     = "Type";
    private static final String SELECTED_TYPE                       = "_selectedType:";
    private static final String PROPERTY_DELIMITER                  = ",";

    /**
     * Keyed by attribute name.
     */
    private Hashtable htReduntantAttribNames = new Hashtable();

    // internal form representation
    private HashMap _uiFormData = new HashMap(1);
    //internal fields representation
    private MapList _uiFormFields = new MapList();

    // boolean values
    private static final String BOOLEAN_TRUE  = "true";
    private static final String BOOLEAN_FALSE = "false";
    /** XML namespace.  */
    public static final String XML_NAMESPACE = "aef";
    // default registered suite name
    private static final String DEFAULT_REGISTERED_SUITE = "Framework";

    public static final String UOM_DISPLAY_VALUE = "uom_display_value";
    
    protected static final String DYNAMICATTRIBUTE = "DynamicAttribute";
    protected static final String DYNREDUNTANT_PREFIX = "DA";
    public static final String CLASSIFICATIONATTRIBUTE = "ClassificationAttribute";
    public static final String CLASSIFICATION_PREFIX = "#";

    //Properties related to attribute having multiple unit values
    protected static final String UOM_INPUT_VALUE        = "uom_input_value";
    protected static final String UOM_INPUT_UNIT         = "uom_input_unit";
    protected static final String UOM_INPUT_VALUE_STRING = "uom_input_value_string";
    protected static final String UOM_SYSTEM_VALUE        = "uom_system_value";
    protected static final String UOM_SYSTEM_UNIT         = "uom_system_unit";
    protected static final String UOM_SYSTEM_VALUE_STRING = "uom_system_value_string";
    
    /**
     * This flag starts false for every new instance.
     */
    private boolean indexChanged  = false;


    /***************************************************************************************************************
     *  Constants for Group Creation
     ***************************************************************************************************************
     */
     private static final String GROUP_NAME           = "Group Name";
     private static final String VERTICALGROUP_NAME   = "Vertical Group Name";
     private static final String VERTICALGROUP_COUNT  = "Vertical Group Count";
     private static final String COLSPAN              = "Colspan";
     private static final String ROWSPAN              = "Rowspan";
     private static final String FIELD_TABLE_COLUMNS  = "Field Table Columns";
     private static final String FIELD_TABLE_ROWS     = "Field Table Rows";
     private static final String FIELD_COLUMN_HEADERS = "Field Column Headers";
     private static final String FIELD_ROW_HEADERS    = "Field Row Headers";
     /**
      * Group layout counters start at one field and one column span.
      */
     private int intMaxCreateGroupFields   =   1;
     private int intmaxColumnCount         =   0;
     private int intMaxColspan  = 1;
     private int finvertical   = 0;
     private int dynamicAttributeCtr = 0;
     private static final String SETTING_MASSUPDATABLE_FIELD = "Mass Update";
     private static final String SETTING_TYPE_ICON_PROGRAM    = "Type Icon Program";
     private static final String SETTING_TYPE_ICON_FUNCTION   = "Type Icon Function";
     // UOM attribute support
     public static final String UOM_ASSOCIATEDWITHUOM = "AssociatedWithUOM";
     public HashMap btattrMap = new HashMap();
     public HashMap rtattrMap = new HashMap();
    /**
     * Reset caches
     */
    public void resetAttributeCahe()
     {
                 // New maps are assigned rather than the old ones cleared, so code holding the old
                 // map references keeps their entries.
                 btattrMap = new HashMap();
                  rtattrMap = new HashMap();
     }

    // Get Cached Form information - will retrieve from Cache manager
    public static HashMap getForm(Context context, String formName)
    {
      return UICache.getForm(context, formName);
    }

    //get Fields from the HashMap which was returned by getForm
    public static MapList getFields(HashMap fields)
    {
    // The list sits under the key "fields" in the cached form map. The result is null when that
    // key is absent.
    MapList fieldList = (MapList) fields.get("fields");
    return fieldList;
    }

    //Gets the fields which are stored as class variable
    public MapList getUIFields()
    {
      return _uiFormFields;
    }

    //It sets the fields
    public void setFormData(MapList uiFields)
    {
      // The given list is stored by reference. Later changes by the caller are seen by
      // getUIFields.
      _uiFormFields = uiFields;
    }

    /**
     * Gets fields from the Field Cache
     * @param context
     * @param formName
     * @param fieldNames
     * @return
     */
    public MapList getFields(Context context, String formName, Vector fieldNames) {
      MapList rawFields = UICache.getFields(context, formName, fieldNames);
      return rawFields;
  }

  /**
   * This methods returns the fields similar to the way it is described above, but, it also supports the
   * special fields generation based on the dynamic field program and function. If the field definition
   * includes 'Dynamic Field Program' and 'Dynamic Field Function', then the fields from that program and
   * function is included instead of this field.
   *
   * @param context
   * @param formName
   * @param fieldNames
   * @param requestMap - The request map that would be passed to the dynamic function.
   * @return
   */
  public MapList getFields(Context context, String formName, Vector fieldNames, HashMap requestMap) {
      MapList fieldsList = new MapList();
      MapList fields = UICache.getFields(context, formName, fieldNames);
      for (Iterator iterator = fields.iterator(); iterator.hasNext();)
      {
          Map field = (Map) iterator.next();
          if (isDynamicField(field))
          {
              MapList dynamicFieldList = null;
              String dynamicProgram = getSetting(field, SETTING_DYNAMIC_FIELD_PROGRAM);
              String dynamicFunction = getSetting(field, SETTING_DYNAMIC_FIELD_FUNCTION);

              HashMap programMap = new HashMap();
              programMap.put("requestMap", requestMap);
              
              try
              {
                  // The program is invoked only when listing it returns non-empty output, so a
                  // name that matches no program yields an empty field list instead of a failed
                  // invocation.
                  String message = MqlUtil.mqlCommand(context, "list program $1",new String[] {dynamicProgram});
                  if(UIUtil.isNotNullAndNotEmpty(message))
                  {
                	  dynamicFieldList  = (MapList) JPO.invoke(context, dynamicProgram, null, dynamicFunction, JPO.packArgs(programMap), MapList.class);
                  }
                  // A function that returns null counts as returning no fields, so addAll below
                  // always gets a list.
                  if (dynamicFieldList == null)
                  {
                      dynamicFieldList = new MapList();
                  }
              }
              catch (MatrixException m)
              {
                  dynamicFieldList = new MapList();
              }
              catch (Exception e)
              {
                  dynamicFieldList = new MapList();
                  System.err.println("From UIFormCommon.getFields: Problem retriving the fields from program: " + dynamicProgram + ", method: " + dynamicFunction);
                  e.printStackTrace();
              }
              // The generated fields take the place of the placeholder field, which is itself
              // dropped. The cached order is kept, with each dynamic list spliced in where its
              // placeholder stood.
              fieldsList.addAll(dynamicFieldList);
          }
          else
          {
              fieldsList.add(field);
          }
      }
      return fieldsList;
  }

  /**
   * This methods returns true, if the given field is a dynamic field. That is, 'Dynamic Field Program' and
   * 'Dynamic Field Function' attributes are present;
   *
   * @param field
   * @return
   */
  protected boolean isDynamicField(Map field) {
      String dynamicProgram = getSetting(field, SETTING_DYNAMIC_FIELD_PROGRAM);
      String dynamicFunction = getSetting(field, SETTING_DYNAMIC_FIELD_FUNCTION);
      // Both settings must be non-empty. A field with only one of them is kept as an ordinary
      // field and its program is never invoked.
      return UIUtil.isNotNullAndNotEmpty(dynamicProgram) && UIUtil.isNotNullAndNotEmpty(dynamicFunction);
  }

  // Returns the first field with the given name, or null if there is none
  private HashMap getField(MapList fields, String name) {
    HashMap field = null;
    Iterator iterator;

    for (iterator = fields.iterator(); iterator.hasNext(); ) {
        HashMap currentField = (HashMap) iterator.next();

        // Only the first field with a matching name is returned. The result is null when none
        // matches or the list is empty.
        if (getName(currentField).equals(name)) {
            field = currentField;
            break;
        }
    }
    return field;
  }


  public MapList getForm(Context context, String formName, BusinessObject bus, Vector expressionList) throws FrameworkException {
    MapList fieldList = new MapList();
    return fieldList;
  }

    /**
     * Returns the business object (as an expression) to be used to determine
     * the field value.
     * @param  field - HashMap representing a field
     * @return the business object as a string
     */
    public static String getBusinessObjectSelect(Map field)
    {
      return getValue(field, EXPRESSION_BUSINESSOBJECT);
    }

    /**
     * Returns the relationship (as an expression) to be used to determine
     * the field value.
     * @param  field - HashMap representing a field
     * @return the relationship as a string
     */

    public static String getRelationshipSelect(Map field)
    {
      return getValue(field, EXPRESSION_RELATIONSHIP);
    }

    /**
     * Determines if a field is required
     * @param  field  A HashMap containing field configuration data
     * @return boolean value indicating if a field is required (true) or not (false)
     */
    public boolean isFieldRequired(HashMap field)
    {
      // Only the value "true", in any case, marks a field required. A missing or other value means
      // not required.
      return BOOLEAN_TRUE.equalsIgnoreCase(getSetting(field, SETTING_REQUIRED_FIELD));
    }

    /**
     * Determines if manual editing of the field is allowed.
     * @param  field  A HashMap containing field configuration data
     * @return boolean value indicating if manual editing is allowed.
     */
    public boolean isFieldManualEditable(Map field)
    {
      // Manual edit must be enabled explicitly with "true". Any other value disables it.
      return BOOLEAN_TRUE.equalsIgnoreCase(getSetting(field, SETTING_ALLOW_MANUAL_EDIT));
    }

    /**
     * Determines if a field is editable
     * @param  field  A HashMap containing field configuration data
     * @return boolean value indicating if a field is editable (true) or not (false) The default is true if no "Editable" setting found.
     */
    public boolean isFieldEditable(Map field)
    {
      // Editable is the default. Only the value "false", in any case, makes a field read-only, and
      // a missing setting leaves it editable.
      return !BOOLEAN_FALSE.equalsIgnoreCase(getSetting(field, SETTING_EDITABLE_FIELD));
    }

    /**
     * Determines if a field is hyperlinked
     * @param  field  A HashMap containing field configuration data
     * @return boolean value indicating if a field is hyperlinked (true) or not (false)
     */
    public boolean isFieldHyperLinked(Map field) {
        // A field is linked whenever getHRef gives a non-empty string.
        return (getHRef(field).length() > 0);
    }

    /**
     * Returns the name of a field
     * @param  field  A HashMap containing field configuration data
     * @return A string representing the field name
     */
    public String getFieldName(Map field) {
      // This reads the same key as FIELD_NAME, written out literally.
      return (String)field.get("field_name");
    }

    /**
     * Returns the suite directory of a registered suite.
     * @param  field  A HashMap containing field configuration data
     * @return A string representing the suite directory
     */
    public String getFieldSuiteDirectory(Map field)
    {
      return (String)getValue(field, "suiteDirectory");
    }

    /**
     * Returns the suite key of a registered suite.
     * @param  field  A HashMap containing field configuration data
     * @return A string representing the suite key
     */
    public String getFieldSuiteKey(Map field)
    {
      return (String)getValue(field, "suiteKey");
    }

    /**
     * @return The field StringResourceFileId value.
     */
    public String getFieldStringResourceFile(Map field) {
      return (String)getValue(field, "StringResourceFileId");
    }

    /**
     * Return a range value that matches an input value
     * @return range value.
     */
    public String getMatchedRangeValue(Map field, String dbValue) {
      String rangeValue = dbValue;
      try
      {
        // get required field StringLists
        StringList fieldDisplayValues = (StringList) field.get(FIELD_DISPLAY_CHOICES);
        StringList fieldRangeValues = (StringList) field.get(FIELD_CHOICES);

        // if both are present, look for a display value matching the input value
        if ((fieldDisplayValues != null) && (fieldRangeValues != null)) {
            // The two lists are read as parallel, so index i in the display choices picks index i
            // in the range choices. The loop does not stop at a match, so the last matching entry
            // wins. Example: display ["Yes","No"] with choices ["TRUE","FALSE"] and input "No"
            // gives "FALSE".
            for (int i=0; i<fieldDisplayValues.size(); i++) {
                if(fieldDisplayValues.get(i).equals(dbValue))
                    rangeValue = (String) fieldRangeValues.get(i);
              }
        }
      } catch (Exception ex) {
      } 
      // With no match, the input comes back unchanged, and a null input becomes "". If the range
      // list is shorter than the display list, the exception is swallowed and the value found so
      // far is kept.
      return rangeValue!=null?rangeValue :"";
    }

    /*
     * Determines the field value.
     * @param  field  A HashMap containing field configuration data
     * @return  the field value.
     */
    public String getFieldValue(Map field) {
      String value = "";
      try
      {
        // get Value, hopefully a StringList object
        StringList fieldValues = (StringList) field.get(FIELD_VALUE);

        // Only the first element is used. A missing key or an empty list leaves the value as ""
        // before range matching.
        if ((fieldValues != null) && (fieldValues.size() > 0))
        {
          value =  (String)fieldValues.firstElement();
        }
      }
      catch (Exception ex)
      {
        // if we catch an exception, just pull the value from the hashmap directly
        value = (String)field.get(FIELD_VALUE);
      }

      // lookup the Range value
      value = getMatchedRangeValue(field, value);

      // return value
      return (value != null)?value :"";
    }

    /*
     * Determines the OID field value, if available
     * @param  field  A HashMap containing field configuration data
     * @return  the OID field value of the field represented by field param
     */
    public String getFieldValueOID(Map field) {
      // get Value, hopefully a StringList object
      String oidString = "";
      try
      {
        // A missing key or an empty list returns "". Only the first OID is ever returned.
        StringList oidList = (StringList) field.get(FIELD_ALT_OID);

        // if the first String exists in the list, return it as the value
        if ((oidList != null) && (oidList.size() > 0))
        {
          return (String)oidList.firstElement();
        }
      }
      catch (Exception ex)
      {
        // if we catch an exception, just pull the value from the hashmap directly
        oidString = getValue(field, FIELD_ALT_OID);

        return oidString;
      }

      // if no OIDs found, return ""
      return oidString;
    }

    /**
     * This method is used to check the existance of not supported fields
     * like program etc...
     * @param fields - MapList of fields
     * @return String this String contains the list of fields not supported
     */
    public String checkForUnspportedSetting(MapList fields) {

        StringBuffer fieldName = new StringBuffer();

        try {
            //Field types which are accepted
            ArrayList unSupportedTypeList = new ArrayList();
            // Types in this list are skipped. A field whose type is absent from it has its label
            // reported. Entries are lower-cased to match the lower-cased, trimmed field type.
            unSupportedTypeList.add(FIELD_TYPE_PROGRAM.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_PROGRAM_HTML_OUTPUT.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_IMAGE.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_BASIC.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_ATTRIBUTE.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_SECTION_HEADER.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_SECTION_SEPARATOR.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_DYNAMIC_ATTRIBUTES.toLowerCase());
            unSupportedTypeList.add(FIELD_TYPE_TABLE_HOLDER.toLowerCase());
            unSupportedTypeList.add("dynamic");
            // The counter moves for every field with a type, reported or not. So the line break
            // follows each third typed field, not each third reported label.
            int fieldCtr =1;
            for (int totalFields = 0; totalFields < fields.size(); totalFields++) {
                HashMap field = (HashMap) fields.get(totalFields);

                String fieldType = getSetting(field, UIFormCommon.SETTING_FIELD_TYPE).toLowerCase();

                // Fields with no Field Type setting, including the literal text "null", are never
                // reported.
                if (fieldType == null || "null".equals(fieldType) || "".equals(fieldType)) {
                    continue;
                }

	        	if (!unSupportedTypeList.contains(fieldType.trim())) {
	        		if(fieldCtr%3 == 0) {
	        			// This appends a backslash and an n as two characters, not a newline
	        			// character. Example: six reported fields A to F give "A, B, \nC, D, E,
	        			// \nF".
	        			fieldName.append("\\n");
	        		}
	                fieldName.append(getFieldLabel(field));
	                fieldName.append(", ");
	                
	                
	            }
	        	fieldCtr++;

            }
            // Every non-empty result ends with ", ", so cutting two characters removes exactly
            // that separator. An exception in the loop returns the text built so far without this
            // trim.
            if(fieldName.length() >1)
            	fieldName.setLength(fieldName.length()-2);

        } catch (Exception ex) {
        }
        return fieldName.toString();
    }

    /**
     * get Icon list for selected field, will return null if no icons.
     * @return  the field icon list.
     */
    public StringList getFieldIcons(Map field)
    {
      // The result is null, not an empty list, when no icons were stored.
      return (StringList)field.get(FIELD_ICON_LIST);
    }

    /**
     * @param field  A HashMap containing field configuration data
     * @return  boolean value.
     */
    public boolean showIcon(Map field)
    {
    // This reads the computed field entry, not a setting. An icon is shown only when that entry is
    // "true".
    return BOOLEAN_TRUE.equalsIgnoreCase(getValue(field, FIELD_SHOW_ICON));
    }

    /**
     * @param field  A HashMap containing field configuration data
     * @return  boolean value.
     */
    public boolean isReadOnlyCheckbox(Map field)
    {
      // This is an unregistered setting name read directly. Only "true", in any case, makes the
      // checkbox read-only.
      return BOOLEAN_TRUE.equalsIgnoreCase(getSetting(field, "Read Only Checkbox"));
    }

    /*
     * Determines the field value.
     * @param  field  A HashMap containing field configuration data
     * @return  the field value.
     */
    public StringList getFieldValues(Map field) {
      // A missing key returns null here, not an empty list. Callers must check for null.
      StringList value;
      try
      {
        // get Value, hopefully a StringList object
        value = (StringList) field.get(FIELD_VALUE);
      }
      catch (Exception ex)
      {
        // A non-list value is wrapped in a one-element list. An empty string gives an empty list
        // instead.
        value = new StringList(1);
        // if we catch an exception, just pull the value from the hashmap directly
        String stringFieldValue = getValue(field, FIELD_VALUE);
        if (stringFieldValue.length() >0)
          value.addElement(stringFieldValue);
      }
      return value;
    }

    /*
     * Determines the displayable field value.
     * @param  field  A HashMap containing field configuration data
     * @return  the field display value.
     */
    public StringList getFieldDisplayValues(Map field) {
      StringList value;
      try
      {
        // get Value, hopefully a StringList object
        value = (StringList)field.get(FIELD_DISPALY_VALUE);
      }
      catch (Exception ex)
      {
        // Same fallback as getFieldValues: a plain String becomes a one-element list, and ""
        // becomes an empty list.
        value = new StringList(1);
        // if we catch an exception, just pull the value from the hashmap directly
        String stringFieldValue = getValue(field, FIELD_DISPALY_VALUE);
        if (stringFieldValue.length() >0)
          value.addElement(stringFieldValue);
      }
      return value;
    }

    /*
     * Determines the displayable field value.
     * @param  field  A HashMap containing field configuration data
     * @return  the field display value.
     */
    public String getFieldDisplayValue(Map field) {
      String value = "";
      try
      {
        // get Value, hopefully a StringList object
        StringList listFieldDisplayValue = (StringList) field.get(FIELD_DISPALY_VALUE);
        if ((listFieldDisplayValue != null) && (listFieldDisplayValue.size() > 0))
        {
          value =  (String)listFieldDisplayValue.firstElement();
        }
      }
      catch (Exception ex)
      {
        // if we catch an exception, just pull the value from the hashmap directly
        value = (String)field.get(FIELD_DISPALY_VALUE);
      }
      // This returns the raw first display value with no range lookup, unlike getFieldValue. It
      // can return null when a non-list entry is null.
      return value;
    }

    /*
    * Determines the hrefs for field represented by field param
    * @param  field  A HashMap containing field configuration data
    * @return  the hrefs for the field represented by field param
    */
    public StringList getFieldHRefValues(Context context, Map field, String objectId, String languageStr) throws FrameworkException
    {
      // Default to null options
      return getFieldHRefValues(context, field, objectId, languageStr, null);
    }
}
