/*
 * Base behaviour for delivery color level objects: it reports the type, symbolic type and default
 * policy names held in BMMConsts, reads the objects one level along its delivery demand line and
 * shipment tracking relationships, and links it to other objects. Both get methods pass the
 * inherited getRelatedObjects the same fixed arguments ("*", false, true, depth 1, empty strings
 * and null), so they differ only in relationship and where clause. Each two-argument get passes an
 * empty where clause to its three-argument form. Connect methods call connectTo where this object
 * starts the relationship and connectFrom where it ends it.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Base for the BMC delivery color level type, below a delivery summary; it leads to its delivery
 * demand lines and shipment trackings.
 */
public abstract class AbstractBMCDeliveryColorLevel extends SurrogateObject
                              implements Serializable
{
   /**
    * Same value as the other BMM base classes; changing it makes subclass instances serialized
    * before the change unreadable.
    */
   private static final long serialVersionUID = 20090406L;

   public AbstractBMCDeliveryColorLevel()
   {
   }

   /**
    * Binds the wrapper to an existing object through the SurrogateObject constructor.
    */
   public AbstractBMCDeliveryColorLevel(String objectId)
   {
      super(objectId);
   }

   public String getSymbolicTypeName()
   {
      return BMMConsts.SYMBOLIC_TYPE_BMC_DELIVERY_COLOR_LEVEL;
   }

   @Override
   public String getTypeName()
   {
      return BMMConsts.TYPE_BMC_DELIVERY_COLOR_LEVEL;
   }

   /**
    * Unlike the delivery summary, which reports the BMC item policy, this type has a policy name
    * of its own.
    */
   public String getSymbolicDefaultPolicyName()
   {
      return BMMConsts.SYMBOLIC_POLICY_BMC_DELIVERY_COLOR_LEVEL;
   }

   // ****Relationship Get Methods

   // Objects related through REL_BMC_DELIVERY_DEMAND_LINE; this object is the from end.
   public List getBMCDeliveryDemandLine(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getBMCDeliveryDemandLine(cObjectSelects, cRelationshipSelects, "");
   }

   public List getBMCDeliveryDemandLine(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      // The depth argument of 1 limits the result to direct neighbours, so demand lines hanging
      // below other objects are not returned.
      return getRelatedObjects(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // Objects related through REL_BMC_SHIPMENT_TRACKING; this object is the from end.
   public List getBMCShipmentTracking(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getBMCShipmentTracking(cObjectSelects, cRelationshipSelects, "");
   }

   public List getBMCShipmentTracking(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      return getRelatedObjects(BMMConsts.REL_BMC_SHIPMENT_TRACKING, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // ****Relationship Connect Methods

   public void connectBMCDeliveryColorLevel(SurrogateObject cTarget)
   {
      // This color level is the to end here;
      // AbstractBMCDeliverySummary.connectBMCDeliveryColorLevel makes the same link from the
      // summary side with connectTo.
      connectFrom(BMMConsts.REL_BMC_DELIVERY_COLOR_LEVEL, cTarget);
   }

   public void connectBMCDeliveryDemandLine(SurrogateObject cTarget)
   {
      // Demand lines hang below the color level, so this object starts the relationship, as
      // getBMCDeliveryDemandLine expects.
      connectTo(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, cTarget);
   }

   public void connectBMCSelectedColorLevel(SurrogateObject cTarget)
   {
      // The color level is again the to end, of REL_BMC_SELECTED_COLOR_LEVEL, and no get method
      // for that relationship is shown.
      connectFrom(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL, cTarget);
   }
}
