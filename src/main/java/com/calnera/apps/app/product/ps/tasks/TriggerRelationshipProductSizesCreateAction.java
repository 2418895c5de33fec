/*
 * When the object is a kind of product set, swaps the object on the other end of its
 * size-scale-change-timestamp relationship for a newly created one. One getData call reads whether
 * such a link exists and which object it points to. Any existing target is deleted, a fresh
 * timestamp is created through the factory, and the new one is connected. Non-product-set objects
 * are left untouched. Runtime errors are logged and rethrown as they are, while checked ones are
 * logged and wrapped in FrameworkException.
 */
package com.calnera.apps.app.product.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerRelationshipProductSizesCreateAction implements Task<Integer> {

    private String fromObjectId;
    
    public TriggerRelationshipProductSizesCreateAction(String fromObjectId) {
        this.fromObjectId = fromObjectId;
    }
    
    
    @Override
    public Integer execute() {
        
        try {
            SurrogateObject fromObject = new SurrogateObject(this.fromObjectId);
            
            if ( fromObject.isKindOf(SampleOrderConstants.TYPE_PRODUCT_SET) ) {
                // parseBoolean below treats this result as a "true"/"false" string, so a missing
                // or null value counts as no link.
                String selecHasTimestamp = new ExpressionBuilder().from(StyleExtConstants.REL_SIZE_SCALE_CHANGE_TIMESTAMP).toString();
                String selecHasTimestampId = new ExpressionBuilder().from(StyleExtConstants.REL_SIZE_SCALE_CHANGE_TIMESTAMP).to().id().toString();
                List<String> selectStmts = new ArrayList<String>();
                selectStmts.add(selecHasTimestamp);
                selectStmts.add(selecHasTimestampId);
                
                // Both expressions are read in one call, and the returned map is keyed by the same
                // expression strings, so lookups must use these exact variables.
                Map<String, Object> mapSelectReturn = (Map) fromObject.getData(selectStmts);
                boolean hasTimestamp = Boolean.parseBoolean( (String) mapSelectReturn.get(selecHasTimestamp) );
                if ( hasTimestamp ) {
                    String timestampId = (String) mapSelectReturn.get(selecHasTimestampId);
                    // The old target is deleted before the new one is created, so the connect call
                    // below leaves a single timestamp linked.
                    SurrogateObject.deleteObjects(new String[] {timestampId});
                }
                
                SurrogateObject newTimestamp = createSizeScaleChangeTimestamp();
                fromObject.connectTo(StyleExtConstants.REL_SIZE_SCALE_CHANGE_TIMESTAMP, newTimestamp);
            }
        } catch (RuntimeException e) {
            // A RuntimeException is rethrown unchanged so that it does not get wrapped again by
            // the branch below.
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
        
        // Success always returns 0, and every failure surfaces as an exception.
        return 0;
    }

    /**
     * Creates the timestamp object from fixed type and policy names and passes null for the
     * remaining five factory arguments.
     */
    private SurrogateObject createSizeScaleChangeTimestamp() {
        SurrogateObject result;
        
        result = SurrogateObjectFactory.getInstance().create(
                "type_SizeScaleChangeTimestamp",
                "policy_RefreshTimestamp", 
                null,
                null,
                null,
                null,
                null);
        
        return result;
    }
}
