package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.ImpersonatedExecutor;

import java.io.Serializable;

/**
 * The class wraps data service execution upon setting of {@link ImpersonatedExecutor}.
 * Use this class if you want to run data service object as a different user.
 * The actual execution will be done using the wrapped {@link DataServiceExecutor}, which can be changed using
 * {@link #setInnerExecutor(DataServiceExecutor)}, run through the {@link ImpersonatedExecutor} set using
 * {@link #setImpersonation(ImpersonatedExecutor)}.
 * <p>If the impersonation is not set when {@link #execute(DataService)} is called, default to the default {@link ImpersonatedExecutor}.
 * The default constructor wraps a {@link QueryExecutor}. The wrapped executor is also the handler for
 * cleaning, starting, committing, and aborting transactions.
 * </p>
 *
 *
 */
public class ImpersonatedDataServiceExecutor extends DataServiceExecutor {
    /**
     * Receives every call, both execution and transaction hooks; may be replaced through
     * setInnerExecutor.
     */
    private DataServiceExecutor wrapped = null;
    /**
     * Null until set or until the first execute, which creates a default one.
     */
    private ImpersonatedExecutor executor = null;

    /**
     * Create a data service executor for impersonated data services that wraps a DataServiceExecutor.
     * @param wrapped the executor that actually runs the data services
     */
    public ImpersonatedDataServiceExecutor(DataServiceExecutor wrapped) {
        // The superclass is initialized from the wrapped executor's values at this point, and a
        // null wrapped executor fails here. The overrides below delegate live, so a later
        // setInnerExecutor changes what they report.
        super(wrapped.isUpdate(), wrapped.getTransactionMode());
        this.wrapped = wrapped;
    }

    public ImpersonatedDataServiceExecutor() {
        // The default delegate is a QueryExecutor.
        this(new QueryExecutor());
    }

    /**
     * Set the impersonated executor used to run the data services.
     * If it is not set when {@link #execute(DataService)} is called, a default {@link ImpersonatedExecutor} is created.
     */
    public void setImpersonation(ImpersonatedExecutor executor) {
        this.executor = executor;
    }

    /**
     * Replaces the delegate for execution and for every transaction hook.
     */
    public void setInnerExecutor(DataServiceExecutor wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * All transaction hooks forward to the wrapped executor, so it alone holds transaction state.
     */
    @Override
    protected void abortTransaction() {
        wrapped.abortTransaction();
    }

    @Override
    protected void cleanUp() {
        wrapped.cleanUp();
    }

    @Override
    protected void commitTransaction() {
        wrapped.commitTransaction();
    }

    @Override
    protected TransactionContext getTransactionContext() {
        return wrapped.getTransactionContext();
    }

    @Override
    public TransactionMode getTransactionMode() {
        return wrapped.getTransactionMode();
    }

    @Override
    protected boolean isUpdate() {
        return wrapped.isUpdate();
    }

    @Override
    protected void startTransaction() {
        wrapped.startTransaction();
    }

    /**
     * Execute the {@link DataService} using the specified wrapped  {@link DataServiceExecutor} and
     * the {@link com.calnera.apps.app.core.ImpersonatedExecutor}. If the impersonated  exectuor was not set,
     * it will set it to the default.
     *
     * @param service the service to be executed
     */
    @Override
    public void execute(DataService service) {
        // Created on first use and kept for later calls.
        if (executor == null) {
            executor = new ImpersonatedExecutor();
        }

        // The wrapped executor's execute runs inside executor.execute, not directly on this
        // thread's context.
        InternalTask it = new InternalTask(service);
        executor.execute(it);
    }

    /**
     * Run the {@link QueryDataService} using the
     * impersonated context and return the results as {@link Serializable}.
     *
     * @param service the QueryDataService to be executed.
     * @return the serializable result.
     */
    public Serializable executeWithResult(QueryDataService service) {
        // The result is read from the service as soon as execute returns.
        execute(service);
        return service.getResult();
    }

    /**
     * A non-static inner class, so run reads the wrapped field when it runs and picks up any
     * replacement made by setInnerExecutor.
     */
    private final class InternalTask implements Runnable {
        private DataService ds;

        public InternalTask(DataService ds) {
            this.ds = ds;
        }

        @Override
        public void run() {
            wrapped.execute(ds);
        }
    }

}
