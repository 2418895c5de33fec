/*
 * Reads selected attribute values of the SUC material cost attribute group that matches a BOM
 * component of an assortment BMC detail. getValue stores the attribute list and calls the
 * inherited execute, and doAction passes the stored list to getResult. getResult finds the
 * component id through a chain of clone relationships and finds the SUC object through getSUC. It
 * then returns the first related attribute group whose component link matches that id. Any missing
 * link along the way gives an empty map.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.bmm.CreateSuperCrossModuleObject;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Get the SUC material cost attribute values for an assortment BMC detail
 */
public class GetSUCDataForOrderBMCDetail extends
	AbstractSuperUserOperation {
    /**
     * Id of the BMC detail, fixed by the constructor and used by getResult and getSUC.
     */
    protected String assortmentBMCDetailId = "";
    /**
     * Attribute names handed from getValue to doAction; doAction reads this field, so it must be
     * set before execute.
     */
    private List<String> lstAttributeName;
    
    public GetSUCDataForOrderBMCDetail(String assortmentBMCDetailId){
    	this.assortmentBMCDetailId = assortmentBMCDetailId;
    }
    
    public Map<String,String> getValue(List<String> lstAttributeName){
		this.lstAttributeName = lstAttributeName;
		return (Map)execute();
    }
	
    public Object doAction(){
        return getResult(lstAttributeName);
    }

    public Map<String,String> getResult(List<String> lstAttributeName){
    	Map<String,String> mapResult = new HashMap<String,String>();
    	ExpressionBuilder expBuilderTo = new ExpressionBuilder();
    	// Filter select for the id on the from side of the component relationship; it is compared
    	// with the component id below.
    	expBuilderTo.to(SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT).fromrel().id();
    	List selectList = new ArrayList();
    	// "id" comes first, followed by each requested attribute, so the returned map holds the
    	// group's id plus those values.
    	selectList.add("id");
    	for(String name:lstAttributeName){
    		selectList.add(name);
    	}
    	SurrogateObject bmcDetail = new SurrogateObject(assortmentBMCDetailId);
    	// Requires an exact type match, so subtypes of the BMC detail type fall through to the
    	// empty map.
    	if(bmcDetail.getData("type").equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)){
    		String componentId = bmcDetail.getData(getComponentExpr());
    		String suc = getSUC();
    		if(suc != null && suc.length()>0){
    			if(componentId != null && componentId.length()>0){
    				SurrogateObject sucObj = (SurrogateObject)(new CreateSuperCrossModuleObject(suc)).execute();
        			FilterCondition filterCondition = new FilterCondition(expBuilderTo.toString(), ConditionOperator.EQUAL, componentId);
        			// The filter keeps only groups linked to this component.
        			List lst = sucObj.getRelatedObjects(BMCConstants.REL_SUC_MATERIAL_COST, BMCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP ,false,true,1,selectList,null,filterCondition.toString(),"","","",null);
        			if(lst != null && lst.size()>0){
        				// Only the first match is returned; any further matches are ignored.
        				return (Map)lst.get(0);
        			}
    			}
    		}	
    	}
    	return new HashMap();
    }
    
    /**
     * Select path from the BMC detail across REL_ASSORTMENT_BMC_COMPONENT. It then takes exactly
     * three REL_COMPONENT_CLONE hops between relationships and ends at the last hop's from-side
     * id.
     */
    public String getComponentExpr(){
    	ExpressionBuilder expBuilderTo = new ExpressionBuilder();
		expBuilderTo.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().tomid(AAConstants.REL_COMPONENT_CLONE)
        .fromrel().tomid(AAConstants.REL_COMPONENT_CLONE).fromrel().tomid(AAConstants.REL_COMPONENT_CLONE)
        .fromrel().id();
		return expBuilderTo.toString();
    }	
    
    /**
     * Reads the direct SUC id and the owning sub product id in one getAssortmentData call. When
     * both are present, the sub product's own SUC replaces the direct one. When the direct id is
     * missing, the sub product is never consulted.
     */
    public String getSUC(){
		ExpressionBuilder expBuilder = new ExpressionBuilder();
		expBuilder.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
		  .from().from(BMCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id();
    	AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(this.assortmentBMCDetailId);
    	ExpressionBuilder expProductStyle = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from().id();
    	
    	Map map = bmcDetail.getAssortmentData(expBuilder.toString(), expProductStyle.toString());
    	String subProductId = (String)map.get(expProductStyle.toString());
    	String sucId = (String)map.get(expBuilder.toString());
    	if(sucId != null && sucId.length() > 0 && subProductId != null && subProductId.length() > 0){
	    	AssortmentSubProduct subProduct = new AssortmentSubProduct(subProductId);
	    	sucId = subProduct.getSUCSubProduct();
	    }
    	return sucId;
    }
}
