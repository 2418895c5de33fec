/*
 * Finds the SUC material cost attribute group that matches a demand line's component clone. The
 * constructor reads the line's product pack and product set attributes once. The resulting
 * pack/set flag decides, in execute, which path leads to the SUC material cost object and which
 * relationship is matched against the component clone. execute walks from the line's current
 * assortment BMC detail to the SUC material cost id and the component clone id, then runs the
 * nested super-user operation to get related attribute groups filtered by that clone id. Extra
 * object selects come from setSelectObjItems, which must be called before execute.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.CreateSuperCrossModuleObject;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RetrieveAOSUCMaterialCostAttributeGroup extends BaseQueryDataService
{
	/**
	 * Super-user operation wrapping one related-object query from an SUC material cost object to
	 * its attribute groups, with the given selects and filter string; the outer execute runs it
	 * through execute.
	 */
	private class GetCMTSUCMaterial extends AbstractSuperUserOperation
	{
	    private SurrogateObject objSUC = null;
	    private List<String> sucMtrlCostAttrGroupSelect = null;
	    private String whereCondition;

		GetCMTSUCMaterial(SurrogateObject objSUC, List<String> sucMtrlCostAttrGroupSelect, String whereCondition)
		{
		    this.objSUC                     = objSUC;
		    this.sucMtrlCostAttrGroupSelect = sucMtrlCostAttrGroupSelect;
		    this.whereCondition			    = whereCondition;
		}

		@Override
		public Object doAction()
		{
		    return objSUC.getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST,
		                                    SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP,
		                                    false,
		                                    true,
		                                    1,
		                                    sucMtrlCostAttrGroupSelect,
		                                    null,
		                                    whereCondition,
		                                    "",
		                                    null,
		                                    null,
		                                    null);
		}
	}

	private BMCAssortmentLine objDemandLine   = null;
	private List<String>      selectObjItems  = null;
	private boolean           isPackSet       = false;

	public RetrieveAOSUCMaterialCostAttributeGroup(BMCAssortmentLine objDemandLine)
	{
		this.objDemandLine    = objDemandLine;
		// Missing attribute values give parseBoolean null, which is false, so a line counts as
		// pack/set only when either attribute reads true.
		String[] strAttrArray = {LUCConstants.ATTR_IS_PRODUCT_PACK, LUCConstants.ATTR_IS_PRODUCT_SET};
		Map mapAttrValues     = this.objDemandLine.getAttributeValues(strAttrArray);
		isPackSet             = Boolean.parseBoolean((String) mapAttrValues.get(LUCConstants.ATTR_IS_PRODUCT_SET)) ||
		                        Boolean.parseBoolean((String) mapAttrValues.get(LUCConstants.ATTR_IS_PRODUCT_PACK)) ;
	 }

	@Override
	public Serializable execute()
	{
		 AssortmentBMCDetail objAssortmentBMCDetail = objDemandLine.getCurrentAssortmentBMCDetail();

		 // Without a current assortment BMC detail there is nothing to follow, and execute returns
		 // null.
		 if (objAssortmentBMCDetail != null)
		 {
			String selObjectIdOfSUCMaterial = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).
                                                                       from().
                                                                       from(AOConsts.REL_RELEASED_ASSORTMENT_ORDER).
                                                                       to().
                                                                       from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).
                                                                       to().id().toString();
			String selBMCComponentClone     = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_BMC_CLONE).
                                                                       from().
                                                                       to(AAConstants.REL_ASSORTMENT_BMC_CLONE).
                                                                       from().
                                                                       from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).
                                                                       torel().
                                                                       tomid(AAConstants.REL_COMPONENT_CLONE).
                                                                       fromrel().
                                                                       id().
                                                                       toString();
			String selSUCMaterialCostIdForPrd= new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).
					                                                   from().
					                                                   from(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).
					                                                   to().
					                                                   from(AAConstants.REL_ASSORTMENT_SUC_SUB_PRODUCT).
					                                                   to().
					                                                   id().toString();
            List assortmentKeyLst = new ArrayList();
            // Only one SUC material cost path is requested: the sub-product path for pack/set
            // lines, the released assortment order path otherwise; the same choice picks the key
            // read back below.
            assortmentKeyLst.add(isPackSet ? selSUCMaterialCostIdForPrd : selObjectIdOfSUCMaterial);
			assortmentKeyLst.add(selBMCComponentClone);
            Map data = objAssortmentBMCDetail.getAssortmentData(assortmentKeyLst);

            if (data != null && data.containsKey(isPackSet ? selSUCMaterialCostIdForPrd : selObjectIdOfSUCMaterial))
            {
			    String strSUCMaterialCostId = (String) data.get(isPackSet ? selSUCMaterialCostIdForPrd : selObjectIdOfSUCMaterial);
				String componentCloneId     = (String)data.get(selBMCComponentClone);
				// A missing component clone id ends the lookup with null, because the filter below
				// would have nothing to compare against.
				if(componentCloneId == null || componentCloneId.length() == 0)
			    {
		          return null;
			    }
				// CreateSuperCrossModuleObject turns the SUC material cost id into the object the
				// attribute-group query starts from.
				SurrogateObject objSUCMaterial = (SurrogateObject)new CreateSuperCrossModuleObject(strSUCMaterialCostId).execute();
                String selBmcIdForComponent =new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_COMPONENT).
				                                                     fromrel().
				                                                     tomid(AAConstants.REL_COMPONENT_CLONE).
				                                                     fromrel().
				                                                     id().toString();	
                String selIdforProductBomComponent = new ExpressionBuilder().to(SUCConstants.REL_SUC_MATERIAL_COST_PRODUCT_BOM_COMPONENT).
                                                                             fromrel().
													                         id().toString();
	             
                // Pack/set lines match the product BOM component relationship id, other lines the
                // component clone reached through the SUC material cost component relationship;
                // e.g. a non-pack line with clone id C keeps only groups whose path ends at C.
                FilterCondition rs = new FilterCondition(isPackSet ? selIdforProductBomComponent : selBmcIdForComponent,
                                                                     ConditionOperator.EQUAL,
                								                     componentCloneId);
                // "id" is always selected; selectObjItems, null unless set, adds further selects.
                List objSelects = new ArrayList();
                objSelects.add("id");
                
                if(selectObjItems != null && selectObjItems.size() > 0)
                {
                    objSelects.addAll(selectObjItems); 
                }
			    List mtlData = (List)new GetCMTSUCMaterial(objSUCMaterial, objSelects, rs.toString()).execute();
                //Only the first match is returned
           		if (mtlData != null && mtlData.size() > 0)
           		{
           			// The first row is cast to Serializable, so a row type that is not
           			// Serializable makes this cast throw; no match gives null.
           			return (Serializable) mtlData.get(0);
           		}
			}
		}
		
		return null;
	}

	public List<String> getSelectObjItems()
	{
		return selectObjItems;
	}

	public void setSelectObjItems(List<String> selectObjItems)
	{
		this.selectObjItems = selectObjItems;
	}
}
