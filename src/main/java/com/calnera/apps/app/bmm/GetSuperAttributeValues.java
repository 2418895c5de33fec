/*
 * Super-user operation that reads the named attributes from a surrogate object and returns them as
 * a map. It never returns null.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

import java.util.HashMap;
import java.util.Map;

public class GetSuperAttributeValues extends
		com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation {

	private String[] attributeNames;
	private SurrogateObject surrogateObject;

	public GetSuperAttributeValues(SurrogateObject surrogateObject,
			String... attributeNames) {
		this.attributeNames = attributeNames;
		this.surrogateObject = surrogateObject;
	}

	
	public Object doAction()
	{
		Map attributeValues = null;
		// With no attribute names the object is never queried and an empty map is returned.
		if (attributeNames != null && attributeNames.length > 0)
		{
			attributeValues = surrogateObject
					.getAttributeValues(attributeNames);
		}

		// Also covers a null result from getAttributeValues, so callers always get a map.
		if (attributeValues == null)
		{
			attributeValues = new HashMap();
		}
		
		return attributeValues;
	}


}
