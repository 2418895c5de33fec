package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.search.index.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
* The <code>UICompass</code> contains utility methods related to the Compass tagging
*/
public final class UICompass {
	/** The setting and property name that holds the Compass quadrant. */
	protected static final String KEY_QUADRANT = "Compass";

	/** The key in the column configuration for the column name. */
	protected static final String KEY_NAME = "name";

	/** The key in the column configuration for the column label. */
	protected static final String KEY_LABEL = "label";

	/** The key in the column configuration for the column select expression. */
	protected static final String KEY_SELECT = "expression_businessobject";

	/** The Compass quadrant for WHY (context) columns. */
	protected static final String KEY_COMPASS_QUADRANT_WHY = "WHY";

	/** The Compass quadrant for HOW (processes) columns. */
	protected static final String KEY_COMPASS_QUADRANT_HOW = "HOW";

	/** The Compass quadrant for WHO (people) columns. */
	protected static final String KEY_COMPASS_QUADRANT_WHO = "WHO";

	/** The Compass quadrant for WHEN (time) columns. */
	protected static final String KEY_COMPASS_QUADRANT_WHEN = "WHEN";

	/** The Compass quadrant for WHAT (parts) columns. */
	protected static final String KEY_COMPASS_QUADRANT_WHAT = "WHAT";

	/** The Compass quadrant for WHERE (geographics) columns. */
	protected static final String KEY_COMPASS_QUADRANT_WHERE = "WHERE";

	/** Special Compass quadrant indicating the column should not be tagged with a quadrant. */
	protected static final String KEY_COMPASS_QUADRANT_NONE = "FALSE";

	/** The prefix of the string resource keys used as labels for FTS fields. */
	private static final String KEY_FTS_RES_PREFIX = ("emxFramework.FullTextSearch.");

	/** The key in the cache for the map of select to Compass setting relationships for quick look-up. */
	private static final String KEY_CACHE_COMPASS_INDEX_SELECTS = "BPS_COMPASS_INDEX_SELECTS";

	/** The key in the cache for the all indexed parametric fields. */
	private static final String KEY_CACHE_COMPASS_INDEX_FIELDS = "BPS_COMPASS_INDEX_FIELDS";

	/** The key in the cache for the index field column definitions associated with types for auto column addition. */
	private static final String KEY_CACHE_COMPASS_TYPE_FIELDS = "BPS_COMPASS_TYPE_FIELDS";

	/** The key in the cache for all index fields and their associated Compass tags. */
	private static final String KEY_CACHE_COMPASS_ALL_INDEX_FIELDS = "BPS_COMPASS_ALL_INDEX_FIELDS";

	/** A list of the valid Compass quadrants. */
	private static final List _validCompassQuadrants;

	static {
		// at various times when we need to look for a Compass quadrant we need to be sure it's
		// a valid one... here's the list of valid Compasses that we check against.
		List list = new ArrayList(6);
		list.add(KEY_COMPASS_QUADRANT_WHEN);
		list.add(KEY_COMPASS_QUADRANT_WHO);
		list.add(KEY_COMPASS_QUADRANT_WHY);
		list.add(KEY_COMPASS_QUADRANT_HOW);
		list.add(KEY_COMPASS_QUADRANT_WHERE);
		list.add(KEY_COMPASS_QUADRANT_WHAT);
		_validCompassQuadrants = Collections.unmodifiableList(list);
	}

	/**
	* Gets whether Compass is enabled or not.
	* @param context The current context
	* @return <code>true</code> if Compass is enabled; <code>false</code> is it is disabled
	*/
	public static boolean isCompassEnabled(Context context) {
		String enabled = null;
		try {
			enabled = FrameworkProperties.getProperty(context, "emxFramework.Compass");
		} catch (Exception ex) {}
		return "true".equalsIgnoreCase(enabled);
	}

	/**
	* Gets the Compass quadrant associated with the field with the given name.
	* @param context The current context
	* @param fieldName The field name; must not be <code>null</code>
	* @return The Compass quadrant constant or <code>null</code> if the field name is not known to index
	* @throws Exception if the operation fails
	*/
	public static String getCompassQuadrant(Context context, String fieldName)
			throws Exception {
		return (String) getCompassCacheObject(context, KEY_CACHE_COMPASS_ALL_INDEX_FIELDS).get(fieldName);
	}

	/**
	* Gets the Compass quadrant associated with the column; if none is defined then <code>KEY_COMPASS_QUADRANT_NONE</code>
	* is returned.
	* @param context The current context
	* @param column The column settings that are to be marked
	* @return The Compass quadrant for the column
	* @throws Exception if the operation fails
	*/
	protected static String getCompassSettingForColumn(Context context, HashMap column)
			throws Exception {
		String select = getSelectExpression(column);
		String compass = (String) getCompassCacheObject(context, KEY_CACHE_COMPASS_INDEX_SELECTS).get(select);
		if (compass == null) {
			compass = KEY_COMPASS_QUADRANT_NONE;
		}
		return compass;
	}

	/**
	* Records the given Compass quadrant for the select expression of the provided column.
	* @param context The current context
	* @param column The column settings that are to be marked; must not be <code>null</code>
	* @param compassQuadrant The Compass quadrant that should be assigned to the column; must be one of the
	*        KEY_COMPASS_QUADRANT_xxx constants and not <code>null</code> nor <code>KEY_COMPASS_QUADRANT_NONE</code>
	* @throws Exception if the operation fails
	*/
	protected static void updateCompassForColumn(Context context, HashMap column, String compassQuadrant)
			throws Exception {
		String select = getSelectExpression(column);
		Map index = getCompassCacheObject(context, KEY_CACHE_COMPASS_INDEX_SELECTS); // think twice before modifying
		index.put(select, compassQuadrant);
	}

	/**
	* Gets the column settings for the indexed field with the provided name; includes auto-filter, Compass, and label
	* columns.
	* @param context The current context
	* @param fieldName The indexed field name
	* @return A new column definition that can be used in tables for querying and display; may be <code>null</code>
	* @throws Exception if the operation fails
	*/
	protected static Map getIndexColumnDefinition(Context context, String fieldName)
			throws Exception {
		Map column = (Map) getCompassCacheObject(context, KEY_CACHE_COMPASS_INDEX_FIELDS).get(fieldName);

		// if we have a column definition then copy it and adjust some settings
		if (column != null) {
			column = new HashMap(column);
			String format = (String) column.remove("format");
			if (format != null) {
				UITableCommon.modifySetting(column, "format", format);
			}
			String sortType = (String) column.remove("Sort Type");
			if (sortType != null) {
				UITableCommon.modifySetting(column, "Sort Type", sortType);
			}
		}

		return column;
	}

	/**
	* Gets the additional columns that might need to be displayed for the given type names. To get the additional
	* columns we check the provided column list to ensure columns are not repeated.
	* @param context The current context
	* @param typeNames The set of type names that we are checking for additional columns; must not be <code>null</code>
	* @param columns The columns that are already being displayed
	* @param language The language; must not be <code>null</code>
	* @return The list containing the columns to be displayed; will be empty if none are needed
	* @throws Exception if the operation fails
	*/
	protected static MapList getAdditionalTypeIndexFields(Context context, List typeNames, MapList columns, String language)
			throws Exception {
		MapList additionalColumns = new MapList(10);
		if (isCompassEnabled(context) && UISearchUtil.isAutonomySearch(new HashMap(0))) {
			// gather up all the select expresssions that we're already using
			List selects = new ArrayList(columns.size());
			for (int i = 0; i < columns.size(); i++) {
				HashMap column = (HashMap) columns.get(i);
				selects.add(getSelectExpression(column));
			}

			// now check to see if there are additional columns that need to be added and
			// build that list in parallel with the types
			Map index = getCompassCacheObject(context, KEY_CACHE_COMPASS_TYPE_FIELDS); // think twice before modifying
			for (int t = 0; t < typeNames.size(); t++) {
				String type = (String) typeNames.get(t);
				List fields = (List) index.get(type);
				if (fields != null) {
					for (int c = 0; c < fields.size(); c++) {
						Map column = (Map) fields.get(c);

						// we only add columns that are *not* already on the page
						String select = (String) column.get(KEY_SELECT);
						if (!selects.contains(select)) {
							// note that we add the column to the selects list here to prevent duplications
							selects.add(select);

							// localize the label using the given language and a copy of the column
							column = new HashMap(column);
							String label = (String) column.get(KEY_LABEL);
							label = UINavigatorUtil.getI18nString(label, null, language);

							// if we could not get a localized label then we'll use the field name
							if (label.equals(column.get(KEY_LABEL))) {
								label = (String) column.get(KEY_NAME);
							}
							column.put(KEY_LABEL, label);

							// add the column to the list of additional columns
							additionalColumns.add(column);
						}
					}
				}
			}

			// sort by the quadrant index first, then by the label
			additionalColumns.addSortKey("index", "ascending", "integer");
			additionalColumns.addSortKey("label", "ascending", "string");
			additionalColumns.sort();
		}

		return additionalColumns;
	}

	/**
	* Checks if the given Compass quadrant is valid or not.
	* @param compass The Compass to check
	* @return <code>true</code> if the Compass is a valid one; <code>false</code> otherwise
	*/
	protected static boolean isValidQuadrant(String compass) {
		return _validCompassQuadrants.indexOf(compass) != -1;
	}

	// ------------------------------------------------------------------------------------------
	// UTILITY METHODS

	/**
	* Gets the select expression from the data in the provided column.
	* @param column The column definition containing the select expression; must not be <code>null</code>
	* @return The select expression
	*/
	private static String getSelectExpression(HashMap column) {
		String select = UITableCommon.getBusinessObjectSelect(column);
		if ("".equals(select)) {
			select = UITableCommon.getRelationshipSelect(column);
		}
		select = select.replaceFirst(".value", "");
		return select;
	}

	// ------------------------------------------------------------------------------------------
	// CACHE CREATION

	/**
	* Gets the Compass cache object with the given key from the cache.
	* @param context  The UI context.
	* @param cacheKey The key identifying the cache object to retrieve.
	* @return The Compass cache object.
	* @throws Exception If the operation fails.
	*/
	private static Map getCompassCacheObject(Context context, String cacheKey)
			throws Exception {
		// get the specific cache; we assume all of them were created at once
		Map map = (Map) CacheUtil.getCacheObject(context, cacheKey);

		// not found?  Full regenerate all of them then.
		if (map == null) {
			map = generateAllCompassCacheObjects(context, cacheKey);
		}

		return map;
	}

	/**
	* Generates the Compass cache and all its sub-caches and drops it into the cache.
	* @param context   The UI context.
	* @param cacheName The identifier being requested; this generation method fully creates all other related
	*                  caches and returns the one identified by this key
	* @return The map identified by the given name.
	* @throws Exception If the operation fails.
	*/
	private static synchronized Map generateAllCompassCacheObjects(Context context, String cacheName)
			throws Exception {
		// in case the cache was generated by another thread while we were waiting to synchronize we'll check
		// and see if the requested cache is already available; if it is then we just return it
		Map cacheObject = (Map) CacheUtil.getCacheObject(context, cacheName);
		if (cacheObject != null) {
			return cacheObject;
		}

		// first we need to generate the Map of all selects which have been tagged with a Compass value,
		// which means we need to go find all the attributes/relationships and assign the Compass values.
		Map compassIndexSelects = Collections.synchronizedMap(new HashMap(100));
		Map compassIndexFields = new HashMap(30);
		Map compassTypeFields = new HashMap(30);
		Map compassAllFields = new HashMap(30);

		// 1. add attribute selects which are tagged with Compass values to the above Map;
		// one query finds all the attributes together with their Compass settings.
		String cmd = "list attribute $1_ast select $2_name $3_compassProp dump $4_sep";
		String delimiter = String.valueOf('\u0008');
		String val = MqlUtil.mqlCommand(context, cmd, new String[]{"*", "name", "property[" + KEY_QUADRANT + "].value", delimiter});

		// take each line, split it, then add it to the attributes Map
		StringList attributes = FrameworkUtil.split(val, "\n");
		for (int i = 0; i < attributes.size(); i++) {
			String line = (String) attributes.get(i);
			StringList data = FrameworkUtil.split(line, delimiter);

			// ensure valid data
			if (data.size() > 1) {
				String name = (String) data.get(0);
				String compass = ((String) data.get(1)).toUpperCase();
				if (_validCompassQuadrants.indexOf(compass) != -1) {
					String select = "attribute[" + name + "]";
					compassIndexSelects.put(select, compass);
				}
			}
		}

		// 2. go through FTS config and get the selects/settings from there
		Config config = Config.getInstance(context);
		Config.IndexedVault[] vaults = config.indexedVaults();
		if (vaults.length > 0) {
			Config.IndexedVault iv = vaults[0];

			// go through all the indexed fields in the store and record the Compass quadrant of each
			Config.Field[] fields = iv.indexedAllBOFields();
			for (int i = 0; i < fields.length; i++) {
				Config.Field field = fields[i];
				String compass = (String) field.attributes.get("compass");
				int quadrantIndex = -1;

				// get the Compass quadrant value to use
				if (compass != null) {
					compass = compass.toUpperCase();
					quadrantIndex = _validCompassQuadrants.indexOf(compass);
				}

				// for all parametric fields tagged with a valid Compass setting store the Compass setting
				if (field.parametric && (quadrantIndex != -1)) {
					String remove = field.selectable.replaceFirst(".value", "");
					compassIndexSelects.put(remove, compass);
				}

				// untagged fields: user fields are WHO, date fields are WHEN, everything else is WHAT
				if (quadrantIndex == -1) {
					String format = (String) field.attributes.get("format");
					if ("user".equalsIgnoreCase(format)) {
						quadrantIndex = _validCompassQuadrants.indexOf(KEY_COMPASS_QUADRANT_WHO);
					} else if (field.type == 4) { // date field
						quadrantIndex = _validCompassQuadrants.indexOf(KEY_COMPASS_QUADRANT_WHEN);
					} else {
						quadrantIndex = _validCompassQuadrants.indexOf(KEY_COMPASS_QUADRANT_WHAT);
					}
				}

				// build up the map of all fields
				compassAllFields.put(field.name, _validCompassQuadrants.get(quadrantIndex));
			}

			// now go through all the types and store off all the parametric fields
			Config.boIndexedType[] types = iv.indexedBusinessObjectTypes();
			for (int i = 0; i < types.length; i++) {
				// for the next several calculations we want a "supplemental" Map for the type
				MapList typeFields = new MapList(10);

				// go through all fields and pull out any that have compass/parametric attributes
				fields = types[i].indexedFields();
				for (int f = 0; f < fields.length; f++) {
					Config.Field field = fields[f];
					if (field.parametric) {
						// if we can find a Compass tag in the field then keep it
						String compass = (String) field.attributes.get("compass");
						if (compass != null) {
							compass = compass.toUpperCase();
							int quadrantIndex = _validCompassQuadrants.indexOf(compass);
							if (quadrantIndex != -1) {
								// field is tagged - convert field to column and add it
								Map column = (Map) compassIndexFields.get(field.name);
								if (column == null) {
									String remove = field.selectable.replaceFirst(".value", "");

									// we store the data as columns in preparation to return that data
									// here in the generator or below based on type
									column = new HashMap(5);
									column.put("Auto Filter", "true");
									column.put(KEY_QUADRANT, compass);
									column.put(KEY_NAME, field.name);
									column.put(KEY_LABEL, KEY_FTS_RES_PREFIX + field.name);
									column.put(KEY_SELECT, remove);
									// quadrants from HOW onwards have their index shifted down by one
									column.put("index", "" + (quadrantIndex < 3 ? quadrantIndex : (quadrantIndex - 1)));

									// add format and sort type for some simple ones
									String format = (String) field.attributes.get("format");
									if (format != null) {
										column.put("format", format);
									} else if (field.type == 4) { // date field
										column.put("format", "date");
										column.put("Sort Type", "date");
									} else if (field.type == 2) { // numeric field
										column.put("format", "numeric");
										column.put("Sort Type", "real");
									}

									// finally we add the column here
									compassIndexFields.put(field.name, column);
								}
								typeFields.add(column);
							}
						}
					}
				}

				// if the list contains any Indexed Fields
				if (typeFields.size() > 0) {
					// register the columns for the type and all of its derivatives
					cmd = "list type $1_typeName select $2_name $3_derivative dump $4_sep";
					val = MqlUtil.mqlCommand(context, cmd, new String[]{types[i].name, KEY_NAME, "derivative", delimiter});
					StringList typesList = FrameworkUtil.split(val, delimiter);

					// store the Map of columns for each of these types
					for (int t = 0; t < typesList.size(); t++) {
						compassTypeFields.put((String) typesList.get(t), typeFields);
					}
				}
			}
		}

		// we store each of the Maps into the cache; no need to synchronize as we're in a
		// synchronized block here
		CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_INDEX_SELECTS, compassIndexSelects);
		CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_TYPE_FIELDS, compassTypeFields);
		CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_INDEX_FIELDS, compassIndexFields);
		CacheUtil.setCacheObject(context, KEY_CACHE_COMPASS_ALL_INDEX_FIELDS, compassAllFields);
		return (Map) CacheUtil.getCacheObject(context, cacheName);
	}
}
