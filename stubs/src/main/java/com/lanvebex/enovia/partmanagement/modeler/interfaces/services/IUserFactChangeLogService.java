// Stand-in for the platform's user-fact change log: records, per connection, the kind of change made
// (kept in the java.util.logging logger "userfact").
package com.lanvebex.enovia.partmanagement.modeler.interfaces.services;

import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.StringList;

public interface IUserFactChangeLogService {

    static IUserFactChangeLogService getService() {
        return (context, relIds, operation) -> Logger.getLogger("userfact").info(operation + " " + relIds);
    }

    void updateRelationshipUserFact(Context context, StringList relIds, String operation);
}
