/*
 * Adds product line items to an RFQ by borrowing the exchange-rate check and the default
 * material-cost inputs from CreateCMTRFQTask. The work runs only when the check neither asks to
 * abort nor returns a message; otherwise the check's map is returned untouched. The inputs are cut
 * down to the parent objectId and the productIds and passed to
 * RFQHelper.processRFQDetailsWithProducts inside a transaction. The check's map is returned in
 * every case, with Action set to "continue" on success or "Abort" plus the exception message on
 * failure.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class AddLineItemWithProductsForCMTRFQTask implements Task<HashMap<String, String>> {
    private ProgramMap programMap = null;

    public AddLineItemWithProductsForCMTRFQTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public HashMap<String, String> execute() {
        HashMap result = new HashMap();
        CreateCMTRFQTask createCMTRFQTask = new CreateCMTRFQTask(this.programMap);

        HashMap resultMap = createCMTRFQTask.checkHasExchangeRateToMaterialCurrency();
        String action = (String) resultMap.get("Action");
        String message = (String) resultMap.get(RFQConstants.MESSAGE);

        // Abort is matched ignoring case. A non-empty message alone also stops the work.
        if ((!"abort".equalsIgnoreCase(action)) && ((message == null) || (message.length() <= 0))) {
            HashMap inputMap = createCMTRFQTask.buildDefaultInputMaterialCostInfo();
            String parentOID = (String) this.programMap.get("objectId");
            HashMap paramMap = new HashMap();
            paramMap.put("objectId", parentOID);
            // Replaces any paramMap in the default inputs with one holding only the parent
            // objectId.
            inputMap.put("paramMap", paramMap);
            Map requestMap = this.programMap.getRequestMap();
            String addedToParent = (String) requestMap.get("productIds");
            HashMap reqMap = new HashMap();
            reqMap.put("productIds", addedToParent);
            // The downstream requestMap carries only productIds, taken as the raw request string.
            inputMap.put("requestMap", reqMap);

            Context ctx = RunningState.getContext();
            try {
                ContextUtil.startTransaction(ctx, true);
                RFQHelper.processRFQDetailsWithProducts(ctx, JPO.packArgs(inputMap));
                ContextUtil.commitTransaction(ctx);
            } catch (Exception ex) {
                // The abort rolls back every change made by processRFQDetailsWithProducts.
                ContextUtil.abortTransaction(ctx);
                LogUtil.error(getClass().getPackage().getName(), ex.toString());
                resultMap.put("Action", "Abort");
                resultMap.put("Message", ex.getMessage());
                return resultMap;
            }

            // Set on the check's own map, so the other entries it returned are kept alongside the
            // success marker.
            resultMap.put("Action", "continue");

            return resultMap;
        }

        return resultMap;
    }
}
