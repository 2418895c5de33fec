// Stand-in for the platform's BOM rollup engine: merges the BOM rows of the same child part whose
// compared attributes are equal; the quantity of a merged row is the sum of the rows' quantities.
package com.lanvebex.enovia.bom.modeler.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calnera.apps.domain.util.MapList;
import com.lanvebex.enovia.bom.modeler.dvo.BOMNode;
import com.lanvebex.enovia.bom.modeler.interfaces.configurations.IConsolidationConfiguration;

import matrix.db.Context;
import matrix.util.MatrixException;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ConsolidationEngine {
    static final String QUANTITY = "attribute[Quantity]";

    private final Map<String, IConsolidationConfiguration> compares = new LinkedHashMap<>();

    public void setCustomConsolidationCompare(String attributeName, IConsolidationConfiguration configuration) {
        compares.put(attributeName, configuration);
    }

    public MapList getConsolidatedData(Context context, MapList instances) throws MatrixException {
        MapList result = new MapList();
        Map<Object, List<Map>> byChild = new HashMap<>();
        for (Object o : instances) {
            Map row = (Map) o;
            Object child = row.get("id");
            Map merged = null;
            for (Map candidate : byChild.getOrDefault(child, new ArrayList<>())) {
                if (same(context, candidate, row)) {
                    merged = candidate;
                    break;
                }
            }
            if (merged == null) {
                Map copy = new HashMap(row);
                result.add(copy);
                byChild.computeIfAbsent(child, k -> new ArrayList<>()).add(copy);
            } else {
                merged.put(QUANTITY, String.valueOf(number(merged.get(QUANTITY)) + number(row.get(QUANTITY))));
            }
        }
        return result;
    }

    private boolean same(Context context, Map a, Map b) throws MatrixException {
        for (Map.Entry<String, IConsolidationConfiguration> compare : compares.entrySet()) {
            if (!compare.getValue().rollupCompare(context, compare.getKey(), new BOMNode(a), new BOMNode(b))) {
                return false;
            }
        }
        return true;
    }

    private static double number(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
