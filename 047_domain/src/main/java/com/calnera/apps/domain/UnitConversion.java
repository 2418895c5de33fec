/*
 * Manages unit-conversion business objects. In each object, the name is one unit, the revision is
 * the paired unit, and the Rate attribute is the factor between them. getUnitConversionMap queries
 * all such objects once and builds a shared map of target-unit names and rates for both
 * directions. convertName and convertValue read that map. clear drops the cache so that the next
 * getUnitConversionMap call rebuilds it. A separate weak map records the unit system, English or
 * Metric, that each session object has chosen.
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

import matrix.db.Context;
import matrix.util.StringList;

public class UnitConversion extends DomainObject
{
   /**
    * Weak keys let an entry disappear once nothing else holds the session object; the synchronized
    * wrapper makes each single call thread-safe.
    */
   private static Map _unitSystemMap = Collections.synchronizedMap(new WeakHashMap());
   /**
    * Holds the most recent getUnitConversions result, shared across all callers and set back to
    * null by clear.
    */
   private static MapList _unitConversions = null;
   /**
    * The field is volatile so that the double-checked lock in getUnitConversionMap publishes a
    * fully built map to threads that skip the lock.
    */
   private static volatile Map _unitConversionMap = null;
   private static StringList _unitConversionSelects;
   private static Object _lock = new Object();

   public static final String ATTRIBUTE_RATE;
   public static final String POLICY_CONVERSION;
   public static final String TYPE_UNIT_CONVERSION;
   public static final String VAULT_ESERVICE_ADMINISTRATION;
   public static final String SELECT_RATE;

   public static final String ENGLISH = "English";
   public static final String METRIC  = "Metric";

   /**
    * Schema names are resolved once, when the class loads. The select list asks for name, revision
    * and rate, which are the three values the conversion map is built from.
    */
   static
   {
      ATTRIBUTE_RATE               = PropertyUtil.getSchemaProperty("attribute_Rate");
      POLICY_CONVERSION            = PropertyUtil.getSchemaProperty("policy_Conversion");
      TYPE_UNIT_CONVERSION         = PropertyUtil.getSchemaProperty("type_UnitConversion");
      VAULT_ESERVICE_ADMINISTRATION = PropertyUtil.getSchemaProperty("vault_eServiceAdministration");
      SELECT_RATE                  = DomainObject.getAttributeSelect(ATTRIBUTE_RATE);

      _unitConversionSelects = new StringList();
      _unitConversionSelects.add(DomainObject.SELECT_NAME);
      _unitConversionSelects.add(DomainObject.SELECT_REVISION);
      _unitConversionSelects.add(SELECT_RATE);
   }


   public UnitConversion()
   {
      super();
   }

   public UnitConversion(String oid)
         throws Exception
   {
      super(oid);
   }

   public UnitConversion(DecoratedOid domainOid)
         throws Exception
   {
      super(domainOid.getOID());
   }

   public UnitConversion(matrix.db.BusinessObject bo)
         throws Exception
   {
      super(bo);
   }

   /**
    * Resets the static caches, so calling this on any instance forces a rebuild for every caller,
    * not only for this object.
    */
   public void clear()
         throws FrameworkException
   {
      super.clear();
      _unitConversions   = null;
      _unitConversionMap = null;
   }

   /**
    * Looks up the key name + "-" + unitSystem + "-name". For example, "in" with "Metric" reads
    * "in-Metric-name". The method returns name unchanged when the map or unitSystem is null or
    * when no entry exists.
    */
   public static String convertName(Map unitConversionMap,
                                    String name,
                                    String unitSystem)
         throws FrameworkException
   {
      try
      {
         String unitName = null;
         if (unitConversionMap != null && unitSystem != null)
         {
            unitName = (String) unitConversionMap.get(name + "-" + unitSystem + "-name");
         }
         if (unitName == null)
         {
            unitName = name;
         }
         return unitName;
      }
      catch (Exception e)
      {
         throw new FrameworkException(e);
      }
   }

   /**
    * Multiplies by the rate stored under name-unitSystem-rate. With an object named "in", revision
    * "cm" and rate 2.54, the call ("in", "Metric", 3) returns 7.62, and ("cm", "English", 7.62)
    * multiplies by 1/2.54 and returns about 3. Unknown pairs return the value unchanged.
    */
   public static double convertValue(Map unitConversionMap,
                                     String name,
                                     String unitSystem,
                                     double value)
         throws FrameworkException
   {
      try
      {
         double converted = value;
         if (unitConversionMap != null && unitSystem != null)
         {
            Double rate = (Double) unitConversionMap.get(name + "-" + unitSystem + "-rate");
            if (rate != null)
            {
               converted = value * rate.doubleValue();
            }
         }
         return converted;
      }
      catch (Exception e)
      {
         throw new FrameworkException(e);
      }
   }

   /**
    * Creating the object and setting its rate run in one transaction. Any failure aborts the
    * transaction, so no object is left committed without a rate.
    */
   public void create(matrix.db.Context context,
                      String name,
                      String revision,
                      double rate)
         throws FrameworkException
   {
      try
      {
         ContextUtil.startTransaction(context, true);
         super.createObject(context,
                            TYPE_UNIT_CONVERSION,
                            name,
                            revision,
                            POLICY_CONVERSION,
                            VAULT_ESERVICE_ADMINISTRATION);
         super.setAttributeValue(context, ATTRIBUTE_RATE, Double.toString(rate));
         ContextUtil.commitTransaction(context);
      }
      catch (Exception e)
      {
         ContextUtil.abortTransaction(context);
         throw new FrameworkException(e);
      }
   }

   /**
    * All removals share one transaction, so one failing oid undoes the whole batch. A null list
    * fails at iterator() and also aborts. The cached map is not cleared here.
    */
   public void deleteUnitConversions(matrix.db.Context context, StringList oidList)
         throws FrameworkException
   {
      try
      {
         ContextUtil.startTransaction(context, true);
         Iterator oidItr = oidList.iterator();
         while (oidItr.hasNext())
         {
            String      oid = (String) oidItr.next();
            UnitConversion unitConversion = new UnitConversion(oid);
            unitConversion.remove(context);
         }
         ContextUtil.commitTransaction(context);
      }
      catch (Exception e)
      {
         ContextUtil.abortTransaction(context);
         throw new FrameworkException(e);
      }
   }

   /**
    * Returns null for a session that has never called setUnitSystem or has been removed.
    */
   public static String getUnitSystem(Object session)
   {
      return (String) _unitSystemMap.get(session);
   }

   public static Map getUnitConversionMap(matrix.db.Context context)
         throws FrameworkException
   {
      try
      {
         // Double-checked locking: the unlocked check avoids synchronization once the map exists,
         // and the check inside the lock stops a second thread from building the map again.
         if (_unitConversionMap == null)
         {
            synchronized (_lock)
            {
               if (_unitConversionMap == null)
               {
                  MapList ml = getUnitConversions(context, _unitConversionSelects, true);
                  System.out.println("UnitConversion : ml :: "+ml);
                  Map conversionMap = new HashMap(ml.size()*2);
                  for (Iterator mlItr = ml.iterator(); mlItr.hasNext();)
                  {
                     Map map  = (Map) mlItr.next();
                     System.out.println("UnitConversion : conversion :: "+map);
                     String  name = (String) map.get(DomainObject.SELECT_NAME);
                     String  alt  = (String) map.get(DomainObject.SELECT_REVISION);
                     // A missing or non-numeric rate throws an exception here, which is wrapped in
                     // FrameworkException. The cache stays null, so the next call retries. A rate
                     // of "0" does not throw; it makes the inverse Infinity.
                     Double  rate = Double.valueOf((String) map.get(SELECT_RATE));
                     Double  invt = new Double(1.0/rate.doubleValue());

                     // Each object adds four entries. From its name the map gives Metric as the
                     // revision unit with rate r; from its revision the map gives English as the
                     // name unit with rate 1/r.
                     conversionMap.put(name + "-" + METRIC  + "-name", alt);
                     conversionMap.put(name + "-" + METRIC  + "-rate", rate);

                     conversionMap.put(alt  + "-" + ENGLISH + "-name", name);
                     conversionMap.put(alt  + "-" + ENGLISH + "-rate", invt);
                  }
                  // The map is assigned only after it is fully populated, so readers never see a
                  // partly filled map.
                  _unitConversionMap = conversionMap;
               }
            }
         }
          System.out.println("UnitConversion : _unitConversionMap :: "+_unitConversionMap);
         return _unitConversionMap;
      }
      catch (Exception e)
      {
         throw new FrameworkException(e);
      }
   }

   /**
    * Runs a wildcard query for every unit-conversion object in the administration vault. This
    * method is not synchronized, yet it writes the shared _unitConversions field.
    */
   public static MapList getUnitConversions(Context context,
                                            StringList selectList,
                                            boolean sort)
         throws FrameworkException
   {
      _unitConversions = DomainObject.querySelect(context,
                                                  TYPE_UNIT_CONVERSION,
                                                  "*",
                                                  "*",
                                                  "*",
                                                  VAULT_ESERVICE_ADMINISTRATION,
                                                  null,
                                                  false,
                                                  selectList,
                                                  _unitConversions,
                                                  sort);
      return _unitConversions;
   }

   /**
    * The context is ignored; the method always returns the conversion policy name resolved at
    * class load.
    */
   public static String getDefaultPolicy(matrix.db.Context context)
   {
      return POLICY_CONVERSION;
   }
   

   /**
    * Matching ignores case, but the stored value is always the canonical constant. Any other
    * string, including null, throws FrameworkException, and the session's previous choice is kept.
    */
   public static void setUnitSystem(Object sessionID, String unitSystem)
   throws FrameworkException
   {
	if (ENGLISH.equalsIgnoreCase(unitSystem))
		_unitSystemMap.put(sessionID, ENGLISH);
	else if (METRIC.equalsIgnoreCase(unitSystem))
		_unitSystemMap.put(sessionID, METRIC);
	else
		throw new FrameworkException("Unrecognized Unit of Measure System");
	}
   
   /**
    * Removes the session's choice, after which getUnitSystem returns null for that session.
    */
   public static void removeUnitSystem(Object session)
   {
      _unitSystemMap.remove(session);
   }


}
