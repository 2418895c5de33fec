package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.EngineeringUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MBOMGenerationUtil {
    
    /**
     * From ids of Manufacturing Responsibility connections into an object, that is, the plants it
     * has an MR with.
     */
    protected static final String SELECT_MR_PLANT_ID = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";
    
    // sequence per plant id for the context revision
    
    Map CONTEXT_PLANT_SEQUENCE = new HashMap();
    
    // flag behind isInactiveUseCase()
    private boolean isInactiveUseCase = false;
    
    private String RELATIONSHIP_SOURCE_BOM = null;
    
    /**
     * Walks back through revisions, starting with sPartId itself, until one has an MBOM Pending or
     * MBOM connection for plantId in either direction. Returns that revision's id, or an empty
     * string when the chain ends with no match. Recursion depth grows with the number of
     * revisions.
     */
    private String getPreviousActiveRevision(Context context, String sPartId, String plantId) throws Exception {
        
        String previousRevision = sPartId;
        String sPLBOMInfo = "to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "," + MBOMConstants.RELATIONSHIP_MBOM + "]." + MBOMConstants.SELECT_PLANT_ID;
        
        DomainObject revisionObj = new DomainObject(previousRevision);
        
        // Incoming connections are checked first, then outgoing ones, before stepping back a
        // revision.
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
        // Any value other than "false", in any case, counts as an existing PLBOM connection.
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
     * Returns the id of the new MBOM Pending connection after proposing it for effectivity and
     * recording an Add change on the MCO.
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
    
    public DomainRelationship createPendingMBOM(Context context,
            String sParentId, String partId, String sRelationshipEBOMParentLeafId,
            String plantId, String mcoId) throws FrameworkException, MatrixException,
            Exception {
        String strEffectivityDate = FrameworkProperties.getProperty(context,
                "emxMBOM.MCO.DefaultEffectivityDate");
        // Start date is the current time in the eMatrix date format with a US locale. End date
        // comes from the default effectivity property.
        String strNowdate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(new Date());
        DomainObject mcoObj = new DomainObject(mcoId);
        String sMCOIN_Name = mcoObj.getInfo(context, DomainRelationship.SELECT_NAME);
        StringList strList = new StringList();
        String strAttributesFromEBOM = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.EBOMAttributesToCopy");
        // The property lists '|'-separated symbolic attribute names, and each is resolved to its
        // real name before reading.
        StringTokenizer tokens = new StringTokenizer(strAttributesFromEBOM, "|");
        while (tokens.hasMoreTokens()) {
            String attributT = PropertyUtil.getSchemaProperty(context, tokens.nextToken());
            strList.addElement(attributT);
        }
        Map ebomAttributes = new HashMap();
        // Without an EBOM connection id nothing is copied, and only the fixed attributes below are
        // set.
        if (UIUtil.isNotNullAndNotEmpty(sRelationshipEBOMParentLeafId)) {
            DomainRelationship domRel = new DomainRelationship(sRelationshipEBOMParentLeafId);
            AttributeList listAttributes = domRel.getAttributeValues(context, strList);
            AttributeItr itrList = new AttributeItr(listAttributes);
            while (itrList.next()) {
                Attribute curObject = itrList.obj();
                ebomAttributes.put(curObject.getName(), curObject.getValue());
            }
        }
        // These go in after the copied EBOM attributes, so they override any same-named value from
        // the EBOM connection.
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE, strNowdate);
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_END_DATE, strEffectivityDate);
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN, sMCOIN_Name);
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantId);
        
        ebomAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
                (String) CONTEXT_PLANT_SEQUENCE.get(plantId));
        // The MR lookup runs only when the sequence map has no entries at all. A part with no MR
        // at the plant gets sequence "1".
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
    
        // The connection is made with the caller's context. Only the attribute update runs under
        // the pushed context.
        DomainRelationship relPLBOMToMBOM = DomainRelationship.connect(context,
                objParent, MBOMConstants.RELATIONSHIP_MBOM_PENDING, objMBOMLeaf);
        try {
            ContextUtil.pushContext(context);
            relPLBOMToMBOM.setAttributeValues(context, ebomAttributes);
        } catch (Exception e) {
            // Only the message of the original exception is kept.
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
        String strConnectionId = "";
    
        MCO devObject = new MCO();
        // Without a part id, the part is taken from the to side of ConnectionId.
        if (UIUtil.isNullOrEmpty(partId)) {
    
            String mqlCommand = "print connection $1 select $2 dump $3";
            partId = MqlUtil.mqlCommand(context, mqlCommand, new String[] { ConnectionId,
                    DomainRelationship.SELECT_TO_ID, "|" });
    
        }
    
        DomainObject partObj = new DomainObject(partId);
        // MR plants and End Item are read before the pending connection is created, then passed on
        // to addMRinMBOM.
        StringList plants = partObj.getInfoList(context, SELECT_MR_PLANT_ID);
        String strEndItem = partObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM);
        strConnectionId = createPendingMBOMAndConnectChange(context, parentId, partId,
                ConnectionId, plantId, mcoId);
        addMRinMBOM(context, partId, mrPlantId, plantId, mcoId, mrType, plants,
                strEndItem);
    
        return strConnectionId;
    }
    
    public void addMRinMBOM(Context context, String partId, String mrPlantId,
            String plantId, String mcoId, String mrType, StringList plants,
            String strEndItem) throws Exception, FrameworkException, MatrixException {
        DomainObject partObj = new DomainObject(partId);
        String strAllLevelGenerated = "FALSE";
        DomainRelationship newMR = null;
        DomainRelationship mbomRel = null;
        // Only non-End-Item parts outside the inactive use case get MR work. Every other path
        // leaves the flag FALSE.
        if(strEndItem.equals("No") && !isInactiveUseCase()) {
            // With no MR at mrPlantId yet, a new one is created as Current and Active and tied to
            // the MCO. The MBOM change on the part is flagged as an add.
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
    
                // Only production-policy parts that are not Manufacturing Parts get their MBOM
                // regenerated across Pending, MBOM and History connections. Only then is the flag
                // set TRUE on this branch.
                if (partPolicy != null && policyClassification.equalsIgnoreCase("production") && !partObj.isKindOf(context, MBOMConstants.TYPE_MANUFACTURING_PART)) {
                    Pattern relationshipPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
                    relationshipPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
                    relationshipPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
                    updateMBOM(context, mrPlantId, plantId, partId, "For Release", false, mcoId, "", relationshipPattern, "", (List)new BOMSync(partId,RELATIONSHIP_SOURCE_BOM).getBOMSyncData(context, RELATIONSHIP_SOURCE_BOM, mrPlantId, false));
                    strAllLevelGenerated = "TRUE";
    
                }
            } else {
                MBOMUtil mbomUtilObj = new MBOMUtil();
                MCO mco = new MCO();
                String mcoInId = mbomUtilObj.getPendingMR(context, partId, mrPlantId);
                // With an existing MR, work happens only if it has a pending MR. Its old MCO In
                // connection is removed before it is linked to this MCO.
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
    
        // Always written, so a part marked TRUE before becomes FALSE whenever this call generates
        // nothing.
        partObj.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED, strAllLevelGenerated);
    
    }
    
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
            // Checked before adding, so a select equal to one already listed is not requested
            // twice.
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
    
            // Follows outgoing MBOM Pending and MBOM connections one level down to Part objects,
            // with no where clauses and no limit.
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
                if (!hasValue(objectMap, MBOMConstants.SELECT_PLANT_ID, plantId)
                        || !hasValue(objectMap, MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER, strFindNumber)
                        || !hasValue(objectMap, MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, strRefDes)) {
                    continue;
                }
    
                StringList mbomOperations = new StringList();
                mbomOperations = MBOMUtil.getStringList(objectMap.get(MBOM_RANGED_VALUE_Active));
                // Active MBOM Change operations win. The history values are read only when there
                // are none or one of them is empty.
                if(mbomOperations==null || mbomOperations.size()==0 || mbomOperations.contains("")) {
                    mbomOperations = MBOMUtil.getStringList(objectMap.get(MBOM_RANGED_VALUE_History));
                }
                // Connections already marked Remove are left alone, so a usage removed earlier is
                // not disconnected or effected out again.
                if (!mbomOperations.contains("Remove")){
                    connectionId = (String) objectMap.get("id[connection]");
                    // Attributes are read before disconnecting because the connection no longer
                    // exists afterwards. The returned map holds only the last matching
                    // connection's attributes, or stays empty when none match.
                    mbomAttributes = DomainRelationship.getAttributeMap(context,connectionId);
                    DomainRelationship.disconnect(context, connectionId);
                    String sPositionParentId = parentId;
                    String action = bomUsageUniqueness.getAction();

                    // For "mod" and "cut" the effect-out position is the from side of the previous
                    // revision's source connection, not parentId.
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
     * Compares as strings. A null expected value matches only the text "null", and a missing key
     * never matches.
     */
    private static boolean hasValue(Map map, String key, String value) {
        return String.valueOf(value).equals(map.get(key));
    }
    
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
            // For a pending connection, MBOM Change connections from strPrimaryId to the child are
            // removed first, then the pending connection itself. A released MBOM connection is not
            // disconnected; it only gets a Remove change.
            if (MBOMConstants.RELATIONSHIP_MBOM_PENDING.equals(sRelationshipName)) {
                String changeFromSelect = "to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].from.id";
                String changeIdSelect = "to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "]" + "." + DomainObject.SELECT_ID;
                String sMBOMId = (String) ((StringList) mbomRelInfo.get(DomainRelationship.SELECT_TO_ID)).get(0);
                StringList changeSelects = new StringList(changeFromSelect);
                changeSelects.addElement(changeIdSelect);
                Map changeInfo = new DomainObject(sMBOMId).getInfo(context, changeSelects);
                StringList changeFromIds = MBOMUtil.getStringList(changeInfo.get(changeFromSelect));
                StringList changeRelIds = MBOMUtil.getStringList(changeInfo.get(changeIdSelect));
                if (changeFromIds != null && changeRelIds != null) {
                    // Pairs from ids and change ids by position, so both selects must come back in
                    // the same order. Extra entries in the longer list are ignored.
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
                // Any other relationship name ends as a FrameworkException with a null message.
                throw new Exception();
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }
    
    /**
     * Records a Remove change on the connection. The connection itself stays.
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
     * Same as doCut, then stamps the connection's MCO Out attribute with the MCO's name.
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
     * Moves each MBOM parent of partId at plantId onto the object parentId. The old pending
     * connection gets a Remove change and a "cut" effectivity, and a new pending connection is
     * added. Parents whose plant is inactive or whose next state is Release are left alone.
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
                    if(!mbomUtil.isPlantInactiveForPart(context, domObject, plantId)) {
                        String strnextState = domObject.getInfo(context,"next.current");
                        if(UIUtil.isNullOrEmpty(strnextState) || !MBOMConstants.STATE_PART_RELEASE.equalsIgnoreCase(strnextState)) {                       
                            doCut(context, mcoId, pendingMBOMId);
                            // The old connection id goes in as the EBOM source, so its attributes
                            // are copied to the new connection.
                            String mbomRelId = doAdd(context,objectId, parentId, pendingMBOMId,mrPlantId, plantId, mcoId, mrType);
                            // The new connection gets Selected "Unassigned", Auth Status "A" and
                            // Pref Rank "1", overriding copied values.
                            DomainRelationship.setAttributeValues(context, mbomRelId, mbomAttributes);
                            mrMap = MBOMUtil.getCurrentMRSequence(context, objectId, plantId);
                            mrConnectionId="";
                            if(null!=mrMap && mrMap.size()>0) {
                                mrConnectionId=(String)mrMap.get(DomainConstants.SELECT_RELATIONSHIP_ID);
                                String mcoIn = mcoObj.getMCOInRelFromMR(context, mrConnectionId);
                                // The parent's current MR is linked to this MCO only if it has no
                                // MCO In yet.
                                if(UIUtil.isNullOrEmpty(mcoIn)) {
                                    connectMCOToMRAsMCOIN(context, mcoId, mrConnectionId, plantId);
                                    addPreReq(context,objectId,plantId,mcoId);
                                }
                            }
                            addPrerequisite(context, pendingMBOMId,mcoId, MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
                            EffectivityFramework effectivityFramework = new EffectivityFramework();
                            effectivityFramework.updateRelProposedExpression(context, pendingMBOMId,mcoId, "cut");
                        }
                    }
                }
            }
        } catch (Exception Ex) {
            // Only the message survives, and the original stack trace is dropped.
            throw new FrameworkException(Ex.getMessage());
        }
    
    }
    
    /**
     * For each change that added this connection, makes this MCO a Prerequisite of it. It skips
     * the change if it is this MCO, already released, or already linked from this MCO.
     */
    public void addPrerequisite(Context context, String pendingMBOMId, String mcoId, String relationshipName) throws Exception {
        String changeRelId = null;
        DomainObject mcoObj = null;
        DomainObject parentObj = null;
        try {
            // The literal "null" is rejected along with null and empty ids.
            if (pendingMBOMId != null && !"".equals(pendingMBOMId) && !"null".equals(pendingMBOMId)) {
                // Picks the from ids of relationshipName connections pointing at this connection
                // whose BOM Operation is Add. The dump output separates them with commas.
                String tomidSelect = "tomid[" + relationshipName + "|" + "attribute[" + MBOMConstants.ATTRIBUTE_BOM_OPERATION + "] == " + "Add" + "].from.id";
                StringList strAddedParentIds = FrameworkUtil.split((String) MqlUtil.mqlCommand(context, true, "print connection $1 select $2 dump", true,
                        new String[] { pendingMBOMId, tomidSelect }), ",");
                for (int i = 0; i < strAddedParentIds.size(); i++) {
                    String parentId = (String) strAddedParentIds.get(i);
                    if (!"".equals(parentId)) {
                        DomainObject prereqLeafObj = DomainObject.newInstance(context, parentId);
                        String str = (String) prereqLeafObj.getInfo(context, DomainConstants.SELECT_TYPE);
                        String str1 = (String) prereqLeafObj.getInfo(context, DomainConstants.SELECT_CURRENT);
                        String releaseState = null;
                        // MCO objects are checked against the MCO release state, and everything
                        // else against the MECO release state.
                        if (MBOMConstants.TYPE_MCO.equals(str)) {
                            releaseState = MBOMConstants.STATE_MCO_RELEASE;
                        } else {
                            releaseState = MBOMConstants.STATE_MECO_RELEASE;
                        }
                        if (!parentId.equals(mcoId) && !releaseState.equalsIgnoreCase(str1)) {
                            StringList strParentConnectedId = prereqLeafObj.getInfoList(context, "to[" + MBOMConstants.RELATIONSHIP_PREREQUISITE + "].from.id");
                            if (strParentConnectedId.isEmpty() || !strParentConnectedId.contains(mcoId)) {
                                mcoObj = DomainObject.newInstance(context, mcoId);
                                // The Prerequisite connection runs from this MCO to the other
                                // change and is made under the super-user context.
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

}
