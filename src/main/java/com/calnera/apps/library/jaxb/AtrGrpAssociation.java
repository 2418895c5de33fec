/*
 * AtrGrpAssociation binds one attribute group's name and operation as child elements of the same
 * names, read and written through plain accessors. An Association holds a list of them, and each
 * entry carries its own operation apart from the association's.
 */
package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One attribute group named in an association.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AtrGrpAssociation")
public class AtrGrpAssociation {

	@XmlElement(name = "name")
	protected String name;

	@XmlElement(name = "operation")
	protected String operation;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
