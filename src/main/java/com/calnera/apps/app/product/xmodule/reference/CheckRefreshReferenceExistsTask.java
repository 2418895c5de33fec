/*
 * Reports whether an object is already linked by the refresh-reference relationship to its
 * product's component-change timestamp object. It loads the product's timestamp map and takes its
 * "id". Without a map or id, it returns false at once. Otherwise it queries the object's related
 * timestamp objects over that relationship, filtered to that id, and returns true if any row comes
 * back. ConnectRefreshReferenceTask creates the link this task looks for.
 */
package com.calnera.apps.app.product.xmodule.reference;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.Products;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckRefreshReferenceExistsTask implements Task<Boolean>
{
    /**
     * Both fields are set only by the constructor. Note the argument order: the object id comes
     * first, then the product id.
     */
    private String objectId = null;
    private String productOID = null;
    
    /** 
     * CheckRefreshReferenceExistsTask constructor
     * 
     * @param objectId
     * @param productOID
     */
     public CheckRefreshReferenceExistsTask(final String objectId, final String productOID)
     {
         this.productOID = productOID;
         this.objectId = objectId;
     }
     
     /**
      * execute method for CheckRefreshReferenceExistsTask
      * 
      * @return true if the object has a refresh reference to the product's component change timestamp
      */
     public Boolean execute()
     {
         // Check whether a refresh reference to the product's component change timestamp exists
         Products products = new Products(this.productOID);
         String invalidTimestampId = null;
         Map productComponentChangeTimeStamp = products.getProductComponentChangeTimeStamp();
         if (productComponentChangeTimeStamp != null) 
         {
            invalidTimestampId = (String)productComponentChangeTimeStamp.get("id");
         }
         
         // A product with no timestamp object, or a map without an "id" entry, means no reference
         // can exist, so the query is skipped.
         if (invalidTimestampId == null) 
         {
            return false;
         }
         String typePattern = ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP;
         String relPattern = ProductEnhanceConstants.REL_REFRESH_REFERENCE;
         String objectWhere = "";
         // This builds the filter by plain concatenation; a timestamp id of 123 gives "id == 123".
         String relationshipWhere = "id == " + invalidTimestampId;
         
         List busSelects = new ArrayList();
         busSelects.add("id");
         
         List relSelects = new ArrayList(1);
         relSelects.add("id[connection]");

         final SurrogateObject surrogateObject = new SurrogateObject(this.objectId);
         
         List childObjectsList = surrogateObject.getRelatedObjects(relPattern, typePattern, false, true, 0, busSelects, relSelects, relationshipWhere, objectWhere);
         // A null result and an empty list both count as no reference.
         if (childObjectsList != null && childObjectsList.size() > 0)  
         {
            return true;
         }
         else  
         {
            return false;
         }

     }

 }
