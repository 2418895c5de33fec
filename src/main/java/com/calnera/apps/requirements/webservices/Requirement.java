/*
 * Mutable string record of a requirement, adding priority, difficulty and classification to
 * content, naming, placement, policy and type.
 */
package com.calnera.apps.requirements.webservices;

public class Requirement {
	public String contentText;
	public String contentData;
	public String name;
	public String vault;
	public String priority;
	public String difficulty;
	public String classification;
	public String order;
	public String parentId;
	public String policy;
	public String type;
}
