/*
 * Writes the new value to one attribute of the detail named by getDetailId, after resolving a
 * symbolic name through PropertyUtil.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.domain.util.PropertyUtil;

public class UpdateTnADetailDataService extends AbstractUpdateTnAEventDetailDataService {

    public void execute() {
        TnADetail detail = new TnADetail(getDetailId());
        if (detail != null) {
            String attrName = getAttributeName();
            // A name containing "attribute_" anywhere is treated as symbolic and resolved; any
            // other name is used as given.
            if (attrName.indexOf("attribute_") > -1) {
                attrName = PropertyUtil.getSchemaProperty(RunningState.getContext(), attrName);
            }
            detail.setAttributeValue(attrName, getNewValue());
        }
    }

}
