/*
 * Reshapes BOM expand rows in place into one row per distinct assortment TnA material detail. Each
 * kept row is a copy of the first row carrying that detail id, with id, type and level overwritten
 * so that it stands for the material detail at level 1.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.DataMassagist;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MassageAOTnABOMExpandQuery implements
		DataMassagist<List<Map<String, ?>>> {

	private static final String SELECT_ASSORTMNET_TNA_MATEIAL_DETAIL_ID = new ExpressionBuilder()
			.to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL)
	        .from()
	        .id()
	        .toString();
	
	@Override
	public void massage(List<Map<String, ?>> data) {
		List<Map<String, ?>> newList = new ArrayList<Map<String, ?>>();	
		Set<String> assortmentTnAMaterialDetailIdSet = new HashSet<String>();
		for(Map<String, ?> row : data)
		{			
			Map<String, Object> newRow = new HashMap<String, Object>();
			newRow.putAll(row);
			String assortmentMateramDetailId = (String)row.get(SELECT_ASSORTMNET_TNA_MATEIAL_DETAIL_ID);
			// Rows with no detail id are dropped and later rows repeating an id are skipped; rows
			// with ids M1, M1, none, M2 become two rows, M1 then M2.
			if(assortmentMateramDetailId != null && !assortmentTnAMaterialDetailIdSet.contains(assortmentMateramDetailId))
			{
				newRow.put("id", assortmentMateramDetailId);
	    		newRow.put("type",TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL);
            	newRow.put("level", "1");	        	
	            assortmentTnAMaterialDetailIdSet.add(assortmentMateramDetailId);	        	
	            newList.add(newRow);
			}
		}	
		// Clearing and refilling the same list lets the caller see the result through the list it
		// passed in.
		data.clear();
		data.addAll(newList);
	}

}
