/*
 * Supplies select expressions for reading a risk rating's impact, probability, RPN value and
 * effective date from Risk RPN connections.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainRelationship;

import matrix.db.Relationship;

/**
 * The Risk RPN relationship from a risk to its RPN: each connection holds one rating (impact,
 * probability, RPN value) with the date it takes effect.
 */
public class RiskRPNRelationship extends DomainRelationship {

	/**
	 * Built once when the class loads. Query code uses them in select lists and as keys into the
	 * maps that queries return.
	 */
	public final static String SELECT_RISK_IMPACT = getAttributeSelect(ATTRIBUTE_RISK_IMPACT);
	public final static String SELECT_RISK_PROBABILITY = getAttributeSelect(ATTRIBUTE_RISK_PROBABILITY);
	public final static String SELECT_RISK_RPN_VALUE = getAttributeSelect(ATTRIBUTE_RISK_RPN_VALUE);
	public final static String SELECT_EFFECTIVE_DATE = getAttributeSelect(ATTRIBUTE_EFFECTIVE_DATE);

	public RiskRPNRelationship() {
	}

	public RiskRPNRelationship(Relationship relationship) {
		super(relationship);
	}
}
