/*
 * Runs the inherited update with triggers off; finally turns them back on even when the update
 * throws.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.mql.MqlHelper;

public class SuspendTriggerUpdateExecutor extends UpdateExecutor {
    
    @Override
    public void execute(DataService dataService) {
        try {
            MqlHelper.triggerOff();
            super.execute(dataService);
        }
        finally {
            MqlHelper.triggerOn();
        }
    }
}
