/*
 * Shows the next commit due date for each table row. It fetches type and due date for all row
 * object ids in one retriever call. Commit rows stay blank, color level rows show the date in
 * display format, and rows of any other type also render blank.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * This class renders the next commit due date column of the Bulk Material Commit list table.
 * 
 */
@SuppressWarnings("nls")
public class GetBMCListNextCommitDueDateColumnValue extends TableDisplayColumn
{

    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] columns)
    {
        List<ConcreteElement> retList = new ArrayList<ConcreteElement>();

        // One formatter is reused for every row.
        MatrixDateFormat dateFormat = new MatrixDateFormat();

        String[] tids = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            tids[i] = columns[i].getObjectId();
        }

        // One batch lookup covers every row id, in place of a query per row.
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(tids);

        String attr = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_DUE_DATE).toString();
        List<Map> infos = (List)retriever.getData(new String[] { "type", attr });

        // One cell is produced per returned info entry, so cells follow the retriever's result
        // order.
        int size = infos.size();
        for (int i = 0; i < size; i++)
        {
            String type = (String) infos.get(i).get("type");

            String value = null;
            // Any type other than these two leaves value null, which renders as empty text.
            if (type.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT))
            {
                value = "";
            }
            else if (type.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL))
            {
                String nextCommitDueDate = (String) infos.get(i).get(attr);
                // An empty or missing date is not formatted and shows blank.
                if(nextCommitDueDate != null && nextCommitDueDate.length() > 0)
                    value = dateFormat.formatDateToDisplayFormat(nextCommitDueDate);
                else
                    value = "";
            }
            
            ConcreteElement cValue = new TextElement(value != null ? value : "");
            retList.add(cValue);
        }

        return retList;
    }
}
