package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;

import java.util.Map;

/**
 * Runs the one update service registered under the modified attribute's name.
 */
public class TriggerTypeModifyAttributeDataService extends BaseUpdateDataService
{
	private String attributeName;
	private Map<String, BaseUpdateDataService> attributeUpdatedDataService;
    /**
     * Returns a map of the attributes whose value modification require the 
     * dataservice (value) to be triggered
     * @return
     */
	public Map<String, BaseUpdateDataService> getAttributeUpdatedDataService() {
		return attributeUpdatedDataService;
	}
	/**
	 * Sets the map for the attributes whose value modification require the 
	 * dataservice (value) to be triggered
	 * @param attributeUpdatedDataService
	 */
	public void setAttributeUpdatedDataService(
			Map<String, BaseUpdateDataService> attributeUpdatedDataService) {
		this.attributeUpdatedDataService = attributeUpdatedDataService;
	}

	/**
	 * Returns the attribute name whose modification require the service to be triggered
	 * @return
	 */
	public String getAttributeName() 
	{
		return attributeName;
	}
	/**
	 * Sets the attributename whose modification require the service to be invoked
	 * @param attributeName
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

@Override
	public void execute()
{
	// With a null or empty map, or no service under attributeName, nothing runs and no error is
	// raised.
	if((this.attributeUpdatedDataService != null) && (this.attributeUpdatedDataService.size() >0))
	{
		BaseUpdateDataService transitionDataService = this.attributeUpdatedDataService.get(attributeName);
			if(transitionDataService != null) 
			{
				transitionDataService.execute();
			}
		}
	}
}
