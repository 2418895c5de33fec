// Stand-in for the TVC framework: a table cell, holding the values a data handler put in it.
package com.technia.tvc.core.gui.table;

import java.util.List;

public interface Cell {
    void addValue(String value);
    List<String> getValues();
}
