/*
 * Adds map-based and attribute-name selection to MultipleValueAccess, each returning lists of
 * values per selectable.
 */
package com.calnera.apps.app.core.ds;

import java.util.List;
import java.util.Map;

public interface UnaryAccess extends MultipleValueAccess {

	public Map<String, List<String>> retrieve(Map<String, String> selectables);

	public Map<String, List<String>> retrieveAttributes(String... attributeNames);
}
