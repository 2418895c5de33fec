// Stand-in for the platform structure browser (grid tables, columns and their settings), written from the callers.
package com.lanvebex.enovia.bps.structure_browser.jaxb_ext;

import com.calnera.apps.domain.util.MapList;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

/**
 * The columns of a grid table. The column settings maps come in the given map under "columns"
 * (a list of maps: name, label, expression_businessobject / expression_relationship, settings).
 */
public class ENXSBTable {
    private final List<ENXSBColumn> columns = new ArrayList<>();
    private final MapList columnsMapList = new MapList();
    private final List<String> basics = new ArrayList<>();
    /** Messages of the dynamic columns (program-built columns) for the performance log. */
    public List<String> dynamicColsLogs = new ArrayList<>();

    public ENXSBTable(Context context, Map args, Map programMap) {
        Object cols = args == null ? null : args.get("columns");
        if (cols instanceof List) {
            for (Object c : (List<?>) cols) {
                if (c instanceof Map) {
                    columnsMapList.add((Map) c);
                    columns.add(new ENXSBTableColumn((Map) c));
                }
            }
        }
    }

    public List<ENXSBColumn> getColumns() { return columns; }

    public MapList getColumnsMapList() { return columnsMapList; }

    /** The standard selectables every row needs (id, type, name, revision...). */
    public void addBasicsToSelectables() {
        for (String s : new String[] { "id", "type", "name", "revision", "physicalid" }) {
            if (!basics.contains(s)) basics.add(s);
        }
    }

    /**
     * The selectables (ObjectUtil.print reads them) of the basics, named after their expressions, and of
     * the columns with business object expressions, named after the columns (the grid reads a column's
     * printed value by the column's name).
     */
    public List getSelectables() { return getSelectables(null); }

    public List getSelectables(List<String> columnNames) {
        List<Selectable> selects = new ArrayList<>();
        for (String s : basics) selects.add(selectable(s, s));
        for (ENXSBColumn c : columns) {
            ENXSBTableColumn tc = (ENXSBTableColumn) c;
            if ((columnNames == null || columnNames.contains(tc.name)) && !tc.expression.isEmpty()
                    && tc.expression_type == com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType.BUS) {
                selects.add(selectable(tc.name, tc.expression));
            }
        }
        return selects;
    }

    private static Selectable selectable(String name, String expression) {
        Selectable s = new Selectable();
        s.setName(name);
        s.setExpression(expression);
        return s;
    }

    /** The type representations the columns use. */
    public List<ENXSBTypeRepresentation> getTypeRepresentations() {
        List<ENXSBTypeRepresentation> reps = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (ENXSBColumn c : columns) {
            String t = ((ENXSBTableColumn) c).getTypeRepresentation();
            if (!seen.contains(t)) { seen.add(t); reps.add(new ENXSBTypeRepresentation(t)); }
        }
        return reps;
    }
}
