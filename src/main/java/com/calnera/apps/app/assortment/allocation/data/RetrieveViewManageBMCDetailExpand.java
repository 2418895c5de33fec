/*
 * Expands one row of the BOM component view into its child rows. The row id is either a plain
 * object id or the grouped "allocation,projectSpace,objectIds..." string built by the top-level
 * query, and its first part picks the object to expand. Depending on that object, the query
 * returns allocation rows at level 1, sub-product and BMC detail rows at level 2, or BMC detail
 * rows at level 3. The filter string comes from RetrieveViewManageBMCDetail.getFilter. BMC detail
 * rows are marked read-only when the allocation is cancelled or released, and every row is marked
 * read-only when the user lacks modify access. A marker map that requests multi-level expansion is
 * always appended last.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveExpandQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.domain.DomainConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class RetrieveViewManageBMCDetailExpand extends RetrieveExpandQuery
{
    /**
     * Supplies the row's object id and the material, approval status and BMC type filter values;
     * when it is null, only the expansion marker is returned.
     */
    private ProgramMap programMap;

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap param)
    {
        programMap = param;
    }

    /**
     * Selects the component relationship type and the material name, which are used as the sort
     * keys for BMC details, together with the component change type attribute.
     */
    public static final String SELECT_COMPONENT_TYPE_EXP = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().type().toString();
    public static final String SELECT_MATERIAL_NAME_EXP = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().name().toString();
    public static final String GET_ATTR_CHANGE_TYPE_EXP = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);

    protected String[] buildCondition()
    {
        return new String[] {};
    }

    /**
     * Returns false for the first entry and true for the second.
     */
    public Boolean[] getFrom()
    {
        return new Boolean[] { false, true };
    }

    public String[] getRelationshipName()
    {
        return new String[] {};
    }

    public String[] getType()
    {
        return new String[] {};
    }

    /**
     * Runs one of three branches based on the row object's kind and type; for any other type, no
     * child rows are added.
     */
    public Serializable execute()
    {
        List result = new ArrayList();

        if (programMap != null)
        {
            String combinationRowId = programMap.getObjectId();

            String[] rowIds = combinationRowId.split(",");
            String objectId = combinationRowId;

            // For a grouped id such as "a,p,o1,o2", the object to expand is a, the first part; a
            // plain id is used unchanged.
            if (combinationRowId.indexOf(",") > 0)
                objectId = rowIds[0];

            SurrogateObject businessObject = new SurrogateObject(objectId);
            String strBMCType = (String) programMap.get("zymAAViewManageBMMFilterBMCType");
            String approvalStatus = (String) programMap.get("zymAAViewManageBMMFilterApprovalStatus");
            String material = (String) programMap.get("zymAAViewManageBMMFilterMaterial");

            RetrieveViewManageBMCDetail rvmbmcd = new RetrieveViewManageBMCDetail();
            String strFilter = rvmbmcd.getFilter(material, approvalStatus, strBMCType);

            List<String> selectList = new ArrayList<String>();
            selectList.add(SELECT_COMPONENT_TYPE_EXP);
            selectList.add(SELECT_MATERIAL_NAME_EXP);
            selectList.add(GET_ATTR_CHANGE_TYPE_EXP);

            MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);
            // The same US-locale timestamp is stamped on every BMC detail row as
            // RetrieveTimestamp.
            String timestamp = matrixDateFormat.formatCurrentTime();

            boolean isUpdateAllowed = true;
            String kindOfExp = new ExpressionBuilder().kindof(AAConstants.TYPE_PRODUCTS);
            String hasModifyAccessExp = "current.access[modify]";
            // This select reads modify access on the object at the from end of the sub-product
            // relationship, which the sub-product branch uses to decide editability.
            String modifyAccessFromAAExp = String.format("%1$s.%2$s", new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().toString(), hasModifyAccessExp);
            Map businessObjectData = businessObject.getData(new String[] { "type", kindOfExp, hasModifyAccessExp, modifyAccessFromAAExp });
            String type = (String) businessObjectData.get("type");
            // Boolean.parseBoolean returns false for null. A missing kind-of or access value
            // therefore counts as false, so that access check denies updates.
            boolean isFromAA = Boolean.parseBoolean((String) businessObjectData.get(kindOfExp));

            if (isFromAA)
            {
                String assortmentAllocationId = null;
                String assortmentOrderId = "";
                // Parts from index 2 on are the grouped object ids, so "a,p,o1,o2" yields one
                // level 1 row each for o1 and o2. isUpdateAllowed stays true in this branch.
                int rowIndex = 2;

                // construct aa rows 
                for (; rowIndex < rowIds.length; rowIndex++)
                {
                    assortmentAllocationId = rowIds[rowIndex];

                    Map aaMap = new HashMap();
                    aaMap.put("id", assortmentAllocationId);
                    aaMap.put("type", AAConsts.TYPE_ASSORTMENT_ALLOCATION);
                    aaMap.put("level", "1");
                    result.add(aaMap);
                }
            }
            else if (AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION.equals(type)) // object is current AA
            {
                // The "id" and "type" selects are used both for the sub-product list and for
                // checking each sub-product's BMC details.
                List<String> ids = new ArrayList<String>();

                ids.add("id");
                ids.add("type");

                CurrentAssortmentAllocation assortmentAllocation = new CurrentAssortmentAllocation(objectId);

                String aaCurrentState = assortmentAllocation.getData("current");

                List assortmentSubProducts = assortmentAllocation.getAssortmentSubProductSortByProductName(ids, null, null);

                for (Iterator iterator = assortmentSubProducts.iterator(); iterator.hasNext();)
                {
                    Map subProductInfo = (Map) iterator.next();
                    String subProductId = (String) subProductInfo.get("id");

                    AssortmentSubProduct assortmentSubProduct = new AssortmentSubProduct(subProductId);

                    // A sub-product is listed at level 2 only when at least one of its BMC details
                    // passes the page filter.
                    List<Map> connectedBMCDetails = assortmentSubProduct.getAssortmentBMCDetail(ids, null, strFilter);

                    if (null != connectedBMCDetails && connectedBMCDetails.size() > 0)
                    {
                        subProductInfo.put("level", "2");
                        result.add(subProductInfo);
                    }
                }

                //exclude bmc details connected to a subproduct
                String strFilterConn = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).toString();

                // Together with the next condition, this keeps only BMC details that are not
                // connected to a sub-product and whose component is not a Part. Those details are
                // shown directly under the allocation, and the others appear when their
                // sub-product is expanded.
                FilterCondition nonSubProductBMCPartCond = new FilterCondition(strFilterConn, ConditionOperator.EQUAL, "False");

                FilterCondition nonSubProductNonPartBMCCond = null;
                strFilterConn = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type().toString();

                FilterCondition nonPartBMCCond = new FilterCondition(strFilterConn, ConditionOperator.NOT_EQUAL, DomainConstants.TYPE_PART);

                //bmc detail only cond
                nonSubProductNonPartBMCCond = new FilterCondition();
                nonSubProductNonPartBMCCond.addCondition(LogicalOperator.NONE, nonSubProductBMCPartCond);
                nonSubProductNonPartBMCCond.addCondition(LogicalOperator.AND, nonPartBMCCond);
                // The pair is grouped as a composite, so it can be ANDed as one unit onto the page
                // filter.
                nonSubProductNonPartBMCCond.setComposite(true);

                //add bmctype cond
                String finalFilter = null;
                if (null != strFilter && strFilter.length() > 0)
                    finalFilter = strFilter + "&&" + nonSubProductNonPartBMCCond.toString();
                else
                    finalFilter = nonSubProductNonPartBMCCond.toString();

                List connectedBMCDetails = assortmentAllocation.getAssortmentBMCDetail(selectList, null, finalFilter);

                boolean aaIsReadOnly = false;
                // A cancelled or released allocation makes its BMC detail rows read-only, while
                // the sub-product rows added above are left unchanged.
                if (aaCurrentState.equals(AAStates.CANCELLED.getState()) || aaCurrentState.equals(AAStates.RELEASED.getState()))
                {
                    aaIsReadOnly = true;
                }
                
                for (Iterator iterator = connectedBMCDetails.iterator(); iterator.hasNext();)
                {
                    Map bomDetailInfo = (Map) iterator.next();
                    if (aaIsReadOnly)
                        bomDetailInfo.put("RowEditable", "readonly");
                    bomDetailInfo.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
                    bomDetailInfo.put("level", "2");
                    bomDetailInfo.put("RetrieveTimestamp", timestamp);
                }
                AssortmentBMCDetail aaBMCDetail = new AssortmentBMCDetail();

                // Sorted by component type and material name, then added after the sub-product
                // rows.
                List bomDetails_sorted = aaBMCDetail.sortBMCDetailsMap(connectedBMCDetails, true, SELECT_COMPONENT_TYPE_EXP, SELECT_MATERIAL_NAME_EXP);

                result.addAll(bomDetails_sorted);

                // Editability in this branch comes from modify access on the allocation itself.
                isUpdateAllowed = Boolean.parseBoolean((String) businessObjectData.get(hasModifyAccessExp));
            }
            else if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(type)) // object is AA SubProduct
            {
                AssortmentSubProduct assortmentSubProduct = new AssortmentSubProduct(objectId);
                ExpressionBuilder aaCurrentStateExp = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().current();
                // Reads the state of the allocation on the from side of the sub-product
                // relationship. If no state is found, it is treated like cancelled or released.
                String aaCurrentState = businessObject.getData(aaCurrentStateExp.toString());

                List connectedBMCDetails = assortmentSubProduct.getAssortmentBMCDetail(selectList, null, strFilter);

                // no known AA state is treated as read only
                boolean bomDetailIsReadOnly = false;
                if (aaCurrentState == null || aaCurrentState.equals(AAStates.CANCELLED.getState()) || aaCurrentState.equals(AAStates.RELEASED.getState()))
                {
                    bomDetailIsReadOnly = true;
                }

                for (Iterator iterator = connectedBMCDetails.iterator(); iterator.hasNext();)
                {
                    Map bomDetailInfo = (Map) iterator.next();
                    if (bomDetailIsReadOnly)
                        bomDetailInfo.put("RowEditable", "readonly");
                    bomDetailInfo.put("type", BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL);
                    bomDetailInfo.put("level", "3");
                    bomDetailInfo.put("RetrieveTimestamp", timestamp);
                }
                AssortmentBMCDetail aaBMCDetail = new AssortmentBMCDetail();

                // The sorted BMC details replace the result, which holds only the level 3 rows
                // here.
                result = aaBMCDetail.sortBMCDetailsMap(connectedBMCDetails, true, SELECT_COMPONENT_TYPE_EXP, SELECT_MATERIAL_NAME_EXP);

                isUpdateAllowed = Boolean.parseBoolean((String) businessObjectData.get(modifyAccessFromAAExp));
            }
            // Without modify access, every row in the result is marked read-only, including
            // sub-product rows.
            if (!isUpdateAllowed && result.size() > 0)
            {
                for (Iterator iterator = result.iterator(); iterator.hasNext();)
                {
                    Map resultMap = (Map) iterator.next();
                    resultMap.put("RowEditable", "readonly");
                }
            }
        }
        //For multiLevelExpand
        Map eachRowMap = new HashMap();
        // The marker is appended after the row maps in every case, even when programMap is null.
        eachRowMap.put("expandMultiLevelsJPO", "true");

        //Add in the next level Expand.
        result.add(eachRowMap);

        return (Serializable) result;
    }
}
