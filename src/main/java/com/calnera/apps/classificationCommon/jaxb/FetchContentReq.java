/*
 * Holds a content fetch request as five collections: a person predicate set and lists of compute
 * selects, select predicates, physical ids and classification attributes. Every setter stores the
 * caller's collection by reference.
 */
package com.calnera.apps.classificationCommon.jaxb;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;


/**
 * Only getClassification_attribute creates its list. The other getters return null when nothing
 * was set.
 */
public class FetchContentReq {

	private Set<String> person_predicate;

	/**
	 * Unlike ExpandReq, these collections are not created on demand, so a caller that wants to add
	 * entries must first set a list.
	 */
	private List<String> compute_select_bo;

	private List<String> select_predicate;

	/**
	 * An attribute bound to a list is written as one space-separated value. Each id must contain
	 * no whitespace to read back as a single entry.
	 */
	private List<String> physicalid;
	
	private List<String> classification_attribute;
	
	/**
	 * Created on first call and never null.
	 */
	public List<String> getClassification_attribute() {
		if(classification_attribute == null) {
			classification_attribute = new ArrayList<String>();
		}
		return classification_attribute;
	}

	/**
	 * Storing null makes the next getClassification_attribute call create a new empty list.
	 */
	public void setClassification_attribute(List<String> classification_attribute) {
		this.classification_attribute = classification_attribute;
	}

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public FetchContentReq() {
		super();
	}

	public Set<String> getPerson_predicate() {
		return person_predicate;
	}

	public void setPerson_predicate(Set<String> person_predicate) {
		this.person_predicate = person_predicate;
	}

	public List<String> getCompute_select_bo() {
		return compute_select_bo;
	}

	public void setCompute_select_bo(List<String> compute_select_bo) {
		this.compute_select_bo = compute_select_bo;
	}

	public List<String> getSelect_predicate() {
		return select_predicate;
	}

	public void setSelect_predicate(List<String> select_predicate) {
		this.select_predicate = select_predicate;
	}

	public List<String> getPhysicalid() {
		return physicalid;
	}

	/**
	 * A null argument is kept, and getPhysicalid then returns null.
	 */
	public void setPhysicalid(List<String> physicalid) {
		this.physicalid = physicalid;
	}

}
