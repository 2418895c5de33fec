/*
 * Chooses, for a product pack or product set and for each of its product components, the BOM
 * markup that applies at a given refresh time, together with the most recent markup. execute
 * checks the object's kind and returns null for a plain product. Otherwise the result begins with
 * the pack or set's own markup info, which has an empty component id, followed by one entry for
 * each qualifying component. findMarkupObjectIds makes the choice. It fetches a product's markups,
 * orders them by numeric revision and takes the first as the recent markup. The final markup is
 * the first one created before refreshTimestamp, or the last in that order if none was.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.product.ps.tasks.RetrievePackSetProductComponent;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RetrieveSOPackSetBOMMarkup implements DataAction {
    private static final String TYPE_PRODUCT_PS = SampleOrderConstants.TYPE_PRODUCT_PACK + "," + SampleOrderConstants.TYPE_PRODUCT_SET;

    private static final String PRODUCT_TYPE_KINDOF_SELECT_KEY = new ExpressionBuilder().kindof(TYPE_PRODUCT_PS);
    private static final String PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY = new ExpressionBuilder().kindof(SampleOrderConstants.TYPE_PRODUCT_PACK);
    private static final String SUB_PRODUCT_OID_SELECT_KEY = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id().toString();
    private static final String SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY = new ExpressionBuilder().type().toString() + ".derived";
    private static final String PRODUCT_VERSION_CONNECTED_SELECT_KEY = new ExpressionBuilder().attribute(StyleConstants.ATTRIBUTE_IS_VERSION).toString();

    private static final String SYMBOLIC_TYPE_BOM_MARKUP = "type_BOMMarkup";
    private static final String TYPE_BOM_MARKUP = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BOM_MARKUP);
    private static final String SYMBOLIC_TYPE_JEWELRY = "type_Jewelry";
    private static final String TYPE_JEWELRY = PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_JEWELRY);

    private String productPSObjectId = null;
    /**
     * Each markup's originated date is compared against this time, so it must be non-null whenever
     * a product has any markups, because after() is called on it.
     */
    private Date refreshTimestamp = null;
    /**
     * Defaults to false, so repeated products in a pack are kept unless setFilterProductPack(true)
     * is called before execute.
     */
    private boolean filterProductPack = false;

    public RetrieveSOPackSetBOMMarkup(String productPSObjectId, Date refreshTimestamp) {
        this.productPSObjectId = productPSObjectId;
        this.refreshTimestamp = refreshTimestamp;
    }

    private List<String> getProductSelectList() {
        List<String> selectProductList = new ArrayList<String>();
        selectProductList.add("id");
        selectProductList.add(SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY);
        selectProductList.add(PRODUCT_VERSION_CONNECTED_SELECT_KEY);
        return selectProductList;
    }

    /*
     * Sets whether products repeated within a product pack are skipped.
     */
    public void setFilterProductPack(boolean filterProductPack) {
        this.filterProductPack = filterProductPack;
    }

    @Override
    public Serializable execute() {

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
        // Both flags parse as false when their value is missing, which sends execute down the
        // plain-product branch.
        boolean IS_PRODUCT_PS = Boolean.parseBoolean(dataMap.get(PRODUCT_TYPE_KINDOF_SELECT_KEY));
        boolean IS_PRODUCT_PACK = Boolean.parseBoolean(dataMap.get(PRODUCT_PACK_TYPE_KINDOF_SELECT_KEY));

        if (IS_PRODUCT_PS) {
            // ******************************************************************
            // Create result list.
            // ******************************************************************
            List<SOPackSetBOMMarkupInfo> resultList = new ArrayList<SOPackSetBOMMarkupInfo>();

            // ******************************************************************
            // Retrieve SO setAll BOM markup
            // ******************************************************************
            SOPackSetBOMMarkupInfo markupListInfo = findMarkupObjectIds(productPSObjectId, "");

            if (markupListInfo != null) {
                // ******************************************************************
                // Add to list
                // ******************************************************************
                resultList.add(markupListInfo);
            }

            // ******************************************************************
            // Create product reference component list
            // ******************************************************************
            List<Map<String, String>> productPackComponents = (List<Map<String, String>>) (new RetrievePackSetProductComponent(productPSObjectId).execute());
            Set<String> productIdSet = new HashSet<String>();

            for (Map<String, String> productPackComponentInfo : productPackComponents) {
                // The component's own id is carried into each entry, so the same product can
                // appear once for every component that references it.
                String productPackComponentId = productPackComponentInfo.get("id");
                String productOId = productPackComponentInfo.get(SUB_PRODUCT_OID_SELECT_KEY);

                // Because of short-circuit evaluation, productIdSet is filled only for packs, and
                // it is filled whether or not filtering is on. Example: a pack with components for
                // products A, B, A and filtering on gives entries for A and B only; for a product
                // set, no component is ever skipped.
                if (IS_PRODUCT_PACK && !productIdSet.add(productOId) && filterProductPack) {
                    // ******************************************************************
                    // if the same product of a product pack duplicates a
                    // previous one and filtering is on, ignore the product
                    // ******************************************************************
                    continue;
                }

                // The derived type and the is-version attribute read here decide whether the
                // product gets a markup entry.
                SurrogateObject soFabric = new SurrogateObject(productOId);
                Map<String, String> productMap = soFabric.getData(getProductSelectList());
                String derivedType = productMap.get(SUB_PRODUCT_TYPE_DERIVED_SELECT_KEY);
                boolean isProductVersion = Boolean.parseBoolean(productMap.get(PRODUCT_VERSION_CONNECTED_SELECT_KEY));

                if (!derivedType.equals(TYPE_JEWELRY) && !isProductVersion) {
                    // ******************************************************************
                    // Shall not get jewelry item or version connected into
                    // Markup list.
                    // ******************************************************************

                    // ******************************************************************
                    // Retrieve SO markup Info
                    // ******************************************************************
                    SOPackSetBOMMarkupInfo soMarupListInfo = findMarkupObjectIds(productOId, productPackComponentId);

                    if (soMarupListInfo != null) {
                        // ******************************************************************
                        // Add to list
                        // ******************************************************************
                        resultList.add(soMarupListInfo);
                    }
                }
            }

            return (Serializable) resultList;
        }
        else {

            // ******************************************************************
            // PRODUCT
            // ******************************************************************
            return null;
        }

    }

    /**
     * Returns null when the product id is null or empty, or when the product has no markups.
     */
    private SOPackSetBOMMarkupInfo findMarkupObjectIds(String productOId, String productPackComponentId) {

        if (productOId != null && productOId.length() > 0) {
            // ******************************************************************
            // Get BOM Markup List
            // ******************************************************************
            List<Map<String, String>> markupList = getBOMMarkupList(productOId);

            if (markupList == null || markupList.size() == 0) {
                return null;
            }

            String recentMarkupId = null;
            // An empty string means no markup has yet matched the refresh time.
            String finalMarkupId = "";

            // ******************************************************************
            // Get original markup id
            // ******************************************************************
            TranslationFieldInfo tfInfo = new TranslationFieldInfo();
            // Revision is converted to Integer so that revision "10" sorts as a number next to "9"
            // and not as text.
            tfInfo.addColumns(Integer.class, new String[] { "revision" });
            List<Map<String, Object>> transMarkupList = Collections.toTranslatedMapList(markupList, tfInfo);
            // The list is ordered by numeric revision. Its first entry becomes the recent
            // markup, and the scan below follows the same order.
            Collections.sort(transMarkupList, false, new String[] { "revision" });
            markupList = Collections.toStringMapList(transMarkupList);
            recentMarkupId = markupList.get(0).get("id");

            // ******************************************************************
            // Get markup object id which is matched with refresh date and time
            // ******************************************************************
            String originated = "";
            Map<String, String> markupMap = null;
            Date markupOriginatedDate;
            // Parses originated values in the eMatrix date format with a US locale.
            SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
            int markupListSize = markupList.size();
            try {
                // Scans in sorted order and stops at the first markup created strictly before the
                // refresh time. Example: if the originated times in that order are 10:00, 09:00
                // and 08:00 and the refresh is 09:30, the second markup is chosen.
                for (int i = 0; i < markupListSize; i++) {
                    markupMap = markupList.get(i);
                    originated = markupMap.get("originated");
                    markupOriginatedDate = sdf.parse(originated);

                    // after() is strict, so a markup created at exactly the refresh time does not
                    // match.
                    if (refreshTimestamp.after(markupOriginatedDate)) {
                        finalMarkupId = markupMap.get("id");
                        break;
                    }
                }
            } catch (ParseException e) {
                // An unparseable originated value ends the whole execute call with a
                // FrameworkException.
                throw new FrameworkException(e);
            }

            // ******************************************************************
            // If the final markup object id is an empty, it shall be taken from
            // the last BOM Markup object
            // ******************************************************************
            if (finalMarkupId == null || finalMarkupId.equals("") || finalMarkupId.equals("null")) {
                // When no markup predates the refresh time, the last markup in revision order is
                // used, so a product with markups always gets a final markup id.
                finalMarkupId = markupList.get(markupListSize - 1).get("id");
            }

            // Holds the product id, the component id, the markup chosen for the refresh time and
            // the first markup in revision order.
            return new SOPackSetBOMMarkupInfo(productOId, productPackComponentId, finalMarkupId, recentMarkupId);

        } else {
            return null;
        }
    }

    /**
     * Unlike the all-markups lookup, no revision is excluded here, so revisions 1 and 2 can be
     * chosen.
     */
    private List<Map<String, String>> getBOMMarkupList(String productOId) {
        String toSelectAttribute = new ExpressionBuilder().to(StyleConstants.REL_BOM_MARKUP).from().id().toString();

        FilterCondition productFilterCond = new FilterCondition(toSelectAttribute, ConditionOperator.EQUAL, productOId);

        FindObject findObject = new FindObject();
        findObject.setType(TYPE_BOM_MARKUP);
        findObject.setSelectableItems(getMarkupSelectList());
        findObject.setWhereCondition(productFilterCond.toString());
        List<Map<String, String>> objectList = findObject.getSelectableResults();

        return objectList;
    }

    private String[] getMarkupSelectList() {
        // Only id, originated and revision are needed to sort the markups and pick one.
        return new String[] { "id", "originated", "revision" };
    }/* End of method getMarkupSelectList() */

}
