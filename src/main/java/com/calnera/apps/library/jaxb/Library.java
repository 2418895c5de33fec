/*
 * Binds one library to XML with JAXB field access: each protected field maps to the child element
 * named in its annotation, and every getter and setter only reads or writes that field. All
 * values, usage included, are plain strings with no validation, so a missing element simply leaves
 * its field null.
 */
package com.calnera.apps.library.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A library as the library services return it; fields are named after the keys of the JPO's object maps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Library")
public class Library {

	/**
	 * The id is just one more string field; nothing here requires it, so an unmarshalled Library
	 * may have a null id.
	 */
	@XmlElement(name = "id")
	protected String id;

	@XmlElement(name = "name")
	protected String name;

	@XmlElement(name = "type")
	protected String type;

	@XmlElement(name = "revision")
	protected String revision;

	@XmlElement(name = "title")
	protected String title;

	@XmlElement(name = "description")
	protected String description;

	@XmlElement(name = "owner")
	protected String owner;

	/**
	 * Usage is held as free text; no set of allowed values is enforced here.
	 */
	@XmlElement(name = "usage")
	protected String usage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}
}
