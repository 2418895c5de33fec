/*
 * Holds a setting name and a MessageFormat pattern; getValue fills the pattern with the arguments
 * of each record.
 */
package com.calnera.apps.app.core.ui.config;

import java.text.MessageFormat;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * One "entry" of a column or settings map: the key and its value pattern. The value of a record is
 * the pattern with the record's arguments put in ({0}, {1}, ... in MessageFormat syntax).
 */
public class ColumnSetting {

	private String name;
	private String value;

	public ColumnSetting() {
		super();
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the value pattern with the given arguments put in; a missing pattern gives null.
	 */
	public String getValue(Object[] args) {
		// The pattern "{0} ({1})" with the args "A" and "B" gives "A (B)"; MessageFormat treats
		// single quotes as escapes.
		return value == null ? null : MessageFormat.format(value, args);
	}
}
