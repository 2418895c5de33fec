/*
 * Manages part quality plan business objects: it creates them from scratch or by cloning a source
 * plan or template, links them to a part, supplier, location and program, and keeps their member
 * list in step with owner, co-owner and role settings. The create and update paths run inside
 * database transactions. They call the member helpers, which connect people or roles to the plan
 * over the member relationship and set each connection's project access to values such as Project
 * Owner, Project Lead or Project Member. Each create overload here ends in the seven-argument
 * create, which calls triggerCreateAction to build the plan's access list object and tie the plan
 * to the creating user's company. The access list object is cached in an instance field that
 * clear() resets.
 */
package com.calnera.apps.supplier;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.SubtaskRelationship;
import com.calnera.apps.common.Task;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Extends ProjectManagement, so getInfo, getRelatedObjects, setAttributeValues and similar calls
 * act on the plan whose id this instance holds; methods that work on this need that id set first.
 */
public class PartQualityPlan extends ProjectManagement implements VaultHolder
{

    /**
     * The supplier selects follow RELATIONSHIP_PLAN_FOCUS outward from the plan to its focus
     * object; isSupplierExternal and addCoOwner read the supplier id through it.
     */
    public static final String SELECT_SUPPLIER_ID          = "from[" + RELATIONSHIP_PLAN_FOCUS + "].to.id";

    public static final String SELECT_SUPPLIER_NAME        = "from[" + RELATIONSHIP_PLAN_FOCUS + "].to.name";

    /**
     * The business unit, company and program selects read "to[...].from" because those objects sit
     * on the from end of their connection to the plan.
     */
    public static final String SELECT_BUSINESS_UNIT_ID   = "to[" + RELATIONSHIP_BUSINESS_UNIT_PROJECT + "].from.id";

    public static final String SELECT_BUSINESS_UNIT_NAME  = "to[" + RELATIONSHIP_BUSINESS_UNIT_PROJECT + "].from.name";   

    public static final String SELECT_COMPANY_ID           = "to[" + RELATIONSHIP_COMPANY_PROJECT    + "].from.id";

    public static final String SELECT_COMPANY_NAME         = "to[" + RELATIONSHIP_COMPANY_PROJECT    + "].from.name";

    public static final String SELECT_PROGRAM_ID           = "to[" + RELATIONSHIP_PROGRAM_PROJECT    + "].from.id";

    public static final String SELECT_PROGRAM_NAME         = "to[" + RELATIONSHIP_PROGRAM_PROJECT    + "].from.name";

    /**
     * The member selects go outward from the plan over the member relationship and give one value
     * per connected member.
     */
    protected static final String SELECT_MEMBERS_ID        = "from[" + RELATIONSHIP_MEMBER           + "].to.id";

    protected static final String SELECT_MEMBERS_PROJECT_ACCESS = "from[" + RELATIONSHIP_MEMBER + "]." + MemberRelationship.SELECT_PROJECT_ACCESS;

    protected static final String SELECT_MEMBERS_PROJECT_ROLE   = "from[" + RELATIONSHIP_MEMBER + "]." + MemberRelationship.SELECT_PROJECT_ROLE;

    /**
     * The membership selects are relative to a member connection rather than the plan: "to."
     * reaches the person or role at the connection's far end.
     */
    public static final String SELECT_MEMBERSHIP_ACCESS = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);

    public static final String SELECT_MEMBERSHIP_ROLE   = "to." + getAttributeSelect(ATTRIBUTE_PROJECT_ROLE);

    /**
     * Used by removeCoOwner as a relationship where clause that picks the membership connection
     * whose target has a given id.
     */
    public static final String SELECT_MEMBERSHIP_ID     = "to.id[Project Member]";

    public static final String SELECT_MEMBERSHIP_VAULT_ACCESS = 
            getAttributeSelect(ATTRIBUTE_VAULT_ACCESS);

    public static final String SELECT_PROJECT_FUNCTION   = getAttributeSelect(ATTRIBUTE_PROJECT_FUNCTION);

    public static final String SELECT_PROJECT_TYPE       = getAttributeSelect(ATTRIBUTE_PROJECT_TYPE);

    public static final String SELECT_PROJECT_VISIBILITY = getAttributeSelect(ATTRIBUTE_PROJECT_VISIBILITY);

    public static final String SELECT_PROJECT_ACCESS     = getAttributeSelect(ATTRIBUTE_PROJECT_ACCESS);

    public static final String SELECT_PROJECT_ROLE       = getAttributeSelect(ATTRIBUTE_PROJECT_ROLE);

    protected static final String SELECT_PROJECT_ACCESS_LIST_ID   = "to[" + RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";

    public static final String SEQUENCE_ORDER = "attribute[" + ATTRIBUTE_SEQUENCE_ORDER + "]";

    /**
     * Shared relationship type passed to every DomainRelationship.connect call that adds members.
     */
    protected static final RelationshipType MEMBER_RELATIONSHIP_TYPE = new RelationshipType(RELATIONSHIP_MEMBER);

    public static final String KEY_IS_FROM = "isFrom";

    public static final String KEY_TARGET_ID = "targetId";

    public static final String SELECT_CONSTRAINT_DATE = "attribute[" + ATTRIBUTE_CONSTRAINT_DATE + "]" ;
    public static final String SELECT_QUALITY_PLAN_PART_ID = "from[" + RELATIONSHIP_QUALITY_PLAN_PART + "].to.id";
    public static final String SELECT_QUALITY_PLAN_PART_NAME = "from[" + RELATIONSHIP_QUALITY_PLAN_PART + "].to.NAME";
    public static final String SELECT_ALLOW_USER_EDIT = "attribute[" + ATTRIBUTE_ALLOW_USER_EDIT + "]";
    public static final String SELECT_CO_OWNER = "attribute[" + ATTRIBUTE_CO_OWNER + "]";
    public static final String SELECT_QUALITY_PLAN_LOCATION = "attribute[" + RELATIONSHIP_PLAN_LOCATION + "]";
    public static final String SELECT_INITIATED_TEMPLATE_PROJECT_NAME = "from[" + RELATIONSHIP_INITIATED_TEMPLATE_PROJECT + "].to.name";
    public static final String SELECT_INITIATED_TEMPLATE_PROJECT_ID = "from[" + RELATIONSHIP_INITIATED_TEMPLATE_PROJECT + "].to.id";

    /**
     * Access list object for this plan. triggerCreateAction fills it on create,
     * getAccessListObject refreshes it, and clear() resets it to null.
     */
    private DomainObject _accessListObject = null;





    public PartQualityPlan()
    {
        super();
    }

    public PartQualityPlan(String objectId) throws Exception
    {
        super(objectId);
    }

    public PartQualityPlan( BusinessObject object )
      throws Exception
    {
        super( object );
    }

    /**
     * Uses the object id carried by the decorated oid.
     */
    public PartQualityPlan(DecoratedOid oid) throws Exception {
        super(oid.getOID());
    }

    /**
     * Gives a person Project Lead access on this plan, and does nothing for a null, empty or
     * literal "null" name. For an external supplier the person is always added as a new member.
     * For an internal supplier, a person who works for the supplier organization in the
     * role_AdvancedQualityEngineer role has any existing membership upgraded in place rather than
     * duplicated.
     */
    public  void addCoOwner(Context context, String coOwner)
    throws FrameworkException {
        try {
            if ( coOwner != null && !"".equals(coOwner) && !"null".equals(coOwner) ) {
                Map attributes = new HashMap();
                Map members = new HashMap();
                attributes.put(DomainObject.ATTRIBUTE_PROJECT_ACCESS, "Project Lead");
                Person coOwnerPerson = Person.getPerson(context, coOwner);
                
                // The members map is keyed by person object id and holds the connection
                // attributes, which is the shape addMembers(Map) expects.
                members.put(coOwnerPerson.getInfo(context, "id"), attributes);
                StringList objectSelects = new StringList();
                objectSelects.add(SELECT_ID);
                objectSelects.add(SELECT_NAME);

                StringList relSelects = new StringList(1);
                relSelects.add(SELECT_RELATIONSHIP_ID);

                boolean addMember = true;
                if(!isSupplierExternal(context))
                { 
                    // The where clause narrows the role lookup to the co-owner alone, so a
                    // non-empty result means the co-owner is such an employee.
                    String memberWhereClause = "id == " + coOwnerPerson.getObjectId();
                    String organizationId = this.getInfo(context, SELECT_SUPPLIER_ID);
                    StringList strRoles = new StringList();
                    strRoles.add(PropertyUtil.getSchemaProperty(context, "role_AdvancedQualityEngineer"));
                    MapList employees =  getPersonsInRoles(context, organizationId, objectSelects, memberWhereClause, strRoles);                    
                    if ( employees != null && employees.size() > 0) {
                        addMember = false;
                    }
                }
                if ( addMember ) {


                    this.addMembers(context, members);
                } else {
                    String coOwnerId = Person.getPerson(context, coOwner).getObjectId(); 
                    String memberWhereClause = "id == " + coOwnerId;
                    // With this where clause, getMembers returns only the co-owner's own
                    // membership rows; only the first row's connection is updated.
                    MapList alreadyMembers =  this.getMembers(context, objectSelects, relSelects, memberWhereClause, null);
                    if ( alreadyMembers != null && alreadyMembers.size() > 0) {
                        Map element = (Map) alreadyMembers.get(0);
                        String relId = (String) element.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                        MemberRelationship memRel = new MemberRelationship(relId);
                        memRel.setAttributeValue(context, ATTRIBUTE_PROJECT_ACCESS, "Project Lead");
                    } 
                    else
                    {
                        this.addMembers(context, members);
                    }
                }
            }
        } catch (Exception exception) {
          // Any failure, including one in the role lookup, is wrapped in FrameworkException.
          throw new FrameworkException(exception);
        }
    }

    /**
     * Creates a plan in one transaction and returns its new id. With a source plan id, the new
     * plan is a clone of that plan; otherwise it is a fresh object. Optional part, supplier,
     * location and program links, co-owner, role edit access, remaining attributes and owner are
     * then applied. Each optional value is skipped when it is null, empty or the literal "null".
     * On any error the transaction is aborted and the exception wrapped, so no partial plan is
     * committed. This instance ends up pointing at the new plan.
     */
    public String create(Context context,
            String type, 
            String name, 
            String policy, 
            String vault, 
            String sourceProjectId, 
            String sourcePartId, 
            String sourceSupplierId,
            String sourceLocationId,
            String sourceProgramId,
            Map attributes, 
            String description,
            String owner,
            boolean cloneVaults) throws FrameworkException
    {
        PartQualityPlan newPartQualityPlan;
        String newPartQualityPlanId = null;
        Map overrideAttributes = null;

        try{


            // The license check runs before the transaction starts, so a missing license fails
            // without opening one.
            ComponentsUtil.checkLicenseReserved(context, "ENO_SUP_TP");
            ContextUtil.startTransaction(context, true);
            // Only the constraint date is carried into a clone through overrideAttributes; the
            // other passed attributes reach a cloned plan later through setAttributeValues.
            overrideAttributes = new HashMap();
            if ( attributes != null ) {
                String constraintDate = (String) attributes.get(ATTRIBUTE_CONSTRAINT_DATE);
                if( constraintDate != null && !constraintDate.equals("") && !constraintDate.equals("null") )
                {
                    overrideAttributes.put(ATTRIBUTE_CONSTRAINT_DATE, constraintDate);

                    Date dueDate = eMatrixDateFormat.getJavaDate(constraintDate);
                    DateFormat format = DateFormat.getDateInstance();
                    Date now = new Date();
                    // Formatting and reparsing both dates with the default date-only format drops
                    // the time of day, so the test compares calendar days: a due date of today
                    // passes, while yesterday's raises the localized error.
                    if (format.parse(format.format(dueDate)).compareTo(format.parse(format.format(now))) < 0)
                    {
                        String stringResource = "emxSupplierCentral.DueDate.EarlierThanCurrentDate";
                        String language = context.getSession().getLanguage();
                        String errorMessage = i18nNow.getI18nString(stringResource, "emxSupplierCentralStringResource", language);
                        throw new FrameworkException(errorMessage);
                    }
                }
            }
            // Only a null name gets a generated unique name; an empty string is passed on
            // unchanged.
            if ( name == null ) {
                name = super.getUniqueName();
            }
            if ( type == null || "".equals(type) || "null".equals(type) ) {
                type = TYPE_PART_QUALITY_PLAN;
            }
            if ( policy == null || "".equals(policy) || "null".equals(policy) ) {
                policy = POLICY_PART_QUALITY_PLAN;
            }
            // The instance from newInstance with the "Supplier" key becomes the new plan when
            // nothing is cloned; it has to be a PartQualityPlan or the cast fails.
            PartQualityPlan object = (PartQualityPlan) DomainObject.newInstance(context, type, "Supplier");
            if ( sourceProjectId != null && !"".equals(sourceProjectId) && !"null".equals(sourceProjectId) ) {
                // The source plan clones itself into the requested type, policy and vault, and
                // cloneVaults decides whether its workspace vaults are copied too.
                PartQualityPlan sourcePartQualityPlan = (PartQualityPlan) DomainObject.newInstance(context, sourceProjectId, "Supplier");
                newPartQualityPlan = 
                    (PartQualityPlan) sourcePartQualityPlan.clone(context, type, name, policy, vault, null, cloneVaults, overrideAttributes);
            } else {
                object.create(context, type, name, policy, vault, attributes, description);
                newPartQualityPlan = object;
            }
            if ( description != null && !"".equals(description) ) {
                newPartQualityPlan.setDescription(context, description);
            }
            if ( sourcePartId != null && !"".equals(sourcePartId) && !"null".equals(sourcePartId)) {
                // The boolean is false for part, supplier and location and true for program,
                // matching the select constants, which read the program through "to[...]" and the
                // others through "from[...]".
                newPartQualityPlan.addRelatedObject(context, new RelationshipType(RELATIONSHIP_QUALITY_PLAN_PART), false, sourcePartId);
            }
            if ( sourceSupplierId != null && !"".equals(sourceSupplierId) && !"null".equals(sourceSupplierId)) {
                newPartQualityPlan.addRelatedObject(context, new RelationshipType(RELATIONSHIP_PLAN_FOCUS), false, sourceSupplierId);
            }
            if ( sourceLocationId != null && !"".equals(sourceLocationId) && !"null".equals(sourceLocationId)) {
                newPartQualityPlan.addRelatedObject(context, new RelationshipType(RELATIONSHIP_PLAN_LOCATION), false, sourceLocationId);
            }
            if ( sourceProgramId != null && !"".equals(sourceProgramId) && !"null".equals(sourceProgramId)) {
                newPartQualityPlan.addRelatedObject(context, new RelationshipType(RELATIONSHIP_PROGRAM_PROJECT), true, sourceProgramId);
            }
            // This instance must point at the new plan before addCoOwner and
            // setGroupRoleMembership below, because both work on this and not on
            // newPartQualityPlan.
            this.setId(newPartQualityPlan.getId());
            newPartQualityPlanId = newPartQualityPlan.getId();


            if(attributes != null )
            {
                String coOwner = (String) attributes.get(ATTRIBUTE_CO_OWNER);
                if ( coOwner != null && !"".equals(coOwner) && !"null".equals(coOwner) ) {
                    this.addCoOwner(context, coOwner);
                }

                String allowUserEdit = (String) attributes.get(ATTRIBUTE_ALLOW_USER_EDIT);
                // When allow user edit is Yes, in any letter case, the
                // role_AdvancedQualityEngineer role is given Project Lead access through
                // setGroupRoleMembership.
                if ( allowUserEdit != null && !"".equals(allowUserEdit) && !"null".equals(allowUserEdit)
                        && "Yes".equalsIgnoreCase(allowUserEdit) ) {        	
                    String role = PropertyUtil.getSchemaProperty(context, "role_AdvancedQualityEngineer");
                    Map roleMembers = new HashMap();
                    roleMembers.put(role, "Project Lead");
                    this.setGroupRoleMembership(context, roleMembers);
                }
            }


            if (attributes != null) {
                // The constraint date was already applied by create or clone, so it is removed
                // before the bulk write; the removal changes the caller's map.
                attributes.remove(ATTRIBUTE_CONSTRAINT_DATE);
                newPartQualityPlan.setAttributeValues(context, attributes);
            }

            // The owner is reassigned only when it differs from the current user, whom
            // triggerCreateAction already added as a Project Owner member for non-template types.
            if( owner != null && !"".equals(owner) && !"null".equals(owner) && !context.getUser().equals(owner)){
                newPartQualityPlan.setOwner(context, owner);
            }

            ContextUtil.commitTransaction(context);
            return newPartQualityPlanId;

        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connects one id as a member with no attributes on the connection.
     */
    public void addMember(Context context, String memberId)
    throws FrameworkException
    {
        this.addMembers(context, new String[] { memberId });
    }

    public void addMembers(Context context, String[] memberIds)
    throws FrameworkException
    {
        // All ids are connected in a single call, and no attributes are set on the new
        // connections.
        DomainRelationship.connect(
                context,
                this,
                MEMBER_RELATIONSHIP_TYPE,
                true,
                memberIds,
                true);
    }


    /**
     * Adds one member whose connection carries the given project access value, going through
     * addNewMembers so a subclass can change how new members are stored.
     */
    protected void addMember(Context context,
            String memberId,
            String access)
    throws FrameworkException
    {
        Map memberMap = new HashMap(1);
        Map attributes = new HashMap(1);
        attributes.put(ATTRIBUTE_PROJECT_ACCESS, access);

        memberMap.put(memberId, attributes);
        this.addNewMembers(context, memberMap);
    }



    /**
     * Overridable hook used by the three-argument addMember; here it just hands the map to
     * addMembers(Map).
     */
    protected void addNewMembers(Context context, Map members ) throws FrameworkException {

        addMembers(context, members);
    }



    /**
     * Connects every key of members, which are object ids, to the plan, then sets each new
     * connection's attributes from the map value under the same key. An empty map does nothing.
     * For example, {personId: {Project Access: Project Lead}} yields one connection whose access
     * attribute is Project Lead.
     */
    public void addMembers(Context context, Map members)
    throws FrameworkException
    {
        int memberCount = members.size();

        if (memberCount > 0) {
            // Keys are copied out in HashMap iteration order; that order does not matter, because
            // results are matched back by key.
            String memberIds[] = new String[memberCount];
            Iterator itr = members.keySet().iterator();
            for (int i = 0; itr.hasNext(); i++) {
                memberIds[i] = (String) itr.next();
            }
            Map connectionIds = DomainRelationship.connect(
                    context,
                    this,
                    MEMBER_RELATIONSHIP_TYPE,
                    true, 
                    memberIds,
                    true);
            Iterator keyItr = connectionIds.keySet().iterator();
            while (keyItr.hasNext()) {
                Object key = keyItr.next();
                Object obj = connectionIds.get(key);
                // Only String results are treated as connection ids; for any other value the
                // connection is left without attributes.
                if (obj instanceof String) {
                    DomainRelationship connection = new DomainRelationship((String) obj);
                    connection.setAttributeValues(context, (Map) members
                            .get(key));
                }
            }

        }
    }




    /**
     * Sets project access for roles or groups through the emxCommonMemberRelationship program,
     * keyed by role or group name. A value of "None" triggers the delete action for that name. Any
     * other value is written as the project access attribute, with null passed as the old value.
     * An empty map does nothing and opens no transaction. All entries share one transaction, so a
     * failure in any entry aborts them all.
     */
    public void setGroupRoleMembership(Context context, Map groupRoleList) throws FrameworkException {
        if(groupRoleList.size()>0){
            String name ="";
            String role ="";
            Iterator itr = groupRoleList.keySet().iterator();
            try{
                ContextUtil.startTransaction(context,true);
                while(itr.hasNext()){
                    name=(String)itr.next();
                    role=(String)groupRoleList.get(name);

                    if (role.equals("None")){
                        JPO.invoke(context, 
                    		   "emxCommonMemberRelationship",
                    		   null,
                    		   "triggerDeleteAction",
                    		   new String[]{getObjectId(),name});
                    }else{
                        JPO.invoke(context, 
                    		 "emxCommonMemberRelationship",
                    		 null,
                    		 "triggerModifyAttributeAction",
                    		 new String[]{getObjectId(),name,ATTRIBUTE_PROJECT_ACCESS, null,role});                       
                    }
                }
                ContextUtil.commitTransaction(context);
            }catch (Exception ex) {
                ContextUtil.abortTransaction(context);
                throw new FrameworkException(ex);
            }
        }
    }


    /**
     * Also drops the cached access list object, so it is looked up again for whatever object this
     * instance points at next.
     */
    public void clear()
    throws FrameworkException
    {
        super.clear();
        _accessListObject = null;
    }

    /**
     * Passes no override attributes; the flag decides only whether workspace vault structure is
     * copied in cloneStructure.
     */
    public DomainObject clone(Context context, String newType, String newName, String newPolicy, String newVault, Map ignoredAttributes, boolean includeVaults) throws FrameworkException
    {
        return clone(context, newType, newName, newPolicy, newVault, ignoredAttributes, includeVaults, null);
    }

    /**
     * Copies this plan into a new object of the given type inside one transaction and returns the
     * copy. The type's attribute values are copied from this plan, except actual duration, actual
     * start and finish, percent complete, originator and status, which start fresh. Entries in
     * attributes are applied last and win, and the description is copied too. When this plan is a
     * template and the target type is a part quality plan, the copy is linked back to the
     * template. Any failure aborts the transaction and is wrapped.
     */
    public DomainObject clone(Context context, 
            String type, 
            String newName, 
            String newPolicy, 
            String newVault, 
            Map ignoredAttributes, 
            boolean includeStructure, 
            Map attributes) throws FrameworkException
    {



        DebugUtil.debug("Entering cloneObject.");
        ContextUtil.startTransaction(context, true);
        try
        {
            DebugUtil.debug("Duplicating Object Information.");
            // The attribute list comes from the target type, so attributes of this plan that the
            // new type lacks are not copied.
            StringList typeAttributes = getTypeAttributeNames(context, type);
            typeAttributes.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
            typeAttributes.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
            typeAttributes.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            typeAttributes.remove(ATTRIBUTE_PERCENT_COMPLETE);
            typeAttributes.remove(ATTRIBUTE_ORIGINATOR);
            typeAttributes.remove(ATTRIBUTE_STATUS);

            Map objectAttributes = getAttributeMap(context);
            Map attributesMap = new HashMap();
            Iterator itr = typeAttributes.iterator();

            while(itr.hasNext())
            {
                String attributeName = (String)itr.next();
                String attributeValue = (String)objectAttributes.get(attributeName);
                // Attributes with no value on this plan are left out of the map given to create.
                if (attributeValue != null)
                {
                    attributesMap.put(attributeName, attributeValue);
                }
            }
            if (attributes != null && attributes.size() > 0) {
                attributesMap.putAll(attributes);
            }
            String description = getInfo(context, "description");
            PartQualityPlan clonedObject = (PartQualityPlan) DomainObject.newInstance(context, type, "Supplier");
            // Going through create gives the copy its own access list, company link and owner
            // membership from triggerCreateAction, and makes the current user its originator.
            clonedObject.create(context,
                    type,
                    newName,
                    newPolicy,
                    newVault,
                    attributesMap,
                    description);
            DebugUtil.debug("Cloning successful.");

            if (this.getTypeName().equals(PropertyUtil.getSchemaProperty(context, "type_PartQualityPlanTemplate")) && type.equals(DomainConstants.TYPE_PART_QUALITY_PLAN))
            {
                DebugUtil.debug("Connecting project to initiating template.");
                DomainRelationship.connect(context, clonedObject, RELATIONSHIP_INITIATED_TEMPLATE_PROJECT, this);
            }

            // Structure is copied after the new object exists and inside the same transaction, so
            // a failed structure copy also undoes the new object.
            cloneStructure(context, this, clonedObject, ignoredAttributes, includeStructure);

            ContextUtil.commitTransaction(context);
            return clonedObject;
        } catch(Exception ex) {
        	ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);

        }
    }


    /**
     * Copies dependent structure from oldProject to newProject. Workspace vaults are copied only
     * when cloneVaults is true, while the instance cloneStructure call always runs. The same
     * objectMap is passed first to the vault copy and then to the instance copy.
     */
    public static void cloneStructure(Context context, PartQualityPlan oldProject, PartQualityPlan newProject, Map ignoredAttributes, boolean cloneVaults) throws Exception
    {
        DebugUtil.debug("Executing project cloneStructure.");

        HashMap objectMap = new HashMap();

        if (cloneVaults)
        {
            WorkspaceVault.cloneStructure(context, oldProject, newProject, objectMap);            
        }

        oldProject.cloneStructure(context, newProject, ignoredAttributes, objectMap, false);

        DebugUtil.debug("Executing project cloneStructure - completed.");
    }

    public void confirmDelete(Context context, boolean downstream, BusinessObjectList bos)
    throws FrameworkException
    {
        super.confirmDelete(context, downstream, bos);
    }

    /**
     * Creates a plan of the default part quality plan type.
     */
    public void create(Context context,
            String name,
            String policy,
            String vault)
    throws FrameworkException
    {
        create(context, TYPE_PART_QUALITY_PLAN, name, policy, vault);
    }

    public void create(Context context,
            String type,
            String name,
            String policy,
            String vault)
    throws FrameworkException
    {
        create(context, type, name, policy, vault, null, null);
    }

    /**
     * Creates the object with revision "-", runs triggerCreateAction, then writes attributes and
     * description. When no estimated duration is supplied, estimated start and finish default to
     * the object's originated date and the duration to 1.0. The originator is always overwritten
     * with the current user. A non-null attributes map is changed in place. triggerCreateAction
     * has to follow createObject because it reads the new object's id, vault and type.
     */
    public void create(Context context,
            String type,
            String name,
            String policy,
            String vault,
            Map attributes,
            String description)
    throws FrameworkException
    {
        this.createObject(context, type, name, "-", policy, vault);
        this.triggerCreateAction(context, null);
        if(attributes == null) {
            attributes = new HashMap(3);
        }

        if (!attributes.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION)) {
            String origDate = this.getInfo(context, "originated");
            attributes.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, origDate);
            attributes.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, origDate);
            attributes.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
        }

        attributes.put(ATTRIBUTE_ORIGINATOR,context.getUser());
        this.setAttributeValues(context, attributes);
        if (description != null) {
            this.setDescription(context, description);
        }

    }

    /**
     * Returns the String given by the getAccess method of the emxSupplierPartQualityPlan program,
     * which is built with this plan's id; "Tmp".getClass() is String.class, the expected return
     * type.
     */
    public String getAccess(Context context) throws FrameworkException
    {
        try {
            return ((String) JPO.invoke(context, 
		    "emxSupplierPartQualityPlan", 
		    new String[]{this.getObjectId()}, 
		    "getAccess", 
		    null,
		    "Tmp".getClass()));
	} catch (Exception ex) {
	   throw new FrameworkException(ex);
	}
    }

    /**
     * Looks the access list object up on every call and stores it in the field, replacing any
     * earlier value.
     */
    protected DomainObject getAccessListObject(Context context)
    throws Exception
    {
        _accessListObject = getAccessListObject(context, this);
        return _accessListObject;
    }

    public Map getCompany(Context context, StringList busSelects)
    throws FrameworkException
    {
        // Follows the company-project connection to the company on its far end and returns the
        // requested selects.
        return getRelatedObject(context, RELATIONSHIP_COMPANY_PROJECT, false, busSelects,
                null);
    }

    /**
     * Ignores context and returns the fixed policy; removeCoOwner uses it to find the Draft state
     * name.
     */
    public static String getDefaultPolicy(Context context)
    {
        return POLICY_PART_QUALITY_PLAN;
    }

    /**
     * Same as the six-argument form, without role and group entries from the access list.
     */
    public MapList getMembers(Context context,
            StringList objectSelects,
            StringList relSelects,
            String whereExpression,
            String relWhereExpression)
    throws FrameworkException
    {
        return getMembers(context, objectSelects, relSelects, whereExpression, relWhereExpression, false);
    }

    /**
     * Returns objects connected to this plan as members, one level deep, with the given selects
     * and filters. With includeAccessList, role and group grantees on the plan's access list are
     * appended. Each appended map holds only a name, a type of Role or Group, and a project access
     * derived from the grantee's access. Grantees flagged as neither role nor group are skipped.
     */
    public MapList getMembers(Context context,
            StringList objectSelects,
            StringList relSelects,
            String whereExpression,
            String relWhereExpression,
            boolean includeAccessList)
    throws FrameworkException
    {
        MapList mlstMembers = this.getRelatedObjects(context,
                RELATIONSHIP_MEMBER,
                "*",
                objectSelects,
                relSelects,
                false,
                true,
                (short) 1,
                whereExpression,
                relWhereExpression);

        if(includeAccessList)
        {
            DomainObject dmoAccessList = null;
            try
            {
                dmoAccessList = this.getAccessListObject(context);
            }
            catch (Exception e)
            {
                throw new FrameworkException(e);
            }
            // The dump lists all grantees, then all isarole flags, all isagroup flags and all access values
            String strData = MqlUtil.mqlCommand(context,"print bus $1 select $2 $3 $4 $5 dump $6",new String[]{dmoAccessList.getObjectId(),"grantee","grantee.isarole","grantee.isagroup","granteeaccess","|"} );
            // StringTokenizer treats each character of "|~|" as a separator, so fields split on
            // '|' and '~' alike and empty fields are dropped.
            StringTokenizer stringTokenizer = new StringTokenizer(strData,"|~|");
            int tokenCount = stringTokenizer.countTokens();
	        // The dump holds four values per grantee. For two grantees, the eight tokens are
	        // data[0..1] names, data[2..3] isarole flags, data[4..5] isagroup flags and data[6..7]
	        // access strings, so grantee 1 reads data[1], data[3], data[5] and data[7].
	        int numberOfConn =  tokenCount/4;
	        String[] data = new String[tokenCount];
	        int count = 0;
	        while (stringTokenizer.hasMoreTokens() ) {
	            data[count] = stringTokenizer.nextToken();
	            count++;
	        }

            for (int start = 0; start < numberOfConn; start++) {
                boolean isValid = false;
                Map tempMap = new HashMap();
                // A grantee flagged as both a role and a group is recorded as a Role, because the
                // role check comes first.
                if (data[start + numberOfConn * 1].equalsIgnoreCase("true")) {
                    tempMap.put(DomainConstants.SELECT_NAME, data[start]);
                    tempMap.put(DomainConstants.SELECT_TYPE, "Role");
                    isValid = true;
                } else if (data[start + numberOfConn * 2].equalsIgnoreCase("true")) {
                    tempMap.put(DomainConstants.SELECT_NAME, data[start]);
                    tempMap.put(DomainConstants.SELECT_TYPE, "Group");
                    isValid = true;
                }
                if (isValid) {
                    String accessStr = data[start + numberOfConn*3];
                    String projectAccess = null;
                    // Access text maps on the first match: text containing "override" gives
                    // Project Owner, otherwise text containing "modify" gives Project Lead,
                    // otherwise Project Member. So "read,modify,override" becomes Project Owner.
                    if (accessStr.indexOf("override") != -1) {
                      projectAccess = "Project Owner";
                    } else if (accessStr.indexOf("modify") != -1) {
                      projectAccess = "Project Lead";
                    } else {
                      projectAccess = "Project Member";
                    }
                    tempMap.put(MemberRelationship.SELECT_PROJECT_ACCESS, projectAccess);
                    mlstMembers.add(tempMap);
                }
            }
        }
        return mlstMembers;
    }

    public Map getBusinessUnit(Context context, StringList busSelects)
    throws FrameworkException
    {
        // Follows the business-unit-project connection to the business unit on its far end.
        return getRelatedObject(context, RELATIONSHIP_BUSINESS_UNIT_PROJECT, false,
                busSelects, null);
    }

    public Map getOrganization(Context context, StringList busSelects)
    throws FrameworkException
    {
        // A plan's organization is taken to be its business unit.
        return getBusinessUnit(context, busSelects);
    }


    /**
     * Collects persons who belong to organization channelId in any of the given roles, reached
     * over the employee or business-unit-employee relationships. A null, empty or "null"
     * channelId, or null roles, gives an empty list. A person map equal to one already collected
     * is skipped, and each added map is stored as a new HashMap copy.
     */
    public MapList getPersonsInRoles(Context context,
            String channelId,
            StringList objectSelects,
            String whereExpression,
            StringList roles)
    throws FrameworkException {

        MapList roleList = new MapList();
        if ( channelId != null && !"".equals(channelId) && !"null".equals(channelId) && roles != null ) {
            String connections = DomainConstants.RELATIONSHIP_EMPLOYEE+","+DomainConstants.RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE;
            Organization org = (Organization) DomainObject.newInstance(context, channelId);
            for (int i=0; i<roles.size(); i++){
                MapList list = org.getMemberPersons(context, 
                        objectSelects, 
                        whereExpression, 
                        connections, 
                        (String)roles.get(i));
                ListIterator iterator = list.listIterator();
                while(iterator.hasNext()) {
                    Map map = (Map) iterator.next();
                    if(!roleList.contains(map)) {
                        roleList.add(new HashMap(map));
                    }
                }
            }
        }
        return roleList;
    }

    /**
     * Lists part quality plans that have the current user as a member, one level deep, starting
     * from the user's person object and walking the member relationship back to the plans.
     */
    public static MapList getPQPs(Context context,
            StringList selects, 
            StringList relSelects, String whereExpression, String relWhereExpression) throws FrameworkException
    {
        return com.calnera.apps.common.Person
        .getPerson(context)
        .getRelatedObjects(
                context,
                RELATIONSHIP_MEMBER,
                DomainConstants.TYPE_PART_QUALITY_PLAN,
                selects,
                null,  
                true, 
                false, 
                (short) 1, 
                whereExpression,
                relWhereExpression);
    }

    public static MapList getTypeAttributes(Context context)
    throws FrameworkException
    {
        // Attribute definitions of the default part quality plan type.
        return getTypeAttributes(context, TYPE_PART_QUALITY_PLAN);
    }






    public void removeMembers(Context context, String[] memberIds)
    throws FrameworkException
    {
        // The ids go straight to DomainRelationship.disconnect, which elsewhere in this class is
        // given connection ids, so callers pass member connection ids rather than person ids.
        DomainRelationship.disconnect(context, memberIds);
    }

    /**
     * Makes locationId the plan's location link. If the first linked location already has that id,
     * nothing changes. Otherwise the old link is removed and, unless locationId is null or blank,
     * the new location is connected; a blank id therefore just clears the location. Only the first
     * location found is considered.
     */
    public void establishLocation(Context context, String locationId) throws FrameworkException
    {
        try
        {
            StringList objectSelects = new StringList(1, 1);
            objectSelects.add(SELECT_ID);

            MapList alreadyConnected = this.getRelatedObjects(context,
                    RELATIONSHIP_PLAN_LOCATION,
                    TYPE_LOCATION,
                    objectSelects,
                    null,  
                    false, 
                    true, 
                    (short) 1, 
                    null, 
                    null);

            boolean changingData = false;
            if(alreadyConnected != null && alreadyConnected.size() > 0)
            {
                Map alreadyConnectedItem = (Map) alreadyConnected.get(0);
                String oldID = (String) alreadyConnectedItem.get(SELECT_ID);

                if ( oldID.equals( locationId ) )
                {
                    return;
                }

                // A transaction is started only when an old link has to be removed, and
                // changingData makes sure only such a transaction is committed here.
                ContextUtil.startTransaction(context, true);
                changingData = true;

                // openObject's result is handed to closeObject in the finally block, so the object
                // is closed on both the success and failure paths.
                boolean disconnectFrom = this.openObject(context);
                try {
                    this.disconnect(context, new RelationshipType(RELATIONSHIP_PLAN_LOCATION), true, newInstance(context, oldID));
                } catch (Exception ex) {
                    throw new FrameworkException(ex);
                } finally {
                    this.closeObject(context, disconnectFrom);
                }
            }
            if ( locationId != null && !locationId.trim().equals("") )
            {
                this.addToObject(context, new RelationshipType(RELATIONSHIP_PLAN_LOCATION), locationId);
            }
            if(changingData)
            {
                ContextUtil.commitTransaction(context);
            }
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }




    /**
     * Returns true only when the plan's focus object has exactly the Company type; any other type,
     * including a subtype, counts as internal.
     */
    public boolean isSupplierExternal(Context context) throws FrameworkException
    {
        StringList objectSelects = new StringList();
        objectSelects.add(SELECT_COMPANY_ID);
        objectSelects.add(SELECT_SUPPLIER_ID);
        boolean isExternal = false;

        Map partQualityPlanInfo = this.getInfo(context, objectSelects);
        String selectCompanyId = (String) partQualityPlanInfo.get(SELECT_COMPANY_ID);

        String selectSupplierId = (String) partQualityPlanInfo.get(SELECT_SUPPLIER_ID);
        DomainObject dmoSupplier = DomainObject.newInstance(context, selectSupplierId);
        String supplierType = dmoSupplier.getInfo(context, SELECT_TYPE);

        if(TYPE_COMPANY.equals(supplierType)){
            isExternal = true;
        }
        return isExternal;
    }

    public void setBusinessUnit(Context context, String newBusinessUnitId) throws FrameworkException
    {
        // Links the plan to the given business unit through ProjectManagement.setRelatedObject
        // over the business-unit-project relationship.
        setRelatedObject(context, RELATIONSHIP_BUSINESS_UNIT_PROJECT, false, newBusinessUnitId);
    }     

    /**
     * Moves ownership to strNewOwner in one transaction and keeps membership in step. The old
     * owner's membership connection is removed and the new owner's is set to Project Owner, or the
     * new owner is added as a Project Owner member if not yet connected. Nothing changes when the
     * new owner already owns the plan. For example, with owner A and member B, setOwner(B)
     * disconnects A and upgrades B's connection.
     */
    public void setOwner(Context context, String strNewOwner) throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
            String strObjectAdmin = this.getInfo(context, ProjectManagement.SELECT_OWNER);
            boolean bAppend = false;
            if (!strObjectAdmin.equals(strNewOwner))
            {
                String curOwnerId = Person.getPerson(context, strObjectAdmin).getObjectId();
                String nwOwnerId = Person.getPerson(context, strNewOwner).getObjectId();
                // One member query fetches both the old and the new owner's connections by person
                // id.
                String memberWhereClause = "id == " + curOwnerId + " || id == " + nwOwnerId; 
                StringList objectSelects = new StringList(2);            
                objectSelects.add(SELECT_ID);
                objectSelects.add(SELECT_NAME);
                
                StringList relSelects = new StringList(1);
                // This connection id select must match the key read back in the loop below.
                relSelects.add("id[connection]");

                MapList members =  this.getMembers(context, objectSelects, relSelects, memberWhereClause, null);
                String relId = null;

                for (Iterator iter = members.iterator(); iter.hasNext();) {
                    Map member = (Map) iter.next();
                    String id = (String) member.get(SELECT_ID);
                    if ( !(id.equals(nwOwnerId) || id.equals(curOwnerId)) ) continue;
                    relId = (String) member.get("id[connection]");
                    MemberRelationship memRel = new MemberRelationship(relId);

                    if( id.equals(nwOwnerId) ){
                        bAppend = true;
                        memRel.setAttributeValue(context, ATTRIBUTE_PROJECT_ACCESS, "Project Owner");
                    } else {
                        DomainRelationship.disconnect(context, relId);                        
                    }
                }

                // bAppend is true only when the new owner already had a membership connection.
                if (!bAppend)
                {
                    this.addMember(context, nwOwnerId, "Project Owner");
                }

                // The base setOwner runs last, after membership is settled.
                super.setOwner(context, strNewOwner);
            }
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }


    public void setProgram(Context context, String newProgramId)
    throws FrameworkException
    {
        // Links the program through ProjectManagement.setRelatedObject over the program-project
        // relationship.
        setRelatedObject(context, RELATIONSHIP_PROGRAM_PROJECT, false, newProgramId);
    }

    /**
     * Runs right after the object is created. It creates a project access list object, named with
     * a unique "PAL-" prefix in this plan's vault, and connects it to the plan. It then connects
     * the current user's company: templates over the company-project-templates relationship, other
     * types over the company-project relationship. Only non-template plans get the current user as
     * a Project Owner member.
     */
    protected void triggerCreateAction(Context context, String[] args)
    throws FrameworkException
    {

        _accessListObject = new DomainObject();

        _accessListObject.createAndConnect(
                context, TYPE_PROJECT_ACCESS_LIST, this.getUniqueName("PAL-"), "", 
                POLICY_PROJECT_ACCESS_LIST, this.getVault(), 
                RELATIONSHIP_PROJECT_ACCESS_LIST, this, false);

        DebugUtil.debug("Looking up user id...");
        Person person = Person.getPerson(context);

        DebugUtil.debug("Looking up company id...");

        Company company = person.getCompany(context);

        DebugUtil.debug("Setting Company/Project relationship");

        if(this.getInfo(context,"type").equals(PropertyUtil.getSchemaProperty(context, "type_PartQualityPlanTemplate"))) 
        {
            // The MQL connect makes the company the from end and the plan the to end, matching the
            // "to[...].from" company selects.
            MqlUtil.mqlCommand(context, 
                    "connect bus $1 preserve relationship $2 to $3",
                    new String[] {company.getObjectId(), 
                    RELATIONSHIP_COMPANY_PROJECT_TEMPLATES, 
                    this.getObjectId()});
        }
        else
        {
            MqlUtil.mqlCommand(context, 
                    "connect bus $1 preserve relationship $2 to $3",
                    new String[] {company.getObjectId(), 
                    RELATIONSHIP_COMPANY_PROJECT, 
                    this.getObjectId()});

            String personId = person.getObjectId();
            DebugUtil.debug("Adding project owner link...");
            addMember(context, personId, "Project Owner");
        }
    }

    
    
    /**
     * Removes the current co-owner's membership and clears the co-owner attribute in one
     * transaction, and does nothing when no co-owner is set. Each matching membership is
     * disconnected, except for a co-owner who works for an internal supplier in the
     * role_AdvancedQualityEngineer role. That co-owner's connection is kept and lowered to Project
     * Member, unless the plan is in Draft, in which case it is still removed.
     */
    public void removeCoOwner(Context context) throws FrameworkException
    {
        try {
            StringList objectSelects = new StringList();
            objectSelects.add(SELECT_CO_OWNER);
            objectSelects.add(SELECT_SUPPLIER_ID);
            objectSelects.add(SELECT_CURRENT);
            Map partQualityPlanInfo = this.getInfo(context, objectSelects);
            String selectedCoOwner = (String) partQualityPlanInfo.get(SELECT_CO_OWNER);
            // Draft state name for the default policy, compared with the plan's current state
            // below.
            String expectedStates = PropertyUtil.getSchemaProperty(context, "policy", getDefaultPolicy(context), "state_Draft");
            if ( selectedCoOwner != null && !"".equals(selectedCoOwner) && !"null".equals(selectedCoOwner) ) {

                ContextUtil.startTransaction(context, true);
                StringList objectSelects1 = new StringList();
                objectSelects1.add(SELECT_ID);
                objectSelects1.add(SELECT_NAME);               

                StringList relSelects = new StringList();
                relSelects.add(DomainObject.SELECT_RELATIONSHIP_ID);
                relSelects.add(DomainObject.SELECT_RELATIONSHIP_NAME);

                Person coOwnerPerson = Person.getPerson(context, selectedCoOwner);
                // The relationship where clause is quoted because the selectable contains a space;
                // it keeps only the connection that leads to the co-owner.
                String memberWhereClause = "\"" + SELECT_MEMBERSHIP_ID + "\" == " + coOwnerPerson.getInfo(context, "id") + ""; 
                MapList members =  this.getRelatedObjects(context, RELATIONSHIP_MEMBER, "*", objectSelects1, relSelects, false, true, (short)1, null, memberWhereClause);
                if ( members != null && members.size() > 0) {
                    for (Iterator iter = members.iterator(); iter.hasNext();) {
                        Map member = (Map) iter.next();
                        boolean delete = true;
                        // The check is repeated for each matching connection with the same result
                        // each time, because it depends only on the plan and the co-owner.
                        if(!isSupplierExternal(context))
                        {                           
                        	String memberWhereClause1 = "id == " + coOwnerPerson.getObjectId();
                            String organizationId = (String) partQualityPlanInfo.get(SELECT_SUPPLIER_ID);
                            StringList strRoles = new StringList();
                            strRoles.add(PropertyUtil.getSchemaProperty(context, "role_AdvancedQualityEngineer"));
                            MapList employees =  getPersonsInRoles(context, organizationId, objectSelects1, memberWhereClause1, strRoles);                    
                            if ( employees != null && employees.size() > 0) {
                                delete = false;
                            }
                        }
                        if (delete || 
                        		expectedStates.equals(partQualityPlanInfo.get(DomainObject.SELECT_CURRENT)))
                        {
                            DomainRelationship.disconnect(context, (String)member.get(DomainObject.SELECT_RELATIONSHIP_ID));
                        }
                        else
                        {
                        	MemberRelationship memRel = new MemberRelationship((String) member.get(DomainObject.SELECT_RELATIONSHIP_ID));
                        	memRel.setAttributeValue(context, ATTRIBUTE_PROJECT_ACCESS, "Project Member");
                        }
                    }
                }
                // The attribute is cleared even when no membership connection was found.
                this.setAttributeValue(context, ATTRIBUTE_CO_OWNER, null);
                ContextUtil.commitTransaction(context);
            }
        } catch (Exception exception) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(exception);
        }
    }
    
    /**
     * Replaces the co-owner only when coOwner is non-blank and differs from the stored value. The
     * old co-owner's membership is removed first, then the new co-owner is added as Project Lead
     * and recorded in the attribute. This order matters because removeCoOwner reads and clears the
     * same attribute that is set at the end.
     */
    public void setCoOwner(Context context, String coOwner) throws FrameworkException
    {
        try {
        	
        	String existingCoOwner = this.getInfo(context, SELECT_CO_OWNER);
            if ( coOwner != null && !"".equals(coOwner) && !"null".equals(coOwner) && !coOwner.equals(existingCoOwner) ) {
	            ContextUtil.startTransaction(context, true);
                removeCoOwner(context);
                addCoOwner(context, coOwner);
                this.setAttributeValue(context, ATTRIBUTE_CO_OWNER, coOwner);
	            ContextUtil.commitTransaction(context);
            }
        }catch(Exception e)
        {
        	ContextUtil.abortTransaction(context);
        	throw new FrameworkException(e);
        }
    }

    /**
     * Updates the links, attributes, description, name and owner of this plan in one transaction.
     * Part and supplier are replaced only when a non-blank id is given. Location and program are
     * left alone for null or "null", removed for an empty string and replaced otherwise. When
     * attributes is given, a non-blank co-owner goes through setCoOwner, while a missing or blank
     * one removes the current co-owner.
     */
    public void update(Context context, 
            String name, 
            String owner, 
            String partId,
            String focusId,
            String locationId,
            String programId,
            Map    attributes, 
            String description) throws FrameworkException
    {

        try {
            ContextUtil.startTransaction(context, true);

            StringList connObjectSelects = new StringList();
            connObjectSelects.add(DomainConstants.SELECT_ID);
            connObjectSelects.add(DomainConstants.SELECT_NAME);

            StringList connRelSelects = new StringList();
            connRelSelects.add(SELECT_RELATIONSHIP_ID);
            connRelSelects.add(SELECT_RELATIONSHIP_NAME);

            StringBuffer relPatternBuf = new StringBuffer();
            relPatternBuf.append(RELATIONSHIP_QUALITY_PLAN_PART);
            relPatternBuf.append(",");
            relPatternBuf.append(RELATIONSHIP_PLAN_FOCUS);
            relPatternBuf.append(",");
            relPatternBuf.append(RELATIONSHIP_PLAN_LOCATION);
            relPatternBuf.append(",");
            relPatternBuf.append(RELATIONSHIP_PROGRAM_PROJECT);

            // Both directions are read because the program connection points to the plan while the
            // other three point away from it.
            MapList relatedObjects = this.getRelatedObjects(context, 
                    relPatternBuf.substring(0), 
                    "*", 
                    connObjectSelects, 
                    connRelSelects, 
                    true, true, (short)1, "", "") ;

            String existingPartConnectionId = ""; 
            String existingSupplierConnectionId = "";
            String existingLocationConnectionId = "";
            String existingProgramConnectionId = "";
            String existingCoOwnerConnectionId = "";

            MapList connectObjectUneditable = new MapList(); 

            // When several connections of one kind exist, only the id of the last one seen is kept
            // and replaced.
            for (Iterator iter = relatedObjects.iterator(); iter.hasNext();) {
                Map related = (Map)iter.next();
                String relName = (String)related.get(DomainConstants.SELECT_RELATIONSHIP_NAME);
                String id = (String)related.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                String objName = (String)related.get(DomainConstants.SELECT_NAME);
                String objId = (String)related.get(DomainConstants.SELECT_ID);

                if ( relName.equals(RELATIONSHIP_QUALITY_PLAN_PART)){
                    existingPartConnectionId=id;
                }else if ( relName.equals(RELATIONSHIP_PLAN_FOCUS)){
                    existingSupplierConnectionId=id;
                }else if ( relName.equals(RELATIONSHIP_PLAN_LOCATION)){
                    existingLocationConnectionId=id;
                }else if( relName.equals(RELATIONSHIP_PROGRAM_PROJECT)){
                    existingProgramConnectionId=id;
                }
            }


            if ( partId != null && !"".equals(partId) && !"null".equals(partId) )
            {
                if (existingPartConnectionId!= null   && !"".equals(existingPartConnectionId)&& !"null".equals(existingPartConnectionId)) {
                    // The old part link is removed before the new one is made, so replacing leaves
                    // one link.
                    DomainRelationship.disconnect(context, existingPartConnectionId);
                }
                DomainObject partObj = DomainObject.newInstance(context, partId);
                DomainRelationship.connect(context,
                        this, 
                        RELATIONSHIP_QUALITY_PLAN_PART, 
                        partObj);

            }
            if ( focusId != null && !"".equals(focusId) && !"null".equals(focusId) )
            { 
                if (existingSupplierConnectionId!= null   && !"".equals(existingSupplierConnectionId)&& !"null".equals(existingSupplierConnectionId)) {
                    DomainRelationship.disconnect(context, existingSupplierConnectionId);
                }
                DomainObject supplierObj = DomainObject.newInstance(context, focusId);
                DomainRelationship.connect(context,
                        this,
                        RELATIONSHIP_PLAN_FOCUS,
                        supplierObj);
            }
            if ( locationId != null && !"null".equals(locationId) )
            {
                if (existingLocationConnectionId!= null   && !"".equals(existingLocationConnectionId)&& !"null".equals(existingLocationConnectionId)) {
                    DomainRelationship.disconnect(context, existingLocationConnectionId);
                }
                if ( !"".equals(locationId) ) {
                    DomainObject locationObj = DomainObject.newInstance(context, locationId);
                    DomainRelationship.connect(context,
                            this,
                            RELATIONSHIP_PLAN_LOCATION,
                            locationObj);
                }
            }
            if (programId != null && !"null".equals(programId))
            {
                if (existingProgramConnectionId!= null   && !"".equals(existingProgramConnectionId)&& !"null".equals(existingProgramConnectionId)) {
                    DomainRelationship.disconnect(context, existingProgramConnectionId);
                }
                if ( !"".equals(programId) ) {

                    DomainObject programObj = DomainObject.newInstance(context, programId);
                    // The program is connected as the from end, the same direction that create
                    // uses and that the program selects read.
                    DomainRelationship.connect(context,
                            programObj,
                            RELATIONSHIP_PROGRAM_PROJECT,
                            this);
                }
            }

            if ( attributes != null ) {
                String constraintDate = (String) attributes.get(ATTRIBUTE_CONSTRAINT_DATE);
                if( constraintDate != null && !constraintDate.equals("") && !constraintDate.equals("null") )
                {
                    Date dueDate = eMatrixDateFormat.getJavaDate(constraintDate);
                    DateFormat format = DateFormat.getDateInstance();
                    Date now = new Date();
                    // Same calendar-day test as in create; it runs after the link changes, and the
                    // shared transaction rolls those changes back when the date is in the past.
                    if (format.parse(format.format(dueDate)).compareTo(format.parse(format.format(now))) < 0)
                    {
                        String stringResource = "emxSupplierCentral.DueDate.EarlierThanCurrentDate";
                        String language = context.getSession().getLanguage();
                        String errorMessage = i18nNow.getI18nString(stringResource, "emxSupplierCentralStringResource", language);
                        throw new FrameworkException(errorMessage);
                    }
                }
                
                String coOwner = (String) attributes.get(ATTRIBUTE_CO_OWNER);
                if ( coOwner != null && !"".equals(coOwner) && !"null".equals(coOwner) ) {
                    setCoOwner(context, coOwner);
                }
                else{
                    // An attributes map with no co-owner entry counts as a request to remove the
                    // co-owner.
                    removeCoOwner(context);
                }

                String allowUserEdit = (String) attributes.get(ATTRIBUTE_ALLOW_USER_EDIT);
                if ( allowUserEdit != null && !"".equals(allowUserEdit) && !"null".equals(allowUserEdit)) {
                    String originalValue = this.getInfo(context, SELECT_ALLOW_USER_EDIT);
                    String role = PropertyUtil.getSchemaProperty(context, "role_AdvancedQualityEngineer");
                    Map roleMembers = new HashMap();
                    // roleMembers is a one-key map, so the later put wins. Yes to Yes gives only
                    // Project Lead, Yes to No gives None and removes the membership, No to Yes
                    // gives Project Lead, and No to No leaves the map empty so nothing runs.
                    if ( originalValue != null && !"".equals(originalValue) && !"null".equals(originalValue)
                            && "Yes".equalsIgnoreCase(originalValue) ) {
                        roleMembers.put(role, "None");
                    }
                    if ( "Yes".equalsIgnoreCase(allowUserEdit) ) {        	
                        roleMembers.put(role, "Project Lead");
                    }
                    this.setGroupRoleMembership(context, roleMembers);
                }
                // All attributes, including co-owner and constraint date, are written after the
                // membership changes above.
                this.setAttributeValues(context, attributes);
            }
            if ( description != null && !"".equals(description) ) {
                this.setDescription(context, description);
            }

            if ( name != null && !"".equals(name) && !"null".equals(name) ) {
                this.setName(context, name);
            }
            if ( owner != null && !"".equals(owner) && !"null".equals(owner) ) {
                // setOwner makes no change when owner is already the current owner.
                this.setOwner(context, owner);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }



    /**
     * Shifts the plan's constraint date by pqpRecalculateDateIncrement days. Each task from
     * Task.getTasks is shifted by subtasksRecalculateDateIncrement days from its own constraint
     * date. For the plan and each task, estimated start becomes the current time and estimated
     * finish the new constraint date. For example, an increment of 2 moves a task's constraint
     * date two days later. Any failure is printed and rethrown wrapped.
     */
    public void modifyConstraintDateAttributeForPQPSubTasks(Context context, int pqpRecalculateDateIncrement, int subtasksRecalculateDateIncrement) throws FrameworkException {
    	try {
    		// One Task instance is reused for every task by changing its id on each pass.
    		Task subtask = (Task)DomainObject.newInstance(context, DomainConstants.TYPE_TASK);
    		Map constraintDatesMap = null;
    		Map subtaskConstraintDateMap = null;
    		Object object = null;
    		Object subtaskObject = null;
    		Object constraintObject = null;
			Object successorObject = null;
			StringList busSelects = new StringList();
			StringList busRelationshipSelects = new StringList();
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			GregorianCalendar currentgregorianCalendar = new GregorianCalendar();
			// Dates are read and written with the eMatrix date format in the US locale, so stored
			// strings parse and format through the same sdf.
			SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
    	
			busSelects.add(SELECT_ID);
			busSelects.add(SELECT_TYPE);
			busSelects.add("attribute[" + ATTRIBUTE_CONSTRAINT_DATE + "]");
			
			busRelationshipSelects.add(SubtaskRelationship.SELECT_TASK_WBS);
			gregorianCalendar.setTime(sdf.parse(this.getInfo(context, "attribute[" + ATTRIBUTE_CONSTRAINT_DATE + "]")));
			String currenTime = sdf.format(currentgregorianCalendar.getTime());
			gregorianCalendar.setTime(sdf.parse(sdf.format(gregorianCalendar.getTime())));
			// A negative increment moves dates earlier, and zero keeps the date while still
			// resetting estimated start.
			gregorianCalendar.add(GregorianCalendar.DATE, pqpRecalculateDateIncrement);
			String newDate = sdf.format(gregorianCalendar.getTime());
			
			constraintDatesMap = new HashMap();
			constraintDatesMap.put(ATTRIBUTE_CONSTRAINT_DATE, newDate);
			constraintDatesMap.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, currenTime);
			constraintDatesMap.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, newDate);
			
			
			MapList subtaskStructure = Task.getTasks(context, this,0, busSelects, busRelationshipSelects);
			
			for(Iterator i = subtaskStructure.iterator(); i.hasNext();) {	
				subtaskObject = i.next();
				subtaskConstraintDateMap = (Map)subtaskObject;
				subtask.setId((String)subtaskConstraintDateMap.get(DomainConstants.SELECT_ID));
				// A task with no constraint date makes the parse fail, which ends the method with
				// an exception.
				gregorianCalendar.setTime(sdf.parse((String)subtaskConstraintDateMap.get("attribute[" + ATTRIBUTE_CONSTRAINT_DATE + "]")));
				
				gregorianCalendar.add(GregorianCalendar.DATE, subtasksRecalculateDateIncrement);
				String date = sdf.format(gregorianCalendar.getTime());
				String estimatedFinishDate = date;
				
				subtaskConstraintDateMap = new HashMap();
				subtaskConstraintDateMap.put(ATTRIBUTE_CONSTRAINT_DATE, date);
				subtaskConstraintDateMap.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, currenTime);
				subtaskConstraintDateMap.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, estimatedFinishDate);
				
				subtask.setAttributeValues(context, subtaskConstraintDateMap);
				
				

			}
			
			// The plan's own dates are written after all tasks.
			setAttributeValues(context, constraintDatesMap);
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		throw new FrameworkException(ex);
    	}
    }

}
