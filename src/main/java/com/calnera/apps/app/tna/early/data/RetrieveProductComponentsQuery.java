/*
 * Builds the material component list for a product. The program map must be set through
 * setProgramMap before execute runs, because execute reads it without a null check. execute takes
 * the optional BOMVariant value from the request map, passes the object id (and the variant id, if
 * one was found) to ProductMaterialComponentsRetriever, and returns that retriever's result.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.tna.util.ProductMaterialComponentsRetriever;

import java.io.Serializable;
import java.util.HashMap;

public class RetrieveProductComponentsQuery extends BaseQueryDataService
implements ProgramMapConsumer {
    
    private String objectId;
    private ProgramMap programMap;

    public String getObjectId() {
        
        return objectId;
    }

    public void setObjectId(String objectId) {
        
        this.objectId = objectId;

    }

    @SuppressWarnings("unchecked")
    @Override
    public Serializable execute() {

        /**
         * Get the request value map
         */
        HashMap requestMap = (HashMap) programMap.get("RequestValuesMap");
        String variantObjectId = null;
        // The request map and its BOMVariant entry are both optional; if either is absent,
        // variantObjectId stays null.
        if (requestMap != null && requestMap.get("BOMVariant") != null) {

            /**
             * Get the product variant object id
             */
            String[] value = (String[]) requestMap.get("BOMVariant");
            // Request values arrive as string arrays, and only the first element is used.
            variantObjectId = value[0];
        }

        ProductMaterialComponentsRetriever retriever = new ProductMaterialComponentsRetriever(getObjectId());
        
        // With no variant, the retriever is configured with the product object id alone.
        if(variantObjectId != null) {
            
            retriever.setVariantObjectId(variantObjectId);
        }
        
        return (Serializable)retriever.execute();
    }

    @Override
    public void setProgramMap(ProgramMap programMap) {
        
       this.programMap = programMap;
    }

    @Override
    public ProgramMap getProgramMap() {
        
        return this.programMap;
    }
}
