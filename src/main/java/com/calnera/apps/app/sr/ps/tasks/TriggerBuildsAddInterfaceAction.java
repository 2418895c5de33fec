/*
 * Removes refresh reference links from a build once it is non-reinstatable. execute runs two
 * queries over REL_REFRESH_REFERENCE with the same arguments, one for product component change
 * timestamps and one for customer choice mapping change timestamps. From each query it collects
 * the connection ids and disconnects them in one call. It always returns 0, and failures surface
 * as exceptions from these calls.
 */
package com.calnera.apps.app.sr.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.so.SampleOrderConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerBuildsAddInterfaceAction implements Task<Integer> {
	
	private String objectId = null;
	
	public TriggerBuildsAddInterfaceAction (String objectId) {
		this.objectId = objectId;
	}
	
	@Override
	public Integer execute(){

		SurrogateObject soObject = new SurrogateObject(objectId);
		List objectSelectList= new ArrayList();
		objectSelectList.add("id");
		List relSelectList = new ArrayList();
		// Selects the relationship id, which disconnect needs, rather than the id of the related
		// object.
		relSelectList.add("id[connection]");
		List mapList = soObject.getRelatedObjects(SampleOrderConstants.REL_REFRESH_REFERENCE,ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT_CHANGE_TIMESTAMP,true, true, 1,objectSelectList,relSelectList,"","","","",null);
		int iSize = mapList.size();
		// Skipped when nothing is found, so disconnect never receives an empty array.
		if(iSize > 0){
	    	String relIds[] = new String[iSize];
	        for(int i = 0; i<iSize; i++){
	            Map thisMap = (Map) mapList.get(i);
	            relIds[i] = (String)thisMap.get("id[connection]");
	        }
	        SurrogateRelationship.disconnect(relIds);
        }
		
		// The second pass reuses both select lists, and iSize is reassigned for the new result.
		List mapList2 = soObject.getRelatedObjects(SampleOrderConstants.REL_REFRESH_REFERENCE,SampleOrderConstants.TYPE_CUSTOMER_CHOICE_MAPPING_CHANGE_TIMESTAMP,true, true, 1,objectSelectList,relSelectList,"","","","",null);
		iSize = mapList2.size();
		if(iSize > 0){
	    	String relIds[] = new String[iSize];
	        for(int i = 0; i<iSize; i++){
	            Map thisMap = (Map) mapList2.get(i);
	            relIds[i] = (String)thisMap.get("id[connection]");
	        }
	        SurrogateRelationship.disconnect(relIds);
        }
		
		
		return 0;

	}

}
