/*
 * Root ExpandReq element for an expand request. The expand depth, path limit, filter query, root
 * id and label are written as attributes, while select lists, multiple roots and person predicates
 * are written as repeated child elements. Access type NONE binds only annotated fields, so a new
 * field stays out of the XML until it is annotated. Collection getters create empty collections on
 * demand, and setters replace them by reference.
 */
package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlRootElement(name = "ExpandReq")
public class ExpandReq {

	@XmlElement(name = "compute_select_bo")
	protected List<String> compute_select_bo;
	/**
	 * Held as a string, so the attribute text is copied as given with no numeric check.
	 */
	@XmlAttribute(name = "expand_iter", required = true)
	protected String expand_iter;
	@XmlAttribute(name = "max_count_path")
	protected String max_count_path;
	@XmlAttribute(name = "iterative_filter_query_bo")
	protected String iterative_filter_query_bo;
	/**
	 * The required flag is declared for schema purposes only. A null or empty list still writes no
	 * select_bo elements.
	 */
	@XmlElement(name = "select_bo", required = true)
	protected List<String> select_bo;
	/**
	 * Single-root form. multi_root_physicalid holds several roots as child elements, and this
	 * class does not check that only one form is used.
	 */
	@XmlAttribute(name = "root_physicalid")
	protected String root_physicalid;
	@XmlElement(name = "multi_root_physicalid")
	protected List<String> multi_root_physicalid;
	/**
	 * A set created by the getter is a HashSet, so its elements are written in hash order, not
	 * insertion order.
	 */
	@XmlElement(name = "person_predicate")
	protected Set<String> person_predicate;
	@XmlAttribute(name = "label")
	protected String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<String> getCompute_select_bo() {
		if (null == compute_select_bo) {
			compute_select_bo = new ArrayList<String>();
		}
		return compute_select_bo;
	}

	public void setCompute_select_bo(List<String> compute_select_bo) {
		this.compute_select_bo = compute_select_bo;
	}

	public String getExpand_iter() {
		return expand_iter;
	}

	public void setExpand_iter(String expand_iter) {
		this.expand_iter = expand_iter;
	}

	public String getMax_count_path() {
		return max_count_path;
	}

	public void setMax_count_path(String max_count_path) {
		this.max_count_path = max_count_path;
	}

	public String getIterative_filter_query_bo() {
		return iterative_filter_query_bo;
	}

	public void setIterative_filter_query_bo(String iterative_filter_query_bo) {
		this.iterative_filter_query_bo = iterative_filter_query_bo;
	}

	public List<String> getSelect_bo() {
		if (null == select_bo) {
			select_bo = new ArrayList<String>();
		}
		return select_bo;
	}

	public void setSelect_bo(List<String> select_bo) {
		this.select_bo = select_bo;
	}

	public String getRoot_physicalid() {
		return root_physicalid;
	}

	public void setRoot_physicalid(String root_physicalid) {
		this.root_physicalid = root_physicalid;
	}

	public List<String> getMulti_root_physicalid() {
		if (null == multi_root_physicalid) {
			multi_root_physicalid = new ArrayList<String>();
		}
		return multi_root_physicalid;
	}

	public void setMulti_root_physicalid(List<String> multi_root_physicalid) {
		this.multi_root_physicalid = multi_root_physicalid;
	}

	/**
	 * Creates a HashSet when the field is null, whether it was never filled by unmarshalling or
	 * was cleared with setPerson_predicate(null).
	 */
	public Set<String> getPerson_predicate() {
		if (person_predicate == null) {
			person_predicate = new HashSet<String>();
		}
		return person_predicate;
	}

	public void setPerson_predicate(Set<String> person_predicate) {
		this.person_predicate = person_predicate;
	}
}
