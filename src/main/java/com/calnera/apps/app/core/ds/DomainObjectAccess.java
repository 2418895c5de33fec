package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.ds.query.Attribute;
import com.calnera.apps.app.core.ds.query.Filter;
import com.calnera.apps.app.core.ds.query.TextFilter;
import com.calnera.apps.app.core.mql.Constants;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Class to access Domain Objects in a Matrix Server 
 * 
 */
public class DomainObjectAccess {

	/**
	 * Type of the Domain Object to retrieved
	 */
	private String type = "*";

	/**
	 * Name of Domain Object to retrieve
	 */
	private String name = "*";

	/**
	 * Revision to retrieve
	 */
	private String revision = "*";

	/**
	 * Vault to retrieve
	 */
	private String vault = "*";

	/**
	 * Filter to retrieved
	 */
	private Filter filter = null;

	/**
	 * Default constructor
	 */
	public DomainObjectAccess() {
		// Leave blank
	}

	/**
	 * 
	 * @param type
	 *            Type of the doman object in a Matrix Server
	 */
	public DomainObjectAccess(String type) {
		this.type = type;
	}

	/**
	 * @param type
	 *            Type of the doman object in a Matrix Server
	 * @param name
	 *            Name of the domain object in a Matrix Server
	 * @param revision
	 *            Revision of the domain object in a Matrix Server
	 */
	public DomainObjectAccess(String type, String name, String revision) {
		this.type = type;
		this.name = name;
		this.revision = revision;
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

	/**
	 * Wraps each name as an Attribute selectable before querying, unlike retrieve, which passes
	 * selectables as given.
	 */
	public List<Map<String, String>> retrieveAttributes(String... attributes) {
		String[] attrs = new String[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			attrs[i] = new Attribute(attributes[i]).toString();
		}
		return this.internalRetrieve(attrs);
	}

	public List<Map<String, String>> retrieve(String... selectables) {
		return this.internalRetrieve(selectables);
	}

	private List<Map<String, String>> internalRetrieve(String... selectables) {

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		StringList selectBusStmts = new StringList();

		// With no selectables only "id" is selected, so each row still identifies its object.
		if (selectables == null || selectables.length == 0) {
			selectBusStmts.add("id");
		} else {
			for (String selectable : selectables) {
				selectBusStmts.add(selectable);
			}
		}

		try {
			// A type containing "type_" is a symbolic name resolved through the schema properties;
			// any other type is used literally. The vault is never changed from "*" in this class.
			String what = (this.type.indexOf("type_") > -1) ? PropertyUtil.getSchemaProperty(RunningState.getContext(),
					this.type) : this.type;
			// No filter means an empty where clause.
			String where = (this.filter == null) ? "" : this.filter.toString();
			MapList objectList = DomainObject.findObjects(RunningState.getContext(), what, this.name, this.revision,
					"*", this.vault, where, true, selectBusStmts);
			// A null result leaves the empty list, so callers never get null.
			if (objectList != null) {
				list = objectList;
			}
		} catch (FrameworkException e) {
			// Logged here, then rethrown wrapped in the application FrameworkException.
			LogUtil.error(Constants.PACKAGE_NAME, e.toString(), e);
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}

		return list;
	}

}
