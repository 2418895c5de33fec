/*
 * Builds a query for message box objects that returns each match's name and id. Results are
 * limited to boxes in the Active state and, when identifiers are given, to boxes whose name equals
 * one of them. Subclasses can replace the condition while keeping the selects and type.
 */
package com.calnera.apps.app.core.msgbox.data;

import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.msgbox.MsgBoxConsts;

/**
 * Perform search on {@link MessageBox} object
 *
 */
public class RetrieveMessageBox extends RetrieveQuery {
	public static final String SELECT_IDENTIFER = "name";
	public static final String SELECT_MSGBOX_ID = "id";
	
	private String[] identifiers = null;

	public RetrieveMessageBox(String... identifiers) {
		this.identifiers = identifiers;
	}
	
	@Override
	public String[] getSelectObjItems() {
		return new String[] {SELECT_IDENTIFER, SELECT_MSGBOX_ID};
	}
	
	@Override
	protected String buildCondition() {
		// Limit query to active Message Boxes
		FilterCondition messageBoxActiveFilter = new FilterCondition("current", ConditionOperator.EQUAL, "Active");

		// When identifiers is null, only the Active filter applies, so every active box matches.
		if(identifiers != null) {
			// create composite filter condition holding all the identifiers
			FilterCondition compositeFilter = new FilterCondition();
			compositeFilter.setComposite(true);
			
			for (String identifier : identifiers) {
				FilterCondition identifierCondition = new FilterCondition(SELECT_IDENTIFER, ConditionOperator.EQUAL, identifier);
				// The first condition takes NONE because there is nothing before it to join, and
				// each later one is joined with OR, so names a and b give name == a OR name == b.
				if(compositeFilter.getConditions().size() == 0) {
					compositeFilter.addCondition(LogicalOperator.NONE, identifierCondition);
				}else {
					// Apply OR logical operator on multiple identifiers
					compositeFilter.addCondition(LogicalOperator.OR, identifierCondition);
				}
			}
			// combine identifier conditions with the state filter
			messageBoxActiveFilter.addCondition(LogicalOperator.AND, compositeFilter);
		}
		
		return messageBoxActiveFilter.toString();
	}

	@Override
	public String getType() {
		return MsgBoxConsts.TYPE_ZYMMETRY_MESSAGE_BOX;
	}
}
