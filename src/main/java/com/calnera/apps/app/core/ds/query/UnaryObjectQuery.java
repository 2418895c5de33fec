package com.calnera.apps.app.core.ds.query;

public class UnaryObjectQuery extends MultipleValueQuery {
	public static final String KEY = "name";
	public static final String REV = "revision";

	private String type = null;
	private String name = null;
	private String rev = null;

	private String id = null;

	/**
	 * Identifies the object by type, name and revision. The id stays null, so internalPrepare
	 * writes the triple.
	 */
	public UnaryObjectQuery(String type, String name, String rev) {
		addSelection(ID, ID);
		this.type = type;
		this.name = name;
		this.rev = rev;
	}

	public UnaryObjectQuery(String id) {
		addSelection(ID, ID);
		this.id = id;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the rev
	 */
	public String getRev() {
		return rev;
	}

	/**
	 * @param rev the rev to set
	 */
	public void setRev(String rev) {
		this.rev = rev;
	}

	@Override
	protected String internalPrepare() {
		StringBuilder sb = new StringBuilder();
		sb.append("print bus \"");
		// A given id replaces the triple. Otherwise the three values are quoted separately, e.g.
		// print bus "Part" "A1" "1".
		if (id == null) {
			sb.append(type);
			sb.append("\" \"");
			sb.append(name);
			sb.append("\" \"");
			sb.append(rev);
		} else {
			sb.append(id);
		}
		sb.append('"');
		return sb.toString();
	}

}
