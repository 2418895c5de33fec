/*
 * Replaces the selected final destination on an Early TnA's product detail and records the change.
 * When a new destination id is given and differs from the old one, the names of both destinations
 * are read. The first product detail's existing selected-final-destination connection is then
 * removed and a connection to the new destination made. In every case a map of old name, new name
 * and whether they differ is put into the running container under the final destination attribute
 * key.
 */
package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.EarlyTnA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateTnAFinalDestinationAction extends BaseUpdateDataService{

    /**
     * Ids of the Early TnA and of the new and old destination objects; set by the caller before
     * execute.
     */
    private String objectId = null;
    
    private String newFinalDestination = null;
    
    private String oldFinalDestination = null;
    
    
    public String getObjectId() {
        return objectId;
    }

    public String getNewFinalDestination() {
        return newFinalDestination;
    }

    /**
     * @param newFinalDestination
     */
    public void setNewFinalDestination(String newFinalDestination) {
        
        this.newFinalDestination = newFinalDestination;
    }

    public String getOldFinalDestination() {
        return oldFinalDestination;
    }

    /**
     * @param oldFinalDestination
     */
    public void setOldFinalDestination(String oldFinalDestination) {
        
        this.oldFinalDestination = oldFinalDestination;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void execute() {

        EarlyTnA parent = new EarlyTnA(getObjectId());
        
        String attrOldValue = "";
        
        String attrNewValue = "";
        
        // With a null new id or an unchanged id nothing is connected, both names stay empty, and
        // "Updated" is recorded as false.
        if(newFinalDestination!=null && !newFinalDestination.equals(oldFinalDestination)){
            
            // The old name is read only for a non-empty id, so a first-time selection records ""
            // as the old value.
            if(oldFinalDestination!=null  && oldFinalDestination.length()>0){
                SurrogateObject oldObject = new SurrogateObject(oldFinalDestination);
                attrOldValue= oldObject.getName();
            }
            
            SurrogateObject surrogateObject = new SurrogateObject(newFinalDestination);
            attrNewValue= surrogateObject.getName();
            
            TnAProductDetail productDetail=null;

            List selectables = new ArrayList();
            // Selects the id of the selected-final-destination relationship from the product
            // detail, alongside the product detail's own id.
            String selectRel = new ExpressionBuilder().from(TnAConstants.REL_SELECTED_FINAL_DESTINATION).id().toString();
            selectables.add("id");
            selectables.add(selectRel);
            List<Map> relDataList = parent.getProductDetail(selectables);
            
            // Only the first product detail returned is updated; with none, no connection is made
            // although the names are still recorded.
            if(relDataList.size() > 0){
                Map relData =relDataList.get(0);
                productDetail = new TnAProductDetail((String)relData.get("id"));
                // The key is present only when a destination is already connected; disconnecting
                // first leaves a single selected destination after the new connection.
                if(relData.containsKey(selectRel)){
                    String relId = relData.get(selectRel).toString();
                    SurrogateRelationship.disconnect(new String[]{relId});
                }
            }
            
            if(productDetail!=null){
                productDetail.connectSelectedFinalDestination(surrogateObject);
            }
        }
        
        Map containerMap = RunningState.getContainer();
        Map<String, Serializable> updateMap = new HashMap<String, Serializable>();
        
        updateMap.put("Old value", attrOldValue);
        updateMap.put("New Value", attrNewValue);
        // Compares names, not ids, so switching between two destinations with the same name
        // records "Updated" as false.
        updateMap.put("Updated", !attrOldValue.equals(attrNewValue));
        containerMap.put(TnAConsts.ATTR_FINAL_DESTINATION,updateMap );
    }

    
}
