/*
 * Binds a results root whose repeated results children each become one NavRepResult in the array,
 * the same shape as the file response; the field is bound directly.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "results")
public class NavRepResponse {

	@XmlElement(name = "results", required = true)
	private NavRepResult[] results;

	public NavRepResult[] getResults() {
		return results;
	}

	public void setResults(NavRepResult[] results) {
		this.results = results;
	}

}
