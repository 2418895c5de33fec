/*
 * Builds year choices for a form field. execute lists every year from the current year minus
 * yearRange to the current year plus yearRange, inclusive and ascending, with identical raw and
 * display strings under "field_choices" and "field_display_choices". The span defaults to
 * PlanConstants.YEAR_RANGE_VARIANT and can be changed with setYearRange before execute.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.util.DateTimeHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

/**
 * Data action that calculates a range of years around the current year.
 *
 */
public class GetYearRange implements DataAction {
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	/**
	 * Number of years on each side of the current year, so the lists hold 2 * yearRange + 1
	 * entries; for example, 2 gives five years, from two back to two ahead. A negative value gives
	 * empty lists because the loop start is past its end.
	 */
	private int yearRange;
	
	/**
	 * Create a default JSP Year DataAction instance.
	 */
	public GetYearRange() {
		super();
		yearRange = PlanConstants.YEAR_RANGE_VARIANT;
	}
	
	/**
	 * @return Returns the yearRange.
	 */
	public int getYearRange() {
		return yearRange;
	}

	/**
	 * @param yearRange The yearRange to set.
	 */
	public void setYearRange(int yearRange) {
		this.yearRange = yearRange;
	}

	/**
     * @see com.calnera.apps.app.core.action.DataAction#execute()
     */
	public Serializable execute() {
        // create a map to store range list.
        Map rangeMap = new HashMap();
        StringList range = new StringList();
        StringList display_range = new StringList();
        
        // get default year and range.
        String year = String.valueOf(DateTimeHelper.getCurrentYear());
        // Converting to a string and back yields the same int as getCurrentYear.
        int currentYear = Integer.parseInt(year);
        
        // process default year.
        int nYear = currentYear - yearRange;
        for (int i = nYear; i <= currentYear + yearRange; i++) {
        	String sYear = String.valueOf(i);
        	range.add(sYear);
        	display_range.add(sYear);
        }
            
        // store values.
        rangeMap.put(FIELD_CHOICES, range);
        rangeMap.put(FIELD_DISPLAY_CHOICES, display_range);
        
        return (Serializable) rangeMap;
    }
}
