package com.calnera.apps.program;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Relationship;

/**
 * An instance of the <code>BenefitItemIntervalRelationship</code> class represents the related Benefit Item Interval relationship object in Matrix.  
 * These relationship objects have the following attributes, which are used as fields in this class.
 * <UL>
 * <LI>{@link #ATTRIBUTE_ACTUAL_BENEFIT}
 * <LI>{@link #ATTRIBUTE_ESTIMATED_BENEFIT}
 * <LI>{@link #ATTRIBUTE_INTERVAL_DATE}
 * <LI>{@link #ATTRIBUTE_PLANNED_BENEFIT}
 * </UL>
 *
 */
public class BenefitItemIntervalRelationship extends DomainRelationship {
	
	// ATTRIBUTES
    public static final String ATTRIBUTE_ACTUAL_BENEFIT = 
        PropertyUtil.getSchemaProperty( "attribute_ActualBenefit" );
    /**
     * Attribute names are resolved from symbolic schema names when the class loads.
     */
    public static final String ATTRIBUTE_ESTIMATED_BENEFIT = 
        PropertyUtil.getSchemaProperty( "attribute_EstimatedBenefit" );
    /**
     * BenefitItem.setupDefaultIntervals writes this date in MATRIX_DATE_FORMAT, one value per
     * interval connection.
     */
    public static final String ATTRIBUTE_INTERVAL_DATE = 
        PropertyUtil.getSchemaProperty( "attribute_IntervalDate" );
    public static final String ATTRIBUTE_PLANNED_BENEFIT = 
        PropertyUtil.getSchemaProperty( "attribute_PlannedBenefit" );

    // SELECT STATEMENTS
    public static final String SELECT_ACTUAL_BENEFIT = 
        getAttributeSelect(ATTRIBUTE_ACTUAL_BENEFIT);
    /**
     * Static fields initialize in textual order, so these selects must stay below the ATTRIBUTE
     * constants they are built from.
     */
    public static final String SELECT_ESTIMATED_BENEFIT = 
        getAttributeSelect(ATTRIBUTE_ESTIMATED_BENEFIT);
    public static final String SELECT_INTERVAL_DATE = 
        getAttributeSelect(ATTRIBUTE_INTERVAL_DATE);
    public static final String SELECT_PLANNED_BENEFIT = 
        getAttributeSelect(ATTRIBUTE_PLANNED_BENEFIT);

    /**
     * Default Constructor
     */
    public BenefitItemIntervalRelationship( ) { }

    /**
     * Initialize the relationship object without re-querying for attributes.
     *
     * @param relId - Relationship id
     */
    public BenefitItemIntervalRelationship( String relId )
    {
        super( relId );
    }

    /**
     * Wraps a relationship that was just created or connected, as BenefitItem.addBenefitItemData
     * does.
     */
    public BenefitItemIntervalRelationship( Relationship interval )
    {
        super( interval );
    }

}
