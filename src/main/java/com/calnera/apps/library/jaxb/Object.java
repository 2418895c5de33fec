/*
 * Pairs an object id with an Attributes element for one entry of a modification request, bound to
 * XML by JAXB through its fields.
 */
package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One object of a modification request: its id and the attribute values to set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Object")
public class Object {

	@XmlElement(name = "id")
	protected String id;

	/**
	 * Unlike the list fields elsewhere, this is not created lazily, so getAttributes returns null
	 * when nothing was set.
	 */
	@XmlElement(name = "attributes")
	protected Attributes attributes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}
}
