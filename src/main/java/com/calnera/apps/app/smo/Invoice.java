package com.calnera.apps.app.smo;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * Wrapper for invoice objects. getTypeName and getDefaultPolicyName return symbolic names.
 */
public class Invoice extends AbstractWrapperObject
{
   public Invoice(final Context context) throws FrameworkException
   {
      super(context);
   }

   public Invoice(final Context context, final String objectId) throws FrameworkException
   {
      super(context, objectId);
   }

   public Invoice(final Context context, final BusinessObject boInstance) throws FrameworkException
   {
      super(context, boInstance);
   }

   public String getTypeName()
   {
   	  return "type_Invoice";
   }
   
   public String getDefaultPolicyName()
   {
   	  return "policy_Invoice";
   }
   
   /**
    * Returns the MPO Header that the Invoice is associated with,
    * @param context the eMatrix <code>Context</code> object
    * @return MaterialPurchaseOrder Header
    * @throws Exception if operation fails
    */
   public MaterialPurchaseOrder getMPOHeader(Context context) throws Exception {	   
	   // The header is the object at the "from" end of the invoice relationship that points at
	   // this invoice. The id read here is passed unchanged to the MaterialPurchaseOrder
	   // constructor.
	   String headerId = getInfo(context, "to[" + MPOConstants.REL_INVOICE + "].from.id");
	   return new MaterialPurchaseOrder(context,headerId);
   }
   
}
