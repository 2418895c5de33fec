package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.BaseQueryDataService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>RetrieveDefaultProductTemplate</code> class represents a Query, which is 
 * mainly used to obtain the Default Product Template.
 * 
  */
public class RetrieveDefaultProductTemplate extends BaseObjectQuery {

	private BaseQueryDataService query = null;

	/**
	 * getQuery method returns the query object which has the configuration to get the Product Template(s)
	 * 
	 * @return Returns the query.
	 */
	public BaseQueryDataService getQuery() {
		return query;
	}
	/**
	 * @param query the query to set
	 */
	public void setQuery(BaseQueryDataService query) {
		this.query = query;
	}

	/**
	 * Exactly one template yields that template's row. Zero or several yield a map with empty
	 * "description" and "id", so an ambiguous match looks the same as no default.
	 */
	protected Serializable execute() {

		List<Map<String, String>> templates = (List<Map<String, String>>) getQuery().runWithResult();

		Map<String, String> result = new HashMap<String, String>();

        if(templates.size() == 1) {
        	// The returned map is the query's own row object, not a copy.
        	result = templates.get(0);
        } else {

        	result.put("description", "");
        	result.put("id", "");

        }

		return (Serializable) result;
	}

}
