/*
 * Maps the three library kinds written in XML, such as "General Library", to enum constants,
 * keeping each XML text in value for JAXB and for fromValue().
 */
package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LibraryTypes")
@XmlEnum
public enum LibraryTypes {

	@XmlEnumValue("General Library")
	GENERAL_LIBRARY("General Library"),
	@XmlEnumValue("Part Library")
	PART_LIBRARY("Part Library"),
	@XmlEnumValue("Document Library")
	DOCUMENT_LIBRARY("Document Library");


	private final String value;

	LibraryTypes(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static LibraryTypes fromValue(String v) {
		for (LibraryTypes c : LibraryTypes.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// The exception message is the rejected name itself, or null.
		throw new IllegalArgumentException(v);
	}

}
