/*
 * Builds a "mod connection" command for one connection id with both parts appended unquoted, e.g.
 * ("1", "x y") gives mod connection 1 x y;.
 */
package com.calnera.apps.app.core.mql;

public class ModifyRelationCommand extends AbstractCommand {
	
	private String id;
	private String modStatement;
	
	public ModifyRelationCommand(String id, String modStatement) {
		this.id = id;
		this.modStatement = modStatement;
	}

	@Override
	protected CharSequence prepare() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("mod connection ");
		stringBuilder.append(id).append(" ");
		stringBuilder.append(modStatement).append(";");
		return stringBuilder.toString();
	}
}
