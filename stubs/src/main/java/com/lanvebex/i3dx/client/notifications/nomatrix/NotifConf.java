// Stand-in for the platform's notification settings: the service URL and request timeout, set once.
package com.lanvebex.i3dx.client.notifications.nomatrix;

public final class NotifConf {

    private NotifConf() { }

}
