/*
 * JAXB fills this class from a "column" element through its annotated fields, using the
 * no-argument constructor; the other constructor builds one directly in code.
 */
package com.calnera.apps.app.core.compare.config;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One "column" element: its name attribute and its "level" children.
 */
public class ComparisonColumn {
	@XmlAttribute(name = "name")
	private String					name;
	/**
	 * Holds the levels in document order, each mapped to a ComparisonLevel.
	 */
	@XmlElement(name = "level")
	private List<ComparisonLevel>	value;

	/**
	 * Needed by JAXB, which creates the instance empty and then sets the fields.
	 */
	public ComparisonColumn() {

	}
	public ComparisonColumn(final String name, final List<ComparisonLevel> value) {
		this.name = name;
		this.value = value;
	}
	public String getName() {
		return this.name;
	}
	public List<ComparisonLevel> getValue() {
		return this.value;
	}
}
