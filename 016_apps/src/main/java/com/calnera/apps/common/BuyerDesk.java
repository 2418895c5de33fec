package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>BuyerDesk</code> class represents the Buyer Desk type for navigate to their attached data.
 */
public class BuyerDesk extends DomainObject
{
    /**
     * This String holds to[Assigned Buyer].from.name for Select Operations.
     */
    public static final String SELECT_ASSIGNED_BUYER_NAME = "to[" + RELATIONSHIP_ASSIGNED_BUYER + "].from.name";

    /**
     * This String holds from[BuyerDesk Bid List].to.id for Select Operations.
     */
    public static final String SELECT_ORGANIZATION_LIST_ID = "from[" + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.id";

    /**
     * This String holds from[BuyerDesk Bid List].to.name for Select Operations.
     */
    public static final String SELECT_ORGANIZATION_LIST_NAME = "from[" + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.name";

    /**
     * Used both as the default revision of new Buyer Desks and as the revision of the Project
     * Member objects built in the workspace triggers. The add and remove triggers depend on this
     * shared value to address the same object.
     */
    private static final String REVISION_BUYER_DESK = "-";

    /**
     * This RelationshipType holds relationship Assigned To Buyers Desk.
     */
    public static final RelationshipType RELATIONSHIPTYPE_ASSIGNED_TO_BUYERS_DESK = new RelationshipType(RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK);

    /**
     * This RelationshipType holds relationship Assigned Buyer.
     */
    public static final RelationshipType RELATIONSHIPTYPE_ASSIGNED_BUYER = new RelationshipType(RELATIONSHIP_ASSIGNED_BUYER);

     /**
     * This String holds to[Workspace Buyer Desk].from.id for Select Operations.
     */
    public static final String SELECT_WORKSPACE_ID = "to[" + RELATIONSHIP_WORKSPACE_BUYER_DESK + "].from.id";

    /**
     * The constructor which creates BuyerDesk Object
     */
    public BuyerDesk()
    {
    }

    /**
     * Constructs a new <code>BuyerDesk</code> object, using an existing Business Object in the database.
     *
     * @param id - physical id of BuyerDesk
     * @exception Exception - If constructor fails
     */
     public  BuyerDesk(String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new <code>BuyerDesk</code> object, using an existing Business Object objects.
     *
     * @param object - matrix object of BuyerDesk
     * @exception Exception - If constructor fails
     */
    public BuyerDesk(BusinessObject object) throws Exception {
        super(object);
    }

    /**
     * This method is used to add Buyers to a BuyerDesk.  Internally, it connects people with Assigned Buyer
     * relationships to this BuyerDesk.
     *
     * @param context - matrix Context
     * @param BuyersArray - a string array of PersonId
     * @exception FrameworkException - If operation fails
     */
    public void addBuyers(Context context, String[] BuyersArray) throws FrameworkException
    {
        // All buyers are connected in one transaction, so a failure on any entry aborts the whole
        // batch, including earlier connections. A null array also ends here, as a
        // FrameworkException.
        try
        {
            ContextUtil.startTransaction(context, true);
            for(int i = 0; i < BuyersArray.length; i++) {
                addRelatedObject(context, new RelationshipType(RELATIONSHIP_ASSIGNED_BUYER), true, BuyersArray[i]);
                // Each buyer is added to the workspace right after being connected. The trigger
                // opens its own transaction while this one is still active.
                triggerAddMemberstoWorkspace( context,BuyersArray[i] );
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method is used to delete BuyerDesks.
     *
     * @param context - matrix context
     * @param BuyerDeskArray - a string array of BuyerDesk Ids
     * @exception FrameworkException - If operation fails
     */
     public void deleteBuyerDesks(Context context, String[]BuyerDeskArray) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            for(int i = 0; i < BuyerDeskArray.length; i++)
            {
                // setId repoints this instance at each desk in turn, so after the loop it refers
                // to the last id in the array.
                setId(BuyerDeskArray[i]);
                super.deleteObject(context, true);
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method is used to get Assigned BuyerDesks.
     *
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @param relSel_List - Ignored
     * @exception FrameworkException - If operation fails
     */
    public MapList getAssignedBuyerDesks(Context context, StringList objSel_List, boolean relSel_List) throws FrameworkException{
        // The boolean argument is ignored; this overload only delegates.
        return getAssignedBuyerDesks(context, objSel_List);
    }

    /**
     * This method is used to get Assigned BuyerDesks.
     *
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @exception FrameworkException - If operation fails
     */
    public MapList getAssignedBuyerDesks(Context context, StringList objSel_List) throws FrameworkException
    {
        Person person = Person.getPerson(context);
        // Buyer administrators get every desk through getBuyerDesks. Other users get only the
        // desks their Person is linked to through Assigned Buyer, one level deep.
        if(person.hasRole(context, ROLE_BUYER_ADMINISTRATOR)){
            return getBuyerDesks(context, objSel_List, false, "*");
        }else{
            return person.getRelatedObjects(context,
                                            RELATIONSHIP_ASSIGNED_BUYER,
                                            TYPE_BUYER_DESK,
                                            objSel_List,
                                            EMPTY_STRINGLIST,
                                            false,
                                            true,
                                            (short)1,
                                            "",
                                            "",0);
        }
    }

    /**
     * This method is used to get Assigned PartDesks.
     *
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @param relSel_List - relationship Selectable List
     * @param rel_Pattern - object where clause
     * @exception FrameworkException - If operation fails
     */
     public MapList getAssignedParts(Context context, StringList objSel_List, StringList relSel_List, String rel_Pattern) throws FrameworkException
    {
        String strRelPattern = RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK;
        return  getRelatedObjects(context,
                                strRelPattern,
                                TYPE_PART,
                                false,
                                true,
                                1,
                                objSel_List,
                                relSel_List,
                                rel_Pattern,
                                null,
                                0,
                                null,
                                null,null);
      }

      /**
         * This method is used to get BuyerDesks.
         *
         * @param context - matrix Context
         * @param objSel_List - Selectable List
         * @param IncludeParent - A boolean flag to decide on the parent Object
         * @param parentObjPattern - pattern
         * @param relnParentName - Ignored
         * @exception FrameworkException - If operation fails
         */
    public MapList getBuyerDesks (Context context, StringList objSel_List, boolean IncludeParent, String parentObjPattern, boolean relnParentName) throws FrameworkException
    {
        return getBuyerDesks(context, objSel_List, IncludeParent, parentObjPattern);
    }

    /**
     * This method is used to get BuyerDesks.
     *
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @param IncludeParent - A boolean flag to decide on the parent Object
     * @param parentObjPattern - pattern
     * @exception FrameworkException - If operation fails
     */
    public MapList getBuyerDesks (Context context, StringList objSel_List, boolean IncludeParent, String parentObjPattern) throws FrameworkException
    {
        String strVaultPattern = Person.getPerson(context).getVaultName(context);
        Company company = Person.getPerson(context).getCompany(context);
        String owner = (IncludeParent ? context.getUser() : "*");
        parentObjPattern = (((parentObjPattern == null) || (parentObjPattern.length() == 0 )) ? "*" : parentObjPattern);
        // Returns the Buyer Desks related to the current user's company through Assigned To Buyers
        // Desk, one level deep.
        return  company.getRelatedObjects( context,
                                        RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,
                                        TYPE_BUYER_DESK,
                                        objSel_List,
                                        null,
                                        true,
                                        false,
                                        (short)1,
                                        null,
                                        null,0);

    }
    /**
     * This method is used to get Assigned BuyerDeskRTSs.
     *
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @param relSel_List - Ignored
     * @exception FrameworkException - If operation fails
     */
    public MapList getAssignedBuyerDeskRTSs(Context context, StringList objSel_List, boolean relSel_List) throws FrameworkException {
        return getAssignedBuyerDeskRTSs(context, objSel_List);
    }

    /**
     * This method is used to get Assigned BuyerDeskRTSs.
     *
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @exception FrameworkException - If operation fails
     */
    public MapList getAssignedBuyerDeskRTSs(Context context, StringList objSel_List) throws FrameworkException
    {
        String strRelPattern = RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK;
        return  getRelatedObjects(context,
                                strRelPattern,
                                TYPE_REQUEST_TO_SUPPLIER,
                                false,
                                true,
                                1,
                                objSel_List,
                                null,
                                null,
                                null,
                                0,
                                null,
                                null,null);
    }

    @Override
    public String getDefaultPolicy(Context context, String arg1)
    {
        // The policy is fixed, and the second argument is not consulted.
        return DomainObject.POLICY_BUYER_DESK;
    }
    @Override
    public  String getDefaultRevision(Context context, String arg1) throws FrameworkException
    {
        // Every new desk gets the fixed revision "-", whatever the second argument is.
        return REVISION_BUYER_DESK;
    }
    /**
     * Returns Supplier Lists associated for this buyerdesk
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @param where_Clause - where Clause
     * @param relSel_List - Ignored
     * @exception FrameworkException - If operation fails
     * @return - maplist of supplier list
     */
    public MapList getSupplierLists (Context context, StringList objSel_List, String where_Clause, boolean relSel_List) throws FrameworkException
    {
        return getSupplierLists (context, objSel_List, where_Clause);
    }

    /**
     * Returns Supplier Lists associated for this buyerdesk
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @param where_Clause - where Clause
     * @exception FrameworkException - If operation fails
     * @return - maplist of supplier list
     */
    public MapList getSupplierLists (Context context, StringList objSel_List, String where_Clause) throws FrameworkException
    {
        // Both flags are passed as true, so this variant always includes the owner clause.
        return getSupplierLists(context, objSel_List, where_Clause, true, true);
    }

    /**
     * Returns Supplier Lists associated for this Buyer Desk
     * @param context - matrix Context
     * @param objSel_List - Selectable List
     * @param where_Clause - where Clause
     * @param IncludeParent - A boolean flag to decide on the parent Object
     * @param descending - A boolean flag
     * @exception FrameworkException - If operation fails
     * @return - maplist of supplier list
     */
    public MapList getSupplierLists (Context context, StringList objSel_List, String where_Clause, boolean IncludeParent, boolean descending) throws FrameworkException
    {
        String strPersonName = context.getUser();
        // The desk name is read from the database, so this instance must point at an existing
        // desk.
        String strBuyerDeskName = getInfo(context, SELECT_NAME);

        StringBuffer strBufSelectiveWhere = new StringBuffer();

        // With IncludeParent, objects owned by the current user that pass the first test are also
        // accepted, OR-ed with the desk-name test. Otherwise only the desk-name test applies.
        if (IncludeParent)
        {
            strBufSelectiveWhere.append("( owner == \"");
            strBufSelectiveWhere.append(strPersonName);
            strBufSelectiveWhere.append("\" && !to[");
            strBufSelectiveWhere.append(RELATIONSHIP_BUYER_DESK_BID_LIST);
            strBufSelectiveWhere.append("].id ~~ \"");
            strBufSelectiveWhere.append("");
            strBufSelectiveWhere.append("\" ) || ( ");
        }
        else
        {
            strBufSelectiveWhere.append("( ");
        }
        // For example, with IncludeParent false, a desk named D1 and a where_Clause of x, the
        // clause becomes ( to[<Bid List relationship>].from.name == "D1")&& x. where_Clause is
        // appended as given, with no parentheses added around it.
        strBufSelectiveWhere.append("to[");
        strBufSelectiveWhere.append(RELATIONSHIP_BUYER_DESK_BID_LIST);
        strBufSelectiveWhere.append("].from.name == \"");
        strBufSelectiveWhere.append(strBuyerDeskName);
        strBufSelectiveWhere.append("\")");

        if(where_Clause != null)
        {
            strBufSelectiveWhere.append("&& ");
            strBufSelectiveWhere.append(where_Clause);
        }
        String strSelectiveWhere = strBufSelectiveWhere.toString();
        String objectWhere = null ;
        String selTypePattern = TYPE_ORGANIZATION_LIST;
        // Searches the Organization List type in this object's default vault with no query limit.
        // The whole built clause is passed in as the selective where.
        String selVaultPattern = getDefaultVault(context, null);
        boolean queryLimit = false;
        return findObjects(context,selTypePattern,null,objectWhere,null,selVaultPattern,strSelectiveWhere,queryLimit,objSel_List);
    }

    /**
     * This method is used to remove Assigned PartDesks.
     *
     * @param context - matrix Context
     * @param partsArray - parts Array
     * @exception FrameworkException - If operation fails
     */
    public void removeParts(Context context, String[] partsArray) throws FrameworkException
    {
         try
        {
            // One transaction covers all parts, so any failed disconnect rolls back the ones
            // before it.
            ContextUtil.startTransaction(context, true);

            for (int i = 0; i< partsArray.length; i++ )
            {
                disconnect(context, RELATIONSHIPTYPE_ASSIGNED_TO_BUYERS_DESK, true,  new BusinessObject(partsArray[i]) ) ;
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    /**
     * This method is used to remove Assigned persons.
     *
     * @param context - matrix Context
     * @param personArray - person array
     * @exception FrameworkException - If operation fails
     */
     public void removeBuyers(Context context, String[] personArray) throws FrameworkException{

        try
        {
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i< personArray.length; i++ ) {

                // For each person, the workspace membership removal runs after the disconnect,
                // inside the same outer transaction.
                disconnect(context, RELATIONSHIPTYPE_ASSIGNED_BUYER, false, (Person)newInstance(context, personArray[i])) ;
                triggerRemoveMembersfromWorkspace( context, personArray[i] );
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

    }

    /**
     * This method is used to get Assigned persons.
     *
     * @param context - matrix Context
     * @param objSel_List - objSel_List
     * @param relSel_List - relSel_List
     * @param rel_Pattern - object where clause
     * @exception FrameworkException - If operation fails
     * @return - maplist of person
     */
    public MapList getBuyers(Context context, StringList objSel_List, StringList relSel_List, String rel_Pattern) throws FrameworkException {
        String strRelPattern = RELATIONSHIP_ASSIGNED_BUYER;
        return  getRelatedObjects(context,
                                strRelPattern,
                                TYPE_PERSON,
                                true,
                                false,
                                1,
                                objSel_List,
                                relSel_List,
                                rel_Pattern,
                                null,
                                0,
                                null,
                                null,null);
      }

    /**
     * This method is used to perform the trigger for Buyer Desk Addition Trigger Action.
     * It makes the person a member of the workspace connected to this Buyer Desk.
     *
     * @param context - matrix Context
     * @param personId - person physical id
     * @exception FrameworkException - If operation fails
     */
    public void triggerAddMemberstoWorkspace(Context context, String personId ) throws FrameworkException {

        try
        {
            ContextUtil.startTransaction(context, true);

            // A null personId only commits an empty transaction.
            if( personId != null )
            {
                String  workspaceID = this.getInfo(context, SELECT_WORKSPACE_ID) ;
                String workspaceName = null;
                String workspaceRevision = null;
                if(workspaceID != null )
                {
                    Workspace workspace = new Workspace(workspaceID);
                    StringList projStringList = new StringList(2);
                    projStringList.add(SELECT_VAULT);
                    projStringList.add(SELECT_REVISION);
                    Map info = workspace.getInfo(context, projStringList);
                    // workspaceName holds the workspace's vault, which becomes the vault of the
                    // Project Member object.
                    workspaceName = (String)info.get(SELECT_VAULT);
                    workspaceRevision = (String)info.get(SELECT_REVISION);
                    Person person = new Person(personId);
                    String personName = person.getInfo(context, SELECT_NAME);
                    // The Project Member name is the person name followed by the workspace
                    // revision. For example, person p1 in a workspace at revision 2 gives name p12
                    // with revision "-". triggerRemoveMembersfromWorkspace builds the same key to
                    // find this object.
                    String projectMemberName = personName+workspaceRevision;
                    BusinessObject boProjectMember = new BusinessObject(TYPE_PROJECT_MEMBER, projectMemberName, REVISION_BUYER_DESK, workspaceName);
                    // The existence check makes a repeated add a no-op, so a person who is already
                    // a member is not duplicated.
                    if(!boProjectMember.exists(context))
                    {
                        // The new object is opened for the two connections, the person through
                        // Project Membership and the workspace through Project Members, and closed
                        // afterwards.
                        boProjectMember.create(context, POLICY_PROJECT_MEMBER);
                        boProjectMember.open(context);
                        person.connect(context, new RelationshipType(RELATIONSHIP_PROJECT_MEMBERSHIP), true, boProjectMember);
                        workspace.connect(context, new RelationshipType(RELATIONSHIP_PROJECT_MEMBERS), true, boProjectMember);
                        boProjectMember.close(context);
                    }
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    /**
     * This method is used to perform the trigger for Buyer Desk Removal Trigger Action.
     * It removes the person's membership of the workspace connected to this Buyer Desk,
     * unless the person owns the workspace or is on a route of the workspace.
     *
     * @param context - matrix Context
     * @param personId - person physical id
     * @exception FrameworkException - If operation fails
     */
    public void triggerRemoveMembersfromWorkspace(Context context, String personId) throws Exception {
        try{
            ContextUtil.startTransaction(context, true);
            if( personId != null )
            {
                String  workspaceID = this.getInfo(context, SELECT_WORKSPACE_ID) ;
                // Unlike the add trigger, this method also skips an empty workspace id.
                if(workspaceID != null && !"".equals(workspaceID))
                {

                String personName = null;
                Person person =  (Person)newInstance( context, TYPE_PERSON );
                String workspaceName = null;

                Workspace workspace = new Workspace(workspaceID);
                String projectRouteFilter = "to[" + RELATIONSHIP_ROUTE_SCOPE + "].from.id" + " == " + workspaceID;
                StringList projStringList = new StringList(2);
                projStringList.add(SELECT_VAULT);
                projStringList.add(SELECT_REVISION);
                Map info = workspace.getInfo(context, projStringList);
                workspaceName = (String)info.get(SELECT_VAULT);
                String workspaceRevision = (String)info.get(SELECT_REVISION);

                person.setId(personId);
                personName = person.getInfo(context, SELECT_NAME);
                // The owner of the workspace linked through Workspace Buyer Desk keeps the
                // membership. The name comparison ignores case, and the early return commits first
                // so the transaction started above is closed.
                if(personName.equalsIgnoreCase(this.getInfo(context,"to["+RELATIONSHIP_WORKSPACE_BUYER_DESK+"].from.owner")))
                {
                    ContextUtil.commitTransaction(context);
                    return;
                }
                else if(person.getRelatedObjects( context,
                                                    RELATIONSHIP_ROUTE_NODE,
                                                    TYPE_ROUTE,
                                                    null,
                                                    null,
                                                    true,
                                                    false,
                                                    (short)1,
                                                    projectRouteFilter,
                                                    null,
                                                    0).size()== 0)
                {

                    // Built with the same name, revision and vault as in
                    // triggerAddMemberstoWorkspace, so the object created there is the one removed
                    // here.
                    String projectMemberName = personName+workspaceRevision;
                    BusinessObject btProjectMember = new BusinessObject(TYPE_PROJECT_MEMBER, projectMemberName,REVISION_BUYER_DESK, workspaceName);
                    btProjectMember.open(context);
                    // The removal runs under a pushed context, not the caller's.
                    ContextUtil.pushContext(context, null, null, null);
                        btProjectMember.remove(context);
                    ContextUtil.popContext(context);
                }
               }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used to addPurchaseClasses for BuyerDesk.
     *
     * @param context - matrix Context
     * @param purchaseClassesArray - purchaseClass Array
     * @exception Exception - If operation fails
     */
    public  void addPurchaseClasses(Context context, String[] purchaseClassesArray) throws FrameworkException
    {

        try
        {
            ContextUtil.startTransaction(context, true);
            // All purchase classes are linked in one transaction, so one failure aborts every
            // addition.
            for(int i = 0; i < purchaseClassesArray.length; i++)
            {
                 addToObject(context, new RelationshipType(RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK), purchaseClassesArray[i]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    /**
     * This method is used to addBuysForOrganizations for BuyerDesk.
     *
     * @param context - matrix Context
     * @param organizationsArray - organization Array
     * @exception Exception - If operation fails
     */

    public  void addBuysForOrganizations(Context context, String[] organizationsArray) throws FrameworkException
    {


        try
        {
            ContextUtil.startTransaction(context, true);

            // All organizations are linked through Buys For in one transaction, so one failure
            // aborts every addition.
            for(int i= 0; i < organizationsArray.length; i++)
            {
                addToObject(context, new RelationshipType(RELATIONSHIP_BUYS_FOR), organizationsArray[i]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


    /**
     * This method is used to get Purchase Classes for BuyerDesk.
     *
     * @param context - matrix Context
     * @param objSel_List - objSel_List
     * @exception FrameworkException - If operation fails
     */
    public MapList getPurchaseClasses(Context context, StringList objSel_List) throws FrameworkException{
        StringList relSel_List = null;
        return  getRelatedObjects(context, RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,TYPE_PURCHASE_CLASS,
                objSel_List,relSel_List,false,true,(short)1,null,null, 0);
    }
    /**
     * This method is used to get buys for organization for BuyerDesk.
     *
     * @param context - matrix Context
     * @param objSel_List - objSel_List
     * @exception FrameworkException - If operation fails
     */
    public MapList getBuysForOrganizations(Context context, StringList objSel_List) throws FrameworkException{

        StringList relSel_List = null;
        return  getRelatedObjects(context, RELATIONSHIP_BUYS_FOR,TYPE_ORGANIZATION,
                objSel_List,relSel_List,false,true,(short)1,null,null,0);

    }

    /**
     * This method is used to remove Assigned purchased classes for BuyerDesk.
     *
     * @param context - matrix Context
     * @param purchaseClassArray - purchaseClass Array
     * @exception FrameworkException - If operation fails
     */
    public void removePurchaseClasses(Context context, String[] purchaseClassArray) throws FrameworkException
    {
        // openObject runs before the transaction, and its result is handed back to closeObject in
        // finally, so the close step runs on success and on failure alike.
        boolean open = openObject(context);
        try
        {
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i< purchaseClassArray.length; i++ )
            {
                disconnect(context,
                           new RelationshipType(RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK),
                           true,
                           newInstance(context, purchaseClassArray[i]));
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally{
            closeObject(context, open);
        }
   }

    /**
         * This method is used to remove Buys For organizations from BuyerDesk.
         *
         * @param context - matrix Context
         * @param organizationArray - organization Array
         * @exception FrameworkException - If operation fails
         */

    public void removeBuysForOrganizations(Context context, String[] organizationArray) throws FrameworkException
    {
        // Same open and close pairing as removePurchaseClasses, applied to the Buys For links.
        boolean open = openObject(context);
        try
        {
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i< organizationArray.length; i++ )
            {
                disconnect(context,
                           new RelationshipType(RELATIONSHIP_BUYS_FOR),
                           true,
                           newInstance(context, organizationArray[i]));
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        finally{
            closeObject(context, open);
        }
   }



   /**
    * This method is used to create Buyer Desk for BuyerDesk.
    *
    * @param context - matrix Context
    * @param Name - name String
    * @param Description - description String
    * @exception FrameworkException - If operation fails
    */
    public void create(Context context, String Name, String Description) throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context,true);
            // The desk is created and linked to the current user's Person through Assigned Buyer.
            // The description is set afterwards in the same transaction, so a failure in either
            // step aborts both.
            createAndConnect( context, TYPE_BUYER_DESK, Name, POLICY_BUYER_DESK, POLICY_PURCHASE_CLASS, null, RELATIONSHIP_ASSIGNED_BUYER, Person.getPerson(context), false );
            setDescription(context, Description);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    /**
    *
    * @param context - matrix Context
    * @exception FrameworkException - If operation fails
    */
    public void delete(Context context) throws FrameworkException
    {
        try {
            // Unlike deleteBuyerDesks, this method opens no transaction and deletes only this
            // instance's own object.
            deleteObject(context);
        } catch (Exception ex) {
                throw new FrameworkException(ex);
        }
    }


    /**
   * This method is used to add Parts for BuyerDesk.
   *
   * @param context - matrix Context
   * @param partsArray - parts Array
   * @exception FrameworkException - If operation fails
   */


    public void addParts(Context context, String[] partsArray) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            // Uses the same Assigned To Buyers Desk link as addPurchaseClasses, and the batch is
            // all-or-nothing.
            for(int i = 0; i < partsArray.length; i++)
            {
                addToObject(context, new RelationshipType(RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK), partsArray[i]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


}
