package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;

import java.util.Map;

/**
 * Runs the one update service registered under the relationship name, chosen by
 * setRelationshipName().
 */
public class TriggerTypeAssortmentConnectDataService extends BaseUpdateDataService
{
	private String relationshipName;
	private Map<String, BaseUpdateDataService> connectedDataService;

	/**
	 * Returns relationship name, on the basis of which particular
	 * data service will be invoked
	 * @return
	 */
	public String getRelationshipName() {
		return relationshipName;
	}

	/**
	 * Sets relationship name, on the basis of which particular 
	 * data service will be invoked
	 * @param relationshipName
	 */
	public void setRelationshipName(String relationshipName) 
	{
		this.relationshipName = relationshipName;
	}

	/**
	 * Returns a map of realtionship name as a key and 
	 * Base Update data service
	 * @return
	 */
	public Map<String, BaseUpdateDataService> getConnectedDataService() {
		return connectedDataService;
	}

	/**
	 * Sets a map of relationship name as a key and 
	 * Base Update data service
	 * @param connectedDataService
	 */
	public void setConnectedDataService(
			                Map<String, BaseUpdateDataService> connectedDataService) 
	{
		this.connectedDataService = connectedDataService;
	}

	@Override
	public void execute() 
	{
		// With a null or empty map, or no service under relationshipName, nothing runs and no
		// error is raised.
		if((this.connectedDataService != null) && (this.connectedDataService.size() >0))
		{
			BaseUpdateDataService transitionDataService = this.connectedDataService.get(relationshipName);
			//Relationship is a Key for data service to connect
			if(transitionDataService != null) 
			{
				transitionDataService.execute();
			}
		}
}
}
