package com.calnera.apps.domain.util;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.InfraUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.search.index.config.Config;
import com.calnera.servlet.Framework;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpSession;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.Query;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.db.UserItr;
import matrix.db.UserList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class PersonUtil implements DomainConstants
{
    // Hashmap of maps key is tenant, value is map having key as user and the value as hashmap
    // value of his map will contain various properties like assignments, full name
    private static Map _TENANT_PERSONS = Collections.synchronizedMap(new HashMap());
    /**
     * Tenant key (from Config.getTenant, not getTenant) to role name to the set of all ancestor
     * role names, filled by getAllParentRoles. Nothing in this class removes entries, and
     * clearCache does not touch it.
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, Set>> _PARENTROLES = new ConcurrentHashMap<String, ConcurrentHashMap<String, Set>>();
    /**
     * _lock serializes read-modify-write sequences on cached person maps, and the one-time
     * computation of _personSchemaDefined. _personSchemaDefined stays null until
     * isPersonObjectSchemaExist runs, then is fixed for every tenant for the life of the class.
     */
    private static final Object _lock = new Object();
    //WARNING CACHED _personSchemaDefined,_companyMap across all users and all tenants
    private static Boolean _personSchemaDefined = null;
    /**
     * Company ID value to company name, filled by getCompanyNameFromCompanyID. It is not keyed by
     * tenant, and clearCache does not clear it.
     */
    private static Map _companyMap = Collections.synchronizedMap(new HashMap());

    /**
      *  the person admin object type
      */
    public static final String personAdminType = "person";

    /**
      *  the person's cache object's property for storing/retrieving the physical id
      */
    public static final String PROPERTY_PHYSICALID = "physicalid";

    /**
      *  returns the person's 'currency' preference name
      */
    public static final String PREFERENCE_CURRENCY = "preference_Currency";

    /**
      *  returns the person's 'unit of measure' preference name
      */
    public static final String PREFERENCE_UNIT_OF_MEASURE = "preference_UnitOfMeasure";

    /**
      *  returns the person's 'date format' preference name
      */
    public static final String PREFERENCE_DATE_FORMAT = "preference_DateFormat";
    /**
     * Value "on" turns time display on in getPreferenceDisplayTime.
     */
    public static final String PREFERENCE_TIME_DISPLAY= "preference_TimeDisplay";

    /**
  *  returns the person's 'icon mail language' preference name
  */
    public static final String PREFERENCE_ICON_MAIL_LANGUAGE = "IconMailLanguagePreference";
     /** 
      * returns the person's export format preference name 
      */
    public static final String PREFERENCE_EXPORT_FORMAT = "preference_ExportFormat";
    /**
       *  returns the person's Field Separator preference name
       */
    public static final String PREFERENCE_FIELD_SEPATATOR = "preference_FieldSeparator";
    /**
      *  returns the person's Record Separator preference name
      */
    public static final String PREFERENCE_RECORD_SEPATATOR = "preference_RecordSeparator";

    /**
  *  returns the person's Remove Carriage Returns preference name
  */
    public static final String PREFERENCE_REMOVE_CARRIAGE_RETURNS = "preference_RemoveCarriageReturns";
    /**
      *  returns the person's 'menu' preference name
      */
    public static final String PREFERENCE_MENU = "preference_Menu";

    /**
      *  returns the person's 'command' preference name
      */
    public static final String PREFERENCE_COMMAND = "preference_Command";

    /**
      *  returns the person's decimal symbol preference name
      */
    public static final String PREFERENCE_DECIMAL_SYMBOL = "MX_DECIMAL_SYMBOL";
    
    /**
      *  returns the person's 'Pagination Range' preference name
      */
    public static final String PREFERENCE_PAGINATION_RANGE = "preference_PaginationRange";

    /**
      *  returns the person's 'Pagination' preference name
      */
    public static final String PREFERENCE_PAGINATION_ON = "preference_PaginationOn";
    /**
     * Notification switches. The matching getters treat an unset, "null" or "true" value as on.
     */
    public static final String PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON = "preference_AssignedTaskNotificationOn";
    public static final String PREFERENCE_LATETASKNOTIFICATION_ON = "preference_LateTaskNotificationOn";
    public static final String PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON = "preference_RejectedTimesheetNotificationOn";
    public static final String PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON = "preference_SubmittedTimesheetNotificationOn";
    public static final String PREFERENCE_CHANGEOWNERNOTIFICATION_ON = "preference_ChangeOwnerNotificationOn";

    /**
      *  returns the person's 'Rule Display' preference name
      */
    public static final String PREFERENCE_RULE_DISPLAY = "preference_RuleDisplay";

   /**
    * returns the person's 'ImagesInTables' preference name
    */
    public static final String PREFERENCE_IMAGESINTABLES = "preference_ImagesInTables";

    /**
     * returns the person's 'ImagesInForms' preference name
     */
    public static final String PREFERENCE_IMAGESINFORMS = "preference_ImagesInForms";

    /*
     * DateTime preferences
     */
    public static final String PREFERENCE_TIME_ZONE = "preference_TimeZone";
    /**
     * The value "No" makes getActualTimeZonePreference map the zone to a fixed offset.
     */
    public static final String PREFERENCE_DAYLIGHT_SAVING = "preference_DaylightSaving";

    public static final String PREFERENCE_FEATURE_DISPLAY = "preference_FeatureDisplay";

    /**
      * returns the person's 'ProductConfiguratorMode' preference admin property name
      */
    public static final String PREFERENCE_PRODUCT_CONFIGURATOR_MODE = "preference_ProductConfiguratorMode";

    /**
      * returns the person's 'DefaultSecurityContext' preference admin property name
      */
    public static final String PREFERENCE_DEFAULT_SECURITY_CONTEXT = "preference_DefaultSecurityContext";

    /**
     * returns VPLM Default Security Context 
     */
    public static final String PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT = "preference_VPLMIntegVPLMContext";

    /**
      * returns the person's 'TreeDisplay' preference admin property name
      */
    public static final String PREFERENCE_TREE_DISPLAY = "preference_TreeDisplay";

    /**
     * setEmailNotificationsPreference removes this property when given "default".
     */
    public static final String PREFERENCE_EMAIL_NOTIFICATIONS = "preference_EmailNotifications";

    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for currency preference.
     */

    private static final String CHOICES_CURRENCY = "emxFramework.Preferences.Currency.Choices";

    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for unit of measure preference.
     */
    private static final String CHOICES_UNIT_OF_MEASURE = "emxFramework.Preferences.UnitOfMeasure.Choices";

    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for short date format preference.
     */
    private static final String CHOICES_SHORT_DATE_FORMAT = "emxFramework.Preferences.ShortDateFormat.Choices";

    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for long date format preference.
     */
    private static final String CHOICES_LONG_DATE_FORMAT = "emxFramework.Preferences.LongDateFormat.Choices";

  /** The i18nStringNowRsrcType Properties file containing the
    *  Choices for icon mail language preference.
    */
    private static final String CHOICES_ICON_MAIL_LANGUAGE = "emxFramework.Preferences.Language.Choices";

    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for export format preference.
     */
    private static final String CHOICES_EXPORT_FORMAT = "emxFramework.Preferences.ExportFormat.Choices";

    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for field separator preference.
     */
    private static final String CHOICES_FIELD_SEPARATOR = "emxFramework.Preferences.FieldSeparator.Choices";
    
    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for CSV field separator preference.
     */
    private static final String CHOICES_FIELD_SEPARATOR_CSV = "emxFramework.Preferences.FieldSeparator.ChoicesCSV";

    /** The i18nStringNowRsrcType Properties file containing the
     *  Choices for removing carriage returns preference.
     */
    private static final String CHOICES_REMOVE_CARRIAGE_RETURNS = "emxFramework.Preferences.RemoveCarriageReturns.Choices";

    /** The i18nStringNowRsrcType Properties file containing the
     *  default currency preference.
     */
    private static final String DEFAULT_CURRENCY = "emxFramework.Preferences.Currency.Default";

    /** The i18nStringNowRsrcType Properties file containing the
     *  default unit of measure preference.
     */
    private static final String DEFAULT_UNIT_OF_MEASURE = "emxFramework.Preferences.UnitOfMeasure.Default";

    /** The i18nStringNowRsrcType Properties file containing the
     *  default short date format preference.
     */
    private static final String DEFAULT_SHORT_DATE_FORMAT = "emxFramework.Preferences.ShortDateFormat.Default";

    /** The i18nStringNowRsrcType Properties file containing the
     *  default long date format preference.
     */
    private static final String DEFAULT_LONG_DATE_FORMAT = "emxFramework.Preferences.LongDateFormat.Default";

  /** The i18nStringNowRsrcType Properties file containing the
    *  default icon mail language preference.
    */
    private static final String DEFAULT_ICON_MAIL_LANGUAGE = "emxFramework.Preferences.Language.Default";

    /** The i18nStringNowRsrcType Properties file containing the
     *  default export format preference.
     */
    private static final String DEFAULT_EXPORT_FORMAT = "emxFramework.Preferences.ExportFormat.Default";

    /** The i18nStringNowRsrcType Properties file containing the
     *  default field separator preference.
     */
    private static final String DEFAULT_FIELD_SEPARATOR = "emxFramework.Preferences.FieldSeparator.Default";

    /** The i18nStringNowRsrcType Properties file containing the
     *  default removing carriage returns preference.
     */
    private static final String DEFAULT_REMOVE_CARRIAGE_RETURNS = "emxFramework.Preferences.RemoveCarriageReturns.Default";

    /**
      *  returns the person's business object's assignment property's name
      */
    public static final String PROPERTY_ASSIGNMENT = "assignment";

    /**
      *  returns the person's business object's assignment title property's name
      */
    public static final String PROPERTY_ASSIGNMENT_TITLE = "assignmentTitle";

    /**
     *  returns the person's business object's Security Context assignment property's name
     */
    public static final String PROPERTY_SECURITY_CONTEXT_ASSIGNMENT = "securityContexts";
    
    
    /**
     *  returns the person's business object's Security Context assignment Title property's name
     */
    public static final String PROPERTY_SECURITY_CONTEXT_ASSIGNMENT_TITLE = "securityContextsTitle";

    /**
      *  returns the person's cache object's property for storing/retrieving the ID
     */
    public static final String PROPERTY_ID = "id";

    /**
      *  returns the person's cache object's property for storing/retrieving the Full Name
      */
    public static final String PROPERTY_FULL_NAME = "full name";
     /**
      *  returns the person's cache object's property for storing/retrieving the e-mail address
      */
    public static final String PROPERTY_EMAIL = "Email";

    /**
      *  returns the last query's cache object's property for storing/retrieving
      */
    public static final String PROPERTY_LAST_QUERY = "lastQuery";
    /**
      *  returns the member organization of this user's cache object's property for storing/retrieving
      */
    public static final String PROPERTY_MEMBERORGANIZATION = "memberorganization";
    /**
      * returns the property for storing/retrieving the child users of a role/group.
      */
    public static final String PROPERTY_CHILD_USERS = "childUsers";

    /**
      *  returns the last query's Query type of the query cache
      */
    public static final String PROPERTY_QUERY_TYPE = "QueryType";

    /**
      *  returns the last query's Query name of the query cache
      */
    public static final String PROPERTY_QUERY_NAME = "QueryName";

    /**
      *  returns the last query's Query revision of the query cache
      */
    public static final String PROPERTY_QUERY_REVISION = "QueryRevision";

    /**
      *  returns the last query's Query owner of the query cache
      */
    public static final String PROPERTY_QUERY_OWNER = "QueryOwner";

    /**
      *  returns the last query's Query vault of the query cache
      */
    public static final String PROPERTY_QUERY_VAULT = "QueryVault";

    /**
      *  returns the last query's Query WHERE Clause of the query cache
      */
    public static final String PROPERTY_QUERY_WHERE = "QueryWhere";

    /**
      *  returns the last query's Query Free Text of the query cache
      */
    public static final String PROPERTY_QUERY_STEXT = "QuerySText";

    /**
      *  returns the last query's Query Format of the query cache
      */
    public static final String PROPERTY_QUERY_SFORMAT = "QuerySFormat";

    /**
      *  returns the last query's Query expand type of the query cache
      */
    public static final String PROPERTY_QUERY_EXPAND = "QueryExpand";

    /**
      *  returns the last query's Query Limit of the query cache
      */
    public static final String PROPERTY_QUERY_LIMIT = "QueryLimit";

    /**
      *  returns the last query's Query Trigger of the query cache
      */
    public static final String PROPERTY_QUERY_TRIGGER = "QueryTrigger";


    /**
        *  name standing for all users
        */
    public static final String ALL = "all";

    /**
        *  used by {@link #getAssignmentsMap} to mark an assignment as a group
        */
    public static final String GROUP = "group";

    /**
        *  used by {@link #getAssignmentsMap} to mark an assignment as a role
        */
    public static final String ROLE = "role";

    /**
        *  used by {@link #getAssignmentsMap} to mark an assignment as an organization
        */
    public static final String ORG = "org";

    /**
     * used by {@link #getAssignmentsMap} to mark an assignment as a project group
     */
    public static final String PROJECT_GROUP = "projectgroup";

    /**
      *  holds the Default Vaults to Search against preferences
      */
    public static final String SEARCH_DEFAULT_VAULTS = "property_SearchDefaultVaults";

    /**
      *  holds the symbolic name for the Search for All Vaults preferences
      */
    public static final String SEARCH_ALL_VAULTS = "ALL_VAULTS";

    /**
      *  holds the symbolic name for the Search in Default Vault preferences
      */
    public static final String SEARCH_DEFAULT_VAULT = "DEFAULT_VAULT";

    /**
      *  holds the symbolic name for the Search in Local Vaults preferences
      */
    public static final String SEARCH_LOCAL_VAULTS = "LOCAL_VAULTS";

    /**
      *  holds the symbolic name for the Search in Selected Vaults preferences
      */
    public static final String SEARCH_SELECTED_VAULTS = "SELECTED_VAULTS";

    /**
      *  returns the 'last searched type' preference name
      */
    public static final String PREFERENCE_LAST_SEARCHED_TYPE = "preference_LastSearchedType";

    /**
      *  returns the 'last searched ContainedIn type' preference name
      */
    public static final String PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE = "preference_LastContainedInSearchedType";

    /**
      *  Used to retrieve/set the person's selecetd layout preference
      */
    public static final String PREFERENCE_SELECTED_LAYOUT = "preference_SelectedLayout";

    /**
      *  Used to retrieve/set the person's channel reports preference (All/Favorites)
      */
    public static final String PREFERENCE_CHANNEL_REPORTS = "preference_ChannelReports";

    /**
    *  Used to retrieve/set the person's toolbar preference (Clean/Normal)
    */
    public static final String PREFERENCE_TOOLBAR = "preference_Toolbar";

    /**
    *  Used to retrieve/set the person's discussion view preference (Old/New)
    */
    public static final String PREFERENCE_DISCUSSION_VIEW = "preference_DiscussionView";

    /**
    *  Used to retrieve/set the person's discussion sort preference
    */
    public static final String PREFERENCE_DISCUSSION_SORT = "preference_DiscussionSort";

    /**
    *  Used to retrieve/set the person's full text search Case sensitivity preference
    */
    public static final String PREFERENCE_CASE_SENSITIVE= "preference_CaseSensitive";

    /**
    *  Used to retrieve/set the person's PLMCompass enable or disable preference
    */
    public static final String PREFERENCE_PLMCOMPASS = "preference_PLMCompass";

    /** the person's PLMCompass north action preference name
     */
    public static final String PREFERENCE_NORTH_ACTION= "preference_NorthAction";

    /** the person's PLMCompass south action preference name
    */
    public static final String PREFERENCE_SOUTH_ACTION= "preference_SouthAction";

    /** the person's PLMCompass east action preference name
    */
    public static final String PREFERENCE_EAST_ACTION= "preference_EastAction";

    /** the person's PLMCompass west action preference name
    */
    public static final String PREFERENCE_WEST_ACTION= "preference_WestAction";

    

    /**
     * Resolved once when the class loads, without a context.
     */
    private static final String LAST_LOGIN = PropertyUtil.getSchemaProperty("attribute_LastLoginDate");
    
    /**
     * Symbolic names, resolved per call through PropertyUtil.getSchemaProperty.
     */
    private static final String SYMBOLIC_relationship_GroupAssignedSecurityContext = "relationship_GroupAssignedSecurityContext";
    private static final String SYMBOLIC_relationship_GroupMember = "relationship_GroupMember";

    private static final String ASSIGNMENT_OPEN_BRAC       = "assignment[";
    private static final String CLOSE_BRAC_IS_A_ROLE              = "].isarole";
    private static final String CLOSE_BRAC_IS_A_GROUP             = "].isagroup";
    private static final String CLOSE_BRAC_IS_A_ORG               = "].isanorg";
    private static final String CLOSE_BRAC_IS_A_PROJECT_GROUP     = "].isaprojectgroup";

    /**
     * Selects printed in one call by getAssignmentsMap.
     */
    private static final String ASSIGNMENT_IS_A_ROLE        = "assignment.isarole";
    private static final String ASSIGNMENT_IS_A_GROUP       = "assignment.isagroup";
    private static final String ASSIGNMENT_IS_A_PROJECT_GROUP = "assignment.isaprojectgroup";
    private static final String ASSIGNMENT_IS_AN_ORG        = "assignment.isanorg";


    /**
     *  @return the cached property map of the context user in the current tenant
     */
    private static HashMap getTenantPersonMap(Context context)
    {
        return getTenantPersonMap(context, context.getUser());
    }

    /**
     *  @return the map of all cached users of the current tenant
     */
    private static HashMap getTenantMap(Context context)
    {
        // Returns the tenant's live map when one exists, so removals on it change the cache. When
        // the tenant has no entry yet, it returns a detached empty map, and changes to that map
        // are lost.
        String cacheKey = getTenant(context);

        HashMap hMap = (HashMap) _TENANT_PERSONS.get(cacheKey);
        if(hMap == null)
            hMap = new HashMap();

        return hMap;
    }

    /**
     *  @return the cached property map of the given user in the current tenant
     */
    private static HashMap getTenantPersonMap(Context context, String userName)
    {
        // Returns the live cached map only when both the tenant map and the user map already
        // exist. Otherwise it returns a fresh empty map that is not stored. A caller must pass
        // that map to setTenantPersonMap to keep anything put into it. This never returns null, so
        // callers that test for null always take the non-null path.
        String cacheKey = getTenant(context);

        HashMap hMap = (HashMap) _TENANT_PERSONS.get(cacheKey);
        if(hMap == null)
            hMap = new HashMap();

        HashMap userMap = (HashMap) hMap.get(userName);

        if(userMap == null)
            userMap = new HashMap();

        return userMap;
    }

    /**
     *  Stores the property map of the context user in the current tenant's cache
     */
    private static synchronized void setTenantPersonMap(Context context, HashMap personMap)
    {
        setTenantPersonMap(context, context.getUser(), personMap);

    }

    /**
     *  Stores the property map of the given user in the current tenant's cache
     */
    private static synchronized void setTenantPersonMap(Context context, String userName, HashMap personMap)
    {
        // Synchronized on PersonUtil.class, while most callers already hold _lock. The lock order
        // is therefore always _lock first, then the class monitor. Keep that order in new code.
        String cacheKey = getTenant(context);

        HashMap tenantPersonsMap = (HashMap) _TENANT_PERSONS.get(cacheKey);

        if (tenantPersonsMap == null) {
            tenantPersonsMap = new HashMap();
        }

        // Replaces the user's whole property map, not a single key. The first write for a tenant
        // also creates and registers the tenant map.
        tenantPersonsMap.put(userName, personMap);
        _TENANT_PERSONS.put(cacheKey, tenantPersonsMap);
    }


    protected static String getTenant(Context context)
    {
        // A null or empty tenant maps to "_GLOBAL_NO_TENANT_", so all tenant-less contexts share
        // one cache bucket.
        String tenant = context.getTenant();
        if(tenant == null || "".equals(tenant))
            tenant = "_GLOBAL_NO_TENANT_";
        return tenant;
    }


    /**
      *  determines the person object of the context user
      *  @param context the eMatrix <code>Context</code> object
      *  @return the opened person object
      *  @exception FrameworkException if operation fails
      */
    public static DomainObject getPersonObject(Context context)
        throws FrameworkException
    {
        return getPersonObject(context, context.getUser());
    }

    /**
      *  determines the person object of a user
      *  @param context the eMatrix <code>Context</code> object
      *  @param userName the user's name
      *  @return the opened person object
      *  @exception FrameworkException if operation fails
      */
    public static DomainObject getPersonObject(Context context, String userName)
        throws FrameworkException
    {
        // Resolves the person business object by user name, caching its id in the tenant person
        // map under PROPERTY_ID.
        String personID = null;

        java.util.Locale localeObj = context.getLocale();
        try
        {
            String temp = "";
            HashMap result = getTenantPersonMap(context, userName);

            if (result == null)
                result = new HashMap();

            personID = (String)result.get("id");
            // A cache miss runs a temp query on the person type with any revision. The dump ends
            // with the selected id.
            if (personID == null  || (personID.trim().length() == 0))
            {
                String personType = PropertyUtil.getSchemaProperty(context, "type_Person");

                StringBuffer cmd = new StringBuffer(150);
                cmd.append("temp query bus ");
                cmd.append("$1");
                cmd.append(" ");
                cmd.append("$2");
                cmd.append(" $3 limit 1 select $4 dump $5");

                temp = MqlUtil.mqlCommand(context,
                                          cmd.toString(),
                                          new String[] { personType,userName, "*", "id", "|" });


                StringList objectList = FrameworkUtil.split(temp, "|");

                int length = objectList.size();
                // An empty result means no person business object exists for the name.
                if(length == 0)
                {
                    String pattern = EnoviaResourceBundle.getProperty(context,
                                                                      "emxFrameworkStringResource", localeObj, "emxFramework.PersonUtil.Error_NoPersonBOFound");
                    throw new Exception(pattern + userName);
                }

                personID = (String)objectList.get(length - 1);

                synchronized (_lock) {
                    // The lookup above reads the literal "id", which equals PROPERTY_ID.
                    result.put(PROPERTY_ID, personID);
                    setTenantPersonMap(context, userName, result);
                }
            }

            // The object is opened on every call, cached id or not. Any failure here or above is
            // rethrown as the "no person found" message plus the user name, and the cause is not
            // kept.
            DomainObject personObj = new DomainObject(personID);
            personObj.open(context);

            return personObj;

        }
        catch (Exception e)
        {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", localeObj, "emxFramework.PersonUtil.Error_NoPersonBOFound");
            throw new FrameworkException(pattern + userName);
        }
    }

    /**
      * This function returns the list of Collaborative Spaces
      * to which current user is assigned, sorted by title.
      * @param context the eMatrix <code>Context</code> object
      * @return JsonArray of UI menu command entries, one per Collaborative Space
      * @exception Exception if operation fails
      */

	public static JsonArray getCollaborativeSpaceCommands_New(Context context) throws Exception 
	{
		JsonArrayBuilder jsonArray = Json.createArrayBuilder(); 
		// Security context projects are reached two ways: directly through
		// AssignedSecurityContext, and through a group the person is a member of via
		// GroupAssignedSecurityContext.
		String strRelAssignedSecurityContext = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
        String strRelGroupAssignedSecurityContext = PropertyUtil.getSchemaProperty(context, "relationship_GroupAssignedSecurityContext");
        String strRelGroupMember = PropertyUtil.getSchemaProperty(context, "relationship_GroupMember");
		String strRelSecurityContextProject = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");

		String strSecurityContextName = "from[" + strRelAssignedSecurityContext + "].to.from[" + strRelSecurityContextProject + "].to.name";

        String strSecurityContextTitle = "from[" + strRelAssignedSecurityContext + "].to.from[" + strRelSecurityContextProject + "].to.attribute[Title]";
        String strSecurityContextNameThroughGroup = "to[" + strRelGroupMember + "].from.from[" + strRelGroupAssignedSecurityContext + "].to.from[" + strRelSecurityContextProject + "].to.name";
        String strSecurityContextTitleThroughGroup = "to[" + strRelGroupMember + "].from.from[" + strRelGroupAssignedSecurityContext + "].to.from[" + strRelSecurityContextProject + "].to.attribute[Title]";

		StringList objectSelects = new StringList (strSecurityContextName);
        
        objectSelects.addElement(strSecurityContextTitle);
        objectSelects.addElement(strSecurityContextNameThroughGroup);
        objectSelects.addElement(strSecurityContextTitleThroughGroup);

        // Name and title lists come from parallel multi-value selects, so index i of a name list
        // matches index i of its title list.
        HashMap hmPersonInfo = (HashMap) getPersonInfoDataForMultiValueList(context, context.getUser(), objectSelects);

        StringList listSecurityContextNames = (StringList) hmPersonInfo.get(strSecurityContextName);
        if(listSecurityContextNames == null)
        {
            listSecurityContextNames = new StringList();
        }
        StringList listSecurityContextTitles = (StringList) hmPersonInfo.get(strSecurityContextTitle);
        StringList listSecurityContextNamesThroughGroups = (StringList) hmPersonInfo.get(strSecurityContextNameThroughGroup);
        if(listSecurityContextNamesThroughGroups == null)
        {
            listSecurityContextNamesThroughGroups = new StringList();
        }
        StringList listSecurityContextTitlesThroughGroups = (StringList) hmPersonInfo.get(strSecurityContextTitleThroughGroup);

        Map collaborativeSpaceList = null;
        collaborativeSpaceList = new HashMap();
        String strCollaborativeSpaceName = "";
        String strCollaborativeSpaceTitle = "";
        // Direct assignments are added first, and the first occurrence of a project name wins. A
        // group-based entry never overrides a direct one. The title falls back to the name when
        // blank.
        for(int i = 0; i < listSecurityContextNames.size(); i++) {
            strCollaborativeSpaceName = (String)listSecurityContextNames.get(i);
            if(!collaborativeSpaceList.containsKey(strCollaborativeSpaceName)) {
            	collaborativeSpaceList.put(strCollaborativeSpaceName, UIUtil.isNotNullAndNotEmpty((String)listSecurityContextTitles.get(i))? (String)listSecurityContextTitles.get(i) : (String)listSecurityContextNames.get(i));
            }
        }    

        for(int i = 0; i < listSecurityContextNamesThroughGroups.size(); i++) {
            strCollaborativeSpaceName = (String)listSecurityContextNamesThroughGroups.get(i);
            if(!collaborativeSpaceList.containsKey(strCollaborativeSpaceName)) {
            	collaborativeSpaceList.put(strCollaborativeSpaceName, UIUtil.isNotNullAndNotEmpty((String)listSecurityContextTitlesThroughGroups.get(i))? (String)listSecurityContextTitlesThroughGroups.get(i) : (String)listSecurityContextNamesThroughGroups.get(i));
            }
        }

        // The map is turned into a list so it can be ordered by value.
        List<Map.Entry<String, String> > collaborativeSpaceSortedList = 
                new LinkedList<Map.Entry<String, String> >(collaborativeSpaceList.entrySet()); 
      
        // Sort the list by title
        Collections.sort(collaborativeSpaceSortedList, new Comparator<Map.Entry<String, String>>() { 
            // Orders by title with String.compareTo, which is case-sensitive.
            public int compare(Map.Entry<String, String> o1,  
                               Map.Entry<String, String> o2) 
            { 
                return (o1.getValue()).compareTo(o2.getValue()); 
            } 
        }); 
          
        for (Map.Entry<String, String> aa : collaborativeSpaceSortedList) { 
            strCollaborativeSpaceName = aa.getKey();
            strCollaborativeSpaceTitle = aa.getValue();
            // The project name goes into the javascript url. Both "name" and "label" carry the
            // title.
            JsonObject sSecurityContext = Json.createObjectBuilder() 
            .add("icon", "") 
            .add("url", "javascript:changeSecurityContextDialog('" + strCollaborativeSpaceName + "')") 
            .add("name", strCollaborativeSpaceTitle) 
            .add("label", strCollaborativeSpaceTitle).build(); 
            jsonArray.add(sSecurityContext);
        } 
        
		return jsonArray.build();
        
	}


    /**
      *  determines the person object's object Id
      *  @param context the eMatrix <code>Context</code> object
      *  @return String which contains the person object's object id
      *  @exception FrameworkException if operation fails
      */
    public static String getPersonObjectID(Context context)
        throws FrameworkException
    {
        String personObjectId ="";
        String userName = context.getUser();
        // An empty or missing context user returns "" without any lookup.
        if(null != userName && userName.length() > 0) 
        {
            personObjectId = getPersonObjectID(context, userName);
        }
        return personObjectId;
    }

    /**
      *  determines the person object's object Id
      *  @param context the eMatrix <code>Context</code> object
      *  @param userName the user's name
      *  @return String which contains the person object's object id
      *  @exception FrameworkException if operation fails
      */
    public static String getPersonObjectID(Context context, String userName)
        throws FrameworkException
    {
        String personObjectID = "";
        try {
            HashMap result = getTenantPersonMap(context, userName);
            if (result == null) {
                result = new HashMap();
            }
            String personID = (String)result.get("id");
            if (personID == null || (personID.trim().length() == 0)) {
                // getPersonObject also caches the id, so this put stores the same value again.
                personID = getPersonObject(context, userName).getObjectId(context);
                synchronized (_lock) {
                    result.put(PROPERTY_ID, personID);
                    setTenantPersonMap(context, userName, result);
                }
            }
            personObjectID = personID;
            
        } catch (Exception e) {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource",
                                                              context.getLocale(),
                                                              "emxFramework.PersonUtil.Error_NoPersonBOFound");
            throw new FrameworkException(pattern + userName);
        }
        return personObjectID;
    }


    /**
      *  determine the person object's physical ID property
      *  @param context the eMatrix <code>Context</code> object
      *  @return String which contains the user's physical id
      *  @exception FrameworkException if operation fails
      */
    public static String getPersonObjectPhysicalID(Context context)
        throws FrameworkException
    {
        String returnValue = "";
        String userName = context.getUser();
        if(null != userName && userName.length() > 0) 
        {
            returnValue = getPersonObjectPhysicalID(context, userName);
        }
        return returnValue;
    }

    /**
      *  determine the person object's physical ID property
      *  @param context the eMatrix <code>Context</code> object
      *  @param  userName of the user for whom the object is to be determined
      *  @return String which contains the user's physical id
      *  @exception FrameworkException if operation fails
      */
    public static String getPersonObjectPhysicalID(Context context, String userName)
        throws FrameworkException
    {
        String returnValue = "";

        java.util.Locale localeObj = context.getLocale();
        try
        {
            HashMap result = getTenantPersonMap(context, userName);
            if (result == null)
                result = new HashMap();

            // Same lookup as getPersonObject, but the physical id is selected and cached under
            // PROPERTY_PHYSICALID.
            String physicalID = (String)result.get(PROPERTY_PHYSICALID);
            if (physicalID == null  || (physicalID.trim().length() == 0))
            {
                String personType = PropertyUtil.getSchemaProperty(context, "type_Person");
                StringBuffer cmd = new StringBuffer(150);
                cmd.append("temp query bus ");
                cmd.append("$1");
                cmd.append(" ");
                cmd.append("$2");
                cmd.append(" $3 limit 1 select $4 dump $5");

                // The physical id is the last field of the "|"-separated dump.
                String temp = MqlUtil.mqlCommand(context,
                                                 cmd.toString(),
                                                 new String[] { personType,userName, "*", "physicalid", "|" });


                StringList objectList = FrameworkUtil.split(temp, "|");

                int length = objectList.size();
                if(length == 0)
                {
                    String pattern = EnoviaResourceBundle.getProperty(context,
                                                                      "emxFrameworkStringResource", localeObj, "emxFramework.PersonUtil.Error_NoPersonBOFound");
                    throw new Exception(pattern + userName);
                }
                physicalID = (String)objectList.get(length - 1);

                synchronized (_lock) {
                    result.put(PROPERTY_PHYSICALID, physicalID);
                    setTenantPersonMap(context, userName, result);
                }
            }

            returnValue = physicalID;
        }
        catch (Exception e)
        {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", localeObj, "emxFramework.PersonUtil.Error_NoPersonBOFound");
            throw new FrameworkException(pattern + userName);
        }

        return returnValue;
    }

    /**
      *  determine the company ID of the user
      *  @param context the eMatrix <code>Context</code> object
      *  @return String which contains the user's company id
      *  @exception FrameworkException if operation fails
      */
    public static String getUserCompanyId(Context context)
        throws FrameworkException
    {
        try {
            DomainObject personObj = getPersonObject(context);
            // The company is the object on the from side of the Employee relationship that points
            // to the person.
            return personObj.getInfo(context, "to[" + PropertyUtil.getSchemaProperty(context, "relationship_Employee") + "].from.id");
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }


    /**
      *  Check if the Person Object Schema is defined or not
      *  @param context the eMatrix <code>Context</code> object
      *  @return boolean which signifies if the schema is defined or not
      *  @exception FrameworkException if operation fails
      */
    public static boolean isPersonObjectSchemaExist(Context context)
        throws FrameworkException
    {
        boolean isPersonSchemaDefined = false;
        boolean personExists = false;
        boolean companyExists = false;
        boolean employeeExists = false;
        synchronized (_lock) {

            try
            {
                // Computed once, under _lock, for all tenants. The result is true only when
                // type_Person, type_Company and relationship_Employee all resolve to non-blank
                // names.
                if(_personSchemaDefined == null){
                    String personType = PropertyUtil.getSchemaProperty(context, "type_Person");
                    if(personType != null && personType.trim().length() > 0)
                        personExists = true;
                    String companyType = PropertyUtil.getSchemaProperty(context, "type_Company");
                    if(companyType != null && companyType.trim().length() > 0)
                        companyExists = true;
                    String employeeType = PropertyUtil.getSchemaProperty(context, "relationship_Employee");
                    if(employeeType != null && employeeType.trim().length() > 0)
                        employeeExists = true;

                    if(personExists && companyExists && employeeExists)
                        _personSchemaDefined = true;
                    else
                        _personSchemaDefined = false;
                }
            }
            catch (Exception e)
            {
                String pattern = EnoviaResourceBundle.getProperty(context,
                                                                  "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_VerifyBOSchema");
                throw new FrameworkException(pattern);
            }
        }

        // Read outside the lock. The value is never changed after it is first set.
        isPersonSchemaDefined = _personSchemaDefined.booleanValue();

        return isPersonSchemaDefined;
    }

    /**
      *  determine the full name of the current user
      *  @param context the eMatrix <code>Context</code> object
      *  @return String which contains the user's full name
      *  @exception FrameworkException if operation fails
      */
    public static String getFullName(Context context)
        throws FrameworkException
    {
        String returnValue = "";
        String userName = context.getUser();
        if(null != userName && userName.length() > 0) 
        {
            returnValue = getFullName(context, userName);
        }
        return returnValue;
    }


    /**
      *  determines the person object's full name
      *  @param context the eMatrix context object
      *  @param userName the user's name for Person Object
      *  @return String which contains the person object's full name
      *  @exception FrameworkException if operation fails
      */
    public static String getFullName(Context context, String userName)
        throws FrameworkException
    {
        // The format comes from the emxFramework.FullName.Format property, with <First Name>,
        // <Last Name> and <User Name> placeholders.
        String fullName = EnoviaResourceBundle.getProperty(context, "emxFramework.FullName.Format");

        return getFullName(context, userName, fullName);
    }


    /**
      *  determines the person object's full name for a specific user
      *  @param context the eMatrix <code>Context</code> object
      *  @param  userName of the user for whom the full Name is to be found
      *  @param fullNameFormat the format with &lt;First Name&gt;, &lt;Last Name&gt; and &lt;User Name&gt; placeholders
      *  @return String which contains the user's full name
      *  @exception FrameworkException if operation fails
      */

    private static String getFullName(Context context, String userName, String fullNameFormat)
        throws FrameworkException
    {
        String returnValue = "";
        String fullName = "";
        // A null or empty user name returns "" and touches no cache.
        if (UIUtil.isNotNullAndNotEmpty(userName))
        {
            String personType = PropertyUtil.getSchemaProperty(context, "type_Person");

            HashMap result = getTenantPersonMap(context, userName);
            if (result == null)
                result = new HashMap();

            // A cached full name is returned as is, whatever fullNameFormat is passed. The format
            // only applies when no name is cached yet.
            fullName = (String)result.get(PROPERTY_FULL_NAME);
            if(UIUtil.isNullOrEmpty(fullName))
            {
                // Revision "-" and limit 1. The dump fields are type, name, revision, id, first
                // name and last name, joined by "|".
                String resultVal = MqlUtil.mqlCommand(context,
                                                      "temp query bus $1 $2 $3 limit 1 select $4 $5 $6 dump $7",
                                                      new String[] { personType,userName, "-", "id", "attribute[" + ATTRIBUTE_FIRST_NAME + "]", "attribute[" + ATTRIBUTE_LAST_NAME + "]", "|" });

                if(UIUtil.isNotNullAndNotEmpty(resultVal))
                {
                    // fields: type, name, revision, id, first name, last name
                    StringList fields = FrameworkUtil.split(resultVal, "|");

                    // Worked example: the format "<Last Name>, <First Name>" with the dump
                    // "Person|u1|-|1.2|Ann|Lee" gives "Lee, Ann". Field 1, the object name, fills
                    // <User Name>.
                    fullName = fullNameFormat.replace("<First Name>", ((String)fields.get(4)).toString());
                    fullName = fullName.replace("<Last Name>", ((String)fields.get(5)).toString());
                    fullName = fullName.replace("<User Name>", ((String)fields.get(1)).toString());
                }
            }

            // When no person object is found or the format yields nothing, the user name itself
            // becomes the full name and is cached.
            if(UIUtil.isNullOrEmpty(fullName))
                fullName = userName;

            returnValue = fullName;

            String currentStoredValue = (String)result.get(PROPERTY_FULL_NAME);
            // Writes back only when the value differs from the cached one, so a plain cache hit
            // takes no lock.
            if(UIUtil.isNullOrEmpty(currentStoredValue) || !currentStoredValue.equals(returnValue))
            {
                synchronized (_lock) {
                    result.put(PROPERTY_FULL_NAME, returnValue);
                    setTenantPersonMap(context, userName, result);
                }
            }
        }

        return returnValue;
    }


    /**
      *  returns the person object's user assignments as defined within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @return Vector which contains the user assignments
      *  @exception FrameworkException if operation fails
      */
    public static Vector getAssignments(Context context)
        throws FrameworkException
    {
        return getAssignments(context, context.getUser());
    }

    /**
      *  returns the person object's user assignments as defined within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @param  userName for which the assignments are to be determined
      *  @return Vector which contains the user assignments
      *  @exception FrameworkException if operation fails
      */
    public static Vector getAssignments(Context context, String userName)
        throws FrameworkException
    {
        Vector assignments = new Vector();
        try {

            HashMap result = getTenantPersonMap(context, userName);
            if (result == null)
                result = new HashMap();
            // The returned vector is the cached instance, so a caller that changes it changes the
            // cache.
            assignments = (Vector)result.get(PROPERTY_ASSIGNMENT);

            // An empty cached vector counts as a miss and triggers a new database read.
            if(assignments == null || assignments.size() == 0)
            {
                // Assignments are cached per user under PROPERTY_ASSIGNMENT, read through
                // getUserRoles on a miss.
                assignments = getUserRoles(context, userName);

                synchronized (_lock) {
                    result.put(PROPERTY_ASSIGNMENT, assignments);
                    setTenantPersonMap(context, userName, result);
                }
            }
        } catch (Exception e) {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonAssignments");
            throw new FrameworkException(pattern);
        }
        return assignments;
    }

    /**
      *
      *@param context : context
      *@param userName : userName
      *@param assignments : Vector of Assignments
      *@return Map : Map with key as assignment name and value as project group, group, org or role
      *@throws FrameworkException if operation fails
      */
    public static Map<String, String> getAssignmentsMap(Context context, String userName, Vector assignments) throws FrameworkException
    {
        // One MQL call prints the four type flags for all assignments of the user. The whole
        // output is lowercased so the substring tests below ignore case.
        Map <String, String> assignmentsMap = new ConcurrentHashMap() ;
        String cmd = "print person $1 select $2 $3 $4 $5 ";
        String assignmentInfo =  MqlUtil.mqlCommand(context, cmd,new String[] {userName, ASSIGNMENT_IS_A_ROLE, ASSIGNMENT_IS_A_GROUP,
                                                                               ASSIGNMENT_IS_A_PROJECT_GROUP, ASSIGNMENT_IS_AN_ORG}).toLowerCase();
        String assignmentName = null;
        String isAGroup       = null;
        String isAnOrg        = null;
        String isAproject     = null;
        String isARole        =null;

        for (Object objAssignment : assignments) {
            assignmentName = (String)objAssignment;

            // For an assignment named "Engineering", the role test looks for
            // "assignment[engineering].isarole = true" in the printed output.
            isARole = "assignment[" + assignmentName.toLowerCase() + "].isarole = true";
            isAGroup = "assignment[" + assignmentName.toLowerCase() + "].isagroup = true";
            isAproject= "assignment[" + assignmentName.toLowerCase() + "].isaprojectgroup = true";
            isAnOrg  = "assignment[" + assignmentName.toLowerCase() + "].isanorg = true";

            // Precedence is project group, then group, then org, then role. An assignment with no
            // flag true is left out of the map.
            if (assignmentInfo.contains(isAproject)) {
                assignmentsMap.put(assignmentName, PROJECT_GROUP);
            } else if (assignmentInfo.contains(isAGroup)) {
                assignmentsMap.put(assignmentName, GROUP);
            } else if (assignmentInfo.contains(isAnOrg)) {
                assignmentsMap.put(assignmentName, ORG);
            } else if (assignmentInfo.contains(isARole)) {
                assignmentsMap.put(assignmentName, ROLE);
            }

        }

        return assignmentsMap;
    }


    /**
      *  returns the person object's Security Context assignments as defined within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @return Vector which contains the user Security Context assignments
      *  @exception FrameworkException if operation fails
      */
    public static Vector getSecurityContextAssignments(Context context)
        throws FrameworkException
    {

        // Always works on the context user. Security contexts are the assignments named
        // "ctx::...".
        String userName = context.getUser();

        Vector securityContextAssignments = new Vector();
        try {

            HashMap result = getTenantPersonMap(context, userName);
            if (result == null)
                result = new HashMap();
            securityContextAssignments = (Vector)result.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT);

            if(securityContextAssignments == null || securityContextAssignments.size() == 0)
            {
                securityContextAssignments  = new Vector();
                Vector userAssignments = getUserRoles(context);

                for(String assignment : (Vector<String>)userAssignments){
                     // Worked example: "ctx::Role.Org.Project" is stored as "Role.Org.Project".
                     // The 5-character prefix is dropped.
                     if(assignment.startsWith("ctx::"))
                     {
                    	 securityContextAssignments.addElement(assignment.substring(5,assignment.length()));
                         
                     }
                }

                synchronized (_lock) {
                    result.put(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT, securityContextAssignments);
                    setTenantPersonMap(context, userName, result);
                }
            }
        } catch (Exception e) {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonAssignments");
            throw new FrameworkException(pattern);
        }
        return securityContextAssignments;
    }


    /**
      *  returns the person map  created within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @return HashMap which contains the user map
      */
    public static HashMap getPersonMap(Context context,String userName)
        throws FrameworkException
    {
        HashMap personMap = new HashMap();
        try {
            if(null != userName)
            {
                personMap = getTenantPersonMap(context, userName);

                // On a miss, the cache entry is filled through getAssignments and getFullName,
                // then read again.
                if (personMap == null || personMap.size() == 0){
                    getAssignments(context, userName); //store the data in cache
                    getFullName(context, userName);
                    personMap = getTenantPersonMap(context, userName);
                }
            }
        } catch (Exception e) {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonMap");
            throw new FrameworkException(pattern);
        }
        return personMap;
    }

    /**
      *  returns the person map created within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @return HashMap which contains the user map
      */
    public static HashMap getPersonMap(Context context)
        throws FrameworkException
    {
        HashMap personMap = new HashMap();
        String userName = context.getUser();
        personMap = getPersonMap(context,userName);
        return personMap;
    }

    /**
      *  returns the person property created within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @param userName object of the user
      *  @param attrName contains the necessary attribute
      *  @return Object which contains the required property of the user for the particular attribute
      */
    public static Object getPersonProperty(Context context,String userName,String attrName)
        throws FrameworkException
    {
        Object propertyValue = null;
        try {
            if(null != userName && null != attrName)
            {
                // Reads only the cache and never queries the database. An absent key gives null.
                HashMap rsrcMap = getTenantPersonMap(context,userName);
                if(rsrcMap != null)
                {
                    propertyValue = rsrcMap.get(attrName);
                }
            }
        } catch (Exception e) {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonProperty");
            throw new FrameworkException(pattern);
        }
        return propertyValue;
    }

    /**
      *  returns the person's property created within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @param attrName contains the necessary attribute
      *  @return Object which contains the required property of the user for the particular attribute
      */
    public static Object getPersonProperty(Context context,String attrName)
        throws FrameworkException
    {
        Object propertyValue = null;
        String userName = context.getUser();
        propertyValue = getPersonProperty(context,userName,attrName);
        return propertyValue;
    }

    /**
      *  sets a property of the given user in the cache
      *  @param context the eMatrix <code>Context</code> object
      *  @param userName the user's name
      *  @param attrName is the name of the property
      *  @param attrValue contains the value of the property
      */
    public static void setPersonProperty(Context context,String userName,String attrName, Object attrValue)
        throws FrameworkException
    {
        // A null name, key or value does nothing. A null value does not remove a key;
        // clearUserCacheProperty does that.
        if((null != userName) && (null != attrName) && (null != attrValue))
        {
           synchronized (_lock) {
            try
            {
                
                HashMap rsrcMap = getTenantPersonMap(context,userName);
                if(rsrcMap == null)
                    rsrcMap = new HashMap();

                rsrcMap.put(attrName, attrValue);
                setTenantPersonMap(context, userName, rsrcMap);
            } catch (Exception e) {
                String pattern = EnoviaResourceBundle.getProperty(context,
                                                                  "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_SetPersonProperty");
                throw new FrameworkException(pattern);
            }
            }
        }
    }

    /**
      *  sets the person's property created within the AEF environment
      *  @param context the eMatrix <code>Context</code> object
      *  @param attrName is the attribute's name
      *  @param attrValue contains the value against which the attribute is operated
      */
    public static void setPersonProperty(Context context,String attrName, Object attrValue)
        throws FrameworkException
    {
        String userName = context.getUser();
        setPersonProperty(context,userName,attrName,attrValue);
    }

    /**
      *  Set the person assignments in the cache
      *  @param context the eMatrix <code>Context</code> object
      *  @param newAssignments is a Vector of new assignments
      */
    public static void setAssignments(Context context, Vector newAssignments)
        throws FrameworkException
    {
        setAssignments(context, context.getUser(), newAssignments);
    }

    /**
      *  Set the role assignments of a user within the cache
      *  @param context the eMatrix <code>Context</code> object
      *  @param userName contains the user name
      *  @param role contains the role added to the existing list of roles
      */
    public static void updateUserAssignments(Context context, String userName, String role)
        throws FrameworkException
    {
        synchronized (_lock) {
            // getAssignments returns the cached vector, so addElement changes the cache directly.
            // Duplicates are not checked, and the database is not changed.
            Vector userRoles = getAssignments(context, userName);
            userRoles.addElement(role);
            setAssignments(context, userName, userRoles);

        
            // The display titles cache gets the same raw role name, not a title.
            Vector userRolesTitles = getAssignmentsForDisplay(context, userName);
            userRolesTitles.addElement(role);
            setAssignmentsForDisplay(context, userName, userRolesTitles);
        }
    }

    /**
     * refreshes user assignments. Removes role shortcut
     * from the context user in case the role has been removed
     * @param context the eMatrix <code>Context</code> object
     * @throws Exception if operation fails
     */
    public static void refreshUserAssignments(Context context)
            throws Exception
    {
        // Replaces both cached lists of the context user with fresh reads from the database.
        Vector userRoles = getUserRoles(context);
        setAssignments(context, userRoles);
                
        String userName = context.getUser();        
        Vector userRolesTitles = getUserRolesTitles(context, userName);
        setAssignmentsForDisplay(context, userName, userRolesTitles);
    }

    /**
      *  Set the person assignments in the cache
      *  @param context the eMatrix <code>Context</code> object
      *  @param userName get/set the assignment for the user
      *  @param newAssignments is a Vector of new assignments
      */
    public static void setAssignments(Context context, String userName, Vector newAssignments)
        throws FrameworkException
    {
        try {

            HashMap result = getTenantPersonMap(context, userName);
            // result is never null, so the new vector is always stored, even for a user not cached
            // before.
            if (result != null) {
                synchronized (_lock) {
                    result.put(PROPERTY_ASSIGNMENT, newAssignments);
                    setTenantPersonMap(context, userName, result);
                }
            }

        } catch (Exception e) {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_SetPersonAssignments");
            throw new FrameworkException(pattern);
        }
    }


    /**
      * sets the full name of the current user
      *@param context context
      *@param fullName the full name of the current user
      *@throws FrameworkException FrameworkException
      */
    public static void setFullName (Context context, String fullName) throws FrameworkException
    {
        String userName = context.getUser();
        if(null != userName && userName.length() > 0)
        {
            setFullName(context, userName, fullName);
        }
    }

    /**
      *  Set the full name of a user on the person admin object and in the cache
      *  @param context the eMatrix <code>Context</code> object
      *  @param userName contains the user name
      *  @param fullName contains the full name that needs to be set
      */
    public static void setFullName (Context context, String userName, String fullName) throws FrameworkException
    {
        boolean validConstructor = true;

        // An empty or null full name does nothing.
        if (UIUtil.isNullOrEmpty(fullName))
        {
            validConstructor = false;
        }

        if(validConstructor)
        {
            String oldFullName = getFullName(context,userName);

            boolean validUser = false;
            // The name is changed only when it differs from the current one. getFullName may
            // itself query and cache the current name first.
            if (UIUtil.isNullOrEmpty(oldFullName) || !oldFullName.equals(fullName))
            {
                validUser = true;
            }

            if(validUser)
            {
                try
                {
                    StringBuffer cmd = new StringBuffer(150);
                    cmd.append("modify person ");
                    cmd.append("$1");
                    cmd.append(" fullname ");
                    cmd.append("$2");

                    // The person admin's fullname is changed first. The cache is updated only
                    // after the MQL command succeeds.
                    MqlUtil.mqlCommand(context,
                                       cmd.toString(), true,
                                       new String[] {userName, fullName });

                    HashMap result = getTenantPersonMap(context, userName);

                    synchronized (_lock) {
                        if (result != null) {
                            result.put(PROPERTY_FULL_NAME, fullName);
                            setTenantPersonMap(context, userName, result);
                        }
                    }
                }
                catch (Exception e)
                {
                    String pattern = EnoviaResourceBundle.getProperty(context,
                                                                      "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_SetPersonFullName");
                    throw new FrameworkException(pattern);
                }
            }
        }
    }


    /**
      * Clear the Person cache properties
      * @param context the eMatrix <code>Context</code> object
      * @exception FrameworkException, thrown if failed to clear the cache
      */
    static public void clearCache (Context context)
        throws FrameworkException
    {
        //clear the Tenant specific cache details
        clearTenantCache(context);

        // Clear Commands, Form and Table Cache
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.COMMANDS);
        // Clears the tenant's person cache, then the command, form and table caches of the same
        // tenant. The parent-role and company-name caches are kept.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.FORMS);
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.TABLES);

    }

    static public void clearTenantCache (Context context)
        throws FrameworkException
    {

        // Removes the whole tenant bucket, so every user of the tenant is read again on next use.
        String cacheKey = getTenant(context);

        synchronized (_lock) {
            // Clear Original Person Cache
            try {
                if(_TENANT_PERSONS != null) {
                    _TENANT_PERSONS.remove(cacheKey);
                }
            } catch (Exception e) {
                String pattern = EnoviaResourceBundle.getProperty(context,
                                                                  "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_ResetPersonCache");
                throw new FrameworkException(pattern);
            }
        }
    }

    /**
      * reset a property of a person, or the whole person entry, in the current tenant's cache
      * @param context the eMatrix <code>Context</code> object
      * @param userName the user name
      * @param propertyName the name of the property; null removes the whole person entry
      * @exception FrameworkException
      */

    static public void clearUserCacheProperty(Context context, String userName, String propertyName)
        throws FrameworkException
    {

        synchronized (_lock) {
            try {
                // The tenant map is live when the tenant is cached, so the removals below act on
                // the cache itself.
                HashMap hMap = getTenantMap(context);

                if(hMap != null)
                {
                    // A null propertyName drops the whole user entry; otherwise only that key is
                    // removed.
                    if(propertyName == null) {
                        hMap.remove(userName);
                    } else {
                        HashMap personMap = getTenantPersonMap(context, userName);
                        if(personMap != null && personMap.get(propertyName)!= null)
                            personMap.remove(propertyName);
                    }
                }
            } catch (Exception e) {
                String pattern = EnoviaResourceBundle.getProperty(context,
                                                                  "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_ResetPersonCacheProperty");
                throw new FrameworkException(pattern);
            }
        }
    }

        /**
      * Returns the name of the company with the given companies id
      * @param context the eMatrix <code>Context</code> object
      * @param companyID the company's id
      * @exception FrameworkException
      */
    static public String getCompanyNameFromCompanyID(Context context, String companyID)
        throws FrameworkException
    {
        try{
            // Cached across tenants by the Company ID value.
            String companyName = (String)_companyMap.get(companyID);
            if(companyName == null)
            {
                StringList selectables = new StringList(1);
                selectables.addElement("name");
                // The where clause compares attribute[Company ID] with the id as given.
                String where = "attribute[Company ID] ==" + companyID;
                MapList companyList = DomainObject.findObjects(context, TYPE_COMPANY, "*", "-", "*", "*", where, false, selectables);
                // Any result count other than exactly one throws, zero included.
                if(companyList.size() != 1)
                    throw new FrameworkException("Many companies with same CompanyID " + companyID);
                Map map = (Map)companyList.get(0);
                companyName = (String)map.get("name");
                _companyMap.put(companyID, companyName);
            }
            return companyName;

        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

  /** Returns a list of choices defined under the given property key.
     * @param context the eMatrix <code>Context</code> object
     * @param propertyKey the key to search for.
     * @return an ArrayList containing all the choices of a particular preference.
     */
    public static ArrayList getChoices(Context context, String propertyKey)
    {
        ArrayList choices = new ArrayList();

        try {
            // Lookup errors yield an empty list.
            String choicesProperty = EnoviaResourceBundle.getProperty(context, propertyKey);
            if ((choicesProperty != null) && (choicesProperty.trim().length() != 0)) {
                // Tokens are split on "," and trimmed, and empty tokens are skipped. Worked
                // example: "USD, EUR ,JPY" gives [USD, EUR, JPY].
                StringTokenizer st = new StringTokenizer(choicesProperty, ",");
                while (st.hasMoreTokens())
                    choices.add(st.nextToken().trim());
            }
        } catch (FrameworkException e) {}
        return choices;
    }

  /** Returns the default value defined under the given property key.
     * @param context the ServletContext, not used
     * @param propertyKey the key to search for.
     * @return A String value containing the default choice
     */
    @Deprecated
    public static String getDefault(ServletContext context, String propertyKey)
    {
        // The servlet context is ignored; a null eMatrix Context is passed on.
        return getDefault((Context) null, propertyKey);
    }

  /** Returns the default value defined under the given property key.
     * @param context the eMatrix <code>Context</code> object
     * @param propertyKey the key to search for.
     * @return A String value containing the default choice
     */
    public static String getDefault(Context context, String propertyKey)
    {

        String defaults = "";

        try {
            // A blank property gives "". A non-blank one is returned untrimmed.
            String choicesProperty = EnoviaResourceBundle.getProperty(context, propertyKey);

            if ((choicesProperty != null) && (choicesProperty.trim().length() != 0))
                defaults = choicesProperty;

        } catch (FrameworkException e) {}

        return defaults;
    }

    /** Sets a given preference for the user.
      * @param context the eMatrix <code>Context</code> object
      * @param value a String containing the value of the preference
      */
    static public void setCurrency(Context context, String value)
        throws FrameworkException
    {
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CURRENCY, value);
    }

    /** Gets a given preference for the user.
      * @param context the eMatrix <code>Context</code> object
      * @return a String containing the value of the preference
      */
    static public String getCurrency(Context context)
        throws FrameworkException
    {
        String currency = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CURRENCY);

        // An unset currency preference falls back to the emxFramework currency default property.
        if ((currency == null) || (currency.length() == 0))
            currency = getCurrencyDefault(context);

        return currency;
    }

    /** Sets a given preference for the user.
      * @param context the eMatrix <code>Context</code> object
      * @param value a String containing the value of the preference
      */
    static public void setUnitOfMeasure(Context context, String value)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_UNIT_OF_MEASURE, value);
    }

    /** Gets a given preference for the user.
      * @param context the eMatrix <code>Context</code> object
      * @return a String containing the value of the preference
      */
    static public String getUnitOfMeasure(Context context)
        throws FrameworkException
    {
        String unit = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_UNIT_OF_MEASURE);

        if ((unit == null) || (unit.length() == 0))
            unit = getUnitOfMeasureDefault(context);

        return unit;
    }

    /** Sets a given preference for the user.
      * @param context the eMatrix <code>Context</code> object
      * @param value a String containing the value of the preference
      */
    static public void setDateFormat(Context context, String value)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DATE_FORMAT, value);
    }

    /** Gets a given preference for the user.
      * @param context the eMatrix <code>Context</code> object
      * @return the date format number of the preference
      */
    static public int getDateFormat(Context context)
        throws FrameworkException
    {
        String dateFormat = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DATE_FORMAT);

        // The stored string is converted by eMatrixDateFormat into its numeric date format code.
        return eMatrixDateFormat.convertToEMatrixDateFormatNumber(dateFormat);
    }
    static public void setTimeDisplay(Context context, String value)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_DISPLAY, value);
    }
    static public String getTimeDisplay(Context context)
        throws FrameworkException
    {
        String timeCheck = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_DISPLAY);
        return timeCheck;
    }
    /** This method returns the Date Format saved in Person Object for the logged in user.
      * @param context the eMatrix <code>Context</code> object
      * @return int a number indicating the date
      */
    static public int getPreferenceDateFormatValue(Context context)
        throws FrameworkException
    {
        int format=-1;
        try
        {
            int dateFormat = getDateFormat(context);
            if(new Integer(dateFormat)!=null)
            {
                // Only codes 0 to 3 are accepted. Any other code falls back to the system display
                // date format.
                if(dateFormat>=0&&dateFormat<=3)
                {
                    format=dateFormat;
                }
                else
                {
                    format = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                }
            }
            else
            {
                format = eMatrixDateFormat.getEMatrixDisplayDateFormat();
            }
        }
        catch (Exception e)
        {
            System.out.println("eMatrixDateFormat:getPreferenceDisplayTime - "+e.toString());
            throw new FrameworkException("eMatrixDateFormat:getPreferenceDisplayTime : "+e.toString());
        }
        return format;
    }
    /** This method returns the Date Format saved in Person Object for the logged in user.
      * @param context the eMatrix <code>Context</code> object
      * @return String a number indicating the date format
      */
    static public String getPreferenceDateFormatString(Context context)
        throws FrameworkException
    {
        String format   = new Integer(getPreferenceDateFormatValue(context)).toString();
        return format;
    }

    /** This method returns the time display value saved in Person Object for the logged in user.
      * @param context the eMatrix <code>Context</code> object
      * @return "true" or "false"
      */
    static public String getPreferenceDisplayTime(Context context)
        throws FrameworkException
    {
        String displayTime = "false";
        try
        {
            String timeCheck = getTimeDisplay(context);
            // Only the exact value "on" turns time display on. Otherwise the system time display
            // setting decides.
            if(timeCheck!=null && timeCheck.equals("on"))
            {
                displayTime = "true";
            }
            else
            {
                if(eMatrixDateFormat.isTimeDisplay())
                {
                    displayTime = "true";
                }
                else
                {
                    displayTime = "false";
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("PersonUtil:getPreferenceDisplayTime - "+e.toString());
            throw new FrameworkException("PersonUtil:getPreferenceDisplayTime : "+e.toString());
        }
        return displayTime;
    }

    /** This method returns the time display boolean value saved in Person Object for the logged in user.
      * @param context the eMatrix <code>Context</code> object
      * @return true if time is displayed
      */
    static public boolean getPreferenceDisplayTimeValue(Context context)
        throws FrameworkException
    {
        String stringTime   = getPreferenceDisplayTime(context);
        boolean displayTime = false;
        // Accepts "on" or "true" in any case.
        if(stringTime!=null&&(stringTime.equalsIgnoreCase("on")||stringTime.equalsIgnoreCase("true")))
        {
            displayTime =true;
        }
        return displayTime;
    }

    /**
      * Sets the Language to use for conversions.
      * The language is used to format the output in that Language's characters
      * and grammar depending on the parameter passed to the specific method.
      * @param context the eMatrix <code>Context</code> object
      * @param language the value of the Language to use for conversions
      * The value specified should be a two-character code that follows
      * the ISO standard (ISO 639-1)
      * @see #getLanguage
      */
    static public void setLanguage(Context context, String language)
        throws FrameworkException
    {
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ICON_MAIL_LANGUAGE, language);

    }

    /**
      * Gets the Language used for conversions.
      * The language is used to format the output in that Language's characters
      * and grammar depending on the parameter provided.
      * @param context the eMatrix <code>Context</code> object
      * @return value of the Language to use for conversions
      * The value is a two-character code that follows
      * the ISO standard (ISO 639-1)
      */
    static public String getLanguage(Context context)
        throws FrameworkException
    {
        String language = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ICON_MAIL_LANGUAGE);

        if((null == language) || (0 == language.length() ))
        {
            language = getLanguageDefault(context);
        }

        return language;
    }

    /**
      * Sets the export format preference of the user.
      * @param context the eMatrix <code>Context</code> object
      * @param format the export format
      */
    static public void setExportFormat(Context context, String format)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EXPORT_FORMAT, format);

    }

     static public String getExportFormat(Context context)
        throws FrameworkException
    {
        String format = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EXPORT_FORMAT);

        if((null == format) || (0 == format.length() ))
        {
            format = getExportFormatDefault(context);
        }

        return format;
    }

    static public void setFieldSeparator(Context context, String value)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FIELD_SEPATATOR, value);

    }

    /**
      * Gets the Field Separator (delimiter) used for conversions.
      * User specified value is used to differentiate the fields at
      * the time of data exports
      * @param context the eMatrix <code>Context</code> object
      * @return value of the Field Separator, or the default if not set
      */

    static public String getFieldSeparator(Context context)
        throws FrameworkException
    {
        String value = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FIELD_SEPATATOR);

        if((null == value) || (0 == value.length() ))
        {
            value = getFieldSeparatorDefault(context);
        }

        return value;
    }

    /**
      * Sets the Carriage Return Replacement character used for exporting data into Text,CSV & HTML Format .
      * This method stores the selected value and the same is used to replace the carriage returns at the time
      * of export.
      * @param context the eMatrix <code>Context</code> object
      * @param value the Carriage Return Replacement
      */
     static public void setRemoveCarriageReturns(Context context, String value)
        throws FrameworkException
        {
           PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS, value);
        }

     /**
      * Gets the value of Carriage Return Replacement character used for exporting data into Text,CSV & HTML Format .
      * The character returned by this method is used to replace the carriage returns at the time
      * of export.
      * @param context the eMatrix <code>Context</code> object
      * @return value of the Carriage Return Replacement, or the default if not set
      */

    static public String getRemoveCarriageReturns(Context context)
        throws FrameworkException
    {
        String value = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS);

        if((null == value) || (0 == value.length() ))
        {
            value = getRemoveCarriageReturnsDefault(context);
        }

        return value;
    }

    static public void setRecordSeparator(Context context, String value)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RECORD_SEPATATOR, value);
    }


    /**
     * Gets the value of Record Separator used for exporting data into Text,CSV & HTML Format .
     * The character returned by this method is used to differentiate the records at the time
     * of export.
     * @param context the eMatrix <code>Context</code> object
     * @return value of the Record Separator
     */

    static public String getRecordSeparator(Context context)
        throws FrameworkException
    {
        return  PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RECORD_SEPATATOR);
    }

    /**
      * Sets the menu to use for the user.
      * @param context the eMatrix <code>Context</code> object
      * @param value a String containing the value of the preference
      */
    static public void setMenu(Context context, String value)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_MENU, value);
    }

    /**
      * Gets the menu to use for the user.
      * @param context the eMatrix <code>Context</code> object
      * @return String containing the value of the menu
      */
    static public String getMenu(Context context)
        throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_MENU);
    }

        /**
      * Sets the command to use for the user.
      * @param context the eMatrix <code>Context</code> object
      * @param value a String containing the value of the preference
      */
    static public void setCommand(Context context, String value)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_COMMAND, value);
    }

    /**
      * Gets the command to use for the user.
      * @param context the eMatrix <code>Context</code> object
      * @return String containing the value of the command
      */
    static public String getCommand(Context context)
        throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_COMMAND);
    }

    /**
      * get home page URL
      * @param context the eMatrix <code>Context</code> object
      * @param requestMap request parameters
      * @return HashMap containing homepage url
      */
    public static HashMap getHomePageURL(Context context, HashMap requestMap) throws FrameworkException
    {
        HashMap returnMap = new HashMap();
        MapList accessAvailableCommandList = null;
        String homepage = null;
        boolean foundAccessableCommand = false;
        try
        {
            // languageStr must be present in requestMap. Any exception in this method ends in the
            // outer catch and returns the map filled so far, often empty.
            String locale = (String) requestMap.get("languageStr");
            String errorMessage = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(locale), "emxFramework.Common.NoAccessToPreferenceMsg");
            String defaulthomepage = "emxNavigatorDefaultContentPage.jsp";
            String appName="";
            String menu = getMenu(context);
            // An empty or "default" menu preference uses the menu that menu_MyEnovia resolves to.
            if(menu.length()==0 || menu.equals("default"))
            {
                // My enovia Top level menu
                menu = PropertyUtil.getSchemaProperty(context, "menu_MyEnovia");
            }
            else
            {
                Map menuMap = UICache.getMenu(context, menu);
                String lastLicensedProduct = UIMenu.getSetting(menuMap, "Licensed Product");
                // An application name is only taken from a Licensed Product setting that ends in
                // "_AP".
                if(lastLicensedProduct != null && lastLicensedProduct.endsWith("_AP"))
                    appName = lastLicensedProduct;
            }
            // These two menus are commands in their own right. Their href is returned directly,
            // with access true.
            if(menu.equals("AEFPowerViewHome") || menu.equals("AEFChannelUIHomePage"))
            {
                Map powermenuCommand = UIMenu.getCommand(context,menu );
                String commandHref = UIMenu.getHRef(powermenuCommand);
                returnMap.put("homepage",commandHref);
                returnMap.put("access","true");
                returnMap.put("errorMessage","");
            }
            else
            {            
                String command = getCommand(context);
                // Without a command preference, the command named by
                // emxFramework.ENOBUPS_AP.HomePage is the target.
                if(UIUtil.isNullOrEmpty(command)){
                	command = EnoviaResourceBundle.getProperty(context,"emxFramework.ENOBUPS_AP.HomePage");
                }
                Vector roleList = getAssignments(context);
                String href = "";
                String registeredSuite = "";
                // Only commands the user's assignments give access to are candidates.
                accessAvailableCommandList = UIMenu.getOnlyCommands(context, menu, roleList);
                for (int i = 0; i < accessAvailableCommandList.size(); i++) {
                	HashMap commandMap = (HashMap) accessAvailableCommandList.get(i);
                	String commandName = UIComponent.getName((Map) commandMap);
                	if( commandName!=null && commandName.equals(command) ){
						HashMap settings = UIComponent.getSettings((Map) commandMap);
						BusinessObject busObj = null;
						try {
							// The access check receives the person object only when the person
							// schema exists; otherwise it gets null.
							if(isPersonObjectSchemaExist(context)) {
								busObj = getPersonObject(context);
								busObj.open(context);
							}
							if(UINavigatorUtil.checkAccessForSettings(context, busObj, requestMap, settings)) {
								href = UIMenu.getHRef((Map) commandMap);
								registeredSuite = UIComponent.getSetting((Map) commandMap, "Registered Suite");
								String lastLicensedProduct =  UIComponent.getSetting((Map) commandMap, "Licensed Product");
			                    if(lastLicensedProduct != null && lastLicensedProduct.endsWith("_AP"))
			                        appName = lastLicensedProduct;
			                    if( appName == null || appName.length() == 0 )
			                    {
									// Without an application name, the suite's licensed products
									// are tried in order. The loop stops at the product whose
									// HomePage property names this command, or at the first failed
									// lookup. Otherwise the last product tried stays as the name.
									String properyValue = EnoviaResourceBundle.getProperty( context, "eServiceSuite" + registeredSuite + ".LicensedProducts" );
									StringTokenizer st = new StringTokenizer(properyValue, ",");
									// the last product tried stays as application name
									while (st.hasMoreTokens()) {
		            		        	appName = st.nextToken();
		            				    StringBuilder stringBuilder = new StringBuilder("emxFramework.").append(appName).append(".HomePage");
		            				    try{
			            				    if ( commandName.equals(EnoviaResourceBundle.getProperty( context, stringBuilder.toString() ))){
			            				    	break;}
		            				    }catch(Exception e){
		            				    	break;
		            				    }
		            				}
			                    }
								foundAccessableCommand =true;
								break;
							}
						}catch(Exception exception) {
							// A failed check marks the command as not found, and the loop goes on
							// with the next command.
							foundAccessableCommand  =false;
						}
					}
                }
				
				if (foundAccessableCommand == true) {
					// When a command was found but href or registeredSuite is null, nothing is put
					// and the map is returned empty.
					if (href != null && registeredSuite != null) {
						StringBuffer newCommandHref = new StringBuffer();
						// A javascript: href is replaced by the AEFPowerViewHome command href, and
						// the application name is cleared.
						if (href.toLowerCase().indexOf("javascript:") < 0) {
							// Uses "&" when the href already has a query string after position 0,
							// otherwise "?". Worked example: "page.jsp" becomes
							// "page.jsp?suiteKey=S&StringResourceFileId=...&SuiteDirectory=...".
							if (href.indexOf("?") > 0) {
								newCommandHref.append(href);
								newCommandHref.append("&suiteKey=");
								newCommandHref.append(registeredSuite);
							} else {
								newCommandHref.append(href);
								newCommandHref.append("?suiteKey=");
								newCommandHref.append(registeredSuite);
							}

							String stringResourceFileId = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
							String suiteDir = UINavigatorUtil.getRegisteredDirectory(context, registeredSuite);
							newCommandHref.append("&StringResourceFileId=");
							newCommandHref.append(stringResourceFileId);
							newCommandHref.append("&SuiteDirectory=");
							newCommandHref.append(suiteDir);
							homepage = UINavigatorUtil.parseHREF(context, newCommandHref.toString().trim(), registeredSuite);
						}else{
							Map PVMenu = UIMenu.getCommand(context, "AEFPowerViewHome");
							homepage = UIMenu.getHRef(PVMenu);
							appName = "";
						}
						returnMap.put("homepage", homepage);
					    returnMap.put("access","true");
					    returnMap.put("errorMessage","");
					    returnMap.put("appName",appName);
						
			        } 
			    }
                else {
                    // No accessible matching command: the default content page with access "false"
                    // and the localized error message.
                    homepage = defaulthomepage;
                    returnMap.put("homepage",homepage);
                    returnMap.put("access","false");
                    returnMap.put("errorMessage",errorMessage);
                    returnMap.put("appName",appName);
                        
                }
             
        
            }
        }
        catch (Exception ex)
        {
        }
        return returnMap;
    }

           /**
   * Gets the choices the user can use for the preference.
   * @param context the eMatrix <code>Context</code> object
   * @return ArrayList containing the preference choices
   */
    static public ArrayList getLanguageChoices(Context context)
    {
        return getChoices(context, CHOICES_ICON_MAIL_LANGUAGE);
    }

    static public ArrayList getExportFormatChoices(Context context)
    {
        return getChoices(context, CHOICES_EXPORT_FORMAT);
    }
    
    /**
     * Returns the field separator choices per export format
     * 
     * @param context
     * @return HashMap containing list of Choices
     */
	static public HashMap getFieldSeparatorChoices(Context context) {
		HashMap choices = new HashMap();
		// Text and HTML share the same field separator choices; CSV has its own list.
		choices.put("Text", getChoices(context, CHOICES_FIELD_SEPARATOR));
		choices.put("CSV", getChoices(context, CHOICES_FIELD_SEPARATOR_CSV));
		choices.put("HTML", getChoices(context, CHOICES_FIELD_SEPARATOR));
		return choices;
	}

    static public ArrayList getRemoveCarriageReturnChoices(Context context)
    {
        return getChoices(context, CHOICES_REMOVE_CARRIAGE_RETURNS);
    }


     static private String getCurrencyDefault(Context context)
    {
        return getDefault(context, DEFAULT_CURRENCY);
    }

    static private String getUnitOfMeasureDefault(Context context)
    {
        return getDefault(context, DEFAULT_UNIT_OF_MEASURE);
    }

    static public String getLanguageDefault(Context context)
    {
        return getDefault(context, DEFAULT_ICON_MAIL_LANGUAGE);
    }

    static public String getFieldSeparatorDefault(Context context)
    {
        return getDefault(context, DEFAULT_FIELD_SEPARATOR);
    }
    static public String getRemoveCarriageReturnsDefault(Context context)
    {
        return getDefault(context, DEFAULT_REMOVE_CARRIAGE_RETURNS);
    }

    static public String getExportFormatDefault(Context context)
    {
        return getDefault(context, DEFAULT_EXPORT_FORMAT);
    }
    /**
      * Get the Decimal symbol used by the user, built based on the System Properties
      * The values are taken from System Properties file
      *
      * @param    context A Matrix Context Object
      * @return   cDecimaSymbol The decimal symbol used by user, <b>.</b> if not set
      */
    static public char getDecimalSymbol(Context context) throws FrameworkException {
        try{
            char cDecimalSymbol = '.';
            String sDecimalSymb = null;

            // The person preference is tried first, then emxFramework.DecimalSymbol, then '.'.
            sDecimalSymb = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(),PREFERENCE_DECIMAL_SYMBOL);

            if( (null == sDecimalSymb) || (0 == sDecimalSymb.trim().length() ) )
            {
                //get from framework properties file
                sDecimalSymb =  EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol");
            }

            // Only the first character after trimming is used. Worked example: " ," gives ','.
            if( (sDecimalSymb != null) && (0 != sDecimalSymb.trim().length() ))
                cDecimalSymbol = sDecimalSymb.trim().toCharArray()[0];

            return (cDecimalSymbol);
        }
        catch (Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
      * returns the StringList of children
      * @param context the Matrix <code>Context</code> object
      * @param userName a String
      * @return StringList
      */
    public static StringList getChildrenUser(Context context, String userName)
    {
        TreeSet result = new TreeSet();
        HashMap map = getTenantPersonMap(context, userName);
        if(map == null)
            map = new HashMap();

        // Cached under the role or group name in the person cache, as if that name were a user.
        StringList childrenNames = (StringList) map.get(PROPERTY_CHILD_USERS);
        if(childrenNames == null)
        {
            // "all" gets an empty list without any query.
            if(!"all".equalsIgnoreCase(userName))
            {
                try
                {
                    MQLCommand command = new MQLCommand();
                    command.executeCommand(context, "list user  $1 select $2 dump", new String[] { userName, "isarole" });
                    String isARole = command.getResult();
                    // Roles are expanded through getChildrenRole; other names are checked for
                    // being a group. Names that are neither give an empty list.
                    if(isARole != null && isARole.startsWith("TRUE"))
                    {
                        getChildrenRole(context, result, userName, "");
                    }
                    else
                    {
                        command.executeCommand(context, "list user  $1 select $2 dump", new String[] { userName, "isagroup" });
                        String isA = command.getResult();
                        if(isA != null && isA.startsWith("TRUE"))
                            getChildrenGroup(context, result, userName);
                    }
                }
                catch (MatrixException e)
                {
                    e.printStackTrace();
                }
            }
            // The TreeSet holds the name itself plus all descendants, sorted. A failed query still
            // caches what was collected.
            ArrayList tempList = new ArrayList(result);
            childrenNames = new StringList(tempList);

            synchronized (_lock) {
                map.put(PROPERTY_CHILD_USERS, childrenNames);
                setTenantPersonMap(context, userName, map);
            }
        }
        return childrenNames;
    }

    /**
      * returns the TreeSet of children group
      * Say Group A has child group B which has child group C
      * Now if this function is called with group as B, then it returns [B, C]
      * @param context the Matrix <code>Context</code> object
      * @param result a <code>TreeSet</code>
      * @param groupName a String
      */
    private static void getChildrenGroup(Context context, TreeSet result, String groupName)
    {
        // TreeSet.add returns false for a name already seen. Each group is then expanded once,
        // which also stops loops.
        boolean isNew = result.add(groupName);
        if(isNew)
        {
            try
            {
                MQLCommand command = new MQLCommand();
                command.executeCommand(context, "print group  $1 select $2 dump $3", new String[] { groupName, "child", "|" });
                String children = command.getResult();
                if(children != null && children.trim().length() > 0)
                {
                    // Child names come "|"-separated and are trimmed.
                    StringTokenizer st = new StringTokenizer(children, "|");
                    while(st.hasMoreTokens())
                    {
                        getChildrenGroup(context, result, st.nextToken().trim());
                    }
                }
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
      * returns the TreeSet of children role
      * @param context the Matrix <code>Context</code> object
      * @param result a <code>TreeSet</code>
      * @param roleName a String
      */
    private static void getChildrenRole(Context context, TreeSet result, String roleName, String sp)
    {
        // A role already in the set is not expanded again.
        if(result.add(roleName))
        {
            try
            {
                MQLCommand command = new MQLCommand();
                command.executeCommand(context, "print role  $1 select $2 dump $3", new String[] { roleName, "child", "|" });
                String children = command.getResult();
                if(children != null && children.trim().length() > 0)
                {
                    StringTokenizer st = new StringTokenizer(children, "|");
                    while(st.hasMoreTokens())
                    {
                        String nextToken = st.nextToken().trim();
                        // Security context children ("ctx::...") are added without being expanded
                        // further.
                        if(nextToken.startsWith("ctx::")){
                            result.add( nextToken);
                        }else{
                            getChildrenRole(context, result, nextToken, sp + " ");
                        }
                    }
                }
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
      * Searches the assignments of 'this' user for the given assignment which can be a role, group or organization.
      * If the user has the assignment then returns true, false otherwise.<br>
      * For searching for the assignment, this method also traverses the children of the given assignment.
      * @param context the Matrix <code>Context</code> object
      * @param assignmentName a String representing the assignment name.
      * @return true if this user has the assignment, false otherwise.
      */
    public static boolean hasAssignment(Context context, String assignmentName) throws FrameworkException
    {
        Vector userRolesAll = getAssignments(context);

        // A direct match is checked first. Otherwise the method looks for any descendant of
        // assignmentName among the user's assignments.
        if(userRolesAll.contains(assignmentName))
            return true;

        boolean ret = false;
        for(Iterator iterator = getChildrenUser(context, assignmentName).iterator(); iterator.hasNext();)
        {
            String name = (String)iterator.next();
            if(userRolesAll.contains(name))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
    * Searches the assignments of 'this' user for the given assignments which can be a role, group or organization.
    * If the user has any of the assignment then returns true, false otherwise.<br>
    * For searching for the assignment, this method also traverses the children of the given assignment.
    * @param context the Matrix <code>Context</code> object
    * @param assignmentNames comma separated symbolic assignment names.
    * @return true if this user has the assignment, false otherwise.
    */
    public static boolean hasAnyAssignment(Context context, String assignmentNames) throws FrameworkException{
        boolean isAssigned = false;
        String assignment;
        StringList assignmentList = StringUtil.split(assignmentNames,",");

        for(int i=0; i<assignmentList.size();i++){
            // Each comma-separated token is a symbolic name resolved to the real name. The loop
            // stops at the first assignment the user has.
            assignment = PropertyUtil.getSchemaProperty(context, (String)assignmentList.get(i));
            isAssigned = hasAssignment(context, assignment);
            if(isAssigned)
                break;
        }
        return isAssigned;
    }


    /**
      * returns the user roles assigned to the context user
      * @param context the Matrix <code>Context</code> object
      * @return <code>Vector</code>
      */
    public static Vector getUserRoles(Context context)
    throws MatrixException
    {
        return  getUserAssignedRoles(context);
    }

  /**
   * returns Roles and Groups of the User
   * @param context the Matrix <code>Context</code> object
   * @param userName User for which Assignments needs to be retrieved
   * @return <code> Vector </code>
   */
  public static Vector getUserRoles(Context context, String userName)
  throws MatrixException
  {

    return  getUserAssignedRoles(context, userName);

  }


   /**
   * Stores the given query under the given property name in the context user's cache
   * @param context the eMatrix <code>Context</code> object
   * @param strPropertyValue the name of the cache property
   * @param query the Matrix <code> Query </code> object
   * @throws FrameworkException if operation fails
   */
    public static void setLastQueryProperty(Context context, String strPropertyValue, Query query)
    throws FrameworkException
    {
        if((null != strPropertyValue) && (null != query) )
        {
            synchronized (_lock) {
                try
                {
                    String userName = context.getUser();
                    HashMap rsrcMap = getTenantPersonMap(context, userName);

                    if(rsrcMap == null)
                        rsrcMap = new HashMap();

                    // Stores a snapshot of the query's fields as strings, so later changes to the
                    // Query object do not reach the cache. Booleans become "true"/"false", and the
                    // limit a decimal string.
                    HashMap newData = new HashMap();

                    newData.put(PROPERTY_QUERY_TYPE, query.getBusinessObjectType());
                    newData.put(PROPERTY_QUERY_NAME, query.getBusinessObjectName());
                    newData.put(PROPERTY_QUERY_REVISION, query.getBusinessObjectRevision());
                    newData.put(PROPERTY_QUERY_OWNER, query.getOwnerPattern());
                    newData.put(PROPERTY_QUERY_VAULT, query.getVaultPattern());
                    newData.put(PROPERTY_QUERY_WHERE, query.getWhereExpression());
                    newData.put(PROPERTY_QUERY_STEXT, query.getSearchText());
                    newData.put(PROPERTY_QUERY_SFORMAT, query.getSearchFormat());
                    if(query.getExpandTypes() == true)
                        newData.put(PROPERTY_QUERY_EXPAND, "true");
                    else
                        newData.put(PROPERTY_QUERY_EXPAND, "false");
                    newData.put(PROPERTY_QUERY_LIMIT, new Integer(query.getObjectLimit()).toString());
                    if(query.getQueryTrigger() == true)
                        newData.put(PROPERTY_QUERY_TRIGGER, "true");
                    else
                        newData.put(PROPERTY_QUERY_TRIGGER, "false");

                    rsrcMap.put(strPropertyValue, newData);
                    
                    setTenantPersonMap(context, userName, rsrcMap);
                } catch (Exception e) {
                    String pattern = EnoviaResourceBundle.getProperty(context,
                                                                      "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_PersonQueryProperty");
                    throw new FrameworkException(pattern);
                }
            }
        }
    }

       /**
   * Returns the last query stored for the context user
   * @param context the eMatrix <code>Context</code> object
   * @return HashMap with the query components
   * @throws FrameworkException if operation fails
   */
    public static HashMap getLastQuery(Context context)
        throws FrameworkException
    {
        HashMap returnHash = new HashMap();

        String strPropertyValue = "lastQuery";
        String userName = context.getUser();

        try
        {
            HashMap rsrcMap = getTenantPersonMap(context, userName);

            if(rsrcMap == null)
                return returnHash;

            // Returns null when no query has been stored for the user.
            returnHash =  (HashMap) rsrcMap.get(strPropertyValue);
        }
        catch (Exception e)
        {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_NoPersonBOFound");
            throw new FrameworkException(pattern + userName);
        }

        return returnHash;
    }


    /**
      *  Set the last query by the user
      * @param context the Matrix <code>Context</code> object
      * @param eMatrixQueryString is the query constructed
      */
    public static void setLastQuery(Context context, Query eMatrixQueryString)
        throws FrameworkException
    {
        // A vault pattern longer than 255 characters is replaced by "*" on the caller's Query
        // object itself before it is cached.
        if(eMatrixQueryString.getVaultPattern().length() > 255)
        {
            eMatrixQueryString.setVaultPattern("*");
        }
        setLastQueryProperty(context,PROPERTY_LAST_QUERY,eMatrixQueryString);
    }


    /**
      * @param context the eMatrix <code>Context</code> object
      * @return String which contains the user's email id
      * @exception FrameworkException if operation fails
      */
    public static String getEmail(Context context)
        throws FrameworkException
    {
        String returnValue = "";
        String userName = context.getUser();
        if(null != userName && userName.length() > 0)
        {
            returnValue = getEmail(context, userName);
        }
        return returnValue;
    }


    /**
      * determine the email address of the user with given user name
      * @param context the eMatrix <code>Context</code> object
      * @param userName of the user for whom the email id to be found
      * @return String which contains the user's email address
      * @exception FrameworkException if operation fails
      */
    public static String getEmail(Context context,String userName)
        throws FrameworkException
    {
        String returnValue = "";

        try {

            HashMap result = getTenantPersonMap(context, userName);

            if (result == null)
                result = new HashMap();

            String email = (String)result.get(PROPERTY_EMAIL);

            // An empty cached email counts as a miss and is queried again.
            if (email == null  || (email.trim().length() == 0))
            {
                // Only names that are persons are looked up. For any other user name, email stays
                // null and null is returned.
                String isPerson = MqlUtil.mqlCommand( context, "list user $1 select $2 dump", new String[] { userName, "isaperson" });
                if (isPerson.equalsIgnoreCase("TRUE"))
                {
                    email = MqlUtil.mqlCommand(context, "print Person $1 select $2 dump", new String[] { userName, "email"} );
                    // Empty is cached as "", which the test above treats as a miss on the next
                    // call.
                    if(email == null)
                        email = "";

                    synchronized (_lock) {
                        result.put(PROPERTY_EMAIL, email);
                        setTenantPersonMap(context, userName, result);
                    }

                }
            }
            returnValue = email;

        } catch (Exception e) {
            String pattern = EnoviaResourceBundle.getProperty(context,
                                                              "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonFullName");
            throw new FrameworkException(pattern);
        }
        return returnValue;
    }

    /**
      * Set the Pagination preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String pagination is set or not
      * @throws FrameworkException
      */
    static public void setPaginationPreference(Context context, String isSet)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_ON, isSet);
    }

    /**
      * Set the Assigned TaskNotification preference by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String Task Notification is set or not
      * @throws FrameworkException
      */
    static public void setAssignedTaskNotificationPreference(Context context, String isSet)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON, isSet);
    }

     /**
      * Set the Late TaskNotification preference by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String Task Notification is set or not
      * @throws FrameworkException
      */
   static public void setLateTaskNotificationPreference(Context context, String isSet)
   throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LATETASKNOTIFICATION_ON, isSet);
    }


     /**
      * Set the Rejected Timesheet Notification preference by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String Timesheet Rejection Notification is set or not
      * @throws FrameworkException
      */
   static public void setRejectedTimesheetNotificationPreference(Context context, String isSet)
   throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON, isSet);
    }

     /**
      * Set the Submitted Timesheet Notification preference by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String Timesheet Submission Notification is set or not
      * @throws FrameworkException
      */
   static public void setSubmittedTimesheetNotificationPreference(Context context, String isSet)
   throws FrameworkException
{
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON, isSet);
}

    /**
      * Set the Rule Display preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String Rule Display is set or not
      * @throws FrameworkException
      */
    static public void setRuleDisplayPreference(Context context, String isSet)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RULE_DISPLAY, isSet);
    }

    /**
      * Set the Images on Tables preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String Images on Tables is set or not
      * @throws FrameworkException
      */
    static public void setImagesTablesPreference(Context context, String isSet)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINTABLES, isSet);
    }

    /**
      * Set the Images on Forms preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet String Images on Forms is set or not
      * @throws FrameworkException
      */
    static public void setImagesFormsPreference(Context context, String isSet)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINFORMS, isSet);
    }

     /**
      * Set the TimeZone Display preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param isSet the time zone
      * @throws FrameworkException
      */
    static public void setTimeZonePreference(Context context, String isSet) throws FrameworkException
    {
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_ZONE, isSet);
    }

    static public void setDaylightSavingPreference(Context context, String isSet) throws FrameworkException 
    {
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DAYLIGHT_SAVING, isSet);
    }

    /**
      * Get the Pagination setting of the user; "true" unless a value other than "true" is set.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String "true" or "false"
      * @throws FrameworkException
      */
    static public String getPagination(Context context)
    throws FrameworkException
    {
        String isSet = getPaginationPreference(context);
        String pagination;
        // Unset, "", "null" or "true" in any case gives "true". Any other value gives "false".
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"true".equalsIgnoreCase(isSet))
            pagination = "false";
        else
            pagination = "true";
        return pagination;
    }

    /**
      * Get the Assigned Task Notification setting of the user; true unless a value other than "true" is set.
      *
      * @param context eMatrix <code>Context</code> object
      * @return boolean
      * @throws FrameworkException
      */
    static public boolean getAssignedTaskNotification(Context context)
    throws FrameworkException
    {
        String isSet = getNotificationPreference(context, PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON);
        String notification;
        // Worked example: "TRUE" gives true, "off" gives false, an unset preference gives true.
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"true".equalsIgnoreCase(isSet))
            notification = "false";
        else
            notification = "true";
        return Boolean.valueOf(notification);
    }

    /**
      * Get the Late Task Notification setting of the user; true unless a value other than "true" is set.
      *
      * @param context eMatrix <code>Context</code> object
      * @return boolean
      * @throws FrameworkException
      */
    static public boolean getLateTaskNotification(Context context)
    throws FrameworkException
    {
        String isSet = getNotificationPreference(context, PREFERENCE_LATETASKNOTIFICATION_ON);
        String notification;
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"true".equalsIgnoreCase(isSet))
            notification = "false";
        else
            notification = "true";
        return Boolean.valueOf(notification);
    }

    /**
      * Get the Rejected Timesheet Notification setting of the user; true unless a value other than "true" is set.
      *
      * @param context eMatrix <code>Context</code> object
      * @return boolean
      * @throws FrameworkException
      */
    static public boolean getRejectedTimesheetNotification(Context context)
    throws FrameworkException
    {
        String isSet = getNotificationPreference(context, PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON);
        String notification;
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"true".equalsIgnoreCase(isSet))
            notification = "false";
        else
            notification = "true";
        return Boolean.valueOf(notification);
    }

    /**
      * Get the Submitted Timesheet Notification setting of the user; true unless a value other than "true" is set.
      *
      * @param context eMatrix <code>Context</code> object
      * @return boolean
      * @throws FrameworkException
      */
    static public boolean getSubmittedTimesheetNotification(Context context)
    throws FrameworkException
    {
        String isSet = getNotificationPreference(context, PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON);
        String notification;
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"true".equalsIgnoreCase(isSet))
            notification = "false";
        else
            notification = "true";
        return Boolean.valueOf(notification);
    }

    /**
      * Get the Change Owner Notification setting of the user; true unless a value other than "true" is set.
      *
      * @param context eMatrix <code>Context</code> object
      * @return boolean
      * @throws FrameworkException
      */
    static public boolean getChangeOwnerNotification(Context context)
    throws FrameworkException
    {
        String isSet = getNotificationPreference(context, PREFERENCE_CHANGEOWNERNOTIFICATION_ON);
        String notification;
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"true".equalsIgnoreCase(isSet))
            notification = "false";
        else
            notification = "true";
        return Boolean.valueOf(notification);
    }

    /**
      * Get the Pagination 'true'/'false' preferences by the user.
      * @param context eMatrix <code>Context</code> object
      * @return String pagination is set or not
      * @throws FrameworkException
      */
    static public String getPaginationPreference(Context context)
    throws FrameworkException
    {
        String isSet="";
        isSet=PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_ON);
        return isSet;
    }

    /**
      * Get the given notification preference of the user.
      * @param context eMatrix <code>Context</code> object
      * @param pref the preference name
      * @return String the preference value
      * @throws FrameworkException
      */
    static private String getNotificationPreference(Context context, String pref)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), pref);
    }

    /**
      * Get the Rule Display setting of the user.
      * @param context eMatrix <code>Context</code> object
      * @return String FullName, MarketingNameRev or MarketingName
      * @throws FrameworkException
      */
    static public String getRuleDisplay(Context context)
    throws FrameworkException
    {
        String ruleName = getRuleDisplayPreference(context);
        String ruleDisplay;
        // Unset or "FullName" in any case gives FullName. Only the exact, case-sensitive
        // "MarketingNameRev" keeps the revision form, and every other value gives MarketingName.
        if(ruleName != null && !"".equals(ruleName) && !"null".equals(ruleName) && !"FullName".equalsIgnoreCase(ruleName))
        {
            if(ruleName.equals("MarketingNameRev"))
                ruleDisplay = "MarketingNameRev";
            else
                ruleDisplay = "MarketingName";
        }
        else
        {
            ruleDisplay = "FullName";
        }
        return ruleDisplay;
    }

    /**
      * Get the Rule Display preferences by the user.
      * @param context eMatrix <code>Context</code> object
      * @return String Rule Display is set to Full Name, MarketingNameRev or MarketingName
      * @throws FrameworkException
      */
    static public String getRuleDisplayPreference(Context context)
    throws FrameworkException
    {
        String ruleName="";
        ruleName=PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RULE_DISPLAY);
        return ruleName;
    }

    /**
      * Get the Images on Tables setting of the user; "Yes" unless a value other than "Yes" is set.
      * @param context eMatrix <code>Context</code> object
      * @return String "Yes" or "No"
      * @throws FrameworkException
      */
    static public String getImagesTables(Context context)
    throws FrameworkException
    {
        String isSet = getImagesTablesPreference(context);
        String images;
        // Unset or "Yes" in any case gives "Yes"; anything else gives "No".
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"Yes".equalsIgnoreCase(isSet))
            images = "No";
        else
            images = "Yes";
        return images;
    }

    /**
      * Get the Images on Forms setting of the user; "Yes" unless a value other than "Yes" is set.
      * @param context eMatrix <code>Context</code> object
      * @return String "Yes" or "No"
      * @throws FrameworkException
      */
    static public String getImagesForms(Context context)
    throws FrameworkException
    {
        String isSet = getImagesFormsPreference(context);
        String images;
        if(isSet != null && !"".equals(isSet) && !"null".equals(isSet) && !"Yes".equalsIgnoreCase(isSet))
            images = "No";
        else
            images = "Yes";
        return images;
    }

    static public String getImagesTablesPreference(Context context)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINTABLES);
    }

    static public String getImagesFormsPreference(Context context)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINFORMS);
    }

    /**
     * Get the TimeZone preferences by the user.
     * @param context eMatrix <code>Context</code> object
     * @return String User Time Zone
     * @throws FrameworkException
     */
    static public String getTimeZonePreference(Context context)throws FrameworkException
    {
            String timeZone="";
            timeZone = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_ZONE);
            return timeZone;
    }

     /**
     * Get the TimeZone preferences of the given user.
     * @param context eMatrix <code>Context</code> object
     * @return String User Time Zone
     * @throws FrameworkException
     */
    static public String getTimeZonePreference(Context context, String userName) throws FrameworkException
    {
            String timeZone="";
            timeZone = PropertyUtil.getAdminProperty(context, personAdminType, userName, PREFERENCE_TIME_ZONE);
            return timeZone;
    }

       /**
     * Get the DaylightSaving preferences by the user.
     * @param context eMatrix <code>Context</code> object
     * @return String User DaylightSaving value
     * @throws FrameworkException
     */
    static public String getDaylightSavingPreference(Context context)throws FrameworkException
    {
            String daylightSaving ="";
            daylightSaving = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DAYLIGHT_SAVING);
            return daylightSaving;
    }

    /**
     * Get the DaylightSaving preferences of the given user.
     * @param context eMatrix <code>Context</code> object
     * @return String User DaylightSaving value
     * @throws FrameworkException
     */
    static public String getDaylightSavingPreference(Context context, String userName)throws FrameworkException
    {
            String daylightSaving ="";
            daylightSaving = PropertyUtil.getAdminProperty(context, personAdminType, userName, PREFERENCE_DAYLIGHT_SAVING);
            return daylightSaving;
    }

    /**
     * Get the Actual TimeZone  by the user from TimeZone and DaylightSaving preference
     * @param context eMatrix <code>Context</code> object
     * @return String User Time Zone
     * @throws FrameworkException
     */
    static public String getActualTimeZonePreference(Context context)throws FrameworkException
    {
            String actualTimeZone = getTimeZonePreference(context);
             String daylightSaving =  getDaylightSavingPreference(context);

             if (actualTimeZone != null && daylightSaving !=null)
             {
                // Only the exact value "No" replaces the zone with a fixed offset. A null zone or
                // preference leaves the zone as read.
                if (daylightSaving.equals("No")){
                    actualTimeZone = getDayLightTimeZoneValue(actualTimeZone);
                }
            }
           return actualTimeZone;
    }

    /**
     * Get the Actual TimeZone of the given user from TimeZone and DaylightSaving preference
     * @param context eMatrix <code>Context</code> object
     * @return String User Time Zone
     * @throws FrameworkException
     */
    static public String getActualTimeZonePreference(Context context, String userName)throws FrameworkException
    {
            String actualTimeZone = getTimeZonePreference(context, userName);
             String daylightSaving =  getDaylightSavingPreference(context, userName);

             if (actualTimeZone != null && daylightSaving !=null)
             {
                if (daylightSaving.equals("No")){
                    actualTimeZone = getDayLightTimeZoneValue(actualTimeZone);
                }
            }
           return actualTimeZone;
    }

      /**
     * Internal Function to convert TimeZone to a fixed-offset TimeZone without daylight saving.
     * @param timeZone the time zone id
     * @return String User Time Zone
     * @throws FrameworkException
     */
    static public String getDayLightTimeZoneValue(String timeZone) throws FrameworkException{
        String daylightTimeZone;
        // Etc/GMT ids use an inverted sign: Etc/GMT+5 is five hours behind UTC all year. Worked
        // example: US/Eastern becomes Etc/GMT+5. Zones not listed are returned unchanged.
        if ("US/Alaska".equals(timeZone))
            daylightTimeZone = "Etc/GMT+9";
        else if ("America/Tijuana".equals(timeZone))
            daylightTimeZone = "Etc/GMT+8";
        else if ("America/Los_Angeles".equals(timeZone))
            daylightTimeZone = "Etc/GMT+8";
        else if ("US/Mountain".equals(timeZone))
            daylightTimeZone = "Etc/GMT+7";
        else if ("US/Central".equals(timeZone) || "America/Mexico_City".equals(timeZone))
            daylightTimeZone = "Etc/GMT+6";
        else if ("US/Eastern".equals(timeZone))
            daylightTimeZone = "Etc/GMT+5";
        else if ("Canada/Atlantic".equals(timeZone) || "America/Santiago".equals(timeZone))
            daylightTimeZone = "Etc/GMT+4";
        else if ("Canada/Newfoundland".equals(timeZone) || "Brazil/East".equals(timeZone) || "America/Godthab".equals(timeZone))
            daylightTimeZone = "Etc/GMT+3";
        else if ("Atlantic/Azores".equals(timeZone))
            daylightTimeZone = "Etc/GMT+1";
        else if ("Europe/London".equals(timeZone))
            daylightTimeZone = "Etc/GMT+0";
        else if ("Europe/Amsterdam".equals(timeZone) || "Europe/Belgrade".equals(timeZone) || "Europe/Brussels".equals(timeZone)
               || "Europe/Sarajevo".equals(timeZone))
            daylightTimeZone = "Etc/GMT-1";
        else if ("Europe/Athens".equals(timeZone) || "Europe/Bucharest".equals(timeZone) || "Africa/Cairo".equals(timeZone)
                || "Europe/Helsinki".equals(timeZone))
            daylightTimeZone = "Etc/GMT-2";
        else if ("Asia/Baghdad".equals(timeZone) || "Europe/Moscow".equals(timeZone))
            daylightTimeZone = "Etc/GMT-3";
        else if ("Asia/Baku".equals(timeZone))
            daylightTimeZone = "Etc/GMT-4";
        else if ("Asia/Yekaterinburg".equals(timeZone))
            daylightTimeZone = "Etc/GMT-5";
        else if ("Asia/Almaty".equals(timeZone))
            daylightTimeZone = "Etc/GMT-6";
        else if ("Asia/Krasnoyarsk".equals(timeZone))
            daylightTimeZone = "Etc/GMT-7";
        else if ("Asia/Irkutsk".equals(timeZone))
            daylightTimeZone = "Etc/GMT-8";
        else if ("Asia/Yakutsk".equals(timeZone))
            daylightTimeZone = "Etc/GMT-9";
        else if ("Australia/Canberra".equals(timeZone) || "Asia/Vladivostok".equals(timeZone) || "Australia/Hobart".equals(timeZone))
            daylightTimeZone = "Etc/GMT-10";
        else if ("Pacific/Auckland".equals(timeZone))
            daylightTimeZone = "Etc/GMT-12";
        else
            daylightTimeZone = timeZone;
        return daylightTimeZone;
    }


    /**
      * Set the Pagination Range preference by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param value the range of page
      * @throws FrameworkException
      */
    static public void setPaginationRangePreference(Context context, String value)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_RANGE, value);
    }

    /**
      * Get the Pagination Range from the preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the range of page
      * @throws FrameworkException
      */
    static public  String getPaginationRange(Context context)
    throws FrameworkException
    {
        String range = getPaginationRangePreference(context);

        // An unset, blank or "null" preference falls back to emxFramework.PaginationRange, then to
        // "10".
        if((range == null) || ("".equals(range.trim())) || ("null".equals(range.trim())))
        {
            range = EnoviaResourceBundle.getProperty(context, "emxFramework.PaginationRange");

            if((range == null) || ("".equals(range.trim())))
                //use a default when not found in properties
                range = "10";
        }

        return range;
    }

    /**
      * Get the Pagination Range from the preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the range of page
      * @throws FrameworkException
      */

    static public String getPaginationRangePreference(Context context)
    throws FrameworkException
    {
        String range;
        range = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_RANGE);
        return range;
    }

     /**
      * Set the Default Vaults to Search against preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param vaults , comma separated list of vault names
      * @throws FrameworkException
      */
    static public void setSearchDefaultVaults(Context context, String vaults)
    throws FrameworkException
    {
        try
        {
            // The three symbolic choices are stored as given. Anything else is taken as a comma
            // list of vault names.
            if(vaults.equals(SEARCH_ALL_VAULTS) || vaults.equals(SEARCH_LOCAL_VAULTS) || vaults.equals(SEARCH_DEFAULT_VAULT))
            {
                PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, vaults);
            }
            else
            {
                StringBuffer aliasList = new StringBuffer(150);
                // Each vault name is stored as its admin alias, joined with "~". Worked example:
                // "vA,vB" is stored as "aliasA~aliasB".
                Iterator itr = FrameworkUtil.split(vaults, ",").iterator();
                while(itr.hasNext())
                {
                    if (aliasList.toString().equals("")) {
                        aliasList.append(FrameworkUtil.getAliasForAdmin(context, "vault", (String)itr.next(), true));
                    } else {
                        aliasList.append("~");
                        aliasList.append(FrameworkUtil.getAliasForAdmin(context, "vault",(String)itr.next(), true));
                    }
                }

                PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, aliasList.toString());
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }




    /**
      * Get the Default Vaults to Search against from the preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the search vault pattern
      * @throws FrameworkException
      */
    static public String getSearchDefaultVaults(Context context)
    throws FrameworkException
    {
       return (VaultUtil.getSearchVaultPattern(context));
    }

    /**
      * Returns the User's Default Vault
      *
      * @param context eMatrix <code>Context</code> object
      * @return String name of the default vault
      */
    static public String getDefaultVault(Context context)
    throws FrameworkException
    {

        try{
            return context.getVault().getName();
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }


    /**
      * This method should be used in only Person Object Present installations
      * based on the preference, it returns back if search should be performed
      *
      * @param context eMatrix <code>Context</code> object
      * @return String
      * @throws FrameworkException
      */
    static public String getSearchDefaultSelection(Context context)
    throws FrameworkException
    {
        try{

            String retValue = "";
            DomainObject companyObj;
            String defaultVault = null;
            String defaultVaults = null;

            // Get Preference
            if(defaultVault == null || "".equals(defaultVault))
            {
                boolean personPresent = isPersonObjectSchemaExist(context);
                if(personPresent)
                {
                    companyObj = DomainObject.newInstance(context, getUserCompanyId(context));
                    companyObj.getInfo(context, "name");
                    defaultVaults = EnoviaResourceBundle.getProperty(context, "emxFramework.DefaultSearchVaults");
                }

                if("".equals(defaultVaults))
                {
                    defaultVaults = SEARCH_DEFAULT_VAULT;
                }
            }



            if(defaultVaults.equals(SEARCH_ALL_VAULTS))
            {
                retValue = SEARCH_ALL_VAULTS; //No need to set any default vaults
            }
            else if(defaultVaults.equals(SEARCH_LOCAL_VAULTS))
            {
                retValue = SEARCH_LOCAL_VAULTS;//No need to set by default
            }
            else if(defaultVaults.equals(SEARCH_DEFAULT_VAULT))
            {
                retValue = SEARCH_DEFAULT_VAULT;
            }
            else
            {
                StringBuffer vaultList = new StringBuffer(150);
                Iterator itr = FrameworkUtil.split(defaultVaults, null).iterator();
                while(itr.hasNext())
                {
                    // Each token is tried as a symbolic name and kept as given when it does not
                    // resolve. The results are joined with ",".
                    String nextItem = (String)itr.next();
                    String updateVaultName = PropertyUtil.getSchemaProperty(context, nextItem);
                    if((updateVaultName == null) || ("".equals(updateVaultName))
                            || ("null".equals(updateVaultName)))
                    {
                        updateVaultName = nextItem;
                    }

                    if (vaultList.toString().equals("")) {
                        vaultList.append(updateVaultName);
                    } else {
                        vaultList.append(",");
                        vaultList.append(updateVaultName);
                    }
                }

                retValue =  vaultList.toString();
            }

            return retValue;
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }


    /**
      * Returns the search vault pattern of the user; the other arguments are not used.
      *
      * @param context eMatrix <code>Context</code> object
      * @param performSearch not used
      * @param defaultVaults not used
      * @return String the search vault pattern
      * @throws FrameworkException
      */
    static public String getSearchVaults(Context context, boolean performSearch, String defaultVaults)
    throws FrameworkException
    {
       return (VaultUtil.getSearchVaultPattern( context));
   }

     /**
      * Get the last Searched type from the preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String The last Searched used by the user
      * @throws FrameworkException
    */
    static public  String getLastSearchedTypePreference(Context context)
    throws FrameworkException
    {
        String lastSearchedtype;
        lastSearchedtype =PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_SEARCHED_TYPE);
        return lastSearchedtype;
    }

    /**
      * Get the Case sensitivity preference by the user for full text Search.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String The case sensitivity preference used by the user
      * @throws FrameworkException
    */
    static public  String getCaseSensitivePreference(Context context)
    throws FrameworkException
    {
        String caseSensitiveValue = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CASE_SENSITIVE);     
        if(caseSensitiveValue == null || "".equals(caseSensitiveValue))
        {
        	caseSensitiveValue = EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.CaseSensitive");
        }
        return caseSensitiveValue;
    }

    /**
     * Set the Case sensitivity preference by the user for full text Search.
     *
     * @param context eMatrix <code>Context</code> object
     * @param value: on or off to set case sensitivity or not
     * @throws FrameworkException
   */
    static public void setCaseSensitivePreference(Context context, String value)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CASE_SENSITIVE, value);
    }

    /**
      * Get the last Searched ContainedIn Type from the preferences by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String The last Searched ContainedIn Type used by the user
      * @throws FrameworkException
    */
    static public  String getLastContainedInSearchedTypePreference(Context context)
    throws FrameworkException
    {
        String lastContainedInSearchedType;
        lastContainedInSearchedType=PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE);
        return lastContainedInSearchedType;
    }
       /**
      * Sets the last Searched type used for the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param lastSearchedType type to be used as last searched type
      * @throws FrameworkException
      */
    static public void setLastSearchedTypePreference(Context context, String lastSearchedType)
    throws FrameworkException
    {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_SEARCHED_TYPE, lastSearchedType);
    }

       /**
      * Sets the last Searched ContainedIn type used for the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param lastSearchedType type to be used as last searched containedin type
      * @throws FrameworkException
      */
    static public void setLastContainedInSearchedTypePreference(Context context, String lastSearchedType)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE, lastSearchedType);
    }


    /**
      * Get the last selected Layout used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the last selected Layout used by the user.
      * @throws FrameworkException
      */

    static public String getSelectedLayout(Context context) throws FrameworkException
    {
        String sLastSelectedLayout = null;
        sLastSelectedLayout = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SELECTED_LAYOUT);
        return sLastSelectedLayout;
    }

    /**
    * Set the last selected Layout used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @throws FrameworkException
      */
    static public void setSelectedLayout(Context context, String sSelectedLayout) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SELECTED_LAYOUT, sSelectedLayout);
    }

    /**
      * Set the person's channel report preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param sReports the preference to all/favorite
      * @throws FrameworkException
      */
    static public void setChannelReports(Context context, String sReports) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CHANNEL_REPORTS, sReports);
    }

    /**
      * Get the person's channel report preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the person's channel reports preference used by the user.
      * @throws FrameworkException
      */
    static public String getChannelReports(Context context) throws FrameworkException
    {
        String sReports = null;
        sReports = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CHANNEL_REPORTS);
        return sReports;
    }

    /**
      * Set the person's toolbar preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param sToolbar the toolbar preference
      * @throws FrameworkException
      */
    static public void setToolbarPreference(Context context, String sToolbar) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TOOLBAR, sToolbar);
    }

    /**
      * Get the person's toolbar preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the person's toolbar preference used by the user.
      * @throws FrameworkException
      */
       static public String getToolbarPreference(Context context) throws FrameworkException
    {
        String sToolbar = null;
        sToolbar = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TOOLBAR);
        return sToolbar;
    }

    /**
    * Set the person's discussion view preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param forum the discussion view preference
      * @throws FrameworkException
      */
    static public void setDiscussionView(Context context, String forum) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_VIEW, forum);
    }

    /**
    * Get the person's discussion view preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the person's discussion view preference used by the user.
      * @throws FrameworkException
      */
    static public String getDiscussionView(Context context) throws FrameworkException
    {
        String forum = null;
        forum = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_VIEW);
        return forum;
    }

    /**
    * Set the person's discussion sort preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param sort the preference to asc/des
      * @throws FrameworkException
      */
    static public void setDiscussionSort(Context context, String sort) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_SORT, sort);
    }

    /**
    * Get the person's discussion sort preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the person's discussion sort preference used by the user.
      * @throws FrameworkException
     */
    static public String getDiscussionSort(Context context) throws FrameworkException
    {
        String sort = null;
        sort = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_SORT);
        return sort;
    }

    /**
    * Set the person's feature name display preference.
      *
      * @param context eMatrix <code>Context</code> object
      * @param sPref the preference to Single/Dual
      * @throws FrameworkException
      */
    static public void setFeatureNameDisplayPreference(Context context, String sPref) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FEATURE_DISPLAY, sPref);
    }

    /**
    * Set the tree node name display preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @param sPref the preference to Single/Dual/Icon_Only
      * @throws FrameworkException
      */
    static public void setTreeNameDisplayPreference(Context context, String sPref) throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TREE_DISPLAY, sPref);
    }

    /**
    * Get the person's feature name display preference.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the person's feature name display preference.
      * @throws FrameworkException
      */
    static public String getFeatureNameDisplayPreference(Context context) throws FrameworkException
    {
        String strFeatureDisplay = null;
        strFeatureDisplay = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FEATURE_DISPLAY);
        return strFeatureDisplay;
    }

    /**
    * Get the person's tree name display preference used by the user.
      *
      * @param context eMatrix <code>Context</code> object
      * @return String the person's tree node name display preference used by the user.
      * @throws FrameworkException
      */
    static public String getTreeDisplayPreference(Context context) throws FrameworkException
    {
        String strTreeDisplay = null;
        strTreeDisplay = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TREE_DISPLAY);
        return strTreeDisplay;
    }


    static public void setDefaultSecurityContext(Context context, String securityContext) throws FrameworkException
    {
        boolean disableInternalUpdates = false;

        // The context is checked against the user's assignments before anything is written.
        if(!isValidSecurityContext(context, securityContext))
            throw new FrameworkException("Invalid Security Context");

        // Stored without the "ctx::" prefix.
        if(securityContext !=null && !"".equals( securityContext) && securityContext.startsWith("ctx::"))        
        	securityContext = securityContext.substring(5);
        try{
            // The preference is written unless emxFramework.disableInternalUpdates is exactly
            // "true". A failed property lookup counts as not disabled.
            if("true".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.disableInternalUpdates"))){
                disableInternalUpdates = true;
            }
        }catch(Exception e){ }

        if(disableInternalUpdates == false){
        	
            // Written to both preference properties with the same value.
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DEFAULT_SECURITY_CONTEXT, securityContext);
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT, securityContext);
        }
    }

    static public String getDefaultSecurityContext( Context context) throws FrameworkException
    {
        return getDefaultSecurityContext(context, context.getUser());
    }




    /**
      * Sets the Product Configurator Mode preference .
      *
      * @param context eMatrix <code>Context</code> object
      * @throws FrameworkException
      */
    static public void setProductConfiguratorModePreference(Context context, String mode)
        throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PRODUCT_CONFIGURATOR_MODE, mode);
    }

     /**
      * Gets the Product Configurator Mode preference used by the user.
      * @param    context A Matrix Context Object
      * @return   the Product Configurator Mode preference
      * @throws   FrameworkException
      */
    static public String getProductConfigurationModePreference(Context context)
        throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PRODUCT_CONFIGURATOR_MODE);
    }

    /**
	 * returns the ids of the member organizations of the context user
	 *
	 *@param context
	 *            the ENOVIA user login credentials
	 *@return array of organization ids, null if there is no context user
	 *@throws FrameworkException
	 */
    public static String[] getMemberOrganizations(Context context) throws FrameworkException
    {
        String userName = context.getUser();
        String[] retList = null;
        if(null != userName && userName.length() > 0)
        {
            retList = getMemberOrganizations(context, userName);
        }
        return retList;
    }

    public static String[] getMemberOrganizations(Context context, String userName) throws FrameworkException {
        String[] memberOrganization   = null;
        try
        {
        	HashMap result = getTenantPersonMap(context, userName);
        	
        	if (result == null)
                result = new HashMap();
        	
        	// The cached array is returned itself, not a copy.
        	memberOrganization = (String[])result.get(PROPERTY_MEMBERORGANIZATION);
 
        	// Queried only on a cache miss, through the Member relationship, organization side.
        	if(null != userName && userName.length() > 0 && memberOrganization == null ) {
        		DomainObject personObject = null;
        		personObject = new DomainObject(getPersonObjectID(context, userName));

        		// Get selectable list from PERSON's "Member" relationship.
        		StringList orgList = personObject.getInfoList(context, "to[Member].from.id");
        		memberOrganization = new String[orgList.size()];
        		for(int i=0 ; i< orgList.size(); i++)
        		{
        			memberOrganization[i] = (String)orgList.get(i);
        		}
                synchronized (_lock) {
                    result.put(PROPERTY_MEMBERORGANIZATION, memberOrganization);
                    setTenantPersonMap(context, userName, result);
                }
            } 
        }catch(Exception e){
            // Any failure gives an empty array, which is not cached.
            memberOrganization = new String[0];
        }       
        return memberOrganization;
    }  
    
    /**
      * sets the last login date of the context user to now
      *@param context context
      *@throws FrameworkException FrameworkException
      */
    public static void updateLastLogin(Context context) throws FrameworkException
    {
        boolean disableLastLoginUpdate = false;
        try{
            // Skipped when emxFramework.disableLastLoginUpdate is exactly "true". A failed
            // property lookup counts as not disabled.
            if("true".equals(EnoviaResourceBundle.getProperty(context, "emxFramework.disableLastLoginUpdate"))){
                disableLastLoginUpdate = true;
            }
        }catch(Exception e){ }
        
        if(!disableLastLoginUpdate)
        {
            String dateFormat  = eMatrixDateFormat.getEMatrixDateFormat();
            // The date is formatted with the eMatrix date format in Locale.US, so the stored value
            // does not depend on the server locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat,Locale.US);
            String lastloginvalue = simpleDateFormat.format(new Date());
     
            DomainObject dObj  = PersonUtil.getPersonObject(context);
                
            StringBuffer outputMessage = new StringBuffer(256);
                
            // Writes the formatted date to the LastLoginDate attribute of the context user's
            // person object.
            outputMessage.append("mod bus $1 $2 $3;");
                
            MqlUtil.mqlCommand(context, false, 
                outputMessage.toString(), true, new String[] { dObj.getId(), LAST_LOGIN, lastloginvalue });
        }    
    }

   /**
  * Returns the persons assigned to a role or to any of its child roles.
  *
  * @param context the eMatrix <code>Context</code>
  * @param roleName the role name
  * @throws FrameworkException if the operation fails
  */
    public static StringList getPersonFromRole(Context context,String roleName) throws FrameworkException {
    StringList persons = new StringList(64);
    try{
        Role role = new Role(roleName);
        role.open(context);
        // Persons of child roles are collected first by recursion, then the role's own person
        // assignments. Duplicates are skipped, which keeps first-seen order.
        boolean hasChildren=role.hasChildren();
        
        RoleList childRoleList = new RoleList();
        if(hasChildren){
            childRoleList.addAll((matrix.util.List) role.getChildren());
            for (RoleItr roleItr = new RoleItr(childRoleList); roleItr.next(); ){
                Role childrole = roleItr.obj();
                Iterator itr = getPersonFromRole(context,childrole.getName()).iterator();
                while (itr.hasNext()){
                    String curPerson = (String)itr.next();
                    if( !persons.contains(curPerson)){
                        persons.add(curPerson);
                    }
                }
            }
        }
  
        UserList userList = role.getAssignments(context);
        for (UserItr userItr = new UserItr(userList); userItr.next(); ) {
                // Only Person assignments are kept; groups and roles assigned to the role are
                // skipped.
                if (userItr.obj() instanceof matrix.db.Person) {
                    String curPerson = (String)userItr.obj().getName();
                    if( !persons.contains(curPerson)){
                        persons.add(curPerson);
                    }
               }
        }
        
        role.close(context);
        return persons;
    }
    catch(Exception ex)
    {
        String pattern = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonFromRole");
        throw new FrameworkException(pattern);
    }
 
  }

    /**
      * clear person cache in local app server and in the RMI servers, or locally through JPO if there are none
      *@param context context
      *@param userName the user whose cache is cleared
      *@param attrNames names of cache items to clear; null clears the whole person entry
      */
    public static void clearPersonCache(Context context, String userName, String[] attrNames){
        //clear the cache in appserver

        try {
            // The local cache is cleared first, then the other app servers are told to drop the
            // user's admin cache.
            if(attrNames == null){
                clearUserCacheProperty(context, userName, null);
            }else{
                for (int i = 0; i < attrNames.length; i++) {
                    clearUserCacheProperty(context, userName, attrNames[i]);
                }
            }
            com.calnera.apps.framework.ui.CacheManager.updateRemoteAPPServerAdminCache(context, userName);
        } catch (FrameworkException fe) {
            System.out.println("Failed clear Person cache in AppServer");
            fe.printStackTrace();
        }

        //clear in RMI server

        String[] rmiServerlist = null;

        try {
            // A failure to read the RMI server list is only logged, and the local JPO path below
            // is then taken.
            rmiServerlist = com.calnera.apps.framework.ui.CacheManager.getRMIServerList(context);
        } catch (FrameworkException fe) {
            System.out.println("Problem in getting RMI Server information");
            fe.printStackTrace();
        }

        HashMap hashMaps[] = null;
        String packedArgs[][] = null;

        // One packed argument set per property name. When no names are given, a single set carries
        // only userName, which removes the whole entry.
        if(attrNames == null){
            hashMaps = new HashMap[1];
            hashMaps[0] = new HashMap(1);
            hashMaps[0].put("userName", userName);
            packedArgs = new String[1][];
            packedArgs[0] = new String[0];
        }else{
            hashMaps = new HashMap[attrNames.length];
            packedArgs = new String[attrNames.length][];
            for (int j = 0; j < hashMaps.length; j++) {
                packedArgs[j] = new String[0];
                hashMaps[j] = new HashMap(2);
                hashMaps[j].put("userName", userName);
                hashMaps[j].put("propertyName", attrNames[j]);
            }
        }
        try {

            for (int j = 0; j < packedArgs.length; j++) {
                packedArgs[j] = JPO.packArgs(hashMaps[j]);
            }

        } catch (Exception e) {
            System.out.println("Error in packing the arguments");
            e.printStackTrace();
        }

        // Without RMI servers, the emxUtil clearPersonCacheProperty JPO runs through the given
        // context.
        if (rmiServerlist == null || rmiServerlist.length == 0) {
            try {
                for (int j = 0; j < packedArgs.length; j++) {
                    JPO.invoke(context,
                            "emxUtil",
                            null,
                            "clearPersonCacheProperty",
                            packedArgs[j]);
                }
            }catch (Exception e) {
                System.out.println("Problem in clear cache in RMI Server");
            }
            return;
        }

        for (int i = 0; i < rmiServerlist.length; i++) {
            Context rmiContext = null;
            try {

                // Each RMI server gets its own connection with the context user's credentials. A
                // failure on one server is logged and the next one is still tried. No error leaves
                // this method.
                rmiContext = new Context("", rmiServerlist[i]);
                rmiContext.setUser(context.getUser());
                rmiContext.setPassword(context.getPassword());
                rmiContext.connect();

                for (int j = 0; j < packedArgs.length; j++) {
                    JPO.invoke(rmiContext,
                            "emxUtil",
                            null,
                            "clearPersonCacheProperty",
                            packedArgs[j]);
                }
            } catch (Exception e) {
                System.out.println("Problem in clear cache in RMI :"
                        + rmiServerlist[i]);
            } finally {
                if (rmiContext != null) {
                    try {
                        rmiContext.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
   * Update the cached list of security contexts for the specified user, then clears the tenant cache
   * @param context the eMatrix <code>Context</code> object
   * @param userName the user; if empty all cached users are updated
   * @param oldValue the old SC name
   * @param newValue the new SC name
   * @return the list of SC
   * @throws FrameworkException if the operation fails
   **/
    static private Vector updateSecurityContextInCache(Context context, String userName,String oldValue, String newValue) throws FrameworkException{

        Vector securityContexts = new Vector();

        // Both values are compared without the "ctx::" prefix.
        if(oldValue != null && oldValue.startsWith("ctx::"))
        	oldValue = oldValue.substring(5);
        if(newValue != null && newValue.startsWith("ctx::"))
        	newValue = newValue.substring(5);
        synchronized (_lock) {
            try {


                HashMap hMap = getTenantMap(context);

                if(UIUtil.isNotNullAndNotEmpty(userName)){
                    HashMap personMap = (HashMap) hMap.get(userName);
                    if(personMap == null)
                        personMap = new HashMap();

                    securityContexts = (Vector)personMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT);

                    // Nothing to change: the cached list is returned, and the tenant cache is not
                    // cleared.
                    if((oldValue == null || "".equals(oldValue)) && (newValue == null || "".equals(newValue))){
                        return securityContexts;
                    }

                    // Both given: the old value is replaced in place when present, otherwise the
                    // new one is appended.
                    if(oldValue != null && !"".equals(oldValue) && newValue != null && !"".equals(newValue)){
                        if(securityContexts != null && securityContexts.size() > 0){
                            if(securityContexts.contains(oldValue)){
                                securityContexts.set(securityContexts.indexOf(oldValue), newValue);
                            }else{
                                securityContexts.addElement(newValue);
                            }
                        }else{
                            securityContexts = new Vector();
                            securityContexts.addElement(newValue);
                        }
                    }else if(oldValue != null && !"".equals(oldValue)){
                        // Only old given: the old value is removed when present.
                        if(securityContexts != null && securityContexts.size() > 0){
                            if(securityContexts.contains(oldValue)){
                                securityContexts.remove(oldValue);
                            }
                        }
                    }else if(newValue != null && !"".equals(newValue)){
                        // Only new given: the new value is appended, with no duplicate check.
                        if(securityContexts != null && securityContexts.size() > 0){
                            securityContexts.addElement(newValue);
                        }else{
                            securityContexts = new Vector();
                            securityContexts.addElement(newValue);
                        }
                    }

                    personMap.put(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT, securityContexts);
                    hMap.put(userName, personMap);
                }
                else {
                    //apply all the values to all the users
                    Set keySet = hMap.keySet();
                    for (Object user : keySet) {
                        HashMap personMap = (HashMap)user;
                        securityContexts = (Vector) personMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT);
                        if(securityContexts != null && securityContexts.size() > 0){
                            if(securityContexts.contains(oldValue))
                                securityContexts.set(securityContexts.indexOf(oldValue), newValue);
                        }
                    }
                }
            } catch (Exception e) {
                throw new FrameworkException("Error in PersonUtil.updateSecurityContextAssignments()...");
            }
        }
        // clearCache then drops the tenant's whole person cache, the entry just updated included.
        // The returned vector carries the change.
        clearCache(context);

        return securityContexts;
    }

    /**
     * Add Security Context to the cached list of security contexts for the user
     * @param context the eMatrix <code>Context</code> object
     * @param userName the User for which the Security Context needs to be added
     * @param securityContextName the Security Context to be added
     * @return the list of SC
     * @throws FrameworkException if the operation fails
     */
    static public Vector addSecurityContextAssignment(Context context, String userName, String securityContextName) throws FrameworkException {
        if((userName == null) || (userName.equals(""))){
            userName = context.getUser();
        }
        // An empty user name means the context user.
        return updateSecurityContextInCache(context, userName, null, securityContextName);
     }

    /**
     * Remove Security Context from the cached list of security contexts for the user
     * @param context the eMatrix <code>Context</code> object
     * @param userName the User for which the Security Context needs to be removed
     * @param securityContextName the Security Context to be removed
     * @return the list of SC
     * @throws FrameworkException if the operation fails
     */
    static public Vector removeSecurityContextAssignment(Context context, String userName, String securityContextName) throws FrameworkException{
        if((userName == null) || (userName.equals(""))){
            userName = context.getUser();
        }
        return updateSecurityContextInCache(context, userName, securityContextName, null);
    }

    /**
     * Update the cached list of security contexts for the specified user
     * @param context the eMatrix <code>Context</code> object
     * @param oldValue the old SC name
     * @param newValue the new SC name
     * @return the list of SC
     * @throws FrameworkException if the operation fails
     **/
    static public Vector updateSecurityContextAssignments(Context context, String userName, String oldValue, String newValue) throws FrameworkException{
        if((userName == null) || (userName.equals(""))){
            userName = context.getUser();
        }
        return updateSecurityContextInCache(context, userName, oldValue,newValue);
    }


    /**
    * Sets the enable/disable preference for Notifications; "default" removes it.
    * @param context the eMatrix <code>Context</code> object
    * @throws FrameworkException if operation fails
    */
    static public void setEmailNotificationsPreference(Context context, String emailPref) throws FrameworkException
    {
        if("default".equalsIgnoreCase(emailPref)){
            PropertyUtil.removeAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS);
        }else{
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS, emailPref);
        }
    }

    /**
      * Gets the enable/disable preference for Notifications.
      * @param context the eMatrix <code>Context</code> object
      * @return value of the notification preference property
      * @throws FrameworkException if operation fails
      */
    static public String getEmailNotificationsPreference(Context context) throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS);
    }

    /**
     *  Returns a string list of distinct names of all Security contexts for the given user,
     *  assigned directly or through groups.
     * @param context the Matrix <code>Context</code> object
     * @param userName name of the user whose security contexts are being sought
     * @return a string list of distinct names of all Security contexts
     * @throws FrameworkException if operation fails
     **/

    public static StringList getSecurityContextsNames(Context context, String userName)
    throws FrameworkException
    {
        
        String strRelAssignedSecurityContext = PropertyUtil
                .getSchemaProperty(context, "relationship_AssignedSecurityContext");

        String strRelGroupAssignedSecurityContext = PropertyUtil
                .getSchemaProperty(context, SYMBOLIC_relationship_GroupAssignedSecurityContext);

        String strRelGroupMember = PropertyUtil
                .getSchemaProperty(context, SYMBOLIC_relationship_GroupMember);

        // Names of security contexts assigned directly, and through groups the person belongs to.
        StringList objectSelects = new StringList("from[" + strRelAssignedSecurityContext + "].to.name");
            
        objectSelects.addElement("to[" + strRelGroupMember + "].from.from[" + strRelGroupAssignedSecurityContext + "].to.name");

        Map<String, StringList> hmPersonInfo = getPersonInfoDataForMultiValueList(context, userName, objectSelects);

        // Only the two requested keys are merged. The set removes duplicates, so the order of the
        // result is not defined.
        Set<String> stContextNames = hmPersonInfo
                .entrySet()
                .stream()
                .filter(x -> objectSelects.contains(x.getKey()))
                .map(y -> (Collection<String>) y.getValue())
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());


        StringList listContextNames = new StringList(new ArrayList<String>(stContextNames));      
        
        return listContextNames;
    }

    /**
     * Returns MapList of security context info maps for the given user; each map holds the
     * organization, project and role names and titles plus the given selectables.
     * @param context the Matrix <code>Context</code> object
     * @param userName name of the user whose security contexts are being sought
     * @param securityContextDataList additional selectables of the security context, may be null
     * @return MapList of security context info
     * @throws FrameworkException if operation fails
     **/
    public static MapList getSecurityContexts(Context context, String userName,StringList securityContextDataList)
            throws FrameworkException
     {
       // Each map is one security context. The order of the MapList is not defined.
       Set setContextInfo = getSecurityContextSet(context,userName,securityContextDataList);
       return new MapList(setContextInfo);        
    }

    /**
	 * Returns HashMap of List of values for given dataList from the
	 * person object.
	 *
	 * @param context
	 *            the Matrix <code>Context</code> object
	 * @param userName
	 *            String name of the user
	 * @param slDataSelect
	 *            StringList Data list for which values needs to be
	 *            retrieved;
	 * @return HashMap HashMap of List of Map of Person Object Information
	 * @throws FrameworkException 
	 *             if operation fails
	 */
    private static HashMap<String,StringList> getPersonInfoDataForMultiValueList(Context context, String userName, StringList slDataSelect)
            throws FrameworkException
            {
                List<String> dataList = new ArrayList<String>(); 
                HashMap<String,StringList> hmPersonInformation = new HashMap<String,StringList>();

                DomainObject doPerson = PersonUtil.getPersonObject(context,userName);
                slDataSelect.forEach(x -> dataList.add((String) x));

                // Every selectable is also passed as the multi-value list, so each key maps to a
                // StringList even when it has one value.
                hmPersonInformation.putAll(doPerson.getInfo(context, slDataSelect,dataList));

                return hmPersonInformation;
            }

 /**
 * Returns a set of the User's Security Contexts, each holding the
 * organization, project and role names and titles plus the given selectables,
 * for contexts assigned directly or through groups.
 * @param context the eMatrix <code>Context</code> object
 * @param strUserName the user
 * @param objectSelects additional security context selectables, may be null; the standard ones are added to it
 * @return Security context set
 * @throws FrameworkException FrameworkException
 **/
    private static HashSet<HashMap<String,String>> getSecurityContextSet (Context context, String strUserName, StringList objectSelects)
        throws FrameworkException {

        // The five standard selectables are appended to the caller's list, so a list passed in is
        // changed. A caller-supplied selectable placed first decides the row count in
        // parsePersonInfoDataMap.
        if(objectSelects == null) {
            objectSelects = new StringList(5);
        }
        HashSet<HashMap<String,String>> securityContextValues = new HashSet<HashMap<String,String>>();
        String strSecurityContextSelectableName;

        String strRelSecurityContextProject = PropertyUtil
                                                    .getSchemaProperty(context, "relationship_SecurityContextProject");            
        strSecurityContextSelectableName = "from[" + strRelSecurityContextProject + "].to.name";
        objectSelects.addElement(strSecurityContextSelectableName);

        String strRelSecurityContextOrganization = PropertyUtil
                                                .getSchemaProperty(context, "relationship_SecurityContextOrganization");
        strSecurityContextSelectableName = "from[" + strRelSecurityContextOrganization + "].to.name";
        objectSelects.addElement(strSecurityContextSelectableName);		 


        String strRelSecurityContextRole = PropertyUtil
                                                .getSchemaProperty(context, "relationship_SecurityContextRole");
        strSecurityContextSelectableName = "from[" + strRelSecurityContextRole + "].to.name";
        objectSelects.addElement(strSecurityContextSelectableName);

        strSecurityContextSelectableName = "from[" + strRelSecurityContextProject + "].to.attribute[Title]";
        objectSelects.addElement(strSecurityContextSelectableName);

        strSecurityContextSelectableName  = "from[" + strRelSecurityContextOrganization + "].to.attribute[Title]";
        objectSelects.addElement(strSecurityContextSelectableName);

        String strRelAssignedSecurityContext = PropertyUtil
                .getSchemaProperty(context, "relationship_AssignedSecurityContext");
        String strRelGroupAssignedSecurityContext = PropertyUtil
                .getSchemaProperty(context, SYMBOLIC_relationship_GroupAssignedSecurityContext);
        String strRelGroupMember = PropertyUtil
                .getSchemaProperty(context, SYMBOLIC_relationship_GroupMember);

        // Every selectable is read twice: once through the direct AssignedSecurityContext
        // relationship and once through group membership. Each path is then parsed on its own.
        String userRelationSelectable = "from[" + strRelAssignedSecurityContext + "].to.";
        String groupRelationSelectable = "to[" + strRelGroupMember + "].from.from[" + strRelGroupAssignedSecurityContext + "].to.";
        
        StringList finalObjectSelects = new StringList();
		
        // each selectable is read through the direct and through the group assignment
        objectSelects.forEach(x ->  { finalObjectSelects.add(userRelationSelectable  + x); finalObjectSelects.add(groupRelationSelectable + x); });
         
        HashMap mPersonSCData = getPersonInfoDataForMultiValueList(context, strUserName, finalObjectSelects);

        securityContextValues.addAll(parsePersonInfoDataMap(mPersonSCData,userRelationSelectable , objectSelects));

        // Both parses go into one HashSet, so a context reached both directly and through a group,
        // with equal values, appears once.
        securityContextValues.addAll(parsePersonInfoDataMap(mPersonSCData,groupRelationSelectable , objectSelects));

        return securityContextValues;
    }

    /**
	 * Returns Set of HashMap of data values stored in HashMap of
	 * StringLists
	 * 
	 * @param hmSecurityContextMapsValues
	 *            HashMap map which contain key and values pairs where
	 *            value is StringList holding groups of values for each
	 *            relationship specific relationship relative processed
	 *            data.
	 * @param sRelationSelectable
	 *            String relationship type specific selectable
	 * @param slSelectables
	 *            StringList selectable to look for within Map
	 * @return Set of HashMapes a Set of maps which contains key and
	 *         value pairs referring to elements and values for each key
	 *         out of it list of values.
	 */	 
	private static HashSet<HashMap<String, String>> parsePersonInfoDataMap(
			HashMap<String, StringList> hmSecurityContextMapsValues, String sRelationSelectable,
			StringList slSelectables) {
		StringBuilder sbSelectable = new StringBuilder(sRelationSelectable);
		HashSet<HashMap<String, String>> securityContextValues = new HashSet<HashMap<String, String>>();

		// The row count comes from the first selectable in slSelectables, whatever it is. A
		// missing list for it yields zero rows.
		StringList firstRelationValue = hmSecurityContextMapsValues
				.get(sbSelectable.append((String) slSelectables.firstElement()).toString());
		int iValues = firstRelationValue!=null?firstRelationValue.size():0;

		for (int i = 0; i < iValues; i++) {
			HashMap<String, String> hmContextInformation = new HashMap<String, String>();
			for (Object sSelectableName : slSelectables) {
				sbSelectable = new StringBuilder(sRelationSelectable);
				sbSelectable.append(sSelectableName);
				StringList slValues = hmSecurityContextMapsValues
						.get(sbSelectable.toString());
				// Every selectable must return a list aligned with the first one by index. Row i
				// takes the i-th value of each list. Worked example: projects [P1, P2] and
				// organizations [O1, O2] give two maps, {project P1, org O1} and {project P2, org
				// O2}.
				String sValue = (String) slValues.get(i);
				hmContextInformation.put((String) sSelectableName, sValue);
			}
			securityContextValues.add(hmContextInformation);
		}
		return securityContextValues;
	}


    /**
     *  Returns a String describing the default security context of the given user,
     *  or "" if it is not a valid security context of that user
     *
     * @param context the Matrix <code>Context</code> object
     * @param personName the user
     * @return String default security context, written as 'Role.Organization.Project'
     * @throws FrameworkException if operation fails
     */
      public static String getDefaultSecurityContext(Context context, String personName) throws FrameworkException{
          String sSecurityContext="";
          StringBuffer cmd = new StringBuffer(150);
          
          cmd.append("print ");
          cmd.append("$1");
          cmd.append(" \"");
          cmd.append("$2");
          cmd.append("\" select $3 dump");
          
          // Reads the preference_VPLMIntegVPLMContext property of the person. A value that is not
          // a valid security context of that user gives "".
          sSecurityContext = MqlUtil.mqlCommand(context, cmd.toString(),  new String[] { "person",personName, "property[preference_VPLMIntegVPLMContext].value" });
          if(!isValidSecurityContext(context, sSecurityContext, personName))
		      return "";  
	      else
              return sSecurityContext;
      }


      /**
        *  Returns a String containing the project in default security context
        *
        * @param context the Matrix <code>Context</code> object
        * @return String
        * @throws FrameworkException if operation fails
        */
      public static String getDefaultProject(Context context, String personName) throws FrameworkException
      {
            String sProject = "";
            String sSecurityContext = getDefaultSecurityContext(context, personName);
            String relSecurityContextProjectSELECT = "";
            String strSCType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
            String sSCProjectRelName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");

            StringList objectSelects = new StringList();
            relSecurityContextProjectSELECT = "from[" +sSCProjectRelName+"].to.name";
            objectSelects.addElement(relSecurityContextProjectSELECT);
            
            // Looks up the security context object whose name is the default security context and
            // takes the project of the first hit.
            MapList projectMap = DomainObject.findObjects(context,
                                                      strSCType,
                                                      sSecurityContext,    //name
                                                      "*",                 //revision
                                                      "*",                 //owner
                                                      "*",                 //vault
                                                      null,                //where
                                                      sSecurityContext,//queryName
                                                      true,                //expand,
                                                      objectSelects,       //objectSelects,
                                                      (short)0);
            // No matching object gives "".
            if(projectMap.size()>0)
                sProject = (String)((Map)projectMap.get(0)).get(relSecurityContextProjectSELECT);
            return sProject;
      }

/**
  *  Returns a String containing the organization in default security context
  *
  * @param context the Matrix <code>Context</code> object
  * @return String
  * @throws FrameworkException if operation fails
  */
      public static String getDefaultOrganization(Context context, String personName) throws FrameworkException
      {
            String sOrganization = "";
            String sSecurityContext = getDefaultSecurityContext(context, personName);
            String relSecurityContextOrganizationSELECT = "";
            String strSCType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
            String sSCOrganizationRelName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");

            StringList objectSelects = new StringList();
            relSecurityContextOrganizationSELECT = "from[" +sSCOrganizationRelName+"].to.name";
            objectSelects.addElement(relSecurityContextOrganizationSELECT);

            MapList organizationMap = DomainObject.findObjects(context,
                                                      strSCType,
                                                      sSecurityContext,    //name
                                                      "*",                 //revision
                                                      "*",                 //owner
                                                      "*",                 //vault
                                                      null,                //where
                                                      sSecurityContext,//queryName
                                                      true,                //expand,
                                                      objectSelects,       //objectSelects,
                                                      (short)0);
            if(organizationMap.size()>0)
                sOrganization = (String)((Map)organizationMap.get(0)).get(relSecurityContextOrganizationSELECT);
            return sOrganization;
      }

    public static StringList getOrganizations(Context context, String personName, String sProject) throws FrameworkException {

        String sRelationSecurityContextProjectName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject")+"].to.name";

        String sRelSecurityContextOrg = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization");

        String sRelationSecurityContextOrganizationName= "from["+sRelSecurityContextOrg+"].to.name";


        // The flag is true when sProject is empty. Then every context passes the filter.
        boolean isProjectSelected = UIUtil.isNullOrEmpty(sProject);

        HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, personName, null );


        Set<String> sProjectValues = hashSet.stream()
                .filter(m -> (!isProjectSelected && m.get(sRelationSecurityContextProjectName).equals(sProject))
                        || isProjectSelected)
                .map(m -> m.get(sRelationSecurityContextOrganizationName))
                .collect(Collectors.toSet());


        StringList slFANonStreamProjectsList =  new StringList(new ArrayList<String>(sProjectValues));
        
        return  slFANonStreamProjectsList;
    }

    public static StringList getProjects(Context context, String personName, String sOrg) throws FrameworkException {

        String sRelationSecurityContextProjectName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject")+"].to.name";

        String sRelSecurityContextOrg = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization");

        String sRelationSecurityContextOrganizationName= "from["+sRelSecurityContextOrg+"].to.name";


        // The flag is true when sOrg is empty. Then every context passes the filter.
        boolean isOrganizationSelected = UIUtil.isNullOrEmpty(sOrg);

        HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, personName, null );


        Set<String> sProjectValues = hashSet.stream()
                .filter(m -> (!isOrganizationSelected && m.get(sRelationSecurityContextOrganizationName).equals(sOrg))
                        || isOrganizationSelected)
                .map(m -> m.get(sRelationSecurityContextProjectName))
                .collect(Collectors.toSet());


        StringList slFANonStreamProjectsList =  new StringList(new ArrayList<String>(sProjectValues));

        return  slFANonStreamProjectsList;
    }
      
    public static StringList getProjectsWithTitleAndName(Context context, String personName, String sOrg) throws FrameworkException {

         StringList slReturnList = new StringList();
         String sRelSecurityContext =PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject");

         String sRelSecurityContextProjectAttrTitle = "from["+sRelSecurityContext+"].to.attribute[Title]";
         String sRelSecurityContextProjectName = "from["+sRelSecurityContext+"].to.name";

         String sRelSecurityContextOrg = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization");

         String sRelationSecurityContextOrganizationName= "from["+sRelSecurityContextOrg+"].to.name";

         boolean isOrganizationSelected = UIUtil.isNullOrEmpty(sOrg);

         HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, personName, null );

     
         // each entry is "name|title", the title falling back to the name
         Set<String> sProjectValues = hashSet.stream()
                .filter(m -> (!isOrganizationSelected && m.get(sRelationSecurityContextOrganizationName).equals(sOrg))
                 || isOrganizationSelected)
                .map(m -> {

                    String name = m.get(sRelSecurityContextProjectName);
                    String title = m.get(sRelSecurityContextProjectAttrTitle);

                    // Worked example: project P1 titled "Alpha" gives "P1|Alpha". Without a title
                    // it gives "P1|P1".
                    StringBuilder sb = new StringBuilder();
                    sb.append(name);
                    sb.append("|");
                    sb.append(UIUtil.isNotNullAndNotEmpty(title) ? title : name);

                    return sb.toString();
                    
                })
                .collect(Collectors.toSet());


      StringList slFANonStreamProjectsList =  new StringList(new ArrayList<String>(sProjectValues));
      Iterator objectItr = slFANonStreamProjectsList.iterator();
      while(objectItr.hasNext())
      {
          String stream = (String) objectItr.next();
          slReturnList.add(stream);
      }

        return  slReturnList;
    }

    public static boolean isValidSecurityContext(Context context, String securityContext) throws FrameworkException
    {
        return isValidSecurityContext(context, securityContext, context.getUser());
    }

    /**
     * Checks whether the given security context is assigned to the user, directly
     * or as a role assignment not coming from a project group.
     */
    private static boolean isValidSecurityContext(Context context, String securityContext, String userName) throws FrameworkException
    {
        // A null or empty context is never valid.
        if(UIUtil.isNullOrEmpty(securityContext))
            return false;

        String sContextRole = securityContext;
        // Assignments carry the "ctx::" prefix, so it is added when missing.
        if(!securityContext.startsWith("ctx::"))
            sContextRole = "ctx::" + sContextRole;

        String sAssignments = MqlUtil.mqlCommand(context, "print person $1 select $2 dump;", true, new String[]{userName, "assignment"});
        StringList assignmentList = null;
        if(UIUtil.isNotNullAndNotEmpty(sAssignments))
            assignmentList = FrameworkUtil.split(sAssignments, ",");

        // A direct assignment from the comma-separated assignment dump is enough.
        if(assignmentList != null && assignmentList.size() > 0 && assignmentList.contains(sContextRole))
            return true;

        // The dump holds every role assignment name first, then the isaprojectgroup flag of each
        // role in the same order. Index i of the first half therefore pairs with index i of the
        // second half.
        String result = MqlUtil.mqlCommand(context, "print person $1 select $2  $3 dump;", true,
                new String[]{userName, "assignment.roleassignment", "assignment.roleassignment.isaprojectgroup"});
        if(UIUtil.isNotNullAndNotEmpty(result))
        {
            // first half holds the role names, second half the isaprojectgroup flags
            String[] results = result.split(",");
            if (results.length > 0) {
                // Worked example: the dump "ctx::A,ctx::B,FALSE,TRUE" has length 4, so roleIndex
                // starts at 2. That pairs ctx::A with FALSE and ctx::B with TRUE. Only ctx::A
                // counts, because its role assignment does not come from a project group. Role
                // names must not contain commas, or the two halves no longer line up.
                int roleIndex = results.length / 2;
                for (int index=0 ; index<results.length/2 && roleIndex<results.length; index++,roleIndex++) {
                    if(results[roleIndex].toLowerCase().contains("false") && results[index].equals(sContextRole)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasSecurityContext(Context context, String userName) throws Exception
    {
        StringList securityContextNames = getSecurityContextsNames(context, userName);
        return securityContextNames != null && securityContextNames.size() > 0;
    }

    public static StringList getRoles(Context context, String personName, String sOrg, String sProject) throws FrameworkException {

        String sRelationSecurityContextProjectName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject")+"].to.name";
        String sRelationSecurityContextOrganizationName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization")+"].to.name";
        String sRelationSecurityContextRoleName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextRole")+"].to.name";

        // Each empty filter matches every organization or project.
        boolean isOrganizationEmpty = UIUtil.isNullOrEmpty(sOrg);
        boolean isProjectEmpty = UIUtil.isNullOrEmpty(sProject);

        HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, personName, null );

        Set<String> sRoleValues = hashSet.stream()
                .filter(m -> ((!isOrganizationEmpty && m.get(sRelationSecurityContextOrganizationName).equals(sOrg)) || isOrganizationEmpty)
                        && ((!isProjectEmpty && m.get(sRelationSecurityContextProjectName).equals(sProject)) || isProjectEmpty))
                .map(m -> m.get(sRelationSecurityContextRoleName))
                .collect(Collectors.toSet());

        return new StringList(new ArrayList<String>(sRoleValues));
    }

    public static StringList getSCUserRoles(Context context) throws FrameworkException
    {
        MapList securityContexts = getSecurityContexts(context, context.getUser(), null);
        String sRelSecurityContextRole = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextRole");
        StringList slRoles = new StringList();
        // One role name per security context, so a role shared by several contexts appears several
        // times.
        for(int i = 0; i < securityContexts.size(); i++)
        {
            slRoles.addElement((String)((Map)securityContexts.get(i)).get("from[" + sRelSecurityContextRole + "].to.name"));
        }
        return slRoles;
    }

    public static StringList removeDuplicates(StringList list)
    {
        // Clears and refills the list it was given, and returns the same list. The original order
        // is lost.
        HashSet uniqueValues = new HashSet();
        for(int i = 0; i < list.size(); i++)
        {
            uniqueValues.add((String)list.get(i));
        }
        list.clear();
        list.addAll(uniqueValues);
        return list;
    }

    public static void setSecurityContext(HttpSession session, String securityContext) throws FrameworkException
    {
        try
        {
            String sContextRole = securityContext;
            // The "ctx::" prefix is added when missing. Null or empty is passed on as is.
            if(sContextRole != null && !"".equals(sContextRole) && !sContextRole.startsWith("ctx::"))
                sContextRole = "ctx::" + sContextRole;
            // The session's main context is changed under the session lock, so concurrent requests
            // of the session do not reset the role at the same time. Errors are only printed.
            synchronized (session) {
                Framework.getMainContext(session).resetRole(sContextRole);
            }
        }
        catch(Exception e)
        {
            System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Unable To Set Security Context !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            e.printStackTrace();
        }
    }


    /** Returns the name of the context user's security context matching the given organization, project and role
     *  (any role if null), or "" if there is none
     */
    static public String getSecurityContext(Context context,String sOrg,String sProject,String sRole) throws FrameworkException
    {
        // Organization and project are required. A null role matches any role, while "" returns
        // "".
        if(!UIUtil.isNullOrEmpty(sOrg) && !UIUtil.isNullOrEmpty(sProject) && !("".equals(sRole))){
            String sRelSecurityContextProjectName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject")+"].to.name";
            String sRelSecurityContextOrg = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization");
            String sRelationSecurityContextOrganizationName= "from["+sRelSecurityContextOrg+"].to.name";
            String sRelationSecurityContextRole = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextRole")+"].to.name";

            HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, context.getUser(), new StringList("name") );


            // Several matches are possible; an arbitrary one is returned, and "" when none match.
            String mValue = hashSet.stream()
                    .filter(m -> (m.get(sRelationSecurityContextOrganizationName).equals(sOrg)
                            && m.get(sRelSecurityContextProjectName).equals(sProject))
                            && ((sRole != null && m.get(sRelationSecurityContextRole).equals(sRole)) || sRole == null))
                    .map(m -> m.get("name"))
                    .collect(Collectors.toSet())
                    .stream()
                    .findFirst()
                    .orElse("");
            return mValue;
        }
        return "";
    }


    public static String getSecurityContext(Context context, String sProject) throws FrameworkException {
        if(!UIUtil.isNullOrEmpty(sProject)) {
            String sRelSecurityContextProjectName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject")+"].to.name";

            HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, context.getUser(), new StringList("name") );

            // Names of all contexts on the project, joined with "|".
            String mValue = hashSet.stream()
                    .filter(m -> m.get(sRelSecurityContextProjectName).equals(sProject))
                    .map(m -> m.get("name"))
                    .collect(Collectors.joining("|"));

            return  mValue;
        }
        return "";
    }

    static public StringList getLicenseProductsBySuiteKey(String strSuiteKey)
    {
        StringList slLicensedProducts = new StringList();
        try
        {
        	// A missing suite property gives an empty list.
        	slLicensedProducts = FrameworkUtil.split(FrameworkProperties.getProperty( "eServiceSuite" + strSuiteKey + ".LicensedProducts" ),",");
        }
        catch(Exception ex)
        {
		//Do Nothing
        }
        return (slLicensedProducts);
    }

    public static String getDefaultSCRole(Context context, String personName) throws FrameworkException
    {
        String sRole = "";

        String sSecurityContext = getDefaultSecurityContext(context, personName);
        String relSecurityContextRoleSELECT = "";
        String strSCType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
        String sSCRoleRelName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextRole");

        StringList objectSelects = new StringList();
        relSecurityContextRoleSELECT = "from[" +sSCRoleRelName+"].to.name";
        objectSelects.addElement(relSecurityContextRoleSELECT);

        MapList roleMap = DomainObject.findObjects(context,
                                                   strSCType,
                                                   sSecurityContext,    //name
                                                   "*",                 //revision
                                                   "*",                 //owner
                                                   "*",                 //vault
                                                   null,                //where
                                                   sSecurityContext,//queryName
                                                   true,                //expand,
                                                   objectSelects,       //objectSelects,
                                                   (short)0);
        if(roleMap.size()>0)
            sRole=(String)((Map)roleMap.get(0)).get(relSecurityContextRoleSELECT);
        return sRole;
    }


    public static boolean isRaceProject(Context context) throws Exception
    {

        boolean blnisTeamProject = false;
        String raceRole   = "";

        //Check if role is a TEAM Project Role
        raceRole=context.getRole();
        // Reads the SOLUTION property of the parent project of the current role. "Team" in any
        // case counts.
        raceRole = MqlUtil.mqlCommand(context, "print role $1 select $2 dump", true, new String[]{raceRole, "parent.project.property[SOLUTION].value"});             
        if(raceRole.equalsIgnoreCase("Team")){
            blnisTeamProject = true;
        }
        return blnisTeamProject;
    }


    public static  String getVPLMChildrenRoleList(Context context , StringList inOutRoleList ) throws MatrixException
    {
          return InfraUtil.getVPLMChildrenRoleList(context , inOutRoleList);
    }
    public static Set getAllUserAssignments( Context context, String userName) throws MatrixException {   

         Set result = new HashSet();

         Person user = new Person(userName);
         try {
             user.open(context);

             // The set holds the user objects of the direct assignments plus the String names of
             // all ancestor roles of each role assignment.
             UserList assignments = user.getAssignments(context);

             result.addAll(assignments);

             for (int i=0; i< assignments.size(); i++) {
                 Object assignment = assignments.get(i);
                 if (assignment instanceof Role) {
                     result.addAll(getAllParentRoles(context, ((Role)assignment).getName()));
                 }
             }
         } finally {
             user.close(context);
         }
         return result;
    }


    private static Set getAllParentRoles(Context context, String roleName) throws MatrixException {
        ConcurrentHashMap<String, Set> hMap = new ConcurrentHashMap<String, Set>();

        String cacheKey = "";
        // the tenant is the cache key
        cacheKey = Config.getTenant(context);
        // Memoized per tenant and role name.
        if( _PARENTROLES.containsKey(cacheKey) && _PARENTROLES.get(cacheKey).containsKey(roleName) ) {
            return _PARENTROLES.get(cacheKey).get(roleName);
        }

        // Computed outside any lock. Two threads may both compute the same role, and the later put
        // wins.
        Set allParents = getParentRoles(context, roleName);
        if( !_PARENTROLES.isEmpty() && _PARENTROLES.containsKey(cacheKey) ) {
            hMap = _PARENTROLES.get(cacheKey);
        }

        hMap.put(roleName, allParents);
        _PARENTROLES.put(cacheKey, hMap);

        return allParents;
    }


    private static Set getParentRoles(Context context, String roleName) throws MatrixException {
        Set result = new HashSet();

        Role role = new Role(roleName);
        try {
            role.open(context);
            StringList parents = role.getParents();
            if (parents == null) return result;
            if (parents.size() > 0) {
                result.addAll(parents);
                for (int i = 0; i < parents.size(); i++) {
                    // Ancestors are fetched through getAllParentRoles, so every level is memoized
                    // too. A failure on one role is printed and its result is left partial.
                    Set grandParents = getAllParentRoles(context, (String)parents.get(i));
                    if (grandParents != null) {
                        result.addAll(grandParents);
                    }
                }
            }
        } catch (MatrixException ex) {
            ex.printStackTrace();
        } finally {
            role.close(context);
        }

        return result;
    }

    public static boolean isEnterpriseScopeVisible(Context context) throws FrameworkException {
        Vector assignments = PersonUtil.getAssignments(context);
        String strRoleVPLMProjectLeader = PropertyUtil.getSchemaProperty(context, "role_VPLMProjectLeader");
        String strRoleRestrictedLeader = PropertyUtil.getSchemaProperty(context, "role_3DSRestrictedLeader");
        String strRoleSpecOfficeManager = PropertyUtil.getSchemaProperty(context, "role_SpecificationOfficeManager");

        // Three roles must be direct assignments. The two leader roles also count when reached
        // through a child role, via hasAssignment.
        return (
        assignments.contains(strRoleSpecOfficeManager)
                || assignments.contains(DomainObject.ROLE_COMPANY_REPRESENTATIVE)
                || assignments.contains(DomainObject.ROLE_ORGANIZATION_MANAGER)
                || PersonUtil.hasAssignment(context,strRoleVPLMProjectLeader)
                || PersonUtil.hasAssignment(context,strRoleRestrictedLeader)
        );

    }

    /**
     * Selects which relationship of the active security context getPartOfActiveSecurityContext
     * follows.
     */
    private enum PartOfActiveSc
    {
        PROJECT,
        ORGANIZATION,
        ROLE
    }

    public static String getActiveProject(Context context) throws FrameworkException
    {
        return getPartOfActiveSecurityContext(context, PartOfActiveSc.PROJECT, false);
    }

    public static String getActiveProjectTitle(Context context) throws FrameworkException
    {
        return getPartOfActiveSecurityContext(context, PartOfActiveSc.PROJECT, true);
    }

    public static String getActiveOrganization(Context context) throws FrameworkException
    {
        return getPartOfActiveSecurityContext(context, PartOfActiveSc.ORGANIZATION, false);
    }

    public static String getActiveSCRole(Context context) throws FrameworkException
    {
        return getPartOfActiveSecurityContext(context, PartOfActiveSc.ROLE, false);
    }

    private static String getPartOfActiveSecurityContext(Context context, PartOfActiveSc sc, boolean withTitle) throws FrameworkException
    {
        String sValue = "";
        // No active security context gives "".
        String sSecurityContext = getActiveSecurityContext(context);

        if(UIUtil.isNotNullAndNotEmpty(sSecurityContext))
        {
            String strSCType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
            String relName = "";

            if(sc.equals(PartOfActiveSc.PROJECT))
            {
                relName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
            }
            else if(sc.equals(PartOfActiveSc.ORGANIZATION))
            {
                relName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
            }
            else if(sc.equals(PartOfActiveSc.ROLE))
            {
                relName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextRole");
            }
            String sCSTitle = "from[" + relName + "].to.attribute[Title]";
            String relSecurityContextSELECT = "from[" + relName + "].to.name";
            StringList objectSelects = new StringList();
            objectSelects.add(relSecurityContextSELECT);

            // The title is selected only for the project with withTitle; the other parts always
            // give the name.
            if (sc.equals(PartOfActiveSc.PROJECT) && withTitle) {
                objectSelects.add(sCSTitle);
            }

            MapList sCMap = DomainObject.findObjects(context,
                    strSCType,
                    sSecurityContext,    //name
                    "*",                 //revision
                    "*",                 //owner
                    "*",                 //vault
                    null,                //where
                    sSecurityContext,//queryName
                    true,                //expand,
                    objectSelects,       //objectSelects,
                    (short) 0);
            if (sCMap.size() > 0) {
                Map affectedObjectMap = (Map) sCMap.get(0);

                // the title is only selected for the project with title
                String sTitle = (String) affectedObjectMap.get(sCSTitle);
                sValue = UIUtil.isNotNullAndNotEmpty(sTitle) ? sTitle : (String) affectedObjectMap.get(relSecurityContextSELECT);
            }
        }

        return sValue;
    }

    public static String getActiveSecurityContext(Context context)
    {
        String sSecurityContext = context.getRole();
        // The context role without its "ctx::" prefix, or "" when none is set.
        if (UIUtil.isNullOrEmpty(sSecurityContext))
            sSecurityContext = "";
        else if(sSecurityContext.startsWith("ctx::"))
            sSecurityContext = sSecurityContext.substring(5);

        return sSecurityContext;
    }


    public static boolean isVPLMReader(Context context, String sRole) throws FrameworkException
    {
        boolean result = false;
        String sRoleViewer = PropertyUtil.getSchemaProperty(context, "role_VPLMViewer");
        String sRoleRestrictedReader = PropertyUtil.getSchemaProperty(context, "role_3DSRestrictedReader");
        String sRoleCrossAccess = PropertyUtil.getSchemaProperty(context, "role_VPLMSecuredCrossAccess");

        // The role part of a context "Role.Org.Project" is matched by prefix with the trailing
        // dot. Worked example: with role_VPLMViewer resolving to R, "R.Org.Proj" matches but
        // "R2.Org.Proj" does not.
        if(sRole.startsWith(sRoleViewer+ ".") || sRole.startsWith(sRoleRestrictedReader+ ".") || sRole.startsWith(sRoleCrossAccess+ "."))
            result = true;

        return result;
    }

    public static boolean isVPLMContributor(Context context, String sRole) throws FrameworkException
    {
        boolean result = false;
        String sRoleExperimenter = PropertyUtil.getSchemaProperty(context, "role_VPLMExperimenter");
        String sRoleRestrictedContributor = PropertyUtil.getSchemaProperty(context, "role_3DSRestrictedContributor");

        if(sRole.startsWith(sRoleExperimenter+ ".") || sRole.startsWith(sRoleRestrictedContributor+ "."))
            result = true;

        return result;
    }

    public static boolean isVPLMOwner(Context context, String sRole) throws FrameworkException
    {
        boolean result = false;
        String sRoleAdministrator = PropertyUtil.getSchemaProperty(context, "role_VPLMProjectAdministrator");
        String sRoleRestrictedOwner = PropertyUtil.getSchemaProperty(context, "role_3DSRestrictedOwner");

        if(sRole.startsWith(sRoleAdministrator+ ".") || sRole.startsWith(sRoleRestrictedOwner+ "."))
            result = true;

        return result;
    }

    public static boolean isVPLMLeader(Context context, String sRole) throws FrameworkException
    {
        boolean result = false;
        String sRoleLeader = PropertyUtil.getSchemaProperty(context, "role_VPLMProjectLeader");

        if(sRole.startsWith(sRoleLeader+ "."))
            result = true;

        return result;
    }

    public static boolean isVPLMAuthor(Context context, String sRole) throws FrameworkException
    {
        boolean result = false;
        String sRoleAuthor = PropertyUtil.getSchemaProperty(context, "role_VPLMCreator");

        if(sRole.startsWith(sRoleAuthor+ "."))
            result = true;

        return result;
    }

    public static boolean isVPLMAdmin(Context context, String sRole) throws FrameworkException
    {
        boolean result = false;
        String sRoleAdmin = PropertyUtil.getSchemaProperty(context, "role_VPLMAdmin");

        if(sRole.startsWith(sRoleAdmin+ "."))
            result = true;

        return result;
    }

    public static void checkFDAAuthentication( Context context, String strUserName, String strPassword, String strServiceURL, boolean bCASEnable, HttpSession session, boolean isRMIRequest ) throws Exception
    {
    
        // The CASAuthentication object is kept in the session between attempts and removed after a
        // successful one.
        CASAuthentication casObj = (CASAuthentication)session.getAttribute("com.calnera.apps.domain.util.CASAuthentication"); 
    
        if( bCASEnable ) 
        { 
            try 
            { 
                if( casObj == null ) {
                    casObj = new CASAuthentication(strServiceURL); 
                    session.setAttribute("com.calnera.apps.domain.util.CASAuthentication",casObj);
                }
                casObj.authenticate( strUserName, strPassword ); 
                session.removeAttribute("com.calnera.apps.domain.util.CASAuthentication");
            }catch( Exception exp ){ 
    
                // The failure count is kept in the session as a decimal string, starting at 0.
                String strVerificationCount = (String)session.getAttribute("VerificationCount");
                int iVerificationCount = 0;
                if(strVerificationCount != null && !"".equals(strVerificationCount))
                    iVerificationCount = Integer.parseInt(strVerificationCount); 
                iVerificationCount++;
                session.setAttribute("VerificationCount",String.valueOf(iVerificationCount));       
                
    
                String finalErrorMsg = null;                 
                String errorMsg = "<errorMsg><![CDATA[]]></errorMsg>";

                // A lockout invalidates the whole session. The message names the context user's
                // full name.
                if(exp.getMessage().contains("error.authentication.lockout"))
                {                   
                    String personLockedMsg = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Routes.PersonLockedSubject");
                    if(isRMIRequest)
                    {
                        // The RMI form is "<result>...</result>:<errorMsg>...</errorMsg>"; other
                        // callers get the plain message.
                        String result = "<result>block</result>";
                        errorMsg = "<errorMsg> <![CDATA['" + getFullName(context) + "' " + personLockedMsg + "]]> </errorMsg>";
                        finalErrorMsg = result + ":" + errorMsg;
                    }
                    else
                        finalErrorMsg = "'" + getFullName(context) + "' " + personLockedMsg;
                    session.invalidate();
                    
                }
                else 
                {
                    String invalidUserPasswordMsg = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.Login.InvalidUserPassword");
                    if(isRMIRequest)
                    {
                        String result = "<result>fail</result>";
                        errorMsg = "<errorMsg> <![CDATA[" + invalidUserPasswordMsg + "]]> </errorMsg>";
                        finalErrorMsg = result + ":" + errorMsg;
                    }
                    else
                        finalErrorMsg = invalidUserPasswordMsg;
                    
                }
                throw new Exception(finalErrorMsg);
            }
        }               
        else 
        {
            try 
            { 
                   // Without CAS, the credentials go to a new context with the tenant. Any failure
                   // gives one generic localized error.
                   HashMap idCloudsConfig = new HashMap(); 
                  
                   idCloudsConfig.put( "MX_PAM_USERNAME", strUserName ); 
                   idCloudsConfig.put( "MX_PAM_PASSWORD", strPassword ); 
                   idCloudsConfig.put( "MX_PAM_TENANT", context.getTenant() ); 
      
                   Context ctx = new Context(":bos","");
                                   
                   ctx.setCredentials( idCloudsConfig ); 
                   ctx.connect(); 
                   try {
                       ctx.disconnect();
                   } catch (Exception e) {
                   }
             } 
             catch( Exception exp ) 
             { 
                   String message = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.UserAuthentication.Error");
                   throw new Exception( message ); 
             } 
       }

    } 


    /**
    * Returns the roles and groups assigned to the context user.
    *
    * @param context the eMatrix <code>Context</code> object
    * @return Vector of assignment names
    * @throws MatrixException if operation fails
    */
    private static Vector getUserAssignedRoles(Context context) throws MatrixException {
      return  getUserAssignedRoles(context, "");
    }
    
    /**
    * Gets roles and groups assigned to particular user.
    *
    * @param context the eMatrix <code>Context</code> object
    * @param userName : user for which assignments needs to be retrieved; the context user if empty
    * @return Vector of assignment names, including the user's own name
    * @throws MatrixException if operation fails
    */
    private static Vector getUserAssignedRoles(Context context, String userName)
      throws MatrixException
    {
        Vector roleNames = null;
  
        Person user = null;
        // An empty userName means the context user. With no user at all, null is returned.
        String name = context.getUser();
        if(UIUtil.isNotNullAndNotEmpty(userName)){
             name = userName;
        }
        if(null != name && name.length() > 0)
        {
            user = new Person(name);
            user.open(context);
  
            UserList assignments = user.getAssignments(context);
  
            Set tUserRoleSet = new HashSet();
            roleNames = new Vector();
            for (UserItr userItr = new UserItr(assignments); userItr.next(); ) {
                tUserRoleSet.add(userItr.obj().getName());
            }
            
            // Role assignments that do not come from a project group are added. The HashSet
            // removes duplicates.
            tUserRoleSet.addAll(getGroupAssignedSCRoles(context, name));
            roleNames.addAll(tUserRoleSet);
            
            // The user's own name is always the last element.
            roleNames.addElement(user.getName());
            user.close(context);
        }      
  
        return roleNames;
     }

     /*
     * Security context roles that are assigned through a project group
     * can not be found using user->getAssignments method
     */
     private static StringList getGroupAssignedSCRoles(Context context, String userName) throws FrameworkException {
        StringList groupAssignedSCRoles = new StringList();
        String result = MqlUtil.mqlCommand(context, "print person $1 select $2 $3 dump", true, new String[]{userName, "assignment.roleassignment", "assignment.roleassignment.isaprojectgroup"});
        if(UIUtil.isNotNullAndNotEmpty(result))
        {
            // first half holds the role names, second half the isaprojectgroup flags
            String[] results = result.split(",");
            if (results.length > 0) {
                // First half: role names. Second half: their isaprojectgroup flags. A role is kept
                // only when its paired flag contains "false". Worked example: "R1,R2,FALSE,TRUE"
                // yields [R1].
                int roleIndex = results.length / 2;
                for (int index=0 ; index<results.length/2 && roleIndex<results.length; index++,roleIndex++) {
                    String isIndex = results[roleIndex];
                    if(isIndex.toLowerCase().contains("false")){
                        groupAssignedSCRoles.add(results[index]);
                    }
                }
            }
        }
        return groupAssignedSCRoles;
    }


    /**
     *  Returns boolean depending on person logged in is CR or not.
     *  @param context the Matrix <code>Context</code> object
     *  @throws MatrixException if operation fails
     */
    public static boolean isLoggedInUserCR(Context context) throws MatrixException
    {
        DomainObject dObjPerson = PersonUtil.getPersonObject(context);
        // Uses the default security context, not the active one.
        Map mProjectAccessContextInfo = getDefaultSCValues(context);
        String sRole = (String)mProjectAccessContextInfo.get("Role");
        String sOrg = (String)mProjectAccessContextInfo.get("Org");
        String strRoleCompanayRep = PropertyUtil.getSchemaProperty(context, "role_CompanyRepresentative");
        String strRoleOrgRep = PropertyUtil.getSchemaProperty(context, "role_OrganizationManager");
        boolean blnisPersonCR = false;
        Map mCompanyInfo = new HashMap();

        // The role is tested by substring, so any role containing either name passes.
        if(sRole != null && (sRole.contains(strRoleCompanayRep) || sRole.contains(strRoleOrgRep))){
            mCompanyInfo = dObjPerson.getRelatedObject(context, RELATIONSHIP_COMPANY_REPRESENTATIVE, false, new StringList("name"), null);
            String sSelectCompanyAttributeValue = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
            String sCompanyName = (String)mCompanyInfo.get("name");
            // The company linked by Company Representative must equal the organization of the
            // default security context and the name role_CompanyName resolves to.
            if(UIUtil.isNotNullAndNotEmpty(sCompanyName) &&  sOrg.equals(sCompanyName)&& sSelectCompanyAttributeValue.equals(sCompanyName)){
                blnisPersonCR = true;
            }
        }
        return blnisPersonCR;
    }

     /**
     *  Returns boolean depending on person logged in is CR or not or VPLMadmin.
     *  @param context the Matrix <code>Context</code> object
     *  @throws MatrixException if operation fails
     */
    public static boolean isLoggedInUserCRorAdmin(Context context) throws MatrixException
    {
        String sRole = PersonUtil.getActiveSecurityContext(context);
        // An active VPLM admin context is enough; otherwise the default context decides.
        if(PersonUtil.isVPLMAdmin(context, sRole))
            return true;
        return PersonUtil.isLoggedInUserCR(context);
    }


    /**
     *  Returns a Map describing the default security context(Role,Org,Project) for the context's user
     *
     * @param context the Matrix <code>Context</code> object
     * @return Default security context information
     * @throws FrameworkException if operation fails
     */
      public static Map getDefaultSCValues(Context context) throws FrameworkException{
        Map mSCInfo =  new HashMap();
        String sSecurityContext="";

        sSecurityContext = getDefaultSecurityContext(context, context.getUser());

        String strSCType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
        String strSCRoleRelName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextRole");
        String strSCOrgRelName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
        String strSCProjectRelName = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");

        StringList objectSelects = new StringList();
        objectSelects.addElement("from[" +strSCRoleRelName+"].to.name");
        objectSelects.addElement("from[" + strSCOrgRelName+"].to.name");
        objectSelects.addElement("from[" + strSCProjectRelName+"].to.name");


        MapList scMap = DomainObject.findObjects(context,
                                                 strSCType,
                                                 sSecurityContext,    //name
                                                 "*",                 //revision
                                                 "*",                 //owner
                                                 "*",                 //vault
                                                 null,                //where
                                                 sSecurityContext,//queryName
                                                 true,                //expand,
                                                 objectSelects,       //objectSelects,
                                                 (short)0);
        // Keys "Role", "Org" and "CS". No matching object gives an empty map.
        if(scMap.size()>0){
            String sRole = (String)((Map)scMap.get(0)).get("from[" +strSCRoleRelName+"].to.name");
            String sOrg = (String)((Map)scMap.get(0)).get("from[" +strSCOrgRelName+"].to.name");
            String sCS = (String)((Map)scMap.get(0)).get("from[" +strSCProjectRelName+"].to.name");

            mSCInfo.put("Role", sRole);
            mSCInfo.put("Org", sOrg);
            mSCInfo.put("CS", sCS);
        }
	
        return mSCInfo;
    }
      
      /**
   	 * This method is used to get the column(for ex:Product, LifecycleStatus5.3DXLifecycle) from the the MXTableMenuSelection property of the User and return 
   	 * the corresponding selected Program if present. Finally it returns a String array with the column value and the selected program.
   	 * @param context ,The matrix context
   	 * @param key , The column name for which the Program value from the property to be taken
   	 * @return Returns the string array containing the column and the selected Program; null if the property or the key is missing
   	 * @throws FrameworkException
   	 */
	public static String[] getJsonMxTableMenuSelection(Context context , String key) throws FrameworkException
      {
      	boolean isContextPushed = false;
	   	String[] Menuvalues = new String[2];
	   	try {
	   		String user = context.getUser();
	        ContextUtil.pushContext(context);
	        isContextPushed = true;
	        // Property JSON:
	        // {"tableMenu":[{column:program},...],"selectedProgram":[{program:text},...]}. It is
	        // read with a pushed context, popped in finally.
	        String tableMenuStr = PropertyUtil.getAdminProperty(context, "Person", user, "MX_TABLEMENU_SELECTION");
	        if(UIUtil.isNullOrEmpty(tableMenuStr)){
	        	return null;
	        }
	        JsonReader jsonReader = Json.createReader(new StringReader(tableMenuStr));
	        JsonObject jsonObjectFromStorage = jsonReader.readObject();   
	        jsonReader.close();
	        // A missing property or column gives null.
	        JsonArray jTabelMenuArray = jsonObjectFromStorage.getJsonArray("tableMenu");
	        int keyIndex = getIndexOfKeyOnJSONArray(jTabelMenuArray, key);
			if(keyIndex == -1){
				return null;
			}else{
				Menuvalues[0] = jTabelMenuArray.getJsonObject(keyIndex).getString(key);
			}
			JsonArray jSelectedProgramArray = jsonObjectFromStorage.getJsonArray("selectedProgram");
			keyIndex = getIndexOfKeyOnJSONArray(jSelectedProgramArray,Menuvalues[0]);
			// Without a selectedProgram entry, [program, null] is returned. Worked example:
			// tableMenu [{"Product":"pA"}] and selectedProgram [{"pA":"T"}] give ["pA","T"].
			// Errors are only printed, and the array is returned as filled so far.
			if(keyIndex == -1){
				return Menuvalues;
			}else{
				Menuvalues[1] = jSelectedProgramArray.getJsonObject(keyIndex).getString(Menuvalues[0]);
			}   
 		} catch (FrameworkException e) {
 			System.out.println("FrameworkException occured in getJsonMxTableMenuSelection:"+e);
 		} catch (MatrixException e) {
 			System.out.println("MatrixException occured in getJsonMxTableMenuSelection:"+e);
 		}catch (Exception e1) {
 			System.out.println("Exception occured in getJsonMxTableMenuSelection:"+e1);
 		}finally{
 			if(isContextPushed){
 				ContextUtil.popContext(context);
 			}
 		}
	   	return Menuvalues;
      }
      
      	/**
      	 * Returns the selected program stored for the given table column in the MX_TABLEMENU_SELECTION property, or "".
      	 * 
      	 * @param context
      	 * @param tableColumn
      	 * @return
      	 * @throws FrameworkException
      	 */
        public static String getMXTableProgramSelection(Context context, String tableColumn) throws FrameworkException
        {
                boolean isContextPushed = false;

                try {
                        String user = context.getUser();
                        ContextUtil.pushContext(context);
                        isContextPushed = true;
                        String tableMenuStr = PropertyUtil.getAdminProperty(context, "Person", user, "MX_TABLEMENU_SELECTION");
                        if (UIUtil.isNullOrEmpty(tableMenuStr)) {
                                return "";
                        }
                        JsonReader jsonReader = Json.createReader(new StringReader(tableMenuStr));
                        JsonObject jsonObjectFromStorage = jsonReader.readObject();   
                        jsonReader.close();
                        JsonArray jSelectedProgramArray = jsonObjectFromStorage.getJsonArray("selectedProgram");

                        // Everything up to and including the first '~' is dropped. Worked example:
                        // "T~Product" gives "Product". The lookup goes straight to
                        // selectedProgram.
                        int startIndex = tableColumn.indexOf('~');
                        if (startIndex > -1) {
                                tableColumn = tableColumn.substring(startIndex + 1);
                        }

                        int keyIndex = getIndexOfKeyOnJSONArray(jSelectedProgramArray, tableColumn);
                        if (keyIndex == -1) {
                                return "";
                        } else {
                                return jSelectedProgramArray.getJsonObject(keyIndex).getString(tableColumn);
                        }

                } catch (FrameworkException e) {
                        System.out.println("FrameworkException occured in getJsonMxTableMenuSelection:" + e);
                } catch (MatrixException e) {
                        System.out.println("MatrixException occured in getJsonMxTableMenuSelection:" + e);
                } catch (Exception e1) {
                        System.out.println("Exception occured in getJsonMxTableMenuSelection:" + e1);
                } finally {
                        if (isContextPushed) {
                                ContextUtil.popContext(context);
                        }
                }
                return "";
        }
      
      	/**
      	 * This method is used to check if a key value is present and thereby returns the index of the key in the JSON array
      	 * @param jsonArray
      	 * @param keyToCheck
      	 * @return
      	 * @throws MatrixException
      	 */
      	private static int getIndexOfKeyOnJSONArray(JsonArray jsonArray , String keyToCheck) throws MatrixException{
	
    		int jsonArrayLength = jsonArray.size();
			// Returns the index of the first object that has the key, or -1. Every element must be
			// a JSON object.
			for (int index = 0; index < jsonArrayLength;index++) {
				if(jsonArray.getJsonObject(index).containsKey(keyToCheck)){
					return index;
				}
			}
			return -1;
      	
      	}
     
        /**
        * This API is used to update the user preference property MX_TABLEMENU_SELECTION with the JSON Object.
        * @param context
        * @param tableColumn
        * @param selectedProgram
        * @param tableProgramSelectedText
        * @throws FrameworkException
        */
        public static void updateMxTableMenuSelection(Context context, String tableColumn, String selectedProgram,
    		String tableProgramSelectedText) throws FrameworkException {
        	boolean isContextPushed = false;
        	try {
        		
        		String user = context.getUser();
    	        ContextUtil.pushContext(context);
    	        isContextPushed = true;
    	        // Read with a pushed context that is popped right away. The write below pushes
    	        // again and pops in finally.
    	        String tableMenuStr = PropertyUtil.getAdminProperty(context, "Person", user, "MX_TABLEMENU_SELECTION");   	        
    	        ContextUtil.popContext(context);
    	        isContextPushed = false;
    	        // start with empty arrays
    	        JsonArray jTableMenuArray = Json.createArrayBuilder().build();
    	        JsonArray jSelectedProgramArray = Json.createArrayBuilder().build();
    	        JsonObjectBuilder base = Json.createObjectBuilder();
    	 
    	        // Without a stored property, each array gets one entry only when its value is
    	        // non-empty.
    	        if(UIUtil.isNullOrEmpty(tableMenuStr)){
    	        	if(UIUtil.isNotNullAndNotEmpty(tableColumn)){
    	        		/**
    	        		 * first time it will get executed if there is no table specific settings present.
    	        		 */
        	        	JsonArrayBuilder table = Json.createArrayBuilder();
        	 	        JsonObjectBuilder tableEntry = Json.createObjectBuilder();
        	 	        tableEntry.add(tableColumn,selectedProgram);
        	 	        table.add(tableEntry.build());
        	 	        jTableMenuArray = table.build();
    	        	}
    	        	if(UIUtil.isNotNullAndNotEmpty(selectedProgram)){
        	        	JsonArrayBuilder program = Json.createArrayBuilder();
        	 	        JsonObjectBuilder programEntry = Json.createObjectBuilder();
        	 	        programEntry.add(selectedProgram,tableProgramSelectedText);
        	 	        program.add(programEntry.build());
        	 	        jSelectedProgramArray = program.build();
    	        	}
        		}else{
        			/**
        			 * the property already holds a value, it is updated.
        			 */
    				JsonReader jsonReader = Json.createReader(new StringReader(tableMenuStr));
    		        JsonObject jsonObjectFromStorage = jsonReader.readObject();   
    		        jsonReader.close();

     		        jTableMenuArray = jsonObjectFromStorage.getJsonArray("tableMenu");
     		        jSelectedProgramArray = jsonObjectFromStorage.getJsonArray("selectedProgram");
     		        
     		        if(UIUtil.isNotNullAndNotEmpty(tableColumn)){
     		        	int keyIndex = getIndexOfKeyOnJSONArray(jTableMenuArray,tableColumn);
     		        	
     		        	/**
     		        	 * the new setting is put first; an existing entry of the key is replaced.
     		        	 */
     		        	if(keyIndex > -1){
    		        		// An existing column moves to the front with its new program.
    		        		JsonObjectBuilder default1 = Json.createObjectBuilder();
        	 				default1.add(tableColumn,selectedProgram);
        	 				jTableMenuArray = modifyJsonArray(jTableMenuArray, default1.build(), keyIndex);
    	     		    }else{
    	     		    	// A new column goes to the front, and the array is kept at 15 entries.
    	     		    	JsonObjectBuilder default1 = Json.createObjectBuilder();
        	 				default1.add(tableColumn,selectedProgram);
        	 				jTableMenuArray = modifyJsonArray(jTableMenuArray, default1.build());
    	     		    }
     		        }
     				
     		        if(UIUtil.isNotNullAndNotEmpty(selectedProgram)){
     		        	int keyIndex = getIndexOfKeyOnJSONArray(jSelectedProgramArray,selectedProgram);
     		        	
     		        	/**
     		        	 * the new setting is put first; an existing entry of the key is replaced.
     		        	 */
     		        	if(keyIndex > -1){
    		        		JsonObjectBuilder default1 = Json.createObjectBuilder();
       	 					default1.add(selectedProgram,tableProgramSelectedText);
       	 					jSelectedProgramArray = modifyJsonArray(jSelectedProgramArray, default1.build(), keyIndex);
     		        	}else{
     		        		JsonObjectBuilder default1 = Json.createObjectBuilder();
       	 					default1.add(selectedProgram,tableProgramSelectedText);
       	 					jSelectedProgramArray = modifyJsonArray(jSelectedProgramArray, default1.build());
     		        	}
     		        }
    	     	}
        		base.add("tableMenu",jTableMenuArray);
        		base.add("selectedProgram",jSelectedProgramArray);
	        	// Both arrays are written back in one JSON object. Errors are only printed.
	        	ContextUtil.pushContext(context);
	        	isContextPushed = true;
	    		PropertyUtil.setAdminProperty(context, "Person", user, "MX_TABLEMENU_SELECTION", base.build().toString());
 	    
			} catch (FrameworkException e) {
				System.out.println("FrameworkException occured in updateMxTableMenuSelection:"+e);
			}
        	catch (MatrixException e4) {
				System.out.println("MatrixException occured in updateMxTableMenuSelection:"+e4);
			}
			catch (Exception e5) {
				System.out.println("Exception occured in updateMxTableMenuSelection:"+e5);
			}
        	finally{
        		if(isContextPushed){
					ContextUtil.popContext(context);
				}
        	}
      }
      
      
      /**
       * This method is used to modify the jsonArray when a new key is added to it. It first adds the new key to the given jsonArray
       * then adds the other previous rest of the jsonArray into the modified jsonArray excluding the given key present index value as
       * this values is already modified and added
       * @param jsonArray
       * @param jObject
       * @param keyIndex
       * @return
       */
      	private static JsonArray modifyJsonArray(JsonArray jsonArray, JsonObject jObject, int keyIndex){


			/**
			 * adding new json object before existing array
			 */
			JsonArrayBuilder jabNew = Json.createArrayBuilder();
			// The replacement goes first, and the old entry at keyIndex is skipped. The length is
			// unchanged and the updated key moves to the front.
			jabNew.add(jObject);

			/**
			 * adding the existing array after the new json object, excluding the replaced entry
			 */
			for(int index = 0; index < (jsonArray.size() ); index++){
				if(index != keyIndex){
					jabNew.add(jsonArray.get(index));
				}
			}
			return jabNew.build();

      	}
      	
      	/**
		 * This method is used to modify the jsonArray when a new key is added to it. It first adds the new key to the given jsonArray
		 * then adds the other previous rest of the jsonArray into the modified jsonArray, keeping at most 15 entries
		 * @param jsonArray
		 * @param jObject
		 * @return
		 */
      	private static JsonArray modifyJsonArray(JsonArray jsonArray, JsonObject jObject){


			/**
			 * adding new json object before existing array
			 */
			JsonArrayBuilder jabNew = Json.createArrayBuilder();
			jabNew.add(jObject);

			/**
			 * adding existing array after new json object add.
			 */
			int n = jsonArray.size();
			// A new entry is added at the front. When the array already holds exactly 15 entries,
			// the last one is dropped. Arrays only grow here from below 15, so they stay at most
			// 15 long. Worked example: 15 entries in, 15 out; 3 in, 4 out.
			if(jsonArray.size() == 15 ) {
				n = 14;
			}
			for(int index = 0; index < n ; index++){
				jabNew.add(jsonArray.get(index));
			}
			return jabNew.build();

      	}
      	
      	/**
         *  Returns the title of the project with the given name
         *
         * @param context the Matrix <code>Context</code> object
         * @param projectName the project name
         * @return String title Project Title
         * @throws FrameworkException if operation fails
         */
        public static String getProjectTitle(Context context,String projectName) throws FrameworkException
        {
            String title = "";
		if(!UIUtil.isNullOrEmpty(projectName)){
			String strSCType = PropertyUtil.getSchemaProperty(context, "type_PnOProject");
			String attributeTitleSELECT =  "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
			// Revision "-". The dump is comma-separated type, name, revision and title.
			title = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump", new String[]{strSCType, projectName, "-", attributeTitleSELECT});
			// type,name,revision,title
			String[] tokens = title.split(",");
			if (tokens.length > 0) {
				// Only exactly four tokens are accepted, so a title containing a comma gives "".
				if(tokens.length == 4) {
					if(UIUtil.isNotNullAndNotEmpty(tokens[3]))
						title = tokens[3];
					else
						title = "";
				} else {
					title = "";
				}
			}
		}
		return title;
	}

     /**
      * check if  logged in user role is VPLMAdmin in host company
      * @param context context
      */
     public static boolean isVPLMAdminInHostCompany(Context context) {
	     String strCompanyName = PropertyUtil.getSchemaProperty(context, "role_CompanyName");
	     String strActivSecurityContext = PersonUtil.getActiveSecurityContext(context);
	     final String strVPLMAdmin = PropertyUtil.getSchemaProperty(context, "role_VPLMAdmin");
	     // Only the exact context "<VPLMAdmin role>.<company>.Default" counts.
	     final String strSCHostVPLMAdmin = strVPLMAdmin + "." + strCompanyName + ".Default";
	     if (strSCHostVPLMAdmin.equals(strActivSecurityContext))
		     return true;
	     return false;
     }

	  /**
	   * Returns the assignment titles of the context user
	   * @param context the eMatrix <code>Context</code> object
	   * @return Vector of assignment titles
	   * @throws FrameworkException if operation fails
	   */
  public static Vector getAssignmentsForDisplay(Context context) throws FrameworkException
  {
      return getAssignmentsForDisplay(context, context.getUser());
  }
  
  /**
   * Returns the assignment titles of a user, from the cache if present
   * @param context eMatrix context object
   * @param userName name of the user whose assignments are needed.
   * @return : User assignments
   * @throws FrameworkException if the operation fails
   */
  public static Vector getAssignmentsForDisplay(Context context, String userName) throws FrameworkException{
      Vector assignments = new Vector();
      
      try {
          
          HashMap result = getTenantPersonMap(context, userName);
          if (result == null)
              result = new HashMap();
          assignments = (Vector)result.get(PROPERTY_ASSIGNMENT_TITLE);
          
          // An empty cached vector counts as a miss and the titles are read again.
          if(assignments == null || assignments.size() == 0 )
          {
              assignments = getUserRolesTitles(context, userName);
              
              synchronized (_lock) {
                  result.put(PROPERTY_ASSIGNMENT_TITLE, assignments);
                  setTenantPersonMap(context, userName, result);
              }
          }
          
      } catch (Exception e) {
          e.printStackTrace();
          String pattern = EnoviaResourceBundle.getProperty(context,
                  "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonAssignments");
          throw new FrameworkException(pattern);
      }
      return assignments;
  }
  
  /**
      *@param context : context
     *@return Vector
      *@throws Exception 
   */
  public static Vector getUserRolesTitles(Context context) throws Exception{
	  return getUserRolesTitles(context, context.getUser());
  }
     /**
        *@param context : context 
        *@param userName : the user; the context user if empty
        *@return Vector
        *@throws Exception if operation fails
      */
  public static Vector getUserRolesTitles(Context context, String userName) throws Exception{
		  
	  String name = context.getUser();
	  if(UIUtil.isNotNullAndNotEmpty(userName)){
	       name = userName;
      }
	  Person user = null;
      if(null != name && name.length() > 0)
      {
          user = new Person(name);
      }
      Vector roleNames = getUserRoles(context, name);
      StringList groupAssignedSCRoles = new StringList();
      Set tUserRoleSet = new HashSet();
      Vector assignedRoles = new Vector();
      
      // The dump holds direct assignment titles, then role assignment titles, then their
      // isaprojectgroup flags.
      String result = MqlUtil.mqlCommand(context, "print person $1 select $2 $3 $4 dump", true, 
              new String[]{name, "assignment.property[Title].value", "assignment.roleassignment.property[Title].value", 
              "assignment.roleassignment.isaprojectgroup"});
      System.out.println("result : " + result);
      if(UIUtil.isNotNullAndNotEmpty(result))
      {
             
          String[] results = result.split(",");
          System.out.println("results length : " + results.length);
          if (results.length > 0) {
              // roleIndex ends at the first token that is exactly "TRUE" or "FALSE". That token is
              // the first flag after all the titles.
              int roleIndex = 0;
              for(String temp : results){
                  System.out.println("roleName :  " + temp);
                  // The scan stops at the first exact "TRUE" or "FALSE" token.
                  if(UIUtil.isNotNullAndNotEmpty(temp) && ("TRUE".equals(temp) || "FALSE".equals(temp))){
                      break;
                  }
                  roleIndex++;
              }
              
              //The tail holds role assignment titles followed by
              //their isaprojectgroup TRUE/FALSE flags.
              int groupAssIndex = results.length - (results.length - roleIndex) * 2;
              System.out.println("groupAssIndex :  " + groupAssIndex);
              for (int index=0 ; index<groupAssIndex; index++) {
                  tUserRoleSet.add(results[index]);                
              }
              
              // results1 is the tail after the direct titles: the role assignment titles followed
              // by their flags, two equal halves. Worked example: "T1,T2,RA,FALSE" gives roleIndex
              // 3. groupAssIndex is then 4 - (4 - 3) * 2 = 2, so T1 and T2 are direct titles and
              // results1 is [RA, FALSE].
              int resLength = results.length - groupAssIndex;
              String[] results1 = new String[resLength];
              int counter = 0;
              for(int index1 = groupAssIndex; index1<results.length; index1++,counter++){
                  results1[counter] = results[index1];                
              }
              
              // Same pairing as in isValidSecurityContext: the title at index i belongs to the
              // flag at index i + half. Only titles whose flag reads false are kept.
              int roleIndex1 = results1.length / 2;
              for (int index=0 ; index<results1.length/2 && roleIndex1 < results1.length; index++,roleIndex1++) {
                  String groupAssigedRole = results1[roleIndex1];
                  if(groupAssigedRole.toLowerCase().contains("false")){
                      groupAssignedSCRoles.add(results1[index]);                  
                  }
  
              }
              System.out.println("groupAssignedSCRoles : " + groupAssignedSCRoles);
              tUserRoleSet.addAll(groupAssignedSCRoles);
              
              System.out.println("assignedRolesnames : " + roleNames);
              
              for(String assignedRole: (Vector<String>)roleNames){
                
                  // Security contexts are left out. Other names are added as names, next to the
                  // titles above.
                  if(!assignedRole.startsWith("ctx::")) {
                     
                      // A name containing "Grant." must have at least two dots, or the substrings
                      // below throw.
                      if(!assignedRole.contains("Grant.")) {
                          tUserRoleSet.add(assignedRole);  
                      } else {
                          // replace the company name with its title
                          int firstDotIndex = assignedRole.indexOf('.');
                          // Worked example: "Grant.C1.R" becomes "Grant.<title of C1>.R". The
                          // company title falls back to the name.
                          String grantIdentifier = assignedRole.substring(0, firstDotIndex);
                          String assignedRoleStr = assignedRole.substring(firstDotIndex + 1);
                          String companyName = assignedRoleStr.substring(0, assignedRoleStr.indexOf('.'));
                          String repopulatedRole = assignedRoleStr.substring(assignedRoleStr.indexOf('.') + 1);
                          tUserRoleSet.add(grantIdentifier+"."  + getCompanyTitleFromName(context, companyName) + "." + repopulatedRole);
                      }
                  }
              }
            
              assignedRoles.addAll(tUserRoleSet);
              
              // The person's own name is added when missing. With an empty dump, the vector stays
              // empty.
              String personName = user.getName();
              if(!assignedRoles.contains(personName)){
                  assignedRoles.addElement(personName);
              }
          }    
      }
      System.out.println("assignedRoles : " + assignedRoles);
      
      return assignedRoles;
  }
  
  /**
   * Stores the assignment titles of a user in the cache
   * @param context the eMatrix <code>Context</code> object
   * @param userName the user
   * @param newAssignments the assignment titles
   * @throws FrameworkException
   */
  public static void setAssignmentsForDisplay(Context context, String userName, Vector newAssignments)
  throws FrameworkException
{
  System.out.println("In setAssignmentsForDisplay");
      try {

          HashMap result = getTenantPersonMap(context, userName);
          if (result != null) {
              synchronized (_lock) {
                  // Stored only in the cache; the database is not changed.
                  result.put(PROPERTY_ASSIGNMENT_TITLE, newAssignments);
                  setTenantPersonMap(context, userName, result);
              }
          }

      } catch (Exception e) {
          String pattern = EnoviaResourceBundle.getProperty(context,
                  "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_SetPersonAssignments");
          throw new FrameworkException(pattern);
      }
  }
  
  /**
 * Returns the security context titles of the context user, from the cache if present
 * @param context the eMatrix <code>Context</code> object
 * @return Vector of security context titles
 * @throws FrameworkException if operation fails
 */
public static Vector getSecurityContextAssignmentsForDisplay(Context context)
    throws FrameworkException
{

    String userName = context.getUser();

    Vector securityContextAssignments = new Vector();
    try {

        HashMap result = getTenantPersonMap(context, userName);
        if (result == null)
            result = new HashMap();
        securityContextAssignments = (Vector)result.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT_TITLE);

        // An empty cached vector counts as a miss. Titles are cached under
        // PROPERTY_SECURITY_CONTEXT_ASSIGNMENT_TITLE.
        if(securityContextAssignments == null || securityContextAssignments.size() == 0)
        {
            securityContextAssignments  = new Vector();
            
            securityContextAssignments.addAll(getSecurityContextsNamesForDisplay(context, userName));
            
            synchronized (_lock) {
                result.put(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT_TITLE, securityContextAssignments);
                setTenantPersonMap(context, userName, result);
            }
        }
    } catch (Exception e) {
        String pattern = EnoviaResourceBundle.getProperty(context,
                "emxFrameworkStringResource", context.getLocale(), "emxFramework.PersonUtil.Error_GetPersonAssignments");
        throw new FrameworkException(pattern);
    }
    return securityContextAssignments;
}

/**
 * Returns a list of distinct titles of all Security contexts for the given user.
 * @param context the Matrix <code>Context</code> object
 * @param userName name of the user whose security contexts are being sought
 * @return a string list of distinct titles of all Security contexts
 * @throws FrameworkException if operation fails
 **/

public static StringList getSecurityContextsNamesForDisplay(Context context, String userName)
throws FrameworkException
{
   
    String strRelAssignedSecurityContext = PropertyUtil
            .getSchemaProperty(context, "relationship_AssignedSecurityContext");

    String strRelGroupAssignedSecurityContext = PropertyUtil
            .getSchemaProperty(context, SYMBOLIC_relationship_GroupAssignedSecurityContext);

    String strRelGroupMember = PropertyUtil
            .getSchemaProperty(context, SYMBOLIC_relationship_GroupMember);

    StringList objectSelects = new StringList("from[" + strRelAssignedSecurityContext + "].to.attribute[Title]");

    objectSelects.addElement("to[" + strRelGroupMember + "].from.from[" + strRelGroupAssignedSecurityContext + "].to.attribute[Title]");

    Map<String, StringList> hmPersonInfo = getPersonInfoDataForMultiValueList(context, userName, objectSelects);

    // Distinct titles of direct and group-based contexts, in no defined order.
    Set<String> stContextNames = hmPersonInfo
            .entrySet()
            .stream()
            .filter(x -> objectSelects.contains(x.getKey()))
            .map(y -> (Collection<String>) y.getValue())
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());

    StringList listContextNames = new StringList(new ArrayList<String>(stContextNames));
    
    return listContextNames;
}

/**
 * Returns a list of distinct titles of the Organizations of the given user's
 * security contexts, restricted to the given project if one is given.
 * @param context the Matrix <code>Context</code> object
 * @param userName name of the user whose titles are being sought
 * @param sProject the project, may be empty
 * @return a string list of distinct organization titles
 * @throws FrameworkException if operation fails
 **/

public static StringList getOrganizationsForDisplay(Context context, String userName, String sProject) throws FrameworkException
{
    String sRelationSecurityContextProjectName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject")+"].to.name";

    String sRelSecurityContextOrg = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization");

    String sRelationSecurityContextOrganizationName= "from["+sRelSecurityContextOrg+"].to.attribute[Title]";

    // The flag is true when sProject is empty, and every context then passes. The values returned
    // are organization titles.
    boolean isOrganizationSelected = UIUtil.isNullOrEmpty(sProject);

    HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, userName, null );


    Set<String> sOrganizationValues = hashSet.stream()
            .filter(m -> (!isOrganizationSelected && m.get(sRelationSecurityContextProjectName).equals(sProject))
                    || isOrganizationSelected)
                    .map(m -> m.get(sRelationSecurityContextOrganizationName))
                    .collect(Collectors.toSet());


    StringList slFANonStreamProjectsList =  new StringList(new ArrayList<String>(sOrganizationValues));

    return  slFANonStreamProjectsList;
}

/**
 * Returns a map of organization name to organization title for the given user's
 * security contexts of the given project.
 * @param context the Matrix <code>Context</code> object
 * @param userName name of the user whose security contexts are being sought
 * @param sProject the project
 * @return Map of organization names to titles
 * @throws FrameworkException if operation fails
 **/

public static Map getOrganizationsForDisplayForSCSelection(Context context, String userName, String sProject)
    throws FrameworkException
{
    String sRelationSecurityContextProjectName = "from["+PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject")+"].to.name";

    String sRelSecurityContextOrg = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization");
    String sRelationSecurityContextOrganizationName = "from["+sRelSecurityContextOrg+"].to.name";
    String sRelationSecurityContextOrganizationTitleName = "from["+sRelSecurityContextOrg+"].to.attribute[Title]";

    Map mOrganization = new HashMap();

    HashSet<HashMap<String, String>> hashSet =getSecurityContextSet(context, userName, null );

	for (HashMap securityContextInfo : hashSet) {
		String sValueFromMap = (String)securityContextInfo.get(sRelationSecurityContextProjectName);
		// Only contexts on the given project count, so a null or empty project gives an empty map.
		if (UIUtil.isNotNullAndNotEmpty(sValueFromMap) && sValueFromMap.equals(sProject)) {
                   String sOrg = (String)securityContextInfo.get(sRelationSecurityContextOrganizationName);
                   String sOrgTitle = (String)securityContextInfo.get(sRelationSecurityContextOrganizationTitleName);
                   // Maps organization name to title, and the title falls back to the name.
                   sOrgTitle = UIUtil.isNullOrEmpty(sOrgTitle)?sOrg:sOrgTitle;
                   mOrganization.put(sOrg,sOrgTitle);
               }     
    	}
    return  mOrganization;
}

public static String getCompanyTitleFromName(Context context,String sCompanyName) throws Exception {
	
	String sCompanyTitle = "";
	String strOrgType = PropertyUtil.getSchemaProperty(context, "type_Organization");
	StringList objectSelects = new StringList();
	objectSelects.add(DomainConstants.SELECT_ATTRIBUTE_TITLE);
	
	// Matches the name exactly, quoted, and takes the first hit.
	String sWhereName = "name == \"" + sCompanyName + "\"";
	MapList objOrgList = DomainObject.findObjects(context,
            strOrgType,
            "*",               //name
            "*",               //revision
            "*",               //owner
            "*",              //vault
            sWhereName,
            null,              //queryName
            true,
            objectSelects,
            (short)0);	
	
	if(objOrgList!=null)
	{
		Map mpOrgData = null;
		if(objOrgList.size()>0)
		{
			mpOrgData = (Map)objOrgList.get(0);
			sCompanyTitle = (String) mpOrgData.get("attribute[Title]");
		}		
		
		// A blank title falls back to the given name.
		if(UIUtil.isNullOrEmpty(sCompanyTitle)) {
			sCompanyTitle = sCompanyName;
		}
	}

return sCompanyTitle;
}

public static String getCompanyNameFromTitle(Context context, String title) throws Exception {
	String companyName = "";
    String strOrgType = PropertyUtil.getSchemaProperty(context, "type_Organization");
    StringList objectSelects = new StringList();
    objectSelects.add("name");

    MapList objOrgList = DomainObject.findObjects(context,
            strOrgType,
            "*",               //name
            "*",               //revision
            "*",               //owner
            "*",              //vault
            "attribute[Title] == \"" +title+"\"",
            null,             //queryName
            true,
            objectSelects,
            (short)0);

    // Returns the name of the first organization with that exact Title, or "" when none has it.
    if(objOrgList!=null && objOrgList.size() > 0)
    {

        Map mpOrgData = (Map)objOrgList.get(0);
        companyName = (String) mpOrgData.get("name");
        if(UIUtil.isNullOrEmpty(companyName)) {
            companyName = "";
        }
    }

    return companyName;
}


}
