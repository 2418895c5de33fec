/*
 * Finds the intervals spanning two dates by walking the subclass's next and previous, which keep
 * their own cursor. It takes the first interval next returns. It then steps forward while that
 * interval ends before start or lacks it, or backward while it starts after start. From there it
 * appends following intervals until one includes end, and the iterator is left on the last
 * interval returned.
 */
package com.calnera.apps.program.fiscal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractIterator implements Iterator {
    public Interval[] range(Date start, Date end) {
        List intervals = new ArrayList();
        Interval startInterval = next();
        //Search forward until we read-up to the start date.
        if(startInterval.before(start)) {
            while(true) {
                if(startInterval.before(start) || !startInterval.includes(start)) {
                    startInterval = next();
                }
                else {
                    break;
                }
            }
        }
        else if(startInterval.after(start)) {
            //get previous until interval includes start date.
            while(true) {
                if(startInterval.after(start) || !startInterval.includes(start)) {
                    startInterval = previous();
                }
                else {
                    break;
                }
            }
        }
        else if(!startInterval.includes(start)) {
            throw new IllegalStateException("Could not identify start interval. " + startInterval + ", start=" + start);
        }
        intervals.add(startInterval);
        //Get the end interval.
        while(true) {
            // Each pass adds the following interval, so range(15 Mar, 2 May) over calendar months
            // yields March, April and May.
            if (startInterval.before(end) || !startInterval.includes(end)) {
                startInterval = next();
                intervals.add(startInterval);
            }
            else {
                break;
            }
        }
        return (Interval[]) intervals.toArray(new Interval[0]);
    }
}
