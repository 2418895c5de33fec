/*
 * Renders a table column by showing each row's stored value as plain text, one element per row of
 * the result list, in the same order.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * <b>GetColumnValueDisplay<b> class is a program to display the plain column value in a table
 * 
 *
 */
public class GetColumnValueDisplay extends TableDisplayColumn
{
    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] columnRowInfoArray)
    {
        List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
        List<Map> dataInfoList = (List<Map>) (List)getResultList();
        for (Map<String, String> dataInfo : dataInfoList)
        {
        	// No formatting or null handling is applied, so a row without the value key passes
        	// null to the text element.
        	String strValue = dataInfo.get(BMMConstants.VALUE_KEY);
            elementList.add(new TextElement(strValue));
        }
        return elementList;
    }
}
