/*
 * Returns the allocation details of one sample order line item for a table, with each row flagged
 * editable or read-only by the user's access on the line item. execute builds the line item from
 * "objectId" and returns an empty list if it is not of the sample order line type. Otherwise it
 * asks the line item for its allocation details, with selects for the name and id of the object
 * reached over the allocate-to relationship. A single access check sets "RowEditable" on every
 * row, and a final option map asks the table to expand all levels. Any exception is logged and
 * yields an empty list.
 */
package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.so.SampleOrderLineItem;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.util.StringList;

/**
 * This task retrieves sample order shipment list objects associated with
 * the inquired sample order line item object.
 */
public class RetrieveSampleOrderShipmentListTask implements Task<MapList> {

    private ProgramMap programMap = null;

    public RetrieveSampleOrderShipmentListTask(ProgramMap pgmMap) {
        programMap = pgmMap;
    }

    public MapList execute() {
        MapList result = new MapList();

        String id = (String) programMap.get("objectId");

        try {

            SampleOrderLineItem lineItem = new SampleOrderLineItem(RunningState
                    .getContext(), id);

            // Objects of any other type yield an empty list, with no option map.
            if (!lineItem.isKindOf(RunningState.getContext(),
                    SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE)) {
                return result;
            }

            String nameSel = "from[" + SampleOrderConstants.REL_ALLOCATE_TO
                    + "].to.name";
            String idSel = "from[" + SampleOrderConstants.REL_ALLOCATE_TO
                    + "].to.id";

            StringList objectSelect = new StringList();
            objectSelect.add("id");
            objectSelect.add("type");
            objectSelect.add("name");
            objectSelect.add("revision");
            objectSelect.add(nameSel);
            objectSelect.add(idSel);

            StringList relSelect = new StringList();
            relSelect.add("id[connection]");

            MapList details = lineItem.getRelatedAllocationDetails(RunningState
                    .getContext(), objectSelect, relSelect);
            // A null or empty detail list also returns the empty result without the trailing
            // option map.
            if (details == null || details.size() == 0)
                return result;

            // add editable column
            String readOnlyLevel = "readonly";
            // One check covers the whole list: if access level 1 on the line item passes, every
            // row gets "show", otherwise every row gets "readonly".
            if (lineItem.checkAccess(RunningState.getContext(), (short) 1)) {
                readOnlyLevel = "show";
            }

            for (Iterator iterator = details.iterator(); iterator.hasNext();) {
                Map map = (Map) iterator.next();
                map.put("RowEditable", readOnlyLevel);
            }

            // to support auto expand all levels
            Map option = new HashMap();
            option.put("expandMultiLevelsJPO", Boolean.TRUE.toString());

            // The option map is appended after the data rows, so the returned list holds one more
            // map than the details query produced.
            details.add(option);
            return details;
        } catch (Exception ex) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        return result;
    }
}
