/*
 * Runs the inherited table column rendering inside an ImpersonatedExecutor. execute wraps this
 * column in an InnerTask Runnable, hands the task to the executor, and returns the result the task
 * stored. internalExecute calls the superclass execute directly, so the work inside the task does
 * not re-enter this override.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.ImpersonatedExecutor;

import java.util.Collection;

import org.apache.ecs.ConcreteElement;

public abstract class AbstractSuperDataTableDisplayColumn extends TableDisplayColumn
{

    protected Collection<ConcreteElement> internalExecute()
    {
        return super.execute();
    }

    public Collection<ConcreteElement> execute()
    {
        ImpersonatedExecutor exe = new ImpersonatedExecutor();
        InnerTask task = new InnerTask(this);
        exe.execute(task);
        // If the executor has not run the task by this point, the result is still null.
        return task.getResult();
    }

    private static final class InnerTask implements Runnable
    {
        private AbstractSuperDataTableDisplayColumn runner;
        private Collection<ConcreteElement> result = null;

        public InnerTask(AbstractSuperDataTableDisplayColumn runner)
        {
            this.runner = runner;
        }

        public void run()
        {
            result = runner.internalExecute();
        }

        public Collection<ConcreteElement> getResult()
        {
            return result;
        }

    }

}
