/*
 * JAXB binding for a results root element. Each RawFileResult item is written as a nested element
 * also named results, and the field is bound rather than the accessors.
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
public class RawFileResponse 
{

	@XmlElement(name="results", required=true)
	private RawFileResult[] results;

	public RawFileResult[] getResults() 
	{
		return results;
	}

	public void setResults(RawFileResult[] results) 
	{
		this.results = results;
	}
	
}
