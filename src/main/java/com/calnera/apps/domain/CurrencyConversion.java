/*
 * Converts currency amounts and names using rate periods stored in the database, and creates,
 * lists and deletes those records. A conversion object is named "<company key>~<source>" with the
 * target currency as revision. It hangs off a per-company holder and links to rate period objects
 * whose relationships carry a rate and a start date. The context-based converters find the current
 * user's conversion object and fetch its periods, optionally caching them on a request or a
 * caller's HashMap by object id. They then use the latest period starting no later than the given
 * date. The Map-based overloads instead read a map built once by getCurrencyConversionMap.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

import jakarta.servlet.ServletRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>CurrencyConversion</code> class contains implementation code for the "Currency Conversion" type. Used for converting currency values to the currency of the current user.
 *
 * @exclude
 */
public class CurrencyConversion extends DomainObject
{
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// // C L A S S S P E C I F I C S
	// /////////////////////////////////////////////////////////////////////////////////////////////

	// our date format string so we don't have to get it every time.
	private final static String _emxDateFormatString = eMatrixDateFormat.getEMatrixDateFormat();

	// a Map of currency abbreviations.
	private final static Map _currencyMap = Collections.synchronizedMap(new WeakHashMap());

	// unmodifiable select list used when dumping out lists of currency
	// conversion.
	public final static StringList _currencyConversionSelects;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// // M E M B E R S P E C I F I C S
	// /////////////////////////////////////////////////////////////////////////////////////////////

	// rate periods of this object; reset by clear().
	private MapList _ratePeriods = null;

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// // S C H E M A S P E C I F I C S
	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Contains the symbolic, language-neutral name for the "Rate" attribute on the "Rate Period" relationship type.
	 */
	public final static String ATTRIBUTE_RATE = PropertyUtil.getSchemaProperty("attribute_Rate");

	/**
	 * Contains the symbolic, language-neutral name for the "Start Effectivity Date" attribute on the "Rate Period" relationship type.
	 */
	public final static String ATTRIBUTE_START_EFFECTIVITY = PropertyUtil.getSchemaProperty("attribute_StartEffectivity");

	/**
	 * Contains the symbolic, language-neutral name for the "Conversion" policy on the "Currency Conversion" object type.
	 */
	public final static String POLICY_CONVERSION = PropertyUtil.getSchemaProperty("policy_Conversion");

	/**
	 * Contains the symbolic, language-neutral name for the "Rate Period" relationship type.
	 */
	public final static String RELATIONSHIP_RATE_PERIOD = PropertyUtil.getSchemaProperty("relationship_RatePeriod");

	/**
	 * Contains the symbolic, language-neutral name for the "Rate Period" type.
	 */
	public final static String TYPE_RATE_PERIOD = PropertyUtil.getSchemaProperty("type_RatePeriod");

	/**
	 * Contains the symbolic, language-neutral name for the "Currency Conversion" type.
	 */
	public final static String TYPE_CURRENCY_CONVERSION = PropertyUtil.getSchemaProperty("type_CurrencyConversion");

	/**
	 * Contains the symbolic, language-neutral name for the attribute "Rate" on the "Rate Period" relationship type. This is used when selecting the rate of a rate period relationship when using
	 * <code>expand</code>.
	 *
	 * @see #getInfoList(Context, StringList)
	 * @see #getRelatedObjects(Context, String, String, StringList, StringList, boolean, boolean, short, String, String)
	 */
	public static final String SELECT_RATE_PERIOD_RATE = "from[" + CurrencyConversion.RELATIONSHIP_RATE_PERIOD + "]." + DomainRelationship.getAttributeSelect(CurrencyConversion.ATTRIBUTE_RATE);

	/**
	 * Contains the symbolic, language-neutral name for the attribute "Start Effectivity" on the "Rate Period" relationship type. This is used when selecting the start effectivity date of a rate period
	 * relationship when using <code>expand</code>.
	 *
	 * @see #getInfoList(Context, StringList)
	 * @see #getRelatedObjects(Context, String, String, StringList, StringList, boolean, boolean, short, String, String)
	 */
	public static final String SELECT_RATE_PERIOD_START_EFFECTIVITY = "from[" + CurrencyConversion.RELATIONSHIP_RATE_PERIOD + "]."
	        + DomainRelationship.getAttributeSelect(CurrencyConversion.ATTRIBUTE_START_EFFECTIVITY);

	/**
	 * Relationship-level select for the start date. getRelatedObjects returns it as a map key of
	 * exactly this string, and that key is how getEffectiveRate finds the value in each rate
	 * period map.
	 */
	public static final String SELECT_START_EFFECTIVITY = "attribute["+ CurrencyConversion.ATTRIBUTE_START_EFFECTIVITY + "]";

	/**
	 * Relationship-level select for the rate, used as the map key that getEffectiveRate reads the
	 * rate string from.
	 */
	public static final String SELECT_RATE = "attribute[" + CurrencyConversion.ATTRIBUTE_RATE + "]";

	/**
	 * Relationship selects requested when convertValue and convertName expand rate periods. It is
	 * built once in the static block and made unmodifiable so that no caller can change the shared
	 * list.
	 */
	private static final StringList _ratePeriodRelSelects;

	/**
	 * Object-level select on a company that follows the holder relationship to the holder's id. It
	 * yields null when the company has no holder yet, which getCurrencyConversions and
	 * getCurrencyConversionHolderDetails test for.
	 */
	public static final String SELECT_CURRENCY_CONVERSION_HOLDER_ID = "from[" + CurrencyConversion.RELATIONSHIP_CURRENCY_CONVERSION_HOLDER + "].to.id";

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// // S T A T I C S E C T I O N
	// /////////////////////////////////////////////////////////////////////////////////////////////

	static
	{
	    // Static initializers run in textual order, so SELECT_RATE and SELECT_START_EFFECTIVITY
	    // declared above are already set when this list is filled.
	    StringList ratePeriodRelSelects = new StringList(2);
        ratePeriodRelSelects.add(SELECT_RATE);
	    ratePeriodRelSelects.add(SELECT_START_EFFECTIVITY);
	    _ratePeriodRelSelects = ratePeriodRelSelects.unmodifiableCopy();

	    // pre-build what is typically used when asking for a dump of all the
		// currency conversion.
		StringList currencyConversionSelects = new StringList();
		// Name and revision are selected so getCurrencyConversionMap can remove them and build its
		// "source,target" key. The two from[...] selects return one value per connected rate
		// period, and getCurrentRate treats them as parallel lists.
		currencyConversionSelects.add(SELECT_NAME);
		currencyConversionSelects.add(SELECT_REVISION);
		currencyConversionSelects.add(SELECT_RATE_PERIOD_RATE);
		currencyConversionSelects.add(SELECT_RATE_PERIOD_START_EFFECTIVITY);
		// Public but unmodifiable, so callers may pass it to queries but cannot add or remove
		// selects.
		_currencyConversionSelects = currencyConversionSelects.unmodifiableCopy();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// // C O N S T R U C T O R S
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor for "Currency Conversion".
	 * @exclude
	 */
	public CurrencyConversion()
	{
	}

	/**
	 * @exclude
	 */
	public CurrencyConversion(String id) throws Exception
	{
		// Binds this wrapper to an existing object id. The type of that object is not checked
		// here.
		super(id);
	}

	/**
	 * @exclude
	 */
	public CurrencyConversion(DecoratedOid oid) throws Exception
	{
		// Unwraps the DecoratedOid to its plain object id before delegating.
		super(oid.getOID());
	}

	/**
	 * @exclude
	 */
	public CurrencyConversion(BusinessObject bo) throws Exception
	{
		// Wraps an already constructed BusinessObject. convertValue and convertName use this form,
		// once the object is known to exist, to reach getRelatedObjects and getObjectId.
		super(bo);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// // A C C E S S M E T H O D S
	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 *
	 * @exclude
	 */
	@Override
	public void clear() throws FrameworkException
	{
		// Parent state is cleared first, then the rate period list, so a reused instance starts
		// with neither.
		super.clear();

		_ratePeriods = null;
	}

	/**
	 * Helper method that determines what the latest, most effective rate is for a given effective date using a ratePeriods list.
	 *
	 * @param ratePeriods
	 *            the MapList with rate periods contained in it.
	 * @param effectiveDate
	 *            the desired effective date that to be used to find the most effective rate. If null, <code>new Date()</code> will be used.
	 * @return the most effective rate, or null if there is none.
	 * @throws FrameworkException
	 *             thrown if operation fails
	 * @exclude
	 */
	private static String getEffectiveRate(MapList ratePeriods, Date effectiveDate) throws FrameworkException
	{
		// Stays null when no period qualifies, which every caller reads as "no conversion
		// available".
		String rate = null;

		// Null or empty input returns null before the date default is applied.
		if (ratePeriods == null || ratePeriods.size() == 0)
		{
			return rate;
		}

		if (effectiveDate == null)
		{
			// A null date means now, taken from the server clock at the moment of the call.
			effectiveDate = new Date();
		}

		Date testDate = null;
		Date mostEffectiveDate = null;

		// Keeps the latest start date that is not after effectiveDate. Example: periods start on
		// day 1 (rate 1.1), day 10 (1.2) and day 20 (1.3), and effectiveDate is day 15. Day 1 is
		// taken first, day 10 replaces it because it is later, and day 20 is skipped because it is
		// after day 15, so "1.2" is returned. A period starting exactly on effectiveDate
		// qualifies. When two periods share the winning start date, the first one in list order
		// wins because after() is strict.
		for (Iterator iterator = ratePeriods.iterator(); iterator.hasNext();)
		{
			// Each element is one relationship row from getRelatedObjects, keyed by the selects in
			// _ratePeriodRelSelects.
			Map ratePeriod = (Map) iterator.next();

			// turn the start effectivity string into a Date object.
			testDate = eMatrixDateFormat.getJavaDate((String) ratePeriod.get(CurrencyConversion.SELECT_START_EFFECTIVITY));

			/*
			 * Take this rate period if it starts no later than the effectiveDate and later than the most effective one found so far.
			 */
			if (!testDate.after(effectiveDate) && (mostEffectiveDate == null || testDate.after(mostEffectiveDate)))
			{
				// update our most effective date.
				mostEffectiveDate = testDate;

				// update our rate.
				rate = (String) ratePeriod.get(CurrencyConversion.SELECT_RATE);
			}
		}

		// The rate comes back as the raw attribute string; parsing and decimal-comma handling are
		// left to the caller.
		return rate;
	}

	/**
	 * Converts the specified currency value from the source currency into the target currency, using the rate effective at the given date.
	 * <p>
	 * If <code>targetCurrency</code> is <code>null</code> or no matching "Currency Conversion" object exists in the database, the <code>value</code> is returned unchanged.
	 *
	 * @param context
	 *            the authentication context of the user that is converting the currency.
	 * @param request
	 *            the servlet request used to cache the rate periods, or null.
	 * @param sourceCurrency
	 *            the currency to convert from; case-sensitive.
	 * @param targetCurrency
	 *            the currency to convert to; case-sensitive.
	 * @param date
	 *            the actual date from which to find the rate period. If null, the <code>new Date()</code> will be used.
	 * @param value
	 *            the currency value to be converted.
	 * @return the converted currency value.
	 * @throws FrameworkException
	 *             thrown if operation fails
	 */
	public static double convertValue(Context context, ServletRequest request, String sourceCurrency, String targetCurrency, Date date, double value) throws FrameworkException
	{
	    // Passes no cache map, so when request is also null every call reads the rate periods from
	    // the database again.
	    return convertValue(context, request, sourceCurrency, targetCurrency, date, value, null);
	}

	/**
	 * Same as preceding method but accepts the map to store currency conversions and rate periods
	 */
	public static double convertValue(Context context, ServletRequest request, String sourceCurrency, String targetCurrency, Date date, double value, HashMap cache)
			throws FrameworkException
	{
		try
		{
		    // rvalue starts as the input, so every early exit and the case with no effective rate
		    // return the amount unchanged.
		    double rvalue = value;

		    // A null target means no conversion is wanted, and the database is never touched.
		    if (targetCurrency == null)
		    {
		        return rvalue;
		    }

			// the conversion object is named after the company key of the user's company and the source currency.
	        String userVault = PersonUtil.getPersonObject(context).getInfo(context, "to[Employee].from.vault");
	        // The vault comes from the company the person is an Employee of, and the company's
	        // primary key becomes the name prefix. Example: key K1, sourceCurrency USD and target
	        // EUR look up type Currency Conversion, name "K1~USD", revision EUR in that vault.
	        DomainObject userCompany = DomainObject.newInstance(context, PersonUtil.getUserCompanyId(context));
	        StringList busSelects = new StringList(2);
	        busSelects.add(DomainObject.SELECT_PRIMARY_KEY);
	        Map objectConversionMap = userCompany.getInfo(context, busSelects);
	        // The "~" separator matches what create writes and what getCurrencyConversionMap
	        // strips, so the three must stay in step.
	        String sourceCurrencyName = (String)objectConversionMap.get(SELECT_PRIMARY_KEY) +"~"+ sourceCurrency;

			// targetCurrency is the "revision".
			BusinessObject obj = new BusinessObject(TYPE_CURRENCY_CONVERSION, sourceCurrencyName, targetCurrency, userVault);

			// if the required object doesn't exist, just return the value unchanged.
			if (!obj.exists(context))
			{
				return value;
			}

			// Wrapping the found object gives access to getRelatedObjects for the periods and to
			// getObjectId for the cache key.
			CurrencyConversion cc = new CurrencyConversion(obj);

			// Expand rate period relationships
			String sKey =null;
            // A non-null request takes precedence, and the cache map is then ignored; the cache is
            // consulted only when request is null. Both are keyed by the conversion object's id,
            // so one cache can serve every source/target pair.
            MapList ratePeriods = null;

		 // get rate periods either from request or cache
            if (request != null)
            {
            	sKey = cc.getObjectId(context);
                ratePeriods = (MapList)request.getAttribute(sKey);
            }
            else if (cache != null)
            {
            	sKey = cc.getObjectId(context);
            	ratePeriods = (MapList)cache.get(sKey);
            }

            // if rate periods are not added to request or cache, get them
            if (ratePeriods == null)
            {
                // Expands one level in the from direction over Rate Period relationships to
                // objects of any type. It selects no object data, only the rate and start date of
                // each relationship. The result, even an empty list, is stored back, so later
                // calls with the same request or cache reuse it instead of querying again.
                ratePeriods = cc.getRelatedObjects(context, RELATIONSHIP_RATE_PERIOD,
                                                   // relationship pattern
                                                   "*",            // object pattern
                                                   null,           // object selects
                                                   _ratePeriodRelSelects,    // relationship selects
                                                   false,          // to direction
                                                   true,           // from direction
                                                   (short) 1,      // recursion level
                                                   null,             // object where clause
                                                   null);          // relationship where clause

                // add them to request or cache
                if (request != null)
                	request.setAttribute(cc.getObjectId(context), ratePeriods);
                else if (cache != null)
                	cache.put(cc.getObjectId(context), ratePeriods);
            }

			// if there are no rate period relationships get out of this party
			if (ratePeriods.size() == 0)
			{
				return rvalue;
			}

			// Get the rate value for the date we are looking for.
			String effectiveRate = CurrencyConversion.getEffectiveRate(ratePeriods, date);

			// if we have an effective rate.
			if (effectiveRate != null)
			{
				// A rate stored with a decimal comma is normalised first, so "1,25" becomes 1.25.
				// A rate that is still not numeric throws NumberFormatException, which the catch
				// below wraps.
				double rate = Double.parseDouble(effectiveRate.replace(',', '.'));

				// convert and round to two decimal places.
				rvalue = Math.round(value * rate * 100) / 100d;
			}

			// Rounding works in hundredths. Example: 19.99 at rate 1.1 gives 21.989, times 100 is
			// 2198.9, Math.round gives 2199, and dividing by 100d gives 21.99.
			return rvalue;
		}
		catch (Exception ex)
		{
			// Database errors, parse errors and every other exception all reach the caller as a
			// FrameworkException wrapping the cause.
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Tells which currency a value is in after convertValue is called with the same arguments: the
	 * target when an effective rate exists, otherwise the source. No cache map is passed.
	 */
	public static String convertName(Context context, ServletRequest request, String sourceCurrency, String targetCurrency, Date date) throws FrameworkException
	{
	    return convertName(context, request, sourceCurrency, targetCurrency, date, null);
	}

	/**
	 * Follows the same lookup and caching steps as convertValue and uses the same request
	 * attribute or cache entry under the conversion object id. Calling both methods for one pair
	 * with one cache therefore queries the rate periods only once.
	 */
	public static String convertName(Context context, ServletRequest request, String sourceCurrency, String targetCurrency, Date date, HashMap cache )
			throws FrameworkException
	{
		try
		{
            // A null target, and later a missing object, no periods or no rate in effect, all
            // return the source name, so the label matches an unconverted value.
            if (targetCurrency == null)
            {
                return sourceCurrency;
            }

			// the conversion object is named after the company key of the user's company and the source currency.
	        String userVault = PersonUtil.getPersonObject(context).getInfo(context, "to[Employee].from.vault");
	        DomainObject userCompany = DomainObject.newInstance(context, PersonUtil.getUserCompanyId(context));
	        StringList busSelects = new StringList(2);
	        busSelects.add(DomainObject.SELECT_PRIMARY_KEY);
	        Map objectConversionMap = userCompany.getInfo(context, busSelects);
	        String sourceCurrencyName = (String)objectConversionMap.get(SELECT_PRIMARY_KEY) +"~"+ sourceCurrency;
			// targetCurrency is the "revision".
			BusinessObject obj = new BusinessObject(TYPE_CURRENCY_CONVERSION, sourceCurrencyName, targetCurrency, userVault);

			// if the required object doesn't exist, just return the source currency unchanged.
			if (!obj.exists(context))
			{
				return sourceCurrency;
			}

			CurrencyConversion cc = new CurrencyConversion(obj);

			MapList ratePeriods = null;
			String sKey =null;
			if (request != null)
            {
				sKey = cc.getObjectId(context);
				ratePeriods = (MapList)request.getAttribute(sKey);
            }
            else if (cache != null)
            {
            	sKey = cc.getObjectId(context);
            	ratePeriods = (MapList)cache.get(sKey);

            }

			if (ratePeriods == null)
			{
				ratePeriods = cc.getRelatedObjects(context, RELATIONSHIP_RATE_PERIOD, // relationship pattern
						"*", // object pattern
						null, // object selects
						_ratePeriodRelSelects, // relationship selects
						false, // to direction
						true, // from direction
						(short) 1, // recursion level
						null, // object where clause
						null); // relationship where clause
                if (request != null)
                	request.setAttribute(cc.getObjectId(context), ratePeriods);
                else if (cache != null)
                	cache.put(cc.getObjectId(context), ratePeriods);
			}

			// only return the target currency if there is an effective rate period.

			// if there are no rate period relationships get out of this party
			if (ratePeriods.size() == 0)
			{
				return sourceCurrency;
			}

			// Only whether a rate exists matters here; the rate string itself is never parsed.
			String effectiveRate = CurrencyConversion.getEffectiveRate(ratePeriods, date);

			if (effectiveRate == null)
			{
				return sourceCurrency;
			}

			return targetCurrency;

		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Converts a <code>sourceCurrency</code> into a <code>targetCurrency</code> using a <code>Map</code> of <code>CurrencyConversion</code> <code>targetCurrencies</code>. A helper method for when a
	 * <code>targetCurrencies</code> <code>Map</code> has already been accumulated.
	 *
	 * @param targetCurrencies
	 *
	 * Map of <code>Map</code>s where the Map key is <code>sourceCurrency,targetCurrency</code> and the value is a <code>Map</code> of <code>selects</code> associated with the
	 * <code>RATE_PERIOD</code> relationship connected to the <code>CurrencyConversion</code> that contains the <code>sourceCurrency</code> and the <code>targetCurrency</code> as name and revision
	 * respectively. If no entry is found with the specified <code>sourceCurrency,targetCurrency</code> key, then the <code>sourceCurrency</code> will be returned.
	 *
	 * This Map can be constructed using <code>CurrencyConversion.getCurrencyConversionMap</code>.
	 *
	 * @param sourceCurrency
	 *            the name of the source currency; case-sensitive.
	 * @param targetCurrency
	 *            the name of target currency; case-sensitive.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 *
	 * @see #getCurrencyConversionMap(Context)
	 * @see #convertName(Context, ServletRequest, String, String, Date)
	 *
	 * @return the converted currency name.
	 *
	 * @exclude
	 */
	public static String convertName(Map targetCurrencies, String sourceCurrency, String targetCurrency) throws FrameworkException
	{
		// Passes a null date, so getCurrentRate uses the current server time.
		return convertName(targetCurrencies, sourceCurrency, targetCurrency, null);
	}

	/**
	 * Converts a <code>sourceCurrency</code> into a <code>targetCurrency</code> using a <code>Map</code> of <code>CurrencyConversion</code> <code>targetCurrencies</code>. A helper method for when an
	 * <b>existing</b> <code>targetCurrencies</code> <code>Map</code> has already been accumulated.
	 *
	 * The supplied date is compared to the starting effectivity dates of the rate periods; the target currency is returned if one of them starts no later than the supplied date.
	 *
	 * @param targetCurrencies
	 *            A <code>Map</code> of <code>CurrencyConversion</code> <code>targetCurrencies</code> where the <code>Map</code> key is <code>sourceCurrency,targetCurrency</code> and the value is a
	 *            <code>Map</code> of <code>selects</code> associated with the <code>RATE_PERIOD</code> relationship connected to the <code>CurrencyConversion</code> that contains the
	 *            <code>sourceCurrency</code> and the <code>targetCurrency</code> as name and revision respectively. If no entry is found with the specified <code>sourceCurrency,targetCurrency</code>
	 *            key, then the <code>sourceCurrency</code> will be returned.
	 *            <p>
	 *            This Map can be constructed by using <code>CurrencyConversion.getCurrencyConversionMap</code>.
	 * @param sourceCurrency
	 *            the name of the source currency; case-sensitive.
	 * @param targetCurrency
	 *            the name of target currency; case-sensitive.
	 * @param date
	 *            a <code>Date</code> object that is used to determine which rate will be used. Only rates with a starting effectivity date not later than the supplied date are considered.
	 *            <p>
	 *            If date is <code>null</code>, then use the current server date.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 *
	 * @see #getCurrencyConversionMap(Context)
	 * @see #convertName(Context, ServletRequest, String, String, Date)
	 *
	 * @return the converted currency name.
	 *
	 * @exclude
	 */
	public static String convertName(Map targetCurrencies, String sourceCurrency, String targetCurrency, Date date) throws FrameworkException
	{
		// Starts as the source currency so that every miss below returns it.
		String resultCurrency = sourceCurrency;

		if (targetCurrencies == null || targetCurrency == null)
		{
			return resultCurrency;
		}

		// Keys have the form "source,target", for example "USD,EUR", matching what
		// getCurrencyConversionMap builds after stripping the company prefix. Currency names are
		// matched exactly.
		Map currencyConversionMap = (Map) targetCurrencies.get(sourceCurrency + "," + targetCurrency);

		// if there is no matching conversion for the input source currency and
		// target currency, then just return the source currency.
		//
		if (currencyConversionMap == null)
		{
			return resultCurrency;
		}

		// Both values are expected as per-period lists from the from[...] selects. If either is
		// absent, getCurrentRate returns null and the source name comes back.
		StringList rateNameList = (StringList) currencyConversionMap.get(SELECT_RATE_PERIOD_RATE);

		StringList startEffectivityList = (StringList) currencyConversionMap.get(SELECT_RATE_PERIOD_START_EFFECTIVITY);

		String effectiveRate = getCurrentRate(rateNameList, startEffectivityList, date);

		if (effectiveRate != null)
		{
			resultCurrency = targetCurrency;
		}

		return resultCurrency;
	}

	/**
	 * Converts a <code>value</code> to be in terms of the <code>targetCurrency</code> from a <code>sourceCurrency</code> using a <code>Map</code> of <code>CurrencyConversion</code>
	 * <code>targetCurrencies</code>. A helper method for when an <b>existing</b> <code>targetCurrencies</code> <code>Map</code> has already been accumulated.
	 *
	 * @param targetCurrencies
	 * <code>Map</code> of <code>Map</code>s where key is <code>sourceCurrency,targetCurrency</code> and value is a <code>Map</code> of <code>selects</code> associated with <code>RATE_PERIOD</code>
	 * relationship connected to the <code>CurrencyConversion</code> that contains the <code>sourceCurrency</code> and <code>targetCurrency</code> as name and revision respectively. If no entry is
	 * found with the <code>sourceCurrency,targetCurrency</code> key, then <code>value</code> is returned.
	 *
	 * This Map can be constructed using <code>CurrencyConversion.getCurrencyConversionMap</code>.
	 *
	 * @param sourceCurrency
	 *            the name of the source currency; case-sensitive.
	 * @param targetCurrency
	 *            the name of the target currency; case-sensitive.
	 * @param value
	 *            the value to be converted.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 *
	 * @return converted amount.
	 *
	 * @see #convertValue(Context, ServletRequest, String, String, Date, double)
	 * @see #getCurrencyConversionMap(Context)
	 *
	 * @exclude
	 */
	public static double convertValue(Map targetCurrencies, String sourceCurrency, String targetCurrency, double value) throws FrameworkException
	{
		// Passes a null date, so the current server time selects the rate.
		return convertValue(targetCurrencies, sourceCurrency, targetCurrency, value, null);
	}

	/**
	 * Converts a <code>value</code> to be in terms of the <code>targetCurrency</code> from a <code>sourceCurrency</code> using a <code>Map</code> of <code>CurrencyConversion</code>
	 * <code>targetCurrencies</code>. A helper method for when an <b>existing</b> <code>targetCurrencies</code> <code>Map</code> has already been accumulated.
	 *
	 * @param targetCurrencies
	 *            <code>Map</code> of <code>Map</code>s where key is <code>sourceCurrency,targetCurrency</code> and value is a <code>Map</code> of <code>selects</code> associated with
	 *            <code>RATE_PERIOD</code> relationship connected to the <code>CurrencyConversion</code> that contains the <code>sourceCurrency</code> and <code>targetCurrency</code> as name and
	 *            revision respectively. If no entry is found with the <code>sourceCurrency,targetCurrency</code> key, then <code>value</code> is returned.
	 *            <p>
	 *            This Map can be constructed using <code>CurrencyConversion.getCurrencyConversionMap</code>.
	 * @param sourceCurrency
	 *            the name of the source currency; case-sensitive.
	 * @param targetCurrency
	 *            the name of the target currency; case-sensitive.
	 * @param value
	 *            the value to be converted.
	 * @param date
	 *            a <code>Date</code> object that is used to determine which rate will be used for this calculation. Only conversion rates with starting effectivity dates not later than date are
	 *            considered.
	 *            <p>
	 *            If date is <code>null</code>, then use the current server date.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 *
	 * @return converted amount.
	 *
	 * @see #convertValue(Context, ServletRequest, String, String, Date, double)
	 * @see #getCurrencyConversionMap(Context)
	 *
	 * @exclude
	 */

	public static double convertValue(Map targetCurrencies, String sourceCurrency, String targetCurrency, double value, Date date) throws FrameworkException
	{
		try
		{
			double resultValue = value;

			if (targetCurrencies == null || targetCurrency == null)
			{
				return resultValue;
			}

			// Same "source,target" key as convertName. A missing entry leaves resultValue equal to
			// the input.
			Map currencyConversionMap = (Map) targetCurrencies.get(sourceCurrency + "," + targetCurrency);

			if (currencyConversionMap != null)
			{

				StringList rateValueList = (StringList) currencyConversionMap.get(SELECT_RATE_PERIOD_RATE);

				StringList startEffectivityList = (StringList) currencyConversionMap.get(SELECT_RATE_PERIOD_START_EFFECTIVITY);
				String effectiveRate = getCurrentRate(rateValueList, startEffectivityList, date);
				if (effectiveRate != null)
				{
					// Unlike the context-based convertValue, the product is not rounded: 19.99 at
					// 1.1 returns about 21.989. Commas in the rate are turned into dots before
					// parsing.
					resultValue = value * Double.parseDouble(effectiveRate.replace(',', '.'));
				}
			}

			return resultValue;
		}
		catch (Exception ex)
		{
			// Parse failures and cast failures on the map values surface as FrameworkException.
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Creates an instance of the "Currency Conversion" type. Used exclusively by the <code>createRatePeriod</code> method.
	 *
	 * @param context
	 *            the authentication context of the user that is creating this Currency Conversion object.
	 * @param name
	 *            the source (a.k.a. from) currency; case-sensitive.
	 * @param revision
	 *            the destination (a.k.a. to) currency; case-sensitive.
	 *
	 * @return the id of the new Currency Conversion object.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 */
	private String create(Context context, String name, String revision) throws FrameworkException
	{
		try
		{
			// The transaction covers holder lookup or creation together with creating the
			// conversion, so the abort in the catch undoes both.
			ContextUtil.startTransaction(context, true);

			// Ensures a holder exists and returns the company map with an added "holderId" entry.
			// companyName here is the company's primary key, so the new name becomes, for example,
			// "K1~USD".
			Map companyMap = getCurrencyConversionHolderDetails(context, PersonUtil.getUserCompanyId(context));
			String companyName = (String) companyMap.get(SELECT_PRIMARY_KEY);
			String companyId = (String) companyMap.get("holderId");
			String objectRevision = revision;
			String objectName = companyName + "~" + name;

			// create the currency conversion (this) and connect it to the holder.
			createAndConnect(context, TYPE_CURRENCY_CONVERSION, // type
					objectName,		 // objectName
					objectRevision,  // revision
					POLICY_CONVERSION, // policy
					null, // vaultName
					RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, // relationship
					newInstance(context, companyId), // the currency conversion holder
					true); // isFrom

			// Commits before the id is read. The returned id is this instance's, which
			// createRatePeriod then uses as the conversion to attach the first rate period to.
			ContextUtil.commitTransaction(context);
			return getId(context);
		}
		catch (Exception ex)
		{
			// Abort runs for any failure, and the cause is then rethrown wrapped.
			ContextUtil.abortTransaction(context);

			throw new FrameworkException(ex);
		}
	}

	/**
	 * creates a new rate period relationship and attaches to it the given start date and rate value.
	 *
	 * @param context
	 *            the user's context.
	 * @param sourceCurrencyName
	 *            name of the currency we are converting <b>from</b>.
	 * @param targetCurrencyRev
	 *            name of the currency we are converting <b>to</b>.
	 * @param rateValue
	 *            the rate value.
	 * @param effectiveFrom
	 *            the start effective date of the rate.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 */
	public void createRatePeriod(Context context, String sourceCurrencyName, String targetCurrencyRev, double rateValue, String effectiveFrom) throws FrameworkException
	{
		try
		{
			// One transaction covers the lookup, any creation of holder, conversion and rate
			// period, and the final attribute write, so a failure aborts all of them together.
			ContextUtil.startTransaction(context, true);

			Map attributeMap = new HashMap();
			// The rate is always written; the start date is added only when a new rate period is
			// created. Double.toString writes a dot decimal, so 1.25 is stored as "1.25".
			attributeMap.put(ATTRIBUTE_RATE, Double.toString(rateValue));

			String conversionObjectId = null;

			// look up the currency conversion with this name and revision
			// under the company's currency conversion holder.

			DomainObject userCompanyObj = newInstance(context, PersonUtil.getUserCompanyId(context));
			// Reads the company's primary key and holder id in one call. With no holder, the
			// search is skipped and the create branch below also creates the holder.
			StringList busSelects = new StringList(2);
			busSelects.add(SELECT_PRIMARY_KEY);
			busSelects.add(CurrencyConversion.SELECT_CURRENCY_CONVERSION_HOLDER_ID);

			Map objectConversionMap = userCompanyObj.getInfo(context, busSelects);
			String companyCurencyConversionHolderId = (String) objectConversionMap.get(CurrencyConversion.SELECT_CURRENCY_CONVERSION_HOLDER_ID);
			String companyName = (String) objectConversionMap.get(SELECT_PRIMARY_KEY);

			if (companyCurencyConversionHolderId != null)
			{
				StringBuffer whereExpression = new StringBuffer(100);

				// Builds a clause such as name == 'K1~USD' && revision == 'EUR', inserting the
				// values verbatim between single quotes.
				whereExpression.append(SELECT_NAME).append(" == '").append(companyName).append("~").append(sourceCurrencyName).append("' && ").append(SELECT_REVISION).append(
						" == '").append(targetCurrencyRev).append("'");

				// get the currency conversion with that name and revision.
				StringList conversionSelects = new StringList(2);
				conversionSelects.add(DomainConstants.SELECT_ID);

				// Searches one level out from the holder for conversion objects with that name and
				// revision.
				MapList objectList = newInstance(context, companyCurencyConversionHolderId).getRelatedObjects(context, CurrencyConversion.RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, CurrencyConversion.TYPE_CURRENCY_CONVERSION, conversionSelects, null, false, true, (short) 1,
						whereExpression.toString(), null);

				// Exactly one match is required. Zero matches or several leave conversionObjectId
				// null and send control to the create branch.
				if (objectList != null && objectList.size() == 1)
				{
					conversionObjectId = (String) ((Map) objectList.get(0)).get(DomainConstants.SELECT_ID);
				}
			}

			/*
			 * if there is a currency holder relationship and a currency conversion. The id returned from the search will not be null. or "".
			 */
			DomainRelationship ratePeriod = null;
			if ((conversionObjectId != null) && !conversionObjectId.equals(""))
			{
				DomainObject conversionObj = newInstance(context, conversionObjectId);

				StringList ratPeriodRelBusSelect = new StringList(1);
				// id[connection] returns the relationship id of each match, and that relationship
				// is what gets updated when a period with the same start date already exists.
				ratPeriodRelBusSelect.add("id[connection]");
				ratPeriodRelBusSelect.add("attribute[" + ATTRIBUTE_START_EFFECTIVITY + "]");

				// get the rate period with that start effective date.
				StringBuffer whereExpression2 = new StringBuffer(120);
				// Matches rate period objects whose incoming Rate Period relationship has a start
				// date equal to effectiveFrom, inserted verbatim into the quoted comparison.
				whereExpression2.append("to[").append(RELATIONSHIP_RATE_PERIOD).append("]").append(".attribute[").append(ATTRIBUTE_START_EFFECTIVITY).append("] == '").append(effectiveFrom).append(
						"'");

				MapList ratePeriodRelList = conversionObj.getRelatedObjects(context, RELATIONSHIP_RATE_PERIOD, TYPE_RATE_PERIOD, null, ratPeriodRelBusSelect, false, true, (short) 1, whereExpression2
						.toString(), null);

				String ratePeriodId = "";
				// Again only a single match counts; otherwise a new rate period is created
				// alongside any existing ones.
				if (ratePeriodRelList != null && ratePeriodRelList.size() == 1)
				{
					ratePeriodId = (String) ((Map) ratePeriodRelList.get(0)).get("id[connection]");
				}

				// if there is already a ratePeriod Object associated with this currency conversion
				// and it has the same start effective date update it.
				if ((ratePeriodId != null) && !ratePeriodId.equals(""))
				{
					ratePeriod = new DomainRelationship(ratePeriodId);
				}
				// else create the new object.
				else
				{
					// Creates a new Rate Period object connected from the conversion and returns
					// that relationship, which receives the attribute write below.
					ratePeriod = createAndConnect(context, CurrencyConversion.TYPE_RATE_PERIOD, // type
							CurrencyConversion.RELATIONSHIP_RATE_PERIOD,          // relationship
							newInstance(context,conversionObjectId), // the currency conversion
							true); // isFrom

					attributeMap.put(ATTRIBUTE_START_EFFECTIVITY, effectiveFrom);
				}

			}
			else
			{
				// No single conversion was found, so create() makes one from the source name with
				// the target as revision and returns its id. The new rate period is then attached
				// to that id.
				String holderId = create(context, sourceCurrencyName, targetCurrencyRev);

				// connect the new currency conversion with its rate period.
				ratePeriod = createAndConnect(context, CurrencyConversion.TYPE_RATE_PERIOD, // type
						CurrencyConversion.RELATIONSHIP_RATE_PERIOD, // relationship
						newInstance(context, holderId), // the currency conversion
						true); // isFrom

				attributeMap.put(ATTRIBUTE_START_EFFECTIVITY, effectiveFrom);
			}

			// Writes the rate, plus the start date for a new period, onto the relationship. For an
			// existing period only the rate changes.
			ratePeriod.setAttributeValues(context, attributeMap);
			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex)
		{
			// Any failure aborts the whole transaction before the cause is rethrown wrapped.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// // S T A T I C MethodS
	// /////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the base currency with which conversions are calculated.
	 *
	 * It returns the currency stored in the map under the given key.
	 *
	 * @param key
	 *            the key that you set the currency under using setCurrency.
	 *
	 * @return the base currency stored under the key, or null.
	 *
	 * @see #setCurrency
	 *
	 * @exclude
	 */
	public static String getCurrency(Object key)
	{
		// Returns null when nothing was set under the key, or when the key has been
		// garbage-collected, because a WeakHashMap drops entries whose keys are no longer strongly
		// referenced.
		return (String) _currencyMap.get(key);
	}

	/**
	 * Returns a mapping of all the source and destination currencies with their respective rate periods.
	 *
	 * @param context
	 *            the user's context.
	 *
	 * @return A Map of all the source and destination currencies with their respective rate periods. The Map Key is <code>sourceCurrencyName,targetCurrencyrevision</code>. The Map value is a
	 *         <code>Map</code> of relationship selects of the related <code>RATE_PERIOD</code> connected to the <code>CurrencyConversion</code> object which stores <code>sourceCurrencyName</code> as
	 *         the <code>CurrencyConversion</code> <code>name</code> and <code>targetCurrencyName</code> as the <code>revision</code>.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 *
	 * @see #getCurrencyConversions(Context,StringList,boolean)
	 * @exclude
	 */
	public static Map getCurrencyConversionMap(Context context) throws FrameworkException
	{
		try
		{
			// Fetches every conversion under the current user's company holder, with name,
			// revision and the two per-period select lists.
			MapList currencyConversions = getCurrencyConversions(context, _currencyConversionSelects, false);

			Map returnMap = new HashMap(currencyConversions.size());

			for (Iterator iterator = currencyConversions.iterator(); iterator.hasNext();)
			{
				Map temp = (Map) iterator.next();

				// remove the stuff used as a key in the map the returning list.
				String name = (String) temp.remove(DomainObject.SELECT_NAME);
				// Strips the company prefix up to the first "~", so "K1~USD" becomes "USD". A name
				// without "~", or one starting with it, is kept whole.
				if (name.indexOf("~") > 0)
				{
					name = name.substring(name.indexOf("~") + 1, name.length());
				}
				// After the two removals only the rate period lists remain in temp, which becomes
				// the value. If two conversions reduce to the same "source,target" key, the later
				// one in iteration order replaces the earlier.
				String revision = (String) temp.remove(DomainObject.SELECT_REVISION);

				returnMap.put(name + "," + revision, temp);
			}

			return returnMap;

		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Gets currency conversions for the following relationship <code>RELATIONSHIP_COMPANY_CURRENCY_CONVERSION </code> objects, for the specified <code>TYPE_HOLDER</code> instance.
	 *
	 * @param context
	 *            the user's context.
	 * @param selects
	 *            <code>StringList</code> of selects.
	 * @param expandRelationship
	 *            not used.
	 *
	 * @return <code>MapList</code> of currency conversions.
	 *
	 */
	public static MapList getCurrencyConversions(Context context, StringList selects, boolean expandRelationship) throws FrameworkException
	{
	    // The expandRelationship argument is ignored; the query always reaches one level out from
	    // the holder.
	    DomainObject companyObject = newInstance(context, PersonUtil.getUserCompanyId(context));
	    String holderId = companyObject.getInfo(context, SELECT_CURRENCY_CONVERSION_HOLDER_ID);

		MapList rList = new MapList();
		// A company without a holder has no conversions, so an empty MapList is returned rather
		// than null.
		if (holderId != null)
		{
			DomainObject obj = newInstance(context, holderId);
			// Expands in the from direction, one level deep, over the company conversion
			// relationship to conversion objects, with only the given object selects.
			rList =  obj.getRelatedObjects(context, RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, TYPE_CURRENCY_CONVERSION, false, true, 1, selects, null, null, null, null, null,null);
		}

		return rList;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// // P R I V A T E M E T H O D S
	// ///////////////////////////////////////////////////////////////////////////////////////////

	// should be synchronized so that a second thread gets the info about
	// the currency conversion holder once a first thread has finished creation
	// of the holder object
	// search for the Objects connected with this company
	private synchronized Map getCurrencyConversionHolderDetails(Context context, String companyId) throws FrameworkException
	{
		try
		{
			// Reads the primary key, holder id and vault in one query. The vault is used only when
			// a holder has to be created.
			DomainObject companyObj = newInstance(context, companyId);

			StringList companyselect = new StringList(2);
			companyselect.add(SELECT_PRIMARY_KEY);
			companyselect.add(SELECT_CURRENCY_CONVERSION_HOLDER_ID);
			companyselect.add(SELECT_VAULT);

			Map companyMap = companyObj.getInfo(context, companyselect);
			String companyCurencyConversionHolderId = (String) companyMap.get(SELECT_CURRENCY_CONVERSION_HOLDER_ID);

			if (companyCurencyConversionHolderId == null)
			{
				// The holder is created the first time a company needs one. It takes the company's
				// vault, is named after the conversion type, and uses the company key as its
				// revision.
				String holderVault = (String) companyMap.get(SELECT_VAULT);
				String companyName = (String) companyMap.get(SELECT_PRIMARY_KEY);

				// create the "Currency Conversion Holder" (this) and connect it from the company
				createAndConnect(context, // context
						TYPE_HOLDER, // objectType
						TYPE_CURRENCY_CONVERSION, // objectName
						companyName, // revision
						POLICY_HOLDER, // policy
						holderVault, // vault name
						RELATIONSHIP_CURRENCY_CONVERSION_HOLDER, // relationshipType
						new DomainObject(companyId), // object from
						true); // isFrom

				// The new holder's id is read from this instance right after createAndConnect,
				// before create() reuses the same instance for the conversion object.
				companyCurencyConversionHolderId = this.getObjectId();
			}

			// create() reads "holderId" rather than the select key, because the select value is
			// still null when the holder was just created.
			companyMap.put("holderId", companyCurencyConversionHolderId);
			return companyMap;
		}
		catch (Exception ex)
		{
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Date functionality. Returns the current rate correspending to the date passed in
	 */
	private static String getCurrentRate(StringList rateValueList, StringList startEffectivityList, Date date) throws FrameworkException
	{
		// Both lists must be non-null, or null is returned without looking at the date. They are
		// indexed in parallel, so they must have the same order and length.
		String resultRateValue = null;

		if (rateValueList != null && startEffectivityList != null)
		{
			// Date functionality
			Date currDate = null;
			Date mostEffectiveStartDate = null, eachEffectiveStartDate = null;

			if (date != null)
			{
				currDate = date;
			}
			else
			{
				currDate = new Date();
			}

			// Built per call, so concurrent callers never share a SimpleDateFormat, a class that
			// is not thread-safe. Locale.US keeps month and day names independent of the server
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat(_emxDateFormatString, Locale.US);
			for (int i = 0; i < startEffectivityList.size(); i++)
			{
				// Parsing with a ParsePosition does not throw ParseException. The same rule as
				// getEffectiveRate picks the latest start not after currDate, and index i selects
				// the matching rate from the parallel list.
				eachEffectiveStartDate = sdf.parse((String) startEffectivityList.get(i), new ParsePosition(0));
				if (!eachEffectiveStartDate.after(currDate) && (mostEffectiveStartDate == null || eachEffectiveStartDate.after(mostEffectiveStartDate)))
				{
					// update our most effective date and current rate.
					mostEffectiveStartDate = eachEffectiveStartDate;
					resultRateValue = (String) rateValueList.get(i);
				}
			}
		}

		return resultRateValue;
	}

	/*
	 * method determines the default currency policy used to government a currency conversion object. @depreciated always returns CurrencyConversion.POLICY_CONVERSION.
	 */
	@Deprecated
	public static String getDefaultPolicy(Context context)
	{
		// Ignores the context and always returns the Conversion policy constant.
		return POLICY_CONVERSION;
	}

	/*
	 * Sets the base currency with which conversions are made.
	 *
	 * We store it in a map to be accessed from elsewhere.
	 * depreciated.
	 */
	@Deprecated
	public static void setCurrency(Object key, String currency)
	{
		// Keys are held weakly, so an entry lasts only while the caller keeps a strong reference
		// to the key. The synchronized wrapper serializes individual puts and gets.
		_currencyMap.put(key, currency);
	}

	/**
	 * Drops the entry set by setCurrency; removing an absent key has no effect.
	 */
	@Deprecated
	public static void removeCurrency(Object key)
	{
		_currencyMap.remove(key);
	}

	/**
	 * creates a new rate period relationship for the given company and attaches to it the given start date and rate value.
	 *
	 * @param context
	 *            the user's context.
	 * @param sourceCurrencyName
	 *            name of the currency we are converting <b>from</b>.
	 * @param targetCurrencyRev
	 *            name of the currency we are converting <b>to</b>.
	 * @param rateValue
	 *            the rate value.
	 * @param effectiveFrom
	 *            the start effective date of the rate.
	 * @param companyIdparam
	 *            the id of the company owning the currency conversion.
	 *
	 * @throws FrameworkException
	 */
	public void createRatePeriod(Context context, String sourceCurrencyName, String targetCurrencyRev, double rateValue, String effectiveFrom, String companyIdparam)
			throws FrameworkException
	{
		try
		{
			// The pushed context is popped in finally, so it is restored whether the body commits
			// or aborts. The transaction starts after the push and therefore runs under the pushed
			// context.
			ContextUtil.pushContext(context);
			ContextUtil.startTransaction(context, true);

			// Same flow as the five-argument createRatePeriod, but the company comes from
			// companyIdparam instead of the current user.
			Map attributeMap = new HashMap();
			attributeMap.put(ATTRIBUTE_RATE, Double.toString(rateValue));

			String conversionObjectId = null;

			// look up the currency conversion with this name and revision
			// under the company's currency conversion holder.

			DomainObject userCompanyObj = newInstance(context, companyIdparam);
			StringList busSelects = new StringList(2);
			busSelects.add(SELECT_PRIMARY_KEY);
			busSelects.add(CurrencyConversion.SELECT_CURRENCY_CONVERSION_HOLDER_ID);

			Map objectConversionMap = userCompanyObj.getInfo(context, busSelects);
			String companyCurencyConversionHolderId = (String) objectConversionMap.get(CurrencyConversion.SELECT_CURRENCY_CONVERSION_HOLDER_ID);
			String companyName = (String) objectConversionMap.get(SELECT_PRIMARY_KEY);

			if (companyCurencyConversionHolderId != null)
			{
				StringBuffer whereExpression = new StringBuffer(50);

				whereExpression.append(SELECT_NAME).append(" == '").append(companyName).append("~").append(sourceCurrencyName).append("' && ").append(SELECT_REVISION).append(
						" == '").append(targetCurrencyRev).append("'");

				// get the currency conversion with that name and revision.
				StringList conversionSelects = new StringList(2);
				conversionSelects.add(DomainObject.SELECT_ID);

				MapList objectList = newInstance(context, companyCurencyConversionHolderId).getRelatedObjects(context, CurrencyConversion.RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, CurrencyConversion.TYPE_CURRENCY_CONVERSION, conversionSelects, null, false, true, (short) 1,
						whereExpression.toString(), null);

				// Exactly one conversion must match; otherwise the create branch below runs.
				if (objectList != null && objectList.size() == 1)
				{
					conversionObjectId = (String) ((Map) objectList.get(0)).get(DomainObject.SELECT_ID);
				}
			}

			/*
			 * if there is a currency holder relationship and a currency conversion. The id returned from the search will not be null. or "".
			 */
			DomainRelationship ratePeriod = null;
			if ((conversionObjectId != null) && !conversionObjectId.equals(""))
			{
				DomainObject conversionObj = newInstance(context, conversionObjectId);

				StringList ratPeriodRelBusSelect = new StringList(1);
				ratPeriodRelBusSelect.add("id[connection]");
				ratPeriodRelBusSelect.add("attribute[" + ATTRIBUTE_START_EFFECTIVITY + "]");

				// get the rate period with that start effective date.
				StringBuffer whereExpression2 = new StringBuffer(50);
				whereExpression2.append("to[").append(RELATIONSHIP_RATE_PERIOD).append("]").append(".attribute[").append(ATTRIBUTE_START_EFFECTIVITY).append("] == '").append(effectiveFrom).append(
						"'");

				MapList ratePeriodRelList = conversionObj.getRelatedObjects(context, RELATIONSHIP_RATE_PERIOD, TYPE_RATE_PERIOD, null, ratPeriodRelBusSelect, false, true, (short) 1, whereExpression2
						.toString(), null);

				String ratePeriodId = "";
				// Only a single rate period with that exact start date is updated in place;
				// otherwise a new one is created.
				if (ratePeriodRelList != null && ratePeriodRelList.size() == 1)
				{
					ratePeriodId = (String) ((Map) ratePeriodRelList.get(0)).get("id[connection]");
				}

				// if there is already a ratePeriod Object associated with this currency conversion
				// and it has the same start effective date update it.
				if ((ratePeriodId != null) && !ratePeriodId.equals(""))
				{
					ratePeriod = new DomainRelationship(ratePeriodId);
				}
				// else create the new object.
				else
				{
					ratePeriod = createAndConnect(context, CurrencyConversion.TYPE_RATE_PERIOD, // type
							CurrencyConversion.RELATIONSHIP_RATE_PERIOD,          // relationship
							newInstance(context,conversionObjectId), // the currency conversion
							true); // isFrom

					attributeMap.put(ATTRIBUTE_START_EFFECTIVITY, effectiveFrom);
				}

			}
			else
			{
				// Uses the four-argument create, so the holder and conversion belong to
				// companyIdparam rather than to the user's company.
				String holderId = create(context, sourceCurrencyName, targetCurrencyRev, companyIdparam);

				// connect the new currency conversion with its rate period.
				ratePeriod = createAndConnect(context, CurrencyConversion.TYPE_RATE_PERIOD, // type
						CurrencyConversion.RELATIONSHIP_RATE_PERIOD, // relationship
						newInstance(context, holderId), // the currency conversion
						true); // isFrom

				attributeMap.put(ATTRIBUTE_START_EFFECTIVITY, effectiveFrom);
			}

			// Writes the rate, plus the start date when the period is new, then commits under the
			// pushed context.
			ratePeriod.setAttributeValues(context, attributeMap);
			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex)
		{
			// Abort runs before the pop in finally, so the rollback happens under the same context
			// that started the transaction.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
		finally {
			ContextUtil.popContext(context);
		}

	}

	/**
	 * Creates an instance of the "Currency Conversion" type for the given company. Used exclusively by the <code>createRatePeriod</code> method.
	 *
	 * @param context
	 *            the authentication context of the user that is creating this Currency Conversion object.
	 * @param name
	 *            the source (a.k.a. from) currency; case-sensitive.
	 * @param revision
	 *            the destination (a.k.a. to) currency; case-sensitive.
	 * @param companyId
	 *            the id of the company owning the currency conversion.
	 *
	 * @return the id of the new Currency Conversion object.
	 *
	 * @throws FrameworkException
	 *             thrown if operation fails
	 */
	private String create(Context context, String name, String revision, String companyId) throws FrameworkException
	{
		try
		{
			// Identical to create(context, name, revision) except that the holder is resolved, and
			// created if needed, for companyId.
			ContextUtil.startTransaction(context, true);
			Map companyMap = getCurrencyConversionHolderDetails(context, companyId);
			String companyName = (String) companyMap.get(SELECT_PRIMARY_KEY);
			String companyCurencyConversionHolderId = (String) companyMap.get("holderId");

			String objectName = companyName + "~" + name;

			// create the currency conversion (this) and connect it to the holder.
			createAndConnect(context, // context
					TYPE_CURRENCY_CONVERSION, // objectType
					objectName, // objectName
					revision, // revision
					POLICY_CONVERSION, // policy
					null, // vaultName
					RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, // relationship
					newInstance(context, companyCurencyConversionHolderId), // the currency conversion holder
					true); // isFrom

			ContextUtil.commitTransaction(context);
			// Returns this instance's id so the caller can attach the first rate period to the new
			// conversion.
			return getId(context);
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);

			throw new FrameworkException(ex);
		}
	}

	/**
	 * Same query as the three-argument version but for an explicit company, run between
	 * pushContext and a popContext in finally. expandRelationship is ignored here too.
	 */
	public static MapList getCurrencyConversions(Context context, StringList selects, boolean expandRelationship, String companyId) throws FrameworkException
	{
		try
		{
			ContextUtil.pushContext(context);
		    DomainObject companyObject = newInstance(context, companyId);
		    String holderId = companyObject.getInfo(context, SELECT_CURRENCY_CONVERSION_HOLDER_ID);

			MapList rList = new MapList();
			if (holderId != null)
			{
				DomainObject obj = newInstance(context, holderId);
				rList =  obj.getRelatedObjects(context, RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, TYPE_CURRENCY_CONVERSION, false, true, 1, selects, null, null, null, null, null,null);
			}

			return rList;
		}
		catch (Exception e)
		{
			// The stack trace is printed before wrapping, so failures appear in server output as
			// well as reaching the caller.
			e.printStackTrace();
			throw new FrameworkException(e);
		}
		finally{
			ContextUtil.popContext(context);
		}
	}

	// removes the selected rate period relationships; the currency conversion and rate period
	// objects are removed as well when the last rate period of a conversion goes.
	public void deleteRatePeriod(Context context, String[] strSelectedRowIds) throws FrameworkException, MatrixException
	{
		// Handles are created up front so the catch block can call isOpen() on them even when the
		// failure happens before they are reassigned.
		BusinessObject bFromCC = new BusinessObject();
		BusinessObject bToCC = new BusinessObject();
		Relationship relationship = new Relationship();

		// Every removal runs under the pushed context, which finally restores.
		ContextUtil.pushContext(context);
		try
		{
			String objectId = null;
			String strRelId = null;
			String selectfromRatePeriodId = null;
			StringList otherFromlist = null;
			if (strSelectedRowIds != null)
			{
				// Selects the ids of all Rate Period relationships leaving a conversion; their
				// count tells how many periods it still has.
				selectfromRatePeriodId = "from[" + CurrencyConversion.RELATIONSHIP_RATE_PERIOD + "].id";

				for (int i = 0; i < strSelectedRowIds.length; i++)
				{
					// Each row id is split on "|" and only the first token is used as the
					// relationship id. An empty row id makes nextToken throw
					// NoSuchElementException.
					StringTokenizer strTok = new StringTokenizer(strSelectedRowIds[i], "|", false);
					strRelId = strTok.nextToken();

					relationship = new Relationship(strRelId);
					relationship.open(context);

					bFromCC = relationship.getFrom();
					bFromCC.open(context);
					objectId = bFromCC.getObjectId();
					// setId points this instance at the conversion so getInfoList can count its
					// periods. After the loop, this instance stays bound to the last conversion
					// processed.
					setId(objectId);

					otherFromlist = this.getInfoList(context, selectfromRatePeriodId);

					// A count of one means the selected relationship is the conversion's last
					// period, so the relationship, the conversion object and the Rate Period
					// object on its to side are all removed. Example: a conversion has periods A
					// and B. Deleting A removes only A's relationship. Deleting B afterwards
					// removes B's relationship, the conversion and B's object.
					if (otherFromlist.size() == 1)
					{
						relationship.remove(context);
						relationship.close(context);

						bFromCC.remove(context);
						bFromCC.close(context);

						bToCC = relationship.getTo();
						bToCC.open(context);
						bToCC.remove(context);
						bToCC.close(context);

					}

					// With other periods remaining, only the relationship is removed and its Rate
					// Period object stays. A count of zero removes nothing.
					if (otherFromlist.size() > 1)
					{
						relationship.remove(context);
						relationship.close(context);
					}
				}
			}
		}
		catch (MatrixException ex)
		{
			// Open handles are closed before rethrowing. The new exception carries only the
			// original's toString text, not its cause or stack trace.
			if (relationship.isOpen())
			{
				relationship.close(context);
			}
			if (bFromCC.isOpen())
			{
				bFromCC.close(context);
			}
			if (bToCC.isOpen())
			{
				bToCC.close(context);
			}
			throw new MatrixException(ex.toString());
		}
		finally {
			ContextUtil.popContext(context);
		}

	}
}
