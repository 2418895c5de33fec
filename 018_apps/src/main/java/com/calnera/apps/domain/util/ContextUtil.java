package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.JPOSupport;
import matrix.util.MatrixException;

/**
 * The <code>ContextUtil</code> class contains methods to manage eMatrix context information. For
 * example, <code>ContextUtil</code> has methods to set, change, and views a user's context.
 */
public class ContextUtil
{

    /**
     * Set once when the class loads. The guarded calls below rely on it.
     */
    private static boolean doesGetExistingContextMethodExists = false;
    /**
     * Probes whether Context.getExistingContext exists in the loaded library. Throwable is caught
     * so that a missing method, which is a linkage Error rather than an Exception, leaves the flag
     * false.
     */
    static
    {
        try
        {
            Context.getExistingContext();
            doesGetExistingContextMethodExists = true;
        }
        catch (Throwable e)
        {
            // Context.getExistingContext() is not available
        }

    }
    //The private Map for Attrubutes
    private static Map _attributeMap = Collections.synchronizedMap(new WeakHashMap());

    //The private Map for current context
    private static Map _currentContext = Collections.synchronizedMap(new HashMap());


    /**
     * Per-Context attribute holding the identities saved by pushContext, restored in LIFO order by
     * popContext.
     */
    private static final String CONTEXT_STACK = "context-stack";
    /**
     * Nesting depth of startTransaction calls for a Context. A missing attribute means 0.
     */
    private static final String TRANSACTION_REFERENCE_COUNTER = "transaction-reference-count";
    /**
     * Set by an abortTransaction that leaves the count above 0: the outermost commit then refuses.
     */
    private static final String TRANSACTION_ABORTED = "transaction-aborted";

    /**
     * Property key containing the ematrix server host
     */
    public static final String PROPERTY_SERVER_HOST = "ematrix.server.host";

    /**
     * Property key containing the ematrix server name
     */
    public static final String PROPERTY_SERVER_NAME = "ematrix.server.name";

    /**
     * Used only to serialize fetching and caching the agent password.
     */
    private static final Object _lock = new Object();

    /**
     * Global RPE key holding the logged in user name
     */
    public static final String MX_LOGGED_IN_USER_NAME = "MX_LOGGED_IN_USER_NAME";


    /**
     * Private constructor
     */
    private ContextUtil()
    {
        // no-op on private constructor
    }

    /**
     * Abort transaction if the current reference count is 1
     *
     * @param context the eMatrix <code>Context</code> object
     * @return none
     */
    public static void abortTransaction(Context context)
    {

        // Only the call that brings the count to 0 aborts. With count 2, one abort leaves 1 and
        // marks the transaction, so a later commitTransaction at 1 refuses it instead of
        // committing.
        int transactionRefCount = getTransactionReferenceCount(context);
        DebugUtil.debug("Entering abortTransaction; Current Mode: " + Integer.toString(transactionRefCount));

        try
        {
            // At count 0 nothing is aborted, including a transaction that startTransaction found
            // already active and did not count.
            if (transactionRefCount > 0)
            {
                transactionRefCount = decrementTransactionReferenceCount(context);
                setAttribute(context, TRANSACTION_ABORTED, Boolean.valueOf(transactionRefCount > 0));

                if (transactionRefCount == 0)
                {

                    DebugUtil.debug("Abort Transaction");
                    context.abort();
                }
            }
        }
        catch (Exception e)
        {
            // Failures are printed and never rethrown, so callers cannot tell whether the abort
            // happened.
            e.printStackTrace(System.err);
        }

        DebugUtil.debug("Exiting abortTransaction; Current Mode: " + Integer.toString(transactionRefCount));

    }

    /**
     * Aborts a transaction to the given save point
     *
     * @param context the eMatrix <code>Context</code> object
     * @return none
     * @throws FrameworkException if the operation fails
     */
    public static void abortSavePoint(Context context, String savePointName)
            throws FrameworkException
    {
        MqlUtil.mqlCommand(context, "abort transaction $1", new String[] {
                savePointName });
    }

    /**
     * Commits a transaction if the current reference is more than 0
     *
     * @param context the eMatrix <code>Context</code> object
     * @return none
     * @throws FrameworkException if the operation fails
     */
    public static void commitTransaction(Context context)
            throws FrameworkException
    {
        try
        {
            // Example: start, start gives 2. The first commit leaves 1 and does nothing. The
            // second reaches 0 and calls context.commit().
            int transactionRefCount = getTransactionReferenceCount(context);
            DebugUtil.debug("Entering Commit Transaction; Current Mode: " + Integer.toString(transactionRefCount));

            if (transactionRefCount > 0)
            {
                transactionRefCount = decrementTransactionReferenceCount(context);

                if (transactionRefCount == 0)
                {
                    DebugUtil.debug("Commit Transaction");
                    try
                    {
                        // A nested abortTransaction marked the transaction: refuse the commit.
                        if (Boolean.TRUE.equals(getAttribute(context, TRANSACTION_ABORTED)))
                        {
                            throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.ContextUtil.ErrorCommit"));
                        }
                        context.commit();
                    }
                    catch (Exception e)
                    {
                        // Keep the outermost transaction counted so abortTransaction can roll it back.
                        setTransactionReferenceCount(context, 1);
                        throw e;
                    }
                }
            }

            DebugUtil.debug("Exiting Commit Transaction; Current Mode: " + Integer.toString(transactionRefCount));
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * No lower bound is enforced here. Callers check for a count above 0 first.
     */
    private static int decrementTransactionReferenceCount(Context context)
    {
        int transactionRefCount = getTransactionReferenceCount(context);
        transactionRefCount--;
        return setTransactionReferenceCount(context, transactionRefCount);
    }

    /**
     * Returns a named attribute for the current context.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a string with the attribute name
     * @return generic object with the attribute value
     */
    public static Object getAttribute(Context context, String name)
    {
        // Attributes belong to the Context used as the key in a weak map, and are dropped once
        // that Context is no longer strongly reachable.
        Map map = (Map) getAttributeMap(context).get(context);

        if (map == null)
        {
            return null;
        }

        return map.get(name);
    }

    private static Stack getContextSessionAttribute(Context context)
    {
        // The session stack is keyed by session id in a strong map. An entry stays until
        // popCurrentContext empties it.
        return (Stack) _currentContext.get(context.getSession().getSessionId());
    }

    private static Map getAttributeMap(Context context)
    {
        return _attributeMap;
    }

    /**
     * @interface Callable Interface that should be implemented for usage of runInAnonymousContext
     */
    public static interface Callable
    {
        /**
         * Method to execute code in anonymous context
         *
         * @param context the anonymous <code>Context</code> object
         * @return generic object result that should be returned from call
         * @throws MatrixException if the operation fails
         */
        public Object call(Context context)
                throws MatrixException;
    }

    /**
     * Method to execute code in anonymous context
     *
     * @param callable the callable to execute
     * @return generic object result that should be returned from call
     * @throws FrameworkException if the operation fails
     */
    public static Object runInAnonymousContext(Callable callable)
            throws FrameworkException
    {
        Object result = null;
        Context tempContext = null;

        try
        {
            String serverHost = null;
            Context existingContext = null;
            boolean closeTempContext = false;

            // Inside a JPO thread the server host is left null.
            if (!JPOSupport.isJPOThread())
            {
                serverHost = PropertyUtil.getProperty(PROPERTY_SERVER_HOST);
            }

            if (doesGetExistingContextMethodExists)
            {
                existingContext = Context.getExistingContext();
            }

            // A temporary Context with an empty user name is built and connected only when no
            // existing context is available.
            if (existingContext == null)
            {
                tempContext = new Context("", serverHost);
                tempContext.connect();
                existingContext = tempContext;
                closeTempContext = true;
            }

            try
            {
                result = callable.call(existingContext);
            }
            finally
            {
                // Only the temporary context is shut down. An existing context is left open for
                // its owner.
                if (closeTempContext)
                {
                    tempContext.shutdown();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure, including one thrown by the callable, is wrapped in FrameworkException.
            throw new FrameworkException(ex);
        }

        return result;
    }

    /**
     * Returns the existing context or a newly connected anonymous context
     *
     * @return Context
     * @throws FrameworkException if the operation fails
     */
    public static Context getAnonymousContext()
            throws FrameworkException
    {
        try
        {
            Context existingContext = null;
            String serverHost = null;

            if (!JPOSupport.isJPOThread())
            {
                serverHost = PropertyUtil.getProperty(PROPERTY_SERVER_HOST);
            }

            if (doesGetExistingContextMethodExists)
            {
                existingContext = Context.getExistingContext();
            }

            // The caller cannot tell whether the returned Context is shared or newly connected.
            if (existingContext == null)
            {
                existingContext = new Context("", serverHost);
                existingContext.connect();
            }

            return existingContext;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns the super user name
     *
     * @return a <code>String</code> with the super user's name.
     * @throws FrameworkException if the operation fails
     */
    protected static String getSuperUserName(Context context)
            throws FrameworkException
    {
        // The super user name is resolved from the symbolic schema name person_UserAgent.
        return PropertyUtil.getSchemaProperty(context, "person_UserAgent");
    }

    /**
     * Returns the super user password
     *
     * @return a <code>String</code> with the super user's password.
     * @throws FrameworkException if the operation fails
     *
     * @see #getSuperUserName(Context)
     */
    protected static String getSuperUserPassword(Context context) throws FrameworkException
    {
        try
        {
            final String AGENT_PWD = "domain.util.ContextUtil_AGENT_PASSWORD";
            String userAgentPassword = (String) CacheUtil.getCacheString(context, AGENT_PWD);
            // A null result is cached as null, so every later call that finds null invokes the JPO
            // again.
            if(userAgentPassword==null)
            {
                synchronized (_lock)
                {
                    // Runs under _lock, so only one thread at a time invokes the JPO and stores
                    // the result in the tenant cache.
                    userAgentPassword = (String) JPO.invoke(context,
                            "emxcommonPushPopShadowAgent", null,"getShadowAgentPassword",null,String.class);
                    CacheUtil.setCacheObject(context, AGENT_PWD, userAgentPassword);
                }
            }
            return userAgentPassword;
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Clears the cached super user password, so that the next request fetches it again
     * @param context
     * @throws FrameworkException
     */
    public static void clearAgentCache(Context context) throws FrameworkException
    {
        try{
            final String AGENT_PWD = "domain.util.ContextUtil_AGENT_PASSWORD";
            // Only the current tenant's copy is removed, and the next getSuperUserPassword call
            // fetches it again.
            CacheUtil.removeCacheObject(context, AGENT_PWD);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    private static int getTransactionReferenceCount(Context context)
    {
        Integer refCount = (Integer) getAttribute(context, TRANSACTION_REFERENCE_COUNTER);

        if (refCount == null)
        {
            return 0;
        }
        else
        {
            return refCount.intValue();
        }
    }

    private static int incrementTransactionReferenceCount(Context context)
    {
        int transactionRefCount = getTransactionReferenceCount(context);
        transactionRefCount++;
        return setTransactionReferenceCount(context, transactionRefCount);
    }

    /**
     * Determine if a transaction is active or not
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a boolean with true setting for an active transaction or false if no active transaction exists.
     * @throws FrameworkException if the operation fails
     */
    public static boolean isTransactionActive(Context context)
            throws FrameworkException
    {
        try
        {
            // Falls back to MQL and treats output beginning with "transaction active" as active.
            if (context.isTransactionActive())
            {
                return true;
            }
            else
            {
                String strResult = MqlUtil.mqlCommand(context, "print transaction");
                return (strResult.startsWith("transaction active"));
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Restores a previous context object on the stack stored using pushContext method
     *
     * @param context the eMatrix <code>Context</code> object
     * @see #pushContext(Context)
     * @return none
     * @throws FrameworkException if the operation fails
     */
    public static void popContext(Context context)
            throws FrameworkException
    {
        try {
            //Take the user name out of context Map
            popCurrentContext(context);
            //Take the context off the Stack
            Stack stack = (Stack) getAttribute(context, CONTEXT_STACK);
            // A missing stack raises NullPointerException and an empty one raises
            // EmptyStackException. Both are reported as the localized error below, and the
            // original cause is discarded.
            String[] contextInfo = (String[]) stack.pop();
            if (stack.empty()) {
                removeAttribute(context, CONTEXT_STACK);
            }
            // With an empty saved password, the context first switches to the super user, and the
            // reset to the saved user then runs from that super-user context.
            if (contextInfo[1] == null || contextInfo[1].equals("")) {
                context.resetContext(getSuperUserName(context),
                        getSuperUserPassword(context), contextInfo[2]);
            }
            //Reset the context with Username and Password
            context.resetContext(contextInfo[0], contextInfo[1], contextInfo[2]);
        } catch (Exception e) {
            String strLanguage = context.getSession().getLanguage();

            String errorString = UINavigatorUtil.getI18nString("emxFramework.ContextUtil.ContextNotSaved", "emxFrameworkStringResource", strLanguage);
            errorString += UINavigatorUtil.getI18nString("emxFramework.ContextUtil.PushContext", "emxFrameworkStringResource", strLanguage);

            throw new FrameworkException(errorString);
      }
    }

    /**
     * Stores the existing context on a stack for later retrieval and then sets the context using the arguments passed
     *
     * @param context the eMatrix <code>Context</code> object
     * @param userName a string with the new user name
     * @param password a string with the new password.  Using a null will point to the super user.
     * @param newVaultName a string with the new vault name.  Using null will point to the current vault.
     * @return none
     * @throws FrameworkException if the operation fails
     * @see #popContext(Context)
     */
    public static void pushContext(Context context, String userName,
                                   String password, String newVaultName) throws FrameworkException
    {
        try
        {
            //adding the login user to the RPE
            String loggedInUser = context.getUser();
            String existingContextUser = PropertyUtil.getGlobalRPEValue(context , MX_LOGGED_IN_USER_NAME);
            // Only the first push records the logged-in user, so nested pushes keep the original
            // name. The value is stored wrapped in double quotes.
            if(existingContextUser==null || "".equals(existingContextUser) || "null".equals(existingContextUser))
            {
                PropertyUtil.setGlobalRPEValue(context , MX_LOGGED_IN_USER_NAME,"\"" + loggedInUser + "\"");
            }

            //put the username, password and vault onto the context stack
            String[] contextInfo = {
                    context.getUser(), context.getPassword(),
                    context.getVault().getName() };
            Stack stack = (Stack) getAttribute(context, CONTEXT_STACK);

            if (stack == null) {
                stack = new Stack();
                setAttribute(context, CONTEXT_STACK, stack);
            }

            stack.push(contextInfo);

            // An empty password first switches to the super user. The final reset to userName then
            // runs from that super-user context.
            if (password == null || password.equals("")) {
                context.resetContext(getSuperUserName(context),
                        getSuperUserPassword(context), newVaultName);
            }

            // A null vault is resolved after any super-user reset, taking the context's vault as
            // it stands at that point.
            if (newVaultName == null) {
                newVaultName = context.getVault().getName();
            }

            context.resetContext(userName, password, newVaultName);

            // The session stack records the identity after the switch. restoreContext reapplies
            // it.
            pushCurrentContext(context);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Stores the context on a stack for later retrieval and then sets context as a super user.
     * This is a convenience method to pushContext(Context, String, String, String) with a set to use the super user with the current vault from the context
     *
     * @param context the eMatrix <code>Context</code> object
     * @return None
     * @throws FrameworkException
     *
     * @see #pushContext(Context, String, String, String)
     * @see #popContext(Context)
     */
    public static void pushContext(Context context)
            throws FrameworkException {
        // The super user's own password is passed through, so a non-empty password resets the
        // context only once.
        pushContext(context, getSuperUserName(context), getSuperUserPassword(context), null);
    }

    /**
     * Remove an attribute tied to the context
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @return a <code>Object</code> with the object removed
     */
    public static Object removeAttribute(Context context, String name)
    {
        Map map = (Map) getAttributeMap(context).get(context);

        if (map == null)
        {
            return null;
        }

        return map.remove(name);
    }

    private static void removeContextSessionAttribute(Context context)
            throws FrameworkException
    {
        _currentContext.remove(context.getSession().getSessionId());
    }

    /**
     * Sets an attribute for the current context
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @param value an <code>Object</code> with the object to set
     * @return none
     */
    public static void setAttribute(Context context, String name, Object value)
    {
        Map attributeMap = getAttributeMap(context);
        Map map = (Map) attributeMap.get(context);

        // The inner attribute map is a plain HashMap. Only the outer weak map is synchronized.
        if (map == null)
        {
            map = new HashMap();
            attributeMap.put(context, map);
        }

        map.put(name, value);
    }

    private static void setContextSessionAttribute(Context context, Stack stack)
            throws FrameworkException
    {
        _currentContext.put(context.getSession().getSessionId(), stack);
    }

    /**
     * Sets a savepoint
     *
     * @param context the eMatrix <code>Context</code> object
     * @return none
     * @throws FrameworkException if the operation fails
     */
    public static void setSavePoint(Context context, String savePointName) throws FrameworkException
    {
        MqlUtil.mqlCommand(context, "set transaction savepoint $1",
                new String[] {
                        savePointName });
    }

    private static int setTransactionReferenceCount(Context context, int refCount)
    {
        setAttribute(context, TRANSACTION_REFERENCE_COUNTER, new Integer(
                refCount));
        return refCount;
    }

    /**
     * Starts a transaction if the current reference is 0 or a transaction active does not exist.  Otherwise, increments the transaction count.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param isUpdateTransaction a boolean with true setting for an update or false if read-only.
     * @return a boolean with the value true if a transaction was started or false if a transaction already existed.
     * @throws FrameworkException if the operation fails
     */
    public static boolean startTransaction(Context context, boolean isUpdateTransaction)
            throws FrameworkException
    {

        int transactionRefCount = getTransactionReferenceCount(context);
        DebugUtil.debug("Entering startTransaction; Current Mode: " + Integer.toString(transactionRefCount));

        // A nested call only increments the count and still returns true.
        if (transactionRefCount > 0)
        {
            transactionRefCount = incrementTransactionReferenceCount(context);
        }
        else
        {

            // A transaction found active at count 0 is left uncounted, so the matching
            // commitTransaction or abortTransaction calls do nothing.
            if (isTransactionActive(context))
            {
                // transaction is already active
                DebugUtil.debug("Exiting startTransaction; transaction already active");
                return false;
            }

            try
            {
                DebugUtil.debug("Start Transaction");
                context.start(isUpdateTransaction);
            }
            catch (Exception e)
            {
                throw new FrameworkException(e);
            }

            // The count is set to 1 only after context.start succeeds. A failed start leaves it at
            // 0.
            transactionRefCount = setTransactionReferenceCount(context, 1);
        }

        DebugUtil.debug("Exiting startTransaction; transaction started: " + Integer.toString(transactionRefCount));

        return true;
    }

    /**
     * Method to put current context in a map
     *
     * @param context the eMatrix <code>Context</code> object
     * @return none
     * @throws FrameworkException
     */
    private static void pushCurrentContext(Context context)
            throws FrameworkException
    {
        try
        {
            String[] contextInfo = {
                    context.getUser(), context.getPassword(),
                    context.getVault().getName() };
            // Keyed by session id, so Context objects that share a session also share this stack.
            Stack stack = (Stack) getContextSessionAttribute(context);

            if (stack == null)
            {
                stack = new Stack();
                setContextSessionAttribute(context, stack);
            }

            stack.push(contextInfo);
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Method to remove context from current map
     *
     * @param context the eMatrix <code>Context</code> object
     * @return none
     * @throws FrameworkException
     */
    private static void popCurrentContext(Context context)
            throws FrameworkException
    {
        try
        {
            Stack stack = (Stack) getContextSessionAttribute(context);
            // A session with no stack raises NullPointerException, which is wrapped in
            // FrameworkException.
            stack.pop();

            if (stack.empty())
            {
                removeContextSessionAttribute(context);
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * If there is context information in the current map then it sets
     * the context with the top value from the map.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return none
     * @throws FrameworkException
     */

    public static void restoreContext(Context context)
            throws FrameworkException
    {
        try
        {
            Stack stack = (Stack) getContextSessionAttribute(context);

            if (stack != null && !stack.empty())
            {
                // peek leaves the stack unchanged, so restoreContext can be called any number of
                // times.
                String[] contextInfo = (String[]) stack.peek();
                if ((contextInfo[0] != context.getUser())
                        || ((contextInfo[2] != context.getVault().getName())))
                {
                    // Same two-step reset as popContext: an empty saved password passes through
                    // the super user first.
                    if ((contextInfo[1] == null) || "".equals(contextInfo[1])) {
                        context.resetContext(getSuperUserName(context),
                                getSuperUserPassword(context), contextInfo[2]);
                    }
                    context.resetContext(contextInfo[0], contextInfo[1],
                            contextInfo[2]);
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

}
