// Stand-in for the platform's notification settings: the service URL and request timeout, set once.
package com.lanvebex.i3dx.client.notifications.nomatrix;

public final class NotifConf {
    private static final NotifConf INSTANCE = new NotifConf();

    private String url;
    private int timeout;
    private boolean init;

    private NotifConf() { }

    public static NotifConf getInstance() { return INSTANCE; }

    public synchronized boolean isInit() { return init; }

    public synchronized void init(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
        this.init = true;
    }

    public synchronized String getUrl() { return url; }

    public synchronized int getTimeout() { return timeout; }
}
