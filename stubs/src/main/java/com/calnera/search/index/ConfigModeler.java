// Stand-in for the platform's search-index configuration editor: field edits are kept in memory;
// no search index runs here, so a commit has nothing to write them to and only clears them.
package com.calnera.search.index;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ConfigModeler {
    private final List<String> pending = new ArrayList<>();

    public ConfigModeler(Context context) { }

    public void addField(String vault, String typeField, String field, String select, String dataType, boolean real) throws MatrixException {
        pending.add("add " + vault + "/" + typeField + "/" + field + " = " + select + " (" + dataType + (real ? ", real" : "") + ")");
    }

    public void removeField(String vault, String typeField, String field) throws MatrixException {
        pending.add("remove " + vault + "/" + typeField + "/" + field);
    }

    public void setFieldAttribute(String vault, String typeField, String field, String name, String value) throws MatrixException {
        pending.add("set " + vault + "/" + typeField + "/" + field + " " + name + "=" + value);
    }

    public void commitCustomToDB(Context context, boolean reindex) throws MatrixException { pending.clear(); }
}
