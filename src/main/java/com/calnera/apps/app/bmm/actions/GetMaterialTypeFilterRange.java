/*
 * Supplies the choices of a material type filter in the shape of a picklist: parallel lists of
 * internal values and display labels. execute finds every raw material object whose where
 * expression on the BMC material relationship equals "True" and collects their types. It
 * translates each type into the session language and returns the types sorted by label after a
 * leading "All" entry. translateDisplayValue does the translation, falling back to a framework
 * resource key when no type name is given.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class GetMaterialTypeFilterRange implements DataAction

{
    /**
     * Map keys under which the internal values and display labels are returned; the two lists stay
     * index-aligned, so entry i of one labels entry i of the other.
     */
    private static final String      FIELD_CHOICES                = "field_choices";

    private static final String      FIELD_DISPLAY_CHOICES        = "field_display_choices";

    private static final String        FRAMEWORK_STRING_RESOURCE  = "emxFrameworkStringResource";

    private static final String        FILTER_ALL_STRING_RESOURCE_KEY = "emxFramework.Filter.All";

    private ProgramMap       programMap     = null;

    /**
     * Returns the material type filter choices and their display values.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Serializable execute()
    {
        HashMap filterMap = new HashMap();
        // since this filter is like a picklist, need the filter choices as well as display choices
        StringList choices = new StringList();
        StringList displayChoices = new StringList();
        String where = new ExpressionBuilder().to(BMMConsts.REL_BMC_MATERIAL).toString();

        FilterCondition fc = new FilterCondition(where, ConditionOperator.EQUAL, "True");
        FindObject f = new FindObject();
        f.setType(BMMConstants.TYPE_RAW_MATERIAL);
        // Only the type is selected, since that is all the filter needs; many objects of one type
        // produce repeated rows, which are collapsed below.
        f.setSelectableItems(new String[] { "type" });
        f.setWhereCondition(fc.toString());   
        List<Map> result = f.getSelectableResults();
        // sort the list by display values
        // use a TreeMap so the filter choices appear in alphabetical order
        Map<String, String> displayTypeMap = new TreeMap<String, String>();
        // The TreeMap is keyed by display label, which sorts the choices alphabetically by what
        // the user sees and keeps only the first type met for each label; e.g. rows of types A, B,
        // A labelled "Bolt", "Anchor", "Bolt" give Anchor→B, Bolt→A.
        for (Map data : result)
        {
            String type = data.get("type").toString();
            String displayValue = translateDisplayValue(type, "");
            if (!displayTypeMap.containsKey(displayValue))
            {
                displayTypeMap.put(displayValue, type);
            }
        }
        // Add All at the beginning of the list
        String displayValue = translateDisplayValue("", FILTER_ALL_STRING_RESOURCE_KEY);
        choices.add("All");
        displayChoices.add(displayValue);

        // Add all other choices
        Set<Map.Entry<String, String>> set = displayTypeMap.entrySet();
        for (Map.Entry<String, String> entry : set)
        {
            choices.add(entry.getValue());
            displayChoices.add(entry.getKey());
        }
        
        filterMap.put(FIELD_CHOICES, choices);
        filterMap.put(FIELD_DISPLAY_CHOICES, displayChoices);
 
        return filterMap;
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }
    
    /**
     * Translates currentValue as a type name in the session language when it is non-empty,
     * otherwise looks up fallBackKey in the framework string resource for the context locale.
     * Failures are logged and leave the result empty, and null or empty values for both arguments
     * also yield an empty label rather than an exception.
     */
    private String translateDisplayValue(String currentValue, String fallBackKey){
        String displayValue = "";
        String language = RunningState.getContext().getSession().getLanguage();
        // if a current value is not provided use the fallback resource key
        if (currentValue != null && currentValue.length() > 0)
        {
            try
            {
                displayValue = i18nNow.getTypeI18NString(currentValue, language);
            }
            catch (MatrixException e)
            {
                LogUtil.error(Constants.PACKAGE_NAME,currentValue,e);
            }
        }
        else if(fallBackKey != null && fallBackKey.length() > 0)
        {
            try
            {
                displayValue = EnoviaResourceBundle.getProperty(RunningState.getContext(), FRAMEWORK_STRING_RESOURCE, RunningState.getContext().getLocale(),
                        fallBackKey);
            }
            catch (Exception e)
            {
                LogUtil.error(Constants.PACKAGE_NAME,fallBackKey,e);
            }
        }
        return displayValue;
        
    }
}
