/*
 * Presents a map of strings as a map of typed values: keys described in a TranslationFieldInfo are
 * converted with Convert on read and cached by column index, while other keys pass through as raw
 * strings. Writes always store a string in the backing data map, rounding decimal columns to their
 * scale. The entry set, iterator and entries are live views that send reads, writes and removals
 * back through get, put and the backing map.
 */
package com.calnera.apps.app.core.util;

import com.calnera.apps.app.core.conversion.Convert;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Minimal conversion done at Object level.
 * Where necessary, convert required.
 */
final public class TranslatedMap extends AbstractMap<String, Serializable> implements Serializable {

	private static final long serialVersionUID = 20090319L;

	private final class TranslatedSet extends AbstractSet<Entry<String, Serializable>> implements Serializable {

		private static final long serialVersionUID = 20090319L;

		private Set<Entry<String, String>> set = null;

		private TranslatedSet(Set<Entry<String, String>> set) {
			this.set = set;
		}

		public int size() {
			return set.size();
		}

		public Iterator<Entry<String, Serializable>> iterator() {
			return new TranslatedIterator(set.iterator());
		}

		public String toString() {
			return set.toString();
		}
	}

	private final class TranslatedIterator implements Iterator<Entry<String, Serializable>>, Serializable {

		private static final long serialVersionUID = 20090319L;

		private Iterator<Entry<String, String>> iterator = null;
		private String key = null;

		private TranslatedIterator(Iterator<Entry<String, String>> iterator) {
			this.iterator = iterator;
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public Entry<String, Serializable> next() {
			// Entries hold only the key, so each getValue goes through get and sees the current
			// converted value.
			key = iterator.next().getKey();
			return new TranslatedEntry(key);
		}

		public void remove() {
			// Clearing the cached slot makes the next get re-read the emptied string.
			final TranslationFieldInfo.Column column = fieldInfo.getColumn(key);
			if (null != column) {
				cache[column.index] = null;
			}
			// The key stays in the backing map with an empty value, which get returns as null for
			// typed columns and as the empty string for other keys.
			data.put(key, "");//instead of remove()
		}
	}

	private final class TranslatedEntry implements Entry<String, Serializable>, Serializable {

		private static final long serialVersionUID = 20090319L;

		private String key = null;

		private TranslatedEntry(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public Serializable getValue() {
			return TranslatedMap.this.get(key);
		}

		public Serializable setValue(Serializable value) {
			return TranslatedMap.this.put(key, value);
		}
	}

	private TranslationFieldInfo fieldInfo = null;
	private Map<String, String> data = null;
	private Serializable[] cache = null;

	/**
	 * Constructor.
	 */
	public TranslatedMap(TranslationFieldInfo fieldInfo, Map<String, String> data) {
		this.fieldInfo = fieldInfo;
		this.data = data;
		this.cache = new Serializable[fieldInfo.getCount()];
	}

	public Serializable get(Object key) {
		TranslationFieldInfo.Column column = fieldInfo.getColumn((String)key);
		if (null != column) {
			Serializable value = cache[column.index];
			if (null == value) {
				final String v = data.get(key);//can be null
				// Empty or missing strings are not converted and give null without being cached; a
				// converted value is cached so later reads of the column skip conversion.
				if (null != v && v.length() > 0) {
					value = Convert.to(column.klass, v);
					cache[column.index] = value;
				}
			}
			return value;
		}

		return data.get(key);
	}

	public Serializable put(String key, Serializable value) {
		final TranslationFieldInfo.Column column = fieldInfo.getColumn(key);
		// A null value is stored as the empty string; typed columns are formatted with
		// Convert.toString, other keys with toString.
		final String v = null != value ? (null == column ? value.toString() : Convert.toString(value)) : "";

		Serializable oldValue = data.put(key, v);

		if (null != column) {
			oldValue = get(key);//get after put.
			// With a rounding mode set, the value is rescaled through BigDecimal, e.g. 2.345 with
			// scale 2 and HALF_UP is stored as "2.35", and the cache slot is cleared so the next
			// get converts the rounded string.
			if (null != column.mode && null != value) {
				final String newV =
						(new BigDecimal(value.toString())).setScale(column.scale, column.mode).toString();
				data.put(key, newV);

				//Round to the given scale and rounding mode.
				cache[column.index] = null;//ensure get() again.
			} else {
				// Without rounding the given object itself is cached, so the next get skips
				// conversion.
				cache[column.index] = value;
			}
		}

		return oldValue;
	}

	public Set<Entry<String, Serializable>> entrySet() {
		return new TranslatedSet(data.entrySet());
	}

	public Map<String, String> getData() {
		return data;
	}

	public String toString() {
		return data.toString();
	}
}
