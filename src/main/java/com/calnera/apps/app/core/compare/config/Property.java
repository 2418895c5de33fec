/*
 * Holds one name/value pair of a property element, which JAXB fills straight into the two
 * annotated fields because member access is NONE.
 */
package com.calnera.apps.app.core.compare.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One "property" element: its name attribute is the key, its value attribute the text set on the
 * comparator.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Property {
	@XmlAttribute(name = "name")
	private String	key;
	@XmlAttribute(name = "value")
	private String	value;

	public Property() {

	}
	public Property(final String key, final Object value) {
		this.key = key;
		// Null stays null, and any other value is stored as its toString text, so getValue never
		// returns anything but a String or null.
		this.value = value == null ? null : value.toString();
	}
	public String getKey() {
		return this.key;
	}
	public Object getValue() {
		return this.value;
	}
}
