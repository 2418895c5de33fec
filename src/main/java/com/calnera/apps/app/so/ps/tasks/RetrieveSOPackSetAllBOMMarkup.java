/*
 * Collects every BOM markup object for a product pack or product set and for each distinct product
 * inside it, as maps of id, originated, revision and owner. execute checks the object's kind first
 * and returns null for a plain product. For a pack or set, it lists the components with
 * RetrievePackSetProductComponent and queries markups for each distinct product that is neither
 * jewelry nor version-connected. It then adds the pack or set's own markups and sorts the combined
 * list by originated date and revision. Markups at revision 1 or 2 are excluded from every query.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.ps.tasks.RetrievePackSetProductComponent;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveSOPackSetAllBOMMarkup implements DataAction {

    /**
     * The two types are joined with a comma so that one kindof select tests for either a product
     * pack or a product set.
     */
    private static final String TYPE_PRODUCT_PS = SampleOrderConstants.TYPE_PRODUCT_PACK + "," + SampleOrderConstants.TYPE_PRODUCT_SET;

    /**
     * Each select expression is also the key for reading its value back from the map that getData
     * returns.
     */
    private static final String PRODUCT_TYPE_KINDOF_SELECT_KEY = new ExpressionBuilder().kindof(TYPE_PRODUCT_PS);
    private static final String PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY = new ExpressionBuilder().kindof(SampleOrderConstants.TYPE_PRODUCT_PACK);
    /**
     * Selects the id at the to-end of the selected material relationship; each component map holds
     * the sub-product id under this key.
     */
    private static final String SUB_PRODUCT_OID_SELECT_KEY = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id().toString();
    /**
     * The type select with ".derived" appended; its value is compared against the jewelry type in
     * execute.
     */
    private static final String SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY = new ExpressionBuilder().type().toString() + ".derived";
    private static final String PRODUCT_VERSION_CONNECTED_SELECT_KEY = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_IS_VERSION).toString();

    private static final String SYMBOLIC_TYPE_BOM_MARKUP = "type_BOMMarkup";
    /**
     * Symbolic names are resolved to schema type names once, when the class loads.
     */
    private static final String TYPE_BOM_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_MARKUP);
    private static final String SYMBOLIC_TYPE_JEWELRY = "type_Jewelry";
    private static final String TYPE_JEWELRY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_JEWELRY);

    /**
     * Object id of the pack, set or product that execute inspects.
     */
    private String productPSObjectId = null;

    public RetrieveSOPackSetAllBOMMarkup(String productPSObjectId) {
        this.productPSObjectId = productPSObjectId;
    }

    private List<String> getProductSelectList() {
        List<String> selectProductList = new ArrayList<String>();
        selectProductList.add("id");
        selectProductList.add(SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY);
        selectProductList.add(PRODUCT_VERSION_CONNECTED_SELECT_KEY);
        return selectProductList;
    }

    @Override
    public Serializable execute() {

        // ******************************************************************
        // Create result
        // ******************************************************************
        List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();

        // ******************************************************************
        // Prepare SurrogateObject
        // ******************************************************************
        SurrogateObject productPS = new SurrogateObject(productPSObjectId);

        // ******************************************************************
        // Get type of product or product pack or product set.
        // ******************************************************************
        List<String> selectList = new ArrayList<String>();
        selectList.add(PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY);
        selectList.add(PRODUCT_TYPE_KINDOF_SELECT_KEY);
        Map<String, String> dataMap = productPS.getData(selectList);
        // Only the combined pack-or-set check decides the branch; a missing value parses as false
        // and leads to the null return.
        boolean IS_PRODUCT_PS = Boolean.parseBoolean(dataMap.get(PRODUCT_TYPE_KINDOF_SELECT_KEY));

        if (IS_PRODUCT_PS) {
            // ******************************************************************
            // PRODUCT PACK OR PRODUCT SET
            // ******************************************************************
            List<Map<String, String>> productPackComponents = (List<Map<String, String>>) (new RetrievePackSetProductComponent(productPSObjectId).execute());
            // Product ids already handled. Set.add returns false for a repeat, so when components
            // C1 and C2 both point to product P, P's markups are fetched once.
            Set<String> productIdSet = new HashSet<String>();

            for (Map<String, String> productPackComponentInfo : productPackComponents) {
                String productOId = productPackComponentInfo.get(SUB_PRODUCT_OID_SELECT_KEY);

                if (!productIdSet.add(productOId)) {
                    continue;
                }

                // The select list includes the derived type and the is-version attribute, which
                // decide whether this product's markups are collected.
                SurrogateObject soFabric = new SurrogateObject(productOId);
                Map<String, String> productMap = soFabric.getData(getProductSelectList());
                String derivedType = productMap.get(SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY);
                boolean isProductVersion = Boolean.parseBoolean(productMap.get(PRODUCT_VERSION_CONNECTED_SELECT_KEY));

                // Jewelry products and version-connected products add no markups.
                if (!derivedType.equals(TYPE_JEWELRY) && !isProductVersion) {
                    List<Map<String, String>> dataList = getBOMMarkupList(productOId);

                    if (dataList != null) {
                        resultList.addAll(dataList);
                    }
                }
            }

            // ******************************************************************
            // Retrieve SO setAll BOM markup
            // ******************************************************************
            List<Map<String, String>> dataList = getBOMMarkupList(productPSObjectId);
            // The pack or set's own markups are added after those of all its products, before the
            // combined list is sorted.
            if (dataList != null) {
                resultList.addAll(dataList);
            }

            // ******************************************************************
            // Sort data list
            // ******************************************************************
            resultList = sortMarkupDataList(resultList);

            return (Serializable) resultList;
        } else {
            // ******************************************************************
            // PRODUCT
            // ******************************************************************
            return null;
        }

    }

    /**
     * Lists with 0 or 1 entries are returned as they are. Otherwise revision is turned into an
     * Integer and originated into a Date, so the sort compares them as numbers and dates and not
     * as text, with originated as the first key and revision as the second. The maps are then
     * turned back into string maps.
     */
    private List<Map<String, String>> sortMarkupDataList(List<Map<String, String>> markupList) {

        if (markupList != null && markupList.size() > 1) {

            TranslationFieldInfo tfInfo = new TranslationFieldInfo();
            tfInfo.addColumns(Integer.class, new String[] { "revision" });
            tfInfo.addColumns(Date.class, new String[] { "originated" });
            List<Map<String, Object>> transMarkupList = Collections.toTranslatedMapList(markupList, tfInfo);
            Collections.sort(transMarkupList, false, new String[] { "originated", "revision" });
            markupList = Collections.toStringMapList(transMarkupList);
        }

        return markupList;
    }

    private List<Map<String, String>> getBOMMarkupList(String productOId) {
        // Matches markup objects whose BOM markup relationship starts at the given object.
        String toSelectAttribute = new ExpressionBuilder().to(StyleConstants.REL_BOM_MARKUP).from().id().toString();

        FilterCondition productFilterCond = new FilterCondition(toSelectAttribute, ConditionOperator.EQUAL, productOId);
        // The three conditions are joined with AND: connected to the object, revision not "1" and
        // revision not "2".
        FilterCondition filterCondExclude1 = new FilterCondition("revision", ConditionOperator.NOT_EQUAL, "1");
        FilterCondition filterCondExclude2 = new FilterCondition("revision", ConditionOperator.NOT_EQUAL, "2");

        // ******************************************************************
        // Add findCond into Filter Condition
        // ******************************************************************
        productFilterCond.addCondition(LogicalOperator.AND, filterCondExclude1);
        productFilterCond.addCondition(LogicalOperator.AND, filterCondExclude2);

        FindObject findObject = new FindObject();
        findObject.setType(TYPE_BOM_MARKUP);
        findObject.setSelectableItems(getMarkupSelectList());
        findObject.setWhereCondition(productFilterCond.toString());
        List<Map<String, String>> objectList = findObject.getSelectableResults();

        return objectList;
    }

    /**
     * A new array is built on each call; owner is selected here, unlike in the single-markup
     * lookup.
     */
    private String[] getMarkupSelectList() {
        return new String[] { "id", "originated", "revision", "owner" };
    }
}
