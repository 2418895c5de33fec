package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.plan.PlanConsts;

/**
 * class to retrieve attributes values of the sourcing plan business object;
 *
 *
 */
public class RetrieveSourcingPlanAttributeValue extends RetrieveQuery {

    private String planOID = null;
    private String[] attributeValueKeys = null;

    /**
     * This select has no trailing step and only follows the relationship, so the row reports
     * whether the object has a create-time attribute-value connection.
     */
    public static final String SELECT_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE_EXISTS = new ExpressionBuilder().to(
            PlanConsts.REL_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE).toString();

    public static final String SELECT_SRC_PLAN_ATTRIBUTE_VALUE_REL_ID = new ExpressionBuilder().to(
            PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE).id().toString();

    public static final String SELECT_SRC_PLAN_ATTRIBUTE_VALUE_SET_REL_ID = new ExpressionBuilder().to(
            PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET).id().toString();

    /**
     * Constructor
     * @param planOID planOID object id of the planning business object
     * @param attributeValueKeys keys of Attribute Value objects
     */
    public RetrieveSourcingPlanAttributeValue(String planOID, String[] attributeValueKeys) {
        // The setters are private, so the plan id and keys are fixed once the object is built.
        this.setPlanOID(planOID);
        this.setAttributeValueKeys(attributeValueKeys);
    }

    /**
     * Override super's method to add extra Select object names
     *
     * @return select expressions
     */
    public String[] getSelectObjItems() {

        return new String[] { "id", SELECT_SRC_PLAN_CREATE_TIME_ATTRIBUTE_VALUE_EXISTS,
                SELECT_SRC_PLAN_ATTRIBUTE_VALUE_REL_ID, SELECT_SRC_PLAN_ATTRIBUTE_VALUE_SET_REL_ID };
    }

    /**
     * Override super's method to return the business type
     *
     * @return business type
     */
    public String getType() {
        return PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE;
    }

    /**
     * @return the planOID
     */
    public String getPlanOID() {
        return planOID;
    }

    /**
     * @param planOID the planOID to set
     */
    private void setPlanOID(String planOID) {
        this.planOID = planOID;
    }

    /**
     * @return the attributeValueKeys
     */
    public String[] getAttributeValueKeys() {
        return attributeValueKeys;
    }

    /**
     * @param attributeValueKeys the attributeValueKeys to set
     */
    private void setAttributeValueKeys(String[] attributeValueKeys) {
        this.attributeValueKeys = attributeValueKeys;
    }

    /**
     * Build condition to set certain filter
     *
     * @return criteria constructed based on business logic
     *
     */
    protected String buildCondition() {
        // to[Sourcing Plan Attribute Value Set].from.id == planOID &&
        // attribute[Sourcing Plan Attribute Value Key]== key

        // to[Sourcing Plan Attribute Value Set].from.id
        String selectableExprStr = new ExpressionBuilder().to(PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE_SET).from().id()
                .toString();

        // attribute[Sourcing Plan Attribute Value Key]
        String attrValueKeyExprStr = new ExpressionBuilder().attribute(PlanConsts.ATTR_ATTRIBUTE_VALUE_KEY).toString();

        // to[Sourcing Plan Attribute Value Set].from.id == planOID
        FilterCondition mainCondition = new FilterCondition(selectableExprStr, ConditionOperator.EQUAL, this.planOID);

        // A null key array drops the key filter, so every attribute value under the plan matches.
        // An empty array still appends an empty composite group.
        if (this.attributeValueKeys != null) {
            FilterCondition keyCondition = new FilterCondition();
            // Composite keeps the ORed keys grouped under the AND. For keys A and B the result
            // reads plan id == planOID AND (key == A OR key == B).
            keyCondition.setComposite(true);
            for (String key : this.attributeValueKeys) {
                // attribute[Sourcing Plan Attribute Value Key] == key
                FilterCondition attrCondition = new FilterCondition(attrValueKeyExprStr, ConditionOperator.EQUAL, key);

                // The first key has no preceding operator, so it takes NONE. Every later key is
                // joined with OR.
                if (keyCondition.getConditions().size() == 0) {
                    keyCondition.addCondition(LogicalOperator.NONE, attrCondition);
                } else {
                    keyCondition.addCondition(LogicalOperator.OR, attrCondition);
                }

            }

            mainCondition.addCondition(LogicalOperator.AND, keyCondition);
        }

        return mainCondition.toString();

    }
}
