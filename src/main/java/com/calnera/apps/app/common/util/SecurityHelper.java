/*
 * Answers who the logged-in user is relative to the host company: the host itself, a subsidiary of
 * it, an agent-type company, or a holder of the supplier representative role. The host and
 * subsidiary checks both start from the current person's company; the subsidiary check then
 * expands the host company's Subsidiary relationships. Those two checks are combined for the
 * access functions. pushContext switches the session to the super user and popContext undoes it.
 * popContext acts only while the context user is that super user, so each push should be paired
 * with a later pop.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class SecurityHelper 
{
    private static final String SYMBOLIC_TYPE_PRODUCTION_OFFCE = "type_ProductionOffice";
    private static final String SYMBOLIC_TYPE_AGENT = "type_Agent";
    private static final String SYMBOLIC_REL_MEMBER = "relationship_Member";
    /**
     * Expansion depth passed to getRelatedObjects in isSubsidiaryCompany when walking subsidiaries
     * below the host company.
     */
    private static final short DEFAULT_LEVEL_100 = 100;

    /**
     * The main entry point, not supported on desktop client
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args holds no arguments
     * @return int
     * @throws Exception if the operation fails
     */
    public int mxMain(Context context, String[] args) throws Exception 
    {
        // A context that is not connected makes this entry point throw; otherwise it does nothing
        // and returns 0.
        if (!context.isConnected())
            throw new Exception("Not supported on desktop client");

        return 0;
    }

    public static String getSuperUserName() 
    {
        // Resolves the super user's symbolic name without a context, unlike pushContext and
        // isSuperUserContext, which pass one.
        return PropertyUtil.getSchemaProperty("person_UserAgent");
    }

    public static void pushContext(Context context) throws Exception
    {
        // Get super user password and pushing context
        String superUserPassword = (String)JPO.invoke(context, "emxContextUtil", null, "getSuperUserPassword", null, String.class);
        // Sessions now run as the super user until popContext is called; the password comes from
        // the emxContextUtil program's getSuperUserPassword, invoked with no arguments.
        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), superUserPassword, "");
    }

    public static boolean isSuperUserContext(Context context) throws Exception
    {
       // Case-insensitive, so a user name differing only in letter case still counts as the super
       // user.
       if (context.getUser().equalsIgnoreCase(PropertyUtil.getSchemaProperty(context, "person_UserAgent")))
           return true;
        else 
            return false;
    }
    
    public static void popContext(Context context) throws Exception
    {
        // Checks if is currently log user is super user 
        // if yes then pop the context
        if (isSuperUserContext(context))
            ContextUtil.popContext(context);
    }

    public static Company getCurrentUserCompany(Context context) throws Exception {
        com.calnera.apps.common.Company company = (com.calnera.apps.common.Company)
        DomainObject.newInstance(context, DomainConstants.TYPE_COMPANY);

        // The result comes from the logged-in person's own company, not from the object built just
        // above.
        return com.calnera.apps.common.Person.getPerson(context).getCompany(context);
    }

    public static String getHostCompanyName(Context context) throws Exception {
        // The host company name is read from the schema property mapping rather than from the
        // database.
        return PropertyUtil.getSchemaProperty(context, "role_CompanyName");
    }

    public static boolean isHost(Context context, String companyName) throws Exception {
        boolean bIsHost = false;
        String hostCompanyName = getHostCompanyName(context);
        // Case-insensitive match; a null companyName gives false.
        if (hostCompanyName.equalsIgnoreCase(companyName)) {
            bIsHost = true;
        }
        return bIsHost;
    }

    public static boolean isHost(Context context, Company company) throws Exception {
        // Looks up the company's name so the string overload can compare it with the host name.
        String companyName = company.getInfo(context, DomainConstants.SELECT_NAME);
        boolean bIsHost = isHost(context, companyName);
        return bIsHost;
    }

    public static boolean isHost(Context context) throws Exception {
        boolean bIsHost = isHost(context, getCurrentUserCompany(context));
        return bIsHost;
    }

    public static boolean isSubsidiaryCompany(Context context, Company company) throws Exception 
    {
        boolean isSubsidiary = false;
        String sRelPattern, sTypePatten;
        // The company id is placed into the where clause of the expansion below.
        String sCmpId = company.getInfo(context, DomainConstants.SELECT_ID);

        // The host short-circuits to false, so the host company is never reported as its own
        // subsidiary.
        if (isHost(context, company) == true) {// This company is host company, so it is not a subsidiary
            isSubsidiary = false;
        } else {
            sRelPattern = PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");
            sTypePatten = PropertyUtil.getSchemaProperty(context,"type_Company");

            StringList selectStmts = new StringList();
            selectStmts.addElement(DomainConstants.SELECT_ID) ;
            selectStmts.addElement(DomainConstants.SELECT_NAME) ;
            selectStmts.addElement(DomainConstants.SELECT_LEVEL) ;

            StringList selectRelStmts = new StringList();

            // Expands from the host company along Subsidiary relationships to Company objects, up
            // to DEFAULT_LEVEL_100 levels. Only objects that match the where clause built from
            // sCmpId are kept.
            MapList mapList = DomainObject.newInstance(context, Company.getHostCompany(context))
                    .getRelatedObjects(context, sRelPattern, sTypePatten,
                    selectStmts, selectRelStmts, false, true,
                    DEFAULT_LEVEL_100, "relationship[Subsidiary].to.id ==" + sCmpId, "", 0);

            // Any matching row, at any depth, marks the company as a subsidiary.
            if (mapList.size() > 0)
                isSubsidiary = true;
        }
        return isSubsidiary;
    }

    public static String getHostCompanyPrimaryKey(Context context) throws Exception {
        String primaryKey = null;
        // Reads the primary key attribute, resolved from its symbolic name, from the host company
        // object.
        primaryKey = DomainObject.newInstance(context, Company.getHostCompany(context))
                .getAttributeValue(context, PropertyUtil.getSchemaProperty(context,"attribute_PrimaryKey"));
        return primaryKey;
    }

    public static boolean isSubsidiaryUser(Context context) throws Exception {
        return isSubsidiaryCompany(context, getCurrentUserCompany(context));
    }

    public static boolean isHostOrSubsidiaryUser(Context context) throws Exception {
        boolean bIsHostOrSubsidiary = false;
        // Short-circuits, so the subsidiary expansion runs only for non-host users.
        if (isHost(context) || isSubsidiaryUser(context)) {
            bIsHostOrSubsidiary = true;
        }
        return bIsHostOrSubsidiary;
    }

    public static boolean isHostOrSubsidiaryUser(Context context, String args[]) throws Exception {
        // If the settings name an original access program and function, that function is
        // evaluated and its result is 'anded' with the host/subsidiary check.
        // Otherwise the host/subsidiary check alone decides.

        Map programMap = (Map) JPO.unpackArgs(args);
        // The packed arguments must carry a SETTINGS map; without one, the settings.get calls that
        // follow throw.
        Map settings = (Map) programMap.get("SETTINGS");
        String origJpo = (String) settings.get("Original Access Program");
        String origMethod = (String) settings.get("Original Access Function");
        boolean bOrig = true;

        // Both names must be non-null and non-empty; otherwise bOrig stays true and only the
        // host/subsidiary check decides.
        if (origJpo != null && origMethod != null && origJpo.length() > 0 && origMethod.length() > 0) {
            // The named program method is invoked with no arguments and must return a Boolean.
            bOrig = ((Boolean) JPO.invoke(context, origJpo, null, origMethod, null, Boolean.class)).booleanValue();
        }
        return bOrig && (isHost(context) || isSubsidiaryUser(context));
    }

    public static Company getCompanyForKey(Context context, String primaryKey) throws Exception {
        Company             newCompany = null;
        String              companyId   = "";
        Map                 objMap      = null;

        try 
        {
            StringList businessObjSelDispList = new StringList(1);
            businessObjSelDispList.addElement(DomainConstants.SELECT_ID);
            // Searches every Company object whose primary key equals the given key and selects
            // only its id.
            MapList objList = DomainObject.findObjects(context, DomainConstants.TYPE_COMPANY, "*", "*", "*", "*", DomainConstants.SELECT_PRIMARY_KEY + "==" + primaryKey, true, businessObjSelDispList);
            // Exactly one match is required; for example, two matches throw "Incorrect number
            // (2)".
            if (objList.size() == 1) {
                objMap = (Map)objList.get(0);
                companyId = (String)objMap.get(DomainConstants.SELECT_ID);
            } else {
                throw new FrameworkException("Incorrect number (" + objList.size() + ") of Company objects with the given Key" + primaryKey);
            }
            newCompany = new Company(companyId);
            
            //call open and close to get the object information.
            newCompany.open(context);
            newCompany.close(context);
        } catch (Exception e) {
            // Every failure, including the count mismatch above, is logged and rethrown wrapped in
            // a FrameworkException.
            LogUtil.error(UtilConstants.PACKAGE_NAME,e.toString(),e);
            throw new FrameworkException(e);
        }
        return newCompany;
    }

    public static MapList getCurrentUserProductionOffices(Context context) throws Exception 
    {
        Person person = com.calnera.apps.common.Person.getPerson(context);

        StringList selectList = new StringList(1);
        StringList selectRelList = new StringList(1);
        selectList.addElement(DomainConstants.SELECT_ID);
        // The connection id is selected so each returned map also identifies the Member
        // relationship itself.
        selectRelList.addElement("id[connection]");

        // One-level expansion from the person over Member relationships to ProductionOffice
        // objects; each map holds id and id[connection].
        return person.getRelatedObjects(context, PropertyUtil.getSchemaProperty(context,SYMBOLIC_REL_MEMBER), PropertyUtil.getSchemaProperty(context, SYMBOLIC_TYPE_PRODUCTION_OFFCE), true, false, (short)1, selectList, selectRelList, "", "", null, null, null);
    }

    public static boolean isExternalAgentCompanyUser(Context context) throws Exception 
    {
        String agentTypeName = PropertyUtil.getSchemaProperty(context, SYMBOLIC_TYPE_AGENT);

        // Host users are never treated as agents, even when the host company's type matches.
        if (isHost(context)) 
            return false;
        else if (getCurrentUserCompany(context).isKindOf(context, agentTypeName))
            return true;
        else
            return false;
    }
    
    public boolean checkSupplierReprentative(Context context, String[] args) throws Exception 
    {
        Vector assignmentNames = new Vector();
        assignmentNames = PersonUtil.getAssignments(context);
        boolean result = false;
        for (int i = 0; i < assignmentNames.size(); i++)
        {
            String assignment = (String) assignmentNames.get(i);
            // Exact, case-sensitive comparison with the resolved role name; the loop stops at the
            // first match.
            if (PropertyUtil.getSchemaProperty(context, "role_SupplierRepresentative").equals(assignment))
            {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public boolean checkNotSupplierReprentative(Context context, String[] args) throws Exception 
    {
        // Simply negates checkSupplierReprentative, so both give answers from the same assignment
        // scan.
        return !(checkSupplierReprentative(context, args));
    }
    
    /**
     * Performs the same assignment scan as checkSupplierReprentative, but as a static method with
     * no args parameter.
     */
    public static boolean isSupplierReprentative(Context context) throws Exception 
    {   
        Vector assignmentNames = new Vector();
        assignmentNames = PersonUtil.getAssignments(context);
        boolean result = false;
        for (int i = 0; i < assignmentNames.size(); i++)
        {
            String assignment = (String) assignmentNames.get(i);
            if (PropertyUtil.getSchemaProperty(context, "role_SupplierRepresentative").equals(assignment))
            {
                result = true;
                break;
            }
        }
        return result;
    }
}
