package com.calnera.apps.productline;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Defines only constructors and a create hook; everything else is inherited from
 * ProductLineCommon.
 */
public class Portfolio extends ProductLineCommon
{

    /**
     * Constructs a new emxPortfolio JPO object.
     * @throws Exception if the operation fails
     */
    public Portfolio()
        throws Exception
    {

    }

    /**
     * Constructs a new emxPortfolio JPO object given the id
     * @param objectId that is the id of the portfolio
     * @throws Exception if the operation fails
     */
    public Portfolio(String objectId)
        throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new emxPortfolio JPO object given the businessObject
     * @param obj that is the businessObject of the portfolio
     * @throws Exception if the operation fails
     */
    public Portfolio(BusinessObject obj)
        throws Exception
    {
        super(obj);
    }

    /**
     * Constructs a new emxPortfolio JPO object given the businessObject
     * @param oid that is the decoratedId of the portfolio
     * @throws Exception if the operation fails
     */
    public Portfolio(DecoratedOid oid)
        throws Exception
    {
        // Only the plain object id carried by the decorated id is passed on.
        super(oid.getOID());
    }

    /**
     * Called from a submit in common create form
     * @param context the eMatrix <code>Context</code> object
     * @param form the <code>FormBean</code> containing the information about the new object
     * @return null
     * @throws FrameworkException if the operation fails
     */
    public String create(Context context, FormBean form)
        throws FrameworkException
    {
        // Creates nothing and always returns null; the form is not read.
        return null;
    }



}
