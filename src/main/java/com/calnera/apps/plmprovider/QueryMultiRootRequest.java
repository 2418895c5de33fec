/*
 * JAXB binding for a multiRootRequest root element. It holds a batch of QueryRequest items, each
 * written as its own request element, and the field itself is bound rather than the accessors.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "multiRootRequest")
@XmlType(name = "")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryMultiRootRequest
{
	@XmlElement(name = "request")
	private QueryRequest[] requestArray;

	public QueryRequest[] getRequestArray()
	{
		return requestArray;
	}

	public void setRequestArray(QueryRequest[] requestArray)
	{
		this.requestArray = requestArray;
	}

}
