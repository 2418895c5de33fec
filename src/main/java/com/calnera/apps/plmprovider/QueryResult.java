/*
 * Holds one returned object as a nested XML element: its id, type hash name and named values, plus
 * level, parent id, relationship type, quantity and a position matrix. It has no root element
 * annotation, so it is marshalled only inside another bound type, with its fields bound directly.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class QueryResult
{

	@XmlElement(name = "objectId", nillable = true)
	private String objectId;

	@XmlElement(name = "objectTypeHashName", nillable = true)
	private String objectTypeHashName;

	/**
	 * Each NameValue becomes its own repeated values element.
	 */
	@XmlElement(name = "values", nillable = true)
	private NameValue[] values;
	
	@XmlElement(name = "positionMatrix", nillable = true)
	private String positionMatrix;
	
	@XmlElement(name = "relationshipType", nillable = true)
	private String relationshipType;
	
	/**
	 * The only primitive field, so it cannot be nil and reads back as 0 when absent.
	 */
	@XmlElement(name = "level")
	private int level;
	
	@XmlElement(name = "parentId", nillable = true)
	private String parentId;
	
	@XmlElement(name = "quantity", nillable = true)
	private String quantity;

	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	public String getObjectTypeHashName()
	{
		return objectTypeHashName;
	}

	public void setObjectTypeHashName(String objectTypeHashName)
	{
		this.objectTypeHashName = objectTypeHashName;
	}

	public NameValue[] getValues()
	{
		return values;
	}

	public void setValues(NameValue[] values)
	{
		this.values = values;
	}

	public String getRelationshipType()
	{
		return relationshipType;
	}

	public void setRelationshipType(String relationshipType)
	{
		this.relationshipType = relationshipType;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public String getQuantity()
	{
		return quantity;
	}

	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}
	
	public String getPositionMatrix()
	{
		return positionMatrix;
	}

	public void setPositionMatrix(String positionMatrix)
	{
		this.positionMatrix = positionMatrix;
	}
}
