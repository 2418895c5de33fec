/*
 * Static helpers for the apparel code. They convert measurement strings between decimal and
 * mixed-fraction form, undo a fixed set of percent escapes, round values and read files into byte
 * arrays, and they also offer simple null, empty and number checks. They build the label and value
 * lists for copy-option drop-downs, fetch one selectable list for one or many product objects, and
 * read key/value settings stored as the content of a named database page. The methods share no
 * mutable state. The only common value is the denominator limit used by the decimal-to-fraction
 * conversion.
 */
package com.calnera.apps.apr.util;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

import org.apache.commons.math.fraction.Fraction;
import org.apache.commons.math.fraction.FractionFormat;

public class GenericUtil {

    /**
     * Largest denominator a converted fraction may keep; anything finer is rounded to the nearest
     * sixteenth.
     */
    private static final int lowestCommonDenominator = 16;

    /**
     * Returns true for null, the empty string and the literal text "null"; a string of spaces
     * counts as not empty.
     */
    public static boolean isEmptyOrNull(String value) throws Exception {
    	
    	boolean flage=true;
    	
    	if(value!=null && !"null".equals(value) && !"".equals(value))
    		flage= false;
    	
    	return flage;
    }
    
    /**
     * Turns a decimal string into a whole part plus a fraction, e.g. "2.5" becomes "2 1/2" and
     * "-0.5" becomes "-1/2". Only the text after the dot is converted, so the sign stays with the
     * whole part. Null, "0", "0.0" and strings with no dot or a leading dot (".5") are returned
     * unchanged.
     */
    public static String convertDecimalToFraction(String value) throws Exception {

        String fullNumber = "";
        String numerator = "";
        double decimal = 0;

        String result = value;
        if (value != null && !value.equals("0") && !value.equals("0.0") && value.indexOf('.') > 0) {
            // Splits at the first dot: "-2.75" gives whole part "-2" and fraction text ".75",
            // parsed as 0.75.
            fullNumber = value.substring(0, value.indexOf('.'));
            String remainingNumber = value.substring(value.indexOf('.'));
            decimal = Double.parseDouble(remainingNumber);

            if (decimal > 0) {
                Fraction fraction = new Fraction(decimal);
                int den = fraction.getDenominator();
                int num = fraction.getNumerator();
                // Fractions finer than sixteenths are snapped to the nearest sixteenth with
                // half-up rounding. For 0.33 (33/100), 0.33*16 = 5.28 rounds to 5, giving 5/16.
                // For 0.01, the result rounds to 0/16, so no fraction is printed and "1.01"
                // becomes "1".
                if (den > lowestCommonDenominator) {
                    double dValue = Double.parseDouble(String.valueOf(decimal * lowestCommonDenominator));
                    BigDecimal temp = new BigDecimal(dValue);
                    
                    dValue = temp.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
                    dValue = dValue / lowestCommonDenominator;
                    
                    fraction = new Fraction(dValue);
                    den = fraction.getDenominator();
                    num = fraction.getNumerator();
                }
                if (num > 0) {
                    // FractionFormat puts spaces around the slash; removing them yields compact
                    // text such as "5/16".
                    numerator = FractionFormat.formatFraction(fraction).replaceAll(" ", "");

                } else {
                    numerator = "";
                }

                // Rounding up can reach a whole unit, e.g. 0.99 becomes 16/16 = 1/1. The whole
                // part is then moved one away from zero, so "2.99" becomes "3", "-2.99" becomes
                // "-3" and "-0.99" becomes "-1".
                if (den == num) {
                    if (fullNumber != null && !"".equals(fullNumber)) {
                        fullNumber = String.valueOf(Integer.parseInt(fullNumber) + (fullNumber.startsWith("-") ? -1 : 1));

                    } else {
                        fullNumber = "1";
                    }
                    numerator = "";
                }

            }
            // A zero whole part is dropped, and the sign it carried, as in "-0.5", is moved onto
            // the fraction by testing the full input value. Input such as "0.00" ends with both
            // parts empty and yields the empty string.
            if (fullNumber == null || "0".equals(fullNumber) || "-0".equals(fullNumber)) {
                fullNumber = "";
                if (!"".equals(numerator) && Double.parseDouble(value) < 0) {
                    numerator = "-" + numerator;
                }
            }
            // Joins whatever parts remain: the whole part only ("3"), whole and fraction separated
            // by one space ("2 1/2"), or the fraction only ("5/16").
            if ("".equals(numerator)) {
                result = fullNumber;

            } else if (!"".equals(fullNumber)) {
                result = fullNumber + " " + numerator;
            } else {
                result = numerator;
            }
        }
        return result;

    }

    /**
     * Reverse of convertDecimalToFraction: parses "whole fraction" or "whole-fraction" text and
     * returns the sum as a double string, e.g. "2 1/2" and "2-1/2" both give "2.5". Text without a
     * slash, including null, is returned unchanged.
     */
    public static String convertFractionToDecimal(matrix.db.Context context, String value) throws Exception {

        String fractionValue = value;
        String wholeValue = "0";
        String strNumerator;
        String strDenominator;
        if (fractionValue != null && fractionValue.indexOf('/') >= 0) {
            if (fractionValue.indexOf(' ') >= 0) {
                wholeValue = fractionValue.substring(0, fractionValue.indexOf(' '));
                fractionValue = fractionValue.substring(fractionValue.indexOf(' ') + 1);

            }
            // A dash after the first character is read as the separator between whole and
            // fraction. A leading dash is the sign of the numerator.
            if (fractionValue.indexOf('-') > 0) {
                wholeValue = fractionValue.substring(0, fractionValue.indexOf('-'));
                fractionValue = fractionValue.substring(fractionValue.indexOf('-') + 1);
            }
            // Once the whole part is removed, the rest must be "numerator/denominator".
            // Non-numeric pieces raise NumberFormatException, and a zero denominator gives an
            // infinite or NaN result rather than an error.
            strNumerator = fractionValue.substring(0, fractionValue.indexOf('/'));
            fractionValue = fractionValue.substring(fractionValue.indexOf('/') + 1);

            strDenominator = fractionValue;
            double fractionPart = Double.parseDouble(strNumerator) / Double.parseDouble(strDenominator);
            // The fraction takes the sign of the whole part, so "-2 1/2" gives -2.5, not -1.5.
            // With no whole part the sum starts from "0", and "-1/2" gives -0.5 through the signed
            // numerator.
            double number = Double.parseDouble(wholeValue) + (wholeValue.startsWith("-") ? -fractionPart : fractionPart);

            fractionValue = String.valueOf(number);
            return fractionValue;
        }
        return fractionValue;
    }
    
    /**
     * Replaces a fixed set of percent escapes with their characters. The patterns contain no regex
     * metacharacters, so replaceAll matches them literally. Matching is case-sensitive and only
     * the listed spellings are decoded, so "%7C" or "%2F" stay as they are. A null argument throws
     * NullPointerException at the first indexOf.
     */
    public static String decoder(String decoder) throws Exception
    {        
		
		while (decoder.indexOf("%20") != -1) 
            decoder=decoder.replaceAll("%20", " ");
        while (decoder.indexOf("%27") != -1) {
        	decoder=decoder.replaceAll("%27", "'");
        }
        while (decoder.indexOf("%7c") != -1) 
			decoder=decoder.replaceAll("%7c", "|");
		while (decoder.indexOf("%21") != -1)
			decoder=decoder.replaceAll("%21", "!");
		while (decoder.indexOf("%7e") != -1)
			decoder=decoder.replaceAll("%7e", "~");
		while (decoder.indexOf("%60") != -1)
			decoder=decoder.replaceAll("%60", "`");
		while (decoder.indexOf("%23") != -1) 
			decoder=decoder.replaceAll("%23", "#");
		while (decoder.indexOf("%5e") != -1)
			decoder=decoder.replaceAll("%5e", "^");
		while (decoder.indexOf("%28") != -1)
			decoder=decoder.replaceAll("%28", "(");
		while (decoder.indexOf("%29") != -1) 
			decoder=decoder.replaceAll("%29", ")");
		while (decoder.indexOf("%7b") != -1)
			decoder=decoder.replaceAll("%7b", "{");
		while (decoder.indexOf("%7d") != -1) 
			decoder=decoder.replaceAll("%7d", "}");
		while (decoder.indexOf("%5b") != -1)
			decoder=decoder.replaceAll("%5b", "[");
		while (decoder.indexOf("%5d") != -1)
			decoder=decoder.replaceAll("%5d", "]");
		while (decoder.indexOf("%3e") != -1) 
			decoder=decoder.replaceAll("%3e", ">");
		while (decoder.indexOf("%3c") != -1) 
			decoder=decoder.replaceAll("%3c", "<");
		while (decoder.indexOf("%3B") != -1) 
			decoder=decoder.replaceAll("%3B", ";");
		while (decoder.indexOf("%22") != -1) 
			decoder=decoder.replaceAll("%22", "\"");
		// %25 is handled last so that escapes it produces are not decoded again by the earlier
		// steps: "%2520" ends as "%20". This loop can repeat, because each "%" it restores may
		// start a new "%25", so "%2525" collapses to a single "%".
		while (decoder.indexOf("%25") != -1) 
			decoder=decoder.replaceAll("%25", "%");
	    return decoder;
  }
    
    /**
     * Rounds toward positive infinity to exactly two decimals: 1.231 gives "1.24", -1.239 gives
     * "-1.23" and 2.0 gives "2.00". BigDecimal.valueOf starts from the double's shortest decimal
     * text, so 0.1 is rounded as 0.1 and not as its binary expansion.
     */
    public static String getDecimalValue(double fractionValue) {

		java.math.BigDecimal bg = java.math.BigDecimal.valueOf(fractionValue);
		
		bg = bg.setScale(2, RoundingMode.CEILING);
		return bg.toString();
	}
    
    /**
     * Removes the text from the last dot onward: "archive.tar.gz" gives "archive.tar", a name
     * without a dot is returned whole, and ".profile" gives the empty string.
     */
    public static String getFileBaseName(String fileName) {
		int index = fileName.lastIndexOf('.');
		if (index == -1) {
			return fileName;
		} else {
			return fileName.substring(0, index);
		}
	}
            
    
	/**
	 * Reads the whole file into memory, bufferSize bytes per read; the same size is the initial
	 * capacity of the output buffer. A negative size is rejected by ByteArrayOutputStream.
	 */
	public static byte[] fileToByteArray(String fileName, int bufferSize) throws IOException {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName));
		int read = 0;
		byte[] buffer = new byte[bufferSize];

		// read returns -1 only at end of file. Each chunk is copied using the count actually read,
		// since the last read usually fills only part of the buffer.
		while (-1 != (read = in.read(buffer)))
			byteArrayOutputStream.write(buffer, 0, read);

		in.close();

		byte[] byteArray = byteArrayOutputStream.toByteArray();

		return byteArray;
	}
	/**
	 * Same as the String overload but opens the given File and uses a fixed 1024-byte buffer.
	 */
	public static byte[] fileToByteArray(File file) throws IOException {

		int bufferSize = 1024;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
		int read = 0;
		byte[] buffer = new byte[bufferSize];

		while (-1 != (read = in.read(buffer)))
			byteArrayOutputStream.write(buffer, 0, read);

		in.close();

		byte[] byteArray = byteArrayOutputStream.toByteArray();

		return byteArray;
	}
	
	/**
	 * Builds the option lists for five copy-choice drop-downs. Each "Display" list holds labels
	 * from the string resource bundle in the context's locale, and the matching "Value" list holds
	 * the fixed stored values in the same order. Position i of a display list therefore labels
	 * position i of its value list, so an option must be added to both lists at the same index.
	 */
	public static Map getAllDropDownOptions(Context context) throws Exception {

        Map dropdownOptionsMap = new HashMap();

        try {
            context.getSession().getLanguage();
            StringList alRange = null;
            StringList alActualValues = new StringList();
            String resourceBundle = "emxApparelAcceleratorStringResource";
            // MC drop down
            alRange = new StringList(3);
            alRange.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.DoNotCopy"));
            alRange.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.CreateNewCopy"));
            alRange.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.UseSameChart"));
            
            alActualValues = new StringList(3);
            alActualValues.add("Do Not Copy");
            alActualValues.add("Create New Copy");
            alActualValues.add("Use Same Chart");
            
            // SubProduct drop down
            StringList alRange4 = null;
            StringList alActualValues4 = new StringList();
            alRange4 = new StringList(2);
            alRange4.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.DoNotCopy"));
            alRange4.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.CreateNewCopy"));
            
            
            alActualValues4 = new StringList(2);
            alActualValues4.add("Do Not Copy");
            alActualValues4.add("Create New Copy");
            
            // Pack SubProduct drop down
            StringList alRange1 = null;
            StringList alActualValues1 = new StringList();
            alRange1 = new StringList(1);
            
            alRange1.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.CreateNewCopy"));

            alActualValues1 = new StringList(1);
            alActualValues1.add("Create New Copy");
            
            // Document drop down

            StringList alRange2 = null;
            StringList alActualValues2 = new StringList();

            alRange2 = new StringList(3);
            alRange2.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.DoNotCopy"));
            alRange2.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.CreateNewCopy"));
            alRange2.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.UseSameFile"));
            
            alActualValues2 = new StringList(3);
            alActualValues2.add("Do Not Copy");
            alActualValues2.add("Create New Copy");
            alActualValues2.add("Use Same File");
            
            // Versions drop down
            StringList alRange5 = null;
            StringList alActualValues5 = new StringList();

            alRange5 = new StringList(2);
            alRange5.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.DoNotCopy"));
            alRange5.add(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxApparel.Table.CreateNewCopy"));
            
            
            
            alActualValues5 = new StringList(2);
            alActualValues5.add("Do Not Copy");
            alActualValues5.add("Create New Copy");
           
        	dropdownOptionsMap.put("slMCDropDownDisplay", alRange);
        	dropdownOptionsMap.put("slMCDropDownValue", alActualValues);
        	dropdownOptionsMap.put("slSubProductDropDownDisplay", alRange4);
        	dropdownOptionsMap.put("slSubProductDropDownValue", alActualValues4);
        	dropdownOptionsMap.put("slPackSubProductDropDownDisplay", alRange1);
        	dropdownOptionsMap.put("slPackSubProductDropDownValue", alActualValues1);
        	dropdownOptionsMap.put("slDocumentDropDownDisplay", alRange2);
        	dropdownOptionsMap.put("slDocumentDropDownValue", alActualValues2);
        	dropdownOptionsMap.put("slVersionsDropDownDisplay", alRange5);
        	dropdownOptionsMap.put("slVersionsDropDownValue", alActualValues5);

        } catch (Exception e) {
        	
            throw e;
        }

        return dropdownOptionsMap;
    }
	
	/**
	 * Fetches the shared selectables for many product ids in one call and converts the result to a
	 * MapList of per-object maps keyed by the selectable strings from getObjSelectsForProduct.
	 */
	public static MapList getAllProductDataForCarryOver(Context context, String[] productIds) throws Exception {

        MapList productsInfo = FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context, productIds, getObjSelectsForProduct()));

        return productsInfo;
    }

    /**
     * Single-object counterpart of getAllProductDataForCarryOver; using the same selectable list
     * keeps the keys of both results identical.
     */
    public static Map getAllProductDataForCopy(Context context, String productId) throws Exception {

        DomainObject product = DomainObject.newInstance(context, productId);

        return product.getInfo(context, getObjSelectsForProduct());
    }

    /**
     * Builds a new list on each call, so a caller may change the returned list without affecting
     * others. The list ends with 32 entries; the capacity of 26 is only a sizing hint.
     */
    private static StringList getObjSelectsForProduct() {
        StringList objSelects = new StringList(26);

        objSelects.add("type");
        objSelects.add("revision");
        objSelects.add("policy");
        objSelects.add(ApparelDomainConstants.SELECT_IS_LOCKED);
        objSelects.add(ApparelDomainConstants.SELECT_LOCKED_BY);
        objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].businessobject.name");
        objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_MODEL_PRODUCT + "].businessobject.name");
        objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_MODEL_PRODUCT + "].businessobject.id");
        objSelects.add(ApparelDomainConstants.SELECT_STYLE_NUMBER);
        objSelects.add(ApparelDomainConstants.SELECT_IS_VERSION);
        objSelects.add(ApparelDomainConstants.SELECT_VERSION_PURPOSE);
        objSelects.add("current");
        objSelects.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
        objSelects.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
        objSelects.add("id");
        objSelects.add(ApparelDomainConstants.SELECT_MARKETING_NAME);
        objSelects.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_HARD_GOODS);
        objSelects.add(ApparelDomainConstants.SELECT_CARE_STATUS);
        objSelects.add("name");
        
        objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].id");
	    objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT + "].id");
	    objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].id");
	    objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_COMPANY_PRODUCT + "].businessobject.id");
	    objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_RESPONSIBLE_DEPARTMENT + "].businessobject.id");
	    objSelects.add("vault");
        objSelects.add("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_MEASUREMENT + "]");
        objSelects.add("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_CONSTRUCTION_DETAILS + "]");
        objSelects.add("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_OPERATIONS + "]");
        objSelects.add(ApparelDomainConstants.SELECT_PACK_COUNT);
        
        objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].from.id");
        objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_DROPPED_PRODUCT + "].from.id");
        objSelects.add("to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT_FAMILY + "].from.id");
        
        
        return objSelects;
    }
    /**
     * Returns the text after the first occurrence of separator, e.g. "a=b=c" with "=" gives "b=c".
     * Null or empty input is returned as is, and a null or absent separator gives "". An empty
     * separator matches at position 0 and returns the whole string.
     */
    public static String substringAfter(String str, String separator) {
		if (isEmpty(str)) {
			return str;
		}
		if (separator == null) {
			return "";
		}
		int pos = str.indexOf(separator);
		if (pos == -1) {
			return "";
		}
		return str.substring(pos + separator.length());
	}
	/**
	 * Unlike isEmptyOrNull, this treats the text "null" as not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 * Reads the content of the named page through MQL and parses it in properties-file format
	 * (key=value lines, # comments). Any failure, including a missing page, is printed and
	 * swallowed, so the caller gets an empty map instead of an exception.
	 */
	public static Map getKeyValueMapFromPage(Context context, String strPageName) throws Exception {
		Map map = new HashMap();
		try {
			// the page content is read as a properties file
			String strPageContent = MqlUtil.mqlCommand(context, "print page $1 select content dump", new String[]{strPageName});
			byte[] contentStr = strPageContent.getBytes("UTF-8");

			BufferedInputStream bin = new BufferedInputStream(new ByteArrayInputStream(contentStr));
			Properties pr = new Properties();
			pr.load(bin);
			Iterator keyIt = pr.keySet().iterator();
			while (keyIt.hasNext()) {
				String valueKey = (String) keyIt.next();
				String strValue = (String) pr.get(valueKey);
				map.put(valueKey, strValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Re-reads and parses the whole page on every call. Returns null when the key is absent or the
	 * page could not be read.
	 */
	public static String getValueFromPage(Context context, String strPageName, String strValueKey) throws Exception {
		Map keyValueMap = getKeyValueMapFromPage(context, strPageName);
		return (String) keyValueMap.get(strValueKey);
	}

	public static boolean isNullOrEmptyList(List iList) {
		return null == iList || 0 == iList.size();
	}
	
	public static boolean isNotNullOrEmptyList(List iList) {
		return (false == isNullOrEmptyList(iList));
	}
	
	/**
	 * True when BigDecimal accepts the text, which includes signs and exponents such as "+2" or
	 * "1E3" but not surrounding spaces. A null argument throws NullPointerException, which is not
	 * caught here.
	 */
	public static boolean isNumber(String strNumber) {
		boolean isNumber = false;
		try {
			BigDecimal bigDecimal = new BigDecimal(strNumber).negate();
			isNumber = true;
		} catch (NumberFormatException exception) {
		}
		return isNumber;
	}
	
}
