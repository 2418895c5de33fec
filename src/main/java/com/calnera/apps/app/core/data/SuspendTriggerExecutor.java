/*
 * Runs a task with triggers switched off and turns them back on in finally, even when the task
 * throws.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.mql.MqlHelper;

public class SuspendTriggerExecutor {
    
    public void execute(Runnable runnable) {
        try {
            MqlHelper.triggerOff();
            runnable.run();
        }
        finally {
            MqlHelper.triggerOn();
        }
    }
}
