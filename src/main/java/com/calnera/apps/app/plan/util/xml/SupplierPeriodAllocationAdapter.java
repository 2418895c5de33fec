/*
 * Converts a string-keyed map of supplier period allocations to an array of key/value pairs for
 * JAXB, and back again. marshal copies each map entry into a new SupplierPeriodAllocationElements
 * pair, and unmarshal rebuilds a HashMap from those pairs. A null input gives a null result in
 * both directions.
 */
package com.calnera.apps.app.plan.util.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This is an adapter class used to convert one set of objects to another
 * set of objects. For example converting the Map data structure to an
 * array of objects.
 */
public class SupplierPeriodAllocationAdapter extends XmlAdapter<SupplierPeriodAllocationElements[], Map<String, SupplierPeriodAllocation>> {
    @Override
    public SupplierPeriodAllocationElements[] marshal(Map<String, SupplierPeriodAllocation> target) {
        if (target == null) {
            return null;
        }

        // The array is sized to the map, so each entry fills exactly one slot, and an empty map
        // gives an empty array.
        SupplierPeriodAllocationElements[] elements = new SupplierPeriodAllocationElements[target.size()];
        int elementCount = 0;
        Iterator<Entry<String, SupplierPeriodAllocation>> entry = target.entrySet().iterator();
        while (entry.hasNext()) {
            Entry<String, SupplierPeriodAllocation> nextEntry = entry.next();
            // Pairs follow the map's iteration order, which the caller's map type decides.
            elements[elementCount++] = new SupplierPeriodAllocationElements(nextEntry.getKey(), nextEntry.getValue());
        }
        return elements;
    }

    @Override
    public Map<String, SupplierPeriodAllocation> unmarshal(SupplierPeriodAllocationElements[] value) {
        if (value == null) {
            return null;
        }
        Map<String, SupplierPeriodAllocation> target = new HashMap<String, SupplierPeriodAllocation>();
        for (SupplierPeriodAllocationElements nextElements : value) {
            // If two elements share a key, the later one replaces the earlier.
            target.put(nextElements.getKey(), nextElements.getValue());
        }
        return target;
    } 
}
