/*
 * A JAXB bean with no XmlAccessorType, so the default binding applies: public getter and setter
 * pairs, not the protected fields, give the child elements. propOrder fixes their order as listed,
 * whatever the order in which the properties were set.
 */
package com.calnera.apps.sourcing.jaxb;

import javax.xml.bind.annotation.XmlType;

/**
 * One object row of a sourcing REST answer, the objectInfo child of Root. SourcingResourceUtil
 * fills each bean property from the row map key of the same name (the basic selects of the
 * object); keys without a property are left out.
 */
@XmlType(name = "objectInfo", propOrder = {
    "id", "type", "name", "revision", "current", "owner"
})
public class ObjectInfo {

    // Protected fields, so only the accessors below are bound; renaming a getter without its
    // setter would drop the element.
    protected String id;
    protected String type;
    protected String name;
    protected String revision;
    protected String current;
    protected String owner;

    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getRevision() { return revision; }
    public void setRevision(String value) { this.revision = value; }
    public String getCurrent() { return current; }
    public void setCurrent(String value) { this.current = value; }
    public String getOwner() { return owner; }
    public void setOwner(String value) { this.owner = value; }
}
