/*
 * Validation rule that lists the empty mandatory attributes of a demand line and builds an error
 * message naming them. validate stores the target, picks the required attributes by line type, and
 * records each missing one in attrNameList. createMessage turns the recorded names into error
 * messages, so it must be called after validate on the same instance. Surplus lines, early commit
 * assortment lines and regular commit assortment lines each have their own list; every other type
 * passes.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.MessageProvider;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * check if Mandatory Fields in Demand line are not empty  
 * 
 * 
 */
public class CheckDemandLineDetailsMandatoryFields implements Rule,MessageProvider {

    /**
     * Holds the last message built by createMessage.
     */
    private Message resultMsg = null;

    /**
     * Surplus lines need only demand and AC date.
     */
    private String[] suplusLineMandatoryFieldArray = {
            BMMConsts.ATTR_DEMAND, BMMConsts.ATTR_ACDATE };
   
    /**
     * Early commit assortment lines need material quantity, UOM, allocated quantity, demand and AC
     * date.
     */
    private String[] earlyCommitAssortmentLIneMandatoryFiledArray = { 
            BMMConsts.ATTR_MATERIAL_QUANTITY,
            BMMConsts.ATTR_MATERIAL_QTY_UOM,
            BMMConsts.ATTR_ALLOCATED_QTY,
            BMMConsts.ATTR_DEMAND,
            BMMConsts.ATTR_ACDATE
            };
    
    /**
     * Regular commit lines need the early commit fields plus material arrival date.
     */
    private String[] regulatCommitAssortmentLIneMandatoryFiledArray = { 
            BMMConsts.ATTR_MATERIAL_QUANTITY,
            BMMConsts.ATTR_MATERIAL_QTY_UOM,
            BMMConsts.ATTR_ALLOCATED_QTY,
            BMMConsts.ATTR_DEMAND,
            BMMConsts.ATTR_ACDATE,
            BMMConsts.ATTR_MATERIAL_ARRIVAL_DATE
            };

    /**
     * Built on first use by getMandatoryFieldsMsgKey.
     */
    private Map<String, String> mandatoryFieldsMsgKey = null;
    private String[] mandatoryAttributeArray=null;
    /**
     * Filled by validate and read by createMessage.
     */
    private List<String> attrNameList=new ArrayList();
    private Checkee target;
    
    /**
     * Maps each mandatory attribute to the message key of its display label.
     */
    private Map<String, String> getMandatoryFieldsMsgKey() {
        // The map is built once per instance and reused afterwards.
        if (mandatoryFieldsMsgKey == null) {
            mandatoryFieldsMsgKey = new HashMap<String, String> ();
            mandatoryFieldsMsgKey.put(BMMConsts.ATTR_NON_ASSORTMENT_DEMAND,"emxSourcingAccelerator.BMC.NonAssortment");
            mandatoryFieldsMsgKey.put(BMMConsts.ATTR_ACDATE,"emxSourcingAccelerator.BMC.MaterialACDate");
            mandatoryFieldsMsgKey.put(BMMConsts.ATTR_MATERIAL_QUANTITY,"emxSourcingAccelerator.BMC.MaterialQty");
            mandatoryFieldsMsgKey.put(BMMConsts.ATTR_MATERIAL_QTY_UOM,"emxSourcingAccelerator.Common.Material_UOM");
            mandatoryFieldsMsgKey.put(BMMConsts.ATTR_ALLOCATED_QTY,"emxSourcingAccelerator.BMC.FGQty");
            mandatoryFieldsMsgKey.put(BMMConsts.ATTR_DEMAND,"emxSourcingAccelerator.BMC.Assortment");
            mandatoryFieldsMsgKey.put(BMMConsts.ATTR_MATERIAL_ARRIVAL_DATE,"emxSourcingAccelerator.BMC.MaterialArrivalDate");
            
        }
        return mandatoryFieldsMsgKey;
    }
    
    /**
     * Picks the mandatory attributes by line type and, for assortment lines, by BMC type.
     */
    private String[] getMandatoryAttributeArray() {
        String type=this.target.getData("type");
        if(type.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)){
            // The cast needs the target to be a BMCAssortmentLine instance whenever its type is
            // the assortment line type.
            BMCAssortmentLine line=(BMCAssortmentLine)target;
            String bmcType=line.getCurrentAssortmentBMCDetail().getAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE);
            // A BMC type other than "Early Commit" or "Regular Commit" falls through to the empty
            // array.
            if(bmcType.equals("Early Commit")){
                return earlyCommitAssortmentLIneMandatoryFiledArray;
            }else if(bmcType.equals("Regular Commit")){
                return regulatCommitAssortmentLIneMandatoryFiledArray;
            }
        }else if(type.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)){
            return suplusLineMandatoryFieldArray;
        }
        // Other types get no mandatory fields, so validate returns true for them.
        return new String[0];
    }

    private Map<String,String> getData(){
        SurrogateObject so = (SurrogateObject)target;
        // Only the mandatory attributes are fetched, in one call.
        return so.getAttributeValues(mandatoryAttributeArray);
    }

    public boolean validate(Checkee target) {
        
        this.target=target;
        mandatoryAttributeArray=getMandatoryAttributeArray();
        if(mandatoryAttributeArray!=null){
            Map<String,String> attrMap=getData();
            int attrArrayCount=mandatoryAttributeArray.length;
            for (int i=0;i<attrArrayCount;i++) {
                String attrName=mandatoryAttributeArray[i];
                String attrValue=attrMap.get(attrName);                
                // A null or empty value counts as missing; whitespace does not.
                if(attrValue==null || attrValue.length()==0){
                    attrNameList.add(attrName);
                }
            }
            // One missing field is enough to fail the rule.
            if(attrNameList!=null && attrNameList.size()>0){
                return false;
            }
        }
        
        return true;
    }

    public Message createMessage(Result result, Checkee c) {

    	StringBuilder buffer=new StringBuilder();
        for (String attrKey : attrNameList) {
            // One E0032 error per missing attribute, with parameter 0 set to the field's display
            // label. The label is resolved through its message key; for example, a missing AC date
            // shows the MaterialACDate label.
            Message msg=new Message(
                    "E0032", Message.MessageType.ERROR);
            msg.setParameter(0,new Message(this.getMandatoryFieldsMsgKey().get(attrKey)).toString());
            buffer.append(msg.toString());
            buffer.append("\n");
        }

        // The per-field messages are joined with newlines into a single message.
        resultMsg =new Message(buffer.toString()); 
        return resultMsg;
    }

	
}
