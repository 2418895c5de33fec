package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.util.PropertySetter;

import java.util.Map;

/**
 * This class will prepare an object based on the class name and a list of 
 * properties describing the object.
 * This property is deprecated as the code is externalized.
 * Never introduce of use of this class.
 *
 */
@Deprecated
public class ObjectValue implements PropertyValue {
	
	private String className = null;
	
	private Map<String,PropertyValue> properties = null;

	public ObjectValue(
			String className,
			Map<String,PropertyValue> properties) {
		this.className = className;
		// The map is kept by reference and is not copied.
		this.properties = properties;
	}
	
        @Override
	public Object evaluate(OperationContext context) {
		try {
			// Needs an accessible no-argument constructor; any failure here or below is wrapped
			// with the class name.
			Class<?> clazz = Class.forName(className);
			Object results = clazz.newInstance();
			PropertySetter setter = new PropertySetter(results);
			for(Map.Entry<String,PropertyValue> e : properties.entrySet()) {
				Class<?> type = setter.getPropertyType(e.getKey());
				PropertyValue value = e.getValue();
				String propertyName = e.getKey();
				// The target type must be set before evaluate so the value matches the setter's
				// property type.
				value.setTargetType(type);
				setter.setProperty(propertyName, value.evaluate(context));
			}
			return results;
		}
		catch(Exception ex) {
			throw new ActionPropertyException(String.format("Preparing object type %s failed due to '%s'.",
					className, ex.getMessage()), ex);
		}
	}

        @Override
	public void setTargetType(Class<?> targetType) {
		// no op as this is a completely specified object.

	}
}
