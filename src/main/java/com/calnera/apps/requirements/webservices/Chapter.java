/*
 * Plain mutable record holding a chapter's naming, placement, policy and type strings.
 */
package com.calnera.apps.requirements.webservices;

public class Chapter {
	public String name;
	public String title;
	public String vault;
	public String order;
	public String parentId;
	public String policy;
	public String type;
}
