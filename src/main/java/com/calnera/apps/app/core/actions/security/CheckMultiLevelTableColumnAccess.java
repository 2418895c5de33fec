/*
 * Picks the access checkers for a row by level. The row value under the level criteria key selects
 * an entry in the checkers map, and that entry's objects are copied into a typed checker array for
 * the base class to run. When the map has no entry for the level, null is returned, which the base
 * class treats as access denied.
 */
package com.calnera.apps.app.core.actions.security;

import com.calnera.apps.app.core.security.CellAccessChecker;

import java.util.Map;

public class CheckMultiLevelTableColumnAccess extends AbstractCheckTableColumnAccess
{
    private Map<String, Object[]> checkers = null;
    private String levelCriteriaKey = null;

    public Map<String, Object[]> getCheckers()      { return checkers;}
    public void setCheckers(Map<String, Object[]> checkers) { this.checkers = checkers;}

    public String getLevelCriteriaKey() {return levelCriteriaKey;}
    public void setLevelCriteriaKey(String levelCriteriaKey) { this.levelCriteriaKey = levelCriteriaKey;}

    protected CellAccessChecker[] getCellAccessChecker(Map<String, ?> rowData)
    {
       // The row value is cast to String, so a non-String value under the level key throws
       // ClassCastException. The checkers map must be set before any row is checked.
       String levelCriteria = (String) rowData.get(getLevelCriteriaKey());
       Object[] chArray = getCheckers().get(levelCriteria);
       
       CellAccessChecker[] checker = (chArray != null ? new CellAccessChecker[chArray.length] : null);

       if( checker != null)
       {
           for(int i=0; i<chArray.length; i++)
           {
              // Each map element must be a CellAccessChecker, or this cast throws.
              checker[i] = (CellAccessChecker) chArray[i];
           }
       }
       return checker;
    }
}
