/*
 * Navigates from this object to the detail objects related through REL_TNA_DETAIL (product,
 * material and basic product details). From the product detail it goes on to the product, the
 * variant and the selected template. Most readers build select expressions with ExpressionBuilder
 * and read the values back from the result maps, using the same expression strings as keys.
 * Writers either change detail objects, such as flagging a dependency material, or bulk-update
 * date attributes on the subtasks that getSubtask returns. Creating an instance also creates and
 * connects a project access list, which getAccessList later reads back.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimeAndAction extends AbstractTimeAndAction implements Serializable {
    private static final long serialVersionUID = 20090803L;

    public TimeAndAction() {
        super();
    }

    public TimeAndAction(String objectId) {
        super(objectId);
    }

    public TimeAndAction(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }

    /**
     * Returns one map per product detail with the given selects; the array overload below passes
     * the same arguments in a different order.
     */
    public List<Map> getProductDetail(List<String> selects) {
        return getRelatedObjects(TnAConsts.REL_TNA_DETAIL, TnAConsts.TYPE_TNA_PRODUCT_DETAIL,
                false, true, 1, selects, null, "", "");
    }

    /**
     * Returns only the first product detail's map, or null when there is none.
     */
    public Map getProductDetail(String[] selects) {
        List<Map> li = getRelatedObjects(TnAConsts.REL_TNA_DETAIL,
                TnAConsts.TYPE_TNA_PRODUCT_DETAIL, selects, null, false, true, 1, "", "");
        if (li != null && li.size() > 0) {
            return li.get(0);
        }
        return null;
    }

    public List<Map> getMaterialDetail(List<String> selects) {
        return getRelatedObjects(TnAConsts.REL_TNA_DETAIL, TnAConsts.TYPE_TNA_MATERIAL_DETAIL,
                false, true, 1, selects, null, "", "");
    }

    /**
     * Same query as the overload above, with wherePart applied as the filter on material details;
     * defaultDependencyMaterial passes FilterCondition strings here.
     */
    public List<Map> getMaterialDetail(List<String> selects, String wherePart) {
        return getRelatedObjects(TnAConsts.REL_TNA_DETAIL, TnAConsts.TYPE_TNA_MATERIAL_DETAIL,
                false, true, 1, selects, null, wherePart, "");

    }

    public List<Map> getMaterialDetail(String[] selects) {
        return getRelatedObjects(TnAConsts.REL_TNA_DETAIL, TnAConsts.TYPE_TNA_MATERIAL_DETAIL,
                selects, null, false, true, 1, "", "");
    }

    /**
     * Returns the product connected to the first product detail. "id" holds its id, and
     * "variantId" holds the variant id when one is connected. When args are given, the map is the
     * first row loaded for those selects on the product. The map is empty when there is no product
     * detail or the first row has no value under the product select.
     */
    public Map<String, String> getProductInfo(String... args) {
        Map<String, String> productInfo = new HashMap<String, String>();
        String select1 = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().id()
                .toString();
        String select2 = new ExpressionBuilder().from(
                ApparelSourcingDomainConstants.RELATIONSHIP_VARIANT_TNA).to().id().toString();
        List<String> selectStatements = new ArrayList<String>();
        selectStatements.add("id");
        selectStatements.add(select1);
        selectStatements.add(select2);
        List<Map> li = getProductDetail(selectStatements);
        String productId = "";
        String variantId = "";
        if (li.size() > 0) {
            Map<String, String> elem = li.get(0);
            if (elem.containsKey(select1)) {
                productId = elem.get(select1);
                variantId = elem.get(select2);
                if (args.length > 0) {
                    ObjectInfoRetriever retriever = new ObjectInfoRetriever(new String[] { productId });
                    List productList = retriever.getData(args);
                    if (productList.size() > 0) {
                        productInfo = (Map) productList.get(0);
                    }
                }
                // Put after the retrieved row, so "id" is always the product id whatever args
                // selected.
                productInfo.put("id", productId);
                if (!UIUtil.isNullOrEmpty(variantId)) {
                    productInfo.put("variantId", variantId);
                }
            }
        }
        return productInfo;
    }

    @Override
    protected void create(String type, String policy, String vault, String name, String revision,
            String description, Map<String, ? > attrMap) {
        // Runs before the access list is connected from this object. The new list's originator is
        // set to the name of this object's owner.
        super.create(type, policy, vault, name, revision, description, attrMap);
        // create and connect a new project access list
        connectFromNew(
                TnAConstants.REL_PROJECT_ACCESS_LIST, null,
                TnAConstants.TYPE_PROJECT_ACCESS_LIST, TnAConstants.POLICY_PROJECT_ACCESS_LIST,
                "")
                .setAttributeValue(TnAConstants.ATTR_ORIGINATOR, getOwner().getName());
    }

    /**
     * Reads the id of the object related through REL_PROJECT_ACCESS_LIST and wraps it in a
     * surrogate; returns null when getData gives null.
     */
    public SurrogateObject getAccessList() {
        String accessListExp = new ExpressionBuilder()
                .to(TnAConstants.REL_PROJECT_ACCESS_LIST).from().id()
                .toString();
        String accessList = super.getData(accessListExp);
        if (accessList != null) {
            return SurrogateObjectFactory.getInstance().newInstance(accessList);
        }
        return null;
    }

    /**
     * Collects, without duplicates, the variant id when one is connected, or else the product id.
     * When the product is a kind of product pack or product set, it also collects the id of every
     * entry from the product's getSubProducts. Returns an empty array when no product is
     * connected.
     */
    public String[] getAllRelatedProductIds() {
        Set<String> productIds = new HashSet<String>();
        String productTypes = String.format("%s,%s", ProductEnhanceConstants.TYPE_PRODUCT_PACK,
                ProductEnhanceConstants.TYPE_PRODUCT_SET);

        String validTypeExp = new ExpressionBuilder().kindof(productTypes);

        // The kindof expression is selected like an attribute, and its value is read back under
        // the same key and parsed as a boolean below.
        Map productInfo = getProductInfo("id", validTypeExp);
        if (productInfo.size() > 0) {
            String productId = (String) productInfo.get("id");
            String productVariantId = "";
            if (productInfo.containsKey("variantId")) {
                productVariantId = (String) productInfo.get("variantId");
            }
            // A variant takes the place of its product in the result, but the product id is still
            // used for the sub-products lookup.
            if (UIUtil.isNullOrEmpty(productVariantId)) {
                productIds.add(productId);
            } else {
                productIds.add(productVariantId);
            }
            SurrogateObject obj = new SurrogateObject(productId);
            if (Boolean.parseBoolean((String) productInfo.get(validTypeExp))) {
                String complist = String.format("%s,%s", ProductEnhanceConstants.REL_COMPONENT_LIST,
                        ProductEnhanceConstants.REL_SELECTED_MATERIAL);
                String vailtypes = String.format("%s,%s",
                        ProductEnhanceConstants.TYPE_PRODUCT_COMPONENT,
                        ProductEnhanceConstants.TYPE_PRODUCTS);
                List<String> selectStatements = new ArrayList<String>();
                selectStatements.add("id");
                Products products = new Products(productId);
                List<Map> li = (List<Map>) (List) products.getSubProducts();
                for (Map elem : li) {
                    String level = (String) elem.get("level");
                    productIds.add((String) elem.get("id"));
                }
            }
        }
        return productIds.toArray(new String[0]);
    }

    /**
     * Same query as getProductDetail(List), but for basic product details.
     */
    public List<Map> getBaseProductDetail(List<String> selects) {
        return getRelatedObjects(TnAConsts.REL_TNA_DETAIL,
                TnAConsts.TYPE_TNA_BASIC_PRODUCT_DETAIL, false, true, 1, selects, null, "", "");
    }

    /**
     * Both template getters return an empty string rather than null when the value is missing.
     */
    public String getProductTemplateId() {
        Map<String, String> elem = getProductTemplateMap();
        String id = elem.get("id");
        return ((id != null) ? id : "");
    }

    public String getProductTemplateType() {
        Map<String, String> elem = getProductTemplateMap();
        String id = elem.get("type");
        return ((id != null) ? id : "");

    }

    /**
     * Reads the type and id of the template connected from the first product detail through
     * REL_SELECTED_TNA_TEMPLATE, stored under "type" and "id". Returns an empty map when there is
     * no product detail. If the row lacks those keys, the entries hold null.
     */
    public Map<String, String> getProductTemplateMap() {
        String productTemplateType = new ExpressionBuilder().from(
                TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().type().toString();
        String productTemplateId = new ExpressionBuilder().from(
                TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();
        Map<String, String> tnaProductTemplateMap = new HashMap<String, String>();
        Map<String, String> elem = getProductDetail(new String[] { productTemplateType,
                productTemplateId });
        if (elem != null && elem.size() > 0) {
            String type = elem.get(productTemplateType);
            tnaProductTemplateMap.put("id", elem.get(productTemplateId));
            tnaProductTemplateMap.put("type", type);
        }
        return tnaProductTemplateMap;
    }

    /**
     * Overwrites the plan date of every subtask whose calculated date is non-empty, even where a
     * plan date is already set. Subtasks with an empty calculated date keep their plan date.
     */
    public void copyCalculatedDateToPlanDate() {
        String select1 = new ExpressionBuilder().attribute(TnAConsts.ATTR_CALCULATED_DATE);
        FilterCondition fc = new FilterCondition(select1, ConditionOperator.NOT_EQUAL, "");
        List<String> selects = new ArrayList<String>();
        selects.add(select1);
        selects.add("id");
        List<Map> dataList = getSubtask(selects, null, fc.toString());
        Iterator<Map> itr = dataList.iterator();
        while (itr.hasNext()) {
            Map<String, String> elem = itr.next();
            String subtaskId = elem.get("id");
            String caldate = elem.get(select1);
            // set calculated date to Plan date
            TnAEvent subtask = new TnAEvent(subtaskId);
            subtask.setAttributeValue(TnAConsts.ATTR_PLAN_DATE, caldate);
        }
    }

    /**
     * Copies only into subtasks whose plan date is empty and whose calculated date is not, so plan
     * dates already entered are kept.
     */
    public void copyCalculatedDateToEmptyPlanDate() {
        String select1 = new ExpressionBuilder().attribute(TnAConsts.ATTR_CALCULATED_DATE);
        String select2 = new ExpressionBuilder().attribute(TnAConsts.ATTR_PLAN_DATE);
        FilterCondition fc1 = new FilterCondition(select1, ConditionOperator.NOT_EQUAL, "");
        FilterCondition fc2 = new FilterCondition(select2, ConditionOperator.EQUAL, "");
        fc1.addCondition(LogicalOperator.AND, fc2);
        List<String> selects = new ArrayList<String>();
        selects.add(select1);
        selects.add("id");
        List<Map> dataList = getSubtask(selects, null, fc1.toString());
        Iterator<Map> itr = dataList.iterator();
        while (itr.hasNext()) {
            Map<String, String> elem = itr.next();
            String subtaskId = elem.get("id");
            String caldate = elem.get(select1);
            // set calculated date to Plan date
            TnAEvent subtask = new TnAEvent(subtaskId);
            subtask.setAttributeValue(TnAConsts.ATTR_PLAN_DATE, caldate);
        }
    }

    /**
     * Does nothing if any material detail is already flagged as the dependency material. Otherwise
     * it defaults only when exactly one material detail is primary and its id is in
     * materialIds. It then flags that detail and connects it to the product detail.
     */
    public void defaultDependencyMaterial(List<String> materialIds) {
        String exp1 = new ExpressionBuilder().from(TnAConsts.REL_TNA_COMPONENT).to().attribute(
                BMCConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
        String exp2 = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
        FilterCondition fc2 = new FilterCondition(exp2, ConditionOperator.EQUAL, Boolean.TRUE
                .toString());
        // Filters on the dependency material flag itself, so any flagged detail counts as an
        // existing dependency material.
        List<Map> currList = getMaterialDetail(SelectableList.SELECT_OBJECT, fc2
                .toString());
        if (currList.size() != 0) {
            // Dependency Material is already defined
            return;
        }

        FilterCondition fc1 = new FilterCondition(exp1, ConditionOperator.EQUAL, Boolean.TRUE
                .toString());
        // The primary flag is read from the component connected to each material detail through
        // REL_TNA_COMPONENT.
        List<Map> materialsList = getMaterialDetail(SelectableList.SELECT_OBJECT,
                fc1.toString());

        if (materialsList.size() == 1) { // only a single primary material is used
            String primary_material_id = (String) ((materialsList.get(0))
                    .get("id"));
            // A primary id outside materialIds leaves everything unchanged.
            if (materialIds.contains(primary_material_id)) {
                TnAMaterialDetail primaryMaterial = new TnAMaterialDetail(primary_material_id);
                primaryMaterial.setAttributeValue(TnAConsts.ATTR_DEPENDENCY_MATERIAL, Boolean.TRUE
                        .toString());
                // Without a product detail the flag is still set, but no connection is made.
                Map<String, String> productData = getProductDetail(new String[] { "id" });
                if (productData != null && productData.containsKey("id")) {
                    String prodId = productData.get("id");
                    TnAProductDetail product = new TnAProductDetail(prodId);
                    product.connectTnADependencyMaterial(primaryMaterial);
                }
            }
        }
    }

    /**
     * Maps the id of each product or material detail returned by the template filter to the id of
     * its selected template. Details the filter excludes are absent from the map, not mapped to an
     * empty value.
     */
    public Map<String, String> getTnADetailTemplateMap() {
        String select0 = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to()
                .id().toString();
        String exp = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).toString();

        List<String> listOfSelects = new ArrayList<String>();
        listOfSelects.add("id");
        listOfSelects.add(select0);
        FilterCondition fc = new FilterCondition(exp, ConditionOperator.EQUAL, "True");
        String validTypes = String.format("%s,%s", TnAConsts.TYPE_TNA_PRODUCT_DETAIL,
                TnAConsts.TYPE_TNA_MATERIAL_DETAIL);

        List<Map> allDetails = getRelatedObjects(TnAConsts.REL_TNA_DETAIL, validTypes, false,
                true, 1, listOfSelects, null, fc.toString(), "");
        Map<String, String> iterResult = new HashMap<String, String>();
        for (Map<?, ? > temp : allDetails) {
            iterResult.put((String) temp.get("id"), (String) temp.get(select0));
        }
        return iterResult;
    }

    public void resetDate() {
    }

    /**
     * Clears the estimated start and finish dates, plan date and calculated date with one
     * setAttributeValues call per subtask. Only subtasks whose estimated finish date is non-empty
     * are touched; a subtask with just a plan or calculated date set keeps it.
     */
    public void resetCalculatedDates() {
        String calcDateStr = new ExpressionBuilder()
                .attribute(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE);
        FilterCondition fc = new FilterCondition(calcDateStr, ConditionOperator.NOT_EQUAL, "");
        List<Map> list = getSubtask(SelectableList.SELECT_OBJECT, null, fc.toString());
        // One map of empty values is built once and applied to every matching subtask.
        Map<String, String> attributeMap = new HashMap<String, String>();
        attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_FINISH_DATE, "");
        attributeMap.put(TnAConsts.ATTR_TASK_ESTIMATED_START_DATE, "");
        attributeMap.put(TnAConsts.ATTR_PLAN_DATE, "");
        attributeMap.put(TnAConsts.ATTR_CALCULATED_DATE, "");
        for (Map elem : list) {
            String id = (String) elem.get("id");
            TnAEvent tnaEvent = new TnAEvent(id);
            tnaEvent.setAttributeValues(attributeMap);
        }
    }
}
