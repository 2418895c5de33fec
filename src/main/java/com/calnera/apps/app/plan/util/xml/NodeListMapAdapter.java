/*
 * Lets JAXB write a map from keys to lists of Node as an array of key/value elements and read it
 * back. Null stays null both ways; element order follows the map's iteration, and on reading, a
 * repeated key keeps the last list.
 */
package com.calnera.apps.app.plan.util.xml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class NodeListMapAdapter extends XmlAdapter<NodeListMapElements[], Map<String, List<Node>>> {
    public NodeListMapElements[] marshal(Map<String, List<Node>> map) {
    	if(map == null) {
    		return null;
    	}
		NodeListMapElements[] mapElements = new NodeListMapElements[map.size()];
	    int i = 0;
	    for(Map.Entry<String, List<Node>> entry : map.entrySet()) {
	    	mapElements[i++] = new NodeListMapElements(entry.getKey(), entry.getValue());
	    }
        return mapElements;
    }

    public Map<String, List<Node>> unmarshal(NodeListMapElements[] mapElements) {
    	if(mapElements == null) {
    		return null;
    	}
        Map<String, List<Node>> r = new HashMap<String, List<Node>>();
        
        for(NodeListMapElements mapelement : mapElements) {
        	r.put(mapelement.getKey(), mapelement.getValue());
        }
        return r;
    }
}
