/*
 * Represents a sourcing plan business object and answers questions about its structure: which
 * periods, seasons, attributes, attribute values, aggregated nodes, discussions and reference
 * documents are connected to it, and at which tree level each planning attribute sits. The level
 * map is built from the comma-separated Planned By attribute plus whether a Division attribute
 * object is connected. The level helpers (editable level, leaf level, lowest node) feed the
 * node-tree methods, which walk a NodeTreeWrapper when nodes are selected, added or deleted.
 * Changes to the plan go through task objects run by UpdateExecutor. addPeriodAllocation first
 * stamps the plan's modified date, which throws unless the plan is the latest revision. A static
 * isDelta check compares planned-unit totals on category-level nodes.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ARPUtil;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.ItemEntry;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.calendar.MonthUtil;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.calendar.SourcingPlanMonth;
import com.calnera.apps.app.plan.calendar.SourcingPlanSeason;
import com.calnera.apps.app.plan.data.CreateSourcingPlanAttrValue;
import com.calnera.apps.app.plan.data.CreateSourcingPlanDivAttrValue;
import com.calnera.apps.app.plan.data.RetrieveSourcingPlanPeriod;
import com.calnera.apps.app.plan.data.SetBaseline;
import com.calnera.apps.app.plan.sourcing.actions.SourcingPlanCalculator;
import com.calnera.apps.app.plan.sourcing.data.RemoveSourcingPlanPeriods;
import com.calnera.apps.app.plan.util.AttributeInfo;
import com.calnera.apps.app.plan.util.SourcingPlanAttributeValueCopyMap;
import com.calnera.apps.app.plan.util.SourcingPlanPeriodCopyMap;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class SourcingPlanMaster extends AbstractSourcingPlanMaster
        implements Serializable, SourcingPlanPeriodHeader {

    private static final long serialVersionUID = 20_08_12_17L;
    /**
     * Maps each planning attribute name to its depth in the plan tree: Brand at 0, Division at 1
     * when a Division attribute object is connected, then the Planned By attributes below that. It
     * is null until constructAttrNameLevelMapping runs, so read it through getAttributeNameLevel,
     * which builds it on demand for an object made with the no-arg constructor.
     */
    private Map<String, Integer> htAttributeNameLevel = null;
    /**
     * Set by constructAttrNameLevelMapping from a substring search of Planned By, so these stay
     * false on an object made with the no-arg constructor until the level map is first built.
     */
    protected boolean hasProductTypeAttribute = false;
    protected boolean hasCOIAttribute = false;
    protected boolean hasChannelAttribute = false;
    protected static final String READY_FOR_ACTIVATION_SUBJECT = "emxSourcingAccelerator.SP.ReadyForActivationSubject";
    protected static final String READY_FOR_ACTIVATION_MESSAGE = "emxSourcingAccelerator.SP.ReadyForActivationMessageBody";
    protected static final String PLAN_CANCELLED_SUBJECT = "emxSourcingAccelerator.SP.PlanHasBeenCancelledSubject";
    protected static final String PLAN_CANCELLED_MESSAGE = "emxSourcingAccelerator.SP.PlanHasBeenCancelledMessageBody";
    protected static final String PLAN_UNITS_UPDATED_SUBJECT = "emxSourcingAccelerator.SP.PlanUnitsUpdatedSubject";
    protected static final String PLAN_UNITS_UPDATED_MESSAGE = "emxSourcingAccelerator.SP.PlanUnitsUpdatedMessageBody";
    protected static final String SOURCING_PLAN_LEVEL1 = "emxSourcingAccelerator.Module.SourcingPlanLevel1";
    protected static final String SOURCING_PLAN_LEVEL2 = "emxSourcingAccelerator.Module.SourcingPlanLevel2";

    /**
     * Builds no level map here; getAttributeNameLevel fills it lazily, and setDomainObject builds
     * it when a business object is attached.
     */
    public SourcingPlanMaster() {
        super();
    }

    public SourcingPlanMaster(String objectId) {
        super(objectId);
        // Builds the level map immediately, which reads Planned By and queries for a Division
        // attribute object, so the plan must already exist.
        constructAttrNameLevelMapping();
    }

    public SourcingPlanMaster(SurrogateObject object) {
        // Only the object id of the given surrogate is used; the new instance reads its own data
        // from that id.
        super(object.getObjectId());
        constructAttrNameLevelMapping();
    }

    @Override
    protected void setDomainObject(DomainObject businessobject) {
        super.setDomainObject(businessobject);
        // Rebuilt after the base class swaps the business object, so the levels and the has* flags
        // describe the new plan rather than the previous one.
        constructAttrNameLevelMapping();
    }

    /**
     * Reads the brand object connected through the plan-brand relationship, selecting its id, name
     * and revision with no relationship selects.
     */
    public Map getPlanBrand() {
        List selects = new ArrayList();
        selects.add("id");
        selects.add("name");
        selects.add("revision");
        ArrayList relSelects = new ArrayList();

        Map planBrand = getRelatedObject(PlanConsts.REL_SRC_PLAN_BRAND, true,
                selects, relSelects);

        return planBrand;
    }

    /**
     * Lists aggregated-node objects one level away through the plan-node relationship. When the
     * caller passes null selects, it selects id, name and revision instead. Both where clauses are
     * passed to the query unchanged.
     */
    public List<Map> getPlanAggregatedNodes(List<String> selects,
                                            String objectWhere, String relWhere) {
        List planAggregatedNodes = null;
        List selectables = null;
        if (selects != null)
            selectables = selects;
        else {
            selectables = new ArrayList();
            selectables.add("id");
            selectables.add("name");
            selectables.add("revision");
        }
        ArrayList relSelects = new ArrayList();

        planAggregatedNodes = getRelatedObjects(PlanConsts.REL_SRC_PLAN_NODE,
                                                PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE, false,
                                                true, 1, selectables, relSelects, objectWhere,
                                                relWhere, "", "", null);

        // An empty result is turned into null, so callers must test for null rather than for size
        // zero.
        if (planAggregatedNodes == null || planAggregatedNodes.size() == 0)
            planAggregatedNodes = null;

        return planAggregatedNodes;
    }

    public List<Map> getPlanAttributeValues(String attributeName) {
        return getPlanAttributeTranslatedValues(attributeName, false);
    }

    /**
     * Finds the plan's attribute objects whose attribute name equals attributeName, then gathers
     * the value objects connected to each one. When translated is true, it can replace the value
     * text with its display string in the session language. Returns null for a null or empty name
     * and when no attribute object matches. Otherwise it returns one flat list of value maps from
     * all matching attribute objects, in the order they were read.
     */
    public List<Map> getPlanAttributeTranslatedValues(String attributeName, boolean translated) {
        List properties = null;
        String busWhere = null;
        String attrNameExp = null;
        List selectables = null;
        List relSelects = null;
        String attrValueExp = null;

        if (null != attributeName && attributeName.length() > 0) {
            selectables = new ArrayList();
            selectables.add("id");
            relSelects = new ArrayList();

            ExpressionBuilder builder = new ExpressionBuilder();
            attrNameExp = builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME).toString();
            FilterCondition condition = new FilterCondition(attrNameExp, ConditionOperator.EQUAL, attributeName);
            busWhere = condition.toString();

            properties = getRelatedObjects(
                    PlanConsts.REL_SRC_PLAN_ATTRIBUTE,
                    PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE, false, true, 1,
                    selectables, relSelects, busWhere, "", "", "", null);

            // The value select is appended to the same list only after the attribute query has
            // run, so the attribute query reads ids alone and the value query reads id plus value.
            if (properties.size() > 0) {
                builder = new ExpressionBuilder();
                attrValueExp = builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
                selectables.add(attrValueExp);
                List attributeValues = new ArrayList();
                SurrogateObject planAttributeObj = null;
                int size = properties.size();
                for (int i = 0; i < size; i++) {
                    Map map = (Map) properties.get(i);
                    planAttributeObj = new SurrogateObject((String) map
                                                           .get("id"));

                    List _attributeValues = planAttributeObj
                                            .getRelatedObjects(
                                                PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE,
                                                PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, false,
                                                true, 1, selectables, relSelects, "", "", "", "",
                                                null);
                    // Only three attribute names are translated; for any other name the flag has
                    // no effect. Spaces in each value become underscores before the lookup, so
                    // "Knit Top" is looked up as "Knit_Top". The translated text then overwrites
                    // the raw value in the same map entry.
                    if (translated) {
                        try {
                            // Product Type values are type names, so they go through the admin
                            // Type translation rather than the range translation used for the
                            // other two attributes.
                            if (attributeName.equals("Product Type")) {
                                List productTypeValues = _attributeValues;
                                for (int j = 0; j < productTypeValues.size(); j++) {
                                    String typeValue = (String) ((Map) productTypeValues
                                                                 .get(j))
                                                       .get("attribute["
                                                               + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE
                                                               + "]");
                                    ((Map) _attributeValues.get(j))
                                    .put("attribute["
                                         + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE
                                         + "]",
                                         i18nNow.getAdminI18NString("Type",
                                                                    typeValue.replaceAll(" ", "_"),
                                                                    RunningState.getContext()
                                                                    .getSession().getLanguage()));
                                }
                            }
                            if (attributeName.equals("Channel Definition")) {
                                List chanDefValues = _attributeValues;
                                for (int j = 0; j < chanDefValues.size(); j++) {
                                    String chanDefValue = (String) ((Map) chanDefValues
                                                                    .get(j))
                                                          .get("attribute["
                                                                  + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE
                                                                  + "]");
                                    ((Map) _attributeValues.get(j))
                                    .put("attribute["
                                         + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE
                                         + "]",
                                         i18nNow.getRangeI18NString(
                                             "Channel Definition",
                                             chanDefValue.replaceAll(" ", "_"),
                                             RunningState.getContext()
                                             .getSession().getLanguage()));
                                }
                            }
                            if (attributeName.equals("Country of Import")) {
                                List countryValues = _attributeValues;
                                for (int j = 0; j < countryValues.size(); j++) {
                                    String countryValue = (String) ((Map) countryValues
                                                                    .get(j))
                                                          .get("attribute["
                                                                  + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE
                                                                  + "]");
                                    ((Map) _attributeValues.get(j))
                                    .put("attribute["
                                         + PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE
                                         + "]",
                                         i18nNow.getRangeI18NString(
                                             "Country of Import",
                                             countryValue.replaceAll(" ", "_"),
                                             RunningState.getContext()
                                             .getSession().getLanguage()));
                                }
                            }
                        } catch (Exception e) {
                            // An exception ends translation for the current attribute object only.
                            // Its values, possibly half translated, are still added below, and the
                            // loop moves on to the next attribute object.
                            e.printStackTrace();
                        }
                    }
                    attributeValues.addAll(_attributeValues);
                }
                return attributeValues;
            } else {
                // Null rather than an empty list when no attribute object has this name; the same
                // applies to an empty name below.
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public List<Map> getSeasons(List<String> selects) {
        List selectables = new ArrayList();
        selectables.add("id");
        selectables.add("name");
        selectables.add("description");
        if (null != selects && selects.size() > 0) {
            selectables.addAll(selects);
        }
        ArrayList relSelects = new ArrayList();

        ExpressionBuilder builder = new ExpressionBuilder().type();
        FilterCondition filter = new FilterCondition(builder.toString(),
                ConditionOperator.EQUAL, SPCTConsts.TYPE_SOURCING_PLAN_SEASON);

        return getSRCPlanPeriod(selectables, relSelects, filter.toString());
    }

    @Override
    public String getYear() {
        return getAttributeValue(SPCTConsts.ATTR_YEAR);
    }

    @Override
    public String getSourcingPlanPeriodRelationshipName() {
        return SPCTConsts.REL_SRC_PLAN_PERIOD;
    }

    @Override
    public void connectSRCPlanPeriod(SurrogateObject objectId) {

        connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, objectId).setAttributeValue(
            PlanConstants.ATTR_SOURCING_PLAN_VIEW, "Sourcing Period");
    }

    @Override
    public void connectSourcingPlanPeriod(SurrogateObject objectId) {
        // Delegates to connectSRCPlanPeriod, so both entry points tag the connection the same way.
        connectSRCPlanPeriod(objectId);
    }

    /**
     * Clones every season of the plan for a plan laid out by month, in the order getSeasons
     * returns them. The result matches cloneSeasonInstanceForPlanByMonth, because an empty select
     * list and null both reduce to the default selects.
     */
    public List<SourcingPlanSeason> copySeasonInstanceForPlanByMonth() {

        List seasons = getSeasons(new ArrayList());
        List clonedSeasons = new ArrayList();

        for (Iterator it = seasons.iterator(); it.hasNext(); ) {
            Map season = (Map) it.next();
            clonedSeasons.add(new SourcingPlanSeason(season.get("id").toString()).cloneForPlanByMonth());

        }
        return clonedSeasons;
    }

    /**
     * Reads only season objects whose period connection carries the "Sourcing Period" view. It
     * clones each one through SourcingPlanSeason and concatenates the copy maps each clone
     * returns, so the result can hold several entries per season.
     */
    public List<SourcingPlanPeriodCopyMap> copyPeriodInstanceWithPeriodKeyMap() {

        List periodKeyAttrNameList = null;
        String periodKeyAttrSel = null;
        ExpressionBuilder builder = new ExpressionBuilder();
        builder.to(PlanConsts.REL_SRC_PLAN_PERIOD)
        .to().attribute(PlanConsts.ATTR_PERIOD_KEY);
        periodKeyAttrSel = builder.toString();

        periodKeyAttrNameList = new ArrayList();
        periodKeyAttrNameList.add(periodKeyAttrSel);
        List objectSelects = new ArrayList();
        objectSelects.add("id");
        objectSelects.add(periodKeyAttrSel);
        List relSelects = new ArrayList();

        builder = new ExpressionBuilder();
        builder.attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);

        FilterCondition relFilter = new FilterCondition(builder.toString(),
                ConditionOperator.EQUAL, "Sourcing Period");
        FilterCondition objectFilter = new FilterCondition(new ExpressionBuilder().type()
                .toString(), ConditionOperator.EQUAL,
                SPCTConsts.TYPE_SOURCING_PLAN_SEASON);

        String objectWhere = objectFilter.toString();
        String relWhere = relFilter.toString();

        // "*" accepts any type; the object where clause then restricts the result to seasons, and
        // the relationship where clause restricts it to the Sourcing Period view.
        List periodsList = getRelatedObjects(
                               PlanConsts.REL_SRC_PLAN_PERIOD, "*",
                               true, true, 1, objectSelects, relSelects, objectWhere, relWhere,
                               "", "", null);

        Iterator periodsIt = periodsList.iterator();
        List sourcingPlanPeriodCopyMapList = new ArrayList();
        for (; periodsIt.hasNext(); ) {
            Map periodMap = (Map) periodsIt.next();
            String idPeriod = periodMap.get("id").toString();
            SourcingPlanSeason sPS = new SourcingPlanSeason(idPeriod);
            sourcingPlanPeriodCopyMapList.addAll(sPS
                                                 .cloneWithSRCPlanPeriodCopyMapList());
        }
        return sourcingPlanPeriodCopyMapList;
    }

    /**
     * Deep-copies the plan's attribute structure. Each attribute object is cloned, and each of its
     * value objects is cloned and connected to the cloned attribute. For every value pair, a copy
     * map records the value type, the clone's id, the source id and both value keys. The result is
     * keyed by the cloned attribute, and each entry holds the copy maps of that attribute's
     * values.
     */
    public Map<SourcingPlanAttribute, List<SourcingPlanAttributeValueCopyMap>> copyAttributeValueWithAttributeValueMap() {

        List planIdSelects = new ArrayList();
        planIdSelects.add("id");

        String planValueKeyAttrSel = null;

        ExpressionBuilder builder = new ExpressionBuilder();
        builder.to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).to()
        .attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
        planValueKeyAttrSel = builder.toString();

        String valueKeyAttrSel = null;

        builder = new ExpressionBuilder();
        builder.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY);
        valueKeyAttrSel = builder.toString();

        List startObject_selects = new ArrayList();
        startObject_selects.add("id");
        startObject_selects.add("type");
        // The source value key is read through planValueKeyAttrSel, the expression built on the
        // value relationship, while the clone's key below is read with the plain attribute select
        // valueKeyAttrSel.
        startObject_selects.add(planValueKeyAttrSel);
        List relSelects = new ArrayList();
        List attributes = getSRCPlanAttribute(planIdSelects, relSelects);

        List valueReturn = new ArrayList();
        valueReturn.add("id");
        valueReturn.add(valueKeyAttrSel);

        String startObject_id = null;

        Map srPlanAttrIdToSourcingPlanAttributeValueCopyMapList = new HashMap(
            attributes.size());
        for (Iterator it = attributes.iterator(); it.hasNext(); ) {
            Map attributeMap = (Map) it.next();
            startObject_id = attributeMap.get("id").toString();
            SourcingPlanAttribute sPA = new SourcingPlanAttribute(
                startObject_id);
            // The attribute clone is made before its values are read, so every cloned value below
            // has a cloned attribute to connect to.
            SourcingPlanAttribute cloneSPA = sPA.getCloneInstance();
            List connectedAttributeValues = sPA.getSRCPlanAttributeValue(startObject_selects, relSelects);
            Iterator _it2 = connectedAttributeValues.iterator();
            List attributeValueCopyMapList = new ArrayList();
            while (_it2.hasNext()) {

                Map attributeValueMap = (Map) _it2.next();

                String startObjectType = attributeValueMap
                                         .get("type").toString();
                String srValueId = attributeValueMap
                                   .get("id").toString();
                String srValueValueKey = attributeValueMap
                                         .get(planValueKeyAttrSel).toString();
                // The factory creates the object from the id and the result is cast, so a value id
                // that yields another class would fail here with a ClassCastException.
                SourcingPlanAttributeValue av = (SourcingPlanAttributeValue) SurrogateObjectFactory
                                                .getInstance().newInstance(srValueId);
                SourcingPlanAttributeValue cloneAV = av.getCloneInstance();
                //connect
                cloneSPA.connectSRCPlanAttributeValue(cloneAV);
                // The clone's id and key are read back from the clone after it is connected, not
                // copied from the source maps.
                Map data = cloneAV.getData(valueReturn);
                String connectedAttrId = data
                                         .get("id").toString();
                String connectedAttrValueKey = data.get(valueKeyAttrSel).toString();
                // The constructor argument order is type, clone id, source id, clone key, source
                // key; swapping the ids or the keys would reverse the mapping that users of the
                // copy map follow.
                attributeValueCopyMapList
                .add(new SourcingPlanAttributeValueCopyMap(startObjectType, connectedAttrId, srValueId, connectedAttrValueKey, srValueValueKey));
            }
            // The key is the cloned SourcingPlanAttribute object itself, not the source attribute
            // and not an id string.
            srPlanAttrIdToSourcingPlanAttributeValueCopyMapList.put(cloneSPA,
                    attributeValueCopyMapList);
        }
        return srPlanAttrIdToSourcingPlanAttributeValueCopyMapList;
    }

    /**
     * Returns the periods of this plan whose period connection carries the given view value; the
     * query itself runs inside RetrieveSourcingPlanPeriod.
     */
    public List<Map<String, String>> getCurrentPlanPeriods(String view) {
        ExpressionBuilder builder = new ExpressionBuilder();
        String viewExpression = builder.attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);
        FilterCondition relFilter = new FilterCondition(viewExpression,
                ConditionOperator.EQUAL, view);
        RetrieveSourcingPlanPeriod retrievePeriod = new RetrieveSourcingPlanPeriod();
        retrievePeriod.setBusinessobject(this);
        retrievePeriod.setRelCondition(relFilter.toString());
        return (List) retrievePeriod.execute();
    }

    /**
     * Works like the single-argument form but also passes a business-object where clause, such as
     * a type filter, to the period query.
     */
    public List<Map<String, String>> getCurrentPlanPeriods(String view, String busCondition) {
        ExpressionBuilder builder = new ExpressionBuilder();
        String viewExpression = builder.attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);
        FilterCondition relFilter = new FilterCondition(viewExpression,
                ConditionOperator.EQUAL, view);
        RetrieveSourcingPlanPeriod retrievePeriod = new RetrieveSourcingPlanPeriod();
        retrievePeriod.setBusinessobject(this);
        retrievePeriod.setRelCondition(relFilter.toString());
        retrievePeriod.setBusCondition(busCondition);
        return (List) retrievePeriod.execute();
    }

    /**
     * Builds the attribute rows for the "Sourcing Period" view from the values currently connected
     * to the plan. The list holds Brand first, then Division if present, then one array per
     * Planned By entry in stored order. Any other view returns null.
     */
    public List<AttributeInfo[]> getCurrentAttributeInfo(String view) {
        if (view.equals("Sourcing Period")) {
            ArrayList attributeInfoList = new ArrayList();
            // The Brand array is added even when its lookup returns null, while Division is added
            // only when it has entries. Brand and division rows are built with XML generation off.
            attributeInfoList.add(getCurrentAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE, PlanConstants.ATTR_NAME_BRAND, PlanConsts.REL_SRC_PLAN_BRAND, false, false));
            AttributeInfo[] divisonAttributeInfo = getCurrentAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE, PlanConstants.ATTR_NAME_DIVISION, PlanConsts.REL_SRC_PLAN_DIVISION, false, false);
            if (null != divisonAttributeInfo && divisonAttributeInfo.length > 0) attributeInfoList.add(divisonAttributeInfo);
            String plannedBy = getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
            if (null != plannedBy && plannedBy.length() > 0) {
                // Planned By is a comma list such as "Product Type,Channel Definition". Each name
                // becomes one list element, built through the four-argument overload, which turns
                // XML generation on.
                String[] splitPlannedBy = plannedBy.split(",");
                for (String planBy : splitPlannedBy) {
                    attributeInfoList.add(getCurrentAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, planBy, null, false));
                }
            }
            return attributeInfoList;
        }
        return null;
    }

    /**
     * Same layout as getCurrentAttributeInfo, but each attribute's rows come from its create-time
     * values (getSRCPlanCreateTimeAttributeValue) rather than the currently connected ones.
     */
    public List<AttributeInfo[]> getCreateTimeAttributeInfo(String view) {
        if (view.equals("Sourcing Period")) {
            ArrayList attributeInfoList = new ArrayList();
            attributeInfoList.add(getCreateTimeAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE, PlanConstants.ATTR_NAME_BRAND, PlanConsts.REL_SRC_PLAN_BRAND, false, false));
            AttributeInfo[] divisonAttributeInfo = getCreateTimeAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE, PlanConstants.ATTR_NAME_DIVISION, PlanConsts.REL_SRC_PLAN_DIVISION, false, false);
            if (null != divisonAttributeInfo && divisonAttributeInfo.length > 0) attributeInfoList.add(divisonAttributeInfo);
            String plannedBy = getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
            if (null != plannedBy && plannedBy.length() > 0) {
                String[] splitPlannedBy = plannedBy.split(",");
                for (String planBy : splitPlannedBy) {
                    attributeInfoList.add(getCreateTimeAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, planBy, null, false, true));
                }
            }
            return attributeInfoList;
        }
        return null;
    }

    /**
     * Same layout again, but each attribute that exists on the plan yields a single row with no
     * value, and no values are read.
     */
    public List<AttributeInfo[]> getPlanStructureAttributeInfo(String view) {
        if (view.equals("Sourcing Period")) {
            ArrayList attributeInfoList = new ArrayList();
            attributeInfoList.add(getEmptyAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_BRAND_ATTR_VALUE, PlanConstants.ATTR_NAME_BRAND, PlanConsts.REL_SRC_PLAN_BRAND, false, false));
            AttributeInfo[] divisonAttributeInfo = getEmptyAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_DIVISION_ATTR_VALUE, PlanConstants.ATTR_NAME_DIVISION, PlanConsts.REL_SRC_PLAN_DIVISION, false, false);
            if (null != divisonAttributeInfo && divisonAttributeInfo.length > 0) attributeInfoList.add(divisonAttributeInfo);
            String plannedBy = getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
            if (null != plannedBy && plannedBy.length() > 0) {
                String[] splitPlannedBy = plannedBy.split(",");
                for (String planBy : splitPlannedBy) {
                    attributeInfoList.add(getEmptyAttributesInfo(PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE, planBy, null, false, true));
                }
            }
            return attributeInfoList;
        }
        return null;
    }

    /**
     * Convenience overload that always requests XML generation.
     */
    protected AttributeInfo[] getCurrentAttributesInfo(String type, String attributeName, String relationship, boolean leafNode) {
        return getCurrentAttributesInfo(type, attributeName, relationship, leafNode, true);
    }

    /**
     * Collects every value of the named attribute as AttributeInfo rows carrying type, name, value
     * and value key. When a relationship is given, each row also carries the object at the to end
     * of that relationship from the value. Returns null when the attribute has no values.
     */
    protected AttributeInfo[] getCurrentAttributesInfo(String type, String attributeName, String relationship, boolean leafNode, boolean generateXML) {
        //Exp to retrieve the attribute value key
        ExpressionBuilder builder = null;
        String attributeValueKey = null;
        builder = new ExpressionBuilder();
        attributeValueKey = builder.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();

        //Exp to retrieve the attribute value
        String attributeValueSelect = null;
        builder = new ExpressionBuilder();
        attributeValueSelect = builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();

        String busWhere = null;
        String relToSelect = null;

        // Without a relationship, no related-object select is added, and the row constructor
        // without a SurrogateObject is used below.
        if (relationship == null) {
            builder = null;
            relToSelect = null;
        } else {
            builder = new ExpressionBuilder();
            relToSelect = builder.from(relationship).to().id().toString();
        }

        List objectSelects = new ArrayList();
        objectSelects.add(attributeValueKey);
        objectSelects.add(attributeValueSelect);
        if (relToSelect != null)
            objectSelects.add(relToSelect);
        FilterCondition fc = null;
        // Matches value objects through their incoming value relationship, keeping those whose
        // from-side attribute object has the requested attribute name.
        fc = new FilterCondition(new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).from()
                                 .attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME), ConditionOperator.EQUAL, attributeName);
        busWhere = fc.toString();

        List asap = getSRCPlanAttributeSet(objectSelects, null, busWhere);

        if (null != asap && asap.size() != 0) {
            int listSize = asap.size();
            AttributeInfo[] attributeInfo = new AttributeInfo[listSize];
            for (int i = 0; i < listSize; i++) {
                Map map = (Map) asap.get(i);
                // The node type marks the row as leaf-base or internal depending on leafNode;
                // every caller in this class passes false.
                if (relToSelect == null)
                    attributeInfo[i] = new AttributeInfo(type, attributeName, (String) map.get(attributeValueSelect), leafNode ? PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE : PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
                else
                    attributeInfo[i] = new AttributeInfo(type, attributeName, (String) map.get(attributeValueSelect), new SurrogateObject(
                            (String) map.get(relToSelect)), leafNode ? PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE : PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
                attributeInfo[i].setAttributeValueKey((String) map.get(attributeValueKey));
                // Only a true flag is written, so with false the row keeps whatever default
                // AttributeInfo has.
                if (generateXML)
                    attributeInfo[i].setGenerateXml(generateXML);
            }
            return attributeInfo;
        } else {
            return null;
        }
    }

    /**
     * Looks up values in two steps: first the plan attribute object with the given name, then that
     * object's create-time values. Each value becomes an AttributeInfo flagged as create-time.
     * Returns null when the attribute object does not exist or has no create-time values.
     */
    protected AttributeInfo[] getCreateTimeAttributesInfo(String type, String attributeName, String relationship, boolean leafNode, boolean generateXML) {
        //Exp to retrieve the attribute value key
        ExpressionBuilder builder = null;
        String attributeValueKey = null;
        builder = new ExpressionBuilder();
        attributeValueKey = builder.attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();
        String busWhere = null;
        String relToSelect = null;
        //check if the attribute is present in the sourcing plan
        List selects = new ArrayList();
        selects.add("id");
        builder = new ExpressionBuilder();
        busWhere = builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME).toString();
        FilterCondition fc = new FilterCondition(busWhere, ConditionOperator.EQUAL, attributeName);
        builder = null;
        List asap = getSRCPlanAttribute(selects, null, fc.toString());
        // Stops with null when the plan has no attribute object of this name. When several share
        // the name, only the first returned one is used further down.
        if (null == asap || asap.size() == 0)
            return null;
        //Exp to retrieve the attribute value
        String attributeValueSelect = null;
        builder = new ExpressionBuilder();
        attributeValueSelect = builder.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
        if (relationship == null) {
            builder = null;
            relToSelect = null;
        } else {
            builder = new ExpressionBuilder();
            relToSelect = builder.from(relationship).to().id().toString();
        }
        // The select list already holding "id" is extended and reused for the create-time value
        // query.
        selects.add(attributeValueKey);
        selects.add(attributeValueSelect);
        if (relToSelect != null)
            selects.add(relToSelect);
        //retrieve the create time attribute values
        asap = (new SourcingPlanAttribute(
                    (String) ((Map) asap.get(0)).get("id"))).getSRCPlanCreateTimeAttributeValue(
                    selects, null);
        if (null != asap && asap.size() != 0) {
            int listSize = asap.size();
            AttributeInfo[] attributeInfo = new AttributeInfo[listSize];
            for (int i = 0; i < listSize; i++) {
                Map map = (Map) asap.get(i);
                if (relToSelect == null)
                    attributeInfo[i] = new AttributeInfo(type, attributeName, (String) map.get(attributeValueSelect), leafNode ? PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE : PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
                else
                    attributeInfo[i] = new AttributeInfo(type, attributeName, (String) map.get(attributeValueSelect), new SurrogateObject(
                            (String) map.get(relToSelect)), leafNode ? PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE : PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
                // This flag is the only difference between these rows and the ones
                // getCurrentAttributesInfo builds for the same data.
                attributeInfo[i].setCreateTimeAttribute(true);
                attributeInfo[i].setAttributeValueKey((String) map.get(attributeValueKey));
                if (generateXML)
                    attributeInfo[i].setGenerateXml(generateXML);
            }
            return attributeInfo;
        } else {
            return null;
        }
    }

    /**
     * Returns a one-element array with a null value when the plan has an attribute object of this
     * name, and null otherwise; no value objects are read.
     */
    protected AttributeInfo[] getEmptyAttributesInfo(String type, String attributeName, String relationship, boolean leafNode, boolean generateXML) {

        String busWhere = null;
        //check if the attribute is present in the sourcing plan
        List selects = new ArrayList();
        selects.add("id");
        busWhere = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME);
        FilterCondition fc = new FilterCondition(busWhere, ConditionOperator.EQUAL, attributeName);
        List asap = getSRCPlanAttribute(selects, null, fc.toString());
        if (null != asap && asap.size() != 0) {
            AttributeInfo[] attributeInfo = new AttributeInfo[1];
            attributeInfo[0] = new AttributeInfo(type, attributeName, null, leafNode ? PlanConsts.TYPE_SOURCING_PLAN_LEAF_NODE_BASE : PlanConsts.TYPE_SOURCING_PLAN_INTERNAL_NODE);
            if (generateXML)
                attributeInfo[0].setGenerateXml(generateXML);
            return attributeInfo;
        } else {
            return null;
        }

    }

    /**
     * Gives a Planned By attribute its level, one below start for the first list entry. With start
     * 1 and list [Product Type, Channel Definition], Channel Definition has index 1 and gets level
     * 1 + 1 + 1 = 3. A name missing from the list has index -1 and so gets level start.
     */
    private int getLevelIndex(int start, List<String> attributeList, String attributeName) {
        int levelIndex = attributeList.indexOf(attributeName);
        levelIndex = start + levelIndex + 1;

        return levelIndex;
    }

    /**
     * Rebuilds the level map and has* flags from Planned By. Brand is always level 0, and Division
     * takes level 1 only if a Division attribute object is connected, which pushes every Planned
     * By attribute down one level. With Planned By "Product Type,Country of Import" and a
     * Division, the levels are Brand 0, Division 1, Product Type 2 and Country of Import 3.
     * Without a Division, Product Type is 1 and Country of Import is 2.
     */
    private void constructAttrNameLevelMapping() {
        int start = 0;
        String plannedBy = getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
        // These are substring tests on the whole Planned By text, not exact matches on the split
        // entries.
        hasProductTypeAttribute = plannedBy.indexOf("Product Type") >= 0;
        hasCOIAttribute = plannedBy.indexOf("Country of Import") >= 0;
        hasChannelAttribute = plannedBy.indexOf("Channel Definition") >= 0;
        // The split on "," does no trimming, so an entry keeps any space written after the comma,
        // and getLevelIndex would then not find the name in this list.
        List<String> attributeList = Arrays.asList(plannedBy.split(","));

        htAttributeNameLevel = new HashMap<String, Integer>();

        htAttributeNameLevel.put(PlanConstants.ATTR_NAME_BRAND, start);
        // the division level exists only if a division attribute is connected to the plan
        ArrayList divSrcSelects = new ArrayList();
        divSrcSelects.add("id");
        List divSources = getSRCPlanAttribute(divSrcSelects, null,
                                         new FilterCondition(new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME),
                                                 ConditionOperator.EQUAL,
                                                                 PlanConstants.ATTR_NAME_DIVISION).toString());
        if (divSources.size() > 0) {
            htAttributeNameLevel
            .put(PlanConstants.ATTR_NAME_DIVISION, start += 1);
        }

        // Only these three names get levels. Other Planned By entries are left out of the map, so
        // getLevelByAttributeName returns -1 for them and getLevelLowestSPNode does not count
        // them.
        if(hasProductTypeAttribute) {
            htAttributeNameLevel.put("Product Type", getLevelIndex(start, attributeList, "Product Type"));
        }
        if(hasCOIAttribute) {
            htAttributeNameLevel.put("Country of Import", getLevelIndex(start, attributeList, "Country of Import"));
        }
        if(hasChannelAttribute) {
            htAttributeNameLevel.put("Channel Definition", getLevelIndex(start, attributeList, "Channel Definition"));
        }
    }

    /**
     * Returns the level of a known attribute name, or -1 otherwise; the map is built on first use.
     */
    public int getLevelByAttributeName(String attrName) {
        if (getAttributeNameLevel().containsKey(attrName))
            return getAttributeNameLevel().get(attrName).intValue();

        return -1; // in case unknown attrName
    }

    /**
     * Walks up from nodeId one parent at a time along relationshipName until it reaches
     * levelOfProductType. A node already at that level is returned itself, and a node above it
     * (smaller level number) gives null. A node at level 4 with target 2 takes two parent steps.
     */
    protected Node getParentProductTypeNodes(NodeTreeWrapper nodeTreeWrapper,
            String nodeId, String relationshipName, int levelOfProductType) {

        // walk up the node's ancestors until the requested level is reached
        Node node = nodeTreeWrapper.getNodeById(nodeId);
        int currentNodeLevel = node.getLevel();
        if (currentNodeLevel == levelOfProductType)
            return node;
        if (currentNodeLevel < levelOfProductType) {
            return null;
        } else {
            int counter = currentNodeLevel - levelOfProductType;
            for (int i = counter; i > 0; i--) {
                String parentId = node.getParentNode(relationshipName);
                node = nodeTreeWrapper.getNodeById(parentId);
            }
            return node;
        }
    }

    /**
     * Collects the nodes at levelOfProductType under parentId by recursing through "Sourcing
     * Period" children. A parent already at that level is returned alone, and a branch that ends
     * above the level adds nothing. Starting from a brand at level 0 with target 2, each level-1
     * child is visited and its level-2 children are collected.
     */
    public List<Node> getXmlChildNodes(NodeTreeWrapper nodeTreeWrapper,
                                       String parentId, int levelOfProductType) {

        ArrayList children = new ArrayList();
        Node parentNode = nodeTreeWrapper.getNodeById(parentId);
        int level = parentNode.getLevel();

        if (level == levelOfProductType) {
            children.add(parentNode);
            return children;
        } else {
            List childrenId = parentNode.getChildNodes("Sourcing Period");
            if (null != childrenId) {
                int nSize = childrenId.size();
                for (int i = 0; i < nSize; i++) {
                    children.addAll(getXmlChildNodes(nodeTreeWrapper, (String) childrenId
                                                     .get(i), levelOfProductType));
                }
            }
        }
        return children;
    }

    /**
     * Groups the given nodes into htProductTypeToXmlNodes by their ancestor at levelOfProductType,
     * adding to the existing set when that ancestor is already a key. getParentProductTypeNodes
     * returns null for nodes above that level, and those nodes are grouped under a null key.
     */
    protected void matchParentProductType(NodeTreeWrapper nodeTreeWrapper,
                                          List<Node> children, Map<Node, Set<Node>> htProductTypeToXmlNodes,
                                          String relationshipName, int levelOfProductType) {

        // group the xml nodes by their ancestor at the product type level
        Set<Node> matchedNodes = null;
        Iterator nodeIterator = children.iterator();
        while (nodeIterator.hasNext()) {
            Node node = (Node) nodeIterator.next();
            Node matchedProductTypeNode = getParentProductTypeNodes(
                                              nodeTreeWrapper, node.getId(), relationshipName,
                                              levelOfProductType);
            if (htProductTypeToXmlNodes.containsKey(matchedProductTypeNode)) {
                // add the mapping between product type and xml nodes
                htProductTypeToXmlNodes.get(matchedProductTypeNode).add(node);
            } else {
                // create the mapping between product type and xml nodes
                matchedNodes = new HashSet();
                matchedNodes.add(node);
                htProductTypeToXmlNodes.put(matchedProductTypeNode, matchedNodes);
            }
        }
    }

    /**
     * Returns the map size minus one. Brand, Division, Product Type and Channel Definition give 4
     * entries and level 3, the deepest level when the levels run consecutively from 0.
     */
    public int getLevelLowestSPNode() {

        return getAttributeNameLevel().size() - 1;

    }

    /**
     * Builds the level map lazily so the level getters work even after the no-arg constructor.
     */
    private Map<String, Integer> getAttributeNameLevel() {
        if (htAttributeNameLevel == null) {
            constructAttrNameLevelMapping();
        }
        return htAttributeNameLevel;
    }

    /**
     * Counts the Planned By entries and adds one when at least one attribute object is connected
     * to the plan. "Product Type,Channel Definition" with attributes connected gives 3, while an
     * empty Planned By gives 0 or 1 depending on that query. recalculate and isNewNodeEditable use
     * this value, and it is re-queried on every call.
     */
    public int getEditableLevel() {
        String attributes = getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
        String[] lstAttributes = (attributes.length() > 0) ? attributes
                                 .split(",") : new String[] {};

        List connectedSourcings = getRelatedObjects(
                                      PlanConsts.REL_SRC_PLAN_ATTRIBUTE,
                                      PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE, false, true, 1, null,
                                      null, null, "", "", "", null);
        return connectedSourcings.size() > 0 ? lstAttributes.length + 1
               : lstAttributes.length;

    }

    /**
     * Returns one below the editable level; isDeletingLeafNodeLevel and
     * isRelatedLevelHasOneValueLeft compare node levels against it.
     */
    public int getLeafNodeLevel() {
        int level = getEditableLevel();

        return level + 1;
    }

    /**
     * Maps each non-season period key (periods and weeks under the Sourcing Period view) to the
     * season period key selected with it. Entries with an empty or missing season key are skipped.
     * A period key seen twice keeps the last season key read.
     */
    public Map<String, String> retrieveSeasonPeriods() {
        RetrieveSourcingPlanPeriod retrieveSPPeriod = new RetrieveSourcingPlanPeriod();
        retrieveSPPeriod.setBusinessobject(new SurrogateObject(getObjectId()));
        retrieveSPPeriod.setTypeName(SPCTConsts.TYPE_SOURCING_PLAN_PERIOD + ","
                                     + SPCTConsts.TYPE_SOURCING_PLAN_WEEK);
        retrieveSPPeriod.setRelCondition(new FilterCondition(new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW),
                                         ConditionOperator.EQUAL,
                                         "Sourcing Period").toString());
        List planPeriods = (List) retrieveSPPeriod.execute();
        Map weeksAndSeasonPeriods = new HashMap();
        for (Iterator iterator = planPeriods.iterator(); iterator.hasNext(); ) {
            Map periodObject = (Map) iterator.next();
            String type = (String) periodObject
                          .get("type");
            if (!SPCTConsts.TYPE_SOURCING_PLAN_SEASON.equals(type)) {
                String periodKey = (String) periodObject.get(retrieveSPPeriod
                                   .getPeriodKeySelect());
                String seasonKey = (String) periodObject.get(retrieveSPPeriod
                                   .getSeasonPeriodKeySelect());
                if (seasonKey != null && seasonKey.length() > 0) {
                    weeksAndSeasonPeriods.put(periodKey, seasonKey);
                }
            }
        }
        return weeksAndSeasonPeriods;
    }

    /**
     * Returns the period keys of the plan's period objects, leaving out seasons; unlike
     * retrieveSeasonPeriods, no view condition is applied.
     */
    public List<String> retrieveNonSeasonalPeriods() {
        RetrieveSourcingPlanPeriod retrieveSPPeriod = new RetrieveSourcingPlanPeriod();
        retrieveSPPeriod.setBusinessobject(new SurrogateObject(getObjectId()));
        retrieveSPPeriod.setTypeName(SPCTConsts.TYPE_SOURCING_PLAN_PERIOD);
        List planPeriods = (List) retrieveSPPeriod.execute();
        List periodExpressions = new ArrayList();
        for (Iterator iterator = planPeriods.iterator(); iterator.hasNext(); ) {
            Map periodObject = (Map) iterator.next();
            String type = (String) periodObject
                          .get("type");
            if (!SPCTConsts.TYPE_SOURCING_PLAN_SEASON.equals(type)) {
                periodExpressions.add((String) periodObject
                                      .get(retrieveSPPeriod.getPeriodKeySelect()));
            }
        }
        return periodExpressions;
    }

    /**
     * Runs the same query as retrieveNonSeasonalPeriods but returns object ids instead of period
     * keys.
     */
    public List<String> retrieveNonSeasonalPeriodIds() {
        RetrieveSourcingPlanPeriod retrieveSPPeriod = new RetrieveSourcingPlanPeriod();
        retrieveSPPeriod.setBusinessobject(new SurrogateObject(getObjectId()));
        retrieveSPPeriod.setTypeName(SPCTConsts.TYPE_SOURCING_PLAN_PERIOD);
        List planPeriods = (List) retrieveSPPeriod.execute();
        List nonSeasonalPeriodIds = new ArrayList();
        for (Iterator iterator = planPeriods.iterator(); iterator.hasNext(); ) {
            Map periodObject = (Map) iterator.next();
            String type = (String) periodObject
                          .get("type");
            if (!SPCTConsts.TYPE_SOURCING_PLAN_SEASON.equals(type)) {
                nonSeasonalPeriodIds.add((String) periodObject
                                         .get("id"));
            }
        }
        return nonSeasonalPeriodIds;
    }

    /**
     * Returns the period keys of the plan's periods, optionally limited to one view. A null view
     * leaves the relationship condition as an empty string.
     */
    public List<String> retrieveAllPeriodPeriodKeys(String view) {
        //retrieve all periods
        String viewSelect = "";
        if (view != null) {
            viewSelect = new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);
            viewSelect = new FilterCondition(viewSelect,
                                             ConditionOperator.EQUAL, view).toString();
        }
        RetrieveSourcingPlanPeriod retrievePeriod = new RetrieveSourcingPlanPeriod();
        retrievePeriod.setBusinessobject(this);
        retrievePeriod.setRelCondition(viewSelect);
        List seasonPeriods = (List) retrievePeriod.execute();

        List periodKeys = new ArrayList();
        for (Iterator iter = seasonPeriods.iterator(); iter.hasNext(); ) {
            Map periodObject = (Map) iter.next();
            periodKeys
            .add(periodObject.get(retrievePeriod.getPeriodKeySelect()));

        }
        return periodKeys;
    }

    /**
     * Works like retrieveAllPeriodPeriodKeys with an added optional type filter; each null
     * argument leaves its condition as an empty string.
     */
    public List<String> retrievePeriodPeriodKeys(String view,
            String objectType) {
        //retrieve all object of objectType periods
        String viewSelect = "";
        String typeSelect = "";
        if (view != null) {
            viewSelect = new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW);
            viewSelect = new FilterCondition(viewSelect,
                                             ConditionOperator.EQUAL, view).toString();
        }
        if (objectType != null) {
            typeSelect = new FilterCondition("type",
                                             ConditionOperator.EQUAL, objectType).toString();
        }
        RetrieveSourcingPlanPeriod retrievePeriod = new RetrieveSourcingPlanPeriod();
        retrievePeriod.setBusinessobject(this);
        retrievePeriod.setBusCondition(typeSelect);
        retrievePeriod.setRelCondition(viewSelect);
        List seasonPeriods = (List) retrievePeriod.execute();

        List periodKeys = new ArrayList();
        for (Iterator iter = seasonPeriods.iterator(); iter.hasNext(); ) {
            Map periodObject = (Map) iter.next();
            periodKeys
            .add(periodObject.get(retrievePeriod.getPeriodKeySelect()));

        }
        return periodKeys;
    }

    /**
     * Gives the same result as copySeasonInstanceForPlanByMonth, since getSeasons treats null
     * selects like an empty list.
     */
    public List<SourcingPlanSeason> cloneSeasonInstanceForPlanByMonth() {

        List seasons = getSeasons(null);
        List clonedSeasons = new ArrayList();
        for (Iterator it = seasons.iterator(); it.hasNext(); ) {
            Map season = (Map) it.next();
            clonedSeasons.add(new SourcingPlanSeason(season.get("id").toString()).cloneForPlanByMonth());
        }
        return clonedSeasons;
    }

    /**
     * Finds a period connected under the given view whose description equals the argument. Only
     * the first match is returned, and null when there is none.
     */
    public Map getSourcingPlanPeriodDetailByDescription(String description,
            String view, List<String> objectSelects) {
        FilterCondition objWhere = new FilterCondition(
            "description", ConditionOperator.EQUAL, description);
        FilterCondition relWhere = new FilterCondition(new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW),
                ConditionOperator.EQUAL, view);
        List plans = getRelatedObjects(PlanConsts.REL_SRC_PLAN_PERIOD, SPCTConsts.TYPE_SOURCING_PLAN_PERIOD,
                                       false, true, 1, objectSelects, null, objWhere.toString(),
                                       relWhere.toString(), "", "", null);
        if (plans != null && plans.size() != 0) {
            Map plan = (Map) plans.get(0);
            return plan;
        } else {
            return null;
        }
    }

    /**
     * Returns the period key of the period with this description, creating the period when it is
     * missing. Creation happens only when the plan's time-period attribute is the Season constant
     * or "Month"; otherwise the result is null.
     */
    public String getSourcingPlanPeriodPeriodKeyByDescription(
        String description, String view) {
        String periodKeyExpression = null;
        List objectSelects = new ArrayList();
        periodKeyExpression = new ExpressionBuilder().attribute(PlanConsts.ATTR_PERIOD_KEY).toString();
        objectSelects.add(periodKeyExpression);
        Map plan = getSourcingPlanPeriodDetailByDescription(description, view, objectSelects);
        if (plan != null) {
            return (String) plan.get(periodKeyExpression);
        } else {
            // no such period yet: create and connect a month period for the description
            String planByMonth = getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
            // MonthUtil parses the description into a date. The month is created for that date,
            // with the date's calendar year as its year string, connected under the requested
            // view, and its period key is returned.
            if (planByMonth.equals(PlanConstants.SEASON) || planByMonth.equals("Month")) {
                Date fromDate = new MonthUtil().convertValueFormatToDate(description);
                SourcingPlanMonth month = new SourcingPlanMonth();
                Calendar cal = Calendar.getInstance();
                cal.setTime(fromDate);
                month.createInstance(fromDate, String.valueOf(cal.get(Calendar.YEAR)));
                connectTo(PlanConsts.REL_SRC_PLAN_PERIOD, month).setAttributeValue(PlanConstants.ATTR_SOURCING_PLAN_VIEW, view);
                return month.getAttributeValue(PlanConsts.ATTR_PERIOD_KEY);
            }
        }
        return null;
    }

    /**
     * Returns the level of the first node, taken as the level of every given node, or -1 for an
     * empty array.
     */
    public int getSelectedLevelFromSameLevelNodeIds(
        NodeTreeWrapper nodeTreeWrapper, String[] nodeIds) {
        int selectedLevel = -1;
        if (nodeIds.length > 0) {
            Node srcNode = nodeTreeWrapper.getNodeById(nodeIds[0]);
            selectedLevel = srcNode.getLevel();
        }

        return selectedLevel;
    }

    /**
     * True when the selected nodes are at the leaf level. An empty array gives -1, which never
     * equals the leaf level, because that level is the editable level plus one and so at least 1.
     */
    public boolean isDeletingLeafNodeLevel(NodeTreeWrapper nodeTreeWrapper,
                                           String[] nodeIds) {
        int selectedLevel = getSelectedLevelFromSameLevelNodeIds(
                                nodeTreeWrapper, nodeIds);
        return selectedLevel == getLeafNodeLevel();
    }

    /**
     * Builds the node tree from the stored plan before checking.
     */
    protected boolean isDeletingLeafNodeLevel(String[] nodeIds) {
        return isDeletingLeafNodeLevel(new NodeTreeWrapper(getObjectId()),
                                       nodeIds);
    }

    public boolean isRelatedLevelHasOneValueLeft(String[] nodeIds) {
        return isRelatedLevelHasOneValueLeft(new NodeTreeWrapper(getObjectId()), nodeIds);
    }

    /**
     * Checks that deleting nodeIds would leave every affected parent with at least one "Sourcing
     * Period" child. Level 0 or an empty array gives false, and leaf-level nodes give true without
     * any parent check. For a parent with 3 children, deleting 2 passes, while deleting all 3
     * returns false.
     */
    public boolean isRelatedLevelHasOneValueLeft(
        NodeTreeWrapper nodeTreeWrapper, String[] nodeIds) {
        int selectedLevel = getSelectedLevelFromSameLevelNodeIds(
                                nodeTreeWrapper, nodeIds);
        String parentId = null;
        Map valuesFromTheSameLevels = new HashMap();
        List values = null;
        String nodeId = null;
        if (selectedLevel <= 0)
            return false;

        if (selectedLevel == getLeafNodeLevel()) {
            return true;
        }

        Node srcNode = null;
        Node parentNode = null;
        // Groups the ids by parent so each parent is checked once against the number of its
        // children being removed.
        for (int i = 0; i < nodeIds.length; i++) {
            nodeId = nodeIds[i];
            srcNode = nodeTreeWrapper.getNodeById(nodeId);
            parentId = srcNode.getParentNode("Sourcing Period");

            values = (List) valuesFromTheSameLevels.get(parentId);
            if (values == null) {
                values = new ArrayList();
                valuesFromTheSameLevels.put(parentId, values);
            }
            values.add(nodeId);
        }
        // check if there is one left after remove node
        int numberOfChildNodes = 0;
        int numberOfDeletingChildNodes = 0;
        for (Iterator it = valuesFromTheSameLevels.keySet().iterator(); it
                .hasNext(); ) {
            parentId = (String) it.next();
            numberOfDeletingChildNodes = ((List) valuesFromTheSameLevels
                                          .get(parentId)).size();

            parentNode = nodeTreeWrapper.getNodeById(parentId);

            numberOfChildNodes = parentNode
                                 .getChildNodes("Sourcing Period").size();
            if (numberOfChildNodes - numberOfDeletingChildNodes == 0) {
                return false;
            }
        }

        return true;
    }

    public void deleteXMLAttributesNodes(String[] xmlidNodes,
                                         String[] relatedAttributes) {
    }

    /**
     * Adds each period to the plan's node tree under the Sourcing Period view and saves that tree.
     * It then adds the same periods with an empty view to every aggregated node's tree and saves
     * again.
     */
    public void addPeriodAllocation(String view, String... periods) {
        String objectId = getObjectId();
        // Runs first, so a plan that is not the latest revision throws before any tree is touched.
        updateLastModified();
        List selects = new ArrayList();
        selects.add("id");

        List relSelects = new ArrayList();
        relSelects.add(new ExpressionBuilder().attribute(PlanConstants.ATTR_SOURCING_PLAN_VIEW));

        NodeTreeWrapper masterNodeTree = new NodeTreeWrapper(objectId);
        for (String period : periods) {
            masterNodeTree.addPeriod(period, "Sourcing Period");
        }
        masterNodeTree.updateTreeXml();

        // Add new period allocation to all aggregate nodes
        List sp_aggNodes = getSRCPlanNode(selects, relSelects, new FilterCondition(
                                              "type", ConditionOperator.EQUAL,
                                              PlanConsts.TYPE_SOURCING_PLAN_AGGREGATED_NODE).toString());
        // Holds the ids of all aggregated nodes, used both to load their trees and to look each
        // one up below.
        String selectNodeIds[] = new String[sp_aggNodes.size()];
        int i = 0;
        for (Object objMap : sp_aggNodes) {
            selectNodeIds[i++] = ((Map) objMap).get("id").toString();
        }
        // A second wrapper is loaded for just these node ids, and its trees are read and written
        // separately from masterNodeTree.
        NodeTreeWrapper updatePlanTree = new NodeTreeWrapper(objectId, selectNodeIds, null);
        for (i = 0; i < selectNodeIds.length; i++) {
            NodeTree currentAggNodeTree = updatePlanTree.getNodeTree(selectNodeIds[i]);
            for (String period : periods) {
                currentAggNodeTree.addPeriod(period, "");
            }
        }
        // Nothing is written for the aggregated nodes until this call, after every period has been
        // added to every node.
        updatePlanTree.updateTreeXml();
    }

    /**
     * A null or empty array does nothing; otherwise RemoveSourcingPlanPeriods runs for this plan
     * through UpdateExecutor.
     */
    public void removePeriodAllocation(String view, String[] periodIds) {
        String objectId = getObjectId();

        if (periodIds != null && periodIds.length > 0)
            new UpdateExecutor().execute(new RemoveSourcingPlanPeriods(objectId, periodIds));
    }

    /**
     * Works the same way but hands an already built node tree to the removal task.
     */
    public void removePeriodAllocation(String view, NodeTreeWrapper nodeTreeWrapper,
                                       String[] periodIds) {
        String objectId = getObjectId();

        if (periodIds != null && periodIds.length > 0)
            new UpdateExecutor().execute(new RemoveSourcingPlanPeriods(objectId, nodeTreeWrapper, periodIds));
    }

    /**
     * Check if the supplier view should be available for the sourcing plan
     * @return true if supplier view available, false other wise.
     */
    public boolean hasSupplierView() {
        // parseBoolean returns false for null and for any text other than "true" in any letter
        // case, so a missing attribute counts as off.
        return (Boolean.parseBoolean(getAttributeValue(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW)) ||
                Boolean.parseBoolean(getAttributeValue(PlanConsts.ATTR_SHOW_AC_VIEW)));
    }

    public boolean isLeafNodeBeingReferenced(NodeTreeWrapper builtTreeTemp, String[] nodeIds) {
        return false;
    }

    /**
     * Builds the tree from the stored plan and delegates; the tree-taking overload returns false
     * for any input.
     */
    public boolean isLeafNodeBeingReferenced(String[] nodeIds) {
        return isLeafNodeBeingReferenced(new NodeTreeWrapper(getObjectId()), nodeIds);
    }

    /**
     * Sets the season-from attribute to the season value of the first season after sortMapList
     * (earliest start date, then end date, then name). It sets the season-to attribute to the
     * season value of the season with the latest end date. With no seasons, nothing is changed.
     */
    public void updatePlannedRange() {
        //update Planned From and Planned To
        String seasonSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_SEASON);
        String startDateSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE);
        String endDateSelect = new ExpressionBuilder().attribute(SPCTConsts.ATTR_END_DATE);

        List seasons = new ArrayList();
        seasons.add(seasonSelect);
        seasons.add(startDateSelect);
        seasons.add(endDateSelect);

        seasons = getSeasons(seasons);
        if (null == seasons || seasons.size() == 0) return;
        // Sorting matters only for the season-from value; the season-to value comes from scanning
        // every season.
        seasons = sortMapList(seasons);
        String plannedFrom = null;
        Date plannedToDate = null;
        String plannedTo = null;

        plannedFrom = (String) ((Map) seasons.get(0)).get(seasonSelect);
        MatrixDateFormat mdf = new MatrixDateFormat();
        try {
            for (Iterator it = seasons.iterator(); it.hasNext(); ) {
                Map season = (Map) it.next();
                String seasonName = (String) season.get(seasonSelect);
                String endDate = (String) season.get(endDateSelect);
                // Seasons with an empty end date are skipped for the season-to value but can still
                // supply the season-from value.
                if (endDate.length() == 0) continue;
                Date date = mdf.parse(endDate);
                if (null == plannedToDate) {
                    plannedToDate = date;
                    plannedTo = seasonName;
                } else {
                    // Using !before lets a later season with the same end date replace the current
                    // one, so among ties the last one in sorted order wins. If A and B end on the
                    // same date and A is sorted first, the season-to value is B.
                    if (!date.before(plannedToDate)) {
                        plannedToDate =	date;
                        plannedTo = seasonName;
                    }
                }
            }
        } catch (ParseException pe) {
            // A malformed end date aborts the update before any attribute is written.
            throw new com.calnera.apps.app.core.FrameworkException(pe);
        }
        // Only non-null values go into the map, so a null season value leaves that plan attribute
        // unchanged.
        Map m = new HashMap();
        if (null != plannedFrom) {
            m.put(PlanConsts.ATTR_SOURCING_PLAN_SEASON_FROM, plannedFrom);
        }
        if (null != plannedTo) {
            m.put(PlanConsts.ATTR_SOURCING_PLAN_SEASON_TO, plannedTo);
        }

        setAttributeValues(m);
    }

    /**
     * Sorts in place by start date, then end date, then name. Collections.sort is stable, so the
     * name order from the first pass survives among seasons whose dates are equal.
     */
    private List<Map> sortMapList(List<Map> arrayList) {
        // sort by Season Name
        Collections.sort(arrayList, new Comparator<Map>() {

            @Override
            public int compare(Map p_firstMap, Map p_secondMap) {
                // Names are read from "name", which getSeasons always selects; a null name would
                // throw here.
                return ((String) p_firstMap.get("name")).compareTo((String) p_secondMap.get("name"));
            }

        });

        // sort by Start Date, then by End Date
        Collections.sort(arrayList, new Comparator<Map>() {
            // One formatter and both select expressions are created once per sort and reused for
            // every comparison.
            MatrixDateFormat mdf = new MatrixDateFormat();
            String exprStartDate = new ExpressionBuilder().attribute(SPCTConsts.ATTR_START_DATE);
            String exprEndDate = new ExpressionBuilder().attribute(SPCTConsts.ATTR_END_DATE);

            @Override
            public int compare(Map p_firstMap, Map p_secondMap) {
                int compareResult = 0;
                String sFirst = (String) p_firstMap.get(exprStartDate);
                String sFirstEndDate = (String) p_firstMap.get(exprEndDate);

                String sSecond = (String) p_secondMap.get(exprStartDate);
                String sSecondEndDate = (String) p_secondMap.get(exprEndDate);

                try {
                    Date firstDate = mdf.parse(sFirst);
                    Date secondDate = mdf.parse(sSecond);

                    if (firstDate.before(secondDate)) {
                        compareResult = -1;
                    } else if (firstDate.after(secondDate)) {
                        compareResult = 1;
                    } else if (firstDate.equals(secondDate)) {
                        Date firstEndDate = mdf.parse(sFirstEndDate);
                        Date secondEndDate = mdf.parse(sSecondEndDate);

                        if (firstEndDate.before(secondEndDate)) {
                            compareResult = -1;
                        } else if (firstEndDate.after(secondEndDate)) {
                            compareResult = 1;
                        }
                    }
                } catch (Exception ex) {
                    // Any parse failure, such as an empty date, makes the two seasons compare
                    // equal, leaving their name order.
                    compareResult = 0;
                }

                return compareResult;
            }

        });

        return arrayList;
    }

    /**
     * Loads the node tree for this plan, then recalculates.
     */
    public void recalculate() {
        recalculate(new NodeTreeWrapper(getObjectId()));
    }

    public void recalculate(NodeTreeWrapper nodeTreeWrapper) {
        // The calculator receives the editable level, which getEditableLevel recomputes with a
        // query on each call.
        new SourcingPlanCalculator(nodeTreeWrapper, getObjectId(), getEditableLevel()).execute();
    }

    /**
     * Add new division attribute values
     */
    public List<ItemEntry> addDiv(String[] brandIds, String[] values,
                                  String[] relIds) {
        // Runs the division value creation through UpdateExecutor and returns the rows the task
        // reports as added, read after it has run.
        UpdateExecutor executor = new UpdateExecutor();

        CreateSourcingPlanDivAttrValue task = new CreateSourcingPlanDivAttrValue(
            this, brandIds, PlanConstants.ATTR_NAME_DIVISION, values, relIds);
        executor.execute(task);
        return task.getAddedRowResult();
    }

    /**
     * Runs SetBaselineTask as a super-user operation and returns the plan object that SetBaseline
     * reports, cast back to SourcingPlanMaster.
     */
    public SourcingPlanMaster setBaseline() {
        return (SourcingPlanMaster) new SetBaselineTask().execute();
    }

    /**
     * Inner class, so doAction can reach the outer plan's id through SourcingPlanMaster.this.
     */
    private class SetBaselineTask extends AbstractSuperUserOperation {

        private SetBaseline setBaseline;

        /**
         * Keeps the SetBaseline instance in a field before running it, and returns its business
         * object after execution.
         */
        @Override
        public Object doAction() {
            setBaseline = new SetBaseline(SourcingPlanMaster.this.getObjectId());
            new UpdateExecutor().execute(setBaseline);
            return setBaseline.getBusinessObject();
        }

        private SourcingPlanMaster getBusinessObject() {
            return setBaseline.getBusinessObject();
        }

    }

    /**
     * Works like addDiv, but for any attribute name the caller gives.
     */
    public List<ItemEntry> addAttribute(String[] brandIds, String attrName,
                                        String[] values, String[] relIds) {

        UpdateExecutor executor = new UpdateExecutor();

        CreateSourcingPlanAttrValue task = new CreateSourcingPlanAttrValue(
            this, brandIds, attrName, values, relIds);
        executor.execute(task);
        return task.getAddedRowResult();
    }

    /**
     * Returns the value key of the value text attrValue under the plan attribute named attrName,
     * or null when either the attribute or the value is missing. When names repeat, the first
     * returned match at each step is used.
     */
    public String getPlanAttributeKey(String attrValue, String attrName) {

        String attrValKey = null;
        String attrValKeyExp = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();
        String fltrAttrName = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME).toString();
        String fltrAttrVal = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString();
        List busSelect = null;
        ArrayList relSelect = null;
        busSelect = new ArrayList();
        busSelect.add("id");
        busSelect.add(attrValKeyExp);
        relSelect = new ArrayList();
        // busSelect holds id plus the key expression and is reused for the value query, where the
        // key is read.
        List plnAttrList = getSRCPlanAttribute(busSelect, relSelect, new FilterCondition(fltrAttrName, ConditionOperator.EQUAL, attrName).toString());
        if (null != plnAttrList && plnAttrList.size() > 0) {
            String attrId = (String) ((Map) plnAttrList.get(0)).get("id");
            SourcingPlanAttribute spAttr = new SourcingPlanAttribute(attrId);
            List plnAttrValList = spAttr.getSRCPlanAttributeValue(busSelect, relSelect, new FilterCondition(fltrAttrVal, ConditionOperator.EQUAL, attrValue).toString());
            if (null != plnAttrValList && plnAttrValList.size() > 0) {
                attrValKey = (String) ((Map) plnAttrValList.get(0)).get(attrValKeyExp);
            }
        }
        return attrValKey;
    }

    /**
     * Uses an exact, case-sensitive comparison with the Season constant.
     */
    public boolean isPlanBySeason() {
        String planBy = getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);
        return planBy.equals(PlanConstants.SEASON);
    }

    /**
     * Returns the period keys of season objects connected under the Sourcing Period view.
     */
    public List<String> retrievePeriodKeyForPlanBySeason() {
        return retrievePeriodPeriodKeys("Sourcing Period", SPCTConsts.TYPE_SOURCING_PLAN_SEASON);
    }

    /**
     * Sets the plan's modified stamp to the current server time with an MQL modify command,
     * passing the id and time as $1 and $2 parameters rather than concatenating them. Throws with
     * the not-latest-revision message when this is not the last revision.
     */
    public void updateLastModified() {
        if(isLastRevision()) {
            String amountString = UtilHelper.getServerCurrentTime();
            try {
                MqlUtil.mqlCommand(RunningState.getContext(),"modify bus $1 modified \"$2 \"",true,new String[] {this.getObjectId(), amountString });
            } catch (com.calnera.apps.domain.util.FrameworkException ex) {
                // Wrapped in the core FrameworkException, the same type thrown by the other
                // branch.
                throw new FrameworkException(ex);
            }

        } else {
            Message msg = new Message( "emxSourcingAccelerator.ErrorMessage.NotLatestRevision", Message.MessageType.ERROR );
            throw new FrameworkException(msg.toString());
        }
    }
    /*
     * Method to update last modified date in plan.
     */
    public static void updateLastModified(String planId) {
        // Loading the plan through this constructor also builds its level map before the stamp is
        // written.
        SourcingPlanMaster _plan = new SourcingPlanMaster(planId);
        _plan.updateLastModified();
    }

    /**
     * Turns a comma-separated channel value into display text: each part is translated in the
     * session language, then the translations are sorted and joined with ", ". "Retail,Online"
     * with untranslated ranges gives "Online, Retail". Null or empty input gives "".
     */
    public static String getChannelAttributeDisplayValue(String channelValue) {
        if (null == channelValue || channelValue.length() == 0) {
            return "";
        }
        String language = RunningState.getContext().getSession().getLanguage();
        String[] subValues = channelValue.split(",");
        for (int i = 0; i < subValues.length; i++) {
            subValues[i] = translateDisplayValue(language, PlanConstants.ATTR_CHANNEL_ATTRIBUTE_VALUE, subValues[i]);
        }
        // Sorting happens after translation, so the order follows the display text, not the stored
        // values.
        Arrays.sort(subValues);
        String displayStr = "";
        for (int i = 0; i < subValues.length; i++) {
            if (i == 0)
                displayStr = subValues[i];
            else
                displayStr += ", " + subValues[i];
        }
        return displayStr;
    }
    /**
     * Falls back to the untranslated value, after logging the error, when the lookup throws.
     */
    private static String translateDisplayValue(String language, String attribute, String value) {
        try {
            return i18nNow.getRangeI18NString(attribute, value, language);
        } catch (Exception e) {
            LogUtil.error(PlanConstants.PACKAGE_NAME, e.toString(), e);
            return value;
        }
    }

    /**
     * True when a node one level below the selected nodes would be at or below the editable level.
     * With editable level 3, selected level 2 gives 3 >= 3, which is true, while selected level 1
     * gives false.
     */
    public boolean isNewNodeEditable(String[] ids) {
        return (getSelectedLevelFromSameLevelNodeIds(new NodeTreeWrapper(getObjectId()), ids) + 1  >= getEditableLevel()) ;

    }

    /**
     * Disconnects the plan's thread relationships, collecting each related object's connection id
     * rather than its object id.
     */
    public void disconnectDiscussion() {
        List selects = new ArrayList();
        selects.add("id");
        List msgs = getRelatedObjects(PlanConstants.REL_THREAD, "*",
                                      false, true, 1, selects, null , "", "", "", "", null);
        String[] ids = new String[msgs != null ? msgs.size() : 0];
        int i = 0;
        Iterator itr = msgs.iterator();
        while(itr.hasNext()) {
            ids[i] = (String)((Map)itr.next()).get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Returns thread-related objects with id plus any extra fields; null or empty fields mean id
     * only.
     */
    public List<Map> getDiscussion(List<String> fields) {
        List selects = new ArrayList();
        selects.add("id");
        if (null != fields && fields.size() > 0) {
            selects.addAll(fields);
        }
        return getRelatedObjects(PlanConstants.REL_THREAD, "*", false, true, 1, selects, null , "", "", "", "", null);
    }

    /**
     * Connects every given id under the thread relationship in one call.
     */
    public void connectDiscussion(String... dsIds) {
        connectTo(PlanConstants.REL_THREAD, dsIds);
    }

    public void connectReferenceDocument(String... refDocIds) {
        connectTo(PlanConstants.REL_REFERENCE_DOCUMENT, refDocIds);
    }

    /**
     * Returns reference documents with id plus extra fields; null or empty fields mean id only.
     */
    public List<Map> getReferenceDocument(List<String> fields) {
        List selects = new ArrayList();
        selects.add("id");
        if (null != fields && fields.size() > 0) {
            selects.addAll(fields);
        }
        return getRelatedObjects(PlanConstants.REL_REFERENCE_DOCUMENT, "*", false, true, 1, selects, null , "", "", "", "", null);
    }

    /**
     * Runs the same test as hasSupplierView, but fetches both flags in a single
     * ObjectInfoRetriever read of this object instead of two attribute reads.
     */
    public boolean isShowProductionPeriodOrACPeriod() {

        String _expShowProduction = new ExpressionBuilder().attribute(PlanConsts.ATTR_SHOW_PRODUCTION_VIEW);
        String _expShowAC = new ExpressionBuilder().attribute(PlanConsts.ATTR_SHOW_AC_VIEW);
        ObjectInfoRetriever retriever = new ObjectInfoRetriever(new String[] {getObjectId()});
        // The retriever is given one id, so the first map of its result belongs to this plan.
        Map objectInfo = (Map) (retriever.getData(new String[] {_expShowProduction, _expShowAC })).get(0);
        boolean showProduction = Boolean.parseBoolean((String) objectInfo.get(_expShowProduction));
        boolean showAC = Boolean.parseBoolean((String) objectInfo.get(_expShowAC ));
        return showProduction || showAC;
    }

    /*
     * check for the instant refresh validation of multiple selection in the edit mode.
     * returns true only if all the data being edit is in the current page in table.
     */
    public boolean isMultipleSelectInstantRefreshValid(String[] nodeIds, String[] periods, String html) {
        // Only a multiple selection is checked; zero or one node returns true. periods needs at
        // least as many entries as nodeIds, one per node.
        if (null != nodeIds && nodeIds.length > 1) {

            int length = nodeIds.length;
            for (int i = 0 ; i < length; i++) {

                // Each cell is identified by node id, "z", then period, so node "1.2.3" with
                // period "P5" must appear as pid="1.2.3zP5" in the page html.
                String id = nodeIds[i] + "z" + periods[i];
                if (html.indexOf("pid=\"" + id + "\"") == -1)
                    return false;

            }
        }
        return true;
    }


    /**
     * Compares planned-unit totals on category-level plan nodes. Returns true when the check is
     * skipped for this plan, when no relevant node differs, or when anything throws. Returns false
     * as soon as one node's two totals differ.
     */
    public static boolean isDelta(Context context,DomainObject planObject)
    {
        try
        {
            // Boolean.valueOf gives false for a missing property. The season-group property is
            // trimmed and lower-cased first, so a null value would throw here, end in the catch,
            // and return true.
            boolean isHideDeltaAndTarget = Boolean.valueOf(ARPUtil.getProperty(context,
                    "emxSourcingAccelerator.POAAllocation.isHideDeltaAndTargetRows"));
            boolean allowSeasonGroups = Boolean.valueOf(FrameworkProperties.getProperty(context,
                    "emxApparelAccelerator.SeasonGroup.AllowSeasonGroups").trim().toLowerCase());
            PropertyUtil.getSchemaProperty(context, "type_ProductType");
            String attrArticleNumber = PropertyUtil.getSchemaProperty(context, "attribute_ArticleNumber");
            String selectPlanAttributeType = "attribute[" + PlanConstants.ATTRIBUTE_SOURCING_PLAN_ATTRIBUTE_TYPE + "]";
            String planType = planObject.getInfo(context, "type");
            // With delta rows hidden, a plain sourcing plan that does not allow season groups is
            // not compared at all.
            if (isHideDeltaAndTarget && PlanConsts.TYPE_SOURCING_PLAN.equals(planType) && !allowSeasonGroups)
            {
                return true;
            }

            String selExpFirst;
            String selExpSecond;
            int level;
            String selExpActualAttr;
            String selExpStatedAttr;
            String productType;
            String categoryType;
            // build select expressions
            if (isHideDeltaAndTarget && PlanConsts.TYPE_SOURCING_PLAN.equals(planType))
            {
                // In hidden-delta mode, the actual column is the type of each allocation target
                // and the stated column is its planned units. Both are read from the same
                // allocation rows, so the two lists line up index by index.
                selExpFirst = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].to.type";
                selExpSecond = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].attribute[" + PlanConsts.ATTR_PLANNED_UNITS + "]";
                String selExpArticleType = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].to.type";
                String selExpArticleAttr = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].attribute[" + attrArticleNumber + "]";
                // This mode visits related nodes one level deeper than the other mode and compares
                // only nodes whose attribute type is "Agent".
                level = 3;
                selExpActualAttr = selExpFirst;
                selExpStatedAttr = selExpSecond;
                productType = "Agent";
                categoryType = "Agent";
            }
            else
            {
                // The normal mode visits two levels of sub nodes and compares Sourcing Category
                // and "Product Type" nodes.
                level = 2;
                categoryType = PlanConstants.TYPE_SOURCING_CATEGORY;
                productType = "Product Type";
                selExpFirst = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "|to.type == '"
                        + SPCTConstants.TYPE_SOURCING_PLAN_SEASON + "'].attribute[" + PlanConsts.ATTR_PLANNED_UNITS + "]";
                selExpSecond = "from[" + PlanConsts.REL_ATTR_SUB_NODE + "].to.from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION
                        + "|to.type == '" + SPCTConstants.TYPE_SOURCING_PLAN_SEASON + "'].attribute["
                        + PlanConsts.ATTR_PLANNED_UNITS + "]";
                // The normal mode compares a node's own allocation units (actual) with the units
                // on its direct sub nodes' allocations (stated).
                selExpActualAttr = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].attribute[" + PlanConsts.ATTR_PLANNED_UNITS + "]";
                selExpStatedAttr = "from[" + PlanConsts.REL_ATTR_SUB_NODE + "].to.from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION
                        + "].attribute[" + PlanConsts.ATTR_PLANNED_UNITS + "]";
                String selExpSeasonArticle = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "|to.type == '"
                        + SPCTConstants.TYPE_SOURCING_PLAN_SEASON + "'].attribute[" + attrArticleNumber + "]";
                String selExpSubNodeSeasonArticle = "from[" + PlanConsts.REL_ATTR_SUB_NODE + "].to.from["
                        + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "|to.type == '"
                        + SPCTConstants.TYPE_SOURCING_PLAN_SEASON + "'].attribute[" + attrArticleNumber + "]";
                String selExpArticle = "from[" + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].attribute[" + attrArticleNumber + "]";
                String selExpSubNodeArticle = "from[" + PlanConsts.REL_ATTR_SUB_NODE + "].to.from["
                        + PlanConsts.REL_NODE_PERIOD_ALLOCATION + "].attribute[" + attrArticleNumber + "]";
            }
            // For each related node, only the two unit columns and the node's attribute type are
            // selected.
            StringList objSels = new StringList();
            objSels.add(selExpActualAttr);
            objSels.add(selExpStatedAttr);
            objSels.add(selectPlanAttributeType);

            // a category node whose totals differ means the plan is not in balance
            for (Iterator iter = planObject.getRelatedObjects(context, PlanConsts.REL_ATTR_SUB_NODE,
                    PlanConstants.TYPE_ATTRIBUTE_NODE, objSels, null, false, true, (short) level, null, null, 0).iterator(); iter.hasNext();)
            {
                Map map = (Map) iter.next();
                String nodeType = (String) map.get(selectPlanAttributeType);
                // Totals are compared only for category or product type nodes; UtilHelper turns a
                // single value or a list into a StringList first.
                if ((categoryType.equals(nodeType) || productType.equals(nodeType))
                        && isDiff(UtilHelper.getStringAsStringList(map.get(selExpStatedAttr)),
                        UtilHelper.getStringAsStringList(map.get(selExpActualAttr)), isHideDeltaAndTarget, planType))
                {
                    return false;
                }
            }

            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any exception is printed and treated as no difference.
            return true;
        }
    }

    /**
     * In hidden-delta mode on a sourcing plan, it compares units allocated to seasons with units
     * allocated to season groups, using actual as the type list; otherwise it compares plain sums.
     * Types [Season, Season Group, Season] with units ["10","15","5"] give 15 against 15, so there
     * is no difference.
     */
    private static boolean isDiff(StringList stated, StringList actual,boolean isHideDeltaAndTarget,String objType)
    {
        double staedTotl=0,actualTotl=0;
        if(isHideDeltaAndTarget && PlanConsts.TYPE_SOURCING_PLAN.equals(objType)){
            staedTotl=getSumForType(stated, actual, SPCTConstants.TYPE_SOURCING_PLAN_SEASON);
            actualTotl=getSumForType(stated, actual, SPCTConstants.TYPE_SOURCING_PLAN_SEASON_GROUP);
        }
        else
        {
            staedTotl=getSummedTotal(stated);
            actualTotl=getSummedTotal(actual);
        }

        // Uses an exact double comparison; "0.1" and "0.10" parse to the same double, but sums
        // added in different orders can differ by rounding.
        if(staedTotl!=actualTotl) return true;

        return false;
    }

    /**
     * Sums values[i] for each index whose types[i] equals seasonType; the two lists are read in
     * step, and empty values count as 0.
     */
    private static double getSumForType(StringList values, StringList types, String seasonType)
    {
        double result = 0D;
        for (int i = 0; i < types.size(); i++)
        {
            if (seasonType.equals(types.get(i)))
            {
                result += Double.parseDouble(UIUtil.isNullOrEmpty(values.get(i).toString()) ? "0" : values.get(i).toString());
            }
        }
        return result;
    }

    /**
     * Sums a StringList entry by entry, or parses a single value; null input and empty entries
     * count as 0, and non-numeric text throws NumberFormatException.
     */
    private static double getSummedTotal(Object values)
    {
        double result = 0D;
        if (null == values)
        {
            return result;
        }
        if (StringList.class.isInstance(values))
        {
            StringList strValues = (StringList) values;
            Iterator<?> it = strValues.iterator();
            while (it.hasNext())
            {
                Object obj = it.next();
                result += Double.parseDouble(!UIUtil.isNullOrEmpty(obj.toString()) ? obj.toString() : "0");
            }
        }
        else
        {
            result += Double.parseDouble(!UIUtil.isNullOrEmpty(values.toString()) ? values.toString() : "0");
        }

        return result;
    }
}
