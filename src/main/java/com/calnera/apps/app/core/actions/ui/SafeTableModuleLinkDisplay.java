/*
 * Runs the inherited TableModuleLinkDisplay.execute inside an ImpersonatedExecutor by wrapping the
 * call in a Runnable that keeps its result.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.ImpersonatedExecutor;

import java.util.Collection;

import org.apache.ecs.ConcreteElement;

/**
 * A TableModuleLinkDisplay that executes as a super user.
 */
public class SafeTableModuleLinkDisplay extends TableModuleLinkDisplay {

    private final class InnerTask implements Runnable {
        Collection<ConcreteElement> result = null;
        
        @Override
        public void run() {
             result = SafeTableModuleLinkDisplay.super.execute();
            
        }
    }

    public Collection<ConcreteElement> execute() {
        ImpersonatedExecutor executor = new ImpersonatedExecutor();
        InnerTask innerTask = new InnerTask();
        executor.execute(innerTask);
        
        // The result is read after execute returns, so it is only filled if ImpersonatedExecutor
        // runs the task before returning; otherwise null comes back.
        return innerTask.result;
        
    }

}
