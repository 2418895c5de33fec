package com.calnera.apps.app.common.util;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MapHelper;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class is designed to provide some base functionality and standard experience around common web form
 * operations.
 */
public final class WebFormUtil
{
   /**
    * A constant indicating the form processing should continue.
    */
   protected static final String ACTION_CONTINUE = "continue";

   /**
    * A constant indicating the form processing should abort.
    */
   protected static final String ACTION_ABORT = "abort";

   /**
    * This empty constructor exists for the sole purpose of making the tool's constructor private, to prevent
    * the instantiation of this class.
    */
   private WebFormUtil()
   {
   }

   /**
    * This JPO extension point is called after the on form edit is processed and validates that the required
    * behaviors are respected.
    * 
    * @param args
    *           A set of packed arguments which must contain parameter, request and form maps.
    * 
    * @throws Exception
    * 
    * @return A map containing a processing status ("abort" or "continue") and, if the processing should
    *         abort, a reason for the abort.
    */
   public static HashMap postProcessOnFormEdit(Context context, String[] args) throws Exception
   {
      // Unpacks the arguments
      HashMap argMap = (HashMap) JPO.unpackArgs(args);
      // The three maps are read by key from the packed arguments. A missing "formMap" leaves
      // formMap null, and validation then throws when it reads the fields.
      HashMap paramMap = (HashMap) argMap.get("paramMap");
      HashMap requestMap = (HashMap) argMap.get("requestMap");
      HashMap formMap = (HashMap) argMap.get("formMap");

      // Performs the actual processing and returns the result
      StringList errorMessages = validateProcessOnFormEdit(context, paramMap, requestMap, formMap);
      // An empty error list gives a continue result. Any message gives an abort result whose
      // message joins all of the messages.
      return getReturnMap(errorMessages);
   }

   /**
    * This analyzes each field marked as editable to see if any changes were submitted
    * 
    * @param context
    * @param paramMap
    * @param requestMap
    * @param formMap
    * 
    * @throws Exception
    * 
    * @return StringList containing the appropriate error messages
    */
   protected static StringList validateProcessOnFormEdit(Context context, HashMap paramMap, HashMap requestMap, HashMap formMap) throws Exception
   {
      // Retrieves all of the fields
      MapList fields = (MapList) formMap.get("fields");
      // The form map must hold a "fields" list. Each field in it must be a HashMap with a
      // "settings" map.
      int fieldCount = fields.size();
      boolean fieldChanged = false;

      // Analyzes each field to see what already exists in the database versus the requested change
      for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++)
      {
         // Retrieves information about the field
         HashMap field = (HashMap) fields.get(fieldIndex);
         HashMap fieldSettings = (HashMap) field.get("settings");
         // A field counts as read-only unless its "Editable" setting parses as true, in any letter
         // case.
         String fieldEditable = "false";
         if (fieldSettings.containsKey("Editable")) {
            fieldEditable = (String) fieldSettings.get("Editable");
         }
         String fieldName = (String) field.get("name");
         // If the field is editable, analyze it
         if (Boolean.parseBoolean(fieldEditable) && field.containsKey("field_value"))
         {
            // Retrieves the existing value
            StringList existingValues = (StringList) field.get("field_value");

            // Only compares when an existing value is present
            if (existingValues.size() > 0)
            {
               // Only the first stored value is compared, so a multi-valued field is judged by its
               // first entry alone.
               String existingValue = (String) existingValues.get(0);
               // Retrieves the new value
               String newValue = (String) requestMap.get(fieldName);
               // The request must carry a value under the field name. A missing entry leaves
               // newValue null, and this call throws.
               if (!newValue.equals(existingValue)) {
                  fieldChanged = true;
               }
            }
         }
      }

      // Returns clean
      return new StringList();
   }

   /**
    * Creates a return map from a set of errors.
    * 
    * @param errorMessages
    *           A StringList of error messages.
    * 
    * @return A map that can be returned to the calling JPO.
    */
   private static HashMap getReturnMap(StringList errorMessages)
   {
      HashMap returnMap = new HashMap();
      // An empty list gives an empty message and the continue action.
      if (errorMessages.size() == 0)
      {
         returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, "");
         returnMap.put(ApparelDomainConstants.ATTRIBUTE_ACTION, ACTION_CONTINUE);
      }
      else
      {
         StringBuilder messageBuilder = new StringBuilder(errorMessages.size());
         for (Object message : errorMessages)
         {
            // Each message ends with a newline, so the messages "A" and "B" give "A\nB\n".
            messageBuilder.append((String) message + "\n");
         }

         returnMap.put("Message", messageBuilder.toString());
         returnMap.put("Action", ACTION_ABORT);
      }
      return returnMap;
   }

   /**
    * This JPO extension point is called after the on table edit is processed and validates that the required
    * behaviors are respected.
    * 
    * @param args
    *           A set of packed arguments which must contain parameter, request and table data maps.
    * 
    * @throws Exception
    * 
    * @return A map containing a processing status ("abort" or "continue") and, if the processing should
    *         abort, a reason for the abort.
    */
   public static HashMap postProcessOnTableEdit(Context context, String[] args) throws Exception
   {
      // Unpacks the arguments
      HashMap argMap = (HashMap) JPO.unpackArgs(args);
      // Unpacking works as in the form case, except that the third map is read from "tableData".
      HashMap paramMap = (HashMap) argMap.get("paramMap");
      HashMap requestMap = (HashMap) argMap.get("requestMap");
      HashMap tableData = (HashMap) argMap.get("tableData");

      // Performs the actual processing and returns the result
      StringList errorMessages = validateProcessOnTableEdit(context, paramMap, requestMap, tableData);
      return getReturnMap(errorMessages);
   }

   /**
    * Currently performs no validation.
    * 
    * @param context
    * @param paramMap
    * @param requestMap
    * @param tableData
    * 
    * @throws Exception
    * 
    * @return StringList containing the appropriate error messages
    */
   protected static StringList validateProcessOnTableEdit(Context context, HashMap paramMap, HashMap requestMap, HashMap tableData) throws Exception
   {
      // Returns clean
      return new StringList();
   }

   /**
    * This JPO extension point is used to determine the current type to be displayed in the field. This is
    * necessary because dynamic types are not available. All of the setting are to be using the backend
    * symbolic names.
    * 
    * <ul>
    * <li><b>Get Attribute</b> (optional): A string denoting which attribute to retrieve a value from on the
    * object that the form is being launched from.</li>
    * </ul>
    * 
    * @param args <ul>
    * <li><b>objectId</b>: The ID of the object being displayed.</li>
    * <li><b>settings</b>: a map of settings entered into the settings box in the program files</li>
    * </ul>
    * 
    * @return The value to be displayed.
    * 
    * @throws Exception
    *            if an error occurs
    */
   public static String getCurrentTypeDisplayValue(Context context, String[] args) throws Exception
   {
      HashMap argMap = (HashMap) JPO.unpackArgs(args);
      HashMap paramMap = (HashMap) argMap.get("paramMap");
      HashMap fieldMap = (HashMap) argMap.get("fieldMap");

      // Retrieve the settings from the field map
      HashMap settings = (HashMap) fieldMap.get("settings");

      // Get the Attribute on the calling object from which to get the value
      String attorName = "";
      // Without a "Get Attribute" setting the name stays empty, so no value is read and an empty
      // string is returned.
      if (settings.containsKey("Get Attribute"))
      {
         attorName = (String) settings.get("Get Attribute");
      }

      String type = "";
      try
      {
         DomainObject object = DomainObject.newInstance(context, (String) paramMap.get("objectId"));
         if ((attorName != null) && (attorName.length() > 0))
         {
            // The setting "name", in any letter case, reads the object's name rather than an
            // attribute. Any other value is treated as a symbolic attribute name and resolved
            // through the schema first.
            if (attorName.equalsIgnoreCase("name"))
            {
               type = object.getInfo(context, "name");
            }
            else
            {
               String schemaAtt = PropertyUtil.getSchemaProperty(context, attorName);
               type = object.getAttributeValue(context, schemaAtt);
            }
         }
      }
      catch (Exception e)
      {
         // Any failure aborts the current transaction and is logged. The original exception is
         // then rethrown to the caller.
         ContextUtil.abortTransaction(context);
         LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
         throw e;
      }
      return type;
   }

   /**
    * This JPO extension point is used to determine the current type to be displayed in the field. This is
    * necessary because dynamic types are not available. All of the setting are to be using the backend
    * symbolic names.
    * 
    * <ul>
    * <li><b>Get Attribute</b> (optional): A string denoting which attribute to retrieve a value from on the
    * object that the form is being launched from.</li>
    * <li><b>Get Default</b> (optional): A string denoting the a default value to use if no value could be
    * retrieved.</li>
    * <li><b>Get From Rel</b> (optional): A string containing the name of a from relationship to retrieve the
    * object to retrieve the value from.</li>
    * <li><b>Get To Rel</b> (optional): A string containing the name of a to relationship to retrieve the
    * object to retrieve the value from.</li>
    * <li><b>Get Parent</b> (optional): A boolean indicating that the value to use should be retrieved from
    * the parent object rather than the current object.</li>
    * </ul>
    * 
    * @throws Exception
    * @param args
    *           A set of packed arguments which must contain a field settings map.
    * 
    * @return The appropriate value to be displayed.
    */
   public static String getRelatedTypeDisplayValue(Context context, String[] args) throws Exception
   {
      // Unpacks the arguments
      HashMap argMap = (HashMap) JPO.unpackArgs(args);
      HashMap requestMap = (HashMap) argMap.get("requestMap");
      HashMap fieldMap = (HashMap) argMap.get("fieldMap");
      HashMap settings = (HashMap) fieldMap.get("settings");

      // Determines which object to start with
      String objectId = MapHelper.getStringValue(requestMap, "objectId");
      // "Get Parent" set to true moves the starting object to the request's "parentOID".
      if (settings.containsKey("Get Parent") && Boolean.parseBoolean((String) settings.get("Get Parent")))
      {
         objectId = MapHelper.getStringValue(requestMap, "parentOID");
      }

      // Determines which attribute to retrieve the value from
      String getAttribute = "";
      if (settings.containsKey("Get Attribute"))
      {
         getAttribute = (String) settings.get("Get Attribute");
      }

      // Determines the name and direction of the relationship to traverse
      String relName = "";
      Boolean toRelationship = false;
      if (settings.containsKey("Get From Rel"))
      {
         relName = (String) settings.get("Get From Rel");
         toRelationship = false;
      }
      // When both relationship settings are present, "Get To Rel" wins because it is read second.
      if (settings.containsKey("Get To Rel"))
      {
         relName = (String) settings.get("Get To Rel");
         toRelationship = true;
      }

      // Determines the default value to return if no value could be found
      String defaultValue = "";
      if (settings.containsKey("Get Default"))
      {
         defaultValue = (String) settings.get("Get Default");
      }

      // Attempts to retrieve the actual value and utilize the default if necessary
      String displayValue = "";
      try
      {
         displayValue = getRelatedTypeDisplayValue(context, objectId, getAttribute, relName, toRelationship);

         // If no value could be retrieved and the default value is valid, use it
         if ((defaultValue.length() > 0) && (displayValue.length() <= 0))
         {
            // The default applies only when the related value is empty and the default is one of
            // the attribute's range values. A default outside the range leaves the empty value in
            // place.
            String schemaAtt = PropertyUtil.getSchemaProperty(context, getAttribute);
            if ((schemaAtt != null) && (schemaAtt.length() > 0))
            {
               StringList attributeRanges = AttributeHelper.getAttributeRange(context, schemaAtt);
               if ((attributeRanges != null) && attributeRanges.contains(defaultValue))
               {
                  displayValue = defaultValue;
               }
            }
         }
      }
      catch (Exception e)
      {
         // As in getCurrentTypeDisplayValue, the transaction is aborted and the error is logged
         // before it is rethrown.
         ContextUtil.abortTransaction(context);
         LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
         throw e;
      }

      // Returns the appropriate value
      return displayValue;
   }

   /**
    * This JPO extension point is used to determine the current type to be displayed in the field. This is
    * necessary because dynamic types are not available. All of the setting are to be using the backend
    * symbolic names.
    * 
    * @param context
    * 
    * @param objectId
    *           The initial object to retrieve a value from.
    * @param getAttribute
    *           The name of the attribute to retrieve a value from.
    * @param relName
    *           The relationship to traverse.
    * @param toRelationship
    *           True if the the <code>relName</code> is a to relationships and false otherwise.
    * 
    * @throws Exception
    * 
    * @return The appropriate value to be displayed.
    */
   public static String getRelatedTypeDisplayValue(Context context, String objectId, String getAttribute, String relName, Boolean toRelationship) throws Exception
   {
      // objectId, relName and getAttribute must all be non-null, since length() is called on each.
      // If any of them is empty, an empty string is returned.
      String displayValue = "";

      // Verifies that the parameters are valid before attempting to retrieve the value
      if ((objectId.length() > 0) && (relName.length() > 0) && (getAttribute.length() > 0))
      {
         // Retrieves the initial object from the database
         DomainObject domainObject = DomainObject.newInstance(context, objectId);
         if (domainObject != null)
         {
            // Traverses the appropriate relationship
            DomainObject relatedDomainObject = ConnectionHelper.getRelatedType(context, domainObject, relName,
                  toRelationship);
            // If the relationship leads to no object, the empty display value is kept.
            if (relatedDomainObject != null)
            {
               // Retrieves the requested value
               if (getAttribute.equalsIgnoreCase("name"))
               {
                  // "name", in any letter case, reads the related object's name. Other values are
                  // resolved as symbolic attribute names.
                  displayValue = relatedDomainObject.getInfo(context, "name");
               }
               else
               {
                  String schemaAtt = PropertyUtil.getSchemaProperty(context, getAttribute);
                  displayValue = relatedDomainObject.getAttributeValue(context, schemaAtt);
               }
            }
         }
      }

      // Returns the appropriate value
      return displayValue;
   }

   /**
    * This JPO extension point is used to determine whether a command, toolbar item, or applet can or cannot
    * be launched.
    * 
    * @param args
    *           A set of packed arguments containing a request values, parameter list or request map.
    * 
    * @throws Exception
    * 
    * @return Whether the command can be launched or not.
    */
   public static boolean isAllowedToLaunch(Context context, String[] args) throws Exception
   {
      // Unpacks the arguments
      Map argMap = (Map) JPO.unpackArgs(args);
      // The parameter map is taken from "RequestValuesMap" first, then "paramList", and otherwise
      // "requestMap".
      Map parameterMap = null;
      if (argMap.containsKey("RequestValuesMap"))
      {
         parameterMap = (Map) argMap.get("RequestValuesMap");
      }
      else if (argMap.containsKey("paramList"))
      {
         parameterMap = (Map) argMap.get("paramList");
      }
      else
      {
         parameterMap = (Map) argMap.get("requestMap");
      }

      // Determines whether the command can be launched
      boolean allowedToLaunch = true;
      // Launching is refused only when "launched" parses as true, in any letter case. A null map
      // or any other value allows it.
      if (parameterMap != null)
      {
         allowedToLaunch = !Boolean.parseBoolean(MapHelper.getStringValue(parameterMap, "launched"));
      }

      // Returns the result
      return allowedToLaunch;
   }
}
