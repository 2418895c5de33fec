/*
 * Binds an AttributeGroup XML element to a plain bean for JAXB. Field access means JAXB reads and
 * writes the protected fields directly, not through the accessors, and each field maps to a child
 * element of the same name, with one attribute element per list entry.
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
 * An attribute group and its attributes; operation and message carry an exchange request's action and its outcome.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AttributeGroup")
public class AttributeGroup {

	@XmlElement(name = "name")
	protected String name;

	@XmlElement(name = "description")
	protected String description;

	/**
	 * Stays null after unmarshalling when no attribute element is present.
	 */
	@XmlElement(name = "attribute")
	protected List<Attribute> attribute;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Live list, never null. */
	public List<Attribute> getAttribute() {
		// Callers can add to the returned list without a setter, because this first call stores
		// the new list in the field.
		if (attribute == null) {
			attribute = new ArrayList<Attribute>();
		}
		return attribute;
	}

	/**
	 * Passing null resets the field, so the next getAttribute call returns a fresh empty list.
	 */
	public void setAttribute(List<Attribute> attribute) {
		this.attribute = attribute;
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
}
