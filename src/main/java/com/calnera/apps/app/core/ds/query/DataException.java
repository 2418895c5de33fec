/*
 * Wraps a lower-level exception; MatrixQuery.execute throws it in place of the FrameworkException
 * raised by MqlUtil.
 */
package com.calnera.apps.app.core.ds.query;

import com.calnera.apps.app.core.FrameworkException;

public final class DataException extends FrameworkException {

    private static final long serialVersionUID = 20090903L;

    public DataException(Exception ex) {
        super(ex);
    }

}
