/*
 * Gives each selected relationship the id and name of the object on its from side, read in one
 * RelationshipInfoRetriever call. prepareResultList returns null, so this class's data comes from
 * retrieveRelationshipInfo.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.List;
import java.util.Map;

/**
 * This class retrieves the id and name of the supplier on the from side
 * of the selected relationships.
 */
public class RetrieveFacilityRelatedSupplierColumnValue extends
		RetrieveTableColumnDataResultQuery {
	
	/**
	 * Both selects are built once per class load and shared by every instance.
	 */
	private static final String SELECT_SUPPLIER_NAME = new ExpressionBuilder()
			.from().name().toString();
	private static final String SELECT_SUPPLIER_ID = new ExpressionBuilder()
			.from().id().toString();
	
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		
		return null;
	}

	@Override
	protected List<Map<String, String>> 
	retrieveRelationshipInfo(String[] selectedRelationshipIds) {
		RelationshipInfoRetriever relHelper = new RelationshipInfoRetriever(
				selectedRelationshipIds);
		// Each returned map is keyed by these two select strings, listed id first and then name.
		return relHelper.getData(new String[]{SELECT_SUPPLIER_ID, SELECT_SUPPLIER_NAME});
	}

}
