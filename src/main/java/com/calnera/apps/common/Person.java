/*
 * Manages a Person business object together with the person admin user of the same name. It
 * creates that pair, switches the user between active and inactive, and changes role, group and
 * security-context assignments. It also reads employer, roles, assignments, projects, quotations
 * and per-user preferences, which are stored as admin properties. Select expressions are built
 * once as static strings by chaining relationship paths. Company, vault name, role table,
 * assignment and project results and the import/export values are cached in instance fields after
 * their first read, and clear() drops most of them. Multi-object writes run in ContextUtil
 * transactions, and admin writes are often wrapped in balanced pushContext/popContext pairs.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.AttributeUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.RoleUtil;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.Role;
import matrix.db.UserItr;
import matrix.db.UserList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Each Person instance caches the results of its own lookups, so one instance should describe a
 * single person for its whole life. If setId or setToContext points it at another object, call
 * clear() first, or getCompany, hasRole and the related methods keep answering for the previous
 * person.
 */
public class Person extends DomainObject
{
    /**
     * Default character preference for a person's decimal symbol.
     */
    private char _decimalSymbolPreference = '\"';

    /**
     * Individual's assingments
     */
    private MapList _userAssignments = null;

    /**
     * Individual's projects
     */
    private MapList _userProjects = null;

    /**
     * Company of which this person is an employee.
     */
    private Company _company = null;

    /**
     * Company vault name
     */
    private String _companyVaultName = null;

    /**
     * Date format for this user.
     */
    private String _dateFormat = null;

    /**
     * Delimiter for this user.
     */
    private String _delimiter = null;

    /**
     * Roles of which this person is either explicitly or implicitly a member,
     * keyed by name.
     */
    private Hashtable _roleList = null;

    /**
     * User's search default vaults
     */
    private String _searchVaultNames = null;

    // keys used for the company key
    public static final String RPE_COMPANY_KEY = "MX_COMPANY_KEY";

    /**
     * This is the admin property name under which setCompanyKey and getCompanyKey store the key on
     * the context user's person admin object. getCompanyKeyFromRPE falls back to this property
     * when the RPE_COMPANY_KEY runtime value is absent.
     */
    public static final String COMPANY_KEY_ADMIN_PROPERTY = "Company Key";

    /**
     * This is the admin property name that both getPropertySearchVaults overloads read from the
     * person admin object.
     */
    public static final String SEARCH_DEFAULT_VAULTS = "property_SearchDefaultVaults";

    public static final String SEARCH_ALL_VAULTS = "ALL_VAULTS";

    public static final String SEARCH_DEFAULT_VAULT = "DEFAULT_VAULT";

    public static final String SEARCH_LOCAL_VAULTS = "LOCAL_VAULTS";

    public static final String SEARCH_SELECTED_VAULTS = "SELECTED_VAULTS";

    // meta data definitions
    public static final String ATTRIBUTE_ADDRESS = PropertyUtil.getSchemaProperty("attribute_Address");

    /**
     * Every ATTRIBUTE_ constant is resolved once, when the class is initialised, by mapping a
     * symbolic name through PropertyUtil.getSchemaProperty. The SELECT_ constants further down
     * embed these resolved values, so changing the schema mapping after the class has loaded does
     * not change the select strings.
     */
    public static final String ATTRIBUTE_CITY = PropertyUtil.getSchemaProperty("attribute_City");

    public static final String ATTRIBUTE_COUNTRY = PropertyUtil.getSchemaProperty("attribute_Country");

    public static final String ATTRIBUTE_EMAIL_ADDRESS = PropertyUtil.getSchemaProperty("attribute_EmailAddress");

    public static final String ATTRIBUTE_FAX_NUMBER = PropertyUtil.getSchemaProperty("attribute_FaxNumber");

    public static final String ATTRIBUTE_FIRST_NAME = PropertyUtil.getSchemaProperty("attribute_FirstName");

    public static final String ATTRIBUTE_HOME_PHONE_NUMBER = PropertyUtil.getSchemaProperty("attribute_HomePhoneNumber");

    public static final String ATTRIBUTE_HOST_MEETINGS = PropertyUtil.getSchemaProperty("attribute_HostMeetings");

    public static final String ATTRIBUTE_LAST_LOGIN_DATE = PropertyUtil.getSchemaProperty("attribute_LastLoginDate");

    public static final String ATTRIBUTE_LAST_NAME = PropertyUtil.getSchemaProperty("attribute_LastName");

    public static final String ATTRIBUTE_LOGIN_TYPE = PropertyUtil.getSchemaProperty("attribute_LoginType");

    public static final String ATTRIBUTE_MEETING_KEY = PropertyUtil.getSchemaProperty("attribute_MeetingKey");

    public static final String ATTRIBUTE_MIDDLE_NAME = PropertyUtil.getSchemaProperty("attribute_MiddleName");

    public static final String ATTRIBUTE_PAGER_NUMBER = PropertyUtil.getSchemaProperty("attribute_PagerNumber");

    public static final String ATTRIBUTE_POSTAL_CODE = PropertyUtil.getSchemaProperty("attribute_PostalCode");

    public static final String ATTRIBUTE_PREFERENCES = PropertyUtil.getSchemaProperty("attribute_Preferences");

    public static final String ATTRIBUTE_STATE_REGION = PropertyUtil.getSchemaProperty("attribute_StateRegion");

    public static final String ATTRIBUTE_SUBSCRIPTION_LEVEL = PropertyUtil.getSchemaProperty("attribute_SubscriptionLevel");

    public static final String ATTRIBUTE_WEB_SITE = PropertyUtil.getSchemaProperty("attribute_WebSite");

    public static final String ATTRIBUTE_WORK_PHONE_NUMBER = PropertyUtil.getSchemaProperty("attribute_WorkPhoneNumber");

    /**
     * This policy name is returned by getDefaultPolicy and is used by setState to look up the
     * policy's inactive state name.
     */
    protected static final String POLICY_PERSON = PropertyUtil.getSchemaProperty("policy_Person");

    /**
     * This relationship is followed in the from direction, one level deep, by both getAssignments
     * overloads.
     */
    protected static final String RELATIONSIP_ASSIGNED_TASKS = PropertyUtil.getSchemaProperty("relationship_AssignedTasks");

    /**
     * The person sits on the to end of this relationship, with the business unit on the from end.
     * SELECT_BUSINESS_UNIT_ID and SELECT_BUSINESS_UNIT_NAME read across it, and setBusinessUnit
     * writes it.
     */
    protected static final String RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE = PropertyUtil
            .getSchemaProperty("relationship_BusinessUnitEmployee");

    /**
     * setRepresentative writes this connection, while isRepresentativeFor, addRoles and
     * removeRoles read or remove it. The organization sits on its from end and the person on its
     * to end.
     */
    protected static final String RELATIONSHIP_COMPANY_REPRESENTATIVE = PropertyUtil
            .getSchemaProperty("relationship_CompanyRepresentative");

    /**
     * This relationship links the company (from end) to the person (to end). getParentRel returns
     * it, and SELECT_COMPANY_ID builds on it, so getCompany and everything that depends on it rely
     * on this connection.
     */
    protected static final String RELATIONSHIP_EMPLOYEE = PropertyUtil.getSchemaProperty("relationship_Employee");

    /**
     * getUserProjects expands along this relationship together with
     * RELATIONSHIP_PROJECT_MEMBERSHIP. At the first expansion level it is the only relationship
     * allowed.
     */
    protected static final String RELATIONSHIP_PROJECT_MEMBERS = PropertyUtil.getSchemaProperty("relationship_ProjectMembers");

    protected static final String RELATIONSHIP_PROJECT_MEMBERSHIP = PropertyUtil.getSchemaProperty("relationship_ProjectMembership");

    /**
     * The person sits on the from end of this relationship and the location on the to end.
     * getLocationRel returns it for setLocation, and SELECT_LOCATION_NAME reads across it.
     */
    protected static final String RELATIONSHIP_WORK_PLACE = PropertyUtil.getSchemaProperty("relationship_WorkPlace");

    /**
     * setRepresentative assigns this role to the person when an organization id is given and
     * removes it when the id is null.
     */
    protected static final String ROLE_ORGANIZATION_MANAGER = PropertyUtil.getSchemaProperty("role_OrganizationManager");

    /**
     * create uses this type for the new business object, and getPersonsFromNames uses it as the
     * query type.
     */
    protected static final String TYPE_PERSON = PropertyUtil.getSchemaProperty("type_Person");

    /**
     * In getUserProjects, objects of this type are always let through the caller's where clause.
     */
    protected static final String TYPE_PROJECT_MEMBER = PropertyUtil.getSchemaProperty("type_ProjectMember");

    // select expressions
    public static final String SELECT_ADDRESS = getAttributeSelect(ATTRIBUTE_ADDRESS);

    /**
     * The path starts at the person, steps to the incoming business-unit relationship, and then
     * reads the object on its from end. If the relationship resolves to R, the string is
     * to[R].from.id.
     */
    public static final String SELECT_BUSINESS_UNIT_ID = "to[" + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE + "].from.id";

    public static final String SELECT_BUSINESS_UNIT_NAME = "to[" + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE + "].from.name";

    public static final String SELECT_CITY = getAttributeSelect(ATTRIBUTE_CITY);

    /**
     * This select gives the employer's id. getCompany, addRoles and removeRoles rely on it to find
     * the company, and an empty result means the person has no Employee connection.
     */
    public static final String SELECT_COMPANY_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.id";

    /**
     * The path first reaches the employer through the Employee relationship and then follows one
     * of the company's outgoing holder relationships to its target id. The next three selects are
     * built the same way for other holder relationships.
     */
    public static final String SELECT_RFQ_HOLDER_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.from["
            + RELATIONSHIP_RFQ_HOLDER + "].to.id";

    public static final String SELECT_CURRENCY_CONVERSION_HOLDER_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.from["
            + RELATIONSHIP_CURRENCY_CONVERSION_HOLDER + "].to.id";

    public static final String SELECT_ECR_HOLDER_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.from["
            + RELATIONSHIP_ECR_HOLDER + "].to.id";

    public static final String SELECT_PACKAGE_HOLDER_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.from["
            + RELATIONSHIP_PACKAGE_HOLDER + "].to.id";

    /**
     * This select gives the employer's name, reached through the same path as SELECT_COMPANY_ID.
     */
    public static final String SELECT_COMPANY_NAME = "to[" + RELATIONSHIP_EMPLOYEE + "].from.name";

    /**
     * This select reads the file-store symbolic name attribute of the employer object rather than
     * an attribute of the person.
     */
    public static final String SELECT_COMPANY_STORE = "to[" + RELATIONSHIP_EMPLOYEE + "].from."
            + getAttributeSelect(ATTRIBUTE_FILE_STORE_SYMBOLIC_NAME);

    public static final String SELECT_COUNTRY = getAttributeSelect(ATTRIBUTE_COUNTRY);

    public static final String SELECT_EMAIL_ADDRESS = getAttributeSelect(ATTRIBUTE_EMAIL_ADDRESS);

    public static final String SELECT_FAX_NUMBER = getAttributeSelect(ATTRIBUTE_FAX_NUMBER);

    public static final String SELECT_FIRST_NAME = getAttributeSelect(ATTRIBUTE_FIRST_NAME);

    public static final String SELECT_HOME_PHONE_NUMBER = getAttributeSelect(ATTRIBUTE_HOME_PHONE_NUMBER);

    public static final String SELECT_HOST_MEETINGS = getAttributeSelect(ATTRIBUTE_HOST_MEETINGS);

    /**
     * Only the relationship is selected here, with no step to the object on its other end.
     */
    public static final String SELECT_IS_A_REPRESENTATIVE = "to[" + RELATIONSHIP_COMPANY_REPRESENTATIVE + "]";

    public static final String SELECT_LAST_LOGIN_DATE = getAttributeSelect(ATTRIBUTE_LAST_LOGIN_DATE);

    public static final String SELECT_LAST_NAME = getAttributeSelect(ATTRIBUTE_LAST_NAME);

    /**
     * Unlike the business-unit and company selects, this one leaves the person through an outgoing
     * relationship (from[...]).
     */
    public static final String SELECT_LOCATION_ID = "from[" + RELATIONSHIP_WORK_PLACE + "].to.id";

    public static final String SELECT_LOCATION_NAME = "from[" + RELATIONSHIP_WORK_PLACE + "].to.name";

    public static final String SELECT_LOGIN_TYPE = getAttributeSelect(ATTRIBUTE_LOGIN_TYPE);

    public static final String SELECT_MEETING_KEY = getAttributeSelect(ATTRIBUTE_MEETING_KEY);

    public static final String SELECT_MEETING_PASSWORD = null;

    public static final String SELECT_MEETING_USERNAME = null;

    public static final String SELECT_MIDDLE_NAME = getAttributeSelect(ATTRIBUTE_MIDDLE_NAME);

    public static final String SELECT_PAGER_NUMBER = getAttributeSelect(ATTRIBUTE_PAGER_NUMBER);

    /**
     * The path starts at the last revision (the last. prefix) before stepping to the package on
     * the from end of the incoming package relationship. The next constant reads the id along the
     * same path.
     */
    public static final String SELECT_PARENT_PACKAGE_NAME = "last.to[" + RELATIONSHIP_PACKAGE_RTS + "].from.name";

    public static final String SELECT_PARENT_PACKAGE_ID = "last.to[" + RELATIONSHIP_PACKAGE_RTS + "].from.id";

    public static final String SELECT_POSTAL_CODE = getAttributeSelect(ATTRIBUTE_POSTAL_CODE);

    public static final String SELECT_PREFERENCES = getAttributeSelect(ATTRIBUTE_PREFERENCES);

    /**
     * This select is written out as attribute[...] around the resolved name instead of calling
     * getAttributeSelect. The attribute is resolved inline and is not one of the ATTRIBUTE_
     * constants above.
     */
    public static final String SELECT_QUOTE_REQUESTED_BY_DATE = "attribute["
            + PropertyUtil.getSchemaProperty("attribute_QuoteRequestedByDate") + "]";

    /**
     * isRepresentativeFor compares the organization id read by this select with the id it is given
     * and with that organization's parents.
     */
    public static final String SELECT_REPRESENTATIVE_ORGANIZATION_ID = "to[" + RELATIONSHIP_COMPANY_REPRESENTATIVE + "].from.id";

    public static final String SELECT_REPRESENTATIVE_ORGANIZATION_NAME = "to[" + RELATIONSHIP_COMPANY_REPRESENTATIVE + "].from.name";

    public static final String SELECT_RTS_QUOTATION_STATUS = "from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";

    public static final String SELECT_STATE_REGION = getAttributeSelect(ATTRIBUTE_STATE_REGION);

    public static final String SELECT_SUBSCRIPTION_LEVEL = getAttributeSelect(ATTRIBUTE_SUBSCRIPTION_LEVEL);

    public static final String SELECT_WEB_SITE = getAttributeSelect(ATTRIBUTE_WEB_SITE);

    public static final String SELECT_WORK_PHONE_NUMBER = getAttributeSelect(ATTRIBUTE_WORK_PHONE_NUMBER);

    // preferences
    public static final String PREFERENCE_BUSINESS_UNIT_ID = "preference_BusinessUnit_Id";

    public static final String PREFERENCE_BUSINESS_UNIT_NAME = "preference_BusinessUnit_Name";

    /**
     * These fragments end with a dot so they can be joined end to end. SELECT_ROUTE +
     * SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + SELECT_NAME yields
     * from[RT].to.to[OR].from.from[FD].to. followed by the name select, where RT, OR and FD stand
     * for the resolved relationship names.
     */
    protected static final String SELECT_ROUTE = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.";

    protected static final String SELECT_PROJECT_FOLDER = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.";

    protected static final String SELECT_FOLDER_DOCUMENTS = "from[" + RELATIONSHIP_FOLDER_DOCUMENTS + "].to.";

    /**
     * This path spells out the same route as the three fragments above, without the trailing dot.
     * That is why the derived selects below begin their suffix with ".to[" or ".from[".
     */
    protected static final String SELECT_ASSIGNED = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE
            + "].from.from[" + RELATIONSHIP_FOLDER_DOCUMENTS + "].to";

    /**
     * The result is the names of the documents reached from this person's route tasks, through the
     * route and its folder. The constants that follow differ only in the final select.
     */
    public static final String SELECT_ASSIGNED_NAME = SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS
            + SELECT_NAME;

    public static final String SELECT_ASSIGNED_POLICY = SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS
            + SELECT_POLICY;

    public static final String SELECT_ASSIGNED_ID = SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + SELECT_ID;

    public static final String SELECT_ASSIGNED_STATUS = SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS
            + SELECT_CURRENT;

    public static final String SELECT_ASSIGNED_REVISION = SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS
            + SELECT_REVISION;

    public static final String SELECT_ASSIGNED_OWNER = SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS + SELECT_OWNER;

    /**
     * The co-owner attribute is written out as attribute[...] here, and in getRTSQuotations the
     * same attribute is matched with ~~ against the user name.
     */
    public static final String SELECT_ASSIGNED_CO_OWNER = SELECT_ROUTE + SELECT_PROJECT_FOLDER + SELECT_FOLDER_DOCUMENTS
            + "attribute[" + ATTRIBUTE_CO_OWNER + "]";

    public static final String SELECT_ASSIGNED_QUOTE_REQUESTED_BY_DATE = SELECT_ROUTE + SELECT_PROJECT_FOLDER
            + SELECT_FOLDER_DOCUMENTS + "attribute[" + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";

    /**
     * This path goes from the route to the folder and then up through the incoming project-folders
     * relationship to the project. The two constants after it append .name and .id.
     */
    protected static final String SELECT_ASSIGNED_PROJECT = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.to["
            + RELATIONSHIP_OBJECT_ROUTE + "].from.to[" + RELATIONSHIP_PROJECT_FOLDERS + "].from";

    public static final String SELECT_ASSIGNED_PROJECT_NAME = SELECT_ASSIGNED_PROJECT + ".name";

    public static final String SELECT_ASSIGNED_PROJECT_ID = SELECT_ASSIGNED_PROJECT + ".id";

    /**
     * This path goes to the package on the from end of the package relationship, starting from the
     * assigned document path. SELECT_ASSIGNED_PACKAGE_NAME and SELECT_ASSIGNED_PACKAGE_ID add the
     * last step.
     */
    protected static final String SELECT_ASSIGNED_PACKAGE = SELECT_ASSIGNED + ".to[" + RELATIONSHIP_PACKAGE_RTS + "].from";

    public static final String SELECT_ASSIGNED_PACKAGE_NAME = SELECT_ASSIGNED_PACKAGE + ".name";

    public static final String SELECT_ASSIGNED_PACKAGE_ID = SELECT_ASSIGNED_PACKAGE + ".id";

    public static final String SELECT_ASSIGNED_QUOTES_STATUS = SELECT_ASSIGNED + ".from[" + RELATIONSHIP_RTS_QUOTATION
            + "].to.current";

    /**
     * The path moves through the package relationship to each request and then to its quotation
     * states. As a result, one assigned object can give several current values.
     */
    public static final String SELECT_ASSIGNED_PACKAGE_RTS_QUOTES_CURRENT = SELECT_ASSIGNED + ".from["
            + RELATIONSHIP_PACKAGE_RTS + "].to.from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current";

    public static final String SELECT_ASSIGNED_NUMBER_RTS_ATTACHED = SELECT_ASSIGNED + ".from[" + RELATIONSHIP_PACKAGE_RTS
            + "].to.current";

    public static final String SELECT_ASSIGNED_RTS_QUOTES_CURRENT = SELECT_ASSIGNED + ".from[" + RELATIONSHIP_RTS_QUOTATION
            + "].to.current";

    /**
     * These two selects apply to a package object itself rather than to a person, because they
     * start directly with the package relationship.
     */
    public static final String SELECT_MY_PACKAGE_RESPONSE_STATUS = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.from["
            + RELATIONSHIP_RTS_QUOTATION + "].to.current";

    public static final String SELECT_MY_PACKAGE_NUMBER_RTS_ATTACHED = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.current";

    /**
     * These fragments climb from a quotation to its request, the package, the template and the
     * organization, and they are meant to be concatenated like the route fragments above.
     */
    protected static final String SELECT_RTS = "to[" + RELATIONSHIP_RTS_QUOTATION + "].from.";

    protected static final String SELECT_PACKAGE = "to[" + RELATIONSHIP_PACKAGE_RTS + "].from.";

    protected static final String SELECT_TEMPLATE = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.";

    protected static final String SELECT_ORGANIZATION = "to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.";

    /**
     * Applied to a quotation, this select reads the organization name through request, template
     * and organization, in that order.
     */
    public static final String SELECT_QUOTATION_COMPANY_NAME = SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + SELECT_NAME;

    public static final String SELECT_QUOTATION_COMPANY_ID = SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + SELECT_ID;

    public static final String SELECT_QUOTATION_RTS_NAME = SELECT_RTS + SELECT_NAME;

    public static final String SELECT_QUOTATION_RTS_ID = SELECT_RTS + SELECT_ID;

    public static final String SELECT_QUOTATION_RTS_QUOTE_REQUESTED_BY_DATE = SELECT_RTS + "attribute["
            + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";

    /**
     * This select carries no relationship prefix, so it reads the actual date of the named state
     * on whatever object it is applied to.
     */
    public static final String SELECT_QUOTATION_RTS_ACTUAL_RESPONSE_COMPLETION_DATE = "state["
            + STATE_RTS_QUOTATION_RETURNED + "].actual";

    public static final String SELECT_QUOTATION_RTS_PACKAGE_NAME = SELECT_RTS + SELECT_PACKAGE + SELECT_NAME;

    public static final String SELECT_QUOTATION_RTS_PACKAGE_ID = SELECT_RTS + SELECT_PACKAGE + SELECT_ID;

    public static final String SELECT_QUOTATION_RTS_STATUS = SELECT_RTS + SELECT_CURRENT;

    public static final String SELECT_QUOTATION_RTS_AWARDED_DATE = "state[" + STATE_RTS_QUOTATION_CLOSED
            + "].actual";

    /**
     * These three strings repeat SELECT_ROUTE, SELECT_PROJECT_FOLDER and SELECT_TEMPLATE character
     * for character. The ASSIGNED_RTS_QUOTATION selects below are built from them.
     */
    protected static final String SELECT_ROUTE_TASK = "from[" + RELATIONSHIP_ROUTE_TASK + "].to.";

    protected static final String SELECT_OBJECT_ROUTE = "to[" + RELATIONSHIP_OBJECT_ROUTE + "].from.";

    protected static final String SELECT_RTS_TEMPLATE = "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.";

    /**
     * The full chain runs route task, route, folder, document, request, template, organization,
     * and finally name. Each later constant swaps only the final select.
     */
    public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + SELECT_NAME;

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_COMPANY_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION + SELECT_ID;

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_NAME;

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_RTS_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_ID;

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_SCHEDULED_DATE = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "attribute[" + ATTRIBUTE_QUOTE_REQUESTED_BY_DATE + "]";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_ACTUAL_DATE = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + "state[" + STATE_RTS_QUOTATION_RETURNED + "].actual";

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_NAME = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_PACKAGE + SELECT_NAME;

    public static final String SELECT_ASSIGNED_RTS_QUOTATION_PACKAGE_ID = SELECT_ROUTE_TASK + SELECT_OBJECT_ROUTE
            + SELECT_FOLDER_DOCUMENTS + SELECT_RTS + SELECT_PACKAGE + SELECT_ID;

    /**
     * This select gives the same string as SELECT_QUOTATION_COMPANY_NAME.
     */
    public static final String SELECT_RTS_QUOTATION_BUYER_COMPANY_NAME = SELECT_RTS + SELECT_TEMPLATE + SELECT_ORGANIZATION
            + SELECT_NAME;

    /**
     * Every admin-property call in this class passes this type together with a user name, so
     * preferences and keys are stored on the person admin object rather than on the business
     * object.
     */
    public static final String personAdminType = "person";

    public static final String PREFERENCE_DESIGN_RESPONSIBILITY = "preference_DesignResponsibility";

    public static final String PREFERENCE_DESIGN_RESPONSIBILITY_IN_SEARCH = "preference_DesignResponsibilityInSearch";

    /**
     * No id is set here. Methods that read the object need setId first, as setToContext does.
     */
    public Person()
    {
        // empty constructor
    }

    public Person(String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new Person type object from an DecoratedOid.
     * 
     * @param decOid
     *            DecoratedOid for which the DomainObject is to be constructed
     * @exception Exception
     *                If the operation fails
     */
    public Person(DecoratedOid decOid) throws Exception
    {
        // Only the object id is taken from the decorated value.
        super(decOid.getOID());
    }

    /**
     * Constructs a new Person type object from an matrix.db.BusinessObject.
     * 
     * @param bobj
     *            the business object to construct the person from
     * @exception Exception
     *                If the operation fails
     */
    public Person(BusinessObject bobj) throws Exception
    {
        super(bobj);

    }

    /**
     * Adds this user to the specified group
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param groupName
     *            group's name
     * @exception FrameworkException
     *                if the operation fails
     */
    public void addToGroup(Context context, String groupName) throws FrameworkException
    {
        // This runs under the caller's own context, without the pushContext that addToRole uses.
        // The person name and the group are bound as $1 and $2 instead of being spliced into the
        // command.
        MqlUtil.mqlCommand(context, "modify person $1 assign group $2", true, new String[] { getName(), groupName });

    }

    /**
     * Adds user to the specified role
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param roleName
     *            role's name
     * @exception FrameworkException
     *                if the operation fails
     */
    public void addToRole(Context context, String roleName) throws FrameworkException
    {
        // The flag returned here is handed back to closeObject in the finally block, so the open
        // and close calls stay paired around the command.
        boolean hasOpen = openObject(context);
        // The role change runs under a pushed context. The finally block pops it before the object
        // is closed, so each push is matched by exactly one pop even when the command throws.
        ContextUtil.pushContext(context);

        try
        {
            MqlUtil.mqlCommand(context, "modify person $1 assign role $2", true, new String[] { getName(), roleName });
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
            closeObject(context, hasOpen);
        }
    }

    /**
     * Changes Person's old password to a new one.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param oldPassword
     *            the current password for the Context user
     * @param newPassword
     *            the new password to replace the old one
     * @exception FrameworkException
     *                if the operation fails
     */
    public static void changePassword(Context context, String oldPassword, String newPassword) throws FrameworkException
    {
        try
        {
            // The new password is passed both as the new value and as its confirmation, so the two
            // can never differ.
            context.setPassword(oldPassword, newPassword, newPassword);
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Clears the in-memory cache of this object.
     * 
     * @exception FrameworkException
     *                if the operation fails
     */
    @Override
    public void clear() throws FrameworkException
    {
        // The parent's cache is cleared first. The next calls to getCompany, getCompanyVaultName,
        // hasRole and hasAccess then query the database again.
        super.clear();
        _company = null;
        _companyVaultName = null;
        _roleList = null;
        _userAssignments = null;
        _userProjects = null;
        _decimalSymbolPreference = '\"';
    }

    protected void create(Context context, String name, String policyName, String relationshipName, DomainObject object)
            throws FrameworkException
    {
        // A null attribute map means the new person gets no attribute values beyond the defaults.
        create(context, name, policyName, relationshipName, null, object);
    }

    protected void create(Context context, String name, String policyName, String relationshipName, Map attributes,
            DomainObject object) throws FrameworkException
    {
        // A null vault makes the full create overload use the vault of the object being connected.
        create(context, name, policyName, null, relationshipName, attributes, object);
    }

    /**
     * Creates a DomainObject of this object type and connects it to the
     * specified DomainObject.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param name
     *            the name of the new object to be created
     * @param policyName
     *            Policy to be associated with the new object
     * @param vaultName
     *            vault to be associated with the new object
     * @param relationshipName
     *            the name of the relationship that is to be created between the
     *            source (<code>Company</code>) and target
     *            (<code>Person</code>)
     * @param attributes
     *            attribute values to set on the new object, may be null
     * @param object
     *            the DomainObject to become related to the source
     *            (<code>Company</code>
     * @exception FrameworkException
     *                if the operation fails
     */
    protected void create(Context context, String name, String policyName, String vaultName, String relationshipName,
            Map attributes, DomainObject object) throws FrameworkException
    {
        // The admin user, the business object, the connection, the ownership change, the role and
        // the attributes all share one transaction. The catch aborts it, so a failure at any step
        // rolls back the whole creation.
        try
        {
            // put all Person BO creation in a transaction
            ContextUtil.startTransaction(context, true);
            String actualVaultName;
            // When the vault is null or empty, the related object's vault is used instead. For
            // example, vaultName "" with a company stored in vault V gives V.
            if ((vaultName != null) && (vaultName.length() > 0))
            {
                actualVaultName = vaultName;
            }
            else
            {
                actualVaultName = object.getVault();
            }
            String email = null;
            if (null != attributes)
            {
                // The e-mail is looked up under the resolved attribute name, so the map must be
                // keyed by ATTRIBUTE_EMAIL_ADDRESS for the address to reach the admin user as
                // well.
                email = (String) attributes.get(ATTRIBUTE_EMAIL_ADDRESS);
            }
            if (null == email || "".equals(email))
            {
                // With no e-mail, the admin user is created with only the iconmail flag set. The
                // branch below also enables e-mail and stores the address.
                MqlUtil.mqlCommand(context, "add person $1 enable iconmail access all vault $2", true,
                        new String[] { name, actualVaultName });
            }
            else
            {
                MqlUtil.mqlCommand(context, "add person $1 enable iconmail enable email access all vault $2 email $3",
                        true, new String[] { name, actualVaultName, email });
            }
            
            // The business object is created with revision "-" and the same name as the admin
            // user, which lets later lookups by user name find it.
            createAndConnect(context, TYPE_PERSON, name, "-", policyName, actualVaultName, relationshipName,
                    object, true);
            
            // now, make the person owner of his/her own BO
            setOwner(context, name);

            // if company is host then add Person to Company Name Role
            if (object.getId().equals(Company.getHostCompany(context)))
            {
                // Only persons created under the host company get this role. addToRole pushes its
                // own context, inside the transaction that is already open.
                addToRole(context, PropertyUtil.getSchemaProperty(context, "role_CompanyName"));
            }

            // finally set the given attributes of the person
            if (null != attributes)
            {
                // The attributes are written last, after ownership and roles, so a failure here
                // still aborts everything done before it.
                setAttributeValues(context, attributes);
            }

            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            // The transaction is aborted before the exception is wrapped, so the caller never sees
            // a partially created person.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets data for the specific Assignments assigned to this
     * <code>Person</code> object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param filterList
     *            add data fields to this list to filter Assignments
     * @param whereClause
     *            condition that connected objects have to pass
     * @return a <code>MapList</code> of <code>Map</code<'s>
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getAssignments(Context context, StringList filterList, String whereClause, boolean mqlLimit)
            throws FrameworkException
    {
        // the existing assignments are passed on and replaced by the result
        _userAssignments = this.getObjects(context, RELATIONSIP_ASSIGNED_TASKS, "*", false, true, 1, filterList, null,
                whereClause, null, null, null, null, _userAssignments, mqlLimit);
        // The previous result is passed into getObjects and then replaced by what it returns.
        // Repeated calls therefore build on the cached list until clear() resets it to null.
        return _userAssignments;
    }

    /**
     * Gets data for the specific Assignments assigned to this
     * <code>Person</code> object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param filterList
     *            add data fields to this list to filter Assignments
     * @param whereClause
     *            condition that connected objects have to pass
     * @return a <code>MapList</code> of <code>Map</code<'s>
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getAssignments(Context context, StringList filterList, String whereClause) throws FrameworkException
    {
        // This overload does not touch the _userAssignments cache. It returns a fresh one-level
        // expansion in the from direction on every call.
        return getRelatedObjects(context, RELATIONSIP_ASSIGNED_TASKS, // relationship
                                                                      // pattern
                "*", // object pattern
                filterList, // object selects
                null, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                whereClause, // object where clause
                null); // relationship where clause
    }

    /**
     * Gets the company of which this person is an employee.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a <code>Company</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    public Company getCompany(Context context) throws FrameworkException
    {
        try
        {
            // The company is looked up only once per instance. Later calls return the cached
            // Company until clear() is called.
            if (_company == null)
            {
                SelectList relBusSelects = new SelectList(1);
                relBusSelects.addElement(SELECT_COMPANY_ID);
                boolean isObjectOpen = openObject(context);
                try
                {
                    // The id comes from the Employee connection. If the person has several, the
                    // value returned by getSelectData is what gets used.
                    String companyId = select(context, relBusSelects).getSelectData(SELECT_COMPANY_ID);
                    // An empty or null id leaves _company null, and this method then returns null.
                    // Callers such as getCompanyId and getCompanyVaultName need a connected
                    // employer.
                    if ((companyId != null) && (companyId.length() > 0))
                    {
                        // Opening and immediately closing the new Company makes a dangling id fail
                        // here, wrapped as FrameworkException, rather than later.
                        _company = new Company(companyId);
                        // open and close the DO, to make sure the object does exist
                    	_company.closeObject(context, _company.openObject(context));
                    }

                }
                finally
                {
                    // The person object is closed in finally, so an exception from select does not
                    // leave the object open.
                    closeObject(context, isObjectOpen);
                }

            }
            return _company;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets the object ID of this person's parent.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the personCompany Object Id value
     * @exception FrameworkException
     *                if the operation fails
     */
    public String getCompanyId(Context context) throws FrameworkException
    {
        if (_company == null)
        {
            _company = getCompany(context);
        }

        // This needs getCompany to have found an employer; without one, _company is null when it
        // is dereferenced here.
        return _company.getObjectId();
    }

    /**
     * Gets the name of the company vault to which this person is attached.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the Company Vault Name value
     * @exception FrameworkException
     *                if the operation fails
     */
    public String getCompanyVaultName(Context context) throws FrameworkException
    {
        try
        {
            if (_companyVaultName == null)
            {
                // The vault is cached separately from the company. After clear() both are read
                // again.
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
     * Returns <code>Person</code> object's policy name.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a <code>Person</code> Object's policy name
     * @exception FrameworkException
     *                if the operation fails
     */
    public static String getDefaultPolicy(Context context) throws FrameworkException
    {
        return POLICY_PERSON;
    }

    /**
     * Returns a <code>Person</code> object's location relationship name.
     * 
     * @return the Work Place relationship name
     */
    protected static String getLocationRel()
    {
        return RELATIONSHIP_WORK_PLACE;
    }

    /**
     * Gets the location of this object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return <code>Person</code> object's location
     * @exception FrameworkException
     *                if the operation fails
     */
    public String getLocation(Context context) throws FrameworkException
    {
        // Only the name of the location across the Work Place relationship is returned, not its
        // id.
        return getInfo(context, SELECT_LOCATION_NAME);
    }

    /**
     * Gets parent information of this object (parent's object selectables).
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            list of object's object selectables that need to be returned
     * @return parent objection information
     * @exception FrameworkException
     *                if the operation fails
     */
    public Map getParentInfo(Context context, StringList objectSelects) throws FrameworkException
    {
        Map parentData = null;
        // This looks only one level up along the Employee relationship. The first row returned is
        // taken, and null comes back when there is none.
        MapList parentList = getParentInfo(context, 1, objectSelects, getParentRel());

        if (parentList.size() > 0)
        {
            parentData = (Map) parentList.get(0);
        }

        return parentData;
    }

    /**
     * Returns a <code>Person</code> object's parent relationship name.
     * 
     * @return parent relationship name
     */
    protected static String getParentRel()
    {
        return RELATIONSHIP_EMPLOYEE;
    }

    /**
     * Gets the person object of the context user.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the person object
     */
    public static Person getPerson(Context context) throws FrameworkException
    {
        // The current context user is used as the person name.
        return getPerson(context, context.getUser());
    }

    /**
     * Gets the specified person object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            person name
     * @return the person object
     */
    public static Person getPerson(Context context, String userName) throws FrameworkException
    {
        Person person = null;
        String errorMsg = null;
        try
        {
            // The user name is mapped to the business object id, and the object is opened so that
            // failures surface inside this try.
            String personId = PersonUtil.getPersonObjectID(context, userName);
            person = new Person(personId);
            person.open(context);
        }
        catch (Exception e)
        {
            // Every failure, including an unknown user, is replaced by the localized "no person
            // object" message from the component string bundle in the user's session language. The
            // underlying exception is not attached.
            String userLanguage = context.getSession().getLanguage();
            errorMsg = EnoviaResourceBundle.getProperty(context, "emxPersonOrgModelStringResource", new Locale(userLanguage),
                    "emxComponents.Person.NoPersonObject");
            throw new FrameworkException(errorMsg);
        }
        return person;
    }

    /**
     * Gets the specified person object, either by person name or by querying
     * the Person objects whose name matches the given pattern.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userOrName
     *            the person name, or a name pattern of the Person object
     * @param isPersonName
     *            If true, <b>userOrName</b> is the name of the person to look for.<br> 
     *            If false, the last Person object found by querying with <b>userOrName</b> is used.
     *            
     * @return the specified person object 
     * @throws FrameworkException
     */
    public static Person getPerson(Context context, String userOrName, boolean isPersonName) throws FrameworkException
    {
        Person person = null;
        String errorMsg = null;
        try
        {
            String personId = null;
            if (isPersonName) {
            	// When isPersonName is true, the lookup is the same as in the two-argument
            	// getPerson.
            	personId = PersonUtil.getPersonObjectID(context, userOrName);
            } else {
                String userLanguage = context.getSession().getLanguage();
                String typePerson = PropertyUtil.getSchemaProperty(context, "type_Person");

                StringBuffer queryBuffer = new StringBuffer(150);
                queryBuffer.append("temp query bus ");
                queryBuffer.append("$1");
                queryBuffer.append(" ");
                queryBuffer.append("$2");
                // The template binds type, name pattern, revision "*", a limit of 1, the id select
                // and the dump separator as $1 to $6. The caller's pattern is therefore passed as
                // a parameter, not pasted into the command.
                queryBuffer.append(" $3 limit $4 select $5 dump $6");

                String strQuery =
                        MqlUtil.mqlCommand(
                                context,
                                queryBuffer.toString(),
                                new String[] { typePerson, userOrName, "*", "1", "id", "|" });
                // The dumped output is split on the separator. The id is the selected value and
                // therefore the last field, so the element at size - 1 is taken.
                StringList list = FrameworkUtil.split(strQuery, "|");
                int size = list.size();
                Locale usrLocale = new Locale(userLanguage);
                if (size == 0)
                {
                    String nump = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", usrLocale,
                            "emxFramework.PersonUtil.Error_NoPersonBOFound");

                    // This exception is caught a few lines below and replaced, so its text never
                    // reaches the caller. The caller always gets the localized "no person object"
                    // message instead.
                    throw new Exception(nump + userOrName + "  QUERY RESULT Size ZERO ");
                }
                personId = (String) list.get(size - 1);
            }
            person = new Person(personId);
            person.open(context);
        }
        catch (Exception e)
        {
            String userLanguage = context.getSession().getLanguage();
            // This overload builds its message with ComponentsUtil.i18nStringNow, while the
            // two-argument overload reads it through the resource bundle property.
            errorMsg = ComponentsUtil.i18nStringNow("emxComponents.Person.NoPersonObject", userLanguage);

            throw new FrameworkException(errorMsg);
        }
        return person;
    }    

    /**
     * Gets <code>Map</code>'s of <code>Person</code>'s when provided with a
     * list of object IDs.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param personIds
     *            a <code>Set</code> of object Ids of <code>Person</code>'s
     * @param selectables
     *            the object selectables for which data is required
     * @return a <code>Map</code> of <code>Person</code> details for each ID
     *         provided.
     * @exception FrameworkException
     *                if the operation fails
     */
    public static Map getPersonsFromIds(Context context, Set personIds, StringList selectables) throws FrameworkException
    {
        try
        {
            // A null list is replaced by a new one. A list the caller passes in gets id, name and
            // type appended to it, so the caller's list grows with every call.
            if (selectables == null)
            {
                selectables = new StringList(3);
            }
            selectables.addElement(SELECT_ID);
            selectables.addElement(SELECT_NAME);
            selectables.addElement(SELECT_TYPE);

            // All ids are read in a single batch call by converting the set to a String array.
            // Each returned row becomes one map.
            MapList mlPersons =
                    FrameworkUtil.toMapList(BusinessObject.getSelectBusinessObjectData(context, (String[]) personIds
                            .toArray(new String[0]), selectables));
            Map personsMap = new HashMap(mlPersons.size());
            for (Iterator i = mlPersons.iterator(); i.hasNext();)
            {
                Map person = (Map) i.next();
                // The result is keyed by object id. For example, ids {A, B} give a map with keys A
                // and B, each holding that person's selected values.
                personsMap.put((String) person.get(SELECT_ID), person);
            }
            return personsMap;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets <code>Map</code>'s of <code>Person</code>'s when provided with a
     * list of object names.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param personNames
     *            a <code>Set</code> of names of <code>Person</code>'s
     * @param selectables
     *            the object selectables for which data is required
     * @return a <code>Map</code> of <code>Person</code> details for each name
     *         provided.
     * @exception FrameworkException
     *                if the operation fails
     */
    public static Map getPersonsFromNames(Context context, Set personNames, StringList selectables) throws FrameworkException
    {
        final String revPattern = "*";
        final String ownPattern = "*";
        final String vaultPattern = "*";
        final String wherePattern = null;

        // As in getPersonsFromIds, the caller's list is changed in place.
        if (selectables == null)
        {
            selectables = new StringList(3);
        }

        // id, name and type are always selected
        selectables.addElement(SELECT_ID);
        selectables.addElement(SELECT_NAME);
        selectables.addElement(SELECT_TYPE);

        // build the comma separated string of object names from Set
        String names = null;
        // The names are joined with commas into one name pattern. For example, {a, b} gives "a,b".
        // The order follows the set's iterator.
        for (Iterator i = personNames.iterator(); i.hasNext();)
        {
            if (names == null)
            {
                names = (String) i.next();
            }
            else
            {
                names += "," + i.next();
            }
        }
        // An empty set leaves names null, and it becomes "*", so the query then returns every
        // person rather than none.
        if (names == null)
        {
            names = "*";
        }

        MapList mlPersons = findObjects(context, TYPE_PERSON, names, revPattern, ownPattern, vaultPattern, wherePattern, false,
                selectables);

        Map personsMap = new HashMap(mlPersons.size());
        for (Iterator i = mlPersons.iterator(); i.hasNext();)
        {
            Map person = (Map) i.next();
            // The result is keyed by name. If the query returns two objects with the same name,
            // the last one overwrites the first.
            personsMap.put((String) person.get(SELECT_NAME), person);
        }
        return personsMap;
    }

    /**
     * Gets the person type associated for the Person Object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a <code>String</code> type value associated with a
     *         <code>Person</code>.
     * @exception FrameworkException
     *                if the operation fails
     */
    public String getPersonType(Context context) throws FrameworkException
    {

        String personType = null;
        // The company lookup sits outside the try, so its FrameworkException reaches the caller
        // directly. The role checks inside the try are wrapped instead.
        Company company = getCompany(context);
        String hostCompanyRep = company.getCompanyType(context);
        String supplierCompanyRep = PropertyUtil.getSchemaProperty(context, "role_SupplierEngineer");

        try
        {
            // The order of the checks decides the result. Buyer or customer wins over buyer
            // administrator, which wins over supplier representative. A person holding none of
            // these roles in a Host company gets null.
            if ("Host".equals(hostCompanyRep))
            {
                if (hasRole(context, ROLE_BUYER) || hasRole(context, ROLE_CUSTOMER))
                {
                    personType = "HostCompanyBuyer";
                }
                else if (hasRole(context, ROLE_BUYER_ADMINISTRATOR))
                {
                    personType = "HostCompanyBuyerAdministrator";
                }
                else if (hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE))
                {
                    personType = "HostCompanySupplierAdministrator";
                }
            }
            else if ("Customer".equals(hostCompanyRep) || "CustomerAndSupplier".equals(hostCompanyRep))
            {
                if (hasRole(context, ROLE_BUYER) || hasRole(context, ROLE_CUSTOMER))
                {
                    personType = "CustomerCompanyBuyer";
                }
                else if (hasRole(context, ROLE_BUYER_ADMINISTRATOR))
                {
                    personType = "CustomerCompanyBuyerAdministrator";
                }
            }
            // The personType == null guard stops a customer result from being overwritten. For
            // Host and plain Customer companies this block never applies, so those persons can
            // still end with null.
            if (personType == null && ("Supplier".equals(hostCompanyRep) || "CustomerAndSupplier".equals(hostCompanyRep)))
            {
                if (hasRole(context, supplierCompanyRep) || hasRole(context, ROLE_SALES_ENGINEER))
                {
                    personType = "SupplierCompanySupplier";
                }
                else if (hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE))
                {
                    personType = "SupplierCompanySupplierAdministrator";
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return personType;
    }

    /**
     * Retrieves all quotations using WhereClause. A quotation is qualified if
     * it meets the following conditions: 1. The State is not Suspended. 2. If
     * requested, the State is not Complete. 3. Not later than date. 4. Not
     * earlier than date. 5. Specified Company is source of quotation or all if
     * none specified. 6. Specified Company is organization of quotation or all
     * if none specified.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busSelects
     *            list of <code>RequestToSupplier</code> object selectables
     * @param excludeComplete
     *            if true, quotations in the Complete state are left out
     * @param notEarlier
     *            not earlier than date
     * @param notLater
     *            not later than date
     * @param source
     *            the name of the <code>Company</code> that is source of
     *            quotation
     * @param organization
     *            the name of the <code>Organization</code> that is
     *            organization of quotation
     * @return a <code>MapList</code> object with info from qualifying RTS's.
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getRTSQuotations(Context context, StringList busSelects, boolean excludeComplete, String notEarlier, String notLater,
            String source, String organization) throws FrameworkException
    {
        // This passes null as the additional where clause, which leaves only the built-in
        // conditions.
        return getRTSQuotations(context, busSelects, excludeComplete, notEarlier, notLater, source, organization, null);
    }

    /**
     * Gets all quotations using WhereClause. A quotation is qualified if it
     * meets the following conditions: <br>
     * <br>
     * 1. The State is not Suspended. <br>
     * 2. If requested, the State is not Complete. <br>
     * 3. Not later than date. <br>
     * 4. Not earlier than date. <br>
     * 5. Specified Company is source of quotation or all if none specified. <br>
     * 6. Specified Company is organization of quotation or all if none
     * specified. <br>
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param busSelects
     *            list of <code>RequestToSupplier</code> object selectables
     * @param excludeComplete
     *            if true, quotations in the Complete state are left out
     * @param notEarlier
     *            not earlier than date
     * @param notLater
     *            not later than date
     * @param source
     *            the name of the <code>Company</code> that is source of
     *            quotation
     * @param organization
     *            the name of the <code>Organization</code> that is
     *            organization of quotation
     * @param additionalWhere
     *            a <code>string</code> of additional where clauses
     * @return a <code>MapList</code> object with info from qualifying RTS's.
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getRTSQuotations(Context context, StringList busSelects, boolean excludeComplete, String notEarlier, String notLater,
            String source, String organization, String additionalWhere) throws FrameworkException
    {
        String attrSelect;
        // Every condition is appended with "&&", so each optional filter only narrows the set. For
        // example, notLater X with excludeComplete gives (current != "Suspended") && (<originated
        // select> < "X") && (current != "Complete"), followed by the ownership clause.
        String where = "(current != \"Suspended\")";

        if (additionalWhere != null)
        {
            where += " && " + additionalWhere;
        }

        if (notLater != null)
        {

            where += " && (";
            where += (SELECT_ORIGINATED + " < \"" + notLater + "\"");
            where += ")";
        }
        if (notEarlier != null)
        {

            where += " && (";
            where += (SELECT_ORIGINATED + " > \"" + notEarlier + "\"");
            where += ")";
        }
        if (excludeComplete)
        {

            where += " && (current != \"Complete\")";
        }
        // The source and organization names are compared with the names reached through the
        // quotation relationship and the template-to-organization chain.
        if (source != null)
        {
            where += " && (";
            where += ("\"" + source + "\"== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.name");
            where += ")";
        }
        if (organization != null)
        {
            where += " && (";
            where += ("\"" + organization + "\"== to[" + RELATIONSHIP_RTS_QUOTATION + "].from.from[" + RELATIONSHIP_RTS_TEMPLATE
                    + "].to.to[" + RELATIONSHIP_ORGANIZATION_RTS_TEMPLATE + "].from.name");
            where += ")";
        }
        attrSelect = "(";
        // A quotation is kept if it is owned by the user, or has the user's name anywhere in its
        // co-owner attribute (the ~~ match with * wildcards). It is also kept if its owner is the
        // supplier representative role and its supplier response points to an object named like
        // the user's company.
        attrSelect += SELECT_OWNER + " == \"" + context.getUser() + "\")";
        attrSelect += " || (attribute[" + ATTRIBUTE_CO_OWNER + "] ~~ " + "\"*" + context.getUser() + "*\")";
        attrSelect += " || ((" + SELECT_OWNER + " == \"" + ROLE_SUPPLIER_REPRESENTATIVE + "\")" + " && (\""
                + getCompany(context).getName() + "\"== from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name))";
        where += " && (" + attrSelect + ")";
        // The search covers only the vault returned by getVaultName, which is the employer's
        // vault.
        return findObjects(context, // context
                TYPE_RTS_QUOTATION, // type
                getVaultName(context), // vault
                where, // where
                busSelects); // object selects
    }

    /**
     * Gets the attributes for a type of object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a <code>MapList</code> of <code>Map</code>'s of attributes of a
     *         type object.
     * @exception FrameworkException
     *                if the operation fails
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException
    {
        return getTypeAttributes(context, TYPE_PERSON);
    }

    /**
     * Gets user's projects that have the specified criteria.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param filterList
     *            add data fields to this list to filter projects
     * @param whereClause
     *            condition that owned projects have to pass
     * @param mqlLimit
     *            not used
     * @return a <code>MapList</code> of <code>Map</code<'s>
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getUserProjects(Context context, StringList filterList, String whereClause, boolean mqlLimit) throws FrameworkException
    {
        // The mqlLimit flag is not passed on, so both overloads give the same result.
        return getUserProjects(context, filterList, whereClause);
    }

    /**
     * Gets user's projects that have the specified criteria.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param filterList
     *            add data fields to this list to filter projects
     * @param whereClause
     *            condition that owned projects have to pass
     * @return a <code>MapList</code> of <code>Map</code<'s>
     * @exception FrameworkException
     *                if the operation fails
     */
    public MapList getUserProjects(Context context, StringList filterList, String whereClause) throws FrameworkException
    {
        final String includeTypes = "*";

        final boolean getTo = true;
        final boolean getFrom = true;
        final short recurseToLevel = 2;
        final String includeRelationships = RELATIONSHIP_PROJECT_MEMBERS + "," + RELATIONSHIP_PROJECT_MEMBERSHIP;
        final String relWhereClause = null;

        // A null list is replaced by a default select list. Otherwise id, type and owner are
        // appended to the caller's list in place.
        if (filterList == null)
        {
            filterList = getObjectSelectList(4);
        }

        filterList.addElement(SELECT_ID);
        filterList.addElement(SELECT_TYPE);
        filterList.addElement(SELECT_OWNER);

        // The caller's clause is OR-ed with a type test, so project member objects pass whatever
        // the condition is. Given a clause C, the clause sent is type == "<project member type>"
        // || (C).
        if (whereClause != null)
        {
            // the project member objects are always kept
            whereClause = "type == \"" + TYPE_PROJECT_MEMBER + "\" " + "|| (" + whereClause + ")";
            DebugUtil.debug("filtering data using where clause: ", whereClause);
        }
        // The expansion goes both ways, two levels deep, over both project relationships. The last
        // two arguments are the per-level relationship filters. The result replaces the
        // _userProjects cache on every call.
        _userProjects = mxBus.expand(context, // context
                this, // source object
                includeRelationships, // include relationships
                includeTypes, // include types
                getTo, // get To?
                getFrom, // get From?
                recurseToLevel, // recursion level
                filterList, // object selects for the included objects
                null, // relationship selects for the included objects
                whereClause, // object where clause
                relWhereClause, // relationship where clause
                RELATIONSHIP_PROJECT_MEMBERS, // to level relationship filter
                null); // from level relationship filter

        return _userProjects;
    }

    /**
     * Gets the name of the vault to which this person is attached. The
     * <code>Person</code>'s vault name is the same as the person's company
     * vault name.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return a <code>Person</code> object's <code>Vault</code>.
     * @exception FrameworkException
     *                if the operation fails
     */
    public String getVaultName(Context context) throws FrameworkException
    {
        // The person's own vault is never read. The answer always comes from the employer through
        // getCompanyVaultName.
        return getCompanyVaultName(context);
    }

    /**
     * Determines whether user has roles that have the specified access on the
     * <code>Policy</code>/<code>State</code> combination.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param policyName
     *            policy's name
     * @param stateName
     *            state's name
     * @param access
     *            access to test for
     * @return boolean true if user has access and false if not
     * @exception FrameworkException
     *                if the operation fails
     */
    public boolean hasAccess(Context context, String policyName, String stateName, String access) throws FrameworkException
    {
        try
        {
            // For each role, the policy is printed with state[S].access[role]. Role admin in state
            // Released on policy P asks for state[Released].access[admin] of P.
            String search = "state[" + stateName + "]" + ".access[";
            String testValue;
            String role;

            // The role table includes parent roles added by loadRoles, so access granted to an
            // inherited role also counts.
            loadRoles(context);
            MQLCommand mqlCmd = new MQLCommand();
            for (Enumeration eEnum = _roleList.keys(); eEnum.hasMoreElements();)
            {
                role = (String) eEnum.nextElement();
                mqlCmd.executeCommand(context, "print policy $1 select $2", new String[] { policyName, search + role + "]" });
                testValue = mqlCmd.getResult();
                if ((testValue != null) && (testValue.trim().length() != 0))
                {
                    // The test is a substring match on the printed access list. A result
                    // containing the requested access or the word "all" returns true at once, and
                    // if no role matches, or the person has no roles, the answer is false.
                    if ((testValue.indexOf(access) > -1) || (testValue.indexOf("all") > -1))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Checks for preference setting for DigitSeparator
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the <code>boolean</code> value for enabling DigitSeparator
     * @exception FrameworkException
     *                if the operation fails
     */
    public boolean hasDigitSeparator(Context context) throws FrameworkException
    {
        final String digitSeparatorPref = "emxFramework.DigitSeparator";
        String preference = null;
        // default value is false
        boolean hasDigitSeparator = false;

        // The value comes from a system-wide resource property, not from this person, so every
        // Person gets the same answer.
        preference = EnoviaResourceBundle.getProperty(context, digitSeparatorPref);

        // Only "true" in any letter case enables the separator. A missing or other value keeps the
        // default of false.
        if ("true".equalsIgnoreCase(preference))
        {
            hasDigitSeparator = true;
        }
        return hasDigitSeparator;
    }

    /**
     * Determines whether the user is a member of a role.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param roleName
     *            role's name
     * @return boolean
     * @exception FrameworkException
     *                if the operation fails
     */
    public boolean hasRole(Context context, String roleName) throws FrameworkException
    {

        // The first call fills the role table, and later calls reuse it until clear(). Because
        // parent roles are included, a person holding a child role also passes for its parent.
        loadRoles(context);
        return _roleList.containsKey(roleName);
    }

    /**
     * Determines whether this <code>Person</code> is a representative for the
     * specified <code>Organization</code> Id.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param organizationId
     *            id of organization
     * @return boolean
     * @exception FrameworkException
     *                if the operation fails
     */
    public boolean isRepresentativeFor(Context context, String organizationId) throws FrameworkException
    {
        boolean success = false;

        try
        {
            // If the person represents no organization, the answer is false without any further
            // query.
            String parentOrgId = getInfo(context, SELECT_REPRESENTATIVE_ORGANIZATION_ID);

            if ((parentOrgId == null) || parentOrgId.equals(""))
            {
                return success;
            }

            if (parentOrgId.equals(organizationId))
            {
                return true;
            }

            // When the ids differ, the organization's ancestors, queried with level 0 through
            // BusinessUnit.getParentInfo, are searched for the represented id. A representative of
            // company C therefore counts for a business unit whose parents include C.
            BusinessUnit bu = new BusinessUnit(organizationId);
            SelectList bsl = new SelectList(1);
            bsl.addElement(SELECT_ID);
            Iterator buItr = bu.getParentInfo(context, 0, bsl).iterator();

            while (buItr.hasNext())
            {
                Map pmap = (Map) buItr.next();
                String id = (String) pmap.get(SELECT_ID);

                // Ids that are null, empty or the text "null" are skipped before being compared.
                if ((id != null) && !"".equals(id) && !"null".equalsIgnoreCase(id) && id.equals(parentOrgId))
                {
                    success = true;

                    break;
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }

        return success;
    }

    /**
     * Checks whether the user is member of roles which are administrator, If yes,
     * it checks the user belongs to same company.
     * @param context The Context.
     * @param companyId  .. Id of the company to compare with
     * @param calledFrom .. "TRUE" lets a buyer administrator of any company pass
     * @return "true" if the Person has the required Role, otherwise "false"
     *          
     * @exception FrameworkException
     *                if the operation fails
     */
    public String isAdministrator(Context context, String companyId, String calledFrom) throws FrameworkException
    {
        try
        {
            // If the person has no employer, getCompany returns null and this line fails, which
            // ends up as a FrameworkException.
            String parentOrgId = getCompany(context).getId();
            String result = "false";
            // Argument holding if user belongs to same company
            boolean isHostCompany = parentOrgId.equals(companyId);
            // users belonging to buyer.
            boolean buyerAdmin = hasRole(context, ROLE_BUYER_ADMINISTRATOR);
            // users belonging to supplier.
            boolean supplierRepr = hasRole(context, ROLE_SUPPLIER_REPRESENTATIVE);

            // With calledFrom "TRUE", any buyer administrator passes, and a supplier
            // representative passes only within their own company. Otherwise either role passes
            // only for the person's own company. For example, a buyer administrator of another
            // company gets "true" only in the first mode.
            if ("TRUE".equalsIgnoreCase(calledFrom))
            {
                if (buyerAdmin)
                {
                    result = "true";
                }
                else if (supplierRepr && isHostCompany)
                {
                    result = "true";
                }
            }
            else
            {
                if ((supplierRepr || buyerAdmin) && isHostCompany)
                    result = "true";
            }
            
            return result;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Gets the symbolic names of the roles directly assigned to this person,
     * leaving out security contexts.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the <code>StringList</code> object containing the role names for this person.
     * @exception FrameworkException
     *                if the operation fails
     */
    public StringList getRoleAssignments(Context context) throws FrameworkException 
    {
        // The object is opened here and closed in finally, while the admin user of the same name
        // is opened and closed separately to read its assignments.
        StringList resultList = new StringList();
    	boolean hasOpen = openObject(context);
        try
        {  
            String thisPersonName = getName();
            
            if (thisPersonName == null)
            {
                // Without a name, the admin user cannot be found. The exception is wrapped like
                // any other failure.
                throw new IllegalArgumentException("PersonName is null");
            }
            matrix.db.Person thisPerson = new matrix.db.Person(thisPersonName);
            thisPerson.open(context);
            // The assignments are copied into the iterator before the admin user is closed, so the
            // loop below runs on the closed user.
            UserItr itr = new UserItr(thisPerson.getAssignments(context));
            thisPerson.close(context);

            while (itr.next())
            {
                String sName = itr.obj().getName();
                // Only Role assignments are kept, so groups are dropped. Names starting with ctx::
                // are skipped as security contexts.
                if((itr.obj()) instanceof Role)
                {
                    String aliasName = "";
                    if(!sName.startsWith("ctx::"))
                    {
                        // Each role name is mapped to its symbolic alias. A role without an alias
                        // produces an empty value and is left out of the result.
                        aliasName=FrameworkUtil.getAliasForAdmin(context, "role", sName, true);
                        if(UIUtil.isNotNullAndNotEmpty(aliasName))
                        {
                            resultList.addElement(aliasName);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally{
            // close the object
            closeObject(context,hasOpen);
    	}
        return resultList;
    }
    /**
     * Loads the list of roles for this person into an internal <code>Hashtable</code>
     * registry.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    private void loadRoles(Context context) throws FrameworkException
    {
    	// The object is opened and closed on every call, even when the role table is already
    	// cached.
    	boolean hasOpen = openObject(context);
        try
        {
            if (_roleList == null)
            {
                String thisPersonName = getName();
                
                if (thisPersonName == null)
                {
                    throw new IllegalArgumentException("PersonName is null");
                }
                matrix.db.Person thisPerson = new matrix.db.Person(thisPersonName);
                thisPerson.open(context);
                UserItr itr = new UserItr(thisPerson.getAssignments(context));
                thisPerson.close(context);

                // The table is only assigned after the admin user has been read, so an exception
                // before this point leaves _roleList null and the next call tries again.
                _roleList = new Hashtable();

                while (itr.next())
                {
                    // Every assignment is stored under its name, with no check that it is a Role
                    // as getRoleAssignments has. Parent roles are then stored with their name as
                    // both key and value, so the table's values mix user objects and strings.
                    _roleList.put(itr.obj().getName(), itr.obj());
                    
                    // checking to see if the role has parent granted roles
                    StringList slParentRoles = RoleUtil.getParentRoles(context, itr.obj().getName());
                    for (int i = 0; i < slParentRoles.size(); i++)
                    {
                        _roleList.put(slParentRoles.get(i), slParentRoles.get(i));
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
        	closeObject(context,hasOpen);
        }
    }

    /**
     * Removes the specified group from this person.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param groupName
     *            group's name
     * @exception FrameworkException
     *                if the operation fails
     */
    public void removeFromGroup(Context context, String groupName) throws FrameworkException
    {
        // Like addToGroup, this runs under the caller's context without a push, so the caller
        // needs the rights to modify the person.
        MqlUtil.mqlCommand(context, "modify person $1 remove assign group $2", true, new String[] { getName(), groupName });
    }

    /**
     * Removes specific role from this person.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param roleName
     *            role's name
     * @exception FrameworkException
     *                if the operation fails
     */
    public void removeFromRole(Context context, String roleName) throws FrameworkException
    {
        // Unlike addToRole, there is no pushContext here, so the change runs with the caller's own
        // rights.
        MqlUtil.mqlCommand(context, "modify person $1 remove assign role $2", true, new String[] { getName(), roleName });

    }

    /**
     * Sets the <code>Person</code> object's business unit.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param businessUnitId
     *            id of business unit
     * @exception FrameworkException
     *                if the operation fails
     */
    public void setBusinessUnit(Context context, String businessUnitId) throws FrameworkException
    {
        // This passes false as the direction flag of setRelatedObject, the opposite of
        // setLocation.
        setRelatedObject(context, RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE, false, businessUnitId);
    }

    /**
     * Sets the location of this object. Each <code>Person</code> object
     * belongs to one and only one location.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param locationId
     *            id of <code>Location</code> object
     * @return boolean
     * @exception FrameworkException
     *                if the operation fails
     */
    public boolean setLocation(Context context, String locationId) throws FrameworkException
    {
        // This uses getLocationRel with the direction flag true. The method always returns true,
        // and failures arrive only as exceptions.
        setRelatedObject(context, getLocationRel(), true, locationId);

        return true;
    }

    /**
     * Sets the <code>Person</code> object's password.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param password
     *            password for person, or null to remove the password and mark it expired
     * @param promptForChange
     *            not used
     * @exception FrameworkException
     *                if the operation fails
     */
    public void setPassword(Context context, String password, boolean promptForChange) throws FrameworkException
    {
        String tempCmd = "modify person $1";
        // A null password builds a single command that clears the password and marks it expired. A
        // non-null password only sets the new value. promptForChange is ignored in both cases.
        if (password == null)
        {
            tempCmd = tempCmd + " no password";
        }
        else
        {
            tempCmd = tempCmd + " password $2";
            MqlUtil.mqlCommand(context, tempCmd, true, new String[] { getName(context), password });
        }

        if (password == null)
        {
            // For a null password the command sent is "modify person X no password
            // passwordexpired", with the person's name bound as $1.
            MqlUtil.mqlCommand(context, tempCmd + " passwordexpired", true, new String[] { getName(context) });
        }
    }

    /**
     * Sets this person to be a Company Representative for the specified
     * <code>Organization</code> object, or removes the representation if the
     * id is null.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param organizationId
     *            id of the organization, or null
     * @exception FrameworkException
     *                if the operation fails
     */
    public void setRepresentative(Context context, String organizationId) throws FrameworkException
    {
        try
        {
            // The representative connection and the organization-manager role change share one
            // transaction, so they are kept or rolled back together.
            ContextUtil.startTransaction(context, true);
            setRelatedObject(context, RELATIONSHIP_COMPANY_REPRESENTATIVE, false, organizationId);

            // A null id removes the manager role. Any non-null id grants it, through addToRole's
            // pushed context.
            if (organizationId == null)
            {
                removeFromRole(context, ROLE_ORGANIZATION_MANAGER);
            }
            else
            {
                addToRole(context, ROLE_ORGANIZATION_MANAGER);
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
     * Sets the state for a <code>Person</code> object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param state
     *            the new state
     * @return the result of setting the state
     * @exception FrameworkException
     *                if the operation fails
     */
    @Override
    public int setState(Context context, String state) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            // The business state changes first. Then the admin user is set to inactive only when
            // the new state equals the person policy's inactive state, and set to active for every
            // other state.
            int result = super.setState(context, state);
            if (state.equals(PropertyUtil.getSchemaProperty(context, "policy", Person.getDefaultPolicy(context), "state_Inactive")))
            {
                MqlUtil.mqlCommand(context, "modify person $1 type $2 ", true, new String[] { getName(), "inactive" });
            }
            else
            {
                MqlUtil.mqlCommand(context, "modify person $1 type $2 ", true, new String[] { getName(), "active" });
            }
            // Both changes commit together. If the admin-user update fails, the state change is
            // aborted too.
            ContextUtil.commitTransaction(context);
            return result;
        }	
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the default context for this user.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @exception FrameworkException
     *                if the operation fails
     */
    public void setToContext(Context context) throws FrameworkException
    {
        // The context user's person is looked up and its id adopted. Cached values from the
        // earlier id stay in place until clear() is called.
        setId(getPerson(context).getId());
    }

    /**
     * Demotes user on the failure of Authentication.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            object ids of the persons to demote
     * @exception FrameworkException
     *                if the operation fails
     */
    public void triggerDemoteAction(Context context, StringList args) throws FrameworkException
    {
        matrix.db.BusinessObject vo = null;
        // A null list does nothing. Otherwise all persons are demoted in one transaction, so a
        // failure on any id aborts the demotions already done for the others.
        if (args != null)
        {
            try
            {
                ContextUtil.startTransaction(context, true);

                StringItr strItr = new StringItr(args);
                while (strItr.next())
                {
                    vo = new matrix.db.BusinessObject((String) strItr.obj());
                    vo.open(context);
                    vo.demote(context);
                    // The admin user is switched to inactive right after the business object is
                    // demoted, and a history entry records the failed-authentication comment
                    // against the object id.
                    MqlUtil.mqlCommand(context, "modify person $1 type $2 ", true, new String[] { vo.getName(), "inactive" });
                    MqlUtil.mqlCommand(context, "modify bus $1 add history Demote comment $2;", new String[] { (String) strItr.obj(),
                            "Failed Authentication Attempts" });
                    vo.close(context);
                }
                ContextUtil.commitTransaction(context);
            }
            catch (Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        }
    }

    /**
     * Promotes the given persons and makes them active.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            object ids of the persons to promote
     * @exception FrameworkException
     *                if the operation fails
     */

    public void triggerPromoteAction(Context context, StringList args) throws FrameworkException
    {
        matrix.db.BusinessObject vo = null;
        // This mirrors triggerDemoteAction: each object is promoted and its admin user set to
        // active, all in one transaction, and nothing happens for a null list.
        if (args != null)
        {
            try
            {
                ContextUtil.startTransaction(context, true);
                StringItr strItr = new StringItr(args);
                while (strItr.next())
                {
                    vo = new matrix.db.BusinessObject((String) strItr.obj());
                    vo.open(context);
                    vo.promote(context);
                    MqlUtil.mqlCommand(context, "modify person $1 type $2 ", true, new String[] { vo.getName(), "active" });
                    vo.close(context);
                }
                ContextUtil.commitTransaction(context);

            }
            catch (Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        }
    }

    /**
     * Gets the persons directly assigned to the specified role, keyed by name.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param roleName
     *            role's name
     * @return HashMap
     * @exception FrameworkException
     *                if the operation fails
     */
    protected static HashMap getPersonsInRole(Context context, String roleName) throws FrameworkException
    {
        try
        {
            Role role = new Role(roleName);
            role.open(context);
            // The first assignment list only sizes the map, and the loop iterates a second fetch
            // of the same assignments.
            UserList uList = role.getAssignments(context);
            HashMap personsMap = new HashMap(uList.size());
            UserItr uItr = new UserItr(role.getAssignments(context));
            while (uItr.next())
            {
                matrix.db.User user = (matrix.db.User) uItr.obj();
                // Only direct Person assignments are kept, keyed by name. Groups and sub-roles
                // assigned to the role are skipped, and their members are not followed.
                if (user instanceof matrix.db.Person)
                {
                    personsMap.put(user.getName(), user);
                }
            }
            role.close(context);

            return personsMap;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Refresh this person object for the Caching change. This method will
     * remove all the expired caches for this person
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     */

    public static void refreshPerson(Context context)
    {
        // Remove the user cache for current user
        refreshPerson(context, context.getUser());
    }

    /**
     * Refresh this person object for the Caching change. This method will
     * remove all the expired caches for the given person name
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param personName
     *            person name
     */

    public static void refreshPerson(Context context, String personName)
    {
        try
        {
            // Clearing the cache never throws to the caller. Failures are only printed to standard
            // error.
            PersonUtil.clearUserCacheProperty(context, personName, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Get the Language Preference for Icon Mail of the passed user person.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            person name
     * @return String
     * @exception FrameworkException
     *                if the operation fails
     */
    public static String getLanguagePreference(Context context, String userName) throws FrameworkException
    {
        try
        {
            // This reads the IconMailLanguagePreference property of the user.
            String value = MqlUtil.mqlCommand(context, "print user $1 select $2 dump $3", new String[] { userName,
                    "property[" + "IconMailLanguagePreference" + "].value", "|" });

            // A null result becomes an empty string, so callers never get null back.
            if (value == null)
            {
                value = "";
            }
            return value;

        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the Language Preference for Icon Mail for all the users passed as
     * Stringlist in Hashtable format.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userList
     *            a StringList object containing userNames
     * @return Hashtable
     * @exception FrameworkException
     *                if the operation fails
     */
    public static Hashtable getLanguagePreference(Context context, StringList userList) throws FrameworkException
    {
        try
        {
            Hashtable langDetails = new Hashtable();
            // Each user is looked up on its own, one command per name. Duplicate names collapse
            // into one Hashtable entry.
            for (Iterator eItr = userList.iterator(); eItr.hasNext();)
            {
                String userName = (String) eItr.next();
                langDetails.put(userName, getLanguagePreference(context, userName));
            }
            return langDetails;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Set the Language Preference for Icon Mail for the user Preference.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            person name
     * @param language
     *            language Preference
     * @exception FrameworkException
     *                if the operation fails
     */
    public static void setLanguagePreference(Context context, String userName, String language) throws FrameworkException
    {
        try
        {
            // The push sits inside the try, and the finally pops the context after the property
            // write, whether or not the write succeeded.
            ContextUtil.pushContext(context);
            MqlUtil.mqlCommand(context, "modify person $1 property $2 value $3", new String[] { userName,
                    "IconMailLanguagePreference", language });
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Sets the Date format preference for ExportImport.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            person name
     * @param dateFormat
     *            Date format Preference
     * @exception FrameworkException
     *                if the operation fails
     */
    public static void setExportImportDateFormat(Context context, String userName, String dateFormat) throws FrameworkException
    {
        try
        {
            ContextUtil.pushContext(context);
            // The format is stored as the ExportImportDateFormat property of the given user, under
            // a pushed context.
            MqlUtil.mqlCommand(context, "modify person $1 property $2 value $3", new String[] { userName,
                    "ExportImportDateFormat", dateFormat });
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }
    /**
     * Gets the Date format preference for ExportImport.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            person name
     * @return String
     * @exception FrameworkException
     *                if the operation fails
     */
    public String getExportImportDateFormat(Context context, String userName) throws FrameworkException
    {
        try
        {
            // The cached value is returned whatever userName is passed, so one instance answers
            // for the first user it was asked about until a new instance is created.
            if (_dateFormat != null)
            {
                return _dateFormat;
            }
            final String SELECT_ADMIN_PREF = "print person $1 select $2 dump $3 ";
            MQLCommand mqlCommand = new MQLCommand();
            mqlCommand.executeCommand(context, SELECT_ADMIN_PREF, new String[] { userName, "property[ExportImportDateFormat].value",
                    "|" });
            _dateFormat = mqlCommand.getResult();

            // A blank property falls back to the first comma-separated entry of the resource
            // property. For example, "A,B" gives "A". If that property has no tokens, the blank
            // value is kept and returned.
            if (_dateFormat.trim().length() == 0)
            {
                final String exportResourceBundle = "eServiceSuiteComponents.ExportImportDateFormats";
                String exportDate = EnoviaResourceBundle.getProperty(context, exportResourceBundle);
                StringTokenizer exportStrTok = new StringTokenizer(exportDate, ",");
                if (exportStrTok.hasMoreTokens())
                {
                    _dateFormat = exportStrTok.nextToken();
                }
            }
            return _dateFormat;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the delimiter preference for ExportImport.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            person name
     * @param delimiter
     *            ExportImport delimiter Preference
     * @exception FrameworkException
     *                if the operation fails
     */
    public static void setExportImportDelimiter(Context context, String userName, String delimiter) throws FrameworkException
    {
        try
        {
            ContextUtil.pushContext(context);
            // The delimiter is stored under the ExportImportDelimiter property, in the same way as
            // the date format.
            MqlUtil.mqlCommand(context, "modify person $1 property $2 value $3", new String[] { userName,
                    "ExportImportDelimiter", delimiter });
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        finally
        {
            ContextUtil.popContext(context);
        }
    }

    /**
     * Gets the delimiter preference for ExportImport.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            person name
     * @return String
     * @exception FrameworkException
     *                if the operation fails
     */
    public String getExportImportDelimiter(Context context, String userName) throws FrameworkException
    {
        try
        {
            if (_delimiter != null)
            {
                return _delimiter;
            }
            final String SELECT_ADMIN_PREF = "print person $1 select $2 dump $3 ";
            MQLCommand mqlCommand = new MQLCommand();
            mqlCommand.executeCommand(context, SELECT_ADMIN_PREF, new String[] { userName,
                    "property[ExportImportDelimiter].value", "|" });
            _delimiter = mqlCommand.getResult();

            // The fallback splits the resource property on spaces rather than commas. For example,
            // "| ; ," gives "|". The cached value is stored untrimmed, and the trimmed form is
            // returned.
            if (_delimiter.trim().length() == 0)
            {
                final String exportResourceBundle = "eServiceSuiteComponents.ExportImportDelimiters";
                String exportDelimiter = EnoviaResourceBundle.getProperty(context, exportResourceBundle);
                StringTokenizer delimiterStrTok = new StringTokenizer(exportDelimiter, " ");
                if (delimiterStrTok.hasMoreTokens())
                {
                    _delimiter = delimiterStrTok.nextToken();
                }
            }
            return _delimiter.trim();
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the Display Name of the passed user Id.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param userName
     *            an user object name
     * @return String
     * @exception FrameworkException
     *                if the operation fails
     */
    public static String getDisplayName(Context context, String userName) throws FrameworkException
    {
        // The name is resolved through PersonUtil.getFullName.
        return PersonUtil.getFullName(context, userName);
    }

    /**
     * Method that takes a MapList and replaces the given key into Display Name
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param dataList
     *            a MapList where the data has to be replaced
     * @param key
     *            key of the user name to be replaced
     * @return the MapList with the replaced values
     * @exception FrameworkException
     *                if the operation fails
     */
    public static MapList replaceNameInMapList(Context context, MapList dataList, String key) throws FrameworkException
    {
        try
        {
            MapList result = new MapList();
            for (Iterator mApp = dataList.iterator(); mApp.hasNext();)
            {
                // Each map from the input is changed in place and then added to the new list, so
                // the caller's dataList holds the replaced values too.
                Map dataMap = (Map) mApp.next();
                String data = (String) dataMap.get(key);
                String data1 = "";
                // A missing value becomes an empty string. A present one is trimmed before it is
                // looked up.
                if (data != null)
                {
                    data1 = getDisplayName(context, data.trim());
                }
                dataMap.put(key, data1);
                result.add(dataMap);
            }
            return result;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the design responsibility preference of the context user.
     */
    public static void setDesignResponsibility(Context context, String assignedObject) throws FrameworkException
    {
        // The preference is stored on the context user's person admin object, not on this
        // instance.
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DESIGN_RESPONSIBILITY, assignedObject);
    }

    /**
     * Sets the design responsibility in search preference of the context user.
     */
    public static void setDesignResponsibilityInSearch(Context context, String assignedObject) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DESIGN_RESPONSIBILITY_IN_SEARCH,
                assignedObject);
    }

    /**
     * Gets the design responsibility preference of the context user. The
     * preference is removed if the object it names no longer exists.
     */
    public static String getDesignResponsibility(Context context) throws FrameworkException
    {
        String designResponsibility = "";
        String obj = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DESIGN_RESPONSIBILITY);
        designResponsibility = obj;
        // Null, the text "null", an empty value, or a value without a closing brace at index 1 or
        // later is returned as stored, without any existence check.
        if (obj == null || "null".equals(obj) || "".equals(obj) || obj.indexOf("}") <= 0)
        {
            return designResponsibility;
        }

        String type = "";
        String name = "";
        String rev = "";
        // The value is expected as {type}{name}{rev}. For "{T}{N}{R}", the first } is at 2, so
        // type is "T". The +2 skips "}{" and leaves "N}{R}". That gives name "N", and the text
        // between the next { and the last character gives rev "R".
        String postType = obj.substring(1, obj.indexOf("}"));
        String postname_rev = obj.substring(obj.indexOf("}") + 2);
        String postname = postname_rev.substring(0, postname_rev.indexOf("}"));
        type = postType;
        name = postname;
        rev = postname_rev.substring(postname_rev.indexOf("{") + 1, postname_rev.length() - 1);

        final String SELECT_BUS_EXIST = "print bus $1 $2 $3 select $4 dump $5";
        // The stored object is checked with the exists select. If it is there, the stored value is
        // returned unchanged.
        String result = MqlUtil.mqlCommand(context, SELECT_BUS_EXIST, new String[] { type, name, rev, "exists", "|" });
        if ("true".equalsIgnoreCase(result))
        {
            return designResponsibility;
        }
        // Once the named object no longer exists, the preference is deleted, so the next call
        // returns the stored-value case right away.
        PropertyUtil
                .removeAdminProperty(context, personAdminType, context.getUser(), Person.PREFERENCE_DESIGN_RESPONSIBILITY);
        designResponsibility = "";
        return designResponsibility;
    }

    /**
     * Gets the design responsibility in search preference of the context user.
     */
    public static String getDesignResponsibilityInSearch(Context context) throws FrameworkException
    {
        // This reads the property directly, without the existence check done by
        // getDesignResponsibility.
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(),
                PREFERENCE_DESIGN_RESPONSIBILITY_IN_SEARCH);
    }

    // Company key APIs
    public static void setCompanyKey(Context context, String companyKey) throws FrameworkException
    {
        // The key is stored as the "Company Key" admin property of the context user.
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), COMPANY_KEY_ADMIN_PROPERTY, companyKey);
    }

    public static String getCompanyKey(Context context) throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), COMPANY_KEY_ADMIN_PROPERTY);
    }

    public static void setCompanyKeyInRPE(Context context) throws FrameworkException
    {
        try
        {
        // The stored admin property is copied into the global RPE value. getCompanyKeyFromRPE then
        // reads it back without an admin lookup.
        PropertyUtil.setGlobalRPEValue(context, RPE_COMPANY_KEY, getCompanyKey(context));
        }
        catch(Exception e)
        {
        	throw new FrameworkException(e);
        }
    }

    public static String getCompanyKeyFromRPE(Context context) throws FrameworkException
    {
        try
        {
        // A missing RPE value falls back to the admin property, the same value getCompanyKey
        // reads. A non-null RPE value is returned even when it differs from the property.
        String key = PropertyUtil.getGlobalRPEValue(context, RPE_COMPANY_KEY);
        if (key == null)
        {
            key = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), COMPANY_KEY_ADMIN_PROPERTY);
        }
        return key;
        }
        catch(Exception e)
        {
        	throw new FrameworkException(e);
        }
    }

    /**
     * Set the default and default vaults that will searched when the user
     * searches in AEF
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param vaults
     *            user preferred vaults
     * @throws FrameworkException
     */
    public static void setSearchDefaultVaults(Context context, String vaults) throws FrameworkException
    {
        try
        {
        // The vaults are passed on to PersonUtil unchanged, and any failure is wrapped as
        // FrameworkException.
        PersonUtil.setSearchDefaultVaults(context, vaults);
        }
        catch(Exception e)
        {
        	throw new FrameworkException(e);
        }
        return;
    }

    /**
     * Returns the default and default vaults that will searched when the user
     * searches in AEF
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     */
    public String getSearchDefaultVaults(Context context) throws FrameworkException
    {
        try
        {
        // The answer comes from PersonUtil for the context user, not from this instance's person.
        return PersonUtil.getSearchDefaultVaults(context);
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    // reads the search default vaults property of the context user
    public static String getPropertySearchVaults(Context context) throws FrameworkException
    {
        try
        {
        // This reads the SEARCH_DEFAULT_VAULTS admin property of the context user. The overload
        // below reads it for a named person.
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS);
        }
        catch(Exception e)
        {
        	throw new FrameworkException(e);
        }
    }

    public static String getPropertySearchVaults(Context context, String personName) throws FrameworkException
    {
        try
        {
        return PropertyUtil.getAdminProperty(context, personAdminType, personName, SEARCH_DEFAULT_VAULTS);
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns a list of vaults supplied by all company collaboration partners.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param shareType
     *            name of type of share
     * @return vault list
     * @exception FrameworkException
     *                if the operation fails
     */
    public static StringList getCollaborationPartnerVaults(Context context, String shareType) throws FrameworkException
    {
        StringList vaultList = new StringList();
        String shareTypeSymbolic = null;

        // Get symbolic for type
        if (shareType != null && !"".equals(shareType))
        {
            shareTypeSymbolic = FrameworkUtil.getAliasForAdmin(context, "type", shareType, true);
        }

        // Get the host company info
        StringList companySelects = new StringList(2);
        companySelects.add(SELECT_VAULT);
        companySelects.add(SELECT_SECONDARY_VAULTS);
        StringList relSelects = EMPTY_STRINGLIST;
        // The host company is the context user's employer, found through getPerson(context), not
        // the company of this instance.
        Company hostCompany = getPerson(context).getCompany(context);
        // The host company's own vaults are added first with no share type, so they are never
        // filtered out.
        extractVaults(context, vaultList, hostCompany.getInfo(context, companySelects), null);

        // Share types are selected on the partner relationship only when filtering, so
        // extractVaults finds them only in that case.
        if (shareType != null && shareType.length() > 0)
        {
            relSelects = new StringList(1);
            relSelects.add(SELECT_SHARE_TYPES);
        }

        // Get all the partner info
        for (Iterator itr = hostCompany.getCollaborationPartners(context, companySelects, relSelects, "", "").iterator(); itr.hasNext();)
        {
            // Each partner adds its vaults only if it passes the share-type filter. Vaults already
            // in the list are skipped.
            extractVaults(context, vaultList, (Map) itr.next(), shareTypeSymbolic);
        }
        return vaultList;
    }

    /**
     * Pull out the vaults from the collaboration partner map. Assumes
     * secondary vaults have been requested using key SELECT_SECONDARY_VAULTS
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param vaultList
     *            the vault list to build up
     * @param partnerMap
     *            map against which to match share type and extract vaults from
     * @param shareType
     *            name if share type or null of all share types are to be used
     */
    private static void extractVaults(Context context, // search key
            StringList vaultList, // vaults extracted
            Map partnerMap, // company data retrieved
            String shareType // share type to match
    ) // from relationship data
    {
        boolean addToList = true;

        String vault = (String) partnerMap.get(SELECT_VAULT);
        String secondaryVaults = (String) partnerMap.get(SELECT_SECONDARY_VAULTS);

        // With a share type given, a partner passes only if its comma-separated share types
        // contain that symbolic type. A partner with no share types is excluded.
        if (shareType != null)
        {
            String sharedTypes = (String) partnerMap.get(SELECT_SHARE_TYPES);
            if (sharedTypes != null && sharedTypes.length() > 0)
            {
                // found is a flag for this type of shared supplier
                addToList = (FrameworkUtil.split(sharedTypes, ",")).contains(shareType);
            }
            else
            {
                // no share type, cannot allow this element
                addToList = false;
            }
        }

        if (addToList)
        {
            // The primary vault is added only if it is not already listed, so the result keeps
            // first-seen order without duplicates.
            if (!vaultList.contains(vault))
            {
                vaultList.addElement(vault);
            }

            if (secondaryVaults != null && secondaryVaults.length() > 0)
            {
                // Secondary vaults arrive as ~-separated symbolic names, each resolved to its real
                // vault name before the duplicate check. For example, "vault_A~vault_B" adds the
                // resolved names of both.
                StringList secondaryVaultSymbolics = FrameworkUtil.split(secondaryVaults, "~");

                StringItr sItr = new StringItr(secondaryVaultSymbolics);
                while (sItr.next())
                {
                    String nextVault = PropertyUtil.getSchemaProperty(context, (String) sItr.obj());
                    if (!vaultList.contains(nextVault))
                    {
                        vaultList.addElement(nextVault);
                    }
                }
            }
        }
    }

    /**
     * Create the Person Object in the company Vault which is having address as
     * the Company
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return PersonName
     * @throws FrameworkException
     *             if the operation fails
     */

    public static String createPersonInCompanyVault(Context context, String userName, String fullName, String personToBeAdded,
            String defaultPassword, String companyName) throws FrameworkException
    {
        String result = "";
        try
        {
            String defaultLimit = "100";
            String error = "";
            String data[] = null;
            String commandStr = "";
            try
            {
                MQLCommand exe = new MQLCommand();
                exe.open(context);
                // The creation program receives the creating user, the full name, the new person,
                // a fixed limit of "100", the company and the default password, bound as $2 to $7.
                exe.executeCommand(context, "execute program $1 $2 $3 $4 $5 $6 $7", new String[] { "eServicecommonCreatePerson.tcl",
                        userName, fullName, personToBeAdded, defaultLimit, companyName, defaultPassword });
                result = exe.getResult();
                error = exe.getError();
                exe.close(context);
            }
            catch (Exception e)
            {
                throw new FrameworkException(e.getMessage());
            }

            // An empty result means the program failed, and its error output becomes the message.
            if (result.equals(""))
            {
                throw new FrameworkException(error);
            }
            else
            {
                // The result is read as "stage|payload". "1|text" throws text as the error, and
                // any other stage returns the trimmed payload, so "0|X" returns "X".
                StringTokenizer st = new StringTokenizer(result, "|", false);
                String errorStage = st.nextToken().trim();
                if (errorStage.equals("1"))
                {
                    throw new FrameworkException(st.nextToken().trim());
                }
                else
                {
                    result = st.nextToken().trim();
                }
            }
        }
        catch (Exception e)
        {
            // Every failure, including the FrameworkException thrown above, is rewrapped here with
            // only its message kept.
            throw new FrameworkException(e.getMessage());
        }
        return result;

    }
    
    public static void setPrefBusinessUnit(Context context, String nameValue, String idValue) throws FrameworkException
    {
        // Name and id are written as two separate admin properties, without a transaction, so one
        // can be written when the other fails.
        setContextPreference(context, PREFERENCE_BUSINESS_UNIT_NAME, nameValue, PREFERENCE_BUSINESS_UNIT_ID, idValue);
    }

    public static HashMap getPrefBusinessUnit(Context context) throws FrameworkException
    {
        // The map always has the keys "name" and "id". A value is whatever getAdminProperty
        // returns for that property.
        return getContextPreference(context, PREFERENCE_BUSINESS_UNIT_NAME, PREFERENCE_BUSINESS_UNIT_ID);
    }

    private static void setContextPreference(Context context, String name, String nameValue, String id, String idValue) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), name, nameValue);
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), id, idValue);
    }
    
    private static HashMap getContextPreference(Context context, String name, String id) throws FrameworkException
    {
        HashMap hMap = new HashMap(2);
        hMap.put("name", PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), name));
        hMap.put("id", PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), id));
        return hMap;
    }
    
    /**
     * This api checks whether the person exists or not
     * 
     * @param context
     *            the ENOVIA <code>Context</code> object
     * @param personName
     *            name of the person
     * @exception FrameworkException
     *                if the operation fails
     * @return boolean
     */    
    public static boolean  doesPersonExists(Context context, String personName) throws FrameworkException
    {
    	
    	// Any non-empty output of list user counts as existing. Empty output, null, or the text
    	// "null" means no such user.
    	String result = MqlUtil.mqlCommand(context, "list user $1 ", true, new String[] { personName });
    	
        if(null == result || "".equals(result) || "null".equals(result))
        {
            return false;
        }
        
        return true;    	
        
    }
    /**
     * Sets a Person's site.
     * 
     * @param context
     *            the ENOVIA <code>Context</code> object.
     * @param site
     *            site of person.
     * @exception FrameworkException
     *                if the opertion fails
     */
    public void setSite(Context context, String site) throws FrameworkException
    {
        // A null or empty site is sent as an empty string, so the command always receives a $2
        // value.
        site = UIUtil.isNullOrEmpty(site)? "":site;
        MqlUtil.mqlCommand(context, "modify person $1 site $2", true, new String[] {getName(context), site});
    }
    
    /**
     * Gets a Person's site
     * 
     * @param context
     *            the ENOVIA <code>Context</code> object.
     * @return
     *        String        
     * @exception FrameworkException
     *                if the opertion fails
     */
    public String getSite(Context context) throws FrameworkException
    {
        // The site is read from the admin user named like this object, not from a business
        // attribute.
        return MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3", true, new String[] {getName(context), "site", "|"});
    }
    
    /**
     * Gets data for the specific Assignments assigned to this
     * <code>Person</code> object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param filterList
     *            add data fields to this list to filter Assignments
     * @param whereClause
     *            condition that connected objects have to pass
     * @param ignoreCase
     *            passed on to {@link #getAssignments(Context, StringList, String, boolean)}
     * @param pushContext
     *            if true, the assignments are read with a pushed context
     * @return a <code>MapList</code> of <code>Map</code<'s>
     * @exception Exception
     *                if the operation fails
     */
  
    public MapList getAssignments(Context context, StringList filterList, String whereClause, boolean ignoreCase, boolean pushContext) throws Exception {
        MapList assignments = null;
        boolean contextPushed = false;
        // The ignoreCase flag is passed positionally into the mqlLimit parameter of the
        // four-argument overload. In the pushed path the cached assignment list is therefore built
        // with the pushed context.
        if (pushContext){
        	ContextUtil.pushContext(context);
            contextPushed = true;
            try{
               	assignments = getAssignments(context, filterList, whereClause,ignoreCase);
            }
            catch (Exception e){
            	throw new FrameworkException(e);
            }
            finally{
                // contextPushed is always true inside this branch, so the pop always matches the
                // push above.
                if (contextPushed) {
                    ContextUtil.popContext(context);          
            	}
            }
        }
        else{
        	assignments = getAssignments(context, filterList, whereClause,ignoreCase);
        }
        return assignments;
    }
    
    /**
     * . Assign the person to the roles user has to be pushed.
     * @param context .. eMatrix Context object
     * @param roleList  .. Roles to modify
     * @throws FrameworkException
     */
    public void addRoles(Context context , StringList roleList) throws FrameworkException {
        try {
        	boolean bTopLevelOrgRole = false;
        	boolean bOrgRole = false;
        	// The two properties list sub-roles as comma-separated symbolic names. A null property
        	// or the text "null" gives an empty list, so no sub-role triggers a project-user role.
        	String strPUSubRoles = EnoviaResourceBundle.getProperty(context,"emxComponents.UserSubRoles.ProjectUser");
        	String strEPUSubRoles = EnoviaResourceBundle.getProperty(context,"emxComponents.UserSubRoles.ExternalProjectUser");
        	// The host-representative check is made for the context user's person, not for the
        	// person whose roles are changing.
        	boolean isHostRep = Company.isHostRep(context, getPerson(context));
        	String strCompanyRepRole = PropertyUtil.getSchemaProperty(context, "role_CompanyRepresentative");
        	String strOrgManagerRole = PropertyUtil.getSchemaProperty(context, "role_OrganizationManager");
        	StringList slPUSubRoles = (strPUSubRoles != null && !"null".equals(strPUSubRoles)) ?  
        									FrameworkUtil.split(strPUSubRoles, ",") : new StringList();
        	StringList slEPUSubRoles = (strEPUSubRoles != null && !"null".equals(strEPUSubRoles)) ?  
				FrameworkUtil.split(strEPUSubRoles, ",") : new StringList();

            matrix.db.Person person ;
            boolean prjUserSet= false;
            boolean extPrjUserSet= false;            
            String strPerson   = this.getInfo(context, DomainConstants.SELECT_NAME);
            Company cmp		   = this.getCompany(context);
            String strCompany  = cmp.getInfo(context, DomainConstants.SELECT_ID);
            person =new matrix.db.Person(strPerson);
            person.open(context);
            String strTemp = "";

            // symbolic names of the roles to set on the Member relationships
            StringList slRole = new StringList();
            
            // roles that need a group per company
            StringList		slNewGroups = new StringList();
                        
            boolean bConnectBU = true;
            
            if(roleList!= null ){
            	String strRoleGroups = EnoviaResourceBundle.getProperty(context,"emxComponents.rolesRequireGroupPerCompany");
            	for(int i=0; i < roleList.size() ; i++){
            		String strRole = (String)roleList.get(i);
            		String	 roleSymName = FrameworkUtil.getAliasForAdmin(context, "role",strRole, true); 
            		// Requesting the organization-manager or company-representative role marks
            		// this as a top-level organization role. That may later create the
            		// company-representative connection.
            		if( strRole.equals(DomainConstants.ROLE_ORGANIZATION_MANAGER) || strRole.equals(DomainConstants.ROLE_COMPANY_REPRESENTATIVE))
            			bTopLevelOrgRole = true;
                    // The project-user role is added at most once, the first time any requested
                    // role is one of its sub-roles. The external project-user role follows the
                    // same rule below.
                    if( !prjUserSet && slPUSubRoles.contains(roleSymName)){
                    	prjUserSet= true;
                        strTemp = strTemp +"{"+ PropertyUtil.getSchemaProperty(context, "role_ProjectUser")+ "} ";
                        slRole.addElement("role_ProjectUser");
                    }
                    if( !extPrjUserSet && slEPUSubRoles.contains(roleSymName)){
                    	extPrjUserSet= true;
                        strTemp = strTemp +"{"+ PropertyUtil.getSchemaProperty(context, "role_ExternalProjectUser")+ "} ";
                        slRole.addElement("role_ExternalProjectUser");
                    }                    
                    // check if the role needs to be added to a group
                    if(strRoleGroups.indexOf(strRole)>-1){
                    	slNewGroups.add(strRole);
                    }
                    // Non-host representatives cannot grant the company-representative or
                    // organization-manager roles. Such a role is neither added to the set nor
                    // given to the Member relationship, and a requested company-representative
                    // role also blocks the company connection.
                    if( (isHostRep || (!strRole.equals(strCompanyRepRole) && !strRole.equals(strOrgManagerRole))) ){
                        strTemp = strTemp +"{"+ strRole + "} ";
                        slRole.addElement(roleSymName);
                    }else if(strRole.equals(strCompanyRepRole))
                    	bConnectBU = false;
            	}
            }           
            // Existing assignments are appended to the brace list after the new roles. For a new
            // role R1 and an existing role R2, the text becomes "{R1} {R2} ".
            UserItr itr = new UserItr(person.getAssignments(context));
            
                while (itr.next()) {
                	boolean bGroup = false;
                	String objName = itr.obj().getName();
   				 	if(objName.equals(DomainConstants.ROLE_ORGANIZATION_MANAGER) || objName.equals(DomainConstants.ROLE_COMPANY_REPRESENTATIVE))
   				 		bOrgRole = true;
                    // An assignment counts as a group when list group echoes its name back. Groups
                    // stay out of the role text.
                    if(objName.equals(MqlUtil.mqlCommand(context, "list group $1", new String[]{objName})))   /* groups are skipped */
                        bGroup = true;

                    if(!bGroup){  /* processing only roles*/
                            strTemp = strTemp + "{"+ objName+ "} ";
                     }
               }
                try{
                    // The program receives the person and the complete role text, new roles and
                    // existing roles together. removeRoles likewise sends only the roles that are
                    // to remain.
                    MqlUtil.mqlCommand(context, "exec prog $1 $2 $3", new String[]{"eServicecommonUpdateRoles.tcl", strPerson, strTemp});
                    }catch (FrameworkException e) {
                        throw new Exception(e);
                    }              
                  // The company-representative connection is created only when such a role was
                  // requested, the person held neither role before, and no non-host
                  // company-representative request blocked it.
                  if(!bOrgRole && bTopLevelOrgRole && bConnectBU)
                	  connect(context, new RelationshipType(DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE), false, cmp);    
                 
                   // The person joins the company groups for every requested role whose name
                   // appeared in the group-per-company property.
                   ComponentsUtil.assignPersonToGroups(context, strCompany, strPerson, slNewGroups);
                   
                 // add the new roles to the Member relationships to the company and the business unit
                if (slRole.size() > 0 ) {
                	String strCompanyId = this.getInfo(context, SELECT_COMPANY_ID);
                    String strBUId = this.getInfo(context, SELECT_BUSINESS_UNIT_ID);
                    boolean companyBUOK = false;
                    // With no business unit, buBUOK starts true, so only the Member relationship
                    // to the company is updated.
                    boolean buBUOK =  strBUId == null || "".equals(strBUId);
                    boolean bChanged = false;

                    String strMemberRelId=	PropertyUtil.getSchemaProperty(context,"relationship_Member");
                    StringList memberBUIds     = this.getInfoList(context, "to["+strMemberRelId+"].from.id");
                    StringList memberRelIds     = this.getInfoList(context, "to["+strMemberRelId+"].id");

                    if (memberBUIds != null &&  memberBUIds.size() > 0) {
                    	
                    	
                        int numBUs = memberBUIds.size();                       
                        for ( int i = 0; i< numBUs ; i++) {                            	
                        	// The Member relationship to the company and the one to the business
                        	// unit are each updated at most once. The project-role attribute gets
                        	// the symbolic names collected above.
                        	if(!companyBUOK && ((String)memberBUIds.get(i)).equals(strCompanyId)) {
                               DomainRelationship dri =	 new DomainRelationship((String)memberRelIds.get(i));
                              
                               AttributeUtil.setAttributeList(context, dri, DomainConstants.ATTRIBUTE_PROJECT_ROLE, slRole,true, null);
                               companyBUOK =  true;
                           }else if (!buBUOK && ((String)memberBUIds.get(i)).equals(strBUId)) {
                        	   AttributeUtil.setAttributeList(context, new DomainRelationship((String)memberRelIds.get(i)), DomainConstants.ATTRIBUTE_PROJECT_ROLE, slRole,true, null);
                               buBUOK =  true;
                           }
                       }
                    }                     
                }
                // The assignment cache of the changed person is cleared, so the next read sees the
                // new roles.
                PersonUtil.clearUserCacheProperty(context,strPerson, "assignment");
       }
        catch(Exception e)
        {
       	 throw new FrameworkException(e);
        }
   }
    /***
     * Removes the given roles from this person. Currently assigned roles that
     * are not in the given list stay assigned. The roles on the Member
     * relationships to the organizations are updated accordingly.
     * @param context .. eMatrix context 
     * @param roles .. .Role names in schema form to remove
     * @throws FrameworkException
     */
    public void removeRoles(Context context , String[] roles) throws FrameworkException {
        try{
			    // Project roles on the Member relationships are read through this attribute name
			    // and then trimmed to the roles that remain.
			    String strMemberRelId		=	PropertyUtil.getSchemaProperty(context,"relationship_Member");
			    final String attrProjRole		=  PropertyUtil.getSchemaProperty(context,"attribute_ProjectRole" );
	
            	StringList objectSelects = new StringList(2);
                objectSelects.add(SELECT_NAME);
                objectSelects.add(SELECT_ID);
                Map map = this.getInfo(context, objectSelects);

                String strPerson		= (String) map.get(DomainConstants.SELECT_NAME);
                String strPersonId		= (String) map.get(DomainConstants.SELECT_ID);
                matrix.db.Person person	= new matrix.db.Person(strPerson);

                boolean isGroup = false;
                person.open(context);                   	
                String strCompany = this.getInfo(context, SELECT_COMPANY_ID);
                StringList groupsToRemove = new StringList();
                Vector newRoles =(new Vector());
                boolean isFound = false;
                
                // for security contexts, the role part is added too, for comparison with the assignments
                for(int i =0;i< roles.length;i++ ){
               	 String role = roles[i].trim();
               	 newRoles.add(role);
               	 if(role.indexOf("ctx::") != -1)	
               		 newRoles.add((role.substring(5, role.indexOf("."))));
				 }

                 roles = (String[]) newRoles.toArray(new String[newRoles.size()]);

                 String strTemp = "";
                 
                 if(roles!= null ){

	                     String strRoleGroups = EnoviaResourceBundle.getProperty(context,"emxComponents.rolesRequireGroupPerCompany");
	                     UserItr itr =	new UserItr( person.getAssignments(context));

                    	 // Each current assignment that is neither a group nor in the removal list
                    	 // is kept in the brace text. That text is the full set sent to the update
                    	 // program.
                    	 while (itr.next()) {
                              isFound = false;
                              isGroup = false;
                              String objName = itr.obj().getName();
                              if(objName.equals(MqlUtil.mqlCommand(context, "list group $1", new String[]{objName})))  /* This is a group */
                            	  isGroup = true;
                              // check whether the assignment is one of the roles to remove
	                          for(int i =0;i< roles.length;i++ ) {
	                         	 if(roles[i].trim().equals(objName)){
	                              	 isFound = true;
	                         		
	                         	}
                    		}
                            // roles that are not removed stay assigned
                            if(!isGroup && !isFound)	
                                strTemp = strTemp + "{"+ objName+ "} ";  

                            // the person leaves the groups of the removed roles
                        	if(strRoleGroups.indexOf(objName)>-1 && isFound){
        						groupsToRemove.add(objName);
        					}
                    	}// while                     
                 }
                    try {                    
                       MqlUtil.mqlCommand(context, "exec prog $1 $2 $3" , new String[]{"eServicecommonUpdateRoles.tcl", strPerson, strTemp});
                    } catch (FrameworkException e) {
                             throw new Exception(e);
                    }
					ComponentsUtil.removePersonFromGroups(context, strCompany, strPerson, groupsToRemove);	
					// Security-context connections named in the removal list are dropped after the
					// role update.
					disconnectSCForRole(context,roles);
                    
					// read the Member relationships with their project roles
					StringList parentRels 	 = new StringList();
					StringList roleList   = new StringList();
                    objectSelects			 = getObjectSelectList(1);
                    objectSelects.add("id[connection]");
                    objectSelects.add("attribute["+attrProjRole+"]");

                    // The Member relationships are read in the to direction from organizations,
                    // one level deep, with each connection id and its project-role attribute.
                    Iterator mI	=((new Person(strPersonId)).getRelatedObjects(context , // context
                                                     strMemberRelId, 							// relationship_pattern
                                                 DomainConstants.TYPE_ORGANIZATION, 				// object_pattern
                                                 DomainConstants.EMPTY_STRINGLIST,  				// object_selects
                                                 objectSelects,                     						// relationship_selects
                                                 	true,                              					// to direction
                                                false,                    				    	// from direction
                                                 		(short)1,                      					// recursion level
                                                    "",                               					 	// object where clause
                                                    null, 0)).iterator();                                 	//relationship where clause       

                     if(mI!= null){                    	 
                    	 for ( ;mI.hasNext();){
                                Map tempMap = (Map)mI.next();
                                parentRels.add((String)tempMap.get("id[connection]"));
                                roleList.add((String)tempMap.get("attribute["+attrProjRole+"]"));                                
                         }
                      }
					// keep on each relationship only the roles the person still has
                      	int numOfDBRoles=0;
            		if(parentRels!= null && (numOfDBRoles = parentRels.size()) > 0){
                             for (int j= 0; j < numOfDBRoles; j++){
                                /* the roles on the relationship, separated by ~ */
                                StringList strRoleList = FrameworkUtil.split(((String) roleList.get(j)).toString(), "~");
                                 String testThis= ""; 
                                 StringList lRoleList = new StringList();

                                 if (strRoleList != null){
			                        String tempIDRole = "";

                                    for ( int k = 0; k < strRoleList.size() ; k++) {
                                                 tempIDRole = ((String)strRoleList.get(k)).toString();
                                         
                                                 // The tempIDRole from DB might have not be schema,convert it to schema if not one
                                                 testThis = "{"+PropertyUtil.getSchemaProperty(context,tempIDRole )+"}";
                                                 if (strTemp.indexOf(testThis) != -1)
                                                  lRoleList.addElement(tempIDRole);

                                       }  // for dbRoleCount                                        
                                 int csize	= 0;
                                 String[] listofRolesToCommit= null;   
                                 if(lRoleList != null && (csize = lRoleList.size())>0 ){
                                	 	listofRolesToCommit = new String[csize] ;
                                	 for(int t=0; t < csize ;t++) {
                                		listofRolesToCommit[t] = (String)lRoleList.get(t); 
                                	 	}
                                          //now set and process the roles on the org connection
                                     	Organization.setMemberRoles(context, ((String)parentRels.get(j)).toString(),listofRolesToCommit); 
                                 }else{
                                                  //now set the roles on the org connection
                                 	Organization.setMemberRoles(context, ((String)parentRels.get(j)).toString(), (String[])null); 
                                 }
                                 } // if != null
                           } //for dbRoles			
                        	
             } // if
					//now update the cache		
					PersonUtil.clearUserCacheProperty(context,strPerson, "assignment");
					boolean bOrgRole = false;
					for(int i =0;i< roles.length;i++ )	{
						 roles[i] = roles[i].trim();
						 // After the trim, removing either organization role disconnects every
						 // company-representative connection the person has, whichever
						 // organization it points to.
						 if(roles[i].equals(DomainConstants.ROLE_ORGANIZATION_MANAGER) || roles[i].equals(DomainConstants.ROLE_COMPANY_REPRESENTATIVE)){
							 bOrgRole = true;
							 break;
						 }
					}
					if(bOrgRole){
						StringList compRep = getInfoList(context, "to["+DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE+"].id");
						if(compRep != null){
							int size = compRep.size();
							if(size>0){
								String[] arrRep = new String[size];
								for(int i =0; i<size;i++)
									arrRep[i] = (String) compRep.get(i);
								DomainRelationship.disconnect(context, arrRep);	
							}
						}   		
					}
					
        }
        catch(Exception e)
        {
       	 throw new FrameworkException(e);
        }        
     }

   /**
    * Disconnects this person from the security contexts found among the given roles.
     * @param context
     * @param roles
     * @throws Exception
     */
    private void disconnectSCForRole(Context context ,String[] roles) throws Exception{
    	// The person id is read once, before any context is pushed, and then reused for each
    	// security context.
    	String personId = getInfo(context,"id");
    	for(String strRole : roles) {
        	if(strRole.contains("ctx::")){	// its a security context 
            		// The name after the last colon is what the relationship's target must match.
            		// For "ctx::R.O.P" it is "R.O.P".
            		String scName = strRole.substring(strRole.lastIndexOf(":")+1);
            		String currentRole = context.getRole();
    				String currentApp  = context.getApplication();
            		String sCompanyName = PropertyUtil.getSchemaProperty(context,"role_CompanyName");
    		    	// The current role and application are saved before the push. The finally
    		    	// blocks restore them, remove any role assigned here, and pop the context,
    		    	// with the pop in an inner finally so it runs even if restoring fails.
    		    	ContextUtil.pushContext(context, null, null, null);    					
    		    	boolean roleAssigned = false;
    		    	try {
            		// This writes a shared static field of DomainAccess on every pass, so every
            		// other reader of that field sees the company-specific value from then on.
            		DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC = "ctx::VPLMAdmin."+sCompanyName+".Default" ;
    		    	String strdef = MqlUtil.mqlCommand(context, "list role $1;", new String[]{DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC});
    	        	if(strdef!=null && !"".equals(strdef)){
    	        		String strAssignments = MqlUtil.mqlCommand(context, "print person $1 select  assignment dump;", new String[]{context.getUser()});
    	        		// The default security-context role is assigned only if the pushed user
    	        		// lacks it, and roleAssigned records this so that only this temporary
    	        		// assignment is undone.
    	        		if(!strAssignments.contains(strdef)) {
    	        		MqlUtil.mqlCommand(context, "mod person $1 assign role $2;", new String[]{context.getUser(),DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC});
    	        		roleAssigned = true;
    	        		}
    	        	}
            		context.resetRole(DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC);
            		context.setApplication("VPLM");

            		StringList objectSelects = getObjectSelectList(1); 
            		objectSelects.add("id[connection]");

            		// Only the outgoing Assigned Security Context connections whose target has
            		// exactly the extracted name are selected and disconnected.
            		String relWhere = "to.name==\""+scName +"\"";	
            		Iterator mI	=((new Person(personId)).getRelatedObjects(context ,"Assigned Security Context",TYPE_SECURITYCONTEXT , EMPTY_STRINGLIST,  objectSelects, false, true, (short)1 ,"" ,relWhere, 0)).iterator();

            		if(mI!= null){                    	 
            			for ( ;mI.hasNext();)	
            			{
            				Map tempMap = (Map)mI.next();
            				DomainRelationship.disconnect(context, (String)tempMap.get("id[connection]"));                          
            			}
            		}
            		} finally {
            		try {
            		context.resetRole(currentRole);
            		context.setApplication(currentApp);
            		if(roleAssigned)
            		MqlUtil.mqlCommand(context, "mod person $1 remove assign role $2;", new String[]{context.getUser(),DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC});
            		} finally {
            		ContextUtil.popContext(context);
            		}
            		}
            	}
        }
    	
    }
    
    /**
     * deactivate person in background.
     * @param context
     * @param objectIds
     * @throws FrameworkException
     */
    public void deactivatePersonInBackGround(Context context, StringList objectIds) throws FrameworkException  {
    	// The demotion runs under a pushed context, which the finally block always pops.
    	// triggerDemoteAction then opens its own transaction inside it.
    	ContextUtil.pushContext(context, null, null, null);
    	try
    	{
    	    triggerDemoteAction(context, objectIds);
    	}
    	finally
    	{
    	    ContextUtil.popContext(context);
    	}
    	
    }
    
    /**
     * This method psedonomizes this person by overwriting its attributes with
     * the given values.
     * 
     * @param context the eMatrix <code>Context</code> object.
     * @param attributeMap a map containing the attribute values to set; an
     * "Email Address" entry also changes the person's e-mail.
     * @param deleteHistory if true, the attribute modification history is deleted
     * @exception FrameworkException if the operation fails.
     */
    public void psedonomize(Context context, Map attributeMap, boolean deleteHistory) throws FrameworkException 
    {
    	// Id and name are read in one call: the id is used to delete history, and the name
    	// addresses the admin user.
    	StringList personSelectables = new StringList(SELECT_ID);
        personSelectables.add(SELECT_NAME);
        Map personInfo = getInfo(context, personSelectables);
        
        String personId = (String)personInfo.get(SELECT_ID);
        String personName = (String)personInfo.get(SELECT_NAME);
    	
        // The e-mail is looked up under the literal key "Email Address", unlike create, which uses
        // ATTRIBUTE_EMAIL_ADDRESS.
        String email = (String) attributeMap.get("Email Address");
    	
    	// modify the email of the person
        if(UIUtil.isNotNullAndNotEmpty(email)){
        	MqlUtil.mqlCommand(context, "mod person $1 email $2", true, new String[]{personName, email});
        }
    	// Every entry in the map, including the e-mail entry, is written as an attribute of the
    	// business object after the admin user's e-mail changes. The steps are not grouped in a
    	// transaction.
    	setAttributeValues(context, attributeMap);

    	// delete history
    	if (deleteHistory)
    	{
    	    // History is deleted after the attributes are written, so the modify-attribute entries
    	    // from this call are removed as well.
    	    MqlUtil.mqlCommand(context, "mod bus $1 delete history event modifyattribute", true, new String[]{personId});
    	}
    }
}
