package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.Map;

/**
 * Same read-only data as its parent, plus a dynamic column view name that this class itself never
 * reads.
 */
public class RetrieveCAPPlanSupplierViewNodeAttributeValue extends RetrieveCAPPlanNodeAttributeValue {

    
    /**
     * Starts as "", not null.
     */
    private String dynamicColumnViewName = "";
    
    /**
     * @return the dynamic column view name
     */
    public String getDynamicColumnViewName() {
        return dynamicColumnViewName;
    }

    /**
     * @param actDetSPViewName the dynamic column view name to set
     */
    public void setDynamicColumnViewName(String actDetSPViewName) {
        this.dynamicColumnViewName = actDetSPViewName;
    }
    
    /**
     * Retrieve read only data; delegates to the superclass.
     * 
     */
    protected Map getReadOnlyData(String _VRTPlanOID, String objectId, String periodKey,
        Node node, NodeTree tree, int spIndex, int periodIndex) {
        return super.getReadOnlyData(_VRTPlanOID, objectId, periodKey, node, tree, spIndex, periodIndex);
    }
    
    
}
