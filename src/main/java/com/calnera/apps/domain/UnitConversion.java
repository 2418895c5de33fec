package com.calnera.apps.domain;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * A class to help facilitate Unit Conversion.
 * <p>
 * Unit Conversion objects have the type Unit Conversion and attributes Rate,
 * from a base Unit(name) to a converted Unit(revision). For example, we say "1
 * pound" equals "x kilograms" The base Unit(1 pound) should correspond to the
 * name of the object, and the converted Unit(x kilo) should correspond to the
 * revision of the object. The attribute Rate represents the conversion
 * information between the two.
 * </p>
 * Important:<br>
 * A map must be set in the cache to allow the static methods
 * {@link #convertName(Map, String, String)} and
 * {@link #convertValue(Map, String, String, double)} to work. Here is an
 * example:
 * 
 * <pre>
 * Context context = new Context(&quot;mql&quot;);
 * 
 * // Get the UnitConversion MapList
 * StringList sl = new StringList();
 * sl.add(UnitConversion.SELECT_NAME);
 * sl.add(UnitConversion.SELECT_REVISION);
 * sl.add(UnitConversion.SELECT_RATE);
 * MapList ml = UnitConversion.getUnitConversions(context, sl, true);
 * 
 * // Create the map properties that match expected usage as per the
 * // convertName and convertValue functions
 * Map map = new HashMap();
 * for (Iterator iterator = ml.iterator(); iterator.hasNext();) {
 * 	Map mapTemp = (Map) iterator.next();
 * 	String unitName = (String) mapTemp.get(UnitConversion.SELECT_NAME);
 * 	String unitMetricName = (String) mapTemp.get(UnitConversion.SELECT_REVISION);
 * 	String unitRate = (String) mapTemp.get(UnitConversion.SELECT_RATE);
 * 	double rate = Double.parseDouble(unitRate);
 * 	map.put(unitName + &quot;-&quot; + UnitConversion.ENGLISH + &quot;-name&quot;, unitMetricName);
 * 	map.put(unitName + &quot;-&quot; + UnitConversion.ENGLISH + &quot;-rate&quot;, new Double(1 / rate));
 * 	map.put(unitMetricName + &quot;-&quot; + UnitConversion.METRIC + &quot;-name&quot;, unitName);
 * 	map.put(unitMetricName + &quot;-&quot; + UnitConversion.METRIC + &quot;-rate&quot;,
 * 			new Double(rate));
 * }
 * 
 * // Set map in cache.
 * String strContext = &quot;mydomain.mymap&quot;;
 * CacheUtil.setCacheMap(context, strContext, map);
 * </pre>
 * <p>
 * Using this map, we can use the static methods:
 * {@link #convertName(Map, String, String)} and
 * {@link #convertValue(Map, String, String, double)}
 */
public class UnitConversion extends DomainObject {

	/**
	 * Maps a key object to ENGLISH or METRIC only, since setUnitSystem stores nothing else. Keys
	 * are weak, so an entry disappears once its key is no longer strongly reachable elsewhere. The
	 * synchronized wrapper guards each single call, but not a sequence of calls.
	 */
	private static Map _unitSystemMap = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * Fixed once in the static block as an unmodifiable copy, so the selects used to build the
	 * cached map cannot be changed by any caller.
	 */
	private static final StringList _unitConversionSelects;

	/**
	 * Held only while the cached conversion map is built, so at most one thread in this JVM
	 * queries and fills it at a time.
	 */
	private static final Object _lock = new Object();

	public static final String ATTRIBUTE_RATE = PropertyUtil.getSchemaProperty("attribute_Rate");

	public static final String POLICY_CONVERSION = PropertyUtil.getSchemaProperty("policy_Conversion");

	public static final String TYPE_UNIT_CONVERSION = PropertyUtil.getSchemaProperty("type_UnitConversion");

	public static final String VAULT_ESERVICE_ADMINISTRATION = PropertyUtil.getSchemaProperty("vault_eServiceAdministration");

	/**
	 * Must stay above the static block: static initializers run in textual order, so moving this
	 * below it would leave SELECT_RATE null when the select list is built.
	 */
	public static final String SELECT_RATE = getAttributeSelect(ATTRIBUTE_RATE);
	static {
		StringList sl = new StringList();
		sl.add(SELECT_NAME);
		sl.add(SELECT_REVISION);
		sl.add(SELECT_RATE);
		_unitConversionSelects = sl.unmodifiableCopy();
	}

	public static final String ENGLISH = "English";

	public static final String METRIC = "Metric";
	/**
	 * Both lists start empty and are filled by setDefaultUOMList on the first getUOMunit call.
	 * They are shared by all callers.
	 */
	private static List uomEnglishList = new StringList();
	private static List uomMetricList = new StringList();

	/**
	 * Constructs a new {@link UnitConversion} object.
	 * 
	 */
	public UnitConversion() {
		super();
	}

	/**
	 * Constructs a new {@link UnitConversion} object from the object id.
	 * 
	 * @param id
	 *            the object id.
	 * @exception Exception
	 *                if the operation fails.
	 */
	public UnitConversion(String id) throws Exception {
		super(id);
	}

	/**
	 * Constructs a new {@link UnitConversion} object from the decorated object
	 * id.
	 * 
	 * @param decoratedId
	 *            the decorated object id.
	 * @exception Exception
	 *                if the operation fails.
	 */
	public UnitConversion(DecoratedOid decoratedId) throws Exception {
		super(decoratedId.getOID());
	}

	/**
	 * Constructs a new {@link UnitConversion} object from the business object.
	 * 
	 * @param bo
	 *            the business object.
	 * @exception Exception
	 *                if the operation fails.
	 */
	public UnitConversion(BusinessObject bo) throws Exception {
		super(bo);
	}

	/**
	 * Clear form current context.
	 * 
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	@Override
	public void clear() throws FrameworkException {

		super.clear();
	}

	/**
	 * <p>
	 * Returns the name of the converted object specified by unit1 where if unit1
	 * == "1 pound" returns "x kilogram". Mapping is represented by parameter map.
	 * </p>
	 * <p>
	 * See {@link UnitConversion} class javadoc for example usage with map.
	 * </p>
	 * 
	 * @param unit1
	 *            the original unit.
	 * @param system
	 *            the unit system (see {@link UnitConversion#ENGLISH} or
	 *            {@link UnitConversion#METRIC}).
	 * @return the converted unit name (i.e. "x kilogram" in example above)
	 * @throws FrameworkException
	 */
	public static String convertName(Map map, String unit1, String system) throws FrameworkException {

		try {
			String unit2 = null;
			if (map != null && system != null) {
				// The key has the form "<unit>-<system>-name", e.g. "pound-Metric-name". A null
				// map or system, or no entry, returns unit1 unchanged.
				unit2 = (String) map.get(unit1 + "-" + system + "-name");
			}
			if (unit2 == null) {
				unit2 = unit1;
			}
			return unit2;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Return the converted value of a supplied object, based on the specified unit.
	 * If the map or the system is null, or no rate is mapped, the originalValue is
	 * returned unchanged. Conversion rates are represented by parameter map.
	 * 
	 * @param unit1
	 *            the original unit.
	 * @param system
	 *            the unit system (see {@link UnitConversion#ENGLISH} or
	 *            {@link UnitConversion#METRIC}).
	 * @param originalValue
	 *            the original value.
	 * @return the converted value.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public static double convertValue(Map map, String unit1, String system, double originalValue) throws FrameworkException {

		try {
			double newValue = originalValue;
			if (map != null && system != null) {
				// The value under a "-rate" key must be a Double; any other type throws
				// ClassCastException, which surfaces as FrameworkException. Example: rate 0.4536
				// and originalValue 10 give 4.536.
				Double rate = (Double) map.get(unit1 + "-" + system + "-rate");
				if (rate != null) {
					newValue = originalValue * rate.doubleValue();
				}
			}
			return newValue;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Creates a UnitConversion, between a base unit and a converted unit of
	 * measure. With the specified unit1, unit2, and rate.
	 * 
	 * @param context
	 *            the current context.
	 * @param unit1
	 *            the first unit of measure. Typically the base unit (i.e. pounds).
	 * @param unit2
	 *            the second unit of measure. Typically the converted unit (i.e.
	 *            kilograms).
	 * @param rate
	 *            the rate to which the unit 1 is converted into unit 2.
	 * @exception FrameworkException
	 *                if the operation fails.
	 */
	public void create(Context context, String unit1, String unit2, double rate) throws FrameworkException {

		try {
			// Creation and the Rate write share one transaction, so a failed attribute write also
			// aborts the new object.
			ContextUtil.startTransaction(context, true);
			createObject(context, TYPE_UNIT_CONVERSION, unit1, unit2, POLICY_CONVERSION, VAULT_ESERVICE_ADMINISTRATION);
			// Stored as text, e.g. 0.5 becomes "0.5"; getUnitConversionMap reads it back with
			// Double.valueOf.
			setAttributeValue(context, ATTRIBUTE_RATE, Double.toString(rate));
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Returns the unit system specified for the key object. This is set using the
	 * {@link #setUnitSystem(Object, String)} method. If none is set this method
	 * will return null.
	 * 
	 * @param key
	 *            the object to retrieve the unit system.
	 * @return the unit system specified for the key object.
	 */
	public static String getUnitSystem(Object key) {
		// Null when no system was set for this key, or the entry was dropped with a collected key.
		return (String) _unitSystemMap.get(key);
	}

	/**
	 * <p>
	 * Returns a cached, unmodifiable map of key type {@link String} and value the
	 * converted string or rate, built from
	 * {@link #getUnitConversions(Context, StringList, boolean)}.
	 * </p>
	 * <p>
	 * Metric Key is {name} + "-" + {@link UnitConversion#METRIC} + "-rate", its
	 * value is the Unit Conversion rate. English Key is {revision} + "-" +
	 * {@link UnitConversion#ENGLISH} + "-rate", its value is 1 / Unit Conversion
	 * rate.
	 * </p>
	 * <p>
	 * Metric Key is {name} + "-" + {@link UnitConversion#METRIC} + "-name", its
	 * value is the Unit Conversion revision. English Key is {revision} + "-" +
	 * {@link UnitConversion#ENGLISH} + "-name", its value is the Unit Conversion
	 * name.
	 * </p>
	 * 
	 * @param context
	 *            the current context.
	 * @return a map of key type {@link String} and value the converted string or
	 *         rate.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public static Map getUnitConversionMap(Context context) throws FrameworkException {

		try {
			String key = "domain.UnitConversion_unitConversionMap";
			// First read without the lock for the common case. The second read inside the lock
			// keeps two threads from both querying and building.
			Map currentMap = CacheUtil.getCacheMap(context, key);
			if (currentMap == null) {
				synchronized (_lock) {
					// try again, in case another thread has created it
					currentMap = CacheUtil.getCacheMap(context, key);
					if (currentMap == null) {
						MapList mapList = getUnitConversions(context, _unitConversionSelects, true);
						// Four entries per row, so the capacity is twice the row count.
						currentMap = new HashMap(mapList.size() * 2);
						for (Iterator iterator = mapList.iterator(); iterator.hasNext();) {
							Map map = (Map) iterator.next();
							String unitName = (String) map.get(SELECT_NAME);
							String unitMetricName = (String) map.get(SELECT_REVISION);
							String unitRate = (String) map.get(SELECT_RATE);
							// A null or non-numeric Rate throws here, before setCacheMap, so
							// nothing is cached and the next call retries. A rate of 0 gives an
							// infinite inverse rather than an exception.
							Double rate = Double.valueOf(unitRate);
							Double invertRate = new Double(1.0 / rate.doubleValue());
							// Name keyed with METRIC maps to the revision at rate; revision keyed
							// with ENGLISH maps back at 1/rate. Example: "pound"/"kilogram" at
							// 0.4536 gives "pound-Metric-rate"=0.4536 and
							// "kilogram-English-rate"≈2.2046. A later row with the same name or
							// revision overwrites earlier entries.
							currentMap.put(unitName + "-" + METRIC + "-name", unitMetricName);
							currentMap.put(unitName + "-" + METRIC + "-rate", rate);
							currentMap.put(unitMetricName + "-" + ENGLISH + "-name", unitName);
							currentMap.put(unitMetricName + "-" + ENGLISH + "-rate", invertRate);
						}
						CacheUtil.setCacheMap(context, key, currentMap);
					}
				}
			}
			// A read-only view, so callers cannot change the shared cached map through it.
			return Collections.unmodifiableMap(currentMap);
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Queries and returns MapList for a list of unit conversions based on the
	 * object selects. Query for all TYPE_UNIT_CONVERSION objects in the
	 * VAULT_ESERVICE_ADMINISTRATION vault.
	 * 
	 * @param context
	 *            the current context.
	 * @param selectables
	 *            the select objects.
	 * @param onlyMetricNames
	 *            not used.
	 * @return the map list of domain objects.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public static MapList getUnitConversions(Context context, StringList selectables, boolean onlyMetricNames) throws FrameworkException {

		// Every Unit Conversion object in the vault is returned. The selectables decide which keys
		// each row map holds.
		return DomainObject.querySelect(context, TYPE_UNIT_CONVERSION, DomainObject.QUERY_WILDCARD, DomainObject.QUERY_WILDCARD,
				DomainObject.QUERY_WILDCARD, VAULT_ESERVICE_ADMINISTRATION, null, false, selectables, null, false);
	}

	/**
	 * Returns the default policy for the Unit Conversion object.
	 * 
	 * @param context
	 *            the current context.
	 * @return the default policy for the Unit Convertor Object.
	 */
	public static String getDefaultPolicy(Context context) {
		return POLICY_CONVERSION;
	}

	/**
	 * Sets the system in which to convert for the specified key.
	 * <p>
	 * Use method {@link #removeUnitSystem(Object)} to clean up unnecessary
	 * reference to key.
	 * 
	 * @param key
	 *            the object to set the unit system.
	 * @param system
	 *            English or metric. Not a case-sensitive call.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public static void setUnitSystem(Object key, String system) throws FrameworkException {

		// Matched case-insensitively, but the canonical constant is stored, so getUnitSystem
		// returns exactly ENGLISH or METRIC. A null system throws.
		if (ENGLISH.equalsIgnoreCase(system)) {
			_unitSystemMap.put(key, ENGLISH);
		} else if (METRIC.equalsIgnoreCase(system)) {
			_unitSystemMap.put(key, METRIC);
		} else {
			throw new FrameworkException("Unrecognized Unit of Measure System");
		}
	}

	/**
	 * Remove the unit system specified for the key object.
	 * 
	 * @param key
	 *            the object to retrieve the unit system.
	 */
	public static void removeUnitSystem(Object key) {

		_unitSystemMap.remove(key);
	}

	/**
	 * Set Default UOM Metric & English units
	 * 
	 * @throws FrameworkException
	 */
	public static void setDefaultUOMList() throws FrameworkException {

		// Appends, so a second call duplicates entries; contains is unaffected.
		uomEnglishList.addAll(Arrays.asList("lb", "in", "Fdeg", "pi"));
		uomMetricList.addAll(Arrays.asList("g", "m", "Cdeg", "lt"));
	}

	/**
	 * Get the appropriate unit(UOM) based on user's choice
	 * 
	 * @return the first unit of the list that belongs to the user's unit system,
	 *         or null if there is none
	 * @throws FrameworkException
	 */
	public static String getUOMunit(Context context, StringList unitL) throws FrameworkException {

		String uomVisibleUnit = null;
		String uomValue = PersonUtil.getUnitOfMeasure(context);
		if (uomEnglishList.size() == 0 || uomMetricList.size() == 0) {
			setDefaultUOMList();
		}
		// Any preference other than English or Metric returns null. Order in unitL decides:
		// ["g","lb"] with English returns "lb".
		if (uomValue.equalsIgnoreCase("English")) {
			Iterator it = unitL.iterator();
			for (; it.hasNext();) {
				String uomOSUnit = (String) it.next();
				if (uomEnglishList.contains(uomOSUnit)) {
					uomVisibleUnit = uomOSUnit;
					return uomVisibleUnit;
				}
			}
		} else if (uomValue.equalsIgnoreCase("Metric")) {
			Iterator it = unitL.iterator();
			for (; it.hasNext();) {
				String uomOSUnit = (String) it.next();
				if (uomMetricList.contains(uomOSUnit)) {
					uomVisibleUnit = uomOSUnit;
					return uomVisibleUnit;
				}
			}
		}
		return uomVisibleUnit;
	}
}
