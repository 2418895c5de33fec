/*
 * Security check action whose execute returns a list of Boolean results.
 */
package com.calnera.apps.app.core.action;

import java.util.List;

public interface CellSecurityCheckAction extends Action<List<Boolean>> {

    @Override
    public java.util.List<Boolean> execute();
}
