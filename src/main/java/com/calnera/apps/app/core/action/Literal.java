/*
 * Literal property value: the expression text is converted to the target type as soon as both are
 * known, whichever setter is called last. With no target type, evaluation returns the raw
 * expression string.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.conversion.Convert;

/**
 * This class is to represent literal values.
 */
@Deprecated
public class Literal extends SingularPropertyValue {
	private Object value = null;
	
	private boolean evaluated = false;
	
	@Override
	public void setTargetType(Class type) {
		super.setTargetType(type);
		String expr = getExpression();
		if(expr!=null)
			value = Convert.to(type, expr);
	}
	
	@Override
	public void setExpression(String expression) {
		super.setExpression(expression);
		Class type = getTargetType();
		if(type!=null)
			value = Convert.to(type, expression);
	}
	
        @Override
	protected Object internalEvaluate(OperationContext context, Class currentType) {
		// The fallback is tried once; if a target type is set and conversion gave null, the result
		// stays null.
		if(!evaluated && value==null) {
			Class type = getTargetType();
			String expr = getExpression();
			if(type==null)
				value = expr;
		}
		evaluated = true;
		return value;
	}

}
