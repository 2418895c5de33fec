package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import matrix.db.Context;
import matrix.db.JPOSupport;
import matrix.db.MQLCommand;
import matrix.db.Program;
import matrix.util.MatrixException;

/**
 * This file contains general functionalities associated with matrix context.
 */
public  final class ContextUtil  {

	/**
	 * Set once by the static block. When it is false, the anonymous-context helpers never look for
	 * an existing context and always connect a new one.
	 */
	private static boolean doesGetExistingContextMethodExists = false;

	/**
	 * Holds one attribute map per Context, including the context stack and the transaction
	 * reference count. Weak keys let an entry go once its Context is no longer reachable.
	 */
	private static Map _attributeMap;

	/**
	 * Stacks are keyed by session id rather than by Context, so every Context sharing a session
	 * sees the same identities pushed by pushContext.
	 */
	private static Map _currentContext;

	/**
	 * This constant defines Stack name for maintaining push operations
	 */
	private static final String CONTEXT_STACK = "context-stack";

    /**
     * This constant defines transaction reference count name for tracking of reference count to start/stop
     *   transaction activities
     */
    private static final String TRANSACTION_REFERENCE_COUNTER = "transaction-reference-count";

    /**
     * Set by an abortTransaction that leaves the count above 0: the outermost commit then refuses.
     */
    private static final String TRANSACTION_ABORTED = "transaction-aborted";

    public static final String PROPERTY_SERVER_HOST = "ematrix.server.host";

    public static final String PROPERTY_SERVER_NAME = "ematrix.server.name";

    public static final String MX_LOGGED_IN_USER_NAME = "MX_LOGGED_IN_USER_NAME";


    static {
    	// Probes once whether getExistingContext can be called. Catching Throwable also covers
    	// linkage errors, which leave the flag false.
    	try {
            Context.getExistingContext();
            doesGetExistingContextMethodExists = true;
    	} catch (Throwable error) {
    		// this version of Matrix does not support this method.
    	}

        _attributeMap       = Collections.synchronizedMap(new WeakHashMap());

        _currentContext = Collections.synchronizedMap( new HashMap());

    }

	/**
	 * This method disallow instantiating this class
	 */
	private ContextUtil() {
		// disallow instantiating this class
	}

    /**
     * This method abort the transaction.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     */
    public static void abortTransaction(Context context) {
        // The counter decides nesting: only the call that brings it from 1 to 0 really aborts, and
        // a count of 0 makes this a no-op. An abort at a higher count marks the transaction so that
        // the outermost commitTransaction refuses it instead of saving the work.
        int transactionReferenceCount = getTransactionReferenceCount(context);
        com.calnera.apps.domain.util.DebugUtil.debug("Entering abortTransaction; Current Mode: " + Integer.toString(transactionReferenceCount));

        // Failures are printed and swallowed, so no exception ever reaches the caller from here.
        try {
	        if (transactionReferenceCount > 0) {
	            transactionReferenceCount = decrementTransactionReferenceCount(context);
	            setAttribute(context, TRANSACTION_ABORTED, Boolean.valueOf(transactionReferenceCount > 0));

	            if (transactionReferenceCount == 0) {
	            	com.calnera.apps.domain.util.DebugUtil.debug("Abort Transaction");

	            	context.abort();
	            }
	        }
        } catch (Exception e) {
        	e.printStackTrace(System.err);
        }

        com.calnera.apps.domain.util.DebugUtil.debug("Exiting abortTransaction; Current Mode: " + Integer.toString(transactionReferenceCount));
    }

    public static void abortSavePoint(Context context, String sSavePoint)
    throws FrameworkException
    {

      // The savepoint name is passed as the $1 argument rather than spliced into the command text.
      // The reference counter is not touched.
      String mqlCommand = "abort transaction $1";

      String sArgs[] = new String[1];
      sArgs[0] = sSavePoint;

      MqlUtil.mqlCommand(context, mqlCommand, sArgs);

    }

    /**
     * True only when the "print transaction" output contains both "aborting" and "update". Any
     * output containing "inactive" returns false before that test.
     */
    private static boolean isTransactionUpdateAndAborting(Context context) throws MatrixException {
        String printTransaction = null;
        try {
            printTransaction = MQLCommand.exec(context, "print transaction", new String[0]);
            if (printTransaction.indexOf("inactive") >= 0) {
                return false;
            }
            return ((printTransaction.indexOf("aborting") >= 0) && (printTransaction.indexOf("update") >= 0));
        } catch (MatrixException e) {
            throw new MatrixException("print transaction failed - " + e.getMessage());
        }
    }

    /**
     * This method commit the transaction.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     */
    public static void commitTransaction(Context context) throws FrameworkException {
        try {
            int transactionReferenceCount = getTransactionReferenceCount(context);
            com.calnera.apps.domain.util.DebugUtil.debug("Entering Commit Transaction; Current Mode: " + Integer.toString(transactionReferenceCount));

            // A count of 0 means this code did not open the transaction, or it is already closed,
            // so nothing is committed. Example: after two startTransaction calls the count is 2;
            // the first commit only lowers it to 1 and the second commits.
            if (transactionReferenceCount > 0) {
                // The abort check runs before the decrement. When it throws, the count stays at 1
                // and the transaction is left open for abortTransaction.
                if (transactionReferenceCount == 1) {
                    com.calnera.apps.domain.util.DebugUtil.debug("Commit Transaction");
                    //in case transaction is in update & aborting mode, or a nested abort marked it, do not commit but throw error
                    if (isTransactionUpdateAndAborting(context) || Boolean.TRUE.equals(getAttribute(context, TRANSACTION_ABORTED))) {
                        String errorCommiting = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),"emxFramework.ContextUtil.ErrorCommit");
                        throw new FrameworkException(errorCommiting);
                    }
                }
                transactionReferenceCount = decrementTransactionReferenceCount(context);
                if (transactionReferenceCount == 0) {
                    try {
                        context.commit();
                    } catch (Exception e) {
                        // Keep the outermost transaction counted so abortTransaction can roll it back.
                        setTransactionReferenceCount(context, 1);
                        throw e;
                    }
                }
            }

            com.calnera.apps.domain.util.DebugUtil.debug("Exiting Commit Transaction; Current Mode: " + Integer.toString(transactionReferenceCount));
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * This method decrement the transaction reference count and returns updated value.
     * The reference count is used to start and stop transaction of external eMatrix calls.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @returns int containing updated value of transaction reference count
     */
    private static int decrementTransactionReferenceCount(Context context) {
        // No lower bound is enforced here; callers decrement only after checking that the count is
        // above 0.
        int transactionReferenceCount = getTransactionReferenceCount(context);

        transactionReferenceCount -= 1;

        return setTransactionReferenceCount(context, transactionReferenceCount);
    }

    /**
     * This method returns object stored in eMatrix context object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param attributeName
     *            a <code>String</code> contains attribute name.
     * @returns Object attribute object which was stored previously using setAttribute()
     */
    public static Object getAttribute(Context context, String attributeName) {
        // Null both when this Context has no attribute map yet and when the name is absent.
        Map attributeMap = getAttributeMap(context);

        Map attributes = (Map) attributeMap.get(context);

        if (attributes == null) {
            return null;
        }

        return attributes.get(attributeName);
    }


    /**
     * This method returns stack that contains previously stored user context.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @returns Stack stored context.
     */
	private static Stack getContextSessionAttribute(Context orig_context) {
		// Null when nothing has been pushed for this session, or when popCurrentContext has
		// emptied its stack.
		return (Stack) _currentContext.get(orig_context.getSession().getSessionId());
	}


    /**
     * This method returns Map of contexts contains all attached objects.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @returns Map that contain all attached objects for given context.
     */
    private static Map getAttributeMap(Context context) {

        return _attributeMap;
    }

    /**
     * A block of code that runInAnonymousContext hands a connected Context.
     */
    public interface Callable {
    	Object call(Context ctx) throws MatrixException, Exception;
    }

    /**
     * This method runs a block of code with an anonymous context. An existing context
     * is reused if one is connected; otherwise a new one is connected and shut down afterwards.
     *
     * @param callback
     * 		instance of Callable that implements the block of code to run.
     * @return the Object returned by the call of the callable.
     * @throws FrameworkException
     */
    public static Object runInAnonymousContext(Callable callback) throws FrameworkException {
        Object result = null;
        Context ctx = null;
        try {
            String serverHost = null;
            boolean needShutdown = false;
            // The server host property is read only outside JPO threads; inside one, the new
            // Context gets a null host.
            if (!JPOSupport.isJPOThread()) {
                serverHost = PropertyUtil.getProperty(PROPERTY_SERVER_HOST);
            }
            if (doesGetExistingContextMethodExists)  {
                ctx = Context.getExistingContext();
            }
            // An existing context is reused only when it is connected, and a reused context is
            // never shut down here.
            if (ctx == null || !ctx.isConnected()) {
            	ctx = new Context("", serverHost);
                ctx.connect();
                needShutdown = true;
            }
            try {
                result = callback.call(ctx);
            } catch (Exception e) {
                throw e;
            } finally {
            	// Only a context created by this call is shut down, and the finally block does so
            	// even when the callback throws.
            	if (needShutdown) {
            		ctx.shutdown();
            	}
            }
        } catch (Exception e) {
            // Checked and runtime exceptions alike reach the caller wrapped in FrameworkException.
            throw new FrameworkException(e);
        }
        return result;
    }

	/**
	 * This method returns an anonymouse context and if none found then create
	 * new anonymous context.
	 */
	@Deprecated
	public static Context getAnonymousContext() throws FrameworkException {
		try {
			Context ctx = null;
			String serverHost = null;
			if (!JPOSupport.isJPOThread()) {
			    serverHost = PropertyUtil.getProperty(PROPERTY_SERVER_HOST);
			}
			if (doesGetExistingContextMethodExists)  {
				ctx = Context.getExistingContext();
			}
			// Unlike runInAnonymousContext, this returns an existing context whether or not it is
			// connected. A newly connected context is left open.
			if (ctx == null) {
				ctx = new Context("", serverHost);
				ctx.connect();
			}
			return ctx;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

    /**
     * This method is reserved for framework developers only.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @return Returns the SuperUserName.
     * @throws FrameworkException
     *             if the operation fails.
     */
    @Deprecated
    protected static String getSuperUserName(Context context) throws FrameworkException {

    	return PropertyUtil.getSchemaProperty(context, "person_UserAgent");

    }

    /**
     * Get the Superuser password
     * @param context
     * @return Returns the Super user password
     * @throws FrameworkException
     */
    private static String getSuperUserPassword(Context context) throws FrameworkException {
        try {
            // A null or blank cached value counts as a miss and triggers a fresh read.
            String superUserAgentPassword = CacheUtil.getCacheString(context,"domain.util.ContextUtil_AGENT_PASSWORD");

            if (superUserAgentPassword == null || superUserAgentPassword.trim().length() == 0) {
                // The lock serializes the reads of the program code and the cache write across
                // threads.
                synchronized (_lock) {
                    //
                    // begin critical section
                    //

                    //
                    // get the password of the super user used for the context stack
                    //
    				Program commonProgram = new Program("emxcommonSessionInfo", false, false, false, false);
    				commonProgram.open(context);
    				String sCode = commonProgram.getCode(context);
    				commonProgram.close(context);
                    String commonCode = sCode;
                    // The program code is decrypted twice; only the result of the second pass is
                    // cached and returned.
                    commonCode = FrameworkUtil.decrypt(commonCode);
                    superUserAgentPassword = FrameworkUtil.decrypt(commonCode);

                    CacheUtil.setCacheObject(context, "domain.util.ContextUtil_AGENT_PASSWORD", superUserAgentPassword);

                    //
                    // end critical section
                    //
                } // synchronized
            } // if
            return superUserAgentPassword;
        }catch(Exception e){
        	throw new FrameworkException(e);
        }
    }

    /**
     * This method is reserved for framework developers only. This method will clear the cache
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @returns none
     */
    public static void clearAgentCache(Context context) throws FrameworkException{
    	try {
    		// The next getSuperUserPassword call reads the password from the program code again.
    		CacheUtil.removeCacheObject(context, "domain.util.ContextUtil_AGENT_PASSWORD");
    	}  catch (Exception e) {
    		throw new FrameworkException(e);
    	}
    }

    /*
     * Object to be used for synchronizing critical sections of super user calls.
     */
    private static final Object _lock =
        new Object();

    /**
     * This method returns a transaction reference count. The reference count is used to start and stop
     * transaction of external eMatrix calls
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @returns int containing transaction reference count
     */
    private static int getTransactionReferenceCount(Context context) {
        // An absent counter reads as 0, the same as no transaction opened by this code.
        Integer transactionReferenceCount = (Integer) getAttribute(context, TRANSACTION_REFERENCE_COUNTER);

        if (transactionReferenceCount == null) {
            return 0;
        }

        return transactionReferenceCount.intValue();
    }

    /**
     * This method increment the transaction reference count and returns updated value
     * The reference count is used to start and stop transaction of external eMatrix calls.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @returns int containing updated value of transaction reference count
     */
    private static int incrementTransactionReferenceCount(Context context) {
        int transactionReferenceCount = getTransactionReferenceCount(context);

        transactionReferenceCount += 1;

        return setTransactionReferenceCount(context, transactionReferenceCount);
    }

    /**
     * This method checks whether transaction is active
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @returns boolean containing status of active transaction
     * @throws FrameworkException
     *             if any operation fails
     */
	public static boolean isTransactionActive(Context context) throws FrameworkException {
        try {
            // Falls back to the MQL "print transaction" output when the Context itself does not
            // report an active transaction.
            if (context.isTransactionActive()) {
                return true;
            }

            String printTransactionString = MqlUtil.mqlCommand(context, "print transaction");


            return printTransactionString.startsWith("transaction active");
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
	}

    /**
     * This method is reserved for framework developers only.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public static void popContext(Context context) throws FrameworkException {

        try {
            // The session stack is popped first. A missing or empty stack in either place ends in
            // the localized "context not saved" error below, and the original cause is dropped.
            popCurrentContext(context);
            Stack contextStack = (Stack) getAttribute(context, CONTEXT_STACK);

            String[] sUserContext = (String[]) contextStack.pop();

            // The attribute is removed once the stack is empty, so the next pushContext starts a
            // fresh stack.
            if (contextStack.empty()) {
                removeAttribute(context, CONTEXT_STACK);
            }

            // With no saved password, the context is first reset to the super user on the saved
            // vault. The next reset then switches from that agent session to the saved user.
            if (sUserContext[1] == null || sUserContext[1].equals("")) {
                context.resetContext(
                    ContextUtil.getSuperUserName(context),
                    ContextUtil.getSuperUserPassword(context),
                    sUserContext[2]);
            }

            context.resetContext(sUserContext[0], sUserContext[1], sUserContext[2]);

        } catch (Exception e) {
            Locale locale = context.getLocale();
            String messageStart = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.ContextUtil.ContextNotSaved");
            String messageEnd = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.ContextUtil.PushContext");
            String message = messageStart + messageEnd;
            throw new FrameworkException(message);
        }
    }

    /**
     * This method is reserved for framework developers only.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    public static void pushContext(Context context, String userName, String password, String vaultName) throws FrameworkException {
        try {

        	// Only the first push records the logged-in user in the global RPE value. An empty or
        	// literal "null" value counts as unset, so nested pushes keep the original name.
        	String loggedInUserName = context.getUser();
            String attribValue = PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME");

            if(attribValue == null || "".equals(attribValue) || "null".equals(attribValue))
            {
            	PropertyUtil.setGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME", loggedInUserName);
            }

            // The caller's identity is saved before any reset, so popContext can return to it.
            String[] sUserContext = new String[] { context.getUser(), context.getPassword(),
                    context.getVault().getName() };

            Stack contextStack = (Stack) getAttribute(context, CONTEXT_STACK);

            if (contextStack == null) {
                contextStack = new Stack();
                setAttribute(context, CONTEXT_STACK, contextStack);
            }

            contextStack.push(sUserContext);

            String superUser = getSuperUserName(context);
            String superUserAgentPassword = getSuperUserPassword(context);
            boolean agentReset = false;

            // An empty password means switching to the super user first. vaultName is used here
            // before the null default below is applied.
            if (UIUtil.isNullOrEmpty(password))
            {
                context.resetContext(superUser, superUserAgentPassword, vaultName);
                agentReset = true;
            }

            if (vaultName == null){
                vaultName = context.getVault().getName();
            }

            // An empty user name means the super user with the agent password.
            if (UIUtil.isNullOrEmpty(userName))
            {
                userName = superUser;
                password = superUserAgentPassword;
            }

            //check if we have changed to agent
            if (superUser.equalsIgnoreCase(userName) && agentReset)
            {
                agentReset = true;  //same
            }
            else
            {
                agentReset = false; // not same so must reset
            }

            if (!agentReset)   //don't reset context if it is already the same
            {
                context.resetContext(userName, password, vaultName);
            }

            // Records the identity now in effect, not the caller's, so restoreContext re-applies
            // the pushed user.
            ContextUtil.pushCurrentContext(context);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Switches to the super user with the agent password; a null vault keeps the current vault.
     */
    public static void pushContext(Context context) throws FrameworkException {
        String superUserName = getSuperUserName(context);
        String superUserAgentPassword = getSuperUserPassword(context);
        pushContext(context,superUserName, superUserAgentPassword ,null);
    }

    /**
     * This method removes the attribute from ematrix context object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param attributeName
     *            a <code>String</code> contains attribute name.
     * @returns Object attribute object
     */
    public static Object removeAttribute(Context context, String attributeName) {
        Map attributeMap = getAttributeMap(context);

        Map attributes = (Map) attributeMap.get(context);

        if (attributes == null) {
            return null;
        }

        // Returns the removed value, or null when the name is absent or this Context has no
        // attribute map.
        return attributes.remove(attributeName);
    }

    /**
     * This method removes the stored context stack of the context's session.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws FrameworkException
     *            if the operation fails.
     */

	private static void removeContextSessionAttribute(Context context) throws FrameworkException {
		_currentContext.remove(context.getSession().getSessionId());
	}

    /**
     * This method stores object into eMatrix context object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param attributeName
     *            a <code>String</code> contains attribute name.
     * @param attributeObject
     *            a <code>Object</code> contains stored object.
     */
    public static void setAttribute(Context context, String attributeName, Object attributeObject) {
        Map attributeMap = getAttributeMap(context);

        Map attributes = (Map) attributeMap.get(context);

        // An attribute map is created lazily on the first set for a given Context.
        if (attributes == null) {
            attributes = new HashMap();
            attributeMap.put(context, attributes);
        }

        attributes.put(attributeName, attributeObject);
    }


    /**
     * This method stores given stack object for the session of the eMatrix context object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param contextStack
     *            a <code>Stack</code> contains stored context stack object.
     * @throws FrameworkException
     *            if the operation fails.
     */
	private static void setContextSessionAttribute(Context orig_context, Stack contextStack) throws FrameworkException {
		_currentContext.put(orig_context.getSession().getSessionId(), contextStack);
	}

    /**
     * This method sets save point
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param sSavePoint
     *            savepoint name
     *
     */
    public static void setSavePoint(Context context, String sSavePoint) throws FrameworkException
    {
        String mqlCommand = "set transaction savepoint $1";

        String sArgs[] = new String[1];
        sArgs[0] = sSavePoint;

        MqlUtil.mqlCommand(context, mqlCommand, sArgs);
    }

    /**
     * This method stores given transaction reference count into eMatrix context object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param transactionReferenceCount
     *            the transaction reference count to store.
     * @return int the stored transaction reference count
     */
    private static int setTransactionReferenceCount(Context context, int transactionReferenceCount) {
        // Returns the stored value so that increment and decrement can pass it straight back.
        setAttribute(context, TRANSACTION_REFERENCE_COUNTER, new Integer(transactionReferenceCount));

        return transactionReferenceCount;
    }

    /**
     * This method starts the transaction.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param bWrite
     *            Set to true if the transaction is opened in 'write' mode and false if the transaction
     *            is opened in read-only mode.
     * @return boolean  returns whether new transaction started.
     */
    public static boolean startTransaction(Context context, boolean bWrite) throws FrameworkException {
        return startTransaction(context, bWrite, false);
    }

    /**
     * This method starts the transaction.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param bWrite
     *            Set to true if the transaction is opened in 'write' mode and false if the transaction
     *            is opened in read-only mode.
     * @param retry
     *            Set to true if the transaction is opened in retry mode,
     *            which ensures atomicity and serializibilty from other clients.
     * @return boolean  returns whether new transaction started.
     */
    public static boolean startTransaction(Context context, boolean bWrite, boolean retry) throws FrameworkException {
        // Checkpoints are always off for transactions started here.
        final boolean CHECKPOINT = false; // we don't do checkpoints.
        int transactionReferenceCount = getTransactionReferenceCount(context);

        com.calnera.apps.domain.util.DebugUtil.debug("Entering startTransaction; Current Mode: "
                                                              + Integer.toString(transactionReferenceCount));

        // On a nested call only the counter goes up; no new server transaction is started.
        if (transactionReferenceCount > 0) {
            transactionReferenceCount = incrementTransactionReferenceCount(context);
        } else {
            // A transaction opened elsewhere is left alone: the counter stays 0, false is
            // returned, and the matching commit and abort calls do nothing.
            if (isTransactionActive(context)) {
                com.calnera.apps.domain.util.DebugUtil.debug("Exiting startTransaction; transaction already active");

                return false; // transaction already started, but not by our
                              // code.
            }

            try {
                com.calnera.apps.domain.util.DebugUtil.debug("Start Transaction");

                context.start(bWrite, retry, CHECKPOINT);
            } catch (Exception e) {
                throw new FrameworkException(e);
            }

            // The counter starts at 1 only for a transaction this code started.
            transactionReferenceCount = setTransactionReferenceCount(context, 1);
        }

        com.calnera.apps.domain.util.DebugUtil.debug("Exiting startTransaction; transaction started: "
                                                              + Integer.toString(transactionReferenceCount));

        return true;
    }


    /**
     * This method is reserved for framework developers only.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    private static void pushCurrentContext(Context context) throws FrameworkException {

        try {

            // Unlike pushContext, this snapshot is taken after the switch, so the session stack
            // holds the pushed identities.
            String[] sUserContext = new String[] { context.getUser(), context.getPassword(),
                    context.getVault().getName() };

            Stack contextStack = getContextSessionAttribute(context);

            if (contextStack == null) {
                contextStack = new Stack();
                setContextSessionAttribute(context, contextStack);
            }

            contextStack.push(sUserContext);

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * This method is reserved for framework developers only.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
    private static void popCurrentContext(Context context) throws FrameworkException {

        try {
        	Stack contextStack = getContextSessionAttribute(context);
            // A null stack raises NullPointerException and an empty one raises
            // EmptyStackException; both are wrapped below.
            contextStack.pop();

            if (contextStack.empty()) {
            	// The session entry is dropped once its stack is empty, so the map keeps no ids of
            	// sessions with nothing pushed.
            	removeContextSessionAttribute(context);
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }


    /**
     * This method is reserved for framework developers only.  This method restores the context to that
     * saved during the last push operation for the calling eMatrix Context object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @throws FrameworkException
     *             if the operation fails.
     */
	public static void restoreContext(Context context) throws FrameworkException {

		try {

			Stack contextStack = getContextSessionAttribute(context);

			// With no stack, or an empty one, the context is left unchanged.
			if (contextStack != null && !contextStack.empty()) {

				// Peek rather than pop, so the pushed identity stays for later restores and for
				// popContext.
				String[] sPushedContextValues = (String[]) contextStack.peek();

				// check if user and vault change caught, then may need to change context back
				if ((sPushedContextValues[0] != context.getUser()) || (sPushedContextValues[2] != context.getVault().getName())) {

					// With no pushed password, the context is reset to the super user first, as in
					// popContext.
					if (sPushedContextValues[1] == null || (sPushedContextValues[1].length() == 0)) {
						context.resetContext(ContextUtil.getSuperUserName(context),
								ContextUtil.getSuperUserPassword(context), sPushedContextValues[2]);
					}

					context.resetContext(sPushedContextValues[0], sPushedContextValues[1], sPushedContextValues[2]);
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}


}
