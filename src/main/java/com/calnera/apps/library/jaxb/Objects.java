/*
 * Holds the repeated object elements of a modification request. In this package the simple name
 * Object means the jaxb Object type, so the list holds those beans and not java.lang.Object.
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
 * Objects whose attribute values are to be modified.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Objects")
public class Objects {

	@XmlElement(name = "object")
	protected List<Object> object;

	/** Live list, never null. */
	public List<Object> getObject() {
		// Created on first read so entries can be appended directly.
		if (object == null) {
			object = new ArrayList<Object>();
		}
		return object;
	}

	public void setObject(List<Object> object) {
		this.object = object;
	}
}
