/*
 * JAXB fills this class from a "level" element through its annotated fields, so the no-argument
 * constructor must stay; the other constructor builds one in code.
 */
package com.calnera.apps.app.core.compare.config;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One "level" element of a column: its name attribute and the "comparator" element that builds
 * the comparator for that level.
 */
public class ComparisonLevel {
	@XmlAttribute(name = "name")
	private String				name;
	/**
	 * The comparator child is mapped to a ComparatorFactory rather than to a comparator itself.
	 */
	@XmlElement(name = "comparator")
	private ComparatorFactory	value;

	/**
	 * Needed by JAXB, which creates the instance empty before setting the fields.
	 */
	public ComparisonLevel() {

	}
	public ComparisonLevel(final String name, final ComparatorFactory value) {
		this.name = name;
		this.value = value;
	}
	public String getName() {
		return this.name;
	}
	public ComparatorFactory getValue() {
		return this.value;
	}
}
