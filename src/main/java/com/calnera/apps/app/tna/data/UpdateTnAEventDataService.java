/*
 * Finds the single event connected both to a given event definition and to a detail, and writes
 * the new value to one of its attributes through updateAttribute, which subclasses override to
 * convert the value. Symbolic "attribute_" names are resolved to schema names first. For a
 * material event definition paired with a product detail, the lookup switches to that product's
 * dependency material detail.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.TempQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnADetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.events.TnAEvent;
import com.calnera.apps.app.tna.events.TnAEventDefinition;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.List;
import java.util.Map;

public class UpdateTnAEventDataService extends AbstractUpdateTnAEventDetailDataService {

    /**
     * Path to the id of the event definition, compared with getEventId in the query.
     */
    private static final ExpressionBuilder TO_TNA_EVENT_ID = new ExpressionBuilder().from(
                    TnAConsts.REL_TNA_EVENT).to().id();

    /**
     * Path to the id of the detail on the from side of the event detail relationship, compared
     * with detailId.
     */
    private static final ExpressionBuilder FROM_TNA_DETAIL_ID = new ExpressionBuilder().to(
                    TnAConsts.REL_TNA_EVENT_DETAIL).from().id();

    public void execute() {
        String eventId = getEventId();
        String detailId = getDetailId();
        TnAEventDefinition evntDef = new TnAEventDefinition(eventId);
        TnADetail detail = new TnADetail(detailId);
        // For material event definition, the detail id should be the material
        // detail instead of product detail.
        if (evntDef.isKindOf(TnAConsts.TYPE_TNA_MATERIAL_EVENT_DEFINITION)
                        && detail.isKindOf(TnAConsts.TYPE_TNA_PRODUCT_DETAIL)) {
            detail = new TnAProductDetail(detailId);
            TnADetail materialDetail = (TnADetail)((TnAProductDetail)detail)
                            .getDependencyMaterialDetail();
            // Replacing detailId makes the query below match the events of the material detail
            // instead of the product detail.
            detailId = materialDetail.getObjectId();
        }

        FilterCondition fc = new FilterCondition(TO_TNA_EVENT_ID.toString(),
                        ConditionOperator.EQUAL, eventId);
        fc.addCondition(LogicalOperator.AND, new FilterCondition(FROM_TNA_DETAIL_ID.toString(),
                        ConditionOperator.EQUAL, detailId));
        List list = new TempQuery().findObjects(TnAConsts.TYPE_TNA_EVENT, "*", "*",
                        fc.toString(), new String[] {"id"});
        // The value is written only when exactly one event matches; zero or several matches leave
        // every event unchanged.
        if (list != null && list.size() == 1) {
            Map map = (Map)list.get(0);
            String objId = (String)map.get("id");
            TnAEvent event = new TnAEvent(objId);
            if (event != null) {
                String attrName = getAttributeName();
                if (attrName.indexOf("attribute_") > -1) {
                    attrName = PropertyUtil.getSchemaProperty(RunningState.getContext(), attrName);
                }
                updateAttribute(event, attrName, getNewValue());
            }
        }
    }

    /**
     * Override point for the write; this default stores the value unchanged.
     */
    protected void updateAttribute(TnAEvent event, String attrName, String attrValue) {
        event.setAttributeValue(attrName, attrValue);
    }

}
