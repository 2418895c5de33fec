package com.calnera.apps.app.core.ds;

/**
 * Base for admin-object access; subclasses query by adminType and adminName and parse with
 * retriever.
 */
public abstract class AdminAccess implements MultipleValueAccess {

	/**
	 * Type of admin object to retrieved
	 */
	protected String adminType = null;

	/**
	 * Name of admin object to retrieve
	 */
	protected String adminName = null;

	protected MultipleValueExtractor retriever;

	public AdminAccess(String type, String name) {
		retriever = new MultipleValueExtractor();
		adminType = type;
		adminName = name;
	}
}
