/*
 * Builds the map for a planned units cell with the createdFromSP flag and the object's type and
 * description. preProcess resets the flag to false before cells are built, and edit requests get
 * the same read-only map.
 */
package com.calnera.apps.app.plan.capacity.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.data.RetrievePlanTableTextColumn;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;

import java.util.HashMap;
import java.util.Map;

public class RetrievePlannedUnitTextColumn extends RetrievePlanTableTextColumn {


    private boolean createdFromSP = false;

    /**
     * Runs the parent setup and builds a VendorCapacityPlan for the plan id before resetting
     * createdFromSP to false.
     */
    protected void preProcess(String VRTPlanOID) {
        super.preProcess(VRTPlanOID);

        new VendorCapacityPlan(VRTPlanOID);
        this.createdFromSP = false;
    }

    /**
     * The node id is passed in the parameter slot that getReadOnlyData names periodKey; that
     * parameter is not read there.
     */
    protected Map getEditData(String VRTPlanOID, String objectId, String nodeId, Node node,
            NodeTree tree, int spIndex, int periodIndex) {
        return getReadOnlyData(VRTPlanOID, objectId, nodeId, node, tree, spIndex,
                periodIndex);
    }

    protected Map getReadOnlyData(String VRTPlanOID, String objectId, String periodKey,
            Node node, NodeTree tree, int spIndex, int periodIndex) {

        Map map = new HashMap();
        map.put("createdFromSP", new Boolean(createdFromSP));
        String sourceObject = null;
		try {
			sourceObject = "YES";
		} catch (Exception e) {
		}
		boolean isSourceObject = (sourceObject != null && "YES"
				.equals(sourceObject)) ? true : false;
                
        if (!isSourceObject) {
        	// In this branch an empty map, holding only the flag, is returned unless createdFromSP
        	// is true and the row is a node row (spIndex below 0).
        	if (!createdFromSP || spIndex >= 0) {
        		// return empty map. nothing to be done.
        		return map;
        	}
        } else {
        	 map.put("createdFromSP", new Boolean(createdFromSP));	
        }
        
        // add the node object type and description
        SurrogateObject surObj = new SurrogateObject(objectId);
        map.put("spNodeType", surObj.getData("type"));
        map.put("description", surObj.getData("description"));
        return map;
    }

    
}
