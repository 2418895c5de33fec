/*
 * Applies an edit of a SUC object's total negotiated cost. The object id comes from requestMap and
 * the new value from paramMap, both inside programMap. The value is written to both the total
 * negotiated cost and the total negotiated dutiable cost attributes. Only when it differs
 * numerically from the old value does the task create a total cost markup and notify owners of
 * related landed unit cost records. Any exception is logged and rethrown wrapped in
 * FrameworkException.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCTotalCostMarkupHelper;
import com.calnera.apps.domain.DomainObject;

import java.math.BigDecimal;
import java.util.Map;

import matrix.db.Context;

public class UpdateTotalNegotiatedCostTask implements Task<Integer> {

    /** The program map. */
    private ProgramMap programMap = null;
    
    /**
     * Constructor.
     *
     * @param programMap - Map containing all the information needed for execution
     */
    public UpdateTotalNegotiatedCostTask(ProgramMap programMap) {
        // execute expects "requestMap" and "paramMap" entries in this map.
        this.programMap = programMap;
    }

    /* (non-Javadoc)
     * @see com.calnera.apps.app.common.util.mediator.Task#execute()
     */
    @Override
    public Integer execute() {
        Map requestMap = (Map)this.programMap.get("requestMap");
        Map paramMap = (Map)this.programMap.get("paramMap");
        String sucId = (String)requestMap.get("objectId");
        String newValue = (String)paramMap.get("New Value");
        Context c = RunningState.getContext();
        
        try {
            SurrogateObject sucObject = new SurrogateObject(sucId);
            // The old value is read before the writes below, so the comparison sees the previous
            // cost.
            String oldValue = sucObject.getAttributeValue(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST);
            
            sucObject.setAttributeValue(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST, newValue);
            sucObject.setAttributeValue(SUCConstants.ATTR_TOTAL_NEGOTIATED_DUTIABLE_COST, newValue);
            
            // A missing or empty value counts as zero: old "" and new "0" compare equal, so no
            // markup or notification follows.
            BigDecimal oldTotalNegotiatedCost = BigDecimal.ZERO;
            BigDecimal newTotalNegotiatedCost = BigDecimal.ZERO;
            
            if (oldValue != null && oldValue.length() > 0) {
                // Non-numeric text throws NumberFormatException here, after both attributes have
                // already been set; the exception is caught and wrapped below.
                oldTotalNegotiatedCost = new BigDecimal(oldValue);
            }
            
            if (newValue != null && newValue.length() > 0) {
                newTotalNegotiatedCost = new BigDecimal(newValue);
            }
            
            // compareTo ignores scale, so "10.0" and "10" count as unchanged.
            boolean is_TNC_changed = newTotalNegotiatedCost.compareTo(oldTotalNegotiatedCost) != 0;
            
            if (is_TNC_changed) {
                SUCTotalCostMarkupHelper.createSUCTotalCostMarkup(c, sucId);
                
                // Notifies owners of records reached through the landed unit cost relationship and
                // type; the subject and the message with its name placeholders are passed as
                // literal text.
                SUCHelper.notifyRelatedRecordOwner(c, 
                        new DomainObject(sucId),
                        "relationship_LandedUnitCost",
                        "type_LandedUnitCost",
                        false,
                        "SUC attributes/costs have been updated",
                        null,
                        null,
                        "LUC <TARGET_NAME>: Attributes or costs have been updated in SUC <SOURCE_NAME>",
                        null,
                        null
                );
            }
        } catch (Exception e) {
            // The exception is logged under the package name and printed before being wrapped.
            LogUtil.error(this.getClass().getPackage().getName(), e.toString());
            e.printStackTrace();
            throw new FrameworkException(e);
        }
        return 0;
    }

}
