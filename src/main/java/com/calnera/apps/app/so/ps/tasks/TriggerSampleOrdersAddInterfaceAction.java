/*
 * Disconnects the connections found at the second level of an expansion from the given object. The
 * expansion follows the sample-order-line and refresh-reference relationships in both directions
 * to depth 2, and is limited to sample-order-line and mapping-change timestamp types. It collects
 * the connection ids of the level-2 rows and removes them all in one call. The task returns 0
 * whether or not anything was removed.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Action class for triggering Add Interface Action
 * 
 * 
 */
public class TriggerSampleOrdersAddInterfaceAction implements Task<Integer> {

	private String objectId = null;

	public TriggerSampleOrdersAddInterfaceAction(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * This method is executed when job is triggered.
	 */
	@Override
	public Integer execute() {
		SurrogateObject surrogateObjSO = new SurrogateObject(this.objectId);
		List<String> busSelect = new ArrayList<String>();
		busSelect.add("id");
		List<String> relSelect = new ArrayList<String>();
		relSelect.add("id[connection]");

		// Each returned map carries a "level" entry. The loop below uses it to tell direct
		// neighbours (level 1) from the objects reached through them (level 2).
		List<Map> relatedBltObjectsList = surrogateObjSO
				.getRelatedObjects(
						SampleOrderConstants.REL_SAMPLE_ORDER_LINE + "," + SampleOrderConstants.REL_REFRESH_REFERENCE,// relationship
																	// pattern
						SampleOrderConstants.TYPE_SAMPLE_ORDER_LINE + ","
								+ SampleOrderConstants.TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP,// object
																	// pattern
						true, // to direction
						true, // from direction
						2, // recursion level
						busSelect,// object selects
						null, // relationship selects
						"", // object where clause
						"", // relationship where
														// clause
						"", "", null);
		
		int relatedSize = relatedBltObjectsList.size();
        if ( relatedSize > 0 ){
        	// Ids are collected in a set, so a connection id that appears in more than one row is
        	// disconnected once.
        	Set<String> relIdsSet = new HashSet<String>();
        	for (Iterator iterator = relatedBltObjectsList.iterator(); iterator.hasNext();) {
    			Map m = (Map) iterator.next();
    			String levelString = (String) m.get("level");
    			// Level-1 rows are not disconnected. Only the connections that reach level-2
    			// objects are collected.
    			if ("2".equalsIgnoreCase(levelString)) {
    				String relId = (String) m.get("id[connection]");
					if (relId != null && relId.length() > 0){
						relIdsSet.add(relId);
    				}
    			}
    		}
    		// Empty or missing connection ids were skipped above. If nothing qualifies, no
    		// disconnect call is made.
    		if(relIdsSet!= null && relIdsSet.size() > 0)
    			SurrogateRelationship.disconnect(relIdsSet.toArray(new String[relIdsSet.size()]));
        }

		return 0;
	}
}
