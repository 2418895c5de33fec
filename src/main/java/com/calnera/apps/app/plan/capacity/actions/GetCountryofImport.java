/*
 * Supplies the value range of the country of origin attribute, with no blank entry. It sets up the
 * inherited attribute-range action and runs it between RunningState.begin and end.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.GetAttributeRange;
import com.calnera.apps.app.plan.PlanConstants;

import java.util.HashMap;

import matrix.db.Context;

public class GetCountryofImport extends GetAttributeRange
{

    public Object getRangeList(Context context, String arg1, String args2)
    {
        HashMap resultMap = new HashMap();

        // Binds the given context so the inherited execute can use it, and end releases it after
        // the range is built.
        RunningState.begin(context);

        String strAttr = PlanConstants.ATTR_COUNTRY_OF_ORIGIN;
        this.setAttributeName(strAttr);
        this.setDefaultBlank(false);

        resultMap = (HashMap)super.execute();
        RunningState.end();
        return resultMap;
    }



}
