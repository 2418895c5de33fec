package com.calnera.apps.app.core.concurrent;

import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.Vaults;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The <code>ObjectLock</code> class is used to control the access to particular resources
 */
public class ObjectLock {
    private String                  objectId     = null;
    private int                     timeout;
    private SurrogateObject         lockObject   = null;
    private Reference<Object>       referenceObject = null;
    private ScheduledFuture         pollingTaskFuture     = null;
    private Runnable                runChecker   = null;
    private static final String     TYPE_LOCK_OBJECT                     = "Zymmetry Lock Object";
    private static final String     POLICY_LOCK_OBJECT                   = "Zymmetry Lock Object";
    private static final String     RELATIONSHIP_LOCK                    = "Zymmetry Lock";
    private static final String     ATTRIBUTE_LOCK_EXPIRATION            = "Zymmetry Lock Expiration";
    private static final String     EXPRESSION_LOCK_EXPIRATION           = "evaluate[attribute[" + ATTRIBUTE_LOCK_EXPIRATION + "] < MX_CURRENT_TIME]";
    /**
     * Wraps the object weakly so the lock never keeps it alive; once the object is collected, the
     * next poll releases the lock.
     */
    public ObjectLock(final String objectId, final int timeout, final Object referenceObject) {
        this(objectId, timeout, new WeakReference<Object>(referenceObject));
    }
    /**
     * This is the constructor
     * @param objectId identifies the given resource
     * @param timeout specifies timeout in seconds
     * @param referenceObject specifies weak reference to an object for which LockObject is created
     */
    @SuppressWarnings ("unchecked")
	public ObjectLock(final String objectId, final int timeout, final Reference<Object> referenceObject) {
        this.objectId = objectId;
        this.timeout = timeout;
        lockObject = null;
        this.referenceObject = referenceObject;
        runChecker = new Runnable() {
            @Override
            public void run() {
            	check();
            }
        };
    }
    /**
     * This function locks the given resource
     * @return If lock has been created in ENOVIA database then return value is true otherwise false
     */
    public boolean acquire() {

        // Finds an existing lock object named after objectId and asks whether its expiration has
        // passed. Only the first match is examined.
        List<Map<?,?>> lockObjects = new FindObject(TYPE_LOCK_OBJECT, objectId, "", "*", "", "id", EXPRESSION_LOCK_EXPIRATION).getSelectableResults();
        if (lockObjects.size() > 0) {
        	Map<?,?> lockObject = lockObjects.get(0);
        	String id = (String) lockObject.get("id");
    	    // An unexpired lock is held elsewhere, so acquire fails; an expired one is deleted and
    	    // replaced.
    	    if (!Boolean.parseBoolean((String) lockObject.get(EXPRESSION_LOCK_EXPIRATION))) {
                return false;
    	    }
    	    else {
    	    	SurrogateObject.deleteObjects(id);
    	    }
        }
        	
        lockObject = SurrogateObjectFactory.getInstance().create(objectId, TYPE_LOCK_OBJECT, POLICY_LOCK_OBJECT, "", Vaults.E_SERVICE_PRODUCTION);
        // Must follow create, because extend writes to lockObject; without it the new lock has no
        // expiration.
        extend();
        lockObject.connectTo(RELATIONSHIP_LOCK, objectId);

        // The first check runs after one timeout, then every timeout seconds. An exception thrown
        // from a fixed-rate run stops later runs, and the lock is then left to expire.
        pollingTaskFuture = registerPolling(new RunnableSupport() {
            private ImpersonatedExecutor imp = new ImpersonatedExecutor();
            @Override
            public void innerRun() {
                imp.execute(runChecker);
            }
        }, timeout);
        return true;
    }
    /**
     * Extends the lock while the reference object is still reachable, releases it once the object has been collected.
     */
    public void check() {
    	if (referenceObject == null || referenceObject.get() == null) {
    		release();
    	}
    	else {
    		extend();
    	}
    }
    /**
     * This function changes the expiration property of lock object
     */
    public void extend() {
        // Sets the expiration twice the timeout ahead so one late poll does not expire the lock: a
        // timeout of 30 gives now + 60 s, renewed every 30 s.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, timeout * 2);
        MatrixDateFormat formatter = new MatrixDateFormat();
        lockObject.setAttributeValue(ATTRIBUTE_LOCK_EXPIRATION, formatter.format(calendar.getTime()));
    }
    /**
     * This function stops the polling and deletes the above created lock object
     */
    public void release() {
    	// A second call does nothing further, since the fields are already cleared. cancel(true)
    	// may interrupt a check that is already running.
    	referenceObject = null;
        if (pollingTaskFuture != null) {
        	unRegisterPolling(pollingTaskFuture);
        }
        if (lockObject != null) {
        	lockObject.delete();
            lockObject = null;
        }
        pollingTaskFuture = null;
    }
    // GET & SET FUNCTIONS
    public int getTimeout() {
        return timeout;
    }
    /**
     * Only later extend calls see the new value; the polling period fixed at acquire stays the
     * same.
     */
    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }
    private static ScheduledFuture registerPolling(final Runnable runner, final int polling) {
        return POLLINGSCHEDULER.scheduleAtFixedRate(runner, polling, polling, TimeUnit.SECONDS);
    }
    private static void unRegisterPolling(final ScheduledFuture future) {
        future.cancel(true);
    }
    @SuppressWarnings ("unchecked")
	private static final ScheduledExecutorService POLLINGSCHEDULER = Executors.newScheduledThreadPool (10);
}
