// Stand-in for the host's data-migration framework (com.calnera.plmql): the contract a migration implements.
package com.calnera.plmql;

import java.util.List;
import matrix.db.Context;

public interface DataMigration {
    DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short bulkSize, DataMigrationWriter out) throws Exception;
    /** The objects to treat in one vault participation (tenant); by default the same as without. */
    default DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short bulkSize, DataMigrationWriter out, String vaultParticipation) throws Exception {
        return getIteratorOnObjectsToTreat(context, bulkSize, out);
    }
    boolean process(Context context, DataMigrationWriter out, List objectsFromIterator, int nthBatch) throws Exception;
}
