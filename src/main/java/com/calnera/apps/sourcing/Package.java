package com.calnera.apps.sourcing;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.db.Role;
import matrix.db.RoleItr;
import matrix.db.RoleList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

/**
 * Sourcing package business object. It holds requests to supplier through the Package RTS
 * relationship and sits in workspace folders through the vaulted documents relationship; its
 * revision is always "-".
 */
public class Package extends DomainObject implements DocumentHolder {

    /** Revision of the Package business object. */
    private static final String MX_REVISION_PACKAGE = "-"; //$NON-NLS-1$

    /**
     * Attribute Selects
     */
    public static final String SELECT_CO_OWNER = getAttributeSelect(ATTRIBUTE_CO_OWNER);
    public static final String SELECT_COMMENTS = getAttributeSelect(ATTRIBUTE_COMMENTS);
    public static final String SELECT_PRODUCTION_PURPOSE = getAttributeSelect(ATTRIBUTE_PRODUCTION_PURPOSE);
    public static final String SELECT_ALLOW_USER_EDIT = getAttributeSelect(ATTRIBUTE_ALLOW_USER_EDIT);
    public static final String SELECT_QUOTE_REQUESTED_BY_DATE = getAttributeSelect(ATTRIBUTE_QUOTE_REQUESTED_BY_DATE);

    public static final String SELECT_FOLDER_NAME = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.name"; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String SELECT_FOLDER_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.id"; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Package Select statements
     */
    public static final String SELECT_RTS_CURRENT = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.current"; //$NON-NLS-1$ //$NON-NLS-2$
    public static final String SELECT_PACKAGE_WORKSPACE_NAME =
            "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.to[" + RELATIONSHIP_PROJECT_VAULTS + "].from.name"; //$NON-NLS-1$ //$NON-NLS-2$
    public static final String SELECT_PACKAGE_WORKSPACE_ID =
            "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.to[" + RELATIONSHIP_PROJECT_VAULTS + "].from.id"; //$NON-NLS-1$ //$NON-NLS-2$
    public static final String SELECT_RTS_RTS_QUOTATION_CURRENT =
            "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.from[" + RELATIONSHIP_RTS_QUOTATION + "].to.current"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    public static final String SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID = "to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].id"; //$NON-NLS-1$ //$NON-NLS-2$

    public static final String SELECT_RELATIONSHIP_PACKAGE_RTS_ID = "from[" + RELATIONSHIP_PACKAGE_RTS + "].to.id"; //$NON-NLS-1$ //$NON-NLS-2$

    /** Static block to add selects to multi value list. */
    static {
        // These selects can reach several connected objects per package, so they are added to the
        // multi-value list when the class loads, before any getInfo call uses them.
        MULTI_VALUE_LIST.add(SELECT_RTS_CURRENT);
        MULTI_VALUE_LIST.add(SELECT_RTS_RTS_QUOTATION_CURRENT);
        MULTI_VALUE_LIST.add(SELECT_FOLDER_NAME);
        MULTI_VALUE_LIST.add(SELECT_FOLDER_ID);
        MULTI_VALUE_LIST.add(SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID);
    }

    /** Constructor */
    public Package() {
        super();
    }

    /**
     * Creates a new package object for updating
     *
     * @param objectId
     *            String
     * @throws Exception
     *             if failed to create.
     */
    public Package(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * This methods adds RTS to a package.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param rtsId
     *            String rts business object ID
     * @exception FrameworkException
     *                If the operation fails
     */
    public void addRTS(Context context, String rtsId) throws FrameworkException {
        // Both objects are opened before connecting and closed in the finally block with the flags
        // their open calls returned.
        boolean checkModifyAccess = openObject(context);
        RequestToSupplier rts = (RequestToSupplier) newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
        rts.setId(rtsId);
        boolean rtsAccess = rts.openObject(context);
        try {
            new Integer((String) AccessUtil._accessBits.get("fromconnect")).intValue();
            // The package is the from end, matching the from[...] selects declared above.
            DomainRelationship.connect(context, this, RELATIONSHIP_PACKAGE_RTS, rts);
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            closeObject(context, checkModifyAccess);
            rts.closeObject(context, rtsAccess);
        }
    }

    /**
     * This method overrides DomainObject's clear method
     *
     * @throws FrameworkException
     *             if operation fails
     */
    @Override
    public void clear() throws FrameworkException {
        super.clear();
    }

    /**
     * This method creates a package object in Matrix.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param name
     *            String name of package
     * @param policy
     *            String
     * @param vault
     *            String
     * @exception FrameworkException
     *                If the operation fails
     */
    public void create(Context context, String name, String policy, String vault) throws FrameworkException {
        try {
            // Checks that the user holds the ENO_SRC_TP license
            ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");

            // if policy is not passed in as value then use the Package policy as the default
            if (policy == null) {
                // A null policy falls back to the Package policy.
                policy = POLICY_PACKAGE;
            }

            Person.getPerson(context);
            // A null vault falls back to the vault of the context.
            if(vault == null)
                vault = context.getVault().getName();

            DebugUtil.debug("Creating a new ", TYPE_PACKAGE, " ..."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // create the package using the super type.
            super.createObject(context, TYPE_PACKAGE, name, null, policy, vault);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method deletes the Package.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param flag
     *            boolean when false, the connected RTS objects are deleted first
     * @throws FrameworkException
     *             if operation fails
     */
    public void delete(Context context, boolean flag) throws FrameworkException {
        boolean contextPushed = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            // if the package needs to be deleted then delete any connected
            // objects first.
            if (!flag) {
                // With flag false, the connected RTS objects are deleted before the package. Any
                // exception aborts the transaction and is rethrown as a FrameworkException.
                triggerDeleteAction(context);
            }
            super.deleteObject(context, true);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * overrides DomainObject.getDefaultRevision().
     * Return the default revision.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param name
     *            Object name
     * @return Returns the default revision.
     * @throws FrameworkException
     *             if the operation fails
     */
    public String getDefaultRevision(Context context, String name) throws FrameworkException {
        // Every package gets the same revision, whatever name is passed.
        return MX_REVISION_PACKAGE;
    }

    /**
     * This method returns true if the context user is co-owner of the package or if context user is owner of the package.
     * <p>
     * attribute.allowUserEdit - lists the roles whose members, including members of roles they imply, may also edit this package.
     * </p>
     * <p>
     * attribute.Primary Key - the package must belong to the context user's company.
     * </p>
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return boolean a <code>true</code> if the the context user is co-owner or owner of the package.
     * @exception FrameworkException
     *                If the operation fails
     */
    public boolean isOwnerCoOwner(Context context) throws FrameworkException {
        // The flag returned by openObject must reach closeObject in the finally block, which runs
        // on every return path, including the early returns.
        boolean contextPushed = openObject(context);
        try {
            Person person = Person.getPerson(context);

            // get the selectables for the package to see if context user can
            // edit
            StringList selects = new StringList(2);
            selects.add(SELECT_CO_OWNER);
            selects.add(SELECT_ALLOW_USER_EDIT);
            selects.add(SELECT_PRIMARY_KEY);

            Map info = this.getInfo(context, selects);

            // if the Package being viewed belongs to my company then continue
            // on
            // else return false.
            String currentCompanyId = person.getInfo(context, Person.SELECT_COMPANY_ID);
            // The company test comes first, so even the owner gets false when the package's
            // Primary Key belongs to another company.
            Company company = Company.getCompanyForKey(context, (String) info.get(SELECT_PRIMARY_KEY));
            if (!currentCompanyId.equals(company.getId())) {
                return false;
            }

            // get my username.
            String username = context.getUser();

            // if I am the owner of the package or if I exist in the co-owner
            // string
            if (getOwner(context).getName().equals(username) || ((String) info.get(SELECT_CO_OWNER)).indexOf(username) >= 0) {
                return true;
            }

            // get the allowUserEdit information for the package.
            String allowUserEdit = (String) info.get(SELECT_ALLOW_USER_EDIT);

            // check each role allowed to edit.
            StringItr strItr = new StringItr(FrameworkUtil.split(allowUserEdit, ","));
            while (strItr.next()) {
                // Each comma-separated entry of allowUserEdit is a symbolic name and is resolved
                // to the actual role name before use.
                String roleName = PropertyUtil.getSchemaProperty(context, strItr.obj());
                // first check to see if context user has this role assigned to
                // him
                if (person.hasRole(context, roleName)) {
                    return true;
                }
                Role parentRole = new Role(roleName);
                RoleList impliedRoles = new RoleList();

                // open the role and see if it implies a list of roles.
                parentRole.open(context);
                // Only the direct children of each listed role are checked, one level deep; roles
                // that those children imply are not followed.
                if (parentRole.hasChildren()) {
                    impliedRoles = parentRole.getChildren();
                }
                parentRole.close(context);

                // something was implied
                if (impliedRoles != null) {
                    // cycle through implied roles until a hit is found.
                    RoleItr roleItr = new RoleItr(impliedRoles);

                    while (roleItr.next()) {
                        if (person.hasRole(context, roleItr.obj().getName())) {
                            return true;
                        }
                    }
                }
            } // end of role itr
            return false;

        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * This method gets the list of packages based on the filters supplied.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param filterType
     *            String
     * @param namePattern
     *            String supports pattern match
     * @param startDate
     *            String
     * @param endDate
     *            String
     * @param selects
     *            StringList containing the attributes to be returned as part of MapList
     * @param whereClause
     *            String
     * @param vaults
     *            String
     * @param numRows
     *            String
     * @param isVault
     *            boolean
     * @exception FrameworkException
     *                If the operation fails
     * @return MapList contain Maps whose keys are dynamic labels
     * @throws MatrixException
     *             if operation fails
     */
    public MapList getPackages(Context context, String filterType, String namePattern, String startDate, String endDate, StringList selects,
                               String whereClause, String vaults, String numRows, boolean isVault) throws FrameworkException,
            MatrixException {
        MapList packages = new MapList();

        // Checks that the user holds the ENO_SRC_TP license
        ComponentsUtil.checkLicenseReserved(context, "ENO_SRC_TP");

        // The license check runs before the try, so its failure is not wrapped in a
        // FrameworkException.
        try {
            // The literal text "null" is treated the same as a missing clause.
            if (whereClause == null || whereClause.equals("null")) {
                whereClause = "";
            }

            if (whereClause.length() > 0) {
                // The caller's clause is wrapped in parentheses so that an || inside it cannot
                // combine with the conditions appended below. For example, a || b becomes (a || b)
                // && (current != "Closed") && ...
                whereClause = "(" + whereClause + ") && ";
            }

            // show all non closed packages
            whereClause += "(current != \"Closed\")"; //$NON-NLS-1$
            // exclude packages connected to a company
            whereClause += " && (!to[" + RELATIONSHIP_COMPANY_PACKAGE + "]) "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // apply the filter for the namePattern
            if (namePattern == null || "".equals(namePattern) || "null".equals(namePattern)) {
                // A missing, empty or "null" name pattern matches every name.
                namePattern = "*";
            }
            // apply the filter for the startDate
            if (startDate != null) {
                // Start and end dates are exclusive bounds on the originated date; either may be
                // null to leave that side open.
                whereClause += " && (originated > \"" + checkDateValue(startDate) + "\")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            // apply the filter for the endDate
            if (endDate != null) {
                whereClause += " && (originated < \"" + checkDateValue(endDate) + "\")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            // apply the filter for the showWorkspace
            if (filterType != null && "Workspace".equals(filterType)) //$NON-NLS-1$
            {
                // The Workspace filter keeps packages in a folder of a Project whose members
                // include the context user. A filterType other than Workspace, Routed, Owned or
                // All adds no condition.
                whereClause += " && (\"" + TYPE_PROJECT + "\"== to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                               RELATIONSHIP_PROJECT_VAULTS + "].from.type)"; //$NON-NLS-1$
                whereClause +=
                        " && (\"" + context.getUser() + "\"== to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
                                RELATIONSHIP_PROJECT_VAULTS + "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS + "].to.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.name)"; //$NON-NLS-1$
            }

            // apply the filter for the showRouted
            if (filterType != null && "Routed".equals(filterType)) //$NON-NLS-1$
            {
                // The Routed filter keeps packages whose route has an inbox task linked through
                // the project task relationship to a person named as the context user.
                whereClause += " && (\"" + TYPE_INBOX_TASK + "\" == from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                               RELATIONSHIP_ROUTE_TASK + "].from.type)"; //$NON-NLS-1$
                whereClause += " && (\"" + context.getUser() + "\" == from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + RELATIONSHIP_ROUTE_TASK + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                               "].from.from[" + RELATIONSHIP_PROJECT_TASK + "].to.name)"; //$NON-NLS-1$ //$NON-NLS-2$
                 }

            // apply the filter for the showOwned
            if (filterType != null && "Owned".equals(filterType)) //$NON-NLS-1$
            {
                // The Owned filter keeps packages owned by the context user or whose co-owner
                // attribute matches the user name.
                whereClause += " && ((owner == \"" + context.getUser() + "\") || (attribute[" + ATTRIBUTE_CO_OWNER + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                               "] ~= \"" + context.getUser() + "\"))"; //$NON-NLS-1$ //$NON-NLS-2$
            }

            // apply the filter for the showAll
            if (filterType != null && "All".equals(filterType)) //$NON-NLS-1$
            {
                // The All filter joins the routed, workspace and owned conditions with ||; here
                // the user name may appear anywhere in the co-owner attribute.
                whereClause += " && (((\"" + TYPE_INBOX_TASK + "\" == from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                               RELATIONSHIP_ROUTE_TASK + "].from.type)"; //$NON-NLS-1$
                whereClause += " && (\"" + context.getUser() + "\" == from[" + RELATIONSHIP_OBJECT_ROUTE + "].to.to[" + RELATIONSHIP_ROUTE_TASK + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                               "].from.from[" + RELATIONSHIP_PROJECT_TASK + "].to.name))"; //$NON-NLS-1$ //$NON-NLS-2$

                whereClause += " || ((\"" + TYPE_PROJECT + "\"== to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                               RELATIONSHIP_PROJECT_VAULTS + "].from.type)"; //$NON-NLS-1$
                whereClause +=
                        " && (\"" + context.getUser() + "\"== to[" + RELATIONSHIP_VAULTED_DOCUMENTS + "].from.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
                                RELATIONSHIP_PROJECT_VAULTS + "].from.from[" + RELATIONSHIP_PROJECT_MEMBERS + "].to.to[" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                RELATIONSHIP_PROJECT_MEMBERSHIP + "].from.name))"; //$NON-NLS-1$
                whereClause +=
                        " || ((owner == \"" + context.getUser() + "\") || (attribute[" + ATTRIBUTE_CO_OWNER + "] ~= \"*" + context.getUser() + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                                "*\")))"; //$NON-NLS-1$
                 }

            Person person = Person.getPerson(context);

            if ("null".equals(vaults) || "".equals(vaults) || vaults == null) {
                // Without vaults, the search covers every vault of the context user's company.
                vaults = person.getCompany(context).getAllVaults(context, true);
            }
            // apply the filter for the numRows
            if (numRows == null || numRows.equals("null") || numRows.equals("")) {
                // numRows is parsed as a short below, so a value above 32767 or a non-numeric
                // value fails with a FrameworkException.
                numRows = "0";

            }

            // get current user company primary key
            final String companyKey = Person.getCompanyKey(context);

            // When the user has no company key, packages of every company stay in the result.
            if (companyKey != null) {
                // apply the filter for the current user company packages
                if (whereClause.length() > 0) {
                    whereClause += " && ";
                }
                whereClause += "(attribute[Primary Key] == \"" + companyKey + "\")";
            }

            packages =
                    findObjects(context, TYPE_PACKAGE, namePattern, null, null, vaults, whereClause, null, true, selects, Short
                            .parseShort(numRows), null, null);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }

        return packages;

    }

    /**
     * This method returns of maplist of assigned packages. Packages that have been assigned to the context user.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param assignedUser
     *            Person
     * @param selects
     *            StringList
     * @param startDate
     *            String
     * @param endDate
     *            String
     * @return MapList of the matching inbox tasks
     * @exception FrameworkException
     *                If the operation fails
     */

    public static MapList getAssignedPackages(Context context, Person assignedUser, StringList selects, String startDate, String endDate)
            throws FrameworkException {

        // This returns inbox tasks, not packages: tasks owned by the context user whose route is
        // attached to a Package through the folder documents relationship. assignedUser only
        // supplies the vault to search.
        String whereClause = "";

        whereClause += "(owner == \"" + context.getUser() + "\")";

        whereClause += " && (from[" + RELATIONSHIP_ROUTE_TASK + "].to.to[" + RELATIONSHIP_OBJECT_ROUTE + "].from." + "from[" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
                + RELATIONSHIP_FOLDER_DOCUMENTS + "].to.type == " //$NON-NLS-1$ //$NON-NLS-2$
                + "\"" + TYPE_PACKAGE + "\")"; // $NON-NLS-1$

        // filter for the column Originated Date
        if (endDate != null) {
            whereClause += " && (originated < \"" + checkDateValue(endDate) + "\")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // filter for the column Originated Date
        if (startDate != null) {
            whereClause += " && (originated > \"" + checkDateValue(startDate) + "\")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        // filter not to have completed Packages
        whereClause += " && (current != " + STATE_PACKAGE_COMPLETE + ")"; //$NON-NLS-1$ //$NON-NLS-2$

        return DomainObject.findObjects(context, TYPE_INBOX_TASK, assignedUser.getVaultName(context), whereClause, selects);

    }

    /**
     * This method returns maplist of all Request To Supplier Objects connected to the Package.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param selects
     *            StringList containing the attributes to be returned as part of MapList
     * @param whereClause
     *            String
     * @param from
     *            boolean not used
     * @return maplist MapList that contains objectId (key is ID)
     * @exception FrameworkException
     *                If the operation fails
     */
    public MapList getRTSs(Context context, StringList selects, String whereClause, boolean from) throws FrameworkException {

        // The from flag is ignored; the result is always that of the three-argument overload.
        return getRTSs(context, selects, whereClause);

    }

    public MapList getRTSs(Context context, StringList selects, String whereClause) throws FrameworkException {

        // This follows the Package RTS relationship one level out from this package, with any
        // type, so the result is the directly connected RTS objects.
        return getRelatedObjects(context,
                                 RELATIONSHIP_PACKAGE_RTS,
                                 "*",
                                 false,
                                 true,
                                 1,
                                 selects,
                                 null,
                                 whereClause,
                                 null,
                                 null,
                                 null,
                                 null);
    }

    /**
     * This method returns an MapList that contains the attributes of the Package type.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     * @return MapList containing the list of all Attributes of the Package type.
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        return getTypeAttributes(context, TYPE_PACKAGE);
    }

    /**
     * This method removes the relationship between the Package and an RTS.
     * <p>
     * Removes the RTS, and promotes the Package when all remaining RTSs are complete or cancelled.
     * </p>
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relID
     *            String id of the Package to RTS relationship
     * @exception FrameworkException
     *                If the operation fails
     */
    public void removeRTS(Context context, String relID) throws FrameworkException {
        boolean allChildrenAtLimitState = false;
        boolean setContext = false;
        boolean setPackageContext = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            // The package state is read before anything changes, so the promotion test below sees
            // the state the package had on entry.
            String currentState = getInfo(context, SELECT_CURRENT);
            DomainRelationship packageRtsRel = new DomainRelationship(relID);
            boolean contextPushed = packageRtsRel.openRelationship(context);
            // get the RTS ID from the rel
            String rtsID = packageRtsRel.getTo().getObjectId();
            packageRtsRel.closeRelationship(context, contextPushed);
            // instantiate the rts object
            RequestToSupplier rtsObj = (RequestToSupplier) newInstance(context, TYPE_REQUEST_TO_SUPPLIER, "Sourcing");
            rtsObj.setId(rtsID);
            rtsObj.open(context);
            // The user needs todisconnect access on the RTS itself. Without it the exception below
            // aborts the transaction before anything is disconnected.
            int fromDisconnect = new Integer((String) AccessUtil._accessBits.get("todisconnect")).intValue();
            // Check if the user has 'todisconnect' access on the rts.
            boolean fromDisconnectAccess = rtsObj.checkAccess(context, (short) fromDisconnect);
            rtsObj.getInfo(context, SELECT_PRIMARY_KEY);
            rtsObj.close(context);
            if (!fromDisconnectAccess) {
                // The user does not have the disconnect access on the rts.
                throw new FrameworkException(StringResource.format(EnoviaResourceBundle.getFrameworkStringResourceProperty(context,
                                                                                                                           "emxFramework.Beans.RequestToSupplier.NoFromDisconnectAccess",
                                                                                                                           context.getLocale()),
                                                                   "type",
                                                                   rtsObj.getTypeName(),
                                                                   "name",
                                                                   getName(),
                                                                   "revision",
                                                                   rtsObj.getRevision(),
                                                                   "user",
                                                                   context.getUser()));
                 }
            StringList selects = new StringList();
            selects.add(SELECT_CURRENT);
            selects.add(SELECT_NAME);
            // get the states of all the rtss
            MapList rtsStates = getRTSs(context, selects, null, false);

            // With one RTS or none, the flag stays false, so removing the only RTS never promotes
            // the package.
            if (rtsStates.size() > 1) {
                allChildrenAtLimitState = true;
            }
            for (Iterator iterator = rtsStates.iterator(); iterator.hasNext();) {
                Map temp = (Map) iterator.next();
                DebugUtil.debug("The RTS name is " + temp.get(SELECT_NAME)); //$NON-NLS-1$ //$NON-NLS-2$
                // Any other RTS that is neither complete nor cancelled blocks the promotion.
                if (!temp.get("id").equals(rtsID) && !(temp.get(SELECT_CURRENT)).equals(STATE_REQUEST_TO_SUPPLIER_COMPLETE) //$NON-NLS-1$ //$NON-NLS-2$
                        && !(temp.get(SELECT_CURRENT)).equals(STATE_RTS_CANCELLED_CANCELLED)) {
                    allChildrenAtLimitState = false;
                    break;
                }
            }
            DomainRelationship.disconnect(context, relID);
            rtsObj.notifyRTSQuotationOwners(context, "emxFramework.Beans.RequestToSupplier.RTSRemovedPackageSubject",
                                            "emxFramework.Beans.RequestToSupplier.RTSRemovedPackageMessage");

            DebugUtil.debug("Disconnected the RTS");

            if (allChildrenAtLimitState && !currentState.equals(STATE_REQUEST_TO_SUPPLIER_COMPLETE)) {

                // The promotion runs under a pushed context. setContext records the push so that
                // the finally block pops it exactly once, even when the promotion fails.
                ContextUtil.pushContext(context);
                setContext = true;
                super.promote(context);
                DebugUtil.debug("Promoted the Package");

            }
            // The disconnect, the notification and the promotion commit together; any failure
            // aborts all of them and is rethrown.
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {

            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);

        } finally {
            closeObject(context, setPackageContext);
            if (setContext) {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * This method sets the owner for a specified Package object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param newOwner
     *            String
     * @see setOwner(Context,String,String)
     */
    @Override
    public void setOwner(Context context, String newOwner) throws FrameworkException {
        // Ownership changes are delegated to MultipleOwner with null as the third argument; any
        // exception is rethrown as a FrameworkException.
        try {
            new MultipleOwner(this).setOwner(context, newOwner, null);
        } catch (Exception e) {
            throw new FrameworkException(e);

        }

    } // setOwner

    /**
     * This method connects the list of folders passed in to the Package in the Matrix database. Folders connected to the Package but missing
     * from the list are disconnected. In case a null list is passed in all the connected folders will be disconnected.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strFolderList
     *            StringList List of Folder ids
     * @exception FrameworkException
     *                If the operation fails
     */
    public void setWorkspaceFolders(Context context, StringList strFolderList) throws FrameworkException {
        StringList idList = new StringList();
        StringList delRelList = new StringList();
        String folderNameStr = "";
        String idStr = "";
        try {

            if (strFolderList != null) {
                // idList starts as the folders connected now. Ids found in the new list are
                // removed from it, so what remains are the folders to disconnect.
                idList = getInfoList(context, SELECT_FOLDER_ID);

                for (int i = 0; i < strFolderList.size(); i++) {
                    idStr = (String) strFolderList.elementAt(i);
                    // Blank ids are ignored; a new non-blank id is connected after trimming.
                    if (!idList.contains(idStr) && idStr.trim().length() > 0) {
                        addRelatedObjects(context, RELATIONSHIP_VAULTED_DOCUMENTS, newInstance(context, idStr
                                .trim()), true);
                    } else if (idList.contains(idStr)) {
                        idList.remove(idStr);
                    }
                }

                // Delete the folders user had removed from the list, if any
                for (int j = 0; j < idList.size(); j++) {
                    idStr = (String) idList.elementAt(j);
                    disconnect(context, new RelationshipType(RELATIONSHIP_VAULTED_OBJECTS), false, (WorkspaceVault) newInstance(context,
                                                                                                                                 idStr));
                }
            } else {
                // A null list disconnects every folder by removing each vaulted-documents
                // relationship through its own id.
                idList = getInfoList(context, SELECT_RELATIONSHIP_FOLDER_DOCUMENTS_ID);
                for (int i = 0; i < idList.size(); i++) {
                    idStr = (String) idList.elementAt(i);
                    DomainRelationship.disconnect(context, idStr);
                }
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * This method is used for trigging certain action on a Package Object. Mostly used for delete operations.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */

    protected void triggerDeleteAction(Context context) throws FrameworkException {
        boolean contextPushed = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            // Every RTS at the to end of the Package RTS relationship is deleted in one
            // transaction; any failure aborts it and is rethrown.
            StringList rtsIdList = getInfoList(context, SELECT_RELATIONSHIP_PACKAGE_RTS_ID);
            Iterator i = rtsIdList.iterator();
            while (i.hasNext()) {
                String rtsId = (String) i.next();
                RequestToSupplier rts = new RequestToSupplier(rtsId);
                // now delete the rtss
                rts.deleteObject(context);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * This method is used to create a package holder for a Company.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param companyId
     *            String
     * @return String the packageholder id.
     * @throws FrameworkException
     *             if the operation fails
     */
    private synchronized String createPackageHolder(Context context, String companyId) throws FrameworkException {
        // The company's existing holder id is returned when there is one. A holder is created and
        // connected to the company only when none exists, and the method is synchronized on this
        // instance.
        String id = "";
        try {

            Company company = (Company) newInstance(context, companyId);
            StringList selects = new StringList(2);
            selects.add(SELECT_PRIMARY_KEY);
            selects.add(Company.SELECT_PACKAGE_HOLDER_ID);
            selects.add("vault");
            Map info = company.getInfo(context, selects);
            id = (String) info.get(Company.SELECT_PACKAGE_HOLDER_ID);
            if (id == null) {
                String sVault = (String) info.get("vault");
                String sKey = (String) info.get(SELECT_PRIMARY_KEY);
                createAndConnect(context,
                                 TYPE_HOLDER,
                                 TYPE_PACKAGE,
                                 sKey,
                                 POLICY_HOLDER,
                                 sVault,
                                 RELATIONSHIP_PACKAGE_HOLDER,
                                 new Company(companyId),
                                 true);

                id = this.getObjectId();
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return id;
    }

    /**
     * This method is used to auto-name the Package object
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws FrameworkException
     *             if the operation fails
     */
    public void autoName(Context context) throws FrameworkException {

        String name = null;
        Person person = Person.getPerson(context);
        ContextUtil.startTransaction(context, true);
        // The package takes the id returned by autoName, using the person's vault and revision
        // "-", inside its own transaction.
        setId(FrameworkUtil.autoName(context, "type_Package", MX_REVISION_PACKAGE, "policy_Package", person.getVault(), "-"));
        ContextUtil.commitTransaction(context);
        return;
    }

    /**
     * This function should return the relationship type that you want documents to be connected through for the object.
     *
     * @return String
     */
    public String getDocumentRelationshipType() {
        return null;
    }

    /**
     * Returns the date value for use inside a quoted where clause literal.
     *
     * @param value
     *            String date value
     * @return String the date value
     */
    private static String checkDateValue(String value) {
        // The value is placed between double quotes in a where clause, so a value containing a
        // double quote or a backslash is refused with IllegalArgumentException. Any other text,
        // including an empty string, is returned unchanged and is not checked for being a date.
        if (value.indexOf('"') >= 0 || value.indexOf('\\') >= 0) {
            throw new IllegalArgumentException("Invalid date value: " + value);
        }
        return value;
    }

}
