/*
 * Root object that JAXB builds from a columns XML file, holding each table's ColumnSettings lists
 * keyed by table name. TableSettingsMapAdapter turns the list of table children under the tables
 * element into that map.
 */
package com.calnera.apps.app.core.ui.config;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class DynamicColumnsConfigurator {
	
	private Map<String, List<ColumnSettings>> tables;
	
	public DynamicColumnsConfigurator() {
		super();
	}
	
	public DynamicColumnsConfigurator(Map<String, List<ColumnSettings>> tables) {
		this.tables = tables;
	}

	public Map<String, List<ColumnSettings>> getTables() {
		return tables;
	}

	@XmlJavaTypeAdapter(TableSettingsMapAdapter.class)
	@XmlElement(name="tables")
	public void setTables(Map<String, List<ColumnSettings>> tables) {
		this.tables = tables;
	}
	
	/**
	 * Returns null for an unknown table; if no tables element was read, the map is null and this
	 * throws NullPointerException.
	 */
	public List<ColumnSettings> getColumnsSettings(String table) {
		return getTables().get(table);
	}
}
