package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Part master operations: plants linked through Manufacturing Responsibility, ECOs linked through
 * Manufacturing Responsibility Change, and Manufacturing Substitutes.
 */
public class PartMaster extends DomainObject implements IPartMaster {
    /**
     * Resolved once when the class loads. It is used as the object pattern in every plant
     * expansion.
     */
    public static final String TYPE_PLANT = PropertyUtil.getSchemaProperty("type_Plant");

    /**
     * Returns the lead-plant Manufacturing Responsibility row (status not History) whose sequence
     * equals the highest sequence for that same plant. If no row matches, the last row examined is
     * returned, not null. Null comes back only when the expansion finds nothing.
     */
    public Map getPreviousLeadPlantRel(Context context, DomainObject partMaster) throws Exception {
        Map mapPlant = null;
        try {
            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainObject.SELECT_ID);

            StringList relSelects = new StringList(5);
            relSelects.add("id[connection]");
            relSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relSelects.add(MBOMConstants.SELECT_STATUS);
            relSelects.add(MBOMConstants.SELECT_LEAD_PLANT);
            relSelects.add(MBOMConstants.SELECT_ERP_STATUS);

            StringBuffer relWhere = new StringBuffer();
            // Builds "<lead plant> == 'TRUE' && (<status> != 'History')" so only live lead rows
            // are returned.
            relWhere.append(MBOMConstants.SELECT_LEAD_PLANT + " == 'TRUE'");
            relWhere.append(" && (");
            relWhere.append(MBOMConstants.SELECT_STATUS);
            relWhere.append(" != '");
            relWhere.append("History");
            relWhere.append("')");

            short recursionLevel = (short) 1;
            // With getTo true and getFrom false, the plants are found on the from end and this
            // part master on the to end. This matches the direction connect uses in
            // addNewSeqManuResp.
            boolean getTo = true;
            boolean getFrom = false;
            MapList plantList = partMaster.getRelatedObjects(context,
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relPattern
                    TYPE_PLANT, // objectPattern
                    objectSelects, // objectSelects
                    relSelects, // relationshipSelects
                    getTo, // getTo
                    getFrom, // getFrom
                    recursionLevel, // recurseToLevel
                    DomainConstants.EMPTY_STRING, // objectWhere
                    relWhere.toString()); // relationshipWhere

            int seq = 0;
            int highestSeq = 0;

            DomainObject plant = DomainObject.newInstance(context);
            if (plantList != null && plantList.size() > 0) {
                for (int i = 0; i < plantList.size(); i++) {
                    mapPlant = (Map)plantList.get(i);

                    // The sequence is held as a string. An empty or non-numeric value throws
                    // NumberFormatException, which reaches the generic catch.
                    seq = Integer.parseInt((String)mapPlant.get(MBOMConstants.SELECT_SEQUENCE));

                    plant.setId((String)mapPlant.get(DomainObject.SELECT_ID));

                    // highest manufacturing responsibility sequence for this plant
                    Map highestSeqLP = getHeighestMRSequence(context, partMaster, plant);

                    // The map from getHeighestMRSequence must be non-null with a numeric sequence.
                    // A null map or a bad number throws here, and the exception is rethrown below.
                    highestSeq = Integer.parseInt((String)highestSeqLP.get(MBOMConstants.SELECT_SEQUENCE));

                    // Example: the rows carry sequences 1 and 3, and the highest for the plant is
                    // 3, so the sequence-3 row is returned at once.
                    if (seq == highestSeq) {
                        return mapPlant;
                    }
                }
            }
        } catch (FrameworkException e) {
            // The exception is printed and rethrown unchanged, so the caller sees the original
            // failure.
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return mapPlant;
    }

    /**
     * Connects each plant in relSeq to the part master through Manufacturing Responsibility.
     * arrECOId, sObjArr and strLeadPlantArr are read at the same index, so they must be at least
     * as long as relSeq. A plant already connected is skipped and marks a duplicate for the notice
     * at the end.
     */
    public void addNewSeqManuResp(Context context, String strPartMasterId, HashMap attrmap, String strlead, String[] relSeq, String[] arrECOId, String[] sObjArr, String[] strLeadPlantArr) throws Exception {

        MapList rtnList = new MapList();

        StringList objSel = new StringList();
        StringList relSel = new StringList();

        Map mapManuResp;
        MapList manuRespList = new MapList();
        StringBuffer sbExpand = new StringBuffer();
        StringBuffer sbwhere = new StringBuffer();

        DomainRelationship domRel = DomainRelationship.newInstance(context);
        DomainRelationship domRelManuResp = DomainRelationship.newInstance(context);
        boolean isDuplicatePlant = false;
        try {
            DomainObject domInsPart = DomainObject.newInstance(context);
            DomainObject domPartMaster = DomainObject.newInstance(context);
            DomainObject domRelObject = DomainObject.newInstance(context);
            DomainObject doECObj = new DomainObject();

            MapList eco = new MapList();
            boolean existingERP = false;
            // An empty relSeq makes no connection and raises no notice.
            int count = relSeq.length;
            for (int i = 0; i < count; i++) {
                boolean isECOAlreadyConnected = false;
                // The object where clause is rebuilt for each plant.
                sbwhere = new StringBuffer("");

                domInsPart.setId(relSeq[i]);
                String partId = DomainConstants.EMPTY_STRING;
                partId = getPartMaster(context, strPartMasterId);

                if (partId != null && !partId.equals(DomainConstants.EMPTY_STRING)) {
                    domPartMaster.setId(partId);
                }

                objSel.add(DomainConstants.SELECT_ID);
                objSel.add(MBOMConstants.SELECT_PLANT_ID);

                relSel.add("id[connection]");
                relSel.add(MBOMConstants.SELECT_STATUS);
                relSel.add(MBOMConstants.SELECT_SEQUENCE);
                relSel.add(MBOMConstants.SELECT_LEAD_PLANT);

                MapList eri = domPartMaster.getRelatedObjects(context, DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, //relationshipPattern
                        TYPE_PLANT, //objectPattern
                        objSel, //objectSelects
                        relSel, //relationshipSelects
                        true, //getTo
                        false, //getFrom
                        (short) 1,//recurseToLevel
                        DomainConstants.EMPTY_STRING, //objectWhere
                        DomainConstants.EMPTY_STRING, //relationshipWhere
                        null, null, null);
                boolean isPlantAdded = false;
                if (eri != null || !eri.isEmpty()) {
                    for (int z = 0; z < eri.size(); z++) {
                        Map relMap = (Map)eri.get(z);
                        String plantId = (String)relMap.get("id");
                        // Plant ids are compared ignoring case against the object ids of the
                        // plants already connected.
                        if (relSeq[i].equalsIgnoreCase(plantId)) {
                            isPlantAdded = true;
                            isDuplicatePlant = true;
                        }
                    }
                }
                if (!isPlantAdded) {
                    // Three paths follow. Lead with strlead "true" takes the lead over from an
                    // existing row. Lead without it makes a new lead row outright. Not lead makes
                    // a plain row.
                    if (strLeadPlantArr[i].equalsIgnoreCase("true")) {
                        if (strlead.equalsIgnoreCase("true")) {
                            // In this path a new row is connected only for each existing Pending
                            // or Current lead row found, once per such row, since connect runs
                            // inside the loop.
                            if (eri != null || eri.size() > 0) {
                                Map relPartMap;
                                for (int m = 0; m < eri.size(); m++) {
                                    relPartMap = (Map)eri.get(m);
                                    domRelObject.setId((String)relPartMap.get("id"));
                                    // get highest sequence manufacturing responsibility.
                                    mapManuResp = getHeighestMRSequence(context, domPartMaster, domRelObject);
                                    if (mapManuResp != null) {
                                        Integer.parseInt((String)mapManuResp.get(MBOMConstants.SELECT_SEQUENCE));
                                    }

                                    String strStatus = (String)relPartMap.get(MBOMConstants.SELECT_STATUS);

                                    Integer.parseInt((String)relPartMap.get(MBOMConstants.SELECT_SEQUENCE));

                                    String isLeadPlant = (String)relPartMap.get(MBOMConstants.SELECT_LEAD_PLANT);

                                    // Only Pending or Current rows take part. A null status here
                                    // throws NullPointerException.
                                    if ((strStatus.equals("Pending")) || (strStatus.equals("Current"))) {

                                        if ((isLeadPlant.equals("TRUE")))
                                        {
                                            // the new plant takes over the lead from the existing one
                                            DomainRelationship domRelConId = new DomainRelationship((String)relPartMap.get("id[connection]"));
                                            // Action Taken is read from the old lead row before
                                            // anything changes, so it can be carried over to the
                                            // new row.
                                            String strActionTakenValue = DomainRelationship.getAttributeValue(context, (String)relPartMap.get("id[connection]"),
                                                    MBOMConstants.ATTRIBUTE_ACTION_TAKEN);

                                            DomainRelationship temp = domRel;
                                            domRel = DomainRelationship.connect(context, // context
                                                    domInsPart, // fromObject
                                                    DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationshipType
                                                    domPartMaster); // toObject

                                            // Doc In is set before attrmap is applied, so a Doc In
                                            // entry in attrmap overwrites it. The lead flag is set
                                            // after attrmap, so it always ends up TRUE.
                                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, sObjArr[i]);
                                            domRel.setAttributeValues(context, attrmap);
                                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_LEAD_PLANT, "TRUE");
                                            // The old row gives up the lead flag that the new row
                                            // takes, so both rows don't carry it.
                                            domRelConId.setAttributeValue(context, MBOMConstants.ATTRIBUTE_LEAD_PLANT, "FALSE");

                                            // When the old row had an Action Taken value, it moves
                                            // to the new row and is blanked on the old one. That
                                            // value is then used as a plant name to find the row
                                            // to update.
                                            if (!strActionTakenValue.equals("")) {
                                                domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, strActionTakenValue);
                                                domRelConId.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, "");
                                                sbExpand.append(MBOMConstants.SELECT_ACTION_TAKEN + "!=\"\"");
                                                sbwhere.append("name=='" + strActionTakenValue + "'");

                                                MapList expandList = domPartMaster.getRelatedObjects(context,
                                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relPattern
                                                        TYPE_PLANT, // objectPattern
                                                        objSel, // objectSelects
                                                        relSel, // relationshipSelects
                                                        true, // getTo
                                                        false, // getFrom
                                                        (short) 1, // recurseToLevel
                                                        sbwhere.toString(), // objectWhere
                                                        sbExpand.toString());

                                                // Only the first matching plant row is updated. Its
                                                // Action Taken is set to the plant id of the plant
                                                // being added.
                                                if (expandList.size() > 0) {
                                                    Map relMapExpandedObj = (Map)expandList.get(0);
                                                    DomainRelationship domRelExpandedPlant = new DomainRelationship((String)relMapExpandedObj.get("id[connection]"));
                                                    String ActionTakenAttValue = domInsPart.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
                                                    domRelExpandedPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, ActionTakenAttValue);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            // create a new Manufacturing Responsibility as lead plant.
                            DomainRelationship temp = domRel;
                            domRel = DomainRelationship.connect(context, // context
                                    domInsPart, // fromObject
                                    DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationshipType
                                    domPartMaster); // toObject

                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, sObjArr[i]);
                            domRel.setAttributeValues(context, attrmap);
                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_LEAD_PLANT, "TRUE");
                        }
                    } else {
                        // If selected plant flag is false we will create new relationship manufacturing responsibility without the lead plant flag.
                        DomainRelationship temp = domRel;
                        domRel = DomainRelationship.connect(context, // context
                                domInsPart, // fromObject
                                DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationshipType
                                domPartMaster); // toObject

                        domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, sObjArr[i]);
                        domRel.setAttributeValues(context, attrmap);
                    }
                    // ECO linking runs only when an ECO id is given for this plant. sObjArr[i] is
                    // used as the ECO name in the where clause and was also written to Doc In.
                    if (arrECOId[i] != null && arrECOId[i].length() > 0) {
                        doECObj.setId(arrECOId[i]);
                        sbwhere.append("name=='" + sObjArr[i] + "'");

                        MapList expandList = domPartMaster.getRelatedObjects(context,
                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, // relPattern
                                DomainConstants.TYPE_ECO, // objectPattern
                                objSel, // objectSelects
                                relSel, // relationshipSelects
                                true, // getTo
                                false, // getFrom
                                (short) 1, // recurseToLevel
                                sbwhere.toString(), // objectWhere
                                DomainConstants.EMPTY_STRING); // relationshipWhere
                        if (expandList.size() > 0) {
                            isECOAlreadyConnected = true;
                        }
                        if (!isECOAlreadyConnected) {
                            // The link goes to partId, the result of getPartMaster, not to
                            // strPartMasterId. connectECO checks again by id before connecting.
                            connectECO(context, arrECOId[i], partId);
                        }
                    }
                }
            }
        } catch (FrameworkException e) {
            throw e;
        }

        // The duplicate notice is raised once, after every plant has been handled. Connections
        // already made for the other plants stay in place.
        if (isDuplicatePlant) {
            context.getSession().getLanguage();
            String strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.ManufactutingResponsibility.DuplicateLocation");
            // The alert text is passed as the $1 argument of the MQL notice command, not spliced
            // into the command string.
            MqlUtil.mqlCommand(context, "notice $1", new String[] { strAlert });
        }
    }

    /**
     * This method will return ECO object's name and id.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            holds a Part object id whose ECO will be returned.
     * @return String - name and id of the ECO object separated by "|", or an empty string.
     * @throws Exception
     *             if operation fails
     */
    public String getECOObjId(Context context, String[] args) throws Exception {
        // Get objectId coming from JPO call
        String strPMObjId = args[0];
        String strECOId = "";
        DomainObject domPMObj = new DomainObject();
        BusinessObject bo = null;
        Map ecoMap = null;
        StringList objectList = new StringList();
        StringList relSelectList = new StringList();
        try {
            // Instantiate DomainObject with part object id
            domPMObj.setId(strPMObjId);

            //Get latest revision 
            bo = domPMObj.getLastRevision(context);
            bo.open(context);
            bo.close(context);

            objectList.add(DomainObject.SELECT_ID);
            objectList.add(DomainObject.SELECT_NAME);
            objectList.add(DomainObject.SELECT_CURRENT);

            relSelectList.add("id[connection]");

            // Get rel id and 'ECO'
            ecoMap = domPMObj.getRelatedObject(context, // context
                    MBOMConstants.RELATIONSHIP_AFFECTED_ITEM, // relPattern
                    false, // getTo
                    objectList, // objectSelect
                    relSelectList); // relationshipSelects

            // No related ECO gives an empty string.
            if (ecoMap == null) {
                return "";
            }

            String ecoId = (String)ecoMap.get(DomainObject.SELECT_ID);
            String strECOState1 = (String)ecoMap.get(DomainObject.SELECT_CURRENT);
            String ecoName1 = (String)ecoMap.get(DomainObject.SELECT_NAME);

            // A released ECO also gives an empty string. The state compare ignores case, and a
            // null state throws.
            if (strECOState1.equalsIgnoreCase(DomainObject.STATE_ECO_RELEASE)) {
                return "";
            }

            // store ECO's Id
            if (UIUtil.isNotNullAndNotEmpty(ecoId)) {
                strECOId = ecoName1 + "|" + ecoId;
            }

        } catch (Exception e) {
            throw e;
        }
        return strECOId;
    }

    /**
     * This method will make ECO and Part Master connection.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strECOObjId
     *            ECO object id
     * @param strPLObjId
     *            Part Master object id
     * @throws Exception
     *             if operation fails
     */

    public void connectECO(Context context, String strECOObjId, String strPLObjId) throws Exception {
        try {
            //get ECO object
            DomainObject domECOObj = DomainObject.newInstance(context);
            domECOObj.setId(strECOObjId);

            //get Part Master object
            DomainObject domPartMasterObj = DomainObject.newInstance(context);
            domPartMasterObj.setId(strPLObjId);

            //create relationship between part master and ECO
            if (!isECOConnectedPartMaster(context, strECOObjId, strPLObjId)) {
                DomainRelationship domRelECO = DomainRelationship.connect(context, domECOObj,
                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, domPartMasterObj);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * This method checks whether the existing ECO is connected to Part Master
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strECOObId
     *            ECO Object Id
     * @param strPartMSId
     *            Part Master Object Id
     * @return true if the ECO is already connected
     * @throws Exception
     *             if operation fails
     */
    public boolean isECOConnectedPartMaster(Context context, String strECOObId, String strPartMSId) throws Exception {
        boolean isECOAlreadyConnected = false;
        int count = 0;
        StringList objectSel = null;
        MapList relatedECOList = null;

        try {

            DomainObject partMSObj = DomainObject.newInstance(context);

            //Set Part Master ID
            partMSObj.setId(strPartMSId);

            //Select is for ECO object
            objectSel = new StringList();
            objectSel.add(DomainObject.SELECT_ID);

            //Get ECO list connected to part master
            relatedECOList = partMSObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, DomainConstants.TYPE_ECO, objectSel, null, true, false,
                    (short) 1, "", "", null, null, null);

            if (relatedECOList != null && relatedECOList.size() > 0) {
                count = relatedECOList.size();
            }

            //check whether ECO already connected or not
            for (int i = 0; i < count; i++) {
                Map map = (Map)relatedECOList.get(i);
                String strECOId = (String)map.get(DomainObject.SELECT_ID);
                // Ids must match exactly. A null or empty id never counts as connected.
                if (strECOId != null && !strECOId.equals("") && strECOId.equals(strECOObId)) {
                    isECOAlreadyConnected = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return isECOAlreadyConnected;
    }

    // Returns the 'Manufacturing Substitutes' of the given object keyed by substitute part id, or null on failure.
    public HashMap getAllSubstituteDetails(Context context, String partId) throws Exception {
        // Keys are substitute part ids. Two rows to the same part collapse to the last one read.
        // No substitutes give an empty map, and any exception gives null.
        HashMap<String, Map> substituteMap = null;
        StringList objSel = new StringList();
        StringList relSel = new StringList();
        substituteMap = new HashMap<String, Map>();
        MapList massUsge = null;

        try {
            
            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(partId);

            objSel.add(DomainConstants.SELECT_ID);
            objSel.add(DomainConstants.SELECT_NAME);

            relSel.add("id[connection]");
            relSel.add(DomainConstants.SELECT_FIND_NUMBER);
            relSel.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
            relSel.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
            relSel.add(MBOMConstants.SELECT_QUANTITY);
            relSel.add(MBOMConstants.SELECT_USAGE);
            relSel.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);

            massUsge = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE, // relationshipPattern,
                    DomainConstants.TYPE_PART, // objectPattern
                    objSel, // objectSelects
                    relSel, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    "", // objectWhere
                    ""); // relationshipWhere

            int count = 0;
            if (massUsge != null && massUsge.size() > 0) {
                count = massUsge.size();
            }

            for (int i = 0; i < count; i++) {
                Map substRel = (Map)massUsge.get(i);
                substituteMap.put((String)substRel.get(DomainConstants.SELECT_ID), substRel);
            }

        } catch (Exception e) {
            substituteMap = null;
        }
        return substituteMap;
    }

    /**
     * This method returns all the 'Manufacturing Substitutes' of an object with the given selects.
     * @param context - the eMatrix <code>Context</code> object.
     * @param mrRelId - id of the object whose substitutes are returned
     * @param objSel - the object selects
     * @param relSel - the relationship selects
     * @throws Exception - if operation fails
     */
    public MapList getAllSubstitutes(Context context, String mrRelId, StringList objSel, StringList relSel) throws Exception {
        // The caller supplies the selects. Any exception gives null rather than an empty list.
        MapList massUsge = null;
        try {
            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(mrRelId);
            massUsge = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE, // relationshipPattern,
                    DomainConstants.TYPE_PART, // objectPattern
                    objSel, // objectSelects
                    relSel, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    "", // objectWhere
                    ""); // relationshipWhere
        } catch (Exception e) {
            massUsge = null;
        }
        return massUsge;
    }

    /**
     * This method returns a Substitute details under a BOM row with specified where clause.
     * @param context - the eMatrix <code>Context</code> object.
     * @param mrRelId - id of the relationship 'MBOM'
     * @param subRelId - id of the required Sub relationship  
     * @throws Exception - if operation fails
     */
    public Map getSubstituteDetails(Context context, String mrRelId, String subRelId) throws Exception {
        Map substMap = null;
        StringList objSel = new StringList();
        StringList relSel = new StringList();
        MapList massUsage = null;

        try {
            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(mrRelId);

            objSel.add(DomainConstants.SELECT_ID);
            objSel.add(DomainConstants.SELECT_NAME);

            relSel.add("id[connection]");
            relSel.add(DomainConstants.SELECT_FIND_NUMBER);
            relSel.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
            relSel.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
            relSel.add(MBOMConstants.SELECT_QUANTITY);
            relSel.add(MBOMConstants.SELECT_USAGE);
            relSel.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);

            // Despite the parameter name, subRelId is matched against the object id of the
            // substitute part.
            String objWhere = "id == " + subRelId;

            massUsage = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE, // relationshipPattern,
                    DomainConstants.TYPE_PART, // objectPattern
                    objSel, // objectSelects
                    relSel, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    objWhere, // objectWhere
                    ""); // relationshipWhere

            // Returns the first matching row. It returns null when there is no match or when any
            // exception occurs.
            if (massUsage != null && massUsage.size() > 0) {
                substMap = (Map)massUsage.get(0);
            }
        } catch (Exception e) {
            substMap = null;
        }
        return substMap;
    }

    /**
     * This method disconnect a Substitute connection from a BOM row.
     * @param context - the eMatrix <code>Context</code> object.
     * @param rowId - id of the relationship 'MBOM'
     * @param rmpSubAttrVal - Attribute value of the sub to be removed.  
     * @param substRelId - id of the substitute relationship
     * @throws Exception - if operation fails
     */
    public void disconnectSubstitue(Context context, String rowId, String rmpSubAttrVal, String substRelId) throws Exception {
        try {
            // The disconnect and updateEBOMWithHMS run in one update transaction. A failure in
            // either aborts both, and the exception is rethrown.
            ContextUtil.startTransaction(context, true);
            StringList rmpSubAttrValList = MBOMUtil.splitString(DomainRelationship.getAttributeValue(context, substRelId, //relId
                    MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR), "|");
            // The connection is removed only when Substitute For splits on "|" into at least one
            // value. updateEBOMWithHMS runs either way.
            if (rmpSubAttrValList != null && rmpSubAttrValList.size() > 0) {
                DomainRelationship.disconnect(context, substRelId);
            }
            updateEBOMWithHMS(context, rowId);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }
    }

    /**
     * This method returns Substitute objects of Orignal object based on the attribute values
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the object id
     * @param relId the relationship id holding the attribute values
     * @returns MapList
     * @throws Exception if operation fails
     */
    public MapList getSubstitutesForEUI(Context context, String objectId, String relId, StringList objectSel, StringList relSel, String sWhere, String sRelWhere) throws Exception {
        MapList mapSubstituteList = null;
        MapList subMapList = null;
        try {
            String strOrigPartRev = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
            String strPlantId = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_PLANT_ID);
            String strMCOInId = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_MCO_IN);
            String sequence = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_SEQUENCE);
            // With no original part revision the result stays null. With one, an empty MapList
            // means no substitutes were found.
            if (strOrigPartRev != null && !strOrigPartRev.equals("")) {
                
                String strOriginal = getOriginalAssemblyPart(context, objectId, strPlantId, strOrigPartRev);
                subMapList = getSubstitutes(context, strOriginal, strPlantId, strMCOInId, sequence, sWhere, sRelWhere);
                mapSubstituteList = new MapList();
                if (subMapList != null && subMapList.size() > 0) {
                    mapSubstituteList = subMapList;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is printed and turned into null, so callers must check for null as well
            // as empty.
            mapSubstituteList = null;
        }
        return mapSubstituteList;
    }
    
    /**
     * Method to check whether the input object is Phantom type or not
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId the object id
     * @return boolean
     */
    public boolean isPhantom(Context context, String objectId) {
        DomainObject dom = null;
        String phantompartType = "";
        try {
            dom = DomainObject.newInstance(context);
            dom.setId(objectId);
            phantompartType = dom.getInfo(context, DomainConstants.SELECT_TYPE);
            // A Part Master has its actual type looked up through getType before comparing. The
            // match against Phantom Part is exact, and any exception gives false.
            if (phantompartType.equalsIgnoreCase(MBOMConstants.TYPE_PART_MASTER)){
                phantompartType = getType(context,objectId);
            }
            if (phantompartType.equals(MBOMConstants.TYPE_PHANTOM_PART)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * This method returns the id of the original assembly part with the given revision
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strEBOM the part id
     * @param plantId the plant id
     * @param strRevision the revision of the original part
     * @return String, or null if it cannot be found
     * @throws Exception if operation fails
     */
    public String getOriginalAssemblyPart(Context context, String strEBOM, String plantId, String strRevision) throws Exception {
        String strOriginalAssemblyId = null;
        try {
            // For a phantom, the first Current or Pending where-used parent stands in for the
            // part.
            if (isPhantom(context, strEBOM)) {
                Map mParentEBOM = (Map)getWhereUsed(context, strEBOM, plantId, "Current,Pending", "", "").get(0);
                strEBOM = (String)mParentEBOM.get(DomainConstants.SELECT_ID);
            }
            String strPartMaster = getPartMaster(context, strEBOM);
            DomainObject doPartMaster = DomainObject.newInstance(context);
            doPartMaster.setId(strPartMaster);

            String strWhere = "revision == '" + strRevision + "'";
            // Takes the first part master revision whose revision matches. An empty result makes
            // get(0) throw, which the catch turns into null.
            Map mEBOM = (Map)getPMRelatedParts(context, doPartMaster, MBOMConstants.RELATIONSHIP_PART_REVISION, strWhere, "").get(0);
            strOriginalAssemblyId = (String)mEBOM.get(DomainObject.SELECT_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            strOriginalAssemblyId = null;
        }
        return strOriginalAssemblyId;
    }

    /**
     * This method returns the id of the part master of the original assembly
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strEBOM the part id
     * @param strPlantId the plant id
     * @return String, or null if it cannot be found
     * @throws Exception if operation fails
     */
    public String getOriginalAssemblyPartMaster(Context context, String strEBOM, String strPlantId) throws Exception {
        String strPartMaster = null;
        try {
            strPartMaster = getPartMaster(context, strEBOM);
            // Here the phantom check is applied to the part master id, not to the part id.
            if (isPhantom(context, strPartMaster)) {
                Map mParentEBOM = (Map)getWhereUsed(context, strPartMaster, strPlantId, "Current,Pending", "", "").get(0);
                strPartMaster = (String)mParentEBOM.get(DomainConstants.SELECT_ID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            strPartMaster = null;
        }
        return strPartMaster;
    }

    /**
     * Follows relType one level out from the part master to Part objects. The caller's where
     * clauses are passed through unchanged, and a FrameworkException is rethrown.
     */
    public MapList getPMRelatedParts(Context context, DomainObject doPM, String relType, String strWhere, String strRelWhere) throws Exception {
        
        MapList mvlEBOM = new MapList();
        StringList objectSelects = new StringList(7);
        StringList relSelects = new StringList(1);
        try {
            objectSelects.add(DomainConstants.SELECT_ID);
            objectSelects.add(DomainConstants.SELECT_DESCRIPTION);
            objectSelects.add(DomainConstants.SELECT_TYPE);
            objectSelects.add(DomainConstants.SELECT_POLICY);
            objectSelects.add(DomainConstants.SELECT_NAME);
            objectSelects.add(DomainConstants.SELECT_REVISION);

            relSelects.add("id[connection]");
            relSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relSelects.add("type[connection]");
            relSelects.add(MBOMConstants.SELECT_END_DATE);
            relSelects.add(MBOMConstants.SELECT_START_DATE);
            relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
            relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
            relSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relSelects.add(MBOMConstants.SELECT_MCO_OUT);
            relSelects.add(MBOMConstants.SELECT_MCO_IN);
            relSelects.add(MBOMConstants.SELECT_PLANT_ID);
            relSelects.add(MBOMConstants.SELECT_MBOM_STATUS);

            boolean getTo = false;
            boolean getFrom = true;
            short recurseToLevel = (short) 1;

            String objWhere = strWhere;
            String relWhere = strRelWhere;

            mvlEBOM = doPM.getRelatedObjects(context, relType, // relationship pattern
                    DomainConstants.TYPE_PART, // object pattern
                    objectSelects, // Map objectSelects
                    relSelects, // Map relationshipSelects
                    getTo, // boolean getTo
                    getFrom, // boolean getFrom
                    recurseToLevel, // short recurseToLevel
                    objWhere, // object where clause
                    relWhere); // relationship where clause

            return mvlEBOM;
        } catch (FrameworkException frmExe) {
            throw frmExe;
        }

    }
}
