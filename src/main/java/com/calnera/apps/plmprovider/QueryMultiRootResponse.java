/*
 * JAXB binding for a results root element. It carries an array of QueryResponse items, each
 * written as a repeated responseArray element, and field access means the getter and setter take
 * no part in binding.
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
public class QueryMultiRootResponse
{
	

	    @XmlElement(name = "responseArray", required = true)
	    private QueryResponse[] responseArray;



		public QueryResponse[] getResponseArray()
		{
			return responseArray;
		}

		public void setResponseArray(QueryResponse[] responseArray)
		{
			this.responseArray = responseArray;
		}

}
