/*
 * JAXB bean describing a column header by name, resource key and register suite. All three are
 * bound as XML attributes named after the properties themselves (columnName, resourcesKey,
 * registerSuite), unlike MarkupColumn, which uses short attribute names.
 */
package com.calnera.apps.app.core.markup.config;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Any value missing from the XML stays null.
 */
public class ColumnHeader
{

    private String columnName = null;
    private String resourcesKey = null;
    private String registerSuite = null;

    public ColumnHeader() {

    }

    public ColumnHeader(String columnName, String resourcesKey, String registerSuite) {
        this.columnName = columnName;
        this.resourcesKey = resourcesKey;
        this.registerSuite = registerSuite;

    }

    public void setResourcesKey(String resourcesKey) {
        this.resourcesKey = resourcesKey;
    }

    public void setRegisterSuite(String registerSuite) {
        this.registerSuite = registerSuite;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the registerSuite
     */
    @XmlAttribute
    public String getRegisterSuite() {
        return registerSuite;
    }

    /**
     * @return the resourcesKey
     */
    @XmlAttribute
    public String getResourcesKey() {
        return resourcesKey;
    }

    /**
     * @return the columnName
     */
    @XmlAttribute
    public String getColumnName() {
        return columnName;
    }

}
