package com.calnera.apps.app.core.text;

public class CommonPatterns {

	/**
	 * Requires at least one digit after an optional dot: "-3.5", ".5" and "+7" match, "5." does
	 * not.
	 */
	private static final String REGEX_NUMERIC = "^[-+]?[0-9]*\\.?[0-9]+$";
	private static final String REGEX_INTEGER = "^[-+]?[0-9]+$";
	private static final String REGEX_POSITIVE_NUMERIC = "^[0-9]*\\.?[0-9]+$";
	private static final String REGEX_POSITIVE_INTEGER = "^[0-9]+$";
	private static final String REGEX_OBJECT_ID = "^(([0-9]+)\\.)+([0-9]+)$";
	
	/**
	 * Return positive or negative numeric regex pattern
	 * @return the pattern as a string
	 */
	public static String numericPattern(){
		return REGEX_NUMERIC;
	}
	
	/**
	 * Return positive or negative integer regex pattern
	 * @return the pattern as a string
	 */
	public static String integerPattern(){
		return REGEX_INTEGER;
	}
	
	/**
	 * Return positive numeric regex pattern
	 * @return the pattern as a string
	 */
	public static String positiveNumericPattern(){
		return REGEX_POSITIVE_NUMERIC;
	}
	
	/**
	 * Return positive integer regex pattern
	 * @return the pattern as a string
	 */
	public static String positiveIntegerPattern(){
		return REGEX_POSITIVE_INTEGER;
	}
	
	/**
	 * Return object id regex pattern
	 * @return the pattern as a string
	 */
	public static String objectIdPattern(){
		return REGEX_OBJECT_ID;
	}
}
