/*
 * Builds the top-level rows of a BOM component view from a comma-separated list of allocation or
 * order ids. Each id is traced to an (allocation id, project space id) pair, and ids that have at
 * least one BMC detail matching the page filters are grouped under that pair. The first id's type
 * decides which branch handles the whole list. The allocation branch reads the pair straight from
 * the given objects. The other branch first follows the order relationship to allocation ids and
 * then reads the pair from those. getFilter turns the material, approval status and BMC type
 * filters into one filter string, which both branches and the expand query use to select BMC
 * details.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveViewManageBMCDetail extends RetrieveQuery
{
    /**
     * Page parameters supplied by the caller: "objectList" plus the material, status and BMC type
     * filter values, which use different keys in each branch; when it is null, execute returns an
     * empty list.
     */
    private Map programMap = null;

    public Map getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(Map param)
    {
        programMap = param;
    }

    /**
     * Returns no condition, because execute does its own retrieval through SuperRetrieveData and
     * related-object lookups.
     */
    protected String buildCondition()
    {
        return null;
    }

    /**
     * Returns a list of row maps at level 0, one per distinct allocation and project space pair;
     * the list is empty when programMap or objectList is null or no object has a matching BMC
     * detail.
     */
    @Override
    public Serializable execute()
    {
        List result = new ArrayList();

        // These selects are used as keys when reading each result map, so the same strings must be
        // passed to setSelectItemsArray and to get.
        String strProjectSpaceIdSelect = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();
        String strAAIdSelect = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();

        if (programMap != null)
        {
            //objectList = assortmentAllocationId or assortmentOrderId, depends on page
            String objectList = "";
            String[] objectIdsArray = null;
            String bmcApprovalStatus = "";
            String material = "";
            String strBMCType = "";
            String strFilter = "";

            objectList = (String) programMap.get("objectList");
            if (objectList != null)
            {
                // A list without a comma, or one whose first comma is at position 0, is treated as
                // a single id.
                if (objectList.indexOf(",") > 0)
                {
                    objectIdsArray = objectList.split(",");
                }
                else
                {
                    objectIdsArray = new String[] { objectList };
                }
                // Only the first id's type is checked, so every id in the list is handled by
                // whichever branch that first id selects.
                SurrogateObject sourceObject = new SurrogateObject(objectIdsArray[0]);
                // get from View Manage BOM Component page
                if (sourceObject.isKindOf(AAConsts.TYPE_ASSORTMENT_ALLOCATION))
                {
                    strBMCType = (String) programMap.get("zymAAViewManageBMMFilterBMCType");
                    bmcApprovalStatus = (String) programMap.get("zymAAViewManageBMMFilterApprovalStatus");
                    material = (String) programMap.get("zymAAViewManageBMMFilterMaterial");
                    strFilter = getFilter(material, bmcApprovalStatus, strBMCType);

                    // The retrieval runs inside an AbstractSuperUserOperation subclass, and its
                    // result is cast to a list of maps keyed by the select strings.
                    SuperRetrieveData objQuery = new SuperRetrieveData(objectIdsArray);
                    objQuery.setSelectItemsArray(strProjectSpaceIdSelect, strAAIdSelect);

                    List objectResults = (List) objQuery.execute();

                    ArrayList combinations = new ArrayList();
                    ArrayList assortmentIds = new ArrayList();
                    ArrayList types = new ArrayList();

                    int index = 0;
                    for (Iterator iterator = objectResults.iterator(); iterator.hasNext();)
                    {
                        Map currentObjectMap = (Map) iterator.next();
                        // Each result map is paired with the id at the same position, so this
                        // relies on the retrieval returning one map per input id in input order.
                        String currentObjectId = objectIdsArray[index++];

                        SurrogateObject obj = new SurrogateObject(currentObjectId);
                        // Only BMC details that pass strFilter count; an object with none is left
                        // out of every row.
                        List<Map> connectedBMCDetails = obj.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, (short) 1,
                                null, null, strFilter, "", "", "", null);

                        if (null != connectedBMCDetails && connectedBMCDetails.size() > 0)
                        {
                            String strProjectSpaceId = (String) currentObjectMap.get(strProjectSpaceIdSelect);
                            String strAAId = (String) currentObjectMap.get(strAAIdSelect);

                            // The key is "allocationId,projectSpaceId"; for example, objects o1
                            // and o2 that share allocation a and project space p both yield "a,p".
                            String combination = String.format("%s,%s", strAAId, strProjectSpaceId);

                            // The three lists stay index-aligned, and a repeated key appends the
                            // object id to its existing entry, so o1 and o2 above become the
                            // single entry "a,p,o1,o2".
                            if (!combinations.contains(combination))
                            {
                                combinations.add(combination);
                                assortmentIds.add(String.format("%s,%s", combination, currentObjectId));
                                types.add(AAConstants.TYPE_PRODUCTS);
                            }
                            else
                            {
                                int i = combinations.indexOf(combination);
                                String ids = (String) assortmentIds.get(i);
                                assortmentIds.set(i, String.format("%s,%s", ids, currentObjectId));
                            }
                        }
                    }

                    // Both "assortmentId" and "id" carry the full
                    // "allocation,projectSpace,objectIds..." string, which the expand query splits
                    // again to find the parent allocation and the grouped object ids.
                    for (int i = 0; i < combinations.size(); i++)
                    {
                        Map map = new HashMap();
                        map.put("combination", combinations.get(i));
                        map.put("assortmentId", assortmentIds.get(i));
                        map.put("id", assortmentIds.get(i));
                        map.put("type", types.get(i));
                        map.put("level", "0");
                        result.add(map);
                    }
                }
                // get from View BOM Component page
                else
                {
                    strBMCType = (String) programMap.get("zymAOViewManageBMMFilterBMCType");
                    bmcApprovalStatus = (String) programMap.get("zymAOViewManageBMMFilterBMCApprovalStatus");
                    material = (String) programMap.get("zymAOViewManageBMMFilterMaterial");

                    String strToAAId = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ORDER).to().id().toString();

                    String assortmentIds = "";
                    // With no type selected, the filter is limited to the two commit types given
                    // here. The allocation branch instead passes the empty value through, and
                    // getFilter then only excludes "No Commit".
                    if (strBMCType == null || strBMCType.length() == 0)
                    {
                        strFilter = getFilter(material, bmcApprovalStatus, "Early Commit", "Regular Commit");
                    }
                    else
                    {
                        strFilter = getFilter(material, bmcApprovalStatus, strBMCType);
                    }

                    SuperRetrieveData objQuery = new SuperRetrieveData(objectIdsArray);
                    objQuery.setSelectItemsArray(strToAAId);

                    List objectResults = (List) objQuery.execute();
                    // Filled in result order, so each slot holds the allocation id reached from
                    // the order at the same position.
                    String[] toAAIdsArray = new String[objectResults.size()];

                    int index = 0;
                    for (Iterator iterator = objectResults.iterator(); iterator.hasNext();)
                    {
                        Map currentObjectMap = (Map) iterator.next();
                        String strAAId = (String) currentObjectMap.get(strToAAId);
                        toAAIdsArray[index++] = strAAId;
                    }

                    // A second lookup reads the project space and allocation ids from the
                    // allocations found above, not from the orders.
                    SuperRetrieveData objQuery2 = new SuperRetrieveData(toAAIdsArray);
                    objQuery2.setSelectItemsArray(strProjectSpaceIdSelect, strAAIdSelect);

                    List allocationResults = (List) objQuery2.execute();

                    ArrayList combinations = new ArrayList();
                    ArrayList aaIds = new ArrayList();

                    index = 0;
                    for (Iterator iterator = allocationResults.iterator(); iterator.hasNext();)
                    {
                        Map currentObjectMap = (Map) iterator.next();
                        // Allocation result i is paired with the original id i, and the BMC
                        // details are looked up on that original object.
                        String currentObjectId = objectIdsArray[index++];

                        SurrogateObject obj = new SurrogateObject(currentObjectId);
                        List<Map> connectedBMCDetails = obj.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, (short) 1, null,
                                null, strFilter, "", "", "", null);
                        if (null != connectedBMCDetails && connectedBMCDetails.size() > 0)
                        {
                            String strProjectSpaceId = (String) currentObjectMap.get(strProjectSpaceIdSelect);
                            String AAId = (String) currentObjectMap.get(strAAIdSelect);

                            String combination = String.format("%s,%s", AAId, strProjectSpaceId);

                            if (!combinations.contains(combination))
                            {
                                combinations.add(combination);
                                aaIds.add(String.format("%s,%s", combination, currentObjectId));
                            }
                            else
                            {
                                int i = combinations.indexOf(combination);
                                String ids = (String) aaIds.get(i);
                                aaIds.set(i, String.format("%s,%s", ids, currentObjectId));
                            }
                        }
                    }

                    // Unlike the allocation branch, the type is set to the same constant for every
                    // row, so no parallel types list is kept.
                    for (int i = 0; i < combinations.size(); i++)
                    {
                        Map map = new HashMap();
                        map.put("combination", combinations.get(i));
                        map.put("assortmentId", aaIds.get(i));
                        map.put("id", aaIds.get(i));
                        map.put("type", AAConstants.TYPE_PRODUCTS);
                        map.put("level", "0");
                        result.add(map);
                    }
                }
            }
        }

        return (Serializable) result;
    }

    /**
     * Joins up to three parts with AND, in the order node, BMC type, then state, and the first
     * part added uses NONE. For example, ("", "", "Early Commit", "Regular Commit") gives a
     * composite of two type equality tests joined by OR and nothing else.
     */
    public String getFilter(String strNode, String strStage, String... strArrBMCType)
    {
        String strFilter = "";
        boolean bProcessed = false;
        boolean bBOMType = false;

        ExpressionBuilder typeExp = new ExpressionBuilder();
        typeExp.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);

        FilterCondition typeField;
        ExpressionBuilder statusExp = new ExpressionBuilder();
        statusExp.current();

        ExpressionBuilder nodeExp = new ExpressionBuilder();
        // The material filter is compared with the id at the to end of the component relationship,
        // reached through torel.
        nodeExp.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id();

        FilterCondition combinedCondition = new FilterCondition();

        if (strNode != null && strNode.trim().length() > 0)
        {
            FilterCondition node = new FilterCondition(nodeExp.toString(), ConditionOperator.EQUAL, strNode);

            combinedCondition.addCondition(LogicalOperator.NONE, node);
            bProcessed = true;
        }

        //build bmc type query
        if (strArrBMCType != null && strArrBMCType.length > 0)
        {
            FilterCondition bmcTypes = new FilterCondition();
            // Null or empty entries are skipped, and each entry after index 0 is joined with OR.
            for (int i = 0; i < strArrBMCType.length; i++)
            {
                String bmcType = strArrBMCType[i];
                if (bmcType != null && bmcType.length() > 0)
                {
                    typeField = new FilterCondition(typeExp.toString(), ConditionOperator.EQUAL, bmcType);
                    //for those go after the first bomtype, they need to add OR logical 
                    if (i > 0)
                    {
                        bmcTypes.addCondition(LogicalOperator.OR, typeField);
                    }
                    else
                    {
                        bmcTypes.addCondition(LogicalOperator.NONE, typeField);
                    }
                    bBOMType = true;
                }
            }
            // The type tests are marked composite so that they stay grouped as one OR block when
            // ANDed with the node and state parts.
            if (bBOMType)
            {
                //after add all the bomtype conds, set them as a composite condition
                bmcTypes.setComposite(true);

                //for node, they need to add AND logical 
                if (bProcessed)
                    combinedCondition.addCondition(LogicalOperator.AND, bmcTypes);
                else
                    combinedCondition.addCondition(LogicalOperator.NONE, bmcTypes);
                bProcessed = true;
            }
        }

        //build default bmc type query
        if (!bBOMType)
        {
            //filter out those where bmc type is No Commit
            FilterCondition nonTypedBMCType = new FilterCondition(typeExp.toString(), ConditionOperator.NOT_EQUAL, "No Commit");

            // This default also applies when the only type passed is null or empty, for example a
            // single null argument, which arrives as a one-element array. The filter then excludes
            // "No Commit" instead of matching a type.
            if (bProcessed)
                combinedCondition.addCondition(LogicalOperator.AND, nonTypedBMCType);
            else
                combinedCondition.addCondition(LogicalOperator.NONE, nonTypedBMCType);
            bProcessed = true;
        }

        // The approval status filter is matched against the object's current state.
        if (strStage != null && strStage.trim().length() > 0)
        {
            FilterCondition stage = new FilterCondition(statusExp.toString(), ConditionOperator.EQUAL, strStage);
            if (bProcessed)
                combinedCondition.addCondition(LogicalOperator.AND, stage);
            else
                combinedCondition.addCondition(LogicalOperator.NONE, stage);
            bProcessed = true;
        }

        strFilter = combinedCondition.toString();

        return strFilter;
    }

    public String getType()
    {
        return AAConstants.TYPE_PRODUCTS;
    }

    /**
     * Holds the ids and select expressions for one retrieval. Both must be set before running it,
     * because doAction returns null when either is missing.
     */
    class SuperRetrieveData extends AbstractSuperUserOperation
    {
        private String[] objectIdsArray = null;
        private String[] selectItemsArray = null;

        public SuperRetrieveData(String... objectIdsArray)
        {
            this.objectIdsArray = objectIdsArray;
        }

        public String[] getObjectIdsArray()
        {
            return objectIdsArray;
        }

        public String[] getSelectItemsArray()
        {
            return selectItemsArray;
        }

        public void setSelectItemsArray(String... selectItemsArray)
        {
            this.selectItemsArray = selectItemsArray;
        }

        /**
         * Creates an ObjectInfoRetriever over the ids and returns its data for the selects.
         */
        public Object doAction()
        {
            if (objectIdsArray != null && selectItemsArray != null)
            {
                ObjectInfoRetriever objInfoRetriever = new ObjectInfoRetriever(objectIdsArray);
                return objInfoRetriever.getData(selectItemsArray);
            }
            return null;
        }

    }
}
