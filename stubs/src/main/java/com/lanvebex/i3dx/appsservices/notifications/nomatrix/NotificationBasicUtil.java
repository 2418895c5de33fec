// Stand-in for the platform's notification sender: posts the message to the configured service.
package com.lanvebex.i3dx.appsservices.notifications.nomatrix;

import java.io.IOException;

import com.lanvebex.i3dx.appsservices.notifications.exception.NotifException;
import com.lanvebex.i3dx.client.notifications.NotificationClientUtil;

public final class NotificationBasicUtil {
    private NotificationBasicUtil() { }

    /** A failure is a NotifException (an IOException) carrying the cause, e.g. a SocketTimeoutException. */
    public static String sendNotification(NotifConf conf, String message) throws NotifException {
        try {
            return NotificationClientUtil.sendNotification(message, conf.getUrl(), conf.getTimeout());
        } catch (IOException e) {
            throw new NotifException(e.getMessage(), e);
        }
    }
}
