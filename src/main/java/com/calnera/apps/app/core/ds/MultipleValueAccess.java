package com.calnera.apps.app.core.ds;

import java.util.List;
import java.util.Map;

/**
 * Multiple Value Access Interface 
 * 
 */
public interface MultipleValueAccess {

	/**
	 * Retrieves Super Types, Attributes made up of list of values  
	 * 
	 * @param selectables List of Selectables to retrieve
	 * @return
	 */
	public Map<String, List<String>> retrieve(String... selectables);

}
