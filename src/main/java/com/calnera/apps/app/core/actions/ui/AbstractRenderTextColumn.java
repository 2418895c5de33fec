/*
 * Renders a table column as text by filling a format string, chosen by the subclass for each row,
 * with the row values named by the argument value keys. A null row or a null format string gives
 * an empty string.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.MultiTextAction;

import java.util.Map;

public abstract class AbstractRenderTextColumn extends RenderColumn<String>
                                               implements MultiTextAction
{
    private String[] argumentValueKeys = null;


    abstract protected String getFormatString(Map<String, ?> rowData);

    public String[] getArgumentValueKeys()
    {
       return argumentValueKeys;
    }

    public void setArgumentValueKeys(String[] argumentKeys)
    {
       argumentValueKeys = argumentKeys;
    }

    public String renderCell(Map<String, ?> rowData)
    {
       if (rowData != null)
       {
          String[] argKeys = getArgumentValueKeys();
          Object[] arguments = (argKeys != null ? new Object[argKeys.length] : new Object[0]);
          for (int i = 0; i < arguments.length; i++)
             arguments[i] = rowData.get(argKeys[i]);

          String formatString = getFormatString(rowData);
          if (formatString != null)
          {
              // Values are passed in key order, and a missing value prints as "null". The next
              // step removes every "null" substring from the result. Example: format "%s-%s" with
              // values "A" and null gives "A-null", which is returned as "A-".
              String strCell = String.format(formatString, arguments);
              if(strCell.indexOf("null") > -1)
              {
                  strCell = strCell.replace("null", "");
              }
              return strCell;
          }

       }
       return "";
    }

    public String renderEmptyCell()
    {
       return "";
    }

}
