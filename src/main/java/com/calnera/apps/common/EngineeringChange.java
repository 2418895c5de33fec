package com.calnera.apps.common;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.AttributeType;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>EngineeringChange</code> class represents the MQL Engineering
 * Change business object. This class is used to create, close, reject,
 * remove and delete Engineering Changes.
 */
public class EngineeringChange extends DomainObject {
	//Get from property file, Type_Member List
    public static final String TYPE_MEMBER_LIST           = PropertyUtil.getSchemaProperty("type_MemberList");
    //From Property file, Get Relationship Member List
    public static final String RELATIONSHIP_MEMBER_LIST    = PropertyUtil.getSchemaProperty("relationship_MemberList");
    //Symbolic names of the Engineering Change policies
    public static final String SYMBOLIC_policy_EngineeringChangeStandard = "policy_EngineeringChangeStandard";
    /**
     * The symbolic names are kept next to their translated values so callers can pass either to
     * getSchemaProperty.
     */
    public static final String SYMBOLIC_policy_HardwareEC = "policy_HardwareEC";
    public static final String SYMBOLIC_policy_SoftwareEC = "policy_SoftwareEC";
    //Get from property page, Policy Engineering Change Standard
    public static final String POLICY_ENGINEERING_CHANGE_STANDARD = PropertyUtil.getSchemaProperty("policy_EngineeringChangeStandard");
    //Get from property page, Policy Hardware EC
    public static final String POLICY_HARDWARE_EC       	 = PropertyUtil.getSchemaProperty("policy_HardwareEC");
    //Get from property page, Policy Software EC
    public static final String POLICY_SOFTWARE_EC           = PropertyUtil.getSchemaProperty("policy_SoftwareEC");
    
	//Initialize String constants Close
    public static final String EC_STATE_CLOSE           = "state_Close";
	//Initialize String constants Complete
    public static final String EC_STATE_COMPLETE        = "state_Complete";
	//Initialize String constants Reject
    public static final String EC_STATE_REJECT          = "state_Reject";

    //Initialize String constants POLICY
    public static final String POLICY                   = "Policy";
    //Initialize String constants RANGE_VALUE_NO
    public static final String RANGE_VALUE_NO           = "No";
    //Initialize String constants RANGE_VALUE_YES
    public static final String RANGE_VALUE_YES          = "Yes";
    //Initialize String constants RANGE_VALUE_LOW
    public static final String RANGE_VALUE_LOW          = "Low";
    //Initialize String constants DEFAULT_ATTRIBUTES
    public static final String DEFAULT_ATTRIBUTES       = "Select Default Attributes";
    //Initialize String constants VALUE
    public static final String VALUE                    = "value";
    


    /**
     * Constructor
     * @throws Exception if operation fails
     */
    public EngineeringChange() throws Exception
    {
    }


    /**
     * Constructor
     * @param objectId the object id of the BusinessInterface
     * @throws Exception if operation fails
     */
    public EngineeringChange (String objectId)
            throws Exception {
        // Binds this instance to an existing object by id.
        super(objectId);
    }

    /**
     * Creates the Engineering Change
     *
     * @param context The context
     * @param newform The form
     * @return The Engineering Change Object Id
     * @throws FrameworkException
     */
    public String create(Context context, FormBean newform)
                                                throws FrameworkException
    {
        try
        {
            String changeId                             = null;
            String revision                             = null;
            String contextObjectRel                     = EMPTY_STRING;
            String contextObjectId                      = (String)newform.getElementValue("busId");
            String contextRel                           = null;
            String transactionLine                      = EMPTY_STRING;
            String[] objectId                           = null;
            // The transaction opens before the form is read, so object creation and all
            // connections succeed or fail together.
            ContextUtil.startTransaction(context, true);
            String name                                 = (String)newform.getElementValue("txtECName");
            String type                                 = (String)newform.getElementValue("txtSelectedTypeName");
            String description                          = (String)newform.getElementValue("txtECDescription");
            String requestValidation                    = (String)newform.getElementValue("radECValidationRequired");
            String category                             = (String)newform.getElementValue("lstECCategoryOfChange");
            String reportedAgainst                      = (String)newform.getElementValue("HiddenECReportedAgainst");
            String distributionList                     = (String)newform.getElementValue("HiddenECDistributionList");
            String reviewers                            = (String)newform.getElementValue("HiddenECReviewerList");
            String approvers                            = (String)newform.getElementValue("HiddenECApprovalList");
            String severity                             = (String)newform.getElementValue("lstECSeverity");
            String policy                               = (String)newform.getElementValue("txtECPolicy");
            String vault                                = (String)newform.getElementValue("txtECVault");
            String owner                                = (String)newform.getElementValue("txtECOwner");
            String actionFromCalleePage                 = (String)newform.getElementValue("functionality");
            String relPattern                           = (String)newform.getElementValue("srcDestRelName");
            String connectAt                            = (String)newform.getElementValue("connectAtFrom");
            // This is a comma-separated list of row ids, each either "relId|objectId" or a plain
            // object id.
            String emxTableRowId                        = (String)newform.getElementValue("emxTableRowId");
			StringTokenizer tok = null;
            // The row ids are parsed only for RaiseECFSInstance with a non-blank value that is not
            // the literal "null". For example, "r1|o1,o2" gives ["r1|o1", "o2"].
            if(actionFromCalleePage != null && actionFromCalleePage.equals("RaiseECFSInstance") && (emxTableRowId != null) && !(emxTableRowId.equalsIgnoreCase("null")) && !emxTableRowId.equals(""))
            {
                // split the comma separated table row ids
                tok = new StringTokenizer(emxTableRowId, ",");
                // A value made only of commas yields no tokens, so the raw string is kept as a
                // single entry.
                if(tok.countTokens() <= 0)
                {
                  objectId    = new String[1];
                  objectId[0] = emxTableRowId;
                }
                else
                {
                  objectId    = new String[tok.countTokens()];
                  int i=0;
                  while(tok.hasMoreTokens())
                  {
                    objectId[i] = tok.nextToken();
                    i++;
                  }
                }
            }
            // A blank owner, or the literal "null", falls back to the current user.
            if(owner == null || "".equals(owner) || "null".equals(owner))
            {
                owner = context.getUser();
            }
            HashMap attributes = new HashMap(4);
            //initializing the attribute fields
            attributes.put(ATTRIBUTE_VALIDATION_REQUIRED, requestValidation);
            attributes.put(ATTRIBUTE_CATEGORY_OF_CHANGE, category);
            attributes.put(ATTRIBUTE_SEVERITY, severity);
            // The originator is always the current user, even when another owner is given.
            attributes.put(ATTRIBUTE_ORIGINATOR, context.getUser());
            // The form sends a symbolic policy name, which is translated here to the real policy
            // name.
            policy = PropertyUtil.getSchemaProperty(policy);
            // The context object is joined by Resolved To only outside the RaiseECFSInstance flow.
            // In that flow busId is ignored and the selected table rows are connected instead.
            if((contextObjectId != null) && !"".equals(contextObjectId) && !"null".equals(contextObjectId) && (actionFromCalleePage == null || !actionFromCalleePage.equals("RaiseECFSInstance")))
            {
                changeId = this.create(context, type, name, revision, description, policy, vault, attributes, owner, contextObjectId, RELATIONSHIP_RESOLVED_TO, true);
            }
            else
            {
                changeId = this.create(context, type, name, revision, description, policy, vault, attributes, owner, null, null, true);
                // Table rows are connected only when a relationship name was sent and row ids were
                // parsed.
                if("RaiseECFSInstance".equalsIgnoreCase(actionFromCalleePage) && relPattern!=null && objectId!=null)
                {
                    boolean connectAtFrom = true;
                    // The connection is made from the new change by default. Only the literal
                    // "false", in any case, flips the direction.
                    if(connectAt != null && connectAt.equalsIgnoreCase("false"))
                        connectAtFrom = false;
                    // The form sends a symbolic relationship name, which is translated here to the
                    // real name.
                    relPattern = PropertyUtil.getSchemaProperty(context,relPattern);
                    String[] finalObjIds = getObjectIds(objectId);
                    StringList  id       = new StringList();
                    for(int i =0;i < finalObjIds.length; i++ )
                    {
                        String relid = null;
                        // getObjectIds splits at the first pipe only, so an entry still holding a
                        // pipe keeps its leading part. For example, "r1|o1|p1" becomes "o1|p1" and
                        // then "o1".
                        int pipeIndex = finalObjIds[i].indexOf("|");
                        if (pipeIndex == -1)
                        {
                            // An entry with no pipe is kept only if it has a dot after the first
                            // character. Any other entry is skipped without error.
                            if(finalObjIds[i].indexOf(".") < 1)
                            {
                                continue;
                            }
                            else
                            {
                                id.add(finalObjIds[i]);
                            }
                        }
                        else
                        {
                            relid = finalObjIds[i].substring(0, pipeIndex);
                            id.add(relid);
                        }
                    }
                    // Copied into a plain array because connect takes the ids as a String array.
                    String ids[] = new String[id.size()];
                    for (int i =0;i<id.size(); i++)
                    {
                       ids[i] = (String)id.get(i);
                    }
                    DomainObject ecform_instance = DomainObject.newInstance(context,changeId);
                    // One call connects the new change to every kept id.
                    DomainRelationship.connect(context,ecform_instance,relPattern,connectAtFrom,ids);
                }
            }
            if(reportedAgainst != null && !"".equals(reportedAgainst) && !"null".equalsIgnoreCase(reportedAgainst))
            {
                String relName = RELATIONSHIP_REPORTED_AGAINST_EC;
                DomainObject to = newInstance(context, reportedAgainst);
                // Points this object at the new change so that it is the from end of the
                // connection.
                this.setId(changeId);
                DomainRelationship.connect(context, this, relName, to);
            }
            if(distributionList != null && !"".equals(distributionList) && !"null".equalsIgnoreCase(distributionList))
            {
                String relName = RELATIONSHIP_EC_DISTRIBUTION_LIST;
                DomainObject to = newInstance(context, distributionList);
                this.setId(changeId);
                DomainRelationship.connect(context, this, relName, to);
            }
            if(reviewers != null && !"".equals(reviewers) && !"null".equalsIgnoreCase(reviewers))
            {
                String relName = RELATIONSHIP_OBJECT_ROUTE;
                DomainObject to = newInstance(context, reviewers);
                this.setId(changeId);
                DomainRelationship rel = DomainRelationship.connect(context, this, relName, to);

                // Reviewers and approvers both use Object Route. The route's base purpose is
                // copied onto the relationship, and that value is the only thing recorded on the
                // relationship that tells them apart.
                String basePurpose = to.getAttributeValue(context, ATTRIBUTE_ROUTE_BASE_PURPOSE);
                rel.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_PURPOSE, basePurpose);
            }
            if(approvers != null && !"".equals(approvers) && !"null".equalsIgnoreCase(approvers))
            {
                String relName = RELATIONSHIP_OBJECT_ROUTE;
                DomainObject to = newInstance(context, approvers);
                this.setId(changeId);
                DomainRelationship rel = DomainRelationship.connect(context, this, relName, to);

                String basePurpose = to.getAttributeValue(context, ATTRIBUTE_ROUTE_BASE_PURPOSE);
                rel.setAttributeValue(context, ATTRIBUTE_ROUTE_BASE_PURPOSE, basePurpose);
            }

            // Commit happens only after every connection is made. Any failure before this aborts
            // the whole unit, including the new object, and is rethrown wrapped.
            ContextUtil.commitTransaction(context);
            return changeId;
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Create a new object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type change type
     * @param name change name
     * @param revision change revision
     * @param description description
     * @param policy change policy
     * @param vault change Vault
     * @param attributes change attributes
     * @param owner change owner
     * @param fromId the Context object ID
     * @param relName the relationship name between this object and the context object.
     * @param fromSide true if from side of rel, false if to side.
     * @return the id of the created object
     * @throws Exception if the operation fails
     * @throws FrameworkException if the operation fails
     *
     */
    public String create(Context context, String type, String name,
                         String revision, String description,
                         String policy, String vault, HashMap attributes, String owner,
                         String fromId, String relName, boolean fromSide)
            throws FrameworkException, Exception
    {
        try
        {
            String workspaceObjectId = null;         // holds the returned object id
            String defaultRevision = null;
            // The policy is resolved before the revision because the default revision comes from
            // the policy.
            if(policy == null || "".equalsIgnoreCase(policy) || "null".equalsIgnoreCase(policy))
            {
                policy = getDefaultPolicy(context, type);
            }
            if(revision == null || "".equalsIgnoreCase(revision) || "null".equalsIgnoreCase(revision))
            {
                revision = getDefaultRevision(context, policy);
            }
            if(vault == null || "".equalsIgnoreCase(vault) || "null".equalsIgnoreCase(vault))
            {
                // With no vault given, the object goes into the context's vault.
                vault = context.getVault().toString();
            }
            defaultRevision =  getDefaultRevision(context,policy);
            boolean changeRevision = false;

            if(revision.equalsIgnoreCase(defaultRevision))
            {
                changeRevision = false;
            }
            //If no context object is given, create the object without connecting it
            if(fromId == null || "".equalsIgnoreCase(fromId) || "null".equalsIgnoreCase(fromId))
            {
                // A blank name, or the literal "null", gets an autonamed object in the requested
                // vault.
                if((name == null) || "".equalsIgnoreCase(name) || "null".equalsIgnoreCase(name))
                {
                    name = FrameworkUtil.autoName(context,
                    FrameworkUtil.getAliasForAdmin(context,
                                                 "type",
                                                  type,
                                                  true),
                                                  "",
                    FrameworkUtil.getAliasForAdmin(context,
                                                 "policy",
                                                 policy,
                                                 true),
                                                 vault,
                                                 "",
                                                 false,
                                                 false
                                                );
                    // The value returned by autoName is used as the object id.
                    setId(name);
                    // The stored name is read back after autonaming for use in the revision
                    // change.
                    String objectName = getInfo(context,SELECT_NAME);
                    if(changeRevision)
                    {
                        setRevision(context, name, revision, objectName);
                    }
                    workspaceObjectId = getId();
                }
                else
                {
                    // An explicit name is created with the given or default revision.
                    createObject(context, type, name, revision, policy, vault);
                    workspaceObjectId = getId();
                }
            }
            else //context object is given, connect the new object to it
            {
                // The context object is opened first so the new change can be connected to it in
                // either branch.
                DomainObject dom = DomainObject.newInstance(context,fromId);
                if((name == null) || "".equalsIgnoreCase(name) || "null".equalsIgnoreCase(name))
                {
                    name = FrameworkUtil.autoName(context,
                    FrameworkUtil.getAliasForAdmin(context,
                                                   "type",
                                                   type,
                                                   true),
                                                  "",
                    FrameworkUtil.getAliasForAdmin(context,
                                                   "policy",
                                                   policy,
                                                   true),
                                                   vault,
                                                   "",
                                                   false,
                                                   false
                                                  );
                    setId(name);
                    workspaceObjectId = getId();
                    String objectName = getInfo(context,SELECT_NAME);
                    if(changeRevision)
                    {
                        setRevision(context, name, revision, objectName);
                    }
                    // The fromSide flag is inverted before it is passed here, so fromSide true
                    // passes false. createAndConnect below takes it as given.
                    connect(context, new RelationshipType(relName), !fromSide, dom);
                }
                else
                {
                    createAndConnect(context, type, name, revision, policy, vault, relName, dom, fromSide);
                    workspaceObjectId = getId();
                }
            }

            // Attributes are written only when the map has entries.
            if(attributes != null && !attributes.isEmpty())
            {
                setAttributeValues(context,attributes);
            }
            // The vault is set again after creation, so the value resolved above is the one
            // stored.
            setVault(context,vault);
            // The description is skipped when empty or the literal "null".
            if(description != null && !description.equals("") && !description.equals("null"))
            {
                setDescription(context,description);
            }
            // The owner is always written. The form-based create never passes a blank owner.
            setOwner(context,owner);

            return workspaceObjectId;
        }
        catch (Exception ex)
        {
            // No transaction is handled here. The caller's transaction decides whether the object
            // survives a failure.
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
    }

    /**
     * Sets the revision of an workspace
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId 'name' of the form
     * @param rev the revision of the form
     * @param name the name of the form
     * @throws FrameworkException if the operation fails
     * @return true or false
     */
    public boolean setRevision(Context context, String objectId,
                               String rev, String name)
                               throws FrameworkException
    {
        try
        {
            boolean result = false;
         	// The values are bound as $1 to $3 instead of being concatenated into the command. The
         	// command is "modify bus <objectId> revision <rev> name <name>".
         	MQLCommand mqlCommand = new MQLCommand();

         	StringBuffer commandBuffer = new StringBuffer(50);
         	commandBuffer = commandBuffer.append("modify bus $1");
         	commandBuffer = commandBuffer.append(" revision $2");
            commandBuffer = commandBuffer.append(" name $3");

         	result = mqlCommand.executeCommand(context, commandBuffer.toString(), objectId, rev, name);
            // A false result raises a localized error. The catch below wraps it, so it reaches
            // callers inside another FrameworkException.
            if(!result)
            {
                String languageStr = context.getSession().getLanguage();
                FrameworkException excep = new FrameworkException(UINavigatorUtil.getI18nString("emxComponents.Alert.REVISION-UPDATE-FAILED","emxComponentsStringResource", languageStr));
                throw (excep);
            }

         	return result;
        }
         catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets the choices from Attribute Types
     * @param context the eMatrix <code>Context</code> object
     * @param attributeArray a StringArray of string atttribute names
     * @return        Map containing the choices of each attribute and the default values
     * @throws        Exception if the operation fails
     */
    public static Map getAttributeChoices(Context context, String attributeArray[])
    throws Exception
    {
        // Result layout: each attribute name maps to a MapList of {"name": choice}. The key
        // DEFAULT_ATTRIBUTES maps to a MapList holding one map of attribute to default value. For
        // example, ["Severity"] with choices Low and High gives {"Severity": [{name:Low},
        // {name:High}], "Select Default Attributes": [{Severity: <default>}]}.
        HashMap resultHash =   new HashMap();
        MapList mapList    =   new MapList();
        MapList defaultMapList = new MapList();
        AttributeType at ;
        StringList choices = new StringList();
        String choice = null;
        HashMap choiceHashMap = null;
        MapList choiceMapList = null;
        // An empty array still yields the default entry, holding an empty map.
        HashMap defaultMap = new HashMap(attributeArray.length);
        try
        {
            //for each attribute in the attributeArray
            for(int index = 0 ;index<attributeArray.length;index++)
            {
                at = new AttributeType(attributeArray[index]);
                at.open(context);
                choiceMapList = new MapList();
                choices = at.getChoices();
                String defaultValue = at.getDefaultValue();
                defaultMap.put(attributeArray[index], defaultValue);
                // for each choice , get the choices
                for (int j = 0; j < choices.size(); j++)
                {
                    choice = (String) choices.elementAt(j);
                    choiceHashMap = new HashMap();
                    choiceHashMap.put("name", choice);
                    choiceMapList.add(choiceHashMap);

                }
                resultHash.put(attributeArray[index], choiceMapList);
            }
            defaultMapList.add(defaultMap);
            resultHash.put(DEFAULT_ATTRIBUTES, defaultMapList);
            return resultHash;

        }
        catch(Exception ex)
        {
            ex.printStackTrace(System.out);
            throw ex;
        }
    }

    /**
    * Gets the internationalized choices of an attribute
    * @param ec maplist of the attribute choices
    * @param attrName Name of an attribute
    * @param language The language
    * @return MapList of the choices with their internationalized names
    * @throws Exception if the operation fails
    */
    public static MapList getI18nValues( MapList ec ,String attrName, String language) throws Exception
    {
        StringList        attr_range     = new StringList(ec.size());
        StringList        attr_range_I18N = new StringList(ec.size());
        String            rangeValue = "";
        for (int i = 0; i < ec.size(); i++)
        {
          HashMap changeMap =(HashMap)ec.get(i);
          attr_range.addElement((String)changeMap.get("name"));
         }
        // The translated list is read by index, so it must match the input in length and order.
        attr_range_I18N = i18nNow.getAttrRangeI18NStringList(attrName, attr_range,language);
        String i18nValue = "";
        MapList result = new MapList();
        for (int i = 0; i < ec.size(); i++)
        {
            HashMap changeMap =new HashMap();
            i18nValue = (String)attr_range_I18N.get(i);
            // The keys are swapped: VALUE keeps the stored choice, and "name" now holds the
            // display text. For example, {name:"Low"} becomes {value:"Low", name:<translated
            // Low>}.
            changeMap.put(VALUE,(String)((HashMap)ec.get(i)).get("name"));
            changeMap.put("name", i18nValue);
            result.add(i,changeMap);
        }
        return result;
    }

    /**
     * Gets the policies of a type with their internationalized names
     * @param context the eMatrix <code>Context</code> object
     * @param type Name of the Internal types
     * @param lang Language of the machine
     * @throws Exception if the operation fails
     * @return        hashMap internationalized policy names
     */
    public static HashMap getI18NPolicyList(Context context,String type, String lang)
                    throws Exception
    {
        StringList policiesI18n              = new StringList();

        StringList policies                  = new StringList();

        // The type is looked up in the context's vault.
        BusinessType changeType              = new BusinessType(type, context.getVault());
        changeType.open(context);
        PolicyList policyList                = changeType.getPolicies(context);
        PolicyItr itr = new PolicyItr(policyList);
        // The type is closed before iterating. The iterator walks the policy list already fetched.
        changeType.close(context);

        String  policyName                   = "";
        String  i18npolname                  = "";
        Policy policy                        = new Policy();
        HashMap map                          = new HashMap();

        while(itr.next())
        {
            policyName                       = itr.obj().getName();
            i18npolname                      = i18nNow.getAdminI18NString(POLICY,policyName,lang);
            policies.add(policyName);
            policiesI18n.add(i18npolname);
        }
        // The two lists are parallel: VALUE holds the internal policy names, and "name" holds the
        // translations in the same order.
        map.put(VALUE,policies);
        map.put("name",policiesI18n);
        return map;

    }


    /**
     * Splits the id's passed into relationship ids and object ids
     * @param objectIdRelIdArray A String array containing both the relationship ids and the object ids
     * @return        Map with the object ids under "ObjId" and the relationship ids under "RelId"
     */
         public static Map getObjectIdsRelIds(String[] objectIdRelIdArray)
    {
        Hashtable templateMap;
        templateMap                    = new Hashtable(2);
        int numOfObjects               = objectIdRelIdArray.length;
        String[] objectIds             = new String[numOfObjects];
        String[] relIdIds              = new String[numOfObjects];
        int pipeIndex                  = 0;
        // The split happens at the first pipe. "r1|o1" gives RelId "r1" and ObjId "o1", while "o2"
        // gives RelId "" and ObjId "o2". Both arrays are parallel to the input.
        for (int j = 0; j < numOfObjects; j++)
        {
            int objectIdLength         = new StringBuffer(objectIdRelIdArray[j]).length();
            pipeIndex                   = objectIdRelIdArray[j].indexOf("|");
            if (pipeIndex == -1)
            {
                relIdIds[j]             = "";
                objectIds[j]            = objectIdRelIdArray[j];
            }
            else
            {
                relIdIds[j]             = objectIdRelIdArray[j].substring(0,pipeIndex);
                objectIds[j]            = objectIdRelIdArray[j].substring((pipeIndex+1),objectIdLength);
            }
        }
        // The keys "ObjId" and "RelId" are read by getObjectIds and by callers.
        templateMap.put("ObjId",objectIds);
        templateMap.put("RelId",relIdIds);
        return templateMap;
    }

    /**
     * Strips the relationship id from the id's passed
     * @param objectIdRelIdArray A String array containing both the relationship ids and the object ids
     * @return        The object without the relationshipIds
     */
    public static String[] getObjectIds(String[] objectIdRelIdArray)
    {
     // Returns only the object-id half, one entry per input, in input order.
     return  (String[])getObjectIdsRelIds(objectIdRelIdArray).get("ObjId");
    }


    /**
     * Removes objects associated with this Engineering Change
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the relationship ids to disconnect
     * @param relId not used
     * @return        true if successful else false
     * @throws        FrameworkException if the operation fails
     */

    public boolean remove(Context   context,
                          String[]  objectId,
                          String    relId)
                          throws FrameworkException
    {
        try
        {
            boolean status                  = false;
            ContextUtil.startTransaction(context, true);
            // removeObjects opens its own transaction inside this one.
            status                          = removeObjects(context, objectId);
            ContextUtil.commitTransaction(context);
            return status;
        }
        catch(Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

     /**
       * Removes Assignee relationship.
       * @param context - The ematrix context of the requesting person.
       * @param relIds an Array of relationship ids to be removed.
       * @param objectIds an array of the assignee object ids; the logged in person may not be among them.
       * @return boolean - True or False
       * @throws      FrameworkException
       */
    public boolean removeAssignee(Context context,String[] relIds,
                                    String[] objectIds) throws FrameworkException
    {
        boolean status = false;
        try
        {
              ContextUtil.startTransaction(context, true);
              String loggedInUser     = PersonUtil.getPersonObjectID(context);
              // Every id is checked before anything is disconnected. If the current user's person
              // object id appears, nothing is removed and the whole transaction is aborted. The
              // entries must therefore be person object ids to be matched.
              for(int i =0; i < objectIds.length; i++)
              {
                  String assigneeName = objectIds[i];
                  String languageStr = context.getSession().getLanguage();
                  String assigneeRemoveWarning = UINavigatorUtil.getI18nString("emxComponents.Message.strAssigneeRemove", "emxComponentsStringResource", languageStr);
                  if(loggedInUser.equals(assigneeName))
                  {
                      throw new FrameworkException(assigneeRemoveWarning);
                  }
              }
              // Assignees are removed by relationship id, not by the person ids checked above.
              status = this.removeObjects(context, relIds);
              ContextUtil.commitTransaction(context);
        }
        catch(Exception ex)
        {
               ContextUtil.abortTransaction(context);
               ex.printStackTrace(System.out);
               throw new FrameworkException(ex);
        } 
        return status;
    }    
    
    /**
      * Removes objects passed in the relId.
      *
      * @param context the eMatrix <code>Context</code> object
     *
      * @param  relId a String type of relationship ids
      * @return        true if successful else false
      * @throws     FrameworkException if the operation fails
      */
    public boolean removeObjects(Context context,String[] relId)
                                throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            // Status is always true here. Failure surfaces only as an exception.
            boolean status                      = true;
            DomainRelationship.disconnect(context,relId);
            ContextUtil.commitTransaction(context);
            return status;
        }
        catch (Exception e)
        {
          ContextUtil.abortTransaction(context);
          throw new FrameworkException(e);
        }
    }


    /**
     * Closes the Engineering Change object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return status of this action
     * @param cmdName the form holding the reason for closure and the object id
     * @throws FrameworkException if the operation fails
     */
    public String close(Context context,
                        FormBean cmdName)
                                throws FrameworkException{
        try {
            String reasonForClosure = (String)cmdName.getElementValue("txtECReasonForClosure");
            String objId = (String)cmdName.getElementValue("objectId");
            // Closing is delegated to a JPO program. The map keys must match what
            // closeEngineeringChange reads, and its string result is returned as-is.
            String packageName = "emxCommonEngineeringChangeBase";
            String methodName = "closeEngineeringChange";
            Map programMap = new HashMap();
            programMap.put("ECReasonForClosure", reasonForClosure);
            programMap.put("objectId", objId);
            String status = (String)JPO.invoke(context, packageName , null, methodName, JPO.packArgs(programMap), String.class);
            return status;
          }
          catch (Exception e)
          {
            throw new FrameworkException(e);
          }
      }

      /**
      * Reject the Engineering Change object.
      * @param context the eMatrix <code>Context</code> object
      * @return status status of this action
      * @param cmdName the form holding the reason for rejection and the object id
      * @throws FrameworkException if the operation fails
      */
      public String reject(Context context,
                           FormBean cmdName) throws FrameworkException{
        try {
              String reasonForRejection = (String)cmdName.getElementValue("txtECReasonForRejection");
              String objId = (String)cmdName.getElementValue("objectId");
              // Rejection is delegated the same way, with the reason passed under
              // ECReasonForRejection.
              String packageName = "emxCommonEngineeringChangeBase";
              String methodName = "rejectEngineeringChange";
              Map programMap = new HashMap();
              programMap.put("ECReasonForRejection", reasonForRejection);
              programMap.put("objectId", objId);
              String status = (String)JPO.invoke(context, packageName , null, methodName, JPO.packArgs(programMap), String.class);
              return status;
          }
         catch (Exception e)
          {
           throw new FrameworkException(e);
          }
     }

     /**
      * This method deletes the Engineering Change in the System
      *
      * @param context the eMatrix <code>Context</code> object
      * @param objectList list of objects to be deleted
      * @throws Exception if the operation fails
      */
     public static void deleteObjects(Context context, String objectList[]) throws Exception {
         // A fresh instance is used with commit set to true, so each object is deleted one at a
         // time.
         EngineeringChange engineeringChange = new EngineeringChange();
         engineeringChange.deleteObjects(context, objectList, true);
     }

     /**
      * This method deletes the Engineering Change in the System
      *
      * @param context the eMatrix <code>Context</code> object
      * @param objectList list of objects to be deleted
      * @throws FrameworkException if the operation fails
      */
     public boolean deleteObjects(Context context, String objectList[], boolean commit) throws FrameworkException {
         try {
            // The select yields the ids of objects on the to side of EC Impact Analysis.
            String selImpactedPart = "from[" + RELATIONSHIP_EC_IMPACT_ANALYSIS + "].to." + SELECT_ID;
             // The select is registered as multi-valued so getInfo returns a StringList even when
             // only one object is connected.
             MULTI_VALUE_LIST.add(selImpactedPart);
             StringList objSelects = new StringList(selImpactedPart);
             // an Engineering Change with impact analysis may not be deleted
             for (Iterator objItr= DomainObject.getInfo(context, objectList, objSelects, objSelects).iterator(); objItr.hasNext();) {
               Map objectDetails = (Map) objItr.next();
               StringList impactedParts = (StringList)objectDetails.get(selImpactedPart);
               // Any object in the list that has an impact-analysis connection stops the whole
               // batch with a localized message, so none of the objects are deleted.
               if(impactedParts != null && impactedParts.size() > 0) {
                  String languageStr = context.getSession().getLanguage();
                  String engineeringChangeDeleteWarning = UINavigatorUtil.getI18nString("emxComponents.Message.strECDelete", "emxComponentsStringResource", languageStr);
                  throw new FrameworkException(engineeringChangeDeleteWarning);
               }
             }
             ContextUtil.startTransaction(context, true);
             // With true, this object is re-pointed at each id and deleted in turn. With false,
             // the list goes to the inherited batch delete.
             if(commit){
                for (int i=0;i< objectList.length;i++) {
                String objList = objectList[i];
                this.setId(objList);
                deleteObject(context, true);
             }
           }
           else{
            this.deleteObjects(context, objectList);
           }
           ContextUtil.commitTransaction(context);
           return true;
         }
        catch(Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * @param context - the eMatrix <code>Context</code> object
     * @param symbolicRel the symbolic name of the relationship (ex rel_relatedDocument)
     * @param canConnectTo   true to include the types connectable at the to side
     * @param canConnectFrom true to include the types connectable at the from side
     * @return - StringList which contins the supported types
     * @exception Exception if the operation fails
     */
    public static StringList getSupportedTypes(Context context,String symbolicRel,boolean canConnectTo,boolean canConnectFrom)
            throws Exception {
        StringList ErrorList = new StringList();
        StringList superTypes = new StringList();
        StringList derivedTypes = new StringList();
        StringList types = new StringList();
        try{
           // The symbolic name is translated once and the real name is passed to the overload.
           String rel = PropertyUtil.getSchemaProperty(context,symbolicRel);
                  if(canConnectTo){
                    // To-side types come first, then from-side types. A type allowed on both sides
                    // appears twice.
                    types = EngineeringChange.getSupportedTypes(context, rel, true);
                          for(int i=0;i<types.size();i++){
                           ErrorList.addElement(types.get(i));
                                  }

                           }
                       if(canConnectFrom){
                        types = EngineeringChange.getSupportedTypes(context, rel, false);
                            for(int i=0;i<types.size();i++){
                             ErrorList.addElement(types.get(i));
                                   }

                            }

           return  ErrorList;
        }
        catch(Exception e){
         throw new Exception(e.toString());
        }
    }



    /**
    * @param context - the eMatrix <code>Context</code> object
    * @param symbolicRel the name of the relationship
    * @param canConnectTo   true for the types at the to side, false for the types at the from side
    * @return - StringList which contains the supported types
    * @exception Exception if the operation fails
    */
     protected static  StringList getSupportedTypes(Context context,String symbolicRel,boolean canConnectTo)
            throws Exception {
        StringList supportedTypes = new StringList();

        // This parameter holds a real relationship name; the four-argument overload translates it
        // before calling.
        RelationshipType relType = new RelationshipType(symbolicRel);
        BusinessTypeList relTypeTo = null;
        // True returns the types allowed at the to end, and false the types allowed at the from
        // end.
        if (canConnectTo)
           relTypeTo =  relType.getToTypes(context);
        else
           relTypeTo =  relType.getFromTypes(context);


        for (Iterator typeItr = relTypeTo.iterator(); typeItr.hasNext();)
            {

                BusinessType bType = (BusinessType) typeItr.next();
                if (bType != null && !"null".equals(bType))
               {
                   // Types are returned by name as strings, in the order the relationship lists
                   // them.
                   supportedTypes.addElement(bType.toString());
               }
            }
       return supportedTypes;
    }

}
