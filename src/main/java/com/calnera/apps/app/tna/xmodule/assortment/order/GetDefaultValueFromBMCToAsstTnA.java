/*
 * Builds default attribute values for a TnA created from the object with the given id. The
 * include-in-TnA flag comes from the object's BMC type and current state. Lead-time defaults come
 * from RetrieveAsstTnAMatDefaultLeadTimeQuery for the same id, and both are returned in one string
 * map.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.data.RetrieveAsstTnAMatDefaultLeadTimeQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** get default value when create AO Associated TNA */
public class GetDefaultValueFromBMCToAsstTnA {
  
  /**
   * getResult reads the id when it runs, so calling setObjectId before getResult changes which
   * object is queried.
   */
  private String objectId = "";

  public GetDefaultValueFromBMCToAsstTnA(String objectId) {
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
    SurrogateObject obj = new SurrogateObject(getObjectId());
    
    Map<String, String> result = new HashMap<String, String>();
    
    String bmcTypeExp = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
    String bmcCurrentExp = new ExpressionBuilder().current().toString();
    
    List<String> expList = new ArrayList<String>();
    expList.add(bmcTypeExp);
    expList.add(bmcCurrentExp);
    
    Map<String, Object> expData = (Map) obj.getData(expList);
    String bmcTypeVal = (String) expData.get(bmcTypeExp);
    String bmcCurrentVal = (String) expData.get(bmcCurrentExp);
    
    // "True" only when the type is one of the two commit values and the state equals APPROVE. A
    // null type or state falls through to "False".
    if(("Early Commit".equals(bmcTypeVal) || "Regular Commit".equals(bmcTypeVal)) && BMCStates.APPROVE.getState().equals(bmcCurrentVal)){
    	result.put(TnAConsts.ATTR_INCLUDE_IN_TNA, "True");
    }else{
    	result.put(TnAConsts.ATTR_INCLUDE_IN_TNA, "False");
    }
    
    // The query is built from the same object id as the flag.
    RetrieveAsstTnAMatDefaultLeadTimeQuery query = new RetrieveAsstTnAMatDefaultLeadTimeQuery(getObjectId());
    // Merged after the flag, so if the query returns the include-in-TnA key, its value replaces
    // the flag.
    result.putAll(query.getResult());
    
    return result;
  }
  
}
