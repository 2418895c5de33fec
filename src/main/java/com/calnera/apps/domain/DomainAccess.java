package com.calnera.apps.domain;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.IntList;
import matrix.util.StringList;

/**
 * Static helpers for multiple ownership: direct entries keyed by organization, project and
 * comment, and entries inherited from another object. Physical access masks are translated to and
 * from the logical names set per policy on the DomainAccess page, which is parsed once and cached.
 */
public class DomainAccess {
	/**
	 * KEY_ACCESS_ID variable
	 */
	public static final String KEY_ACCESS_ID = "id";
	/**
	 * KEY_ACCESS_NAME variable
	 */
	public static final String KEY_ACCESS_NAME = "name";
	/**
	 * KEY_ACCESS_ORG variable
	 */
	public static final String KEY_ACCESS_ORG = "org";
	/**
	 * KEY_ACCESS_PROJECT variable
	 */
	public static final String KEY_ACCESS_PROJECT = "project";
	/**
	 * KEY_ACCESS_GRANTED variable
	 */
	public static final String KEY_ACCESS_GRANTED = "access";
	/**
	 * KEY_ACCESS_GRANTED_ID variable
	 */
	protected static final String KEY_ACCESS_GRANTED_ID        = "accessId";
	/**
	 * KEY_ACCESS_GRANTED_LENGTH variable
	 */
	protected static final String KEY_ACCESS_GRANTED_LENGTH    = "accessLen";
	/**
	 * KEY_ACCESS_COMMENT variable
	 */
	public static final String KEY_ACCESS_COMMENT = "comment";
	/**
	 * KEY_ACCESS_INHERITED_ACCESS variable
	 */
	public static final String KEY_ACCESS_INHERITED_ACCESS = "inheritedAccess";
	/**
	 * KEY_ACCESS_INHERITED_ID variable
	 */
	public static final String KEY_ACCESS_INHERITED_ID = "inheritedId";
	/**
	 * KEY_ACCESS_INHERITED_NAME variable
	 */
	public static final String KEY_ACCESS_INHERITED_NAME = "inheritedName";

	/**
	 * KEY_ACCESS_LEVEL variable
	 */
	public static final String KEY_ACCESS_LEVEL = "level";

	/**
	 * COMMENT_OWNER_ACCESS variable
	 */
	public static final String COMMENT_OWNER_ACCESS = "Owner Access";
	/**
	 * COMMENT_MULTIPLE_OWNERSHIP variable
	 */
	public static final String COMMENT_MULTIPLE_OWNERSHIP = "Multiple Ownership For Object";
	
	/**
	 * RPE_MEMBER_ADDED_REMOVED variable
	 */
	public static final String RPE_MEMBER_ADDED_REMOVED = "RPE_MEMBER_ADDED_REMOVED";

	/**
	 * KEY_CACHE_POLICY_LOGICAL_MAPPINGS variable
	 */
	private static final String KEY_CACHE_POLICY_LOGICAL_MAPPINGS = "policy_logical_mappings";
	/**
	 * cFieldSep variable
	 */
	protected static final String cFieldSep = "|";// field separator
	/**
	 * The initial capacity is only a sizing hint; the list holds more than 96 names.
	 */
	public static final StringList BusinessRoles = new StringList(96);
	static {
	    BusinessRoles.addElement("Accounting Clerk");
	    BusinessRoles.addElement("Administration Manager");
	    BusinessRoles.addElement("Advanced Quality Engineer");
	    BusinessRoles.addElement("Analyst");
	    BusinessRoles.addElement("Business Manager");
	    BusinessRoles.addElement("Buyer");
	    BusinessRoles.addElement("Buyer Administrator");
	    BusinessRoles.addElement("Company Representative");
	    BusinessRoles.addElement("Compliance Administrator");
	    BusinessRoles.addElement("Compliance Engineer");
	    BusinessRoles.addElement("Compliance Reviewer");
	    BusinessRoles.addElement("Component Author");
	    BusinessRoles.addElement("Component Engineer");
	    BusinessRoles.addElement("Component Qualification Engineer");
	    BusinessRoles.addElement("Component User");
	    BusinessRoles.addElement("Customer");
	    BusinessRoles.addElement("Customer Representative");
	    BusinessRoles.addElement("Defect Engineer");
	    BusinessRoles.addElement("Defect Manager");
	    BusinessRoles.addElement("Designer");
	    BusinessRoles.addElement("Design Engineer");
	    BusinessRoles.addElement("Design Manager");
	    BusinessRoles.addElement("Design Reviewer");
	    BusinessRoles.addElement("ECR Chairman");
	    BusinessRoles.addElement("ECR Coordinator");
	    BusinessRoles.addElement("ECR Evaluator");
	    BusinessRoles.addElement("Exchange User");
	    BusinessRoles.addElement("Field Technician");
	    BusinessRoles.addElement("Financial Reviewer");
	    BusinessRoles.addElement("Basic User");
	    BusinessRoles.addElement("Global Template Administrator");
	    BusinessRoles.addElement("Issue Manager");
	    BusinessRoles.addElement("Librarian");
	    BusinessRoles.addElement("Library User");
	    BusinessRoles.addElement("Limited Author");
	    BusinessRoles.addElement("Local Administrator");
	    BusinessRoles.addElement("MCO Coordinator");
	    BusinessRoles.addElement("Manufacturing Engineer");
	    BusinessRoles.addElement("Manufacturing Planner");
	    BusinessRoles.addElement("Marketing Manager");
	    BusinessRoles.addElement("Order Entry Clerk");
	    BusinessRoles.addElement("Organization Manager");
	    BusinessRoles.addElement("Part Family Coordinator");
	    BusinessRoles.addElement("Plant Representative");
	    BusinessRoles.addElement("Private Discussion");
	    BusinessRoles.addElement("Process Administrator");
	    BusinessRoles.addElement("Product Manager");
	    BusinessRoles.addElement("Product Obsolescence Manager");
	    BusinessRoles.addElement("Product Planner");
	    BusinessRoles.addElement("Production Manager");
	    BusinessRoles.addElement("Production Support Clerk");
	    BusinessRoles.addElement("Program Lead");
	    BusinessRoles.addElement("Project Lead");
	    BusinessRoles.addElement("Project User");
	    BusinessRoles.addElement("Quality Administrator");
	    BusinessRoles.addElement("Quality Manager");
	    BusinessRoles.addElement("RGNDesigner");
	    BusinessRoles.addElement("Record Retention Manager");
	    BusinessRoles.addElement("Release Manager");
	    BusinessRoles.addElement("Request Reviewer");
	    BusinessRoles.addElement("Requirement Manager");
	    BusinessRoles.addElement("Resource Manager");
	    BusinessRoles.addElement("Reviewer");
	    BusinessRoles.addElement("Sales Engineer");
	    BusinessRoles.addElement("Senior Compliance Engineer");
	    BusinessRoles.addElement("Senior Design Engineer");
	    BusinessRoles.addElement("Senior Manufacturing Engineer");
	    BusinessRoles.addElement("Service Administrator");
	    BusinessRoles.addElement("Shipping Clerk");
	    BusinessRoles.addElement("Software Engineer");
	    BusinessRoles.addElement("Software Engineer Manager");
	    BusinessRoles.addElement("Software Engineering");
	    BusinessRoles.addElement("Software Project Manager");
	    BusinessRoles.addElement("Software Quality Engineering");
	    BusinessRoles.addElement("Specification Manager");
	    BusinessRoles.addElement("Specification Office Manager");
	    BusinessRoles.addElement("Specification Restricted User");
	    BusinessRoles.addElement("Specification User");
	    BusinessRoles.addElement("Supplier");
	    BusinessRoles.addElement("Supplier Development Manager");
	    BusinessRoles.addElement("Supplier Engineer");
	    BusinessRoles.addElement("Supplier Modify");
	    BusinessRoles.addElement("Supplier Quality Engineer");
	    BusinessRoles.addElement("Supplier Representative");
	    BusinessRoles.addElement("System Engineer");
	    BusinessRoles.addElement("Team Design Engineer");
	    BusinessRoles.addElement("Template Administrator");
	    BusinessRoles.addElement("Template Header Administrator");
	    BusinessRoles.addElement("MXCCAdministrator");
	    BusinessRoles.addElement("Document Center Administrator");
	    BusinessRoles.addElement("Subject Matter Expert");
	    BusinessRoles.addElement("Document Collaborator");
	    BusinessRoles.addElement("Change Coordinator");
	    BusinessRoles.addElement("Change Administrator");
	    BusinessRoles.addElement("Complaint Investigator");
	    BusinessRoles.addElement("Complaint User");
	    BusinessRoles.addElement("Complaint Administrator");
	    BusinessRoles.addElement("Quality Control Manager");
	    BusinessRoles.addElement("Regulatory User");
	    BusinessRoles.addElement("Regulatory Requestor");
	    BusinessRoles.addElement("Regulatory Request Responder");
	    BusinessRoles.addElement("Regulatory Request Administrator");
	    BusinessRoles.addElement("Regulatory Lead");
	    BusinessRoles.addElement("Regulatory Administrator");
	    BusinessRoles.addElement("NCR User");
	    BusinessRoles.addElement("Material Sourcing Manager");
	    BusinessRoles.addElement("Product Testing Manager");
	    BusinessRoles.addElement("Sourcing Agent");
	    BusinessRoles.addElement("Material Sourcing Agent");
	    BusinessRoles.addElement("Material Testing Agent");
	    BusinessRoles.addElement("Production Testing Agent");
	    BusinessRoles.addElement("Material Testing Manager");
	    BusinessRoles.addElement("Assortment Allocation Manager");
	    BusinessRoles.addElement("Production Agent");
	    BusinessRoles.addElement("Sourcing Allocation Manager");
	    BusinessRoles.addElement("Senior Production Agent");
	    BusinessRoles.addElement("Senior Production Manager");
	    BusinessRoles.addElement("Senior Assortment Allocation Manager");
	    BusinessRoles.addElement("Vendor Allocation Manager");
	    BusinessRoles.addElement("Senior Vendor Allocation Manager");
	    BusinessRoles.addElement("Sourcing Strategy Manager");
	    BusinessRoles.addElement("Sourcing Administrator");
	    BusinessRoles.addElement("Senior Material Sourcing Manager");
	    BusinessRoles.addElement("Vendor Audit Agent");
	    BusinessRoles.addElement("Vendor Audit Manager");
	    BusinessRoles.addElement("TnA Administrator");
	    BusinessRoles.addElement("Product Data Administrator");
	    BusinessRoles.addElement("Product Data Originator");
	    BusinessRoles.addElement("Product Data User");
	    BusinessRoles.addElement("Restricted Product Data Originator");
	    BusinessRoles.addElement("Restricted Product Data User");
	    BusinessRoles.addElement("Restricted Materials Manager");
	    BusinessRoles.addElement("IPM Maintenance User");
	    BusinessRoles.addElement("IPM Material Administrator");
	    BusinessRoles.addElement("Template Approver");
	    BusinessRoles.addElement("Artwork Project Manager");
	    BusinessRoles.addElement("Master Copy Author");
	    BusinessRoles.addElement("Master Copy Approver");
	    BusinessRoles.addElement("Local Copy Author");
	    BusinessRoles.addElement("Local Copy Approver");
	    BusinessRoles.addElement("Graphic Designer");
	    BusinessRoles.addElement("Artwork Approver");
	    BusinessRoles.addElement("Artwork User");
	    BusinessRoles.addElement("VBM Brand Manager");
	    BusinessRoles.addElement("Approver");
	}

	// Maps access mask names to their bit positions in the access flag
	private static Map<String,Integer> _accessMasksConstMapping = new HashMap<String,Integer>(35);
	static {
		// Only the names listed here are recognised by getAccessFlag; positions 33 to 37 have no
		// name.
		_accessMasksConstMapping.put("read", 0);
		_accessMasksConstMapping.put("modify", 1);
		_accessMasksConstMapping.put("delete", 2);
		_accessMasksConstMapping.put("checkout", 3);
		_accessMasksConstMapping.put("checkin", 4);
		_accessMasksConstMapping.put("lock", 5);
		_accessMasksConstMapping.put("unlock", 6);
		_accessMasksConstMapping.put("grant", 7);
		_accessMasksConstMapping.put("revoke", 8);
		_accessMasksConstMapping.put("changeowner", 9);
		_accessMasksConstMapping.put("create", 10);
		_accessMasksConstMapping.put("promote", 11);
		_accessMasksConstMapping.put("demote", 12);
		_accessMasksConstMapping.put("enable", 13);
		_accessMasksConstMapping.put("disable", 14);
		_accessMasksConstMapping.put("override", 15);
		_accessMasksConstMapping.put("schedule", 16);
		_accessMasksConstMapping.put("revise", 17);
		_accessMasksConstMapping.put("changevault", 18);
		_accessMasksConstMapping.put("changename", 19);
		_accessMasksConstMapping.put("changepolicy", 20);
		_accessMasksConstMapping.put("changetype", 21);
		_accessMasksConstMapping.put("fromconnect", 22);
		_accessMasksConstMapping.put("toconnect", 23);
		_accessMasksConstMapping.put("fromdisconnect", 24);
		_accessMasksConstMapping.put("todisconnect", 25);
		_accessMasksConstMapping.put("freeze", 26);
		_accessMasksConstMapping.put("thaw", 27);
		_accessMasksConstMapping.put("execute", 28);
		_accessMasksConstMapping.put("modifyform", 29);
		_accessMasksConstMapping.put("viewform", 30);
		_accessMasksConstMapping.put("show", 31);
		_accessMasksConstMapping.put("majorrevise", 32);
		_accessMasksConstMapping.put("all", 38);
		_accessMasksConstMapping.put("none", 39);
	}
	   private static final Set<String> initated = ConcurrentHashMap.newKeySet();


		/**
		 * This field is not final: init replaces the Company Name part with the company from the
		 * schema.
		 */
		public static String VPLMADMIN_COMPANYNAME_DEFAULT_SC = "ctx::VPLMAdmin.Company Name.Default";
	    public static String SELECT_PROJECT ="project";

	    public static String IS_PRG_FOLDER_CREATION = "IS_PRG_FOLDER_CREATION";
	    public static String IS_TEAM_OBJECT_CREATION = "IS_TEAM_OBJECT_CREATION";

	public static String getDefaultProject(Context context){
	    return PropertyUtil.getSchemaProperty(context, "role_GLOBAL");
	}


    public static final String MULTIPLWOWNERSHIP_ADMINISTRATION = "ADMINISTRATION";

	/**
	 * This init method is for adding the sc of the VPLMAdmin.Company Name.Default role to the current user and also to
	 * add the VPLM application to the current user
	 * @param context the eMatrix <code>Context</code> object
	 * @return true if success
	 * @throws Exception if operation fails
	 */
	public static boolean init(Context context) throws Exception{
	    try {
	        // initated holds the users whose run succeeded, so later calls in the same JVM skip the
	        // checks for those users and return true.
	        if(!initated.contains(context.getUser()))
	        {
	            String companyName = PropertyUtil.getSchemaProperty(context,"role_CompanyName");
	            // Replaces the public default with the company name from the role_CompanyName
	            // schema property; a company X gives ctx::VPLMAdmin.X.Default.
	            VPLMADMIN_COMPANYNAME_DEFAULT_SC = "ctx::VPLMAdmin." + companyName + ".Default";
	            String scQuery="list role $1;";
	            String scStr = MqlUtil.mqlCommand(context,scQuery,new String[]{VPLMADMIN_COMPANYNAME_DEFAULT_SC});
	            // A missing role or application returns false without setting the flag, so the
	            // next call tries again.
	            if(scStr==null|| "".equals(scStr)){
	                return false;
	            }
	            String assignStr = MqlUtil.mqlCommand(context, "print person $1 select  assignment dump;",new String[]{context.getUser()});
	            // The assignment dump is searched for the role listing text. The role is only
	            // assigned when that text is not already present.
	            if (!assignStr.contains(scStr)) {
	                MqlUtil.mqlCommand(context, "mod person $1 assign role $2;",new String[]{context.getUser(),VPLMADMIN_COMPANYNAME_DEFAULT_SC});
	            }
	            scQuery="list application $1;";
	            scStr = MqlUtil.mqlCommand(context,scQuery,new String[]{"VPLM"});
	            if(scStr==null|| "".equals(scStr)){
	                return false;
	            }
	            assignStr = MqlUtil.mqlCommand(context, "print person $1 select  application dump;",new String[]{context.getUser()});
	            if (!assignStr.contains(scStr)) {
	                MqlUtil.mqlCommand(context, "mod person $1 application $2;",new String[]{context.getUser(),"VPLM"});
	            }

	            initated.add(context.getUser());
	        }
	        return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw e;
	    }
    }

	/**
	 * This method creates the security context and returns its object id
	 *
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param projectName the project name
	 * @param bizRole the business role name
	 * @param orgName the organization name
	 * @param orgType the organization type
	 * @param orgRevision the organization revision string
	 * @return String the object id of created security context
	 * @throws Exception if operation fails
	 */
	public static String createSecurityContext(Context context, String projectName, String bizRole, String orgName, String orgType, String orgRevision) throws Exception {
		try {
			DomainObject securityCtxObj = DomainObject.newInstance(context, PropertyUtil.getSchemaProperty(context,"type_SecurityContext"));

			// Project, role and organization objects are found or created first, so the
			// connections below have ids to link.
			String projectObjId = createSecurityContextObjects(context,"Project",PropertyUtil.getSchemaProperty(context,"type_PnOProject"), projectName, "-");
			//create the role
			String bizRoleType = PropertyUtil.getSchemaProperty(context,"type_BusinessRole");
			// bizRole is a symbolic name resolved through the schema properties, not the role name
			// itself.
			String bizRoleName = PropertyUtil.getSchemaProperty(context,bizRole);
			String bizRoleObjId = createSecurityContextObjects(context,"Role",bizRoleType, bizRoleName, "-");

			String orgObjId = createSecurityContextObjects(context,"Organization",orgType, orgName, orgRevision);

			// The security context is named role.org.project, and its role is the same name
			// prefixed with ctx::.
			String secCtxName = bizRoleName + "." + orgName + "." + projectName;
			String vaultName = PropertyUtil.getSchemaProperty(context,"vault_eServiceProduction");
			String objType = PropertyUtil.getSchemaProperty(context,"type_SecurityContext");
			String objPrefix = "-";
			String secContextPolicy = PropertyUtil.getSchemaProperty(context,"policy_SecurityContext");

			BusinessObject secCtxBusObj = new  BusinessObject(objType,secCtxName,objPrefix,vaultName);
			// An existing security context is returned as it is. Its ctx:: role, connections and
			// hidden flag are set only when it is created here.
			if(secCtxBusObj.exists(context)) {
				securityCtxObj = new DomainObject(secCtxBusObj);
			}
			else{

				securityCtxObj.createObject(context, objType, secCtxName, objPrefix, secContextPolicy, vaultName);
				//add the matching ctx:: role if it does not exist yet
				String strResult = MqlUtil.mqlCommand(context,"list role $1;",true,new String[]{"ctx::"+secCtxName});
				// The ctx:: role gets the organization, project and business role as parents.
				if(strResult==null || "".equals(strResult))
					MqlUtil.mqlCommand(context,"add role $1 parent $2,$3,$4",true,new String[]{"ctx::"+secCtxName,orgName,projectName,bizRoleName});
				String secCtxObjId = securityCtxObj.getObjectId(context);
				String secCtxOrgRelName = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextOrganization");
				String secCtxProjectRelName = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextProject");
				String secCtxRoleRelName = PropertyUtil.getSchemaProperty(context,"relationship_SecurityContextRole");

				DomainRelationship.connect(context, secCtxObjId, secCtxOrgRelName, orgObjId, true);
				DomainRelationship.connect(context, secCtxObjId, secCtxProjectRelName, projectObjId, true);
				DomainRelationship.connect(context, secCtxObjId, secCtxRoleRelName, bizRoleObjId, true);
				String command = "print role $1 select $2 dump";
				String hiddenStr ="true";
				// The ctx:: role is hidden when the project, the business role or the organization
				// is hidden. The checks stop at the first hidden one.
				String strObjHidden = MqlUtil.mqlCommand(context,command,new String[]{projectName,"hidden"});
				if(hiddenStr.equalsIgnoreCase(strObjHidden)){
					MqlUtil.mqlCommand(context,"mod role $1 $2",new String[]{"ctx::"+secCtxName,"hidden"});
				}else if(hiddenStr.equalsIgnoreCase(MqlUtil.mqlCommand(context,command,new String[]{bizRoleName,"hidden"}))){
					MqlUtil.mqlCommand(context,"mod role $1 $2",new String[]{"ctx::"+secCtxName,"hidden"});
				}else if(hiddenStr.equalsIgnoreCase(MqlUtil.mqlCommand(context,command,new String[]{orgName,"hidden"}))){
					MqlUtil.mqlCommand(context,"mod role $1 $2",new String[]{"ctx::"+secCtxName,"hidden"});
				}
			}
			return securityCtxObj.getObjectId(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Creates the security context objects
	 *
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param levelType the type of the level
	 * @param objType the business object type (used for organizations)
	 * @param objName the business object name
	 * @param objRevision the revision string
	 * @return String the object id of created objects
	 * @throws Exception if operation fails
	 */
	private static String createSecurityContextObjects(Context context, String levelType,String objType, String objName, String objRevision)  throws Exception {

		String objPolicy = "";
		try {
			DomainObject newDomObj = DomainObject.newInstance(context);
			String objPrefix = "";
			String vaultName = PropertyUtil.getSchemaProperty(context,"vault_eServiceProduction");
			StringList slBusSelects = new StringList(1);
			slBusSelects.addElement(DomainConstants.SELECT_ID);

			// Each branch reuses the first object that matches type, name and revision. Only for a
			// newly created object does it add a role of that name, and only when no such role
			// exists: a public project role, an organization role, or a plain role.
			if(("Project").equals(levelType)){
				String projectType = PropertyUtil.getSchemaProperty(context,"type_PnOProject");
				objPolicy = PropertyUtil.getSchemaProperty(context,"policy_PnOProject");
				MapList objsMapList = DomainObject.findObjects(context,
														projectType,  // eC business type pattern to expand
														objName,  // eC business name pattern to expand
														objRevision,  // eC revision pattern to expand
														null,
														null,
														null,
														null,							  // Name Expression
														false,
														slBusSelects, // Object Selects
														(short) 2
														);
				if(objsMapList.size()>0){
					Map objMap = (Map)objsMapList.get(0);
					newDomObj = new DomainObject((String)objMap.get(DomainConstants.SELECT_ID));
				}
				else{
					newDomObj.createObject(context, projectType,  objName, objRevision, objPolicy, vaultName);
					String strBissRole = MqlUtil.mqlCommand(context,"list role $1",true,new String[]{objName});
					if(strBissRole == null || "".equals(strBissRole))
					MqlUtil.mqlCommand(context,"add role $1 asaproject maturity public",true,new String[]{objName});
				}
			}
			else if(("Organization").equals(levelType)){

				newDomObj = DomainObject.newInstance(context, objType);
				// Organizations are created with a null policy.
				objPolicy = null;

				MapList objsMapList = DomainObject.findObjects(context,
						objType,  // eC business type pattern to expand
						objName,  // eC business name pattern to expand
						objRevision,  // eC revision pattern to expand
						null,
						null,
						null,
						null,							  // Name Expression
						false,
						slBusSelects, // Object Selects
						(short) 2
						);
				if(objsMapList.size()>0){
					Map objMap = (Map)objsMapList.get(0);
					newDomObj = new DomainObject((String)objMap.get(DomainConstants.SELECT_ID));}
				else{
					newDomObj.createObject(context, objType,  objName, objRevision, objPolicy, vaultName);
					String strBissRole = MqlUtil.mqlCommand(context,"list role $1",true,new String[]{objName});
				if(strBissRole == null || "".equals(strBissRole))
					MqlUtil.mqlCommand(context,"add role $1 asanorg", true, new String[]{objName});
			}
			}
			else if(("Role").equals(levelType)) {

				String roleType = PropertyUtil.getSchemaProperty(context,"type_BusinessRole");
				objPolicy = PropertyUtil.getSchemaProperty(context,"policy_BusinessRole");
				MapList objsMapList = DomainObject.findObjects(context,
										roleType,   // eC business type pattern to expand
												objName,  // eC business name pattern to expand
												objRevision,  // eC revision pattern to expand
												null,
												null,
												null,
												null,							  // Name Expression
												false,
												slBusSelects, // Object Selects
												(short) 2
												);
				if(objsMapList.size()>0){
					Map objMap = (Map)objsMapList.get(0);
					newDomObj = new DomainObject((String)objMap.get(DomainConstants.SELECT_ID));}
				else
				{
					newDomObj.createObject(context, roleType,  objName, objRevision, objPolicy, vaultName);
					String strBissRole = MqlUtil.mqlCommand(context,"list role $1",true,new String[]{objName});
				if(strBissRole == null || "".equals(strBissRole))
					MqlUtil.mqlCommand(context,"add role $1",true, new String[]{objName});
			}
			}

			return newDomObj.getObjectId(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * This method decides if the owning organization of the given object
	 * is that of the context user
	 *
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId the object id
	 * @param userOrgId the organization id of the user
	 * @return true if an operational organization is needed
	 * @exception Exception if the operation fails
	 */
	public static boolean needOperationalOrg(Context context, String strObjId, String userOrgId)
	throws Exception {
	    // Starts true. Only an employer that is the user's organization, or one reached from it,
	    // clears the need for an operational organization.
	    boolean needOrg = true;
	    try {

	        String sEmp = PropertyUtil.getSchemaProperty(context,"relationship_Employee");
	        String sInversed = "to[" + sEmp +"].from.id";
	        StringList busselects = new StringList(4);
	        busselects.addElement(sInversed);
	        busselects.addElement("name");
	        DomainObject owner = DomainObject.newInstance(context, strObjId);
	        // The employer is the organization at the from end of the owner's Employee
	        // relationship.
	        String sEmployerId = (String)owner.getInfo(context, busselects).get(sInversed);
	        // if the user's organization is also the employer, no secondary
	        // organization is needed for the owner
	        if (userOrgId.equals(sEmployerId)) {
	            needOrg = false;
	        } else {
	            // does the userOrgId employ employerId?
	            String sDivision = PropertyUtil.getSchemaProperty(context,"relationship_Division");//"Division"
	            String sSubsid = PropertyUtil.getSchemaProperty(context,"relationship_Subsidiary");//"Subsidiary"
	            String sDept = PropertyUtil.getSchemaProperty(context,"relationship_CompanyDepartment");//"Department"
	            StringBuffer sorgRelPattern = new StringBuffer(256);
	            sorgRelPattern.append(sSubsid).append(",");//get all sub organization
	            sorgRelPattern.append(sDept).append(",");//get all departments
	            sorgRelPattern.append(sDivision);//get all divisions
	            String sOrg = PropertyUtil.getSchemaProperty(context,"type_Organization");//"Organization"

						// get all divisions, departments, and sub organizations
	            StringList sObjectSelects = new StringList(1);
	            sObjectSelects.addElement("id");
	            DomainObject comp = DomainObject.newInstance(context, userOrgId);
	            // Recursion level 0 expands all levels, so the employer is found at any depth of
	            // the Subsidiary, Department and Division structure reached from the user's
	            // organization. userOrgId must not be null.
	            MapList orglist = comp.getRelatedObjects(context,
	            		sorgRelPattern.toString(),        // relationship pattern
	            		sOrg,         // object pattern
	            		sObjectSelects, // object selects
	            		null,        // relationship selects
	            		true,        // to direction
	            		false,        // from direction
	            		(short) 0, // recursion level
	            		null, 		///object where clause
	            		null, 0);
	            Iterator itr = orglist.iterator();
	            while (itr.hasNext()) {
	                Map orgmap = (Map)itr.next();
	                String sAllowedOrgId = (String)orgmap.get("id");
	                // check if the user's organization employs the employer
	                // by being in the list of returned org ids
	                if (sAllowedOrgId.equals(sEmployerId)) {
	                    needOrg = false;
	                    break;
	                }
	            }
	        }
	        return needOrg;

	    } catch (Exception exc) {
	        throw (exc);
	    }
	}

	/**
	 * Returns the access summary of an object as a list of maps, one per owner,
	 * sorted alphabetically by name.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId business id
	 * @return MapList
	 * @throws Exception if operation fails
	 */
	public static MapList getAccessSummaryList(Context context, String busId) throws Exception
    {
        return getAccessSummaryList(context, busId, false);
    }


	/**
	 * Returns the access summary of an object as a list of maps, one per owner,
	 * sorted alphabetically by name.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId busObject id
     * @param  checkInherited - boolean to check if any inherited access exists for folders
	 * @return MapList
	 * @throws Exception if operation fails
	 */
	public static MapList getAccessSummaryList(matrix.db.Context context, String busId, boolean checkInherited) throws Exception {
		try {
			// Loads the policy page into the cache before the recursive walk, which reads it for
			// every row.
			readXMLPolicyDomainAccessSettings(context);

			// Get unsorted access summary list
			MapList accessList = getAccessSummaryList(context, busId, new ArrayList<String>(5), false);

			MapList out = new MapList(accessList.size());
			String lastName = null;
			int lastIndex = 0;
			int length = accessList.size();
			// Sorting by name, then by accessLen descending, makes the first row of each name the
			// one with the broadest access. Later rows with that name are folded into it or, with
			// checkInherited, may replace it.
			accessList.addSortKey("name", "ascending", "string");
			accessList.addSortKey(DomainAccess.KEY_ACCESS_GRANTED_LENGTH, "descending", "integer");
			accessList.sort();

			for (int i = 0; i < length; i++) {
				Map map = (Map)accessList.get(i);
				String name = (String)map.get("name");
				// out holds one row per distinct name. lastIndex - 1 is always the row last added,
				// which is the row for lastName.
				if (!name.equals(lastName)) {
					lastName = name;
					// New name entry
					out.add(map);
					lastIndex++;
				} else {
					// Possible existing name entry
					String inherited = (String)map.get("inheritedName");
					String access = (String)map.get(DomainAccess.KEY_ACCESS_GRANTED);
					String inheritedIds = (String)map.get(KEY_ACCESS_INHERITED_ID);
					// This is a later row with the same name that came from a parent object. Its
					// source name, granted access and id are appended to the kept row. Example: a
					// kept inheritedName of Folder F1 and a new one of Folder F2 give "Folder F1 |
					// Folder F2"; the ids are joined with cFieldSep.
					if (inherited != null && access != null && inheritedIds != null) {
						// inherited entry
						Map existing = (Map)out.get(lastIndex - 1);
						String oldInherited = (String)existing.get("inheritedName");
						String oldAccess = (String)existing.get("inheritedAccess");
						String oldInheritedIds = (String)existing.get(KEY_ACCESS_INHERITED_ID);
						String newInherited = inherited;
						String newInheritedIds = inheritedIds;
						String newAccess = access;
						if (oldInherited != null && !"".equals(oldInherited)) {
							newInherited = oldInherited + " | " + inherited;
						}
						if (oldInheritedIds != null && !"".equals(oldInheritedIds)) {
							newInheritedIds = oldInheritedIds + DomainAccess.cFieldSep + inheritedIds;
						}
						if (oldAccess != null && !"".equals(oldAccess)) {

							//when logical mapping is not defined for inherired records then inheritedAccess key has empty values and hence concatenation of + between them is not needed
							newAccess = oldAccess + " | " + access;
						}
						existing.put("inheritedAccess", newAccess);
						existing.put("inheritedName", newInherited);
						existing.put("inheritedId", newInheritedIds);
					} else if(checkInherited && busId.equalsIgnoreCase((String)FrameworkUtil.splitString((String)map.get("id"), ":").remove(0)))
                    {
                        //update with last records inherited values if any
						int inheritedIndex = lastIndex - 1;
                        // With checkInherited, a later row that is the object's own ownership
                        // replaces the kept row. It takes over the kept row's inherited name,
                        // access and ids when all three are set.
                        Map existing = (Map)out.get(inheritedIndex);
                        String localInheritedAccess = (String)existing.get(KEY_ACCESS_INHERITED_ACCESS);
                        String localInherited = (String)existing.get("inheritedName");
                        String localInheritedIds = (String)existing.get("inheritedId");
                        if(localInherited != null && localInheritedAccess != null && localInheritedIds != null)
                        {
                            map.put(KEY_ACCESS_INHERITED_ACCESS, localInheritedAccess);
                            map.put("inheritedName", localInherited);
                            map.put("inheritedId", localInheritedIds);
                        }
                        out.set(inheritedIndex, map);
                    }
				}
			}

			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Callers receive a new Exception with the original as its cause.
			throw new Exception(ex);
		}
	}

	/**
	 * Returns the unsorted access summary of an object and, recursively, of the
	 * objects it inherits ownership from.
	 *
	 * @param  context the eMatrix <code>Context</code> object
	 * @param  busId busObject id
     * @param  ancestorPolicies - List of immediate ancestor policies from which it is inherited
     * @param  inherited - boolean value if this record is a form inherited ancestry or itself
	 * @return MapList
	 * @throws Exception if operation fails
	 */

	private static MapList getAccessSummaryList(matrix.db.Context context, String busId, List<String> ancestorPolicies, boolean inherited) throws Exception {
		String busExist = MqlUtil.mqlCommand(context,"print bus $1 select exists dump", new String[] {busId});

		if("true".equalsIgnoreCase(busExist)) {
			// The dump uses cFieldSep rather than a comma so that an access list such as read,show
			// stays in one token. Token order is the select order, and the removals below rely on
			// it.
			StringList tokens = FrameworkUtil.splitString(MqlUtil.mqlCommand(context, "print bus $1 select" + " type" + " name" + " revision" + " policy" + " owner" + " organization" + " project" + " ownership.businessobject" + " id" + " ownership.organization" + " ownership.project" + " ownership.access" + " ownership.comment" + " dump $2", new String[] {busId, DomainAccess.cFieldSep}), String.valueOf(DomainAccess.cFieldSep));

			String type = (String)tokens.remove(0);
			String name = (String)tokens.remove(0);
			String revision = (String)tokens.remove(0);
			// Revisions longer than five characters are left out of the display label; a short one
			// such as A becomes " rev A".
			if (revision.length() > 5) {
				revision = "";
			} else {
				revision = " rev " + revision;
			}
			String policy = (String)tokens.remove(0);
			String owner = (String)tokens.remove(0);
			String primaryOrg = (String)tokens.remove(0);
			String primaryProj = (String)tokens.remove(0);

			List<String> inheritedIds = new ArrayList<String>(5);

			// The select order puts the ownership.businessobject values before the object's own
			// id, so every token up to the first one equal to busId is a parent this object
			// inherits ownership from. busId must therefore match the id exactly as printed. Empty
			// tokens, from an object with no inherited ownership, are skipped.
			for (;;) {
				String id = (String)tokens.remove(0);
				if (busId.equals(id)) {
					break;
				} else if (id != null && !"".equals(id)) {
					inheritedIds.add(id);
				}
			}
			// What remains is the four ownership columns laid end to end, each ownCount long, in
			// select order. Example: two ownerships leave eight tokens, org1, org2, proj1, proj2,
			// access1, access2, comment1, comment2, so ownCount is 2 and each subList below takes
			// one pair.
			int ownCount = (tokens.size() / 4);

			StringList org = new StringList(ownCount + 1);
			StringList proj = new StringList(ownCount + 1);
			StringList access = new StringList(ownCount + 1);
			StringList comment = new StringList(ownCount + 1);

			org.addAll(tokens.subList(0, ownCount));

			proj.addAll(tokens.subList(ownCount, 2 * ownCount));

			access.addAll(tokens.subList(2 * ownCount, 3 * ownCount));

			comment.addAll(tokens.subList(3 * ownCount, 4 * ownCount));

			//Add the objects owner as a pseudo-user
			//Please note both the org and proj can be ""
			if (!"".equals(primaryOrg) || !"".equals(primaryProj) ) {

				org.add(0,primaryOrg);
				proj.add(0,primaryProj);
				access.add(0,"All");
				comment.add(0,"Primary");
			}

			MapList theList = new MapList(org.size());

			for (int i = 0; i < org.size(); i++) {
				String o = (String)org.get(i);
				String p = (String)proj.get(i);
				String name2 = null;
				// The display name is org.project, or whichever of the two is set. A row with both
				// empty is dropped.
				if (!"".equals(o) && !"".equals(p)) {
					name2 = o + "." + p;
				} else if ("".equals(o) && "".equals(p)) {
					continue;
				} else {
					name2 = o + p;
				}
				String ownerAccess = (String)access.get(i);
				String accessLabel = (("All".equalsIgnoreCase(ownerAccess)) ? "All" : ownerAccess);
				String ownerComment = (String)comment.get(i);
				// busId comes first in the row id. The public overload splits the id on ':' and
				// compares the first field with the queried object to tell its own rows from
				// inherited ones.
				String resultObjId = busId + ":" + o + ":" + p + ":" + ownerComment;

				String modifyAccessMask="false";
				// Document rows owned by the project from getDefaultProject are marked not
				// selectable.
				if(DomainConstants.TYPE_DOCUMENT.equals(type)) {
					if(getDefaultProject(context).equals(p)){
					modifyAccessMask = "true";
					}
				}
				// A project ending in _PRJ is a person's personal project; createObjectOwnership
				// builds these as the person name plus _PRJ. The row is not selectable when that
				// person is the object owner. The project column shows the full name, while name2
				// keeps the role name.
				if(p.endsWith("_PRJ")){//Team
					String personName = MqlUtil.mqlCommand(context,"print role $1 select person dump", new String[] {p});
					if(owner.equalsIgnoreCase(personName))
						modifyAccessMask = "true";
					p = PersonUtil.getFullName(context,personName);
				}
				if ("".equalsIgnoreCase(ownerComment)) { 
					ownerComment = "Multi-Ownership";
				}
				// accessLabel is the physical mask string of the ownership. Here it is converted
				// to the policy's logical name, with this object's ancestor policies as context.
				Map<String,String> accessMap = getLogicalName(context, policy, accessLabel, ancestorPolicies);

				Map<String,String> resultMap = new HashMap<String,String>(6);
				resultMap.put(KEY_ACCESS_LEVEL,"1");
				resultMap.put("hasChildren", "false");
				resultMap.put("id", resultObjId);
				resultMap.put("name", name2);
				resultMap.put("org", o);
				resultMap.put("project", p);
				resultMap.put("disableSelection",modifyAccessMask);
				resultMap.putAll(accessMap);
				// accessLen ranks rows of the same name when sorting. All sorts first at 1000 and
				// none last at 0; any other mask list ranks by string length, e.g. read,show gives
				// 9.
				if ("All".equalsIgnoreCase(accessLabel)) {
					resultMap.put(KEY_ACCESS_GRANTED_LENGTH, "1000");
				} else if ("none".equalsIgnoreCase(accessLabel)) {
					resultMap.put(KEY_ACCESS_GRANTED_LENGTH, "0");
				} else {
					resultMap.put(KEY_ACCESS_GRANTED_LENGTH, String.valueOf(accessLabel.length()));
				}

				resultMap.put(KEY_ACCESS_COMMENT, ownerComment);


				// Only rows from parent objects carry the three inherited keys. The merge in the
				// public overload treats a row as inherited only when all three are non-null.
				if(inherited) {
					resultMap.put(KEY_ACCESS_INHERITED_ID, busId);
					resultMap.put(KEY_ACCESS_INHERITED_NAME, EnoviaResourceBundle.getTypeI18NString(context, type, context.getSession().getLanguage()) + " " + name + " " + revision);
					resultMap.put(KEY_ACCESS_INHERITED_ACCESS, accessMap.get(KEY_ACCESS_GRANTED));
				}

				theList.add(resultMap);
			}

			// ancestorPolicies works as a stack with the nearest ancestor at index 0. This policy
			// is pushed before walking the parents and removed afterwards, so on normal return the
			// caller's list is back as it was.
			ancestorPolicies.add(0, policy);
			for (int i = 0, size = inheritedIds.size(); i < size; i++) {
				String inheritedId = inheritedIds.get(i);
				theList.addAll(getAccessSummaryList(context, inheritedId, ancestorPolicies, true));
			}
			ancestorPolicies.remove(0);
			return theList;
		}
		// An object that does not exist yields an empty list, so a missing parent adds no rows.
		return new MapList();
	}

	/**
	 * This method converts the access String into a long value.
	 *
	 * @param accessMasks the access masks
	 * @return Long containing the access value
	 * @throws Exception if the operation fails
	 */

	protected static Long getAccessFlag(String accessMasks) throws Exception {

		StringList tokens = FrameworkUtil.split(accessMasks, ",");
		IntList intVector = new IntList(tokens.size());
		Access newAccess = new Access();
		for (int i = 0; i < tokens.size(); i++) {
			// Case and surrounding spaces are ignored, so "Read" and " read" both map to position
			// 0.
			String t = ((String)tokens.get(i)).trim().toLowerCase();
			Integer x = _accessMasksConstMapping.get(t);
			// Names not in _accessMasksConstMapping are skipped without error. An empty or
			// unrecognised list therefore gives a flag built from no positions.
			if (x != null) {
				intVector.addElement(x.intValue());
			}
		}
		// Access turns the position list into the long flag. readXMLPolicyDomainAccessSettings
		// builds its page keys through the same conversion, so ownership masks and page masks are
		// compared in one form.
		newAccess.processIntList(intVector);
		return newAccess.getLongAccessFlag();
	}
	/**
	 * Gets the accessMasksInheritanceLimit value for the object's policy from the DomainAccess page
	 *
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId business id
	 * @return String set's inheritance limit
	 * @throws Exception if operation fails
	 */
	protected static String getAccessMasksInheritanceLimit(matrix.db.Context context, String busId) throws Exception {
		String policyName = MqlUtil.mqlCommand(context,"print bus $1 select policy dump", true, new String[] {busId});
		Map policyXMLMapping = readXMLPolicyDomainAccessSettings(context);
		Map masksMapping = (Map)policyXMLMapping.get(policyName);
		if (masksMapping == null) {
			masksMapping = (Map)policyXMLMapping.get("Default");
		}
		String inheritanceLimit = null;
		if (masksMapping != null) {
			inheritanceLimit = (String)masksMapping.get("accessMasksInheritanceLimit");
		}
		return inheritanceLimit;
	}

	/**
	 * This method is used to convert logiacal access notation to physical access masks to support
	 * logical access support for logical masks provided for a business type.
	 *
	 * Takes the object id and logical notation of accesses such as 'Full', 'Editable' and returns
	 * accessmasks allowed for the given object/policy combination
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId business id
	 * @param logicalName logical name
	 * @return String containing the comma delimited physical mask
	 * @throws Exception if operation fails
	 */
	public static String getPhysicalAccessMasks(matrix.db.Context context, String busId, String logicalName) throws Exception {
		String policyName = MqlUtil.mqlCommand(context,"print bus $1 select policy dump", new String[] {busId});
		return getPhysicalAccessMasksForPolicy(context, policyName, logicalName);
	}

	/**
	 * This method is used to convert logical access notation to physical access masks to support
	 * logical access support for logical masks provided for a business type.
	 *
	 * Takes the policy name and logical notation of accesses such as 'Full', 'Editable' and returns
	 * accessmasks allowed for the given object/policy combination
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param policyName policy name
	 * @param logicalName logical name
	 * @return String containing the comma delimited physical mask
	 * @throws Exception if operation fails
	 */
	public static String getPhysicalAccessMasksForPolicy(matrix.db.Context context, String policyName, String logicalName) throws Exception {
		Map policyXMLMapping = readXMLPolicyDomainAccessSettings(context);
		Map masksMapping = (Map)policyXMLMapping.get(policyName);
		String physicalAccessName = null;
		// A policy not listed on the page falls back to the Default entry. If that is also absent,
		// the result comes from the input alone.
		if (masksMapping == null) {
			masksMapping = (Map)policyXMLMapping.get("Default");
		}
		if (masksMapping != null) {
			physicalAccessName = (String)masksMapping.get(logicalName);
		}
		if (physicalAccessName == null) {
			// Without a mapping, the input is taken as physical masks and ", " is collapsed to
			// ",". Example: "read, show" gives "read,show".
			physicalAccessName = logicalName.replaceAll(", ", ",");
		}

		return physicalAccessName;
	}
	/**
	 * This method is used to convert physical to logical access notation to support
	 * logical access support for logical masks provided for a business type.
	 *
	 * Takes the physical accessmasks allowed for object/policy comination and returns the logical
	 * name.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param policyName policy name
	 * @param accessMasks physical access masks
	 * @param ancestorPolicies List of ancestor policies in case of inherited access
	 * @return Map containing the logical name and the access id
	 * @throws Exception if operation fails
	 */
	public static Map<String,String> getLogicalName(matrix.db.Context context, String policyName, String accessMasks, List<String> ancestorPolicies) throws Exception {

		Long accessFlag = getAccessFlag(accessMasks);
		Map policyXMLMapping = readXMLPolicyDomainAccessSettings(context);
		Map masksMapping = (Map)policyXMLMapping.get(policyName);
		String logicalAccessName = null;
		if (masksMapping == null) {
			masksMapping = (Map)policyXMLMapping.get("Default");
		}

		if (masksMapping != null) {
			// The flag is a Long key in the policy map, stored next to the String keys for logical
			// names.
			logicalAccessName = (String)masksMapping.get(accessFlag);
		}
		// Without a mapping, the physical masks are shown with ", " between them. This is the
		// inverse of the fallback in getPhysicalAccessMasksForPolicy.
		if (logicalAccessName == null) {
			logicalAccessName = accessMasks.replaceAll(",", ", ");
		}
		else {
			String oldAccessName = logicalAccessName;
			// Each ancestor policy, nearest first, may rename the name through its
			// inheritedLogicalNames. A renamed name is looked up again in the next ancestor.
			// Ancestors are matched by exact policy name, with no Default fallback.
			for (int i = 0, size = ancestorPolicies.size(); i < size; i++) {
				String parentPolicyName = ancestorPolicies.get(i);
				Map parentMslMap = (Map)policyXMLMapping.get(parentPolicyName);
				if (parentMslMap != null) {
					Map inheritedLogicalNames = (Map)parentMslMap.get("inheritedLogicalNames");
					if (inheritedLogicalNames != null && inheritedLogicalNames.containsKey(logicalAccessName)) {
						logicalAccessName = (String)inheritedLogicalNames.get(logicalAccessName);
					}
				}
			}
			// A renamed result keeps the original in brackets: X renamed to Y by a parent policy
			// gives "Y (X)".
			if (!oldAccessName.equals(logicalAccessName)) {
				logicalAccessName = logicalAccessName + " (" + oldAccessName + ")";
			}
		}

		Map<String,String> out = new HashMap<String,String>(2);
		out.put(DomainAccess.KEY_ACCESS_GRANTED, logicalAccessName);
		// accessId carries the flag as a decimal string.
		out.put(DomainAccess.KEY_ACCESS_GRANTED_ID, String.valueOf(accessFlag));
		return out;
	}

	/**
	 * This method is used to convert physical to logical access notation to support
	 * logical access support for logical masks provided for a business type.
	 *
	 * Takes the physical accessmasks allowed for object/policy comination and returns the logical
	 * name.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId business id
	 * @param accessMasks physical access masks
	 * @return String logical name
	 * @throws Exception if operation fails
	 */
	public static String getLogicalName(matrix.db.Context context, String busId, String accessMasks) throws Exception {

		String policyName = MqlUtil.mqlCommand(context,"print bus $1 select policy dump", new String[] {busId});
		return getLogicalNameForPolicy(context, policyName, accessMasks);
	}

	/**
	 * This method is used to convert physical to logical access notation to support
	 * logical access support for logical masks provided for a business type.
	 *
	 * Takes the physical accessmasks allowed for object/policy comination and returns the logical
	 * name.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param policyName Policy name
	 * @param accessMasks physical access masks
	 * @return String logical name
	 * @throws Exception if operation fails
	 */
	public static String getLogicalNameForPolicy(matrix.db.Context context, String policyName, String accessMasks) throws Exception {

		Long accessFlag = getAccessFlag(accessMasks);
		Map policyXMLMapping = readXMLPolicyDomainAccessSettings(context);
		Map masksMapping = (Map)policyXMLMapping.get(policyName);
		String logicalAccessName = null;
		if (masksMapping == null) {
			masksMapping = (Map)policyXMLMapping.get("Default");
		}

		if (masksMapping != null) {
			logicalAccessName = (String)masksMapping.get(accessFlag);
		}
		if (logicalAccessName == null) {
			logicalAccessName = accessMasks.replaceAll(",", ", ");
		}
		return logicalAccessName;
	}

	/**
	 * This method is used to convert physical to logical access notation to support
	 * logical access support for logical masks provided for a business type.
	 *
	 * Takes the object id and returns the logical names of accesses such
	 * as 'Full', 'Editable' that are provided for a given types access masks.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId the object id
	 * @return StringList logical names
	 * @throws Exception if operation fails
	 */
	public static StringList getLogicalNames(matrix.db.Context context, String strObjId) throws Exception {
		DomainObject obj = DomainObject.newInstance(context, strObjId);
		return getLogicalNamesForPolicy(context, obj.getInfo(context, DomainConstants.SELECT_POLICY));
	}

	/**
	 * This method is used to convert physical to logical access notation to support
	 * logical access support for logical masks provided for a business type.
	 *
	 * Takes the policy name and returns the logical names of accesses such
	 * as 'Full', 'Editable' that are provided for a given types access masks.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param policyName Policy name
	 * @return StringList logical names
	 * @throws Exception if the operation fails
	 */
	public static StringList getLogicalNamesForPolicy(matrix.db.Context context, String policyName) throws Exception {
		Map policyXMLMapping = readXMLPolicyDomainAccessSettings(context);
		Map masksMapping = (Map)policyXMLMapping.get(policyName);
		if (masksMapping == null) {
			masksMapping = (Map)policyXMLMapping.get("Default");
		}
		// Returns null when the matched entry has no logicalMappings.
		return (StringList)masksMapping.get("logicalNamesList");
	}

	/**
	 * This method reads the DomainAccess page and returns a Map of
	 * policy/mask mapping values; the result is cached.
	 *
	 * Key = Policy name
	 * Value = Map of policy specific logical mask values with following structure:
	 * "accessMasksInheritanceLimit" , String Value of the inheritance limit.
	 * Long representation of physical access masks, String Value of logical access name.
	 * Logical access name, String of physical access masks.
	 * "logicalNamesList", StringList of logical names for policy
	 * "inheritedLogicalNames", Map of inherited logical names to logical names
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @return Map containing the policy name keys and Maps of policy specific logical masks/names
	 * @throws Exception if operation fails
	 */
	private static Map readXMLPolicyDomainAccessSettings(matrix.db.Context context) throws Exception {
		Map masks = (Map)CacheUtil.getCacheObject(context, KEY_CACHE_POLICY_LOGICAL_MAPPINGS);

		if (masks == null) {
			// The cache is checked a second time under the class lock, so concurrent callers that
			// missed it parse the page only once.
			synchronized (DomainAccess.class) {
				masks = (Map)CacheUtil.getCacheObject(context, KEY_CACHE_POLICY_LOGICAL_MAPPINGS);
				if (masks == null) {
					String content = MqlUtil.mqlCommand(context,"print page DomainAccess select content dump");
					SAXBuilder builder = new SAXBuilder();
					// DOCTYPE declarations are rejected and external entities are disabled, so the
					// page content cannot pull in outside resources while it is parsed.
					builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					com.calnera.jdom.Document doc = builder.build(new StringReader(content));
					Element root = doc.getRootElement();
					List children = root.getChildren("policy");
					masks = new HashMap(children.size());
					for (int i = 0; i < children.size(); i++) {
						Element elem = (Element)children.get(i);
						// The element text is a comma list of policy names that all share one
						// settings map. A name listed again under a later policy element replaces
						// the earlier entry.
						StringList set = FrameworkUtil.splitString(elem.getTextTrim(), ",");
						Map map = new HashMap(8);
						for (int j = 0; j < set.size(); j++) {
							masks.put(set.get(j), map);
						}
						// The limit is null when the child element is absent.
						// createObjectOwnership with a parent then adds the inherited ownership
						// without an "as" clause.
						String limit = elem.getChildTextTrim("accessMasksInheritanceLimit");
						map.put("accessMasksInheritanceLimit", limit);

						Element mappingsElement = elem.getChild("logicalMappings");
						if (mappingsElement != null) {
							List logicalChildren = mappingsElement.getChildren("logical");

							StringList logicalNamesList = new StringList(logicalChildren.size());

							for (int j = 0; j < logicalChildren.size(); j++) {
								Element logicalElement = (Element)logicalChildren.get(j);
								// A missing physical attribute gives an empty mask list. Spaces
								// are removed, so "read, show" is stored as "read,show".
								String physicalMaskCSV = logicalElement.getAttributeValue("physical");
								if (physicalMaskCSV == null) {
									physicalMaskCSV = "";
								} else {
									physicalMaskCSV = physicalMaskCSV.replaceAll(" ", "");
								}


								Long accessFlag = getAccessFlag(physicalMaskCSV);
								String logicalName = logicalElement.getTextTrim();
								// The map works both ways: the Long flag gives the logical name,
								// and the logical name gives the physical list. Logical names
								// share this key space with the fixed String keys. When two
								// logical entries have the same mask set, the later one wins the
								// flag lookup.
								map.put(accessFlag, logicalName);
								map.put(logicalName, physicalMaskCSV);
								// logicalNamesList keeps document order; getOwnerAccessName takes
								// its last entry.
								logicalNamesList.add(logicalName);

								String inheritedLogicalNames = logicalElement.getAttributeValue("inheritedLogicalNames");
								if (inheritedLogicalNames != null && !"".equals(inheritedLogicalNames)) {
									StringList inheritedNamesList = FrameworkUtil.split(inheritedLogicalNames, ",");
									Map inheritedNamesMap = (Map)map.get("inheritedLogicalNames");
									if (inheritedNamesMap == null) {
										inheritedNamesMap = new HashMap(inheritedNamesList.size());
										map.put("inheritedLogicalNames", inheritedNamesMap);
									}
									for (int k = 0; k < inheritedNamesList.size(); k++) {
										inheritedNamesMap.put(((String)inheritedNamesList.get(k)).trim(), logicalElement.getTextTrim());
									}
								}
							}
							map.put("logicalNamesList", logicalNamesList);
						}
					}
					CacheUtil.setCacheObject(context, KEY_CACHE_POLICY_LOGICAL_MAPPINGS, masks);
				}
			}
		}
		return masks;
	}
	/**
	 * This method adds an ownership to the object for the project of the given person,
	 * giving funcAccess access to this object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param args object id, person id, access and comment; ignored unless exactly four entries are given
	 * @throws Exception if operation fails
	 */
	public static void createObjectOwnership(
			matrix.db.Context context,
			String[] args) throws Exception {
		// Any other number of arguments does nothing.
		if (args.length ==4) {
			String strObjId = args[0];
			String strUserId = args[1];
			String funcAccess = args[2];
			String strComment = args[3];
			DomainObject userObj =DomainObject.newInstance(context, strUserId);
			String strUser = userObj.getInfo(context,DomainConstants.SELECT_NAME);
			// Ownership goes to the person's personal project, the person name followed by _PRJ.
			// The organization is null here, which becomes "-".
			strUser+="_PRJ";
			DomainAccess.createObjectOwnership(context, strObjId, null, strUser, funcAccess,strComment);
		}
	}

	/**
	 * This method adds an ownership to the object for the project of the given person,
	 * giving funcAccess access to this object
	 *
	 *
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId busObject id
	 * @param targetUserid the person object id
	 * @param funcAccess the access masks
	 *        "read", "delete", "promote", "create", "grant"
	 *        OR the objects policy's Logical Masks
	 *        for masks belonging to the policy as specified in the DomainAccess page OR
	 *        a single access mask.
	 * @param comment text comments
	 * @throws Exception if operation fails
	 */
	public static void createObjectOwnership(Context context,String busId, String targetUserid, String funcAccess, String comment)
	throws Exception {
		DomainObject userObj =DomainObject.newInstance(context, targetUserid);
		String strUser = userObj.getInfo(context,DomainConstants.SELECT_NAME);
		strUser+="_PRJ";
		createObjectOwnership(context, busId, null, strUser, funcAccess, comment, false);
	}


	/**
	 * This method adds an ownership to the object for the project of the given person,
	 * giving funcAccess access to this object
	 *
	 *
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId busObject id
	 * @param targetUserid the person object id
	 * @param funcAccess the access masks
	 *        "read", "delete", "promote", "create", "grant"
	 *        OR the objects policy's Logical Masks
	 *        for masks belonging to the policy as specified in the DomainAccess page OR
	 *        a single access mask.
	 * @param comment text comments
	 * @param replaceExisting change the ownership if it exists
	 * @throws Exception if operation fails
	 */
	public static void createObjectOwnership(Context context,String busId, String targetUserid, String funcAccess, String comment, boolean replaceExisting)
	throws Exception {
		DomainObject userObj =DomainObject.newInstance(context, targetUserid);
		String strUser = userObj.getInfo(context,DomainConstants.SELECT_NAME);
		strUser+="_PRJ";
		createObjectOwnership(context, busId, null, strUser, funcAccess, comment, replaceExisting);
	}

	/**
	 * This method adds an ownership to the object for the project of the given person,
	 * optionally with a pushed context.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId busObject id
	 * @param targetUserid the person object id
	 * @param funcAccess the access masks or logical access name
	 * @param comment text comments
	 * @param pushContext whether to push the context for the operation
	 * @param replaceExisting change the ownership if it exists
	 * @throws Exception if operation fails
	 */
	public static void createObjectOwnership(Context context,String busId, String targetUserid, String funcAccess, String comment, boolean pushContext, boolean replaceExisting)
	throws Exception {
		boolean contextPushed = false;
		try{
			if(pushContext){
				// The context is popped in finally only if this call pushed it, so a push that
				// throws leads to no pop.
				ContextUtil.pushContext(context);
				contextPushed = true;
			}
			createObjectOwnership(context, busId, targetUserid, funcAccess, comment, replaceExisting);

		} catch (Exception e) {
			throw e;
		} finally {
			if(contextPushed){
				ContextUtil.popContext(context);
			}
		}
	}

	/**
	 * This method adds an ownership to the object.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param organizationName the name of the company
	 * @param projectName the name of the project
	 * @param strAccess indicates the physical and logical access masks, as specified in
	 *        the DomainAccess page.  The values can be either "read", "delete", "promote", "create", "grant"
	 *        OR the objects policy's Logical Masks 
	 *        for masks belonging to the policy as specified in the DomainAccess page 
	 *        OR a single access mask.
	 * @param strComment is the comment description of the ownership
	 * @throws Exception if the operation fails
	 */
	public static void createObjectOwnership(Context context,String strObjId, String organizationName, String projectName, String strAccess, String strComment) throws Exception
	{
		createObjectOwnership(context,strObjId, organizationName, projectName, strAccess, strComment, false);
	}

	/**
	 * This method adds an ownership to the object, optionally replacing an existing one.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param organizationName the name of the company
	 * @param projectName the name of the project
	 * @param strAccess indicates the physical and logical access masks, as specified in
	 *        the DomainAccess page.  The values can be either "read", "delete", "promote", "create", "grant"
	 *        OR the objects policy's Logical Masks 
	 *        for masks belonging to the policy as specified in the DomainAccess page 
	 *        OR a single access mask.
	 * @param strComment is the comment description of the ownership
	 * @param replaceExisting change the ownership if it exists
	 * @throws Exception if the operation fails
	 */
	public static void createObjectOwnership(Context context,String strObjId, String organizationName, String projectName, String strAccess, String strComment, boolean replaceExisting)
	throws Exception
	{
		//If organasization or project is ADMINISTRATION, keep organazation and project as "-"
		//The outcome of organasization and project will be "-"/"-" ADMINISTRATION
		if(organizationName == null || "".equals(organizationName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(organizationName))
		{
			organizationName = "-";
		}

		if(projectName == null || "".equals(projectName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(projectName))
		{
			projectName = "-";
		}
		if (strComment == null) {
			strComment = "";
		}
		// Logical names are translated to physical masks through the object's policy. Physical
		// masks pass through with ", " collapsed to ",".
		strAccess = getPhysicalAccessMasks(context, strObjId, strAccess);
		// The lookup uses the normalised names and comment. This is the same key that
		// hasObjectOwnership, deleteObjectOwnership and getObjectOwnershipAccess build, so an
		// ownership added here is found there.
		boolean isExist = hasObjectOwnership(context,strObjId,organizationName, projectName, strComment);
		if (replaceExisting == true && isExist == true) {
			deleteObjectOwnership(context,strObjId, organizationName, projectName, strComment);
		}
		// An ownership is identified by organization, project and comment. The same organization
		// and project with a different comment is a separate ownership.
		String cmd = "modify bus $1 add ownership $2 $3 for $4 as $5";
		MqlUtil.mqlCommand(context, cmd, new String[] {strObjId, organizationName, projectName, strComment, strAccess});
	}

	/**
	 * This method adds an ownership to the object, having the parent be
	 * the owner of this object.
	 * The access is copied to the child object from the parent
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param strParentId string id
	 * @param strComment string comments
	 * @throws Exception if operation fails
	 */
	public static void createObjectOwnership(Context context,String strObjId, String strParentId, String strComment) throws Exception
	{
		createObjectOwnership(context, strObjId, strParentId, strComment, false);
	}

	/**
	 * This method adds an ownership to the object, having the parent be
	 * the owner of this object, limited by the policy's inheritance limit if any.
	 * The access is copied to the child object from the parent
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param strParentId string id
	 * @param strComment comments
	 * @param bThrow flag passed on to the MQL command execution
	 * @throws Exception if the operation fails
	 */
	public static void createObjectOwnership(Context context,String strObjId, String strParentId, String strComment, boolean bThrow)
	throws Exception
	{
		if (strComment == null) {
			strComment = "";
		}
		// The child's policy decides the limit. With a limit set, the inherited access is limited
		// to those masks; otherwise the parent's access is inherited in full.
		String sInheritanceLimit = getAccessMasksInheritanceLimit(context, strObjId);
		String sCmd = "modify bus $1 add ownership bus $2 for $3";
		if (sInheritanceLimit != null && !"".equals(sInheritanceLimit)) {
			sCmd += " as $4";
			MqlUtil.mqlCommand(context, sCmd, bThrow, new String[] {strObjId, strParentId, strComment, sInheritanceLimit});
		}
		else
			MqlUtil.mqlCommand(context, sCmd, bThrow, new String[] {strObjId, strParentId, strComment});
	}
	/**
	 * This method adds an ownership to the object, having the parent be
	 * the owner of this object.
	 * The access is copied to the child object from the parent with optional inheritance limit
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param strParentId string id
	 * @param strAccessMasks indicates the physical access masks to limit the inherited access to;
	 *        null or empty for no limit
	 * @param strComment comments
	 * @throws Exception if operation fails
	 */
	public static void inheritObjectOwnership(Context context,String strObjId, String strParentId, String strAccessMasks, String strComment)
	throws Exception
	{
		if (strComment == null) {
			strComment = "";
		}
		String sCmd = "modify bus $1 add ownership bus $2 for $3";
		// Null or empty masks add the inheritance without an "as" clause.
		if (strAccessMasks != null && !"".equals(strAccessMasks))
		{
			sCmd+=" as $4";
			MqlUtil.mqlCommand(context, sCmd, new String[] {strObjId, strParentId, strComment, strAccessMasks});
		}
		else
			MqlUtil.mqlCommand(context, sCmd, new String[] {strObjId, strParentId, strComment});
	}

	/**
	 * This method removes the given organization/project ownership from the object, if it exists.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param organizationName the name of the company
	 * @param projectName the name of the project
	 * @param strComment comments
	 * @throws Exception if operation fails
	 */
	public static void deleteObjectOwnership(Context context,String strObjId, String organizationName, String projectName, String strComment)
	throws Exception
	{
		deleteObjectOwnership(context, strObjId, organizationName, projectName, strComment, false);
	}

	/**
	 * This method removes the given organization/project ownership from the object, if it exists.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param organizationName the name of the company
	 * @param projectName the name of the project
	 * @param strComment comments
	 * @param bThrow flag passed on to the MQL command execution
	 * @throws Exception if operation fails
	 */
	public static void deleteObjectOwnership(Context context,String strObjId, String organizationName, String projectName, String strComment, boolean bThrow)
	throws Exception
	{
		//If organasization or project is ADMINISTRATION, keep organazation and project as "-"
		//The outcome of organasization and project will be "-"/"-"
		if(organizationName == null || "".equals(organizationName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(organizationName))
		{
			organizationName = "-";
		}

		if(projectName == null || "".equals(projectName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(projectName))
		{
			projectName = "-";
		}
		if (strComment == null) {
			strComment = "";
		}
		// Removal is only attempted when the ownership exists, so removing a missing one does
		// nothing.
		boolean bDelete = hasObjectOwnership(context,strObjId,
				organizationName, projectName, strComment);
		if (bDelete == true) {

			String cmd = "modify bus $1 remove ownership $2 $3 for $4";
			MqlUtil.mqlCommand(context, cmd, bThrow, new String[] {strObjId, organizationName, projectName, strComment});
		}
	}

	/**
	 * This method removes the ownership inherited from the given parent object, if it exists.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param strParentId object id
	 * @param strComment comments
	 * @throws Exception if operation fails
	 */
	public static void deleteObjectOwnership(Context context,String strObjId, String strParentId, String strComment)
	throws Exception
	{
		deleteObjectOwnership(context, strObjId, strParentId, strComment, false);
	}

	/**
	 * This method removes the ownership inherited from the given parent object, if it exists.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param strParentId object id
	 * @param strComment comments
	 * @param bThrow flag passed on to the MQL command execution
	 * @throws Exception if operation fails
	 */
	public static void deleteObjectOwnership(Context context,String strObjId, String strParentId, String strComment, boolean bThrow)
	throws Exception
	{
		if (strComment == null) {
			strComment = "";
		}
		// Removal is only attempted when the inherited ownership exists.
		boolean bDelete = hasObjectOwnership(context,strObjId,
				strParentId, strComment);
		if (bDelete == true) {

			String cmd = "modify bus $1 remove ownership bus $2 for $3";
			MqlUtil.mqlCommand(context, cmd, bThrow, new String[] {strObjId, strParentId, strComment});
		}
	}

	/**
	 * This method returns a list of logical masks for objects Policy
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjectId object id
	 * @return List containing logical names of masks supported by the object's policy
	 * @throws Exception if operation fails
	 */
	public static List<?> getObjectLogicalAccessRange(matrix.db.Context context, String strObjectId) throws Exception {
		String policyName = MqlUtil.mqlCommand(context,"print bus $1 select policy dump", new String[] {strObjectId});
		Map policyXMLMapping = readXMLPolicyDomainAccessSettings(context);
		Map masksMapping = (Map)policyXMLMapping.get(policyName);
		if (masksMapping == null) {
			masksMapping = (Map)policyXMLMapping.get("Default");
		}
		List logicalNamesList = null;
		if (masksMapping != null) {
			logicalNamesList = (List)masksMapping.get("logicalNamesList");
		}
		if (logicalNamesList == null) {
			// Unlike getLogicalNamesForPolicy, an unmapped policy gives an empty list here rather
			// than null.
			logicalNamesList = new ArrayList(0); //To return expected list
		}

		return logicalNamesList;
	}

	/** This method retrieves the access masks (as a comma separated list)
	 * of a specified ownership
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strObjId object id
	 * @param organizationName the name of the company
	 * @param projectName the name of the owner
	 * @param strComment is the comment description of the ownership
	 * @return String access string of a specified mask
	 * @throws Exception if operation fails
	 */
	public static String getObjectOwnershipAccess(
			Context context,
			String strObjId,
			String organizationName,
			String projectName,
			String strComment)
	throws Exception {

		if(organizationName == null || "".equals(organizationName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(organizationName))
		{
			organizationName = "-";
		}

		if(projectName == null || "".equals(projectName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(projectName))
		{
			projectName = "-";
		}
		if (strComment == null) {
			strComment = "";
		}

		String mqlCmd = "print bus $1 select $2 dump";
		// The ownership key joins organization, project and comment with '|', so none of them may
		// contain '|'.
		String accessMask = MqlUtil.mqlCommand(context, mqlCmd, new String[] {strObjId, "ownership[" + organizationName + "|" + projectName + "|" + strComment + "].access"});

		return accessMask;
	}

	/**
	 * This method checks if the passed in ownership exists.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId objectName
	 * @param organizationName the name of the company
	 * @param projectName the name of the owner
	 * @param comment is the comment description of the ownership
	 * @return true if the given ownership exists else false
	 * @throws Exception if operation fails
	 */
	public static boolean hasObjectOwnership(Context context,String busId, String organizationName, String projectName, String comment)
			throws Exception {

			//If organasization or project is ADMINISTRATION, keep organazation and project as "-"
			//The outcome of organasization and project will be "-"/"-" ADMINISTRATION
			if(organizationName == null || "".equals(organizationName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(organizationName))
			{
				organizationName = "-";
			}

			if(projectName == null || "".equals(projectName) || DomainAccess.MULTIPLWOWNERSHIP_ADMINISTRATION.equals(projectName))
			{
				projectName = "-";
			}
			if (comment == null) {
				comment = "";
			}

			String mqlCmd = "print bus $1 select $2 dump";
			String strHasOwnership = MqlUtil.mqlCommand(context, mqlCmd, new String[] {busId, "ownership[" + organizationName + "|" + projectName + "|" + comment + "]"});

			if("true".equalsIgnoreCase(strHasOwnership)) {
				return true;
			}
			return false;
	}

	/**
	 * Remove all multiple ownerships of an object.
	 * @param context the eMatrix <code>Context</code> object
	 * @param objectId String of the object id to remove all ownerships of
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */

	public static void clearMultipleOwnership(matrix.db.Context context,String objectId) throws FrameworkException {
		try {
			// All removals run in one transaction. An exception aborts it and is rethrown as
			// FrameworkException.
			ContextUtil.startTransaction(context, true);

			// Ownerships are dumped comma-separated, with each entry's fields joined by '|'. A
			// direct ownership has three fields (organization, project, comment); an inherited one
			// has two (parent object, comment).
			String ownership = MqlUtil.mqlCommand(context,"print bus $1 select ownership dump $2", new String[] {objectId, ","});
			StringList ownedList = StringUtil.split(ownership, ",");
			for (Iterator iterator = ownedList.iterator(); iterator.hasNext();) {
				ownership = (String) iterator.next();
				StringList ownershipList = StringUtil.split(ownership, "|");
				if (ownershipList.size() >= 3) {
					deleteObjectOwnership(context,objectId, (String)ownershipList.get(0), (String)ownershipList.get(1), (String)ownershipList.get(2));
				} else if (ownershipList.size() >= 2) {
					// inherited ownership: parent object and comment
					deleteObjectOwnership(context,objectId, (String)ownershipList.get(0), (String)ownershipList.get(1));
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}

	}

	/**
	 * Remove all inherited ownerships of an object.  Ownerships are removed if their
	 * entry has exactly two '|'-separated fields (parent object and comment).
	 * @param context the eMatrix <code>Context</code> object
	 * @param objectId String of the object id to remove all inherited ownerships of
	 * @return void
	 * @throws FrameworkException if the operation fails
	 */

		public static void clearInheritedOwnership(matrix.db.Context context,String objectId) throws FrameworkException {
			try {
				ContextUtil.startTransaction(context, true);

				String ownership = MqlUtil.mqlCommand(context,"print bus $1 select ownership dump $2", new String[] {objectId, ","});
				StringList ownedList = StringUtil.split(ownership, ",");
				for (Iterator iterator = ownedList.iterator(); iterator.hasNext();) {
					ownership = (String) iterator.next();
					StringList ownershipList = StringUtil.split(ownership, "|");
					// Exactly two fields marks an inherited ownership; direct ownerships are left
					// in place.
					if (ownershipList.size() == 2) {
						deleteObjectOwnership(context,objectId, (String)ownershipList.get(0), (String)ownershipList.get(1));
					}
				}
				ContextUtil.commitTransaction(context);
			} catch (Exception ex) {
				ContextUtil.abortTransaction(context);
				throw new FrameworkException(ex);
			}

	}


		/**
		 * This method checks if the ownership exists for the passed in object.
		 *
		 * @param context the eMatrix <code>Context</code> object
	     * @param busId objectName
		 * @param ownerName the name of the owner
	     * @param comment is the comment description of the ownership
		 * @return true if the given ownership exists else false
		 * @throws FrameworkException if operation fails
		 */
		public static boolean hasObjectOwnership(Context context,String busId, String ownerName,
				String comment)  throws FrameworkException {
			if (comment == null)
			{
				comment = "";
			}
			String mqlCmd = "print bus $1 select $2 dump";
			// Inherited ownerships are keyed by the parent and the comment, joined with '|'.
			String strHasOwnership = MqlUtil.mqlCommand(context, mqlCmd, new String[] {busId, "ownership["+ownerName+"|"+comment+"]"});
			if("true".equalsIgnoreCase(strHasOwnership))
			{
				return true;
			}
			return false;
		}



	/**
	 * Adds an ownership of a user group to the object: the group, by name, gets the access (a
	 * logical access name of the policy or access masks), the ownership identified by the comment.
	 * Nothing is added when the group already has that ownership.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId object id
	 * @param groupName the name of the user group
	 * @param access logical access name or access masks
	 * @param comment the comment of the ownership
	 * @throws Exception if the operation fails
	 */
	public static void createObjectOwnershipForUserGroups(Context context, String busId, String groupName, String access, String comment)
	throws Exception
	{
		if (comment == null) {
			comment = "";
		}
		if (!hasObjectOwnership(context, busId, groupName, comment)) {
			String masks = getPhysicalAccessMasks(context, busId, access);
			MqlUtil.mqlCommand(context, "modify bus $1 add ownership $2 for $3 as $4", new String[] {busId, groupName, comment, masks});
		}
	}

	/**
	 * Gives a cloned object the ownerships (organization, project, access, comment) that the
	 * source object has itself; an ownership the clone already has is replaced.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param sourceId the object cloned
	 * @param targetId the clone
	 * @throws Exception if the operation fails
	 */
	public static void updateOwnershipOnClone(Context context, String sourceId, String targetId)
	throws Exception
	{
		String sep = String.valueOf(DomainAccess.cFieldSep);
		String cmd = "print bus $1 select $2 dump $3";
		StringList orgs = FrameworkUtil.splitString(MqlUtil.mqlCommand(context, cmd, new String[] {sourceId, "ownership.organization", sep}), sep);
		StringList projects = FrameworkUtil.splitString(MqlUtil.mqlCommand(context, cmd, new String[] {sourceId, "ownership.project", sep}), sep);
		StringList accesses = FrameworkUtil.splitString(MqlUtil.mqlCommand(context, cmd, new String[] {sourceId, "ownership.access", sep}), sep);
		StringList comments = FrameworkUtil.splitString(MqlUtil.mqlCommand(context, cmd, new String[] {sourceId, "ownership.comment", sep}), sep);
		int count = Math.min(Math.min(orgs.size(), projects.size()), Math.min(accesses.size(), comments.size()));
		for (int i = 0; i < count; i++) {
			String org = (String) orgs.get(i);
			String project = (String) projects.get(i);
			String access = (String) accesses.get(i);
			if ((org.length() == 0 && project.length() == 0) || access.length() == 0) {
				continue;
			}
			createObjectOwnership(context, targetId, org, project, access, (String) comments.get(i), true);
		}
	}

	/**
	 * This method returns the last logical access name of the object's policy,
	 * which is the one used for the owner.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param busId business id
	 * @return String containing owner access
	 * @throws Exception if operation fails
	 */
	public static String getOwnerAccessName(Context context, String busId) throws Exception {
		StringList access = getLogicalNames(context, busId);
		// Relies on the owner's logical name being listed last for the policy on the DomainAccess
		// page.
		return (String)access.get(access.size() - 1);
	}
}
