/*
 * Adds sourcing behaviour to the common ECR: select paths that reach the Line Item behind the ECR,
 * state promotions that each run in their own transaction, and static checks of whether a
 * quotation request is sealed and still open. promoteFromCreateState reads the Line Item's owner
 * and vault before moving the ECR, and then copies both onto it. Any failure in a promotion aborts
 * the whole transaction and is rethrown as a FrameworkException.
 */
package com.calnera.apps.sourcing;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class ECR extends com.calnera.apps.common.ECR
{
  /**
   * From the ECR, follows ECR Reference outward, then Line Item Quotation back to the object at
   * its from end, and reads that object's owner; the next select reads its vault the same way.
   */
  static public final String SELECT_LINE_ITEM_OWNER = "from[" + DomainObject.RELATIONSHIP_ECR_REFERENCE + "].to.to[" + SourcingConstants.RELATIONSHIP_LINE_ITEM_QUOTATION + "].from.owner";
  static public final String SELECT_LINE_ITEM_VAULT = "from[" + DomainObject.RELATIONSHIP_ECR_REFERENCE + "].to.to[" + SourcingConstants.RELATIONSHIP_LINE_ITEM_QUOTATION + "].from.vault";

  /**
   * Id of each object reached from the ECR over the main product affected relationship.
   */
  static public final String SELECT_ECR_PRODUCT_LINE_ID       = "from[" + ECR.RELATIONSHIP_ECR_MAIN_PRODUCT_AFFECTED +"].to.id";

   public ECR()
   {
   }

   public ECR(String objId)
       throws Exception
   {
       super(objId);
   }

   public ECR(BusinessObject busObj)
          throws Exception
   {
      super(busObj);
   }

//--The following methods are called when the ECR is being promoted from the CREATE state to the next state
   public void promoteFromCreateState(Context context, String ownerofSupplierProduct)
      throws FrameworkException
   {
      // The vault and owner changes share the state change's transaction, so an abort undoes all
      // three together.
      try
      {
         ContextUtil.startTransaction(context, true);
//----------Promote the ECR from the create state to the Buyer Evaluation state
         StringList objSelects = new StringList(2);
         objSelects.add(SELECT_LINE_ITEM_OWNER);
         objSelects.add(SELECT_LINE_ITEM_VAULT);
         Map objMap = getInfo(context, objSelects);
         String ecrOwner = (String)objMap.get(SELECT_LINE_ITEM_OWNER);
         String ecrVault = (String)objMap.get(SELECT_LINE_ITEM_VAULT);

         // The target state name is fixed here; the second parameter does not affect it.
         gotoState(context, "Buyer Evaluation");

         super.setVault(context, ecrVault);
         // the owner is changed with triggers switched off
         MqlUtil.mqlCommand(context, "trigger off", true);
         Exception setOwnerException = null;
         try {
             super.setOwner(context, ecrOwner);
         }
         catch (Exception e) {
             setOwnerException = e;
         }
         finally {
             MqlUtil.mqlCommand(context, "trigger on", true);
             // The saved exception is rethrown only after triggers are back on, so the outer catch
             // still aborts with triggers enabled.
             if (setOwnerException != null)
             {
                 throw setOwnerException;
             }
         }

         ContextUtil.commitTransaction(context);
      }
      catch(Exception e)
      {
          ContextUtil.abortTransaction(context);
          throw new FrameworkException(e);
      }
   }

   /**
    * Moves the ECR into the state whose name is passed as ownerSupplierC, inside its own
    * transaction.
    */
   public void promoteFromBuyerEvaluationState(Context context, String ownerSupplierC)
      throws FrameworkException
   {
      try
      {
           ContextUtil.startTransaction(context, true);
            //move the ECR into the given state

            gotoState(context, ownerSupplierC);
            ContextUtil.commitTransaction(context);
        } //try
      catch(Exception e)
      {
    	  ContextUtil.abortTransaction(context);
    	  throw new FrameworkException(e);
      }
    }

    /**
     * From a Supplier Line Item, reads through its RTS Quotation the owning object's response
     * review attribute and current state. Returns true only when review is "Sealed" and the state
     * is not Response Complete: Sealed in Sent gives true, Sealed in Response Complete gives
     * false, and any other review value gives false. A missing value surfaces as a
     * FrameworkException.
     */
    public static boolean isRFQClosed( matrix.db.Context context,String supplierLineItemID, String dummy ) throws FrameworkException
    {
        try
        {

               SupplierLineItem supplierLineItem = (SupplierLineItem)DomainObject.newInstance( context,DomainConstants.TYPE_SUPPLIER_LINE_ITEM,"Sourcing");
               supplierLineItem.setId(supplierLineItemID);

               StringList selects = new StringList(3);
               String strExpression1 = "to["+RELATIONSHIP_SUPPLIER_LINE_ITEM+"].from.to["+RELATIONSHIP_RTS_QUOTATION+"].from."+ getAttributeSelect(ATTRIBUTE_QUOTATION_RESPONSE_REVIEW);
               String strExpression2 = "to["+RELATIONSHIP_SUPPLIER_LINE_ITEM+"].from.to["+RELATIONSHIP_RTS_QUOTATION+"].from."+ getAttributeSelect(ATTRIBUTE_QUOTE_REQUESTED_BY_DATE);
               String strExpression4 = "to["+RELATIONSHIP_SUPPLIER_LINE_ITEM+"].from.to["+RELATIONSHIP_RTS_QUOTATION+"].from.current";

               selects.add(strExpression1);
               selects.add(strExpression2);
               selects.add(strExpression4);
               Map map = supplierLineItem.getInfo(context,selects);
               String response_review = (String)map.get(strExpression1);
               String requestedDate = (String)map.get(strExpression2);
               String quoteState = (String)map.get(strExpression4);

               if ((response_review.equals("Sealed")) && !(quoteState.equals(STATE_RESPONSE_COMPLETE)))
                    return true;
               else
               return false;

        }
        catch( Exception e )
        {
            throw new FrameworkException( e );
        }
    }

    /**
     * Same test as the overload above, but starting one hop closer, from the RTS Quotation itself.
     */
    public static boolean isRFQClosed( matrix.db.Context context,String rtsID) throws FrameworkException
    {
        try
        {
	    RTSQuotation rtsQuotation = (RTSQuotation)DomainObject.newInstance( context,DomainConstants.TYPE_RTS_QUOTATION,"Sourcing");
	    rtsQuotation.setId(rtsID);

	    StringList selects = new StringList(3);

	    String strExpression1 = "to["+RELATIONSHIP_RTS_QUOTATION+"].from."+ getAttributeSelect(ATTRIBUTE_QUOTATION_RESPONSE_REVIEW);
	    String strExpression2 = "to["+RELATIONSHIP_RTS_QUOTATION+"].from."+ getAttributeSelect(ATTRIBUTE_QUOTE_REQUESTED_BY_DATE);
	    String strExpression4 = "to["+RELATIONSHIP_RTS_QUOTATION+"].from.current";

	    selects.add(strExpression1);
	    selects.add(strExpression2);
	    selects.add(strExpression4);
	    Map map = rtsQuotation.getInfo(context,selects);
	    String response_review = (String)map.get(strExpression1);
	    String quoteState = (String)map.get(strExpression4);

	    if ((response_review.equals("Sealed")) && !(quoteState.equals(STATE_RESPONSE_COMPLETE)))
		return true;
	    else
		return false;

        }
        catch( Exception e )
        {
            throw new FrameworkException( e );
        }
    }
}
