package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

public class EffectivitySettingsManager {

   /**
    * This initializer runs before the constants below are declared. It works only because they are
    * compile-time String constants and are inlined. If they were made non-constant, the keys put
    * here would be null.
    */
   private static final Map<String, String> _defaultValuesMap = populateDefaultValues();

   public static final String CMD_SETTING_SEARCHTYPE = "searchType";
   public static final String CMD_SETTING_ALLOWRANGE = "allowRange";
   public static final String CMD_SETTING_MODE = "Mode";
   public static final String CMD_SETTING_REGISTEREDSUITE = "Registered Suite";
   public static final String CMD_SETTING_FORMAT = "Format";
   public static final String CMD_SETTING_LABEL = "Label";
   public static final String CMD_SETTING_SHORTNOTATION = "Short Notation";
   public static final String CMD_SETTING_LONGNOTATION = "Long Notation";
   public static final String CMD_SETTING_EXPANDPROGRAM = "expandProgram";
   public static final String CMD_SETTING_RELATIONSHIP = "relationship";
   public static final String CMD_SETTING_TABLE = "table";
   public static final String CMD_SETTING_KEYWORD = "keyword";
   public static final String CMD_SETTING_CATEGORYTYPE = "categoryType";
   public static final String CMD_SETTING_CLEARSELECTION = "clearSelection";
   public static final String CMD_SETTING_SEQUENCESELECTABLE = "sequenceSelectable";
   public static final String CMD_SETTING_SELECTION = "selection";
   public static final String CMD_SETTING_SHOWOR = "showOr";
   public static final String CMD_SETTING_SHOWAND = "showAnd";
   public static final String CMD_SETTING_SHOWINF = "showInf";
   public static final String CMD_SETTING_ALLOWSINGLEDATE = "allowSingleDate";
   public static final String CMD_SETTING_CONFIGURATION_CONTEXT_MODE = "Configuration Context Mode";

   public static final String CATEGORY_TYPE_DATE = "date";
   public static final String CATEGORY_TYPE_CONTEXTDATE = "contextDate";
   public static final String CATEGORY_TYPE_MILESTONE = "milestone";
   public static final String CATEGORY_TYPE_SEQUENCE = "sequence";
   public static final String CATEGORY_TYPE_RELATIONAL = "relational";
   public static final String CATEGORY_TYPE_SERIES = "series";

   public static final String _SETTING_TOOLBAR = "selectorToolbar";
   public static final String _SETTING_RELATIONAL_CRITERIA = "relationalCriteria";
   /**
    * This holds the same key as CMD_SETTING_CONFIGURATION_CONTEXT_MODE, so either constant reads
    * the same setting.
    */
   public static final String _SETTING_CONFIGURATION_CONTEXT_MODE = "Configuration Context Mode";

   private static Map<String, String> populateDefaultValues()
   {
      // set default value for commonly used settings (across category types).
      //  Also "relationalCriteria" is not set here
      Map<String, String> result = new HashMap<String, String>();
      result.put(CMD_SETTING_TABLE, "CFFDefinitionTable");
      result.put(CMD_SETTING_SELECTION, "multiple");
      result.put(CMD_SETTING_SHOWAND, "true");
      result.put(CMD_SETTING_SHOWOR, "true");
      result.put(CMD_SETTING_SHOWINF, "true");
      result.put(CMD_SETTING_ALLOWRANGE, "true");
      result.put(CMD_SETTING_CLEARSELECTION, "true");
      result.put(CMD_SETTING_ALLOWSINGLEDATE, "false");
      // The shared map is only read after class init. Callers copy it with putAll before merging,
      // so per-call overrides never reach the shared defaults.
      return Collections.synchronizedMap(result);
   }

   private static Map<String, String> populateCategoryDefaultValues(String categoryType)
   {
      // Each TraceIn must be matched by a TraceOut on every return path, including the early
      // return below.
      ConfigTrace.TraceIn("ConfigExpressionModeler","populateCategoryDefaultValues");
      Map<String, String> result = new HashMap<String, String>();

      //category specific overrides
      if ((categoryType != null) && categoryType.equals(CATEGORY_TYPE_RELATIONAL)) {
         result.put(CMD_SETTING_TABLE, "CFFRelationalDefinitionTable");
         result.put(CMD_SETTING_ALLOWRANGE, "false");
         result.put(CMD_SETTING_SHOWINF, "false");
      } else if ((categoryType != null) && categoryType.equals(CATEGORY_TYPE_DATE)) {
         result.put(CMD_SETTING_SHOWINF, "false");
      } else if ((categoryType != null) && categoryType.equals(CATEGORY_TYPE_CONTEXTDATE)) {
        // The contextDate category changes only the configuration context mode and keeps every
        // other global default.
        result.put(CMD_SETTING_CONFIGURATION_CONTEXT_MODE, "Closed");
      } else if ((categoryType != null) && categoryType.equals(CATEGORY_TYPE_MILESTONE)) {
         // Milestone selectors also turn off showAnd, unlike the other categories.
         result.put(CMD_SETTING_TABLE, "CFFMilestoneDefinitionTable");
         result.put(CMD_SETTING_ALLOWRANGE, "false");
         result.put(CMD_SETTING_SHOWINF, "false");
         result.put(CMD_SETTING_SHOWAND, "false");
      }

      ConfigTrace.TraceOut("ConfigExpressionModeler");
      
      return result;
   }

   /**
    * Returns desired setting string value
    * @param context
    * @param settingName
    * @param name         unqualified name of CFFEffectivity command
    * @param mode
    * @return
    */
   public static String getEffectivitySetting(Context context, String settingName,
                                              String name, String mode)
   {
      ConfigTrace.TraceIn("ConfigExpressionModeler","getEffectivitySetting");
      // These asserts are checked only when assertions are enabled. Otherwise a blank settingName
      // simply finds no value.
      assert (settingName != null) && !settingName.trim().isEmpty();
      String commandName = "CFFEffectivity" + name;
      assert (commandName != null) && !commandName.trim().isEmpty();
      String result = "";
      Map<String, Map<String, String>> commandObj = UIMenu.getCommand(context, commandName);
      // A missing command yields an empty string, not null. getAllEffectivitySettings returns null
      // for the same case.
      if (commandObj == null || commandObj.size() < 1)
      {
         // The trace is closed before the early return so that TraceIn/TraceOut stay paired.
         ConfigTrace.TraceOut("ConfigExpressionModeler");
         return result;
      }

      EffectivitySettings settings = new EffectivitySettings(commandObj);
      result = settings.getEffectivitySetting(context, settingName, mode);

      if (result == null) { // behavior for missing setting depends on category type

         // get category-specific defaults based on category type
         String categoryType = settings.getEffectivitySetting(context, "categoryType", null);
         Map<String, String> categorySettings = populateCategoryDefaultValues(categoryType);

         // merge default settings into Map
         Map<String, String> defaultSettings = new HashMap<String, String>();
         // Category values overwrite the global defaults, so a relational selector falls back to
         // "CFFRelationalDefinitionTable" instead of "CFFDefinitionTable". A setting with neither
         // a default nor a category override, such as "keyword", still ends up null here.
         defaultSettings.putAll(_defaultValuesMap);
         defaultSettings.putAll(categorySettings);
         result = defaultSettings.get(settingName);
      }
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      
      return result;
   }

   /**
    * Get all settings (including any default values for missing settings) defined for the named selector
    * @param context  --- context
    * @param name     --- is the unqualified name of the defining MQL CFFEffectivity* command
    * @param mode     --- purpose of this selector
    * @return Map<String,String> of settings for this selector
    */
   public static Map<String, String> getAllEffectivitySettings(Context context, String name, String mode) {
      assert (name != null) && !name.trim().isEmpty();
      Map<String, Map<String, String>> methods = UIMenu.getCommand(context,
            "CFFEffectivity" + name);
      // Only a missing command returns null. An empty command map still goes on and yields the
      // defaults.
      if (methods == null)
         return null;

      // get settings for selector
      Map<String, String> actualSettings = new EffectivitySettings(methods).getAllEffectivitySettings(context, mode);
 
      // get category-specific defaults based on category type
      String categoryType = actualSettings.get(CMD_SETTING_CATEGORYTYPE);
      Map<String, String> categorySettings = populateCategoryDefaultValues(categoryType);

      // merge settings with default settings into Map result
      Map<String, String> result = new HashMap<String, String>();
      result.putAll(_defaultValuesMap);
      result.putAll(categorySettings);
      // The order sets precedence: global defaults, then category overrides, then the command's
      // own settings, which always win. Example: a relational selector whose command sets
      // allowRange "true" returns "true" even though its category default is "false".
      result.putAll(actualSettings);

      return result;
   }

   /**
    * Get all settings (including any default values for missing settings) defined for the named selector
    * @param context  --- context
    * @param name     --- is the unqualified name of the defining MQL CFFEffectivity* command
    * @param mode     --- purpose of this selector
    * @return JSON-formatted string with all selector settings, or null if settings empty or null
    */
   public static String getAllEffectivitySettingsJSON(Context context, String name, String mode)
   {
      assert (name != null) && !name.trim().isEmpty();

      Map<String, String> settings = getAllEffectivitySettings(context, name, mode);
      // When the command exists, the merged defaults keep this map non-empty. In practice null
      // means the command was not found.
      if (settings == null || settings.isEmpty())
         return null;

      JsonObjectBuilder ret = Json.createObjectBuilder();
      for (String key : settings.keySet()) {
         String value = settings.get(key);
         // JsonObjectBuilder.add rejects null keys and values, so such entries are skipped.
         if (key != null && value != null)
            ret.add(key, value);
      }

      return ret.build().toString();
   }

   /**
    * Return the label for the named selector in the session language
    * @param context
    * @param name     --- is the unqualified name of the defining MQL CFFEffectivity* command
    * @return label in the session language
    * @throws FrameworkException
    */
   public static String getEffectivityLabel(Context context, String name)
         throws FrameworkException {
      // A blank name returns null before any command lookup.
      if((name == null) || name.trim().isEmpty()) 
         return null;
      String commandName = "CFFEffectivity" + name;
      Map<String, Map<String, String>> commandObj = UIMenu.getCommand(context, commandName);
      if ( commandObj == null )
         return null;

      Map<String, String> settingsMap = commandObj.get("settings");
      if ( settingsMap == null )
         return null;

      String label = settingsMap.get(CMD_SETTING_LABEL);
      String registeredSuite = settingsMap.get(CMD_SETTING_REGISTEREDSUITE);
      String strResourceFile = null;
      String i18nLabel = null;
      try {
         strResourceFile = UINavigatorUtil
               .getStringResourceFileId(registeredSuite);
         String language = context.getSession().getLanguage();
         i18nLabel = i18nNow.getI18nString(label,
               strResourceFile, language);
      } catch (Exception e) {
         // Any failure while resolving the resource file or translating the label surfaces as a
         // FrameworkException.
         throw new FrameworkException(e);
      }
      return i18nLabel;
   }

   /**
    * Returns the list of selection types registered for the specified selector purpose (mode).
    * @param context
    * @param mode
    * @return MapList of selectors including label as "displayValue" and command name as "actualValue". 
    *    May be null or empty MapList.
    * @throws Exception
    */
   public static MapList getEffectivityModes(Context context, String mode) throws Exception {

      if ( (mode == null) || mode.trim().isEmpty()) {
         return null;
      }
      HashMap<String, HashMap<String, String>> modeCmdObj = UICache.getCommand(context, "CFFEffectivity" + mode);
      if ((modeCmdObj == null) || (modeCmdObj.get("settings") == null)) {
         return null;
      }

      String modeCommandName = modeCmdObj.get("settings")
            .get(CMD_SETTING_MODE);
      if (modeCommandName == null ) {
         return null;
      }

      return getEffectivityTypes(context, modeCommandName);
   }


   /**
    * Returns the translated label ("displayValue") and name ("actualValue") of each command in the given menu.
    * @param context
    * @param modeCommandName
    * @return
    * @throws Exception
    */
   public static MapList getEffectivityTypes(Context context,
         String modeCommandName) throws Exception {
      
      String language = context.getSession().getLanguage();
      MapList result = new MapList();

      // list single type registered for Mode specified
      MapList commands = UIMenu.getOnlyCommands(context, modeCommandName,
               PersonUtil.getAssignments(context), language);
         
      for (int i=0; i<commands.size(); i++) {
         Map<String, ?> c = (Map<String, ?>) commands.get(i);
         
         @SuppressWarnings("unchecked")
         HashMap<String,String> settings = (HashMap<String,String>) c.get("settings");

         String name = (String) c.get("name");

         // verify settings is present
         if((settings == null) || "null".equals(settings) || (settings.size() <= 0)) {
            throw new Exception("Invalid effectivity mode command settings");
         }

         HashMap<String, String> map = new HashMap<String,String>();
         String label = settings.get(CMD_SETTING_LABEL);
         String suite = settings.get(CMD_SETTING_REGISTEREDSUITE);
         String strResourceFile = UINavigatorUtil.getStringResourceFileId(suite);
         String i18nLabel = i18nNow.getI18nString(label, strResourceFile, language);

         map.put("displayValue", i18nLabel );
         map.put("actualValue", name);
         
         // Exactly one entry is added per loop pass, so index i is always the current list size.
         result.add(i, map);
      }

      return result;
   }


   public static String getEffectivityModesJSON(Context context, String mode) throws Exception
   {
       JsonArrayBuilder builder = Json.createArrayBuilder();
       assert (mode != null) && !mode.trim().isEmpty();
       MapList results = getEffectivityModes(context, mode);
       // Callers get an empty JSON array "[]" rather than null when no modes are registered.
       if ( results == null || results.isEmpty()) {
          return builder.build().toString();
       }
       
       for ( int i = 0; i < results.size(); i++ ) {
           Map<String,String> tmp = (Map<String,String>) results.get(i);
           if (tmp == null)
              continue;
           String key = tmp.get("displayValue");
           String value = tmp.get("actualValue");
           // Entries with a blank label or a blank command name are left out of the array.
           if (key == null || key.trim().isEmpty() || value == null || value.trim().isEmpty())
              continue;
           JsonObjectBuilder childObj = Json.createObjectBuilder();
           childObj.add("displayValue", key);
           childObj.add("actualValue", value);
           builder.add(childObj.build());
       }
       return builder.build().toString();
   }


   public static String getEffectivityNameByKeyword(Context context, String keyword) throws FrameworkException
   {
      ConfigTrace.TraceIn("ConfigExpressionModeler","getEffectivityNameByKeyword");
      String result = null;

      assert (keyword != null) && !keyword.trim().isEmpty();

      Vector<String> assignments = PersonUtil.getAssignments(context);
      String language = context.getSession().getLanguage();

      // retrieve list of all registered effectivity selector commands
      ConfigTrace.TraceIn("ConfigExpressionModeler","getEffectivityNameByKeyword", "UIMenu.getOnlyCommands");
      MapList commands = UIMenu.getOnlyCommands(context,
            "CFFEffectivity",
            assignments,
            language);
      ConfigTrace.TraceOut("ConfigExpressionModeler");
      
      // return name of effectivity selector (omitting CFFEffectivity), if keyword matches
      if (keyword.equals("MP")) {
         // keyword "MP" maps directly to the 'ManufacturingPlans' name
         result = "ManufacturingPlans";
      } else {
         // There is no break, so if several commands share the keyword, the last one in menu order
         // wins. If none match, the result stays null.
         for (int i=0; i<commands.size(); i++) {
            Map<String, ?> cmd = (Map<String, ?>) commands.get(i);
            Map<String, String>settings = (Map<String, String>) cmd.get("settings");
            assert settings != null;
            String cmdKeyword = settings.get(CMD_SETTING_KEYWORD);
            assert cmdKeyword != null;
            if ( cmdKeyword.equals(keyword) ) {
               String name = (String) cmd.get("name");
               // The command prefix is stripped. Example: "CFFEffectivityDate" gives "Date". The
               // assert below is checked only when assertions are enabled.
               int prefixIdx = name.indexOf("CFFEffectivity");
               assert (prefixIdx == 0);
               result = name.substring(prefixIdx + "CFFEffectivity".length());
            }
         }
      }

      ConfigTrace.TraceOut("ConfigExpressionModeler");
      return result;
   }

   public static StringList getEffectivityNameByCategoryType(Context context, String quality) throws FrameworkException
   {
      StringList result = new StringList();

      assert (quality != null) && !quality.trim().isEmpty();

      Vector<String> assignments = PersonUtil.getAssignments(context);
      String language = context.getSession().getLanguage();

      // retrieve list of all registered effectivity selector commands
      MapList commands = UIMenu.getOnlyCommands(context,
            "CFFEffectivity",
            assignments,
            language);

      // return names of effectivity selectors (omitting CFFEffectivity) whose category type matches
      for (int i=0; i<commands.size(); i++) {
         Map<String, ?> cmd = (Map<String, ?>) commands.get(i);
         Map<String, String>settings = (Map<String, String>) cmd.get("settings");
         assert settings != null;
         String cmdCategoryType = settings.get(CMD_SETTING_CATEGORYTYPE);
         assert cmdCategoryType != null;
         if ( cmdCategoryType.equals(quality) ) {
            String name = (String) cmd.get("name");
            int prefixIdx = name.indexOf("CFFEffectivity");
            assert (prefixIdx == 0);
            result.add( name.substring(prefixIdx + "CFFEffectivity".length()) );
         }
      }

      return result;
   }

}
