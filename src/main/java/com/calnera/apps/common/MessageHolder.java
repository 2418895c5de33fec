/*
 * Shared string constants: two select expressions wrapping the thread relationship name in
 * "from[...]", and an event label for new discussions.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;

public interface MessageHolder
{
  public final static String SELECT_HAS_THREADED_MESSAGES ="from[" + DomainConstants.RELATIONSHIP_THREAD + "]";
  public final static String SELECT_HAS_THREAD ="from[" + DomainConstants.RELATIONSHIP_THREAD + "]";
		public static final String EVENT_NEW_DISCUSSION ="New Discussion";

}
