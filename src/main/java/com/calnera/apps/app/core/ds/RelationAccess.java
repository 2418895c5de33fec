/*
 * Queries connections of one relationship type, optionally narrowed by end-point object or
 * relationship ids and by a filter, and returns one map per connection. Each retrieve call builds
 * a fresh ConnectionQuery through prepareQuery, adds the requested selections, and hands it to a
 * SelectableQueryExtractor, which splits the output into rows. The filter persists across calls
 * until replaced.
 */
package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.ds.query.ConnectionQuery;
import com.calnera.apps.app.core.ds.query.Filter;
import com.calnera.apps.app.core.ds.query.TextFilter;

import java.util.List;
import java.util.Map;

/**
 * Class to access connections by their relationship name
 * 
 */
public final class RelationAccess implements SelectableAccess {

	/**
	 * A query extractor used to perform the query and manage the data.
	 */
	private SelectableQueryExtractor retriever;

	/**
	 * Name to retrieve
	 */
	private String relationName = "*";

	/**
	 * Filter to retrieved
	 */
	private Filter filter = null;

	/**
	 * End-point ids; any left null are passed to ConnectionQuery as null.
	 */
	private String fromOID = null;
	private String toOID = null;
	private String fromRelID = null;
	private String toRelID = null;

	public RelationAccess() {
		retriever = new SelectableQueryExtractor();
	}

	public RelationAccess(String relationName) {
		this();
		this.relationName = relationName;
	}

	/**
	 * Arguments arrive in to, from order for both object and relationship ids and are passed on in
	 * that same order.
	 */
	public RelationAccess(String relationName, String toOID, String fromOID, String toRelID, String fromRelID) {
		this(relationName);
		this.toOID = toOID;
		this.fromOID = fromOID;
		this.toRelID = toRelID;
		this.fromRelID = fromRelID;
	}

	public void setFilter(String where) {
		filter = new TextFilter(where);
	}

	/**
	 * Sets the filter used by this object query
	 * 
	 * @param filter
	 *            Filter used by this object query
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * Gets the filter used
	 * 
	 * @return
	 */
	public Filter getFilter() {
		return filter;
	}

	@Override
	public List<Map<String, String>> retrieve() {
		ConnectionQuery query = this.prepareQuery();
		return retriever.list(query);
	}

	@Override
	public List<Map<String, String>> retrieve(String... selectables) {
		ConnectionQuery query = this.prepareQuery();
		for (String select : selectables) {
			query.addSelection(select);
		}
		return retriever.list(query);
	}

	@Override
	public List<Map<String, String>> retrieve(Map<String, String> selectables) {
		ConnectionQuery query = this.prepareQuery();
		for (String key : selectables.keySet()) {
			query.addSelection(key, selectables.get(key));
		}
		return retriever.list(query);
	}

	@Override
	public List<Map<String, String>> retrieveAttributes(String... attrs) {
		ConnectionQuery query = this.prepareQuery();
		// A null attribute array adds no attribute selections, whereas the other retrieve methods
		// iterate their argument directly.
		if (attrs != null) {
			query.addAttributeSelection(attrs);
		}
		return retriever.list(query);
	}

	protected ConnectionQuery prepareQuery() {

		// A new query per call keeps the selections of one retrieve out of the next.
		ConnectionQuery query = new ConnectionQuery(this.relationName, this.toOID, this.fromOID, this.toRelID, this.fromRelID);

		if (filter != null) {
			query.setFilter(filter);
		}

		return query;
	}

}
