/*
 * Base class for table columns that only display data. execute reads the row list and report
 * format, lets the subclass's renderDisplayElement render every row, then reshapes the output for
 * export formats. Unreadable columns yield one blank element per row instead. The reportFormat
 * field is set during execute, so subclasses can read it while rendering.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ColumnMap;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ReportFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.label;

public abstract class TableDisplayColumn extends TableColumn
{
	/**
	 * Indicates if current display element is readable.
	 */
	protected boolean readable = true;

	/**
	 * Indicates the report format
	 */
	protected String reportFormat;

	/**
	 * Returns an empty list when the object list is null.
	 */
	public Collection<ConcreteElement> execute()
	{
		List objectList = getObjectMapList();
		ParamList paramList = getParamList();
		String directoryPath = (String) paramList.get("objectId");
		List<ConcreteElement> results = new ArrayList<ConcreteElement>();
		ColumnMap columnMap = getProgramMap().getColumnMap();
		String businessExpression = (String) columnMap.get("expression_businessobject");
		String columnType = (String) columnMap.getSettings().get("Column Type");
		// Stored in the field rather than a local so that renderDisplayElement, which runs later
		// in this call, can see it.
		reportFormat = (String)paramList.get("reportFormat");

		//Boolean to check if reportFormat is TXT or CSV
		boolean txtReportFormat  = reportFormat != null && (reportFormat.equalsIgnoreCase("TXT") || reportFormat.equalsIgnoreCase("CSV"));
		//Boolean to check if reportFormat is one of Printer Friendly formats
		boolean prtRportFormat   = ReportFormat.isPrinterFriendly(reportFormat);
		//Boolean to check if column type is programHTMLOutput
		boolean programHTMLOutputColumn = columnType != null && columnType.equalsIgnoreCase("programHTMLOutput");

		if (objectList != null)
		{
			int numObjects = objectList.size();
			ObjectMapListInfo mapListInfo = new ObjectMapListInfo(objectList);
			TableColumnDataResult rowInfo = getTableColumnDataResult();
			// When not readable, one empty TextElement is added per row so that the column still
			// lines up with the table's rows.
			if (isReadable())
			{
				results = renderDisplayElement(rowInfo.getTableColumnRowInfos());
			    // The TXT/CSV check runs first, so text export takes precedence. There each
			    // element's HTML string is converted to plain text; in a printer-friendly format,
			    // a programHTMLOutput column instead has each element's markup wrapped in a label.
			    if (txtReportFormat)
            	{
                	List<ConcreteElement> results1 = new ArrayList<ConcreteElement>();

                	for (ConcreteElement element : results) {
                    	results1.add(new TextElement(HTMLUtils.toText(element.toString())));
                    }
                	results = results1;
                } else if(prtRportFormat && programHTMLOutputColumn) {
                	// Each rendered element is wrapped as text in a label
                	List<ConcreteElement> results1 = new ArrayList<ConcreteElement>();
                	for (ConcreteElement element : results) 
                	{
                		label concreteElement = new label();
                		concreteElement.addElement(new TextElement(element.toString()));
                    	results1.add(concreteElement);
                	}
                	results = results1;
                }
			}
			else
			{
				for (int i = 0; i < numObjects; i++)
				{
					results.add(new TextElement());
				}
			}
		}
		return results;
	}

	/**
	 * Must return the elements for all rows in order; execute uses the returned list as its
	 * result.
	 */
	abstract protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfos);

	/**
	 * Returns null by default; execute never calls it.
	 */
	protected List<ConcreteElement> renderEditableElement(TableColumnRowInfo[] rowInfos)
	{
		return null;
	}

	public boolean isReadable()
	{
		return readable;
	}

	/**
	 * Setting false makes execute emit blank cells instead of calling renderDisplayElement.
	 */
	public void setReadable(boolean readable)
	{
		this.readable = readable;
	}
}
