/*
 * Validates a shipping information form before it is stored. The program map must be injected
 * through setProgramMap before execute runs, because the object id and the field values are read
 * from it. execute packs the form values into an attribute map and asks checkUnique whether the
 * factory already has a shipping information group with the same lading and ship mode. A clash
 * merges error E0171 into the returned Result; otherwise the Result is returned unchanged.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.vc.VCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddShippingInformationPostProcessValidation implements ValidationAction {
  /**
   * Stays null until setProgramMap is called, and every accessor below reads through it.
   */
  private ProgramMap programMap = null;

  public AddShippingInformationPostProcessValidation() {
  }

  public String getObjectId() {
    return getProgramMap().getParamMap().getObjectId();
  }

  public ProgramMap getProgramMap() {
     return(programMap);                                               
  }

  public void setProgramMap(ProgramMap pm) {                           
    this.programMap = pm;
  }      

  public String getFormFieldValue(String name) {
    // Reads the raw request parameter and casts it to String, so a missing field comes back as
    // null.
    return (String)(getProgramMap().getRequestMap().get(name));
  }

  public Result execute() {
	Result result = new Result();
    String factoryId = getObjectId();
    String shipment = getFormFieldValue("ReceivingLading");
    String shipMode = getFormFieldValue("ShipMode"); 
    String shipmentPoint = getFormFieldValue("PointofShipment");
    
    Map attributesMap = new HashMap();
    attributesMap.put(VCConstants.ATTR_RECEIVING_LADING, shipment);
    attributesMap.put(VCConstants.ATTR_SHIP_MODE, shipMode);
    attributesMap.put(VCConstants.ATTR_POINT_OF_SHIPMENT, shipmentPoint);

    // Check if the combination of Shipment and shipping mode is unique
    if (!checkUnique(attributesMap, factoryId)) {
  		Message message = new Message("E0171", Message.MessageType.ERROR);
  		message.setParameter(0, new Message("emxSourcingAccelerator.Command.ShippingInfo"));
  		List messages = new ArrayList();
  		messages.add(message);
  		// The message is merged under its own code with false, marking the result as failed.
  		result.merge("E0171", false, message);
    }     
	return result;
  }
  
  /**
   * Builds a where clause of lading EQUAL shipment AND ship mode EQUAL shipMode and runs it
   * against the groups directly related to the factory. The check passes only when nothing
   * matches. Point of shipment is not part of the filter. Example: stored (A, Air, X) and
   * submitted (A, Air, Y) fail; submitted (A, Sea, X) passes.
   */
  public boolean checkUnique(Map<String, String> attributesMap, String factoryId) {
	  String shipment = attributesMap.get(VCConstants.ATTR_RECEIVING_LADING);
	  String shipMode = attributesMap.get(VCConstants.ATTR_SHIP_MODE);
	  
	  SurrogateObject factory = new SurrogateObject(factoryId);
	  
	  ExpressionBuilder builder = new ExpressionBuilder();
	  FilterColumn column = new FilterColumn(builder.attribute(VCConstants.ATTR_RECEIVING_LADING));
	  FilterCondition fc = new FilterCondition(column, ConditionOperator.EQUAL, shipment);
	  
	  // A fresh builder is used for the second attribute expression rather than reusing the first
	  // one.
	  builder = new ExpressionBuilder();
	  column = new FilterColumn(builder.attribute(VCConstants.ATTR_SHIP_MODE));
	  FilterCondition fc1 = new FilterCondition(column, ConditionOperator.EQUAL, shipMode);
	  
	  FilterCondition compoundFilterCondition = new FilterCondition(); 
	  compoundFilterCondition.addCondition(LogicalOperator.NONE, fc);
	  compoundFilterCondition.addCondition(LogicalOperator.AND, fc1);
	  
	  String where = compoundFilterCondition.toString();
	  boolean checkPass = true;
	  List sil = factory.getRelatedObjects(VCConstants.REL_FACTORY_SHIPPING_INFORMATION, VCConstants.TYPE_FACTORY_SHIPPING_INFORMATION_ATTRIBUTE_GROUP,false, true, 1, null, null, where, null);
	  if (sil.size() > 0) {
		  checkPass = false;
	  }
	  return checkPass;
  }
}
