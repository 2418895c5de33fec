package com.calnera.apps.requirements.webservices;

/**
 * A name and its value, as the typed capture service receives them.
 */
public class NameValue {

	private String _name;
	private String _value;

	public NameValue() {
	}

	public NameValue(String name, String value) {
		this._name = name;
		this._value = value;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		this._value = value;
	}
}
