package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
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
 * The BuyerDesk class represents the BuyerDesk item
 * and contains all methods relating one BuyerDesk item.
 */
public class BuyerDesk extends DomainObject
 {

 /**
  * Select string for assigned buyer name
  */
 public static final String SELECT_ASSIGNED_BUYER_NAME = "to["
      + RELATIONSHIP_ASSIGNED_BUYER + "].from.name";

  /**
   * Select string for Organization List seletion
   */
  public static final String SELECT_ORGANIZATION_LIST_ID = "from["
                        + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.id";
  /**
   * Select string for Organization name seletion
   */
  public static final String SELECT_ORGANIZATION_LIST_NAME = "from["
                        + RELATIONSHIP_BUYER_DESK_BID_LIST + "].to.name";
  /**
   * Default revison to be used for creating the Buyer Desk object
   */
  private static final String REVISION_BUYER_DESK = "-";

 /** Relationship type Assigned To Buyers Desk **/
 public static final RelationshipType RELATIONSHIPTYPE_ASSIGNED_TO_BUYERS_DESK = new RelationshipType(RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK);

 public static final RelationshipType RELATIONSHIPTYPE_ASSIGNED_BUYER = new RelationshipType(RELATIONSHIP_ASSIGNED_BUYER);
 /**
  * Select string for workspace id
  */
 public static final String SELECT_WORKSPACE_ID = "to[" + RELATIONSHIP_WORKSPACE_BUYER_DESK + "].from.id";

 /**
  * These selects are registered in MULTI_VALUE_LIST because one desk can have several bid lists
  * and several assigned buyers, so each select can yield more than one value.
  */
 static
   {
     MULTI_VALUE_LIST.add(SELECT_ORGANIZATION_LIST_ID);
     MULTI_VALUE_LIST.add(SELECT_ORGANIZATION_LIST_NAME);
     MULTI_VALUE_LIST.add(SELECT_ASSIGNED_BUYER_NAME);
   }


/** Constructs a new BuyerDesk object
   *  Creates a default BuyerDesk object
   */
  public BuyerDesk()
   {
   }

  /** Constructs a new BuyerDesk object
   *  Creates a BuyerDesk object with associated BusinessObject's Id or Physical id ,
   *  has the information related to the BusinessObject ( Type , Name ,Revision  ).
   *
   * @param id Object id associated to the BusinessObject of EnterpriseObject .
   * @exception Exception if operation fails
   */
  public BuyerDesk(String id) throws Exception
   {
     super(id);
   }

   /** Constructs a new BuyerDesk object
   *  Instantiates a object with BusinessObject bo instance  ,has the information related to the BusinessObject ,
   *  defined by the pattern ( Type , Name ,Revision  ).
   *
   * @param bo BusinessObject instance.
   * @exception Exception if operation fails
   */
  public BuyerDesk(BusinessObject bo) throws Exception
   {
     super(bo);
   }

  /**
   * Adds Person objects as specifed by the Object Id passed into ""assigned Buyers"" for a Buyer Desk
   *
   * @param context The user context
   * @param personId Object Id's of Persons to be added to the Buyer Desk's ""assigned Buyers""
   * @exception FrameworkException if operation fails
   */

  public void addBuyers(Context context, String [] personId)
  throws FrameworkException
  {
    try{
      ContextUtil.startTransaction(context, true);

      // Connect each object passed in the Id to Related Buyers relationship of the Entity Business Object Id
      for ( int i = 0; i < personId.length ; i++ )
      {
        // Connect person with Buyer Desk
        addRelatedObjects(context,
                          RELATIONSHIP_ASSIGNED_BUYER,
                          (Person)DomainObject.newInstance(context, personId[i]),
                          true);
        // Add person as a member to workspace associated with Buyer Desk
        triggerAddMemberstoWorkspace(context, personId[i]);
      }

      ContextUtil.commitTransaction(context);
    }
    catch(Exception e){
      ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
    }
  }


  /**
   * Delets BuyerDesk objects as specified by the Object Id passed in
   *
   * @param context The user context
   * @param objectId Object Ids of Buyer Desk to be deleted from the database
   * @exception FrameworkException if operation fails
   */
  public void deleteBuyerDesks(matrix.db.Context context, String [] objectId)
                        throws FrameworkException
  {
    try {
      ContextUtil.startTransaction(context, true);

      for ( int i = 0; i < objectId.length; i++ ) {
        // setId retargets this instance at each id in turn. After the call it points at the last
        // id processed, or at the one that failed.
        setId(objectId[i]);
        super.deleteObject(context, true);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Get all BuyerDesks assigned to the current user
   *
   * @param context The user context
   * @param selectList list of object selects
   * @param vaultOnly ignored
   * @return MapList of selectables
   * @exception FrameworkException if operation fails
   */
  public MapList getAssignedBuyerDesks(matrix.db.Context context, StringList selectList, boolean vaultOnly)
                                                                                throws FrameworkException
  {
      return getAssignedBuyerDesks(context, selectList);
  }
  public MapList getAssignedBuyerDesks(matrix.db.Context context, StringList selectList)
                                                                                throws FrameworkException {
    /*
    Buyer Administrator
      Will get all the buyer desks of his company
    Others
      Will get all the buyer desks assigned to the user
    */
    Person person = Person.getPerson(context);
    boolean isAssociatedBuyerAdmin = person.hasRole(context, ROLE_BUYER_ADMINISTRATOR);

    // A Buyer Administrator gets every desk of their company. Everyone else gets only desks
    // reached one level outward from their own person over Assigned Buyer.
    if (isAssociatedBuyerAdmin)
      return  getBuyerDesks(context, selectList, false, DomainConstants.QUERY_WILDCARD);
    else {
      String whereClause = "";
      return person.getRelatedObjects(context,
                                RELATIONSHIP_ASSIGNED_BUYER,
                                TYPE_BUYER_DESK,
                                selectList,
                                EMPTY_STRINGLIST,
                                false,
                                true,
                                (short) 1,
                                whereClause,
                                "");


    }
  }

  /**
   * Get all Parts associated with the specified BuyerDesk or handled by the user.
   *
   * @param context The user context
   * @param objectSelects list of business object selects
   * @param relSelects list of relationship selects
   * @param relWhere where clause for relationships
   * @return MapList of objects
   * @exception FrameworkException if operation fails
   */
  public MapList getAssignedParts(matrix.db.Context context, StringList objectSelects, StringList relSelects, String relWhere)
                                                                                throws FrameworkException
  {
    // Parts are read one level outward from this desk over Assigned To Buyers Desk. Purchase
    // classes share this relationship and are told apart only by the type pattern.
    return getRelatedObjects(context,
                              RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,
                              TYPE_PART,
                              false, // to direction
                              true, // from direction
                              1, // get one level, not recursing
                              objectSelects,
                              relSelects,
                              relWhere,
                              null,
                              null,
                              null,
                              null);
  }

/**
   * Get all BuyerDesks associated to the company of the current user
   *
   * @param context The user context
   * @param selectList list of object selects
   * @param getTo whether to restrict to the current user
   * @param vaultName name of vaultName
   * @param toUpperCase ignored
   * @return MapList of selectables
   * @exception FrameworkException if operation fails
   */
  public MapList getBuyerDesks(Context context,
      StringList selectList,
      boolean getTo,
      String vaultName,
      boolean toUpperCase)
      throws FrameworkException
  {
      return getBuyerDesks(context, selectList, getTo, vaultName);
  }
  public MapList getBuyerDesks(Context context,
                                           StringList selectList,
                                           boolean getTo,
                                           String vaultName)
                                                     throws FrameworkException
  {
    Person.getPerson(context).getVaultName(context);

    // get the company of the current user
    Organization companyObj = Person.getPerson(context).getCompany(context);

    String personName = (getTo == true) ? context.getUser() : DomainConstants.QUERY_WILDCARD;
    if ((vaultName == null) || (vaultName.length() == 0)) {
        vaultName = DomainConstants.QUERY_WILDCARD;
    }
    // Find Buyer Desks associated with this Company via Assigned To Buyers Desk relationship
    return companyObj.getRelatedObjects(context,
                                              RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,
                                              TYPE_BUYER_DESK,
                                              selectList,
                                              null,
                                              true,   // to Direction
                                              false,  // from Direction
                                              (short) 1,
                                              null,
                                              null);
  }

  /**
   * Get all Requests To Supplier assigned to this BuyerDesk
   *
   * @param context The user context
   * @param selectList list of object selects
   * @param vaultOnly ignored
   * @return MapList of selectables
   * @exception FrameworkException if operation fails
   */
  public MapList getAssignedBuyerDeskRTSs(matrix.db.Context context, StringList selectList, boolean vaultOnly)
                                                                                throws FrameworkException
  {
      return getAssignedBuyerDeskRTSs(context, selectList);
  }
  public MapList getAssignedBuyerDeskRTSs(matrix.db.Context context, StringList selectList)
                                                                                throws FrameworkException{
    return getRelatedObjects(context,
                              RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK,
                              TYPE_REQUEST_TO_SUPPLIER,
                              false, // to direction
                              true, // from direction
                              1, // get one level, not recursing
                              selectList,
                              null,
                              null,
                              null,
                              null,
                              null,
                              null);
  }

  /**
   * Get the default policy for the Buyer Desk
   *
   * @param context
   *            context for the request
   * @return policy name
   */
  public String getDefaultPolicy(Context context, String destObjType) {
      // The policy is the same for every destination type; destObjType is not consulted.
      return POLICY_BUYER_DESK;
  }

  /**
   * Get the default revision for the Buyer Desk
   *
   * @param context
   *            context for the request
   * @return revision ID
   * @throws FrameworkException
   *             if operation fails
   */
  public String getDefaultRevision(Context context, String destObjType)
          throws FrameworkException {
      // The revision is always "-", whatever destObjType is passed.
      return REVISION_BUYER_DESK;
  }


  /**
   * Gets the Organization Lists of this Buyer Desk, optionally with those owned by the current user
   *
   * @param context The Matrix context object
   * @param objectSelects StringList of fields to be returned by query
   * @param whereExpression Option where clause specfiying filter query
   * @param duplicatesAllowed ignored
   * @return result MapList containing field data
   * @exception FrameworkException if operation fails
   */
  public MapList getSupplierLists(Context context,
      StringList objectSelects,
      String whereExpression,
      boolean duplicatesAllowed)
      throws FrameworkException
  {
      return getSupplierLists(context, objectSelects, whereExpression);
  }
  public MapList getSupplierLists(Context context,
                                               StringList objectSelects,
                                               String whereExpression)
                                                            throws FrameworkException{
    // The two-argument form always includes lists owned by the current user.
    return getSupplierLists(context, objectSelects, whereExpression, true, true);
  }

  public MapList getSupplierLists(Context context,
                                                StringList objectSelects,
                                                String whereExpression,
                                                boolean includeOwned,
                                                boolean nonToOwned)
                                                          throws FrameworkException
  {
    String owner = context.getUser();
    String busWhereClause = "";

    StringBuffer sb = new StringBuffer();
    // With includeOwned, the clause is an OR of two groups. The first matches lists owned by the
    // current user, with a further bid-list condition. The second matches lists connected to this
    // desk. Without includeOwned, only the second group is built.
    if (includeOwned) {
        sb.append("( owner == \"").append(owner).append("\" && !to[").append(RELATIONSHIP_BUYER_DESK_BID_LIST);
        sb.append("].id ~~ \"").append("").append("\" ) || ( ");
    } else {
        sb.append("( ");
    }

    sb.append("to[").append(RELATIONSHIP_BUYER_DESK_BID_LIST);
    // Lists are matched by the connected desk's name, not its id, so the clause depends on desk
    // names staying distinct. For a desk named D the group reads to[bid list].from.name == "D".
    sb.append("].from.name == \"").append(getName(context)).append("\")");
    // The caller's expression is appended after the closing parenthesis of the desk group, joined
    // by &&.
    if (whereExpression != null) {
        sb.append("&& ").append(whereExpression);
    }
    busWhereClause = sb.toString();

    // The search covers only the context's default vault, whatever vault this desk lives in.
    String vaultPattern = new DomainObject().getDefaultVault(context, null);

    return findObjects(context,
                                DomainConstants.TYPE_ORGANIZATION_LIST,
                                null,
                                null,
                                null,
                                vaultPattern,
                                busWhereClause,
                                false,
                                objectSelects);
  }

   /**
   * Remove Parts object specified by the Object Id passed in "assigned Parts" for a Buyer Desk
   *
   * @param context The user context
   * @param objectId Part object ids
   */

  public void removeParts(matrix.db.Context context, String [] objectId)
  throws FrameworkException
  {
    try{
      ContextUtil.startTransaction(context, true);

      // Disconnect each object passed in the Id from Assigned to Buyers Desk relationship of the Entity Business Object Id
      for ( int i = 0; i < objectId.length ; i++ )
      {
        // Parts are disconnected with the direction flag true, matching the desk-to-part direction
        // read by getAssignedParts.
        disconnect(context,
                   RELATIONSHIPTYPE_ASSIGNED_TO_BUYERS_DESK,
                   true,
                   new BusinessObject(objectId[i]));
      }
      ContextUtil.commitTransaction(context);
    }
    catch(Exception e){
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Remove Buyer objects as specifed by the Object Id passed into "assigned Buyers" for a Buyer Desk
   *
   * @param context The user context
   * @param objectId Object Id's of Persons to be removed from the Buyer Desk's "assigned Buyers"
   *
   */


  public void removeBuyers(matrix.db.Context context, String [] objectId)
  throws FrameworkException
    {
        try{
            ContextUtil.startTransaction(context, true);

            // Disconnect each object passed in the Id from Related Buyers relationship of the Entity Business Object Id
            for ( int i = 0; i < objectId.length ; i++ )
            {
                // The flag is false here, unlike removeParts, matching the person-to-desk
                // direction in which getBuyers reads Assigned Buyer.
                disconnect(context,
                           RELATIONSHIPTYPE_ASSIGNED_BUYER,
                           false,
                           (Person)DomainObject.newInstance(context, objectId[i]));
                // Workspace membership is dropped only by the rules in
                // triggerRemoveMembersfromWorkspace, so a buyer may stay a workspace member after
                // leaving the desk.
                triggerRemoveMembersfromWorkspace(context, objectId[i]);
            }

            ContextUtil.commitTransaction(context);
        }
        catch(Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

  /**
   * Get all related Buyers for the specified Entity Business Object Id
   *
   * @param context The user context
   * @param objectSelects list of selects used to retrieve Person objects information
   * @param relSelects list object of selects used to retrieve relationship information
   * @param relWhere relationship wherer expression
   * @return MapList of selectables
   * @exception FrameworkException if operation fails
   */
  public MapList getBuyers(matrix.db.Context context,
                                           StringList objectSelects,
                                           StringList relSelects,
                                           String relWhere)
                                                         throws FrameworkException {

    return getRelatedObjects(context,
                              RELATIONSHIP_ASSIGNED_BUYER,// relationship pattern
                              TYPE_PERSON,             // object
                              true,                    // to direction
                              false,                    // from direction
                              1,                       // recursion level
                              objectSelects,            // object selects
                              relSelects,               // relationship selects
                              relWhere,
                              null,
                              null,
                              null,
                              null);
  }

  /**
   * Add Person as a member to workspace associated with Buyer Desk
   *
   * @param context The user context
   * @param uidPerson person id
   * @exception FrameworkException if operation fails
   */
  public void triggerAddMemberstoWorkspace (Context context, String uidPerson)
                 throws FrameworkException
  {
    try
    {
      ContextUtil.startTransaction(context, true);

      // A null person id, or a desk without a workspace, does nothing but still commits the
      // transaction opened above.
      if(uidPerson != null)
      {
        String workspaceID = this.getInfo(context, SELECT_WORKSPACE_ID);
        if(workspaceID != null)
        {
          BusinessObject projectMember= null;
          Workspace workspace  = new Workspace(workspaceID);
          String vault         = "";
          String revision      = "";

          StringList busSelects = new StringList(2);
          busSelects.add(DomainConstants.SELECT_VAULT);
          busSelects.add(DomainConstants.SELECT_REVISION);

          Map objectInfo = workspace.getInfo(context, busSelects);
          vault                = (String)objectInfo.get(DomainConstants.SELECT_VAULT);
          revision             = (String)objectInfo.get(DomainConstants.SELECT_REVISION);
          Person person = new Person(uidPerson);
          String personname    = person.getInfo(context, DomainConstants.SELECT_NAME);
          // The member object name is the person's name followed by the workspace revision. For
          // example, person "buyer1" in revision "2" gives "buyer12".
          // triggerRemoveMembersfromWorkspace builds the same name and must stay in step.
          String projectMemberName = personname + revision;

          projectMember = new BusinessObject(TYPE_PROJECT_MEMBER, projectMemberName, "-", vault);
          // An existing member object means the person is already a member, so repeated adds
          // create no duplicate.
          if(!projectMember.exists(context))
          {
            // The new member object is opened before both connections and closed after them.
            projectMember.create(context, POLICY_PROJECT_MEMBER);
            projectMember.open(context);

            person.connect(context,
                           new RelationshipType(RELATIONSHIP_PROJECT_MEMBERSHIP),
                           true,
                           projectMember);
            workspace.connect(context,
                              new RelationshipType(RELATIONSHIP_PROJECT_MEMBERS),
                              true,
                              projectMember);

            projectMember.close(context);
          }
        }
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
   * Remove member from workspace only if the same member is not on a route of the same workspace.
   *
   * @param context The user context
   * @param uidPerson person id
   * @exception FrameworkException if operation fails
   */
  public void triggerRemoveMembersfromWorkspace (Context context,String uidPerson)
                                                      throws Exception
  {
    try
    {
      ContextUtil.startTransaction(context, true);

      if(uidPerson != null)
      {
        String workspaceID = this.getInfo(context, SELECT_WORKSPACE_ID);
        // Unlike the add path, an empty workspace id is also treated as no workspace here.
        if(workspaceID != null && !"".equals(workspaceID))
        {
          Person person                   = null;
          DomainObject dObject            = null;
          Workspace workspace         = null;

          String vault                = "";
          String revision             = "";
          // This where clause limits the route check below to routes whose Route Scope comes from
          // this desk's workspace.
          String relationship         = "to[" + RELATIONSHIP_ROUTE_SCOPE + "].from.id == " + workspaceID;

          person  =(Person) DomainObject.newInstance(context, DomainObject.TYPE_PERSON);
          workspace  = new Workspace(workspaceID);

          StringList selects = new StringList(2);
          selects.add(DomainConstants.SELECT_VAULT);
          selects.add(DomainConstants.SELECT_REVISION);

          Map map = workspace.getInfo(context, selects);
          vault       = (String) map.get(DomainObject.SELECT_VAULT);
          revision    = (String) map.get(DomainObject.SELECT_REVISION);

          person.setId(uidPerson);
          String personName = person.getInfo(context, DomainConstants.SELECT_NAME);
          String projectName = getInfo(context, "to["+RELATIONSHIP_WORKSPACE_BUYER_DESK+"].from.owner");
          // The owner of the workspace linked to this desk always stays a member. The transaction
          // is committed before the early return so it is not left open.
          if(personName.equalsIgnoreCase(projectName))
          {
              ContextUtil.commitTransaction(context);
              return;
          }
          //check whether the user is on any Route of this workspace
          MapList mapList = person.getRelatedObjects(context,
                                      RELATIONSHIP_ROUTE_NODE, // Relationship Name
                                      TYPE_ROUTE,              // Type Pattern
                                      null,                          // Object Select Params
                                      null,                          // Relationship Select Params
                                      true,                           // true for To Dir.
                                      false,                           // true for From Dir.
                                      (short) 1,                       // Expand Level
                                      relationship,          // Object Where
                                      null);                         // Relationship Where

          // The member object is removed only when the person is on no route of this workspace.
          if(mapList.size() == 0)
          {
              // remove user
              String projectMemberName = personName + revision;
                // This name must match the one triggerAddMemberstoWorkspace created, with person
                // name plus workspace revision and revision "-".
                BusinessObject projectMember = new BusinessObject(TYPE_PROJECT_MEMBER, projectMemberName, "-", vault);

              projectMember.open(context);

              // The removal runs under the pushed context, and the previous context is restored
              // right after.
              ContextUtil.pushContext(context);
              projectMember.remove(context);
              ContextUtil.popContext(context);
          }
        }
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
   * Connect to the Buyer Desk the Purchase Classes as specifed by the Object Id passed in.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param objectId String [] representing the object id's
   */
  public void addPurchaseClasses(Context context, String [] objectId)
                                                  throws FrameworkException
  {
    try{
      ContextUtil.startTransaction(context, true);

      // Connect Purchase Classes to this Buyer Desk
      for ( int i = 0; i < objectId.length ; i++ )
      {
        // Purchase classes use the same Assigned To Buyers Desk relationship as parts;
        // getPurchaseClasses selects them by type.
        addToObjects(context, RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK, newInstance(context, objectId[i]));
      }
      ContextUtil.commitTransaction(context);
    }
    catch(Exception e){
      ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
    }
  }

  /**
   * Connect the Organizations the Buyer Desk Buys For as specified by the Object Id passed in
   *
   * @param context the eMatrix <code>Context</code> object
   * @param objectId String [] representing the object id's
   */
  public void addBuysForOrganizations(Context context, String [] objectId)
                                        throws FrameworkException
  {
    try{
      ContextUtil.startTransaction(context, true);

      // Connect Organizations to this Buyer Desk
      for ( int i = 0; i < objectId.length ; i++ )
      {
        addToObjects(context, RELATIONSHIP_BUYS_FOR, newInstance(context, objectId[i]));
      }
      ContextUtil.commitTransaction(context);
    }
    catch(Exception e){
      ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
    }
  }

  /**
   * Gets the connected list of Purchase Classes to this Buyer Desk.
   *
   * @param context the eMatrix <code>Context</code> object
   * @return MapList of the connected Purchase Classes
   */
  public MapList getPurchaseClasses(Context context, StringList objectSelects)
                                                      throws FrameworkException
  {
    return getRelatedObjects(context,
                             RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK, // relationship pattern
                             TYPE_PURCHASE_CLASS,                  // object pattern
                             objectSelects,                        // object selects
                             null,                                 // relationship selects
                             false,                                // to direction
                             true,                                 // from direction
                             (short) 1,                            // recursion level
                             null,                                 // object where clause
                             null);                                // relationship where clause
  }

  /**
   * Gets the connected list of Organizations this Buyer Desk purchases for.
   *
   * @param context the eMatrix <code>Context</code> object
   * @return MapList of the connected Organizations
   */
  public MapList getBuysForOrganizations(Context context, StringList objectSelects)
                                                       throws FrameworkException
  {
    return getRelatedObjects(context,
                             RELATIONSHIP_BUYS_FOR,                // relationship pattern
                             TYPE_ORGANIZATION,                    // object pattern
                             objectSelects,                        // object selects
                             null,                                 // relationship selects
                             false,                                // to direction
                             true,                                 // from direction
                             (short) 1,                            // recursion level
                             null,                                 // object where clause
                             null);                                // relationship where clause
  }

  /**
   * Disconnects the specified Purchases Classes from this Buyer Desk.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param objectId String [] representing the Purchase Class object id's to be disconnected
   */
  public void removePurchaseClasses(Context context, String [] objectId)
                            throws FrameworkException
  {
    // The open state from openObject is restored in finally, on both commit and abort.
    boolean isOpen = this.openObject(context);

    try {
        ContextUtil.startTransaction(context, true);

        for (int i = 0; i < objectId.length; i++)
        {
            disconnect(context,
                       new RelationshipType(RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK),
                       true,
                       newInstance(context, objectId[i]));
        }

        ContextUtil.commitTransaction(context);
    } catch (Exception e) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    } finally {
        this.closeObject(context, isOpen);
    }
  }

  /**
   * Disconnects the specified Organizations from this Buyer Desk.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param objectId String [] representing the Organizations' object id's
   *
   */
  public void removeBuysForOrganizations(Context context, String [] objectId)
    throws FrameworkException
  {
    // The open state from openObject is restored in finally, on both commit and abort.
    boolean isOpen = this.openObject(context);

    try {
        ContextUtil.startTransaction(context, true);

        for (int i = 0; i < objectId.length; i++)
        {
            disconnect(context,
                       new RelationshipType(RELATIONSHIP_BUYS_FOR),
                       true,
                       newInstance(context, objectId[i]));
        }

        ContextUtil.commitTransaction(context);
    } catch (Exception e) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    } finally {
        this.closeObject(context, isOpen);
    }
  }

  /**
   * Create BuyerDesk object with specified parameters
   *
   * @param context The user context
   * @param name Name of the BuyerDesk to be created
   * @param description the description of the Buyer Desk to be created
   *
   */
    public void create(Context context, String name, String description)
    throws FrameworkException
    {
    try {
        // The desk is created and connected to the current person over Assigned Buyer, so the
        // creator becomes its first buyer.
        ContextUtil.startTransaction(context, true);

        // create and connect the Buyer Desk object to the current person
        createAndConnect(context,
             TYPE_BUYER_DESK,
             name,
             POLICY_BUYER_DESK,
             POLICY_PURCHASE_CLASS,
             null,
             RELATIONSHIP_ASSIGNED_BUYER,
             Person.getPerson(context),
             false);

        // The description is set inside the same transaction, so a failure here also aborts the
        // creation.
        setDescription(description);

        ContextUtil.commitTransaction(context);
    } catch (Exception e) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    }
    }

  /**
   * Delete the Complete BuyerDesk Object.
   *
   * @param context the eMatrix <code>Context</code> object
   */
    public void delete(matrix.db.Context context) throws FrameworkException {
    try {
        // This deletes only the current object and opens no transaction of its own, unlike
        // deleteBuyerDesks.
        super.deleteObject(context);
    } catch (Exception e) {
        throw new FrameworkException(e);
    }
  }

  /**
   * Connect Parts object specified by the Object Id passed in so it can be worked on this Buyer Desk
   *
   * @param context The user context
   * @param objectId String [] representing the object id's
   * @return void
   * @exception FrameworkException if the operation fails
   */
  public void addParts(Context context, String [] objectId) throws FrameworkException
  {
    try{
      ContextUtil.startTransaction(context, true);

      // Connect Parts to the specified Id
      for ( int i = 0; i < objectId.length ; i++ )
      {
        // Parts are connected over Assigned To Buyers Desk in one transaction, so one bad id
        // aborts the whole batch.
        addToObjects(context, RELATIONSHIP_ASSIGNED_TO_BUYERS_DESK, DomainObject.newInstance(context, objectId[i]));
      }
      ContextUtil.commitTransaction(context);
    }
    catch(Exception e){
      ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
    }
  }
}
