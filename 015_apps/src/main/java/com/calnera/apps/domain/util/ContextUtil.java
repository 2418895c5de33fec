package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import java.util.WeakHashMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.JPOSupport;
import matrix.util.MatrixException;

/**
 * <CODE>ContextUtil</CODE> is the Context Utils class containing methods that
 * operate on an <CODE>MX context</CODE>.
 *
 */
public class ContextUtil
{

    /**
     * Probed once at class load. The catch takes Throwable, so a runtime without
     * getExistingContext leaves this false.
     */
    private static boolean doesGetExistingContextMethodExists = false;
    static {
        try
        {
          Context.getExistingContext();
          doesGetExistingContextMethodExists = true;
        }
        catch(Throwable e)
        {
          // expected
        }
    }
    /**
     * ContextUtil() Constructor
     */
    private ContextUtil()
    {
    }

    /**
     * Aborts the created transaction depending on the reference counter
     * value.
     *
     * @param context the ematrix context for this request.
     */
    public static void abortTransaction(Context context)
    {

        // Calls nest through a per-context reference count; abort and commit reach the server only
        // when the count drops to 0. With a count of 0 this is a no-op. An abort that leaves the
        // count above 0 marks the transaction, so the outermost commit refuses it.
        int referenceCount = getTransactionReferenceCount(context);
        DebugUtil.debug("Entering abortTransaction; Current Mode: " + Integer.toString(referenceCount));

        try{

            if (referenceCount > 0){

                referenceCount = decrementTransactionReferenceCount(context);
                setAttribute(context, TRANSACTION_ABORTED, Boolean.valueOf(referenceCount > 0));
                if (referenceCount == 0){
                    DebugUtil.debug("Abort Transaction");
                    context.abort();
                }
            }

        }
        catch (Exception e)
        {
            // Failures are printed, not thrown, and the count stays decremented.
            e.printStackTrace(System.err);
        }

        DebugUtil.debug("Exiting abortTransaction; Current Mode: " + Integer.toString(referenceCount));
    }

    /**
     * Abort the save point created in transaction.
     *
     * @param context
     * @param savePointName
     * @throws FrameworkException
     */
    public static void abortSavePoint(Context context, String savePointName)
      throws FrameworkException
    {

        String[] mqlArgs = new String[]{savePointName};
        // $1 passes savePointName as a bound argument, not spliced into the command text.
        MqlUtil.mqlCommand(context,"abort transaction $1", mqlArgs);

    }

    /**
     * Commits the created transaction.
     *
     * @param context the ematrix context for this request.
     */
    public static void commitTransaction(Context context) throws FrameworkException
    {

        try{
            int referenceCount = getTransactionReferenceCount(context);

            DebugUtil.debug("Entering Commit Transaction; Current Mode: " + Integer.toString(referenceCount));

            // For example, start, start, commit, commit moves the count 2→1→0, and only the second
            // commit calls context.commit().
            if (referenceCount > 0){

                referenceCount = decrementTransactionReferenceCount(context);
                if (referenceCount == 0){
                    DebugUtil.debug("Commit Transaction");
                    try {
                        // A nested abortTransaction marked the transaction: refuse the commit.
                        if (Boolean.TRUE.equals(getAttribute(context, TRANSACTION_ABORTED))) {
                            throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.ContextUtil.ErrorCommit"));
                        }
                        context.commit();
                    } catch (Exception e) {
                        // Keep the outermost transaction counted so abortTransaction can roll it back.
                        setTransactionReferenceCount(context, 1);
                        throw e;
                    }
                }
            }

            DebugUtil.debug("Exiting Commit Transaction; Current Mode: " + Integer.toString(referenceCount));

        } catch(Exception ex) {throw new FrameworkException(ex);}

    }

    /**
     * This method decrements the transaction reference count by 1
     * @param context the ematrix context for this request.
     * @return int
     * @throws none
     */
    private static int decrementTransactionReferenceCount(Context context)
    {
        int count = getTransactionReferenceCount(context);

        count--;

        return setTransactionReferenceCount(context, count);
    }

    /************************************************************************************
     * This method retrieves an attribute specific to this context.
     *
     * @param context the ematrix context for this request.
     * @param key the name of the attribute to be retrieved.
     * @return Object
     * @throws none
     ************************************************************************************/
    public static Object getAttribute(Context context, String key)
    {
        Map map = getAttributeMap(context);

        // Two levels: the outer map is keyed by the Context object, the inner one by attribute
        // name.
        map = (Map)map.get(context);

        if (map == null){
            return null;
        }

        return map.get(key);
    }

    // Returns the stack of pushed contexts kept for the context's session, or null
    private static Stack getContextSessionAttribute(Context context)
    {
        // Keyed by session id, so every context on one session shares a single stack.
        return (Stack)_currentContext.get(context.getSession().getSessionId());
    }



    /**
     * @param context
     * @return the map of per-context attribute maps
     */
    private static Map getAttributeMap(Context context)
    {
        return _attributeMap;
    }


    /**
     * This is a callback for runInAnonymousContext()
     *
     */
    public static interface Callable
    {
      /**
       * calling method
       * @param context an anonymous context
       * @return Object
       * @throws MatrixException
       */
      public Object call(Context context) throws MatrixException;
    }


    /**
     * Invoke operation inside anonymous context scope.
     * A context created here is shut down before returning.
     * @param call
     * @return the value returned by the callback
     * @throws FrameworkException
     */
    public static Object runInAnonymousContext(Callable call)
        throws FrameworkException
    {
      Object returnVal = null;
      Context context = null;

      try {
        String hostName = null;

        // On JPO threads hostName stays null.
        if (!JPOSupport.isJPOThread()) {
            hostName = PropertyUtil.getProperty(PROPERTY_SERVER_HOST);
        }

        boolean doIRequireShutdown = false;
        // Only a context created here is shut down; an existing one is left open.
        if (doesGetExistingContextMethodExists) {
          context = Context.getExistingContext();
        }

        if (context == null) {
          context = new Context("", hostName);
          context.connect();
          doIRequireShutdown = true;
        }

        try

        {
          returnVal = call.call(context);
        }
        finally
        {
          if (doIRequireShutdown) {
            //  shut-down
            context.shutdown();
          }
        }

      } catch (Exception exp) {
        // Exceptions from the callback are wrapped as well.
        throw new FrameworkException(exp);
      }
      return returnVal;
    }

    /**
     * Unlike runInAnonymousContext, nothing is shut down here. The returned context may be an
     * existing one or a newly connected one.
     */
    public static Context getAnonymousContext()
    		throws FrameworkException
    {
      Context context = null;

      try {
        String hostName = null;

        if (!JPOSupport.isJPOThread()) {
            hostName = PropertyUtil.getProperty(PROPERTY_SERVER_HOST);
        }
        if (doesGetExistingContextMethodExists) {
          context = Context.getExistingContext();
        }
        if (context == null) {
          context = new Context("", hostName);
          context.connect();
        }
      } catch (Exception exp) {
        throw new FrameworkException(exp);
      }
      return context;
    }


    /**
     * Returns the super user name
     * @param context
     * @return
     * @throws FrameworkException
     */
    protected static String getSuperUserName(Context context)
      throws FrameworkException
    {
        return PropertyUtil.getSchemaProperty(context,"person_UserAgent");
    }


    /**
     * Get the password for the User Agent
     * @return
     */
    protected static String getSuperUserPassword(Context context)
      throws FrameworkException
    {
      try {
        // Cached after the first lookup; clearAgentCache makes the next call fetch it again
        // through the JPO.
        String password = CacheUtil.getCacheString(context, ContextUtil_AGENT_PASSWORD);
        if (password == null) {
           synchronized (_lock) {
              password = (String)JPO.invoke(context, PUSH_POP_SHADOW_BEAN, null,
                                            GET_SHADOW_AGENT_PASSWORD, null, String.class);
              CacheUtil.setCacheObject(context, ContextUtil_AGENT_PASSWORD, password);
           }
        }

         return password;
      } catch (Exception e) {
          throw new FrameworkException(e);
      }
    }

    /**
     * clear the cached password
     * @param context
     */
    public static void clearAgentCache(Context context)
        throws FrameworkException
    {
        try {
            CacheUtil.removeCacheObject(context, ContextUtil_AGENT_PASSWORD);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * This method retrieves the reference counter value.
     *
     * @param context the ematrix context for this request.
     * @return int
     * @throws none
     */
    private static int getTransactionReferenceCount(Context context)
    {

        Integer count = (Integer)getAttribute(context, TRANSACTION_REFERENCE_COUNTER);

        // A context with no counter set counts as 0.
        if (count == null){
            return 0;
        }

        return count.intValue();
    }

    /**
     * This method increments the transaction reference count by 1
     *
     * @param context the ematrix context for this request.
     */
    private static int incrementTransactionReferenceCount(Context context)
    {
        int count = getTransactionReferenceCount(context);

        count++;

        return setTransactionReferenceCount(context, count);
    }



    /**
     * Check if transaction has been started for context
     *
     * @param context
     * @return boolean
     * @throws FrameworkException
     */
    public static boolean isTransactionActive(Context context)
      throws FrameworkException
    {
        try
        {
            // Also asks the server, so a transaction started outside this counter is still seen as
            // active.
            if (context.isTransactionActive()) {
              return true;
            }
            String results = MqlUtil.mqlCommand(context,"print transaction");
            return results.startsWith("transaction active");
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }


    /**
     * Restores the previously saved context.
     *
     * @param context
     * @throws FrameworkException
     */
    public static void popContext(Context context)
        throws FrameworkException
    {
        try {

            // pushContext pushes to both the session stack and the per-context stack, so this pops
            // both to keep them in step.
            popCurrentContext(context);

            Stack context_stack = (Stack)getAttribute(context, CONTEXT_STACK);
            // Without a prior push the stack is null, and the catch below turns that into the
            // localized "not saved" message.
            String[] last_context = (String[])context_stack.pop();

            // Removing the emptied stack stops the attribute map from holding empty stacks.
            if (context_stack.empty()) {
                removeAttribute(context, CONTEXT_STACK);
            }

            // When the saved password is empty, the context is first reset to the user agent. The
            // reset to the saved user below always runs.
            if ((last_context[1] == null) || (last_context[1].equals("")))
            {
                context.resetContext(getSuperUserName(context), getSuperUserPassword(context), last_context[2]);
            }

            context.resetContext(last_context[0], last_context[1], last_context[2]);

        } catch (Exception e) {
            // Get the language string for the message
              String sLanguage = context.getSession().getLanguage();
              // Any failure is replaced by this message, and the original exception is dropped.
              String strMessage = UINavigatorUtil.getI18nString("emxFramework.ContextUtil.ContextNotSaved","emxFrameworkStringResource",sLanguage);
              strMessage += UINavigatorUtil.getI18nString("emxFramework.ContextUtil.PushContext","emxFrameworkStringResource",sLanguage);
              throw new FrameworkException(strMessage);
        }
    }

    /**
     * Pushes the given context information and saves current context.
     *
     * @param context
     * @param userName the user name to assume
     * @param password the password of the user to assume
     * @param vaultName the vault for the user to assume.
     *        Value of null will preserve the currently assigned vault.
     * @throws FrameworkException
     */
    public static void pushContext(Context context, String userName, String password, String vaultName)
        throws FrameworkException
    {
        try {


            String loggedInUserName = context.getUser();

            String contextUserName = PropertyUtil.getGlobalRPEValue(context, MX_LOGGED_IN_USER_NAME);
            // Set only while the value is unset, empty or the literal "null", so nested pushes
            // keep the first logged-in user. The value is stored wrapped in quotes.
            if (contextUserName == null || "".equals(contextUserName) || "null".equals(contextUserName)) {
                String userNameByt = "\""+loggedInUserName+"\"";
                PropertyUtil.setGlobalRPEValue(context, MX_LOGGED_IN_USER_NAME, userNameByt);
            }


            // Entries are ordered [user, password, vault]; popContext and restoreContext index
            // them in this order.
            String[] current_context = new String[]{context.getUser(), context.getPassword(), context.getVault().getName()};

            Stack context_stack = (Stack)getAttribute(context, CONTEXT_STACK);

            if (context_stack == null) {
                context_stack = new Stack();
                setAttribute(context, CONTEXT_STACK, context_stack);
            }

            context_stack.push(current_context);

            if (UIUtil.isNullOrEmpty(password)) {
              // vaultName may still be null at this point.
              context.resetContext(getSuperUserName(context), getSuperUserPassword(context), vaultName);
            }

            // Null keeps the current vault, which is the one in effect after any user agent reset
            // above.
            if (vaultName == null) {
                vaultName = context.getVault().getName();
            }

            context.resetContext(userName, password, vaultName);

            // The session stack records the context after the switch, which restoreContext later
            // returns to.
            pushCurrentContext(context);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }



    /**
     * Pushes the super user agent credential onto the stack
     * @param context
     * @throws FrameworkException
     */
    public static void pushContext(Context context)
        throws FrameworkException
    {
        // Switches to the user agent with its cached password and keeps the current vault.
        pushContext(context, getSuperUserName(context), getSuperUserPassword(context), null);
    }

    /**
     * This method removes an attribute for this context.
     *
     * @param context the ematrix context for this request.
     * @param key the name of the attribute to be removed.
     * @return Object
     * @throws none
     */
    public static Object removeAttribute(Context context, String key)
    {
        Map map = getAttributeMap(context);

        map = (Map)map.get(context);

        if (map == null)
        {
            return null;
        }

        return map.remove(key);
    }

    private static void removeContextSessionAttribute(Context context) throws FrameworkException
    {
        _currentContext.remove(context.getSession().getSessionId());
    }

    /************************************************************************************
     * This method sets an attribute for this context.
     *
     * @param context the ematrix context for this request.
     * @param key the name used to identify the value.
     * @param value the object to store in the map for "key".
     * @throws none
     ************************************************************************************/
    public static void setAttribute(Context context, String key, Object value)
    {
        Map attributeMap = getAttributeMap(context);

        Map map = (Map)attributeMap.get(context);

        if (map == null){
            map = new HashMap();
            // The per-context map is created on the first set.
            attributeMap.put(context, map);
        }

        map.put(key, value);
    }

    private static void setContextSessionAttribute(Context context, Stack attr) throws FrameworkException
    {
        _currentContext.put(context.getSession().getSessionId(), attr);
    }

    /**
     * Create save point within the transaction.
     *
     * @param context
     * @param savePointName
     * @throws FrameworkException
     */
    public static void setSavePoint(Context context, String savePointName)
      throws FrameworkException
    {

        String[] mqlArgs = new String[]{savePointName};
        MqlUtil.mqlCommand(context,"set transaction savepoint $1", mqlArgs);

    }

    /**
     * This method sets the reference counter value.
     *
     * @param context the ematrix context for this request.
     * @param count the new counter value then returns it.
     * @return int
     * @throws none
    */
    private static int setTransactionReferenceCount(Context context, int count)
    {
    	setAttribute(context, TRANSACTION_REFERENCE_COUNTER, new Integer(count));

    	return count;
    }

    /**
     * Starts a transaction within the transaction mode provided.
     *
     * @param context the ematrix context for this request.
     * @param updateType false for read transaction, true for an update transaction.
     * @return false if a transaction was already active outside this reference count
     */
    public static boolean startTransaction(Context context, boolean updateType) throws FrameworkException
    {
		// Only the outermost call starts a server transaction; nested calls just increment the
		// count.
		int referenceCount = getTransactionReferenceCount(context);
        DebugUtil.debug("Entering startTransaction; Current Mode: " + Integer.toString(referenceCount));

        if (referenceCount > 0)
        {
        	referenceCount = incrementTransactionReferenceCount(context);
        }
        else if(isTransactionActive(context))
        {
             DebugUtil.debug("Exiting startTransaction; transaction already active");
             // The count stays 0, so a matching commitTransaction or abortTransaction does nothing
             // and the existing transaction is left to its owner.
             return false;
       }
       else
       {
            try{
                DebugUtil.debug("Start Transaction");
                context.start(updateType);
            }
            catch (Exception e)
            {
                throw new FrameworkException(e);
            }
            // The count is set only after start succeeds; a failed start leaves it at 0.
            referenceCount = setTransactionReferenceCount(context, 1);
       }

       DebugUtil.debug("Exiting startTransaction; transaction started: " + Integer.toString(referenceCount));
       return true;

    }

    /**
     * Add current context to session stack
     *
     * @param context
     * @throws FrameworkException
     */
    private static void pushCurrentContext(Context context)
      throws FrameworkException
    {
        try {

            String[] current_context = new String[]{context.getUser(), context.getPassword(), context.getVault().getName()};

            Stack context_stack = getContextSessionAttribute(context);

            if (context_stack == null) {
                context_stack = new Stack();
                setContextSessionAttribute(context, context_stack);
            }

            context_stack.push(current_context);

        } catch (Exception e) {
          throw new FrameworkException(e);
        }
    }


    /**
     * pop current context from the session stack
     *
     * @param context
     * @throws FrameworkException
     */
    private static void popCurrentContext(Context context)
       throws FrameworkException
    {
        try {

            Stack context_stack = getContextSessionAttribute(context);
            // Throws when nothing was pushed; the exception is wrapped.
            context_stack.pop();
            if (context_stack.empty()) {
                removeContextSessionAttribute(context);
            }
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
    }


    /**
     * Resets the context to the top of the session stack if the user or vault differ.
     *
     * @param context
     * @throws FrameworkException
     */
    public static void restoreContext(Context context)
       throws FrameworkException
    {
        try {

            Stack context_stack = getContextSessionAttribute(context);
            if (context_stack != null && !context_stack.empty()) {
                String[] saved_context = (String[])context_stack.peek();
                // Resets only when the user or vault differ; Objects.equals tolerates null names.
                if (!Objects.equals(saved_context[0], context.getUser()) || !Objects.equals(saved_context[2], context.getVault().getName())) {
                    if (saved_context[1] == null || saved_context[1].length() == 0) {
                        context.resetContext(getSuperUserName(context), getSuperUserPassword(context), saved_context[2]);
                    }
                    context.resetContext(saved_context[0], saved_context[1], saved_context[2]);
                }
            }
        } catch (Exception e) {
          throw new FrameworkException(e);
        }
    }


    /**
     * Weak keys let an entry go once its Context is unreachable. Only calls on this outer map are
     * synchronized; the inner per-context maps are plain HashMaps.
     */
    private static Map _attributeMap = Collections.synchronizedMap(new WeakHashMap());
    /**
     * Strong references keyed by session id; an entry is removed only when popCurrentContext
     * empties its stack.
     */
    private static Map _currentContext = Collections.synchronizedMap(new HashMap());
    private static final String CONTEXT_STACK = "context-stack";
    private static final String TRANSACTION_REFERENCE_COUNTER = "transaction-reference-count";
    // Set by an abortTransaction that leaves the count above 0: the outermost commit then refuses.
    private static final String TRANSACTION_ABORTED = "transaction-aborted";
    public static final String PROPERTY_SERVER_HOST = "ematrix.server.host";
    public static final String PROPERTY_SERVER_NAME = "ematrix.server.name";
    public final static String MX_LOGGED_IN_USER_NAME = "MX_LOGGED_IN_USER_NAME";
    private final static String PUSH_POP_SHADOW_BEAN = "emxcommonPushPopShadowAgent";
    private final static String GET_SHADOW_AGENT_PASSWORD = "getShadowAgentPassword";
    private final static String ContextUtil_AGENT_PASSWORD = "domain.util.ContextUtil_AGENT_PASSWORD";
    private static final Object _lock = new Object();

}
