/*
 * Supplies sub-product detail meta data on update by overriding two hooks of the create-time
 * provider. For each row, modifyMetaData copies the existing sub-product detail id. It also counts
 * the assortment sub-product's BMC details whose linked assortment T&A BMC detail is flagged
 * include-in-T&A. The where-condition hook keeps only material details that have an assortment T&A
 * BMC detail link.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class defines to provide meta data for sub product detail on update.
 */
public class UpdateSetPTnASubProductDetailMetaDataProvider extends CreateSetPTnASubProductDetailMetaDataProvider {
    
    /**
     * Tells whether a BMC detail of the sub-product has an assortment T&A BMC detail link; it is
     * tested against "True".
     */
    private static final String SELECT_ASST_TNA_MTRL_DETAIL_EXPR =
        new ExpressionBuilder().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).
                to().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).toString();
    private static final String SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR =
        new ExpressionBuilder().to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).
                from().attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);
    
    /**
     * The row must carry the sub-product detail id under the inherited select key and the
     * assortment sub-product id under "id".
     */
    protected void modifyMetaData(TnASubProductDetailMetaData metaData, Map<String, ?> map) {
        String objectId = (String) map.get(SELECT_TNA_SUB_PRODUCT_DETAIL_ID_EXPR);
        String assortmentSubProductId = (String) map.get("id");
        metaData.setObjectId(objectId);
        metaData.setNumOfIncludeInTnA(this.getNumberOfInculdeInTnA(assortmentSubProductId));
    }
    
    protected String getAsstTnAMtrlDetailWhereCondition() {
        FilterCondition filterCondition = new FilterCondition(
                SELECT_ASST_TNA_MTRL_DETAIL_EXPR, ConditionOperator.EQUAL, "True");
        return filterCondition.toString();
    }
    
    private int getNumberOfInculdeInTnA(String assortmentSubProductId) {
        //Initialize AssortmentSubProduct Object
        AssortmentSubProduct assortmentSubProduct = new AssortmentSubProduct(assortmentSubProductId);
        
        //Set where
        FilterCondition filterCondition = new FilterCondition(
                SELECT_ASST_TNA_MTRL_DETAIL_INCL_IN_TNA_EXPR, ConditionOperator.EQUAL, Boolean.TRUE.toString().toUpperCase());
        
        //Set select
        List selectList = new ArrayList();
        // The flag is compared with the upper-cased "TRUE". Only id is selected because the rows
        // are only counted.
        selectList.add("id");
        
        // The result is the number of matching rows; three flagged BMC details give 3.
        return assortmentSubProduct.getAssortmentBMCDetail(selectList, null, filterCondition.toString()).size();
    }
}
