/*
 * Evaluates access for each row of a table column. execute walks the data rows in order and calls
 * checkCell for each one. checkCell builds an argument array from the row values named by the
 * checker argument keys, asks the subclass for the checkers that apply to that row, and requires
 * every checker to pass. The result holds one Boolean per row, in row order. setData must be
 * called before execute, because data starts out null.
 */
package com.calnera.apps.app.core.actions.security;

import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.security.CellAccessChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractCheckTableColumnAccess implements CellSecurityCheckAction 
{



    protected List<Map<String, ?>> data = null;
    private String[] checkerArgumentKeys = null;

    abstract protected CellAccessChecker[] getCellAccessChecker(Map<String, ?> rowData);

    public List<Map<String, ?>> getData() { return data;}
    public void setData(List<Map<String, ?>> data) { this.data = data;}

    public String[] getCheckerArgumentKeys() { return checkerArgumentKeys;}
    public void setCheckerArgumentKeys(String[] checkerArgumentKeys) { this.checkerArgumentKeys = checkerArgumentKeys;}

    protected Boolean checkCell(Map<String, ?> rData)
    {
        String[] argKeys = getCheckerArgumentKeys();
        // With no argument keys, the checkers get an empty array. A key missing from the row gives
        // a null entry.
        Object[] checkerArguments = (argKeys != null ? new Object[argKeys.length] : new Object[0]);
        for (int i = 0; i < checkerArguments.length; i++)
        {
           checkerArguments[i] = rData.get(argKeys[i]);
        }
        CellAccessChecker[] acheckers = getCellAccessChecker(rData);
        // A null checker array denies the row (false), while an empty array allows it (true).
        if(acheckers != null)
        {
            for(CellAccessChecker aChecker : acheckers)
            {
              if( !aChecker.check(checkerArguments))
               {
                   return false;
               }
            }
            return true;
        }
        return false;
    }

    public List<Boolean> execute()
    {
        List<Boolean> result = new ArrayList<Boolean>();
        for (Map<String, ?> aData : data)
        {
            result.add(checkCell(aData));
        }
        return result;
    }

}
