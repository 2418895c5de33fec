package com.calnera.apps.document.util;

import java.util.HashMap;

/**
 * Holds the per-function reporting levels loaded from settings and the level in force for each
 * thread. A thread with no entry uses the default threshold.
 */
public class DebugController {

	// maps Thread to integers that represent the min. reporting level 
	// this tracking controlled through the "enter" and "exit" methods
	protected HashMap trackingMap_ = null;

	// store the debug "functions" as HashMaps -  function name / level
	protected HashMap funcMap_ = null;
	
	protected int defaultRptThreshold_= 0;
	
	
	public static final String DBG_FUNC_VALUE_BASE = "Debug.Function.Value.";	
	public static final String DBG_FUNC_LEVEL_BASE = "Debug.Function.Level.";	

	
	public DebugController() {
		trackingMap_ = new HashMap();
		funcMap_ = new HashMap();
	}

	/**
	 * Sets the default reporting threshold and loads the per-function reporting
	 * levels from the numbered "Debug.Function.Value." / "Debug.Function.Level."
	 * settings, stopping at the first missing or invalid entry.
	 * @param defaultRptThreshold  default reporting level
	 * 
	 */
	public void initialize(int defaultRptThreshold) {
		String mapVal;
		String mapKey; 
		boolean haveNext;
		
		defaultRptThreshold_ = defaultRptThreshold;
		
		// Entries are read from index 0 upward, and loading stops at the first missing value or
		// unparsable level. With Value.0, Value.1, Level.0 and Level.1 present and Value.2 absent,
		// two functions load. A repeated function name keeps the later level.
		int index = 0;
		do {
			haveNext = false;
			mapKey = DBG_FUNC_VALUE_BASE + index;
			String mapLevel = DBG_FUNC_LEVEL_BASE + index;
			
			// go all the way through the list of components
			mapVal = MxSettings.getValue(mapKey);
			String valueLevel = MxSettings.getValue(mapLevel);
			try {
				if (mapVal == null || mapVal.length() == 0)
					throw new Exception ();
				int reportLevel = Integer.parseInt(valueLevel);
				funcMap_.put(mapVal, new Integer(reportLevel));
				haveNext = true;
			}
			catch (Exception excp) {
				haveNext = false;			
			}
			index++;
   		} while (haveNext);		  				

	}
	
	/**
	 * Retrieves the definitive current reporting threshold, based on 
	 * the default reporting threshold (as set by either setting it as a 
	 * matrix configuration parameter or directly through setDefaultReportingThreshold 
	 * and the threshold in the <code>trackingMap_</code> for this thread).
	 * @return integer representing current reporting threshold
	 */
	public int getCurrentReportThreshold() {
		int currThreshold = defaultRptThreshold_;
		Thread currThread = Thread.currentThread();
		Object currObj = trackingMap_.get(currThread);
		if (currObj != null) {
			try {
				currThreshold = ((Integer) currObj).intValue();
			}
			catch (Exception excp) {
				currThreshold = defaultRptThreshold_;
			}			
		}
		return currThreshold;
	}	
	
	/**
	 * Set the reporting threshold to be afforded the designated program function.
	 * @param functionStr String object indicating name of program function that 
	 *        will be given "status" by this request.
	 */	
	public void setTrackingMap(String functionStr) {
		// A function name with no configured level, or a null name, clears this thread's entry.
		// The thread's threshold then drops back to the default.
		Integer funcObj = (Integer) funcMap_.get(functionStr);
		Thread currThread = Thread.currentThread();
		synchronized (trackingMap_) {
			if (funcObj != null) {
				trackingMap_.put(currThread, funcObj);
			} else
				trackingMap_.remove(currThread);
		}
	}
	
	
	/**
	 * Sets the default reporting threshold, which is used when there is 
	 * no specific reporting threshold level tracked for this thread.
	 * @param rptLevel  "usual" reporting level for this thread.
	 * 
	 */		
	public void setDefaultReportingThreshold(int rptLevel) {
		defaultRptThreshold_ = rptLevel;
	}
	
	public int getDefaultReportingThreshold() {
		return defaultRptThreshold_;
	}
	
	
} // Debug Controller class
