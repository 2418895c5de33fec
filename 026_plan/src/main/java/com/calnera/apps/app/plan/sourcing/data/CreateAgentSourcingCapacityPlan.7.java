package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Creates attribute nodes of a sourcing plan and links them to their parent node, to season and
 * season group periods, and to the real objects they stand for. Period and node data are read from
 * the rows cached in SourcingPlanBean.
 */
public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService {

    static int i = 0;

    /**
     * Method returns nodeId of node which is connected
     * with Sourcing Plan Attributes.
     */
    public String getRealNodeIdFromValueAndType(String attrValue,
            String attributeType,
            SourcingPlanBean bean) throws Exception
    {
        String id = "";
        try {
            if (!bean.isNull()) {
                MapList levelData = bean.getLevelData();
                for (int j = 0; j < levelData.size(); j++) {
                    Map nodeMap = (Map) levelData.get(j);
                    String strName = "";
                    String typeS = (String) nodeMap.get(new ExpressionBuilder()
                            .attribute(
                                    "Sourcing Plan Attribute Type")
                            .toString());
                    // Product Type rows match on their stored attribute value, and every other
                    // type on the name of the referenced real node. The first row matching both
                    // value and type wins. No match, or bean.isNull() being true, gives an empty
                    // string.
                    if (typeS.equals("Product Type"))
                        strName = (String) nodeMap
                                .get(new ExpressionBuilder()
                                        .attribute(
                                                PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE)
                                        .toString());
                    else
                        strName = (String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_ATTR_NODE_REFERENCE).to()
                                .name().toString());

                    if (attrValue.equals(strName)
                            && attributeType.equals(typeS)) {
                        id = (String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_ATTR_NODE_REFERENCE).to()
                                .id().toString());
                        return id;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return id;
    }

    /**
     * this method will return real node id for attribute node here attributeNode
     * is managed in memory
     */
    public String getRealNodeIdFromAttributeNodeId(String parentId,
            SourcingPlanBean bean) throws Exception {
        String id = "";
        try {
            if (bean != null) {
                // parentId is looked up in the bean's id-to-row map. The result is the id of the
                // real node that row references, empty when the bean is null or the id is unknown.
                Map nodeMap = (Map) bean.getLevelIdAndMap().get(parentId);
                if (nodeMap != null) {
                    String attrType = (String) nodeMap.get(new ExpressionBuilder()
                            .attribute("Sourcing Plan Attribute Type")
                            .toString());
                        id = (String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_ATTR_NODE_REFERENCE)
                                .to()
                                .id()
                                .toString());
                        return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return id;
    }

    /**
     * this method created Attribute Node and connect it to it's parent Node and
     * to periods If it's a new Attribute node connect it to it's related Real
     * node as well
     */
    public String createNodeAndConnectToPeriodsAndChildId(Context ctx,
            String key,
            String attributeType,
            String parentKey,
            String attributeValue,
            Map newIdMap,
            Map relMap,
            Map nodePeriodRelToRelAttrValuesMap,
            String parentRealNodeId,
            SourcingPlanBean bean,
            Map<String, Map<String, DomainObject>> objectIdToAttributeNodeMap,
            Map<String, Map<String, String>> securedObjectByTypMap,
            Map<String, List<String>> correctKeyToPeriod1,
            Set<String> productTypeValueSet) throws Exception {

        String newObjectId = "";

        String strVPD = ARPUtil
                .getProperty(ctx, "emxSourcingAccelerator.VendorAllocation.AddFactories");

        String strNodeTypeVCP = "";
        // Any property value other than "false", compared without case, makes supplier child nodes
        // of type Factory instead of Supplier.
        if (strVPD.equalsIgnoreCase("false")) {
            strNodeTypeVCP = "Supplier";
        } else {
            strNodeTypeVCP = "Factory";
        }

        try {
            String relationship_AttributeSubNode = "relationship_AttributeSubNode";
            String type_AttributeNode = "type_AttributeNode";
            String policy_SourcingPlanAttribute = "policy_SourcingPlanAttribute";
            String vault_eServiceProduction = "vault_eServiceProduction";
            String attribute_SourcingPlanAttributeValue = "Sourcing Plan Attribute Value";
            String attribute_SourcingPlanAttributeType = "Sourcing Plan Attribute Type";
            Map relationshipAttributeMap = new HashMap();
            String nodePeriodRel = "relationship_NodePeriodAllocation";
            int test = 0;
            DomainObject dobj = null;
            List list = new ArrayList();
            Map attributeMap = null;
            // A node is created only the first time a key is seen. Later calls with the same key
            // reuse the DomainObject cached in newIdMap and set test to 1. newObjectId then stays
            // empty, so the method returns an empty string for a reused node.
            if (newIdMap.get(key) == null) {
                // Create a node if it's new
                newObjectId = FrameworkUtil.autoName(ctx,
                                type_AttributeNode,
                                "",
                                policy_SourcingPlanAttribute,
                                vault_eServiceProduction,
                                new DomainObject().getDefaultRevision(ctx,PropertyUtil
                                .getSchemaProperty(ctx,policy_SourcingPlanAttribute)));
                dobj = new DomainObject(newObjectId);
                // Only Product Type nodes keep their value on the node itself. Other types are
                // identified through the reference to their real node, which is why lookups
                // compare a node name for them.
                if (attributeType
                        .equals("Product Type")) {
                    dobj.setAttributeValue(ctx,
                            attribute_SourcingPlanAttributeValue,
                            attributeValue);
                }
                dobj.setAttributeValue(ctx,
                        attribute_SourcingPlanAttributeType,
                        attributeType);
                newIdMap.put(key, dobj);
            } else {
                dobj = (DomainObject) newIdMap.get(key);
                test = 1;
            }

            // An empty parentKey marks a top-level node with no parent link. The link is made on
            // every call, including for a reused node.
            if (!parentKey.equals("")) {
                // connecting parent

                DomainObject parentObject = new DomainObject(parentKey);
                ConnectionHelper.connect(ctx,
                        relationship_AttributeSubNode,
                        dobj,
                        parentObject,
                        relationshipAttributeMap);
            }
            Iterator iterator30 = null;
            Set set4 = null;
            List linkedPeriodOneList = new ArrayList();
            List linkedPeriodTwoList = new ArrayList();
            // Category and Product Type nodes take their periods from
            // getParentIdAndItsPeriodIdAndKeyMap. Other types read the periods already cached for
            // key in the bean.
            if (attributeType.equals("Sourcing Category")
                    || attributeType.equals("Product Type")) {
                Map correctPeriodMap = new HashMap();
                getParentIdAndItsPeriodIdAndKeyMap(ctx,
                        key,
                        correctPeriodMap,
                        bean);
                set4 = correctPeriodMap.keySet();
                iterator30 = set4.iterator();
                while (iterator30.hasNext()) {
                    String perId = (String) iterator30.next();
                    String PKey = (String) correctPeriodMap.get(perId);
                    // Periods keyed "1" are seasons, and any other key counts as a season group.
                    // Both lists are linked to the node, but only the season list feeds the
                    // supplier lookup below.
                    if (PKey.equals("1")) {
                        linkedPeriodOneList.add(perId);
                    } else {
                        linkedPeriodTwoList.add(perId);
                    }
                }
            } else {
                Map correctPeriodMap = getSeasonSeasonGroupAndKeyFromNodeId(ctx,
                        key,
                        bean);
                set4 = correctPeriodMap.keySet();
                iterator30 = set4.iterator();
                while (iterator30.hasNext()) {
                    String perId = (String) iterator30.next();
                    String perPos = (String) correctPeriodMap.get(perId);
                    if (perPos.equals("1")) {
                        linkedPeriodOneList.add(perId);
                    } else {
                        linkedPeriodTwoList.add(perId);
                    }
                }
            }
            if (test == 0) {
                for (int j = 0; j < linkedPeriodOneList.size(); j++) {
                    String nodePeriodRelid = ConnectionHelper.connect(ctx,
                            newObjectId,
                            (String) linkedPeriodOneList.get(j),
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                    // Relationship ids are stored under the period id followed by the node key,
                    // with no separator: period "P1" and key "K7" give "P1K7". The reuse branch
                    // below rebuilds the same string to find them, so both must stay in step.
                    String keyToSave = (String) linkedPeriodOneList.get(j) + key;
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodOneList.get(j),
                            bean);
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || nodePeriodRelid == null
                            || nodePeriodRelid.length() == 0) {
                        // The relationship id is recorded whether or not attributes were
                        // synchronised, so relMap holds every period link made for a new node.
                        relMap.put(keyToSave, nodePeriodRelid);
                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {

                            // Attributes are copied from the real node's period relationship only
                            // for Sourcing Category and Product Type. The false flag marks a
                            // freshly made link, while the reuse branch passes true. "1" or "2"
                            // gives the period kind.
                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    nodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSave,
                                    false,
                                    "1");
                        }
                        relMap.put(keyToSave, nodePeriodRelid);
                    }
                }
                for (int j = 0; j < linkedPeriodTwoList.size(); j++) {
                    String nodePeriodRelid = ConnectionHelper.connect(ctx,
                            newObjectId,
                            (String) linkedPeriodTwoList.get(j),
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                    String keyToSave = (String) linkedPeriodTwoList.get(j) + key;
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodTwoList.get(j),
                            bean);
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || nodePeriodRelid == null
                            || nodePeriodRelid.length() == 0) {
                        relMap.put(keyToSave, nodePeriodRelid);
                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {
                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    nodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSave,
                                    false,
                                    "2");
                        }
                        relMap.put(keyToSave, nodePeriodRelid);
                    }
                }
                // connect real node to Attribute node
                if (!attributeType
                        .equals("Product Type")) {
                    String nodeAttributeRel = "relationship_AttributeNodeReference";
                    String realNodeId = getRealNodeIdFromValueAndType(attributeValue,
                            attributeType,
                            bean);
                    DomainObject domainObject23 = new DomainObject(realNodeId);

                    ConnectionHelper.connect(ctx,
                            nodeAttributeRel,
                            dobj,
                            domainObject23,
                            null);
                    Map map12 = new HashMap();
                    map12.put(realNodeId, domainObject23);
                    objectIdToAttributeNodeMap.put(attributeValue + ":"
                            + attributeType, map12);
                } else {
                    productTypeValueSet.add(attributeValue);

                }
            }
            // To synch Attribute Node period rel's attributes
            else {
                // This branch runs for a reused node. No new period connections are made. Only
                // relationships already recorded in relMap are synchronised with the real node's
                // matching period relationship, and a missing id on either side skips that period.
                for (int j = 0; j < linkedPeriodOneList.size(); j++) {
                    String keyToSeek = (String) linkedPeriodOneList.get(j) + key;
                    String attrNodePeriodRelid = (String) relMap.get(keyToSeek);
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodOneList.get(j),
                            bean);
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || attrNodePeriodRelid == null
                            || attrNodePeriodRelid.length() == 0) {

                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {
                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    attrNodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSeek,
                                    true,
                                    "1");
                        }
                    }
                }
                for (int j = 0; j < linkedPeriodTwoList.size(); j++) {
                    String keyToSeek = (String) linkedPeriodTwoList.get(j) + key;
                    String attrNodePeriodRelid = (String) relMap.get(keyToSeek);
                    String realNodePeriodRelId = getConnectionIdFromNodeIdPeriodId(parentRealNodeId,
                            (String) linkedPeriodTwoList.get(j),
                            bean);
                    if (realNodePeriodRelId == null
                            || realNodePeriodRelId.length() == 0
                            || attrNodePeriodRelid == null
                            || attrNodePeriodRelid.length() == 0) {

                    } else {
                        if (attributeType
                                .equals("Sourcing Category")
                                || attributeType
                                .equals("Product Type")) {

                            synchAttrNodePeriodRelAttrs(ctx,
                                    realNodePeriodRelId,
                                    attrNodePeriodRelid,
                                    nodePeriodRelToRelAttrValuesMap,
                                    keyToSeek,
                                    true,
                                    "2");
                        }
                    }
                }
            }

            // Supplier expansion sits outside the test check. It runs for new and reused nodes
            // alike, and each time it creates fresh child nodes for every supplier found.
            if (attributeType
                    .equals("Sourcing Category")
                    || attributeType
                    .equals("Product Type")) {
                boolean isCategory = false;
                if (attributeType
                        .equals("Sourcing Category")) {
                    isCategory = true;
                }

                String calenderId = getSPCalenderId(bean);
                // parentRealNodeId is also used as a key into the bean's node map, to find the id
                // of the real node that entry references.
                String realCommonParentNodeId = getRealNodeIdFromAttributeNodeId(parentRealNodeId,
                        bean);
                StringList productPeriodOneList = new StringList();
                productPeriodOneList.add(attributeValue);
                StringList longlist = new StringList();
                longlist.addAll(linkedPeriodOneList);
                // Only the season periods, keyed "1", are passed. The result is keyed first by
                // attribute value, then by supplier object id to that supplier's value. A value
                // with no entry skips the expansion.
                Map mapSupplierList = getSupplierListForVendorAllocation(ctx,
                        longlist,
                        productPeriodOneList,
                        null,
                        isCategory ? "Sourcing Category" : "Product Type",
                        realCommonParentNodeId,
                        calenderId);
                mapSupplierList = (Map) mapSupplierList.get(attributeValue);
                if (mapSupplierList != null) {
                    String attrValue = "";
                    String childNodeIdForAttribute11 = "";
                    Map spaspecId = getSPSeasonIdAndTypeNameRevisionId(bean);

                    Iterator iterator3;

                    iterator3 = ((Set) mapSupplierList.keySet()).iterator();
                    while (iterator3.hasNext()) {
                        String objectId = (String) iterator3.next();
                        attrValue = (String) mapSupplierList.get(objectId);

                        // objectIdToAttributeNodeMap fills the callee's securedObjectByTypMap slot
                        // and nodePeriodRelToRelAttrValuesMap its relMap slot. Each supplier node
                        // is therefore recorded under "value:Supplier" or "value:Factory". dobj,
                        // not newObjectId, is the node the child is attached to.
                        childNodeIdForAttribute11 = createNodeAndConnectToPeriods(ctx,
                                (String) mapSupplierList.get(objectId),
                                strNodeTypeVCP,
                                newObjectId,
                                dobj,
                                objectId,
                                bean,
                                objectIdToAttributeNodeMap,
                                linkedPeriodOneList,
                                nodePeriodRelToRelAttrValuesMap,
                                key);
                        connectAspNodeToVCPNode(ctx,
                                attrValue,
                                childNodeIdForAttribute11,
                                attributeValue,
                                calenderId,
                                linkedPeriodOneList,
                                spaspecId);
                    }

                }

            }

        } catch (Exception e) {

            // Errors are printed and rethrown unchanged.
            e.printStackTrace();
            throw e;
        }

        return newObjectId;
    }

    /**
     * this method do the connection of Node with periods
     */
    public String createNodeAndConnectToPeriods(Context ctx,
            String passedId,
            String supplierType,
            String parentNodeIdNew,
            DomainObject dobj,
            String supplierId,
            SourcingPlanBean bean,
            Map<String, Map<String, DomainObject>> securedObjectByTypMap,
            List<String> linkedPeriod,
            Map<String, Map<String, String>> relMap,
            String keyToSeek) {
        DomainObject dom = null;
        String nodeId = "";
        String nodePeriodRel = "relationship_NodePeriodAllocation";
        String relationship_AttributeSubNode = "relationship_AttributeSubNode";
        String type_AttributeNode = "type_AttributeNode";
        String policy_SourcingPlanAttribute = "policy_SourcingPlanAttribute";
        String vault_eServiceProduction = "vault_eServiceProduction";
        String attribute_SourcingPlanAttributeValue = "Sourcing Plan Attribute Value";
        String attribute_SourcingPlanAttributeType = "Sourcing Plan Attribute Type";
        try {
            nodeId = FrameworkUtil.autoName(ctx,
                    type_AttributeNode,
                    "",
                    policy_SourcingPlanAttribute,
                    vault_eServiceProduction,
                    new DomainObject().getDefaultRevision(ctx,PropertyUtil
                    .getSchemaProperty(ctx,policy_SourcingPlanAttribute)));
            DomainObject newNode = new DomainObject(nodeId);
            // This compares without case, unlike the exact Product Type checks in the caller.
            if (supplierType.equalsIgnoreCase("Product Type")) {
                newNode.setAttributeValue(ctx,
                        attribute_SourcingPlanAttributeValue,
                        passedId);
            }
            newNode.setAttributeValue(ctx,
                    attribute_SourcingPlanAttributeType,
                    supplierType);
            // Both paths connect the new node to every period in linkedPeriod; relMap only decides
            // which loop runs.
            if (relMap != null) {
                Iterator iterator5 = linkedPeriod.iterator();
                while (iterator5.hasNext()) {
                    String pId = (String) iterator5.next();

                    // create relationship between supplier Node and period
                    ConnectionHelper.connect(ctx,
                            nodeId,
                            pId,
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                }
            } else {
                Iterator iterator4 = linkedPeriod.iterator();
                while (iterator4.hasNext()) {
                    String pId = (String) iterator4.next();

                    ConnectionHelper.connect(ctx,
                            nodeId,
                            pId,
                            nodePeriodRel,
                            true,
                            false,
                            true,
                            false);
                }
            }
            dom = new DomainObject(supplierId);
            if (dom != null) {

                String nodeAttributeRel = "relationship_AttributeNodeReference";
                ConnectionHelper.connect(ctx, nodeAttributeRel, newNode, dom, null);

            }

            ConnectionHelper.connect(ctx,
                    relationship_AttributeSubNode,
                    dobj,
                    newNode,
                    new HashMap());
            Map map12 = new HashMap();
            if (dom != null)
                map12.put(supplierId, dom);
            if (securedObjectByTypMap != null)
                securedObjectByTypMap.put(passedId + ":" + supplierType, map12);
        } catch (Exception e) {
            // Failures abort the context's transaction and are not rethrown. The caller still gets
            // nodeId, which is empty only if the node itself could not be created, and carries on.
            ContextUtil.abortTransaction(ctx);
            e.printStackTrace();
        }

        return nodeId;
    }

    /**
     * this method return list of season group id under a particular node id
     */
    public List<String> getSeasonGroupsFromNodeId(Context ctx,
            String parentIdNew,
            SourcingPlanBean bean) {
        List<String> listSeasongroupId = null;
        // The symbolic name is resolved before filtering. An unknown node, or a bean whose
        // isNull() is true, yields an empty list.
        String type_SourcingPlanSeasonGroup = PropertyUtil
                .getSchemaProperty(ctx,
                        "type_SourcingPlanSeasonGroup");

        try {
            listSeasongroupId = getSeasonOrSeasonGroupFromNodeId(parentIdNew,
                    bean,
                    type_SourcingPlanSeasonGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listSeasongroupId;
    }

    /**
     * this method return list of Season  id under a particular node id
     */
    public List<String> getSeasonFromNodeId(Context ctx,
            String parentIdNew,
            SourcingPlanBean bean) {
        List<String> listSeason = null;
        String type_SourcingPlanSeason = PropertyUtil.getSchemaProperty(ctx,
                "type_SourcingPlanSeason");
        try {
            listSeason = getSeasonOrSeasonGroupFromNodeId(parentIdNew,
                    bean,
                    type_SourcingPlanSeason);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listSeason;
    }

    /**
     * Generalize Method for getting Period Ids list corresponding to passed nodeId,
     * keeping only periods of the passed type name
     */
    public List<String> getSeasonOrSeasonGroupFromNodeId(String parentIdNew,
            SourcingPlanBean bean,
            String filterTypeName) {

        List<String> listOfSeason = new ArrayList<String>();

        try {
            if (!bean.isNull()) {
                Map nodeMap = (Map) bean.getLevelIdAndMap().get(parentIdNew);
                if (nodeMap != null) {
                    List levelData = null;
                    List objType = null;
                    // A node with one period connection yields a single String for this select,
                    // and several yield a List. Both are turned into parallel id and type lists
                    // read by the same index.
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        levelData = new ArrayList();
                        objType = new ArrayList();
                        levelData.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString()));
                        objType.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString()));
                    } else {
                        levelData = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString());
                        objType = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString());
                    }
                    String type = "";
                    for (int h = 0; h < objType.size(); h++) {
                        type = (String) objType.get(h);
                        // The filter is an exact match. Callers must pass the resolved schema type
                        // name, as getSeasonFromNodeId and getSeasonGroupsFromNodeId do.
                        if (type.equals(filterTypeName)) {
                            listOfSeason.add((String) levelData.get(h));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the caller gets whatever ids were collected before the
            // failure.
            e.printStackTrace();
        }
        return listOfSeason;
    }

    /**
     * Method to return all period ids connected to the node
     */
    public List<String> getSeasonAndSeasonGroupFromNodeId(String parentIdNew,
            SourcingPlanBean bean) {

        List<String> listOfSeason = new ArrayList<String>();

        try {
            if (!bean.isNull()) {
                Map nodeMap = (Map) bean.getLevelIdAndMap().get(parentIdNew);
                if (nodeMap != null) {
                    List levelData = null;
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        levelData = new ArrayList();
                        levelData.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString()));
                    } else {
                        levelData = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString());
                    }

                    // In the multi-period case this is the list held in the bean's node map, not a
                    // copy, so changes to it show up in the bean. A node map without the select
                    // returns null instead of an empty list.
                    return levelData;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfSeason;
    }

    /**
     * Method to return Opened Sourcing Plan All Period Id
     */
    public List<String> getAllSeasonAndSeasonGroupFromTree(SourcingPlanBean bean) {

        List<String> listOfAllSeason = new ArrayList<String>();

        try {
            if (!bean.isNull()) {
                MapList nodeMapList = bean.getLevelData();

                // This loop variable hides the static field i. Rows are read in order, so a period
                // seen on several nodes appears once, at its first position.
                for (int i = 0; i < nodeMapList.size(); i++) {
                    Map nodeMap = (Map) nodeMapList.get(i);
                    String id = (String) nodeMap.get("id");
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        String seasonId = (String) nodeMap
                                .get(new ExpressionBuilder()
                                        .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                        .to()
                                        .id()
                                        .toString());
                        if (!listOfAllSeason.contains(seasonId)) {
                            listOfAllSeason.add(seasonId);
                        }
                    } else {
                        List levelData = (List) nodeMap
                                .get(new ExpressionBuilder()
                                        .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                        .to()
                                        .id()
                                        .toString());
                        for (int h = 0; h < levelData.size(); h++) {
                            String seasonId = (String) levelData.get(h);
                            if (!listOfAllSeason.contains(seasonId)) {
                                listOfAllSeason.add(seasonId);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfAllSeason;
    }

    /**
     * Gives key Map trickily distinguishing bet Season and Season Group
     */
    public Map<String, String> getSeasonSeasonGroupAndKeyFromTree(MapList nodeMapList) throws Exception {

        Map<String, String> periodIdKeyInfoMap = new HashMap<String, String>();
        String type_SourcingPlanSeason = PropertyUtil
                .getSchemaProperty("type_SourcingPlanSeason");
        try {
            for (int i = 0; i < nodeMapList.size(); i++) {
                Map nodeMap = (Map) nodeMapList.get(i);
                String id = (String) nodeMap.get("id");
                List levelData = null;
                List objType = null;
                if (nodeMap.get(new ExpressionBuilder()
                        .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                        .id().toString()) instanceof String) {
                    levelData = new ArrayList();
                    objType = new ArrayList();
                    levelData.add((String) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()));
                    objType.add((String) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .type().toString()));
                } else {
                    levelData = (List) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString());
                    objType = (List) nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .type().toString());
                }
                String type = "";
                for (int h = 0; h < objType.size(); h++) {
                    type = (String) objType.get(h);
                    // The first entry seen for a period id wins. Seasons map to "1" and every
                    // other period type to "2". Rows [S1 season, G1 group] and [S1 season] give
                    // {S1=1, G1=2}.
                    if (!periodIdKeyInfoMap.containsKey((String) levelData
                            .get(h))) {
                        if (type.equals(type_SourcingPlanSeason)) {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "1");
                        } else {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "2");
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;

        }
        return periodIdKeyInfoMap;

    }

    /**
     * Corresponding to Per node Id returns all connected Period Map with their key
     */
    public Map<String, String> getSeasonSeasonGroupAndKeyFromNodeId(Context ctx,
            String parentIdNew,
            SourcingPlanBean bean) throws Exception {

        Map<String, String> periodIdKeyInfoMap = new HashMap<String, String>();
        String type_SourcingPlanSeason = PropertyUtil
                .getSchemaProperty(ctx,
                        "type_SourcingPlanSeason");
        try {
            if (!bean.isNull()) {
                Map nodeMap = (Map) bean.getLevelIdAndMap().get(parentIdNew);
                List levelData = null;
                List objType = null;
                if (nodeMap != null) {
                    if (nodeMap.get(new ExpressionBuilder()
                            .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION).to()
                            .id().toString()) instanceof String) {
                        levelData = new ArrayList();
                        objType = new ArrayList();
                        levelData.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString()));
                        objType.add((String) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString()));
                    } else {
                        levelData = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .id()
                                .toString());
                        objType = (List) nodeMap.get(new ExpressionBuilder()
                                .from(PlanConsts.REL_NODE_PERIOD_ALLOCATION)
                                .to()
                                .type()
                                .toString());
                    }
                    String type = "";
                    for (int h = 0; h < objType.size(); h++) {
                        type = (String) objType.get(h);
                        // Unlike the tree version there is no first-wins check, so a repeated
                        // period id takes the key of its last occurrence. An unknown node gives an
                        // empty map.
                        if (type.equals(type_SourcingPlanSeason)) {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "1");
                        } else {
                            periodIdKeyInfoMap.put((String) levelData.get(h),
                                    "2");
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;

        }
        return periodIdKeyInfoMap;

    }

}
