package com.calnera.apps.common;

import com.calnera.apps.domain.DomainAccess;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 *
 * @exclude
 */
public class BusinessUnit extends Organization {

/**
 * Constructs a new <code>BusinessUnit</code> object.
 */
public BusinessUnit() {
}

/**
 * Constructs a new <code>BusinessUnit</code> object.
 *
 * @param id java.lang.String
 * @throws Exception if the operation fails
 */
public BusinessUnit(String id)
    throws Exception {
    super(id);
}

/**
 * Constructs a new <code>BusinessUnit</code> object.
 *
 * @param oid <code>DecoratedOid</code>
 * @throws Exception if the operation fails
 */
public BusinessUnit(DecoratedOid oid)
    throws Exception {
    super(oid.getOID());
}

/**
 * Constructs a new <code>BusinessUnit</code> object.
 *
 * @param businessObject the business object
 * @throws Exception if the operation fails
 */
public BusinessUnit(BusinessObject businessObject)
    throws Exception {
    super(businessObject);
}

/**
 * Creates the business unit based on the specified parameters.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param name the name of the business unit
 * @param vault the name of the vault to create the business unit in
 * @param policy the name of the policy to use for this business unit
 * @param description the description of this business unit
 * @param parentObject DomainObject
 * @throws FrameworkException if the operation fails
 */
protected void create(Context context, String name, String vault, String policy, String description,DomainObject parentObject)
    throws FrameworkException {
	// The given name becomes the object name and getUniqueName supplies the revision. Creation and
	// the link to parentObject both happen in this one createAndConnect call.
	createAndConnect(context, TYPE_BUSINESS_UNIT, name, getUniqueName(context), vault, policy, description, parentObject, true);
}

/**
 * Returns the name of the relationship that connects a Business Unit object to
 * a Division object.
 *
 * @return java.lang.String
 * @throws FrameworkException
 */
protected static String getChildRel()throws FrameworkException  {
    // getParentInfo walks this same Division relationship, but in the to direction.
    return RELATIONSHIP_DIVISION;
}

/**
 * Returns the name of the relationship that connects a Business Unit object to
 * the Person object that is an employee of this business unit.
 * @return java.lang.String
 */
protected static String getMemberRel() {
    return RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE;
}

/**
 * Returns a MapList object with Division business objects connected to
 * the Business Unit.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param level the level of objects to return.
 * @param objectSelect a <code>StringList</code> containing the object select statements.
 * @return a <code>MapList</code> containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public MapList getParentInfo(matrix.db.Context context, int level, StringList objectSelect)
    throws FrameworkException {
    // Walks the Division relationship toward this unit, so the rows are the objects on the from
    // side, expanded to the given level. Only object selects are used, with no relationship
    // selects and no where clauses.
    return getRelatedObjects(context,RELATIONSHIP_DIVISION,"*" , objectSelect,EMPTY_STRINGLIST,
                                         true,false,(short)level,"","",0);
}

/**
 * Gets the Persons who are connected to this Business Unit object through
 * the Business Unit Employment relationship.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectSelect a <code>StringList</code> containing the object select statements.
 * @param whereExpr a <code>String</code> containing an optional where expression.
 * @return a <code>MapList</code> containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */

public MapList getPersons(matrix.db.Context context, StringList objectSelect, String whereExpr,boolean onlyOrganizationEmployees)
    throws FrameworkException
{
    // The onlyOrganizationEmployees flag does not change the result; this delegates straight to
    // the three-argument form.
    return getPersons(context, objectSelect, whereExpr);
}

public MapList getPersons(matrix.db.Context context, StringList objectSelect, String whereExpr)
throws FrameworkException
{
	// Follows Business Unit Employee in the from direction, one level only, so only persons
	// directly connected to this unit are returned. whereExpr filters the person objects.
	return getRelatedObjects(context,
			RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE,
			"*" ,
			// pass in eMatrix names
			objectSelect,
			EMPTY_STRINGLIST,
			false,
			true,(short)1, 
			whereExpr,
			"",
			0);
}

/**
 * Gets all the attributes of the Business Unit type.
 *
 * @param context the eMatrix <code>Context</code> object
 * @return a <code>MapList</code> containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public static MapList getTypeAttributes(Context context)
    throws FrameworkException {
    return getTypeAttributes(context, TYPE_BUSINESS_UNIT);
}

    /**
     * Add relationship to employee person.
     * @param context context
     * @param employeePersonId a String object 
     * @param isCompanyRepresentative boolean
     * @throws FrameworkException if the operation fails
     */

    public void addEmployeePerson(Context context, String employeePersonId, boolean isCompanyRepresentative)
        throws FrameworkException {
        // The person is connected only when not yet in any business unit and when the person's
        // company is among this unit's parents. Otherwise the method returns without change and
        // without error. Any failure, including a failed cast when the id is not a Person, is
        // rethrown as FrameworkException.
        try {
            boolean validBusinessUnit = false;

            //get the person
            Person person = (Person) DomainObject.newInstance(context, employeePersonId);
            
            //skip persons already connected to a business unit
            String businessUnitId = person.getInfo(context, Person.SELECT_BUSINESS_UNIT_ID);
            // Any non-empty business unit id counts as already assigned, whichever unit it names,
            // so this method never moves a person from one unit to another.
            if (businessUnitId != null && !businessUnitId.equals("")){
            	return;
            }

            //determine if this person's company is connected to Business unit
            Company company = person.getCompany(context);

            // With no company found, validBusinessUnit stays false and nothing is connected.
            if (company != null) {
                String companyId = company.getId(context);

                StringList busWhere = new StringList(1);
                busWhere.add("id");

                // Only the id of each parent is selected, and the scan stops at the first parent
                // whose id equals the company id.
                Iterator busItr = getParentInfo(context, 0, busWhere).iterator();
                Map businessMap = null;
                while (busItr.hasNext()) {
                    businessMap = (Map) busItr.next();

                    if (((String) businessMap.get("id")).equals(companyId)) {
                        validBusinessUnit = true;
                        break;
                    }
                }
            }

            if (validBusinessUnit) {
                // Both connections share one transaction, so a failure on the representative link
                // also rolls back the employee link.
                ContextUtil.startTransaction(context, true);
                addToObject(context, new RelationshipType(RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE), employeePersonId);
                if (isCompanyRepresentative) {
                	addToObject(context, new RelationshipType(RELATIONSHIP_COMPANY_REPRESENTATIVE), employeePersonId);
                }
                ContextUtil.commitTransaction(context);
            }
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Remove relationship with employee person.
     *
     * @param context context
     * @param employeePersonIds a String array containing the Person Ids
     * @throws FrameworkException if the operation fails
     */

    @Override
    public void removeEmployeePersons(Context context, String[] employeePersonIds) throws FrameworkException {
        // Ids not currently connected through Business Unit Employee are skipped silently. All
        // disconnects commit together, or none do if any step fails. An empty array commits an
        // empty transaction.
        try {
            ContextUtil.startTransaction(context, true);

            StringList selects = new StringList(1);
            selects.add("id");
            // Current members are read once, before any disconnect, into a set so that each
            // requested id is checked in constant time.
            MapList memberList = getMemberPersons(context, selects, null, RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE, null);

            Set memberSet = new HashSet();
            Iterator itr = memberList.iterator();
            Map map = null;
            while (itr.hasNext()) {
                map = (Map) itr.next();
                memberSet.add((String) map.get("id"));
            }

            for (int i = 0; i < employeePersonIds.length; i++) {
                if (memberSet.contains(employeePersonIds[i])) {
                    RelationshipType relType = new RelationshipType(RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE);
                    DomainObject personObj = DomainObject.newInstance(context, employeePersonIds[i]);
                    disconnect(context, relType, true, personObj);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


/**
 * Gives the specified department objects relationship to this business unit.
 * 
 * @param context the eMatrix <code>Context</code> object
 * @param departmentIds a String array containing the Department Ids
 * @throws FrameworkException if the operation fails
 */
public void addDepartments(matrix.db.Context context, String[] departmentIds) throws FrameworkException
{
    // Every department is connected inside one transaction, so a failure on any id rolls back the
    // ones already added.
    try {
        ContextUtil.startTransaction(context, true);
        RelationshipType relType = new RelationshipType(RELATIONSHIP_COMPANY_DEPARTMENT);
        for(int i=0; i<departmentIds.length; i++) {
            addToObject(context, relType, departmentIds[i]);
        }

        ContextUtil.commitTransaction(context);
    } catch (Exception ex) {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(ex);
    }
}

/**
 * Gets the department objects connected to this business unit through the Company Department relationship.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectSelect a <code>StringList</code> containing the object select statements.
 * @return a <code>MapList</code> containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public MapList getDepartments(matrix.db.Context context, StringList objectSelect) throws FrameworkException
{
    // Restricted to Department objects one level away in the from direction, with no relationship
    // selects or where clauses.
    return getRelatedObjects(context,
                             RELATIONSHIP_COMPANY_DEPARTMENT ,     
                             TYPE_DEPARTMENT,
                             objectSelect,
                             null,
                             false,
                             true,
                             (short) 1,
                             null,
                             null,
                             0);

}


    /**
     * Removes the relationship with departments
     *
     * @param context the eMatrix <code>Context</code> object
     * @param departmentIds a String array containing the Department Ids
     * @throws FrameworkException if the operation fails
     * 
     */
    public void removeDepartments(Context context, String[] departmentIds) throws FrameworkException {
        // Whatever openObject sets up is undone in the finally block through contextPushed, so it
        // is released on success and on failure alike.
        boolean contextPushed = openObject(context);

        try {
            ContextUtil.startTransaction(context, true);
            // Unlike removeEmployeePersons, ids are not checked against the current connections
            // first; each one is disconnected directly.
            for (int i = 0; i < departmentIds.length; i++) {
                RelationshipType relType = new RelationshipType(RELATIONSHIP_COMPANY_DEPARTMENT);
                DomainObject busObj = DomainObject.newInstance(context, departmentIds[i]);
                disconnect(context, relType, true, busObj);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
        }
    }




/**
 * Disconnects the business unit security contexts from persons based on the input person ids.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param personIds a String array containing the Person Ids
 * @throws Exception if the operation fails
 */

public void disconnectPerson(Context context, String[] personIds) throws Exception {

    // Saved because the context is switched to the admin security context and the VPLM application
    // below, then switched back before returning.
    String originalRole = context.getRole();
    String originalApplication = context.getApplication();
    String vplmAdminSC = "";

    vplmAdminSC = PropertyUtil.getSchemaProperty(context, "role_CompanyName");   
    // Pushed before the role lookup and assignment so those MQL commands run under the pushed
    // context; popContext at the end undoes it.
    ContextUtil.pushContext(context, null, null, null); 
    boolean roleAssigned = false;
    try {
    // This writes a shared static field, so every later reader of
    // DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC sees the value built here. For example, a role
    // name Org gives "ctx::VPLMAdmin.Org.Default".
    DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC = "ctx::VPLMAdmin." + vplmAdminSC + ".Default";
    // The output is non-empty only when the role is found. Only then is the user's assignment dump
    // read, and the role is assigned only if the dump does not already contain it.
    String isSCImpersonated = MqlUtil.mqlCommand(context, "list role $1;", new String[]{DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC}); 
    //temporarily assign the admin security context role if the user does not have it yet
    if (isSCImpersonated != null && !"".equals(isSCImpersonated)) { 
        String assignment = MqlUtil.mqlCommand(context, "print person $1 select  assignment dump;", new String[]{ context.getUser()}); 
        if (!assignment.contains(isSCImpersonated))
        {
            MqlUtil.mqlCommand(context, "mod person $1 assign role $2;", new String[]{context.getUser(), DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC});
            roleAssigned = true;
        } 
   }
   
    // The role switch comes after the assignment, so the user already holds the role when the
    // context takes it on.
    context.resetRole(DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC);
    context.setApplication("VPLM");
   
    //disconnecting the security context
    StringList busSelects = getObjectSelectList(1);
    // Each row then carries its connection id, which is the argument DomainRelationship.disconnect
    // takes.
    busSelects.add("id[connection]");
    // Keeps only security contexts whose organization is of the Business Unit type, with the type
    // name quoted inside the expression.
    String busWhere =  "to.from[Security Context Organization].to.type=='" + DomainObject.TYPE_BUSINESS_UNIT + "'";
    
    Person person = null;
    // For each person, every Assigned Security Context connection that passes the filter is
    // removed. A person with none is passed over.
    for (String personId : personIds) {
        person = new Person(personId);

        MapList members = person.getRelatedObjects(
            context, // context
            PropertyUtil.getSchemaProperty("relationship_AssignedSecurityContext"), // rel.pattern
            DomainObject.TYPE_SECURITYCONTEXT, // object pattern
            EMPTY_STRINGLIST, // object selects
            busSelects, // relationship selects
            false, // to direction
            true, // from direction
            (short) 1, // recursion level
            "", // object where clause
            busWhere, 0);
        

        Map obj = null;
        for (Iterator repItr = members.iterator(); repItr.hasNext();) {
            obj = (Map) repItr.next();
            DomainRelationship.disconnect(context, (String) obj.get("id[connection]"));
        }
    }
    
    // Role and application are restored before the temporary assignment is removed and the pushed
    // context is popped.
    } finally {
        try {
    context.resetRole(originalRole);
    context.setApplication(originalApplication);

    //remove the temporarily assigned admin security context role
    if (roleAssigned) {
        MqlUtil.mqlCommand(context, "mod person $1 remove assign role $2;", new String[]{context.getUser(), DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC});
    }
        } finally {
    ContextUtil.popContext(context);
        }
    }
}

  
}
