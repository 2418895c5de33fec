package com.calnera.apps.domain.util;

import com.calnera.jsystem.util.StringUtils;

import java.util.Iterator;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.AttributeWithUnits;
import matrix.db.AttributeWithUnitsItr;
import matrix.db.AttributeWithUnitsList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.Unit;
import matrix.db.UnitList;
import matrix.util.StringList;

/**
 * The <code>UOMUtil</code> class contains general operating procedures of Unit Of Measure
 */
public class UOMUtil {
   private static final String UOM_AS_ENTERED              = "As Entered";
   private static final String UOM_DB_VALUE                = "db";
   private static final String UOM_INPUT_VALUE             = "input";
   private static final String UOM_SYSTEM_VALUE            = "system";
   private static final String EMPTY_STRING                = "";
   private static StringList UOMFields = new StringList();
   static {
      UOMFields.addElement("inputunit");
      UOMFields.addElement("inputvalue");
      UOMFields.addElement("dbunit");
      UOMFields.addElement("dbvalue");
      UOMFields.addElement("unitunit");
      UOMFields.addElement("unitvalue");
   }
   
   /**
    * Checks if the specified attribute is associated with a dimension in the database
    *
    * @param context eMatrix <code>Context</code> object
    * @param dimensionName String object
    * @return -- <b>true</b> if a dimension exists for the specified name
    * @throws FrameworkException if the operation fails
    */
   public static boolean isAssociatedWithDimension(Context context,
         String dimensionName) throws FrameworkException {
      boolean isSuccessful = false;
      try {
         Dimension dimension = getDimension(context, dimensionName);
         if (dimension != null) {
            isSuccessful = true;
            dimension.close(context);
         }
         }catch (Exception e) {
         throw new FrameworkException(e.toString());
      }
      return isSuccessful;
   }

   /**
    * Gets the units of the specified dimension
    *
    * @param context eMatrix <code>Context</code> object
    * @param dimensionName String object
    * @return StringList object
    * @throws FrameworkException if the operation fails
    */
   public static StringList getDimensionUnits(Context context, String dimensionName)
         throws FrameworkException {
      StringList resultList = new StringList();
      try {
         Dimension dimension = getDimension(context, dimensionName);
         if (dimension != null) {
            UnitList unitList = dimension.getUnits(context, true);
            if (unitList != null) {
               resultList = convertToList(unitList); 
            }
            dimension.close(context);
         }         
      }catch (Exception e) {
         throw new FrameworkException(e.toString());
      }
      return resultList;
   }
   
   /**
    * Get the Dimension object if the specified dimension exists in the database
    *
    * @param context eMatrix <code>Context</code> object
    * @param dimensionName String object
    * @return -- Dimension object
    * @throws FrameworkException if the operation fails
    */
   private static Dimension getDimension(Context context, String dimensionName) throws FrameworkException {
      Dimension dimension = null;
      try {
         AttributeType atl = new AttributeType(dimensionName);
         dimension = atl.getDimension(context);
         if (dimension != null && dimension.getName().length()==0) {
            dimension = null;
         }
      } catch (Exception e) {
      }
      return dimension;
   }

   /**
    * Converts Unit Object Vector to StringList
    *
    * @param data The source Unit Object Vector to be converted into a StringList
    * @return StringList object
    */
   @SuppressWarnings("unchecked")
   private static StringList convertToList(Vector data) {
       StringList resultList = new StringList();
       for (int i = 0; i < data.size(); i++) {
           Unit mObject = (Unit) data.get(i);
           resultList.addElement(mObject.getName());
       }
       return resultList;
   }
   
   /**
    * Check if the attribute expression contains UOM related attribute
    * 
    * @param expr the expression to check
    *                
    * @return true if the attribute expression is UOM related.
    */
   public static boolean isUOMAttributeExpression(String expr) {
      boolean bAttrExpr = false;
      int closeBracketIndex = expr.indexOf("]");
      for (int i=0; i<UOMFields.size(); i++) {
         int blockIndex = expr.indexOf((String)UOMFields.get(i));
         if (blockIndex != -1) {
            if (closeBracketIndex < blockIndex) {
               bAttrExpr = true;
            }
         }
      }
      return bAttrExpr;
   }

   /**
    * Check if there is attribute expression in the string
    * 
    * @param expr the expression to check
    *                
    * @return true if there is attribute expression
    */
   public static boolean isAttributeExpression(String expr) {
      boolean bAttrExpr = false;
      try {
         int firstIndex = expr.indexOf("attribute[");
         if (firstIndex != -1) {
            int secondIndex = expr.indexOf("]", firstIndex+10);
            if (secondIndex != -1) {
               bAttrExpr = true;
            }
         }
      }
      catch (Exception ex) {
      }      
      return bAttrExpr;      
   }

   /**
    * Check if there is simple attribute expression (attribute[Attribute Name].value) in the string
    * 
    * @param expr the expression to check
    *                
    * @return true if there is attribute expression
    */
   public static boolean isSimpleAttributeExpression(String expr) {
      boolean bAttrExpr = false;
      try {
         int firstIndex = expr.indexOf("attribute[");
         if (firstIndex != -1) {
            int secondIndex = expr.indexOf("]", firstIndex+10);
            if (secondIndex != -1) {
               String dotValue = expr.substring(secondIndex+1);
               if ("".equals(dotValue) || ".value".equals(dotValue)) {
                  bAttrExpr = true;
               }
            }
         }
      }
      catch (Exception ex) {
      }      
      return bAttrExpr;      
   }
   
   /**
    * Convert unit of measure name to internationalized name
    * 
    * @param unit the unit of measure value to be converted
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return converted unit of measure value
    */
   public static String convertToI18nUnitName(String unit, String language) {
      String i18nUnitName = unit;
      try {
         int dimensionPos = unit.indexOf(" ");
         if (dimensionPos != -1) {
            String dimensionName = unit.substring(dimensionPos); 
            dimensionName = dimensionName.trim();
            String unitName = unit.substring(0, dimensionPos);
            unitName = unitName.trim();
            i18nUnitName = unitName;
            dimensionName = i18nNow.getDimensionI18NString(FrameworkUtil.findAndReplace(dimensionName, " ", "_"), language);
            i18nUnitName = unitName + " " + dimensionName;
         }
      }
      catch (Exception ex) {
      }
      return i18nUnitName;
   }
   
   /**
    * Convert unit of measures (i.e. their dimension) to internationalized name
    * 
    * @param unitList the list of unit of measures to be converted
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return StringList representing the converted unit of measure values
    */
   public static StringList convertToI18nUnitName(StringList unitList, String language) {
      StringList uomList = new StringList();
      String strUnit = "";
      if (unitList == null) {
         return uomList; 
      }
      Iterator itr = unitList.iterator();
      while (itr.hasNext()) {
         strUnit = (String)itr.next();
         uomList.add(convertToI18nUnitName(strUnit, language));
      }
      return uomList;
   }

   /**
    * Extract the attribute part from the select expression
    * i.e. if select expression is attribute[ABC].value, the extracted
    *      attribute name is ABC
    * 
    * @param selName the select expression
    * @return attribute name
    */
   public static String getAttrNameFromSelect(String selName) throws FrameworkException {
      try {
         int firstIndex = selName.indexOf("attribute[");
         String attName = "";
         if (firstIndex != -1) {
            int secondIndex = selName.indexOf("]", firstIndex+10);
            if (secondIndex != -1) {
               attName = selName.substring(firstIndex+10, secondIndex);
            }
         }
         return attName;
      }
      catch (Exception ex) {
         return "";
      }
   }   
   
   /**
    * Format a value and its unit of measure to a display value with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param valueUnit the value unit of measure
    * @param systemUnit the system unit of measure
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return formatted value of measure
    */
   public static String formatDisplayValue(Context context, String valueUnit, String systemUnit, String language) throws FrameworkException {
      String formatValueUnit = convertToI18nUnitName(valueUnit, language);
      String formatSystemUnit = "";
      if (systemUnit != null && !"".equals(systemUnit.trim())) {
         formatSystemUnit = convertToI18nUnitName(systemUnit, language);
      }
      if ("".equals(formatSystemUnit)) {
         return formatValueUnit;
      }
      return formatValueUnit + " (" + formatSystemUnit + ")";
   }

   /**
    * Format a list of values and their unit of measures to list of
    * display values with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param valueUnitList the list of value unit of measure
    * @param systemUnitList the list of system unit of measure
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return formatted value of measure
    */
   public static StringList formatDisplayValue(Context context, StringList valueUnitList, StringList systemUnitList, String language) throws FrameworkException {
      String formatValueUnit = "";
      String formatSystemUnit = "";
      StringList displayValuesList = new StringList();
      if (systemUnitList == null || valueUnitList == null) {
         return displayValuesList;
      }
      String strValue = "";
      String strUnit = "";
      Iterator valueItr = valueUnitList.iterator();
      Iterator sysItr = systemUnitList.iterator();
      while (valueItr.hasNext()) {
         strValue = (String)valueItr.next();
         try {
            strUnit = (String)sysItr.next();
         }
         catch (Exception ex) {
            strUnit = null;
         }
         displayValuesList.add(formatDisplayValue(context, strValue, strUnit, language));
      }
      return displayValuesList;
   }
   
   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getDBValue(Context context, String obj_id, String attr_name)
      throws FrameworkException {
      return getValue(context, obj_id, attr_name, UOM_DB_VALUE, EMPTY_STRING, false, false, false, "");
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getDBValue(Context context, String obj_id, String attr_name, boolean bIsRelationship)
      throws FrameworkException
   {   
      return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_DB_VALUE, EMPTY_STRING, false, false, false, ""):getValue(context, obj_id, attr_name, UOM_DB_VALUE, EMPTY_STRING, false, false, false, "");
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * from system unit to display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getDBToString(Context context, String obj_id, String attr_name, String language)
      throws FrameworkException {
      return getValue(context, obj_id, attr_name, UOM_DB_VALUE, EMPTY_STRING, true, false, false, language);
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * from system unit to display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getDBToString(Context context, String obj_id, String attr_name, String language, boolean bIsRelationship)
      throws FrameworkException
   {
      return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_DB_VALUE, EMPTY_STRING, true, false, false, language):getValue(context, obj_id, attr_name, UOM_DB_VALUE, EMPTY_STRING, true, false, false, language);
   }
   
   /**
    * Retrieve the value of an attribute of an object as originally entered
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getInputValue(Context context, String obj_id, String attr_name)
      throws FrameworkException {
      return getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, false, "");
   }

   /**
    * Retrieve the value of an attribute of an object as originally entered
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getInputValue(Context context, String obj_id, String attr_name, boolean bIsRelationship)
      throws FrameworkException
   {
      return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, false, ""):getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, false, "");
   }

   /**
    * Retrieve the value of an attribute of an object as originally entered
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getInputToString(Context context, String obj_id, String attr_name, String language)
      throws FrameworkException {
      return getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, true, false, false, language);
   }

   /**
    * Retrieve the value of an attribute of an object as originally entered
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getInputToString(Context context, String obj_id, String attr_name, String language, boolean bIsRelationship)
      throws FrameworkException
   {
      return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, true, false, false, language):getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, true, false, false, language);
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the current user
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemValue(Context context, String obj_id, String attr_name)
      throws FrameworkException {
      String uomSystem = PersonUtil.getUnitOfMeasure(context);
      return getSystemValue(context, obj_id, attr_name, uomSystem);
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the current user
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemValue(Context context, String obj_id, String attr_name, boolean bIsRelationship)
      throws FrameworkException
   {
      String uomSystem = PersonUtil.getUnitOfMeasure(context);
      return getSystemValue(context, obj_id, attr_name, uomSystem, bIsRelationship);
   }
  
   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the given Unit of Measure System
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param unitOfMeasure   Unit of Measure System
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemValue(Context context, String obj_id, String attr_name, String unitOfMeasure)
      throws FrameworkException
   {
      return getSystemValue(context, obj_id, attr_name, unitOfMeasure, false);
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the given Unit of Measure System
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param unitOfMeasure   Unit of Measure System
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemValue(Context context, String obj_id, String attr_name, String unitOfMeasure, boolean bIsRelationship)
      throws FrameworkException
   { 
      if ( null != unitOfMeasure && !UOM_AS_ENTERED.equalsIgnoreCase(unitOfMeasure) && !EMPTY_STRING.equals(unitOfMeasure) )
          return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_SYSTEM_VALUE, unitOfMeasure, false, false, false, ""):getValue(context, obj_id, attr_name, UOM_SYSTEM_VALUE, unitOfMeasure, false, false, false, "");
      else
          return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, false, ""):getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, false, "");
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the given Unit of Measure
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param unitOfMeasure   Unit of Measure System
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemToString(Context context, String obj_id, String attr_name, String unitOfMeasure, String language)
         throws FrameworkException {
      return getSystemToString(context, obj_id, attr_name, unitOfMeasure, language, false);
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the given Unit of Measure
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @param attr_name   Attribute Name
    * @param unitOfMeasure   Unit of Measure System
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemToString(Context context, String obj_id, String attr_name, String unitOfMeasure, String language, boolean bIsRelationship)
         throws FrameworkException
   {
      if ( null != unitOfMeasure && !UOM_AS_ENTERED.equalsIgnoreCase(unitOfMeasure) && !EMPTY_STRING.equals(unitOfMeasure) )
          return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_SYSTEM_VALUE, unitOfMeasure, true, true, false, language):getValue(context, obj_id, attr_name, UOM_SYSTEM_VALUE, unitOfMeasure, true, true, false, language);
      else
          return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, true, false, false, language):getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, true, false, false, language);
   }

   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the current user
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemToString(Context context, String obj_id, String attr_name, String language)
      throws FrameworkException
   {
      String uomSystem = PersonUtil.getUnitOfMeasure(context);
      return getSystemToString(context, obj_id, attr_name, uomSystem, language);
   }
   
   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the current user
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @param attr_name   Attribute Name
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemToString(Context context, String obj_id, String attr_name, String language, boolean bIsRelationship)
      throws FrameworkException
   {
      String uomSystem = PersonUtil.getUnitOfMeasure(context);
      return getSystemToString(context, obj_id, attr_name, uomSystem, language, bIsRelationship);
   }

   /**
    * Get the name of the Dimension Default Unit
    *
    * @param context eMatrix <code>Context</code> object
    * @param dimension_name   Name of the Dimension
    * @return -- Name of the Dimension Default Unit
    * @throws FrameworkException if the operation fails
    */
   public static String getDBunit(Context context, String dimension_name)
      throws FrameworkException
   {
      String unit_name = "";
      try 
      {
         Dimension dimension = getDimension(context, dimension_name);
         if (dimension == null) 
            return unit_name;
         Unit unit = dimension.getDefaultUnit(context);        
         unit_name = unit.getName();
         }catch (Exception e) {
         throw new FrameworkException(e.toString());
      }
      return unit_name;
   }
   
   /**
    * Retrieve the unit of measure (Unit of Measure) of an attribute of a business object
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @return -- Unit of Measure of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getInputunit(Context context, String obj_id, String attr_name)
      throws FrameworkException {
      return getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, true, "");
   }
   
   /**
    * Retrieve the unit of measure (Unit of Measure) of an attribute of a business object
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Unit of Measure of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getInputunit(Context context, String obj_id, String attr_name, boolean bIsRelationship)
      throws FrameworkException
   {
      return bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, true, ""):getValue(context, obj_id, attr_name, UOM_INPUT_VALUE, EMPTY_STRING, false, false, true, "");
   }

   /**
    * Get the name of the Dimension System Unit
    *
    * @param context eMatrix <code>Context</code> object
    * @param dimension_name   Name of the Dimension
    * @return -- Name of the Dimension System Unit
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemunit(Context context, String dimension_name)
      throws FrameworkException
   {
      String uomSystem = PersonUtil.getUnitOfMeasure(context);
      return getSystemunit(context, "", dimension_name, uomSystem);
   }

   /**
    * Retrieve the unit of measure (Unit of Measure) of an attribute of a business object in current user unit system
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @return -- Unit of Measure of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemunit(Context context, String obj_id, String attr_name)
      throws FrameworkException {
      String uomSystem = PersonUtil.getUnitOfMeasure(context);
      return getSystemunit(context, obj_id, attr_name, uomSystem);
   }
   
   /**
    * Retrieve the unit of measure (Unit of Measure) of an attribute of a business object in current user unit system
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Unit of Measure of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemunit(Context context, String obj_id, String attr_name, boolean bIsRelationship)
      throws FrameworkException
   {
      String uomSystem = PersonUtil.getUnitOfMeasure(context);
      return getSystemunit(context, obj_id, attr_name, uomSystem, bIsRelationship);
   }

   /**
    * Retrieve the unit of measure (Unit of Measure) of an attribute of a business object in given unit system
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param unitOfMeasure   Unit of Measure System
    * @return -- Unit of Measure of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemunit(Context context, String obj_id, String attr_name, String unitOfMeasure)
         throws FrameworkException
    {
       return getSystemunit(context, obj_id, attr_name, unitOfMeasure, false);
    }

   /**
    * Retrieve the unit of measure (Unit of Measure) of an attribute of a business object in given unit system
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param unitOfMeasure   Unit of Measure System
    * @param bIsRelationship   boolean object to specify whether obj_id points to a Relationship Id
    * @return -- Unit of Measure of the attribute
    * @throws FrameworkException if the operation fails
    */
   public static String getSystemunit(Context context, String obj_id, String attr_name, String unitOfMeasure, boolean bIsRelationship)
      throws FrameworkException
   {
      String unit_name = "";
      try {
         if (obj_id == null || "".equals(obj_id)) 
         {
            Dimension dimension = getDimension(context, attr_name);
            if (dimension == null) 
               return unit_name;
            Unit unit = dimension.getDefaultUnit(context);                     
            if ( null != unitOfMeasure && !UOM_AS_ENTERED.equalsIgnoreCase(unitOfMeasure) && !EMPTY_STRING.equals(unitOfMeasure) )
               unit = dimension.getSystemUnit(context, unit, unitOfMeasure);
            unit_name = unit.getName();          
         } 
         else 
         {
            if ( null != unitOfMeasure && !UOM_AS_ENTERED.equalsIgnoreCase(unitOfMeasure) && !EMPTY_STRING.equals(unitOfMeasure) )
               unit_name = bIsRelationship ? getRelValue(context, obj_id, attr_name, UOM_SYSTEM_VALUE, unitOfMeasure, false, false, true, ""):getValue(context, obj_id, attr_name, UOM_SYSTEM_VALUE, unitOfMeasure, false, false, true, "");
            else
               unit_name = getInputunit(context, obj_id, attr_name, bIsRelationship);
         }
      }catch (Exception e) {
         throw new FrameworkException(e.toString());
      }
      return unit_name;
   }
   
   /**
    * Retrieve the value of an attribute of an object as stored in the database
    * in the units of the given Unit of Measure System
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param obj_id   Object Id of the BusinessObject
    * @param attr_name   Attribute Name
    * @param valueType   Type of value to be retrieved
    * @param unitOfMeasure   Unit of Measure System
    * @param isUnit   if getting unit or value
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute in the desired Unit of Measure
    * @throws FrameworkException if the operation fails
    */
   private static String getValue(Context context, String obj_id, String attr_name,
                                 String valueType, String unitOfMeasure, boolean isI18N,
                                 boolean isSystem, boolean isUnit, String language) throws FrameworkException
   {
      String value = "";
      String inputunit = "";
      String systemunit = "";
      String systemvalue = "";
      String dimensionI18NString = "";
      int blockIndex = 0;
      String uomSystem = unitOfMeasure.toLowerCase();
      try
      {
         BusinessObject bo = new BusinessObject(obj_id);
         bo.open(context);
         StringList attributeList = new StringList(1);
         attributeList.addElement(attr_name);
         AttributeWithUnitsList uoml = bo.getAttributesWithUnits(context, attributeList, false, uomSystem);
         AttributeWithUnitsItr uomi = new AttributeWithUnitsItr(uoml);
         if (uomi.next()) 
         {
            AttributeWithUnits uom = uomi.obj();
            if (UOM_DB_VALUE.equals(valueType)) 
            {
                String tname = uom.getDbunit();
                if (isUnit) {
                    return tname;
                }
                
                tname = FrameworkUtil.findAndReplace(tname, " ", "_");
                dimensionI18NString = i18nNow.getDimensionI18NString(tname, language);
                String dbToString = uom.getDbToString();
                dbToString = dbToString.substring(0, dbToString.indexOf(" "));
                if (isI18N) {
                    value = dbToString + " " + dimensionI18NString;
                } else {
                    value = dbToString;
                }
            }   
            else if (UOM_INPUT_VALUE.equals(valueType) || UOM_SYSTEM_VALUE.equals(valueType)) 
            {
                String tname = uom.getInputunit();
                boolean inputOnly = false;
                if (UOM_INPUT_VALUE.equals(valueType)) {
                    inputOnly = true;
                }
                inputunit = tname;
                if (isUnit && inputOnly) 
                    return inputunit;
                
                tname = FrameworkUtil.findAndReplace(tname, " ", "_");
                dimensionI18NString = i18nNow.getDimensionI18NString(tname, language);
                tname = uom.getInputvalue();
                if (isI18N) {
                    value = tname + " " + dimensionI18NString;
                } else {
                    value = tname;
                }
                // the system value is only needed when not asking for the input value
                if (!inputOnly) {
                    String temp = value;
                    
                    tname = uom.getSystemunit();
                    if (isUnit) {
                        if ("".equals(tname)) 
                            return inputunit;
                        else
                           return tname;
                    }
                    
                    tname = FrameworkUtil.findAndReplace(tname, " ", "_");
                    dimensionI18NString = i18nNow.getDimensionI18NString(tname, language);
                    tname = uom.getSystemvalue();
                    if ("".equals(tname)) {
                        return temp;
                    }
                    if (isI18N) {
                        value = tname + " " + dimensionI18NString;
                        if (isSystem) {
                            value = temp + " (" + value + ")";
                        }
                    } else {
                        value = tname;
                    }
                }
            }
         }
         bo.close(context);
      }
      catch (Exception e)
      {
         throw new FrameworkException(e.toString());
      }
      return value;
   }

   /**
    * In case the given string is numeric, converts the string value to default unit of a given dimension 
    * 
    * @param context eMatrix <code>Context</code> object
    * @param dimension_name  Dimension Name for unit of measure
    * @param value           String value
    * @param unit_name       Unit name of the String value
    * @return                String value interpreted in default unit and stored as a string.   
    * @throws FrameworkException if the operation fails
    */
   public static String convertToDefaultUnit(Context context, String dimension_name, String value, String unit_name) throws FrameworkException {
       String defaultValue = value;
       try {
         String default_unit_name = getDBunit(context, dimension_name);
         if (unit_name.equals(default_unit_name)) {
             return value;
         }
         Dimension d = getDimension(context, dimension_name);
         UnitList ul = d.getUnits(context);
         Unit u = null;
         for (@SuppressWarnings("rawtypes")
		 Iterator it = ul.iterator(); it.hasNext();) {
             u = (Unit)it.next();
             if (unit_name.equals(u.getName())) {
                 return u.normalize(value);
             } 
         }
       } catch (Exception e) {
       }
       return defaultValue;
   }

   /**
    * Retrieve the value of an attribute of a relationship as stored in the database
    * in the units of the given Unit of Measure System
    * for display with internationalization support
    * 
    * @param context the eMatrix <code>Context</code> object
    * @param objId   Id of the Relationship
    * @param attr_name   Attribute Name
    * @param valueType   Type of value to be retrieved
    * @param unitOfMeasure   Unit of Measure System
    * @param isUnit   if getting unit or value
    * @param language the name of the language in which to
    *                    retrieve the value; this should always
    *                    be the "current" language
    * @return -- Value of the attribute in the desired Unit of Measure
    * @throws FrameworkException if the operation fails
    */
   private static String getRelValue(Context context, String objId, String attr_name,
                                 String valueType, String unitOfMeasure, boolean isI18N,
                                 boolean isSystem, boolean isUnit, String language) throws FrameworkException
   {
      StringBuffer buf = new StringBuffer(75);
      String value = "";
      String inputunit = "";
      String systemunit = "";
      String systemvalue = "";
      String dimensionI18NString = "";
      int blockIndex = 0;
      String uomSystem = unitOfMeasure.toLowerCase();
      buf.append("print connection ");
      buf.append(objId);
      buf.append(" select ");
      buf.append("attribute[").append(attr_name).append("].dbvalue.tostring");
      buf.append(" ");
      buf.append("attribute[").append(attr_name).append("].inputvalue.tostring");
      if (UOM_SYSTEM_VALUE.equals(valueType)) 
      {
         buf.append(" ");
         buf.append("attribute[").append(attr_name).append("].inputvalue.systemvalue[").append(uomSystem).append("].tostring");
      }
      buf.append(" dump |");
      try
      {
         boolean bIsSystemValue = false;
         boolean bIsSystemUnit = false;
         boolean bIsInputValue = false;
         boolean bIssInputUnit = false;
         value = MqlUtil.mqlCommand(context, buf.toString());
         String[] strArray = StringUtils.split(value, "\\|");
         String strDBValue = strArray[0].trim();
         String strInputValue = strArray[1].trim();
         String strSystemValue = "";
         if (strArray.length>2)
         {
            strSystemValue = strArray[2].trim();
         }
         if (UOM_DB_VALUE.equals(valueType)) 
         {
            String tname = strDBValue.substring(strDBValue.indexOf(" ")).trim();
            if (isUnit) {
                return tname;
            }
            tname = FrameworkUtil.findAndReplace(tname, " ", "_");
            dimensionI18NString = i18nNow.getDimensionI18NString(tname, language);
            String dbToString = strDBValue.substring(0, strDBValue.indexOf(" ")).trim();
            if (isI18N) {
                return dbToString + " " + dimensionI18NString;
            } 
            else {
                return dbToString;
            } 
         }   
         else if (UOM_INPUT_VALUE.equals(valueType) || UOM_SYSTEM_VALUE.equals(valueType)) 
         {
            String tname = strInputValue.substring(strInputValue.indexOf(" ")).trim();
            boolean inputOnly = false;
            if (UOM_INPUT_VALUE.equals(valueType)) {
                inputOnly = true;
            }
            inputunit = tname;
            if (isUnit && inputOnly) 
                return inputunit;
            
            tname = FrameworkUtil.findAndReplace(tname, " ", "_");
            dimensionI18NString = i18nNow.getDimensionI18NString(tname, language);
            tname = strInputValue.substring(0, strInputValue.indexOf(" ")).trim();
            if (isI18N) {
                value = tname + " " + dimensionI18NString;
            } else {
                value = tname;
            }
            // if inputvalue is desired, return here
            if (inputOnly) {
                return value;
            } else {
                String temp = value;
                // Get system unit from system value
                tname = "";
                if (!"".equals(strSystemValue))
                {
                   tname = strSystemValue.substring(strSystemValue.indexOf(" ")).trim();
                }
                if (isUnit) {
                    if ("".equals(tname)) 
                        return inputunit;
                    else
                       return tname;
                }
                
                tname = FrameworkUtil.findAndReplace(tname, " ", "_");
                dimensionI18NString = i18nNow.getDimensionI18NString(tname, language);
                if (!"".equals(strSystemValue))
                {
                   tname = strSystemValue.substring(0, strSystemValue.indexOf(" ")).trim();
                }
                else {
                   return temp;
                }
                if (isI18N) {
                    value = tname + " " + dimensionI18NString;
                    if (isSystem) {
                        value = temp + " (" + value + ")";
                    }
                } else {
                    return tname;
                }
            }
  
         }
      }
      catch (Exception e)
      {
         return value;
      }
      return value;
   }
}
