/*
 * Ensures that a Customer Choice object has a change timestamp object attached. execute loads the
 * object by id and does nothing unless its type is the Customer Choice type. It then asks whether
 * the Refresh Timestamps Customer Choice relationship exists on the object, and if not, creates a
 * new timestamp object and connects it. Failures are logged under StyleExtConstants.PACKAGE_NAME
 * and rethrown.
 */
package com.calnera.apps.app.product.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleExtConstants;
import com.calnera.apps.apr.ApparelDomainConstants;

/**
 *
 * Create a Refresh Timestamps object for Product Choices object when notified.
 *
 */
public class TriggerProductChoicesCreateAction implements Task<Integer>
    {
    private String objectId = null;
    
    public TriggerProductChoicesCreateAction(String objectId)
        {
        this.objectId = objectId;
        }

    /**
     * Executes this task.
     * @return zero if success.
     */
    public Integer execute()
        {
        try
            {
            SurrogateObject productChoicesObj = new SurrogateObject(this.objectId);
            
            // Only Customer Choice objects are handled.
            if (productChoicesObj.getTypeName().equals(ApparelDomainConstants.TYPE_CUSTOMER_CHOICE))
                {
                /* If the Customer Choice has NO Refresh Timestamps relationship, connect it to a new Refresh Timestamps object for Product Choices */
                if(Boolean.parseBoolean(productChoicesObj.getData(
                                        new ExpressionBuilder().
                                        relationship(StyleExtConstants.REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE).
                                        toString())) == false)
                    {
                    // Boolean.parseBoolean is true only for the text "true" in any case, so a null
                    // or any other answer from getData counts as no relationship and leads here.
                    // The type and policy are passed as symbolic keys, with the remaining
                    // arguments left null.
                    SurrogateObject refreshTimestampObj = SurrogateObjectFactory.getInstance().create("type_CustomerChoiceMappingChangeTimestamp", "policy_RefreshTimestamp", null, null, null, null, null);
                    
                    refreshTimestampObj.connectTo(StyleExtConstants.REL_REFRESH_TIMESTAMPS_CUSTOMER_CHOICE, productChoicesObj);
                    }
                
                }
            }
        catch (RuntimeException e)
            {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
            }
        catch (Exception e)
            {
            LogUtil.error(StyleExtConstants.PACKAGE_NAME, e.toString(), e);
            // Checked exceptions are wrapped in FrameworkException, while runtime exceptions above
            // are rethrown unchanged.
            throw new FrameworkException(e);
            }
        
        return 0;
        }
    }
