/*
 * Reads one form-field value from the object identified by aoId, choosing the read by the field's
 * name. For the field named "LUCShipMode", it first reads the shipping-terms attribute from the
 * request's object and reads the expression from aoId only when those terms equal "FOB". Otherwise
 * it returns the localized text under the Unassigned resource key. Every other field reads the
 * expression when one was given, else the select list.
 */
package com.calnera.apps.app.assortment.ordering.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetLUCFieldValueTask implements Task<Object> {
    private ProgramMap programMap;
    private String expresstion;
    private String aoId;
    private final static String NAME = "name";
    private final static String LUC_SHIP_MODE = "LUCShipMode";
    private List selectList = new ArrayList();

    public GetLUCFieldValueTask(ProgramMap programMap, String expresstion, String aoId) {
        this.programMap = programMap;
        this.expresstion = expresstion;
        this.aoId = aoId;
    }

    public GetLUCFieldValueTask(ProgramMap programMap, List selectList, String aoId) {
        this.programMap = programMap;
        this.selectList = selectList;
        this.aoId = aoId;
    }

    @Override
    public Object execute() {
        // The programMap must carry a "fieldMap" map. This line sits outside the try, so a missing
        // map is thrown to the caller rather than logged.
        String name = (String)((Map)programMap.get("fieldMap")).get(NAME);

        SurrogateObject so = new SurrogateObject(aoId);
        // This is what the caller gets if a lookup fails before any value is assigned.
        Object value = "";

        try {
            if (LUC_SHIP_MODE.equals(name)) {
                // The shipping terms come from the request's object, not from aoId.
                String lucId = programMap.getRequestMap().getObjectId();
                SurrogateObject lucSo = new SurrogateObject(lucId);
                String shipTerms = lucSo.getData(new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIPPINGTERMS).toString());
                if ("FOB".equals(shipTerms)) {
                    value = so.getData(expresstion);
                } else {
                    final String FILE = "emxSourcingAcceleratorStringResource";
                    value =  EnoviaResourceBundle.getProperty(RunningState.getContext(), FILE, RunningState.getContext().getLocale(), "emxSourcingAccelerator.Common.Unassigned");
                }
            } else {
                // The list constructor leaves expresstion null, so that case lands on selectList.
                // The string constructor keeps selectList as an empty list.
                if (null != expresstion && expresstion.length() > 0) {
                    value = so.getData(expresstion);
                } else {
                    value = so.getData(selectList);
                }
            }
        }catch (Exception e) {
            // The exception is logged without its stack trace and swallowed, so failures look like
            // an empty result.
            LogUtil.error(getClass().getPackage().getName(), e.toString());
        }


        return value;
    }
}
