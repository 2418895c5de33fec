/*
 * Replaces one connection of the given relationship on obj with a connection to targetObj. It
 * looks up one related object over that relationship, disconnects that connection if it has an id,
 * and then connects obj to targetObj, with the from flag choosing the direction. If nothing
 * related is found, the new connection is still made.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateSUCLUCConnectioinForOverview extends BaseUpdateDataService {

	private String relationshipName;
	
	private SurrogateObject obj;
	
	private SurrogateObject targetObj;
	
	private boolean from;
	
	public UpdateSUCLUCConnectioinForOverview(String relationshipName, SurrogateObject obj, SurrogateObject targetObj, boolean from){
		this.relationshipName = relationshipName;
		this.obj = obj;
		this.targetObj = targetObj;
		this.from = from;
	}
	
	
	public void execute() {
		List returnObjectAttrs = new ArrayList();
		returnObjectAttrs.add("id");
		List returnRelAttrs = new ArrayList();
		returnRelAttrs.add("id[connection]");
		// Only the connection id is needed, to remove the existing link before the new one is
		// made.
		Map map = obj.getRelatedObject(relationshipName, true, returnObjectAttrs, returnRelAttrs);
		if(map!=null){
			String conId = (String)map.get("id[connection]");
			if(conId!=null && conId.length()>0){
				SurrogateRelationship.disconnect(new String[] {conId});
			}
		}
		// When from is true, connectTo is used; when it is false, connectFrom is used.
		if(from){
			obj.connectTo(relationshipName, targetObj);
		} else {
			obj.connectFrom(relationshipName, targetObj);
		}

	}

}
