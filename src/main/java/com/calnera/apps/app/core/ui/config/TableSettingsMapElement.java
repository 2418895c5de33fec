/*
 * One table entry in the XML: its name attribute becomes the key, and each column child element
 * becomes one ColumnSettings in the value list.
 */
package com.calnera.apps.app.core.ui.config;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class TableSettingsMapElement {

	private String key;
	private List<ColumnSettings> value;
	
	/**
	 * JAXB creates this type through the no-argument constructor.
	 */
	public TableSettingsMapElement() {
		super();
	}
	
	public TableSettingsMapElement(final String key, final List<ColumnSettings> value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	@XmlAttribute(name="name")
	public void setKey(String key) {
		this.key = key;
	}

	public List<ColumnSettings> getValue() {
		return value;
	}

	@XmlElement(name="column")
	public void setValue(List<ColumnSettings> value) {
		this.value = value;
	}
}
