/*
 * Deletes the object linked to a product set through the size-scale-change-timestamp relationship
 * and creates no replacement. The existence check and the target id come from a single getData
 * call, just as in the create action. Objects that are not a kind of product set are ignored.
 * Errors are logged and then rethrown, with checked exceptions wrapped in FrameworkException.
 */
package com.calnera.apps.app.product.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerRelationshipProductSizesDeleteAction implements Task<Integer> {

    private String fromObjectId;
    
    public TriggerRelationshipProductSizesDeleteAction(String fromObjectId) {
        this.fromObjectId = fromObjectId;
    }
    
    
    @Override
    public Integer execute() {
        
        try {
            SurrogateObject fromObject = new SurrogateObject(this.fromObjectId);
            
            if ( fromObject.isKindOf(SampleOrderConstants.TYPE_PRODUCT_SET) ) {
                String selecHasTimestamp = new ExpressionBuilder().from(StyleExtConstants.REL_SIZE_SCALE_CHANGE_TIMESTAMP).toString();
                String selecHasTimestampId = new ExpressionBuilder().from(StyleExtConstants.REL_SIZE_SCALE_CHANGE_TIMESTAMP).to().id().toString();
                List<String> selectStmts = new ArrayList<String>();
                selectStmts.add(selecHasTimestamp);
                selectStmts.add(selecHasTimestampId);
                
                Map<String, Object> mapSelectReturn = (Map) fromObject.getData(selectStmts);
                // Any value other than "true", including null when the select gives nothing, skips
                // the delete.
                boolean hasTimestamp = Boolean.parseBoolean( (String) mapSelectReturn.get(selecHasTimestamp) );
                if ( hasTimestamp ) {
                    String timestampId = (String) mapSelectReturn.get(selecHasTimestampId);
                    SurrogateObject.deleteObjects(new String[] {timestampId});
                }
            }
        } catch (RuntimeException e) {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        } catch (Exception e) {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);
        }
        
        // Returns 0 when it finishes, and failures are reported only through exceptions.
        return 0;
    }
}
