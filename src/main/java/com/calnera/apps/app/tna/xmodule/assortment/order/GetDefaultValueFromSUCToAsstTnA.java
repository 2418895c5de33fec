/*
 * Reads default values for an assortment order's TnA. Lead time, process remarks and ship mode
 * come through the supplier unit cost relationship, and the facility id through the FG facility
 * relationship. All four come back in one getData call, keyed by the select expression strings, so
 * callers need the same expressions to look the values up.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** get default value when create AO Associated TNA */
public class GetDefaultValueFromSUCToAsstTnA {
  
  /**
   * getResult reads this id when it runs, so the value set last before the call decides which
   * order is queried.
   */
  private String aoId = "";

  public GetDefaultValueFromSUCToAsstTnA(String aoId) {
    super();
    this.aoId = aoId;
  }

  public String getAoId() {
    return aoId;
  }
  
  public void setAoId(String aoId) {
    this.aoId = aoId;
  }
  
  public Map<String, String> getResult () {

	  // Lead time quoted on the supplier unit cost reached from the order.
	  String leadTimeSUCExp = new ExpressionBuilder().
	  from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(SUCConstants.ATTR_QUOTAED_PRODUCTION_LEAD_TIME);
	  String aoLevelRemarkSUCExp = new ExpressionBuilder().from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(SUCConstants.ATTR_ADDITIONAL_PROCESS_REMARKS);
	  String shipModeSUCExp = new ExpressionBuilder().
	  from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().attribute(AOConstants.ATTR_SHIP_MODE);
	  // Unlike the other three expressions, this one selects the related facility's id rather than
	  // an attribute.
	  String orgIdSUCExp = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().id().toString();
	    
	  List<String> expList = new ArrayList<String>();
	  expList.add(shipModeSUCExp);
	  expList.add(orgIdSUCExp);
	  expList.add(leadTimeSUCExp);
	  expList.add(aoLevelRemarkSUCExp);
	  
	  // The map from getData is returned as is, with no defaults filled in for missing values.
	  return new SurrogateObject(getAoId()).getData(expList);
  }
  
}
