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

import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 *
 * @exclude
 */
public class Department extends Organization {

/**
 * Constructs a new <code>Department</code> object.
 */
public Department() {
}

/**
 * Constructs a new <code>Department</code> object.
 *
 * @param id java.lang.String
 * @throws Exception if the operation fails
 */
public Department(String id)
    throws Exception {
    super(id);
}

/**
 * Constructs a new <code>Department</code> object.
 *
 * @param oid the <code>DecoratedOid</code> object
 * @throws Exception if the operation fails
 */
public Department(DecoratedOid oid)
    throws Exception {
    super(oid.getOID());
}

/**
 * Constructs a new <code>Department</code> object.
 *
 * @param businessObject the business object
 * @throws Exception if the operation fails
 */
public Department(BusinessObject businessObject)
    throws Exception {
    super(businessObject);
}

/**
 * Creates the department based on the specified parameters.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param name the name of the department
 * @param vault the name of the vault to create the department in
 * @param policy the name of the policy to use for this department
 * @param description the description of this department
 * @param parentOrganization DomainObject
 * @throws FrameworkException if the operation fails
 */
protected void create(Context context, String name, String vault, String policy, String description,DomainObject parentOrganization)
    throws FrameworkException {
	
	// The given name becomes the object name and getUniqueName supplies the revision. Creation and
	// the link to parentOrganization happen in one call.
	createAndConnect(context, TYPE_DEPARTMENT, name, getUniqueName(context), vault, policy, description, parentOrganization, true);
}

/**
 * Returns a MapList object with the organizations connected to this department object
 * through the Company Department relationship.
 * 
 * @param context the eMatrix <code>Context</code> object
 * @param level the level of objects to return.
 * @param objectSelect a <code>StringList</code> containing the object select statements.
 * @return a <code>MapList</code> object containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public MapList getParentInfo(matrix.db.Context context, int level, StringList objectSelect)
    throws FrameworkException {
	// Walks Company Department toward this department, so the rows are the objects on the from
	// side, expanded to the given level.
	return getRelatedObjects(context,
            RELATIONSHIP_COMPANY_DEPARTMENT,
            "*" ,
            objectSelect,
            EMPTY_STRINGLIST,
            true,
            false,(short) level,
            "",
            "");
}
/**
 * Returns a MapList object with all the companies connected to 
 * this department/division object.
 * 
 * @param context the eMatrix <code>Context</code> object
 * @param level the level of objects to return.
 * @param objectSelect a <code>StringList</code> containing the object select statements.
 * @return a <code>MapList</code> object containing the <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public MapList getParentCompanyInfo(matrix.db.Context context, int level, StringList objectSelect)
throws FrameworkException {
// The comma-separated pattern matches either Company Department or Division, so both kinds of
// connection are followed in the same walk.
return getRelatedObjects(context,
            RELATIONSHIP_COMPANY_DEPARTMENT + ","+RELATIONSHIP_DIVISION,
            "*" ,
            objectSelect,
            EMPTY_STRINGLIST,
            true,
            false,(short) level,
            "",
            "");
}
public MapList getPersons(matrix.db.Context context, StringList objectSelect, String whereExpr)
    throws FrameworkException
{
    // Follows Department Employee one level in the from direction. whereExpr filters the person
    // objects.
    return getRelatedObjects(context,
            						// relationship pattern
							   RELATIONSHIP_DEPARTMENT_EMPLOYEE,
                               // object pattern
                               "*" ,
                               // pass in eMatrix names
                               objectSelect,
                               // relationship selects
                               EMPTY_STRINGLIST,
                               false,
                               true,(short)1, 
                               whereExpr,
                               "");
}

/**
 * Gets all the attributes of Department type.
 *
 * @param context the eMatrix <code>Context</code> object
 * @return a <code>MapList</code> containing a <code>Map</code> object(s) with the results.
 * @throws FrameworkException if the operation fails
 */
public static MapList getTypeAttributes(Context context)
    throws FrameworkException {
    return getTypeAttributes(context, TYPE_DEPARTMENT);
}

/**
 * Add relationship to employee person.
 *
 * @param context context
 * @param employeePersonId a String object 
 * @param isCompanyRepresentative boolean
 * @throws FrameworkException if the operation fails
 */

public void addEmployeePerson(Context context, String employeePersonId, boolean isCompanyRepresentative)
    throws FrameworkException {
    // The person is connected only when not yet in any department and when the person's company is
    // among the parents found through either relationship. Only the Department Employee connection
    // is made.
    try {
        boolean validDepartment = false;

        //get the person
        Person person = (Person) DomainObject.newInstance(context, employeePersonId);
        
        //skip persons already connected to a department
        String departmentId = person.getInfo(context, SELECT_DEPARTMENT_ID);
        // Any non-empty department id counts as already assigned, so a person is never moved here
        // from another department.
        if (departmentId != null && !departmentId.equals("")){
        	return;
        }        

        //determine if this person's company is connected to the department
        Company company = person.getCompany(context);

        if (company != null) {
            String companyId = company.getId();

            StringList busWhere = new StringList(1);
            busWhere.add("id");

            // Only ids are selected, and the scan stops at the first parent equal to the company
            // id.
            Iterator busItr = getParentCompanyInfo(context, 0, busWhere).iterator();
            Map businessMap = null;
            while (busItr.hasNext()) {
                businessMap = (Map) busItr.next();

                if (((String) businessMap.get("id")).equals(companyId)) {
                    validDepartment = true;
                    break;
                }
            }
        }

        if (validDepartment) {
            ContextUtil.startTransaction(context, true);
            
            addToObject(context, new RelationshipType(RELATIONSHIP_DEPARTMENT_EMPLOYEE), employeePersonId);
           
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
        // For each id, the person's own department id is read. The connection is removed only when
        // that id equals this department's id; other ids are skipped. All changes share one
        // transaction.
        try {
            startTransaction(context, true);

            for (int i = 0; i < employeePersonIds.length; i++) {
                Person personObj = (Person) DomainObject.newInstance(context, employeePersonIds[i]);
                String domainId = personObj.getInfo(context, SELECT_DEPARTMENT_ID);

                // Null and empty department ids fail before the comparison with getId is reached.
                if (domainId != null && !domainId.equals("") && getId().equals(domainId)) {
                    RelationshipType relType = new RelationshipType(RELATIONSHIP_DEPARTMENT_EMPLOYEE);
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
 * Disconnects the department security contexts from persons based on the input person ids.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param personIds a String array containing the Person Ids
 * @throws Exception if the operation fails
 */

public void disconnectPerson(Context context, String[] personIds) throws Exception {

    // Saved so the caller's role and application can be restored after the work is done under the
    // admin security context.
    String originalRole = context.getRole();
    String originalApplication = context.getApplication();
    String vplmAdminSC = "";

    vplmAdminSC = PropertyUtil.getSchemaProperty(context, "role_CompanyName");   
    ContextUtil.pushContext(context, null, null, null);
    boolean roleAssigned = false;
    try {
    // Writes the shared static field, so later readers of it see this value.
    DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC = "ctx::VPLMAdmin." + vplmAdminSC + ".Default";
    // The assignment dump is checked only when the role is found, and the role is assigned only if
    // it is not already present.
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
   
    context.resetRole(DomainAccess.VPLMADMIN_COMPANYNAME_DEFAULT_SC);
    context.setApplication("VPLM");
   
    //disconnecting the security context
    StringList busSelects = getObjectSelectList(1);
    busSelects.add("id[connection]");
    // Keeps only security contexts whose organization is of the Department type.
    String busWhere = "to.from[Security Context Organization].to.type==" + DomainObject.TYPE_DEPARTMENT;
    
    Person person = null;
    for (String personId : personIds) {
        person = new Person(personId);

        MapList members = person.getRelatedObjects(
            context, // context
            "Assigned Security Context", // rel.pattern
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
    
    // Role and application are restored before the temporary assignment is removed and the context
    // is popped.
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
