/*
 * Shows the next commit type for each table row, using the same pattern as the due date column. A
 * single retriever call fetches type and the next commit type attribute for all row ids. Commit
 * rows are blank, color level rows show the stored attribute value, and other types render empty.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

import org.apache.ecs.ConcreteElement;

/**
 * This class renders the next commit type column of the Bulk Material Commit list table.
 * 
 *
 */
@SuppressWarnings("nls")
public class GetBMCListNextCommitTypeColumnValue extends TableDisplayColumn {

	@Override
	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] columns) 
	{

		List<ConcreteElement> retList = new ArrayList<ConcreteElement>();

		// Collects the object id of every row so they can all be read in one retrieval.
		String tids[] = new String[columns.length];
        for(int i = 0; i < columns.length; i++)
        {
            tids[i] = columns[i].getObjectId();
        }
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(tids);
        
        String attr = new ExpressionBuilder().attribute(BMMConsts.ATTR_NEXT_COMMIT_TYPE).toString();
        List<Map> infos = (List)retriever.getData(new String[]{"type", attr});

        int size = infos.size();
        for(int i = 0; i < size; i++)
        {
        	// Each info entry yields exactly one cell, in the order the retriever returns them.
        	String type = (String) infos.get(i).get("type");

            String value = null;
            if(type.equals(BMMConsts.TYPE_BULK_MATERIAL_COMMIT))
            {
                value = "";
            }
            else if(type.equals(BMMConsts.TYPE_BMC_COLOR_LEVEL))
            {
                // Shown as stored, without range translation; a missing attribute renders empty.
                value = (String) infos.get(i).get(attr);
            }
            
            ConcreteElement cValue = new TextElement(value != null ? value : "");
            retList.add(cValue);
        }
		
		return retList;
	}
	
	/**
	 * Returns the localized range label of value for the attribute in the given language. On
	 * failure it logs the value and rethrows it as FrameworkException.
	 */
	private String translateDisplayValue(String attributeName, String value, String language) 
	{

		try
        {
			return i18nNow.getRangeI18NString(attributeName, value, language);
		}
		catch (MatrixException e)
        {
			LogUtil.error(Constants.PACKAGE_NAME, value, e);
			throw new FrameworkException(e);
		}
	}

}
