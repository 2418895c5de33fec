package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Static helpers that read settings from effectivity commands. Each command is named
 * "CFFEffectivity" plus the effectivity name, and built-in defaults fill in any setting the
 * command leaves unset.
 */
public class EffectivitySettingsManager {

	/**
	 * This runs before the CMD_SETTING_* fields below are declared. It only works because they are
	 * compile-time constant strings. If one were computed at runtime, it would still be null here
	 * and the default would be stored under a null key.
	 */
	private static final Map<String, String>	_defaultValuesMap	= populateDefaultValues();

	/**
	 * Only six settings have global defaults. The map is unmodifiable, so callers that need to
	 * change it must copy it first.
	 */
	private static Map populateDefaultValues() {
		Map defaults = new HashMap<String, String>();
		defaults.put( CMD_SETTING_TABLE, "CFFDefinitionTable" );
		defaults.put( CMD_SETTING_SELECTION, "multiple" );
		defaults.put( CMD_SETTING_SHOWAND, "true" );
		defaults.put( CMD_SETTING_SHOWOR, "true" );
		defaults.put( CMD_SETTING_ALLOWRANGE, "true" );
		defaults.put( CMD_SETTING_CLEARSELECTION, "true" );
		return Collections.unmodifiableMap( defaults );
	}

	public static final String	CMD_SETTING_SEARCHTYPE			= "searchType";
	public static final String	CMD_SETTING_ALLOWRANGE			= "allowRange";
	public static final String	CMD_SETTING_MODE				= "Mode";
	public static final String	CMD_SETTING_REGISTEREDSUITE		= "Registered Suite";
	public static final String	CMD_SETTING_FORMAT				= "Format";
	public static final String	CMD_SETTING_LABEL				= "Label";
	public static final String	CMD_SETTING_SHORTNOTATION		= "Short Notation";
	public static final String	CMD_SETTING_LONGNOTATION		= "Long Notation";
	public static final String	CMD_SETTING_EXPANDPROGRAM		= "expandProgram";
	public static final String	CMD_SETTING_RELATIONSHIP		= "relationship";
	public static final String	CMD_SETTING_TABLE				= "table";
	public static final String	CMD_SETTING_KEYWORD				= "keyword";
	public static final String	CMD_SETTING_CATEGORYTYPE		= "categoryType";
	public static final String	CMD_SETTING_CLEARSELECTION		= "clearSelection";
	public static final String	CMD_SETTING_SEQUENCESELECTABLE	= "sequenceSelectable";
	public static final String	CMD_SETTING_SELECTION			= "selection";
	public static final String	CMD_SETTING_SHOWOR				= "showOr";
	public static final String	CMD_SETTING_SHOWAND				= "showAnd";

	public static final String	CATEGORY_TYPE_DATE				= "date";
	public static final String	CATEGORY_TYPE_SEQUENCE			= "sequence";

	public static final String	_SETTING_TOOLBAR				= "selectorToolbar";

	/**
	 * get the effectivity setting from the command and object type.
	 * 
	 * @param context
	 *            - the context of this object.
	 * @param settingName
	 *            - the setting and value being queried
	 * @param effectivityName
	 *            - the name of the effectivity command without the 'CFFEffectivity' prefix ...e.g. "AttributeSingle",
	 *            "AttributeLibrarySingle", etc.
	 * @param objectType
	 *            - the wildcard representation of the object types to match for - e.g. "ASSEMBLY,*"
	 * @return the setting value for the command and object type (or the global default), or an empty string if the
	 *         command is not found
	 */
	public static String getEffectivitySetting(Context context, String settingName, String effectivityName,
			String objectType) {
		// The setting value for the command's object-type match wins. If it is null, the global
		// default is used. The result is null when neither exists, and an empty string when the
		// command itself is missing.
		assert settingName != null && !settingName.trim().isEmpty();
		final String sCmdName = "CFFEffectivity" + effectivityName;
		assert sCmdName != null && !sCmdName.trim().isEmpty();
		HashMap moCommand = UIMenu.getCommand( context, sCmdName );
		// Command not found.
		if ( moCommand == null )
			return "";
		EffectivitySettings settings = new EffectivitySettings( moCommand );
		String value = settings.getEffectivitySetting( context, settingName, objectType );
		// Only a null value falls back to the default. An empty string from the command is
		// returned as is.
		if ( value == null )
			value = _defaultValuesMap.get( settingName );
		return value;
	}

	/**
	 * get all effectivity settings from the command and object type.
	 * 
	 * @param context
	 *            - the context of this object.
	 * @param effectivityName
	 *            - the name of the effectivity command without the 'CFFEffectivity' prefix ...e.g. "AttributeSingle",
	 *            "AttributeLibrarySingle", etc.
	 * @param objectType
	 *            - the wildcard representation of the object types to match for - e.g. "ASSEMBLY,*"
	 * @return the settings for the command and object type or null if the command is not found
	 * 
	 * @retval a Map containing a map of key/value pairs such as
	 *         <ul>
	 *         <li>searchType,range
	 *         <li>allowRange,true
	 *         <li>...
	 *         </ul>
	 */
	public static Map getAllEffectivitySettings(Context context, String effectivityName, String objectType) {
		assert effectivityName != null && !effectivityName.trim().isEmpty();
		final String sCmdName = "CFFEffectivity" + effectivityName;
		HashMap moCommand = UIMenu.getCommand( context, sCmdName );
		// Command not found.
		if ( moCommand == null )
			return null;
		EffectivitySettings settings = new EffectivitySettings( moCommand );
		Map moMapSettings = settings.getAllEffectivitySettings( context, objectType );
		// Insert global defaults BEFORE the settings so that the settings can override the defaults.
		Map moFinalMapSettings = new HashMap();
		moFinalMapSettings.putAll( _defaultValuesMap );
		moFinalMapSettings.putAll( moMapSettings );
		return moFinalMapSettings;
	}

	/**
	 * get all effectivity settings from the command and object type. This method returns a JSON representation (as a
	 * String) which can be included in the picker JSP page as a JSON object.
	 * 
	 * @param context
	 *            - the context of this object.
	 * @param effectivityName
	 *            - the name of the effectivity command without the 'CFFEffectivity' prefix ...e.g. "AttributeSingle",
	 *            "AttributeLibrarySingle", etc.
	 * @param objectType
	 *            - the wildcard representation of the object types to match for - e.g. "ASSEMBLY,*"
	 * @return A JSON object expressed as a string (or null if no settings found) which can be used by the picker JSP.
	 */
	public static String getAllEffectivitySettingsJSON(Context context, String effectivityName, String objectType) {
		assert effectivityName != null && !effectivityName.trim().isEmpty();
		Map map = getAllEffectivitySettings( context, effectivityName, objectType );
		// A non-null map always holds at least the six defaults, so in practice null comes back
		// only when the command is not found.
		if ( map == null || map.isEmpty() )
			return null;
		final JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
		// The keys come from a HashMap, so the order of keys in the JSON object is unspecified.
		for ( Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
			final String key = (String) iterator.next();
			final String value = (String) map.get( key );
			// JsonObjectBuilder.add rejects null names and values with NullPointerException, so
			// such entries are skipped. Values must be Strings or the cast fails.
			if ( key == null || value == null )
				continue;
			jsonBuilder.add( key, value );
		}
		return jsonBuilder.build().toString();
	}

	/**
	 * get the effectivity label.
	 * 
	 * @param context
	 *            - the context of this object.
	 * @param effectivityName
	 *            - the name of the effectivity command without the 'CFFEffectivity' prefix ...e.g. "AttributeSingle",
	 *            "AttributeLibrarySingle", etc.
	 * @return the Label defined for the command with respect to language of the context user.
	 */
	public static String getEffectivityLabel(Context context, String effectivityName) throws FrameworkException {
		// Returns null for a blank name, a missing command, or a command without settings. Any
		// failure during translation is rethrown as FrameworkException.
		if ( effectivityName == null || effectivityName.trim().isEmpty() )
			return null;
		final String sCmdName = "CFFEffectivity" + effectivityName;
		Map moCommand = UIMenu.getCommand( context, sCmdName );
		// Command not found.
		if ( moCommand == null )
			return null;
		Map moSettings = (Map) moCommand.get( "settings" );
		// Command has NO settings.
		if ( moSettings == null )
			return null;
		String label = (String) moSettings.get( CMD_SETTING_LABEL );
		String registeredSuite = (String) moSettings.get( CMD_SETTING_REGISTEREDSUITE );
		String stringResourceFileId = null;
		String i18nLabel = null;
		try {
			// The value kept and returned is the translated Label, resolved through the resource
			// file of the command's Registered Suite in the session language.
			stringResourceFileId = com.calnera.apps.domain.util.i18nNow
					.getI18nString( label, UINavigatorUtil.getStringResourceFileId( registeredSuite ), context
							.getSession().getLanguage() );
		} catch (Exception e) {
			throw new FrameworkException( e );
		}
		return stringResourceFileId;
	}

	/**
	 * get the effectivity modes available from the supplied effectivity name.
	 * 
	 * @param context
	 *            - the context of this object.
	 * @param effectivityName
	 *            - the name of the effectivity command without the 'CFFEffectivity' prefix ...e.g. "AttributeSingle",
	 *            "AttributeLibrarySingle", etc.
	 * @return the modes declared on the supplied effectivity in the user's language. If effectivityName is empty, or if
	 *         the defined command does not have a "Mode" setting, 'null' is returned.
	 */
	public static MapList getEffectivityModes(Context context, String effectivityName) throws Exception {
		// The "Mode" setting names a menu. Each command under that menu is one selectable mode.
		if ( effectivityName == null || effectivityName.trim().isEmpty() )
			return null;
		final String sCmdName = "CFFEffectivity" + effectivityName;
		Map moCommand = UICache.getCommand( context, sCmdName );
		if ( moCommand == null )
			return null;
		Map moSettings = (Map) moCommand.get( "settings" );
		if ( moSettings == null )
			return null;
		final String sMode = (String) moSettings.get( CMD_SETTING_MODE );
		// No mode available!
		if ( sMode == null )
			return null;
		return getEffectivityTypes( context, sMode );
	}

	/**
	 * get the effectivity types available for a given modes.
	 * 
	 * @param context
	 *            - the context of this object.
	 * @param effectivityMode
	 *            - the effectivity mode (usually name of parent command).
	 * @return a MapList with the following Map contents
	 *         <ul>
	 *         <li>displayValue = the i18n string.
	 *         <li>actualValue = the value stored in DB.
	 *         </ul>
	 *         ..sorted in the natural order as returned from the menu database.
	 */
	public static MapList getEffectivityTypes(Context context, String effectivityMode) throws Exception {
		/** The display/actual values of all commands under the mode. */
		MapList mlCommands = new MapList();
		// Only commands visible to the user's assignments are returned, already in menu order.
		MapList mlCommandsExpanded = UIMenu.getOnlyCommands( context, effectivityMode, PersonUtil
				.getAssignments( context ), context.getSession().getLanguage() );
		for ( int i = 0; i < mlCommandsExpanded.size(); i++ ) {
			Map moCommand = (Map) mlCommandsExpanded.get( i );
			HashMap moSettings = (HashMap) moCommand.get( "settings" );
			String value = (String) moCommand.get( "name" );
			// A single command without settings aborts the whole list with a localized error. No
			// partial result is returned.
			if ( moSettings == null || "null".equals( moSettings ) || moSettings.size() <= 0 ) {
				String i18nError = i18nNow.getI18nString( "Effectivity.Error.InvalidEffectivityModeCommandSettings",
						"EffectivityStringResource", context.getSession().getLanguage() );
				throw new Exception( i18nError );
			}
			Map value1 = new HashMap();
			value1.put( "displayValue", i18nNow.getI18nString( (String) moSettings.get( CMD_SETTING_LABEL ),
					UINavigatorUtil.getStringResourceFileId( (String) moSettings.get( CMD_SETTING_REGISTEREDSUITE ) ),
					context.getSession().getLanguage() ) );
			value1.put( "actualValue", value );
			// Index i always equals the current list size, because each pass either appends
			// exactly once or throws. Menu order is kept.
			mlCommands.add( i, value1 );
		}
		return mlCommands;
	}

	/**
	 * get the effectivity modes available from the effectivity.
	 * 
	 * @param context
	 *            - the context of this object.
	 * @param effectivityName
	 *            - the name of the effectivity command without the 'CFFEffectivity' prefix ...e.g. "AttributeSingle",
	 *            "AttributeLibrarySingle", etc.
	 * @return the modes declared on the supplied effectivity in the user's language as a JSON array string; an empty
	 *         array if no modes are found.
	 */
	public static String getEffectivityModesJSON(Context context, String effectivityName) throws Exception {
		// The builder is created before the early return, so callers get "[]" rather than null
		// when there are no modes.
		final JsonArrayBuilder modesJson = Json.createArrayBuilder();
		assert effectivityName != null && !effectivityName.trim().isEmpty();
		final MapList mlModeJson = getEffectivityModes( context, effectivityName );
		if ( mlModeJson == null || mlModeJson.isEmpty() )
			return modesJson.build().toString();
		for ( int i = 0; i < mlModeJson.size(); i++ ) {
			Map aMode = (Map) mlModeJson.get( i );
			if ( aMode == null )
				continue;
			String displayValue = (String) aMode.get( "displayValue" );
			String actualValue = (String) aMode.get( "actualValue" );
			// Modes with a blank display or actual value are dropped silently and never reach the
			// picker.
			if ( displayValue == null || displayValue.trim().isEmpty() || actualValue == null
					|| actualValue.trim().isEmpty() ) {
				continue;
			}
			modesJson.add( Json.createObjectBuilder().add( "displayValue", displayValue )
					.add( "actualValue", actualValue ).build() );
		}
		return modesJson.build().toString();
	}

	/**
	 * returns the effectivity name from the supplied keyword passed.
	 * 
	 * @throws FrameworkException
	 */
	public static String getEffectivityNameByKeyword(Context context, String keyword) throws FrameworkException {
		/** The name of the effectivity*/
		String effectivityName = null;
		assert keyword != null && !keyword.trim().isEmpty();
		// Only commands under the "CFFEffectivity" menu that the user's assignments allow are
		// searched.
		MapList mlCommands = UIMenu.getOnlyCommands( context, "CFFEffectivity",
				PersonUtil.getAssignments( context ), context.getSession().getLanguage() );
		// The loop does not stop at the first match, so if several commands share the keyword, the
		// last one in menu order wins. Returns null when none match.
		for ( int i = 0; i < mlCommands.size(); i++ ) {
			Map moEffectCmd = (Map) mlCommands.get( i );
			Map moEffectCmdSettings = (Map) moEffectCmd.get( "settings" );
			assert moEffectCmdSettings != null;
			String cmdKw = (String) moEffectCmdSettings.get( CMD_SETTING_KEYWORD );
			assert cmdKw != null;
			if ( cmdKw.equals( keyword ) ) {
				final String fullName = (String) moEffectCmd.get( "name" );
				final int posCffPrefix = fullName.indexOf( "CFFEffectivity" );
				assert posCffPrefix == 0;
				// Strips the prefix, e.g. "CFFEffectivityAttributeSingle" has prefix length 14, so
				// substring(14) gives "AttributeSingle".
				effectivityName = fullName.substring( posCffPrefix + "CFFEffectivity".length() );
			}
		}
		return effectivityName;
	}

	/**
	 * returns the effectivity name array list from the supplied category type passed.
	 * 
	 * @throws FrameworkException
	 */
	public static StringList getEffectivityNameByCategoryType(Context context, String categoryType)
			throws FrameworkException {
		/** The names of the effectivities*/
		StringList effectivityList = new StringList();
		assert categoryType != null && !categoryType.trim().isEmpty();
		MapList mlCommands = UIMenu.getOnlyCommands( context, "CFFEffectivity",
				PersonUtil.getAssignments( context ), context.getSession().getLanguage() );
		// Every command whose categoryType equals the argument is collected in menu order. The
		// list is empty, not null, when nothing matches.
		for ( int i = 0; i < mlCommands.size(); i++ ) {
			Map moEffectCmd = (Map) mlCommands.get( i );
			Map moEffectCmdSettings = (Map) moEffectCmd.get( "settings" );
			assert moEffectCmdSettings != null;
			String cmdKw = (String) moEffectCmdSettings.get( CMD_SETTING_CATEGORYTYPE );
			assert cmdKw != null;
			if ( cmdKw.equals( categoryType ) ) {
				final String fullName = (String) moEffectCmd.get( "name" );
				final int posCffPrefix = fullName.indexOf( "CFFEffectivity" );
				assert posCffPrefix == 0;
				// Same prefix stripping as in getEffectivityNameByKeyword, e.g.
				// "CFFEffectivityDate" becomes "Date".
				effectivityList.add( fullName.substring( posCffPrefix + "CFFEffectivity".length() ) );
			}
		}
		return effectivityList;
	}

}
