/*
 * Describes one node type as a Serializable bag of settings: names and parent name, attribute
 * definitions, type and relationship patterns for expanding and finding parents, image and
 * thumbnail paths and formats, and table column data. Part of the state uses standard get/set
 * accessors and part uses give/put accessors. The give/put ones are not seen by JavaBeans
 * introspection, so tools working on bean properties only see the get/set group. Nothing is
 * validated or copied: arrays and maps are stored and returned as the same references.
 */
package com.calnera.apps.plmprovider;

import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.util.HashMap;

public class NodeType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String displayName;
	private String parentName;
	/**
	 * Stored by reference, so changes made to the array after setting it are visible through the
	 * getter.
	 */
	private AttributeDefinition[] attributeDefinitions;
	private String expandTypePattern;
	private String expandRelationshipPattern;
	private String attributesTableName;
	private String imagePath;
	private String imageFormat;
	private String thumbnailPath;
	private String thumbnailFormat;
	/**
	 * A String, not a boolean; this class does not interpret its text.
	 */
	private String skipIntermediateNodeDuringExpand;
	private String getParentsTypePattern;
	private String getParentsRelationshipPattern;
	private String documentRelationshipPattern;
	private MapList tableColumns;
	/**
	 * tableColumnSelects and tableColumnTypes are raw HashMaps, so entries are not type checked
	 * and values read back come out as Object and must be cast.
	 */
	private HashMap tableColumnSelects;
	private HashMap tableColumnTypes;
	/**
	 * Defaults to false until putExcludeVersionedDocuments is called.
	 */
	private boolean excludeVersionedDocuments;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public AttributeDefinition[] getAttributeDefinitions() {
		return attributeDefinitions;
	}

	public void setAttributeDefinitions(AttributeDefinition[] value) {
		attributeDefinitions = value;
	}

	public String getExpandRelationshipPattern() {
		return expandRelationshipPattern;
	}

	public void setExpandRelationshipPattern(String expandRelationshipPattern) {
		this.expandRelationshipPattern = expandRelationshipPattern;
	}

	/**
	 * The accessor name doubles get because the field itself starts with get, which gives the bean
	 * property getParentsRelationshipPattern.
	 */
	public String getGetParentsRelationshipPattern() {
		return getParentsRelationshipPattern;
	}

	public void setGetParentsRelationshipPattern(String getParentsRelationshipPattern) {
		this.getParentsRelationshipPattern = getParentsRelationshipPattern;
	}

	public String getGetParentsTypePattern() {
		return getParentsTypePattern;
	}

	public void setGetParentsTypePattern(String getParentsTypePattern) {
		this.getParentsTypePattern = getParentsTypePattern;
	}

	public String getExpandTypePattern() {
		return expandTypePattern;
	}

	public void setExpandTypePattern(String expandTypePattern) {
		this.expandTypePattern = expandTypePattern;
	}

	public String getAttributesTableName() {
		return attributesTableName;
	}

	public void setAttributesTableName(String value) {
		attributesTableName = value;
	}

	public String getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(String value) {
		imageFormat = value;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String value) {
		imagePath = value;
	}

	public String getThumbnailFormat() {
		return thumbnailFormat;
	}

	public void setThumbnailFormat(String value) {
		thumbnailFormat = value;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String value) {
		thumbnailPath = value;
	}

	public String getSkipIntermediateNodeDuringExpand() {
		return skipIntermediateNodeDuringExpand;
	}

	public void setSkipIntermediateNodeDuringExpand(String value) {
		skipIntermediateNodeDuringExpand = value;
	}

	public String giveDocumentRelationshipPattern() {
		return documentRelationshipPattern;
	}

	public void putDocumentRelationshipPattern(String value) {
		documentRelationshipPattern = value;
	}

	public void putTableColumns(MapList value) {
		tableColumns = value;
	}

	public MapList giveTableColumns() {
		return tableColumns;
	}

	public void putTableColumnSelects(HashMap value) {
		tableColumnSelects = value;
	}

	public HashMap giveTableColumnSelects() {
		return tableColumnSelects;
	}
	
	public void putTableColumnTypes(HashMap value) {
		tableColumnTypes = value;
	}

	public HashMap giveTableColumnTypes() {
		return tableColumnTypes;
	}

	public void putExcludeVersionedDocuments(boolean excludeVersionedDocs)
	{
		excludeVersionedDocuments = excludeVersionedDocs;
	}
	
	public boolean giveExcludeVersionedDocuments()
	{
		return excludeVersionedDocuments;
	}
}
