package com.calnera.apps.program;

import com.calnera.apps.domain.DomainRelationship;

/**
 * An instance of the <code>BaselineLogRelationship</code> class represents the related BaselineLog relationship object in Matrix.  
 *
 */
public class BaselineLogRelationship extends DomainRelationship {

	/**
	 * Selects for the Comments and Originator attributes of this relationship, built from the
	 * inherited attribute names.
	 */
	public static final String SELECT_COMMENTS = 
        getAttributeSelect(ATTRIBUTE_COMMENTS); 
	
	public static final String SELECT_ORIGINATOR = 
        getAttributeSelect(ATTRIBUTE_ORIGINATOR); 
}
