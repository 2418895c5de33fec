/*
 * Lists the fabric and trim rows of a product's full BOM that still lack a material cost on a
 * given set pack line item cost. execute splits the combined object id into the product id and the
 * cost relationship id. It follows that relationship to its product component line item and
 * collects the BOM connection ids that the line item's material cost objects already point to. It
 * then loads every BOM row of the product through StyleHelper.getBOMAll. It keeps only fabric or
 * trim rows that are not style components and whose connection id is not in that set.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleHelper;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Retrieves the fabric and trim BOM components of a product that do not yet
 * have a material cost on the set pack line item.
 */
public class RetrieveRFQSetPackLineItemExistingMaterialItemsTask 
                       implements Task<MapList>
{

    /**
     * Starting from a material cost object, this selects the id of the relationship that its
     * material cost component relationship points to. These ids are matched against each BOM row's
     * id[connection].
     */
    private static final String SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR = 
            new ExpressionBuilder().from(
                    RFQConstants.REL_RFQ_MATERIAL_COST_COMPONENT).torel()
                                   .id()
                                   .toString();    
    
    
    /**
     * Starting from the set pack line item cost relationship, this selects the from-side object id
     * of the product selected component relationship attached to it, which is the product
     * component line item.
     */
    private static final String SELECT_PRODUCT_COMPONENT_LINE_ITEM_ID_EXPR = 
            new ExpressionBuilder().tomid(
                    RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).from()
                                   .id()
                                   .toString();
    
    /**
     * Key of a BOM row's derived type, compared with the fabric and trim type names.
     */
    private static final String TYPE_DERIVED = "type.derived";
    
    private String objectId = null;
    
    /**
     * gets the objectId value
     * @return Returns the objectId.
     */
    public String getObjectId() {
        return this.objectId;
    }
    /**
     * sets the objectId value
     * @param objectId The objectId to set.
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
	
    public RetrieveRFQSetPackLineItemExistingMaterialItemsTask( String objectId )
    {
    	this.objectId = objectId;
    }
    

    /**
     * This is main method that implements task abstract class
     */
    @Override
    public MapList execute()
    {
        MapList  retListExistingMtlCmps = new MapList();
        try {
        	
        	Context iContext = RunningState.getContext();
        	
        	// objectId has the form "<productId>~<setPackLineItemCostRelId>"
        	Pattern pattern = Pattern.compile("(.+)~(.+)");
			// The first group is greedy, so the split happens at the last tilde: a~b~c gives
			// product id a~b and relationship id c. An id with no tilde, or with nothing on either
			// side of it, returns an empty list.
			Matcher matcher = pattern.matcher(getObjectId());
			if (!matcher.matches() || matcher.groupCount() != 2) {
				return retListExistingMtlCmps;
			}
			String rfqCMTProductId = matcher.group(1);
			String setPackLineItemCostId = matcher.group(2);
			
            if(null == rfqCMTProductId || rfqCMTProductId.length() ==0)
            {
                return new MapList();
            }
            
			DomainRelationship dRel = new DomainRelationship(setPackLineItemCostId);
			
			StringList selectables = new StringList();				
			selectables.add(SELECT_PRODUCT_COMPONENT_LINE_ITEM_ID_EXPR);
			Map relData = dRel.getRelationshipData(RunningState.getContext(), selectables);
			// Only the first id in the returned list is used.
			String productCompLineItemId = (String)((StringList)relData.get(SELECT_PRODUCT_COMPONENT_LINE_ITEM_ID_EXPR)).get(0);
			
			Set existingCMTMaterialComponentId =   getAllExistingMaterialComponentIds(productCompLineItemId);
            
// Both keys carry the product id. The map is packed as program arguments for getBOMAll.
HashMap paramMap = new HashMap();
paramMap.put("objectId",rfqCMTProductId);
paramMap.put("key_ProductId",rfqCMTProductId);

MapList allBOMs = (MapList)StyleHelper.getBOMAll(iContext,JPO.packArgs(paramMap));

            Iterator itr = allBOMs.iterator();
            
			while( itr.hasNext() )
			{
				Map cmp = (Map)itr.next();
				String derivedType = (String)cmp.get(TYPE_DERIVED);
				Boolean isStyleComponent = UtilHelper.isStyleComponent((String)cmp.get("id"));
				// A row is kept only when three conditions all hold: its derived type is fabric or
				// trim, it is not a style component, and its connection id has no material cost
				// yet. Example: a trim row whose connection id is already in the set is skipped.
				if(!((FabricConstants.TYPE_FABRIC.equals(derivedType)|| TrimConstants.TYPE_TRIM.equals(derivedType)) && !isStyleComponent 
				    && !existingCMTMaterialComponentId.contains((String)cmp.get("id[connection]"))))
				{
					continue;
				}							
				retListExistingMtlCmps.add( cmp );

				
				
			}

		} catch (Exception e) {
			// Errors are logged under the RFQ package name and rethrown wrapped, so no partial
			// list is returned.
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
			throw new FrameworkException(e);
		}
		return retListExistingMtlCmps;
    }
    
    
    
	/**
	 * Expands one level from the line item over the CMT material cost relationship to material
	 * cost objects. It gathers, in a set that drops duplicates, the component relationship id each
	 * object points to, and skips objects that lack that value.
	 */
	private Set<String> getAllExistingMaterialComponentIds(String productComponentLineItemId)
	{
		Set<String> existingCMTMaterialComponentId = new HashSet<String>();
		List<String> versionObjectSelects = new ArrayList<String>();
		versionObjectSelects.add(SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR );
		versionObjectSelects.add("id");

		SurrogateObject prodCompLineItemObj = new SurrogateObject( productComponentLineItemId );

		List<Map<String, Object>> allMaterialCost = (List<Map<String, Object>>) (List) prodCompLineItemObj.getRelatedObjects(
		        RFQConstants.REL_RFQ_CMT_MATERIAL_COST,
		        RFQConstants.TYPE_CMT_RFQ_MATERIAL_COST, 
		        false, 
		        true, 
		        1, 
		        versionObjectSelects,
		        null, "", "");
		
		for( Map <String, Object> allVersionVal : allMaterialCost)
		{
			if (allVersionVal.containsKey(SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR)){
				existingCMTMaterialComponentId.add((String)allVersionVal.get(SELECT_RFQ_MATERIAL_COST_MTRL_COMPONENT_ID_EXPR));
			}
		}
		return existingCMTMaterialComponentId;
	}
    
	
}
