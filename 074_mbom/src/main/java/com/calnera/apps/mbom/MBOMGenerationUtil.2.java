package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Instances carry state between calls: the maps below are keyed by part id or plant alias and are
 * filled by releaseMR and read by updatePlantInfo. Share one instance across a generation run only
 * when that coupling is wanted.
 */
public class MBOMGenerationUtil {

    /**
     * The DOCIN keys are written into the part map by releaseMR. The plain MR keys are written by
     * updatePlantInfo.
     */
    protected static final String SELECT_DOCIN_MR_PLANT_ID =
        "frommid[" + MBOMConstants.RELATIONSHIP_DOC_IN + "].torel[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
            "].from." +
            "id";
    protected static final String SELECT_DOCIN_MR_ID =
        "frommid[" + MBOMConstants.RELATIONSHIP_DOC_IN + "].torel[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";
    protected static final String SELECT_MR_PLANT_ID =
        "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";
    protected static final String SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID =
        "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.attribute[" + MBOMConstants.ATTRIBUTE_PLANT_ID + "]";
    protected static final String SELECT_MR_REL_ID =
        "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";
    private static final String sRelAppliedMarkup = PropertyUtil.getSchemaProperty("relationship_AppliedMarkup");
    private static final String appliedState = PropertyUtil.getSchemaProperty(
            "policy",
        MBOMGenerationUtil.POLICY_PARTMARKUP,
            "state_Applied");
    private static final String sTypePBMK = PropertyUtil.getSchemaProperty("type_PlantBOMMarkup");
    private static final String sRelAppliedPartMarkup = PropertyUtil.getSchemaProperty("relationship_AppliedPartMarkup");
    /**
     * Plant alias to sequence string. It is overwritten for every part, so the last part processed
     * wins.
     */
    Map CONTEXT_PLANT_SEQUENCE = new HashMap();
    Map<String, String> cache_MCO = new HashMap<>();
    /**
     * Part id to plant aliases whose MR was released through an Inactive/Active ERP status change.
     * updatePlantInfo skips these plants.
     */
    Map<String, StringList> mReleasedInactiveItems = new HashMap<>();
    /**
     * Part id to plant aliases released without an ERP status change. updatePlantInfo reuses their
     * existing MR id instead of creating one.
     */
    Map<String, StringList> mReleasedActiveMRC = new HashMap<>();
    /**
     * Part id to plant aliases that releaseMR added to its released lists. updatePlantInfo skips
     * these plants.
     */
    Map<String, StringList> mForReleasePlants = new HashMap<>();
    protected String CHANGE_ID = "";


    /**
     * Builds MRs for every Current, non-Inactive, non-WIP plant of the part. The results go into
     * partObjectMap as three parallel lists under the SELECT_MR_* keys, replacing earlier values.
     */
    private void updatePlantInfo(Context context, String strMBOMId, Map partObjectMap) throws Exception {
        PartMaster partMaster = new PartMaster();
        MCO mco = new MCO();

        StringList slNewMR = new StringList();
        StringList slNewMRPlantIds = new StringList();
        StringList slNewMRRelIds = new StringList();

        String addedMRRelId = "";
        String strPartRevId = "";
        String strPartName = "";
        String objectId = "";
        String currentValue = "";

        String strWIPPlantAlias = partMaster.getWIPPlantId();

        String partId = (String) partObjectMap.get(DomainConstants.SELECT_ID);
        DomainObject partDO = new DomainObject(partId);

        String strPrevId = partDO.getInfo(context, "previous.id");
        DomainObject doPrevPart = null;

        if (UIUtil.isNotNullAndNotEmpty(strPrevId)) {
            doPrevPart = DomainObject.newInstance(context, strPrevId);
        }

        MBOMUtil MBOMUtil = new MBOMUtil();

        StringList newSelectStmts = new StringList();
        StringList newRelSelectStmts = new StringList();
        newSelectStmts.add(DomainConstants.SELECT_ID);
        newSelectStmts.add(DomainConstants.SELECT_NAME);
        newSelectStmts.add(DomainConstants.SELECT_CURRENT);
        newSelectStmts.add(MBOMConstants.SELECT_PLANT_ID);

        newRelSelectStmts.add(DomainConstants.SELECT_RELATIONSHIP_ID);
        newRelSelectStmts.add(MBOMConstants.SELECT_STATUS);
        newRelSelectStmts.add(MBOMConstants.SELECT_DOC_IN);
        newRelSelectStmts.add(MBOMConstants.SELECT_SEQUENCE);
        newRelSelectStmts.add(MBOMConstants.SELECT_ERP_STATUS);

        // Excludes the WIP plant by its quoted plant id value.
        String strCondition = MBOMConstants.SELECT_PLANT_ID + " != '" + strWIPPlantAlias + "'";
        String strPlantStatus = MBOMConstants.SELECT_STATUS + " == " + "const Current" + " && " + MBOMConstants.SELECT_ERP_STATUS + " != " + "Inactive";

        MapList relatedPlantList =
            partDO.getRelatedObjects(context, DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT,
                newSelectStmts, newRelSelectStmts, true, false, (short) 1,
                strCondition, strPlantStatus, 0);

        // For an update request, only plants with an applied plant BOM markup are kept. If none
        // match, all plants are kept.
        if ("For Update".equalsIgnoreCase((String) partObjectMap.get(MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE))) {
            relatedPlantList = updatePlantListForMBOMUpdate(context, strMBOMId, partId, relatedPlantList);
        }

        StringList ignorePlant = getBypassPlants(context, strMBOMId);

        for (int k = 0; k < relatedPlantList.size(); k++) {
            Map plantObjectMap = (Map) relatedPlantList.get(k);

            String strPlantId = (String) plantObjectMap.get(DomainConstants.SELECT_ID);
            String strPlantAlias = (String) plantObjectMap.get(MBOMConstants.SELECT_PLANT_ID);
            String strMRRelId = (String) plantObjectMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);

            String strMRStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_STATUS);
            String strMRHistoryCount = (String) plantObjectMap.get(MBOMConstants.SELECT_SEQUENCE);

            // Three skips, all keyed by part id: plants already released by releaseMR with an ERP
            // status change, bypass plants of the MBOM, and plants queued for release by
            // releaseMR. These only take effect when releaseMR ran earlier on this instance.
            StringList slInactiveItems = mReleasedInactiveItems.get(partId);
            if (null != slInactiveItems && slInactiveItems.contains(strPlantAlias)) {
                continue;
            }

            if (ignorePlant.contains(strPlantAlias)) {
                continue;
            }

            StringList slActiveItems = mForReleasePlants.get(partId);
            if (null != slActiveItems && slActiveItems.contains(strPlantAlias)) {
                continue;
            }

            // The new MR takes the next sequence after the current one: a current MR at 3 gives 4.
            // A null or non-numeric sequence makes parseInt throw.
            int MRHistoryCount = Integer.parseInt(strMRHistoryCount) + 1;
            boolean isNewMR = true;
            DomainRelationship mrRel = null;

            // A pending MR with the highest sequence for this plant is moved one sequence up
            Map prevMR = MBOMUtil.getPartWithHighestMRSeq(context, partId, strPlantAlias);

            // Only a Pending MR is moved up. For example, a pending MR at sequence 4 becomes 5. A
            // non-numeric sequence makes parseInt throw.
            if (null != prevMR && "Pending".equalsIgnoreCase((String) prevMR.get(MBOMConstants.SELECT_STATUS))) {
                String prevSequence = (String) prevMR.get(MBOMConstants.SELECT_SEQUENCE);
                String prevMRTrueId = (String) prevMR.get(DomainConstants.SELECT_RELATIONSHIP_ID);

                mrRel = new DomainRelationship(prevMRTrueId);
                mrRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, String.valueOf(
                        Integer.parseInt(prevSequence) + 1));
            }

            // The stored value is the incremented sequence, not the old one.
            CONTEXT_PLANT_SEQUENCE.put(strPlantAlias, Integer.toString(MRHistoryCount));

            HashMap attributeMap = new HashMap();
            StringList slRelesedActivePlants = mReleasedActiveMRC.get(partId);
            // The query already keeps only MRs with status Current, so this flag is in effect true
            // exactly when releaseMR has not recorded this plant as released-active for the part.
            boolean isNoNeedToCreateOrReleaseMR = "Current".equalsIgnoreCase(strMRStatus) &&
                    (null == slRelesedActivePlants || !slRelesedActivePlants.contains(strPlantAlias));

            String strMPId = partMaster.getMPObjectId(context, partId, strPlantAlias);

            if (isNoNeedToCreateOrReleaseMR) {

                // The existing MR is reused only when a previous revision exists and setMRHistory
                // returns true. Otherwise it is marked History and a new MR is created below.
                if (null != doPrevPart) {
                    if (MBOMUtil.setMRHistory(context, doPrevPart, strPlantId, Integer.parseInt(strMRHistoryCount))) {
                        DomainRelationship.setAttributeValue(context, strMRRelId, MBOMConstants.ATTRIBUTE_SEQUENCE, Integer.toString(
                                MRHistoryCount));
                        mco.disconnectMCOInRelationship(context, strMRRelId);
                        // The existing MR is reused, no new MR is needed
                        isNewMR = false;
                        mrRel = new DomainRelationship(strMRRelId);
                    } else {
                        setMRStatus(context, strMRRelId, "History");
                    }
                } else {
                    setMRStatus(context, strMRRelId, "History");
                }
            }

            // A new MR is created only when the plant was not released-active by releaseMR and the
            // existing MR was not reused. Status is always Current and the ERP status is copied
            // from the old MR.
            if ((null == slRelesedActivePlants || !slRelesedActivePlants.contains(strPlantAlias)) && isNewMR) {
                attributeMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context, partId));
                attributeMap.put(MBOMConstants.ATTRIBUTE_STATUS, "Current");
                attributeMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, Integer.toString(MRHistoryCount));
                attributeMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS, (String) plantObjectMap.get(MBOMConstants.SELECT_ERP_STATUS));

                mrRel = partMaster.addMR(context, strPlantId, partId, strMBOMId, attributeMap);

                String strMBOMID = partDO.getInfo(context, MBOMConstants.SELECT_END_ITEM);
                String strPlanningReq = partDO.getInfo(context, MBOMConstants.SELECT_PLANNING_REQUIRED);

                // MP linking needs both a non-null end-item value and Planning Required set to
                // Yes.
                if (null != strMBOMID) {
                    if ("Yes".equalsIgnoreCase(strPlanningReq)) {
                        mco.connectMRwithMP(context, mrRel.toString(), strMPId);
                    }
                }
            }

            // Avoid duplicate addition
            if (!slNewMR.contains(strPlantId)) {
                slNewMR.addElement(strPlantId);
                slNewMRPlantIds.addElement(strPlantAlias);
                // Plants released-active by releaseMR keep their existing MR id. Every other plant
                // has mrRel set, either reused or newly created, so it cannot be null here.
                if (null != slRelesedActivePlants && slRelesedActivePlants.contains(strPlantAlias)) {
                    slNewMRRelIds.addElement(strMRRelId);
                } else {
                    slNewMRRelIds.addElement(mrRel.toString());
                }
            }
        }

        // When no plant qualifies, empty lists are still stored, replacing any earlier values.
        partObjectMap.put(SELECT_MR_PLANT_ID, slNewMR);
        partObjectMap.put(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID, slNewMRPlantIds);
        partObjectMap.put(SELECT_MR_REL_ID, slNewMRRelIds);
    }

    /**
     * Filters the plant list in order, keeping plants with an applied markup for this part. If
     * nothing matches, the original list is returned unchanged rather than an empty one.
     */
    private MapList updatePlantListForMBOMUpdate(Context context, String strMBOMId, String partId, MapList plantList) throws Exception {

        boolean plantWithPBMK = false;

        MapList updatedPlantList = null;
        MapList currentPlantList = plantList;

        updatedPlantList = new MapList();
        for (int i = 0; i < currentPlantList.size(); i++) {
            Map currentPlantMap = (Map) currentPlantList.get(i);
            String currentPlant = (String) currentPlantMap.get(MBOMConstants.SELECT_PLANT_ID);
            plantWithPBMK = getPlantListForPBMK(context, strMBOMId, partId, currentPlant);
            if (plantWithPBMK) {
                updatedPlantList.add(currentPlantMap);
            }
        }

        if (updatedPlantList.size() == 0) {
            return plantList;
        }
        return updatedPlantList;
    }

    /**
     * True when the MBOM has at least one applied plant BOM markup whose plant id equals the given
     * value and which is linked from the part. The query limit of 1 stops at the first match.
     */
    private boolean getPlantListForPBMK(Context context, String strMBOMId, String strPartId, String strPlantId) throws Exception {

        boolean bInMCO = false;
        MCO mco = null;
        String whereCondition =
            "current==" + appliedState + " && " + MBOMConstants.SELECT_PLANT_ID + " == '" + strPlantId + "' && to[" +
                sRelAppliedPartMarkup + "].from.id ==" +
                strPartId;
        // Checks whether an applied plant BOM markup of the plant exists for the part
        try {
            DomainObject doChild = new DomainObject(strMBOMId);

            MapList attachedMCOms =
                doChild.getRelatedObjects(context, sRelAppliedMarkup, sTypePBMK, new StringList(), new StringList(), false, true,
                    (short) 1, whereCondition, "", 1);
            if (attachedMCOms.size() > 0) {
                bInMCO = true;
            }
        } catch (FrameworkException e) {
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }

        return bInMCO;
    }

    /**
     * The bypass attribute is a semicolon-separated list, e.g. "A;B" gives two lookups. A null or
     * blank attribute yields an empty list, and entries that getPlantID resolves to empty are
     * dropped.
     */
    private StringList getBypassPlants(Context context, String strMBOMID) throws FrameworkException {

        String strByPassAlias = (String) DomainObject.newInstance(context, strMBOMID).getAttributeValue(context,
                MBOMConstants.ATTRIBUTE_BYPASSPLANTS);
        StringList slByPassAlias = new StringList();
        StringList slByPassPlants = new StringList();
        String strPlantId = "";

        if (strByPassAlias != null && strByPassAlias.trim().length() > 0) {
            slByPassAlias = FrameworkUtil.split(strByPassAlias, ";");
        }

        for (int i = 0; i < slByPassAlias.size(); i++) {
            strPlantId = getPlantID(context, (String) slByPassAlias.get(i));
            if (UIUtil.isNotNullAndNotEmpty(strPlantId)) {
                slByPassPlants.add(strPlantId);
            }
        }

        return slByPassPlants;
    }

    /**
     * Releases the Pending MRs tied through DOC IN to an MR change from this MBOM. Returns true
     * only if at least one MR was added to the released lists.
     */
    private boolean releaseMR(Context context, String strMBOMId, Map partObjectMap) throws Exception {

        MCO oMCO = null;
        String strPartId = (String) partObjectMap.get("id");

        // The relationship filter keeps only MRs whose DOC IN comes from an MR change on this
        // MBOM.
        String strCondition =
            "tomid[" + MBOMConstants.RELATIONSHIP_DOC_IN + "].fromrel[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE +
                "].from.id == " + strMBOMId;

        PartMaster partMaster = new PartMaster();

        String strWIPPlantAlias = partMaster.getWIPPlantId();

        DomainObject partDO = new DomainObject(strPartId);
        String strPrevId = partDO.getInfo(context, "previous.id");
        DomainObject doPrevPart = null;

        if (UIUtil.isNotNullAndNotEmpty(strPrevId)) {
            doPrevPart = DomainObject.newInstance(context, strPrevId);
        }

        StringList newSelectStmts = new StringList();
        StringList newRelSelectStmts = new StringList();
        newSelectStmts.add(DomainConstants.SELECT_ID);
        newSelectStmts.add(DomainConstants.SELECT_NAME);
        newSelectStmts.add(DomainConstants.SELECT_CURRENT);
        newSelectStmts.add(MBOMConstants.SELECT_PLANT_ID);

        newRelSelectStmts.add(DomainConstants.SELECT_RELATIONSHIP_ID);
        newRelSelectStmts.add(MBOMConstants.SELECT_STATUS);
        newRelSelectStmts.add(MBOMConstants.SELECT_DOC_IN);
        newRelSelectStmts.add(MBOMConstants.SELECT_SEQUENCE);
        newRelSelectStmts.add(MBOMConstants.SELECT_ERP_STATUS);

        String strCondition1 = MBOMConstants.SELECT_PLANT_ID + " != '" + strWIPPlantAlias + "'";

        MapList relatedPlantList =
            partDO.getRelatedObjects(context, DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT,
                newSelectStmts, newRelSelectStmts, true, false, (short) 1,
                strCondition1,
                strCondition, 0);

        StringList slNewMR = new StringList();
        MBOMUtil MBOMUtil = new MBOMUtil();

        boolean isNewMR = true;

        if (relatedPlantList.size() > 0) {
            // An MR whose sequence equals the attribute default has no predecessor and is simply
            // made Current.
            int strMCTMSeqCount = MBOMUtil.getSequenceAttrDefValue(context);
            String preMRStatus = "";
            String mrPlantId = "";
            String strMBOMMasterId = "";
            String mbomName = "";
            String prevState = "";
            StringList slNewMRPlantIds = new StringList();
            StringList slNewMRRelIds = new StringList();

            String inactiveCurrentErpStatus = "";
            String currentErpStatus = "";
            int iCount = 1;
            int iAutoSeqCount;

            for (int k = 0; k < relatedPlantList.size(); k++) {
                boolean isCurrentMRPendingPreviousHistory;
                boolean isNewEndItem = false;
                boolean isErpStatusChanged = false;

                Map plantObjectMap = (Map) relatedPlantList.get(k);

                String strPlantId = (String) plantObjectMap.get(DomainConstants.SELECT_ID);
                String strPlantAlias = (String) plantObjectMap.get(MBOMConstants.SELECT_PLANT_ID);
                String strMRRelId = (String) plantObjectMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                iAutoSeqCount = Integer.parseInt((String) plantObjectMap.get(MBOMConstants.SELECT_SEQUENCE));

                CONTEXT_PLANT_SEQUENCE.put(strPlantAlias, Integer.toString(iAutoSeqCount));

                String strMRStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_STATUS);
                String newErpStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_ERP_STATUS);

                // Every selected MR must be Pending, otherwise the whole release aborts.
                if (!strMRStatus.equals("Pending")) {
                    throw new Exception("ERROR3 in com.calnera.apps.mbom.BOMGenerationUtil.releaseMR(Context, String, Map)");
                }

                if (iAutoSeqCount == strMCTMSeqCount) {
                    isCurrentMRPendingPreviousHistory = true;
                    setMRStatus(context, strMRRelId, "Current");
                } else {
                    isCurrentMRPendingPreviousHistory = false;
                    // The predecessor sits one sequence lower: sequence 3 looks for 2, first on
                    // this part on the same plant.
                    String lastPosition = String.valueOf(iAutoSeqCount - 1);
                    String strPlantIdCondition = "id==" + strPlantId;
                    String strSequenceCondition2 = MBOMConstants.SELECT_SEQUENCE + " == " + lastPosition;

                    MapList relatedPlantList1 =
                        partDO.getRelatedObjects(context, DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                            MBOMConstants.TYPE_PLANT, newSelectStmts,
                            newRelSelectStmts, true, false, (short) 1, strPlantIdCondition, strSequenceCondition2, 0);

                    // Falls back to the previous revision. With a development-part policy the
                    // predecessor must be History, and this MR then counts for the released lists;
                    // with any other policy it must be Current.
                    if (relatedPlantList1.size() == 0 && null != doPrevPart) {
                        String strPolicy = doPrevPart.getInfo(context, "policy");

                        if (UIUtil.isNotNullAndNotEmpty(strPolicy) && strPolicy.equals(MBOMConstants.POLICY_DEVELOPMENT_PART)) {
                            isCurrentMRPendingPreviousHistory = true;
                            strSequenceCondition2 += " && " + MBOMConstants.SELECT_STATUS + "== const History";
                        } else {
                            strSequenceCondition2 += " && " + MBOMConstants.SELECT_STATUS + "== const Current";
                        }

                        relatedPlantList1 =
                            doPrevPart.getRelatedObjects(context, DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                MBOMConstants.TYPE_PLANT, newSelectStmts, newRelSelectStmts, true, false, (short) 1,
                                strPlantIdCondition, strSequenceCondition2, 0);

                        isNewEndItem = true;
                    }

                    // No predecessor found on either revision aborts the release.
                    if (relatedPlantList1.size() <= 0) {
                        throw new Exception("ERROR2 in com.calnera.apps.mbom.BOMGenerationUtil.releaseMR(Context, String, Map)");
                    }

                    plantObjectMap = (Map) relatedPlantList1.get(0);
                    String strMRRelId1 = (String) plantObjectMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                    strMRStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_STATUS);
                    // The predecessor's ERP status is compared with the pending MR's to detect an
                    // Inactive/Active switch.
                    inactiveCurrentErpStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_ERP_STATUS);

                    // Plant changed from Inactive to Active: build the plant MBOM under a new plant MCO
                    if (inactiveCurrentErpStatus.equalsIgnoreCase("Inactive") && newErpStatus.equalsIgnoreCase("Active")) {

                        String newMCOId =
                            createPlantSpecificMCO(context, strPlantAlias);
                        // The new plant MCO is cached per plant alias, replacing any earlier one.
                        cache_MCO.put(strPlantAlias, newMCOId);
                        connectMCOToMRAsMCOIN(context, newMCOId, strMRRelId, strPlantAlias);
                        addPreReq(context, strPartId, strPlantAlias, newMCOId);

                        // The MBOM Change link is added only once per part and MCO.
                        if (!isMBOMChangeWithMCOExists(context, strPartId, newMCOId)) {
                            connectMCOToPartAsMBOMChange(context, newMCOId, strPartId);
                        }

                        BOMSync bomSync = new BOMSync(strPartId, MBOMConstants.RELATIONSHIP_EBOM);
                        setPreReqRelData(true);
                        List<BOMUsage> list = new LinkedList<BOMUsage>();

                        list = (List<BOMUsage>) bomSync.getBOMSyncDataForInactive(context, MBOMConstants.RELATIONSHIP_EBOM, false);

                        ListIterator<BOMUsage> listIter = list.listIterator();
                        BOMUsage bomUsage = null;
                        String strEBOMRelId = null;
                        String strNewParentId = null;
                        String strPartIdSubs = null;
                        Map schAttributes = new HashMap();
                        while (listIter.hasNext()) {
                            bomUsage = listIter.next();
                            strEBOMRelId = bomUsage.getUsageRelId();
                            HashMap subsitutePrimaryObjInfo = isPartHasSubstituteorAlternate(context, strEBOMRelId, strPlantAlias);

                            if (subsitutePrimaryObjInfo.size() > 0) {
                                schAttributes = getMBOMAttributeValuesMap(context, strEBOMRelId, subsitutePrimaryObjInfo, strPlantAlias);
                                strPartIdSubs = (String) subsitutePrimaryObjInfo.get("PrmSubAltPartId");

                                // A literal "null" or empty substitute id is ignored.
                                if (null != strPartIdSubs && !strPartIdSubs.equals("null") && !strPartIdSubs.equals("")) {
                                    strNewParentId = strPartIdSubs;
                                }
                            }

                            StringList MBOMAttributeList =
                                FrameworkUtil.split(
                                    EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy"), "|");
                            // Attributes named in emxMBOM.MBOM.EBOMAttributesToCopy are removed,
                            // so only the remaining ones are set on the added relationship.
                            for (int i = 0; i < MBOMAttributeList.size(); i++) {
                                String sAttrName = PropertyUtil.getSchemaProperty(context, (String) MBOMAttributeList.get(i));
                                schAttributes.remove(sAttrName);
                            }
                            String addedRelId =
                                doAdd(context, strPartId, strNewParentId, strEBOMRelId, strPlantId, strPlantAlias, newMCOId, strMBOMId);

                            if (schAttributes.size() > 0) {
                                DomainRelationship doAddedRelId = new DomainRelationship(addedRelId);
                                doAddedRelId.setAttributeValues(context, schAttributes);
                            }
                        }

                        setInactiveUseCase(true);
                        floatOnRevise(context, strPartId, strPrevId, newMCOId, strPlantId, strPlantAlias, CHANGE_ID);
                        setInactiveUseCase(false);
                        isErpStatusChanged = true;
                    }
                    // Plant changed from Active to Inactive: effect out the MBOM of the previous revision
                    if (newErpStatus.equalsIgnoreCase("Inactive") && inactiveCurrentErpStatus.equalsIgnoreCase("Active")) {

                        String newMCOId = createPlantSpecificMCO(context, strPlantAlias);
                        cache_MCO.put(strPlantAlias, newMCOId);
                        connectMCOToMRAsMCOIN(context, newMCOId, strMRRelId, strPlantAlias);
                        addPreReq(context, strPartId, strPlantAlias, newMCOId);

                        // Usages of the previous revision's plant MBOM are effected out under the
                        // new MCO.
                        String strPrevMBOMId = checkMBOMForPrevRev(context, strPlantAlias, strPartId);
                        BOMSync bomSync = new BOMSync(strPrevMBOMId, MBOMConstants.RELATIONSHIP_EBOM);
                        setPreReqRelData(true);
                        List<BOMUsage> list1 = new LinkedList<BOMUsage>();
                        list1 = (List<BOMUsage>) bomSync.getBOMSyncDataForInactive(context, MBOMConstants.RELATIONSHIP_EBOM, true);
                        ListIterator<BOMUsage> listIter1 = list1.listIterator();
                        BOMUsage bomUsage = null;
                        while (listIter1.hasNext()) {
                            bomUsage = listIter1.next();
                            effectoutPrimary(context, strPrevMBOMId, newMCOId, strPlantAlias, bomUsage);
                        }
                        if (!isMBOMChangeWithMCOExists(context, strPartId, newMCOId)) {
                            connectMCOToPartAsMBOMChange(context, newMCOId, strPartId);
                        }

                        setInactiveUseCase(true);
                        floatOnRevise(context, strPartId, strPrevId, newMCOId, strPlantId, strPlantAlias, CHANGE_ID);
                        setInactiveUseCase(false);
                        isErpStatusChanged = true;
                    }

                    // For a predecessor on this part, it must be Current. If setMRHistory on the
                    // previous revision returns true, the old MR is disconnected; otherwise it
                    // becomes History.
                    if (!isNewEndItem) {
                        if ("Current".equalsIgnoreCase(strMRStatus)) {
                            if (null != doPrevPart) {
                                isNewMR =
                                        MBOMUtil.setMRHistory(context, doPrevPart, strPlantId, iAutoSeqCount - 1);

                                if (isNewMR) {
                                    DomainRelationship.disconnect(context, strMRRelId1);
                                } else {
                                    setMRStatus(context, strMRRelId1, "History");
                                }
                            } else {
                                setMRStatus(context, strMRRelId1, "History");
                            }
                        } else {
                            throw new Exception("ERROR1 in com.calnera.apps.mbom.BOMGenerationUtil.releaseMR(Context, String, Map)");
                        }
                    } else {
                        setMRStatus(context, strMRRelId1, "History");
                    }

                    // The pending MR becomes Current only after its predecessor has been handled.
                    setMRStatus(context, strMRRelId, "Current");

                    if (iAutoSeqCount > 1) {
                        if (!isErpStatusChanged) {
                            StringList newRelease;
                            StringList existingReleased = mReleasedActiveMRC.get(strPartId);

                            // An existing list is extended in place, so the map entry and any
                            // holder of that list both see the added alias.
                            if (null != existingReleased && existingReleased.size() > 0) {
                                newRelease = existingReleased;
                                newRelease.add(strPlantAlias);
                            } else {
                                newRelease = new StringList();
                                newRelease.add(strPlantAlias);
                            }

                            mReleasedActiveMRC.put(strPartId, newRelease);

                        } else {
                            StringList newRelease;
                            StringList existingReleased = mReleasedInactiveItems.get(strPartId);

                            if (null != existingReleased && existingReleased.size() > 0) {
                                newRelease = existingReleased;
                                newRelease.add(strPlantAlias);
                            } else {
                                newRelease = new StringList();
                                newRelease.add(strPlantAlias);
                            }

                            mReleasedInactiveItems.put(strPartId, newRelease);
                        }
                    }
                }
                // Add the MR to the released MR lists of the part
                if (!slNewMR.contains(strPlantId) && isCurrentMRPendingPreviousHistory) {
                    slNewMR.addElement(strPlantId);
                    slNewMRPlantIds.addElement(strPlantAlias);
                    slNewMRRelIds.addElement(strMRRelId);
                }

            }
            if (slNewMR.size() > 0) {
                partObjectMap.put(SELECT_DOCIN_MR_PLANT_ID, slNewMR);
                partObjectMap.put(SELECT_DOCIN_MR_PLANT_ATTRIBUTE_PLANT_ID, slNewMRPlantIds);
                partObjectMap.put(SELECT_DOCIN_MR_ID, slNewMRRelIds);

                // This stores the same list object that was put under the DOCIN plant alias key.
                mForReleasePlants.put(strPartId, slNewMRPlantIds);

            }
        }

        return !slNewMR.isEmpty();
    }

}
