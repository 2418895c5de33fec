/*
 * Keeps data about the logged-in person and other named users in a static two-level cache (tenant
 * name, then user name, then a property map) and stores user preferences as admin properties on
 * the person admin object. Reads go through getTenantPersonMap, which never returns null and hands
 * back an unstored empty map on a miss. Writes must go through setTenantPersonMap, which puts the
 * user map back into its tenant bucket. Misses are filled with MQL or matrix.db calls, mostly
 * while _lock is held. Preference getters fall back to framework properties or fixed values, and
 * clearPersonCache also clears remote servers.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.CacheManager;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletContext;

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
 *  PersonUtil contains utilities for obtaining information
 *  about the logged in Person.
 */
public class PersonUtil implements DomainConstants
{
   /**
    * A Person Cache to keep objects of TenantCache.
    */
   private static Map _TENANT_PERSONS = Collections.synchronizedMap(new HashMap());

   /**
    * A lock to prevent multiple modification to the person cache. Also used for
    * locking to prevent re-entrant code from being synchronised twice.
    */
   private static final Object                     _lock           = new Object();

   /**
    * Flag to indicate that the schema needed to manage person has been defined
    * in the metadata database.
    */
   private static Boolean                          _personSchemaDefined;

   /**
    * Map to keep the mapping between companyID and companyName
    */
   private static Map                              _companyMap     = Collections.synchronizedMap(new HashMap());

   /**
    * Formal administrative object type used for system-wide preferences.
    */
   public static final String personAdminType                  = "person";

   /** The user's Currency preference. */
   public static final String PREFERENCE_CURRENCY                 = "preference_Currency";

   /** The user's UnitOfMeasure preference. */
   public static final String PREFERENCE_UNIT_OF_MEASURE          = "preference_UnitOfMeasure";

   /** The user's DateFormat preference. */
   public static final String PREFERENCE_DATE_FORMAT              = "preference_DateFormat";

   /** The user's TimeDisplay preference. */
   public static final String PREFERENCE_TIME_DISPLAY              = "preference_TimeDisplay";


   /** The user's Language preference. */
   public static final String PREFERENCE_ICON_MAIL_LANGUAGE            = "IconMailLanguagePreference";
   
   /** The user's ExportFormat preference. */
   public static final String PREFERENCE_EXPORT_FORMAT            = "preference_ExportFormat";

   /** The user's FieldSeparator preference. */
   public static final String PREFERENCE_FIELD_SEPATATOR          = "preference_FieldSeparator";

   /** The user's RecordSeparator preference. */
   public static final String PREFERENCE_RECORD_SEPATATOR         = "preference_RecordSeparator";

   /** The user's RemoveCarriageReturns preference. */
   public static final String PREFERENCE_REMOVE_CARRIAGE_RETURNS  = "preference_RemoveCarriageReturns";

   /** The user's Menu preference. */
   public static final String PREFERENCE_MENU                     = "preference_Menu";

   /** The user's Command preference. */
   public static final String PREFERENCE_COMMAND                  = "preference_Command";

   /** The user's Decimal Symbol preference*/
   public static final String PREFERENCE_DECIMAL_SYMBOL           = "MX_DECIMAL_SYMBOL";

   /** The user's Pagination range preference. */
   public static final String PREFERENCE_PAGINATION_RANGE         = "preference_PaginationRange";

   /** The user's Pagination preference. */
   public static final String PREFERENCE_PAGINATION_ON            = "preference_PaginationOn";

   /** The user's Assigned Task Notification preference. */
   public static final String PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON  = "preference_AssignedTaskNotificationOn";

   /** The user's Late Task Notification preference. */
   public static final String PREFERENCE_LATETASKNOTIFICATION_ON  = "preference_LateTaskNotificationOn";

   /** The user's Rejected Time card Notification preference. */
   public static final String PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON  = "preference_RejectedTimesheetNotificationOn";

   /** The user's Submitted Timesheet Notification preference. */
   public static final String PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON  = "preference_SubmittedTimesheetNotificationOn";

   /** The user's Change Owner Notification preference. */
   public static final String PREFERENCE_CHANGEOWNERNOTIFICATION_ON  = "preference_ChangeOwnerNotificationOn";

   /** The user's Rule Display preference. */
   public static final String PREFERENCE_RULE_DISPLAY  = "preference_RuleDisplay";

   /** The user's Images in tables preference. */
   public static final String PREFERENCE_IMAGESINTABLES  = "preference_ImagesInTables";

   /** The user's Images in forms preference. */
   public static final String PREFERENCE_IMAGESINFORMS = "preference_ImagesInForms";

   /** The user's TimeZone preference*/
   public static final String PREFERENCE_TIME_ZONE  = "preference_TimeZone";

   /** The user's Daylight Saving preference*/
   public static final String PREFERENCE_DAYLIGHT_SAVING  = "preference_DaylightSaving";

   /**
    * Admin property name for the feature display preference, written by
    * setFeatureNameDisplayPreference and read by getFeatureNameDisplayPreference.
    */
   public static final String PREFERENCE_FEATURE_DISPLAY  = "preference_FeatureDisplay";

   /** The user's ProductConfigurator Preference Mode preference */
   public static final String PREFERENCE_PRODUCT_CONFIGURATOR_MODE = "preference_ProductConfiguratorMode";

   /** The user's Default Security Context preference */
   public static final String PREFERENCE_DEFAULT_SECURITY_CONTEXT = "preference_DefaultSecurityContext";


   /**
    * Second admin property written by setDefaultSecurityContext next to
    * PREFERENCE_DEFAULT_SECURITY_CONTEXT. The one-argument getDefaultSecurityContext reads this
    * one, while the two-argument overload reads the other.
    */
   public static final String PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT = "preference_VPLMIntegVPLMContext";
   /**
    * Admin property for the tree display preference, used by setTreeNameDisplayPreference and
    * getTreeDisplayPreference.
    */
   public static final String PREFERENCE_TREE_DISPLAY = "preference_TreeDisplay";
   /**
    * Admin property for email notifications. setEmailNotificationsPreference deletes it instead of
    * storing it when given the value default.
    */
   public static final String PREFERENCE_EMAIL_NOTIFICATIONS = "preference_EmailNotifications";  

   /** The choices for the Currency user preference. */
   private static final String CHOICES_CURRENCY                   = "emxFramework.Preferences.Currency.Choices";

   /** The choices for the UnitOfMeasure user preference. */
   private static final String CHOICES_UNIT_OF_MEASURE            = "emxFramework.Preferences.UnitOfMeasure.Choices";

   /** The choices for the DateFormat user preference. */
   private static final String CHOICES_SHORT_DATE_FORMAT          = "emxFramework.Preferences.ShortDateFormat.Choices";

   /** The choices for the DateFormat user preference. */
   private static final String CHOICES_LONG_DATE_FORMAT           = "emxFramework.Preferences.LongDateFormat.Choices";

   /** The choices for the Language user preference. */
   private static final String CHOICES_ICON_MAIL_LANGUAGE         = "emxFramework.Preferences.Language.Choices";

   /** The choices for the ExportFormat user preference. */
   private static final String CHOICES_EXPORT_FORMAT              = "emxFramework.Preferences.ExportFormat.Choices";

   /** The choices for the FieldSeparator user preference. */
   private static final String CHOICES_FIELD_SEPARATOR            = "emxFramework.Preferences.FieldSeparator.Choices";

   /**
    * The choices for the FieldSeparator user preference in a CSV field
    * separator context (the TEXT field separator choices does not allow a comma
    * to be displayed in the form - automatic substitution is performed).
    */
   private static final String CHOICES_FIELD_SEPARATOR_CSV        = "emxFramework.Preferences.FieldSeparator.ChoicesCSV";

   /** The choices for the RemoveCarriageReturns user preference. */
   private static final String CHOICES_REMOVE_CARRIAGE_RETURNS    = "emxFramework.Preferences.RemoveCarriageReturns.Choices";

   /** The default value for the Currency user preference. */
   private static final String DEFAULT_CURRENCY                   = "emxFramework.Preferences.Currency.Default";

   /** The default value for the UnitOfMeasure user preference. */
   private static final String DEFAULT_UNIT_OF_MEASURE            = "emxFramework.Preferences.UnitOfMeasure.Default";

   /** The default value for the ShortDateFormat user preference. */
   private static final String DEFAULT_SHORT_DATE_FORMAT          = "emxFramework.Preferences.ShortDateFormat.Default";

   /** The default value for the LongDateFormat user preference. */
   private static final String DEFAULT_LONG_DATE_FORMAT           = "emxFramework.Preferences.LongDateFormat.Default";

   /** The default value for the Language user preference. */
   private static final String DEFAULT_ICON_MAIL_LANGUAGE         = "emxFramework.Preferences.Language.Default";

   /** The default value for the ExportFormat user preference. */
   private static final String DEFAULT_EXPORT_FORMAT              = "emxFramework.Preferences.ExportFormat.Default";

   /** The default value for the FieldSeparator user preference. */
   private static final String DEFAULT_FIELD_SEPARATOR            = "emxFramework.Preferences.FieldSeparator.Default";

   /** The default value for the RemoveCarriageReturns user preference. */
   private static final String DEFAULT_REMOVE_CARRIAGE_RETURNS    = "emxFramework.Preferences.RemoveCarriageReturns.Default";

   /** The default value for the NavigatorHomePage when no menu is defined. */
   private static final String DEFAULT_HOME_PAGE                  = "emxNavigator.Home.ContentPage";

   /**
    * property name for the Business Object Assignments attribute in the Person
    * cache map.
    */
   public static final String PROPERTY_ASSIGNMENT                 = "assignment";

   /**
    * property name for the send security context Assignments in the Person
    * cache map.
    */
   public static final String PROPERTY_SECURITY_CONTEXT_ASSIGNMENT = "securityContexts";

   /** the person ID property name in the Person cache map. */
   public static final String PROPERTY_ID                         = "id";

   /** the person full name property name in the Person cache map. */
   public static final String PROPERTY_FULL_NAME                  = "full name";

   /** the email address property of the person. */
   public static final String PROPERTY_EMAIL                      = "Email";

   /** the last query property name in the Person cache map. */
   public static final String PROPERTY_LAST_QUERY                 = "lastQuery";

   /** the member organization property name in the Person cache map. */
   public static final String PROPERTY_MEMBERORGANIZATION         = "memberorganization";
   
   /** the childUsers property name in the Person cache map. */
   public static final String PROPERTY_CHILD_USERS                         = "childUsers";

   /**
    * the query type name property name in the query map from the Person cache
    * map.
    */
   public static final String PROPERTY_QUERY_TYPE                 = "QueryType";

   /**
    * the query name name property name in the query map from the Person cache
    * map.
    */
   public static final String PROPERTY_QUERY_NAME                 = "QueryName";

   /**
    * the query revision property name in the query map from the Person cache
    * map.
    */
   public static final String PROPERTY_QUERY_REVISION             = "QueryRevision";

   /**
    * the query owner property name in the query map from the Person cache map.
    */
   public static final String PROPERTY_QUERY_OWNER                = "QueryOwner";

   /**
    * the query vault property name in the query map from the Person cache map.
    */
   public static final String PROPERTY_QUERY_VAULT                = "QueryVault";

   /**
    * the query where property name in the query map from the Person cache map.
    */
   public static final String PROPERTY_QUERY_WHERE                = "QueryWhere";

   /**
    * the query text property name in the query map from the Person cache map.
    */
   public static final String PROPERTY_QUERY_STEXT                = "QuerySText";

   /**
    * the query format property name in the query map from the Person cache map.
    */
   public static final String PROPERTY_QUERY_SFORMAT              = "QuerySFormat";

   /**
    * the query expand property name in the query map from the Person cache map.
    */
   public static final String PROPERTY_QUERY_EXPAND               = "QueryExpand";

   /**
    * the query limit property name in the query map from the Person cache map.
    */
   public static final String PROPERTY_QUERY_LIMIT                = "QueryLimit";

   /**
    * the query trigger property name in the query map from the Person cache
    * map.
    */
   public static final String PROPERTY_QUERY_TRIGGER              = "QueryTrigger";

   /**
    * This property contains the wildcard used for searching on all the entities.
    */
   public static final String ALL                                 = "all";

   /**
    * This property specify the field name used for the group.
    */
   public static final String GROUP                               = "group";

   /**
    * This property specify the field name used for the role.
    */
   public static final String ROLE                                = "role";

   /**
    * This property contains the admin property name of the user's default vault.
    */
   public static final String SEARCH_DEFAULT_VAULTS               = "property_SearchDefaultVaults";

   /**
    * This property contains the value of the search property when using all
    * vaults.
    */
   public static final String SEARCH_ALL_VAULTS                   = "ALL_VAULTS";

   /**
    * This property contains the value of the search property when using the
    * default vault.
    */
   public static final String SEARCH_DEFAULT_VAULT                = "DEFAULT_VAULT";

   /**
    * This property contains the value of the search property when using the
    * local vaults.
    */
   public static final String SEARCH_LOCAL_VAULTS                 = "LOCAL_VAULTS";

   /**
    * This property contains the value of the search property when using the
    * selected vaults.
    */
   public static final String SEARCH_SELECTED_VAULTS              = "SELECTED_VAULTS";

   /**
    * This property contains the admin property name of the user's
    * last searched type.
    */
   public static final String PREFERENCE_LAST_SEARCHED_TYPE  =
                                 "preference_LastSearchedType";
   
   /**
    * This property contains the admin property name of the user's
    * last contained in searched type.
    */
   public static final String PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE  =
                                 "preference_LastContainedInSearchedType";
   
   /** The Selected Layout user preference. */
   public static final String PREFERENCE_SELECTED_LAYOUT          = "preference_SelectedLayout";

   /** The Channel Reports user preference. */
   public static final String PREFERENCE_CHANNEL_REPORTS          = "preference_ChannelReports";

   /**
    * This user preference contains information whether the application toolbar
    * should be displayed or not.
    */
   public static final String PREFERENCE_TOOLBAR                  = "preference_Toolbar";

   /**
    * This user preference contains information whether the application discussion view
    * is by subject or task.
    */
   public static final String PREFERENCE_DISCUSSION_VIEW                  = "preference_DiscussionView";

   /**
    * This user preference contains information whether the application discussion sort
    * is newest first or newest last.
    */
   public static final String PREFERENCE_DISCUSSION_SORT                  = "preference_DiscussionSort";

   /** The property key for the search case sensitive preference option. */
   public static final String PREFERENCE_CASE_SENSITIVE           = "preference_CaseSensitive";
   
   /** The property key for the compass preference. */
   public static final String PREFERENCE_PLMCOMPASS               = "preference_PLMCompass";

   /** The property key for the compass north action preference. */
   public static final String PREFERENCE_NORTH_ACTION               = "preference_NorthAction";
   
   /** The property key for the compass south action preference. */
   public static final String PREFERENCE_SOUTH_ACTION               = "preference_SouthAction";
   
   /** The property key for the compass east action preference. */
   public static final String PREFERENCE_EAST_ACTION               = "preference_EastAction";
   
   /** The property key for the compass west action preference. */
   public static final String PREFERENCE_WEST_ACTION               = "preference_WestAction"; 
   
   
    /**
    * The symbolic name of the attribute used for keeping track of when a user
    * last logged into the application.
    */
   private static final String LAST_LOGIN                         = PropertyUtil.getSchemaProperty("attribute_LastLoginDate");

   /**
    * Gets the cached property map of the context user for the current tenant.
    * 
    * @param context
    *           The Context
    * @return the cached property map of the context user, empty if none
    */
   private static HashMap getTenantPersonMap(Context context) {
       // Delegates with context.getUser(), so the entry read is the one keyed by the session's
       // user name in the current tenant's bucket.
       return getTenantPersonMap(context, context.getUser());
   }


   /**
    * Gets the person cache of the current tenant, keyed by user name.
    * 
    * @param context
    *           The Context
    * @return the tenant specific cache map, empty if the tenant has none yet
    */
   private static HashMap getTenantMap(Context context) 
   {
       // The bucket key comes from getTenant, so every session without a tenant shares one bucket.
       String tenant = getTenant(context);
       
       //try to get person cache for this tenant
       HashMap tenantMap = (HashMap)_TENANT_PERSONS.get(tenant);
       // On a miss the new map is returned without being stored in _TENANT_PERSONS. Removals or
       // edits made through it by clearCacheProperty, clearUserCacheProperty or
       // updateSecurityContextInCache therefore only reach tenants that are already cached.
       if(tenantMap == null) {
      	 tenantMap = new HashMap();       	
       }
      return tenantMap;       
   }

   /**
    * Gets the cached property map of the given user for the current tenant.
    * 
    * @param context
    *           The Context
    * @param user
    *           the user name of the person we want
    * @return the cached property map of the user, empty if none
    */
   private static HashMap getTenantPersonMap(Context context, String user) 
   {
       // Same tenant key as getTenantMap, so a tenant-less session reads the shared bucket.
       String tenant = getTenant(context);
       
       //try to get person cache for this tenant
       HashMap tenantMap = (HashMap)_TENANT_PERSONS.get(tenant);
       // A tenant with no bucket yet gives a throwaway empty map, and the user lookup below then
       // misses as well.
       if(tenantMap == null) {
      	 tenantMap = new HashMap();       	
       }
       //else get person map for this user
       HashMap tenantPersonMap = (HashMap)tenantMap.get(user);
       // Never returns null: a miss at either level gives a new, unstored empty map. Callers treat
       // an empty map as nothing cached and must call setTenantPersonMap to keep their changes.
       // When the user is cached, the returned map is the live cached instance, so changes made to
       // it show up at once.
       if(tenantPersonMap == null) {
    	   tenantPersonMap = new HashMap();
       }
       return tenantPersonMap;       
   }


   /**
    * Stores the property map of the context user in the person cache of the
    * current tenant.
    * 
    * @param context
    *           The Context
    * @param tenantPersonMap
    *           the person cache to set
    */
   private static synchronized void setTenantPersonMap(Context context, HashMap tenantPersonMap) {
	   // Delegates with the session user name as the cache key.
	   setTenantPersonMap(context, context.getUser(), tenantPersonMap) ;
   }

   /**
    * Stores the property map of the given user in the person cache of the
    * current tenant.
    * 
    * @param context
    *           The Context
    * @param user
    *           the person cache to set for this user
    * @param tenantPersonMap
    *           the person cache to set
    */
   private static synchronized void setTenantPersonMap(Context context, String user, HashMap tenantPersonMap) {
       // Runs under the PersonUtil class monitor because the method is static synchronized.
       // Callers that already hold _lock take that class monitor second.
       String tenant = getTenant(context);
       
       //try to get person cache for this tenant
       HashMap tenantMap = (HashMap)_TENANT_PERSONS.get(tenant);
       // Creating the bucket here is the only place a tenant is registered in the cache for the
       // first time; the read helpers never do it.
       if(tenantMap == null) {
      	 tenantMap = new HashMap();       	
       }
       // Replaces any earlier map for the user. If two callers built separate maps, the last one
       // written wins.
       tenantMap.put(user,tenantPersonMap);
       // Re-storing the bucket is needed on first use. For an existing bucket it puts back the
       // same instance.
       _TENANT_PERSONS.put(tenant, tenantMap);              
   }

    /**
     * Returns the tenant of the context, or a shared key when there is none.
     */
    protected static String getTenant(Context context) 
    {
        // Null and empty tenants are folded into one fixed key. Single-tenant use therefore still
        // gets one cache bucket, and clearTenantCache on such a context clears that shared bucket.
        String tenant = context.getTenant();
        if(tenant == null || "".equals(tenant)){
            tenant = "_GLOBAL_NO_TENANT_";
        }
        return tenant;
    }

    /**
     * Executes an MQL command whose $1, $2, ... placeholders are bound to the
     * given arguments and returns the trimmed result.
     */
    private static String executeMql(Context context, String command, String... args) throws FrameworkException
    {
        // MQLCommand binds the arguments to the $1, $2 placeholders instead of pasting them into
        // the command text. A user name with spaces or quotes therefore stays a single argument.
        try
        {
            MQLCommand mql = new MQLCommand();
            // A false return means the command failed without throwing. The MQL error text becomes
            // the exception message.
            if (!mql.executeCommand(context, command, args))
            {
                throw new FrameworkException(mql.getError());
            }
            String output = mql.getResult();
            // Null output becomes an empty string and other output is trimmed. Callers can then
            // compare results such as TRUE with equalsIgnoreCase without stripping a trailing line
            // break.
            return output == null ? "" : output.trim();
        }
        catch (MatrixException e)
        {
            // MatrixException is wrapped, so every failure of this helper reaches the caller as a
            // FrameworkException.
            throw new FrameworkException(e);
        }
    }

   /**
    * Gets a Person Object from the cache, if unavailable, queries the database
    * and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @return the DomainObject representing the logged in Person
    * @exception FrameworkException
    *               if the operation fails
    */
   public static DomainObject getPersonObject(Context context) throws FrameworkException
   {
      // Passes the session user name. The returned object is already opened, and the person ID is
      // cached for later calls.
      return getPersonObject(context, context.getUser());
   }

   /**
    * Gets a Person Object from the cache, if unavailable, queries the database
    * and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @param user
    *           the user context
    * @return the DomainObject representing the Person
    * @exception FrameworkException
    *               if the operation fails
    */
   public static DomainObject getPersonObject(Context context, String user) throws FrameworkException
   {
      // Holds the raw MQL output; it is only set on a cache miss.
      Object result = null;

      // Initialize the variables.
      String language = context.getSession().getLanguage();

      try
      {
         String id = "";

         /////
         // Attempt to obtain the relevant person information from the cache.
         /////         
         HashMap tenantPersonMap = getTenantPersonMap(context, user);
         if(tenantPersonMap == null) {
        	 tenantPersonMap = new HashMap();
         }
         // Only the object ID is reused from the cache. The DomainObject itself is rebuilt and
         // reopened on every call.
         id = (String)tenantPersonMap.get(PROPERTY_ID);         // Get person ID from cache.

         // A blank cached ID counts as a miss, so an ID made only of spaces triggers a new query.
         if ((id == null) || (id.trim().length() == 0))
         {
            // The ID is missing from the cache so we will search the database
            // for it and then store it in the cache.

            // Get the type of Person from the Schema Properties.
            String personType = PropertyUtil.getSchemaProperty(context, "type_Person");

            // Find the Person Object ID with the context user Id as the name of
            // the person.
            result = executeMql(context, "temp query bus $1 $2 * limit 1 select id dump |", personType, user);
            // The query asks for at most one object of the Person type whose name equals the user,
            // with any revision. It dumps type, name, revision and id joined by bars, so a row
            // such as Person|user1|-|<id> splits into four fields.
            StringList resultArray = FrameworkUtil.split((String)result, "|");
            int personCount = resultArray.size();

            // No fields means no Person object carries this name. The exception thrown here is
            // caught below and replaced with the same localized message.
            if (personCount == 0)
            {
               // There is no person associated with user so throw an exception.

               String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_NoPersonBOFound", "emxFrameworkStringResource", language);
               throw new Exception(alertMsg + user);
            }

            // The id is the last field of the result.
            id = (String)resultArray.get(personCount - 1);

            // Set the Person ID in the cache and in the cache map.
            synchronized (_lock)
            {
               // The ID is stored under _lock and written back, so the next getPersonObject or
               // getPersonObjectID call for this user skips the query.
               tenantPersonMap.put(PROPERTY_ID, id);
               setTenantPersonMap(context,user,tenantPersonMap);
            }
         }

         // Opening the object needs the database even on a cache hit. If the cached ID no longer
         // exists, open fails and the catch reports the person as not found.
         DomainObject person = new DomainObject(id);
         person.open(context);

         return person;
      }
      catch (Exception e)
      {
         // Add external message as prefix to exception.

         String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_NoPersonBOFound", "emxFrameworkStringResource", language);

         // Every failure, including query errors and the no-person case, is reported with the same
         // localized not-found message plus the user name. The original cause is not attached.
         throw new FrameworkException(alertMsg + user);
      }
   }

   /**
    * Gets the person Object ID from the cache, if unavailable, queries the
    * database and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @return the person Object ID or an empty string
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getPersonObjectID(Context context) throws FrameworkException
   {
      String id = "";
      String user = context.getUser();

      // A null or empty session user returns an empty ID without touching the cache or the
      // database.
      if ((user != null) && (user.length() > 0))
      {
         id = getPersonObjectID(context, user);
      }
      return id;
   }

   /**
    * Gets the person Object ID from the cache, if unavailable, queries the
    * database and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @param user
    *           the user context
    * @return the person Object ID or an empty string
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getPersonObjectID(Context context, String user) throws FrameworkException
   {
      String id = "";
      String language = context.getSession().getLanguage();

      try
      {   
         HashMap tenantPersonMap = getTenantPersonMap(context, user);
         if(tenantPersonMap == null) {
        	 tenantPersonMap = new HashMap();
         }
         // Attempt to obtain the relevant person information from the cache.
         id = (String)tenantPersonMap.get(PROPERTY_ID);

         // On a miss getPersonObject runs its own query and already caches the ID. Storing the ID
         // taken from the opened object again keeps this entry in step with that object.
         if ((id == null) || (id.trim().length() == 0))
         {
            // Cache does not have the person's ID so we must execute a
            // statement to find the ID from the database.
            DomainObject person = getPersonObject(context, user);
            // The ID comes from the opened object, so it is the one the database just confirmed.
            id = person.getObjectId(context);

            // Remember it for next time by storing it in the cache.
            synchronized (_lock)
            {
               tenantPersonMap.put(PROPERTY_ID, id);
               setTenantPersonMap(context,user,tenantPersonMap);
            }
         }
      }
      catch (Exception e)
      {
         String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_NoPersonBOFound", "emxFrameworkStringResource", language);
         // As in getPersonObject, any failure becomes the localized not-found message with the
         // user appended.
         throw new FrameworkException(alertMsg + user);
      }
      return id;
   }

   /**
    * Gets the users Company Id.
    * 
    * @param context
    *           The Context
    * @return company id of the user
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getUserCompanyId(Context context) throws FrameworkException
   {
      try
      {
         // Needs a Person object for the session user, so this throws for users without one.
         DomainObject person = getPersonObject(context);
         // The symbolic name is resolved to the real relationship name before the select is built.
         // The company sits on the from side of the Employee relationship that points to the
         // person, hence to[...].from.id.
         String employeeRel = PropertyUtil.getSchemaProperty(context, "relationship_Employee");
         // get company id from the person
         String id = person.getInfo(context, "to[" + employeeRel + "].from.id");
         return id;

      }
      catch (Exception e)
      {
          // Any failure, including a missing person, is wrapped unchanged in a FrameworkException.
          throw new FrameworkException(e);
      }

   }

   /**
    * Gets the flag indicating if the schema needed to manage person has been
    * defined.
    * 
    * @param context
    *           The Context
    * @return true if the schema is defined, false otherwise.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static boolean isPersonObjectSchemaExist(Context context) throws FrameworkException
   {
      boolean personTypeDefined = false;
      boolean companyTypeDefined = false;
      boolean employeeRelDefined = false;
      boolean calendarRelDefined = false;
      String user = context.getUser();
      String language = context.getSession().getLanguage();

      // The check runs under _lock, so concurrent first callers do not both resolve the schema.
      // Later callers only read the stored flag.
      synchronized (_lock)
      {
         try
         {
            // This flag is set if the schema has been examined previously.
            if (_personSchemaDefined == null)
            {
               // The flag is not set yet so we must examine the schema in the
               // metadata database.
               String personType = null;
               String companyType = null;
               String employeeRel = null;

               // A symbolic name that does not resolve gives null or blank, which leaves its flag
               // false.
               personType = PropertyUtil.getSchemaProperty(context, "type_Person");

               if (personType != null && personType.trim().length() > 0)
               {
                  personTypeDefined = true;
               }

               companyType = PropertyUtil.getSchemaProperty(context, "type_Company");

               if (companyType != null && companyType.trim().length() > 0)
               {
                  companyTypeDefined = true;
               }

               employeeRel = PropertyUtil.getSchemaProperty(context, "relationship_Employee");
               if (employeeRel != null && employeeRel.trim().length() > 0)
               {
                  employeeRelDefined = true;
               }

               // The Person type, the Company type and the Employee relationship must all resolve.
               // For example, a schema with Person and Company but no Employee relationship stores
               // FALSE.
               if (personTypeDefined && companyTypeDefined && employeeRelDefined)
               {
                  _personSchemaDefined = Boolean.TRUE;
               }
               else
               {
                  _personSchemaDefined = Boolean.FALSE;
               }
            }
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_VerifyBOSchema", "emxFrameworkStringResource", language);
            // On failure the flag stays null, so the next call examines the schema again instead
            // of returning a stale answer.
            throw new FrameworkException(alertMsg);
         }
      }

      // Computed once per JVM and shared by every tenant and user; nothing in the class resets it.
      return _personSchemaDefined.booleanValue();
   }

   /**
    * Gets the full name from the cache, if unavailable, queries the database
    * and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @return the full name or an empty string
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getFullName(Context context) throws FrameworkException
   {
      String user = context.getUser();
      String personName = "";
      // A null or empty session user returns an empty string without a lookup.
      if ((user != null) && (user.length() > 0))
      {
         personName = getFullName(context, user);
      }
      return personName;
   }

   /**
    * Gets the full name from the cache, if unavailable, queries the database
    * and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @param user
    *           the user context
    * @return the full name or an empty string
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getFullName(Context context, String user) throws FrameworkException
   {
      Object result = "";

      // Initialize the variables.
      String language = context.getSession().getLanguage();
      // A blank user name short-circuits to the empty string before any cache or database access.
      if (user == null || user.trim().length() == 0)
      {                
         return (String)result;
      }
      else
      {
         try
         {
        	 HashMap tenantPersonMap = getTenantPersonMap(context, user);
        	 if(tenantPersonMap == null) {
        		 tenantPersonMap = new HashMap();
        	 }
        	// A blank cached name counts as a miss, just like an absent one.
        	String name = (String)tenantPersonMap.get(PROPERTY_FULL_NAME);
            // Retrieve the full name using a statement because it was not
            // available in the Person cache map from the cache.
            if ((name == null) || (name.trim().length() == 0))
            {              
               // Only users that are persons have a full name. For roles and groups this returns
               // FALSE and the next branch is skipped.
               String list= executeMql(context, "list user $1 select isaperson dump", user);
               if(list.equalsIgnoreCase("TRUE"))
               {
            	   // Reads the fullname attribute of the person admin object. executeMql returns
            	   // trimmed text, so an unset full name comes back empty.
            	   name= executeMql(context, "print Person $1 select fullname dump", user);
            	   
            	   // Example: a person whose full name is empty gets the user name cached instead,
            	   // so the next call does not query again.
            	   if(name==null || name.trim().length() == 0){
            		   name = user;
            	   }
                   // The name is cached under _lock and written back, which creates the user's
                   // entry if none existed.
                   synchronized (_lock)
                   {
                      tenantPersonMap.put(PROPERTY_FULL_NAME, name);
                      setTenantPersonMap(context,user, tenantPersonMap);
                   }
               } else {
                   // Non-persons get their own name back and nothing is cached. Each call for a
                   // role or group therefore repeats the isaperson query.
                   name = user;            	   
               }
            }
            result = name;
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_GetPersonFullName", "emxFrameworkStringResource", language);
            // Failures report a localized message only; neither the user name nor the cause is
            // included.
            throw new FrameworkException(alertMsg);
         }
      }

      // Return the result.
      return (String) result;
   }

   /**
    * Gets the person assignments from the Person Cache map, if not available
    * then queries the database and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @return Vector of assignment records
    * @exception FrameworkException
    *               if the operation fails
    */
   public static Vector getAssignments(Context context) throws FrameworkException
   {
      return getAssignments(context, context.getUser());
   }

   /**
    * Returns the cached assignment list of the named user and fills it from getUserRoles on a
    * miss. The list holds the names of the user's roles and groups followed by the user's own
    * name. The same Vector instance is shared with the cache, so callers that modify it change the
    * cached copy.
    */
   private static Vector getAssignments(Context context, String user) throws FrameworkException
   {
      Vector result = new Vector();
      String language = context.getSession().getLanguage();

      // The whole read, query and store sequence runs under _lock, so two callers cannot both
      // query on a miss. Other cache users wait while the database call runs.
      synchronized (_lock)
      {
         try
         {
             HashMap tenantPersonMap = getTenantPersonMap(context, user);
             if(tenantPersonMap == null) {
     	        	tenantPersonMap = new HashMap();
        	  }
            // Retrieve the roles for the given user from the Matrix system, if the 
            // request value is not found in the Person Cache HashMap.
             result = (Vector)tenantPersonMap.get(PROPERTY_ASSIGNMENT);
             // An empty cached Vector is handled like a missing one, so an empty stored list leads
             // to a new query.
             if(result == null || result.size() == 0){
            result = getUserRoles(context, user);
            tenantPersonMap.put(PROPERTY_ASSIGNMENT, result);
            // Writing back creates the user's entry when this was the first cached value for the
            // user.
            setTenantPersonMap(context,user,tenantPersonMap);
            }
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_GetPersonAssignments", "emxFrameworkStringResource", language);
            // Any failure, including a user that is not a person, gives a localized assignments
            // error.
            throw new FrameworkException(alertMsg);
         }
      }

      return result;
   }

   /**
    * Gets the security context assignments of the context user from the Person
    * Cache map, if not available then queries the database and stores them in
    * the cache.
    * 
    * @param context
    *           The Context
    * @return Vector of security context names
    * @exception FrameworkException
    *               if the operation fails
    */
   public static Vector getSecurityContextAssignments(Context context) throws FrameworkException
   {
      String user = context.getUser();
      Vector result = new Vector();
      String language = context.getSession().getLanguage();

      // Same locking as getAssignments: read, query and store are one step under _lock.
      synchronized (_lock)
      {
         try
         {
            HashMap tenantPersonMap = getTenantPersonMap(context, user);
            if(tenantPersonMap == null) {
    	        	tenantPersonMap = new HashMap();
       	  }
            // Retrieve the security context assignments for the connected user from the Matrix system, if the 
            // request value is not found in the Person Cache HashMap.
            result = (Vector)tenantPersonMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT);
            // A missing or empty cached list is rebuilt from the database.
            if(result == null || result.size() == 0){
               result = new Vector();
               
               // Reads the assignments straight from the database, not from the cached
               // PROPERTY_ASSIGNMENT list, so it reflects the current assignments even when that
               // list is stale.
               Vector userRoles = getUserRoles(context);
           
               Iterator iter = userRoles.iterator();

               while(iter.hasNext()){
           	        String secContextName = (String)iter.next();
                   // Security contexts appear as role names with the prefix ctx::. The prefix is
                   // cut off, so ctx::Designer.Org.Proj becomes Designer.Org.Proj. Other roles,
                   // groups and the user's own name are skipped.
                   if(secContextName.startsWith("ctx::")){
                	   result.addElement(secContextName.substring("ctx::".length(),secContextName.length()));
                   }
               }
            // The stripped names are cached apart from the full assignment list.
            // updateSecurityContextInCache later edits this list in place.
            tenantPersonMap.put(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT, result);
            setTenantPersonMap(context,user,tenantPersonMap);
            }
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_GetPersonAssignments", "emxFrameworkStringResource", language);
            // Shares the assignments error message with getAssignments.
            throw new FrameworkException(alertMsg);
         }
      }

      return result;
   }

   /**
    * Returns the cached data of the specified person. If nothing is cached for
    * that person yet, the assignments and full name of that person are
    * cached first.
    * 
    * @param context
    *           the matrix Context
    * @param person
    *           the person to cache information
    * @return HashMap the Person Map.
    * @throws FrameworkException
    *            if the operation fails
    */
   public static HashMap getPersonMap(Context context, String person) throws FrameworkException
   {
      HashMap map = new HashMap();
      String language = context.getSession().getLanguage();

      // A null person name returns an empty map that is not stored anywhere.
      if (person != null)
      {
         // Held while getAssignments and getFullName run. Both also take _lock, which works
         // because Java monitors are reentrant for the same thread.
         synchronized (_lock)
         {
            try
            {
                // For a cached user this is the live cache map, so later changes by other calls
                // show through it.
                map = getTenantPersonMap(context, person);
                // Cache all the basic attributes for the Person.
               if(map == null || map.size() == 0 ){
                 // Both calls fill the cache for this person as a side effect. Their return values
                 // are not needed because the map is read again afterwards.
                 getAssignments(context, person);
                 getFullName(context, person);                 
                 // Reading again is required: the map fetched before the calls was an unstored
                 // empty one, while the filled map now lives in the tenant cache.
                 map = getTenantPersonMap(context, person);	               

               }
            }
            catch (Exception e)
            {
               String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_GetPersonMap", "emxFrameworkStringResource",
                     language);
               // Any failure, for example a name that is not a person, gives the localized person
               // map error.
               throw new FrameworkException(alertMsg);
            }
         }
      }
      return map;
   }

   /**
    * Returns the cached data of the context user, caching the basic data
    * first if nothing is cached yet.
    * 
    * @param context
    *           the matrix Context
    * @return HashMap the Person Map.
    * @throws FrameworkException
    *            if the operation fails
    */
   public static HashMap getPersonMap(Context context) throws FrameworkException
   {
      // Delegates with the session user name.
      return getPersonMap(context, context.getUser());
   }

   /**
    * Accesses the cache to obtain a specified property of the person object for
    * a specified user.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param user
    *           a <code>String</code> representing the user whose property is
    *           to be obtained
    * @param propertyName
    *           a <code>String</code> identifying the property whose value is
    *           required
    * @return <code>Object</code> representing the requested property; the class
    *         of the return value depends on the type of the property
    * @exception FrameworkException
    *               if the operation fails
    */
   public static Object getPersonProperty(Context context, String user, String propertyName) throws FrameworkException
   {
      Object result = null;

      // Initialize the variables.
      String language = context.getSession().getLanguage();

      // A null user or property name returns null without locking.
      if ((user != null) && (propertyName != null))
      {
         synchronized (_lock)
         {
            try
            {
               // Get a reference to the Person Cache map from the cache.

               HashMap tenantPersonMap = getTenantPersonMap(context,user);

               // Locate the property that is being requested.
               if (tenantPersonMap != null)
               {
                  // Reads only the cache and never queries the database, so a property nobody has
                  // loaded yet returns null. The class of the value depends on who stored it, for
                  // example a Vector for assignments or a String[] for member organizations.
                  result = tenantPersonMap.get(propertyName);
               }
            }
            catch (Exception e)
            {
               String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_GetPersonProperty", "emxFrameworkStringResource",
                     language);
               throw new FrameworkException(alertMsg);
            }
         }
      }

      // Return result.
      return result;
   }

   /**
    * Accesses the cache to obtain a specified property of the person object for
    * the context user.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param propertyName
    *           a <code>String</code> identifying the property whose value is
    *           required
    * @return Object representing the requested property; the class of the
    *         return value depends on the type of the property
    * @exception FrameworkException
    *               if the operation fails
    */
   public static Object getPersonProperty(Context context, String propertyName) throws FrameworkException
   {
      // Delegates with the session user name.
      return getPersonProperty(context, context.getUser(), propertyName);
   }

   /**
    * Updates the cache with the specified property of the Person for the given
    * user with the given value.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param user
    *           a <code>String</code> representing the user whose property is
    *           to be set
    * @param propertyName
    *           a <code>String</code> identifying the property whose value is
    *           to be set
    * @param propertyValue
    *           a <code>Object</code> identifying the new value of the
    *           property
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setPersonProperty(Context context, String user, String propertyName, Object propertyValue) throws FrameworkException
   {
      // Initialize the variables.
      String language = context.getSession().getLanguage();

      // A null value is ignored rather than stored, so this cannot remove a property;
      // clearUserCacheProperty does that.
      if (user != null && propertyName != null && propertyValue != null)
      {
         synchronized (_lock)
         {
            try
            {
                HashMap tenantPersonMap = getTenantPersonMap(context, user);
                if(tenantPersonMap == null) {
        	        tenantPersonMap = new HashMap();
                }
               // Any key can be stored, including the PROPERTY_* keys that other methods read, so
               // a value set here replaces what those methods would otherwise query.
               tenantPersonMap.put(propertyName, propertyValue);
               // Writing back is what makes the value stick for a user who was not cached yet.
               setTenantPersonMap(context, user, tenantPersonMap);
            }
            catch (Exception e)
            {
               String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_SetPersonProperty", "emxFrameworkStringResource",
                     language);
               throw new FrameworkException(alertMsg);
            }
         }
      }
   }

   /**
    * Updates the cache with the specified property of the Person for the logged
    * in user with the given value.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param propertyName
    *           a <code>String</code> identifying the property whose value is
    *           to be set
    * @param propertyValue
    *           a <code>Object</code> identifying the new value of the
    *           property
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setPersonProperty(Context context, String propertyName, Object propertyValue) throws FrameworkException
   {
      setPersonProperty(context, context.getUser(), propertyName, propertyValue);
   }

   /**
    * Updates the cache with the specified assignments for the person of the
    * connected user.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param assignments
    *           a <code>Vector</code> identifying the assignments for the
    *           connected user
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setAssignments(Context context, Vector assignments) throws FrameworkException
   {
      // Initialize the variables.
      String user = context.getUser();
      String language = context.getSession().getLanguage();

      synchronized (_lock)
      {
         try
         {
            // Get a reference to the cache map for the Person from the cache.
            HashMap tenantPersonMap = getTenantPersonMap(context, user);

            if (tenantPersonMap != null)
            {
               // Set the assignments into the hashmap.
               tenantPersonMap.put(PROPERTY_ASSIGNMENT, assignments);
               // Writing back creates the user's entry when none was cached. Assignments set
               // before any lookup are kept, and later getAssignments calls return them without a
               // query.
               setTenantPersonMap(context, user, tenantPersonMap);
            }

         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_SetPersonAssignments", "emxFrameworkStringResource",
                  language);
            // Failures give a localized error; the cached list is left as it was before the call.
            throw new FrameworkException(alertMsg);
         }
      }
   }

   /**
    * Updates the cache and the ENOVIA database with the specified name as the
    * full name for the person for the logged in user.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param fullName
    *           the full name to be set
    * @exception FrameworkException
    *               if the operation fails
    */

   public static void setFullName(Context context, String fullName) throws FrameworkException
   {
      String user = context.getUser();

      // A null or empty session user makes this a no-op. The two-argument form instead runs the
      // MQL with whatever user it is given.
      if ((user != null) && (user.length() > 0))
      {
         setFullName(context, user, fullName);
      }
   }

   /**
    * Updates the cache and the ENOVIA database with the specified name as the
    * full name for the person for the user given.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param user
    *           The person whose full name needs to be set.
    * @param fullName
    *           the full name to be set
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setFullName(Context context, String user, String fullName) throws FrameworkException
   {

      String language = context.getSession().getLanguage();

      // Format the MQL command and execute it.
      try
      {
         // The database is updated first. If the MQL fails, the exception skips the cache update,
         // so the cache does not show a name the database rejected.
         executeMql(context, "modify person $1 fullname $2", user, fullName);

         // Store the full name in the cache as well.
         HashMap tenantPersonMap = getTenantPersonMap(context, user);
         synchronized (_lock)
         {
            if (tenantPersonMap != null)
            {
               // Overwrites any cached name, including one that had been replaced by the user
               // name.
               tenantPersonMap.put(PROPERTY_FULL_NAME, fullName);
               setTenantPersonMap(context, user,tenantPersonMap);
            }
         }
      }
      catch (Exception e)
      {
         String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_SetPersonFullName", "emxFrameworkStringResource", language);
         // The localized message replaces the MQL error text.
         throw new FrameworkException(alertMsg);
      }

   }

   /**
    * Clears the person cache of the current tenant and forces it to be
    * retrieved again the next time it is needed.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void clearCache(Context context) throws FrameworkException
   {
      // Same as clearTenantCache: only the current tenant's bucket is dropped.
      clearTenantCache(context);
   }

   /**
    * Clears the cache for the current tenant that stores persons 
    * and forces them to be retrieved again the next time they are needed.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void clearTenantCache(Context context) throws FrameworkException
   {

      String language = context.getSession().getLanguage();
      String tenant = getTenant(context);

      synchronized (_lock)
      {
         try
         {
            if (_TENANT_PERSONS != null)
            {
               // Dropping the bucket discards every user's cached ID, names, assignments, queries
               // and security contexts for this tenant. Other tenants keep theirs, and _companyMap
               // and the schema flag are not touched.
               _TENANT_PERSONS.remove(tenant);
            }
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_ResetPersonCache", "emxFrameworkStringResource",
                  language);
            throw new FrameworkException(alertMsg);
         }
      }
   }

   /**
    * Removes the given property from the cached data of every user of the
    * current tenant.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param propertyName
    *           the property name to clear in every user HashMap
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void clearCacheProperty(Context context, String propertyName) throws FrameworkException
   {
      // Initialize the variables.
      String language = context.getSession().getLanguage();

      synchronized (_lock)
      {
         try
         {
           // Gives the live bucket only when the tenant is cached. Otherwise it gives an empty map
           // and the loop below does nothing.
           HashMap tenantMap = getTenantMap(context);        
           if(tenantMap != null){
              Iterator personMapIter = tenantMap.values().iterator();
              while (personMapIter.hasNext()) {
            	  HashMap tenantPersonMap = (HashMap)personMapIter.next();
            	  // Every cached user map in the tenant loses the property. For example, clearing
            	  // PROPERTY_FULL_NAME makes the next getFullName call for each user query again.
            	  if(tenantPersonMap.get(propertyName)!=null)
                	  tenantPersonMap.remove(propertyName);
               }
           }
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_ResetPersonCacheProperty", "emxFrameworkStringResource",
                  language);
            throw new FrameworkException(alertMsg);
         }
      }
   }

    /**
    * Clears the cache that stores the person object in the current tenant and forces it to be
    * retrieved again the next time it is needed.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param user
    *           the user name to clear in the person hashmap
    * @param propertyName
    *           the property name to clear for the user; null clears all of them
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void clearUserCacheProperty(Context context, String user, String propertyName) throws FrameworkException
   {
      // Initialize the variables.
      String language = context.getSession().getLanguage();

      synchronized (_lock)
      {
         try
         {
        	
        	   HashMap tenantMap = getTenantMap(context);        
        	   if(tenantMap != null){
                   // A null property name removes the user's whole entry, including ID,
                   // assignments and security contexts.
                   if(propertyName==null){
                       tenantMap.remove(user);                   
                   } else {
                       // For a cached user the returned map is the live instance, so removing from
                       // it changes the cache without a write-back. For an uncached user nothing
                       // changes.
                       HashMap tenantPersonMap = getTenantPersonMap(context, user);
                       if(tenantPersonMap!=null && tenantPersonMap.get(propertyName)!=null)
                    	   tenantPersonMap.remove(propertyName);
                   }
              } 
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_ResetPersonCacheProperty", "emxFrameworkStringResource",
                  language);
            throw new FrameworkException(alertMsg);
         }
      }
   }
   /**
    * Gets the name of the company from the CompanyID
    * 
    * @param context
    *           The Context
    * @param id
    *           the CompanyID
    * @return String the Name of the company
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getCompanyNameFromCompanyID(Context context, String id) throws FrameworkException
   {
      try
      {
         // Names are cached per ID in a JVM-wide map that is shared by all tenants and never
         // evicted. Only successful lookups are stored.
         String name = (String)_companyMap.get(id);
         if (name == null)
         {
            StringList results = new StringList(1);
            results.addElement("name");
            // The ID is appended to the where clause as given, with no quoting.
            String where = "attribute[Company ID] =="+id;
            // Find the company with the given CompanyID
            MapList mapList = DomainObject.findObjects(context,
                  DomainConstants.TYPE_COMPANY, "*", "-", "*", "*", where, false, results);
            // Exactly one company must match. Zero or several matches throw here, and the catch
            // below wraps that exception once more.
            if (mapList.size() != 1)
               throw new FrameworkException("Many companies with same CompanyID " + id);

            Map nameMap = (Map)mapList.get(0);
            // Only the name select was requested, so the single result map holds the company name
            // under the key name.
            name = (String)nameMap.get("name"); // retrieve company name
                                                         // from map
            _companyMap.put(id,name);
         }
         return name;
      }
      catch (Exception e)
      {
          // Wraps every failure, including the match-count check above, in a FrameworkException.
          throw new FrameworkException(e);
      }
   }

   /**
    * Gets a list of choices for a give Choicekey
    * 
    * @param context
    *           The Context
    * @param key
    *           the Choice key
    * @return ArrayList array of choices
    */
   public static ArrayList getChoices(Context context, String key)
   {
      ArrayList choices = new ArrayList();
      try
      {
         // Property lookup failures are swallowed by the catch below, so this method never throws.
         String choiceString = FrameworkProperties.getProperty(context, key);
         if ((choiceString != null) && (choiceString.trim().length() != 0))
         {
            // Splits on commas and trims each entry. StringTokenizer skips empty runs between
            // commas, so both USD,,EUR and USD, EUR give [USD, EUR].
            StringTokenizer strTok = new StringTokenizer(choiceString, ",");
            while (strTok.hasMoreTokens())
            {
               String option = ((String)strTok.nextToken()).trim();
               choices.add(option);
            }
         }
      }
      catch (FrameworkException e)
      {
      }
      // A missing, blank or unreadable property gives an empty list rather than null.
      return choices;
   }

   /**
    * Gets the configured default for a give parmater key
    * 
    * @param context
    *           The ServletContext
    * @param key
    *           the Choice key
    * @return String the default value
    */
   public static String getDefault(ServletContext context, String key)
   {
      String defined = "";
      try
      {
         // Reads the key from the framework properties without a user context. Blank or missing
         // values and lookup failures all become an empty string.
         defined = FrameworkProperties.getProperty(key);
         if ((defined == null) || (defined.trim().length() == 0))
         {
            defined = "";
         }
      }
      catch (FrameworkException e)
      {
      }
      return defined;
   }

   /**
    * Gets the configured default for a give parmater key
    * 
    * @param context
    *           The Context
    * @param key
    *           the Choice key
    * @return String the default value
    */
   public static String getDefault(Context context, String key)
   {
      String defined = "";
      try
      {
         // Same as the ServletContext form but resolves the property through the matrix Context.
         // It never returns null.
         defined = FrameworkProperties.getProperty(context, key);
         if ((defined == null) || (defined.trim().length() == 0))
         {
            defined = "";
         }
      }
      catch (FrameworkException e)
      {
      }
      return defined;
   }

   /**
    * Updates the current Currency preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param currency
    *           the new Currency preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setCurrency(Context context, String currency) throws FrameworkException
   {
      // Preferences live as admin properties on the person admin object of the session user. They
      // persist in the database and are separate from the in-memory person cache.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CURRENCY, currency);
   }

   /**
    * Gets the current Currency preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the Currency value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getCurrency(Context context) throws FrameworkException
   {
      String currency = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CURRENCY);
      // A missing or empty preference falls back to the configured default, which may itself be an
      // empty string.
      if (currency == null || currency.length() == 0)
      {
         currency = getCurrencyDefault(context);
      }
      return currency;
   }

   /**
    * Updates the current UnitOfMeasure preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param unitofmeasure
    *           the new UnitOfMeasure preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setUnitOfMeasure(Context context, String unitofmeasure) throws FrameworkException
   {
      // Stored as given; no check against getUnitOfMeasureChoices is made here.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_UNIT_OF_MEASURE, unitofmeasure);
   }

   /**
    * Gets the current UnitOfMeasure preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the UnitOfMeasure value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getUnitOfMeasure(Context context) throws FrameworkException
   {
      String unitofmeasure = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_UNIT_OF_MEASURE);
      // Falls back to the configured unit default when the user has stored nothing.
      if (unitofmeasure == null || unitofmeasure.length() == 0)
      {
         unitofmeasure = getUnitOfMeasureDefault(context);
      }
      return unitofmeasure;
   }

   /**
    * Updates the current DateFormat preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param dateFormat
    *           the new DateFormat preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setDateFormat(Context context, String dateFormat) throws FrameworkException
   {
      // The stored text is converted to a numeric code only when read back through getDateFormat.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DATE_FORMAT, dateFormat);
   }

   /**
    * Gets the current DateFormat preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return integer DateFormat value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static int getDateFormat(Context context) throws FrameworkException
   {
      String mxDateFormat = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DATE_FORMAT);
      // The stored format string is converted to eMatrixDateFormat's numeric code. That class
      // defines the mapping and the result for a missing preference.
      return eMatrixDateFormat.convertToEMatrixDateFormatNumber(mxDateFormat);
   }
   
    /**
    * Updates the current TimeDisplay preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param timeDisplay
    *           the new TimeDisplay preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setTimeDisplay(Context context, String timeDisplay) throws FrameworkException
   {
      // getPreferenceDisplayTime only treats the exact lower-case value on as time display turned
      // on.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_DISPLAY, timeDisplay);
   }

   /**
    * Gets the current TimeDisplay preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return string TimeDisplay value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getTimeDisplay(Context context) throws FrameworkException
   {
      // Returns the raw stored value with no default; getPreferenceDisplayTime applies the
      // fallback.
      return PropertyUtil.getAdminProperty(context,personAdminType,context.getUser(),PREFERENCE_TIME_DISPLAY);     
   }



   /**
     * This method gets the preference setting for Date Format value and returns it as an int.
     * @param  context Note context logged in as Agent
     * @return    an int indicating the format type
     * @throws FrameworkException
     */
   public static int getPreferenceDateFormatValue(Context context) throws FrameworkException
   {
     int result;
     try
     {
         int preferenceDateFormat = getDateFormat(context);
         // Codes 0 to 3 are kept. Anything else is replaced by
         // eMatrixDateFormat.getEMatrixDisplayDateFormat(), so a stored code of 5 or -1 yields the
         // system display format.
         result = (new Integer(preferenceDateFormat) != null)?
                    ((preferenceDateFormat >= 0) && (preferenceDateFormat <= 3))?
                       preferenceDateFormat :
                       eMatrixDateFormat.getEMatrixDisplayDateFormat() : eMatrixDateFormat.getEMatrixDisplayDateFormat();  
         return result;
      }
      catch(Exception e)
      {
         System.out.println("eMatrixDateFormat:getPreferenceDisplayTime - "+e.toString());
         // Failures are printed and rethrown with the underlying exception's text in the message.
         throw new FrameworkException("eMatrixDateFormat:getPreferenceDisplayTime : "+e.toString());
      }
   }

   /**
    * This method gets the preference setting for Date Format value and returns it as a String.
    * @param  context Note context logged in as Agent
    * @return    an String indicating the format type
    * @throws FrameworkException
    */
   public static String getPreferenceDateFormatString(Context context) throws FrameworkException
   {
      int result = getPreferenceDateFormatValue(context);
      // Returns the decimal text of the code, for example a code of 2 gives "2".
      return new Integer(result).toString();
   }

   /**
    * This method gets the preference setting for Time Display and returns it as
    * a String.
    * 
    * @param context
    *           Note context logged in as Agent
    * @return an String indicating if Time is displayed
    * @throws FrameworkException
    */
   public static String getPreferenceDisplayTime(Context context) throws FrameworkException
   {
      String result = "false"; // by default dont display time
      try
      {
         String displayTime = getTimeDisplay(context);
         // Only the exact lower-case value on turns time display on for the user. Any other or
         // missing value defers to the system setting, so a user cannot turn time off when the
         // system has it on.
         result = (displayTime != null && displayTime.equals("on")) ?
                 "true" : (eMatrixDateFormat.isTimeDisplay()) ? "true" : "false";

         return result;
      }
      catch (Exception e)
      {
         System.out.println("PersonUtil:getPreferenceDisplayTime - " + e.toString());
         // Failures are printed and rethrown with the underlying exception's text in the message.
         throw new FrameworkException("PersonUtil:getPreferenceDisplayTime : " + e.toString());
      }
   }

   /**
    * This method gets the preference setting for Time Display and returns it as
    * an boolean.
    * 
    * @param context
    *           Note context logged in as Agent
    * @return an boolean indicating if Time is displayed
    * @throws FrameworkException
    */
   public static boolean getPreferenceDisplayTimeValue(Context context) throws FrameworkException
   {
      String displayTime = getPreferenceDisplayTime(context);
      boolean result = false; // by default dont display time
      // Accepts on or true in any case. getPreferenceDisplayTime returns "true" or "false", so in
      // practice the true case decides.
      if (displayTime != null && (displayTime.equalsIgnoreCase("on") || displayTime.equalsIgnoreCase("true")))
         result = true;
      return result;
   }


  /**
    * Updates the current Language preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param language
    *           the new Language preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setLanguage(Context context, String language) throws FrameworkException
   {
      // Stored under the icon mail language property, which getLanguage reads back.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ICON_MAIL_LANGUAGE, language);
   }

   /**
     * Gets the current Language preference for the logged in user.
     * 
     * @param context
     *           The Context
     * @return String the Language value.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static String getLanguage(Context context) throws FrameworkException
    {
       String language = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ICON_MAIL_LANGUAGE);
       // A missing or empty language preference falls back to the configured language default.
       if (language == null || language.length() == 0)
       {
          language = getLanguageDefault(context);
       }
       return language;
    }
    
   /**
    * Updates the current ExportFormat preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param exportFormat
    *           the new ExportFormat preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setExportFormat(Context context, String exportFormat) throws FrameworkException
   {
      // Stored as given; the export choices are only offered, not enforced.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EXPORT_FORMAT, exportFormat);
   }

   /**
    * Gets the current ExportFormat preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the ExportFormat value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getExportFormat(Context context) throws FrameworkException
   {
      String exportFormat = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EXPORT_FORMAT);
      // Falls back to the configured export format default.
      if (exportFormat == null || exportFormat.length() == 0)
      {
         exportFormat = getExportFormatDefault(context);
      }
      return exportFormat;
   }

   /**
    * Updates the current FieldSeparator preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param fieldSeparator
    *           the new FieldSeparator preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setFieldSeparator(Context context, String fieldSeparator) throws FrameworkException
   {
      // Stored as given; the CSV and text choice lists in getFieldSeparatorChoices are not checked
      // here.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FIELD_SEPATATOR, fieldSeparator);
   }

   /**
    * Gets the current FieldSeparator preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the FieldSeparator value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getFieldSeparator(Context context) throws FrameworkException
   {
      String fieldSeparator = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FIELD_SEPATATOR);
      // Falls back to the configured field separator default.
      if (fieldSeparator == null || fieldSeparator.length() == 0)
      {
         fieldSeparator = getFieldSeparatorDefault(context);
      }
      return fieldSeparator;
   }

   /**
    * Updates the current RemoveCarriageReturns preference for the logged in
    * user
    * 
    * @param context
    *           The Context
    * @param removectr
    *           the new RemoveCarriageReturns preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setRemoveCarriageReturns(Context context, String removectr) throws FrameworkException
   {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS, removectr);
   }

   /**
    * Gets the current RemoveCarriageReturns preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the RemoveCarriageReturns value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getRemoveCarriageReturns(Context context) throws FrameworkException
   {
      // Raw preference first; the default applies only when it is missing or empty.
      String removectr = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS);
      if (removectr == null || removectr.length() == 0)
      {
         removectr = getRemoveCarriageReturnsDefault(context);
      }
      return removectr;
   }

   /**
    * Updates the current RecordSeparator preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param separator
    *           the new RecordSeparator preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setRecordSeparator(Context context, String separator) throws FrameworkException
   {
      // Unlike most separator preferences, the record separator has no configured default.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RECORD_SEPATATOR, separator);
   }

   /**
    * Gets the current RecordSeparator preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the RecordSeparator value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getRecordSeparator(Context context) throws FrameworkException
   {
      // Returns the raw value, which may be null or empty when unset.
      return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RECORD_SEPATATOR);
   }

   /**
    * Updates the current Menu preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param menu
    *           the new Menu preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setMenu(Context context, String menu) throws FrameworkException
   {
      // The menu preference is consumed by getHomePageURL to locate the home page command.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_MENU, menu);
   }

   /**
    * Gets the current Menu preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the Menu value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getMenu(Context context) throws FrameworkException
   {
      // Raw stored value; getHomePageURL treats empty or default as no menu.
      return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_MENU);
   }

   /**
    * Updates the current Command preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param command
    *           the new Command preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setCommand(Context context, String command) throws FrameworkException
   {
      // The command preference names the command inside the menu preference that acts as home
      // page.
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_COMMAND, command);
   }

   /**
    * Gets the current Command preference for the logged in user.
    * 
    * @param context
    *           The Context
    * @return String the Command value.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getCommand(Context context) throws FrameworkException
   {
      // Raw stored value with no default.
      return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_COMMAND);
   }

   /**
    * Gets the current HomePageURL for the Navigator. This is either based on
    * the assigned menu and command, or the default home page.
    * 
    * @param context
    *           The Context
    * @param params
    *           arguments used for access program
    * @return HasMap Contains URL, Error code, and description
    * @exception FrameworkException
    *               if the operation fails
    */
   public static HashMap getHomePageURL(Context context, HashMap params) throws FrameworkException
   {

      // On the normal paths the result carries homepage, access and errorMessage. When an
      // exception is swallowed below, it may be empty.
      Object result = new HashMap();
      boolean findHomeMenu = false;

      try
      {
         // The language for messages comes from the caller's params, not from the session.
         String languageStr = (String)params.get("languageStr");

         String noAccessMsg = UINavigatorUtil.getI18nString("emxFramework.Common.NoAccessToPreferenceMsg", "emxFrameworkStringResource", languageStr);

         //Default the home page in case one isn't specified in the page menu.
         String homePage = FrameworkProperties.getProperty(context, DEFAULT_HOME_PAGE);
         // A blank configured home page falls back to the default content page JSP.
         if (homePage.length() == 0)
         {
            homePage = "emxNavigatorDefaultContentPage.jsp";
         }

         // An empty menu preference or the value default gives the default home page with access
         // granted and no message.
         String menuName = getMenu(context);

         //Use home page if menu not defined.
         if ((menuName.length() == 0) || (menuName.equals("default")))
         {
            ((HashMap)result).put("homepage", homePage);
            ((HashMap)result).put("access", "true");
            ((HashMap)result).put("errorMessage", "");
            return (HashMap)result;
         }
         
         //The power view home page is used without an access check.
         if(menuName.equals("AEFPowerViewHome")){
              ((HashMap)result).put("homepage", UIMenu.getHRef(UIMenu.getCommand(context, menuName)));
              ((HashMap)result).put("access", "true");
              ((HashMap)result).put("errorMessage", "");
              // The power view case uses the command named like the menu itself. It returns before
              // the command preference and the role filtering are consulted.
              return (HashMap)result;
         }
         // From here on the menu preference names a menu and the command preference names the
         // command in it that should serve as home page.
         String commandName = getCommand(context);

         String suiteKey = "";
         String href = "";

         //Attempt to find assigned COMMAND in the menu that is set as the Menu
         //preference.

         //Get the user's access role assignments.
         Vector assignments = getAssignments(context);

         //Get the menu with role-based commands filtered out.
         MapList commandList = UIMenu.getOnlyCommands(context, menuName, assignments);

         // commandList holds only commands the user's assignments allow. The first one with the
         // preferred name whose access settings pass is used.
         for (int i = 0; i < commandList.size(); i++)
         {
            HashMap menuItem = (HashMap)commandList.get(i);
            String name = UIComponent.getName(menuItem);

            if ((name != null) && (name.equals(commandName)))
            {
               //Command found in menu. Try to get href from command
               //and put the menu in the results.
               HashMap settingMap = UIComponent.getSettings(menuItem);

               // Using settingsmap and context object, evaluate user access to the home page command.
               boolean hasAccess = false;
               BusinessObject d =null;
               try{
                // The person object is used for the access check only when the person schema
                // exists. Otherwise d stays null and checkAccessForSettings receives null.
                if(isPersonObjectSchemaExist(context)){
                 d = getPersonObject(context);
                 d.open(context);
                }
                hasAccess = UINavigatorUtil.checkAccessForSettings(context, d, params, settingMap);
              }
              catch(Exception e){
                // Any failure in the access check counts as no access, so the loop moves on to
                // later commands with the same name.
                hasAccess = false;
              }

               if (hasAccess)
               {
                  // User has access to the command.
                  href = UIMenu.getHRef(menuItem);
                  suiteKey = UIComponent.getSetting(menuItem, "Registered Suite");
                  findHomeMenu = true;
                  //one accessible command is found, break from the for loop.
                  break;
               }
            }
         }
         if (findHomeMenu)
         {
            // If the chosen command has no href or registered suite, nothing is put into the
            // result. The method then returns the map as it is, which is empty on this path.
            if ((href != null) && (suiteKey != null))
            {
               //Href found. Append the suite key unless it is a javascript call.
               if (href.indexOf("javascript:") == -1)
               {
                  // The suite key starts a new query string or extends an existing one.
                  // emxHome.jsp becomes emxHome.jsp?suiteKey=S, while emxTree.jsp?mode=x becomes
                  // emxTree.jsp?mode=x&suiteKey=S.
                  if (href.indexOf("?") > 0)
                  {
                     href = href + "&suiteKey=" + suiteKey;
                  }
                  else
                  {
                     href = href + "?suiteKey=" + suiteKey;
                  }
               }

               // parseHREF receives the trimmed href and the suite key for the final expansion of
               // the URL.
               href = UINavigatorUtil.parseHREF(href.trim(), suiteKey);

               // send constructed HREF to the caller
               ((HashMap)result).put("homepage", href);
               ((HashMap)result).put("access", "true");
               ((HashMap)result).put("errorMessage", "");

               return (HashMap)result;
            }
         }
         else
         {
            // Menu did not have a home page command to use.
            //Set the homePage to the default.
            ((HashMap)result).put("homepage", homePage);
            ((HashMap)result).put("access", "false");
            ((HashMap)result).put("errorMessage", noAccessMsg);

            // When no accessible command exists, the default page is returned with access false
            // and the localized no-access message for the caller to show.
            return (HashMap)result;
         }

      }
      catch (Exception e)
      {
         //Error with getting menu or navigating it. Return what has been
         //collected so far.
      }
      // Reached after a swallowed exception. Errors such as a failed menu lookup never reach the
      // caller, which gets what was collected so far.
      return (HashMap)result;
   }

   /**
    * Gets the currency choices for the current user.
    * 
    * @param context
    *           The Context
    * @return An ArraList of choices
    */
   public static ArrayList getCurrencyChoices(Context context)
   {
      // Every choice getter reads a comma-separated framework property through getChoices, so a
      // missing key gives an empty list.
      return getChoices(context, CHOICES_CURRENCY);
   }

   /**
    * Gets the unitofmeasure choices for the current user.
    * 
    * @param context
    *           The Context
    * @return An ArraList of choices
    */
   public static ArrayList getUnitOfMeasureChoices(Context context)
   {
      return getChoices(context, CHOICES_UNIT_OF_MEASURE);
   }

   /**
    * Gets the shortDate choices for the current user.
    * 
    * @param context
    *           The Context
    * @return An ArraList of choices
    */
   public static ArrayList getShortDateFormatChoices(Context context)
   {
      // Short and long date formats have separate choice lists and separate defaults.
      return getChoices(context, CHOICES_SHORT_DATE_FORMAT);
   }

   /**
    * Gets the longDate choices for the current user.
    * 
    * @param context
    *           The Context
    * @return An ArraList of choices
    */
   public static ArrayList getLongDateFormatChoices(Context context)
   {
      return getChoices(context, CHOICES_LONG_DATE_FORMAT);
   }

   /**
    * Gets the iconmail language choices for the current user.
    * 
    * @param context
    *           The Context
    * @return An ArraList of choices
    */
   public static ArrayList getLanguageChoices(Context context)
   {
      return getChoices(context, CHOICES_ICON_MAIL_LANGUAGE);
   }

   /**
    * Gets the export Format choices for the current user.
    * 
    * @param context
    *           The Context
    * @return An ArraList of choices
    */
   public static ArrayList getExportFormatChoices(Context context)
   {
      return getChoices(context, CHOICES_EXPORT_FORMAT);
   }

   /**
    * Gets the field separator choices for the current user.
    * 
    * @param context
    *           The Context
    * @return A HashMap of choices the key is the field separator type and the
    *         value is the ArrayList of choices
    */
   public static HashMap getFieldSeparatorChoices(Context context)
   {
      HashMap table = new HashMap();
      // Keys are export format names. Text and HTML map to the same plain list, while CSV gets its
      // own list.
      table.put("Text", getChoices(context, CHOICES_FIELD_SEPARATOR));
      table.put("CSV", getChoices(context, CHOICES_FIELD_SEPARATOR_CSV));
      table.put("HTML", getChoices(context, CHOICES_FIELD_SEPARATOR));

      return table;
   }

   /**
    * Gets the remove Carriage return choices for the current user.
    * 
    * @param context
    *           The Context
    * @return An ArraList of choices
    */
   public static ArrayList getRemoveCarriageReturnChoices(Context context)
   {
      return getChoices(context, CHOICES_REMOVE_CARRIAGE_RETURNS);
   }

   /**
    * Gets the currency default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the Currency
    */
   public static String getCurrencyDefault(Context context)
   {
      // Defaults come from the framework properties and are empty strings when unset.
      return getDefault(context, DEFAULT_CURRENCY);
   }

   /**
    * Gets the UnitOfMeasure default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the UnitOfMeasure
    */
   public static String getUnitOfMeasureDefault(Context context)
   {
      return getDefault(context, DEFAULT_UNIT_OF_MEASURE);
   }

   /**
    * Gets the ShortDateFormat default for the current user.
    * 
    * @param context
    *           The ServletContext
    * @return String that is the ShortDateFormat
    */
   public static String getShortDateFormatDefault(ServletContext context)
   {
      // The ServletContext forms serve callers without a matrix Context and look the key up by
      // name alone.
      return getDefault(context, DEFAULT_SHORT_DATE_FORMAT);
   }

   /**
    * Gets the ShortDateFormat default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the ShortDateFormat
    */
   public static String getShortDateFormatDefault(Context context)
   {
      return getDefault(context, DEFAULT_SHORT_DATE_FORMAT);
   }

   /**
    * Gets the LongDateFormat default for the current user.
    * 
    * @param context
    *           The ServletContext
    * @return String that is the LongDateFormat
    */
   public static String getLongDateFormatDefault(ServletContext context)
   {
      return getDefault(context, DEFAULT_LONG_DATE_FORMAT);
   }

   /**
    * Gets the LongDateFormat default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the LongDateFormat
    */
   public static String getLongDateFormatDefault(Context context)
   {
      return getDefault(context, DEFAULT_LONG_DATE_FORMAT);
   }

  /**
    * Gets the language default for the current user.
    * 
    * @param context
    *           The ServletContext
    * @return String that is the Language
    */
   public static String getLanguageDefault(ServletContext context)
   {
      // Same key as the Context form; getLanguage falls back to the Context form when the user has
      // no language preference.
      return getDefault(context, DEFAULT_ICON_MAIL_LANGUAGE);
   }

   /**
    * Gets the language default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the Language
    */
   public static String getLanguageDefault(Context context)
   {
      return getDefault(context, DEFAULT_ICON_MAIL_LANGUAGE);
   }
   
   /**
    * Gets the Field Separator default for the current user.
    * 
    * @param context
    *           The ServletContext
    * @return String that is the Field Separator
    */
   public static String getFieldSeparatorDefault(ServletContext context)
   {
      return getDefault(context, DEFAULT_FIELD_SEPARATOR);
   }

   /**
    * Gets the Field Separator default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the Field Separator
    */
   public static String getFieldSeparatorDefault(Context context)
   {
      return getDefault(context, DEFAULT_FIELD_SEPARATOR);
   }

   /**
    * Gets the RemoveCarriageReturns default for the current user.
    * 
    * @param context
    *           The ServletContext
    * @return String that is the RemoveCarriageReturns
    */
   public static String getRemoveCarriageReturnsDefault(ServletContext context)
   {
      return getDefault(context, DEFAULT_REMOVE_CARRIAGE_RETURNS);
   }

   /**
    * Gets the RemoveCarriageReturns default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the RemoveCarriageReturns
    */
   public static String getRemoveCarriageReturnsDefault(Context context)
   {
      return getDefault(context, DEFAULT_REMOVE_CARRIAGE_RETURNS);
   }

   /**
    * Gets the ExportFormat default for the current user.
    * 
    * @param context
    *           The ServletContext
    * @return String that is the ExportFormat
    */
   public static String getExportFormatDefault(ServletContext context)
   {
      return getDefault(context, DEFAULT_EXPORT_FORMAT);
   }

   /**
    * Gets the ExportFormat default for the current user.
    * 
    * @param context
    *           The Context
    * @return String that is the ExportFormat
    */
   public static String getExportFormatDefault(Context context)
   {
      return getDefault(context, DEFAULT_EXPORT_FORMAT);
   }

   /**
    * This method gets the decimal symbol for the logged in user
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @return character representing for the decimal symbol for the logged in
    *         user
    * @exception FrameworkException
    *               if the operation fails
    */
   public static char getDecimalSymbol(Context context) throws FrameworkException
   {

      try
      {
         // A period is used when neither the user preference nor emxFramework.DecimalSymbol gives
         // a non-blank value.
         char result = '.';
         int resultAsInt = 34;

         String decimalSymbol = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DECIMAL_SYMBOL);
         // The framework property is consulted only when the user preference is blank.
         if (decimalSymbol == null || decimalSymbol.trim().length() == 0)
         { //No user preference is specified, retrieve it from the framework properties.
            decimalSymbol = FrameworkProperties.getProperty(context, "emxFramework.DecimalSymbol");
         }
         // Only the first character of the trimmed value is used, so a stored value of ' ,x'
         // yields a comma.
         if (decimalSymbol != null && decimalSymbol.trim().length() != 0)
            result = decimalSymbol.trim().toCharArray()[0];
         return result;
      }
      catch (Exception e)
      {
          // Property lookup failures are wrapped rather than swallowed, unlike getDefault.
          throw new FrameworkException(e);
      }
   }

   /**
    * Returns a String list of all the children of a user and of that user. By
    * doing so, if the user has access to a grandson, then he has access to the
    * object assigned to that user.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param user
    *           The user asking for access to the object
    * @return String list of all children under the specified user
    */
   public static StringList getChildrenUser(Context context, String user)
   {
      // Declare a set to avoid duplication
      TreeSet roleGroup = new TreeSet();
      // The cache entry is keyed by the role or group name passed in, so role and group names get
      // their own entries next to the users of the tenant.
      HashMap tenantPersonMap = getTenantPersonMap(context, user);
      if(tenantPersonMap == null) {
    	  tenantPersonMap = new HashMap();
      }
      StringList result = (StringList)tenantPersonMap.get(PROPERTY_CHILD_USERS);
      // A cached list, even an empty one, is returned as it is. Only a missing entry triggers the
      // MQL walk.
      if(result == null){

      // The wildcard all has no children, so it ends up cached as an empty list.
      if (!"all".equalsIgnoreCase(user))
      {
         try
         {
            MQLCommand mql = new MQLCommand();
            // The isarole test decides whether to walk role children. Only a name that is not a
            // role gets the group test, and a name that is neither, such as a person, yields an
            // empty list.
            mql.executeCommand(context, "list user $1 select isarole dump", user);
            String isRole = mql.getResult();
            // startsWith is used instead of equals because the raw MQL output read here is not
            // trimmed and may carry a line break.
            if (isRole != null && isRole.startsWith("TRUE"))
               getChildrenRole(context, roleGroup, user, "");
            else
            {
               mql.executeCommand(context, "list user $1 select isagroup dump", user);
               String isGroup = mql.getResult();
               if (isGroup != null && isGroup.startsWith("TRUE"))
                  getChildrenGroup(context, roleGroup, user);
            }
         }
         catch (MatrixException e)
         {
            // MQL failures are printed and swallowed, so whatever was collected so far is cached
            // as the result.
            e.printStackTrace();
         }
      }
      // The TreeSet removes duplicates and sorts the names. The start name is included, so a role
      // R with children A and B gives [A, B, R].
      result = new StringList(new ArrayList(roleGroup));
      synchronized (_lock)
      {
         // The list is cached under _lock and written back, so later hasAssignment calls for the
         // same name skip the walk until the cache is cleared.
         tenantPersonMap.put(PROPERTY_CHILD_USERS,result);
         setTenantPersonMap(context, user, tenantPersonMap);
      }
      }
      return result;
   }

   /**
    * Get combined list of object from groups children
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param alResult
    *           TreeSet of children groups
    * @param strName
    *           User name of the group
    */
   private static void getChildrenGroup(Context context, TreeSet alResult, String strName)
   {
      // TreeSet.add returns false for a name already visited, which ends the recursion. This stops
      // endless loops on cyclic hierarchies and avoids walking a child twice when it has two
      // parents.
      if (alResult.add(strName))
      {
         try
         {
            MQLCommand mql = new MQLCommand();
            // The children come back as one bar-separated line, and each child is walked in turn,
            // so the set ends up holding the whole subtree.
            mql.executeCommand(context, "print group $1 select child dump |", strName);
            String strChild = mql.getResult();
            if (strChild != null && strChild.trim().length() > 0)
            {
               StringTokenizer strTok = new StringTokenizer(strChild, "|");
               while (strTok.hasMoreTokens())
               {
                  String role = strTok.nextToken().trim();
                  getChildrenGroup(context, alResult, role);
               }
            }
         }
         catch (MatrixException e)
         {
            // A failure on one group is printed and only that branch is skipped; siblings already
            // queued still get walked.
            e.printStackTrace();
         }
      }
   }

   /**
    * Get combined list of object from roles children
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param alResult
    *           TreeSet of children Role
    * @param strName
    *           User name of the role
    * @param preStr
    *           Prefix String
    */
   private static void getChildrenRole(Context context, TreeSet alResult, String strName, String preStr)
   {
      // Same visit-once rule as getChildrenGroup, using the shared TreeSet.
      if (alResult.add(strName))
      {
         try
         {
            MQLCommand mql = new MQLCommand();
            mql.executeCommand(context, "print role $1 select child dump |", strName);
            String strChild = mql.getResult();
            if (strChild != null && strChild.trim().length() > 0)
            {
               StringTokenizer strTok = new StringTokenizer(strChild, "|");
               while (strTok.hasMoreTokens())
               {
                  String role = strTok.nextToken().trim();
                  // Walks depth-first: for R with child A whose child is B, the set collects R,
                  // then A, then B.
                  getChildrenRole(context, alResult, role, preStr + " ");
               }
            }
         }
         catch (MatrixException e)
         {
            // A failure on one role is printed and only that branch is skipped.
            e.printStackTrace();
         }
      }
   }

   /**
    * returns if the user has access to a grandson
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param user
    *           The user asking for access to the object
    * @return true if the context user is assigned to the user or to one of
    *         its children
    */
   public static boolean hasAssignment(Context context, String user) throws FrameworkException
   {

      // Assignments belong to the session user and are taken from the cache when present.
      Vector assignments = getAssignments(context);

      // A direct assignment to the named role, group or user settles the answer without walking
      // the hierarchy.
      if (assignments.contains(user))
         return true;
      /// if roles of the business object are assigned to the user
      StringList childrenUser = getChildrenUser(context, user);
      boolean result = false;
      Iterator iter = childrenUser.iterator();

      // Otherwise any descendant counts. If user is the role Engineering with child Designer and
      // the session user is assigned Designer, the result is true.
      while (iter.hasNext())
      {
         String role = (String)iter.next();
         if (assignments.contains(role))
         {
            result = true;
            break;
         }
      }
      return result;
   }

   /**
    * returns the connected user group or role assignments.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @return Vector of all assignments
    */
   public static Vector getUserRoles(Context context) throws MatrixException
   {
      return getUserRoles(context, context.getUser());
   }

   /**
    * Opens the Person admin object for the user, lists the roles and groups assigned to it and
    * appends the person's own name last. A null or empty user gives null instead of a list.
    */
   private static Vector getUserRoles(Context context, String user) throws MatrixException
   {

      Vector stack = null;

      if ((user != null) && (user.length() > 0))
      {
         Person person = new Person(user);
         person.open(context);
         UserList list = person.getAssignments(context);
         stack = new Vector();

         UserItr itor = new UserItr(list);
         while (itor.next())
         {

            // Each assigned user, whether role or group, contributes its name only.
            stack.addElement(itor.obj().getName());
         }
         // With the person's own name in the list, callers such as hasAssignment match an object
         // assigned directly to the user.
         stack.addElement(person.getName());
         person.close(context);

      }
      // Exceptions from open or getAssignments propagate to the caller as MatrixException.
      return stack;
   }
   
   
   /**
    * Updates the cache with the specified property of the Person for the logged
    * in user with the query.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param propertyName
    *           a <code>String</code> identifying the property whose value is
    *           required
    * @param query
    *           a <code>Query</code> identifying the new value of the query
    *           property
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setLastQueryProperty(Context context, String propertyName, Query query) throws FrameworkException
   {
      // Initialize the variables.
      String language = context.getSession().getLanguage();

      // A null property name or query makes this a no-op.
      if (propertyName != null && query != null)
      {
         synchronized (_lock)
         {
            try
            {
               String user = context.getUser();
               HashMap tenantPersonMap = getTenantPersonMap(context,user);
               if(tenantPersonMap == null) {
       	        tenantPersonMap = new HashMap();
              }
               // The Query is copied into plain strings, so the cache holds a snapshot that no
               // longer depends on the Query object.
               HashMap queryMap = new HashMap();
    
               // Set the values in the query cache map.
               queryMap.put(PROPERTY_QUERY_TYPE, query.getBusinessObjectType());
               queryMap.put(PROPERTY_QUERY_NAME, query.getBusinessObjectName());
               queryMap.put(PROPERTY_QUERY_REVISION, query.getBusinessObjectRevision());
               queryMap.put(PROPERTY_QUERY_OWNER, query.getOwnerPattern());
               queryMap.put(PROPERTY_QUERY_VAULT, query.getVaultPattern());
               queryMap.put(PROPERTY_QUERY_WHERE, query.getWhereExpression());
               queryMap.put(PROPERTY_QUERY_STEXT, query.getSearchText());
               queryMap.put(PROPERTY_QUERY_SFORMAT, query.getSearchFormat());
               // Booleans are stored as the strings true and false, and the object limit as its
               // decimal text, so 100 becomes "100".
               if (query.getExpandTypes() == true)
               {
                  queryMap.put(PROPERTY_QUERY_EXPAND, "true");
               }
               else
               {
                  queryMap.put(PROPERTY_QUERY_EXPAND, "false");
               }
               queryMap.put(PROPERTY_QUERY_LIMIT, (new Integer(query.getObjectLimit())).toString());
               if (query.getQueryTrigger() == true)
               {
                  queryMap.put(PROPERTY_QUERY_TRIGGER, "true");
               }
               else
               {
                  queryMap.put(PROPERTY_QUERY_TRIGGER, "false");
               }
               // Store the query map in the PersonCache map.
               tenantPersonMap.put(propertyName, queryMap);
               // The query map replaces any earlier one under the same property name.
               setTenantPersonMap(context,user,tenantPersonMap);
            }
            catch (Exception e)
            {
               String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_PersonQueryProperty", "emxFrameworkStringResource",
                     language);
               // Failures give a localized query property error; the cache is left unchanged.
               throw new FrameworkException(alertMsg);
            }
         }
      }

   }

   /**
    * Get the last query from the cache.
    * 
    * @param context
    *           The Context
    * @return the last query, or null if none is cached
    * @exception FrameworkException
    *               if the operation fails
    */
   public static HashMap getLastQuery(Context context) throws FrameworkException
   {
      HashMap query = new HashMap();
      String user = context.getUser();
      String language = context.getSession().getLanguage();

      synchronized (_lock)
      {
         try
         {
             HashMap tenantPersonMap = getTenantPersonMap(context,user);
             if(tenantPersonMap == null) {
     	        	return query;
       	  }
             // Returns the cached map, or null when no query was stored for the user.
             query = (HashMap)tenantPersonMap.get(PROPERTY_LAST_QUERY);
         }
         catch (Exception e)
         {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_NoPersonBOFound", "emxFrameworkStringResource", language);
            // Failures reuse the not-found message of the person lookup, with the user appended.
            throw new FrameworkException(alertMsg + user);
         }
      }
      return query;
   }
   
   /**
    * Set the last query into the cache map.
    * 
    * @param context
    *           The Context
    * @param query
    *           The query to store
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setLastQuery(Context context, Query query) throws FrameworkException
   {
      // if query vault pattern is greater then 255, replace it with *
      if (query.getVaultPattern().length() > 255)
         query.setVaultPattern("*");

      //Store the query in the global cache.
      setLastQueryProperty(context, PROPERTY_LAST_QUERY, query);
   }

   /**
    * Gets the person's email from the cache, if unavailable, queries the
    * database and stores it in the cache.
    * 
    * @param context
    *           The Context
    * @return the person's email or an empty string
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getEmail(Context context) throws FrameworkException
   {
      String user = context.getUser();
      String personEmail = "";
      // A null or empty session user returns an empty string without a lookup.
      if ((user != null) && (user.length() > 0))
      {
         personEmail = getEmail(context, user);
      }
      return personEmail;
   }

   /**
    *  Gets the person's email from the cache, if unavailable, queries the
    *  database and stores it in the cache.
    *
    * @param context
    *            The Context
    * @param user
    *            Person's name
    *
    * @return the person email, the cached value if the user is not a person
    * @exception FrameworkException
    *                if the operation fails
    */
    public static String getEmail(Context context, String user) throws FrameworkException
    {
        Object result = "";

        // Initialize the variables.
        String language = context.getSession().getLanguage();

        try
        {
        	HashMap tenantPersonMap = getTenantPersonMap(context, user);
        	if(tenantPersonMap == null) {
        		tenantPersonMap = new HashMap();
        	}

            String email = (String)tenantPersonMap.get(PROPERTY_EMAIL);

            // A blank cached address counts as a miss and is looked up again.
            if ((email==null) || (email.trim().length()==0)) {
               //First check to make sure the user is a Person
               String list= executeMql(context, "list user $1 select isaperson dump", user);
               //Only persons have an email
               if(list.equalsIgnoreCase("TRUE")) {
                    // Only persons are queried; the value is the trimmed email of the person admin
                    // object.
                    email= executeMql(context, "print Person $1 select email dump", user);
                    if(email==null){
                        email = "";
                    }
                      // An empty address is cached as well, but the blank test above makes the
                      // next call query again.
                      synchronized (_lock)
                      {
                          tenantPersonMap.put(PROPERTY_EMAIL, email);
                          setTenantPersonMap(context, user, tenantPersonMap);
                      }
               }
            }
            // For roles and groups the value from the cache is returned unchanged, and it may be
            // null.
            result = email;

        }
        catch (Exception e)
        {
            String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_GetPersonFullName",
                "emxFrameworkStringResource",
                language);
            // Failures use the full-name error message key.
            throw new FrameworkException(alertMsg);
        }
        return (String) result;
    }
    
    /**
     * Updates the current Pagination preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param pagination
     *           the new Pagination preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setPaginationPreference(Context context, String pagination) throws FrameworkException
    {
       // Stored as given; getPagination interprets it.
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_ON, pagination);
    }

      
    /**
     * Updates the current AssignedTaskNotification preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param AssignedTaskNotification
     *           the new AssignedTaskNotification preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setAssignedTaskNotificationPreference(Context context, String AssignedTaskNotification) throws FrameworkException
    {
       // getAssignedTaskNotification treats anything other than blank, the text null or true as
       // turned off.
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON, AssignedTaskNotification);
    }
    /**
     * Updates the current LateTaskNotification preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param LateTaskNotification
     *           the new LateTaskNotification preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setLateTaskNotificationPreference(Context context, String LateTaskNotification) throws FrameworkException
    {
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LATETASKNOTIFICATION_ON, LateTaskNotification);
    }
    /**
     * Updates the current RejectedTimesheetNotification preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param RejectedTimesheetNotification
     *           the new RejectedTimesheetNotification preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setRejectedTimesheetNotificationPreference(Context context, String RejectedTimesheetNotification) throws FrameworkException
    {
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON, RejectedTimesheetNotification);
    }
    /**
     * Updates the current SubmittedTimesheetNotification preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param SubmittedTimesheetNotification
     *           the new SubmittedTimesheetNotification preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setSubmittedTimesheetNotificationPreference(Context context, String SubmittedTimesheetNotification) throws FrameworkException
    {
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON, SubmittedTimesheetNotification);
    }
    /**
     * Updates the current ChangeOwnerNotification preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param ChangeOwnerNotification
     *           the new ChangeOwnerNotification preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setChangeOwnerNotificationPreference(Context context, String ChangeOwnerNotification) throws FrameworkException
    {
       // All notification setters store raw text; the matching getters default to on.
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CHANGEOWNERNOTIFICATION_ON, ChangeOwnerNotification);
    }        
    /**
     * Updates the current Rule Display preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param ruleDisplay
     *           the new Rule Display preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setRuleDisplayPreference(Context context, String ruleDisplay) throws FrameworkException
    {
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RULE_DISPLAY, ruleDisplay);
    }
    /**
     * Updates the current Images in Tables preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param imagesTables
     *           the new Images in Tables preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setImagesTablesPreference(Context context, String imagesTables) throws FrameworkException
    {
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINTABLES, imagesTables);
    }
    /**
     * Updates the current Images in Forms preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param imageForms
     *           the new Images in Forms preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setImagesFormsPreference(Context context, String imageForms) throws FrameworkException
    {
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINFORMS, imageForms);
    }
    /**
     * Updates the current Time Zone preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param timeZoneWest
     *           the new Time Zone preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setTimeZonePreference(Context context, String timeZoneWest) throws FrameworkException
    {
       // Read back raw by getTimeZonePreference and mapped by getActualTimeZonePreference.
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_ZONE, timeZoneWest);
    }
    /**
     * Updates the current Daylight Saving preference for the logged in user
     * 
     * @param context
     *           The Context
     * @param daylightSaving
     *           the new Daylight Saving preference.
     * @exception FrameworkException
     *               if the operation fails
     */
    public static void setDaylightSavingPreference(Context context, String daylightSaving) throws FrameworkException
    {
       // Only the exact value No changes what getActualTimeZonePreference returns.
       PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DAYLIGHT_SAVING, daylightSaving);
    }


   public static String getPagination(Context context) throws FrameworkException
   {
      String pagination = getPaginationPreference(context);
      // Missing, empty, the text null or true in any case turn pagination on. Anything else, such
      // as FALSE or off, turns it off.
      if ((pagination == null) || "".equals(pagination) || "null".equals(pagination) || ("true".equalsIgnoreCase(pagination)))
         pagination = "true";
      else
         pagination = "false";     
      return pagination;
   }

   public static boolean getAssignedTaskNotification(Context context) throws FrameworkException
   {
       String AssignedTaskNotification = getNotificationPreference(context,PREFERENCE_ASSIGNEDTASKNOTIFICATION_ON);
       // Notifications default to on. Only a stored value other than empty, the text null or true
       // turns them off, for example false or no.
       if ((AssignedTaskNotification == null) || "".equals(AssignedTaskNotification) || "null".equals(AssignedTaskNotification) || ("true".equalsIgnoreCase(AssignedTaskNotification)))
           AssignedTaskNotification = "true";
       else
           AssignedTaskNotification = "false";     
       return Boolean.valueOf(AssignedTaskNotification).booleanValue();
   }

   public static boolean getLateTaskNotification(Context context) throws FrameworkException
   {
       String LateTaskNotification = getNotificationPreference(context,PREFERENCE_LATETASKNOTIFICATION_ON);
       // Same rule as the assigned-task notification: only a non-blank value other than null or
       // true turns it off.
       if ((LateTaskNotification == null) || "".equals(LateTaskNotification) || "null".equals(LateTaskNotification) || ("true".equalsIgnoreCase(LateTaskNotification)))
           LateTaskNotification = "true";
       else
           LateTaskNotification = "false";     
       return Boolean.valueOf(LateTaskNotification).booleanValue();
   }

   public static boolean getRejectedTimesheetNotification(Context context) throws FrameworkException
   {
       String RejectedTimesheetNotification = getNotificationPreference(context,PREFERENCE_REJECTEDTIMESHEETNOTIFICATION_ON);
       // Same defaulting rule as the other notification getters.
       if ((RejectedTimesheetNotification == null) || "".equals(RejectedTimesheetNotification) || "null".equals(RejectedTimesheetNotification) || ("true".equalsIgnoreCase(RejectedTimesheetNotification)))
           RejectedTimesheetNotification = "true";
       else
           RejectedTimesheetNotification = "false";     
       return Boolean.valueOf(RejectedTimesheetNotification).booleanValue();
   }

   public static boolean getSubmittedTimesheetNotification(Context context) throws FrameworkException
   {
       String SubmittedTimesheetNotification = getNotificationPreference(context,PREFERENCE_SUBMITTEDTIMESHEETNOTIFICATION_ON);
       // Same defaulting rule as the other notification getters.
       if ((SubmittedTimesheetNotification == null) || "".equals(SubmittedTimesheetNotification) || "null".equals(SubmittedTimesheetNotification) || ("true".equalsIgnoreCase(SubmittedTimesheetNotification)))
           SubmittedTimesheetNotification = "true";
       else
           SubmittedTimesheetNotification = "false";     
       return Boolean.valueOf(SubmittedTimesheetNotification).booleanValue();
   }

   public static boolean getChangeOwnerNotification(Context context) throws FrameworkException
   {
       String ChangeOwnerNotification = getNotificationPreference(context,PREFERENCE_CHANGEOWNERNOTIFICATION_ON);
       // Same defaulting rule as the other notification getters.
       if ((ChangeOwnerNotification == null) || "".equals(ChangeOwnerNotification) || "null".equals(ChangeOwnerNotification) || ("true".equalsIgnoreCase(ChangeOwnerNotification)))
           ChangeOwnerNotification = "true";
       else
           ChangeOwnerNotification = "false";     
       return Boolean.valueOf(ChangeOwnerNotification).booleanValue();
   }

   public static String getPaginationPreference(Context context) throws FrameworkException
   {
      return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_ON);
   }
   
   public static String getNotificationPreference(Context context,String notificationType) throws FrameworkException
   {
       // notificationType is the admin property name itself, for example one of the
       // PREFERENCE_*NOTIFICATION_ON constants.
       return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), notificationType);
   }
   
   public static String getRuleDisplay(Context context) throws FrameworkException
   {
      String ruleDisplay = getRuleDisplayPreference(context);
      // FullName matches in any case and is the default. MarketingNameRev must match exactly, and
      // every other value, such as marketingnamerev, maps to MarketingName.
      if ((ruleDisplay == null) || "".equals(ruleDisplay) || "null".equals(ruleDisplay) || ("FullName".equalsIgnoreCase(ruleDisplay)))
    	  ruleDisplay = "FullName";
      else if(ruleDisplay.equals("MarketingNameRev"))
          ruleDisplay = "MarketingNameRev";
      else
    	  ruleDisplay = "MarketingName";
      return ruleDisplay;
   }
   
    public static String getRuleDisplayPreference(Context context) throws FrameworkException
    {
       return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RULE_DISPLAY);
    }
    
    public static String getImagesTables(Context context) throws FrameworkException
    {
       String imagesTables = getImagesTablesPreference(context);
       // Images are shown by default. Only stored values other than blank, the text null or Yes in
       // any case give No.
       if ((imagesTables == null) || "".equals(imagesTables) || "null".equals(imagesTables) || ("Yes".equalsIgnoreCase(imagesTables)))
    	   imagesTables = "Yes";
       else
    	   imagesTables = "No";     
       return imagesTables;
    }
    
    public static String getImagesForms(Context context) throws FrameworkException
    {
       String imagesForms = getImagesFormsPreference(context);
       // Same rule as for tables: Yes unless some other value was stored.
       if ((imagesForms == null) || "".equals(imagesForms) || "null".equals(imagesForms) || ("Yes".equalsIgnoreCase(imagesForms)))
    	   imagesForms = "Yes";
       else
    	   imagesForms = "No";     
       return imagesForms;
    }
    
    public static String getImagesTablesPreference(Context context) throws FrameworkException
    {
       return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINTABLES);
    }
    
    public static String getImagesFormsPreference(Context context) throws FrameworkException
    {
       return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINFORMS);
    }
    
	public static String getTimeZonePreference(Context context)
			throws FrameworkException {
		// Raw value with no default; getActualTimeZonePreference builds on it.
		return PropertyUtil.getAdminProperty(context, personAdminType, context
				.getUser(), PREFERENCE_TIME_ZONE);
	}
	
	public static String getDaylightSavingPreference(Context context)
			throws FrameworkException {
		// Raw value; only the exact text No matters to getActualTimeZonePreference.
		return PropertyUtil.getAdminProperty(context, personAdminType, context
				.getUser(), PREFERENCE_DAYLIGHT_SAVING);
	}

	/**
	 * Returns the time zone preference of the context user; when daylight
	 * saving is switched off, known zones are mapped to their fixed
	 * Etc/GMT offset.
	 */
	public static String getActualTimeZonePreference(Context context)
			throws FrameworkException {
		String timeZone = getTimeZonePreference(context);
		String daylightSaving = getDaylightSavingPreference(context);
		// Both preferences must be set; otherwise the stored time zone, possibly null, is returned
		// unchanged.
		if (timeZone != null && daylightSaving != null) {
			// Only the exact value No triggers the mapping. The zone is then pinned to a fixed
			// offset, so no daylight saving shift is applied.
			if (daylightSaving.equals("No")) {
				// Etc/GMT names use the POSIX sign convention, reversed from common notation:
				// Etc/GMT+9 is nine hours behind UTC and Etc/GMT-10 is ten hours ahead.
				if (timeZone.equals("US/Alaska")) {
					timeZone = "Etc/GMT+9";
				} else if (timeZone.equals("America/Tijuana")) {
					timeZone = "Etc/GMT+8";
				} else if (timeZone.equals("America/Los_Angeles")) {
					timeZone = "Etc/GMT+8";
				} else if (timeZone.equals("US/Mountain")) {
					timeZone = "Etc/GMT+7";
				} else if (timeZone.equals("US/Central")
						|| timeZone.equals("America/Mexico_City")) {
					timeZone = "Etc/GMT+6";
				} else if (timeZone.equals("US/Eastern")) {
					// US/Eastern becomes Etc/GMT+5, five hours behind UTC all year.
					timeZone = "Etc/GMT+5";
				} else if (timeZone.equals("Canada/Atlantic")
						|| timeZone.equals("America/Santiago")) {
					timeZone = "Etc/GMT+4";
				} else if (timeZone.equals("Canada/Newfoundland")
						|| timeZone.equals("Brazil/East")
						|| timeZone.equals("America/Godthab")) {
					timeZone = "Etc/GMT+3";
				} else if (timeZone.equals("Atlantic/Azores")) {
					timeZone = "Etc/GMT+1";
				} else if (timeZone.equals("Europe/London")) {
					timeZone = "Etc/GMT+0";
				} else if (timeZone.equals("Europe/Amsterdam")
						|| timeZone.equals("Europe/Belgrade")
						|| timeZone.equals("Europe/Brussels")
						|| timeZone.equals("Europe/Sarajevo")) {
					// Several Central European zones share the same fixed zone one hour ahead of
					// UTC.
					timeZone = "Etc/GMT-1";
				} else if (timeZone.equals("Europe/Athens")
						|| timeZone.equals("Europe/Bucharest")
						|| timeZone.equals("Africa/Cairo")
						|| timeZone.equals("Europe/Helsinki")) {
					timeZone = "Etc/GMT-2";
				} else if (timeZone.equals("Asia/Baghdad")
						|| timeZone.equals("Europe/Moscow")) {
					timeZone = "Etc/GMT-3";
				} else if (timeZone.equals("Asia/Baku")) {
					timeZone = "Etc/GMT-4";
				} else if (timeZone.equals("Asia/Yekaterinburg")) {
					timeZone = "Etc/GMT-5";
				} else if (timeZone.equals("Asia/Almaty")) {
					timeZone = "Etc/GMT-6";
				} else if (timeZone.equals("Asia/Krasnoyarsk")) {
					timeZone = "Etc/GMT-7";
				} else if (timeZone.equals("Asia/Irkutsk")) {
					timeZone = "Etc/GMT-8";
				} else if (timeZone.equals("Asia/Yakutsk")) {
					timeZone = "Etc/GMT-9";
				} else if (timeZone.equals("Australia/Canberra")
						|| timeZone.equals("Asia/Vladivostok")
						|| timeZone.equals("Australia/Hobart")) {
					timeZone = "Etc/GMT-10";
				} else if (timeZone.equals("Pacific/Auckland")) {
					timeZone = "Etc/GMT-12";
				}
			}
		}
		// Zones not listed, such as Asia/Tokyo, are returned unchanged even when daylight saving
		// is off.
		return timeZone;
	}

   /**
    * Updates the current pagination range preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param paginationRange
    *           the new pagination range preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setPaginationRangePreference(Context context, String paginationRange) throws FrameworkException
   {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_RANGE, paginationRange);
   }

   /**
    * Get the pagination range from the user preference, if unavailable,
    * retrieve a default.
    * 
    * @param context
    *           The Context
    * @return the max number of objects to be displayed
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getPaginationRange(Context context) throws FrameworkException
   {
      String paginationRange = getPaginationRangePreference(context);
      // The stored text null counts as unset, just like empty or whitespace.
      if ((paginationRange == null) || ("".equals(paginationRange.trim())) || ("null".equals(paginationRange.trim())))
      {
         // The framework property is used as it is, without a numeric check.
         paginationRange = FrameworkProperties.getProperty(context, "emxFramework.PaginationRange");
         if ((paginationRange == null) || ("".equals(paginationRange.trim())))
         {
            // Last fallback when neither the user nor the framework properties give a range.
            paginationRange = "10";
         }
      }
      return paginationRange;
   }
   
   /**
    * Get the pagination range from the admin property of the user.
    * 
    * @param context
    *           The Context
    * @return the max number of objects to be displayed
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getPaginationRangePreference(Context context) throws FrameworkException
   {
      return PropertyUtil.getAdminProperty(context,personAdminType,context.getUser(),PREFERENCE_PAGINATION_RANGE);
   }
   
  /**
    * Saves the user-specified vaults as the default vault preference for
    * searches.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param vaultName
    *           the vaults to associate as the default vault preference
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setSearchDefaultVaults(Context context, String vaultName) throws FrameworkException
   {
      try
      {
         // The three keywords are stored as they are. SELECTED_VAULTS and explicit vault names
         // take the other branch.
         if (vaultName.equals(SEARCH_ALL_VAULTS) || vaultName.equals(SEARCH_LOCAL_VAULTS)
            || vaultName.equals(SEARCH_DEFAULT_VAULT))
         {
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, vaultName);
         }
         else
         {
            // A comma-separated list of vault names is turned into admin aliases and stored joined
            // by tildes, so vaultA,vaultB becomes aliasA~aliasB.
            StringList strList = FrameworkUtil.split(vaultName, ",");
            Iterator objItr = strList.iterator();
            StringBuffer strbuffer = new StringBuffer(150);
            while (objItr.hasNext())
            {
               // The empty buffer marks the first entry, so no separator comes before it.
               if ((strbuffer.toString()).equals(""))
               {
                  strbuffer.append(FrameworkUtil.getAliasForAdmin(context, "vault", (String)objItr.next(), true));
               }
               else
               {
                  strbuffer.append("~").append(FrameworkUtil.getAliasForAdmin(context, "vault", (String)objItr.next(), true));
               }
            }
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, strbuffer.toString());
         }
      }
      catch (Exception e)
      {
          // Alias lookup or property write failures are wrapped in FrameworkException.
          throw new FrameworkException(e);
      }
   }

   /**
    * Gets a string list of vaults from the user's search default vault
    * preference. If there is no preference, the vault associated with the
    * Default Search preference is used. If this preference is empty, then the
    * user's default vault is returned.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @return String containing a list of the vaults from the user's default
    *         vault preference
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getSearchDefaultVaults(Context context) throws FrameworkException
   {

      try
      {
         String searchVaults = "";

         // Get the default vault from the Admin properties.
         searchVaults = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS);

         // The company lookup runs on every call, before the preference is examined, and it needs
         // the session user's Person object.
         String companyID = getUserCompanyId(context);
         DomainObject company = DomainObject.newInstance(context,companyID);
         if ((searchVaults == null) || ("").equals(searchVaults))
         {

            // The configured default vaults are looked up by key together with the company's name.
            String defaultVaults = FrameworkProperties.getProperty("emxFramework.DefaultSearchVaults",company.getInfo(context, "name"));

            if ("".equals(defaultVaults))
            {
               // With neither a preference nor a configured default, the user's default vault
               // keyword is used.
               searchVaults = SEARCH_DEFAULT_VAULT;
            }
            else
            {
               searchVaults = defaultVaults;
            }
         }

         // If the ALL_VAULTS keyword was saved in the database, then...
         if (searchVaults.equals(SEARCH_ALL_VAULTS))
         {
            // Get a string list of all vaults.
            searchVaults = OrganizationUtil.getAllVaults(context, companyID, true);
         }
         // If the LOCAL_VAULTS keyword was saved in the database, then...
         else if (searchVaults.equals(SEARCH_LOCAL_VAULTS))
         {
            // Get all vaults except remote vaults.
            searchVaults = OrganizationUtil.getLocalVaults(context,companyID);
         }
         // If the DEFAULT_VAULT keyword was saved in the database, then...
         else if (searchVaults.equals(SEARCH_DEFAULT_VAULT))
         {
            // Get the user's default vault.
            searchVaults = context.getVault().getName();
         }
         else
         {
            // need to get the real name of the vault from the alias
            // the admin property are aliases so we need to get the name to
            // return for the query callback.
            StringList strList = FrameworkUtil.split(searchVaults, null);
            // Stored aliases are resolved one by one to real vault names through getSchemaProperty
            // and returned comma-separated, the form the search query needs.
            Iterator objItr = strList.iterator();
            StringBuffer strbuffer = new StringBuffer(150);
            while (objItr.hasNext())
            {
               // The empty buffer marks the first entry, so no comma comes before it.
               if ((strbuffer.toString()).equals(""))
               {
                  strbuffer.append(PropertyUtil.getSchemaProperty(context, (String)objItr.next()));
               }
               else
               {
                  strbuffer.append(",").append(PropertyUtil.getSchemaProperty(context, (String)objItr.next()));
               }
            }
            // Returns early. The keyword branches instead reach the final return with the expanded
            // value, so ALL_VAULTS becomes the company's full vault list from OrganizationUtil.
            return strbuffer.toString();
         }

      }
      catch (Exception e)
      {
          throw new FrameworkException(e);
      }

      // Return the vaults as a comma-separated list of strings.
      return searchVaults;
   }

   /**
    * Gets the user's default vault from the context.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @return String containing the name of the user's default vault
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getDefaultVault(Context context) throws FrameworkException
   {
      String defaultVaults = "";
      try
      {
         // Return the default vault from the context.
        defaultVaults = context.getVault().getName();
      }
      catch (Exception e)
      {
          // Any failure reading the context's vault is wrapped in FrameworkException.
          throw new FrameworkException(e);
      }
      // Return the user's default vault.
      return defaultVaults;
   }

   /**
    * Gets the default vaults as a string keyword or list of vault names as
    * appropriate to be used for ensuring that the list of vaults appears
    * properly in the portal form.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @return String containing the defaulted vaults to be displayed in the
    *         search form
    * @exception FrameworkException
    *               if the operation fails
    */
   public static String getSearchDefaultSelection(Context context) throws FrameworkException
   {
      try
      {
         String searchVaults = "";

         Object schemaProperty = null;

         // Get the default vault from the Admin properties.
         searchVaults = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS);

         // If the default vault is not set, use the configured default search
         // vaults or the user's default vault.

         if ((searchVaults == null) || ("").equals(searchVaults))
         {
            String companyID = "";
            // The company-specific default is only consulted when the person schema exists, so
            // setups without it go straight to DEFAULT_VAULT.
            if (isPersonObjectSchemaExist(context))
            {
               companyID = getUserCompanyId(context);
               DomainObject company = DomainObject.newInstance(context, companyID);
               searchVaults = FrameworkProperties.getProperty("emxFramework.DefaultSearchVaults",company.getInfo(context, "name"));
            }

            if ((searchVaults == null) || "".equals(searchVaults))
            {
               searchVaults = SEARCH_DEFAULT_VAULT;
            }
         }

         // If the ALL_VAULTS keyword was saved in the database, then...
         if (searchVaults.equals(SEARCH_ALL_VAULTS))
         {
            // Return "ALL VAULTS" as the default selection.
            return SEARCH_ALL_VAULTS;
         }
         // If the LOCAL_VAULTS keyword was saved in the database, then...
         else if (searchVaults.equals(SEARCH_LOCAL_VAULTS))
         {
            // Return "LOCAL VAULTS" as the default selection.
            return SEARCH_LOCAL_VAULTS;
         }
         // If the DEFAULT_VAULT keyword was saved in the database, then...
         else if (searchVaults.equals(SEARCH_DEFAULT_VAULT))
         {
            // Keywords are returned as keywords rather than expanded, so the search form can
            // preselect the matching option.
            return SEARCH_DEFAULT_VAULT;
         }
         else
         {

            // need to get the real name of the vault from the alias
            // the admin property are aliases so we need to get the name to
            // return for the query callback.
            StringList strList = FrameworkUtil.split(searchVaults, null);
            Iterator objItr = strList.iterator();
            String vaultName = "";
            StringBuffer strbuffer = new StringBuffer(150);
            while (objItr.hasNext())
            {

               vaultName = (String)objItr.next();
               // An alias without a registered name is kept as typed, so a value that is already a
               // real vault name survives the conversion.
               String realName = PropertyUtil.getSchemaProperty(context, vaultName);
			   if(realName!=null && !"".equals(realName) && !"null".equals(realName)){
                   vaultName=realName;
			   }

               if ((strbuffer.toString()).equals(""))
               {
                  strbuffer.append(vaultName);
               }
               else
               {
                  strbuffer.append(",").append(vaultName);
               }
            }

            // Unlike getSearchDefaultVaults, this returns names for display in the form and never
            // expands keywords.
            return strbuffer.toString();
         }
      }
      catch (Exception e)
      {
          throw new FrameworkException(e);
      }
   }

   /**
    * Returns the vaults as a list of strings for which the search functionality
    * should iterate and check.
    * 
    * @param context
    *           the ENOVIA <code>Context</code> object
    * @param isIndexed
    *           a flag for whether the search is for indexed vs. un-indexed
    *           matches
    * @param vaultSelection
    *           the vaults selected from the search form as a string
    * @return String containing the names of the configured vaults
    */
   public static String getSearchVaults(Context context, boolean isIndexed, String vaultSelection) throws FrameworkException
   {
      try
      {
         String selectedVaults = "";

         // The company is needed only for the keyword expansions through OrganizationUtil.
         boolean isPersonSchemaExist = PersonUtil.isPersonObjectSchemaExist(context);
         String companyID = "";
         if (isPersonSchemaExist)
         {
        	 companyID = PersonUtil.getUserCompanyId(context);
         }
         // If the value returned from the getSearchDefaultValues method is the
         // ALL_VAULTS flag, then...
         if (SEARCH_ALL_VAULTS.equals(vaultSelection))
         {
             // Return everything but the eService Admin vault.
		 if (isPersonSchemaExist)
		 {
            // isIndexed is passed on to OrganizationUtil.getAllVaults.
            selectedVaults = OrganizationUtil.getAllVaults(context, companyID, isIndexed);
		 }
		 else // in anonymous case all vaults but eServiceAdministration is returned
		 {
		            // result is a sting of vaults separated by a delimiter(new line)
			String vaultString = MqlUtil.mqlCommand(context,"list vault");
			// Without the person schema, all vaults are listed with MQL, one per line, and joined
			// with commas, leaving out the vault named by vault_eServiceAdministration.
			StringTokenizer vaultStringTokens = new StringTokenizer(vaultString, "\n");
			String vaultName= "";
			while(vaultStringTokens.hasMoreTokens())
			{
				vaultName = vaultStringTokens.nextToken();
				if (!(vaultName.equals(PropertyUtil.getSchemaProperty(context,"vault_eServiceAdministration"))))
				{
					selectedVaults = selectedVaults + vaultName;
					// A comma is added only when more lines follow the current one.
					if (vaultStringTokens.hasMoreTokens())
					{
					    selectedVaults = selectedVaults + ",";
					}
				}
			}
		}

            }
         // If the getSearchDefaultVaults method return LOCAL_VAULTS, then get
         // all the local vaults.
         else if (SEARCH_LOCAL_VAULTS.equals(vaultSelection))
         {
			 if (isPersonSchemaExist)
			 {

            	// With the person schema, local vaults come from the user's company.
            	selectedVaults = OrganizationUtil.getLocalVaults(context, companyID);

			 }
			 else // if user is anonymous return the current vault
			 {
				 // Without the person schema, local vaults are reduced to the session's own vault.
				 selectedVaults = context.getVault().getName();
			 }
         }
         // If the getSearchDefaultVaults method return DEFAULT_VAULT, then get
         // the user's default vault.
         else if (SEARCH_DEFAULT_VAULT.equals(vaultSelection))
         {
            // Return the current vault from the context object.
            selectedVaults = context.getVault().getName();
         }
         else if (vaultSelection != null && !"".equals(vaultSelection) && !"null".equals(vaultSelection))
         {
            // Any other non-empty selection that is not the text null is passed through unchanged.
            // Null, empty or the text null give an empty string.
            selectedVaults = vaultSelection;
         }
      
     

      // Return the vault selection strings.
      return selectedVaults;
    }
      catch (Exception e)
      {
         // All failures, including MQL errors, are wrapped in FrameworkException.
         throw new FrameworkException(e);
      }
    }

   
    
	/**
	 * This gets the last searched type preference of the context user.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @return String the last searched type
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
    
	public static String getLastSearchedTypePreference(Context context)
			throws FrameworkException {
    	// Raw stored value; no default is applied.
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_SEARCHED_TYPE);
	}
	
	
	/**
	 * This gets the case sensitive search preference of the context user,
	 * falling back to the configured default.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @return String the case sensitive preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static String getCaseSensitivePreference(Context context)
			throws FrameworkException {
    	String caseSensPref =PropertyUtil.getAdminProperty(context,
                personAdminType, context.getUser(),
                PREFERENCE_CASE_SENSITIVE);
		// Falls back to emxFramework.FullTextSearch.CaseSensitive only when the preference is null
		// or empty.
		if (caseSensPref == null || "".equals(caseSensPref) ) {
			caseSensPref = FrameworkProperties.getProperty(context, "emxFramework.FullTextSearch.CaseSensitive");
		}
		return caseSensPref;
	}
	
	/**
	 * This sets the  case sensitive search preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param pref
	 *            the value used to set the preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static void setCaseSensitivePreference(Context context, String pref)
			throws FrameworkException
			{
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CASE_SENSITIVE, pref);
		}

		    
	/**
	 * This gets the last contained in searched type preference of the
	 * context user.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @return String the last contained in searched type
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static String getLastContainedInSearchedTypePreference(
			Context context) throws FrameworkException {
    	// Raw stored value; no default is applied.
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE);
	}
    
    
	/**
	 * This sets the last searched type preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param value
	 *            the last searched type
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	
	public static void setLastSearchedTypePreference(Context context, String value) throws FrameworkException
	{
		PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_SEARCHED_TYPE, value);
    }
	
	/**
	 * This sets the last contained in searched type preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param value
	 *            the last contained in searched type
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static void setLastContainedInSearchedTypePreference(Context context, String value) throws FrameworkException
	{
		PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE, value);
	}
	
    /**
     * This gets the selected layout
     * 
     * @param context
     *            the ENOVIA <code>Context</code> object
     * @return String the selected layout
     * @throws FrameworkException
     *             if the operation fails
     * 
     */

    public static String getSelectedLayout(Context context) throws FrameworkException
    {
        // Raw stored value; null or empty when the user never chose a layout.
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SELECTED_LAYOUT);
     }
    
    /**
     * This sets the selected layout 
     * 
     * @param context
     *            the ENOVIA <code>Context</code> object
     * @param value
     *            the selected layout
     * @throws FrameworkException
     *             if the operation fails
     * 
     */
	public static void setSelectedLayout(Context context, String value)
			throws FrameworkException {
		PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SELECTED_LAYOUT, value);
	}
	/**
	 * This gets channel reports to be displayed.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @return String the channel reports preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static String getChannelReports(Context context)
			throws FrameworkException 
	{
		// Raw stored value with no default.
		return PropertyUtil.getAdminProperty(context, personAdminType,
				context.getUser(), PREFERENCE_CHANNEL_REPORTS);
	}
	/**
	 * This sets the channel reports preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param channelName
	 *            the channel reports preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static void setChannelReports(Context context, String channelName)
			throws FrameworkException {
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CHANNEL_REPORTS, channelName);
	}
	/**
	 * This sets the toolbar preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param value
	 *            the toolbar preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static void setToolbarPreference(Context context, String value)
			throws FrameworkException
			{
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TOOLBAR, value);
		}
	/**
	 * This gets the toolbar preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @return String the toolbar preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static String getToolbarPreference(Context context)
			throws FrameworkException {
    	// Raw stored value with no default.
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TOOLBAR);
	}
	
	/**
	 * This sets the discussion view preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param value
	 *            the discussion view preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static void setDiscussionView(Context context, String value)
			throws FrameworkException
			{
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_VIEW, value);
		}
	/**
	 * This gets the discussion view preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @return String the discussion view preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static String getDiscussionView(Context context)
			throws FrameworkException {
    	// Raw stored value with no default.
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_VIEW);
	}
	
	/**
	 * This sets the discussion sort preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param value
	 *            the discussion sort preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static void setDiscussionSort(Context context, String value)
			throws FrameworkException
			{
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_SORT, value);
		}
	/**
	 * This gets the discussion sort preference
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @return String the discussion sort preference
	 * @throws FrameworkException
	 *             if the operation fails
	 * 
	 */
	public static String getDiscussionSort(Context context)
			throws FrameworkException {
    	// Raw stored value with no default.
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_SORT);
	}	
	

	/**
   * Sets the feature name display preference of the context user.
   * @param context
   * @param value
   * @throws FrameworkException
   */
    public static void setFeatureNameDisplayPreference(Context context, String value) throws FrameworkException 
    {
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FEATURE_DISPLAY, value);
    }
    
	/**
   * Sets the tree display preference of the context user.
   * @param context
   * @param value
   * @throws FrameworkException
   */
    public static void setTreeNameDisplayPreference(Context context, String value) throws FrameworkException 
    {
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TREE_DISPLAY, value);
    }

		/**
   * Gets the feature name display preference of the context user.
   * @param context
   * @return value
   * @throws FrameworkException
   */
    public static String getFeatureNameDisplayPreference(Context context) throws FrameworkException 
    {
    	// Reads the same property that setFeatureNameDisplayPreference writes.
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FEATURE_DISPLAY);
    }
/**
 * Gets the tree display preference of the context user.
 * @param context
 * @return the tree display preference
 * @throws FrameworkException
 */
    public static String getTreeDisplayPreference(Context context) throws FrameworkException 
    {
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TREE_DISPLAY);
    }

    /**
     * Sets the default security context of the context user, both as the
     * framework and as the VPLM preference.
     * @param context
     * @param value
     * @throws FrameworkException
     */
     public static void setDefaultSecurityContext(Context context, String value) throws FrameworkException 
     {
        // Update the admin property.
        PropertyUtil.setAdminProperty(context,
            personAdminType,
            context.getUser(),
            PREFERENCE_DEFAULT_SECURITY_CONTEXT,
            value);
        
            // The same value is also written to a second property.
            // getDefaultSecurityContext(Context) reads that one, while the two-argument overload
            // reads the first.
            PropertyUtil.setAdminProperty(context,
                personAdminType,
                context.getUser(),
                PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT,
                value);
        
     }
    /**
     * Gets the default security context of the context user from the VPLM
     * preference.
     * @param context
     * @return the default security context
     * @throws FrameworkException
     */
     public static String getDefaultSecurityContext(Context context) throws FrameworkException 
     {
         String defaultSecurityContext = "";
        // Reads the second property; the value written by setDefaultSecurityContext is the same in
        // both.
        defaultSecurityContext = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_VPLM_DEFAULT_SECURITY_CONTEXT);
        return defaultSecurityContext;
     }
     
    /**
     * This method allows user to update user preference for Product Configurator Mode
     * @param context
     * @param value
     * @throws FrameworkException
     */
    public static void setProductConfiguratorModePreference(Context context, String value) throws FrameworkException
    {
    	PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PRODUCT_CONFIGURATOR_MODE, value);
    }
    
    /**
     * This method get the current user preference for Product Configurator Mode
     * @param context
     * @return the Product Configurator Mode preference
     * @throws FrameworkException
     */
    public static String getProductConfigurationModePreference(Context context) throws FrameworkException
    {
    	// Reads the property that setProductConfiguratorModePreference writes.
    	return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PRODUCT_CONFIGURATOR_MODE);
    }

    /**
     * Gets the member organizations from person map in the cache, if unavailable, queries the
     * database and stores it in the cache.
     * 
     * @param context the ENOVIA Context object
     * @return the member organization or an empty array
     * @exception FrameworkException if the operation fails
     */
    public static String[] getMemberOrganizations(Context context) throws FrameworkException {
        String user = context.getUser();
        String[] orgs = null;
        // A null or empty session user gives null, not an empty array.
        if ((user != null) && (user.length() > 0))
        {
        	orgs = getMemberOrganizations(context, user);
        }
        return orgs;
    }
    
    /**
     * Gets the member organizations from map in the cache, if unavailable, queries the
     * database and stores it in the cache.
     * @param context the ENOVIA Context object
     * @param user the user context
     * @return the member organization or an empty array
     * @exception FrameworkException if the operation fails
     */
    public static String[] getMemberOrganizations(Context context, String user) throws FrameworkException {
    	String[] orgs = null;
    	try{
    	
        	HashMap tenantPersonMap = getTenantPersonMap(context,user);
        	if(tenantPersonMap == null) {
        		tenantPersonMap = new HashMap();
        	}
    	
    		// Cached arrays are returned as they are, including empty ones, so a user with no
    		// member organizations is not queried again.
    		orgs = (String[]) tenantPersonMap.get(PROPERTY_MEMBERORGANIZATION);
    		if (user != null && user.length() > 0) {
    			if(orgs == null){
    				//query for member organizations
    				 DomainObject person = new DomainObject(PersonUtil.getPersonObjectID(context, user));
    				 // Organization IDs are read from the from side of Member relationships
    				 // pointing to the person. The relationship name is used literally, not
    				 // through a symbolic name.
    				 StringList resultList = person.getInfoList(context, "to[Member].from.id");
    				 orgs = new String[resultList.size()];
    				 for(int i=0; i< resultList.size(); i++) { 
    					 orgs[i] = (String) resultList.get(i);
    				 }
    				 // Stored under _lock and written back, which creates the user's entry if
    				 // needed.
    				 synchronized (_lock)
			           {
			              tenantPersonMap.put(PROPERTY_MEMBERORGANIZATION, orgs);
			              setTenantPersonMap(context,user, tenantPersonMap);
			           }
    			}
    		}
    	}
    	catch(Exception e){
    		// Any failure, for example no Person object for the user, yields an empty array and
    		// nothing is cached.
    		orgs = new String[0];
    	}	
    	return orgs;
    }

    /**
    * Updates the current North action preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param northActionPref
    *           the new Compass North action preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setNorthActionPreference(Context context, String northActionPref) throws FrameworkException
   {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_NORTH_ACTION, northActionPref);
   }
   public static String getNorthActionPreference(Context context) throws FrameworkException
   {
   	   // Raw stored value with no default.
   	   return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_NORTH_ACTION);
   }
    
    /**
    * Updates the current South action preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param southActionPref
    *           the new Compass South action preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setSouthActionPreference(Context context, String southActionPref) throws FrameworkException
   {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SOUTH_ACTION, southActionPref);
   }
   public static String getSouthActionPreference(Context context) throws FrameworkException
   {
   	   // Raw stored value with no default.
   	   return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SOUTH_ACTION);
   }
    
    /**
    * Updates the current East action preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param eastActionPref
    *           the new Compass East action preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setEastActionPreference(Context context, String eastActionPref) throws FrameworkException
   {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EAST_ACTION, eastActionPref);
   }
   public static String getEastActionPreference(Context context) throws FrameworkException
   {
   	   // Raw stored value with no default.
   	   return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EAST_ACTION);
   }
    
    /**
    * Updates the current West action preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param westActionPref
    *           the new Compass West action preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setWestActionPreference(Context context, String westActionPref) throws FrameworkException
   {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_WEST_ACTION, westActionPref);
   }
   public static String getWestActionPreference(Context context) throws FrameworkException
   {
   	   // Raw stored value with no default.
   	   return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_WEST_ACTION);
   }

    /**
    * Updates the current PLM Compass preference for the logged in user
    * 
    * @param context
    *           The Context
    * @param plmCompassPref
    *           the new PLM Compass preference.
    * @exception FrameworkException
    *               if the operation fails
    */
   public static void setPLMCompassPreference(Context context, String plmCompassPref) throws FrameworkException
   {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PLMCOMPASS, plmCompassPref);
   }
   public static String getPLMCompassPreference(Context context) throws FrameworkException
   {
   	   // Raw stored value with no default.
   	   return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PLMCOMPASS);
   }
   
    /**
     * Updates the Last Login attribute of the context user's person object
     * with the current time.
     * 
     * @param context The Context
     * @exception FrameworkException if the operation fails
     */
    public static void updateLastLogin(Context context) throws FrameworkException {
    
        // The timestamp uses the system date format from eMatrixDateFormat with Locale.US, so
        // month names and digits do not depend on the server locale.
        String date = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US).format(new Date());

        // Throws the localized not-found error when the session user has no Person object.
        DomainObject person = PersonUtil.getPersonObject(context);

        StringBuffer sb = new StringBuffer(256);
        // The attribute name and the date are single-quoted so values with spaces stay one token.
        // LAST_LOGIN is resolved from its symbolic name once, when the class loads.
        sb.append("mod bus ").append(person.getId()).append(" '");
        sb.append(LAST_LOGIN).append("' '").append(date).append("';");

        // The command is built by concatenation and passed to MqlUtil; the boolean flags are
        // MqlUtil's own options.
        MqlUtil.mqlCommand(context, true, sb.toString(), true);
    }
    
    /**
     * Returns the names of the persons assigned to the given role or to any
     * of its child roles.
     * 
     * @param context The Context
     * @param strRole The role name to traverse.
     * @exception FrameworkException if the operation fails
     */
    public static StringList getPersonFromRole(Context context, String strRole) throws FrameworkException {
        StringList slOwner = new StringList(64);
        String language = context.getSession().getLanguage();
        try {

            Role role = new Role(strRole);
            role.open(context);

            RoleList childRoles = new RoleList();
            // Child roles are handled first by recursive calls, then the role's own assignments
            // are added.
            if (role.hasChildren()) {
                childRoles.addAll(role.getChildren());
                RoleItr rItr = new RoleItr(childRoles);
                while (rItr.next()) {
                    StringList objectList = PersonUtil.getPersonFromRole(context, rItr.obj().getName());
                    for(Iterator iterator = objectList.iterator ();iterator.hasNext();) {
                       String obj = (String)iterator.next();
                       // The contains checks keep each person once. A person reached through two
                       // child roles appears only at its first position.
                       if(!slOwner.contains(obj)) {
                           slOwner.add(obj);
                       }
                    }
                }
            }
            UserItr rItr = new UserItr(role.getAssignments(context));
            while (rItr.next()) {
                // Only Person users are collected; groups and roles assigned to the role are
                // skipped.
                if (rItr.obj() instanceof Person) {
                    String obj = rItr.obj().getName();
                    if(!slOwner.contains(obj)) {
                        slOwner.add(obj);
                        
                     }
                }
            }
            role.close(context);
            return slOwner;
          }
          catch (Exception e)
          {
             String alertMsg = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_GetPersonFromRole", "emxFrameworkStringResource", language);
             // Every failure, including a role that does not exist, gives the same localized
             // message.
             throw new FrameworkException(alertMsg);
          }
    }
    
    /**
     * Clearing the person cache.
     * This method to clear the person cache - this will clear the cache on local and RMI server also.
     * 
     * @param context The Context
     * @param personName The context user
     * @param propertyName The name of the property to clear.  Null will clear all properties.
     */
   public static void clearPersonCache(Context context, String personName, String propertyName[]){
       // The following code will reset the Person cache in the local and all RMI servers

   	   try{
       // The local cache goes first. A null propertyName drops the user's whole entry; otherwise
       // each named property is removed in turn.
       if (propertyName == null)
       {
           clearUserCacheProperty(context, personName, null);
       }
       else
       {
    	   for(int i=0;i<propertyName.length;i++)
    		   clearUserCacheProperty(context, personName, propertyName[i]);
       }       
       // Then the remote application server admin cache is refreshed for the person. A failure
       // here is printed and does not stop the RMI step.
       CacheManager.updateRemoteAPPServerAdminCache(context,personName);
   	   }catch(FrameworkException e){
            System.out.println( "Failed clear Person cache in AppServer");
           e.printStackTrace();
   	   }
       String[] rmiServerIps = null;
       try{
          // A failure to read the server list leaves rmiServerIps null, which leads to the local
          // JPO call below.
          rmiServerIps = CacheManager.getRMIServerList(context);
       }
       catch(FrameworkException e){
          System.out.println("Problem in getting RMI Server information");
          e.printStackTrace();
       }

       HashMap[] args = null;
       String[][] packedArg = null;

  	 // One argument map is packed per property, so the JPO runs once per property. With no
  	 // property names, a single map holding only userName is sent.
  	 if (propertyName == null)
  	   {
  		  args = new HashMap[1];
  		  HashMap argMap = new HashMap(1);
  		  argMap.put("userName", personName);
  		  args[0] = argMap;
  		  // The rows start empty and are replaced by the packed arrays below.
  		  packedArg = new String[1][0];
  	   }
  	 else
  	   {
  		  args = new HashMap[propertyName.length];
  		  packedArg = new String[propertyName.length][0];
	      for(int i=0;i<args.length;i++)
	      {
    		args[i] = new HashMap(2);
    		args[i].put("userName", personName);
    		args[i].put("propertyName", propertyName[i]);
	      }
  	   }
  	 try
  	   {
  		  // A packing failure is printed. Rows not reached stay empty and are still sent.
  		  for(int i=0;i<args.length;i++)
     		  packedArg[i] = JPO.packArgs(args[i]);
  	   }
  	 catch(Exception e)
         {
            System.out.println("Error in packing the arguments");
            e.printStackTrace();
         }

       // With no RMI servers known, the clearPersonCacheProperty method of the emxUtil JPO runs
       // through the caller's own context.
       if(rmiServerIps == null || rmiServerIps.length == 0){
  		  try{
			for(int i=0;i<packedArg.length;i++)
			{
  			       JPO.invoke(context, "emxUtil", null, "clearPersonCacheProperty", packedArg[i]);
			}
  		      }
  		  catch(Exception e)
  		      {
  		         System.out.println("Problem in clear cache in RMI Server");
  		      }

          return;
       }

       // Each RMI server gets its own connection using the caller's user and password. A failure
       // on one server is printed and the loop moves on.
       for(int i=0; i < rmiServerIps.length; i++){
          Context rmiContext = null;
          try{
             rmiContext = new Context("", rmiServerIps[i]);
             rmiContext.setUser(context.getUser());
             rmiContext.setPassword(context.getPassword());
             rmiContext.connect();
			 for(int j=0;j<packedArg.length;j++)
			 {
                  JPO.invoke(rmiContext, "emxUtil", null, "clearPersonCacheProperty", packedArg[j]);
			 }
          }
          catch(Exception e){
             System.out.println("Problem in clear cache in RMI :" + rmiServerIps[i]);
          }
          finally{
             if(rmiContext != null){
                try{
                   // Disconnect runs in finally, so a failed JPO call still releases the
                   // connection.
                   rmiContext.disconnect();
                }
                catch(Exception e){
                   System.out.println("Problem in disconnecting from RMI :" + rmiServerIps[i]);
                }
             }
          }
       }
    }

   /**
    * This method update the security context in cache
    * either to remove do revoke operation or add or to revoke and grant operations
    * @param context ENOVIA <code>Context</code> object
    * @param personName the user to update the security context; null or empty
    *                   replaces the context name for all users
    * @param oldContextName the context name to remove from the user's personMap
    * @param newContextName the context name to append to the user's personMap
    * @return Vector securityContexts of the updated cache
    *
    */
   private static Vector updateSecurityContextInCache(Context context,
                                                      String personName,
                                                      String oldContextName,
                                                      String newContextName) throws FrameworkException{

                                                          // Returned when no cached list is found, so callers
                                                          // never get the list of another user by mistake.
                                                          Vector securityContexts = new Vector();

                                                          // Names are compared without the ctx:: prefix,
                                                          // matching how getSecurityContextAssignments caches
                                                          // them, so ctx::A.B.C and A.B.C are treated alike.
                                                          if(oldContextName != null){
                                                              if(oldContextName.startsWith("ctx::")){
                                                                  oldContextName = oldContextName.substring("ctx::".length());
                                                              }
                                                          }

                                                          if(newContextName != null){
                                                              if(newContextName.startsWith("ctx::")){
                                                                  newContextName = newContextName.substring("ctx::".length());
                                                              }
                                                          }


   // All edits happen under _lock and change the cached Vector in place.
   synchronized (_lock)
   {
       try
       {
             
           HashMap tenantMap = getTenantMap(context);	       

           // No person name means a rename across every cached user of the tenant. Each list that
           // holds oldContextName has that entry replaced by newContextName in the same position.
           if(personName == null || personName.equals("")){

               //replace security context name from all the users
        	   for(Iterator iter = tenantMap.values().iterator(); iter.hasNext();) {
               	  HashMap tenantPersonMap = (HashMap) iter.next();
               	  securityContexts = ((Vector) tenantPersonMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT));

                   if(securityContexts != null && 
                       securityContexts.size()>0 &&
                           securityContexts.contains(oldContextName)){
                        securityContexts.set(securityContexts.indexOf(oldContextName),newContextName);
                   }
               }
               // The returned list is that of the last user visited, or null if that user had
               // none, or empty when no user is cached.
               return securityContexts;
           }

           HashMap personMap = (HashMap)tenantMap.get(personName);
           // An uncached user gets a new map, which the put at the end stores.
           if(personMap == null) {
           		personMap = new HashMap();
           }

           securityContexts = ((Vector)personMap.get(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT));

           // Update the persons securityContext list.
           if( (oldContextName == null || "".equals(oldContextName)) && 
                   (newContextName == null || "".equals(newContextName))){
                // no op
                return securityContexts;
           }
           else if( oldContextName != null && !"".equals(oldContextName) &&
                       newContextName != null && !"".equals(newContextName)){
                // Replace case: the old name is swapped in place, so [A, B] with old A and new C
                // becomes [C, B]. If the old name is absent, the new one is appended; with no
                // list, a new list is started.
                if(securityContexts != null && securityContexts.size()>0){
                   if(securityContexts.contains(oldContextName)){
                   // replace old context with new new context
                    securityContexts.set(securityContexts.indexOf(oldContextName),newContextName);
                   }
                   else{
                   // add new context
                    securityContexts.addElement(newContextName);
                   }
                }
                else{
                        securityContexts= new  Vector();
                        securityContexts.addElement(newContextName);
                }

           }
           // revoke case
           else if(oldContextName != null && !"".equals(oldContextName)){
                // Revoke case: Vector.remove drops only the first equal entry, and a missing name
                // changes nothing.
                if(securityContexts != null && securityContexts.size()>0){
                   if(securityContexts.contains(oldContextName)){
                    securityContexts.remove(oldContextName);
                   }
                }
           }
           else if(newContextName != null && !"".equals(newContextName)){
                   // Grant case: the new name is appended without a duplicate check.
                   if(securityContexts != null && securityContexts.size()>0){
                   // add new context
                    securityContexts.addElement(newContextName);
                   }
                   else{
                        securityContexts= new  Vector();
                        securityContexts.addElement(newContextName);
                  }
           }
           // Storing the list and the map back covers users whose entry or list was created here.
           personMap.put(PROPERTY_SECURITY_CONTEXT_ASSIGNMENT, securityContexts);
           tenantMap.put(personName,personMap);
      }
      catch(Exception e){
            // Any failure is reported with a fixed message; the original exception is not
            // attached.
            throw new FrameworkException("Error in PersonUtil.updateSecurityContextAssignments()...");
      }
   }//end of synchronized block
   return securityContexts;
}

	/**
	 * This method will remove the old security context from Self and add the
	 * new security context from user cache
	 * 
	 * @param context
	 *            ENOVIA <code>Context</code> object
	 * @param oldContextName
	 *            the context name to remove from the user's personMap
	 * @param newContextName
	 *            the context name to append to the user's personMap
	 */
	public static Vector updateSecurityContextAssignments(Context context,String oldContextName, String newContextName)
			throws FrameworkException {
		// Passes the session user, so this never reaches the all-users rename branch.
		return updateSecurityContextInCache(context, context.getUser(), oldContextName, newContextName);
	}

    /**
     * This method will grant the security context assignment to a person
     * @param context ENOVIA <code>Context</code> object
     * @param personName the name of the person who is to be granted for a security context
     * @param secContextName the name of the secutity context.
     * @return Vector securityContexts of the updated cache
     */
    public static Vector addSecurityContextAssignment(Context context,String personName, String secContextName) throws FrameworkException{

        // A missing person name falls back to the session user, so unlike
        // replaceSecurityContextNameInCache this never renames across all users.
        if(personName == null || personName.equals("")){
            personName = context.getUser();
        }
        // A null old name selects the grant case in updateSecurityContextInCache.
        return updateSecurityContextInCache(context, personName, null, secContextName);

    }

    /**
     * This method will revoke the security context assignment to a person
     * @param context ENOVIA <code>Context</code> object
     * @param personName the name of the person whose security context is to be revoked
     * @param secContextName the name of the secutity context.
     * @return Vector securityContexts of the updated cache
     */
    public static Vector removeSecurityContextAssignment(Context context,String personName, String secContextName) throws FrameworkException{

        if(personName == null || personName.equals("")){
            personName = context.getUser();
        }

        // A null new name selects the revoke case in updateSecurityContextInCache.
        return updateSecurityContextInCache(context, personName, secContextName, null);
    }

	/**
	 * This method will both grant and revoke security contexts based on
	 * oldContextName and newContextName
	 * 
	 * @param context
	 *            ENOVIA <code>Context</code> object
	 * @param personName
	 *            the name of the person who is to be updated for a security
	 *            context
	 * @param oldContextName
	 *            the context name to remove from the user's personMap
	 * @param newContextName
	 *            the context name to append to the user's personMap
	 * @return Vector securityContexts of the updated cache
	 */
	public static Vector updateSecurityContextAssignments(Context context,
			String personName,
			String oldContextName,
			String newContextName) throws FrameworkException {

		// A missing person name falls back to the session user.
		if (personName == null || personName.equals("")) {
			personName = context.getUser();
		}

		return updateSecurityContextInCache(context, personName, oldContextName,
				newContextName);
	}

    /**
     * This method will replace the specified security context name in the cache of all the users.
     * @param context ENOVIA <code>Context</code> object
     * @param oldContextName the context name to replace
     * @param newContextName the new context name
     * @return Vector securityContexts of the updated cache
     */
    public static Vector replaceSecurityContextNameInCache(Context context,
                                                          String oldContextName,
                                                          String newContextName) throws FrameworkException{
        // Passing null as the person selects the rename across all cached users of the tenant.
        return updateSecurityContextInCache(context, null, oldContextName, newContextName);
    }

    /**
     * Updates the current Email Notifications preference for the logged in user
     * 
     * @param context
     *            The Context
     * @param value
     *            the new Email Notifications preference.
     * @exception FrameworkException
     *                if the operation fails
     */
    public static void setEmailNotificationsPreference(Context context, String value) throws FrameworkException
    {
        // The value default, in any case, deletes the property instead of storing it, so the
        // getter afterwards sees an absent property.
        if ("default".equalsIgnoreCase(value)) {
            PropertyUtil.removeAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS);
        } else {
            PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS, value);
        }
    }

    /**
     * Gets the current Email Notifications preference for the logged in user.
     * 
     * @param context
     *            The Context
     * @return String the Email Notifications value.
     * @exception FrameworkException
     *                if the operation fails
     */
    public static String getEmailNotificationsPreference(Context context) throws FrameworkException
    {
        // Raw stored value; null or empty after the property was deleted.
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_EMAIL_NOTIFICATIONS);
    }

   /**
    * This method used to fetch the name of the assigned SecurityContexts to Person
    *
    * @param context ENOVIA <code>Context</code> object
    * @param personName the name of the person
    * @return StringList with the names of the assigned security contexts
    * @throws FrameworkException
    */
    public static StringList getSecurityContextsNames(Context context,
                                                      String personName) throws FrameworkException {
        StringList securityContexts = new StringList();
        String relAssignedSecurityContext;

        // Throws through getPersonObject when the user has no Person object.
        DomainObject person = PersonUtil.getPersonObject(context, personName);
        
        relAssignedSecurityContext = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
        // Names are read directly from the database, one per related security context, without
        // using the cached security context list.
        return person.getInfoList(context, "from[" + relAssignedSecurityContext + "].to.name");

    }


   /**
    * This method used to fetch the assigned SecurityContexts to Person
    *
    * @param context ENOVIA <code>Context</code> object
    * @param personName the name of the person
    * @param fields Optional StringList for specifying additional columns to be selected
    * @return MapList with IDs and selected columns from the input parameter fields.
    * @throws FrameworkException
    */
    public static MapList getSecurityContexts(Context context, String personName, StringList fields)
            throws FrameworkException {

        String relAssignedSecurityContext;
        String relSecurityContextProject;
        String relSecurityContextORG;
        String securityContextType;
        DomainObject person;

        person = PersonUtil.getPersonObject(context, personName);

        relAssignedSecurityContext = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
        securityContextType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");

        // A null list is replaced by a new one. A list passed in is extended in place with the
        // project and organization selects.
        if (fields == null) {
            fields = new StringList(5);
        }
        relSecurityContextProject = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
        fields.addElement("from[" + relSecurityContextProject + "].to.name");
        relSecurityContextORG = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
        fields.addElement("from[" + relSecurityContextORG + "].to.name");

        // Related security contexts are fetched one level deep from the person's side of the
        // relationship, with no object or relationship filter.
        return person.getRelatedObjects(context,
                                        relAssignedSecurityContext,
                                        securityContextType,
                                        fields,
                                        null,
                                        false,
                                        true,
                                        (short)1,
                                        null,
                                        null,
                                        0);

    }

    /**
     * Get the current Default Security Context
     * @param context
     * @param username
     * @return the default security context of the user
     * @throws FrameworkException
     */
    public static String getDefaultSecurityContext(Context context,String username)throws FrameworkException{
        // Reads the framework preference of any named user, not the second property read by the
        // one-argument overload.
        String defaultSecurityContext = PropertyUtil.getAdminProperty(context,
                personAdminType,
                username,
                PREFERENCE_DEFAULT_SECURITY_CONTEXT);
        return defaultSecurityContext;
    }

    /**
     * Get the current default Project from SecurityContext
     * @param context
     * @param username
     * @return the project name, empty if none is found
     * @throws FrameworkException
     */
    public static String getDefaultProject(Context context,String username)throws FrameworkException{
        String projectName = "";
        String defaultSecurityContext = getDefaultSecurityContext(context,username);
        String secContext = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
        String projectRel = PropertyUtil.getSchemaProperty(context,
                "relationship_SecurityContextProject");
        StringList slSelects = new StringList();
        slSelects.addElement("from[" + projectRel + "].to.name");

        // Security context objects named after the default context preference are queried with the
        // project select; only the first result is used.
        MapList slContextResults = DomainObject.findObjects(context,
                secContext,
                defaultSecurityContext,
                "*",
                "*",
                "*",
                null,
                defaultSecurityContext,
                true,
                slSelects,
                (short)0);
        // No match leaves the empty string.
        if (slContextResults.size() > 0) {
            projectName = (String)((Map)slContextResults.get(0)).get("from[" + projectRel + "].to.name");
        }
        return projectName;
    }

    /**
     * Get the current default Organization from SecurityContext
     * @param context
     * @param username
     * @return the organization name, empty if none is found
     * @throws FrameworkException
     */
    public static String getDefaultOrganization(Context context,String username)throws FrameworkException{
        String organizationName = "";
        String defaultSecurityContext = getDefaultSecurityContext(context,username);
        String secContext = PropertyUtil.getSchemaProperty(context,
                "type_SecurityContext");
        String organizationRel = PropertyUtil.getSchemaProperty(context,
                "relationship_SecurityContextOrganization");
        StringList slSelects = new StringList();
        slSelects.addElement("from[" + organizationRel + "].to.name");

        // Same query as getDefaultProject, selecting the organization instead of the project.
        MapList slContextResults = DomainObject.findObjects(context,
                secContext,
                defaultSecurityContext,
                "*",
                "*",
                "*",
                null,
                defaultSecurityContext,
                true,
                slSelects,
                (short)0);
        // No match leaves the empty string.
        if (slContextResults.size() > 0) {
            organizationName = (String)((Map)slContextResults.get(0)).get("from[" + organizationRel + "].to.name");
        }
        return organizationName;
    }
    
    /**
     * Helper method to fetch the associated assigned Organizations according to a projectName value.
     * @param context
     * @param username
     * @param projectName
     * @return Organization names list
     * @throws FrameworkException
     */
    public static StringList getOrganizations(Context context,String username,String projectName)
    	throws FrameworkException {
    	StringList result = new StringList();
    	DomainObject person = PersonUtil.getPersonObject(context, username);
    	String secContextRel = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
        String secContextType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
        String organizationRel =  PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
        String projectRel = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
        String relOrganizationName = "from[" + organizationRel + "].to.name";
        StringList objectSelects = new StringList();
        objectSelects.addElement(relOrganizationName);
        
        //
        // Added object where to filter the contexts
        //
        String objectWhere = "";
        // A project name narrows the search to contexts whose project matches exactly. The name is
        // trimmed and quoted, so ' P1 ' gives the clause from[...].to.name =="P1".
        if (projectName!=null && !"".equals(projectName)){
        	objectWhere ="from["+projectRel+"].to.name ==\""+projectName.trim()+"\"";
        }
        
        //
        // Got objects and create result structure
        //
        MapList secObjects = person.getRelatedObjects(context,
                secContextRel,
                secContextType,
                objectSelects,
                null,
                false,
                true,
                (short)1,
                objectWhere,
                null,0);
        // One entry per related security context, so an organization shared by several contexts
        // appears several times, in query order.
        for (Iterator i = secObjects.iterator(); i.hasNext();) {
          Map secObject = (Map)i.next();
          String organizationName = (String)secObject.get(relOrganizationName);
          result.addElement(organizationName);
        }
        return result;
    }


   /**
    * Helper method to fetch the associated assigned Projects according to an OrganizationName value.
    * @param context
    * @param username
    * @param organizationName
    * @return Projects Names list
    * @throws FrameworkException
    */
   public static StringList getProjects(Context context,String username,String organizationName)
           throws FrameworkException {
       StringList result = new StringList();
       DomainObject person = PersonUtil.getPersonObject(context, username);
       String secContextRel = PropertyUtil.getSchemaProperty(context, "relationship_AssignedSecurityContext");
       String secContextType = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
       String projectRel = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextProject");
       String organizationRel = PropertyUtil.getSchemaProperty(context, "relationship_SecurityContextOrganization");
       String relProjectName = "from[" + projectRel + "].to.name";
       StringList objectSelects = new StringList();
       objectSelects.addElement(relProjectName);

       //
       // Added object where to filter the contexts
       //
       String objectWhere = "";
       // An organization name narrows the search to contexts whose organization matches exactly,
       // after trimming.
       if (organizationName != null && !"".equals(organizationName)) {
           objectWhere = "from[" + organizationRel + "].to.name ==\"" + organizationName.trim() + "\"";
       }

       //
       // Got objects and create result structure
       //
       MapList secObjects = person.getRelatedObjects(context,
                                                     secContextRel,
                                                     secContextType,
                                                     objectSelects,
                                                     null,
                                                     false,
                                                     true,
                                                     (short)1,
                                                     objectWhere,
                                                     null,
                                                     0);
       // One entry per related security context, so a project shared by several contexts appears
       // several times.
       for (Iterator i = secObjects.iterator(); i.hasNext();) {
           Map secObject = (Map)i.next();
           String projectName = (String)secObject.get(relProjectName);
           result.addElement(projectName);
       }
       return result;
   }

}
