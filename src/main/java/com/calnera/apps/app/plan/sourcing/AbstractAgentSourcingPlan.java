package com.calnera.apps.app.plan.sourcing;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base SCC sourcing plan agent sourcing plan object class.
 */
public abstract class AbstractAgentSourcingPlan extends SourcingPlanMaster implements Serializable
{
  /**
   * Serialization version.
   */
  private static final long serialVersionUID = 20081217L;

  /**
   * This constructor is used to create a new business object.
   */
  public AbstractAgentSourcingPlan()
  {
    super();
  }

  /**
   * Construct a business object using a pre-existing object ID.
   * 
   * @param objectId The object ID of the object to instantiate.
   */
  public AbstractAgentSourcingPlan(String objectId)
  {
    super(objectId);
  }

  /**
   * Construct a business object from a surrogate object.
   * 
   * @param object The surrogate object whose object ID is used.
   */
  public AbstractAgentSourcingPlan(SurrogateObject object)
  {
    // Only the id of the given object is used, so a null object throws NullPointerException here
    // and no other state of the object carries over.
    super(object.getObjectId());
  }

  /**
   * Get the type at design time.
   * 
   * @return Returns the type name.
   */
  @Override
  public String getSymbolicTypeName()
  {
    // The design-time names are literal strings, while the run-time names in getTypeName and
    // getDefaultPolicyName come from PlanConsts. A rename touches both places.
    return "type_AgentSourcingPlan";
  }

  /**
   * Get the type at run time.
   * 
   * @return Returns the type name.
   */
  @Override
  public String getTypeName()
  {
    return PlanConsts.TYPE_AGENT_SOURCING_PLAN;
  }

  /**
   * Get the policy at design time.
   * 
   * @return Returns the symbolic name.
   */
  @Override
  public String getSymbolicDefaultPolicyName()
  {
    return "policy_AgentSourcingPlan";
  }

  /**
   * Get the policy at run time.
   * 
   * @return Returns the name.
   */
  @Override
  public String getDefaultPolicyName()
  {
    return PlanConsts.POLICY_AGENT_SOURCING_PLAN;
  }

  /**
   * Gets the from connection to all related agent sourcing plan business objects. Calls SurrogateObject.getRelatedObjects().
   * 
   * @param selects String object selects.
   * @param relSelects String relationship selects.
   * @return Returns all from connected agent sourcing plan business objects.
   */
  public List<Map> getAgentSRCPlan(List<String> selects, List<String> relSelects)
  {
    // The boxed Boolean always unboxes to true. Every query and lookup in this class passes true
    // for this flag, whatever the local is called. The "*" type pattern accepts any type at the
    // other end.
    Boolean getTo = Boolean.valueOf(true);
    List<Map> objects = getRelatedObjects(PlanConsts.REL_AGENT_SRC_PLAN, "*", getTo.booleanValue(), true, 1, selects, relSelects, "", "", "", "", null);
    return objects;
  }

  /**
   * Gets the from connection to all related agent sourcing plan business objects. Calls SurrogateObject.getRelatedObjects().
   * 
   * @param selects String object selects.
   * @param relSelects String relationship selects.
   * @param whereClause String object where clause.
   * @return Returns all from connected agent sourcing plan business objects.
   */
  public List<Map> getAgentSRCPlan(List<String> selects, List<String> relSelects, String whereClause)
  {
    // This differs from the two-argument form only by whereClause in the eighth position. Passing
    // an empty string gives the same result as the overload above.
    Boolean getTo = Boolean.valueOf(true);
    List<Map> objects = getRelatedObjects(PlanConsts.REL_AGENT_SRC_PLAN, "*", getTo.booleanValue(), true, 1, selects, relSelects, whereClause, "", "", "", null);
    return objects;
  }

  /**
   * Gets the from connection to a related allocated business object. Calls SurrogateObject.getRelatedObject().
   * 
   * @param selects String object selects.
   * @param relSelects String relationship selects.
   * @return Returns the allocated business object if connected.
   */
  public Map getAllocatedAgentSRCPlan(List<String> selects, List<String> relSelects)
  {
    Boolean getTo = Boolean.valueOf(true);
    // Returns a single Map rather than a list, and the lookup takes only the relationship and
    // flag, with no type pattern.
    return getRelatedObject(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN, getTo.booleanValue(), selects, relSelects);
  }

  /**
   * Gets the to connection to a related sourcing plan business object. Calls SurrogateObject.getRelatedObject().
   * 
   * @param selects String object selects.
   * @param relSelects String relationship selects.
   * @return Returns the sourcing plan business object if connected.
   */
  public Map getSRCPlan(List<String> selects, List<String> relSelects)
  {
    Boolean getFrom = Boolean.valueOf(true);
    // Passes the same true flag as the methods whose local is named getTo, so only the
    // relationship differs from getSRCPlanAgent.
    return getRelatedObject(PlanConsts.REL_SRC_PLAN, getFrom.booleanValue(), selects, relSelects);
  }

  /**
   * Gets the from connection to a related sourcing plan agent business object. Calls SurrogateObject.getRelatedObject().
   * 
   * @param selects String object selects.
   * @param relSelects String relationship selects.
   * @return Returns the sourcing plan agent business object if connected.
   */
  public Map getSRCPlanAgent(List<String> selects, List<String> relSelects)
  {
    Boolean getTo = Boolean.valueOf(true);
    return getRelatedObject(PlanConsts.REL_SRC_PLAN_AGENT, getTo.booleanValue(), selects, relSelects);
  }

  /**
   * Gets the from connection to all related sourcing plan supplier allocation business objects. Calls SurrogateObject.getRelatedObjects().
   * 
   * @param selects String object selects.
   * @param relSelects String relationship selects.
   * @return Returns all from connected sourcing plan supplier allocation business objects.
   */
  public List<Map> getSRCPlanSupplierAllocation(List<String> selects, List<String> relSelects)
  {
    Boolean getTo = Boolean.valueOf(true);
    // Same query shape as getAgentSRCPlan, with REL_SRC_PLAN_SUPPLIER_ALLOCATION as the
    // relationship.
    List<Map> objects = getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, "*", getTo.booleanValue(), true, 1, selects, relSelects, "", "", "", "", null);
    return objects;
  }

  /**
   * Gets the from connection to all related sourcing plan supplier allocation business objects. Calls SurrogateObject.getRelatedObjects().
   * 
   * @param selects String object selects.
   * @param relSelects String relationship selects.
   * @param whereClause String object where clause.
   * @return Returns all from connected sourcing plan supplier allocation business objects.
   */
  public List<Map> getSRCPlanSupplierAllocation(List<String> selects, List<String> relSelects, String whereClause)
  {
    Boolean getTo = Boolean.valueOf(true);
    List<Map> objects = getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, "*", getTo.booleanValue(), true, 1, selects, relSelects, whereClause, "", "",
        "", null);
    return objects;
  }

  /**
   * Create a from connection to the provided agent sourcing plan business object. Calls SurrogateObject.connectFrom().
   * 
   * @param object Business object for agent sourcing plan business object.
   */
  public void connectAgentSRCPlan(SurrogateObject object)
  {
    // Agent and allocated-agent links use connectFrom, while the sourcing plan, agent and supplier
    // allocation links below use connectTo. Swapping one call reverses which end this plan sits
    // on.
    connectFrom(PlanConsts.REL_AGENT_SRC_PLAN, object);
  }

  /**
   * Create a from connection to the provided allocated sourcing plan agent business object. Calls SurrogateObject.connectFrom().
   * 
   * @param object Business object for allocated sourcing plan agent business object.
   */
  public void connectAllocatedAgentSRCPlan(SurrogateObject object)
  {
    connectFrom(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN, object);
  }

  /**
   * Create a to connection to the provided sourcing plan business object. Calls SurrogateObject.connectTo().
   * 
   * @param object Business object for the sourcing plan business object.
   */
  public void connectSRCPlan(SurrogateObject object)
  {
    connectTo(PlanConsts.REL_SRC_PLAN, object);
  }

  /**
   * Create a to connection to the provided sourcing plan agent business object. Calls SurrogateObject.connectTo().
   * 
   * @param object Business object for sourcing plan agent business object.
   */
  public void connectSRCPlanAgent(SurrogateObject object)
  {
    connectTo(PlanConsts.REL_SRC_PLAN_AGENT, object);
  }

  /**
   * Create a to connection to the provided sourcing plan supplier allocation business object. Calls SurrogateObject.connectTo().
   * 
   * @param object Business object for sourcing plan supplier allocation business object.
   */
  public void connectSRCPlanSupplierAllocation(SurrogateObject object)
  {
    connectTo(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, object);
  }

  /**
   * Disconnect all from connected agent sourcing plan business objects. Calls SurrogateRelationship.disconnect().
   */
  public void disconnectAgentSRCPlan()
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id");
    List relatedObjects = getRelatedObjects(PlanConsts.REL_AGENT_SRC_PLAN, "*", getTo.booleanValue(), true, 1, objects, null, "", "", "", "", null);
    // ids is sized from the query result and filled at objectCount, which advances in the loop
    // header once per row, so row n lands in ids[n]. A row without an "id[connection]" entry
    // leaves null at its index. The whole array goes to disconnect in one call.
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect all from connected agent sourcing plan business objects that match the where clause. Calls SurrogateRelationship.disconnect().
   * 
   * @param whereClause String object where clause.
   */
  public void disconnectAgentSRCPlan(String whereClause)
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    // This variant selects "id[connection]", the same key read back below, and places whereClause
    // in the object where position.
    objects.add("id[connection]");
    List relatedObjects = getRelatedObjects(PlanConsts.REL_AGENT_SRC_PLAN, "*", getTo.booleanValue(), true, 1, objects, null, whereClause, "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect all from connected agent sourcing plan business objects. Calls SurrogateRelationship.disconnect().
   * 
   * @param object Business object of agent sourcing plan business object.
   */
  public void disconnectAgentSRCPlan(SurrogateObject object)
  {
    Boolean getTo = Boolean.valueOf(true);
    String relationshipId = getRelationshipId(object, PlanConsts.REL_AGENT_SRC_PLAN, getTo.booleanValue());
    // Disconnects only when getRelationshipId returns a non-empty id. When the object is not
    // connected, the method does nothing and raises nothing of its own.
    if ((relationshipId != null) && (relationshipId.length() > 0))
    {
      String[] ids = { relationshipId };
      SurrogateRelationship.disconnect(ids);
    }
  }

  /**
   * Disconnect all from connected allocated sourcing plan agent business objects. Calls SurrogateRelationship.disconnect().
   */
  public void disconnectAllocatedAgentSRCPlan()
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id");
    // Same steps as disconnectAgentSRCPlan(), for REL_ALLOCATED_AGENT_SRC_PLAN. Rows map to ids by
    // index, and all are disconnected in one call.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN, "*", getTo.booleanValue(), true, 1, objects, null, "", "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect all from connected allocated sourcing plan agent business objects. Calls SurrogateRelationship.disconnect().
   * 
   * @param whereClause String object where clause.
   */
  public void disconnectAllocatedAgentSRCPlan(String whereClause)
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id[connection]");
    // Same as the where-clause form for agent sourcing plans. Only rows matching whereClause are
    // disconnected.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN, "*", getTo.booleanValue(), true, 1, objects, null, whereClause, "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect allocated sourcing plan agent business object. Calls SurrogateRelationship.disconnect().
   * 
   * @param object Business object of allocated sourcing plan agent business object.
   */
  public void disconnectAllocatedAgentSRCPlan(SurrogateObject object)
  {
    Boolean getTo = Boolean.valueOf(true);
    // Skips the disconnect when no relationship id is found, so calling it for an unconnected
    // object has no effect.
    String relationshipId = getRelationshipId(object, PlanConsts.REL_ALLOCATED_AGENT_SRC_PLAN, getTo.booleanValue());
    if ((relationshipId != null) && (relationshipId.length() > 0))
    {
      String[] ids = { relationshipId };
      SurrogateRelationship.disconnect(ids);
    }
  }

  /**
   * Disconnect all from connected sourcing plan business objects. Calls SurrogateRelationship.disconnect().
   */
  public void disconnectSRCPlan()
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id");
    // Same steps as disconnectAgentSRCPlan(), for REL_SRC_PLAN, with the same true flag and "*"
    // type pattern.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_SRC_PLAN, "*", getTo.booleanValue(), true, 1, objects, null, "", "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect all from connected sourcing plan business objects. Calls SurrogateRelationship.disconnect().
   * 
   * @param whereClause String object where clause.
   */
  public void disconnectSRCPlan(String whereClause)
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id[connection]");
    // Filters by whereClause before collecting connection ids. An empty list yields an empty array
    // for disconnect.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_SRC_PLAN, "*", getTo.booleanValue(), true, 1, objects, null, whereClause, "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect from connected sourcing plan business object. Calls SurrogateRelationship.disconnect().
   * 
   * @param object Business object of sourcing plan business object.
   */
  public void disconnectSRCPlan(SurrogateObject object)
  {
    Boolean getTo = Boolean.valueOf(true);
    // Acts only on a non-empty relationship id between this plan and the given object.
    String relationshipId = getRelationshipId(object, PlanConsts.REL_SRC_PLAN, getTo.booleanValue());
    if ((relationshipId != null) && (relationshipId.length() > 0))
    {
      String[] ids = { relationshipId };
      SurrogateRelationship.disconnect(ids);
    }
  }

  /**
   * Disconnect all from connected sourcing plan agent business objects. Calls SurrogateRelationship.disconnect().
   */
  public void disconnectSRCPlanAgent()
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id");
    // Same steps as disconnectAgentSRCPlan(), for REL_SRC_PLAN_AGENT.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT, "*", getTo.booleanValue(), true, 1, objects, null, "", "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect all from connected sourcing plan agent business objects. Calls SurrogateRelationship.disconnect().
   * 
   * @param whereClause String object where clause.
   */
  public void disconnectSRCPlanAgent(String whereClause)
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id[connection]");
    // Where-clause variant for REL_SRC_PLAN_AGENT. It reads the "id[connection]" key it selects.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_SRC_PLAN_AGENT, "*", getTo.booleanValue(), true, 1, objects, null, whereClause, "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect from connected sourcing plan agent business objects. Calls SurrogateRelationship.disconnect().
   * 
   * @param object Business object of sourcing plan agent business object.
   */
  public void disconnectSRCPlanAgent(SurrogateObject object)
  {
    Boolean getTo = Boolean.valueOf(true);
    // Acts only when a non-empty relationship id exists, so repeated calls after the first do
    // nothing once the link is gone.
    String relationshipId = getRelationshipId(object, PlanConsts.REL_SRC_PLAN_AGENT, getTo.booleanValue());
    if ((relationshipId != null) && (relationshipId.length() > 0))
    {
      String[] ids = { relationshipId };
      SurrogateRelationship.disconnect(ids);
    }
  }

  /**
   * Disconnect all from connected sourcing plan supplier allocation business objects. Calls SurrogateRelationship.disconnect().
   */
  public void disconnectSRCPlanSupplierAllocation()
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id");
    // Same steps as disconnectAgentSRCPlan(), for REL_SRC_PLAN_SUPPLIER_ALLOCATION. Every row
    // found is disconnected in one call.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, "*", getTo.booleanValue(), true, 1, objects, null, "", "", "", "", null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect all from connected sourcing plan supplier allocation business objects that match the where clause. Calls SurrogateRelationship.disconnect().
   * 
   * @param whereClause String object where clause.
   */
  public void disconnectSRCPlanSupplierAllocation(String whereClause)
  {
    Boolean getTo = Boolean.valueOf(true);
    List objects = new ArrayList();
    objects.add("id[connection]");
    // Only supplier allocations matching whereClause are collected. The array keeps the query's
    // row order.
    List relatedObjects = getRelatedObjects(PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, "*", getTo.booleanValue(), true, 1, objects, null, whereClause, "", "", "",
        null);
    String[] ids = new String[relatedObjects != null ? relatedObjects.size() : 0];
    int objectCount = 0;
    for (Iterator i = relatedObjects.iterator(); i.hasNext(); ++objectCount)
    {
      Map objectMap = (Map) i.next();
      ids[objectCount] = (String) objectMap.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnect all from connected sourcing plan supplier allocation business object. Calls SurrogateRelationship.disconnect().
   * 
   * @param object Business object of sourcing plan supplier allocation business object.
   */
  public void disconnectSRCPlanSupplierAllocation(SurrogateObject object)
  {
    Boolean getTo = Boolean.valueOf(true);
    // Disconnects the single link to the given allocation when one is found, and otherwise leaves
    // everything unchanged.
    String relationshipId = getRelationshipId(object, PlanConsts.REL_SRC_PLAN_SUPPLIER_ALLOCATION, getTo.booleanValue());
    if ((relationshipId != null) && (relationshipId.length() > 0))
    {
      String[] ids = { relationshipId };
      SurrogateRelationship.disconnect(ids);
    }
  }
}
