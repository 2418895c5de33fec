/*
 * Creates a plant scorecard, which is a new object of the plant scorecard type, revision and
 * policy. Inside one transaction it is linked to an organization, a location and a purchase class.
 */
package com.calnera.apps.supplier;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;

/**
 * Facilitates creating, modifying and deleting PlantScorecard objects.
 */
public class PlantScorecard extends Scorecard
{

	/**
	 * Default constructor
	 */
	public PlantScorecard() {}

    /**
     * All other constructors are deferred to the superclass.
     */
    public PlantScorecard(String id) throws Exception        { super(id); }
    public PlantScorecard(BusinessObject obj) throws Exception     { super(obj); }
    public PlantScorecard(DecoratedOid oid) throws Exception { super(oid.getOID()); }


   /**
    * Creates a new PlantScorecard object.
    */
    @Override
    public void create(Context context, String name, String orgnId,
    String locationId, String purchaseClassId) throws FrameworkException
    {
        try {

            // The name is resolved before the transaction opens; a null name yields a generated
            // unique name from the superclass.
            String scorecardName = super.getScorecardName(name);

            ContextUtil.startTransaction(context, true);
            // Type, revision and policy are fixed plant constants, so the policy and revision
            // fields that Scorecard sets by item type are not consulted here.
            createObject(context, TYPE_PLANT_SCORECARD,
                scorecardName, REVISION_PLANT_SCORECARD,
                POLICY_PLANT_SCORECARD, null);

            // The organization and location both attach with addFromObject, under Score By and
            // Score For; the purchase class attaches with addToObject, the opposite direction.
            addFromObject(context, new RelationshipType(RELATIONSHIP_SCORE_BY),
                orgnId);

            // connect the location
            addFromObject(context, new RelationshipType(RELATIONSHIP_SCORE_FOR),
                locationId);

            addToObject(context, new RelationshipType(RELATIONSHIP_PURCHASE_CLASS),
                purchaseClassId);

            // Commit happens only after all three links succeed; any failure aborts, rolling back
            // the new object and any links already added.
            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
// end of class
}
