// Stand-in for the platform's change-action services.
package com.lanvebex.enovia.changeaction.interfaces;

import matrix.db.Context;

public interface IChangeActionServices {
    IChangeAction retrieveChangeActionFromDatabase(Context context, String id) throws Exception;

    IChangeLogWriter CreateChangeLogWriter(Context context, String changeActionNumber) throws Exception;
}
