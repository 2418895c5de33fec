package com.calnera.apps.sourcing;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Sourcing version of the buyer's desk. It adds RFQ Template association handling and puts a
 * license check in front of inherited lookup and create.
 */
public class BuyerDesk extends com.calnera.apps.common.BuyerDesk {
    
    /**
     * The same relationship as RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION, wrapped as a
     * RelationshipType because addRelatedObjects takes that form.
     */
    public static final RelationshipType RELATIONSHIPTYPE_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION =
    new RelationshipType(com.calnera.apps.common.BuyerDesk.RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION);

/**
 * Select expression for getting assigned buyer's desk names.
 */

    public static final String SELECT_BUYER_DESK_NAME =
        "to[" + RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION + "].from." + SELECT_NAME;


    /**
     * Constructor
     */
    public BuyerDesk()
    {
        super();
        // nothing to do here
    }
    /**
     * @param objectId the <code>BusinessObject</code> id for Buyer's Desk.
     * @exception Exception if the operation fails.
     */
    public BuyerDesk(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * @param object the <code>BusinessObject</code> for Buyer's Desk.
     * @exception Exception if the operation fails.
     */
    public BuyerDesk(BusinessObject object) throws Exception
    {
        super(object);
    }
    
    /**
     * Get's all the RFQ Templates associated with the Buyer's Desk.
     * Only latest rfq templates shall be returned.
     * 
     * @param context the context object.
     * @param selects list of business elements for the RTS, can be NULL.
     * @param whereClause expression for retrieving objects, can be NULL.
     * @return MapList of RFQ Templates.
     * @throws FrameworkException if operation fails.
     */
    public MapList getRFQTemplates(Context context, StringList selects, String whereClause)
    throws FrameworkException {
        // A null select list becomes empty so getRelatedObjects always gets a list.
        if(selects == null) {
            selects = new StringList();
        }
        if(whereClause != null) {
            // A blank or whitespace-only clause is treated as absent.
            if(whereClause.trim().length() < 1) {
                whereClause = null;
            }
        }
        // The literal text "null" is also treated as absent. For example, "current==Active"
        // becomes "current==Active && revision==last", and null or "  " becomes "revision==last",
        // so only latest revisions are ever returned.
        if (whereClause != null && !"null".equals(whereClause)) {
            whereClause += " && revision==last";
        } else {
            whereClause = "revision==last";
        }
        
        // Follows the association one level from this desk on its from side, which is the side
        // SELECT_BUYER_DESK_NAME reads the desk from. No relationship selects are requested.
        return getRelatedObjects(context,
                                 RELATIONSHIP_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION,
                                 TYPE_RTS_TEMPLATE,
                                 selects,
                                 null,
                                 false,
                                 true,
                                 (short)1,
                                 whereClause,
                                 null);
    }
    
    /**
     * Add RFQ Templates to the Buyer's Desk
     * @param context the context object.
     * @param rfqTemplates The Object Id array of the RFQ Template
     *           to be connected to the buyer's desk.
     * @exception FrameworkException if the operation fails.
     */
    public void addRFQTemplates(Context context, String[] rfqTemplates) throws FrameworkException {
        try
        {
            // The boolean puts this desk on the from end of each new connection, matching the
            // direction getRFQTemplates reads.
            addRelatedObjects(context, RELATIONSHIPTYPE_RFQ_TEMPLATE_BUYER_DESK_ASSOCIATION, true, rfqTemplates);
        } catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Remove the connection between Buyer's Desk and RFQ Template.
     * @param context the context object.
     * @param rfqTemplates The Relationship Id array of connections
     *           between Buyer's Desk to be removed.
     * @exception FrameworkException if the operation fails.
     */
    public void removeRFQTemplates(Context context, String[] rfqTemplates) throws FrameworkException {
        try
        {
            // The ids are relationship ids, not template ids. Only the connections are removed;
            // the templates themselves remain.
            DomainRelationship.disconnect(context, rfqTemplates);
        } catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get's all the Requests to Supplier assigned to the Buyer's Desk.
     * @param context the context object.
     * @param selects list of business elements to select.
     * @param whereClause expression for retrieving objects.
     * @return MapList of Requests to Supplier.
     * @throws FrameworkException if operation fails.
     */
    public MapList getAssignedBuyerDeskRTSs(Context context, StringList selects, String whereClause)
    throws FrameworkException {
        // Unlike getRFQTemplates, selects and whereClause are passed through unchanged, with no
        // null handling and no latest-revision filter.
        return getRelatedObjects(context,
                                  RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,
                                  TYPE_REQUEST_TO_SUPPLIER,
                                   false, 
                                   true,
                                   1,
                                   selects,
                                   null,
                                   whereClause,
                                   null,
                                   null,
                                   null,null);
    }
    
    /**
     * Returns the Buyer's Desk Objects of the context person.
     * The behavior is exactly as same as getBuyerDesks() of its superclass,
     * but we want to check for the License.
     * @param context the context object <code>Context</code>.
     * @param selects the list of business elements for the Buyer's Desk of
     *          context user,
     * @param includeChildren If this flag is set to false then this
     *          method does'nt propogate down the org. chart.
     *          If it is true, it propogates down the org. chart.
     * @param whereClause expression for retrieving objects, can be NULL.
     * @return the Maplist of selected elements for the found objects.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getSRCBuyerDesk(Context context,
                                     StringList selects,
            boolean includeChildren,String whereClause)
            throws FrameworkException, MatrixException {
        // The license check runs first; the superclass lookup is reached only if it returns
        // normally.
        ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");
        return super.getBuyerDesks(context, selects, includeChildren, whereClause);
    }
    
    /**
     * Creates a Buyer's Desk for the given user.
     * The behavior is exactly as same as create() of its superclass,
     * but we want to check for the License.     
     * @param context the context object.
     * @param name The login name of the Buyer for whom the Buyer's Desk Object
     *          will be created.
     * @throws MatrixException  if the operation fails.
     */
    @Override
    public void create(Context context, String name) throws MatrixException {
    	
        // Same license check as getSRCBuyerDesk, placed ahead of the inherited create so no desk
        // is made if it fails.
        ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");
        super.create(context, name);
    }

}
