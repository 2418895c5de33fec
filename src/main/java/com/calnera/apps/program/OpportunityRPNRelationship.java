/*
 * Supplies select expressions for reading an opportunity rating's impact, probability, RPN value
 * and effective date from Opportunity RPN connections.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainRelationship;

import matrix.db.Relationship;

/**
 * The Opportunity RPN relationship from an opportunity to its RPN: each connection holds one
 * rating (impact, probability, RPN value) with the date it takes effect.
 */
public class OpportunityRPNRelationship extends DomainRelationship {

	/**
	 * Built once when the class loads, from the attribute names. Query code puts them in a select
	 * list and uses them as keys into the maps that come back.
	 */
	public final static String SELECT_OPPORTUNITY_IMPACT = getAttributeSelect(Opportunity.ATTRIBUTE_OPPORTUNITY_IMPACT);
	public final static String SELECT_OPPORTUNITY_PROBABILITY = getAttributeSelect(Opportunity.ATTRIBUTE_OPPORTUNITY_PROBABILITY);
	public final static String SELECT_OPPORTUNITY_RPN_VALUE = getAttributeSelect(Opportunity.ATTRIBUTE_OPPORTUNITY_RPN_VALUE);
	public final static String SELECT_EFFECTIVE_DATE = getAttributeSelect(ATTRIBUTE_EFFECTIVE_DATE);

	public OpportunityRPNRelationship() {
	}

	public OpportunityRPNRelationship(Relationship relationship) {
		super(relationship);
	}
}
