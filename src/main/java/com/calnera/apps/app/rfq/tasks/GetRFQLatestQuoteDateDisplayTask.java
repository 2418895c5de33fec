/*
 * Returns the formatted quote date of one quotation connected to the RFQ whose id was given
 * through setObjectId, or an empty string. It fetches the connected quotations in the Returned or
 * Completed state and reads each one's quote date through a relationship-to-relationship
 * selectable. It converts that column to Date values, sorts the rows on it and formats the date of
 * the first row. setObjectId has to be called before execute, because execute builds its
 * SurrogateObject from that id.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslatedMap;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GetRFQLatestQuoteDateDisplayTask implements Task<String> {

    /**
     * Null until setObjectId is called; execute uses it as the id of the RFQ whose quotations are
     * searched.
     */
    private String objectId = null;

    /**
     * @return the objectId
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @param objectId
     *            the objectId to set
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String execute() {

        // Stays empty when no quotation passes the state filter, or when the first sorted row has
        // no date.
        String quoteDate = "";

        // Get RelToRel
        String quotationAttributesRel = PropertyUtil.getSchemaProperty(RunningState.getContext(), "relationship_RFQQuotationAttributes");
        String quoteDateAttr = PropertyUtil.getSchemaProperty(RunningState.getContext(), "attribute_QuoteDate");
        // Goes from each quotation across the RFQQuotationAttributes relationship to its target
        // and reads QuoteDate. The same string later serves as the map key for the date column.
        String relToRelSelectable = new ExpressionBuilder().from(quotationAttributesRel).to().attribute(quoteDateAttr);

        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        objectSelects.add(relToRelSelectable);

        List<String> relSelects = new ArrayList<String>();
        relSelects.add("id[connection]");

        SurrogateObject rfqObj = new SurrogateObject(objectId);

        FilterCondition fc1 = new FilterCondition("current", ConditionOperator.EQUAL,
           "Returned");

        // The two state tests are joined with OR, so a quotation in either state matches; the
        // combined condition is passed as a where-clause string.
        fc1.addCondition(LogicalOperator.OR, new FilterCondition("current", ConditionOperator.EQUAL,
           "Completed"));

        List<Map> relatedQuotations = rfqObj.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION, RFQConstants.TYPE_RFQ_QUOTATION, true, true, 1,
            objectSelects, relSelects, fc1.toString(), "", "", "", null);
        if (relatedQuotations != null && relatedQuotations.size() > 0) {
            List<Map> quotations = relatedQuotations;
            TranslationFieldInfo dfi = new TranslationFieldInfo();
            String[] selects = { relToRelSelectable };
            // Declares the date column as Date, so the translated maps hold Date objects. The cast
            // below depends on this, and so does ordering by date rather than by text.
            dfi.addColumns(Date.class, selects);

            List<TranslatedMap> translatedObjects = Collections.toTranslatedMapList(quotations, dfi);

            String[] columnNames = { relToRelSelectable};
            Collections.sort(translatedObjects, false, columnNames);

            // Only the first row after sorting is used. If its date is null the result stays
            // empty, even when other quotations have dates.
            Date quoteDateObj = (Date) translatedObjects.get(0).get(relToRelSelectable);
            if (quoteDateObj != null) {
                quoteDate = new MatrixDateFormat().formatDate(quoteDateObj);
            }
        }
        return quoteDate;
    }

}
