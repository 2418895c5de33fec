package com.calnera.apps.app.core;

import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.common.Company;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import matrix.db.Context;

/**
 * {@code RunningState} is a global entry to access running state.
 *
 */
public final class RunningState {
  /**
   * Store current <code>Stack</code> of <code>Context</code> for the thread.
   */
  private static final ThreadLocal<Stack<Context>> CURRENTCONTEXT = new ThreadLocal<Stack<Context>>();

  /**
   * Store current <code>UserProfile</code> for the thread.
   */
  private static final ThreadLocal<UserProfile> USER = new ThreadLocal<UserProfile>();

  /**
   * Store current container <code>Map</code> for the thread.
   */
  private static final ThreadLocal<Map<String,?>> CONTAINER = new ThreadLocal<Map<String, ?>>();

  /**
   * Store current session time zone for the thread.
   */
  private static final ThreadLocal<Double> TIMEZONE = new ThreadLocal<Double>();

  static final String PROGRAM_MAP__ENTRY = "zymContainer";

  /**
   * Get current <code>Context</code> from <code>CONTEXT</code> stack of the thread.
   *
   * @return current <code>Context</code> object in the stack.
   */
  public static Context getContext() {
    // Valid only between begin and the matching end on the same thread. Before begin the thread
    // has no stack.
    return CURRENTCONTEXT.get().peek();
  }

  /**
   * Start state for the given <code>Context</code> instance.
   *
   * @param context the give context instance represents the current login context
   */
  public static void begin(Context context) {
    // push context into stack
    if (CURRENTCONTEXT.get() == null) {
      // The stack is created lazily per thread. Nested begin calls push, so states nest.
      CURRENTCONTEXT.set(new Stack<Context>());
    }
    // USER always follows the top of the stack.
    CURRENTCONTEXT.get().push(context);
    // keep an unmodifiable user profile for current context
    USER.set(new UserProfile(context.getUser()));
  }

  /**
   * Get user's login session time zone offset from GMT.
   *
   * @return user's login session time zone offset from GMT.
   */
  public static Double getSessionTimeZone()   {
    Double timeZone = RunningState.TIMEZONE.get();
    //in case not specified set to GMT offset
    if (timeZone == null) {
      // The default comes from the JVM zone's raw offset in hours with the sign inverted, e.g.
      // UTC+5:30 gives -5.5. Daylight saving is not included.
      timeZone = - (double) Calendar.getInstance().getTimeZone().getRawOffset()/(60 * 60 * 1000);
    }
    return timeZone;
  }

  /**
   * Stores user's current session timezone in thread local.
   *
   */
  public static void setSessionTimeZone(Double sessionTimeZone) {
    TIMEZONE.set(sessionTimeZone);
  }

  /**
   * Clears user's current session timezone in thread local.
   *
   */
  public static void clearSessionTimeZone() {
    // A null value makes getSessionTimeZone fall back to the JVM default zone.
    TIMEZONE.set(null); // set to null
  }

  /**
   * Get current <code>UserProfile</code> from stack of the thread.
   *
   * @return current <code>UserProfile</code> object represents the current login user.
   * Note that current login user may be from <code>MQLCommand</code> which is founded in
   * <code>Context</code> stack(<code>CONTEXT</code>). Since per thread per request per session.
   * So this method can get the right user from RunningState.
   */
  public static UserProfile getUser() {
    return USER.get();
  }

  /**
   * Get current <code>UserProfile</code> from <code>Context</code> of the thread.
   *
   * @return current <code>UserProfile</code> object represents the current login user.
   * Note that current login user must be from <code>HttpSession</code> which is keep
   * in the <code>Context</code> stack(<code>CONTEXT</code>).
   */
  public static UserProfile getContextUser() {
    // A new profile is built on each call from the top context, and USER is not touched.
    return new UserProfile(getContext().getUser());
  }

  public static String getHostCompany() {
    try {
      // Uses the same top context as getContext.
      return Company.getHostCompany(CURRENTCONTEXT.get().peek());
    } catch (com.calnera.apps.domain.util.FrameworkException e) {
      // Wraps the checked domain exception in this package's FrameworkException.
      throw new FrameworkException(e);
    }
  }

  /**
   * End current state, it remove <code>Context</code> into stack of the thread.
   * Then there are two possibilities:
   * <ul>
   * <li>If the stack is empty, it means there is only one login. So it removes
   * the user profile from the stack.</li>
   * <li>If the stack is not empty, it means there are many logins and it keeps
   * the top user profile in the stack.</li>
   * </ul>
   */
  public static void end() {
    Stack<Context> stack = CURRENTCONTEXT.get();
    // Each end must pair with a begin. Popping an empty stack throws EmptyStackException.
    stack.pop();
    if (stack.isEmpty()) {
      // The thread local is cleared when the last state ends, so the next begin starts a fresh
      // stack.
      CURRENTCONTEXT.set(null);
      USER.set(null);
    } else {
      // A null context may have been pushed, and in that case the user is cleared.
      if (stack.peek() != null) {
        USER.set(new UserProfile(stack.peek().getUser()));
      } else {
        USER.set(null);
      }
    }
  }

  /**
   * Check whether it begins other anonymous state or not. According to the contract,
   * when it is invoked, it assumes current user is an anonymous user, then begin
   * another anonymous user. This method just checks whether both <code>Context</code>
   * and <code>UserProfile</code> keep state.
   *
   * @return <code>true</code> if another state is found, otherwise, return <code>false</code>.
   */
  public static boolean hasBegunOtherAnonymousState() {
    // True when more than one context is on the stack, i.e. a nested begin is active.
    return CURRENTCONTEXT.get().size() > 1 ? true : false;
  }

  /**
   * Get the last anonymous state when another anonymous state is started.
   *
   * @return Context the last anonymous state.
   */
  public static Context getLastAnonymousState() {
    Stack<Context> stack = CURRENTCONTEXT.get();
    if (hasBegunOtherAnonymousState()) {
      // The top of the stack is the most recently begun state.
      return stack.peek();
    }
    return null;
  }
  /**
   * Get current container of the thread.
   *
   * @return Map container
   */
  @SuppressWarnings("unchecked")
  public static <K, V> Map<K, V> getContainer() {
    Map<String, ?> container = CONTAINER.get();
    if (container == null) {
      // Created lazily per thread. Unlike the map attached by RequestFilter, this one is not kept
      // in the session.
      container = new HashMap<String, Object>();
      CONTAINER.set(container);
    }
    return (Map<K, V>) container;
  }

  /**
   * Set up the container in Thread local if it doesn't existed
   * @return <code>true</code> if the current container is found and
   * thread is not associated with, otherwise, return <code>false</code>.
   */
  static boolean setUpContainer() {
    // Returns true only when this call created the map.
    if (CONTAINER.get() == null) {
      Map<String, Object> map = new HashMap<String, Object>();
      CONTAINER.set(map);
      return true;
    }
    return false;
  }
  /**
   * Associate a state container for the current thread
   * @param map state container
   */
  static void setUpContainer(Map<String, ?> map) {
    // Replaces any container already attached to the thread.
    CONTAINER.set(map);
  }

  /**
   * Remove state container from the current thread
   */
  static void removeContainer() {
    // Must run at request end so that a reused thread does not see another request's container.
    CONTAINER.set(null);
  }
}
