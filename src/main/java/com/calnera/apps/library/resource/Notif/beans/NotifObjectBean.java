/*
 * Holds the id, title, type, name and revision of a notification's object as plain mutable
 * strings; the fields are package-private, so code in the same package can set them without going
 * through the setters.
 */
package com.calnera.apps.library.resource.Notif.beans;

/**
 * The object a notification is about: id, title, type, name and revision, kept until the
 * notification is sent.
 */
public class NotifObjectBean {
	String id;
	String title;
	String type;
	String name;
	String revision;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRevision() {
		return revision;
	}
	public void setRevision(String revision) {
		this.revision = revision;
	}
}
