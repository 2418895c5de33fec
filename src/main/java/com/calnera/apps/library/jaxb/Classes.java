/*
 * Root Classes element wrapping repeated Class elements, read and written through the clazz field.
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
@XmlType(name = "", propOrder = { "clazz" })
@XmlRootElement(name = "Classes")
public class Classes {

	@XmlElement(name = "Class")
	protected List<Class> clazz;

	// Never returns null. Entries are added through the returned list, which is stored in this
	// object.
	public List<Class> getClazz() {
		if (clazz == null) {
			clazz = new ArrayList<Class>();
		}
		return this.clazz;
	}
}
