/*
 * Wraps a person business object together with the admin user of the same name, so callers can
 * read the related company, location, projects and assignments and change the user's roles,
 * groups, password, state, site and stored properties. Relationship navigation is written as
 * select-expression constants, built once from schema names and passed to the inherited query
 * helpers. Instance fields cache the company, its vault, the assignment list, the role table and
 * the export/import settings, and clear() resets most of them. Write paths usually run MQL
 * commands inside a transaction that is aborted on any exception and rethrown as
 * FrameworkException. Static helpers read and write admin properties of the context user.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.AttributeUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.Role;
import matrix.db.UserItr;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>Person</code> class represents the Person type in MatrixOne.  
 * This class contains methods to support creation and management 
 * of persons.
 *
 */
public class Person extends DomainObject
{
  private char _decimalSymbolPreference = '"';
  /**
   * Holds the assignment list last returned by the four-argument getAssignments. It is handed back
   * to getObjects on the next call, replaced by whatever getObjects returns, and set to null by
   * clear().
   */
  private MapList _userAssignments = null;
  /**
   * Overwritten on every call to the three-argument getUserProjects, so it holds only the most
   * recent expansion result and never a merged history; clear() sets it back to null.
   */
  private MapList _userProjects = null;
  /**
   * Loaded lazily by getCompany from the employee relationship and kept until clear(). While it is
   * null, every getCompany call queries the database again.
   */
  private Company _company = null;
  /**
   * Filled on first use by getCompanyVaultName from the company's vault and reset by clear();
   * getVaultName and getRTSQuotations depend on it through that method.
   */
  private String _companyVaultName = null;
  /**
   * Cached by getExportImportDateFormat on its first read, whatever personName was passed. clear()
   * does not reset it, so later calls for any name return this value.
   */
  private String _dateFormat = null;
  /**
   * Cached by getExportImportDelimiter in the same way as _dateFormat. It is stored untrimmed,
   * trimmed only on return, and left in place by clear().
   */
  private String _delimiter = null;
  /**
   * Local cache of roles assigned to this person.
   */
  private Hashtable _roleList = null;
  private String _searchVaultNames = null;

  // Constants
  
  /* This RPE represent the Company key for this Matrix user */
  public static final String RPE_COMPANY_KEY = "MX_COMPANY_KEY";

  
  /* Admin property holding the company key of the person */
  public static final String COMPANY_KEY_ADMIN_PROPERTY = "Company Key";
    
  /**
   * A comma separated list of vault names that set search default that user
   * has created.
   */
  public static final String SEARCH_DEFAULT_VAULTS = 
     "property_SearchDefaultVaults";
  
  /* Options for how to set search vaults for a particular Person. */
  public static final String SEARCH_ALL_VAULTS      = "ALL_VAULTS";
  public static final String SEARCH_DEFAULT_VAULT   = "DEFAULT_VAULT";
  public static final String SEARCH_LOCAL_VAULTS    = "LOCAL_VAULTS";
  public static final String SEARCH_SELECTED_VAULTS = "SELECTED_VAULTS";


  /* Attributes  */
  
  public static final String ATTRIBUTE_ADDRESS =
    PropertyUtil.getSchemaProperty("attribute_Address");

  /**
   * Each ATTRIBUTE_ value is the actual attribute name looked up from its symbolic schema name
   * once, when the class is initialised. The SELECT_ constants further down are built from these
   * values, so a schema property that resolves differently later is not picked up by these static
   * fields.
   */
  public static final String ATTRIBUTE_CITY =
    PropertyUtil.getSchemaProperty("attribute_City");

  public static final String ATTRIBUTE_COUNTRY =
    PropertyUtil.getSchemaProperty("attribute_Country");

  /**
   * ATTRIBUTE_EMAIL_ADDRESS is also the key that create() looks up in the attributes map to decide
   * whether the new admin user gets email enabled.
   */
  public static final String ATTRIBUTE_EMAIL_ADDRESS =
    PropertyUtil.getSchemaProperty("attribute_EmailAddress");

  public static final String ATTRIBUTE_FAX_NUMBER =
    PropertyUtil.getSchemaProperty("attribute_FaxNumber");

  public static final String ATTRIBUTE_FIRST_NAME =
    PropertyUtil.getSchemaProperty("attribute_FirstName");

  public static final String ATTRIBUTE_HOME_PHONE_NUMBER =
    PropertyUtil.getSchemaProperty("attribute_HomePhoneNumber");

  public static final String ATTRIBUTE_HOST_MEETINGS =
    PropertyUtil.getSchemaProperty("attribute_HostMeetings");

  public static final String ATTRIBUTE_LAST_LOGIN_DATE =
    PropertyUtil.getSchemaProperty("attribute_LastLoginDate");

  public static final String ATTRIBUTE_LAST_NAME =
    PropertyUtil.getSchemaProperty("attribute_LastName");

  public static final String ATTRIBUTE_LOGIN_TYPE =
    PropertyUtil.getSchemaProperty("attribute_LoginType");

  public static final String ATTRIBUTE_MEETING_KEY =
    PropertyUtil.getSchemaProperty("attribute_MeetingKey");

  public static final String ATTRIBUTE_MIDDLE_NAME =
    PropertyUtil.getSchemaProperty("attribute_MiddleName");

  public static final String ATTRIBUTE_PAGER_NUMBER =
    PropertyUtil.getSchemaProperty("attribute_PagerNumber");
  
  public static final String ATTRIBUTE_POSTAL_CODE =
    PropertyUtil.getSchemaProperty("attribute_PostalCode");

  public static final String ATTRIBUTE_PREFERENCES =
    PropertyUtil.getSchemaProperty("attribute_Preferences");

  public static final String ATTRIBUTE_STATE_REGION =
    PropertyUtil.getSchemaProperty("attribute_StateRegion");

  public static final String ATTRIBUTE_SUBSCRIPTION_LEVEL =
    PropertyUtil.getSchemaProperty("attribute_SubscriptionLevel");

  public static final String ATTRIBUTE_WEB_SITE =
    PropertyUtil.getSchemaProperty("attribute_WebSite");

  public static final String ATTRIBUTE_WORK_PHONE_NUMBER =
    PropertyUtil.getSchemaProperty("attribute_WorkPhoneNumber");

  /* Policies */
  protected static final String POLICY_PERSON = PropertyUtil.getSchemaProperty("policy_Person");


  /* Relationships */
  protected static final String RELATIONSIP_ASSIGNED_TASKS =
    PropertyUtil.getSchemaProperty("relationship_AssignedTasks");

  /**
   * Relationship names are resolved the same way. RELATIONSHIP_EMPLOYEE is the parent relationship
   * returned by getParentRel, and the two project relationships below form the expansion pattern
   * of getUserProjects.
   */
  protected static final String RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE =
    PropertyUtil.getSchemaProperty("relationship_BusinessUnitEmployee");

  /**
   * setRepresentative connects through this relationship, and isRepresentativeFor reads it through
   * the representative selects below.
   */
  protected static final String RELATIONSHIP_COMPANY_REPRESENTATIVE =
    PropertyUtil.getSchemaProperty("relationship_CompanyRepresentative");

  protected static final String RELATIONSHIP_EMPLOYEE =
    PropertyUtil.getSchemaProperty("relationship_Employee");

  protected static final String RELATIONSHIP_PROJECT_MEMBERS =
    PropertyUtil.getSchemaProperty("relationship_ProjectMembers");

  protected static final String RELATIONSHIP_PROJECT_MEMBERSHIP =
    PropertyUtil.getSchemaProperty("relationship_ProjectMembership");

  /**
   * getLocationRel returns this relationship for setLocation; the location selects use the same
   * name directly.
   */
  protected static final String RELATIONSHIP_WORK_PLACE =
    PropertyUtil.getSchemaProperty("relationship_WorkPlace");


  /* Roles */
  protected static final String ROLE_ORGANIZATION_MANAGER =
    PropertyUtil.getSchemaProperty("role_OrganizationManager");


  /* Types */
  protected static final String TYPE_PERSON = PropertyUtil.getSchemaProperty("type_Person");
  /**
   * getUserProjects puts this type into its object where clause, so objects of this type always
   * pass the caller's filter.
   */
  protected static final String TYPE_PROJECT_MEMBER = PropertyUtil.getSchemaProperty("type_ProjectMember");


  /* Person Selects */
  public static final String SELECT_ADDRESS =
     getAttributeSelect(ATTRIBUTE_ADDRESS);

  /**
   * Selects are read from the person. to[rel].from follows an incoming relationship back to the
   * object on its from side, so this yields the id of the business unit the person is an employee
   * of. The name select below uses the same path.
   */
  public static final String SELECT_BUSINESS_UNIT_ID =
     "to[" + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE + "].from.id";
  
  public static final String SELECT_BUSINESS_UNIT_NAME =
     "to[" + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE + "].from.name";

  public static final String SELECT_CITY =
     getAttributeSelect(ATTRIBUTE_CITY);

  /**
   * Reaches the company of the person over the employee relationship; getCompany, addRoles and
   * removeRoles read this id.
   */
  public static final String SELECT_COMPANY_ID =
     "to[" + RELATIONSHIP_EMPLOYEE + "].from.id";
  
  /**
   * Makes two hops: back to the employing company, then out along its RFQ holder relationship to
   * the holder object's id. The next three selects have the same shape with other holder
   * relationships.
   */
  public static final String SELECT_RFQ_HOLDER_ID = "to["
            + RELATIONSHIP_EMPLOYEE + "].from.from[" + RELATIONSHIP_RFQ_HOLDER
            + "].to.id";
  
  public static final String SELECT_CURRENCY_CONVERSION_HOLDER_ID = "to["
     + RELATIONSHIP_EMPLOYEE
     + "].from.from["
     + RELATIONSHIP_CURRENCY_CONVERSION_HOLDER
     + "].to.id";

 public static final String SELECT_ECR_HOLDER_ID = "to["
         + RELATIONSHIP_EMPLOYEE + "].from.from[" + RELATIONSHIP_ECR_HOLDER
         + "].to.id";
 
 public static final String SELECT_PACKAGE_HOLDER_ID = "to["
     + RELATIONSHIP_EMPLOYEE + "].from.from[" + RELATIONSHIP_PACKAGE_HOLDER
     + "].to.id";
 
  public static final String SELECT_COMPANY_NAME =
     "to[" + RELATIONSHIP_EMPLOYEE + "].from.name";

  /**
   * Reads an attribute of the company rather than of the person, by appending the attribute select
   * after the company hop.
   */
  public static final String SELECT_COMPANY_STORE =
     "to[" + RELATIONSHIP_EMPLOYEE + "].from." + getAttributeSelect(ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME);
  
  public static final String SELECT_COUNTRY =
     getAttributeSelect(ATTRIBUTE_COUNTRY);

  public static final String SELECT_EMAIL_ADDRESS =
     getAttributeSelect(ATTRIBUTE_EMAIL_ADDRESS);

  public static final String SELECT_FAX_NUMBER =
     getAttributeSelect(ATTRIBUTE_FAX_NUMBER);
  
  public static final String SELECT_FIRST_NAME =
     getAttributeSelect(ATTRIBUTE_FIRST_NAME);

  public static final String SELECT_HOME_PHONE_NUMBER =
     getAttributeSelect(ATTRIBUTE_HOME_PHONE_NUMBER);

  public static final String SELECT_HOST_MEETINGS =
     getAttributeSelect(ATTRIBUTE_HOST_MEETINGS);

  /**
   * Selects the relationship itself instead of an end object, so its value shows whether any
   * incoming company representative connection exists.
   */
  public static final String SELECT_IS_A_REPRESENTATIVE =
     "to[" + RELATIONSHIP_COMPANY_REPRESENTATIVE + "]";
  
  public static final String SELECT_LAST_LOGIN_DATE =
     getAttributeSelect(ATTRIBUTE_LAST_LOGIN_DATE);

  public static final String SELECT_LAST_NAME =
    getAttributeSelect(ATTRIBUTE_LAST_NAME);

  /**
   * Work-place relationships run from the person out to the location, so the location selects use
   * from[rel].to; getLocation reads the name form.
   */
  public static final String SELECT_LOCATION_ID =
     "from[" + RELATIONSHIP_WORK_PLACE + "].to.id";

  public static final String SELECT_LOCATION_NAME =
     "from[" + RELATIONSHIP_WORK_PLACE + "].to.name";

  public static final String SELECT_LOGIN_TYPE =
     getAttributeSelect(ATTRIBUTE_LOGIN_TYPE);

  public static final String SELECT_MEETING_KEY =
     getAttributeSelect(ATTRIBUTE_MEETING_KEY);

  public static final String SELECT_MEETING_PASSWORD = null;
  public static final String SELECT_MEETING_USERNAME = null;
  
  public static final String SELECT_MIDDLE_NAME =
     getAttributeSelect(ATTRIBUTE_MIDDLE_NAME);

  public static final String SELECT_PAGER_NUMBER =
     getAttributeSelect(ATTRIBUTE_PAGER_NUMBER);
  
  public static final String SELECT_PARENT_PACKAGE_NAME =
	    "last.to[" + RELATIONSHIP_PACKAGE_RTS + "].from.name";

  public static final String SELECT_PARENT_PACKAGE_ID =
    "last.to[" + RELATIONSHIP_PACKAGE_RTS + "].from.id";

  public static final String SELECT_POSTAL_CODE =
     getAttributeSelect(ATTRIBUTE_POSTAL_CODE);

  public static final String SELECT_PREFERENCES =
     getAttributeSelect(ATTRIBUTE_PREFERENCES);

  /**
   * Builds the attribute select inline from the schema name instead of going through
   * getAttributeSelect; the name is still resolved during class initialisation.
   */
  public static final String SELECT_QUOTE_REQUESTED_BY_DATE =
     "attribute[" + PropertyUtil.getSchemaProperty("attribute_QuoteRequestedByDate") + "]";

  /**
   * The organization a person represents sits on the from side of the incoming company
   * representative relationship. isRepresentativeFor compares this id against an organization and
   * its parents.
   */
  public static final String SELECT_REPRESENTATIVE_ORGANIZATION_ID =
     "to[" + RELATIONSHIP_COMPANY_REPRESENTATIVE + "].from.id";
  
  public static final String SELECT_REPRESENTATIVE_ORGANIZATION_NAME =
     "to[" + RELATIONSHIP_COMPANY_REPRESENTATIVE + "].from.name";
  
  /**
   * current gives the lifecycle state name of each object at the end of the person's outgoing RTS
   * quotation relationship.
   */
  public static final String SELECT_RTS_QUOTATION_STATUS =
     "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";
  
  public static final String SELECT_STATE_REGION =
     getAttributeSelect(ATTRIBUTE_STATE_REGION);

  public static final String SELECT_SUBSCRIPTION_LEVEL =
     getAttributeSelect(ATTRIBUTE_SUBSCRIPTION_LEVEL);
  
  public static final String SELECT_WEB_SITE =
     getAttributeSelect(ATTRIBUTE_WEB_SITE);

  public static final String SELECT_WORK_PHONE_NUMBER =
     getAttributeSelect(ATTRIBUTE_WORK_PHONE_NUMBER);

  /**
   * Admin property names under which setPrefBusinessUnit stores, and getPrefBusinessUnit reads,
   * the preferred business unit's name and id for the context user.
   */
  public static final String PREFERENCE_BUSINESS_UNIT_ID   = 
     "preference_BusinessUnit_Id";
  public static final String PREFERENCE_BUSINESS_UNIT_NAME =
      "preference_BusinessUnit_Name";
  
  /* Assigned Task selects - all need selected off the RELATIONSHIP_ROUTE_TASK relationships */
  protected static final String SELECT_ROUTE =
     "from[" + RELATIONSHIP_ROUTE_TASK + "].to.";

  /**
   * Fragments like this one end with a dot so they can be concatenated into longer paths; each
   * contributes one relationship hop.
   */
  protected static final String SELECT_PROJECT_FOLDER =
     "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.";

  protected static final String SELECT_FOLDER_DOCUMENTS =
     "from[" + RELATIONSHIP_FOLDER_DOCUMENTS + "].to.";

  /**
   * A full three-hop path with no trailing dot. It goes out over route task to the route, back
   * over object route to the object on its from side, then out over folder documents to the
   * documents. The package and quote selects below continue from it with a leading dot.
   */
  protected static final String SELECT_ASSIGNED =
     "from[" + RELATIONSHIP_ROUTE_TASK + "].to" +
     ".to[" + RELATIONSHIP_OBJECT_ROUTE + "].from" +
     ".from[" + RELATIONSHIP_FOLDER_DOCUMENTS + "].to";

  /**
   * With the three relationship names written R1, R2 and R3, concatenating the fragments gives
   * from[R1].to.to[R2].from.from[R3].to.name. That is the same path as SELECT_ASSIGNED followed by
   * .name.
   */
  public static final String SELECT_ASSIGNED_NAME =
     SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + "name";

  public static final String SELECT_ASSIGNED_POLICY =
     SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + "policy";
  
  public static final String SELECT_ASSIGNED_ID =
     SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + "id";

  public static final String SELECT_ASSIGNED_STATUS =
     SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + "current";
  
  public static final String SELECT_ASSIGNED_REVISION =
     SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + "revision";

  public static final String SELECT_ASSIGNED_OWNER =
     SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + "owner";
     
  /**
   * Reads the co-owner attribute on the document reached by the same path. getRTSQuotations
   * matches the user against this attribute with a wildcard pattern.
   */
  public static final String SELECT_ASSIGNED_CO_OWNER =
     SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS
                  + "attribute[" + ATTRIBUTE_CO_OWNER + "]";

  public static final String SELECT_ASSIGNED_QUOTE_REQUESTED_BY_DATE =
          SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS
     + "attribute[" + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";
  
  /**
   * Shares the first two hops with SELECT_ASSIGNED but then leaves backwards over project folders,
   * reaching the project that holds the folder.
   */
  protected static final String SELECT_ASSIGNED_PROJECT =
     "from[" + RELATIONSHIP_ROUTE_TASK + "].to" +
     ".to[" + RELATIONSHIP_OBJECT_ROUTE + "].from" +
     ".to[" + RELATIONSHIP_PROJECT_FOLDERS + "].from";

  public static final String SELECT_ASSIGNED_PROJECT_NAME =
     SELECT_ASSIGNED_PROJECT + ".name";
  
  public static final String SELECT_ASSIGNED_PROJECT_ID =
      SELECT_ASSIGNED_PROJECT + ".id";

  /**
   * Continues from the assigned documents back over the package relationship to the package on its
   * from side.
   */
  protected static final String SELECT_ASSIGNED_PACKAGE =
     SELECT_ASSIGNED + ".to[" + RELATIONSHIP_PACKAGE_RTS + "].from";

  public static final String SELECT_ASSIGNED_PACKAGE_NAME =
     SELECT_ASSIGNED_PACKAGE + ".name";
  
  public static final String SELECT_ASSIGNED_PACKAGE_ID =
     SELECT_ASSIGNED_PACKAGE + ".id";

  /**
   * Produces exactly the same string as SELECT_ASSIGNED_RTS_QUOTES_CURRENT below.
   */
  public static final String SELECT_ASSIGNED_QUOTES_STATUS =
     SELECT_ASSIGNED + ".from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";

  /**
   * Goes one level deeper than the quote-status select. It first goes out to the objects on the
   * package relationship, then out to their quotations, and returns each quotation's state.
   */
  public static final String SELECT_ASSIGNED_PACKAGE_RTS_QUOTES_CURRENT = 
     SELECT_ASSIGNED + ".from[" + RELATIONSHIP_PACKAGE_RTS + "].to" +
                       ".from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";

  /**
   * Selects current, the state of each object on the outgoing package relationship from the
   * assigned documents.
   */
  public static final String SELECT_ASSIGNED_NUMBER_RTS_ATTACHED =
    SELECT_ASSIGNED + ".from[" + RELATIONSHIP_PACKAGE_RTS + "].to.current";
	 
  public static final String SELECT_ASSIGNED_RTS_QUOTES_CURRENT =
    SELECT_ASSIGNED + ".from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current"; 
  
  //related information to the My Packages table
  public static final String SELECT_MY_PACKAGE_RESPONSE_STATUS = 
	 "from[" + RELATIONSHIP_PACKAGE_RTS + "].to" +
	           ".from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";

  /**
   * These two apply the package-table paths directly to a package object instead of starting from
   * a person's assignments.
   */
  public static final String SELECT_MY_PACKAGE_NUMBER_RTS_ATTACHED =
	 "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.current";
  
  /* RTS Quotation selects */
  protected static final String SELECT_RTS =
     "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.";

  /**
   * Quotation-side fragments, read from a quotation object: SELECT_RTS goes back to the request,
   * and SELECT_PACKAGE goes from there back to its package.
   */
  protected static final String SELECT_PACKAGE =
     "to[" + RELATIONSHIP_PACKAGE_RTS +"].from.";
  
  /**
   * SELECT_TEMPLATE goes out to the template, and SELECT_ORGANIZATION goes from the template back
   * to the organization on its from side.
   */
  protected static final String SELECT_TEMPLATE =
     "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.";
  
  protected static final String SELECT_ORGANIZATION =
     "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.";

  /**
   * Read from a quotation, with Q, T and O as the quotation, template and organization-template
   * relationship names, this is to[Q].from.from[T].to.to[O].from.name. The buyer filter in
   * getRTSQuotations compares against this same path.
   */
  public static final String SELECT_QUOTATION_COMPANY_NAME =
     SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + "name";
  
  public static final String SELECT_QUOTATION_COMPANY_ID =
     SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + "id";
  
  public static final String SELECT_QUOTATION_RTS_NAME =
     SELECT_RTS + "name";
  
  public static final String SELECT_QUOTATION_RTS_ID =
     SELECT_RTS + "id";

  public static final String SELECT_QUOTATION_RTS_QUOTE_REQUESTED_BY_DATE =
     SELECT_RTS + "attribute[" + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";

  /**
   * A state select evaluated on the quotation itself: the actual date it reached the returned
   * state, with no hop through the request.
   */
  public static final String SELECT_QUOTATION_RTS_ACTUAL_RESPONSE_COMPLETION_DATE = 
     "state[" + STATE_RTS_QUOTATION_RETURNED + "].actual";

  public static final String SELECT_QUOTATION_RTS_PACKAGE_NAME =
     SELECT_RTS + SELECT_PACKAGE + "name";
  
  public static final String SELECT_QUOTATION_RTS_PACKAGE_ID =
     SELECT_RTS + SELECT_PACKAGE + "id";
  
  public static final String SELECT_QUOTATION_RTS_STATUS =
     SELECT_RTS + "current";

  /**
   * Same form, for the closed state.
   */
  public static final String SELECT_QUOTATION_RTS_AWARDED_DATE = 
     "state[" + STATE_RTS_QUOTATION_CLOSED + "].actual";

  /* READ ME -
     ***********************************************************
     RTS quotation page contains multi level relationships, each expression contains a number of
     embedded expressions with correct expression logic in descending order. So we define
     following expressions in ascending order so that each expression can be included in simple
     "ROUTE/OBJECT/PROJECT/DOCUMENT" type expression.
     ***********************************************************
  */
  
  protected static final String SELECT_ROUTE_TASK =
     "from[" + RELATIONSHIP_ROUTE_TASK + "].to.";

  /**
   * SELECT_ROUTE_TASK, SELECT_OBJECT_ROUTE and SELECT_RTS_TEMPLATE hold the same strings as
   * SELECT_ROUTE, SELECT_PROJECT_FOLDER and SELECT_TEMPLATE, so either spelling gives the same
   * concatenation below.
   */
  protected static final String SELECT_OBJECT_ROUTE =
     "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.";
  
  protected static final String SELECT_RTS_TEMPLATE =
     "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.";

  /**
   * Treats each assigned document as a quotation. From it the path goes back to the request, out
   * to the request's template, then back to the organization, whose name is returned.
   */
  public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_NAME =
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + SELECT_TEMPLATE + SELECT_ORGANIZATION + "name";
  
  public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_ID =
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + SELECT_TEMPLATE + SELECT_ORGANIZATION + "id";
  
  public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_NAME =
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + "name";
  
  public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_ID =
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + "id";

  /**
   * The requested-by date is read from the request object reached from each assigned quotation.
   */
  public static final String SELECT_ASSIGNED_RTS_QUOTATION_SCHEDULED_DATE = 
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + "attribute[" + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";
  
  /**
   * The state select comes after SELECT_RTS here, so the returned-state date is read on the
   * request. SELECT_QUOTATION_RTS_ACTUAL_RESPONSE_COMPLETION_DATE reads it on the quotation
   * itself.
   */
  public static final String SELECT_ASSIGNED_RTS_QUOTATION_ACTUAL_DATE =
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + "state[" + STATE_RTS_QUOTATION_RETURNED + "].actual"; 

  public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_NAME =
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + SELECT_PACKAGE + "name";
  
  public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_ID =
     SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE + SELECT_FOLDER_DOCUMENTS + SELECT_RTS
             + SELECT_PACKAGE + "id";
  
  /**
   * Same string as SELECT_QUOTATION_COMPANY_NAME.
   */
  public static final String SELECT_RTS_QUOTATION_BUYER_COMPANY_NAME =
     SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + "name";
  
  /**
   * Admin type name passed to the PropertyUtil admin-property calls; setContextPreference passes
   * the equal literal "person" directly.
   */
  public static final String personAdminType = "person";
  
  /**
   * Admin property names for the two design-responsibility preferences, which are stored on the
   * context user.
   */
  public static final String PREFERENCE_DESIGN_RESPONSIBILITY = "preference_DesignResponsibility";
  public static final String PREFERENCE_DESIGN_RESPONSIBILITY_IN_SEARCH = "preference_DesignResponsibilityInSearch";

  /**
   * Constructor.
   */
  public Person()
  {
      super();
  }
  
  /**
   * Constructor.
   * @param id objectId of the Person
   * @exception Exception if the operation fails
   */
  public Person(String  id) throws Exception
  {
    // Whichever constructor is used, every cache field starts null and is filled on first use.
    super(id);
  }

  /**
   * Constructor.
   * @param oid Decorated objectId of the Person
   * @exception Exception if the operation fails
   */
  public Person(DecoratedOid oid) throws Exception
  {
    // Unwraps the decorated value to its plain object id before passing it on.
    super(oid.getOID());
  }

  /**
   * Constructor.
   * @param object A reference to a <code>BusinessObject</code>
   * @exception Exception if the operation fails
   */
  public Person(BusinessObject object) throws Exception
  {
    super(object);
  }

  /**
   * Add a person to a group.
   *
   *@param context
   *@param groupName - Name of the MQL group (not Matrix group).
   *@exception FrameworkException if the operation fails
   */
  public void addToGroup(Context context, String groupName)
     throws FrameworkException
  {
    // Runs the modify command under the caller's context, whereas addToRole pushes a context
    // first. The person name and group name are embedded in double quotes.
    MqlUtil.mqlCommand(context, null,
                      "modify person \"" + getName() + "\" assign group \"" + groupName + "\"",
                      true);
  }

  /**
   * Add a person to a role.
   *
   *@param context
   *@param roleName - Name of the MQL role (not Matrix role).
   *@exception FrameworkException if the operation fails
   */
  public void addToRole(Context context, String roleName)
          throws FrameworkException
  {
    // The object is opened before getName is read. The flag returned is passed back to closeObject
    // in the finally block, so the open is balanced on every exit path.
    boolean isPushedContext = openObject(context);
    // Run the modification under the super user context
    ContextUtil.pushContext(context);
    try 
    {
      MqlUtil.mqlCommand(context, null,
                        "modify person \"" + getName() + "\" assign role \"" + roleName + "\"", 
                        true);
    } 
    catch (Exception e) 
    {
      // Any failure, including one from MqlUtil, is rethrown wrapped after the finally block has
      // popped the context and closed the object.
      throw new FrameworkException(e);
    }
    finally 
    {
      // The pop comes before closeObject, reversing the order of acquisition, so the object is
      // closed under the context that opened it.
      ContextUtil.popContext(context);
      closeObject(context, isPushedContext);
    }
  }

  /**
   * Change a password.
   *
   *@param oldPassword
   *@param newPassword
   *@param context
   *@exception FrameworkException if the operation fails
   */
  public static void changePassword(Context context, String oldPassword, String newPassword)
     throws FrameworkException
  {
      try
      {
        // The new password is passed for both of the last two arguments, and any MatrixException
        // is wrapped. The call acts on the Context, not on a Person instance.
        context.setPassword(oldPassword, newPassword, newPassword);
      }
      catch (MatrixException e)
      {
          throw new FrameworkException(e);
      }
  }
  
  /**
   * Clear out this Person object.
   *
   *@exception FrameworkException if the operation fails
   */
  @Override
  public void clear() throws FrameworkException
  {
    // Resets only the company, vault name, role table, assignment and project caches and the
    // decimal symbol preference; _dateFormat, _delimiter and _searchVaultNames keep their values.
    super.clear();
    _company        = null;
    _companyVaultName = null;
    _roleList       = null;
    _userAssignments = null;
    _userProjects = null;
    _decimalSymbolPreference ='"';
  }
  
  /**
   * Create a new person object in MQL and connect it to the given parent.
   *
   *@param context
   *@param name - The name of the new person.
   *@param policy - The policy of the new person.
   *@param relationshipName - The name of the relationship to establish between the person and parent.
   *@param object - The object to connect the new person to.
   *@exception FrameworkException if the operation fails
   */
  protected void create(Context context, String name, String policy, 
                       String relationshipName, DomainObject object)
     throws FrameworkException
  {
    // Passes null attributes on to the next overload, so only the name, policy, relationship and
    // parent are applied.
    create(context, name, policy, relationshipName, null, object);      
  }
  
  /**
   * Create a new person object in MQL and connect it to the given parent.
   *
   *@param context
   *@param name - The name of the new person.
   *@param policy - The policy of the new person.
   *@param relationshipName - The name of the relationship to establish between the person and parent.
   *@param attributesMap - attributes to be updated on the new person object
   *@param object - The object to connect the new person to.
   *@exception FrameworkException if the operation fails
   */
  protected void create(Context context, String name, String policy, 
                       String relationshipName, Map attributesMap, 
                       DomainObject object)
     throws FrameworkException
  {
    // A null vault makes the full create place the new person in the parent object's vault.
    create(context, name, policy, null, relationshipName, attributesMap, object);    
  }

  /**
   * Create a new person object in MQL and connect it to the given parent.
   *
   *@param context
   *@param name - The name of the new person.
   *@param policy - The policy of the new person.
   *@param vault - The vault of the person inside the company.
   *@param relationshipName - The name of the relationship to establish between the person and parent.
   *@param attributesMap - attributes to be updated on the new person object
   *@param object - The object to connect the new person to.
   *@exception FrameworkException if the operation fails
   */
  protected void create(Context context, String name, String policy, String vault,
                       String relationshipName, Map attributesMap,
		       DomainObject object)
      throws FrameworkException
  {
    try 
    {
      // Every step below runs in one transaction: adding the admin user, creating and connecting
      // the business object, resetting its owner, the optional role assignment and the attribute
      // update. Any exception aborts the transaction and is rethrown wrapped.
      ContextUtil.startTransaction(context, true);
  
      String objectVault = null;
  
      /* If a vault was specified, use it */
      if(vault != null && vault.length() > 0)
      {
        objectVault = vault;
      }
      /* Else set the object into the vault of the parent.
       */
      else
      {
        objectVault = object.getVault();
      }          
  
      // Decorate the Enable command if we have a non-null email address value
      String email = null;
      // The email address is taken from the attribute map under the resolved email attribute name.
      // With no map, the command without email is used.
      if (null != attributesMap)
      {
        email = (String)attributesMap.get(ATTRIBUTE_EMAIL_ADDRESS);
      }
  
      // Both null and the empty string select the form without email. Otherwise the admin user is
      // created with email enabled and the address set.
      if (null == email || "".equals(email))
      {
        MqlUtil.mqlCommand(context, null,
                          "add person \"" + name + "\"" + 
                          " enable iconmail " +             
                          "access all vault \"" + objectVault + "\"",
                          true);
      }
      else
      {
        // After this admin command, the person-type business object is created in the same vault
        // with revision "-" and connected to the parent over relationshipName. Its owner is then
        // set to the new person's own name.
        MqlUtil.mqlCommand(context, null,
                          "add person \"" + name + "\"" + 
                          " enable iconmail " +           
                          "enable email access all vault \"" + objectVault + "\"" + 
                          " email \"" + email + "\"",
                          true);
      }
    
      /* Create and connect a Person to the parent.
       */
      createAndConnect(context, TYPE_PERSON, name, "-",
                      policy, objectVault, relationshipName,
                      object, true);
          
      /* Reset the owner to the proper one.
       */
      setOwner(context, name);
  
      // if this is being created in the host company, then need 
      // to add to the Company Name
      if (object.getId().equals(Company.getHostCompany(context)))
      {
        // When the parent's id equals the host company id, the person also gets the role resolved
        // from role_CompanyName. addToRole pushes and pops its own context inside this
        // transaction.
        addToRole(context, PropertyUtil.getSchemaProperty(context, "role_CompanyName"));
      }

      // Attributes are written last, once the business object exists. The email value used above
      // is also stored here as an ordinary attribute.
      if (null != attributesMap)
      {
        setAttributeValues(context, attributesMap);
      }
  
    
      ContextUtil.commitTransaction(context);
    }
    catch (Exception e)
    {
      // Any failure in the block ends here, so the transaction started at the top is always either
      // committed or aborted.
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }
    
  /**
   * Get all assignments.
   * @param context the eMatrix <code>Context</code> object
   * @param stringList list of select expressions to retrieve from the assignments 
   * @param relPattern the pattern to match relationships on
   * @param flag if true, force a DB call
   * @exception FrameworkException if the operation fails
   * @return MatList if objects are assigned to this person
   */
  public MapList getAssignments(Context context, StringList stringList, String relPattern, boolean flag)
     throws FrameworkException
  {
    // The previous result is passed to getObjects together with the flag documented as forcing a
    // database call. Whatever getObjects returns replaces _userAssignments and is returned, so
    // calls with different selects share one cache field.
    _userAssignments = getObjects(context, RELATIONSIP_ASSIGNED_TASKS, "*", false, true, 1, stringList, null,
                                  relPattern, null, null, null, null, _userAssignments, flag);

    return _userAssignments;
  }

  /**
   * Get all assignments.
   * @param context the eMatrix <code>Context</code> object
   * @param stringList list of select expressions to retrieve from the assignments 
   * @param relPattern where clause applied to the assigned objects
   * @exception FrameworkException if the operation fails
   * @return MatList if objects are assigned to this person
   */  
  public MapList getAssignments(Context context, StringList stringList, String relPattern)
     throws FrameworkException
  {
    // Bypasses the cache and does a direct one-level expansion over outgoing assigned-task
    // relationships only. relPattern is applied as the object where clause rather than as a
    // relationship pattern, and no relationship selects are made.
    return getRelatedObjects(context,
                             RELATIONSIP_ASSIGNED_TASKS,
                             "*",                //object pattern
                             stringList,         //object selcts
                             null,               //relationship select
                             false,              //to direction 
                             true,               //from direction
                             (short) 1,          //recursion
                             relPattern,         //object where
                             null);              //relationship where
  }


  /**
   * Get the company with which this person is associated.
   *
   *@param context
   *@return - Company
   *@exception FrameworkException if the operation fails
   */
  public Company getCompany(Context context) throws FrameworkException
  {
    try {
      // The query runs only while the cache is null, so once a company is found it is reused until
      // clear().
      if(_company == null){
        SelectList selectStmts = new SelectList(1);
        selectStmts.addElement(SELECT_COMPANY_ID);
        boolean isPushedContext = openObject(context);
        try {
          String companyId = select(context, selectStmts).getSelectData(SELECT_COMPANY_ID);
          // An empty or missing id leaves _company null and the method returns null; the next call
          // queries again.
          if(companyId != null && companyId.length()>0){
            _company = new Company(companyId);
            // Opens the company and closes it at once, passing the flag from the open call to
            // closeObject.
            _company.closeObject(context, _company.openObject(context));
          }
        } finally {
          closeObject(context, isPushedContext);
        }
      }
      return _company;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Get the company id with which this person is associated.
   *
   *@param context
   *@return the id
   *@exception FrameworkException if the operation fails
   */
  public String getCompanyId(Context context) throws FrameworkException
  {
    // Callers need the person to have a company. When getCompany returns null, _company stays null
    // and the next line throws a NullPointerException.
    if (_company == null)
    _company = getCompany(context);
    return _company.getObjectId();
  }

  /**
   * Get the name of the company vault with which this person is associated.
   *
   *@param context
   *@return - the name
   *@exception FrameworkException if the operation fails
   */
  public String getCompanyVaultName(Context context) throws FrameworkException
  {
    try
    {
        if (_companyVaultName == null)
        {
            // Depends in the same way on a company existing; the vault name is cached after the
            // first successful read.
            _companyVaultName = getCompany(context).getVault();
        }
        return _companyVaultName;
    }
    catch (Exception e)
    {
        throw new FrameworkException(e);
    }
  }

  /**
   * Get the default policy used when creating persons.
   *
   *@param context
   *@return - policy
   *@exception FrameworkException if the operation fails
   */
  public static String getDefaultPolicy(Context context) throws FrameworkException
  {
    // Returns the POLICY_PERSON value resolved at class initialisation. setState uses this policy
    // to look up its Inactive state.
    return POLICY_PERSON;
  }

  protected static String getLocationRel()
  {
    // setLocation connects through the relationship returned here, while the location selects name
    // it directly.
    return RELATIONSHIP_WORK_PLACE;
  }

  /**
   * Gets the location this person is associated with and will return null or 
   * the 'NAME' of the Location.
   *
   *@param context
   *@return - location name
   *@exception FrameworkException if the operation fails
   */
  public String getLocation(Context context) throws FrameworkException
  {
    // Reads only the name; the id over the same relationship is available as SELECT_LOCATION_ID.
    return getInfo(context, SELECT_LOCATION_NAME);
  }

  /**
   * Get information directly from the parent as defined by getParentRel().
   *
   *@param context
   *@param stringList - list of select expressions to retrieve from the parent
   *@returns - a Map of information about the parent.
   *@exception FrameworkException if the operation fails
   */
  public Map getParentInfo(Context context, StringList stringList)
     throws FrameworkException
  {
    Map parentInfo = null;

    // Asks for one level over the employee relationship and keeps only the first map. An empty
    // list gives null, and any further parents are dropped.
    MapList parentInfoList = getParentInfo(context, 1, stringList, getParentRel());

    if(parentInfoList.size() > 0)
      parentInfo = (Map) parentInfoList.get(0);

    return parentInfo;
  }

  /**
   * Get the relationship to the parent object.
   *
   *@return relationship name
   */
  protected static String getParentRel()
  {
    // The method is static, so getParentInfo always uses the employee relationship.
    return RELATIONSHIP_EMPLOYEE;
  }

  /**
   * Get the Person object of the context user.
   *  
   *@param context
   *@return - the user's Person object
   *@exception FrameworkException if the operation fails
   */
  public static Person getPerson(Context context) throws FrameworkException
  {
    // Looks up the person whose name is the context user.
    return getPerson(context, context.getUser());
  }

  /**
   * Get a person object based on the eMatrix User's name.
   *
   * @param context
   * @param userName the name of the eMatrix User
   * @return person the found person object.
   * @exception FrameworkException if the operation fails
   */
    public static Person getPerson(Context context, String userName) throws FrameworkException
    {
        Person person = null;
        String personObjectID = null;
        try {

            // PersonUtil supplies the object id, then the Person is built and opened. Any failure
            // in the lookup, construction or open is replaced by the localized NoPersonObject
            // message, and the original exception is not kept as the cause.
            personObjectID = PersonUtil.getPersonObjectID( context, userName );
            person = new Person(personObjectID);
            person.open(context);            
            return person;

        } catch ( Exception e ) {

            String errorKey = "emxComponents.Person.NoPersonObject";
            String language = context.getSession().getLanguage();
            String errorMsg = ComponentsUtil.i18nStringNow(errorKey, language);
            throw new FrameworkException(errorMsg);
        }

    }

  /**
   * Get a person object based on the eMatrix User's name.
   *
   * @param context
   * @param user the name of the eMatrix User
   * @param useUtil true to use PersonUtil or false to use regular way
   * @return person the found person object.
   * @exception FrameworkException if the operation fails
   */
  public static Person getPerson(Context context, String user, boolean useUtil) throws FrameworkException
  {
    Person person = null;
    String personID = null;
    String errorMsg = null;
    try
    {
      // useUtil chooses between the PersonUtil lookup and a direct temp query on the person type
      // by name. The query is limited to one object and dumped with "|" between fields.
      if (useUtil) {
        personID = PersonUtil.getPersonObjectID(context,user);
      } else {
          String language = context.getSession().getLanguage();
          String busType = PropertyUtil.getSchemaProperty(context,"type_Person");
          StringBuffer temp = new StringBuffer(150);
          temp.append("temp query bus \"");
          temp.append(busType);
          temp.append("\" \"");
          temp.append(user);
          temp.append("\" * limit 1 select id dump |");
          String busID = MqlUtil.mqlCommand(context,temp.toString());
          // Splitting the dump on "|" gives its fields. An empty result gives no fields and raises
          // the not-found error, which the catch below replaces with the NoPersonObject message.
          StringList busIDList = FrameworkUtil.split(busID, "|");
          int size = busIDList.size();
          if ( size == 0 ) {
             errorMsg = "emxFramework.PersonUtil.Error_NoPersonBOFound";
             errorMsg = UINavigatorUtil.getI18nString(errorMsg,
                          "emxFrameworkStringResource", language);
             throw new Exception(errorMsg + user + "  QUERY RESULT Size ZERO ");
          }
        // The last field of the split output is used as the object id.
        personID = (String)busIDList.get(size-1);
      }
      person = new Person(personID);
      person.open(context);
    }
    catch (Exception e)
    {
      errorMsg = "emxComponents.Person.NoPersonObject";
      String language = context.getSession().getLanguage();
      errorMsg = ComponentsUtil.i18nStringNow(errorMsg, language);
      throw new FrameworkException(errorMsg);
    }
    return person;
  }

  /**
   * Return a map of information about a collection of persons based on their object ids.
   *
   *@param context
   *@param ids
   *@param selects
   *@return HashMap
   *@exception FrameworkException if the operation fails
   */
  public static Map getPersonsFromIds(Context context, Set ids, StringList selects)
              throws FrameworkException
  {
    try
    {
      // A null list is replaced by a new one. Otherwise id, name and type are appended to the
      // caller's own list, so reusing the same list across calls adds them again.
      if(selects == null)
        selects = new StringList(3);

      selects.addElement(SELECT_ID);
      selects.addElement(SELECT_NAME);
      selects.addElement(SELECT_TYPE);

      // A single bulk select covers every id in the set, and the result is converted to a MapList.
      MapList personList =
         FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context,
                                               (String[]) ids.toArray(new String[0]),
                                               selects));

    Map returnMap = new HashMap(personList.size());

    for(Iterator itr = personList.iterator(); itr.hasNext();)
    {
      Map personMap = (Map) itr.next();

      // Keyed by the id select, so each id maps to its own selected values.
      returnMap.put(personMap.get(SELECT_ID), personMap);
    }

    return returnMap;
    }
    catch (java.lang.Exception e)
    {
      throw new FrameworkException(e);
    }
  }

  /**
   * Return a map of information about a collection of persons based on their names.
   *
   *@param context
   *@param names
   *@param selects
   *@return HashMap
   *@exception FrameworkException if the operation fails
   */
  public static Map getPersonsFromNames(Context context,
                                        Set     names,
                                        StringList       selects)
              throws FrameworkException
  {
    final String typeName         = TYPE_PERSON;
    final String revPattern       = "*";
    final String ownerPattern     = "*";
    final String vaultPattern     = "*";
    final String whereExpression  = null;

    // Handles selects the same way as getPersonsFromIds, including appending to the caller's list.
    if(selects == null)
      selects = new StringList(3);

    selects.addElement(SELECT_ID);
    selects.addElement(SELECT_NAME);
    selects.addElement(SELECT_TYPE);

    String namePatternArray = null;

    // Names are joined with commas into one name pattern, so the set {a, b} becomes "a,b". An
    // empty set leaves the pattern null, which becomes "*" and matches every person.
    for (Iterator itr = names.iterator(); itr.hasNext();)
    {
      if (namePatternArray == null)
        namePatternArray = (String) itr.next();
      else
        namePatternArray += "," + (String) itr.next();
    }

    if(namePatternArray == null)
      namePatternArray = "*";

    // Searches every revision, owner and vault of the person type, with no where clause.
    MapList personList = findObjects(context,
                                     typeName,
                                     namePatternArray,
                                     revPattern,
                                     ownerPattern,
                                     vaultPattern,
                                     whereExpression,
                                     false,
                                     selects);

    Map returnMap = new HashMap(personList.size());
    for(Iterator itr=personList.iterator(); itr.hasNext();)
    {
      Map personMap = (Map) itr.next();
      // Keyed by name. If two matching objects share a name, the one returned later overwrites the
      // earlier entry.
      returnMap.put(personMap.get(SELECT_NAME), personMap);
    }

    return returnMap;
  }

  /**
   * Returns the person type based on Role and Company Type.
   *
   * @param context
   * @return
   * @exception FrameworkException if the operation fails
   */
  public String getPersonType(Context context) throws FrameworkException
  {
    // Get Company Type
    String companyType = getCompany(context).getCompanyType(context);
    // The supplier-engineer role name is resolved on every call, unlike the ROLE_ constants used
    // in the tests below.
    String supplierEngineer = PropertyUtil.getSchemaProperty(context,"role_SupplierEngineer");

    String type = null;
    try
    {
      // Checks run in a fixed order. A Host company maps buyer or customer to HostCompanyBuyer,
      // then buyer administrator, then supplier representative. Customer and CustomerAndSupplier
      // companies map only the buyer roles. Each test is an exact key lookup in the cached role
      // table.
      if("Host".equals(companyType))
      {
        if(hasRole(context, ROLE_BUYER) || hasRole(context, ROLE_CUSTOMER))
        {
          type =  "HostCompanyBuyer";
        }
        else if(hasRole(context, ROLE_BUYER_ADMINISTRATOR))
        {
          type  =  "HostCompanyBuyerAdministrator";
        }
        else if(hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE))
        {
          type  = "HostCompanySupplierAdministrator";
        }
      }
      else if("Customer".equals(companyType) || "CustomerAndSupplier".equals(companyType))
      {
        if(hasRole(context, ROLE_BUYER) || hasRole(context, ROLE_CUSTOMER))
        {
          type  =  "CustomerCompanyBuyer";
        }
        else if(hasRole(context, ROLE_BUYER_ADMINISTRATOR))
        {
          type  =  "CustomerCompanyBuyerAdministrator";
        }
      }
      // The supplier checks run only if nothing matched above. For a CustomerAndSupplier company
      // and a person with only the sales-engineer role, the first block leaves type null and this
      // block returns SupplierCompanySupplier. Any other combination, including an unknown company
      // type, returns null.
      if(type == null && ("Supplier".equals(companyType) || "CustomerAndSupplier".equals(companyType)))
      {
        if(hasRole(context, supplierEngineer) || hasRole(context, ROLE_SALES_ENGINEER))
        {
          type  =  "SupplierCompanySupplier";
        }
        else if(hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE))
        {
          type  =  "SupplierCompanySupplierAdministrator";
        }
      }

      return  type;
    }
    catch (Exception mxe)
    {
      throw new FrameworkException(mxe);
    }
  }

  /**
   * Get all quotations that this person in assigned to.
   *
   *@param context
   *@param selects
   *@param removeCompleted
   *@param requestedByStartDate
   *@param requestedByEndDate
   *@param organizationName
   *@param buyerCompanyName
   *@return - MapList of Quotations
   *@exception FrameworkException if the operation fails
   */
  public MapList getRTSQuotations(Context context,
			      StringList      		selects,
                              boolean       		removeCompleted,
                              String                    requestedByStartDate,
                              String                    requestedByEndDate,
                              String                    organizationName,
                              String                    buyerCompanyName)
    throws FrameworkException
  {
        // A null vault expression adds no vault clause to the search.
        return getRTSQuotations(context, selects, removeCompleted, requestedByStartDate, requestedByEndDate, organizationName, buyerCompanyName, null);
  }
  /**
   * Get all quotations that this person in assigned to.
   *
   *@param context
   *@param selects
   *@param removeCompleted
   *@param requestedByStartDate
   *@param requestedByEndDate
   *@param organizationName
   *@param buyerCompanyName
   *@param vaultExpr vault expression
   *@return - MapList of Quotations
   *@exception FrameworkException if the operation fails
   */
  public MapList getRTSQuotations(Context context,
			      StringList      		selects,
                              boolean       		removeCompleted,
                              String                    requestedByStartDate,
                              String                    requestedByEndDate,
                              String                    organizationName,
                              String                    buyerCompanyName, String vaultExpr)
    throws FrameworkException
  {    
    	MapList allQuotations = null;
	    // Do not bring in any Suspended Quotations.
    	String whereExpression = "(current != \"Suspended\")";
        
        if (vaultExpr != null)
        {
          	// vaultExpr is appended verbatim after &&, so it has to be a complete where fragment.
          	whereExpression += " && " + vaultExpr;
        }
	    // Only if given the date range, use the date range in where clause
	    if (requestedByEndDate != null)
	    {
	      // Both date bounds compare the originated date strictly. With only an end date the
	      // clause gains (originated < "end"), and objects originated exactly at either bound are
	      // excluded.
	      whereExpression +=  " && (originated < \"" + requestedByEndDate + "\")";
	    }
	
	    if (requestedByStartDate != null)
	    {
	      whereExpression += " && (originated > \"" + requestedByStartDate + "\")";
	    }
	
	    // Exclude completed quotations
	    if (removeCompleted)
	    {
	      // With removeCompleted, the clause excludes Complete as well as Suspended, for example
	      // (current != "Suspended") && (current != "Complete") && followed by the remaining
	      // terms.
	      whereExpression += " && (current != \"Complete\")";
	    }
	    
        // Only if given an organization name, filter on the connected request
	    if (organizationName != null)
	    {
	      // Compares the literal organization name with the name of the request reached back over
	      // the RTS quotation relationship.
	      whereExpression +=  " && (\"" + organizationName + "\"" + "== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name" +")";
	    }
	    
	    // Only if given Buyer company name, need to be able to get all the quotations corresponding to 
	    // his company
	    if (buyerCompanyName != null)
	    {
	      // The buyer filter follows the same path as SELECT_QUOTATION_COMPANY_NAME: request, then
	      // template, then the owning organization's name.
	      whereExpression +=  " && (\"" + buyerCompanyName + "\"" + 
	                          "== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name" +")" ;
	    }
        
		// add where clause to return all short lead quotations that
		// this person is assigned to
		// Person must be owner RFQ owner or co-owner
		whereExpression += " && ((owner == \"" + context.getUser() + "\")"
				+ " || (attribute[" + ATTRIBUTE_CO_OWNER + "] ~~ \"*" + context.getUser() + "*\")" 
				// for Supplier Org Rep, need to be Supplier of an assigned organization
				// to be able to see the RTS
				+ " || ((owner == \"" + ROLE_SUPPLIER_REPRESENTATIVE + "\")"
				+ " && (\"" + getCompany(context).getName() + "\"" 
	            + "== from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name))"
				+ ")";
	    
	    //Perform Search only on RTS
	    allQuotations = findObjects(context,
		                            TYPE_RTS_QUOTATION,
		                            getVaultName(context),
		                            whereExpression,
		                            selects);
    
    // The visibility clause appended last keeps three kinds of object: those the user owns, those
    // whose co-owner attribute matches the user name as a wildcard substring, and those owned by
    // the supplier representative role whose supplier response goes to this person's company.
    // findObjects then searches only the quotation type, in the vault from getVaultName.
    return allQuotations;
  }

  /**
   * Get attribute names and their values for a specified type, optionally
   * filtering for keys matching expressions and values matching other
   * expressions.
   *
   *@param context
   *@return MapList attribute detail Maps
   *@exception FrameworkException if the operation fails
   */
  public static MapList getTypeAttributes(Context context)
     throws FrameworkException
  {
    // Delegates with the person type.
    return getTypeAttributes(context, TYPE_PERSON);
  }

  /**
   * Get all projects that this person is a part of.
   *
   *@param context
   *@param selects
   *@param relPattern
   *@param flag - not used
   *@return List of DomainObjects
   *@exception FrameworkException if the operation fails
   */
  public MapList getUserProjects(Context context, StringList selects, String relPattern, boolean flag)
            throws FrameworkException
  {
      //DERIVE PROJECT FROM MEMBER:
      return getUserProjects(context, selects, relPattern);
  }

  /**
   * Expands this object in both directions over the two project relationships, down to two levels,
   * and stores the result in _userProjects. A null select list becomes getObjectSelectList(4);
   * otherwise id, type and owner are appended to the caller's list.
   */
  public MapList getUserProjects(Context context, StringList selects, String relPattern)
                throws FrameworkException
  {
      //DERIVE PROJECT FROM MEMBER:
      if(selects == null)
        selects = getObjectSelectList(4);
      selects.addElement(SELECT_ID);
      selects.addElement(SELECT_TYPE);
      selects.addElement(SELECT_OWNER);

     String typeExclusionPattern = null;
      if (relPattern != null)
      {
          // relPattern is used as an object where clause and OR-ed with a type test. With
          // relPattern current == Active, the clause becomes type == "<project member type>" ||
          // (current == Active), so project-member objects always pass and only other objects are
          // filtered. A null relPattern leaves no object filter.
          typeExclusionPattern = "type == \"" + TYPE_PROJECT_MEMBER + "\" || (" + relPattern + ")";
        DebugUtil.debug("filtering data using where clause: ", typeExclusionPattern);
      }

      
      _userProjects = mxBus.expand(context,
                                   this,                                                           //object
                                   RELATIONSHIP_PROJECT_MEMBERS + "," + RELATIONSHIP_PROJECT_MEMBERSHIP,  //pattern
                                   "*",                                                            //otype
                                   true,                                                           //to
                                   true,                                                           //from
                                   2,                                                              //recurse levels
                                   selects,                                                        //obj selects
                                   null,                                                           //rel selects
            typeExclusionPattern,                                           //obj where
                                   null,                                                           //rel where
                                   RELATIONSHIP_PROJECT_MEMBERS,                                   //alias
                                   null);                                                          //post function
        return _userProjects;
  }
  
  /**
   * Get the name of the vault with which this person is associated.
   *
   *@param context
   *@return name of the Vault to which this Person is associated.
   */
  public String getVaultName(Context context) throws FrameworkException
  {
    // Always returns the company vault, through the cached getCompanyVaultName.
    return getCompanyVaultName(context);
  }

  /**
   * has access
   *
   *@param context
   *@return boolean
   */
  public boolean hasAccess(Context context, String policyName, String stateName, String accessName) 
                      throws FrameworkException
  {

    try
    {
        // Every entry of the role table is tried. loadRoles fills it with all assignment names,
        // not only roles.
        loadRoles(context);
        Enumeration e = _roleList.keys();

        MQLCommand mql = new MQLCommand();

        while(e.hasMoreElements())
        {
            String currRole = (String)e.nextElement();

            // Prints the access that the given state of the policy grants to that role.
            String command = "print policy '" + policyName + "' select state[" +
                             stateName + "].access[" + currRole + "]";

            mql.executeCommand(context, command);
            String result = mql.getResult();

            // The tests are substring matches: accessName read is found in a result such as
            // read,show, and any result containing all counts as a grant. The first matching role
            // returns true.
            if ((result != null) &&
                (result.trim().length() != 0) &&
                ((result.indexOf(accessName) > -1) || (result.indexOf("all") > -1)))
                return true;
        }
        // Reached when no role matched or the role table was empty.
        return false;
    }catch(Exception e){
        throw new FrameworkException(e);
    }
  }
  /**
   * Reads the emxFramework.DigitSeparator property to determine
   * whether the digits should be separated or not.
   *
   * @param context the eMatrix <code>Context</code> object
   * @return true if digits should be separated
   * @throws FrameworkException if operation fails
   */
  public boolean hasDigitSeparator(Context context) throws FrameworkException  
  {    
    // A missing property, or any value other than true compared case-insensitively, gives false.
    // No person data is read.
    String digitSeparator = FrameworkProperties.getProperty(context, "emxFramework.DigitSeparator");     
    if("true".equalsIgnoreCase(digitSeparator)){
      return true;
    }
	  return false;
  }

  /**
   * has role
   *
   *@param context
   *@return boolean
   */
  public boolean hasRole(Context context, String roleName)
     throws FrameworkException
  {
    // An exact, case-sensitive lookup of the admin name in the cached role table. Assignments made
    // or removed after the table was loaded are not seen until clear() resets it.
    loadRoles(context);
    return _roleList.containsKey(roleName);
  }
    

  /**
   * determine whether this person is a representative for an organization.
   *
   *@param context
   *@param orgid - the object id of the company being tested.
   *@return boolean
   *@exception FrameworkException if the operation fails
   */
  public boolean isRepresentativeFor(Context context, String orgid) throws FrameworkException{
    try {
      // Reads the organization this person represents. An empty value means no representation and
      // gives false.
      String systemCompId = getInfo(context, SELECT_REPRESENTATIVE_ORGANIZATION_ID);
      if(systemCompId != null && systemCompId.equals("")== false){
        // A direct match on the given id returns true immediately.
        if(systemCompId.equals(orgid)){
          return true;
        }else{
          // Otherwise orgid is treated as a business unit and its parent chain is read. The person
          // counts as a representative if any parent's id equals the represented organization, so
          // representing a company also covers its business units.
          BusinessUnit busUnit = new BusinessUnit(orgid);
          SelectList selectStmts = new SelectList(1);
          selectStmts.addElement(SELECT_ID);
          MapList parentInfoList = busUnit.getParentInfo(context, 0, selectStmts);
          Iterator parentInfoListItr = parentInfoList.iterator();
          Map parentInfo;
          String id;
          while(parentInfoListItr.hasNext()){
            parentInfo = (Map) parentInfoListItr.next();
            id = (String) parentInfo.get(SELECT_ID);
            // Empty ids, null ids and the literal string null are skipped.
            if(id !=null && !"".equals(id) && !"null".equalsIgnoreCase(id)){
              if(id.equals(systemCompId)){
                return true;
              }
            }
          }
        }
      }
      return false;
    } catch (Exception e) {
      throw new FrameworkException(e);
    }
  }

  /**
   * Used to check if user has a administrative role such as "Buyer Administrator"
   * or "Supplier Representative".
   *
   * @param context the eMatrix <code>Context</code> object
   * @param orgid identifies the company making the quotation request
   * @param strict where 'TRUE' returns true for a Buyer Administrator, or for a
   *               Supplier Representative of the given organization; otherwise
   *               either role is accepted only if the organization id passed is
   *               the same as the person's company.
   * @return String "true" if person is an administrator, "false" otherwise.
   * @throws FrameworkException if the operation fails
   */
  public String isAdministrator(Context context, String orgid, String strict) 
	throws FrameworkException
  {
    try
    {
      // The person's own company id; sameCompany compares it with orgid.
      String hostCompanyId = getCompany(context).getId();
      String truth = "false";

      boolean sameCompany = hostCompanyId.equals(orgid);
      boolean isBuyerAdmin = hasRole(context, ROLE_BUYER_ADMINISTRATOR);
      boolean isSupplierRep = hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE);


      // In strict mode a buyer administrator is accepted for any orgid, and a supplier
      // representative only for the same company. Otherwise either role is accepted, but only for
      // the same company. A buyer administrator with a different orgid gets "true" with strict
      // "TRUE" and "false" without it.
      if ("TRUE".equalsIgnoreCase(strict))
      {
        if (isBuyerAdmin)
          truth = "true";
        else if (isSupplierRep && sameCompany)
          truth = "true";
      }
      else
      {
        if ((isSupplierRep || isBuyerAdmin) && sameCompany)
          truth = "true";
      }

      // The result is the string "true" or "false", not a boolean.
      return truth;
    }
    catch (Exception e)
    {
      throw new FrameworkException(e);
    }
  }

    /**
     * Reads assignments afresh on every call, keeps only Role entries and returns their aliases.
     * loadRoles instead caches every assignment under its actual admin name.
     */
    public StringList getRoleAssignments(Context context)throws FrameworkException{
        StringList roleList = new StringList();
        boolean isPushedContext = openObject(context);
        try{
            String personName = getName();
            if (personName == null)
                throw new IllegalArgumentException("PersonName is null");

            matrix.db.Person person = new matrix.db.Person(personName);
            person.open(context);
            // The assignments are wrapped in the iterator before the admin person is closed, and
            // only the iterator is used afterwards.
            UserItr userItr = new UserItr(person.getAssignments(context));
            person.close(context);

            while(userItr.next()){
                if (userItr.obj() instanceof Role)
                {
                    String aliasName = userItr.obj().getName();
                    // Converts the admin name to its symbolic alias, passing the boolean through
                    // to getAliasForAdmin.
                    aliasName = FrameworkUtil.getAliasForAdmin(context, "role", aliasName, true);
                    roleList.addElement(aliasName);
                }
            }
        }catch(Exception e){
            throw new FrameworkException(e);
        }
        finally {
            closeObject(context, isPushedContext);
        }
        return roleList;
    }
    
  /**
   * Get all roles assigned to this person.
   * @param context
   * @exception FrameworkException if the operation fails
   */
  private void loadRoles(Context context) throws FrameworkException{
    // Loads at most once per instance, reusing a non-null table until clear(). The object is
    // opened for the name lookup and closed in finally, whether or not loading happened.
    boolean isPushedContext = openObject(context);
    try{
      if (_roleList == null){
        String personName = getName();
        if (personName == null)
          throw new IllegalArgumentException("PersonName is null");

        matrix.db.Person person = new matrix.db.Person(personName);
        person.open(context);
        UserItr roleItr = new UserItr(person.getAssignments(context));
        person.close(context);

        _roleList = new Hashtable();

        // Every assignment is stored under its admin name with the user object as value. Non-role
        // entries, which getRoleAssignments filters out, are stored here too.
        while(roleItr.next())
          _roleList.put(roleItr.obj().getName(), roleItr.obj());
      }
    }catch(Exception e){
      throw new FrameworkException(e);
    } finally {
      closeObject(context, isPushedContext);
    }
  }

  /**
   * Remove a person from a group.
   *  
   *@param context
   *@param groupName - The name of the group in MQL.
   *@exception FrameworkException if the operation fails
   */
  public void removeFromGroup(Context context, String groupName)
     throws FrameworkException
  {
    // Runs under the caller's context and does not update the cached role table.
    MqlUtil.mqlCommand(context, null,
                       "modify person \"" + getName() + "\" remove assign group \"" + groupName + "\"",
                       true);
  }


  /**
   * Remove a person from a Role.
   *
   *@param context
   *@param roleName - The name of the role in MQL.
   *@exception FrameworkException if the operation fails
   */
  public void removeFromRole(Context context, String roleName)
     throws FrameworkException
  {
    // Also runs under the caller's context, and hasRole keeps returning the cached answer until
    // clear().
    MqlUtil.mqlCommand(context, null,
                       "modify person \"" + getName() + "\" remove assign role \"" + roleName + "\"",
                       true);
  }

  /**
   * Associate this Person with a Business Unit / Department.
   *
   *@param context
   *@param businessUnitId
   *@exception FrameworkException if the operation fails
   */
  public void setBusinessUnit(Context context, String businessUnitId)
     throws FrameworkException
  {
    // SELECT_BUSINESS_UNIT_ID reads the id back from the from side of this same relationship.
    setRelatedObject(context,
                     RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE,
                     false, //to business unit since person is being assigned to it.
                     businessUnitId);
  }

  /**
   * Associate this Person with a Location.
   *
   *@param context
   *@param locationId
   *@exception FrameworkException if the operation fails
   */
  public boolean setLocation(Context context, String locationId)
     throws FrameworkException
  {
    // Always returns true; failures surface only as exceptions from setRelatedObject.
    setRelatedObject(context,
                     getLocationRel(),
                     true, //from location since a location is being assigned to a person.
                     locationId);
      return true;
  }

  /**
   * Set the password.
   *
   *@param context
   *@param password - if null, the password is removed and marked expired.
   *@param lock - not used
   *@exception FrameworkException if the operation fails
   */
  public void setPassword(Context context, String password, boolean lock)
     throws FrameworkException
  {
    // Uses getName(context), whereas most methods here call getName() without a context.
    String preCmd = "modify person \"" + getName(context) + "\"";
    String finalCmd;

    // A null password removes the password and marks it expired, giving modify person "<name>" no
    // password passwordexpired. Any other value, including the empty string, is set as the quoted
    // password.
    if(password==null)
      finalCmd = preCmd + " no password";
    else
      finalCmd = preCmd + " password \"" + password + "\"";

    if(password == null)
      finalCmd = finalCmd + " passwordexpired";

    MqlUtil.mqlCommand(context, null, finalCmd, true);
  }

  /**
   * Set a Company as this person's representative.
   *
   *@param context
   *@param organizationObjectId - The object id of the company.
   *@exception FrameworkException if the operation fails
   */
  public void setRepresentative(Context context, String organizationObjectId)
     throws FrameworkException
  {
    try {
      // The connection and the role change share one transaction; any exception aborts it and is
      // rethrown wrapped.
      ContextUtil.startTransaction(context, true);
      setRelatedObject(context,
                       RELATIONSHIP_COMPANY_REPRESENTATIVE,
                       false,
                       organizationObjectId);

      // A null id removes the organization-manager role and any other id adds it. setRelatedObject
      // receives the same null.
      if (organizationObjectId == null)
      {
        removeFromRole(context, ROLE_ORGANIZATION_MANAGER);
      }
      else
      {
        addToRole(context, ROLE_ORGANIZATION_MANAGER);
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Set the state for this Person object e.g., Active, Inactive, etc.
   *
   *@param context
   *@param state
   *@exception FrameworkException if the operation fails
   */
  @Override
  public int setState(Context context, String state)
      throws FrameworkException
  {
      try {
          ContextUtil.startTransaction(context, true);
          // The lifecycle change happens first; its return value is kept and returned after
          // commit.
          int temp = super.setState(context, state);
          String inactive = PropertyUtil.getSchemaProperty(context, "policy", getDefaultPolicy(context), "state_Inactive");
          // Only the Inactive state of the default person policy marks the admin user inactive.
          // Every other state, whether named Active or an intermediate one, marks it active.
          if(state.equals(inactive))
          {
          MqlUtil.mqlCommand(context, null, "modify person " + "\"" + getName() + "\"" + " type inactive ", true);
          } else {
            MqlUtil.mqlCommand(context, null, "modify person " + "\"" + getName() + "\"" + " type active ", true);
          }
     
          ContextUtil.commitTransaction(context);
          return   temp;
      } catch (Exception e) {
          ContextUtil.abortTransaction(context);
          throw new FrameworkException(e);
      }
  }

  /**
   * Set this instance to the Person object matching the supplied context.
   *
   *@param context
   *@exception FrameworkException if the operation fails
   */
  public void setToContext(Context context) throws FrameworkException{
    // Sets this instance's id to the context user's person. Cached company, roles and other values
    // from a previous id are left as they are.
    setId(getPerson(context).getId());
  }

  /**
   * Process a demote action - demote the object and set the Person type to inactive.
   *
   *@param context
   *@param personList
   *@exception FrameworkException if the operation fails
   */
  public void triggerDemoteAction(Context context, StringList personList)
       throws FrameworkException
  {
    BusinessObject personObject;
    // A null list does nothing. Otherwise the whole list is processed in one transaction, so one
    // failing id aborts the changes for all of them.
    if(personList != null){
      try
      {
        ContextUtil.startTransaction(context, true);
        for(StringItr personItr = new StringItr(personList); personItr.next();)
        {
          String userName;
          // Each entry is used as a business object id: it is opened, demoted by one state, its
          // admin user is marked inactive, a history line is added, and it is closed.
          personObject= new BusinessObject(personItr.obj());
          personObject.open(context);
          personObject.demote(context);
          userName = personObject.getName();
          MqlUtil.mqlCommand(context, null,
                            "modify person " + "\"" + userName + "\"" + " type inactive ",
                            true);
          // The history entry records a Demote with a fixed comment, using the raw id in the
          // command.
          MqlUtil.mqlCommand(context, "modify bus "+ personItr.obj() +" add history Demote comment 'Failed Authentication Attempts';"); 
          personObject.close(context);
        }
        ContextUtil.commitTransaction(context);
      }
      catch(Exception e)
      {
          ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
      }
    }
  }

  /**
   * Process a promote action - promote the object and set the Person type to active.
   *
   *@param context
   *@param personList
   *@exception FrameworkException if the operation fails
   */
  public void triggerPromoteAction(Context context, StringList personList)
      throws FrameworkException
  {
    BusinessObject personObject;
    // Mirrors triggerDemoteAction: one transaction, each object promoted and its admin user marked
    // active, with no history entry.
    if(personList != null){
      try
      {
        ContextUtil.startTransaction(context, true);
        for(StringItr personItr = new StringItr(personList); personItr.next();)
        {
          String userName;
          personObject = new BusinessObject(personItr.obj() );
          personObject.open(context);
          personObject.promote(context);
          userName = personObject.getName();
          MqlUtil.mqlCommand(context, null,
                            "modify person " + "\"" + userName + "\"" + " type active ",
                            true);
          personObject.close(context);
        }
        ContextUtil.commitTransaction(context);
      }
      catch(Exception e)
      {
		ContextUtil.abortTransaction(context);
		throw new FrameworkException(e);
      }
    }
  }
        
  /**
   * Get a map (name, Person object) of the persons assigned
   * to the role specified.
   *
   *@param context
   *@param role
   *@return HashMap of "person_name", <Person>
   *@exception FrameworkException if the operation fails
   */
    protected static HashMap getPersonsInRole(Context context, String role) throws FrameworkException
    {
            try{

                // The role's assignments are read twice, once to size the map and once to iterate.
                Role pmRole  = new Role(role);
                pmRole.open(context);
                HashMap personsInRole = new HashMap(pmRole.getAssignments(context).size());
                UserItr assignmentItr = new UserItr(pmRole.getAssignments(context));
                // Only direct person assignments are kept, keyed by name; other user kinds
                // assigned to the role are skipped.
                while(assignmentItr.next())
                  if(assignmentItr.obj() instanceof matrix.db.Person)
                    personsInRole.put(assignmentItr.obj().getName(), assignmentItr.obj());
                pmRole.close(context);

                return personsInRole;
            }
            catch(Exception e)
            {
                throw new FrameworkException(e);
            }

     }

     /**
     * Forces a context-driven refresh of applicable Person object information.
     *
     *@param context
     */
     public static void refreshPerson(Context context)
     {
     // Uses the context user's name.
     refreshPerson(context, context.getUser());
     }

    /**
     * Forces a context-driven refresh of applicable Person object information.
     *
     *@param context
     *@param userName
     */
     public static void refreshPerson(Context context, String userName)
     {
      try
      {
     // Failures are printed and swallowed, so callers are never told the refresh failed. Passing
     // null here, whereas addRoles and removeRoles pass "assignment", leaves the choice of cache
     // to PersonUtil.
     PersonUtil.clearUserCacheProperty( context, userName, null );
      }
      catch (Exception e)
      {
      e.printStackTrace();
      }
     }

     public static String getLanguagePreference(Context context, String personName) throws FrameworkException{

      try
      {        
        // Reads the IconMailLanguagePreference property of the named user under the caller's
        // context. A null result becomes the empty string, so the method never returns null.
        String cmd = "print user \"" + personName + "\"" + 
                    " select property[" + "IconMailLanguagePreference" + "].value dump |";
        String language = MqlUtil.mqlCommand(context, null, cmd);
        if (language == null)
          language = "";
        
        return language;
      }
      catch(Exception e){
        throw new FrameworkException(e);
      }
    }
     public static Hashtable getLanguagePreference(Context context, StringList personNameList) throws FrameworkException{

      try
      {        
        // Makes one MQL read per name; a repeated name overwrites its key with the same value.
        Hashtable languagePreferences = new Hashtable();
        for(Iterator itr = personNameList.iterator(); itr.hasNext();){
          String personName = (String) itr.next();
          languagePreferences.put(personName, getLanguagePreference(context, personName));
        }
        
        return languagePreferences;
      }
      catch(Exception e){
        throw new FrameworkException(e);
      }
   }

     public static void setLanguagePreference(Context context, String personName, String language) throws FrameworkException{
      try {
        // The property write runs under a pushed context, which the finally block pops.
        ContextUtil.pushContext(context);
        String cmd = "modify person \"" + personName + "\"" + 
                     " property " + "IconMailLanguagePreference" + " value \"" + language + "\"";
      
        MqlUtil.mqlCommand(context, null, cmd);
      }
      catch(Exception e){
        throw new FrameworkException(e);
      } finally {
        ContextUtil.popContext(context);
     }
   }
     /**
      * Stores the format as a person property, which getExportImportDateFormat reads back.
      */
     public static void setExportImportDateFormat(Context context, String personName, String dateFormat) throws FrameworkException{
      try {
        ContextUtil.pushContext(context);
        String cmd = "modify person \"" + personName + "\" property "  + 
                      "ExportImportDateFormat" + " value \"" + dateFormat + "\"";      
        MqlUtil.mqlCommand(context, null, cmd);
      }
      catch(Exception e){
        throw new FrameworkException(e);
      } finally {
        ContextUtil.popContext(context);
     }
   }

  public String getExportImportDateFormat(Context context, String personName) throws FrameworkException{
    try{
      // The cache ignores personName, so after the first read every call returns the same value.
      if(_dateFormat !=null){
        return _dateFormat;
      }
      String mqlCmd = "print person '" + personName + "' " + "select property[" +
                       "ExportImportDateFormat" + "].value dump | ";
      MQLCommand mql = new MQLCommand();
      mql.executeCommand(context, mqlCmd);
      _dateFormat = mql.getResult();
      // A blank property falls back to the first comma-separated format in
      // eServiceSuiteComponents.ExportImportDateFormats; for "A,B" that is "A". A non-blank value
      // is returned as read, untrimmed.
      if(_dateFormat.trim().length() == 0){
        String formats =  FrameworkProperties.getProperty(context, "eServiceSuiteComponents.ExportImportDateFormats");
        StringTokenizer st = new StringTokenizer(formats, ",");
        if(st.hasMoreTokens()){
          _dateFormat = st.nextToken();
        }
      }
      return _dateFormat;

    }catch(Exception e){
      throw new FrameworkException(e);
    }
  }

    /**
     * Stores the delimiter as a person property, which getExportImportDelimiter reads back.
     */
    public static void setExportImportDelimiter(Context context, String personName, String delimiters) throws FrameworkException{
      try {
        ContextUtil.pushContext(context);
        String cmd = "modify person \"" + personName + "\" property "  + 
                      "ExportImportDelimiter" + " value \"" + delimiters + "\"";      
        MqlUtil.mqlCommand(context, null, cmd);
      }
      catch(Exception e){
        throw new FrameworkException(e);
      } finally {
        ContextUtil.popContext(context);
     }
   }

    public String getExportImportDelimiter(Context context, String personName) throws FrameworkException{
    try{
      // Like the date format, this is cached regardless of personName and never cleared.
      if(_delimiter !=null){
        return _delimiter;
      }
      String mqlCmd = "print person '" + personName + "' " + "select property[" +
                       "ExportImportDelimiter" + "].value dump | ";
      MQLCommand mql = new MQLCommand();
      mql.executeCommand(context, mqlCmd);
      _delimiter = mql.getResult();
      // A blank property falls back to the first space-separated entry of
      // eServiceSuiteComponents.ExportImportDelimiters; for "| ," that is "|".
      if(_delimiter.trim().length() == 0){
        String delimits = FrameworkProperties.getProperty(context,
                                    "eServiceSuiteComponents.ExportImportDelimiters");
        StringTokenizer st = new StringTokenizer(delimits, " ");
        if(st.hasMoreTokens()){
          _delimiter = st.nextToken();
        }
     }
     // The cache keeps the untrimmed value, and the trim is applied on every return.
     return _delimiter.trim();
    }catch(Exception e){
    throw new FrameworkException(e);
    }
  }

  public static String getDisplayName(Context context, String userName) throws FrameworkException{ 
    // Delegates to PersonUtil.getFullName.
    return PersonUtil.getFullName(context, userName);
  }

  public static MapList replaceNameInMapList(Context context, MapList list, String replaceField) throws FrameworkException{
    try{
      MapList retList = new MapList();
      // Each map is changed in place and the same map objects go into the new list, so the
      // caller's list also sees the replaced values.
      for (Iterator i = list.iterator(); i.hasNext();) {
        Map tmpInfo = (Map) i.next();
        String memberName = (String)tmpInfo.get(replaceField);
        String displayName = "";
        // Names are trimmed before lookup. A missing entry becomes the empty string rather than
        // staying null.
        if (memberName != null)
          displayName = Person.getDisplayName(context, memberName.trim());
        tmpInfo.put(replaceField, displayName);
        retList.add(tmpInfo);
      }
      return retList;
    }catch(Exception e){
      throw new FrameworkException(e);
    }
  }

    /**
     * Set the designated responsibility for the person.
     *
     *@param context The ematrix Context object.
     *@param designResponsibility A string representing the current designated responsibility.
     *                            The String Formatt is the result of
     * {@link matrix.util.SelectList#getCSVRawList} based on the
     * return object from
     * <code>matrix.db.RelationshipType.findTo</code.  see the java doc for those
     * methods for more numberation.
     */
    public static void setDesignResponsibility(Context context, String designResponsibility)
        throws FrameworkException
    {
    // Stored on the context user only; there is no person-name parameter.
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DESIGN_RESPONSIBILITY, designResponsibility);
    }

  /**
   * Set the designated responsibility for the person.
   *
   *@param context The ematrix Context object.
   *@param   designResponsibilityInSearch A string representing the current designated
   *     responsibility for the search. 
   *                            The String Formatt is the result of
   * {@link matrix.util.SelectList#getCSVRawList} based on the
   * return object from
   * <code>matrix.db.RelationshipType.findTo</code.  see the java doc for those
   * methods for more numberation.
   * @exception FrameworkException if operation fails
   */
  public static void setDesignResponsibilityInSearch(Context context, String designResponsibilityInSearch)
      throws FrameworkException
  {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DESIGN_RESPONSIBILITY_IN_SEARCH, designResponsibilityInSearch);
  }

   /**
     * Get the current designated responsibility for the person.
     *
   * @param context The ematrix Context object.
   * @return A string representing the current designated
   *         responsibility. See {@link #setDesignResponsibility} for the String
   *         format.
   * @throws FrameworkException if operation fails
   */
  public static String getDesignResponsibility(Context context) throws FrameworkException{

    String personName = context.getUser();
    String designResponsibility = "";
    designResponsibility = PropertyUtil.getAdminProperty(context, personAdminType, personName, PREFERENCE_DESIGN_RESPONSIBILITY);

    // A missing, null-string or empty preference is returned as it is, so the result may be null.
    if(designResponsibility == null || "null".equals(designResponsibility) || "".equals(designResponsibility)){
      return designResponsibility;
    }
    // Only a value with a closing brace after its first character is checked against the database.
    // The type runs from index 1 to the first }, two characters are skipped, the name runs to the
    // next }, and the revision lies between the next { and the last character. For {T}{N}{R} this
    // gives type T, name N and revision R.
    if(designResponsibility.indexOf("}")>0) {
      String mqlCmd = "print bus '";

      String typeStr    = designResponsibility.substring(1,designResponsibility.indexOf("}"));
      String remainder  = designResponsibility.substring(designResponsibility.indexOf("}")+2);
      String nameStr    = remainder.substring(0,remainder.indexOf("}"));

      String revStr    = remainder.substring(remainder.indexOf("{")+1,remainder.length()-1);
      mqlCmd += typeStr + "' '" + nameStr + "' '" + revStr + "' select exists dump |";

      // An exists result of true keeps the preference. Anything else removes the property from the
      // user and returns the empty string.
      String exists = MqlUtil.mqlCommand(context, mqlCmd);
      if("true".equalsIgnoreCase(exists)){
        return designResponsibility;
      }
      // The referenced object no longer exists; drop the stale preference
      String personProperty = "preference_DesignResponsibility";
      // The literal property name equals PREFERENCE_DESIGN_RESPONSIBILITY.
      PropertyUtil.removeAdminProperty(context, personAdminType, personName, personProperty);
      return "";
    }
    // A value without a } after its first character is returned unchecked.
    return designResponsibility;
  }
      
  /**
   * Get the current designated responsibility for search only.
   *
   * @param context
   *  @return A string representing the current designated
   *         responsibility for the search. See {@link #setDesignResponsibility} for
   *         the String format.
   * @exception FrameworkException if operation fails
   */
  public static String getDesignResponsibilityInSearch(Context context)
      throws FrameworkException{

    String personName = context.getUser(); 
    // Unlike getDesignResponsibility, there is no existence check; the stored value is returned as
    // read and may be null.
    String designResponsibilityInSearch = PropertyUtil.getAdminProperty(context, personAdminType, personName, PREFERENCE_DESIGN_RESPONSIBILITY_IN_SEARCH);
    return designResponsibilityInSearch;
  }

  public static void setCompanyKey(Context context, String key) throws FrameworkException {
    // Stored as the Company Key admin property of the context user.
    PropertyUtil.setAdminProperty(context, personAdminType, 
                                  context.getUser(), 
                                  COMPANY_KEY_ADMIN_PROPERTY, key);
    }

   public static String getCompanyKey(Context context) throws FrameworkException {
       return PropertyUtil.getAdminProperty(context, personAdminType, 
                                                      context.getUser(), COMPANY_KEY_ADMIN_PROPERTY);
  }

  public static void setCompanyKeyInRPE(Context context) throws FrameworkException {
    try {            
    // Copies the stored key into the global RPE value named MX_COMPANY_KEY, which
    // getCompanyKeyFromRPE checks first.
    PropertyUtil.setGlobalRPEValue(context, RPE_COMPANY_KEY, getCompanyKey(context));
    } catch (Exception ex) {
        throw (new FrameworkException(ex));
    }
  }

  public static String getCompanyKeyFromRPE(Context context) throws FrameworkException {        
        try {            
            String companyKey = PropertyUtil.getGlobalRPEValue(context, RPE_COMPANY_KEY);
            // Only null falls back to the admin property; an empty RPE value is returned as it is.
            if (companyKey == null)
                companyKey = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), COMPANY_KEY_ADMIN_PROPERTY);
            return companyKey;
        } catch (Exception ex) {
            throw (new FrameworkException(ex));
        }
    }

    /**
     * Set search default vault that user has created.
     *
     * @param context Context ematrix Context object.
     * @param vaultNames is a comma separated list of vault symblic names.
     * @see #getSearchDefaultVaults
     * @exception FrameworkException if operation fails
     */
  public static void setSearchDefaultVaults(Context context, String vaultNames) throws FrameworkException{
        try {
          // Delegates to PersonUtil, which takes only the context, and wraps any exception;
          // getSearchDefaultVaults below works the same way.
          PersonUtil.setSearchDefaultVaults( context,   vaultNames );
        } catch (Exception e)
        {
          throw new FrameworkException(e);
        }
  }

    /**
     * Get search default vault that user has created.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return A String list representing the vaults in a comma seperated list.
     * @see #setSearchDefaultVaults
     * @exception FrameworkException if operation fails
     */
  public String getSearchDefaultVaults(Context context) throws FrameworkException{
    try {             
      return PersonUtil.getSearchDefaultVaults( context);      
    } catch (Exception ex) {
      throw (new FrameworkException(ex));
    }        
  }
  /**
   * This function returns the search vaults property for current user. 
   *
   * @param context the eMatrix <code>Context</code> object
   * @return string persons' vaults set up in property_SearchDefaultVaults
   *                 or null otherwise.
   * @throws FrameworkException if operation fails
   */  
  public static String getPropertySearchVaults(Context context)  throws FrameworkException {
    try  {
         // Reads the property named by SEARCH_DEFAULT_VAULTS for the context user; the next
         // overload does the same for any user name.
         return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS);
    } catch (Exception e) {
        throw new FrameworkException(e);
    }
  }

  /**
   * This function returns the search vaults property for specified user.
   *
   * @param context the eMatrix <code>Context</code> object
   * @param userName name of the user
   * @return string persons vaults set up in property_SearchDefaultVaults
   *                or null otherwise.
   * @throws FrameworkException if operation fails
   */  
  public static String getPropertySearchVaults(Context context, String userName)  throws FrameworkException {
    try {
        return PropertyUtil.getAdminProperty(context, personAdminType, userName, SEARCH_DEFAULT_VAULTS);
    } catch (Exception e) {
        throw new FrameworkException(e);
    }
  }

    /**
   * Returns a list of vault names that the user and user's employer can collaborate in.
   *
   *@param context
   *@param typeName Symbolic name of the share type.
   *@return StringList A list of vault names
   *@exception FrameworkException if the operation fails
   */
  public static StringList getCollaborationPartnerVaults(Context context, String typeName) 
              throws FrameworkException{

        // The context user's company comes first and is added without a filter. Each collaboration
        // partner is then added only if its share types include the requested type.
        StringList vaultNames = new StringList();
        String shareTypeFilter = null;

        // The filter is the symbolic alias of typeName, which extractVaults looks for in the split
        // share-type list.
        if (typeName != null && !"".equals(typeName))
           shareTypeFilter = FrameworkUtil.getAliasForAdmin( context, "type", typeName, true );
     
        
        StringList sVaultSelects = new StringList(2);
        sVaultSelects.add(SELECT_VAULT);
        sVaultSelects.add(SELECT_SECONDARY_VAULTS);

        StringList sEmployeeRelSelect = EMPTY_STRINGLIST; 

        // Uses the context user's person, not any particular instance.
        Person person = Person.getPerson(context);
        Company company = person.getCompany(context);
        Map companyInfo = company.getInfo(context, sVaultSelects);
        extractVaults(context, vaultNames, companyInfo,null);    
        
        
        // The share-type select on the employee relationship is requested only when a type filter
        // applies; otherwise the empty list is passed.
        if(typeName != null && typeName.length() > 0) {            
            sEmployeeRelSelect = new StringList(1);
            sEmployeeRelSelect.add(SELECT_SHARE_TYPES);
        }
        
        MapList mlCollabCompanies = company.getCollaborationPartners(context, sVaultSelects, 
                                                sEmployeeRelSelect, "", "");
        
        for(Iterator iItr = mlCollabCompanies.iterator(); iItr.hasNext(); ) {
            companyInfo = (Map)iItr.next();
            extractVaults(context, vaultNames, companyInfo, shareTypeFilter);
        }

    return vaultNames;
  }
    /**
     * A null typeName accepts the company. Otherwise its comma-separated share types must contain
     * typeName, and a missing or empty share-type value rejects it.
     */
    private static void extractVaults(Context context, StringList vaultNames, Map map,String typeName){
    
    boolean  typeValid = true;
 
    String  companyVaultName  = (String) map.get(SELECT_VAULT);
    String  companySecVaults  =  (String) map.get(SELECT_SECONDARY_VAULTS);
     
    if (typeName != null){
      String companyShareTypes = (String) map.get(SELECT_SHARE_TYPES);
      if(companyShareTypes != null && companyShareTypes.length() > 0) { 
        typeValid = FrameworkUtil.split(companyShareTypes, ",").contains(typeName); 
      }else{
        typeValid = false;
      }        
    } 
    if (typeValid){
      // The primary vault is added first, then the secondary vaults. Names already in the list are
      // skipped, so the list keeps first-seen order.
      if(!vaultNames.contains(companyVaultName)){
        vaultNames.addElement(companyVaultName);
      }
     
      if(companySecVaults != null && companySecVaults.length()> 0) {
        
        // Secondary vaults are separated by ~ and stored as symbolic names. Each is resolved to
        // the actual vault name before the duplicate check, so "vault_A~vault_B" costs two
        // lookups.
        StringList vaults = FrameworkUtil.split(companySecVaults, "~");  
        StringItr itr = new StringItr( vaults );        
        String schemaName = "";
        while (itr.next())
            {
            schemaName = itr.obj();
                    // Resolve the symbolic vault name to the actual vault name
                    schemaName = PropertyUtil.getSchemaProperty(context,schemaName); 
               
                if(!vaultNames.contains(schemaName)) {
                    vaultNames.addElement(schemaName); 
                } 
            }
        }
      }
    }

  public static String createPersonInCompanyVault(Context context,String firstName,String lastName,String company,String vaultName,String newPassword)
              throws FrameworkException{
        String retval = "";
    try {
        // The company name is wrapped in braces so it reaches the program as one argument; the
        // failed-attempt limit is fixed at 100.
        String companyName = "{"+company+"}";
            String maxFailedAttempts    = "100";
        String commandStr           = "";
            String errFailureStr        = "";

      try {
        MQLCommand mqlCmd = new MQLCommand();
      mqlCmd.open(context);
      commandStr = "execute program eServicecommonCreatePerson.tcl  '" +
                    firstName + "' " + " '" +
                    lastName + "' " +
                        companyName + " '" +
                        maxFailedAttempts + "' '" +
                        newPassword + "' '" +
                      vaultName + "'";
                mqlCmd.executeCommand(context,commandStr);
      retval          = mqlCmd.getResult();
          errFailureStr   = mqlCmd.getError();
      mqlCmd.close(context);
      } catch (Exception exp) {
        throw new FrameworkException(exp.getMessage());
      }
            
            // An empty result means the program failed, and its error output becomes the exception
            // message.
            if(retval.equals("")){
              throw new FrameworkException(errFailureStr);
            } else {
                // Otherwise the output is split on |. A first field of 1 throws with the second
                // field as the message; anything else returns the second field trimmed. For
                // example "0|X" returns X and "1|M" throws M.
                StringTokenizer parsedString = new StringTokenizer(retval,"|",false);
                String actualStatus = parsedString.nextToken();
                
                if(actualStatus.trim().equals("1")){
              throw new FrameworkException(parsedString.nextToken().trim());
            } else {
                    String resultString         = parsedString.nextToken();
                            return resultString.trim();
                }
            }
    }catch(Exception e){
        // Every failure, including the ones thrown just above, is rewrapped with only its message.
        throw new FrameworkException(e.getMessage());
    }
  }

  /**
     * Stores the Business Unit name and id as the Context Preference.
     *
     * @param context The user's context object
     * @param busUnitName The Business Unit Name
     * @param busUnitId The Business Unit Id
     * @exception FrameworkException if operation fails
     */
  public static void setPrefBusinessUnit(Context context, String busUnitName, String busUnitId)
      throws FrameworkException{

    // Writes the name and the id as two separate admin properties of the context user.
    setContextPreference(context, PREFERENCE_BUSINESS_UNIT_NAME, busUnitName, PREFERENCE_BUSINESS_UNIT_ID, busUnitId);
  }

    /**
  * Retrieves the Business Unit Name and Id associated as the Context Preference.
  *
  * @param context The user's context object
  * @exception FrameworkException if operation fails
     * @returns Name and ID of the BusinessUnit in a Hashmap
  */
  public static HashMap getPrefBusinessUnit(Context context) throws FrameworkException{
    // Returns a map with the keys name and id; each value is whatever getAdminProperty returns,
    // including when the property is missing.
    return getContextPreference(context, PREFERENCE_BUSINESS_UNIT_NAME, PREFERENCE_BUSINESS_UNIT_ID);
  }

  private static void setContextPreference(Context context, String nameProperty, String nameValue, String idProperty, String idValue) throws FrameworkException{
           
    PropertyUtil.setAdminProperty(context, "person", context.getUser(), nameProperty, nameValue);
    PropertyUtil.setAdminProperty(context, "person", context.getUser(), idProperty, idValue);    
  }

  private static HashMap getContextPreference(Context context, String nameProperty, String idProperty) throws FrameworkException{    
    HashMap prefMap = new HashMap(2);          
    String name = PropertyUtil.getAdminProperty(context, "person", context.getUser(), nameProperty);
    String id = PropertyUtil.getAdminProperty(context, "person", context.getUser(), idProperty);    
    prefMap.put("name", name);
    prefMap.put("id", id);    

    return prefMap;
  }

  /**
     * Does the person exists
     *
     * @param context
     * @param personName Name of the person
     * @return true if a user with this name exists
     */
  public static boolean doesPersonExists(Context context,String personName) throws FrameworkException{     
    String mqlCmd  = "list user \"" + personName + "\" ";
    // Any non-empty output other than the literal null counts as an existing user.
    String result = MqlUtil.mqlCommand(context, mqlCmd,true);
    if(!"".equals(result) && result != null && !"null".equals(result))
    	return true;
    else
    	return false;
  }
  public void setSite(Context context, String sSite) throws FrameworkException
    {
      // Null, or "null" in any case, becomes an empty site.
      if(sSite==null || "null".equalsIgnoreCase(sSite)) {
          sSite = "";
       }       
      MqlUtil.mqlCommand(context, null, "modify person \"" + getName(context) + "\"  site \"" + sSite + "\"", true);
    }

  public String getSite(Context context) throws FrameworkException
      { 
        // Returns the raw command output without trimming.
        String strCmdOutput = MqlUtil.mqlCommand(context, null, "print person \"" + getName(context) + "\" select site dump |", true);
          return strCmdOutput;
    }

  /**
   * Get all assignments.
   * @param context the eMatrix <code>Context</code> object
   * @param stringList list of select expressions to retrieve from the assignments
   * @param relPattern the pattern to match relationships on
   * @param flag if true, force a DB call
   * @param userProgram if true, run under the super user context
   * @exception Exception if the operation fails
   * @return MatList if objects are assigned to this person
   */
  public MapList getAssignments(Context context, StringList stringList, String relPattern, boolean flag,boolean userProgram)
     throws Exception
  {
    int npushContextCount = 0;
    try {
      MapList assignments;
      // With userProgram set, the inner call runs under a pushed context that the finally block
      // pops. The counter is 1 whenever the push happened, so the pop always runs in that branch.
      if(userProgram){
        npushContextCount++;
        ContextUtil.pushContext(context);
        try{
          assignments = getAssignments(context, stringList, relPattern, flag);
      }catch (Exception e) {
          // Failures from the inner call are wrapped again before leaving; the outer catch
          // rethrows them unchanged.
          throw new FrameworkException(e);
      }finally{
          if(npushContextCount>0){
            ContextUtil.popContext(context);
          }
        }
      }else{
        assignments = getAssignments(context, stringList, relPattern, flag);
      }
      return assignments;
  } catch (Exception exception1) {
      throw exception1;
  }
  }

    /**
     * Builds one brace-delimited list of every role the person should end up with, the requested
     * roles plus all current non-group assignments, and hands it to the
     * eServicecommonUpdateRoles.tcl program. After that succeeds it may connect the
     * company-representative relationship, then assigns groups, writes the project-role attribute
     * on member relationships and clears the user's assignment cache.
     */
    public void addRoles(Context context, StringList roles)throws FrameworkException{
        try{
            boolean needsRep = false;
            boolean hasRep  = false;
        //Get the lists of the Project related roles
        String projectUserSubRoles = FrameworkProperties.getProperty(context, "emxComponents.UserSubRoles.ProjectUser");
        String extProjectUserSubRoles = FrameworkProperties.getProperty(context, "emxComponents.UserSubRoles.ExternalProjectUser");
        // Host-representative status is checked for the context user, not for the person being
        // changed.
        boolean isHostRep = Company.isHostRep(context, getPerson(context));
        String companyRep = PropertyUtil.getSchemaProperty(context, "role_CompanyRepresentative");
        String orgRep = PropertyUtil.getSchemaProperty(context, "role_OrganizationManager");
        // A missing property or the literal "null" gives an empty list.
        StringList projectUserRoles = (projectUserSubRoles == null || "null".equals(projectUserSubRoles))? new StringList(): FrameworkUtil.split(projectUserSubRoles, ",");
        StringList extProjectUserRoles = (extProjectUserSubRoles == null || "null".equals(extProjectUserSubRoles))? new StringList(): FrameworkUtil.split(extProjectUserSubRoles, ",");

        boolean alreadyIsProjUser = false;
        boolean alreadyIsExtProjUser = false;

        String personName = getInfo(context, SELECT_NAME);
        Company company = getCompany(context);
        String compId = company.getInfo(context, DomainConstants.SELECT_ID);
        matrix.db.Person mPerson = new matrix.db.Person(personName);
        mPerson.open(context);
        String updateStr = "";
        StringList projectRoleList = new StringList();
        StringList groupAssignableRoleList = new StringList();
        boolean representativeInRole = true;
        if(roles != null){

                String groupAssignedRoles = FrameworkProperties.getProperty(context, "emxComponents.rolesRequireGroupPerCompany");
                for(int i=0; i< roles.size(); i++){
                    String role = (String) roles.get(i);
                    String roleAlias = FrameworkUtil.getAliasForAdmin(context, "role",  role, true);
                    // Requesting the organization-manager or company-representative role marks
                    // that a representative connection may be needed.
                    if(role.equals(DomainConstants.ROLE_ORGANIZATION_MANAGER) || role.equals(DomainConstants.ROLE_COMPANY_REPRESENTATIVE)) {
                        needsRep = true;
                    }
                    // The implied project-user role is added at most once, however many requested
                    // roles map to it; the same holds for the external variant below.
                    if(!alreadyIsProjUser && projectUserRoles.contains(roleAlias)){
                        alreadyIsProjUser = true;
                        updateStr += "{" + PropertyUtil.getSchemaProperty(context, "role_ProjectUser") + "} ";
                        projectRoleList.addElement("role_ProjectUser");
                    }
                    if(!alreadyIsExtProjUser && extProjectUserRoles.contains(roleAlias)){
                        alreadyIsExtProjUser = true;
                        updateStr += "{" + PropertyUtil.getSchemaProperty(context, "role_ExternalProjectUser") + "} ";
                        projectRoleList.addElement("role_ExternalProjectUser");
                    }
                    // This is a substring test on the property text, so a role whose name is
                    // contained in a longer listed name also counts.
                    if(groupAssignedRoles.indexOf(role) > -1){
                        groupAssignableRoleList.add(role);
                    }
                    // When the context user is not a host representative, the
                    // company-representative and organization-manager roles are left out of the
                    // list. Only the company-representative case blocks the connection later:
                    // requesting organization manager alone still sets needsRep and keeps
                    // representativeInRole true.
                    if(!isHostRep && (role.equals(companyRep) || role.equals(orgRep))) {
                        if(role.equals(companyRep)) {
                            representativeInRole = false;
                        }
                    } else {
                        // Every other role is added by actual name to the update list and by alias
                        // to projectRoleList.
                        updateStr += "{" + role + "} ";
                        projectRoleList.addElement(roleAlias);
                    }
                }
            }

        // Current assignments are appended so the program receives the full set; a requested role
        // that is already assigned therefore appears twice.
        UserItr userItr = new UserItr(mPerson.getAssignments(context));
        while(userItr.next()){
            boolean isGroup = false;
            String roleName = userItr.obj().getName();
            if(roleName.equals(DomainConstants.ROLE_ORGANIZATION_MANAGER) || roleName.equals(DomainConstants.ROLE_COMPANY_REPRESENTATIVE)) {
                hasRep = true;
            }
            // An assignment counts as a group when listing a group by that name returns the name.
            // Groups are kept out of the role list.
            if(roleName.equals(MqlUtil.mqlCommand(context,"list group '" + roleName + "'"))){
                   isGroup = true;
            }
            if(!isGroup) updateStr += "{" + roleName + "} ";
        }
        // For person P and roles A and B, the command reads exec prog
        // eServicecommonUpdateRoles.tcl {P} { {A} {B} };.
        String cmdStr = "exec prog eServicecommonUpdateRoles.tcl {" + personName + "} { " +
                                                  updateStr + "};";

        MQLCommand mql = new MQLCommand();
        mql.open(context);
        mql.executeCommand(context, cmdStr);
        // Any error text from the program aborts the rest, so no relationship, group or attribute
        // change follows.
        String returnVal = mql.getError().trim();
        if(returnVal.length() > 0){
            throw new Exception(returnVal);
        }
            // Connect as representative only if newly requested and not already one
            if(!hasRep && needsRep && representativeInRole) {
                // Connects the person to their company, passing false as the direction argument.
                RelationshipType relationship = new RelationshipType(DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE);
                connect(context, relationship, false, company);
            }
        //Add user to groups
        ComponentsUtil.assignPersonToGroups(context, compId, personName, groupAssignableRoleList);

        //Update roles on related organizations.
        if (projectRoleList.size() > 0){
            String companyId = getInfo(context, SELECT_COMPANY_ID);
            String busUnitId = getInfo(context, SELECT_BUSINESS_UNIT_ID);

           // add to related members if organization already added.
           boolean hasCompMem = false;
           // Without a business unit, hasBusMem starts true, so only the company membership is
           // updated.
           boolean hasBusMem = (busUnitId == null || "".equals(busUnitId))? true: false;

           String memberRelType = PropertyUtil.getSchemaProperty(context, "relationship_Member");
           StringList relEntityList = getInfoList(context, "to[" + memberRelType + "].from.id");
           StringList relIdList = getInfoList(context, "to[" + memberRelType + "].id");
           String relEntityId = "";
           String relId = "";
           int listCount = 0;
           // The member-relationship end ids and the relationship ids are read as two lists and
           // used index by index, so they are expected in the same order.
           if(relEntityList != null && (listCount = relEntityList.size()) > 0) {
               for(int i=0; i<listCount; i++){
                   relEntityId = (String) relEntityList.get(i);
                   relId = (String) relIdList.get(i);
                     if(!hasCompMem && relEntityId.equals(companyId)){
                     // The first member relationship from the company and the first from the
                     // business unit get the project-role attribute set to projectRoleList; later
                     // matches are skipped.
                     AttributeUtil.setAttributeList(context, new DomainRelationship(relId), DomainConstants.ATTRIBUTE_PROJECT_ROLE, projectRoleList, true, null);
                     hasCompMem = true;
                     } else if(!hasBusMem && relEntityId.equals(busUnitId)){
                         AttributeUtil.setAttributeList(context, new DomainRelationship(relId), DomainConstants.ATTRIBUTE_PROJECT_ROLE, projectRoleList, true, null);
                         hasBusMem = true;
                 }
               }
           }
        }
        // Clears the cached assignment data for the person so later reads see the new roles.
        PersonUtil.clearUserCacheProperty( context, personName, "assignment" );
    }catch(Exception e){
        throw new FrameworkException(e);
    }
  }

  public void removeRoles(Context context, String roles[]) throws FrameworkException{
    // A null array does nothing.
    if(roles == null){
        return;
    }
    try{

        String memberRelType = PropertyUtil.getSchemaProperty(context, "relationship_Member");
        String projRoleAttr = PropertyUtil.getSchemaProperty(context, "attribute_ProjectRole");
        String personName = getInfo(context, SELECT_NAME);
        matrix.db.Person mPerson = new matrix.db.Person(personName);
        mPerson.open(context);
        String companyId = getInfo(context, SELECT_COMPANY_ID);

        StringList groupRolesToRemove = new StringList();
        String remainingRoleStr = "";
        //If roles are to be removed, remove roles from userRef list.
           if(roles != null){
            String grpAttrRoles = FrameworkProperties.getProperty(context, "emxComponents.rolesRequireGroupPerCompany");
            // Each current assignment is kept unless its name equals a requested role after
            // trimming. Groups are never put in the remaining list.
            UserItr userItr = new UserItr(mPerson.getAssignments(context));
            while(userItr.next()){
                boolean isGroup = false;
                String roleStr = userItr.obj().getName();
                if(roleStr.equals(MqlUtil.mqlCommand(context,"list group '" + roleStr + "'"))){
                   isGroup = true;
                }
                boolean addRole = true;
                for(int i=0; i<roles.length; i++){
                    if(roles[i].trim().equals(roleStr)) {
                    addRole = false;
                }
                }
                if(!isGroup && addRole) {
                    remainingRoleStr += "{" + roleStr + "} ";
                }
                // A substring test on the property text, applied only to roles being removed.
                if(grpAttrRoles.indexOf(roleStr) > -1 && !addRole){
                    groupRolesToRemove.add(roleStr);
                }
            }
           }

           // The program receives only the remaining roles, so a role is removed from the person
           // by being left out.
           String updateStr = "exec prog eServicecommonUpdateRoles.tcl {" + personName + "} { " +
                                              remainingRoleStr + "};";
            MQLCommand mql = new MQLCommand();
            mql.open(context);
            mql.executeCommand(context, updateStr);
            String returnVal = mql.getError().trim();
            if(returnVal.length() > 0){
                throw new Exception(returnVal);
            }

            //Remove person from the groups
            ComponentsUtil.removePersonFromGroups(context, companyId, personName, groupRolesToRemove);


            // The member relationship ids and their project-role values are read as parallel
            // lists.
            StringList relEntityList = getInfoList(context, "to[" + memberRelType + "].id");
            StringList attrValueList = getInfoList(context, "to[" + memberRelType + "].attribute[" + projRoleAttr + "]");

     
           int countOfRels = 0;
           if(relEntityList != null && (countOfRels = relEntityList.size()) > 0){


               StringList attrValues = null;
               for(int i=0; i< countOfRels; i++){
               // Project-role values are separated by ~. Each symbolic name is resolved and kept
               // only if its actual name appears in braces in the remaining-role list. For a
               // stored "role_A~role_B" where only A's name remains, the relationship is set to
               // role_A alone; if none remain, its member roles are set to null.
               attrValues = FrameworkUtil.split(attrValueList.get(i).toString(), "~");
                   if(attrValues != null){
                StringList newMemberRoleList = new StringList();
                String attribute = "";
                int attrSize = 0;
                String member = "";

                    // Keep only the member roles that the person still has
                    for(int j=0, count=attrValues.size(); j < count; j++){
                        member = attrValues.get(j).toString();
                        attribute = PropertyUtil.getSchemaProperty(context, member);
                        if(remainingRoleStr.indexOf("{" + attribute + "}") != -1){
                             newMemberRoleList.addElement(member);
                        }
                    }
                    if( (attrSize = newMemberRoleList.size()) > 0){
                        String memberRoleStr[] = new String[attrSize];
                        for(int j=0; j<attrSize; j++){
                          memberRoleStr[j] = newMemberRoleList.get(j).toString();
                        }
                        Organization.setMemberRoles(context, relEntityList.get(i).toString(), memberRoleStr);
                     } else {
                             Organization.setMemberRoles(context, relEntityList.get(i).toString(), null);
                     }
                 }
               }
           }

            // The cache is cleared before the representative check below.
            PersonUtil.clearUserCacheProperty( context, personName, "assignment" );
        boolean removeRep = false;
        for(int i=0; i<roles.length; i++){
            String role = roles[i].trim();
            // Removing either organization manager or company representative disconnects every
            // company-representative relationship on the person, whichever of the two was removed.
            if(role.equals(DomainConstants.ROLE_ORGANIZATION_MANAGER) || role.equals(DomainConstants.ROLE_COMPANY_REPRESENTATIVE)) {
                removeRep = true;
            }
        }
        if(removeRep) {
               StringList relIdList = getInfoList(context, "to[" + DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE + "].id");
               if (relIdList != null && relIdList.size() > 0) {
                   String relIds[] = new String[relIdList.size()];
                       for (int i = 0; i < relIds.length; i++) {
                           relIds[i] = (String) relIdList.get(i);
                       }
               DomainRelationship.disconnect(context, relIds);
           }
        }

    } catch (Exception fex) {
    throw new FrameworkException(fex);
  }
  }
}
