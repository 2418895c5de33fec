// Stand-in for the TVC framework: a cell of plain string values.
package com.technia.tvc.core.gui.table.impl;

import java.util.ArrayList;
import java.util.List;

import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;

public class StringCell implements Cell {
    private final Column column;
    private final List<String> values = new ArrayList<>();
    public StringCell(Column column) { this.column = column; }
    public void addValue(String value) { values.add(value); }
    public List<String> getValues() { return values; }
}
