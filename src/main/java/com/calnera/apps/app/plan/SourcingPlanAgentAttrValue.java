/*
 * Concrete agent attribute value: createInstance creates the object under the given policy, then
 * connects it to the given object over the agent relationship, and the agent is read back through
 * getRelatedObject.
 */
package com.calnera.apps.app.plan;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Class SourcingPlanAgentAttrValue.
 */
public class SourcingPlanAgentAttrValue extends AbstractSourcingPlanAgentAttrValue
implements Serializable {
    private static final long serialVersionUID = 20081217L;

    /**
     * Constructor.
     *
     * @param objectId
     *          object id.
     */
    public SourcingPlanAgentAttrValue(String objectId) {
        super(objectId);
    }//SourcingPlanAgentAttrValue

    public SourcingPlanAgentAttrValue() {}//SourcingPlanAgentAttrValue

    /**
     * Constructor.
     *
     * @param object
     *          SurrogateObject.
     */
    public SourcingPlanAgentAttrValue(SurrogateObject object) {
        super(object.getObjectId());
    }//SourcingPlanAgentAttrValue

    @Override
    public void createInstance(String policy, SurrogateObject object) {
        // Creation comes first so that the new object exists before connectSRCPlanAgent links it.
        super.createInstance(policy);
        this.connectSRCPlanAgent(object);
    }//createInstance

    @Override
    public Map getSRCPlanAgent(List<String> objectSelects, List<String> relSelects) {
        // Single-map read over the agent relationship, overriding the inherited version.
        return this.getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT,
                true,
                objectSelects,
                relSelects);
    }//getSRCPlanAgent
}//SourcingPlanAgentAttrValue
