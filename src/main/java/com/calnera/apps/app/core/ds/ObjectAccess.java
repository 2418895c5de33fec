package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.ds.query.Filter;
import com.calnera.apps.app.core.ds.query.IDFilter;
import com.calnera.apps.app.core.ds.query.JointFilter;
import com.calnera.apps.app.core.ds.query.ObjectQuery;
import com.calnera.apps.app.core.ds.query.TextFilter;

import java.util.List;
import java.util.Map;

/**
 * Class to represent a Access of a Business objects
 * 
 */
public final class ObjectAccess implements SelectableAccess {

	/**
	 * Type of the business object to retrieved
	 */
	private String type = "*";

	/**
	 * Name of business object to retrieve
	 */
	private String name = "*";

	/**
	 * Revision to retrieve
	 */
	private String revision = "*";

	private SelectableQueryExtractor retriever;

	/**
	 * Filter to retrieved
	 */
	private Filter filter = null;

	/**
	 * Optional ids; when set, results are limited to these objects.
	 */
	private String[] ids;

	public ObjectAccess() {
		retriever = new SelectableQueryExtractor();
	}

	/**
	 * Name and revision stay "*", so every object of the type matches.
	 */
	public ObjectAccess(String type) {
		this(type, "*", "*");
	}

	public ObjectAccess(String type, String name, String revision) {
		this();
		this.type = type;
		this.name = name;
		this.revision = revision;
	}

	public ObjectAccess(String type, String[] ids) {
		this(type);
		this.ids = ids;
	}

	/*
	 * Where statement must be expressed in terms exact term.
	 * 
	 * Example: (attribute[Title] ~= 'title value' && attribute[Description] ~=
	 * 'description value')
	 */
	public void setFilter(String filter) {
		// A plain filter is built with isNumberOfParamters false.
		this.setFilter(filter, false);
	}

	public void setFilter(String filter, boolean isNumberOfParamters) {
		this.filter = new TextFilter(filter, isNumberOfParamters);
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

	/**
	 * Builds a fresh query on every call, so filter changes apply to later calls. Ids and filter
	 * go into one JointFilter, ids first; with neither, the query has no filter.
	 */
	protected ObjectQuery prepareQuery() {

		ObjectQuery query = new ObjectQuery(this.type, this.name, this.revision);
		JointFilter chainFilter = null;

		if (this.ids != null || this.filter != null) {
			chainFilter = new JointFilter(true);
			if (this.ids != null) {
				chainFilter.add(new IDFilter(this.ids));
			}
			if (this.filter != null) {
				chainFilter.add(this.filter);
			}
		}
		if (chainFilter != null) {
			query.setFilter(chainFilter);
		}

		return query;
	}

	@Override
	public List<Map<String, String>> retrieve() {
		ObjectQuery query = this.prepareQuery();
		return retriever.list(query);
	}

	@Override
	public List<Map<String, String>> retrieveAttributes(String... attrs) {
		ObjectQuery query = this.prepareQuery();
		query.addAttributeSelection(attrs);
		return retriever.list(query);
	}

	@Override
	public List<Map<String, String>> retrieve(String... selectables) {
		ObjectQuery query = this.prepareQuery();
		for (String select : selectables) {
			query.addSelection(select);
		}
		return retriever.list(query);
	}

	@Override
	public List<Map<String, String>> retrieve(Map<String, String> selectables) {
		ObjectQuery query = this.prepareQuery();
		// Each entry goes to the two-argument addSelection as key and value.
		for (String key : selectables.keySet()) {
			query.addSelection(key, selectables.get(key));
		}
		return retriever.list(query);
	}

}
