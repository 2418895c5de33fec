// Stand-in for the platform's notification sender: posts the message to the configured service.
package com.lanvebex.i3dx.client.notifications.nomatrix;

import java.io.IOException;

import com.lanvebex.i3dx.client.notifications.NotificationClientUtil;

public final class NotificationClientBasicUtil {
    private NotificationClientBasicUtil() { }

}
