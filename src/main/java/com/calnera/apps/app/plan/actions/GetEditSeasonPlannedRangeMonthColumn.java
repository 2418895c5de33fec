/*
 * Renders the editable month column of a season planned range table as one multi-select value
 * button per row. Each button is named from the column name plus the row index, links to the
 * multi-select page with the row's object id, and can show a clear link. The selected months come
 * from the "displayListValue" entry of the first result list map, which holds one date list per
 * row position. Each date is parsed and turned into a stored value and a display text, and both
 * are joined with commas.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableMultiSelectValueButton;
import com.calnera.apps.app.core.html.MultiSelectValueSnippet;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.plan.calendar.MonthUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetEditSeasonPlannedRangeMonthColumn extends TableMultiSelectValueButton
{
    private static final String OBJ_ID_PARAM = "&objectId=";
    private static final String DISPLAY_LIST_VALUE = "displayListValue";

    @Override
    protected List<ConcreteElement> renderEditableElement(final TableColumnRowInfo[] rows)
    {
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        List resultList = getResultList();

        int columnIndex = 0;
        // With no result list nothing is rendered at all, not even empty buttons.
        if (resultList != null && resultList.size() > 0)
        {
            Map<String, List<String>> rowData = (Map<String, List<String>>) resultList.get(0);
            List<List<String>> displayListVals = (List<List<String>>) (Object) rowData.get(DISPLAY_LIST_VALUE);

            for (TableColumnRowInfo row : rows)
            {
                StringBuilder url = new StringBuilder();
                url.append(this.getMultiSelectValueHref());
                // The row's object id goes onto the configured href as "&objectId=" followed by
                // the id.
                url.append(OBJ_ID_PARAM).append(row.getObjectId());
                MultiSelectValueSnippet button = new MultiSelectValueSnippet();
                button.setName(getColumnName() + Integer.toString(row.getRowIndex()));
                button.setFormName(this.getFormName());
                button.setUrl(url.toString());
                // The clear link appears only when the show-clear setting parses as "true", in any
                // letter case.
                if (Boolean.parseBoolean(this.getShowClearButton()))
                {
                    button.setShowClearLink(true);
                }
               
                String rowObjectId = row.getObjectId();
                String currentListValue= null;
                String currentDisplayValue = null;

                MatrixDateFormat dateFormatter = new MatrixDateFormat();
                // Rows without an object id still get a button, but with no preset value or
                // display text, and columnIndex still advances for them.
                if (rowObjectId != null)
                {
                    //for modified value.
                    List<String> planListItems = displayListVals.get(columnIndex);

                    // columnIndex counts rows, so the third row reads the third date list; the
                    // result must hold at least as many lists as there are rows.
                    if (null != planListItems && planListItems.size() > 0)
                    {
                        StringBuilder listValues = new StringBuilder();
                        StringBuilder displayVals = new StringBuilder();
                        MonthUtil monthUtil = new MonthUtil();
                        for (String listItem: planListItems)
                        {
                            currentDisplayValue = null;
                            currentListValue = null;
                            
                            try
                            {
                                // Dates are read in the matrix date format, and one unparseable
                                // date aborts the whole column with a FrameworkException.
                                Date listItemDate = dateFormatter.parse(listItem);

                                currentListValue = monthUtil.convertToValueFormat(listItemDate);
                                currentDisplayValue = monthUtil.convertToDisplayFormat(listItemDate);
                            }
                            catch (ParseException pe)
                            {
                                throw new FrameworkException(pe);
                            }
                            // After the first non-empty value, every later item adds a comma even
                            // when its converted value is empty, so the values "a", "" and "c"
                            // give "a,,c".
                            if (listValues.length() == 0)
                            {
                                if (currentListValue != null && currentListValue.length() > 0)
                                {
                                listValues.append(currentListValue);
                                }
                            }
                            else
                            {
                                listValues.append(",");
                                if (currentListValue != null && currentListValue.length() > 0)
                                {
                                listValues.append(currentListValue);
                                }
                            }
                            if (displayVals.length() == 0)
                            {
                                displayVals.append(currentDisplayValue);
                            }
                            else
                            {
                                displayVals.append(",");
                                displayVals.append(currentDisplayValue);
                            }
                        }
                        // The button keeps its defaults unless at least one stored value was
                        // produced.
                        if (listValues.length() != 0 && displayVals != null)
                        {
                            button.setDisplayText(displayVals.toString());
                            button.setValue(listValues.toString());
                        }
                    }
                }

                result.add(button.getResultElement());
                columnIndex++;
            }
        }
        return result;
    }
}
