package com.calnera.apps.effectivity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIExpression;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeList;
import matrix.util.StringList;

public class EffectivityFramework {

  /**
   * When set, the write methods return without touching the database. The read methods instead
   * return fixed placeholder data built around one hard-coded product.
   */
  private static boolean _simulationR210 = false;

  public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION =
      "attribute[" + EffectivityFramework.ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

  /**
   * Read when the instance is created; setDisplaySeparators overwrites all four fields for this
   * instance.
   */
  public String RANGE_SEPARATOR_DEFAULT = PropertyUtil.getProperty("emxEffectivity.Default.RangeSeparator");
  public String VALUE_SEPARATOR_DEFAULT = PropertyUtil.getProperty("emxEffectivity.Default.SequenceSeparator");
  public String RANGE_SEPARATOR_DISPLAY = "-";
  public String VALUE_SEPARATOR_DISPLAY = ",";

  public static String TYPE_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("type_NamedEffectivity");
  public static String POLICY_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("policy_NamedEffectivity");
  public static String RELATIONSHIP_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");
  /**
   * These selects are built once at class load from RELATIONSHIP_NAMED_EFFECTIVITY, so that field
   * must stay declared above them. Assigning it later leaves them unchanged.
   */
  public static String SELECT_NAMED_EFFECTIVITY = "from[" + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "]";
  public static String SELECT_NAMED_EFFECTIVITY_EXPRESSION = "from["
      + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to."
      + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;
  public static String SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX = "from["
      + EffectivityFramework.RELATIONSHIP_NAMED_EFFECTIVITY + "].to."
      + EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES;
  public static String CURRENT_VIEW = "current";
  public static String PROPOSED_VIEW = "proposed";

  /**
   * Compiles the expression in "Strict" query mode.
   * @param context
   * @param expressionString
   * @return a Map with the compiled binary data, or a map with empty values if the expression is empty
   * @throws FrameworkException
   */
  public Map getFilterCompiledBinary(Context context, String expressionString) throws FrameworkException {
    return getFilterCompiledBinary(context, expressionString, "Strict");
  }

  private Map getFilterCompiledBinary(Context context, EffectivityExpression effectivityExpressionObj, String queryMode) throws FrameworkException {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "getFilterCompiledBinary");
    // compile the expression to binary
    Map resultMap =null;
    try {
      effectivityExpressionObj.setQueryMode(context,queryMode);
      Map returnMap = null;
      // A dictionary set beforehand, as on the config-expression path, is used as-is. Otherwise
      // the dictionary comes back from getXML under "xmlDictionary".
      boolean useDictionary = (effectivityExpressionObj.getDictionry().size() > 0);

      if(useDictionary) {
        returnMap  = effectivityExpressionObj.getXML(context, true, false);
      } else {
        returnMap  = effectivityExpressionObj.getXML(context, true, true);
      }
      String [] expressions = {(String) returnMap.get("xmlExpression")};
      StringList dictionaryList = new StringList();
      if(useDictionary) {
        dictionaryList.addAll(effectivityExpressionObj.getDictionry());
      } else {
        dictionaryList.addAll((StringList)returnMap.get("xmlDictionary"));
      }

      // A null or empty XML expression skips compilation and returns empty binaries and empty key
      // lists instead of failing.
      if ((expressions != null) && (expressions.length > 0) && (expressions[0] != null) && (expressions[0].length() > 0)) {
        // Only one expression goes in, so only the first result map is used. Compilation is always
        // against the current view.
        resultMap = (Map)
            ConfigEngineServices.generateFilterExpressionData(context,
                                                              expressions,
                                                              dictionaryList,
                                                              new MapList(),
                                                              CURRENT_VIEW).get(0);
        String expr = expressions[0];
        applyTimeBasedFiltering(context, expr, dictionaryList, resultMap);
      } else {
        resultMap = new HashMap();
        resultMap.put("compiledBinary", "");
        resultMap.put("binaryExpr", "");
        resultMap.put("criteriaCfgKey", new LinkedList());
        resultMap.put("criteriaDictionaryKey", new LinkedList());
      }

      
    }
    catch(Exception ex) {
      // TraceOut is issued on both paths so each TraceIn stays paired. Any failure reaches the
      // caller as a FrameworkException.
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      throw new FrameworkException(ex);
    }
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return resultMap;
  }

  public Map getFilterCompiledBinary(Context context, String expressionString, String queryMode, boolean isConfigExpression)
  throws FrameworkException, Exception{
    EffectivityExpression expror = new EffectivityExpression(context, expressionString);
    // Loading the dictionary here makes the private overload take its dictionary branch whenever
    // that dictionary is non-empty.
    if(isConfigExpression)
      expror.setDictionry((expror.getDictionaryXML(context)));
   return getFilterCompiledBinary(context, expror, queryMode);
  }
  
  /**
   * Returns the effectivity definitions of all relationship types of the given type.
   */
  public MapList getEffectivityForAllRelTypes(Context context,
      String targetName) throws FrameworkException, Exception {

    BusinessType targetBusinessTypeObj = new BusinessType(targetName,context.getVault());
    RelationshipTypeList relList = targetBusinessTypeObj.getRelationshipTypes(
                                    context,true,true,true);
    MapList finalMap = new MapList();
    RelationshipType relObj;
    MapList effList = new MapList();
    Map map = null;
    for(Iterator iter = relList.iterator(); iter.hasNext();) {
      relObj = (RelationshipType)iter.next();
      effList = getTypeorRelEffectivity(context, FrameworkUtil.getAliasForAdmin(context, "relationship",
                                                                          relObj.getName(),true), "relationship");
      if(!effList.isEmpty()) {
        map = null;
        for(int i=0; i<effList.size(); i++) {
          map = (Map)effList.get(i);
          // contains compares maps by equals, so a definition shared by several relationship types
          // is listed once, in first-seen order.
          if(!finalMap.contains(map)) {
            finalMap.add(map);
          }
        }
      }
    }
    return finalMap;
  }


  /**
   * initializes the separator fields, fed by Properties definition, used to
   * control display format.
   *
   * @param context user context obj
   * @param displayFormat settings context a/k/a scheme
   */
  public void setDisplaySeparators(Context context, String displayFormat) {

    StringBuffer propertyKey = new StringBuffer(50);
    String propertyValue = "";

    propertyKey.append("emxEffectivity.");
    propertyKey.append(displayFormat);
    propertyKey.append(".RangeSeparator");

    // default setting
    try {
      // The defaults are re-read on every call. The hard-coded "-" and "," apply only when the
      // lookup throws.
      RANGE_SEPARATOR_DEFAULT = EnoviaResourceBundle.getProperty(context,
          "emxEffectivity.Default.RangeSeparator");
    }
    catch(Exception ex) {
      RANGE_SEPARATOR_DEFAULT = "-";
    }
    try {
      VALUE_SEPARATOR_DEFAULT = EnoviaResourceBundle.getProperty(context,
          "emxEffectivity.Default.SequenceSeparator");
    }
    catch(Exception ex) {
      VALUE_SEPARATOR_DEFAULT = ",";
    }

    // Scheme-specific key: displayFormat "Short" gives "emxEffectivity.Short.RangeSeparator". If
    // the lookup throws, the default separator is used.
    try {
      propertyValue = EnoviaResourceBundle.getProperty(context, propertyKey.toString());
    }
    catch(Exception ex) {
      // if separator not found, use default
      propertyValue = RANGE_SEPARATOR_DEFAULT;
    }

    RANGE_SEPARATOR_DISPLAY = propertyValue;

    // The buffer is reused, so it is cleared before building the sequence-separator key.
    propertyKey.delete(0,propertyKey.length());
    propertyKey.append("emxEffectivity.");
    propertyKey.append(displayFormat);
    propertyKey.append(".SequenceSeparator");

    try {
      propertyValue = EnoviaResourceBundle.getProperty(context, propertyKey.toString());
    }
    catch(Exception ex) {
      // if separator not found, use default
      propertyValue = VALUE_SEPARATOR_DEFAULT;
    }
    VALUE_SEPARATOR_DISPLAY = propertyValue;

    return;
  }

  /**
   * Returns the values formatted with the configured display format.
   */
  public String getFormattedName(Context context, String pBuffer, String objectType, String displayContext) throws Exception {

    String displayFormat = "";
    String formatTemplate = "";
    String formattedResult = "";

    // "Short" is used when no display format is configured. The template lookup that follows is
    // not guarded, and its failure propagates.
    try {
      displayFormat = EnoviaResourceBundle.getProperty(context,
          "emxEffectivity.DisplayFormat");
    }
    catch(Exception ex) {
      displayFormat = "Short";
    }

    formatTemplate = getLongOrShort(context, displayFormat);

    // Check whether there is a AliasName defined for the type or its hierarchy
    try {
      String aliasName = getAliasNameSetting(context, objectType);
      if(aliasName == null) {
        formattedResult = UIExpression.substituteValues(context, formatTemplate, pBuffer);
      }
      else {
        formattedResult = formatIn(context, formatTemplate, pBuffer, aliasName);
      }
    }
    catch (Exception ex) {
      // Any failure in the alias lookup or the alias substitution falls back to the plain template
      // without an alias.
      formattedResult = UIExpression.substituteValues(context, formatTemplate, pBuffer);
    }

    return formattedResult;
  }

  private String getLongOrShort(Context context, String displayFormat) throws FrameworkException {
    return EnoviaResourceBundle.getProperty(context, "emxEffectivity.DisplayFormat." + displayFormat);
  }

  /**
   * @param context the eMatrix <code>Context</code> object.
   * @param template the display format string.
   * @param values the values to format.
   * @param name the alias name to substitute in.
   * @return the formatted string
   * @throws Exception
   */
  private String formatIn(Context context, String template, String values, String name) throws Exception {
    // Only the literal token $<name> in the template is replaced by the alias. The rest of the
    // template is left to substituteValues.
    Pattern pattern = Pattern.compile("\\$\\<name\\>");
    // Matcher.replaceAll reads $ in the replacement as a group reference, so it is escaped; an
    // alias "A$1" then comes out as "A$1" rather than as group 1. A backslash before < or > just
    // yields that character.
    String cleanedName = name.replace("$", "\\$");
          cleanedName = cleanedName.replace("<", "\\<");
          cleanedName = cleanedName.replace(">", "\\>");
    return UIExpression.substituteValues(context, pattern.matcher(template).replaceAll(cleanedName), values);
  }

  /**
   * Check whether there is a AliasName defined for the type or its hierarchy
   *
   * @param context user context obj
   * @return alias string or null
   */
  private String getAliasNameSetting(Context context, String objectType) throws Exception {

    boolean isNotDefined = true;
    String property      = null;
    String aliasName     = null;
    String type          = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);

    // Walks up the type hierarchy until a type has an AliasName property. Returns null once the
    // parent becomes null or the string "null".
    while(isNotDefined && objectType != null && !objectType.equals("null")) {
      try {
        property = "emxEffectivity.DisplayFormat." + type + ".AliasName";
        aliasName = EnoviaResourceBundle.getProperty(context, property);
        isNotDefined = false;
      }
      catch(Exception ex) {
        // not defined for this type, try the parent type
        isNotDefined = true;
        objectType = UICache.getParentTypeName(context, objectType);
        type = FrameworkUtil.getAliasForAdmin(context, "type", objectType, true);
        aliasName = null;
      }
    }
    return aliasName;
  }

  /**
   * @exclude
   */
  public Map getObjectInfo(Context context, String id, StringList arr) {
    // Any failure yields null rather than an exception, so callers must check for null.
    try {
      DomainObject domobj = new DomainObject(id);
      return domobj.getInfo(context, arr);
    } catch (Exception e) {
      // In case of error, just return null
      return null;
    }
  }

  /**
   * Creates one Named Effectivity object per id and connects each one from its source object, all
   * inside one transaction. When _simulationR210 is set nothing is done. A null list commits an
   * empty transaction.
   */
  private static void createChangeEffectivity(Context context, StringList objectIds) throws Exception {
    
    if (_simulationR210) // don't touch the context if in R210 simulation
      return ;
    
    try {
      ContextUtil.startTransaction(context, true);
	    DomainObject srcObj;
	    if(objectIds != null){
	      StringList busSelects = new StringList(2);
	      busSelects.add(DomainConstants.SELECT_NAME);
	      busSelects.add(DomainConstants.SELECT_VAULT);
	      // Converts the list to String[]. Every element must be a String, otherwise copyOf throws
	      // ArrayStoreException and the transaction is aborted.
	      String [] objs = Arrays.<String>copyOf(objectIds.toArray(),objectIds.size(),String[].class);
	      MapList objectDetails = DomainObject.getInfo(context, objs, busSelects);
	      String name;
	      Map table;
	      for(int i=0; i<objectIds.size(); i++){
	        String objectId = (String)objectIds.get(i);
	        try{
	          // Create a Named Effectivity object and connect it to the object
	          srcObj = DomainObject.newInstance(context,objectId);
	          // Relies on getInfo returning one row per id, in the same order as objectIds.
	          table = (Map)objectDetails.get(i);
	          name = (String)table.get(DomainConstants.SELECT_NAME);
	          String vaultName = (String)table.get(DomainConstants.SELECT_VAULT);
	          DomainObject namedEffObj = DomainObject.newInstance(context);
	          // The Named Effectivity object takes the source object's name and vault, with an
	          // empty revision.
	          namedEffObj.createObject(context, TYPE_NAMED_EFFECTIVITY, name, "", POLICY_NAMED_EFFECTIVITY, vaultName);
	          String namedEffObjectId = namedEffObj.getObjectId(context);
	          RelationshipType relType = new RelationshipType();
	          relType.setName(RELATIONSHIP_NAMED_EFFECTIVITY);
	          srcObj.addToObject(context, relType, namedEffObjectId);
	        }
	        catch(Exception ex){
	          throw ex;
	        }
	      }
	    }
    	ContextUtil.commitTransaction(context);
    }
    catch (Exception e) {
      // The exception is not rethrown. All creations in this call roll back together and the
      // caller gets no error.
      ContextUtil.abortTransaction(context);
    }
  }

  private static boolean hasChangeEffectivity(Context context, String changeObjectId)
    throws FrameworkException {

    boolean returnValue = false;

    DomainObject obj = DomainObject.newInstance(context, changeObjectId);

    String hasNameEff = obj.getInfo(context, SELECT_NAMED_EFFECTIVITY);

    // Case-insensitive match on "true"; null or any other value gives false.
    if( hasNameEff!=null && "true".equalsIgnoreCase(hasNameEff) ) {
      returnValue = true;
    }
    return returnValue;
  }


  /**
   * This method updates the change effectivity information for a change object.
   *
   * @param context user context obj
   * @param objectId id of the change object
   * @param expression MX expression
   */
  public void setEffectivityOnChange(Context context, String objectId, String expression)
    throws FrameworkException {

    if (_simulationR210) // don't touch the context if in R210 simulation
      return ;
    try {
      Map map = new HashMap();
      map.put(DomainConstants.SELECT_ID,objectId);
      map.put(EffectivityFramework.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION,expression);

      MapList list = new MapList(1);
      list.add(map);
      setEffectivityOnChange(context,list);
    }
    catch(Exception ex) {
      throw new FrameworkException(ex.getMessage());
    }
    return;
  }

  /**
   * This method is used to get the ID of the Named Effectivity object of a change object.
   *
   * @param context user context obj
   * @param objectId id of the change object
   * @return Named Effectivity object Id
   */
  private String getNamedEffectivityIdForChange(Context context, String objectId)
    throws FrameworkException {

    StringList idsList = new StringList(objectId);
    StringList returnList = getNamedEffectivityIdForChange(context, idsList);
    return (String)returnList.get(0);
  }

  /**
   * This method is used to get the effectivity on a change object.
   *
   * @param context user context obj
   * @param objectId id of the change object
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   */
  public MapList getEffectivityOnChange(Context context, String objectId)
    throws FrameworkException, Exception {

    MapList list = new MapList(1);
    Map map = new HashMap();
    map.put(DomainConstants.SELECT_ID,objectId);
    list.add(map);
    return getEffectivityOnChange(context,list);
  }

  /**
   * This is a helper method to get the effectivity on change.
   *
   * @param context user context obj
   * @param list list of map which only contains id keys Ex: Map map
   * = new HashMap(); map.put(DomainConstants.SELECT_ID, objetId);
   * MapList list = new MapList(); list.add(map);
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   */
  public MapList getEffectivityOnChange(Context context, MapList list)
    throws FrameworkException, Exception {


    TimeZone timeZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
    int timeZoneOffset = timeZone.getRawOffset();
    // getRawOffset is in milliseconds and excludes daylight saving. The int division truncates
    // before the Double is built, so +5:30 (19800000 ms) gives 5.0 and -3:30 gives -3.0, never a
    // fractional hour.
    double offsetHours = new Double(timeZoneOffset/3600000 ).doubleValue();
    return getEffectivityOnChange(context,list,offsetHours,true);
  }

  /**
   * 
   * This method is used to get the effectivity on change. It accepts MapList
   * containing ID of all the objects.
   * 
   * @param context user context obj
   * @param list list of map which only contains id keys Ex: Map map
   *          = new HashMap(); map.put(SELECT_ID, objectId); MapList list = new
   *          MapList(); list.add(map);
   * @param offset_hours difference in hours between user Time Zone and GMT Time
   *          Zone
   * @param getListValues flag to specify whether to add the list values
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   */
  public MapList getEffectivityOnChange(Context context, MapList list,
      double offset_hours, boolean getListValues) throws FrameworkException,
          Exception {
    
    // In R210 simulation, just return a place holder.
    if (_simulationR210) {
      // Placeholder only: reads the physical id of a fixed object with MQL and wraps it in a fixed
      // unit range.
      MapList simulated = new MapList();
      String namedEffectivity = "Unit(Hardware Product:HP-0000001:A[1-10])";
      String result = "@EF_UT(PHY@EF:"+MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select physicalId dump;",
          new String [] { "Hardware Product" , "HP-0000001", "A" }) + "[1-10])";
      Map map = new HashMap();
      StringList displayList = new StringList();
      StringList actualList = new StringList();
      map.put("displayValue",namedEffectivity);
      displayList.add(namedEffectivity);
      map.put("listValue",displayList);
      map.put("actualValue",result);
      actualList.add(result);
      map.put("listValueActual",actualList);
      simulated.add(map);
      return simulated;
    }
    
          String space = "";
          MapList result = new MapList();
          StringBuffer fsbuf = new StringBuffer();
          Iterator iter;
          Map map1;
          String id="";
          // The array is sized for every input row, but inc advances only for usable ids. Rows
          // with a null, "null" or empty id therefore leave null slots at the end of cids.
          String [] cids = new String[list.size()];
          StringList selects;
          MapList listEFFObjects;
          Iterator itr;
          int inc =0;
          for(iter= list.iterator();iter.hasNext();){
              map1 = (Map) iter.next();
              id = (String)map1.get(DomainConstants.SELECT_ID);
              if(id!=null && !"null".equalsIgnoreCase(id) && !"".equals(id)){
                  cids[inc] = id;
                  inc++;
              }
          }
          
          try {
          selects = new StringList(3);
          selects.add(DomainConstants.SELECT_ID);
          selects.add(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX);
          selects.add(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
          listEFFObjects = DomainObject.getInfo(context,cids,selects);
          }
          catch(Exception ex){
        	  // If the bulk lookup throws, a single row with an empty id stands in. Empty ids are
        	  // never looked up below, so every input row then gets the empty result.
        	  Map newmap = new HashMap();
        	  newmap.put(SELECT_NAMED_EFFECTIVITY_EXPRESSION,"");
        	  newmap.put(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX,"");
        	  newmap.put(DomainObject.SELECT_ID,"");
        	  listEFFObjects = new MapList();
        	  listEFFObjects.add(newmap);
          }
    Map change = null;
          itr = listEFFObjects.iterator();
          Map map2 = new HashMap();
          // Rows are keyed by id, so duplicate input ids share one fetched row while each input
          // row still gets its own result.
          while (itr.hasNext()) {
              change = (Map) itr.next();
              map2.put((String) change.get(DomainObject.SELECT_ID),change);
          }
          EffectivityExpression expObj;  
          iter= list.iterator();
          //Iterate through the ID list and check all the ids if they have the NamedEffectivity
          //relationship
          while (iter.hasNext()) {
              map1 = (Map) iter.next();
              id = (String)map1.get(DomainObject.SELECT_ID);
              change = null;
              if(id!=null && !"null".equalsIgnoreCase(id) && !"".equals(id)){
                  change = (Map) map2.get((String)id);
              }
              if(change!=null){
                  fsbuf.delete(0,fsbuf.length());
                  String expr = (String)change.get(SELECT_NAMED_EFFECTIVITY_EXPRESSION);
                  Map indexTable = getVariableIndexArray(context,(String)change.get(SELECT_NAMED_EFFECTIVITY_VARIABLE_IDX),true);
                  Map resultMap = new HashMap();
                  expObj = new EffectivityExpression(context,expr,indexTable);
                  resultMap.put("displayValue",expObj.getDisplayExpression(context));
                  resultMap.put("actualValue",expObj.getActualExpr(context));
                  if(getListValues){
                      resultMap.put("listValue",expObj.getDisplayExprRows(context));
                      resultMap.put("listValueActual",expObj.getActualExprRows(context));
                  }
                  result.add(resultMap);
              }else{  
                  // Rows without data get empty strings. The two list keys are added only when
                  // getListValues is set, matching the found branch.
                  Map map = new HashMap();
                  map.put("actualValue",space);
                  map.put("displayValue",space);
                  StringList value = new StringList();
                  StringList value1 = new StringList();
                  if(getListValues){
                      map.put("listValue",value);
                      map.put("listValueActual",value1);
                  }
                  result.add(map);
                  continue;
              }
          }
    return result;
  }
  
  /**
   * This method is used to get the "proposed expression"; specifically for
   * Effectivity.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipId the relationshipId to retrieve the proposed expression.
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelProposedExpression(Context context, String relationshipId)
          throws FrameworkException, Exception {

        MapList list = new MapList(1);
        Map map = new HashMap();
        map.put("id[connection]", relationshipId);
        list.add(map);
        return getRelProposedExpression(context, list);
  }

  /**
   * This method is used to get the proposed expression on relationship. It
   * accepts MapList containing ID of relationships.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipIdList list of map which only contains id keys Ex: Map
   *          map = new HashMap(); map.put("id[connection]", relId); MapList list = new
   *          MapList(); list.add(map);
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelProposedExpression(Context context, MapList relationshipIdList) throws FrameworkException, Exception {
    TimeZone timeZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
    int timeZoneOffset = timeZone.getRawOffset();
    // Same truncation as the change path: a raw offset of 19800000 ms yields 5.0 hours, and
    // daylight saving is not included.
    double offsetHours = new Double(timeZoneOffset/3600000 ).doubleValue();
    return getRelProposedExpression(context,relationshipIdList,offsetHours,false);
  }
  
  /**
   * This method is used to get the proposed expression on relationship. It
   * accepts MapList containing ID of relationships.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipIdList list of map which only contains id keys Ex: Map
   *          map = new HashMap(); map.put("id[connection]", relId); MapList list = new
   *          MapList(); list.add(map);
   * @param offsetHours difference in hours between user Time Zone and GMT Time
   *          Zone
   * @param listExpressionFlag flag to specify whether evaluate listExpression of
   *          date expressions
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelProposedExpression(Context context, MapList relationshipIdList, double offsetHours, boolean listExpressionFlag) throws FrameworkException, Exception {
    
    MapList result = new MapList();
    
    // In R210 simulation, just return a place holder.
    if (_simulationR210) {
      String namedEffectivity = "Unit(Hardware Product:HP-0000001:A[1-50]) AND NOT Unit(Hardware Product:HP-0000001:A[1-10])";
      Map map = new HashMap();
      map.put("displayValue",namedEffectivity);
      String physicalId = MqlUtil.mqlCommand(context, "print bus $1 $2 $3select physicalId dump;",
          new String [] { "Hardware Product" , "HP-0000001", "A" });
      map.put("actualValue","@EF_UT(PHY@EF:" + physicalId + "[1-50]) AND NOT @EF_UT(PHY@EF:" + physicalId + "[1-10])");
      result.add(map);
      return result;
    } 
    
    // Use getExpression to construct the expression on proposed
    return getExpression(context, relationshipIdList, "connection", offsetHours, listExpressionFlag, EffectivityFramework.PROPOSED_VIEW);
  }
  
  public StringList getObjectEffectivityUsage(Context context, String objectId) throws FrameworkException {
    // true here for a business object; the relationship variant passes false.
    ConfiguredEntity ce = new ConfiguredEntity(context, objectId, true);
    StringList list = new StringList();
    String key = "";
    Map indexes = ce.getVariableIndexArray(context, true, null);
    list = new StringList(indexes.size());
    for(Iterator itr=indexes.keySet().iterator(); itr.hasNext();)
    {
      key = (String)itr.next();
      // Only keys whose first whitespace-separated token parses as an int are kept; "3" is kept
      // and "name" is dropped. Result order follows the map's key order.
      if(new Scanner(key).hasNextInt())
      {
        list.add((String)indexes.get(key));
      }
      
    }
    return list;
  }
  
  /**
   * Returns stringlist of the values of the numeric keys of the relationship's variable index array
   * @param context the eMatrix <code>Context</code> object.
   * @param objectId the relationship id
   * @throws FrameworkException if operation fails.
   */
  public StringList getRelEffectivityUsage(Context context, String objectId) throws FrameworkException {
    ConfiguredEntity ce = new ConfiguredEntity(context, objectId, false);
    StringList list = new StringList();
    String key = "";
    Map indexes = ce.getVariableIndexArray(context, true, null);
    list = new StringList(indexes.size());
    for(Iterator itr=indexes.keySet().iterator(); itr.hasNext();)
    {
      key = (String)itr.next();
      if(new Scanner(key).hasNextInt())
      {
        list.add((String)indexes.get(key));
      }

    }
    return list;
  }
  
  public StringList getEffectivityUsage(Context context, String objectId) throws FrameworkException { 
    return getEffectivityUsage(context, objectId, null);
  }
  
  public StringList getEffectivityUsage(Context context, String objectId, String groupName) throws FrameworkException { 
    StringList returnList = new StringList();
    EffectivityExpression expression = new EffectivityExpression(context, objectId);
    Vector conditions = expression.getEffectivityConditions(context);
    for(int i=0;i<conditions.size(); i++)
    {
      Object obj = conditions.get(i);
      EffectivityCondition cond = (EffectivityCondition)obj;
      if(!cond.isOperator(context))
      {
        //Check to see if group name was supplied if so check for equality
        String effName = cond.getEffectivityName(context);
        // A null groupName accepts every condition. Otherwise names are compared after trimming
        // both sides.
        boolean check = (groupName == null) ? true : groupName.trim().equals(effName.trim());
        if(check)
        {
          String type = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", effName, null);
          // Only sequence-category conditions contribute, each adding its context physical id.
          // Operators were already skipped above.
          if(type.equals("sequence"))
          {
            SequenceEffectivityCondition sCond = (SequenceEffectivityCondition)cond;
            String id = sCond.getContextPhysicalId(context);
            returnList.add(id);
          }
        }
      }
    }
    
    return returnList;
  }
  
  /**
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipId the id of the relationship.
   * @param expressionString the expression to be updated.
   * @throws Exception if operation fails.
   */
  public void updateRelExpression(Context context, String relationshipId, String expressionString) throws Exception {
    // Types and expression are written in one transaction. The effectivity types come from the
    // relationship type's definition and are set before the expression. Any failure aborts both
    // and rethrows.
    try {
        ContextUtil.startTransaction(context,true);
        DomainRelationship domainRelationshipObj = new DomainRelationship(relationshipId);
        domainRelationshipObj.open(context);
        String relType = domainRelationshipObj.getTypeName();
        MapList defn = new MapList();
         
        defn = getRelEffectivity(context,
                                 FrameworkUtil.getAliasForAdmin(context,
                                     "relationship",
                                     relType, true));
        setRelEffectivityTypes(context, relationshipId, defn);
        setRelExpression(context, relationshipId, expressionString);
        ContextUtil.commitTransaction(context);
      }
      catch (Exception ex) {
          ContextUtil.abortTransaction(context);
          throw ex;
      }
  }
  
  /**
   * This method is used to get "expression" associated with the relationship.
   * Convenience version of getRelExpression method.
   * 
   * @param context the eMatrix <code>Context</code> object.
   * @param relationshipId the id of the relationship.
   * @return MapList of maps ex:each Map contains displayValue, actualValue
   * @throws FrameworkException if operation fails.
   * @throws Exception if operation fails.
   */
  public MapList getRelExpression(Context context, String relationshipId) throws FrameworkException, Exception {  
    MapList list = new MapList(1);
    Map map = new HashMap();
    map.put("id[connection]", relationshipId);
    list.add(map);
    TimeZone timeZone = TimeZone.getTimeZone((String)context.getSession().getTimezone());
    int timeZoneOffset = timeZone.getRawOffset();
    // Whole hours only: the integer division drops any half-hour part of the raw offset before
    // conversion.
    double offsetHours = new Double(timeZoneOffset/3600000 ).doubleValue();
    return getRelExpression(context,list,offsetHours,false);
  }
}
