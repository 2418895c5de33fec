/*
 * Holds a name and a value behind getters only; the no-argument constructor leaves both null.
 */
package com.calnera.apps.requirements.webservices;

/**
 * A name and its value, as the typed capture service receives them.
 */
public class NameValue {

	private String _name;
	private String _value;

	public NameValue() {
	}

	public String getName() {
		return _name;
	}

	public String getValue() {
		return _value;
	}

}
