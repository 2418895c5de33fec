/*
 * Produces the display name column for a mixed list of objects. Each value is built from a
 * type-dependent combination of the object's name, linked project names and marketing names. All
 * ten selects are fetched for every id in one retrieval, then each object gets one map with its
 * type, id and display string. Seasonal plans, product kinds, current assortment allocations and
 * assortment sub products each have their own rule, and any other typed object shows just its
 * name.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveAAAllLevelNamesCombination extends RetrieveTableColumnDataResultQuery {

    protected boolean readable = true;

    /**
     * Keys of each result map: the shown text, the object id and the type reported for the row.
     */
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";

    public static final String DISPLAY_OID = "DISPLAY_OID";

    public static final String TYPE_NAME = "TYPE_NAME";

   
    public static final String TEXT = "TEXT";

    public static final String HTML = "HTML";

    /**
     * Number of selects in renderDisplayElement; each select's index is also how its value is read
     * back.
     */
    private static final int SEL_COUNT = 10;

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    @Override
    protected List<Map<String, ?>> prepareResultList() {
        List<Map> objectList = getObjectMapList();

        List<Map<String, ?>> displayList = new ArrayList<Map<String, ?>>();
        // The display maps come from renderDisplayElement over objectIds, one map per id in the
        // same order.
        displayList = renderDisplayElement(objectIds);
        return displayList;
    }

    private List<Map<String, ?>> renderDisplayElement(String[] objList) {
        List<Map<String, ?>> results = new ArrayList<Map<String, ?>>();
        
        ExpressionBuilder pmRelChoiceBuilder = new ExpressionBuilder();
    	pmRelChoiceBuilder.from(AAConstants.REL_PRODUCT_MATERIAL_PROGRAM)
            .torel().attribute(AAConstants.ATTR_THEME);
    	
        ExpressionBuilder allRelChoiceBuilder = new ExpressionBuilder();
        allRelChoiceBuilder.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE)
            .to().attribute(AAConstants.ATTR_MARKETING_NAME);

        // Selects by index: 0 name, 1 type, 2 and 3 the company and business unit project names, 4
        // the object's marketing name, 5 the material program theme, 6 the allocation customer
        // choice marketing name, 7 and 8 the sub product's product and choice marketing names, 9
        // type.kindof.
        String[] values = new String[SEL_COUNT];
        values[0] = "name";
        values[1] = "type";
        values[2] = new ExpressionBuilder().to(
                AAConstants.REL_COMPANY_PROJECT).from().name()
                .toString();
        values[3] = new ExpressionBuilder().to(
                AAConstants.REL_BUSINESS_UNIT_PROJECT).from().name()
                .toString();
        values[4] = new ExpressionBuilder().attribute(AAConstants.ATTR_MARKETING_NAME);
        values[5] = pmRelChoiceBuilder.toString();
        values[6] = allRelChoiceBuilder.toString();
        
        // get kindof Products,reltionship for KindofProducts name and
        // ASSORTMENT_SUB_PRODUCT
        String subProductProductExp = new ExpressionBuilder().from(
                AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(
                AAConstants.ATTR_MARKETING_NAME);

        String subProductChoiceExp = new ExpressionBuilder().from(
                AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to().attribute(
                AAConstants.ATTR_MARKETING_NAME);

        values[7] = subProductProductExp;
        values[8] = subProductChoiceExp;
        values[9] = "type.kindof";

        ObjectInfoRetriever iretriever = new ObjectInfoRetriever(objList);
        List<Map> objectList = (List)iretriever.getData(values);

        // Rows are taken by position, so the retrieved list must follow the order of objList.
        for (int i = 0; i < objList.length; i++) {

            Map objMap = objectList.get(i);

            StringBuilder displayValue = new StringBuilder();

            // Every row starts with its own name; the product, allocation and sub product branches
            // discard it and start over.
            String strSourcingProcess = (String) objMap.get(values[0]);
            if (strSourcingProcess != null && strSourcingProcess.length() > 0)
                displayValue.append(strSourcingProcess);

            String strObjectType = (String) objMap.get(values[1]);
            String kindofProduct = (String) objMap.get(values[9]);

            String companyProjectManagement = null;
            String buProjectManagement = null;
            String productProjectSourcingMarketingName = null;
            String productMaterialProgram = null;
            String assortmentAllocationchoice = null;
            String assortmentSubProductProducrName = null;
            String assortmentSubProductChoiceName = null;
            Map map = new HashMap();
            // A row with no type still gets a map, but an empty one, which keeps exactly one map
            // per id.
            if (strObjectType != null && strObjectType.length() > 0) {
                // The seasonal plan test ignores case and comes first. For example, plan Plan1
                // with company project CompanyA and business unit project UnitB shows
                // Plan1/CompanyA/UnitB, and a missing part drops its slash.
                if (strObjectType
                        .equalsIgnoreCase(AAConstants.TYPE_SEASONAL_PLAN)) {
                    companyProjectManagement = (String) objMap.get(values[2]);
                    buProjectManagement = (String) objMap.get(values[3]);

                    if (companyProjectManagement != null
                            && companyProjectManagement.length() > 0) {
                        displayValue.append('/').append(
                                companyProjectManagement);
                    }
                    if (buProjectManagement != null
                            && buProjectManagement.length() > 0) {
                        displayValue.append('/').append(buProjectManagement);
                    }
                } else if (AAConstants.TYPE_PRODUCTS.equals(kindofProduct)) {
                    // Product kinds are matched through type.kindof and reported under the generic
                    // product type. The value is the marketing name, then a slash and the theme,
                    // so an empty marketing name with theme Theme1 gives /Theme1.
                    strObjectType = AAConstants.TYPE_PRODUCTS;
                    productProjectSourcingMarketingName = (String) objMap.get(values[4]);
                    productMaterialProgram = (String) objMap.get(values[5]);
                    displayValue = new StringBuilder();
                    if (productProjectSourcingMarketingName != null
                            && productProjectSourcingMarketingName.length() > 0) {
                        displayValue.append(productProjectSourcingMarketingName);
                    }
                    if (productMaterialProgram != null
                            && productMaterialProgram.length() > 0) {
                        displayValue.append('/').append(productMaterialProgram);
                    }
                } else if (AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION
                        .equals(strObjectType)) {
                    // A current assortment allocation shows only the marketing name of its
                    // allocation customer choice, or an empty string when none is found.
                    displayValue = new StringBuilder();
                    assortmentAllocationchoice = (String) objMap.get(values[6]);
                    if (assortmentAllocationchoice != null
                            && assortmentAllocationchoice.length() > 0) {
                        displayValue.append(assortmentAllocationchoice);
                    }
                } else if (AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT
                        .equals(strObjectType)) {

                    displayValue = new StringBuilder();
                    assortmentSubProductProducrName = (String) objMap.get(subProductProductExp);
                    assortmentSubProductChoiceName = (String) objMap.get(subProductChoiceExp);
                    // StringBuilder appends a missing product marketing name as the text null. The
                    // choice name follows after a slash only when it is non-empty.
                    displayValue.append(assortmentSubProductProducrName);

                    if (assortmentSubProductChoiceName != null
                            && assortmentSubProductChoiceName.length() > 0) {
                        displayValue.append("/");
                        displayValue.append(assortmentSubProductChoiceName);
                    }

                }
                // For product kinds TYPE_NAME holds the generic product type rather than the
                // object's own type.
                map.put(TYPE_NAME, strObjectType);
                map.put(DISPLAY_OID, objList[i]);
                map.put(DISPLAY_VALUE, displayValue.toString());
            }
            results.add(map);
        }
        return results;
    }
}
