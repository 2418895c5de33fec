/*
 * Wraps the list of comparison columns for JAXB, each read from a "column" child element;
 * ComparatorMapAdapter converts it to and from the nested map.
 */
package com.calnera.apps.app.core.compare.config;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ComparisonColumns {
	private List<ComparisonColumn>	elements;

	public ComparisonColumns() {

	}
	public ComparisonColumns(final List<ComparisonColumn> elements) {
		this.elements = elements;
	}
	public List<ComparisonColumn> getElements() {
		return this.elements;
	}
	@XmlElement(name = "column")
	public void setElements(final List<ComparisonColumn> elements) {
		this.elements = elements;
	}
}
