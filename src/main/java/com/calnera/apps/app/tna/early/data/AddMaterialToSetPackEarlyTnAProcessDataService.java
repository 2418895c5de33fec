/*
 * Links one newly created material detail into a set-pack early TnA through a sub-product detail.
 * attachProductDetail finds the material's product id and reuses or creates the
 * TnASubProductDetail for that product. New sub-product details are recorded in the caller's
 * existingProductDetail map, so later materials of the same product share them. It then connects
 * any component ids not yet on the sub-product detail, and finally connects the material detail.
 * getProductComponentIds supplies those component ids by scanning the sub-products of a Products
 * object.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.TnASubProductDetail;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddMaterialToSetPackEarlyTnAProcessDataService extends AbstractAddMaterialToEarlyTnAProcessDataService {

    @Override
    protected void attachProductDetail(final TimeAndAction parent,
                                       TnAMaterialDetail materialDetail,
                                       Map<String, String> singleCreatedMaterialObject,
                                       TnAProductDetail productDetail,
                                       Map<String, String> existingProductDetail) {
        // The product id comes from SELECT_COMPONENT_PRODUCT_ID_EXP when that key is present,
        // otherwise from "productId". If the result is still null or empty, it comes from "Product
        // Id".
        String productId =  "";
        if(singleCreatedMaterialObject.containsKey(SELECT_COMPONENT_PRODUCT_ID_EXP))
    		productId =  singleCreatedMaterialObject.get(SELECT_COMPONENT_PRODUCT_ID_EXP);
    	else
    		productId = singleCreatedMaterialObject.get("productId");
    	   	
    	if (UIUtil.isNullOrEmpty(productId) && singleCreatedMaterialObject.containsKey("Product Id")){
    		productId = singleCreatedMaterialObject.get("Product Id");    		
    	}

        // existingProductDetail maps a product id to a sub-product detail object id and is shared
        // across calls. A product seen earlier therefore reuses its sub-product detail instead of
        // creating another.
        String subProductId = existingProductDetail.get(productId);

        TnASubProductDetail subProductDetail = null;
        if(subProductId == null || subProductId.length() == 0) {
            subProductDetail = new TnASubProductDetail();
            subProductDetail.createInstance(new HashMap());
            subProductDetail.connectTnASubProduct(productDetail);
            subProductDetail.connectTnAProduct(new SurrogateObject(productId));
            // Recording the new id here is what sends the next material of the same product into
            // the else branch.
            existingProductDetail.put(productId, subProductDetail.getObjectId());
        } else {
            subProductDetail = new TnASubProductDetail(subProductId);
        }

        // we need to attach components also !!!

        Set<String> componentIds =
            getProductComponentIds(parent.getProductInfo("id").get("id"), productId);
        // An empty set skips all component work; the material detail is still connected at the
        // end.
        if(componentIds != null && componentIds.size() > 0) {
            new ArrayList<String>().add("id");
            String relId = 
                new com.calnera.apps.app.core.data.ExpressionBuilder().torel().id().toString();
            
            QueryConnection qc = new QueryConnection(new String[] { relId });
            
            // Reads the component relationships already on the sub-product detail so the same
            // component is not connected twice.
            List<Map> componentRel = (List<Map>) (List)
                qc.getRelationDetails(null, subProductDetail.getObjectId(), TnAConsts.REL_TNA_COMPONENT);

            // Example: wanted components {c1, c2, c3} with c2 already related leaves {c1, c3} to
            // connect.
            for(Map relDetail : componentRel) {
                String componentId = (String)relDetail.get(relId);
                if(componentIds.contains(componentId)) {
                    componentIds.remove(componentId);
                }
            }

            // Any exception from a connect call is rethrown wrapped in FrameworkException, which
            // ends the loop at that component.
            try {
                for(String componentId : componentIds) {
                    ConnectionHelper.connect(RunningState.getContext(), 
                                             subProductDetail.getObjectId(), 
                                             componentId, 
                                             "relationship_TnAComponent", 
                                             true, false, false, true);
                }
            } catch(Exception ex) {
                throw new FrameworkException(ex);
            }
        }
        // Runs for both newly created and reused sub-product details.
        subProductDetail.connectTnAProductMaterial(materialDetail);
    }

    /**
     * Returns the "id[connection]" value of every sub-product row whose "id" equals productId,
     * ignoring case. The result is empty, not null, when nothing matches or when productId is null
     * or empty.
     */
    private Set<String> getProductComponentIds(String tnaId, String productId) {
        // get all components of the rel
        Products products = new Products(tnaId);
        List<Map> subProducts = products.getSubProducts();
        Set<String> componentIds = new HashSet();
        for(Map sp : subProducts) {
            String pid = (String)sp.get("id");
            if(!(UIUtil.isNullOrEmpty(pid) || UIUtil.isNullOrEmpty(productId)) && 
                productId.equalsIgnoreCase(pid)) {
                componentIds.add((String)sp.get("id[connection]"));
            }
        }
        return componentIds;
    } 
}
