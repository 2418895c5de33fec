/*
 * Maps the five attribute type names written in XML to enum constants; JAXB binds the text through
 * @XmlEnumValue, while value() and fromValue() convert by hand.
 */
package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AttributeTypes")
@XmlEnum
public enum AttributeTypes {

	@XmlEnumValue("string")
	STRING("string"),
	@XmlEnumValue("integer")
	INTEGER("integer"),
	@XmlEnumValue("timestamp")
	TIMESTAMP("timestamp"),
	@XmlEnumValue("boolean")
	BOOLEAN("boolean"),
	@XmlEnumValue("real")
	REAL("real");
	private final String value;

	AttributeTypes(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static AttributeTypes fromValue(String v) {
		for (AttributeTypes c : AttributeTypes.values()) {
			// Comparison is exact and case-sensitive, so "String" matches nothing.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
