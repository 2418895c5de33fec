/*
 * Mutable string record of a specification's name, vault, type and policy.
 */
package com.calnera.apps.requirements.webservices;

public class Specification {

	public String name;
	public String vault;
	public String type;
	public String policy;

}
