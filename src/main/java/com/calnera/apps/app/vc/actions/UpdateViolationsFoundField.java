/*
 * Brings the connections of a business object into line with a comma-separated list of selected
 * violation detail ids. businessObject, relationshipName and newValue are set before execute runs.
 * execute connects each listed id that is not yet related, and disconnects each existing
 * relationship whose detail id is not listed. It then returns CONTINUE.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.vc.VCConsts;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UpdateViolationsFoundField implements BusinessProcessAction {

		private SurrogateObject businessObject = null;

		private String relationshipName = null;

		private boolean from = false;

		private String newValue = null;


		/** Gets the businessObject  */
		public SurrogateObject getBusinessObject ()
		    {
		        return businessObject;
		    }

		/**
		 * Sets the businessObject
		 * @param businessObject The businessObject to set.
		 */
		public void setBusinessObject (SurrogateObject businessObject)
		    {
		        this.businessObject = businessObject;
		    }


		/** Gets the relationshipName  */
		public String getRelationshipName ()
		    {
		        return relationshipName;
		    }

		/**
		 * Sets the relationshipName
		 * @param relationshipName The relationshipName to set.
		 */
		public void setRelationshipName (String relationshipName)
		    {
		        // Names containing "relationship_" are resolved through the schema property
		        // lookup; any other name, or null, is stored unchanged.
		        if (relationshipName != null
		            && relationshipName.indexOf("relationship_") >= 0)
		        {
		        	this.relationshipName = PropertyUtil.getSchemaProperty
		                (RunningState.getContext(), relationshipName);
		        }
		        else
		        	this.relationshipName = relationshipName;
		    }

		public Response execute() 
		{	
			String[] objectIds = new String[]{};
			// A null or empty newValue leaves the list empty, so every currently related detail
			// gets disconnected.
			if (newValue != null && newValue.length() > 0)
				objectIds = newValue.split(",");
			
			
			List<String> lstSelectedObjectIds = Arrays.asList(objectIds);
			
			String violationType = VCConsts.TYPE_VIOLATION_DETAIL;
			List<String> selects = new ArrayList<String>();
			selects.add("id");
			List<String> relSelects = new ArrayList<String>();
			relSelects.add("id[connection]");
			// Reads both the related object id and the connecting relationship id, because removal
			// goes by relationship id.
			List<Map> relatedObjects = businessObject.getRelatedObjects(relationshipName, violationType, false, true, 1, selects, relSelects, null, null);
			
			List<String> lstCurrentRelatedIds = new ArrayList<String>();
			List<String> lstNeedAddObjectIds = new ArrayList<String>();
			List<String> lstRelIdsNeedDel = new ArrayList<String>();
			
			for(Map map: relatedObjects){
				String objectId = (String)map.get("id");
				String relId = (String)map.get("id[connection]");
				lstCurrentRelatedIds.add(objectId);
				// For example, if A and B are related and newValue is "B,C", A's connection is
				// marked for removal here.
				if(!lstSelectedObjectIds.contains(objectId)){
					lstRelIdsNeedDel.add(relId);
				}
			}
			
			for(String objectId: lstSelectedObjectIds){
				// Continuing the example, C is not yet related, so it is queued for connecting. An
				// id listed twice in newValue is queued twice.
				if(!lstCurrentRelatedIds.contains(objectId)){
					lstNeedAddObjectIds.add(objectId);
				}
			}
			
			// Each call is made only when its list is non-empty.
			if(lstNeedAddObjectIds.size() > 0)
				businessObject.connectTo(relationshipName, lstNeedAddObjectIds.toArray(new String[]{}));
			
			if(lstRelIdsNeedDel.size() > 0)
				SurrogateRelationship.disconnect(lstRelIdsNeedDel.toArray(new String[]{}));

			
			Response response = new Response (Response.Status.CONTINUE);
			return response;
		}

		/** Gets the from  */
		public boolean isFrom ()
		    {
		        return from;
		    }

		/**
		 * Sets the from
		 * @param from The from to set.
		 */
		public void setFrom (boolean from)
		    {
		        this.from = from;
		    }

		/** Gets the newValue  */
		public String getNewValue ()
		    {
		        return newValue;
		    }

		/**
		 * Sets the newValue
		 * @param newValue The newValue to set.
		 */
		public void setNewValue (String newValue)
		    {
		        this.newValue = newValue;
		    }

}
