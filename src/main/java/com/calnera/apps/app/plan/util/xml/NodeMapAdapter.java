/*
 * Converts a map of Node by key into an array of NodeMapElements so JAXB can write it, and back
 * into a HashMap when reading. A null map or array stays null; if two elements share a key, the
 * later one wins on reading.
 */
package com.calnera.apps.app.plan.util.xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class NodeMapAdapter extends XmlAdapter<NodeMapElements[], Map<String, Node>> {
    public NodeMapElements[] marshal(Map<String, Node> map) {
    	if(map == null) {
    		return null;
    	}
		NodeMapElements[] mapElements = new NodeMapElements[map.size()];
	    int i = 0;
	    for(Map.Entry<String, Node> entry : map.entrySet()) {
	    	mapElements[i++] = new NodeMapElements(entry.getKey(), entry.getValue());
	    }
        return mapElements;
    }

    public Map<String, Node> unmarshal(NodeMapElements[] mapElements) {
    	if(mapElements == null) {
    		return null;
    	}
        Map<String, Node> r = new HashMap<String, Node>();
        
        for(NodeMapElements mapelement : mapElements) {
        	r.put(mapelement.getKey(), mapelement.getValue());
        }
        return r;
    }
}
