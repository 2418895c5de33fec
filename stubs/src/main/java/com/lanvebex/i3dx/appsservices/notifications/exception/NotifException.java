// Stand-in for the platform's notification sender: the failure of a send (its cause, e.g. a timeout, is kept).
package com.lanvebex.i3dx.appsservices.notifications.exception;

import java.io.IOException;

public class NotifException extends IOException {
    public NotifException(String message, Throwable cause) { super(message, cause); }
}
