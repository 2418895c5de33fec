package com.calnera.apps.app.core.util;

import java.io.Serializable;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds details about multi-type map data.
 * Use with TranslatedMap.
 */
final public class TranslationFieldInfo implements Serializable {

	private static final long serialVersionUID = 20081121L;

	protected static final class Column implements Serializable {

		private static final long serialVersionUID = 20081121L;

		public String name = null;
		public Class<? extends Serializable> klass = null;
		public int scale = 0;// scale for decimal data types
		public RoundingMode mode = null;// rounding mode for decimal data types
		/**
		 * Slot in TranslatedMap's cache array, assigned from the column count at the time the
		 * column was added.
		 */
		public int index = -1;

		public Column(String name, Class<? extends Serializable> klass, int index) {
			this.name = name;
			this.klass = klass;
			this.index = index;
		}
	}

	private Map<String, Column> datatypes = null;

	/**
	 * Constructor.
	 */
	public TranslationFieldInfo() {
		this.datatypes = new HashMap<String, Column>();
	}

	/**
	 * Returns number of column entries.
	 */
	public int getCount() {
		return datatypes.size();
	}

	/**
	 * Adds simple column entries.
	 * All can only be of a single type like Boolean, String, Date etc.
	 */
	public void addColumns(Class<? extends Serializable> klass, String... columns) {
		// Indices continue from the current count. With 2 columns, addColumns(String.class, "a",
		// "b") gives a=2 and b=3.
		int i = datatypes.size();
		Column column = null;
		for (String name : columns) {
			column = new Column(name, klass, i++);
			datatypes.put(name, column);
		}
	}

	/**
	 * Adds one decimal value entry.
	 */
	public void addColumn(Class<? extends Number> klass, String name, int scale, RoundingMode mode) {
		// A non-null mode makes TranslatedMap.put round values to scale. For example, scale 2 with
		// HALF_UP stores 1.235 as "1.24".
		Column column = new Column(name, klass, datatypes.size());
		column.scale = scale;
		column.mode = mode;
		datatypes.put(name, column);
	}

	protected Column getColumn(String name) {
		// Null for names never added. TranslatedMap stores and returns such keys untranslated.
		return datatypes.get(name);
	}

}
