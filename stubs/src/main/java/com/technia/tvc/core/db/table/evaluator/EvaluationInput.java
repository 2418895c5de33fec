// Stand-in for the TVC framework: the selects a data handler asks for, on the row objects and connections.
package com.technia.tvc.core.db.table.evaluator;

import matrix.util.StringList;

public class EvaluationInput {
    private final StringList busSelects = new StringList();
    private final StringList relSelects = new StringList();
    public void addSelectBus(String select) { if (!busSelects.contains(select)) busSelects.add(select); }
    public void addSelectRel(String select) { if (!relSelects.contains(select)) relSelects.add(select); }
    public StringList getBusSelects() { return busSelects; }
    public StringList getRelSelects() { return relSelects; }
}
