/*
 * Mutable string record of a comment's content, name, vault, order, parent, policy and type.
 */
package com.calnera.apps.requirements.webservices;

public class Comment {
	public String contentText;
	public String contentData;
	public String name;
	public String vault;
	public String order;
	public String parentId;
	public String policy;
	public String type;
}
