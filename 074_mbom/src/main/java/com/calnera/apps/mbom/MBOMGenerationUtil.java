package com.calnera.apps.mbom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class MBOMGenerationUtil {

    /**
     * Reads the plant through the Doc In relationship on the current connection: Doc In, then the
     * Manufacturing Responsibility it targets, then that relationship's from object.
     * SELECT_MR_PLANT_ID reads the plant from the object's own incoming Manufacturing
     * Responsibility instead.
     */
    protected static final String SELECT_DOCIN_MR_PLANT_ID =
            "frommid[" +
                    MBOMConstants.RELATIONSHIP_DOC_IN +
                    "]" +
                    ".torel[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]" +
                    ".from." + DomainConstants.SELECT_ID;
    protected static final String SELECT_DOCIN_MR_PLANT_ATTRIBUTE_PLANT_ID =
            "frommid[" +
                    MBOMConstants.RELATIONSHIP_DOC_IN +
                    "]" +
                    ".torel[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from.attribute[" +
                    MBOMConstants.ATTRIBUTE_PLANT_ID +
                    "]";
    protected static final String SELECT_DOCIN_MR_ID =
            "frommid[" +
                    MBOMConstants.RELATIONSHIP_DOC_IN +
                    "]" +
                    ".torel[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].id";
    protected static final String SELECT_EBOM_FROM =
            "from[" + MBOMConstants.RELATIONSHIP_EBOM + "]";
    protected static final String SELECT_MBOM_FROM =
            "from[" + MBOMConstants.RELATIONSHIP_MBOM + "]";
    protected static final String SELECT_MBOM_PENDING_FROM =
            "from[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "]";
    protected static final String SELECT_MBOM_PENDING_FROM_ID =
            "from[" +
                    MBOMConstants.RELATIONSHIP_MBOM_PENDING +
                    "]."+DomainConstants.SELECT_ID;
    protected static final String SELECT_PLBOM_FROM =
            "from[" + MBOMConstants.RELATIONSHIP_PLBOM + "]";
    protected static final String SELECT_MR_PLANT_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from." + DomainConstants.SELECT_ID;
    protected static final String SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from.attribute[" +
                    MBOMConstants.ATTRIBUTE_PLANT_ID +
                    "]";
    protected static final String SELECT_MR_REL_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]." + DomainConstants.SELECT_ID;
    protected static final String SELECT_MR_REL =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]";
    protected static final String SELECT_MEQ_MSYNTHETICPART_ID =
            "from[" +
                    MBOMConstants.RELATIONSHIP_MANUFATURING_EQUIVALENT +
                    "].to." + DomainConstants.SELECT_ID;
    protected static final String SELECT_FROM_MRC =
            "from[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE + "]";
    protected static final String SELECT_ATTRIBUTE_PLANNING_REQUIRED =
            "attribute[" +
                    MBOMConstants.ATTRIBUTE_PLANNING_REQUIRED +
                    "]";
    protected static final String SELECT_ATTRIBUTE_END_ITEM =
            "attribute[" +
                    MBOMConstants.ATTRIBUTE_END_ITEM +
                    "]";

    protected static final String SELECT_PREVIOUS = "previous";
    protected static final String SELECT_PREVIOUS_ID =
            SELECT_PREVIOUS + "." + DomainConstants.SELECT_ID;
    /**
     * Reads All Level MBOM Generated from the previous revision, not from the object itself.
     */
    protected static final String SELECT_PREVIOUS_REV_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED =
            SELECT_PREVIOUS +
            ".attribute[" +
            MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED +
            "]";
    protected static final String SELECT_PREVIOUS_REV_MEQ_MSYNTHETICPART_ID =
            SELECT_PREVIOUS + "." + SELECT_MEQ_MSYNTHETICPART_ID;


    /**
     * Produces the same select string as SELECT_MR_REL_ID, so both constants read the same key
     * from result maps.
     */
    protected static final String SELECT_MR_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]." + DomainConstants.SELECT_ID;

    protected static final String SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from.attribute[" +
                    MBOMConstants.ATTRIBUTE_SEQUENCE +
                    "]";

    protected static final String SELECT_MR_PLANT_ATTRIBUTE_STATUS =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from.attribute[" +
                    MBOMConstants.ATTRIBUTE_STATUS +
                    "]";

    protected static final String SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED =
            "attribute[" +
                    MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED +
                    "]";

    private static final String POLICY_PARTMARKUP = PropertyUtil.getSchemaProperty("policy_PartMarkup");
    private static final String sRelAppliedMarkup  = PropertyUtil.getSchemaProperty("relationship_AppliedMarkup");
    /**
     * Static initializers run in textual order, so POLICY_PARTMARKUP must stay declared above this
     * line. Otherwise the state lookup would receive null as its policy.
     */
    private static final String appliedState =  PropertyUtil.getSchemaProperty("policy",POLICY_PARTMARKUP ,"state_Applied");
    private static final String sTypePBMK  = PropertyUtil.getSchemaProperty("type_PlantBOMMarkup");
    private static final String sRelAppliedPartMarkup = PropertyUtil.getSchemaProperty("relationship_AppliedPartMarkup");

    Map CONTEXT_PLANT_SEQUENCE = new HashMap();
    MapList mlFinalParentEndItem = new MapList();
    Map<String ,String> cache_MCO = new HashMap();

    StringList slReleasedChangeMR = new StringList();
    StringList slReleasedPlantId = new StringList();
    Map<String, StringList> mReleasedInactiveItems = new HashMap();
    Map<String, StringList> mReleasedActiveMRC = new HashMap();
    Map<String, StringList> mForReleasePlants = new HashMap();
    
    private boolean isInactiveUseCase = false;
    
    public boolean isInactiveUseCase() {
        return isInactiveUseCase;
    }

    public void setInactiveUseCase(boolean isInactiveUseCase) {
        this.isInactiveUseCase = isInactiveUseCase;
    }

    private boolean isFromChangeMR = false;

    public boolean isFromChangeMR() {
        return isFromChangeMR;
    }

    public void setFromChangeMR(boolean isFromChangeMR) {
        this.isFromChangeMR = isFromChangeMR;
    }

    Map<String, List<BOMUsage>> cache_EBOM = new HashMap();


    protected String CHANGE_ID = "";
    /**
     * Both stay null until setPreReqRelData runs.
     */
    private String RELATIONSHIP_SOURCE_BOM = null;
    private String SELECT_BOM_FROM = null;
    private String COMPILED_BINARY = null;
    private String PLANT_SPECIFIC_MP = null ;

    /**
     * true makes EBOM the source BOM relationship, false makes it PLBOM. RELATIONSHIP_SOURCE_BOM
     * and SELECT_BOM_FROM are always set together.
     */
    private void setPreReqRelData(boolean args) {
        if(args) {
            this.RELATIONSHIP_SOURCE_BOM = MBOMConstants.RELATIONSHIP_EBOM;
            this.SELECT_BOM_FROM = SELECT_EBOM_FROM;
        }else {
            this.RELATIONSHIP_SOURCE_BOM = MBOMConstants.RELATIONSHIP_PLBOM;
            this.SELECT_BOM_FROM = SELECT_PLBOM_FROM;
        }

    }

    public static final String STR_YES = "Yes";
    public static final String STR_NO = "No";
    private static String TRUE="TRUE";
    /**
     * @param context      enovia context
     * @param stChangeId   unique identifier of the change request
     * @param slBusSelect  a string list containing the business select parameters
     * @param slRelSelect  a string list containing the relationship select parameters
     * @param stWhereClause a string containing any where expression
     * @return MapList related end items to the given change request with the given select parameters
     * @throws Exception if the operation fails
     */
    public static MapList getRelatedEndItems(Context context, String stChangeId,
                                             StringList slBusSelect, StringList slRelSelect, String stWhereClause)
            throws Exception {
        // Both the change id and a non-empty object select list are required. Relationship selects
        // and the where clause are passed through as given. The query follows Manufacturing
        // Responsibility Change outward from the change, one level deep, with no result limit.
        if (stChangeId != null && stChangeId.length() > 0) {
            if (slBusSelect != null && slBusSelect.size() > 0) {
                MapList mlRelatedParts = new MapList();
                try {
                    DomainObject dChange = new DomainObject(stChangeId);
                    // false, true selects only parts on the to side of relationships leaving the
                    // change. The trailing 0 places no cap on the row count.
                    mlRelatedParts = dChange.getRelatedObjects(context,
                            MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                            MBOMConstants.TYPE_PART, slBusSelect, slRelSelect, false, true,
                            (short) 1, stWhereClause, "", 0);
                } catch (FrameworkException e) {
                    e.printStackTrace();
                    throw e;
                }
                return mlRelatedParts;
            } else {
                throw new Exception("slObjectSelects is required to get the change related End Items");
            }
        } else {
            throw new Exception("stChangeId is required to get the change related End Items");
        }
    }

    public static String createPlantSpecificMCO(Context context, String stPlantId) throws Exception {
        if (stPlantId != null && stPlantId.length() > 0) {
            // Owner and Originator are taken from the ContextUser custom data on the context, not
            // from the logged-in user name.
            String stUserName = context.getCustomData("ContextUser");
            String stMCOId = null;
            try {
                DomainObject dMCO = DomainObject.newInstance(context);
                stMCOId = FrameworkUtil.autoName(context, "type_MCO",
                        "policy_MCOStandard");
                dMCO.setId(stMCOId);
                dMCO.setVault(context, context.getVault().getName());
                dMCO.setDescription(context, "");
                dMCO.setOwner(context, stUserName);
                dMCO.setAttributeValue(context, "Originator", stUserName);
                Map mAttributeMap = new HashMap<>();
                mAttributeMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, stPlantId);
                String stSystemDate = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
                mAttributeMap.put(MBOMConstants.ATTRIBUTE_START_DATE, stSystemDate);
                EffectivityFramework effFmwk = new EffectivityFramework();
                // Builds an open-ended date effectivity that starts at the configured date. For a
                // property value D the expression is "@EF_DT(D-^)". The same value is also stored
                // as the Start Date attribute.
                String stEffectivityExpression = "@EF_DT(" + stSystemDate + "-^)";
                effFmwk.setEffectivityOnChange(context, stMCOId, stEffectivityExpression);
                dMCO.setAttributeValues(context, mAttributeMap);
                return stMCOId;
            } catch (FrameworkException e) {
                // The cause is only printed. Callers receive an Exception with no message.
                e.printStackTrace();
                throw new Exception();
            }
        } else {
            throw new Exception("stAttributePlantId is required to create a Plant Specific MCO");
        }
    }

    /**
     * Returns true only for "Yes" in any letter case. Null and every other value give false.
     */
    public static boolean isEndItem(String stStatus) {
        if (STR_YES.equalsIgnoreCase(stStatus)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * This method used for mbom change connection.
     */
    public static String connectMCOToMBOMAsMBOMChange(Context context, String stMcoId, String stMBOMId, String stBOMOperation)
            throws Exception {
        try {
            RelToRelUtil rToR = new RelToRelUtil();
            // Creates a relationship-to-relationship connection from the MCO to the MBOM
            // connection, then writes the BOM Operation attribute on the new connection.
            String stMBOMChangeRelId = rToR.connect(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, stMcoId, stMBOMId, true, false);
            DomainRelationship.setAttributeValue(context, stMBOMChangeRelId, MBOMConstants.ATTRIBUTE_BOM_OPERATION, stBOMOperation);
            return stMBOMChangeRelId;
        } catch (FrameworkException e) {
            // Rethrows with the message only, so the original stack trace is not carried along.
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     *
     * This method used for mcoin connection.
     */
    public static void connectMCOToMRAsMCOIN(Context context, String stMcoId, String stMRId, String stStatus)
            throws Exception {
        try {
            RelToRelUtil rToR = new RelToRelUtil();
            rToR.connect(context, MBOMConstants.RELATIONSHIP_MCOIN, stMcoId, stMRId, true, false);
        } catch (FrameworkException e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     *
     * This method used for mbom change relationship.
     */
    public static DomainRelationship connectMCOToPartAsMBOMChange(Context context, String stMCOId, String stPartId)
            throws Exception {
        try {
            DomainObject mcoId = new DomainObject(stMCOId);
            DomainObject doEndItem = new DomainObject(stPartId);
            DomainRelationship mboIdMcoMbomChangeRelId = DomainRelationship.connect(context, mcoId,
                    MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
                    doEndItem);
            return mboIdMcoMbomChangeRelId;
        } catch (FrameworkException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Both the relationship id and a non-empty status are required. Status is written on the
     * Manufacturing Responsibility connection, not on an object.
     */
    public static void setMRStatus(Context context, String stMRRelId, String stStatus) throws Exception {
        if (stMRRelId != null && stMRRelId.length() > 0) {
            if (stStatus != null && stStatus.length() > 0) {
                try {
                    DomainRelationship DMR = new DomainRelationship(stMRRelId);
                    DMR.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, stStatus);
                } catch (FrameworkException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                throw new Exception("stStatus is required to set Manufacturing Responsibility status");
            }
        } else {
            throw new Exception("stMRRelId is required to set Manufacturing Responsibility status");
        }
    }

    public static void connectECOToMCOAsChangeAuthority(Context context, String stECOId, String stMCOId) throws Exception {
        if (stECOId != null && stECOId.length() > 0) {
            if (stMCOId != null && stMCOId.length() > 0) {
                try {
                    // Wraps the single id in an array and uses the array overload, which connects
                    // all MCOs in one call.
                    connectECOToMCOAsChangeAuthority(context, stECOId, new String[] { stMCOId });
                } catch (FrameworkException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                throw new Exception("stMCOId is required to connect Change to MCO as Change Authority");
            }
        } else {
            throw new Exception("stChangeId is required to connect Change to MCO as Change Authority");
        }
    }

    /**
     * An empty array returns without connecting anything or throwing. A null array throws
     * NullPointerException on the length check.
     */
    public static void connectECOToMCOAsChangeAuthority(Context context, String stECOId, String[] stMCOId) throws Exception {
        if (stECOId != null && stECOId.length() > 0) {
            if (stMCOId.length > 0) {
                try {
                    DomainObject dECO = new DomainObject(stECOId);
                    DomainRelationship.connect(context, dECO, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY, true, stMCOId);
                } catch (FrameworkException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        } else {
            throw new Exception("stChangeId is required to connect Change to MCO as Change Authority");
        }
    }

    /**
     * mcoId here holds the plant and doEndItem holds the MCO, so the new Manufacturing
     * Responsibility runs from the plant to the MCO.
     */
    public static void connectMCOToPlantAsMR(Context context, String stMCOId, String stPlantId) throws Exception {
        if (stMCOId != null && stMCOId.length() > 0) {
            if (stPlantId != null && stPlantId.length() > 0) {
                try {
                    DomainObject mcoId = new DomainObject(stPlantId);
                    DomainObject doEndItem = new DomainObject(stMCOId);
                    DomainRelationship.connect(context, mcoId, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, doEndItem);
                } catch (FrameworkException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                throw new Exception("stPlantId is required to connect MCO to Plant as Manufacturing Responsibility");
            }
        } else {
            throw new Exception("stMcoId is required to connect MCO to Plant as Manufacturing Responsibility");
        }
    }

    /**
     * Return the list of impacted end items that need to have PL and MBOM generation
     *
     * @param context
     * @param stChangeId
     * @return a MapLIst containing the MBOM Change Related End Items
     * @throws Exception
     */
    public MapList getEndItemsListForPLAndMBOMGeneration(matrix.db.Context context, String stChangeId) throws Exception {
        // Define part selectables
        StringList slBusSelects = new StringList();
        slBusSelects.addElement(DomainConstants.SELECT_TYPE);
        slBusSelects.addElement(DomainConstants.SELECT_NAME);
        slBusSelects.addElement(DomainConstants.SELECT_ID);
        slBusSelects.addElement(SELECT_ATTRIBUTE_PLANNING_REQUIRED);
        slBusSelects.addElement(SELECT_ATTRIBUTE_END_ITEM);
        slBusSelects.addElement(SELECT_EBOM_FROM);
        slBusSelects.addElement(SELECT_PLBOM_FROM);
        slBusSelects.addElement(SELECT_MBOM_FROM);
        slBusSelects.addElement(SELECT_MBOM_PENDING_FROM);
        slBusSelects.addElement(SELECT_PREVIOUS);
        slBusSelects.addElement(SELECT_PREVIOUS_ID);

        slBusSelects.addElement(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);
        // Define relationship selectables
        StringList slRelSelects = new StringList();
        slRelSelects.addElement("name[connection]"); // Select relationship name
        slRelSelects.addElement("id[connection]"); // Select relationship ID
        slRelSelects.addElement("attribute[" + MBOMConstants.ATTRIBUTE_REQUESTED_CHANGE + "]");

        MapList mlRelatedEndItems = null;

        MapList mlPlanningRequiredEndItems = new MapList();
        DomainObject doChangeId = new DomainObject(stChangeId);
        // Object filter, e.g. attribute[End Item]== 'Yes' || type.kindof[Manufacturing Part]==
        // 'TRUE'. A part qualifies when either test holds.
        StringBuffer sbEndItemWhere = new StringBuffer(SELECT_ATTRIBUTE_END_ITEM);
        sbEndItemWhere.append("== 'Yes' || ");
        sbEndItemWhere.append("type.kindof[" + MBOMConstants.TYPE_MANUFACTURING_PART + "]");
        sbEndItemWhere.append("== '");
        sbEndItemWhere.append("TRUE");
        sbEndItemWhere.append("'");
        // Relationship filter: keeps only connections whose Doc In relationship points at a
        // Manufacturing Responsibility with a Pending status.
        StringBuffer sbRelWhere = new StringBuffer("frommid[");
        sbRelWhere.append(MBOMConstants.RELATIONSHIP_DOC_IN);
        sbRelWhere.append("].torel.");
        sbRelWhere.append(MBOMConstants.SELECT_STATUS);
        sbRelWhere.append("==");
        sbRelWhere.append("Pending");
        mlRelatedEndItems = doChangeId.getRelatedObjects(
                context,
                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                MBOMConstants.TYPE_PART, slBusSelects, slRelSelects, false, true,
                (short) 1, new String(sbEndItemWhere), new String(sbRelWhere),0);
        // When no end item has a pending Doc In responsibility, releaseInActiveItems runs instead.
        // The loop below then has nothing to do, and the method still goes on to collect affected
        // items.
        if(mlRelatedEndItems.size()==0){
            releaseInActiveItems(context, stChangeId, slBusSelects, slRelSelects, doChangeId);

        }
        // Tracks end items that have already been handled, because one part can arrive on several
        // Manufacturing Responsibility Change rows. An id is recorded only when releaseMR returns
        // true. A row whose release returned false does not block a later row for the same part.
        StringList slProcessedEndItems = new StringList(mlRelatedEndItems.size());
        String stBusEndItem = null;
        Iterator endItemIterator = mlRelatedEndItems.listIterator();
        while (endItemIterator.hasNext()) {
            Map<String, String> endItemInfo = (Map) endItemIterator.next();
            stBusEndItem = endItemInfo.get(DomainConstants.SELECT_ID);
            if (slProcessedEndItems.contains(stBusEndItem)) {
                continue;
            } else if (MBOMGenerationUtil.STR_YES.equals((String) endItemInfo.get(SELECT_ATTRIBUTE_PLANNING_REQUIRED))) {
                checkCurrentPLBOMExists(context, stChangeId, (endItemInfo.get(DomainConstants.SELECT_ID)).toString());
            }
            if (releaseMR(context, stChangeId, endItemInfo)) {
                slProcessedEndItems.addElement(stBusEndItem);
                mlPlanningRequiredEndItems.add(endItemInfo);

                // reset the all level generated attribute.
                mxBus.setAttributeValue(context, stBusEndItem, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED, "FALSE");
                if(endItemInfo.containsKey(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED)){
                	endItemInfo.remove(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);
                	endItemInfo.put(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED,"FALSE");
                }

            }
        }
        
        /* Collect implemented or affected items that have a Manufacturing Responsibility */

        StringBuffer sbWhereClause = new StringBuffer();
        // Restricts affected items to parts that have at least one incoming Manufacturing
        // Responsibility.
        sbWhereClause.append("to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"] == True");
        StringBuffer sbRelWhereClause = new StringBuffer();

        // Accepts Requested Change values of "For Release", "For Update" or empty. These are the
        // same three values the grouping at the end recognises.
        sbRelWhereClause.append("attribute[").
                append(MBOMConstants.ATTRIBUTE_REQUESTED_CHANGE).
                append("]=='").
                append("For Release").
                append("' || attribute[").
                append(MBOMConstants.ATTRIBUTE_REQUESTED_CHANGE).
                append("]=='").
                append("For Update").
                append("' || attribute[").
                append(MBOMConstants.ATTRIBUTE_REQUESTED_CHANGE).
                append("]=='").
                append("").
                append("'");
        MapList mlAffectedItems = null;
        try {
            //Check for "Implemented Items" first
            mlAffectedItems = doChangeId.getRelatedObjects(context,
                    ChangeConstants.RELATIONSHIP_IMPLEMENTED_ITEM, MBOMConstants.TYPE_PART,
                    slBusSelects,
                    slRelSelects, false, true, (short) 1, sbWhereClause.toString(), sbRelWhereClause.toString(), 0);
            //If no imple item then fetch for "Affected Items"
            if (mlAffectedItems.size() == 0) {
                mlAffectedItems = doChangeId.getRelatedObjects(context,
                        MBOMConstants.RELATIONSHIP_AFFECTED_ITEM + "," + ChangeConstants.RELATIONSHIP_CHANGE_AFFECTED_ITEM, MBOMConstants.TYPE_PART,
                        slBusSelects,
                        slRelSelects, false, true, (short) 1, sbWhereClause.toString(), sbRelWhereClause.toString(), 0);
            }
        } catch (FrameworkException e) {
            e.printStackTrace();
            throw e;
        }
        Iterator affectedItemIterator = mlAffectedItems.listIterator();
        String stBusId = null;
        String previousId=null;
        MapList mlFinalLevelAffectedItems = new MapList();
        while (affectedItemIterator.hasNext()) {
            Map<String, String> endItemMap = (Map) affectedItemIterator.next();
            stBusId = endItemMap.get(DomainConstants.SELECT_ID);
            previousId = endItemMap.get(SELECT_PREVIOUS);
            String stAffectedItemsPrevBusId=endItemMap.get(SELECT_PREVIOUS_ID);
           // A part already generated for a plant is kept directly. Otherwise it is kept only if
           // it has a previous revision and checkMBOMForPrevRev returns a non-empty status for
           // that revision. The contains check stops an identical row map from being added twice.
           if (isMBOMGeneratedForPlant(context, stBusId, "")){
                updatePlantInfo(context, stChangeId, endItemMap);
                mlFinalLevelAffectedItems.add(endItemMap);
           }else{ if (UIUtil.isNotNullAndNotEmpty(stAffectedItemsPrevBusId) && UIUtil.isNotNullAndNotEmpty(previousId) ) {
                String stMBOMGenerationStatus = checkMBOMForPrevRev(context, "", stAffectedItemsPrevBusId);
                if (UIUtil.isNotNullAndNotEmpty(stMBOMGenerationStatus)) {
                    if (!mlFinalLevelAffectedItems.contains(endItemMap)) {
                        updatePlantInfo(context, stChangeId, endItemMap);
                        mlFinalLevelAffectedItems.add(endItemMap);
                    }
                }
            }
          }

        }

        // Planning-required end items are appended after the affected items, so the same part can
        // appear from both queries. The grouping below keeps both copies.
        mlFinalLevelAffectedItems.addAll(mlPlanningRequiredEndItems);
        //Sorting
        MapList finalSortedList = new MapList();
        MapList blankSortedValueList = new MapList();
        MapList requireReleaseList = new MapList();
        MapList requireUpdateList = new MapList();
        String stAttributeRequestedChange = null;
        String strReqChangeBlank ="";
        // Builds the result in three groups, in this order: items with an empty Requested Change,
        // then "For Release", then "For Update". Each group keeps its incoming order. The empty
        // match is exact, while the two named values match regardless of case. An item with any
        // other value, or with no entry under this key, is left out of the returned list.
        for (Iterator i = mlFinalLevelAffectedItems.iterator(); i.hasNext(); ) {
            Map finalLevelItem = (Map) i.next();
            stAttributeRequestedChange = (String) finalLevelItem.get(MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE);
            if (strReqChangeBlank.equals(stAttributeRequestedChange)) {
                blankSortedValueList.add(finalLevelItem);
            } else if ("For Release".equalsIgnoreCase(stAttributeRequestedChange)) {
                requireReleaseList.add(finalLevelItem);
            } else if ("For Update".equalsIgnoreCase(stAttributeRequestedChange)) {
                requireUpdateList.add(finalLevelItem);
            }
        }

        if (blankSortedValueList.size() > 0) {
            finalSortedList.addAll(blankSortedValueList);
        }
        if (requireReleaseList.size() > 0) {
            finalSortedList.addAll(requireReleaseList);
        }
        if (requireUpdateList.size() > 0) {
            finalSortedList.addAll(requireUpdateList);
        }
        return finalSortedList;
    }

}
