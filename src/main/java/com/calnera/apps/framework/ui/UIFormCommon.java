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
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.StringTokenizer;
import matrix.util.StringItr;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.jsystem.util.MxLinkedHashMap;
import com.calnera.jsystem.util.MxMatcher;
import com.calnera.jsystem.util.MxPattern;
import java.util.TreeMap;
import matrix.db.AttributeType;
import matrix.util.SelectList;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.Locale;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.Relationship;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.jsystem.util.StringUtils;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.framework.taglib.FieldValueStore;
import com.calnera.apps.framework.taglib.TypeAheadDisplayTag;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.servlet.Framework;
import java.io.StringReader;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import matrix.util.StringResource;
import java.util.Enumeration;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessType;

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
      return getValue(field, "suiteDirectory");
    }

    /**
     * Returns the suite key of a registered suite.
     * @param  field  A HashMap containing field configuration data
     * @return A string representing the suite key
     */
    public String getFieldSuiteKey(Map field)
    {
      return getValue(field, "suiteKey");
    }

    /**
     * @return The field StringResourceFileId value.
     */
    public String getFieldStringResourceFile(Map field) {
      return getValue(field, "StringResourceFileId");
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


    /**
     * Returns an empty list for a field without a hyperlink. Otherwise it returns one formatted
     * href per alternate OID, or a single one for objectId. Any failure, including a
     * FrameworkException, is replaced by one generic message and the cause is lost.
     */
    public StringList getFieldHRefValues(Context context, Map field, String objectId, String relId, HashMap fieldValueMap) throws FrameworkException {

        StringList fieldHrefValues = new StringList();

        try {
            // check if the field is hyper linked
            if (isFieldHyperLinked(field)) {

                // get the string representing the HREF expression
                String hrefExpression = getHRef(field);

                // parsing HREF string
                String txtHRef = UINavigatorUtil.parseHREF(hrefExpression, getFieldSuiteKey(field));

                // $< macros are substituted only when present, which skips the call for plain
                // URLs.
                if (txtHRef.indexOf("$<") >= 0) {
                    txtHRef = UIExpression.substituteValues(context, txtHRef);
                }

                // handle other parameters of the tool bar
                if ((fieldValueMap != null)) {
                    // The key keeps this spelling; producers of fieldValueMap must use the same
                    // name.
                    String strParams = (String) fieldValueMap.get("otherTollbarParams");

                    if (!(strParams == null || "".equals(strParams))) {
                        StringList listParam = FrameworkUtil.split(strParams, ",");
                        String toolBarParams = "";
                        String strToken = "";
                        for (int j = 0; j < listParam.size(); j++) {
                            strToken = (String) listParam.get(j);
                            // treeLabel and isStructure are never forwarded as their own
                            // parameters, but they stay in the otherTollbarParams list appended
                            // below.
                            if (!(strToken.equals("treeLabel") || strToken.equals("isStructure"))) {
                                if ("".equals(toolBarParams)) {
                                    toolBarParams += strToken;
                                } else {
                                    toolBarParams += ("," + strToken);

                                }
                                // Values are taken from fieldValueMap without encoding. A missing
                                // value becomes the text "null". For example, "x.jsp" with
                                // strParams "a,treeLabel" and a=1 gives
                                // "x.jsp?a=1&otherTollbarParams=a,treeLabel".
                                txtHRef += (txtHRef.indexOf('?') == -1 ? '?' : '&') + strToken + '=' + (String) fieldValueMap.get(strToken);
                            }
                        }
                        // The list is forwarded only if at least one name was kept, and then in
                        // its full original form.
                        if (!"".equals(toolBarParams)) {
                            txtHRef += "&otherTollbarParams=" + strParams;
                        }
                    }
                }

                String altExpessionSet = getSetting(field, "Alternate OID expression");
                StringList altOIDExpression = new StringList();
                // field_alt_oid is consulted only when the setting is non-empty. Otherwise the
                // list stays empty and the single-objectId branch runs.
                if (altExpessionSet.length() > 0) {
                    altOIDExpression = (StringList) field.get("field_alt_oid");
                }
                // Also covers a null or empty field_alt_oid, which falls back to objectId.
                if (altOIDExpression != null && altOIDExpression.size() > 0) {
                    StringItr altOidList = new StringItr(altOIDExpression);
                    Object obj = null;
                    String objectIdList = "";
                    while (altOidList.next()) {
                        objectIdList = (String) altOidList.obj();
                        // Each alternate id shares the same relId and gets its own name lookup.
                        fieldHrefValues.addElement(getHTMLFormatedHref(context, txtHRef, field, objectIdList, relId));

                    }

                } else {
                    fieldHrefValues.addElement(getHTMLFormatedHref(context, txtHRef, field, objectId, relId));

                }

            }
        } catch (Exception excep) {
            throw new FrameworkException("unable to get HREF values for the field");
        }

        return fieldHrefValues;
    }

    public String getHTMLFormatedHref(String txtHRef, Map field, String objectId, String relId) throws FrameworkException {
        StringBuffer sbFormattedHref = new StringBuffer(512);
        try {
            StringBuffer urlString = new StringBuffer(txtHRef);
            // Picks the separator by whether a query string already exists: "a.jsp" becomes
            // "a.jsp?objectId=..." and "a.jsp?x=1" becomes "a.jsp?x=1&objectId=...". A null relId
            // is appended as the text "null".
            urlString.append(txtHRef.indexOf('?') == -1 ? '?' : '&');
            urlString.append("objectId=");
            urlString.append(objectId);

            urlString.append("&relId=");
            urlString.append(relId);

            // append the javascript function that will handle the HREF click
            sbFormattedHref.append("JavaScript:emxFormLinkClick(&quot;");
            // objectId and relId are appended raw; the whole URL is encoded once here, so appended
            // parts must not be encoded earlier.
            sbFormattedHref.append(UINavigatorUtil.encodeURL(urlString.toString()));

            // append the target location
            sbFormattedHref.append("&quot;, &quot;").append(getSetting(field, "Target Location")).append("&quot;, &quot;");
            // append the popup modal option
            sbFormattedHref.append(getSetting(field, "Popup Modal")).append("&quot;, &quot;");
            // append the width option
            sbFormattedHref.append(getSetting(field, "Window Width")).append("&quot;, &quot;");
            // append the height option
            sbFormattedHref.append(getSetting(field, "Window Height")).append("&quot;)");

        } catch (Exception excep) {
            throw new FrameworkException("unable to format the HREF as HTML.");
        }

        return sbFormattedHref.toString();
    }

    /**
     * Reads the object's name, so every href costs one database lookup. An id that cannot be
     * opened makes the whole call fail with the generic message below.
     */
    public String getHTMLFormatedHref(Context context, String txtHRef, Map field, String objectId, String relId) throws FrameworkException {
        StringBuffer sbFormattedHref = new StringBuffer(512);
        try {
            DomainObject dobj = new DomainObject(objectId);
            String tempObjectName = dobj.getName(context);

            StringBuffer urlString = new StringBuffer(txtHRef);
            urlString.append(txtHRef.indexOf('?') == -1 ? '?' : '&');
            urlString.append("objectId=");
            urlString.append(objectId);

            urlString.append("&relId=");
            urlString.append(relId);

            // append the javascript function that will handle the HREF click
            sbFormattedHref.append("JavaScript:emxFormLinkClick(&quot;");
            sbFormattedHref.append(UINavigatorUtil.encodeURL(urlString.toString()));

            // append the target location
            sbFormattedHref.append("&quot;, &quot;").append(getSetting(field, "Target Location")).append("&quot;, &quot;");
            // append the popup modal option
            sbFormattedHref.append(getSetting(field, "Popup Modal")).append("&quot;, &quot;");
            // append the width option
            sbFormattedHref.append(getSetting(field, "Window Width")).append("&quot;, &quot;");
            // append the height option
            sbFormattedHref.append(getSetting(field, "Window Height")).append("&quot;, &quot;");

            // The object name is data read from the object, so it is escaped before becoming the
            // fifth argument of emxFormLinkClick.
            sbFormattedHref.append(escapeScriptString(tempObjectName));

            sbFormattedHref.append("&quot;)");

        } catch (Exception excep) {
            throw new FrameworkException("unable to format the HREF as HTML.");
        }

        return sbFormattedHref.toString();
    }

    private static String escapeScriptString(String value) {
        if (value == null) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\u2028' || c == '\u2029' || "\\\"'<>&%".indexOf(c) >= 0) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public StringList getFieldAltOIDValueList(Map field) {
        return (StringList) field.get("field_alt_oid");
    }

    public StringList getFieldChoices(Map field) {
        return (StringList) field.get("field_choices");

    }

    public StringList getManualEntryFieldChoices(Map field) {
        return (StringList) field.get("field_manual_choices");

    }

    public StringList getFieldDisplayChoices(Map field) {
        return (StringList) field.get("field_display_choices");
    }

    // get the Label from the settings map
    public String getFieldLabel(Map field) {
        return getLabel(field);
    }

    // get the Icon from the settings map
    public String getFieldIcon(Map field) {
        return getIcon(field);
    }

    // determines if the field input is of type textbox
    public boolean isTextBoxField(Map field) {
        return ("textbox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type checkbox
    public boolean isCheckBoxField(Map field) {
        return ("checkbox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type textarea
    public boolean isTextAreaField(Map field) {
        return ("textarea".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type dynamic textarea
    public boolean isDynamicTextAreaField(Map field) {
        return ("dynamictextarea".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type combo box
    public boolean isComboBoxField(Map field) {
        return ("combobox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type list box
    public boolean isListBoxField(Map field) {
        return ("listbox".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type manual list box
    public boolean isListBoxManualField(Map field) {
        return ("listboxmanual".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type radio button
    public boolean isRadioButtonField(Map field) {
        return ("radiobutton".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    // determines if the field input is of type Popup
    public boolean isPopupField(Map field) {
        return ("popup".equalsIgnoreCase(getSetting(field, "Input Type")));
    }

    public boolean isImageField(Map field) {
        return ("Image".equalsIgnoreCase(getFieldType(field)));
    }

    public static String getAlt(HashMap field) {
        String altValue = UIComponent.getAlt(field);

        // An empty alt text falls back to the label.
        if (altValue.length() == 0) {
            altValue = getLabel(field);
        }

        return altValue;
    }

    /**
     * A blank setting defers to the user preference, and false is returned if that lookup fails.
     * Any setting other than "true" (any case) means false.
     */
    public static boolean getDateDisplayTime(Context context, Map field) {

        boolean displayTime = false;
        String tempSetting = getSetting(field, "Display Time");
        if (tempSetting == null || "".equals(tempSetting)) {
            try {
                displayTime = PersonUtil.getPreferenceDisplayTimeValue(context);
            } catch (Exception exObj) {
                System.out.println("Problem in UIFormCommon:getDateDisplayTime :" + exObj);
            }
        } else if ("true".equalsIgnoreCase(tempSetting)) {
            displayTime = true;
        }

        return displayTime;
    }

    /**
     * -1 marks "not set". An unparseable setting, an explicit "-1", or an empty one all fall back
     * to the user preference. If that lookup also fails, -1 is returned.
     */
    public static int getDateDisplayFormat(Context context, Map field) {

        int displayForrmat = -1;

        String tempSetting = getSetting(field, "Display Format");

        if (tempSetting != null && tempSetting.length() > 0) {
            try {
                displayForrmat = Integer.parseInt(tempSetting);
            } catch (Exception ex) {

                System.out.println("Problem in UIFormCommon:getDateDisplayFormat in ParseInt:" + ex);
            }
        }

        if (displayForrmat == -1) {
            try {
                displayForrmat = PersonUtil.getPreferenceDateFormatValue(context);
            } catch (Exception exObj) {
                System.out.println("Problem in UIFormCommon:getDateDisplayFormat :" + exObj);
            }
        }

        return displayForrmat;
    }

    // determines if the field input is of type Date
    public boolean isDateField(Map field) {
        return ("date".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field input is of type Numeric Field
    public boolean isNumericField(Map field) {
        return ("numeric".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field input is of type Alphanumeric
    public boolean isAlphaNumericField(Map field) {
        return ("alphanumeric".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field input is of type Checkin
    public boolean isCheckinField(Map field) {
        return ("file".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field have updation logic
    public boolean isUpdateProgramField(Map field) {
        String updateProgram = getSetting(field, "Update Program");
        String updateFunction = getSetting(field, "Update Function");

        // Both program and function must be set; one alone does not count.
        return ((updateProgram.length() > 0) && (updateFunction.length() > 0));
    }

    public boolean isProgramHTMLOutputField(Map field) {
        return ("programHTMLOutput".equalsIgnoreCase(getFieldType(field)));
    }

    // determines if the field input is of type Integer
    public boolean isIntegerField(Map field) {
        return ("integer".equalsIgnoreCase(getSetting(field, "format")));
    }

    // determines if the field has an admin type setting
    protected boolean isAdminTypeDefined(Map field) {
        String adminType = getSetting(field, "Admin Type");

        return adminType.length() > 0;
    }

    // determines if current user has access to this field
    public boolean hasAccessToFiled(Map field) {
        // Only the exact lowercase "true" grants access.
        return "true".equals(getValue(field, "hasAccess"));
    }

    // determines if the admin type has attribute_ as prefix
    protected boolean isAdminTypeAttribute(Map field) {
        return getSetting(field, "Admin Type").startsWith("attribute_");
    }

    // determines if the admin type is state
    protected boolean isAdminTypeState(Map field) {
        return getSetting(field, "Admin Type").equalsIgnoreCase("state");
    }

    // determines if the field type is program
    protected boolean isProgramField(Map field) {
        String strFieldType = getFieldType(field);
        return ("program".equalsIgnoreCase(strFieldType));
    }

    // determines if the field type is Group Holder
    public boolean isGroupHolderField(Map field) {
        return ("Group Holder".equalsIgnoreCase(getFieldType(field)));
    }

    // determines if the field Group Name is not empty
    public boolean isGroupField(Map field) {
        String groupName = getSetting(field, "Group Name");
        return groupName.length() > 0;
    }

    public boolean isVerticalGroupField(Map field) {
        String groupName = getSetting(field, "Vertical Group Name");
        return groupName.length() > 0;
    }

    // determines if the field type is Table Holder
    public boolean isTableHolderField(Map field) {
        return ("Table Holder".equalsIgnoreCase(getFieldType(field)));
    }

    /**
     * Defaults to 1, and a non-numeric or empty value also gives 1. Zero and negative numbers are
     * returned as given.
     */
    public int getFieldGroupCount(Map field) {
        String groupValue = getSetting(field, "Group Count");
        Integer fieldGroupCount = new Integer(1);

        try {
            if (groupValue != null) {
                fieldGroupCount = new Integer(groupValue);
            }
        } catch (Exception ex) {

            fieldGroupCount = new Integer(1);
        }

        return fieldGroupCount;
    }

    /**
     * Same rules as the group count, but the default is 0.
     */
    public int getFieldVerticalGroupCount(Map field) {
        String groupValue = getSetting(field, "Vertical Group Count");
        Integer fieldGroupCount = new Integer(0);

        try {
            if (groupValue != null) {
                fieldGroupCount = new Integer(groupValue);
            }
        } catch (Exception ex) {

            fieldGroupCount = new Integer(0);
        }

        return fieldGroupCount;
    }

    /*************************************************************************************/
    /* Field Type Utility Functions starts */
    /*************************************************************************************/

    // determines if the field is a Basic type
    protected boolean isBasicField(Map field) {
        String fieldType = getFieldType(field);
        String basicSelect = getBusinessObjectSelect(field);
        // A basic field must also name a select; "basic" with an empty select is not a basic
        // field.
        return (fieldType.equalsIgnoreCase("basic") && (basicSelect.length() > 0));
    }

    public boolean isTableField(Map field) {
        return ("emxTable".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isFieldSectionHeader(Map field) {
        return ("Section Header".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isFieldSectionSeparator(Map field) {
        return ("Section Separator".equalsIgnoreCase(getFieldType(field)));
    }

    // determines if the field is a Basic type for vault
    protected boolean isBasicVaultField(Map field) {
        String fieldType = getFieldType(field);
        String basicSelect = getBusinessObjectSelect(field);
        return (fieldType.equalsIgnoreCase("basic") && ("vault".equalsIgnoreCase(basicSelect)));
    }

    // determines if the field is a Basic type for revision
    protected boolean isBasicRevisionField(Map field) {
        String fieldType = getFieldType(field);
        String basicSelect = getBusinessObjectSelect(field);
        return (fieldType.equalsIgnoreCase("basic") && ("revision".equalsIgnoreCase(basicSelect)));
    }

    // determines if the field is a Basic field selecting the type
    public boolean isTypeField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("type")));
    }

    // determines if the field is a Basic field selecting the name
    protected boolean isNameField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("name")));
    }

    // determines if the field is a Basic field selecting the policy
    protected boolean isPolicyField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("policy")));
    }

    protected boolean isOwnerField(Map field) {
        return (isBasicField(field) && (getBusinessObjectSelect(field).equalsIgnoreCase("owner")));
    }

    // determines if the field is a attribute type
    protected boolean isAttributeField(Map field) {
        String fieldType = getFieldType(field);
        String fieldSelect = "";
        // The business object select is checked first, so the relationship select is used only
        // when the field has no business object expression.
        if (isBusinessObjectExpressionField(field)) {
            fieldSelect = getBusinessObjectSelect(field);
        } else if (isRelationshipExpressionField(field)) {
            fieldSelect = getRelationshipSelect(field);
        }
        return (fieldType.equalsIgnoreCase("attribute") && (fieldSelect.indexOf("attribute[") != -1));
    }

    // determines if the field is a Expression type
    protected boolean isExpressionField(Map field) {
        return ("expression".equalsIgnoreCase(getFieldType(field)));
    }

    /*************************************************************************************/
    /* Field Type Utility Functions ends */
    /*************************************************************************************/

    // determines if the field has a popup range helper
    public boolean hasPopupRangeHelper(Map field) {
        return ("true".equals(getValue(field, "field_popup")));
    }

    // determines if the field has a Program type range helper
    protected boolean hasProgramRangeHelper(Map field) {

        String progName = getSetting(field, "Range Program");
        String funcName = getSetting(field, "Range Function");

        return (progName.length() > 0 && funcName.length() > 0);
    }

    // determines if the field information need validation
    public boolean hasValidation(Map field) {
        String validationFunc = getSetting(field, "Validate");

        return (validationFunc.length() > 0);
    }

    public String getValidationMethod(Map field) {
        return getSetting(field, "Validate");
    }

    // determines if the field value parses the value from BusinessObject
    protected boolean isBusinessObjectExpressionField(Map field) {

        return (getValue(field, "expression_businessobject").length() > 0);
    }

    // determines if the field value parses the value from Relationship
    public boolean isRelationshipExpressionField(Map field) {

        return (getValue(field, "expression_relationship").length() > 0);
    }

    public boolean isClassificationAttributesField(Map field) {
        return ("ClassificationAttributes".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isDynamicAttributeField(Map field) {
        return ("Dynamic Attributes".equalsIgnoreCase(getFieldType(field)));
    }

    public boolean isClassificationPathsField(Map field) {
        return ("ClassificationPaths".equalsIgnoreCase(getFieldType(field)));
    }

    public String getRegisteredSuite(Map field) {
    	
        return getValue(field, "Registered Suite");
    }

    // get the Range Helper URL specified for the field
    public String getRangeHelperURL(Map field) {
        return getValue(field, "range");
    }

    // get the Input Type for the field
    public String getInputType(Map field) {
        return getValue(field, "Input Type");
    }

    // get the Field Type for the field
    public String getFieldType(Map field) {
        return getSetting(field, "Field Type");
    }

    // get the Section Level for the section field
    public int getSectionLevel(Map field) {
        // A blank setting gives 1. A non-numeric value throws NumberFormatException to the caller.
        int iSectionLevel = 1;
        String strSectionLevel = getSetting(field, "Section Level");
        if (strSectionLevel.length() > 0) {
            iSectionLevel = Integer.parseInt(strSectionLevel);
        }
        return iSectionLevel;
    }

    /**
     * Returns the trimmed name between "attribute[" and the first "]" after it. For example,
     * "attribute[ Weight ].value" gives "Weight".
     */
    public String getAttrNameFromSelect(String attrSelect) throws FrameworkException {
        int startPos = -1;
        int endPos = -1;

        startPos = attrSelect.indexOf("attribute[");
        endPos = attrSelect.indexOf("]", startPos);

        try {
            if (startPos == -1 || endPos == -1 || startPos > endPos) {
                throw new FrameworkException("badly formed attribute select: " + attrSelect);
            }
        } catch (FrameworkException ex) {
            throw ex;
        }
        // 10 is the length of "attribute[".
        return (attrSelect.substring(startPos + 10, endPos)).trim();
    }

    // adjust the field Type from the field Information
    protected void adjustFieldType(Map field) throws FrameworkException {
        String inputType = getSetting(field, "Input Type");
        String attrType = getValue(field, "Attribute Data Type");
        String multiVal = getValue(field, "isMultiVal");

        // Check for presence of the attribute/state - calculates the input type
        // if they are not specified
        if (inputType.length() == 0) {
            if (isAttributeField(field)) {
                if (attrType.equals("boolean")) {
                    inputType = "checkbox";
                } else if (attrType.equals("string") && isBooleanRangeAttribute(field)) {
                    inputType = "combobox";
                } else {
                    inputType = "textbox";
                }
            } else {
                inputType = "textbox";
            }

        } else {
            // if the Input Type has spaces, remove them
            if (inputType.indexOf(" ") != -1) {
                if (inputType.equals("text box")) {
                    inputType = "textbox";
                } else if (inputType.equals("text area")) {
                    inputType = "textarea";
                } else if (inputType.equals("combo box")) {
                    inputType = "combobox";
                } else if (inputType.equals("list box")) {
                    inputType = "listbox";
                } else if (inputType.equals("radio button")) {
                    inputType = "radiobutton";
                } else if (inputType.equals("dynamic textarea")) {
                    inputType = "dynamictextarea";
                } else if (inputType.equals("popup")) {
                    inputType = "popup";
                } else {
                    throw new FrameworkException("unknown input type");
                }
            }
        }
        // A multi-valued boolean becomes a combobox even when an Input Type was given. This runs
        // before the range check, so such a field gets no field_popup flag.
        if (attrType.equals("boolean")) {
            if ("true".equalsIgnoreCase(multiVal)) {
                inputType = "combobox";
            }
        }

        String rangeHTML = getRangeHelperURL(field);
        if (rangeHTML != null && rangeHTML.length() > 0) {
            // Text inputs keep their type and gain the popup flag, while "popup" is turned into a
            // textbox with the flag. Matching is exact-case here.
            if ("textbox".equals(inputType) || "textarea".equals(inputType) || "dynamictextarea".equals(inputType)) {
                field.put("field_popup", "true");
            } else if ("popup".equals(inputType)) {
                inputType = "textbox";
                field.put("field_popup", "true");
            }
        }
        modifySetting(field, "Input Type", inputType);
    }

    /**
     * Only the first entry of field_value is split. StringTokenizer treats every character of the
     * delimiter as a separator and skips empty tokens, so "A, B,,C" with "," gives [A, B, C]. A
     * blank value leaves both map entries untouched.
     */
    protected void processCheckboxField(Context context, HashMap fieldMap) throws FrameworkException {
        try {
            if (isCheckBoxField(fieldMap)) {
                String delArray = "";
                String strValue = "";

                delArray = getSetting(fieldMap, "Delimiter");
                if (delArray.length() == 0) {
                    delArray = ",";
                }

                StringList valueList = (StringList) fieldMap.get("field_value");
                if (valueList != null && valueList.size() > 0) {
                    strValue = (String) valueList.get(0);
                }

                StringList tempArr = new StringList();

                if (strValue != null && strValue.trim().length() > 0) {

                    StringTokenizer stTokens = new StringTokenizer(strValue, delArray);

                    while (stTokens.hasMoreTokens()) {
                        tempArr.addElement(stTokens.nextToken().trim());
                    }

                    // field_value and field_display_value receive the same list instance.
                    fieldMap.put("field_value", tempArr);
                    fieldMap.put("field_display_value", tempArr);
                }
            }
        } catch (Exception exp) {
            // Wraps any failure, keeping only its toString text.
            throw new FrameworkException(exp.toString());
        }
    }

    public void fillRangeValues(Context context, HashMap doc, String objectId, String parentId, HashMap urlParamMap, String hasPopup)
            throws FrameworkException {
        // Passes -1 as the index.
        fillRangeValues(context, doc, objectId, parentId, urlParamMap, hasPopup, -1);
    }

    public void fillRangeValues(Context context, HashMap doc, String objectId, String parentId, HashMap urlParamMap, String hasPopup, int index)
            throws FrameworkException {
        // Passes null as the final argument.
        fillRangeValues(context, doc, objectId, parentId, urlParamMap, hasPopup, index, null);
    }

    
	/**
	 * Retrieve the range info for the passed Field
	 *
	 * @param context - A Context object.
	 * @param requestMap - The request arguments passed on to the range program.
	 * @param objectId - A String containing the object id.
	 * @param relId - A String containing the rel id.
	 * @param fieldMap - A HashMap containing the field map.
	 * @param languageStr - A String containing the LanguageStr.
	 * @param columnIndex - An int
	 * @param attributeDetails - A HashMap containing the Attribute Details
	 * @throws FrameworkException if the operation fails.
	 */
    public void fillRangeValues(Context context, HashMap requestMap, String objectId, String relId,
                            HashMap fieldMap, String languageStr, int columnIndex, HashMap attributeDetails)
    		throws FrameworkException {

		// Results go into fieldMap rather than being returned, and only choice-type fields are
		// handled. A range program takes priority over attribute choices.
		String fieldType = getFieldType(fieldMap);
        String attrName = "";
        String sortType = getSetting(fieldMap, "Sort Range Values");
        try {
            String datamessage = "Unable to retrieve choices for attribute type ";
            if (fieldType != null) {
                if (isComboBoxField(fieldMap) || isListBoxField(fieldMap) || isRadioButtonField(fieldMap) || isCheckBoxField(fieldMap)) {
                    if (hasProgramRangeHelper(fieldMap)) {
                        String rangeProgramName = getSetting(fieldMap, "Range Program");
                        String rangeFunctionName = getSetting(fieldMap, "Range Function");
                        if (rangeProgramName.length() > 0 && rangeFunctionName.length() > 0) {
                            HashMap programMap = new HashMap(5);
                            HashMap paramMap = new HashMap(6);
                            paramMap.put("objectId", objectId);
                            paramMap.put("relId", relId);
                            paramMap.put("languageStr", languageStr);
                            programMap.put("requestMap", requestMap);
                            programMap.put("paramMap", paramMap);
                            // A non-negative columnIndex marks a table column, so the range
                            // program receives the settings under "columnMap" instead of
                            // "fieldMap".
                            if (columnIndex >= 0) {
                                programMap.put("columnMap", fieldMap);
                            } else {
                                programMap.put("fieldMap", fieldMap);
                            }
                            StringList rChoices = new StringList();
                            StringList newChoices = new StringList();

                            Map rMap = new HashMap();
                            try {
                                Object result = JPO.invoke(context, rangeProgramName, null,
                                        rangeFunctionName, JPO.packArgs(programMap), Object.class);
                                try {
                                    // The range program may return a map or a plain StringList. A
                                    // failed cast to HashMap lands in the catch, where the result
                                    // is read as the list of choices.
                                    rMap = (HashMap) result;
                                    rChoices =  (StringList)rMap.get("field_choices");
                                    newChoices = (StringList)rMap.get("field_display_choices");
                                    if (newChoices == null || newChoices.equals("")) {
                                        // actual choices should be displayed
                                        // if the field_display_choices is not set by the Function
                                        newChoices = rChoices;
                                    }
                                } catch (Exception ex) {
                                    // could not cast to HashMap
                                    rChoices = (StringList) result;
                                    newChoices = rChoices;
                                }
                            } catch (MatrixException ex) {
                                // This message is wrapped again by the outer catch, so callers see
                                // it after the "unable to process the field maps" prefix.
                                throw new FrameworkException("Unable to invoke Method : " + rangeFunctionName + " in JPO : " + rangeProgramName);
                            }

                            fieldMap.put("field_choices", rChoices);
                            fieldMap.put("field_display_choices", newChoices);
                        }

                        // Set the sort type from the business Object Attribute
                        if (!"disable".equalsIgnoreCase(sortType)) {
                            // Program-supplied ranges are always sorted as strings unless sorting
                            // is set to "disable".
                            fieldMap.put("Attribute Sort Type", "string");
                        }

                    } else if (isAttributeField(fieldMap)) {

                        String bosSelectExpr = "";

                        if (isBusinessObjectExpressionField(fieldMap)) {
                            bosSelectExpr = getBusinessObjectSelect(fieldMap);

                        } else if (isRelationshipExpressionField(fieldMap)) {
                            bosSelectExpr = getRelationshipSelect(fieldMap);

                        }

                        attrName = getAttrNameFromSelect(bosSelectExpr);

                        try {
                            String cmd = "print attribute $1 select $2 dump $3";

                            String[] params = {
                                attrName,
                                "range",
                                "|"
                            };

                            // This is for reading the manual choices which are set using the Admin.
                            String sConstraints = MqlUtil.mqlCommand(context, cmd, params);
                            StringList manualStringList = new StringList();
                            if (!UIUtil.isNullOrEmpty(sConstraints)) {
                                // Drops the final character of the dump output before splitting on
                                // "|".
                                int lastIndex = sConstraints.length() - 1;
                                sConstraints = sConstraints.substring(0, lastIndex);
                                StringTokenizer st = new StringTokenizer(sConstraints, "|");
                                while (st.hasMoreTokens()) {
                                    String temp = st.nextToken();
                                    // Only entries starting with "!= " count as manual choices,
                                    // kept without the operator. For example, "!= Obsolete" gives
                                    // "Obsolete".
                                    if (temp.startsWith("!= ")) {
                                        manualStringList.addElement(temp.substring(temp.indexOf("!= ") + 3));
                                    }
                                }
                            }

                            StringList range = new StringList();
                            String attrType = null;

                            // Take the choices from the attribute type unless preloaded attribute details are available
                            if(columnIndex >= 0 || attributeDetails == null || attributeDetails.isEmpty()) {
                                AttributeType attribute = new AttributeType(attrName);
                                attribute.open(context);

                                range = attribute.getChoices();
                                attrType = attribute.getDataType();
                                attribute.close(context);
                            } else {
                                Map attrValues = (Map)attributeDetails.get(attrName);
                                range = (StringList)attrValues.get("choices");
                                attrType = (String)attrValues.get("type");
                            }

                            // Set the sort type from the business Object Attribute
                            if (!"disable".equalsIgnoreCase(sortType)) {
                                fieldMap.put("Attribute Sort Type", attrType);
                            }

                            if (manualStringList.size() > 0) {
                                fieldMap.put("field_manual_choices", manualStringList);
                            }

                            // With no range on the attribute, the fallback depends on the data
                            // type. Booleans get TRUE/FALSE, and string check boxes or radio
                            // buttons are rejected.
                            if (range != null) {

                                fieldMap.put("field_choices", range);

                                if(isAdminTypeAttribute(fieldMap)) {
                                    // Display choices are set only for admin-type attributes.
                                    // Otherwise this path leaves any existing
                                    // field_display_choices untouched.
                                    fieldMap.put("field_display_choices", UINavigatorUtil.getAttrRangeI18NStringList(attrName,range,languageStr));
                                }

                            } else {

                                AttributeType attribute = new AttributeType(attrName);

                                String localAttrType = attribute.getDataType(context);
                                if ("boolean".equalsIgnoreCase(localAttrType)) {
                                    StringList booleanChoiceList = new StringList();
                                    booleanChoiceList.add("TRUE");
                                    booleanChoiceList.add("FALSE");
                                    fieldMap.put("field_choices", booleanChoiceList);
                                    fieldMap.put("field_display_choices", UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute",booleanChoiceList,languageStr));
                                }
                                else if ((isCheckBoxField(fieldMap) || isRadioButtonField(fieldMap)) && ("string".equalsIgnoreCase(localAttrType))) {
                                    // The message is changed before throwing, so the catch below
                                    // reports "Invalid configuration for the field:" plus the
                                    // attribute name.
                                    datamessage = "Invalid configuration for the field:  ";
                                    throw new FrameworkException();

                                } else if (isComboBoxField(fieldMap) && ("string".equalsIgnoreCase(localAttrType))){

									HashMap attrDetails = null;
									if (objectId != null && objectId.length() > 0){
										attrDetails = (HashMap) new DomainObject(objectId).getAttributeDetails(context);
									}
									if (attrDetails != null) {
										Map attrValues = (Map)attrDetails.get(attrName);
										if (attrValues != null){
											range = (StringList)attrValues.get("choices");
											localAttrType = (String)attrValues.get("type");
										}
									}
									if (range == null || localAttrType == null)
									{
										AttributeType at = new AttributeType(attrName);
										at.open(context);
										range = at.getChoices();
										localAttrType = at.getDataType();
										at.close(context);
									}

                                }
                            }

                        }  catch (Exception e) {
                            // Every failure while reading the attribute, including the deliberate
                            // throw above, is reported with the current datamessage and the
                            // attribute name.
                            throw new FrameworkException(datamessage + attrName);
                        }
                    }
                }
            }
        } catch (Exception exp) {
            throw new FrameworkException("unable to process the field maps - " + exp.toString());
        }
    }

    /**
     * Get the range info for the passed Field
     *
     * @param context - A Context object.
     * @param requestMap - The request arguments passed on to the range program.
     * @param objectId - A String containing the object id.
     * @param relId - A String containing the rel id.
     * @param fieldMap - A HashMap containing the field map.
     * @param languageStr - A String containing the LanguageStr.
     * @return Map - A Map containing the range info.
     * @throws FrameworkException if the operation fails.
     */
	public Map getRangeValues(Context context, HashMap requestMap, String objectId, String relId,
            HashMap fieldMap, String languageStr)
     throws FrameworkException {

		String fieldType = getFieldType(fieldMap);
		String attrName = "";
		Map rangeMap = new HashMap();
		String sortType = getSetting(fieldMap, "Sort Range Values");

		String rowGroupingRangeProgName =  getSetting(fieldMap, "Row Grouping Range Program");
		// A row-grouping range program sends the field down the program path whatever its field
		// type or range helper setting.
		boolean rowGroupingColumn = (rowGroupingRangeProgName != null && rowGroupingRangeProgName.length() > 0) ? true : false;
		try {
            if ((fieldType != null && (isComboBoxField(fieldMap) || isListBoxField(fieldMap) || isRadioButtonField(fieldMap) || isCheckBoxField(fieldMap) || isListBoxManualField(fieldMap))) || rowGroupingColumn) {
                if (hasProgramRangeHelper(fieldMap) || rowGroupingColumn) {
                    String bosSelectExpr = "";
                    String attrType = "";

                    String rangeProgramName = "";
                    String rangeFunctionName = "";

                    if(rowGroupingColumn){
                    	rangeProgramName =  getSetting(fieldMap,  "Row Grouping Range Program");
                    	rangeFunctionName = getSetting(fieldMap,  "Row Grouping Range Function");
                    }else{
                    	rangeProgramName = getSetting(fieldMap, "Range Program");
                    	rangeFunctionName = getSetting(fieldMap, "Range Function");
                    }
                    if (rangeProgramName.length() > 0 && rangeFunctionName.length() > 0) {
                        HashMap programMap = new HashMap(5);
                        HashMap paramMap = new HashMap(6);
                        paramMap.put("objectId", objectId);
                        paramMap.put("relId", relId);
                        paramMap.put("languageStr", languageStr);

                        programMap.put("requestMap", requestMap);
                        programMap.put("paramMap", paramMap);
                        // The program map is always passed as "columnMap" here, even for form
                        // fields.
                        programMap.put("columnMap", fieldMap);

                        StringList rChoices = new StringList();
                        StringList newChoices = new StringList();

                        Object result = null;
                        try {
                            // A "local:" prefix runs the program through invokeLocal with the
                            // prefix removed. For example, "local:emxFoo" invokes "emxFoo".
                            if(rangeProgramName.startsWith("local:")){
                            	rangeProgramName = rangeProgramName.substring("local:".length());
                            	result =  JPO.invokeLocal(context, rangeProgramName, null, rangeFunctionName, JPO.packArgs(programMap), Object.class);
                            }else{
                            	result =  JPO.invoke(context, rangeProgramName, null, rangeFunctionName, JPO.packArgs(programMap), Object.class);
                            }

                            try {
                                // A StringList result serves as both stored and display values.
                                // Any other result must be a Map, or the cast in the catch fails
                                // and becomes the FrameworkException below.
                                rChoices = (StringList)result;
                                newChoices = rChoices;
                            } catch(Exception ex){
                                // Get the display range values. We have to put the range values (stored
                                // in the database) and the display values in a map.
                                //
                                Map resultMap = (Map)result;
                                // A non-TreeMap map with exactly the two choice keys is unpacked
                                // into value and display lists. Any other map, including every
                                // TreeMap, is copied as-is into the returned map.
                                if (!(resultMap instanceof TreeMap) && resultMap.size() == 2 && resultMap.containsKey("field_choices") && resultMap.containsKey("field_display_choices")) {
                                    rChoices = (StringList)resultMap.get("field_choices");
                                    newChoices = (StringList)resultMap.get("field_display_choices");

                                } else {

                                	rangeMap.putAll(resultMap);
                                }
                            }
                        } catch (Throwable ex){
                            throw new FrameworkException("Unable to invoke Method : " + rangeFunctionName + " in JPO : " + rangeProgramName);
                        }

                        // When the result map was copied whole, rChoices is still the empty
                        // initial list. The loop then adds nothing and the copied map is kept.
                        MxLinkedHashMap vector = new MxLinkedHashMap(rChoices.size());
                        for (int i = 0; rChoices != null && i < rChoices.size(); i++) {
                            // Entries are keyed by display text with the stored value as the map
                            // value, and insertion order is kept. Duplicate display texts collapse
                            // to the last one. newChoices must be at least as long as rChoices.
                            vector.put(newChoices.get(i), rChoices.get(i));
                        }
                        if (vector.size() > 0) {
                            rangeMap = vector;
                        }
                    }

                    // Set the sort type from the business Object Attribute
                    if (!"disable".equalsIgnoreCase(sortType) && rangeMap.size() > 0) {
                        fieldMap.put("Attribute Sort Type", "string");
                    }

                }
                else if (isAttributeField(fieldMap)) {

                    String bosSelectExpr = "";

                    if (isBusinessObjectExpressionField(fieldMap)) {
                        bosSelectExpr = getBusinessObjectSelect(fieldMap);

                    } else if (isRelationshipExpressionField(fieldMap)) {
                        bosSelectExpr = getRelationshipSelect(fieldMap);

                    }

                    attrName = getAttrNameFromSelect(bosSelectExpr);

                    try {

                    	// Attribute details from the object are preferred. The attribute type is
                    	// opened only when the object has no entry for this attribute or no object
                    	// id was given.
                    	HashMap attrDetails = null;
                        if (objectId != null && objectId.length() > 0){
                        	attrDetails = (HashMap) new DomainObject(objectId).getAttributeDetails(context);
                        }

                        StringList range = null;
                        String attrType = null;
                        if (attrDetails != null) {
                            Map attrValues = (Map)attrDetails.get(attrName);
                            if (attrValues != null){
                            	range = (StringList)attrValues.get("choices");
                            	attrType = (String)attrValues.get("type");
                            }
                        }
                        if (range == null || attrType == null)
                        {
                            AttributeType attribute = new AttributeType(attrName);
							attribute.open(context);
							range = attribute.getChoices();
							attrType = attribute.getDataType();
							attribute.close(context);
                        }
						if (range != null){

							for (Iterator rangeItr = range.iterator(); rangeItr.hasNext();) {
								String choice = (String)rangeItr.next();
								String choiceDisplay =  choice;

                        		if (choice != null && isAdminTypeAttribute(fieldMap)) {
                        			choiceDisplay = UINavigatorUtil.getMXI18NString(choice,attrName,languageStr,"Range");
                        		}
                        		// Keyed by translated text, so two choices that translate to the
                        		// same string leave only the later one.
                        		rangeMap.put(choiceDisplay, choice);
							}
							// Set the sort type from the business Object Attribute
							if (!"disable".equalsIgnoreCase(sortType) && rangeMap.size() > 0) {
								fieldMap.put("Attribute Sort Type", attrType);
							}
						}
                    }  catch (Exception e) {
                        throw new FrameworkException("Unable to retrieve choices for attribute type " + attrName);
                    }
                }
            }

        } catch (Exception exp) {
            // Every failure inside, including the more specific FrameworkExceptions above, is
            // rewrapped with this prefix and its toString.
            throw new FrameworkException("unable to process the field maps - " + exp.toString());
        }

        return rangeMap;

    }

    /**
     * Apply the Field Selects to the given Business Object.
     *
     * @param context - A Context object.
     * @param objectId - A String containing the object id.
     * @throws FrameworkException if the operation fails.
     */
    protected void applySelects(Context context, String objectId)
    throws FrameworkException {
        String selectExpr;
        MapList fieldList =  _uiFormFields ;
        // One select list is built for all fields so the object is read in a single call.
        SelectList selects = new SelectList(fieldList.size());
        Iterator fieldItr = fieldList.iterator();
        while (fieldItr.hasNext()) {
            HashMap fieldMap = (HashMap)fieldItr.next();
            selectExpr = (String)fieldMap.get("select_expression");
            if (selectExpr != null && selectExpr.length() > 0) {
                selects.addElement(selectExpr);
            }
            // check for type display
            String typeSetting = getSetting(fieldMap, "Show Type Icon");
            if (typeSetting.length() > 0 && "true".equalsIgnoreCase(typeSetting)) {
                // The type select is added for any field with the icon setting, but its value is
                // copied back only for fields that also have a select expression.
                selects.addType();
            }
            // check for alternate oid display
            String altOid_expStr = getSetting(fieldMap, "Alternate OID expression");
            if (altOid_expStr.length() > 0) {
               selects.addElement(altOid_expStr);
            }

            String showAltTypeIcon = getSetting(fieldMap, "Show Alternate Icon");
            String altType_expStr = getSetting(fieldMap, "Alternate Type expression");
            if (altType_expStr.length() > 0 && showAltTypeIcon.equalsIgnoreCase("true")) {
               selects.addElement(altType_expStr);
            }
        }

        Hashtable resultData = null;
        BusinessObject busObj = null;
        int getDataErrorCount = 0;
        boolean hasAccess = false;
        try {
            busObj = new BusinessObject(objectId);
            busObj.open(context);
            // access mask 31
            hasAccess = busObj.checkAccess(context, (short) 31);
            if (hasAccess) {
                resultData = (new DomainObject(busObj)).getBusinessObjectData(context, selects);
            } else {
                // fieldList is _uiFormFields itself, not a copy, so this clears the instance
                // state.
                fieldList.clear();
            }
        } catch (Exception ex) {
            throw new FrameworkException("unable to retrieve select expression values");
        } finally {
            try {
                // Close failures are ignored, including a null busObj when the constructor threw,
                // so the original exception is the one that propagates.
                busObj.close(context);
            } catch (Exception e) {
                //does not matter
            }
            // Keeps later lookups from failing when no data was read; missing selects then give
            // null field values.
            if (resultData == null) {
                resultData = new Hashtable();
            }
        }
        fieldItr = fieldList.iterator();
        while (fieldItr.hasNext()) {
            HashMap fieldMap = (HashMap)fieldItr.next();
            if (hasAccess) {
                fieldMap.put("hasAccess", "true");
                selectExpr = (String)fieldMap.get("select_expression");
                // Type icon and alternate oid/type values are filled only for fields with a select
                // expression.
                if (selectExpr != null && selectExpr.length() > 0) {
                    fieldMap.put("field_value", resultData.get(selectExpr));
                    String typeSetting = getSetting(fieldMap, "Show Type Icon");
                    // check for type display
                    if (typeSetting.length() > 0 && "true".equalsIgnoreCase(typeSetting)) {
                        // addType makes the type available under the key "type".
                        fieldMap.put("field_type", resultData.get("type"));
                    }
                    // check for alternate oid display
                    String altOid_expStr = getSetting(fieldMap, "Alternate OID expression");
                    if (altOid_expStr.length() > 0) {
                       fieldMap.put("field_alt_oid", resultData.get(altOid_expStr));
                    }

                    String showAltTypeIcon = getSetting(fieldMap, "Show Alternate Icon");
                    String altType_expStr = getSetting(fieldMap, "Alternate Type expression");
                    if (altType_expStr.length() > 0 && showAltTypeIcon.equalsIgnoreCase("true")) {
                       fieldMap.put("field_alt_type", resultData.get(altType_expStr));
                    }
                }
            }
        }
    }

    /**
     * Save the data in this UIFormCommon
     *
     * @param requestMap containing the arguments for the form request
     * @param context the eMatrix <code>Context</code> object
     * @param formName name of the form
     * @param newNames names of new fields
     * @param bAutoName autoname flag passed on to the field processing
     * @return HashMap of form data
     * @exception FrameworkException if the operation fails
     */
    public HashMap setFormData(HashMap requestMap, Context context, String formName, Vector newNames,boolean bAutoName)
         throws FrameworkException {
        HashMap formData = new HashMap();
        HashMap controlMap = new HashMap(5);
        MapList fields = new MapList();
        int maxRows = 1;
        Integer maxCols = new Integer(1);

        String targetLocation = (String)requestMap.get("targetLocation");
        try {
            // Additional and dynamic attribute fields are added before the loop, so they also get
            // numeric, precision and number-format settings.
            fields = getFields(context, (String)requestMap.get("form"), newNames, requestMap);
            fields = appendAdditionalFields(context,fields,requestMap, newNames);
            fields = addDynamicAttributeDetails(context, fields, requestMap,bAutoName);

            String decimalPrecision = FrameworkProperties.getProperty(context, "emxFramework.FormCalculations.DecimalPrecision");
            for (int i = 0; i < fields.size(); i++) {
                HashMap fieldMap = (HashMap)fields.get(i);
                if (isFieldNumericForCalculations(context, fieldMap)) {
                    modifySetting(fieldMap, "Data Type", "numeric");
                    String jsfieldName = getName(fieldMap);
                    // Any character other than a word character, "*" or "." becomes "_". For
                    // example, "Unit Cost" becomes "Unit_Cost" and "a-b" becomes "a_b".
                    MxPattern pattern = MxPattern.compile("([^\\w*.*])");
                    MxMatcher matcher = pattern.matcher(jsfieldName);
                    if(matcher.find()) {
                        jsfieldName = matcher.replaceAll("_");
                    }
                    modifySetting(fieldMap, "jsFieldName", jsfieldName);
                }
                String arithmeticExp = getSetting(fieldMap, "Arithmetic Expression");
                String decPrecision = getSetting(fieldMap, "Decimal Precision");
                if(arithmeticExp != null && !"".equals(arithmeticExp)) {
                    // Calculated fields are made read-only. A field's own Decimal Precision wins
                    // over the emxFramework.FormCalculations.DecimalPrecision property.
                    modifySetting(fieldMap, "Editable", "false");
                    String strPrecision = null;
                    if(decPrecision != null && !"".equals(decPrecision)) {
                        strPrecision = decPrecision;
                    } else if (decimalPrecision != null && !"".equals(decimalPrecision)) {
                        strPrecision = decimalPrecision;
                    }
                    if(strPrecision != null && !"".equals(strPrecision)){
                        modifySetting(fieldMap, "Decimal Precision", strPrecision);
                    }
                }
                if(isNumberFormatEnabled(context,fieldMap)){
                    modifySetting(fieldMap, "isNF", "true");
                } else{
                    modifySetting(fieldMap, "isNF", "false");
                }
            }
            // setFieldsValues returns the row count used below to size the columns.
            maxRows = setFieldsValues(context, requestMap, fields,bAutoName);
        }
        catch(Exception exp) {
            throw new FrameworkException("Error processing the field maps - " + exp.toString());
        } finally {
            // The finally block runs on failure too. The form data is then still cached with
            // maxRows at 1 before the exception propagates. Slide-in forms keep one column; others
            // get two per row, for example 3 rows give 6 columns.
            if (!"slidein".equalsIgnoreCase(targetLocation)) {
                maxCols = new Integer(maxRows * 2);
            }
            controlMap.put("max cols", maxCols);

            formData.put("fields", fields);
            formData.put("control map", controlMap);
            formData.put("max cols", maxCols);
            formData.put("requestMap", requestMap);

            _uiFormData.put(formName, formData);
            // Checked after formData is assembled because the check reads the stored form data.
            if (hasNumericFieldForCalculations(context, formData)) {
                controlMap.put("hasNumericFields", "true");
            }
            // Cleared after every call so redundant attribute names do not carry over to the next
            // form.
            htReduntantAttribNames = new Hashtable();
        }
        return formData;
    }

    /**
     * Updates the basic properties (type, name, revision, vault, policy, description, owner)
     * of the business object as flagged in the given map.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param bo      BusinessObject
     * @param attributeData   HashMap of the basic values and update flags
     * @return BusinessObject if successful
     * @exception FrameworkException if the operation fails
     */
    public BusinessObject setBasicAttributes(Context context, BusinessObject bo,
            HashMap attributeData) throws FrameworkException {
        try {
            if (attributeData != null && bo != null) {
                if (attributeData.get("update basic") != null &&
                                ((String)attributeData.get("update basic")).equals("true")) {
                    // change returns a new object, which is reopened so the description and owner
                    // updates below apply to the renamed object. Each flag must be exactly "true",
                    // case-sensitive.
                    bo = bo.change(context, (String)attributeData.get("type"), (String)attributeData.get("name"), (String)attributeData.get("revision"), (String)attributeData.get("vault"), (String)attributeData.get("policy"));
                    bo.open(context);
                }
                if (attributeData.get("update description") != null &&
                                ((String)attributeData.get("update description")).equals("true")) {
                    bo.setDescription(context, (String)attributeData.get("description"));
                }
                if (attributeData.get("update owner") != null &&
                                ((String)attributeData.get("update owner")).equals("true")) {
                    bo.setOwner(context, (String)attributeData.get("owner"));
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        // Callers must use the returned object, which differs from the argument after a basic
        // change.
        return bo;
    }

    /**
     * Changes the vault of the business object when the field selects the vault.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param bo      BusinessObject
     * @param formDataMap     HashMap of the field
     * @param selectValue     the new vault
     * @return BusinessObject if successful
     * @exception FrameworkException if the operation fails
     */
    public BusinessObject setBasicVault(Context context, BusinessObject bo,
                                        HashMap formDataMap, String selectValue)
         throws FrameworkException {
        // When the select is not "vault" or selectValue is null, this new unopened object is
        // returned, not the one passed in.
        BusinessObject returnBO = new BusinessObject();
        try {
            String expr = getBusinessObjectSelect(formDataMap);
            if (expr.equals("vault") && selectValue != null) {
                returnBO = bo.change(context, bo.getTypeName(),bo.getName(), bo.getRevision(), selectValue, bo.getPolicy(context).toString());
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
        return returnBO;
    }



  /**
   * This method is used to update the value in the formMap whenever the user
   * changes the values of the fields. If this is not done then the commit will
   * always fail on any field that has a program setting to check for validation
   * and the user changes a field before entering a value in this validated field
   * @param formName the name of the form ot be updated
   * @param fieldName the name of the field that has to be updated in the form
   * @param newValue the new value of the field
   * @throws FrameworkException
   */
   public void updateFormMap(Context context, String formName,String fieldName,String newValue) throws FrameworkException
   {
     HashMap newFormMap;
     // commitFields passes the request timeStamp as formName, so entries here are keyed by it; an
     // unknown name changes nothing.
     newFormMap = (HashMap)this._uiFormData.get(formName);
     if(newFormMap != null)
     {
       MapList mapListfields = (MapList)newFormMap.get("fields");
       for(int j = 0; j < mapListfields.size(); j++) {
           HashMap field = (HashMap)mapListfields.get(j);
           String nName = (String)field.get("name");
           // Names match case-insensitively, and only the first match is considered.
           if( nName != null && nName.equalsIgnoreCase(fieldName))
           {
            HashMap fieldSettingsMap = (HashMap)field.get("settings");
            String dateFormat = (String)fieldSettingsMap.get("format");

              // Only date fields are refreshed; for other fields the stored value is left as is.
              if( dateFormat != null && "date".equalsIgnoreCase(dateFormat) )
              {
                StringList sl1 = new StringList();
                sl1.add(newValue);
                // The value and the display value become the same one-element list.
                field.put("field_value",sl1);
                field.put("field_display_value",sl1);
              }

              break;
           }
       }
     }
   }

  /**
   * This method is used to get the present value that has been changed
   * in the form. This value will be committed to the Business Object
   * @param requestMap the Hash map containing all the request parameters
   *    "timeStamp" : the unique identifier of this forms request
   * @param objectId the id of the business object to update
   * @param relId the id of the relationship to update
   * @param timeZoneStr the timezone from which the request is coming
   * @return the object id
   * @throws FrameworkException
   */

   public String commitFields(Context context, HashMap requestMap,
       String objectId, String relId, String timeZoneStr, MapList fieldMapList, int count)
     throws FrameworkException
   {
     try{
      HashMap paramMap = (HashMap)requestMap.get("RequestValuesMap");
      
      // A time zone already in the request is kept; paramMap is what update programs receive as
      // "requestMap".
      if(!paramMap.containsKey("timeZone")){
      paramMap.put("timeZone", timeZoneStr);
      }

      String languageStr = getValue(requestMap,"languageStr");
      String timeStamp = getValue(requestMap,"timeStamp");
      Locale lc = (Locale)requestMap.get("localeObj");
      // A null or non-numeric time zone throws here and is rethrown as a FrameworkException by the
      // outer catch.
      double dClientTimeZone = new Double(timeZoneStr).doubleValue();
      // Only a non-row call (count < 0) clears the attribute cache first.
      if(count < 0)
      {
        resetAttributeCahe();
      }
      AttributeList saveAttributeList = new AttributeList();
    BusinessObject busObject = null;
    String busType = "";
    Vector busTypeAttr = new Vector();
    AttributeList relSaveAttributeList = new AttributeList();
    Relationship relation = new Relationship();
    Vector relTypeAttr = new Vector();
    String attrName = "";
     // With no fields, nothing is written and objectId is returned unchanged.
     if(fieldMapList != null && fieldMapList.size()>0)
     {
       if(objectId != null && objectId.trim().length()>0)
        {
     // Collect the attribute names of the object's type
           busObject = new BusinessObject(objectId);
           busObject.open(context);
           busType = busObject.getTypeName();
           // A cache miss builds the list from the object's attributes plus the names selected
           // from its interfaces.
           busTypeAttr = (Vector)this.btattrMap.get(busType);
           if(busTypeAttr == null)
           {
             busTypeAttr = new Vector();
             AttributeList busTypeAttrList = busObject.getAttributes(context,true).getAttributes();
             if (busTypeAttrList != null) {
                AttributeItr attrItr = new AttributeItr(busTypeAttrList);
                while(attrItr.next())
                {
                  busTypeAttr.addElement((String)attrItr.obj().getName());
                }
            }
            String busWhere = "'type == " + busType + "'";
            String sAttrOp = "print bus $1 select $2 dump $3";

            String sAttrName = "interface.attribute.name";
            String sDelim = "|";

            // Arguments are bound to $1..$3 rather than joined into the command text.
            String sOp[] =  { objectId , sAttrName, sDelim};

            String sAllAttr = MqlUtil.mqlCommand(context,sAttrOp,sOp);
            // One trailing newline is removed so the last name does not carry it. Example: "A|B\n"
            // gives A and B; empty output adds no names.
            if(sAllAttr != null && sAllAttr.length() > 0 && sAllAttr.charAt(sAllAttr.length() -1) == '\n')
            {
             sAllAttr = sAllAttr.substring(0,sAllAttr.length()-1);
            }
            StringTokenizer attrTokenizer = new StringTokenizer(sAllAttr, "|");
            while(attrTokenizer.hasMoreTokens())
            {
               attrName = attrTokenizer.nextToken();
               busTypeAttr.addElement(attrName);
             }
             // The cache is keyed by type name, so the interface attributes of the first object
             // seen for a type are reused for later objects of that type.
             this.btattrMap.put(busType,busTypeAttr);

          }

        }
        if(relId != null && relId.length() > 0)
        {

          relation = new Relationship(relId);
          relation.open(context);
          String relType = relation.getTypeName();
          // Same per-type cache for relationships, keyed by relationship type name.
          relTypeAttr = (Vector)this.rtattrMap.get(relType);
           if(relTypeAttr == null)
           {
             relTypeAttr = new Vector();
             AttributeList relTypeAttrList = relation.getAttributes(context);
             if (relTypeAttrList != null) {
                AttributeItr attrItr = new AttributeItr(relTypeAttrList);
                while(attrItr.next())
                {
                  relTypeAttr.addElement((String)attrItr.obj().getName());
                }
              }
            String relWhere = "'relationship == " + relType + "'";
            String sAttrOp = "print connection $1 select $2 dump $3";
            String sAttrName = "interface.attribute.name";
            String sDelim = "|";
                String sOp[] =  { relId , sAttrName, sDelim};
            String sAllAttr = MqlUtil.mqlCommand(context,sAttrOp,sOp);
            if(sAllAttr != null && sAllAttr.length() > 0 && sAllAttr.charAt(sAllAttr.length() -1) == '\n')
            {
             sAllAttr = sAllAttr.substring(0,sAllAttr.length()-1);
            }
            StringTokenizer attrTokenizer = new StringTokenizer(sAllAttr, "|");

                 while(attrTokenizer.hasMoreTokens())
                 {
                   attrName = attrTokenizer.nextToken();
                   relTypeAttr.addElement(attrName);
                  }
             this.rtattrMap.put(relType,relTypeAttr);

          }
        }
        Iterator fieldsItr = fieldMapList.iterator();
                  String attributeName = "";
                  String newValue = "";
                  String oldValue = "";
                  String sSelect = "";
                  String newOID = "";
                  String oldOID = "";
                  boolean basicUpdated = false;
                  HashMap basicMap = new HashMap();

                  // Update the Business Object and Relationship Attributes
          while(fieldsItr.hasNext())
            {
              HashMap fieldMap = (HashMap)fieldsItr.next();
              if( this.hasAccessToFiled(fieldMap) && this.isFieldEditable(fieldMap) )
              {
                if(count>=0 || this.hasAccessToFiled(fieldMap) )
                  {

                  attributeName = this.getName(fieldMap);
                  if(count>=0)
                  {
                    // In a table row, the field "Weight" with count 2 reads the parameters
                    // "Weight2", "Weight2OID" and "Weight2fieldValue".
                    attributeName = attributeName + String.valueOf(count);
                  }
                  String suffix = "" ;
                  String unitSuffix = "" ;
                  String dynamicAttrField = this.getValue(fieldMap, "DynamicAttribute");
                  String isMultiValued = this.getValue(fieldMap, "isMultiVal");
                  // For a dynamic attribute named "DA1_Weight", the suffix is "_Weight" and the
                  // units parameter is "DA1_units_Weight".
                  if(attributeName.startsWith("DA") && "true".equalsIgnoreCase(dynamicAttrField)) {
                    suffix = "_" +attributeName.substring(attributeName.indexOf("_") + 1, attributeName.length());
                    unitSuffix = attributeName.substring(0, attributeName.indexOf("_"))+"_units" + suffix;
                    newValue = getValue(requestMap, attributeName);
                    String units = getValue(requestMap, unitSuffix);
                    // Units are appended with a space only when both parts are non-empty and not
                    // the text "null": "10" and "kg" give "10 kg".
                    if( newValue !=null && !"null".equals(newValue) && !"".equals(newValue) && units != null && !"null".equals(units) && !"".equals(units.trim()) ) {
                        newValue += " " + units;
                    }
                  }else {
                    newValue = getValue(requestMap, attributeName);
                    String units = getValue(requestMap, "units_" + attributeName);
                    if( newValue !=null && !"null".equals(newValue) && !"".equals(newValue) && units != null && !"null".equals(units) && !"".equals(units.trim()) ) {
                        newValue += " " + units;
                    }
                  }

                  newOID = getValue(requestMap,attributeName+"OID");
               if( newValue!= null && newValue.length() >0 )
               {
                  newValue = newValue.trim();
                  if(this.isDateField(fieldMap))
                  {
                    // The date is converted from the client's format using its time zone offset
                    // and locale; empty values are neither trimmed nor converted.
                    newValue = eMatrixDateFormat.getFormattedInputDate(context,newValue,dClientTimeZone,lc);
                  }
                }

                oldValue = this.getFieldValue(fieldMap);
                if(count>=0)
                {
                  // A table row's old value comes from the request, not from the field map.
                  oldValue = this.getValue(requestMap, attributeName+"fieldValue");
                }
                if(oldValue != null && oldValue.length() > 0)
                {
                  oldValue = oldValue.trim();
                }

                // Fields with an update program are not written here but left to the second pass;
                // a null old or new value also skips the field.
                if( (oldValue != null && newValue != null) &&
                  ( ! this.isUpdateProgramField(fieldMap) ) )
                  {
                    if (this.isBasicField(fieldMap) )
                    {
                      // basicMap is seeded once from the current object so setBasicAttributes gets
                      // a full set; later fields overwrite single keys. "update basic" marks a
                      // type, name, revision, vault or policy change, while description and owner
                      // have their own flags.
                      if(!basicUpdated && busObject != null)
                      {
                        basicMap.put("type",busObject.getTypeName());
                        basicMap.put("name",busObject.getName());
                        basicMap.put("revision",busObject.getRevision());
                        basicMap.put("vault",busObject.getVault());
                        basicMap.put("policy",busObject.getPolicy(context).getName());

                        // the description is only taken from the object when it has no RTE description attribute
                        if(!busTypeAttr.contains("description_RTE")) {
                            basicMap.put("description",busObject.getDescription(context));
                        }

                        basicMap.put("owner",busObject.getOwner(context));

                      }
                      basicUpdated = true;
                      sSelect = this.getBusinessObjectSelect(fieldMap);
                      String nVal = newValue;
                      if ( sSelect.length() > 0 && nVal != null)
                      {

                           if (sSelect.equals("type")){
                            basicMap.put("type",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("name")) {
                            basicMap.put("name",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("revision")) {
                            basicMap.put("revision",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("type")) {
                            basicMap.put("type",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("vault")) {
                            basicMap.put("vault",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("policy")) {
                            basicMap.put("policy",nVal);
                            basicMap.put("update basic","true");
                          }
                          else if (sSelect.equals("description")) {
                          // with an RTE description attribute, also save the rich text in that attribute
                          if(busTypeAttr.contains("description_RTE")) {
                              AttributeType description = new AttributeType("description_RTE");
                              Attribute changedAttributeValue = new Attribute
                                                  (description,newValue);
                              // The plain-text form goes to the description and the rich text to
                              // the description_RTE attribute.
                              basicMap.put("description",UIRTEUtil.getNonRTEString(context,nVal));
                              basicMap.put("update description","true");
                              saveAttributeList.addElement(changedAttributeValue);
                            } else {
                              basicMap.put("description",nVal);
                            basicMap.put("update description","true");
                            }
                          }
                          else if (sSelect.equals("owner")) {
                            basicMap.put("owner",nVal);
                            basicMap.put("update owner","true");
                          }
                      }
                      updateFormMap(context,timeStamp,attributeName,nVal);

                    } // end of is Basic Field
                    //If this is an Attribute Field
                  else if ( this.isAttributeField(fieldMap) )
                  {
                    // If the field is a boolean field do not accept CheckBox internal values
                    // which are different from the Choices.
                    //So get the value from the Choices and set this.
                    if( this.isCheckBoxField(fieldMap) && this.isBooleanRangeAttribute(fieldMap) )
                    {
                      // only an empty value is mapped to one of the choices
                      if(newValue.equals(""))
                      {
                        StringList choices = this.getFieldChoices(fieldMap);
                        StringList checkboxValues = null;

                        String choice1 = "";
                        String choice2 = "";

                        String booleanVal1 = "";
                        String booleanVal2 = "";

                        if( choices.size() > 0)
                        {
                            checkboxValues = new StringList();
                          checkboxValues.addAll(choices);

                          choice1 = (String)checkboxValues.get(0);
                          choice2 = (String)checkboxValues.get(1);

                          booleanVal1 = choice1 + "/" + choice2;
                          booleanVal2 = choice2 + "/" + choice1;
                        }

                        // get the string value of booleanValues
                        String str = FrameworkProperties.getProperty(context,"emxFramework.UIForm.Checkbox.BooleanValues");
                        StringTokenizer st = new StringTokenizer(str,",");

                        String token = "";
                        StringList booleanVals = new StringList();

                        // put the configured boolean value pairs in upper case into the StringList
                        // and compare them with the choice pairs
                        while (st.hasMoreTokens()) {
                              // Pairs are compared in upper case, so the property's casing does
                              // not matter.
                              booleanVals.add((st.nextToken().toUpperCase()));
                        }

                       if (booleanVals.contains(booleanVal1.toUpperCase()))
                        {
                          newValue = choice2;
                        }
                        else if (booleanVals.contains(booleanVal2.toUpperCase()))
                        {
                          newValue = choice1;
                        }

                        updateFormMap(context,timeStamp,attributeName,newValue);
                      }
                    }

                    sSelect = "";
                    if( this.isBusinessObjectExpressionField(fieldMap) )
                    {
                      // get attribute name
                      String attrName1 ="";
                            //Get the RTEBaseName Expression of the attribute(e.g. kindof[Budget_RTE].attribute[Budget_RTE].interface.value)
                            String sRTEBOExpr = getRTEBOExpression(context, fieldMap,busType);
                            if (sRTEBOExpr != null && !"".equals(sRTEBOExpr))
                            {
                                 //get the attributeName from expression. e.g. kindof[Budget_RTE].attribute[Budget_RTE].interface.value => Budget_RTE
                                 attrName1 = getAttrNameFromSelect(sRTEBOExpr);
                            } else {
                                    //get the attributeName from expression. e.g. attribute[Budget].display => Budget
                                    attrName1 = getAttrNameFromSelect(this.getBusinessObjectSelect(fieldMap));
                        }

                      AttributeType attributeType = new AttributeType(attrName1);
                      Attribute changedAttributeValue = new Attribute(attributeType,newValue);
                    // Multivalued Attribute
                      if ((changedAttributeValue != null) && busTypeAttr.contains(attrName1) && "true".equalsIgnoreCase(isMultiValued))
                        {
                          HashMap orderValuesAttr   = new HashMap();
                          int i                     = 1;
                          String sRequestedOder     = this.getValue(requestMap, attributeName + "_order");

                          // Without an "_order" parameter the first value is the field value
                          // itself at key 1, or no entry if it is empty. Then "<name>_mva_0",
                          // "_mva_1", and so on up to the request map's size are scanned, and each
                          // non-empty one takes the next key. Example: "A", then "B", "", "C"
                          // gives {1:A, 2:B, 3:C}.
                          if (UIUtil.isNullOrEmpty(sRequestedOder))
                          {
                             if (newValue.isEmpty())
                                i--;
                             else
                                orderValuesAttr.put(i, newValue);

                             for (int itr=0;itr<requestMap.size();itr++)
                             {
                               String strVal = this.getValue(requestMap, attributeName + "_mva_" + itr);
                               if(!strVal.isEmpty())
                               {
                                 i++;
                                 orderValuesAttr.put(i, strVal);
                               }
                             }
                          }
                          else
                          {
                              // "_order" is a colon-separated list of request parameter names;
                              // their non-empty values are numbered from 1 in that order, so "X:Y"
                              // gives {1: value of X, 2: value of Y}.
                              StringTokenizer orderList = new StringTokenizer(sRequestedOder, ":");
                              while (orderList.hasMoreTokens())
                              {
                                 String token1 = orderList.nextToken();
                                 String sValue = this.getValue(requestMap, token1);
                                 if(!sValue.isEmpty())
                                 {
                                     orderValuesAttr.put(i, sValue);
                                     i++;
                                 }
                             }                             
                          }
                          StringList slChoices = (StringList)fieldMap.get("field_choices");
                          // An empty field value that is not a choice takes the first ordered
                          // value, so the choice check below tests a real entry; with choices, the
                          // ordered values are written only when that value is one of them, and
                          // without choices they always are.
                          if( "".equals(newValue) && !slChoices.contains(newValue) && orderValuesAttr.size()>0 && !orderValuesAttr.containsValue("")) {
                              newValue = (String)orderValuesAttr.get(Integer.valueOf(1));
                          }
                          if(!slChoices.isEmpty() && slChoices.contains(newValue) || slChoices.isEmpty()) {
                              changedAttributeValue = new Attribute(attributeType,orderValuesAttr);
                              saveAttributeList.addElement(changedAttributeValue);
                          }
                        }
                    else if ((changedAttributeValue != null) && (busTypeAttr.contains(attrName1)) )
                        {
// if the old and new value does not match then add the attribute to be updated
                          // if the new value is "" for an attribute then also this value is to be set on the attribute
                          // The empty "" value for the new value has to be set because when ProductCentral has
                          // product Image attribute as part of the program field values and if we do not commit
                          // this then all the cancels on the form where the image field is present will fail.

                          if( (oldValue.equals(newValue)) &&
                            ( newValue.length() != 0) )
                          {
                            continue;
                          }
                          else
                          {
                              saveAttributeList.addElement(changedAttributeValue);
                            updateFormMap(context,timeStamp,attributeName,newValue);
                          }
                        }
                        else
                        {
                                 // An attribute missing from the object's type stops the whole
                                 // commit; nothing has been written yet, since all writes happen
                                 // after this loop.
                                 throw new FrameworkException("Cannot update the attribute for : " + attributeName);
                        }
              }// end of business object expression field
                    else if( this.isRelationshipExpressionField(fieldMap) )
                    {
                      sSelect = this.getRelationshipSelect(fieldMap);
                      // get attribute name
                      attrName = this.getAttrNameFromSelect(sSelect);

                      AttributeType attributeType = new AttributeType(attrName);
                      Attribute changedAttributeValue = new Attribute(attributeType,newValue);
                      if ((changedAttributeValue != null) && (relTypeAttr.contains(attrName)) )
                        {
                          relSaveAttributeList.addElement(changedAttributeValue);
                          updateFormMap(context,timeStamp,attributeName,newValue);
                        }
                        else
                        {
                          throw new FrameworkException("Cannot update the attribute for : " + attributeName);
                        }
                    } // else does not have business object or attribute expression
                  } // end of is Attribute Field
                } // outer if field is not UpdateProgramField
                } // outer if field is accessible
            } // end of if access to field and editable
          } // end of which fields while loop through

          // Basics are written first, and the object returned by setBasicAttributes replaces the
          // open one, so the attributes below and the returned id refer to it.
          if(basicUpdated)
          {
            busObject = this.setBasicAttributes(context,busObject,basicMap);
            objectId = busObject.getObjectId(context);
          }
          if((saveAttributeList != null) && (busObject != null) )
          {
            busObject.setAttributes(context,saveAttributeList);
          }

          if((relSaveAttributeList != null) )
          {
            relation.setAttributes(context,relSaveAttributeList);
          }

          if( relation != null )
          {

            relation.update(context);
            relation.close(context);
          }

          if( busObject != null )
          {
            busObject.update(context);
            busObject.close(context);
          }

          // Second pass, run only after the object and relationship are updated, so update
          // programs see the committed values; here the raw request value is read, falling back to
          // "<name>Display" when it is empty.
          fieldsItr = fieldMapList.iterator();
          // once all the attributes are committed, invoke the update programs
          // of the changed fields
          while(fieldsItr.hasNext())
          {
            HashMap fieldMap = (HashMap)fieldsItr.next();
            if( (isFieldEditable(fieldMap) ) && (this.hasAccessToFiled(fieldMap)) )
            {
                attributeName = getName(fieldMap);
                if(count>=0)
                {
                attributeName = attributeName + String.valueOf(count);
                }
                newValue = getValue(requestMap,attributeName);
        if(newValue == null || "".equals(newValue))
        {
          newValue = getValue(requestMap,attributeName+"Display");
        }
                newOID = getValue(requestMap,attributeName+"OID");

                // All posted values for the field; when the parameter is absent, a one-element
                // array holding the trimmed new value is passed instead.
                String[] newValuesOID = (String[])paramMap.get(attributeName);

        if (newValue != null) {
                newValue = newValue.trim();
         	 if (newValuesOID==null) {
         	    newValuesOID =  new String[1];
         	    newValuesOID[0]=newValue;
         	 }
        }
        oldValue = this.getFieldValue(fieldMap);
                oldOID = this.getFieldValueOID(fieldMap);

                if (count>= 0) {
                    oldValue = this.getValue(requestMap, attributeName + "fieldValue");
                    oldOID = this.getValue(requestMap, attributeName + "fieldValueOID");
                }

        boolean valueChanged = false;
        // Checkboxes are compared through their posted values; other fields by the old and new
        // strings.
        if ( isCheckBoxField(fieldMap) ) {
          if ( isCheckBoxUpdated(fieldMap,newValuesOID) ) {
            valueChanged = true;
          }
        } else if ((oldValue != null) && (newValue != null) && (!oldValue.equals(newValue))) {
          valueChanged = true;
        } else if (((oldOID != null) && (newOID != null) && (!oldOID.equals(newOID))) ) {
          // Here we were keeping valueChanged = false; as changing this field value
          // will make a changed transaction for the object. for MULTI Select this was having problem
          // as this was also goign out. To avoid this problem updating this to valueChanged = false
        }

        //If program field then call the setting program if the oldValue is not the same as newValue
        boolean updateRequired = false;
        if(  valueChanged && isUpdateProgramField(fieldMap) ) {
          updateRequired = true;
        }

        boolean updateAppVersionClassificationRequired = false;
        boolean isAppVersionLibraryCentral = FrameworkUtil.isSuiteRegistered(context,"appVersionLibraryCentral",false,null,null);
        if( isClassificationAttributesField(fieldMap) ) {
          updateAppVersionClassificationRequired = true;
        }

        if( valueChanged || updateRequired || updateAppVersionClassificationRequired )
        {
            if ( (isProgramField(fieldMap)) || (isUpdateProgramField(fieldMap)) || ( updateRequired )
            ||  (updateAppVersionClassificationRequired && isAppVersionLibraryCentral ) )
            {

              String updateProg = this.getSetting(fieldMap,"Update Program");
              String updateMeth = this.getSetting(fieldMap,"Update Function");

              // Classification attribute fields always use this fixed program and method, ignoring
              // the field's own settings, and are invoked only when that suite is registered.
              if (updateAppVersionClassificationRequired) {
                updateProg = "emxMultipleClassificationAttributeFormHtml";
                updateMeth = "updateFields";
              }

              // The program receives the request parameters (including timeZone) as "requestMap",
              // the values below as "paramMap", and the field under "columnMap" for table rows or
              // "fieldMap" otherwise.
              HashMap programMap = new HashMap(3);

              HashMap paramMap1 = new HashMap(8);

              paramMap1.put("objectId",objectId);
              paramMap1.put("relId",relId);
              paramMap1.put("languageStr",languageStr);
              paramMap1.put("New Value",newValue);
              paramMap1.put("New OID",newOID);
              paramMap1.put("Old OID",oldOID);
              paramMap1.put("New Values",newValuesOID);
              paramMap1.put("count", String.valueOf(count));
              paramMap1.put("Old value", oldValue);
              programMap.put("requestMap",paramMap);
              programMap.put("paramMap",paramMap1);
          if( count >= 0)
          {
            programMap.put("columnMap",fieldMap);
          }
          else
          {
            programMap.put("fieldMap",fieldMap);
          }

              int iReturnCode = 0;

              // Nothing is invoked unless both the program and the method name are non-empty.
              if( (updateProg != null) && (updateMeth != null) &&
                  ( ! "".equals(updateProg)) && ( ! "".equals(updateMeth)) )
              {
                try
                {
                  iReturnCode = JPO.invoke(context,
                         updateProg,null,updateMeth,
                         JPO.packArgs(programMap));

              // A return code of 1 is turned into a MatrixException with an empty message. Because
              // the invoke-failure text below is added only while the return code is still 0, this
              // case ends in a FrameworkException with an empty message.
              if(iReturnCode == 1)
              {
                throw new MatrixException("");
              }
                }
                catch(MatrixException ex2)
                {
                  StringBuffer messageBuffer = new StringBuffer();
                  if( ex2.getMessage().length() > 0 )
                  {
              messageBuffer.append(ex2.getMessage());
              String currentMessage = messageBuffer.toString();

              // Strips the "System Error:" prefix up to the second colon, so "System Error: code:
              // text" leaves " text"; with only one colon, "System Error: text" also leaves "
              // text".
              if(  currentMessage.indexOf("System Error:") == 0 )
              {
             int firstColon = currentMessage.indexOf(":");

           int secondColon = currentMessage.indexOf(":", firstColon + 1);

         //This is a workaround to take care of MO System Error message
           //For some reason it returns system error message with Single colon in the message
         if ( secondColon < 0 )
         {
            secondColon = firstColon;
         }
                messageBuffer = new StringBuffer();
                messageBuffer.append(currentMessage.substring((secondColon+1)));
              }
                DebugUtil.debug(ex2.getMessage());
                  }
                  else if( ex2.getMessage().length() == 0 )
                  {
                    if(iReturnCode ==0)
                    {
                      messageBuffer.append("Unable to invoke Method : ");
                      messageBuffer.append(updateMeth);
                      messageBuffer.append(" in JPO : ");
                      messageBuffer.append(updateProg);
                      messageBuffer.append("<\\n>");
                    }
                  }
                  DebugUtil.debug(messageBuffer.toString());
                  // A failing update program stops the remaining fields; attributes and basics
                  // written in the first pass are not undone by this method.
                  throw new FrameworkException(messageBuffer.toString());
                }
              }
            }
          }

            }
          } // end of while editable fieldsItr

     } // end if fieldMapList is not Null
      }
     catch (Exception ex)
     {
        // Every exception, FrameworkException included, is rethrown as a new FrameworkException
        // whose message is the exception's toString, so it starts with the class name.
        ex.printStackTrace();
        throw new FrameworkException(ex.toString());
     }
      // This may differ from the id passed in once the basics have been rewritten.
      return objectId;
    }




    /**
     * Checks whether the values submitted for a checkbox field differ from the field's current values.
     *
     * @param fieldMap the field map holding the current values
     * @param newValues the submitted values
     * @return true if the values changed
     * @throws Exception If the operation fails
     */
    protected boolean isCheckBoxUpdated (Map fieldMap, String [] newValues) throws Exception{
    	boolean isUpdated = false;

    	StringList oldValues = (StringList)fieldMap.get("field_value");

    	// If either list is null, the field counts as unchanged.
    	if(oldValues != null && newValues != null){
        	// A different count means a change. With equal counts, each submitted value only has
        	// to be present in the old list, so old [A, B] and new [A, A] count as unchanged.
        	if(newValues.length == oldValues.size()){
                for (int iter = 0; iter < newValues.length; iter++) {
                	if(!oldValues.contains(newValues[iter])){
                    	isUpdated = true;
                	}
                }
        	} else {
            	isUpdated = true;
        	}
    	}
    	return isUpdated;
    }

	/**
     * Add a set of form data to the form.
     * 
     * @params formName
     * @params formFields
     * 
     * @return Nothing.
     */
    public void addFormData (String formName, MapList formFields) throws FrameworkException {

        // A null or empty name, or null fields, is ignored silently. An existing entry under the
        // same name is replaced.
        if (formName != null && formName.length() > 0 && formFields != null) {
            this._uiFormData.put(formName, formFields);
        }
    }

    //------------------------------------------------------------------
    /**
     * Retrieves the form data from a single form data HashMap
     * 
     * @param HashMap form data HashMap passed in from JSP
     * 
     * @return MapList form data MapList from a single form data HashMap
     */
    public MapList getFormFields(HashMap formData) {

        MapList formFieldsMapList = new MapList();

        // An empty or null map gives an empty MapList. A map without a "fields" entry gives null.
        if (formData != null && formData.size() > 0) {
            formFieldsMapList = (MapList) formData.get("fields");
        }
        return formFieldsMapList;
    }
    //------------------------------------------------------------------
    /**
     * Retrieves the form fields from a form
     * 
     * @params formName The name of the form to retrieve
     * 
     * @return The fields from the specified form, or an empty MapList if the form does not exist.
     */

    public MapList getFormFields (String formName) {

        MapList formFields = new MapList();

        HashMap formData = this.getFormData(formName);
        // A name with no stored form gives an empty MapList.
        if (formData != null && formData.size() > 0) {
            formFields = (MapList) formData.get("fields");
        }
        return formFields;
    }

    /**
     * Retrieves the form data from the cache
     * 
     * @params formName The name of the form to retrieve
     * 
     * @return HashMap The form data HashMap, or an empty HashMap if no form name is given.
     */
    public HashMap getFormData (String formName) {

        HashMap uiFormData = new HashMap();

        // An empty or null name gives an empty HashMap. A name that was never added gives null.
        if (formName != null && formName.length() > 0) {
            uiFormData = (HashMap) this._uiFormData.get(formName);
        }
        return uiFormData;
    }

    //------------------------------------------------------------------
    /**
     * Retrieves the field-specific data list
     * 
     * @return The list of field data.
     */
    public MapList getFormData () throws FrameworkException {
        return this._uiFormFields;
    }


    /**
     * Remove form specific data
     * 
     * @params formName The name of the form to remove
     * 
     * @return void
     */
    public void removeFormData (String formName) throws FrameworkException {

        // Does nothing for an empty name or a form that is not stored.
        if (formName != null && formName.length() > 0 && this.getFormData(formName) != null) {
            this._uiFormData.remove(formName);
        }
    }

    /**
     * Returns the internationalized string of an admin value of the given kind.
     *
     * @param language the language preference
     * @param setting the kind of admin value (type, attribute, State, Role, Policy, Group, vault, Relationship)
     * @param expressionValue the value to translate
     * @param settingDataArray the policy, used for states
     * @return the internationalized string, or an empty string for an unknown kind
     * @throws Exception if the operation fails
     */
    public static String getInternationalizedDefaultValue (String language, String setting, String expressionValue, String settingDataArray) throws Exception {

        String internationalString = "";

        // Kinds are matched case-insensitively. settingDataArray is used only for states, as the
        // policy the state belongs to.
        if ("type".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getTypeI18NString(language, expressionValue);
        } else if ("attribute".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getAttributeI18NString(language, expressionValue);
        } else if ("State".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getStateI18NString(settingDataArray, language, expressionValue);
        } else if ("Role".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getRoleI18NString(language, expressionValue);
        } else if ("Policy".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Policy");
        } else if ("Group".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Group");
        } else if ("vault".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Vault");
        } else if ("Relationship".equalsIgnoreCase(setting)) {
            internationalString = i18nNow.getMXI18NString(language, "", expressionValue, "Relationship");
        }
        // An unrecognised kind returns an empty string rather than throwing.
        return internationalString;
    }

    /**
     * Retrieve the list of Javascript files that get included with the form.
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param basePath the String path corresponding to the custom file
     *  
     * @returns a <code>StringList</code> of the Javascript files
     * @throws FrameworkException if the operation fails
     */
    public static StringList getJSValidationFileList(Context context, String basePath) throws FrameworkException {
    	// Delegates to the three-argument overload with "UIForm".
    	return getJSValidationFileList(context, basePath, "UIForm");
    }
    /**
     * This method is responsible for adding additional data specific to each
     * field type to the field map.  
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap the request parameters
     * @param tableData the data values of the form
     * @param fieldMap the field map to add the data to
     * 
     * @throws FrameworkException if the operation fails
     */
    public void addAdditionalSettingsData(Context context, HashMap paramMap,Hashtable tableData,Map fieldMap) throws FrameworkException {
        // Variables used for localization
        try
        {
            String languageStr = (String)paramMap.get("languageStr");
            StringList valueList = (StringList)fieldMap.get("field_value");

            // Initialize some variables
            StringList integerChoices = new StringList();

            String isMultiVal = getValue(fieldMap , "isMultiVal");

            // Translation and icon work below run only for fields with at least one value. The
            // display value is still set afterwards.
            if (valueList != null && valueList.size() > 0)
            {
                if (isAttributeField(fieldMap))
                {
                    String attributeName = "";

                    String strSelectable = "";

                    if (isBusinessObjectExpressionField(fieldMap))
                    {
                        strSelectable = getBusinessObjectSelect(fieldMap);
                    }
                    else if (isRelationshipExpressionField(fieldMap))
                    {
                        strSelectable = getRelationshipSelect(fieldMap);
                    }

                    attributeName = getAttrNameFromSelect(strSelectable);

                    AttributeType attributeType = new AttributeType(attributeName);

                    // The data type is read without opening the attribute type. Opening is needed
                    // only to read the choices.
                    String dataType = attributeType.getDataType(context);

                    if ("boolean".equalsIgnoreCase(dataType))
                    {
                        attributeType.open(context);

                        StringList choices = attributeType.getChoices();

                        String value="";

                        // The choices are read before close and used after it.
                        attributeType.close(context);

                        if (choices != null)
                        {
                            // Maps each stored value to a choice name. A true-like choice (Yes,
                            // On, True or 1) is taken only when the stored value is "TRUE", and
                            // the scan stops there. Any other choice is kept as the value, so the
                            // last non-true-like choice seen wins. For choices [No, Yes], stored
                            // "TRUE" gives "Yes" and stored "FALSE" gives "No".
                            for (int iter = 0; iter < valueList.size(); iter++)
                            {
                                String oldValue = (String)valueList.get(iter);

                                for (int iter1 = 0; iter1 < choices.size(); iter1++)
                                {
                                    String choiceValue = (String)choices.get(iter1);

                                    if ("Yes".equalsIgnoreCase(choiceValue) || "On".equalsIgnoreCase(choiceValue) || "True".equalsIgnoreCase(choiceValue) || "1".equalsIgnoreCase(choiceValue))
                                    {
                                        if ("TRUE".equalsIgnoreCase(oldValue))
                                        {
                                            value=choiceValue;

                                            break;
                                        }
                                    }
                                    else
                                    {
                                        value=choiceValue;
                                    }
                                }

                                integerChoices.add(value);
                            }
                        }

                        // A multi-valued boolean field discards the mapping above. It translates
                        // the raw field_value list through the shared BooleanAttribute range
                        // instead.
                        if ("boolean".equalsIgnoreCase(dataType) && "true".equalsIgnoreCase(isMultiVal))
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            integerChoices = UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute", (StringList)fieldMap.get("field_value"), languageStr);
                        }
                        // valueList is replaced only when the mapping produced something, so a
                        // boolean attribute without choices keeps its stored values.
                        if(integerChoices != null && integerChoices.size() > 0){
                            valueList = integerChoices;
                        }
                    }
                }
                // This runs after the boolean mapping above, so the admin-type translation works
                // on the mapped choice names, not the raw stored values.
                if (isAdminTypeState(fieldMap))
                {
                    // Convert the values that the user entered into internationalized strings for display
                    valueList = UINavigatorUtil.getStateI18NStringList((StringList)tableData.get("policy"), valueList, languageStr);
                }
                else if (isAdminTypeAttribute(fieldMap))
                {
                    String attributeName = "";

                    // The attribute name comes from the "Admin Type" setting, resolved through the
                    // schema properties. It is used for the attribute's own range translation.
                    String attribute = PropertyUtil.getSchemaProperty(context, getSetting(fieldMap, "Admin Type"));

                    String strSelectable = "";

                    if (isBusinessObjectExpressionField(fieldMap))
                    {
                        strSelectable = getBusinessObjectSelect(fieldMap);
                    }
                    else if (isRelationshipExpressionField(fieldMap))
                    {
                        strSelectable = getRelationshipSelect(fieldMap);
                    }

                    attributeName = getAttrNameFromSelect(strSelectable);

                    AttributeType attributeType = new AttributeType(attributeName);

                    String dataType = attributeType.getDataType(context);

                    if (  ( "boolean".equalsIgnoreCase(dataType) ) || ( "real".equals(dataType) )  ){
                        attributeType.open(context);

                        StringList choices = attributeType.getChoices();

                        attributeType.close(context);

                        if ("boolean".equalsIgnoreCase(dataType) && "true".equalsIgnoreCase(isMultiVal))
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            valueList = UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute", (StringList)fieldMap.get("field_value"), languageStr);
                        }
                        else if (choices != null && choices.size() == 2)
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            valueList = UINavigatorUtil.getAttrRangeI18NStringList(attribute, valueList, languageStr);
                        }
                        else
                        {
                            // Convert the values that the user entered into internationalized strings for display
                            valueList = UINavigatorUtil.getAttrRangeI18NStringList("BooleanAttribute", valueList, languageStr);
                        }
	                 }
                    else
                    {
                        // Convert the values that the user entered into internationalized strings for display
                        valueList = UINavigatorUtil.getAttrRangeI18NStringList(attribute, valueList, languageStr);
                    }
                }
                else if (isAdminTypeDefined(fieldMap))
                {
                    // Convert the values that the user entered into internationalized strings for display
                    valueList = UINavigatorUtil.getAdminI18NStringList(getSetting(fieldMap, "Admin Type"), valueList, languageStr);
                    
                    // the security values for policies are   stored in the type table.
                    if (getSetting(fieldMap, "Admin Type").equalsIgnoreCase("Policy")) {
                        // The hidden flags run parallel to the policy list by index. Only policies
                        // whose flag is "FALSE" stay editable. When there are no flags at all,
                        // every policy is offered.
                        StringList policyChoices = (StringList)tableData.get("type.policy");
                        StringList policyHiddenChoices = (StringList)tableData.get("type.policy.hidden");
                        StringList policyEditChoices = new StringList();
                        if(policyHiddenChoices != null){
                            for (int i = 0; i < policyHiddenChoices.size();i++){
                                String isPolicyHidden = (String)policyHiddenChoices.get(i);
                                if ("FALSE".equalsIgnoreCase(isPolicyHidden)){
                                policyEditChoices.addElement(policyChoices.get(i));
                            }
                        }
                        } else {
                            policyEditChoices = (StringList)tableData.get("type.policy");
                        }

                        StringList displayPolicyChoices = UINavigatorUtil.getAdminI18NStringList("Policy", policyEditChoices, languageStr);
                        // field_choices holds the raw policy names and field_display_choices the
                        // translated names, in the same order.
                        fieldMap.put("field_choices", policyEditChoices);
                        fieldMap.put("field_display_choices", displayPolicyChoices);
                    }

                }
            }
            // Setting the display value, which is formatted for numeric fields on CSV export
            String reportFormat = (String)paramMap.get("reportFormat");
            // Numbers are formatted only for CSV export of fields with isNF set to true. Every
            // other case shows the translated valueList unchanged.
            if(UIUtil.isNotNullAndNotEmpty(reportFormat) && "CSV".equalsIgnoreCase(reportFormat) && "true".equalsIgnoreCase(getSetting(fieldMap, "isNF")) && (valueList != null && !valueList.isEmpty())) 
            { // Export to CSV
                if("true".equalsIgnoreCase(isMultiVal) && valueList.size() > 0  ) { // Multi Value 
                    StringList strList = new StringList();
                    for(int k = 0; k < valueList.size(); k++){
                        String value = (String)valueList.get(k);
                        strList.addElement(getFormattedNumberForExport(context,value)); 
                    }
                    fieldMap.put("field_display_value", strList);
                } else { // Single value
                    // A single-value field formats only the first element. An empty first value
                    // leaves the whole list as the display value.
                    String sValue = (String)valueList.get(0);
                    if(UIUtil.isNotNullAndNotEmpty(sValue) && sValue.length() > 0){
                        sValue = getFormattedNumberForExport(context,sValue);
                        fieldMap.put("field_display_value", sValue);
                    } else {
                        fieldMap.put("field_display_value", valueList);
                    }
                }
            } else {
                fieldMap.put("field_display_value", valueList);
            }            

            // Set default values for setting values
            String showTypeIcon = getSetting(fieldMap, "Show Type Icon");
            String showAlternateIcon = getSetting(fieldMap, "Show Alternate Icon");
            String typeExpression = getSetting(fieldMap, "Alternate Type expression");

            String typeIconProgram = getSetting(fieldMap, "Type Icon Program");
            String typeIconJavaScript = getSetting(fieldMap, "Type Icon Function");
            StringList typeList = new StringList();

            // choose the attribute value to retrieve as alternate id
            String alternateOIDexpression = getSetting(fieldMap, "Alternate OID expression");

            if (alternateOIDexpression.length() > 0)
            {
                // If tableData has no entry for the expression, field_alt_oid is stored as null.
                fieldMap.put("field_alt_oid", tableData.get(alternateOIDexpression));
            }

            StringList fieldIconList = new StringList();
            MapList resultMapList;
            String file = "";

            if (showTypeIcon.equalsIgnoreCase("true") || showAlternateIcon.equalsIgnoreCase("true"))
            {
                // If typeIconProgram is empty get the default "Type icon callback" from property.
                if (typeIconProgram.length() <= 0 && typeIconJavaScript.length() <= 0) {
                    file = FrameworkProperties.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");
                    if (file != null && file.length() > 0 && file.indexOf(":") > 0) {
                        StringList fileToken = FrameworkUtil.split(file, ":");
                        typeIconProgram = (String)fileToken.get(0);
                        typeIconJavaScript = (String)fileToken.get(1);
                    }
                }

                // The callback is invoked only when both a program and a function are known.
                // Otherwise icons come from the type lists in the branches below.
                if (!"".equals(typeIconProgram) && !"".equals(typeIconJavaScript))
                {
                    String oid = (String)paramMap.get("objectId");
                    String relId = (String)paramMap.get("relId");

                    // Setup the arguments for the callback
                    HashMap programHashMap = new HashMap();
                    // paramMap carries only the object id, relationship id and language. The
                    // complete request parameters go under requestMap.
                    HashMap requestMap = new HashMap(6);
                    requestMap.put("objectId", oid);
                    requestMap.put("relId", relId);
                    requestMap.put("languageStr", languageStr);
                    programHashMap.put("paramMap", requestMap);
                    programHashMap.put("requestMap", paramMap);
                    programHashMap.put("fieldMap", fieldMap);

                    // Single-row object list passed to the callback
                    MapList objectList = new MapList();

                    // Create a HashMap to hold data for this particular object
                    HashMap forIconMap = new HashMap();

                    // Add the object id and some data to the HashMap
                    forIconMap.put("id", oid);

                    // Add the row to our object list
                    objectList.add(0, forIconMap);

                    programHashMap.put("objectList", objectList);

                    // Alternate icons need both the setting and an alternate OID expression.
                    // Otherwise the callback result is read per type instead.
                    if (showAlternateIcon.equals("true") && alternateOIDexpression.length() > 0)
                    {
                        StringList oIDList = (StringList)tableData.get(alternateOIDexpression);

                        ((HashMap)objectList.get(0)).put("Alternate OID", oIDList);

                        resultMapList = (MapList)JPO.invoke(context, typeIconProgram, null,
                                typeIconJavaScript, JPO.packArgs(programHashMap), MapList.class);

                        for (int i = 0; i < resultMapList.size(); i++)
                        {
                            // Icons of the alternate objects, keyed by alternate object id
                            Map iconMap = (HashMap)((Map)resultMapList.get(i)).get(oid);

                            StringList alTypeList  = (StringList)tableData.get(typeExpression);

                             // Get the icon list
                            String typeIcon = "";

                            // Stops at the shorter of the alternate id list and the alternate type
                            // list, so extra entries in either are ignored.
                            for (int iter2 = 0; iter2 < oIDList.size() && iter2 < alTypeList.size(); iter2++)
                            {
                                typeIcon = (String)iconMap.get(oIDList.get(iter2));

                                String defaultObjectIcon = UINavigatorUtil.getTypeIconProperty(context, (String)alTypeList.get(iter2));

                                // Fallback order: icon returned by the callback, then the icon
                                // property of the type, then iconSmallDefault.gif. Every icon is
                                // prefixed with "images/".
                                if (typeIcon == null || typeIcon.length() == 0)
                                {
                                    if (defaultObjectIcon != null && defaultObjectIcon.length() != 0)
                                    {
                                        typeIcon = defaultObjectIcon;
                                    }
                                    else
                                    {
                                     typeIcon = "iconSmallDefault.gif";
                                    }
                                }

                                fieldIconList.addElement("images/" + typeIcon);
                            }
                        }

                        // Clearing typeList keeps the type-based loop below from adding a second
                        // set of icons for the same field.
                        typeList = null;
                    }
                    else
                    {
                        StringList tList  = (StringList)tableData.get("type");

                        resultMapList = (MapList)JPO.invoke(context, typeIconProgram, null,
                                typeIconJavaScript, JPO.packArgs(programHashMap), MapList.class);

                        // Row i of the result is paired with type i. Iteration ends at the shorter
                        // of the two lists.
                        for (int iter = 0; iter < resultMapList.size() && iter < tList.size(); iter++)
                        {
                            // Get the icon list
                            String typeIcon = (String)((Map)resultMapList.get(iter)).get(oid);

                            String defaultObjectIcon = UINavigatorUtil.getTypeIconProperty(context, (String)tList.get(iter));

                            if (typeIcon == null || typeIcon.length() == 0)
                            {
                                if (defaultObjectIcon != null && defaultObjectIcon.length() != 0)
                                {
                                    typeIcon = defaultObjectIcon;
                                }
                                else
                                {
                                 typeIcon = "iconSmallDefault.gif";
                                }
                            }

                            fieldIconList.addElement("images/" + typeIcon);
                        }

                        typeList = null;
                    }
                }
                else if (showTypeIcon.length() > 0 && "true".equalsIgnoreCase(showTypeIcon))
                {
                    typeList = (StringList)tableData.get("type");
                }
                else if (showAlternateIcon.equalsIgnoreCase("true") && typeExpression.length() > 0)
                {
                    typeList = (StringList)tableData.get(typeExpression);
                }
            }

            if (typeList != null && typeList.size() > 0)
            {
                StringItr strItr = new StringItr(typeList);

                while (strItr.next())
                {
                    String typeIcon = UINavigatorUtil.getTypeIconProperty(context, (String)strItr.obj());

                    if (typeIcon != null && typeIcon.length() != 0)
                    {
                        typeIcon = "images/" + typeIcon;
                    }
                    else
                    {
                     typeIcon = "images/iconSmallDefault.gif";
                    }

                    fieldIconList.addElement(typeIcon);
                }
            }

            // The icon keys are set only when at least one icon was collected. Otherwise the field
            // map keeps whatever it already had.
            if (fieldIconList != null && fieldIconList.size() > 0)
            {
                fieldMap.put("field_show_icon", "true");
                fieldMap.put("field_icon_list", fieldIconList);
            }
        }
        catch (Exception e)
        {       
           // Every failure is rethrown as a FrameworkException that carries only the text of the
           // original exception.
           throw new FrameworkException(e.toString());
        }

    }


    /**
     * Sets the field values of the form.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param requestMap the request hash map
     * @param fieldMaps a Maplist containing field hash maps
     * @param editable true for edit mode false for view mode
     * @return maximum columns used in the field group
     * @exception FrameworkException if the operation fails
     *
     */
    @SuppressWarnings("unused")
    public int setFieldsValues(Context context, HashMap requestMap, MapList fieldMaps, boolean editable)
            throws FrameworkException {
        // These are Integer objects because they are passed to field programs. Both are at least
        // 1, and only maxCols is returned.
        Integer   maxCols              = new Integer(1);
        Integer   maxVerticalRows      = new Integer(1);
        int       maxGroupCount        = 1;
        int       maxVerticalGroupCnt  = 1;
        int       nextIndex;

        StringBuffer strbfrMessage = new StringBuffer();
        try
        {
            String language   = (String)requestMap.get("languageStr");
            String objectId   = (String)requestMap.get("objectId");
            String relationshipId = (String)requestMap.get("relId");
            BusinessObject businessObject  = new BusinessObject();
            boolean hasAccess = true;
            String  parentOID  = (String) requestMap.get("parentOID");
            String objectType = "";
            HashMap objectAttributes = null;
            // if objectId is present then we are dealing with real data
            if (objectId != null && objectId.trim().length() > 0)
            {
                // Opening the object is required before the access check. The object stays open
                // until the data fetch below closes it.
                businessObject = new BusinessObject(objectId);
                businessObject.open(context);
                hasAccess      = businessObject.checkAccess(context, (short)31);
                // Type and attribute lookup failures are ignored. objectType then stays "" and
                // objectAttributes stays null.
                try {
                    DomainObject domObject = new DomainObject(objectId);
                    objectType = FrameworkUtil.getType(context, domObject);
                    AttributeList objectAttrList = domObject.getAttributes(context, true).getAttributes();
                    objectAttributes = (HashMap)FrameworkUtil.toMap(context, objectAttrList);
                } catch (Exception ex) {
                    //omit
                }
            }

            HashMap relAttributes = null;
            // On failure relAttributes stays null, and relationship fields then have no attribute
            // map for choices.
            if (relationshipId != null && relationshipId.trim().length() > 0) {
              try {
                  DomainRelationship rel = new DomainRelationship(relationshipId);
                  relAttributes = (HashMap)rel.getAttributeDetails(context);
              } catch (Exception ex) {
                  //omit
              }
                
            }

            boolean   needsBOValues          = false;
            boolean   needsRelValues          = false;
            String    select                 = "";
            SelectList businessObjectSelects  = new SelectList();
            SelectList relationshipSelects  = new SelectList();
            // The first pass only collects selectables across all fields. All object values are
            // then fetched in one query and all relationship values in another, instead of one
            // query per field. When hasAccess is false this whole block is skipped, no field gets
            // a value, and the method returns 1.
            if (fieldMaps != null && fieldMaps.size() > 0 && hasAccess)
            {
                for (Iterator itr = fieldMaps.iterator(); itr.hasNext(); ) {
                  HashMap fieldMap = (HashMap)itr.next();
                    // Reset per field so a value left over from the previous field is not reused.
                    select = "";

                    // determine what the select/expression to use to get this field's value if any
                    if (isBusinessObjectExpressionField(fieldMap) )
                    {
                        select = getBusinessObjectSelect(fieldMap);
                        // An "empty" select queries nothing but still marks the field as needing
                        // an object id.
                        if (!"empty".equalsIgnoreCase(select)) {
                            // Handle Description field as a special case.
                            if (select.equals("description")) {
                                // The rich-text select is stored on the field map under "RTE
                                // Expression" so that the value pass can find it. The plain
                                // description is still selected, both as a fallback and as
                                // field_nonrte_value.
                                if (objectAttributes.containsKey("description_RTE")) {
                                    String rteValueExpression = "attribute[description_RTE].value";
                                    fieldMap.put("RTE Expression", rteValueExpression);
                                    businessObjectSelects.addElement(rteValueExpression);
                                    fieldMap.put("isRTEField","true");
                                }
                                businessObjectSelects.addElement(select);
                            }
                            // Try to get the expression for RTE field in case the RTE is enabled and does exist
                            else {
                                // Any rich-text expression is selected ahead of the plain value.
                                String rteExpression = getRTEBOExpression(context, fieldMap, objectType);
                                if (rteExpression != null && !"".equals(rteExpression)) {
                                    businessObjectSelects.addElement(rteExpression);
                                }
                                businessObjectSelects.addElement(select);
                            }
                        }

                        // for policy expressions also select type.policy
                        if ("policy".equals(select))
                        {
                            businessObjectSelects.addElement("type.policy");
                            businessObjectSelects.addElement("type.policy.hidden");
                        }
                        needsBOValues = true;
                        //DataConversion
                        if(isUOMAttributeField(fieldMap)){
                        	// Unit-of-measure fields add the selectables needed later for their
                        	// input and system values.
                        	StringList uomSelectables = getUOMSelectables(context, select);
                        	if (uomSelectables != null && uomSelectables.size() > 0) {
                        		businessObjectSelects.addAll(uomSelectables);
                        	}
                        }
                    }
                    if (isRelationshipExpressionField(fieldMap)) {
                        select = getRelationshipSelect(fieldMap);
                        if (!"empty".equalsIgnoreCase(select)) {
                                relationshipSelects.addElement(select);
                        }
                        needsRelValues = true;
                        //DataConversion
                        if(isUOMAttributeField(fieldMap)){
                        	StringList uomSelectables = getUOMSelectables(context, select);
                        	if (uomSelectables != null && uomSelectables.size() > 0) {
                        		relationshipSelects.addAll(uomSelectables);
                        	}
                        }
                    }
                    // select holds whichever expression was set last for this field: the
                    // relationship one if both apply, or "" if neither does. The attribute's
                    // multi-value flag and data type are recorded only when that name is a known
                    // attribute.
                    String attrName = UOMUtil.getAttrNameFromSelect(select);
                    boolean isMultiVal =false;
                	AttributeType type = null;
                	// The AttributeType is opened only for names the cache knows as attributes.
                	if(attrName!=null && !attrName.isEmpty() && UICache.isAttrExists(context, attrName)){
                		try
                		{
                			type = new AttributeType(attrName);
                			type.open(context);
                			isMultiVal=type.isMultiVal();
                		}catch(Exception ex){
                			//ignore exception
                		}finally{
                			type.close(context);
                		}
                		fieldMap.put("isMultiVal", String.valueOf(isMultiVal));
                		fieldMap.put("Attribute Data Type", UICache.getAttributeType(context,attrName));
                	}
                    // add type when the type icon is to be shown
                    String restrictTypeSetting = getSetting(fieldMap, "Show Type Icon");

                    if (restrictTypeSetting.length() > 0)     {
                        if ("true".equalsIgnoreCase(restrictTypeSetting)) {
                            // The contains check keeps type from being selected twice.
                            if (businessObjectSelects.contains("type") == false) {
                                businessObjectSelects.addType();
                            }
                        }
                    }

                    String altOid = getSetting(fieldMap,"Alternate OID expression");
                    if (altOid.length() > 0)  {
                        businessObjectSelects.addElement(altOid);
                    }

                    String restrictAltIcon = getSetting(fieldMap,"Show Alternate Icon");
                    String altType = getSetting(fieldMap,"Alternate Type expression");
                    if (altType.length() > 0 && restrictAltIcon.equalsIgnoreCase("true")) {
                        businessObjectSelects.addElement(altType);
                    }

                    if (isAdminTypeState(fieldMap)) {
                        // The contains check means these three selects are added only once,
                        // however many state fields there are.
                        if (businessObjectSelects.contains("policy") == false) {
                            businessObjectSelects.addElement("policy");
                            businessObjectSelects.addElement("type.policy");
                            businessObjectSelects.addElement("type.policy.hidden");
                        }
                    }
                    // always add in type to any bo expression
                    if (businessObjectSelects.contains("type") == false) {
                        businessObjectSelects.addType();
                    }

                }

                Hashtable businessObjectHash = new Hashtable();
                Hashtable relationshipHash = new Hashtable();
                try
                {
                    // did we find any business object expressions to process? if so make sure we have a valid objectId
                    if (businessObjectSelects != null && (objectId == null || objectId.length() == 0) && needsBOValues)
                    {
                        throw new FrameworkException("Cannot process the Business Object Expressions - Invalid OID");
                    }
                    // did we find any relationship expressions to process? if so make sure we have a valid relationshipId
                    if (relationshipSelects != null && ((relationshipId == null || relationshipId.length() == 0 )) && needsRelValues) {
                        throw new FrameworkException("Cannot process the Relationship Object Expressions - Invalid OID");
                    }
                    // did we find any select statements? across all field maps? do one query to get all select data across all field maps
                    if (businessObjectSelects != null && objectId != null && objectId.trim().length() > 0)	{
                        DomainObject domainObject = new DomainObject(businessObject);
                        businessObjectHash = domainObject.getBusinessObjectData(context, businessObjectSelects);
                    }
                    //Do the same for the relationship selects
                    if ( (relationshipSelects != null && relationshipId != null) &&
                            relationshipSelects.size() > 0 ) {
                            DomainRelationship domainRel = new DomainRelationship(relationshipId);
                            relationshipHash = domainRel.getRelationshipData(context, relationshipSelects);
                    }

                }
                catch(Exception ex)
                {
                    throw new FrameworkException("unable to retrieve select data - " + ex.toString());
                }
                finally
                {
                    // The object opened at the start is closed here whether the fetch succeeded or
                    // threw.
                    if (businessObject != null)
                    {
                        businessObject.close(context);
                    }
                }

                // so if the business object is partially accessable we can show the non secure fields and tell the hidden fields that they have no access.
                if (hasAccess)
                {

                    // check each fields access settings but only if we have access to the object
                    for (Iterator itr = fieldMaps.iterator(); itr.hasNext(); )
                    {
                      HashMap fieldMap = (HashMap)itr.next();

                        // A field already marked hasAccess=false stays hidden. The settings check
                        // can only hide fields, never re-enable one.
                        if ("false".equalsIgnoreCase(getValue(fieldMap, "hasAccess"))) {
                           continue;
                        }
                        if ( !UINavigatorUtil.checkAccessForSettings(context, businessObject, requestMap, getSettings(fieldMap)) )
                            fieldMap.put("hasAccess", "false");
                        else
                            fieldMap.put("hasAccess", "true");
                    }
                }

                // ================================================================================================
                // loop through looking for the group starting fields to figure out max columns
                for (int index = 0; index < fieldMaps.size(); ++index)
                {
                   HashMap fieldMap = (HashMap)fieldMaps.get(index);

                    // skip all fields we don't need to worry about
                    if (!hasAccessToFiled(fieldMap))
                    {
                        // field setting may not allow access.. so skip
                        continue;
                    }

                    // we found a group field holder
                    if (isGroupHolderField(fieldMap))
                    {
                        // Group holder fields carry their own count, which competes for the
                        // maximum.
                        int tempGroupCount = getFieldGroupCount(fieldMap);

                        // we have a new max
                        if (maxGroupCount < tempGroupCount)
                            maxGroupCount = tempGroupCount;
                    }
                    else if (isGroupField(fieldMap))
                    {
                        String groupName = getSetting(fieldMap, "Group Name");
                        int groupCount = 1;
                        // Counts the following accessible fields with the same Group Name. Fields
                        // the user cannot see are skipped and do not break the run, so a hidden
                        // field inside a group does not split it.
                        for (nextIndex = index + 1; nextIndex < fieldMaps.size(); ++nextIndex)
                        {
                          HashMap nextFieldMap = (HashMap)fieldMaps.get(nextIndex);

                            // skip all fields we don't need to worry about
                            if (!hasAccessToFiled(nextFieldMap))
                            {
                                // field setting may not allow access.. so skip
                                continue;
                            }

                            String tempGroupName = getSetting(nextFieldMap, "Group Name");
                            if (tempGroupName != null && tempGroupName != "" && tempGroupName.equals(groupName))
                                ++groupCount;
                            else
                                break;
                        }
                        // Only the first field of each run gets Group Count. The following members
                        // are consumed by the jump below and never visited as starts.
                        modifySetting(fieldMap, "Group Count", String.valueOf(groupCount));
                        // Jumps the outer loop past the run just counted, since the loop's ++index
                        // lands on nextIndex. For example, with fields A(G), B(G), C(hidden, G),
                        // D(H): starting at A, B counts, C is skipped without ending the run, and
                        // D ends it. Group Count is 2 and the next pass starts at D. When the run
                        // reaches the end of the list, index becomes size - 1 and the loop ends.
                        index = nextIndex - 1;  // next for loop we want to start one before the next group field

                        if (maxGroupCount < groupCount)
                            maxGroupCount = groupCount;
                    }
                }
                maxCols = new Integer(maxGroupCount);

                // ================================================================================================
                // loop through looking for the vertical group starting fields to figure out max rows
                for (int index = 0; index < fieldMaps.size(); ++index)
                {
                   HashMap fieldMap = (HashMap)fieldMaps.get(index);

                    // skip all fields we don't need to worry about
                    if (!hasAccessToFiled(fieldMap))
                    {
                        // field setting may not allow access .. so skip
                        continue;
                    }

                    if(isVerticalGroupField(fieldMap))
                    {
                    	String groupName = getSetting(fieldMap, "Vertical Group Name");
                    	int groupCount = 1;

                    	for (nextIndex = index + 1; nextIndex < fieldMaps.size(); ++nextIndex)
                    	{
                          HashMap nextFieldMap = (HashMap)fieldMaps.get(nextIndex);

                    		// skip all fields we don't need to worry about
                    		if (!hasAccessToFiled(nextFieldMap))
                    		{
                    			// field setting may not allow access .. so skip
                    			continue;
                    		}

                    		String tempGroupName = getSetting(nextFieldMap, "Vertical Group Name");
                    		if (tempGroupName != null && tempGroupName != "" && tempGroupName.equals(groupName))
                    			++groupCount;
                    		else
                    			break;
                    	}
                    	modifySetting(fieldMap, "Vertical Group Count", String.valueOf(groupCount));
                    	// Same jump as in the horizontal pass. Vertical Group Count is written
                    	// only on the first field of each vertical run.
                    	index = nextIndex - 1;  // next for loop we want to start one before the next group field

                    	if (maxVerticalGroupCnt < groupCount)
                    		maxVerticalGroupCnt = groupCount;
                    }
                }
                // end loop looking for group starts to find max rows
                maxVerticalRows = new Integer(maxVerticalGroupCnt);

                // ================================================================================================
                // loop through and get the field's values (including group holders)
                for (Iterator itr = fieldMaps.iterator(); itr.hasNext(); )
                {
                  HashMap fieldMap = (HashMap)itr.next();
                    HashMap attributeSource = null;

                    // skip all fields we don't need to worry about
                    if (!hasAccessToFiled(fieldMap))
                    {
                        // field setting may not allow access .. so skip
                        continue;
                    }

                    if (!hasAccess)
                    {
                        // we have already determined that we do not have access to the business object so skip
                        continue;
                    }

                    // The attribute map of the side the field reads from is kept for the choices
                    // and range lookups further down.
                    if (isRelationshipExpressionField(fieldMap)) {
                            attributeSource = relAttributes;
                    } else {
                        attributeSource = objectAttributes;
                    }

                    // set the field value if it is a program type or program html output
                    if (isProgramField(fieldMap) == true || isProgramHTMLOutputField(fieldMap) == true)
                    {
                        String programName = getSetting(fieldMap, "program");
                        String functionName = getSetting(fieldMap, "function");
                        if (programName.length() > 0 && functionName.length() > 0)
                        {
                            // Every program call receives the same argument shape: requestMap, a
                            // paramMap with objectId, relId and languageStr, the field map itself,
                            // and the column and row maxima computed above.
                            HashMap fieldArgv = new HashMap(6);
                            HashMap tempHash  = new HashMap(6);

                            tempHash.put("objectId", objectId);
                            tempHash.put("relId", relationshipId);
                            tempHash.put("languageStr", language);

                            fieldArgv.put("requestMap", requestMap);
                            fieldArgv.put("paramMap", tempHash);
                            fieldArgv.put("fieldMap", fieldMap);
                            fieldArgv.put("maxCols", maxCols);
                            fieldArgv.put("maxVerticalRows", maxVerticalRows);

                            StringList stringListValue = new StringList();
                            try
                            {
                                // program HTML output fields return their HTML as a single string
                                if (isProgramHTMLOutputField(fieldMap) == true)
                                {
                                    String htmlOutput = (String)JPO.invoke(context, programName, null, functionName, JPO.packArgs(fieldArgv), String.class);

                                    // A null result or the literal text "null" is shown as an
                                    // empty value.
                                    if (htmlOutput == null || htmlOutput.equalsIgnoreCase("null"))
                                        htmlOutput = "";
                                    stringListValue.addElement(htmlOutput);
                                    fieldMap.put("field_value", stringListValue);
                                }
                                else
                                {
                                    Object value = null;
                                    try
                                    {
                                        value = JPO.invoke(context, programName, null, functionName, JPO.packArgs(fieldArgv), Object.class);
                                        try {
                                            // A program may return either a StringList or a single
                                            // String, and a String is wrapped in a one-entry list.
                                            // Any other return type fails the String cast as well,
                                            // and that failure ends in the FrameworkException
                                            // below. A null return is stored as a null
                                            // field_value.
                                            stringListValue = (StringList)value;
                                        } catch (ClassCastException ex) {
                                            stringListValue = new StringList();
                                            stringListValue.add((String)value);
                                        }
                                        fieldMap.put("field_value", stringListValue);
                                    }
                                    catch(Exception ex)
                                    {
                                        throw new FrameworkException(ex.toString());
                                    }
                                    // Only program fields that return values get the additional
                                    // settings data. HTML output fields do not.
                                    addAdditionalSettingsData(context, requestMap, businessObjectHash, fieldMap);
                                }
                            }
                            catch(MatrixException ex)
                            {
                                throw new FrameworkException("Unable to invoke JPO Method : " + functionName +  " : " + ex.toString());
                            }
                        }
                    }
                    else if ( isClassificationAttributesField(fieldMap) )
                    {
                         // Classification attributes are rendered by the library JPO only when
                         // that suite is registered. Otherwise a message row is rendered spanning
                         // maxCols * 2 cells, so with maxCols 3 it gets colspan=6.
                         boolean result = FrameworkUtil.isSuiteRegistered(context, "appVersionLibraryCentral", false, null, null);
                        StringList stringListValue = new StringList();
                        String html = "";
                        if (result)
                        {
                          String updateProgramName = "emxMultipleClassificationAttributeFormHtml";
                          String updateFunctionName = "getHTMLFields";
                          HashMap fieldArgv = new HashMap(6);
                          HashMap tempHash  = new HashMap(6);
                          tempHash.put("objectId", objectId);
                          tempHash.put("relId", relationshipId);
                          tempHash.put("languageStr", language);
                          fieldArgv.put("requestMap", requestMap);
                          fieldArgv.put("paramMap", tempHash);
                          fieldArgv.put("fieldMap", fieldMap);
                          fieldArgv.put("maxCols", maxCols);
                          fieldArgv.put("maxVerticalRows", maxVerticalRows);

                          try
                          {
                            html = (String)JPO.invoke(context, updateProgramName, null, updateFunctionName, JPO.packArgs(fieldArgv), String.class);

                            if (html == null || html.equalsIgnoreCase("null"))
                              html = "";
                          }
                          catch(MatrixException ex)
                          {
                            throw new FrameworkException("Unable to invoke JPO Method : " + updateFunctionName +  " : " + ex.toString());
                          }
                        }
                        else
                        {
                          StringBuffer sb = new StringBuffer();
                          sb.append("<TR><TD colspan=");
                          sb.append((maxCols.intValue() * 2));
                          sb.append(" align='center' nowrap> <FONT COLOR=\"#FF3300\">");
                          sb.append(UINavigatorUtil.getI18nString("emxFramework.message.NoLCInstalled", "emxFrameworkStringResource", language));
                          sb.append("</FONT></TD></TR>");

                          html = sb.toString();
                        }
                        stringListValue.addElement(html);
                        fieldMap.put("field_value", stringListValue);
                    } else if (isClassificationPathsField(fieldMap)) {
                         boolean result = FrameworkUtil.isSuiteRegistered(context, "appVersionLibraryCentral", false, null, null);
                        StringList stringListValue = new StringList();
                        String html = "";
                        if (result) {
                          String updateProgramName = "emxLibraryCentralClassificationPath";
                          String updateFunctionName = "getClassificationPathsHTML";
                          HashMap fieldArgv = new HashMap(6);
                          HashMap tempHash  = new HashMap(6);
                          tempHash.put("objectId", objectId);
                          tempHash.put("relId", relationshipId);
                          tempHash.put("languageStr", language);
                          fieldArgv.put("requestMap", requestMap);
                          fieldArgv.put("paramMap", tempHash);
                          fieldArgv.put("fieldMap", fieldMap);
                          fieldArgv.put("maxCols", maxCols);
                          fieldArgv.put("maxVerticalRows", maxVerticalRows);

                          try {
                            html = (String)JPO.invoke(context, updateProgramName, null, updateFunctionName, JPO.packArgs(fieldArgv), String.class);

                            if (html == null || html.equalsIgnoreCase("null")) {
                              html = "";
                            }
                          }
                          catch(MatrixException ex) {
                            throw new FrameworkException("Unable to invoke JPO Method : " + updateFunctionName +  " : " + ex.toString());
                          }
                        } else {
                          // Same suite check as above. Here the message is a bare fragment with no
                          // table row around it.
                          html = "<FONT COLOR=\"#FF3300\">" +
                              UINavigatorUtil.getI18nString("emxFramework.message.NoLCInstalled", "emxFrameworkStringResource", language) +
                              "</FONT>";
                        }

                        stringListValue.addElement(html);
                        fieldMap.put("field_value", stringListValue);
                    } else if  ( isImageField(fieldMap) ) {
                            String hasImagemanagerJarEnabled = PersonUtil.getImagesForms(context);
                            //If Image Forms is disabled then don't show the image on form
                            if("No".equalsIgnoreCase(hasImagemanagerJarEnabled)){
                                 fieldMap.put("hasAccess", "false");
                               //skip that Image form field
                            }else {
                            // make sure Common Components is installed
                            boolean result = FrameworkUtil.isSuiteRegistered(context, "featureVersionCommonComponents", false, null, null);
                                   String html = "";
                            StringList stringListValue = new StringList();
                                  String href = getHRef(fieldMap);
                                  String suiteKey = getSetting(fieldMap, "Registered Suite");
                                  href = UINavigatorUtil.parseHREF(href, suiteKey);
                                    // Without Common Components the field_value holds a single
                                    // empty string.
                                    if (result) {
                                                String imageSize = getSetting(fieldMap, "Image Size");
                                                if(UIUtil.isNullOrEmpty(imageSize)) {
                                                  // Default image format used when the field sets no
                                                  // Image Size.
                                                  imageSize = "format_mxSmallImage";
                                                }

                                                HashMap objectMap = new HashMap();
                                                objectMap.put("id", objectId);

                                                MapList objectList = new MapList();
                                                objectList.add(objectMap);
                                                HashMap tempMap = new HashMap(6);
                                                tempMap.put("objectId", objectId);
                                                tempMap.put("paramList", requestMap);
                                                tempMap.put("fieldMap", fieldMap);
                                                tempMap.put("format", imageSize);
                                                tempMap.put("objectList", objectList);
                                                tempMap.put("href", href);
                                                html = getImageManagerFieldHTML(context, tempMap, fieldMap);

                                    }
                                        stringListValue.addElement(html);
                                        fieldMap.put("field_value", stringListValue);
                  }
                    } else if (isBusinessObjectExpressionField(fieldMap) == true) {
                        select = getBusinessObjectSelect(fieldMap);
                        // The value is looked up by the exact select string built in the first
                        // pass. A field whose select was "empty" was never queried, so it gets a
                        // null field_value.
                        StringList stringListValue = (StringList)businessObjectHash.get(select);

                        String rteExpression = (String) fieldMap.get("RTE Expression");

                        if (rteExpression != null && !"".equals(rteExpression)) {
                            StringList richTextValue = (StringList)businessObjectHash.get(rteExpression);
                            // The rich-text value is used only when it has a non-empty first
                            // entry; otherwise the plain value is shown. field_nonrte_value always
                            // keeps the plain value.
                            if (richTextValue == null || richTextValue.size() == 0 || "".equals((String)richTextValue.get(0))) {
                                richTextValue = stringListValue;
                            }
                            fieldMap.put("field_value", richTextValue);
                            fieldMap.put("field_nonrte_value", stringListValue);
                        } else {
                            fieldMap.put("field_value", stringListValue);
                        }
                        addAdditionalSettingsData(context, requestMap, businessObjectHash, fieldMap);
                        //DataConversion
                        if(isUOMAttributeField(fieldMap)){
                        	HashMap uomSystemAndInputValues = getUOMInputAndSystemValues(context, businessObjectHash,stringListValue,select, language);
                            String formatType = (String) requestMap.get("reportFormat");
                            // Only CSV reports for fields with isNF=true get a formatted
                            // uom_display_value on top of the input and system values.
                            if(UIUtil.isNotNullAndNotEmpty(formatType) && "CSV".equals(formatType) && uomSystemAndInputValues !=null &&  uomSystemAndInputValues.size() > 0 &&  ("true").equalsIgnoreCase(getSetting(fieldMap,"isNF"))){
                                uomSystemAndInputValues.put("uom_display_value", getFormattedValuesForUOM(context,uomSystemAndInputValues));
                            }
                            if(uomSystemAndInputValues!=null && uomSystemAndInputValues.size() > 0)
                              fieldMap.putAll(uomSystemAndInputValues);
                        }

                    } else if (isRelationshipExpressionField(fieldMap) == true) {
                        select = getRelationshipSelect(fieldMap);
                        StringList stringListValue = (StringList)relationshipHash.get(select);
                        fieldMap.put("field_value", stringListValue);
                        addAdditionalSettingsData(context, requestMap, relationshipHash, fieldMap);
                        if(isUOMAttributeField(fieldMap)){
	                       	HashMap uomSystemAndInputValues = getUOMInputAndSystemValues(context, relationshipHash,stringListValue,select, language);
	                        String formatType = (String) requestMap.get("reportFormat");
	                        if(UIUtil.isNotNullAndNotEmpty(formatType) && "CSV".equals(formatType) && uomSystemAndInputValues !=null &&  uomSystemAndInputValues.size() > 0 && ("true").equalsIgnoreCase(getSetting(fieldMap,"isNF"))){
	                           uomSystemAndInputValues.put("uom_display_value", getFormattedValuesForUOM(context,uomSystemAndInputValues));
	                        }
	                        if(uomSystemAndInputValues!=null && uomSystemAndInputValues.size() > 0)
	                            fieldMap.putAll(uomSystemAndInputValues);
                            }
                    } else
                    {
                        // Fields of no other kind get an empty list, not null, so later code can
                        // read field_value without a null check.
                        StringList emptyValue = new StringList();
                        fieldMap.put("field_value", emptyValue);
                    }

                    // resolve the suite settings and the label of the field
                    String suiteDirectory = "";
                    String suiteKey = "";
                    String stringResourceFileId = "";

                    // Label translation and the suite entries are applied only when Registered
                    // Suite is set. Otherwise the label stays as configured.
                    if ((suiteKey = getSetting(fieldMap, "Registered Suite")).length() > 0)
                    {
                        suiteDirectory = UINavigatorUtil.getRegisteredDirectory(suiteKey);
                        stringResourceFileId = UINavigatorUtil.getStringResourceFileId(suiteKey);

                        // substitute the label
                        if (getFieldLabel(fieldMap).length() > 0)
                        {
                            String label = UINavigatorUtil.getI18nString(getFieldLabel(fieldMap), stringResourceFileId, language);
                            // substitute expressions embedded in the label
                            if (label.indexOf("$<") >= 0)
                                label = UIExpression.substituteValues(context, label);
                            fieldMap.put("label", label);
                        }

                        fieldMap.put("suiteKey",                suiteKey);
                        fieldMap.put("suiteDirectory",          suiteDirectory);
                        fieldMap.put("StringResourceFileId",    stringResourceFileId);
                    }

                    adjustFieldType(fieldMap);

                    if (isCheckBoxField(fieldMap))
                        processCheckboxField(context, fieldMap);

                    if (editable && isFieldEditable(fieldMap))
                    {
                        if (isAttributeField(fieldMap) == true)
                        {
                            // we need to get the list of choices for this field to see if any of them match what is in the database
                            String single_select = "";
                            if (isBusinessObjectExpressionField(fieldMap) == true)
                                single_select = getBusinessObjectSelect(fieldMap);
                            else if (isRelationshipExpressionField(fieldMap) == true)
                                single_select = getRelationshipSelect(fieldMap);

                            String attributeName = getAttrNameFromSelect(single_select);
                            try
                            {
                                String result = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump $3", new String[] {attributeName, "range", "|" });
                                StringList choices = new StringList();
                                if (!UIUtil.isNullOrEmpty(result)) {
                                    // The last character of the dump is cut before splitting on
                                    // "|".
                                    StringTokenizer rangeValuesTokens = new StringTokenizer(result.substring(0, result.length() - 1), "|");
                                    while (rangeValuesTokens.hasMoreTokens())
                                    {
                                        String token = rangeValuesTokens.nextToken();
                                        if (token.startsWith("!= "))
                                        {
                                            choices.addElement(token.substring(token.indexOf("!= ") + 3));
                                        }
                                    }
                                }
                                StringList choicesFromCache = new StringList();

                                String attributeType = null;
                                if (attributeSource != null) {
                                        Map attrInfo = (Map)attributeSource.get(attributeName);
                                        if (attrInfo != null) {
                                            choicesFromCache = (StringList)attrInfo.get("choices");
                                            attributeType = (String)attrInfo.get("type");
                                        }
                                }

                                // Choices and data type come from the attribute map read at the
                                // start. The attribute schema is opened only when that map is null
                                // or empty.
                                if ((choicesFromCache == null) || (attributeType == null)) {
                                    if ((attributeSource == null) || attributeSource.isEmpty()) {
                                        AttributeType tempAttr = new AttributeType(attributeName);
                                        tempAttr.open(context);
                                        choicesFromCache = (StringList)tempAttr.getChoices();
                                        attributeType = tempAttr.getDataType();
                                        tempAttr.close(context);
                                    } else {
                                        Map attrInfo = (Map)attributeSource.get(attributeName);
                                        choicesFromCache = (StringList)attrInfo.get("choices");
                                        attributeType = (String)attrInfo.get("type");
                                    }
                                }

                                if (choicesFromCache != null) {
                                    fieldMap.put("field_choices", choicesFromCache);
                                }
                            }
                            catch(Exception ex)
                            {
                                // A failure here is only printed. The field is left without
                                // field_choices and processing of the remaining fields continues.
                                System.out.println("Exception getting field choices : " + ex.getMessage());
                            }
                        }
                        // Re-run after field_choices may have been attached above, and before
                        // range values are filled.
                        adjustFieldType(fieldMap);
                        fillRangeValues(context, requestMap, objectId, relationshipId, fieldMap, language, -1, attributeSource);
                        if (hasPopupRangeHelper(fieldMap) == true)
                        {
                            // verify the range source is a JavaScript or a URL
                            String rangeHelperURL = getRangeHelperURL(fieldMap);
                            if (rangeHelperURL != null && rangeHelperURL.length() >0) {
                                rangeHelperURL = UINavigatorUtil.parseHREF(rangeHelperURL, suiteKey);
                                // javascript: helpers are used as they are. URL helpers get the
                                // field names and ids appended, using "?" or "&" depending on
                                // whether the URL already has a query. For example, "a.jsp"
                                // becomes
                                // "a.jsp?fieldNameActual=Owner&fieldNameDisplay=OwnerDisplay&objectId=…"
                                // for a field named Owner. A null id is appended as the text
                                // "null".
                                if (rangeHelperURL.startsWith("javascript:") == false)
                                {
                                	String fieldName = getName(fieldMap);
                                    String fieldNameDisplay = getName(fieldMap) + "Display";
                                    String fieldNameOID = getName(fieldMap) + "OID";

                                    StringBuffer rangeHelperSearchData = new StringBuffer();
                                    rangeHelperSearchData.append("fieldNameActual=");
                                    rangeHelperSearchData.append(fieldName);
                                    rangeHelperSearchData.append("&fieldNameDisplay=");
                                    rangeHelperSearchData.append(fieldNameDisplay);

                                    rangeHelperSearchData.append("&objectId=");
                                    rangeHelperSearchData.append(objectId);
                                    rangeHelperSearchData.append("&fieldNameOID=");
                                    rangeHelperSearchData.append(fieldNameOID);

                                    rangeHelperSearchData.append("&relId=");
                                    rangeHelperSearchData.append(relationshipId);
                                    rangeHelperSearchData.append("&parentOID=");
                                    rangeHelperSearchData.append(parentOID);

                                    rangeHelperSearchData.append("&suiteKey=");
                                    rangeHelperSearchData.append(suiteKey);

                                    rangeHelperURL = (rangeHelperURL + ((rangeHelperURL.indexOf("?") == -1) ? "?" : "&") + rangeHelperSearchData.toString());

                                }
                                fieldMap.put("range", rangeHelperURL);
                                // Type-ahead is configured only after the final range URL is
                                // stored on the field.
                                UISearchUtil.configureTypeAhead(context,fieldMap);
                            }
                        }
                    }
                }
            }
            // return the number of columns in the field group
            return maxCols.intValue();
        }
        catch (Exception ex)
        {
            // Every failure above ends here as a FrameworkException prefixed with this message, so
            // callers see a single exception type.
            throw new FrameworkException("Error processing the field maps - " + ex.toString());
        }
    }



   //
   // Process the image manager field value
   //
   @SuppressWarnings("unchecked")
   protected String getImageManagerFieldHTML(Context context,
                                             HashMap paramMap,
                                             HashMap fieldMap)
      throws FrameworkException
   {
      String CLASS_set   = "mx_thumbnail-image";
      String CLASS_badge = "mx_badge-image";
      String CLASS_image = "mx_image-type-badge";
      String JPO_NAME    = "emxImageManager";
      String METHOD_NAME = "getImageURLs";
      boolean has3dImage = false;
      String thumbnailURL = null;
      StringBuffer returnHTMLBuff = new StringBuffer();
      try
      {
         // Generate HTML: false
         paramMap.put("generateHTML", "false");
         Vector leftRight = (Vector)
            JPO.invoke(context, JPO_NAME, null, METHOD_NAME,
                       JPO.packArgs(paramMap), Vector.class);
         // Get Target Frame
         String targetLocation = getSetting(fieldMap, "Target Location");
         HashMap paramList = (HashMap)paramMap.get("paramList");
         String modal      = getSetting(fieldMap,"Popup Modal");
         // Get the override image if required
         String imageURL      = getSetting(fieldMap,"Image");
         String fileName    = null;
         String popupSize = getSetting(fieldMap,"Popup Size");
         if(UIUtil.isNullOrEmpty(popupSize))
        	 popupSize = "Large";

         // Only the first element of the JPO result is read; an empty result throws here and
         // surfaces as a FrameworkException.
         HashMap imageMap = (HashMap) leftRight.get(0);
         has3dImage = "true".equals(imageMap.get("is3dImage"));
         thumbnailURL = (String) imageMap.get("3dImageIcon");
         String urlString = (String)imageMap.get("URL");
         // x3D viewer support
         fileName = (String)imageMap.get("FileName");
         String imageURLVal  = (String)imageMap.get("ImageURL");
         String imageHeight  = (String)imageMap.get("ImageSize");

		 // if the image is set , 
         if (!UIUtil.isNullOrEmpty(imageURL)) {
          fileName = imageURL;
          imageURLVal = imageURL;
         }

        String delimiter = "\",";
        String delimiter1 = "\"";
   	    // Without a URL nothing is rendered, and an empty string is returned even when an image is
   	    // available.
   	    if (!UIUtil.isNullOrEmpty(urlString)) {
   		  StringBuffer linkHTMLBuff = new StringBuffer();
   		  // emxFormLinkClick gets seven quoted arguments in this order: URL, target, modal, three
   		  // empty strings, then popup size.
   		  linkHTMLBuff.append("<a href='javascript:emxFormLinkClick(\"").append(encodeScriptURLString(urlString)).append(delimiter);
          linkHTMLBuff.append(delimiter1).append(encodeScriptURLString(targetLocation)).append(delimiter);
          linkHTMLBuff.append(delimiter1).append(encodeScriptURLString(modal)).append(delimiter);
          linkHTMLBuff.append(delimiter1).append("").append(delimiter);
          linkHTMLBuff.append(delimiter1).append("").append(delimiter);
          linkHTMLBuff.append(delimiter1).append("").append(delimiter);
          linkHTMLBuff.append(delimiter1).append(encodeScriptURLString(popupSize)).append(delimiter1);
          linkHTMLBuff.append(")'>");
          linkHTMLBuff.append("<img border=\"0\" " + "src=\"" + encodeHTMLAttribute(imageURLVal) + "\" "
      			              + "height=\"" + encodeHTMLAttribute(imageHeight) + "\" "
      			              + "alt=\"" + encodeHTMLAttribute(fileName) + "\" "
      			              + "title=\"" + encodeHTMLAttribute(fileName) + "\"/>");
          linkHTMLBuff.append("</a>");
          // x3d
          if (has3dImage) {
             returnHTMLBuff.append("<table height=\"100%\" border=\"0\" class=\"" + CLASS_set + "\" cellpadding=\"0\" cellspacing=\"1\">");
             returnHTMLBuff.append("<tr>");
             returnHTMLBuff.append("<td valign=\"top\" class=\"" + CLASS_badge + "\">");
             returnHTMLBuff.append("<img border=\"0\" " + "src=\"" + encodeHTMLAttribute(thumbnailURL) + "\" "
               		          + "class=\"" + CLASS_image + "\" "
               		          + "alt=\"" + encodeHTMLAttribute(fileName) + "\" "
               		          + "title=\"" + encodeHTMLAttribute(fileName) + "\"/>");
             returnHTMLBuff.append(" </td>" + "<td valign=\"top\" class=\"" + CLASS_set + "\">");
             returnHTMLBuff.append(linkHTMLBuff.toString());
             returnHTMLBuff.append("</td></tr></table>");
          } else {
             returnHTMLBuff.append(linkHTMLBuff.toString());
          }
		     }
      } catch (Exception e)
      {
         // Only the cause's toString text is kept in the new exception.
         throw new FrameworkException(e.toString());
      }
      return returnHTMLBuff.toString();
   } // getImageManagerFieldHTML

   private static String encodeHTMLAttribute(String value)
   {
      // A null input returns null, which string concatenation writes out as the text "null".
      if (value == null) return null;
      StringBuilder sb = new StringBuilder(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '&':  sb.append("&amp;");  break;
            case '<':  sb.append("&lt;");   break;
            case '>':  sb.append("&gt;");   break;
            case '"':  sb.append("&quot;"); break;
            case '\'': sb.append("&#39;");  break;
            default:   sb.append(c);
         }
      }
      return sb.toString();
   }

   private static String encodeScriptURLString(String value)
   {
      if (value == null) return null;
      StringBuilder sb = new StringBuilder(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '\\': sb.append("\\\\");    break;
            case '"':  sb.append("\\\"");    break;
            case '\'': sb.append("\\'");     break;
            case '<':  sb.append("\\u003C"); break;
            case '>':  sb.append("\\u003E"); break;
            case '\n': sb.append("\\n");     break;
            case '\r': sb.append("\\r");     break;
            // Percent signs are escaped because the browser percent-decodes a javascript: URL
            // before running it, so "a%20b" is written as "a%2520b" and reaches the script as
            // "a%20b".
            case '%':  sb.append("%25");     break;
            default:   sb.append(c);
         }
      }
      // The value sits in a JS string inside a single-quoted href attribute, so JS escaping must
      // run first and HTML encoding last; swapping them would let the browser's entity decoding
      // undo the quote escapes.
      return encodeHTMLAttribute(sb.toString());
   }

   //
   // Whether the field's row is exported
   //
   public boolean isRowExport(HashMap fieldMap)
   {
        boolean isExport = false;
        String exportStr = getSetting(fieldMap,"Export");
        if ( (isBusinessObjectExpressionField(fieldMap) ||
              isRelationshipExpressionField(fieldMap) ||
              isProgramField(fieldMap) )
              && (exportStr.length() == 0 ||
                  "true".equalsIgnoreCase(exportStr)
                 ))
        {
           isExport = true;
        }
        
       
        // As program HTML Output takes HTML for the field value we should not export it by default
        if (isProgramHTMLOutputField (fieldMap))
        {
        	if ("true".equalsIgnoreCase(exportStr))
            {
               isExport = true;
            }
            
        }
       
        
        // If the Classification Attribute / Classification Path field then must have Export = true
        if (isClassificationPathsField(fieldMap) || isClassificationAttributesField(fieldMap))
        {
           if ("true".equalsIgnoreCase(exportStr)) { isExport = true; }
           else                                    { isExport = false; }
        }

        return isExport;
    }



    /*
     * Main entry point for creating the form data
     *
     * @param context the eMatrix <code>Context</code> object
     * @param formName the form name
     * @param requestMap the request HashMap
     * @param visibleFormFields Forms visible fields names Vector
     * @exception FrameworkException if the operation fails
     */
    public void setCreateFormData(Context context, String formName, HashMap requestMap, Vector visibleFormFields) throws FrameworkException
    {
        // put the fields & request Map into map
        HashMap uiFormData = new HashMap();
        // Starts empty so the finally block always has a list to store, even when field lookup
        // fails.
        MapList mlAllFields = new MapList();
        JSONArray mvArrayJSON = new JSONArray();

        try
        {
            // get the form fields
            String form = (String)requestMap.get("form");

            // Request values may hold the literal text "null", so it is treated like a missing
            // form name.
            if(form != null && !"null".equals(form) && !"".equals(form))
            {
                // Only fields from a named form are used. Without a form, a single dummy field is
                // added.
                mlAllFields = getFields(context, form, visibleFormFields, requestMap);
            }
            else
            {
                // Add dummy fields for attachments & comments
                mlAllFields.add(createDummyFormField(context));
            }

            // Append additional fields if required
            mlAllFields = appendAdditionalFields(context, mlAllFields, requestMap, visibleFormFields);
            //Adding the dynamic attribute fields to the map.
            String languageStr = (String)requestMap.get("languageStr");
            // Dynamic attribute fields are added in "Create" mode after the appended fields, so
            // they also pass through the loop below.
            mlAllFields = addDynamicAttributeDetails(context, mlAllFields, requestMap,"Create");
            // Modify the field details from the request data
            String setRTEschemeInProperty =  addRequestBasedFields(context, requestMap, mlAllFields);
            String setRTEscheme = "";

            try
            {
                // Turns the symbolic RTE scheme name from addRequestBasedFields into its schema
                // name. If the lookup throws, the untranslated value is kept.
                setRTEschemeInProperty = PropertyUtil.getSchemaProperty(context,setRTEschemeInProperty);
            }catch(Exception e){

            }
            // Person object used for the access checks
            DomainObject dmPersonContext = null;
            // The person object is looked up only when its schema exists. Otherwise null is passed
            // to the access checks.
            if(PersonUtil.isPersonObjectSchemaExist(context)) {
                dmPersonContext = PersonUtil.getPersonObject(context);
            }

            DomainObject dmObj = null;
            // Select data of the object being copied
            Hashtable resultsData = new Hashtable();

            String copyObjectId = (String)requestMap.get("copyObjectId");
            HashMap attribute_values = null;
            // Attribute values of the object being copied. They are used to tell whether a
            // companion "<name>_RTE" attribute exists. If loading fails, attribute_values stays
            // null.
            if(copyObjectId!=null && !"".equalsIgnoreCase(copyObjectId)){
                try{
                    dmObj = new DomainObject(copyObjectId);
                    attribute_values = (HashMap) FrameworkUtil.toMap(context, dmObj.getAttributes(context, true).getAttributes());
                }catch(Exception ex){
                }
            }

            // The select list is built and run only when copying. A plain create takes values from
            // attribute defaults further down.
            if (copyObjectId !=null && !"".equals(copyObjectId)  )
            {
                SelectList selectList = new SelectList();
                boolean hasBOExpression = false;

                String boExpression = "";

                // Every field is visited so that each business object expression is added to the
                // select list before the single getBusinessObjectData call.
                for(int k=0; k<mlAllFields.size(); k++) {
                    // For each field
                    HashMap resultMap = (HashMap)mlAllFields.get(k);

                    String rteboSelectExpression = "";
                    String rteboField = "";
                    // see if this is a BO Expression field
                    boExpression = "";
                    // if its a BO Expression add it to the select list.
                    if(isBusinessObjectExpressionField(resultMap))
                    {
                        boExpression = getBusinessObjectSelect(resultMap);
                        String colName = UOMUtil.getAttrNameFromSelect(boExpression);
                        // "description" is a basic property, not an attribute, so its column name
                        // is set explicitly.
                        if(boExpression.equals("description"))
                            colName ="description";
                        // An RTE select is added only when the copy source has the "<name>_RTE"
                        // attribute and the scheme enables RTE for that column.
                        if (attribute_values.containsKey(colName+"_RTE") && UIRTEUtil.isRTEEnabled(context, setRTEschemeInProperty, colName))
                        {
                            if(boExpression.equals("description")){
                                // For description this gives "attribute[description_RTE].value".
                                rteboField = "attribute["+colName+"_RTE"+"]"+".value";
                                resultMap.put("RTE Expression",rteboField);
                                selectList.addElement(rteboField);
                                resultMap.put("isRTEField", "true");
                            }else{
                                rteboSelectExpression = getRTEBOExpression(context, resultMap, setRTEschemeInProperty);
                                if(rteboSelectExpression!=null && !"".equals(rteboSelectExpression)){
                                    selectList.addElement(rteboSelectExpression);
                                }
                            }
                        }
                        selectList.addElement(boExpression);
                        if(!"empty".equalsIgnoreCase(boExpression)) {
                            selectList.addElement(boExpression);
                        }

                        // The type's policies are selected alongside the object's policy.
                        if("policy".equals(boExpression))
                            selectList.addElement("type.policy");

                        hasBOExpression = true;

                        // UOM fields need extra selectables so that input and system units can be
                        // derived later.
                        if(isUOMAttributeField(resultMap)){
                            StringList attlist  = getUOMSelectables(context, boExpression);
                            if(attlist!=null && attlist.size() >0){
                                selectList.addAll(attlist);
                            }
                        }
                    }

                    String attrName = UOMUtil.getAttrNameFromSelect(boExpression);
                    if(attrName != null && !"".equals(attrName) && !"null".equals(attrName))
                    {
                        // Stores the attribute's data type on the field for rendering.
                        resultMap.put("Attribute Data Type", UICache.getAttributeType(context, attrName));
                    }
                    // Policy, type.policy and type are always selected. The contains checks keep
                    // them from being added again on later iterations.
                    if(!selectList.contains("policy"))
                    {
                        selectList.addElement("policy");
                        selectList.addElement("type.policy");
                    }
                    if(!selectList.contains("type"))
                    {
                        selectList.addType();
                    }
                }
                try
                {
                    if(selectList != null)
                    {
                        if((copyObjectId == null || copyObjectId.length() == 0) && hasBOExpression)
                        {
                            throw new FrameworkException("Cannot process the Business Object Expressions - Invalid OID");
                        }

                        if(selectList != null && copyObjectId != null && copyObjectId.trim().length() > 0)
                        {
                            dmObj = new DomainObject(copyObjectId);
                            // Each select maps to a value that the reads below treat first as a
                            // StringList and, if that cast fails, as a String.
                            resultsData = dmObj.getBusinessObjectData(context, selectList);
                        }
                    }
                }
                catch(Exception exp)
                {
                    // Any failure while selecting copy data ends form creation with a
                    // FrameworkException.
                    throw new FrameworkException("unable to retrieve select data - "+exp.toString());
                }
            }

            // Global precision, read once. Used only for arithmetic fields that have no "Decimal
            // Precision" setting of their own.
            String decimalPrecision = FrameworkProperties.getProperty(context,"emxFramework.FormCalculations.DecimalPrecision");
            if(mlAllFields != null && mlAllFields.size() > 0)
            {
                Iterator itr = mlAllFields.iterator();
                int intGroupCount = 1;
                while(itr.hasNext())
                {
                    StringList fieldValueList = new StringList();

                    HashMap fieldDataMap = (HashMap)itr.next();

                    // Fields used in calculations are numeric and get a script-safe field name
                    if(isFieldNumericForCalculations(context, fieldDataMap)) {

                        // Fields used in calculations are marked numeric and given a script field
                        // name.
                        modifySetting(fieldDataMap, "Data Type", "numeric");

                        String fieldName =  getName(fieldDataMap);
                        // Replace characters that are not allowed in the script field name
                        String regex = "([^\\w*.*])";
                        // Every character other than a word character, '*' or '.' becomes '_'. For
                        // example "Unit Cost-2" gives "Unit_Cost_2", and "a.b" stays "a.b".
                        MxPattern pattern = MxPattern.compile(regex);
                        MxMatcher matcher = pattern.matcher(fieldName);

                        if (matcher.find()) {
                            fieldName = matcher.replaceAll("_");
                        }
                        modifySetting(fieldDataMap, "jsFieldName",fieldName);

                    }

                    String arithmeticExpression = getSetting(fieldDataMap,"Arithmetic Expression");

                    // See if the field is a arithmetic expression of other fields
                    if(arithmeticExpression != null && !"".equals(arithmeticExpression)){
                        // Values of arithmetic fields are computed from other fields, so the user
                        // cannot edit them.
                        modifySetting(fieldDataMap, "Editable", "false");

                        String localDecimalPrecision = getSetting(fieldDataMap,"Decimal Precision");
                        String decimalPrecisionvalue = null;

                        // The field's own precision takes priority over the global property. When
                        // neither is set, the setting is left as it is.
                        if(localDecimalPrecision != null && !"".equals(localDecimalPrecision)){
                            decimalPrecisionvalue = localDecimalPrecision;
                        }else if(decimalPrecision != null && !"".equals(decimalPrecision)){
                            decimalPrecisionvalue = decimalPrecision;
                        }

                        if(decimalPrecisionvalue != null && !"".equals(decimalPrecisionvalue)){
                            modifySetting(fieldDataMap, "Decimal Precision", decimalPrecisionvalue);
                        }
                    }

                    // Add a setting for hasAccess
                    String hasAccess = getValue(fieldDataMap,"hasAccess");
                    // Access is evaluated only when hasAccess is unset, blank or "true". Any other
                    // preset value is kept and the field is still processed.
                    if(hasAccess == null || "".equals(hasAccess.trim()) || hasAccess.equalsIgnoreCase("true"))
                    {
                        hasAccess = "" + UINavigatorUtil.checkAccessForSettings(context, dmPersonContext, requestMap, getSettings(fieldDataMap));

                        // Add the hasAccess
                        fieldDataMap.put("hasAccess", hasAccess);

                        // Process the field only if the user has required access
                        if(!"true".equalsIgnoreCase(hasAccess))
                        {
                            // Skips value lookup, label, range and the Editable default. The field
                            // stays in the list with hasAccess "false", which the layout passes
                            // below check.
                            continue;
                        }
                    }

                    // See if execute program is defined
                    // if so then update the values from the program & update the values

                    if(isProgramField(fieldDataMap) || isProgramHTMLOutputField(fieldDataMap))
                    {
                        String programName = getSetting(fieldDataMap,"program");
                        String functionName = getSetting(fieldDataMap,"function");

                        // Both program and function must be non-empty. Otherwise a
                        // FrameworkException naming the field is thrown.
                        if(programName.length() > 0 && functionName.length() > 0)
                        {
                            // Pack the arguments
                            HashMap programMap = null;
                            HashMap paramMap = new HashMap(6);
                            paramMap.put("languageStr",languageStr);
                            programMap = new HashMap(6);
                            programMap.put("requestMap",requestMap);
                            programMap.put("paramMap", paramMap);
                            programMap.put("fieldMap",fieldDataMap);

                            // Run the functionality
                            try
                            {
                                // Invoke the JPO

                                if(isProgramHTMLOutputField(fieldDataMap)){
                                    // HTML output fields get one string. Null or the text "null"
                                    // is shown as empty.
                                    String htmlOutput = (String)JPO.invoke(context, programName, null, functionName, JPO.packArgs(programMap), String.class);

                                    if(htmlOutput == null || htmlOutput.equalsIgnoreCase("null"))
                                        htmlOutput = "";
                                    fieldValueList.addElement(htmlOutput);

                                    fieldDataMap.put("field_value", fieldValueList);

                                }else{

                                    StringList fieldValues = null;
                                    Object temp_values=null;

                                    try {
                                        // The program may return a StringList or a single String.
                                        // A String is wrapped in a one-element list.
                                        temp_values = (Object)JPO.invoke(context, programName, null, functionName, JPO.packArgs(programMap), Object.class);

                                        try {
                                            //let see whether we have a StringList here
                                            fieldValues= (StringList)temp_values;
                                        } catch(ClassCastException ex) {
                                            fieldValues= new StringList();
                                            fieldValues.add((String)temp_values);

                                        }
                                        // make sure the field value shows the value returned
                                        fieldDataMap.put("field_value", fieldValues);
                                    } catch(Exception e) {

                                        // A failing field program stops creation of the whole
                                        // form.
                                        throw new FrameworkException(e.toString());
                                    }//end of try catch

                                    // update the field data from the HashMap

                                    addAdditionalSettingsCreateData(context, requestMap, fieldDataMap);
                                    // Handle RTE Additional settings
                                    String strInputType = getSetting(fieldDataMap,"Input Type");
                                    // A textarea with the "Rich Text Editor" setting set to true
                                    // is flagged as an RTE field.
                                    if(strInputType!=null && "textarea".equalsIgnoreCase(strInputType)){
                                        String isRTEField = getSetting(fieldDataMap,"Rich Text Editor");
                                        if(isRTEField!=null && "true".equalsIgnoreCase(isRTEField)){
                                            fieldDataMap.put("isRTEField", "true");
                                        }
                                    }

                                }
                            }catch(MatrixException e)
                            {
                                throw new FrameworkException("Unable to invoke JPO Method : " + functionName+" : "+e.toString());
                            }


                        }else if(programName == null || "null".equals(programName) || "".equals(programName))
                        {
                            throw new FrameworkException(UINavigatorUtil.getI18nString("emxFramework.Create.NoProgram","emxFrameworkStringResource",languageStr) + " : " + getName(fieldDataMap));
                        }
                        else if(functionName == null || "null".equals(functionName) || "".equals(functionName))
                        {
                            throw new FrameworkException(UINavigatorUtil.getI18nString("emxFramework.Create.NoFunction","emxFrameworkStringResource",languageStr) + " : " + getName(fieldDataMap));
                        }

                    }
                    else if(!isBusinessObjectExpressionField(fieldDataMap) && !isRelationshipExpressionField(fieldDataMap))
                    {
                        // Fields not bound to an object or relationship expression start with an
                        // empty value list.
                        fieldDataMap.put("field_value", new StringList());
                    }
                    else
                    {
                        String selectExpression = "";
                        String rteSelectExpression = "";

                        if(isBusinessObjectExpressionField(fieldDataMap))
                        {
                            String boSelect = getBusinessObjectSelect(fieldDataMap);
                            String colName = UOMUtil.getAttrNameFromSelect(boSelect);
                            if(boSelect.equals("description"))
                                colName = "description";
                            selectExpression = getBusinessObjectSelect(fieldDataMap);
                            // When there is no copy source attribute map, only the scheme decides
                            // whether the RTE select is used.
                            if(UIRTEUtil.isRTEEnabled(context, setRTEschemeInProperty, colName)
                                    && (attribute_values == null || attribute_values.containsKey(colName+"_RTE")))
                            {
                                if(boSelect.equals("description")){
                                    String rteboField = "attribute[description_RTE].value";
                                    fieldDataMap.put("RTE Expression", rteboField);
                                    rteSelectExpression = rteboField;
                                    fieldDataMap.put("isRTEField", "true");
                                }else{
                                    rteSelectExpression = getRTEBOExpression(context, fieldDataMap, setRTEschemeInProperty);
                                }
                            }
                        }
                        else if(isRelationshipExpressionField(fieldDataMap))
                        {
                            selectExpression = getRelationshipSelect(fieldDataMap);
                        }

                        // Values of the copied object, except for the basic fields
                        if(copyObjectId != null && !"".equalsIgnoreCase(copyObjectId) && !isTypeField(fieldDataMap) && !isNameField(fieldDataMap)
                                && !isPolicyField(fieldDataMap) && !isBasicVaultField(fieldDataMap) && !isOwnerField(fieldDataMap)
                                && !isBasicRevisionField(fieldDataMap))
                        {
                            // Reached only when copying and the field is not type, name, policy,
                            // vault, owner or revision. Those basic fields go to the default-value
                            // branch instead.
                            boolean isMultiValue = false;
                            String multiValues = "";
                            JSONObject mvObject = new JSONObject();
                            try
                            {
                                if(rteSelectExpression != null && !"".equals(rteSelectExpression))
                                {
                                    // The RTE value is preferred. It falls back to the plain
                                    // select when missing or when its first entry is empty.
                                    fieldValueList = (StringList)resultsData.get(rteSelectExpression);
                                    if(fieldValueList == null || "".equalsIgnoreCase((String)fieldValueList.get(0)))
                                    {
                                        fieldValueList = (StringList)resultsData.get(selectExpression);
                                    }
                                }
                                else
                                {
                                    StringList selectValues = (StringList)resultsData.get(selectExpression);
                                    try
                                    {
                                        // Multi-value status comes from the attribute definition.
                                        // If opening it fails, the field is treated as
                                        // single-valued.
                                        AttributeType attrType = new AttributeType(getAttrNameFromSelect(selectExpression));
                                        attrType.open(context);
                                        isMultiValue = attrType.isMultiVal();
                                        attrType.close(context);
                                    }
                                    catch(Exception ex)
                                    {
                                    }
                                    fieldDataMap.put("isMultiVal", String.valueOf(isMultiValue));
                                    if(isMultiValue)
                                    {
                                        // An empty result gets one empty entry, so the first value
                                        // below exists and the joined text is "".
                                        if(selectValues.size() == 0)
                                        {
                                            selectValues.add("");
                                        }
                                        // Join the values with the multi-value separator
                                        for(int n = 0; n < selectValues.size(); n++)
                                        {
                                            // Values are joined with the literal text "0x08"
                                            // between them. For example ["a","b","c"] gives
                                            // "a0x08b0x08c".
                                            if(n < selectValues.size() - 1)
                                            {
                                                multiValues = multiValues + selectValues.get(n) + "0x08";
                                            }
                                            else
                                            {
                                                multiValues = multiValues + selectValues.get(n);
                                            }
                                        }
                                        // The field shows only the first value. The full joined
                                        // text goes into mvArrayJSON under the field name.
                                        fieldValueList.add(selectValues.get(0));
                                        mvObject.put("name", (String)fieldDataMap.get("name"));
                                        mvObject.put("value", multiValues);
                                        mvArrayJSON.put(mvObject);
                                    }
                                    else
                                    {
                                        fieldValueList = selectValues;
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                                // Single values are returned as strings
                                if(rteSelectExpression != null && !"".equals(rteSelectExpression))
                                {
                                    // Reached when the select value is a String rather than a
                                    // StringList. The RTE value is again preferred when non-empty.
                                    String rteValue = (String)resultsData.get(rteSelectExpression);
                                    if(rteValue != null && !"".equalsIgnoreCase(rteValue))
                                    {
                                        fieldValueList.addElement(rteValue);
                                    }
                                    else
                                    {
                                        fieldValueList.addElement((String)resultsData.get(selectExpression));
                                    }
                                }
                                else
                                {
                                    fieldValueList.addElement((String)resultsData.get(selectExpression));
                                }
                            }
                        }
                        else
                        {
                            // Get the default value from the Database
                            try
                            {
                                // A plain create takes the attribute's default value. Any error,
                                // such as a select that names no attribute, leaves the value list
                                // empty.
                                AttributeType attrType = new AttributeType(getAttrNameFromSelect(selectExpression));
                                attrType.open(context);
                                boolean isMultiValue = false;
                                try
                                {
                                    isMultiValue = attrType.isMultiVal();
                                }
                                catch(Exception ex)
                                {
                                }
                                fieldDataMap.put("isMultiVal", String.valueOf(isMultiValue));
                                String dataType = attrType.getDataType(context);
                                String defaultValue = attrType.getDefaultValue();
                                if("boolean".equalsIgnoreCase(dataType))
                                {
                                    // Boolean defaults "true"/"True" become "TRUE" and
                                    // "false"/"False" become "FALSE". Other spellings are kept.
                                    if("true".equals(defaultValue) || "True".equals(defaultValue))
                                    {
                                        defaultValue = "TRUE";
                                    }
                                    else if("false".equals(defaultValue) || "False".equals(defaultValue))
                                    {
                                        defaultValue = "FALSE";
                                    }
                                }
                                // Null, blank or the text "null" all become an empty default.
                                if(defaultValue == null || "null".equals(defaultValue) || "".equals(defaultValue.trim()))
                                {
                                    defaultValue = "";
                                }
                                // For UOM defaults only the part before the first space is kept.
                                // For example "10 kg" gives "10".
                                if(isUOMAttributeField(fieldDataMap) && defaultValue.indexOf(" ") != -1)
                                {
                                    fieldValueList.addElement(defaultValue.substring(0, defaultValue.indexOf(" ")));
                                }
                                else
                                {
                                    fieldValueList.addElement(defaultValue);
                                }
                                if("real".equalsIgnoreCase(dataType) || "integer".equals(dataType))
                                {
                                    modifySetting(fieldDataMap, "format", "numeric");
                                }
                                if("timestamp".equalsIgnoreCase(dataType))
                                {
                                    modifySetting(fieldDataMap, "format", "date");
                                }
                                attrType.close(context);
                            }
                            catch(Exception ex)
                            {
                            }
                        }

                        // The UOM input value replaces the field value. The DB unit is stored only
                        // when non-empty.
                        if(isUOMAttributeField(fieldDataMap))
                        {
                            HashMap uomValues = getUOMInputAndSystemValues(context, resultsData, fieldValueList, selectExpression, languageStr);
                            if(uomValues != null && uomValues.size() > 0)
                            {
                                fieldDataMap.putAll(uomValues);
                            }
                            StringList uomFieldValue = new StringList();
                            uomFieldValue.addElement(getValue(fieldDataMap, "uom_input_value"));
                            fieldDataMap.put("field_value", uomFieldValue);
                            String dbUnit = getValue(fieldDataMap, "uom_input_unit");
                            if(!"".equals(dbUnit))
                            {
                                fieldDataMap.put("DB Unit", dbUnit);
                            }
                        }
                        else
                        {
                            fieldDataMap.put("field_value", fieldValueList);
                        }
                        // Additional create settings are applied after the value is set, so they
                        // see the final field_value.
                        addAdditionalSettingsCreateData(context, requestMap, fieldDataMap);
                    }

                    String dataBaseType = "";
                    String dbValue = "";
                    String isMultiVal =  "";

                    String strRegisteredSuite = getSetting(fieldDataMap,"Registered Suite");

                    // Add all the util data to fieldDataMap
                    if(strRegisteredSuite.length() > 0)
                    {
                        // Labels are translated only when a Registered Suite is set. Without one,
                        // the label and suite entries are not added.
                        String strDirectory = UINavigatorUtil.getRegisteredDirectory(strRegisteredSuite);
                        String strStringResourceFileId = UINavigatorUtil.getStringResourceFileId(strRegisteredSuite);

                        String strLabel =  getFieldLabel(fieldDataMap);
                        if(strLabel.length() > 0)
                        {
                            strLabel = UINavigatorUtil.getI18nString(strLabel,strStringResourceFileId,languageStr);

                            // Substitute the expresions in the Label if any
                            if(strLabel.indexOf("$<") >= 0)
                            {
                                // "$<" marks expressions in the label that are substituted for
                                // this context.
                                strLabel = UIExpression.substituteValues(context, strLabel);
                            }
                            fieldDataMap.put("label",strLabel);
                        }

                        fieldDataMap.put("suiteKey",strRegisteredSuite);
                        fieldDataMap.put("suiteDirectory",strDirectory);
                        fieldDataMap.put("StringResourceFileId",strStringResourceFileId);
                    }

                    // Process checkbox fields
                    if(isCheckBoxField(fieldDataMap)){
                        processCheckboxField(context, fieldDataMap);
                    }
                    // Adjust the field display type
                    adjustFieldType(fieldDataMap);

                    fillCreateRangeValues(context, requestMap, fieldDataMap, languageStr);

                    // Convert the range URL into the HREF for the form input field
                    // check to see if the current field has range values & a href link required to get to those values
                    if(hasPopupRangeHelper(fieldDataMap))
                    {
                        // get the URL that will provide list of values for user to select from
                        String strrangeHREF = getRangeHelperURL(fieldDataMap);

                        // if we have a URL then process it to set into the range
                        if(strrangeHREF != null && strrangeHREF.length() > 0)
                        {
                            // parse the HREF to substitute expressions
                            strrangeHREF = UINavigatorUtil.parseHREF(strrangeHREF, strRegisteredSuite);

                            // javascript: URLs are used as they are. Other URLs get the field name
                            // parameters appended.
                            if(!strrangeHREF.startsWith("javascript:"))
                            {
                                String strNameActual = getName(fieldDataMap);
                                String strNameDisplay = getName(fieldDataMap) + "Display";
                                String strNameOID = getName(fieldDataMap) + "OID";

                                StringBuffer sb = new StringBuffer();
                                sb.append("fieldNameActual=");sb.append(strNameActual);
                                sb.append("&fieldNameDisplay=");sb.append(strNameDisplay);
                                sb.append("&fieldNameOID=");sb.append(strNameOID);
                                sb.append("&suiteKey=");sb.append(strRegisteredSuite);
                                // For field "Owner" and "a.jsp" this gives
                                // "a.jsp?fieldNameActual=Owner&fieldNameDisplay=OwnerDisplay&fieldNameOID=OwnerOID&suiteKey=...";
                                // '&' is used instead when a query already exists.
                                strrangeHREF = strrangeHREF + (strrangeHREF.indexOf("?")==-1 ? "?" : "&") + sb.toString();
                            }

                            // store it in the "range" field
                            fieldDataMap.put("range",strrangeHREF);
                        }
                    }
                    // Editable defaults to true only when unset, so arithmetic fields keep
                    // "false". Fields skipped for access never get this default.
                    String strEditable = getSetting(fieldDataMap,"Editable");
                    if(strEditable == null || "".equals(strEditable))
                    {
                        modifySetting( fieldDataMap,"Editable","true");
                    }
                }
                // Pass the multi-value data of all fields with the request
                if(mvArrayJSON.length() >= 1){
                    // Multi-values are encoded for an HTML attribute and added only when at least
                    // one multi-value field exists.
                    requestMap.put("allMultivalues",XSSUtil.encodeForHTMLAttribute(context,mvArrayJSON.toString()));
                }
            }
        } catch(Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            // Stored even when processing failed. The exception then propagates, so the layout
            // passes below run only on success.
            uiFormData.put("fields",mlAllFields);
            uiFormData.put("requestMap",requestMap);

            _uiFormData.put(formName,uiFormData);
        }

        // First layout pass. For each run of consecutive fields with the same Group Name, it
        // counts the fields and the changes of vertical group. max_count ends as the widest group
        // in columns.
        String prev_group = "";
        int max_count = 0;
        HashMap fieldCountMap = new HashMap();
        for(int m=0;m<mlAllFields.size();m++)
        {
            HashMap tempMap = (HashMap)mlAllFields.get(m);

            // temp_count is the number of columns in the current horizontal group, one per
            // distinct consecutive vertical group.
            int temp_count = 1;
            if(hasAccessToFiled(tempMap)){
                if(isGroupField(tempMap))
                {
                    String cur_group = getSetting(tempMap, "Group Name");
                    String curverticalGrp = getSetting(tempMap, "Vertical Group Name");
                    prev_group = cur_group;
                    int group_grid_count = 1;
                    int verticalGrp_count = 1;
                    String prev_vGrp = curverticalGrp;

                    if(cur_group!=null && !"".equals(cur_group) && !"null".equals(cur_group)){
                        // fieldCountMap maps a group name to its column count as a String,
                        // starting at "1".
                        fieldCountMap.put(cur_group, String.valueOf(temp_count));
                    }

                    // Inaccessible fields are skipped without ending the group. The run ends at
                    // the first accessible field with another or empty Group Name.
                    int s =0;
                    for(s =m+1; s<mlAllFields.size(); s++)
                    {
                        prev_vGrp = curverticalGrp;
                        HashMap tempMap2 = (HashMap)mlAllFields.get(s);
                        if(hasAccessToFiled(tempMap2)){
                            cur_group = getSetting(tempMap2, "Group Name");

                            // Counts each following field whose predecessor had no vertical group,
                            // so ungrouped fields in a row each count toward max_count.
                            if(curverticalGrp==null||"".equals(curverticalGrp)||"null".equals(curverticalGrp))
                            {
                                verticalGrp_count++;
                            }

                            curverticalGrp = getSetting(tempMap2, "Vertical Group Name");

                            if(cur_group==null|| "".equals(cur_group) || "null".equals(cur_group) || !cur_group.equals(prev_group))
                            {
                                break;
                            }
                            else
                            {
                                group_grid_count++;
                                // A new column starts only when the vertical group name is
                                // non-empty and differs from the previous field's.
                                if((curverticalGrp!=null&&!"".equals(curverticalGrp)&&!"null".equals(curverticalGrp)
                                        && !curverticalGrp.equals(prev_vGrp)))
                                {
                                    temp_count++;
                                    fieldCountMap.put(cur_group, new Integer(temp_count).toString());
                                }
                                if(temp_count>max_count)
                                    max_count=temp_count;
                                if(verticalGrp_count>max_count)
                                    max_count=verticalGrp_count;
                                finvertical=max_count;
                            }
                        }
                    }

                    modifySetting(tempMap, "Group Count", String.valueOf(group_grid_count));
                    // Resumes after the group so its members are not handled as group starts.
                    m=s-1;

                    // Keeps the largest field count of any group seen by this instance.
                    if(intMaxCreateGroupFields < group_grid_count)
                        intMaxCreateGroupFields  = group_grid_count;

                    modifySetting(tempMap, "Group Count", String.valueOf(group_grid_count));
                }
                if(isTableHolderField(tempMap))
                {
                    // "Field Table Columns" must be an integer. Otherwise the parse exception
                    // escapes this method.
                    int colstemp=Integer.valueOf(getSetting(tempMap, "Field Table Columns")).intValue();
                    if(colstemp>intmaxColumnCount){
                        intmaxColumnCount=colstemp;
                    }
                }
            }
        }

        // calculating the colspan of the grouped fields
        for(int f=0;f<mlAllFields.size();f++){
            HashMap tempMap = (HashMap)mlAllFields.get(f);

            int temp_count = 1;
            if(hasAccessToFiled(tempMap)){
                if(isGroupField(tempMap))
                {
                    String cur_group = getSetting(tempMap, "Group Name");
                    String curverticalGrp = getSetting(tempMap, "Vertical Group Name");
                    prev_group = cur_group;
                    int group_grid_count = 1;
                    int verticalGrp_count = 0;
                    String prev_vGrp = curverticalGrp;
                    String nextg = "";
                    String nextvg = "";
                    // Finds the next accessible field that is not a section separator, to compare
                    // its group names with this one.
                    if(f+1<mlAllFields.size()){
                        for(int k=f+1;k<mlAllFields.size();k++){
                            HashMap ttemp = (HashMap)mlAllFields.get(k);
                            if(hasAccessToFiled(ttemp)){
                                if(!isFieldSectionSeparator(ttemp)){
                                    nextvg = getSetting(ttemp, "Vertical Group Name");
                                    nextg = getSetting(ttemp, "Group Name");
                                    break;
                                }
                            }
                        }
                    }
                    // When the next field stays in the same vertical group and no Colspan is set,
                    // a single-column group spans max_count*2 and a multi-column group spans 2.
                    // For example max_count 3 gives 6.
                    if(!UIUtil.isNullOrEmpty(curverticalGrp) && curverticalGrp.equals(nextvg)){
                        if(UIUtil.isNullOrEmpty(getSetting(tempMap, "Colspan"))){
                            if(Integer.parseInt(fieldCountMap.get(cur_group).toString())==1)
                            {
                                modifySetting(tempMap, "Colspan", String.valueOf(max_count*2));
                            }
                            else
                            {
                                modifySetting(tempMap, "Colspan", String.valueOf(2));
                            }
                        }
                    }else if(!UIUtil.isNullOrEmpty(curverticalGrp)&&!UIUtil.isNullOrEmpty(cur_group)&&!cur_group.equals(nextg)){
                        // The last field of a vertical group that ends this horizontal group spans
                        // the remaining columns. For example max_count 3 and group count 2 give
                        // (3-2+1)*2 = 4.
                        modifySetting(tempMap, "Colspan", String.valueOf((max_count-Integer.parseInt(fieldCountMap.get(cur_group).toString())+1)*2));
                    }

                    int s =0;
                    for(s =f+1; s<mlAllFields.size(); s++)
                    {
                        prev_vGrp = curverticalGrp;
                        HashMap tempMap2 = (HashMap)mlAllFields.get(s);
                        if(hasAccessToFiled(tempMap2)){
                            cur_group = getSetting(tempMap2, "Group Name");
                            curverticalGrp = getSetting(tempMap2, "Vertical Group Name");

                            if(cur_group==null|| "".equals(cur_group) || "null".equals(cur_group) || !cur_group.equals(prev_group))
                            {
                                break;
                            }
                            else
                            {
                                group_grid_count++;
                                if((curverticalGrp!=null&&!"".equals(curverticalGrp)&&!"null".equals(curverticalGrp)
                                        && !curverticalGrp.equals(prev_vGrp)))
                                {
                                    temp_count++;
                                    // A field in the group's last column spans the remaining
                                    // columns, plus one when the group is narrower than the
                                    // widest. For example max 3 and column 2 give 5; max 3 and
                                    // column 3 give 2.
                                    if(fieldCountMap.get(cur_group)!=null && !"".equals(fieldCountMap.get(cur_group)) && !"null".equals(fieldCountMap.get(cur_group)) && temp_count==Integer.parseInt(fieldCountMap.get(cur_group).toString())){
                                        if(max_count==temp_count)
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2));
                                        else
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2+1));
                                    }
                                }
                                else
                                    if(curverticalGrp!=null&&!"".equals(curverticalGrp)&&!"null".equals(curverticalGrp) && temp_count==Integer.parseInt(fieldCountMap.get(cur_group).toString())){
                                        if(max_count==temp_count)
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2));
                                        else
                                            modifySetting(tempMap2, "Colspan", String.valueOf((max_count-temp_count+1)*2+1));
                                    }

                            }
                        }
                    }

                }
            }
        }
        // Non-group fields: section headers span max_count*2+1, dynamic attributes keep their
        // colspan, all others span max_count*2. For example max_count 2 gives 5 and 4. With no
        // groups, max_count is 0.
        for(int g=0;g<mlAllFields.size(); g++){  //Adding SectionHeader value to Colspan
            HashMap templateMap = (HashMap)mlAllFields.get(g);
            if(!isGroupField(templateMap)){
                String field_t = getSetting(templateMap,"Field Type"); //Section Header
                String dynamicField = getValue(templateMap,"DynamicAttribute"); //Dynamic Attribute

                if("Section Header".equalsIgnoreCase(field_t))
                {
                    // Section headers span all columns
                    modifySetting(templateMap, "Colspan", String.valueOf(max_count*2 + 1));
                }else if("true".equalsIgnoreCase(dynamicField)){
                    // Dynamic attribute fields keep their colspan
                }
                else
                {
                    modifySetting(templateMap, "Colspan", String.valueOf(max_count*2));
                }
            }
        }
        //
        //calculation for rowSpan and colSpan for vertical groups and grouped fields in horizontal groups
        //
        String vGroup= "";
        // Tallest vertical group seen in the current horizontal group. It is reset when the Group
        // Name changes.
        int maxrow = 0;
        HashMap tempVGroupHorizontal = new HashMap();
        HashMap rowSpanMap = new HashMap();
        // First rowspan pass. It counts each run of consecutive accessible fields sharing a
        // Vertical Group Name.
        for(int j=0;j<mlAllFields.size(); j++)
        {
            HashMap templateMap = (HashMap)mlAllFields.get(j);
            if(hasAccessToFiled(templateMap)&&isVerticalGroupField(templateMap)){
                String vGrp = getSetting(templateMap, "Vertical Group Name");
                String grp = getSetting(templateMap, "Group Name");
                vGroup = vGrp;
                int verticalGrp_count = 1;
                Vector groupedVerticals = new Vector();
                if(isGroupField(templateMap)){
                    groupedVerticals.add(new Integer(j));
                }
                int v =0;
                for(v =j+1; v<mlAllFields.size(); v++)
                {
                    HashMap tempMap3 = (HashMap)mlAllFields.get(v);
                    if(hasAccessToFiled(tempMap3)){
                        vGrp = getSetting(tempMap3, "Vertical Group Name");
                        if(vGrp==null|| vGrp == "" || !vGrp.equals(vGroup))
                        {
                            break;
                        }
                        else
                        {
                            // the maximum row count restarts for each horizontal group
                            if(!prev_group.equals(grp)){
                                // prev_group carries over from the colspan passes, so the first
                                // vertical group can also reset here.
                                maxrow=0;
                                prev_group = grp;
                            }
                            if(isGroupField(tempMap3)){
                                groupedVerticals.add(new Integer(v));
                            }
                            verticalGrp_count++;
                            if(verticalGrp_count>maxrow){
                                maxrow=verticalGrp_count;
                            }
                        }
                    }
                }
                int starti = verticalGrp_count-(groupedVerticals.size()-1);
                if(vGroup != null && vGroup != ""){
                    // rowSpanMap maps a vertical group name to its field count.
                    rowSpanMap.put(vGroup, new Integer(verticalGrp_count).toString());
                }
                // Continues after the run so each vertical group is counted once.
                j=v-1;
                // tempVGroupHorizontal maps a horizontal group to its tallest vertical group so
                // far.
                tempVGroupHorizontal.put(grp, new Integer(maxrow).toString());
                modifySetting(templateMap, "Vertical Group Count", String.valueOf(verticalGrp_count));
            }
        }

        //specifying rowSpan values for Fields With VerticalGroups
        //
        for(int k=0;k<mlAllFields.size(); k++)
        {
            // Second pass without skipping. Each field counts itself and the following fields of
            // its vertical group, so only the first field of a run matches the full count.
            HashMap templateMap = (HashMap)mlAllFields.get(k);
            if(hasAccessToFiled(templateMap)&&isVerticalGroupField(templateMap)){
                String vGrp = getSetting(templateMap, "Vertical Group Name");
                String grp = getSetting(templateMap, "Group Name");
                vGroup = vGrp;
                int verticalGrp_count = 1;
                int v =0;
                for(v =k+1; v<mlAllFields.size(); v++) // counting the following fields of the same vertical group
                {
                    HashMap tempMap4 = (HashMap)mlAllFields.get(v);
                    if(hasAccessToFiled(tempMap4)){
                        vGrp = getSetting(tempMap4, "Vertical Group Name");
                        if(vGrp==null|| vGrp == "" || !vGrp.equals(vGroup))
                        {
                            break;
                        }
                        else
                        {
                            verticalGrp_count++;
                        }
                    }
                }

                if(vGroup==null || "".equals(vGroup) || "null".equals(vGroup)){

                }else{
                    //setting rowSpan values to all grouped Fields in Vertical Groups
                    //
                    int val = Integer.parseInt(rowSpanMap.get(vGroup).toString());
                    // The first field of a vertical group spans tallest minus own count plus one.
                    // For example tallest 3 and own 2 give Rowspan 2.
                    if(tempVGroupHorizontal.get(grp)!=null && !"".equals(tempVGroupHorizontal.get(grp)) && !"null".equals(tempVGroupHorizontal.get(grp))){
                        int val1 = Integer.parseInt(tempVGroupHorizontal.get(grp).toString());
                        if(verticalGrp_count==val)
                            modifySetting(templateMap,"Rowspan" ,String.valueOf(val1-verticalGrp_count+1));
                    }
                }
            }
        }

    }



    /**
     * Creates a dummy form field with a hasAccess of false, no roles and a name of "mxDummy".
     */
    private Map createDummyFormField(Context context){
        Map formField = new HashMap();
        formField.put("roles", new StringList());
        formField.put("name", "mxDummy");
        formField.put("hasAccess", "false");
        return formField;
    }
    /**
     * Adds or adjusts the basic Type, Name, Policy, Vault and Owner fields
     * based on the request parameters and inserts them, followed by a
     * section separator, before the existing fields.
     *
     * @param context the Matrix Context object.
     * @param parameterMap the HashMap containing the parameters for the current
     * request.
     * @param fieldList the list of fields to process.
     *
     * @return String containing the type of the object being created.
     *
     * @throws FrameworkException if the operation fails.
     */
    public String addRequestBasedFields(Context context, HashMap parameterMap,
                                        MapList fieldList) throws FrameworkException
    {

        boolean hasTypeField   = false;
        boolean hasNameField   = false;
        boolean hasPolicyField = false;
        boolean hasVaultField  = false;
        boolean hasOwnerField  = false;
        boolean hasRevisionField = false;

        int typeFieldIndex     = -1;
        int nameFieldIndex     = -1;
        int vaultFieldIndex    = -1;
        int ownerFieldIndex    = -1;
        int policyFieldIndex   = -1;

        HashMap typeField   = null;
        HashMap nameField   = null;
        HashMap policyField = null;
        HashMap vaultField  = null;
        HashMap ownerField  = null;

        String REVISION             = "Revision";
        String SEPARATOR            = "Separator";

        String typeAlias = "";

        try
        {
            if (fieldList != null && fieldList.size() > 0)
            {
                for (int i=0; i < fieldList.size(); i++)
                {
                    HashMap fieldMap = (HashMap) fieldList.get(i);
                    
                    // Stops scanning once every kind has been found.
                    if (hasTypeField && hasNameField && hasPolicyField &&
                        hasVaultField && hasOwnerField && hasRevisionField)
                        break;

                    // The else-if chain lets one field map count as at most one kind, checked in
                    // this order. Only the first field of each kind is taken; later duplicates
                    // stay untouched.
                    if (!hasTypeField && isTypeField(fieldMap))
                    {
                        hasTypeField = true;
                        typeFieldIndex = i;
                        // The copy is adjusted and later written back at the same index, so the
                        // field keeps its position in the form. The HashMap copy is shallow, so
                        // nested values stay shared with the original.
                        typeField = new HashMap(fieldMap);
                    }
                    else if (!hasNameField && isNameField(fieldMap))
                    {
                        hasNameField = true;
                        nameFieldIndex = i;
                        nameField = new HashMap(fieldMap);
                    }
                    else if (!hasPolicyField && isPolicyField(fieldMap))
                    {
                        hasPolicyField = true;
                        policyFieldIndex = i;
                        policyField = new HashMap(fieldMap);
                    }
                    else if( !hasVaultField && isBasicVaultField(fieldMap))
                    {
                        hasVaultField = true;
                        vaultFieldIndex = i;
                        vaultField = new HashMap(fieldMap);
                    }
                    else if( !hasOwnerField && isOwnerField( fieldMap) )
                    {
                        hasOwnerField = true;
                        ownerFieldIndex = i;
                        ownerField = new HashMap(fieldMap);
                    }
                    else if (!hasRevisionField && isBasicRevisionField(fieldMap))
                    {
                        hasRevisionField = true;
                        // The Revision field is renamed in place rather than copied, and no index
                        // is kept for it.
                        fieldMap.put("name", REVISION);
                    }
                }
            }
            // Insert or adjust the Type field.
            MapList basicFieldMapList = new MapList(1);
            // Order matters here: the Type field must be handled first, because its returned alias
            // drives the Name and Policy handling. New fields also enter basicFieldMapList in call
            // order, so they appear as Type, Name (plus chooser), Policy, Vault, Owner.
            typeAlias = adjustTypeField(context, parameterMap, fieldList, basicFieldMapList,
                                        hasTypeField, typeField, typeFieldIndex);

            // Insert the Name fields.
            adjustNameField(context, parameterMap, fieldList, basicFieldMapList,
                            typeAlias, hasNameField, nameField, nameFieldIndex);

            // Insert Policy field.
            adjustPolicyField(context, parameterMap, fieldList, basicFieldMapList,
                              typeAlias, hasPolicyField, policyField, policyFieldIndex);
            //Adjust the Vault Field.
            adjustVaultField(context, parameterMap, fieldList, basicFieldMapList , 
            											hasVaultField, vaultField, vaultFieldIndex );
            //Adjust the Owner Field
            adjustOwnerField(context, parameterMap, fieldList, basicFieldMapList,
                                                            hasOwnerField, ownerField, ownerFieldIndex );     
            // A separator is added only if at least one basic field was created. If all already
            // existed, nothing is put in front of the list.
            if (basicFieldMapList.size() > 0)
            {
                HashMap separatorFieldMap = new HashMap();
                separatorFieldMap.put("name", SEPARATOR);
                separatorFieldMap.put("expression_businessobject", "none");
                separatorFieldMap.put("label", SEPARATOR);
                modifySetting(separatorFieldMap, "Registered Suite", "Framework");
                modifySetting(separatorFieldMap, "Field Type", "Section Separator");

                basicFieldMapList.add(separatorFieldMap);
                basicFieldMapList.trimToSize();
                // Insert the basic field definitions and the separator before the existing fields.
                fieldList.addAll(0, basicFieldMapList);
            }

            // Return the symbolic Name of the object type being created.
            return typeAlias;
        }
        catch(Exception e)
        {
            // Every exception, including runtime ones such as a failed cast of a field entry,
            // leaves as a FrameworkException.
            throw new FrameworkException(e);
        }
    }
    /**
     * Adjusts the Type field based on the request parameters, or creates it
     * when the field list has no Type field.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param requestMap the HashMap containing the parameters for the current request.
     * @param fieldMapList of all fields.
     * @param basicFieldMapList of Type, Name, Policy fields definitions.
     * @param hasTypeField evaluates to true when fieldMapList contains Type field definition.
     * @param typeField container contains Type field definition.
     * @param typeFieldIndex index of the Type field in the fieldMapList.
     *
     * @return the symbolic name of the type.
     *
     * @exception FrameworkException if the operation fails.
     */
    public String adjustTypeField(Context context, HashMap requestMap,
                                  MapList fieldMapList, MapList basicFieldMapList,
                                  boolean hasTypeField, HashMap typeField,
                                  int typeFieldIndex) throws FrameworkException
    {
        String typeValue    = getValue(requestMap, "type");
        String noURLTypeValue = getValue(requestMap, "noURLTypePassed");
        String reloadOpenerValue = getValue(requestMap, "ReloadOpener");
 
        String typeAlias    = "";
        StringList typeChoiceList = new StringList();

        try
        {
            // The literal string "null" is treated like a missing value, as everywhere in this
            // class.
            if (typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
            {
                // Comma-separated types each become a choice; the first one sets typeAlias. For
                // example, "type_A,type_B" gives two choices and the alias of type_A.
                StringList valueList = FrameworkUtil.split(typeValue, ",");
                
                for (int i = 0; i < valueList.size(); i++)
                {
                    String typeName = (String) valueList.get(i);
                    String aliasOfType = typeName;
                    
                    try
                    {
                        // When alias lookup fails or yields null, "null" or empty, the name as
                        // passed is kept.
                        aliasOfType = FrameworkUtil.getAliasForAdmin(context, "type", typeName, true);
                    }
                    catch(Exception ex)
                    {
                        aliasOfType = typeName;
                    }
                    if (aliasOfType == null
                            || "null".equalsIgnoreCase(aliasOfType)
                            || "".equalsIgnoreCase(aliasOfType)) {
                        aliasOfType = typeName;
                    }
                    typeChoiceList.add(i, aliasOfType);
                }
                typeAlias = (String) typeChoiceList.get(0);
                // Only the second piece of the split is resolved; if resolution throws, that raw
                // piece is used.
                if (typeAlias.startsWith("_selectedType:"))
                {
                    String[] strArr = StringUtils.split(typeAlias, "_selectedType:");
                    try
                    {
                        typeAlias = FrameworkUtil.getAliasForAdmin(context, "type", strArr[1], true);
                    }
                    catch(Exception ex)
                    {
                        typeAlias = strArr[1];
                    }
                }
            }
            if (!hasTypeField)
            {
                typeField = new HashMap();
                typeField.put("name", "TypeActual");
                typeField.put("expression_businessobject", "type");
                typeField.put("label", "emxFramework.Basic.Type");
                modifySetting(typeField, "Registered Suite", "Framework");
                modifySetting(typeField, "Field Type", "basic");
                modifySetting(typeField, "Admin Type", "Type");
                modifySetting(typeField, "Input Type", "textbox");

                String isNeedTypeChooser = (String) requestMap.get("typeChooser");
                String rangePrgRef       = "";
                String typeTemp = typeAlias;
                
                try
                {
                    // Maps the alias to the schema name. If this fails or gives nothing, the alias
                    // itself is checked for being abstract.
                    typeTemp = PropertyUtil.getSchemaProperty(context,typeTemp);                    
                }
                catch(Exception ex)
                {
                    // do nothing, lets go with the type alias.
                    typeTemp = typeAlias;
                }
                if (typeTemp == null || "null".equals(typeTemp) || "".equals(typeTemp))
                {
                    typeTemp = typeAlias;
                }

                try
                {
                    // An abstract type is never set as Default; the type chooser is forced
                    // instead. If the check throws, neither the default nor the chooser flag is
                    // set here.
                    if (UINavigatorUtil.isAbstract(typeTemp))
                        isNeedTypeChooser = "true";
                    else
                        modifySetting(typeField, "Default", typeAlias);
                }
                catch(Exception ex)
                {
                    // do nothing.
                }
                if (isNeedTypeChooser != null && !"null".equalsIgnoreCase(isNeedTypeChooser) &&
                    !"".equalsIgnoreCase(isNeedTypeChooser) && "true".equalsIgnoreCase(isNeedTypeChooser))
                {
                    if (typeValue.startsWith("_selectedType:"))
                    {
                        // Drops everything up to and including the first comma, so the
                        // selected-type entry is removed and the other types become the inclusion
                        // list. For example, "_selectedType:type_A,type_B,type_C" becomes
                        // "type_B,type_C". Without a comma, indexOf gives -1 and the whole string
                        // is kept.
                        typeValue = typeValue.substring((typeValue.indexOf(",") + 1));
                    }
                    // The chooser reloads its opener when the request has noURLTypePassed or
                    // ReloadOpener=true.
                    if (UIUtil.isNotNullAndNotEmpty(noURLTypeValue) || "true".equals(reloadOpenerValue)) {
                        rangePrgRef = "emxTypeChooser.jsp?SelectType=single&ReloadOpener=true" +
                            "&SelectAbstractTypes=false&InclusionList=";
                    } else {
                        rangePrgRef = "emxTypeChooser.jsp?SelectType=single&ReloadOpener=false" +
                            "&SelectAbstractTypes=false&InclusionList=";
                    }
                    String strKeyInclusion = (String) requestMap.get("InclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyInclusion))
                        typeValue = typeValue + "," + strKeyInclusion;
                    // For example, typeValue "type_B" with InclusionList "type_C" gives
                    // "...&InclusionList=type_B,type_C".
                    rangePrgRef += (!"".equals(typeValue)) ? typeValue : "";

                    String strKeyExclusion = (String) requestMap.get("ExclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyExclusion))
                        rangePrgRef += "&ExclusionList=" + strKeyExclusion ;
                    
                    typeField.put("range", rangePrgRef);
                    modifySetting(typeField, "Window Height", "500");
                    modifySetting(typeField, "Window Width", "500");
                    modifySetting(typeField, "Required", "true");
                    modifySetting(typeField, "Editable", "true");

                }
                else if (isNeedTypeChooser != null && !"null".equalsIgnoreCase(isNeedTypeChooser) &&
                        !"".equalsIgnoreCase(isNeedTypeChooser) && "true".equalsIgnoreCase(isNeedTypeChooser) ||
                        typeChoiceList.size() <= 1)
                {
                    // The chooser condition is already taken by the branch above, so this is
                    // reached only when at most one type was passed. That single type is then
                    // shown read-only.
                    modifySetting(typeField, "Editable", "false");
                }
                else
                {
                    // Several passed types give a combobox. Choices are deduplicated by resolved
                    // schema name, and the first type's name becomes the Default.
                    StringList actualValue       = new StringList(1);
                    StringList displayValue      = new StringList(1);
                    String defaultValueOfAllType = "";
                    String strKey                = "";
                    String strTemp               = "";
                    int itr                      = 0;

                    for (Iterator temp = typeChoiceList.iterator(); temp.hasNext();)
                    {
                        typeTemp = (String) temp.next();
                        strKey = typeTemp;
                        if (strKey.startsWith("_selectedType:"))
                        {
                            // For example, "_selectedType:type_A" gives the key "type_A".
                            strKey = strKey.substring(strKey.indexOf(":") + 1);
                        }
                        strTemp = PropertyUtil.getSchemaProperty(context, strKey);
                        if (strTemp == null || "null".equals(strTemp) || "".equals(strTemp))
                        {
                            strTemp = strKey;
                        }
                        // itr makes only the first type in the list the Default.
                        if (itr <= 0)
                        {
                            defaultValueOfAllType = strTemp;
                            itr++;
                        }
                        if (strTemp != null && !"null".equals(strTemp) &&
                            !"".equals(strTemp) && !actualValue.contains(strTemp))
                        {
                            actualValue.add(strTemp);
                            displayValue.add(UINavigatorUtil.getAdminI18NString("Type", strTemp,
                                    (String) requestMap.get("languageStr")));
                        }
                    }
                    typeField.put("field_choices", actualValue);
                    typeField.put("field_display_choices", displayValue);
                    modifySetting(typeField, "Input Type", "combobox");
                    modifySetting(typeField, "Default", defaultValueOfAllType);
                }
                // Insert Type field.
                basicFieldMapList.add(typeField);
            }
            else if (typeField != null && typeField.size() > 0)
            {
                String rangePrgRef       = "";
                String typeTemp = "";

                // Read before Default is overwritten below. It is used at the end to derive the
                // alias when the request passes no type.
                String dTypeTemp = getSetting(typeField,"Default");

                String isNeedTypeChooserVal = (String) requestMap.get("typeChooser");

                // A range helper configured on the field takes precedence over the typeChooser
                // request flag, and always gets ReloadOpener=true.
                rangePrgRef = getRangeHelperURL(typeField);
                if(rangePrgRef != null && rangePrgRef.length() > 0)
                {
                   String tmprange = UINavigatorUtil.parseHREF(rangePrgRef,getFieldSuiteKey(typeField));
                   rangePrgRef = tmprange + "&ReloadOpener=true";
                }
                else if (isNeedTypeChooserVal != null && !"null".equalsIgnoreCase(isNeedTypeChooserVal) &&
                         !"".equalsIgnoreCase(isNeedTypeChooserVal) && "true".equalsIgnoreCase(isNeedTypeChooserVal))
                {
                    if(typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
                    {
                      if (typeValue.startsWith("_selectedType:"))
                      {
                          typeValue = typeValue.substring((typeValue.indexOf(",")+1));
                      }
                    }
                    rangePrgRef = "emxTypeChooser.jsp?SelectType=single&ReloadOpener=true" +
                                  "&SelectAbstractTypes=false&InclusionList=";

                    String strKeyInclusion = (String) requestMap.get("InclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyInclusion))
                        typeValue = typeValue + "," + strKeyInclusion;
                    rangePrgRef += (!"".equals(typeValue)) ? typeValue : "";

                    String strKeyExclusion = (String) requestMap.get("ExclusionList");
                    if (!UIUtil.isNullOrEmpty(strKeyExclusion))
                        rangePrgRef += "&ExclusionList=" + strKeyExclusion;

                    modifySetting(typeField, "Window Height", "500");
                     modifySetting(typeField, "Window Width", "500");
                }
                // Always written back, so the range is empty when there is neither a helper nor a
                // chooser request.
                typeField.put("range", rangePrgRef);

                String adminValue = getSetting(typeField, "Admin Type");

                typeTemp = typeAlias;
                // When Admin Type is anything but "Type", Default becomes the schema name of the
                // alias if it resolves. Otherwise the alias is used, and only when a type was
                // passed.
                if (adminValue == "" || !"Type".equals(adminValue))
                {
                    typeTemp = PropertyUtil.getSchemaProperty(context,typeTemp);
                    if (typeTemp != null && !"null".equals(typeTemp) && !"".equals(typeTemp))
                    {
                        modifySetting(typeField, "Default", typeTemp);
                    }
                    else if (typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
                    {
                        modifySetting(typeField, "Default", typeAlias);
                    }
                }
                else
                {
                    if (typeValue != null && !"null".equals(typeValue) && !"".equals(typeValue))
                    {
                        modifySetting(typeField, "Default", typeAlias);
                    }
                }
                // Rename the field to the actual type field.
                typeField.put("name", "TypeActual");

                // With no type in the request, the returned alias comes from the field's own
                // configured Default.
                if ((typeValue == null || "null".equals(typeValue) || "".equals(typeValue)) &&
                    (dTypeTemp != null && !"null".equals(dTypeTemp) && !"".equals(dTypeTemp)))
                {
                    typeAlias = FrameworkUtil.getAliasForAdmin(context, "type", dTypeTemp, true);
                }
            }
            // The adjusted copy replaces the original at the same index, so field order is kept.
            if (hasTypeField)
            {
                fieldMapList.remove(typeFieldIndex);
                fieldMapList.add(typeFieldIndex, typeField);
            }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        // Return the symbolic name of admin type in case of passed alias type.
        return typeAlias;
    }

    
    /**
     * Adjusts the Name field according to the name mode (keyin, autoname or both),
     * or creates it when the field list has no Name field.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param requestMap the HashMap containing the parameters for the current request.
     * @param fieldMapList of all fields.
     * @param basicFieldMapList of Type, Name, Policy fields definitions.
     * @param typeName object type of the being handled.
     * @param hasNameField evaluates to true when fieldMapList contains Name field definition.
     * @param nameField container contains Name field definition.
     * @param nameFieldIndex index of the Name field in the fieldMapList.
     *
     * @exception FrameworkException if the operation fails.
     */
    public void adjustNameField(Context context, HashMap requestMap,
                                MapList fieldMapList, MapList basicFieldMapList,
                                String typeName, boolean hasNameField,
                                HashMap nameField, int nameFieldIndex)
                                throws FrameworkException
    {
        String autoNameMode      = null;
        String autoNameChecked    = null;

        indexChanged = false;

        try
        {
            if (!hasNameField)
            {
                nameField = new HashMap();
                nameField.put("name", "Name");
                nameField.put("expression_businessobject", "name");
                nameField.put("label", "emxFramework.Basic.Name");
                modifySetting(nameField, "Registered Suite", "Framework");
                modifySetting(nameField, "Field Type", "basic");
                modifySetting(nameField, "Required", "true");
                modifySetting(nameField, "Editable", "true");
                modifySetting(nameField, "Validate Type", "Name");
                autoNameMode = (String) requestMap.get("nameField");
                autoNameChecked = getValue(requestMap,"autoNameChecked");
            }
            else if ((nameField != null && !"null".equals(nameField) && !"".equals(nameField)) &&
                     (nameField.size() > 0))
            {
                nameField.put("name", "Name");
                modifySetting(nameField, "Required", "true");
                modifySetting(nameField, "Editable", "true");
                // An existing field takes its mode from the "Name Field" setting, and "AutoName
                // Checked" falls back to the request when unset.
                autoNameMode = getSetting(nameField, "Name Field");
                autoNameChecked = getSetting(nameField,"AutoName Checked");
                if(autoNameChecked == null || "null".equals(autoNameChecked) || "".equals(autoNameChecked)){
                   // fall back to the request parameter
                   autoNameChecked = getValue(requestMap,"autoNameChecked");
                }

            }
            // Assumes 'keyin' mode when there is no choice set for name.
            if (autoNameMode == null || "null".equals(autoNameMode) || "".equals(autoNameMode))
            {
                // The mode falls back to the request's nameField and then to "keyin".
                String temp  = (String) requestMap.get("nameField");

                if (temp != null && !"null".equals(temp) && !"".equals(temp))
                {
                    autoNameMode = temp;
                }
                else
                {
                    autoNameMode = "keyin";
                }
            }
            modifySetting(nameField, "nameMode", autoNameMode);
            //add the autoNameChecked to field Map
            modifySetting(nameField,"AutoName Checked",autoNameChecked);
            
            // In keyin mode an existing field stays where it is and only a new one is added.
            if ("keyin".equalsIgnoreCase(autoNameMode))
            {
                modifySetting(nameField, "Input Type", "textbox");
                if (!hasNameField)
                {
                    basicFieldMapList.add(nameField);
                }
            }
            else
            {
                StringList rangeLabels      = new StringList();
                StringList rangeChoices     = new StringList();
                StringList labelDisplayList = new StringList();
                // Locale used to localize the object generator labels.
                Locale locale    = (Locale)requestMap.get("localeObj");
                HashMap autoNameChooserField = null;
                try
                {
                    modifySetting(nameField, "autoName", UINavigatorUtil
                            .getI18nString("emxFramework.Create.AutoName",
                                    "emxFrameworkStringResource",
                                    (String) requestMap.get("languageStr")));
                    // Any failure here is swallowed. rangeChoices then stays the empty list, or is
                    // null when the map has no ObjectGenList, and both lead to the no-generator
                    // branch.
                    HashMap objGenRevMap = UICache.getObjectGeneratorRevMap(context, typeName);
                    String parentType    = (String) objGenRevMap.get("ParentType");
                    rangeChoices         = (StringList) objGenRevMap.get("ObjectGenList");
                    if (rangeChoices != null)
                    {
                        String strReplace = FrameworkUtil.findAndReplace(parentType, " ", "_");
                        String choicesDisplayList = "";
                        for (int i = 0; i < rangeChoices.size(); i++)
                        {
                            String choices = (String) rangeChoices.get(i);
                            
                            // A choice of the form "X Y" gets a localized label from the key
                            // emxFramework.Type.<ParentType with spaces as
                            // underscores>.Autoname.Y, with X as its argument. For example, parent
                            // type "Part Family" gives "emxFramework.Type.Part_Family.Autoname.Y".
                            // Choices without a space get no label here.
                            if (choices.indexOf(" ") != -1)
                            {
                                String revOrSeqChoice = StringUtils.split(choices, " ")[0];
                                String suffixRev      = StringUtils.split(choices, " ")[1];
                                String keyForDisplay  = "emxFramework.Type." + strReplace + ".Autoname." + suffixRev;
                                String[] strKey      = { revOrSeqChoice };
                                choicesDisplayList = MessageUtil.getMessage(
                                    context, null, keyForDisplay, strKey, null, locale,
                                        "emxFrameworkStringResource");
                                labelDisplayList.add(choicesDisplayList);
                            }
                        }
                    }
                    rangeChoices.trimToSize();
                }
                catch(Exception ex)
                {
                    // do nothing.
                }
                // Generators count as usable only if the list is non-empty and its first entry is
                // non-empty.
                if (rangeChoices != null && !"null".equals(rangeChoices) &&
                    !"".equals(rangeChoices) && rangeChoices.size() >= 1 &&
                    !containsEmptyElements(rangeChoices))
                {
                    rangeLabels.addAll(rangeChoices);
                    labelDisplayList.addAll(rangeChoices);
                    try
                    {
                        // With more than one generator, a "not selected" entry is put first, so no
                        // series is preselected.
                        if (rangeChoices.size() > 1)
                        {
                            rangeLabels.add(0, UINavigatorUtil.getI18nString("emxFramework.Create.NotSelected","emxFrameworkStringResource",(String) requestMap.get("")));
                            labelDisplayList.add(0, UINavigatorUtil.getI18nString("emxFramework.Create.NotSelected","emxFrameworkStringResource",(String) requestMap.get("languageStr")));
                        }
                    }
                    catch(Exception ex)
                    {
                        // do nothing.
                    }
                    // In autoname mode the Name field itself becomes the series combobox. In
                    // "both" mode Name stays a textbox and a separate AutoNameSeries combobox is
                    // added.
                    if ("autoname".equalsIgnoreCase(autoNameMode))
                    {
                        nameField.put("field_choices", rangeLabels);
                        nameField.put("field_display_choices", labelDisplayList);
                        modifySetting(nameField, "Required", "true");
                        modifySetting(nameField, "Input Type", "combobox");
                        nameField.put("label", "emxFramework.Create.AutoNameSeries");
                        modifySetting(nameField, "Registered Suite", "Framework");
                    }
                    else // 'both' Case.
                    {
                        modifySetting(nameField, "Input Type", "textbox");
                        autoNameChooserField = new HashMap();
                        autoNameChooserField.put("name", "AutoNameSeries");
                        autoNameChooserField.put("label", "emxFramework.Create.AutoNameSeries");
                        modifySetting(autoNameChooserField, "Registered Suite", "Framework");
                        modifySetting(autoNameChooserField, "Required", "true");
                        modifySetting(autoNameChooserField, "Editable", "true");
                        autoNameChooserField.put("field_choices", rangeLabels);
                        autoNameChooserField.put("field_display_choices", labelDisplayList);
                        modifySetting(autoNameChooserField, "Input Type", "combobox");
                    }
                    // Insert Name field.
                    if (!hasNameField)
                    {
                        basicFieldMapList.add(nameField);
                    }
                }
                else // No object generators available for the type.
                {
                    // Without generators, autoname mode hides the Name field through
                    // hasAccess=false, and "both" mode falls back to a plain textbox. A new field
                    // in any other non-keyin mode is not added at all.
                    if (hasNameField && "autoname".equalsIgnoreCase(autoNameMode))
                    {
                        nameField.put("hasAccess", "false");
                    }
                    if (!hasNameField && "autoname".equalsIgnoreCase(autoNameMode))
                    {
                        basicFieldMapList.add(nameField);
                        nameField.put("hasAccess", "false");
                    }
                    if ("both".equalsIgnoreCase(autoNameMode))
                    {
                        if (!hasNameField)
                        {
                            basicFieldMapList.add(nameField);
                        }
                    }
                }
                // Insert AutoName Chooser field.
                if (autoNameChooserField != null && !hasNameField)
                {
                    // A new chooser follows the new Name field in the basic list.
                    basicFieldMapList.add(autoNameChooserField);
                }
                else if (autoNameChooserField != null && hasNameField)
                {
                    // Inserting right after the Name field leaves nameFieldIndex pointing at the
                    // Name field, so the replacement below still hits the right entry. Every entry
                    // after it moves down by one, which indexChanged records, while the Policy,
                    // Vault and Owner indices were captured before this shift.
                    fieldMapList.add(nameFieldIndex + 1, autoNameChooserField);
                    indexChanged = true;
                }
            }
            // The adjusted Name field replaces the original at its old index.
            if (hasNameField)
            {
                fieldMapList.remove(nameFieldIndex);
                fieldMapList.add(nameFieldIndex, nameField);
            }
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    
    /**
     * Checks whether the given string list is empty or starts with an
     * empty string; only the first element is looked at.
     *
     * @param strList list containing string values.
     *
     * @return true when the list is empty or its first element is empty.
     */
    private boolean containsEmptyElements(StringList strList)
    {
        // Only the first element is checked; a list with a later empty entry still counts as
        // non-empty.
        boolean emptyElementList = true;
        int i = 0;
 
        if (i < strList.size() && !"".equals(strList.get(i)))
        {
            emptyElementList = false;
        }
        return emptyElementList;
    }



   /**
    * This method is responsible in adjusting the policy.
    *
    * @param context
    * @param requestParams : Map which contains the request parameters
    * @param fieldList : a MapList representing the field from the registered suite values.
    * @param activeFields : the fields to which a new policy field is added
    * @param baseTypeForAdd : the symbolic name of the type to create
    * @param isDataUpdated : true when an existing policy field is adjusted
    * @param policyFieldMap : the existing policy field
    * @param indexForAddedField : the index of the existing field in fieldList
    * @throws FrameworkException.
    */
   public void adjustPolicyField(Context context, HashMap requestParams, MapList fieldList, MapList activeFields, String baseTypeForAdd, boolean isDataUpdated , HashMap policyFieldMap, int indexForAddedField) throws FrameworkException
   {
       MapList policies   = new MapList();
       String languageStr = getValue(requestParams, "languageStr");

       HashMap policyField    = null;
       String typeStr         = PropertyUtil.getSchemaProperty(context, baseTypeForAdd);
       String policyStr       = getValue(requestParams, "policy");

       try
       {
           // An unresolved type leaves the policy list empty.
           if(typeStr != null && !"null".equals(typeStr) && !"".equals(typeStr))
           {
               policies = mxType.getPolicies(context, typeStr,true);
           }

           // A resolved type with no policies cannot be created. An unresolved type skips this
           // check.
           if(policies.size() == 0 && typeStr != null && !"null".equals(typeStr) && !"".equals(typeStr))
           {
               /*   No policy is associated with this type of business object */
               /*   This business object cannot be created.                   */
               throw new FrameworkException(UINavigatorUtil.getI18nString("emxFramework.Create.CannotCreate", "emxFrameworkStringResource", languageStr)+":"+typeStr);
           }
       }
       catch (Exception ex)
       {
           // This also catches the FrameworkException thrown just above, so callers get that one
           // wrapped a second time.
           throw new FrameworkException(ex);
       }

       if (!isDataUpdated)
       {
           String showPolicy =  getValue(requestParams,"showPolicy");
           String policyParm =   getValue(requestParams,"policy");
           //Added to check if parm value is passed
           if(!UIUtil.isNullOrEmpty(policyParm) && "false".equalsIgnoreCase(showPolicy))
           {
               String schemaPolicyParm = PropertyUtil.getSchemaProperty(policyParm);
               MapList policiesList = new MapList();
               if(policies.size() > 1)
               {
                 for(Iterator itrPolicy = policies.iterator(); itrPolicy.hasNext();)
                 {
                     Map policy =  (Map)itrPolicy.next();
                     String policyName = (String) policy.get("name");

                     if(policyName.equalsIgnoreCase(schemaPolicyParm)){
                       policiesList.add(policy);
                     }
                 }
                 // A parameter that matches no policy leaves the list empty, and one match leaves
                 // a single policy. Either way no Policy field is added below.
                 policies = policiesList;
               }
           }

           // A Policy field is added only when there is more than one policy. With a single policy
           // none is shown.
           if (policies != null && !"null".equals(policies) && !"".equals(policies) && policies.size() > 1)
           {
                   policyField = new HashMap();

                   policyField.put("name",               "Policy");
                   policyField.put("expression_businessobject", "policy");
                   policyField.put("label",              "emxFramework.Basic.Policy");

                   modifySetting( policyField, "Registered Suite", "Framework");
                   modifySetting( policyField, "Field Type",       "basic");
                   modifySetting( policyField, "Required",         "true");
                   modifySetting( policyField, "Editable",         "true");
                   modifySetting( policyField, "Admin Type", "Policy");
                   modifySetting( policyField, "Input Type", "combobox");

                   try
                   {
                       populatePolicyList( context , typeStr , policyField , requestParams , policies);
                   }
                   catch(Exception ex){
                       throw new FrameworkException(ex);
                   }
                   activeFields.add(policyField);
           }

       }
       else if (policyFieldMap != null && !"null".equals(policyFieldMap) && !"".equals(policyFieldMap) && policyFieldMap.size() > 0)
       {
           try
           {
               policyField = policyFieldMap;
               String inputTyp       = getSetting(policyField, "Input Type");
               String rangFnc        = getSetting(policyField, "Range Function");
               String rangPgm        = getSetting(policyField, "Range Program");
               String strAdminType   = getSetting(policyField, "Admin Type");

               // A combobox that already names a range program and function keeps its own choices.
               // Only its name is set.
               if(inputTyp != "" && "combobox".equals(inputTyp) && rangFnc != "" && rangPgm != "" )
               {
                   policyField.put("name", "Policy");
               }
               else
               {
                   // Reads the policies again. On failure the list read at the start is kept.
                   try{
                       if(typeStr != null && !"null".equals(typeStr) && !"".equals(typeStr)){
                           policies = mxType.getPolicies(context, typeStr,true);
                       }
                   }
                   catch(Exception ex){
                       // the policies read before are kept
                   }

                   // With one policy the input type is left as defined, but choices and default
                   // are still filled.
                   if(policies.size() > 0)
                   {
                       if(policies.size() > 1)
                       {
                           // more than one policy: offer them in a combo box
                           modifySetting( policyField,    "Input Type",       "combobox");
                       }
                       populatePolicyList( context ,typeStr , policyField , requestParams, policies);
                   }
                   else if(policyStr != null && !"null".equals(policyStr) && !"".equals(policyStr)){
                       // Read-only Policy fields take the alias, editable or unset ones the schema
                       // name. Any other Editable value keeps the raw request value.
                       if(strAdminType != "" && "Policy".equals(strAdminType) && "false".equals(getSetting(policyField, "Editable"))) {
                           policyStr = FrameworkUtil.getAliasForAdmin(context, "policy", policyStr, true);
                       }else if("".equals(getSetting(policyField, "Editable")) || "true".equals(getSetting(policyField, "Editable"))){
                           policyStr = PropertyUtil.getSchemaProperty(context, policyStr);
                       }

                       // If resolution gives nothing, the policy as requested is used.
                       if(policyStr == null || "null".equals(policyStr) || "".equals(policyStr)){
                           policyStr = getValue(requestParams, "policy");
                       }
                       modifySetting( policyField, "Default", policyStr);

                   }

               }
           }
           catch(Exception ex){
               throw new FrameworkException(ex);
           }

       }

       if(isDataUpdated){
           if(indexChanged)    {
               indexForAddedField++;
           }

           // Replaces the entry at the index, which must lie inside fieldList. When no field map
           // was adjusted, policyField is still null and null takes that slot.
           fieldList.remove(indexForAddedField);
           fieldList.add(indexForAddedField, policyField);
       }
   }

   /**
    * Fills the combobox choices from the policies, using schema names as values and translated
    * names as labels. Default becomes the requested policy, or else the first one. Each entry must
    * be a HashMap holding a name.
    */
   public void populatePolicyList( Context context , String typeStr , HashMap policyField , HashMap requestParams , MapList policies) throws Exception
   {
       String defaultPolicyStr = "";
       Iterator itPolicies = policies.iterator();
       HashMap policyInfo  = null;
       String policyName   = "";

       StringList rangeChoices   = new StringList();
       StringList displayChoices = new StringList();
       String strAdminType       = getSetting(policyField, "Admin Type");
       String policyParm =   "";
       int i = 0;

       while( itPolicies.hasNext())
       {
           policyInfo = (HashMap) itPolicies.next();
           policyName = (String) policyInfo.get("name");

           // The first policy in list order becomes the fallback default.
           if(i <= 0){
               defaultPolicyStr =  policyName;
           }

           rangeChoices.add(policyName);
           displayChoices.add (UINavigatorUtil.getAdminI18NString("Policy", policyName, (String) requestParams.get("languageStr")));
           i++;
       }
       policyField.put("field_choices", rangeChoices);
       policyField.put("field_display_choices", displayChoices);
       policyParm            = (String) requestParams.get("policy");
       // resolve the requested policy to its schema name
       if(policyParm != null && !"null".equals(policyParm) && !"".equals(policyParm)){
           policyParm = PropertyUtil.getSchemaProperty(context, policyParm);
           // A name that does not resolve is kept as passed.
           if(policyParm == null || "null".equalsIgnoreCase(policyParm) || "".equals(policyParm)){
               policyParm  = (String) requestParams.get("policy");
           }
       }

       if ( (policyParm != null && !"null".equals(policyParm) && !"".equals(policyParm)) && rangeChoices.contains(policyParm))
       {
           // Membership is tested with the resolved schema name, but the default stores the
           // request value as passed.
           modifySetting( policyField, "Default", (String) requestParams.get("policy"));
       }
       else if (defaultPolicyStr != "")
       {
           // Reached only with at least one policy. An empty list leaves Default unset.
           String strDefaultPolicyStr =  defaultPolicyStr;
           // Read-only Policy fields show the alias, and the schema name stays when no alias is
           // found.
           if(strAdminType != "" && "Policy".equals(strAdminType) && "false".equals(getSetting(policyField, "Editable"))) {
               strDefaultPolicyStr = FrameworkUtil.getAliasForAdmin(context, "policy", strDefaultPolicyStr, true);
           }

           if(strDefaultPolicyStr == null || "null".equals(strDefaultPolicyStr) || "".equals(strDefaultPolicyStr)){
               strDefaultPolicyStr = defaultPolicyStr;
           }

           modifySetting( policyField, "Default", strDefaultPolicyStr);
       }
   }

   /**
    * This method is responsible in adjusting the vault.
    *
    * @param context
    * @param requestParams : Map which contains the request parameters
    * @param vaultFieldMapList : a MapList representing the field from the registered suite values.
    * @param activeFields : the fields to which a new vault field is added
    * @param isDataUpdated : true when an existing vault field is adjusted
    * @param vaultFieldMap : the existing vault field
    * @param indexForAddedField : the index of the existing field in vaultFieldMapList
    */
   public void adjustVaultField(Context context, HashMap requestParams, MapList vaultFieldMapList, MapList activeFields,boolean isDataUpdated , HashMap vaultFieldMap, int indexForAddedField)
   {
       String defaultVault = context.getVault().toString();
       String vaultParm   = getValue(requestParams, "vault");
       // Keeps the value as requested, so the read-only field below appears only when the request
       // named a vault, not for the context default.
       String requestedVault = vaultParm;
       String vaultSchemaName = "";
       // No vault in the request: the context vault is used.
       if(vaultParm == null || "".equals(vaultParm) || "null".equals(vaultParm)){
           vaultParm = defaultVault;
       }
       HashMap vaultField        = null;

       vaultSchemaName = PropertyUtil.getSchemaProperty(context, vaultParm);

       // If the name does not resolve, the value itself serves as schema name.
       if(vaultSchemaName == null || "".equals(vaultSchemaName) || "null".equals(vaultSchemaName)){
               vaultSchemaName = vaultParm;
       }
       String vaultAlisName = vaultSchemaName;

           // A failed alias lookup is ignored, and the schema name is used instead.
           try{
                   vaultAlisName = FrameworkUtil.getAliasForAdmin(context, "vault", vaultSchemaName, true);
               }
               catch (Exception e){
                   //no action to perform if there is any exception.
           }


       if(vaultAlisName == null || "null".equalsIgnoreCase(vaultAlisName) || "".equalsIgnoreCase(vaultAlisName)){
           vaultAlisName = vaultSchemaName;
       }

       // getting the vaultChooser parm to check whether to repalce the Vault Name with
       // the Vault Chooser path.
       String vaultParmChooser = getValue(requestParams, "vaultChooser");
       // A vault chooser field is added only when creating and vaultChooser is true.
       if (!isDataUpdated && vaultParmChooser != null && !"null".equals(vaultParmChooser) && !"".equals(vaultParmChooser) && "true".equalsIgnoreCase(vaultParmChooser))
       {
           vaultField = new HashMap();
           vaultField.put("name",                 "Vault");
           vaultField.put("expression_businessobject",    "vault");
           vaultField.put("label",                "emxFramework.Basic.Vault");

           modifySetting( vaultField, "Registered Suite", "Framework");
           modifySetting( vaultField, "Field Type",       "basic");
           modifySetting( vaultField, "Admin Type",       "Vault");
           modifySetting( vaultField, "Default",          vaultAlisName);

           vaultField.put("range",           "emxVaultChooser.jsp?multiSelect=false");

           modifySetting( vaultField, "Window Height", "500");
           modifySetting( vaultField, "Window Width",  "500");
           modifySetting( vaultField, "Required",      "true");
           modifySetting( vaultField, "Editable",      "true");

           activeFields.add(vaultField);


       } else if (vaultFieldMap != null && !"null".equals(vaultFieldMap) && !"".equals(vaultFieldMap) && vaultFieldMap.size() > 0){
           // This branch does not test isDataUpdated. When a field map is passed without the
           // chooser, that map is adjusted in place and no read-only field is added.
           vaultField = vaultFieldMap;
           String adminTypVault = getSetting(vaultField, "Admin Type");

           // Read-only Vault fields show the alias, all others the schema name.
           if (adminTypVault != "" && "Vault".equals(adminTypVault) && "false".equals(getSetting(vaultField, "Editable"))) {
               modifySetting( vaultField, "Default", vaultAlisName);
           }
           else{
               modifySetting( vaultField, "Default", vaultSchemaName);
           }
           vaultField.put("name",                 "Vault");
       }

       else if (!isDataUpdated && requestedVault != null && !"null".equals(requestedVault) && !"".equals(requestedVault)){
           // Only for an explicitly requested vault; the context vault alone adds no field.
           vaultField = new HashMap();
           vaultField.put("name",                 "Vault");
           vaultField.put("expression_businessobject",    "vault");
           vaultField.put("label",                "emxFramework.Basic.Vault");

           modifySetting( vaultField, "Registered Suite", "Framework");
           modifySetting( vaultField, "Field Type",       "basic");
           modifySetting( vaultField, "Admin Type",       "Vault");
           modifySetting( vaultField, "Default",          vaultAlisName);
           modifySetting( vaultField, "Editable",      "false");
           activeFields.add(vaultField);


       }
       if(isDataUpdated){
           if(indexChanged)    {
               indexForAddedField++;
           }

           // Replaces the entry at the index. When no field map was adjusted, null takes that
           // slot.
           vaultFieldMapList.remove(indexForAddedField);
           vaultFieldMapList.add(indexForAddedField, vaultField);
       }
   }


   /**
    * Adds a read-only Owner field for a requested owner, or fills the default of an existing Owner
    * field. Names resolve to a schema name, falling back to the value as given, and full names
    * fall back to the requested user name.
    */
   public void adjustOwnerField(Context context, HashMap requestParams, MapList ownerFieldMapList, MapList activeFields,boolean isDataUpdated , HashMap ownerFieldMap, int indexForNewField)
   {
       String ownerParm = (String) requestParams.get("owner");
       String ownerParmFullName = "";
       String ownerParmUserName = "";

       HashMap ownerField        = null;

      if(ownerParm != null && !"null".equals(ownerParm) && !"".equals(ownerParm))
       {
           ownerParmUserName = ownerParm;
           ownerParm = PropertyUtil.getSchemaProperty(context, ownerParmUserName);
           if(ownerParm == null || "null".equals(ownerParm) || "".equals(ownerParm)){
               ownerParm = ownerParmUserName;
           }
           try{
               ownerParmFullName = PersonUtil.getFullName(context, ownerParm);
           }
           catch(Exception ex){
               ownerParmFullName = ownerParmUserName;
           }
       }

       if(!isDataUpdated){
           // A new field is added only for a requested owner. It shows the full name and keeps the
           // requested name in userName.
           if(ownerParm != null && !"null".equals(ownerParm) && !"".equals(ownerParm)){
               ownerField = new HashMap();

               ownerField.put("name",                 "Owner");
               ownerField.put("expression_businessobject",    "owner");
               ownerField.put("userName",             ownerParmUserName);
               ownerField.put("label",                "emxFramework.Basic.Owner");

               modifySetting( ownerField, "Registered Suite", "Framework");
               modifySetting( ownerField, "Field Type",       "basic");
               modifySetting( ownerField, "Default",          ownerParmFullName);
               modifySetting( ownerField, "Editable",      "false");
               activeFields.add(ownerField);
           }

       }
       else if (ownerFieldMap != null && ownerFieldMap.size() > 0){
           ownerField = ownerFieldMap;
           if(ownerParm == null || "null".equals(ownerParm) || "".equals(ownerParm)){
               // Without an owner in the request, the current user is used.
               ownerParm = context.getUser();
           }

           String strOwnerForAdd =   getSetting(ownerField, "format");
           String strOwnerEditableForAdd = getSetting(ownerField, "Editable");

           // Only a read-only field with format user shows the full name. Otherwise Default is the
           // resolved user name.
           if(strOwnerForAdd != null && !"null".equals(strOwnerForAdd) && !"".equals(strOwnerForAdd) && strOwnerForAdd.equalsIgnoreCase("user") && "false".equals(strOwnerEditableForAdd)){
               String ownerFullName;
               try{
                   ownerFullName = PersonUtil.getFullName(context, ownerParm);
               }
               catch(Exception ex){
                   // When no owner was requested, ownerParm is the context user but this fallback
                   // is the empty requested name, so Default becomes empty if the lookup fails.
                   ownerFullName = ownerParmUserName;
               }
               modifySetting( ownerField, "Default",          ownerFullName);
           }
           else{
               modifySetting( ownerField, "Default",          ownerParm);
           }
           // Here userName holds the resolved owner, while a new field stores the name as
           // requested.
           ownerField.put("userName", ownerParm);
           ownerField.put("name",                 "Owner");
       }

       if(isDataUpdated){
           if(indexChanged)    {
               indexForNewField++;
           }

           // Same replacement as above; a null ownerField takes the slot when no map was given.
           ownerFieldMapList.remove(indexForNewField);
           ownerFieldMapList.add(indexForNewField, ownerField);
       }
   }

   /**
    * This method is responsible to format the range values in a format used by the rest of the infrastructure.
    * It fills the "field_choices" and "field_display_choices" entries of the field from its range program
    * or from the choices of its attribute.
    *
    * @param context
    * @param requestMap
    * @param field
    * @param lang
    * @throws FrameworkException
    */
   @SuppressWarnings("unchecked")
   public void fillCreateRangeValues(Context context, HashMap requestMap, HashMap field, String lang) throws FrameworkException
   {
       HashMap settingsMap             = null;
       HashMap argsMap                 = null;
       String fieldDataType            = getFieldType(field);
       // setting to switch off the sorting of range values
       String strSortRangeValuesOption = getSetting(field, "Sort Range Values");

       try
       {
           // Only combobox, listbox, radio button and checkbox fields get range values. Other
           // fields are left unchanged.
           if (fieldDataType != null && (isComboBoxField(field)   ||
                   isListBoxField(field)  ||
                   isRadioButtonField(field) ||
                   isCheckBoxField(field)))
           {
               // MULTI-VALUE list
               if (hasProgramRangeHelper(field))
               {
                   String rangePgm   = getSetting(field, "Range Program");
                   String rangeFnc = getSetting(field, "Range Function");
                   String rangeValueList = getSetting(field, "Default");
                   // Both settings are needed. Without them no choices are set, though the sort
                   // type still is.
                   if(rangePgm.length() > 0 && rangeFnc.length() > 0)
                   {
                       argsMap            = new HashMap(5);
                       settingsMap        = new HashMap(6);
                       settingsMap.put("languageStr", lang);

                       argsMap.put("requestMap",               requestMap);
                       argsMap.put("paramMap",                 settingsMap);
                       argsMap.put("fieldMap",                 field);

                       // the JPO returns either a map with "field_choices" and "field_display_choices"
                       // or a plain StringList of choices
                       StringList    choices          = new StringList();
                       StringList    displayChoices   = new StringList();
                       Object result = new Object();
                       try
                       {
                           result  =  JPO.invoke(    context,
                                   rangePgm,
                                   null,
                                   rangeFnc,
                                   JPO.packArgs(argsMap),
                                   Object.class);

                           try{
                               HashMap resultData     = (HashMap)result;
                               // A map lacking either key leaves that entry null on the field.
                               choices                = (StringList)resultData.get("field_choices");
                               displayChoices         = (StringList) resultData.get("field_display_choices");
                           }catch(Exception ex){
                               // A result that is not a HashMap is taken as a plain StringList,
                               // used for both values and labels. Anything else fails this cast
                               // and reaches the outer catch, not the MatrixException handler.
                               choices         = (StringList) result;
                               displayChoices = choices;
                           }

                       } catch ( MatrixException mexc ) {
                           throw new FrameworkException("Unable to invoke Method : " + rangeFnc + " in JPO : "+ rangePgm );
                       }

                       field.put("field_choices",          choices);
                       field.put("field_display_choices",  displayChoices);

                   }
                   // Program ranges sort as strings unless sorting is set to disable.
                   if (!"disable".equalsIgnoreCase(strSortRangeValuesOption)) {
                       field.put("Attribute Sort Type",        "string");
                   }
               }
               else if (isAttributeField(field))
               {
                   String busSelect = "";
                   if(isBusinessObjectExpressionField(field)) {
                       busSelect = getBusinessObjectSelect(field);
                   } else if(isRelationshipExpressionField(field)){
                       busSelect = getRelationshipSelect(field);
                   }
                   String attrName     = getAttrNameFromSelect(busSelect);
                   try
                   {
                       // collect the "!=" range values of the attribute
                       String mqlCommand  = "print attribute $1 select $2 dump $3";
                       // Range entries come back separated by "|". Only those starting with "!= "
                       // are collected.
                       String results = MqlUtil.mqlCommand(context, mqlCommand, new String[] { attrName, "range", "|"
                       });

                       StringList  choices        = new StringList();

                       if(!UIUtil.isNullOrEmpty(results))
                       {
                           // drop the last character of the command output
                           String resultData = results.substring(0, results.length() - 1);

                           StringTokenizer st = new StringTokenizer(resultData, "|");
                           String  token;

                           while (st.hasMoreTokens())
                           {
                               token = st.nextToken();
                               // For tokens "= A" and "!= B", only "B" is kept, the text after the
                               // first three characters.
                               if (token.startsWith("!= "))
                               {
                                   String choice = token.substring(token.indexOf("!= ") + 3);
                                   if(isComboBoxField(field) || isListBoxField(field)){
                                       // Combobox and listbox labels use the key
                                       // emxFramework.Range.<attribute>.<choice> when it yields a
                                       // non-empty text that differs from the choice, ignoring
                                       // case.
                                       String i18nRange = UINavigatorUtil.getI18nString("emxFramework.Range." + attrName + "." + choice, "emxFrameworkStringResource", lang);
                                       if(!"".equals(i18nRange) && i18nRange.length() > 0 && !i18nRange.equalsIgnoreCase(choice)){
                                           choice = i18nRange;
                                       }
                                   }
                                   choices.addElement(choice);
                               }
                           }
                       }

                       AttributeType attr = new AttributeType(attrName);
                       attr.open(context);
                       StringList attributeChoices = attr.getChoices();
                       String attributeDataType = attr.getDataType();
                       attr.close(context);

                       if (!"disable".equalsIgnoreCase(strSortRangeValuesOption)) {
                           // Attribute ranges sort by the attribute's data type.
                           field.put("Attribute Sort Type", attributeDataType);
                       }
                       if (choices.size() > 0)
                       {
                           // Manual choices are stored only when at least one was found.
                           field.put("field_manual_choices", choices);
                       }
                       if (attributeChoices != null)
                       {
                           field.put("field_choices", attributeChoices);

                           // add display range values for attribute admin types
                           if(isAdminTypeAttribute(field)) {
                               // Display labels are set only for admin-type attributes.
                               field.put("field_display_choices", UINavigatorUtil.getAttrRangeI18NStringList(attrName, attributeChoices, lang));
                           }
                       }
                   }
                   catch (Exception exp)
                   {
                           // Any failure, from the MQL call or the attribute lookup, is reported
                           // with the attribute name only.
                           throw new FrameworkException("Unable to retrieve choices for attribute type " + attrName);
                   }
               }
           }
       }
       catch(Exception ex)
       {
               // Exceptions from both branches end up here and are wrapped again, including the
               // FrameworkExceptions thrown inside them, so their message follows this prefix.
               throw new FrameworkException("unable to process the field maps - " + ex.toString());
       }
   }

   /**
    * This method is responsible to format the data based on data type.
    *
    * The translated values of the "field_value" entry are stored as "field_display_value".
    *
    * @param context
    * @param requestParams
    * @param lsField
    * @throws FrameworkException
    */
   public void addAdditionalSettingsCreateData(Context context, HashMap requestParams, Map lsField) throws FrameworkException
   {
       try {
           String languageStr       = (String) requestParams.get("languageStr");
           // field_value must be a StringList. Another type fails the cast and is rethrown.
           StringList SLdisplayData = (StringList)lsField.get("field_value");
           if (SLdisplayData != null && SLdisplayData.size() > 0) {
               // handles hard coded admin types only
               if (isAdminTypeAttribute(lsField)) {
                   // The Admin Type setting holds a symbolic name and is resolved before the
                   // lookup.
                   SLdisplayData = UINavigatorUtil.getAttrRangeI18NStringList(PropertyUtil.getSchemaProperty(context, getSetting(lsField, "Admin Type")), SLdisplayData, languageStr);
               } else if (isAdminTypeDefined(lsField)) {
                   SLdisplayData = UINavigatorUtil.getAdminI18NStringList(getSetting(lsField, "Admin Type"), SLdisplayData, languageStr);

                   if(getSetting(lsField, "Admin Type").equalsIgnoreCase("Policy")){
                       StringList slAdminI18NStringList = UINavigatorUtil.getAdminI18NStringList("Policy", SLdisplayData, languageStr);
                       // For Policy fields the translated values become the choices, and their
                       // translation the display choices.
                       lsField.put("field_choices",          SLdisplayData);
                       lsField.put("field_display_choices",  slAdminI18NStringList);
                   }
               }
           }
           // Always written: a missing field_value stores null, and an empty list is stored
           // untranslated.
           lsField.put("field_display_value", SLdisplayData);
         }
       catch (Exception ex) {
           // Only the message text of the cause is kept.
           throw new FrameworkException(ex.toString());
       }
   }


    

    /**
     * This method is used to get the Fields - label, dvalue and attributes of the 
     * corresponding field
     *
     * @param context the eMatrix <code>Context</code> object
     * @param root - Root Element
     * @param ns - Name Space
     * @param fieldMaps - Field Maps
     * @param programMap - Form request settings
     * @throws Exception if the fields could not be built
     */
    public void addFields(Context context, Element root, Namespace ns, MapList fieldMaps,HashMap programMap) throws Exception
    {

        //The Fields
        Element fields = new Element("fields", ns);
        HashMap attrMap = new HashMap();
        
		String languageStr = getValue(programMap,"languageStr");
		String timeStamp = getValue(programMap,"timeStamp");
		String uiType = getValue(programMap,"uiType");
        HashMap currentfieldmap = null;
        int datagroupnum = 0;
        int tableIndex = 0;
        int dynamicAttributeCount = 0;
        // Maps are handled in list order on purpose. A table holder writes TableName and RowName
        // into the maps after it, and those maps are then seen as table fields when the loop
        // reaches them.
        for (int iSize = 0; iSize < fieldMaps.size(); iSize++)
        {
            HashMap fieldMap = (HashMap)fieldMaps.get(iSize);
            String name = getName(fieldMap);

            String suiteKey = getSetting(fieldMap, "Registered Suite");
			String strFileObjId = UINavigatorUtil.getStringResourceFileId(suiteKey);
            String strAttrType = "";
            // The attribute's data type is exported as AttributeType and decides the boolean range
            // defaults below.
            if(isAttributeField(fieldMap))
            {
            	String exp = "";
		if(isBusinessObjectExpressionField(fieldMap))
	            exp = getBusinessObjectSelect(fieldMap);
		else if(isRelationshipExpressionField(fieldMap))
			exp = getRelationshipSelect(fieldMap);

String attrName = getAttrNameFromSelect(exp);
AttributeType at = new AttributeType(attrName);
				strAttrType = at.getDataType(context);
            }

			boolean isTableField = false;
			
			// Table cells skip the access check so the grid keeps every cell. A cell without
			// access is kept but blanked further down.
			if(!"".equals(getSetting(fieldMap, "TableName")))
				isTableField = true;

			if(!hasAccessToFiled(fieldMap) && !isTableField)
				continue;

			boolean isUOMField = isUOMAttributeField(fieldMap);
			if (isUOMField)
			{
				// UOM fields are always shown as text boxes. They then take the branch that adds
				// the unit choices.
				modifySetting(fieldMap, "Input Type", "textbox");
			}
			
			// This is recomputed for every field from the current counters. With intmaxColumnCount
			// 0 and the default of 1 group field, the colspan is (1 - 1) * 2 + 1 = 1.
			if(intmaxColumnCount > intMaxCreateGroupFields)
				intMaxColspan = intmaxColumnCount;
			else
				intMaxColspan = (intMaxCreateGroupFields - 1) * 2 + 1;
			
			 if (isGroupField(fieldMap))
            {
				String strGroupCount       = getSetting(fieldMap, "Group Count");
				String strVGrpName = getSetting(fieldMap, "Vertical Group Name");
				if(strGroupCount!=null && !"".equals(strGroupCount) && !"null".equals(strGroupCount))
				{
					Integer intGroupCount = new Integer(strGroupCount);
					// The last member of a group sits Group Count - 1 places after the first. A
					// group at index 5 with count 3 ends at index 7. Group Count must be an
					// integer that keeps this index inside fieldMaps.
					HashMap mapLastElement = (HashMap) fieldMaps.get((iSize + intGroupCount.intValue()) - 1);
					String strLastName = getName(mapLastElement);
					// When finvertical exceeds the group size and there is no vertical group name,
					// the last member spans the leftover columns: (finvertical - count) * 2 + 2.
					// With finvertical 4 and count 3 that gives 4.
					if(finvertical > intGroupCount.intValue()) {
						if (UIUtil.isNullOrEmpty(strVGrpName))
							modifySetting(mapLastElement, "Colspan", String.valueOf((finvertical*2) - (intGroupCount.intValue()*2) + 2));
					}
				}
				
			}
			
			// A table holder claims the next Field Table Rows × Field Table Columns maps as its
			// cells, row by row. With 2 rows and 3 columns, the maps at iSize+1 to iSize+6 become
			// cells of table "T"+tableIndex. The counts must parse as integers, the list must hold
			// that many maps, and Field Row Headers needs at least one entry per row, or get()
			// throws.
			if (isTableHolderField(fieldMap)) {
				tableIndex++;
				String colCount = getSetting(fieldMap, "Field Table Columns");
				String rowCount = getSetting(fieldMap, "Field Table Rows");
				String colHeaders = getSetting(fieldMap, "Field Column Headers");
				String rowHeaders = getSetting(fieldMap, "Field Row Headers");
				// The whole header setting is translated first, then each comma-separated item. An
				// item keeps its text when its lookup comes back empty or "null".
				colHeaders = UINavigatorUtil.getI18nString(colHeaders, strFileObjId, languageStr);
				rowHeaders = UINavigatorUtil.getI18nString(rowHeaders, strFileObjId, languageStr);
				StringList colHeadersList = FrameworkUtil.split(colHeaders, ",");
				StringList rowHeadersList = FrameworkUtil.split(rowHeaders, ",");
			for (int hIndex = 0; hIndex < colHeadersList.size(); hIndex++) {
				String str = UINavigatorUtil.getI18nString((String)colHeadersList.get(hIndex), strFileObjId, languageStr);
				if (str != null && !"".equals(str) && !"null".equals(str)) {
					colHeadersList.set(hIndex, str);
				}
			}
                        for (int hIndex = 0; hIndex < rowHeadersList.size(); hIndex++) {
                                String str = UINavigatorUtil.getI18nString((String)rowHeadersList.get(hIndex), strFileObjId, languageStr);
                                if (str != null && !"".equals(str) && !"null".equals(str)) {
                                        rowHeadersList.set(hIndex, str);
                                }
                        }
					modifySetting(fieldMap, "Field Column Headers", FrameworkUtil.join(colHeadersList, ","));
					modifySetting(fieldMap, "Field Row Headers", FrameworkUtil.join(rowHeadersList, ","));

				int colField = Integer.valueOf(colCount).intValue();
				int rowField = Integer.valueOf(rowCount).intValue();
				int labelInd = iSize + 1;
				for (int i = 0; i < rowField; i++) {
					// labelInd points at the first cell of row i here, so only that cell gets
					// nextRow and RowHeader. Every cell of the row gets TableName and RowName.
					HashMap rowFieldMap = (HashMap)fieldMaps.get(labelInd);
					modifySetting(rowFieldMap, "nextRow", "true");
					modifySetting(rowFieldMap, "RowHeader", (String)rowHeadersList.get(i));
					modifySetting(rowFieldMap, "RowName", "Row" + i);
					for (int j = 0; j < colField; j++) {
						HashMap colFieldMap = (HashMap)fieldMaps.get(labelInd);
						modifySetting(colFieldMap, "TableName", "T" + tableIndex);
						modifySetting(colFieldMap, "RowName", "Row" + i);
						labelInd++;
					}
					HashMap colLastMap = (HashMap)fieldMaps.get(labelInd - 1);
				}
			}
            Element field = new Element("field", ns);
            field.setAttribute("name", getValue(fieldMap, "name"));
            field.setAttribute("label", getValue(fieldMap, "label"));
            field.setAttribute("hasAccess", getValue(fieldMap, "hasAccess"));
            field.setAttribute("suiteDirectory", getValue(fieldMap, "suiteDirectory"));
            field.setAttribute("suiteKey", getValue(fieldMap, "suiteKey"));
            field.setAttribute("strResFileId", getValue(fieldMap, "StringResourceFileId"));
			field.setAttribute("AttributeType", strAttrType);
			field.setAttribute("isRTEField", getValue(fieldMap, "isRTEField"));
			field.setAttribute("isMultiVal", getValue(fieldMap, "isMultiVal"));
			if(isGroupField(fieldMap)) {
			  String strGroupname = getSetting(fieldMap, "Group Name");
	      	 field.setAttribute("GroupName", strGroupname);
			}
			if (isTableHolderField(fieldMap)) {
				field.setAttribute("TableHolder", "T" + tableIndex);
			}
			String tabName = getSetting(fieldMap, "TableName");
			if (tabName != null && !"".equals(tabName) && !"null".equals(tabName))
				field.setAttribute("TableField", "TableName");
            if(isFieldSectionHeader(fieldMap))
                field.setAttribute("sectionLevel",String.valueOf(getSectionLevel(fieldMap)));
            if(isDynamicAttributeField(fieldMap))
            {
            	dynamicAttributeCount++;
                field.setAttribute("DynamicAttribute", "DA" + dynamicAttributeCount);
            }
            //The actual Field value
			String actualValue = getFieldValue(fieldMap);
			String actualDisValue = "";
            StringList initValueList = getFieldValues(fieldMap);
			String displayValue = "";// these values may change for owner field and defaultValues
			String domainAttrName = "";
			if (fieldMap.containsKey("field_display_value")){
				displayValue = getFieldDisplayValue(fieldMap);
			}else{
				displayValue = actualValue;
			}
			String strAttrAdminType = getSetting(fieldMap, "Admin Type");
			String strAttrDefaultValue="";
			String strFldNm = getName(fieldMap);
			if ("owner".equalsIgnoreCase(strFldNm)) {
				strAttrDefaultValue= getValue(fieldMap,"userName");
			} else {
				strAttrDefaultValue = getSetting(fieldMap, "Default");
				if ( strAttrDefaultValue != null && !"".equals(strAttrDefaultValue)){
					// The Default setting is translated with "en", whatever languageStr is, so the
					// value resolved below does not depend on the user's language.
					strAttrDefaultValue = UINavigatorUtil.getI18nString(strAttrDefaultValue, strFileObjId,"en");
				}
			}
			String actValue = displayValue;
            if(strAttrAdminType == null)
            {
                strAttrAdminType = "";
            }
            // A non-empty Default replaces the field's own value. If it resolves as a schema
            // property, the symbolic admin name becomes the actual value and the display is
            // localized. Otherwise the literal default is used for both.
            if (strAttrDefaultValue != null && !"".equals(strAttrDefaultValue))
            {
            	domainAttrName = PropertyUtil.getSchemaProperty(context, strAttrDefaultValue.trim());
            	if (domainAttrName != null && !"".equals(domainAttrName))
            	{
            		actualValue = domainAttrName;
            		// If localizing fails, displayValue keeps the value set earlier.
            		try{
            			displayValue = getInternationalizedDefaultValue(domainAttrName, strAttrAdminType, languageStr,null);
            		}catch(Exception exp){
            			//Its not correct admintype, attributetype and default which is given by developer
            		}

            	} else if (strAttrDefaultValue != null && !"".equals(strAttrDefaultValue)){
            		actualValue = strAttrDefaultValue;
            		displayValue = strAttrDefaultValue;
            	}
            }
			// This runs after the Default handling, so the owner always shows the full name of
			// userName.
			if ("owner".equalsIgnoreCase(strFldNm)){
				displayValue = PersonUtil.getFullName(context, getValue(fieldMap,"userName"));
			}
            String strExpression="";
            if (isBusinessObjectExpressionField(fieldMap))
            {
                strExpression = getBusinessObjectSelect(fieldMap);
                field.setAttribute("type", "businessobject");
                field.setAttribute("expression", strExpression);

                String showTypeIcon = getSetting(fieldMap, "Show Type Icon");
               if(isTypeField(fieldMap) && showTypeIcon.length() > 0 && "true".equalsIgnoreCase(showTypeIcon))
                {

                    String strTypeIcon = UINavigatorUtil.getTypeIconProperty(context, actualValue);
                    if (strTypeIcon == null || strTypeIcon.length() == 0)
                    {
                        strTypeIcon = "images/iconSmallDefault.gif";
                    }else {
                      strTypeIcon = "images/"+strTypeIcon;
                    }

	                field.setAttribute("objectIcon", strTypeIcon);
                }

            }else if(isRelationshipExpressionField(fieldMap))
            {
                strExpression = getRelationshipSelect(fieldMap);
                field.setAttribute("type", "relationship");
                field.setAttribute("expression", strExpression);

            }

            Element actualValueElement = new Element("actualValue", ns);
            if (isProgramHTMLOutputField(fieldMap))
            {
                Element objAvChild = null;
                try
                {
                    SAXBuilder docBuilder= new SAXBuilder();
                    // The fragment is wrapped in one span so it parses as a single XML root. Only
                    // the span's children are copied over.
                    StringReader sr = new StringReader("<span>" + actualValue + "</span>");
                    Document doc      = docBuilder.build(sr);
                    objAvChild = doc.getRootElement();

                    List objAvChildren = objAvChild.getContent();
                    if (objAvChildren.size() > 0)
                    {

                        for (Iterator iterator = objAvChildren.iterator(); iterator.hasNext();)
                        {
                                Object o = iterator.next();
                                // Each child is detached before it is added elsewhere, because
                                // JDOM rejects content that still has a parent.
                                iterator.remove();
                                try
                                {
                                    // The Element cast fails for text nodes, and the catch adds
                                    // those as Text instead.
                                    Element e = (Element)o;
                                        actualValueElement.addContent(e);
                                }
                                catch (Exception ex)
                                {
                                        Text t = (Text)o;
                                        actualValueElement.addContent(t);
                                }
                        }

                    }
                    else
                    {
                        // An empty span has no children, so a copy of the span itself is added.
                        actualValueElement.addContent((Element) objAvChild.clone());
                    }
                }
                catch(Exception exception)
                {
                    System.out.println("Error in the ProgramHTMLOutPut:" +exception);
                    // If the markup does not parse, the raw string is added as plain text.
                    actualValueElement.addContent(actualValue);
                }
            }
            else
            {
                actualValueElement.addContent(actualValue);
            }
            field.addContent(actualValueElement);

            if( isComboBoxField(fieldMap) || isListBoxField(fieldMap) || isRadioButtonField(fieldMap)  || isCheckBoxField(fieldMap))
            {
                StringList fieldChoices = getFieldChoices(fieldMap);
                StringList fieldDisplayRanges = getFieldDisplayChoices(fieldMap);
                if(fieldChoices==null)
                    fieldChoices = new StringList();
                // A multi-valued boolean attribute with no choices gets TRUE/FALSE, with localized
                // labels.
                if("true".equalsIgnoreCase(getValue(fieldMap, "isMultiVal"))&& "boolean".equalsIgnoreCase(strAttrType)&&fieldChoices.isEmpty()){
                	fieldChoices.add("TRUE");
                	fieldChoices.add("FALSE");
                	fieldDisplayRanges =  new StringList();
                	fieldDisplayRanges.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.TRUE", "emxFrameworkStringResource", languageStr));
                	fieldDisplayRanges.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.FALSE", "emxFrameworkStringResource", languageStr));
                }

                // A current value outside the choices is added so it can still show as selected,
                // unless the field allows manual entry. Its display value is added at the same
                // index to keep both lists aligned.
                if(!fieldChoices.contains(actualValue) && !isFieldManualEditable(fieldMap))
                {
                    if(actualValue != null && !"null".equals(actualValue) && !"".equals(actualValue)){
                        fieldChoices.addElement(actualValue);
                        if(fieldDisplayRanges != null && !"null".equals(fieldDisplayRanges) && !"".equals(fieldDisplayRanges)){
                            fieldDisplayRanges.addElement(displayValue);
                        }
                    }
                }

                // With no display labels, the choice values themselves are used as labels. Both
                // lists are read by the same index below, so their lengths must match.
                if(fieldChoices != null && fieldChoices.size() > 0)
                    if(fieldDisplayRanges == null || fieldDisplayRanges.size() == 0)
                        fieldDisplayRanges = fieldChoices;

                boolean isSelected = true;
                if(!fieldChoices.isEmpty())
                {
                    Element fieldRange = new Element("rangeValues", ns);
                    // A non-empty value outside the choices is only possible here for manually
                    // editable fields. In that case the manual entry option below is marked
                    // selected (!isSelected).
                    if(actualValue != null && !"".equals(actualValue) && !fieldChoices.contains(actualValue)){
                      isSelected = false;
                    }
					fieldRange.setAttribute("isSelected", String.valueOf(isSelected));

					String attrName = getName(fieldMap);
					Element range = new Element("range", ns);
					for (int fci = 0; fci < fieldChoices.size(); fci++)
					{
						String strRangeChoice = (String)fieldChoices.get(fci);
						String strRangeDisplayRanges = (String)fieldDisplayRanges.get(fci);

						range  = new Element("range", ns);

						// A choice is selected when it is in the field's value list, which covers
						// multiple values, or equals the single actual value.
						if (initValueList.contains(strRangeChoice))
							range.setAttribute("selected", "true");
						if (actualValue.equals(strRangeChoice) )
						range.setAttribute("selected", "true");

						Element label  = new Element("label", ns);
						label.addContent(strRangeDisplayRanges);

						Element value  = new Element("value", ns);
						value.addContent(strRangeChoice);

						range.addContent(label);
						range.addContent(value);

						fieldRange.addContent(range);
					}
					field.addContent(fieldRange);
                }

                if (isFieldManualEditable(fieldMap))
                {
                    StringList manualEntryFieldChoices = getManualEntryFieldChoices(fieldMap);
                    if (manualEntryFieldChoices != null && manualEntryFieldChoices.size() > 0)
                    {
                        Element manualEntryRange = new Element("manualEntryRange", ns);
                        manualEntryRange.setAttribute("isSelected", String.valueOf(!isSelected));

                        Element label = new Element("label", ns);
                        label.addContent(((String)manualEntryFieldChoices.get(0)));
                        Element value = new Element("value", ns);
                        // The value is this fixed marker, not a real choice.
                        value.addContent("```manualEntryOptionDisplay```");

                        manualEntryRange.addContent(label);
                        manualEntryRange.addContent(value);

                        field.addContent(manualEntryRange);
                    }
                }
            }else if(isDateField(fieldMap)) {
				String allowKeyableDates = (String)programMap.get("allowKeyableDates");
				boolean bKeyableDates = false;
				// Dates can be typed in when the request allows it or the field is manually
				// editable.
				if ((allowKeyableDates != null && "true".equalsIgnoreCase(allowKeyableDates)) || isFieldManualEditable(fieldMap)) {
					bKeyableDates = true;
				}
				field.setAttribute("canKeyDate", String.valueOf(bKeyableDates));

            	// timeZone must be in programMap as a numeric string. Parsing throws otherwise.
            	double iTimeZone = (new Double((String)programMap.get("timeZone"))).doubleValue();
				String msDisplayStr = "";
				if (displayValue != null && !"".equals(displayValue))
				{
					int appDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
					Locale objLocale=(Locale)programMap.get("localeObj");
					try{
						// The value is formatted first, and the milliseconds are then parsed from
						// that formatted string with the same format. If either step fails, the
						// display stays as it was and msValue stays empty.
						displayValue = eMatrixDateFormat.getFormattedDisplayDateTime(context, displayValue, false, appDateFormat,iTimeZone, objLocale);
                        msDisplayStr = String.valueOf(DateUtil.getMilliseconds(context,displayValue, appDateFormat,iTimeZone, objLocale));
					}catch(Exception ex)
					{
					}
				}


				Element localDateFormat = new Element("locDatefrmt", ns);
				localDateFormat.addContent(getValue(programMap,"localDateFormat"));
				field.addContent(localDateFormat);

				Element msValue = new Element("msValue", ns);
				msValue.addContent(msDisplayStr);
				field.addContent(msValue);

        	}else
            {
                if(hasPopupRangeHelper(fieldMap))
				{
					field.addContent(new Element("fieldValueOID", ns));
					// Check and configure type ahead if type ahead is supported by the range helper url
					UISearchUtil.configureTypeAhead(context, fieldMap);
					// Create code for showing range helper. This could be either a popup or show modal dialog
					String rangeURL = getRangeHelperURL(fieldMap);
                    // A range URL that is already a javascript: call is used as it is. Otherwise
                    // it is wrapped in a chooser call.
                    if(!rangeURL.startsWith("javascript:"))
                    {
	                    boolean bShowInitialRes = (rangeURL.indexOf("showInitialResults=false") > -1 ? false : true ); // show initial result by default

	                    // A full search with initial results goes to
	                    // showFullSearchChooserInForm(url&showInitialResults=true, name). Since
	                    // the parameter is appended with '&', the URL must already carry a query
	                    // string.
	                    if( rangeURL.indexOf("emxFullSearch.jsp")>-1 && bShowInitialRes)
	                    {
		                    StringBuffer strf = new StringBuffer();
		                    strf.append("javascript:showFullSearchChooserInForm('");
		                    strf.append(rangeURL);
		                    strf.append("&showInitialResults=true");
		                    strf.append("','");
		                    strf.append(name);
		                    strf.append("')");
		                    rangeURL = strf.toString();
	                    }
	                    else
	                    {

		                    String strPopupWidth = getSetting(fieldMap, "Window Width");
		                    String strPopupHeight = getSetting(fieldMap, "Window Height");
		                    // Missing or "null" window sizes default to 600 by 600.
		                    if(strPopupHeight == null || strPopupHeight.equals("") || strPopupHeight.equals("null"))
		                         strPopupHeight = "600";
		                    if(strPopupWidth == null || strPopupWidth.equals("") || strPopupWidth.equals("null"))
		                         strPopupWidth = "600";
		                    StringBuffer buf = new StringBuffer();
		                    buf.append("javascript:showChooser('");
		                    buf.append(rangeURL);
		                    // This is only reached when showInitialResults=false. A full search
		                    // without submitURL gets the default AEFSearchUtil.jsp.
		                    if(rangeURL.indexOf("emxFullSearch.jsp")>-1 && rangeURL.indexOf("submitURL")==-1){
		                    	buf.append("&submitURL=AEFSearchUtil.jsp");
		                     }

			                    String strPopupSize = getSetting(fieldMap , "Popup Size");
                           // A Popup Size setting sets width and height to "0" and is passed as
                           // the last argument of showChooser(url, width, height, 'true', size).
                           if(strPopupSize!= null && strPopupSize.length() > 0)
                           {
                                strPopupWidth = "0";
                                strPopupHeight = "0";
                           }
			                    buf.append("','");

			                    buf.append(strPopupWidth);

			                    buf.append("','");

			                    buf.append(strPopupHeight);

			                    buf.append("','");
			                    buf.append("true");
			                    buf.append("','");
			                    buf.append(strPopupSize);
			                    buf.append("')");

			                    rangeURL = buf.toString();
						}
                    }

					//return URL
					Element rangeURLElement = new Element("rangeURL", ns);
					rangeURLElement.addContent(rangeURL);
					field.addContent(rangeURLElement);
				}else{
					String strFormatType = getValue(programMap,"format");
					if(strFormatType!= null && strFormatType.equalsIgnoreCase("user")){
						try
						{
							// If the lookup fails, the display keeps the user name as it was.
							displayValue = PersonUtil.getFullName(context, displayValue);
						}
						catch(Exception ex)
						{
						}
					}else
					{
						StringList unitList = new StringList();
						StringList i18nUnitList = new StringList();
						String strModUnits = "";
						String attrName = "";
						if(isUOMField){
							String strFieldName = getName(fieldMap);
                            attrName = getAttrNameFromSelect(strExpression);
                            String isDynAttribute = getValue(fieldMap,"DynamicAttribute");
                            // A dynamic attribute's units field reuses the text before the first
                            // "_" as its prefix. "DA1_x" with attribute A gives "DA1_units_A".
                            // Such names must contain "_", or substring throws.
                            if(strFieldName.startsWith("DA") && "true".equalsIgnoreCase(isDynAttribute))
                            {
                            	String prefix =  strFieldName.substring(0, strFieldName.indexOf("_"));
                            	strModUnits = prefix + "_units_" + attrName;
                            }
                            else
                                    strModUnits = "units_" + strFieldName;
							String strUnits = getValue(fieldMap,"DB Unit");
							AttributeType attrType = new AttributeType(attrName);
							attrType.open(context);
							String defaultVal = attrType.getDefaultValue();
							// A default value like "10 kg" selects its unit part, "kg", in place
							// of DB Unit.
							if(defaultVal != null && !"".equals(defaultVal.trim()) && defaultVal.indexOf(" ")!=-1){
								strUnits = defaultVal.substring(defaultVal.indexOf(" "),defaultVal.length()).trim();
							}
							attrType.close(context);
							// "DB UnitList" must be present for UOM fields. The localized list is
							// read by the same index, so it must stay in the same order.
							unitList = (StringList) fieldMap.get("DB UnitList");
							if(!unitList.isEmpty()){
								i18nUnitList = i18nNow.getDimensionI18NStringList(unitList,languageStr);
								Element rangeValues = new Element("rangeValues", ns);
								field.setAttribute("isUOMAttribute", String.valueOf(isUOMField));
								field.setAttribute("UOMDisplayName",strModUnits);
								rangeValues.setAttribute("sortDirection", "ascending");
								for (int fci=0; fci<unitList.size(); fci++) {
									String strUnit = (String)unitList.get(fci);
									String strUnitI18n = (String)i18nUnitList.get(fci);
									Element range = new Element("range", ns);
									Element label = new Element("label", ns);
									label.addContent(strUnitI18n);
									Element value  = new Element("value", ns);
									value.addContent(strUnit);
									range.addContent(label);
									range.addContent(value);
									if(strUnit.equalsIgnoreCase(strUnits)){
										range.setAttribute("selected", "true");
									}
									rangeValues.addContent(range);
								}
								field.addContent(rangeValues);
							}
						}
					}
				}
            }

			// A table cell the user cannot access stays in the grid but shows blank and is set
			// non-editable. This happens before the settings are exported below, so the exported
			// settings include the change.
			if (isTableField && !hasAccessToFiled(fieldMap)) {
				modifySetting(fieldMap, "Editable", "false");
                 		displayValue = " "; /* blank out the display value */
             		}
            Element displayValueElement = new Element("displayValue", ns);
            displayValueElement.addContent(displayValue);
            field.addContent(displayValueElement);

            
            HashMap settings = getSettings(fieldMap);
            
            if (settings != null) {
                Element settingsRoot = explodeMap("settings", settings, ns);
                field.addContent(settingsRoot);
            }
			// Type Ahead functionality -----------------------------------------------------------------------------------------------
			String typeAheadFlag = "true";
			// If the property cannot be read, type ahead stays enabled. The result is put back
			// into programMap for later use.
			try {
				typeAheadFlag = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead");
			} catch (Exception ex) {}
			programMap.put("typeAheadEnabled", typeAheadFlag);

			String strTALogic = getSetting(fieldMap, "TypeAhead Program");
			String strTAFuncion = getSetting(fieldMap, "TypeAhead Function");
			String strTACount = getSetting(fieldMap, "TypeAhead Character Count");
			if(strTACount == "") {
				try {
					strTACount = FrameworkProperties.getProperty(context, "emxFramework.TypeAhead.RunProgram.CharacterCount");
				} catch (Exception ex) {
					strTACount = "2";
				}
			}

			String fieldNameActual = getName(fieldMap);
			String fieldNameDisplay = fieldNameActual + "Display";
			// The client URL and FieldValueStore are kept in page scope, so all fields on the page
			// share one of each. Errors are ignored, which leaves strURL empty and fvStore null.
			PageContext page = (PageContext)programMap.get("pageContext");
			TypeAheadDisplayTag typeAheadTag = new TypeAheadDisplayTag();
			typeAheadTag.setPageContext(page);
			String strURL = "";
			String formName = (String)programMap.get("formname");
			FieldValueStore fvStore = null;
			try {
				strURL = (String)page.getAttribute("typeAheadURL");
				if (strURL == null || "null".equals(strURL) || "".equals(strURL)) {
					strURL = Framework.getFullClientSideURL((HttpServletRequest)page.getRequest(), (HttpServletResponse)page.getResponse(), "");
					page.setAttribute("typeAheadURL", strURL);
				}

				fvStore = (FieldValueStore)page.getAttribute("typeAheadFVS");
				if (fvStore == null) {
					fvStore = new FieldValueStore(formName);
					page.setAttribute("typeAheadFVS", fvStore);
				}
			} catch (Exception exp) {}

			Element typeAheadRoot = new Element("TypeAhead", ns);
			String sTypeAhead = getSetting(fieldMap, "TypeAhead");
			String rangeURL = getRangeHelperURL(fieldMap);
			// Type ahead is on by default only for fields with no TypeAhead setting and no range
			// helper.
			if((sTypeAhead == null || "null".equals(sTypeAhead) || "".equals(sTypeAhead)) && (rangeURL == null || "".equals(rangeURL))) {
				sTypeAhead = "true";
			}

			// Type ahead is shown for editable text boxes, manual-entry fields with a range
			// helper, and manually editable dates. It also needs both the global flag and the
			// field setting to be "true".
			if(((((isTextBoxField(fieldMap) && isFieldEditable(fieldMap)) || (isFieldManualEditable(fieldMap) && rangeURL != null && rangeURL.length() > 0)) || (isDateField(fieldMap) && isFieldManualEditable(fieldMap)))) && "true".equalsIgnoreCase(typeAheadFlag) && "true".equalsIgnoreCase(sTypeAhead)) {
				String sTaValidate = getSetting(fieldMap, "Type Ahead Validate");
				// Any value other than "false" counts as "true".
				if(!"false".equalsIgnoreCase(sTaValidate)) {
					sTaValidate = "true";
				} else {
					sTaValidate = sTaValidate.toLowerCase();
				}
				String selectionType = "single";
				// Multiple selection is taken from the range URL's parameters.
				if(!UIUtil.isNullOrEmpty(rangeURL) && (rangeURL.indexOf("selection=multiple") > -1 || rangeURL.indexOf("SelectType=multiselect") > -1)) { 
					selectionType = "multiple";
				}
				boolean shouldUseRangeValue = false;			
				String str = "";
				// With a range helper, the visible input is named <name>Display and the hidden one
				// keeps the field name.
				if(rangeURL!=null && rangeURL.length()>0){
					str = typeAheadTag.generateTypeAheadEdit(context, formName.trim(), fieldNameActual, fieldNameDisplay, fieldNameActual, strTACount, strURL, strTALogic, strTAFuncion, isDateField(fieldMap), fvStore, timeStamp, uiType, sTaValidate, selectionType, rangeURL);
				}else{
					str = typeAheadTag.generateTypeAheadEdit(context, formName.trim(), fieldNameActual, fieldNameActual, fieldNameActual, strTACount, strURL, strTALogic, strTAFuncion, isDateField(fieldMap), fvStore, timeStamp, uiType, sTaValidate, selectionType,"");
				}
				Element objAvChild = null;
	            try{
	                SAXBuilder docBuilder = new SAXBuilder();
	                // The markup is parsed the same way as the HTML output value above. If it does
	                // not parse, it is added as plain text.
	                StringReader sr = new StringReader("<span>" + str + "</span>");
	                Document doc      = docBuilder.build(sr);
	                objAvChild = doc.getRootElement();
	                List objAvChildren = objAvChild.getContent();
	                if (objAvChildren.size() > 0)
					{
						for (Iterator iterator = objAvChildren.iterator(); iterator.hasNext();)
	                    {
	                        Object o = iterator.next();
	                        iterator.remove();
	                        try{
                                Element e = (Element)o;
                                typeAheadRoot.addContent(e);
	                        }catch (Exception ex)
	                        {
	                                Text t = (Text)o;
	                                typeAheadRoot.addContent(t);
	                        }
	                    }
					} else
					{
						typeAheadRoot.addContent((Element) objAvChild.clone());
					}
	            }catch(Exception exception) {
	            	typeAheadRoot.addContent(str);
	            }
	            field.addContent(typeAheadRoot);
	        }
			// TA code end ------------------------------------------------------------------------------------------------------------
			fields.addContent(field);
       }//End for
       Element	  maxCreateGroup 	= new Element("MaxGroupFields",  ns);
       
       // The exported colspan counts label and value cells for each group field. With
       // intmaxColumnCount 3 it gives (4 - 1) * 2 + 1 = 7.
       if(intmaxColumnCount > intMaxCreateGroupFields)
    	   intMaxCreateGroupFields = intmaxColumnCount + 1;
       int colspan = (intMaxCreateGroupFields -1) * 2 + 1;
	   maxCreateGroup.addContent(colspan + "");
       root.addContent(fields);
       root.addContent(maxCreateGroup);
       // The count is reset so the next call on this instance starts again from one group field.
       intMaxCreateGroupFields = 1; //reset the count back to default
    }




	/**
	 * Creates the object based on the create each form fields settings defined in
	 * configuration
	 * 
	 * @param context
	 * @param requestMap
	 *            HashMap of request parameters
	 * @return ObjectId of the newly created object
	 * @throws FrameworkException
	 */
	public String createObject(Context context, HashMap requestMap, MapList formFields, String timeZone) throws FrameworkException {
		String objectID = null;
		try {
			requestMap.put("fields", formFields);
			Map map = null;
			String createJPOName = null;
			String createJPOMethodName = null;
			String createJPO = (String) requestMap.get("createJPO");

			if (createJPO != null && !"".equals(createJPO) && !"null".equals(createJPO)) {
				int separatorIndex = createJPO.indexOf(":");
				if (separatorIndex > 0) {
					createJPOName = createJPO.substring(0, separatorIndex);
					createJPOMethodName = createJPO.substring(separatorIndex + ":".length());
				}
			}
			if (createJPOName != null && !"".equals(createJPOName) && !"null".equals(createJPOName)) {
				// packArgs the map and invoke the JPO function
				map = (Map) JPO.invoke(context, createJPOName, null, createJPOMethodName, JPO.packArgs(requestMap), Map.class);
				String errorMessage = (String) map.get("ErrorMessage");
				if (!UIUtil.isNullOrEmpty(errorMessage)) {
					throw new FrameworkException(errorMessage);
				}
				objectID = (String) map.get("id");
			} else {
				objectID = createObject(context, requestMap);
			}

			if (objectID == null || "".equals(objectID) || "null".equals(objectID)) {
				throw new FrameworkException(StringResource
						.format(FrameworkStringResource.getString("emxFramework.Beans.DomainObject.MissingObjectId", (Locale) null), "className", getClass().toString()));
			}
			updateFiledValues(context, objectID, requestMap, formFields, timeZone);

		} catch (Exception e) {
			throw new FrameworkException(e.toString());
		}
		return objectID;
	}

	/**
	 * Creates the object based on specified attributes/type/policy/revision/vault
	 * defined in request map
	 * 
	 * @param context
	 * @param requestMap
	 * @return objectID
	 * @throws FrameworkException
	 */
	public String createObject(Context context, HashMap requestMap) throws FrameworkException {
		String objectID = null;
		DomainObject domObj = null;
		try {
			Locale locale = (java.util.Locale) requestMap.get("localeObj");
			String strType = getValue(requestMap, "TypeActual");
			String sApplicationName = FrameworkUtil.getTypeApplicationName(context, strType);
			domObj = DomainObject.newInstance(context, strType, sApplicationName);

			String strName = getValue(requestMap, "Name");
			String autoNameCheck = getValue(requestMap, "autoNameCheck");
			String autoNameSeries = getValue(requestMap, "AutoNameSeries");
			String policy = getValue(requestMap, "Policy");
			String vault = getValue(requestMap, "Vault");
			getValue(requestMap, "Owner");
			String revision = getValue(requestMap, "Revision");
			if (revision == null || "".equals(revision) || "null".equals(revision)) {
				revision = getValue(requestMap, "revision"); // get revision from URL
				if (revision == null || "".equals(revision) || "null".equals(revision)) {
					revision = null;
				}
			}
			if ("".equals(vault)) {
				vault = null;
			}
			if ("".equals(policy)) {
				policy = null;
			}

			String settingName = getSetting(getField((MapList) requestMap.get("fields"), "Name"), "nameMode");
			String[] reserved = domObj.getLicenseReservedAPPS();

			if (reserved != null && reserved.length > 0) {
				FrameworkLicenseUtil.checkLicenseReserved(context, reserved);
			}

			if ("autoName".equalsIgnoreCase(settingName)) {
				autoNameCheck = "true";
			} else if (strName == null || "null".equals(strName) || "".equals(strName)) {
				StringList objectGeneratorRevList = UICache.getObjectGeneratorRevList(context, strType);
				if (objectGeneratorRevList == null || "null".equals(objectGeneratorRevList) || "".equals(objectGeneratorRevList)) {
					autoNameCheck = "true";
				} else if (objectGeneratorRevList.size() == 1) {
					autoNameCheck = "true";
				}
			}

			try {
				if (autoNameCheck == null || "null".equals(autoNameCheck) || "".equals(autoNameCheck) || !"true".equalsIgnoreCase(autoNameCheck)) {
					BusinessObject boObj = new BusinessObject(strType, strName, revision, vault);
					if (boObj.exists(context)) {
						String strMsg  = UINavigatorUtil.getI18nString("emxFramework.Common.NotUniqueMsg", "emxFrameworkStringResource", locale.getLanguage());
						throw new MatrixException(strMsg);
					}
					domObj.createObject(context, strType, strName, revision, policy, vault, requestMap);	

					objectID = domObj.getObjectId(context);
				} else {
					String typeAlias = strType;
					try {
						typeAlias = FrameworkUtil.getAliasForAdmin(context, "type", strType, true);
					} catch (Exception ex) {
						// fall back to the type name itself
					}
					if (policy == null) {
						policy = domObj.getDefaultPolicy(context, strType);
					}

					String attrPolicy = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
					if (attrPolicy == null || "null".equals(attrPolicy) || "".equals(attrPolicy)) {
						String[] args = { getValue(requestMap, "Policy") };
						String message = MessageUtil.getMessage(context, null, "emxFramework.Policy.InvalidPolicyMsg", args, null, locale, "emxFrameworkStringResource");
						throw new FrameworkException(message);
					}

					/**
					 * If Autoname Series is not entered in the form then the Name is used as
					 * Autoname Series
					 * 
					 */
					if (autoNameSeries == null || "null".equals(autoNameSeries) || "".equals(autoNameSeries)) {
						autoNameSeries = strName;
					}

					objectID = FrameworkUtil.autoName(context, typeAlias, autoNameSeries, attrPolicy, vault, revision, false, false);
				}
			} catch (Exception e) {
				throw new FrameworkException(e);
			}

		} catch (Exception e) {
			throw new FrameworkException(e.toString());
		}
		return objectID;
	}

	/**
	 * Updates the fieldValues of an object based on the field settings defined
	 * 
	 * @param objectID
	 * @param requestMap
	 * @return objectID
	 * @throws FrameworkException
	 */
	public String updateFiledValues(Context context, String objectID, HashMap requestMap, MapList formFields, String timeZone) throws FrameworkException {
		try {
			HashMap tempRequestMap = (HashMap) requestMap.get("RequestValuesMap");
			if (!tempRequestMap.containsKey("timeZone")) {
				tempRequestMap.put("timeZone", timeZone);
			}
			String languageStr = getValue(requestMap, "languageStr");
			Locale locale = (Locale) requestMap.get("localeObj");
			double clientTZOffset = new Double(timeZone);
			AttributeList attrList = new AttributeList();
			Vector currentAttributeList = new Vector();
			DomainObject domObj = new DomainObject(objectID);
			boolean exists = domObj.exists(context);
			if (exists) {
				domObj = DomainObject.newInstance(context, objectID);
				boolean isRTEEnabled = UIRTEUtil.isRTEEnabled(context, domObj.getInfo(context, "type"), "description");
				if (isRTEEnabled == false) {
					domObj.setDescription(context, getValue(requestMap, "Description"));
				}
				AttributeList objList = ((AttributeList) domObj.getAttributes(context).getAttributes());
				if (objList != null) {
					AttributeItr objAttrItr = new AttributeItr(objList);
					while (objAttrItr.next()) {
						currentAttributeList.addElement(((Attribute) objAttrItr.obj()).getName());
					}
				}
			}

			String owner = getValue(requestMap, "Owner");

			if (formFields != null && formFields.size() > 0) {
				Iterator itr = formFields.iterator();
				HashMap field = new HashMap();
				while (itr.hasNext()) {
					field = (HashMap) itr.next();
					if (!isFieldEditable(field) || !hasAccessToFiled(field)) {
						continue;
					}
					String name = getName(field);
					String value = getValue(requestMap, name);
					String units = "";
					String isDA = getValue(field, "DynamicAttribute");
					if (name.startsWith("DA") && name.indexOf("_") != -1 && "true".equalsIgnoreCase(isDA)) {
						String startsWithString = name.substring(0, name.indexOf("_"));
						String subStringToTake = name.substring(name.indexOf("_") + 1, name.length());
						units = getValue(requestMap, startsWithString + "_units_" + subStringToTake);
					} else {
						units = getValue(requestMap, "units_" + name);
					}
					if (value != null && !"null".equals(value) && !"".equals(value) && units != null && !"null".equals(units) && !"".equals(units.trim())) {
						value = value + " " + units;
					}
					getValue(requestMap, name + "OID");
					if (value != null && value.length() > 0) {
						value = value.trim();
						if (isDateField(field)) {
							value = eMatrixDateFormat.getFormattedInputDate(context, value, clientTZOffset, locale);
						}
					}
					if (isUpdateProgramField(field)) {
						continue;
					}
					String businessObjectSelect = getBusinessObjectSelect(field);
					if (businessObjectSelect.equalsIgnoreCase("description")) {
						String isRTEField = (String) field.get("isRTEField");
						if (isRTEField != null && "true".equalsIgnoreCase(isRTEField)) {
							AttributeType rteDesc = new AttributeType(businessObjectSelect + "_RTE");
							attrList.addElement(new Attribute(rteDesc, value));
						} else {
							domObj.setDescription(context, value);
						}
					} else if (isAttributeField(field)) {
						String attributeName = "";
						if (isBusinessObjectExpressionField(field)) {
							attributeName = getAttrNameFromSelect(businessObjectSelect);
							String isRTEField = (String) field.get("isRTEField");
							AttributeType attributeTypeName = null;
							if (isRTEField != null && "true".equalsIgnoreCase(isRTEField)) {
								attributeTypeName = new AttributeType(attributeName + "_RTE");
							} else if (attributeName.equalsIgnoreCase("description")) {
								domObj.setDescription(context, value);
								continue;
							} else {
								attributeTypeName = new AttributeType(attributeName);
							}
							// convert "true" to first choice of boolean and false to second choice
							if ("boolean".equalsIgnoreCase(attributeTypeName.getDataType(context))) {
								StringList choices = attributeTypeName.getChoices();
								String property = FrameworkProperties.getProperty(context, "emxFramework.UIForm.Checkbox.BooleanValues");
								StringTokenizer strTok = new StringTokenizer(property, ",");
								String strLoopValue = "";
								String iniBoolValue = "";
								if (choices != null && choices.size() > 0) {
									iniBoolValue = (String) choices.get(0);
								}

								while (strTok.hasMoreTokens()) {
									strLoopValue = strTok.nextToken();
									StringTokenizer tmpStrTok = new StringTokenizer(strLoopValue, "/");
									StringList strlBoolValues = new StringList();
									while (tmpStrTok.hasMoreTokens()) {
										strlBoolValues.add(tmpStrTok.nextToken().toUpperCase());
									}
									if (strlBoolValues.contains(iniBoolValue.toUpperCase())) {
										if ("true".equalsIgnoreCase(value)) {
											value = (String) strlBoolValues.get(0);
											break;
										} else if ("".equals(value) || "false".equalsIgnoreCase(value)) {
											value = (String) strlBoolValues.get(1);
											break;
										}
									}
								}
							}
							Attribute attribute = new Attribute(attributeTypeName, "");

							boolean isMultiVal = false;
							try {
								isMultiVal = attribute.isMultiVal();
							} catch (Exception e) {

							}
							HashMap mapAttributeValues = new HashMap();
							if (!isMultiVal) {
								attribute = new Attribute(attributeTypeName, value);
							} else {
								// collect the values of a multi-valued attribute in the submitted order
								int mapCoutFild = 1;
								String masterValueField = getValue(requestMap, name + "_order");
								StringTokenizer masterValueFieldToken = new StringTokenizer(masterValueField, ":");
								while (masterValueFieldToken.hasMoreTokens()) {
									String nextMasterToken = getValue(requestMap, masterValueFieldToken.nextToken());
									if (!(nextMasterToken.isEmpty())) {
										mapAttributeValues.put(mapCoutFild, nextMasterToken);
										mapCoutFild += 1;
									}
								}
								if (UIUtil.isNullOrEmpty(masterValueField) && !(value.isEmpty())) {
									mapAttributeValues.put(mapCoutFild, value);
								}

								if (!mapAttributeValues.isEmpty()) {
									attribute = new Attribute(attributeTypeName, mapAttributeValues);
									attrList.addElement(attribute);
								}
							}

							if (attribute != null && currentAttributeList.contains(attributeName)) {
								if (!isMultiVal) {
									attrList.addElement(attribute);
								}
							} else {
								throw new FrameworkException("Cannot update the attribute for : " + name);
							}
						}
					}
				}
				
				if (exists) {
					if (attrList != null) {
						if (domObj != null) {
							domObj.setAttributes(context, attrList);
						}
					}
					domObj.update(context);
					if (owner != null && !"".equals(owner) && !context.getUser().equals(owner)) {
						domObj.setOwner(context, owner);
					}
				}

				Iterator itrRun = formFields.iterator();
				field = new HashMap();

				while (itrRun.hasNext()) {
					field = (HashMap) itrRun.next();
					if (!isFieldEditable(field) || !hasAccessToFiled(field)) {
						continue;
					}
					String name = getName(field);
					String value = getValue(requestMap, name);
					String oidValue = getValue(requestMap, name + "OID");
					String[] values = (String[]) tempRequestMap.get(name);
					if (value != null) {
						value = value.trim();
					}
					if (!isProgramField(field) && !isUpdateProgramField(field)) {
						continue;
					}
					String updateProgram = getSetting(field, "Update Program");
					String updateFunction = getSetting(field, "Update Function");
					HashMap finalhashMap = new HashMap(3);
					HashMap paramMap = new HashMap(8);
					paramMap.put("languageStr", languageStr);
					paramMap.put("New Value", value);
					paramMap.put("New OID", oidValue);
					paramMap.put("objectId", objectID);
					paramMap.put("New Values", (String[]) tempRequestMap.get(name));
					finalhashMap.put("requestMap", tempRequestMap);
					finalhashMap.put("paramMap", paramMap);
					finalhashMap.put("fieldMap", field);
					if (updateProgram == null || "null".equals(updateProgram) || "".equals(updateProgram)) {
						throw new FrameworkException(
								UINavigatorUtil.getI18nString("emxFramework.Create.NoUpdateProgram", "emxFrameworkStringResource", languageStr) + " : " + getName(field));
					} else if (updateFunction == null || "null".equals(updateFunction) || "".equals(updateFunction)) {
						throw new FrameworkException(
								UINavigatorUtil.getI18nString("emxFramework.Create.NoUpdateFunction", "emxFrameworkStringResource", languageStr) + " : " + getName(field));
					} else {
						int retStatus = 0;
						try {
							retStatus = JPO.invoke(context, updateProgram, null, updateFunction, JPO.packArgs(finalhashMap));
							// a return status of 1 signals a failed update
							if (retStatus == 1) {
								throw new MatrixException("");
							}
						} catch (MatrixException e) {
							String errorMessage = "";
							if (e.getMessage().length() > 0) {
								errorMessage = e.getMessage();
								if (errorMessage.indexOf("System Error:") == 0) {
									int index = errorMessage.indexOf(":");
									int index1 = errorMessage.indexOf(":", index + 1);
									if (index1 < 0) {
										index1 = index;
									}
									errorMessage = errorMessage.substring(index1 + 1);
								}
								DebugUtil.debug(e.getMessage());
							} else if (e.getMessage().length() == 0 && retStatus == 0) {
								StringBuffer strBuf = new StringBuffer();
								strBuf.append("Unable to invoke Method : ");
								strBuf.append(updateFunction);
								strBuf.append(" in JPO : ");
								strBuf.append(updateProgram);
								strBuf.append("<\\n>");
								errorMessage = strBuf.toString();
							}
							DebugUtil.debug(errorMessage);
							throw new FrameworkException(errorMessage);
						}
					}
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(e.toString());
		}
		return objectID;
	}

	private HashMap addSectionHeader(String suiteKey, String sectionHeading, String sectionLevel) {
		HashMap returnMap = new HashMap();
		returnMap.put("label", sectionHeading);
		modifySetting(returnMap, "Registered Suite", suiteKey);
		modifySetting(returnMap, "Field Type", "Section Header");
		modifySetting(returnMap, "Section Level", sectionLevel);
		modifySetting(returnMap, "Colspan", String.valueOf(finvertical*2));
		return returnMap;
	}

	private boolean isFormElement(String attributeSymblolicName, StringList allAttr) {
		boolean ret = false;
		if (allAttr != null && allAttr.contains(attributeSymblolicName)) {
			ret = true;
		}
		return ret;
	}

	private MapList addGroupHeader(MapList originalList, String defaultSize) {
		int defGroupSize = Integer.parseInt(defaultSize);
		MapList newField = new MapList();
		int originalListSize = originalList.size();
		if (originalListSize <= defGroupSize) {
			defaultSize = originalListSize + "";
			newField.add(getGroupHolderMap(defaultSize));
			newField.addAll(originalList);
		} else {
			/**
			 * outer loop to iterate over each element of the originalList
			 */
			for (int i = 0; i < originalListSize; i++) {
				/**
				 * to check whether the remainder is 0 and to check last element is not a
				 * single element, so put one groupheader
				 */
				if (i % defGroupSize == 0 && (originalListSize - i) != 1) {
					/**
					 * to check whether the numbers of elements remaining in the originalList are
					 * at least the group size, if so put a groupheader and set colspan as default size
					 */
					if ((originalListSize - ((i + 1))) >= defGroupSize) {
						newField.add(getGroupHolderMap(defaultSize));
					}
					/**
					 * else put a group header surrounding remaining number elements.
					 */
					else {
						String colspan = (originalListSize - i) + "";
						newField.add(getGroupHolderMap(colspan));
					}
				}
				newField.add(originalList.get(i));
			}

		}
		return newField;
	}
	



    /**
     * Adds appropriate Common field info for all the dynamic attributes in the MapList.
     * For exclusive use by the getDynamicAttributes method, will be invoked when columnCount setting is specified for group of fields.
     *
     * @param dynamicFieldList - list of dynamic attribute field maps for which information needs to be added
     * @param columnCount - Number of fields to be added in parallel horizontally.
     * @return modified MapList
     */
    private MapList addGroupNames(MapList dynamicFieldList, String columnCount){
        // This holder map is always the first entry of the returned list and carries the group id
        // shared by its fields.
        HashMap groupHandler = new HashMap();
        int vertRowCtr = 0;

        modifySetting(groupHandler,"Field Type", "Dynamic Attributes");
        // Each call numbers one group. The counter only resets at the end of
        // addDynamicAttributeDetails, so groups in one build get DA1, DA2 and so on.
        dynamicAttributeCtr++;
        groupHandler.put("Dynamic Attributes", "DA"+dynamicAttributeCtr);
        // get the number of columns to be grouped
        int cols = Integer.parseInt(columnCount);

        // construct the new List of fields
        MapList newFieldList = new MapList();
        newFieldList.add(groupHandler);

        // Declared outside the loop so that after the loop it still refers to the last field,
        // which the colSpan step below edits.
        HashMap fieldMap = new HashMap();
        int size = dynamicFieldList.size();
        int i = 0;
        for(i=0;i<size;i++){
            fieldMap = (HashMap) dynamicFieldList.get(i);
            // The first field of every row of cols fields gets groupNextRow and starts a new row
            // number. With cols=3, fields 0 and 3 start rows DA1 and DA2.
            if(i%cols == 0){
                modifySetting(fieldMap,"groupNextRow", "true");
                vertRowCtr++;
            }
            modifySetting(fieldMap,"Dynamic Attribute", "DA"+dynamicAttributeCtr);
            modifySetting(fieldMap,"dynamicRowName", "DA"+vertRowCtr);
            newFieldList.add(fieldMap);
        }
        if(size % cols != 0){
            // After the loop i equals size, and the list holds the group holder plus size fields,
            // so index size is always the last field map. With cols=3 and size=5, the last row has
            // 5%3=2 fields and that last field gets colSpan (3-2)*2+1=3.
            newFieldList.remove(i--);
            String colSpan = String.valueOf(((cols - size%cols) * 2 + 1));
            modifySetting(fieldMap,"colSpan", colSpan);
            newFieldList.add(fieldMap);
        }
        return newFieldList;
    }
    /**
     * Creates a map for group holder, with information of how many fields are in the group.
     * So that while loading back on the form for editing this specifed group should be given the padding
     * and how many fields are there
     *
     * @param groupCount - string that represents number of fields in the group
     * @return group holder map
     */
    private HashMap getGroupHolderMap(String groupCount){
        HashMap groupHandler = new HashMap();
        modifySetting(groupHandler,"Field Type", "Group Holder");
        modifySetting(groupHandler,"Group Count", groupCount);
        return groupHandler;
    }
    /**
     * updates the field names by prefixing the dynamic attribute counter.
     * e.g "revision" will be renamed to DA2_revision in case it has been printed second time.
     *
     * @param dynamicFieldList - list of fields
     * @return MapList - list of field with the modified field names as a String
     */
    private MapList updateFieldNames(MapList dynamicFieldList)
    {
        MapList updatedFields = new MapList();
        int size = dynamicFieldList.size();
        int i = 0;

        // construct new hashtable holding only the names that occur more than once
        Hashtable htNewReduntantAttribNames = new Hashtable();
        Enumeration keys = htReduntantAttribNames.keys();

        while (keys.hasMoreElements())
        {
            String strAttrName = (String) keys.nextElement();
            String count = (String) htReduntantAttribNames.get(strAttrName);
            // Only names added more than once need renaming. A count of "1" means the field name
            // is already unique.
            if (count != null && !"1".equals(count))
            {
                htNewReduntantAttribNames.put(strAttrName, count);
            }
        }
        // iterate through the list fields and update field names
        if(htNewReduntantAttribNames.size()>0 && dynamicFieldList != null){
            for (i=0; i<size; i++)
            {
                HashMap fieldMap = (HashMap) dynamicFieldList.get(i);
                String fieldName = getValue(fieldMap,"name");
                String fieldType = getSetting(fieldMap,"Field Type");

                // check if the field name has been encountered before by using the hashtable
                if(isBusinessObjectExpressionField(fieldMap)){
                    if(htNewReduntantAttribNames.containsKey(fieldName)){
                        String temp = (String) htNewReduntantAttribNames.get(fieldName);
                        if(temp != null)
                        {
                            String newFieldName = "DA"+temp+"_"+fieldName;
                            int iTemp = Integer.parseInt(temp);
                            // Counts down per occurrence, so a name counted 3 is renamed DA3_name,
                            // DA2_name and DA1_name in list order. Every occurrence is renamed,
                            // including the first.
                            temp = (iTemp-1)+"";
                            fieldMap.put("name", newFieldName);
                            htNewReduntantAttribNames.put(fieldName, temp);
                        }
                    }
                }
                // add the field map to the list
                updatedFields.add(fieldMap);
            }
        }
        else{
            // With no repeated names or a null list, the input list itself is returned unchanged.
            updatedFields = dynamicFieldList;
        }
        // The member table is replaced by the filtered copy, whose counts were lowered by the
        // renaming above. Names counted once are dropped, and later calls keep counting from the
        // values left here.
        htReduntantAttribNames = htNewReduntantAttribNames;
        return updatedFields;
    }

    /**
     * Adds appropriate Common field info for all the dynamic attributes in the MapList.
     *
     * @param context the context for the request
     * @param fieldList - list of dynamic attribute field maps for which information needs to be added
     * @param paramMap - map containing additional parameters, a key - type can be populated to tell the type of the object
     * @param isEditFields - boolean telling whether the form will have edit fields or non-edit
     * @return modified MapList
     * @exception Exception if the operation fails
     */
    public MapList addDynamicAttributeDetails(matrix.db.Context context, MapList fieldList, HashMap paramMap, boolean isEditFields)
    throws Exception
    {
    	// Boolean callers only reach Edit or View. Create mode is only reachable through the
    	// String overload.
    	String mode="";
			if(isEditFields) 
			{
				mode="Edit";
			}
			else
			{
				mode="View";
			}
    	return addDynamicAttributeDetails(context, fieldList, paramMap, mode);
    }
    
    
    /**
     * Appends additional fields (if any) to the fieldList.
     *
     * @param context the context for the request
     * @param fieldList - list of field maps to which the appened fields are added
     * @param paramMap - map containing additional parameters, the key appendFields names the fields to append
     * @param availableFieldMapList - available field maps to pick the appended fields from
     * @return modified MapList
     */
     public MapList appendAdditionalFields(matrix.db.Context context, MapList fieldList, HashMap paramMap, Vector availableFieldMapList)
     {
     	// newList is the caller's list itself, so appended fields are added to fieldList in place.
     	MapList newList = fieldList;
     	String appendFields = null;
     	boolean hasAppendFields = false;

     	try
     	{
     		appendFields = (String) paramMap.get("appendFields");
     		hasAppendFields = !( (appendFields == null) || ("".equals(appendFields)) ) ;
     		if(hasAppendFields)
     		{
     			MapList appendFieldsList = getFields(context,appendFields,availableFieldMapList,paramMap);
     			newList.addAll(appendFieldsList);	
     		}
     	}
     	catch(Exception e){
     		// Any failure, including a null paramMap, leaves the list without appended fields
     		// instead of throwing.
     		newList = fieldList;
     	}	
     	return newList;
     }

    // replaces each dynamic attribute field by the fields of its attributes and appends the customer attributes
    private MapList addDynamicAttributeDetails(matrix.db.Context context, MapList fieldList, HashMap paramMap, String mode)
    throws Exception {

        MapList cusTypefieldList = null;
        HashMap fieldMap = new HashMap();

        String languageStr = (String) paramMap.get("languageStr");
        String typeName = getValue(paramMap,"type");
        String objectId  =getValue(paramMap,"objectId");

        // get the expressions for all the fields on form
        // while getting dynamic attribute's default values
        // we will not build default values for attributes which are found on form using expressions
        StringList formAttribs  = new StringList();
        if(fieldList!=null && fieldList.size()>0){
        for(int k = 0 ; k< fieldList.size();k++){
                   HashMap  attrMap = (HashMap) fieldList.get(k);
                String expression = getValue(attrMap,"expression_businessobject");
                // getting attribute name from expression
                if(expression.trim().length()>0 && expression.indexOf("attribute[")==0){
                    // Takes the text between the first "[" and the first "]". For example,
                    // "attribute[Weight].value" gives "Weight".
                    String formAttrName = expression.substring(expression.indexOf("[")+1,expression.indexOf("]"));
                    if(!formAttribs.contains(formAttrName)){
                        formAttribs.add(formAttrName);
                    }
                }
        }
        }
        // new MapList that needs to be returned in case there will be dynamic attribute fields
        MapList newfieldList = new MapList();
        // process to add dynamic attribute fields only if object id or type name has been given
        if (UIUtil.isNotNullAndNotEmpty(typeName) || UIUtil.isNotNullAndNotEmpty(objectId)){
            // determine the Attribute details in form of a map
            Map attribData = null;
            // in case the mode is "Edit" or "View" use the form attributes
            if ("Edit".equalsIgnoreCase(mode) ||"View".equalsIgnoreCase(mode))
                attribData = getFormAttributes(context, languageStr, typeName, objectId, fieldList, paramMap);
            // otherwise use information from type
            else
                attribData = getTypeDefaultAttributes(context, languageStr, typeName);

            for(int i=0; i<fieldList.size();i++){
                HashMap fieldmap = (HashMap)fieldList.get(i);
                if(isDynamicAttributeField(fieldmap)){
                    // getDynamicAttributes() will build the attribute details for a single dynamic attribute field
                     MapList dynamicFieldList = getDynamicAttributes(context, attribData,formAttribs, fieldmap, mode, languageStr);
                     // Each dynamic attribute field is replaced in place by its built fields,
                     // keeping form order. A field that builds nothing is dropped.
                     if(dynamicFieldList.size() !=0 ){
                         newfieldList.addAll(dynamicFieldList);
                     }
                }
                else{
                    newfieldList.add(fieldmap);
                }
            }
            // Customer attributes always come after all other fields. A null result from the
            // program adds nothing.
            cusTypefieldList = getCustomerAttributes(context,attribData,formAttribs,mode,languageStr);
            if( null != cusTypefieldList )
            {
                newfieldList.addAll(cusTypefieldList);  
            }

            // the same attribute can be added by several dynamic attribute fields, so make their field names unique
            if(htReduntantAttribNames.size()>0){
                newfieldList = updateFieldNames(newfieldList);
            }
        }
        else{
            newfieldList = fieldList;
        }
        // Resets group numbering so the next form build starts again at DA1. The repeated-name
        // table is not cleared here.
        dynamicAttributeCtr = 0;
        return newfieldList;
    }



/**
     * Returns the client defined fields for a Form
     * @param context
     * @param objAttributeMap - Map of attributes with details
     * @param slFormAttrLst - List of attributes from the Form
     * @param formMode - mode of the form
     * @param languageStr - language of the request
     * @return - MapList contains list of HashMaps containing details of all client defined fields
     * @throws Exception
     */
    private MapList
    getCustomerAttributes(matrix.db.Context context,Map objAttributeMap,
        StringList slFormAttrLst,String formMode,String languageStr)throws Exception
    {
        MapList customerLst = new MapList();
        HashMap args = new HashMap();

        args.put("objAttributeMap",objAttributeMap);
        args.put("slFormAttrLst",slFormAttrLst);
        args.put("formMode",formMode);
        args.put("languageStr",languageStr);

        try {
            // Any failure of the program is logged to standard error and yields an empty list, so
            // the form still renders without customer fields.
            customerLst = (MapList) JPO.invoke(context,
                                               "emxUnifiedTyping",
                                               null,
                                               "getCustomerAttributes",
                                               JPO.packArgs(args),
                                               MapList.class);
        } catch (Exception e) {
            // Returning empty MapList in case of error
            customerLst = new MapList();
            System.err.println("Error retriving customer fields from program: " +
                               "emxUnifiedTyping --> getCustomerAttributes, " +
                               "Returning with empty fields.");
        }
        return customerLst;
    }

    /**
     * Builds the attribute map used in Create mode, keyed by attribute name and including super
     * type attributes. Throws a localized FrameworkException when no type is given.
     */
    private Map getTypeDefaultAttributes(matrix.db.Context context, String  languageStr, String  typeNames)
    throws FrameworkException, MatrixException
    {
        String schemaProperty = "";
        AttributeTypeList attributeTypes = null;
        StringList slTypeList = null;

        if(UIUtil.isNotNullAndNotEmpty(typeNames)){
            slTypeList = FrameworkUtil.split(typeNames, ",");
        }
        else{
            String message = UINavigatorUtil.getI18nString ("emxFramework.UIForm.NoType", "emxFrameworkStringResource" , languageStr);
            throw new FrameworkException (message);
            }

        StringList slSchemaList = new StringList();

        for(int i=0;i<slTypeList.size();i++){
            String sAlias = (String)slTypeList.get(i);
            String sType = sAlias;
            /* Get the schema name for the passed type alias.
             * If no alias is found, the passed String is used as schema name.
             */
            try {
                 sType = FrameworkUtil.getAliasForAdmin(context, "type", sType, true);
            } catch (Exception e) {
                sType = sAlias;
            }

            // The alias lookup can yield null, the text "null" or "". In each case the name as
            // passed is kept.
            if(sType == null || "null".equalsIgnoreCase(sType) || "".equalsIgnoreCase(sType) )
            {
                sType = sAlias;
            }
            slSchemaList.add(i, sType);
        }
        String sTempType = (String)slSchemaList.get(0);
        // A first entry of the form _selectedType:<type> is replaced by that type. The type is
        // resolved as an alias when possible and otherwise used as written.
        if(sTempType.startsWith("_selectedType:")){
        	String sTypes[] = StringUtils.split(sTempType, "_selectedType:");
        	String sSelectedType = sTypes[1];
        	String   sType = "";
        	/* Get the schema name for the selected type alias.
            * If no alias is found, the passed String is used as schema name.
            */
        	try {
                sType = FrameworkUtil.getAliasForAdmin(context, "type", sSelectedType, true);
           } catch (Exception e) {
               sType = "";
           }
        	if(UIUtil.isNullOrEmpty(sType)){
        		sType = sSelectedType;
        	}
          sTempType = sType;
        }
        
       
        
        // Only the first type of the comma-separated list decides the attributes. The other
        // entries are resolved but not read.
        schemaProperty = PropertyUtil.getSchemaProperty(context,sTempType);
        BusinessType busType = new BusinessType(schemaProperty,new matrix.db.Vault(""));
        attributeTypes = busType.getAttributeTypes(context);

        Map attributeTypeMap =null;
        if (attributeTypes!=null){
            attributeTypeMap =  FrameworkUtil.toMap(context,attributeTypes);
        }
        // get attributes of super type also
        MapList superAttributes =   mxType.getAttributes(context,schemaProperty,true);

        // prepare a map containing details of attributes valid for the type, keyed by name
        Map attributesMap = new HashMap();
        // If two entries share a name, the later one replaces the earlier one.
        Map attrMap = null;
         for(Object attrEntry: superAttributes){
            attrMap = (Map)attrEntry;
            Object attrName = attrMap.get("name");
            attributesMap.put(attrName,attrMap);
        }

        return attributesMap;
    }

    private Map getFormAttributes(matrix.db.Context context, String  languageStr, String  typeName,String objectId,MapList attrList,HashMap paramMap)
    throws Exception
    {
        Map myMap = null;
        BusinessObject busObject  = null;
        AttributeList attribs = null;
        StringList classficationAttrs = new StringList();
        boolean isCattrAttrFound = false;
        // Classification attributes are only looked up when that suite is registered. Otherwise no
        // attribute is held back.
        isCattrAttrFound = FrameworkUtil.isSuiteRegistered(context,"appVersionLibraryCentral",false,null,null);
        if (isCattrAttrFound){
            classficationAttrs = getClassificationAttributes(context,attrList,paramMap,languageStr);
        }
        // An object id takes precedence over the type name. If both are empty, a
        // FrameworkException with both localized messages is thrown.
        if(objectId.length()>0){
            busObject  = new BusinessObject(objectId);
            attribs = busObject.getAttributes(context,false).getAttributes();

            // remove Classification Attributes from the attribute List for handling classification attribute processing later on
            AttributeList existingAttrs = new AttributeList();
            // Classification attributes are removed here so that only their own classification
            // field shows them. Without any, the object's list is used as is.
            if(classficationAttrs.size()>0 && attribs!=null){
                for(int k=0; k<attribs.size();k++){
                    Attribute attr = (Attribute)attribs.get(k);
                    if(!classficationAttrs.contains(attr.getName()))
                    {
                        existingAttrs.add(attr);
                    }
                }
            }
            else{
                existingAttrs = attribs;
            }
                
            if(existingAttrs!= null){
                myMap = FrameworkUtil.toMap(context, existingAttrs);
            }
        }
        else{
            if(typeName.length()>0){
                BusinessType busType = new BusinessType(typeName,new matrix.db.Vault(""));
                AttributeTypeList attributeTypes = busType.getAttributeTypes(context);
                if (attributeTypes!=null){
                    myMap =  FrameworkUtil.toMap(context,attributeTypes);
                }
            }
            else{
                String message = UINavigatorUtil.getI18nString ("emxFramework.UIForm.NoObjectID", "emxFrameworkStringResource" , languageStr);
                message += UINavigatorUtil.getI18nString ("emxFramework.UIForm.NoType", "emxFrameworkStringResource" , languageStr);
                throw new FrameworkException (message);
            }
        }
        return myMap;
    }



	private StringList getClassificationAttributes(matrix.db.Context context,MapList fields,HashMap requestMap,String languageStr) throws Exception{
		StringList classficationAttributes = new StringList();

	    	// process to check if to add and how to add
	    	boolean isClassficationFieldAvailable = false;
	    	HashMap cAttrMap = new HashMap();
	    	// Stops at the first classification field, so cAttrMap holds that field when one is
	    	// found.
	    	for (int j=0;j<fields.size();j++)
	    	{
					cAttrMap = (HashMap) fields.get(j);
					isClassficationFieldAvailable = isClassificationAttributesField(cAttrMap);
	    		if(isClassficationFieldAvailable)
	    			break;
	    	}
	    	if(isClassficationFieldAvailable)
	    	{
	    		// JPO details
	    		String jpoName = "emxMultipleClassificationAttributeFormHtml";
	    		String methodName = "getClassificationAttributes";
	    		String objectId = (String)requestMap.get("objectId");
	    		String relId = (String)requestMap.get("relId");

	    		HashMap argsMap = new HashMap(6);

	    		HashMap paramMap = new HashMap(6);
	    		paramMap.put("objectId", objectId);
	    		paramMap.put("relId", relId);
	    		paramMap.put("languageStr",languageStr);

	    		argsMap.put("requestMap", requestMap);
	    		argsMap.put("paramMap", paramMap);
	    		argsMap.put("fieldMap", cAttrMap);
	    		argsMap.put("maxCols",new Integer(1));

	    		// end JPO Details

					try
					{
				  		classficationAttributes = (StringList) JPO.invoke(context,jpoName,null,methodName,JPO.packArgs(argsMap),StringList.class);
				  		if(classficationAttributes == null)
				  		{
				  			classficationAttributes = new StringList();
				  		}
					}
					catch(MatrixException e){
				  		classficationAttributes = new StringList();
					}
	    	}
			return classficationAttributes;
	}
    /**
     * Adds appropriate Common field info for a single dynamic attribute field.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param attrMap - java Map of attributes with info like Mapped type, choices, multiline settings
     * @param formAttribs - attributes already found on the form
     * @param fieldMap - Map - field information and individual column setttings for dynamic attribute field
     * @param isEditFields - boolean telling whether the form will have edit fields or non-edit
     * @param languageStr - language of the request
     * @return MapList of the built fields
     * @exception FrameworkException if the operation fails
     */
		public MapList getDynamicAttributes(Context context,
      Map attrMap,StringList formAttribs, HashMap fieldMap,boolean isEditFields,String languageStr)
    throws FrameworkException	{

			// Maps the flag to Edit or View. Create is never produced here.
			String mode="";
			if(isEditFields) 
			{
				mode="Edit";
			}
			else
			{
				mode="View";
			}
    	return getDynamicAttributes(context,attrMap,formAttribs,fieldMap, mode,languageStr);
    }
    

	 public MapList getDynamicAttributes(Context context,
		      Map attrMap,StringList formAttribs, HashMap fieldMap,String mode,String languageStr)
		    throws FrameworkException
		    {

        MapList myMapList = new MapList();
        // to hold field addittion settings
        String category = getSetting(fieldMap,"Category");
        String columnCount = getSetting(fieldMap,"Column Count");
        String suiteKey = getSetting(fieldMap,"Registered Suite");
        String groupHeader = getValue(fieldMap,"label");

        // to hold exclude info
        String delimiter = getSetting(fieldMap,"Delimiter");
        // A missing Delimiter setting defaults to a comma for the exclude list.
        if(delimiter.length() == 0)
        delimiter = ",";

        try {
        		// use the exclude list that belongs to the mode
        		String exclude = "";
        		// Each mode has its own exclude setting, and mode names match case-insensitively.
        		// Other modes exclude nothing.
        		if ("Edit".equalsIgnoreCase(mode))
        		{
        			exclude = getSetting(fieldMap,"Edit Exclude");
        		}
        		else if ("View".equalsIgnoreCase(mode))
        		{
        			exclude = getSetting(fieldMap,"View Exclude");
        		}
        		else if ("Create".equalsIgnoreCase(mode))
        		{
        			exclude = getSetting(fieldMap,"Create Exclude");
        		}

        		StringList excludeList = null;
        		excludeList = FrameworkUtil.split(exclude,delimiter);
        		if(excludeList != null && excludeList.size()>0){
        			excludeList = trimListValues(excludeList);
        		}
		String attributeAlias = "";
                String value1 = "";
                String type1 = "";
                String mode1 = "";
                int ij = 0 ;
                Object ob = null ; 
                Object ob1 = null; 
                Object ob2 = null;
                Iterator keyIterator = attrMap.keySet().iterator();
                int reduntantAttribCtr = 0;

                // build default values
        while(keyIterator.hasNext())
        {
				    HashMap individualFieldMap = new HashMap();
				    int reduntantAttribNamesCount = 0;
				    String reduntantAttribNamesCountStr = "1";
                                    String multiEdit="false";
				    String attrName = (String)keyIterator.next();
                    attributeAlias = attrName;
                    HashMap individualAttributeMap = (HashMap)attrMap.get(attrName);
				    // type setting
                    String fieldType = getValue(individualAttributeMap,"type");
		                    StringList choices = (StringList)individualAttributeMap.get("choices");
				    // multiline Settings
		                    String multiline = getValue(individualAttributeMap,"multiline");
		                    String expression_jsp = "attribute[" + attrName + "].value";
		                    // Attributes the form already binds through an attribute[...]
		                    // expression are skipped, so they are not shown twice.
		                    boolean isFormAttr = isFormElement(attrName,formAttribs);
				    // Category
		                    String aliasName = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
		                    String propertyValue = getPropertyValue(context,attrName,"uiform_Category"); // e.g "VA" or "VA,EBOM"
		                    StringList categoryList = FrameworkUtil.split(propertyValue,",");
				    if(categoryList != null && categoryList.size()>0){
				    	categoryList = trimListValues(categoryList);
				    }
		                    // the attribute is added to the list of fields only if it is not a customer attribute,
				    // not already on the form, in the category (if one is set) and not excluded
				    if (!isCustomerAttribute(context,attrName) && !isFormAttr
				            && (category.length() <= 0 || categoryList.contains(category))
				            && !excludeList.contains(aliasName)){
				                	// count how often the attribute has been added
				                	if(htReduntantAttribNames.containsKey(attrName)){
				                    		reduntantAttribNamesCountStr = (String)htReduntantAttribNames.get(attrName);
				                        	reduntantAttribNamesCount = Integer.parseInt(reduntantAttribNamesCountStr);
				                        	reduntantAttribNamesCount++;
				                        	reduntantAttribNamesCountStr = reduntantAttribNamesCount + "";
				                    	}
				                    	htReduntantAttribNames.put(attrName,reduntantAttribNamesCountStr);
				                		// set the Field size and Field type
					                setFieldSettings(individualFieldMap,fieldType,choices,multiline,mode,languageStr,aliasName);
				                		modifySetting(individualFieldMap,"Editable", "true");
					                individualFieldMap.put("expression_businessobject", expression_jsp);
 						            individualFieldMap.put("AssociatedWithUOM",UOMUtil.isAssociatedWithDimension(context,attrName)+"");
                            									individualFieldMap.put("DB Unit",UOMUtil.getSystemunit(context,null,attrName,null));
                                                    individualFieldMap.put("DB UnitList",UOMUtil.getDimensionUnits(context,attrName));
					                individualFieldMap.put("DynamicAttribute","true");
					                individualFieldMap.put("label", i18nNow.getAttributeI18NString(attributeAlias,languageStr));
					                // The field name is the schema attribute name. Repeats get a
					                // DA<n>_ prefix later in updateFieldNames.
					                individualFieldMap.put("name", attributeAlias);
                    									myMapList.add(individualFieldMap);
				    }
                }
            }
            catch(Exception  e){
            // Every failure while building is rethrown as FrameworkException, and only
            // e.toString() is carried into the message.
            throw new FrameworkException ("Error while building dynamic attribute fields - "+e.toString());
                }
        
    	// Fields are ordered by localized label as Strings, not by the order of the attribute map.
    	myMapList.sort("label","ascending","String");
        MapList groupedFieldMapList = new MapList();
        try
        {
		    // An empty, non-numeric or non-positive count, or 1, turns grouping off. This also
		    // means addGroupNames always gets at least 2 columns, so its modulo never divides by
		    // zero.
		    int colCount = Integer.parseInt(columnCount);
		    if(colCount <= 1)
		    {
			    columnCount = null;
		    }
        }
        catch(Exception  e)
        {
            columnCount = null;
        }
        // add the section header
        if(groupHeader.length() > 0 && !"(Untitled)".equals(groupHeader) && myMapList.size() != 0)
        {
        		groupedFieldMapList.add(addSectionHeader(suiteKey,groupHeader,"1"));
        }
        // Add the group details
        if(columnCount != null && myMapList.size() > 1 && !"Create".equalsIgnoreCase(mode))
        {
			groupedFieldMapList.addAll(addGroupHeader(myMapList,columnCount));
        }
        else if(columnCount != null && myMapList.size() > 1 && "Create".equalsIgnoreCase(mode))
        {
			// grouping the dynamic attributes for the create page
			groupedFieldMapList.addAll(addGroupNames(myMapList,columnCount));
        }
        else
        {
			groupedFieldMapList.addAll(myMapList);
        }
        return groupedFieldMapList;

    }



    /**
     * Derives the input type and format from the attribute data type. Strings, reals and integers
     * with choices become comboboxes. Multi-line strings become textareas. Booleans become a
     * combobox in Create mode and a checkbox otherwise.
     */
    private void setFieldSettings(Map settings, String sDataType, StringList choices, String sMultiLine, String mode,String strLang, String adminType) throws MatrixException{
    	String strFormat ="";
    	String strInputType = "textbox";
        if("string".equalsIgnoreCase(sDataType)) {
    		if(choices!=null && choices.size()>0) {
    			strInputType = "combobox";
    		}else if("true".equalsIgnoreCase(sMultiLine)) {
    			strInputType = "textarea";
    		}else {
    			strInputType = "textbox";
    		}
    	}else if("boolean".equalsIgnoreCase(sDataType)) {
    		// Booleans without choices get FALSE/TRUE with translated labels. Choices that are
    		// already present are left as they are.
    		if(choices==null || choices.size()==0) {
    			StringList bchoices = new StringList(2);
    			bchoices.addElement("FALSE");
    			bchoices.addElement("TRUE");
    			StringList bdisplayChoices = i18nNow.getAttrRangeI18NStringList("BooleanAttribute",bchoices,strLang); 
    			settings.put("field_choices",bchoices);
    			settings.put("field_display_choices", bdisplayChoices);
    		 }
    		if("Create".equalsIgnoreCase(mode)) {
    			strInputType = "combobox";
    		}else {
    			strInputType = "checkbox";
    		}    		
    	}else if("real".equalsIgnoreCase(sDataType)) {
    		if(choices!=null && choices.size()>0) {
    			strInputType = "combobox";
    		}
    		strFormat = "numeric";
    	}else if("timestamp".equalsIgnoreCase(sDataType)) {
    		strFormat = "date";
    	}else if("integer".equalsIgnoreCase(sDataType)) {
    		if(choices!=null && choices.size()>0) {
    			strInputType = "combobox";
    		}
    		strFormat = "integer";
    	}
        modifySetting(settings,"Input Type",strInputType);
        // Only real, timestamp and integer set a format. Other types leave any existing format
        // setting alone.
        if(strFormat.length()>0) {
        	modifySetting(settings,"format",strFormat);
        }
        modifySetting(settings,"Field Type","attribute");
        modifySetting(settings,"Admin Type",adminType);
        modifySetting(settings,"Registered Suite","Framework");
	}

	 /**
	  * Returns a new list of trimmed values with blank entries dropped. A null or empty input
	  * gives an empty list.
	  */
	 private StringList trimListValues(StringList choiceList){
         StringList trimmed = new StringList();
         if(choiceList!=null && choiceList.size()>0) {
        	 String strValue="";
        	 for(int i=0,size=choiceList.size();i<size;i++) {
        		 strValue = ((String) choiceList.get(i)).trim();
        		 if(strValue.length()>0){
                     trimmed.addElement(strValue);
                 }
        	 }
         }
         return trimmed;
     }

	
    /**
     * Checks if the field is a UOM Attribute field.
     *
     * @param       field the field map.
     * @return      returns whether or not this is a UOM Attribute.
     */
	protected boolean isUOMAttributeField(Map field) {
        boolean uomAttributeField = false;
        String associatedWithUOM =  getValue(field, "AssociatedWithUOM");
        String fieldType = getFieldType(field);
        String select = "";
        if(isBusinessObjectExpressionField(field)){
            select = getBusinessObjectSelect(field);
        }else if(isRelationshipExpressionField(field)){
            select = getRelationshipSelect(field);
        }
        // All five conditions must hold: AssociatedWithUOM is true, the field type is attribute,
        // the select names an attribute, the format is not alphanumeric, and UOMUtil does not
        // already treat the select as a UOM expression.
        if("true".equalsIgnoreCase(associatedWithUOM)  && fieldType.equalsIgnoreCase("attribute") && select.indexOf("attribute[")!=-1
            	&& !isAlphaNumericField(field) && !UOMUtil.isUOMAttributeExpression(select))
        {
            uomAttributeField = true;
        }
      	return uomAttributeField;
    }

    /**
     * Gets the input written value, input system value , display value from the CollaborationServer
     * which is based on user session preferences unit of measure.
     *
     * @param context the eMatrix Context object
     * @param hmap real value map containing the user input and system value.
     * @param finalSelectables selectable for which UOM info is being fetched.
     * @param expr attribute expression.
     * @param language is used for the local transformation.
     * @return      returns hashmap with values based on user's unit of measure system and i18n units.
     * @throws      FrameworkException if the operation fails.
     */
    public HashMap getUOMInputAndSystemValues(Context context,Hashtable hmap,StringList finalSelectables,String expr, String language) throws FrameworkException {

        HashMap uomMap                =  new HashMap();
        StringList inputValues =  new StringList();
        String inputValStr			  =  "";
        String inputValue			  =  "";
        String uomSysValStr			  = "";
        String uomSysValue			  = "";
        // The pattern is the expression cut just after the bracket that closes "attribute[", so
        // "attribute[Weight].value" gives "attribute[Weight]". The select keys read below are
        // built from this pattern. expr is expected to contain "attribute[...]".
        String pattern                  =  expr.substring(0, expr.indexOf("]", expr.indexOf("attribute["))+1);
        Object obj = hmap.get(pattern +".inputvalue.tostring");
        //obj is string list when multivalued UOM attribute
        try {
        	inputValues	= (StringList) obj;
		} catch (Exception e) {
			inputValues.addElement((String)obj);
		}
        if(inputValues != null && inputValues.size() > 0) {
        	inputValStr = inputValues.firstElement().toString();
        	// The stored string is "value unit", so "12.5 kg" gives an input value of "12.5" and a
        	// unit of "kg". A unit is put only when a second token exists.
        	StringList inputValStrList = FrameworkUtil.split(inputValStr, " ");
        	if( inputValStrList != null && inputValStrList.size() > 0) {
        		inputValue = (String)inputValStrList.get(0);
        	}
        	uomMap.put("uom_input_value", inputValue);
        	if( inputValStrList.size() > 1 ) {
        		uomMap.put("uom_input_unit", (String)inputValStrList.get(1));
        	}

        }
        uomMap.put("uom_input_value_string", inputValStr);
        String uomDispValue = UOMUtil.convertToI18nUnitName(inputValStr, language);
        uomMap.put("uom_display_value", uomDispValue);
        String uom = PersonUtil.getUnitOfMeasure(context);
        // With no preference, or "As Entered", no system value is added, and the display value
        // stays the entered string alone.
        if(uom!=null && !"As Entered".equalsIgnoreCase(uom)){
            uom = uom.toLowerCase();
            StringList systemValueList = (StringList)hmap.get(pattern +".inputvalue.systemvalue["+uom+"].tostring");
            if(systemValueList != null && systemValueList.size() > 0) {
            	uomSysValStr = systemValueList.firstElement().toString();
            	StringList uomSysValStrList = FrameworkUtil.split(uomSysValStr, " ");
            	String uomSysValue1	= (String)uomSysValStrList.get(0);
            	String uomSysValue2	= (String)uomSysValStrList.get(1);
            	uomMap.put("uom_system_value", uomSysValue1);
            	uomMap.put("uom_system_unit", uomSysValue2);
            }
            uomMap.put("uom_system_value_string", uomSysValStr);
            String systemValue  = UOMUtil.convertToI18nUnitName(uomSysValStr, language);
            String disUOMValue  = "";
            // When a converted value exists, the display value becomes the entered value followed
            // by the converted one in parentheses, e.g. "10 m (1000 cm)".
            if(!"".equals(systemValue)){
            	disUOMValue  = uomDispValue + " ("+systemValue+")";
            }else{
            	disUOMValue = uomDispValue;
            }
            uomMap.put("uom_display_value", disUOMValue);
        }

        return uomMap;
    }

    /**
     * Gets the selectables based on user preferences unit of measure setting.
     *
     * @param context the eMatrix Context object
     * @param expr attribute expression for which UOM info is being fetched.
     * @return      StringList returns list that is used to get units of measure data.
     * @throws      FrameworkException if the operation fails.
     */
    public StringList getUOMSelectables(Context context,String expr) throws FrameworkException {

        StringList list=new StringList();
        String pattern                  =  expr.substring(0, expr.indexOf("]", expr.indexOf("attribute["))+1);
    	list.addElement(pattern +".inputvalue.tostring");

    	String uom = PersonUtil.getUnitOfMeasure(context);
    	if(uom != null && !"".equals(uom))
         {
    		// The lowercased preference goes inside the brackets. getUOMInputAndSystemValues
    		// builds its map key the same way, so the two must stay in step.
    		uom = uom.toLowerCase();
    		list.addElement(pattern+".inputvalue.systemvalue["+uom+"].tostring");
        }

        return list;
    }

    /**
     * Method to see if dynamic urls are enabled for this field.
     * @param context - User's context
     * @param hmFieldSettings - Field being rendered
     * @return boolean - true if dynamic url are enabled,false otherwise
     * @exception  - FrameworkException
     */
	public boolean isDynamicURLEnabled(Context context,HashMap hmFieldSettings) throws FrameworkException {

        try {

            //If dynamic url setting is set to disable, don't show url
            if("disable".equals(getSetting(hmFieldSettings, "Dynamic URL"))){
                return false;
            }

            String AEFDynamicURLEnabled = FrameworkProperties.getProperty(context , "emxFramework.DynamicURLEnabled");
            //If Dynamic urls are not enabled via property, don't show url
            if("false".equals(AEFDynamicURLEnabled)){
                return false;
            }

            //If format is not alphanumeric or blank, don't show url because url formatting only should be applied to strings
            String strFormat = getSetting(hmFieldSettings, "format");
            if(!strFormat.equals("alphanumeric") && !"".equals(strFormat)){
                return false;
            }

            //If field has range program, user has to be able to change value, so don't do url
            if(getSetting(hmFieldSettings,"Range Program").length() > 0){
                return false;
            }

            //If field is not textbox or textarea, don't show url
            String strInputType = getSetting(hmFieldSettings, "Input Type");
            // A blank Input Type is allowed through. Only an explicit type other than textbox or
            // textarea disables URLs.
            if(strInputType.length()>0 && !"textbox".equals(strInputType) && !"textarea".equals(strInputType)) {
                return false;
            }

            //Apply dynamic url formatting to attributes and description.
            String strFieldType = getSetting(hmFieldSettings, "Field Type");
            if(isBusinessObjectExpressionField(hmFieldSettings) || isRelationshipExpressionField(hmFieldSettings))
            {
        		String strSelect = getBusinessObjectSelect(hmFieldSettings);
        		if(strSelect.length() == 0){
                    strSelect = getRelationshipSelect(hmFieldSettings);
                }
                if(!strSelect.equals(""))
                {
                    // A plain attribute select qualifies only when the attribute is a string type
                    // without field choices. Any other select qualifies only when its last dotted
                    // segment is "description", e.g. "to[Rel].from.description".
                    if(UOMUtil.isSimpleAttributeExpression(strSelect))
                    {                        
                        String strAttributeName = UOMUtil.getAttrNameFromSelect(strSelect);
                	  if( !("string".equalsIgnoreCase(UICache.getAttributeType(context, strAttributeName))) )
                    {
                            return false;
                        }
                        else if(hmFieldSettings.get("field_choices") != null){
                            return false;
                        }
                    }
                    else
                    {
                        String selectWithoutAttrAndRel = strSelect;
                        int ind = selectWithoutAttrAndRel.lastIndexOf(".");
                        if(ind != -1) {
                            selectWithoutAttrAndRel = selectWithoutAttrAndRel.substring(ind + 1);
        		}
        		if(!"description".equalsIgnoreCase(selectWithoutAttrAndRel)) {
                            return false;
                        }
                    }
                }
            }
            else if(strFieldType.equalsIgnoreCase("program"))
            {
                // program fields keep dynamic url formatting
            }
            else
            {
                // Fields that are neither expression fields nor program fields never get dynamic
                // URLs.
                return false;
            }
        }catch (Exception ex) {
                // Every failure, including a failed cache lookup, surfaces as a FrameworkException
                // carrying the original message.
                throw new FrameworkException(ex.toString());
        }

        return true;
    }

    public boolean isFieldMassUpdatable(Map map){

    	// Only an explicit "false", in any case, blocks mass update. A missing setting leaves the
    	// field updatable.
    	return !"false".equalsIgnoreCase(getSetting(map, "Mass Update"));

    }

    /**
     * A field counts as a boolean range when it is an attribute field and either is a boolean
     * attribute, or is a string attribute with exactly two choices listed as a pair in the
     * comma-separated property. Non-attribute fields are always false. returnMap may be null.
     */
    public boolean isBooleanRangeAttribute(Map settings, String propertyName, Map returnMap) throws FrameworkException {
        boolean isBooleanRangeAttr = false;
        
        String attributeType = getValue(settings, "Attribute Data Type");
        StringList choices = getFieldChoices(settings);
        StringList choicesCopy = null;
        if( choices != null )
        {
            choicesCopy = new StringList();
            choicesCopy.addAll(choices);
        }
        
        if(isAttributeField(settings) ){
            if("string".equals(attributeType)) {
                if(choicesCopy != null && choicesCopy.size() == 2 ){
                    String key1 = (String) choicesCopy.get(0);
                    String key2 = (String) choicesCopy.get(1);
                    // Both orders are tried, so the choices "Yes","No" match a property entry of
                    // either "Yes/No" or "No/Yes". The match ignores case.
                    String booleanChoice1 = key1 + "/" + key2;
                    String booleanChoice2 = key2 + "/" + key1;
                    String strValues = FrameworkProperties.getProperty(propertyName);
                    StringTokenizer stBooleanToken    = new StringTokenizer(strValues, ",");
                    String token = "";
                    StringList vAttributeValuesUpperCase = new StringList();
                    StringList vAttributeValues = new StringList();
                    while (stBooleanToken.hasMoreTokens()) {
                        token = stBooleanToken.nextToken();
                        vAttributeValues.add(token);
                        vAttributeValuesUpperCase.add(token.toUpperCase());
                    }
                    if(vAttributeValuesUpperCase.contains(booleanChoice1.toUpperCase()) ||
                       vAttributeValuesUpperCase.contains(booleanChoice2.toUpperCase())) {
                        isBooleanRangeAttr = true; // range values matched
                        if( returnMap != null ) {
                            int rAttributeIndex = -1;
                            if(vAttributeValuesUpperCase.contains(booleanChoice1.toUpperCase())) {
                                rAttributeIndex = vAttributeValuesUpperCase.indexOf(booleanChoice1.toUpperCase());
                            } else {
                                rAttributeIndex = vAttributeValuesUpperCase.indexOf(booleanChoice2.toUpperCase());
                            }
                            if( rAttributeIndex != -1 ) {
                                // BooleanMatch receives the entry as written in the property, with
                                // its original case, not the uppercased copy.
                                returnMap.put("BooleanMatch", (String) vAttributeValues.get(rAttributeIndex));
                            }
                        }
                    } else {
                        isBooleanRangeAttr = false; // range values did not match
                    }
                }
		else if(choicesCopy!=null && !choicesCopy.equals("")){
                    isBooleanRangeAttr = false; // range values did not match
                } else {
                    isBooleanRangeAttr = false; // no range values
                }
            } else if(attributeType.equals("boolean")) {
                // A true boolean attribute always matches, whatever its choices, and reports
                // "TRUE/FALSE".
                isBooleanRangeAttr = true;
                if( returnMap != null ) {
                    returnMap.put("BooleanMatch","TRUE/FALSE");
                }
            }
        }else{
            isBooleanRangeAttr = false;
        }
        return isBooleanRangeAttr;
    }

    public boolean isBooleanRangeAttribute(Map settings) throws FrameworkException {
        return isBooleanRangeAttribute(settings, "emxFramework.UIForm.Checkbox.BooleanValues", null);
    }

    /**
     * Checks whether any of the fields is numeric for calculations,
     * as decided by isFieldNumericForCalculations.
     * This is used to determine whether it's possible to do calculations on values
     * in this data set.
     *
     * @param hmFieldSettings HashMap holding the fields
     * @return boolean whether at least one field is numeric
     */
    public static boolean hasNumericFieldForCalculations( Context context, HashMap hmFieldSettings ) {

        boolean isNumeric = false;
        HashMap hmCurrentField = null;
        MapList mlFields = getFields(hmFieldSettings);
        // The loop stops at the first numeric field. An empty field list gives false.
        for( int x=0; x < mlFields.size(); x++ ) {
            isNumeric = isFieldNumericForCalculations(context, (HashMap) mlFields.get(x));
            if( isNumeric ) {
                break;
            }
        }

		return isNumeric;

    }

    /**
     * A field is numeric if its format setting is numeric, if the underlying
     * attribute is of type integer/real and the format is blank, alphanumeric
     * or numeric, or if it is associated with a dimension and not alphanumeric.
     * This is used to determine whether it's possible to do calculations on values
     * in this data set.
     *
     * @param hmFieldSettings HashMap with the current field
     * @return boolean whether the current field is numeric
     */
    public static boolean isFieldNumericForCalculations( Context context, HashMap hmFieldSettings ) {

        boolean isNumeric = false;

        try {

            String strFormat = getSetting(hmFieldSettings, "format");
            String strFieldType = getSetting(hmFieldSettings, "Field Type");
            String strSelect = "";
            String strAttrType = "";
            if(strFieldType.equals("businessobject") || strFieldType.equals("attribute")) {
                strSelect = getBusinessObjectSelect(hmFieldSettings);
            } else if(strFieldType.equals("relationship")){
                strSelect = getRelationshipSelect(hmFieldSettings);
            }
            int ind = strSelect.indexOf("attribute[");
            if(ind > -1){
                // The 10 skips "attribute[", so "attribute[Mass].value" yields "Mass". The data
                // type is read only for attributes known to the cache.
                String strAttr = strSelect.substring(ind + 10, strSelect.indexOf("]", ind));
                if (UICache.isAttrExists(context,strAttr)) {
                    AttributeType attrType = new AttributeType(strAttr);
                    attrType.open(context);
                    strAttrType = attrType.getDataType();
                    attrType.close(context);
                    isNumeric = "integer".equalsIgnoreCase(strAttrType) || "real".equalsIgnoreCase(strAttrType);
                }
            }
            // An integer or real attribute stays numeric only with a blank, alphanumeric or
            // numeric format. Any other attribute becomes numeric only through an explicit
            // "numeric" format.
            if( isNumeric ) {
                if(strFormat != null && !"".equals(strFormat) &&
                    !strFormat.equalsIgnoreCase("alphanumeric") &&
                    !"numeric".equalsIgnoreCase(strFormat))
                {
                    isNumeric = false;
                }
            } else if( "numeric".equalsIgnoreCase(strFormat) ) {
                isNumeric = true;
            }

		boolean isAssociatedWithDimension = isAssociatedWithDimension(hmFieldSettings);
		// A dimension-associated field that is not alphanumeric is numeric regardless of the
		// checks above.
		isNumeric = (isAssociatedWithDimension && !isAlphanumericField(hmFieldSettings) )? true : isNumeric;

        } catch ( Exception ex ) {

            // dont do anything. Not numeric

        }

		return isNumeric;

    }

    /**
     * Checks if the field is associatedWithDimension.
     *
     * @param       hmFieldsMap the field map.
     * @return      returns whether or not the field is associated with a unit of measure.
     */
	public static boolean isAssociatedWithDimension(HashMap hmFieldsMap) {
		boolean isAssociatedWithUOM = false;
		// The match is exact and case-sensitive here, while isUOMAttributeField compares
		// "AssociatedWithUOM" ignoring case.
		if("true".equals((String)hmFieldsMap.get("AssociatedWithUOM"))){
			isAssociatedWithUOM = true;
		}
		return isAssociatedWithUOM;
    }

	/**
     * Checks if the field is setting as alphanumeric.
     *
     * @param       hmFieldSettings the field map.
     * @return      returns whether or not the format setting is alphanumeric.
     */
	public static boolean isAlphanumericField(HashMap hmFieldSettings) {
		 // Only the exact lowercase "alphanumeric" counts.
		 if("alphanumeric".equals(getSetting(hmFieldSettings, "format"))){
			 return true;
	      }
		return false;
	}

	/**
     * This method will return the original attribute selectable as the RTE data is not stored
	 *  to attribute selectable. It will store to RTE selectable in the field map itself.
     *
	 * @param context the eMatrix Context object
     * @param        hmFieldsMap the field map.
     * @param        strLanguage the language.
     * @return      returns the RTE expression, or an empty string if the field is not an RTE field
     */
        public String getRTEBOExpression(Context context, HashMap hmFieldsMap,String strLanguage) {
            String rteExpression = "";

            // The result is cached in the field map, including an empty result, so later calls
            // return at once without checking RTE again. isRTEField is set only when the
            // expression is rewritten.
            if(hmFieldsMap.containsKey("RTE Expression")) {
                return (String) hmFieldsMap.get("RTE Expression");
            }
            String setting = getSetting(hmFieldsMap, "Input Type");
            if("textarea".equals(setting)){
                String businessObjectSelect = getBusinessObjectSelect(hmFieldsMap);

                // Any failure while resolving the attribute or RTE state leaves the expression
                // empty, and that empty value is still cached.
                if(!"empty".equalsIgnoreCase(businessObjectSelect)){

                try {
                String attrName = UOMUtil.getAttrNameFromSelect(businessObjectSelect);

                    boolean isRteAttr = UIRTEUtil.isRTEEnabled(context,strLanguage,attrName);
                if(isRteAttr){
                    //For Attributes append _RTE keyword
                        try {
                        // "attribute[" is 10 characters long. The expression keeps everything up
                        // to it, inserts the attribute name plus "_RTE", then resumes at the
                        // closing bracket. With the name Notes, "attribute[Notes].value" becomes
                        // "attribute[Notes_RTE].value".
                        int start=businessObjectSelect.indexOf("attribute[");
                        rteExpression=businessObjectSelect.substring(0,start + 10);
                        rteExpression+=attrName + "_RTE";
                        int end=businessObjectSelect.indexOf("]",start + 10);
                        rteExpression+=businessObjectSelect.substring(end);
                        hmFieldsMap.put("isRTEField","true");
                        } catch (Exception e) {
                        //do nothing
                    }
                }
                } catch(Exception e) {
                    // do nothing
                }
                }
            }

            hmFieldsMap.put("RTE Expression",rteExpression);

            return rteExpression;
        }
 /**
     * Get the formatted date value which has to be passed to client side of LZ date component.
     *
     * @param context the eMatrix Framework context object.
     * @param settings The settings for the individual form field being processed.
     * @param dateValue The date value in eMatrix  date format.
     * @param timeZone The timeZone value.
     * @param locale The Locale.
     * @return The formatted date value.
     * @throws FrameworkException if the operation fails.
     */
    public String getLZDate(Context context, HashMap settings, String dateValue, String timeZone, Locale locale)
            throws FrameworkException {

        int dateFormat = getDateDisplayFormat(context, settings);
        boolean showTime = getDateDisplayTime(context, settings);
        // timeZone must parse as a number. Null or non-numeric text throws NumberFormatException
        // here, not FrameworkException.
        double tmzone = new Double(timeZone).doubleValue();

        // A null or empty date is returned unchanged.
        if(UIUtil.isNotNullAndNotEmpty(dateValue)) {
            dateValue = eMatrixDateFormat.getFormattedDisplayDateTime(context, dateValue, showTime,
                dateFormat, tmzone, locale);
        }

        return dateValue;
    }
    /**
     * This method will use to get the formatted value for UOM.
     *
     * @param context the eMatrix Context object
     * @param fieldsMap the field map
     * @return formatted value
     */
    private String getFormattedValuesForUOM(Context context, HashMap fieldsMap)
    {
		String uom_formatted_value = "";
		// "1200 mm" gives the number formatted for export, a space, then "mm". A value without a
		// unit ends with a trailing space.
		StringList slValueWithUnitName = FrameworkUtil.split((String) fieldsMap.get("uom_display_value"), " ");
		String disValue = "";
		String disUnitName = "";
		if(slValueWithUnitName!=null && slValueWithUnitName.size()>0){
		  disValue = getFormattedNumberForExport(context,(String)slValueWithUnitName.get(0));
		}
		if(slValueWithUnitName.size() > 1){
		  disUnitName = (String)slValueWithUnitName.get(1);
		}
		uom_formatted_value = disValue.concat(" ").concat(disUnitName);
		return uom_formatted_value;
    }

}
