// Stand-in for the platform's BOM row: the selected values of one BOM instance.
package com.lanvebex.enovia.bom.modeler.dvo;

import java.util.Map;

public class BOMNode {
    @SuppressWarnings("rawtypes")
    private final Map row;

    @SuppressWarnings("rawtypes")
    public BOMNode(Map row) { this.row = row; }

    public String getValue(String select) {
        Object value = row.get(select);
        return value == null ? null : value.toString();
    }
}
