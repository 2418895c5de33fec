/*
 * Gives subclass event queries their object and relationship select arrays, and builds a TnADetail
 * from the object id inherited from BaseObjectQuery.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.tna.TnADetail;

/**
 * Base of the queries that read the events of a TnA detail, named by the object id, with the
 * object and relationship selects to read.
 */
public abstract class AbstractRetrieveTnAEventDetail extends BaseObjectQuery {

	private String[] objSelects;

	private String[] relSelects;

	public String[] getObjSelects() {
		return objSelects;
	}

	public String[] getRelSelects() {
		return relSelects;
	}

	/**
	 * The TnA detail named by the object id.
	 */
	protected TnADetail getTnaDetailObj() {
		// Each call builds a new TnADetail, so two calls never return the same instance.
		return new TnADetail(getObjectId());
	}
}
