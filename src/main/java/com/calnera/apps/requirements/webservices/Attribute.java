/*
 * Bean of two public fields with no methods.
 */
package com.calnera.apps.requirements.webservices;

/**
 * An attribute given to the capture service: its name and value, both public Strings.
 */
public class Attribute {
	public String name;
	public String value;
}
