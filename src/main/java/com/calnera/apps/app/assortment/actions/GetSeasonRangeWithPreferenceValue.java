/*
 * Builds the choice lists for an attribute range field and moves the current user's season
 * preference to the front. It reads the preference property from the person object named after the
 * user, loads the attribute's range values and reorders them. It then translates each value into a
 * label for the session language. The result map pairs field_choices with field_display_choices
 * index by index.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.mql.PrintCommand;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class GetSeasonRangeWithPreferenceValue  implements DataAction
{

    /**
     * Name of the attribute whose range values are loaded and whose labels are translated.
     */
    private String attributeName = "";
    private static final String MISS_SET_OBJECT_TYPE_MSG = "Missing set the objectType item";
    private static final String CANNOT_TRANSLATE_RANGE_VALUE_MSG = "cannot translate range value:";

    public String getAttributeName()
    {
        return attributeName;
    }

    public void setAttributeName(String attributeName)
    {
        this.attributeName = attributeName;
    }

    /**
     * 
     * @return Serializable
     * @exception OperationException
     */
    @SuppressWarnings("unchecked")
    public Serializable execute()
    {
		HashMap ranges = new HashMap();

		if (attributeName == null)
        {
            throw new OperationException(MISS_SET_OBJECT_TYPE_MSG);
        }

        String selectable = "property[preference_Season].value";
        // The select result comes back as a list stored under the same selectable key.
        PrintCommand command = new PrintCommand("person", RunningState.getContext().getUser(), new String[]{selectable});
        Map objInfo = command.executeWithSelectResults();
        List seasons = (List)objInfo.get(selectable);

        try
        {
            StringList range = FrameworkUtil.getRanges(RunningState.getContext(), attributeName);
            // The preference is applied only when exactly one value is stored and it is one of the
            // range values; e.g. the range [Spring, Summer, Fall] with preference Summer becomes
            // [Summer, Spring, Fall].
            if (seasons != null && seasons.size() == 1)
            {
                String preference = (String)seasons.get(0);
                if (range.contains(preference))
                {
                    range.remove(preference);
                    range.insertElementAt(preference, 0);
                }
            }

            StringList displayRange = new StringList();
            int length = range.size();
            // Labels are built in the order of the reordered range, so the value and label lists
            // stay aligned.
            for (int i = 0; i < length; i++)
            {
                String value = (String)range.get(i);
                String pLabel = translateDisplayValue(attributeName, value);
                displayRange.add(pLabel);
            }
            ranges.put("field_choices", range);
            ranges.put("field_display_choices", displayRange);
        }
        catch (FrameworkException e)
        {
            // When the range lookup fails, the error is logged and an empty map without either key
            // is returned.
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
        }
        return ranges;
    }

    /**
     * Returns the translated label, or an empty string after logging when translation throws.
     */
    private String translateDisplayValue(String attributeName, String range)
    {
        try
        {
            return i18nNow.getRangeI18NString(attributeName, range, RunningState.getContext().getSession().getLanguage());
        }
        catch (MatrixException e)
        {
            LogUtil.error(AAConstants.PACKAGE_NAME, CANNOT_TRANSLATE_RANGE_VALUE_MSG + range, e);
        }
        return "";
    }

}
