/*
 * Helpers for lists of maps: pulling one column into an array, wrapping rows in TranslatedMap and
 * unwrapping them, and sorting rows by columns with MapComparator.
 */
package com.calnera.apps.app.core.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Collections {

	@SuppressWarnings("unchecked")
	public static<T> T[] valuesFromMaps(final List<Map<String, ?>> objectsList, final String column, final T[] valueType) {
		int objectsCount = objectsList.size();

		T[] values = valueType;
		
		// Follows the List.toArray(T[]) contract: the given array is reused when it has room,
		// otherwise a new array of the same component type is made. Example: three maps and a
		// String[5] fill slots 0 to 2 from the column and set slots 3 and 4 to null, while a
		// String[0] yields a new String[3].
		if (values.length < objectsCount) {
			Class<?> clzz = values.getClass().getComponentType();
			values = (T[]) Array.newInstance(clzz, objectsCount);
		}
		
		T value = null;
		
		for (int i=0; i<objectsCount; i++) {
			values[i] = (T) objectsList.get(i).get(column);
		}

		for (int i=objectsCount; i<values.length; i++) {
			values[i] = null;
		}
		
		return values;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List toTranslatedMapList(final List<?> stringList, final TranslationFieldInfo translationFieldInfo) {
		
		List listMap = new ArrayList<TranslatedMap>();
		
		// Populate list with stringList elements
		for (Map<String, String> map : (List<Map<String, String>>) stringList) {
			listMap.add(new TranslatedMap(translationFieldInfo, map));
		}
		
		return listMap;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List toStringMapList(final List<?> outputsMapped) {
		
		List list = new ArrayList<Map<String, String>>();
		
		for (TranslatedMap translatedMap : (List<TranslatedMap>) outputsMapped) {
			list.add(translatedMap.getData());
		}
		
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sort(final List<?> lstTranslatedMap, final boolean asc, final String... orders) {
		// java.util.Collections is written in full because this class has the same simple name.
		// All the listed columns are sorted in the one direction given by asc.
		java.util.Collections.sort((List) lstTranslatedMap, new MapComparator(asc, orders));
	}
	
}
