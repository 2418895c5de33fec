/*
 * Holds the attribute names that a request adds to or removes from a class, bound to repeated
 * attributes elements by JAXB.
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
 * The attributes to add to or remove from a class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ClassAttributeParam")
public class ClassAttributeParam {

	@XmlElement(name = "attributes")
	protected List<String> attributes;

	/** Live list, never null. */
	public List<String> getAttributes() {
		// Created on first read so names can be appended to the returned list directly.
		if (attributes == null) {
			attributes = new ArrayList<String>();
		}
		return attributes;
	}

	public void setAttributes(List<String> attributes) {
		this.attributes = attributes;
	}
}
