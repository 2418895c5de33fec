package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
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
 * The <code>BusinessUnit</code> class represents the BusinessUnit type
 * implementation of the Organizational Chart Hierarchy beans.
 */
public class BusinessUnit extends Organization
{

    /**
     * Constructs a new <code>BusinessUnit</code> object.
     */
    public BusinessUnit()
    {
    }

    /**
     * Constructs a new <code>BusinessUnit</code> object based on given id.
     *
     * @param id the database id of a Business Unit
     * @exception Exception if the operation fails
     */
    public BusinessUnit(String id) throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new <code>BusinessUnit</code> object from
     * a decorated id.
     *
     * @param id the decorated id
     * @exception Exception if the operation fails
     */
    public BusinessUnit(DecoratedOid id) throws Exception
    {
        super(id.getOID());
    }

    /**
     * Constructs a new <code>BusinessUnit</code> object from a
     * <code>BusinessObject</code> object.
     * @param bo
     * @exception Exception if the operation fails
     */
    public BusinessUnit(BusinessObject bo) throws Exception
    {
        super(bo);
    }

    /**
     * Creates a Business Unit object in the database.
     *
     * @param context The user context
     * @param name Name of the Business Unit object to be created
     * @param description Description of the Business Unit object to be created
     * @param policyName policy name
     * @param vaultName vault name
     * @param parentOID OID of the parent organization
     * @exception FrameworkException if operation fails
     */
    protected void create(Context context, String name, String description,
            String policyName, String vaultName, DomainObject parentOID)
            throws FrameworkException
    {
        // The type is always Business Unit; callers choose only name, description, policy, vault
        // and parent, and the value from getUniqueName is passed alongside the given name.
        createAndConnect(context, TYPE_BUSINESS_UNIT, name, getUniqueName(context), description,
                policyName, vaultName, parentOID, true);
    }

    /**
     * Gets the Child Relationship for a Business Unit e.g. to get all divisions
     * belonging to a Business Unit
     *
     * @return Child relationship e.g. DIVISION
     * @exception FrameworkException if operation fails
     */
    protected static String getChildRel() throws FrameworkException
    {
        return RELATIONSHIP_DIVISION;
    }

    /**
     * Gets the Member Relationship for a Business Unit e.g. to get all members
     * belonging to a Business Unit
     *
     * @return Member relationship e.g. BUSINESS_UNIT_EMPLOYEE
     */
    protected static String getMemberRel()
    {
        return RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE;
    }

    /**
     * Gets the Business Unit objects connected to a Company/Division/Business Unit
     * from a hierarchy perspective
     *
     * @param context The user context
     * @param level Connection level between the objects
     * @param objSel Select string for objects
     * @return Maplist of Business Unit hierarchy
     * @exception FrameworkException if operation fails
     */
    public MapList getParentInfo(Context context, int level, StringList objSel)
            throws FrameworkException
    {
        // This follows Division in the to direction to reach the organizations above this unit,
        // with any type and the given depth. It uses no where clause.
        return getRelatedObjects(context, RELATIONSHIP_DIVISION, "*", objSel,
                EMPTY_STRINGLIST, true, false, (short) level, "", "");
    }

    /**
     * Gets the Employee Persons of Business Unit
     *
     * @param context
     *            context for the request
     * @param objSel
     *            selectList for the person
     * @param whereClause
     *            String where where clause
     * @param getTo
     *            boolean to specify the direction of the relationship
     * @return MapList of person/employess of Business Unit object
     * @throws FrameworkException
     */
    public MapList getPersons(Context context, StringList objSel,
            String whereClause, boolean getTo) throws FrameworkException
    {
        //the getTo is ignored
        return (getPersons(context, objSel, whereClause));
    }

    /**
     * Gets the Employee Persons of Business Unit
     *
     * @param context
     *            context for the request
     * @param objSel
     *            selectList for the person
     * @param whereClause
     *            String where where clause
     * @return MapList of person/employess of Business Unit object
     * @throws FrameworkException
     */
    public MapList getPersons(Context context, StringList objSel,
            String whereClause) throws FrameworkException
    {
        // This reads one level outward from this unit over Business Unit Employee, for any type.
        // The caller's where clause filters the related objects.
        return (getRelatedObjects(context, RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE, "*",
                objSel, EMPTY_STRINGLIST, false, true, (short) 1, whereClause,
                ""));
    }

    /**
     * Gets the list of Employee persons allowed attributes
     *
     * @param context
     *            The user context
     * @return MapList of person/employess allowed attributes
     * @throws FrameworkException
     */
    public static MapList getTypeAttributes(Context context)
            throws FrameworkException
    {
        return (getTypeAttributes(context, TYPE_BUSINESS_UNIT));
    }

    /**
     * AddEmployeePerson method for BusinessUnit.
     * Connect business unit and person if not already connected .
     * @param context The user context
     * @param sPersonId The person Id of the object to be connected (Person)
     * @param bIsEmployee true if person should be configured as a company representative
     * @throws FrameworkException
     */
    public void addEmployeePerson(Context context, String sPersonId, boolean bIsEmployee)
            throws FrameworkException
    {
        try
        {
            Person person = (Person) DomainObject.newInstance(context, sPersonId);
            String sBusinessUnitId = person.getInfo( context, Person.SELECT_BUSINESS_UNIT_ID );
            // Only a person with no business unit yet is connected. A person already in any unit
            // is left as is, with no error raised.
            if ( ( sBusinessUnitId == null ) || ( sBusinessUnitId.equals("") ) )
            {
                // Need to check if selected person is part of the Company or its Divisions.
                // So compare its Company Id against the parents of this Business Unit.
                boolean isValidPerson = false;
                // A person without a company cannot pass the check below, so nothing is connected
                // for them.
                Company company = person.getCompany( context );
                if ( company != null )
                {
                    String sCompanyId = company.getId();
                    StringList orgList = new StringList(1);
                    orgList.add(SELECT_ID);
                   // Get Company Id's for that Business Unit.
                    MapList companyList = getParentInfo(context, 0, orgList);
                    // addEmployeePerson passes level 0 to getParentInfo and expects the person's
                    // company among the returned parents. The person is accepted only if their
                    // company id matches one of them.
                    for ( Iterator companyItr = companyList.iterator(); companyItr.hasNext(); )
                    {
                        Map map = (Map) companyItr.next();
                        if ( ((String) map.get(SELECT_ID)).equals(sCompanyId) )
                        {
                            isValidPerson = true;
                            break;
                        }
                    }
                }

                // An invalid person is skipped without an exception, so callers cannot tell it
                // apart from a successful add.
                if ( isValidPerson == true )
                {
                    // Both connections run in one transaction, so a failure on the representative
                    // link also undoes the employee link.
                    ContextUtil.startTransaction(context, true);
                    addToObject(context,
                                new RelationshipType(DomainConstants.RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE),
                                sPersonId);
                    if (bIsEmployee)
                    {
                        addToObject(context,
                                new RelationshipType(
                                        DomainConstants.RELATIONSHIP_COMPANY_REPRESENTATIVE),
                                sPersonId);

                    }
                    ContextUtil.commitTransaction(context);
                }
            }
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * RemoveEmployeePersons method for BusinessUnit.
     * Disconnect business unit relationship with the given list of persons if already connected.
     * @param context The user context
     * @param sPersonIds List of Person object ids
     * @throws FrameworkException
     */
    public void removeEmployeePersons(Context context, String[] sPersonIds)
            throws FrameworkException
        {
            try
            {
                // The whole list is removed in one transaction, so any failure leaves every person
                // connected.
                startTransaction(context, true);

                for (int i = 0; i < sPersonIds.length; i++)
                {
                    Person person = (Person) DomainObject.newInstance(context, sPersonIds[i]);
                    String sBusinessUnitId = person.getInfo( context, SELECT_BUSINESS_UNIT_ID );
                    if ( ( sBusinessUnitId != null ) && ( sBusinessUnitId.equals("") == false ) )
                    {
                        // A person whose business unit is a different unit is skipped silently, so
                        // ids from other units are harmless here.
                        if ( getId().equals(sBusinessUnitId) )
                        {
                            disconnect(context,
                                       new RelationshipType(RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE),
                                       true,
                                       person);
                        }
                    }
                }

                commitTransaction(context);
            }
            catch (Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        }

        /**
         * Connect business unit and list of departments passed in the input
         *
         * @param context The user context
         * @param sDepartmentIds List of Department object ids
         * @throws FrameworkException if the operation fails
         */
        public void addDepartments(Context context, String[] sDepartmentIds)
            throws FrameworkException
        {
            try
            {
                ContextUtil.startTransaction(context, true);

                // Each department is connected over Company Department inside one transaction, so
                // one bad id aborts all of them.
                for (int i = 0; i < sDepartmentIds.length; i++)
                {
                    addToObjects(context, RELATIONSHIP_COMPANY_DEPARTMENT, DomainObject.newInstance(context, sDepartmentIds[i]));
                }

                ContextUtil.commitTransaction(context);
            }
            catch (Exception e)
            {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        }

        /**
         * Gets the list of departments
         *
         * @param context The user context
         * @param objSelect Select string for departments
         * @return Maplist of departments of this Business Unit
         * @exception FrameworkException if operation fails
         */
        public MapList getDepartments(Context context, StringList objSelect)
                throws FrameworkException
        {
            // Only Department objects one level outward over Company Department are returned, with
            // no where clauses.
            return getRelatedObjects(context, RELATIONSHIP_COMPANY_DEPARTMENT,
                    TYPE_DEPARTMENT, objSelect, null, false, true, (short) 1, null, null);
        }


        /**
         * Disconnect departments from the Business Unit
         *
         * @param context The user context
         * @param sDepartmentIds List of Department object ids to be disconnected
         * @throws FrameworkException if the operation fails
         */
        public void removeDepartments(Context context, String[] sDepartmentIds)
            throws FrameworkException
        {
            // The flag from openObject is handed back to closeObject in finally, so the object's
            // open state is restored whether the transaction commits or aborts.
            boolean isOpen = openObject(context);
            try {
                ContextUtil.startTransaction(context, true);

                for (int i = 0; i < sDepartmentIds.length; i++) {
                    disconnect(context,
                            new RelationshipType(RELATIONSHIP_COMPANY_DEPARTMENT),
                            true,
                            DomainObject.newInstance(context, sDepartmentIds[i]));
                }

                ContextUtil.commitTransaction(context);
            } catch (Exception e) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            } finally {
                closeObject(context, isOpen);
            }
        }

}
