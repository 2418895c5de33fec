/*
 * Orders duty table rows by level first and then by the value in the user's default column. The
 * result is multiplied by the direction factor, so descending order also reverses the level order.
 * A null row is treated as having an empty level and an empty value.
 */
package com.calnera.apps.app.costing.luc;

import com.calnera.apps.app.costing.ps.tasks.PackNSetFirstColumnComparator;

import java.util.Map;

public class LUCDutyFirstColumnComparator extends PackNSetFirstColumnComparator {

    public LUCDutyFirstColumnComparator(String firstColumnLabel, String direction, Map duplicateCountMap, Map buffer, Map userDefaultColumnList){
        super(firstColumnLabel, direction, duplicateCountMap, buffer, userDefaultColumnList);
    }
    @Override
    protected int compare(Map o1, Map o2, Map userDefaultColumnList) {

        int ret = 0;
        String defaultColumnName = getColumnName(userDefaultColumnList);
        String objectLevel = o1 == null ? "" : (String) o1.get(LUCConstants.LEVEL);
        String objectName = o1 == null ? "" : (String) o1.get(defaultColumnName);
        String compareObjectName = o2 == null ? "" : (String) o2.get(defaultColumnName);
        String compareObjectLevel = o2 == null ? "" : (String) o2.get(LUCConstants.LEVEL);
        // compareType decides the order between different levels. The column values are compared
        // only to break a tie between rows on the same level.
        int compareTypeResult =  compareType(objectLevel, compareObjectLevel);
        if(compareTypeResult == 0) {
    	    ret = getCompareValue(objectName, compareObjectName);
    	} else {
    		ret = compareTypeResult;
    	}
        // reverse if descending order
        ret *= this.getDirectionFactor(userDefaultColumnList);

        return ret;
    }
}
