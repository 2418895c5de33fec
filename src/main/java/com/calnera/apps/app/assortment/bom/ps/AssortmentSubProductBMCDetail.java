/*
 * Creates assortment BMC detail objects from the material BOM of an assortment's holder product
 * and links them into the data model. createFromAssortment reads the holder and early TNA ids from
 * the assortment and asks the zymStyle program for the product's materials. For each material
 * whose connection does not read as selected, it creates a detail, connects it to the assortment
 * and to that material connection, optionally adds manufacturing and production office links, and
 * for fabric or trim runs the TNA update service. The connect helpers choose between the
 * sub-product BMC detail relationship and the plain BMC detail relationship. A private check
 * searches allocations that share a product and seasonal plan and scans their BMC types.
 */
package com.calnera.apps.app.assortment.bom.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.xmodule.tna.UpdateDefaultValueToAssortmentBMCDataService;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class AssortmentSubProductBMCDetail extends AssortmentBMCDetail implements Serializable
{
    private static final long serialVersionUID = 20090916L;
    private static final String SELECT_COMPONENT_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().id().toString();
    private static final String SELECT_PRODCUT_ID_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
    private static final String SELECT_SEASONAL_PLAN_EXPR = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id().toString();
    /**
     * Path from this detail back over the BMC detail relationship to its from end, then out over
     * the production supplier unit cost relationship to its to end.
     */
    private static final String SELECT_ASSORTMNET_ORDER_SUC = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(BMCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST).to()
            .id().toString();

    private static final String SELECT_PRODUCT_BOM_QTY_BY_SIZE = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to()
            .attribute(StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();
    private static final String SELECT_MATERIAL_QTY_EST = new ExpressionBuilder().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from().to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from()
            .attribute(BMCConsts.ATTR_QUANTITY);
    private static final String SELECT_MATERIAL_TYPE = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().from(BMCConstants.REL_SELECTED_MATERIAL).to().type().toString()
            .concat(".derived");
    private static final String SELECT_MATERIAL_ID = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().from(BMCConstants.REL_SELECTED_MATERIAL).to().id().toString();
    private static final String SELECT_MATERIAL_ATTR_UOM = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).to().from(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to()
            .attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE).toString();

    /**
     * createFromAssortment treats the object at the to end of the BOM holder relationship as the
     * product whose BOM supplies the materials.
     */
    private static final String SELECT_ASSOT_BOM_HOLDER_ID_EXPR = new ExpressionBuilder().from(AAConstants.REL_BOM_HOLDER).to().id().toString();
    /**
     * The early TNA allocation is reached by stepping back over the sub-product relationship to
     * its from end, then out over the early TNA allocation relationship.
     */
    private static final String SELECT_ASSOT_EARLY_TNA_ID_EXPR = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(AAConstants.REL_EARLY_TNA_ASSORTMENT_ALLOCATION).to().id().toString();

    public AssortmentSubProductBMCDetail()
    {
    }

    /**
     * @param objectId
     */
    public AssortmentSubProductBMCDetail(String objectId)
    {
        super(objectId);
    }

    /**
     * @param surrogateObject
     */
    public AssortmentSubProductBMCDetail(SurrogateObject surrogateObject)
    {
        // Only the id is taken from the surrogate, so this behaves like the String constructor.
        super(surrogateObject.getObjectId());
    }

    /**
     * @param allocation
     */
    public void connectAssortmentSubProductBMCDetail(SurrogateObject allocation)
    {
        // Uses the sub-product BMC detail relationship; connectAssortmentBMCDetail uses the plain
        // BMC detail relationship instead.
        this.connectFrom(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, allocation);
    }

    /**
     * @param relIds
     */
    public void connectAssortmentSubProductBMCDetail(String... relIds)
    {
        // Varargs overload that hands the given ids straight to connectFrom with the sub-product
        // relationship.
        this.connectFrom(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL, relIds);
    }

    /**
     * @param allocation
     */
    @Override
    public void connectAssortmentBMCDetail(SurrogateObject allocation)
    {
        this.connectFrom(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, allocation);
    }

    /**
     * @param relIds
     */
    public void connectAssortmentBMCDetail(String... relIds)
    {
        this.connectFrom(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, relIds);
    }


    /**
     * create AssortmentBMCDetail from Assortment object
     * 
     * @param objectId - Assortment object object id;
     * @return the created AssortmentBMCDetail objects
     */
    @Override
    public List<AssortmentBMCDetail> createFromAssortment(String objectId)
    {
        // The list gathers the details created so far. It is returned even when an exception stops
        // the loop, so a caller can receive a partial list.
        List<AssortmentBMCDetail> addList = new ArrayList<AssortmentBMCDetail>();
        try
        {
            Context context = RunningState.getContext();

            SurrogateObject assotmentObj = new SurrogateObject(objectId);

            List<String> selectItems = new ArrayList<String>();

            selectItems.add(SELECT_ASSOT_BOM_HOLDER_ID_EXPR);
            selectItems.add(SELECT_ASSOT_EARLY_TNA_ID_EXPR);

            // Both ids come from one getData call. Only the holder id is checked below; the early
            // TNA id is passed to the TNA service as read.
            Map<String, String> allocationData = assotmentObj.getData(selectItems);

            String productId = null;
            String earlyTnaId = null;
            productId = allocationData.get(SELECT_ASSOT_BOM_HOLDER_ID_EXPR);
            earlyTnaId = allocationData.get(SELECT_ASSOT_EARLY_TNA_ID_EXPR);

            // Without a BOM holder, nothing is created and the empty list is returned.
            if (productId != null && productId.length() > 0)
            {
                SurrogateObject product = new SurrogateObject(productId);

                ExpressionBuilder builder = new ExpressionBuilder();
                // These selects are evaluated on each material's BOM connection. builder reads
                // through the assortment BMC component relationship at that connection's midpoint,
                // and builder1 reads the id at its to end. The two path expressions start from
                // that to-end object.
                builder.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT);
                ExpressionBuilder builder1 = new ExpressionBuilder();
                builder1.to().id();
                String manuLinkToExpr = new ExpressionBuilder().to().to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString();
                String mateProdOffExpr = new ExpressionBuilder().to().from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE).to().id().toString();

                MapList matList = new MapList();

                HashMap paramMap = new HashMap();
                paramMap.put("key_ProductId", productId);
                paramMap.put("mode", "read");
                // The zymStyle program's getBOMDetails is called in read mode. Its key_Materials
                // MapList supplies the materials; when that key is missing or empty, matList stays
                // empty and no detail is created.
                HashMap styleComponents = (HashMap)JPO.invoke(context, "zymStyle", null, "getBOMDetails", JPO.packArgs(paramMap), HashMap.class);
                if(styleComponents.get("key_Materials")!=null && ((MapList)styleComponents.get("key_Materials")).size() > 0)
                {
                    matList = (MapList) styleComponents.get("key_Materials");
                }

                boolean firstOne = false;
                for (Iterator iter = matList.iterator(); iter.hasNext();)
                {
                    Map matInfoMap = (Map) iter.next();
                    // The select list is rebuilt for each material with the same five entries.
                    StringList relIds = new StringList();
                    relIds.add(builder.toString());
                    relIds.add(builder1.toString());
                    relIds.add(SELECT_PRODUCT_COMPONENT_ID_EXPR);
                    relIds.add(manuLinkToExpr);
                    relIds.add(mateProdOffExpr);

                    DomainObject domMat = new DomainObject((String) matInfoMap.get("id"));
                    domMat.getInfo(context, "type.derived");
                    // The fabric and trim kind checks decide below whether the TNA update service
                    // runs for this material.
                    boolean blFabric = new DomainObject((String) matInfoMap.get("id")).isKindOf(context, SUCConstants.TYPE_FABRIC);
                    boolean blTrim = new DomainObject((String) matInfoMap.get("id")).isKindOf(context, SUCConstants.TYPE_TRIM);

                    // id[connection] is the id of the material's connection in the BOM row. Its
                    // data drives the selected flag and the manufacturer links.
                    DomainRelationship domRel = new DomainRelationship((String) matInfoMap.get("id[connection]"));
                    Map dataMap = domRel.getRelationshipData(context, relIds);

                    String selected = getValue(dataMap.get(builder.toString())).toString();
                    // Boolean.parseBoolean returns true only for the text true in any letter case.
                    // For example, an empty value from getValue gives false, so the material gets
                    // a new detail.
                    boolean isSelected = Boolean.parseBoolean(selected);
                    String manufacturerId = getValue(dataMap.get(builder1.toString()));
                    // Materials whose connection reads as selected are skipped and get no detail.
                    if (!isSelected)
                    {
                        String masterTypeName = "type_AssortmentBMCDetail";
                        String masterPolicyName = "policy_AssortmentBMCDetail";

                        AssortmentSubProductBMCDetail assortmentBmcDetailObj = new AssortmentSubProductBMCDetail();
                        // The detail is created with the named type and policy, empty strings for
                        // the other four arguments, and no attributes.
                        assortmentBmcDetailObj.create(masterTypeName, masterPolicyName, "", "", "", "", new HashMap<String, String>());

                        // Add this new BMC Detail to Assortment obj
                        assortmentBmcDetailObj.connectAssortmentSubProductBMCDetail(assotmentObj);
                        System.out.println("Name=="+assortmentBmcDetailObj.getName());

                        StringBuffer command = new StringBuffer();

                        // Builds add connection '$1' from $2 torel $3. MqlUtil fills the
                        // placeholders from the array in order: the relationship name, the new
                        // detail's id, and the material connection. The result is a connection
                        // from the detail to that connection.
                        command.append("add connection '");
                        command.append("$1");
                        command.append("' from ");
                        command.append("$2");
                        command.append(" torel ");
                        command.append("$3");

                        MqlUtil.mqlCommand(context, command.toString(), new String[] {BMCConsts.REL_ASSORTMENT_BMC_COMPONENT, assortmentBmcDetailObj.getObjectId(),
                                domRel.toString()});

                        // The manufacturing responsibility and production office links are added
                        // only when the connection's to-end id is non-empty, and each only when
                        // its own id was found.
                        if (manufacturerId != null && manufacturerId.length() > 0)
                        {
                            String manuLinkTo = getValue(dataMap.get(manuLinkToExpr));
                            String manuDevOffice = getValue(dataMap.get(mateProdOffExpr));

                            if(manuLinkTo!=null && manuLinkTo.length()>0)
                            {
                                SurrogateObject manuTo = new SurrogateObject(manuLinkTo);
                                assortmentBmcDetailObj.connectManufacturingResponsibility(manuTo);
                            }
                            if(manuDevOffice!=null && manuDevOffice.length()>0)
                            {
                                SurrogateObject mateProd = new SurrogateObject(manuDevOffice);
                                assortmentBmcDetailObj.connectMaterialProductionOffice(mateProd);
                            }
                        }
                        if(firstOne)
                        {
                            assortmentBmcDetailObj.setAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE, "No Commit");
                        }
                        getValue(dataMap.get(SELECT_PRODUCT_COMPONENT_ID_EXPR));
                        //如果是面料，辅料就创建任务
                        if (blFabric || blTrim)
                        {
                            // The service receives the early TNA id, the new detail id and the
                            // material connection, and runs at once.
                            new UpdateDefaultValueToAssortmentBMCDataService(earlyTnaId,assortmentBmcDetailObj.getObjectId(),domRel.toString()).execute();
                        }
                        // Every created detail is added, whether or not it is fabric or trim.
                        addList.add(assortmentBmcDetailObj);
                    }
                }
            }
        }
        catch (RuntimeException ex)
        {
            LogUtil.error(BMCConsts.PACKAGE_NAME, ex.toString(), ex);
        }
        catch (Exception ex)
        {
            LogUtil.error(BMCConsts.PACKAGE_NAME, ex.toString(), ex);
        }

        return addList;
    }

    /**
     * Flattens a select result. A StringList gives its first element, or "" when it is empty; null
     * gives ""; any other value is cast to String. For example, a StringList holding a and b
     * yields a.
     */
    private String getValue(Object value)
    {
        String retValue = "";
        if (value != null)
        {
            if (value instanceof StringList)
            {
                StringList list = (StringList) value;
                if (list.size() > 0)
                {
                    retValue = (String) list.get(0);
                }
            }
            else
            {
                retValue = (String) value;
            }
        }
        return retValue;
    }

    /**
     * Reads this allocation's product and seasonal plan, finds the allocations of the allocation
     * type that share both, and scans their BMC details for BMC type. The result is flag &&
     * !flag2, where flag2 becomes true on the first No Commit, Early Commit or Regular Commit
     * value found.
     */
    private boolean isOtherAllocationHasOneNoCommitAndNoEearlyRegularCommit(SurrogateObject allocationObj)
    {
        //Check if all other allocations has one no commit

        List<String> selectItems = new ArrayList<String>();
        selectItems.add(SELECT_PRODCUT_ID_EXPR);
        selectItems.add(SELECT_SEASONAL_PLAN_EXPR);

        Map<String, String> allocationData = allocationObj.getData(selectItems);

        String productId = allocationData.get(SELECT_PRODCUT_ID_EXPR);
        String seasonalPlan = allocationData.get(SELECT_SEASONAL_PLAN_EXPR);

        FindObject find = new FindObject();
        find.setType(AAConsts.TYPE_ASSORTMENT_ALLOCATION);

        // An allocation that is of the allocation type matches its own product and plan, so the
        // search can return it as well.
        String condition = buildSearchAllocationConditionForBMCType(productId, seasonalPlan);
        find.setWhereCondition(condition);
        find.setSelectableItems(new String[] {"id"});

        List<Map> resultList = find.getSelectableResults();

        String expression = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();

        List<String> bomBmcTypeSelectable = new ArrayList<String>();
        bomBmcTypeSelectable.add(expression);

        boolean flag = false;
        boolean flag2 = false;
        if (resultList != null && resultList.size() > 0)
        {
            for (Map map : resultList)
            {
                String allcationId = (String) map.get("id");
                SurrogateObject allocation = new SurrogateObject(allcationId);

                // getTo false and getFrom true at level 1 fetch only the details this allocation
                // reaches as the from end, selecting just their BMC type attribute.
                List<Map> bmcList = allocation.getRelatedObjects(BMCConsts.REL_ASSORTMENT_BMC_DETAIL, BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true, 1, bomBmcTypeSelectable, null, "", "", "",
                        "", null);

                if (bmcList != null)
                {
                    for (Map bmcObj : bmcList)
                    {
                        String bmcType = (String) bmcObj.get(expression);
                        // No Commit sets flag2 but keeps scanning this allocation's details. Early
                        // Commit or Regular Commit sets it and stops at once, and the outer loop
                        // then stops after the current allocation.
                        if (bmcType.equals("No Commit"))
                        {
                            flag2 = true;
                        }
                        else if (bmcType.equals("Early Commit") || bmcType.equals("Regular Commit"))
                        {
                            flag2 = true;
                            break;
                        }
                    }
                }
                if (flag2)
                {
                    break;
                }
            }
        }

        if (flag && !flag2)
        {
            return true;

        }
        else
        {
            return false;
        }
    }

    /**
     * Joins two equality filters with AND, the first added with NONE as the leading operator. Only
     * allocations whose product id and seasonal plan id both equal the given values are matched.
     */
    private String buildSearchAllocationConditionForBMCType(String productId, String seasonalPlan)
    {
        FilterCondition fc1 = new FilterCondition(SELECT_PRODCUT_ID_EXPR, ConditionOperator.EQUAL, productId);
        FilterCondition fc2 = new FilterCondition(SELECT_SEASONAL_PLAN_EXPR, ConditionOperator.EQUAL, seasonalPlan);

        FilterCondition fcAll = new FilterCondition();
        fcAll.addCondition(LogicalOperator.NONE, fc1);
        fcAll.addCondition(LogicalOperator.AND, fc2);

        return fcAll.toString();
    }

}
