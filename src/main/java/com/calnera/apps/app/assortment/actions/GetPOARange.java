/*
 * Defines the range of agent and production office objects offered for selection, on top of
 * AbstractGetTypeRange. getType names the two allowed types, and the name, revision, vault and
 * relationship filters default to the wildcard "*". buildCondition returns a where clause
 * requiring a capability of the agent process type named "Finish Goods Production Office/Agent"
 * and a current state of "Active". isDefaultBlank returns true, getWhereCondition returns null and
 * getExpandRangeResource returns an empty array.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.actions.data.AbstractGetTypeRange;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.poa.POAConstants;

public class GetPOARange extends AbstractGetTypeRange {

	/**
	 * Every filter defaults to "*", so only the types and buildCondition narrow the range until a
	 * setter changes them.
	 */
	private String name = "*";
	private String revision = "*";
	private String vault = "*";
	private String relationshipName = "*";
	/**
	 * Defaults to a single empty string, unlike getExpandRangeResource, which returns an empty
	 * array.
	 */
	private String[] expandRange = { "" };

	/**
	 * Both types are joined into one comma-separated string.
	 */
	public String getType() {
		return POAConstants.TYPE_AGENT + "," + POAConstants.TYPE_PRODUCTION_OFFICE;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the revision
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * @param revision
	 *            the revision to set
	 */
	public void setRevision(String revision) {
		this.revision = revision;
	}

	/**
	 * @return the vault
	 */
	public String getVault() {
		return vault;
	}

	/**
	 * @param vault
	 *            the vault to set
	 */
	public void setVault(String vault) {
		this.vault = vault;
	}

	/**
	 * @return the relationshipName
	 */
	public String getRelationshipName() {
		return relationshipName;
	}

	/**
	 * @param relationshipName
	 *            the relationshipName to set
	 */
	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

	/**
	 * @return the expandRange
	 */
	public String[] getExpandRange() {
		return expandRange;
	}

	/**
	 * @param expandRange
	 *            the expandRange to set
	 */
	public void setExpandRange(String[] expandRange) {
		this.expandRange = expandRange;
	}

	public String buildCondition() {
		FilterCondition condition = new FilterCondition();
		ExpressionBuilder builder = new ExpressionBuilder();
		// Type of the object on the far side of the capability relationship, compared with the
		// agent process type.
		builder.from(AAConstants.REL_CAPABILITY).to().type();
		FilterCondition sharedCondition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL,
				AAConstants.TYPE_AGENT_PROCESS);

		ExpressionBuilder nameBuilder = new ExpressionBuilder();
		nameBuilder.from(AAConstants.REL_CAPABILITY).to().name();
		// Fixed capability name that a candidate must have, compared for equality.
		FilterCondition nameCondition = new FilterCondition(nameBuilder.toString(), ConditionOperator.EQUAL,
				"Finish Goods Production Office/Agent");

		ExpressionBuilder stateBuilder = new ExpressionBuilder();
		stateBuilder.current();
		FilterCondition stateCondition = new FilterCondition(stateBuilder.toString(), ConditionOperator.EQUAL,
				"Active");

		// The first condition is added with NONE since it starts the clause; the other two are
		// joined with AND, so all three must hold.
		condition.addCondition(LogicalOperator.NONE, sharedCondition);
		condition.addCondition(LogicalOperator.AND, nameCondition);
		condition.addCondition(LogicalOperator.AND, stateCondition);

		return condition.toString();
	}

	public boolean isDefaultBlank() {
		return true;
	}

	public String getWhereCondition() {
		return null;
	}

	public String[] getExpandRangeResource() {
		return new String[0];
	}

}
