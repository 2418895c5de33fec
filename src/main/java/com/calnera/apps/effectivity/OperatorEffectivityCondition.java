package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Expression class corresponding to the operator expression elements in an
 * effectivity expression string
 * <p>
 * Examples : (,),AND,OR,NOT
 * </p>
 */
public class OperatorEffectivityCondition extends EffectivityCondition {

	/*
	 * Operator strings
	 */
	public static final String AND_OPERATOR = "AND";
	public static final String OR_OPERATOR = "OR";
	public static final String NOT_OPERATOR = "NOT";
	public static final String OPEN_BRACKET_OPERATOR = "(";
	public static final String CLOSE_BRACKET_OPERATOR = ")";

	/**
	 * The trimmed operator token, fixed at construction.
	 */
	private final String _sOperator;
	private boolean _multiContext = false;

	/**
	 * Expression constructor
	 *
	 * @param operator <i><b>String</b></i> effectivity expression string
	 */
	public OperatorEffectivityCondition(Context context , String operator) {
		super(context, null, false);
		com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.TraceIn("ConfigExpressionModeler" , "OperatorEffectivityCondition");
		// A null operator fails here with NullPointerException. The allowed tokens below are
		// checked only when assertions are enabled.
		final String trimmedOperator = operator.trim();
		assert( trimmedOperator.equals(AND_OPERATOR) || trimmedOperator.equals(OR_OPERATOR) || trimmedOperator.equals(NOT_OPERATOR) || 
				trimmedOperator.equals(OPEN_BRACKET_OPERATOR) || trimmedOperator.equals(CLOSE_BRACKET_OPERATOR));
		_sOperator = trimmedOperator;
		com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	/**
	 * Get the effectivity expression for the operator expression
	 *
	 * @param context <b><i>Context</i></b> the eMatrix <b><i>Context</i></b> object
	 * @return <b><i>String</i></b>
	 */
	@Override
	String getActualExpression(Context context) {
		// Operators serialize as their bare token, identical in the actual and display forms.
		return _sOperator;
	}

	/**
	 * Get the display effectivity expression
	 *
	 * @param context Context
	 * @return String
	 */
	@Override
	String getDisplayExpression(Context context) {
		return _sOperator;
	}

	@Override
	boolean isOperator(Context context) {
		return true;
	}

	/**
	 * Operators have no expression value to parse.
	 *
	 * @param context resulting Context
	 * @param sEffExp String
	 * @throws Exception
	 */
	@Override
	void setActualExpression(Context context, String sEffExp) throws Exception {
		// Do nothing
	}

	/**
	 * Only stored here; nothing in this class reads it besides isMultiContext.
	 */
	void setMultiContext(Context context, boolean isMultiContext) throws Exception {
		_multiContext = isMultiContext;
	}

	
	boolean isMultiContext(Context context) throws Exception {
		return _multiContext;
	}


	/**
	 * Operators reference no values, so a fresh empty list is returned on each call.
	 */
	@Override
	StringList getUsageList(Context context) {
		return new StringList();
	}
}
