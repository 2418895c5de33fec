/*
 * Base behaviour for delivery summary objects: type and symbolic type names, a default policy
 * name, one get for the color levels below the summary, and connect methods that all start at the
 * summary. The get passes getRelatedObjects the same fixed arguments as the other BMM bases,
 * varying only the where clause.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Base for the BMC delivery summary type, which hangs below a bulk material commit and holds its
 * delivery color levels.
 */
public abstract class AbstractBMCDeliverySummary extends SurrogateObject
                              implements Serializable
{
   private static final long serialVersionUID = 20090406L;

   public AbstractBMCDeliverySummary()
   {
   }

   public AbstractBMCDeliverySummary(String objectId)
   {
      super(objectId);
   }

   public String getSymbolicTypeName()
   {
      return BMMConsts.SYMBOLIC_TYPE_BMC_DELIVERY_SUMMARY;
   }

   @Override
   public String getTypeName()
   {
      return BMMConsts.TYPE_BMC_DELIVERY_SUMMARY;
   }

   public String getSymbolicDefaultPolicyName()
   {
      // Reports the shared BMC item policy rather than a summary-specific one.
      return BMMConsts.SYMBOLIC_POLICY_BMC_ITEM;
   }

   // ****Relationship Get Methods

   // Objects related through REL_BMC_DELIVERY_COLOR_LEVEL; this object is the from end.
   public List getBMCDeliveryColorLevel(List<String> cObjectSelects, List<String> cRelationshipSelects)
   {
      return getBMCDeliveryColorLevel(cObjectSelects, cRelationshipSelects, "");
   }

   public List getBMCDeliveryColorLevel(List<String> cObjectSelects, List<String> cRelationshipSelects, String sWhereClause)
   {
      // Reads one level only, so demand lines below the color levels need a further call on each
      // color level.
      return getRelatedObjects(BMMConsts.REL_BMC_DELIVERY_COLOR_LEVEL, "*", false, true, 1, cObjectSelects, cRelationshipSelects, sWhereClause, "", "", "", null);
   }

   // ****Relationship Connect Methods

   public void connectBMCDeliveryColorLevel(SurrogateObject cTarget)
   {
      // Counterpart of AbstractBMCDeliveryColorLevel.connectBMCDeliveryColorLevel, which makes
      // this link from the color level with connectFrom.
      connectTo(BMMConsts.REL_BMC_DELIVERY_COLOR_LEVEL, cTarget);
   }

   public void connectFGSupplier(SurrogateObject cTarget)
   {
      // The supplier and facility relationships can be connected from here, but the summary offers
      // no get method for them.
      connectTo(BMMConsts.REL_FG_SUPPLIER, cTarget);
   }

   public void connectFGFacility(SurrogateObject cTarget)
   {
      connectTo(BMMConsts.REL_FG_FACILITY, cTarget);
   }
}
