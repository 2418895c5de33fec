package com.calnera.apps.app.plan.sourcing.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Builds agent sourcing plan nodes from buyer adaptation paths, reading tree rows from the level
 * data of a SourcingPlanBean.
 */
public class CreateAgentSourcingCapacityPlan extends BaseUpdateDataService {

	static int i = 0;

	private String MIX = PropertyUtil.getSchemaProperty("attribute_Mix");

	final String ARTICLE_NUMBER = PropertyUtil
			.getSchemaProperty("attribute_ArticleNumber");

    /**
     * This method initialize all node period connection attributes of the node as 0
     * @param context
     * @param sourcingPlanId
     * @param sourcingPlanBean
     * @throws Exception
     */
    public void makePlannedUnitsToZero(Context context, String sourcingPlanId,
			SourcingPlanBean sourcingPlanBean) throws Exception {
		try {
			String pNodePeriod = "relationship_NodePeriodAllocation";
			Map connectionMap = getSeasonSeasonGroupAndConnectionMapFromNodeId(sourcingPlanId, sourcingPlanBean);
			Set periodIds = connectionMap.keySet();
			// Every connection of the node is reset, whether its period is a mix season or not. An
			// empty map changes nothing.
			for(Object periodId : periodIds){
				String connectionId = (String) connectionMap.get(periodId);
				DomainRelationship rel = new DomainRelationship(connectionId);
				rel.setAttributeValue(context, "Planned Units", "0");
				rel.setAttributeValue(context, ARTICLE_NUMBER, "0");
				rel.setAttributeValue(context, MIX, "0");
			}
		} catch (Exception e) {
			// Errors are printed and rethrown, so callers still see the failure.
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * Checks whether a node with the given value exists in the tree of the bean
     * @param value
     * @param sourcingPlanBean
     * @return
     * @throws Exception
     */
    public boolean isAttributeNodeExistsInASPTree(String value,
			SourcingPlanBean sourcingPlanBean) throws Exception {
		boolean flag = false;
		try {
			if(!sourcingPlanBean.isNull()) {
                MapList asptMapList = sourcingPlanBean.getLevelData();
				if (asptMapList != null) {
					for (int i = 0; i < asptMapList.size(); i++) {
                        Map asptMap = (Map) asptMapList.get(i);

						// A node's value is its Sourcing Plan Attribute Value for Product Type
						// nodes and the name of the object it references otherwise.
						// getNodeIdFromValue and getNodeIdListFromValue use the same rule. Every
						// row must carry an attribute type, or the equals call throws.
						String attributeName = "";
						if (((String) asptMap
								.get(new ExpressionBuilder()
										.attribute(
												"Sourcing Plan Attribute Type")
										.toString()))
								.equals("Product Type")) {
							attributeName = (String) asptMap
									.get(new ExpressionBuilder()
											.attribute(
													PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE)
											.toString());
						} else {
							attributeName = (String) asptMap
									.get(new ExpressionBuilder()
											.from(
													PlanConsts.REL_ATTR_NODE_REFERENCE)
											.to().name().toString());
						}

						// There is no break, so the scan continues, and the result is true if any
						// row matches.
						if (value.equals(attributeName)) {
							flag = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return flag;
	}

    /**
     * Checks whether the given id is the parent id of any node in the list
     * @param parentValue
     * @param asptMapList
     * @return
     * @throws Exception
     */
    public boolean isParentNode(String parentValue, MapList asptMapList)
			throws Exception {
		boolean isParent = false;
		try {
			String relation_SubNode = PlanConsts.REL_ATTR_SUB_NODE;

			for (int i = 0; i < asptMapList.size(); i++) {
                Map pMap = (Map) asptMapList.get(i);
                String parentIdKey = new ExpressionBuilder().to(
						relation_SubNode).from().id().toString();
				// Rows without a parent id are skipped, and the first row whose parent is
				// parentValue ends the scan.
				if ((pMap.get(parentIdKey) != null)
						&& ((String) pMap.get(parentIdKey)).equals(parentValue)) {
					isParent = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isParent;
	}

    /**
     * Checks whether the given node has a child that is neither a factory, a supplier
     * nor one of the excluded ids. Factory and supplier children are collected in
     * suppliersNode and their node counts in supplierNodeIdMap.
     * @param value
     * @param sptBean
     * @param excludeIds
     * @param suppliersNode
     * @param supplierNodeIdMap
     * @return
     * @throws Exception
     */
    public boolean isParentNodeOfNonSupplier(String value, SourcingPlanBean sptBean, Set<String> excludeIds, List<String> suppliersNode, Map<String, String> supplierNodeIdMap) throws Exception{
        boolean isParent = false;
        try{
            String relation_SubNode = PlanConsts.REL_ATTR_SUB_NODE;
            if(!sptBean.isNull()){
                MapList asptMapList =  sptBean.getLevelData();
                for (int i = 0; i < asptMapList.size(); i++) {
                    Map pMap = (Map) asptMapList.get(i);
                    String parentIdKey = new ExpressionBuilder().to(
                            relation_SubNode).from().id().toString();
                    String nodeId = (String)pMap.get("id");
                    if ((pMap.get(parentIdKey) != null)
                            && ((String) pMap.get(parentIdKey)).equals(value)) {
                        String attributeType = (String) pMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString());
                        // The scan stops at the first child that is neither Factory nor Supplier
                        // and not excluded, so factory and supplier children after it are not
                        // collected. Excluded children of other types are skipped without effect.
                        if(!excludeIds.contains(nodeId) && (!attributeType.equals("Factory")) && (!attributeType.equals("Supplier"))){
                            isParent = true;
                            break;
                        }else if(attributeType.equals("Factory") || attributeType.equals("Supplier")){
                            String nodeName = (String)pMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
                            // The count of tree nodes sharing this name is stored as a string,
                            // once per name. suppliersNode gets the name every time it is met, so
                            // it can hold duplicates.
                            if(!supplierNodeIdMap.containsKey(nodeName)){
                                 supplierNodeIdMap.put(nodeName, String.valueOf(getNodeIdListFromValue(nodeName, sptBean).size()));
                            }

                            suppliersNode.add(nodeName);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return isParent;
    }

    /**
     * Checks whether a node with the given value has the given parent id
     * @param value
     * @param parentValue
     * @param asptMapList
     * @return
     * @throws Exception
     */
    public boolean isParentMatches(String value, String parentValue,
			MapList asptMapList) throws Exception {
		boolean isParent = false;
		try {
			if(asptMapList != null) {
				String relation_SubNode = PlanConsts.REL_ATTR_SUB_NODE;
				for (int i = 0; i < asptMapList.size(); i++) {
                    Map asptMap = (Map) asptMapList.get(i);
					String attributeName = "";
					if (((String) asptMap
							.get(new ExpressionBuilder()
									.attribute(
											"Sourcing Plan Attribute Type")
									.toString()))
							.equals("Product Type")) {
						attributeName = (String) asptMap
								.get(new ExpressionBuilder()
										.attribute(
												PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE)
										.toString());
					} else {
						attributeName = (String) asptMap
								.get(new ExpressionBuilder()
										.from(
												PlanConsts.REL_ATTR_NODE_REFERENCE)
										.to().name().toString());
					}

					if (value.equals(attributeName)) {
						// The value and the parent id must match on the same row. parentValue must
						// not be null, since equals is called on it.
						if (parentValue.equals(asptMap
								.get(new ExpressionBuilder().from(
										relation_SubNode).to().id().toString()))) {
							isParent = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isParent;
	}

    /**
     * Creates the nodes of the buyer adaptation path that are missing in the tree and
     * records each created node id in nodeIdMap under "value:sourceNodeId".
     * @param context
     * @param buyerAdaptationPath - node values separated by ":"
     * @param buyerAdaptationNodeIds - source node ids separated by ":"
     * @param sptBean
     * @param productTypeNodeId
     * @param nodeIdMap
     * @param supplierId
     * @param supplierSptBean
     * @param nodeIdMaps
     * @param allocationMap
     * @param asptBeanMap
     * @return
     * @throws Exception
     */
	public Map<String, String> getCreatingNewNodeList(Context context,
			String buyerAdaptationPath, String buyerAdaptationNodeIds,
			SourcingPlanBean sptBean, String productTypeNodeId,
			Map<String, String> nodeIdMap, String supplierId,
			SourcingPlanBean supplierSptBean,
			Map<String, Map<String, DomainObject>> nodeIdMaps,
			Map<String, Map<String, Map<String, Set<String>>>> allocationMap,
			Map<String, Map<String, Map<String, DomainObject>>> asptBeanMap) throws Exception {
		try {
		    // A path with no ":" leaves nodeIdMap untouched. The path runs from the deepest value
		    // at index 0 up to the topmost value at the end. buyerAdaptationNodeIds must hold at
		    // least as many ":"-separated ids as there are values. Example: "A:B:C" with
		    // "11:12:13" gives tokenLen 3, lastValue "C" and lastNodeId "13", and created nodes
		    // are keyed "C:13", "B:12" and so on.
		    if (buyerAdaptationPath.indexOf(":") > -1) {
				String pathValueTokens[] = buyerAdaptationPath.split(":");
				String pathNodeIdTokens[] = buyerAdaptationNodeIds.split(":");
				int tokenLen = pathValueTokens.length;
				if (pathValueTokens.length > 2) {
					String lastValue = pathValueTokens[tokenLen-1];
					String lastNodeId = pathNodeIdTokens[tokenLen-1];
					// If the last value is an attribute value exists in SPT (Sourcing Plan Tree),
					// create the path from the first missing parent-child combination down to the first token
					if( isAttributeNodeExistsInASPTree(lastValue, sptBean) ){
						String parentNodeFromSupplierSPT1	=	lastValue;
						String parentNodeFromSupplierSPT	=	"";
						// This walks pairs from the top down. The first round checks whether the
						// second-last value sits under the last value, and each later round checks
						// the next value under the one above it. At the first broken pair, that
						// value and every value below it down to index 0 are created in a chain
						// under the existing node of the value above. If every pair holds, nothing
						// is created.
						for(int i=tokenLen-2;i>=0;i--){
                            if(i != tokenLen-2){
								parentNodeFromSupplierSPT1=parentNodeFromSupplierSPT;
                            }
							parentNodeFromSupplierSPT = pathValueTokens[i];
							boolean chExists	=	isParentChild(parentNodeFromSupplierSPT1,parentNodeFromSupplierSPT,sptBean);
							if(!chExists){
								// This is the start of the chain, and each created node becomes
								// the parent of the next one below it. Values already keyed in
								// nodeIdMap are not created again.
								String parentIdFromSCT	=	getNodeIdFromValue(parentNodeFromSupplierSPT1, sptBean);
								for(int j=i;j>=0;j--){
									String parentNodeFromSupplierSPT2	=	pathValueTokens[j];
									String parentNodeFromSupplierSPT2Id	=	pathNodeIdTokens[j];
									if(!nodeIdMap.containsKey(parentNodeFromSupplierSPT2+":"+parentNodeFromSupplierSPT2Id)){
										parentIdFromSCT	=	createNodeConnectToParent(context, parentNodeFromSupplierSPT2, parentNodeFromSupplierSPT2Id, parentIdFromSCT, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
										nodeIdMap.put(parentNodeFromSupplierSPT2+":"+parentNodeFromSupplierSPT2Id, parentIdFromSCT);
									}
								}
								return nodeIdMap;
							}
						}
						return nodeIdMap;
					}
					getNodeIdFromValue(lastValue, sptBean);
					String parentId;
					// The topmost value is not in the tree, so it is created straight under the
					// product type node, or reused when an earlier path already created it.
					if(!nodeIdMap.containsKey(lastValue+":"+lastNodeId)){
						parentId = createNodeConnectToParent(context, lastValue, lastNodeId, productTypeNodeId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
						nodeIdMap.put(lastValue+":"+lastNodeId, parentId);
					}else{
						parentId	= nodeIdMap.get(lastValue+":"+lastNodeId);
					}
					// The loop stops before index 0, so only the values between the topmost and
					// the first are created here, each under the node made for the value above.
					for (int i = tokenLen - 2; i > 0; i--) {
						String parentTokenValue = pathValueTokens[i];
						String parentTokenNodeId = pathNodeIdTokens[i];
						if(!nodeIdMap.containsKey(parentTokenValue+":"+parentTokenNodeId)){
							parentId	=	createNodeConnectToParent(context, parentTokenValue, parentTokenNodeId, parentId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
							nodeIdMap.put(parentTokenValue+":"+parentTokenNodeId, parentId);
						}
					}
				}else if (pathValueTokens.length == 2) {
					String lastValue = pathValueTokens[tokenLen - 1];
					String parentValue = pathValueTokens[tokenLen - 2];
					String lastNodeId = pathNodeIdTokens[tokenLen - 1];
					String parentNodeId = pathNodeIdTokens[tokenLen - 2];

				    // With two values, the first is the child and the last is its parent. If the
				    // last already exists, only the first is created under it, and only when that
				    // pair is missing. Otherwise both are created, with the last placed under the
				    // product type node.
				    if( isAttributeNodeExistsInASPTree(lastValue, sptBean) ){
				    	boolean chExists	=	isParentChild(lastValue,parentValue,sptBean);
						if(!chExists){
							String parentIdFromSCT	=	getNodeIdFromValue(lastValue, sptBean);
							if(!nodeIdMap.containsKey(parentValue+":"+parentNodeId)){
								String newConnectedNodeId = createNodeConnectToParent(context, parentValue, parentNodeId, parentIdFromSCT, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
								nodeIdMap.put(parentValue+":"+parentNodeId, newConnectedNodeId);
							}
						}
					}else{
						String parentId;
						if (!nodeIdMap.containsKey(lastValue+":"+lastNodeId))  {
							parentId = createNodeConnectToParent(context, lastValue, lastNodeId, productTypeNodeId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
							nodeIdMap.put(lastValue+":"+lastNodeId, parentId);
						}else{
							parentId = nodeIdMap.get(lastValue+":"+lastNodeId);
						}
						if(!nodeIdMap.containsKey(parentValue+":"+parentNodeId)){
							String newConnectedNodeId = createNodeConnectToParent(context, parentValue, parentNodeId, parentId, supplierId, supplierSptBean, nodeIdMaps, asptBeanMap, productTypeNodeId, allocationMap);
							nodeIdMap.put(parentValue+":"+parentNodeId, newConnectedNodeId);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodeIdMap;
	}

    /**
     * This method creates a new node and connect to parent node
     * @param context
     * @param newNode - value of the new node
     * @param sourceNodeId - node whose attribute type and seasons the new node takes
     * @param parentNodeId
     * @param supplierId
     * @param supplierSptBean
     * @param nodeIdMaps
     * @param asptBeanMap
     * @param productTypeNodeId
     * @param allocationMap - mix season ids of each created node by attribute type and value
     * @return id of the new node
     * @throws Exception
     */
      public String createNodeConnectToParent(Context context, String newNode,
			String sourceNodeId, String parentNodeId, String supplierId,
			SourcingPlanBean supplierSptBean,
			Map<String, Map<String, DomainObject>> nodeIdMaps,
			Map<String, Map<String, Map<String, DomainObject>>> asptBeanMap, String productTypeNodeId,
			Map<String, Map<String, Map<String, Set<String>>>> allocationMap) throws Exception {
		String newNodeIdTemp = "";
		try {

			String relation_SubNode = "relationship_AttributeSubNode";
			String pNodePeriod = "relationship_NodePeriodAllocation";
			DomainObject nodeDomObj = new DomainObject(sourceNodeId);
			DomainObject parentNodeDomObj = new DomainObject(parentNodeId);
			// The new node takes its attribute type from the source node, not from its new parent.
			// A source node without this attribute makes the type checks below throw a
			// NullPointerException.
			String parentAttributeType = (String) nodeDomObj.getAttributeMap(context).get("Sourcing Plan Attribute Type");
			String policyName = "policy_SourcingPlanAttribute";
			String vault = "vault_eServiceProduction";
			String rev = new DomainObject().getDefaultRevision(context, PropertyUtil.getSchemaProperty(context, policyName));
			String TYPE_SPTATTRIBUTE_NODE = "type_AttributeNode";
			newNodeIdTemp = FrameworkUtil.autoName(context, TYPE_SPTATTRIBUTE_NODE,"",policyName,vault,rev);
			DomainObject newNodeDomObj = new DomainObject(newNodeIdTemp);
			newNodeDomObj.setAttributeValue(context, "Sourcing Plan Attribute Value",newNode);
			newNodeDomObj.setAttributeValue(context, "Sourcing Plan Attribute Type",parentAttributeType);
            Map newNodeList = new HashMap();
			ConnectionHelper.connect(context, relation_SubNode, parentNodeDomObj,newNodeDomObj, newNodeList);
            Map periodList = new HashMap();
            // Sourcing Category and Product Type nodes take their seasons from the parent of the
            // source node, and they are also indexed in asptBeanMap as parentNodeId, then value,
            // then new node id, then object. All other types take the seasons of the source node
            // itself.
            if (!parentAttributeType.equals("Sourcing Category") && !parentAttributeType.equals("Product Type")) {
				//Fetch all seasons associated with the source node.
				periodList = getSeasonSeasonGroupAndKeyFromNodeId(context,sourceNodeId, supplierSptBean);
			}else{
				//Fetch all seasons associated with the parent of the source node.
				periodList = getSeasonSeasonGroupAndKeyFromNodeId(context,getParentId(sourceNodeId,supplierSptBean), supplierSptBean);
				if(asptBeanMap.get(parentNodeId)!=null){
					Map periodList34=(Map)asptBeanMap.get(parentNodeId);
					if(periodList34.containsKey(newNode)){
						Map periodList35=(Map)periodList34.get(newNode);
						if(!periodList35.containsKey(newNodeIdTemp)){
							periodList35.put(newNodeIdTemp, newNodeDomObj);
						}
					}else{
                        Map periodList36 = new HashMap();
						periodList36.put(newNodeIdTemp, newNodeDomObj);
						periodList34.put(newNode, periodList36);
					}
				}else{
                    Map periodList34 =  new HashMap();
                    Map periodList35 = new HashMap();
					periodList35.put(newNodeIdTemp, newNodeDomObj);
					periodList34.put(newNode, periodList35);
					asptBeanMap.put(parentNodeId, periodList34);
				}
			}

			// Connect the new node to every period; for Sourcing Category and Product Type
			// populate the connection attributes as well
			for (String keyId : (Set<String>) periodList.keySet()) {
				// A period value of "1" marks a mix season, and any other value counts as non-mix.
				String isSeasonMap = (String)periodList.get(keyId);
				String newNodeRel = ConnectionHelper.connect(context, newNodeIdTemp, keyId, pNodePeriod, true, false, true, false);
				if (!parentAttributeType.equals("Sourcing Category") && !parentAttributeType.equals("Product Type")) {
					continue;
				}
				//Get the connection id and the connection period id combination for the previous
				//nodes in ASPT. Get the connection and update the attributes.
				String connectionIdFromNodeId = getConnectionIdFromNodeIdPeriodId(getAgentNodeIdFromParentNode(sourceNodeId,supplierId,supplierSptBean), keyId, supplierSptBean);
				DomainRelationship currConn
					= new DomainRelationship(connectionIdFromNodeId);
				DomainRelationship newConn
					= new DomainRelationship(newNodeRel);
				Map attributeMap = currConn.getAttributeMap(context, true);

				//if it is mix season then set MIX value to 0
				//else if it is a non-mix season then set Planned Units,
				// Article Number and Planned Percentage to 0
				if(isSeasonMap.equals("1")){
					attributeMap.put(MIX, "0");
				}else{
					attributeMap.put("Planned Units", "0");
					attributeMap.put(ARTICLE_NUMBER, "0");
					attributeMap.put("Planned Percentage", "0");
				}
				newConn.setAttributeValues(context,attributeMap);
			}

			//iterate through all periods and add mix season to mixSeasons set
            Set mixSeasons = new HashSet();
			for (String key : (Set<String>) periodList.keySet()) {
				if (((String) periodList.get(key)).equals("1")) {
					mixSeasons.add(key);
				}
			}

			// record the mix seasons of the new node in allocationMap by attribute type and value
			if(allocationMap.containsKey(parentAttributeType)){
				Map temp = (Map)allocationMap.get(parentAttributeType);
				if(temp.containsKey(newNode)){
					Map temp1 = (Map)temp.get(newNode);
                    Set temp2 = new HashSet();
                    temp2.addAll(mixSeasons);
					temp1.put(newNodeIdTemp, temp2);
				}else{
					Map temp1 = new HashMap();
                    Set temp2 = new HashSet();
                    temp2.addAll(mixSeasons);
					temp1.put(newNodeIdTemp, temp2);
					temp.put(newNode, temp1);
				}
			}else{
				Map temp = new HashMap();
				Map temp1 = new HashMap();
				Set temp2 = new HashSet();
				temp2.addAll(mixSeasons);
				temp1.put(newNodeIdTemp, temp2);
				temp.put(newNode, temp1);
				allocationMap.put(parentAttributeType, temp);
			}

			// for host company, brand, division and sourcing category nodes connect the new node
			// to the referenced object and record that object in nodeIdMaps
			if(parentAttributeType.equals("HostCompany")){

				String buyerNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject buyerNodeObj = new DomainObject(buyerNodeId);
				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, buyerNodeObj, null);

				Map buyerNodeIdMap	=	new HashMap();
                buyerNodeIdMap.put(buyerNodeId, buyerNodeObj);
				// nodeIdMaps is keyed "value:type", e.g. "X:HostCompany", and a later node with
				// the same value and type replaces the earlier entry.
				nodeIdMaps.put(newNode+":"+parentAttributeType,buyerNodeIdMap);
			}

			if(parentAttributeType.equals(PlanConstants.ATTR_NAME_BRAND)){

				String brandNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject brandNodeObj = new DomainObject(brandNodeId);
				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, brandNodeObj, null);

				Map brandNodeIdMap	=	new HashMap();
                brandNodeIdMap.put(brandNodeId, brandNodeObj);
				nodeIdMaps.put(newNode+":"+parentAttributeType,brandNodeIdMap);
			}

			if(parentAttributeType.equals(PlanConstants.ATTR_NAME_DIVISION)){

				String divisionNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject divisionNodeObj = new DomainObject(divisionNodeId);
				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, divisionNodeObj, null);

				Map divisionNodeIdMap	=	new HashMap();
				divisionNodeIdMap.put(divisionNodeId, divisionNodeObj);
				nodeIdMaps.put(newNode+":"+parentAttributeType,divisionNodeIdMap);
			}

			if(parentAttributeType.equals("Sourcing Category")){

				String categoryNodeId = getRealNodeIdFromValueAndType(newNode,parentAttributeType,supplierSptBean);

				DomainObject categoryNodeObj = new DomainObject(categoryNodeId);

				ConnectionHelper.connect(context, "relationship_AttributeNodeReference", newNodeDomObj, categoryNodeObj, null);
				Map categoryNodeIdMap	=	new HashMap();
				categoryNodeIdMap.put(categoryNodeId, categoryNodeObj);
				nodeIdMaps.put(newNode+":"+parentAttributeType,categoryNodeIdMap);

			}
			// add the value to the planned product types of the product type node
			if(parentAttributeType.equals("Product Type")){

			 DomainObject	productTypeDomObj	= new DomainObject(productTypeNodeId);
			 String schemaPropertyTemp1 = PropertyUtil.getSchemaProperty(context,"attribute_PlannedByProductType");
			 String productTypeAttrValue	=	productTypeDomObj.getAttributeValue(context, schemaPropertyTemp1);
			 // PlannedByProductType holds a comma-separated list. The check is a substring test on
			 // the whole text, so a value already found anywhere in it is not appended. An empty
			 // list becomes just the value; otherwise ",value" is appended, e.g. "Tops" plus
			 // "Tees" gives "Tops,Tees".
			 if (!(productTypeAttrValue.indexOf(newNode) != -1)) {
				 if(productTypeAttrValue.equals("")) {
				    productTypeAttrValue=newNode;
				 } else{
				    productTypeAttrValue=productTypeAttrValue+","+newNode;
				 }

				 productTypeDomObj.setAttributeValue(context, schemaPropertyTemp1, productTypeAttrValue);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
			return newNodeIdTemp;
	}

	  /**
	   * This method checks whether the value pass in is a child node of parent we passed in
	   * @param parentValue
	   * @param childVlaue
	   * @param supplierSptBean
	   * @return
	   * @throws Exception
	   */
	public boolean isParentChild(String parentValue,String childVlaue,SourcingPlanBean supplierSptBean) throws Exception {
		boolean result	= false;
		try{
			// Both ids come from the first node matching each value. The result is true only when
			// the parent of the child's node has the parent's id.
			String parentNodeId	=	getNodeIdFromValue(parentValue, supplierSptBean);
			String childId	=  getNodeIdFromValue(childVlaue, supplierSptBean);
			String tobeCompared	= getParentId(childId,supplierSptBean);
			if(tobeCompared.equals(parentNodeId)){
				result	=	true;
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
     * This method returns the node id of the value passed in
     * @param value
     * @param sptBean
     * @return
     * @throws Exception
     */
    public String getNodeIdFromValue(String value,SourcingPlanBean sptBean) throws Exception{
		String nodeId = "";
		try{
			if(!sptBean.isNull()){
                MapList asptMapList = sptBean.getLevelData();
				if(asptMapList != null){
					for(int i=0;i<asptMapList.size();i++)
					{
                        Map asptMap =  (Map)asptMapList.get(i);
						String attributeName = "";
						if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals("Product Type")){
							 attributeName = (String)asptMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
						}else{
							 attributeName = (String)asptMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
						}

						if(value.equals(attributeName)){
							// The first matching row wins. An empty string is returned when the
							// bean is null or nothing matches.
							nodeId = (String)asptMap.get("id");
							break;
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodeId;
	}

	/**
	 * This method returns the ids of all nodes with the value passed in
	 * @param value
	 * @param sptBean
	 * @return
	 * @throws Exception
	 */
	public Set<String> getNodeIdListFromValue(String value,SourcingPlanBean sptBean) throws Exception{
        Set nodes = new HashSet();

        try{
			if(!sptBean.isNull()){
                MapList asptMapList = sptBean.getLevelData();
				if(asptMapList != null){
					for(int i=0;i<asptMapList.size();i++)
					{
                        Map asptMap =  (Map)asptMapList.get(i);
						String attributeName = "";
						if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals("Product Type")){
							 attributeName = (String)asptMap.get(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString());
						}else{
							 attributeName = (String)asptMap.get(new ExpressionBuilder().from(PlanConsts.REL_ATTR_NODE_REFERENCE).to().name().toString());
						}

						if(value.equals(attributeName)){
							// All matching ids are collected, so a value used by several nodes
							// yields several ids.
							nodes.add((String)asptMap.get("id"));
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodes;
	}

	/**
	 * This method returns list of node ids using the type passed in 
	 * @param type
	 * @param asptMapList
	 * @return
	 * @throws Exception
	 */
    public List<String> getNodeIdListFromType(String type,MapList asptMapList) throws Exception{
        List nodeIdList = new ArrayList();

        try{
			if(asptMapList != null){
				for(int i=0;i<asptMapList.size();i++)
				{
					Map asptMap = (Map)asptMapList.get(i);
					String attributeName = "";
					if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals(type)){
						// Order follows the level data, and an unknown type gives an empty list.
						nodeIdList.add(asptMap.get("id"));
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return nodeIdList;
	}

	/**
	 * This method returns the node id using type passed in 
	 * @param type
	 * @param asptMapList
	 * @return
	 * @throws Exception
	 */
    public String getNodeIdFromType(String type,MapList asptMapList) throws Exception{
		String returnId ="";
		try{
			if(asptMapList != null){
				for(int i=0;i<asptMapList.size();i++)
				{
					Map asptMap = (Map)asptMapList.get(i);
					String attributeName = "";
					if(((String)asptMap.get(new ExpressionBuilder().attribute("Sourcing Plan Attribute Type").toString())).equals(type)){
						// The first row of the type wins, and an empty string is returned when
						// none matches.
						returnId = (String)asptMap.get("id");
						return returnId;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return returnId;
	}

}
