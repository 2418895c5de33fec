// Stand-in for the platform's named timer: a java.util.Timer on a daemon thread.
package com.calnera.jsystem.util;

import java.util.Timer;

public class MxTimer extends Timer {
    public MxTimer(String name) { super(name, true); }
}
