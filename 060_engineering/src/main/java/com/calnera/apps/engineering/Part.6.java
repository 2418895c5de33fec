package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Person;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.StateRequirement;
import matrix.db.StateRequirementList;
import matrix.db.User;
import matrix.db.UserList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Engineering part business object. The static helpers take part ids as strings and open each part
 * before reading its EBOM.
 */
public class Part extends DomainObject implements DocumentHolder, IOtbParameter {

    /**
     * Each args entry is "partId|names". The result keeps only the EBOM rows whose object id shows
     * up in the expansion of every listed part. Each row gets "whereUsed" set to "true" or
     * "false". Empty args return an empty list, and any failure comes back as a
     * FrameworkException.
     */
    public static MapList getCommonParts(Context context, String[] args, StringList objectSelects, StringList relSelects, short recurse) throws FrameworkException {
        MapList listCommonParts = new MapList();

        try {
            int argsSize = args.length;
            for (int i = 0; i < argsSize; i++) {
                StringTokenizer strTok = new StringTokenizer(args[i], "|");
                // The part id is the first token. An empty entry, or one made only of separators,
                // makes nextToken throw, and the catch below wraps that.
                String strPartOID = strTok.nextToken().trim();
                String commonPartNames = "";
                if (strTok.hasMoreTokens()) {
                    commonPartNames = strTok.nextToken().trim();
                }

                // get the EBOM paths
                Part part = new Part(strPartOID);
                part.open(context);
                MapList listEBOM = part.getEBOMs(context, objectSelects, relSelects, false, recurse, false);
                Iterator EBOMItr;
                Map curMap;

                // The first part seeds the list. There is nothing to intersect with yet.
                if (i == 0) {
                    // Initially we just want to add each expanded structure
                    // that is requested into the result list. Note that no
                    // comparison is needed here since there are no scopes to compare
                    // against.
                    for (EBOMItr = listEBOM.iterator(); EBOMItr.hasNext();) {
                        curMap = (Map) EBOMItr.next();
                        if (commonPartNames.indexOf((String) curMap.get(DomainObject.SELECT_NAME)) >= 0) {
                            curMap.put("whereUsed", "true");
                        } else {
                            curMap.put("whereUsed", "false");
                        }
                        listCommonParts.add(curMap);
                    }
                } else {
                    // Each subsequent expanded structure that is requested needs to be
                    // compared against the master scope list. If the part does not
                    // currently exist in the master scope list, then it is
                    // removed.
                    MapList resultList = new MapList();
                    // From the second part on, a row survives only if its id is already in the
                    // list. Rows are matched by a linear scan, so the cost grows with the product
                    // of the two list sizes.
                    for (EBOMItr = listEBOM.iterator(); EBOMItr.hasNext();) {
                        curMap = (Map) EBOMItr.next();
                        if (commonPartNames.indexOf((String) curMap.get(DomainObject.SELECT_NAME)) >= 0) {
                            curMap.put("whereUsed", "true");
                        } else {
                            curMap.put("whereUsed", "false");
                        }
                        boolean found = false;
                        String oid = (String) curMap.get(DomainObject.SELECT_ID);
                        for (Iterator curItr = listCommonParts.iterator(); curItr.hasNext();) {
                            Map resultMap = (Map) curItr.next();
                            String resultsOID = (String) resultMap.get(DomainObject.SELECT_ID);
                            if (resultsOID.equals(oid)) {
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            // The kept map comes from this expansion, so its "whereUsed" flag
                            // reflects the names given with this part.
                            resultList.add(curMap);
                        }
                    }
                    // Later rounds compare only against the survivors. Once the list is empty it
                    // stays empty.
                    listCommonParts = resultList;
                }
            }

        } catch (Exception e) {
            FrameworkException fe = new FrameworkException(e);
            throw fe;
        }

        return (listCommonParts);
    }

    /**
     * For each root (first "|" token of each entry), expands the EBOM down to recurseToLevel.
     * Every row whose child is strPartsToDisconnect is then replaced. With bConnectStandardComp,
     * the existing connection and its standard components are redirected to strPartToConnectRel.
     * Otherwise the connection is removed and, if a replacement is given, a new EBOM connection
     * with the same attributes is made. All of this runs in one transaction.
     */
    public static void updateEBOM(Context context, String[] strEBOMRels, String strPartsToDisconnect, String strPartToConnectRel, boolean bConnectStandardComp, short recurseToLevel) throws FrameworkException {
        // Without a replacement part there is nothing to redirect to, so the standard-component
        // path is turned off.
        if ((strPartToConnectRel == null) || (strPartToConnectRel.equalsIgnoreCase("null")) || (strPartToConnectRel.equals(""))) {
            bConnectStandardComp = false;
        }
        StringList objectSelectList = new StringList(1);
        StringList relselects = new StringList(1);
        objectSelectList.addElement(SELECT_ID);

        // "id[connection]" yields the relationship id of each expanded row; the disconnect and
        // redirect steps need it.
        relselects.addElement("id[connection]");
        try {
            ContextUtil.startTransaction(context, true);
            // iterate through the root parts
            for (int iCount = 0; iCount < strEBOMRels.length; iCount++) {

                StringTokenizer st = new StringTokenizer(strEBOMRels[iCount], "|");
                String strPartContainingEBOM = st.nextToken().trim();
                Part partContainingEBOM = new Part(strPartContainingEBOM);
                partContainingEBOM.open(context);
                MapList listEBOMs = partContainingEBOM.getEBOMs(context, objectSelectList, relselects, false, recurseToLevel, false);

                // iterate through the 'relationships' to disconnect
                for (Iterator i = listEBOMs.iterator(); i.hasNext();) {
                    Map curMap = (Map) i.next();
                    String curPartID = (String) curMap.get(SELECT_ID);
                    // Only rows whose child is the part being replaced are touched, matched by id.
                    if (!curPartID.equals(strPartsToDisconnect)) {
                        continue;
                    }
                    String con_id = (String) curMap.get("id[connection]");
                    DomainRelationship relationshipToDisconnect = new DomainRelationship(con_id);
                    relationshipToDisconnect.open(context);
                    // Read before removeEBOM so the attributes can be copied onto the new
                    // connection below.
                    Map tAttrMap = relationshipToDisconnect.getAttributeMap(context, true);
                    MapList stdComps = new MapList();

                    if (bConnectStandardComp) {
                        Part SrcPart = new Part(strPartsToDisconnect);
                        SrcPart.open(context);
                        // Looked up against the old part id before its relationship is redirected
                        // away from it.
                        stdComps = partContainingEBOM.getStandardComponents(context, strPartsToDisconnect, objectSelectList, relselects);
                        // setToObject keeps the same relationship id and its attributes; only the
                        // to-end changes.
                        DomainRelationship.setToObject(context, con_id, new Part(strPartToConnectRel));
                    } else {
                        partContainingEBOM.removeEBOM(context, con_id);
                    }
                    // Same null / "null" / empty test as at the top. Without a replacement,
                    // matching rows are only removed.
                    if ((strPartToConnectRel != null) && (!strPartToConnectRel.equalsIgnoreCase("null")) && (!strPartToConnectRel.equals(""))) {
                        Part connectedPart = new Part(strPartToConnectRel);
                        connectedPart.open(context);
                        if (bConnectStandardComp) {
                            for (Iterator k = stdComps.iterator(); k.hasNext();) {
                                Map curStdCompMap = (Map) k.next();
                                DomainObject stdCompPart = new DomainObject((String) curStdCompMap.get(SELECT_ID));
                                stdCompPart.open(context);
                                String stdCompRel = (String) curStdCompMap.get("id[connection]");
                                DomainRelationship.setToObject(context, stdCompRel, connectedPart);
                            }
                        } else {
                            // New EBOM connection from the root to the replacement, carrying the
                            // attributes read from the removed one.
                            DomainRelationship rel = DomainRelationship.connect(context, partContainingEBOM, RELATIONSHIP_EBOM, connectedPart);
                            rel.setAttributeValues(context, tAttrMap);
                        }
                    }
                }
            }

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            ContextUtil.commitTransaction(context);
        }
    }

    /**
     * "HIGHEST_AND_RELEASED" (any case) is checked locally. It is true only when this object is
     * the last revision and its current state is the release state. Any other value is passed to
     * the checkRevisions JPO, where exit status 0 means true.
     */
    public boolean checkRevisionStateAndCriteria(Context context, String objectIds, String requiredState) throws FrameworkException, MatrixException {
        String strObjectId = getObjectId(context);
        int exitStatus = 1;

        if (requiredState.equalsIgnoreCase("HIGHEST_AND_RELEASED")) {
            // This object's id is expected to carry a "|" suffix; only the part before it is
            // compared with the last revision's id.
            if (getLastRevision(context).getObjectId(context).equals(strObjectId.substring(0, strObjectId.indexOf('|'))) && getInfo(context, "current").equals(Part.STATE_PART_RELEASE))
                exitStatus = 0;
        } else {
            exitStatus = JPO.invoke(context, "emxServiceUtils", null, "checkRevisions", new String[] { strObjectId, objectIds, requiredState });
        }

        return (exitStatus == 0) ? true : false;
    }

    /**
     * Finds parts governed by any equivalent policy whose current state is neither the release nor
     * the obsolete state of the manufacturer equivalent policy. With policies P1 and P2 the clause
     * reads: policy matchlist 'P1,P2' ',' && (current != R && current != O).
     */
    public MapList getInProcessManufacturerEquivalents(Context context, StringList selectables, String whereExpression) throws FrameworkException {
        StringList listTypes = EngineeringUtil.getEquivalentPolicies(context, Part.TYPE_PART);
        String equivPoliciesWhere = "policy matchlist '";
        for (int i = 0; i < listTypes.size(); i++) {
            if (i != 0)
                equivPoliciesWhere += ",";
            equivPoliciesWhere += (String) listTypes.get(i);
        }
        // Closes the policy list and supplies "," as the matchlist separator.
        equivPoliciesWhere += "' ',' ";
        String releaseState = EngineeringUtil.getReleaseState(context, Part.POLICY_MANUFACTURER_EQUIVALENT);
        String obsoleteState = FrameworkUtil.lookupStateName(context, Part.POLICY_MANUFACTURER_EQUIVALENT, "state_Obsolete");
        equivPoliciesWhere += " && (current != " + releaseState + " && current != " + obsoleteState + ")";
        return DomainObject.findObjects(context, Part.TYPE_PART, "*", "*", "*", "*", equivPoliciesWhere, true, selectables);
    }

    /**
     * Combines two sources. The first is level-2 rows of the two-level expansion, reached through
     * a location equivalent object. The second is the direct manufacturer equivalents from the
     * one-level query. Level-1 rows of the first expansion are dropped, so direct equivalents are
     * not counted twice.
     */
    public MapList getManufacturerEquivalents(Context context, StringList objectSelect, StringList relSelect) throws FrameworkException {
        MapList tObjectList = new MapList();

        MapList relList = new MapList();
        MapList manufList = new MapList();
        try {

            StringBuffer RelTypes = new StringBuffer(RELATIONSHIP_LOCATION_EQUIVALENT);
            RelTypes.append(',');
            RelTypes.append(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
            StringBuffer objectTypes = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
            objectTypes.append(',');
            objectTypes.append(TYPE_PART);
            relList = getRelatedObjects(context, RelTypes.toString(), objectTypes.toString(), objectSelect, relSelect, false, true, (short) 2, null, null);
            manufList = getRelatedObjects(context, RELATIONSHIP_MANUFACTURER_EQUIVALENT, TYPE_PART, objectSelect, relSelect, false, true, (short) 1, null, null);
            for (int index = 0; index < relList.size(); index++) {
                Map listMap = (Map) relList.get(index);
                String objLevel = (String) listMap.get("level");
                if ("2".equals(objLevel)) {
                    tObjectList.add(listMap);
                }
            }
            for (int index = 0; index < manufList.size(); index++) {
                Map listMap = (Map) manufList.get(index);
                tObjectList.add(listMap);
            }

        } catch (FrameworkException ex) {
            throw ex;
        }

        return tObjectList;
    }

    /**
     * Runs the full fetch of getManufacturerEquivalents and only tests for a non-empty result.
     */
    public boolean hasManufacturerEquivalents(Context context, StringList objectSelect, StringList relSelect) throws FrameworkException {
        boolean hasEquivalents = false;
        try {
            MapList tCPList = getManufacturerEquivalents(context, objectSelect, relSelect);
            if (tCPList.size() > 0) {
                hasEquivalents = true;
            }
        } catch (FrameworkException ex) {
            throw ex;
        }
        return hasEquivalents;
    }

    /**
     * Connects each given id to this part as a manufacturer equivalent, skipping ids that are
     * already connected. Null or empty input just commits an empty transaction. Any failure aborts
     * the transaction and is rethrown as a FrameworkException.
     */
    public void addManufacturerEquivalentParts(Context context, String[] partsToAdd) throws FrameworkException {

        MapList relList = null;
        MapList manufactList = null;
        StringList existingIds = null;
        String thisIdString = getInfo(context, "id");
        try {
            ContextUtil.startTransaction(context, true);

            // Need to deal with the case where 1 or more parts selected are already manufact equiv.
            if (partsToAdd != null && partsToAdd.length > 0) {
                existingIds = new StringList();
                StringList objectSelect = new StringList(3);
                objectSelect.addElement(SELECT_ID);
                objectSelect.addElement(SELECT_TYPE);
                objectSelect.addElement(SELECT_NAME);
                StringList relSelect = new StringList(1);
                objectSelect.addElement("id[connection]");
                relList = getRelatedObjects(context, RELATIONSHIP_LOCATION_EQUIVALENT + "," + RELATIONSHIP_MANUFACTURER_EQUIVALENT,
                        TYPE_LOCATION_EQUIVALENT_OBJECT + "," + TYPE_PART, objectSelect, null, false, true, (short) 2, null, null);
                manufactList = getRelatedObjects(context, "Manufacturer Equivalent", TYPE_PART, objectSelect, relSelect, false, true, (short) 1, null, null);
                DomainObject tPart = null;
                // Already-connected ids are collected the same way getManufacturerEquivalents
                // builds its list.
                for (int index = 0; index < relList.size(); index++) {
                    Map listMap = (Map) relList.get(index);
                    String objLevel = (String) listMap.get("level");
                    if ("2".equals(objLevel)) {
                        existingIds.add((String) listMap.get("id"));
                    }
                }
                for (int index = 0; index < manufactList.size(); index++) {
                    Map listMap = (Map) manufactList.get(index);
                    existingIds.add((String) listMap.get("id"));
                }
                Vector newIds = new Vector(partsToAdd.length);
                for (int index = 0; index < partsToAdd.length; index++) {
                    newIds.addElement(partsToAdd[index]);
                }
                // warn about incoming parts that are already connected and
                // drop them from the list of parts to connect
                for (int index = 0; index < existingIds.size(); index++) {
                    String id = (String) existingIds.elementAt(index);
                    if (newIds.contains(id)) {
                        DomainObject object = new DomainObject(id);
                        String objType = i18nNow.getTypeI18NString(object.getType(context), context.getSession().getLanguage());
                        String objName = object.getName(context);
                        String revName = object.getRevision(context);
                        String alreadyConnStr = EngineeringUtil.i18nStringNow(context, "emxEngineeringCentral.Common.AlreadyConnected", context.getSession().getLanguage());
                        String finalStr = objType + " " + objName + " " + revName + " " + alreadyConnStr;
                        // The warning is shown to the user; processing goes on with the remaining
                        // ids.
                        MqlUtil.mqlCommand(context, "warning $1", new String[] { finalStr });
                        newIds.remove(id);
                    }
                }
                String strRoleCompEngg = PropertyUtil.getSchemaProperty(context, "role_ComponentEngineer");
                for (int index = 0; index < newIds.size(); index++) {
                    String newManufPartId = (String) newIds.elementAt(index);
                    DomainObject manufPart = DomainObject.newInstance(context);
                    // Component engineers connect under the pushed context with history off.
                    // History on both ends is then written by hand under their own context. The
                    // real user name is kept in the RPE while the context is pushed.
                    if (context.isAssigned(strRoleCompEngg)) {
                        String connectString = "connect bus $1 relationship $2 to $3;";

                        PropertyUtil.setGlobalRPEValue(context, "MX_Previous_Context_Username", "\"" + context.getUser() + "\"");
                        ContextUtil.pushContext(context);
                        MqlUtil.mqlCommand(context, "history off;");
                        try {
                            MqlUtil.mqlCommand(context, connectString, new String[] { thisIdString, Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT, newManufPartId });
                        } finally {
                            MqlUtil.mqlCommand(context, "history on;");
                            ContextUtil.popContext(context);
                            PropertyUtil.setGlobalRPEValue(context, "MX_Previous_Context_Username", "");
                        }

                        // manufPart first points at the new part to build the "to" entry on this
                        // part. At 335 it points at this part to build the "from" entry on the new
                        // part. An entry reads "connect <rel> to <type> <name> <rev>".
                        manufPart.setId(newManufPartId);
                        StringBuffer strBuf = new StringBuffer(64);
                        strBuf.append("modify bus ");
                        strBuf.append("$1");
                        strBuf.append(" add history connect comment $2");
                        MqlUtil.mqlCommand(context, strBuf.toString(), new String[] { thisIdString,
                                "connect " + Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT + " to " + manufPart.getInfo(context, DomainConstants.SELECT_TYPE) + " " + manufPart.getInfo(context, DomainConstants.SELECT_NAME) + " " + manufPart.getInfo(context, DomainConstants.SELECT_REVISION) });

                        manufPart.setId(thisIdString);
                        StringBuffer strBuf2 = new StringBuffer(64);
                        strBuf2.append("modify bus ");
                        strBuf2.append("$1");
                        strBuf2.append(" add history connect comment $2");
                        MqlUtil.mqlCommand(context, strBuf2.toString(), new String[] { newManufPartId,
                                "connect " + Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT + " from " + manufPart.getInfo(context, DomainConstants.SELECT_TYPE) + " " + manufPart.getInfo(context, DomainConstants.SELECT_NAME) + " " + manufPart.getInfo(context, DomainConstants.SELECT_REVISION) });

                    } else {
                        // Other users connect under their own context, so the normal history is
                        // recorded.
                        manufPart.setId(newManufPartId);
                        connect(context, Part.RELATIONSHIP_MANUFACTURER_EQUIVALENT, manufPart, false);
                    }
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        } finally {
            if (existingIds != null) {
                existingIds.clear();
            }
            existingIds = null;
        }
    }

    /**
     * Replaces any existing Manufacturing Responsibility connection with one to mfgPlantId, inside
     * one transaction. A null, "null" or empty id is rejected with the property key as the
     * message.
     */
    public void connectManufacturerResponsibility(Context context, String mfgPlantId) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            SelectList sList = new SelectList(1);
            sList.addElement(SELECT_MANUFACTURING_RESPONSIBILITY_ID);

            boolean dontClose = openObject(context);
            if (mfgPlantId == null || mfgPlantId.equals("null") || mfgPlantId.equals("")) {
                throw new MatrixException("emxEngineeringCentral.Part.InvalidManufacturer");
            }
            DomainObject manuPlantObj = new DomainObject(mfgPlantId);
            try {
                // The selectable yields the existing connection id. An empty value means there is
                // nothing to disconnect.
                String curVal = select(context, sList).getSelectData(SELECT_MANUFACTURING_RESPONSIBILITY_ID);
                if (curVal == null || curVal.equals("")) {
                    // nothing to disconnect
                    connect(context, RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, manuPlantObj, true);
                } else {
                    // disconnect old manu responsibility
                    DomainRelationship.disconnect(context, curVal);
                    connect(context, RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, manuPlantObj, true);
                }
            } catch (Exception dw) {
                throw new FrameworkException(dw);
            } finally {
                // Closes the object only if openObject opened it here.
                closeObject(context, dontClose);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Each entry is "connId|docId"; a missing token throws and is rethrown as a
     * FrameworkException. All entries run under one pushed context, which is popped in finally.
     */
    public void removeReferenceDocuments(Context context, String[] Ids) throws FrameworkException {
        // Captured before pushContext, because after the push the context reports the pushed user.
        String contextUser = context.getUser();
        DomainObject dom = new DomainObject();
        try {
            ContextUtil.pushContext(context);

            for (int i = 0; i < Ids.length; i++) {
                StringTokenizer st = new StringTokenizer(Ids[i], "|");
                String connId = st.nextToken();
                String docId = st.nextToken();

                // The document's type, name and revision are read before the disconnect for the
                // history comments.
                dom.setId(docId);
                SelectList s = dom.getObjectSelectList(3);
                s.addName();
                s.addType();
                s.addRevision();
                Map m = dom.getInfo(context, s);

                // History is turned off for the disconnect itself, so it is not
                // recorded under the pushed context; a history entry naming the
                // actual user is added manually afterwards.
                MqlUtil.mqlCommand(context, "history off;");
                try {
                    MqlUtil.mqlCommand(context, "disconnect connection $1;", new String[] { connId });
                } finally {
                    MqlUtil.mqlCommand(context, "history on;");
                }

                String selfCommand = "modify bus $1 add history $2 comment $3";
                String toOrFromCommand = "modify bus $1 add history $2 comment $3";
                // Both ends get an entry naming the real user: "to" the document on this part, and
                // "from" this part on the document.
                MqlUtil.mqlCommand(context, selfCommand, new String[] { this.getObjectId(), "disconnect by " + contextUser, "disconnect " + Part.RELATIONSHIP_REFERENCE_DOCUMENT + " to " + m.get(SELECT_TYPE) + " " + m.get(SELECT_NAME) + " " + m.get(SELECT_REVISION) });
                MqlUtil.mqlCommand(context, toOrFromCommand, new String[] { docId, "disconnect by " + contextUser, "disconnect " + Part.RELATIONSHIP_REFERENCE_DOCUMENT + " from " + this.getType(context) + " " + this.getName() + " " + this.getRevision() });
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        } finally {
            ContextUtil.popContext(context);
        }
    }

    /**
     * The target class is loaded by name at run time. A missing class throws
     * ClassNotFoundException, and it needs a public no-argument constructor. Errors from the
     * target method arrive wrapped in InvocationTargetException.
     */
    public void deleteMEPs(Context context, String[] Ids) throws FrameworkException, Exception {
        Class cl = Class.forName("com.calnera.apps.manufacturerequivalentpart.Part");
        Object partObj = cl.newInstance();
        Method m = cl.getMethod("deleteMEPs", new Class[] { Context.class, String[].class });
        m.invoke(partObj, new Object[] { context, Ids });
    }

    /**
     * Same run-time lookup as deleteMEPs, calling disconnectMEPs instead.
     */
    public void disconnectMEPs(Context context, String[] Ids) throws FrameworkException, Exception {
        Class cl = Class.forName("com.calnera.apps.manufacturerequivalentpart.Part");
        Object partObj = cl.newInstance();
        Method m = cl.getMethod("disconnectMEPs", new Class[] { Context.class, String[].class });
        m.invoke(partObj, new Object[] { context, Ids });
    }

    /**
     * Get list of editable policies. If the part is in the last state of a development policy
     * and its revision matches the given value, all policies are returned; otherwise
     * Production policies other than the current one are left out.
     * @param context
     * @param partObjectInfo, All select criteria from the part
     * @param objectId, value compared with the part's revision
     * @return list of policies
     * @throws FrameworkException
     */
    public Hashtable getEditablePolicies(Context context, Map partObjectInfo, String objectId) throws FrameworkException, MatrixException {
        Hashtable returnTable = new Hashtable();
        BusinessType typePart = null;
        PolicyItr polItr = null;

        String partType = (String) partObjectInfo.get(SELECT_TYPE);
        String partState = (String) partObjectInfo.get(SELECT_CURRENT);
        String partRevision = (String) partObjectInfo.get(SELECT_REVISION);
        String currentPolicy = (String) partObjectInfo.get(SELECT_POLICY);

        try {
            typePart = new BusinessType(partType, context.getVault());
            typePart.open(context);
            PolicyList pl1 = typePart.getPolicies(context);
            // we get the actual list of policies
            polItr = new PolicyItr(pl1);
            // The type is closed right after reading its policies; the iterator already holds the
            // list.
            typePart.close(context);

            String lastStateOfPolicy;
            String policyClassification;
            String policyName;
            boolean bIsLastRevision = false;

            while (polItr.next()) {
                Policy pol = (Policy) polItr.obj();
                policyClassification = EngineeringUtil.getPolicyClassification(context, pol.getName());
                StateRequirementList stl = pol.getStateRequirements(context);
                // The last state requirement is taken as the policy's final state.
                lastStateOfPolicy = ((StateRequirement) stl.elementAt(stl.size() - 1)).getName();
                // The first pass only decides whether any development policy matches; it stops at
                // the first hit.
                if (policyClassification.equalsIgnoreCase("Development") && partState.equalsIgnoreCase(lastStateOfPolicy) && partRevision.equalsIgnoreCase(objectId)) {
                    bIsLastRevision = true;
                    break;
                }
            }
            // The iterator is rewound so the same policy list can be walked again.
            polItr.reset();
            while (polItr.next()) {
                policyName = polItr.obj().getName();
                policyClassification = EngineeringUtil.getPolicyClassification(context, policyName);
                // The current policy and every non-Production policy are always kept. Production
                // policies are kept only when bIsLastRevision is set. With Dev, Prod1 and Prod2,
                // current policy Prod1 and no match, the result is Dev and Prod1.
                if (currentPolicy.equals(policyName) || !policyClassification.equalsIgnoreCase("Production") || bIsLastRevision) {
                    returnTable.put(policyName, policyName);
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (typePart != null && typePart.isOpen()) {
                typePart.close(context);
            }
        }
        return returnTable;
    }

    /**
     * Returns a list of policies filtered according to the classification.
     * The list will be populated with policies from both Development and Production classes if the
     * current policy classification is Production.
     * @param context
     * @param partObjectInfo, All select criteria from the part
     * @return list of policies
     * @throws FrameworkException
     */
    public Hashtable getPolicyClassificationPolicies(Context context, Map partObjectInfo) throws FrameworkException, MatrixException {
        BusinessType typePart = null;
        Hashtable returnTable = new Hashtable();
        PolicyItr polItr = null;
        Policy pol = null;
        String partType = (String) partObjectInfo.get(SELECT_TYPE);
        String currentPolicy = (String) partObjectInfo.get(SELECT_POLICY);
        String currentPolicyClass = EngineeringUtil.getPolicyClassification(context, currentPolicy);

        try {
            typePart = new BusinessType(partType, context.getVault());
            typePart.open(context);
            // we get the actual list of policies
            PolicyList pl1 = typePart.getPolicies(context);
            polItr = new PolicyItr(pl1);
            String tryPolicy;
            String tryPolicyClass;
            typePart.close(context);
            while (polItr.next()) {
                pol = (Policy) polItr.obj();
                tryPolicy = pol.getName();
                tryPolicyClass = EngineeringUtil.getPolicyClassification(context, tryPolicy);
                // A Production part gets Production and Development policies. A part of any other
                // class gets only policies of its own class.
                if (tryPolicyClass.equalsIgnoreCase(currentPolicyClass) || ("Production".equals(currentPolicyClass) && "Development".equals(tryPolicyClass))) {
                    returnTable.put(tryPolicy, tryPolicy);
                }
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (typePart != null && typePart.isOpen()) {
                typePart.close(context);
            }
        }
        return returnTable;

    }

    /**
     * Decides whether to show the policy's attribute as modifiable or not
     * @param context
     * @param state Current state of part
     * @param policyName Current policy name of part
     * @return boolean
     * @throws FrameworkException
     */
    public boolean canEditPolicy(Context context, String state, String policyName) throws FrameworkException, MatrixException {
        boolean returnVal = false;

        // Policy editing is only available when this property turns it on
        String featureOn = FrameworkProperties.getProperty(context, "emxEngineeringCentral.Policy.EnablePartPolicyEditing");
        // Policy editing is only available when this property is "TRUE", in any case.
        if (!featureOn.equalsIgnoreCase("TRUE"))
            return false;

        Person personLogin = null;
        try {
            Vector validAccess = new Vector();
            // the user has to be assigned to one of the following roles
            // to be able to edit the policy and state
            personLogin = new Person(context.getUser());
            personLogin.open(context);
            UserList userList = personLogin.getAssignments(context);
            personLogin.close(context);

            // first check if the user is assigned to one of the configured
            // MX roles
            String temp = FrameworkProperties.getProperty(context, "emxEngineeringCentral.Role.PartPolicyEditingRoles");
            // The property holds "|"-separated symbolic role names. Names that do not resolve to a
            // schema role are left out.
            StringTokenizer st = new StringTokenizer(temp, "|");
            while (st.hasMoreTokens()) {
                String role = PropertyUtil.getSchemaProperty(context, st.nextToken());
                if (role != null) {
                    validAccess.addElement(role);
                }
            }
            // Only the first assignment that matches a configured role is checked. The break below
            // ends the loop whatever that role's access turns out to be.
            for (int i = 0; i < userList.size(); i++) {
                String ruserName = ((User) userList.elementAt(i)).toString();
                if (validAccess.contains(ruserName)) {
                    // we check the role's access in the policy state
                    String tempAcc = FrameworkProperties.getProperty(context, "emxEngineeringCentral.Access.ChangePolicy");
                    String mql = "print policy $1 select $2 dump;";
                    // The result is that role's comma-separated access list in the given state,
                    // for example "read,modify,changepolicy". A token equal to the configured
                    // access, in any case, grants editing.
                    String result = MqlUtil.mqlCommand(context, mql, new String[] { policyName, "state[" + state + "].access[" + ruserName + "]" });
                    StringTokenizer temp2 = new StringTokenizer(result, ",");
                    while (temp2.hasMoreTokens()) {
                        String temp3 = temp2.nextToken();
                        if (temp3.equalsIgnoreCase(tempAcc)) {
                            returnVal = true;
                            break;
                        }
                    }
                    break;
                }
            }

        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (personLogin != null && personLogin.isOpen()) {
                personLogin.close(context);
            }
        }
        return returnVal;
    }
}
