/*
 * Maps each BMC row of the current assortment order to its primary-material flag. getResult reads
 * the flag and the row id for each row, counts how many rows are marked primary, and keeps the
 * flags only when exactly one row is primary. Otherwise every value becomes "false".
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** get default value when create AO Associated TNA */
public class GetDefaultValueFromMaterialToAsstTnA {
  
  private String objectId = "";

  public GetDefaultValueFromMaterialToAsstTnA(String objectId) {
    super();
    this.objectId = objectId;
  }

  public String getObjectId() {
    return objectId;
  }
  
  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }
  
  public Map<String, String> getResult () {
    
    Map<String, String> result = new HashMap<String, String>();
    CurrentAssortmentOrder ao = new CurrentAssortmentOrder(getObjectId());
    
    String IsPrimaryExp = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().
    attribute(BMCConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
    
    List<String> expList = new ArrayList<String>();
    expList.add(IsPrimaryExp);
    expList.add("id");
    
    // Each row comes back as a map keyed by the two select strings above.
    List<Map<String, Object>> bmcList = (List) ao.getAssortmentBMCDetail(expList, null, "");
    
    int count = 0;
    
    // iterate on bmcList to find primary material
    for(Map<String, Object> bmcMap: bmcList){
    	String isPrimaryVal = (String) bmcMap.get(IsPrimaryExp);
    	String oid = (String) bmcMap.get("id");
    	// Rows are keyed by id, so a repeated id keeps the later row's flag, while the counter
    	// still counts both rows.
    	result.put(oid, isPrimaryVal);
    	if(Boolean.parseBoolean(isPrimaryVal)){
    		count++;
    	}
    }
    
    //if there are more than 1 primary materials or no primary material, set all of false
    if(count != 1){
    	for(Map.Entry<String, String> entry: result.entrySet()){
    		// Changing values through the entry edits the map in place. The map is not
    		// structurally changed, so iterating while doing this is allowed.
    		entry.setValue(Boolean.FALSE.toString());
    	}
    }

    return result;
  }
  
}
