/*
 * Relationship name and direction to follow from a parent's objects, stored as XML attributes.
 * NodeCopier passes isFrom on when it queries and connects objects.
 */
package com.calnera.apps.app.core.data.copy;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class RelInfo 
{

	
	private String relationship = null;
	private boolean iIsFrom = false;
	
	public RelInfo(String relationship, boolean iIsFrom)
	{
		this.relationship = relationship;
		this.iIsFrom = iIsFrom;
		
		
	}
	

	/**
	 * No-argument constructor needed by JAXB to create instances when unmarshalling.
	 */
	public RelInfo()
	{
		
		
	}
	
	@XmlAttribute
	public String getRelationship() 
	{
		return relationship;
	}
	
	@XmlAttribute
	public boolean isFrom() 
	{
		return iIsFrom;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public void setFrom(boolean iIsFrom) {
		this.iIsFrom = iIsFrom;
	}
	
}
