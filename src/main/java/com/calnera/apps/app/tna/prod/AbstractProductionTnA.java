/*
 * Abstract base for production time-and-action objects. It fixes the type and default policy
 * names, both symbolic and resolved, that subclasses inherit. It also wraps the one relationship
 * from a production TnA to an assortment order. That wrapping covers reading the related order,
 * connecting to one, and disconnecting three ways: every connection, connections matched by a
 * filter, or the connection to one given object. Each disconnect variant first resolves connection
 * ids and then hands them to one bulk disconnect call.
 */
package com.calnera.apps.app.tna.prod;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents an abstract Production Time and Action.
 */
public abstract class AbstractProductionTnA extends TimeAndAction implements Serializable {
  /**
   * Serial UID
   */
  private static final long serialVersionUID = 20090803L;

  public AbstractProductionTnA() {
    super();
  }

  public AbstractProductionTnA(String objectId) {
    super(objectId);
  }

  /**
   * Only the other object's id is taken. The new instance refers to the same stored object without
   * copying any other state.
   */
  public AbstractProductionTnA(SurrogateObject other) {
    super(other.getObjectId());
  }

  @Override
  public String getSymbolicTypeName() {
    return "type_ProductionTnA";
  }

  @Override
  public String getTypeName() {
    return TnAConsts.TYPE_PRODUCTION_TNA;
  }

  @Override
  public String getSymbolicDefaultPolicyName() {
    return "policy_ProductionTnA";
  }

  @Override
  public String getDefaultPolicyName() {
    return TnAConsts.POLICY_PRODUCTION_TNA;
  }

  /**
   * Gets the Production TnA's Assortment Order.
   */
  public Map getProductionTnAAssortmentOrder(List<String> selects, List<String> wheres) {
    // The caller's selects and wheres are passed straight through to the related-object lookup on
    // the assortment-order relationship.
    return getRelatedObject(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER, true, selects, wheres);
  }

  /**
   * Connects the Production TnA to the Assortment.
   */
  public void connectProductionTnAAssortmentOrder(SurrogateObject obj) {
    connectFrom(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER, obj);
  }

  /**
   * Disconnects the Production TnA from the Assortment.
   */
  public void disconnectProductionTnAAssortmentOrder() {
    List selects = new ArrayList();
    selects.add("id");

    // The lookup goes one level deep with an empty filter, so it returns every assortment-order
    // connection of this object.
    List result = getRelatedObjects(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER, "*", true, true, 1, selects, null, "", "", "", "", null);

    String[] ids = new String[(result != null) ? result.size() : 0];
    int i = 0;
    Iterator it = result.iterator();
    while (it.hasNext()) {
      Map temp = (Map) it.next();
      // Each row's connection id is read rather than the object id, because the disconnect call
      // works on relationship ids. The ids are collected in result order.
      ids[i++] = (String) temp.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnects the Production TnA from the Assortment, using the given filter.
   */
  public void disconnectProductionTnAAssortmentOrder(String filter) {
    List selects = new ArrayList();
    selects.add("id[connection]");

    // This variant differs from the one above only in passing the caller's filter, so it removes
    // just the connections whose rows match it.
    List result = getRelatedObjects(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER, "*", true, true, 1, selects, null, filter, "", "", "", null);

    String[] ids = new String[(result != null) ? result.size() : 0];
    int i = 0;
    Iterator it = result.iterator();
    while (it.hasNext()) {
      Map temp = (Map) it.next();
      ids[i++] = (String) temp.get("id[connection]");
    }
    SurrogateRelationship.disconnect(ids);
  }

  /**
   * Disconnects the Production TnA from the Assortment.
   */
  public void disconnectProductionTnAAssortmentOrder(SurrogateObject obj) {
    // The relationship id is looked up for this specific object. When no connection exists, the
    // result is null or empty and nothing is disconnected.
    String relId = getRelationshipId(obj, TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER, true);

    if ((relId != null) && (relId.length() > 0)) {
      SurrogateRelationship.disconnect(new String[]{relId});
    }
  }
}
