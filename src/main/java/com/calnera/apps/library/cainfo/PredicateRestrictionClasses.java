/*
 * JAXB binds the three fields directly, writing them as child elements in the order scope,
 * operator, then one DataType element for each list entry. Callers fill the object through the two
 * setters and the list returned by getDataTypes. Scope and operator have no getters, so they are
 * only ever written.
 */
package com.calnera.apps.library.cainfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The range of a predicate: its scope ("Range"), how the data types combine ("Union") and the
 * data type URIs. Marshalled only when nested, as the range of VocabularyPredicateInfo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PredicateRestrictionClasses", propOrder = { "scope", "operator", "dataTypes" })
public class PredicateRestrictionClasses {

	@XmlElement(required = true)
	protected String scope;
	@XmlElement(required = true)
	protected String operator;
	// An empty or null list writes no DataType element at all.
	@XmlElement(name = "DataType")
	protected List<String> dataTypes;

	public void setScope(String value) {
		this.scope = value;
	}

	public void setOperator(String value) {
		this.operator = value;
	}

	// Live list, never null. Data types are added through it.
	public List<String> getDataTypes() {
		// The list is created on first access, so the field stays null until then.
		if (dataTypes == null) {
			dataTypes = new ArrayList<String>();
		}
		return this.dataTypes;
	}
}
