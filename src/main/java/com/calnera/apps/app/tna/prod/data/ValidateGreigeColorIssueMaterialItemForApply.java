/*
 * Filters a list of assortment order rows in place before they are applied. An order is dropped
 * when its BMC issued flags clash with the commit flags of the original order's T&A material
 * template. validate first maps each material id to the template's include-greige-commit and
 * include-color-commit flags, taken from the original order's assortment T&A material details. It
 * then walks the candidate orders and reads the greige and color issued flags on the BMC lines of
 * each order's material details. An order is removed from aoList when its deciding material is
 * issued on the side the template does not commit. The caller's list is changed directly, so it
 * must be mutable, and it is the result.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class define to execute GreigeColor Issue validation(bmc data)
 * before adoption of Assortment Order .
 * Assortment Orders are removed from the list depending on the issued flags of their BMC detail.
 */
public class ValidateGreigeColorIssueMaterialItemForApply {

    /**
     * Order whose template flags are the reference for every candidate.
     */
    private CurrentAssortmentOrder originAOObj;
    /**
     * Candidate order rows, each with its id under "id"; entries are removed from this same list.
     */
    private List<Map<String,String>> aoList;
    
    public ValidateGreigeColorIssueMaterialItemForApply(CurrentAssortmentOrder topObj,
    		List<Map<String,String>> list) {
        this.originAOObj  = topObj;
        this.aoList = list;
    }

    /**
     * Include-greige-commit attribute of the T&A template linked through the selected T&A template
     * relationship, read from each assortment T&A material detail.
     */
    private static final String SELECT_MAT_TEMPLATE_INCLUDE_GREIGE_COMMIT_ATTR =
        new ExpressionBuilder().
            from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).
                to().attribute(TnAConsts.ATTR_INCLUDE_GREIGE_COMMIT);

    private static final String SELECT_MAT_TEMPLATE_INCLUDE_COLOR_COMMIT_ATTR =
        new ExpressionBuilder().
            from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).
                to().attribute(TnAConsts.ATTR_INCLUDE_COLOR_COMMIT);

    /**
     * Greige issued flag on the assortment line at the far end of the BMC assortment line
     * relationship, read from a BMC detail row.
     */
    private static final String SELECT_BMC_ASSORTMENT_LINE_IS_GREIGE_ISSUED_EXPR =
        new ExpressionBuilder().from(BMCConsts.REL_BMC_ASSORTMENT_LINE).
                to().attribute(BMMConsts.ATTR_IS_GREIGE_ISSUED);
    private static final String SELECT_BMC_ASSORTMENT_LINE_IS_COLOR_ISSUED_EXPR =
        new ExpressionBuilder().from(BMCConsts.REL_BMC_ASSORTMENT_LINE).
                to().attribute(BMMConsts.ATTR_IS_COLOR_ISSUED);


    /** Material Id of AassortmentTnAMaterialDetail */
    protected static final String SELECT_COMPONENT_MTRL_ID_EXPR =
        new ExpressionBuilder().to().id().toString();

    /**
     * Material id reached from a BMC detail through the assortment BMC component relationship; it
     * is matched against the keys of the template flag map.
     */
    protected static final String SELECT_ASST_BMC_DETAIL_MTRL_ID_EXPR =
        new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).
                torel().to().id().toString();

    /**
     * Execute Validation.
     */
    public void validate() {
    	// An empty list runs no query and changes nothing.
    	int aoSize = aoList.size();
    	if (aoSize > 0) {
	    	//Get the include greige commit flag and include color commit flag for each material
	    	//Key=material[String] Map<String,Boolean> Value= {IncludeGreigeCommit=boolean}{IncludeColorCommit=boolean}
	        TreeMap materialGreigeColorMap = new TreeMap();
	        
	        //Get Material Detail Data by TnA after applying from Material Template
	        List materialSelectList = new ArrayList();
	        materialSelectList.add(SELECT_MAT_TEMPLATE_INCLUDE_GREIGE_COMMIT_ATTR);
	        materialSelectList.add(SELECT_MAT_TEMPLATE_INCLUDE_COLOR_COMMIT_ATTR);
	        // The same direction flags, level and selects are reused below for each candidate
	        // order.
	        boolean getTo  = true;
	        boolean getFrom   = false;
	        short level   = 1;
	        List mtDetailList = this.originAOObj.getRelatedObjects(
	        		TnAConsts.REL_ASSORTMENT_TNA_DETAIL,
	        		TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL,
	                getTo, getFrom, level,
	                materialSelectList, null, "", "");
	            
	        //Get Component's material and make materialGreigeColorMap
	        List componentSelectList = new ArrayList();
	        componentSelectList.add(SELECT_COMPONENT_MTRL_ID_EXPR);
	        // Only the first component of each material detail supplies the material id. Details
	        // with no component add nothing, and a material id seen twice keeps the flags of the
	        // later detail.
	        for(int mi = 0 ; mi < mtDetailList.size() ; mi++ ) {
	            Map mtrlDetailMap = (Map) mtDetailList.get(mi);
	            String mtDetailId = (String) mtrlDetailMap.get("id");
	            AssortmentTnAMaterialDetail amtdObj = new AssortmentTnAMaterialDetail(mtDetailId);
	            List amtdList = amtdObj.getAssortmentTnAComponent(componentSelectList, null);
	            if (amtdList.size() > 0) {
	                Map componentMap = (Map) amtdList.get(0);
	                String materialID = (String) componentMap.get(SELECT_COMPONENT_MTRL_ID_EXPR);
	                // These hold the template's include-commit flags. Boolean.parseBoolean gives
	                // false for anything but a case-insensitive "true", null included.
	                boolean greigeIssued = Boolean.parseBoolean((String) mtrlDetailMap.get(SELECT_MAT_TEMPLATE_INCLUDE_GREIGE_COMMIT_ATTR));
	                boolean colorIssued = Boolean.parseBoolean((String) mtrlDetailMap.get(SELECT_MAT_TEMPLATE_INCLUDE_COLOR_COMMIT_ATTR));
	                
	                Map greigeColorMap =  new HashMap();
	                greigeColorMap.put(TnAConsts.ATTR_INCLUDE_COLOR_COMMIT, colorIssued);
	                greigeColorMap.put(TnAConsts.ATTR_INCLUDE_GREIGE_COMMIT, greigeIssued);
	                materialGreigeColorMap.put(materialID, greigeColorMap);
	            }                
	        }

	        //Select the issued flags and material of the BMC detail of each Assortment Order
	        List aoSelectList = new ArrayList();
	        aoSelectList.add(SELECT_BMC_ASSORTMENT_LINE_IS_GREIGE_ISSUED_EXPR);
	        aoSelectList.add(SELECT_BMC_ASSORTMENT_LINE_IS_COLOR_ISSUED_EXPR);
	        aoSelectList.add(SELECT_ASST_BMC_DETAIL_MTRL_ID_EXPR);
	        
	        //find greige color data of all got Assortment objects of original Assortment Order
	        for (int i = aoSize - 1; i >= 0; i--) {
	        	Map<String,String> aoMap = aoList.get(i);
	            String aoOid = aoMap.get("id");
	            
	            CurrentAssortmentOrder currentAo = new CurrentAssortmentOrder(aoOid);
	            
	            List assortmentTnAList = currentAo.getRelatedObjects(
	            		TnAConsts.REL_ASSORTMENT_TNA_DETAIL,
	            		TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL,
	                    getTo, getFrom, level,
	                    materialSelectList, null, "", "");
	            
	        	// Stays false unless a deciding material is found. So an order with no matching
	        	// material, or whose matched materials have both or neither commit flag, is kept.
	        	boolean isNeedDeleteAssortmentLine = false;
	            for (int ti = 0; ti < assortmentTnAList.size(); ti++) {
	                Map assortmentTnAMap = (Map) assortmentTnAList.get(ti);
	                String assortmentTnAId = (String) assortmentTnAMap.get("id");
	                Map amtdBmmMtiMap = null;                
	                AssortmentTnAMaterialDetail amtdBmmObj = new AssortmentTnAMaterialDetail(assortmentTnAId);
	                // Only the first BMC detail of each material detail is checked. A null
	                // material id, or one missing from the template map, skips the detail.
	                List amtdBmmMtiList = amtdBmmObj.getAssortmentTnABMCDetail(aoSelectList, null);
	                if (amtdBmmMtiList.size() > 0 ) {
	                    amtdBmmMtiMap= (Map) amtdBmmMtiList.get(0);
	                    String aoMtrlId = (String)amtdBmmMtiMap.get(SELECT_ASST_BMC_DETAIL_MTRL_ID_EXPR);
	                    if (aoMtrlId != null && materialGreigeColorMap.containsKey(aoMtrlId)) {
	                    	Map greigeColorMap = (Map)materialGreigeColorMap.get(aoMtrlId);
	                    	boolean includeGreigeCommit = (boolean)greigeColorMap.get(TnAConsts.ATTR_INCLUDE_GREIGE_COMMIT);
	                    	boolean includeColorCommit = (boolean) greigeColorMap.get(TnAConsts.ATTR_INCLUDE_COLOR_COMMIT);
	                        boolean bmmGreigeIssued = Boolean.parseBoolean((String)amtdBmmMtiMap.get(SELECT_BMC_ASSORTMENT_LINE_IS_GREIGE_ISSUED_EXPR));
	                        boolean bmmColorIssued = Boolean.parseBoolean((String)amtdBmmMtiMap.get(SELECT_BMC_ASSORTMENT_LINE_IS_COLOR_ISSUED_EXPR));
	                        
	                        //The first material with only one commit flag decides the result
	                        if(!((includeColorCommit)
	        	                  && (includeGreigeCommit)))
	        	            {
	        	            	// Reached only when at most one flag is set. If the template
	        	            	// commits color only and the BMC line has greige issued true, the
	        	            	// order is dropped. With greige issued false the loop still stops,
	        	            	// and the order is kept without checking later materials. With
	        	            	// neither flag set, no branch breaks, so the next material is
	        	            	// tried.
	        	            	if(includeColorCommit)
	        	            	{
	        	            		isNeedDeleteAssortmentLine = bmmGreigeIssued;
	            	            	break;
	        	            	}else if(includeGreigeCommit){
	        	            		isNeedDeleteAssortmentLine = bmmColorIssued;
	            	            	break;
	        	            	}
	        	            }
	        	        }
	                }
	            }
	            
	            if(isNeedDeleteAssortmentLine)
	            {
	            	aoList.remove(i);
	            }
	        }
    	}
    }

   
}
