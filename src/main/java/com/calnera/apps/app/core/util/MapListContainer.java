/*
 * Presents an existing list of maps as a MapList. Each overridden method forwards to the wrapped
 * list, so the container and the list given to the constructor share one set of elements, and
 * changes made through either are visible through the other.
 */
package com.calnera.apps.app.core.util;

import com.calnera.apps.domain.util.MapList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class MapListContainer extends MapList {
	
	/**
	 * Serialization version; changing it makes instances serialized earlier unreadable by this
	 * class.
	 */
	private static final long serialVersionUID = 20090106L;
	// This list is used as a proxy...
	private List<Map<String, ?>> lstMap;
	
	/**
	 * Keeps the reference rather than a copy; a null list makes every forwarded call throw
	 * NullPointerException.
	 */
	public MapListContainer(final List<Map<String, ?>> list) {
		this.lstMap = list;
	}

	@Override
	public void add(final int index, final Object element) {
		// The cast checks only that the element is a Map, so a non-map throws ClassCastException
		// here; key and value types are not checked.
		lstMap.add(index, (Map<String, ?>)element);
	}

	@Override
	public boolean add(final Object e) {
		return lstMap.add((Map<String, ?>)e);
	}

	@Override
	public boolean addAll(final Collection c) {
		// Elements reach the wrapped list without the Map cast that add performs.
		return lstMap.addAll(c);
	}

	@Override
	public boolean addAll(final int index, final Collection c) {
		return lstMap.addAll(index, c);
	}

	@Override
	public void clear() {
		lstMap.clear();
	}

	@Override
	public boolean contains(final Object o) {
		return lstMap.contains(o);
	}

	@Override
	public boolean containsAll(final Collection c) {
		return lstMap.containsAll(c);
	}

	@Override
	public Object get(final int index) {
		return lstMap.get(index);
	}

	@Override
	public int indexOf(final Object o) {
		return lstMap.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return lstMap.isEmpty();
	}

	@Override
	public Iterator<Map<String, ?>> iterator() {
		return lstMap.iterator();
	}

	@Override
	public int lastIndexOf(final Object o) {
		return lstMap.lastIndexOf(o);
	}

	@Override
	public ListIterator<Map<String, ?>> listIterator() {
		return lstMap.listIterator();
	}

	@Override
	public ListIterator<Map<String, ?>> listIterator(final int index) {
		return lstMap.listIterator(index);
	}

	@Override
	public Object remove(final int index) {
		return lstMap.remove(index);
	}

	@Override
	public boolean remove(final Object o) {
		return lstMap.remove(o);
	}

	@Override
	public boolean removeAll(final Collection c) {
		return lstMap.removeAll(c);
	}

	@Override
	public boolean retainAll(final Collection c) {
		return lstMap.retainAll(c);
	}

	@Override
	public Object set(final int index, final Object element) {
		return lstMap.set(index, (Map<String, ?>)element);
	}

	@Override
	public int size() {
		return lstMap.size();
	}

	/**
	 * Returns the wrapped list's own view, not a MapList, so changes made through the view reach
	 * the wrapped list.
	 */
	@Override
	public List<Map<String, ?>> subList(final int fromIndex, final int toIndex) {
		return lstMap.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return lstMap.toArray();
	}

	@Override
	public Object[] toArray(final Object[] a) {
		return lstMap.toArray(a);
	}

	@Override
	public String toString() {
		return lstMap.toString();
	}
}
