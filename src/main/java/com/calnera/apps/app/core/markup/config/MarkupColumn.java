/*
 * JAXB bean for one markupColumn entry of a markup configuration, bound entirely through
 * attributes. In MarkupView, colName becomes the generated header element's name, while resKey and
 * regSuite select its localized label. Of the other two attributes, expr is kept as plain text and
 * attrType as one of the enum constants.
 */
package com.calnera.apps.app.core.markup.config;

import javax.xml.bind.annotation.XmlAttribute;

public class MarkupColumn
{

    /**
     * Bound by constant name, so the XML must read, for example, attrType="ADD_OBJECT"; any other
     * text does not match a constant.
     */
    public enum MarkupAttributeType {
        SET_ELEMENT, ADD_OBJECT, ADD_CUSTOM
    };

    private String columnName = null;
    private String resourcesKey = null;
    private String registerSuite = null;
    private String expression = null;
    /**
     * Stays null when attrType is absent from the XML.
     */
    private MarkupAttributeType markupAttributeType = null;

    public MarkupColumn() {

    }

    /**
     * Builds a column in code; the no-arg constructor above is what JAXB uses.
     */
    public MarkupColumn(String columnName, String resourcesKey, String registerSuite, String expression,
            MarkupAttributeType markupAttributeType) {
        this.columnName = columnName;
        this.resourcesKey = resourcesKey;
        this.registerSuite = registerSuite;
        this.expression = expression;
        this.markupAttributeType = markupAttributeType;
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
    @XmlAttribute(name = "regSuite")
    public String getRegisterSuite() {
        return registerSuite;
    }

    /**
     * @return the resourcesKey
     */
    @XmlAttribute(name = "resKey")
    public String getResourcesKey() {
        return resourcesKey;
    }

    /**
     * @return the columnName
     */
    @XmlAttribute(name = "colName")
    public String getColumnName() {
        return columnName;
    }

    /**
     * @return the expression
     */
    @XmlAttribute(name = "expr")
    public String getExpression() {
        return expression;
    }

    /**
     * @param expression the expression to set
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

    /** @return the markupAttributeType */
    @XmlAttribute(name = "attrType")
    public MarkupAttributeType getMarkupAttributeType() {
        return markupAttributeType;
    }

    /** @param markupAttributeType the markupAttributeType to set */
    public void setMarkupAttributeType(MarkupAttributeType markupAttributeType) {
        this.markupAttributeType = markupAttributeType;
    }

}
