/*
 * Builds a query command string from a subclass's base command, an optional filter clause and a
 * list of selected attributes, and pairs each selection with an alias that callers read back as
 * the column list. Selections are appended one at a time to two parallel arrays. prepare is called
 * with a repeat count and returns null when the count is positive and the filter yields no clause.
 */
package com.calnera.apps.app.core.ds.query;

import java.util.Arrays;

public abstract class SelectableQuery extends MatrixQuery {

	public static final char SEPARATOR = '|';
	public static final String ID = "id";

	/**
	 * attrs and aliases are parallel arrays: index i of each belongs to the same selection, and
	 * the private addSelection keeps them the same length.
	 */
	protected Object[] attrs = new Object[0];
	private String[] aliases = new String[0];
	private Filter filter;

	protected SelectableQuery() {
		// nothing
	}

	protected SelectableQuery(String... aliases) {
		this.aliases = aliases;
	}

	/**
	 * Each attribute is followed by a space, so selections "a" and "b" give "a b " with a trailing
	 * space.
	 */
	protected String getAttributesString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < attrs.length; i++) {
			sb.append(attrs[i]).append(' ');
		}
		return sb.toString();
	}

	public String[] getAttributeList() {
		return aliases;
	}

	/**
	 * Each name is wrapped as an Attribute and is also used as its own alias.
	 */
	public void addAttributeSelection(String... name) {
		for (int i = 0; i < name.length; i++) {
			this.addSelection(new Attribute(name[i]), name[i]);
		}
	}

	public void addSelection(String name) {
		addSelection(name, name);
	}

	public void addSelection(String name, String alias) {
		addSelection((Object) name, alias);
	}

	/**
	 * Each call copies both arrays into arrays one longer, so the order of calls sets the select
	 * order.
	 */
	private void addSelection(Object attribute, String alias) {
		int index = attrs.length;
		attrs = Arrays.copyOf(attrs, index + 1);
		attrs[index] = attribute;

		index = aliases.length;
		aliases = Arrays.copyOf(aliases, index + 1);
		aliases[index] = alias;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	protected abstract String internalPrepare();

	protected String getDumpSeparator() {
		return "dump |";
	}

	@Override
	protected String prepare(int repeats) {
		boolean escapeOn = filter != null ? filter.isEscapeOn() : false;
		CharSequence where = filter != null ? filter.prepare(repeats) : null;

		// Without a filter, where is null, so only a count of 0 or less gives a string. With a
		// TextFilter, count 1 gives a null clause and prepare returns null.
		if ( (repeats <= 0) || (where != null) ) {
			String whereString = where != null
							   ? " where '"
							   + (escapeOn ? "escape " + where : where)
							   + "'"
							   : "";
			StringBuilder sb = new StringBuilder(internalPrepare());
			if (escapeOn) {
				// When escaping is on, "escape " goes both in front of the whole command and
				// inside the quoted where clause.
				sb.insert(0, "escape ");
			}
			sb.append(whereString);
			sb.append(" select ");
			sb.append(getAttributesString());
			sb.append(' ').append(getDumpSeparator());
			return sb.toString();
		} else {
			return null;
		}
	}

}
