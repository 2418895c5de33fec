/*
 * Handles a submitted form that adds shipping information to a factory. It reads the
 * ReceivingLading, ShipMode and PointofShipment fields and stops with E0174 when the lading is
 * still "Unassigned". Otherwise it creates one shipping information attribute group holding the
 * three values and connects it from the factory. Uniqueness of the lading and mode pair is not
 * checked here; AddShippingInformationPostProcessValidation in this package checks it.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.actions.process.FormBusinessProcess;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.vc.VCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>AddShippingInformationPostProcess</code> connects a new shipping
 * information attribute group to the factory from the submitted form.
 * 
 */

public class AddShippingInformationPostProcess extends FormBusinessProcess {                                         
  public Response execute() {                                                  
    Response response = new Response();
    String factoryId = getObjectId(); 
    
    // Pre-validation.
    String shipment = (String)getFormFieldValue("ReceivingLading");
    String shipMode = (String)getFormFieldValue("ShipMode");
    String shipmentPoint = (String)getFormFieldValue("PointofShipment");
    // The literal "Unassigned" is the only value rejected; any other value, including an empty
    // one, passes on.
    if (shipment.equals("Unassigned")) {
        Message message = new Message("E0174", Message.MessageType.ERROR);
        ArrayList messages = new ArrayList();
        messages.add(message);
        return(new Response(Response.Status.STOP, messages)); 
    }
    
    Map attributesMap = new HashMap();
    attributesMap.put(VCConstants.ATTR_RECEIVING_LADING, shipment);
    attributesMap.put(VCConstants.ATTR_SHIP_MODE, shipMode);
    attributesMap.put(VCConstants.ATTR_POINT_OF_SHIPMENT, shipmentPoint);
    
    SurrogateObject shippingInformation =
      SurrogateObjectFactory.getInstance().create("type_FactoryShippingInformationAttributeGroup", "policy_AttributeGroup", null, null, null, null, attributesMap);
    // On success the response stays the default one built at the start, with no messages.
    shippingInformation.connectFrom(VCConstants.REL_FACTORY_SHIPPING_INFORMATION,new String [] { factoryId });
  	
    return response;                                          
  } 
}
