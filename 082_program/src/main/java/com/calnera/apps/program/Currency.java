package com.calnera.apps.program;

import com.calnera.apps.domain.CurrencyConversion;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Currency implements ProgramCentralConstants
{

    /**
     * Returns the currency in the given project, which is the currency being used in the given project and is the economic basis
     * for all cost-centered decisions in the project.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param projectSpaceId
     *            the object id of the ProjectSpace whose currency you wish to get.
     * @return the currency of the given project space.
     * @throws MatrixException
     *             if the operation fails.
     */
    public static String getBaseCurrency(Context context, String projectSpaceId) throws MatrixException
    {
        try
        {
            ProjectSpace projectSpace = new ProjectSpace(projectSpaceId);
            String baseCurrency = projectSpace.getBaseCurrency(context);

            // if baseCurrency is null or Unassigned, use user currency
            if (ProgramCentralUtil.isNullString(baseCurrency) || baseCurrency.equals("Unassigned"))
            {
                baseCurrency = PersonUtil.getCurrency(context);
            }

            return baseCurrency;

        }
        catch (Exception ex)
        {
            throw new MatrixException(ex);
        }
    }

    /**
     * Converts the given value from the user's currency to the project's base currency.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param projectSpaceId
     *            the object id of the project whose base currency is being used for conversion
     * @param value
     *            value to be converted.
     * @param warn
     *            whether to fail with a warning if no exchange rate is found.
     * @return the conversion value, which is a string of the default value if currencies are same.
     * @throws MatrixException
     *             any exceptions of the operation.
     */
    public static String toBaseCurrency(Context context, String projectSpaceId, String value, boolean warn) throws MatrixException
    {
        // A null or non-numeric value makes parseDouble throw before the try in the overload, so
        // that error is not wrapped in MatrixException. The result is the double's text, for
        // example "1500.0".
        return String.valueOf(toBaseCurrency(context, projectSpaceId, Double.parseDouble(value), warn));
    }

    /**
     * Converts the given value from the user's currency to the project's base currency.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param projectSpaceId
     *            the object id of the project whose base currency is being used for conversion
     * @param value
     *            value to be converted.
     * @param warn
     *            whether to fail with a warning if no exchange rate is found.
     * @return the conversion value, which is the default value if currencies are same.
     * @throws MatrixException
     *             any exceptions of the operation.
     */
    public static double toBaseCurrency(Context context, String projectSpaceId, double value, boolean warn) throws MatrixException
    {
        try
        {
            String baseCurrency = Currency.getBaseCurrency(context, projectSpaceId);
            String userCurrency = PersonUtil.getCurrency(context);

            // When both currencies match, which includes the fallback case above, the value is
            // returned with no rate lookup.
            if (baseCurrency.equals(userCurrency))
            {
                return value;
            }

            return Currency.convert(context, value, userCurrency, baseCurrency, new Date(), warn);

        }
        catch (Exception ex)
        {
            throw new MatrixException(ex);
        }
    }

    /**
     * Converts the given value from <code>fromCurrency</code> to <code>toCurrency</code>, triangulating through the
     * reference currency if no direct rate is found.
     *
     * @param context
     *        the eMatrix <code>Context</code> object
     * @param value
     *        value to be converted.
     * @param fromCurrency
     *        the currency from which the value attribute is converted.
     * @param toCurrency
     *        the currency to which the value attribute is converted.
     * @param date
     *        the date on which the rate is used to convert the value.
     * @param warn
     *        whether to fail with a warning if no exchange rate is found.
     * @return the conversion value, which is the given value if it is 0 or if the currencies are the same.
     * @throws MatrixException
     *             any exceptions of the operation.
     */
    public static double convert(Context context, double value, String fromCurrency, String toCurrency,
            Date date, boolean warn) throws MatrixException
    {
        double rate = 1.0;
        try
        {
            // Zero and same-currency values return before any lookup, so they never raise the
            // missing-rate warning.
            if (fromCurrency.equals(toCurrency) || value == 0.0)
            {
                return value; // no conversion needed
            }

            // This fetches the rate for one unit on the given date, and the value is multiplied in
            // afterwards. Triangulation below always uses the current date, not this one.
            rate = CurrencyConversion.convertValue(getCurrencyConversionMap(context, PersonUtil.getUserCompanyId(context)),
                    fromCurrency, toCurrency, (double) 1.0, date);

            // check to see if triangulation is needed and therefore active
            if (rate == 1.0 && isTriangulationActive(context))
            {
                rate = triangulate(context, fromCurrency, toCurrency);

            }

            // With warn false, a missing rate falls through and the value is returned unchanged,
            // as if the rate were 1.0.
            if (rate == 1.0 && warn)
            {
                throw new Exception(getCurrencyConversionWarning(context));
            }
        }
        catch (Exception ex)
        {
            throw new MatrixException(ex);
        }
        return rate * value;
    }

    /**
     * Computes the direct rate between two different currencies given a reference currency that is the center of the map around which to triangulate.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param fromCurrency
     *            the from currency
     * @param toCurrency
     *            the to currency
     * @return the conversion rate, or 1.0 if no rate could be determined.
     * @throws MatrixException
     *             any exceptions of the operation.
     */
    public static double triangulate(Context context, String fromCurrency, String toCurrency) throws MatrixException
    {
        double rate = 0.0;
        try
        {
            if (fromCurrency.equals(toCurrency))
            {
                return 1.0;
            }

            String referenceCurrency = getReferenceCurrency(context);

            if (referenceCurrency.equals("None"))
            {
                return 1.0;
            }

            Map currencyConversionMap = getCurrencyConversionMap(context, PersonUtil.getUserCompanyId(context));

            if (referenceCurrency.equals(toCurrency))
            {
                // When the target is the reference currency, the rate is the inverse of the
                // reference-to-from leg. A leg of 4.0 gives 0.25. A missing leg returns 1.0, which
                // keeps the "not found" marker intact.
                rate = 1.0 / CurrencyConversion.convertValue(currencyConversionMap, referenceCurrency, fromCurrency, 1.0, new Date());
                return rate;
            }

            // get to reference rate
            double fromRate = CurrencyConversion.convertValue(currencyConversionMap, referenceCurrency, fromCurrency, 1.0, new Date());
            double toRate = CurrencyConversion.convertValue(currencyConversionMap, referenceCurrency, toCurrency, 1.0, new Date());

            // A rate of exactly 1.0 is the "not found" marker throughout this class. If either leg
            // is missing, triangulation gives up rather than building a rate from a missing one.
            if (fromRate == 1.0 || toRate == 1.0) // not found, so triangulation failed and return a 1.0
            {
                return 1.0;
            }

            // Both legs are quoted as one unit of the reference currency. For example, with
            // reference-to-from 2.0 and reference-to-to 3.0, the rate is 3.0 / 2.0 = 1.5, so 10
            // units of from become 15 units of to.
            rate = toRate / fromRate; // rate between the two currencies via the reference currency

        }
        catch (Exception ex)
        {
            throw new MatrixException(ex);
        }
        return rate;
    }

    /**
     * Returns true if triangulation is to be performed based on existence of a way to base the conversions.
     *
     * @param context
     *            the eMatrix <code>Context</code> object used in authentication.
     * @return boolean indicating if triangulation should be used in currency conversion.
     * @throws MatrixException
     *             any exceptions of the operation.
     */
    public static boolean isTriangulationActive(Context context) throws MatrixException
    {
        // Only the exact value "None" disables triangulation. Any other configured text is used as
        // the reference currency.
        if (getReferenceCurrency(context).equals("None"))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns the configured triangulation reference currency, or "None" if it cannot be read.
     */
    private static String getReferenceCurrency(Context context) throws MatrixException
    {
        try
        {
            // A missing property makes trim throw, and the catch turns that into "None". This
            // switches triangulation off rather than failing the conversion.
            String triangulationCurrency = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.Currency.Triangulation").trim();
            return triangulationCurrency;
        }
        catch (Exception ex)
        {
            return "None";
        }
    }

    private static String getCurrencyConversionWarning(Context context) throws Exception
    {
        String resourceBundle = "ProgramCentral";
        String key = "emxProgramCentral.CurrencyConvrsion.NoExchangeRateAssuming1Rate";
        // The warning text is looked up in the session language, so the message matches the user.
        String language = context.getSession().getLanguage();
        return EnoviaResourceBundle.getProperty(context, resourceBundle, key, language);
    }

    /**
     * Returns a Map of all combinations of from currency to to currency from the scope and enterprise.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param scope
     *            the scope (expected to be, but not tested as, a BusinessUnit) to run in addition to enterprise.
     * @return a <code>Map</code> containing all the currency info for the current context.
     * @throws MatrixException
     *             any exceptions of the operation.
     */
    @SuppressWarnings("rawtypes")
    public static Map getCurrencyConversionMap(Context context, String scope) throws Exception
    {
        Map currencyConversionMap = new HashMap();
        try
        {
            if (!CurrencyConversion.MULTI_VALUE_LIST.contains("from[" + CurrencyConversion.RELATIONSHIP_RATE_PERIOD + "].id"))
                CurrencyConversion.MULTI_VALUE_LIST.add("from[" + CurrencyConversion.RELATIONSHIP_RATE_PERIOD + "].id");

            StringList selectables = new StringList(CurrencyConversion._currencyConversionSelects);
            selectables.add("from[" + CurrencyConversion.RELATIONSHIP_RATE_PERIOD + "].id");

            MapList triCurrencyConversionMapList = CurrencyConversion.getCurrencyConversions(context, selectables, false, scope);

            String revision = null;
            String data = null;

            // An empty result gives an empty map, so every later lookup finds no rate.
            if (!(triCurrencyConversionMapList.isEmpty()))
            {
                Iterator triCurrencyConversionItr = triCurrencyConversionMapList.iterator();
                while (triCurrencyConversionItr.hasNext())
                {
                    Map mapRatePeriodsPerCurrencyConversion = new HashMap();
                    Map mpCurConv = (Map) triCurrencyConversionItr.next();

                    StringList rateList = new StringList();
                    StringList effectKey = new StringList();

                    //get the pure converted value excluding name of scope
                    String fccyname = (String)mpCurConv.get("name");
                    // This drops everything up to and including the first "~". A name without "~"
                    // gives indexOf -1, so the whole name is kept.
                    data = fccyname.substring(fccyname.indexOf("~") + 1);
                    revision = (String)mpCurConv.get("revision");

                    Object ratePeriodRate = mpCurConv.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE);
                    Object startEff = mpCurConv.get(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY);

                    if (ratePeriodRate != null && startEff != null)
                    {
                        // A single rate period can come back as a String and several as a
                        // StringList. Both shapes are normalized to lists. Mixed or missing shapes
                        // leave both lists empty.
                        if (ratePeriodRate instanceof StringList && startEff instanceof StringList)
                        {
                            rateList = (StringList) mpCurConv.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE);
                            effectKey = (StringList) mpCurConv.get(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY);
                        }
                        else if (ratePeriodRate instanceof String && startEff instanceof String)
                        {
                            rateList.add((String) mpCurConv.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE));
                            effectKey.add((String) mpCurConv.get(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY));
                        }
                    }

                    mapRatePeriodsPerCurrencyConversion.put(CurrencyConversion.SELECT_RATE_PERIOD_RATE, rateList);
                    mapRatePeriodsPerCurrencyConversion.put(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY, effectKey);

                    // Entries are keyed "data,revision". A later conversion with the same key
                    // replaces the earlier one.
                    currencyConversionMap.put(data + "," + revision, mapRatePeriodsPerCurrencyConversion);
                }
            }
        }
        catch (Exception ex)
        {
            throw new MatrixException(ex);
        }

        return currencyConversionMap;
    }

    /** @ignore */
    public static String format(Context context, String currencyStringId, double value) throws MatrixException
    {
        NumberFormat nf = null;
        Locale locale = null;
        String formattedValue = "";
        try {
        	// Spaces become underscores so the id forms a single property key. "US Dollar" becomes
        	// "US_Dollar".
        	if(currencyStringId.contains(" "))
        	{
        		currencyStringId = currencyStringId.replace(" ", "_");
        	}

        	locale = getCurrencyLocale(context,currencyStringId);
            nf = NumberFormat.getCurrencyInstance(locale);
            formattedValue = nf.format(value);
        }
        catch (FrameworkException ex)
        {
            throw new MatrixException(ex);
        }
        return formattedValue;
    }

    /**
     * Retrieves the Locale of the given currency. This uses a resource file of the form:
     * <pre><code>
     * emxProgramCentral.CurrencyLocale.Dollar = en-US
     * emxProgramCentral.CurrencyLocale.Real = pt-BR
     * </code></pre>
     *
     * @param context the ENOVIA context of the request
     * @param currencyStringId the currency to retrieve
     * @return the Locale that the currency is a part of
     * @throws MatrixException
     */
	public static Locale getCurrencyLocale(Context context, String  currencyStringId) throws MatrixException
	{
		Locale locale = null;
		String resLanguage = "";
		String resCountry = "";
		String currencyLocale = "";
		String [] localeDetails;
		try
		{
			if(currencyStringId.contains(" "))
			{
				currencyStringId = currencyStringId.replace(" ", "_");
			}
		    currencyLocale = EnoviaResourceBundle.getProperty(context,
		            "emxProgramCentral.CurrencyLocale."+currencyStringId);
			// The property must have the form "language-COUNTRY". A value without "-" fails at
			// index 1, and any failure lands in the catch below.
			localeDetails = currencyLocale.split("-");
			resLanguage = localeDetails[0];
			resCountry = localeDetails[1];

			locale = new Locale(resLanguage, resCountry);
		}
		catch(Exception ex)
		{
			// Any missing or malformed locale property falls back to this fixed locale instead of
			// throwing.
			locale = new Locale("ko", "KO");
		}
		return locale;

	}

	/**
     * Used for formatting the given currency with the given locale
     * If no locale is given, the context locale is used.
     *
     * @param context the ENOVIA context of the request.
     * @param locale the Locale used to translate the number into a currency.
     * @param currencyId the currency to use in resource file lookup.
     * @param value the monetary value to be formatted.
     * @return a String of a number of the given currency and locale.
     * @throws MatrixException
     */
    public static String getFormattedCurrencyValue(Context context, Locale locale, String currencyId, double value) throws MatrixException
    {
        String formattedValue = "";
        try
        {
            // A null locale falls back to the request's locale. The locale only controls layout,
            // such as separators and symbol position.
            if (null == locale)
            {
                locale = context.getLocale();
            }
            NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
            String currency = currencyId;
			if (currencyId.trim().contains(" ")) {
				currency = currencyId.replace(" ", "_");
			}
            // The property must hold an ISO 4217 code. An unknown code makes getInstance throw an
            // unchecked exception, which is not caught here.
            nf.setCurrency(java.util.Currency.getInstance(EnoviaResourceBundle.getProperty(context,
                    "emxProgramCentral.CurrencyCode.ISO4217."+currency )));

            formattedValue = nf.format(value);
        }
        catch (FrameworkException ex)
        {
            throw new MatrixException(ex);
        }
        return formattedValue;
    }

    /**
     * This method is used to get currency attribute range
     * @param context
     * @return StringList of currency
     * @throws MatrixException
     */
    public static StringList getCurrencyAttributeRange(Context context) throws MatrixException
    {
        AttributeType attributeType = null;
        StringList choices = null;
        try
        {
            attributeType = new AttributeType(DomainConstants.ATTRIBUTE_CURRENCY);
            attributeType.open(context);
            choices = attributeType.getChoices();
            // "Unassigned" is taken out so callers only offer real currencies.
            if(choices.contains("Unassigned")){
                choices.remove("Unassigned");
            }
        }
        finally
        {
            // The null check covers a constructor that fails before assignment. The type is closed
            // even if reading the choices fails.
            if (null != attributeType)
            {
                attributeType.close(context);
            }
        }
        return choices;
    }
}
