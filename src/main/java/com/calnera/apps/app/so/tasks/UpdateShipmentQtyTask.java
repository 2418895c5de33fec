package com.calnera.apps.app.so.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.so.SampleOrderLineItem;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Checks shipment qty and if valid allowed to update
 */
public class UpdateShipmentQtyTask implements Task<Integer> {

    // =========================================================================
    // Constants
    // =========================================================================
    private static final String SELECT_SHIP_TO_QTY = new ExpressionBuilder()
            .attribute(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY).toString();
    /**
     * Reads the id of the object on the from side of this object's incoming Sample Order
     * Allocation relationship. This is the line item whose total caps the allocations.
     */
    private static final String SELECT_SO_LINE_ID = new ExpressionBuilder()
            .to(SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION).from().id().toString();
    // =========================================================================
    // Attributes
    // =========================================================================
    private ProgramMap programMap = null;

    // =========================================================================
    // Constructors
    // =========================================================================
    public UpdateShipmentQtyTask(final ProgramMap programMap) {
        this.programMap = programMap;
    }

    // =========================================================================
    // Methods
    // =========================================================================
    @Override
    public Integer execute() {

        // Stays 0 on success and whenever validation is skipped; it becomes 1 only on an error
        // return. When the bail block is left early for a blank new value, the attribute is never
        // written.
        Integer returnVal = 0;
        final Map paramMap = (Map) this.programMap.get("paramMap");
        final String objectId = (String) paramMap.get("objectId");
        final String newValue = (String) paramMap.get("New Value");
        final SurrogateObject surObj = new SurrogateObject(objectId);

        // get all needed data
        final List selects = new ArrayList();
        selects.add(SELECT_SHIP_TO_QTY);
        selects.add(SELECT_SO_LINE_ID);
        final Map selectedData = surObj.getData(selects);

        // extract data
        final String shipToQty = (String) selectedData.get(SELECT_SHIP_TO_QTY);
        final String soLineId = (String) selectedData.get(SELECT_SO_LINE_ID);

        // if no qty entered then nothing to do
        bail: {
            // Leaving this labelled block skips both the check and the write below.
            if ((newValue == null) || (newValue.length() == 0)) {
                break bail;
            }

            // if ship qty not set then no need to check if valid
            if ((shipToQty == null) || (shipToQty.length() == 0)) {
                // The stored quantity is subtracted below, so it must be present for the check to
                // run.
                surObj.setAttributeValue(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, newValue);
                break bail;
            }

            // if no sample order line
            if ((soLineId == null) || (soLineId.length() == 0)) {
                surObj.setAttributeValue(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, newValue);
                break bail;
            }

            // get totalOrderQuantity
            double totalOrderQuantity = 0.0;
            double ordercheck = 0.0;

            // calculate the projected allocation
            double projectedAllocation = 0.0;

            // Any failure in here, including a non-numeric new or stored value, logs the error and
            // raises it through MQL. It then returns 1 without writing.
            try {
                // create new sample order line item
                final SampleOrderLineItem soLineItem = new SampleOrderLineItem(RunningState
                        .getContext(), soLineId);

                // get total order qty
                String attributeValue = soLineItem.getAttributeValue(RunningState.getContext(),
                        SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY);
                if ((attributeValue != null) && (attributeValue.length() > 0)) {
                    // A blank total stays 0.0, so any positive projected allocation is rejected.
                    totalOrderQuantity = Double.valueOf(attributeValue);
                }

                // get related objects to lineitem
                final StringList selectObjectStmts = new StringList();
                selectObjectStmts.add("id");
                selectObjectStmts.add("type");
                selectObjectStmts.add("name");
                selectObjectStmts.add("revision");
                selectObjectStmts.add(SELECT_SHIP_TO_QTY);
                final StringList selectRelStmts = new StringList();
                selectRelStmts.add("id[connection]");
                final MapList allAllocatedData = soLineItem.getRelatedAllocationDetails(
                        RunningState.getContext(), selectObjectStmts, selectRelStmts);

                // if objects related to line item then add up qty
                if ((allAllocatedData != null) && (allAllocatedData.size() > 0)) {

                    // for each allocation add up total qty
                    for (int counter = 0; counter < allAllocatedData.size(); counter++) {

                        // get qty of the allocation related to line item and add up
                        final Map relatedObjectData = (Map) allAllocatedData.get(counter);
                        final String shippedQty = (String) relatedObjectData
                                .get(SELECT_SHIP_TO_QTY);
                        // Allocations with a blank quantity add nothing to the sum.
                        if ((shippedQty != null) && (shippedQty.length() > 0)) {
                            projectedAllocation = projectedAllocation
                                    + Double.valueOf(shippedQty).doubleValue();
                        }
                    }
                }

                // add current object allocation less the values currently set
                projectedAllocation = projectedAllocation
                        + (Double.valueOf(newValue).doubleValue()
                        - Double.valueOf(shipToQty).doubleValue());

                // Example: total 100 and allocations 30 (this object) and 50 give a sum of 80. A
                // new value of 40 gives 80 + (40 - 30) = 90, which is accepted. A new value of 60
                // gives 110, which is rejected.
                ordercheck = Double.valueOf(totalOrderQuantity).doubleValue();
            } catch (final Exception ex) {
                LogUtil.error(SampleOrderConstants.PACKAGE_NAME, ex.toString(), ex);
                MqlHelper.mqlError(ex.getMessage());
                return 1;
            }

            // Equality is allowed: the sum may reach the total but not exceed it.
            if (projectedAllocation > ordercheck) {
                final Message errormessage = new Message("emxSourcingAccelerator.Warning.E0025");
                final List warningMessageParmList = new ArrayList();
                warningMessageParmList.add(new Message("emxFramework.Attribute.ShipQty"));
                warningMessageParmList.add(new Message("emxFramework.Attribute.OrderQuantity"));
                errormessage.setParameters(warningMessageParmList);
                // The first parameter fills in the ship quantity label and the second the order
                // quantity label. The error is raised and 1 is returned, so the value is not
                // stored.
                MqlHelper.mqlError(errormessage.toString());
                return 1;
            }
            // qty is valid so set value
            surObj.setAttributeValue(SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, newValue);
        }
        return returnVal;

    }

}
