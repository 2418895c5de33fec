/*
 * Represents one operator token of an effectivity expression (AND, OR, NOT or a bracket), giving
 * the trimmed token back unchanged as both its actual and display text and reporting itself as an
 * operator.
 */
package com.calnera.apps.effectivitymigration;

import matrix.db.Context;

/**
 * Class for supporting effectivity expression operator like ( , ) , AND , OR , NOT
 */
class OperatorEffectivityCondition extends EffectivityCondition {
	public static final String AND_OPERATOR = "AND";
	public static final String OR_OPERATOR = "OR";
	public static final String NOT_OPERATOR = "NOT";
	public static final String OPEN_BRACKET_OPERATOR = "(";
	public static final String CLOSE_BRACKET_OPERATOR = ")";

	private final String _sOperator;

	/**
	 * The token is trimmed first, so " AND " is stored as "AND"; the allowed-token assert only
	 * runs when assertions are enabled.
	 */
	OperatorEffectivityCondition(Context c, String operator) {
		super( c, null );
		final String sStrippedOperator = operator.trim();
		assert sStrippedOperator.equals( AND_OPERATOR ) || sStrippedOperator.equals( OR_OPERATOR )
				|| sStrippedOperator.equals( NOT_OPERATOR ) || sStrippedOperator.equals( OPEN_BRACKET_OPERATOR )
				|| sStrippedOperator.equals( CLOSE_BRACKET_OPERATOR );
		_sOperator = sStrippedOperator;
	}

	@Override
	String getActualExpression(Context oContext) {
		return _sOperator;
	}

	/**
	 * Display text equals the stored text, with no translation.
	 */
	@Override
	String getDisplayExpression(Context oContext) {
		return _sOperator;
	}

	@Override
	boolean isOperator(Context oContext) {
		return true;
	}

}
