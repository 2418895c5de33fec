// Stand-in for the platform's change-log writer of a change action.
package com.lanvebex.enovia.changeaction.interfaces;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public interface IChangeLogWriter {
    /** The selects the log needs on a connection. */
    StringList changeLogRequestedSelectables();

    /** Logs a configured operation on a connection (and the connection it replaced, or null). */
    void changeLogConfig(Context context, RelationshipWithSelect relationship, RelationshipWithSelect replaced) throws Exception;
}
