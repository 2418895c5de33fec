/*
 * Manages unit-conversion business objects, each linking an English unit (its name) to a metric
 * unit (its revision) through a rate attribute. getUnitConversionMap builds a lookup map from
 * these objects once and caches it for all threads. convertName and convertValue then read
 * '<unit>-<system>-name' and '<unit>-<system>-rate' keys from a map the caller passes in. A
 * separate store records which unit system each context uses. clear drops the cached data, so the
 * next map request reloads it.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class UnitConversion extends DomainObject {
    /**
     * Weak keys let an entry disappear once its context object is no longer referenced elsewhere;
     * the synchronized wrapper serialises access from several threads.
     */
    private static Map _unitSystemMap = Collections.synchronizedMap(new WeakHashMap());
    private static MapList _unitConversions = null;
    /**
     * volatile so that the double-checked build in getUnitConversionMap publishes a fully built
     * map to other threads.
     */
    private static volatile Map _unitConversionMap = null;
    private static StringList _unitConversionSelects = new StringList();
    private static Object _lock = new Object();

    public static final String ATTRIBUTE_RATE = PropertyUtil.getSchemaProperty("attribute_Rate");
    public static final String POLICY_CONVERSION = PropertyUtil.getSchemaProperty("policy_Conversion");
    public static final String TYPE_UNIT_CONVERSION = PropertyUtil.getSchemaProperty("type_UnitConversion");
    public static final String VAULT_ESERVICE_ADMINISTRATION = PropertyUtil.getSchemaProperty("vault_eServiceAdministration");
    public static final String SELECT_RATE = getAttributeSelect(ATTRIBUTE_RATE);
    public static final String ENGLISH = "English";
    public static final String METRIC = "Metric";

    static {
        _unitConversionSelects.add("name");
        _unitConversionSelects.add("revision");
        _unitConversionSelects.add(SELECT_RATE);
    }

    public UnitConversion() {
    }

    public UnitConversion(String id) throws Exception {
        super(id);
    }

    public UnitConversion(DecoratedOid doid) throws Exception {
        super(doid.getOID());
    }

    public UnitConversion(BusinessObject bo) throws Exception {
        super(bo);
    }

    /**
     * Besides the instance state, this resets the static caches shared by every UnitConversion, so
     * the next getUnitConversionMap call queries the database again.
     */
    public void clear() throws FrameworkException {
        super.clear();

        _unitConversions = null;
        _unitConversionMap = null;
    }

    /**
     * Looks up '<unit>-<unitSystem>-name'; a null map or system, or a missing key, returns the
     * unit unchanged.
     */
    public static String convertName(Map unitConverionMap,
                                     String unit,
                                     String unitSystem)
                              throws FrameworkException {
        try {
            String name = null;

            if ((unitConverionMap != null) && (unitSystem != null)) {
                name = (String) unitConverionMap.get(unit + "-" + unitSystem + "-name");
            }

            if (name == null) {
                name = unit;
            }

            return name;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Multiplies by the rate stored under '<unit>-<unitSystem>-rate'; with 2.54 stored for inch to
     * Metric, 10 becomes 25.4. Without a map, system or rate, the value is returned as is.
     */
    public static double convertValue(Map unitConverionMap,
                                      String unit,
                                      String unitSystem,
                                      double value)
                               throws FrameworkException {
        try {
            double result = value;

            if ((unitConverionMap != null) && (unitSystem != null)) {
                Double rate = (Double) unitConverionMap.get(unit + "-" + unitSystem + "-rate");

                if (rate != null) {
                    result = value * rate.doubleValue();
                }
            }

            return result;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * The rate is stored as Double.toString text, which getUnitConversionMap later parses with new
     * Double.
     */
    public void create(Context context, String name, String revision, double rate)
                throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            createObject(context, TYPE_UNIT_CONVERSION, name, revision, POLICY_CONVERSION, VAULT_ESERVICE_ADMINISTRATION);
            setAttributeValue(context, ATTRIBUTE_RATE, Double.toString(rate));
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * All ids are removed in one transaction, so one failing removal rolls back the others; the
     * cached conversion map is not cleared here.
     */
    public void deleteUnitConversions(Context context,
                                      StringList unitConversionIds)
                               throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);

            Iterator i = unitConversionIds.iterator();

            while (i.hasNext()) {
                String id = (String) i.next();
                UnitConversion newLocal = new UnitConversion(id);
                newLocal.remove(context);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    public static String getUnitSystem(Object context) {
        return (String) _unitSystemMap.get(context);
    }

    /**
     * Only the first caller that finds the map null builds it while holding _lock; later callers
     * return the published map without locking.
     */
    public static Map getUnitConversionMap(Context context)
                                    throws FrameworkException {
        try {
            if (_unitConversionMap == null) {
                synchronized (_lock) {
                    if (_unitConversionMap == null) {
                        MapList unitConversions = getUnitConversions(context, _unitConversionSelects, true);
                        Map conversionMap = new HashMap(unitConversions.size() * 2);

                        Iterator i = unitConversions.iterator();

                        Map dataMap;
                        String englishName;
                        String metricName;
                        Double rate;
                        Double metricRate;

                        // Each object maps an English unit (name) to a metric unit (revision)
                        while (i.hasNext()) {
                            dataMap = (Map) i.next();
                            englishName = (String) dataMap.get("name");
                            metricName = (String) dataMap.get("revision");
                            rate = new Double((String) dataMap.get(SELECT_RATE));
                            // The reverse rate is the reciprocal, so 2.54 from inch to cm gives
                            // about 0.3937 from cm to inch. Rate text that does not parse throws
                            // NumberFormatException, which is wrapped in FrameworkException.
                            metricRate = new Double(1 / rate.doubleValue());
                            // Each object yields four keys: inch/cm gives inch-Metric-name to cm,
                            // inch-Metric-rate to 2.54, cm-English-name to inch and
                            // cm-English-rate to 0.3937. A later object with the same unit names
                            // overwrites earlier entries.
                            conversionMap.put(englishName + "-" + METRIC + "-name",
                                                   metricName);
                            conversionMap.put(englishName + "-" + METRIC + "-rate",
                                                   rate);
                            conversionMap.put(metricName + "-" + ENGLISH + "-name",
                                                   englishName);
                            conversionMap.put(metricName + "-" + ENGLISH + "-rate",
                                                   metricRate);
                        }

                        // Assigned only after the map is filled, so readers never see a partly
                        // built map.
                        _unitConversionMap = conversionMap;
                    }
                }
            }

            return _unitConversionMap;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    public static MapList getUnitConversions(Context context,
                                             StringList selectables,
                                             boolean loadData)
                                      throws FrameworkException {
        // Queries every object of the conversion type in the administration vault and stores the
        // result in the static list, also passing the list held before into the query.
        _unitConversions = DomainObject.querySelect(context,
                                                    TYPE_UNIT_CONVERSION,
                                                    "*",
                                                    "*",
                                                    "*",
                                                    VAULT_ESERVICE_ADMINISTRATION,
                                                    null,
                                                    false,
                                                    selectables,
                                                    UnitConversion._unitConversions,
                                                    loadData);

        return _unitConversions;
    }

    public static String getDefaultPolicy(Context context) {
        return POLICY_CONVERSION;
    }

    /**
     * Matching ignores case, but the stored value is always one of the two constants; any other
     * text, including null, throws.
     */
    public static void setUnitSystem(Object context, String system)
                              throws FrameworkException {
        if (ENGLISH.equalsIgnoreCase(system)) {
            _unitSystemMap.put(context, ENGLISH);
        } else if (METRIC.equalsIgnoreCase(system)) {
            _unitSystemMap.put(context, METRIC);
        } else {
            throw new FrameworkException("Unrecognized Unit of Measure System");
        }
    }

    public static void removeUnitSystem(Object context) {
        _unitSystemMap.remove(context);
    }
}
