/*
 * Reports whether the RFQ connected to the object through RFQ Quotation has the RFQ type set on
 * the task. Callers set objectId and rfqType through the setters before execute; a null objectId
 * gives false.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.rfq.RFQConstants;

public class CheckLineItemIsCMTTypeTask implements Task<Boolean>{

  private String objectId = null;
  private String rfqType = null;
  
  public String getObjectId() {
      return objectId;
  }

  public void setObjectId(String objectId) {
      this.objectId = objectId;
  }

  public String getRfqType() {
      return rfqType;
  }

  public void setRfqType(String rfqType) {
      this.rfqType = rfqType;
  }
  
  @Override
  public Boolean execute(){
    if (objectId ==null)
      return false;
    
    String bus_ID = objectId;
    String bus_RFQType = "to[" + 
               RFQConstants.REL_RFQ_QUOTATION +"].from.attribute[" +
            		   RFQConstants.ATTR_RFQ_TYPE +"]";
    SurrogateObject busObject = new SurrogateObject(bus_ID);
    String strObjectValue =
          busObject.getData(bus_RFQType);

    // A case-sensitive match; a null rfqType gives false without comparing.
    return ((rfqType == null) == false)&&(rfqType).equals(strObjectValue);
  }
}
