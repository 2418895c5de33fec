/*
 * Day type labels whose toString returns the label; for example, NON_WORKING_DAY prints
 * NON-WORKING.
 */
package com.calnera.apps.app.core.util;

public enum CalendarDayTypes {

	NON_WORKING_DAY("NON-WORKING");
	
	private String dayType = null;

	private CalendarDayTypes(final String dayType){
		this.dayType = dayType;		
	}
	
	@Override
	public String toString() {
		return dayType;
	}
}
