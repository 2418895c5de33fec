/*
 * Wraps the list of table entries so the adapter has a single JAXB type to map; each table child
 * element becomes one TableSettingsMapElement.
 */
package com.calnera.apps.app.core.ui.config;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class TableSettingsMapElements {
	
	private List<TableSettingsMapElement> mapElements;
	
	public TableSettingsMapElements() {}
	
	public TableSettingsMapElements(List<TableSettingsMapElement> mapElements) {
		this.mapElements = mapElements;
	}

	public List<TableSettingsMapElement> getMapElements() {
		return mapElements;
	}

	@XmlElement(name="table")
	public void setMapElements(List<TableSettingsMapElement> mapElements) {
		this.mapElements = mapElements;
	}
}
