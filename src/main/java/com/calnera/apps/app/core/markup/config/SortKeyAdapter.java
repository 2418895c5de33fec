/*
 * Converts the sortKeys map of MarkupConfigurator to and from an array of SortKeyElements pairs,
 * so that JAXB can bind the map as repeated elements.
 */
package com.calnera.apps.app.core.markup.config;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class SortKeyAdapter extends XmlAdapter<SortKeyElements[], Map<String, String>> {

	@Override
	public SortKeyElements[] marshal(Map<String, String> map) {

		SortKeyElements[] relations = new SortKeyElements[map.size()];

		int j = 0;
		for(Map.Entry<String, String> entry : map.entrySet()){
			relations[j++] = new SortKeyElements(entry.getKey(), entry.getValue());
		}

		return relations;
	}

	@Override
	public Map<String, String> unmarshal(SortKeyElements[] relations) {

		Map<String, String> sortKeyMap = new HashMap<String, String>();

		for(SortKeyElements relation : relations){
			// If the same key appears twice, the later pair wins.
			sortKeyMap.put(relation.getKey(), relation.getValue());
		}
		return sortKeyMap;
	}

}
