/*
 * Lists the Channel objects connected to the given object through the LUC channel price
 * relationship. Each one comes back as a map holding the object's "id" and "name" and the
 * connecting relationship's "id[connection]".
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetLUCChannelListTask implements Task<List<Map>> {
	
	private String objectId = null;

	public GetLUCChannelListTask(String objectId){
		this.objectId = objectId;
	}
	
	@Override
	public List<Map> execute(){
		SurrogateObject sObject = new SurrogateObject(objectId);
		
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        objectSelects.add("name");

        List<String> relSelects = new ArrayList<String>();
        relSelects.add("id[connection]");

        // The list is returned as SurrogateObject builds it, with no sorting or filtering here.
        List<Map> channelList = sObject.getRelatedObjects(LUCConstants.REL_LUC_CHANNEL_PRICE, LUCConstants.TYPE_CHANNEL, false, true, 1, objectSelects, relSelects, null, "", "", "", null);
		
		return channelList;
	}

}
