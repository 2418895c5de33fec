/*
 * Holds one event row's name, attribute and comments text. The attribute and comments getters
 * replace any value containing "attribute_" with the schema property it resolves to in the current
 * context.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.PropertyUtil;

public class TnAEventRow {
	private String name;
	private String attribute;
	private String comments;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttribute() {
		// The resolved value overwrites the field, so later calls return it without another lookup
		// unless it still contains "attribute_".
		attribute = attribute.indexOf("attribute_") > -1 ? PropertyUtil
				.getSchemaProperty(RunningState.getContext(), attribute)
				: attribute;
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getComments() {
		comments = comments.indexOf("attribute_") > -1 ? PropertyUtil
				.getSchemaProperty(RunningState.getContext(), comments)
				: comments;
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
