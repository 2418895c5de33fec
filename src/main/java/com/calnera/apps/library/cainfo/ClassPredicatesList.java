/*
 * Root XML wrapper holding a repeated ClassPredicates element. JAXB fills the list through the
 * field when unmarshalling.
 */
package com.calnera.apps.library.cainfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "classPredicates" })
@XmlRootElement(name = "ClassPredicatesList")
public class ClassPredicatesList {

	@XmlElement(name = "ClassPredicates")
	protected List<ClassPredicates> classPredicates;

	// Never returns null. An empty list marshals to no ClassPredicates elements, and entries added
	// to it go straight into this object.
	public List<ClassPredicates> getClassPredicates() {
		if (classPredicates == null) {
			classPredicates = new ArrayList<ClassPredicates>();
		}
		return this.classPredicates;
	}

}
