package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.Query;
import matrix.db.UserItr;
import matrix.db.UserList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>PersonUtil</code> class contains Person specific utility methods
 * for getting the Person object and its properties.
 *
 * @exclude
 */
public class PersonUtil implements DomainConstants
{
    /**
     * Constant for caching Person information.
     */
    private static Map _persons                                           = Collections.synchronizedMap (new HashMap ());

    /**
     * Constant for use in synchronized cache operations.
     */
    private static Object _lock                                           = new Object ();

    /**
     * Is person object schema defined ?
     */
    private static Boolean _personSchemaDefined                           = null;

    /**
     * Constant for caching company information.
     */
    private static Map _companyMap                                = Collections.synchronizedMap (new HashMap ());

    /**
     * Constant string for Administration Type of person.
     */
    public static final String personAdminType                            = "person";

    /**
     * Select expression for the id of the company the user is employed by.
     */
    public static String SELECT_USER_COMPANY_ID         = null;

    /**
     * Constant for preference: Currency.
     */
    public static final String PREFERENCE_CURRENCY                        = "preference_Currency";

    /**
     * Constant for preference: Unit of Measure.
     */
    public static final String PREFERENCE_UNIT_OF_MEASURE                 = "preference_UnitOfMeasure";

    /**
     * Constant for preference: Date Format.
     */
    public static final String PREFERENCE_DATE_FORMAT                     = "preference_DateFormat";

    /**
     * Constant for preference: Time Display.
     */
    public static final String PREFERENCE_TIME_DISPLAY                    = "preference_TimeDisplay";

    /**
     * Constant for preference: Language.
     */
    public static final String PREFERENCE_ICON_MAIL_LANGUAGE                    = "IconMailLanguagePreference";

    /**
     * Constant for preference: Export Format.
     */
    public static final String PREFERENCE_EXPORT_FORMAT                   = "preference_ExportFormat";

    /**
     * Constant for preference: Field Separator.
     */
    public static final String PREFERENCE_FIELD_SEPATATOR                 = "preference_FieldSeparator";

    /**
     * Constant for preference: Record Separator.
     */
    public static final String PREFERENCE_RECORD_SEPATATOR                = "preference_RecordSeparator";

    /**
     * Constant for preference: Remove Carriage Returns.
     */
    public static final String PREFERENCE_REMOVE_CARRIAGE_RETURNS         = "preference_RemoveCarriageReturns";

    /**
     * Constant for preference: Menu.
     */
    public static final String PREFERENCE_MENU                            = "preference_Menu";

    /**
     * Constant for preference: Command.
     */
    public static final String PREFERENCE_COMMAND                         = "preference_Command";

    /**
     * Constant for preference: MX Decimal Symbol
     */
    public static final String PREFERENCE_DECIMAL_SYMBOL                = "MX_DECIMAL_SYMBOL";

    /**
     * Constant for preference: Pagination Range.
     */
    public static final String PREFERENCE_PAGINATION_RANGE                = "preference_PaginationRange";

    /**
     * Constant for preference: Pagination On.
     */
    public static final String PREFERENCE_PAGINATION_ON                   = "preference_PaginationOn";

    /**
     * Constant for preference: Rule Display
     */
    public static final String PREFERENCE_RULE_DISPLAY                    = "preference_RuleDisplay";

    /**
     * Constant for preference: Images in Tables
     */
    public static final String PREFERENCE_IMAGESINTABLES                  = "preference_ImagesInTables";

    /**
     * Constant for preference: Images in Forms
     */
    public static final String PREFERENCE_IMAGESINFORMS                   = "preference_ImagesInForms";

    /**
     * Constant for preference: Time Zone
     */
    public static final String PREFERENCE_TIME_ZONE                       = "preference_TimeZone";

    /**
     * Constant for preference: Daylight Saving.
     */
    public static final String PREFERENCE_DAYLIGHT_SAVING                 = "preference_DaylightSaving";

    /**
     * Constant for the feature preference : Feature Display
     */
    public static final String PREFERENCE_FEATURE_DISPLAY   = "preference_FeatureDisplay";

    /**
     * Constant for the feature preference : Mode of Visualization
     */
    public static final String PREFERENCE_PRODUCT_CONFIGURATOR_MODE   = "preference_ProductConfiguratorMode";

    /**
     * Constant for property: Currency Choices.
     */
    private static final String CHOICES_CURRENCY                          = "emxFramework.Preferences.Currency.Choices";

    /**
     * Constant for property: Unit of Measure Choices.
     */
    private static final String CHOICES_UNIT_OF_MEASURE                   = "emxFramework.Preferences.UnitOfMeasure.Choices";

    /**
     * Constant for property: Short Date Format Choices.
     */
    private static final String CHOICES_SHORT_DATE_FORMAT                 = "emxFramework.Preferences.ShortDateFormat.Choices";

    /**
     * Constant for property: Long Date Format Choices.
     */
    private static final String CHOICES_LONG_DATE_FORMAT                  = "emxFramework.Preferences.LongDateFormat.Choices";

    /**
     * Constant for property: Language Choices.
     */
    private static final String CHOICES_ICON_MAIL_LANGUAGE                      = "emxFramework.Preferences.Language.Choices";

    /**
     * Constant for property: Export Format Choices.
     */
    private static final String CHOICES_EXPORT_FORMAT                     = "emxFramework.Preferences.ExportFormat.Choices";

    /**
     * Constant for property: Field Separator Choices.
     */
    private static final String CHOICES_FIELD_SEPARATOR                   = "emxFramework.Preferences.FieldSeparator.Choices";

    /**
     * Constant for property: Remove Carriage Returns Choices.
     */
    private static final String CHOICES_REMOVE_CARRIAGE_RETURNS           = "emxFramework.Preferences.RemoveCarriageReturns.Choices";

    /**
     * Constant for property: Currency Default.
     */
    private static final String DEFAULT_CURRENCY                          = "emxFramework.Preferences.Currency.Default";

    /**
     * Constant for property: Unit of Measure Default.
     */
    private static final String DEFAULT_UNIT_OF_MEASURE                   = "emxFramework.Preferences.UnitOfMeasure.Default";

    /**
     * Constant for property: Short Date Format Default.
     */
    private static final String DEFAULT_SHORT_DATE_FORMAT                 = "emxFramework.Preferences.ShortDateFormat.Default";

    /**
     * Constant for property: Long Date Format Default.
     */
    private static final String DEFAULT_LONG_DATE_FORMAT                  = "emxFramework.Preferences.LongDateFormat.Default";

    /**
     * Constant for property: Language Default.
     */
    private static final String DEFAULT_ICON_MAIL_LANGUAGE                      = "emxFramework.Preferences.Language.Default";

    /**
     * Constant for property: Export Format Default.
     */
    private static final String DEFAULT_EXPORT_FORMAT                     = "emxFramework.Preferences.ExportFormat.Default";

    /**
     * Constant for property: Field Separator Default.
     */
    private static final String DEFAULT_FIELD_SEPARATOR                   = "emxFramework.Preferences.FieldSeparator.Default";

    /**
     * Constant for property: Remove Carriage Returns Default.
     */
    private static final String DEFAULT_REMOVE_CARRIAGE_RETURNS           = "emxFramework.Preferences.RemoveCarriageReturns.Default";

    /**
     * Constant for property: Default Home Page.
     */
    private static final String DEFAULT_HOME_PAGE                         = "emxNavigator.Home.ContentPage";

    /**
     * Constant string for Person attribute assignment.
     */
    public static final String PROPERTY_ASSIGNMENT                        = "assignment";

    /**
     * Constant string for Person attribute id.
     */

    public static final String PROPERTY_ID                                = "id";

    /**
     * Constant string for Person attribute full name.
     */

    public static final String PROPERTY_FULL_NAME                         = "full name";

    /**
     * Constant string for Person attribute email.
     */

    public static final String PROPERTY_EMAIL                             = "Email";

    /**
     * Constant string for Person query property.
     */

    public static final String PROPERTY_LAST_QUERY                        = "lastQuery";

    /**
     * Constant string for Person member organizations.
     */

    public static final String PROPERTY_MEMBERORGANIZATION                = "memberorganization";

        /**
         * These keys name the parts of a Query that setLastQueryProperty stores in the per-user
         * query map; every value stored under them is a string.
         */
        public static final String PROPERTY_QUERY_TYPE                        = "QueryType";

        /**
         * Constant string for Query Name from attribute name.
         */
        public static final String PROPERTY_QUERY_NAME                        = "QueryName";
        /**
         * Constant string for Query Revision from attribute revision.
         */
        public static final String PROPERTY_QUERY_REVISION                    = "QueryRevision";
        /**
         * Constant string for Query Owner from attribute owner.
         */
        public static final String PROPERTY_QUERY_OWNER                       = "QueryOwner";
        /**
         * Constant string for Query Vault from attribute vault.
         */
        public static final String PROPERTY_QUERY_VAULT                       = "QueryVault";
        /**
         * Constant string for Query WHERE from attribute where clause.
         */
        public static final String PROPERTY_QUERY_WHERE                       = "QueryWhere";
        /**
         * Constant string for Query search text from attribute stext.
         */
        public static final String PROPERTY_QUERY_STEXT                       = "QuerySText";
        /**
         * Constant string for Query select format from attribute sFormat.
         */
        public static final String PROPERTY_QUERY_SFORMAT                     = "QuerySFormat";
        /**
         * Constant string for Query expand true/false from attribute expand.
         */
        public static final String PROPERTY_QUERY_EXPAND                      = "QueryExpand";
        /**
         * Constant string for Query object limit from attribute limit.
         */
        public static final String PROPERTY_QUERY_LIMIT                       = "QueryLimit";
        /**
         * Constant string for Query trigger true/false from attribute trigger.
         */
        public static final String PROPERTY_QUERY_TRIGGER                     = "QueryTrigger";

    /**
     * Constant string for all encompassing person.
     */
    public static final String ALL                                        = "all";

    /**
     * Constant string for group person.
     */
    public static final String GROUP                                      = "group";

    /**
     * Constant string for role person.
     */
    public static final String ROLE                                       = "role";

    /**
     * This admin property holds the default search vaults. Its value is one of the four keywords
     * below or, for an explicit choice, vault aliases joined with '~'.
     */
    public static final String SEARCH_DEFAULT_VAULTS                      = "property_SearchDefaultVaults";

    public static final String SEARCH_ALL_VAULTS                          = "ALL_VAULTS";

    public static final String SEARCH_DEFAULT_VAULT                       = "DEFAULT_VAULT";

    public static final String SEARCH_LOCAL_VAULTS                        = "LOCAL_VAULTS";

    public static final String SEARCH_SELECTED_VAULTS                     = "SELECTED_VAULTS";

    public static final String PREFERENCE_LAST_SEARCHED_TYPE              = "preference_LastSearchedType";

    public static final String PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE = "preference_LastContainedInSearchedType";

    public static final String PREFERENCE_SELECTED_LAYOUT                 = "preference_SelectedLayout";

        public static final String PREFERENCE_CHANNEL_REPORTS = "preference_ChannelReports";

        public static final String PREFERENCE_TOOLBAR = "preference_Toolbar";

    // discussion preferences
    public static final String PREFERENCE_DISCUSSION_VIEW              = "preference_DiscussionView";
    public static final String PREFERENCE_DISCUSSION_SORT              = "preference_DiscussionSort";

    //debug variable
    static boolean doTracing = false;

    /**
     * Quotes a value for use as a single MQL token, choosing a quote
     * character that does not occur in the value.
     *
     * @param value the value to quote.
     * @return the quoted value.
     * @throws MatrixException if the value contains both quote characters.
     */
    private static String quoteMqlValue (String value)
    throws MatrixException
    {
        // String.valueOf turns a null value into the four-letter text null. A null argument is
        // therefore quoted and sent as that literal name rather than failing here.
        String text = String.valueOf (value);

        // Double quotes are preferred. Single quotes are used only when the value itself contains
        // a double quote. For example, O'Neil becomes "O'Neil" and say "hi" becomes 'say "hi"'.
        if (text.indexOf ('"') < 0)
            return "\"" + text + "\"";
        if (text.indexOf ('\'') < 0)
            return "'" + text + "'";
        // A value that holds both quote characters has no quote character left to wrap it in, so
        // it is refused. Every caller in this class catches this and reports its own exception.
        throw new MatrixException ("Invalid value: " + text);
    }

    /**
     * Returns person object from type, name and revision (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>DomainObject</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static DomainObject getPersonObject (Context context)
    throws FrameworkException
    {
        Object object                                                     = null;

        String name                                                       = context.getUser ();
        DomainObject person                                               = null;

        try
        {
            //is it in the map.
            String personId                                               = "";
            // _persons maps a user name to that user's own HashMap of cached values: id, full
            // name, email, assignments, member organizations, the last query, and anything stored
            // through setPersonProperty. A missing entry starts as a new map, which is published
            // only after a successful lookup.
            HashMap personMap                                             = (HashMap) _persons.get (name);

            if (personMap == null)
            {
                personMap                                                 = new HashMap ();
            }

            //get person object id
            personId                                                      = (String) personMap.get (PROPERTY_ID);

            //if person object id does not exist or empty, find out the person objet id and
            //set the same to personMap
            if ((personId == null) || (personId.trim().length () == 0))
            {
                // On every cache miss the type name is resolved from the symbolic name
                // type_Person. The overload of getPersonObjectID that takes a user name uses
                // DomainConstants.TYPE_PERSON instead.
                String personType                                         = PropertyUtil.getSchemaProperty (context, "type_Person");

                //construct the MQL and fetch person business object id
                StringBuffer mqlBuffer                                    = new StringBuffer (150);

                mqlBuffer.append ("temp query bus ");
                mqlBuffer.append (quoteMqlValue (personType));
                mqlBuffer.append (" ");
                mqlBuffer.append (quoteMqlValue (name));
                mqlBuffer.append (" * limit 1 select id dump |");

                //get the id
                String result                                             = MqlUtil.mqlCommand (context, mqlBuffer.toString ());

                // With limit 1 the dump has at most one row. The selected id is read as the last
                // '|'-separated field of that row, whatever fields come before it.
                StringList idList                                         = FrameworkUtil.split (result, "|");

                int idListSize                                            = idList.size ();

                // No field at all means no object of the Person type carries this user name. The
                // plain Exception is caught below and reported as a FrameworkException with the
                // same text.
                if (idListSize == 0)
                {
                    throw new Exception ("Error: No person business object found.");
                }

                //set the id as last element
                personId                                                  = (String) idList.get (idListSize - 1);

                // The database query runs outside _lock; only the publish into the shared map is
                // locked. Two threads that miss at once may both run the query, and the later put
                // wins.
                synchronized (_lock)
                {
                    //add as property
                    personMap.put (PROPERTY_ID, personId);
                    _persons.put (name, personMap);
                }
            }

            //create person object
            person                                                        = new DomainObject (personId);

            // The object is opened before it is returned, so callers such as getUserCompanyId can
            // read from it directly.
            person.open (context);
        }
        catch (Exception exception)
        {
            // Every failure ends in this one message: an unquotable name, an MQL error, or no
            // match. The cause is not attached.
            throw new FrameworkException ("Error: No person business object found.");
        }

        return person;
    }

    /**
     * Returns person object id from type, name and revision (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> holding the person object id.
     * @throws FrameworkException if the operation fails.
     */
    public static String getPersonObjectID (Context context)
    throws FrameworkException
    {
        String name                                                       = context.getUser ();
        String personObjectID                                             = new String (); // initialize to empty

        // A null or empty context user returns an empty string without touching the cache or the
        // database.
        if (name != null && name.length() > 0)
            personObjectID                                                = getPersonObjectID (context, name);

        return personObjectID;
    }

    /**
     * Get the personObjectId for a given user.
     * @param context The context
     * @param userName a String having the userName.
     * @return String the personObjectId
     * @throws FrameworkException
     */
    public static String getPersonObjectID (Context context, String userName)
    throws FrameworkException
    {
        String personObjectID                                             = new String (); // initialize to empty

        try
        {
            //is it in the map.
            String personId                                               = "";
            // This shares the PROPERTY_ID entry with getPersonObject, so an id found by either
            // method serves both.
            HashMap personMap                                             = (HashMap) _persons.get(userName);

            if (null == personMap)
            {
                personMap                                                 = new HashMap ();
            }

            //get person object id
            personId                                                      = (String) personMap.get (PROPERTY_ID);

            //if person object id does not exist or empty, find out the person objet id and
            //set the same to personMap
            if ((personId == null) || (personId.trim ().length () == 0))
            {
                //construct the MQL and fetch person business object id
                StringBuffer mqlBuffer                                    = new StringBuffer (150);

                mqlBuffer.append("temp query bus ");
                mqlBuffer.append(quoteMqlValue(DomainConstants.TYPE_PERSON));
                mqlBuffer.append(" ");
                mqlBuffer.append(quoteMqlValue(userName));
                mqlBuffer.append(" * limit 1 select id dump |");

                //get the id
                String result                                             = MqlUtil.mqlCommand(context, mqlBuffer.toString());
                StringList idList                                         = FrameworkUtil.split(result, "|");

                int idListSize                                            = idList.size();

                if (idListSize == 0)
                {
                    throw new Exception ("Error: No person business object found.");
                }

                //set the id as last element
                personId                                                  = (String) idList.get(idListSize - 1);

                synchronized (_lock)
                {
                    //add as property
                    personMap.put (PROPERTY_ID, personId);
                    _persons.put (userName, personMap);
                }

            }//eof if person object id does not exist in the map or empty

            // A cached id is returned without checking that the object still exists. It stays
            // until clearCache, or clearCacheProperty with PROPERTY_ID, removes it.
            personObjectID                                                = personId;

        }
        catch(Exception exception)
        {
            throw new FrameworkException ("Error: No person business object found.");
        }

        return personObjectID;
    }

    /**
     * Returns id of the company for the logged in user
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a String object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getUserCompanyId (Context context)
    throws FrameworkException
    {
        try
        {
            // The Person object is found first, so a user without one fails before the select is
            // used.
            DomainObject dobjPerson = PersonUtil.getPersonObject(context);

                // The select is built once from the schema name of the Employee relationship. It
                // is then kept in this public static field for every later call and every context.
                // If that name resolves to Employee, the select is to[Employee].from.id: the id of
                // the object on the from side of the person's Employee connection.
                if (SELECT_USER_COMPANY_ID == null)
                {
                    SELECT_USER_COMPANY_ID = "to["
                            + PropertyUtil.getSchemaProperty(context,
                                    "relationship_Employee") + "].from.id";
                }

            return dobjPerson.getInfo(context, SELECT_USER_COMPANY_ID);
        }
        catch (Exception exception)
        {
            throw new FrameworkException(exception);
        }
    }

    /**
     * Is person object schema defined ?
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a boolean.
     * @throws FrameworkException if the operation fails.
     */
     public static boolean isPersonObjectSchemaExist (Context context)
        throws FrameworkException
    {
        boolean isPersonSchemaDefined                                     = false;
        boolean isSchemaTypePersonDefined                                 = false;
        boolean isSchemaTypeCompanyDefined                                = false;
        boolean isSchemaRelationshipEmployeeDefined                       = false;

        synchronized (_lock)
        {
            try
            {
                // The answer is computed once under _lock and kept for the life of the class;
                // clearCache does not reset it. It is true only when type_Person, type_Company and
                // relationship_Employee all resolve to non-blank names.
                if (_personSchemaDefined == null)
                {
                    //get "TYPE_PERSON" from symbolic names
                    String symbolicValuePerson                        = PropertyUtil.getSchemaProperty (context, "type_Person");
                    isSchemaTypePersonDefined                         = symbolicValuePerson != null && symbolicValuePerson.trim ().length () > 0;

                    //get "TYPE_COMPANY" from symbolic names
                    String symbolicValueCompany                       = PropertyUtil.getSchemaProperty (context, "type_Company");
                    isSchemaTypeCompanyDefined                        = symbolicValueCompany != null && symbolicValueCompany.trim ().length () > 0;

                    //get "RELATIONSHIP_EMPLOYEE" from symbolic names
                    String symbolicValueRelationshipEmployee          = PropertyUtil.getSchemaProperty (context, "relationship_Employee");
                    isSchemaRelationshipEmployeeDefined               = symbolicValueRelationshipEmployee != null && symbolicValueRelationshipEmployee.trim ().length () > 0;

                    //consolidated taking & of all three types and relationship defined validator
                    if (!isSchemaTypePersonDefined || !isSchemaTypeCompanyDefined || !isSchemaRelationshipEmployeeDefined)
                    {
                        isPersonSchemaDefined                         = false;

                       _personSchemaDefined                           = new Boolean (isPersonSchemaDefined);
                    }
                    else
                    {
                        isPersonSchemaDefined                         = true;

                       _personSchemaDefined                           = new Boolean (isPersonSchemaDefined);
                    }
                }
                else
                {
                   isPersonSchemaDefined                              = _personSchemaDefined.booleanValue ();
                }

            }
            catch (Exception exception)
            {
                throw new FrameworkException ("Error: Could not verify Businss Object Schema.");
            }
        }

        return _personSchemaDefined;
    }

    /**
     * Returns full name of Person, defaulting to user name (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getFullName (Context context)
    throws FrameworkException
    {
        String name                                                       = context.getUser ();
        String fullName                                                   = new String (); // initialize to empty

        if (name != null && name.length() > 0)
            fullName                                                      = getFullName (context, name);

        return fullName;
    }

    /**
     * Returns full name of Person, defaulting to user name (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param name a user name that is requested.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getFullName (Context context, String name)
    throws FrameworkException
    {
        String tempName = new String ();

        // A null or blank name returns an empty string without any lookup.
        if (name == null || name.trim ().length () == 0)
            return tempName;

        try
        {
            // Only a Person's full name is cached. For a role, a group or an unknown name, the
            // name itself is returned, and the isaperson query runs again on every call.
            HashMap personMap = (HashMap) _persons.get (name);

            if (personMap == null)
            {
                personMap = new HashMap ();
            }

            String fullName = (String) personMap.get (PROPERTY_FULL_NAME);

            if (fullName == null || fullName.trim ().length () == 0)
            {
                //see if the user is a person
                String result                                             = MqlUtil.mqlCommand (context, "list user " + quoteMqlValue (name) + " select isaperson dump");

                // Any answer other than TRUE, in any letter case, makes the user name stand in for
                // the full name.
                if (result.equalsIgnoreCase ("TRUE"))
                {
                    fullName                                              = MqlUtil.mqlCommand (context, "print Person " + quoteMqlValue (name) + " select fullname dump");

                    //fall back to the user name when no full name is returned
                    if (fullName == null || fullName.trim ().length () == 0)
                    {
                        fullName                                          = name;
                    }

                    // The fallback user name is cached just like a real full name. A name set
                    // later by other means is seen only after setFullName or a cache clear.
                    synchronized (_lock)
                    {
                        personMap.put (PROPERTY_FULL_NAME, fullName);
                        _persons.put (name, personMap);
                    }
                }
                else
                {
                    fullName                                              = name;
                }

            }

            tempName = fullName;
        }
        catch (Exception exception)
        {
            throw new FrameworkException ("Error: Unable to get Person Full Name.");
        }

        return tempName;
    }

    /**
     * Returns a person's assignments (role, group, organization) (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>Vector</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static Vector getAssignments (Context context)
    throws FrameworkException
    {
        return getAssignments (context, context.getUser ());
    }

    private static Vector getAssignments (Context context, String name)
    throws FrameworkException
    {
        Vector vector                                                     = null;

        // The whole load, including the database read in getUserRoles, runs while holding _lock.
        // Other cache operations, for any user, wait for it.
        synchronized (_lock)
        {
            try
            {
                HashMap personMap                                         = (HashMap) _persons.get (name);

                if (personMap == null)
                {
                    personMap                                             = new HashMap ();
                }

                vector                                                    = (Vector) personMap.get (PROPERTY_ASSIGNMENT);

                // A null or empty list counts as not cached and is reloaded. getUserRoles adds the
                // user's own name, so a loaded list for a real user is never empty. It is null
                // only when the user name is empty.
                if (vector == null || vector.size () == 0)
                {
                    vector =  PersonUtil.getUserRoles(context, name);
                    personMap.put (PROPERTY_ASSIGNMENT, vector);
                    _persons.put (name, personMap);
                }
            }
            catch (Exception exception)
            {
                throw new FrameworkException ("Error: Unable to get Person assignments.");
            }
        }

        return vector;
    }

    /**
     * Returns a person's Map.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param name a userName whose map will be returned
     * @return a <code>Map</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static HashMap getPersonMap (Context context, String name)
    throws FrameworkException
    {
        // A null name returns this empty map. Otherwise the map returned is the cached one itself,
        // not a copy, so changes a caller makes to it change the cache.
        HashMap personMap                                                 = new HashMap ();

        if (name != null)
        {
            synchronized (_lock)
            {
                try
                {
                    personMap                                             = (HashMap) _persons.get (name);

                    // getAssignments and getFullName take _lock again while it is already held.
                    // Java monitors are reentrant, so this nests without blocking. Both calls fill
                    // the entry of the named user.
                    if (personMap == null || personMap.size () == 0)
                    {
                        getAssignments (context, name);
                        getFullName (context, name);
                        personMap                                         = (HashMap) _persons.get (name);
                    }
                }
                catch (Exception exception)
                {
                    throw new FrameworkException ("Error: Unable to get Person Map.");
                }

            }
        }
        return personMap;
    }

    /**
     * Returns a person's Map.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>Map</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static HashMap getPersonMap (Context context)
    throws FrameworkException
    {
        return getPersonMap (context, context.getUser ());
    }

    /**
     * Returns any property of a person.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param name a userName whose property will be returned
     * @param propertyName a property of a person.
     * @return a <code>Object</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static Object getPersonProperty (Context context, String name, String propertyName)
    throws FrameworkException
    {
        Object object                                                     = null;

        if (name != null && propertyName != null)
        {
            synchronized (_lock)
            {
                try
                {
                    // Only the cache is read, with no database lookup. An uncached user or an
                    // unset property gives null.
                    HashMap personMap                                         = (HashMap) _persons.get (name);

                    if (personMap != null)
                    {
                        object                                            = personMap.get (propertyName);
                    }
                }
                catch (Exception exception)
                {
                    throw new FrameworkException ("Error: Unable to get Person property.");
                }
            }
        }
        return object;
    }

    /**
     * Returns any property of a person.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyName a property of a person.
     * @return a <code>Object</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static Object getPersonProperty (Context context, String propertyName)
    throws FrameworkException
    {
        return getPersonProperty (context, context.getUser (), propertyName);
    }

    /**
     * Sets any property of a person with given value.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param name a userName whose property will be set
     * @param propertyName a property of a person.
     * @param propertyValue a value of a property
     * @throws FrameworkException if the operation fails.
     */
    public static void setPersonProperty (Context context, String name, String propertyName, Object propertyValue)
    throws FrameworkException
    {
        // A null name, property name or value makes this call a no-op, so null cannot be used to
        // remove a value. clearUserCacheProperty does that.
        if (name != null && propertyName != null && propertyValue != null)
        {
            synchronized (_lock)
            {
                try
                {
                    HashMap personMap                                     = (HashMap) _persons.get(name);

                    if (null == personMap)
                    {
                        personMap                                         = new HashMap ();
                    }

                    personMap.put (propertyName, propertyValue);
                    _persons.put (name, personMap);
                }
                catch (Exception exception)
                {
                    throw new FrameworkException ("Error: Unable to set Person property.");
                }
            }
        }
    }

    /**
     * Sets any property of a person with given value.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyName a property of a person.
     * @param propertyValue a value of a property
     * @throws FrameworkException if the operation fails.
     */
    public static void setPersonProperty (Context context, String propertyName, Object propertyValue)
    throws FrameworkException
    {
        setPersonProperty(context, context.getUser (), propertyName, propertyValue);
    }

    /**
     * Allows a person's assignment to be set (role, group, organization) (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param assignment the new assignment for the person (role, group,
     *        organization).
     * @throws FrameworkException if the operation fails.
     */
    public static void setAssignments (Context context, Vector assignment)
    throws FrameworkException
    {
        String name                                                       = context.getUser();

        synchronized (_lock)
        {
            try
            {
                HashMap personMap                                         = (HashMap) _persons.get (name);

                // Assignments are stored only for a user who already has a cache entry. For anyone
                // else the call does nothing.
                if (personMap != null)
                {
                    personMap.put (PROPERTY_ASSIGNMENT, assignment);
                    _persons.put (name, personMap);
                }
            }
            catch (Exception exception)
            {
                throw new FrameworkException ("Error: Unable to set Person assignments.");
            }
        }
    }

    /**
     * Sets full name of the context user.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param fullName full name of the person.
     * @throws FrameworkException if the operation fails.
     */
    public static void setFullName (Context context, String fullName)
    throws FrameworkException
    {
        String name = context.getUser();
        if (name != null && name.length() > 0)
            setFullName(context, name, fullName);
    }

    /**
     * Sets full name of the given person.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param name user name of the person.
     * @param fullName full name of the person.
     * @throws FrameworkException if the operation fails.
     */
    public static void setFullName (Context context, String name, String fullName)
    throws FrameworkException
    {
        try
        {
            StringBuffer sb                                               = new StringBuffer (150);

            // The database is changed first and the cache second. For user u1 and full name First
            // Last, the command is modify person "u1" fullname "First Last". If the command fails,
            // the cache keeps its old value. If the user has no cache entry yet, none is created.
            sb.append ("modify person ");
            sb.append (quoteMqlValue (name));
            sb.append (" fullname ");
            sb.append (quoteMqlValue (fullName));

            //modify full name of the person
            MqlUtil.mqlCommand(context, sb.toString(), true);

            HashMap personMap                                             = (HashMap) _persons.get (name);

            synchronized (_lock)
            {
                if (personMap != null)
                {
                    personMap.put (PROPERTY_FULL_NAME, fullName);
                    _persons.put (name, personMap);
                }
            }
        }
        catch (Exception exception)
        {
            throw new FrameworkException ("Error: Unable to set Person full name.");
        }
    }

    /**
     * Resets all internal caches for persons.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static void clearCache (Context context)
    throws FrameworkException
    {
        synchronized (_lock)
        {
            try
            {
                if (_persons != null)
                {
                    // Only per-user entries are dropped. The schema flag, SELECT_USER_COMPANY_ID,
                    // the company-name cache and the preferences held by PropertyUtil are not
                    // affected.
                    _persons.clear ();
                }
            }
            catch (Exception exception)
            {
                throw new FrameworkException ("Error: Unable to reset Person cache.");
            }
        }
    }

    /**
     * Clear particular cached key for all users
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param cacheKey key of the cache to be cleared
     * @throws FrameworkException if the operation fails.
     */
    public static void clearCacheProperty (Context context, String cacheKey)
    throws FrameworkException
    {
        synchronized (_lock)
        {
            try
            {
                if (_persons != null)
                {
                    // The key is removed from every cached user's map, and all their other values
                    // are kept. Users without the key are left as they are.
                    for (Iterator itr = _persons.values().iterator(); itr.hasNext();)
                    {
                        HashMap pMap = (HashMap)itr.next();
                        if (null != pMap.get(cacheKey))
                            pMap.remove(cacheKey);
                    }
                }
            }
            catch (Exception exception)
            {
                throw new FrameworkException ("Error: Unable to reset Person cache Property.");
            }
        }
    }

    /**
     * Clear particular cached key for one user
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param userName the user whose cache is to be removed
     * @param cacheKey key of the cache to be cleared
     * @throws FrameworkException if the operation fails.
     */
    public static void clearUserCacheProperty (Context context, String userName,
                                               String cacheKey)
    throws FrameworkException
    {
        synchronized (_lock)
        {
            try
            {
                if (_persons != null)
                {
                    // Only the named user's map is touched; an uncached user is ignored.
                    HashMap pMap = (HashMap)_persons.get(userName);
                    if (null != pMap)
                        if (null != pMap.get(cacheKey))
                            pMap.remove(cacheKey);
                }
            }
            catch (Exception exception)
            {
                throw new FrameworkException ("Error: Unable to reset Person cache Property.");
            }
        }
    }

    /**
     * Get the company name from company ID.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param companyID String type company ID
     * @return String type company name
     * @throws FrameworkException
     * @exclude
     */
    public static String getCompanyNameFromCompanyID(Context context, String companyID)
        throws FrameworkException {
        try {
            String companyName = null;
			// Company names are cached by company ID in _companyMap for the life of the class, and
			// clearCache does not empty it.
			companyName = (String)_companyMap.get(companyID);

            if (companyName == null) {
                StringList busSelects = new StringList(1);
                busSelects.addElement(DomainConstants.SELECT_NAME);

                // The ID is quoted as one MQL value, for example attribute[Company ID] == "C-100".
                String whereClause = "attribute[Company ID] == " + quoteMqlValue(companyID);
                MapList companies = DomainObject.findObjects(context,
                                                             DomainConstants.TYPE_COMPANY, "*",
                                                             "-",
                                                             "*",
                                                             "*",
                                                             whereClause, false, busSelects);

                // Exactly one Company must match. Zero or several matches throw, the catch below
                // wraps that exception again, and nothing is cached in either case.
                if(companies.size() != 1)
                    throw new FrameworkException(
                            "Many companies with same CompanyID " + companyID);
                else
                    companyName = (String) ((Map) companies.get(0))
                                    .get(DomainConstants.SELECT_NAME);

                // A company whose name select yields null is cached as null, and so it is looked
                // up again on the next call.
                _companyMap.put(companyID,companyName);
            }
            return companyName;
        } catch (Exception exception) {
            throw new FrameworkException (exception);
        }
    }

    /**
     * Get the choices for the given key.
     *
     * @param context the Servlet <code>ServletContext</code> object.
     * @param key the label constant for which choices have to be retrieved.
     * @return a <code>ArrayList</code> object with matrix token and value for label key.
     */
    public static ArrayList getChoices (ServletContext context, String key)
    {
        ArrayList choices = new ArrayList ();

        try
        {
            String temp = FrameworkProperties.getProperty (key);

            if (temp != null && temp.trim ().length () != 0)
            {
                // The property is a comma-separated list. Each entry is trimmed, and
                // StringTokenizer skips empty entries, so "USD, EUR,,GBP " gives [USD, EUR, GBP].
                // A missing or blank property, or a lookup failure, gives an empty list.
                StringTokenizer stk = new StringTokenizer (temp, ",");

                while (stk.hasMoreTokens ())
                    choices.add (stk.nextToken ().trim ());
            }
        }
        catch (FrameworkException exception)
        {
        }

        return choices;
    }

    /**
     * Get the choices for the given key.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param key the label constant for which choices have to be retrieved.
     * @return a <code>ArrayList</code> object with matrix token and value for label key.
     */
    public static ArrayList getChoices (Context context, String key)
    {
        ArrayList choices = new ArrayList ();

        try
        {
            String temp = FrameworkProperties.getProperty (key);

            if (temp != null && temp.trim ().length () != 0)
            {
                // Same splitting as the ServletContext overload: "a , b" gives [a, b], and a
                // failed lookup gives an empty list.
                StringTokenizer stk = new StringTokenizer (temp, ",");

                while (stk.hasMoreTokens ())
                    choices.add (stk.nextToken ().trim ());
            }
        }
        catch (FrameworkException exception)
        {
        }

        return choices;
    }

    /**
     * Get the default value for the given key.
     *
     * @param context the Servlet <code>ServletContext</code> object.
     * @param key the label constant for which default have to be retrieved.
     * @return a <code>String</code> object with matrix token and value for label key.
     */
    public static String getDefault (ServletContext context, String key)
    {
        String temp = "";

        try
        {
            String def = FrameworkProperties.getProperty (key);

            // A missing, blank or failing property yields an empty string, never null. A non-blank
            // value is returned as stored, surrounding spaces included.
            if (def != null && def.trim ().length () != 0)
            {
                temp = def;
            }
        }
        catch (FrameworkException exception)
        {
        }

        return temp;
    }

    /**
     * Get the default value for the given key.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param key the label constant for which default have to be retrieved.
     * @return a <code>String</code> object with matrix token and value for label key.
     */
    public static String getDefault (Context context, String key)
    {
        String temp = "";

        try
        {
            String def = FrameworkProperties.getProperty (key);

            // Same rule: an empty string when the property is missing, blank or failing, and the
            // stored text otherwise.
            if (def != null && def.trim ().length () != 0)
            {
                temp = def;
            }
        }
        catch (FrameworkException exception)
        {
        }

        return temp;
    }

    /**
     * Sets the profile currency for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile currency value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setCurrency (Context context, String preferenceValue)
    throws FrameworkException
    {
        //set preference - currency
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_CURRENCY, preferenceValue);
    }

    /**
     * Gets the profile currency for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile currency value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getCurrency (Context context, boolean needUpdate)
    throws FrameworkException
    {
        // Preferences are read only through PropertyUtil, never through _persons, so clearCache
        // does not refresh them. needUpdate is passed on to PropertyUtil.
        String currency                                                   = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_CURRENCY, needUpdate);

        // Only null or a zero-length value falls back to the configured default; a value made of
        // spaces is returned as is. If the default property is also missing, the result is an
        // empty string.
        if (currency == null || currency.length () == 0)
        {
            currency =  getCurrencyDefault (context);
        }

        return currency;
    }

    /**
     * Gets the profile currency for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile currency value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getCurrency (Context context)
    throws FrameworkException
    {
        return getCurrency (context, false);
    }

    /**
     * Gets the profile currency for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the profile currency value.
     * @throws FrameworkException if the operation fails.
     * @deprecated This method is replaced by overloaded method with matrix <code>Context<code> object.
     */
    public static String getCurrency (Context context, ServletContext servletContext)
    throws FrameworkException
    {
        return getCurrency (context);
    }

    /**
     * Sets the profile Unit of Measure for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Unit of Measure value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setUnitOfMeasure (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_UNIT_OF_MEASURE, preferenceValue);
    }

    /**
     * Gets the profile Unit of Measure for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Unit of Measure value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getUnitOfMeasure (Context context, boolean needUpdate)
    throws FrameworkException
    {
        String unitOfMeasure                                              = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_UNIT_OF_MEASURE, needUpdate);

        // Same fallback rule as currency: null or zero length uses the default, and a missing
        // default gives "".
        if (unitOfMeasure == null || unitOfMeasure.length () == 0)
        {
            unitOfMeasure =  getUnitOfMeasureDefault (context);
        }

        return unitOfMeasure;
    }

    /**
     * Gets the profile Unit of Measure for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Unit of Measure value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getUnitOfMeasure (Context context)
    throws FrameworkException
    {
        return getUnitOfMeasure (context, false);
    }

    /**
     * Gets the profile Unit of Measure for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the profile Unit of Measure value.
     * @throws FrameworkException if the operation fails.
     * @deprecated This method is replaced by overloaded method with matrix <code>Context<code> object.
     */
    public static String getUnitOfMeasure (Context context, ServletContext servletContext)
    throws FrameworkException
    {
        return getUnitOfMeasure (context);
    }

    /**
     * Sets the profile Date Format for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Date Format value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setDateFormat (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DATE_FORMAT, preferenceValue);
    }

    /**
     * Gets the profile Date Format for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return an <code>int</code> having the profile Date Format value.
     * @throws FrameworkException if the operation fails.
     */
    public static int getDateFormat (Context context, boolean needUpdate)
    throws FrameworkException
    {
        // No default is applied here. The raw stored text goes to eMatrixDateFormat for
        // conversion.
        String dateFormatStr = PropertyUtil.getAdminProperty(context,
                                                             personAdminType,
                                                             context.getUser(),
                                                             PREFERENCE_DATE_FORMAT,
                                                             needUpdate);

        // get the int value coming from the preference pages
        int dateFormat = eMatrixDateFormat.convertToEMatrixDateFormatNumber(dateFormatStr);
        return dateFormat;
    }
    public static int getDateFormat (Context context)
    throws FrameworkException
    {
    	return getDateFormat (context, false);
    }
    /**
     * Sets the profile Display Time for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param timeDisplay the profile Display Time value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setTimeDisplay (Context context, String timeDisplay)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_TIME_DISPLAY, timeDisplay);
    }

    /**
     * Gets the profile Display Time for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Display Time value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getTimeDisplay (Context context, boolean needUpdate)
    throws FrameworkException
    {
        // No default is applied; the value is whatever PropertyUtil returns for the preference.
        String timeDisplay                                                = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_TIME_DISPLAY, needUpdate);

        return timeDisplay;
    }

    /**
     * Gets the profile Display Time for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Display Time value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getTimeDisplay (Context context)
    throws FrameworkException
    {
        return getTimeDisplay (context, false);
    }

     /**
     * Returns the numeric value for a user's preference date format (defaulting to
     * the language dependent format if the user's preference is out of range) (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return an <code>int</code> the user's date format preference.
     * @throws FrameworkException if the operation fails.
     */
    public static int getPreferenceDateFormatValue (Context context, boolean needUpdate)
    throws FrameworkException
    {
        int preferenceDateFormat                                          = -1;

        try
        {
            int personPreferenceDateFormat                                = getDateFormat  (context, needUpdate);

            if (new Integer (personPreferenceDateFormat) != null)
            {
                // Only converted values 0 to 3 are taken from the preference. Anything else, such
                // as -1, is replaced by the system display format.
                if (personPreferenceDateFormat >= 0 && personPreferenceDateFormat <= 3)
                {
                    preferenceDateFormat = personPreferenceDateFormat;
                }
                else
                {
                    preferenceDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat ();
                }
            }
            else
            {
                preferenceDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat ();
            }
        }
        catch (Exception exception)
        {
        	System.out.println ("eMatrixDateFormat:getPreferenceDisplayTime - " + exception.toString ());
            throw new FrameworkException ("eMatrixDateFormat:getPreferenceDisplayTime : " + exception.toString ());
        }

        return preferenceDateFormat;
    }

    /**
     * Returns the numeric value for a user's preference date format (defaulting to
     * the language dependent format if the user's preference is out of range) (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return an <code>int</code> the user's date format preference.
     * @throws FrameworkException if the operation fails.
     */
    public static int getPreferenceDateFormatValue (Context context)
    throws FrameworkException
    {
        return getPreferenceDateFormatValue (context, false);
    }

     /**
     * Returns the string name for a user's preference date format.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return an <code>String</code> the user's date format preference.
     * @throws FrameworkException if the operation fails.
     */
    public static String getPreferenceDateFormatString (Context context, boolean needUpdate)
    throws FrameworkException
    {
        // The numeric format becomes its decimal text; for example, 2 becomes "2".
        return (new Integer (getPreferenceDateFormatValue (context, needUpdate))).toString ();
    }

    /**
     * Returns the string name for a user's preference date format.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return an <code>String</code> the user's date format preference.
     * @throws FrameworkException if the operation fails.
     */
    public static String getPreferenceDateFormatString (Context context)
    throws FrameworkException
    {
        return getPreferenceDateFormatString (context, false);
    }

    /**
     * Returns a user's display time preference (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getPreferenceDisplayTime (Context context, boolean needUpdate)
    throws FrameworkException
    {
        String displayTime                                                = "false";

        try
        {
            String displayTimePreference                                  = getTimeDisplay (context, needUpdate);

            // Only the exact value "on" turns time display on from the preference. Any other
            // value, including "off", does not force it off; the system setting from
            // eMatrixDateFormat still decides.
            if (displayTimePreference != null && displayTimePreference.equals ("on"))
            {
                displayTime                                               = "true";
            }
            else if (eMatrixDateFormat.isTimeDisplay ())
            {
                displayTime                                               = "true";
            }
            else
            {
                displayTime                                               = "false";
            }
        }
        catch (Exception exception)
        {
            System.out.println ("PersonUtil:getPreferenceDisplayTime - " + exception.toString ());
            throw new FrameworkException ("PersonUtil:getPreferenceDisplayTime : " + exception.toString ());
        }

        //returns value either "true" or "false"
        return displayTime;
    }

    /**
     * Returns a user's display time preference (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getPreferenceDisplayTime (Context context)
    throws FrameworkException
    {
        return getPreferenceDisplayTime (context, false);
    }

    /**
     * Returns a user's display time preference (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>boolean</code>.
     * @throws FrameworkException if the operation fails.
     */
    public static boolean getPreferenceDisplayTimeValue (Context context, boolean needUpdate)
    throws FrameworkException
    {
        String displayTime                                                = getPreferenceDisplayTime (context, needUpdate);

        boolean returnValue                                               = false;
        if (displayTime != null)
        {
            // "on" and "true" are both accepted, in any case. Anything else, null included, gives
            // false.
            if (displayTime.equalsIgnoreCase ("on") || displayTime.equalsIgnoreCase ("true"))
            {
                returnValue                                               = true;
            }
        }
        return returnValue;
    }

    /**
     * Returns a user's display time preference (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>boolean</code>.
     * @throws FrameworkException if the operation fails.
     */
    public static boolean getPreferenceDisplayTimeValue (Context context)
    throws FrameworkException
    {
        return getPreferenceDisplayTimeValue (context, false);
    }

    /**
     * Sets the profile Language for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Language value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setLanguage (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_ICON_MAIL_LANGUAGE, preferenceValue);
    }

    /**
     * Gets the profile Language for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Language value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getLanguage (Context context, boolean needUpdate)
    throws FrameworkException
    {
        String language                                                   = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_ICON_MAIL_LANGUAGE, needUpdate);

        // Same fallback rule: a stored value of spaces is kept, and only null or "" uses the
        // configured default.
        if (language == null || language.length () == 0)
        {
            language =  getLanguageDefault (context);
        }

        return language;
    }

    /**
     * Gets the profile Language for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Language value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getLanguage (Context context)
    throws FrameworkException
    {
        return getLanguage (context, false);
    }

    /**
     * Gets the profile Language for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the profile Language value.
     * @throws FrameworkException if the operation fails.
     * @deprecated This method is replaced by overloaded method with matrix <code>Context<code> object.
     */
    public static String getLanguage (Context context, ServletContext servletContext)
    throws FrameworkException
    {
        return getLanguage (context);
    }

    /**
     * Sets the profile Export Format for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Export Format value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setExportFormat (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_EXPORT_FORMAT, preferenceValue);
    }

    /**
     * Gets the profile Export Format for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Export Format value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getExportFormat (Context context, boolean needUpdate)
    throws FrameworkException
    {
        String exportFormat                                               = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_EXPORT_FORMAT, needUpdate);

        if (exportFormat == null || exportFormat.length () == 0)
        {
            exportFormat =  getExportFormatDefault (context);
        }

        return exportFormat;
    }

    /**
     * Gets the profile Export Format for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Export Format value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getExportFormat (Context context)
    throws FrameworkException
    {
        return getExportFormat (context, false);
    }

    /**
     * Gets the profile Export Format for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the profile Export Format value.
     * @throws FrameworkException if the operation fails.
     * @deprecated This method is replaced by overloaded method with matrix <code>Context<code> object.
     */
    public static String getExportFormat (Context context, ServletContext servletContext)
    throws FrameworkException
    {
        return getExportFormat (context);
    }

    /**
     * Sets the profile Field Separator for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Field Separator value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setFieldSeparator (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_FIELD_SEPATATOR, preferenceValue);
    }

    /**
     * Gets the profile Field Separator for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Field Separator value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getFieldSeparator (Context context, boolean needUpdate)
    throws FrameworkException
    {
        String fieldSeparator                                             = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_FIELD_SEPATATOR, needUpdate);

        if (fieldSeparator == null || fieldSeparator.length () == 0)
        {
            fieldSeparator =  getFieldSeparatorDefault (context);
        }

        return fieldSeparator;
    }

    /**
     * Gets the profile Field Separator for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Field Separator value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getFieldSeparator (Context context)
    throws FrameworkException
    {
        return getFieldSeparator (context, false);
    }

    /**
     * Gets the profile Field Separator for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the profile Field Separator value.
     * @throws FrameworkException if the operation fails.
     * @deprecated This method is replaced by overloaded method with matrix <code>Context<code> object.
     */
    public static String getFieldSeparator (Context context, ServletContext servletContext)
    throws FrameworkException
    {
        return getFieldSeparator (context);
    }

    /**
     * Sets the profile Remove Carriage Returns for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Remove Carriage Returns value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setRemoveCarriageReturns (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_REMOVE_CARRIAGE_RETURNS, preferenceValue);
    }

    /**
     * Gets the profile Remove Carriage Returns for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Remove Carriage Returns value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getRemoveCarriageReturns (Context context, boolean needUpdate)
    throws FrameworkException
    {
        String removeCarriageReturns                                      = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_REMOVE_CARRIAGE_RETURNS, needUpdate);

        if (removeCarriageReturns == null || removeCarriageReturns.length () == 0)
        {
            removeCarriageReturns =  getRemoveCarriageReturnsDefault (context);
        }

        return removeCarriageReturns;
    }

    /**
     * Gets the profile Remove Carriage Returns for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Remove Carriage Returns value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getRemoveCarriageReturns (Context context)
    throws FrameworkException
    {
        return getRemoveCarriageReturns (context, false);
    }

    /**
     * Gets the profile Remove Carriage Returns for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the profile Remove Carriage Returns value.
     * @throws FrameworkException if the operation fails.
     * @deprecated This method is replaced by overloaded method with matrix <code>Context<code> object.
     */
    public static String getRemoveCarriageReturns (Context context, ServletContext servletContext)
    throws FrameworkException
    {
        return getRemoveCarriageReturns (context);
    }

    /**
     * Sets the profile Record Separator for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Record Separator value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setRecordSeparator (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RECORD_SEPATATOR, preferenceValue);
    }

    /**
     * Gets the profile Record Separator for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Record Separator value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getRecordSeparator (Context context, boolean needUpdate)
    throws FrameworkException
    {
        // Unlike the field separator, no default property is consulted; the stored value is
        // returned as it is.
        return PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_RECORD_SEPATATOR, needUpdate);
    }

    /**
     * Gets the profile Record Separator for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Record Separator value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getRecordSeparator (Context context)
    throws FrameworkException
    {
        return getRecordSeparator (context, false);
    }

    /**
     * Sets the profile Menu for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Menu value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setMenu (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_MENU, preferenceValue);
    }

    /**
     * Gets the profile Menu for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Menu value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getMenu (Context context, boolean needUpdate)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_MENU, needUpdate);
    }

    /**
     * Gets the profile Menu for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Menu value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getMenu (Context context)
    throws FrameworkException
    {
        return getMenu (context, false);
    }

    /**
     * Sets the profile Command for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param preferenceValue the profile Command value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setCommand (Context context, String preferenceValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_COMMAND, preferenceValue);
    }

    /**
     * Gets the profile Command for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>String</code> object having the profile Command value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getCommand (Context context, boolean needUpdate)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_COMMAND, needUpdate);
    }

    /**
     * Gets the profile Command for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the profile Command value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getCommand (Context context)
    throws FrameworkException
    {
        return getCommand (context, false);
    }

    /**
     * Gets the profile Home Page for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param params a 'HashMap' object having all request parameters.
     * @return a <code>HashMap</code> object having the profile Home Page value.
     * @throws FrameworkException if the operation fails.
     */
    public static HashMap getHomePageURL (Context context, HashMap params)
    throws FrameworkException
    {
        HashMap hashMap                                                   = new HashMap ();

        try
        {
            String i18NAccessMessage                                      = "";

            boolean isUserAccessToPreference                              = false;

            // The no-access message is localized first, so it is ready for the fallback branch at
            // the end.
            i18NAccessMessage                                             = UINavigatorUtil.getI18nString ("emxFramework.Common.NoAccessToPreferenceMsg", "emxFrameworkStringResource", (String) params.get ("languageStr"));

            // An empty property value falls back to emxNavigatorDefaultContentPage.jsp. This is
            // also the page returned when the preferred command is not allowed.
            String contentPage                                            = FrameworkProperties.getProperty (DEFAULT_HOME_PAGE);

            //if default content page property does not exist, set to default
            if (contentPage.length () == 0)
                contentPage                                               = "emxNavigatorDefaultContentPage.jsp";

            String menu                                                   = PersonUtil.getMenu (context);

            // An empty or "default" menu preference needs no access check and goes straight to the
            // default content page.
            if (menu.length () == 0 || menu.equals ("default") )
            {
                hashMap.put ("homepage", contentPage);
                hashMap.put ("access", "true");
                hashMap.put ("errorMessage", "");
                return hashMap;
            }
            else if (menu.equals ("AEFPowerViewHome") )
            {
		        //Don't check for access if the user selection of the home page is 'Power View Home'.
				hashMap.put("homepage", UIMenu.getHRef(UIMenu.getCommand(context, menu)) );
				hashMap.put("access", "true");
                hashMap.put("errorMessage", "");
                return hashMap;
            }

            String command                                                = PersonUtil.getCommand (context);
            // Assignments come from the per-user cache, so they reflect the roles as they were
            // when first loaded for this user.
            Vector roles                                                  = PersonUtil.getAssignments (context);

            String contentRef                                             = "";
            String registeredSuite                                        = "";

            // new MapList containing only the commands (the sub menus and commands
            MapList menuArrayList                                         = UIMenu.getOnlyCommands (context, menu, roles);

            for (int i = 0; i < menuArrayList.size(); i++)
            {
                contentRef                                                 = "";
                registeredSuite                                            = "";

                // get each command name from the menu (works for custom or default)
                HashMap tempMap                                           = (HashMap) menuArrayList.get (i);
                String tempName                                           = UIComponent.getName (tempMap);

                /*
                Find the correct command
                Command has a name external to its hash (keyed as "name")
                Command has lots of other data.  The important data is internal
                (keyed as "Settings")
                */
                if (tempName != null && tempName.equals (command))
                {
                    // Get hashmap containing only the settings
                    HashMap settings                                      = UIComponent.getSettings (tempMap);

                    BusinessObject personBusObj              = null;

                    try {
                        //if there is no Person schema defined the person object stays null
                        if (isPersonObjectSchemaExist (context))
                        {
                            personBusObj = PersonUtil.getPersonObject (context);
                            personBusObj.open (context);
                        }

                        // If access granted, return HREF, otherwise keep going
						if (UINavigatorUtil.checkAccessForSettings(context, personBusObj, params, settings))
						{
							contentRef = UIMenu.getHRef(tempMap);

							registeredSuite = UIComponent.getSetting(tempMap, "Registered Suite");

							isUserAccessToPreference = true;
							// The first matching command the user may access ends the search.
							// Later commands with the same name are not checked.
							break;
						}
                    } catch (Exception e) {
                            // A failure while checking one command counts as no access, and the
                            // search continues with the next command.
                            isUserAccessToPreference = false;
                    }
                } // end if
            } // end for

            // If the user has access to his/her preference
            if (isUserAccessToPreference)
            {
                // The suite is added as a suiteKey parameter before parseHREF. With suite
                // Framework, emxTree.jsp?mode=x becomes emxTree.jsp?mode=x&suiteKey=Framework, and
                // emxTree.jsp becomes emxTree.jsp?suiteKey=Framework. If either value is null, the
                // returned map stays empty.
                if (contentRef != null && registeredSuite != null)
                {
                    if (contentRef.indexOf ("?") > 0)
                    {
                        contentRef                                         = contentRef + "&suiteKey=" + registeredSuite;
                    }
                    else
                    {
                        contentRef                                         = contentRef + "?suiteKey=" + registeredSuite;
                    }

                    contentRef                                             = UINavigatorUtil.parseHREF (contentRef.trim (), registeredSuite);

                    // prepare hashMap with the homepage
                    hashMap.put ("homepage", contentRef);
                    hashMap.put ("access", "true");
                    hashMap.put ("errorMessage", "");
                }
            }
            else
            {
                // prepare hashMap with the homepage ,access value and error message to be displayed.
                hashMap.put ("homepage", contentPage);
                // This is reached when no allowed command matches the preference. The default page
                // is returned with access false and the localized message.
                hashMap.put ("access", "false");
                hashMap.put ("errorMessage", i18NAccessMessage);
            }
        }
        catch (Exception ex)
        {
            //ignore exceptions
        }
        // Any exception above is ignored, so callers can receive an empty map and must not assume
        // a homepage key.
        return hashMap;
    }


    /**
     * Gets the choices for profile Currency Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getCurrencyChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_CURRENCY);
    }

    /**
     * Gets the choices for profile Currency Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getCurrencyChoices (Context context)
    {
        return getChoices (context, CHOICES_CURRENCY);
    }

    /**
     * Gets the choices for profile Unit of Measure Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getUnitOfMeasureChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_UNIT_OF_MEASURE);
    }

    /**
     * Gets the choices for profile Unit of Measure Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getUnitOfMeasureChoices (Context context)
    {
        return getChoices (context, CHOICES_UNIT_OF_MEASURE);
    }

    /**
     * Gets the choices for profile Short Date Format Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getShortDateFormatChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_SHORT_DATE_FORMAT);
    }

    /**
     * Gets the choices for profile Short Date Format Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getShortDateFormatChoices (Context context)
    {
        return getChoices (context, CHOICES_SHORT_DATE_FORMAT);
    }

    /**
     * Gets the choices for profile Long Date Format Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getLongDateFormatChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_LONG_DATE_FORMAT);
    }

    /**
     * Gets the choices for profile Long Date Format Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getLongDateFormatChoices (Context context)
    {
        return getChoices (context, CHOICES_LONG_DATE_FORMAT);
    }

    /**
     * Gets the choices for profile Language Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getLanguageChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_ICON_MAIL_LANGUAGE);
    }

    /**
     * Gets the choices for profile Language Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getLanguageChoices (Context context)
    {
        return getChoices (context, CHOICES_ICON_MAIL_LANGUAGE);
    }

    /**
     * Gets the choices for profile Export Format Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getExportFormatChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_EXPORT_FORMAT);
    }

    /**
     * Gets the choices for profile Export Format Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getExportFormatChoices (Context context)
    {
        return getChoices (context, CHOICES_EXPORT_FORMAT);
    }

    /**
     * Gets the choices for profile Field Separator Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getFieldSeparatorChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_FIELD_SEPARATOR);
    }

    /**
     * Gets the choices for profile Field Separator Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getFieldSeparatorChoices (Context context)
    {
        return getChoices (context, CHOICES_FIELD_SEPARATOR);
    }

    /**
     * Gets the choices for profile Remove Carriage Returns Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getRemoveCarriageReturnChoices (ServletContext servletContext)
    {
        return getChoices (servletContext, CHOICES_REMOVE_CARRIAGE_RETURNS);
    }

    /**
     * Gets the choices for profile Remove Carriage Returns Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>ArrayList</code> object having the choices.
     */
    public static ArrayList getRemoveCarriageReturnChoices (Context context)
    {
        return getChoices (context, CHOICES_REMOVE_CARRIAGE_RETURNS);
    }

    /**
     * Gets the choices for profile Home Page Property.
     *
     * @param httpSession the Servlet <code>HttpSession</code> object.
     * @return a <code>HashMap</code> object having the choices.
     */
    public static HashMap getHomePageChoices (HttpSession httpSession)
    {
        HashMap choices                                                   = new HashMap ();

        try
        {
            Context context                                               = Framework.getFrameContext (httpSession);

            String root                                                   = PropertyUtil.getSchemaProperty (context, "menu_MyDesk");
            // The role list comes from the session attribute emxRoleList. Each key of the result
            // is a menu's own map, and each value is the commands of that menu that the roles
            // allow. Any failure returns the map built so far, possibly empty.
            Vector roleList                                               = (Vector) httpSession.getAttribute ("emxRoleList");

            // new MapList containing only the Menus and their content
            MapList menuArrayList                                         = UIMenu.getOnlyMenus (context, root, roleList);

            String menuName                                               = "";

            HashMap menu                                                  = null;

            for (int i = 0; i < menuArrayList.size(); i++)
            {
                menu                                                       = (HashMap) menuArrayList.get (i);
                menuName                                                   = UIComponent.getName (menu);
                choices.put (menu, UIMenu.getOnlyCommands (context, menuName, roleList));
            }
        }
        catch (Exception exception)
        {
            //ignore exception.
        }

        return choices;
    }

    /**
     * Gets the default value for profile Currency Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getCurrencyDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_CURRENCY);
    }

    /**
     * Gets the default value for profile Currency Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getCurrencyDefault (Context context)
    {
        return getDefault (context, DEFAULT_CURRENCY);
    }

    /**
     * Gets the default value for profile Unit of Measure Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getUnitOfMeasureDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_UNIT_OF_MEASURE);
    }

    /**
     * Gets the default value for profile Unit of Measure Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getUnitOfMeasureDefault (Context context)
    {
        return getDefault (context, DEFAULT_UNIT_OF_MEASURE);
    }

    /**
     * Gets the default value for profile Short Date Format Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getShortDateFormatDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_SHORT_DATE_FORMAT);
    }

    /**
     * Gets the default value for profile Short Date Format Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getShortDateFormatDefault (Context context)
    {
        return getDefault (context, DEFAULT_SHORT_DATE_FORMAT);
    }

    /**
     * Gets the default value for profile Long Date Format Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getLongDateFormatDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_LONG_DATE_FORMAT);
    }

    /**
     * Gets the default value for profile Long Date Format Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getLongDateFormatDefault (Context context)
    {
        return getDefault (context, DEFAULT_LONG_DATE_FORMAT);
    }

    /**
     * Gets the default value for profile Language Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getLanguageDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_ICON_MAIL_LANGUAGE);
    }

    /**
     * Gets the default value for profile Language Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getLanguageDefault (Context context)
    {
        return getDefault (context, DEFAULT_ICON_MAIL_LANGUAGE);
    }

    /**
     * Gets the default value for profile Field Separator Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getFieldSeparatorDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_FIELD_SEPARATOR);
    }

    /**
     * Gets the default value for profile Field Separator Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getFieldSeparatorDefault (Context context)
    {
        return getDefault (context, DEFAULT_FIELD_SEPARATOR);
    }

    /**
     * Gets the default value for profile Remove Carriage Returns Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getRemoveCarriageReturnsDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_REMOVE_CARRIAGE_RETURNS);
    }

    /**
     * Gets the default value for profile Remove Carriage Returns Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getRemoveCarriageReturnsDefault (Context context)
    {
        return getDefault (context, DEFAULT_REMOVE_CARRIAGE_RETURNS);
    }

    /**
     * Gets the default value for profile Export Format Property.
     *
     * @param servletContext the Servlet <code>ServletContext</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getExportFormatDefault (ServletContext servletContext)
    {
        return getDefault (servletContext, DEFAULT_EXPORT_FORMAT);
    }

    /**
     * Gets the default value for profile Export Format Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object having the default value.
     */
    public static String getExportFormatDefault (Context context)
    {
        return getDefault (context, DEFAULT_EXPORT_FORMAT);
    }

    /**
     * Gets the profile Decimal Symbol for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean input to whether cache value has to be refreshed.
     * @return a <code>char</code> object having the profile Decimal Symbol value.
     * @throws FrameworkException if the operation fails.
     */
    public static char getDecimalSymbol (Context context, boolean needUpdate)
    throws FrameworkException
    {
        try
        {
            char decimalSymbol                                            = '"';

            String decimalSymbolVal                                       = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_DECIMAL_SYMBOL, needUpdate);

            if (decimalSymbolVal == null || decimalSymbolVal.trim ().length () == 0)
            {
                // The user preference wins. The emxFramework.DecimalSymbol property is the
                // fallback, and '.' is the last resort.
                decimalSymbolVal                                          = FrameworkProperties.getProperty ("emxFramework.DecimalSymbol");
            }

            if (decimalSymbolVal == null || decimalSymbolVal.trim ().length () == 0)
            {
                decimalSymbol                                             = '.';
            }
            else
            {
                // Only the first character after trimming is used, so " , " gives ',' and "ab"
                // gives 'a'.
                decimalSymbol                                             = decimalSymbolVal.trim ().toCharArray ()[0];
            }

            return decimalSymbol;
        }
        catch(Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets the profile Decimal Symbol for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>char</code> object having the profile Decimal Symbol value.
     * @throws FrameworkException if the operation fails.
     */
    public static char getDecimalSymbol (Context context)
    throws FrameworkException
    {
        return getDecimalSymbol (context, false);
    }

    /**
     * Get all the subgroups and roles associated with the given group and role name.
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param GroupRoleName String type name of the group or role
     * @return StringList
     * @throws none
     **/
    public static StringList getChildrenUser(Context ctx, String GroupRoleName )
    {
        TreeSet children = new TreeSet();

        doTracing = GroupRoleName.equals("Global User");

        // "all", in any case, returns an empty list without querying.
        if (!"all".equalsIgnoreCase(GroupRoleName))
        {
            try
            {
                MQLCommand mqlCmd = new MQLCommand();
                // A name is tried as a role first and only then as a group. A person or an unknown
                // name gives an empty list. The result is sorted in String order because the names
                // are gathered in a TreeSet.
                String cmd = "list user " + quoteMqlValue(GroupRoleName) + " select isarole dump" ;
                mqlCmd.executeCommand(ctx, cmd);

                String res = mqlCmd.getResult();

              	if ( (res != null) && (res.startsWith("TRUE") ) )
  				{
     			    getChildrenRole( ctx, children, GroupRoleName , "");
                }
                else
                {
                    cmd = "list user " + quoteMqlValue(GroupRoleName) + " select isagroup dump" ;
                    mqlCmd.executeCommand(ctx, cmd);
                    res = mqlCmd.getResult();
                  	if ( (res != null) && (res.startsWith("TRUE") ) )
      				{
	     			    getChildrenGroup( ctx, children, GroupRoleName);
	                }
                }
            }
            catch (MatrixException exception)
            {
                // MQL failures are printed and otherwise ignored, so the list may be partial or
                // empty.
                exception.printStackTrace();
            }
        }

        ArrayList childList = new ArrayList(children);

        return new StringList(childList);
    }

    /**
     * Recursive function to get all the subgroups associated with the given group
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param subGps Shared TreeSet which will have all the sub goups needed
     * @param parentGpName	The name of the parent group to fetch the subgroups for.
     * @throws none
     **/
    private static void getChildrenGroup(Context ctx, TreeSet  subGps, String parentGpName)
    {
        // TreeSet.add returns false for a name already in the set, so each group is printed only
        // once. A hierarchy that repeats a name, or loops back on itself, ends here instead of
        // recursing forever. The parent is added before its children, so the starting name is
        // always part of the result.
        if(subGps.add(parentGpName))
        {
            MQLCommand mqlCmd = new MQLCommand();

            try
            {
                // child names are returned '|' separated
                String cmd = "print group " + quoteMqlValue(parentGpName) + " select child dump |";

                // Output such as G1|G2 makes the method recurse into G1 and then G2, each name
                // trimmed first.
                mqlCmd.executeCommand(ctx, cmd);

                String res = mqlCmd.getResult();

                if ((res != null) && (res.trim().length() > 0))
                {
                    // StringTokenizer skips empty tokens, so A||B yields only A and B.
                    StringTokenizer teller = new StringTokenizer(res, "|");
                    while (teller.hasMoreTokens())
                    {
                        String childGpName = teller.nextToken();
                        getChildrenGroup(ctx, subGps, childGpName.trim());
                    }
                }

            }
            catch (MatrixException exception)
            {
                // A failed print stops only this branch of the walk; names already gathered stay
                // in the set.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Recursive function to get all the roles associated with the given role
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param subRoles Shared TreeSet which will have all the sub roles needed
     * @param parentRoleName	The name of the parent role to fetch the sub roles for.
     * @param indent	Space to provide offset for the sub role names for logical clearity
     * @throws none
     **/
    private static void getChildrenRole(Context ctx, TreeSet  subRoles, String parentRoleName, String indent )
    {
        // This is the same walk as getChildrenGroup, following role children instead of group
        // children. Repeated names and loops end at this check.
        if(subRoles.add(parentRoleName))
        {
            MQLCommand mqlCmd = new MQLCommand();

            try
            {
                // child names are returned '|' separated
                String cmd = "print role " + quoteMqlValue(parentRoleName) + " select child dump |";

                mqlCmd.executeCommand(ctx, cmd);

                String res = mqlCmd.getResult();

                if ((res != null) && (res.trim().length() > 0) )
                {
                    StringTokenizer teller = new StringTokenizer(res, "|");

                    while (teller.hasMoreTokens())
                    {
                        String childGpName = teller.nextToken();
                        getChildrenRole(ctx, subRoles, childGpName.trim(),indent+ " ");
                    }
                }
            }
            catch (MatrixException exception)
            {
                // A failed print stops only this branch; roles already gathered stay in the set.
                exception.printStackTrace();
            }
        }
    }


    /**
     * check the user name from the list of assignment with dynamic condition.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param userName	The name of the user.
     * @throws FrameworkException if the operation fails
     * @return boolean true if assignment has to be used , false otherwise
     **/

    public static boolean hasAssignment (Context context, String userName)
    throws FrameworkException
    {
        // A direct match between userName and an assignment of the context user answers at once.
        // Otherwise userName is expanded, as a role or group, to every descendant, and one
        // descendant among the assignments is enough. If role R has child R1 and the context user
        // holds R1, hasAssignment(context, "R") is true.
        Vector assignmentVect = getAssignments(context);
        if (assignmentVect.contains(userName))
        {
            return true;
        }

        // check if it has child names
        boolean checkVal = false;
        // The descendants are not cached, so every call that misses the direct check runs MQL
        // again.
        StringList StringListForuser =  getChildrenUser(context,userName);

        for (Iterator it = StringListForuser.iterator(); it.hasNext();)
        {
            String tempName = (String) it.next() ;
            if (assignmentVect.contains(tempName))
            {
                checkVal = true;
                break;
            }
        }

        return checkVal;
    }

    /**
     * get the assignments for this user.getGroups works for this
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws matrix.util.MatrixException if the operation fails
     * @return Vector list of roles and groups that this user is assigned to.
     **/
    public static Vector getUserRoles(Context context)
    throws MatrixException
    {
        return getUserRoles(context, context.getUser());
    }

    private static Vector getUserRoles(Context context, String userName)
    throws MatrixException
    {
        Vector assignmentVector = null;

        // A null or empty user name returns null, not an empty Vector.
        if (userName != null && userName.length() > 0)
        {
            // The person is opened for the read and closed afterwards.
            Person person = new Person(userName);
            person.open(context);
            UserList userList = person.getAssignments(context);

            assignmentVector = new Vector ();
            UserItr  userItr = new UserItr (userList);

            while (userItr.next())
            {
                assignmentVector.addElement (userItr.obj().getName());
            }

            // The user's own name is appended last, so a person counts as assigned to themself in
            // hasAssignment. For user u1 with role A and group B, the result is [A, B, u1].
            assignmentVector.addElement (person.getName ());
            person.close(context);

        }

        return assignmentVector;
    }

    /**
     * Stores the given query as a property of the context user.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyName a property of a person.
     * @param query a property value (query).
     * @throws FrameworkException if the operation fails.
     */
    public static void setLastQueryProperty (Context context, String propertyName, Query query)
    throws FrameworkException
    {
        //check input parameters
        if (propertyName != null && query != null)
        {
            //synchronaize the access
            synchronized (_lock)
            {
                try
                {
                    //fetch context user
                    String name                                           = context.getUser();

                    //fetch person
                    HashMap personMap                                     = (HashMap) _persons.get(name);

                    // A user with no cache entry gets a new one holding just this query.
                    if (null == personMap)
                    {
                        personMap                                         = new HashMap ();
                    }

                    //create a map to hold query properties for person
                    HashMap queryMap                                      = new HashMap ();

                    //set query properties
                    queryMap.put (PROPERTY_QUERY_TYPE, query.getBusinessObjectType());
                    queryMap.put (PROPERTY_QUERY_NAME, query.getBusinessObjectName());
                    queryMap.put (PROPERTY_QUERY_REVISION, query.getBusinessObjectRevision());
                    queryMap.put (PROPERTY_QUERY_OWNER, query.getOwnerPattern());
                    queryMap.put (PROPERTY_QUERY_VAULT, query.getVaultPattern());
                    queryMap.put (PROPERTY_QUERY_WHERE, query.getWhereExpression());
                    queryMap.put (PROPERTY_QUERY_STEXT, query.getSearchText());
                    queryMap.put (PROPERTY_QUERY_SFORMAT, query.getSearchFormat());
                    if (query.getExpandTypes()) queryMap.put (PROPERTY_QUERY_EXPAND, "true");
                    else queryMap.put (PROPERTY_QUERY_EXPAND, "false");
                    queryMap.put (PROPERTY_QUERY_LIMIT,  (new Integer (query.getObjectLimit()).toString()));
                    if (query.getQueryTrigger()) queryMap.put (PROPERTY_QUERY_TRIGGER, "true");
                    else queryMap.put (PROPERTY_QUERY_TRIGGER, "false");

                    //set the property
                    personMap.put (propertyName, queryMap);
                    //add person to the _persons Map
                    _persons.put (name, personMap);

                }
                catch (Exception exception)
                {
                    throw new FrameworkException ("Error: Unable to set Person Query property.");
                }
            }
        }
    }

    /**
     * Returns the query for a person.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>HashMap</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static HashMap getLastQuery (Context context)
    throws FrameworkException
    {
        HashMap queryMap                                                  = new HashMap ();
        String name                                                       = context.getUser ();

        synchronized (_lock)
        {
            try
            {
                HashMap personMap                                         = (HashMap) _persons.get (name);
                // An uncached user gives an empty map. A cached user with no stored query gives
                // null.
                if (personMap == null) return queryMap;
                queryMap                                                  = (HashMap) personMap.get (PROPERTY_LAST_QUERY);
            }
            catch (Exception exception)
            {
                throw new FrameworkException ("Error: No person business object found.");
            }
        }
        return queryMap;
    }

    /**
     * set the query for a person.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param query Query
     * @throws FrameworkException if the operation fails.
     */
    public static void setLastQuery (Context context, Query query)
    throws FrameworkException
    {
        //check input parameter
        if ((query.getVaultPattern()).length() > 255 )
            query.setVaultPattern("*");

        // Before storing, the caller's Query is changed in place: a vault pattern longer than 255
        // characters is replaced by "*".
        setLastQueryProperty(context, PROPERTY_LAST_QUERY, query);
    }

    /**** EMAIL ****/

    /**
     * Returns email address of Person. (default).
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getEmail (Context context)
    throws FrameworkException
    {
        String name                                                       = context.getUser ();
        String ems                                                        =  new String (); // initialize to empty

        if (name != null && name.length() > 0)
            ems                                                           = getEmail (context, name);

        return ems;
    }

    /**
     * Returns email address of the given Person.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param name The name of the person
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getEmail (Context context, String name)
    throws FrameworkException
    {
        String email                                                      = new String(); // default to empty

        try
        {
            //is it in person map.
            HashMap personMap                                             = (HashMap) _persons.get(name);

            if (null == personMap)
            {
                personMap                                                 = new HashMap ();
            }

            // The cache is checked first, but a cached empty email counts as missing. A person
            // without an email is therefore queried again on each call.
            email                                                         = (String) personMap.get (PROPERTY_EMAIL);

            if ( null == email || 0 == email.trim().length() )
            {
                //1.  see if the user is a person
                String result                                             = MqlUtil.mqlCommand (context, "list user "  + quoteMqlValue (name) + " select isaperson dump");

                //2. is the user  is a person
                if(result.equalsIgnoreCase("TRUE"))
                {
                    //3. get the email id
                    email                                                 = MqlUtil.mqlCommand (context, "print Person "    + quoteMqlValue (name) + " select email dump"  );

                    // A null result from the query is stored as an empty string.
                    if (null == email)
                    {
                        email                                             = "";
                    }

                    synchronized (_lock)
                    {
                        //4. set the information in the person object
                        personMap.put ( PROPERTY_EMAIL, email );
                        _persons.put (name, personMap);
                    }

                }// eof if it is a person
            }// eof if email exists

        }
        catch (Exception exception)
        {
            throw new FrameworkException ("Error: Unable to get Person Full Name.");
        }

        // For a name that is not a person, nothing is stored, and email still holds the null read
        // from the cache.
        return email;
    }

    // properties [START]

    /**
     * This method sets the "Pagination" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setPaginationPreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_PAGINATION_ON, propertyValue);
    }

    /**
     * This method sets the "Rule Display" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setRuleDisplayPreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty (context, personAdminType, context.getUser (), PREFERENCE_RULE_DISPLAY, propertyValue);
    }

    /**
     * This method sets the "ImagesInTables" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setImagesTablesPreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINTABLES, propertyValue);
    }

    /**
     * This method sets the "ImagesInForms" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setImagesFormsPreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINFORMS, propertyValue);
    }

    /**
     * This method sets the "Time Zone" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setTimeZonePreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_ZONE, propertyValue);
    }

    /**
     * This method sets the "Daylight Saving" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setDaylightSavingPreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DAYLIGHT_SAVING, propertyValue);
    }

  /**
   * This method gets the Person's "Pagination" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPagination (Context context, boolean needUpdate)
  throws FrameworkException
  {
    String strPagination               = getPaginationPreference(context, needUpdate);

    // Pagination defaults to on. Null, "", the text "null", or "true" in any case give "true";
    // every other value, for example "FALSE" or "no", gives "false".
    return ((strPagination == null || "".equals(strPagination) || "null".equals(strPagination) || "true".equalsIgnoreCase(strPagination)) ? "true" : "false");
  }

  /**
   * This method gets the Person's "Pagination" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPagination (Context context)
  throws FrameworkException
  {
    return getPagination (context, false);
  }

  /**
   * This method gets the Person's "Pagination" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPaginationPreference (Context context, boolean needUpdate)
  throws FrameworkException
  {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_ON, needUpdate);
  }

  /**
   * This method gets the Person's "Pagination" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPaginationPreference (Context context)
  throws FrameworkException
  {
    return getPaginationPreference (context, false);
  }

  /**
   * This method gets the Person's "Rule Display" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getRuleDisplay (Context context, boolean needUpdate)
  throws FrameworkException
  {
    String strRuleDisplay              = getRuleDisplayPreference(context, needUpdate);

    // FullName is the default. Null, "", "null", or FullName in any case give FullName; any other
    // stored value gives MarketingName.
    return ((strRuleDisplay == null || "".equals(strRuleDisplay) || "null".equals(strRuleDisplay) || "FullName".equalsIgnoreCase(strRuleDisplay)) ? "FullName" : "MarketingName");
  }

  /**
   * This method gets the Person's "Rule Display" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getRuleDisplay (Context context)
  throws FrameworkException
  {
    return getRuleDisplay (context, false);
  }

  /**
   * This method gets the Person's "Rule Display" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getRuleDisplayPreference (Context context, boolean needUpdate)
  throws FrameworkException
  {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_RULE_DISPLAY, needUpdate);
  }

  /**
   * This method gets the Person's "Rule Display" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getRuleDisplayPreference (Context context)
  throws FrameworkException
  {
    return getRuleDisplayPreference (context, false);
  }

  /**
   * This method gets the Person's "ImagesInTables" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesTables (Context context, boolean needUpdate)
  throws FrameworkException
  {
    String strImagesTables             = getImagesTablesPreference(context, needUpdate);

    // Images in tables default to Yes. Null, "", "null", or Yes in any case give Yes; anything
    // else gives No.
    return ((strImagesTables == null || "".equals(strImagesTables) || "null".equals(strImagesTables) || "Yes".equalsIgnoreCase(strImagesTables)) ? "Yes" : "No");
  }

  /**
   * This method gets the Person's "ImagesInTables" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesTables (Context context)
  throws FrameworkException
  {
    return getImagesTables (context, false);
  }

  /**
   * This method gets the Person's "ImagesInForms" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesForms (Context context, boolean needUpdate)
  throws FrameworkException
  {
    String strImagesForms              = getImagesFormsPreference(context, needUpdate);

    // Same rule as tables: an unset value or Yes gives Yes, and anything else gives No.
    return ((strImagesForms == null || "".equals(strImagesForms) || "null".equals(strImagesForms) || "Yes".equalsIgnoreCase(strImagesForms)) ? "Yes" : "No");
  }

  /**
   * This method gets the Person's "ImagesInForms" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesForms (Context context)
  throws FrameworkException
  {
    return getImagesForms (context, false);
  }

  /**
   * This method gets the Person's "ImagesInTables" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesTablesPreference (Context context, boolean needUpdate)
  throws FrameworkException
  {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINTABLES, needUpdate);
  }

  /**
   * This method gets the Person's "ImagesInTables" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesTablesPreference (Context context)
  throws FrameworkException
  {
    return getImagesTablesPreference(context, false);
  }

  /**
   * This method gets the Person's "ImagesInForms" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesFormsPreference(Context context, boolean needUpdate)
  throws FrameworkException
  {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_IMAGESINFORMS, needUpdate);
  }

  /**
   * This method gets the Person's "ImagesInForms" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getImagesFormsPreference(Context context)
  throws FrameworkException
  {
    return getImagesFormsPreference(context, false);
  }

  /**
   * This method gets the Person's "Time Zone" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getTimeZonePreference (Context context, boolean needUpdate)
  throws FrameworkException
  {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TIME_ZONE, needUpdate);
  }

  /**
   * This method gets the Person's "Time Zone" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getTimeZonePreference (Context context)
  throws FrameworkException
  {
    return getTimeZonePreference(context, false);
  }

  /**
   * This method gets the Person's "Daylight Saving" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getDaylightSavingPreference (Context context, boolean needUpdate)
  throws FrameworkException
  {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DAYLIGHT_SAVING, needUpdate);
  }

  /**
   * This method gets the Person's "Daylight Saving" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getDaylightSavingPreference (Context context)
  throws FrameworkException
  {
    return getDaylightSavingPreference(context, false);
  }

  /**
   * This method gets the Person's "Actual Time Zone" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getActualTimeZonePreference(Context context, boolean needUpdate)
  throws FrameworkException
  {
    // Both preferences are read with the same needUpdate flag, so a refresh covers the zone and
    // the daylight setting together.
    String strTimeZone               = getTimeZonePreference(context, needUpdate);
    String actualTimeZone            = strTimeZone;
    String strDaylightSaving         = getDaylightSavingPreference(context, needUpdate);

    // A listed zone is swapped for a fixed-offset Etc zone only when the daylight-saving
    // preference is exactly "No", so the user sees standard time all year. Etc names follow the tz
    // database sign rule, which is inverted. Etc/GMT+5, used for US/Eastern, means five hours
    // behind UTC; Etc/GMT-10 means ten hours ahead. An unlisted zone, a null preference, or any
    // daylight value other than "No" returns the stored zone unchanged.
    if (strTimeZone != null && strDaylightSaving != null && strDaylightSaving.equals("No"))
    {
      if (strTimeZone.equals("US/Alaska"))
        actualTimeZone               = "Etc/GMT+9";
      else if (strTimeZone.equals("America/Tijuana"))
        actualTimeZone               = "Etc/GMT+8";
      else if (strTimeZone.equals("America/Los_Angeles"))
        actualTimeZone               = "Etc/GMT+8";
      else if (strTimeZone.equals("US/Mountain"))
        actualTimeZone               = "Etc/GMT+7";
      else if (strTimeZone.equals("US/Central") || strTimeZone.equals("America/Mexico_City"))
        actualTimeZone               = "Etc/GMT+6";
      else if (strTimeZone.equals("US/Eastern"))
        actualTimeZone               = "Etc/GMT+5";
      else if (strTimeZone.equals("Canada/Atlantic") || strTimeZone.equals("America/Santiago"))
        actualTimeZone               = "Etc/GMT+4";
      else if (strTimeZone.equals("Canada/Newfoundland") || strTimeZone.equals("Brazil/East") || strTimeZone.equals("America/Godthab"))
        actualTimeZone               = "Etc/GMT+3";
      else if (strTimeZone.equals("Atlantic/Azores"))
        actualTimeZone               = "Etc/GMT+1";
      else if (strTimeZone.equals("Europe/London"))
        actualTimeZone               = "Etc/GMT+0";
      else if (strTimeZone.equals("Europe/Amsterdam") || strTimeZone.equals("Europe/Belgrade") || strTimeZone.equals("Europe/Brussels") || strTimeZone.equals("Europe/Sarajevo"))
        actualTimeZone               = "Etc/GMT-1";
      else if (strTimeZone.equals("Europe/Athens") || strTimeZone.equals("Europe/Bucharest") || strTimeZone.equals("Africa/Cairo") || strTimeZone.equals("Europe/Helsinki"))
        actualTimeZone               = "Etc/GMT-2";
      else if (strTimeZone.equals("Asia/Baghdad") || strTimeZone.equals("Europe/Moscow"))
        actualTimeZone               = "Etc/GMT-3";
      else if (strTimeZone.equals("Asia/Baku"))
        actualTimeZone               = "Etc/GMT-4";
      else if (strTimeZone.equals("Asia/Yekaterinburg"))
        actualTimeZone               = "Etc/GMT-5";
      else if (strTimeZone.equals("Asia/Almaty"))
        actualTimeZone               = "Etc/GMT-6";
      else if (strTimeZone.equals("Asia/Krasnoyarsk"))
        actualTimeZone               = "Etc/GMT-7";
      else if (strTimeZone.equals("Asia/Irkutsk"))
        actualTimeZone               = "Etc/GMT-8";
      else if (strTimeZone.equals("Asia/Yakutsk"))
        actualTimeZone               = "Etc/GMT-9";
      else if (strTimeZone.equals("Australia/Canberra") || strTimeZone.equals("Asia/Vladivostok") || strTimeZone.equals("Australia/Hobart"))
        actualTimeZone               = "Etc/GMT-10";
      else if (strTimeZone.equals("Pacific/Auckland"))
        actualTimeZone               = "Etc/GMT-12";

    }
    else
      actualTimeZone                 = strTimeZone;

    return actualTimeZone;
  }

  /**
   * This method gets the Person's "Actual Time Zone" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getActualTimeZonePreference(Context context)
  throws FrameworkException
  {
    return getActualTimeZonePreference (context, false);
  }

  /**
   * This method sets the "PaginationRange" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param propertyValue the property value.
   * @throws FrameworkException if the operation fails.
   */
  public static void setPaginationRangePreference (Context context, String propertyValue)
  throws FrameworkException
  {
    PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_RANGE, propertyValue);
  }

  /**
   * This method gets the Person's "Pagination Range" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPaginationRange (Context context, boolean needUpdate)
  throws FrameworkException
  {
    String range = getPaginationRangePreference(context, needUpdate);

    // A blank or "null" preference falls back to emxFramework.PaginationRange, and a blank
    // property falls back to "10". The range stays text; nothing checks that it is a number.
    if (range == null || "".equals(range.trim()) || "null".equals(range.trim()))
    {
      range = FrameworkProperties.getProperty("emxFramework.PaginationRange");
      if (range == null || "".equals(range.trim()))
        range = "10";
    }

    return range;
  }

  /**
   * This method gets the Person's "Pagination Range" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPaginationRange (Context context)
  throws FrameworkException
  {
    return getPaginationRange (context, false);
  }

  /**
   * This method gets the Person's "Pagination Range" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @param needUpdate a boolean, if true - update the property from database.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPaginationRangePreference (Context context, boolean needUpdate)
  throws FrameworkException
  {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PAGINATION_RANGE, needUpdate);
  }

  /**
   * This method gets the Person's "Pagination Range" Property.
   *
   * @param context the eMatrix <code>Context</code> object.
   * @return a <code>String</code> object.
   * @throws FrameworkException if the operation fails.
   */
  public static String getPaginationRangePreference (Context context)
  throws FrameworkException
  {
    return getPaginationRangePreference (context, false);
  }
  // properties [END]

  public static void setSearchDefaultVaults (Context context, String vaults)
  throws FrameworkException {
      try {
          // The three keyword values are stored as given. Anything else is taken as a
          // comma-separated list of vault names. Each name is replaced by its admin alias, and the
          // aliases are joined with '~', so vaults V1,V2 are stored as alias(V1)~alias(V2).
          if (vaults.equals (SEARCH_ALL_VAULTS) || vaults.equals (SEARCH_LOCAL_VAULTS) || vaults.equals (SEARCH_DEFAULT_VAULT)) {
              PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, vaults);
          } else {
              StringList vaultList = FrameworkUtil.split (vaults, ",");
              Iterator itr = vaultList.iterator ();
              // store the vault aliases '~' separated
              StringBuffer finalVaults = new StringBuffer (150);
              while (itr.hasNext ()) {
                  // An empty buffer marks the first entry, which gets no leading '~'.
                  if (finalVaults.toString ().equals ("")) {
                      finalVaults
                      .append (FrameworkUtil.getAliasForAdmin (context, "vault", (String) itr.next (), true));
                  } else {
                      finalVaults.append ("~").append (FrameworkUtil.getAliasForAdmin (context, "vault", (String) itr.next (), true));
                  }
              }
              PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, finalVaults.toString ());
          }
      } catch (Exception exception) {
      throw new FrameworkException (exception);
      }
  }

  public static String getSearchDefaultVaults (Context context, boolean needUpdate)
  throws FrameworkException {
  try {
          String region                                                     = "";
          // The lookup order is the user's preference, then emxFramework.DefaultSearchVaults
          // looked up with the name of the user's company, then DEFAULT_VAULT. The company is
          // resolved on every call, whatever the preference holds.
          region                                                                     = PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), SEARCH_DEFAULT_VAULTS, needUpdate);
          String company                                                     = getUserCompanyId (context);
          DomainObject ctxBus                                                     = DomainObject.newInstance(context, company);

          if (region == null || "".equals (region))
              region                                                     = FrameworkProperties.getProperty ("emxFramework.DefaultSearchVaults", ctxBus.getInfo(context, DomainConstants.SELECT_NAME));
          // Only an empty string falls back to DEFAULT_VAULT here.
          if ("".equals (region))
              region                                                     = SEARCH_DEFAULT_VAULT;

          // Keywords are expanded to vault names: ALL_VAULTS to all the company's vaults,
          // LOCAL_VAULTS to its local ones, and DEFAULT_VAULT to the context's vault. Any other
          // value is treated as stored aliases; each is turned back into a vault name, and the
          // names are joined with commas.
          if (region.equals (SEARCH_ALL_VAULTS)) {
              region = OrganizationUtil.getAllVaults (context, company, true);
          } else if (region.equals (SEARCH_LOCAL_VAULTS)) {
              region = OrganizationUtil.getLocalVaults (context, company);
          } else if (region.equals (SEARCH_DEFAULT_VAULT)) {
              region = context.getVault ().getName ();
          } else {
                  // resolve each stored vault alias to its name
                  StringList vaultList = FrameworkUtil.split (region, null);
                  Iterator itr = vaultList.iterator ();
                  StringBuffer finalVaults = new StringBuffer (150);
                  while (itr.hasNext ()) {
                      if (finalVaults.toString ().equals ("")) {
                          finalVaults.append (PropertyUtil.getSchemaProperty ((String) itr.next ()));
                      } else {
                          finalVaults
                          .append (",").append (PropertyUtil.getSchemaProperty ((String) itr.next ()));
                      }
                  }
                  region = finalVaults.toString ();
              }
          return region;
      } catch (Exception exception) {
      throw new FrameworkException (exception);
      }
  }

  public static String getSearchDefaultVaults (Context context)
  throws FrameworkException {
      return getSearchDefaultVaults (context, false);
  }

  /**
   * No preference is read; this is always the vault of the context.
   */
  public static String getDefaultVault (Context context)
  throws FrameworkException {
      try {
          return context.getVault ().getName ();
      } catch (Exception exception) {
      throw new FrameworkException (exception);
      }
  }

  public static String getSearchDefaultSelection (Context context, boolean needUpdate)
  throws FrameworkException {
      try {
              String region                                                     = "";
          // This reads the same stored preference as getSearchDefaultVaults, but keywords are
          // returned as keywords, not expanded. The company default is consulted only when the
          // person schema exists.
          region                                                                 = PropertyUtil.getAdminProperty (context, personAdminType, context.getUser (), SEARCH_DEFAULT_VAULTS, needUpdate);
          String value                                                     = null;

          if (region == null || "".equals (region)) {
              if(isPersonObjectSchemaExist (context)) {
                  region                                                 = FrameworkProperties.getProperty ("emxFramework.DefaultSearchVaults", DomainObject.newInstance (context, getUserCompanyId (context)).getInfo (context, DomainConstants.SELECT_NAME));
              }
          }
          if ("".equals (region))
              region                                                 = SEARCH_DEFAULT_VAULT;

          if (region.equals (SEARCH_ALL_VAULTS))
              value                                                 = SEARCH_ALL_VAULTS;
          else if (region.equals (SEARCH_LOCAL_VAULTS))
              value                                                 = SEARCH_LOCAL_VAULTS;
          else if (region.equals (SEARCH_DEFAULT_VAULT))
              value                                                 = SEARCH_DEFAULT_VAULT;
          else {
                  // resolve each stored vault alias, keeping it when it has no name
                  StringList vaultList = FrameworkUtil.split (region, null);
                  Iterator itr = vaultList.iterator ();
                  StringBuffer finalVaults = new StringBuffer (150);
                  while (itr.hasNext ()) {
                      String temp = (String) itr.next ();
                      String temp1                                         = PropertyUtil.getSchemaProperty (context, temp);
                      // An alias that does not resolve (null, "" or the text "null") is kept as
                      // stored, so the result can mix vault names and raw aliases.
                      if (temp1 == null || "".equals (temp1) || "null".equals (temp1))
                          temp1                                         = temp;
                          if (finalVaults.toString ().equals ("")) {
                              finalVaults.append (temp1);
                          } else {
                              finalVaults.append (",").append (temp1);
                          }
                  }
                  value                                                                     = finalVaults.toString ();
              }

          return value;
      } catch (Exception exception) {
      throw new FrameworkException (exception);
      }
  }

  public static String getSearchDefaultSelection (Context context)
  throws FrameworkException {
      return getSearchDefaultSelection (context, false);
  }

  public static String getSearchVaults (Context context, boolean needUpdate, String region)
  throws FrameworkException {
      try {
          String value                                                     = "";
          // Without the person schema, no company is looked up, and the vault lists come from the
          // context instead.
          boolean blPersonExist                                             = isPersonObjectSchemaExist (context);
          String company                                                     = "";
          if (blPersonExist)
              company                                                     = getUserCompanyId (context);

          // needUpdate matters only for ALL_VAULTS with the person schema, where it is passed to
          // OrganizationUtil.getAllVaults.
          if (SEARCH_ALL_VAULTS.equals (region)) {
              if (blPersonExist)
                  value                                                     = OrganizationUtil.getAllVaults (context, company, needUpdate);
              else {
                  // For example, if list vault prints A, Admin and B on separate lines, and Admin
                  // is the vault_eServiceAdministration vault, the value is A,B.
                  String vaults                                             = MqlUtil.mqlCommand (context, "list vault");
                  StringTokenizer tokenizer                                 = new StringTokenizer (vaults, "\n");
                  String vault                                             = "";
                  String vaultEmxAdmin                                     = PropertyUtil.getSchemaProperty (context, "vault_eServiceAdministration");
                  while (tokenizer.hasMoreTokens ()) {
                      vault                                                 = tokenizer.nextToken ();
                      if (vault.equals (vaultEmxAdmin))
                          continue;
                      value                                                 += vault;
                      if (tokenizer.hasMoreTokens ())
                          value                                             += ",";
                  }
              }
          } else if (SEARCH_LOCAL_VAULTS.equals (region)) {
              // Without the person schema, the local vaults reduce to the context's own vault.
              if (blPersonExist)
                  value                                                     = OrganizationUtil.getLocalVaults (context, company);
              else
                  value                                                     = context.getVault ().getName ();
          } else if (SEARCH_DEFAULT_VAULT.equals (region)) {
              value                                                     = context.getVault ().getName ();
          } else if (region != null && !"".equals (region) && !"null".equals (region)) {
                // Any other region that is non-blank and not "null" is passed through as an
                // explicit list. Null, "" or "null" give "".
                value                                                         = region;
          }

          return value;
      } catch (Exception exception) {
      throw new FrameworkException (exception);
      }
  }

    /**
     * This method sets the last searched type.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue a String, the last searched type.
     * @throws FrameworkException if the operation fails.
     */
    public static void setLastSearchedTypePreference (Context context, String propertyValue)
    throws FrameworkException {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_SEARCHED_TYPE, propertyValue);

    }

    /**
     * This method sets the last contained-in searched type.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue a String, the last contained-in searched type.
     * @throws FrameworkException if the operation fails.
     */
    public static void setLastContainedInSearchedTypePreference (Context context, String propertyValue)
    throws FrameworkException {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE, propertyValue);

    }
    /**
     * This method gets the Person's "Last Searched Type" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getLastSearchedTypePreference (Context context, boolean needUpdate)
    throws FrameworkException {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_SEARCHED_TYPE, needUpdate);
    }

    /**
     * This method gets the Person's "Last Searched Type" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getLastSearchedTypePreference (Context context)
    throws FrameworkException {
        return getLastSearchedTypePreference (context,false);
    }

    /**
     * This method gets the Person's "Last Contain-In Searched Type" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getLastContainedInSearchedTypePreference (Context context, boolean needUpdate)
    throws FrameworkException {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_LAST_CONTAINED_IN_SEARCHED_TYPE, needUpdate);
    }

    /**
     * This method gets the Person's "Last Contain-In Searched Type" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getLastContainedInSearchedTypePreference (Context context)
    throws FrameworkException {
        return getLastContainedInSearchedTypePreference (context,false);
    }

  public static String getSelectedLayout (Context context, boolean needUpdate)
  throws FrameworkException {
      return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SELECTED_LAYOUT, needUpdate);
  }

  public static String getSelectedLayout (Context context)
  throws FrameworkException {
      return getSelectedLayout (context,false);
  }

  public static void setSelectedLayout (Context context, String propertyValue)
  throws FrameworkException {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_SELECTED_LAYOUT, propertyValue);
  }

  public static String getChannelReports (Context context, boolean needUpdate)
  throws FrameworkException {
      return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CHANNEL_REPORTS, needUpdate);
  }

  public static String getChannelReports (Context context)
  throws FrameworkException {
      return getChannelReports (context,false);
  }

  public static void setChannelReports (Context context, String propertyValue)
  throws FrameworkException {
      PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_CHANNEL_REPORTS, propertyValue);

  }
    /**
     * This method sets the "Toolbar" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setToolbarPreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TOOLBAR, propertyValue);
    }

    /**
     * This method gets the Person's "Toolbar" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getToolbarPreference (Context context, boolean needUpdate)
    throws FrameworkException
    {
    return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_TOOLBAR, needUpdate);
    }

    /**
     * This method gets the Person's "Toolbar" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getToolbarPreference (Context context)
    throws FrameworkException
    {
    return getToolbarPreference (context, false);
    }

    // preferences related to the Discussion panel

    /**
     * This method sets the "DiscussionView" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setDiscussionView (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_VIEW, propertyValue);
    }

    /**
     * This method gets the Person's "DiscussionView" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getDiscussionView (Context context, boolean needUpdate)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_VIEW, needUpdate);
    }

    /**
     * This method gets the Person's "DiscussionView" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getDiscussionView (Context context)
    throws FrameworkException
    {
        return getDiscussionView (context, false);
    }

    /**
     * This method sets the "DiscussionSort" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setDiscussionSort (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_SORT, propertyValue);
    }

    /**
     * This method gets the Person's "DiscussionSort" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getDiscussionSort (Context context, boolean needUpdate)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_DISCUSSION_SORT, needUpdate);
    }

    /**
     * This method gets the Person's "DiscussionSort" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getDiscussionSort (Context context)
    throws FrameworkException
    {
        return getDiscussionSort (context, false);
    }
    /**
     * Sets the "Feature Name Display Format" Preference for the user specified in the context.
     *
     * @param context The eMatrix <code>Context</code> object.
     * @param propertyValue The profile Feature Name value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setFeatureNameDisplayPreference (Context context, String propertyValue)
                                                             throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FEATURE_DISPLAY, propertyValue);
    }

    /**
     * Gets the "Feature Name Display Format" Preference for the user specified in the context.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object having the profile Feature Name value.
     * @throws FrameworkException if the operation fails.
     */
    public static String getFeatureNameDisplayPreference (Context context, boolean needUpdate)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_FEATURE_DISPLAY, needUpdate);
    }

    public static String getFeatureNameDisplayPreference (Context context)
    throws FrameworkException
    {
        return getFeatureNameDisplayPreference(context, false);
    }


    /**
     * This method sets the "Product Configurator Mode" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param propertyValue the property value.
     * @throws FrameworkException if the operation fails.
     */
    public static void setProductConfiguratorModePreference (Context context, String propertyValue)
    throws FrameworkException
    {
        PropertyUtil.setAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PRODUCT_CONFIGURATOR_MODE, propertyValue);
    }

    /**
     * This method gets the Person's "Product Configurator Mode" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param needUpdate a boolean, if true - update the property from database.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getProductConfigurationModePreference (Context context, boolean needUpdate)
    throws FrameworkException
    {
        return PropertyUtil.getAdminProperty(context, personAdminType, context.getUser(), PREFERENCE_PRODUCT_CONFIGURATOR_MODE, needUpdate);
    }

    /**
     * This method gets the Person's "Product Configurator Mode" Property.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @return a <code>String</code> object.
     * @throws FrameworkException if the operation fails.
     */
    public static String getProductConfigurationModePreference (Context context)
    throws FrameworkException
    {
        return getProductConfigurationModePreference (context, false);
    }

    /**
     * Return the ids of the member organizations of the logged in person in an array.
     *
     */
    public static String[] getMemberOrganizations (Context context)
        throws FrameworkException{
        String name = context.getUser ();
        String[] memberOrganizations = null;
        if ( null != name && name.length() > 0)
            memberOrganizations     =  getMemberOrganizations (context, name);
        return memberOrganizations;
    }

    /**
     * Return the ids of the member organizations of the given person in an array.
     *
     */
    public static String[] getMemberOrganizations (Context context, String name)
    throws FrameworkException
    {
        String[] memberOrganizations  = null;
        try
        {
            //is it in person map.
            HashMap personMap                                             = (HashMap) _persons.get(name);
            if (null == personMap)
            {
                personMap = new HashMap ();
            }

            // The array is cached under PROPERTY_MEMBERORGANIZATION and returned itself, not
            // copied, so changes a caller makes reach the cache. An empty array is cached too and
            // is not queried again.
            memberOrganizations                                           = (String[]) personMap.get (PROPERTY_MEMBERORGANIZATION);

            // A null or empty name with nothing cached returns null.
            if ( null != name && name.length() > 0 && null == memberOrganizations)
            {
                DomainObject personObject = new DomainObject(PersonUtil.getPersonObjectID(context, name));
                // Each id belongs to an object on the from side of a Member connection to the
                // person. The relationship name is written literally here, not looked up as a
                // symbolic name.
                StringList memberOrgsList = personObject.getInfoList(context, "to[Member].from.id");
                memberOrganizations = new String[memberOrgsList.size()];
                for (int i=0;  i < memberOrgsList.size(); i++)
                {
                    memberOrganizations[i] = (String)memberOrgsList.get(i);
                }
                synchronized (_lock)
                {
                    //set the information in the person object
                    personMap.put ( PROPERTY_MEMBERORGANIZATION, memberOrganizations );
                    _persons.put (name, personMap);
                }
            }
        } catch (Exception ex) {
            // Any failure, such as no Person object for the name, gives an empty array and caches
            // nothing, so the next call tries again.
            memberOrganizations = new String[0];
        }
        return memberOrganizations;
    }
}
