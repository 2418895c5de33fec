// Stand-in for the platform's full-text search index configuration: no search index runs here, so
// the configuration has no indexed vault and no indexed field.
package com.calnera.search.index;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class Config {
    private static final Config EMPTY = new Config();

    protected Config() { }

    public static Config getInstance(Context context) { return EMPTY; }

    public IndexedVault[] indexedVaults() { return new IndexedVault[0]; }

    /** The indexed field of that name, or null when it is not indexed. */
    public Field indexedBOField(String name) throws MatrixException { return null; }

    /** The name of the indexed field reading that selectable, or null when there is none. */
    public String fieldBySelectable(String selectable) throws MatrixException { return null; }

    /** An indexed field. */
    public static class Field {
        public String name;
        public String selectable;
        public int type;
        public boolean parametric;
        @SuppressWarnings("rawtypes")
        public Map attributes = new HashMap();
        protected String indexingPrefix = "";

        public String getIndexingPrefix() { return indexingPrefix; }

    }

    /** A vault with its indexed fields and types. */
    public static class IndexedVault {
        public Field[] indexedAllBOFields() { return new Field[0]; }

        public boIndexedType[] indexedBusinessObjectTypes() { return new boIndexedType[0]; }
    }

    /** An indexed business type with its fields. */
    public static class boIndexedType {
        public String name;

        public Field[] indexedFields() { return new Field[0]; }
    }

}
