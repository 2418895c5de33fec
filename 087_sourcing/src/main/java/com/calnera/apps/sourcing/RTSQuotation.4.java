package com.calnera.apps.sourcing;

import com.calnera.apps.common.BusinessUnit;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Domain object for an RTS Quotation. Lifecycle, policy and award changes each run in their own
 * transaction. Demote, promote and the award-percentage write also run under a pushed context.
 */
public class RTSQuotation extends DomainObject implements DocumentHolder, SourcingConstants {

  // Attributes
  public static final String SELECT_CO_OWNER = getAttributeSelect(ATTRIBUTE_CO_OWNER);

  //Selectables
  public static final String SELECT_FOLDER_ID                 = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id";
  /**
   * These selects are read from the quotation. RTS Quotation and Vaulted Documents connect into
   * it, and Supplier Response leads out to the supplier company.
   */
  public static final String SELECT_RTS_QUOTATION_REL_ID      = "to[" + RELATIONSHIP_RTS_QUOTATION + "].id";
  public static final String SELECT_FROM_COMPANY_ID           = "from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
  public static final String SELECT_RTS_CURRENT               = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.current";
  public static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID   = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS +"].id";

  /**
   * Relationship type used when disconnecting leftover folders in setWorkspaceFolders.
   */
  protected static final RelationshipType RELATIONSHIPTYPE_VAULTED_OBJECTS = new RelationshipType(RELATIONSHIP_VAULTED_OBJECTS);
  private static final String SELECT_BU_IDS = "from[" +  RELATIONSHIP_DIVISION + "].to.id";

  /** Not really constant, but may as well be for all intents and purposes. */
  private static StringList _notifySelects = null;

  /**
   * Adds a co-owner to this quotation.
   **/
  public void addCoOwner(Context context, String emxCoOwner) throws FrameworkException {
    // Any failure from MultipleOwner is wrapped, so callers see only FrameworkException.
    try{

      (new MultipleOwner(this)).addCoOwner(context,emxCoOwner);

    }catch (Exception e){
      throw new FrameworkException(e);
    }
  }

  /**
   * Removes a co-owner from this quotation.
   **/
  public void removeCoOwner(Context context, String emxCoOwner) throws FrameworkException {

    try{

      (new MultipleOwner(this)).removeCoOwner(context,emxCoOwner);

    }catch (Exception e){
      throw new FrameworkException(e);
    }
  }

  /**
   * Returns the co-owners of this quotation.
   **/
  public MapList getCoOwners(Context contextIn) throws FrameworkException{
    try{
      return (new MultipleOwner(this)).getCoOwners(contextIn,EMPTY_STRINGLIST,"",false);
    }catch (Exception e){
      throw new FrameworkException(e);
    }
  }
  /**
   * Returns the Request To Supplier objects connected to this quotation.
   **/
  public MapList getRequestToSupplier(Context mqlContext,
                                      StringList selectStmts,
                                      StringList selectRelStmts)
    throws FrameworkException {

    short recurseToLevel  = 0x0001;

    // To direction: the quotation is the to end of RTS Quotation, so this walks back one level to
    // its Request To Supplier.
    MapList requestToSupplierMapList = getRelatedObjects(mqlContext,
                                                         RELATIONSHIP_RTS_QUOTATION,   // relationship pattern
                                                         TYPE_REQUEST_TO_SUPPLIER,    // object pattern
                                                         selectStmts,                 // object selects
                                                         selectRelStmts,              // relationship selects
                                                         true,                        // to direction
                                                         false,                       // from direction
                                                         recurseToLevel,              // recursion level
                                                         EMPTY_STRING,                // object where clause
                                                         EMPTY_STRING);               // relationship where clause

    return requestToSupplierMapList;
  }

  /**
   * Demotes the quotation unless its Request To Supplier is already in
   * Response Complete, Final Review or Complete.
   * @param  context - matrix.db.Context
   * @throws MatrixException if operation fails
   */
  public void demote(Context context)
    throws MatrixException {

    boolean isOpen = openObject(context);

    // The demote and the Returned trigger run under the pushed context. It is popped in finally on
    // success and failure alike.
    ContextUtil.pushContext(context);
    try {
      ContextUtil.startTransaction(context, true);
      // Read before super.demote, because demoting changes the current state and the Returned
      // check below needs the state the quotation is leaving.
      String prevState = getInfo(context, DomainObject.SELECT_CURRENT);
      String folderstate = getInfo(context, SELECT_RTS_CURRENT);

      // Demotion is skipped once the Request To Supplier is in Response Complete, Final Review or
      // Complete. In that case the transaction still commits, with nothing changed.
      if (!(folderstate.equals(STATE_REQUEST_TO_SUPPLIER_RESPONSE_COMPLETE)) &&
          !(folderstate.equals(STATE_REQUEST_TO_SUPPLIER_FINAL_REVIEW)) &&
          !(folderstate.equals(STATE_REQUEST_TO_SUPPLIER_COMPLETE))) {

        super.demote(context);

        if (prevState.equals(STATE_RTS_QUOTATION_RETURNED)) {
          triggerDemoteActionReturned(context);
        }

      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new MatrixException(e.toString());
    }
    finally {
      ContextUtil.popContext(context);
      closeObject(context,isOpen);
    }

  }

  public static MapList getAssignedRTSQuotations(Context context,
                                                 Person person,
                                                 StringList selectStmts,
                                                 String afterDate,
                                                 String beforeDate)
    throws FrameworkException {

    String objectWhere = EMPTY_STRING;

    // Ownership is tested against the context user, not the person argument. The person is only
    // the root of the expansion.
    String assignedObjectWhere = objectWhere
      + "("
      + DomainObject.SELECT_OWNER
      + " == "
      + "\""
      + context.getUser()
      + "\")";


    // Keeps only tasks whose route is attached, through Folder Documents, to an object of type RTS
    // Quotation.
    assignedObjectWhere = assignedObjectWhere
      + " && "
      + "from["
      + RELATIONSHIP_ROUTE_TASK
      + "]"
      + ".to.to["
      + RELATIONSHIP_OBJECT_ROUTE
      + "]"
      + ".from.from["
      + RELATIONSHIP_FOLDER_DOCUMENTS
      + "]"
      + ".to.type"
      + "=="
      + "\""
      + TYPE_RTS_QUOTATION
      + "\"";

    // before date filter
    if (beforeDate != null) {
      assignedObjectWhere = assignedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " < \""
        + checkDateValue(beforeDate)
        + "\")";
    }

    // after date filter
    if (afterDate != null) {
      assignedObjectWhere = assignedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " > \""
        + checkDateValue(afterDate)
        + "\")";
    }

    // Tasks in the Complete state are left out.
    assignedObjectWhere = assignedObjectWhere + " && ("
      + DomainObject.SELECT_CURRENT
      + " != \""
      + "Complete"
      + "\")";

    // Returns Inbox Task maps found one level from the person, not the quotations themselves.
    MapList assignedRFQQuotationList = person.getRelatedObjects(context,
                                                                RELATIONSHIP_PROJECT_TASK,                   // relationship pattern
                                                                TYPE_INBOX_TASK,  // object pattern
                                                                selectStmts,                 // object selects
                                                                EMPTY_STRINGLIST,              // relationship selects
                                                                true,                        // to direction
                                                                false,                       // from direction
                                                                (short)1,                  // recursion level
                                                                assignedObjectWhere,               // object where clause
                                                                EMPTY_STRING);               // relationship where clause
    return assignedRFQQuotationList;
  }


  /**
   * returns a list of all Awarded RFQ Quotations in the company of the given contextUser
   * @return MapList
   * @throws FrameworkException if operation fails
   */
  public static MapList getAwardedRTSQuotations(Context context,
                                                Person person,
                                                StringList selectStmts,
                                                String afterDate,
                                                String beforeDate)
    throws FrameworkException {

    String objectWhere = EMPTY_STRING;


    // Awarded means the Award Status attribute on the RTS Quotation relationship is "Awarded" and
    // the quotation is in its closed state.
    String awardedObjectWhere = objectWhere
      + "("
      + "relationship["
      + RELATIONSHIP_RTS_QUOTATION
      + "]"
      + ".attribute["
      + "Award Status"
      + "]"
      + " == "
      + "\""
      + "Awarded"
      + "\")"
      + " && ("
      + DomainObject.SELECT_CURRENT
      + " == "
      + "\""
      + STATE_RTS_QUOTATION_CLOSED
      + "\")";

    // before date filter
    if (beforeDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " < \""
        + checkDateValue(beforeDate)
        + "\")";
    }

    if (afterDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " > \""
        + checkDateValue(afterDate)
        + "\")";
    }

    // The person must own or co-own the quotation, or the quotation must be
    // owned by a supplier role and belong to the person's company.
    String awardedObjectWhereStage1 = awardedObjectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";


    // Stage 1 leaves its " && (" group open. The extra closing parenthesis at the end of this
    // string closes it, so the owner, co-owner and supplier-role tests form one OR group that is
    // joined by AND to the award, state and date filters. Appending to stage 1 without this
    // closing part would give an unbalanced where clause.
    String awardedObjectWhereStage2 = awardedObjectWhereStage1+
      " || " +

      // owner is a supplier role and the quotation is a response of the person's company
      "((("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SUPPLIER_REPRESENTATIVE
      + "\") || ("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SALES_ENGINEER
      + "\")"
      + ") && (\""
      + (person.getCompany(context)).getName()
      + "\"== from["
      + RELATIONSHIP_SUPPLIER_RESPONSE
      + "].to.name)))";

    Company company = person.getCompany(context);

    // Business units are the objects reached by a single Division hop from the company; units
    // below them are not searched.
    StringList buList = company.getInfoList(context, SELECT_BU_IDS);
    MapList awardedRFQQuotationList = company.getRelatedObjects(context,
                                                                RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                                TYPE_RTS_QUOTATION,  // object pattern
                                                                selectStmts,                 // object selects
                                                                EMPTY_STRINGLIST,              // relationship selects
                                                                true,                        // to direction
                                                                false,                       // from direction
                                                                (short)1,                  // recursion level
                                                                awardedObjectWhereStage2,	 // object where clause
                                                                EMPTY_STRING);               // relationship where clause

    // Same open group as stage 1. Each business unit clause in the loop closes it. Only the unit
    // name changes per iteration, so this part is built once outside the loop.
    String buQueryObjectWhereStage1 = awardedObjectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";

    for (Iterator itr = buList.iterator(); itr.hasNext();) {
      String buId = (String)itr.next();
      BusinessUnit bu = (BusinessUnit)(BusinessUnit)newInstance(context, buId);
      // The trailing ")))" closes both the role-and-name group and the group left open by
      // buQueryObjectWhereStage1.
      String buObjectWhereStage1 = buQueryObjectWhereStage1 +" || ((" +
        // owner is a supplier role and the quotation is a response of this business unit
        "("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SUPPLIER_REPRESENTATIVE
        + "\") || ("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SALES_ENGINEER
        + "\")"
        + ") && (\""
        + bu.getName(context)
        + "\"== from["
        + RELATIONSHIP_SUPPLIER_RESPONSE
        + "].to.name)))";

      // Each business unit's matches are appended to the company-level list.
      awardedRFQQuotationList.addAll(bu.getRelatedObjects(context,
                                                          RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                          TYPE_RTS_QUOTATION,  // object pattern
                                                          selectStmts,                 // object selects
                                                          EMPTY_STRINGLIST,              // relationship selects
                                                          true,                        // to direction
                                                          false,                       // from direction
                                                          (short)1,                  // recursion level
                                                          buObjectWhereStage1,	 // object where clause
                                                          EMPTY_STRING));
    }

    return awardedRFQQuotationList;
  }

  public static MapList getOwnedRTSQuotations(Context context,
                                              Person person,
                                              StringList selectStmts,
                                              boolean excludeComplete,
                                              String afterDate,
                                              String beforeDate)
    throws FrameworkException {

    // Suspended quotations are always excluded; Complete ones only when excludeComplete is set.
    String objectWhere = "(" + DomainObject.SELECT_CURRENT + " != \"Suspended\")";

    // before date filter
    if (beforeDate != null) {
      objectWhere = objectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " < \""
        + checkDateValue(beforeDate)
        + "\")";
    }

    // after date filter
    if (afterDate != null) {
      objectWhere = objectWhere + " && ("
        + DomainObject.SELECT_ORIGINATED
        + " > \""
        + checkDateValue(afterDate)
        + "\")";
    }

    // exclude complete
    if (excludeComplete) {
      objectWhere += " && (" + DomainObject.SELECT_CURRENT + " != \"" +
        "Complete" + "\")";
    }

    // Left open like the awarded query; stage 2 closes the group.
    String ownedObjectWhereStage1 = objectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";


    // The final ")))" also closes the group opened in stage 1. The owner, co-owner and
    // supplier-role tests are then ANDed with the state and date filters.
    String ownedObjectWhereStage2 = ownedObjectWhereStage1+
      " || " +

      // owner is a supplier role and the quotation is a response of the person's company
      "((("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SUPPLIER_REPRESENTATIVE
      + "\") || ("
      + DomainObject.SELECT_OWNER
      + " == \""
      + ROLE_SALES_ENGINEER
      + "\")"
      + ") && (\""
      + (person.getCompany(context)).getName()
      + "\"== from["
      + RELATIONSHIP_SUPPLIER_RESPONSE
      + "].to.name)))";

    // Drops quotations whose Request To Supplier has a Company RFQ connection. Only the
    // company-level query applies this; the business unit queries below build on objectWhere
    // without it.
    String ownedObjectWhereStage3 = ownedObjectWhereStage2+ " && (!("    + "to[" + RELATIONSHIP_RTS_QUOTATION + "].from." + "to[" + RELATIONSHIP_COMPANY_RFQ + "]))";
    Company company = person.getCompany(context);
    StringList buList = company.getInfoList(context, SELECT_BU_IDS);
    MapList ownedRFQQuotationList = company.getRelatedObjects(context,
                                                              RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                              TYPE_RTS_QUOTATION,  // object pattern
                                                              selectStmts,                 // object selects
                                                              EMPTY_STRINGLIST,              // relationship selects
                                                              true,                        // to direction
                                                              false,                       // from direction
                                                              (short)1,                  // recursion level
                                                              ownedObjectWhereStage3,	 // object where clause
                                                              EMPTY_STRING);               // relationship where clause

    // Left open; each business unit clause in the loop closes it.
    String buQueryObjectWhereStage1 = objectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";

    for (Iterator itr = buList.iterator(); itr.hasNext();) {
      String buId = (String)itr.next();
      BusinessUnit bu = (BusinessUnit)(BusinessUnit)newInstance(context, buId);
      String buObjectWhereStage1 = buQueryObjectWhereStage1 +" || ((" +
        // owner is a supplier role and the quotation is a response of this business unit
        "("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SUPPLIER_REPRESENTATIVE
        + "\") || ("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SALES_ENGINEER
        + "\")"
        + ") && (\""
        + bu.getName(context)
        + "\"== from["
        + RELATIONSHIP_SUPPLIER_RESPONSE
        + "].to.name)))";

      ownedRFQQuotationList.addAll(bu.getRelatedObjects(context,
                                                        RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                                        TYPE_RTS_QUOTATION,  // object pattern
                                                        selectStmts,                 // object selects
                                                        EMPTY_STRINGLIST,              // relationship selects
                                                        true,                        // to direction
                                                        false,                       // from direction
                                                        (short)1,                  // recursion level
                                                        buObjectWhereStage1,	 // object where clause
                                                        EMPTY_STRING));
    }

    return ownedRFQQuotationList;
  }


  public void promote(Context context)
    throws MatrixException
  {
    boolean isOpen = openObject(context);
    String sAlertFromUser = EnoviaResourceBundle.getProperty(context,"emxSourcing.sendNotificationByLoggedInUser");
    String strOldUserName = MailUtil.getAgentName(context);
    String strPerson = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
    // Read before pushContext, which switches the context user.
    String sUserNameInContext = context.getUser();
    // Mail goes out under the logged-in user's name only when the property is "true" and that user
    // is not the user agent. The earlier agent name is restored in finally either way.
    if("true".equalsIgnoreCase(sAlertFromUser) && !strPerson.equals(sUserNameInContext) )
      {
  MailUtil.setAgentName(context,sUserNameInContext);
      }
    ContextUtil.pushContext(context);
    try {
  ContextUtil.startTransaction(context, true);

  getInfo(context, SELECT_CURRENT);

  super.promote(context);

  ContextUtil.commitTransaction(context);
    } catch (Exception e) {
  ContextUtil.abortTransaction(context);
  throw new MatrixException(e.toString());
    }
    finally {
      ContextUtil.popContext(context);
    closeObject(context, isOpen);
    MailUtil.setAgentName(context,strOldUserName);
    }
  }

  public void setAwardedPercentage(Context context,
                                   String percentage)
    throws FrameworkException{

    boolean isOpen = openObject(context);
    // Tracks whether pushContext ran, so finally pops only a context this method pushed. A failure
    // while reading the relationship id must leave the caller's context in place.
    boolean contextPushed = false;
     try{
       ContextUtil.startTransaction(context, true);
    Map attributesMap = new HashMap();
    attributesMap.put(ATTRIBUTE_PERCENTAGE, percentage);
    // The percentage is stored on the RTS Quotation relationship, not on the quotation. Its id is
    // read as the calling user before the context is pushed for the write.
    String RFQRelId = getInfo(context, SELECT_RTS_QUOTATION_REL_ID);
    ContextUtil.pushContext(context);
     contextPushed = true;
     DomainRelationship.setAttributeValues(context,
                                             RFQRelId,
                                             attributesMap);

     ContextUtil.commitTransaction(context);
       } catch (Exception e) {
     ContextUtil.abortTransaction(context);
     throw new FrameworkException(e);
       }
     finally {
      closeObject(context,isOpen);
      if(contextPushed) {
  ContextUtil.popContext(context);
      }
    }
  }
  /**
   * Sets the owner of the object.  This method will result
   * in the owner being set to <code>newUserName</code>.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param newUserName an <code>String</code> specifying the new
   *        owner.
   * @exception FrameworkException if the operation fails, or the User does not have
   * access
   */
  public void setOwner(Context context,
                       String newUserName)
    throws FrameworkException {

    try{

      (new MultipleOwner(this)).setOwner(context,newUserName,null);
    }
    catch (Exception e){
      throw new FrameworkException(e);
    }

  }

  /**
   * Sets the Workspace Vault folders connected to this quotation.
   * A null list disconnects all folders.
   *
   * @param context the eMatrix Context object.
   * @param envFolder the value of the Folder(s)
   * @exception FrameworkException if the operation fails.
   */
  public void setWorkspaceFolders(Context context, StringList envFolder)
    throws FrameworkException
  {

    StringList folders = new StringList();
    String folderId = "";
    String rid = "";
    try {

      // With a list, the connected folders are made to match it. Ids not yet connected get
      // connected, ids already connected are struck from folders, and whatever is left in folders
      // is disconnected. Example: connected {A, B}, envFolder {B, C}: C is connected, B is kept, A
      // is disconnected. An empty list disconnects every folder.
      if(envFolder!=null){
        folders = getInfoList(context,SELECT_FOLDER_ID);

        for(int i=0;i<envFolder.size();i++){
          folderId = (String)envFolder.elementAt(i);

          // Blank or whitespace-only ids are skipped.
          if(!folders.contains(folderId) && folderId.trim().length() > 0) {
            addRelatedObjects(context,
                              RELATIONSHIP_VAULTED_DOCUMENTS,
                              newInstance(context, folderId.trim()),
                              true);
          }else if(folders.contains(folderId)){
            folders.remove(folderId);
          }
        }

        for(int i=0;i< folders.size();i++){
          folderId = (String)folders.elementAt(i);
          this.disconnect(context,
                          RELATIONSHIPTYPE_VAULTED_OBJECTS,
                          false,
                          (WorkspaceVault)newInstance(context, folderId));
        }
      }else{
        // A null list removes every Vaulted Documents connection by its relationship id.
        folders = getInfoList(context, SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID);
        for(int i=0;i< folders.size();i++){
          rid = (String)folders.elementAt(i);
          DomainRelationship.disconnect(context,rid);
        }
      }

    } catch (Exception ex) {
      throw (new FrameworkException(ex));
    }
  }



  /**
   * Suspends the quotation.  Note that the quotation must be governed
   * by the RTS Quotation policy, otherwise, this does nothing.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @exception FrameworkException if the update request could not
   *            be satisfied, or the person does not have the privilege
   *            or authorization to perform the network update operation.
   */
  public void suspend(Context context)
    throws FrameworkException {
    boolean isOpen = openObject(context);
    try {
      ContextUtil.startTransaction(context, true);

      Policy policy = getPolicy();

      // Only an object under the RTS Quotation policy is moved to Suspended. Any other policy
      // leaves the object as it is, and the empty transaction commits.
      if (policy.getName().equals(POLICY_RTS_QUOTATION)) {
        setPolicy(new Policy(POLICY_SUSPENDED));
        update(context);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
    finally {
      closeObject(context,isOpen);
    }
  }


  /**
   * Unsuspends the quotation.  Note that the quotation must be governed
   * by the Suspended policy, otherwise, this does nothing.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @exception FrameworkException if the update request could not
   *            be satisfied, or the person does not have the privilege
   *            or authorization to perform the network update operation.
   */
  public void unsuspend(Context context)
    throws FrameworkException {

    boolean isOpen = openObject(context);
    try {
      ContextUtil.startTransaction(context, true);

      Policy policy = getPolicy();

      // Only an object under the Suspended policy is moved back to RTS Quotation. Otherwise
      // nothing changes and the transaction commits.
      if (policy.getName().equals(POLICY_SUSPENDED)) {
        setPolicy(new Policy(POLICY_RTS_QUOTATION));
        update(context);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
    finally {
      closeObject(context,isOpen);
    }

  }

  public void triggerDemoteActionReturned(Context context)
    throws FrameworkException {
    String jpoMethod = "triggerDemoteActionReturned";
    String[] methodArgs = new String[1];

    methodArgs[0] = getId();

    try {
      // Runs the SourcingRFQQuotation JPO method, with this object's id as its only argument and
      // null constructor arguments.
      JPO.invoke(context, "SourcingRFQQuotation", null, jpoMethod, methodArgs);
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Sends notification to all owners of the RTS Quotation object.
   *
   * @param context the eMatrix Context object.
   **/

  public void notifyOwner(Context context,
                          String notificationName,
                          String exception)

    throws FrameworkException {

    boolean isOpen = openObject(context);
    try {
      // The company comes from the Supplier Response connection. The exception text becomes the
      // notification message, and no extra recipient lists are passed.
      Map requestToSupplier = getInfo(context, getNotifySelects());
      DomainObject company = newInstance(context,
                                         (String)requestToSupplier.get(SELECT_FROM_COMPANY_ID));

      String companyName = company.getName(context);

      notifyOwner(context, notificationName, null, null, exception,
                  null, null, companyName);

    }catch (Exception e){
      // Any failure, including a missing company, is only logged and not rethrown, so the caller
      // goes on as if notification succeeded.
      DebugUtil.debug("in notifyOwner -1 RTSQuotation e" + e);
    }
    finally {
      closeObject(context,isOpen);
    }
  }

  public void notifyOwner(Context context,
                          String subject,
                          String[] toList,
                          String[] ccList,
                          String notifyMessage,
                          String[] extraList,
                          String[] extraRoles,
                          String companyName)

    throws FrameworkException {

    boolean isOpen = openObject(context);
    try {
      // The owner, co-owners, and whether the owner is a person, role or group are read here and
      // handed to MultipleOwner.notifyOwners.
      Map requestToSupplier = getInfo(context, getNotifySelects());
      (new MultipleOwner(this)).notifyOwners(context,
                                             subject,
                                             toList,
                                             ccList,
                                             notifyMessage,
                                             extraList,
                                             extraRoles,
                                             companyName,
                                             (String)requestToSupplier.get(SELECT_OWNER),
                                             (String)requestToSupplier.get(SELECT_CO_OWNER),
                                             (String)requestToSupplier.get("owner.isaperson"),
                                             (String)requestToSupplier.get("owner.isarole"),
                                             (String)requestToSupplier.get("owner.isagroup"),
                                             (String)requestToSupplier.get(SELECT_FROM_COMPANY_ID));

    }catch (Exception e){
      // Failures are logged and not rethrown.
      DebugUtil.debug("in notifyOwner -2 RTSQuotation e" + e);
    }
    finally {
      closeObject(context,isOpen);
    }
  }


  /**
   * Sets the Award Status for the Quotation.
   *
   * @param context the eMatrix Context object.
   * @param awardStatus the value of the Award Status.
   * @exception FrameworkException if the operation fails.
   **/

  protected void setAwardStatus(Context context,
                                String awardStatus)

    throws FrameworkException {

    DomainRelationship.setAttributeValue(context,
                                         getRTSQuotationRelationshipId(context),
                                         ATTRIBUTE_AWARD_STATUS,
                                         awardStatus);

  }

  protected String getRTSQuotationRelationshipId(Context context)
    throws FrameworkException {

    boolean isOpen = openObject(context);

    try {
      short recurseToLevel  = 0x0001;
      String relwhere = "";
      String objwhere = "";
      // Expands one level to the Request To Supplier at the from end of RTS Quotation. Only the
      // first relationship found is used, and any error is wrapped in FrameworkException.
      RelationshipWithSelectList rList = expandSelect(context,
                                                      RELATIONSHIP_RTS_QUOTATION,
                                                      TYPE_REQUEST_TO_SUPPLIER,
                                                      EMPTY_STRINGLIST,
                                                      EMPTY_STRINGLIST,
                                                      true,
                                                      false,
                                                      recurseToLevel,
                                                      relwhere,
                                                      objwhere,
                                                      false).getRelationships();
      RelationshipWithSelectItr rItr = new RelationshipWithSelectItr(rList);
      rItr.next();
      return rItr.obj().getName();
    } catch (Exception ex) {
      throw (new FrameworkException(ex));
    }
    finally {
      closeObject(context,isOpen);
    }
  }


  /**
   * Sends notification to all owners of the specified Request To Supplier
   *
   * @param context the eMatrix Context object
   * @param rts the Request To Supplier Map
   * @param key to notify
   * @param message to send
   * @exception FrameworkException if the operation fails
   */
  protected void notifyRequestToSupplierOwners(Context context,
                                               Map rts,
                                               String key,
                                               String message )
    throws FrameworkException{

    try{

      RequestToSupplier rtsObj =  new RequestToSupplier((String)rts.get(DomainObject.SELECT_ID));
      rtsObj.notifyOwners(context,rts,key,message);

    }catch (Exception e){
      throw new FrameworkException(e);
    }

  }

  /**
   * Returns the notification selectables of Request To Supplier.
   */
  private StringList getRequestToSupplierNotifySelects(){
    return RequestToSupplier.getNotifySelects();
  }

  /**
   * The date is spliced between double quotes in a where clause. A double quote or backslash would
   * end or escape that literal and change the expression, so such values are rejected with
   * FrameworkException. Callers test for null first; a null date here throws NullPointerException.
   */
  private static String checkDateValue(String date) throws FrameworkException {
    if (date.indexOf('"') >= 0 || date.indexOf('\\') >= 0) {
      throw new FrameworkException("Invalid date value: " + date);
    }
    return date;
  }

  /**
   * Built lazily on first use. The method is synchronized so concurrent first calls build the list
   * only once. It is stored as an unmodifiable copy because every caller shares this one list.
   */
  private static synchronized StringList getNotifySelects() {
    if (_notifySelects == null) {
      // The capacity matches the seven selects added below.
      StringList tempList = new StringList(7);
      tempList.add("name");
      tempList.add(SELECT_OWNER);
      tempList.add(SELECT_CO_OWNER);
      tempList.add("owner.isaperson");
      tempList.add("owner.isagroup");
      tempList.add("owner.isarole");
      tempList.add(SELECT_FROM_COMPANY_ID);
      _notifySelects = tempList.unmodifiableCopy();
    }
    return _notifySelects;
  }


  /**
   * returns a list of all Awarded RFQ Quotations in the company of the given contextUser
   * @param context eMatrix Context
   * @param selectStmts - a StringList of Quotation information to be retrieved
   * @param afterDate String representation of the after date
   * @param beforeDate String representation of the before date
   * @param showAllStates - not used
   * @return MapList
   * @throws FrameworkException if operation fails
   */
  public static MapList getAwardedRTSQuotations(Context context,
                                                StringList selectStmts,
                                                String afterDate,
                                                String beforeDate,
                                                boolean showAllStates)
    throws FrameworkException {

    return getAwardedRTSQuotations(context,selectStmts,afterDate,beforeDate);
  }


  /**
   * returns a list of all Awarded RFQ Quotations in the company of the given contextUser
   * @param context eMatrix Context
   * @param selectStmts - a StringList of Quotation information to be retrieved
   * @param afterDate String representation of the after date
   * @param beforeDate String representation of the before date
   * @return MapList
   * @throws FrameworkException if operation fails
   */
  public static MapList getAwardedRTSQuotations(Context context, StringList selectStmts,
                String afterDate,
                String beforeDate)
    throws FrameworkException {

    Person person = Person.getPerson(context);
    Company company = person.getCompany(context);
    company.getInfo(context, SELECT_NAME);

    String objectWhere     = EMPTY_STRING;
    StringList buList = company.getInfoList(context, SELECT_BU_IDS);
    String awardedObjectWhere = objectWhere+
      "("
      + "relationship["
      + RELATIONSHIP_RTS_QUOTATION
      + "]"
      + ".attribute["
      + "Award Status"
      + "]"
      + " == "
      + "\""
      + "Awarded"
      + "\")"
      + " && ("
      + DomainObject.SELECT_CURRENT
      + " == "
      + "\""
      + STATE_RTS_QUOTATION_CLOSED
      + "\")";

    // Unlike the Person overload, this filters on the awarded date rather than the originated
    // date.
    if (beforeDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
  		+ Person.SELECT_QUOTATION_RTS_AWARDED_DATE
  		+ " < \""
  		+ checkDateValue(beforeDate)
  		+ "\")";
    }

    if (afterDate != null) {
      awardedObjectWhere = awardedObjectWhere + " && ("
  		+ Person.SELECT_QUOTATION_RTS_AWARDED_DATE
  		+ " > \""
  		+ checkDateValue(afterDate)
  		+ "\")";
    }

    // Left open; each business unit clause in the loop closes it.
    String buQueryObjectWhereStage1 = awardedObjectWhere+ " && (" +
      // first check if the person is the Owner of the object/is the coowner of the obejct
      "(" + DomainObject.SELECT_OWNER + " == \"" + context.getUser() + "\")" +
      " || " +

      "(" + SELECT_CO_OWNER   + " ~~ \"*"  + context.getUser() + "*\")";


    // This company-level query uses only the award, state and date filter. The owner and co-owner
    // conditions apply only to the business unit queries below.
    MapList awardedRTSQuotationsList = company.getRelatedObjects(context,
                                         RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                         TYPE_RTS_QUOTATION,  // object pattern
                                         selectStmts,                 // object selects
                                         EMPTY_STRINGLIST,              // relationship selects
                                         true,                        // to direction
                                         false,                       // from direction
                                         (short)1,                  // recursion level
                                         awardedObjectWhere,	       // object where clause
                                         EMPTY_STRING);               // relationship where clause

    for (Iterator itr = buList.iterator(); itr.hasNext();) {
      String buId = (String)itr.next();
      BusinessUnit bu = (BusinessUnit)(BusinessUnit)newInstance(context, buId);
      String buObjectWhereStage1 = buQueryObjectWhereStage1 +" || ((" +
        // owner is a supplier role and the quotation is a response of this business unit
        "("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SUPPLIER_REPRESENTATIVE
        + "\") || ("
        + DomainObject.SELECT_OWNER
        + " == \""
        + ROLE_SALES_ENGINEER
        + "\")"
        + ") && (\""
        + bu.getName(context)
        + "\"== from["
        + RELATIONSHIP_SUPPLIER_RESPONSE
        + "].to.name)))";

      awardedRTSQuotationsList.addAll(bu.getRelatedObjects(context,
                                             RELATIONSHIP_SUPPLIER_RESPONSE,                   // relationship pattern
                                             TYPE_RTS_QUOTATION,  // object pattern
                                             selectStmts,                 // object selects
                                             EMPTY_STRINGLIST,              // relationship selects
                                             true,                        // to direction
                                             false,                       // from direction
                                             (short)1,                  // recursion level
                                             buObjectWhereStage1,	       // object where clause
                                             EMPTY_STRING));
    }

    return awardedRTSQuotationsList;
  }

  /**
   * Gets a list of all Awarded Line Items. No longer supported.
   *
   * @param context the eMatrix Context object.
   * @param objectSelects - a StringList of object selects
   * @throws FrameworkException always.
   */
  public MapList getAwardedLineItems(Context context,
                                     StringList objectSelects,
                                     StringList relSelects,
                                     String awardedLinesWhere)
    throws FrameworkException {

    throw (new FrameworkException("Not supported anymore.."));
  }

}
