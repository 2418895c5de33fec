/*
 * Supplies select expressions for the title and sigma attributes of Quality Metric connections,
 * built once when the class loads.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainRelationship;

import matrix.db.Relationship;

/**
 * The Quality Metric relationship from a quality item to a metric, with the metric's title and sigma.
 */
public class QualityMetricRelationship extends DomainRelationship {

	public final static String SELECT_TITLE = getAttributeSelect(ATTRIBUTE_TITLE);
	public final static String SELECT_SIGMA = getAttributeSelect(ATTRIBUTE_SIGMA);

	public QualityMetricRelationship() {
	}

}
