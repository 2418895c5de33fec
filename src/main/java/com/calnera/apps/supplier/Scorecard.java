package com.calnera.apps.supplier;

import com.calnera.apps.common.MessageHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>Scorecard</code> class represents the Scorecard item
 * object in ENOSupplierBase
 */
public abstract class Scorecard extends DomainObject implements MessageHolder
{
   /**
    * Revision of the supplier scorecard.
    */
    public static final String REVISION_SUPPLIER_SCORECARD ="-";

   /**
    * Revision of the plant scorecard.
    */
    public static final String REVISION_PLANT_SCORECARD ="-";
    /**
    * Revision of the Purchase Class scorecard.
    */
    public static final String REVISION_PURCHASE_CLASS_SCORECARD ="-";
    /**
    * Revision of the Purchase Class
    */
    public static final String REVISION_PURCHASE_CLASS ="-";

    /**
     * Both fields are null until getScorecardType sets them as a side effect during create.
     */
    private String policy = null;
    private String revision = null;
    /**
     * Default constructor
     */
    protected Scorecard () {}

    /**
     * This constructor is used to construct the object given the
     * <Code>Id</Code> object.
     * All other constructors are deferred to the superclass.
     * @param id  The <code>id</code> corresponding to the object
     * @exception     Exception if the operation fails
     */
    protected Scorecard (String id) throws Exception {super(id);}
    
    /**
     * This constructor is used to construct the object given the
     * <Code>BusinessObject</Code> object.
     * All other constructors are deferred to the superclass.
     * @param obj   A <code>BusinessObject</code> object that represents the
     * object whose data is to be accessed.
     * @exception     Exception if the operation fails
     */
    protected Scorecard(BusinessObject obj) throws Exception {super(obj);}

    /**
     * This constructor is used to construct the object given the
     * <Code>DecoratedOid</Code> object.
     * All other constructors are deferred to the superclass.
     * @param oid   <code>DecoratedOid</code> object that represents the
     * object whose data is to be accessed.
     * @exception     Exception if the operation fails
     */
    protected Scorecard(DecoratedOid oid) throws Exception {super(oid.getOID());}

   /**
    * Creates a new Scorecard object.
    *
    * @param	context     The <code>Context</code> object.
    * @param	orgnId	The object connected through the Score By relationship.
    * @param	partId	The object connected through the Score For relationship.
    */
    public void create(Context context, String name
        , String itemType, String orgnId, String partId)
        throws FrameworkException
    {
        try {

            String scorecardName = getScorecardName(name);
            // getScorecardType must run before the two getters below, because it sets the policy
            // and revision they return. Swapping the lines would pass null to createObject.
            // itemType must not be null.
            String scorecardType = getScorecardType(itemType);
            String scorecardPolicy = getScorecardPolicy();
            String scorecardRevision = getScorecardRevision();

            // Creation and both connections share one transaction; a failed connection removes the
            // new object too.
            ContextUtil.startTransaction(context, true);
            createObject(context, scorecardType, scorecardName
                , scorecardRevision, scorecardPolicy, null);

            // Hook up to the Organization's purchased the part
            addFromObject(context, new RelationshipType(
                RELATIONSHIP_SCORE_BY), orgnId);

            // Hook up to the part that was purchased
            addFromObject(context, new RelationshipType(
                RELATIONSHIP_SCORE_FOR), partId);
            ContextUtil.commitTransaction(context);

            // fields that were used
            scorecardName = null; scorecardType = null;
            scorecardPolicy = null; scorecardRevision = null;
        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /*
     * Deletes the current scorecard object
     */
    public void delete(Context context) throws FrameworkException
    {
        try {
            super.deleteObject(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns the scorecards connected from the object through Score By. The Score For query only
     * decides whether null is returned early.
     */
    public static MapList getScorecards(Context context, String id, StringList objSelects ) throws FrameworkException
    {
        DomainObject obj = newInstance(context, id);
        // The Scorecard type name is resolved from its symbolic name, so the filter follows the
        // schema.
        String filterDescType = PropertyUtil.getSchemaProperty(context, "type_Scorecard" );

        // Get all purchased scores for the organization.
        MapList relBOList = obj.getRelatedObjects(context,
            RELATIONSHIP_SCORE_FOR, filterDescType,
            objSelects, null, true, false, (short)1, null, null);
        if(relBOList == null) return relBOList;

        MapList scoreByList = obj.getRelatedObjects(context,
        RELATIONSHIP_SCORE_BY, filterDescType,
        objSelects, null, false, true, (short)1, null, null);
        return scoreByList;
    }
    // Helper methods for the core methods

     // Create helper methods.

    protected String getScorecardName(String name)
    {
        // Only null triggers a generated name; an empty string is used as given.
        if(name != null)
            return name;
        else
            return super.getUniqueName();
    }

    /**
     * This selects the type and also sets the policy and revision as a side effect. Any type other
     * than the supplier scorecard type falls to the purchase class branch.
     */
    private String getScorecardType(String scoreCardType)
    {
        if(scoreCardType.equals(TYPE_SUPPLIER_SCORECARD))
        {
            setScorecardPolicy(POLICY_SUPPLIER_SCORECARD);
            setScorecardRevision(REVISION_SUPPLIER_SCORECARD);
            return TYPE_SUPPLIER_SCORECARD;
        }
        else
        {
            setScorecardPolicy(POLICY_PURCHASE_CLASS_SCORECARD);
            setScorecardRevision(REVISION_PURCHASE_CLASS_SCORECARD);
            return TYPE_PRUCHASE_CLASS_SCORECARD;
        }
    }

    /**
     * Protected so subclasses can read it. It returns null until getScorecardType has run.
     */
    protected String getScorecardPolicy()
    {
        return this.policy;
    }

    private String getScorecardRevision()
    {
        return this.revision;
    }

    private void setScorecardPolicy(String policy)
    {
        this.policy = policy;
    }

    private void setScorecardRevision(String revision)
    {
        this.revision = revision;
    }

}
