package com.calnera.apps.productline;

import com.calnera.apps.domain.util.DecoratedOid;

import matrix.db.BusinessObject;

/**
 * Business object wrapper whose constructors all delegate to ProductLineCommon.
 */
public class ReferenceDocument extends ProductLineCommon
{
    /**
     * Constructs a new ReferenceDocument object.
     *
     * @throws Exception if operation fails.
     */

    public ReferenceDocument() throws Exception
    {
        super();
    }

    /**
     * Constructs a new ReferenceDocument Object given the businessObject
     *
     * @param refDoc business object
     * @throws Exception if the operation fails
     */
    public ReferenceDocument(BusinessObject refDoc) throws Exception
    {
        super(refDoc);
        return;
    }

    /**
     * Constructor.
     *
     * @param objectId the object id.
     * @throws Exception if the operation fails.
     */

    public ReferenceDocument(String objectId) throws Exception
    {
        super(objectId);
    }

    public ReferenceDocument(DecoratedOid decoratedOid) throws Exception
    {
        // Only the plain object id of the decorated form is passed on.
        super(decoratedOid.getOID());
    }
}
