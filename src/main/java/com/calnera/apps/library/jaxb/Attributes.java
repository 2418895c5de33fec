/*
 * Wraps a repeated list of Attribute elements together with a changeaccess string, bound to XML by
 * JAXB through its fields.
 */
package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The attributes of an object, and whether the user may change them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Attributes")
public class Attributes {

	@XmlElement(name = "attribute")
	protected List<Attribute> attribute;

	/**
	 * Kept as raw text; nothing here interprets its value.
	 */
	@XmlElement(name = "changeaccess")
	protected String changeaccess;

	/** Live list, never null. */
	public List<Attribute> getAttribute() {
		// An empty list is created on first read, so callers always get a list they can add to.
		if (attribute == null) {
			attribute = new ArrayList<Attribute>();
		}
		return attribute;
	}

	public void setAttribute(List<Attribute> attribute) {
		this.attribute = attribute;
	}

	public String getChangeaccess() {
		return changeaccess;
	}

	public void setChangeaccess(String changeaccess) {
		this.changeaccess = changeaccess;
	}
}
