/*
 * Holds the per-type settings as a serializable bean: names, patterns, table and image locations,
 * and attribute definitions. Every field starts as null and stays that way until its setter is
 * called. No setter validates or converts its value, so callers own all checks.
 */
package com.calnera.apps.plmprovider;

import java.io.Serializable;

public class TypeSettings implements Serializable
{
    /**
     * Fixed at 1, so instances serialized before a recompile can still be read. A deserialization
     * whose stream carries a different value fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String displayName;
    private String parentName;
    /**
     * Serializing an instance with a non-null array works only if AttributeDefinition and every
     * element in it can be serialized. Otherwise writeObject throws NotSerializableException.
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
     * Kept as a String rather than a boolean, so any parsing of its value is left to the code that
     * reads it.
     */
    private String skipIntermediateNodeDuringExpand;
    /**
     * The field name starts with "get", so bean introspection names the property
     * getParentsTypePattern and the accessors become getGetParentsTypePattern and
     * setGetParentsTypePattern. Renaming the field without renaming the accessors changes that
     * property name.
     */
    private String getParentsTypePattern;
    private String getParentsRelationshipPattern;
    private String documentRelationshipPattern;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getParentName()
    {
        return parentName;
    }

    public void setParentName(String parentName)
    {
        this.parentName = parentName;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that changes an element
     * changes these settings too.
     */
    public AttributeDefinition[] getAttributeDefinitions()
    {
        return attributeDefinitions;
    }

    /**
     * Keeps the caller's array reference. Later changes the caller makes to that array show up
     * here, and null is accepted as is.
     */
    public void setAttributeDefinitions(AttributeDefinition[] attributeDefinitions)
    {
        this.attributeDefinitions = attributeDefinitions;
    }

    public String getExpandRelationshipPattern()
    {
        return expandRelationshipPattern;
    }

    public void setExpandRelationshipPattern(String expandRelationshipPattern)
    {
        this.expandRelationshipPattern = expandRelationshipPattern;
    }

    /**
     * Bean property getParentsRelationshipPattern, whose "get" prefix is doubled by the field's
     * own leading "get".
     */
    public String getGetParentsRelationshipPattern()
    {
        return getParentsRelationshipPattern;
    }

    public void setGetParentsRelationshipPattern(String getParentsRelationshipPattern)
    {
        this.getParentsRelationshipPattern = getParentsRelationshipPattern;
    }

    public String getGetParentsTypePattern()
    {
        return getParentsTypePattern;
    }

    public void setGetParentsTypePattern(String getParentsTypePattern)
    {
        this.getParentsTypePattern = getParentsTypePattern;
    }

    public String getExpandTypePattern()
    {
        return expandTypePattern;
    }

    public void setExpandTypePattern(String expandTypePattern)
    {
        this.expandTypePattern = expandTypePattern;
    }

    public String getAttributesTableName()
    {
        return attributesTableName;
    }

    public void setAttributesTableName(String attributesTableName)
    {
        this.attributesTableName = attributesTableName;
    }

    public String getImageFormat()
    {
        return imageFormat;
    }

    public void setImageFormat(String imageFormat)
    {
        this.imageFormat = imageFormat;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getThumbnailFormat()
    {
        return thumbnailFormat;
    }

    public void setThumbnailFormat(String thumbnailFormat)
    {
        this.thumbnailFormat = thumbnailFormat;
    }

    public String getThumbnailPath()
    {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath)
    {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSkipIntermediateNodeDuringExpand()
    {
        return skipIntermediateNodeDuringExpand;
    }

    public void setSkipIntermediateNodeDuringExpand(String skipIntermediateNodeDuringExpand)
    {
        this.skipIntermediateNodeDuringExpand = skipIntermediateNodeDuringExpand;
    }

    public String getDocumentRelationshipPattern()
    {
        return this.documentRelationshipPattern;
    }

    public void setDocumentRelationshipPattern(String documentRelationshipPattern)
    {
        this.documentRelationshipPattern = documentRelationshipPattern;
    }
}
