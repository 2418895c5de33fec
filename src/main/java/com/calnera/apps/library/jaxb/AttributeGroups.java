/*
 * Root XML wrapper for a repeated AttributeGroup element, bound through the field.
 */
package com.calnera.apps.library.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "attributeGroup" })
@XmlRootElement(name = "AttributeGroups")
public class AttributeGroups {

	@XmlElement(name = "AttributeGroup")
	protected List<AttributeGroup> attributeGroup;

	// Creates an empty list on first call, so callers can add entries without a null check.
	public List<AttributeGroup> getAttributeGroup() {
		if (attributeGroup == null) {
			attributeGroup = new ArrayList<AttributeGroup>();
		}
		return this.attributeGroup;
	}

	// Replaces the list by reference. Passing null makes the next getter call create a fresh empty
	// list.
	public void setAttributeGroup(List<AttributeGroup> attributeGroup) {
		this.attributeGroup = attributeGroup;
	}
}
