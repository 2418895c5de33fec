package com.calnera.apps.engineering;

import matrix.db.BusinessObject;

/**
 * Proxy class for a Part Specification object.
 */
public class PartSpecification extends PartDefinition
{
	/**
	 * Protected and static, so it hides any same-named field in PartDefinition for code that names
	 * it through this class.
	 */
	protected static final String DEFAULT_REVISION = "";

	/**
     * Default constructor for this class.
     */
    public PartSpecification()
    {
        super();
    }


    /**
     * Constructs a new <code>PartSpecification</code> JPO object using the ID.
     * @param oid a <code>String</code> business object ID.
     * @throws Exception if the operation fails.
     */
    public PartSpecification(String oid) throws Exception
    {
        super(oid);
    }


    /**
     * Constructs a new <code>PartSpecification</code> JPO object using the specified bus object.
     * @param bo a <code>BusinessObject</code> used to open object.
     * @throws Exception if the operation fails.
     */
    public PartSpecification(BusinessObject bo) throws Exception
    {
        super(bo);
    }


}
