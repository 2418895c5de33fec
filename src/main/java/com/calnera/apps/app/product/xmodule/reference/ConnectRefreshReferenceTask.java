/*
 * Links a target object to a product's component-change timestamp through the refresh-reference
 * relationship. When the product has no timestamp yet, a new timestamp object is first created and
 * connected to the product. The link is then made from that timestamp to the target. The task
 * returns nothing.
 */
package com.calnera.apps.app.product.xmodule.reference;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.product.tasks.ProductComponentChangeTimestamp;

import java.util.Map;

public class ConnectRefreshReferenceTask implements Task<Void>
{
    private String targetObjectId = null;
    private String productOID = null;
    
    /** 
     * ConnectRefreshReferenceTask constructor
     * 
     * @param targetObjectId
     * @param productOID
     */
     public ConnectRefreshReferenceTask(final String targetObjectId, final String productOID)
     {
         this.productOID = productOID;
         this.targetObjectId = targetObjectId;
     }
     
     /**
      * execute method for ConnectRefreshReferenceTask
      * 
      * @return null
      */
     public Void execute()
     {
         //grab timestamp
         String refreshTimestampObject = this.getRefreshTimestampObject();
         
         // The connection is made from the timestamp object to the target id, using the same
         // relationship that CheckRefreshReferenceExistsTask queries.
         SurrogateObject object = new SurrogateObject(refreshTimestampObject);
         object.connectFrom(ProductEnhanceConstants.REL_REFRESH_REFERENCE, new String[]{this.targetObjectId});
         
         return null;
     }
     
     
 
     /**
      * getRefreshTimestampObject method for ConnectRefreshReferenceTask
      * @return id of the product component change timestamp
      */
     protected String getRefreshTimestampObject()
     {
         // This returns the existing timestamp's id when the product has one. Otherwise it creates
         // a timestamp object, connects it to the product through the refresh-timestamps
         // relationship, and returns the new id.
         Products products = new Products(this.productOID);
         // if no timestamp exists, create a Product Component Change timestamp and connect it to the product
         Map productComponentChangeTimeStamp = products.getProductComponentChangeTimeStamp();
         if (productComponentChangeTimeStamp != null) 
         {
            return (String)productComponentChangeTimeStamp.get("id");
         }
         else 
         {
            ProductComponentChangeTimestamp timeStampObj = new ProductComponentChangeTimestamp();
            // create is called with null, and the product link is made right afterwards through
            // connectTo.
            timeStampObj.create(null);
            timeStampObj.connectTo(ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS, new String[] {
                this.productOID });
            
            return timeStampObj.getObjectId();
         }
     }
 
 }
