/*
 * Association maps the Association root element by field access. It holds a classification ID, its
 * AtrGrpAssociation entries, and operation and message strings, each written as a child element of
 * the same name. Callers either hand over a whole list through setAttributeGroups or add to the
 * list that getAttributeGroups creates on demand.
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
 * The attribute groups associated with a classification, in a library exchange record.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Association")
public class Association {

	@XmlElement(name = "classificationID")
	protected String classificationID;

	/**
	 * Each entry is written as its own attributeGroups element, holding the nested
	 * AtrGrpAssociation content.
	 */
	@XmlElement(name = "attributeGroups")
	protected List<AtrGrpAssociation> attributeGroups;

	@XmlElement(name = "operation")
	protected String operation;

	@XmlElement(name = "message")
	protected String message;

	public String getClassificationID() {
		return classificationID;
	}

	public void setClassificationID(String classificationID) {
		this.classificationID = classificationID;
	}

	/** Live list, never null. */
	public List<AtrGrpAssociation> getAttributeGroups() {
		// Even after setAttributeGroups(null), the next get replaces the null with a new empty
		// list.
		if (attributeGroups == null) {
			attributeGroups = new ArrayList<AtrGrpAssociation>();
		}
		return attributeGroups;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show in this
	 * record.
	 */
	public void setAttributeGroups(List<AtrGrpAssociation> attributeGroups) {
		this.attributeGroups = attributeGroups;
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
