/*
 * Holds an object id, a sort order and a name as strings. Each starts as an empty string and has a
 * getter and a setter.
 */
package com.calnera.apps.apr.rpt;

public class CommonBean
{
	
	
	public String getOid() {
		return oid;
	}


	public void setOid(String oid) {
		this.oid = oid;
	}


	public String getSortOrder() {
		return sortOrder;
	}


	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	private String oid="";
	private String sortOrder="";
	private String name="";
	
	
	/**
	 * For example, oid "1", sortOrder "2" and name "X" give "Oid->1--SortOrder-->2--Name-->X".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Oid->");
		sb.append(oid);
		sb.append("--SortOrder-->");
		sb.append(sortOrder);
		sb.append("--Name-->");
		sb.append(name);
		
		return sb.toString();
	}
}
