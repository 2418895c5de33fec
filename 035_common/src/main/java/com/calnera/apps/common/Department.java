package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * A Department is an Organization whose parents are companies linked through Company Department,
 * and possibly divisions.
 */
public class Department extends Organization {

    /**
     * Constructs a new JPO object.
     */

    public Department() {
    }

    /**
     * Constructs a new Department JPO object with the given ID.
     */
    public Department(String id) throws Exception {
        super(id);
    }

    /**
     * Constructs a new Department JPO object with the given DecoratedOid.
     */
    public Department(DecoratedOid oid) throws Exception {
        // Only the plain OID of the decorated id is used.
        super(oid.getOID());
    }

    /**
     * Constructs a new Department JPO object with the given BusinessObject.
     */
    public Department(BusinessObject bo) throws Exception {
        super(bo);
    }

    /**
     * Creates a Department JPO object and within the database.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param name
     *            String
     * @param description
     *            String
     * @param vault
     *            String
     * @param policy
     *            String
     * @param parent
     *            Organization
     * @throws FrameworkException
     */
    protected void create(Context context, String name, String description, String vault, String policy, DomainObject parent) throws FrameworkException {
        // The object is created as TYPE_DEPARTMENT, with a value from getUniqueName passed next to
        // the given name, and is connected to parent.
        createAndConnect(context, TYPE_DEPARTMENT, name, getUniqueName(context), description, vault, policy, parent, true);
    }

    /**
     * Gets information about all the parent of this Department.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param level
     *            number of expand levels
     * @param objSelects
     *            contains list of quried fields
     * @returns maplist
     * @throws FrameworkException
     *             if operation fails
     */
    public MapList getParentInfo(Context context, int level, StringList objSelects) throws FrameworkException {
        // Follows Company Department toward this department's parents only, down to the requested
        // number of levels.
        return getRelatedObjects(context, RELATIONSHIP_COMPANY_DEPARTMENT, "*", objSelects, EMPTY_STRINGLIST, // edge
                                                                                                              // relationship
                                                                                                              // selects
                true, // to direction
                false, // from direction
                (short) level, // recursion level
                "", // object where clause
                "");
        // relationship where clause
    }

    /**
     * Gets information about all the parent compnay of this Department.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param level
     *            number of expand levels
     * @param objSelects
     *            contains list of quried fields
     * @returns maplist
     * @throws FrameworkException
     *             if operation fails
     */
    public MapList getParentCompanyInfo(Context context, int level, StringList objSelects) throws FrameworkException {
        // Also follows Division, so companies reached through divisions are included in the
        // result.
        return getRelatedObjects(context, RELATIONSHIP_COMPANY_DEPARTMENT + "," + RELATIONSHIP_DIVISION, "*", objSelects, EMPTY_STRINGLIST, // edge
                                                                                                                                             // relationship
                                                                                                                                             // selects
                true, // to direction
                false, // from direction
                (short) level, // recursion level
                "", // object where clause
                "");
        // relationship where clause
    }

    /**
     * Gets information about all the persons under this Department.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectSelects
     *            list of queried fields
     * @param objectWhereClause
     *            where clause
     * @returns maplist
     * @throws FrameworkException
     *             if operation fails
     */
    public MapList getPersons(Context context, StringList objectSelects, String objectWhereClause) throws FrameworkException {
        // Only direct employees: one level, from this department outward.
        return getRelatedObjects(context, RELATIONSHIP_DEPARTMENT_EMPLOYEE, // relationship
                                                                             // pattern
                "*", // object pattern
                objectSelects, // object selects
                EMPTY_STRINGLIST, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                objectWhereClause, // object where clause
                "");
        // relationship where clause
    }

    /**
     * Gets the attributes allowed for the Department object.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return MapList
     * @throws FrameworkException
     */
    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        return getTypeAttributes(context, TYPE_DEPARTMENT);
    }

    /**
     * Add this person as an employee person under the department.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param personId
     *            the person object Id
     * @param primary
     *            the parent relationship
     * @throws FrameworkException
     *             if operation fails
     */
    public void addEmployeePerson(Context context, String personId, boolean primary) throws FrameworkException {
        try {
            Person person = (Person) newInstance(context, personId);

            String parentId = person.getInfo(context, SELECT_DEPARTMENT_ID);

            // A person who already belongs to any department is left as is, without an error.
            if (parentId != null && !parentId.equals("")) {
                return;
            }

            // get the company Id for the department, check which company the
            // person belongs to - only if it matches the company which the
            // of the department then allow to connect the person to department

            boolean canConnectDept = false;

            // The person is connected only when their company is among this department's parent
            // companies. A person with no company is never connected.
            Company company = person.getCompany(context);
            if (company != null) {
                String compId = company.getId();
                StringList objSelects = new StringList(1);
                objSelects.add(SELECT_ID);
                MapList mList = this.getParentCompanyInfo(context, 0, objSelects);

                Iterator itr = mList.iterator();

                while (itr.hasNext()) {
                    Map m = (Map) itr.next();
                    String departmentCompanyId = (String) m.get(SELECT_ID);
                    if (departmentCompanyId.equals(compId)) {
                        canConnectDept = true;
                        break;
                    }
                }
            }

            if (canConnectDept) {
                // The transaction covers only the connect. The lookups above run outside it.
                ContextUtil.startTransaction(context, true);
                super.addToObject(context, new RelationshipType(RELATIONSHIP_DEPARTMENT_EMPLOYEE), personId);
                ContextUtil.commitTransaction(context);
            } else {
                // The person's company is not a parent of this department; nothing to connect.
                return;
            }

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Disconnects the person objects from this Department.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param personIds
     *            and list of person object id
     * @throws FrameworkException
     *             if the operation fails
     */
    public void removeEmployeePersons(Context context, String[] personIds) throws FrameworkException {
        try {
            // All persons are handled in one transaction, so a failure for any of them aborts
            // every disconnect made so far.
            startTransaction(context, true);
            for (int i = 0; i < personIds.length; i++) {
                Person person = (Person) newInstance(context, personIds[i]);
                String parentId = person.getInfo(context, SELECT_DEPARTMENT_ID);
                // A person is disconnected only if this department is their department. Others are
                // skipped silently.
                if (parentId != null && !parentId.equals("") && getId().equals(parentId)) {
                    disconnect(context, new RelationshipType(RELATIONSHIP_DEPARTMENT_EMPLOYEE), true, person);
                }
            }
            commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }
    
}
