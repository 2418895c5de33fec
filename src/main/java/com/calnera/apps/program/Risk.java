package com.calnera.apps.program;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.TaskHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.StringResource;

public class Risk extends
        RiskManagement
{

    public static final String SELECT_RISK_PROBABILITY =
        getAttributeSelect(Risk.ATTRIBUTE_RISK_PROBABILITY);

    public static final String SELECT_RISK_IMPACT =
        getAttributeSelect(Risk.ATTRIBUTE_RISK_IMPACT);

    public static final String SELECT_RISK_FACTOR =
        getAttributeSelect(Risk.ATTRIBUTE_RISK_FACTOR);

    public static final String SELECT_RISK_CATEGORY =
        getAttributeSelect(Risk.ATTRIBUTE_RISK_CATEGORY);

    public static final String SELECT_RISK_TYPE =
        getAttributeSelect(Risk.ATTRIBUTE_RISK_TYPE);

    public static final String SELECT_ABATEMENT_PLAN =
        getAttributeSelect(Risk.ATTRIBUTE_ABATEMENT_PLAN);

    public static final String SELECT_RISK_RPN_VALUES =
        "from[" + Risk.RELATIONSHIP_RISK_RPN + "]."
            + RiskRPNRelationship.SELECT_RISK_RPN_VALUE;

    public static final String SELECT_EFFECTIVE_DATES = "from["
        + Risk.RELATIONSHIP_RISK_RPN + "]."
        + RiskRPNRelationship.SELECT_EFFECTIVE_DATE;

    public static final String SELECT_ORIGINATED_DATES = "from["
        + Risk.RELATIONSHIP_RISK_RPN + "].originated" + "[connection]";

    static
    {
        MULTI_VALUE_LIST.add(SELECT_RISK_RPN_VALUES);
        MULTI_VALUE_LIST.add(SELECT_EFFECTIVE_DATES);
    }

    /**
     * Constructs a new Risk object.
     */
    public Risk()
    {
    super();
    }

    /**
     * Constructs a new Risk object.
     *
     * @param id String containing the business object id for the Risk
     */
    public Risk(String id)
            throws Exception
    {
        super(id);
    }

    /**
     * Constructs a new Risk object.
     *
     * @param bo Business object representing the Risk object
     */
    public Risk(BusinessObject bo)
            throws Exception
    {
        super(bo);
    }

    /**
     * Connect a specified Risk object with the given Risk holder object id
     *
     * @param context the eMatrix <code>Context</code> object
     * @param riskId the id of the Risk object
     * @param riskHolder the RiskHolder object
     */
    public static void addRisk(Context context,
                               String riskId,
                               RiskHolder riskHolder)
            throws FrameworkException
    {
        Risk risk = new Risk();
        risk.setId(riskId);
        DomainRelationship.connect(context,
                                   (DomainObject) riskHolder,
                                   RELATIONSHIP_RISK,
                                   risk);
    }

    /**
     * Clears the data handled by this object.
     */
    public void clear()
            throws FrameworkException
    {
        super.clear();
    }

    /**
     * Gets a list of Risks assigned to the given person.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param person the Transfer object encapsulating the person information
     * @param objectSelects a <code>StringList</code> object
     * @param relationshipSelects a <code>StringList</code> object
     * @param objectWhere a <code>String</code> object
     * @param relationshipWhere a <code>String</code> object
     * @returns a <code>MapList</code> object
     */
    public static MapList getAssignedRisks(Context context,
            Person person,
            StringList objectSelects,
            StringList relationshipSelects,
            String objectWhere,
            String relationshipWhere) throws FrameworkException
{
        String relationshipPattern = RELATIONSHIP_ASSIGNED_RISK;
        String typePattern = ProgramCentralConstants.TYPE_RISK;
        return person.getRelatedObjects(context,
                                        relationshipPattern,
                                        typePattern,
                                        objectSelects,
                                        relationshipSelects,
                                        false,
                                        true,
                                        (short) 1,
                                        objectWhere,
                                        relationshipWhere);
    }

    /**
     * Gets a list of Risk Items for the Risk.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects a StringList object containing the business object
     *            selectables
     * @param relationshipSelects a StringList object containing the relationship
     *            selectables
     * @param objectWhere WHERE clause for objects
     * @param relationshipWhere WHERE clause for relationships
     * @return MapList of Maps containing the info of the related Risk Items
     *         (objects) and relationships
     */
    public MapList getRiskItems(Context context,
                                StringList objectSelects,
                                StringList relationshipSelects,
                                String objectWhere,
                                String relationshipWhere) throws FrameworkException
    {
        return getRelatedObjects(context,
                                 RELATIONSHIP_RISK_ITEM,
                                 "*",
                                 objectSelects,
                                 relationshipSelects,
                                 false,
                                 true,
                                 (short) 1,
                                 objectWhere,
                                 relationshipWhere);
    }

    /**
     * Gets the parent of this Risk.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selPattern the business objects patterns to select for the parent
     *            object
     * @return Map with the selected info of the parent of this Risk, or null
     *         if there is no parent
     * @throws FrameworkException if the operation fails
     */
    public Map getParentInfo(Context context,
                             StringList selPattern) throws FrameworkException
    {
        MapList parentInfo = new MapList();
        try
        {
            ContextUtil.pushContext(context);
            parentInfo = getRelatedObjects(context,
                                           RELATIONSHIP_RISK,
                                           "*",
                                           selPattern,
                                           null,
                                           true,
                                           false,
                                           (short) 1,
                                           "",
                                           "");
        }
        catch (Exception exc)
        {
            throw new FrameworkException(exc);
        }
        finally
        {
            ContextUtil.popContext(context);
        }

        Map parent = null;
        if (parentInfo.size() != 0)
        {
            parent = (Map) parentInfo.get(0);
        }

        return parent;
    }

    /**
     * Gets the Risks of the given riskHolder.
     *
     * @param context eMatrix <code>Context</code> object
     * @param riskHolder the RiskHolder object
     * @param objectSelectable a <code>StringList</code> object
     * @param relationshipSelectable a <code>StringList</code> object
     * @param objectWhere a <code>String</code> object
     * @return a <code>MapList</code> object
     */
    public static MapList getRisks(Context context,
                                   RiskHolder riskHolder,
                                   StringList objectSelectable,
                                   StringList relationshipSelectable,
                                   String objectWhere) throws FrameworkException
    {
        return ((DomainObject) riskHolder).getRelatedObjects(context,
                                                             RELATIONSHIP_RISK,
                                                             "*",
                                                             objectSelectable,
                                                             relationshipSelectable,
                                                             false,
                                                             true,
                                                             (short) 1,
                                                             objectWhere,
                                                             "");
    }

    /**
     * Gets the Risks that have the given object as Risk Item.
     *
     * @param context eMatrix <code>Context</code> object
     * @param objectSelectable a <code>StringList</code> object
     * @param relationshipSelectable a <code>StringList</code> object
     * @param objectWhere a <code>String</code> object
     * @param riskHolder the Risk Item object
     * @return a <code>MapList</code> object
     */
    public static MapList getRisks(Context context,
                                   StringList objectSelectable,
                                   StringList relationshipSelectable,
                                   String objectWhere,
                                   DomainObject riskHolder)
            throws FrameworkException
    {
        return riskHolder.getRelatedObjects(context,
                                            RELATIONSHIP_RISK_ITEM,
                                            "*",
                                            objectSelectable,
                                            relationshipSelectable,
                                            true,
                                            false,
                                            (short) 1,
                                            objectWhere,
                                            "");
    }

    /**
     * Gets all related RPNs of this Risk.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelectable a <code>StringList</code> object
     * @param where a <code>String</code> object
     * @return a <code>MapList</code> object
     */
    public MapList getRPNs(Context context,
                           StringList objectSelectable,
                           String where) throws FrameworkException
    {
        return getRelatedObjects(context,
                                 RELATIONSHIP_RISK_RPN,
                                 DomainObject.TYPE_RISK + "," + DomainObject.TYPE_RPN,
                                 objectSelectable,
                                 null,
                                 false,
                                 true,
                                 (short) 1,
                                 where,
                                 "");
    }

    /**
     * Gets type attributes of Risk.
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>MapList</code> object
     */
    public static MapList getTypeAttributes(Context context)
            throws FrameworkException
    {
        return getTypeAttributes(context, TYPE_RISK);
    }

    /**
     * Removes the assigned Risk relationship between the object and this Risk.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId String containing the id of relationship to be
     *            removed
     * @throws FrameworkException if the operation fails
     */
    public void remove(Context context,
                       String relationshipId) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            DomainRelationship rel = new DomainRelationship(relationshipId);
            boolean connectionId = rel.openRelationship(context);
            rel.closeRelationship(context, connectionId);
            String childType = FrameworkUtil.getType(context, rel.getTo());

            if (!(childType.equals(TYPE_RISK)))
            {
                String strMessage = EnoviaResourceBundle.getProperty(context,
                    "Framework",
                    "emxFramework.Beans.Message.InvalidChild",
                    context.getLocale().getLanguage());
                throw new FrameworkException(StringResource.format(strMessage,
                    "type", childType));

            }
            super.remove(context);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Removes the assignee from the Risk.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId String containing the id assigned Risk relationship
     * @throws FrameworkException if the operation fails
     */
    public void removeAssignee(Context context,
                               String relationshipId) throws FrameworkException
    {
        DomainRelationship.disconnect(context, relationshipId);
    }

    /**
     * Removes the Risk Item.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId String containing the id of assigned relationship
     * @throws FrameworkException if the operation fails
     */
    public void removeRiskItem(Context context,
                               String relationshipId) throws FrameworkException
    {
        DomainRelationship.disconnect(context, relationshipId);
    }

    /**
     * Delete override method for Risk.
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    public int triggerDeleteOverride(Context context) throws FrameworkException
    {
        int result;
        try
        {
            RPN rpn = new RPN();
            // this will delete Risk's related RPN
            StringList list = getInfoList(context,SELECT_RPN_ID);
            for (int i = 0; i < list.size(); i++)
            {
                rpn.setId((String) list.elementAt(i));
                rpn.deleteObject(context);
            }
            result = 0;
        }

        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
        return result;
    }

    /**
     * Create a Risk object with specified name and policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the Risk to be created
     * @param policy the policy with which the Risk is to be created
     */
    public void create(Context context,
                       String name,
                       String policy) throws FrameworkException
    {
        this.create(context, name, policy, (String) null);
    }

    /**
     * Create a Risk object with specified name and policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the Risk to be created
     * @param policy the policy with which the Risk is to be created
     * @param projectId - project object id, not used
     */
    public void create(Context context,
                       String name,
                       String policy,
                       String projectId) throws FrameworkException
    {
        this.create(context, "type_Risk", name, policy, (String) null);
    }

    /**
     * Create Risk object with specified name and policy under Risk holder
     * object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the Risk
     * @param policy the policy for risk
     * @param program the risk holder object
     */
    public void create(Context context,
                       String name,
                       String policy,
                       RiskHolder program) throws FrameworkException
    {
        this.create(context, "type_Risk", name, policy, program);
    }

    /**
     * Get the Project of this Risk object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param selects is StringList object of business object selectables to pass
     *            to the matrix api
     * @return Map object containing the information about related Project of this
     *         Risk object. The Map has entries with key being the
     *         business object selectable and value is the value of the
     *         business object selectable.
     * @exception MatrixException if operation fails
     */
    public Map getProjectInfo(Context context,
            StringList selects) throws MatrixException
    {
        Map info = new HashMap();

        String rel = getInfo(
                context,
                "to[" + RELATIONSHIP_PROJECT_ACCESS_KEY + "].from.from["
                        + RELATIONSHIP_PROJECT_ACCESS_LIST + "].to.id");

        DomainObject objProject = newInstance(context, rel);
        info = objProject.getInfo(context, selects);

        return info;
    }

    /**
     * Get set of Risks related to Project Space and subprojects of Project.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rel - the project
     * @param objectWhere WHERE clause for objects
     *
     * @return MapList
     * @exception MatrixException if operation fails
     *
     */
    public static MapList getProjectAllRisks(Context context,
            TaskHolder rel,
            String objectWhere) throws MatrixException
    {
        return getProjectAllRisks(context, rel, objectWhere, (short) 1);
    }

    public static MapList getProjectAllRisks(Context context,
            TaskHolder rel,
            String objectWhere,
            short recurseLevel) throws MatrixException
    {
        return getProjectAllRisks(context, rel, TYPE_RISK, objectWhere,
                recurseLevel);
    }

    private void copyAtatchments(Context context,
            MapList attached) throws FrameworkException
    {
        java.util.HashMap requestMap = new java.util.HashMap();
        for (Iterator attachIter = attached.iterator(); attachIter.hasNext();)
        {
            Map attachment = (Map) attachIter.next();
            String attached_id = (String) attachment.get(DomainObject.SELECT_ID);
            CommonDocument doc = (CommonDocument) DomainObject.newInstance(
                    context, CommonDocument.TYPE_DOCUMENTS);
            doc.setId(attached_id);
            doc.clone(context, this, requestMap);
        }

    }

    public Risk createRisk(Context context,
            Map programMap) throws Exception
    {
        ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PGE_PRG_LICENSE_ARRAY);
        Map objectAttributes = createObjAttributeMap(context, programMap);
        Map relationshipAttributes = createRpnAttributeMap(context, programMap);
        Map paramMap = (Map) programMap.get("paramMap");
        Map requestMap = (Map) programMap.get("requestMap");
        String objectId = (String) paramMap.get("objectId");
        String riskProbability = (String) requestMap.get("Probability");
        String riskImpact = (String) requestMap.get("Impact");
        String riskRPN = (String) requestMap.get("RPN");
        String parentOId = (String) requestMap.get("parentOID");
        String RequestobjectId = (String) requestMap.get("objectId");
        String riskTitle = (String) requestMap.get("nameField");

        Risk finalRisk = new Risk(objectId);
        finalRisk.setId(objectId);
        String riskName = EnoviaResourceBundle.getTypeI18NString(context, TYPE_RISK, context.getSession().getLanguage());
        String str = finalRisk.getUniqueName("");

        if (ProgramCentralUtil.isNullString(riskTitle)) {
            finalRisk.setName(context, FrameworkUtil.autoName(context, "type_Risk", null, "policy_ProjectRisk", null, null, true, true));
        }

        if (ProgramCentralUtil.isNotNullString(riskProbability))
        {
            objectAttributes.put(ATTRIBUTE_RISK_PROBABILITY, riskProbability);
            relationshipAttributes.put(ATTRIBUTE_RISK_PROBABILITY,
                    riskProbability);
        }
        if (ProgramCentralUtil.isNotNullString(riskImpact))
        {
            objectAttributes.put(ATTRIBUTE_RISK_IMPACT, riskImpact);
            relationshipAttributes.put(ATTRIBUTE_RISK_IMPACT, riskImpact);
        }

        if (ProgramCentralUtil.isNotNullString(riskImpact)
                && ProgramCentralUtil.isNotNullString(riskProbability))
        {
            relationshipAttributes.put(ATTRIBUTE_RISK_RPN_VALUE, riskRPN);
        }

        finalRisk.setAttributeValues(context, objectAttributes);
        RiskRPNRelationship rpn = (RiskRPNRelationship) DomainRelationship.newInstance(context, RELATIONSHIP_RISK_RPN, "Program");
        RiskRPNRelationship riskRPNRel = finalRisk.createRPN(context);
        riskRPNRel.setAttributeValues(context, relationshipAttributes);

        if (!ProgramCentralUtil.isNullString(RequestobjectId) && (ProgramCentralUtil.isNullString(parentOId) || parentOId != RequestobjectId)) {
            parentOId = RequestobjectId;
        }

        if (ProgramCentralUtil.isNullString(finalRisk.getInfo(context, "to[" + RELATIONSHIP_RISK + "].id"))) {
            finalRisk.connect(context, new ProjectSpace(parentOId));}

        return finalRisk;
    }

    public RiskRPNRelationship createRPN(Context context)
            throws FrameworkException
    {
        DomainRelationship relationship = null;
        // Create a new RPN if this Risk has none, otherwise connect the existing one
        RPN riskRPN = new RPN();
        String rpn = getInfo(context,SELECT_RPN_ID);
        if (ProgramCentralUtil.isNullString(rpn)) {
			relationship = riskRPN
					.create(context, null, riskRPN.getDefaultPolicy(context,
							TYPE_RPN), this);
		} else {
			riskRPN.setId(rpn);
			relationship = DomainRelationship.connect(context, this,
					RELATIONSHIP_RISK_RPN, riskRPN);
		}

        return new RiskRPNRelationship(relationship);
    }

    public void copyRisk(Context context,
                         String projectId,
                         boolean includeAttachments) throws FrameworkException
    {
        try
        {
            // Start a transaction
            ContextUtil.startTransaction(context, true);

            StringList slist = new StringList();
            slist.add(DomainObject.SELECT_TYPE);
            slist.add(DomainObject.SELECT_POLICY);
            slist.add(SELECT_TITLE);
            slist.add(SELECT_ESTIMATED_START_DATE);
            slist.add(SELECT_ESTIMATED_END_DATE);

            Map sourceRiskInfo = getInfo(context, slist);

            String sourceRiskName = FrameworkUtil.autoName(context, "type_Risk",
                    null, "policy_ProjectRisk", null, null, true, true);

            String sourceRiskPolicy = (String) sourceRiskInfo
                    .get(SELECT_POLICY);
            String sourceRiskTitle = (String) sourceRiskInfo.get(SELECT_TITLE);
            String sourceRiskEstimatedStartDate = (String) sourceRiskInfo
                    .get(SELECT_ESTIMATED_START_DATE);
            String sourceRiskEstimatedEndDate = (String) sourceRiskInfo
                    .get(SELECT_ESTIMATED_END_DATE);

            Risk targetRisk = new Risk();
            targetRisk.create(context, sourceRiskName, sourceRiskPolicy,
                    new ProjectSpace(projectId));

            StringList objSelects = new StringList();
            StringList relSelects = new StringList();
            relSelects.add(RiskRPNRelationship.SELECT_RISK_IMPACT);
            relSelects.add(RiskRPNRelationship.SELECT_RISK_PROBABILITY);
            relSelects.add("originated[connection]");
            relSelects.add(RiskRPNRelationship.SELECT_EFFECTIVE_DATE);

            MapList mapList = getRelatedObjects(context, RELATIONSHIP_RISK_RPN,
                    TYPE_RPN, objSelects, relSelects, false, true,
                    (short) 1, "", "", 0, null, null, null);

            mapList.sort("originated[connection]", "descending", "date");

            Map RPNInfo = (Map) mapList.get(0);

            String sourceRiskEffectiveDate = (String) RPNInfo
                    .get(RiskRPNRelationship.SELECT_EFFECTIVE_DATE);
            String sourceRiskImpact = (String) RPNInfo
                    .get(RiskRPNRelationship.SELECT_RISK_IMPACT);
            String sourceRiskProbability = (String) RPNInfo
                    .get(RiskRPNRelationship.SELECT_RISK_PROBABILITY);
            String sourceRiskRPNValue = String.valueOf(Integer
                    .parseInt(sourceRiskProbability)
                    * Integer.parseInt(sourceRiskImpact));

            Map attributes = new HashMap();
            attributes.put(ATTRIBUTE_ESTIMATED_START_DATE,
                    sourceRiskEstimatedStartDate);
            attributes.put(ATTRIBUTE_ESTIMATED_END_DATE,
                    sourceRiskEstimatedEndDate);
            attributes.put(ATTRIBUTE_RISK_PROBABILITY, sourceRiskProbability);
            attributes.put(ATTRIBUTE_RISK_IMPACT, sourceRiskImpact);
            attributes.put(ATTRIBUTE_TITLE, sourceRiskTitle);

            targetRisk.setAttributeValues(context, attributes);

            Map attributes2 = new HashMap();
            attributes2.put(ATTRIBUTE_RISK_PROBABILITY, sourceRiskProbability);
            attributes2.put(ATTRIBUTE_RISK_IMPACT, sourceRiskImpact);
            attributes2.put(ATTRIBUTE_RISK_RPN_VALUE, sourceRiskRPNValue);
            attributes2.put(ATTRIBUTE_EFFECTIVE_DATE, sourceRiskEffectiveDate);

            RiskRPNRelationship targetRiskRPNRel = targetRisk.createRPN(context);
            targetRiskRPNRel.setAttributeValues(context, attributes2);

            if (includeAttachments)
            {
                objSelects.clear();
                relSelects.clear();
                objSelects.add(SELECT_ID);

                MapList mapAttachments = getRelatedObjects(context,
                        RELATIONSHIP_REFERENCE_DOCUMENT, TYPE_DOCUMENT,
                        objSelects, relSelects, false, true, (short) 1, "", "",
                        0, null, null, null);

                targetRisk.copyAtatchments(context, mapAttachments);
            }

            // commit the transaction
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public String getAffectedItemsNames(Context context,
                                        boolean bExporting) throws MatrixException
    {
        StringBuilder sbTaskNames = new StringBuilder();
        StringBuilder Out = new StringBuilder();

        String retString = Out.toString();

        StringList objIdsList = new StringList();

        StringList select = new StringList(1);
        select.add(Risk.SELECT_RISK_ITEMS_ID);

        StringList fields = new StringList(3);
        fields.add(SELECT_ID);
        fields.add(SELECT_NAME);
        fields.add("current.access");

        try
        {
            Map infoList = getInfo(context, select);
            Object objTmp = infoList.get(Risk.SELECT_RISK_ITEMS_ID);

            if (objTmp != null && objTmp instanceof StringList)
            {
                objIdsList = (StringList) objTmp;
            }

            String objIds[] = new String[objIdsList.size()];
            // get IDs for all objects
            for (int i = 0; i < objIdsList.size(); i++)
            {
                objIds[i] = (String) objIdsList.get(i);
            }

            MapList objDetails = DomainObject.getInfo(context, objIds, fields);
            int size = objDetails.size();
            for (int i = 0; i < size; i++)
            {
                Map taskMap = (Map) objDetails.get(i);
                String taskName = (String) taskMap.get("name");
                String taskId = (String) taskMap.get("id");
                Object currentAccess = taskMap.get("current.access");
                StringBuffer sbTaskName = new StringBuffer("");

                if (currentAccess != null)
                {
                    String hrefUrl = "";

                    if (bExporting)
                    {
                        hrefUrl = NotificationUtil.appendBaseUrl(context,
                                                                 new StringList(taskId),
                                                                 "")
                                                  .replace("\n", "");
                    }
                    else
                    {
                        hrefUrl = "../common/emxNavigator.jsp?objectId="
                                + taskId;
                    }

                    sbTaskName.append("<a "
                            + " href=\""
                            + XSSUtil.encodeForHTML(context, hrefUrl));
                    sbTaskName.append("\">");
                    sbTaskName.append(XSSUtil.encodeForHTML(context, taskName));
                    sbTaskName.append("</a>");
                }
                else
                {
                    sbTaskName.append(taskName);
                }
                sbTaskNames.append(sbTaskName);
                sbTaskNames.append(",");
            }

            Out.delete(0, Out.length());
            Out = Out.append(sbTaskNames.substring(0,
                    sbTaskNames.lastIndexOf(",")));
            retString = Out.toString();

        }
        catch (Throwable e)
        {
            // on any failure (including no affected items) the names gathered so far are dropped
            return retString;
        }

        return retString;
    }

    /**
     * Removes the risks from the given parent with the given objectIds array If
     * in case of "Complete" state of risk,which is supposed to be kept intact
     * then we are returning the name of that risk and hence no need to remove
     * that risk else removing the risk relationship (if risk is connected to more
     * than one parent) or deleting the risk (if risk is connected to single
     * parent).
     *
     * @param context
     *            the matrix context
     * @param parentId
     *            the id of the parent.
     * @param objectIds
     *            the id of the list of risks that need to be removed/deleted
     *            from the system.
     * @throws MatrixException
     *             if operation fails.
     */
    public static StringList removeOrDeleteRisksfromParent(Context context,String parentId,String[] objectIds)throws MatrixException
    {
        StringList completeRisks = new StringList();
        if (objectIds.length > 0)
        {
            try
            {
                DomainObject parentObj = new DomainObject(parentId);
                StringList riskSels = new StringList();
                riskSels.add(DomainObject.SELECT_ID);
                riskSels.add(DomainConstants.SELECT_TYPE);
                riskSels.add(DomainConstants.SELECT_CURRENT);
                riskSels.add(DomainConstants.SELECT_NAME);
                riskSels.add("to[Risk].id");
                riskSels.add("from[Risk Item].id");
                riskSels.add("to[Risk].from.id");

                MapList riskInfo = DomainObject.getInfo(context, objectIds,riskSels);
                int riskInfoSize = riskInfo.size();
                StringList relsToRemove = new StringList();
                StringList risksWithoutItem = new StringList();
                String state = PropertyUtil.getSchemaProperty("policy",POLICY_PROJECT_RISK,"state_Complete");
                Map riskDetails = null;
                for (int i = 0; i < riskInfoSize; i++)
                {
                    riskDetails = (Map) riskInfo.get(i);
                    String to = (String) riskDetails.get("to[Risk].id");
                    String from = (String) riskDetails.get("to[Risk].from.id");
                    String itemId = (String) riskDetails.get("from[Risk Item].id");
                    String getId = (String) riskDetails.get("id");
                    String getType = (String) riskDetails.get(DomainConstants.SELECT_TYPE);
                    String currentState = (String) riskDetails.get(DomainConstants.SELECT_CURRENT);

					if (DomainConstants.TYPE_RISK.equalsIgnoreCase(getType) && state.equalsIgnoreCase(currentState)) {
						completeRisks.add((String) riskDetails
								.get(DomainConstants.SELECT_NAME));
					} else if (DomainConstants.TYPE_RISK
							.equalsIgnoreCase(getType)) {
						if (to.contains("\u0007")) {
							StringList fromList = FrameworkUtil
									.split(from, "\u0007");
							StringList toList = FrameworkUtil
									.split(to, "\u0007");
							StringList itemIdList = FrameworkUtil
									.split(itemId, "\u0007");
							int indexOf = fromList.indexOf(parentId);
							relsToRemove.add(toList.get(indexOf));
							if (indexOf < itemIdList.size()) {
								relsToRemove.add(itemIdList.get(indexOf));
							}
						} else {
							risksWithoutItem.add(getId);
						}
					}
                }

                if (relsToRemove.size() > 0) {
                    DomainRelationship domRel = null;
                    for (int i = 0; i < relsToRemove.size(); i++)
                    {
                        String objectId = (String) relsToRemove.get(i);
                        domRel = new DomainRelationship();
                        domRel = new DomainRelationship(objectId);
                        domRel.remove(context);
                    }

                }

                if (risksWithoutItem.size() > 0) {
                    String[] risksArray = new String[risksWithoutItem.size()];
                    for (int i = 0; i < risksWithoutItem.size(); i++)
                    {
                        risksArray[i] = (String) risksWithoutItem.get(i);
                    }
                    MapList rpnList = DomainObject.getInfo(context, risksArray,new StringList("from[Risk RPN].to.id"));
                    StringList rpnToDelete = new StringList();
                    for (int i = 0; i < rpnList.size(); i++) {
                        Map rpnMap = (Map) rpnList.get(i);
                        String rpnId = (String) rpnMap.get("from[Risk RPN].to.id");
                        if (ProgramCentralUtil.isNotNullString(rpnId))
                        {
                            rpnToDelete.add(rpnId);
                        }
                    }

                    String[] rpnArray = new String[rpnToDelete.size()];
                    for (int i = 0; i < rpnToDelete.size(); i++)
                    {
                        rpnArray[i] = (String) rpnToDelete.get(i);
                    }

                    if (risksArray.length > 0)
                    {
                        DomainObject.deleteObjects(context, risksArray);
                    }
                    if (rpnArray.length > 0)
                    {
                        DomainObject.deleteObjects(context, rpnArray);
                    }

                }
            }

            catch (Exception ex)
            {
                ex.printStackTrace();
                throw new MatrixException(ex);
            }
        }

        return completeRisks;
    }

}
