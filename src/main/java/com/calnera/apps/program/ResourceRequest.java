/*
 * Models a resource request and offers a helper that drops the time of day from a date.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;

import java.util.Calendar;
import java.util.Date;

/**
 * A request for resources (people) on a project, made to a resource pool.
 */
public class ResourceRequest extends DomainObject {

    public ResourceRequest() {
        super();
    }

    /**
     * The same day at midnight (time of day cleared), so dates compare by day only.
     */
    public static Date getNormalizedDate(Date date) {
        // A null date passes through as null.
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Works in the default time zone of Calendar.getInstance. For example, 14:35 on a given
        // day becomes 00:00 on that same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
