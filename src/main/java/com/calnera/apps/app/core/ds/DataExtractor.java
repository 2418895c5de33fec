/*
 * Contract for running a SelectableQuery and turning its output into a map.
 */
package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.ds.query.SelectableQuery;

import java.util.Map;

/**
 * Data Extractor Interface 
 */
public interface DataExtractor {
	
	public Map<String, ?> retrieve(SelectableQuery query);

}
