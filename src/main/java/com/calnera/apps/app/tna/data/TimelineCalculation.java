/*
 * Runnable wrapper that lets one timeline recalculation run on another thread; run() builds a
 * TimeLineCalculator from the stored arguments and calls calculate() once.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.tna.TimeAndAction;

import java.util.Date;

public class TimelineCalculation implements Runnable{
	private String eventId     = null;
	private Date   date        = null;
	private String calculatedFrom  = null;
	private TimeAndAction tnaObj = null;
	
	public TimelineCalculation(TimeAndAction tnaObj, String pEventId, Date date, String calculatedFrom) {
		this.tnaObj = tnaObj;
		this.eventId = pEventId;
		this.date = date;
		this.calculatedFrom = calculatedFrom;
	}
	
	public void run() {
		// A fresh calculator for each run keeps its visit sets from carrying over between runs.
		TimeLineCalculator calc = new TimeLineCalculator(this.tnaObj, this.eventId, this.date, this.calculatedFrom);
		calc.calculate();
	}
}
