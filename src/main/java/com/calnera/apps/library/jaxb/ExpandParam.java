/*
 * Plain holder of expand parameters with no JAXB annotations: icons, an integer iteration count, a
 * filter query, selected predicates, root ids and a person predicate set. Collection getters
 * create empty collections on demand so callers can fill them in place. Setters swap in the
 * caller's collections by reference.
 */
package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpandParam {
	protected List<String> icons;
	/**
	 * Defaults to 0 when never set, since it is a primitive int.
	 */
	protected int expand_iter;
	protected String filter_query_bo;
	protected List<String> select_predicate;

	protected List<String> root_physicalids;

	protected Set<String> person_predicate;

	public ExpandParam() {
		super();
	}

	public List<String> getIcons() {
		if (null == icons) {
			icons = new ArrayList<String>();
		}
		return icons;
	}

	public void setIcons(List<String> icons) {
		this.icons = icons;
	}
	public int getExpand_iter() {
		return expand_iter;
	}
	public void setExpand_iter(int expand_iter) {
		this.expand_iter = expand_iter;
	}
	public String getFilter_query_bo() {
		return filter_query_bo;
	}
	public void setFilter_query_bo(String filter_query_bo) {
		this.filter_query_bo = filter_query_bo;
	}
	public List<String> getSelect_predicate() {
		if (null == select_predicate) {
			select_predicate = new ArrayList<String>();
		}
		return select_predicate;
	}
	public void setSelect_predicate(List<String> select_predicate) {
		this.select_predicate = select_predicate;
	}

	public List<String> getRoot_physicalids() {
		if (null == root_physicalids) {
			root_physicalids = new ArrayList<String>();
		}
		return root_physicalids;
	}

	public void setRoot_physicalids(List<String> root_physicalids) {
		this.root_physicalids = root_physicalids;
	}

	/**
	 * Replaces any existing root list with a new one-element list, so lists returned earlier by
	 * getRoot_physicalids no longer belong to this object. For example, setRoot_physicalid("a")
	 * leaves exactly ["a"].
	 */
	public void setRoot_physicalid(String _physicalid) {
		this.root_physicalids = new ArrayList<String>();
		this.root_physicalids.add(_physicalid);
	}
	
	/**
	 * Uses a HashSet, so iteration order does not follow insertion order.
	 */
	public Set<String> getPerson_predicate() {
		if(person_predicate == null) {
			person_predicate = new HashSet<String>();
		}
		return person_predicate;
	}

	public void setPerson_predicate(Set<String> person_predicate) {
		this.person_predicate = person_predicate;
	}
}
