/*
 * Builds a "mod bus" command that applies a modify statement to one object, named either by id or
 * by type, name and revision.
 */
package com.calnera.apps.app.core.mql;

/*
 * Modify object command 
 * 
 */
public class ModifyObjectCommand extends AbstractCommand {
	
	private String id;
	private String type;
	private String name;
	private String revision;
	private String modStatement;
	
	public ModifyObjectCommand(String objectId, String modifyStatement) {
		this.id = objectId;
		this.modStatement = modifyStatement;
	}
	
	public ModifyObjectCommand(String objectType, String objectName, String objectRevision, String modifyStatement) {
		this.type = objectType;
		this.name = objectName;
		this.revision = objectRevision;
		this.modStatement = modifyStatement;
	}

	@Override
	protected CharSequence prepare() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("mod bus ");

		// A non-empty id wins and is written unquoted. Otherwise the three names are
		// double-quoted, e.g. ("T", "N", "R", "x y") gives mod bus  "T" "N" "R" x y;. The
		// statement is always appended as given.
		if (id != null && id.length() > 0) {
			stringBuilder.append(id).append(" ");
		} else {
			stringBuilder.append(" \"").append(type).append("\" \"");
			stringBuilder.append(name).append("\" \"").append(revision).append("\" ");
		}
		
		stringBuilder.append(modStatement).append(";");
		return stringBuilder.toString();
	}
}
