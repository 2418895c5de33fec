/*
 * Copies the select items into a list and hands them, with the object, to GetSuperData. getResult
 * returns the map from its execute.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.core.SurrogateObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSuperDataValues{
	private String selectItems[];
	private SurrogateObject object;

	public GetSuperDataValues(SurrogateObject object, String... selectItems) {

		this.selectItems = selectItems;
		this.object = object;
	}

	public Map getResult() {
		List list = new ArrayList();
		
		
		for(String key : selectItems)
			list.add(key);
		
		return new GetSuperData(object, list).execute();
	}

	

}
