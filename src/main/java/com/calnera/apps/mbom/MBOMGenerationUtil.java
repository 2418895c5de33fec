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
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import java.util.LinkedList;
import java.util.ListIterator;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.engineering.EngineeringUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import com.calnera.apps.common.Location;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.engineering.EngineeringConstants;
import java.util.Vector;

/**
 * Instance fields hold the state of one generation run. Apart from mlFinalParentEndItem, this
 * class never clears its caches or maps, so a reused instance carries MCO ids, sequences and
 * released-plant records into its next call.
 */
public class MBOMGenerationUtil {

    /**
     * Also used as a map key: releaseMR stores the plant object ids of the MRs it released under
     * this key, and generateMBOMOnChangeRelease reads them back for items reached through the
     * Manufacturing Responsibility Change connection.
     */
    protected static final String SELECT_DOCIN_MR_PLANT_ID =
            "frommid[" +
                    MBOMConstants.RELATIONSHIP_DOC_IN +
                    "]" +
                    ".torel[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]" +
                    ".from." + DomainConstants.SELECT_ID;
    /**
     * Map key under which releaseMR stores the Plant ID attribute values, kept index-aligned with
     * the ids stored under SELECT_DOCIN_MR_PLANT_ID.
     */
    protected static final String SELECT_DOCIN_MR_PLANT_ATTRIBUTE_PLANT_ID =
            "frommid[" +
                    MBOMConstants.RELATIONSHIP_DOC_IN +
                    "]" +
                    ".torel[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from.attribute[" +
                    MBOMConstants.ATTRIBUTE_PLANT_ID +
                    "]";
    /**
     * Map key for the released MR relationship ids, in the same order as the two plant lists
     * above.
     */
    protected static final String SELECT_DOCIN_MR_ID =
            "frommid[" +
                    MBOMConstants.RELATIONSHIP_DOC_IN +
                    "]" +
                    ".torel[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].id";
    /**
     * A from[...] select yields TRUE or FALSE, telling whether the object has at least one such
     * outgoing connection; the EBOM, PLBOM, MBOM and MBOM Pending variants are all requested for
     * end items.
     */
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
    /**
     * Also used as a map key: updatePlantInfo overwrites the queried value with the list of plant
     * object ids it kept, and generateMBOMOnChangeRelease reads that list for affected and
     * implemented items.
     */
    protected static final String SELECT_MR_PLANT_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from." + DomainConstants.SELECT_ID;
    /**
     * Map key for the Plant ID values that updatePlantInfo pairs index by index with the plant
     * object ids.
     */
    protected static final String SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "].from.attribute[" +
                    MBOMConstants.ATTRIBUTE_PLANT_ID +
                    "]";
    /**
     * Map key for the MR relationship ids that updatePlantInfo records, one per kept plant.
     */
    protected static final String SELECT_MR_REL_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]." + DomainConstants.SELECT_ID;
    protected static final String SELECT_MR_REL =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]";
    /**
     * Follows the Manufacturing Equivalent connection to the object at its to end and selects that
     * object's id.
     */
    protected static final String SELECT_MEQ_MSYNTHETICPART_ID =
            "from[" +
                    MBOMConstants.RELATIONSHIP_MANUFATURING_EQUIVALENT +
                    "].to." + DomainConstants.SELECT_ID;
    protected static final String SELECT_FROM_MRC =
            "from[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE + "]";
    /**
     * Planning Required is compared with "Yes" to choose PLBOM rather than EBOM as the source
     * structure, and to demand an existing PLBOM before release.
     */
    protected static final String SELECT_ATTRIBUTE_PLANNING_REQUIRED =
            "attribute[" +
                    MBOMConstants.ATTRIBUTE_PLANNING_REQUIRED +
                    "]";
    protected static final String SELECT_ATTRIBUTE_END_ITEM =
            "attribute[" +
                    MBOMConstants.ATTRIBUTE_END_ITEM +
                    "]";

    /**
     * "previous" selects the previous revision; with ".id" appended it yields that revision's
     * object id, which the affected-item loop needs before it walks back through revisions.
     */
    protected static final String SELECT_PREVIOUS = "previous";
    protected static final String SELECT_PREVIOUS_ID =
            SELECT_PREVIOUS + "." + DomainConstants.SELECT_ID;
    protected static final String SELECT_PREVIOUS_REV_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED =
            SELECT_PREVIOUS +
            ".attribute[" +
            MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED +
            "]";
    protected static final String SELECT_PREVIOUS_REV_MEQ_MSYNTHETICPART_ID =
            SELECT_PREVIOUS + "." + SELECT_MEQ_MSYNTHETICPART_ID;


    /**
     * Same expression as SELECT_MR_REL_ID; recurseImmediateParentEndItems requests it so that each
     * parent end item carries its MR relationship ids.
     */
    protected static final String SELECT_MR_ID =
            "to[" +
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
                    "]." + DomainConstants.SELECT_ID;

    /**
     * Requested with the status select below for parent end items, giving the Sequence and Status
     * attributes on the from object of each incoming Manufacturing Responsibility connection.
     */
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

    /**
     * Reset to FALSE when an item is queued for generation; generateMBOMForEndItem returns at once
     * for items whose map value is TRUE.
     */
    protected static final String SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED =
            "attribute[" +
                    MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED +
                    "]";

    /**
     * Resolved once when the class loads; appliedState is the Applied state of the Part Markup
     * policy, used to find plant BOM markups that were already applied.
     */
    private static final String POLICY_PARTMARKUP = PropertyUtil.getSchemaProperty("policy_PartMarkup");
    private static final String sRelAppliedMarkup  = PropertyUtil.getSchemaProperty("relationship_AppliedMarkup");
    private static final String appliedState =  PropertyUtil.getSchemaProperty("policy",POLICY_PARTMARKUP ,"state_Applied");
    private static final String sTypePBMK  = PropertyUtil.getSchemaProperty("type_PlantBOMMarkup");
    private static final String sRelAppliedPartMarkup = PropertyUtil.getSchemaProperty("relationship_AppliedPartMarkup");

    /**
     * Plant ID to MR sequence text, written by updatePlantInfo and releaseMR. createPendingMBOM
     * copies the entry of its plant into the Sequence of each new pending MBOM connection, and
     * updateMBOM does the same for modified usages.
     */
    Map CONTEXT_PLANT_SEQUENCE = new HashMap();
    /**
     * Accumulator shared by the recursion in recurseImmediateParentEndItems;
     * getImmediateParentEndItems clears it before each search and returns this same list object.
     */
    MapList mlFinalParentEndItem = new MapList();
    /**
     * Plant ID to the MCO created for that plant in this run, so that every item of one plant
     * shares a single MCO; all values become change authorities at the end of
     * generateMBOMOnChangeRelease.
     */
    Map<String ,String> cache_MCO = new HashMap();

    StringList slReleasedChangeMR = new StringList();
    StringList slReleasedPlantId = new StringList();
    /**
     * Part id to plants whose MR releaseMR released together with an ERP status change;
     * updatePlantInfo skips these plants because releaseMR already built or effected out their
     * MBOM under a new MCO.
     */
    Map<String, StringList> mReleasedInactiveItems = new HashMap();
    /**
     * Part id to plants whose MR releaseMR made Current with a sequence above 1 and no ERP status
     * change; updatePlantInfo keeps those MRs instead of creating new ones and records the
     * existing MR ids.
     */
    Map<String, StringList> mReleasedActiveMRC = new HashMap();
    /**
     * Part id to the plants releaseMR returned as released in the item map; updatePlantInfo skips
     * them.
     */
    Map<String, StringList> mForReleasePlants = new HashMap();
    
    /**
     * Set to true only around the floatOnRevise calls in releaseMR, so that addMRinMBOM adds MBOM
     * connections there without creating or moving MRs.
     */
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

    /**
     * Part id to the usage list of an EBOM sync, reused by generatePlantSpecificMBOM for the next
     * plant of the same part when the replicated revision matches the part's previous revision.
     */
    Map<String, List<BOMUsage>> cache_EBOM = new HashMap();


    /**
     * Set by generateMBOMOnChangeRelease to the released change; passed on as the document id for
     * new MRs and used for the Doc-In name written on MRs.
     */
    protected String CHANGE_ID = "";
    /**
     * Source relationship and its from[...] select, both null until setPreReqRelData runs;
     * updateMBOM, addMRinMBOM and generatePlantSpecificMBOM read them.
     */
    private String RELATIONSHIP_SOURCE_BOM = null;
    private String SELECT_BOM_FROM = null;
    /**
     * Compiled binary and id of the plant-specific manufacturing plan, set per plant by
     * generateMBOMForEndItem and updateMBOMForMEP and read by the PLBOM sync and
     * getPLBOMRelsFromEBOM.
     */
    private String COMPILED_BINARY = null;
    private String PLANT_SPECIFIC_MP = null ;

    /**
     * true selects EBOM as source, false selects PLBOM. generateMBOMOnChangeRelease picks PLBOM
     * for Planning Required items and Manufacturing Part types, and releaseMR forces EBOM before
     * its inactive-plant rebuilds.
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

    /**
     * Compared case-insensitively by isEndItem; other code in this class compares End Item with
     * "Yes" or "No" directly.
     */
    public static final String STR_YES = "Yes";
    public static final String STR_NO = "No";
    /**
     * Matches the TRUE/FALSE reply of MQL existence selects in hasSubstitute and hasAlternate,
     * compared ignoring case.
     */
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
        // Both checks throw a plain Exception before any database access; with valid input the
        // change is expanded one level in the from direction over Manufacturing Responsibility
        // Change to objects of type Part, and framework failures are printed and rethrown
        // unchanged.
        if (stChangeId != null && stChangeId.length() > 0) {
            if (slBusSelect != null && slBusSelect.size() > 0) {
                MapList mlRelatedParts = new MapList();
                try {
                    DomainObject dChange = new DomainObject(stChangeId);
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

    /**
     * Creates an MCO named by the autoname rules for the MCO type and standard policy, owned by
     * and originated from the "ContextUser" custom data of the context, then gives it the plant id
     * and the configured default effectivity date as Plant ID, Start Date and change effectivity.
     * An empty or null plant id throws before anything is created.
     */
    public static String createPlantSpecificMCO(Context context, String stPlantId) throws Exception {
        if (stPlantId != null && stPlantId.length() > 0) {
            String stUserName = context.getCustomData("ContextUser");
            String stMCOId = null;
            try {
                DomainObject dMCO = DomainObject.newInstance(context);
                // autoName returns the new object's id, which is bound to dMCO so the following
                // setters act on that object.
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
                // The expression is built from the same configured date that goes into Start Date,
                // so the attribute and the change effectivity agree.
                String stEffectivityExpression = "@EF_DT(" + stSystemDate + "-^)";
                effFmwk.setEffectivityOnChange(context, stMCOId, stEffectivityExpression);
                dMCO.setAttributeValues(context, mAttributeMap);
                return stMCOId;
            } catch (FrameworkException e) {
                e.printStackTrace();
                throw new Exception();
            }
        } else {
            throw new Exception("stAttributePlantId is required to create a Plant Specific MCO");
        }
    }

    public static boolean isEndItem(String stStatus) {
        // The comparison ignores case and a null status gives false, so "yes", "YES" and "Yes" all
        // count as end items.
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
        // Creates a rel-to-rel connection from the MCO object to the MBOM relationship and stamps
        // it with the BOM Operation value, such as "Add" from createPendingMBOMAndConnectChange or
        // "Remove" from doCut; the new connection id is returned.
        try {
            RelToRelUtil rToR = new RelToRelUtil();
            String stMBOMChangeRelId = rToR.connect(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, stMcoId, stMBOMId, true, false);
            DomainRelationship.setAttributeValue(context, stMBOMChangeRelId, MBOMConstants.ATTRIBUTE_BOM_OPERATION, stBOMOperation);
            return stMBOMChangeRelId;
        } catch (FrameworkException e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     *
     * This method used for mcoin connection.
     */
    public static void connectMCOToMRAsMCOIN(Context context, String stMcoId, String stMRId, String stStatus)
            throws Exception {
        // Connects the MCO to the MR relationship as MCO In through a rel-to-rel connection;
        // generateMBOMForEndItem and floatOnRevise test for this link before connecting again.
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
        // Object-to-object MBOM Change from the MCO to the part. Each call adds another
        // connection, so callers that must not duplicate it test isMBOMChangeWithMCOExists first;
        // the returned relationship lets callers set flags such as MBOM Change Add or BOM
        // Operation.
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

    public static void setMRStatus(Context context, String stMRRelId, String stStatus) throws Exception {
        // Rejects empty ids and empty statuses with a plain Exception; the values this class
        // writes are "Current" and "History".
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
                    // Wraps the single id in an array so both overloads share one connect call.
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

    public static void connectECOToMCOAsChangeAuthority(Context context, String stECOId, String[] stMCOId) throws Exception {
        if (stECOId != null && stECOId.length() > 0) {
            // An empty array connects nothing and raises no error, which is the case when no MCO
            // was created during a run.
            if (stMCOId.length > 0) {
                try {
                    DomainObject dECO = new DomainObject(stECOId);
                    // Connects the change to every MCO in the array in one call, with the change
                    // at the from end.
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

    public static void connectMCOToPlantAsMR(Context context, String stMCOId, String stPlantId) throws Exception {
        if (stMCOId != null && stMCOId.length() > 0) {
            if (stPlantId != null && stPlantId.length() > 0) {
                try {
                    // mcoId holds the plant object and doEndItem the MCO; the plant is the from
                    // end of the Manufacturing Responsibility and the MCO its to end.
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
        // Builds the work list for a change in three steps: end items whose MR is pending through
        // this change are released by releaseMR, implemented or affected items that already have
        // MRs get new MRs through updatePlantInfo, and the combined list is ordered by Requested
        // Change. Each returned map also carries the plant and MR lists that
        // generateMBOMOnChangeRelease reads next.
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
        // Object filter: End Item set to Yes, or any kind of Manufacturing Part.
        StringBuffer sbEndItemWhere = new StringBuffer(SELECT_ATTRIBUTE_END_ITEM);
        sbEndItemWhere.append("== 'Yes' || ");
        sbEndItemWhere.append("type.kindof[" + MBOMConstants.TYPE_MANUFACTURING_PART + "]");
        sbEndItemWhere.append("== '");
        sbEndItemWhere.append("TRUE");
        sbEndItemWhere.append("'");
        // Relationship filter keeps only Manufacturing Responsibility Change connections whose
        // Doc-In rel-to-rel leads to an MR whose Status is Pending.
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
        // When no end item has a pending MR, the pending MRs of non-end items are released
        // instead; the list stays empty, so the loop below does nothing for this query.
        if(mlRelatedEndItems.size()==0){
            releaseInActiveItems(context, stChangeId, slBusSelects, slRelSelects, doChangeId);

        }
        StringList slProcessedEndItems = new StringList(mlRelatedEndItems.size());
        String stBusEndItem = null;
        Iterator endItemIterator = mlRelatedEndItems.listIterator();
        while (endItemIterator.hasNext()) {
            Map<String, String> endItemInfo = (Map) endItemIterator.next();
            stBusEndItem = endItemInfo.get(DomainConstants.SELECT_ID);
            // The same part can come back on several connections; once releaseMR succeeded for it,
            // further rows are skipped. A row whose release returned false is not recorded, so a
            // duplicate row goes through the checks again.
            if (slProcessedEndItems.contains(stBusEndItem)) {
                continue;
            } else if (MBOMGenerationUtil.STR_YES.equals(endItemInfo.get(SELECT_ATTRIBUTE_PLANNING_REQUIRED))) {
                // Planning Required parts must already have a PLBOM; checkCurrentPLBOMExists
                // throws otherwise and the whole generation stops.
                checkCurrentPLBOMExists(context, stChangeId, (endItemInfo.get(DomainConstants.SELECT_ID)).toString());
            }
            // releaseMR returns true only when it recorded at least one released plant in the map,
            // and only such items join the work list.
            if (releaseMR(context, stChangeId, endItemInfo)) {
                slProcessedEndItems.addElement(stBusEndItem);
                mlPlanningRequiredEndItems.add(endItemInfo);

                // reset the all level generated attribute.
                mxBus.setAttributeValue(context, stBusEndItem, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED, "FALSE");
                // The map value is replaced as well as the attribute so that
                // generateMBOMForEndItem, which reads the map, does not skip the item as already
                // generated.
                if(endItemInfo.containsKey(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED)){
                	endItemInfo.remove(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);
                	endItemInfo.put(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED,"FALSE");
                }

            }
        }
        
        /* Collect implemented or affected items that have a Manufacturing Responsibility */

        StringBuffer sbWhereClause = new StringBuffer();
        // Only items that have at least one incoming Manufacturing Responsibility connection are
        // considered.
        sbWhereClause.append("to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"] == True");
        StringBuffer sbRelWhereClause = new StringBuffer();

        // Keeps connections whose Requested Change is For Release, For Update or empty.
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
                // Affected Items, under either relationship name, are used only when the change
                // has no implemented items matching the filters.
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
           // An item already tied to any MCO through MBOM Change is updated directly. Otherwise,
           // when the item has a previous revision, checkMBOMForPrevRev walks back through
           // revisions, and a non-empty result means an earlier revision has an MBOM, so the item
           // qualifies as well.
           if (isMBOMGeneratedForPlant(context, stBusId, "")){
                updatePlantInfo(context, stChangeId, endItemMap);
                mlFinalLevelAffectedItems.add(endItemMap);
           }else{ if (UIUtil.isNotNullAndNotEmpty(stAffectedItemsPrevBusId) && UIUtil.isNotNullAndNotEmpty(previousId) ) {
                String stMBOMGenerationStatus = checkMBOMForPrevRev(context, "", stAffectedItemsPrevBusId);
                if (UIUtil.isNotNullAndNotEmpty(stMBOMGenerationStatus)) {
                    // contains keeps the same map from being added twice; updatePlantInfo writes
                    // the plant lists into the map before it is added.
                    if (!mlFinalLevelAffectedItems.contains(endItemMap)) {
                        updatePlantInfo(context, stChangeId, endItemMap);
                        mlFinalLevelAffectedItems.add(endItemMap);
                    }
                }
            }
          }

        }

        // Items released through the pending-MR path are appended after the affected items, before
        // the ordering below.
        mlFinalLevelAffectedItems.addAll(mlPlanningRequiredEndItems);
        //Sorting
        MapList finalSortedList = new MapList();
        MapList blankSortedValueList = new MapList();
        MapList requireReleaseList = new MapList();
        MapList requireUpdateList = new MapList();
        String stAttributeRequestedChange = null;
        String strReqChangeBlank ="";
        // Groups by Requested Change: empty first, then For Release, then For Update, keeping the
        // relative order inside each group. Items whose value is anything else, including a
        // missing key, do not reach the result. For example the values "For Update", "", "For
        // Release" come out as "", "For Release", "For Update".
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



    /**
     * Re-creates MRs for an affected item, plant by plant. It reads the part's Current,
     * non-Inactive MRs except the WIP plant, narrows them for For Update, skips bypass plants and
     * plants releaseMR already handled, then either reuses the existing MR with a raised sequence
     * or marks it History and adds a new Current MR. strMBOMId receives the change id from its
     * caller.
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

        // The WIP plant never gets an MR here; releaseMR and generateMBOMForEndItem exclude it the
        // same way.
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

        String strCondition = MBOMConstants.SELECT_PLANT_ID + " != '" + strWIPPlantAlias + "'";
        // Because only Current MRs are fetched, strMRStatus in the loop is always Current, so the
        // reuse-or-history branch runs whenever the plant is not in mReleasedActiveMRC for this
        // part.
        String strPlantStatus = MBOMConstants.SELECT_STATUS + " == " + "const Current" + " && " + MBOMConstants.SELECT_ERP_STATUS + " != " + "Inactive";

        MapList relatedPlantList =
            partDO.getRelatedObjects(context, DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT,
                newSelectStmts, newRelSelectStmts, true, false, (short) 1,
                strCondition, strPlantStatus, 0);

        // For Update keeps only plants that have an applied plant BOM markup for this part on the
        // change; when no plant has one, the full list is used.
        if ("For Update".equalsIgnoreCase((String) partObjectMap.get(MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE))) {
            relatedPlantList = updatePlantListForMBOMUpdate(context, strMBOMId, partId, relatedPlantList);
        }

        // Plant IDs listed in the change's bypass attribute get no MR here.
        StringList ignorePlant = getBypassPlants(context, strMBOMId);

        for (int k = 0; k < relatedPlantList.size(); k++) {
            Map plantObjectMap = (Map) relatedPlantList.get(k);

            String strPlantId = (String) plantObjectMap.get(DomainConstants.SELECT_ID);
            String strPlantAlias = (String) plantObjectMap.get(MBOMConstants.SELECT_PLANT_ID);
            String strMRRelId = (String) plantObjectMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);

            String strMRStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_STATUS);
            String strMRHistoryCount = (String) plantObjectMap.get(MBOMConstants.SELECT_SEQUENCE);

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

            // The new MR takes the next sequence, for example "2" becomes 3. parseInt throws when
            // the Sequence attribute is empty or not a number.
            int MRHistoryCount = Integer.parseInt(strMRHistoryCount) + 1;
            boolean isNewMR = true;
            DomainRelationship mrRel = null;

            // A pending MR with the highest sequence for this plant is moved one sequence up
            Map prevMR = MBOMUtil.getPartWithHighestMRSeq(context, partId, strPlantAlias);

            // A pending MR on top keeps its place above the new one: with the current MR at 2 and
            // a pending MR at 3, the new MR gets 3 and the pending one is moved to 4.
            if (null != prevMR && "Pending".equalsIgnoreCase((String) prevMR.get(MBOMConstants.SELECT_STATUS))) {
                String prevSequence = (String) prevMR.get(MBOMConstants.SELECT_SEQUENCE);
                String prevMRTrueId = (String) prevMR.get(DomainConstants.SELECT_RELATIONSHIP_ID);

                mrRel = new DomainRelationship(prevMRTrueId);
                mrRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, String.valueOf(
                        Integer.parseInt(prevSequence) + 1));
            }

            // Recorded per plant so that createPendingMBOM and updateMBOM give the plant's new
            // MBOM connections the same sequence as the MR.
            CONTEXT_PLANT_SEQUENCE.put(strPlantAlias, Integer.toString(MRHistoryCount));

            HashMap attributeMap = new HashMap();
            StringList slRelesedActivePlants = mReleasedActiveMRC.get(partId);
            boolean isNoNeedToCreateOrReleaseMR = "Current".equalsIgnoreCase(strMRStatus) &&
                    (null == slRelesedActivePlants || !slRelesedActivePlants.contains(strPlantAlias));

            String strMPId = partMaster.getMPObjectId(context, partId, strPlantAlias);

            // The existing MR is reused only when setMRHistory on the previous revision returns
            // true; it then gets the new sequence and loses its MCO In link so the new MCO can
            // claim it. Without a previous revision, or when setMRHistory returns false, it
            // becomes History and a new MR is added below.
            if (isNoNeedToCreateOrReleaseMR) {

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

            // A new MR is created unless the existing one was reused or releaseMR already made
            // this plant's MR current; it starts as Current with the part's make/buy code, the new
            // sequence and the old MR's ERP status, with strMBOMId as its document id.
            if ((null == slRelesedActivePlants || !slRelesedActivePlants.contains(strPlantAlias)) && isNewMR) {
                attributeMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context, partId));
                attributeMap.put(MBOMConstants.ATTRIBUTE_STATUS, "Current");
                attributeMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, Integer.toString(MRHistoryCount));
                attributeMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS, (String) plantObjectMap.get(MBOMConstants.SELECT_ERP_STATUS));

                mrRel = partMaster.addMR(context, strPlantId, partId, strMBOMId, attributeMap);

                String strMBOMID = partDO.getInfo(context, MBOMConstants.SELECT_END_ITEM);
                String strPlanningReq = partDO.getInfo(context, MBOMConstants.SELECT_PLANNING_REQUIRED);

                // The new MR is linked to the part's manufacturing plan only when the End Item
                // select returns a value and Planning Required is Yes.
                if (null != strMBOMID) {
                    if ("Yes".equalsIgnoreCase(strPlanningReq)) {
                        mco.connectMRwithMP(context, mrRel.toString(), strMPId);
                    }
                }
            }

            // Avoid duplicate addition
            if (!slNewMR.contains(strPlantId)) {
                // One entry per plant object. For plants in mReleasedActiveMRC the id of the MR
                // found by the query is recorded; for the rest, the reused or newly created MR.
                slNewMR.addElement(strPlantId);
                slNewMRPlantIds.addElement(strPlantAlias);
                if (null != slRelesedActivePlants && slRelesedActivePlants.contains(strPlantAlias)) {
                    slNewMRRelIds.addElement(strMRRelId);
                } else {
                    slNewMRRelIds.addElement(mrRel.toString());
                }
            }
        }

        // These keys replace the queried values so that generateMBOMOnChangeRelease sees only the
        // plants kept here, with plant object ids, Plant IDs and MR ids aligned by index.
        partObjectMap.put(SELECT_MR_PLANT_ID, slNewMR);
        partObjectMap.put(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID, slNewMRPlantIds);
        partObjectMap.put(SELECT_MR_REL_ID, slNewMRRelIds);
    }


    /**
     * Example: plants P1, P2 and P3 where only P2 has an applied markup give [P2]; when none has
     * one the original list is returned, so For Update never empties the plant list for this
     * reason.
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


    private boolean getPlantListForPBMK(Context context, String strMBOMId, String strPartId, String strPlantId) throws Exception {

        boolean bInMCO = false;
        MCO mco = null;
        // The filter matches a markup in the Applied state of the Part Markup policy, with the
        // given Plant ID, that is the target of an Applied Part Markup connection from the part.
        String whereCondition =
            "current==" + appliedState + " && " + MBOMConstants.SELECT_PLANT_ID + " == '" + strPlantId + "' && to[" +
                sRelAppliedPartMarkup + "].from.id ==" +
                strPartId;
        // Checks whether an applied plant BOM markup of the plant exists for the part
        try {
            DomainObject doChild = new DomainObject(strMBOMId);

            // Expands from the change over Applied Markup to plant BOM markups and stops at the
            // first match (limit 1), since only existence matters.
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
     * The bypass attribute holds plant names separated by ";"; each name is mapped to its Plant ID
     * through getPlantID, and names that match no plant are dropped. For example "North;South"
     * gives the Plant IDs of both plants when they exist.
     */
    private StringList getBypassPlants(Context context, String strMBOMID) throws FrameworkException {

        String strByPassAlias = DomainObject.newInstance(context, strMBOMID).getAttributeValue(context,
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
     * Releases the pending MRs of one part that came through this change: each pending MR becomes
     * Current, and the MR one sequence lower, on this part or on the previous revision, becomes
     * History or is removed. When the ERP status flips between Active and Inactive, it also builds
     * or effects out the plant's MBOM under a new plant MCO. Returns true when at least one plant
     * was recorded in partObjectMap under the SELECT_DOCIN_* keys.
     */
    private boolean releaseMR(Context context, String strMBOMId, Map partObjectMap) throws Exception {

        MCO oMCO = null;
        String strPartId = (String) partObjectMap.get("id");

        // Matches MRs whose Doc-In rel-to-rel comes from a Manufacturing Responsibility Change
        // connection of this change, so only MRs pending through this change are released.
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
            // An MR whose sequence equals the value from getSequenceAttrDefValue has no
            // predecessor to retire and is handled by the first branch below.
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
                // parseInt throws NumberFormatException when Sequence is empty, which aborts the
                // release of this part and the caller's run.
                iAutoSeqCount = Integer.parseInt((String) plantObjectMap.get(MBOMConstants.SELECT_SEQUENCE));

                // Records the pending MR's own sequence for the plant, read later by
                // createPendingMBOM.
                CONTEXT_PLANT_SEQUENCE.put(strPlantAlias, Integer.toString(iAutoSeqCount));

                String strMRStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_STATUS);
                String newErpStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_ERP_STATUS);

                // Every MR returned must be Pending; any other status stops the run with ERROR3.
                if (!strMRStatus.equals("Pending")) {
                    throw new Exception("ERROR3 in com.calnera.apps.mbom.BOMGenerationUtil.releaseMR(Context, String, Map)");
                }

                // An MR at that sequence is simply made Current and counts as released in the
                // result lists.
                if (iAutoSeqCount == strMCTMSeqCount) {
                    isCurrentMRPendingPreviousHistory = true;
                    setMRStatus(context, strMRRelId, "Current");
                } else {
                    isCurrentMRPendingPreviousHistory = false;
                    // Otherwise the predecessor is the MR one sequence lower for the same plant
                    // object; sequence 4, for example, looks for 3.
                    String lastPosition = String.valueOf(iAutoSeqCount - 1);
                    String strPlantIdCondition = "id==" + strPlantId;
                    String strSequenceCondition2 = MBOMConstants.SELECT_SEQUENCE + " == " + lastPosition;

                    MapList relatedPlantList1 =
                        partDO.getRelatedObjects(context, DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                            MBOMConstants.TYPE_PLANT, newSelectStmts,
                            newRelSelectStmts, true, false, (short) 1, strPlantIdCondition, strSequenceCondition2, 0);

                    // No predecessor on this revision: the previous revision is searched. If that
                    // revision has the Development Part policy, its predecessor is expected to be
                    // History and this MR counts as released in the result lists; otherwise the
                    // predecessor must be Current.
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

                    // No predecessor on either revision stops the run with ERROR2.
                    if (relatedPlantList1.size() <= 0) {
                        throw new Exception("ERROR2 in com.calnera.apps.mbom.BOMGenerationUtil.releaseMR(Context, String, Map)");
                    }

                    plantObjectMap = (Map) relatedPlantList1.get(0);
                    String strMRRelId1 = (String) plantObjectMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                    strMRStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_STATUS);
                    // ERP status of the predecessor, compared with the pending MR's ERP status to
                    // detect a plant being activated or deactivated.
                    inactiveCurrentErpStatus = (String) plantObjectMap.get(MBOMConstants.SELECT_ERP_STATUS);

                    // Plant changed from Inactive to Active: build the plant MBOM under a new plant MCO
                    if (inactiveCurrentErpStatus.equalsIgnoreCase("Inactive") && newErpStatus.equalsIgnoreCase("Active")) {

                        String newMCOId =
                            createPlantSpecificMCO(context, strPlantAlias);
                        cache_MCO.put(strPlantAlias, newMCOId);
                        connectMCOToMRAsMCOIN(context, newMCOId, strMRRelId, strPlantAlias);
                        addPreReq(context, strPartId, strPlantAlias, newMCOId);

                        if (!isMBOMChangeWithMCOExists(context, strPartId, newMCOId)) {
                            connectMCOToPartAsMBOMChange(context, newMCOId, strPartId);
                        }

                        BOMSync bomSync = new BOMSync(strPartId, MBOMConstants.RELATIONSHIP_EBOM);
                        // EBOM is forced as source because doAdd reaches addMRinMBOM and
                        // updateMBOM, which read RELATIONSHIP_SOURCE_BOM.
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
                            strNewParentId = null;
                            // When a substitute or alternate is chosen for this plant, its part
                            // replaces the EBOM child and its attribute values are kept for the
                            // new connection.
                            HashMap subsitutePrimaryObjInfo = isPartHasSubstituteorAlternate(context, strEBOMRelId, strPlantAlias);

                            if (subsitutePrimaryObjInfo.size() > 0) {
                                schAttributes = getMBOMAttributeValuesMap(context, strEBOMRelId, subsitutePrimaryObjInfo, strPlantAlias);
                                strPartIdSubs = (String) subsitutePrimaryObjInfo.get("PrmSubAltPartId");

                                if (null != strPartIdSubs && !strPartIdSubs.equals("null") && !strPartIdSubs.equals("")) {
                                    strNewParentId = strPartIdSubs;
                                }
                            }

                            // Attributes listed for copying are removed because createPendingMBOM
                            // already copies them from the EBOM connection; only the remaining
                            // values are written below.
                            StringList MBOMAttributeList =
                                FrameworkUtil.split(
                                    EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy"), "|");
                            for (int i = 0; i < MBOMAttributeList.size(); i++) {
                                String sAttrName = PropertyUtil.getSchemaProperty(context, (String) MBOMAttributeList.get(i));
                                schAttributes.remove(sAttrName);
                            }
                            // strNewParentId goes into doAdd's partId position; when it is null,
                            // doAdd takes the child from the EBOM connection's to end. The change
                            // id goes in as the document id for new MRs.
                            String addedRelId =
                                doAdd(context, strPartId, strNewParentId, strEBOMRelId, strPlantId, strPlantAlias, newMCOId, strMBOMId);

                            if (schAttributes.size() > 0) {
                                DomainRelationship doAddedRelId = new DomainRelationship(addedRelId);
                                doAddedRelId.setAttributeValues(context, schAttributes);
                            }
                        }

                        // The flag keeps addMRinMBOM from creating MRs while floatOnRevise moves
                        // the previous revision's MBOM parents to this part; it is cleared right
                        // after.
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

                    // A predecessor found on this revision must be Current: it is disconnected
                    // when setMRHistory on the previous revision returns true, and set to History
                    // otherwise. A predecessor found on the previous revision is always set to
                    // History.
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

                    // The pending MR becomes Current only after its predecessor has been retired.
                    setMRStatus(context, strMRRelId, "Current");

                    // Releases with a sequence above 1 are recorded per part so updatePlantInfo
                    // does not create another MR for the plant: plants with an ERP status change
                    // go to mReleasedInactiveItems, the rest to mReleasedActiveMRC. newRelease can
                    // be the stored list itself, which is then extended in place.
                    if (iAutoSeqCount > 1) {
                        if (!isErpStatusChanged) {
                            StringList newRelease;
                            StringList existingReleased = mReleasedActiveMRC.get(strPartId);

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
                    // Only MRs handled by the first branch and Development-policy successors are
                    // returned to the caller for generation; other releases are known only through
                    // the maps above.
                    slNewMR.addElement(strPlantId);
                    slNewMRPlantIds.addElement(strPlantAlias);
                    slNewMRRelIds.addElement(strMRRelId);
                }

            }
            // The plant lists go into the item map under the SELECT_DOCIN_* keys, and the same
            // Plant IDs are recorded so updatePlantInfo skips them.
            if (slNewMR.size() > 0) {
                partObjectMap.put(SELECT_DOCIN_MR_PLANT_ID, slNewMR);
                partObjectMap.put(SELECT_DOCIN_MR_PLANT_ATTRIBUTE_PLANT_ID, slNewMRPlantIds);
                partObjectMap.put(SELECT_DOCIN_MR_ID, slNewMRRelIds);

                mForReleasePlants.put(strPartId, slNewMRPlantIds);

            }
        }

        // true when at least one plant was recorded above; a part with no matching MR, or whose
        // releases were all recorded only in the maps, gives false.
        return !slNewMR.isEmpty();
    }

    
    /**
     * Finds the nearest revision, starting with sPartId itself, that has an incoming or outgoing
     * MBOM Pending or MBOM connection carrying the plant id. If revision C has none and B has one,
     * starting at C returns B's id; when no earlier revision id is found the result is an empty
     * string.
     */
    private String getPreviousActiveRevision(Context context, String sPartId, String plantId) throws Exception {
        
        String previousRevision = sPartId;
        String sPLBOMInfo = "to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "," + MBOMConstants.RELATIONSHIP_MBOM + "]." + MBOMConstants.SELECT_PLANT_ID;
        
        DomainObject revisionObj = new DomainObject(previousRevision);
        
        // getInfoList returns the plant ids of all incoming connections of both types, and
        // contains checks the given plant among them.
        if (revisionObj.getInfoList(context, sPLBOMInfo).contains(plantId)) {
            return previousRevision;
        } else {
            sPLBOMInfo = "from[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "," + MBOMConstants.RELATIONSHIP_MBOM + "]." + MBOMConstants.SELECT_PLANT_ID;
            
            if (revisionObj.getInfoList(context, sPLBOMInfo).contains(plantId)) {
                return previousRevision;
            } else {
                previousRevision = new DomainObject(sPartId).getPreviousRevision(context).getObjectId();
                if (UIUtil.isNotNullAndNotEmpty(previousRevision)) {
                    previousRevision = getPreviousActiveRevision(context, previousRevision, plantId);
                    return previousRevision;
                } else {
                    previousRevision = "";
                }
            }
        }
        
        return previousRevision;
    }

    
    /**
     * To prevent from building MBOM from non-released EBOM, check if there is
     * corresponding PLBOM exists for the release EBOM for the current
     * revision of the part
     * 
     * @param context
     * @param mcoId
     * @param partId
     * @throws Exception
     */
    private static void checkCurrentPLBOMExists(Context context, String mcoId,
            String partId) throws Exception {
        boolean plBOMExists = false;
        DomainObject partObj = new DomainObject(partId);
        String plBOMExistsStr = partObj.getInfo(context,
                "from[" + MBOMConstants.RELATIONSHIP_PLBOM + "]");
        // The select answers "False" or "True"; only a case-insensitive "false" counts as missing,
        // so any other reply lets generation go on. When missing, the message from the MBOM string
        // resources is thrown as a FrameworkException.
        if (plBOMExistsStr.equalsIgnoreCase("false"))
            plBOMExists = false;
        else {
            plBOMExists = true;
        }
        if (!plBOMExists) {
            String errorMessage = EnoviaResourceBundle.getProperty(context,
                    "emxMBOMStringResource", context.getLocale(),
                    "emxMBOM.MBOM.RestrictMBOMMsg");
            throw new FrameworkException(errorMessage);
    
        }
    }

    
    /**
     * Creates the pending MBOM connection, then under the pushed context adds the MCO to its
     * proposed effectivity and records an "Add" MBOM change from the MCO; any failure is wrapped
     * in a FrameworkException. Returns the new connection id.
     */
    public String createPendingMBOMAndConnectChange(Context context,
            String parentId, String childId, String sRelationshipEBOMParentLeafId,
            String plantId, String mcoId) throws FrameworkException {
        try {
            DomainRelationship createdMBOM = createPendingMBOM(context,
                    parentId, childId, sRelationshipEBOMParentLeafId, plantId, mcoId);
    
            // Push the super-user context for the effectivity update and the change connection
            ContextUtil.pushContext(context);
            new EffectivityFramework().updateRelProposedExpression(context, createdMBOM.toString(), mcoId, "add");
            connectMCOToMBOMAsMBOMChange(context, mcoId, createdMBOM.toString(), "Add");
            return createdMBOM.toString();
        } catch (Exception Ex) {
            throw new FrameworkException(Ex);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    
    /**
     * Connects parent to child with MBOM Pending and fills it with the configured EBOM attributes
     * from the source connection, Start Date set to now, End Date set to the configured default
     * effectivity date, MCO In set to the MCO's name, the Plant ID and the plant's sequence.
     */
    public DomainRelationship createPendingMBOM(Context context,
            String sParentId, String partId, String sRelationshipEBOMParentLeafId,
            String plantId, String mcoId) throws FrameworkException, MatrixException,
            Exception {
        String strEffectivityDate = FrameworkProperties.getProperty(context,
                "emxMBOM.MCO.DefaultEffectivityDate");
        // The current time is formatted with the platform date pattern in the US locale.
        String strNowdate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(new Date());
        DomainObject mcoObj = new DomainObject(mcoId);
        String sMCOIN_Name = mcoObj.getInfo(context, DomainRelationship.SELECT_NAME);
        StringList strList = new StringList();
        String strAttributesFromEBOM = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy");
        // The property holds symbolic attribute names separated by "|"; each is resolved to its
        // schema name before the values are read.
        StringTokenizer tokens = new StringTokenizer(strAttributesFromEBOM, "|");
        while (tokens.hasMoreTokens()) {
            String attributT = PropertyUtil.getSchemaProperty(context, tokens.nextToken());
            strList.addElement(attributT);
        }
        Map ebomAttributes = new HashMap();
        // Without a source connection id only the fixed values below are set.
        if (UIUtil.isNotNullAndNotEmpty(sRelationshipEBOMParentLeafId)) {
            DomainRelationship domRel = new DomainRelationship(sRelationshipEBOMParentLeafId);
            AttributeList listAttributes = domRel.getAttributeValues(context, strList);
            AttributeItr itrList = new AttributeItr(listAttributes);
            while (itrList.next()) {
                Attribute curObject = itrList.obj();
                ebomAttributes.put(curObject.getName(), curObject.getValue());
            }
        }
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE, strNowdate);
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_END_DATE, strEffectivityDate);
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN, sMCOIN_Name);
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantId);
        
        // The plant's entry from CONTEXT_PLANT_SEQUENCE is used. The lookup on the MR runs only
        // when the map is completely empty, so a map that holds other plants but not this one puts
        // a null Sequence; with no MR found the sequence is "1".
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
                (String) CONTEXT_PLANT_SEQUENCE.get(plantId));
        if (CONTEXT_PLANT_SEQUENCE.isEmpty()) {
            /** Getting Sequence from MR start **/
            Map mapMROnPartDetail = MBOMUtil.getPartWithHighestMRSeq(context,
                    partId, plantId);
            String sSequence = "";
            if (null != mapMROnPartDetail && !mapMROnPartDetail.isEmpty()) {
                sSequence = (String) mapMROnPartDetail.get(MBOMConstants.SELECT_ATTRIBUTE_SEQUENCE);
            } else {
                sSequence = "1";
            }
            ebomAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sSequence);
    
        }
        DomainObject objParent = new DomainObject(sParentId);
        DomainObject objMBOMLeaf = new DomainObject(partId);
    
        // The connection is created under the caller's context; only the attribute write uses the
        // pushed context, which is popped in finally.
        DomainRelationship relPLBOMToMBOM = DomainRelationship.connect(context,
                objParent, MBOMConstants.RELATIONSHIP_MBOM_PENDING, objMBOMLeaf);
        try {
            ContextUtil.pushContext(context);
            relPLBOMToMBOM.setAttributeValues(context, ebomAttributes);
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        } finally {
            ContextUtil.popContext(context);
        }
    
        return relPLBOMToMBOM;
    }

    
    /**
     * Add Part operation for MCO, equivalent to the Add Part operation in MBOM at
     * plant level.
     */
    public String doAdd(Context context, String parentId, String partId,
            String ConnectionId, String mrPlantId, String plantId, String mcoId,
            String mrType) throws Exception {
        // parentId and partId are the MBOM parent and child, ConnectionId the source EBOM or PLBOM
        // connection whose attributes are copied, mrPlantId the plant object id, plantId the Plant
        // ID, and mrType the document id given to any new MR. Returns the new MBOM Pending
        // connection id.
        String strConnectionId = "";
    
        MCO devObject = new MCO();
        // An empty child id is read from the to end of the source connection with an MQL print.
        if (UIUtil.isNullOrEmpty(partId)) {
    
            String mqlCommand = "print connection $1 select $2 dump $3";
            partId = MqlUtil.mqlCommand(context, mqlCommand, new String[] { ConnectionId,
                    DomainRelationship.SELECT_TO_ID, "|" });
    
        }
    
        DomainObject partObj = new DomainObject(partId);
        // The child's current MR plant ids and End Item value are read before the pending
        // connection is created, and passed on to addMRinMBOM.
        StringList plants = partObj.getInfoList(context, SELECT_MR_PLANT_ID);
        String strEndItem = partObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM);
        strConnectionId = createPendingMBOMAndConnectChange(context, parentId, partId,
                ConnectionId, plantId, mcoId);
        addMRinMBOM(context, partId, mrPlantId, plantId, mcoId, mrType, plants,
                strEndItem);
    
        return strConnectionId;
    }

    
    /**
     * Gives a non-end-item child an MR for the plant and, for production parts, builds its own
     * MBOM below it. A new MR is added when the plant has none; an existing pending MR is made
     * Current and moved to this MCO. All Level MBOM Generated is set TRUE when either path did its
     * work and FALSE otherwise.
     */
    public void addMRinMBOM(Context context, String partId, String mrPlantId,
            String plantId, String mcoId, String mrType, StringList plants,
            String strEndItem) throws Exception, FrameworkException, MatrixException {
        DomainObject partObj = new DomainObject(partId);
        String strAllLevelGenerated = "FALSE";
        DomainRelationship newMR = null;
        DomainRelationship mbomRel = null;
        // Only an End Item value of exactly "No" outside the inactive-plant case goes on; every
        // other case just sets the flag to FALSE.
        if(strEndItem.equals("No") && !isInactiveUseCase()) {
            // The plant has no MR yet: a Current, Active MR is created with the part's make/buy
            // code and mrType as document, and the MCO is tied to the part with MBOM Change Add
            // TRUE and to the MR as MCO In.
            if (!plants.contains(mrPlantId)) {
                HashMap attrMap = new HashMap();
                attrMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY,
                        MBOMUtil.getMakeBuyCodeForPart(context, partId));
                attrMap.put(MBOMConstants.ATTRIBUTE_STATUS, "Current");
                attrMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");
                PartMaster devBO = new PartMaster();
                newMR = devBO.addMR(context, mrPlantId, partId, mrType, attrMap);
                DomainRelationship mbomChangeRel = connectMCOToPartAsMBOMChange(context, mcoId,partId);
                mbomChangeRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "TRUE");
                connectMCOToMRAsMCOIN(context, mcoId, newMR.toString(), plantId);
                String partPolicy = partObj.getInfo(context, DomainConstants.SELECT_POLICY);
                String policyClassification = EngineeringUtil.getPolicyClassification(context, partPolicy);
    
                // Production-classified parts that are not Manufacturing Parts get their own MBOM
                // generated now: the synced usages for this plant are fed to updateMBOM with the
                // part as parent, so updateMBOM, doAdd and addMRinMBOM descend the structure level
                // by level.
                if (partPolicy != null && policyClassification.equalsIgnoreCase("production") && !partObj.isKindOf(context, MBOMConstants.TYPE_MANUFACTURING_PART)) {
                    Pattern relationshipPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
                    relationshipPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
                    relationshipPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
                    updateMBOM(context, mrPlantId, plantId, partId, "For Release", false, mcoId, "", relationshipPattern, "", (List)new BOMSync(partId,RELATIONSHIP_SOURCE_BOM).getBOMSyncData(context, RELATIONSHIP_SOURCE_BOM, mrPlantId, false));
                    strAllLevelGenerated = "TRUE";
    
                }
            } else {
                // The plant already has an MR: a pending MR, when one exists, takes over. Current
                // MRs of this plant become History first, the pending MR's old MCO In connection
                // is removed, and the MR is made Current and linked to this MCO.
                MBOMUtil mbomUtilObj = new MBOMUtil();
                MCO mco = new MCO();
                String mcoInId = mbomUtilObj.getPendingMR(context, partId, mrPlantId);
                if (UIUtil.isNotNullAndNotEmpty(mcoInId)) {
                    setPreviousMRHistory(context, partId, plantId);
                    String strMcoId = mco.getMCOInRelFromMR(context, mcoInId);
                    if (UIUtil.isNotNullAndNotEmpty(strMcoId))
                        DomainRelationship.disconnect(context, strMcoId);
                    newMR = new DomainRelationship(mcoInId);
                    newMR.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, "Current");
                    DomainRelationship mbomChangeRel = connectMCOToPartAsMBOMChange(context, mcoId,partId);
                    mbomChangeRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "TRUE");
                    connectMCOToMRAsMCOIN(context, mcoId, newMR.toString(), plantId);
                    strAllLevelGenerated = "TRUE";
                }
            }
    
        } else {
            strAllLevelGenerated = "FALSE";
    
        }
    
        partObj.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED, strAllLevelGenerated);
    
    }

    
    /**
     * Removes the MBOM or pending connection under parentId that sits at the usage's position:
     * same plant, find number and reference designator. Matching connections already marked Remove
     * are skipped; the others are disconnected, and effectoutPrimary then marks the connection at
     * that position under the positioned parent. Returns the attributes of the last connection
     * disconnected, or an empty map.
     */
    public Map doRemove(Context context, String parentId, String mcoId,String plantId, BOMUsage bomUsageUniqueness) throws FrameworkException {
        Map mbomAttributes = new HashMap();
        try {
            DomainObject objPart = new DomainObject(parentId);
            Map mapObj = bomUsageUniqueness.getBOMUsageUniqueness();
            String strFindNumber = (String) mapObj.get(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
            String strRefDes = (String) mapObj.get(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
            StringList slObjectSelects = new StringList(DomainConstants.SELECT_ID);
            slObjectSelects.addElement(DomainConstants.SELECT_NAME);
            String MBOM_RANGED_VALUE_Active = "tomid["
                    + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].attribute["
                    + MBOMConstants.ATTRIBUTE_BOM_OPERATION+ "].value";
            String MBOM_RANGED_VALUE_History = "tomid["+ MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY + "].attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "].value";
            StringList slRelSelects = new StringList("id[connection]");
            slRelSelects.addElement(MBOMConstants.SELECT_FIND_NUMBER);
            slRelSelects.addElement(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
            slRelSelects.addElement(MBOM_RANGED_VALUE_Active);
            slRelSelects.addElement(MBOM_RANGED_VALUE_History);
            // The contains checks add each select only once, since the selects above may already
            // hold some of these expressions.
            if (!slRelSelects.contains(MBOMConstants.SELECT_PLANT_ID)) {
                slRelSelects.addElement(MBOMConstants.SELECT_PLANT_ID);
            }
            if (!slRelSelects.contains(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER)) {
                slRelSelects.addElement(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
            }
            if (!slRelSelects.contains(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR)) {
                slRelSelects.addElement(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
            }
    
            String strObjPattern = "";
    
            String relWhere = "";
            Pattern typePattern=new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
            typePattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
    
            MapList relBusObjPageList = objPart.getRelatedObjects(context,
                    typePattern.getPattern(), MBOMConstants.TYPE_PART, slObjectSelects,
                    slRelSelects, false, true, (short) (1), strObjPattern,
                    relWhere, 0);
            Iterator itr = relBusObjPageList.iterator();
            Map objectMap = null;
            Map relMap = null;
            Map mbomOperationMap= null;
            DomainRelationship mbomChangeRel=null;
            String connectionId = null;
            boolean mcoInOutConnected=false;
    
            while (itr.hasNext()) {
                objectMap = (Map) itr.next();
                // hasValue compares text exactly, so a row is used only when plant, find number
                // and reference designator all equal the usage's values.
                if (!hasValue(objectMap, MBOMConstants.SELECT_PLANT_ID, plantId)
                        || !hasValue(objectMap, MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER, strFindNumber)
                        || !hasValue(objectMap, MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, strRefDes)) {
                    continue;
                }
    
                StringList mbomOperations = new StringList();
                // The active MBOM Change operations are read first; when they are missing, empty
                // or contain an empty value, the MBOM Change History operations are used instead.
                mbomOperations = MBOMUtil.getStringList(objectMap.get(MBOM_RANGED_VALUE_Active));
                if(mbomOperations==null || mbomOperations.size()==0 || mbomOperations.contains("")) {
                    mbomOperations = MBOMUtil.getStringList(objectMap.get(MBOM_RANGED_VALUE_History));
                }
                if (!mbomOperations.contains("Remove")){
                    connectionId = (String) objectMap.get("id[connection]");
                    mbomAttributes = DomainRelationship.getAttributeMap(context,connectionId);
                    DomainRelationship.disconnect(context, connectionId);
                    String sPositionParentId = parentId;
                    String action = bomUsageUniqueness.getAction();

                    // For mod and cut usages the positioned parent is the from end of the previous
                    // revision's source connection.
                    if (action.equals("mod") || action.equals("cut")) {
                        String prevToken = bomUsageUniqueness.getPreviousRevSourceRelId();
                        String mqlCmd = "print connection $1 select $2 dump";
                        sPositionParentId = MqlUtil.mqlCommand(context, mqlCmd, true, new String[] { prevToken, "from.id" });
                    }
                    effectoutPrimary(context, sPositionParentId, mcoId, plantId, bomUsageUniqueness);
    
                }
            }
    
        }catch (Exception Ex) {
            Ex.printStackTrace();
            throw new FrameworkException(Ex);
        }
        return mbomAttributes;
    }

    
    /**
     * String.valueOf turns a null expected value into "null", so null matches only a stored text
     * "null", and a missing key never matches a non-null value.
     */
    private static boolean hasValue(Map map, String key, String value) {
        return String.valueOf(value).equals(map.get(key));
    }

    
    /**
     * Removes one MBOM-family connection on behalf of the change strPrimaryId. An MBOM Pending
     * connection is deleted outright after the child's MBOM Change connections coming from that
     * change are disconnected; an MBOM connection is only marked with a Remove operation through
     * doCut; any other relationship throws. All failures reach the caller as a FrameworkException
     * carrying only the message.
     */
    public void doRemove(Context context, String strPrimaryId,
            String sRelationshipMBOMId) throws Exception {
        String sRelationshipName = "";
        String connectionMBOMName = "";
        String sConnectionMBOMID = "";
        String sMCOId = "";
        String actionType = "";
        BOMUsage oldBOMObj = null;
        StringList relSelects = null;
        boolean isPendingMBOM = false;
        try {
            DomainRelationship mbomRel = new DomainRelationship(sRelationshipMBOMId);
            String tomidSelect = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "]"+ "." + DomainObject.SELECT_ID;
            StringList slSelectStmts = new StringList(DomainConstants.SELECT_NAME);
            slSelectStmts.addElement(tomidSelect);
            slSelectStmts.addElement(DomainConstants.SELECT_TO_ID);
            Hashtable mbomRelInfo = mbomRel.getRelationshipData(context,slSelectStmts);
            sRelationshipName = (String) ((StringList) mbomRelInfo.get(DomainRelationship.SELECT_NAME)).get(0);
            if (MBOMConstants.RELATIONSHIP_MBOM_PENDING.equals(sRelationshipName)) {
                String changeFromSelect = "to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].from.id";
                String changeIdSelect = "to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "]" + "." + DomainObject.SELECT_ID;
                String sMBOMId = (String) ((StringList) mbomRelInfo.get(DomainRelationship.SELECT_TO_ID)).get(0);
                StringList changeSelects = new StringList(changeFromSelect);
                changeSelects.addElement(changeIdSelect);
                Map changeInfo = new DomainObject(sMBOMId).getInfo(context, changeSelects);
                // The from ids and connection ids come back as parallel lists and are walked
                // together up to the shorter length.
                StringList changeFromIds = MBOMUtil.getStringList(changeInfo.get(changeFromSelect));
                StringList changeRelIds = MBOMUtil.getStringList(changeInfo.get(changeIdSelect));
                if (changeFromIds != null && changeRelIds != null) {
                    for (int i = 0; i < changeFromIds.size() && i < changeRelIds.size(); i++) {
                        String sMBOMChangeRelId = (String) changeRelIds.get(i);
                        if (strPrimaryId != null && strPrimaryId.equals(changeFromIds.get(i))
                                && UIUtil.isNotNullAndNotEmpty(sMBOMChangeRelId)) {
                            DomainRelationship.disconnect(context, sMBOMChangeRelId);
                        }
                    }
                }
                DomainRelationship.disconnect(context, sRelationshipMBOMId);
            } else if (MBOMConstants.RELATIONSHIP_MBOM.equals(sRelationshipName)) {
                doCut(context, strPrimaryId, sRelationshipMBOMId);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    
    /**
     * Marks the connection for removal without disconnecting it: a rel-to-rel MBOM Change with BOM
     * Operation "Remove" from the MCO. Effectivity and prerequisites are left to the callers.
     */
    public void doCut(Context context, String mcoId, String pendingMBOMId)
            throws FrameworkException {
        
        try {
            /**
             * Record the Remove operation on the MBOM connection
             */
            connectMCOToMBOMAsMBOMChange(context, mcoId,pendingMBOMId,"Remove");
        } catch (Exception Ex) {
            Ex.printStackTrace();
            throw new FrameworkException(Ex);
        }
    
    }

    
    /**
     * Works like doCut and also writes the MCO's name into the connection's MCO Out attribute.
     */
    public void doCutWithMCOOut(Context context, String mcoId,String pendingMBOMId) throws FrameworkException {
        try {
            /**
             * Record the Remove operation on the MBOM connection
             */
            connectMCOToMBOMAsMBOMChange(context, mcoId,pendingMBOMId,"Remove");
            DomainRelationship relMBOMPending = new DomainRelationship(pendingMBOMId);
            DomainObject mcoObj = new DomainObject(mcoId);
            String strMCOOut = mcoObj.getInfo(context, DomainRelationship.SELECT_NAME);
            relMBOMPending.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, strMCOOut);
    
        } catch (Exception Ex) {
            Ex.printStackTrace();
            throw new FrameworkException(Ex);
        }
    
    }

    
    /**
     * Moves the MBOM parents of a previous revision to its new revision in one plant. parentId is
     * the new revision and partId the previous one; each parent's old connection is marked Remove,
     * the new revision is added under the same parent with Selected "Unassigned", Auth Status "A"
     * and rank "1", and MCO In links, prerequisites and effectivity are brought in line.
     * Exceptions are rethrown as FrameworkException with the message only.
     */
    public void floatOnRevise(Context context, String parentId, String partId,
            String mcoId, String mrPlantId, String plantId, String mrType)
            throws Exception {
    
        try {
            if (UIUtil.isNotNullAndNotEmpty(partId)) {
                DomainObject parentObj = new DomainObject(partId);
                MapList mpParent = getRelatedMBOMParents(context, parentObj,
                        plantId);
                Iterator itr = mpParent.iterator();
                String objectId = null;
                String pendingMBOMId = null;
                String strSelectedPlantIds = "Unassigned";
                String strAuthorizationStatus = "A";
                Map objAttributeMap = null;
                Map mbomAttributes = new HashMap();
                mbomAttributes.put(MBOMConstants.ATTRIBUTE_SELECTED, strSelectedPlantIds);
                mbomAttributes.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, strAuthorizationStatus);
                mbomAttributes.put(MBOMConstants.ATTRIBUTE_PREF_RANK, "1");
                int iMinInt = 0;
                MCO mcoObj = new MCO();
                MBOMUtil mbomUtil = new MBOMUtil();
                String mrConnectionId = "";
                Map mrMap=null;
                while (itr.hasNext()) {
                    objAttributeMap = (Map)itr.next();
                    objectId = (String) objAttributeMap.get(DomainConstants.SELECT_ID);
                    pendingMBOMId= (String) objAttributeMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                    DomainObject domObject = new DomainObject(objectId);
                    // Parents where the plant is inactive are left untouched.
                    if(!mbomUtil.isPlantInactiveForPart(context, domObject, plantId)) {
                        String strnextState = domObject.getInfo(context,"next.current");
                        // Parents whose next revision is already in the Part release state are
                        // skipped, so only parents without a released successor receive the new
                        // revision.
                        if(UIUtil.isNullOrEmpty(strnextState) || !MBOMConstants.STATE_PART_RELEASE.equalsIgnoreCase(strnextState)) {                       
                            doCut(context, mcoId, pendingMBOMId);
                            // The old connection serves as the source for copied attributes, and
                            // addMRinMBOM may add an MR to the new revision unless the
                            // inactive-plant flag is set.
                            String mbomRelId = doAdd(context,objectId, parentId, pendingMBOMId,mrPlantId, plantId, mcoId, mrType);
                            DomainRelationship.setAttributeValues(context, mbomRelId, mbomAttributes);
                            mrMap = MBOMUtil.getCurrentMRSequence(context, objectId, plantId);
                            mrConnectionId="";
                            // When the parent's current MR in this plant has no MCO In yet, it is
                            // linked to this MCO and the plant's previous MCO becomes a
                            // prerequisite.
                            if(null!=mrMap && mrMap.size()>0) {
                                mrConnectionId=(String)mrMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                                String mcoIn = mcoObj.getMCOInRelFromMR(context, mrConnectionId);
                                if(UIUtil.isNullOrEmpty(mcoIn)) {
                                    connectMCOToMRAsMCOIN(context, mcoId, mrConnectionId, plantId);
                                    addPreReq(context,objectId,plantId,mcoId);
                                }
                            }
                            // The changes that added the old connection become prerequisites of
                            // this MCO before the connection's proposed effectivity is cut.
                            addPrerequisite(context, pendingMBOMId,mcoId, MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
                            EffectivityFramework effectivityFramework = new EffectivityFramework();
                            effectivityFramework.updateRelProposedExpression(context, pendingMBOMId,mcoId, "cut");
                        }
                    }
                }
            }
        } catch (Exception Ex) {
            throw new FrameworkException(Ex.getMessage());
        }
    
    }

    
    /**
     * Makes the MCO depend on every unreleased change that added the given connection. The MQL
     * select returns, comma-separated, the from ids of the connection's rel-to-rel connections
     * whose BOM Operation is "Add"; each id other than mcoId whose object is not in its release
     * state gets a Prerequisite connection from the MCO, made under the pushed context and only
     * when not already present.
     */
    public void addPrerequisite(Context context, String pendingMBOMId, String mcoId, String relationshipName) throws Exception {
        String changeRelId = null;
        DomainObject mcoObj = null;
        DomainObject parentObj = null;
        try {
            if (pendingMBOMId != null && !"".equals(pendingMBOMId) && !"null".equals(pendingMBOMId)) {
                String tomidSelect = "tomid[" + relationshipName + "|" + "attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "] == " + "Add" + "].from.id";
                StringList strAddedParentIds = FrameworkUtil.split(MqlUtil.mqlCommand(context, true, "print connection $1 select $2 dump", true,
                        new String[] { pendingMBOMId, tomidSelect }), ",");
                for (int i = 0; i < strAddedParentIds.size(); i++) {
                    String parentId = (String) strAddedParentIds.get(i);
                    if (!"".equals(parentId)) {
                        DomainObject prereqLeafObj = DomainObject.newInstance(context, parentId);
                        String str = prereqLeafObj.getInfo(context, DomainConstants.SELECT_TYPE);
                        String str1 = prereqLeafObj.getInfo(context, DomainConstants.SELECT_CURRENT);
                        String releaseState = null;
                        // MCO objects are compared with the MCO release state and every other type
                        // with the MECO release state.
                        if (MBOMConstants.TYPE_MCO.equals(str)) {
                            releaseState = MBOMConstants.STATE_MCO_RELEASE;
                        } else {
                            releaseState = MBOMConstants.STATE_MECO_RELEASE;
                        }
                        if (!parentId.equals(mcoId) && !releaseState.equalsIgnoreCase(str1)) {
                            StringList strParentConnectedId = prereqLeafObj.getInfoList(context, "to[" + MBOMConstants.RELATIONSHIP_PREREQUISITE + "].from.id");
                            if (strParentConnectedId.isEmpty() || !strParentConnectedId.contains(mcoId)) {
                                mcoObj = DomainObject.newInstance(context, mcoId);
                                ContextUtil.pushContext(context);
                                DomainRelationship.connect(context, mcoObj, MBOMConstants.RELATIONSHIP_PREREQUISITE, prereqLeafObj);
                                ContextUtil.popContext(context);
                            }
    
                        }
                    }
                }
            }
    
        } catch (Exception Ex) {
            throw Ex;
        }
    
    }


	/**
	 * This method is all about copying the BOM structure of one of the Parent end item to another MBOM.
	 * The children of the parent end item are connected under the given part together with their
	 * relationship attributes and their rel-to-rel connections of the given parent relationship.
	 * @param context
	 * @param sPartId var contains string type id of the object under which the children get connected
	 * @param relPartExistingRelId var contains string type id of the parent end item whose structure is copied
	 * @param sPlantId var containing string type varbile which contains plan id to which generation need to be done
	 * @param plannedRel relationship pattern used to get the children
	 * @param parentRel relationship type of the rel-to-rel connections to replicate
	 * @throws Exception when operation fails
	 */
	public void replicateBOMStructure(Context context, String sPartId, String relPartExistingRelId,
			String sPlantId, String plannedRel, String parentRel) throws Exception {

		// For each child connected to the source end item in the given plant, the same
		// relationship type is created from sPartId to the child with the same attributes, and its
		// rel-to-rel connections of type parentRel are copied from the same from object with their
		// attributes. The new connection then gets proposed "add" effectivity for the object that
		// owned the last copied rel-to-rel.
		try {

			RelToRelUtil  boRelToRelUtil = new RelToRelUtil();

			StringList objectSelects = new StringList(4);
			objectSelects.addElement(DomainConstants.SELECT_ID);

			StringList relSelects = new StringList(4);
			relSelects.addElement("type[connection]");
			relSelects.addElement("id[connection]");
			relSelects.addElement("id[connection]");
			
			MapList childObjects = new MapList();
			
			DomainObject  ObjParentEndItem = new DomainObject(relPartExistingRelId);

			DomainObject ObjectPart = new DomainObject(sPartId);

			// The relationship filter limits the children to connections whose Plant ID equals
			// sPlantId.
			childObjects = ObjParentEndItem.getRelatedObjects(context,
					plannedRel, // relationship pattern
					MBOMConstants.TYPE_PART, // object pattern
					objectSelects, // object selects
					relSelects, // relationship selects
					false, // to direction
					true, // from direction
					(short) 1, // recursion level
					
					"", // where
					MBOMConstants.SELECT_PLANT_ID + "=='" + sPlantId + "'", 0);
			
			Iterator childObjectsItr = childObjects.iterator();

			java.util.Map tempMap = null;
			String sRelationshipId = null;
			String sConnectionType = null;
			String sChildId = null;
			String sRelype = null;
			String RSele = null;
			String plannedConnectedRelid = null;
			DomainObject ChildRelObj = null;
			MapList relmapList = null;

			while (childObjectsItr.hasNext()) {

				tempMap = (Map) childObjectsItr.next();
				sConnectionType = "";
				// RSele is reset per child, so a child without a matching rel-to-rel leaves it
				// null and is skipped after the inner loop.
				RSele = null;
				sRelationshipId = (String) tempMap.get("id[connection]");
				DomainRelationship  DomRel=new DomainRelationship(sRelationshipId);
				Map plannedRelAttrMap =  DomRel.getAttributeMap(context);
				
				sChildId = (String) tempMap.get(DomainConstants.SELECT_ID);
				ChildRelObj = new DomainObject(sChildId);
				String sChildRelType = (String) tempMap.get("type[connection]");
				// Ids of the rel-to-rel connections pointing at the source connection, each
				// checked against parentRel below.
				StringList sConnection = boRelToRelUtil.getTomids(context, sRelationshipId);

				DomainRelationship domrelId = DomainRelationship.connect(context, ObjectPart, sChildRelType,
						ChildRelObj);
				// The new connection's name value is what RelToRelUtil.connect receives as the
				// target of the copied rel-to-rel connections.
				String plannedConnRelId = domrelId.getName();
				domrelId.setAttributeValues(context, plannedRelAttrMap);
				boRelToRelUtil.setName(sRelationshipId);

				for (int sRelcount = 0; sRelcount < sConnection.size(); sRelcount++) 
				{
					sRelype = (String) sConnection.get(sRelcount);

					DomainRelationship existingRelObj = new DomainRelationship(sRelype);

					Map existingRelAttrMap =  existingRelObj.getAttributeMap(context);

					final String 		busSelects[]   = {sRelype};
					MapList  tolist		= 	DomainRelationship.getInfo(context, busSelects, relSelects);
					Map tomap =(Map) tolist.get(0);
					sConnectionType = (String)tomap.get("type[connection]");
					// sConnectionType ends up as the type of the last rel-to-rel in the list,
					// which decides the skip check after the loop.
					if(sConnectionType.contains(parentRel)){
						boRelToRelUtil.setName(sRelype);

						StringList BusSelltem =    new StringList(1);
						BusSelltem.addElement("from.id[connection]");

						Map reltolist				= (Map)DomainRelationship.getInfo(context, busSelects, BusSelltem).get(0);
						RSele          					= (String)reltolist.get("from.id[connection]");
						// RSele is the from end of the original rel-to-rel and becomes the from
						// end of the copy placed on the new connection.
						plannedConnectedRelid			= boRelToRelUtil.connect(context, parentRel,
								RSele, plannedConnRelId, true,false);

						DomainRelationship.setAttributeValues(context, plannedConnectedRelid, existingRelAttrMap);
					}

				}
				
				// Children whose last connection type contains MBOM change history or DCR MBOM, or
				// with no matching rel-to-rel connection, get no proposed effectivity.
				if (RSele == null || sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)
						|| sConnectionType.contains(MBOMConstants.RELATIONSHIP_DCR_MBOM))
					continue;
			     EffectivityFramework planEffFW = new EffectivityFramework();
				
				// for MBOM change history connections the parent is demoted with
				// triggers and history off while the effectivity is updated
				if (sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)) {
					try {
						MqlUtil.mqlCommand(context, "trigg off;history off");
						MqlUtil.mqlCommand(context, "demote bus $1", new String[] { RSele });
					} finally {
						MqlUtil.mqlCommand(context, "trigg on;history on");
					}
				}

				// Adds the new connection to the proposed effectivity of the object in RSele.
				try {
					planEffFW.updateRelProposedExpression(context, domrelId.toString(),
							RSele, "add");
				} catch (Exception e) {
					if (sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)) {
						try {
							MqlUtil.mqlCommand(context, "trigg off;history off");
							MqlUtil.mqlCommand(context, "promote bus $1", new String[] { RSele });
						} finally {
							MqlUtil.mqlCommand(context, "trigg on;history on");
						}
					}
					throw e;
				}

				if (sConnectionType.contains(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY)) {
					try {
						MqlUtil.mqlCommand(context, "trigg off;history off");
						MqlUtil.mqlCommand(context, "promote bus $1", new String[] { RSele });
					} finally {
						MqlUtil.mqlCommand(context, "trigg on;history on");
					}
					tempMap = new HashMap();
					tempMap.put("id[connection]", domrelId.toString());
					relmapList = new MapList();
					relmapList.add(tempMap);
					planEffFW.validateRelEffectivity(context, RSele,
							relmapList);
				}

			}	
		} catch (FrameworkException fe) {
			throw fe;
		}
	}



	/**
	 * Each call clears the shared accumulator, so a list returned earlier is emptied and refilled
	 * by the next call; callers that need two results, such as getEndItemParentsMRList, copy the
	 * first before making the second call.
	 */
	public MapList getImmediateParentEndItems(Context context, String relPartId, String partRel) {
		mlFinalParentEndItem.clear();
		MapList lstObjParEndItem = recurseImmediateParentEndItems(context, relPartId, partRel);
		return lstObjParEndItem;
	}


	/**
	 * Walks up from relPartId through the given relationships until it reaches objects with End
	 * Item Yes, adding those to the shared list; a non-end-item parent is searched again from its
	 * own id. Errors are printed and swallowed, so a failure returns whatever was collected so
	 * far.
	 */
	private MapList recurseImmediateParentEndItems(Context context, String relPartId, String partRel){
		try {

			DomainObject relPartIdDomObj = new DomainObject(relPartId);
			MapList mapListParEndItem = null;
			Map hmTemp = null;

			StringList objectSels = new StringList();
			StringList relSels = new StringList();

			objectSels.add(DomainConstants.SELECT_ID);
			objectSels.add(SELECT_MR_PLANT_ID);
			objectSels.add(DomainConstants.SELECT_NAME);
			objectSels.add(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID);
			objectSels.add(SELECT_MR_ID);
			objectSels.add(SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE);
			objectSels.add(SELECT_MR_PLANT_ATTRIBUTE_STATUS);
			objectSels.add(MBOMConstants.SELECT_END_ITEM);

			StringBuffer validate =new StringBuffer();

			// partRel is a comma-separated list of relationship names, one OR term per name in the
			// filter below.
			StringList alRelPartRel = FrameworkUtil.split(partRel, ",");

			int alval = alRelPartRel.size();

			if(alval<=0)
				return new MapList();

			// The object filter keeps objects that point at relPartId through one of the
			// relationships, i.e. its parents. For "EBOM,EBOM History" and part X it reads
			// "from[EBOM].to.id == X || from[EBOM History].to.id == X".
			validate.append("from[" + alRelPartRel.get(0) + "].to.id == "+relPartId);
			for(int index=1;index<alval;index++)
			{
				validate.append(" || from["+alRelPartRel.get(index) + "].to.id == "+relPartId);
			}

			mapListParEndItem = relPartIdDomObj.getRelatedObjects(	context,
					partRel,         	 	// relationship pattern
					MBOMConstants.TYPE_PART,         	// object pattern
					objectSels,          	// object selects
					relSels,             	// relationship selects
					true,                  	// to direction
					true,                	// from direction
					(short) 1,           	// recursion level
					validate.toString().trim(),    	// object where clause
					"",
					0,
					null,
					null,
					null);

			Iterator itrObjParEndItem = mapListParEndItem.iterator();
			while (itrObjParEndItem.hasNext()) {
				hmTemp = (Map) itrObjParEndItem.next();
				// End Item is compared after trimming and ignoring case; any other value sends the
				// search one level higher from that parent.
				if(hmTemp.get(MBOMConstants.SELECT_END_ITEM).toString().trim().equalsIgnoreCase("Yes")) {
					mlFinalParentEndItem.add(hmTemp);

				} else {
					
					recurseImmediateParentEndItems(context, hmTemp.get(DomainConstants.SELECT_ID).toString()
							.trim(),partRel);
				}
			}

		} catch (Exception e) {
			System.out.println(":::::::: error in getting parent enditem list" + e);
		}
		return this.mlFinalParentEndItem;
	}

	
	/*
	 * This method all about make a list of all common Manufacturing sites to which
	 * all Parent end item are connected.
	 * The plants of the parent end items found through MBOM are collected first; plants of
	 * the parent end items found through EBOM are added when not already in the list.
	 * @param partRevisionId var contains string type part revision id
	 * @return Map containing List of Manufacturing site ids which are connected to all
	 * other Parent endItems.
	 */
	public Map getEndItemParentsMRList(Context context,String partRevisionId) throws Exception {
		// Gathers the plants of all parent end items into three index-aligned lists: plant object
		// ids, Plant ID values and MR relationship ids, returned under slPlantIdList,
		// slPlantAttIdList and slPlantMRIdList. Plants of MBOM parents are taken first, then
		// plants of EBOM parents that are not already listed.
		MapList maplistPar    = new MapList();
		MapList EBOMAllParent = new MapList();
		StringList slPlantAttIdList    = new StringList();
		StringList slPlantIdList       = new StringList();
		StringList slPlantMRIdList 	   = new StringList();


		// addAll copies each result at once, since the next getImmediateParentEndItems call clears
		// the list it returned.
		EBOMAllParent.addAll(getImmediateParentEndItems(context, partRevisionId, MBOMConstants.RELATIONSHIP_EBOM+","+MBOMConstants.RELATIONSHIP_EBOM_HISTORY));
		maplistPar.addAll(getImmediateParentEndItems(context, partRevisionId, MBOMConstants.RELATIONSHIP_MBOM+","+MBOMConstants.RELATIONSHIP_MBOM_HISTORY));

		StringList slMbomPlantRelList=new StringList();
		StringList slMbomPlantIdList=new StringList();
		StringList slMbomPlantAttIdList=new StringList();
		StringList slMbomPlantSeqList=new StringList();
		StringList slMbomPlantMRIdList=new StringList();
		//all plants of all parent end item list
		for (int inc=0;inc<maplistPar.size();inc++) {
			// Each MBOM parent's plants go first into the per-parent slMbom lists and are then
			// appended to the totals; the totals are not checked for duplicates here, so a plant
			// served by two MBOM parents appears twice.
			Map map = (Map) maplistPar.get(inc);
			if(!slMbomPlantRelList.contains("id")){
				slMbomPlantRelList.add(map.get(DomainConstants.SELECT_ID));
				StringList slMbomPlantId = MBOMUtil.getStringList(map.get(SELECT_MR_PLANT_ID));
				StringList slMbomPlantIdAtt = MBOMUtil.getStringList(map.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID));
				StringList slMbomPlantSeq = MBOMUtil.getStringList(map.get(SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE));
				StringList slMbomPlantMRId = MBOMUtil.getStringList(map.get(SELECT_MR_ID));
				for(int i=0;i<slMbomPlantId.size();i++){
					Boolean bInStringList =slMbomPlantIdList.contains(slMbomPlantId.get(i));
					if(bInStringList && slMbomPlantMRId.get(i).toString().trim().equalsIgnoreCase("History"))
					{
						if(bInStringList){
							int iPlantId =slMbomPlantIdList.indexOf(slMbomPlantId.get(i));
							if(slMbomPlantMRId.get(i).toString().trim().equalsIgnoreCase("Current")){
								slMbomPlantIdList.remove(i);
								slMbomPlantAttIdList.remove(i);
								slMbomPlantSeqList.remove(i);
								slMbomPlantMRIdList.remove(i);
								slMbomPlantIdList.add(slMbomPlantId.get(iPlantId));
								slMbomPlantAttIdList.add(slMbomPlantIdAtt.get(iPlantId));
								slMbomPlantSeqList.add(slMbomPlantSeq.get(iPlantId));
								slMbomPlantMRIdList.add(slMbomPlantMRId.get(iPlantId));
							}
						}
					}
					else{
						slMbomPlantIdList.add(slMbomPlantId.get(i));
						slMbomPlantAttIdList.add(slMbomPlantIdAtt.get(i));
						slMbomPlantSeqList.add(slMbomPlantSeq.get(i));
						slMbomPlantMRIdList.add(slMbomPlantMRId.get(i));
					}		
				}

			}

			slPlantIdList.addAll(slMbomPlantIdList);
			slPlantAttIdList.addAll(slMbomPlantAttIdList);
			slPlantMRIdList.addAll(slMbomPlantMRIdList);
			slMbomPlantIdList.clear();
			slMbomPlantAttIdList.clear();
			slMbomPlantMRIdList.clear();
		}

		for (int inc1=0;inc1<EBOMAllParent.size();inc1++) {
			Map mapInEBOM = (Map) EBOMAllParent.get(inc1);
			if(!slMbomPlantRelList.contains("id")){

				StringList slPlantId = MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_PLANT_ID));
				StringList slPlantIdAtt=MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID));
				MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_PLANT_ATTRIBUTE_SEQUENCE));
				StringList slPlantMRIdAtt=MBOMUtil.getStringList(mapInEBOM.get(SELECT_MR_ID));
				// EBOM parents only contribute plants not already in the totals, keeping the three
				// lists aligned.
				for(int i=0;i<slPlantId.size();i++){
					if(!slPlantIdList.contains(slPlantId.get(i))){
					slPlantIdList.add(slPlantId.get(i));
					slPlantAttIdList.add(slPlantIdAtt.get(i));
					slPlantMRIdList.add(slPlantMRIdAtt.get(i));
					}
				}

			}
		}


		HashMap hashMapPlantIdInfo = new HashMap();
		hashMapPlantIdInfo.put("slPlantIdList", slPlantIdList);
		hashMapPlantIdInfo.put("slPlantAttIdList", slPlantAttIdList);
		hashMapPlantIdInfo.put("slPlantMRIdList", slPlantMRIdList);


		return hashMapPlantIdInfo;
	}


	/**
	 * This method all about get Manufacturing Plant list for part which is non EndItem type
	 * List get the added to Table
	 * @param context the eMatrix Context object
	 * @param partId id of the part
	 * @return returns MapList containing List Manufacturing site.
	 * @throws Exception when operation fails.
	 */

	public MapList viewManuSitesFromAllParentEndItem (Context context,String partId) throws Exception {

		// Builds one table row per plant of the latest released revision's parent end items,
		// holding the plant's location data, MR attributes, RoHS defaulting to "No", and a
		// selection mode. Errors are printed and the rows built so far are returned.
		DomainRelationship boRel       = null;
		DomainObject obj               = null;
		StringList objectSels          = null;
		Map tempMap                    = null;
		MapList maplistManuSiteList    = new MapList();

		try{
			String strPartId= getLatestReleasedPartRevision(context, partId);

			Map sites = getEndItemParentsMRList(context,strPartId);

			Object tObjrelAtt =   sites.get("slPlantAttIdList");
			Object tObjsitename =   sites.get("slPlantIdList");
			Object tObjMRids =   sites.get("slPlantMRIdList");
			// Each list is turned into its text form, the first and last characters are removed
			// and the rest is split on commas; pieces are trimmed when used. For a text "[p1, p2]"
			// the pieces are "p1" and " p2".
			if(tObjsitename instanceof StringList){
				tObjrelAtt =tObjrelAtt.toString().substring(1, tObjrelAtt.toString().length()-1);
				tObjsitename = tObjsitename.toString().substring(1, tObjsitename.toString().length()-1); 
				tObjMRids = tObjMRids.toString().substring(1, tObjMRids.toString().length()-1);
			}
			FrameworkUtil.split(tObjrelAtt.toString(),",");
			StringList sitename = FrameworkUtil.split(tObjsitename.toString(),",");
			StringList sMrIds   = FrameworkUtil.split(tObjMRids.toString(), ",");

			for (int j=0;j < sitename.size(); j++){			
				HashMap tempHashMap = new HashMap();
				boRel = DomainRelationship.newInstance(context);
				obj = new DomainObject(sitename.get(j).toString().trim());
				// sitename and sMrIds are read at the same index, so they must have the same
				// length and order.
				boRel = new DomainRelationship(sMrIds.get(j).toString().trim());
				objectSels = new StringList();

				objectSels.add(Location.SELECT_CITY);
				objectSels.add(Location.SELECT_POSTAL_CODE);
				tempHashMap.put("id[connection]", sMrIds.get(j).toString().trim());
				objectSels.add(Location.SELECT_COUNTRY);

				tempHashMap.put("relationship",MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
				objectSels.add(Location.SELECT_STATE_REGION);
				objectSels.add(DomainConstants.SELECT_NAME);
				objectSels.add(MBOMConstants.SELECT_PLANT_ID);
				tempMap = obj.getInfo(context, objectSels);

				tempHashMap.putAll(tempMap);

				tempMap.clear();
				
				Map attrMap = boRel.getAttributeMap(context);
				tempHashMap.put(MBOMConstants.SELECT_STATUS, attrMap.get("Status"));
				tempHashMap.put(MBOMConstants.SELECT_SEQUENCE, attrMap.get("Sequence"));
				tempHashMap.put(MBOMConstants.SELECT_MAKE_BUY, attrMap.get("Production Make Buy Code"));
				tempHashMap.put(MBOMConstants.SELECT_LEAD_PLANT, attrMap.get("Lead Plant"));
				tempHashMap.put(MBOMConstants.SELECT_DOC_IN, attrMap.get("Doc-In"));
				
				String rohsValue = (String) attrMap.get("RoHS");
				if(rohsValue!=null && !rohsValue.equalsIgnoreCase("null") && !rohsValue.equalsIgnoreCase("")){
					tempHashMap.put("attribute["+ MBOMConstants.ATTRIBUTE_ROHS+"]", attrMap.get("RoHS"));
				}
				else{
					tempHashMap.put("attribute["+ MBOMConstants.ATTRIBUTE_ROHS+"]", "No");
				}
				tempHashMap.put(DomainConstants.SELECT_ID, sitename.get(j).toString().trim());
				
				// MRs whose Status is History in any case, or exactly Current, get selection
				// "none"; any other status gets "multiple".
				String status=boRel.getAttributeValue(context,DomainRelationship.ATTRIBUTE_STATUS);
				if(status.equalsIgnoreCase("History")|| status.equals("Current"))
					tempHashMap.put("selection", "none");
				else
					tempHashMap.put("selection", "multiple");
				// Each row records the part revision the plants were taken from.
				tempHashMap.put("PMObjId", strPartId);
				maplistManuSiteList.add(tempHashMap);
			}
		}
		catch (Exception e)
		{
			System.out.println("error in MBOMGenerationUtil:getAllManuSitesForNonEndItem" + e);
		}

		return maplistManuSiteList;

	}


	/**
	 * This method used to connect the Manufacturing plants of the parent end items
	 * to the part as Manufacturing Responsibility.
	 * @param context the eMatrix Context object
	 * @param partRevId id of the part revision whose parent end items are used
	 * @param strPartId id of the part
	 * @param docType type of the Doc-In object
	 * @throws Exception when operation fails.
	 */

	public void commitAllManuSitesForNonEndItem (Context context,String partRevId,String strPartId,String docType) throws Exception {
		// Same as the five-argument form without returning the new MRs.
		commitAllManuSitesForNonEndItem(context, partRevId, strPartId,docType,false);
	}


	/**
	 * Copies each parent end item's MR onto strPartId: for every plant of the parent end items, a
	 * new MR to the plant is created with the source MR's attributes and the document named by its
	 * Doc-In, and the source MR's MCO In is repeated. An empty docType means ECO and an empty
	 * partRevId means the latest released revision of strPartId. The new relationships are
	 * returned only when bReturnList is true; otherwise the result is null.
	 */
	public StringList commitAllManuSitesForNonEndItem (Context context,String partRevId,String strPartId,String docType,Boolean bReturnList) throws Exception {

		DomainRelationship objRel        = null;
		StringList slConnectedMR         = new StringList();
		
		if(docType == null || docType.equalsIgnoreCase("")){
			docType = DomainConstants.TYPE_ECO;
		}

		if(partRevId==null || partRevId.equalsIgnoreCase(""))
			partRevId= getLatestReleasedPartRevision(context, strPartId);

		Map sites = getEndItemParentsMRList(context,partRevId);

		Object tObjrelAtt = sites.get("slPlantAttIdList");
		Object tObjsitename = sites.get("slPlantIdList");
		Object tObjMRids =   sites.get("slPlantMRIdList");
		if(tObjsitename instanceof StringList){
			tObjrelAtt =tObjrelAtt.toString().substring(1, tObjrelAtt.toString().length()-1);
			tObjsitename = tObjsitename.toString().substring(1, tObjsitename.toString().length()-1); 
			tObjMRids = tObjMRids.toString().substring(1, tObjMRids.toString().length()-1);
		}
		FrameworkUtil.split(tObjrelAtt.toString(),",");
		StringList sitename = FrameworkUtil.split(tObjsitename.toString(),",");
		StringList sMrIds   = FrameworkUtil.split(tObjMRids.toString(), ",");

		String sBusReturn = null;
		for (int j=0;j < sitename.size(); j++)
		{			
			String sMrId = sMrIds.get(j).toString().trim();
			sBusReturn = null;
			objRel = new DomainRelationship(sMrId);
			
			//Get DOC- IN and MCOIN ids from selected MR
			String sEcoid = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump",
					new String[]{sMrId, "attribute[Doc-In]", "tomid["+ MBOMConstants.RELATIONSHIP_MCOIN+"].from.id"});
			
			// The dump joins the Doc-In value and the MCO In from ids with commas: the part before
			// the first comma is the document name and everything after it the MCO id, so "D,M"
			// gives document D and MCO M. An MR with no Doc-In value is skipped.
			if(sEcoid!=null && !sEcoid.equalsIgnoreCase("")){
				if(sEcoid.contains(",")){
					sBusReturn=sEcoid.substring(sEcoid.indexOf(",")+1,sEcoid.length());
					sEcoid=sEcoid.substring(0, sEcoid.indexOf(","));
				}

				// The document is looked up by type and name with revision "-".
				String objectId = MqlUtil.mqlCommand(context,"print bus $1 $2 $3 select $4 dump $5", new String[]{docType,sEcoid,"-","id","|"});

				Map mapForSite = objRel.getAttributeMap(context,false);


				// The new MR copies the source MR's attributes and uses the found document as its
				// document id.
				objRel =  new PartMaster().addMR( context,sitename.get(j).toString(),strPartId,objectId,mapForSite);
				
				if(UIUtil.isNotNullAndNotEmpty(sBusReturn)){
					connectMCOToMRAsMCOIN(context, sBusReturn, objRel.getName(), null);
				}
				
				slConnectedMR.addElement(objRel);
			}
		}
			
		if(bReturnList){
		return slConnectedMR;
		}else{
		return null;
		}
	}

	
	
	/**
	 * This method used to get latest released part revison id
	 * @param context the eMatrix Context object
	 * @param strPartId id of the part revision
	 * @return id of the latest released part revision
	 */
	public String getLatestReleasedPartRevision(Context context,String strPartId){

		// Returns the part itself when its revision is "1" or its state is Release; otherwise the
		// released revision of the same name with the highest numeric revision. Errors, such as a
		// revision that is not a number, are printed and the value found so far, possibly null, is
		// returned.
		StringList totalPartRevisions  = new StringList();
		String strLatestReleasedPartRevId = null;

		try{


			DomainObject domObjPartRev = new DomainObject(strPartId);

			String strPartName    	   = domObjPartRev.getInfo(context,"name");
			String strPartRevision 	   = domObjPartRev.getInfo(context,"revision");
			String strCurrent 		   = domObjPartRev.getInfo(context,"current");
			if(strPartRevision.equalsIgnoreCase("1") || strCurrent.equalsIgnoreCase("Release")){
				strLatestReleasedPartRevId=strPartId;
			}
			else{
				// The dump separates records with commas; each record holds type, name, revision
				// and id, which is why the loop below reads four entries at a time.
				String strReturnedList = MqlUtil.mqlCommand(context,"temp query bus $1 $2 $3 where $4 select $5 dump recordsep $6",new String[]{"Part",strPartName,"*","current=='Release'","id",","});

				totalPartRevisions  = FrameworkUtil.split(strReturnedList, ","); // each record holds type, name, revision and id
				// When the split yields no entries, the id of the given revision is looked up
				// instead.
				if(totalPartRevisions.size()<=0){
					strLatestReleasedPartRevId = MqlUtil.mqlCommand(context,"print bus $1 $2 $3 select $4 dump $5",new String[]{MBOMConstants.TYPE_PART,strPartName,strPartRevision,"id","|"}).trim();
				}
				String strLatestRevision      = "1";
				// For records "Part,P,2,id2,Part,P,3,id3" revision 3 wins and id3 is returned; >=
				// lets a later record with an equal revision replace an earlier one.
				for(int i=0 ; i<totalPartRevisions.size() ; i=i+4){
					if(Integer.parseInt(totalPartRevisions.get(i+2).toString().trim()) >= Integer.parseInt(strLatestRevision)){
						strLatestRevision  = totalPartRevisions.get(i+2).toString().trim();
						
						strLatestReleasedPartRevId = totalPartRevisions.get(i+3).toString();
					}
				}
			}
		}catch(Exception e)
		{
			System.out.println("Error in getting Latest Released revision" + e);
		}

		return strLatestReleasedPartRevId;
	}

	
	/**
	 * This method will check each revison of MOM and will check is MBOM generated for provided plant for that revison
	 * @param matrix.db.Context context
	 * @param String plantId,String - mbomId
	 * @return String - mbomId
	 * @throws Exception, FrameException if operation fails.
	 */
	public String checkMBOMForPrevRev(matrix.db.Context context, String sPlantId , String sMbomId)throws Exception, FrameworkException
	{
		// Walks back from sMbomId through previous revisions and returns the first revision that
		// has an MBOM change for the plant, or for any plant when sPlantId is empty. Revision "1"
		// without one gives null; a chain that ends without a previous id returns that empty or
		// null previous.id.
		if(UIUtil.isNotNullAndNotEmpty(sMbomId))
		{
			DomainObject doMbom = DomainObject.newInstance(context, sMbomId);
			String sCurRevision = doMbom.getInfo(context, DomainObject.SELECT_REVISION);
			boolean isMBOMGenerated = isMBOMGeneratedForPlant(context, sMbomId, sPlantId);
			
			if(isMBOMGenerated)
				return sMbomId;
			else if(!isMBOMGenerated && "1".equals(sCurRevision))
				return null;
			
			sMbomId =  doMbom.getInfo(context,"previous.id");
			
			if(UIUtil.isNotNullAndNotEmpty(sMbomId))
			{
				return checkMBOMForPrevRev(context, sPlantId, sMbomId);
				
			}
		}
		return sMbomId;
	}


    /**
     * Checks whether the object is connected to an MCO through MBOM Change or MBOM Change History,
     * restricted to the given plant when one is given.
     */
    public boolean isMBOMGeneratedForPlant(Context context, String objectId, String plantId) throws Exception {

        boolean result = false;
        try {
            DomainObject object = DomainObject.newInstance(context, objectId);

            Pattern rel = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
            rel.addPattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY);

            StringList objectSelects = new StringList();
            objectSelects.add("id");
            objectSelects.add("name");

            StringList relSelects = new StringList();
            relSelects.add("id[connection]");
            relSelects.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_ADD);
            relSelects.add(MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION);
            relSelects.add(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_RELEASE);

            String strRelationWhere = "";
            if (UIUtil.isNotNullAndNotEmpty(plantId)) {
                strRelationWhere = MBOMConstants.SELECT_PLANT_ID + "=='" + plantId + "'";
            }

            // Expands incoming MBOM Change and MBOM Change History connections to MCO objects and
            // stops at the first (limit 1). The plant filter sits in the object-where position, so
            // it matches the MCO's own Plant ID, which createPlantSpecificMCO sets. Any failure
            // comes back as a FrameworkException with the message only.
            MapList mcoList = object.getRelatedObjects(context, rel.getPattern(), MBOMConstants.TYPE_MCO, objectSelects, relSelects, true, false, (short) 1,
                    strRelationWhere, "", 1);

            if (mcoList.size() > 0) {
                result = true;

            }

        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return result;
    }

    
    /**
     * Fetches the MBOM parents of the given object in the given plant.
     */
    public MapList getRelatedMBOMParents(Context context, DomainObject object, String plantID) throws Exception {
        // Lists the parents whose connection to the object must be moved to a new revision:
        // MBOM-family parents in the plant and, for EBOM parents where the plant is inactive, the
        // matching connection on the revision that still has an MBOM for the plant. Each parent id
        // is used once.
        MapList returnMapList = new MapList();
        MapList mlMBOMs = new MapList();
        StringList uniqueIds = new StringList();
        try{
            MBOMUtil mbomHelper = new MBOMUtil();
            if (null != object) {

                
                Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_EBOM);

                StringList busSelectList = new StringList();
                busSelectList.addElement("id");
                busSelectList.addElement(MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);

                StringList relSelectList = new StringList();
                relSelectList.addElement("id[connection]");
                relSelectList.addElement("type[connection]");
                relSelectList.addElement("id[connection]");
                relSelectList.addElement(MBOMConstants.SELECT_MCO_IN);
                relSelectList.addElement(MBOMConstants.SELECT_MCO_OUT);

                // Keeps MBOM-family connections of this plant and every EBOM connection.
                String relWhereClause = MBOMConstants.SELECT_PLANT_ID + "=='" + plantID + "' || " + "type" + "=='" + MBOMConstants.RELATIONSHIP_EBOM + "'";
                mlMBOMs = object.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, busSelectList, relSelectList, true, false, (short) 1, "", relWhereClause, 0);

                if (null != mlMBOMs) {
                    if (mlMBOMs.size() > 0) {
                        // Rows are sorted by relationship type, descending, before the uniqueness
                        // check below, so the sort decides which row of a parent is kept.
                        mlMBOMs.sort("type[connection]", "descending", "string");
                    }
                }

                // mcoId holds the id of the object whose parents are sought; EBOM usage children
                // are compared with it below.
                String mcoId = object.getObjectId();

                String mbomChanges = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE;
                String mbomChangesHistory = "tomid["+ MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY;
                String bomOperationPattern = "].attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "].value";
                
                StringList tomidMbomSelectStmt = new StringList();
                tomidMbomSelectStmt.addElement(mbomChanges + bomOperationPattern);               
                tomidMbomSelectStmt.addElement(mbomChangesHistory + bomOperationPattern);
               
                // true when the connection carries an MBOM change with BOM operation "Remove"
                StringBuilder macro = new StringBuilder();
				// The select evaluates to True when the connection has an MBOM Change or MBOM
				// Change History rel-to-rel whose BOM Operation is Remove.
				macro.append("tomid[");
				macro.append(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
				macro.append(",");
				macro.append(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY);
				macro.append("|"+MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION+" == 'Remove']");
				String bomRemoveOperation = macro.toString();

                for (int i = 0; i < mlMBOMs.size(); i++) {
                    Map mapMBOMs = (Map) mlMBOMs.get(i);
                    String mbomId =  (String)mapMBOMs.get("id");
                    String relationType = (String) mapMBOMs.get("type[connection]");

                    if (UIUtil.isNotNullAndNotEmpty(mbomId)) {
                        if (!uniqueIds.contains(mbomId)) {
                            // Rows whose relationship type contains the MBOM name take this
                            // branch; the remaining rows, the EBOM ones, go to the else branch.
                            if (relationType.contains(MBOMConstants.RELATIONSHIP_MBOM)) { //For MBOM

                                    boolean pushUnchangedMBOM = true;

                                    String isPlannedRequired = (String) mapMBOMs.get(MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);
                                    // A Planning Required parent whose connection is already
                                    // marked for removal is left out.
                                    if(UIUtil.isNotNullAndNotEmpty(isPlannedRequired) && isPlannedRequired.equals("Yes")){

                                        String relationShipId = (String)mapMBOMs.get("id[connection]");
                                        String expressionQuery = "print connection $1 select $2 dump $3";

                                        String str =  MqlUtil.mqlCommand(context, expressionQuery, new String[]{relationShipId, bomRemoveOperation,","});

                                        if (UIUtil.isNotNullAndNotEmpty(str)  && str.equals("True")) {
                                        	pushUnchangedMBOM = false;
                                        }    

                                    }
                                    if(pushUnchangedMBOM){
                                        uniqueIds.add(mbomId);
                                        returnMapList.add(mapMBOMs);
                                    }
                            } else {
                                
                                // For an EBOM parent whose plant is inactive, the EBOM usage that
                                // has this object as child is mapped to the MBOM connection at the
                                // same find number and reference designator on the revision that
                                // has an MBOM; only the first match is used.
                                if (mbomHelper.isPlantInactive(context, new DomainObject(mbomId), plantID)) {

                                    List<BOMUsage> listEBOMs = (List<BOMUsage>) (List) new BOMSync(mbomId,
                                            MBOMConstants.RELATIONSHIP_EBOM).getBOMSyncData(context,
                                                    MBOMConstants.RELATIONSHIP_EBOM, plantID, false);
                                    for (BOMUsage ebomUsage : listEBOMs) {
                                        String childId = ebomUsage.getUsageChildId();
                                        if (null != childId && mcoId.equals(childId)) {

                                            Map previousMBOMInfo = getPrevRevMBOMrel(context, plantID, mbomId, ebomUsage.getBOMUsageUniqueness());
                                            if (null != previousMBOMInfo && previousMBOMInfo.size() > 0) {
                                                uniqueIds.add(mbomId);
                                                returnMapList.add(previousMBOMInfo);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return returnMapList;
        }
        catch(Exception e){
        	throw new FrameworkException(e.getMessage());
        }
    }


    /**
     * Finds the MBOM connection of the previous revision matching the plant, find number and
     * reference designator of the given usage.
     * @return map with the previous revision id and its connection id, empty if none found
     */
    private Map getPrevRevMBOMrel(Context context, String plantID, String parentPartID, Map childUsage) throws Exception, FrameworkException{
    	try{
    		Map prevRevChildRelIdMap = new HashMap();
    		String prevRevContextObjectId = checkMBOMForPrevRev(context, plantID, parentPartID);
    		if (UIUtil.isNotNullAndNotEmpty(prevRevContextObjectId)) {

    			DomainObject prevRevContextObject = new DomainObject(prevRevContextObjectId);
    			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
    			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
    			
    			String findNumberSelectStmt = (String) childUsage.get(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
    			String refDesignatorSelectStmt = (String) childUsage.get(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);

    			// Matches the plant, find number and reference designator from the usage's
    			// uniqueness map; only the first match is returned, with the revision id under
    			// "id" and the connection id under "id[connection]".
    			String strWhereClause = MBOMConstants.SELECT_PLANT_ID + " == '" + plantID + "'" 
    					+ " && " + MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER + " == '" + findNumberSelectStmt + "'" 
    					+ " && " + MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR + " == '" + refDesignatorSelectStmt + "'";

    			StringList objSelect = new StringList();
    			objSelect.add("id[connection]");
    			StringList busSelect = new StringList();
    			busSelect.add("id");
    			
    			MapList mlPrevRevMBOM =  prevRevContextObject.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, busSelect, objSelect, false, true, (short) 1, "", strWhereClause, 0);
    			if (mlPrevRevMBOM.size() > 0) {
    				Map prevRevChildObj = (Map) mlPrevRevMBOM.get(0);
    				String prevRevChildRelId = (String) prevRevChildObj.get("id[connection]");

    				prevRevChildRelIdMap.put("id", prevRevContextObjectId);
    				prevRevChildRelIdMap.put("id[connection]", prevRevChildRelId);
    				
    			}
    		}
    		return prevRevChildRelIdMap;
    	}
    	catch(Exception e){
    		throw new FrameworkException(e.getMessage());
    	}
    }


    /**
     * Gets the object ID of the plant with the given plant ID.
     * 
     * @param context
     *            The ematrix context object.
     * @param plantID
     *            plantID
     * @return plant object ID, or null if none found
     * @throws Exception if the operation fails.
     */
    public String getLocationID(Context context, String plantID) throws Exception {
        // Takes the first plant object whose Plant ID equals plantID; no match gives null.
        String locationID = null;
        MapList mlresult = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, "*", "*", "*", "*", MBOMConstants.SELECT_PLANT_ID + " == '" + plantID + "'",false, new StringList("id"));
        if (mlresult != null && mlresult.size() > 0 ) {
            locationID = (String) ((Map) mlresult.get(0)).get("id");
        }
        return locationID;
      
    }


	/**
	 * Sets every Current MR of the part for the given Plant ID to History, so that addMRinMBOM can
	 * then make the pending MR the Current one.
	 */
	public void setPreviousMRHistory(Context context, String partID, String plantID) throws Exception {
		DomainObject partObj = new DomainObject(partID);
		
		StringList objSelect = new StringList();
		String relId = null;
		objSelect.add("id[connection]");

		MapList mlPlant = partObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, null,
		    objSelect, true, false, (short) 1, MBOMConstants.SELECT_PLANT_ID + " == '" + plantID + "'", null);
		for (int i = 0; i < mlPlant.size(); i++) {
			Map<?, ?> map = (Map<?, ?>) mlPlant.get(i);
			relId = (String) map.get("id[connection]");
			DomainRelationship relation = new DomainRelationship(relId);
			String status = relation.getAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS);
			// Status is read from each MR and compared ignoring case.
			if (UIUtil.isNotNullAndNotEmpty(status) && "Current".equalsIgnoreCase(status)) {
				setMRStatus(context, relId, "History");
			}
		}
		
	}


	/**
	 * Cuts the existing MBOM relationship of the previous revision matching the usage's
	 * find number and reference designator in the given plant.
	 * @param context
	 * @param objectId
	 * @param parentId
	 * @param plantId
	 * @param bomUsage
	 * @return attributes of the cut relationship, empty if nothing was cut
	 * @throws Exception 
	 */
	Map effectoutPrimary(Context context, String objectId, String parentId, String plantId, BOMUsage bomUsage) throws Exception {
	     // Builds the relationship filter from the usage: plant, find number and reference
	     // designator must all match; the object filter is left empty.
	     Map mbomRelMap = bomUsage.getBOMUsageUniqueness();
	       String findNumber = (String)mbomRelMap.get(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
	       String refDesignator = (String)mbomRelMap.get(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
	       String relWhere = MBOMConstants.SELECT_PLANT_ID + " == '" + plantId + "'" + " && " + MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER +
	          		" == '" + findNumber + "'" + " && " + MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR + " == '" + refDesignator + "'";
	       return effectoutPrimary(context, objectId, parentId, plantId, bomUsage, "", relWhere);
	}

	
	/**
	 * Marks for removal the first MBOM or MBOM Pending child connection of objectId that matches
	 * the filters and is not already marked Remove: a Remove MBOM Change from the MCO in parentId,
	 * prerequisites on the changes that added it, and a "cut" of its proposed effectivity. The
	 * connection stays in place. Returns its attributes, or an empty map when nothing matched.
	 */
	Map effectoutPrimary(Context context, String objectId, String parentId, String plantId, BOMUsage bomUsage, String busWhere, String relWhere) throws Exception {

		Map newRel = new HashMap();
		DomainObject partObj = new DomainObject(objectId);

		Map mbomRelMap = bomUsage.getBOMUsageUniqueness();

		StringList busSelect = new StringList("id");

		String tomidMbomSelectStmt = "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "].value";

		String tomidHistoryMbomSelectStmt = "tomid[" +MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY+ "].attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "].value";

		busSelect.add("name");

		StringList relSelect = new StringList("id[connection]");
		relSelect.add("name[connection]");
		relSelect.add(MBOMConstants.SELECT_FIND_NUMBER);
		relSelect.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
		relSelect.add(tomidMbomSelectStmt);
		relSelect.add(tomidHistoryMbomSelectStmt);

		Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
		relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

		MapList mlChildPart = partObj.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, busSelect, relSelect, false, true,
		    (short) 1, busWhere, relWhere, 0);
		if (mlChildPart.size() > 0) {

			Map previousRevChild = null;
			for (int j = 0; j < mlChildPart.size(); j++) {
				previousRevChild = (Map) mlChildPart.get(j);
				StringList mbomChangeList = new StringList();
				try {
					// Active MBOM Change operations are preferred; an empty or blank list, or a
					// failure reading it, falls back to the MBOM Change History operations.
					mbomChangeList = MBOMUtil.getStringList(previousRevChild.get(tomidMbomSelectStmt));
					if(mbomChangeList == null || mbomChangeList.size()==0 || mbomChangeList.contains("")){
						mbomChangeList = MBOMUtil.getStringList(previousRevChild.get(tomidHistoryMbomSelectStmt));
					}

				}
				catch (Exception e) {
					mbomChangeList = MBOMUtil.getStringList(previousRevChild.get(tomidHistoryMbomSelectStmt));

				}
				if (!mbomChangeList.contains("Remove")) {

					String previousRevChildRelId = (String) previousRevChild.get("id[connection]");
					//Method to cut existing relationship
					doCut(context, parentId, previousRevChildRelId);


					newRel = DomainRelationship.getAttributeMap(context, previousRevChildRelId);
					//MethodToSetMBOMChangeInNewRel
					addPrerequisite(context, previousRevChildRelId, parentId, MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
					EffectivityFramework effectivityFramework = new EffectivityFramework();
					effectivityFramework.updateRelProposedExpression(context, previousRevChildRelId, parentId,"cut");
					// Only the first eligible connection is handled.
					break;
				}
			}

		}
		return newRel;
	}

    	
	/**
	 * @param context
	 * @param plantId
	 * @param inActivePartSelectables
	 * @param mrRelSelectable
	 * @param partObj
	 * @throws FrameworkException
	 */
	private void releaseInActiveItems(Context context, String plantId, StringList inActivePartSelectables,
			StringList mrRelSelectable, DomainObject partObj) throws FrameworkException, Exception {
		// Releases pending MRs of non-end items for a change that has no pending end items. The
		// parameter named plantId carries the change id, which releaseMR and
		// checkCurrentPLBOMExists receive, and partObj is the change object. Each part is released
		// once and its All Level MBOM Generated attribute reset; releaseMR's result is not used to
		// build a work list. Failures are rethrown as FrameworkException with the message only.
		try{

		    // Keeps MRs reached through Doc-In that are Pending and whose Sequence is not 1, i.e.
		    // MRs that have a predecessor to retire.
		    String relwhereClause = new StringBuilder()
						.append("frommid[")
						.append(MBOMConstants.RELATIONSHIP_DOC_IN)
						.append("].torel.")
						.append(MBOMConstants.SELECT_STATUS)
						.append("==")
						.append("Pending")
						.append(" && ")						
						.append("frommid[")					
						.append(MBOMConstants.RELATIONSHIP_DOC_IN)
						.append("].torel.")
						.append(MBOMConstants.SELECT_SEQUENCE)
						.append("!= 1")
						.toString();
		    
				    
		    
			// Only parts whose End Item is No are released here.
			String endItemWhereClause =SELECT_ATTRIBUTE_END_ITEM + "== No";
			String strBUWhereClause = endItemWhereClause;
			MapList mlMRs = partObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
					MBOMConstants.TYPE_PART, inActivePartSelectables,mrRelSelectable, false, true,
					(short) 1, strBUWhereClause , relwhereClause,0);

			StringList part = new StringList(mlMRs.size());
			String partId = null;
			Map mrRelPropertiesforPart = null;
			for (@SuppressWarnings("rawtypes")
			java.util.Iterator mrIterator = mlMRs.listIterator(); mrIterator.hasNext();) {
				mrRelPropertiesforPart = (Map) mrIterator.next();		
				partId = (String) mrRelPropertiesforPart.get("id");
				
				if (!part.contains(partId)) {
					if ("Yes".equals((String) mrRelPropertiesforPart.get(SELECT_ATTRIBUTE_PLANNING_REQUIRED))) {
						checkCurrentPLBOMExists(context, plantId, mrRelPropertiesforPart.get("id").toString());
					}
					releaseMR(context, plantId, mrRelPropertiesforPart);
					part.addElement(partId);

					//Reset the all-level MBOM generated flag
					mxBus.setAttributeValue(context, partId, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED, "FALSE");
				}
			}
		}
		catch(Exception e){
			throw new FrameworkException(e.getMessage());
		}
	}


	/**
	 * For each child of the given plant whose relationship carries a relationship of the given
	 * type with BOM Operation "Remove", adds the child again and disconnects the old relationship.
	 * @param context
	 * @param parentPartIdString
	 * @param changeActionID
	 * @param plant
	 * @param bomRelRelPattern
	 * @param bomRelType
	 * @param bom_remove
	 * @param bom_operation
	 * @throws Exception 
	 */
	public void updateBOMOperationForUnchangedChildren(Context context,
			String parentPartIdString, String changeActionID,
			String plant,String bomRelRelPattern, String bomRelType, String bom_remove, String bom_operation) throws Exception {
		
		// For each child in the plant reached through bomRelRelPattern, looks at the rel-to-rel
		// connections on its connection; for each one of type bomRelType whose BOM Operation is
		// Remove, the child is added again under the parent through doAdd under the pushed
		// context. Arguments reach doAdd positionally: changeActionID as mrPlantId, plant as
		// plantId, bom_remove as mcoId and bom_operation as mrType.
		try{
			RelToRelUtil cxRelToRelUtil = new RelToRelUtil();
	
		    StringList parentSelects = new StringList(4);
		    parentSelects.addElement("id");
	
		    StringList parentRelSelects = new StringList(4);
		    parentRelSelects.addElement("type[connection]");
		    parentRelSelects.addElement("id[connection]");
		    parentRelSelects.addElement("id[connection]");
		    MapList mlBomRelrel = new MapList();
	
		    DomainObject parentId = new DomainObject(parentPartIdString);
	
	           mlBomRelrel = parentId.getRelatedObjects(context,
	        		   bomRelRelPattern, MBOMConstants.TYPE_PART, parentSelects,
					parentRelSelects,false, true,(short) 1, "", MBOMConstants.SELECT_PLANT_ID + "=='" + plant + "'", 0);
	
		    for (Iterator iterator = mlBomRelrel.iterator(); iterator.hasNext();) {
		      Map element = (Map) iterator.next();
		      String relId = (String) element.get("id[connection]");
		      new DomainRelationship(relId).getAttributeMap(context);
		      String childId = (String) element.get("id");
		      StringList relids = cxRelToRelUtil.getTomids(context, relId);
		      cxRelToRelUtil.setName(relId);
		      boolean newAdded = false;
		      for (int pp = 0; relids.size() > pp; pp++) {
		    	  String rel = (String) relids.get(pp);
		    	  DomainRelationship domrel = new DomainRelationship(rel);
		    	  domrel.getAttributeMap(context);
	    		  Map innerRelmp = (Map) DomainRelationship.getInfo(context, new String[]{rel}, parentRelSelects).get(0);
		    	  String type = (String) innerRelmp.get("type[connection]");
		    	  if (type.contains(bomRelType)) {
		    		  String bomoperationValue = (String) domrel.getAttributeMap(context).get(MBOMConstants.ATTRIBUTE_BOM_OPERATION);
		    		  if (UIUtil.isNotNullAndNotEmpty(bomoperationValue) && "Remove".equalsIgnoreCase(bomoperationValue)) {
		    			  ContextUtil.pushContext(context);
		    			  doAdd(context, parentPartIdString, childId, relId, changeActionID, plant, bom_remove, bom_operation);
		    			  newAdded = true;
		    			  ContextUtil.popContext(context);
		    		  } 
		    	  }
		      }
		
		      // The old connection is deleted only after all its rel-to-rel connections were
		      // checked, and only when at least one re-add happened.
		      if (newAdded) {
		    	  DomainRelationship.disconnect(context, relId);
		      }
		    }
		    return;
		}
		catch(FrameworkException e){
			throw e;
		}
		}





	/**
	 * This method will generate MBOM or PLBOM on change release.
	 *
	 * @return true once the end items of the change have been processed
	 */
	public boolean generateMBOMOnChangeRelease(Context context,String changeId) throws Exception{
		//Checking License
		ComponentsUtil.checkLicenseReserved(context, "ENO_MFG_TP");
		// Entry point for change release: it checks the license, remembers the change, builds the
		// work list, and for each item picks the source structure and plant lists, drops bypass
		// plants, optionally adds the corporate plant and generates the MBOM for every remaining
		// plant. Finally each MCO cached in the run is connected to the change as change
		// authority. Returns true; failures are printed and rethrown.
		CHANGE_ID = changeId;
		StringList plantObjectIds = null;
		StringList plantIds = null;
		StringList mrRelIds = null;
		String requestedChange = null;
		String changeMode;
		String endItemId;
		String endItemType;
		String endItem;
		String planningRequired;
		String allLevelGenerated;
		String connectionName = DomainConstants.EMPTY_STRING;

		String generateInCorporatePlant = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.GenerateMBOMInCorporatePlant");
		String corporatePlantName = FrameworkProperties.getProperty(context, "emxMBOM.CorporatePlant.Name");

		Map selectedMap = null;
		Map attributesForMR = new HashMap();
		MapList connectedEndItems = getEndItemsListForPLAndMBOMGeneration(context,changeId);
		ListIterator itr = connectedEndItems.listIterator();
		try
		{
			DomainObject endItemObject = DomainObject.newInstance(context);
			while(itr.hasNext())
			{
				selectedMap = (Map)itr.next();

				requestedChange = (String)selectedMap.get(MBOMConstants.SELECT_ATTRIBUTE_REQUESTED_CHANGE);
				// A null Requested Change becomes empty, the mode used for items with a blank
				// value.
				changeMode = requestedChange == null ? DomainConstants.EMPTY_STRING : requestedChange;

				endItemId = (String)selectedMap.get(DomainConstants.SELECT_ID);
				endItemType = (String)selectedMap.get(DomainConstants.SELECT_TYPE);
				planningRequired = (String)selectedMap.get(SELECT_ATTRIBUTE_PLANNING_REQUIRED);
				allLevelGenerated = (String)selectedMap.get(SELECT_ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);

				// Planning Required items and Manufacturing Parts are generated from the PLBOM,
				// all others from the EBOM; the choice sets the shared fields used for the rest of
				// this item.
				if("Yes".equals(planningRequired) || mxType.isOfParentType(context, endItemType, MBOMConstants.TYPE_MANUFACTURING_PART))
				{
					setPreReqRelData(false);
				}
				else
				{
					setPreReqRelData(true);
				}

				connectionName = (String)selectedMap.get("name[connection]");
				endItemObject.setId(endItemId);

				MBOMConstants.RELATIONSHIP_AFFECTED_ITEM.equals(connectionName);
				// Affected and implemented items use the lists written by updatePlantInfo; items
				// reached through Manufacturing Responsibility Change use the lists written by
				// releaseMR.
				if(MBOMConstants.RELATIONSHIP_AFFECTED_ITEM.equals(connectionName) ||
						ChangeConstants.RELATIONSHIP_IMPLEMENTED_ITEM.equals(connectionName) ||
						ChangeConstants.RELATIONSHIP_CHANGE_AFFECTED_ITEM.equals(connectionName))
				{
					plantObjectIds = MBOMUtil.getStringList(selectedMap.get(SELECT_MR_PLANT_ID));

					plantIds = MBOMUtil.getStringList(selectedMap.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID));

					mrRelIds  = MBOMUtil.getStringList(selectedMap.get(SELECT_MR_REL_ID));

				}
				else if(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE.equals(connectionName))
				{
					 plantObjectIds = MBOMUtil.getStringList(selectedMap.get(SELECT_DOCIN_MR_PLANT_ID));

					 plantIds = MBOMUtil.getStringList(selectedMap.get(SELECT_DOCIN_MR_PLANT_ATTRIBUTE_PLANT_ID));

					 mrRelIds  = MBOMUtil.getStringList(selectedMap.get(SELECT_DOCIN_MR_ID));
				}

				//skip the plants listed as bypass plants on the change
				String attributeValue = DomainObject.newInstance(context,changeId).getAttributeValue(context,MBOMConstants.ATTRIBUTE_BYPASSPLANTS);
				// Bypass plant names on the change are mapped to Plant IDs, and the first matching
				// entry is removed from all three lists at the same index so they stay aligned.
				// With Plant IDs [A, B, C] and bypass B, index 1 is removed from each list.
				StringList bypassPlants = new StringList();
				if(attributeValue != null && attributeValue.trim().length() > 0)
				{
					bypassPlants = FrameworkUtil.split(attributeValue, ";");
				}
				String plantId ="";
				for (int i = 0; i < bypassPlants.size(); i++) {
					plantId = getPlantID(context, (String)bypassPlants.get(i));
					if(UIUtil.isNotNullAndNotEmpty(plantId)) {
						int index = plantIds.indexOf(plantId);
						if(index >= 0) {
							plantIds.remove(index);
							plantObjectIds.remove(index);
							mrRelIds.remove(index);
						}
					}
				}

				/**
				 * add the corporate plant for end items when MBOM generation in the corporate plant is enabled
				 */
				endItem = endItemObject.getInfo(context, MBOMConstants.SELECT_END_ITEM);

				// With corporate-plant generation enabled in properties, end items also get the
				// corporate plant: existing MRs to it are appended as they are, without a
				// duplicate check, and without one a Current, Active MR is created with this
				// change as document.
				if("true".equalsIgnoreCase(generateInCorporatePlant) && "Yes".equalsIgnoreCase(endItem)){

					StringList objectSelects = new StringList();
					StringList relSelects = new StringList();
					objectSelects.add(DomainConstants.SELECT_ID);
					objectSelects.add(MBOMConstants.SELECT_PLANT_ID);

					relSelects.add("id[connection]");

					PartMaster partMaster = new PartMaster();

					String sWhere = MBOMConstants.SELECT_PLANT_ID +" == '"+ corporatePlantName +"'";

					MapList plantObjects = endItemObject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, objectSelects, relSelects, true, false, (short) 1, sWhere, "", 0);
					String mrPlantObjectId = "";
					String mrPlantId = "";
					String mrRelId = "";

					if(plantObjects!= null && plantObjects.size() > 0)
					{
						for (int i=0; i<plantObjects.size();i++) {
							Map selectedSAVObjectMap = (Map) plantObjects.get(i);

							mrPlantObjectId = (String)selectedSAVObjectMap.get(DomainConstants.SELECT_ID);
							mrPlantId = (String)selectedSAVObjectMap.get(MBOMConstants.SELECT_PLANT_ID);
							mrRelId = (String)selectedSAVObjectMap.get("id[connection]");

							plantObjectIds.add(mrPlantObjectId);
							plantIds.add(mrPlantId);
							mrRelIds.add(mrRelId);
						}
					}else{
						DomainObject corporatePlant = MBOMUtil.getCorporatePlantObject(context);
						mrPlantId = corporatePlant.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
						mrPlantObjectId = corporatePlant.getInfo(context, DomainConstants.SELECT_ID);

						attributesForMR.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
						attributesForMR.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,"FALSE");
						attributesForMR.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context, endItemId));
						attributesForMR.put(MBOMConstants.ATTRIBUTE_STATUS,"Current");

						DomainRelationship	domRel	= partMaster.addMR(context, mrPlantObjectId, endItemId, changeId, attributesForMR);
						// Linking the part's manufacturing plan to the new MR is attempted, and a
						// failure is only printed so generation goes on.
						try {
							String partMPId = new MBOMUtil().getPartConnectedMP(context, endItemObject);
							String cmdAddMPToBOM = "add connection $1 from $2 torel $3";
							MqlUtil.mqlCommand(context, cmdAddMPToBOM,new String[] {EngineeringConstants.RELATIONSHIP_ASSOCIATED_PLANTS, partMPId, domRel.toString()});
						} catch (Exception e) {
							e.printStackTrace();
						}

						mrRelIds.add(domRel.toString());
						plantIds.add(mrPlantId);
						plantObjectIds.add(mrPlantObjectId);

					}
				}

				generateMBOMForEndItem(context, endItemId,plantObjectIds, plantIds, mrRelIds,changeMode,allLevelGenerated);
			}

			// Collects every MCO cached during the run, including those made by releaseMR for ERP
			// status changes; an empty cache connects nothing.
			String mcoArray[] = new String[cache_MCO.size()];
			Iterator itrMCO = cache_MCO.keySet().iterator();
			Object key ;
			int count=0;
			while(itrMCO.hasNext() ){
				key = itrMCO.next();
				mcoArray[count] = cache_MCO.get(key);
				count++;
			}

			connectECOToMCOAsChangeAuthority(context,changeId,mcoArray);
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return true;

	}


	/**
	 * Generates one item's MBOM in each of its plants, unless its All Level MBOM Generated value
	 * is TRUE. Plant object ids, Plant IDs and MR ids must be aligned by index. For each plant
	 * other than WIP it takes or creates the plant MCO, loads the plant plan into the shared
	 * fields, generates, writes the change name into the MR's Doc-In, links the MCO to the MR when
	 * it has no MCO In, and connects the plant to the MCO.
	 */
	private void generateMBOMForEndItem(Context context, String endItemId, StringList plantObjectIds, StringList plantIds, StringList mrRelIds, String changeMode, String isAllLevelGenerated ) throws Exception
	{
		String plantObjectId = null;
		String plantId = null;
		String mcoId = null;
		String mrRelId = null;

		MCO mco = new MCO();
		String _wipPlantID = new PartMaster().getWIPPlantId();
		if("TRUE".equalsIgnoreCase(isAllLevelGenerated)){
			return;
		}

		for(int count = 0; count < plantIds.size(); count ++)
		{

			plantObjectId = (String)plantObjectIds.get(count);
			plantId = (String)plantIds.get(count);

			if(_wipPlantID.equalsIgnoreCase(plantId))
				continue;

			if(cache_MCO.containsKey(plantId))
				mcoId = cache_MCO.get(plantId);
			else {
				mcoId = createPlantSpecificMCO(context,plantId);
				cache_MCO.put(plantId, mcoId);
			}

			// Both fields must be set before generatePlantSpecificMBOM, whose PLBOM sync and
			// getPLBOMRelsFromEBOM read them.
			PLANT_SPECIFIC_MP = MBOMUtil.getPlantSpecificManufacturingPlan(context, plantObjectId, endItemId);
			COMPILED_BINARY = MBOMUtil.getPlantSpecificManufacturingPlanBinary(context, PLANT_SPECIFIC_MP);

			generatePlantSpecificMBOM(context,plantObjectId,plantId, endItemId,changeMode);

			// The MR id is read at the same index as the plant; an empty MR list skips the Doc-In
			// and MCO In steps.
			if(mrRelIds!= null && mrRelIds.size()>0) {
				mrRelId = (String)mrRelIds.get(count);

				DomainRelationship domRel1 = new DomainRelationship(mrRelId);
				DomainObject implementedObject = new DomainObject(CHANGE_ID);
				domRel1.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, implementedObject.getInfo(context,DomainConstants.SELECT_NAME));

				if(UIUtil.isNullOrEmpty(mco.getMCOInRelFromMR(context, mrRelId))){
					connectMCOToMRAsMCOIN(context, mcoId, mrRelId, plantId);
					addPreReq(context, endItemId, plantId, mcoId);
				}
			}
			connectMCOToPlantAsMR(context, mcoId, plantObjectId);
		}
	}


	/**
	 * Links the new MCO to the MCO of the plant's previous MR as a Prerequisite. The part's MRs in
	 * the plant are sorted on the sequence key in descending integer order; index 0 is skipped,
	 * and the first later entry with an MCO In supplies the previous MCO. For MRs at sequences 3,
	 * 2 and 1 where only 1 has MCO M1, M1 becomes the prerequisite. With one MR or none nothing
	 * happens.
	 */
	private void addPreReq(Context context, String endItemId, String plantId, String currentMCOId) throws Exception {

		DomainObject endItemObject = new DomainObject(endItemId);

		StringList selectStmts = new StringList();
		selectStmts.add("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id");
		selectStmts.add(MBOMConstants.SELECT_ATTRIBUTE_SEQUENCE);

		String strWhere = MBOMConstants.SELECT_PLANT_ID +" == '"+ plantId +"'";


		MapList plants = endItemObject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT, null, selectStmts, true, false, (short) 1, strWhere, null);

		if(plants.size() > 1){

			plants.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");

			String previousMCOId="";
			// only the latest previous MCO becomes a prerequisite
			boolean found = false;
			for(int i=1; i<plants.size(); i++){

				Map selectedMap = (Map)plants.get(i);

				previousMCOId = (String)selectedMap.get("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id");

				// found ends the loop on the iteration after the first MCO In, so at most one
				// prerequisite is made.
				if(found)
					break;
				if(UIUtil.isNotNullAndNotEmpty(previousMCOId)) {
					found = true;
					DomainObject mco = new DomainObject(previousMCOId);
					StringList prereqObjects = mco.getInfoList(context, "to["+MBOMConstants.RELATIONSHIP_PREREQUISITE+"].from.id");
					// The connection is made under the pushed context and only when the previous
					// MCO does not already have this MCO as a Prerequisite source.
					if(prereqObjects.isEmpty() || !prereqObjects.contains(currentMCOId)) {
						ContextUtil.pushContext(context);
						DomainRelationship.connect(context, new DomainObject(currentMCOId), MBOMConstants.RELATIONSHIP_PREREQUISITE, new DomainObject(previousMCOId));
						ContextUtil.popContext(context);
					}
				}
			}
		}
	}



	/**
	 * Builds one part's MBOM in one plant: it deletes the WIP MBOM, handles an inactive plant by
	 * effecting out and floating, copies the previous active revision's structure for a For
	 * Release revise, ties the part to the MCO through MBOM Change, marks the part generated, then
	 * gets usages from the source BOM and applies them with updateMBOM.
	 */
	private void generatePlantSpecificMBOM(Context context,String plantObjectId,String plantId, String partId,String changeMode) throws Exception
	{
		boolean buildFromSource = true;
		String previousRevision = "0";

		try
		{
			DomainObject partObject = new DomainObject(partId);
			partObject.getInfo(context,DomainConstants.SELECT_REVISION);
			boolean endItem = isEndItem(partObject.getInfo(context, MBOMConstants.SELECT_END_ITEM));

			MBOMUtil mbomUtil = new MBOMUtil();

			PartMaster partMaster = new PartMaster();
			BOMSync bomSync = new BOMSync(partId,RELATIONSHIP_SOURCE_BOM);
			String mcoId = cache_MCO.get(plantId);


			// Any WIP MBOM of the part in this plant is deleted before generation starts.
			partMaster.deleteExistingWIPMBOM(context, partId, plantId);

			String previousId = partObject.getInfo(context, "previous.id");
			String previousPolicy = "";
			if(UIUtil.isNotNullAndNotEmpty(previousId))
				previousPolicy = new DomainObject(previousId).getInfo(context,DomainConstants.SELECT_POLICY);

			Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
			relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);


			boolean plantInactiveForPart = mbomUtil.isPlantInactiveForPart(context, partObject, plantId);

			String previousActiveId = "";
			if(UIUtil.isNotNullAndNotEmpty(previousId)){

				// Nearest earlier revision with an MBOM connection in the plant; when none is
				// found, the direct previous revision is used.
				previousActiveId = getPreviousActiveRevision(context, previousId, plantId);

				if(!UIUtil.isNotNullAndNotEmpty(previousActiveId))
					previousActiveId = previousId;
			}

			// Inactive plant: the MBOM under the previous active revision, or under the part
			// itself when it has no previous revision, is marked for removal; with a previous
			// revision its parents are also moved to the part. Nothing else is generated.
			if(plantInactiveForPart)
			{
				if(UIUtil.isNotNullAndNotEmpty(previousActiveId))
				{
					passivateMBOMForDirectAssembly(context, previousActiveId, plantId,mcoId);
					floatOnRevise(context,partId,previousActiveId,mcoId,plantObjectId,plantId,CHANGE_ID);
				}
				else
				{
					passivateMBOMForDirectAssembly(context,partId,plantId,mcoId);
				}
				return;
			}

			// Revise case for For Release: when a previous active revision exists and the direct
			// previous revision lacks the Development Part policy, the previous structure in this
			// plant is copied under the part and its parents moved over, and later syncs compare
			// against that copy instead of building from source.
			if(UIUtil.isNotNullAndNotEmpty(previousActiveId) && !MBOMConstants.POLICY_DEVELOPMENT_PART.equalsIgnoreCase(previousPolicy) && changeMode.equals("For Release")){

				buildFromSource = false;
				DomainObject previousObj = new DomainObject(previousActiveId);
				previousRevision = previousObj.getInfo(context, DomainConstants.SELECT_REVISION);

				replicateBOMStructure(context, partId, previousActiveId, plantId, relPattern.getPattern(), EngineeringConstants.RELATIONSHIP_MBOM_CHANGE);
				floatOnRevise(context,partId,previousActiveId,mcoId,plantObjectId,plantId,CHANGE_ID);
			}

			if(!isMBOMChangeWithMCOExists(context,partId,mcoId))
			{
				connectMCOToPartAsMBOMChange(context,mcoId,partId);
			}

			// The part is marked generated before its usages are applied below.
			partObject.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED,"TRUE");



			//- - - - - - - - - - - - - - - - - - -
			//-	Merely do the getBOM Data here...
			//-
			List<BOMUsage> syncList = new LinkedList<>();
			List<BOMUsage> modeForUpdateList = new LinkedList<>();
			List<BOMUsage> updateEBOMEqualantPLBOMConsumptionList = new LinkedList<>();

			String partMasterPreviousRevision = partObject.getInfo(context, "previous.revision");

			if(RELATIONSHIP_SOURCE_BOM.equals(MBOMConstants.RELATIONSHIP_EBOM)) {

				bomSync.setCompiledBinaryCode("");

				// The cached EBOM list is reused only when the part's previous revision equals the
				// revision whose structure was copied; previousRevision stays "0" when nothing was
				// copied, so a real previous revision then does not match.
				if(cache_EBOM.containsKey(partId) && UIUtil.isNotNullAndNotEmpty(partMasterPreviousRevision) && partMasterPreviousRevision.equalsIgnoreCase(previousRevision)) {
					syncList = cache_EBOM.get(partId);
				}else {
					// For Update uses the change-specific usages and bypasses the cache.
					if(changeMode.equals("For Update")) {
						modeForUpdateList = (List<BOMUsage>)bomSync.getBOMSyncDataForMBOMUpdate(context,CHANGE_ID,partId,plantObjectId);
						syncList = modeForUpdateList;
					}else {
						boolean hasChanged = false;
						// When the part's previous revision differs from the copied one, the sync
						// compares against the previous active revision and the result is not
						// cached, since it depends on that revision.
						if(UIUtil.isNotNullAndNotEmpty(partMasterPreviousRevision) && !partMasterPreviousRevision.equalsIgnoreCase(previousRevision)) {
							bomSync.setPreviousRevisionPartId(previousActiveId);
							hasChanged = true;
						}
						syncList = (List<BOMUsage>)bomSync.getBOMSyncData(context,RELATIONSHIP_SOURCE_BOM,plantObjectId,buildFromSource);
						if(!hasChanged)
							cache_EBOM.put(partId, syncList);
					}
				}
			} else {
				// PLBOM syncs need the plant plan's compiled binary, set just before by
				// generateMBOMForEndItem.
				bomSync.setCompiledBinaryCode(COMPILED_BINARY);
				if(changeMode.equals("For Update")) {

					if(partObject.isKindOf(context,MBOMConstants.TYPE_MANUFACTURING_PART)) {
						syncList = (List<BOMUsage>)bomSync.getPLBOMSyncDataForMBOMUpdate(context,CHANGE_ID);
					}

					// End items also pick up the PLBOM connections equivalent to the EBOM usages
					// this change touched; they are appended to the manufacturing-part list, which
					// stays empty for other types.
					if(endItem) {
						updateEBOMEqualantPLBOMConsumptionList = (List<BOMUsage>)bomSync.getBOMSyncDataForMBOMUpdate(context,CHANGE_ID,partId,plantObjectId);
						if(updateEBOMEqualantPLBOMConsumptionList != null && !updateEBOMEqualantPLBOMConsumptionList.isEmpty()) {
							updateEBOMEqualantPLBOMConsumptionList = updateEBOMEqualantPLBOMConsumptionData(context,updateEBOMEqualantPLBOMConsumptionList);
							if(updateEBOMEqualantPLBOMConsumptionList.size()>0)
								syncList.addAll(updateEBOMEqualantPLBOMConsumptionList);
						}
					}

				}else {

					// Manufacturing Parts are first placed under their PLBOM parent in this plant
					// before their own usages are synced.
					if(partObject.isKindOf(context,MBOMConstants.TYPE_MANUFACTURING_PART)) {
						addSyntheticPartToParentAsMBOM(context,partId,plantObjectId,plantId,mcoId,CHANGE_ID);
					}
					syncList = (List<BOMUsage>)bomSync.getBOMSyncData(context,RELATIONSHIP_SOURCE_BOM,plantObjectId,buildFromSource);
				}
			}

			// An empty usage list means nothing to apply; updateMBOM receives previousId and
			// previousActiveId in its personId and personName positions.
			if(!syncList.isEmpty())
				updateMBOM(context,plantObjectId,plantId,partId,changeMode,buildFromSource,mcoId,previousId,relPattern,previousActiveId,syncList);
		}
		catch(FrameworkException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Replaces each EBOM usage by the PLBOM connections that realise it in the current plant plan,
	 * keeping the usage's action. Each new usage holds the PLBOM connection id, its find number
	 * and reference designator, and the PLBOM connection's from object as restructured parent,
	 * which updateMBOM then uses as parent. Usages without PLBOM connections are dropped.
	 */
	private List<BOMUsage> updateEBOMEqualantPLBOMConsumptionData(Context context, List<BOMUsage> bomList) throws Exception {

		BOMUsage bomUsage = null;
		Iterator itrBom = bomList.iterator();
		String usageRelId = null;
		String action     = null;
		String findNumber = null;
		String referenceDesignator = null;
		StringList plbomRelIds = null;
		DomainRelationship plbomRel;
		String plbomToRelId = null;
		Map mapRelAttributes = null;
		Map selectRelAttributes = null;
		List<BOMUsage> eBOMPartNeedToUpdate = new LinkedList<>();
		BOMUsage eBOMSyncStructure = null;

		while(itrBom.hasNext()) {
			mapRelAttributes = new HashMap();
			bomUsage = (BOMUsage)itrBom.next();
			usageRelId = bomUsage.getUsageRelId();
			action = bomUsage.getAction();
			plbomRelIds = getPLBOMRelsFromEBOM(context,usageRelId);

			if(plbomRelIds.size()>0) {

				for (int i = 0; i < plbomRelIds.size(); i++) {
					plbomToRelId = (String) plbomRelIds.get(i);

					plbomRel = new DomainRelationship(plbomToRelId);

					String cmdFromId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump",new String[] {plbomToRelId,"from.id"});

					selectRelAttributes = plbomRel.getAttributeMap(context);
					findNumber = (String)selectRelAttributes.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
					referenceDesignator = (String)selectRelAttributes.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);


					mapRelAttributes.put("id[connection]", plbomRelIds.get(i));
					mapRelAttributes.put(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER,findNumber);
					mapRelAttributes.put(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, referenceDesignator);

					eBOMSyncStructure = new BOMUsage(mapRelAttributes,action);
					eBOMSyncStructure.setRestructuredParentId(cmdFromId);
					eBOMPartNeedToUpdate.add(eBOMSyncStructure);


				}

			}
		}
		return eBOMPartNeedToUpdate;

	}


	/**
	 * Places a Manufacturing Part under its PLBOM parent in the plant, unless the parent is a
	 * Synthetic Part or the part already has an MBOM or MBOM Pending connection in that plant; the
	 * PLBOM connection serves as the attribute source.
	 */
	private void addSyntheticPartToParentAsMBOM(Context context, String partId, String plantObjectId, String plantId, String mcoId, String changeId) throws Exception {

		try {
			String selectFromPartId = "to[PLBOM].from.id";
			String selectFromRelId = "to[PLBOM].id";

			StringList objectSelects = new StringList();
			objectSelects.addElement(selectFromPartId);
			objectSelects.addElement(selectFromRelId);

			DomainObject syntheticPartObj = new DomainObject(partId);
			Map syntheticPartInfo = syntheticPartObj.getInfo(context, objectSelects);

			String parentPartId = (String)syntheticPartInfo.get(selectFromPartId);
			DomainObject parentPart = new DomainObject(parentPartId);

			if(!parentPart.isKindOf(context, MBOMConstants.TYPE_SYNTHETIC_PART)) {

			String itemfromRelId = (String)syntheticPartInfo.get(selectFromRelId);

			String cmdConnectionExists = "print bus $1 select $2 dump";
			String strItemFromRelExists = "to["+MBOMConstants.RELATIONSHIP_MBOM_PENDING+","+MBOMConstants.RELATIONSHIP_MBOM+"|"+MBOMConstants.SELECT_ATTRIBUTE_PLANT_ID+"=="+plantId+"]";

			// The filtered select answers "false" when no such connection exists, which is the
			// only case that adds the part.
			if("false".equalsIgnoreCase(MqlUtil.mqlCommand(context,cmdConnectionExists, new String[] {partId, strItemFromRelExists}))){
				doAdd(context, parentPartId, partId, itemfromRelId, plantObjectId,plantId,mcoId,changeId);
			}

			}
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


    /**
     * Maps a plant name to its Plant ID attribute. Objects found with the name as pattern are
     * checked for an exact name match; an empty name or no match gives an empty string.
     */
    public static String getPlantID(Context context, String plantName) throws FrameworkException {
        String strPlantID = "";
        if (plantName == null || plantName.length() == 0) {
            return strPlantID;
        }
        StringList slPlantSelects = new StringList(MBOMConstants.SELECT_PLANT_ID);
        slPlantSelects.add(DomainConstants.SELECT_NAME);
        MapList mlPlantDetails = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, plantName, "*", "*", "*", "", false, slPlantSelects);

        if (mlPlantDetails != null) {
            for (int i = 0; i < mlPlantDetails.size(); i++) {
                Map mpPlantDetails = (Map) mlPlantDetails.get(i);
                if (plantName.equals(mpPlantDetails.get(DomainConstants.SELECT_NAME))) {
                    strPlantID = (String) mpPlantDetails.get(MBOMConstants.SELECT_PLANT_ID);
                    break;
                }
            }
        }
        return strPlantID;
    }


    /**
     * The select is filtered to MBOM Change connections from the given MCO and answers TRUE when
     * one exists; failures are rethrown as FrameworkException with the message only.
     */
    private boolean isMBOMChangeWithMCOExists(Context context, String strPart, String strMCO) throws Exception {
        boolean isMBOMChangeWithMCOExists = false;
        try {
            String strQuery = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", true, new String[] { strPart, "to[" + EngineeringConstants.RELATIONSHIP_MBOM_CHANGE + "|from.id==" + strMCO + "]" });
            if (UIUtil.isNotNullAndNotEmpty(strQuery) && "TRUE".equalsIgnoreCase(strQuery)) {
                isMBOMChangeWithMCOExists = true;
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return isMBOMChangeWithMCOExists;
    }


    /**
     * Adds the source part, or its switched-on manufacturing substitute, under strParent for the
     * plant and links the source EBOM connection to the new one through BOM Link. For each EBOM
     * substitute connection found from the source part's EBOM parents, the Switch of its
     * rel-to-rel connections is read, and the inner search stops at the first "Yes". Errors are
     * printed and swallowed.
     */
    public void checkSwitchValueForSubstitute(Context context, String strSrcPart, String strParent, String strParentRel, String strCompany, String strPlant, String strMCO, String strFindNumber) {
        String strSrcRel = null;
        String strNewRel = null;
        Object objTgtRel = null;
        String strSrcRelDump2 = null;
        String strSwitchDump = null;

        try {
            final String OUTPUT_DELIMITER1 = "|";
            String queryP = "print bus $1 select $2 dump $3";
            String relPID = MqlUtil.mqlCommand(context, queryP, new String[] { strSrcPart, "to[" + MBOMConstants.RELATIONSHIP_EBOM + "].from.id", OUTPUT_DELIMITER1 });

            String selPS = "from[" + MBOMConstants.RELATIONSHIP_EBOM + "].frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "]to.id";
            String queryS = "print bus $1 select $2 dump $3";
            strSrcRel = MqlUtil.mqlCommand(context, queryS, new String[] { relPID, selPS, OUTPUT_DELIMITER1 });
            StringList sl = FrameworkUtil.split(strSrcRel, "|");
            for (int i = 0; i < sl.size(); i++) {
                strSrcRel = (String) sl.get(i);
                String selPS1 = "tomid.id";
                String query2 = "print connection $1 select $2 dump $3";
                strSrcRelDump2 = MqlUtil.mqlCommand(context, query2, new String[] { strSrcRel, selPS1, OUTPUT_DELIMITER1 });
                StringList sl1 = FrameworkUtil.split(strSrcRelDump2, "|");
                for (int j = 0; j < sl1.size(); j++) {
                    strSrcRelDump2 = (String) sl1.get(j);
                    String selS2 = MBOMConstants.SELECT_ATTRIBUTE_SWITCH + ".value";
                    String queryP2 = "print connection $1 select $2 dump $3";
                    strSwitchDump = MqlUtil.mqlCommand(context, queryP2, new String[] { strSrcRelDump2, selS2, OUTPUT_DELIMITER1 });

                    // Only the inner loop stops; the outer loop goes on, so strSwitchDump ends
                    // with the value last read.
                    if ((strSwitchDump.equalsIgnoreCase("Yes"))) {
                        break;
                    }
                }
            }

            // Switch Yes adds the substitute target instead, marks the connection Substituted, and
            // sets Substitute For to find number and reference designator joined by "~", for
            // example "10~R1".
            if (strSwitchDump.equalsIgnoreCase("Yes")) {
                final String OUTPUT_DELIMITER3 = "|";
                String selP = "torel.to.id";
                String queryP1 = "print connection $1 select $2 dump $3";
                objTgtRel = MqlUtil.mqlCommand(context, queryP1, new String[] { strSrcRelDump2, selP, OUTPUT_DELIMITER3 });
                // Arguments reach doAdd positionally, so strCompany lands in mrPlantId, strPlant
                // in plantId, strMCO in mcoId and strFindNumber in mrType.
                strNewRel = doAdd(context, strParent, (String) objTgtRel, strParentRel, strCompany, strPlant, strMCO, strFindNumber);

                DomainRelationship drPlant = new DomainRelationship(strNewRel);
                ContextUtil.pushContext(context);
                try {
                // set the Substituted attribute to TRUE
                drPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");

                String fmNumber = DomainRelationship.getAttributeValue(context, strSrcRel, MBOMConstants.ATTRIBUTE_FIND_NUMBER);
                String refDes = DomainRelationship.getAttributeValue(context, strSrcRel, MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
                String subFor = fmNumber + "~" + refDes;
                drPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, subFor);
                } finally {
                    ContextUtil.popContext(context);
                }

            } else if (strSwitchDump.equalsIgnoreCase("No")) {
                strNewRel = doAdd(context, strParent, strSrcPart, strParentRel, strCompany, strPlant, strMCO, strFindNumber);
            }

            DomainRelationship drPlant = new DomainRelationship(strNewRel);
            ContextUtil.pushContext(context);
            try {
                // set the Has Manufacturing Substitute attribute to TRUE
                drPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
            } finally {
                ContextUtil.popContext(context);
            }
            // BOM Link runs from the source relationship to the new one, the link
            // getEBOMRelFromPLBOM follows back through tomid[BOM Link].fromrel.
            MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[] { MBOMConstants.RELATIONSHIP_BOM_LINK, strParentRel, strNewRel });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when an EBOM connection to the part carries an EBOM Substitute rel-to-rel; the
     * MQL existence select answers TRUE or FALSE.
     */
    public static boolean hasSubstitute(Context context, String strPart) throws Exception {
        String query = "print bus $1 select $2 dump $3";

        String strHasSubsitute = MqlUtil.mqlCommand(context, query, new String[] { strPart, "to[" + MBOMConstants.RELATIONSHIP_EBOM + "].frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "]", "|" });
        /**
         * If the query returns TRUE , the EBOM to this part has a substitute link
         */
        if (strHasSubsitute.equalsIgnoreCase(TRUE)) {
            return true;
        }
        return false;
    }


    /**
     * Returns true when the part has at least one outgoing Alternate connection.
     */
    public static boolean hasAlternate(Context context, String strPart) throws Exception {
        String query = "print bus $1 select $2 dump $3";

        String strHasAlternate = MqlUtil.mqlCommand(context, query, new String[] { strPart, "from[" + MBOMConstants.RELATIONSHIP_ALTERNATE + "]", "|" });
        /**
         * If the query returns TRUE , this part has alternate link
         */
        if (strHasAlternate.equalsIgnoreCase(TRUE)) {
            return true;
        }
        return false;
    }


    /**
     * Marks every MBOM and MBOM Pending child connection of the assembly in this plant for removal
     * under the MCO: a Remove operation on the connection, an MBOM Change to the child with BOM
     * Operation Remove, prerequisites on the changes that added it, and a cut of its proposed
     * effectivity. The connections themselves stay.
     */
    private void passivateMBOMForDirectAssembly(Context context, String strAssemblyId, String strPlantId, String strMCO) throws Exception {
        String strWhereClause = MBOMConstants.SELECT_PLANT_ID + " == '" + strPlantId + "'";

        DomainObject doAssembly = new DomainObject(strAssemblyId);

        Pattern relationShipPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
        relationShipPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

        StringList selectRelStmts = new StringList();
        selectRelStmts.add("id[connection]");

        StringList selectPartStmts = new StringList();
        selectPartStmts.add("id");

        MapList mlParts = doAssembly.getRelatedObjects(context, relationShipPattern.getPattern(), MBOMConstants.TYPE_PART, selectPartStmts, selectRelStmts, false, true, (short) 1, "", strWhereClause, 0);

        for (int i = 0; i < mlParts.size(); i++) {
            Map mpDetails = (Map) mlParts.get(i);
            String strMBOMId = (String) mpDetails.get("id[connection]");
            String strPartId = (String) mpDetails.get("id");

            // call doCut method with MBOM as input
            doCut(context, strMCO, strMBOMId);

            DomainRelationship connectMCOToPartAsMBOMChange = connectMCOToPartAsMBOMChange(context, strMCO, strPartId);
            connectMCOToPartAsMBOMChange.setAttributeValue(context, MBOMConstants.ATTRIBUTE_BOM_OPERATION, "Remove");

            addPrerequisite(context, strMBOMId, strMCO, MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
            new EffectivityFramework().updateRelProposedExpression(context, strMBOMId, strMCO, "cut");
        }
    }


    /**
     * Builds attribute values for an MBOM connection from an EBOM connection and the choice in
     * objSubAlt: Selected, the configured EBOM attributes, and the marks that set primaries,
     * substitutes and alternates apart. The select expressions run from the EBOM connection to the
     * responsibility rel-to-rel of the chosen kind, restricted to the plant.
     */
    private Map getMBOMAttributeValuesMap(Context context, String strEbomRelId, HashMap objSubAlt, String plantId) throws Exception {
        Object objMap = null;
        Object objMap1 = null;
        String strEbomRel[] = new String[1];
        Object objBusSelects = null;
        Object objMap2 = null;
        Map mpReturnMap = null;
        StringBuffer sbParentBusSelect = new StringBuffer();
        StringBuffer sbTomidSelect = new StringBuffer();
        StringBuffer sbSubFromSelect = new StringBuffer();
        StringBuffer sbSwitchSelect = new StringBuffer();
        StringBuffer sbAltFromSelect = new StringBuffer();
        StringBuffer sbAltSelect = new StringBuffer();
        StringBuffer sbSubAltSelect = new StringBuffer();
        String strSelected = (String) objSubAlt.get(MBOMConstants.ATTRIBUTE_SELECTED);
        String strBusId = (String) objSubAlt.get("PrmSubAltPartId");
        StringList slPart = (StringList) objSubAlt.get("PartIdList");
        boolean hasSubAlt = false;
        String EBomDumpConditionString;
        Map<String, String> mpTempMap = new HashMap<String, String>();
        Map<String, String> mbomAttrMap = new HashMap<String, String>();

        try {
            mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "" + strSelected);

            sbParentBusSelect.append("tomid[");
            sbParentBusSelect.append(MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY);

            sbSubFromSelect.append("frommid[");
            sbSubFromSelect.append(MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
            sbSubFromSelect.append("]");
            sbSubFromSelect.append(".");

            sbSwitchSelect.append("tomid[");
            sbSwitchSelect.append(MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY);

            sbAltFromSelect.append("to");
            sbAltFromSelect.append(".");
            sbAltFromSelect.append("from[");
            sbAltFromSelect.append(DomainConstants.RELATIONSHIP_ALTERNATE);
            sbAltFromSelect.append("]");
            sbAltFromSelect.append(".");

            sbAltSelect.append("tomid[");
            sbAltSelect.append(MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY);

            sbTomidSelect.append("|fromrel[");
            sbTomidSelect.append(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
            sbTomidSelect.append("]");
            sbTomidSelect.append(".");
            sbTomidSelect.append("from");
            sbTomidSelect.append(".");
            sbTomidSelect.append("attribute[");
            sbTomidSelect.append(MBOMConstants.ATTRIBUTE_PLANT_ID);
            sbTomidSelect.append("]");
            sbTomidSelect.append("==" + "'" + plantId + "'");

            StringList slSelectables = new StringList();
            String strTemp = "";
            String strCopytAttributes = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy");
            // Primary reads the EBOM-MR rel-to-rel directly; a substitute or alternate first goes
            // to the EBOM Substitute or Alternate connection whose to id is the chosen part.
            if (strSelected.equals("Primary")) {
                EBomDumpConditionString = sbParentBusSelect.toString() + sbTomidSelect.toString() + "]";
                strTemp = sbParentBusSelect.toString() + "]";
            } else {
                String temp = "";
                if (strSelected.equals("Manufacturing Substitute")) {
                    sbSubAltSelect.append("frommid[");
                    sbSubAltSelect.append(MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
                    temp = sbSwitchSelect.toString();
                    strTemp = sbSubFromSelect.toString() + sbSwitchSelect.toString() + "]";
                } else if (strSelected.equals("Alternate")) {
                    sbSubAltSelect.append("to.from[");
                    sbSubAltSelect.append(DomainConstants.RELATIONSHIP_ALTERNATE);
                    temp = sbAltSelect.toString();
                    strTemp = sbAltFromSelect.toString() + sbAltSelect.toString() + "]";
                }

                sbSubAltSelect.append("|");
                sbSubAltSelect.append("to.id");
                sbSubAltSelect.append("==");
                sbSubAltSelect.append("'" + strBusId + "'");
                sbSubAltSelect.append("]");
                sbSubAltSelect.append(".");
                EBomDumpConditionString = sbSubAltSelect.toString() + temp + sbTomidSelect.toString() + "]";
            }

            slSelectables.addElement(EBomDumpConditionString);

            if (strSelected.equals("Manufacturing Substitute")) {
                StringTokenizer stringTokenizer = new StringTokenizer(strCopytAttributes, "|");
                while (stringTokenizer.hasMoreTokens()) {
                    String str = stringTokenizer.nextToken();
                    slSelectables.addElement(sbSubAltSelect.toString() + "attribute[" + PropertyUtil.getSchemaProperty(context, str) + "]");
                }
            }

            slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_STYPE);
            slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_ENDDATE);
            slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_STARTDATE);

            if (!strSelected.equalsIgnoreCase("Primary")) {
                slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK);
                slSelectables.addElement(EBomDumpConditionString + "." + MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS);
            }

            strEbomRel[0] = strEbomRelId;
            DomainRelationship relObj = new DomainRelationship(strEbomRelId);
            MapList mlBus = DomainRelationship.getInfo(context, strEbomRel, slSelectables);
            mpReturnMap = (Map) mlBus.get(0);

            String strPlantCopy = (String) mpReturnMap.get(strTemp);

            Map copyAttributes = new HashMap();
            if ("True".equalsIgnoreCase(strPlantCopy)) {
                copyAttributes.put(MBOMConstants.ATTRIBUTE_STYPE, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_STYPE));
                copyAttributes.put(MBOMConstants.ATTRIBUTE_ENDDATE, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_ENDDATE));
                copyAttributes.put(MBOMConstants.ATTRIBUTE_STARTDATE, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_STARTDATE));
                if (!strSelected.equalsIgnoreCase("Primary")) {
                    copyAttributes.put(MBOMConstants.ATTRIBUTE_PREF_RANK, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK));
                    copyAttributes.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, mpReturnMap.get(strTemp + "." + MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS));
                }
            }

            mpTempMap = relObj.getAttributeMap(context);
            StringTokenizer stringTokenizer = new StringTokenizer(strCopytAttributes, "|");
            while (stringTokenizer.hasMoreTokens()) {
                String str = stringTokenizer.nextToken();
                // The configured attributes are copied from the EBOM connection itself.
                mbomAttrMap.put(PropertyUtil.getSchemaProperty(context, str), mpTempMap.get(PropertyUtil.getSchemaProperty(context, str)));
            }

            // A manufacturing substitute takes its configured attributes from the substitute
            // connection and ends with Selected "Unassigned" and Has Manufacturing Substitute
            // TRUE; the later branches do not change Selected for it.
            if (strSelected.equalsIgnoreCase("Manufacturing Substitute")) {
                StringTokenizer stringTokenizer2 = new StringTokenizer(strCopytAttributes, "|");
                while (stringTokenizer2.hasMoreTokens()) {
                    String str = stringTokenizer2.nextToken();
                    copyAttributes.put(PropertyUtil.getSchemaProperty(context, str), mpReturnMap.get(sbSubFromSelect.toString() + "attribute[" + PropertyUtil.getSchemaProperty(context, str) + "]"));
                }
                mbomAttrMap.putAll(copyAttributes);
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "Unassigned");
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
            }
            StringTokenizer attrTokenizer = new StringTokenizer(strCopytAttributes, "|");
            while (attrTokenizer.hasMoreTokens()) {
                String str = attrTokenizer.nextToken();
                copyAttributes.put(PropertyUtil.getSchemaProperty(context, str), mpTempMap.get(PropertyUtil.getSchemaProperty(context, str)));
            }

            if (!strSelected.equalsIgnoreCase("Manufacturing Substitute")) {

                mbomAttrMap.putAll(copyAttributes);
            }

            // Primary gets Selected "Primary", Auth Status "A", rank "1", and Has Manufacturing
            // Substitute TRUE when the part list from isPartHasSubstituteorAlternate holds more
            // than one id.
            if (strSelected.equalsIgnoreCase("Primary")) {
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "Primary");
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, "A");
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_PREF_RANK, "1");
                if (slPart.size() > 1) {
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
                    hasSubAlt = true;
                }
            } else if (strSelected.equalsIgnoreCase("Alternate")) {
                // Alternates with a chosen part get Substitute For as find number and reference
                // designator joined by "~"; find number "20" with an empty designator gives "20~".
                if (strBusId != null && !"".equals(strBusId)) {
                    hasSubAlt = true;
                    String strFindNumber = mbomAttrMap.get(DomainConstants.ATTRIBUTE_FIND_NUMBER);
                    String strRefDesg = mbomAttrMap.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
                    String strSubsti = strFindNumber + "~" + strRefDesg;
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubsti);
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
                }
            } else {
                // Any other choice, which includes Manufacturing Substitute, always gets
                // Substitute For, and Has Manufacturing Substitute is set when a part was chosen.
                String strFindNumber = mbomAttrMap.get(DomainConstants.ATTRIBUTE_FIND_NUMBER);
                String strRefDesg = mbomAttrMap.get(DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
                String strSubsti = strFindNumber + "~" + strRefDesg;
                mbomAttrMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubsti);
                if (strBusId != null && !"".equals(strBusId)) {
                    hasSubAlt = true;
                    mbomAttrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
                }
            }
            return mbomAttrMap;
        }

        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Decides which part fills an EBOM position in the plant: the primary, a manufacturing
     * substitute or an alternate, as the one whose responsibility Switch is "Yes". The kinds are
     * checked in that order and a later Yes overwrites an earlier one, so a Yes on both primary
     * and alternate selects the alternate. Without any Yes, Primary and the EBOM child are used.
     * The returned map always holds PartIdList, so it is never empty.
     */
    private HashMap isPartHasSubstituteorAlternate(Context context, String connID, String plantId) throws Exception {
        HashMap subAltMap = new HashMap();
        String selectedArray[] = { "Primary", "Manufacturing Substitute", "Alternate" };
        StringBuffer sbParentBusSelect = new StringBuffer();
        StringBuffer sbChildBusSelect = new StringBuffer();
        StringBuffer sbSubFromSelect = new StringBuffer();
        StringBuffer sbSwitchSelect = new StringBuffer();
        StringBuffer sbAltFromSelect = new StringBuffer();
        StringBuffer sbAltMidSelect = new StringBuffer();
        StringBuffer sbTomidSelect = new StringBuffer();
        StringBuffer sbWhereCondition = new StringBuffer();
        Object partIdArray[] = new Object[3];
        String[] strArEBOM = new String[1];
        Object objMap = null;
        StringList slSelectParts = new StringList();
        sbParentBusSelect.append("tomid[");
        sbParentBusSelect.append(MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY);
        sbChildBusSelect.append("]");
        sbChildBusSelect.append(".");
        sbChildBusSelect.append("torel[");
        sbChildBusSelect.append(DomainConstants.RELATIONSHIP_EBOM);
        sbChildBusSelect.append("]");
        sbChildBusSelect.append(".");
        sbSubFromSelect.append("frommid[");
        sbSubFromSelect.append(MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
        sbSubFromSelect.append("]");
        sbSubFromSelect.append(".");
        sbSwitchSelect.append("tomid[");
        sbSwitchSelect.append(MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY);
        sbAltFromSelect.append("to");
        sbAltFromSelect.append(".");
        sbAltFromSelect.append("from[");
        sbAltFromSelect.append(DomainConstants.RELATIONSHIP_ALTERNATE);
        sbAltFromSelect.append("]");
        sbAltFromSelect.append(".");
        sbAltMidSelect.append("tomid[");
        sbAltMidSelect.append(MBOMConstants.RELATIONSHIP_ALTERNATE_MANUFACTURING_RESPONSIBILITY);
        sbTomidSelect.append("|fromrel[");
        sbTomidSelect.append(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
        sbTomidSelect.append("]");
        sbTomidSelect.append(".");
        sbTomidSelect.append("from");
        sbTomidSelect.append(".");
        sbTomidSelect.append("attribute[");
        sbTomidSelect.append(MBOMConstants.ATTRIBUTE_PLANT_ID);
        sbTomidSelect.append("]");
        sbTomidSelect.append("==" + "'" + plantId + "'");
        sbWhereCondition.append("]");
        sbWhereCondition.append(".");
        sbWhereCondition.append(MBOMConstants.SELECT_ATTRIBUTE_SWITCH);
        String primaryQuery = sbParentBusSelect.toString() + sbTomidSelect.toString() + sbWhereCondition.toString();
        slSelectParts.addElement(primaryQuery);
        String primarImpPartquery = sbParentBusSelect.toString() + sbTomidSelect.toString() + sbChildBusSelect.toString() + "to.id";
        slSelectParts.addElement(primarImpPartquery);
        String substitutequery = sbSubFromSelect.toString() + sbSwitchSelect.toString() + sbTomidSelect.toString() + sbWhereCondition.toString();
        slSelectParts.addElement(substitutequery);
        String substituteImpPartquery = sbSubFromSelect.toString() + "to.id";
        slSelectParts.addElement(substituteImpPartquery);
        String altQuery = sbAltFromSelect.toString() + sbAltMidSelect.toString() + sbTomidSelect.toString() + sbWhereCondition.toString();
        slSelectParts.addElement(altQuery);
        String altImpPartquery = sbAltFromSelect.toString() + "to.id";
        slSelectParts.addElement(altImpPartquery);
        try {
            strArEBOM[0] = connID;
            DomainRelationship greenMbomRelObj = new DomainRelationship(connID);
            MapList mlBus = DomainRelationship.getInfo(context, strArEBOM, slSelectParts);
            Map mpReturnMap = (Map) mlBus.get(0);

            String whereArray[] = new String[3];
            String whereArrayImportPart[] = new String[3];

            whereArray[0] = sbParentBusSelect.toString() + sbWhereCondition.toString();
            whereArray[1] = sbSubFromSelect.toString() + sbSwitchSelect.toString() + sbWhereCondition.toString();
            whereArray[2] = sbAltFromSelect.toString() + sbAltMidSelect.toString() + sbWhereCondition.toString();
            whereArrayImportPart[0] = sbParentBusSelect.toString() + sbChildBusSelect.toString() + "to.id";
            whereArrayImportPart[1] = sbSubFromSelect.toString() + "to.id";
            whereArrayImportPart[2] = sbAltFromSelect.toString() + "to.id";

            // pick the primary, substitute or alternate part whose switch is Yes
            StringList partIdList = new StringList();
            for (int i = 0; i < partIdArray.length; i++) {
                partIdArray[i] = mpReturnMap.get(whereArray[i]);
                if (partIdArray[i] != null) {
                    Object partIDObj;
                    StringList partIdListArray = new StringList();
                    StringList srList = new StringList();
                    partIDObj = mpReturnMap.get(whereArrayImportPart[i]);
                    if (partIdArray[i] instanceof String) {
                        srList.add((String) partIdArray[i]);
                        if (partIDObj instanceof String) {
                            partIdListArray.addElement((String) partIDObj);
                            partIdList.addElement((String) partIDObj);
                        } else if (partIDObj instanceof StringList) {
                            partIdListArray = (StringList) partIDObj;
                            partIdList.addElement((StringList) partIDObj);
                        }
                    } else if (partIdArray[i] instanceof StringList) {
                        srList = (StringList) partIdArray[i];
                        if (partIDObj instanceof String) {
                            partIdListArray.addElement((String) partIDObj);
                        } else if (partIDObj instanceof StringList) {
                            partIdListArray = (StringList) partIDObj;
                        }
                        for (int k = 0; k < partIdListArray.size(); k++) {
                            partIdList.addElement((String) partIdListArray.get(k));
                        }

                    }

                    // Switch values and part ids are paired by position up to the shorter list.
                    for (int j = 0; j < srList.size() && j < partIdListArray.size(); j++) {
                        String partId = (String) partIdListArray.get(j);
                        if (((String) srList.get(j)).equalsIgnoreCase("Yes")) {
                            subAltMap.put(MBOMConstants.ATTRIBUTE_SELECTED, selectedArray[i]);
                            subAltMap.put("PrmSubAltPartId", partId);
                        }
                    }
                }
            }
            // Fallback to Primary with the EBOM connection's child when no Yes was found.
            String strPS = (String) subAltMap.get("PrmSubAltPartId");
            if ("".equals(strPS) || strPS == null) {
                subAltMap.put(MBOMConstants.ATTRIBUTE_SELECTED, "Primary");
                strPS = (String) mpReturnMap.get(sbParentBusSelect.toString() + sbChildBusSelect.toString() + "to.id");
                subAltMap.put("PrmSubAltPartId", strPS);
            }
            subAltMap.put("PartIdList", partIdList);
            getMBOMAttributeValuesMap(context, connID, subAltMap, plantId);
            return subAltMap;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

	

	/**
	 * Applies a list of usages to the parent's MBOM in one plant. The child may be replaced by a
	 * chosen substitute or alternate; "add" effects out what sits at the same position and adds
	 * the child, "cut" removes or effects out, and "mod" or "ALT SUB cut" replaces the connection
	 * with one carrying the plant sequence. Non-end-item children may then be generated
	 * recursively.
	 */
	private void updateMBOM(Context context, String mrPlantId,
			String attributePlantId, String parentId, String editMode, boolean generatePlantSpecificEBOM,
			String changeId, String personId, Pattern statePattern,
			String personName, List<BOMUsage> usages)
			throws Exception, FrameworkException, MatrixException {

		ListIterator itrUsages = usages.listIterator();
		BOMUsage bomUsage = null;

		String bomFrom = null;
		StringList slObjectSelects=null;

		boolean endItem = false;

		slObjectSelects = new StringList(3);
		slObjectSelects.addElement(DomainConstants.SELECT_ID);
		slObjectSelects.addElement(MBOMConstants.SELECT_END_ITEM);
		slObjectSelects.addElement(DomainConstants.SELECT_NAME);
    	// Get the Consideration Part for only for the selected Plants.
    	slObjectSelects.addElement(SELECT_BOM_FROM);

		while (itrUsages.hasNext()) {
			bomUsage = (BOMUsage) itrUsages.next();

			// Usages without a plant apply to every plant; usages for another plant are skipped.
			String uniqPlantId = bomUsage.getUniqPlantId();

			// If the plant is not selected in Update dialog the plant is not
			// proceed in further steps
			if (null == uniqPlantId || uniqPlantId.equals(attributePlantId)) {
				String action = bomUsage.getAction();
				// hmsObjectId keeps the usage's original child for the MR check and the recursion
				// even when usedId is replaced later.
				String usedId = bomUsage.getUsageChildId();
				// keeps the original child id, usedId may be replaced below
				String hmsObjectId = usedId;
				String structureUpdated = "false";
				String currRelId=bomUsage.getUsageRelId();
				if (null != usedId && !"".equals(usedId)) {
					DomainObject dObj = new DomainObject(usedId);
					Map mapPart = dObj.getInfo(context,slObjectSelects);
					String strEndItem = (String) mapPart.get(MBOMConstants.SELECT_END_ITEM);
					bomFrom = (String) mapPart.get(SELECT_BOM_FROM);
					endItem = isEndItem(strEndItem);
					// Update only non end items which are already compiled.
					if (UIUtil.isNullOrEmpty(personName)) {
						// The select checks for an incoming Current MR from this plant object, and
						// "true" later blocks recursion into the child. It runs only when
						// personName is empty, which holds for every caller except
						// generatePlantSpecificMBOM with a previous active revision.
						String commandStatement = "to["
								+ MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY
								+ "|from.id==" + mrPlantId + " " + " AND "
								+ MBOMConstants.SELECT_STATUS + " "
								+ "== const Current] ";

						// checks whether the object has a current responsibility for this plant
						structureUpdated = MqlUtil.mqlCommand(context,
								"print bus $1 select $2 $3", new String[] {
								hmsObjectId, commandStatement, "dump" });

					}
				}
				Map attributesMap = new HashMap();
					
				String phantomId=null;
				
				if(UIUtil.isNotNullAndNotEmpty(currRelId)){
					// The usage connection is mapped back to its EBOM connection; when the EBOM
					// child's MBOM parent is a Phantom Part, that phantom is where the old
					// position is effected out and the EBOM child is what gets added.
					String ebomRelId = getEBOMRelFromPLBOM( context,currRelId);
					String fromRel = MqlUtil.mqlCommand(context,"print connection $1 select $2 dump $3",new String[]{ebomRelId,"to.id","|"});
					String isPhantom = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{fromRel,"to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING+","+MBOMConstants.RELATIONSHIP_MBOM+"].from.type"  ,"|"});
					if(MBOMConstants.TYPE_PHANTOM_PART.equals(isPhantom)){
						phantomId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{fromRel,"to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING+","+MBOMConstants.RELATIONSHIP_MBOM+"].from.id" ,"|"});
						usedId=  fromRel;
					}
					
					// A chosen substitute or alternate replaces the child and supplies the
					// attribute values for the new connection.
					HashMap hmpPartHasSubstituteorAlternate=isPartHasSubstituteorAlternate(context, ebomRelId, attributePlantId);
					if(hmpPartHasSubstituteorAlternate.size()>0){
							
						attributesMap= getMBOMAttributeValuesMap(context,
								ebomRelId, hmpPartHasSubstituteorAlternate,
								attributePlantId);
						String prmSubAltPartId = (String)hmpPartHasSubstituteorAlternate.get("PrmSubAltPartId");
						if(null!=prmSubAltPartId && !prmSubAltPartId.equals("null") &&  !prmSubAltPartId.equals(""))
						usedId=prmSubAltPartId;
					}
				}
		
				// Attributes that createPendingMBOM already copies are removed before the rest are
				// written.
				StringList attributesToCopyList=FrameworkUtil.split(EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy"), "|");
				for (int i = 0; i < attributesToCopyList.size(); i++) {
					attributesMap.remove(PropertyUtil.getSchemaProperty(context,(String) attributesToCopyList.get(i)));

				}

				if ("add".equalsIgnoreCase(action)) {

					// Restructured parents come from updateEBOMEqualantPLBOMConsumptionData; when
					// present, the new connection goes under that parent instead of parentId.
					String restructuredConsumptionRel = bomUsage.getRestructuredParentId();
					if(UIUtil.isNotNullAndNotEmpty(phantomId)){
						effectoutPrimary(context, phantomId, changeId, attributePlantId, bomUsage);
					}
					else if(UIUtil.isNotNullAndNotEmpty(restructuredConsumptionRel) ){
						effectoutPrimary(context, restructuredConsumptionRel, changeId, attributePlantId, bomUsage);
					}
					else{
						effectoutPrimary(context, parentId, changeId, attributePlantId, bomUsage);
					}
					// Fully consumed grandparent positions are also effected out; this acts only
					// when the parent is a Synthetic Part.
					effectoutFullyConsumedParent(context,parentId,changeId,attributePlantId,bomUsage);
					String mrRelId = null;
					if (UIUtil.isNullOrEmpty(restructuredConsumptionRel))
					{
						mrRelId = doAdd(context, parentId, usedId, currRelId, mrPlantId, attributePlantId,changeId,CHANGE_ID);
					}
				    else
					{
				              mrRelId = doAdd(context, restructuredConsumptionRel, usedId, currRelId, mrPlantId, attributePlantId,changeId,CHANGE_ID);
					}
										
					// Set attributes obtained from the EBOM Relationship to the
					// new connection.
					if(attributesMap.size()>0){
						DomainRelationship dRel = new DomainRelationship(mrRelId);
						dRel.setAttributeValues(context, attributesMap);
					}

					
				} else if ("cut".equalsIgnoreCase(action)) {
					// With EBOM as source the old connection is disconnected through doRemove;
					// with PLBOM it is only effected out.
					if(RELATIONSHIP_SOURCE_BOM.equals(MBOMConstants.RELATIONSHIP_EBOM)){
						doRemove(context, parentId, changeId, attributePlantId, bomUsage);
					}
					else{
						effectoutPrimary(context, parentId, changeId, attributePlantId, bomUsage);
					}
				} else if ("mod".equalsIgnoreCase(bomUsage.getAction())
						|| "ALT SUB cut".equalsIgnoreCase(action)
						) {
					Map updateAttrMap = new HashMap();

					// Get the old Result from previous Revision.
					String sRelIdofPrevRrevMasterParent = bomUsage.getPreviousRevSourceRelId();

					// When the usage names a previous-revision source connection, doRemove
					// positions on that connection's parent; otherwise the old connection is
					// effected out under parentId.
					if (null != sRelIdofPrevRrevMasterParent
							&& sRelIdofPrevRrevMasterParent.length() > 0) {
						doRemove(context,parentId,changeId,attributePlantId,bomUsage);
					} else {
						effectoutPrimary(context, parentId, changeId, attributePlantId, bomUsage);
					}

					String mrRelId = doAdd(context,parentId, usedId, currRelId, mrPlantId, attributePlantId, changeId,CHANGE_ID);
					// The replacement connection gets the plant's sequence from
					// CONTEXT_PLANT_SEQUENCE.
					updateAttrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,(String) CONTEXT_PLANT_SEQUENCE.get(attributePlantId));						
					DomainRelationship.setAttributeValues(context, mrRelId, updateAttrMap);						
					if(attributesMap.size()>0){
						DomainRelationship dRel = new DomainRelationship(mrRelId);
						dRel.setAttributeValues(context, attributesMap);
					}
		}
				// Recursion into the child uses the original child id and needs all four
				// conditions: generation from source, a non-end item, no Current MR found for this
				// plant, and a "true" answer for an outgoing source BOM connection.
				String parentEndItemId=null;
				parentEndItemId = hmsObjectId;
				//Update Plant Specific EBOM for the selected MR Plants for the item(Non Endtem).
				if(generatePlantSpecificEBOM && !endItem && !"true".equalsIgnoreCase(structureUpdated) && "true".equalsIgnoreCase(bomFrom))
					generatePlantSpecificMBOM(context, mrPlantId, attributePlantId,parentEndItemId, editMode);
				// Reset so the next usage does not inherit this one's flags.
				bomFrom = "false";
				structureUpdated = "false";
			}
	}
	}


	/**
	 * Retrieves Top Level Parent Consumption Id
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param connectionId
	 *            - string holding Consumption connection Id
	 * @return The Top Level Parent Consumption Id
	 * @throws Exception
	 *             if the operation fails
	 */
	private String getTopLevelParentConsumptionId(Context context,
			String connectionId) throws Exception {
		// The PLBOMUsage path owner containing the connection's physical id is read, and the last
		// element of its "plbom parent usage data" is converted back to a connection id; with no
		// path the result is empty.
		PathUtil pu = new PathUtil();
		MBOMUtil ml = new MBOMUtil();
		StringList paths = new StringList();
		String toplevelParentConsumptionId = "";

		paths = pu.getPathOwner(context, "PLBOMUsage", "containing",
				"eService Production", ml.getPhysicalIdFromConnection(context,
						connectionId));

		if (paths.size() != 0) {
			Map mPathInfo = pu.getPathData(context, (String) paths.get(0));
			StringList pathLabels = pu.getPhysicalIdListFromElems((Vector) mPathInfo.get("plbom parent usage data"));
			toplevelParentConsumptionId = pu.getIdFromPhysicalConnectionId(context, (String)pathLabels.get(pathLabels.size()-1));
		}

		return toplevelParentConsumptionId;
	}


	/**
	 * Removes the consumed state of Part if its fully consumed in any other
	 * path and updates the pathstatus
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param parentId
	 *            - String holding Parent Part ID
	 * @param changeId
	 *            - string holding changeId
	 * @param plantId
	 *            - string holding MR Plant Id
	 * @param bomUsage
	 *            - BomUsage instance
	 * @throws Exception
	 *             if the operation fails
	 */
	private void effectoutFullyConsumedParent(Context context,
			String parentId, String changeId, String plantId, BOMUsage bomUsage)
			throws Exception {
		
		// For a Synthetic Part parent, finds its first PLBOM parent end item and, when that item
		// has MBOM-family children with EC Part policy, effects out the child there at the
		// position of the usage's top-level consumption in this plant.
		DomainObject dmParentBusObj = DomainObject.newInstance(context); 
		dmParentBusObj.setId(parentId);
		
		if(dmParentBusObj.isKindOf(context, MBOMConstants.TYPE_SYNTHETIC_PART)){


			// Only the first parent end item is used; get(0) expects at least one.
			Map mGrandParentEndItem = (Map) getImmediateParentEndItems(context,
					parentId, MBOMConstants.RELATIONSHIP_PLBOM).get(0);
			String grandParentId = (String) mGrandParentEndItem.get(DomainConstants.SELECT_ID);

			dmParentBusObj.setId(grandParentId);

			Pattern p = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
			p.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

			StringList slBusSelectStmts = new StringList();
			slBusSelectStmts.addElement(DomainConstants.SELECT_ID);

			StringList slRelSelectStmts = new StringList();
			slRelSelectStmts.addElement("id[connection]");

			short sRecursionLevel = 1;
			String strBusWhere = "";
			String strRelWhere = "";

			// false and true go into the to and from positions, so the grandparent is expanded to
			// its children.
			boolean bGetFrom = false;
			boolean bGetTo = true;

			strBusWhere = "";
			strRelWhere = "to.policy=='" + MBOMConstants.POLICY_EC_PART + "'";

			MapList mlGrandParents = dmParentBusObj.getRelatedObjects(context,
					p.getPattern(), MBOMConstants.TYPE_PART, slBusSelectStmts,
					slRelSelectStmts, bGetFrom, bGetTo, sRecursionLevel,
					strBusWhere, strRelWhere, 0);
			
			if(!mlGrandParents.isEmpty()){
				String strConsumptionId=getTopLevelParentConsumptionId(context, bomUsage.getUsageRelId());
				if(strConsumptionId!=null && !"".equals(strConsumptionId)){
					DomainRelationship dr =new DomainRelationship(strConsumptionId);
					Map toplevelparentRelationshipInfo =dr.getAttributeMap(context);
					String sFindNumber=(String)toplevelparentRelationshipInfo.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
					String sRefDesignator=(String)toplevelparentRelationshipInfo.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
					

					// The filter requires the top-level consumption's find number and reference
					// designator, the plant, and a child with EC Part policy.
					StringBuffer sb = new StringBuffer();
					sb.append(MBOMConstants.SELECT_FIND_NUMBER);
					sb.append("=='");
					sb.append(sFindNumber);
					sb.append("' && ");
					
					sb.append(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					sb.append("=='");
					sb.append(sRefDesignator);
					sb.append("' && ");
					
					sb.append(MBOMConstants.SELECT_PLANT_ID);
					sb.append("=='");
					sb.append(plantId);
					sb.append("'");
					
					
					sb.append(" && to.");
					sb.append("policy");
					sb.append("=='");
					sb.append(MBOMConstants.POLICY_EC_PART);
					
					sb.append("'");
					
					effectoutPrimary(context, grandParentId,changeId,plantId, bomUsage, "", sb.toString());
				}
			} 
		}
	}

	
	/**
	 * Maps a PLBOM connection to the EBOM connection it comes from; other relationships, or PLBOM
	 * connections whose to end is a manufacturing type, come back unchanged. When the from end is
	 * a manufacturing type the PLBOMUsage path gives the first "ebom end item data" element,
	 * otherwise the BOM Link source is read; an empty result falls back to the input id.
	 */
	public String getEBOMRelFromPLBOM(Context context, String sPlbomRelId) throws FrameworkException,
		Exception, MatrixException {
		// Output EBOM Relationship Id
		String ebomRelId = sPlbomRelId;
		try{
			String mqlPlbomCommand = "print connection $1 select $2 $3 $4 dump $5";
			String sPlbomDetails = MqlUtil.mqlCommand(context,
					mqlPlbomCommand, new String[] { sPlbomRelId, "name", "from.id","to.id", "|" });
			// The dump holds relationship name, from id and to id separated by "|".
			StringList sPlbomDetailList = FrameworkUtil.split(sPlbomDetails, "|");
			// Rel Name
			String sRelName = (String) sPlbomDetailList.get(0);
			// From Id
			String sFromId = (String) sPlbomDetailList.get(1);
			StringList typeSelects = new StringList();
			typeSelects.add("type");
			typeSelects.add("policy");
			// From Type
			String sFromType = (String) new DomainObject(sFromId).getInfo(context,typeSelects).get("type");
			
			// To Id
			String sToId = (String) sPlbomDetailList.get(2);
			// To Type
			String sToType = (String) new DomainObject(sToId).getInfo(context,typeSelects).get("type");

			// If a Plbom is passed
			String commandString = "print connection $1 select $2 $3";
			// contains matches any relationship name that includes the PLBOM name.
			if (sRelName.contains(MBOMConstants.RELATIONSHIP_PLBOM)
						&& !(PathUtil.getManufacturingTypes(context).contains(sToType))) {

					// If a Plbom is passed forwards or backwards, get the Ebom
					// Rel Id from it
					// using a different query than the one above
					// If the From of the Plbom is a Manufacturing Item, the
					// passed Plbom may be forwards or backwards
					if (PathUtil.getManufacturingTypes(context).contains(sFromType)) {

						String plbomPhysicalId = MqlUtil.mqlCommand(context,
								commandString, new String[] { sPlbomRelId,"physicalid", "dump" });

						PathUtil pu = new PathUtil();
						StringList paths = pu.getPathOwner(context, "PLBOMUsage","containing", "eService Production", plbomPhysicalId);

						String absPhysicalId = "";

						if (paths.size() > 0) {
							Map mPathInfo = pu.getPathData(context,(String) paths.get(0));

							// Get all the EBOM Physical Ids in this path
							StringList pathLabels = pu.getPhysicalIdListFromElems((Vector) mPathInfo.get("ebom end item data"));

							if (pathLabels != null && pathLabels.size() > 0) {
								absPhysicalId = (String) pathLabels.get(0);
								ebomRelId = absPhysicalId;
							}
						} else {
							// the BOM Link will be retrieved using MQL and
							// covering the case where PLBOM is forwards OR
							// backwards
							ebomRelId = MqlUtil
									.mqlCommand(context, commandString, new String[] { sPlbomRelId, "tomid["+ MBOMConstants.RELATIONSHIP_BOM_LINK+ "].fromrel.id", "dump" });
						}
					} else {
						ebomRelId = MqlUtil.mqlCommand(context, commandString,
								new String[] { sPlbomRelId, "tomid["+ MBOMConstants.RELATIONSHIP_BOM_LINK+ "].fromrel.id", "dump" });

					}

					if(UIUtil.isNullOrEmpty(ebomRelId)){
						ebomRelId  = sPlbomRelId;
					}

				}
			}
			catch(Exception e){
				throw new FrameworkException(e.getMessage());
			}
			return ebomRelId;
	}

	
	
	/*******************************************************************
	 * Retrieves PLBOM Relationships from the Ebom Relationship passed in argument and the
	 * plant specific Manufacturing Plan.
	 * It checks for EBOM-MFGPlan MP Effectivity in the PLBOMUsage path. If a path exists with same Plant, 
	 * retrieves the PLBOM Relationship in the that path. If the path does not exists, means that the Ebom Relationship 
	 *  is End Item or plant specific EBOM is available
	 * 
	 * Since an Ebom can have 1 Plbom Relationship, the returned Plbom List can 
	 * only have 1 PLBOM Relationship Physical Id
	 * Which points to - Ebom Id of this function
	 * @param context
	 * @param sEbomRelId
	 * @return StringList
	 * @throws FrameworkException
	 * @throws Exception
	 * @throws MatrixException
	 ******************************************************************/
	public StringList getPLBOMRelsFromEBOM(Context context,
			String sEbomRelId) throws FrameworkException, Exception, MatrixException {

		// Finds the PLBOM connections that realise an EBOM connection in the current plant plan;
		// PLANT_SPECIFIC_MP must hold that plan. The EBOM connections linked from the given one
		// through BOM Link are searched for one tied to the plan, and PLBOMUsage paths containing
		// it that list the plan yield PLBOM connections, each once. Without such paths, the EBOM
		// connection's physical id is returned when the given connection is on no EndItemPath, and
		// an empty list otherwise.
		StringList results = new StringList();
		PathUtil pu = new PathUtil();
		
		String queryPrintRelId="print connection $1 select $2 dump";
		String fromMidEbomRelId="frommid[BOM Link].torel.id";
		StringList EbomRelIdList=FrameworkUtil.split(MqlUtil.mqlCommand(context,queryPrintRelId,sEbomRelId,fromMidEbomRelId),",");
		String physicalMPId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",PLANT_SPECIFIC_MP,"physicalid");
		
		PLBOMEffectivity pe = new PLBOMEffectivity();
		String ebomRelPhysId =null;
		for(int i=0; i<EbomRelIdList.size();i++){
			String ebomRelId = (String)EbomRelIdList.get(i);
			// Stops at the first EBOM connection whose manufacturing plans include this plan's
			// physical id.
			if (pe.getMFGPlanIds(context, ebomRelId).contains(physicalMPId)) {
				ebomRelPhysId = pu.getPhysicalIdFromConnection(context,ebomRelId);
				break;
			}
		}

		// The plant specific EBOM path 
		StringList pathOwners = pu.getPathOwner(context, "PLBOMUsage", "containing","eService Production", ebomRelPhysId);
		
		String PLBOMRelPhysicalId = "";
		Vector vPLBOMUsageData = null;
		StringList physicalIdList = null;
		
		if(pathOwners.size() > 0){
			// We have path, means that there is plant specific EBOM in DB, its Plbom relationship Ids will be fetched
			for (int i = 0; i < pathOwners.size(); i++) {
				Map mPathData = pu.getPathData(context, (String) pathOwners.get(i));
				
				vPLBOMUsageData = (Vector) mPathData.get("plbom usage data");//output plbom relationships

				// Get allowed plants in this path
				Vector vContextPlanData = (Vector) mPathData.get("context plan data");//context plans list in this path
				physicalIdList = pu.getPhysicalIdListFromElems(vContextPlanData);//get physical ids
				// Only paths whose context plan data lists this plan are used.
				if (physicalIdList.contains(physicalMPId)) {
					// We expect only one Plbom Relationship in this allowed path
					physicalIdList = pu.getPhysicalIdListFromElems(vPLBOMUsageData);//get physical ids

					for (int j = 0; j < physicalIdList.size(); j++) {
						PLBOMRelPhysicalId = (String) physicalIdList.get(j);
						DomainRelationship plbomRel = new DomainRelationship(PLBOMRelPhysicalId);
						String name=MqlUtil.mqlCommand(context,queryPrintRelId,PLBOMRelPhysicalId,"name[connection]");
						// Path elements are kept only when their relationship name is PLBOM, and
						// each id only once.
						if (MBOMConstants.RELATIONSHIP_PLBOM.equals(name) && !results.contains(PLBOMRelPhysicalId)) {
							results.addElement(PLBOMRelPhysicalId);
						}
					}
				}
			}
		}
		 else {
		// There is no PLBOM Path for the passed Ebom Relationship, which means that it is an End Item
		// But this function needs to return a plbom relatioship 
		// So the found EBOM relationship is returned instead
				// Check if Ebom relationship is in End Item Path
				// If it is, it means that this is the Ebom End Item relationship
			
			pathOwners = pu.getPathOwner(context, "EndItemPath", "containing","eService Production", pu.getPhysicalIdFromConnection(context, sEbomRelId));
			if (pathOwners.size() <= 0) {
				results.addElement(ebomRelPhysId);
			}

		}
		
		return results;
	}

	/**
	 * Re-applies one EBOM connection to the part's MBOM in every MR plant as an "ALT SUB cut"
	 * update. It switches the connection's responsibility rel-to-rel connections to "Yes", builds
	 * one usage from the connection's find number and reference designator, and for each plant
	 * takes or creates the plant MCO and runs updateMBOM in For Update mode, through PLBOM
	 * equivalents for Planning Required or Synthetic parts. Returns the MCO id of the last plant
	 * handled.
	 */
	public String updateMBOMForMEP(Context context,String HMSObjId,String strConnID,String plantId) throws Exception
	{
		
		String  sChangeOrderId =  "";
		String strSequence = "";
		String strModelList = "";
		String strOccurence = "";

		
		try {
			UpdateEBOMMRAttributeSelected(context,strConnID);
			StringList strMRRelId = new StringList();
			DomainObject dObj = new DomainObject(HMSObjId);

			//POPULATE THE SELECT STATEMENTS TO GET ONLY NEEDED PART 
			StringList objectSelects = new StringList();
			
			objectSelects.add(DomainConstants.SELECT_REVISION);
			objectSelects.add(SELECT_MR_PLANT_ID);
			objectSelects.add(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID);
			objectSelects.add(SELECT_MR_REL_ID);						
			Pattern statePattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
			statePattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
			statePattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
			
			Map mapPartInfo = new HashMap();
		
			mapPartInfo = dObj.getInfo(context, objectSelects);


			String sBomCode = "";

				//get Revision
				String revision = (String) mapPartInfo.get(DomainConstants.SELECT_REVISION);

				String hmsObjectId = "";//varaible used to store the Part/Revison ID in which HMS Prev and new Perent is connected
					
				//get the MR plants and their plant ids
				String sManufacturingPlantId = (String) mapPartInfo.get(SELECT_MR_PLANT_ID);
				String sNmberOfMRs = (String) mapPartInfo.get(SELECT_MR_PLANT_ATTRIBUTE_PLANT_ID);

				// Plant object ids and Plant IDs are split on commas and paired by index.
				StringList slMarufacturingPlantIds = FrameworkUtil.split(sManufacturingPlantId, ",");
				StringList slMarufacturingAttrPlantIds = FrameworkUtil.split(sNmberOfMRs, ",");
				
				DomainRelationship dREbomRel = new DomainRelationship(strConnID);		
				
				BOMUsage bomusage = null;       //get some Rel Attributes
				
				Map data = new HashMap();
				data.put("id[connection]",strConnID);
				data.put(MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER, dREbomRel.getAttributeValue(context,DomainConstants.ATTRIBUTE_FIND_NUMBER));
				data.put(MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, dREbomRel.getAttributeValue(context,DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR));

				bomusage = new BOMUsage(data,"ALT SUB cut");
				
				
					//POPULATE THE BOMUsage Object
					List usageInfo = new LinkedList();
					List consumptionwithditto = new LinkedList();
					usageInfo.add(bomusage);
					
					// Check Controlled
				    String planningRequired = dObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANNING_REQUIRED);
					
					String typePart = dObj.getInfo(context,DomainConstants.SELECT_TYPE);
				  // The context is pushed for the whole plant loop and popped in finally.
				  ContextUtil.pushContext(context);
				  String isMCOExecuted = "";
					for(int i=0;i<slMarufacturingPlantIds.size();i++){
						String sPlantID = (String) slMarufacturingPlantIds.get(i);
						String sPlantAttributeId=(String) slMarufacturingAttrPlantIds.get(i);
						if (cache_MCO.containsKey(sPlantAttributeId))
							sChangeOrderId = cache_MCO.get(sPlantAttributeId);
						else 
						{
							sChangeOrderId = createPlantSpecificMCO(context, sPlantAttributeId);
							cache_MCO.put(sPlantAttributeId, sChangeOrderId);
						}
						
						//Check Controlled
					    if(planningRequired.equalsIgnoreCase("yes") || MBOMConstants.TYPE_SYNTHETIC_PART.equals(typePart))
					    {
					    	// For Planning Required parts or Synthetic Part types, the plan fields
					    	// are loaded for this plant before the PLBOM equivalents are computed.
					    	PLANT_SPECIFIC_MP = MBOMUtil.getPlantSpecificManufacturingPlan(context, sPlantID, HMSObjId);
					    	// Get plant specific mp binary
					    	
					    	COMPILED_BINARY = MBOMUtil.getPlantSpecificManufacturingPlanBinary(context, PLANT_SPECIFIC_MP);
					    	consumptionwithditto = updateEBOMEqualantPLBOMConsumptionData(context,usageInfo);
					    }
						
						// Without PLBOM equivalents the EBOM usage itself is applied.
						if(consumptionwithditto.isEmpty())
							consumptionwithditto =usageInfo;						
						
						//Perform Update for the selected Plant-Plant Specific MBOM
						updateMBOM(context, sPlantID, sPlantAttributeId, HMSObjId, "For Update", false,sChangeOrderId, "", statePattern, "", consumptionwithditto);
					
					}
					// Only the MCO from the last loop iteration is checked and tied to the part.
					if(!isMBOMChangeWithMCOExists(context,HMSObjId,sChangeOrderId))
					{
					    connectMCOToPartAsMBOMChange(context,sChangeOrderId,HMSObjId);
					}
					

		} catch (Exception ex) {
			// Failures are printed and rethrown, so the caller gets no change order id for
			// partial work.
			ex.printStackTrace();
			throw ex;
		}finally{

			ContextUtil.popContext(context);

		}
	
		return sChangeOrderId;
	
	}

	 /**
	  * Turns on every EBOM-MR rel-to-rel of the EBOM connection whose Switch is "no" in any case,
	  * setting it to "Yes" under the pushed context. No such connections means nothing to do;
	  * errors are printed and swallowed.
	  */
	 public void UpdateEBOMMRAttributeSelected(Context context,String strEItemRelId)throws Exception {
     	try
		{
     		String sMRRelId = "";
    		sMRRelId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", strEItemRelId, "tomid["+ MBOMConstants.RELATIONSHIP_EBOM_MANUFACTURING_RESPONSIBILITY + "].id", ",");
    		if(UIUtil.isNullOrEmpty(sMRRelId)){
    			return;
    		}
			else{
				StringList slMRRelIds = FrameworkUtil.split(sMRRelId, ",");
				for (int i = 0; i < slMRRelIds.size(); i++) {
					sMRRelId = (String)slMRRelIds.get(i);
					DomainRelationship domainRelationship = new DomainRelationship(sMRRelId);
					String sAttrValue = domainRelationship.getAttributeValue(context, MBOMConstants.ATTRIBUTE_SWITCH);
					if(sAttrValue.equalsIgnoreCase("no")){
						ContextUtil.pushContext(context);
						try {
							domainRelationship.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SWITCH, "Yes");
						} finally {
							ContextUtil.popContext(context);
						}
					}
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
     	
     }
}
