/*
 * Adds computed string columns to each row map. For every row it gathers the values of
 * argumentKeys into an argument array, then writes String.format(columnFormats[i], args) under
 * columnNames[i].
 */
package com.calnera.apps.app.core.util;

import java.util.List;
import java.util.Map;

public class DataFormatMassagist implements DataMassagist<List<Map<String, ?>>> {
	
	private String[] columnNames = null;
	private String[] columnFormats = null;
	private String[] argumentKeys = null;
	
	public String[] getColumnNames() {
		return columnNames;
	}
	
	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String[] getColumnFormats() {
		return columnFormats;
	}
	
	public void setColumnFormats(String[] columnFormats) {
		this.columnFormats = columnFormats;
	}
	
	public String[] getArgumentKeys() {
		return argumentKeys;
	}
	
	public void setArgumentKeys(String[] argumentKeys) {
		this.argumentKeys = argumentKeys;
	}
	
	private Object[] getColumnArgs(final Map<String, ?> objMap) {
		
		String[] argumentKeys = getArgumentKeys();
		
		// A null argumentKeys means no arguments; a key missing from the row contributes null,
		// which %s prints as null.
		Object[] args = argumentKeys != null ? new Object[argumentKeys.length] : new Object[0];
		
		for (int i=0; i<args.length; i++) {
			args[i] = objMap.get(argumentKeys[i]);
		}
		
		return args;
	}
	
	@Override
	public void massage(List<Map<String, ?>> data) {
		
		String[] columnNames = getColumnNames();
		String[] columnFormats = getColumnFormats();
		
		int columnsCount = columnNames != null ? columnNames.length : 0;
		
		String value = null;
		Object[] args = null;
		
		for (Map objMap : data) {
			
			args = getColumnArgs(objMap);
			
			for (int i=0; i<columnsCount; i++) {
				// Example: argumentKeys {a,b}, format %2$s-%1$s and a row with a=x and b=y store
				// y-x. columnFormats needs at least as many entries as columnNames; when it is
				// null, each column gets an empty string. Existing values under the same name are
				// overwritten.
				value = String.format(columnFormats != null ? columnFormats[i] : "" , args);
				objMap.put(columnNames[i], value);
			}
		}
	}

}
