/*
 * Builds one TnAMaterialDetailMetaData for each assortment TnA material detail related to the
 * production object, for use when TnA material details are created. prepare() reads the related
 * rows in a single query using the select expressions below, plus a delivery date reached through
 * the assortment-order and allocation-drop-date relationships. It turns each included row into an
 * attribute map with a defaulted ship mode, a looked-up transit time and the material's country of
 * origin. setObjectId must be called before prepare, and getMetaData returns null until prepare
 * has run. Subclasses can change the selects, the filter, the ship-mode rule, the
 * material/component mapping and each finished entry through the protected hooks.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.util.MetaDataProvider;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PTnA meta data provider provide assort TnA Material detail data. meta data
 * used to create TNA Material Detail.
 * 
 * 
 */
public class CreatePTnAMaterialDetailsMetaDataProvider implements MetaDataProvider<List<TnAMaterialDetailMetaData>> {

    /**
     * Id of the production object, set through setObjectId before prepare.
     */
    private String objectId;
    /**
     * Built lazily from objectId on the first getObject call and then kept, so setting a different
     * objectId afterwards does not change which object prepare reads.
     */
    private SurrogateObject object;

    /**
     * Result of the last prepare call. It is null before then, and each call replaces it rather
     * than appending to it.
     */
    private List<TnAMaterialDetailMetaData> metaData;

    /**
     * Each select string is built once and used twice: as an item in the select list and as the
     * key for its value in each returned row map, so the two always match.
     */
    private static final String SELECT_ATTR_INCLUD_IN_TNA_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_INCLUDE_IN_TNA);

    private static final String SELECT_ATTR_DEPENDENCY_MTRL_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);

    private static final String SELECT_ATTR_LEAD_TIME_BULK_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_LEAD_TIME_BULK);

    private static final String SELECT_ATTR_PRODUCTION_DYING_TIME_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);

    private static final String SELECT_ATTR_SHIP_TO_COUNTRY_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_TO_COUNTRY);

    private static final String SELECT_ATTR_FACTORY_LOCATION_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_FACTORY_LOCATION);

    private static final String SELECT_ATTR_LADING_PORT_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_LADING_PORT);

    protected static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_SHIP_MODE);

    private static final String SELECT_TNA_MATERIAL_TEMPLATE_ID_EXPR = new ExpressionBuilder().from(TnAConsts.REL_SELECTED_TNA_TEMPLATE).to().id().toString();

    private static final String SELECT_MATERIAL_ID_EXPR = new ExpressionBuilder()
            .from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().to().id().toString();

    private static final String SELECT_COMPONENT_ID_EXPR = new ExpressionBuilder()
            .from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel().id().toString();

    private static final String SELECT_BMC_TYPE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().attribute(
            BMCConstants.ATTRIBUTE_BMC_TYPE);

    private static final String SELECT_BMC_STATE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().current().toString();

    private static final String SELECT_BMC_SHIP_MODE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).to().attribute(
            TnAConsts.ATTR_SHIP_MODE);

    private static final String SELECT_DELIVERY_DATE1_EXPR = new ExpressionBuilder().from(
            AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_DROP_DATE).to().attribute(
            AAConstants.ATTR_DELIVERY_DATE1);

    /**
     * This select is protected, like the ship-mode and material-detail selects, so subclasses can
     * use the same key when reading a row map passed to modifyMetaData.
     */
    protected static final String SELECT_SUB_PRODUCT_ID = new ExpressionBuilder()          
			.from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT).torel()
			.from().to(AAConstants.REL_BOM_HOLDER)
			.from().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
            .to().id().toString();

    protected static final String SELECT_TNA_MATERIAL_DETAIL_ID_EXPR = new ExpressionBuilder().from(
            TnAConsts.REL_ASSORTMENT_TNA_MATERIAL_DETAIL).to().id().toString();

    private List<String> selectObjItems = null;

    /**
     * Builds the select list on first use and caches it. The plain "id" item yields the assortment
     * TnA material detail's own id, which prepare stores as the assortment TnA material id.
     */
    protected List<String> getSelectObjItems() {
        if (selectObjItems == null) {
            selectObjItems = new ArrayList<String>();
            selectObjItems.add("id");
            selectObjItems.add(SELECT_ATTR_INCLUD_IN_TNA_EXPR);
            selectObjItems.add(SELECT_ATTR_DEPENDENCY_MTRL_EXPR);
            selectObjItems.add(SELECT_ATTR_LEAD_TIME_BULK_EXPR);
            selectObjItems.add(SELECT_ATTR_PRODUCTION_DYING_TIME_EXPR);
            selectObjItems.add(SELECT_ATTR_SHIP_TO_COUNTRY_EXPR);
            selectObjItems.add(SELECT_ATTR_FACTORY_LOCATION_EXPR);
            selectObjItems.add(SELECT_ATTR_LADING_PORT_EXPR);
            selectObjItems.add(SELECT_ATTR_SHIP_MODE_EXPR);
            selectObjItems.add(SELECT_TNA_MATERIAL_TEMPLATE_ID_EXPR);
            selectObjItems.add(SELECT_MATERIAL_ID_EXPR);
            selectObjItems.add(SELECT_COMPONENT_ID_EXPR);
            selectObjItems.add(SELECT_BMC_TYPE_EXPR);
            selectObjItems.add(SELECT_BMC_STATE_EXPR);
            selectObjItems.add(SELECT_BMC_SHIP_MODE_EXPR);
            selectObjItems.add(SELECT_SUB_PRODUCT_ID);
			selectObjItems.add(SELECT_TNA_MATERIAL_DETAIL_ID_EXPR);
			
        }

        return selectObjItems;
    }

    /**
     * Lets a subclass replace the whole list. The replacement must still contain every key prepare
     * reads, or those lookups return null.
     */
    protected void setSelectObjItems(List<String> selectObjItems) {
        this.selectObjItems = selectObjItems;
    }

    protected String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    protected SurrogateObject getObject() {
        if (object == null) {
            object = new SurrogateObject(objectId);
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    public void prepare() {
        SurrogateObject productionObj = getObject();
        // A single related-objects query at depth 1 returns one row map per assortment TnA
        // material detail, already filtered by getAsstTnAMaterialDetailWhereCondition.
        List<Map> bomMtrlMaps = productionObj.getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_DETAIL,
                TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true, false, 1, getSelectObjItems(), null,
                getAsstTnAMaterialDetailWhereCondition(), "");

        // Read once and shared by every row's transit-time lookup.
        String deliveryDate = productionObj.getData(SELECT_DELIVERY_DATE1_EXPR);
        metaData = new ArrayList<TnAMaterialDetailMetaData>();
        for (Map<String, ?> mtrlMap : bomMtrlMaps) {
        	TnAMaterialDetailMetaData bomMtrlMD = new TnAMaterialDetailMetaData();
        	
            String dependencyMtrl = (String) mtrlMap.get(SELECT_ATTR_DEPENDENCY_MTRL_EXPR);
            // Rows are checked again here. Any row whose include flag does not parse as true gets
            // an entry with only includeInTnA false set, and that entry still goes to
            // modifyMetaData and into the result.
            if (Boolean.parseBoolean((String) mtrlMap.get(SELECT_ATTR_INCLUD_IN_TNA_EXPR))) {
                Map<String, String> attributeMap = new HashMap<String, String>();

                String factoryLocation = (String) mtrlMap.get(SELECT_ATTR_FACTORY_LOCATION_EXPR);
                String defaultLadingPort = (String) mtrlMap.get(SELECT_ATTR_LADING_PORT_EXPR);

                attributeMap.put(TnAConsts.ATTR_DEPENDENCY_MATERIAL, dependencyMtrl);
                attributeMap.put(TnAConsts.ATTR_LEAD_TIME_BULK, (String) mtrlMap.get(SELECT_ATTR_LEAD_TIME_BULK_EXPR));
                attributeMap.put(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME, (String) mtrlMap
                        .get(SELECT_ATTR_PRODUCTION_DYING_TIME_EXPR));
                attributeMap.put(TnAConsts.ATTR_SHIP_TO_COUNTRY, (String) mtrlMap.get(SELECT_ATTR_SHIP_TO_COUNTRY_EXPR));
                attributeMap.put(TnAConsts.ATTR_FACTORY_LOCATION, factoryLocation);
                attributeMap.put(TnAConsts.ATTR_LADING_PORT, defaultLadingPort);

                // Must run before the transit lookup below, which reads the ship mode this call
                // writes.
                defaultShipModeAttribute(mtrlMap, attributeMap);

                String shipMode = attributeMap.get(TnAConsts.ATTR_SHIP_MODE);
                // Transit time depends on ship mode, lading port, factory location and the shared
                // delivery date, and it is stored as returned.
                String transitTime = new TransitDate().lookupTransitTime(shipMode, defaultLadingPort,
                        factoryLocation, deliveryDate);
                attributeMap.put(TnAConsts.ATTR_TRANSIT_TIME, transitTime);

                String tnaMtrlTmplt = (String) mtrlMap.get(SELECT_TNA_MATERIAL_TEMPLATE_ID_EXPR);

                Map<String, String[]> mtrlAndCompontId = getMaterialComponentIds(mtrlMap);
                String materialId = "";
                String[] componentIds = null;
                // With the base getMaterialComponentIds there is exactly one entry. If an override
                // returns several, materialId and componentIds come from the last entry visited,
                // whose order a HashMap does not fix, and country of origin is overwritten each
                // time. If it returns none, materialId stays empty and componentIds stays null.
                if (mtrlAndCompontId != null && mtrlAndCompontId.size() > 0) {
                    Set<Map.Entry<String, String[]>> mtrlSet = mtrlAndCompontId.entrySet();
                    for (Map.Entry<String, String[]> materialEntry : mtrlSet) {
                        materialId = materialEntry.getKey();
                        componentIds = materialEntry.getValue();

                        SurrogateObject mtrlObj = new SurrogateObject(materialId);
                        String countryOfOrigin = mtrlObj.getAttributeValue(TnAConsts.ATTR_COUNTRY_OF_ORIGIN);
                        attributeMap.put(TnAConsts.ATTR_COUNTRY_OF_ORIGIN, countryOfOrigin);
                    }

                }
                // CreatePTnAMaterialDetailsDataService later uses this id to link the new TnA
                // material detail back to this assortment row.
                String assortTnAMtrlId = (String) mtrlMap.get("id");

                bomMtrlMD.setAttributeMap(attributeMap);
                bomMtrlMD.setTemplateId(tnaMtrlTmplt);
                bomMtrlMD.setObjectId(productionObj.getObjectId());
                bomMtrlMD.setMaterialId(materialId);
                bomMtrlMD.setComponentIds(componentIds);
                bomMtrlMD.setAssortmentTnAMtrlId(assortTnAMtrlId);
                // A missing dependency-material value parses to false.
                bomMtrlMD.setDependencyMaterial(Boolean.parseBoolean(dependencyMtrl));
                bomMtrlMD.setIncludeInTnA(true);
            } else {
            	bomMtrlMD.setIncludeInTnA(false);
            }
            // The hook runs for included and excluded rows alike, after all fields above are set.
            modifyMetaData(bomMtrlMD, mtrlMap);

            metaData.add(bomMtrlMD);
        }

    }

    public List<TnAMaterialDetailMetaData> getMetaData() {
        return metaData;
    }

    /**
     * Empty by default; subclasses adjust each entry here before it is added.
     */
    protected void modifyMetaData(TnAMaterialDetailMetaData bomMtrlMD, Map<String, ?> mtrlMap) {

    }
    
    /**
     * Keeps only rows whose include-in-TnA attribute equals the string true.
     */
    protected String getAsstTnAMaterialDetailWhereCondition() {
        return new FilterCondition(SELECT_ATTR_INCLUD_IN_TNA_EXPR, ConditionOperator.EQUAL,
                Boolean.TRUE.toString()).toString();

    }

    protected void defaultShipModeAttribute(Map mtrlMap, Map<String, String> attributeMap) {
        String bmcType = (String) mtrlMap.get(SELECT_BMC_TYPE_EXPR);
        String bmcShipMode = (String) mtrlMap.get(SELECT_BMC_SHIP_MODE_EXPR);
        String bmcState = (String) mtrlMap.get(SELECT_BMC_STATE_EXPR);
        // Example: a BMC in the approved state with type Regular Commit supplies its own ship
        // mode. The same BMC in any other state, or with any other type, falls back to the row's
        // own ship mode attribute, and a null state or type also falls back.
        if (BMCStates.APPROVE.getState().equals(bmcState)
                && ("Early Commit".equals(bmcType) || "Regular Commit".equals(bmcType))) {
            attributeMap.put(TnAConsts.ATTR_SHIP_MODE, bmcShipMode);
        } else {
            attributeMap.put(TnAConsts.ATTR_SHIP_MODE, ((String) mtrlMap.get(SELECT_ATTR_SHIP_MODE_EXPR)));
        }

    }

    /**
     * Maps the row's material id to a one-element array holding its component id; both are reached
     * through the assortment TnA component relationship.
     */
    protected Map<String, String[]> getMaterialComponentIds(Map mtrlMap) {
        Map<String, String[]> mtrlAndCompontId = new HashMap<String, String[]>();
        String materialId = (String) mtrlMap.get(SELECT_MATERIAL_ID_EXPR);
        String componentId = (String) mtrlMap.get(SELECT_COMPONENT_ID_EXPR);

        mtrlAndCompontId.put(materialId, new String[] { componentId });

        return mtrlAndCompontId;
    }

}
