package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Abstract base class to represent effectivity related logical expressions
 */
abstract class EffectivityCondition {

	//name of the effectivity relevant to this instance of the condition object
	protected String _sEffName;

	//constant values for category types
	public static final String CATEGORY_TYPE_DATE = "date";
	public static final String CATEGORY_TYPE_SEQUENCE = "sequence";

	//constant values for key names in JSON
	public static final String UI_JSONKEY_INSERT_AS_RANGE = "insertAsRange";
	/**
	 * Keys of the JSON built by ConvertToJSON and read by setSelectedValues; both sides depend on
	 * these names.
	 */
	public static final String UI_JSONKEY_SELECTED_VALUES = "values";

	//delimiters and other constant strings for effectivity expression
	public static final String KEYWORD_OPEN_BRACKET = "(";
	public static final String KEYWORD_CLOSE_BRACKET = ")";
	/**
	 * Storage separators are passed to split() as regular expressions when parsing stored
	 * expressions; ',' and '-' are literal there, but a regex metacharacter would need quoting.
	 * Changing them also stops expressions stored with the old value from parsing.
	 */
	public static final String RANGE_SEPARATOR_STORAGE = "-";
	public static final String VALUE_SEPARATOR_STORAGE = ",";
	public static final String KEYWORD_PREFIX = "@EF_";

	public static final String SERIES_OPEN_BRACKET = "[";
	public static final String SERIES_CLOSE_BRACKET = "]";

	public static final String INFINITY_SYMBOL_STORAGE = "^";

	/**
	 * Instance field resolved per object in the constructor; falls back to the storage symbol only
	 * when getProperty throws FrameworkException.
	 */
	public String INFINITY_SYMBOL_DISPLAY;

	/**
	 * Creates a new EffectivityCondition object. This constructor is meant only
	 * to be invoked from sub-class constructors
	 * @param context eMatrix context object
	 * @param effName name of the effectivity relevant to this instance of the condition object
	 */
	EffectivityCondition(Context context, String effName) {
		_sEffName = effName;

		try {
			INFINITY_SYMBOL_DISPLAY
				= FrameworkProperties.getProperty(context, "emxEffectivity.Display.Infinity");
		}
		catch (FrameworkException fe) {
			INFINITY_SYMBOL_DISPLAY = INFINITY_SYMBOL_STORAGE;
		}
	}

	/**
	 * Returns the display representation of the complete condition expression
	 * @param context a valid context object
	 * @return displayable expression String
	 */
	abstract String getDisplayExpression(Context context) throws FrameworkException, Exception;

	/**
	 * Returns the actual representation of the complete condition expression
	 * @param context a valid context object
	 * @return actual expression String
	 */
	abstract String getActualExpression(Context context) throws Exception;

	/**
	 * Returns whether this condition represents an operator
	 * @param context a valid eMatrix context object
	 * @return true if this condition represents an operator, else false
	 */
	abstract boolean isOperator(Context context);

	/**
	 * Returns the name of the effectivity relevant to this instance of the condition object
	 * @param context
	 * @return name of the effectivity relevant to this instance of the condition object
	 */
	String getEffectivityName(Context context) {
		return _sEffName;
	}

	/**
	 * Factory method used to create the condition instance. Wraps same method defined
	 * for sub-classes of EffectivityCondition
	 * @param context a valid eMatrix context
	 * @param effName name of the effectivity for which the condition needs to be created
	 * @param selectedValues JSON object that maps to the UI logic
	 * @return a new instance of sub-class of a EffectivityCondition
	 */
	static EffectivityCondition getEffectivityConditionBySelectedValues(
		Context context, String effName, String selectedValues) throws Exception {
		assert (effName != null &&
				!effName.trim().isEmpty() &&
				selectedValues != null &&
				!selectedValues.isEmpty());

		EffectivityCondition retCondition = null;
		// Category types match exactly and case-sensitively, without trimming; any other value
		// returns null, and a null setting throws NullPointerException.
		String categoryType = EffectivitySettingsManager.getEffectivitySetting(
			context, "categoryType",
			effName, null);

		if (categoryType.equals(CATEGORY_TYPE_DATE)) {
			DateEffectivityCondition dCondition
				= new DateEffectivityCondition(context, effName);
			dCondition.setSelectedValues(context, selectedValues);
			retCondition = dCondition;
		}
		else if (categoryType.equals(CATEGORY_TYPE_SEQUENCE)) {
			SequenceEffectivityCondition sCondition
				= new SequenceEffectivityCondition(context, effName);
			sCondition.setSelectedValues(context, selectedValues);
			retCondition = sCondition;
		}
		else {
			//unknown category type
		}
		return retCondition;
	}

	/**
	 * Factory method used to create the condition instance. Wraps same method defined
	 * for sub-classes of EffectivityCondition
	 * @param context a valid eMatrix context
	 * @param effName name of the effectivity for which the condition needs to be created
	 * @param pipeExpression expression like 1|2 or 1~2
	 * @param clientTimeZone
	 * @return a new instance of sub-class of a EffectivityCondition
	 */
	static EffectivityCondition getEffectivityConditionByPipeExpression(
		Context context, String effName, String pipeExpression, double clientTimeZone) throws Exception {
		assert (effName != null &&
				!effName.trim().isEmpty() &&
				pipeExpression != null &&
				!pipeExpression.isEmpty());

		EffectivityCondition retCondition = null;
		String categoryType = EffectivitySettingsManager.getEffectivitySetting(
			context, "categoryType",
			effName, null);

		// Same dispatch as getEffectivityConditionBySelectedValues; unknown types return null.
		if (categoryType.equals(CATEGORY_TYPE_DATE)) {
			DateEffectivityCondition dCondition
				= new DateEffectivityCondition(context, effName);
			dCondition.setPipeExpression(context, pipeExpression, clientTimeZone);
			retCondition = dCondition;
		}
		else if (categoryType.equals(CATEGORY_TYPE_SEQUENCE)) {
			SequenceEffectivityCondition sCondition
				= new SequenceEffectivityCondition(context, effName);
			sCondition.setPipeExpression(context, pipeExpression, clientTimeZone);
			retCondition = sCondition;
		}
		else {
			//unknown category type
		}
		return retCondition;
	}

	/**
	 * Factory method that creates an instance of the required
	 * condition sub-class, given its actual string representation
	 * @param context eMatrix context object
	 * @param actualExpression actual string representation of the condition
	 */
	static EffectivityCondition getEffectivityConditionByActualExpression(
		Context context, String actualExpression) throws Exception {
		assert ( (actualExpression != null) && !actualExpression.isEmpty());

		EffectivityCondition retCondition = null;

		// Operators and boolean tokens match exactly and case-sensitively after trimming, so
		// brackets must arrive as separate tokens. Everything else must hold an @EF_ keyword
		// followed by '('.
		String operand = actualExpression.trim();
		//is an operator
		if ( operand.equals("AND") ||
			 operand.equals("OR") ||
			 operand.equals("NOT") ||
			 operand.equals("(") ||
			 operand.equals(")") ) {

			retCondition = new OperatorEffectivityCondition(context, operand);
		}
		else if (operand.equals("EFF_INVALID") ||
			 operand.equals("EFF_VALID")) {
			retCondition = new BooleanEffectivityCondition(context, operand);
		}
		else {
			//get the effectivity and category type for this operand value
			String effName = getEffectivityName(context, operand);
			String categoryType = EffectivitySettingsManager.getEffectivitySetting(
				context, "categoryType",
					effName, null);

			if(categoryType.equals(CATEGORY_TYPE_DATE)) {
				DateEffectivityCondition dCondition
					= new DateEffectivityCondition(context, effName);
				dCondition.setActualExpression(context, operand);
				retCondition = dCondition;
			}
			else if(categoryType.equals(CATEGORY_TYPE_SEQUENCE)) {
				SequenceEffectivityCondition sCondition
					= new SequenceEffectivityCondition(context, effName);
				sCondition.setActualExpression(context, operand);
				retCondition = sCondition;

			}
			else {
				//unknown category type
			}
		}

		return retCondition;
	}

	/**
	 * Factory method that creates an instance of the required
	 * sequence condition sub-class, and sets the terms specified by the user
	 * @param context eMatrix context object
	 * @param effName name of the effectivity relevant to this condition
	 * @param keyInString String containing the terms keyed in by the user
	 */
	static EffectivityCondition getEffectivityConditionByKeyIn(
		Context context, String effName, String keyInString) {
		assert( (effName != null) &&
				!effName.trim().isEmpty() &&
				(keyInString != null) &&
				!keyInString.isEmpty());


		SequenceEffectivityCondition sCondition = null;
		String categoryType = EffectivitySettingsManager.getEffectivitySetting(
			context, "categoryType",
			effName, null);
		// Only sequence effectivities accept keyed-in terms; any other category returns null.
		if(categoryType.equals(CATEGORY_TYPE_SEQUENCE)) {
			sCondition = new SequenceEffectivityCondition(context, effName);
			sCondition.setKeyInString(keyInString);
		}

		return sCondition;
	}

	/**
	 * Retrieves the effectivity name corresponding to the actual expression operand containing
	 * an effectivity keyword
	 * @param context eMatrix context object
	 * @param operand effectivity condition operand expression containing effectivity keyword
	 */
	private static String getEffectivityName(Context context, String operand)
		throws FrameworkException {
		// e.g. "@EF_DATE(d1)" gives keyword "DATE"; the first '(' ends the keyword.
		int startPosn = operand.indexOf(KEYWORD_PREFIX);
		int endPosn = operand.indexOf(KEYWORD_OPEN_BRACKET);
		assert (startPosn != -1 && endPosn != -1);

		String keyword = operand.substring(
			startPosn + KEYWORD_PREFIX.length(), endPosn);

		return EffectivitySettingsManager.getEffectivityNameByKeyword(context, keyword);
	}
	/**
	 * Method to convert to JSon format
	 *  @param context a valid eMatrix context object
	 *  @param values String value to be passed
	 *  @param isRange return true if specified string is range.
	 *  @param parentID to set parent object id.
	 *  @param timeZone to set specified timezone.
	 * 	@returns JSON string, or null on error
	 */


	 String ConvertToJSON(Context context,StringList values,boolean isRange,String parentID,double timeZone){
		 // e.g. [a, b] with isRange true and timeZone -5 gives
		 // {"values":["a","b"],"insertAsRange":true,"timezone":-5.0}; parentId is added only when
		 // given. insertAsRange is written as a JSON boolean, which setSelectedValues accepts.
		 StringList list = values;
			try{
				JsonArrayBuilder selValues = Json.createArrayBuilder();
				for(int i = 0; i < list.size(); i++){
					selValues.add((String) list.get(i));
				}
				JsonObjectBuilder objBldr = Json.createObjectBuilder()
							.add(UI_JSONKEY_SELECTED_VALUES, selValues.build())
							.add(UI_JSONKEY_INSERT_AS_RANGE,isRange)
							.add("timezone",timeZone);
							if(parentID != null){
								objBldr.add("parentId",parentID);
							}
				JsonObject selValuesObj = objBldr.build();
				return(selValuesObj.toString());
			}
			catch(Exception ex){
				// Failures are printed, not thrown; callers get null.
				System.out.println(ex.getMessage());

			}
			return null;
	}

}
