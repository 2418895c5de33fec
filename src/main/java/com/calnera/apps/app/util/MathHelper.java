package com.calnera.apps.app.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ResourceBundle;

/**
 * This utility class is for working with BigDecimal values. It provides
 * convenience methods for multiplying, adding, and dividing BigDecimal objects.
 *
 */
public final class MathHelper
{
	// if a DecimalPlaceResource.properties file is needed for this utility then
	// needs to be done by the API Consumers
	public static final String DECIMAL_PLACE_RESOURCE_FILE = "zymDecimalPlaceResource";
	/**
	 * Fallback scale and precision used when a rounding configuration cannot be read or parsed.
	 */
	public static final int DEFAULT_PRECISION = 4;
	private MathHelper() { }
	
    /** Default rounding mode is HALF_UP.
    * Warning: DO NOT read and use this value directly!
    * It is not configurable by any outside entities and changes
    * can break contexts that are expecting this default value.
    */
	public  static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;
	
    /** default rounding context
    * Warning: DO NOT read and use this value directly!
    * It is not configurable by any outside entities and changes
    * can break contexts that are expecting this default value.
    */
	public  static final String DEFAULT_ROUNDING_CONTEXT = "emxSourcingAccelerator.Common";
	

	/**
	 * Loaded once when the class is initialized. If the bundle is missing, getBundle throws
	 * MissingResourceException, so class initialization fails.
	 */
	static ResourceBundle resource = null;//The source file for the decimal place configuration
	static {
		resource = ResourceBundle.getBundle(DECIMAL_PLACE_RESOURCE_FILE);
	}

	/**
	 * Gets the default context for calculation
	 */
	public static MathContext getContext()
	{
		// DECIMAL128 is 34 significant digits with HALF_EVEN rounding.
		return MathContext.DECIMAL128;
	}

	/**
	 * Gets the context for calculation using specified roundingContext, i.e.
	 * get the MathContext based on specified context ID
	 * 
	 * @param roundingContext is a String used to define a round config
	 */
	public static MathContext getContext(final String roundingContext)
	{
		MathContext mathContext = MathContext.DECIMAL128;
		
        // A null roundingContext, a missing key or any other failure is logged, and DECIMAL128 is
        // returned. An empty roundingContext or an unrecognised value also gives DECIMAL128.
        try
        {
    		// roundingContext must not be null
			if (roundingContext.length() > 0)
			{
				
				String estimateScale = resource.getString(roundingContext);
				//The mapping of high precision values
				if (estimateScale.equals("DECIMAL128")) {
					mathContext = MathContext.DECIMAL128;
				} 
				else if (estimateScale.equals("DECIMAL32")) {
					mathContext = MathContext.DECIMAL32;
				}
				else if (estimateScale.equals("DECIMAL64")) {
					mathContext = MathContext.DECIMAL64;
				}
				else if (estimateScale.equals("UNLIMITED")) {
					mathContext = MathContext.UNLIMITED;
				}
				else {
					mathContext = MathContext.DECIMAL128;
				}
	
			}

        }
        catch (Exception ex)
        {
			LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
        }

		return mathContext;
	}

	/**
	 * Multiplies a base value against one or more multiplier values. Multiplies
	 * each value successively against the result from the previous
	 * calculations, starting with base value and first multiplier value.
	 * 
	 * @param mc
	 *            The MathContext object used specify precision and rounding rule.
	 * @param baseValue
	 *            The base value used in the multiplication.
	 * @param multipliers
	 *            The array of values used as multipliers against the base value.
	 * @return The BigDecimal value containing the product of the base value and
	 *         the multipliers.
	 */
	public static BigDecimal multiply(MathContext mc, String baseValue, String...multipliers)
	{
		// new BigDecimal(String) throws NumberFormatException for non-numeric text. Only the
		// products are rounded to mc, so with no multipliers the base comes back unrounded.
		BigDecimal result = new BigDecimal(baseValue);

		for( String multiplier : multipliers )
		{
			result = result.multiply(new BigDecimal(multiplier), mc);
		}

		return result;
	}

	/**
	 * Multiplies a base value against one or more multiplier values. Multiplies
	 * each value successively against the result from the previous
	 * calculations, starting with base value and first multiplier value.
	 * 
	 * @param mc
	 *            The MathContext object used specify precision and rounding rule.
	 * @param baseValue
	 *            The base value used in the multiplication.
	 * @param multipliers
	 *            The array of values used as multipliers against the base value.
	 * @return The BigDecimal value containing the product of the base value and
	 *         the multipliers.
	 */
	public static BigDecimal multiply(MathContext mc, BigDecimal baseValue, BigDecimal...multipliers)
	{
		// With no multipliers, baseValue itself is returned without rounding.
		BigDecimal result = baseValue;

		for( BigDecimal multiplier : multipliers )
		{
			result = result.multiply(multiplier, mc);
		}

		return result;
	}

	/**
	 * Performs addition on a base value as well as other values. Adds each value
	 * successively against the result from the previous calculations,
	 * starting with base value and first addend value.
	 * 
	 * @param mc
	 *            The MathContext object used specify precision and rounding rule.
	 * @param baseValue
	 *            The base value used in the addition.
	 * @param addends
	 *            The array of values used in addition against the base value.
	 * @return The BigDecimal value containing the sum of the base value and the
	 *         addends.
	 */
	public static BigDecimal sum(MathContext mc, String baseValue, String...addends)
	{
		// Only the running sums are rounded to mc. For example, with precision 3, "1.23" plus
		// "4.567" gives 5.80.
		BigDecimal result = new BigDecimal(baseValue);

		for( String addend : addends )
		{
			result = result.add(new BigDecimal(addend), mc);
		}

		return result;
	}

	/**
	 * Performs addition on a base value as well as other values. Adds each value
	 * successively against the result from the previous calculations,
	 * starting with base value and first addend value.
	 * 
	 * @param mc
	 *            The MathContext object used specify precision and rounding rule.
	 * @param baseValue
	 *            The base value used in the addition.
	 * @param addends
	 *            The array of values used in the addition against the base value.
	 * @return The BigDecimal value containing the sum of the base value and the
	 *         addends.
	 */
	public static BigDecimal sum(MathContext mc, BigDecimal baseValue, BigDecimal...addends)
	{
		BigDecimal result = baseValue;

		for( BigDecimal addend : addends )
		{
			result = result.add(addend, mc);
		}

		return result;
	}

	/**
	 * Divides the value of the numerator by the value of the denominator and
	 * returns the quotient. The quotient has the precision and scale based on
	 * the spec of MathContext <code>mc</code>.
	 * 
	 * @param mc
	 *            The MathContext object used specify precision and rounding rule.
	 * @param numerator
	 *            The base value to be divided by the denominator.
	 * @param denominator
	 *            The value used to divide the numerator.
	 * @return The BigDecimal value containing the quotient.
	 */
	public static BigDecimal divide(MathContext mc, BigDecimal numerator, BigDecimal denominator)
	{
		// the precision of mc is used as the scale of the quotient; the unlimited context
		// (precision 0) takes the precision of the default context
		return numerator.divide(denominator,mc.getPrecision() > 0 ? mc.getPrecision() : getContext().getPrecision(),mc.getRoundingMode());
	}

	/**
	 * Rounds the input with default scale and rounding mode for strategy
	 * approach: search on property configuration, purely scale and
	 * rounding mode with no context in key word.
	 * 
	 * @param feature
	 *            specific feature which is used to calculate decimal places
	 * @param number
	 *            input for round
	 * @return a BigDecimal with round or not rounded input
	 */

	public static BigDecimal round(String feature, BigDecimal number)
	{
		// An empty feature selects the common default key. With config "2,HALF_UP", 1.235 becomes
		// 1.24. stripTrailingZeros turns 1.50 into 1.5 and 100.00 into 1E+2.
		final MathContext mc = findMathContextInConfig(feature, "");
		// the return must be a rounded BigDecimal or the input itself
		// setScale(newScale, roundingMode) store in mc
		return number.setScale(mc.getPrecision(), mc.getRoundingMode()).stripTrailingZeros();
	}
	/**
	 * Rounds the input to an integer with the rounding mode for strategy
	 * approach: search on property configuration, purely scale and
	 * rounding mode with no context in key word.
	 * 
	 * @param feature
	 *            specific feature which is used to calculate decimal places
	 * @param number
	 *            input for round
	 * @return the input rounded to an int
	 */

	public static int roundToInteger(String feature, BigDecimal number)
	{
		// Dividing by 1 at scale 0 rounds to a whole number with the configured mode, for example
		// 2.5 HALF_UP gives 3. intValue keeps only the low 32 bits of values outside the int
		// range.
		final MathContext mc = findMathContextInConfig(feature, "");
		// only the rounding mode stored in mc is used
		return number.divide(new BigDecimal(1),0,mc.getRoundingMode()).intValue();
	}

	/**
	 * Rounds the input with specified scale and rounding mode for strategy
	 * approach: search on property configuration, purely scale and rounding
	 * mode with no context in key word.
	 * 
	 * @param feature
	 *            specific feature which is used to calculate decimal places
	 * @param appRoundingContext
	 *            type of support functional unit that need round function
	 * @param number
	 *            input for round
	 * @return a BigDecimal with round or not rounded input
	 */
	public static BigDecimal round(String feature, String appRoundingContext, BigDecimal number)
	{
		// Unlike round(String, BigDecimal), trailing zeros are kept. With "2,HALF_UP", 1.5 becomes
		// 1.50.
		final MathContext mc = findMathContextInConfig(feature, appRoundingContext);
		// the return must be a rounded BigDecimal or the input itself
		// setScale(newScale, roundingMode) store in mc
		return number.setScale(mc.getPrecision(), mc.getRoundingMode());
	}

	/**
	 * Calculate the math context with current context key if it exists and if it
	 * is invalid then initialize current context with the default context key.
	 * 
	 * @param feature
	 *            specific feature which is used to calculate decimal places
	 * @param appRoundingContext
	 *            type of support functional unit that need round function
	 * @return a MathContext object passed to find required decimal places for
	 *         the given feature, ex: currency decimal places. if no
	 *         MathContext found in property, then return default
	 *         MathContext with default precise and DEFAULT_ROUNDING_MODE.
	 */
	private static MathContext findMathContextInConfig(String feature, String appRoundingContext)
	{
		String roundConfig = "";
		int numberOfDecimalPlace = 0;
		String roundMode = null;
		MathContext mc = null;

        try
        {
			// A null feature throws here, and the catch block returns the 4, HALF_UP default.
			if (feature.length() > 0)
			{
				// Roundconfig format is like "newscale,roundingmode", ex:
				// "2,HALF_EVEN"
				if (appRoundingContext != null && appRoundingContext.length() > 0)
					roundConfig = resource.getString(feature + "." + appRoundingContext);
				else
					roundConfig = resource.getString(feature);
	
				//feature & rounding context(feature.appRoundingContext), will be assigned to roundConfig  
				//if the value has no comma, the config of
				//DEFAULT_ROUNDING_CONTEXT:emxSourcingAccelerator.Common is used instead
				int index2 = roundConfig.indexOf(",");
				// If the common default value also lacks a comma, index2 stays -1. substring then
				// throws, and the 4, HALF_UP default applies.
				if (index2 < 0) {
					roundConfig = resource.getString(DEFAULT_ROUNDING_CONTEXT);
					index2 = roundConfig.indexOf(",");
				}
	
				// "2,HALF_EVEN" gives precision 2, which callers use as the scale. parseInt does
				// not trim, so a space before the comma makes parsing fail.
				numberOfDecimalPlace = Integer.parseInt(roundConfig.substring(0, index2));
				roundMode = roundConfig.substring(index2 + 1).trim();
	
				// Enum.valueOf is case-sensitive. An unknown mode name or a negative number throws
				// IllegalArgumentException, and the catch block handles it.
				mc = new MathContext(numberOfDecimalPlace, Enum.valueOf(RoundingMode.class, roundMode));
			}
			else
			{
					roundConfig = resource.getString(DEFAULT_ROUNDING_CONTEXT);
					int index2 = roundConfig.indexOf(",");
		
					numberOfDecimalPlace = Integer.parseInt(roundConfig.substring(0, index2));
					roundMode = roundConfig.substring(index2 + 1).trim();
					// just config scale and rounding mode for MathContext
					mc = new MathContext(numberOfDecimalPlace, Enum.valueOf(RoundingMode.class, roundMode));
			
			}

		}
        catch (Exception ex)
        {
			LogUtil.error(UtilConstants.PACKAGE_NAME, ex.toString(), ex);
			// Any failure (missing key, bad number or bad mode name) yields precision 4 with
			// HALF_UP rounding.
			mc = new MathContext(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE);
        }

		return mc;
	}

	
	/**
	 * Remove tailling zero after dot, supports all decimal digits
	 * 
	 * @param s
	 *            BigDecimal in string format
	 * @return BigDecimal in string format or if no valid data return default
	 *         0.0
	 */
	public static String removeTailZero(final String s) {
		// Null or empty input returns "0.0".
		String source = "0.0";
		int len = s != null ? s.length() : 0;
		if (len > 0) {
			int dotPos = s.indexOf(".");
			if (dotPos > 0) {
				source = s;
				String zeroStr = "0";
				// At least one digit is kept after the dot: "1.500" becomes "1.5" and "2.000"
				// becomes "2.0".
				int leastLen = dotPos + 2;
				while (len > leastLen && source.endsWith(zeroStr)) {
					// Because source ends with "0", lastIndexOf finds that final char, so exactly
					// one char is dropped per pass.
					source = source.substring(0, source.lastIndexOf(zeroStr));
					len--;
				}
			} else {
				// Input without a dot gets ".0" appended, so "12" becomes "12.0".
				source = s + ".0";
			}
		}
		return source;
	}
	
	/**
	 * Remove tailling zero after dot for BigDecimal.toPlainString()
	 * 
	 * @param b
	 *            BigDecimal to be parsed
	 * @return BigDecimal in string format or if no valid data return default
	 *         0.0
	 */	
	public static String removeTailZero(final BigDecimal b) {
		// toPlainString avoids exponent form, so 1E+2 gives "100" and then "100.0". A null b
		// throws NullPointerException.
		return removeTailZero(b.toPlainString());
	}
}
