/*
 * Holds an object id, a relationship id and a parent id, and renders them as a self-closing item
 * XML element for a response.
 */
package com.calnera.apps.app.core.util;

public class ItemEntry {

	private String objectId = null;
	private String relId = null;
	private String parentId = null;	
	
	public ItemEntry(final String oid, final String relId, final String pid){
		this.objectId = oid;
		this.relId = relId;
		this.parentId = pid;
	}
	
	public String getObjectId() {
		return objectId;
	}
	
	public String getRelId() {
		return relId;
	}
	
	public String getParentId() {
		return parentId;
	}

	/**
	 * The shorter overloads pass null for the arguments they omit.
	 */
	public String toXMLResponse() {
		return toXMLResponse(null, null);
	}
	
	public String toXMLResponse(final String pasteBelowToRow) {
		return toXMLResponse(pasteBelowToRow, null);
	}
	
	/**
	 * Only non-null values become attributes, in the fixed order oid, relId, pid, pasteBelowToRow,
	 * RowEditable. Example: oid 1, relId null, pid 2 and no extras give <item oid="1" pid="2" />.
	 */
	public String toXMLResponse(final String pasteBelowToRow, final String rowEditable) {
		
		StringBuilder sb = new StringBuilder();
		sb.append("<item ");
		
		if (objectId != null) {
			sb.append("oid=\"");
			sb.append(objectId);
			sb.append("\" ");
		}
		
		if (relId != null) {
			sb.append("relId=\"");
			sb.append(relId);
			sb.append("\" ");
		}
		
		if (parentId != null) {
			sb.append("pid=\"");
			sb.append(parentId);
			sb.append("\" ");
		}
		
		if (pasteBelowToRow != null) {
			sb.append("pasteBelowToRow=\"");
			sb.append(pasteBelowToRow);
			sb.append("\" ");
		}
		
		if (rowEditable != null) {
			sb.append("RowEditable=\"");
			sb.append(rowEditable.toString());
			sb.append("\" ");
		}
		
		sb.append("/>");		
		
		return sb.toString();
	}
	
}
