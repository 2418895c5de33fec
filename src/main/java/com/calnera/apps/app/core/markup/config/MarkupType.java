/*
 * JAXB bean for one markupType: a name attribute plus its columns, which sit inside a
 * markupColumns wrapper with one markupColumn element each. MarkupView concatenates the columns of
 * every type.
 */
package com.calnera.apps.app.core.markup.config;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class MarkupType
{

    public MarkupType() {

    }

    public MarkupType(String name) {
        this.name = name;
    }

    /**
     * Stays null when the XML has no markupColumns wrapper.
     */
    private List<MarkupColumn> markupColumns = null;
    private String name = null;

    /**
     * @param markupColumns the markupColumns to set
     */
    @XmlElementWrapper(name = "markupColumns")
    @XmlElement(name = "markupColumn")
    public void setMarkupColumns(List<MarkupColumn> markupColumns) {
        this.markupColumns = markupColumns;
    }

    /**
     * @return the markupColumns
     */
    public List<MarkupColumn> getMarkupColumns() {
        return markupColumns;
    }

    /**
     * @return the name
     */
    @XmlAttribute
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

}
