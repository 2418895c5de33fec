/*
 * Wraps a single id string in an ObjectId element; the getter and setter only read and write that
 * field, and the value stays null if the element is missing.
 */
package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One object reference of a request: its id (object id, physical id or admin name).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ObjectId")
public class ObjectId {

	@XmlElement(name = "id")
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
