/*
 * Root Libraries element wrapping repeated Library elements, bound through the field.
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
@XmlType(name = "", propOrder = { "library" })
@XmlRootElement(name = "Libraries")
public class Libraries {

	@XmlElement(name = "Library")
	protected List<Library> library;

	// Never returns null. The list is created on first call, and entries are added through it.
	public List<Library> getLibrary() {
		if (library == null) {
			library = new ArrayList<Library>();
		}
		return this.library;
	}

}
