/*
 * Builds the drop-down choices for the next commit type column of a demand line row. The row's
 * object id comes from the program map, and the object's policy is checked first: cancel policies
 * allow only "Pending Cancel". Otherwise one query fetches the Greige flag and the Color/Finish
 * due date, and each adds its own option. The column's current value is returned as the selection
 * together with the option lists.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.ReloadColumnRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class ReloadNextCommitTypeColumnRange extends ReloadColumnRange
{
	/**
	 * Column whose current value becomes the pre-selected option.
	 */
	private static final String NEXT_COMMIT_TYPE_COLUMN_NAME = "NextCommitType";
 
    /**
     * Attribute select for the Color/Finish due date; a non-empty value enables that option.
     */
    private static final String ATTR_COLOR_COMMIT_DUE_DATE_SELECT_KEY  = new ExpressionBuilder().attribute(
        BMMConsts.ATTR_COLOR_FINISH_COMMIT_DUE_DATE);
    
    /**
     * Reads the Greige flag from the object on the far end of the demand line relationship.
     */
    private static final String ATTR_IS_GREIGE_SELECT_KEY = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().attribute(
        BMMConsts.ATTR_IS_GREIGE);
    
    @Override
    public Serializable execute()
    {
        // The object id comes from the rowValues map of the program map.
        String objectId = (String) ((Map) getProgramMap().get("rowValues")).get("objectId");
		BMCAssortmentLine bmcPartObj = new BMCAssortmentLine(objectId);

		StringList rangeValues = new StringList();
		StringList rangeDspValues = new StringList();
		
		try
		{
			String policyName = bmcPartObj.getPolicy().getName();
			// Both the cancel and cancelled policies give a single "Pending Cancel" option.
			if (policyName.equals(
					BMMConsts.POLICY_BMC_DEMAND_LINE_CANCEL)
					|| policyName.equals(
							BMMConsts.POLICY_BMC_DEMAND_LINE_CANCELLED))
			{
				rangeValues.add("Pending Cancel");
				rangeDspValues.add("Pending Cancel");
			}
			else
			{
				List<String> selectClause = new ArrayList<String>();
				selectClause.add(ATTR_COLOR_COMMIT_DUE_DATE_SELECT_KEY);
				selectClause.add(ATTR_IS_GREIGE_SELECT_KEY);

				Map bmcObjData = bmcPartObj.getData(selectClause);

				// Only "true", in any case, gives true; null or other text gives false.
				boolean isGreige = Boolean.parseBoolean((String) bmcObjData
						.get(ATTR_IS_GREIGE_SELECT_KEY));
				if (isGreige)
				{
					rangeValues.add("Greige");
					rangeDspValues.add("Greige");
				}

				String colorFinishDueDate = (String) bmcObjData
						.get(ATTR_COLOR_COMMIT_DUE_DATE_SELECT_KEY);
				// Example: Greige true and a due date gives ["Greige", "Color/Finish"]; neither
				// gives empty lists.
				if (colorFinishDueDate != null
						&& colorFinishDueDate.length() > 0)
				{
					rangeValues.add("Color/Finish");
					rangeDspValues.add("Color/Finish");
				}
			}

			// The current value is returned even if it is not among the options built here.
			String sSelectedValue = getColumnValue(NEXT_COMMIT_TYPE_COLUMN_NAME);

			Map rangeInfo = new HashMap();
			rangeInfo.put("RangeValues", rangeValues);
			rangeInfo.put("RangeDisplayValue", rangeDspValues);
			rangeInfo.put("SelectedValues", sSelectedValue);
			rangeInfo.put("SelectedDisplayValues", sSelectedValue);
			return (Serializable) rangeInfo;
		}
		catch (FrameworkException e)
		{
			// The failure is logged at info level with the user name in front, and an empty map is
			// returned.
			String strCurrentUser = RunningState.getContext().getUser();
			String strErrorMessage = "";
			strErrorMessage = strCurrentUser + " " + e.getMessage();
			LogUtil.info(BMMConstants.PACKAGE_NAME, strErrorMessage, e);
			return new HashMap();
		}

    }
    
}
