/*
 * Holds one attribute's description as plain mutable fields: its names, a type string, boolean
 * flags, an optional referenced node type and an optional list of values. The class is
 * Serializable, and toString() folds the name, the type and any values into a single readable
 * line.
 */
package com.calnera.apps.plmprovider;

import java.io.Serializable;

public class AttributeDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String basicName;

	private String displayName;

	private boolean isReadOnly;

	private boolean isMandatory;

	private boolean isPrimaryKey;

	private boolean isDisplay;

	private boolean isInternal;

	private String referencedNodeType;

	/**
	 * Optional; when null, toString() leaves out the values section entirely.
	 */
	private String[] values;

	private String type;

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBasicName() {
		return basicName;
	}

	public void setBasicName(String basicName) {
		this.basicName = basicName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The boolean accessors are named isIsX/setIsX, so JavaBeans introspection reports the
	 * properties as isReadOnly, isMandatory and so on, not readOnly.
	 */
	public boolean isIsReadOnly() {
		return isReadOnly;
	}

	public void setIsReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public boolean isIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public boolean isIsPrimaryKey() {
		return isPrimaryKey;
	}

	public void setIsPrimaryKey(boolean isPrimaryKey) {
		this.isPrimaryKey = isPrimaryKey;
	}

	public boolean isIsDisplay() {
		return isDisplay;
	}

	public void setIsDisplay(boolean isDisplay) {
		this.isDisplay = isDisplay;
	}

	public boolean isIsInternal() {
		return isInternal;
	}

	public void setIsInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}

	public String getReferencedNodeType() {
		return referencedNodeType;
	}

	public void setReferencedNodeType(String referencedNodeType) {
		this.referencedNodeType = referencedNodeType;
	}

	@Override
	public String toString() {
		// A null name or type is appended as the text null. Example: name Weight, type real and
		// values {"kg","lb"} give attribute<<Weight>> type<<real>> values<<kg, lb>>.
		String returnValue = "attribute<<" + name + ">> type<<" + type + ">>";
		if (values != null) {
			returnValue += " values<<";
			for (int i = 0; i < values.length; ++i) {
				// The separator goes before every element except the first, so an empty array
				// yields values<<>> and a single element gets no comma.
				if (i != 0)
					returnValue += ", ";
				returnValue += values[i];
			}
			returnValue += ">>";
		}
		return returnValue;
	}
}
