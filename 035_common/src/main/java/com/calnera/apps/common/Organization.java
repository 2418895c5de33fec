package com.calnera.apps.common;

import com.calnera.apps.common.util.AttributeUtil;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>Organization</code> class represents the Organization type and related functions.
 */
public class Organization extends DomainObject
                        implements PurchaseClassHolder, CertificationHolder, FileFormatHolder{

    /**
     * A reference that can be used to cache the Business Units associated with this Organization.
     */
    private MapList _bu = null;

    // Define Static constants that represent symbolic names of Schema Constants ...
    // Roles
    public static final String ROLE_ORGANIZATION_MANAGER        = PropertyUtil.getSchemaProperty("role_OrganizationManager");
    public static final String ROLE_COMPANY_REPRESENTATIVE      = PropertyUtil.getSchemaProperty("role_CompanyRepresentative");
    // Attributes
    public static final String ATTRIBUTE_ADDRESS                = PropertyUtil.getSchemaProperty("attribute_Address");
    public static final String ATTRIBUTE_CAGE_CODE              = PropertyUtil.getSchemaProperty("attribute_CageCode");
    public static final String ATTRIBUTE_CITY                   = PropertyUtil.getSchemaProperty("attribute_City");
    public static final String ATTRIBUTE_COUNTRY                = PropertyUtil.getSchemaProperty("attribute_Country");
    public static final String ATTRIBUTE_DIVISION               = PropertyUtil.getSchemaProperty("attribute_Division");
    public static final String ATTRIBUTE_DUNS_NUMBER            = PropertyUtil.getSchemaProperty("attribute_DUNSNumber");
    public static final String ATTRIBUTE_FTP_DIRECTORY          = PropertyUtil.getSchemaProperty("attribute_FTPDirectory");
    public static final String ATTRIBUTE_FTP_HOST               = PropertyUtil.getSchemaProperty("attribute_FTPHost");
    public static final String ATTRIBUTE_ORGANIZATION_FAX_NUMBER = PropertyUtil.getSchemaProperty("attribute_OrganizationFaxNumber");
    public static final String ATTRIBUTE_ORGANIZATION_ID        = PropertyUtil.getSchemaProperty("attribute_OrganizationID");
    public static final String ATTRIBUTE_ORGANIZATION_NAME      = PropertyUtil.getSchemaProperty("attribute_OrganizationName");
    public static final String ATTRIBUTE_ORGANIZATION_PHONE_NUMBER = PropertyUtil.getSchemaProperty("attribute_OrganizationPhoneNumber");
    public static final String ATTRIBUTE_POSTAL_CODE            = PropertyUtil.getSchemaProperty("attribute_PostalCode");
    public static final String ATTRIBUTE_STATE_REGION           = PropertyUtil.getSchemaProperty("attribute_StateRegion");
    public static final String ATTRIBUTE_WEB_SITE               = PropertyUtil.getSchemaProperty("attribute_WebSite");
    public static final String ATTRIBUTE_LOGIN_TYPE             = PropertyUtil.getSchemaProperty("attribute_LoginType");
    // Policies
    public static final String POLICY_ORGANIZATION              = PropertyUtil.getSchemaProperty("policy_Organization");
    // Relationships
    public static final String RELATIONSHIP_COLLABORATION_PARTNER = PropertyUtil.getSchemaProperty("relationship_CollaborationPartner");
    public static final String RELATIONSHIP_COLLABORATION_REQUEST = PropertyUtil.getSchemaProperty("relationship_CollaborationRequest");
    public static final String RELATIONSHIP_COMPANY_DEPARTMENT  = PropertyUtil.getSchemaProperty("relationship_CompanyDepartment");
    public static final String RELATIONSHIP_DIVISION            = PropertyUtil.getSchemaProperty("relationship_Division");
    public static final String RELATIONSHIP_DEPARTMENT_EMPLOYEE = PropertyUtil.getSchemaProperty("relationship_DepartmentEmployee");
    public static final String RELATIONSHIP_COMPANY_REPRESENTATIVE = PropertyUtil.getSchemaProperty("relationship_CompanyRepresentative");
    // Types
    public static final String TYPE_DEPARTMENT                  = PropertyUtil.getSchemaProperty("type_Department");

    /**
     * These select strings are computed once, when the class loads, from the attribute names
     * declared above. Java runs static initializers in textual order, so they must stay below the
     * names they use, or they would be built from a null name.
     */
    public static final String SELECT_ADDRESS                   = getAttributeSelect(ATTRIBUTE_ADDRESS);
    public static final String SELECT_CAGE_CODE                 = getAttributeSelect(ATTRIBUTE_CAGE_CODE);
    public static final String SELECT_CITY                      = getAttributeSelect(ATTRIBUTE_CITY);
    public static final String SELECT_COUNTRY                   = getAttributeSelect(ATTRIBUTE_COUNTRY);
    public static final String SELECT_DIVISION                  = getAttributeSelect(ATTRIBUTE_DIVISION);
    public static final String SELECT_DUNS_NUMBER               = getAttributeSelect(ATTRIBUTE_DUNS_NUMBER);
    public static final String SELECT_FTP_DIRECTORY             = getAttributeSelect(ATTRIBUTE_FTP_DIRECTORY);
    public static final String SELECT_FTP_HOST                  = getAttributeSelect(ATTRIBUTE_FTP_HOST);
    public static final String SELECT_MEETING_SITE_ID           = null;
    public static final String SELECT_MEETING_SITE_NAME         = null;
    public static final String SELECT_ORGANIZATION_FAX_NUMBER   = getAttributeSelect(ATTRIBUTE_ORGANIZATION_FAX_NUMBER);
    public static final String SELECT_ORGANIZATION_ID           = getAttributeSelect(ATTRIBUTE_ORGANIZATION_ID);
    public static final String SELECT_ORGANIZATION_NAME         = getAttributeSelect(ATTRIBUTE_ORGANIZATION_NAME);
    public static final String SELECT_ORGANIZATION_PHONE_NUMBER = getAttributeSelect(ATTRIBUTE_ORGANIZATION_PHONE_NUMBER);
    public static final String SELECT_POSTAL_CODE               = getAttributeSelect(ATTRIBUTE_POSTAL_CODE);
    public static final String SELECT_STATE_REGION              = getAttributeSelect(ATTRIBUTE_STATE_REGION);
    public static final String SELECT_WEB_SITE                  = getAttributeSelect(ATTRIBUTE_WEB_SITE);
    /**
     * These use the to[relationship].from form. Read on an object, each gives the id or name of
     * whatever sits at the from end of that relationship pointing to it.
     */
    public static final String SELECT_BUSINESS_UNIT_ID          =
        "to[" + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE + "].from.id";
    public static final String SELECT_RTSTEMPLATE_ORGANIZATION_ID   =
        "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.id";
    public static final String SELECT_RTSTEMPLATE_ORGANIZATION_NAME =
        "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name";
    public static final String SELECT_ATTRIBUTE_GROUP_SUPPLIER_ID =
        "to[" + RELATIONSHIP_ATTRIBUTE_GROUP_SUPPLIER + "].from.id";
    public static final String SELECT_DEPARTMENT_ID              =
        "to[" + RELATIONSHIP_DEPARTMENT_EMPLOYEE + "].from.id";
        
    public static final String SELECT_LOGIN_TYPE 					= getAttributeSelect(ATTRIBUTE_LOGIN_TYPE);

    /**
     * Constructs a new <code>Organization</code> object.
     */
    public Organization() {
    }

    /**
     * Constructs a new <code>Organization</code> object.
     *
     * @param id the object id of the organization
     *
     * @throws Exception if the operation fails
     */
    public Organization(String id) throws Exception {
       super(id);
    }

    /**
     * Constructs a new Organization object.
     *
     * @param oid the object id of the organization
     *
     * @throws Exception if the operation fails
     */
    public Organization(DecoratedOid oid) throws Exception {
       // Only the plain object id is taken from the decorated id.
       super(oid.getOID());
    }

    /**
     * Constructs a new <code>Organization</code> object; takes a business object as input.
     *
     * @param bObject the Matrix business object of the organization
     *
     * @throws Exception if the operation fails
     */
    public Organization(BusinessObject bObject) throws Exception {
       super(bObject);
    }

    /**
     * Creates a Business Unit within this organization.
     *
     * @param name the name of the business unit
     *
     * @return the created business unit object
     *
     * @throws FrameworkException if the operation fails
     */
    public BusinessUnit addBusinessUnit(Context context, String name, String description)
      throws FrameworkException {
        // The flag returned by openObject must reach closeObject in the finally block, so whatever
        // was pushed is undone on success and on failure alike.
        boolean contextPushed = openObject(context);

        try {
            ContextUtil.startTransaction(context, true);

            // The business unit is created in this organization's vault and connected to it
            // through BusinessUnit.getChildRel(), all inside one transaction.
            BusinessUnit bu = new BusinessUnit();
            bu.create(context, name, description, getVault(), BusinessUnit.getChildRel(), this);

            ContextUtil.commitTransaction(context);

            return bu;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * Approve the specified collaboration request.
     *
     * @param connectionId the object id of the relationship
     *
     * @throws FrameworkException if the operation fails
     */
    public void approveCollaborationRequest(Context context, String connectionId)
      throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            // Check type and to side; if TO is this organization connect to the from side, else
            // invalid request
            String inforLine = MqlUtil.mqlCommand(context,
                                                  "print connection $1 select $2 $3 $4 dump $5",
                                                  connectionId, "type", "to.id", "from.id", "|");
            // The dump output lists the selected values in select order, separated by "|", so the
            // tokens come as type, then to id, then from id. For "T|A|B", T must be the request
            // type, A must be this organization's id, and B is the requester. A reply with fewer
            // than three tokens makes nextElement throw, and the catch below turns that into an
            // abort.
            StringTokenizer stream1 = new StringTokenizer(inforLine, "|");
            if (!RELATIONSHIP_COLLABORATION_REQUEST.equals(stream1.nextElement())) {
                throw new FrameworkException("Approval denied; invalid request");
            } else if (!this.getId().equals(stream1.nextElement())) {
                String str = ComponentsUtil.i18nStringNow("emxComponents.Organisation.Request.DoesNotApplyToOrganisation",
                        context.getSession().getLanguage());
                throw new FrameworkException(str);
            } else {
                String fromId = (String) stream1.nextElement();
                // The request connection is retyped in place rather than replaced, so it keeps its
                // direction from the requester to this organization. The next line adds the
                // reverse partner connection, which leaves the two organizations linked both ways.
                DomainRelationship.setType(context,
                                           connectionId,
                                           RELATIONSHIP_COLLABORATION_PARTNER);
                addToObjects(context, RELATIONSHIP_COLLABORATION_PARTNER, new DomainObject(fromId));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            // The checks above throw inside the try, so they end up here as well. The transaction
            // is aborted and their message is wrapped again in a new FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Clears all locally stored cached data (non-Javadoc)
     *
     * @see matrix.db.BusinessObject#clear()
     */
    @Override
    public void clear() throws FrameworkException {
        super.clear();
        // Dropping _bu means the next getBusinessUnits call starts without the cached list.
        _bu = null;
    }

    /**
     * Ensure Business Units can be Deleted.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param forceDelete true if the BO is to be forced deleted.
     * @param objList - Business Object List if this is to be forced deleted.
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void confirmDelete(Context context, boolean forceDelete, BusinessObjectList objList)
        throws FrameworkException {
        // Only one level of business units is read, with no object selects and without the to
        // direction. The call also refreshes the cached _bu list as a side effect.
        MapList mlBusinessUnits = this.getBusinessUnits(context, 1, null, false);
        int    numOfBusinessUnits = mlBusinessUnits.size();
        // Any direct business unit blocks a normal delete. With forceDelete the delete goes on,
        // and each unit is checked in turn below.
        if(numOfBusinessUnits > 0 && !forceDelete){
            String str = ComponentsUtil.i18nStringNow("emxComponents.Organisation.Request.BusinessUnitContainsBusinessUnits",
                    context.getSession().getLanguage());
            throw new FrameworkException(str);
        }
        // The organization's own check runs before any business unit is checked, so a failure here
        // means the loop never runs.
        super.confirmDelete(context, forceDelete, objList);
        //Delete related BusinessUnits
        if(numOfBusinessUnits >0){
            // One BusinessUnit instance is reused; setId points it at each unit before that unit's
            // check.
            BusinessUnit bussUnit = new BusinessUnit();
            for (Iterator itrBusinessUnit = mlBusinessUnits.iterator(); itrBusinessUnit.hasNext();) {
            
               Map mapBussUnit = (Map)itrBusinessUnit.next();
               bussUnit.setId((String)mapBussUnit.get(SELECT_ID));
               bussUnit.confirmDelete(context, forceDelete, objList);
            } //End of 'for' loop.
          } //End of 'if' Condition.
    }

    /**
     * Deletes the business unit <code>businessUnitId</code> within this organization.
     *
     * @param businessUnitId the object id of the business unit to remove
     *
     * @throws FrameworkException if the operation fails
     */
    public void deleteBusinessUnit(Context context, String businessUnitId, boolean forceLocalDelete)
      throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            // This local _bu hides the cached field of the same name, and the field is left as it
            // is.
            BusinessUnit _bu = new BusinessUnit(businessUnitId);
            // check parent; if not parent throw error or not in this corp
            ArrayList array = _bu.getParentInfo(context, 1, null);
            // Only the first parent returned at one level is compared with this organization. A
            // unit with no parent at all is refused.
            if (array.size() == 0) {
                String str = ComponentsUtil.i18nStringNow("emxComponents.Organisation.Request.BusinessUnit.NoParentInfo",
                        context.getSession().getLanguage());
                throw new FrameworkException(str);
            } else {
                Map map = (Map) array.get(0);
                if (!this.getId().equals((String) map.get(SELECT_ID))) {
                    DebugUtil.debug("Parent id '" + this.getId(), "' does not match '" + (String) map.get(SELECT_ID),
                            "'");
                    String str = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf",new String []{(String) map.get(SELECT_TYPE),i18nNow.getAdminI18NString("Type",this.getType(context),context.getLocale().getLanguage())});
                    throw new FrameworkException(str);
                }
                _bu.deleteObject(context, forceLocalDelete);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets a MapList of Business Units in the system.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param recurseLevel the number of levels to recurse
     * @param objectSelects the object selectables to return
     *
     * @return the MapList of business units
     *
     * @throws FrameworkException if the operation fails
     */
    public MapList getBusinessUnits(Context context,
                                   int recurseLevel,
                                   StringList objectSelects,
                                   boolean getTo)
        throws FrameworkException {
        // The result is kept in _bu, and the current _bu is handed back into the expansion;
        // clear() resets it to null. Only business units whose current state is Active are
        // returned, through the Division relationship.
        _bu = expandSelect(context,
                           RELATIONSHIP_DIVISION,
                           "*",
                           objectSelects,
                           null,
                           false,
                           true,
                           (short) recurseLevel,
                           "current=='Active'",
                           null,
                           _bu,
                           getTo);

        return _bu;
    }

    /**
     * Gets the collaboration partners for this organizationBO.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects the object selectables to return
     * @param relSelects the relationship selectables to return
     * @param objectWhere where expression for objects to return
     * @param relWhere where expression for relationships to return
     *
     * @return the <code>MapList</code> of partners
     *
     * @throws FrameworkException if the operation fails
     */
    public MapList getCollaborationPartners(Context context,
                                           StringList objectSelects,
                                           StringList relSelects,
                                           String objectWhere,
                                           String relWhere)
        throws FrameworkException {
        return this.getRelatedObjects(context,                 // context
                                      RELATIONSHIP_COLLABORATION_PARTNER, // relationship type
                                      "*",                                // -to- object type pattern
                                      objectSelects,                      // object select list
                                      relSelects,                         // relationship select list
                                      false,                              // get -from- objects?
                                      true,                               // get -to- objects?
                                      (short) 1,                          // level
                                      objectWhere,                        // object where clause
                                      relWhere);                          // relationship where clause
    }

    /**
     * Gets the default policy associated with a <code>Organization</code> object.
     *
     * @param context the eMatrix <code>Context</code> object
     *
     * @return  the default name of the general class policy.
     */
    public static String getDefaultPolicy(Context context)
    {
        // The context is not used; the policy comes from the schema lookup done at class load.
        return POLICY_ORGANIZATION;
    }

    /**
     * Gets the list of departments for this company.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param recurseLevel number of levels to expand
     * @param objectSelects the object selectables to return
     *
     * @return a MapList of the expanded relationships
     *
     * @throws FrameworkException if the operation fails
     */
    public MapList getDepartments(Context context, int recurseLevel, StringList objectSelects)
      throws FrameworkException {
        // Only Active departments are returned, through Company Department, down to recurseLevel.
        // Unlike getBusinessUnits, nothing is cached.
        return expandSelect(context,
                            new Pattern(RELATIONSHIP_COMPANY_DEPARTMENT).getPattern(),
                            "*",
                            objectSelects,
                            null,
                            false, //relationship
                            true,  //to relationship
                            (short) recurseLevel,
                            "current=='Active'",
                            null,
                            null,
                            false);
    }
    
    /**
     * Reject the specified collaboration request.
     *
     * @param connectionId the object id of the relationship
     *
     * @throws FrameworkException if the operation fails
     */
    public void rejectCollaborationRequest(Context context, String connectionId)
      throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            // Check type and to side; if TO is this organization remove the request, else
            // invalid request
            String inforLine = MqlUtil.mqlCommand(context,
                                                  "print connection $1 select $2 $3 $4 dump $5",
                                                  connectionId, "type", "to.id", "from.id", "|");
            // This parses the same three tokens as approveCollaborationRequest: type, then to id,
            // then from id.
            StringTokenizer stream1 = new StringTokenizer(inforLine, "|");
            if (!RELATIONSHIP_COLLABORATION_REQUEST.equals(stream1.nextElement())) {
                throw new FrameworkException("Approval denied; invalid request");
            } else if (!this.getId().equals(stream1.nextElement())) {
                String str = ComponentsUtil.i18nStringNow("emxComponents.Organisation.Request.DoesNotApplyToOrganisation",
                        context.getSession().getLanguage());
                throw new FrameworkException(str);
            } else {
                String fromId = (String) stream1.nextElement();
                DomainRelationship.disconnect(context, connectionId);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Requests a collaboration relationship with the specified desired organization.
     *
     * @param organizationId the object id of the desired organization
     *
     * @throws FrameworkException if the operation fails
     */
    public void requestCollaboration(Context context, String organizationId)
      throws FrameworkException {
        try {
            // The request runs from this organization to the target, which is the direction
            // approveCollaborationRequest checks on the target's side. No transaction is opened
            // here.
            addToObjects(context, RELATIONSHIP_COLLABORATION_REQUEST, new DomainObject(organizationId));
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }
    
    /**
    * Revoke a collaboration partner.
    *
    * @param relationshipId id matched against the partner objects
    *
    * @throws FrameworkException if the operation fails
     */
    
    public void revokeCollaboration(Context context, String relationshipId)
      throws FrameworkException{
      
            StringList slObjectSelects = getObjectSelectList(1);
            slObjectSelects.add("id[connection]");

            // The relationship selects are the list from getObjectSelectList(1) plus the
            // connection id. Both directions are expanded, so partner connections from and to this
            // organization are found. Every one that reaches the object whose id equals
            // relationshipId is disconnected.
            MapList partners = getRelatedObjects(context,       // context
                                                 RELATIONSHIP_COLLABORATION_PARTNER, // relationship pattern
                                                 "*",           // object pattern
                                                 EMPTY_STRINGLIST,          // object selects
                                                 slObjectSelects,          // relationship selects
                                                 true,          // to direction
                                                 true,          // from direction
                                                 (short)1,      // recursion level
                                                 "id == "+relationshipId, // object where clause
                                                 "");           // relationship where clause

            for (Iterator i = partners.iterator(); i.hasNext(); ) {
                Map m = (Map)i.next();
                DomainRelationship.disconnect(context, (String)m.get("id[connection]"));
            }
    }

    /**
     * Gets a MapList of organizations in the system.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vaultPattern the pattern of the vaults
     * @param objectSelects the object selectables to return on each object
     * @param whereClause the where expression to select against
     *
     * @return the <code>MapList</code> of organization objects
     *
     * @throws FrameworkException if the operation fails
     */

    public static MapList getOrganizations(Context context,
                                           String vaultPattern,
                                           StringList objectSelects,
                                           String whereClause)
        throws FrameworkException {
        // A null list is replaced. A list passed in is modified in place, with id and type
        // appended on every call, so reusing one list across calls adds them again.
        if (objectSelects == null) {
            objectSelects = new StringList(2);
        }

        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement(SELECT_TYPE);

        return findObjects(context,
                           TYPE_ORGANIZATION,
                           vaultPattern,
                           "*",
                           "*",
                           "*",
                           whereClause,
                           true,
                           objectSelects);
    }

    /**
     * Gets a MapList of companies in the system.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param vaultPattern the pattern of the vaults
     * @param objectSelects the object selectables to return on each object
     * @param whereClause the where expression to select against
     *
     * @return the <code>MapList</code> of company objects
     *
     * @throws FrameworkException if the operation fails
     */

    public static MapList getCompanies(Context context,
                                       String vaultPattern,
                                       StringList objectSelects,
                                       String whereClause)
        throws FrameworkException {
        // As in getOrganizations, a list passed in gets id and type appended in place.
        if (objectSelects == null) {
            objectSelects = new StringList(2);
        }

        objectSelects.addElement(SELECT_ID);
        objectSelects.addElement(SELECT_TYPE);

        // Companies and business units are both matched, with the two type names joined by a comma
        // into one type pattern.
        return findObjects(context,
                           TYPE_COMPANY + "," + TYPE_BUSINESS_UNIT,
                           vaultPattern,
                           "*",
                           "*",
                           "*",
                           whereClause,
                           true,
                           objectSelects);
    }

    /**
     * Adds the persons specified by <code>developmentManagerIds</code> as development managers for this
     * organization.
     *
     * @param developmentManagerIds the object ids of the persons to add as development managers
     *
     * @throws FrameworkException if the operation fails
     */
    public void addDevelopmentManagers(Context context, String[] developmentManagerIds)
      throws FrameworkException {

        try {
            ContextUtil.startTransaction(context, true);
            // All managers are connected in one transaction. A failure on any id aborts them all,
            // and a null array fails the same way.
            for (int i=0; i<developmentManagerIds.length; i++) {
                addFromObjects(context, RELATIONSHIP_DEVELOPMENT_MANAGER, newInstance(context, developmentManagerIds[i]));
            }

            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException (ex);
        }
    }

    /**
     * Adds the new supplier for the Organization object
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the object id of the supplier to add to this organization
     * @throws FrameworkException if the operation fails
     */

    public void addSupplier (Context context, String objectId)
        throws FrameworkException {
        // The supplier is placed on the from side of the Supplier relationship, with no
        // transaction of its own.
        addFromObjects(context, RELATIONSHIP_SUPPLIER, newInstance(context, objectId));
    }

    /**
     * Gets the development managers for this organization
     *
     * @param context a Matrix Context object
     * @param objectSelect select string
     * @return the <code>MapList</code> of development managers
     * @throws FrameworkException if the operation fails
     */
    public MapList getDevelopmentManagers(Context context, StringList objectSelect)
      throws FrameworkException {
        // This returns persons on the from side of Development Manager, one level deep, with no
        // relationship selects.
        return getRelatedObjects(context,                   // context
                                 RELATIONSHIP_DEVELOPMENT_MANAGER, // relationship pattern
                                 TYPE_PERSON,               // object pattern
                                 objectSelect,              // object selects
                                 null,              // relationship selects
                                 false,             // to direction
                                 true,              // from direction
                                 (short) 1,             // recursion level
                                 null,              // object where clause
                                 null);             // relationship where clause
    }

    /**
     * Removes the persons specified by <code>developmentManagerIds</code> as development managers of this
     * organization.
     *
     * @param developmentManagerIds the object ids of the persons to remove as development managers
     *
     * @throws FrameworkException if the operation fails
     */
    public void removeDevelopmentManagers(Context context, String[] developmentManagerIds)
      throws FrameworkException {
        // The pushed context is closed in the finally block, as in addBusinessUnit.
        boolean contextPushed = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            for (int i=0; i<developmentManagerIds.length; i++) {
                disconnect(context,
                           new RelationshipType(RELATIONSHIP_DEVELOPMENT_MANAGER),
                           false,
                           newInstance(context, developmentManagerIds[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * Add given person to the organization as a member
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personId person object id
     * @param strRoles role names
     * @throws FrameworkException if the operation fails
     */
    public void addMemberPerson ( Context context ,String personId ,StringList strRoles) throws FrameworkException {
        try {
            MapList mlPslist;
            String strRelId    = null;
            DomainRelationship domRel = null;
            Person personObj = (Person) newInstance(context, personId);
            StringList psSelect     = new StringList (1);
            psSelect.add ("id[connection]");

            String strOrganizationId = getId();
            strOrganizationId = "id == "+strOrganizationId ;
            // This expands from the person across Member toward objects on the from side. The
            // where clause keeps only this organization, so it finds an existing membership if
            // there is one.
            mlPslist = personObj.getRelatedObjects(context,
                                                     DomainConstants.RELATIONSHIP_MEMBER,
                                                     "*",
                                                     null,
                                                     psSelect,
                                                     true,
                                                     false,
                                                     (short)1,
                                                     strOrganizationId,
                                                     null, null, null, null);
            // Check if member is already connected.
            ContextUtil.startTransaction (context,true);
            // The Member lookup above ran before the transaction started. If it found a
            // connection, the first one is reused, so calling this again for an existing member
            // rewrites the roles instead of adding a second Member connection.
            if(mlPslist != null && mlPslist.size() > 0){
                //get rel id from bo
                Map map = (Map) mlPslist.get(0);
                strRelId = (String)map.get("id[connection]");
                domRel   = new DomainRelationship((strRelId));

            } else{
                // New memberships run from this organization to the person, while development
                // managers are connected from the person to this organization. The disconnect
                // flags, true in removeMemberPersons and false in removeDevelopmentManagers,
                // follow that difference.
                domRel = addToObject(context,
                                     new RelationshipType (RELATIONSHIP_MEMBER),
                                     personId);
            }

            // A null role list leaves the project role attribute unchanged. A non-null list is
            // written with "~" as the separator, the same one getMemberRoles splits on.
            if ( strRoles !=null ) {
                AttributeUtil.setAttributeList (context, domRel, DomainConstants.ATTRIBUTE_PROJECT_ROLE, strRoles,false,"~");
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
           throw new FrameworkException(e);
        }
    }


    /**
     * Add given person to the organization as a member
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personId person object id
     * @param strRoles role names
     * @throws FrameworkException if the operation fails
     */
    public void addMemberPerson ( Context context ,String personId ,String strRoles[]) throws FrameworkException {
        try {
            MapList mlPslist;
            String strRelId    = null;
            DomainRelationship domRel = null;
            Person personObj = (Person) newInstance(context, personId);
            StringList psSelect     = new StringList (1);
            psSelect.add ("id[connection]");

            String strOrganizationId = getId();
            strOrganizationId = "id == "+strOrganizationId ;
            mlPslist = personObj.getRelatedObjects(context,
                                                     DomainConstants.RELATIONSHIP_MEMBER,
                                                     "*",
                                                     null,
                                                     psSelect,
                                                     true,
                                                     false,
                                                     (short)1,
                                                     strOrganizationId,
                                                     null, null, null, null);
            // Check if member is already connected.
            ContextUtil.startTransaction (context,true);
            if(mlPslist != null && mlPslist.size() > 0){
                //get rel id from bo
                Map map = (Map) mlPslist.get(0);
                strRelId = (String)map.get("id[connection]");
                domRel   = new DomainRelationship((strRelId));

            } else{
                domRel = addToObject(context,
                                     new RelationshipType (RELATIONSHIP_MEMBER),
                                     personId);
            }

            // These are the same steps as the StringList overload; only the type of the role
            // container differs.
            if ( strRoles !=null ) {
                AttributeUtil.setAttributeList (context, domRel, DomainConstants.ATTRIBUTE_PROJECT_ROLE, strRoles,false,"~");
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
           throw new FrameworkException(e);
        }
    }

    /**
     * removes given persons from the organization
     *
     * @param context the eMatrix <code>Context</code> object
     * @param sterPersonIds persons object id array
     * @throws FrameworkException if the operation fails
     */
    public void removeMemberPersons(Context context, String[] sterPersonIds)
                        throws FrameworkException{
        try {
            ContextUtil.startTransaction(context, true);
            // One transaction covers every id, so any failure aborts all the disconnects.
            for (int i = 0; i < sterPersonIds.length; i++) {
                disconnect(context,
                        new RelationshipType(RELATIONSHIP_MEMBER),
                        true, newInstance(context, sterPersonIds[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Get persons associated with organization
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personSelects string list
     * @param personWhere where clause for the personSelects string list
     * @param RelType relationship name
     * @param role string list
     *
     * @return  the <code>MapList</code> of persons objects, each element in
     *              the list is a map of the persons properties
     * @throws FrameworkException if the operation fails
     */
    public MapList getMemberPersons(Context context, StringList personSelects, String personWhere, String RelType , String role)
                            throws FrameworkException
    {
        if( personSelects == null){
            personSelects =  new StringList (1);
        }
        // The caller's list is changed in place: the name select is appended, even if it is
        // already present.
        personSelects.add(SELECT_NAME);

        // create string list with ID of relationship in the list
        StringList strRel     = new StringList (1);
        strRel.add ("id[connection]");

            // get persons connected between as to side of hte relation and this organization object
        MapList persons = getRelatedObjects(context,  // context
                                             RelType,            // relationship pattern
                                             "*",                // object pattern
                                             personSelects,         // object selects
                                             strRel,                // relationship selects
                                             false,                 // to direction
                                             true,                  // from direction
                                             (short) 1,             // recursion level
                                             personWhere,           // object where clause
                                             null);                 // relationship where clause
        // A null or empty role keeps every related person. Otherwise a person stays only if the
        // map from Person.getPersonsInRole has that person's name as a key, which is why
        // SELECT_NAME is always added above.
        if( role != null && !role.equals("")){
            Map map = Person.getPersonsInRole(context,role);
            Iterator itr = persons.listIterator();
            while(itr.hasNext()){
                Map innerMap = (Map) itr.next();
                String personName = (String)innerMap.get(SELECT_NAME);
                if( map.containsKey(personName)){
                    //do nothing
                } else{
                    itr.remove();
                }
            }
        }
        // return the map list
        return persons;
    }

    /**
     * Get persons associated with organization
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personSelects string list
     * @param personWhere where clause for the personSelects string list
     * @param role string list
     *
     * @return  the <code>MapList</code> of persons objects, each element in
     *              the list is a map of the persons properties
     * @throws FrameworkException if the operation fails
     */
    public MapList getMemberPersons(Context context, StringList personSelects, String personWhere , String role)
                            throws FrameworkException
    {
        return getMemberPersons(context,personSelects,personWhere,RELATIONSHIP_MEMBER,role);
    }


    /**
     * Set member roles of the organization member
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId relationship object id
     * @param strRoles string array of role names
     *
     * @throws FrameworkException if the operation fails
     */
        public static void setMemberRoles (Context context , String relId, String[] strRoles)
                        throws FrameworkException {
            try {
                // A null role array becomes one empty entry, so the attribute is still written,
                // with a single empty value, rather than skipped.
                if (strRoles ==null) {
                    strRoles = new String[1];
                    strRoles[0]="";
                }
                ContextUtil.startTransaction (context, true);
                    AttributeUtil.setAttributeList(context, DomainRelationship.newInstance (context, relId), DomainConstants.ATTRIBUTE_PROJECT_ROLE,strRoles,false,"~");
                ContextUtil.commitTransaction (context);
            } catch (Exception e) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        }

    /**
     * Get member roles
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId relationship object id
     * @return string list
     * @throws FrameworkException if the operation fails
     */
    public static StringList getMemberRoles ( Context context ,String relId) throws FrameworkException {
                        DomainRelationship domRel  = null;
        try {
            // The stored value is split on "~", the separator used when roles are written.
            domRel    = DomainRelationship.newInstance(context,relId);
            return (AttributeUtil.getAttributeListValueList (context, domRel,DomainConstants.ATTRIBUTE_PROJECT_ROLE,"~"));
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    /**
     * Get member roles as string
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relId relationship object id
     * @return comma separated, translated role names
     * @throws FrameworkException if the operation fails
     */
    public static String getMemberRolesAsString ( Context context ,String relId)
                    throws FrameworkException {
        // A null or empty value list leaves this as the returned result.
        String strRoles = "";
        DomainRelationship domRel  = null;
        StringList sireturnList = null;
        try {
            domRel    = DomainRelationship.newInstance(context,relId);
            sireturnList =(AttributeUtil.getAttributeListValueList (context, domRel,DomainConstants.ATTRIBUTE_PROJECT_ROLE,"~"));
            if ( sireturnList !=null) {
                    for (ListIterator liAllListNodes = sireturnList.listIterator(); liAllListNodes
                                    .hasNext(); ) {
                    String strNodeName = (String) liAllListNodes.next();
                    // Stored values are symbolic role names. Each is resolved to its schema name
                    // and then translated, falling back to the resolved name when the translation
                    // is null or empty. With two roles where only the first has a translation, the
                    // result reads "Translated, Second".
                    strNodeName = PropertyUtil.getSchemaProperty(context, strNodeName);
                    if (strRoles.length() > 0) {
                            strRoles += ", ";
                    }
                    String stri18nRole = i18nNow.getRoleI18NString(strNodeName, context.getSession().getLanguage());
                    if(stri18nRole!= null && stri18nRole.length()>0){
                    	strRoles += stri18nRole;
                    }
                    else{
                    	strRoles += strNodeName;
                    }
                    }
                }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return
            strRoles;
    }

    /**
     * Connect the specified organization as a collaboration partner and return the connection object.
     *
     * @param organizationId the object id of the partner
     *
     * @return the connection object
     *
     * @throws FrameworkException if the operation fails
     */
    public DomainRelationship connectCollaborationPartner(Context context, String organizationId, String[] shareTypes)
      throws FrameworkException {
        DomainRelationship rel = null;

        try {
            ContextUtil.startTransaction(context, true);

            rel = addToObjects(context,
                               RELATIONSHIP_COLLABORATION_PARTNER,
                               new DomainObject(organizationId));
            // A null or empty array leaves the share types attribute unset. Otherwise the values
            // are joined with commas, so {"A","B"} is stored as "A,B".
            if (shareTypes != null && shareTypes.length > 0) {
                rel.setAttributeValue(context,
                                      ATTRIBUTE_SHARE_TYPES,
                                      FrameworkUtil.join(shareTypes, ","));
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
        return rel;
    }

// The following methods delegate to the emxOrganization JPO
public static int checkOrganizationRole(Context context, String personId, String relId, String[] actionAllow) throws Exception
{
	// The map keys are the names under which the emxOrganization program receives its input.
	// actionAllow travels as "leadRoles", personId as "objectId" and relId as "relId".
	HashMap paramMap = new HashMap();
	paramMap.put("leadRoles", actionAllow);
	paramMap.put("objectId", personId);
	paramMap.put("relId", relId);
	return JPO.invoke(context, "emxOrganization",
			null, "checkOrganizationRole", JPO.packArgs(paramMap));
}

public static String checkLeadRoleAssign(Context context, String personId, String relId, String languageStr, String[] actionAllow)
  throws Exception
{
	HashMap paramMap = new HashMap();
	paramMap.put("leadRoles", actionAllow);
	paramMap.put("objectId", personId);
	paramMap.put("relId", relId);
	paramMap.put("languageStr", languageStr);
	return (String) JPO.invoke(context, "emxOrganization",
			null, "checkLeadRoleAssign", JPO.packArgs(paramMap), String.class);
}
public static String checkLeadRoleAssign(Context context, String personId, String relId, String[] actionAllow)
  throws Exception
{
	// The session language is used when the caller gives none.
	return checkLeadRoleAssign(context, personId, relId, context.getSession().getLanguage(), actionAllow);
}

public static int setLeadRoles(Context context, String personId, String relId, String[] actionAllow) throws Exception
{
	HashMap paramMap = new HashMap();
	paramMap.put("leadRoles", actionAllow);
	paramMap.put("objectId", personId);
	paramMap.put("relId", relId);
	return JPO.invoke(context, "emxOrganization",
			null, "setLeadRoles", JPO.packArgs(paramMap));
}

public static String getPersonLeadRoles(Context context, String personId, String relId)
throws Exception
{
HashMap paramMap = new HashMap();
paramMap.put("objectId", personId);
paramMap.put("relId", relId);
String packedArgs[] = JPO.packArgs(paramMap);
String picklistName = "";
return (String) JPO.invoke(context, "emxOrganization", null, "getPersonLeadRoles", packedArgs, String.class);
}

public static String getAssignedLeadRoles(Context context, String personId, String relId)
  throws Exception
{
	String picklistName = "";
	return getPersonLeadRoles(context, personId, relId);
}

public void assignResourceManagers(Context context, StringList resourceManagers)
  throws MatrixException
{
	if (context == null)
		throw new MatrixException("Null context");
	if (resourceManagers == null)
		resourceManagers = new StringList();
	// This organization's id goes in as the program's constructor argument, and the list entries
	// go in as the method arguments. A null list is sent as an empty array rather than skipped.
	JPO.invoke(context, "emxOrganization", new String[] {
		getId()
	}, "assignResourceManagers",
		(String[])(String[])resourceManagers.toArray(new String[resourceManagers.size()]));
}

public MapList getResourceManagers(Context context, StringList selectables)
  throws MatrixException
{
	if (context == null)
		throw new MatrixException("Null context");
	// An empty or null selectables list is refused before the program is invoked.
	if (selectables == null || selectables.size() == 0)
		throw new MatrixException("empty selectables");
	else
		return (MapList)JPO.invoke(context, "emxOrganization",
			new String[] {
			getId()
		}, "getResourceManagers", (String[])
			(String[])selectables.toArray(new String[selectables.size()]), MapList.class);
	}

	public static Map getCurrencyRangeForStandardCost(Context context)
	  throws Exception
	{
		return (HashMap)(HashMap)JPO.invoke(context,
			"emxOrganization", null, "getCurrencyRangeForStandardCost", null, Map.class);
	}

	// True if the role exists and is flagged as an organization
	public static boolean hasAdminUserRole(Context context, String strRole)
	  throws Exception
	{
		// The command prints the role name only when a role of that name exists and matches the
		// isanorg clause, so the comparison is true only then. A null strRole throws before the
		// command runs.
		return strRole.equals(MqlUtil.mqlCommand(context, "list role $1 where $2", true, strRole, "isanorg"));
	}

}
