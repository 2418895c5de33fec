/*
 * Builds one output row per material component of each selected product, enriched with data from a
 * Time and Action object. It reads the TnA's own fields and its material detail rows, sorts the
 * details with MassagistTnAMaterialForSorting and indexes them by material id. For each product,
 * getComponents then loads the BOM components and their relationship data. Every component whose
 * material has a detail row receives the TnA fields, the detail fields and an include-in-TnA flag,
 * while product fields are copied onto every component. Each select map pairs a select expression
 * (key) with the alias (value) its result is stored under.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.ProductMaterialComponentsRetriever;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * The <code>RetrieveApplyEarlyTnAComponentsQuery</code> class retrieves the product
 * components together with their TnA information.
 * 
 */
public class RetrieveApplyEarlyTnAComponentsQuery extends BaseRetrieveApplyEarlyTnAQuery {

    /**
     * @return the selectComponentItems
     */
    public Map<String, String> getSelectComponentItems() {
        return selectComponentItems;
    }

    /**
     * @param selectComponentItems
     *            the selectComponentItems to set
     */
    public void setSelectComponentItems(Map<String, String> selectComponentItems) {
        this.selectComponentItems = selectComponentItems;
    }

    /**
     * @return the productBOMAlias
     */
    public Map<String, String> getProductBOMAlias() {
        return productBOMAlias;
    }

    /**
     * @param productBOMAlias
     *            the productBOMAlias to set
     */
    public void setProductBOMAlias(Map<String, String> productBOMAlias) {
        this.productBOMAlias = productBOMAlias;
    }

    /**
     * Maps each select expression to an alias for data read from the component relationships in
     * getComponents; an alias of "id" is skipped.
     */
    private Map<String, String> selectComponentItems;
    /**
     * Maps each select expression to an alias for columns of the retrieved product components,
     * which are renamed in place.
     */
    private Map<String, String> productBOMAlias;

    private static final String TNA_MATERIAL       = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().id().toString();
    private static final String SELECTED_MATERIAL  = "Component Material Id";
    private static final String INCLUDE_IN_TNA     = TnAConsts.ATTR_INCLUDE_IN_TNA;

    @Override
    public List<Map<String, String>> internalExecute() {

        Map<String, String> tnaSelect         = getSelectTnAItems();
        Map<String, String> detailSelect      = getSelectTnADetailItems();
        Map<String, String> productObjectInfo = getSelectProductItems();

        String[] tnaInfoSelected          = getSelectedItems(tnaSelect);
        String[] detailInfoSelected       = getSelectedItems(detailSelect);
        String[] productObjectInfoFilters = getSelectedItems(productObjectInfo);

        // Data from the Time And Action:
        Map<String, String> tnaInfo                     = null;
        // Maps each material id to its detail row. It is filled after sorting and keeps only the
        // first row per id, so on duplicates the row that sorts first wins.
        Map<String, Map>    materialDetail              = null;

        TimeAndAction TnA = new TimeAndAction(getTnaId());

        if(TnA != null) {
            // Data for the Time And Action:
            tnaInfo = TnA.getData(tnaInfoSelected);

            // Data for the TnA detail Selected fields:
            List<Map> detail = TnA.getMaterialDetail(detailInfoSelected);

            if(detail != null) {
                // Sorting the materials.
                MassagistTnAMaterialForSorting massagist = new MassagistTnAMaterialForSorting();
                // Reorders detail in place, but only when it has two or more rows, so the per-id
                // index below sees the sorted order.
                massagist.massage((List) detail);

                // Rearranging the material list:
                materialDetail = new HashMap<>();
                for (Map material : detail) {
                    String materialId = (String) material.get(TNA_MATERIAL);
                    if(!materialDetail.containsKey(materialId)) {
                        materialDetail.put(materialId, material);
                    }
                }
            }
        }

        List<Map<String, String>> data = new ArrayList<Map<String,String>>();

        // Product data For product(s) selected by the user.
        String[] products = getSelectedProductIds();
        ObjectInfoRetriever OI = new ObjectInfoRetriever(products);
        List<Map<String, String>> productsData = OI.getData(productObjectInfoFilters);

        // productsData.get(i) relies on the retriever returning one map per product id, in the
        // same order as products.
        for(int i = 0; i < products.length; i++) {
            // Getting component for the current product.
            List<Map> components = getComponents(products[i]);
            for (Map<String, String> component : components) {
                String materialId = component.get(SELECTED_MATERIAL);
                Map detail = materialDetail.get(materialId);

                // Components whose material has no TnA detail row are still returned with product
                // data, but without TnA fields or the include flag.
                if(detail != null) {

                    if(tnaInfoSelected != null && tnaInfo != null) {
                        // Get the TnA informations:
                        for(int j = 0; j < tnaInfoSelected.length; j++) {
                            String info  = tnaInfo.get(tnaInfoSelected[j]);
                            String alias = tnaSelect.get(tnaInfoSelected[j]);
                            component.put(alias, info);
                        }
                    }

                    if(detailInfoSelected != null) {
                        for(int j = 0; j < detailInfoSelected.length; j++) {
                            String info  = (String) detail.get(detailInfoSelected[j]);
                            String alias = detailSelect.get(detailInfoSelected[j]);

                            // Missing detail values become empty strings, whereas TnA-level values
                            // are copied as they are, null included.
                            info = (info == null) ? "" : info;
                            component.put(alias, info);
                        }
                    }

                    // To enable this component we add an new field in the component.
                    component.put(INCLUDE_IN_TNA, Boolean.TRUE.toString());
                }

                if(productObjectInfoFilters != null) {
                    // Get the selected product informations:
                    Map<String, String> productInfo = productsData.get(i);

                    for(int j = 0; j < productObjectInfoFilters.length; j++) {
                        String info  = productInfo.get(productObjectInfoFilters[j]);
                        String alias = productObjectInfo.get(productObjectInfoFilters[j]);

                        component.put(alias, info);
                    }
                }

                data.add(component);
            }
        }

        return data;
    }

    /**
     * Loads the material components of one product and extends each component map in place. BOM
     * columns named in productBOMAlias are renamed to their aliases, and the connection id of each
     * component is collected. DomainRelationship.getInfo then reads the selectComponentItems
     * selects for all those connections in one call, and its rows are matched back to components
     * by position.
     */
    private List<Map> getComponents(String productId) {

        Map<String, String> selectedComponentInfo = getSelectComponentItems();
        String[] componentInfoSelected = getSelectedItems(selectedComponentInfo);

        StringList selects = new StringList();
        for (String select : componentInfoSelected) {
            selects.add(select);
        }

        Map<String, String> additionalSelects = getProductBOMAlias();
        String[] additionalSelectFilters = getSelectedItems(additionalSelects);
        List<Map> productComponents = new ProductMaterialComponentsRetriever(productId).execute();

        // A null result from the retriever is treated as having no components.
        int size = productComponents != null ? productComponents.size() : 0;

        String[] ids = new String[size];
        for(int i = 0; i < size; i++) {
            Map component = productComponents.get(i);
            ids[i] = (String) component.get("id[connection]");

            if(additionalSelectFilters != null) {
                for(int j = 0; j < additionalSelectFilters.length; j++) {
                    String alias = additionalSelects.get(additionalSelectFilters[j]);
                    String data  = (String) component.get(additionalSelectFilters[j]);

                    // Removing before putting keeps the value when the alias equals the select
                    // itself.
                    component.remove(additionalSelectFilters[j]);
                    component.put(alias, data);
                }
            }
        }

        // Retrieving component information.
        try {
            DomainRelationship DR = new DomainRelationship();
            MapList materialCompsInfo = DomainRelationship.getInfo(RunningState.getContext(), ids, selects);
            if(materialCompsInfo != null && componentInfoSelected != null) {
                for(int i = 0; i < size; i++) {
                    Map component  = productComponents.get(i);
                    Map extendComp = (Map) materialCompsInfo.get(i);
                    for(int j = 0; j < componentInfoSelected.length; j++) {
                        String info  = UtilHelper.getValue(extendComp.get(componentInfoSelected[j]));
                        String alias = selectedComponentInfo.get(componentInfoSelected[j]);

                        // take care with id column
                        if (!alias.equalsIgnoreCase("id")){
                            component.put(alias, info);
                        }
                    }
                }
            }

            return productComponents;
        } catch(FrameworkException e) {
            // The platform exception is logged and rethrown wrapped in the application's
            // FrameworkException.
            e.printStackTrace();
            throw new com.calnera.apps.app.core.FrameworkException(e);
        }
    }
}
