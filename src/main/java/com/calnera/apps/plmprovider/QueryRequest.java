/*
 * Binds one request element that carries the settings of a query. These are a source type with
 * filter clauses joined by a logical operator, paging, sort attribute and direction, an attributes
 * table name, an object id with expansion level and patterns, and two link-expansion strings.
 * Field access binds the XML directly to the fields, so the accessors play no part in marshalling.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlRootElement(name = "request")
@XmlType(name = "")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryRequest
{
	@XmlElement(name = "attributesTableName", nillable = true)
	private String attributesTableName;

	@XmlElement(name = "sortAttribute", nillable = true)
	private String sortAttribute;

	@XmlElement(name = "sortDirection", nillable = true)
	private String sortDirection;
	
	@XmlElement(name = "fromType", nillable = true)
	private String fromType;
	
	/**
	 * Each FilterClause in the array becomes its own repeated filters element.
	 */
	@XmlElement(name = "filters", nillable = true)
	private FilterClause[] filters;
	 
	/**
	 * The three int fields cannot be nil, and an absent element leaves them at 0.
	 */
	@XmlElement(name = "pageNumber")
	private int pageNumber;
	
	@XmlElement(name = "pageSize")
	private int pageSize;
	
	@XmlElement(name = "logicalOperator", nillable = true)
	private String logicalOperator;
	
	@XmlElement(name = "objectId", nillable = true)
	private String objectId;
	
	@XmlElement(name = "expandLevel")
	private int expandLevel;
	
	@XmlElement(name = "expandTypePattern", nillable = true)
	private String expandTypePattern;
	
	@XmlElement(name = "expandRelationshipPattern", nillable = true)
	private String expandRelationshipPattern;
	
	
	/**
	 * Unlike the other strings, these two lack nillable, so a null value is left out of the XML
	 * instead of being written as nil.
	 */
	@XmlElement(name = "catiaLinkExpandMode")
	private String catiaLinkExpandMode;
	
	
	@XmlElement(name = "catiaLinkExpand")
	private String catiaLinkExpand;

	public FilterClause[] getFilters()
	{
		return filters;
	}

	public void setFilters(FilterClause[] filters)
	{
		this.filters = filters;
	}

	public String getFromType()
	{
		return fromType;
	}

	public void setFromType(String fromType)
	{
		this.fromType = fromType;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	public int getExpandLevel()
	{
		return expandLevel;
	}

	public void setExpandLevel(int expandLevel)
	{
		this.expandLevel = expandLevel;
	}

	public String getAttributesTableName()
	{
		return attributesTableName;
	}

	public void setAttributesTableName(String attributesTableName)
	{
		this.attributesTableName = attributesTableName;
	}

	public String getExpandRelationshipPattern()
	{
		return expandRelationshipPattern;
	}

	public void setExpandRelationshipPattern(String expandRelationshipPattern)
	{
		this.expandRelationshipPattern = expandRelationshipPattern;
	}

	public String getExpandTypePattern()
	{
		return expandTypePattern;
	}

	public void setExpandTypePattern(String expandTypePattern)
	{
		this.expandTypePattern = expandTypePattern;
	}

	public String getLogicalOperator()
	{
		return logicalOperator;
	}

	public void setLogicalOperator(String logicalOperator)
	{
		this.logicalOperator = logicalOperator;
	}

	public String getSortAttribute()
	{
		return sortAttribute;
	}

	public void setSortAttribute(String sortAttribute)
	{
		this.sortAttribute = sortAttribute;
	}

	public String getSortDirection()
	{
		return sortDirection;
	}

	public void setSortDirection(String sortDirection)
	{
		this.sortDirection = sortDirection;
	}
	/**
	 * These give and put accessors do not follow getter and setter naming, so bean-based tools see
	 * no property here. JAXB still binds the fields directly.
	 */
	public String giveCatiaLinkExpandMode(){
		return this.catiaLinkExpandMode;
	}

	public void putCatiaLinkExpandMode(String catiaLinkExpandMode){
		this.catiaLinkExpandMode = catiaLinkExpandMode;
	}

	public String giveCatiaLinkExpand(){
		return this.catiaLinkExpand;
	}

	public void putCatiaLinkExpand(String catiaLinkExpand){
		this.catiaLinkExpand = catiaLinkExpand;
	}
}
