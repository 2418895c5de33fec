package com.calnera.apps.effectivity;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UICache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class EffectivityFramework {

    private static boolean _simulation = false;

    /**
     * These select strings serve both as getInfo selects and as the map keys the setters pass
     * down.
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_TYPES = "attribute[" + ATTRIBUTE_EFFECTIVITY_TYPES + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION =  "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

    public static String CURRENT_VIEW = "current";
    public static String PROPOSED_VIEW ="proposed";

    /**
     * This prefix marks a compiled binary value when it is spliced into an expression text.
     */
    public static String PRE_CMPLD_BINARY = "x'";


    public Map _EffectivityCmdSettings = null;


    /**
     * For an object, get a list of effectivity types that are associated with it.
     * Each entry holds the actual and the display value of a type.
     */
    public MapList getObjectEffectivityTypes(Context context, String objectId) throws FrameworkException, Exception {
        return getObjectorRelEffectivityTypes(context, objectId, "bus");
    }

    

    /**
     * For an relationship, get a list of effectivity types that are associated with it.
     * Each entry holds the actual and the display value of a type.
     */
    public MapList getRelEffectivityTypes(Context context, String relationshipid) throws FrameworkException, Exception {
        return getObjectorRelEffectivityTypes(context, relationshipid, "relationship");
    }

    

    /**
     * For an object, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, String objectid, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        MapList effectivityList = new MapList(1);
        Map effectivityMap = new HashMap();
        effectivityMap.put("id", objectid);
        effectivityList.add(effectivityMap);
        return getObjectExpression( context, effectivityList, clientTimeZoneOffset, formatAttachment);
    }

    /**
     * For a list of objects, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, MapList objectList, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        return getExpression( context, objectList, "bus", clientTimeZoneOffset, formatAttachment);
    }

    /**
     * For an object, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, String objectid) throws FrameworkException, Exception {
        MapList effectivityList = new MapList(1);
        Map effectivityMap = new HashMap();
        effectivityMap.put("id", objectid);
        effectivityList.add(effectivityMap);
        return getObjectExpression( context, effectivityList);
    }

    /**
     * For a list of objects, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getObjectExpression(Context context, MapList objectList) throws FrameworkException, Exception {
        // time zone offset of the session, in hours
        int clientTZOffset = (int)TimeZone.getTimeZone(context.getSession().getTimezone()).getRawOffset();
        // Integer division truncates toward zero before the value becomes a double, so only whole
        // hours reach the caller. For example, a raw offset of 19800000 ms (UTC+5:30) becomes 5.0,
        // and -12600000 ms (UTC-3:30) becomes -3.0.
        return getObjectExpression( context, objectList, (new Double(clientTZOffset/(60*60*1000)).doubleValue()) , false);
   }

    /**
     * For a relationship, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getRelExpression(Context context, String relationshipid, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        MapList effectivityList = new MapList(1);
        Map effectivityMap = new HashMap();
        // Relationship scope entries carry the id under "id[connection]", and object entries carry
        // it under "id".
        effectivityMap.put("id[connection]", relationshipid);
        effectivityList.add(effectivityMap);
        return getExpression( context, effectivityList, "connection", clientTimeZoneOffset, formatAttachment);

    }

    /**
     * For an list of relationships, get a list of effectivity expressions.
     * Each entry holds the actual and the display value of an expression.
     */
    public MapList getRelExpression(Context context, MapList relationshipList, double clientTimeZoneOffset, boolean formatAttachment) throws FrameworkException, Exception {
        return getExpression( context, relationshipList, "connection", clientTimeZoneOffset, formatAttachment);
    }

    /**
     * Helper method for getting the effectivity of an object or relationship.
     * The view selects the proposed or the current effectivity.
     */
    private MapList getExpression(Context context, MapList scope, String linkType, double clientTimeZoneOffset, boolean formatAttachment,String view) throws FrameworkException, Exception {
        ConfigTrace.TraceIn("ConfigExpressionModeler","getExpression");
        boolean objectType = linkType.equalsIgnoreCase("bus");
        StringList effectivityExpr;
         // The view is compared case-sensitively. Any value other than "proposed", including
         // "current", reads the current effectivity.
         if(view.equals(PROPOSED_VIEW))
            effectivityExpr = ChangeConfiguredEntity.getProposedEffectivity(context, scope, objectType);
         else
             effectivityExpr = ConfiguredEntity.getEffectivity(context, scope, objectType);
        MapList list = new MapList();
        for (int i=0; i<effectivityExpr.size(); i++) {
            Map map = new HashMap();
            // Entries keep the order of the returned expressions. actualValue is the stored
            // expression, and displayValue is its display form.
            map.put("actualValue", effectivityExpr.get(i));
            EffectivityExpression effExp = new EffectivityExpression(context, (String)effectivityExpr.get(i));
            map.put("displayValue", effExp.getDisplayExpression(context));
            // Row lists are added only when formatAttachment is set. Otherwise each map has just
            // the two values.
            if (formatAttachment) {
                map.put("listValue", effExp.getDisplayExprRows(context));
                map.put("listValueActual", effExp.getActualExprRows(context));
           }

            list.add(map);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return list;
    }

    /**
     * Helper method for getting the effectivity types of an object or relationship.
     */
    private MapList getObjectorRelEffectivityTypes(Context context, String id, String linkType) throws FrameworkException, Exception {
        boolean objectType = linkType.equals("bus");

        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, objectType);
        MapList list = new MapList();
        StringList effectivityTypes = confEntity.getEffectivityTypes(context);
        for (int i=0; i<effectivityTypes.size(); i++) {
            Map map = new HashMap();
            map.put("actualValue", effectivityTypes.get(i));
            // The display value is the configured label for the type, not the stored name.
            map.put("displayValue", EffectivitySettingsManager.getEffectivityLabel(context, (String)effectivityTypes.get(i)));
            list.add(map);
        }
        return list;
    }

    
    /**
     * For a given object, return the compiled binary value
    **/
    public static String getObjectExpressionBinary(Context context, String busid) throws FrameworkException {
        return getObjectorRelExpressionBinary(context, busid, "bus");
    }

    /**
     * For a given relationship, return the compiled binary value
    **/
    public static String getRelExpressionBinary(Context context, String relId) throws FrameworkException {
        return getObjectorRelExpressionBinary(context, relId, "relationship");
    }

    /**
     * Helper method for getting binary of an object or relationship
    **/
    private static String getObjectorRelExpressionBinary(Context context, String id, String linkType) throws FrameworkException {
        boolean objectType = linkType.equals("bus");

        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, objectType);
        return confEntity.getCompiledBinaryValue(context);
    }

    /**
     * For a given object, set the binary value
     */
    public void setObjectExpressionBinary(Context context, String id, String binaryExpression) throws FrameworkException {
        // true marks the id as a business object id.
        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, true);
        confEntity.setBinaryEffectivityValues(context,new EffectivityExpression(context,binaryExpression));
    }

    /**
     * For a given relationship, set the binary value
     */
    public void setRelExpressionBinary(Context context, String id, String binaryExpression) throws FrameworkException {
        ConfiguredEntity confEntity = new ConfiguredEntity(context, id, true);
        confEntity.setBinaryEffectivityValues(context,new EffectivityExpression(context,binaryExpression));
    }

    
    
    /**
     * For a given object,  set the effectivity type
    **/
    public static void setObjectEffectivityTypes(Context context, String objectId, String effectivityTypes) throws FrameworkException {
        ConfiguredEntity confEntity = new ConfiguredEntity(context, objectId, true);
        confEntity.setEffectivityTypes(context,effectivityTypes);
    }

    /**
     * For a given relationship,  set the effectivity type
    **/
    public static void setRelEffectivityTypes(Context context, String objectId, String effectivityTypes) throws FrameworkException {
        ConfiguredEntity confEntity = new ConfiguredEntity(context, objectId, false);
        confEntity.setEffectivityTypes(context,effectivityTypes);
    }

    /**
     * For a given object, set effectivity type(s)
     */
    public static void setObjectEffectivityTypes(Context context, String objectId, MapList effectivityTypes) throws FrameworkException {
        StringBuffer types = new StringBuffer(20);
        // An empty list leaves the object's effectivity types unchanged, because nothing is
        // written.
        if (!effectivityTypes.isEmpty()) {
            String type = "";
            for (Iterator iter = effectivityTypes.iterator(); iter.hasNext();  ) {
                Map map = (Map) iter.next();
                type = (String)map.get("actualValue");
                // A comma goes only between entries. For example, "Date" and "Unit" give
                // "Date,Unit", and a single entry gives no comma.
                if (types.length() > 0)
                     types.append(',');
                types.append(type);
            }
            setObjectEffectivityTypes(context, objectId, types.toString());
        }
    }

    /**
     * For a given relationship, set effectivity type
     */
    public static void setRelEffectivityTypes(Context context, String objectId, MapList effectivityTypes) throws FrameworkException {
        StringBuffer types = new StringBuffer(20);
        if (!effectivityTypes.isEmpty()) {
            String type = "";
            for (Iterator iter = effectivityTypes.iterator(); iter.hasNext();  ) {
                Map map = (Map) iter.next();
                type = (String)map.get("actualValue");
                if (types.length() > 0)
                     types.append(',');
                types.append(type);
            }
        }
        // This call is outside the isEmpty check, so an empty list writes an empty type string to
        // the relationship. The object variant above writes nothing for an empty list.
        setRelEffectivityTypes(context, objectId, types.toString());
    }

    

    /**
     * Helper method for setting the effectivity of an object or relationship.
     */
    private void setExpression(Context context, MapList expressionList, String linkType,String view) throws FrameworkException {
        boolean objectType = linkType.equals("bus");
        // Proposed writes go through the change id, while any other view writes the current
        // effectivity directly.
        if(view.equals(PROPOSED_VIEW))
            ChangeConfiguredEntity.setProposedEffectivity(context, expressionList,  getChangeId(), objectType);
        else
            ConfiguredEntity.setEffectivity(context, expressionList, objectType);
    }

  /**
     * For a given object, set the effectivity expression.
     * If an error occurs FrameworkException is thrown.
     */
    public void setObjectExpression(Context context, String objectId, String effectivityExpr) throws FrameworkException {
        // Nothing is written in simulation mode.
        if (_simulation)
            return;
        try {
            Map map = new HashMap();
            MapList effectivityList = new MapList();
            map.put("id", objectId);
            map.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, effectivityExpr);
            effectivityList.add(map);
            setExpression(context, effectivityList, "bus"); // last param is whether objectoraconnection type
        }
        catch (Exception exp) {
            // Only the message of the cause is kept here. The relationship setter below wraps the
            // whole exception instead.
            throw new FrameworkException(exp.getMessage());
        }
    }

    /**
     * For a given relationship, set the effectivity expression.
     * If an error occurs FrameworkException is thrown.
     */
    public void setRelExpression(Context context, Map relidMap, String effectivityExpr) throws FrameworkException {
        String fromId = "";
        String toId = "";
        String relType = "";
        fromId = (String)relidMap.get("from.id");
        toId = (String)relidMap.get("to.id");
        relType = (String)relidMap.get("name");
        // All three keys are required, because the connection is looked up by type and both end
        // ids.
        if (fromId == null || toId == null || relType == null)
            throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                          "Effectivity.Error.RequiredParamterNotFound",
                                                                          context.getSession().getLanguage()));
        // This builds a where clause such as "from.id == A && to.id == B" for ends A and B.
        StringBuffer expression = new StringBuffer();
        expression.append("from.id");
        expression.append(" == ");
        expression.append(fromId);
        expression.append(" && ");
        expression.append("to.id");
        expression.append(" == ");
        expression.append(toId);

        try {
            String output = MqlUtil.mqlCommand(context, "query connection type $1 where $2 select $3 dump $4", true,
                                               new String[] { relType, expression.toString(), "id", "|" });
            // A null query result writes nothing and raises no error.
            if (output != null) {
                StringTokenizer st = new StringTokenizer(output,"|");
                // A single matching connection is expected to dump as exactly two "|"-separated
                // tokens. More than two tokens is treated as more than one connection between the
                // same ends.
                if(st.countTokens() > 2) {
                    throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                       "Effectivity.Error.DuplicateConnectionFound",
                                                                       context.getSession().getLanguage()));
                }
                else {
                    // The first token is skipped and the second is taken as the connection id. An
                    // empty result has no tokens, so nextToken throws and the catch below rethrows
                    // it as FrameworkException.
                    st.nextToken();
                    String relId = st.nextToken();
                    setRelExpression(context, relId, effectivityExpr);
                }
            }

        }
        catch (Exception exp) {
            // This catch also receives the duplicate-connection FrameworkException thrown above,
            // and rethrows it with only its message kept.
            throw new FrameworkException(exp.getMessage());
        }


    }

    /**
     * For a given relationship, set the effectivity expression.
     * If an error occurs FrameworkException is thrown.
     */
    public void setRelExpression(Context context, String relationshipId, String effectivityExpr) throws FrameworkException {
        if (_simulation)
            return;
        MapList conList = new MapList();
        Map conMap = new HashMap();
        try {
            conMap.put("id[connection]", relationshipId);
            conMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, effectivityExpr);

           conList.add(conMap);
            setExpression(context, conList, "connection"); // last param is whether objectoraconnection type
        }
        catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Sets the effectivity expression of an object from the packed edit parameters.
     */
    public Object updateObjectExpression(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String)paramMap.get("objectId");
        // The new expression value is read from the "New OID" key, unlike the other update
        // methods, which use "New Value".
        String newValue = (String)paramMap.get("New OID");
        String strOldEffTypes = ((DomainObject)(new DomainObject(objectId))).getInfo(context, SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
        // A non-empty expression is rejected when the object has no effectivity types, while a
        // blank expression is accepted. Both values must be non-null, because trim is called on
        // each.
        if(strOldEffTypes.trim().isEmpty() && !newValue.trim().isEmpty()){
        	throw new Exception(EnoviaResourceBundle.getProperty(context,"Effectivity",
	                "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus",
	                context.getSession().getLanguage()));
        }
        setObjectExpression(context, objectId, newValue);
        return new Boolean(true);
    }

    /**
     * Sets the effectivity expression of a relationship from the packed edit parameters.
     */
    public Object updateRelExpression(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String relationshipId = (String)paramMap.get("relId");
        String newValue = (String)paramMap.get("New Value");
        setRelExpression(context, relationshipId, newValue);
        return Boolean.TRUE;
    }

    /**
     * Sets the effectivity types of an object from the packed edit parameters.
     */
    public Object updateObjectEffectivityTypes(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap)JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String)paramMap.get("objectId");
        String newValue = (String)paramMap.get("New Value");
        setObjectEffectivityTypes(context, objectId, newValue);
        return Boolean.TRUE;
    }

    /**
     * Ensures that the effectivity attribute is created for the object.
     */
    public static void createObjectEffectivity(Context context, String objectId) throws Exception {
        StringList conList = new StringList(objectId);
        createEffectivity(context, conList, "bus");
    }

    /**
     * For every object in the list, ensures that the effectivity attribute is created.
     */
    public static void createObjectEffectivity(Context context, StringList objectIdList) throws Exception {
        createEffectivity(context, objectIdList, "bus");
    }

    /**
     * Ensures that the effectivity attribute is created for the relationship.
     */
    public static void createRelEffectivity(Context context, String relationshipId) throws Exception {
        StringList conList = new StringList(relationshipId);
        createEffectivity(context, conList, "connection");
    }

    /**
     * For every relationship in the list, ensures that the effectivity attribute is created.
     */
    public static void createRelEffectivity(Context context, StringList relationshipIdList) throws Exception {
        createEffectivity(context, relationshipIdList, "connection");
    }

    /**
     * Helper method, which either creates an effectivity attribute for either a relationship or an object.
     * Errors abort the transaction and are not passed on.
     */
    private static void createEffectivity(Context context, StringList idList, String attributeFlag) throws Exception {
        if (_simulation)
            return;
        try {
            // All ids share one transaction, so a failure on any id rolls back the entities
            // already created for earlier ids in the list.
            ContextUtil.startTransaction(context, true);
            ConfiguredEntity confEntity;
            boolean objectType = false;
            String id = "";
            if (attributeFlag.equalsIgnoreCase("bus"))
                objectType = true;
            // A null list commits an empty transaction.
            if (idList != null) {
                for (int i=0; i<idList.size(); i++) {
                    id = (String)idList.get(i);
                    confEntity = new ConfiguredEntity(context, id, objectType);
                    confEntity.createEffectivity(context);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception exp) {
            ContextUtil.abortTransaction(context);
        }
    }

    /**
     * Get the settings of each effectivity command (CFFEffectivity*).
     * Return a map keyed by the type of effectivity; each value is a map
     * holding "effectivityType" and all settings of that type.
     * The result is cached after the first call.
     */
    public Map getEffectivityTypeSettings(Context context) throws Exception {
        // The cache belongs to this instance, not the class. The map is assigned before it is
        // filled, so if the loop throws, the partly filled map stays cached and later calls return
        // it without reloading.
        if (_EffectivityCmdSettings == null) {
            _EffectivityCmdSettings = new HashMap();

            String strData = "";
            String mql = "list command $1";
            String entry = "";

            // The listing returns one command name per line, which is why the output is split on
            // "\n".
            strData = MqlUtil.mqlCommand(context, mql, new String[]{ "CFFEffectivity*"  });
            StringTokenizer st = new StringTokenizer(strData,"\n");
            while (st.hasMoreElements()) {
                entry = st.nextToken();
                // Only the text after "Effectivity" is kept as the type name. For example, the
                // line "CFFEffectivityDate" gives "Date". Every line contains "Effectivity"
                // because the listing is filtered by "CFFEffectivity*".
                String afterNewline = entry.substring(entry.indexOf("Effectivity")+"Effectivity".length(), entry.length());
                entry = afterNewline.trim();

                Map settings = EffectivitySettingsManager.getAllEffectivitySettings(context,entry, null);
                if (settings != null && settings.size() >0) {
                    Map effectivityMap = new HashMap();
                    effectivityMap.put("effectivityType",entry);
                    effectivityMap.putAll(settings);
                    _EffectivityCmdSettings.put(entry,effectivityMap);
                }
                else {
                    // One command without settings aborts the whole load, even if other types were
                    // already read.
                    throw new Exception(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                          "Effectivity.Error.CommandNotRegistered",
                                                                          context.getSession().getLanguage()));
                }
            }
        }
        return _EffectivityCmdSettings;
    }


    /**
     * Get the effectivity types of the given mode.
     */
     public MapList getModeNames(Context context, String mode) throws Exception {
         return EffectivitySettingsManager.getEffectivityTypes(context, mode);
     }

    /**
     * Get the settings of the given mode command as a map.
     */
    public Map getModeSettings(Context context, String mode) throws Exception {
        Map modeMap = new HashMap();
        Map settings = new HashMap();
        Map commandMap = UICache.getCommand(context, mode);
        Map effectivitySettings = (HashMap)commandMap.get("settings");

        // A command with no settings, or with an empty settings map, is rejected.
        if (effectivitySettings == null || "null".equals(effectivitySettings) || (effectivitySettings.size()<=0)) {
            throw new Exception(EnoviaResourceBundle.getProperty(context,"Effectivity",
                                                                 "Effectivity.Error.InvalidEffectivityModeCommandSettings",
                                                                 context.getSession().getLanguage()));
        }
        settings.putAll(effectivitySettings);

        return settings;
    }

    /**
     * Get a formatted expression suitable for display in a browser
     * Return a map with the display value, the actual value
     * and the clearSelection setting of the mode.
     */
    public Map formatExpression(Context context, String mode, String expression, double clientTimeZoneOffset) throws Exception {
        EffectivityCondition condition = EffectivityCondition.getEffectivityConditionByPipeExpression(context,mode,expression,clientTimeZoneOffset);
        String displayExpression = condition.getDisplayExpression(context);
        String actualExpression = condition.getActualExpression(context);
        Map map = new HashMap();
        map.put("displayValue",displayExpression);
        map.put("actualValue",actualExpression);
        // Only this overload reports the mode's clearSelection setting. The selected-values
        // overload below omits it.
        map.put("clearSelection",EffectivitySettingsManager.getEffectivitySetting(context, "clearSelection",mode,null));
        return map;
    }

//
//  variableArrayList is the set of selected values
//
public Map formatExpression(Context context, String mode, String variableArrayList) throws Exception {
      EffectivityCondition condition = EffectivityCondition.getEffectivityConditionBySelectedValues(context,mode,variableArrayList);

      String displayExpression = condition.getDisplayExpression(context);
      String actualExpression = condition.getActualExpression(context);
      Map map = new HashMap();
      map.put("displayValue",displayExpression);
      map.put("actualValue",actualExpression);

      return map;
  }



    /**
     *  returns the infinity symbol from the resource file.
     */

     public String getInfinitySymbolDisplay(Context context) throws MatrixException{
          String sInfinity = null;
          try
            {
              sInfinity = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Display.Infinity");
            }
          catch(com.calnera.apps.domain.util.FrameworkException fe)
            {
                // If the resource key cannot be read, "^" is shown for infinity.
                sInfinity = "^";
            }
          return sInfinity;
    }

     public String getInfinitySymbolKeyIn(Context context) throws MatrixException{
         String sInfinity = null;
         try
           {
             sInfinity = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Keyin.Infinity");
           }
         catch(com.calnera.apps.domain.util.FrameworkException fe)
           {
               sInfinity = "^";
           }
         return sInfinity;
   }

    /**
     * Validates and evaluates the contents of the expression field
     *
     * @param context matrix context
     * @param expressionParts expression parts stored in an ArrayList, one part per element
     * @param leaf not used
     */
    public static boolean validateExpression(Context context, ArrayList expressionParts, char leaf) throws Exception {
        // A null or empty list counts as valid without running any query.
        if (expressionParts == null || expressionParts.size() < 1)
            return true;

        PersonUtil person = new PersonUtil();
        String busObjID = person.getPersonObjectID(context, context.getUser());
        StringBuffer sb = new StringBuffer(100); // used to build the full expression
        for (int i = 0; i < expressionParts.size(); i++) {
            // Each part is followed by a space. For example, "(", "a", ")" join to "( a ) ".
            sb.append(expressionParts.get(i));
            sb.append(" ");
        }
        boolean isValidExpression = checkParenthesis(sb.toString());
        if (!isValidExpression)
            return false;

        String msg = ""; // holds the result of the check for valid query (if there is one)
        String evaluates = "";
        isValidExpression = false;
        try {
            // The joined expression is evaluated against the current user's person object. A
            // thrown exception leaves evaluates empty, which counts as invalid below.
            evaluates = MqlUtil.mqlCommand(context, "evaluate expression $1 on bus $2", new String[] { sb.toString(), busObjID });

            // Any output containing "Error" marks the expression invalid, even though MQL returned
            // normally.
            if (evaluates.contains("Error"))
                msg = evaluates;
        } catch (Exception ex) {
            // a failed evaluation leaves the expression invalid
        }

        // Empty output counts as invalid as well, so only non-empty output free of "Error" returns
        // true.
        if (evaluates != null && !evaluates.equals("")) {
            if (msg.equals("") || msg == null)
                isValidExpression = true;
        }
        return isValidExpression;
    }

    /**
     * checks that the number of opening parenthesis equals the number of ending ones.
     *
     * @param expression expression string
     */
    protected static boolean checkParenthesis(String expression) throws FrameworkException {
        boolean isValidExpression = false;
        int startParen = 0;
        int endParen = 0;
        char srchChar = ' ';

        // Both counters are decremented on each matched ")", so startParen ends up holding the
        // count of unclosed "(" and endParen stays 0 unless a ")" arrives with no open "(".
        for (int i = 0; i < expression.length(); i++) {
            srchChar = expression.charAt(i);
            if (srchChar == ')') {
                endParen++;
                // A ")" with no open "(" stops the scan. endParen is then left at 1, so the final
                // check returns false. For example, "(a))" fails.
                if(endParen > startParen){
                    isValidExpression = false;
                    break;
                }
                else{
                    startParen--;
                    endParen--;
                }
            } else if (srchChar == '(') {
                startParen++;
            }
        }
        // This is true only when every "(" was closed in order. For example, "(a)(b)" passes,
        // while "((a)" leaves startParen at 1 and fails.
        if (startParen == 0 && endParen == 0) {
            isValidExpression = true;
        }else{
            isValidExpression = false;
        }
        return isValidExpression;
    }

    /**
     * get variable index
     *
     * @param cntxt matrix context
     * @param eff effectivity expression
     * @param isObjectType whether the index is for object level
     */
    private static Map getVariableIndexArray(Context cntxt, String eff, boolean isObjectType) throws FrameworkException {
        boolean isObjectLevel = isObjectType;
        ConfiguredEntity ce = new ConfiguredEntity(cntxt, null, false);
        return ce.getVariableIndexArray(cntxt, isObjectLevel, eff);
    }


    /**
     * to get filter compiledbinary based on effectivity expression
     *
     */
    public Map getFilterCompiledBinary(Context context, String actualExpression,String effectivityMode)
							throws FrameworkException {
        ConfigTrace.TraceIn("ConfigExpressionModeler","getFilterCompiledBinary");
        Map resultMap = null;
        MapList effectivityData = null;
        boolean multiContext = false;
        ConfigTrace.Trace("ConfigExpressionModeler", "strActualExpression : " + actualExpression);
        String binaryExprValue[];
        EffectivityExpression effectivityExpression;
        effectivityExpression = new EffectivityExpression(context, actualExpression);
 		 // More than one effectivity context in the expression switches to per-context
 		 // compilation. Each context is compiled on its own, and the results are spliced back into
 		 // the expression text.
 		 List contextString = effectivityExpression.getEffectivityContexts(context);
 		 if(contextString.size() > 1)
 			 multiContext = true;
        try {
			if(multiContext){
				ConfigTrace.Trace("ConfigExpressionModeler","multiContext");
				Map representativeCompiledBinearyMap = new HashMap();
				Map representativeBinearyExpressionMap = new HashMap();
				List cfgKeyList = new LinkedList();
				List dictionaryKeyList = new LinkedList();
				int indx = 0;
				int currIndx = 0;
				String strContext = null;
				// Each context segment runs from "@EF_" through the next ")" inclusive. Its exact
				// text becomes the key in the two maps below.
				indx = actualExpression.indexOf("@EF_");
				currIndx = actualExpression.indexOf(")");
				strContext = actualExpression.substring(indx, currIndx+1);
				while(strContext != null && strContext.length() > 0){
				   ConfigTrace.Trace("ConfigExpressionModeler","exprStr : " + strContext);
				   EffectivityExpression effExp = new EffectivityExpression(context,strContext);
				   effExp.setQueryMode(context,effectivityMode);
				   Map queryCatalog = effExp.getXML(context,true,true);
				   binaryExprValue = new String[]{(String)queryCatalog.get("xmlExpression")};
				   StringList dictionary = (StringList)queryCatalog.get("xmlDictionary");
				   if(binaryExprValue != null && binaryExprValue.length > 0 && binaryExprValue[0] != null && binaryExprValue[0].length() > 0){
					   effectivityData  = ConfigEngineServices.generateFilterExpressionData(context, binaryExprValue, dictionary, new MapList(), CURRENT_VIEW);
					   Map fltrMap = (Map)effectivityData.get(0);
					   representativeCompiledBinearyMap.put(strContext,fltrMap.get("compiledBinary"));
					   representativeBinearyExpressionMap.put(strContext,fltrMap.get("binaryExpr"));
					   cfgKeyList.addAll((List)fltrMap.get("criteriaCfgKey"));
					   dictionaryKeyList.addAll((List)fltrMap.get("criteriaDictionaryKey"));
					   // The search for the next context starts after the ")" that closed the
					   // current one. The loop ends when no further "@EF_" or ")" is found.
					   indx = actualExpression.indexOf("@EF_",currIndx);
					   if(indx > 0){
						   actualExpression.substring(currIndx, indx);
						   currIndx = actualExpression.indexOf(")",indx);
						   if(currIndx > 0)
							  strContext = actualExpression.substring(indx, currIndx+1);
						   else
						      strContext = null;
					   }
					   else{
						   strContext = null;
					   }
				   }
				   else{
					   Map fltrMap = new HashMap();
					   fltrMap.put("compiledBinary","");
					   fltrMap.put("binaryExpr","");
					   fltrMap.put("criteriaCfgKey",new LinkedList());
					   fltrMap.put("criteriaDictionaryKey",new LinkedList());
				   }

				}
				resultMap = new HashMap();
				String key = null;
				String modfCompiledBinary = actualExpression;
				String modfBinaryExpression = actualExpression;
				for (Iterator it = representativeCompiledBinearyMap.keySet().iterator(); it.hasNext();) {
		               key = (String) it.next();
		               String updatedComplieBinaryValue = (String)representativeCompiledBinearyMap.get(key);
		               String updatedBinaryExpression = (String)representativeBinearyExpressionMap.get(key);
		               // Every occurrence of a segment is replaced with "x'" plus its compiled
		               // binary and a trailing space. The text between segments is kept as is. For
		               // example, if segment S compiles to "ABC", S becomes "x'ABC ".
		               modfCompiledBinary = modfCompiledBinary.replace(key, PRE_CMPLD_BINARY.concat(updatedComplieBinaryValue).concat(" "));
		               // The binaryExpr result gets the same substitution, but without the "x'"
		               // prefix or the trailing space.
		               modfBinaryExpression = modfBinaryExpression.replace(key, updatedBinaryExpression);
		        }
				resultMap.put("compiledBinary", modfCompiledBinary);
				resultMap.put("binaryExpr", modfBinaryExpression);
				// The keys of all segments are concatenated in the order the segments appear. Keys
				// that repeat across segments are kept twice.
				resultMap.put("criteriaCfgKey", cfgKeyList);
				resultMap.put("criteriaDictionaryKey", dictionaryKeyList);
			}
			else{
				ConfigTrace.Trace("ConfigExpressionModeler","single Context");
				effectivityExpression.setQueryMode(context,effectivityMode);
			    Map queryCatalog = effectivityExpression.getXML(context,true,true);
			    binaryExprValue = new String[]{(String)queryCatalog.get("xmlExpression")};
			    StringList dictionary = (StringList)queryCatalog.get("xmlDictionary");
			    // binaryExprValue always has one element here. Only its content is checked below,
			    // and it may be null or empty.
			    ConfigTrace.Trace("ConfigExpressionModeler", "xmlExpression[0] : " + binaryExprValue[0]);
			    if(binaryExprValue != null && binaryExprValue.length > 0 && binaryExprValue[0] != null && binaryExprValue[0].length() > 0){
				    effectivityData  = ConfigEngineServices.generateFilterExpressionData(context, binaryExprValue, dictionary, new MapList(), CURRENT_VIEW);
					resultMap = (Map)effectivityData.get(0);
					applyTimeBasedFiltering(context, binaryExprValue[0], dictionary, resultMap);
			    }
			    else{
					// An expression that compiles to nothing still returns all four keys, with
					// empty values, so callers can read the result without null checks.
					Map fltrMap = new HashMap();
					fltrMap.put("compiledBinary","");
					fltrMap.put("binaryExpr","");
					fltrMap.put("criteriaCfgKey",new LinkedList());
					fltrMap.put("criteriaDictionaryKey",new LinkedList());
					resultMap = fltrMap;
			   }
			}
         }catch (Exception exception) {
            // The trace is closed before rethrowing, so TraceIn and TraceOut stay paired on
            // failure.
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(exception);
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return resultMap;
    }



	
}
