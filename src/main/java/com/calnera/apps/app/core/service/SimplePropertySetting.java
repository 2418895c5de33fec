/*
 * Sets one named property on a target object from a string expression, which is bound from the XML
 * attribute value. set asks a PropertySetter for the property's declared type and converts the
 * expression to that type with Convert.to. Only then does it assign the converted value.
 */
package com.calnera.apps.app.core.service;

import com.calnera.apps.app.core.conversion.Convert;
import com.calnera.apps.app.core.util.PropertySetter;

import javax.xml.bind.annotation.XmlAttribute;

public class SimplePropertySetting extends PropertySetting {
	private String expression = null;
	
	public SimplePropertySetting() {}
	
	public SimplePropertySetting(String name, String value) {
		super(name);
		this.expression = value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void set(Object obj) {
		PropertySetter setter = new PropertySetter(obj);
		Class type = setter.getPropertyType(this.getName());
		setter.setProperty(this.getName(), Convert.to(type, expression));
	}

	public String getExpression() {
		return expression;
	}

	@XmlAttribute(name = "value")
	public void setExpression(String expression) {
		this.expression = expression;
	}

}
