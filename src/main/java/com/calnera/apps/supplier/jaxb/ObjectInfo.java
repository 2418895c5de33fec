/*
 * A JAXB bean bound field by field: each protected field becomes a child element in propOrder
 * order, and the list field gives one repeated attributeInfo element per entry. The plain string
 * properties carry the object's basic values, and the list collects attribute pairs, filled
 * through the live list from getAttributeInfo.
 */
package com.calnera.apps.supplier.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One object row of a supplier REST answer, the objectInfo child of Root. SupplierResourceUtil
 * fills each property from the row map key of the same name; attributeInfo holds the row's
 * bracketed keys (attribute[Color] and the like) as name/value pairs, put there by
 * SupplierResourceUtil.setAttributeInfo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectInfo", propOrder = {
    "id", "type", "name", "revision", "current", "owner", "attributeInfo"
})
public class ObjectInfo {

    protected String id;
    protected String type;
    protected String name;
    protected String revision;
    protected String current;
    protected String owner;
    // Null until getAttributeInfo is first called; a null list writes no attributeInfo element at
    // all.
    protected List<AttributeInfo> attributeInfo;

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

    /**
     * The live list, created empty on first access; there is no setter.
     */
    public List<AttributeInfo> getAttributeInfo() {
        // Callers add to the returned list; the lazy creation is why no setter is needed.
        if (attributeInfo == null) {
            attributeInfo = new ArrayList<AttributeInfo>();
        }
        return this.attributeInfo;
    }
}
