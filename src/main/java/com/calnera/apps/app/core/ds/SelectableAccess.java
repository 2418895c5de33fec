package com.calnera.apps.app.core.ds;

import java.util.List;
import java.util.Map;

/**
 * Interface plugin that retrieved data in an included data selectables or
 * attributes is specified
 * 
 */
public interface SelectableAccess {
	/**
	 * Retrieves data based on context selectables stored in this implementation
	 * 
	 * @return
	 */
	public List<Map<String, String>> retrieve();

	/**
	 * Retrieves Super Types, Attributes, connection, and Business Objects
	 * 
	 * @param selectables List of Selectables to retrieve
	 * @return
	 */
	public List<Map<String, String>> retrieve(String... selectables);

	/**
	 * Takes selectables as key-value pairs, each passed to the query's two-argument addSelection.
	 */
	public List<Map<String, String>> retrieve(Map<String, String> selectables);

	/**
	 * Retrieves attributes that can be selected
	 * 
	 * @param attributes List of attribute names
	 * @return
	 */
	public List<Map<String, String>> retrieveAttributes(String... attributes);
}
