package com.calnera.apps.requirements.webservices;

/**
 * Result holder for typed methods. The array is stored and returned as-is, without copying.
 */
public class ListOfStringHolder {
	
	private String[] _value;

	/**
	 * Gets the _value value for this ListOfStringHolder.
	 * 
	 * @return _value
	 */
	public String[] getValue() {
		return _value;
	}

	/**
	 * Sets the _value value for this ListOfStringHolder.
	 * 
	 * @param _value
	 */
	public void setValue(String[] _value) {
		this._value = _value;
	}

}
