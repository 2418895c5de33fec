/*
 * Prepares a print command for one connection, with its id in quotes, selecting only the id
 * attribute.
 */
package com.calnera.apps.app.core.ds.query;

public class UnaryConnectionQuery extends MultipleValueQuery {

	private String id = null;
	public UnaryConnectionQuery(String id) {
		addSelection(ID, ID);
		this.id = id;
	}

	@Override
	protected String internalPrepare() {
		StringBuilder sb = new StringBuilder();
		sb.append("print connection \"");
		sb.append(id);
		sb.append("\"");
		return sb.toString();
	}
}
