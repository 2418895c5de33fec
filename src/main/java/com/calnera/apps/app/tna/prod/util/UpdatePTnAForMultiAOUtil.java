/*
 * Runs the Production TnA update for several assortment orders. It reads whether each order is a
 * Pack or a Set in one batched retrieval, then builds the matching single-order update service and
 * runs it. Orders are handled one after another within execute, in the order the retriever returns
 * them.
 */
package com.calnera.apps.app.tna.prod.util;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.tna.prod.data.UpdatePTnAForSingleAODataSerivce;
import com.calnera.apps.app.tna.prod.data.UpdatePTnAForSinglePackAODataSerivce;
import com.calnera.apps.app.tna.prod.data.UpdatePTnAForSingleSetAODataSerivce;

import java.util.List;
import java.util.Map;

public class UpdatePTnAForMultiAOUtil extends BaseUpdateDataService{
	
	private String[] asstOrderIds = null;
	
	private static final String SELECT_ASSORTMENT_PACK_EXPR = new ExpressionBuilder()
	.interfacekindof("Assortment Pack");
	
	private static final String SELECT_ASSORTMENT_SET_EXPR = new ExpressionBuilder()
	.interfacekindof("Assortment Set");
	
	public UpdatePTnAForMultiAOUtil(final String... asstOrderIds){
		this.asstOrderIds = asstOrderIds;
	}

	
	@Override
	public void execute() {
		// Empty varargs give an empty id array; the retriever's handling of that is outside this
		// class.
		ObjectInfoRetriever retriever = new ObjectInfoRetriever(asstOrderIds);
		List<Map<String, Object>> infoList = (List) retriever.getData(new String[]{
				"id", 
				SELECT_ASSORTMENT_PACK_EXPR,
				SELECT_ASSORTMENT_SET_EXPR,
		});  
		
		for(Map<String, Object> info : infoList){
			//Pick the update service matching the kind of the AssortmentOrder
			String assortmentOrderId = (String)info.get("id");
			// parseBoolean gives false for null or for any text other than "true" in any case, so
			// a missing value counts as not Pack and not Set.
			boolean isPack = Boolean.parseBoolean((String)info.get(SELECT_ASSORTMENT_PACK_EXPR));
			boolean isSet = Boolean.parseBoolean((String)info.get(SELECT_ASSORTMENT_SET_EXPR));
			BaseUpdateDataService updatePTnAForSingleAssortmentOrderService = null;
			// Pack is tested before Set, so an order flagged as both gets the Pack service. An
			// order flagged as neither gets the plain single-order service.
			if(isPack){
				updatePTnAForSingleAssortmentOrderService = new UpdatePTnAForSinglePackAODataSerivce(assortmentOrderId);
			}else if(isSet){
				updatePTnAForSingleAssortmentOrderService = new UpdatePTnAForSingleSetAODataSerivce(assortmentOrderId);
			}else{
				updatePTnAForSingleAssortmentOrderService = new UpdatePTnAForSingleAODataSerivce(assortmentOrderId);
			}
			if(updatePTnAForSingleAssortmentOrderService != null){
				updatePTnAForSingleAssortmentOrderService.execute();
			}
		}
	}

	
}
