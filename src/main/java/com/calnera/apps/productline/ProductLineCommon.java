/*
 * Provides product-line helpers on top of DomainObject: creating objects with defaulted policy,
 * revision, vault and name; deleting or disconnecting in transactions; revising objects along
 * major or minor sequences; and making or moving connections with parameterised MQL commands,
 * including relationship-to-relationship ends. Instance methods act on the object id held in the
 * inherited DomainObject state. create, deleteObjects, createRevision and updateRevision-style
 * flows repoint it with setId or by creating objects, so a caller must re-read the id afterwards.
 * Most mutating methods bracket their work in ContextUtil.startTransaction and commit, abort on
 * any exception, and rethrow it as a FrameworkException. Static helpers parse MQL dump output into
 * MapLists or StringLists and answer type, relationship and policy questions.
 */
package com.calnera.apps.productline;

import com.calnera.apps.common.Search;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.PolicyItr;
import matrix.db.PolicyList;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;
import matrix.util.UUID;

/**
 * Several instance methods call setId or create objects, so after such a call this instance refers
 * to a different object than before.
 */
public class ProductLineCommon extends DomainObject {

    public ProductLineCommon() throws Exception {
        super();
    }

    public ProductLineCommon(String objectId) throws Exception {
        super(objectId);
    }

    public ProductLineCommon(BusinessObject object) {
        super(object);
    }

    /**
     * Only the OID is taken from the decorated id, and it is handed to the string-id constructor.
     */
    public ProductLineCommon(DecoratedOid DObj) throws Exception {
        super(DObj.getOID());
    }

    public MapList getFeatureStructure(Context ctx, String objectId)
            throws Exception {
        return new MapList();
    }

    public MapList getFLIdsForEdit(Context ctx, String objectId)
            throws Exception {
        return new MapList();
    }

    public MapList getFeatureStructureForView(Context ctx, String objectId,
            Hashtable requestMap) throws Exception {
        return new MapList();
    }

    public MapList getSOList(Context ctx, String objectId, Hashtable requestMap)
            throws Exception {
        return new MapList();
    }

    public MapList getPFLList(Context ctx, String objectId,
            Hashtable requestMap) throws Exception {
        return new MapList();
    }

    public List loadTechnicalFeatures(Context ctx, String objectId)
            throws Exception {
        return new StringList();
    }

    public MapList getEffectivityStructure(Context ctx, String objectId, String expr)
            throws Exception {
        return new MapList();
    }

    /**
     * Returns the new object's id. Blank input means null, empty or the literal "null" in any
     * case. A blank policy becomes the type's default policy, a blank revision becomes that
     * policy's default revision, a blank vault becomes the context vault, and a blank name is
     * generated by autoName from the type's admin alias. Any failure is printed and rethrown
     * wrapped. No transaction is opened here, so the steps that ran before a failure are not
     * undone by this method.
     */
    public String create(Context ctx, String type, String name, String rev,
            String description, String policy, String vault, HashMap attrMap,
            String containerId, String aliasType, String relName,
            boolean useNextRev) throws FrameworkException, Exception {
        String sNewObjId = null;
        try {
            String strName;

            // The policy is resolved first because the default revision on the next step is looked
            // up from it.
            if ((policy == null) || "".equalsIgnoreCase(policy)
                    || "null".equalsIgnoreCase(policy)) {
                policy = getDefaultPolicy(ctx, type);
            }
            if ((rev == null) || "".equalsIgnoreCase(rev)
                    || "null".equalsIgnoreCase(rev)) {
                rev = getDefaultRevision(ctx, policy);
            }
            if ((vault == null) || "".equalsIgnoreCase(vault)
                    || "null".equalsIgnoreCase(vault)) {
                vault = ctx.getVault().toString();
            }
            String strInitialRev = getDefaultRevision(ctx, policy);
            int revStartValue = 0;
            int revSequence = 1;
            if (rev.equalsIgnoreCase(strInitialRev)) {
                revStartValue = 0;
            }
            // With a non-blank aliasType, that value is passed to newInstance, and the new object
            // is created and connected through relName to the object it resolves to. useNextRev is
            // forwarded to createAndConnect.
            if (((aliasType != null) && !"".equalsIgnoreCase(aliasType))
                    && !"null".equalsIgnoreCase(aliasType)) {
                DomainObject DObj = newInstance(ctx, aliasType);
                if ((name == null) || "".equalsIgnoreCase(name)
                        || "null".equalsIgnoreCase(name)) {
                    strName = FrameworkUtil.autoName(ctx, FrameworkUtil
                            .getAliasForAdmin(ctx, "type", type, true), "", "",
                            "", "", true, false);
                    name = strName;
                }
                createAndConnect(ctx, type, name, rev, policy, vault, relName,
                        DObj, useNextRev);
                // getId is read right after creation, relying on createAndConnect and createObject
                // having pointed this instance at the created object; the later attribute, vault,
                // description and owner calls act on the same object.
                sNewObjId = getId(ctx);
            }

            else {
                if ((name == null) || "".equalsIgnoreCase(name)
                        || "null".equalsIgnoreCase(name)) {
                    strName = FrameworkUtil.autoName(ctx, FrameworkUtil
                            .getAliasForAdmin(ctx, "type", type, true), "", "",
                            "", "", true, false);
                    name = strName;
                }
                strName = name;
                createObject(ctx, type, strName, rev, policy, vault);
                sNewObjId = getId(ctx);
            }

            // Attributes are written only for a non-empty map, so a null map and an empty map both
            // leave defaults in place.
            if ((attrMap != null) && !attrMap.isEmpty()) {
                setAttributeValues(ctx, attrMap);
            }
            setVault(ctx, vault);
            // Description is compared case-sensitively here, unlike the other blank checks, so
            // "NULL" would be stored as text.
            if ((description != null) && !description.equals("")
                    && !description.equals("null")) {
                setDescription(ctx, description);
            }
            // The owner is set to containerId as given, with no blank check.
            setOwner(ctx, containerId);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new FrameworkException(ex);
        }
        return sNewObjId;
    }

    /**
     * Uses a throwaway instance, so the caller's own instances keep their ids; every id is deleted
     * one by one inside a single transaction.
     */
    public static void deleteObjects(Context ctx, String[] objectIds)
            throws Exception {
        new ProductLineCommon().deleteObjects(ctx, objectIds, true);
    }

    /**
     * With eachObject true, the instance is repointed at each id in turn and each is deleted, so
     * afterwards it holds the last id. Only the failure's message is kept in the rethrown
     * exception.
     */
    public boolean deleteObjects(Context ctx, String[] objectIds,
            boolean eachObject) throws FrameworkException {
        try {
            ContextUtil.startTransaction(ctx, true);
            if (eachObject) {
                for (int i = 0; i < objectIds.length; i++) {
                    setId(objectIds[i]);
                    deleteObject(ctx, true);
                }
            } else {
                // The two-argument call resolves to the static overload above. That overload
                // deletes each id through a fresh instance, so both branches end in per-object
                // deletes.
                deleteObjects(ctx, objectIds);
            }

            ContextUtil.commitTransaction(ctx);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(ex.getMessage());
        }
        return true;
    }

    /**
     * Disconnects every relationship id in one transaction; either all are removed and true is
     * returned, or the abort runs and the failure is rethrown.
     */
    public boolean removeObjects(Context ctx, String[] relIds)
            throws FrameworkException {
        try {
            ContextUtil.startTransaction(ctx, true);
            DomainRelationship.disconnect(ctx, relIds);
            ContextUtil.commitTransaction(ctx);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(ex);
        }
        return true;
    }

    public static final String STR_COMMA = ",";

    /**
     * Returns a map with "ObjectIds" (String[] of objects whose relationship was removed) and
     * "BuildNames" (names of objects left connected). relIds and objectIds are parallel: relIds[i]
     * is the connection to objectIds[i]. When the suite checked by isUNTInstalled is not
     * registered, everything is disconnected and BuildNames is empty.
     */
    public HashMap removeBuildObjects(Context ctx, String[] relIds,
            String[] objectIds) throws FrameworkException {
        HashMap resultMap = new HashMap();
        DomainObject dObj;
        StringBuffer statusBuffer = new StringBuffer();
        boolean installed = isUNTInstalled(ctx, null);

        if (!installed) {
            removeObjects(ctx, relIds);
            resultMap.put("ObjectIds", objectIds);
        } else {
            try {
                ContextUtil.startTransaction(ctx, true);
                ArrayList validIds = new ArrayList();

                String serialNumberAttr = null;
                for (int i = 0; i < objectIds.length; i++) {
                    dObj = new DomainObject(objectIds[i]);

                    // Only objects currently in state "Plan" (any case) are disconnected. For ids
                    // A in Plan and B in another state, ObjectIds is [A] and BuildNames is ": B";
                    // further skipped names are appended as ": name" one after another.
                    if (dObj.getInfo(ctx, DomainObject.SELECT_CURRENT)
                            .equalsIgnoreCase("Plan")) {
                        DomainRelationship.disconnect(ctx, relIds[i]);
                        validIds.add(objectIds[i]);
                    } else {
                        statusBuffer.append(": " + dObj.getName()); 
                    } 
                } 

                // The commit covers all disconnects in the loop, so an error on any object aborts
                // the ones already made.
                ContextUtil.commitTransaction(ctx);
                resultMap.put("ObjectIds", validIds
                        .toArray(new String[validIds.size()]));
            } catch (Exception ex) {
                ContextUtil.abortTransaction(ctx);
                throw new FrameworkException(ex);
            }
        }

        resultMap.put("BuildNames", statusBuffer.toString());

        return resultMap;
    }

    /**
     * Runs one modify command on objectId that sets the revision to newRev and the name to seqNum.
     * Any failure is replaced by the localized REVISION-UPDATE-FAILED message from the ProductLine
     * bundle in the session language, and the original cause is dropped.
     */
    public boolean setRevision(Context ctx, String objectId, String newRev,
            String seqNum) throws FrameworkException {
        try {
            String strCommand = "modify bus $1 revision $2 name $3";
            String strRetVal = MqlUtil.mqlCommand(ctx, strCommand, true,
                    new String[] { objectId, newRev, seqNum }).trim();

            if (strRetVal.length() < 0) {
                return (false);
            }
        } catch (Exception ex) {
            String error = EnoviaResourceBundle.getProperty(ctx,
                    "ProductLine", "emxProduct.Alert.REVISION-UPDATE-FAILED",
                    ctx.getSession().getLanguage());
            throw new FrameworkException(error);
        }
        return true;
    }

    /**
     * Turns maps carrying a raw range value under "name" into maps with "value" = raw value and
     * "name" = its translation for attribute sAttribute. Each element must be a HashMap. The
     * translated list is read by index, so it is expected to have the same length and order as the
     * input. For example, [{name: "Yes"}] becomes [{value: "Yes", name: translated "Yes"}].
     */
    public static MapList getI18nValues(MapList tempList, String sAttribute,
            String language) throws Exception {
        StringList sList = new StringList(tempList.size());
        StringList listI18nString = new StringList(tempList.size());
        String sI18NString = "";
        for (int i = 0; i < tempList.size(); i++) {
            sList.addElement((String) ((HashMap) tempList.get(i)).get("name"));
        }
        listI18nString = i18nNow.getAttrRangeI18NStringList(sAttribute, sList,
                language);
        String tempName = "";
        String tempVal = "";
        MapList returnList = new MapList();
        for (int i = 0; i < tempList.size(); i++) {
            HashMap map = new HashMap();
            sI18NString = (String) listI18nString.get(i);
            tempVal = (String) ((HashMap) tempList.get(i)).get("name");
            map.put("value", tempVal);
            map.put("name", sI18NString);
            returnList.add(i, map);
        }
        return returnList;
    }

    /**
     * Returns two parallel StringLists: "value" holds the policy names of strType and "name" holds
     * their translations in sLanguage. The type is looked up in the context vault.
     */
    public static HashMap getI18NPolicyList(Context ctx, String strType,
            String sLanguage) throws Exception {
        StringList listI18nString = new StringList();
        StringList listPolicies = new StringList();
        BusinessType busType = new BusinessType(strType, ctx.getVault());
        busType.open(ctx);
        PolicyList list = busType.getPolicies(ctx);
        PolicyItr polItr = new PolicyItr(list);
        // The type is closed before iteration; the iterator walks the PolicyList already fetched
        // while open.
        busType.close(ctx);
        String tempName = "";
        String tempVal = "";
        Policy pol = new Policy();
        HashMap returnMap = new HashMap();
        String strI18nPolicyName = "";
        while (polItr.next()) {
            tempVal = ((Policy) polItr.obj()).getName();
            strI18nPolicyName = i18nNow.getAdminI18NString("Policy", tempVal,
                    sLanguage);
            listPolicies.add(tempVal);
            listI18nString.add(strI18nPolicyName);
        }
        returnMap.put("value", listPolicies);
        returnMap.put("name", listI18nString);
        return returnMap;
    }

    /**
     * Describes what a new revision of objectId would look like. Type, name and description are
     * taken from its last revision, and "revision" is that revision's next sequence. Type and
     * revision use the literal keys "type" and "revision", while name and description use the
     * DomainObject select constants. An empty or missing info map yields an empty result map.
     */
    public Map getRevisionInfo(Context ctx, String objectId)
            throws FrameworkException {
        Map revisionInfo = new HashMap();
        try {
            DomainObject dObj = newInstance(ctx, objectId);

            BusinessObject lastRevisionObj = dObj.getLastRevision(ctx);

            DomainObject lastRevDomainObj = newInstance(ctx, lastRevisionObj
                    .getObjectId());

            StringList objectSelects = new StringList();
            objectSelects.addElement(DomainObject.SELECT_TYPE);
            objectSelects.addElement(DomainObject.SELECT_NAME);
            objectSelects.addElement(DomainObject.SELECT_DESCRIPTION);

            Map objectData = lastRevDomainObj.getInfo(ctx, objectSelects);

            if (objectData != null && objectData.size() != 0) {
                String type = (String) objectData.get(DomainObject.SELECT_TYPE);
                String name = (String) objectData.get(DomainObject.SELECT_NAME);
                String description = (String) objectData
                        .get(DomainObject.SELECT_DESCRIPTION);
                String revision = lastRevDomainObj.getNextSequence(ctx);

                revisionInfo.put("type", type);
                revisionInfo.put(DomainObject.SELECT_NAME, name);
                revisionInfo.put(DomainObject.SELECT_DESCRIPTION, description);
                revisionInfo.put("revision", revision);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return revisionInfo;
    }

    /**
     * Reads objectId, txtRevision and txtDescription from the form. The new revision is created in
     * one transaction and given txtDescription as its description. Returns the new object's id,
     * and this instance is left pointing at it.
     */
    public String createRevision(Context ctx, FormBean formBean)
            throws FrameworkException {
        BusinessObject revisionObj = null;
        String currentRevId = "";
        String newObjName = "";
        String newObjType = "";
        String newObjPolicy = "";
        String newObjVault = "";
        String newObjDescription = "";
        String newObjectId = "";
        String newObjRevision = "";
        try {
            ContextUtil.startTransaction(ctx, true);
            boolean isMajorPolicy;
            String currentId = ((String) formBean
                    .getElementValue("objectId"));
            String newMatrixRevision = ((String) formBean
                    .getElementValue("txtRevision"));
            String newProductRevision = ((String) formBean
                    .getElementValue("txtDescription"));
            String physicalProductId = ((String) formBean
                    .getElementValue("relId"));
            String objVault = ctx.getVault().toString();
            setId(currentId);
            DomainObject dObj = DomainObject.newInstance(ctx, currentId);

            StringList selectStmts = null;
            Map productMap = null;
            // A policy with no minor sequence counts as major. Then the latest major revision is
            // revised to its next major sequence in its own vault, with a fresh UUID hex string
            // passed along; the typed txtRevision is ignored on this path.
            isMajorPolicy = (isMajorPolicy(ctx, dObj));
            if (isMajorPolicy) {
                DomainObject majorRev = getLastMajorRevision(ctx, dObj);
                setId(majorRev.getObjectId());

                revisionObj = majorRev.revise(ctx, null, majorRev
                        .getNextMajorSequence(ctx), majorRev.getInfo(ctx,
                        DomainObject.SELECT_VAULT), UUID.getNewUUIDHEXString(),
                        false, !isMajorPolicy);
            } else {
                // Otherwise the last revision is revised to the revision typed in the form, in the
                // context vault.
                revisionObj = dObj.getLastRevision(ctx);
                setId(revisionObj.getObjectId());
                revisionObj = revisionObj.revise(ctx, newMatrixRevision,
                        objVault);
            }
            newObjectId = revisionObj.getObjectId();

            // setDescription acts on this instance, so it must point at the new object before the
            // description is written.
            setId(newObjectId);

            setDescription(ctx, newProductRevision);

            ContextUtil.commitTransaction(ctx);
        } catch (Exception e) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
        return newObjectId;
    }

    /**
     * Wraps the single id in an array for the static deleteObjects, which deletes it in its own
     * transaction.
     */
    public void deleteRevision(Context ctx, String sObjectId)
            throws FrameworkException {
        String[] objectIds = new String[1];
        objectIds[0] = sObjectId;
        try {
            deleteObjects(ctx, objectIds);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * changedMap holds parallel arrays "RelId" and "ObjId": each ObjId is the object at the far
     * end of the RelId connection from objectId. Each stale entry is brought to the latest
     * revision. The return is true if at least one listed object is already its own latest
     * revision. No transaction is opened here.
     */
    public boolean updateRevision(Context ctx, String objectId, Map changedMap)
            throws FrameworkException {
        boolean isLatestRev = false;
        String bomNewId = "";

        try {
            String strRelIds[] = (String[]) changedMap.get("RelId");
            String strObjIds[] = (String[]) changedMap.get("ObjId");

            DomainObject parent = new DomainObject();
            DomainObject objLatestRev = new DomainObject();
            DomainObject objRel = new DomainObject();

            String strOldObjectId = "";
            RelationshipType relType;
            
            relType = new RelationshipType(ProductLineConstants.RELATIONSHIP_CANDIDATE_ITEM);
            parent = DomainObject.newInstance(ctx, objectId);
            MapList objectList = new MapList();
            StringList objectSelect = new StringList(
                    DomainConstants.SELECT_ID);

            // Collects ids of the objects connected from the parent through the candidate-item
            // relationship, one level deep, so the loop can tell whether a latest revision is
            // already attached.
            objectList = parent.getRelatedObjects(ctx,
                    ProductLineConstants.RELATIONSHIP_CANDIDATE_ITEM,
                    DomainConstants.QUERY_WILDCARD, objectSelect, null, false,
                    true, (short) 1, "", ""); 

            String tempchildIds = ""; 
            StringList childIds = new StringList();
            for (int i = 0; i < objectList.size(); i++) {
                Map m = (Map) objectList.get(i);
                childIds.addElement(((String) m
                        .get(DomainConstants.SELECT_ID)));
            }

            for (int i = 0; i < strObjIds.length; i++) {

                DomainObject domRelObj = new DomainObject(strObjIds[i]);
                BusinessObject objBus = domRelObj.getLastRevision(ctx);

                objLatestRev = new DomainObject(objBus.getObjectId());

                // Newer revision already attached: the old revision is disconnected from the
                // parent instead of creating a duplicate connection.
                if (!objBus.getObjectId().equals(strObjIds[i])
                        && childIds.contains(objBus.getObjectId())) {
                    domRelObj.disconnect(ctx, relType, false, parent);

                } else if (!objBus.getObjectId().equals(strObjIds[i])
                        && !childIds.contains(objBus.getObjectId())) {

                    // Newer revision not yet attached: the existing connection is moved onto the
                    // latest revision. Its id is added to childIds so a later entry resolving to
                    // the same revision takes the disconnect branch. For ObjIds [A1, A2] whose
                    // latest is A3, A1's connection moves to A3 and A2 is disconnected.
                    DomainRelationship.setToObject(ctx, strRelIds[i], objLatestRev);
                    childIds.add(objBus.getObjectId());
                } else if (objBus.getObjectId().equals(strObjIds[i])) {
                    isLatestRev = true;
                }

            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return isLatestRev;
    }

    /**
     * Expands one level from parentId in the outgoing direction. inRelpPattern supplies the
     * relationship pattern and inRelPattern the type pattern. Each map has id, type and name plus
     * the connection id under "id[connection]".
     */
    public static MapList getObjectStructureList(Context context,
            String parentId, Pattern inRelpPattern, Pattern inRelPattern)
            throws FrameworkException {
        MapList relatedResultList = null;
        DomainObject targetDomObj = DomainObject.newInstance(context, parentId);

        StringList rfObjectSels = new StringList(3);
        rfObjectSels.add(DomainConstants.SELECT_ID);
        rfObjectSels.add(DomainConstants.SELECT_TYPE);
        rfObjectSels.add(DomainConstants.SELECT_NAME);

        StringList relSelects = new StringList(1);
        relSelects.add("id[connection]");

        relatedResultList = targetDomObj.getRelatedObjects(context,
                inRelpPattern.getPattern(), inRelPattern.getPattern(),
                rfObjectSels, relSelects, false, true, (short) 1, "", "");

        return relatedResultList;
    }
    
    private void checkForPlatformFeature(Context ctx, String fromRelID, String toRelID, String fromFeatureId) throws Exception {
    }

    public void connectRevisedFeatureToMasterFeature(Context ctx, String actualRelId, String newRelId, String fromRelId) throws Exception {
    }

    /**
     * Clears the Prefix attribute of every listed object whose type derives from the builds type
     * and which has no product connected through the product-build relationship. Ids that are
     * empty after trimming are skipped.
     */
    public void removePrefix(Context context,String objectIds[]) throws Exception {
       DomainObject dObj = null; 
       
        for(int i = 0; i < objectIds.length; i++){
            String id = objectIds[i].trim();
            if(id != null && id.length() > 0){
                dObj = new DomainObject(id);
                String type = dObj.getType(context);
                if(mxType.isOfParentType(context, type,ProductLineConstants.TYPE_BUILDS)){
                    String rel = ProductLineConstants.RELATIONSHIP_PRODUCT_BUILD;
                    // The select reads the id on the from side of the incoming product-build
                    // connection; an empty answer means the build is not attached to a product.
                    String productIdSelect = "to["+ rel +"].from.id";
                    
                    String productId = dObj.getInfo(context,productIdSelect);
                    if(productId == null || productId.length() == 0){
                        dObj.setAttributeValue(context, ProductLineConstants.ATTRIBUTE_PREFIX, "");
                    }
                }
            } 
        } 
    }
    

    public static MapList getGBOMPartList(Context context, String fromObjId)
            throws Exception {
        return new MapList();
    }

    public static MapList getSortedFeatureList(Context context, String fromObjId)
            throws Exception {
        return new MapList();
    }

    public static MapList getGBOMTypeList(Context context, String fromObjId,
            String pageType) throws Exception {
        return new MapList();
    }
	
    /**
     * Connects busId to productId through design responsibility only when both ids are non-null
     * and non-empty. The context is pushed for the connect and popped in finally, so the caller's
     * context is restored even when the connect fails.
     */
    public void connectRDO(Context context, String productId, String busId)
            throws Exception {
        if ((productId != null) && (busId != null) && !productId.equals("")
                && !busId.equals("")) {
            ContextUtil.pushContext(context);
            try {
                DomainRelationship.connect(context, busId,
                        DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, productId,
                        true);
            } finally {
                ContextUtil.popContext(context);
            }
        }
    }

    /**
     * Returns the id of the object linked to tempobjId through design responsibility, looked up
     * with the direction flag false, or "" when there is none. A null id and an empty id both
     * collapse to "".
     */
    public String getDefaultRDO(Context context, String tempobjId)
            throws Exception {

        DomainObject domObj = new DomainObject(tempobjId);

        String typeName = ""; 
        String rdo = null;
        final String SELECT_OUTPUT_ID = "id";
        final String SELECT_CONNECTION_ID = "id[connection]";
        StringList selectTypeName = new StringList(1);      
        selectTypeName.addElement(SELECT_OUTPUT_ID);

        StringList selectRelTypeName = new StringList(1);        
        selectRelTypeName.addElement(SELECT_CONNECTION_ID);

        Map mapRDO = domObj.getRelatedObject(
                context,
                DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,
                false,
                selectTypeName, selectRelTypeName);
        if (mapRDO != null) {
            rdo = (String) mapRDO.get(SELECT_OUTPUT_ID);
        }
        if (rdo != null && !"".equals(rdo))
            return rdo;
        else
            return "";
    }

    /**
     * Does nothing unless the suite checked by isUNTInstalled is registered. Otherwise the ids are
     * packed as JPO arguments and the named method is invoked, so every id is handled in one call.
     */
    public void disconnectBuildsFromMfgPlans(Context context, String[] idList)
            throws Exception {

        if (isUNTInstalled(context, null)) {
            String methodName = "disconnectManufacturingPlanForMultipleBuilds";
            String[] inputArgs = JPO.packArgs(idList);
            JPO.invoke(context, "emxUnit", null, methodName, inputArgs, null);
        }
    }

    /**
     * args is not read; the answer comes only from the suite registration check for the given key.
     */
    private boolean isUNTInstalled(Context context, String[] args) {
        return FrameworkUtil.isSuiteRegistered(context, "appInstallTypeUnitTracking", false, null, null);

    }

    /**
     * Replaces the design-responsibility link of ProductID. The connection found by
     * getRelatedObject is removed, and then Search.connectObjects links RDO and ProductID, passing
     * Type along. Only the one connection returned by getRelatedObject is removed. The method
     * returns true whenever it completes; failures surface as exceptions.
     */
    public boolean disconnectConnectRDO(Context context, String ProductID,
            String RDO, String Type) throws Exception {
        final String SELECT_OUTPUT_ID = "id";
        final String SELECT_CONNECTION_ID = "id[connection]";
        StringList selectTypeName = new StringList(1);        
        selectTypeName.addElement(SELECT_OUTPUT_ID);

        StringList selectRelTypeName = new StringList(1); 
        selectRelTypeName.addElement(SELECT_CONNECTION_ID);
                
        Search xSearch = new Search ();
        DomainObject obj = new DomainObject(ProductID);
        MapList TestmapList = new MapList();
                        
        TestmapList =null;
        Map mapRDO = obj.getRelatedObject(context, ProductLineConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, false, selectTypeName, selectRelTypeName);        
        String relID = null; 
        if (mapRDO != null) {
        
        relID = (String)mapRDO.get(SELECT_CONNECTION_ID);        
            DomainRelationship domRel = new DomainRelationship(relID);
        
            DomainRelationship.disconnect(context, relID);
        } 
        xSearch.connectObjects(context, RDO, ProductID, Type);
        
        return true;
    }

    /**
     * arrObjectIds packs three values: [0] is the object id, [1] fills the clause before the
     * relationship keyword, and [2] fills the relationship pattern. The expand stops after one
     * level and one hit. The result is the string "true" when any line is printed and "false"
     * otherwise. Any MQL error text is thrown as a plain Exception.
     */
    public static String hasRelationship(Context context,
            String[] arrObjectIds)throws Exception {
        String objectId = arrObjectIds[0];
        String sRelPattern = arrObjectIds[1];
        String sObjPattern = arrObjectIds[2];


        MQLCommand mqlCommand = new MQLCommand();

        String askCmd = "expand bus $1 $2 relationship $3 recurse to 1 limit 1 dump";
        String[] inputs = new String[3];
        inputs[0] = objectId;
        inputs[1] = sRelPattern;
        inputs[2] = sObjPattern;

        mqlCommand.executeCommand(context, askCmd, inputs);        
        String sErr = mqlCommand.getError();

        if (sErr.length() != 0)
            throw (new Exception(sErr.trim()));

        String outData = mqlCommand.getResult().trim();

        if (outData.trim().length() > 0)
            return "true";
        else
            return "false";
    }


    /**
     * relId is used as the relationship type name, not a connection id. The connection is made
     * from fromId to toId in its own transaction, and the dumped id of the new connection becomes
     * the returned DomainRelationship. With preserveFromState, the preserve keyword is placed
     * after both the from and the to object.
     */
    public static DomainRelationship connectWithReturnId(Context ctx,
            String fromId, String relId, String toId,
            boolean preserveFromState) throws FrameworkException {

        try {
            ContextUtil.startTransaction(ctx, true);
            String TYPE_COMMAND_ERROR = "";
            String result = TYPE_COMMAND_ERROR;
            if (!preserveFromState) {
                String command = "connect businessobject $1 relationship $2 to $3  select $4 dump";
                String[] arg = { fromId, relId, toId, "id" };
                result = MqlUtil.mqlCommand(ctx, command, true, arg);
            } else {
                String command = "connect businessobject $1 $2 relationship $3 to $4 $5 select $6 dump";
                String[] arg = { fromId, "preserve", relId, toId, "preserve",
                        "id" };
                result = MqlUtil.mqlCommand(ctx, command, true, arg);
            }

            ContextUtil.commitTransaction(ctx);
            return DomainRelationship.newInstance(ctx, result);
        } catch (Exception e) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
    }

    /**
     * Connects two relationships, not objects, through fromrel and torel, naming this instance's
     * getName() value as one end and connectBOName as the other. fromTo true puts this instance on
     * the fromrel side; false swaps the ends. Returns the dumped id of the new connection. The
     * transaction is started before the try, so a failure to start it is not followed by an abort.
     */
    public String connectRelationship(Context ctx, RelationshipType relType,
            String connectBOName, boolean fromTo) throws FrameworkException {
        BusinessObject toBusObj = null;
        BusinessObject fromBusObj = null;
        DomainRelationship relationship = null;
        ContextUtil.startTransaction(ctx, true);
        try {

            String fromId;
            String toId;
            if (fromTo) {
                fromId = getName();
                toId = connectBOName;
            } else {
                fromId = connectBOName;
                toId = getName();
            }
            String command = "add connection $1 fromrel $2 torel $3 select $4 dump;";
            String relId = MqlUtil.mqlCommand(ctx, command, true, new String[] {
                    relType.toString(), fromId, toId, "id" });
            ContextUtil.commitTransaction(ctx);
            return relId;
        } catch (Exception e) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
    }

    public Map connectRelationships(Context ctx, RelationshipType relType,
            String[] connectBOName, boolean fromTo) throws FrameworkException {
        Map connectedRelationships = new HashMap(connectBOName.length);
        return connectedRelationships;
    }

    /**
     * Makes a connection with one relationship end and one object end. fromTo false: fromrel is
     * this instance's name and the object connectBOName is the to end. fromTo true: the object
     * connectBOName is the from end and this instance's name is torel. This is the opposite sense
     * of fromTo from connectRelationship. quiet is forwarded to MqlUtil.
     */
    public String connectObject(Context ctx, RelationshipType relType,
            String connectBOName, boolean fromTo, boolean quiet)
            throws FrameworkException {
        BusinessObject toBusObj = null;
        BusinessObject fromBusObj = null;
        DomainRelationship relationship = null;
        ContextUtil.startTransaction(ctx, true);
        try {
            String keyWord1 = null;
            String keyWord2 = null;
            String fromId;
            String toId;
            if (!fromTo) {
                fromId = getName();
                toId = connectBOName;
                keyWord1 = "fromrel";
                keyWord2 = "to";
            } else {
                fromId = connectBOName;
                toId = getName();
                keyWord1 = "from";
                keyWord2 = "torel";
            }

            String command = "add connection $1 $2 $3 $4 $5 select $6 dump;";
            String[] arg = { relType.toString(), keyWord1, fromId, keyWord2,
                    toId, "id" };
            String relId = MqlUtil.mqlCommand(ctx, command, quiet, arg);
            ContextUtil.commitTransaction(ctx);

            return relId;
        } catch (Exception e) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
    }

    /**
     * Same as the five-argument form with quiet true; the returned id is the dumped id of the new
     * connection.
     */
    public String connectObject(Context ctx, RelationshipType relType,
            String connectBOName, boolean fromTo) throws FrameworkException {
        String dummy = "";
        String relId = connectObject(ctx, relType, connectBOName, fromTo, true);
        return relId;
    }

    /**
     * Connects every name in order through connectObject, each in its own inner transaction, all
     * inside one outer transaction so a failure aborts the batch. The result maps each input name
     * to its new connection id. A name listed twice gets two connections but keeps only the last
     * id in the map.
     */
    public Map connectObjects(Context ctx, RelationshipType relType,
            String[] connectBOName, boolean fromTo, boolean quiet)
            throws FrameworkException {
        Map connectedRelationships = new HashMap(connectBOName.length);
        DomainRelationship tempRel = null;
        ContextUtil.startTransaction(ctx, true);
        try {
            for (int i = 0; i < connectBOName.length; i++) {
                String relId = connectObject(ctx, relType, connectBOName[i], fromTo,quiet);
                connectedRelationships.put(connectBOName[i], relId);
            }
            ContextUtil.commitTransaction(ctx);
            return connectedRelationships;
        } catch (Exception e) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
    }

    public Map connectObjects(Context ctx, RelationshipType relType,
            String[] connectBOName, boolean fromTo) throws FrameworkException {
        return connectObjects(ctx, relType, connectBOName, fromTo, true);
    }

    /**
     * With isPush, the write runs under a pushed context that is popped in finally. Any failure,
     * including one from push or pop, is rethrown as a FrameworkException.
     */
    public void setAttributeValue(Context ctx, String attName, String value,
            boolean isPush) throws FrameworkException {
        try {
            if (isPush) {
                ContextUtil.pushContext(ctx);
                try {
                    setAttributeValue(ctx, attName, value);
                } finally {
                    ContextUtil.popContext(ctx);
                }
            } else {
                setAttributeValue(ctx, attName, value);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Same push and pop pattern as above, but the attribute is written on the relationship whose
     * id is objRelId rather than on this object.
     */
    public static void setAttributeValue(Context ctx, String objRelId,
            String attName, String value, boolean isPush)
            throws FrameworkException {
        try {
            if (isPush) {
                ContextUtil.pushContext(ctx);
                try {
                    DomainRelationship.setAttributeValue(ctx, objRelId, attName,
                            value);
                } finally {
                    ContextUtil.popContext(ctx);
                }
            } else {
                DomainRelationship.setAttributeValue(ctx, objRelId, attName,
                        value);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Writes every entry of attrMap on this object, optionally under a pushed context that is
     * always popped afterwards.
     */
    public void setAttributeValues(Context ctx, Map attrMap, boolean isPush)
            throws FrameworkException {
        try {
            if (isPush) {
                ContextUtil.pushContext(ctx);
                try {
                    setAttributeValues(ctx, attrMap);
                } finally {
                    ContextUtil.popContext(ctx);
                }
            } else {
                setAttributeValues(ctx, attrMap);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Relationship counterpart of the method above: all entries of attrMap are written on
     * connection objRelId, with the same push, pop and wrap rules.
     */
    public static void setAttributeValues(Context ctx, String objRelId,
            Map attrMap, boolean isPush) throws FrameworkException {
        try {
            if (isPush) {
                ContextUtil.pushContext(ctx);
                try {
                    DomainRelationship.setAttributeValues(ctx, objRelId, attrMap);
                } finally {
                    ContextUtil.popContext(ctx);
                }
            } else {
                DomainRelationship.setAttributeValues(ctx, objRelId, attrMap);
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Runs "query connection type $1 where $2 select $3 ..." and turns each printed connection
     * into a map. For type "T", blank where and selects [id, attribute[A]], the command is
     * "...where $2 select $3 $4" with args [T, "", id, attribute[A]]. A select printed more than
     * once becomes a StringList of its values in order. Any failure is rethrown carrying only its
     * message.
     */
    public static MapList queryConnection(Context ctx, String type,
            StringList busSelect, String where) throws FrameworkException {

        MapList connectionList = new MapList();
        try {
            int arrSize = 0;
            int incr = 0;
            String[] args = null;

            if (busSelect == null && busSelect.isEmpty()) {
                throw new FrameworkException("Selectable passed are invalid");
            } else {
                // Two extra slots hold the type and where arguments ahead of the select arguments.
                arrSize = (busSelect.size() + 2);
                args = new String[arrSize];
            }

            StringBuffer strBuf = new StringBuffer(200);
            strBuf.append("query connection type $1");
            // A blank where is normalised to "", but the where clause is still emitted and bound
            // to that empty string.
            if (where == null || where.equalsIgnoreCase("")
                    || where.equalsIgnoreCase("null")) {
                where = "";
                strBuf.append(" where $2 ");
            } else
                strBuf.append(" where $2 ");

            if (isNotNull(type)) {
                args[incr] = type;
                incr++;
            }

            if (where != null) {
                args[incr] = where;
                incr++;
            }

            StringBuffer sb = new StringBuffer(200);
            strBuf.append("select ");

            // Select placeholders start at $3 because $1 and $2 are taken by type and where.
            int iLen = 3;
            for (int i = 0; i < busSelect.size(); i++) {
                strBuf.append("$");
                strBuf.append(i + iLen);
                strBuf.append(" ");

                args[incr] = (String) busSelect.get(i);
                incr++;
                if (i == busSelect.size() - 1) {
                    sb.append(((String) busSelect.get(i)).toString());
                } else {
                    sb.append((String) busSelect.get(i)).toString();
                    sb.append(", ");
                }
            }

            String strOutput = MqlUtil.mqlCommand(ctx, strBuf.toString(), true,
                    args).trim();

            // Flatten the MQL output into "#"-separated records of "|"-separated "key*value" pairs
            strOutput = strOutput.replaceAll("\n    ", "|").replaceAll(
                    "\nrelationship ", "#RelInfo * ").replaceFirst(
                    "relationship", "#RelInfo *").replaceAll(" = ", "*");

            // Records split on "#" and fields on "|", and each field's key and value split on "*".
            // "relationship R1\n    id = 5" becomes "#RelInfo * R1|id*5", which gives key "RelInfo
            // " with value " R1" and key "id" with value "5".
            StringTokenizer sToken = new StringTokenizer(strOutput, "#");
            MapList newMapList = new MapList();
            int i = 1;
            while (sToken.hasMoreTokens()) {
                String record = sToken.nextToken();
                StringTokenizer sTokenR = new StringTokenizer(record, "|");

                Map msRecord = new HashMap();
                String skeyExists = "";
                StringList s1 = new StringList();
                while (sTokenR.hasMoreTokens()) {
                    String keyAlone = sTokenR.nextToken();
                    StringTokenizer sTokenRel = new StringTokenizer(keyAlone,
                            "*");

                    String key = sTokenRel.nextToken();
                    String val = "";

                    if (sTokenRel.hasMoreTokens()) {
                        val = sTokenRel.nextToken();
                    }

                    // s1 remembers keys already seen in this record. On a repeat, the stored
                    // value, a String or a StringList, is copied into a new StringList with the
                    // new value appended.
                    if (s1.contains(key)) {
                        StringList sNEW = new StringList();

                        if (msRecord.get(key) instanceof StringList) {
                            StringList temp = (StringList) msRecord.get(key);
                            for (int jj = 0; jj < temp.size(); jj++) {
                                sNEW.add(temp.get(jj));
                            }

                        } else {
                            sNEW.add(msRecord.get(key).toString());
                        }
                        sNEW.add(val);
                        msRecord.put(key, sNEW);
                    } else {
                        msRecord.put(key, val);
                    }
                    s1.add(key);
                }
                connectionList.add(msRecord);
            }

        } catch (Exception ex) {
            throw new FrameworkException("Query connection failed "+ ex.getMessage());
        }

        return connectionList;
    }

    /**
     * True when the single value printed for the relationship's derived selectable equals
     * parentRel ignoring case, or when both names are identical.
     */
    public static boolean isOfParentRel(Context ctx, String derivedRel,
            String parentRel) throws Exception {
        String derivedRelMQL = "print relationship $1 select $2 dump";
        String derivedRelValue = MqlUtil.mqlCommand(ctx, derivedRelMQL, true,
                new String[] { derivedRel, "derived" });
        if ((derivedRelValue != null && derivedRelValue.equalsIgnoreCase(parentRel))
                || (derivedRel.equals(parentRel))) {
            return true;
        }
        return false;
    }
    
    /**
     * False for null, "" and "null" in any case; true for anything else, including whitespace.
     */
    public static boolean isNotNull(String text) {
        boolean isnotnull = false;
        if ((text != null) && !"null".equalsIgnoreCase(text)
                && !"".equalsIgnoreCase(text))
            isnotnull = true;
        return isnotnull;
    }


    /**
     * Moves one end of the existing connection fromRel to connectedObjId: prefOrg true rewrites
     * its fromrel end and false its torel end. This happens in one transaction, and the command's
     * dumped id is returned.
     */
    public String setToRelationship(Context ctx, String fromRel,
            String connectedObjId, boolean prefOrg) throws FrameworkException {
        BusinessObject toBusObj = null;
        BusinessObject fromBusObj = null;
        DomainRelationship relationship = null;
        relationship = null;
        StringBuffer buf = new StringBuffer();
        ContextUtil.startTransaction(ctx, true);
        try {

            String connectRel = "";
            if (prefOrg) {

                String command = "mod connection $1 fromrel $2 select $3 dump;";
                connectRel = MqlUtil.mqlCommand(ctx, command, true,
                        new String[] { fromRel, connectedObjId, "id" });
            } else {

                String command = "mod connection $1 torel $2 select $3 dump;";
                connectRel = MqlUtil.mqlCommand(ctx, command, true,
                        new String[] { fromRel, connectedObjId, "id" });
            }
            ContextUtil.commitTransaction(ctx);
            return connectRel;
        } catch (Exception e) {
            ContextUtil.abortTransaction(ctx);
            throw new FrameworkException(e);
        }
    }


    /**
     * Normalises a select result that may be a single String or a StringList. A StringList is
     * returned as the same instance, a String becomes a one-element list, and null or any other
     * type gives an empty list.
     */
    public static StringList convertObjToStringList(Context ctx, Object objects)
            throws FrameworkException {

        StringList list = new StringList();
        try {
            if (objects != null) {
                if (objects instanceof StringList) {
                    list = (StringList) objects;
                } else if (objects instanceof String) {
                    list.add((String) objects);
                } 
            } 
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        } 
        return list;
    } 

    /**
     * True when the platform reports the relationship as kindof the given type (the answer "TRUE"
     * in any case), or when relName and type are the same string.
     */
    public static boolean isKindOfRel(Context context, String relName, String type)throws Exception {
        String mqlCommand = "print relationship $1 select $2 dump";
        String kindInfo = "kindof["+ type+ "]";
        String returnInfo = MqlUtil.mqlCommand(context, mqlCommand, true,
                new String[] { relName, kindInfo });

        if ((isNotNull(returnInfo) && returnInfo.equalsIgnoreCase("TRUE"))
                || (relName.equals(type))) {
            return true;
        }
        return false;
    }

    /**
     * A policy is treated as major exactly when it has no minor sequence.
     */
    public static boolean isMajorPolicy(Context ctx, DomainObject dObj)
            throws MatrixException {
        boolean hasMinorSequence = false;
        Policy policy = dObj.getPolicy(ctx);
        hasMinorSequence = policy.hasMinorSequence(ctx);
        return !hasMinorSequence;
    }

    /**
     * Follows majorid.lastmajorid.bestsofar.id from the object to find the id of its latest major
     * revision and wraps that id in a DomainObject.
     */
    public static DomainObject getLastMajorRevision(Context ctx,
            DomainObject dObj) throws FrameworkException {
        DomainObject latestMajorRev = null;
        String latestMajorRevIdSelect = "majorid.lastmajorid.bestsofar.id";

        String latestMajorRevId = dObj.getInfo(ctx, latestMajorRevIdSelect);
        latestMajorRev = DomainObject.newInstance(ctx, latestMajorRevId);

        return latestMajorRev;
    }
    
    /**
     * Prints the best-so-far id of every major revision, joined by "~", and wraps each id in a
     * DomainObject in printed order. The output "a~b" yields two objects, a and b.
     */
    public static BusinessObjectList getMajorRevisionList(Context ctx,
            String objectId) throws Exception {
        BusinessObjectList revList = new BusinessObjectList();
        MapList busObjList = new MapList();
        String expandCommand = "PRINT BUS $1 SELECT $2 DUMP $3";

        String majorIdsRelSelect = "majorids[].bestsofar.id";

        String delimiter = "~";

        String[] args = { objectId, majorIdsRelSelect, delimiter };
        String objectDetails = MqlUtil
        .mqlCommand(ctx, expandCommand, args);

        StringList objectList = FrameworkUtil.split(objectDetails, delimiter);
        int listSize = objectList.size();
        String majorRevId;
        for (int i = 0; i < listSize; ++i) {
            majorRevId = (String) objectList.get(i);
            revList.add(new DomainObject(majorRevId));
        } 

        return revList;
    }

    /**
     * Returns one map per major revision of objectId. Each map holds type, name, revision and id
     * from the BusinessObject, plus single values for busSelect keys and StringLists for
     * interSelect keys. All selects are fetched in one batch call over the collected ids.
     */
    public static MapList getMajorRevisionsInfo(Context ctx,
            StringList busSelect, StringList interSelect, String objectId)
            throws FrameworkException {

        MapList revisionsList = new MapList();
        int busSelectSize = busSelect.size();
        int interSelectSize = interSelect.size();
        
        StringList allSelect = new StringList(1);
        
        for (int i = 0; i < busSelectSize; ++i) {
            allSelect.addElement(busSelect.elementAt(i));
        } 
        
        for (int j = 0; j < interSelectSize; ++j) {
            allSelect.addElement(interSelect.elementAt(j));
        } 

        String sTypeValue, sNameValue, sRevValue, sObjId;
        try {
            BusinessObjectList busList = getMajorRevisionList(ctx,
                    objectId);

            BusinessObjectItr busItr = new BusinessObjectItr(busList);
            String[] objectIdList = new String[busList.size()];
            int count = 0;
            while (busItr.next()) {
                BusinessObject tempObj = busItr.obj();
                sTypeValue = tempObj.getObjectId(ctx);
                objectIdList[count++] = sTypeValue;
                
                
            } 
            // The first pass only collected ids; the iterator is reset so the second loop can walk
            // the same objects again.
            busItr.reset();
            
            BusinessObjectWithSelectList busWithSelectList = BusinessObject
                    .getSelectBusinessObjectData(ctx, objectIdList, allSelect);
            
            BusinessObjectWithSelectItr busWithSelectItr = new BusinessObjectWithSelectItr(
                    busWithSelectList);
            
            while (busWithSelectItr.next()) {
                // Both iterators advance together, which pairs each select result with its
                // BusinessObject by position and relies on the batch returning results in the same
                // order and count as objectIdList.
                busItr.next();
                BusinessObjectWithSelect tempObjWithSelect = (BusinessObjectWithSelect) busWithSelectItr
                .obj();
                
                BusinessObject tempObj = (BusinessObject) busItr.obj();

                Map revisionInfo = new HashMap();
                revisionInfo.put(DomainObject.SELECT_TYPE, tempObj
                        .getTypeName());
                revisionInfo.put(DomainObject.SELECT_NAME, tempObj.getName());
                revisionInfo.put(DomainObject.SELECT_REVISION,
                        tempObj.getRevision());
                revisionInfo.put(DomainObject.SELECT_ID, tempObj.getObjectId());
                for (int i = 0; i < busSelectSize; ++i) {
                    String tempStr = (String) busSelect.elementAt(i);
                    sTypeValue = tempObjWithSelect.getSelectData(tempStr);
                    revisionInfo.put(tempStr, sTypeValue);
                } 
                
                for (int i = 0; i < interSelectSize; ++i) {
                    String tempStr = (String) interSelect.elementAt(i);
                    StringList sList = tempObjWithSelect
                            .getSelectDataList(tempStr);
                    revisionInfo.put(tempStr, sList);
                } 

                revisionsList.add(revisionInfo);
            } 

        } catch (Exception e) {
            throw new FrameworkException(e);
        } 

        return revisionsList;
    } 
}
