/*
 * Fills default attribute values on one Assortment BMC Detail, with values taken from one of two
 * places. When a TnA id is given, it finds the TnA Material Detail whose component expression
 * equals the given product component id. It copies ship mode, bulk lead time and production dyeing
 * lead time from that detail. It then copies the plan dates of three named TnA events into the BMC
 * attributes chosen by the event-name map. Without a TnA id, both lead times come from
 * GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime. All collected values are written to the
 * BMC detail in a single setAttributeValues call at the end.
 */
package com.calnera.apps.app.assortment.xmodule.tna;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.actions.GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.material.fabric.FabricConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 为[Assortment BMC Detail]设置默认值：
 *              1、有TnA时取对应组件的[TnA Material Detail]的
 *                 [Ship Mode]、[Lead Time(Bulk)]、[Production (Dying)]，
 *                 以及TnA事件（Greige Commit Due、Color/Finish Commit Due、Material AC Date）的[Plan Date]
 *              2、否则取[Lead Time(Bulk)]、[Production (Dying)]
 */
public class UpdateDefaultValueToAssortmentBMCDataService extends BaseUpdateDataService {

    /**
     * Id of the BMC detail that receives the values; in the fallback branch it is also the input
     * of the lead-time lookup.
     */
    private String bmcDetailId;
    /**
     * Compared with the component expression to pick the matching TnA Material Detail.
     */
    private String bmcProdCompId;
    /**
     * A null or empty value selects the fallback branch in execute().
     */
    private String earlyTnAId;

    private final static String SELECT_ATTR_BULK_LEAD_TIME_EXPR                 = new ExpressionBuilder ().attribute (BMCConstants.ATTR_LEAD_TIME_BULK);
    private final static String SELECT_ATTR_SHIP_MODE_EXPR                      = new ExpressionBuilder ().attribute (BMCConsts.ATTR_SHIP_MODE);
    private final static String SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR     = new ExpressionBuilder ().attribute (FabricConstants.ATTR_PRODUCTION_DYING_LEAD_TIME);

    private final static String SELECT_ATTR_PLAN_DATE_EXPR                      = new ExpressionBuilder ().attribute (AAConstants.ATTR_PLAN_DATE);
    /**
     * Read from each TnA Material Detail and matched against bmcProdCompId in the related-object
     * query.
     */
    private final static String SELECT_MATERIAL_DETAIL_COMPONENT_ID_EXPR        = new ExpressionBuilder().from (AAConstants.REL_TNA_COMPONENT).torel ().id ().toString ();

    private final static String TNA_EVENT_NAME_GREIGE_COMMIT_DUE                = "Greige Commit Due";
    private final static String TNA_EVENT_NAME_COLOR_FINISH_COMMIT_DUE          = "Color/Finish Commit Due";
    private final static String TNA_EVENT_NAME_MATERIAL_AC_DATE                 = "Material AC Date";
    private final static String SELECT_TNA_EVENT_DEF_NAME                       = new ExpressionBuilder().from (AAConstants.REL_TNA_EVENT).to ().name ().toString ();

    /**
     * Maps a TnA event name to the BMC attribute that receives that event's plan date.
     */
    private Map<String, String> eventNameAttrMap;

    public Map<String, String> getEventNameAttrMap() {
        // Built lazily, and rebuilt when null or empty, so a map cleared through the setter falls
        // back to the three default entries.
        if(eventNameAttrMap == null || eventNameAttrMap.size () == 0){
            eventNameAttrMap = new HashMap<String, String> ();

            eventNameAttrMap.put (TNA_EVENT_NAME_COLOR_FINISH_COMMIT_DUE,   BMCConsts.ATTR_COLOR_COMMIT_DUE_DATE);
            eventNameAttrMap.put (TNA_EVENT_NAME_GREIGE_COMMIT_DUE,         BMCConsts.ATTR_GREIGE_COMMIT_DUE_DATE);
            eventNameAttrMap.put (TNA_EVENT_NAME_MATERIAL_AC_DATE,          BMCConsts.ATTR_ACDATE);

        }
        return eventNameAttrMap;
    }

    public void setEventNameAttrMap(Map<String, String> eventNameAttrMap) {
        this.eventNameAttrMap = eventNameAttrMap;
    }

    public UpdateDefaultValueToAssortmentBMCDataService(String earlyTnAId, String bmcDetailId, String bmcProdCompId) {
        this.bmcDetailId    = bmcDetailId;
        this.bmcProdCompId  = bmcProdCompId;
        this.earlyTnAId     = earlyTnAId;
    }

    @Override
    public void execute() {
        List<String> busSelect = new ArrayList<String> ();

        busSelect.add (SELECT_ATTR_BULK_LEAD_TIME_EXPR);
        busSelect.add (SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR);

        Map<String, String> mapAttrNameValue = new HashMap<String, String> ();

        // The id and ship mode selects are added only here, because the fallback lookup is given
        // only the two lead-time selects.
        if(earlyTnAId != null && earlyTnAId.length () >0){

            busSelect.add ("id");

            busSelect.add (SELECT_ATTR_SHIP_MODE_EXPR);

            SurrogateObject surrTnA = new SurrogateObject (earlyTnAId);
            FilterCondition fltcompCon = new FilterCondition(SELECT_MATERIAL_DETAIL_COMPONENT_ID_EXPR, ConditionOperator.EQUAL, bmcProdCompId);

            // Expands one level along REL_TNA_DETAIL to TnA Material Detail objects, keeping only
            // those whose component matches bmcProdCompId.
            List<Map<String, String>> success = (List)surrTnA.getRelatedObjects (
                    AAConstants.REL_TNA_DETAIL,
                    AAConstants.TYPE_TNA_MATERIAL_DETAIL,
                    false,
                    true,
                    1,
                    busSelect,
                    null,
                    fltcompCon.toString(),
                    "");

            // Only the first matching detail is used; when none matches, the map stays empty and
            // no attribute receives a value.
            if(success.size() >0){
                Map<String, String> mapTnAObj = success.get (0);
                mapAttrNameValue.put (BMCConsts.ATTR_SHIP_MODE,                         mapTnAObj.get (SELECT_ATTR_SHIP_MODE_EXPR));
                mapAttrNameValue.put (BMCConstants.ATTR_LEAD_TIME_BULK,                 mapTnAObj.get (SELECT_ATTR_BULK_LEAD_TIME_EXPR));
                mapAttrNameValue.put (FabricConstants.ATTR_PRODUCTION_DYING_LEAD_TIME,  mapTnAObj.get (SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR));
                // This id is needed for the second query, which reads the events hanging off this
                // detail.
                String tnAMtrlDetailId = mapTnAObj.get ("id");

                // The same select list is reused, so the event query also requests the lead-time,
                // id and ship-mode selects; only plan date and event name are read from its
                // results.
                busSelect.add (SELECT_ATTR_PLAN_DATE_EXPR);
                busSelect.add (SELECT_TNA_EVENT_DEF_NAME);

                SurrogateObject surrTnADtl = new SurrogateObject (tnAMtrlDetailId);
                List<Map<String, String>> tnaEventMaps = (List)surrTnADtl.getRelatedObjects (
                        AAConstants.REL_TNA_EVENT_DETAIL,
                        AAConstants.TYPE_TNA_EVENT,
                        false,
                        true,
                        1,
                        busSelect,
                        null,
                        buildTnAEventWhereCondition (),
                        "");
                Map<String, String> mapEventNameAttrName = getEventNameAttrMap ();
                String eventName    = "";
                String planDate     = "";
                // Each event writes its plan date under the mapped attribute; if two events share
                // a name, the later one overwrites the earlier.
                for(Map<String, String> tnaEventMap : tnaEventMaps){
                    eventName   = tnaEventMap.get (SELECT_TNA_EVENT_DEF_NAME);
                    planDate    = tnaEventMap.get (SELECT_ATTR_PLAN_DATE_EXPR);
                    mapAttrNameValue.put (mapEventNameAttrName.get (eventName), planDate);
                }
            }

        } else {
            // The lead-time helper is given only the two lead-time selects, and its result is read
            // with the same expressions.
            GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime leadTimeAndDyingTime = new GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime(bmcDetailId);
            Map<String, String> mapLeadTimeDeyingTime = leadTimeAndDyingTime.getValue (busSelect);
            mapAttrNameValue.put (BMCConstants.ATTR_LEAD_TIME_BULK,                 mapLeadTimeDeyingTime.get (SELECT_ATTR_BULK_LEAD_TIME_EXPR));
            mapAttrNameValue.put (FabricConstants.ATTR_PRODUCTION_DYING_LEAD_TIME,  mapLeadTimeDeyingTime.get (SELECT_ATTR_PRODUCTION_DYING_LEAD_TIME_EXPR));
        }
        SurrogateObject surBase = new SurrogateObject (bmcDetailId);
        // One write covers every collected attribute, from whichever branch ran.
        surBase.setAttributeValues (mapAttrNameValue);
    }

    /**
     * Produces name = Greige Commit Due OR name = Color/Finish Commit Due OR name = Material AC
     * Date, limiting the events to those in the default name map.
     */
    private String buildTnAEventWhereCondition(){
        FilterCondition fltDefnameGreige        = new FilterCondition(SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, TNA_EVENT_NAME_GREIGE_COMMIT_DUE);
        FilterCondition fltDefnameColor         = new FilterCondition(SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, TNA_EVENT_NAME_COLOR_FINISH_COMMIT_DUE);
        FilterCondition fltDefnameMtrlAC        = new FilterCondition(SELECT_TNA_EVENT_DEF_NAME, ConditionOperator.EQUAL, TNA_EVENT_NAME_MATERIAL_AC_DATE);

        fltDefnameGreige.addCondition (LogicalOperator.OR, fltDefnameColor);
        fltDefnameGreige.addCondition (LogicalOperator.OR, fltDefnameMtrlAC);
        return fltDefnameGreige.toString ();
    }
}
