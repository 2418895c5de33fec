/*
 * Points one relationship of a business object at a new related object, replacing any existing
 * connection. It reads the current related object's id and connection id, and returns early if
 * that id already equals the new value. Otherwise it disconnects the old connection and connects
 * to the new object unless the new value is empty. The direction flag chooses between connectTo
 * (true) and connectFrom (false).
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateConnectionDataService extends BaseUpdateDataService
{
	private SurrogateObject businessObject = null;
	private String relationshipName = null;
	/**
	 * True connects this object to the target with connectTo; false uses connectFrom.
	 */
	private boolean from = false;
	private String newValue = null;

	public SurrogateObject getBusinessObject()
	{
		return businessObject;
	}

	public void setBusinessObject(SurrogateObject businessObject)
	{
		this.businessObject = businessObject;
	}

	public String getRelationshipName()
	{
		return relationshipName;
	}

	public void setRelationshipName(String relationshipName)
	{
		this.relationshipName = relationshipName;
	}

	public boolean isFrom()
	{
		return from;
	}

	public void setFrom(boolean from)
	{
		this.from = from;
	}

	public String getNewValue()
	{
		return newValue;
	}

	public void setNewValue(String newValue)
	{
		this.newValue = newValue;
	}

	@Override
	public void execute()
	{
    	String strConnectionID = "id[connection]";
        String rel = "id"; 
        List<String> typeAndIdAttribute = new ArrayList<String>();
        typeAndIdAttribute.add(rel);
        
        List<String> relId = new ArrayList<String>();
        relId.add(strConnectionID);
        
        // The related object is asked for its "id" and for the connection's "id[connection]", the
        // two keys read below.
        Map relatedObject = businessObject.getRelatedObject(relationshipName, from, typeAndIdAttribute, relId);
        String oldId = null;
        if (relatedObject != null)
        {
        	oldId = (String) relatedObject.get(strConnectionID);
        	String oldRelatedObjectId = (String) relatedObject.get(rel);
        	// An unchanged value leaves the existing connection in place.
        	if (oldRelatedObjectId.equals(newValue))
        	{
        		return;
        	}
        	SurrogateRelationship.disconnect(oldId);
        }
        // Failures while connecting are logged and rethrown, and a failing disconnect above
        // also propagates.
        try 
        {
          // A null or empty new value only removes the old connection, leaving the relationship
          // with none.
          if (!(newValue == null ||  newValue.length() == 0))
          {
            SurrogateObject obj = new SurrogateObject(newValue);
            if (from)
            {
                businessObject.connectTo(relationshipName, obj);
            } else
            {
                businessObject.connectFrom(relationshipName, obj);
            }
          }
        } catch (Exception e)
        {
          // The message appends the new value so the log shows which target failed.
          String message = e.toString() + "newValue:" + newValue;
          LogUtil.error(getClass().getPackage().getName(), message, e);
          throw new RuntimeException(message, e);
        }
	}
}
