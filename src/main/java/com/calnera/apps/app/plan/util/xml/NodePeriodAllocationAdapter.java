/*
 * Converts a map from NodePeriodKey to NodePeriodAllocation into an array of key/value pairs for
 * JAXB and rebuilds a HashMap on reading. Null stays null both ways. Lookups in the rebuilt map
 * depend on NodePeriodKey's equals and hashCode, and elements with equal keys collapse to the last
 * one read.
 */
package com.calnera.apps.app.plan.util.xml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class NodePeriodAllocationAdapter extends XmlAdapter<NodePeriodAllocationElements[], Map<NodePeriodKey, NodePeriodAllocation>> {
	public NodePeriodAllocationElements[] marshal(Map<NodePeriodKey, NodePeriodAllocation> map) {
		if(map == null) {
			return null;
		}
		NodePeriodAllocationElements[] mapElements = new NodePeriodAllocationElements[map.size()];
		int i = 0;
		for(Map.Entry<NodePeriodKey, NodePeriodAllocation> entry : map.entrySet()) {
			mapElements[i++] = new NodePeriodAllocationElements(entry.getKey(), entry.getValue());
		}
		return mapElements;
	}
	
	public Map<NodePeriodKey, NodePeriodAllocation> unmarshal(NodePeriodAllocationElements[] mapElements) {
		if(mapElements == null) {
			return null;
		}
		Map<NodePeriodKey, NodePeriodAllocation> r = new HashMap<NodePeriodKey, NodePeriodAllocation>();
		
		for(NodePeriodAllocationElements mapelement : mapElements) {
			r.put(mapelement.getKey(), mapelement.getValue());
		}
		return r;
	}
}
