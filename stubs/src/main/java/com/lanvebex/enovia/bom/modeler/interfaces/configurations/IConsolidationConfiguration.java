// Stand-in for the platform's BOM rollup comparison hook: decides whether two BOM rows are equal for an attribute.
package com.lanvebex.enovia.bom.modeler.interfaces.configurations;

import com.lanvebex.enovia.bom.modeler.dvo.BOMNode;
import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IConsolidationConfiguration {
    boolean rollupCompare(Context context, String attributeName, BOMNode node1, BOMNode node2) throws MatrixException, BOMMgtException;
}
