package com.calnera.apps.supplier.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB read and write the objectInfo field directly, bypassing getObjectInfo,
 * so the field may still be null after unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectInfo"
})
@XmlRootElement(name = "root")
public class Root {

	protected List<ObjectInfo> objectInfo;

	/**
	 * Gets the value of the objectInfo property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the objectInfo property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getObjectInfo().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ObjectInfo }
	 * 
	 * 
	 */
	public List<ObjectInfo> getObjectInfo() {
		// Created on first access, so callers get an empty list rather than null.
		if (objectInfo == null) {
			objectInfo = new ArrayList<ObjectInfo>();
		}
		return this.objectInfo;
	}

}
