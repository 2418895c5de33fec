/*
 * Returns a localized size-category label for a business object. One super-data fetch reads the
 * object's type and both configured expressions. The sub-product expression is used when the type
 * is the assortment sub-product type, and the pack expression is used otherwise. The selected
 * value is then looked up in the framework string resource.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Map;

public class GetSubProductSizeCategoryDisplay implements TextAction
{

    private SurrogateObject businessObject = null;
    private String packLevelExpression = null;
    private String subProLevelExpression = null;

    public String getPackLevelExpression()
    {
        return packLevelExpression;
    }

    public void setPackLevelExpression(String packLevelExpression)
    {
        this.packLevelExpression = packLevelExpression;
    }

    public String getSubProLevelExpression()
    {
        return subProLevelExpression;
    }

    public void setSubProLevelExpression(String subProLevelExpression)
    {
        this.subProLevelExpression = subProLevelExpression;
    }

    public SurrogateObject getBusinessObject()
    {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject)
    {
        this.businessObject = businessObject;
    }

    public String execute()
    {

        ArrayList selectable = new ArrayList();
        selectable.add(subProLevelExpression);
        selectable.add(packLevelExpression);
        selectable.add("type");
        // All three selects are fetched in one call, and the result map is keyed by the select
        // expression.
        GetSuperData data = new GetSuperData(businessObject, selectable);
        Map<String, String> result = data.execute();
        String type = result.get("type");
        String expression = null;
        if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(type))
        {
            expression = subProLevelExpression;
        }
        else
        {
            expression = packLevelExpression;
        }
        String value = result.get(expression);
        String re = "";
        if (!UIUtil.isNullOrEmpty(value))
        {
            // Spaces become underscores to form the resource key; e.g. the value Extra Large is
            // looked up as emxFramework.Range.Size_Category.Extra_Large.
            value = value.replaceAll(" ", "_");
            try
            {
                re = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxFrameworkStringResource", RunningState.getContext().getLocale(), "emxFramework.Range.Size_Category." + value);
            }
            catch (Exception e)
            {
                // A lookup failure is printed and leaves the label empty.
                e.printStackTrace();
            }
        }
        // An empty or missing value, or a null lookup result, gives an empty string.
        return re == null ? "" : re;
    }

}
