/*
 * Property value holding several element values that evaluates to either a List or a typed array.
 * setTargetType must run before evaluate: it chooses array or collection and pushes the element
 * type down to each element.
 */
package com.calnera.apps.app.core.action;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Deprecated
public class PluralPropertyValue implements PropertyValue {
	
	private Collection<PropertyValue> propertyValues = null;
	
	private Class<?> elementType = null;
	
	private boolean isCollection = false;
	
	public PluralPropertyValue(Collection<PropertyValue> values) {
		propertyValues = values;
	}

        @Override
	public Object evaluate(OperationContext context) {
		List<Object> results = new ArrayList<Object>(propertyValues.size());
		for(PropertyValue toEvaluate : propertyValues)
			results.add(toEvaluate.evaluate(context));
		if(isCollection)
			return results;
		// Array path: for a String[] target, three elements yield a String[3]; with no target type
		// set, an Object[] is built.
		Object toConvert[] = results.toArray();
		Object convertResults = 
			Array.newInstance(elementType==null?Object.class:elementType,
					toConvert.length);
		for(int i=0;i<toConvert.length;i++)
			Array.set(convertResults, i, toConvert[i]);
		return convertResults;
	}

        @Override
	public void setTargetType(Class<?> targetType) {
		Class<?> destinationType = targetType;
		// An Object target is handled like an array of Object, since only Collection sets
		// isCollection.
		if(destinationType.isArray()) {
			this.elementType = destinationType.getComponentType();
		}
		else if(Collection.class.equals(destinationType) || Object.class.equals(destinationType)) {
			this.elementType = Object.class;
			this.isCollection = Collection.class.equals(destinationType);
		}
		else
			throw new PropertyValueException("PluralPropertyValue only accepts Array or Collection as Target Type");
		for(PropertyValue p : propertyValues)
			p.setTargetType(elementType);
	}
}
