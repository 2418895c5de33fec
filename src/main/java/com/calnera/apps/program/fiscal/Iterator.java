package com.calnera.apps.program.fiscal;

import java.util.Date;

public interface Iterator {
    /*
     Returns the intervals from the one including start through the one including end.
    */
    Interval[] range(Date start, Date end);
    /**
     * next() and previous() each move the iterator's position and return the interval reached.
     */
    Interval next();
    Interval previous();
}
