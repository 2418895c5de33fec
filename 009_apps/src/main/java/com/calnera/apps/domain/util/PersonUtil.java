/*
 * Resolves and caches facts about the users of a database session, and stores each person's
 * preferences. Cached data lives in _TENANT_PERSONS as tenant key, then user name, then a property
 * map. A lookup builds detached empty maps on a miss, and only setTenantPersonMap stores them, so
 * a value is cached once a setter has run. Read-then-write sequences on the cache hold _lock,
 * while preference getters and setters bypass the cache and use admin properties of the person
 * named by context.getUser(). Role, group and security-context queries run MQL or expand
 * relationships from the Person object, and clearPersonCache pushes clears to other servers
 * through a JPO.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import com.calnera.servlet.Framework;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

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

/**
 * The <code>PersonUtil</code> class is used to get information specific
 * to any given person.
 */
public final class PersonUtil implements DomainConstants {
    //
    // The hashtable to hold values for each person.
    //
    private static Map _TENANT_PERSONS = Collections.synchronizedMap(new HashMap());
    /**
     * Shared monitor for read-modify-write on the cache; methods hold it around
     * getTenantPersonMap, the put and setTenantPersonMap. Java monitors are reentrant, so nested
     * calls such as getPersonMap into getAssignments re-enter it without blocking.
     * setTenantPersonMap itself synchronizes on the class object, which is a separate lock.
     */
    private static final Object _lock = new Object();
    /**
     * Tri-state flag: null until isPersonObjectSchemaExist first runs, then the result of that one
     * check for every tenant and every later call; no method here resets it.
     */
    private static Boolean _personSchemaDefined = null;
    /**
     * Maps a Company ID attribute value to the company name; filled only by a successful lookup in
     * getCompanyNameFromCompanyID, shared across tenants and not cleared by the clear methods
     * here.
     */
    private static Map _companyMap = Collections.synchronizedMap(new HashMap());

    /**
     * The admin type string for person properties; the preference methods below pass the literal
     * "person" directly, so changing this constant alone does not redirect them.
     */
    public static final String personAdminType = "person";
    /**
     * Admin property names stored on the person admin object through PropertyUtil; each setter
     * below writes one key and its getter reads the same key back, so renaming a value here
     * detaches every stored preference under the old name.
     */
    public static final String PREFERENCE_CURRENCY = "preference_Currency";
    public static final String PREFERENCE_UNIT_OF_MEASURE = "preference_UnitOfMeasure";
    public static final String PREFERENCE_DATE_FORMAT = "preference_DateFormat";
    public static final String PREFERENCE_TIME_DISPLAY = "preference_TimeDisplay";
    public static final String PREFERENCE_ICON_MAIL_LANGUAGE = "IconMailLanguagePreference";
    public static final String PREFERENCE_EXPORT_FORMAT = "preference_ExportFormat";
    public static final String PREFERENCE_FIELD_SEPATATOR = "preference_FieldSeparator";
    public static final String PREFERENCE_RECORD_SEPATATOR = "preference_RecordSeparator";
    public static final String PREFERENCE_REMOVE_CARRIAGE_RETURNS = "preference_RemoveCarriageReturns";
    public static final String PREFERENCE_MENU = "preference_Menu";
    public static final String PREFERENCE_COMMAND = "preference_Command";
    /**
     * Read by getDecimalSymbol as an admin property of the user; unlike most neighbours it carries
     * no preference_ prefix.
     */
    public static final String PREFERENCE_DECIMAL_SYMBOL = "MX_DECIMAL_SYMBOL";
    public static final String PREFERENCE_PAGINATION_RANGE = "preference_PaginationRange";
    public static final String PREFERENCE_PAGINATION_ON = "preference_PaginationOn";
    public static final String PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON = "preference_AssignedTaskNotificationOn";
    public static final String PREFERENCE_LATETASKNOTIFICATION_ON = "preference_LateTaskNotificationOn";
    public static final String PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON = "preference_RejectedTimesheetNotificationOn";
    public static final String PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON = "preference_SubmittedTimesheetNotificationOn";
    public static final String PREFERENCE_CHANGEOWNERNOTIFICATION_ON = "preference_ChangeOwnerNotificationOn";
    public static final String PREFERENCE_RULE_DISPLAY = "preference_RuleDisplay";
    public static final String PREFERENCE_IMAGESINTABLES = "preference_ImagesInTables";
    public static final String PREFERENCE_IMAGESINFORMS = "preference_ImagesInForms";
    public static final String PREFERENCE_TIME_ZONE = "preference_TimeZone";
    public static final String PREFERENCE_DAYLIGHT_SAVING = "preference_DaylightSaving";
    public static final String PREFERENCE_FEATURE_DISPLAY = "preference_FeatureDisplay";
    public static final String PREFERENCE_PRODUCT_CONFIGURATOR_MODE = "preference_ProductConfiguratorMode";
    public static final String PREFERENCE_DEFAULT_SECURITY_CONTEXT = "preference_DefaultSecurityContext";
    /**
     * setDefaultSecurityContext writes the same value under this key and
     * PREFERENCE_DEFAULT_SECURITY_CONTEXT, but getDefaultSecurityContext reads only this one.
     */
    public static final String PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT = "preference_VPLMIntegVPLMContext";
    public static final String PREFERENCE_TREE_DISPLAY = "preference_TreeDisplay";
    public static final String PREFERENCE_EMAIL_NOTIFICATIONS = "preference_EmailNotifications";
    /**
     * Resource-bundle keys whose values are comma-separated lists; getChoices splits and trims
     * them.
     */
    private static final String CHOICES_CURRENCY = "emxFramework.Preferences.Currency.Choices";
    private static final String CHOICES_UNIT_OF_MEASURE = "emxFramework.Preferences.UnitOfMeasure.Choices";
    private static final String CHOICES_SHORT_DATE_FORMAT = "emxFramework.Preferences.ShortDateFormat.Choices";
    private static final String CHOICES_LONG_DATE_FORMAT = "emxFramework.Preferences.LongDateFormat.Choices";
    private static final String CHOICES_ICON_MAIL_LANGUAGE = "emxFramework.Preferences.Language.Choices";
    private static final String CHOICES_EXPORT_FORMAT = "emxFramework.Preferences.ExportFormat.Choices";
    private static final String CHOICES_FIELD_SEPARATOR = "emxFramework.Preferences.FieldSeparator.Choices";
    /**
     * Used only for the CSV entry of getFieldSeparatorChoices; the Text and HTML entries both use
     * CHOICES_FIELD_SEPARATOR.
     */
    private static final String CHOICES_FIELD_SEPARATOR_CSV = "emxFramework.Preferences.FieldSeparator.ChoicesCSV";
    private static final String CHOICES_REMOVE_CARRIAGE_RETURNS = "emxFramework.Preferences.RemoveCarriageReturns.Choices";
    /**
     * Resource-bundle keys read through getDefault; the get methods fall back to them when the
     * person has no stored preference.
     */
    private static final String DEFAULT_CURRENCY = "emxFramework.Preferences.Currency.Default";
    private static final String DEFAULT_UNIT_OF_MEASURE = "emxFramework.Preferences.UnitOfMeasure.Default";
    private static final String DEFAULT_SHORT_DATE_FORMAT = "emxFramework.Preferences.ShortDateFormat.Default";
    private static final String DEFAULT_LONG_DATE_FORMAT = "emxFramework.Preferences.LongDateFormat.Default";
    private static final String DEFAULT_ICON_MAIL_LANGUAGE = "emxFramework.Preferences.Language.Default";
    private static final String DEFAULT_EXPORT_FORMAT = "emxFramework.Preferences.ExportFormat.Default";
    private static final String DEFAULT_FIELD_SEPARATOR = "emxFramework.Preferences.FieldSeparator.Default";
    private static final String DEFAULT_REMOVE_CARRIAGE_RETURNS = "emxFramework.Preferences.RemoveCarriageReturns.Default";
    /**
     * Resource key for the page getHomePageURL returns when no accessible command matches; an
     * empty value is replaced by emxNavigatorDefaultContentPage.jsp.
     */
    private static final String DEFAULT_HOME_PAGE = "emxNavigator.Home.ContentPage";
    /**
     * Keys inside each in-memory per-user map, not admin properties; values under them vanish when
     * the tenant cache is cleared.
     */
    public static final String PROPERTY_ASSIGNMENT = "assignment";
    /**
     * Holds a Vector of security context names with the ctx:: prefix removed, built by
     * getSecurityContextAssignments and edited by updateSecurityContextInCache.
     */
    public static final String PROPERTY_SECURITY_CONTEXT_ASSIGNMENT = "securityContexts";
    public static final String PROPERTY_ID = "id";
    public static final String PROPERTY_FULL_NAME = "full name";
    public static final String PROPERTY_EMAIL = "Email";
    /**
     * Holds the HashMap built by setLastQueryProperty, keyed by the PROPERTY_QUERY_* names below.
     */
    public static final String PROPERTY_LAST_QUERY = "lastQuery";
    /**
     * Holds a String[] of organization ids filled by getMemberOrganizations; callers receive the
     * cached array itself.
     */
    public static final String PROPERTY_MEMBERORGANIZATION = "memberorganization";
    /**
     * Holds a sorted StringList built by getChildrenUser; the user key for it may be a role or
     * group name rather than a person.
     */
    public static final String PROPERTY_CHILD_USERS = "childUsers";
    /**
     * Keys of the nested map stored under a last-query property; every value is a String, with
     * booleans written as "true" or "false" and the limit in decimal.
     */
    public static final String PROPERTY_QUERY_TYPE = "QueryType";
    public static final String PROPERTY_QUERY_NAME = "QueryName";
    public static final String PROPERTY_QUERY_REVISION = "QueryRevision";
    public static final String PROPERTY_QUERY_OWNER = "QueryOwner";
    public static final String PROPERTY_QUERY_VAULT = "QueryVault";
    public static final String PROPERTY_QUERY_WHERE = "QueryWhere";
    public static final String PROPERTY_QUERY_STEXT = "QuerySText";
    public static final String PROPERTY_QUERY_SFORMAT = "QuerySFormat";
    public static final String PROPERTY_QUERY_EXPAND = "QueryExpand";
    public static final String PROPERTY_QUERY_LIMIT = "QueryLimit";
    public static final String PROPERTY_QUERY_TRIGGER = "QueryTrigger";
    /**
     * getChildrenUser compares against this ignoring case and skips the role and group lookup for
     * it.
     */
    public static final String ALL = "all";
    public static final String GROUP = "group";
    public static final String ROLE = "role";
    /**
     * Admin property holding either one of the three keyword values below or a "~"-joined list of
     * vault aliases, as written by setSearchDefaultVaults.
     */
    public static final String SEARCH_DEFAULT_VAULTS = "property_SearchDefaultVaults";
    /**
     * Keywords stored verbatim in SEARCH_DEFAULT_VAULTS and expanded into real vault names by
     * getSearchDefaultVaults and getSearchVaults.
     */
    public static final String SEARCH_ALL_VAULTS = "ALL_VAULTS";
    public static final String SEARCH_DEFAULT_VAULT = "DEFAULT_VAULT";
    public static final String SEARCH_LOCAL_VAULTS = "LOCAL_VAULTS";
    public static final String SEARCH_SELECTED_VAULTS = "SELECTED_VAULTS";
    /**
     * Further admin property names for per-person UI state; each is read and written only by its
     * own get and set pair.
     */
    public static final String PREFERENCE_LAST_SEARCHED_TYPE = "preference_LastSearchedType";
    public static final String PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE = "preference_LastContainedInSearchedType";
    public static final String PREFERENCE_SELECTED_LAYOUT = "preference_SelectedLayout";
    public static final String PREFERENCE_CHANNEL_REPORTS = "preference_ChannelReports";
    public static final String PREFERENCE_TOOLBAR = "preference_Toolbar";
    public static final String PREFERENCE_DISCUSSION_VIEW = "preference_DiscussionView";
    public static final String PREFERENCE_DISCUSSION_SORT = "preference_DiscussionSort";
    public static final String PREFERENCE_CASE_SENSITIVE = "preference_CaseSensitive";
    public static final String PREFERENCE_PLMCOMPASS = "preference_PLMCompass";
    /**
     * Four per-person actions read and written by the matching get and set methods; nothing here
     * interprets their values.
     */
    public static final String PREFERENCE_NORTH_ACTION = "preference_NorthAction";
    public static final String PREFERENCE_SOUTH_ACTION = "preference_SouthAction";
    public static final String PREFERENCE_EAST_ACTION = "preference_EastAction";
    public static final String PREFERENCE_WEST_ACTION = "preference_WestAction";



    /**
     * This method should be used to get the tenantPersonMap for the given
     * context.
     */
    private static HashMap getTenantPersonMap(Context context) {
        // Resolves the map for context.getUser(); see the two-argument form for how a miss is
        // handled.
        return getTenantPersonMap(context, context.getUser());
    }

    /**
     * This method returns the existing tenantMap cache, or if it does not exist, a new
     * tenantMap will be created and returned.
     */
    private static HashMap getTenantMap(Context context) {
        // Resolves the tenant key, then that tenant's user-to-map table. On a miss the new table
        // is returned without being put into _TENANT_PERSONS, so edits to it reach the cache only
        // when the tenant already has an entry.
        String tenant = getTenant(context);
        HashMap tenantMap = (HashMap) _TENANT_PERSONS.get(tenant);
        if (tenantMap == null) {
            tenantMap = new HashMap();
        }
        return tenantMap;
    }

    /**
     * This method returns the existing tenantPersonMap cache, or if it does not exist, a new
     * tenantPersonMap will be created and returned.
     */
    private static HashMap getTenantPersonMap(Context context, String user) {
        // Never returns null: each absent level of the two-level cache is replaced by a new empty
        // map. When both levels exist, the returned map is the live cached object and puts into it
        // take effect at once. When either level is absent, the map stays detached until
        // setTenantPersonMap stores it. Example: the first call for user u in a fresh tenant
        // yields an empty map that no other thread can see.
        String tenant = getTenant(context);
        HashMap tenantMap = (HashMap) _TENANT_PERSONS.get(tenant);
        if (tenantMap == null) {
            tenantMap = new HashMap();
        }
        HashMap tenantPersonMap = (HashMap) tenantMap.get(user);
        if (tenantPersonMap == null) {
            tenantPersonMap = new HashMap();
        }
        return tenantPersonMap;
    }

    /**
     * This method should be used to set the tenantPersonMap for the given context.
     * @param tenantPersonMap
     */
    private static synchronized void setTenantPersonMap(Context context, HashMap tenantPersonMap) {
        // Stores the map for context.getUser(); synchronized on the class object like the
        // three-argument form.
        setTenantPersonMap(context, context.getUser(), tenantPersonMap);
    }

    /**
     * Inserts the user's map into the tenant table, creating the table when absent, then writes
     * the table back into the synchronized outer map; re-putting an existing table is harmless.
     * The class-object lock orders calls of this method only, so callers also hold _lock when
     * their read and write must be atomic.
     */
    private static synchronized void setTenantPersonMap(Context context, String user, HashMap tenantPersonMap) {
        String tenant = getTenant(context);
        HashMap tenantMap = (HashMap) _TENANT_PERSONS.get(tenant);
        if (tenantMap == null) {
            tenantMap = new HashMap();
        }
        tenantMap.put(user, tenantPersonMap);
        _TENANT_PERSONS.put(tenant, tenantMap);
    }

    /**
     * This method is used to get the tenant for the given context.
     */
    protected static String getTenant(Context context) {
        // Null or empty tenant names fold into the single key _GLOBAL_NO_TENANT_, so all sessions
        // without a tenant share one cache bucket.
        String tenant = context.getTenant();
        if ((tenant == null) || ("".equals(tenant))) {
            tenant = "_GLOBAL_NO_TENANT_";
        }
        return tenant;
    }

    /**
     * This method will get the current DomainObject reference for this user.
     *
     * @param context The DSC context associated with the person being referenced.
     * @returns DomainObject representing the person.
     * @throws FrameworkException If the schema doesn't allow to get info for this
     *                            person.
     */
    public static DomainObject getPersonObject(Context context) throws FrameworkException {
        // Uses the context user; a cached object id, when present, avoids the database query.
        return getPersonObject(context, context.getUser());
    }


    /**
     *
     * This method returns the collaborative space commands for the security
     * contexts assigned to the context user.
     */
     public static JSONArray getCollaborativeSpaceCommands(Context context) throws Exception {
    	 // Builds one JSON menu entry per distinct collaborative space name reachable from the
    	 // context person, keeping first-seen order. Example: names [A, B, A] produce entries A
    	 // then B. Each entry's url calls the client function changeSecurityContextDialog with the
    	 // name between single quotes.
    	 JSONArray htmlString = new JSONArray();
    	    //
            //Create the new menu structure
            //
        	String getPersonAsgnmntRelName = PropertyUtil.getSchemaProperty (context,"relationship_AssignedSecurityContext");
                String getSecContextRelName = PropertyUtil.getSchemaProperty (context,"relationship_SecurityContextProject");
                String selectedPersonName = "";

             // Select path: from the person, out along the assigned-security-context relationship
             // to each security context, then out along the security-context-project relationship
             // to the project object's name.
             String expandCommandString= "from[" + getPersonAsgnmntRelName +"].to.from[" + getSecContextRelName +"].to.name" ;
             // getPersonObject throws FrameworkException when no Person object exists, and that
             // exception propagates unchanged through this method.
             StringList slList = getPersonObject(context).getInfoList (context, expandCommandString);

             // Tracks names already emitted; sized to the raw list because it can never hold more
             // entries.
             StringList secContextNameList = new StringList(slList.size());
             for(int i=0;i<slList.size();i++){
             	selectedPersonName = (String)slList.get(i);
             	// skip duplicate collaborative spaces
             	if (!secContextNameList.contains(selectedPersonName))
             	{
             		secContextNameList.addElement(selectedPersonName);

             		JSONObject r = new JSONObject();

             		r.put("icon", "");
             		// The name goes into the javascript call verbatim; name and label carry the
             		// same value.
             		r.put("url", "javascript:changeSecurityContextDialog('" + selectedPersonName + "')");
             		r.put("name", selectedPersonName);
              	r.put("label", selectedPersonName);
              	htmlString.put(r);
             	}
             }

       return htmlString;
     }

    /**
     * This method will get the current DomainObject reference for this user.
     *
     * @param context The DSC context associated with the person being referenced.
     * @param userName represents the person referenced.
     * @returns DomainObject representing the person.
     * @throws FrameworkException If the schema doesn't allow to get info for this
     *                            person.
     */
    public static DomainObject getPersonObject(Context context, String userName) throws FrameworkException {
        // Any failure below, whether a lookup that finds nothing or an open that is refused, ends
        // as one FrameworkException whose text is the localized no-person message followed by
        // userName.
        DomainObject result = null;
        Locale context_locale = context.getLocale();
        try {
            String objectID = "";
            // Cached path: a non-blank id for this user skips the query and goes straight to
            // building the DomainObject.
            HashMap tenantPersonMap = getTenantPersonMap(context, userName);
            if (tenantPersonMap == null) {
                tenantPersonMap = new HashMap();
            }
            objectID = (String) tenantPersonMap.get(PROPERTY_ID);

            // A blank cached id counts as a miss, so an entry holding "" or spaces is queried
            // again.
            if ((objectID == null) || (objectID.trim().length() == 0)) {
                String typePerson = PropertyUtil.getSchemaProperty(context, "type_Person");

                // Finds one business object of the person type named userName, any revision, and
                // dumps its type, name, revision and the selected id separated by "|".
                String queryResults = MqlUtil.mqlCommand(context, "temp query bus $1 $2 * limit 1 select id dump |",
                        new String[]{typePerson, userName});
                // Type, name and revision come first, so the id is the last field: splitting a
                // line like T|alice|R|ID gives four fields and idList.get(3).
                StringList idList = FrameworkUtil.split(queryResults, "|");
                int size = idList.size();
                // An empty result means there is no such Person; the exception thrown here is
                // caught below and rethrown in the same form as a FrameworkException.
                if (size == 0) {
                    String strmsg = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context_locale,"emxFramework.PersonUtil.Error_NoPersonBOFound");
                    throw new Exception(strmsg + userName);
                }

                objectID = (String) idList.get(size-1);
                // Stores the id under _lock so it does not interleave with another thread's
                // read-modify-write of the same user map.
                synchronized (_lock) {
                    tenantPersonMap.put(PROPERTY_ID, objectID);
                    setTenantPersonMap(context, userName, tenantPersonMap);
                }
            }

            // The object is opened before it is returned, so every caller receives an opened
            // DomainObject; open failures go to the catch below.
            result = new DomainObject(objectID);
            result.open(context);
        }
        catch (Exception e) {
            String strmsg = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context_locale,"emxFramework.PersonUtil.Error_NoPersonBOFound");
            throw new FrameworkException(strmsg + userName);
        }
        return (result);
    }

    /**
     * This method will return the object id for the person object for the
     * currently logged in user.
     *
     * @param context The DSC context associated with the person being
     *                referenced.
     * @return Object ID representing the person.
     * @throws FrameworkException If the schema doesn't allow to get info for this
     *                            person.
     */
    public static String getPersonObjectID(Context context) throws FrameworkException {
        // A null or empty context user returns "" without touching the cache or the database.
        String loggedInUserName = context.getUser();

        String id = "";
        if ((loggedInUserName != null) && (loggedInUserName.length() > 0)) {
            id = getPersonObjectID(context, loggedInUserName);
        }
        return (id);
    }

    /**
     * This method will return the object id for the person object for the
     * given person.
     *
     * @param context The DSC context associated with the person being
     *                referenced.
     * @param userName representing the person.
     * @return Object ID representing the person.
     * @throws FrameworkException If the schema doesn't allow to get info for this
     *                            person.
     */
    public static String getPersonObjectID(Context context,
            String userName) throws FrameworkException {
        // Reads the cached id first; only a blank or absent value falls through to
        // getPersonObject.
        String id = "";
        try {
            HashMap tenantPersonMap = getTenantPersonMap(context, userName);
            if (tenantPersonMap == null) {
                tenantPersonMap = new HashMap();
            }
            id = (String) tenantPersonMap.get(PROPERTY_ID);

            if ((id == null) ||
                (id.trim().length() == 0)) {

                // getPersonObject queries and caches the id when needed; the put below writes the
                // same key again under _lock.
                id = getPersonObject(context, userName).getObjectId(context);
                synchronized (_lock) {
                    tenantPersonMap.put(PROPERTY_ID, id);
                    setTenantPersonMap(context, userName, tenantPersonMap);
                }
            }
        }
        catch (Exception e) {
            // Failures are reported with the no-person message plus userName, as in
            // getPersonObject.
            String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_NoPersonBOFound");
            throw new FrameworkException(message + userName);
        }
        return (id);
    }

    /**
     * This method gets the id of the company the context person is an
     * employee of.
     *
     * @param context The DSC context associated with the person being
     *                referenced.
     * @returns string company-Id
     * @throws FrameworkException Throws an exception if the context can't get info
     *                            on the person object.
     */
    public static String getUserCompanyId(Context context)throws FrameworkException {
        try{
        	// Looks up and opens the context user's Person object; its FrameworkException is
        	// wrapped again by the catch below.
        	DomainObject p = getPersonObject(context);
            // Walks the employee relationship backwards from the person to the object on its from
            // end and selects that object's id.
            return p.getInfo(context, "to[" +
            	PropertyUtil.getSchemaProperty(context,"relationship_Employee") + "].from.id");
        	}
        catch(Exception e){
    		throw (new FrameworkException(e));
    	}
   }

    /**
     * This method checks whether the Person and Company schemas exist.
     * @returns true if schemas exist, false otherwise
     * @throws FrameworkException.
     */
    public static boolean isPersonObjectSchemaExist(Context context) throws FrameworkException {

        // Computed once per JVM: the first call resolves three symbolic names and caches whether
        // all three are non-blank. Later calls return the cached answer without consulting the
        // schema.
        boolean isExist = false;
        boolean isTypePerson = false;
        boolean isTypeCompany = false;
        boolean isRelationshipEmployee = false;
        String typeName = "";
        String relName = "";

        String userName = context.getUser();

        // The whole check runs under _lock, so concurrent first calls compute and publish the flag
        // only once.
        synchronized (_lock) {
            try {
                // Only the first call enters this block; a later schema change is not picked up
                // because the flag is never reset here.
                if (_personSchemaDefined == null) {
                    typeName = PropertyUtil.getSchemaProperty(context,"type_Person");
                    if ((typeName != null) && (typeName.trim().length() > 0)) {
                        isTypePerson = true;
                    }
                    typeName = PropertyUtil.getSchemaProperty(context,"type_Company");
                    if ((typeName != null) && (typeName.trim().length() > 0)) {
                        isTypeCompany = true;
                    }

                    relName = PropertyUtil.getSchemaProperty(context,"relationship_Employee");
                    if ((relName != null) && (relName.trim().length() > 0)) {
                        isRelationshipEmployee = true;
                    }

                    // All three names must resolve; for example, a resolved person type and
                    // employee relationship without a company type yields false.
                    if (isTypePerson && isTypeCompany && isRelationshipEmployee) {
                        isExist = true;
                        _personSchemaDefined = new Boolean(true);
                    }
                    else {
                        _personSchemaDefined = new Boolean(false);
                    }

                }
            }
            catch (Exception e) {
                String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_VerifyBOSchema");
                throw new FrameworkException(message);
            }
            // If the first call throws before the flag is assigned, the flag stays null and the
            // next call tries again.
            return (_personSchemaDefined.booleanValue());
        }
    }

    /**
     * This method gets the full name of the person identified by the given
     * context.
     *
     * @param context The DSC context associated with the person.
     * @returns string value of full name
     * @throws FrameworkException If the context can't get information on the person.
     */
    public static String getFullName (Context context)
        throws FrameworkException {
        // A null or empty context user returns "" rather than querying.
        String loggedInUserName = context.getUser();

        String fullname = "";
        if ((loggedInUserName != null) && (loggedInUserName.length() > 0)) {
            fullname = getFullName(context, loggedInUserName);
        }
        return (fullname);
    }

    /**
     * This method gets the full name of the person identified by the given
     * context and given person.
     *
     * @param context The DSC context associated with the person.
     * @param userName represents the person whose full name is to be returned.
     * @returns String value containing the person's full name.
     * @throws FrameworkException If the context can't get information on the person.
     */
    public static String getFullName(Context context,
            String userName) throws FrameworkException {
        // Always queries the database and then caches the result under PROPERTY_FULL_NAME. It
        // never reads that cached value itself; getPersonProperty and getPersonMap expose it to
        // other callers.
        String fullname = "";
        StringList resultList = new StringList();

        String typePerson = PropertyUtil.getSchemaProperty(context,"type_Person");

        HashMap tenantPersonMap = getTenantPersonMap(context, userName);
        if (tenantPersonMap == null) {
            tenantPersonMap = new HashMap();
        }

        String id = (String) tenantPersonMap.get(PROPERTY_ID);

        // With a blank userName no query runs, and the fallback below sets fullname to userName
        // itself.
        if (UIUtil.isNotNullAndNotEmpty(userName)) {
            StringBuffer mqlCommand = new StringBuffer(150);
            mqlCommand.append("temp query bus $1 $2 $3 limit 1 select $4 $5 $6 dump $7");
            // Placeholders: $1 type, $2 name, $3 revision "-", $4 to $6 the id and the first-name
            // and last-name attributes, $7 the field separator.
            String queryResults = MqlUtil.mqlCommand(context, mqlCommand.toString(), new String[]{typePerson, userName, "-", "id", "attribute[" + ATTRIBUTE_FIRST_NAME + "]", "attribute[" + ATTRIBUTE_LAST_NAME + "]", "|"});
            // An empty result, such as for a user with no Person object, leaves fullname empty so
            // the fallback applies.
            if(UIUtil.isNotNullAndNotEmpty(queryResults)){
                resultList = FrameworkUtil.split(queryResults, "|");
                // Fields 0 to 2 are type, name and revision, and field 3 is the id, so fields 4
                // and 5 are the first and last name: "T|alice|-|ID|Alice|Smith" yields "Alice
                // Smith".
                fullname = resultList.get(4) + " " + resultList.get(5);
            }
        }

        // Users without a Person object, or with an empty computed name, display their login name
        // instead.
        if(UIUtil.isNullOrEmpty(fullname))
            fullname = userName;
        // The fallback value is cached too, so later cache readers see the login name for such
        // users.
        synchronized (_lock) {
            tenantPersonMap.put(PROPERTY_FULL_NAME, fullname);
            setTenantPersonMap(context, userName, tenantPersonMap);
        }

        return (fullname);
    }

    /**
     * This method gets the user assignments or roles associated with the
     * given user.
     *
     *
     * @param context The DSC context associated with the person.
     * @returns Vector object of assignments (roles).
     * @throws FrameworkException If the context can't get information on the person.
     */
    public static Vector getAssignments(Context context) throws FrameworkException {
        // Defaults to the context user.
        return getAssignments(context, context.getUser());
    }

    /**
     * This method gets the user assignments or roles associated with the
     * user.
     *
     * @param context The DSC context associated with the person.
     * @param userName representing the user to get role assignments.
     * @returns Vector object of assignments (roles).
     * @throws FrameworkException If the context can't get information on the person.
     */
    public static Vector getAssignments(Context context, String userName) throws FrameworkException {
        // Returns the live cached Vector when one exists, so callers that add to it, as
        // updateUserAssignments does, change the cache directly.
        Vector result = new Vector();
        synchronized (_lock) {
            try {
                HashMap tenantPersonMap = getTenantPersonMap(context, userName);
                if (tenantPersonMap == null) {
                    tenantPersonMap = new HashMap();
                }
                // A cached list stored by setAssignments is returned as given, even if it differs
                // from the database.
                result = (Vector) tenantPersonMap.get(PROPERTY_ASSIGNMENT);

                // getUserRoles always appends the user's own name, so a loaded list is never
                // empty; an empty cached Vector is treated as absent and reloaded.
                if ((result == null) || (result.size() == 0)) {
                    result = getUserRoles(context, userName);

                    // _lock has been held since the method started, so concurrent getAssignments
                    // calls for one user load the list once.
                    tenantPersonMap.put(PROPERTY_ASSIGNMENT, result);
                    setTenantPersonMap(context, userName, tenantPersonMap);
                }
            }
            catch (Exception e) {
                // Every failure, including an unknown user name, surfaces as this one generic
                // message without the cause.
                String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_GetPersonAssignments");
                throw new FrameworkException(message);
            }
            return (result);
        }
    }

    /**
    * This method gets the security context assignments associated with the
    * currently logged in user.
    *
    * @param context The DSC context associated with the person.
    * @returns Vector object of security context names.
    * @throws FrameworkException If the context can't get information on the person.
    */

     public static Vector getSecurityContextAssignments(Context context) throws FrameworkException {
     // Works only for the context user; there is no user parameter.
     String userName = context.getUser();
     Vector result = new Vector();
     synchronized (_lock) {
         try {
             HashMap tenantPersonMap = getTenantPersonMap(context, userName);
             if (tenantPersonMap == null) {
                 tenantPersonMap = new HashMap();
             }
             result = (Vector) tenantPersonMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT);

             // An empty list counts as a miss, so a user with no security contexts is derived
             // again on every call.
             if ((result == null) || (result.size() == 0)) {

                  Vector transientResult = new Vector();
                 // Derived from the user's roles rather than from a separate query: each
                 // assignment name of the form ctx::X contributes X.
                 Vector userRoles = getUserRoles(context);
                 Iterator it = userRoles.iterator();

                 while(it.hasNext()) {
                    String userRole = (String)it.next();
                    // Only names starting with exactly "ctx::" qualify; other roles and groups,
                    // and the user's own name appended by getUserRoles, are skipped.
                    if(userRole.startsWith("ctx::")) {
                       // Removes the five-character prefix: "ctx::X" becomes "X".
                       transientResult.addElement(userRole.substring(5,userRole.length()));
                    }
                 }
                 result = transientResult;

                 // updateSecurityContextInCache later matches against these stripped names.
                 tenantPersonMap.put(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT, result);
                 setTenantPersonMap(context, userName, tenantPersonMap);
             }
         }
         catch (Exception e) {
             String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_GetPersonAssignments");
             throw new FrameworkException(message);
         }
         return (result);
     }
     }

    /**
    *This method is used to get a Hashmap Listing of person properties.
    *
    * @param context - The DSC context associated with the person.
    * @param userName refers to the person whose map is to be retrieved.
    * @returns HashMap mapping of person properties.
    * @throws FrameworkException
    */
    public static HashMap getPersonMap(Context context,
            String userName) throws FrameworkException {
        // A null userName returns an empty detached map; otherwise the returned map is the live
        // cached one, so edits by the caller change the cache.
        HashMap lHashMap = new HashMap();
        if (userName != null) {
            synchronized (_lock) {
                try {
                    //
                    // Only full name and assignments are loaded into an empty map.
                    //
                    lHashMap = getTenantPersonMap(context, userName);
                    // A cached map with any entry, even just an object id, is returned as is,
                    // without loading assignments or the full name.
                    if ((lHashMap == null) || (lHashMap.size() == 0)) {
                        // These two calls load and store the assignments and the full name as side
                        // effects; their return values are not needed.
                        getAssignments(context, userName);
                        getFullName(context, userName);
                        // Read again because the first read may have returned a detached empty map
                        // that the calls above have since replaced in the cache.
                        lHashMap = getTenantPersonMap(context, userName);
                    }
                }
                catch (Exception e) {
                    String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_GetPersonMap");
                    throw new FrameworkException(message);
                }
            }
        }
        return (lHashMap);
    }

    /**
     * This method is used to get a Hashmap Listing of person properties for the
     * context user.
     *
     * @param context - The DSC context associated with the person.
     * @returns HashMap mapping of person properties.
     * @throws FrameworkException
     */
    public static HashMap getPersonMap(Context context)
        throws FrameworkException {
        return getPersonMap(context, context.getUser());
    }

    /**
     * This method gets value when given a user and a property name.
     *
     * @param context - The DSC context associated with the person.
     * @param userName - refers to the person who contains the property.
     * @param propertyName - the name of the property to get.
     * @returns Object mapping of person property or null if no property is found.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the givend person object.
     */
    public static Object getPersonProperty(Context context,
            String userName, String propertyName)
        throws FrameworkException {
        // Reads the cache only and never loads from the database; an absent property, or a null
        // user or property name, returns null.
        HashMap tenantPersonMap = new HashMap();
        Object value = null;

        if ((userName != null) && (propertyName != null)) {
            synchronized (_lock) {
                try {
                    tenantPersonMap = getTenantPersonMap(context, userName);

                    if (tenantPersonMap != null) {
                        value = tenantPersonMap.get(propertyName);
                    }
                }
                catch (Exception e) {
                    String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_GetPersonProperty");
                    throw new FrameworkException(message);
                }
            }
        }
        return (value);
    }

    /**
     * This method gets value when given property name for the context user..
     *
     * @param context - The DSC context associated with the person.
     * @param propertyName - the name of the property to get.
     * @returns Object mapping of person property or null if no property is found.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the givend person object.
     */
    public static Object getPersonProperty(Context context, String propertyName) throws FrameworkException {
        return getPersonProperty(context, context.getUser(), propertyName);
    }


    /**
     * This method sets value for a given user and a property name.
     *
     * @param context - The DSC context associated with the person.
     * @param userName - refers to the person who contains the property.
     * @param propertyName - the name of the property to set.
     * @param value - Object to be associated with the given propertyName.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the givend person object.
     */
    public static void setPersonProperty(Context context, String userName, String propertyName, Object value) throws FrameworkException {
        // A null user, property name or value makes this a no-op, so null cannot be stored;
        // clearUserCacheProperty removes a value instead.
        HashMap tenantPersonMap = new HashMap();

        if ((userName != null) && (propertyName != null) && (value != null)) {
            synchronized (_lock) {
                try {
                    tenantPersonMap = getTenantPersonMap(context, userName);

                    if (tenantPersonMap == null) {
                        tenantPersonMap = new HashMap();
                    }
                    // The put replaces any earlier value of the same property; setTenantPersonMap
                    // then makes a newly created map visible in the cache.
                    tenantPersonMap.put(propertyName, value);
                    setTenantPersonMap(context, userName, tenantPersonMap);
                }
                catch (Exception e) {
                    String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_SetPersonProperty");
                    throw new FrameworkException(message);
                }
            }
        }
    }

    /**
     * This method sets value for a given property name for the context user.
     *
     * @param context - The DSC context associated with the person.
     * @param propertyName - the name of the property to set.
     * @param value - Object to be associated with the given propertyName.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void setPersonProperty(Context context, String propertyName, Object value) throws FrameworkException {
        setPersonProperty(context, context.getUser(), propertyName, value);
    }


    /**
     * This method sets the user assignments or roles associated with the
     * person.
     *
     * @param context The DSC context associated with the person.
     * @param assignment the Vector data to set to person assignments (roles).
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void setAssignments(Context context,
            Vector assignment) throws FrameworkException {
        // Replaces the cached list for the context user; nothing is written to the database.
        setAssignments(context, context.getUser(), assignment);
    }

    /**
     * Update User Assignments in Cache
     */
    public static void updateUserAssignments(Context context, String sUserName, String sAssignment) throws FrameworkException {
        // The read and the write run under one hold of _lock, so no other holder of _lock sees the
        // list half updated.
        synchronized (_lock) {
            // Returns the live cached Vector when one is cached, or a freshly loaded one
            // otherwise.
            Vector vNewAssignments = getAssignments(context, sUserName);
            // Appended without a duplicate check; adding a name that is already present stores it
            // twice.
            vNewAssignments.addElement(sAssignment);

            // Set the assignments on the user
            setAssignments(context, sUserName, vNewAssignments);
        }
    }

    /**
     * Reloads the cached assignments of the context user from the database.
     */
    public static void refreshUserAssignments(Context context) throws Exception {
        // Reads the context user's assignments from the database again and overwrites the cached
        // list, dropping any names added only through updateUserAssignments.
        synchronized (_lock) {
            Vector vNewAssignments = getUserRoles(context);
            setAssignments(context, vNewAssignments);
        }
    }

    /**
     * This method sets the user assignments or roles associated with the
     * given user.
     *
     * @param context The DSC context associated with the person.
     * @param userName represents the person whose assignments (roles)
     *                 to set.
     * @param assignment the Vector data to set to person assignments (roles).
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void setAssignments(Context context, String userName, Vector assignment) throws FrameworkException {
        // Overwrites the cached list for userName; there is no merge with the previous list and no
        // database change.
        synchronized (_lock) {
            try {
                HashMap tenantPersonMap = getTenantPersonMap(context, userName);

                // getTenantPersonMap never returns null, so the list is always stored.
                if (tenantPersonMap != null) {
                    tenantPersonMap.put(PROPERTY_ASSIGNMENT, assignment);
                    setTenantPersonMap(context, userName, tenantPersonMap);
                }
            }
            catch (Exception e) {
                String message = EnoviaResourceBundle.getProperty(context,
                        "emxFrameworkStringResource", context.getLocale(),
                        "emxFramework.PersonUtil.Error_SetPersonAssignments");
                throw new FrameworkException(message);
            }
        }
    }

    /**
     * This method sets the full name of the person associated with the
     * given context.
     *
     * @param context The DSC context associated with the person.
     * @param fullname - the String to set to the full name property.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void setFullName(Context context, String fullname) throws FrameworkException {
        // A null or empty context user makes this a no-op.
        String loggedInUserName = context.getUser();

        if ((loggedInUserName != null) && (loggedInUserName.length() > 0)) {
            setFullName(context, loggedInUserName, fullname);
        }
    }

    /**
     * This method sets the full name of the person referenced by context
     * and the given name.
     *
     * @param context The DSC context associated with the person.
     * @param userName represents the person who will have the fullname property
     *                 set.
     * @param fullname - the String to set to the full name property.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void setFullName(Context context, String userName, String fullname) throws FrameworkException {
        // Writes the database first and the cache second; if the MQL modify fails, the cache keeps
        // its old value and a generic FrameworkException is thrown.
        try {
            // Sets the fullname field of the admin person, whereas getFullName builds its value
            // from first-name and last-name attributes of the business object, so a later
            // getFullName call caches that attribute-based value again.
            MqlUtil.mqlCommand(context, "modify person $1 fullname $2",
                    new String[]{userName, fullname});

            // Fetched outside _lock; the put and the store run inside it.
            HashMap tenantPersonMap = getTenantPersonMap(context, userName);

            synchronized (_lock) {
                if (tenantPersonMap != null) {
                    tenantPersonMap.put(PROPERTY_FULL_NAME, fullname);
                    setTenantPersonMap(context, userName, tenantPersonMap);
                }
            }
        }
        catch (Exception e) {
            String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_SetPersonFullName");
            throw new FrameworkException(message);
        }
    }

    /**
     * This method clears the cache for:
     * PersonUtil
     * Commands
     * Forms
     * Tables.
     * @param context The DSC context associated with the person.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void clearCache(Context context) throws FrameworkException {
    	// Drops the tenant's person cache first, then the tenant's command, form and table caches
    	// held by CacheManager.
    	clearTenantCache(context);
    	CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.COMMANDS);
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.FORMS);
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.TABLES);
    }


    /**
     * This method clears the person cache of the current tenant.
     * @param context The DSC context associated with the person.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void clearTenantCache(Context context) throws FrameworkException {
        // Removes the whole tenant entry; the next lookup for any user of the tenant starts from
        // empty maps and reloads lazily.
        String tenant = getTenant(context);
        synchronized (_lock) {
            try {
                if (_TENANT_PERSONS != null)
                {
                    _TENANT_PERSONS.remove(tenant);
                }
            }
            catch (Exception e) {
                String message = EnoviaResourceBundle.getProperty(context,
                        "emxFrameworkStringResource", context.getLocale(),
                        "emxFramework.PersonUtil.Error_ResetPersonCache");
                throw new FrameworkException(message);
            }
        }
    }

    /**
     * This method clears the cache for a given property name.
     *
     * @param context The DSC context associated with the person.
     * @param propertyName the string representing the property to
     *                 be cleared.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static void clearCacheProperty(Context context, String propertyName) throws FrameworkException {
        // Removes one property from every user cached under the tenant, for example clearing
        // PROPERTY_ASSIGNMENT for all users after a role change.
        synchronized (_lock) {
            try {
                HashMap tenantMap = getTenantMap(context);
                if(tenantMap != null) {
                	// Iterates the live user maps; if the tenant is not cached, getTenantMap
                	// returns a new empty table and the loop does nothing.
                	Iterator it = tenantMap.values().iterator();

                	while(it.hasNext()){
                		HashMap tenantPersonMap = (HashMap) it.next();
                		Object value = tenantPersonMap.get(propertyName);
                		if (value != null){
                			tenantPersonMap.remove(propertyName);
                		}
                	}
                }
            }
            catch (Exception e) {
                String message = EnoviaResourceBundle.getProperty(context,
                        "emxFrameworkStringResource", context.getLocale(),
                        "emxFramework.PersonUtil.Error_ResetPersonCacheProperty");
                throw new FrameworkException(message);
            }
        }
    }

    /**
     * Clears one cached property of the given user, or the whole cached
     * entry of the user when propertyName is null.
     */
    public static void clearUserCacheProperty(Context context, String user, String propertyName) throws FrameworkException {
        // With propertyName null the whole entry for user is removed; otherwise only that property
        // of the user's map.
        synchronized (_lock) {
            try {
                HashMap tenantMap = getTenantMap(context);
                if(tenantMap != null) {
                	// After the user entry is removed, the next read for that user builds fresh
                	// maps and reloads from the database.
                	if (propertyName == null) {
                		tenantMap.remove(user);
                	} else {
                		// When the user is not cached, this map is not part of the cache and the
                		// removal has no effect.
                		HashMap tenantPersonMap = getTenantPersonMap(context, user);
                		if (tenantPersonMap != null) {
                    		Object value = tenantPersonMap.get(propertyName);
                    		if (value != null){
                    			tenantPersonMap.remove(propertyName);
                    		}
                		}
                	}
                }
            }
            catch (Exception e) {
                String message = EnoviaResourceBundle.getProperty(context,
                        "emxFrameworkStringResource", context.getLocale(),
                        "emxFramework.PersonUtil.Error_ResetPersonCacheProperty");
                throw new FrameworkException(message);
            }
        }
    }


    /**
     * Get the Company Name from Company ID.
     *
     * @param context
     * @param companyId
     * @return the company Name associated with the companyId
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the context user.
     */
    public static String getCompanyNameFromCompanyID(Context context,
            String companyId)
                throws FrameworkException {

        // Successful lookups are cached in _companyMap, so repeated calls for the same id skip the
        // database; failed lookups are not cached and are tried again on every call.
        try {

            String name = (String) _companyMap.get(companyId);


            if (name == null) {


                StringList busSelects = new StringList(1);
                busSelects.addElement(DomainConstants.SELECT_NAME);

                // The id is appended unquoted: companyId 42 gives the clause attribute[Company ID]
                // ==42.
                String whereClause =
                    "attribute[Company ID] ==" + companyId;
                MapList companyList =
                    DomainObject.findObjects(context,
                    DomainConstants.TYPE_COMPANY,
                    "*",
                    "-",
                    "*",
                    "*",
                    whereClause,
                    false,
                    busSelects);



                // Exactly one match is required; zero matches and several matches both throw here
                // and are wrapped again by the catch below.
                if (companyList.size() != 1) {
                    throw new FrameworkException(
                        "Many companies with same CompanyID " + companyId);
                }

                Map companyMap = (Map) companyList.get(0);
                name = (String) companyMap.get(DomainConstants.SELECT_NAME);

                // Only a single-match result reaches this put.
                _companyMap.put (companyId, name);

            }
            return name;
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method retrieves the possible choices given a string name.
     *
     * @param context The DSC context associated with the person.
     * @param t_variableName representing the property to return choices.
     * @returns ArrayList list of choices based on the given String name.
     */
    public static ArrayList getChoices(Context context, String t_variableName) {
        // Returns an empty list, never null, when the key is absent or blank or the lookup throws.
        ArrayList result = new ArrayList();
        try {
            String variableProperty = EnoviaResourceBundle.getProperty(context,t_variableName);
            if(variableProperty == null || variableProperty.trim().length() == 0) {
                return result;
            }

            // StringTokenizer skips empty tokens and the loop trims each one: "USD, EUR,,JPY"
            // gives [USD, EUR, JPY].
            StringTokenizer st = new StringTokenizer(variableProperty, ",");
            while (st.hasMoreTokens()) {
                result.add(st.nextToken().trim());
            }
        }
        catch (FrameworkException e) {
        }
        return (result);
    }

    /**
     * This method retrieves the default String name based on the given variable
     * name defined in Page properties.
     *
     * @param context The DSC context associated with the person.
     * @param variableName representing property name containing a default value.
     * @returns String value representing the default value given the parsed
     *          property name.
     */
    @Deprecated
    public static String getDefault(ServletContext context,
            String variableName) {
        // The servlet context argument is ignored; the lookup runs with a null Context.
        return (getDefault((Context) null, variableName));
    }

    /**
     * This method retrieves the default String name based on the given variable
     * name defined in Page properties.
     *
     * @param context The DSC context associated with the person.
     * @param variableName representing property name containing a default.
     * @returns String value representing the default value given the parsed
     *          property name.
     */
    public static String getDefault(Context context, String variableName) {
        // Returns "" for an absent or blank value and when the lookup throws, so callers can test
        // the length without a null check.
        String variableProperty = "";
        try  {
            variableProperty = EnoviaResourceBundle.getProperty(context,variableName);
            if(variableProperty == null || variableProperty.trim().length() == 0) {
                // The assignment expression yields "", which is the value returned.
                return variableProperty = "";
            }
        } catch (FrameworkException e){
        }
        return (variableProperty);
    }

    /**
     * This method will set the preferences sored for the default currency.
     *
     * @param context The DSC context associated with the person.
     * @param currency The default currency as a String.
     * @throws FrameworkException
     */
    public static void setCurrency(Context context, String currency) throws FrameworkException {
        // Stored as an admin property of the context user's person object; the value is written as
        // given, without checking it against getCurrencyChoices.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_CURRENCY, currency);
    }

    /**
     * This method retrieves the default currency based on preference. If no
     * preference exists, it issues a call to get the default given the
     * page properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String. The currency value.
     * @throws FrameworkException
     */
    public static String getCurrency(Context context) throws FrameworkException {
        // An absent or empty stored value falls back to the resource-bundle default, which may
        // itself be "".
        String currency = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_CURRENCY);

        if (currency == null || currency.length() == 0) {
            currency = getCurrencyDefault(context);
        }

        return (currency);
    }

    /**
     * This method will set the preferences sored for the default unit of
     * measure.
     *
     * @param context The DSC context associated with the person.
     * @param unitOfMeasure The default unit of measure.
     * @returns No Return Value
     */
    public static void setUnitOfMeasure(Context context, String unitOfMeasure)
        throws FrameworkException {
        // Written as given; there is no check against getUnitOfMeasureChoices.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_UNIT_OF_MEASURE, unitOfMeasure);
    }

    /**
     * This method retrieves the default unit of measure based on preference. If
     * no preference exists, it issues a call to get the default given the page
     * properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String. The unit of measure.
     * @throws FrameworkException
     */
    public static String getUnitOfMeasure(Context context) throws FrameworkException {
        // Same preference-then-default pattern as getCurrency.
        String unitOfMeasure = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_UNIT_OF_MEASURE);

        if (unitOfMeasure == null || unitOfMeasure.length() == 0) {
            unitOfMeasure = getUnitOfMeasureDefault(context);
        }

        return (unitOfMeasure);
    }

    /**
     * This method sets the date format the user will see
     *
     * @param context The DSC context associated with the person.
     * @param dateFormat
     * @returns No Return Value
     */
    public static void setDateFormat(Context context, String dateFormat)
        throws FrameworkException {
        // Stored as a string; getDateFormat converts it to the numeric format code when it is
        // read.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_DATE_FORMAT, dateFormat);
    }


    /**
     * This method retrieves the value of the user's date format
     * preference.
     *
     * @param context The DSC context associated with the person.
     * @returns int. The date format number.
     * @throws FrameworkException
     */
    public static int getDateFormat(Context context) throws FrameworkException {
        // No fallback here; getPreferenceDateFormatValue adds the range check and the server
        // default.
        String dateFormatString = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_DATE_FORMAT);
        int df = eMatrixDateFormat.convertToEMatrixDateFormatNumber(dateFormatString);
        return (df);

    }


    /**
     * This method sets the time format the user will see; either 24 hour clock
     * or 12 hour clock.
     *
     * @param context The DSC context associated with the person.
     * @param time the String to identify either 24 hour clock or 12 hour clock.
     * @returns No Return Value
     */
    public static void setTimeDisplay(Context context, String time) throws FrameworkException {
        // Stored as given; getPreferenceDisplayTime treats only the exact value "on" as turning
        // time display on.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_TIME_DISPLAY, time);
    }

    /**
     * This method retrieves the value of the user's time display
     * preference.
     *
     * @param context The DSC context associated with the person.
     * @returns String. String representing the user's time display.
     * @throws FrameworkException
     */
    public static String getTimeDisplay(Context context)
        throws FrameworkException {
        // Returns the raw stored value with no default.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_TIME_DISPLAY));
    }


    /**
     * Returns the date format number of the user, or the server default if the
     * preference is not between 0 and 3.
     * @param context The DSC context associated with the person.
     * @return the date format number.
     */
    public static int getPreferenceDateFormatValue (Context context)
    throws FrameworkException
    {

        // -1 is only a starting value; every path that returns assigns a format from the
        // preference or from the server.
        int dateFormatInt = -1;

        try
        {

            int dateFormatValue = PersonUtil.getDateFormat( context );
            Integer nDateFormat = new Integer( dateFormatValue );

            if( nDateFormat == null ) {
                // did not retrieve the date format from user. use default..
                dateFormatInt = eMatrixDateFormat.getEMatrixDisplayDateFormat();
            }
            else {
                // Only codes 0 through 3 are taken from the preference; for example 2 is returned
                // as is, while -1 or 7 falls back to the server display format.
                if( dateFormatValue >= 0 && dateFormatValue <= 3 ) {
                    dateFormatInt = dateFormatValue;
                }
                else {
                    // use default
                    dateFormatInt = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                }
            }
        }

        catch( Exception e )
        {
            // Failures are printed to standard output and rethrown with the text of the original
            // exception.
            System.out.println( "eMatrixDateFormat:getPreferenceDisplayTime - " + e.toString() );
            throw new FrameworkException("eMatrixDateFormat:getPreferenceDisplayTime : " + e.toString());
        }

        return( dateFormatInt );
    }

    /**
     * Returns the date format number of the user as a String.
     * @param context The DSC context associated with the person.
     * @return the Date Format String.
     */
    public static String getPreferenceDateFormatString (Context context)
    throws FrameworkException
    {
        // The chosen code as decimal text; for example 2 becomes "2".
        int dateFormatInt = getPreferenceDateFormatValue( context );
        Integer nDateFormat = new Integer( dateFormatInt );
        return( nDateFormat.toString() );
    }

    /**
     * Check to see if need to display time or not as well as date.
     * @param context The DSC context associated with the person.
     * @return "true" or "false"
     */
    public static String getPreferenceDisplayTime (Context context)
    throws FrameworkException
    {
        // Returns the strings "true" or "false", not a boolean; see getPreferenceDisplayTimeValue.
        String displayTime = "false";

        try
        {
            String userTimeDisplay = PersonUtil.getTimeDisplay( context );
            // Only the exact, case-sensitive value "on" turns time display on from the user side.
            if ( userTimeDisplay != null && userTimeDisplay.equals( "on" ) ) {
                displayTime = "true";
            }
            else {
                // Any other user value, including an explicit off, leaves the decision to the
                // server-wide setting, so a user cannot switch time display off when the server
                // has it on.
                if( eMatrixDateFormat.isTimeDisplay() ) {
                    // no display time set in user preferences.. use server setting if it is true
                    displayTime = "true";
                }
            }

        }


        catch (Exception e)
        {
               System.out.println("PersonUtil:getPreferenceDisplayTime - " + e.toString());
               throw new FrameworkException("PersonUtil:getPreferenceDisplayTime : " + e.toString());
        }

        return displayTime;
    }

    /**
     * Returns the Display Time as a boolean
     * @param context The DSC context associated with the person.
     */
    public static boolean getPreferenceDisplayTimeValue( Context context )
    throws FrameworkException
    {
        // Accepts "on" as well as "true", ignoring case, although getPreferenceDisplayTime only
        // returns "true" or "false".
        String displayTime = PersonUtil.getPreferenceDisplayTime( context );
        boolean bDisplayTime = false;
        if( displayTime != null && ( displayTime.equalsIgnoreCase( "on" ) || displayTime.equalsIgnoreCase( "true" ) ) ) {
            bDisplayTime = true;
        }
        return( bDisplayTime );
    }

    /**
     * This method will set the preferences sored for language.
     *
     * @param context The DSC context associated with the person.
     * @param language the default language.
     * @returns No Return Value
     */
    public static void setLanguage(Context context, String language)
        throws FrameworkException {
        // Stored under the icon-mail language key; getLanguage reads the same key.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_ICON_MAIL_LANGUAGE, language);
    }

    /**
     * This method retrieves the user language based on preference. If no
     * preference exists, it issues a call to get the default given the page
     * properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String. The language name.
     * @throws FrameworkException
     */
    public static String getLanguage(Context context) throws FrameworkException {
        // Falls back to the resource-bundle default when absent or empty.
        String language = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_ICON_MAIL_LANGUAGE);

        if (language == null || language.length() == 0) {
            language = getLanguageDefault(context);
        }

        return (language);
    }

    /**
     * This method will set the preferences sored for export format.
     *
     * @param context The DSC context associated with the person.
     * @param exportFormat the String value that represents the export format.
     * @returns No Return Value
     */
    public static void setExportFormat(Context context, String exportFormat)
        throws FrameworkException {
        // Stored as given; getExportFormatChoices lists the configured options.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_EXPORT_FORMAT, exportFormat);
    }

    /**
     * This method retrieves the default export format based on preference. If no
     * preference exists, it issues a call to get the default given the page
     * properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String. The export format.
     * @throws FrameworkException
     */
    public static String getExportFormat(Context context) throws FrameworkException {
        // Same preference-then-default pattern as getCurrency.
        String exportFormat = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_EXPORT_FORMAT);

        if (exportFormat == null || exportFormat.length() == 0) {
            exportFormat = getExportFormatDefault(context);
        }

        return (exportFormat);
    }

    /**
     * This method will set the preferences sored for field separator.
     *
     * @param context The DSC context associated with the person.
     * @param fieldSeparator the String value that represents the field separator
     *                       format.
     * @returns No Return Value
     */
    public static void setFieldSeparator(Context context,String fieldSeparator)
        throws FrameworkException {
        // getFieldSeparatorChoices keeps a separate option list for each export format, but only
        // one value is stored here.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_FIELD_SEPATATOR, fieldSeparator);
    }

    /**
     * This method retrieves the default field separator based on preference. If no
     * preference exists, it issues a call to get the default given the page
     * properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String. The field separator.
     * @throws FrameworkException
     */
    public static String getFieldSeparator(Context context)
        throws FrameworkException {
        // Falls back to getFieldSeparatorDefault when absent or empty.
        String fieldSeparator = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_FIELD_SEPATATOR);

        if (fieldSeparator == null || fieldSeparator.length() == 0) {
            fieldSeparator = getFieldSeparatorDefault(context);
        }

        return (fieldSeparator);
    }

    /**
     * This method will set the preferences sored for remove carriage returns.
     *
     * @param context The DSC context associated with the person.
     * @param removeCarriageReturns the String value that represents the remove
     *                              carriage return character.
     * @returns No Return Value
     */
    public static void setRemoveCarriageReturns(Context context,String removeCarriageReturns)
        throws FrameworkException {
        // Stored as given.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_REMOVE_CARRIAGE_RETURNS,removeCarriageReturns);
    }

    /**
     * This method retrieves the default remove carriage returns based on preference. If no
     * preference exists, it issues a call to get the default given the page
     * properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String. The remove carriage returns.
     * @throws FrameworkException
     */
    public static String getRemoveCarriageReturns(Context context)
        throws FrameworkException {
        // Falls back to the configured default when absent or empty.
        String removeCarriageReturns = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_REMOVE_CARRIAGE_RETURNS);

        if (removeCarriageReturns == null || removeCarriageReturns.length() == 0) {
            removeCarriageReturns = getRemoveCarriageReturnsDefault(context);
        }

        return (removeCarriageReturns);
    }

    /**
     * This method will set the preferences sored for record separator.
     *
     * @param context The DSC context associated with the person.
     * @param recordSeparator the String value that represents the exported
     *                        record separator character.
     * @returns No Return Value
     */
    public static void setRecordSeparator(Context context, String recordSeparator)
        throws FrameworkException {
        // Stored as given; there is no default lookup when it is read.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_RECORD_SEPATATOR, recordSeparator);
    }

    /**
     * This method gets the record separator property.
     *
     * @param context The DSC context associated with the person.
     * @returns The String value to be used as the record separator.
     * @throws FrameworkException
     */
    public static String getRecordSeparator(Context context)
        throws FrameworkException {
        // Returns the raw value, which callers must handle when it is absent.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_RECORD_SEPATATOR));
    }

    /**
     * This method will set the preferences sored for menu.
     *
     * @param context The DSC context associated with the person.
     * @param pMenu the String value that represents the menu.
     * @returns No Return Value
     */
    public static void setMenu(Context context, String pMenu)
        throws FrameworkException {
        // getHomePageURL reads this value as the home menu name, treating "default" or an empty
        // value as AEFPowerViewHome.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_MENU, pMenu);
    }

    /**
     * This method gets the menu property that was defined as a preference.
     *
     * @param context The DSC context associated with the person.
     * @returns The String representing the menu property.
     * @throws FrameworkException
     */
    public static String getMenu(Context context) throws FrameworkException {
        // Raw value with no default; getHomePageURL applies its own.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_MENU));
    }

    /**
     * This method will set the preferences sored for command.
     *
     * @param context The DSC context associated with the person.
     * @param pCommand the String value that represents the command.
     * @returns No Return Value
     */
    public static void setCommand(Context context, String pCommand)
        throws FrameworkException {
        // getHomePageURL matches this value against the command names of the preferred menu.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_COMMAND, pCommand);
    }

    /**
     * This method gets the command property.
     *
     * @param context The DSC context associated with the person.
     * @returns The String representing the command property.
     * @throws FrameworkException
     */
    public static String getCommand(Context context) throws FrameworkException {
        // Raw value; getHomePageURL compares it with the name of each command.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_COMMAND));
    }

    /**
     * This method returns a HashMap containing the home page value given the
     * context person and the parsed HashMap object.
     *
     * @param context The DSC context associated with the person.
     * @param pageObjectMap HashMap containing the page object.
     * @returns HashMap containing a string of the home page.
     * @throws FrameworkException
     */
    public static HashMap getHomePageURL(Context context, HashMap pageObjectMap) throws FrameworkException{
        // The result map carries "homepage", "access" ("true" or "false") and "errorMessage"; on
        // some failure paths it comes back empty.
        String menuHRef      = null;
        String homepage      = null;
        HashMap homePageMap  = null;
        BusinessObject person        = null;
        boolean checkFlag    = false;
        boolean personExists = false;

        String menuName             = "";
        String commandName          = "";
        String commandHRef          = "";
        String commandSuiteKey      = "";
        Vector userAssignments      = null;
        MapList commandList         = null;
        HashMap commandMap          = null;
        HashMap commandSettings     = null;

        homePageMap = new HashMap();

        int cmdx;
        try
        {
            // An absent language makes new Locale throw; the outer catch then returns the
            // still-empty result map.
            String lang = (String) pageObjectMap.get("languageStr");
            String insufficientAccessCommand = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", new Locale(lang),"emxFramework.Common.NoAccessToPreferenceMsg");

            // The page returned when no accessible command is found.
            String suiteHome = EnoviaResourceBundle.getProperty(context,DEFAULT_HOME_PAGE);
            if (suiteHome.length() == 0) {
                suiteHome = "emxNavigatorDefaultContentPage.jsp";
            }

            menuName = getMenu(context);

            // An empty value or "default" selects the built-in home menu.
            if ((menuName.length() == 0) || (menuName.equals("default"))) {
                menuName = "AEFPowerViewHome";
            }

            // The two built-in menus skip the command and access checks: the href of their own
            // command is returned with access "true".
            if ((menuName.equals("AEFPowerViewHome"))
                || (menuName.equals("AEFChannelUIHomePage"))) {
                menuHRef = UIMenu.getHRef(UIMenu.getCommand(context, menuName));
                homePageMap.put("homepage",menuHRef);
                homePageMap.put("access",  "true");
                homePageMap.put("errorMessage", "");
            }
            else {
                // Custom home: look for the preferred command among the commands of the menu that
                // the user's assignments admit.
                commandName = getCommand(context);

                // Cached assignments of the context user, loaded on first use.
                userAssignments = PersonUtil.getAssignments(context);

                checkFlag = false;

                commandList = UIMenu.getOnlyCommands(context, menuName, userAssignments);

                for (cmdx=0; cmdx < commandList.size(); cmdx++) {
                    commandMap = (HashMap) commandList.get(cmdx);
                    String name = UIComponent.getName(commandMap);

                    // Takes the first command whose name equals the preference; commands whose
                    // access check fails are skipped and the search continues.
                    if ((name != null) && (name.equals(commandName))) {
                        commandSettings = UIComponent.getSettings(commandMap);

                        // Retrieve required expressions.
                        person = null;

                        try
                        {
                            // Without the person schema no Person object is loaded, and the access
                            // check receives null.
                            personExists = isPersonObjectSchemaExist(context);
                            if (personExists) {
                                person = getPersonObject(context);
                                person.open(context);
                            }

                            // The href is taken only after the settings-based access check passes;
                            // break then keeps the first qualifying command.
                            if (UINavigatorUtil.checkAccessForSettings(context, person, pageObjectMap, commandSettings)) {
                                // Only retrieve the href if person has rights
                                //   within the system.
                                commandHRef = UIMenu.getHRef(commandMap);
                                commandSuiteKey = UIComponent.getSetting(commandMap, "Registered Suite");
                                checkFlag = true;
                                break;
                            }
                        }
                        catch (Exception e) {
                            // An exception during the check skips that command rather than ending
                            // the whole search.
                            checkFlag = false;
                        }
                    }
                }

                // A matched command always returns here; the denied-access result below is reached
                // only when no command qualified.
                if (checkFlag) {
                    // When the href or the Registered Suite setting is null, the method returns an
                    // empty map.
                    if ((commandHRef != null) && (commandSuiteKey != null)) {
                        // Hrefs starting with javascript: are returned untouched; all others get
                        // suite parameters appended.
                        if (commandHRef.toLowerCase().indexOf("javascript:") < 0) {
                            // Example: "page.jsp?x=1" with suite key K becomes
                            // "page.jsp?x=1&suiteKey=K", while "page.jsp" becomes
                            // "page.jsp?suiteKey=K"; a "?" at index 0 is not counted as a query
                            // separator.
                            if (commandHRef.indexOf("?") > 0) {
                                commandHRef = commandHRef + "&suiteKey=" + commandSuiteKey;
                            }
                            else {
                                commandHRef = commandHRef + "?suiteKey=" + commandSuiteKey;
                            }

                            // Both parameters are appended with "&", which works because the
                            // suiteKey step above has already ensured a query string.
                            commandHRef = commandHRef + "&StringResourceFileId=" + UINavigatorUtil.getStringResourceFileId(context, commandSuiteKey);
                            commandHRef = commandHRef + "&SuiteDirectory=" + UINavigatorUtil.getRegisteredDirectory(context, commandSuiteKey);

                            //
                            // Fix HREF to support runtime substitution.
                            //
                            commandHRef = UINavigatorUtil.parseHREF(context, commandHRef.trim(), commandSuiteKey);
                        }

                        homepage = commandHRef;

                        homePageMap.put("homepage",homepage);
                        homePageMap.put("access",  "true");
                        homePageMap.put("errorMessage", "");
                    }

                    return homePageMap;
                }

                // No matching accessible command: return the suite home page with access "false"
                // and the localized no-access message.
                homePageMap.put("homepage",suiteHome);
                homePageMap.put("access",  "false");
                homePageMap.put("errorMessage", insufficientAccessCommand);
            }

        }
        catch (Exception e) {
            // Any failure returns whatever the map holds so far, which may be nothing.
            return homePageMap;
        }

        return homePageMap;
    }

    /**
     * This method gets the list of possible Currency choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns ArrayList list of currency choices.
     */
    public static ArrayList getCurrencyChoices(Context context) {

        // These choice getters return an empty list when their key is absent or blank.
        return (getChoices(context, CHOICES_CURRENCY));
    }

    /**
     * This method gets the list of possible Unit of Measure choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns ArrayList list of unit of measure choices.
     */
    public static ArrayList getUnitOfMeasureChoices(Context context) {
        return (getChoices(context, CHOICES_UNIT_OF_MEASURE));
    }

    /**
     * This method gets the list of possible Short Date Format choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns ArrayList list of Date Format choices.
     */
    public static ArrayList getShortDateFormatChoices(Context context) {
        return (getChoices(context, CHOICES_SHORT_DATE_FORMAT));
    }

    /**
     * This method gets the list of possible Long Date Format choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns ArrayList list of Date Format choices.
     */
    public static ArrayList getLongDateFormatChoices(Context context) {
        return (getChoices(context, CHOICES_LONG_DATE_FORMAT));
    }

    /**
     * This method gets the list of possible Language choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns ArrayList list of Language choices.
     */
    public static ArrayList getLanguageChoices(Context context) {
        return (getChoices(context, CHOICES_ICON_MAIL_LANGUAGE));
    }

    /**
     * This method gets the list of possible Export Format choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns ArrayList list of Export Format choices.
     */
    public static ArrayList getExportFormatChoices(Context context) {
        return (getChoices(context, CHOICES_EXPORT_FORMAT));
    }

    /**
     * This method gets the list of possible Field Separator choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns HashMap of Field Separator choices per export format.
     */
    public static HashMap getFieldSeparatorChoices(Context context) {
        // Keyed by export format name so the UI can show the separators that fit each format.
        HashMap separators = new HashMap();
        separators.put("Text", getChoices(context, CHOICES_FIELD_SEPARATOR));
        separators.put("CSV",  getChoices(context, CHOICES_FIELD_SEPARATOR_CSV));
        // HTML shares the Text list; only CSV has its own.
        separators.put("HTML", getChoices(context, CHOICES_FIELD_SEPARATOR));

        return (separators);
    }

    /**
     * This method gets the list of possible Carriage Return choices based on
     * the variable property name.
     *
     * @param context The DSC context associated with the person.
     * @returns ArrayList list of Carriage Return choices.
     */
    public static ArrayList getRemoveCarriageReturnChoices(Context context) {
        return (getChoices(context, CHOICES_REMOVE_CARRIAGE_RETURNS));
    }


    /**
     * This method retrieves default value for Currency.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getCurrencyDefault(Context context) {
        // These default getters return "" rather than null when no default is configured.
        return (getDefault(context, DEFAULT_CURRENCY));
    }

    /**
     * This method retrieves default value for Unit of Measure.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getUnitOfMeasureDefault(Context context) {
        return (getDefault(context, DEFAULT_UNIT_OF_MEASURE));
    }

    /**
     * This method retrieves default value for Short Date Format.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    @Deprecated
    public static String getShortDateFormatDefault(ServletContext context) {
        // The deprecated ServletContext overloads go through getDefault(ServletContext), which
        // ignores the argument and passes a null Context.
        return (getDefault(context, DEFAULT_SHORT_DATE_FORMAT));
    }

     /**
     * This method retrieves default value for Short Date Format.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getShortDateFormatDefault(Context context) {
        return (getDefault(context, DEFAULT_SHORT_DATE_FORMAT));
    }

    /**
     * This method retrieves default value for Long Date Format.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    @Deprecated
    public static String getLongDateFormatDefault(ServletContext context) {
        return (getDefault(context, DEFAULT_LONG_DATE_FORMAT));
    }

    /**
     * This method retrieves default value for Long Date Format.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getLongDateFormatDefault(Context context) {
        return (getDefault(context, DEFAULT_LONG_DATE_FORMAT));
    }

    /**
     * This method retrieves default value for language.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    @Deprecated
    public static String getLanguageDefault(ServletContext context) {
        return (getDefault(context, DEFAULT_ICON_MAIL_LANGUAGE));
    }

    /**
     * This method retrieves default value for language.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getLanguageDefault(Context context) {
        return (getDefault(context, DEFAULT_ICON_MAIL_LANGUAGE));
    }

    /**
     * This method retrieves default value for Field Separator.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    @Deprecated
    public static String getFieldSeparatorDefault(ServletContext context) {
        return (getDefault(context, DEFAULT_FIELD_SEPARATOR));
    }

     /**
     * This method retrieves default value for Field Separator.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getFieldSeparatorDefault(Context context) {
        return (getDefault(context, DEFAULT_FIELD_SEPARATOR));
    }

    /**
     * This method retrieves default value for Remove Carriage Returns.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    @Deprecated
    public static String getRemoveCarriageReturnsDefault(ServletContext context) {
        return (getDefault(context, DEFAULT_REMOVE_CARRIAGE_RETURNS));
    }

     /**
     * This method retrieves default value for Remove Carriage Returns.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getRemoveCarriageReturnsDefault(Context context) {
        return (getDefault(context, DEFAULT_REMOVE_CARRIAGE_RETURNS));
    }

    /**
     * This method retrieves default value for Export Format.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    @Deprecated
    public static String getExportFormatDefault(ServletContext context) {
        return (getDefault(context, DEFAULT_EXPORT_FORMAT));
    }

     /**
     * This method retrieves default value for Export Format.
     *
     * @param context The DSC context associated with the person.
     * @returns String value with the default value.
     */
    public static String getExportFormatDefault(Context context) {
        return (getDefault(context, DEFAULT_EXPORT_FORMAT));
    }

    /**
     * This method gets the person's decimal symbol or the default set by the
     * page properties.
     *
     * @param context The DSC context associated with the person.
     * @throws FrameworkException
     */
    public static char getDecimalSymbol(Context context) throws FrameworkException {
        try {
            // '.' is returned when neither the user property nor the resource default yields a
            // non-blank value.
            char ch = '.';
            String decimalSymbolKey = PREFERENCE_DECIMAL_SYMBOL;
            String propType = "person";

            String user = context.getUser();

            // The user's own stored symbol takes priority over the system-wide setting.
            String defaultDecimalSymbol = PropertyUtil.getAdminProperty(context, propType, user, decimalSymbolKey);

            // A blank or absent user value falls back to the emxFramework.DecimalSymbol resource
            // value.
            if (defaultDecimalSymbol == null || defaultDecimalSymbol.trim().length() == 0) {
                defaultDecimalSymbol = EnoviaResourceBundle.getProperty(context,"emxFramework.DecimalSymbol");
            }

            if (defaultDecimalSymbol != null && defaultDecimalSymbol.trim().length() != 0) {
                // Only the first character of the trimmed value counts: " ,x" gives ','.
                ch = defaultDecimalSymbol.trim().toCharArray()[0];
            }

            return ch;
        } catch (Exception e) {
            // Any failure in either lookup is wrapped instead of defaulting to '.'.
            throw new FrameworkException(e);
        }
    }
	/**
	 * This method will retrieve all the children user recursively for a given user
	 * @param context Valid Context object
	 * @param userName represents the parent user
	 * @return list of all children users (including parent user)
	 */
    public static StringList getChildrenUser(Context context, String userName) {
        
        // TreeSet keeps the result sorted and free of duplicates, and its add result serves as the
        // visited test in the recursive helpers.
        TreeSet userSet = new TreeSet();
        
        // Results are cached per name in the same tenant table as persons, so role and group names
        // get their own entries there.
        HashMap tenantPersonMap = getTenantPersonMap(context, userName);
        if (tenantPersonMap == null) {
            tenantPersonMap = new HashMap();
        }
        // null means not yet computed; an empty cached list is a valid result and is returned
        // without recomputing.
        StringList childrenUsers = (StringList)tenantPersonMap.get(PROPERTY_CHILD_USERS);
        if (childrenUsers == null) {
        	// "all", in any case, is never expanded and caches an empty list.
        	if(!ALL.equalsIgnoreCase(userName)){
	            try{
	                //we must determine the user is a role or a group
	                MQLCommand mqlCommand = new MQLCommand();
	                // The name is placed between single quotes in the command text; output
	                // starting with TRUE marks a role.
	                mqlCommand.executeCommand(context, "list user " + " '"+ userName + "' select isarole dump");
	                String result = mqlCommand.getResult();
	                // Roles are tested first, then groups; a name that is neither, such as a
	                // person, yields an empty list that does not include the name itself.
	                if(result != null && result.startsWith("TRUE")){
	                    getChildrenRole(context, userSet, userName, "");
	                } else {
	                    mqlCommand.executeCommand(context, "list user " + " '"+ userName + "' select isagroup dump");
	                    result = mqlCommand.getResult();
	                    if(result != null && result.startsWith("TRUE")){
	                        getChildrenGroup(context, userSet, userName);
	                    }
	                }
	            } catch (MatrixException me){
	                // MQL failures are printed, and the partial set is still cached.
	                me.printStackTrace();
	            }
                }
        	// Built in the TreeSet's natural string order, so the list is sorted and includes the
        	// starting role or group itself.
        	ArrayList userList = new ArrayList(userSet);
        	childrenUsers = new StringList(userList);
    		// Cached under _lock, but the computation above runs without it, so two threads may
    		// compute the same list and the later store wins.
    		synchronized (_lock) {
    			tenantPersonMap.put(PROPERTY_CHILD_USERS, childrenUsers);
    			setTenantPersonMap(context, userName, tenantPersonMap);
    		}
        }
        return childrenUsers;
    }
    
    /**
     * This method will retrieve all the children groups recursively
     * @param context Context valid context object
     * @param userSet Set of children users 
     * @param groupName represents the group(parent User)
     */
    private static void getChildrenGroup(Context context, TreeSet userSet, String groupName){
        // add returns false for a name already seen, which stops recursion on cycles and avoids
        // walking shared descendants twice. Example: group G with children A and B, where A has
        // child C, yields {A, B, C, G}.
        if(userSet.add(groupName)){
            try{
                MQLCommand mqlCommand = new MQLCommand();
                // Children are dumped as one line separated by "|".
                mqlCommand.executeCommand(context, "print group "+ " '"+ groupName + "' select child dump |");
                String result = mqlCommand.getResult();
                if(result != null && result.trim().length() > 0){
                    StringTokenizer st = new StringTokenizer(result, "|");
                    while(st.hasMoreTokens()){
                        String role = st.nextToken().trim();
                        // Depth-first recursion over each trimmed child name.
                        getChildrenGroup(context, userSet, role);
                    }
                }
            } catch (MatrixException me){
                me.printStackTrace();
            }
        }
    }

    /**
     * This method will retrieve all the children role recursively
     * @param context Context valid context object
     * @param userSet Set of children users 
     * @param roleName represents the role(parent User)
     * @param strindent represents the indentations
     */
    private static void getChildrenRole(Context context, TreeSet userSet, String roleName, String strindent){
        // Same visited-set walk as getChildrenGroup, applied to the children of roles.
        if(userSet.add(roleName)){
            try{
                MQLCommand mqlCommand = new MQLCommand();
                // Prints the role's direct children separated by "|"; an empty result ends this
                // branch.
                mqlCommand.executeCommand(context, "print role "+ " '"+ roleName + "' select child dump |");
                String result = mqlCommand.getResult();
                if(result != null && result.trim().length() > 0){
                    StringTokenizer st = new StringTokenizer(result, "|");
                    while(st.hasMoreTokens()){
                        String role = st.nextToken().trim();
                        getChildrenRole(context, userSet, role, strindent+" ");
                    }
                }
            } catch (MatrixException me){
                me.printStackTrace();
            }
        }
    }

    /**
     * This method will check whether the user has a particular assignment, 
     * considering all the assignments of the user and child userSet
     * @param context Context valid context object
     * @param assignment Name of the assignment
     * @return true if the user has a particular assignment
     * @throws FrameworkException
     */
    public static boolean hasAssignment(Context context, String assignment) throws FrameworkException{
        // Cached assignments of the context user, including the user's own name.
        Vector personRoles = getAssignments(context);
        // Direct hit: the user holds the named assignment itself.
        if (personRoles.contains(assignment)){
            return true;
        }
        boolean found = false;
        // Expands the named assignment to itself and all its descendant roles or groups, and
        // holding any of them counts. Example: with role P having child C, a user holding only C
        // passes hasAssignment(P).
        StringList users = getChildrenUser(context, assignment);
        Iterator usersItr = users.iterator();
        String roleName;
        // Stops at the first descendant the user holds.
        while (usersItr.hasNext()) {
            roleName = (String) usersItr.next();
            if (personRoles.contains(roleName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * This method will check whether the user has anyone of the assignments, 
     * specified in the commaSeparatedAssignments
     * @param context Context valid context object
     * @param commaSeparatedAssignments comma separated string   
     * @return true if the user has anyone of the assignments, specified in the commaSeparatedAssignments
     * @throws FrameworkException
     */
    public static boolean hasAnyAssignment(Context context, String commaSeparatedAssignments) throws FrameworkException{
        boolean found = false;
        String assignmentName;
        String key;
        // Each comma-separated entry is a symbolic name, such as role_X, resolved to its real name
        // through PropertyUtil before it is checked.
        StringList assignmentList = StringUtil.split(commaSeparatedAssignments, ",");
        for(int ii = 0; ii < assignmentList.size(); ii++){
        	assignmentName = (String)assignmentList.get(ii);
        	key = PropertyUtil.getSchemaProperty(context, assignmentName);
            // Checking ends at the first assignment found; later entries are not resolved.
            found = hasAssignment(context, key);
            if (found){
                break;
            }
        }
        
        return found;
    }
    
    
    /**
     * This method will retrieve the roles of the "user".
	 *
	 * @param context Valid MX context.
	 * @return Vector containing the roles of the user.
     * @throws MatrixException 
     */
    public static Vector getUserRoles(Context context) throws MatrixException{
        // Defaults to the context user.
        return getUserRoles(context, context.getUser());
    }

    /**
     * This method will retrieve the roles of the given user.
     */
    private static Vector getUserRoles(Context context, String name) throws MatrixException{

            Person loggedInPerson = null;

            Vector result = null;
            UserList final_roles = null;

            // A null or empty name returns null rather than an empty Vector.
            if ((name != null) && (name.length() > 0)) {
                loggedInPerson = new Person(name);
                loggedInPerson.open(context);
                // The person's assignments include both roles and groups; only their names are
                // kept.
                final_roles = loggedInPerson.getAssignments(context);
                result = new Vector();
                //
                // Process role and group information.  We will need
                // to parse through the assignments and obtain
                // both objects for return.
                //
                UserItr userItr = new UserItr(final_roles);
                while(userItr.next()) {
                    result.addElement(userItr.obj().getName());
                }
                // The person's own name is always appended last, which keeps the list non-empty
                // and makes a check for the user's own name succeed.
                result.addElement(loggedInPerson.getName());
                loggedInPerson.close(context);
            }
            return result;
    }

    /**
     * This method sets a property to the parsed query value containing the
     * HashMap query values.
     *
     * @param context The DSC context associated with the person.
     * @param propertyName representing property to contain the query values.
     * @param query The Query object containing query data.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setLastQueryProperty(Context context, String propertyName, Query query) throws FrameworkException {
        // Takes a snapshot of the query's current settings for the context user; later changes to
        // the Query object do not affect the stored copy.
        HashMap tenantPersonMap = new HashMap();
        HashMap queryValues = null;


        // A null property name or query makes this a no-op.
        if ((propertyName != null) && (query != null)) {
        synchronized (_lock) {
            try {
                String userName = context.getUser();
                tenantPersonMap = getTenantPersonMap(context, userName);

                if (tenantPersonMap == null) {
                    tenantPersonMap = new HashMap();
                }

                queryValues = new HashMap();
                queryValues.put(PROPERTY_QUERY_TYPE, query.getBusinessObjectType());
                queryValues.put(PROPERTY_QUERY_NAME, query.getBusinessObjectName());
                queryValues.put(PROPERTY_QUERY_REVISION, query.getBusinessObjectRevision());
                queryValues.put(PROPERTY_QUERY_OWNER, query.getOwnerPattern());
                queryValues.put(PROPERTY_QUERY_VAULT, query.getVaultPattern());
                queryValues.put(PROPERTY_QUERY_WHERE, query.getWhereExpression());
                queryValues.put(PROPERTY_QUERY_STEXT, query.getSearchText());
                queryValues.put(PROPERTY_QUERY_SFORMAT, query.getSearchFormat());
                // Booleans are stored as the strings "true" or "false", so every value in the
                // snapshot is a String.
                if (query.getExpandTypes()) {
                    queryValues.put(PROPERTY_QUERY_EXPAND, "true");
                }
                else {
                    queryValues.put(PROPERTY_QUERY_EXPAND, "false");
                }

                int limit = query.getObjectLimit();

                // The limit is stored as decimal text; for example 100 becomes "100".
                String limitStr = (new Integer(limit)).toString();
                queryValues.put(PROPERTY_QUERY_LIMIT, limitStr);

                if (query.getQueryTrigger()) {
                    queryValues.put(PROPERTY_QUERY_TRIGGER, "true");
                }
                else {
                    queryValues.put(PROPERTY_QUERY_TRIGGER, "false");
                }


                // Replaces any earlier snapshot stored under the same property name.
                tenantPersonMap.put(propertyName, queryValues);
                setTenantPersonMap(context, userName, tenantPersonMap);
            }
            catch (Exception e) {
                String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_PersonQueryProperty");
                throw new FrameworkException(message);
            }
        }
        }
    }

    /**
     * This method gets the cached last query values of the context user.
     *
     * @param context The DSC context associated with the person.
     * @returns HashMap of the last query values.
     * @throws FrameworkException
     */
    public static HashMap getLastQuery(Context context) throws FrameworkException {
        // Returns the snapshot stored by setLastQuery, or null when none was stored for the
        // context user in this tenant.
        HashMap lastQuery = new HashMap();
        String userName = context.getUser();
        synchronized (_lock) {
        try {
            HashMap tenantPersonMap = getTenantPersonMap(context, userName);
            if (tenantPersonMap == null) {
                return lastQuery;
            }
            lastQuery = (HashMap) tenantPersonMap.get(PROPERTY_LAST_QUERY);
        }catch (Exception e) {
            String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_NoPersonBOFound");
            throw new FrameworkException(message + userName);
        }
        return (lastQuery);
        }
    }

    /**
     * This method sets the last query handled.
     *
     * @param context The DSC context associated with the person.
     * @param query Query object containing the last query information.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setLastQuery(Context context, Query query) throws FrameworkException {
        // A vault pattern longer than 255 characters is replaced by "*" on the caller's own Query
        // before the snapshot is taken, so the caller's object changes too.
        if(query.getVaultPattern().length() > 255){
            query.setVaultPattern("*");
        }
        // Stored under PROPERTY_LAST_QUERY, which is where getLastQuery reads it.
        setLastQueryProperty(context, PROPERTY_LAST_QUERY, query);
    }

    /**
     * This method returns the email of the logged in user.
     *
     * @param context The DSC context associated with the person.
     * @throws FrameworkException
     */
    public static String getEmail(Context context) throws FrameworkException {
        // A null or empty context user returns "".
        String loggedInUserName = context.getUser();
        String email = "";
        if ((loggedInUserName != null) && (loggedInUserName.length() > 0)) {
             email = getEmail(context, loggedInUserName);
        }
        return (email);
    }

    /**
     * This method returns the email of the given user, if the user is a "person"
     *
     * @param context The DSC context associated with the user.
     * @param userName the name of the user whose email is returned.
     * @throws FrameworkException
     */
    public static String getEmail(Context context, String userName) throws FrameworkException {
        // Returns "" for users that are not persons, such as roles or groups.
        String email = "";
        try {
            HashMap tenantPersonMap = getTenantPersonMap(context, userName);
            if (tenantPersonMap == null) {
                tenantPersonMap = new HashMap();
            }
            email = (String) tenantPersonMap.get(PROPERTY_EMAIL);

            // A blank cached e-mail counts as a miss and is looked up again.
            if ((email == null) || (email.trim().length() == 0)) {
            	// Roles and groups are users too, so the kind of user is checked before asking for
            	// an e-mail.
            	String isaPerson = MqlUtil.mqlCommand(context, "list user $1 select isaperson dump", new String[]{userName});
            	// Nothing is cached for non-persons, so every call for such a name repeats this
            	// check.
            	if (isaPerson.equalsIgnoreCase("TRUE")){
            		// A person with no e-mail gets "" cached, and that blank value still counts as
            		// a miss above, so the lookup runs again next time.
            		email = MqlUtil.mqlCommand(context, "print Person $1 select email dump", new String[]{userName});
                    if (email == null) {
                        email = "";
                    }
                    synchronized (_lock) {
                    	tenantPersonMap.put(PROPERTY_EMAIL, email);
                    	setTenantPersonMap(context, userName, tenantPersonMap);
                    }
                }
            }
        }
        catch (Exception e) {
            String message = EnoviaResourceBundle.getProperty(context,
                    "emxFrameworkStringResource", context.getLocale(),
                    "emxFramework.PersonUtil.Error_GetPersonFullName");
            throw new FrameworkException(message);
        }
        return (email);
    }

    /**
     * This method sets the user preferences for Pagination.
     *
     * @param context The DSC context associated with the person.
     * @param bpagination the boolean value to set the pagination preference.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setPaginationPreference(Context context,
            String bpagination) throws FrameworkException {
        // Stored as a string despite the parameter name; getPagination interprets it.
        String propType = "person";
        String propNamePagination = PREFERENCE_PAGINATION_ON;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNamePagination, bpagination);
    }

    /**
     * This method sets the user preferences for Assigned Task Notification.
     *
     * @param context The DSC context associated with the person.
     * @param bassginedtasknotification a boolean value to set the assigned
     *                                  task notification preference.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setAssignedTaskNotificationPreference(Context context,
            String bassginedtasknotification) throws FrameworkException {
        // The notification setters below each store a string under their own key; the matching
        // getters treat an unset value as true.
        String propType = "person";
        String propNameAssignedTaskNotification = PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameAssignedTaskNotification, bassginedtasknotification);
    }

    /**
     * This method sets the user preferences for Late Task Notification.
     *
     * @param context The DSC context associated with the person.
     * @param blatetasknotification the boolean value to set the late task
     *                              notification.
     * @throws FrameworkException
     */
    public static void setLateTaskNotificationPreference(Context context,
            String blatetasknotification) throws FrameworkException {
        String propType = "person";
        String propNameLateTaskNotification = PREFERENCE_LATETASKNOTIFICATION_ON;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameLateTaskNotification, blatetasknotification);
    }

     /**
     * This method sets the user preferences for rejected timesheet Notification.
     *
     * @param context The DSC context associated with the person.
     * @param brejectedtsnotification the boolean value to set the rejected
     *                              timesheet notification.
     * @throws FrameworkException
     */
    public static void setRejectedTimesheetNotificationPreference(Context context,
            String brejectedtsnotification) throws FrameworkException {
        String propType = "person";
        String propNameRejectedTSNotification = PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameRejectedTSNotification, brejectedtsnotification);
    }

     /**
     * This method sets the user preferences for submitted timesheet Notification.
     *
     * @param context The DSC context associated with the person.
     * @param bsubmittedtsnotification the boolean value to set the submitted
     *                              timesheet notification.
     * @throws FrameworkException
     */
    public static void setSubmittedTimesheetNotificationPreference(Context context,
            String bsubmittedtsnotification) throws FrameworkException {
        String propType = "person";
        String propNameSubmittedTSNotification = PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameSubmittedTSNotification, bsubmittedtsnotification);
    }

     /**
     * This method sets the user preferences for change owner Notification.
     *
     * @param context The DSC context associated with the person.
     * @param bchangeownernotification the boolean value to set the change
     *                              owner notification.
     * @throws FrameworkException
     */
    public static void setChangeOwnerNotificationPreference(Context context,
            String bchangeownernotification) throws FrameworkException {
        String propType = "person";
        String propNameChangeOwnerNotification = PREFERENCE_CHANGEOWNERNOTIFICATION_ON;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameChangeOwnerNotification, bchangeownernotification);
    }

    /**
     * This method sets the user preferences for Rule Display.
     *
     * @param context The DSC context associated with the person.
     * @param sDisplayMode displayed mode to set rule display preference for.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setRuleDisplayPreference(Context context,
            String sDisplayMode) throws FrameworkException {
        String propType = "person";
        String propNameRuleDisplay = PREFERENCE_RULE_DISPLAY;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameRuleDisplay, sDisplayMode);
    }

    /**
     * This method sets the user preferences for displaying images in tables.
     *
     * @param context The DSC context associated with the person.
     * @param bsImagesTables the boolean value to set images within tables.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setImagesTablesPreference(Context context,
            String bsImagesTables) throws FrameworkException {
        String propType = "person";
        String propNameTables = PREFERENCE_IMAGESINTABLES;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameTables, bsImagesTables);
    }

    /**
     * This method sets the user preferences for displaying images in forms.
     *
     * @param context The DSC context associated with the person.
     * @param bsImagesForms the boolean value to set images within forms.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setImagesFormsPreference(Context context,
            String bsImagesForms) throws FrameworkException {
        String propType = "person";
        String propNameForms = PREFERENCE_IMAGESINFORMS;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameForms, bsImagesForms);
    }

    /**
     * This method sets the user preferences for time zone.
     *
     * @param context The DSC context associated with the person.
     * @param zone the String value associated with the time zone.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setTimeZonePreference(Context context, String zone)
        throws FrameworkException {
        String propType = "person";
        String propNameTimeZone = PREFERENCE_TIME_ZONE;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameTimeZone, zone);
    }

    /**
     * This method sets the user preferences for daylight savings.
     *
     * @param context The DSC context associated with the person.
     * @param daylightsave the boolean value associated with daylight savings.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setDaylightSavingPreference(Context context,
            String daylightsave) throws FrameworkException {
        String propType = "person";
        String propNameDaylightSaving = PREFERENCE_DAYLIGHT_SAVING;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNameDaylightSaving, daylightsave);
    }

    /**
     * This method retrieves the preference for pagination.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the preference for pagination.
     * @throws FrameworkException
     */
    public static String getPagination(Context context)
    throws FrameworkException {
        // Defaults to "true"; only a non-blank value other than "null" and other than "true" in
        // any case turns it off. Examples: "" gives "true", "FALSE" gives "false", "yes" gives
        // "false".
        String strPagination = "";
        String pagination = "true";
        strPagination = getPaginationPreference(context);
        // The literal text "null" is treated as unset, like a null or empty value.
        if ((strPagination != null) && !"".equals(strPagination)
                && !"null".equals(strPagination)) {
            if (!"true".equalsIgnoreCase(strPagination)) {
                pagination = "false";
            }
        }
        return pagination;
    }

    /**
     * This method retrieves the preference for an Assigned Task Notification.
     *
     * @param context The DSC context associated with the person.
     * @returns boolean value representing the preference for task assignment
     *          notification.
     * @throws FrameworkException
     */
    public static boolean getAssignedTaskNotification(Context context)
    throws FrameworkException {
        // Same rule as getPagination but returning a boolean: an unset value means notify, and any
        // value other than "true" means do not.
        String strAssignedTaskNotification = "";
        String assignedtask = "true";
        String propNameAssignedTaskNotification = PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON;

        strAssignedTaskNotification = getNotificationPreference(context, propNameAssignedTaskNotification);
        if ((strAssignedTaskNotification != null)
            && !"".equals(strAssignedTaskNotification)
                && !"null".equals(strAssignedTaskNotification)) {
            if (!"true".equalsIgnoreCase(strAssignedTaskNotification)) {
                assignedtask = "false";
            }
        }
        return Boolean.valueOf(assignedtask).booleanValue();
    }

    /**
     * This method retrieves the preference for a late task notification.
     *
     * @param context The DSC context associated with the person.
     * @returns boolean value representing the preference for task notification.
     * @throws FrameworkException
     */
    public static boolean getLateTaskNotification(Context context)
    throws FrameworkException {
        // Unset means true; any stored value other than "true", ignoring case, means false.
        String strLateTaskNotification = "";
        String latetask = "true";
        String propNameLateTaskNotification = PREFERENCE_LATETASKNOTIFICATION_ON;
        strLateTaskNotification = getNotificationPreference(context, propNameLateTaskNotification);
        if ((strLateTaskNotification != null)
            && !"".equals(strLateTaskNotification)
                && !"null".equals(strLateTaskNotification)) {
            if (!"true".equalsIgnoreCase(strLateTaskNotification)) {
                latetask = "false";
            }
        }
        return Boolean.valueOf(latetask).booleanValue();
    }

    /**
     * This method retrieves the preference for an rejected timesheet notification.
     *
     * @param context The DSC context associated with the person.
     * @returns boolean value representing the preference for rejected timesheet
     *          notification.
     * @throws FrameworkException
     */
    public static boolean getRejectedTimesheetNotification(Context context)
    throws FrameworkException {
        // Defaults to true unless a non-blank value other than "true" is stored.
        String strRejectedTimesheetNotification = "";
        String task = "true";

        String propNameRejectedTimesheetNotification = PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON;

        strRejectedTimesheetNotification = getNotificationPreference(context, propNameRejectedTimesheetNotification);
        if ((strRejectedTimesheetNotification != null)
            && !"".equals(strRejectedTimesheetNotification)
                && !"null".equals(strRejectedTimesheetNotification)) {
            if (!"true".equalsIgnoreCase(strRejectedTimesheetNotification)) {
                task = "false";
            }
        }
        return Boolean.valueOf(task).booleanValue();
    }

    /**
     * This method retrieves the preference for an submitted timesheet notification.
     *
     * @param context The DSC context associated with the person.
     * @returns boolean value representing the preference for submitted timesheet
     *          notification.
     * @throws FrameworkException
     */
    public static boolean getSubmittedTimesheetNotification(Context context)
    throws FrameworkException {
        // Same defaulting rule as the other notification getters.
        String strSubmittedTimesheetNotification = "";
        String task = "true";

        String propNameSubmittedTimesheetNotification = PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON;

        strSubmittedTimesheetNotification = getNotificationPreference(context, propNameSubmittedTimesheetNotification);
        if ((strSubmittedTimesheetNotification != null)
            && !"".equals(strSubmittedTimesheetNotification)
                && !"null".equals(strSubmittedTimesheetNotification)) {
            if (!"true".equalsIgnoreCase(strSubmittedTimesheetNotification)) {
                task = "false";
            }
        }
        return Boolean.valueOf(task).booleanValue();
    }

    /**
     * This method retrieves the preference for change owner notification.
     *
     * @param context The DSC context associated with the person.
     * @returns boolean value for change owner notification.
     * @throws FrameworkException
     */
    public static boolean getChangeOwnerNotification(Context context)
    throws FrameworkException {
        // Same defaulting rule; the text "null" counts as unset.
        String strChangeOwnerNotification = "";
        String task = "true";

        String propNameChangeOwnerNotification = PREFERENCE_CHANGEOWNERNOTIFICATION_ON;

        strChangeOwnerNotification = getNotificationPreference(context, propNameChangeOwnerNotification);
        if ((strChangeOwnerNotification != null)
            && !"".equals(strChangeOwnerNotification)
                && !"null".equals(strChangeOwnerNotification)) {
            if (!"true".equalsIgnoreCase(strChangeOwnerNotification)) {
                task = "false";
            }
        }
        return Boolean.valueOf(task).booleanValue();
    }

    /**
     * This method retrieves the preference for pagination given the context object.
     *
     * @param context The DSC context associated with the person.
     * @returns String value for pagination preference.
     * @throws FrameworkException
     */
    public static String getPaginationPreference(Context context)
    throws FrameworkException {
        // Raw preference; getPagination applies the default.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_PAGINATION_ON));
    }

    /**
     * This method retrieves the preference for notification given the context object and the property name.
     *
     * @param context The DSC context associated with the person.
     * @param propertyValue representing the property.
     * @returns String value for a notification preference.
     * @throws FrameworkException
     */
    public static String getNotificationPreference(Context context,String propertyValue)
    throws FrameworkException {         
        // Reads any named preference of the context user; the notification getters pass their own
        // keys.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),propertyValue));
    }


    /**
     * This method retrieves the preference for rule display.
     *
     * @param context The DSC context associated with the person.
     * @returns String value for rule display.
     * @throws FrameworkException
     */
    public static String getRuleDisplay(Context context)
    throws FrameworkException {
        // Returns one of three modes, defaulting to "FullName" when the preference is unset.
        String strDisplayMode = "";
        String displayMode = "FullName";
        strDisplayMode = getRuleDisplayPreference(context);
        if ((strDisplayMode != null) && !"".equals(strDisplayMode)
                && !"null".equals(strDisplayMode)) {
            // "FullName" matches ignoring case, but "MarketingNameRev" must match exactly; for
            // example "marketingnamerev" falls through to "MarketingName".
            if ("FullName".equalsIgnoreCase(strDisplayMode)) {
                displayMode = "FullName";
            }
            else if (strDisplayMode.equals("MarketingNameRev")) {
                displayMode = "MarketingNameRev";
            }
            else {
                // Every other non-blank value becomes "MarketingName".
                displayMode = "MarketingName";
            }
        }
        return displayMode;
    }

    /**
     * This method retrieves the preference for rule display.
     *
     * @param context The DSC context associated with the person.
     * @returns String value for rule display.
     * @throws FrameworkException
     */
    public static String getRuleDisplayPreference(Context context)
    throws FrameworkException {
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_RULE_DISPLAY));
    }


    /**
     * This method retrieves the preference for images in tables.
     *
     * @param context The DSC context associated with the person.
     * @returns String value for images in tables.
     * @throws FrameworkException
     */
    public static String getImagesTables(Context context)
    throws FrameworkException {
        // Defaults to "Yes"; any stored value other than "yes" in any case gives "No".
        String strImagesTables = "";
        String ImagesTables = "Yes";
        strImagesTables = getImagesTablesPreference(context);
        if ((strImagesTables != null) && !"".equals(strImagesTables)
                && !"null".equals(strImagesTables)) {
            if (!"Yes".equalsIgnoreCase(strImagesTables)) {
                ImagesTables = "No";
            }
        }
        return ImagesTables;
    }

    /**
     * This method retrieves the preference for images in forms.
     *
     * @param context The DSC context associated with the person.
     * @returns String value for images in forms.
     * @throws FrameworkException
     */
    public static String getImagesForms(Context context)
    throws FrameworkException {
        // Same rule as getImagesTables, applied to the forms preference.
        String strImagesForms = "";
        String ImagesForms = "Yes";
        strImagesForms = getImagesFormsPreference(context);
        if ((strImagesForms != null) && !"".equals(strImagesForms)
                && !"null".equals(strImagesForms)) {
            if (!"Yes".equalsIgnoreCase(strImagesForms)) {
                ImagesForms = "No";
            }
        }
        return ImagesForms;
    }


    /**
     * This method retrieves the preference for images in tables.
     *
     * @param context The DSC context associated with the person.
     * @returns String value for images in tables.
     * @throws FrameworkException
     */
    public static String getImagesTablesPreference(Context context)
    throws FrameworkException {
        // Raw value; getImagesTables applies the default.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_IMAGESINTABLES));
    }

    /**
     * This method gets the preference for images in forms.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing images in forms.
     * @throws FrameworkException
     */
    public static String getImagesFormsPreference(Context context)
    throws FrameworkException {
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_IMAGESINFORMS));
    }

    /**
     * This method gets the preferred time zone.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing time zone.
     * @throws FrameworkException
     */
    public static String getTimeZonePreference(Context context)
    throws FrameworkException {
        // Raw zone ID; getActualTimeZonePreference may replace it with a fixed offset.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_TIME_ZONE));
    }

    /**
     * This method gets the preference for daylight savings.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing daylight savings.
     * @throws FrameworkException
     */
    public static String getDaylightSavingPreference(Context context)
    throws FrameworkException {
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_DAYLIGHT_SAVING));
    }

    /**
     * This method gets the preferred time zone and daylight savings determined
     * by the daylight savings preference.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the time zone.
     * @throws FrameworkException
     */
    public static String getActualTimeZonePreference(Context context)
    throws FrameworkException {
        // With daylight saving turned off, a known region ID is replaced by a fixed-offset Etc/GMT
        // ID so that no summer shift applies; other IDs, and every case with saving on, are
        // returned unchanged.
        String strtimeZone = "";
        String daylightsave = "";
        strtimeZone = PersonUtil.getTimeZonePreference(context);
        daylightsave = PersonUtil.getDaylightSavingPreference(context);
        // A null zone or a null daylight preference returns the zone as read, possibly null.
        if ((strtimeZone != null) && (daylightsave != null)) {
            // Only the exact value "No" triggers the mapping.
            if (daylightsave.equals("No")) {
                // Etc/GMT IDs use the inverted POSIX sign: Etc/GMT+9 is nine hours behind UTC, so
                // "US/Alaska" maps to +9 and zones east of Greenwich map to minus offsets.
                if (strtimeZone.equals("US/Alaska")) {
                    strtimeZone = "Etc/GMT+9";
                }
                else if (strtimeZone.equals("America/Tijuana")) {
                    strtimeZone = "Etc/GMT+8";
                }
                else if (strtimeZone.equals("America/Los_Angeles")) {
                    strtimeZone = "Etc/GMT+8";
                }
                else if (strtimeZone.equals("US/Mountain")) {
                    strtimeZone = "Etc/GMT+7";
                }
                else if (strtimeZone.equals("US/Central") ||
                         strtimeZone.equals("America/Mexico_City")) {
                    strtimeZone = "Etc/GMT+6";
                }
                else if (strtimeZone.equals("US/Eastern")) {
                    strtimeZone = "Etc/GMT+5";
                }
                else if (strtimeZone.equals("Canada/Atlantic") ||
                         strtimeZone.equals("America/Santiago")) {
                    strtimeZone = "Etc/GMT+4";
                }
                else if (strtimeZone.equals("Canada/Newfoundland") ||
                         strtimeZone.equals("Brazil/East") ||
                         strtimeZone.equals("America/Godthab")) {
                    strtimeZone = "Etc/GMT+3";
                }
                else if (strtimeZone.equals("Atlantic/Azores")) {
                    strtimeZone = "Etc/GMT+1";
                }
                else if (strtimeZone.equals("Europe/London")) {
                    // Example: "Europe/London" with saving off becomes "Etc/GMT+0", which is UTC
                    // all year.
                    strtimeZone = "Etc/GMT+0";
                }
                else if (strtimeZone.equals("Europe/Amsterdam") ||
                         strtimeZone.equals("Europe/Belgrade") ||
                         strtimeZone.equals("Europe/Brussels") ||
                         strtimeZone.equals("Europe/Sarajevo")) {
                    strtimeZone = "Etc/GMT-1";
                }
                else if (strtimeZone.equals("Europe/Athens") ||
                         strtimeZone.equals("Europe/Bucharest") ||
                         strtimeZone.equals("Africa/Cairo") ||
                         strtimeZone.equals("Europe/Helsinki")) {
                    strtimeZone = "Etc/GMT-2";
                }
                else if (strtimeZone.equals("Asia/Baghdad") ||
                         strtimeZone.equals("Europe/Moscow")) {
                    strtimeZone = "Etc/GMT-3";
                }
                else if (strtimeZone.equals("Asia/Baku")) {
                    strtimeZone = "Etc/GMT-4";
                }
                else if (strtimeZone.equals("Asia/Yekaterinburg")) {
                    strtimeZone = "Etc/GMT-5";
                }
                else if (strtimeZone.equals("Asia/Almaty")) {
                    strtimeZone = "Etc/GMT-6";
                }
                else if (strtimeZone.equals("Asia/Krasnoyarsk")) {
                    strtimeZone = "Etc/GMT-7";
                }
                else if (strtimeZone.equals("Asia/Irkutsk")) {
                    strtimeZone = "Etc/GMT-8";
                }
                else if (strtimeZone.equals("Asia/Yakutsk")) {
                    strtimeZone = "Etc/GMT-9";
                }
                else if (strtimeZone.equals("Australia/Canberra") ||
                         strtimeZone.equals("Asia/Vladivostok") ||
                         strtimeZone.equals("Australia/Hobart")) {
                    strtimeZone = "Etc/GMT-10";
                }
                else if (strtimeZone.equals("Pacific/Auckland")) {
                    strtimeZone = "Etc/GMT-12";
                }
            }
        }
        // Zones not listed, for example "Asia/Tokyo", pass through as stored.
        return strtimeZone;
    }

    /**
     * This method sets the preference for pagination range.
     *
     * @param context The DSC context associated with the person.
     * @param npaginationrange The range of pagination.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setPaginationRangePreference(Context context,
            String npaginationrange) throws FrameworkException {
        // Stored as given; getPaginationRange does not check that it is a number.
        String propType = "person";
        String propNamePaginationRange = PREFERENCE_PAGINATION_RANGE;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                propNamePaginationRange, npaginationrange);
    }

    /**
     * This method gets the pagination range based on preference. If no
     * preference exists, it issues a call to get the default given the page
     * properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String pagination range value.
     * @throws FrameworkException
     */
    public static String getPaginationRange(Context context)
    throws FrameworkException {
        // Three-step fallback: the user preference, then emxFramework.PaginationRange, then "10".
        String objectlimit = "10";
        // The literal "null" and blank values count as unset.
        String strPaginationRange=getPaginationRangePreference(context);
        if ((strPaginationRange == null) ||
            ("".equals(strPaginationRange.trim())) ||
            ("null".equals(strPaginationRange.trim())) ) {
            strPaginationRange=EnoviaResourceBundle.getProperty(context,"emxFramework.PaginationRange");
            if ((strPaginationRange == null) ||
                ("".equals(strPaginationRange.trim()))) {
                 // The hard-coded "10" applies only when the resource value is blank as well.
                 strPaginationRange=objectlimit;
            }
        }
        return strPaginationRange;
    }

    /**
     * This method gets the preference for pagination range.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing pagination range.
     * @throws FrameworkException
     */
    public static String getPaginationRangePreference(Context context)
    throws FrameworkException {
        // Raw value with no default.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_PAGINATION_RANGE));
    }

    /**
     * This method sets a list of vaults to be used for searches.
     *
     * @param context The DSC context associated with the person.
     * @param vaults The vaults to search.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setSearchDefaultVaults(Context context, String vaults)
    throws FrameworkException {
        // Keywords are stored as is; anything else is treated as a comma-separated list of vault
        // names and stored as "~"-joined aliases. Example: "vA,vB" is stored as the alias of vA,
        // then "~", then the alias of vB.
        try {
            if (vaults.equals(SEARCH_ALL_VAULTS) ||
                vaults.equals(SEARCH_LOCAL_VAULTS) ||
                vaults.equals(SEARCH_DEFAULT_VAULT)) {
                PropertyUtil.setAdminProperty(context, "person", context.getUser(),SEARCH_DEFAULT_VAULTS, vaults);
            }
            else {

                // Splits on commas; each entry is converted to its symbolic alias before it is
                // stored.
                StringList slVaults = FrameworkUtil.split(vaults,",");

                Iterator i = slVaults.iterator();
                String aliasVault;
                StringBuffer sb = new StringBuffer(150);
                while(i.hasNext()) {
                	String selectedVault = (String)i.next();
                    // No separator goes before the first alias, and one "~" goes before each later
                    // one.
                    if (sb.toString().equals("")) {
                    	aliasVault = FrameworkUtil.getAliasForAdmin(context, "vault", selectedVault, true);
                        sb.append(aliasVault);
                    } else {
                        sb.append("~");
                        aliasVault = FrameworkUtil.getAliasForAdmin(context, "vault", selectedVault, true);
                        sb.append(aliasVault);
                    }
                }
                PropertyUtil.setAdminProperty(context, "person", context.getUser(), SEARCH_DEFAULT_VAULTS, sb.toString());
            }
        }
        catch (Exception e) {
             // Failures, including a null argument, are wrapped.
             throw new FrameworkException(e);
        }
    }

    /**
     * This method gets the vaults to be used for searches based on preference.
     * If no preference exists, it issues a call to get the default given the
     * page properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String list of vaults used in search.
     * @throws FrameworkException
     */
    public static String getSearchDefaultVaults(Context context)
    throws FrameworkException {
        // Resolves the stored choice into concrete vault names as a comma-separated string.
        try {
            String vaultoption = "";
            vaultoption = PropertyUtil.getAdminProperty(context, "person", context.getUser(),SEARCH_DEFAULT_VAULTS);
            // The company id is needed to expand ALL and LOCAL; resolving it requires a Person
            // object for the context user, and a failure is wrapped below.
            String companyId=PersonUtil.getUserCompanyId(context);
            DomainObject domCompany = DomainObject.newInstance(context, companyId);
            // With no stored preference, the system-wide emxFramework.DefaultSearchVaults applies,
            // and an empty value there means the context vault.
            if (vaultoption == null || "".equals(vaultoption)) {
                 domCompany.getInfo(context, "name");
                 vaultoption = EnoviaResourceBundle.getProperty(context,"emxFramework.DefaultSearchVaults");
                 if ("".equals(vaultoption)) {
                     vaultoption = SEARCH_DEFAULT_VAULT;
                 }
            }
            if (vaultoption.equals(SEARCH_ALL_VAULTS)) {
                // All vaults of the company; true is passed in the same position as the activeOnly
                // flag of getSearchVaults.
                vaultoption = OrganizationUtil.getAllVaults(context, companyId,true);
            }
            else if (vaultoption.equals(SEARCH_LOCAL_VAULTS)) {
                vaultoption = OrganizationUtil.getLocalVaults(context, companyId);
            }
            else if (vaultoption.equals(SEARCH_DEFAULT_VAULT)) {
                // DEFAULT_VAULT resolves to the vault set on the session context.
                vaultoption = context.getVault().getName();
            }
            else {
                // Any other stored value is a list of symbolic vault aliases; each is resolved to
                // its real name and the names are joined with commas.
                StringList slVaults = FrameworkUtil.split(vaultoption,null);

                Iterator i = slVaults.iterator();
                StringBuffer sb = new StringBuffer(150);
                while(i.hasNext()) {
                	String selectedVault = (String)i.next();
                	String vaultSymName = PropertyUtil.getSchemaProperty(context, selectedVault);
                    if (sb.toString().equals("")) {
                        sb.append(vaultSymName);
                    } else {
                        sb.append(",");
                        sb.append(vaultSymName);
                    }
                }
                vaultoption = sb.toString();
            }
            return vaultoption;
        }
        catch(Exception e) {
            // Any failure is wrapped.
            throw new FrameworkException(e);
        }
    }

    /**
     * This method gets the context vault name
     *
     * @param context The DSC context associated with the person.
     * @returns String representing the vault.
     * @throws FrameworkException
     */

    public static String getDefaultVault(Context context) throws FrameworkException{
    	// Returns the name of the vault set on the session context.
    	try {
    		String contextVault = context.getVault().getName();
    		return contextVault;
    	}
    	catch(Exception e) {
    		throw new FrameworkException(e);
    	}
    }



    /**
     * This method gets the list of vaults to be used for searches based on
     * preference. If no preference exists, it issues a call to get the default
     * given the page properties.
     *
     * @param context The DSC context associated with the person.
     * @returns String list of vaults used in search.
     * @throws FrameworkException
     */
    public static String getSearchDefaultSelection(Context context)
    throws FrameworkException {
        // Returns the stored choice in a form suited to a selection control: a keyword stays a
        // keyword, and an alias list becomes comma-separated real names.
        try {
            String vaultoption = "";
            vaultoption = PropertyUtil.getAdminProperty(context, "person", context.getUser(),SEARCH_DEFAULT_VAULTS);
            DomainObject domCompany = null;
            String companyId="";
            if (vaultoption == null || "".equals(vaultoption)) {
                // The company lookup and the system default apply only when the person schema
                // exists; an empty preference otherwise becomes DEFAULT_VAULT.
                boolean isCompanySchemaExists = isPersonObjectSchemaExist(context);
                if (isCompanySchemaExists) {
                    companyId=PersonUtil.getUserCompanyId(context);
                    domCompany = DomainObject.newInstance(context, companyId);
                    domCompany.getInfo(context, "name");
                    vaultoption = EnoviaResourceBundle.getProperty(context,"emxFramework.DefaultSearchVaults");
                }
                // Also catches a system default that resolves to "".
                if ("".equals(vaultoption)) {
                    vaultoption = SEARCH_DEFAULT_VAULT;
                }
            }
            if (vaultoption.equals(SEARCH_ALL_VAULTS)) {
                return SEARCH_ALL_VAULTS;
            }
            if (vaultoption.equals(SEARCH_LOCAL_VAULTS)) {
                return SEARCH_LOCAL_VAULTS;
            }
            if (vaultoption.equals(SEARCH_DEFAULT_VAULT)) {
                return SEARCH_DEFAULT_VAULT;
            }
            else {
                // Unlike in getSearchDefaultVaults, an alias that does not resolve keeps its raw
                // text instead of contributing an empty name.
                StringList slVaults = FrameworkUtil.split(vaultoption,null);
                Iterator i = slVaults.iterator();
                StringBuffer sb = new StringBuffer(150);
                while(i.hasNext()) {
                	String selectedVault = (String)i.next();
                	String vaultSymName = PropertyUtil.getSchemaProperty(context, selectedVault);
                	String vaultName = selectedVault;
                	// A blank resolution and the text "null" both count as unresolved.
                	if (vaultSymName != null && !"".equals(vaultSymName) && !"null".equals(vaultSymName)){
                		vaultName = vaultSymName;
                	}
                    if (sb.toString().equals("")) {
                        sb.append(vaultName);
                    } else {
                        sb.append(",");
                        sb.append(vaultName);
                    }
                }
                return sb.toString();
            }
        }
        catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method gets comma separated vault names for given activeOnly flag and assigned vaults (SEARCH_DEFAULT_VAULTS).
     *
     * @param context The DSC context associated with the person.
     * @param boolean
     * @param String
     * @returns String list of vaults used in search.
     * @throws FrameworkException
     */
    public static String getSearchVaults(Context context, boolean activeOnly, String SearchDefaultVault)
    throws FrameworkException
{
        // Expands a keyword passed by the caller into concrete vault names; the stored preference
        // is not read here.
        try {
            String vaultNames = "";
            // The company id is looked up whenever the person schema exists, before the keyword is
            // examined.
            boolean isCompanySchemaExists = isPersonObjectSchemaExist(context);
            String companyId="";
            if (isCompanySchemaExists) {
                companyId=PersonUtil.getUserCompanyId(context);
            }
            if (SEARCH_ALL_VAULTS.equals(SearchDefaultVault))
            {
                // With the schema, OrganizationUtil supplies the company's vaults, filtered by
                // activeOnly.
                if (isCompanySchemaExists) {
                     vaultNames = OrganizationUtil.getAllVaults(context, companyId,activeOnly);

                }
                else {
                // Without the schema, every vault in the database is listed, one name per line.
                String vaultList = MqlUtil.mqlCommand(context, "list vault");
                StringTokenizer token = new StringTokenizer(vaultList, "\n");
                String temp = "";
                while (token.hasMoreTokens()) {
                    temp = (String)token.nextToken();
                    // The administration vault named by vault_eServiceAdministration is left out
                    // of the result.
                    if (!temp.equals(PropertyUtil.getSchemaProperty(context,"vault_eServiceAdministration"))){
                        vaultNames += temp;
                        if (token.hasMoreTokens()) {
                        vaultNames += ",";
                        }
                    }
                }
                }
            }
            else if (SEARCH_LOCAL_VAULTS.equals(SearchDefaultVault))
            {
                // Without the schema, the local vaults reduce to the context vault.
                if (isCompanySchemaExists) {
                    vaultNames = OrganizationUtil.getLocalVaults(context, companyId);
                }
                else
                {
                    vaultNames = context.getVault().getName();
                }
            }
            else if (SEARCH_DEFAULT_VAULT.equals(SearchDefaultVault))
            {
                vaultNames = context.getVault().getName();
            }
            else if (SearchDefaultVault!=null && !"".equals(SearchDefaultVault) && !"null".equals(SearchDefaultVault))
            {
                // Any other non-blank value other than the text "null" is passed through unchanged
                // as an explicit vault list.
                vaultNames = SearchDefaultVault;
            }
            // A null, empty or "null" argument returns "".
            return vaultNames;

        }
        catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method return preference from which type elements of the table are selected last time.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing last selected search type.
     * @throws FrameworkException
     */
    public static String getLastSearchedTypePreference(Context context)
    throws FrameworkException {
        // Raw value with no default; the matching setter stores whatever type name it is given.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_LAST_SEARCHED_TYPE));
    }


    /**
     * This method returns case sensitive flag preference.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the case sensitive preference.
     * @throws FrameworkException
     */
    public static String getCaseSensitivePreference(Context context)
    throws FrameworkException {
        // Falls back to the full-text search resource default when the preference is null or
        // empty.
        String caseSensitivePreference = PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_CASE_SENSITIVE);
        if ( caseSensitivePreference==null || "".equals(caseSensitivePreference) ) {
            caseSensitivePreference = EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.CaseSensitive");
        }
        return caseSensitivePreference;
    }


    /**
     * This method sets case sensitive preference.
     *
     * @param context The DSC context associated with the person.
     * @param caseSensitivePreference boolean value which states search sensitivities.
     * @throws FrameworkException
     */
    public static void setCaseSensitivePreference(Context context, String caseSensitivePreference)
    throws FrameworkException {
        // Stored as given; getCaseSensitivePreference falls back only when it is empty.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_CASE_SENSITIVE, caseSensitivePreference);
    }

    /**
     * This method return preference from which type elements of the table are selected last time.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing type of  last selected containedIn search type.
     * @throws FrameworkException
     */
    public static String getLastContainedInSearchedTypePreference(Context context)
    throws FrameworkException {
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE));
    }

    /**
     * This method sets preference for which type elements of the table are selected last time.
     *
     * @param context The DSC context associated with the person.
     * @param lastSearchedType The last set search type.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setLastSearchedTypePreference(Context context, String lastSearchedType)
    throws FrameworkException {
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_LAST_SEARCHED_TYPE, lastSearchedType);
    }

    /**
     * This method sets preference for which type elements of the containedIn table is selected.
     *
     * @param context The DSC context associated with the person.
     * @param containedInSearchedType last set contained in search type.
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setLastContainedInSearchedTypePreference(Context context, String containedInSearchedType)
    throws FrameworkException {
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE, containedInSearchedType);
    }

    /**
     * This method gets preference for perspective layout.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the perspective layout
     * @throws FrameworkException
     */
    public static String getSelectedLayout(Context context)
    throws FrameworkException {
        // Raw value of the layout preference set by setSelectedLayout.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_SELECTED_LAYOUT));
    }

    /**
     * This method sets preference for perspective layout.
     *
     * @param context The DSC context associated with the person.
     * @param selectedLayout value representing the perspective layout
     * @returns No Return Value
     * @throws FrameworkException
     */
    public static void setSelectedLayout(Context context, String selectedLayout)
    throws FrameworkException {
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_SELECTED_LAYOUT,selectedLayout);
    }


    /**
     * This method gets preference for PLM Channel Report Content pane.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the menus selection for reports.
     * @throws FrameworkException
     */
    public static String getChannelReports(Context context)
    throws FrameworkException {
        // Raw value; holds the report file name passed to setChannelReports.
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_CHANNEL_REPORTS));
    }

    /**
     * This method sets preference for PLM Channel Report Content pane.
     *
     * @param context The DSC context associated with the person.
     * @param fileName the report to be loaded
     * @throws FrameworkException
     */
    public static void setChannelReports(Context context, String fileName)
    throws FrameworkException {
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_CHANNEL_REPORTS,fileName);
    }

    /**
     * This method sets preference toolbar.
     *
     * @param context The DSC context associated with the person.
     * @param toolbarValue value representing the Toolbar
     * @throws FrameworkException
     */
    public static void setToolbarPreference(Context context, String toolbarValue)
    throws FrameworkException {
        // Stored as given, with no validation.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_TOOLBAR,toolbarValue);
    }

    /**
     * This method gets preference for toolbar.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the Toolbar
     * @throws FrameworkException
     */
    public static String getToolbarPreference(Context context)
    throws FrameworkException {
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_TOOLBAR));
    }

    /**
     * This method sets preference for discussionView.
     *
     * @param context The DSC context associated with the person.
     * @param discussionViewValue value representing the Discussion View
     * @throws FrameworkException
     */
    public static void setDiscussionView(Context context, String discussionViewValue)
    throws FrameworkException {
        // Stored as given; getDiscussionView returns it unchanged.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_DISCUSSION_VIEW,discussionViewValue);
    }


    /**
     * This method gets preference for discussionView.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the Discussion View
     * @throws FrameworkException
     */
    public static String getDiscussionView(Context context)
    throws FrameworkException {
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_DISCUSSION_VIEW));
    }


    /**
     * This method sets preference for discussionsort.
     *
     * @param context The DSC context associated with the person.
     * @param discussionSortValue value representing the Discussion Sort
     * @throws FrameworkException
     */
    public static void setDiscussionSort(Context context, String discussionSortValue)
    throws FrameworkException {
        // Stored as given; getDiscussionSort returns it unchanged.
        PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_DISCUSSION_SORT,discussionSortValue);
    }


    /**
     * This method gets preference for discussionsort.
     *
     * @param context The DSC context associated with the person.
     * @returns String value representing the Discussion Sort
     * @throws FrameworkException
     */
    public static String getDiscussionSort(Context context)
    throws FrameworkException {
        return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_DISCUSSION_SORT));
    }

    /**
     * This method will set the feature name on the context person object
     *
     * @param context The DSC context associated with the person.
     * * @param String with feature name
     * @return No Return Value.
     * @throws FrameworkException
     */
    public static void setFeatureNameDisplayPreference(Context context,
            String sFeatureName) throws FrameworkException {

        // Stored as an admin property of the context user, like the other preferences.
        String propType = "person";
        String propNameFeatureName = PREFERENCE_FEATURE_DISPLAY;

        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                                      propNameFeatureName, sFeatureName);

    }


    /**
     * This method will set the tree display preference for the context person object
     *
     * @param context The DSC context associated with the person.
     * @return No Return Value.
     * @throws FrameworkException
     */
    public static void setTreeNameDisplayPreference(Context context,
            String sTreeName) throws FrameworkException {
        // Writes the tree display preference that getTreeDisplayPreference reads.
        String propType = "person";
        String propNameFeatureName = PREFERENCE_TREE_DISPLAY;
        PropertyUtil.setAdminProperty(context, propType, context.getUser(),
                                      propNameFeatureName, sTreeName);

    }

    /**
     * This method will get the feature name for the context person object
     *
     * @param context The DSC context associated with the person.
     * @return String FeatureName
     * @throws FrameworkException
     */
    public static String getFeatureNameDisplayPreference(Context context) throws
        FrameworkException {

        // Raw value with no default.
        return ( PropertyUtil.getAdminProperty(context, "person",
                                               context.getUser(),
                                               PREFERENCE_FEATURE_DISPLAY));

    }

    /**
     * This method will get the tree display preference for the context person object
     *
     * @param context The DSC context associated with the person.
     *
     * @return String tree display preference.
     * @throws FrameworkException
     */
    public static String getTreeDisplayPreference(Context context) throws
        FrameworkException {

        // Raw value with no default.
        return ( PropertyUtil.getAdminProperty(context, "person",
                                               context.getUser(),
                                               PREFERENCE_TREE_DISPLAY));

    }






    /**
     * This method sets Default Security context for  Person
     *
     * @param context The DSC context associated with the person.
     * @param strSecurityContext
     * @throws FrameworkException if the person is not assigned to the security context
     */


    public static void setDefaultSecurityContext(Context context, String strSecurityContext) throws FrameworkException {

         	  // Checks that the user holds the named security context before storing it; an
         	  // unassigned context throws and nothing is stored.
         	  String strContextReturn = " ";
         	  String strContext = strSecurityContext;
           // Normalises to the ctx:: form for the check only, so "X" is checked as "ctx::X"; null
           // and empty inputs are not prefixed.
           if(strContext != null && !"".equals(strContext) && !strContext.startsWith("ctx::"))
         		strContext = "ctx::" +strContext;
           String strContextVar = strContext;

                    // Printing the assignment selector yields "false" when the person does not
                    // hold that assignment.
                    strContextVar = MqlUtil.mqlCommand(context, "print person $1 select $2 dump",
                            new String[]{context.getUser(), "assignment[" + strContextVar + "]"});
                    strContextReturn = strContextVar.toLowerCase();
                // Compared after lowering case, so "FALSE" and "False" also count as not assigned;
                // any other output is accepted.
                if ("false".equals(strContextReturn ))
                	{
                		 throw new FrameworkException("Invalid Security Context");
                	}
            else
            {
         // The value is stored exactly as passed, not in its prefixed form, under both keys.
         PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_DEFAULT_SECURITY_CONTEXT, strSecurityContext);

         PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT, strSecurityContext);
            }

    }


    /**
     * This method gets  Default Security context for  Person
     *
     * @param context The DSC context associated with the person.s
     * @return String Security Context
     * @throws FrameworkException
     */
    public static String getDefaultSecurityContext(Context context) throws FrameworkException {
         // Uses the context user; the two-argument overload does the check against current
         // assignments.
         String	strSecurityContext = getDefaultSecurityContext(context, context.getUser());
          return strSecurityContext;

    }

    /**
     * This method sets Default Product Configuration Mode for  Person
     *
     * @param context The DSC context associated with the person.s
     * * @param String ProductConfiguratorMode
     * @throws FrameworkException
     */


    public static void setProductConfiguratorModePreference(Context context, String strProductConfigurationMode)
    throws FrameworkException {
         // Stored as given; getProductConfigurationModePreference returns it unchanged.
         PropertyUtil.setAdminProperty(context, "person", context.getUser(),PREFERENCE_PRODUCT_CONFIGURATOR_MODE, strProductConfigurationMode);
  }

    /**
     * This method gets Default Product Configuration Mode for  Person
     *
     * @param context The DSC context associated with the person.s
     * @return String ProductConfiguratorMode
     * @throws FrameworkException
     */
    public static String getProductConfigurationModePreference(Context context)throws FrameworkException {
          return (PropertyUtil.getAdminProperty(context, "person", context.getUser(),PREFERENCE_PRODUCT_CONFIGURATOR_MODE));
    }

    /**
     * This method will return the Member Organization ID's for the person object for the
     * given context.
     *
     * @param context The DSC context associated with the person being
     *                referenced.
     * @return Member Organization ID representing the person.
     * @throws FrameworkException If the schema doesn't allow to get info for this
     *                            person.
     */
    public static String[] getMemberOrganizations(Context context) throws FrameworkException {
        // A null or empty context user returns null rather than an empty array.
        String loggedInUserName = context.getUser();
        String[] orgId = null;
        if ((loggedInUserName != null) && (loggedInUserName.length() > 0)) {
        	orgId = getMemberOrganizations(context, loggedInUserName);
        }
        return orgId;
    }


    /**
     * This method will return the Member Organization ID's for the person object for the
     * given person.
     *
     * @param context The DSC context associated with the person being
     *                referenced.
     * @param loggedInUserName represents the person referenced.
     * @return Member Organization ID representing the person.
     * @throws FrameworkException If the schema doesn't allow to get info for this
     *                            person.
     */

    public static String[] getMemberOrganizations(Context context, String loggedInUserName)throws FrameworkException
    {
    	// Returns an empty array when anything fails, and null when the user name is blank and
    	// nothing is cached.
    	String[] orgIdList = null;
        try {
            HashMap tenantPersonMap = getTenantPersonMap(context, loggedInUserName);
            if (tenantPersonMap == null) {
            	tenantPersonMap = new HashMap();
            }
            // An absent entry casts to null, which triggers the load below.
            Object value = tenantPersonMap.get(PROPERTY_MEMBERORGANIZATION);
            orgIdList = (String[])value;
            // A cached empty array is a valid result and is not loaded again.
            if ((loggedInUserName != null) && (loggedInUserName.length() > 0) && (orgIdList == null))
            {
                String personId = PersonUtil.getPersonObjectID(context, loggedInUserName);
                DomainObject personObj = new DomainObject(personId);
                // Follows the relationship named Member backwards to the organizations and selects
                // their ids; the name is used directly rather than resolved through PropertyUtil.
                StringList organization = personObj.getInfoList(context,
                                                            "to[Member].from.id");
                orgIdList = new String[organization.size()];
                for(int i=0; i<organization.size(); i++)
                	orgIdList[i] =  (String)organization.get(i);

                // The new array is cached under _lock, and callers get that same instance.
                synchronized (_lock) {
                    tenantPersonMap.put(PROPERTY_MEMBERORGANIZATION, orgIdList);
                    setTenantPersonMap(context, loggedInUserName, tenantPersonMap);
                }
            }
        }
        catch (Exception e) {
        	// Errors are swallowed here rather than thrown, and the empty array is not cached, so
        	// the next call tries again.
        	orgIdList = new String[0];
        }

        return orgIdList;

    }


    /**
    * This method is used to set the action when right drill down of a Widget is clicked
    *
    * @param context Context the DSC context.
    * @param sAction the Action to be set.
    * @returns No Return Value.
    * @throws FrameworkException
    */


    public static void setNorthActionPreference(Context context, String sAction)
              throws FrameworkException
    {
         // The north, south, east and west action preferences each store and return one string
         // with no default.
         PropertyUtil.setAdminProperty(context, "person", context.getUser(),
                                              PREFERENCE_NORTH_ACTION, sAction);
    }


    /**
     * This method is used to get the action when right drill down of a Widget is clicked
     *
     * @param context Context the DSC context.
     * @return String Action to be set
     * @throws FrameworkException
     */
    public static String getNorthActionPreference(Context context) throws FrameworkException
    {
        return ( PropertyUtil.getAdminProperty(context, "person", context.getUser(),
                                                PREFERENCE_NORTH_ACTION));
    }


    /**
    * This method is used to set the action when bottom drill down of a Widget is clicked
    *
    * @param context Context the DSC context.
    * @param sAction the Action to be set.
    * @returns No Return Value.
    * @throws FrameworkException
    */


    public static void setSouthActionPreference(Context context, String sAction)
              throws FrameworkException
    {
         PropertyUtil.setAdminProperty(context, "person", context.getUser(),
                                              PREFERENCE_SOUTH_ACTION, sAction);
    }


    /**
     * This method is used to get the action when bottom drill down of a Widget is clicked on each Widget
     *
     * @param context Context the DSC context.
     * @return String Action to be set
     * @throws FrameworkException
     */
    public static String getSouthActionPreference(Context context) throws FrameworkException
    {
        return ( PropertyUtil.getAdminProperty(context, "person", context.getUser(),
                                                             PREFERENCE_SOUTH_ACTION));
    }


    /**
    * This method is used to set the action when east Widget is clicked on each Widget
    *
    * @param context Context the DSC context.
    * @param sAction the Action to be set.
    * @returns No Return Value.
    * @throws FrameworkException
    */


    public static void setEastActionPreference(Context context, String sAction)
              throws FrameworkException
    {
         PropertyUtil.setAdminProperty(context, "person", context.getUser(),
                                              PREFERENCE_EAST_ACTION, sAction);
    }


    /**
     * This method is used to get the action when east  Widget is clicked on each Widget
     *
     * @param context Context the DSC context.
     * @return String Action to be set
     * @throws FrameworkException
     */
    public static String getEastActionPreference(Context context) throws FrameworkException
    {
        return ( PropertyUtil.getAdminProperty(context, "person", context.getUser(),
                                                             PREFERENCE_EAST_ACTION));
    }


    /**
    * This method is used to set the action when west Widget is clicked
    *
    * @param context Context the DSC context.
    * @param sAction the Action to be set.
    * @returns No Return Value.
    * @throws FrameworkException
    */


    public static void setWestActionPreference(Context context, String sAction)
              throws FrameworkException
    {
         PropertyUtil.setAdminProperty(context, "person", context.getUser(),
                                              PREFERENCE_WEST_ACTION, sAction);
    }


    /**
     * This method is used to get the action when west Widget is clicked
     *
     * @param context Context the DSC context.
     * @return String Action to be set
     * @throws FrameworkException
     */
    public static String getWestActionPreference(Context context) throws FrameworkException
    {
        return ( PropertyUtil.getAdminProperty(context, "person", context.getUser(),
                                                             PREFERENCE_WEST_ACTION));
    }
    /**
     * The method to set the PLM Compass Display settings for the user
     *
     * @param context Context The Context object
     * @param value The Value to be set
     * @throws FrameworkException If operation is unsuccessful
     */
    public static void setPLMCompassPreference( Context context, String value )
            throws FrameworkException
    {
        PropertyUtil.setAdminProperty( context, "person", context.getUser(),PREFERENCE_PLMCOMPASS,value );
    }

    /**
     * The method to get the PLM Compass Display settings for the user
     *
     * @param context Context The Context object
     * @throws FrameworkException If operation is unsuccessful
     */
    public static String getPLMCompassPreference( Context context )
            throws FrameworkException
    {
        return PropertyUtil.getAdminProperty( context, "person", context.getUser(),PREFERENCE_PLMCOMPASS );
    }

    /**
     * Resolved once when the class loads, through the getSchemaProperty overload that takes no
     * Context.
     */
    private static final String LAST_LOGIN = PropertyUtil.getSchemaProperty("attribute_LastLoginDate");

 	/**
     * Updates the last time when the user logged on.
     * 
     * @param context Context The Context object.
     * @throws FrameworkException.
     */
    public static void updateLastLogin(Context context) throws FrameworkException
    {
    	// disable the update if requested through property setting.
    	boolean mustUpdate = false;
    	// Reads the switch that turns the update off; a failed lookup leaves mustUpdate false, so
    	// the update still runs.
    	try
    	{
    		String propValue = EnoviaResourceBundle.getProperty(context, 
    				"emxFramework.disableLastLoginUpdate");
    		// Only the exact text "true" sets mustUpdate, and a true mustUpdate is what skips the
    		// write below.
    		if ("true".equals(propValue))
    			mustUpdate = true;
    	}
    	catch(Exception e){/* do nothing */ }

    	// The write happens when the switch is absent or holds any value other than "true".
    	if (mustUpdate == false)
    	{
	    	// setting the lastLogin data
	    	SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
	    	// Formatted with the system date pattern in Locale.US, so the stored text does not
	    	// depend on the server's default locale.
	    	String now = sdf.format(new Date());
	    	
	    	// Throws FrameworkException when the context user has no Person object.
	    	DomainObject person = PersonUtil.getPersonObject(context);
	    	
	    	StringBuffer sb = new StringBuffer(256);
	    	// Builds: mod bus <id> '<attribute>' '<now>'; with the attribute name and the time
	    	// each in single quotes.
	    	sb.append("mod bus ").append(person.getId()).append(" '").append(LAST_LOGIN)
	    	.append("' '").append(now).append("';");
	    	
	    	// Runs the built text as one command string, not with $ placeholders like most other
	    	// MQL calls in this class.
	    	MqlUtil.mqlCommand(context, true, sb.toString(), true);
    	}
    }
    /**
     * Returns the persons assigned to the given role or to any of its child roles.
     *
     * @param context - The DSC context associated with the person.
     * @param roleName the role whose persons are returned.
     * @returns StringList
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the given role.
     */
     public static StringList getPersonFromRole(Context context, String roleName) throws FrameworkException {

      // Collects person names from the role and, recursively, from all its descendant roles,
      // without duplicates and with the descendants' persons listed first.
      StringList lPersons = new StringList(64);

      try {
          Role role = new Role(roleName);
          role.open(context);
          RoleList l = new RoleList();
          // Child roles are visited before the role's own assignments.
          if(role.hasChildren()) {
            l.addAll(role.getChildren());
            RoleItr roleItr = new RoleItr(l);
            while (roleItr.next()) {
               // Each child's result is merged with a contains check, so a name found in two
               // branches appears once.
               StringList temp = getPersonFromRole(context, roleItr.obj().getName());
               for (Iterator i = temp.iterator(); i.hasNext(); )    {
                  String pers = (String) i.next();
                  if (!lPersons.contains(pers))
                     lPersons.add(pers);
               }
           }
          }

          // Assignments can include users that are not persons; only Person instances are kept.
          UserItr userItr = new UserItr(role.getAssignments(context));
          while (userItr.next()) {
        	  if ((Object) userItr.obj() instanceof Person)	{
        		  String pers = userItr.obj().getName();
                   if (!lPersons.contains(pers))
                      lPersons.add(pers);
        	  }
          }
          role.close(context);

      } catch(Exception e) {
        // Any failure is reported with the generic message, without the cause.
        String message = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(),"emxFramework.PersonUtil.Error_GetPersonFromRole");
        throw new FrameworkException(message);
      }

      return lPersons;
    }

    /**
     * Clear the cahced person properties
     * It will clear the cache in DS server as well as RMI servers
     * @param context
     * @param personName
     * @param propertyNames   Array of properties to clear cache for
     * @return void
     */
	public static void clearPersonCache(Context context, String personName,
            String[] propertyNames) {

            // Works in three phases: clear the local cache, ask the remote app servers to refresh
            // the user, then call the emxUtil JPO to clear the same entries. Every failure is
            // printed and swallowed, so the method never throws.
            try {

                // null clears the user's whole entry; otherwise each listed property is cleared in
                // turn.
                if (propertyNames == null) {
                    clearUserCacheProperty(context, personName, null);

                } else {
                    for (int i = 0; i < propertyNames.length; i++) {
                        clearUserCacheProperty(context, personName, propertyNames[i]);

                    }
                }
                // Sits in the same try as the local clear, so a failure there skips this
                // notification.
                com.calnera.apps.framework.ui.CacheManager.updateRemoteAPPServerAdminCache(context, personName);

            } catch (FrameworkException fe) {
                System.out.println("Failed clear Person cache in AppServer");
                fe.printStackTrace();
            }

            String[] rmiServers = null;
            // A failure leaves rmiServers null, which sends the JPO calls through the current
            // context below.
            try {
                rmiServers = com.calnera.apps.framework.ui.CacheManager
                        .getRMIServerList(context);

            } catch (FrameworkException fe) {
                System.out.println("Problem in getting RMI Server information");
                fe.printStackTrace();
            }

            HashMap[] tempMap = null;
            String[][] clearCacheInfo = {};

            final String METHOD_NAME = "clearPersonCacheProperty";
            final String JPO_NAME = "emxUtil";

            // Builds one argument map per JPO call: a single map with only userName for a
            // whole-user clear, or one map per property holding userName and propertyName.
            if (propertyNames == null) {

                tempMap = new HashMap[1];
                HashMap singleTemp = new HashMap(1);

                singleTemp.put("userName", personName);
                tempMap[0] = singleTemp;

                // Rows start as empty arrays and are filled by JPO.packArgs below.
                clearCacheInfo = new String[1][0];

            } else {

                tempMap = new HashMap[propertyNames.length];

                clearCacheInfo = new String[propertyNames.length][0];

                for (int i = 0; i < tempMap.length; i++) {
                    tempMap[i] = new HashMap(2);
                    tempMap[i].put("userName", personName);
                    tempMap[i].put("propertyName", propertyNames[i]);

                }
            }
            // Pack the arguments
            try {
                // If packing fails partway, the remaining rows keep their empty arrays and are
                // still sent.
                for (int i = 0; i < tempMap.length; i++) {

                    clearCacheInfo[i] = JPO.packArgs(tempMap[i]);
                }
            } catch (Exception e) {
                System.out.println("Error in packing the arguments");
                e.printStackTrace();
            }

            // Without RMI servers the JPO runs once per argument row on the current context.
            if (rmiServers == null || rmiServers.length == 0) {

                // no RMI servers defined, clear through the current context
                try {
                    // The first failing call ends the loop, and later rows are not sent.
                    for (int i = 0; i < clearCacheInfo.length; i++) {
                        JPO.invoke(context, JPO_NAME, null, METHOD_NAME, clearCacheInfo[i]);

                    }
                } catch (Exception e) {
                    System.out.println("Problem in clear cache in RMI Server");
                }
            } else {
                // there are servers so call the JPO on each server
                for (int i = 0; i < rmiServers.length; i++) {
                    // Opens one new connection per listed server, with the calling user's name and
                    // password, and closes it in finally.
                    Context rmiContext = null;
                    try {
                        rmiContext = new Context("", rmiServers[i]);
                        rmiContext.setUser(context.getUser());
                        rmiContext.setPassword(context.getPassword());
                        rmiContext.connect();

                        for (int j = 0; j < clearCacheInfo.length; j++) {
                            JPO.invoke(rmiContext, JPO_NAME, null, METHOD_NAME, clearCacheInfo[j]);

                        }

                    } catch (Exception e) {
                        System.out.println("Problem in clear cache in RMI :" + rmiServers[i]);
                    } finally {
                        // disconnect runs even after a failed call, and its own exceptions are
                        // ignored.
                        if (rmiContext != null) {
                            try {
                                rmiContext.disconnect();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            }

    }

    /**
     * API to update Security Context Assignment
     * - Updates for all cached users if userName is blank
     * - Updates for only the given user otherwise
     * The Add, Remove and Update interfaces refer to this API to update SC assignments for the user
     */
     private static Vector updateSecurityContextInCache(Context context, String userName, String strOldSC,
           String strNewSC)
           throws FrameworkException {

        // Edits the cached security context names, which are kept without the ctx:: prefix, so
        // both arguments are stripped first.
        Vector securityContexts = new Vector();

        // "ctx::X" becomes "X"; unprefixed and null values pass through.
        if(strOldSC != null && strOldSC.startsWith("ctx::"))
          strOldSC = strOldSC.substring(5);

        if(strNewSC != null && strNewSC.startsWith("ctx::"))
           strNewSC = strNewSC.substring(5);

        // All edits run under _lock, and they are written into tenantMap directly rather than
        // through setTenantPersonMap.
        synchronized (_lock) {
           try{
              // Returns the live tenant table when the tenant is cached; otherwise a new empty
              // table that is not stored in _TENANT_PERSONS.
              HashMap tenantMap = getTenantMap(context);

          // Replace for all users in cache
            if((userName == null) || userName.equals(""))
            {
               // No user given: rename old to new in every cached user of the tenant that holds
               // it, changing only the first occurrence for each user.
               Iterator iter = tenantMap.values().iterator();
                 while(iter.hasNext()){
                   HashMap userMap = (HashMap)iter.next();
                   securityContexts = (Vector)userMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT);
                   if(securityContexts != null && securityContexts.size() > 0
                  && securityContexts.contains(strOldSC)) {
                   // The Vector is the cached object, so set changes the cache in place.
                   securityContexts.set(securityContexts.indexOf(strOldSC), strNewSC);
                  }
                }
            } else {
               // Add/Remove/Update for the user
               HashMap userMap = (HashMap)tenantMap.get(userName);

               // A user with no cached map gets a new one, which is stored into tenantMap at the
               // end.
               if (userMap == null) {
                userMap = new HashMap();
               }

               securityContexts = (Vector)userMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT);

               // Both names blank: there is nothing to do, and this early return also skips
               // clearCache.
               if ( (strOldSC == null || "".equals(strOldSC)) && (strNewSC == null ||
                "".equals(strNewSC)) )
            return securityContexts;
               else if ( !(strOldSC == null || "".equals(strOldSC)) && !(strNewSC == null ||
                "".equals(strNewSC)) ) {
                  // update
                  if(securityContexts != null && securityContexts.size() > 0) {
                 // Update: replace old with new in place, so [A, B] with old A and new C becomes
                 // [C, B]; if old is absent, new is appended.
                 if(securityContexts.contains(strOldSC)){
                   securityContexts.set(securityContexts.indexOf(strOldSC), strNewSC);
                 } else {
                   securityContexts.addElement(strNewSC);
                 }
              } else {
                 // No cached list yet: start one holding only the new name.
                 securityContexts = new Vector();
                 securityContexts.addElement(strNewSC);
              }
               } else if (!(strOldSC == null ||
                "".equals(strOldSC)) ) {
                  // remove
                  if(securityContexts != null && securityContexts.size() > 0) {
                     // Remove: only the first occurrence of the old name is removed.
                     if(securityContexts.contains(strOldSC))
                        securityContexts.remove(strOldSC);
                  }
               } else if (!(strNewSC == null ||
                "".equals(strNewSC)) ) {
                  // add
                  if(securityContexts != null && securityContexts.size() > 0) {
                     // Add: appended without checking for duplicates.
                     securityContexts.addElement(strNewSC);
                  } else {
                     securityContexts = new Vector();
                     securityContexts.addElement(strNewSC);
                  }
               }
               // Stores the list and the user map back, so a newly created map or list becomes
               // part of the table.
               userMap.put(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT, securityContexts);
               tenantMap.put(userName, userMap);
            }
           }
           catch (Exception e) {
              String message = "Error in PersonUtil.updateSecurityContextAssignments()...";
              throw new FrameworkException(message);
           }
        }
        // Runs after every non-empty change and clears the tenant's whole person cache plus its
        // command, form and table caches, so later reads reload from the database; the Vector
        // returned is the list computed above.
        clearCache(context);
        return securityContexts;

     }

    /**
     * This method will replace a security context assignment in cache under
     * the current tenant and context user name with new security context assignment,
     * if the cached security context assignment exists
     *
     * @param context DSC Context
     * @param strOldSC the old security context name.
     * @param strNewSC the new security context name.

     * @throws FrameworkException - throws exception if database operation fails for the context user.
     * @deprecated use updateSecurityContextAssignments() passing actual userName instead
     */
	@Deprecated
	public static Vector updateSecurityContextAssignments(Context context, String strOldSC, String strNewSC) throws FrameworkException {

		// Edits only the context user's entry.
		return updateSecurityContextInCache(context, context.getUser(), strOldSC, strNewSC);
	}

    /**
     * This method will add a security context assignment to the cahced person object
     * if the person object exists
     * If userName is blank, the context user is used
     *
     * @param context Valid context object
     * @param userName represents the person referenced
     * @param strContext security context name.

     * @throws FrameworkException - throws exception if database operation fails for the context user.
     */
	public static Vector addSecurityContextAssignment(Context context, String userName, String strContext)
		throws FrameworkException {

		// A blank user name means the context user; passing null as the old name makes this an
		// add.
		if (userName == null || userName.equals("")) {
			userName = context.getUser();
		}

		return updateSecurityContextInCache(context, userName , null, strContext);
	}

    /**
     * This method will remove a security context assignment from the cahced person object
     * if the person object exists
     * If userName is blank, the context user is used
     *
     * @param context Valid context object
     * @param userName represents the person referenced
     * @param strContext security context name.

     * @throws FrameworkException - throws exception if database operation fails for the context user.
     */
	public static Vector removeSecurityContextAssignment(Context context, String userName, String strContext)
		throws FrameworkException {

		if (userName == null || userName.equals("")) {
			userName = context.getUser();
		}

		// Passing null as the new name makes this a remove.
		return updateSecurityContextInCache(context, userName , strContext, null);
	}

    /**
     * This method will update a security context assignment in the cahced person object
     * if the person object exists
     * If userName is blank, the context user is used
     *
     * @param context Valid context object
     * @param userName represents the person referenced
     * @param strOldSC security context name.
     * @param strNewSC security context name.

     * @throws FrameworkException - throws exception if database operation fails for the context user.
     */
	public static Vector updateSecurityContextAssignments(Context context, String userName, String strOldSC, String strNewSC)
		throws FrameworkException {


	   if (userName == null || userName.equals("")) {
	      userName = context.getUser();
	   }

	   // With both names set this is an update for one user, defaulting to the context user.
	   return updateSecurityContextInCache(context, userName , strOldSC, strNewSC);
	}

    /**
     * This method will replace a security context name in the cache with new name.
     *
     * @param context Valid context object
     * @param strOldSC the old security context name.
     * @param strNewSC the new security context name.

     * @throws FrameworkException - throws exception if database operation fails for the context user.
     */
	public static Vector replaceSecurityContextNameInCache(Context context, String strOldSC, String strNewSC)
		throws FrameworkException {

		// A null user name makes updateSecurityContextInCache rename the context in every cached
		// user of the tenant.
		return updateSecurityContextInCache(context, null , strOldSC, strNewSC);
	}

    /**
     * This method sets the user preferences for email notifications.
     *
     * @param context The DSC context associated with the person.
     * @param enumValue the string value from the range.
     * @throws com.calnera.apps.domain.util.FrameworkException
     */
    public static void setEmailNotificationsPreference(Context context, String enumValue)
        throws FrameworkException
    {
        // "default", in any case, removes the stored property instead of storing the word, so the
        // getter then reads it as unset.
        if ("default".equalsIgnoreCase(enumValue))
        {
            PropertyUtil.removeAdminProperty(context, "person", context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS);
        }
        else
        {
            PropertyUtil.setAdminProperty(context, "person", context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS, enumValue);
        }
    }

    /**
     * This method gets the value of the preference for email notifications.
     *
     * @param context The DSC context associated with the person.
     * @returns the preference value
     * @throws com.calnera.apps.domain.util.FrameworkException
     */
    public static String getEmailNotificationsPreference(Context context)
        throws FrameworkException
    {
        // Returns the raw stored value; after a "default" reset it reads as unset.
        return PropertyUtil.getAdminProperty(context, "person", context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS);
    }

    /**
    * This method returns a Stringlist with context names given the user.
    *
    * @param context The DSC context associated with the person.
    * @param userName refers to the person whose map is to be retrieved.
    * @returns StringList of the context names associated for user.
    * @throws FrameworkException
    */

    public static StringList getSecurityContextsNames(Context context, String userName) throws FrameworkException {

    // Names of the security context objects linked to the person, one per link, neither cached nor
    // deduplicated.
    StringList contextNames = new StringList();
    //get Person
    DomainObject person = PersonUtil.getPersonObject(context, userName);

    //get assigned Security Context
    String SECURITY_CONTEXT = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
    contextNames = person.getInfoList(context,"from["+SECURITY_CONTEXT  + "].to.name");

    return contextNames;

    }

    /**
    * This method returns a MapList with all information given the user.
    *
    * @param context The DSC context associated with the person.
    * @param userName refers to the person whose map is to be retrieved.
    * @returns user SC Map in a format similar to other BO infos.
    * @throws FrameworkException
    */

    public static MapList getSecurityContexts(Context context, String userName, StringList slBusSelect)
    throws FrameworkException{

    //get Person
    DomainObject person = PersonUtil.getPersonObject(context, userName);

    //get assigned Security Context
    String SECURITY_CONTEXT = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");

    // A list passed by the caller is modified in place: the three selects below are appended to
    // it, so reusing one list across calls accumulates duplicate entries.
    if (slBusSelect == null) {
        slBusSelect = new StringList(5);
    }

    String SECURITY_CONTEXT_PROJECT = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
    String projectProperty = "from["+ SECURITY_CONTEXT_PROJECT  + "].to.name";
    // The project, organization and role names are always selected, so callers such as
    // getSCUserRoles can read them from each row.
    slBusSelect.addElement(projectProperty);

    String SECURITY_CONTEXT_ORGANIZATION = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
    String orgProperty = "from["+ SECURITY_CONTEXT_ORGANIZATION  + "].to.name";
    slBusSelect.addElement(orgProperty);

    String SECURITY_CONTEXT_ROLE = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextRole");
    String roleProperty = "from["+ SECURITY_CONTEXT_ROLE  + "].to.name";
    slBusSelect.addElement(roleProperty);

    String SECURITY_CONTEXT_TYPE = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");

    // Expands one level outward from the person, so only directly assigned security contexts come
    // back, one map per object.
    MapList mapSecurityContexts = person.getRelatedObjects(context,
                                                             SECURITY_CONTEXT,        // relationship pattern
                                                             SECURITY_CONTEXT_TYPE,                       // object pattern
                                                             slBusSelect,            // object selects
                                                             null,                    // relationship selects
                                                             false,                   // to direction
                                                             true,                    // from direction
                                                             (short) 1,               // recursion level
                                                             null,                    // object where clause
                                                             null,                    // relationship where clause
                                                             0  );

    return mapSecurityContexts;
    }


    /**
     * This method returns the default security context of the given person,
     * or an empty string if the person is not assigned to it.
     *
     * @param context - The DSC context associated with the person.
     * @param userName - refers to the person whose default security context is returned.
     * @returns DefaultSecurityContext value of the person.
     * @throws FrameworkException - throws exception if context is't able to get
     *                            information for the givend person object.
     */
    public static String getDefaultSecurityContext(Context context, String userName) throws FrameworkException {

    // Returns the stored default only while the user still holds it; otherwise "".
    String strSecurityContext = "";


    // Reads the VPLM key, one of the two keys written by setDefaultSecurityContext.
    strSecurityContext = PropertyUtil.getAdminProperty(context, "person", userName,PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT);
    String strContext = strSecurityContext;
    String getStrContextReturn = " ";
    // The check always uses the ctx:: form, while the returned value keeps the form it was stored
    // in.
    if(!strContext.startsWith("ctx::"))
  		strContext = "ctx::" +strContext;
    strContext = MqlUtil.mqlCommand(context, "print person $1 select $2 dump",
            new String[]{userName, "assignment[" + strContext + "]"});
    getStrContextReturn = strContext.toLowerCase();
    // "false" in any case means the assignment no longer exists, so the stored default is reported
    // as "".
    if ("false".equals(getStrContextReturn ))
         strSecurityContext = "";


     return strSecurityContext;

    }

  /**
     * This method gets  Default Project context for  Person
     *
     * @param context The DSC context associated with the person.
     * @param userName
     * @return String Project Name
     * @throws FrameworkException
     */

    public static String getDefaultProject(Context context, String userName) throws FrameworkException {
         // Reads the project linked to the user's default security context; returns "" when none
         // is found.
         String	strProjectName = "";
		 String securityContext = "";

         // An unset or unassigned default yields "" here, and that value is then passed to the
         // search.
         securityContext = getDefaultSecurityContext(context, userName);


         String getTNRSecurityContext = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
		 String SC_PROJECT = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
         String listProperty = "from["+ SC_PROJECT +"].to.name";
		 StringList objectSelect = new StringList();
		 objectSelect.addElement(listProperty);

		 // Passes the default security context name to the search and selects the project name of
		 // each match.
		 MapList objectList = DomainObject.findObjects(context,getTNRSecurityContext,securityContext,"*",
                "*",
                "*",
                null,
                securityContext,
                true,
                objectSelect,
                  (short)0);

      // Only the first match is read; with no match the result stays "".
      if(objectList.size() > 0){
            Map row = (Map)objectList.get(0);
            strProjectName = (String) row.get(listProperty);
        }

        return strProjectName;
    }

    /**
     * This method gets  Default Organization context for  Person
     *
     * @param context The DSC context associated with the person.
     * @param userName
     * @return String Organization Name
     * @throws FrameworkException
     */

    public static String getDefaultOrganization(Context context, String userName) throws FrameworkException {
         // Same pattern as getDefaultProject, reading the organization relationship instead.
         String	strOrganizationName = "";
		 String securityContext = "";

         securityContext = getDefaultSecurityContext(context, userName);


         String getTNRSecurityContext = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
		 String SC_ORGANIZATION = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
         String listProperty = "from["+ SC_ORGANIZATION +"].to.name";
		 StringList objectSelect = new StringList();
		 objectSelect.addElement(listProperty);

		 // The organization name of the first match is returned.
		 MapList objectList = DomainObject.findObjects(context,getTNRSecurityContext,securityContext,"*",
                "*",
                "*",
                null,
                securityContext,
                true,
                objectSelect,
                  (short)0);

      if(objectList.size() > 0){
            Map row = (Map)objectList.get(0);
            strOrganizationName = (String) row.get(listProperty);
        }

        return strOrganizationName;
    }


    /**
     * This method gets  all Organization context for  Person for a given Person
     *
     * @param context The DSC context associated with the person.
     * @param userName
     * @return StringList Organization names
     * @throws FrameworkException
     */

    public static StringList getOrganizations(Context context, String userName, String strProjectName) throws FrameworkException {
         // Organizations of the person's security contexts, optionally limited to one project; one
         // entry per security context, with duplicates kept.
         StringList	orgList = new StringList();
         //get Person
         DomainObject person = PersonUtil.getPersonObject(context, userName);

         //get assigned Security Context
         String SECURITY_CONTEXT = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
         String SECURITY_CONTEXT_TYPE = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
         String SC_ORGANIZATION = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
         String SC_PROJECT = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");


         String listProperty = "from["+ SC_ORGANIZATION  + "].to.name";
         StringList objectSelect = new StringList();
         objectSelect.addElement(listProperty);
         String strWhereCluse = "";
         // A null or empty project applies no filter.
         if(strProjectName != null && !"".equals(strProjectName)) {
             // Example: project "P1" gives from[<project rel>].to.name == const "P1", where const
             // makes the name compare as a literal.
             strWhereCluse = "from[" + SC_PROJECT + "].to.name == const \""+ strProjectName.trim() +"\"";
         }

         MapList mapSecurityContexts = person.getRelatedObjects(context,
                                                                  SECURITY_CONTEXT,        // relationship pattern
                                                                  SECURITY_CONTEXT_TYPE,                       // object pattern
                                                                  objectSelect,            // object selects
                                                                  null,                    // relationship selects
                                                                  false,                   // to direction
                                                                  true,                    // from direction
                                                                  (short) 1,               // recursion level
                                                                  strWhereCluse,                    // object where clause
                                                                  null,                    // relationship where clause
                                                                  0  );
          Map mapSC = null;
          // Each related security context contributes its organization name, even when the name
          // repeats.
          for(int k=0; k < mapSecurityContexts.size(); k++){
            mapSC = (Map)mapSecurityContexts.get(k);
            orgList.addElement((String)mapSC.get(listProperty));
          }

        return orgList;
    }



    /**
     * Get all Projects for a given Person and Organization
     *
     * @param context - Context
     * @param userName - Login User Name
     * @param strOrganizationName - Organization Name
     * @throws FrameworkException
     */

    public static StringList getProjects(Context context, String userName, String strOrganizationName)throws FrameworkException{
          // Distinct project names of the person's security contexts, optionally limited to one
          // organization, in first-seen order.
          StringList projectList = new StringList();
          DomainObject person = PersonUtil.getPersonObject(context, userName);

         //get assigned Security Context
         String SECURITY_CONTEXT = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
         String SECURITY_CONTEXT_TYPE = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
         String SC_PROJECT = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
         String SC_ORGANIZATION = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");


         String listProperty = "from["+ SC_PROJECT  + "].to.name";
         StringList objectSelect = new StringList();
         objectSelect.addElement(listProperty);

         String strWhereCluse = "";
         // A null or empty organization applies no filter; otherwise the trimmed name is compared
         // with ==.
         if(strOrganizationName != null && !"".equals(strOrganizationName)) {
             strWhereCluse = "from[" + SC_ORGANIZATION + "].to.name ==\""+ strOrganizationName.trim() +"\"";
         }

         MapList mapSecurityContexts = person.getRelatedObjects(context,
                                                                  SECURITY_CONTEXT,        // relationship pattern
                                                                  SECURITY_CONTEXT_TYPE,                       // object pattern
                                                                  objectSelect,            // object selects
                                                                  null,                    // relationship selects
                                                                  false,                   // to direction
                                                                  true,                    // from direction
                                                                  (short) 1,               // recursion level
                                                                  strWhereCluse,                    // object where clause
                                                                  null,                    // relationship where clause
                                                                  0  );



          Map mapSC = null;
          String strProjectName = "";


          for(int i=0; i < mapSecurityContexts.size(); i++){
            mapSC = (Map)mapSecurityContexts.get(i);
            strProjectName = (String)mapSC.get(listProperty);
            // Skips names already added, so several security contexts in the same project yield
            // one entry.
            if(!projectList.contains(strProjectName)){
                projectList.addElement(strProjectName);
            }
          }

          return projectList;
    }


     /**
     * API to Check the Secuirty Context is Valid for the person or not.
     *
     */

    public static boolean isValidSecurityContext(Context context, String strSecurityContext)
			throws Exception {

       // true unless the context user's assignment check prints "false"; the input is normalised
       // to the ctx:: form first.
       String strContextReturn = " ";
       String strContext = "";
       try{
          // null is treated as "", which is then checked as "ctx::".
          if (strSecurityContext == null)
             strSecurityContext = "";

          strContext = strSecurityContext;
          if (!strContext.startsWith("ctx::")) {
             strContext = "ctx::" + strContext;
          }

          strSecurityContext = MqlUtil.mqlCommand(context,
          "print person $1 select $2 dump",
          new String[]{context.getUser(), "assignment[" + strContext + "]"});
		  strContextReturn = strSecurityContext.toLowerCase();
			// Compared after lowering case; any other output, not only "true", counts as valid.
			if ("false".equals(strContextReturn )) {
				return false;
			}
			else{
			   return true;
			}
       } catch(Exception e){
          // Exceptions propagate unchanged.
          throw e;
       }
    }


	/**
     * API to Check the given user is assigned to any of the Security Context.
     *
     */

	  public static boolean hasSecurityContext(Context context, String strUserName)
		throws Exception {

	  // Throws FrameworkException before the try when the user has no Person object.
	  DomainObject person = PersonUtil.getPersonObject(context,strUserName);
      boolean isSecurityContext_Assigned = false;
       try{
		  //get assigned Security Context
		 String SECURITY_CONTEXT = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
		 String SECURITY_CONTEXT_TYPE = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");

		 StringList busSelects = new StringList();
		 busSelects.add(DomainConstants.SELECT_NAME);

		 MapList mapSecurityContexts = person.getRelatedObjects(context,
                                                                  SECURITY_CONTEXT,        // relationship pattern
                                                                  SECURITY_CONTEXT_TYPE ,                       // object pattern
                                                                  busSelects,            // object selects
                                                                  null,                    // relationship selects
                                                                  false,                   // to direction
                                                                  true,                    // from direction
                                                                  (short) 1,               // recursion level
                                                                  null,                    // object where clause
                                                                  null,                    // relationship where clause
                                                                  1   );

        // Any related security context object counts; a null or empty result means none.
        if (mapSecurityContexts != null && mapSecurityContexts.size() > 0) {
				isSecurityContext_Assigned=true;
		}
		else
		{
			isSecurityContext_Assigned=false;
		}

		}catch(Exception e){
          throw e;
       }

	   return isSecurityContext_Assigned;
    }


    /**
     *  Get all Roles for a given Person, Organization and project
     *
     * @param context - Context
     * @param userName - Login User Name
     * @param strOrganizationName - Organization Name
     * @param strProjectName - Project Name
     * @throws FrameworkException
     */

    public static StringList getRoles(Context context, String userName, String strOrganizationName, String strProjectName)throws FrameworkException{
          // Distinct role names of the person's security contexts, optionally narrowed by
          // organization and by project.
          StringList roleList = new StringList();
          DomainObject person = PersonUtil.getPersonObject(context, userName);

         //get assigned Security Context
         String SECURITY_CONTEXT = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
         String SECURITY_CONTEXT_TYPE = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
         String SC_ROLE = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextRole");
         String SC_PROJECT = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
         String SC_ORGANIZATION = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");


         String listProperty = "from["+ SC_ROLE  + "].to.name";
         StringList objectSelect = new StringList();
         objectSelect.addElement(listProperty);

         String strWhereCluse = "";
         // The organization filter uses a plain == compare with the trimmed name in single quotes.
         if(strOrganizationName != null && !"".equals(strOrganizationName)) {
             strWhereCluse = "from[" + SC_ORGANIZATION + "].to.name" +" ==" +"'"+ strOrganizationName.trim() + "'";
         }
         // The project filter uses == const; with both filters set they are joined with &&, for
         // example from[<org rel>].to.name =='O1' && from[<project rel>].to.name == const 'P1'.
         if(strProjectName != null && !"".equals(strProjectName)) {
             if("".equals(strWhereCluse))
                 strWhereCluse = "from[" + SC_PROJECT + "].to.name" +" == const '" + strProjectName.trim() +"'";
             else
                 strWhereCluse = strWhereCluse + " && " + "from[" + SC_PROJECT + "].to.name" +" == const '" + strProjectName.trim() +"'";
         }

         MapList mapSecurityContexts = person.getRelatedObjects(context,
                                                                  SECURITY_CONTEXT,        // relationship pattern
                                                                  SECURITY_CONTEXT_TYPE,                       // object pattern
                                                                  objectSelect,            // object selects
                                                                  null,                    // relationship selects
                                                                  false,                   // to direction
                                                                  true,                    // from direction
                                                                  (short) 1,               // recursion level
                                                                  strWhereCluse,                    // object where clause
                                                                  null,                    // relationship where clause
                                                                  0  );



          Map mapSC = null;
          String strRoleName = "";


          // First-seen order is kept and repeats are dropped.
          for(int i=0; i < mapSecurityContexts.size(); i++){
            mapSC = (Map)mapSecurityContexts.get(i);
            strRoleName = (String)mapSC.get(listProperty);
            if(!roleList.contains(strRoleName)){
                 roleList.addElement(strRoleName);
            }
          }
          return roleList;
    }


/**
     * This method gets  all SC role for  the context Person
     *
     * @param context The DSC context associated with the person.
     * @return StringList Role names for SC
     * @throws FrameworkException
     */

    public static StringList getSCUserRoles(Context context) throws FrameworkException {
		// null selects means the list holds only the three selects that getSecurityContexts adds,
		// one of which is the role name.
		MapList mapSecurityContexts = getSecurityContexts(context, context.getUser(), null);

		String SC_ROLE = PropertyUtil.getSchemaProperty(context,
				"relationship_SecurityContextRole");

		StringList roleList = new StringList();

		String strRoleName = "";
        String strRoleId = "";
		Map mapSC = null;

		// One role name per security context of the context user; repeats are kept.
		for (int i = 0; i < mapSecurityContexts.size(); i++) {
			mapSC = (Map) mapSecurityContexts.get(i);
			strRoleName = (String) mapSC.get("from[" + SC_ROLE+ "].to.name");
            strRoleId = (String) mapSC.get("from[" + SC_ROLE+ "].to.id");
			roleList.addElement(strRoleName);
		}
		return roleList;

	}


    /**
     * This method Removes Duplicate Objects in String List
     * @param slList
     * @return StringList
     */
    public static StringList removeDuplicates(StringList slList) {

    // A HashSet drops duplicates but not their order, so the returned list may come back in any
    // order.
    Set set = new HashSet();

    for (int i=0; i<slList.size(); i++) {
        String name = (String) slList.get(i);
        set.add(name);
    }

    // The caller's list is cleared and refilled, and that same object is returned.
    slList.clear();
    slList.addAll(set);

    return slList;
   }


   /**
    * Switches the session's main context to the given security context in its ctx:: form; failures
    * are printed, not thrown.
    */
   public static void setSecurityContext(HttpSession session, String securityContext) throws FrameworkException {
      try {
          // Adds the ctx:: prefix unless the value is null, empty or already prefixed.
          String strContext = securityContext;
       if(strContext != null && !"".equals(strContext) && !strContext.startsWith("ctx::"))
             strContext = "ctx::" +strContext;
          // Synchronizes on the session object, so callers that lock the same session cannot
          // interleave with this role switch.
          synchronized (session) {
             Framework.getMainContext(session).resetRole(strContext);
          }

      } catch(Exception e) {
         System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! Unable To Set Security Context !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
         e.printStackTrace();
      }

   }


    /**
     *  Get security context for a given Project, Organization and Role
	 *
	 * @param context - Context
	 * @param strOrganizationName - Organization Name
	 * @param strProjectName - Project Name
	 * @param strRoleName - Role Name
	 * @throws FrameworkException
     */

    public static String getSecurityContext(Context context, String strOrganizationName, String strProjectName, String strRoleName)throws FrameworkException{

    // Finds the name of the context user's security context matching an organization, a project
    // and optionally a role; returns "" when the organization or project is null or nothing
    // matches.
    String strSCName = "";

    String TYPE_SECURITYCONTEXT = PropertyUtil.getSchemaProperty(context,"type_SecurityContext");
	String listProperty = "name";
    StringList objectSelect = new StringList(1);
    objectSelect.addElement(listProperty);

	String strWhereCluse = "";
	String relOrganization = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
	String relProject = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject");
	String relRole = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextRole");
	// Organization and project are both required; the role narrows the search further only when
	// given.
	if(strOrganizationName != null && strProjectName != null) {
		strWhereCluse = "from[" + relOrganization + "].to.name " +"==" +"'" + strOrganizationName.trim() + "'&&" +
		"from[" + relProject + "].to.name" +" == const '" + strProjectName.trim() +"'";

			// Example with O1, P1 and R1: org =='O1' && project == const 'P1' && role =='R1', each
			// on its own relationship path.
			if(strRoleName != null) {
					strWhereCluse = strWhereCluse +" &&" + "from[" + relRole + "].to.name" +" =="+"'"+ strRoleName.trim()+"'";
					}

		DomainObject person = PersonUtil.getPersonObject(context);
		String strRelationshipGlobalUser = PropertyUtil.getSchemaProperty(context,"relationship_AssignedSecurityContext");

		// Expands one level from the person over its assigned security contexts, applying the
		// filter.
		MapList objectList = person.getRelatedObjects(context, strRelationshipGlobalUser,TYPE_SECURITYCONTEXT,objectSelect,null,false,true,(short)1,strWhereCluse,null,0);

		 Map row = null;
		 // Only the first matching security context is returned.
		 if(objectList.size()>0) {
			row = (Map)objectList.get(0);
			strSCName = (String)row.get("name");
		 }
	 }
	 return strSCName;
    }

	/**
     * Returns the name of the context user's security context for the given Project Name
     *
     */
    public static String getSecurityContext(Context context, String strProjectName) throws FrameworkException {

		// Finds the name of the context user's security context for the given project with one
		// print command.
		String SEC_CONTEXT_TO_PROJECT = PropertyUtil.getSchemaProperty(context,
		"relationship_SecurityContextProject");

		String SEC_CONTEXT_ASSIGNMENT = PropertyUtil.getSchemaProperty(context,
		"relationship_AssignedSecurityContext");

		String personId = PersonUtil.getPersonObjectID(context);

		// The relationship select is filtered inside brackets, so only assignments whose security
		// context has that project name contribute; several matches come back joined by "|", for
		// example "A|B".
		String scName = MqlUtil.mqlCommand(context,
		"print bus $1 select $2 dump $3",
		new String[]{personId, "from["
		+ SEC_CONTEXT_ASSIGNMENT + "|to.from["
		+ SEC_CONTEXT_TO_PROJECT + "].to.name == const '" + strProjectName + "'].to.name", "|"});

		return scName;
    }

 /**
     * Returns list of standard product names given a suite key
     *
     */
	public static StringList getLicenseProductsBySuiteKey(String productKey) {
        // Returns an empty list when the property is absent or the lookup fails.
        StringList strProductsList = new StringList();
		try {
			// Key example: suite key "X" reads eServiceSuiteX.LicensedProducts, whose value is
			// split on commas.
			String licensedProducts = FrameworkProperties.getProperty("eServiceSuite"+ productKey +".LicensedProducts");
			strProductsList = FrameworkUtil.split(licensedProducts, ",");
		}
		catch(Exception e) {
			return strProductsList;
		}
		return strProductsList;
    }

    /**
     * This method gets  Default SecurityContext Role for  Person
     *
     * @param context The DSC context associated with the person.
     * @param userName
     * @return String Role Name
     * @throws FrameworkException
     */

    public static String getDefaultSCRole(Context context, String userName) throws FrameworkException {
         // Same pattern as getDefaultProject, reading the role relationship; returns "" when none
         // is found.
         String	strRoleName = "";
         String securityContext = "";

         securityContext = getDefaultSecurityContext(context, userName);


         String getTNRSecurityContext = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
         String SC_ROLE = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextRole");
         String listProperty = "from["+ SC_ROLE +"].to.name";
         StringList objectSelect = new StringList();
         objectSelect.addElement(listProperty);

         // The role name of the first match wins.
         MapList objectList = DomainObject.findObjects(context,getTNRSecurityContext,securityContext,"*",
                "*",
                "*",
                null,
                securityContext,
                true,
                objectSelect,
                  (short)0);

      if(objectList.size() > 0){
            Map row = (Map)objectList.get(0);
            strRoleName = (String) row.get(listProperty);
        }

        return strRoleName;
    }


    /**
    * This method checks whether the project of the context role is a "Team" solution project.
    *
    * @param context The DSC context associated with the person.
    * @returns true if the SOLUTION property of the project is "Team".
    * @throws Exception
    */

    public static boolean isRaceProject(Context context)
      throws Exception{
     // Reads the SOLUTION property value of the project reached through the current role's parent;
     // "Team" in any case gives true.
     String strProjectSolType = "";
     String strRole = "";
     boolean isRaceProject = false;
     try{
        strRole = context.getRole();
        // The role name is placed between single quotes in the command text.
        strProjectSolType = MqlUtil.mqlCommand(context, "print role '"+strRole+"' select parent.project.property[SOLUTION].value dump",true);
        if(strProjectSolType.equalsIgnoreCase("Team")){
           isRaceProject = true;
        }
     } catch (Exception e) {
          // Exceptions propagate unchanged.
          throw e;
    }
     return isRaceProject;
    }

}
