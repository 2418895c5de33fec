/*
 * Binds one export record, written under the root element name LibraryExportRecord rather than the
 * class name. It holds an id, a type, repeated attribute group and association elements, a global
 * status and a message, in propOrder order. The id and type getters may return null. The status
 * and message getters replace null with an empty string, and the list getters replace null with an
 * empty list.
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
@XmlType(name = "", propOrder = { "id", "type", "attributeGroups", "associations", "globalStatus", "message" })
@XmlRootElement(name = "LibraryExportRecord")
public class LibraryExchange {

	@XmlElement(name = "id", required = true)
	protected String id;
	@XmlElement(name = "type", required = true)
	protected String type;
	@XmlElement(name = "attributeGroups")
	protected List<AttributeGroup> attributeGroups;
	@XmlElement(name = "associations")
	protected List<Association> associations;
	@XmlElement(name = "globalStatus", required = true)
	protected String globalStatus;
	@XmlElement(name = "message")
	protected String message;

	// Stores the empty string it creates. After this call the field is non-null, so marshalling
	// writes an empty globalStatus element instead of omitting it.
	public String getGlobalStatus() {
		if (globalStatus == null) {
			globalStatus = new String();
		}
		return globalStatus;
	}

	public void setGlobalStatus(String globalStatus) {
		this.globalStatus = globalStatus;
	}

	// Works like getGlobalStatus: reading a missing message stores an empty one, which is then
	// marshalled as an empty message element.
	public String getMessage() {
		if (message == null) {
			message = new String();
		}
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAttributeGroups(List<AttributeGroup> attributeGroups) {
		this.attributeGroups = attributeGroups;
	}

	// An empty list writes no attributeGroups elements, so calling this getter does not change the
	// marshalled output.
	public List<AttributeGroup> getAttributeGroups() {
		if (attributeGroups == null) {
			attributeGroups = new ArrayList<AttributeGroup>();
		}
		return attributeGroups;
	}

	public void setAssociations(List<Association> associations) {
		this.associations = associations;
	}

	public List<Association> getAssociations() {
		if (associations == null) {
			associations = new ArrayList<Association>();
		}
		return associations;
	}

}
