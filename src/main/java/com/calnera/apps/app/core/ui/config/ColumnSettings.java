/*
 * Holds two lists of ColumnSetting entries that JAXB fills while reading a dynamic columns XML
 * file: one comes from a columnMap wrapper element and the other from a settingsMap wrapper
 * element.
 */
package com.calnera.apps.app.core.ui.config;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType
public class ColumnSettings {
	
	private List<ColumnSetting> columnMap;
	private List<ColumnSetting> columnSettingsMap;
	
	/**
	 * JAXB needs this no-argument constructor to create the object before it calls the annotated
	 * setters.
	 */
	public ColumnSettings() {
		super();
	}
	
	public ColumnSettings(List<ColumnSetting> columnMap, List<ColumnSetting> columnSettingsMap) {
		this.columnMap = columnMap;
		this.columnSettingsMap = columnSettingsMap;
	}

	public List<ColumnSetting> getColumnMap() {
		return columnMap;
	}

	/**
	 * Both lists use entry as the child name, so only the wrapper element decides which list an
	 * entry lands in.
	 */
	@XmlElementWrapper(name="columnMap")
	@XmlElement(name="entry")
	public void setColumnMap(List<ColumnSetting> columnMap) {
		this.columnMap = columnMap;
	}

	public List<ColumnSetting> getColumnSettingsMap() {
		return columnSettingsMap;
	}

	@XmlElementWrapper(name="settingsMap")
	@XmlElement(name="entry")
	public void setColumnSettingsMap(List<ColumnSetting> columnSettingsMap) {
		this.columnSettingsMap = columnSettingsMap;
	}
	
}
