package com.calnera.apps.program;
import com.calnera.apps.common.ContentReplicateOptions;
import com.calnera.apps.common.MemberRelationship;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.ProjectManagement;
import com.calnera.apps.common.VaultHolder;
import com.calnera.apps.common.WorkspaceVault;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProjectSpace extends ProjectManagement implements VaultHolder, AssessmentHolder, QualityHolder, RiskHolder, URLHolder {
    
	public static final String SELECT_PROJECT_ACCESS;

    public static final String SELECT_PROJECT_ROLE;

    protected static final String SELECT_PROJECT_ACCESS_LIST_ID;

    protected static final String SELECT_TASK_PROJECT_ACCESS_LIST_ID;

    /**
     * Filled lazily by getAccessListObject.
     */
    private DomainObject _accessListObject = null;
    
    static {
    	SELECT_PROJECT_ACCESS = getAttributeSelect(ProjectSpace.ATTRIBUTE_PROJECT_ACCESS);
    	SELECT_PROJECT_ROLE = getAttributeSelect(ProjectSpace.ATTRIBUTE_PROJECT_ROLE);
    	// Follows the project access list relationship back to the object that holds it.
    	SELECT_PROJECT_ACCESS_LIST_ID = "to[" + ProjectSpace.RELATIONSHIP_PROJECT_ACCESS_LIST + "].from.id";
    	// Same as above, through the project access key relationship, for task management types.
    	SELECT_TASK_PROJECT_ACCESS_LIST_ID = 	(new StringBuilder()).append("to[").append(ProjectSpace.RELATIONSHIP_PROJECT_ACCESS_KEY).append("].from.id").toString();
    }

    /**
     * CLONE_EVERYTHING clones folders just as CLONE_FOLDERS does, and CLONE_WBS_CONSTRAINTS forces
     * constraints on.
     */
    public enum ProjectCloneOption {
        CLONE_WBS,
        CLONE_FOLDERS,
        CLONE_WBS_CONSTRAINTS,
        CLONE_EVERYTHING
    }

    /**
     * Everything runs in one update transaction. Any exception aborts it and is rethrown as a
     * FrameworkException, so a failed clone commits nothing. The new object is always created in
     * the context's vault.
     */
    public DomainObject clone(Context context, String newObjectType, String newObjectName, String newObjectPolicy, String newObjectVaultName, Map attrValues, String icProjectUrl, boolean planUp, Map deltaValue, boolean isCopyDocs, boolean jpoInvocation, ContentReplicateOptions contentRolloverOption, 
            ProjectCloneOption... projectCloneOptions)
        throws FrameworkException
    {
        DebugUtil.debug("Entering cloneObject.");
        ContextUtil.startTransaction(context, true);
        try
        {
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
            getUniqueName("");
            DebugUtil.debug("Duplicating Object Information.");
            // Actual dates, percent complete, originator, project type and project function are
            // not copied, so the clone starts without progress. The originator is set to the
            // current user in create().
            StringList attrNames = getAttributeNames(context);
            attrNames.remove(ATTRIBUTE_TASK_ACTUAL_DURATION);
            attrNames.remove(ATTRIBUTE_TASK_ACTUAL_START_DATE);
            attrNames.remove(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);
            attrNames.remove(ATTRIBUTE_PERCENT_COMPLETE);
            attrNames.remove(ATTRIBUTE_ORIGINATOR);
            attrNames.remove(ATTRIBUTE_PROJECT_TYPE);
            attrNames.remove(ATTRIBUTE_PROJECT_FUNCTION);
            // The source id is read from this object, but create() overwrites it with the new
            // object's physicalid unless isCopyDocs is true.
            attrNames.add(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID);
            Map attributeMap = getAttributeMap(context, true);
            Map clonedAttributes = new HashMap();
            for (Iterator i = attrNames.iterator(); i.hasNext();)
            {
                String attrName = (String)i.next();
                AttributeType allowedAttributeType = new AttributeType(attrName);
                allowedAttributeType.open(context);
                String attrValue;
                // Multi-value attributes are read as a StringList using their schema name, falling
                // back to the given name. create() then sets them separately from the single
                // values.
                if (allowedAttributeType.isMultiVal())
                {
                    attrValue = "";
                    String attrMQLName = PropertyUtil.getSchemaProperty(((new StringBuilder()).append("attribute_").append(attrName)).toString());
                    if (ProgramCentralUtil.isNullString(attrMQLName))
                        attrMQLName = attrName;
                    StringList attrValueList = getInfoList(context, (new StringBuilder()).append("attribute[").append(attrMQLName).append("]").toString());
                    clonedAttributes.put(attrName, attrValueList);
                } else
                {
                    // A single-value attribute missing from the map is left out, not set to empty.
                    attrValue = (String)attributeMap.get(attrName);
                    if (attrValue != null)
                        clonedAttributes.put(attrName, attrValue);
                }
            }

            if (isEPMInstalled(context))
            {
                // With EPM installed the IC project URL is never copied. Only a supplied value
                // that is not empty and not the text "null" is used.
                clonedAttributes.remove(DomainConstants.ATTRIBUTE_IC_PROJECT_URL);
                if (icProjectUrl != null && !"".equals(icProjectUrl) && !"null".equals(icProjectUrl))
                    clonedAttributes.put(ATTRIBUTE_IC_PROJECT_URL, icProjectUrl);
            }
            String description = getInfo(context, "description");
            boolean hasAttributeValues = null != deltaValue && deltaValue.size() > 0;
            BusinessInterfaceList allowedBusInterfaces = getBusinessInterfaces(context, true);
            // Delta values override the copied ones. When any are given, business interfaces are
            // not copied, because a null list makes create() skip that step.
            if (hasAttributeValues)
            {
                clonedAttributes.putAll(deltaValue);
                allowedBusInterfaces = null;
            }
            ProjectSpace dest = new ProjectSpace();
            dest.create(context, newObjectType, newObjectName, newObjectPolicy, context.getVault().getName(), clonedAttributes, description, isCopyDocs, allowedBusInterfaces);
            DebugUtil.debug("Cloning successful.");
            Map deltaAttrMap = new HashMap();
            deltaAttrMap.put(ATTRIBUTE_ESTIMATED_DURATION_KEYWORD, "true");
            // Both branches link the clone to this object through the initiated template project
            // relationship. A template cloned into a project space keeps names and copies
            // documents. Otherwise names are replaced and documents ignored.
            if (isKindOf(context, DomainConstants.TYPE_PROJECT_TEMPLATE) && dest.isKindOf(context, DomainConstants.TYPE_PROJECT_SPACE))
            {
                DebugUtil.debug("Connecting project to initiating template.");
                DomainRelationship.connect(context, dest.getObjectId(context), RELATIONSHIP_INITIATED_TEMPLATE_PROJECT, getObjectId(context), true);
                cloneStructure(context, this, dest, attrValues, false, planUp, deltaAttrMap, false, false, isCopyDocs, ContentReplicateOptions.COPY, contentRolloverOption, ContentReplicateOptions.COPY, projectCloneOptions);
            } else
            {
                DomainRelationship.connect(context, dest.getObjectId(context), RELATIONSHIP_INITIATED_TEMPLATE_PROJECT, getObjectId(context), true);
                // Both calls reach the same overload; the first one gets jpoInvocation fixed to
                // true by the overload it goes through.
                if (jpoInvocation)
                    cloneStructure(context, this, dest, attrValues, true, planUp, deltaAttrMap, false, false, isCopyDocs, ContentReplicateOptions.IGNORE, contentRolloverOption, ContentReplicateOptions.COPY, projectCloneOptions);
                else
                    cloneStructure(context, this, dest, attrValues, true, planUp, deltaAttrMap, false, false, isCopyDocs, ContentReplicateOptions.IGNORE, contentRolloverOption, ContentReplicateOptions.COPY, jpoInvocation, projectCloneOptions);
            }
            // Runs before the commit so the related items and extended members are copied inside
            // the same transaction.
            copyRelatedItemsAndExtendedMemberRoles(context, dest);
            ContextUtil.commitTransaction(context);
            return dest;
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Does nothing unless the appVersionLPI suite is registered and this object is a kind of
     * project template, space or concept. Related items are always copied; extended members only
     * when the source is not a template. Both JPOs get the source id and then the target id.
     */
    protected void copyRelatedItemsAndExtendedMemberRoles(Context context, ProjectSpace dest)
        throws MatrixException
    {
        try
        {
            if (!FrameworkUtil.isSuiteRegistered(context, "appVersionLPI", false, null, null))
                return;
            StringList objectSelects = new StringList(3);
            objectSelects.add((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_TEMPLATE).append("]").toString());
            objectSelects.add((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_SPACE).append("]").toString());
            objectSelects.add((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_CONCEPT).append("]").toString());
            Map objInfo = getInfo(context, objectSelects);
            boolean isProjectTemplate = "true".equalsIgnoreCase((String)objInfo.get((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_TEMPLATE).append("]").toString()));
            boolean isProjectSpace = "true".equalsIgnoreCase((String)objInfo.get((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_SPACE).append("]").toString()));
            boolean isProjectConcept = "true".equalsIgnoreCase((String)objInfo.get((new StringBuilder()).append("type.kindof[").append(TYPE_PROJECT_CONCEPT).append("]").toString()));
            if (!isProjectTemplate && !isProjectSpace && !isProjectConcept)
                return;
            String sourceObjectId = getId(context);
            String targetObjectId = dest.getId(context);
            String jpoArguments[] = {
                sourceObjectId, targetObjectId
            };
            JPO.invoke(context, "emxRelatedItemsTrigger", null, "copyRelatedItemsWhenCopyTask", jpoArguments);
            if (!isProjectTemplate)
                JPO.invoke(context, "emxExtendedMembershipTrigger", null, "copyExtendedMemberOnProjectCopy", jpoArguments);
        }
        catch (Exception e)
        {
            throw new MatrixException(e);
        }
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, true);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, false);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, null);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, false, ContentReplicateOptions.COPY, ContentReplicateOptions.COPY);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        // Documents are ignored and folders copied with this overload.
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, false, ContentReplicateOptions.IGNORE, ContentReplicateOptions.COPY, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, ContentReplicateOptions documentRolloverOption, ContentReplicateOptions controlledDocumentRolloverOption)
        throws Exception
    {
        // The default option set is CLONE_EVERYTHING, so folders are cloned as well.
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, false, documentRolloverOption, controlledDocumentRolloverOption, new ProjectCloneOption[] {
            ProjectCloneOption.CLONE_EVERYTHING
        });
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, ContentReplicateOptions documentRolloverOption, ContentReplicateOptions controlledDocumentRolloverOption, 
            ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, associateAll, false, false, documentRolloverOption, controlledDocumentRolloverOption, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, boolean withConstraints, boolean isCopyDocs, ContentReplicateOptions documentRolloverOption, 
            ContentReplicateOptions controlledDocumentRolloverOption, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        // Content rollover is set to IGNORE and jpoInvocation to true.
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, ContentReplicateOptions.IGNORE, controlledDocumentRolloverOption, true, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, boolean withConstraints, boolean isCopyDocs, ContentReplicateOptions documentRolloverOption, 
            ContentReplicateOptions contentRolloverOption, ContentReplicateOptions folderRolloverOption, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        cloneStructure(context, original, clone, attrValues, replaceNames, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, contentRolloverOption, folderRolloverOption, true, projectCloneOptions);
    }

    public static void cloneStructure(Context context, ProjectSpace original, ProjectSpace clone, Map attrValues, boolean replaceNames, boolean planUp, Map deltaValue, boolean associateAll, boolean withConstraints, boolean isCopyDocs, ContentReplicateOptions documentRolloverOption, 
            ContentReplicateOptions contentRolloverOption, ContentReplicateOptions folderRolloverOption, boolean jpoInvocation, ProjectCloneOption... projectCloneOptions)
        throws Exception
    {
        Map fileMapping = new HashMap();
        List cloneOptions = new ArrayList();
        if (projectCloneOptions != null)
        {
            ProjectCloneOption projectCloneOptions1[] = projectCloneOptions;
            int i = 0;
            
            for (int j = projectCloneOptions.length; i < j; i++)
            {
            	ProjectCloneOption option = projectCloneOptions1[i];
                cloneOptions.add(option);
            }

        }
        if (cloneOptions.size() > 0)
        {
            // Folders are cloned before the tasks and questions because the shared fileMapping is
            // filled here and read by those later steps. With null or empty options no folders are
            // cloned and withConstraints stays as passed.
            if (cloneOptions.contains(ProjectCloneOption.CLONE_FOLDERS) || cloneOptions.contains(ProjectCloneOption.CLONE_EVERYTHING))
                WorkspaceVault.cloneStructure(context, original, clone, fileMapping, replaceNames, folderRolloverOption);
            if (cloneOptions.contains(ProjectCloneOption.CLONE_WBS_CONSTRAINTS))
                withConstraints = true;
        }
        // The task structure is always cloned, whatever options are given. The CheckList listener
        // is attached only for the duration of this call.
        Task origTask = new Task(original);
        CheckList checkListener = new CheckList();
        origTask.addEventListener(checkListener);
        if (jpoInvocation)
            origTask.cloneStructure(context, clone, attrValues, fileMapping, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, contentRolloverOption, true);
        else
            origTask.cloneStructure(context, clone, attrValues, fileMapping, planUp, deltaValue, associateAll, withConstraints, isCopyDocs, documentRolloverOption, contentRolloverOption, jpoInvocation);
        origTask.removeEventListener(checkListener);
        // Questions are cloned only from a template into a template.
        if (original instanceof ProjectTemplate && clone.isKindOf(context, DomainConstants.TYPE_PROJECT_TEMPLATE))
            Question.cloneStructure(context, (ProjectTemplate)original, new ProjectTemplate(clone), fileMapping);
        StringList urlBusIdSelect = new StringList(1);
        urlBusIdSelect.add(SELECT_URL_IDS);
        // A null list means there are no bookmarks to copy.
        Map orgUIDList = original.getInfo(context, urlBusIdSelect, urlBusIdSelect);
        List urlIds = (List)orgUIDList.get(SELECT_URL_IDS);
        if (urlIds != null)
        {
            DebugUtil.debug("Cloning bookmarks.");
            int size = urlIds.size();
            String ids[] = new String[size];
            for (int i = 0; i < size; i++)
                ids[i] = (String)urlIds.get(i);

            URL.copyURLs(context, ids, clone);
        }
        urlBusIdSelect.clear();
        urlBusIdSelect.add("id");
        StringList relSelect = new StringList(3);
        relSelect.add("id[connection]");
        relSelect.add(MemberRelationship.SELECT_PROJECT_ACCESS);
        relSelect.add(MemberRelationship.SELECT_PROJECT_ROLE);
        MapList copyMembers = clone.getMembers(context, urlBusIdSelect, relSelect, null, null);
        String empRel = "";
        for (Iterator iterator = copyMembers.iterator(); iterator.hasNext();)
        {
        	Map map = (Map)iterator.next();
            String rel = (String)map.get("id[connection]");
        }

        String originalType = original.getInfo(context, "type");
        String cloneType = clone.getInfo(context, "type");
        boolean doOverride = true;
        // Types are compared by exact name, ignoring case, not by kind. Only a template copied
        // into a plain project space skips member copying, so subtypes of either still copy
        // members.
        if (ProgramCentralConstants.TYPE_PROJECT_TEMPLATE.equalsIgnoreCase(originalType) && ProgramCentralConstants.TYPE_PROJECT_SPACE.equalsIgnoreCase(cloneType))
            doOverride = false;
        if (doOverride)
        {
            MapList orgMembers = original.getMembers(context, urlBusIdSelect, relSelect, null, null, true);
            int size = orgMembers.size();
            if (size > 0)
            {
                // The current user's own membership entry is skipped, so it is left as it is on
                // the clone. Owner access is turned into lead access for every other person.
                String contextId = Person.getPerson(context).getObjectId();
                Map membersAccessMap = new HashMap(size);
                Map groupRoleMap = new HashMap();
                Iterator iterator = orgMembers.iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    Map map = (Map)iterator.next();
                    String memberID = (String)map.get("id");
                    if (ProgramCentralUtil.isNotNullString(memberID))
                    {
                        if (memberID.equals(contextId))
                            continue;
                        Map groupMap = new HashMap(2);
                        String sAccess = (String)map.get(MemberRelationship.SELECT_PROJECT_ACCESS);
                        // Owner access is not carried over; it becomes lead access
                        if ("Project Owner".equals(sAccess))
                            sAccess = "Project Lead";
                        groupMap.put(ATTRIBUTE_PROJECT_ACCESS, sAccess);
                        groupMap.put(ATTRIBUTE_PROJECT_ROLE, map.get(MemberRelationship.SELECT_PROJECT_ROLE));
                        membersAccessMap.put(memberID, groupMap);
                        continue;
                    }
                    // Entries without a person id are kept only when they are a Role or Group,
                    // keyed by name to their access.
                    String memberType = (String)map.get("type");
                    if (ProgramCentralUtil.isNotNullString(memberType) && ("Role".equalsIgnoreCase(memberType) || "Group".equalsIgnoreCase(memberType)))
                        groupRoleMap.put((String)map.get("name"), (String)map.get(MemberRelationship.SELECT_PROJECT_ACCESS));
                } while (true);
                // This runs even when the map is empty, which happens when every member is the
                // current user or a role or group.
                clone.addNewMembers(context, membersAccessMap);
                if (null != groupRoleMap && groupRoleMap.size() != 0)
                    clone.setGroupRoleMembership(context, groupRoleMap);
            }
        }
        DebugUtil.debug("Executing project cloneStructure - completed.");
    }

    public void confirmDelete(Context context, boolean userAgent, BusinessObjectList boList)
        throws FrameworkException
    {
        super.confirmDelete(context, userAgent, boList);
    }

    public void create(Context context, String name, String policy, String vaultName)
        throws FrameworkException
    {
        create(context, TYPE_PROJECT_SPACE, name, policy, vaultName);
    }

    public void create(Context context, String type, String name, String policy, String vaultName)
        throws FrameworkException
    {
        create(context, type, name, policy, vaultName, null, null);
    }

    public void create(Context context, String type, String name, String policy, String vaultName, Map attrValues, String description)
        throws FrameworkException
    {
        create(context, type, name, policy, vaultName, attrValues, description, false);
    }

    public void create(Context context, String type, String name, String policy, String vaultName, Map attrValues, String description, boolean isCopyDocs)
        throws FrameworkException
    {
        create(context, type, name, policy, vaultName, attrValues, description, isCopyDocs, new BusinessInterfaceList());
    }

    public void create(Context context, String type, String name, String policy, String vaultName, Map attrValues, String description, boolean isCopyDocs, BusinessInterfaceList allowedBusInterfaces)
        throws FrameworkException
    {
        try
        {
            ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        }
        catch (MatrixException exMatrix)
        {
            throw new FrameworkException(exMatrix);
        }
        String uniqueName = getUniqueName("");
        createObject(context, type, name, uniqueName, policy, context.getVault().getName());
        triggerCreateAction(context, null);
        // A null map is replaced. Otherwise the caller's map is changed in place: keys are added
        // and multi-value keys are removed.
        if (attrValues == null)
            attrValues = new HashMap(3);
        // When no estimated duration is given, start and finish both default to the originated
        // date and the duration to 1.0.
        if (!attrValues.containsKey(ATTRIBUTE_TASK_ESTIMATED_DURATION))
        {
            String originatedDate = getInfo(context, "originated");
            attrValues.put(ATTRIBUTE_TASK_ESTIMATED_START_DATE, originatedDate);
            attrValues.put(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE, originatedDate);
            attrValues.put(ATTRIBUTE_TASK_ESTIMATED_DURATION, "1.0");
        }
        // The originator is always the current user, overriding any given value.
        attrValues.put(ATTRIBUTE_ORIGINATOR, context.getUser());
        Set attrKeySet = attrValues.keySet();
        AttributeList multiValAttrList = new AttributeList();
        Iterator attrKeySetItr = attrKeySet.iterator();
        // Multi-value attributes are moved out of the map and set separately
        while (attrKeySetItr.hasNext())
        {
            String attrName = (String)attrKeySetItr.next();
            AttributeType attrType = new AttributeType(attrName);
            try
            {
                attrType.open(context);
                if (attrType.isMultiVal())
                {
                    // A multi-value value must be a StringList; a ClassCastException is not caught
                    // by the handler below.
                    StringList attrValue = (StringList)attrValues.get(attrName);
                    multiValAttrList.addElement(new Attribute(attrType, attrValue));
                    attrKeySetItr.remove();
                }
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        }

        // Without isCopyDocs the source id becomes the new object's own physicalid.
        if (!isCopyDocs)
        {
            String physicalId = getInfo(context, "physicalid");
            attrValues.put(ProgramCentralConstants.ATTRIBUTE_SOURCE_ID, physicalId);
        }
        // Only interfaces not already on the new object are added. Failures are printed and
        // creation continues.
        if (allowedBusInterfaces != null)
            try
            {
                BusinessInterfaceList orgBusInterfaceList = getBusinessInterfaces(context, true);
                int orgBISize = allowedBusInterfaces.size();
                for (int i = 0; i < orgBISize; i++)
                {
                    BusinessInterface orgBI = (BusinessInterface)allowedBusInterfaces.get(i);
                    if (!orgBusInterfaceList.contains(orgBI))
                        addBusinessInterface(context, orgBI);
                }

            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        // Single values are set before the multi-value ones.
        setAttributeValues(context, attrValues);
        if (multiValAttrList != null && !multiValAttrList.isEmpty())
            try
            {
                setAttributeValues(context, multiValAttrList);
            }
            catch (MatrixException e)
            {
                e.printStackTrace();
            }
        // A null description leaves it unset; an empty string is still set.
        if (description != null)
            setDescription(context, description);
    }

    public String getAccess(Context context)
        throws MatrixException
    {
        String access = null;
        String objectId[] = {
            getObjectId()
        };
        try
        {
            // Returns null when the JPO call throws a MatrixException.
            access = (String)JPO.invoke(context, "emxProjectSpace", objectId, "getAccess", null, ((Object) (new String())).getClass());
        }
        catch (MatrixException e) { }
        return access;
    }

    /**
     * The result is cached in _accessListObject and never cleared. Task management types follow
     * the access key relationship and others the access list relationship. When no id is found
     * nothing is cached, so the next call queries again.
     */
    protected DomainObject getAccessListObject(Context context)
        throws Exception
    {
        if (_accessListObject == null)
        {
            String id = getId();
            boolean isParent = mxType.isOfParentType(context, MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {
                id, "type"
            }), DomainConstants.TYPE_TASK_MANAGEMENT);
            String accessListId = "";
            if (!isParent)
                accessListId = getInfo(context, SELECT_PROJECT_ACCESS_LIST_ID);
            else
                accessListId = getInfo(context, SELECT_TASK_PROJECT_ACCESS_LIST_ID);
            if (accessListId != null && !"".equals(accessListId))
                _accessListObject = DomainObject.newInstance(context, accessListId);
        }
        return _accessListObject;
    }

    public Map getCompany(Context context, StringList busInfoSelects)
        throws FrameworkException
    {
        return getRelatedObject(context, RELATIONSHIP_COMPANY_PROJECT, false, busInfoSelects, null);
    }

    public static String getDefaultPolicy(Context context)
    {
        return POLICY_PROJECT_SPACE;
    }

    public MapList getMembers(Context context, StringList busSelects, StringList relSelects, String objectWhere, String relationshipWhere)
        throws FrameworkException
    {
        return getMembers(context, busSelects, relSelects, objectWhere, relationshipWhere, false);
    }

    /**
     * Walks the children of a role and builds a map from person name to the ancestor roles of each
     * non-project child role the person belongs to. Children flagged as projects are walked
     * recursively into the same map, which is created when null and returned.
     */
    protected Map getSCProjectMembers(Context context, String parentRole, Map rval)
        throws FrameworkException
    {
        if (rval == null)
            rval = new HashMap(10);
        StringBuilder cmd = new StringBuilder(180);
        cmd.append("print role ");
        cmd.append("$1");
        cmd.append(" select ");
        cmd.append("$2");
        cmd.append(" ");
        cmd.append("$3");
        cmd.append(" dump ");
        cmd.append("$4");
        StringList childList = FrameworkUtil.split(MqlUtil.mqlCommand(context, cmd.toString(), new String[] {
            parentRole, "child", "child.isaproject", "|"
        }), "|");
        int size = childList.size();
        // First half holds the child names, second half their isaproject flags
        for (int i = 0; i < size / 2; i++)
        {
            String child = (String)childList.get(i);
            if ("TRUE".equalsIgnoreCase((String)childList.get(i + size / 2)))
            {
                getSCProjectMembers(context, child, rval);
                continue;
            }
            StringList parentRoles = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print role $1 select $2 dump $3", new String[] {
                child, "role.ancestor", "|"
            }), "|");
            StringList persons = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print role $1 select $2 dump $3", new String[] {
                child, "person", "|"
            }), "|");
            for (int j = 0; j < persons.size(); j++)
            {
                String person = (String)persons.get(j);
                StringList currentParentRoles = (StringList)rval.get(person);
                if (currentParentRoles == null)
                    currentParentRoles = parentRoles;
                else
                    currentParentRoles.addAll(parentRoles);
                rval.put(person, currentParentRoles);
            }

        }

        return rval;
    }
}
