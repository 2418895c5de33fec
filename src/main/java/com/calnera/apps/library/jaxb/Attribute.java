/*
 * Maps one classification attribute to and from XML through JAXB field access: each protected
 * field binds to the child element named in its @XmlElement, and the getters and setters only read
 * and write those fields. The nested Range type holds one operator and value pair, and an
 * Attribute carries any number of them in its range list. Every value is kept as a String, so
 * types, units and defaults arrive unparsed and callers must convert them. Nothing here validates
 * a field or ties one field to another.
 */
package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An attribute as the classification attribute services return it; fields are named after the keys of the JPO's attribute maps (default is held in _default, a Java keyword).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Attribute")
public class Attribute {

	@XmlElement(name = "name")
	protected String name;

	@XmlElement(name = "type")
	protected String type;

	/**
	 * Bound to the element named default; the Java field needs the underscore because default is a
	 * keyword, and getDefault and setDefault expose it under the plain name.
	 */
	@XmlElement(name = "default")
	protected String _default;

	@XmlElement(name = "description")
	protected String description;

	@XmlElement(name = "nls_label")
	protected String nls_label;

	@XmlElement(name = "predicate")
	protected String predicate;

	@XmlElement(name = "valuetype")
	protected String valuetype;

	@XmlElement(name = "dimension")
	protected String dimension;

	@XmlElement(name = "manipulationUnit")
	protected String manipulationUnit;

	/**
	 * Each range element of the XML becomes one Range entry, in document order; with no such
	 * element the field stays null until getRange is called.
	 */
	@XmlElement(name = "range")
	protected List<Attribute.Range> range;

	@XmlElement(name = "operation")
	protected String operation;

	@XmlElement(name = "message")
	protected String message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefault() {
		return _default;
	}

	public void setDefault(String _default) {
		this._default = _default;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNls_label() {
		return nls_label;
	}

	public void setNls_label(String nls_label) {
		this.nls_label = nls_label;
	}

	public String getPredicate() {
		return predicate;
	}

	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}

	public String getValuetype() {
		return valuetype;
	}

	public void setValuetype(String valuetype) {
		this.valuetype = valuetype;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getManipulationUnit() {
		return manipulationUnit;
	}

	public void setManipulationUnit(String manipulationUnit) {
		this.manipulationUnit = manipulationUnit;
	}

	/** Live list, never null. */
	public List<Attribute.Range> getRange() {
		// Created on first access so callers can add entries through the returned list; after
		// setRange(null), the next call starts a fresh empty list.
		if (range == null) {
			range = new ArrayList<Attribute.Range>();
		}
		return range;
	}

	/**
	 * Stores the given reference itself, so later changes to the passed list show through
	 * getRange.
	 */
	public void setRange(List<Attribute.Range> range) {
		this.range = range;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * One range of the attribute: an operator ("=", "<", ...) and its value.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Range {

		/**
		 * Operator and value are both plain strings, so a numeric bound such as 10 is kept as the
		 * text "10".
		 */
		@XmlElement(name = "operator")
		protected String operator;

		@XmlElement(name = "value")
		protected String value;

		public String getOperator() {
			return operator;
		}

		public void setOperator(String operator) {
			this.operator = operator;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
