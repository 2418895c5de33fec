package com.calnera.apps.app.core.action;

/**
 * This class provides the basic support for accessable properties associated with 
 * any of the business operations.
 * This property is deprecated as the use of this property is now externalized.
 * Never introduce any new use of this class.
 *
 */
@Deprecated
public abstract class SingularPropertyValue implements PropertyValue {
	
	private String expression;
	
	private Class<?> targetType;
	
	/**
	 * Literal overrides this and setExpression to convert the value as soon as both are known.
	 */
	public void setTargetType(Class<?> type) {
		targetType = type;
	}
	
	public Class<?> getTargetType() {
		return targetType;
	}
	
        @Override
	public Object evaluate(OperationContext context) {
		// Subclasses receive the stored target type, which is null until setTargetType is called.
		return internalEvaluate(context, targetType);
	}
	
	protected abstract Object internalEvaluate(OperationContext context, Class<?> destinationType);
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public String getExpression() {
		return expression;
	}
}
