/*
 * Reload action for a form field: when the Factory field holds an id, it returns that factory's
 * country attribute as both the value and the display text, and otherwise an empty container.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.ReloadFieldValue;
import com.calnera.apps.app.core.map.ReloadMapContainer;

public class ReloadFieldCOOValue  extends ReloadFieldValue
{
	private static final String FIELD_NAME_FACTORY = "Factory";
	
    /**
     * Triggered when the Factory field changes.
     * Sets the value to the country of the selected factory.
     **/

	public ReloadMapContainer execute()
    {
		ReloadMapContainer result = new ReloadMapContainer("", "");
		String factoryId = getFieldValue(FIELD_NAME_FACTORY);

		// The text null is treated like an empty field, so no factory lookup runs for it.
		if(factoryId != null && !"null".equals(factoryId) && factoryId.length() > 0)
		{
			// find factory
			SurrogateObject factory = new SurrogateObject(factoryId);
			
			String country = factory.getAttributeValue(AAConstants.ATTR_COUNTRY);
			
			result = new ReloadMapContainer(country, country);
		}		
        return result;
    }
}
