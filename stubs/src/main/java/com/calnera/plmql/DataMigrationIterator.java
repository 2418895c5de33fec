// Stand-in for the host's data-migration framework (com.calnera.plmql): the objects a migration
// treats, read through a kernel query iterator.
package com.calnera.plmql;

import matrix.db.QueryIterator;

public class DataMigrationIterator {
    private final QueryIterator iterator;
    public DataMigrationIterator(QueryIterator iterator) { this.iterator = iterator; }
}
