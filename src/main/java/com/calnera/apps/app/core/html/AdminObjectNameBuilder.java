/*
 * Renders an admin object name as a text element, optionally wrapped in a label. The parent and
 * the display name are format strings filled from the build arguments, and the object type is
 * passed to AdminObjectName unchanged.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.text.AdminObjectName;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.label;

public class AdminObjectNameBuilder extends HTMLBuilder {

	private AdminObjectName.Type type;
	private String parent;
	private String name;
	private boolean isLabel = false;

	public AdminObjectName.Type getType() {
		return type;
	}

	public void setType(AdminObjectName.Type type) {
		this.type = type;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLabel() {
		return isLabel;
	}

	public void setLabel(boolean value) {
		this.isLabel = value;
	}

	public AdminObjectNameBuilder() {
		super(null);
	}

	@Override
	protected ConcreteElement buildInternal(ConcreteElement el, Object... objects) {
		// A null or empty parent format gives an empty TextElement.
		if ((parent != null) && (parent.length() > 0)) {
			String admin = String.format(parent, objects);
			// A null or empty name format gives an empty display string instead of being
			// formatted.
			String display = ((this.name == null) || (this.name.length() <= 0))
						   ? ""
						   : String.format(this.name, objects);
			AdminObjectName aon = new AdminObjectName(type, admin, display);
			TextElement span = new TextElement(aon.toString());
			if (this.isLabel()) {
				label l = new label();
				l.addElement(span);
				return l;
			} else {
				return span;
			}
		} else {
			return new TextElement();
		}
	}
}
