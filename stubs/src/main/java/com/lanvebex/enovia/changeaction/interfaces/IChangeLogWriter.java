// Stand-in for the platform's change-log writer of a change action.
package com.lanvebex.enovia.changeaction.interfaces;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public interface IChangeLogWriter {
    StringList changeLogRequestedSelectables();

    void changeLogConfig(Context context, RelationshipWithSelect after, RelationshipWithSelect before) throws Exception;
}
