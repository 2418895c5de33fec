/*
 * Lists the unit names of the "Mass/Weight" dimension as the range for a garment weight field,
 * using each name as both the value and the display text. If the lookup fails the error is logged
 * and the map is returned without either key.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;

import java.io.Serializable;
import java.util.HashMap;

import matrix.db.Dimension;
import matrix.db.Unit;
import matrix.db.UnitList;
import matrix.util.StringList;

public class GetRFQGarmentWeightUnitRangeTask implements Task<Serializable> {

    @Override
    public Serializable execute() {
        HashMap returnMap = new HashMap();
        try {
            StringList rangeValue = new StringList();
            StringList rangeDisplayValue = new StringList();
            Dimension dim = new Dimension("Mass/Weight", null);
            UnitList units = dim.getUnits(RunningState.getContext());
            // Values and display values are filled in the same order, so the two lists stay
            // aligned.
            for (int i = 0; i < units.size(); i++) {
                String unitName = ((Unit) units.get(i)).getName();
                rangeValue.add(unitName);
                rangeDisplayValue.add(unitName);
            }

            returnMap.put("field_choices", rangeValue);
            returnMap.put("field_display_choices", rangeDisplayValue);
        } catch (Exception e) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
        }
        return returnMap;
    }
}
