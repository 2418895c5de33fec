/*
 * Adapts pack sub-product-detail metadata for updates. It takes the existing TnA sub-product
 * detail id from the selected row and records how many of the sub product's assortment BMC details
 * are flagged include in TnA. It also replaces the inherited assortment material-detail
 * where-condition with a filter on a relationship path select.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;
import com.calnera.apps.domain.DomainConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdatePackPTnASubProductDetailMetaDataProvider extends CreatePackPTnASubProductDetailMetaDataProvider {

	/**
	 * Path from an assortment sub product through its BMC detail relationship and then the
	 * assortment TnA BMC detail relationship, used only in the where-condition below.
	 */
	private static final String SELECT_ASST_TNA_MTRL_DETAIL_EXPR = new ExpressionBuilder()
	.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).to()
	.to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).toString();
	/**
	 * Reads the include-in-TnA attribute on the object across the assortment TnA BMC detail
	 * relationship, starting from a BMC detail.
	 */
	private static final String SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR = new ExpressionBuilder()
	.to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);
	
	@Override
	protected void modifyMetaData(TnASubProductDetailMetaData subProductDetailMetaData, Map<String, ?> selectBusObjectData) {
		
		// The sub-product detail id becomes the metadata object id, while the row's own id is the
		// assortment sub product used for counting.
		String subProductDetailId = (String) selectBusObjectData.get(SELECT_TNA_SUB_PRODUCT_DETAIL_ID_EXPR);
		String subProductId = (String) selectBusObjectData.get(DomainConstants.SELECT_ID);
		subProductDetailMetaData.setObjectId(subProductDetailId);
		subProductDetailMetaData.setNumOfIncludeInTnA(getNumberOfInculdeInTnA(subProductId));
	}

	@Override
    protected String getAsstTnAMtrlDetailWhereCondition() {
    	
    	// Keeps rows where the path select equals the string True.
    	FilterCondition filter = new FilterCondition(SELECT_ASST_TNA_MTRL_DETAIL_EXPR, ConditionOperator.EQUAL, "True");
    	return filter.toString();
    }
	
    /**
     * Counts the sub product's assortment BMC details whose include-in-TnA value equals TRUE
     * (Boolean.TRUE upper-cased). For example, if three of five BMC details carry TRUE, the result
     * is 3. Only ids are selected because only the list size is used.
     */
    private int getNumberOfInculdeInTnA(String assortmentSubProductId) {
    	
    	AssortmentSubProduct asp = new AssortmentSubProduct(assortmentSubProductId);
    	FilterCondition filter = new FilterCondition(SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR, ConditionOperator.EQUAL, Boolean.TRUE.toString().toUpperCase());
    	List<String> select = new ArrayList<String>();
    	select.add(DomainConstants.SELECT_ID);
		List assortmentBMCDetailList = asp.getAssortmentBMCDetail(select, null, filter.toString());
		return assortmentBMCDetailList.size();
    }
}
