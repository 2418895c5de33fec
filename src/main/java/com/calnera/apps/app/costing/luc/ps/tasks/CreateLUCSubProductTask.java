/*
 * Creates one LUC sub product under a given LUC for each SUC sub product passed in. The connected
 * product ids of all SUC sub products are fetched first in one batched query. Each new object is
 * then named, connected from the parent LUC, connected to its SUC sub product and, when one was
 * found, to that product. A null or empty list makes execute do nothing.
 */
package com.calnera.apps.app.costing.luc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.luc.LUCSubProduct;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.List;
import java.util.Map;

public class CreateLUCSubProductTask implements Task<Void> {
	
	private String lucId = "";
	private MapList sucSubProdMapList = null;

	/**
	 * Null or empty arguments leave the defaults in place, an empty LUC id and a null list, which
	 * execute treats as nothing to create.
	 */
	public CreateLUCSubProductTask(String lucId,
									MapList sucSubProdMapList) {
		if(lucId != null && lucId.length() > 0){
			this.lucId = lucId;
		}
		if(sucSubProdMapList != null && sucSubProdMapList.size() > 0){
			this.sucSubProdMapList = sucSubProdMapList;
		}
	}

	public Void execute() {
		try {
			int size = 0;
			if(sucSubProdMapList != null){
				size = sucSubProdMapList.size();
			}
			if(size > 0){
				String[] sucSubProductIds = new String[sucSubProdMapList.size()];
				for(int i = 0; i < size; i++){
					sucSubProductIds[i] = (String)((Map)sucSubProdMapList.get(i)).get("id");
				}
				
				String expSucProduct = new ExpressionBuilder()
											.from(SUCConstants.REL_PRODUCT_SUC_SUB_PRODUCT)
											.to()
											.id()
											.toString();
				
				String[] dataSelects = {expSucProduct};
				List sucSubProdInfoList = new ObjectInfoRetriever(sucSubProductIds).getData(dataSelects);

				// Row i of sucSubProdInfoList is read as belonging to sucSubProductIds[i], so this
				// loop relies on the retriever returning rows in the order of the ids given.
				for(int i = 0; i < size; i++){
					
					// A fresh object id is obtained from FrameworkUtil.autoName for the LUC sub
					// product type, policy and vault on each pass, so n input rows create n
					// objects.
					String lucSubId = FrameworkUtil.autoName(RunningState.getContext(),
							"type_LUCSubProduct",
							"",
							"policy_LUCSubProduct",
							"vault_eServiceProduction",
							"");

					LUCSubProduct lucSub = new LUCSubProduct(lucSubId);
					if (lucSub != null) {
						
						lucSub.connectFromParentLUC(this.lucId);
						
						String sucsubprod = sucSubProductIds[i];
						lucSub.connectSubProductLUCSUCSubProd(sucsubprod);
						
						String sucProdId = (String) ((Map) sucSubProdInfoList.get(i)).get(expSucProduct);
						// A SUC sub product with no connected product gets no product connection
						// but keeps its LUC and SUC sub product links.
						if(sucProdId != null && sucProdId.length()>0){
							lucSub.connectProductLUCSubProd(sucProdId);
						}
						
					}
				
				}
				
			}
		} catch (Exception e) {
			// Any failure is logged and rethrown so the caller learns that creation did not complete.
			LogUtil.error(LUCConstants.PACKAGE_NAME , e.toString(), e);
			throw new RuntimeException(e);
		}
		
		return null;
		
	}
	
	
}
