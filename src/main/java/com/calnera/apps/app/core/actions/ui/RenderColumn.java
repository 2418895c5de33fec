package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.ReportFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Renders the table data information in the <code>setData</code> method.
 *
 * @param <T>
 */
public abstract class RenderColumn<T> implements DataActionConsumer, ProgramMapConsumer
{
    /**
     * The data that needs to be rendered in the table.
     */
    protected List<Map<String, ?>> data = null;

    /**
     * The program map that holds context information.
     */
    protected ProgramMap programMap = null;

    /**
     * Gets the data within the tableData
     *
     * @return The query data for the associated table data
     */
    @Override
    public Serializable getData()
    {
        // data must be a Serializable list, such as ArrayList, or this cast throws
        // ClassCastException.
        return (Serializable) data;
    }

    /**
     * Sets the data within the tableData
     *
     * @param serializable tableData The query data for the associated table data
     */
    @Override
    public void setData(Serializable serializable)
    {
        // The cast is unchecked. Each row is assumed to be a map, and a row of another type fails
        // only in execute.
        data = (List<Map<String, ?>>)serializable;
    }

    @Override
    public ProgramMap getProgramMap()
    {
        return programMap;
    }


    @Override
    public void setProgramMap(ProgramMap progMap)
    {
        programMap = progMap;
    }

    /**
     * @return The rendered table data
     */
    public Collection<T> execute()
    {
        Collection<T> resultList = new ArrayList<T>();
        // The report format comes from the param list, not the request map. The param list must be
        // present.
        String reportFormat = (String) programMap.getParamList().get("reportFormat"); 
		boolean escapeFormat = ReportFormat.needEscape(reportFormat);
		boolean asPrinterFriendly = ReportFormat.isPrinterFriendly(reportFormat);
		
        // data must be set before execute. The result has one entry per row, in row order.
        for(Map<String, ?> currentData : data)
        {
            T renderResult = null;
            if (currentData != null)
            {
            	// Escaping is checked first, so a format that both needs escaping and is printer
            	// friendly is rendered escaped.
            	if(escapeFormat)
	            {
	                renderResult = renderEscapedCell(currentData);
	            }
            	else  if(asPrinterFriendly)
                {
                    renderResult = renderPrinterFriendly(currentData);
                }
            	else
            	{
            		renderResult = renderCell(currentData);
            	}
            }
            else
            {
                // A null row still yields a cell, which keeps the result aligned with the rows.
                renderResult = renderEmptyCell();
            }

            resultList.add(renderResult);
        }

        return resultList;
    }
    
    /**
     * Render results of this column when printer friendly
     * <br>
     * By default it renders a normal cell, override to present data in printer friendly format
     * @param currentData
     * @return resulting T object
     */
    protected T renderPrinterFriendly(Map<String, ?> currentData){
    	 return renderCell(currentData);
	}
    
    /**
     * Render results of this column in case {@code escapeFormat} is set to true
     * <br>
     * By default it renders a normal cell, override to do the escaping
     * @param currentData
     * @return resulting T object
     */
    protected T renderEscapedCell(Map<String, ?> currentData)
    {
    	return renderCell(currentData);
	}

    /**
     * Render a cell with content from the specified row data
     *
     * @param currentData A row data to use to re-construct the column content
     * @return A single row of column result for this current data
     */
    protected abstract T renderCell(Map<String, ?> currentData);

    /**
     * Render an empty cell used where the row data is <b>null</b>.
     *
     * @return An empty cell to be rendered.
     */
    protected abstract T renderEmptyCell();

}
