/*
 * Produces one total fabric cost string per row of the program map's objectList, in row order, for
 * display in a table column. execute collects the row ids, fetches each object's type, stored
 * total fabric cost and product-pack flag in one batch, and then decides per row. Other types
 * report their stored attribute. Product packs report a blank. CMT SUCs and sub products get a sum
 * that getCostForCMTSUC computes from their related material cost objects. The sucType field is
 * set by execute from the objectId parameter and read by getCostForCMTSUC, so execute must run
 * first.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class calculate Total fabric cost of the input object. The object could be a CMT SUC or
 * a Sub product OR it could be some other non-hierarchicals.
 *  
 */
public class GetTotalFabricCostTask implements Task<Vector<String>>{
	private ProgramMap programMap;
	/**
	 * Set by execute from the input object's type and read by getCostForCMTSUC to pick the
	 * material cost type it follows; starts as TYPE_CMT_SUC.
	 */
	private String sucType = SUCConstants.TYPE_CMT_SUC;
	
	public GetTotalFabricCostTask(ProgramMap programMap){
		this.programMap = programMap;
	}

	public Vector<String> execute() {
		Vector<String> returnVector = new Vector<String>();
		String inputObjectId = (String) programMap.getParamList().get("objectId");
		
		// An absent or empty objectId leaves sucType at its last value, which is TYPE_CMT_SUC
		// until a run with an objectId changes it.
		if (inputObjectId != null && inputObjectId.length() > 0) {
			SurrogateObject inputObj = new SurrogateObject (inputObjectId);
	        sucType = inputObj.getTypeName();
		}
		MapList objectList=(MapList)programMap.get("objectList");
		Map fabricColorObj = null;
		Map fabricColorObjInfo = null;
		Map fabricColorObjData = null;
		Map returnMap = null;
		Map objectListMap = null;

		//collect all IDs
		String[] objectIds = new String[objectList.size()];
		int listSize = objectList.size();
		for (int i = 0; i < listSize; i++) {
			objectListMap = (Map)objectList.get(i);
			objectIds[i] = objectListMap.get("id").toString();
		}		

		ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds); 
		String[] retrieverSelect = new String[4]; 
		retrieverSelect[0] = "type";
		retrieverSelect[1] = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST); 
		retrieverSelect[2] = "id";
		retrieverSelect[3] = new ExpressionBuilder().relationship(SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(SUCConstants.ATTR_IS_PRODUCT_PACK);
		int i = 0;
		// The loop below reads these rows by the same index as objectList, so output entry i
		// belongs to retrieved row i.
		List<Map> fabricColorList = (List) objectInfoRetriever.getData(retrieverSelect); 
			
		for(int infoCount = 0; infoCount < objectList.size(); infoCount++){
			fabricColorObjInfo = fabricColorList.get(infoCount);
			String id = (String) fabricColorObjInfo.get("id");
			String type = (String) fabricColorObjInfo.get("type");  
			// parseBoolean yields false for a missing value or for any text other than true, so
			// such rows are treated as not product packs.
			boolean isProductPack = Boolean.parseBoolean((String) fabricColorObjInfo.get(new ExpressionBuilder().relationship(SUCConstants.REL_SUC_SUB_PRODUCT).from().attribute(SUCConstants.ATTR_IS_PRODUCT_PACK)));			

			if (!SUCConstants.TYPE_CMT_SUC.equals(type) && !SUCConstants.TYPE_SUC_SUB_PRODUCT.equals(type)) {
				String totalFabricCost = (String)fabricColorObjInfo.get(new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST));
				if(totalFabricCost != null && totalFabricCost.length() != 0){
					returnVector.add(totalFabricCost);
				}else{
					// A missing or empty stored cost is reported as 0.0 rather than left blank.
					returnVector.add("0.0");  
				}
			}else{//cmt suc or sub product
                if (isProductPack) {
                	// Product-pack rows show an empty cell instead of a cost.
                	returnVector.add("");  
                }else{
				    String totalCost = getCostForCMTSUC(id);
				    returnVector.add(totalCost);  
                }
			}
		}
		return returnVector;  
	}
	
	private String getCostForCMTSUC(String id) {
		BigDecimal totalCost = BigDecimal.ZERO;
		String fabricCost = null;
		
		SurrogateObject cmtSUCSurrogateObject = new SurrogateObject (id);
	    
	    ArrayList busSelect = new ArrayList();
	    busSelect.add("id");
	    String attrCmtMaterialCost = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_FABRIC_COST);
	    busSelect.add(attrCmtMaterialCost);
	    

		ArrayList relSelect = new ArrayList();
	    // Per the parameter order labelled elsewhere, this follows REL_SUC_MATERIAL_COST one level
	    // in the from direction only. It targets the plain attribute-group type when sucType is a
	    // CMT SUC and the base attribute-group type for any other input type.
	    List <Map> sucFabricList = cmtSUCSurrogateObject.getRelatedObjects(SUCConstants.REL_SUC_MATERIAL_COST, 
	    		sucType.equals(SUCConstants.TYPE_CMT_SUC) ? SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP : SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP_BASE, 
	    		false, true, 1, busSelect, relSelect, "", "", "", "", null);
	    
        for (Map sucFabric : sucFabricList) {
			fabricCost = (String)sucFabric.get(attrCmtMaterialCost);
				// Empty or missing costs are skipped rather than parsed, since the BigDecimal
				// constructor rejects an empty string.
				if(fabricCost != null && fabricCost.length() != 0){
					totalCost = totalCost.add(new BigDecimal(fabricCost));
				}
        }
	
		// Fixes the result at four decimals, e.g. 1.25 + 2.5 gives 3.7500; with no related
		// material costs the result is 0.0000.
		totalCost = totalCost.setScale(4, RoundingMode.HALF_UP);
		return String.valueOf(totalCost);
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}
}
