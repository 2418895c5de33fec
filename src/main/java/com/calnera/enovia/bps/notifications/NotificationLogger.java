/*
 * Shares one java.util.logging logger named after the notifications package.
 */
package com.calnera.enovia.bps.notifications;

import java.util.logging.Logger;

public class NotificationLogger {
	/**
	 * Logger
	 */
	protected static final Logger _logger = Logger.getLogger("com.calnera.enovia.bps.notifications");
}
