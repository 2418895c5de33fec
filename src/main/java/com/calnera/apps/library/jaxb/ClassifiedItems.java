/*
 * Root ClassifiedItems element wrapping a repeated ClassifiedItem element. JAXB binds the field
 * directly, and the class has no setter.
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
@XmlType(name = "", propOrder = { "classifiedItem" })
@XmlRootElement(name = "ClassifiedItems")
public class ClassifiedItems {

	@XmlElement(name = "ClassifiedItem")
	protected List<ClassifiedItem> classifiedItem;

	// Creates the list on first call, so callers always get a mutable list that is stored in this
	// object.
	public List<ClassifiedItem> getClassifiedItem() {
		if (classifiedItem == null) {
			classifiedItem = new ArrayList<ClassifiedItem>();
		}
		return this.classifiedItem;
	}
}
