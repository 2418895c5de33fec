/*
 * Saves a baseline of a Production TnA. It copies the object's structure with a NodeCopier, driven
 * by a configured copy tree, while triggers are off. It then uses the copier's map from original
 * ids to copy ids to move the assortment material detail and assortment sub product connections
 * onto the copies. After that it hands calendar linking, state alignment and the assortment order
 * link to the helper methods that follow. The copy must run first because every later step needs
 * that id map.
 */
package com.calnera.apps.app.tna.prod.util;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ImpersonatedDataServiceExecutor;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.data.copy.NodeCopier;
import com.calnera.apps.app.core.data.copy.config.NodeCopyConfigFactory;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.util.Node;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.TnASubProductDetail;
import com.calnera.apps.app.tna.data.UpdateTnAEventConnectCalendarDataService;
import com.calnera.apps.app.tna.prod.ProductionTnA;
import com.calnera.apps.app.tna.prod.data.UpdatePTnAConnectAssortmentOrderDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveBaseLineUtil {
	
	/**
	 * Together with BASELINE_LOG, this is the key pair that selects the copy configuration tree
	 * from NodeCopyConfigFactory.
	 */
	private static final String MODULE_CODE = "PTnA";
    private static final String BASELINE_LOG = "baseline";
    /**
     * Id of the Production TnA being baselined; it is also the key under which its copy appears in
     * the id map.
     */
    private String objectId;
    
    /** id expression. */
    private static final String ASSORTMENT_TNA_MATERIAL_DETAIL_ID_EXP = new ExpressionBuilder()
            .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL)
            .from()
            .id()
            .toString();
    
    /** id[connection] expression. */
    private static final String ASSORTMENT_TNA_MATERIAL_DETAIL_RELID_EXP = new ExpressionBuilder()
    .to(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL)
    .id()
    .toString();
	
	/**
	 * Constructor.
	 * @param objectId the object id.
	 */
	public SaveBaseLineUtil(final String objectId)
	{
		this.objectId = objectId;
	}
	
	/**
     * Save all the base line things.
     */
    public void save() {
    	NodeCopier nodeCopier = null;
    	// Triggers are switched back on in finally, so an exception from loading the tree or from
    	// copying does not leave them off.
    	try {
    		MqlHelper.triggerOff();
    		
    		// The tree is traversed with the copier as visitor, starting from objectId, so the
    		// copier gathers the original-to-copy ids as it goes.
    		Node tree = NodeCopyConfigFactory.getInstance().getObject(MODULE_CODE, BASELINE_LOG);
            nodeCopier = new NodeCopier();
            nodeCopier.setObjectId(this.objectId);
            tree.traverse(nodeCopier);
    	} finally { 
    		MqlHelper.triggerOn();
    	}
        
        // Only reached after the copy succeeded, so the copier is set here. Keys are original ids
        // and values are their copies.
        Map<String, String> oldObjIdToNewObjId = nodeCopier.getNewObjectIds();
        ProductionTnA tnaEventObject = new ProductionTnA(this.objectId);
        
        // Both rewiring steps read connections from the original TnA and must run before anything
        // else changes those connections.
        updateRelToAssortmentTnAMaterialDetial(tnaEventObject, oldObjIdToNewObjId);
        updateRelToAssortmentSubProduct(tnaEventObject, oldObjIdToNewObjId);  
        	        
        connectCalendrForNewTnAEvent(tnaEventObject, oldObjIdToNewObjId);
        
        // State alignment runs before the assortment order update.
        updatePTnAState(tnaEventObject, oldObjIdToNewObjId);
        updateRelToAssortmentOrder(tnaEventObject, oldObjIdToNewObjId);
    }
    
    /** 
     * Update Relatonships between Production TnA and AssortmentOrder.
     * @param tnaEventObject Production TnA object
     * @param oldObjIdToNewObIdMap a map from Original to Cloned
     */
    private void updateRelToAssortmentOrder(final ProductionTnA tnaEventObject,
    								final Map<String, String> oldObjIdToNewObIdMap){
    	 // The data service is run through the impersonated executor, so it runs through that
    	 // executor and not through a direct call.
    	 ImpersonatedDataServiceExecutor executor = new ImpersonatedDataServiceExecutor();
         UpdatePTnAConnectAssortmentOrderDataService updatePTnAConnectAssortmentOrderDataService = new UpdatePTnAConnectAssortmentOrderDataService();
         updatePTnAConnectAssortmentOrderDataService.setObjectId(objectId);
         updatePTnAConnectAssortmentOrderDataService.setObject(tnaEventObject);
         updatePTnAConnectAssortmentOrderDataService.setObjIds(oldObjIdToNewObIdMap);
         executor.execute(updatePTnAConnectAssortmentOrderDataService);
    }
    /**
     * update the relationship to the assortment Material Detial.
     * @param tnaEventObject the TnA Event Object.
     * @param oldObjIdToNewObIdMap a map from Original to Cloned.
     */
    private void updateRelToAssortmentTnAMaterialDetial(final ProductionTnA tnaEventObject,
    								final Map<String, String> oldObjIdToNewObIdMap ){
    	 List<String> selectables = new ArrayList<String>();
         selectables.add(ASSORTMENT_TNA_MATERIAL_DETAIL_ID_EXP);
         selectables.add(ASSORTMENT_TNA_MATERIAL_DETAIL_RELID_EXP);
     	
         // Each map has the detail's id, plus the from-side id and connection id read through the
         // two expressions above.
         List<Map<String, String>> materialDetailMap = (List) tnaEventObject.getMaterialDetail(selectables);
         
         int entryCount = materialDetailMap.size();
         
         List<String> oldRelId = new ArrayList<String>();
         Map<String, String> newObjIdToAssortMatId = new HashMap<String, String>(); 
         for (int i = 0; i < entryCount; i++)
         {
         	Map<?, ?> materialDetailObject = materialDetailMap.get(i);
         	
         	String oldMaterialDetailId = (String)materialDetailObject.get("id");
         	String oldAssortMaterialId = (String)materialDetailObject.get(ASSORTMENT_TNA_MATERIAL_DETAIL_ID_EXP);
         	
         	// Copy id of this material detail, found by its original id in the map.
         	String newMaterialDetailId = oldObjIdToNewObIdMap.get(oldMaterialDetailId);
         	
         	// Details with no assortment material connected are left out of the reconnect map.
         	if (oldAssortMaterialId != null && oldAssortMaterialId.length() > 0) {
         		newObjIdToAssortMatId.put(newMaterialDetailId, oldAssortMaterialId);
         	}
         	
         	String openRelId = (String)materialDetailObject.get(ASSORTMENT_TNA_MATERIAL_DETAIL_RELID_EXP);
             if (openRelId != null && openRelId.length() > 0) {
             	oldRelId.add(openRelId);
             }
         }
         int oldRelSize = oldRelId.size();
         // Nothing is disconnected or connected unless at least one old connection id was found.
         if(oldRelSize > 0){
         	
         	// The old connections are removed first, then rebuilt on the copies. For example,
         	// material M1 linked to detail D1 through connection R1, with D1 copied as D1', ends
         	// with R1 removed and M1 connected to D1'.
         	SurrogateRelationship.disconnect(oldRelId.toArray(new String[oldRelSize]));
         	
         	// Each copy is connected from the same assortment material its original had.
         	for(Map.Entry<String, String> entry : newObjIdToAssortMatId.entrySet()){
         		TnAMaterialDetail tnaMaterialDetailObject = new TnAMaterialDetail(entry.getKey());
         		tnaMaterialDetailObject.connectFrom(TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL, new String[] { entry.getValue() });
         	}
         }
    }
    
    /** 
     * Finds the SubProductDetail of the Production_TnA and do the Relationship connection to the new AssortmentSubProduct.
     * @param tnaEventObject Production TnA object
     * @param oldObjIdToNewObIdMap hold the relationship of the old object and new object IDs
     */
    private void updateRelToAssortmentSubProduct(final ProductionTnA tnaEventObject,
    								 final Map<String, String> oldObjIdToNewObIdMap){
    	List<Map<String, ?>> sourceSubProductDetailIds = new ArrayList<Map<String, ?>>();
    	// Sub product details are gathered across every product detail of the TnA into one list
    	// before any change is made.
    	List<Map<String, ?>> sourceProductObject = (List) tnaEventObject.getProductDetail(SelectableList.SELECT_OBJECT);
    	
    	int sourceProductListSize = sourceProductObject.size();
    	for(int i =0;i<sourceProductListSize;i++){
    		Map<String, ?> mmap = sourceProductObject.get(i);
    		String id =  (String)mmap.get("id");
    		TnAProductDetail productDetailObject = new TnAProductDetail(id);
    		List<Map<String, ?>> subProductDetailList = (List) productDetailObject.getSubProductDetail(SelectableList.SELECT_OBJECT);
    		sourceSubProductDetailIds.addAll(subProductDetailList);
    	}
    	
    	// A slot stays null when its map has no id. Later the loop bound variable is reused for
    	// this array's length.
    	String[] sourceSubProductArray = new String[sourceSubProductDetailIds.size()];
    	sourceProductListSize = sourceSubProductArray.length;
    	for(int i =0;i<sourceProductListSize;i++){
    		Map<String, ?> subProductDetailObject = sourceSubProductDetailIds.get(i);
    		String id = (String)subProductDetailObject.get("id");
    		// Blank ids leave a null slot, which the next loop skips.
    		if(id != null && id.length()>0){
    			sourceSubProductArray[i] = id;
    		}
    	}
    	
    	List<String> subProductDetailSelects = new ArrayList<String>();
    	subProductDetailSelects.add("id");
    	List<String> subProductDetailRelSelects = new ArrayList<String>();
    	subProductDetailRelSelects.add("id[connection]");
    	
    	sourceProductListSize = sourceSubProductArray.length;
    	for(int i =0;i<sourceProductListSize;i++){
			String id = sourceSubProductArray[i];
    		// The literal "null" is skipped as well as null and empty ids.
    		if(id != null && id.length()>0 && !"null".equals(id)){
    			TnASubProductDetail subProductDetail = new TnASubProductDetail(id);
    			String newSubProducDetailId = oldObjIdToNewObIdMap.get(id);
    			/* used relationship from SubProductDetail to AssortmentSubProduct to find the AssortmentSubProductIds
    			Structure:
    			SubProductDetail -- Relationship --> AssortmentSubProduct(to side)
    			*/
    			List<Map<String, String>> assortmentSubProduct = (List) subProductDetail.getRelatedObjects(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT,
            			 AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT,false, true, 1, subProductDetailSelects, subProductDetailRelSelects, "", "", "", "", null);
    			
    			// Collects the connected assortment sub product ids and the connection ids
    			// separately, skipping blank values in each.
    			int assortmentSubProductSize = assortmentSubProduct.size();
    			List<String> assortmentSubProductIds = new ArrayList<String>();
    			List<String> assortSubProductDetailRelIds = new ArrayList<String>();
    			for (int j = 0; j < assortmentSubProductSize; j++){
    				Map<?, ?> assortmentSubProductObject = assortmentSubProduct.get(j);
    				String assortmentSubProductId = (String)assortmentSubProductObject.get("id");
    				if(assortmentSubProductId != null && assortmentSubProductId.length() > 0){
    					assortmentSubProductIds.add(assortmentSubProductId);
    				}
    				String relid = (String)assortmentSubProductObject.get("id[connection]");
                    if (relid != null && relid.length() > 0) {
                    	assortSubProductDetailRelIds.add(relid);
                    }
    			}
    			
    			int asstSubProductDetailSize = assortSubProductDetailRelIds.size();
    			// Only a sub product detail that has at least one connection is rewired.
    			if(asstSubProductDetailSize > 0){
    				// The original's connections are removed before the copy is connected to the
    				// same assortment sub products, so those connections move from the original to
    				// the copy.
    				SurrogateRelationship.disconnect(assortSubProductDetailRelIds.toArray(new String[asstSubProductDetailSize]));
    				/* used relationship from new clone SubProductDetail to AssortmentSubProduct to do the relationship connection
        			Structure:
        			SubProductDetail -- Relationship --> AssortmentSubProduct(to side)
        			*/
    				TnASubProductDetail newSubProductDetail = new TnASubProductDetail(newSubProducDetailId);
    				// The array is sized by the connection count, the same count of rows the ids
    				// were read from.
    				newSubProductDetail.connectTo(TnAConsts.REL_TNA_SUB_PRODUCT_DETAIL_ASSORTMENT_SUB_PRODUCT,
                    		assortmentSubProductIds.toArray(new String[asstSubProductDetailSize]));
    			}
    		}
    	}
    }
    
    /** 
     * Create a new calendar and connect the old calendar information to the new calendar.
     * @param tnaEventObject Production TnA object
     * @param oldObjIdToNewObIdMap hold the relationship of the old object and new object IDs
     */
    private void connectCalendrForNewTnAEvent(final ProductionTnA tnaEventObject,
    								final Map<String, String> oldObjIdToNewObIdMap){
        // Ids of the original TnA's subtasks are collected and passed with the id map to the
        // calendar data service, which runs through the impersonated executor.
        List<Map<String, ?>> tnaEventsList = (List) tnaEventObject.getSubtask(SelectableList.SELECT_OBJECT, null);
        List<String> tnaEvnetList = new ArrayList<String>();
        for(Map<String, ?> map : tnaEventsList){
        	String id = (String)map.get("id");
        	tnaEvnetList.add(id);
        }
        
        ImpersonatedDataServiceExecutor executor = new ImpersonatedDataServiceExecutor();
        UpdateTnAEventConnectCalendarDataService calendarDataService = new UpdateTnAEventConnectCalendarDataService();
        calendarDataService.setObjIds(oldObjIdToNewObIdMap);
        calendarDataService.setTnaEvnetList(tnaEvnetList);
        executor.execute(calendarDataService);
    }
    
    /** 
     * Update the new object Status to be same as the source object.
     * @param tnaEventObject Production TnA object
     * @param oldObjIdToNewObIdMap hold the relationship of the old object and new object IDs
     */
    private void updatePTnAState(final ProductionTnA tnaEventObject,
    								final Map<String, String> oldObjIdToNewObIdMap){
        // State and policy are read from the original TnA, which the copy is compared against.
        Map<?, ?> sourceInfos = tnaEventObject.getData(new String[] {"current", "policy"});
        String srcState = (String) sourceInfos.get("current");
        String srcPolicy = (String) sourceInfos.get("policy");
        // The copy of the TnA is found under the original's own id in the map.
        String id = oldObjIdToNewObIdMap.get(objectId);
        ProductionTnA productionTnAObject = new ProductionTnA(id);
        // Nothing is changed when the copy is already in the source state.
        if (!productionTnAObject.getData("current").equals(srcState)) {
        	// The policy is set before the state, so the state is applied under the source's
        	// policy. For example, a source in state X under policy P whose copy is in state Y
        	// gets policy P and then state X.
        	productionTnAObject.setPolicy(srcPolicy);
        	productionTnAObject.setState(srcState);
        }
    }
}
