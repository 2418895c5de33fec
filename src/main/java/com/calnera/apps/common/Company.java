/*
 * Models a company business object: it creates and deletes child locations and people, finds
 * companies by key or as the session's host company, and lists related people, suppliers,
 * customers, divisions, subsidiaries, regions and vaults by expanding relationships. Methods that
 * change data share one pattern: an optional openObject, a transaction, the work, then a commit,
 * or an abort that wraps the exception in FrameworkException, and closeObject in a finally block.
 * The static lookups keep company ids in CacheUtil entries, so later calls with the same key skip
 * the database query. The instance field _budept keeps the last business unit and department
 * expansion until clear() drops it. Person queries expand the employee relationships and then keep
 * only rows whose person name appears in a role's assignments, which is why the name select is
 * always added.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.AttributeUtil;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.OrganizationUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.ExpansionWithSelect;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.db.Role;
import matrix.db.ServerVersion;
import matrix.db.UserItr;
import matrix.db.UserList;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.SelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>Company</code> class contains implementation code for the
 * <b>Company</b> business object.
 */
public class Company extends Organization
{
    /**
     * The revision to be used when creating company objects.
     */
    public static final String DEFAULT_REVISION = "-";

    /**
     * A String constant for select type suppliers for this.
     *
     */
    public static final String SELECT_SUPPLIERS = "from["
            + RELATIONSHIP_SUPPLIER + "].to.id";

    /**
     * Resolved from the schema property when the class loads. It must stay above
     * SELECT_IS_CUSTOMER: Java runs static initializers in source order, so moving it below would
     * build that select with a null relationship name.
     */
    public static final String RELATIONSHIP_CUSTOMER = PropertyUtil.getSchemaProperty("relationship_Customer");

    /**
     * A String constant used to select whether a company is acting as a
     * supplier.
     */
    public static final String SELECT_IS_SUPPLIER = "to["
            + RELATIONSHIP_SUPPLIER + "]";

    /**
     * A String constant used to select whether a company is acting as a
     * customer.
     */
    public static final String SELECT_IS_CUSTOMER = "to[" + RELATIONSHIP_CUSTOMER + "]";

    /**
     * A String constant used to select vault for employees of a company.
     */
    public static final String SELECT_EMPLOYEE_VAULT = "from["
            + RELATIONSHIP_EMPLOYEE + "].to.vault";

    /**
     * A String constant used to negotiate whether the org object is used.
     */
    public static final String SELECT_USED = "used";

    /** Cached business units and departments. */
    private MapList _budept = null;

    /**
     * Selects the id of the object connected by the relationship "RFQ Holder".
     */
    public static final String SELECT_RFQ_HOLDER_ID = "from["
            + RELATIONSHIP_RFQ_HOLDER + "].to.id";

    /**
     * Selects the id of the object connected by the relationship
     * "Currency Conversion Holder".
     */
    public static final String SELECT_CURRENCY_CONVERSION_HOLDER_ID = "from["
            + RELATIONSHIP_CURRENCY_CONVERSION_HOLDER + "].to.id";

    /**
     * Selects the id of the object connected by the relationship "ECR Holder".
     */
    public static final String SELECT_ECR_HOLDER_ID = "from["
            + RELATIONSHIP_ECR_HOLDER + "].to.id";

    /**
     * Selects the id of the object connected by the relationship
     * "Package Holder".
     */
    public static final String SELECT_PACKAGE_HOLDER_ID = "from["
            + RELATIONSHIP_PACKAGE_HOLDER + "].to.id";

    /**
     * The relationship "Organization Region".
     */
    public static final String RELATIONSHIP_ORGANIZATION_REGION = PropertyUtil.getSchemaProperty("relationship_OrganizationRegion");

    /**
     * The type "Region".
     */
    public static final String TYPE_REGION = PropertyUtil.getSchemaProperty("type_Region");

    /**
     * Constructs a new <code>Company</code> object.
     */
    public Company() {
    	// Builds an instance with no id. Methods that read getId or expand relationships need an
    	// id first; confirmDelete binds its reusable Location and Person instances the same way,
    	// with setId.
    	super();
    }

    /**
     * Constructs a new <code>Company</code> object from a specified id.
     *
     * @param id
     *            The id of the <code>Company</code> to initialize to. May be
     *            <code>null</code>.
     * @exception Exception
     *                if the operation fails
     */
    public Company(String id) throws Exception {
        super(id);
    }

    /**
     * The decorated id is reduced to its plain OID before the inherited id constructor runs. A
     * null DecoratedOid throws NullPointerException while the argument is evaluated, before super
     * is reached.
     */
    public Company(DecoratedOid did) throws Exception {
        super(did.getOID());
    }
    /**
     * Constructs a new <code>Company</code> object from an existing
     * <code>BusinessObject</code> instance. The Business Object must be of type
     * "DomainConstants.TYPE_COMPANY".
     *
     * @param object
     *            The <code>BusinessObject</code> to initialize this object
     *            from.
     * @exception Exception
     *                if the operation fails or the object type is not
     *                "DomainConstants.TYPE_COMPANY".
     */
    Company(BusinessObject object) throws Exception {
        super(object);
    }

    /**
     * Creates an instance of <code>Location</code> within this company.
     *
     * @param context
     *            The context user creating the object.
     * @param name
     *            The desired name of the new <code>Location</code>.
     * @param description
     *            The desired description of the new <code>Location</code>.
     * @return Location The location created.
     * @throws FrameworkException
     *             if the operation fails
     */
    public Location createLocation(Context context, String name,
            String description) throws FrameworkException {
        // The flag from openObject is passed to closeObject in the finally block, so the object's
        // open state is put back on both the success and the failure path.
        boolean modified = openObject(context);

        try {
            // An update transaction. If Location.create fails after writing part of the new object
            // or its connection, the abort in the catch undoes it.
            startTransaction(context, true);
            Location location = new Location();
            // The new location is connected to this company through the relationship
            // Location.getParentRel() names, with this object passed as the parent.
            location.create(context, name, description,
                    Location.getParentRel(), this);

            ContextUtil.commitTransaction(context);
            return location;
        } catch (Exception e) {
            // Every exception is rethrown as a new FrameworkException wrapping the cause,
            // including one that was already a FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, modified);
        }
    }

    /**
     * Creates and associates an instance of <code>Person</code> with this
     * object.
     *
     * @param context
     *            The context user creating the object.
     * @param personID
     *            The ID of the person on which a person object will be created.
     * @param description
     *            The description of the company object.
     * @param attributes
     *            The attributes that will be added to the user object.
     * @throws FrameworkException
     *             if the operation fails
     * @throws NullPointerException
     *             if either of the arguments are <code>null</code>.
     */
    public Person createPerson(Context context, String personID,
            String description, Map attributes) throws FrameworkException {
        // Uses the same open, transaction, commit or abort, and close sequence as createLocation,
        // here for a Person connected through Person.getParentRel().
        boolean modified = openObject(context);

        try {
            startTransaction(context, true);
            Person person = new Person();
            // The attributes map is passed straight to Person.create. The two-argument
            // createPerson passes null here.
            person.create(context, personID, description, Person
                    .getParentRel(), attributes, this);

            ContextUtil.commitTransaction(context);
            return person;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, modified);
        }
    }

    /**
     * Creates and associates an instance of <code>Person</code> with this
     * object.
     *
     * @param context
     *            The context user creating the object.
     * @param personID
     *            The ID of the person on which a person object will be created.
     * @param description
     *            The description of the company object.
     * @throws FrameworkException
     *             if the operation fails
     * @throws NullPointerException
     *             if either of the arguments are <code>null</code>.
     */
    public Person createPerson(Context context, String personID,
            String description) throws FrameworkException {
        // Delegates with a null attribute map, so the person is created with only its id and
        // description set.
        return createPerson(context, personID, description, null);
    }

    /**
     * Clears the cached data in the Company object.
     *
     * @throws FrameworkException
     *             if the operation fails
     */
     public  void clear() throws FrameworkException
    {
        // The inherited cache is cleared first, then the business unit and department list, so the
        // next getBusinessUnitsAndDepartments call runs a new expansion instead of reusing stale
        // rows.
        super.clear();
        _budept = null;
    }

    /**
     * Confirms that this object can be deleted and throws an exception if there
     * is a problem. By default, this simply ensures that no foreign objects are
     * connected like Locations or people.
     *
     * @param context
     *            The context user deleting the object.
     * @param force
     *            <code>true</code> to force the delete, even if other objects
     *            are connected to it; <code>false</code> to throw an error.
     * @throws FrameworkException
     *             if the operation fails
     */
     public  void confirmDelete(Context context, boolean force, BusinessObjectList objects) throws FrameworkException
    {
        // Null selects and a null where clause are passed through, so every connected location
        // counts toward the check. The loose flag is ignored by the overload it reaches.
        MapList ml = getLocations(context, null, null, false);
        // Without force, a company with any location is refused before the inherited checks run.
        // The message key is looked up in the session language.
        if (ml.size() > 0 && force == false) {
            String languageStr = context.getSession().getLanguage();
            String mesg = EnoviaResourceBundle.getProperty(context, "emxPersonOrgModelStringResource",
                    new Locale(languageStr), "emxComponents.Company.ContainsLocations");
            throw new FrameworkException(mesg);
         }

        // The same guard for people. It uses the getPersons overload whose third argument is the
        // role, so null here means no role filtering.
        MapList persons = getPersons(context, null, null, false);
        if (persons.size() > 0 && force == false) {
            String languageStr = context.getSession().getLanguage();
            String mesg = EnoviaResourceBundle.getProperty(context, "emxPersonOrgModelStringResource",
                    new Locale(languageStr), "emxComponents.Company.ContainsMembers");
            throw new FrameworkException(mesg);
        }

        // The inherited checks run only after the company-specific guards pass, and they receive
        // the same force flag and objects list.
        super.confirmDelete(context, force, objects);

        Map map;
        // A non-forced call that gets this far had two empty lists, so these cascades run only on
        // a forced delete. One Location instance is rebound with setId for each row, so every
        // child check reuses that object and adds to the same objects list.
        if (ml.size() > 0) {
            Location l = new Location();
            for (Iterator i = ml.iterator(); i.hasNext();) {
                map = (Map) i.next();
                l.setId((String) map.get(DomainConstants.SELECT_ID));
                l.confirmDelete(context, force, objects);
            }
        }
        // The people are checked in the same way as the locations, with one Person instance
        // rebound to each member's id.
        if (persons.size() > 0) {
            Person p = new Person();
            for (Iterator i = persons.iterator(); i.hasNext();) {
                map = (Map) i.next();
                p.setId((String) map.get(DomainConstants.SELECT_ID));
                p.confirmDelete(context, force, objects);
            }
        }
    }

    /**
     * Creates an instance of <code>Company</code> within this Company. This
     * method does not create and connect the revision object to the company
     * object.
     *
     * @param context
     *            The context user creating the object.
     * @param name
     *            The desired name of the new <code>Company</code>.
     * @param vault
     *            The desired vault of the new <code>Company</code>.
     * @param policy
     *            The policy under which the company object needs to be created.
     * @throws FrameworkException
     *             if the operation fails
     * @throws NullPointerException
     *             if <code>name</code> is <code>null</code>. The
     *             <code>vault</code> is taken from the context user.
     */
    public void create(Context context, String name, String vault, String policy)
            throws Exception {
        // makeMember false means no administration group is created, whatever groups already
        // exist.
        create(context, name, vault, policy, false);
    }

    /**
     * Creates an instance of <code>Company</code> within this Company. This
     * method does not create and connect the revision object to the company
     * object.
     *
     * @param context
     *            The context user creating the object.
     * @param name
     *            The desired name of the newCompany.
     * @param vault
     *            The desired vault of the new <code>Company</code>.
     * @param policy
     *            The policy under which the company object needs to be created.
     * @param makeMember
     *            Boolean value to determine the need to create a group object.
     * @throws FrameworkException
     *             if the operation fails
     * @throws NullPointerException
     *             if <code>name</code> is <code>null</code>. The
     *             <code>vault</code> is taken from the context user.
     */
    public void create(Context context, String name, String vault,
            String policy, boolean makeMember) throws Exception {
        // The object is created as type Company with the revision "-" from DEFAULT_REVISION.
        // getCompanyForKey passes that same "-" when it searches by key.
        createObject(context, TYPE_COMPANY, name, DEFAULT_REVISION, vault,
                policy);
        // A group is added only when one is asked for and isGroupExists reports none.
        // isGroupExists also answers false when its query fails, so in that case the add is tried
        // anyway.
        if (makeMember == true && !isGroupExists(context, name)) {
            StringBuffer commandBuff = new StringBuffer();
            commandBuff.append("add group $1 description $2");
            String description = "Administration Group Object for Company : " + name;

            // The group name and description are passed as the $1 and $2 parameters rather than
            // joined into the command text.
            MqlUtil.mqlCommand(context, commandBuff.toString(), true, new String[] { name, description });

            // The property is named "group_" plus the company name, so a company named Beta gets
            // the property group_Beta on the program.
            String companyGroupName = "group_" + name;
            String programName = "eServiceSchemaVariableMapping.tcl";
            String commandStringName = "add property $1 on program $2 to group $3";
            // The property and version commands run in a pushed context. popContext in the
            // matching finally restores the caller's context even when one of these commands
            // throws.
            ContextUtil.pushContext(context);
            try {
            MqlUtil.mqlCommand(context, commandStringName, new String[] { companyGroupName, programName, name });
            Date date = new Date();
            // The server version is read only to be stored as a group property. The inner finally
            // closes the ServerVersion even if getVersion fails.
            ServerVersion server = new ServerVersion();
            server.open(context);
            String ver1;
            try {
                ver1 = server.getVersion(context);
            } finally {
                server.close(context);
            }
            commandBuff = new StringBuffer();
            commandBuff.append(
                    "modify group $1 property $2 value $3 property $4 value $5 "
                    + "property $6 value $7 property $8 value $9 property $10 value $11");
            // A single modify command writes five property and value pairs. Each name and each
            // value is a separate parameter, $2 through $11, so names that contain spaces need no
            // quoting.
            MqlUtil.mqlCommand(context, commandBuff.toString(), new String[] { name, "application", "Framework", "version", ver1, "installer", context.getUser(),
                    "installed date", date.toString(), "original name", name });
            } finally {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Checks to see whether a group with this name already exists.
     *
     * @param context
     *            The context user making the query.
     * @param name
     *            The name of the group to check for existence.
     * @exception FrameworkException
     *                if the operation fails
     */
    public boolean isGroupExists(Context context, String name)
            throws Exception {
        StringBuffer commandBuff = new StringBuffer();
        commandBuff.append("list group $1");
        String mqlOutput = "";
        try {
            // Hide Error and Warning Messages while calling MQL commands
            mqlOutput = MqlUtil.mqlCommand(context, commandBuff.toString(), true, new String[] { name });
            // The output is trimmed and compared to the requested name exactly, so output that
            // holds anything besides that one name counts as no match.
            if (mqlOutput.trim().equals(name)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
          // Every failure of the list command is reported as no group, not passed to the caller.
          return false;
        }
    }

    /**
     * Deletes the specified <code>Location</code> information from the company
     * object.
     *
     * @param context
     *            The context user deleting the Location.
     * @param id
     *            The id of the <code>Location</code> object to be
     *            deleted.
     * @throws FrameworkException
     *             if the operation fails
     * @see #getLocations(Context, StringList, String)
     */
    public void deleteLocation(Context context, String id, boolean force)
            throws FrameworkException {
        try {
            // Check if this object is connected to a company object. If
            // it is not connected to the company this object, it is not a part
            // of company.

            // generate an error and return if there is no parent information.
            Map mapParentInfo = null;
            // The transaction starts before the parent lookup, so the localized refusals below
            // also go through the abort in the outer catch.
            startTransaction(context, true);

            Location deleteLocation = new Location(id);
            // Null selects are passed, and the returned map is read only for its SELECT_ID and
            // SELECT_TYPE entries.
            mapParentInfo = deleteLocation.getParentInfo(context, null);
            // A location with no parent cannot be matched to this company, so the delete is
            // refused with the "no parent information" message.
            if (mapParentInfo == null) {
                String languageStr = context.getSession().getLanguage();
                String mesg = EnoviaResourceBundle.getProperty(context, "emxPersonOrgModelStringResource",
                        new Locale(languageStr),
                        "emxComponents.Company.Location.NoParentInformation");
                throw new FrameworkException(mesg);
            }

            // compare the information with the current object id and generate
            // an error message if it does not match.
            if (!this.getId().equals(mapParentInfo.get(DomainConstants.SELECT_ID))) {
                debug("Parent id '" + this.getId()
                        + "' does not match '"
                        + mapParentInfo.get(DomainConstants.SELECT_ID) + "'");
                String errMsg = null;
                // The message takes the parent's type and this company's type name localized to
                // the context locale. If building it fails, the stack trace is printed, errMsg
                // stays null, and the delete is still refused.
                try {
                    // Setting the error message if the objects do not match.
                    errMsg = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf",
                            new String[] {
                            (String) mapParentInfo.get(DomainConstants.SELECT_TYPE),
                            i18nNow.getAdminI18NString("Type", getType(context), context.getLocale()
                                            .getLanguage()) });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                throw new FrameworkException(errMsg);
            }

            // The delete honors force, and the parent check above has already confirmed the
            // location belongs to this company.
            deleteLocation.deleteObject(context, force);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            // This also catches the FrameworkExceptions thrown above, so the caller always gets a
            // FrameworkException wrapping the real cause after the abort.
            throw new FrameworkException(e);
        }
    }

    /**
     * Deletes the specified <code>Person</code> information from the company
     * object.
     *
     * @param context
     *            The context user deleting the Person.
     * @param id
     *            The id of the <code>Person</code> object to be
     *            deleted.
     * @throws FrameworkException
     *             if the operation fails
     * @see #getPersons(Context, String)
     */
    public void deletePerson(Context context, String id, boolean force)
            throws FrameworkException {
        try {
            // Check if this object is connected to a company object. If
            // it is not connected to the company this object, it is not a part
            // of company.

            // generate an error and return if there is no parent information.
            Map mapParentInfo = null;
            // Follows the same check-then-delete flow as deleteLocation, but starts the
            // transaction through ContextUtil.
            ContextUtil.startTransaction(context, true);

            Person deletePerson = new Person(id);
            // The id and the type are selected explicitly because the ownership check reads
            // SELECT_ID and the error message reads SELECT_TYPE.
            StringList selectStmts = new StringList();
            selectStmts.addElement(DomainConstants.SELECT_ID);
            selectStmts.addElement(DomainConstants.SELECT_TYPE);

            mapParentInfo = deletePerson.getParentInfo(context, selectStmts);
            if (mapParentInfo == null) {
                String languageStr = context.getSession().getLanguage();
                String mesg = EnoviaResourceBundle.getProperty(context, "emxPersonOrgModelStringResource",
                        new Locale(languageStr),
                        "emxComponents.Company.Location.NoParentInformation");
                throw new FrameworkException(mesg);
            }

            // compare the information with the current object id and generate
            // an error message if it does not match.
            if (!this.getId().equals(mapParentInfo.get(DomainConstants.SELECT_ID))) {
                // The message arguments are the parent's type and this company's localized type
                // name. Here a failure while building them falls through to the outer abort and
                // wrap rather than being printed.
                String[] args = {
                        (String) mapParentInfo.get(DomainConstants.SELECT_TYPE),
                        i18nNow.getAdminI18NString("Type", getType(context), context.getLocale()
                                .getLanguage()) };
                debug("Parent id '" + this.getId()
                        + "' does not match '"
                        + mapParentInfo.get(DomainConstants.SELECT_ID) + "'");
                String errMsg = ComponentsUIUtil.getI18NString(context, "emxComponents.ProjectManagement.NotPartOf", args);
                throw new FrameworkException(errMsg);
            }

            deletePerson.deleteObject(context, force);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }
    /**
     * Finds the <code>Company</code> objects matching the given name pattern.
     *
     * @param c the context of the user
     * @param pattern the name pattern to search for
     * @param slObjSelect business object specific selectables. The id and type are always added.
     * @param query the where clause of the search
     * @return MapList containing Map(s) of the found companies.
     */
    public static MapList getCompanies(Context c, String pattern, StringList slObjSelect, String query)
        throws FrameworkException
    {
        // A null select list is replaced with a new one. A list the caller passes is extended in
        // place, so passing the same list again adds id and type a second time.
        if (slObjSelect == null) {
            slObjSelect = new StringList(2);
        }

        slObjSelect.addElement(DomainConstants.SELECT_ID);
        slObjSelect.addElement(DomainConstants.SELECT_TYPE);

        // Searches type Company with the caller's name pattern and where clause, leaves the other
        // three criteria as "*", and passes true for the flag that getCompanyForKey passes as
        // false.
        return findObjects(c, TYPE_COMPANY, pattern, "*", "*", "*", query, true, slObjSelect);
    }

    /**
     * Finds the company object for the company key of the context user. The
     * given vault name is not used.
     * @param context the context for this request
     * @param vaultName not used
     * @return Company the object that was found
     * @throws FrameworkException if the operation fails
     */
    public static Company getCompanyForVault(Context context,
            String vaultName) throws FrameworkException {
        try {
            // The vault argument plays no part. The company comes only from the key
            // Person.getCompanyKey returns, and any failure is wrapped as a FrameworkException.
            String companyKey = Person.getCompanyKey(context);
            return getCompanyForKey(context, companyKey);
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Finds the company object for the given company key. Company key is the part of the Company name
     * @param context the context for this request
     * @param companyKey the search Company Key used to find Company Object
     * @return Company the object that was found
     * @throws FrameworkException if the operation fails or not exactly one company matches
     */
    public static Company getCompanyForKey(Context context,
            String companyKey) throws FrameworkException {
        try {
            // A null or empty key is replaced by a pair of single quotes. The query clause below
            // then still has a right-hand value, and the cache entry uses that same substitute as
            // its key.
            if (companyKey == null || companyKey.equals("")) {
                companyKey = "\'\'";
            }

            // Check if this key company is already cached
            Map keyCompanyMap = CacheUtil.getCacheMap(context,
                    "common.Company_keyCompanyMap");
            // On a cache hit the search below is skipped entirely.
            String companyId = (String) keyCompanyMap.get(companyKey);
            if (companyId == null) {
                StringList slObjSelect = new StringList(1);
                slObjSelect.addElement(DomainConstants.SELECT_ID);

                String pattern = "*";
                // The where clause compares the primary key select to the raw key. For a key K1 it
                // reads SELECT_PRIMARY_KEY followed by "==K1".
                String query = DomainConstants.SELECT_PRIMARY_KEY + "=="
                        + companyKey;
                // Passed as false here, whereas getCompanies passes true in the same position.
                boolean expandType = false;
                MapList list = findObjects(context, TYPE_COMPANY,
                        pattern, "-", "*", "*", query, expandType, slObjSelect);

                // Zero matches and several matches are both errors; nothing is cached and nothing
                // is returned. The message includes the count that was found.
                if (list.size() != 1) {
                    throw new FrameworkException("Incorrect number ("
                            + list.size()
                            + ") of Company objects with the given Key"
                            + companyKey);
                }

                Map map = (Map) list.get(0);
                companyId = (String) map.get(DomainConstants.SELECT_ID);

                // cache this
                keyCompanyMap.put(companyKey, companyId);
                // The changed map is written back so later calls with the same key take the cache
                // hit path.
                CacheUtil.setCacheMap(context, "common.Company_keyCompanyMap",
                        keyCompanyMap);
            }

            // return the company object
            Company company = new Company(companyId);
            // Opening and then closing right away loads the object once before it is handed back.
            // A failure here is wrapped by the catch below.
            company.open(context);
            company.close(context);
            return company;
        } catch (Exception excp) {
            throw new FrameworkException(excp);
        }
    }

    /**
     * Finds the Company Type used in the Company Representative program .
     *
     * @param context
     *            the context for this request
     * @return String which will be either Supplier or Customer or
     *         CustomerAndSupplier or Host
     */

    public String getCompanyType(Context context) throws FrameworkException {

        boolean isRepresentative = false;
        boolean isParentObjExist = false;
        boolean isCustomer = false;
        boolean isSupplier = false;
        String type = null;
        try {
            // The host company's id is fetched first; every comparison below is against it.
            String hostCompanyID = getHostCompany(context);
            Company hostCompany = new Company(hostCompanyID);

            // The host company is reported as "Host" and its customer and supplier relationships
            // are not examined.
            if (hostCompanyID.equals(this.getObjectId())) {
                // It is the host company
                type = "Host";
            } else {
                // It is not the host company

                // This is to determine if it is a customer
                StringList customerInfoList = hostCompany.getInfoList(context,
                        "from["
                                + PropertyUtil.getSchemaProperty(context,
                                        "relationship_Customer") + "].to.id");

                // A customer is any company listed as a from[Customer] target of the host.
                isCustomer = customerInfoList.contains(this.getObjectId());
                if (isCustomer == true) {
                    isCustomer = true;
                    type = "Customer";
                }

                // This is to determine if it is a supplier

                StringList supplierInfoList = hostCompany.getInfoList(context,
                        SELECT_SUPPLIERS);

                // A supplier is any company in the host's SELECT_SUPPLIERS list.
                isSupplier = supplierInfoList.contains(this.getObjectId());

                if (isSupplier == true) {
                    isSupplier = true;
                    type = "Supplier";
                }

                // The supplier assignment above replaces "Customer", so this last check is what
                // reports a company that is both. Example: listed under both, type goes
                // "Customer", then "Supplier", then "CustomerAndSupplier". A company in neither
                // list gets null.
                if (isSupplier == true && isCustomer == true)
                    type = "CustomerAndSupplier";

            }
            return type;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Returns true if the <code>ContactInstance</code> claims to represent its
     * containing company.
     *
     * @param context
     *            the context for this request
     */
    public static boolean isHostRep(Context context, BusinessObject contact)
            throws FrameworkException {
        // get the host company
        boolean result = false;
        // Reuses getCompanyForRep. A contact with no representative relationship yields null, so
        // the result stays false.
        BusinessObject repCompany = getCompanyForRep(context, contact);
        if (repCompany != null) {
            try {
                boolean closeCompanyContact = false;
                // The company is opened only when it was closed, and closed again only if opened
                // here, so the caller's open state is kept.
                if (!repCompany.isOpen()) {
                    repCompany.open(context);
                    closeCompanyContact = true;
                }
                // The representative's company must carry the name from the role_CompanyName
                // schema property, the same name getHostCompany searches for.
                if (PropertyUtil.getSchemaProperty(context, "role_CompanyName")
                        .equals(repCompany.getName())) {
                    result = true;
                }
                if (closeCompanyContact) {
                    repCompany.close(context);
                }
            } catch (MatrixException e) {
                throw new FrameworkException(e);
            }
        }
        return result;
    }

    /**
     * Returns the company for a representative person.
     *
     * @param context
     *            the context for this request
     * @param contact
     *            the representative contact to get the company for
     * @return the company for the representative or null if there was no
     *         company
     * @throws FrameworkException
     *             if the operation fails
     */
    public static BusinessObject getCompanyForRep(Context context,
            BusinessObject contact) throws FrameworkException {
        BusinessObject companyFound = null;
        try {
            // A read transaction covers the expansion. It is committed before the contact is
            // closed.
            ContextUtil.startTransaction(context, false);

            boolean closeContact = false;
            // The contact is opened only if needed, and closeContact makes sure only an open done
            // here is undone.
            if (!contact.isOpen()) {
                contact.open(context);
                closeContact = true;
            }
            SelectList selectRelStmts = new SelectList();
            selectRelStmts.addId();
            // Expands the contact across the company representative relationship one level,
            // selecting only the relationship's target id.
            ExpansionIterator companyItr = contact.getExpansionIterator(
                    context, RELATIONSHIP_COMPANY_REPRESENTATIVE, "*",
                    selectRelStmts, new SelectList(), true, false, (short) 1,
                    null, null, (short) 1, false, false, (short) 10, false);
            try {
                // Only the first matching relationship is used. If the contact represents several
                // companies, the rest are ignored.
                if (companyItr.hasNext()) {

                    RelationshipWithSelect repRel = (RelationshipWithSelect) companyItr.next();

                    // The select "id" asked for on the relationship comes back as target data,
                    // giving the company's object id.
                    String companyId = repRel.getTargetSelectData("id");
                    companyFound = new BusinessObject(companyId);
                }
            } finally {
                // The iterator is closed in a finally block so the expansion is released even when
                // reading the first row fails.
                companyItr.close();
            }
            ContextUtil.commitTransaction(context);
            if (closeContact) {
                contact.close(context);
            }
        } catch (MatrixException e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        // Null means the contact has no company representative relationship.
        return companyFound;
    }

    /**
     * Returns the ID of the hosting company for this session.
     *
     * @param context
     *            the context for this request.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String getHostCompany(Context context)
            throws FrameworkException {
        // Check in cache
        String companyId = CacheUtil.getCacheString(context,
                "common.Company_companyRepId");
        // On a cache hit the search is skipped. A miss finds the company once and stores its id
        // for later calls.
        if (companyId == null) {
            String companyName = PropertyUtil.getSchemaProperty(context,
                    "role_CompanyName");
            // Commas in the configured name become '?', so the name is searched as one pattern. A
            // name "North, Inc" is searched as "North? Inc".
            String companyNamePattern = companyName.replace(',', '?');
            StringList selectStmts = new StringList(1);
            selectStmts.add(DomainConstants.SELECT_ID);

            MapList list = findObjects(context, TYPE_COMPANY,
                    companyNamePattern, "*", "*", "*", "", true, selectStmts);
            // Exactly one match is required. The catch also catches the FrameworkException thrown
            // just above, so what leaves this method is a FrameworkException wrapping the
            // localized one, after its stack trace is printed.
            if (list.size() != 1) {
                try {
                    String errMsg = ComponentsUIUtil.getI18NString(context,
                            "emxComponents.Company.NoHostCompanyObj",
                            new String[] { companyName });
                    throw new FrameworkException(errMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new FrameworkException(e);
                }
            }

            // With exactly one row, its id is the host company's id and is cached under the same
            // key read above.
            Map map = (Map) list.get(0);
            companyId = (String) map.get(DomainConstants.SELECT_ID);

            // cache this
            CacheUtil.setCacheObject(context, "common.Company_companyRepId",
                    companyId);
        }
        return companyId;
    }

    /**
     * Gets the list of <code>Location</code> information from the company
     * object.
     *
     * @param context
     *            The context user making the query.
     * @param searchTxt
     *            the search text to search for.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param loose
     *            not used.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deleteLocation(Context, String, boolean)
     */
    public MapList getLocations(Context context, StringList selectStmts,
            String searchTxt, boolean loose) throws FrameworkException {
        // The loose flag is dropped, and the call goes to the three-argument form.
        return getLocations(context, selectStmts, searchTxt);
    }

    /**
     * Gets the list of locations information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param searchTxt
     *            the search text to search for.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deleteLocation(Context, String, boolean)
     */
    public MapList getLocations(Context context, StringList selectStmts,
            String searchTxt) throws FrameworkException {
        // A one-level, from-direction expansion over Location.getParentRel() for any type.
        // searchTxt acts as the object where clause and the relationship where clause is empty.
        return getRelatedObjects(context, Location.getParentRel(), "*",
                selectStmts, null, false, true, (short) 1, searchTxt, "");
    }

    /**
     * Prepares an array of People related to the specified role.
     *
     * @param context
     *            The ematrix context of the request.
     * @param role
     *            The name of role to get the objects for.
     * @throws FrameworkException
     *             if the operation fails
     * @see #getPersons(Context, StringList, String)
     */
    protected HashMap getPersons(Context context, String role)
            throws FrameworkException {
        HashMap hmPersons = null;
        try {
            // The role is opened and its assignments read. The map holds only entries that are
            // persons, keyed by name, so callers can use it as a name lookup.
            Role roleObj = new Role(role);

            roleObj.open(context);
            UserList userList = roleObj.getAssignments(context);
            hmPersons = new HashMap(userList.size());

            // A second getAssignments call feeds the iterator; the first list only sizes the map.
            UserItr userItr = new UserItr(roleObj.getAssignments(context));
            while (userItr.next()) {
                // Groups and other non-person assignees are skipped, so only person names can pass
                // the filters that use this map.
                if (userItr.obj() instanceof matrix.db.Person) {
                    hmPersons.put(userItr.obj().getName(), userItr.obj());
                }
            }
            roleObj.close(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return hmPersons;
    }

    /**
     * Gets a list of <code>Person</code> information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param role
     *            The name of role to get the company for filtering the role
     *            specific members.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param loose
     *            not used.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deletePerson(Context, String, boolean)
     */
    public MapList getPersons(Context context, String role,
            StringList selectStmts, boolean loose) throws FrameworkException {
        // The loose flag is dropped.
        return getPersons(context, role, selectStmts);

    }

    /**
     * Gets a list of <code>Person</code> information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param role
     *            The name of role to get the company for filtering the role
     *            specific members.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deletePerson(Context, String, boolean)
     */
    public MapList getPersons(Context context, String role,
            StringList selectStmts) throws FrameworkException {
        // The role goes to the fourth argument, which that overload treats as a role to filter by,
        // and a null object where clause is used.
        return getPersons(context, selectStmts, null, role);
    }

    /**
     * Gets a list of <code>Person</code> information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param role
     *            The name of role to get the company for filtering the role
     *            specific members.
     * @param selectRelStmts
     *            The basic database information to be extracted.
     * @param loose
     *            not used.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deletePerson(Context, String, boolean)
     */
    public MapList getPersons(Context context, String role,
            StringList selectStmts, StringList selectRelStmts,
            String objectPattern, String relationshipPattern, boolean loose)
            throws FrameworkException {
        // The loose flag is dropped.
        return getPersons(context, role, selectStmts, selectRelStmts,
                objectPattern, relationshipPattern);
    }

    /**
     * Gets a list of <code>Person</code> information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param role
     *            The name of role to get the company for filtering the role
     *            specific members.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deletePerson(Context, String, boolean)
     */
    public MapList getPersons(Context context, String role,
            StringList selectStmts, StringList selectRelStmts,
            String objectPattern, String relationshipPattern)
            throws FrameworkException {
        try {
            // Passing "*" for first name, last name and person name means none of those name
            // filters is added to the where clause.
            return getPersons(context, role, selectStmts, selectRelStmts,
                    objectPattern, relationshipPattern, "*", "*", "*");
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Gets a list of <code>Person</code> information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param role
     *            The name of role to get the company for filtering the role
     *            specific members.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param selectRelStmts
     *            The relationship information to be extracted.
     * @param objectPattern
     *            The object where clause for the people to be searched.
     * @param relationshipPattern
     *            The relationship where clause.
     * @param firstName
     *            firstname of the person.
     * @param lastName
     *            lastname of the person.
     * @param personName
     *            name of the person.
     * @param loose
     *            not used.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deletePerson(Context, String, boolean)
     */
    public MapList getPersons(Context context, String role,
            StringList selectStmts, StringList selectRelStmts,
            String objectPattern, String relationshipPattern,
            String firstName, String lastName, String personName, boolean loose)
            throws FrameworkException {
        // The loose flag is dropped.
        return getPersons(context, role, selectStmts, selectRelStmts,
                objectPattern, relationshipPattern, firstName, lastName,
                personName);
    }

    /**
     * Gets a list of <code>Person</code> information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param role
     *            The name of role to get the company for filtering the role
     *            specific members.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param selectRelStmts
     *            The relationship information to be extracted.
     * @param objectPattern
     *            The object where clause for the people to be searched.
     * @param relationshipPattern
     *            The relationship where clause.
     * @param firstName
     *            firstname of the person.
     * @param lastName
     *            lastname of the person.
     * @param personName
     *            name of the person.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deletePerson(Context, String, boolean)
     */
    public MapList getPersons(Context context, String role,
            StringList selectStmts, StringList selectRelStmts,
            String objectPattern, String relationshipPattern,
            String firstName, String lastName, String personName)
            throws FrameworkException {
        MapList resultList = null;
        try {
            // Append the name in the selectstmt to remove assignment by name
            if (null == selectStmts) {
                selectStmts = new StringList(1);
            }
            // The name select is always added because the role filter below looks up each target's
            // name. A list the caller passes is changed in place.
            selectStmts.add(DomainConstants.SELECT_NAME);
            if (selectRelStmts == null) {
                selectRelStmts = EMPTY_STRINGLIST;
            }
            // The where clause starts from objectPattern, and each name filter is joined with "
            // &&". A value with no '*' uses ==, and one with a wildcard uses ~~. Example:
            // objectPattern null, firstName Ann, lastName Le*, personName * gives the first name
            // attribute == 'Ann' && the last name attribute ~~ 'Le*'.
            String where = objectPattern;
            if (!"*".equals(firstName)) {
                // A null firstName is not "*", so indexOf throws NullPointerException, which the
                // catch turns into a FrameworkException. The same holds for lastName and
                // personName.
                String subWhere = (where == null) ? ""
                        : (where + " && ");
                if (firstName.indexOf("*") == -1) {
                    where = subWhere + "attribute[" + ATTRIBUTE_FIRST_NAME
                            + "] == '" + firstName + "'";
                } else {
                    where = subWhere + "attribute[" + ATTRIBUTE_FIRST_NAME
                            + "] ~~ '" + firstName + "'";
                }
            }
            if (!"*".equals(lastName)) {
                String subWhere = (where == null) ? ""
                        : (where + " && ");
                if (lastName.indexOf("*") == -1) {
                    where = subWhere + "attribute[" + ATTRIBUTE_LAST_NAME
                            + "] == '" + lastName + "'";
                } else {
                    where = subWhere + "attribute[" + ATTRIBUTE_LAST_NAME
                            + "] ~~ '" + lastName + "'";
                }
            }
            if (!"*".equals(personName)) {
                String subWhere = (where == null) ? ""
                        : (where + " && ");
                if (personName.indexOf("*") == -1) {
                    where = subWhere + "name == '" + personName + "'";
                } else {
                    where = subWhere + "name ~~ '" + personName + "'";
                }
            }
            // A null object pattern with no name filters leaves where null; it is turned into ""
            // for the expansion.
            if (where == null) {
                where = "";
            }
            if (relationshipPattern == null) {
                relationshipPattern = "";
            }

            // Expands one level in the from direction over both employee relationships, keeping
            // only Person targets, with the object and relationship where clauses built above.
            ExpansionWithSelect expwithselect = expandSelect(context,
                    RELATIONSHIP_EMPLOYEE + ","
                            + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE, TYPE_PERSON,
                    selectStmts, selectRelStmts, false, true, (short) 1, where,
                    relationshipPattern);
            // When nothing is connected, the role lookup is skipped and an empty MapList is
            // returned at the end.
            if (expwithselect.getRelationships().size() > 0) {

                HashMap assignedPersons = getPersons(context, role);
                RelationshipWithSelectList relList = new RelationshipWithSelectList(
                        expwithselect.getRelationships().size());
                RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(
                        expwithselect.getRelationships());
                // Each relationship is kept only when its target's name is among the role's person
                // assignments, so the result holds employees of this company who hold the role.
                while (relItr.next()) {
                    // make sure the person is assigned to the object
                    if (assignedPersons.get(((RelationshipWithSelect) relItr
                            .obj()).getTargetData().get(
                                    DomainConstants.SELECT_NAME)) != null) {
                        relList.add((RelationshipWithSelect) relItr.obj());
                    }
                }
                resultList = FrameworkUtil.toMapList(relList);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        // Null means the expansion was empty. Callers get an empty MapList, not null.
        return resultList != null ? resultList : new MapList();
    }

    /**
     * Gets the <code>Person</code> objects connected to this company.
     *
     * @param context
     *            the Matrix context object
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param objectWhere
     *            The object where clause.
     * @return MapList containing the persons associated with this company
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getPersons(Context context, StringList selectStmts,
            String objectWhere) throws FrameworkException {
        // A null role means the person list is not filtered by role.
        return getPersons(context, selectStmts, objectWhere, null);
    }

    /**
     * Gets the <code>Person</code> objects connected to this company,
     * optionally keeping only those assigned to a role.
     *
     * @param context
     *            the Matrix context object
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param companyInstancePattern
     *            The object where clause.
     * @param relationshipPattern
     *            The role the persons must be assigned to; null or empty for
     *            no filtering.
     * @return MapList containing the persons associated with this company
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getPersons(Context context, StringList selectStmts,
            String companyInstancePattern, String relationshipPattern)
            throws FrameworkException {

        // the name is needed to filter by role
        if (selectStmts == null) {
            selectStmts = new StringList(1);
        }
        selectStmts.add(DomainConstants.SELECT_NAME);

        // Connected employees
        MapList resultList = null;
        // A one-level expansion in the from direction over both employee relationships.
        // companyInstancePattern acts as the object where clause.
        resultList = getRelatedObjects(context, RELATIONSHIP_EMPLOYEE + ","
                + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE,// pattern to match
                "*", // pattern to match
                selectStmts, // object selects
                null, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                companyInstancePattern, // object where clause
                null);

        // Person.getPersonsInRole returns a map keyed by person name. Rows whose name is missing
        // from it are removed through the ListIterator, which is safe while iterating. A null or
        // empty role keeps every employee.
        if (relationshipPattern != null && !relationshipPattern.equals("")) {
            Map employeeContext = Person.getPersonsInRole(context,
                    relationshipPattern);

            ListIterator personIt = resultList.listIterator();
            while (personIt.hasNext()) {
                String personName = (String) ((Map) personIt.next())
                        .get(DomainConstants.SELECT_NAME);
                if (!employeeContext.containsKey(personName)) {
                    personIt.remove();
                }
            }
        }
        return resultList;
    }

    /**
     * Gets a list of suppliers for this <code>Company</code> object
     *
     * @param context
     *            The context user making the query.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param loose
     *            not used.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getSuppliers(Context context, StringList selectStmts,
            boolean loose) throws FrameworkException {
        // The loose flag is dropped, and null relationship selects and where clauses mean an
        // unfiltered supplier list.
        return getSuppliers(context, selectStmts, null, null, null);
    }

    /**
     * Gets a list of suppliers for this <code>Company</code> object
     *
     * @param context
     *            The context user making the query.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getSuppliers(Context context, StringList selectStmts)
            throws FrameworkException {
        return getSuppliers(context, selectStmts, null, null, null);
    }

    /**
     * Gets a list of suppliers for this <code>Company</code> object
     *
     * @param context
     *            The context user making the query.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param selectRelStmts
     *            The relationships to the companies.
     * @param objectPattern
     *            The search text to find the suppliers of this company.
     * @param attrPattern
     *            The search text to find the suppliers of this company.
     * @param loose
     *            not used.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getSuppliers(Context context, StringList selectStmts,
            StringList selectRelStmts, String objectPattern,
            String attrPattern, boolean loose) throws FrameworkException {
        return getSuppliers(context, selectStmts, selectRelStmts,
                objectPattern, attrPattern);
    }

    /**
     * Gets a list of suppliers for this <code>Company</code> object
     *
     * @param context
     *            The context user making the query.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param selectRelStmts
     *            The relationships to the companies.
     * @param objectPattern
     *            The object where clause to find the suppliers of this company.
     * @param attrPattern
     *            The relationship where clause.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     */

    public MapList getSuppliers(Context context, StringList selectStmts,
            StringList selectRelStmts, String objectPattern, String attrPattern)
            throws FrameworkException {
        // Suppliers are organizations reached from this company over the Supplier relationship,
        // one level, in the from direction.
        return getRelatedObjects(context, RELATIONSHIP_SUPPLIER,
                TYPE_ORGANIZATION, selectStmts, selectRelStmts, false, true,
                (short) 1, objectPattern, attrPattern);
    }

    /**
     * Finds <code>Organization</code> objects matching the given name pattern.
     *
     * @param c
     *            The context user making the query.
     * @param query
     *            The name pattern to search for.
     * @param notused
     *            not used.
     * @param mpArgs
     *            not used.
     * @param slSelect
     *            The basic database information to be extracted.
     * @throws FrameworkException
     *             if the operation fails
     */

    public static MapList getSuppliers(Context c, String query, boolean notused, Map mpArgs, StringList slSelect)
            throws FrameworkException {

        // No relationship is involved: any Organization whose name matches the query pattern is
        // returned, with an empty where clause.
        return findObjects(c, TYPE_ORGANIZATION, query, "*", "*", "*", "", true, slSelect);

    }

    /**
     * Gets the attributes of the <code>Company</code> type.
     *
     * @param context
     *            the context for this request
     * @return MapList containing the attributes
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getTypeAttributes(Context context)
            throws FrameworkException {
        // Delegates with the Company type, so attributes are read from the type definition, not
        // from an instance.
        return getTypeAttributes(context, TYPE_COMPANY);
    }

    /**
     * Gets a MapList, which contains list of Maps of <code>Business Unit</code>
     * or <code>Department</code> information connected to the company object at
     * 'level' depth.
     *
     * @param context
     *            The context user making the query.
     * @param level
     *            The depth for expansion.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @param loose
     *            passed on to the expansion.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getBusinessUnitsAndDepartments(Context context, int level,
            StringList selectStmts, boolean loose) throws FrameworkException {
        // add department and business units to the list.
        Pattern typePat = new Pattern(DomainConstants.RELATIONSHIP_DIVISION);
        // Both the Division and the Company Department relationships are expanded in a single
        // call.
        typePat.addPattern(DomainConstants.RELATIONSHIP_COMPANY_DEPARTMENT);
        // Only objects in the Active state are returned.
        String where = "current=='Active'";
        // The previous _budept is handed to expandSelect and the returned list replaces it. The
        // level is cast to short, so a value above 32767 wraps, and 40000 becomes -25536.
        _budept = expandSelect(context, typePat.getPattern(), "*", selectStmts,
                null, false, true, (short) level, where, null, _budept, loose);
        return _budept;
    }

    /**
     * Adds a list of business units to this company object..
     *
     * @param context
     *            The context user making the query.
     * @param ids
     *            The list of id's of the business units to be associated with
     *            this company object.
     * @throws FrameworkException
     *             if the operation fails
     * @see #removeDivisions(Context, String[])
     */
    public void addDivisions(Context context, String[] ids)
            throws FrameworkException {
        try {
            // All connections share one transaction, so a failure on any id rolls back the ones
            // already added. An empty array commits nothing, and a null array throws
            // NullPointerException, which is wrapped.
            ContextUtil.startTransaction(context, true);

            for (int i = 0; i < ids.length; i++) {
                // Each id becomes a DomainObject and is connected from this company over the
                // Division relationship.
                addToObjects(context, DomainConstants.RELATIONSHIP_DIVISION,
                        DomainObject.newInstance(context, ids[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Adds the list of subsidiary companies to this company object.
     *
     * @param context
     *            The context user making the query.
     * @param ids
     *            The list of ids of the subsidiary companies to be associated
     *            with this company object.
     * @throws FrameworkException
     *             if the operation fails
     * @see #removeSubsidiaries(Context, String[])
     */
    public void addSubsidiaries(Context context, String[] ids)
            throws FrameworkException {
        try {
            // The same all-or-nothing loop as addDivisions, connecting each id over the Subsidiary
            // relationship.
            ContextUtil.startTransaction(context, true);

            for (int i = 0; i < ids.length; i++) {
                addToObjects(context,
                        DomainConstants.RELATIONSHIP_SUBSIDIARY,
                        DomainObject.newInstance(context, ids[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets a list of <code>Business Units</code> information connected to the
     * company object.
     *
     * @param context
     *            The context user making the query.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @return MapList Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #removeDivisions(Context, String[])
     */
    public MapList getDivisions(Context context, StringList selectStmts)
            throws FrameworkException {
        // Lists Business Unit objects one level away over Division, in the from direction, with no
        // where clauses.
        return getRelatedObjects(context, DomainConstants.RELATIONSHIP_DIVISION,
    		TYPE_BUSINESS_UNIT, selectStmts, null, false, true, (short) 1, null, null);
    }

    /**
     * Gets a list of <code>Company</code> information connected to the company
     * object.
     *
     * @param context
     *            The context user making the query.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @return MapList Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #getDivisions(Context, StringList)
     */
    public MapList getSubsidiaries(Context context, StringList selectStmts)
            throws FrameworkException {
    	// Lists Company objects one level away over Subsidiary, in the from direction, with no
    	// where clauses.
    	return getRelatedObjects(context, DomainConstants.RELATIONSHIP_SUBSIDIARY, 
    			TYPE_COMPANY, selectStmts, null, false, true, (short) 1, null, null);
    }

    /**
     * Removes a list of business units from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param ids
     *            The list of id's of the business units to be associated with
     *            this company object.
     * @throws FrameworkException
     *             if the operation fails
     * @see #addDivisions(Context, String[])
     */
    public void removeDivisions(Context context, String[] ids)
            throws FrameworkException {
        // Unlike addDivisions, the object is opened here, and the finally block puts its open
        // state back whatever the outcome.
        boolean modified = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);

            for (int i = 0; i < ids.length; i++) {
                // Each id is disconnected over Division inside the one transaction, so a failing
                // id rolls back every disconnect before it.
                disconnect(context, new RelationshipType(
                        DomainConstants.RELATIONSHIP_DIVISION), true, 
                        DomainObject.newInstance(context, ids[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, modified);
        }
    }

    /**
     * Removes a list of subsidiary companies from this company object.
     *
     * @param context
     *            The context user making the query.
     * @param ids
     *            The list of id's of the subsidiary companies to be associated
     *            with this company object.
     * @throws FrameworkException
     *             if the operation fails
     * @see #addSubsidiaries(Context, String[])
     */
    public void removeSubsidiaries(Context context, String[] ids)
            throws FrameworkException {
        // The same open, disconnect loop and close flow as removeDivisions, for the Subsidiary
        // relationship.
        boolean modified = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);

            for (int i = 0; i < ids.length; i++) {
                disconnect(context, new RelationshipType(
                        DomainConstants.RELATIONSHIP_SUBSIDIARY), true, 
                        DomainObject.newInstance(context, ids[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, modified);
        }
    }

    /**
     * Gets the list of extended vaults for this company. The extended vault
     * list is populated based on the information stored on the supplier
     * objects. All supplier objects also stores typememebers like vault and
     * roles as supplier object attributes. These information would be used to
     * get the information about the supplier.
     *
     * @param context
     *            The context for this request.
     * @return string The list of vaults handled by this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public StringList getExtendedVaults(Context context)
            throws FrameworkException {
        try {
            // start with the current vault.
            StringList vaults = new StringList();
            // This company's own vault is always the first entry.
            vaults.addElement(getInfo(context, "vault"));

            // get list of suppliers
            Pattern pOrganization = new Pattern(
                    DomainObject.TYPE_ORGANIZATION);
            // Supplier and Collaboration Partner are both expanded, and in both directions, so
            // partners on either side of either relationship add their vaults.
            Pattern pRelTypes = new Pattern(
                    DomainObject.RELATIONSHIP_SUPPLIER);
            pRelTypes
                    .addPattern(DomainObject.RELATIONSHIP_COLLABORATION_PARTNER);

            StringList supplierInfo = new StringList();
            supplierInfo.addElement("vault");

            MapList supliers = getRelatedObjects(context, pRelTypes
                    .getPattern(), // relationship pattern
                    pOrganization.getPattern(), // Object pattern
                    supplierInfo, // Object selects
                    null, // Relationship selects
                    true, // to direction
                    true, // from direction
                    (short) 1, // recursion level
                    null, // Object Where clause
                    null); // Relationship where clause

            for (Iterator itr = supliers.iterator(); itr.hasNext();) {
                Map supplierMap = (Map) itr.next();
                String vault = (String) supplierMap.get("vault");
                // Duplicates are skipped, so the order is the own vault followed by other vaults
                // as first seen. Example: own v1, related v2, v1, v3 gives v1, v2, v3.
                if (!vaults.contains(vault)) {
                    vaults.addElement(vault);
                }
            }
            return vaults;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }
    /**
     * Adds a new employee for this Company.
     * @param context
     *            The Matrix context of the request.
     * @param personId
     *            String representing employee id to be added.
     * @param isRepresentative
     *            true to also connect the person as company representative.
     * @throws FrameworkException
     *             if the operation fails
     */
    public void addEmployeePerson(Context context, String personId, boolean isRepresentative)
            throws FrameworkException {
      try {
      	// The cast assumes the id names a Person; another type throws ClassCastException, which
      	// the catch wraps.
      	Person p = (Person)newInstance(context, personId);
          Map employeeInfo = p.getParentInfo(context, null);

          // Only allow a person to be added to a single company.
          if (employeeInfo != null) { return; }

          ContextUtil.startTransaction(context, true);
          // The employee connection and the optional representative connection share one
          // transaction, so a failure on the second undoes the first.
          addToObject(context, new RelationshipType(DomainConstants.RELATIONSHIP_EMPLOYEE), personId);
          if(isRepresentative == true)
          {
                  addToObject(context, new RelationshipType(DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE), personId);
          }
          ContextUtil.commitTransaction(context);
      }
      catch (Exception ex){
    	  ContextUtil.abortTransaction(context);
          throw new FrameworkException(ex);
      }
    }
    /**
     * Disconnects the security contexts of the passed Person that belong to
     * the given company.
     *
     * @param context
     *            The Matrix context of the request.
     * @param obj
     *            The Person
     * @param companyId
     *            The id of the company
     * @throws FrameworkException
     *             if the operation fails
     */   
    private void disconnectPerson(Context context, Person obj, String companyId) throws Exception {
        // The current role and application are saved so the finally block can restore them after
        // the temporary switch below.
        String prevRole = context.getRole();
        String prevApp = context.getApplication();
        String companyKey = PropertyUtil.getSchemaProperty(context,
                "role_CompanyName");
        // Every command up to popContext runs in a pushed context. The outer finally pops it after
        // the role and application are restored.
        ContextUtil.pushContext(context, null, null, null);
        boolean roleAssigned = false;
        try {
        // This assigns a static field of DomainAccess, so the value is shared by every other user
        // of that field. For a company key K it becomes "ctx::VPLMAdmin.K.Default".
        DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC = "ctx::VPLMAdmin."
                + companyKey + ".Default";
        // Non-empty output from list role means that role exists.
        String defaultRoleOut = MqlUtil.mqlCommand(context, "list role $1;",
                new String[] { DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC });
        // The role is assigned only when it exists and the user's assignment dump does not already
        // hold it. roleAssigned records this so the finally removes only an assignment made here.
        if (defaultRoleOut != null && !"".equals(defaultRoleOut)
                && !MqlUtil.mqlCommand(context,
                        "print person $1 select  assignment dump;",
                        new String[] { context.getUser() })
                        .contains(defaultRoleOut)) {
            MqlUtil.mqlCommand(context, "mod person $1 assign role $2;",
                    new String[] { context.getUser(),
                            DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC });
            roleAssigned = true;
        }

        // The role and application are switched so the security context expansion below runs under
        // that role and application.
        context.resetRole(DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC);
        context.setApplication("VPLM");

        // id[connection] is added to the relationship selects so each row carries the id of the
        // connection to be removed.
        StringList strSelects = getObjectSelectList(1);
        strSelects.add("id[connection]");

        // Keeps only security contexts whose organization, reached over Security Context
        // Organization, is the given company id.
        String where = "to.from[Security Context Organization].to.id==\""
                + companyId + "\"";

        // A one-level, from-direction expansion from the person over Assigned Security Context to
        // Security Context objects, with no limit.
        Iterator itr = obj.getRelatedObjects(context,
                "Assigned Security Context",
                DomainConstants.TYPE_SECURITYCONTEXT, EMPTY_STRINGLIST,
                strSelects, false, true, (short) 1, "", where, 0).iterator();
        for (; itr.hasNext();) {

            Map map = (Map) itr.next();
            String connectionId = (String) map.get("id[connection]");

            // Each matching connection is removed by its relationship id. The security context
            // objects themselves stay.
            DomainRelationship.disconnect(context, connectionId);
        }

        } finally {
        // The role and application are restored and the temporary assignment removed while still
        // in the pushed context. The inner finally makes sure popContext runs even if one of these
        // steps throws.
        try {
        context.resetRole(prevRole);
        context.setApplication(prevApp);
        if (roleAssigned) {
        MqlUtil.mqlCommand(context, "mod person $1 remove assign role $2;",
                new String[] { context.getUser(),
                        DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC });
        }
        } finally {
        ContextUtil.popContext(context);
        }
        }
    }

    /**
     * Get the secondary vaults for this company.
     *
     * @param context
     *            The context for this request.
     * @return string The list of vaults handled by this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public String getSecondaryVaults(Context context) throws FrameworkException {
        try {
            // closeCompany comes from openObject and is passed back to closeObject after the list
            // is built.
            boolean closeCompany = openObject(context);
            // since the naming uses the alias, create the correct name for
            // these vaults
            StringList secVaults = FrameworkUtil.split(getInfo(context,
                    SELECT_SECONDARY_VAULTS), null);
            Iterator itr = secVaults.iterator();
            String vaultList = null;
            while (itr.hasNext()) {
                // The first entry starts the string and later entries are added after a comma.
                // With no entries the method returns null, not "".
                if (vaultList == null) {
                    vaultList = PropertyUtil.getSchemaProperty(context,
                            (String) itr.next());
                } else {
                    vaultList += ","
                            + PropertyUtil.getSchemaProperty(context,
                                    (String) itr.next());
                }
            }
            closeObject(context, closeCompany);
            return vaultList;
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Updates the secondary vaults on this Company.
     *
     * @param context
     *            The context for this request.
     * @param vaults
     *            string representing the list of new vaults
     * @throws FrameworkException
     *             if the operation fails
     */
    public void setSecondaryVaults(Context context, String vaults)
            throws FrameworkException {
        try {
            boolean closeCompany = openObject(context);

            // since the national language names are used, get the aliases and
            // add them before adding.
            StringList vaultList = FrameworkUtil.split(vaults, ",");
            StringItr stringItr = new StringItr(vaultList);
            StringList vaultL = new StringList();
            while (stringItr.next()) {
                vaultL.add(FrameworkUtil.getAliasForAdmin(context,
                        "vault", (String) stringItr.obj(), true));
            }
            // The whole alias list is written in one call, replacing the attribute's previous
            // value with this list.
            AttributeUtil.setAttributeList(context, this,
                    ATTRIBUTE_SECONDARY_VAULTS, vaultL, true, null);
            closeObject(context, closeCompany);
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }
    }

    /**
     * Get all vault assigned to this organization including the primary and the
     * secondary vaults which are assigned locally or vaults from the extended
     * suppliers. Vaults are stored as comma seperated strings.
     *
     * @param context
     *            The context for this request.
     * @param loose
     *            passed on to the vault lookup.
     * @return sting The list of vaults for this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public String getAllVaults(Context context, boolean loose)
            throws FrameworkException {
        try {
            // The vault list is built by OrganizationUtil from this object's id, with loose passed
            // on.
            return OrganizationUtil.getAllVaults(context, getObjectId(), loose);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get all vault assigned to this organization including the primary and the
     * secondary vaults which are assigned locally or vaults from the extended
     * suppliers. Vaults are stored as comma seperated strings.
     *
     * @param context
     *            The context for this request.
     * @return sting The list of vaults for this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public String getAllVaults(Context context) throws FrameworkException {
        // Defaults loose to true.
        return getAllVaults(context, true);
    }

    /**
     * Get the vaults in which this organization is not extended. This list of
     * vaults include primary and the secondary vaults which are assigned
     * locally It does not include the vaults from the extended suppliers.
     *
     * @param context
     *            The context for this request.
     * @return sting The list of vaults for this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public String getLocalVaults(Context context) throws FrameworkException {
        try {
            // The local vault list comes from OrganizationUtil and does not include supplier
            // vaults.
            return OrganizationUtil.getLocalVaults(context, getObjectId());
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the details, like vault name and vault description for all the vaults
     * where this organization is available, the Company. This list of vault
     * includes the vaults which are locally available or the vaults of the
     * extended supplier to this Company.
     *
     * @param context
     *            The context for this request.
     * @return maplist The list of vaults for this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getAllVaultsDetails(Context context)
            throws FrameworkException {
        try {
            // Delegates with loose true, wrapping any failure again.
            return getAllVaultsDetails(context, true);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Get the details, like vault name and vault description for all the vaults
     * where this organization is available, the Company. This list of vault
     * includes the vaults which are locally available or the vaults of the
     * extended supplier to this Company.
     *
     * @param context
     *            The context for this request.
     * @param loose
     *            passed on to the vault lookup.
     * @return maplist The list of vaults for this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getAllVaultsDetails(Context context, boolean loose)
            throws FrameworkException {
        MapList vaultList = new MapList();
        try {
            String vaults = getAllVaults(context, loose);

            // "*" stands for all vaults. list vault returns one name per line, and the newlines
            // become commas so the split below works, as in "v1\nv2" becoming "v1,v2".
            if ("*".equals(vaults)) {
                String vaultDetails = MqlUtil.mqlCommand(context,
                        "list vault $1", new String[] { vaults });
                if (vaultDetails != null) {
                    vaultDetails = vaultDetails.replaceAll("\n", ",");
                    vaults = vaultDetails;
                }
            }
            // Iterate thru' all the vaults
            StringList localVaults = FrameworkUtil.split(vaults, ",");
            Map vaultData = new HashMap();
            String vaultObj = null;
            for (Iterator itr = localVaults.iterator(); itr.hasNext();) {
                // Each vault is opened to read its name and description and closed again. Every
                // vault gets a fresh map, so no row shares data with another.
                Vault vault = new Vault((String) itr.next());
                vault.open(context);
                vaultData = new HashMap();
                vaultData.put("name", vault.getName());
                vaultData.put("description", vault.getDescription(context));
                vault.close(context);
                // Add the vault info to the list of vaults
                vaultList.add(vaultData);
            }
        } catch (Exception exp) {
            throw new FrameworkException(exp);
        }
        return vaultList;
    }

    /**
     * Get the list of regions, for this Company.  This function uses 
     * expand with the search comman, as a result the caller is 
     * responsible for setting the query limit + 1 correctly for this query.
     *
     * @param context
     *            The context for this request.
     * @param query
     *            The where clause to filter the regions.
     * @param selectables
     *            A StringList with the selectables to return.
     * @return MapList The list of regions for this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getRegions(Context context, String query, StringList selectables)
        throws FrameworkException
    {
        String pattern = null;
        // A one-level, from-direction expansion over Organization Region to Region objects. query
        // is the object where clause.
        return getRelatedObjects(context, RELATIONSHIP_ORGANIZATION_REGION, TYPE_REGION,
                                 selectables, null, false, true, (short) 1, query, null);
    }

    /**
     * Get the list of regions, for this <code>Company</code>.  This function uses 
     * expand with the search comman, as a result the caller is 
     * responsible for setting the query limit + 1 correctly for this query.
     * 
     * @param c
     *            The context for this request.
     * @param query
     *            The where clause to filter the regions.
     * @param selectables
     *            A StringList with the selectables to return.
     * @param includeSubregions
     *            A boolean indicating whether or not sub regions should be included.
     * @return MapList The list of regions for this company.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getRegions(Context c, String query, StringList selectables, boolean includeSubregions)
        throws FrameworkException
    {
        String pattern = null;
        
        // Include subregions, expand on the relationship
        if (includeSubregions) {
            // Adding Sub Region to the pattern lets the expansion follow regions into their
            // sub-regions.
            pattern = RELATIONSHIP_ORGANIZATION_REGION + "," + RELATIONSHIP_SUB_REGION;
        } else {
            pattern = RELATIONSHIP_ORGANIZATION_REGION;
        }

        // Recursion level 0 is passed for both choices, while the other overload passes 1.
        return getRelatedObjects(c, pattern, TYPE_REGION, selectables, null, false, true, 
            (short)0, query, null);
    }

    /**
    * Gets the list of customers from the company object.
    * @param context the eMatrix <code>Context</code> object
    * @param selectStmts The basic database information to be extracted.
    * @return MapList Containing the list of maps.
    * @throws FrameworkException
    *             if the operation fails
    */
    public MapList getCustomers(Context context, StringList selectStmts)
        throws FrameworkException
    {
        // Null relationship selects and where clauses give every customer.
        return getCustomers(context, selectStmts, null, null, null);
    }

    /**
     * Gets a list of customers information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param selectStmts
     *            The basic database information to be extracted.
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     */
    public MapList getCustomers(Context context, StringList selectStmts,
                                StringList selectRelStmts, String objectPattern, String relationshipPattern)
        throws FrameworkException
    {
        // The same Supplier relationship as getSuppliers, followed in the to direction: customers
        // are organizations that list this company as their supplier.
        return getRelatedObjects(context, RELATIONSHIP_SUPPLIER, 
                                 TYPE_ORGANIZATION, selectStmts, selectRelStmts, 
                                 true, false, (short)1, objectPattern, relationshipPattern);
    }

    /**
     * Gets a list of <code>Person</code> information from the company object.
     *
     * @param context
     *            The context user making the query.
     * @param role
     *            name of the role
     * @param selectStmts
     *            name of the selectStmts
     * @param selectRelStmts
     *            name of the selectRelStmts
     * @param objectPattern
     *            the object where clause
     * @param relationshipPattern
     *            the relationship where clause
     * @param firstName
     *            name of the first name
     * @param lastName
     *            name of the last name
     * @param personName
     *            name of the person
     * @param limitString
     *            The limit (as a String)
     * @return maplist Containing list of maps.
     * @throws FrameworkException
     *             if the operation fails
     * @see #deletePerson(Context, String, boolean)
     */
    public MapList getPersons(Context context, String role,
                                StringList selectStmts, StringList selectRelStmts,
                                String objectPattern, String relationshipPattern,
                                String firstName, String lastName, String personName, String limitString)
        throws FrameworkException
    {
        MapList resultList = null;
        // This MQL command object is used only to issue the warning when the limit is reached.
        MQLCommand mql = new MQLCommand();

        try {
            // Append the name in the selectstmt to remove assignment by name
            if (null == selectStmts) {
                selectStmts = new StringList(1);
            }
            // As in the unlimited overload, the name select is forced in so the role filter can
            // match target names, and the where clause is built in the same way.
            selectStmts.add(DomainConstants.SELECT_NAME);
            if (selectRelStmts == null) {
                selectRelStmts = EMPTY_STRINGLIST;
            }
            String where = objectPattern;
            if (!"*".equals(firstName)) {
                String subWhere = (where == null) ? "" : (where + " && ");
                if (firstName.indexOf("*") == -1) {
                    where = subWhere + "attribute[" + ATTRIBUTE_FIRST_NAME
                            + "] == '" + firstName + "'";
                } else {
                    where = subWhere + "attribute[" + ATTRIBUTE_FIRST_NAME
                            + "] ~~ '" + firstName + "'";
                }
            }
            if (!"*".equals(lastName)) {
                String subWhere = (where == null) ? "" : (where + " && ");
                if (lastName.indexOf("*") == -1) {
                    where = subWhere + "attribute[" + ATTRIBUTE_LAST_NAME
                            + "] == '" + lastName + "'";
                } else {
                    where = subWhere + "attribute[" + ATTRIBUTE_LAST_NAME
                            + "] ~~ '" + lastName + "'";
                }
            }
            if (!"*".equals(personName)) {
                String subWhere = (where == null) ? "" : (where + " && ");
                if (personName.indexOf("*") == -1) {
                    where = subWhere + "name == '" + personName + "'";
                } else {
                    where = subWhere + "name ~~ '" + personName + "'";
                }
            }
            if (where == null) {
                where = "";
            }
            if (relationshipPattern == null) {
                relationshipPattern = "";
            }

            // The same one-level employee expansion as the unlimited overload. The limit below is
            // applied only after the role filter.
            ExpansionWithSelect expwithselect = expandSelect(context,
                 RELATIONSHIP_EMPLOYEE + "," + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE,
                 TYPE_PERSON, selectStmts, selectRelStmts,
                 false, true, (short) 1, where, relationshipPattern);

            if (expwithselect.getRelationships().size() > 0) {
                HashMap assignedPersons = getPersons(context, role);
                RelationshipWithSelectList relList = new RelationshipWithSelectList(
                            expwithselect.getRelationships().size());
                RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(
                            expwithselect.getRelationships());
                // Only relationships that pass the role filter are counted toward the limit.
                int count = 0;

                while (relItr.next()) {
                    // make sure the person is assigned to the object
                    if (assignedPersons.get(((RelationshipWithSelect)
                                  relItr.obj()).getTargetData().get(DomainConstants.SELECT_NAME)) != null) {
                        relList.add((RelationshipWithSelect) relItr.obj());
                        count++;
                        // limitString is parsed on each match. A non-numeric value throws
                        // NumberFormatException, which is wrapped. "0" or a negative value never
                        // equals the count, so no limit applies. With "2", the loop stops after
                        // the second match and issues the find-limit warning.
                        if (Integer.parseInt(limitString) == count) {
                            String strWarning = "Object Find Limit (" + limitString + ") Reached";
                            mql.executeCommand(context, "warning $1", new String[] { strWarning });
                            break;
                        }
                    }
                }
                resultList = FrameworkUtil.toMapList(relList);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        return resultList != null ? resultList : new MapList();
    }

    /**
     * This is to determine if the this object is a Supplier or Customer.
     *
     * @param context
     *            the context for this request
     */
    public boolean isSupplierOrCustomerCompany(Context context) throws FrameworkException {
    	
    	boolean isCustomerOrSupplier = false;   	 

        int intNoOfObjects = 0;
        
        try{
        	
        	StringList slObjSelect = new StringList(2);
        	// Both to[...] selects come back as boolean text, which is compared case-insensitively
        	// with "true".
        	slObjSelect.add(SELECT_IS_CUSTOMER);
        	slObjSelect.add(SELECT_IS_SUPPLIER);
        	
        	Map mp = getInfo(context, slObjSelect);
        	String isCustomer = (String)mp.get(SELECT_IS_CUSTOMER);
        	String isSupplier = (String)mp.get(SELECT_IS_SUPPLIER);
        	
        	isCustomerOrSupplier = "true".equalsIgnoreCase(isCustomer);
        	
        	// The supplier flag is consulted only when the company is not a customer; either one
        	// makes the result true.
        	if(!isCustomerOrSupplier){
        		isCustomerOrSupplier = "true".equalsIgnoreCase(isSupplier);
        	}
        	
        }catch (Exception ex) {
            throw new FrameworkException(ex.toString());
        }
    	return isCustomerOrSupplier;
    }
    
    /**
     * Returns the id of the first <code>Company</code> found above the given
     * organization, or null if there is none.
     */
    public static String getCompanyIdForChildObjects(Context context, String sObjId)  {

    	String retValue = null;
    	
        StringList slSelect = new StringList();
        slSelect.add(SELECT_ID);
        slSelect.add(SELECT_TYPE);

    	try {
	    	
	    	// The id is bound after newInstance, so the instance is built without an id and then
	    	// set.
	    	DomainObject dObj = DomainObject.newInstance(context);
	    	dObj.setId(sObjId);
	    	// The pattern joins Division, Company Department and Organization Plant with commas,
	    	// so any of the three parent links is followed.
	    	StringBuffer sbReltionship = new StringBuffer(); 
	    	sbReltionship.append(RELATIONSHIP_DIVISION);
	    	sbReltionship.append(",");
	    	sbReltionship.append(RELATIONSHIP_COMPANY_DEPARTMENT);
	    	sbReltionship.append(",");
	    	sbReltionship.append(RELATIONSHIP_ORGANIZATION_PLANT);
	    	// Expands in the to direction, toward parents, with recursion level 0 and no limit,
	    	// returning id and type for each Organization reached.
	    	MapList mlRels = dObj.getRelatedObjects(context, sbReltionship.toString(), TYPE_ORGANIZATION, slSelect, null, 
	    			true, false, (short)0, null, null, 0);
	    	for(Iterator itr = mlRels.iterator(); itr.hasNext(); ) {
	    		Map mp = (Map)itr.next();
	    		String type = (String)mp.get(SELECT_TYPE);
	    		// The type must equal the Company type exactly, so a subtype does not match. The
	    		// first such row in the returned order wins.
	    		if(TYPE_COMPANY.equals(type)) {
	    			retValue = (String)mp.get(SELECT_ID);
	    			break;
	    		}
	    	}
    	} catch(Exception e) {
    		
    	}
    	
    	// Null means no Company was found above the object or the expansion failed, since the
    	// catch swallows every exception.
    	return retValue;
    }
}
