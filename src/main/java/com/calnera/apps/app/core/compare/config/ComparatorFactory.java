/*
 * Describes one comparator as a class, taken from the XML attribute "object", plus named
 * properties from the "properties" element, which PropertyMapAdapter converts. newInstance builds
 * a fresh object through the class's no-argument constructor on each call, then applies every
 * property through PropertySetter.
 */
package com.calnera.apps.app.core.compare.config;

import com.calnera.apps.app.core.util.PropertySetter;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

public class ComparatorFactory {
	private Class<? extends Comparator<Map<String, ?>>>	comparator;
	private Map<String, ?>								properties;
	public Class<? extends Comparator<Map<String, ?>>> getComparator() {
		return this.comparator;
	}
	@XmlAttribute(name = "object")
	public void setComparator(final Class<? extends Comparator<Map<String, ?>>> comparator) {
		this.comparator = comparator;
	}
	public Map<String, ?> getProperties() {
		return this.properties;
	}
	@XmlJavaTypeAdapter(PropertyMapAdapter.class)
	@XmlElement(name = "properties")
	public void setProperties(final Map<String, ?> properties) {
		this.properties = properties;
	}
	/**
	 * Instantiation and access failures, and any failure setting a single property, are all
	 * rethrown as ComparisonPropertyException; for a property failure the message names the key
	 * and the comparator class.
	 */
	public Comparator<Map<String, ?>> newInstance() {
		Comparator<Map<String, ?>> oComparator = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor, and otherwise one of
			// the two exceptions caught below is thrown.
			oComparator = this.comparator.newInstance();
			final PropertySetter setter = new PropertySetter(oComparator);
			final Set<?> entrySet = this.properties.entrySet();
			for (final Iterator<?> i = entrySet.iterator(); i.hasNext();) {
				final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
				final String key = (String) entry.getKey();
				try {
					setter.setProperty(key, entry.getValue());
				} catch (final Exception e) {
					throw new ComparisonPropertyException(String.format("Cannot set the value of %s in comparator '%s'.", key, this.comparator), e);
				}
			}
		} catch (final InstantiationException e) {
			throw new ComparisonPropertyException(String.format("Preparing object type %s failed due to '%s'.", this.comparator, e.getMessage()), e);
		} catch (final IllegalAccessException e) {
			throw new ComparisonPropertyException(String.format("Preparing object type %s failed due to '%s'.", this.comparator, e.getMessage()), e);
		}
		return oComparator;
	}
}
