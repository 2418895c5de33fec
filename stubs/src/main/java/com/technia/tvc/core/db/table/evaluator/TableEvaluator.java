// Stand-in for the TVC framework: evaluates one column of a table the way the framework does. With the
// kernel Context bound to the thread, it calls the column's data handler: prepareEvaluation once,
// then, per row, reads the requested selects of the row's object ("id") and connection
// ("id[connection]") from the kernel, and calls createCell and populateCell.
package com.technia.tvc.core.db.table.evaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.aef.env.Environment;
import com.technia.tvc.core.db.transaction.TxManager;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public final class TableEvaluator {
    private TableEvaluator() { }

    public static List<Cell> evaluate(Context ctx, DataHandler handler, Column column, List<Map> rows, Environment env)
            throws TVCException {
        return TxManager.runWith(ctx, () -> {
            EvaluationInput input = new EvaluationInput();
            handler.prepareEvaluation(column, input);
            List<Cell> cells = new ArrayList<>();
            for (Map row : rows) {
                SelectedData obj = new SelectedData();
                SelectedData rel = new SelectedData();
                try {
                    String id = (String) row.get("id");
                    if (id != null && !input.getBusSelects().isEmpty()) {
                        BusinessObjectWithSelect bws = new BusinessObject(id).select(ctx, input.getBusSelects());
                        for (Object s : input.getBusSelects()) put(obj, (String) s, bws.getSelectDataList((String) s));
                    }
                    String relId = (String) row.get("id[connection]");
                    if (relId != null && !input.getRelSelects().isEmpty()) {
                        RelationshipWithSelect rws = (RelationshipWithSelect) Relationship
                                .getSelectRelationshipData(ctx, new String[] { relId }, input.getRelSelects()).get(0);
                        for (Object s : input.getRelSelects()) put(rel, (String) s, rws.getSelectDataList((String) s));
                    }
                } catch (Exception e) {
                    throw new TVCException(e);
                }
                EvaluatedData data = new EvaluatedData(row, obj, rel, env);
                Cell cell = handler.createCell(column, data);
                handler.populateCell(cell, data);
                cells.add(cell);
            }
            return cells;
        });
    }

    private static void put(SelectedData d, String select, StringList values) {
        if (values != null) d.put(select, values);
    }
}
