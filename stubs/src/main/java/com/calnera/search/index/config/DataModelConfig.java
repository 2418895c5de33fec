// Stand-in for the platform's search data-model configuration: no search index runs here, so no
// vault and no field is indexed.
package com.calnera.search.index.config;

import java.util.Collections;
import java.util.List;

import matrix.util.MatrixException;

public class DataModelConfig extends Config {

    /** The indexed field of that name, or null when it is not indexed. */
    public Field indexedBOField(String name) throws MatrixException { return null; }
}
