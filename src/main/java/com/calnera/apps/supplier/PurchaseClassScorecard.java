package com.calnera.apps.supplier;

import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Facilitates creating, modifying and deleting PurchaseClassScorecard objects.
 */
public class PurchaseClassScorecard extends Scorecard
{

    /**
     * Default constructor
     */

    public PurchaseClassScorecard() {}

    /**
     * All other constructors are deferred to the superclass.
     */

    public PurchaseClassScorecard(String id) throws Exception
        { super(id); }

    public PurchaseClassScorecard(BusinessObject bo) throws Exception
        { super(bo); }

    public PurchaseClassScorecard(DecoratedOid oid) throws Exception
        { super(oid.getOID()); }

    //  Connect the buyer and supplier

    /**
     * Creates a new PurchaseClassScorecard object.
     */
    public void create(Context context, String name, String buyerId,
        String supplierId) throws FrameworkException
    {
        // Any type other than the supplier scorecard type makes getScorecardType choose the
        // purchase class scorecard policy and revision. Here that branch is taken explicitly.
        super.create(context, name, TYPE_PRUCHASE_CLASS_SCORECARD, buyerId,
                                                                    supplierId);
    }
}
