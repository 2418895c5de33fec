/*
 * Wraps an allocation-detail business object, supplying symbolic type and policy names. It can
 * navigate down to actual deliveries through the delivery relationship and up to its purchase line
 * through the allocation relationship. ActualDelivery.getAllocation follows the delivery link in
 * reverse.
 */
package com.calnera.apps.app.smo;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class Allocation extends AbstractWrapperObject
{
   public Allocation(final Context context) throws FrameworkException
   {
      super(context);
   }

   public Allocation(final Context context, final String objectId) throws FrameworkException
   {
      super(context, objectId);
   }

   public Allocation(final Context context, final BusinessObject boInstance) throws FrameworkException
   {
      super(context, boInstance);
   }

   public String getTypeName()
   {
   	  return "type_MPOPurchaseLineAllocationDetail";
   }
   
   public String getDefaultPolicyName()
   {
   	  return "policy_MaterialOrderPurchaseDetail";
   }
   
   public MapList getRelatedActualDelivery (final Context context, final StringList busSelects, final StringList relSelects) throws Exception {
	   // This overload passes an empty object filter, which returns all actual deliveries
	   // connected one level down.
	   return getRelatedActualDelivery(context,busSelects,relSelects,"");
   }
   
   public MapList getRelatedActualDelivery (final Context context, final StringList busSelects, final StringList relSelects, final String objectWhere) throws Exception {
	   // The symbolic type name is resolved to its schema name before use as the type pattern. The
	   // query runs one level deep, passing objectWhere and an empty second filter.
	   String typePattern = PropertyUtil.getSchemaProperty(context, "type_MPOPurchaseLineActualDelivery");
	   return getRelatedObjects(context, MPOConstants.REL_SAMPLE_MATERIAL_ORDER_DELIVERY, typePattern, busSelects, relSelects, false, true, (short)1, objectWhere, "");
   }
    
   public PurchaseLine getPurchaseLine (final Context context) throws Exception {
	   // The select reads the id at the "from" end of the incoming allocation relationship, and
	   // that id is wrapped as a PurchaseLine.
	   String instructionId = getInfo(context, "to[" + MPOConstants.REL_SAMPLE_MATERIAL_ORDER_ALLOCATION + "].from.id");
	   return new PurchaseLine(context,instructionId);
   }
}
