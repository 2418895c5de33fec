/*
 * Wraps the supplier line item relationship, exposing select expressions for its attributes and a
 * matching RelationshipType. The constructors only delegate to DomainRelationship.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.domain.DomainRelationship;

import matrix.db.Relationship;
import matrix.db.RelationshipType;

public class SupplierLineItemRelationship extends DomainRelationship {
	
    /**
     * Each select is derived from its attribute name through getAttributeSelect, so it can be
     * passed directly to relationship queries.
     */
    public static final String SELECT_ANNUAL_QUANTITY = getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);
    public static final String SELECT_CURRENCY = getAttributeSelect(ATTRIBUTE_CURRENCY);
    public static final String SELECT_EFFECTIVITY_DATE = getAttributeSelect(ATTRIBUTE_EFFECTIVITY_DATE);
    public static final String SELECT_SUPPLIER_RESPONSE = getAttributeSelect(ATTRIBUTE_SUPPLIER_RESPONSE);
    public static final String SELECT_UNIT_OF_MEASURE = getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);
    public static final String SELECT_UNIT_PRICE = getAttributeSelect(ATTRIBUTE_UNIT_PRICE);
	
    /**
     * Built once at class load from the symbolic relationship name.
     */
    public static final RelationshipType RELATIONSHIPTYPE_SUPPLIER_LINE_ITEM = new RelationshipType(RELATIONSHIP_SUPPLIER_LINE_ITEM);

    /**
     * Constructor
     */
    public SupplierLineItemRelationship () {
        super();
    }

    /**
     * Constructor
     */
    public SupplierLineItemRelationship(String id) {
    	super(id);
    }

    /**
     * Constructor
     */
    public SupplierLineItemRelationship(Relationship relationship) {
        super(relationship);
    }
    
}
