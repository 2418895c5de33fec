/*
 * Extends early TnA creation for set packs. After the base class connects a product detail, this
 * class records a refresh timestamp linking the product and the detail. It then creates one TnA
 * sub-product detail per distinct sub-product of the product, or of a source product, and connects
 * every component of that product to each of them.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.product.tasks.ProductComponentChangeTimestamp;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.TnASubProductDetail;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateEarlyTnAForSetPackPostProcessDataService extends CreateEarlyTnAPostProcessDataService {

    private static final String SELECT_SUB_PRODUCT_ID_EXPR = new ExpressionBuilder().from(ProductEnhanceConstants.REL_SELECTED_MATERIAL).to().id().toString();
	
	public CreateEarlyTnAForSetPackPostProcessDataService() {
        super();
    }

    
    @Override
    protected void connectProductDetail(TnAProductDetail productDetail, String label, 
                                        String id, String quantity, String subproductSourceId) {
        // The base connection runs first so the product detail exists before timestamps and
        // sub-products are linked to it.
        super.connectProductDetail(productDetail, label, id, quantity, subproductSourceId);

    	//
        // record a refresh timestamp linking the product and the product detail
        //
    	ProductComponentChangeTimestamp changeTimestamp = new ProductComponentChangeTimestamp();
    	// The timestamp object is created empty, then related to the product id and to the product
    	// detail.
    	changeTimestamp.create(new HashMap());
    	changeTimestamp.connectTo(ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS, new String[]{id});
    	changeTimestamp.connectFrom(ProductEnhanceConstants.REL_REFRESH_REFERENCE, productDetail);
    	
        //
        // subproducts are taken from the product itself if
        // subproductSourceId is empty, otherwise from the source product
    	if(UIUtil.isNullOrEmpty(subproductSourceId)) {
            attachSubProductDetail(id, productDetail);
    	} else {
            attachSubProductDetail(subproductSourceId, productDetail);    		
    	}        
    }
    
   
    private void attachSubProductDetail(String productId, TnAProductDetail productDetail) {    	
    	// get all components of the rel
        Products products = new Products(productId);
        List<Map> subProducts = products.getSubProducts();
        // Sub-products are read once, and componentIds holds the "id[connection]" of every row
        // across all sub-products.
        String[] componentIds = Collections.valuesFromMaps((List) subProducts, "id[connection]", new String[]{});
        final Set<String> productIds = new HashSet<String>();

        for(Map subProduct : subProducts) {
            String id = (String)subProduct.get("id");
            // Set.add returns false for a repeated id, so rows that share a sub-product id create
            // only one detail. Example: rows (A, c1), (A, c2), (B, c3) give details for A and B,
            // each connected to c1, c2 and c3.
            if(productIds.add(id)) {
                TnASubProductDetail subProductDetail = new TnASubProductDetail();
                subProductDetail.createInstance(new HashMap());
                subProductDetail.connectTnASubProduct(productDetail);
                subProductDetail.connectTnAProduct(new SurrogateObject(id));
                // add components
                for(String componentId :componentIds) 
                {
                	// A failing connect is rethrown as FrameworkException, which stops the
                	// remaining connections.
                	try {
	 		                ConnectionHelper.connect(RunningState.getContext(), 
	 			                                     subProductDetail.getObjectId(), 
	 					                             componentId, "relationship_TnAComponent", true, false, false, true);
	 		        }  catch(Exception ex) {
	 		               throw new FrameworkException(ex);
	 		        }  
                }
                productIds.add(id);
        	}
        }    	
    }    
    

}
