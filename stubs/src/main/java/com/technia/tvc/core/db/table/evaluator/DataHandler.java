// Stand-in for the TVC framework: a column data handler. The framework calls prepareEvaluation once per
// column, then createCell and populateCell for every row (see TableEvaluator).
package com.technia.tvc.core.db.table.evaluator;

import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;

public interface DataHandler {
    void prepareEvaluation(Column column, EvaluationInput input);
    Cell createCell(Column column, EvaluatedData data);
    void populateCell(Cell cell, EvaluatedData data);
}
