package com.calnera.apps.app.core.action;

/**
 * The property value is used to specify the properties of the actions 
 * needed to process an op file. These are mainly to facilitate the 
 * specification of the actions that will be called.
 * This property is deprecated.  New code will be moved to externalized program.
 * Never introduce the new use of this property.
 *
 */
@Deprecated
public interface PropertyValue {
	/**
	 * Set the target type before evaluate; MapValue and ObjectValue ignore it.
	 */
	public void setTargetType(Class<?> targetType);
	public Object evaluate(OperationContext context);
}
