/*
 * Compares two values that a subclass's getValue builds from the left and right expressions, using
 * an Operator constant. setLeftExpression, setRightRightExpression and setOperator must be called
 * before validate, which passes both values to the operator's check.
 */
package com.calnera.apps.app.core.validation.rules;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;

public abstract class CompareRule implements Rule {
	protected String leftExpression = null;
	protected String rightExpression = null;
	protected Operator operand = null;
	
	public static enum Operator 
	{
		/**
		 * Each constant supplies its own check. EQUALS and NOT_EQUALS use equals while the
		 * ordering constants use compareTo, and the two can disagree: BigDecimal 2.0 and 2.00 are
		 * not equal but compare as 0.
		 */
		EQUALS {
			boolean check(Comparable left, Comparable right){
				return left.equals(right);
			}
		},
		NOT_EQUALS {
			boolean check(Comparable left, Comparable right){
				return !left.equals(right);
			}
		},
		LARGER_THAN{
			boolean check(Comparable left, Comparable right){
				return left.compareTo(right) > 0;
			}
		},
		LARGER_THAN_OR_EQUALS {
			boolean check(Comparable left, Comparable right){
				return left.compareTo(right) >= 0;
			}
		},
		SMALLER_THAN {
			boolean check(Comparable left, Comparable right){
				return left.compareTo(right) < 0;
			}
		},
		SMALLER_THAN_OR_EQUALS {
			boolean check(Comparable left, Comparable right){
				return left.compareTo(right) <= 0;
			}
		};
		
		abstract boolean check(Comparable left, Comparable right);
	};

	public boolean validate(Checkee checkee) {
		Comparable leftObject = getValue(checkee, leftExpression);
		Comparable rightObject = getValue(checkee, rightExpression);

		return operand.check(leftObject, rightObject);
	}

	protected abstract Comparable getValue(Checkee checkee, String expression);

	public void setLeftExpression(String expression) {
		this.leftExpression = expression;
	}

	public void setRightRightExpression(String expression) {
		this.rightExpression = expression;
	}

	public void setOperator(Operator operator) {
		this.operand = operator;
	}
}
