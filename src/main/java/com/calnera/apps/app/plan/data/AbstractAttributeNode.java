/*
 * Supplies the fixed type name and default policy name for attribute-node objects, each both as a
 * symbolic string and as a plan constant, and hands an object id to the superclass when one is
 * given.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;

import java.io.Serializable;

/**
 * Base class holding the type and policy names of AttributeNode objects.
 */
public class AbstractAttributeNode extends SurrogateObject implements Serializable
{
  private static final long serialVersionUID = 20090114L;

  public AbstractAttributeNode() {
  }

  public AbstractAttributeNode(String objectId) {
    super(objectId);
  }

  /**
   * Only the id of the given object is passed on, so the new node refers to the same object id and
   * carries no other state from it.
   */
  public AbstractAttributeNode(SurrogateObject cmp) {
    super(cmp.getObjectId());
  }

  public String getSymbolicTypeName() {
    return "type_AttributeNode";
  }

  public String getTypeName() {
    return PlanConstants.TYPE_ATTRIBUTE_NODE;
  }

  public String getSymbolicDefaultPolicyName() {
    return "policy_SourcingPlanAttribute";
  }

  public String getDefaultPolicyName() {
    return PlanConsts.POLICY_SOURCING_PLAN_ATTRIBUTE;
  }

}
