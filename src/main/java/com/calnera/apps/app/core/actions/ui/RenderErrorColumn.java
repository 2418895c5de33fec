package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.MessageIcon;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * This is a re-usable base class used when a column may
 * need to show an alert or a message icon. The column shows the messages
 * stored in each row of the result list.
 *
 *
 */
public class RenderErrorColumn extends TableDisplayColumn implements DataActionConsumer
{
    /**
     * The symbolic name of the message type.
     */
    public static final String SYMBOLIC_TYPE_MESSAGE = "type_Message";

    /**
     * The message key value.
     */
    public static final String MESSAGE_KEY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MESSAGE);

    /* The icon to show for the state for this row. */
    private String iconURL = null;

    /**
     * Get the icon for this status.
     *
     * @return the icon.
     */
    public String getIconURL()
    {
        return iconURL;
    }

    /**
     * Set the icon illustrating the status of this row.
     *
     * @param aIconSrc The url to the image resource that shows this icon.
     */
    public void setIconURL(String aIconSrc)
    {
        iconURL = aIconSrc;
    }


    @Override
    public Collection<ConcreteElement> execute()
    {
        List<?> objectMapList = getObjectMapList();
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        // A null list is treated as empty, and then getData is not read at all.
        int objectMapListSize = (objectMapList != null) ? objectMapList.size() : 0;
        if(objectMapListSize > 0)
        {
            TableColumnDataResult tableData = (TableColumnDataResult)getData();
            if(isReadable())
            {
                result = renderDisplayElement(tableData.getTableColumnRowInfos());
            }
            else
            {
                // When the column is not readable, one empty element per row keeps the result
                // aligned with the rows.
                for(int i = 0; i < objectMapListSize; i++)
                {
                    result.add(new TextElement());
                }
            }
        }
        return result;
    }

    /**
     * Row level rendering for a column cell
     *
     * @param rowInfo Holds information about current row to be processed
     * @return The message icon element for the row
     */
    protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo)
    {
        int rowIndex = rowInfo.getRowIndex();
        // The row index selects the row map from the result list. Its value under MESSAGE_KEY must
        // be a Message[] or null.
        Message[] message = (Message[]) ((Map<String, ?>) getTableColumnDataResult().getResultList().get(rowIndex)).get(MESSAGE_KEY);
        return (new MessageIcon(message)).getResultElement();
    }

    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfos)
    {
        List<ConcreteElement> resultElements = new ArrayList<ConcreteElement>();
        for (TableColumnRowInfo rowInfo : rowInfos)
        {
            resultElements.add(renderDisplayElement(rowInfo));
        }
        return resultElements;
    }

}
