/*
 * Serves as the JAXB root object for comparator settings. It maps each "type.name" key to an inner
 * map of ComparatorFactory, read from "columns" through ComparatorMapAdapter.
 */
package com.calnera.apps.app.core.compare.config;

import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class ComparatorConfigurator {
	private Map<String, Map<String, ComparatorFactory>>	comparators;

	public ComparatorConfigurator() {

	}
	public ComparatorConfigurator(final Map<String, Map<String, ComparatorFactory>> comparators) {
		this.comparators = comparators;
	}
	public Map<String, Map<String, ComparatorFactory>> getComparators() {
		return this.comparators;
	}
	@XmlJavaTypeAdapter(ComparatorMapAdapter.class)
	@XmlElement(name = "columns")
	public void setComparators(final Map<String, Map<String, ComparatorFactory>> comparators) {
		this.comparators = comparators;
	}
	/**
	 * Returns null when the key has no entry, and the comparators map must already be populated.
	 */
	public Map<String, ComparatorFactory> getComparatorFactories(final String key) {
		return getComparators().get(key);
	}
}
