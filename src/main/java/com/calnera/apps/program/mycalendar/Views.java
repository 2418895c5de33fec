/*
 * Three view granularities: one day, one week, one month.
 */
package com.calnera.apps.program.mycalendar;

public enum Views {
	DAY,WEEK,MONTH;
}
