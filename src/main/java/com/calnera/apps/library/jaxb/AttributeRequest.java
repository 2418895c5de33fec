/*
 * Carries an object id and a list of classification ids for an attribute lookup, bound to XML by
 * JAXB through its fields; the getters and setters touch nothing else.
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
 * A request for the classification attributes of an object in the given classifications.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AttributeRequest")
public class AttributeRequest {

	@XmlElement(name = "id")
	protected String id;

	/**
	 * Each id becomes one repeated classificationIDsList element, in the order given.
	 */
	@XmlElement(name = "classificationIDsList")
	protected List<String> classificationIDsList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Live list, never null. */
	public List<String> getClassificationIDsList() {
		// Created lazily so ids can be appended through the returned list even when none were set
		// or unmarshalled.
		if (classificationIDsList == null) {
			classificationIDsList = new ArrayList<String>();
		}
		return classificationIDsList;
	}

	public void setClassificationIDsList(List<String> classificationIDsList) {
		this.classificationIDsList = classificationIDsList;
	}
}
