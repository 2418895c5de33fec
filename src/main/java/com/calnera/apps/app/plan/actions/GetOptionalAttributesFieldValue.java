/*
 * Builds a read-only text field that lists a sourcing plan's attribute values, one line per
 * attribute name. The names come from the configured attributeName as a comma-separated list, or
 * from the plan's planned-by attribute when none is configured. For each name, the values are
 * translated, sorted on the value column and joined with ", ". The resulting lines are separated
 * by "<br>". Editable rendering shows the same text, and the object and relationship ids are read
 * from the request map.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.ListMapHelper;

import java.util.List;

import org.apache.ecs.ConcreteElement;

public class GetOptionalAttributesFieldValue extends FormField {

    private static final String CONNECT_STR = " - ";
    
    private static final String COMMA_DELIMITER = ", ";

    private String attributeName = null;

    /**
     * When true, each line is prefixed with its attribute name and " - ", for example "Color -
     * Red, Blue".
     */
    private boolean showAttributeName = false;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public boolean isShowAttributeName() {
        return showAttributeName;
    }

    public void setShowAttributeName(boolean showAttributeName) {
        this.showAttributeName = showAttributeName;
    }

    /**
     * The field has no input control, so editing shows exactly the read-only text.
     */
    protected ConcreteElement renderEditableElement(String objectId, String relId) {
        return renderReadOnlyElement(objectId, relId);
    }

    protected ConcreteElement renderReadOnlyElement(String objectId, String relId) {
        SourcingPlanMaster master = new SourcingPlanMaster(objectId);
        // With no name configured, the names come from the plan's planned-by attribute. They are
        // read for each render and not kept in the field.
        String nameList = attributeName;
        if (nameList == null || nameList.length() == 0) {
            nameList = master.getAttributeValue(PlanConsts.ATTR_PLANNED_BY);
            if (nameList == null) {
                return new TextElement("");
            }
        }
        StringBuilder optionalAttributesInNewLine = new StringBuilder();
        // The split is on a bare comma, so spaces stay in the names: "A, B" looks up "A" and " B".
        String names[] = nameList.split(",");
        ExpressionBuilder expBure = new ExpressionBuilder();
        String AttributeValue = expBure.attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);

        for (int i = 0; i < names.length; i++) {
            // The values are translated and sorted only when a list comes back; a null list is
            // passed unchanged to the concatenation.
            List maplist = master.getPlanAttributeTranslatedValues(names[i], true);
            if (null != maplist) {
                TranslationFieldInfo tfi = new TranslationFieldInfo();
                List transList = Collections.toTranslatedMapList(maplist, tfi);
                Collections.sort(transList, true, new String[] { AttributeValue });
                maplist = Collections.toStringMapList(transList);
            }           
            String optionalAttributes = ListMapHelper.getConcatedValue(maplist, AttributeValue, COMMA_DELIMITER);
            // A name with no values adds neither a line nor a separator.
            if (!optionalAttributes.isEmpty()) {
                // "<br>" is written only before the second and later non-empty lines, so there is
                // no leading or trailing break.
                if (optionalAttributesInNewLine.length() > 0) {
                    optionalAttributesInNewLine.append("<br>");
                }

                if (showAttributeName) {
                    optionalAttributesInNewLine.append(names[i]);
                    optionalAttributesInNewLine.append(CONNECT_STR);
                }
                optionalAttributesInNewLine.append(optionalAttributes);
            }

        }

        // The result is an empty string when no name yields any values.
        return new TextElement(optionalAttributesInNewLine.toString());
    }

    @Override
    public String getObjectId() {
        return (String) getRequestMap().get("objectId");
    }

    public String getRelId() {
        return (String) getRequestMap().get("relationshipId");
    }
}
