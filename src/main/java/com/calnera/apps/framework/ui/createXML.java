/*
 * A fork/join task that builds XML rows for the objects between start and end by delegating to
 * UITableIndented.getXML. The constructor derives a separate frame context from the caller's
 * context. If that step fails, the stack trace is printed and the context field stays null.
 * compute hands getXML the row list it was given and returns that same list, not a new one.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.concurrent.RecursiveTask;

import matrix.db.Context;
import matrix.util.StringList;

class createXML extends RecursiveTask<ArrayList> {
	private Context context = null;
	private MapList allObjects = null;
	private StringList objectSelects = null;
	private String sTimeStamp = null;
	private ArrayList allXMLRows = null;
	private String timeZone = null;
	private int start = 0;
	private int end = 0;
	private UITableIndented uiTableIndented = null;

	public createXML(Context iContext, MapList iAllObjects,String isTimeStamp, String iStrTimeZone,ArrayList iAllXMLRows, int iStart, int iEnd, UITableIndented iUITableIndented) {
		try {
			this.context = iContext.getFrameContext("Parellel Context");
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.allObjects = iAllObjects;
		this.sTimeStamp = isTimeStamp;
		this.timeZone = iStrTimeZone;
		this.allXMLRows = iAllXMLRows;
		this.start = iStart;
		this.end = iEnd;
		this.uiTableIndented = iUITableIndented;
	}

	@Override
	protected ArrayList compute() {
		MapList processedObjects = new MapList();
		try {
			// Exceptions are printed and rethrown so the joining caller sees the failure.
			this.uiTableIndented.getXML(this.context, this.allObjects,this.sTimeStamp, this.timeZone, this.allXMLRows, this.start, this.end);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		// Returns the caller's list, so rows added by getXML are visible through it.
		return this.allXMLRows;
	}
}
