/*
 * JAXB root element named root that wraps a list of objectInfo elements; the resource classes fill
 * it and return it as their response body.
 */
package com.calnera.apps.sourcing.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", propOrder = {
    "objectInfo"
})
@XmlRootElement(name = "root")
public class Root {

    @XmlElement(name = "objectInfo")
    protected List<ObjectInfo> objectInfo;

    /**
     * @return The objectInfo elements, created empty on first access.
     */
    public List<ObjectInfo> getObjectInfo() {
        // The list is created lazily, and callers add to this live reference rather than setting a
        // new list.
        if (objectInfo == null) {
            objectInfo = new ArrayList<ObjectInfo>();
        }
        return this.objectInfo;
    }
}
