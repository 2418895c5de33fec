/*
 * Carries an action URL and an export string that JAXB binds to child elements of a root "results"
 * element.
 */
package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Holds the information about a ticket, bound to the "results" XML element.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "results")
public class Ticket
{
    /**
     * With FIELD access, JAXB reads and writes these fields directly, so the getters and setters
     * play no part in marshalling, and required marks both elements as mandatory in a generated
     * schema.
     */
    @XmlElement(name = "actionURL", required = true)
    private String actionURL;

    @XmlElement(name = "exportString", required = true)
    private String exportString;

    public String getActionURL()
    {
        return actionURL;
    }

    public void setActionURL(String actionURL)
    {
        this.actionURL = actionURL;
    }

    public String getExportString()
    {
        return exportString;
    }

    public void setExportString(String exportString)
    {
        this.exportString = exportString;
    }

}
