/*
 * Converts and formats money amounts for project spaces. A project's base currency comes from the
 * project, or else from the current user's currency. toBaseCurrency converts from the user's
 * currency to that base through convert, which reads an exchange-rate map built by
 * getCurrencyConversionMap for the user's company. When a reference currency is configured,
 * convert falls back to triangulate through that currency. Throughout, a rate of exactly 1 is
 * treated as no rate found, and formatting and input validation pick a Locale from property
 * entries keyed by the currency name with spaces turned into underscores.
 */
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

/**
 * Consolidates all Currency related functionality.
 */
public class Currency implements ProgramCentralConstants {

	/**
	 * Returns the project's base currency, or the user's own currency when the project has none or
	 * holds "Unassigned". Any failure, including building the ProjectSpace, is rethrown as a
	 * MatrixException.
	 */
	public static String getBaseCurrency(Context context, String initialProjectSpace)
	throws MatrixException {
		String currency = "";
		try {
			String projectSpace = initialProjectSpace;
			ProjectSpace project = new ProjectSpace(projectSpace);
			currency = project.getBaseCurrency(context);
			
			if(ProgramCentralUtil.isNullString(currency) || currency.equals("Unassigned")) 
				currency = PersonUtil.getCurrency(context);
			
			return currency;
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
	}
	
	/**
	 * String wrapper over the double overload; the result is Java's double text, so 1500 comes
	 * back as "1500.0".
	 */
	public static String toBaseCurrency(Context context, String strProjectSpaceId, String strValue, boolean triangulate)
	throws MatrixException {
		return String.valueOf(toBaseCurrency(context, strProjectSpaceId, Task.parseToDouble(strValue), triangulate));
	}

	/**
	 * Converts an amount entered in the user's currency into the project's base currency at
	 * today's date. When both currencies match, no rate lookup is made.
	 */
	public static double toBaseCurrency(Context context, String initialProjectSpace, double amount, boolean triangulate)
	throws MatrixException {
		String fromCurrency = null;

		try {
			String toCurrency = getBaseCurrency(context, initialProjectSpace);
			fromCurrency = PersonUtil.getCurrency(context);

			return (toCurrency.equals(fromCurrency))? amount : convert(context, amount, fromCurrency, toCurrency, new Date(), triangulate);
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
	}

	/**
	 * A rate of exactly 1 from the direct lookup is read as no rate found. Triangulation is then
	 * tried only if a reference currency is configured. If the rate is still 1 and the caller
	 * asked for triangulate, the localized warning becomes the exception; otherwise the amount is
	 * returned unchanged.
	 */
	public static double convert(Context context, double amount, String fromCurrency, String toCurrency, Date date, boolean triangulate) 
	throws MatrixException {
		double xRate = 0.0;
		try {
			// A zero amount or identical currencies skip the map build and rate lookup entirely.
			if (fromCurrency.equals(toCurrency) || amount == 0) {
				return amount;
			} else {
				Map currencyConversionMap = getCurrencyConversionMap(context, PersonUtil.getUserCompanyId(context));
				xRate = CurrencyConversion.convertValue(currencyConversionMap, fromCurrency, toCurrency, 1, date);
				if (xRate == 1 && isTriangulationActive(context)) 
					xRate = triangulate(context, fromCurrency, toCurrency);
				if (xRate == 1 && triangulate)
					throw new Exception(getCurrencyConversionWarning(context));
			}
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}
		return amount * xRate;
	}
	
	/**
	 * Derives a cross rate through the reference currency: both target currencies are looked up
	 * against the reference, and their ratio is taken. For example, with fromRate 0.9 and toRate
	 * 0.8, xRate is 0.8 / 0.9 ≈ 0.889. A result of 1 signals that no usable rate exists.
	 */
	public static double triangulate(Context context, String fromCurrency, String toCurrency)
	throws MatrixException {
		double xRate = 0.0;

		try {
			if (fromCurrency.equals(toCurrency)) {
				xRate = 1;
			} else {
				String strReferenceCurrency = getReferenceCurrency(context);
				// "None" means no reference currency is configured, so no cross rate can be built.
				if (strReferenceCurrency.equals("None")) {
					xRate = 1;
				} else {
					Map currencyConversionMap = getCurrencyConversionMap(context,PersonUtil.getUserCompanyId(context));
		
					if (strReferenceCurrency.equals(toCurrency)) {
						// When converting into the reference currency itself, only the inverse of
						// the reference-to-source rate is needed. If that lookup yields 1 (not
						// found), the result stays 1.
						xRate = 1 / CurrencyConversion.convertValue(currencyConversionMap,strReferenceCurrency,fromCurrency,1,new Date());
					} else {
						double fromRate = CurrencyConversion.convertValue(currencyConversionMap, strReferenceCurrency, fromCurrency, 1, new Date());
						double toRate = CurrencyConversion.convertValue(currencyConversionMap, strReferenceCurrency, toCurrency, 1, new Date());
						// a rate of 1 means no exchange rate was found for one of the currencies
						xRate = (fromRate == 1 || toRate == 1) ? 1 : toRate / fromRate;
					}
				}
			}
		} catch (Exception ex) {
			throw new MatrixException(ex);
		}

		return xRate;
	}

	/**
	 * Triangulation counts as active whenever the reference-currency property holds anything other
	 * than "None".
	 */
	public static boolean isTriangulationActive(Context context) throws MatrixException {
		boolean bTriangulation = false;
		if(!getReferenceCurrency(context).equals("None")) 
			bTriangulation = true;
		return bTriangulation;
	}
	
	/**
	 * A missing property or any lookup error maps to "None", which turns triangulation off rather
	 * than failing the conversion.
	 */
	private static String getReferenceCurrency(Context context) throws MatrixException {
		String strRefCurrency = "None";
		try {
			strRefCurrency = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.Currency.Triangulation").trim();
		} 
		catch (Exception e) {
			strRefCurrency = "None";
		}
		return strRefCurrency;
	}

	/**
	 * Localized message in the session language, used as the exception text when no exchange rate
	 * is found.
	 */
	private static String getCurrencyConversionWarning(Context context) throws Exception{
		return EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.CurrencyConvrsion.NoExchangeRateAssuming1Rate", context.getSession().getLanguage());
	}
	
	/**
	 * Builds the rate map that CurrencyConversion.convertValue reads. Each key is the part of the
	 * object name after the first "~", a comma, then the revision; name "abc~USD" with revision
	 * "EUR" gives "USD,EUR". Objects with the same key overwrite earlier ones.
	 */
	public static Map getCurrencyConversionMap(Context context, String strOrganizationId) throws Exception {
		Map CurrencyConversionMap = new HashMap();
		try {
			StringList sRatePeriodIds = new StringList();
			String SELECT_RATE_PRD_ID 	= "from["	+ CurrencyConversion.RELATIONSHIP_RATE_PERIOD	+ "].id";
			CurrencyConversion currencyConversion = new CurrencyConversion();
			// The rate-period select is added at most once to the static multi-value list, so
			// repeated calls don't append duplicates.
			if (!CurrencyConversion.MULTI_VALUE_LIST.contains(SELECT_RATE_PRD_ID))
				CurrencyConversion.MULTI_VALUE_LIST.add(SELECT_RATE_PRD_ID); 

			StringList slCurrencyConversionSelectStmts = new StringList(CurrencyConversion._currencyConversionSelects);   
			slCurrencyConversionSelectStmts.add(SELECT_RATE_PRD_ID);

			MapList mlCurrencyConversions = CurrencyConversion.getCurrencyConversions(context, slCurrencyConversionSelectStmts, false, strOrganizationId);
			Map tempkeyMap = new HashMap();			
			String objName = "";
			String revVal = "";
			
			String strObjKey = "";

			if (!mlCurrencyConversions.isEmpty()) {
				//loop each CurrencyConversion
				for (Iterator itrcurrentCurrencyMap = mlCurrencyConversions.iterator(); itrcurrentCurrencyMap.hasNext();) {					
					Map mapExchangeCurrency = new HashMap();		
					Object objRatePeriodRate = null;
					Object objRatePeriodStartDate = null;
                    StringList rateList = new StringList();
                    StringList startDateList = new StringList();
					//holding one Currency Conversion at a time 
					Map currentCurrencyMap = (Map) itrcurrentCurrencyMap.next();					
					objName = (String) currentCurrencyMap.get("name");
					objName = objName.substring(objName.indexOf("~")+1);
					revVal = (String)currentCurrencyMap.get("revision");
					objRatePeriodRate = currentCurrencyMap.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE);
					objRatePeriodStartDate = currentCurrencyMap.get(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY);
					
					// A single rate period comes back as a String and several as a StringList, so
					// both shapes are normalized to lists. Missing or mismatched values leave both
					// lists empty.
					if(objRatePeriodRate != null && objRatePeriodStartDate!= null) {
						if(objRatePeriodRate instanceof StringList && objRatePeriodStartDate instanceof StringList) {
							rateList = (StringList)currentCurrencyMap.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE);
							startDateList = (StringList)currentCurrencyMap.get(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY);
						}
						else if(objRatePeriodRate instanceof String && objRatePeriodStartDate instanceof String) {
							rateList.add((String)currentCurrencyMap.get(CurrencyConversion.SELECT_RATE_PERIOD_RATE));
							startDateList.add((String)currentCurrencyMap.get(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY));
						}
					}
					mapExchangeCurrency.put(CurrencyConversion.SELECT_RATE_PERIOD_RATE,rateList);
					mapExchangeCurrency.put(CurrencyConversion.SELECT_RATE_PERIOD_START_EFFECTIVITY,startDateList);
					
					strObjKey = objName+","+revVal;

					CurrencyConversionMap.put(strObjKey,mapExchangeCurrency);
				}
			}
		} catch(Exception e) {
			throw new MatrixException(e);
		}

		return CurrencyConversionMap;
	}
	
	/**
	 * Spaces are replaced so the name matches the property key, e.g. "US Dollar" becomes
	 * "US_Dollar". The amount is formatted with the locale that getCurrencyLocale resolves for it.
	 */
	public static String format(Context context, String strCurrency, double dblAmount)
	throws MatrixException{
		NumberFormat numberFormat 					= null;
		String strFormattedCurrencyValue 			= "";
		String strWithoutUnderscoreCurrencyExpression = ""; 
		 	

		try {
			
			if(strCurrency.contains(" ")) {
				strCurrency = strCurrency.replace(" ", "_");
			}
			
			Locale locale 		= getCurrencyLocale(context,strCurrency);
			numberFormat 		= NumberFormat.getCurrencyInstance(locale);
			strFormattedCurrencyValue = numberFormat.format(dblAmount);
			

		} catch (FrameworkException e) {
			throw new MatrixException(e);
		}
		return strFormattedCurrencyValue;
	}
	
	/**
	 * Expects a property value such as "en-US", split on "-" into language and country. A missing
	 * key or a value without a "-" part falls through to the catch.
	 */
	public static Locale getCurrencyLocale(Context context , String strCurrencySymbol)
	throws MatrixException{
		Locale locale 		= null;
		String language 	= "";
		String country 		= "";
		String localeString = "";
		
		try {
			
			if(strCurrencySymbol.contains(" ")) {
				strCurrencySymbol = strCurrencySymbol.replace(" ", "_");
			}
			
			localeString =	EnoviaResourceBundle.getProperty(context, "emxProgramCentral.CurrencyLocale."+strCurrencySymbol);
			String[] splittedLocals = localeString.split("-");
			language 			= splittedLocals[0];
			country 			= splittedLocals[1];
			locale 				= new Locale(language, country);
			
		}catch (Exception e) {
			// Fallback locale used whenever the property lookup or split fails.
			locale 		= new Locale("ko", "KO");
		}

		return locale;
	}
	
    /**
     * Formats with the given locale, or the context locale when null, but swaps in the currency
     * whose ISO 4217 code is stored under the underscored currency name. This lets the symbol
     * differ from the locale's default.
     */
    public static String getFormattedCurrencyValue(Context context, Locale locale,String currencyCode, double value) throws MatrixException {
        String formattedCurrencyValue = "";
        try {
        	if(null == locale) {
        		locale = context.getLocale();
        	}
            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
            
            String currencyCodeTemp  = currencyCode;
            		
            if (currencyCode.trim().contains(" ")) {
            	currencyCodeTemp = currencyCode.replace(" ", "_");
            }
            
            String CurrencyHexaCode = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.CurrencyCode.ISO4217." + currencyCodeTemp);
            numberFormat.setCurrency(java.util.Currency.getInstance(CurrencyHexaCode));
            formattedCurrencyValue = numberFormat.format(value);
        } catch (FrameworkException e) {
            throw new MatrixException(e);
        }
        return formattedCurrencyValue;
    }
    
	/**
	 * Lists the currency attribute's choices minus "Unassigned". The attribute type is closed in
	 * finally, even when getChoices throws.
	 */
	public static StringList getCurrencyAttributeRange(Context context)
	throws MatrixException {
		AttributeType attribute = null;
		try {
			attribute = new AttributeType(DomainConstants.ATTRIBUTE_CURRENCY);
			attribute.open(context);
			StringList lstRange =attribute.getChoices(); 
			if(lstRange.contains("Unassigned")) {
				lstRange.remove("Unassigned");
			}
			return lstRange;
		} finally {
			if (attribute != null) {
				attribute.close(context);
			}
		}
	}
	
	/**
	 * Validates a typed amount against the user's currency format. The symbol, if present, may
	 * appear once and only at the start or end. The remaining text may hold only digits and
	 * separators, with no separator directly followed by another.
	 */
	public boolean validateFinancialInput(Context context,String fieldValue) throws Exception {
		boolean isValidInput = true;
		fieldValue = fieldValue.trim();
		int occuranceOfCurrencyFromat 	= 0;
		int lenOfValue 					= 0;
		int strartIndex 				= 0;
		int endIndex 					= 0;
		char currentCharater;

		Locale locale 		= getCurrencyLocale(context,PersonUtil.getCurrency(context));
		String unFormattedZero = "";
		NumberFormat format = null;
	    double num 			= 0.0;		
		String formnattedZero = "";
		format = NumberFormat.getCurrencyInstance(locale);
		formnattedZero =  format.format(num);
		// strip digits and separators to isolate the currency symbol
		formnattedZero = formnattedZero.replace("0", "");
		formnattedZero = formnattedZero.replace(".", "");
		formnattedZero = formnattedZero.replace(",", "");
		unFormattedZero 	= formnattedZero.replace(" ", "");
		// Counts symbol occurrences by length difference. For symbol "$", "$1,000$" removes 2
		// characters, giving 2 occurrences and failing the check.
		lenOfValue = fieldValue.length() - fieldValue.replace(unFormattedZero, "").length();
		
		occuranceOfCurrencyFromat = lenOfValue/unFormattedZero.length();
		
		if(occuranceOfCurrencyFromat > 1) {
			isValidInput = false;
		} else {
			if(fieldValue.contains(unFormattedZero)) {
				// A symbol inside the number, such as "1$000", is rejected.
				if(!fieldValue.startsWith(unFormattedZero) && !fieldValue.endsWith(unFormattedZero)) {
					isValidInput = false;
					return isValidInput;
				}
			}
				
			fieldValue = fieldValue.replace(unFormattedZero, "").trim();
				
			endIndex = fieldValue.length();

			// Walks the text with the symbol removed. "1,,000" and "1.,5" fail on the
			// separator-pair test, while "12a" fails on the character test.
			for(int ii = strartIndex; ii < endIndex ; ii++) {
				currentCharater = fieldValue.charAt(ii);
				
				// a separator (type 12 is a space separator) must not be followed by another separator
				if( ('.' == fieldValue.charAt(ii) || ',' ==  fieldValue.charAt(ii) || ' ' == fieldValue.charAt(ii) || Character.getType(fieldValue.charAt(ii)) == 12  ) && 
					(ii != (endIndex-1) && (fieldValue.charAt(ii) == fieldValue.charAt(ii + 1) || '.' == fieldValue.charAt(ii + 1) || ',' ==  fieldValue.charAt(ii + 1)  || ' ' == fieldValue.charAt(ii + 1)))) 
				{
					isValidInput = false;
					return isValidInput;
					
				}
				else if(!Character.isDigit(currentCharater) && '.' != currentCharater && ',' != currentCharater && ' ' != currentCharater && Character.getType(fieldValue.charAt(ii)) != 12 )
				{
					isValidInput = false;
					return isValidInput;
				}
			}
		}
		return isValidInput;
	}
}
