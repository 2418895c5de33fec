/*
 * Wraps a list of Property entries for JAXB, each read from a "property" element;
 * PropertyMapAdapter converts it to and from a map.
 */
package com.calnera.apps.app.core.compare.config;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class Properties {
	private List<Property>	elements;

	public Properties() {

	}
	public Properties(final List<Property> elements) {
		this.elements = elements;
	}
	public List<Property> getElements() {
		return this.elements;
	}
	@XmlElement(name = "property")
	public void setElements(final List<Property> elements) {
		this.elements = elements;
	}
}
