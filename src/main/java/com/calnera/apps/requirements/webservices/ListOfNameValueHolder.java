package com.calnera.apps.requirements.webservices;

/**
 * Holds a NameValue array by reference. It is null until setValue is called, and getValue returns
 * that same array.
 */
public class ListOfNameValueHolder {
	
	private NameValue[] _value;

	/**
	 * Gets the _value value for this ListOfNameValueHolder.
	 * 
	 * @return _value
	 */
	public NameValue[] getValue() {
		return _value;
	}

	/**
	 * Sets the _value value for this ListOfNameValueHolder.
	 * 
	 * @param _value
	 */
	public void setValue(NameValue[] _value) {
		this._value = _value;
	}

}
