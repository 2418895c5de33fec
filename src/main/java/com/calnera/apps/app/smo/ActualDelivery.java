/*
 * Wraps an actual-delivery business object, supplying its symbolic type and policy names.
 * getAllocation moves from a delivery up to its allocation through the sample-material-order
 * delivery relationship, the reverse of Allocation.getRelatedActualDelivery.
 */
package com.calnera.apps.app.smo;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class ActualDelivery extends AbstractWrapperObject
{
   public ActualDelivery(final Context context) throws FrameworkException
   {
      super(context);
   }

   public ActualDelivery(final Context context, final String objectId) throws FrameworkException
   {
      super(context, objectId);
   }

   public ActualDelivery(final Context context, final BusinessObject boInstance) throws FrameworkException
   {
      super(context, boInstance);
   }

   public String getTypeName()
   {
   	  return "type_MPOPurchaseLineActualDelivery";
   }
   
   public String getDefaultPolicyName()
   {
   	  return "policy_MaterialOrderPurchaseDetail";
   }
   
   public Allocation getAllocation (final Context context) throws Exception {
	   // The select reads the id of the object at the "from" end of the incoming delivery
	   // relationship, and that id is wrapped as an Allocation.
	   String allocationId = getInfo(context, "to[" + MPOConstants.REL_SAMPLE_MATERIAL_ORDER_DELIVERY + "].from.id");
	   return new Allocation(context,allocationId);
   }
 
}
