/*
 * Provides two channel checks against an LUC. checkLucChannel reads the channel id reached from
 * the checkee over the assortment order and allocation channel relationships. It then looks for a
 * channel object connected to the LUC over the channel price relationship whose id equals that
 * channel id, and returns true if one exists. checkSucChannel queries channel price connections
 * from the given object to the LUC and returns true if any exist. The two methods share no state.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.QueryConnectionCommand;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckSucLucChannel {
    public boolean checkLucChannel(SurrogateObject lucObj, Checkee checkee){
        String sChannelExpr = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(
                AAConsts.REL_ALLOCATION_CHANNEL).to().id().toString();
        
        String idChannel = checkee.getData(sChannelExpr);
        
        List<String> slChannel = new ArrayList<String>();
        slChannel.add("id");
        
        ExpressionBuilder expSMap = new ExpressionBuilder().id();
        // Narrows the related-object query to the single channel with the checkee's channel id.
        FilterCondition fcSMap = new FilterCondition(expSMap, ConditionOperator.EQUAL, idChannel);

        // One level of channel-typed objects over the LUC channel price relationship, selecting
        // only id.
        List<Map> lstLucSuc = lucObj.getRelatedObjects(LUCConstants.REL_LUC_CHANNEL_PRICE, 
                AAConstants.TYPE_CHANNEL, 
                false, 
                true, 
                1, 
                slChannel, 
                null, 
                fcSMap.toString(), "", null, null, null);
               
        if(lstLucSuc.size() > 0){
            return true;
        }
        return false;
    }
    
    public boolean checkSucChannel(String objectId, String lucId){
        HashMap objectMap  = new HashMap();
        // The connection is matched in one direction only: objectId on the from side, lucId on the
        // to side.
        objectMap.put("from", objectId);
        objectMap.put("to",lucId);
        objectMap.put("relationship",LUCConstants.REL_LUC_CHANNEL_PRICE);
        QueryConnectionCommand connectionCmd        = new QueryConnectionCommand();
        connectionCmd.setQueryItems(objectMap );
        connectionCmd.setSelectableItems(new String[]{"id"});
        List connectResult        = (List) connectionCmd.executeWithSelectResults();
        // A null result and an empty result both mean no connection.
        if(connectResult != null && connectResult.size()>0){
            return true;
        }
        return false;
    }
}
