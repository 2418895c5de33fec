/*
 * Static trigger handlers for the RFQ Quotation lifecycle: checks that gate promotion out of
 * Preliminary, the action run on that promotion, a delete check, and an attribute-modify action
 * for quotation product status and bid status. Each public trigger takes the object id in args[0]
 * and returns 0 to let the event proceed or 1 to block it, reporting problems through MqlHelper
 * notices or errors. The check triggers pass one shared MessageBuffer through several private
 * check methods, which append messages, and the trigger fails if the buffer is not empty. The
 * action triggers raise privileges with SecurityHelper.pushContext and popContext around
 * promotions. When line items are settled, they promote the quotation and call mxPromote.parent so
 * the parent RFQ can follow.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationIsPrimarySubProductSoftRule;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationPrimarySubProductMatchSoftRule;
import com.calnera.apps.app.rfq.ps.tasks.CheckQuotationSubProductShippingImportSoftRule;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.common.util.mxPromote;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>RFQQuotationTriggerHelper</code> class holds the trigger
 * checks and actions for RFQ Quotations.
 *
 */
public final class RFQQuotationTriggerHelper
  {
	public static final int NUMBER_TWO = 2;

    /**
     * Private so this holder of static trigger methods is never instantiated.
     */
    private RFQQuotationTriggerHelper() {
      // do nothing
    }

    /**
     * Checks the mandatory fields before promoting the RFQ Quotation from Preliminary state.
     *
     * @param context The Matrix Context Variable
     * @param args trigger arguments
     * @return The integer status code of the evaluation,.
     * 0 indicates pass
     * 1 indicates fail
     * @throws Exception
     */
    public static int triggerPreliminaryPromoteCheckMandatoryField(Context context, String[] args) throws Exception
    {
        // Read outside the try block, so a missing argument throws straight to the caller instead
        // of returning 1.
        String quotationID = args[0];

        try {
        	 MessageBuffer msg  = new MessageBuffer();

        	 // The template id selects which attributes count as required for each object type in
        	 // the checks below.
        	 Quotation quote = new Quotation(context,quotationID);
        	 String quoTemplateID = quote.getRFQQuotationTemplate(context).getInfo(context, "id");
        	
        	// Get the RFQ Quotation Attribute DomainObjet
             String rfqQuoAttrDOID = quote.getRFQQuotationAttributeDO(context).getInfo(context,"id");
             // The single quotation-attribute object is wrapped as a one-entry list of maps keyed
             // by "id", the shape checkRequiredField reads, so the same check serves it and the
             // per-line-item lists.
             MapList rfqQuoAttrDOList = new MapList();
             Map <String,String> rfqQuoAttrDOMap = new HashMap<>();
             rfqQuoAttrDOMap.put("id", rfqQuoAttrDOID);
             rfqQuoAttrDOList.add(rfqQuoAttrDOMap);

             // When this list is empty, none of the checks run, msg stays empty, and the trigger
             // passes and reassigns the owner.
             MapList rfqQuoProductAttrList =  quote.getAllRFQQuotationProductAttributesWithoutNoBid(context);
             if(rfqQuoProductAttrList.size()>0){
            	 // Each check appends to msg without returning early, so one promotion attempt
            	 // reports failures from every object group together, although each individual
            	 // check may stop at its first missing field.
            	 checkRequiredField(context, quoTemplateID, rfqQuoAttrDOList, "type_RFQQuotationAttributes", msg);
                 checkRFQQuotationProductAttrRequiredField(context, 
                		 quoTemplateID, rfqQuoProductAttrList, "type_RFQQuotationProductAttributes", msg);
                 checkSetRFQQuotationProductAttrRequiredField(context, 
                		 quoTemplateID, rfqQuoProductAttrList, "type_RFQQuotationProductAttributes", msg);
                 checkRequiredField(context, quoTemplateID, quote.getAllRFQQuotationCMTCostWithoutNoBid(context)
                		 , "type_RFQQuotationCMTCost", msg);
                 checkRequiredField(context, quoTemplateID, quote.getAllRFQQuotationMiscellaneousCostWithoutNoBid(context)
                		 , "type_RFQQuotationMiscellaneousCost", msg);
                 checkRequiredField(context, quoTemplateID, quote.getAllRFQQuotationShippingImportCostWithoutNoBid(context)
                		 , "type_RFQQuotationShippingImportCost", msg);
                 checkRequiredField(context, quoTemplateID, quote.getAllRFQQuotationFullPackageMaterialCostWithoutNoBid(context)
                		 , "type_RFQQuotationFullPackageMaterialCost", msg);
             }
           //show warning messages if required fields are not filled  
            if (msg.size() > 0) {
              // The notice shows every collected message, and returning 1 blocks the promotion.
              MqlHelper.mqlNotice(context, msg.toString());
              return 1;
            }else {
            	// Reached only when every check passed. The current user becomes the quotation
            	// owner, and this is skipped if the user name is null or empty.
            	String quoOwner = context.getUser();
            	// Change object owner to the current user
            	 if(!UIUtil.isNullOrEmpty(quoOwner)) quote.setOwner(context, quoOwner);
            }
          } catch (Exception ex) {
            // Any failure aborts the transaction and raises an error, so an exception during the
            // checks also blocks the promotion.
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            MqlHelper.mqlError(context, ex.getMessage());
            return 1;
          }
          return 0;
    }

    /**
     * For each object in the list, reads the attributes the template marks required for this type
     * and tests them in map order. A value that is null, empty or "Unassigned" in any letter case
     * counts as missing. The first missing value appends one message and ends both loops, so a
     * call adds at most one message. For example, if two objects each miss two fields, only the
     * first field of the first object is reported.
     */
    private static void checkRequiredField(Context context, String templateID, 
    		MapList rfqQuoProAttrList ,String type,MessageBuffer msg) throws Exception{
    	// Keys are symbolic attribute names, which are resolved to schema names one at a time
    	// below.
    	HashMap<String,String> reqAttrMap =RFQTemplateHelper.getLineItemTemplateRequiredOnlyAttributeSetting(context, templateID, type);
    	int attrListSize = rfqQuoProAttrList.size();
      	for(int i = 0;i < attrListSize;i++){
      		DomainObject object = DomainObject.newInstance(context,(String) ((Map) rfqQuoProAttrList.get(i)).get("id"));
      		boolean stop = false;
      		for (Object attr : reqAttrMap.keySet()){
      			String schemaAttrName = PropertyUtil.getSchemaProperty(context, attr.toString());
      			String attrValue = object.getAttributeValue(context, schemaAttrName);
      			if(attrValue==null 
    			|| attrValue.length()==0 || attrValue.equalsIgnoreCase("Unassigned")){
      				//special handling for payment terms
      				if(RFQConstants.ATTR_PAYMENT_TERM.equals(schemaAttrName)){
      					// Only in the message, the payment-term attribute name gets an "s"
      					// appended. The attribute itself is still read under its unmodified name
      					// above.
      					schemaAttrName += "s";
      				}	
      				HashMap<String,String> msgMap  = new HashMap<>();
      				msgMap.put("<Field1>", schemaAttrName);
      				msg.append(context, "emxSourcingAccelerator.Common.FieldInvalidErrorMessage",msgMap);
      				stop = true;
      				break;
    			}
      		}
      		// The stop flag carries the inner break to the outer loop, so no later object is
      		// examined.
      		if(stop){
      			break;
      		}
      	  }
    	
    }
    
    /**
     * Per product-attributes object, this resolves the product's marketing name for message text,
     * checks the factory and size-scale conditions, then tests the template's required attributes.
     * Factory and size messages do not stop the loop. Only a missing required attribute sets stop
     * and ends the scan, so messages from earlier objects stay in the buffer with that last one.
     */
    private static void checkRFQQuotationProductAttrRequiredField(Context context, String templateID,
    		MapList rfqQuoProAttrList, String type,
    		MessageBuffer msg) throws Exception{
    	 HashMap<String,String> reqAttrMap =RFQTemplateHelper.getLineItemTemplateRequiredOnlyAttributeSetting(context, templateID, type);
    	  int attrListSize = rfqQuoProAttrList.size();
    	  for(int j = 0;j < attrListSize;j++){
    		  String attrOID =(String) ((Map) rfqQuoProAttrList.get(j)).get("id");
    		  DomainObject object = DomainObject.newInstance(context,attrOID);
    		  boolean stop = false;
    		  String relPartSchema = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
    		  String relProdAttrSchema = PropertyUtil.getSchemaProperty(context, "relationship_RFQQuotationProductAttributes");
    		  String marketingNameSchemaName = PropertyUtil.getSchemaProperty(context, "attribute_MarketingName");
    		  // The select walks from this object back over the RFQQuotationProductAttributes
    		  // connection to the relationship it hangs from, then to that relationship's from
    		  // object and across RTSPart to its to end, reading MarketingName there.
    		  String selectAttr ="to["+relProdAttrSchema+"].";
    		  selectAttr += "fromrel.from.relationship["+relPartSchema+"].";
    		  selectAttr += "to.attribute["+marketingNameSchemaName+"]";
    		  
    		  String marketingName =  object.getInfo(context,selectAttr);
    		  
      		  // The same path as above ends at the part's id instead, which the size-scale program
      		  // below receives as objectId.
      		  String selectGradeAttr ="to["+relProdAttrSchema+"].";
      		  selectGradeAttr += "fromrel.from.relationship["+relPartSchema+"].";
      		  selectGradeAttr += "to.id";
      		  
      		  String partObjectId =  object.getInfo(context,selectGradeAttr);
      		  
      		  // The id of the size linked from this object by the selected-size relationship. It
      		  // is empty when no size has been chosen.
      		  String selectSizeAttr ="from["+ SUCConstants.REL_SELECTED_SIZE+"].to.id";
    		  
      		  String sizeObjectId =  object.getInfo(context,selectSizeAttr);
    		  
      		QuotationProductAttributes rfqQuoPA = new QuotationProductAttributes (context,attrOID);
      		// A null manufacturing-responsibility map counts as no factory. It is reported only
      		// when the FactoryMandatoryForPromotion property reads "true" in any letter case.
      		Map pointOfShipment = rfqQuoPA.getQuotationProductManufacturingResponsibility(context);
      		String isFactoryMandatoryValue = EnoviaResourceBundle.getProperty(context, "emxSourcingAccelerator.RFQQuotation.FactoryMandatoryForPromotion");
      		
      		if(pointOfShipment==null && (isFactoryMandatoryValue.equalsIgnoreCase(Boolean.TRUE.toString()))){
      			String factoryFieldName=ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.Factory");
    			HashMap<String,String> msgMap  = new HashMap<>();
    			msgMap.put("<Field1>", factoryFieldName);
    			msgMap.put("<MarketingName>", marketingName);
    			msg.append(context, "emxSourcingAccelerator.RFQ.MustEnterValueMessageForProduct",msgMap);
      		}
      		
      		//check if the part has size scale
      		HashMap<String,Object> programParams = new HashMap<String,Object>();
  			programParams.put("objectId",partObjectId);
  			
		    // Calls method checkSelectedSizeScale of JPO program zymRFQ with the part id and reads
		    // the returned map's "Action" and "isSizeDefined" entries.
		    HashMap<String,String> result = (HashMap<String,String>) JPO.invoke(context, "zymRFQ", null, "checkSelectedSizeScale",JPO.packArgs(programParams) , HashMap.class);
		    //true means that the size has been defined
		    String action =  result.get("Action");
		    String isSizeScaleDefined =  result.get("isSizeDefined");
		    // A size is demanded only when the program answers Action "CONTINUE" and isSizeDefined
		    // "true". Any other answer skips the size check.
		    if(UIUtil.isNotNullAndNotEmpty(action) && action.equals("CONTINUE") && isSizeScaleDefined.equalsIgnoreCase("true") ){
		    //check if the size has been selected
		      if(UIUtil.isNullOrEmpty(sizeObjectId)){
    			 String sizeFieldName=ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.Size");
    			 HashMap<String,String> msgMap  = new HashMap<>();
    			 msgMap.put("<Field1>", sizeFieldName);
    			 msgMap.put("<MarketingName>", marketingName);
    			 msg.append(context, "emxSourcingAccelerator.RFQ.MustEnterValueMessageForProduct",msgMap);
    		   }
    	    }
    		 
      		for (Object attrRoProdAttr : reqAttrMap.keySet()){
      			String schemaAttrNameRoProdAttr = attrRoProdAttr.toString();
      			String schemaAttrName = PropertyUtil.getSchemaProperty(context, schemaAttrNameRoProdAttr);
      			String attrValue = object.getAttributeValue(context, schemaAttrName);
      			
      			if(attrValue==null 
    			|| attrValue.length()==0 || attrValue.equalsIgnoreCase("Unassigned")){
      				//point of shipment is displayed as trade point
      				if(schemaAttrNameRoProdAttr.equals("attribute_PointofShipment")){
      					schemaAttrName = ResourceManager.getI18nString(context, "emxFramework.Attribute.TradePoint");
      				}
    				HashMap<String,String> msgMap  = new HashMap<>();
    				msgMap.put("<Field1>", schemaAttrName);
    				msgMap.put("<MarketingName>", marketingName);
    				msg.append(context, "emxSourcingAccelerator.RFQ.MustEnterValueMessageForProduct",msgMap);
    				stop = true;
    				break;
    			}
      		}
      		if(stop){
      			break;
      		}
      	  }
    }

    /**
     * Triggered when the RFQ Quotation is promoted from Preliminary state.
     *
     * @param context The Matrix Context Variable
     * @param args trigger arguments
     * @return The integer status code of the evaluation,.
     * 0 indicates pass
     * 1 indicates fail
     * @throws Exception
     */
    public static int triggerPreliminaryPromoteAction(Context context, String[] args) throws Exception
    {
        // The quotation is opened before the try, and the finally block closes it with the
        // returned access flag on every path.
        String quotationOID = args[0];
        DomainObject quotationDO = DomainObject.newInstance(context,
        		quotationOID);
        boolean hasAccess = quotationDO.openObject(context);
        boolean startRunningState = false;
        try {
            // The transaction spans the line-item updates, the RFQ promotion, the notification and
            // the no-bid promotion. It is committed at the end or aborted in the catch.
            ContextUtil.startTransaction(context, true);
            // Supplier name and RFQ notify selects are read before the context push, under the
            // triggering user's own access.
            String supplierName = quotationDO.getInfo(context, RFQConstants.SELECT_SUPPLIER_RESPONSE_NAME);
            Quotation quotation = new Quotation (context, quotationOID);
            StringList selectStmts = RequestForQuote.getNotifySelects();
            Map rfqInfo = quotation.getRFQ(context, selectStmts, new StringList());
            // rfqInfo must carry an "id" entry, because the RFQ is built from it.
            RequestForQuote rfq = new RequestForQuote(context, ((String) rfqInfo.get("id")));
            SecurityHelper.pushContext(context);
            // Despite its name, this flag records that pushContext was called, so the catch block
            // pops the context only in that case.
            startRunningState = true;
            RunningState.begin(context);
            try {
          //get all the line items associated
            MapList rfqQuoLineItemList = quotation.getAllLineItems(context); 
            if(rfqQuoLineItemList!=null && rfqQuoLineItemList.size()>0){
            	int listSize = rfqQuoLineItemList.size();
              	for(int i = 0;i < listSize;i++){
              		// Finds the connection between this line item and the quotation. The
              		// landing-factors detail is reached through that connection.
              		String relID = ConnectionHelper.getRelationshipID(context, 
            				SelectsStringListHelper.getOID((Map) rfqQuoLineItemList.get(i)),
            				quotationOID, "relationship_LineItemQuotation");
                    
                    // Objects related to the connection itself by the landing-factors-detail
                    // relationship and type. Only the first entry is used.
                    List lineFactorList = new SurrogateRelationship(relID).getRelatedObjects
                                                    (RFQConstants.REL_RFQ_QUO_LFD, RFQConstants.TYPE_RFQ_QUO_LFD, true);
                    if(lineFactorList != null){
                        //set the system generated values of the landing factors detail
                    	String lineFactorID = (String)((Map)lineFactorList.get(0)).get("id");
                    	
                    	RFQQuotationLandingFactorsDetail quoCostDetailObj = new RFQQuotationLandingFactorsDetail(lineFactorID);
                        quoCostDetailObj.setSystemGeneratedValues(relID);
                    }
              	}
            }
            } finally {
                // Ends the running state even when a line item fails, before the exception reaches
                // the outer catch.
                RunningState.end();
            }
            // Runs while still pushed, so the RFQ promotion is not limited by the current user's
            // access.
            promoteRFQToResponsesReturnedState(context, rfq.getInfo(context, "id"));
            // The flag is cleared before popping so that a later failure in the catch block does
            // not pop the context a second time.
            startRunningState = false;
            SecurityHelper.popContext(context);
            
            // The notification text fills RFQ name, RFQ revision as the round, quotation name and
            // supplier name into the localized body, and goes to the RFQ owners using the selects
            // fetched earlier.
            String subject =   ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQQuotationReturnSubject");
            String rfqName = rfq.getInfo(context, "name");
            String rfqRevision = rfq.getInfo(context, "revision");
            String rfqQuoName = quotation.getInfo(context, "name");
            HashMap<String,String> msgMap  = new HashMap<>();
            msgMap.put("<RFQ#>", rfqName);
            msgMap.put("<Round#>", rfqRevision);
            msgMap.put("<Quotation#>", rfqQuoName);
            msgMap.put("<SupplierName>", supplierName);
		    String message =ResourceManager.getI18nString(context, "emxSourcingAccelerator.Common.RFQQuotationReturnMessageBody",msgMap);
		    rfq.notifyOwners(context, rfqInfo, subject, null, null, message, null, null, supplierName);
		    
		    //Promote RFQ Quotation to Complete if there are all no bid line items.
            promoteReturnedNoBidQuotationToCompletedState(context,quotationOID);
            
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            // Failures here are shown as a notice, not an error, and the non-zero return reports
            // the failure.
            MqlHelper.mqlNotice(context, ex.getMessage());
            if(startRunningState){
        	    SecurityHelper.popContext(context);
            }
            // Aborts only when a transaction is still open, because a failure may come after the
            // commit.
            if (ContextUtil.isTransactionActive(context) == true) {
                ContextUtil.abortTransaction(context);
            }
            return 1;
        } finally {
            quotationDO.closeObject(context, hasAccess);
        }
        return 0;
    }
    
    /**                     
     * Promote RFQ to Responses Returned.
     *
     * @param context The Matrix Context Variable
     * @param rfqID String
     * @return void
     * @throws Exception
     */
    public static void promoteRFQToResponsesReturnedState(Context context, String rfqID) throws Exception {
      // Promotes the RFQ once every quotation under it is Returned or Completed and the RFQ itself
      // is in "Submitted for Quote". It compares the size of the full quotation list with the size
      // of the filtered list. For example, with three quotations, two Returned and one
      // Preliminary, the sizes are 3 and 2, so nothing happens.
      String relRFQQuotationName = PropertyUtil.getSchemaProperty(context,"relationship_RTSQuotation");
      RequestForQuote rfq= new RequestForQuote(context,rfqID);
      // The where clause tests the current state at the to end of the RTSQuotation relationship
      // for either "Returned" or "Completed".
      String strWhere = String.format("relationship[%s].to.current==\"%s\" || relationship[%s].to.current==\"%s\""
                                     ,relRFQQuotationName,"Returned"
                                     ,relRFQQuotationName,"Completed");
      
      MapList allQuotations = rfq.getAllRFQQuotations(context);
      MapList allQuotationsWithStateCheck = rfq.getAllRFQQuotations(context, strWhere);

      // The state name comparison ignores letter case.
      if((allQuotations.size() == allQuotationsWithStateCheck .size()) 
    		  && rfq.getInfo(context, "current").equalsIgnoreCase("Submitted for Quote")){
    	  rfq.promote(context);
      }
    }
    

    /**
     * Checks for deletion of the RFQ Quotation.
     *
     * @param context The Matrix Context Variable
     * @param args trigger arguments
     * @return The integer status code of the evaluation,.
     * 0 indicates pass
     * 1 indicates fail
     * @throws Exception
     */
    public static int triggerDeleteCheck(Context context, String[] args)
        throws Exception {
        String quotationOID = args[0];
        Quotation quotation = new Quotation(context, quotationOID);
        boolean hasAccess = quotation.openObject(context);
        // The state is read before the try block, so a read failure propagates instead of
        // returning 1.
        String quoCurrentState = quotation.getInfo(context,"current");

        try {
        // An Inactive quotation can always be deleted.
        if(quoCurrentState.equalsIgnoreCase("Inactive")){
        	return 0;
        }else if(!quoCurrentState.equalsIgnoreCase("Inactive") && 
        		quoCurrentState.equalsIgnoreCase("Preliminary")){
        	//in preliminary state
        	boolean hasMoreThanOneQuotationForTheSameSupplier = quotation.hasMoreThanOneQuotationForTheSameSupplier(context);  
        	
        	if(!hasMoreThanOneQuotationForTheSameSupplier ){
                MqlHelper.mqlNotice(context, ResourceManager.getI18nString(
                        context, "emxSourcingAccelerator.Alert.RFQQuotationOneQuotationDeleteErrorMessage"));
                return 1;
        	}else{
        		return 0;
        	}
        }else if(quoCurrentState.equalsIgnoreCase("Inactive") || 
        		 quoCurrentState.equalsIgnoreCase("Preliminary")){
        	return 0;
        }
        else{
            // Any state other than Inactive or Preliminary blocks deletion with a notice.
            MqlHelper.mqlNotice(context, ResourceManager.getI18nString(
                    context, "emxSourcingAccelerator.Alert.RFQQuotationDeleteErrorMessage"));
            return 1;
        }
          } catch (Exception ex) {
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            MqlHelper.mqlError(context, ex.getMessage());
            return 1;
          } finally {
            // Closes the object on every path, including the early returns inside the try.
            quotation.closeObject(context, hasAccess);
          }
      }
    
    /**
     * Triggered when the QuotationProductStatus or BidStatus attribute is modified.
     *
     * @param context The Matrix Context Variable
     * @param args trigger arguments
     * @return The integer status code of the evaluation,.
     * 0 indicates pass
     * 1 indicates fail
     * @throws Exception
     */
    public static int triggerRFQQuotationProductAttributesModifyAttributeAction(Context context, String[] args)
            throws Exception {
        // args carry the object id, the modified attribute's schema name, and its new value.
        String quotationProductID = args[0];
        String attrName = args[1];
        String newAttrValue = args[2];
        String targetQuotationProductStatus = PropertyUtil.getSchemaProperty(context,
        		"attribute_QuotationProductStatus");
        String targetBidStatus = PropertyUtil.getSchemaProperty(context,
        		"attribute_BidStatus");
        boolean startRunningState = false;
        
        // Attribute names are compared case-insensitively against the resolved schema names of
        // QuotationProductStatus and BidStatus.
        if (attrName.equalsIgnoreCase(targetQuotationProductStatus)){
            DomainObject quoatationProductAttributeObject = DomainObject.newInstance(context, quotationProductID);
            boolean hasAccess = quoatationProductAttributeObject.openObject(context);
            try{
                // Finds this object's RFQQuotationProductAttributes connection, then the
                // relationship that connection hangs from. The quotation is resolved from that
                // relationship id, and an empty id skips the branch.
                String fromConnectionID = ConnectionHelper.getFromConnectionIdToType(context,
                        quoatationProductAttributeObject, "relationship_RFQQuotationProductAttributes"); 
                String quotationToBProductAttributeRelID = ConnectionHelper.getFromRelID(context, fromConnectionID);
                
                if(quotationToBProductAttributeRelID.length()>0){
                	Quotation quotation = RFQHelper.getRFQQuotationByRelID(context, quotationToBProductAttributeRelID);
                	MapList allLineItems = quotation.getAllLineItems(context);
         
                	int allLineItemsSize = allLineItems.size();
                	// The flag stays true unless some line item is bid on and still neither
                	// Accepted nor Rejected. For example, Accepted, No Bid and Rejected leave it
                	// true, while any other status on a bid item clears it and stops the scan.
                	boolean isAllAccepted = true;
                	for(int i=0;i<allLineItemsSize;i++){
                	   // Each line item's connection id leads to its product-attributes object,
                	   // whose BidStatus and QuotationProductStatus are read from the database.
                	   Map rfqQuoProAttr = ConnectionHelper.getRelatedObjectFromRelToRel(context, 
                			   (String)((Map)allLineItems.get(i)).get("id[connection]"), 
                			   "relationship_RFQQuotationProductAttributes", 
                			   "type_RFQQuotationProductAttributes");
                	  
                	   DomainObject rfqQuotationProductObject = DomainObject.newInstance(context, 
                			   (String)rfqQuoProAttr.get("id"));
                	   String bidStatus = rfqQuotationProductObject.getAttributeValue(context, targetBidStatus);
                	   String  quotationProductStatus = rfqQuotationProductObject.getAttributeValue(context,targetQuotationProductStatus);
                	   if(!bidStatus.equalsIgnoreCase("No Bid") && 
                	!quotationProductStatus.equalsIgnoreCase("Accepted") &&
                	!quotationProductStatus.equalsIgnoreCase("Rejected")){
                		isAllAccepted = false;
                		break;
                	}
         
                  }
                	
                	if(attrName.equalsIgnoreCase(targetQuotationProductStatus)){
                		// An accept or reject notice is sent on every status change, before any
                		// promotion is attempted.
                		sendAcceptRejectNotification(context, quotation.getDomainObject(), newAttrValue, quotationToBProductAttributeRelID);
                	}
                	
                	// Once every line item is settled, the pushed context promotes a Returned
                	// quotation. mxPromote.parent then receives the parent type, the child type
                	// and the connecting relationship, plus maps that require the Completed state
                	// under the quotation and RFQ approval policies.
                	if(isAllAccepted == true){
                		SecurityHelper.pushContext(context);
                		startRunningState=true;
                		if(quotation.getInfo(context,"current").equalsIgnoreCase("Returned"))
                		   quotation.promote(context);
                		
                    	String rfqApprovedPolicy = PropertyUtil.getSchemaProperty(context,
                    			"policy_RFQAPP");
                    	String quotationApprovedPolicy = PropertyUtil.getSchemaProperty(context,
                    			"policy_RFQQuotationAPP");
                    	String rfqType = PropertyUtil.getSchemaProperty(context,"type_RequestToSupplier");
                    	String quotationType = PropertyUtil.getSchemaProperty(context,"type_RTSQuotation");
                    	String childToParentRel = PropertyUtil.getSchemaProperty(context,"relationship_RTSQuotation");
                        HashMap RFQRequiredState = new HashMap();
                        RFQRequiredState.put(rfqApprovedPolicy, "Completed");
                        HashMap quotationRequiredState = new HashMap();
                        quotationRequiredState.put(quotationApprovedPolicy,
                        		"Completed");
                        mxPromote.parent(context, quotation.getDomainObject(), rfqType, childToParentRel, 
                        		quotationType, quotationRequiredState, RFQRequiredState);
                        // The flag is cleared before the pop so the catch block does not pop a
                        // second time.
                        startRunningState=false;
                        SecurityHelper.popContext(context); 
                        
                	}
                }
            }catch(Exception ex){
                LogUtil.error(RFQConstants.PACKAGE_NAME,ex.toString(), ex);
                if(startRunningState){
            	    SecurityHelper.popContext(context);
                }
                // Aborts the whole transaction, so the attribute change itself is undone along
                // with any partial promotion.
                ContextUtil.abortTransaction(context);
                MqlHelper.mqlError(context, ex.getMessage());
                return 1;
          }finally{
              quoatationProductAttributeObject.closeObject(context, hasAccess);
          }
        }
        
        //RFQ No Bid check
        if (attrName.equalsIgnoreCase(targetBidStatus)){
            DomainObject quoatationProductAttributeObject = DomainObject.newInstance(context, quotationProductID);
            if(newAttrValue.equalsIgnoreCase("No Bid") && 
            		!RFQHelper.getRFQQuotationByRelID(context, 
                            ConnectionHelper.getFromRelID(context,
                            		ConnectionHelper.getFromConnectionIdToType(context,
                            		quoatationProductAttributeObject, "relationship_RFQQuotationProductAttributes")))
                            		.getInfo(context,"current").equals("Preliminary")){
                MqlHelper.mqlError(context, ResourceManager.getI18nString(context, 
                		"emxSourcingAccelerator.Alert.RFQNoBidErrorMessage"));
                return 1;
            }
        }
        
        return 0;
    }
    
    /**
     * Promote RFQ Quotation to Complete if there are all no bid line items.
     *
     * @param context The Matrix Context Variable
     * @param rfqQuoID String
     * @return void
     * @throws Exception
     */
    private static void promoteReturnedNoBidQuotationToCompletedState(Context context, String rfqQuoID) 
    		throws Exception
    {
    	// Mirrors the settled-line-items logic of the attribute trigger but requires every line
    	// item to be "No Bid". With an empty line-item list the flag stays true, and the promotion
    	// steps still run.
    	String targetBidStatus = PropertyUtil.getSchemaProperty(context,"attribute_BidStatus");
    	Quotation quotation = new Quotation(context,rfqQuoID);
    	//get all the line items associated
        MapList rfqQuoLineItemList = quotation.getAllLineItems(context); 
        int allLineItemsSize = rfqQuoLineItemList.size();
        boolean isAllNoBid = true;
        for(int i=0;i<allLineItemsSize;i++){
        	Map rfqQuoProAttr = ConnectionHelper.getRelatedObjectFromRelToRel(context, 
        			(String)((Map)rfqQuoLineItemList.get(i)).get("id[connection]"), 
        			"relationship_RFQQuotationProductAttributes", 
        			"type_RFQQuotationProductAttributes");
         	  
        	DomainObject rfqQuotationProductObject = DomainObject.newInstance(context, 
         			(String)rfqQuoProAttr.get("id"));
         	String bidStatus = rfqQuotationProductObject.getAttributeValue(context, targetBidStatus);
         	
         	if(!bidStatus.equalsIgnoreCase("No Bid")){
        		isAllNoBid = false;
        		break;
        	}
        }
        
        if(isAllNoBid == true){
    		// The context is pushed so the quotation promotion and the parent promotion run with
    		// raised access.
    		SecurityHelper.pushContext(context);
    		
    		if(quotation.getInfo(context,"current").equalsIgnoreCase("Returned"))
    		   quotation.promote(context);
    		
        	// Same required-state maps as in the attribute-modify trigger: Completed under the
        	// quotation approval policy for the child and under the RFQ approval policy for the
        	// parent.
        	String rfqApprovedPolicy = PropertyUtil.getSchemaProperty(context,
        			"policy_RFQAPP");
        	String quotationApprovedPolicy = PropertyUtil.getSchemaProperty(context,
        			"policy_RFQQuotationAPP");
        	String rfqType = PropertyUtil.getSchemaProperty(context,"type_RequestToSupplier");
        	String quotationType = PropertyUtil.getSchemaProperty(context,"type_RTSQuotation");
        	String childToParentRel = PropertyUtil.getSchemaProperty(context,"relationship_RTSQuotation");
            HashMap RFQRequiredState = new HashMap();
            RFQRequiredState.put(rfqApprovedPolicy, "Completed");
            HashMap quotationRequiredState = new HashMap();
            quotationRequiredState.put(quotationApprovedPolicy,
            		"Completed");
            
            mxPromote.parent(context, quotation.getDomainObject(), rfqType, childToParentRel, 
            		quotationType, quotationRequiredState, RFQRequiredState);
            SecurityHelper.popContext(context); 
        }
    }
    
    /**
     * Checks the business conditions before promoting the RFQ Quotation from Preliminary state.
     *
     * @param context The Matrix Context Variable
     * @param args trigger arguments
     * @return The integer status code of the evaluation,.
     * 0 indicates pass
     * 1 indicates fail
     * @throws Exception
     */
    public static int triggerQuotationPreliminaryPromoteCheckConditions(Context context, String[] args) throws Exception{
        // Runs the business-rule checks, as distinct from required-field checks, before leaving
        // Preliminary. Every check appends to the same buffer, and any message blocks the
        // promotion.
        String quotationID = args[0];
        try {
        	 MessageBuffer msg  = new MessageBuffer();
        	 Quotation quote = new Quotation(context,quotationID);
        	// Get the RFQ Quotation Attribute DomainObjet
             String rfqQuoAttrDOID = quote.getRFQQuotationAttributeDO(context).getInfo(context,"id");
             MapList rfqQuoAttrDOList = new MapList();
             Map <String,String> rfqQuoAttrDOMap = new HashMap<>();
             rfqQuoAttrDOMap.put("id", rfqQuoAttrDOID);
             rfqQuoAttrDOList.add(rfqQuoAttrDOMap);

             MapList rfqQuoProductAttrList =  quote.getAllRFQQuotationProductAttributesWithoutNoBid(context);
             // The rules are evaluated only when at least one product-attributes object is
             // returned. Otherwise the trigger passes.
             if(rfqQuoProductAttrList.size()>0){
    	         //check quotation product total suc cost and package cost business rule
                 checkRFQQuotationProductAttributesConditions(context, rfqQuoProductAttrList, msg);
                 //ensure primary sub product exist
                 checkQuotationOnlyOnePrimarySubProduct(context, quote, msg);
                 //ensure primary sub product matches set product
                 checkQuotationPrimarySubProductMatchSetProduct(context, quote, msg);
                 //ensure sub product shipping import costs exist
                 checkQuotationSubProductShippingImport(context, quote, msg);
             }
           //show warning messages if any check failed
            if (msg.size() > 0) {
              // A non-empty buffer is shown as a notice and blocks the promotion with 1.
              MqlHelper.mqlNotice(context, msg.toString());
              return 1;
            }
          } catch (Exception ex) {
            // Errors, including number-format failures from the cost comparison, abort the
            // transaction and return 1.
            LogUtil.error(RFQConstants.PACKAGE_NAME, ex.toString(), ex);
            ContextUtil.abortTransaction(context);
            MqlHelper.mqlError(context, ex.getMessage());
            return 1;
          }
          return 0;
    }
    
    /**
     * check quotation product total suc cost and package cost business rule.
     *
     * @param context The Matrix Context Variable
     * @param rfqQuoProAttrList the quotation product attributes
     * @param msg the message buffer
     * @return void
     * @throws Exception
     */
    private static void checkRFQQuotationProductAttributesConditions(Context context, MapList rfqQuoProAttrList,
    		MessageBuffer msg) throws Exception{
      	  // For each product-attributes object, compares total SUC cost with package cost when
      	  // both are present and above zero. A mismatch appends one message and ends the scan.
      	  // BigDecimal.compareTo ignores scale, so "12.50" and "12.5" match, while "10" and "0"
      	  // are skipped because package cost is not above zero. A value that does not parse as a
      	  // number throws NumberFormatException to the caller.
      	  int attrListSize = rfqQuoProAttrList.size();
      	  boolean stop = false;
    	  BigDecimal zeroValueBigDecimal = new BigDecimal(0);
    	  for(int j = 0;j < attrListSize;j++){
      		  DomainObject object = DomainObject.newInstance(context,(String) ((Map) rfqQuoProAttrList.get(j)).get("id"));
      		  //get RFQ Quotation Product Attribute total product suc cost and package cost
      		  String attrTotalProductSUCCost = object.getAttributeValue(context, RFQConstants.ATTR_TOTAL_SUC_COST);
      		  String attrPackageCost = object.getAttributeValue(context, RFQConstants.ATTR_PACKAGE_COST);
      		  
      		  if(attrTotalProductSUCCost!=null && attrTotalProductSUCCost.length()>0
      			&& attrPackageCost!=null && attrPackageCost.length()>0){
        		  
    			  BigDecimal totalFirstCost = new BigDecimal(attrTotalProductSUCCost);
    			  BigDecimal secondCost = new BigDecimal(attrPackageCost);

    			  if(totalFirstCost.compareTo(zeroValueBigDecimal)==1 
    				&& secondCost.compareTo(zeroValueBigDecimal)==1){

    				  if(totalFirstCost.compareTo(secondCost) != 0){
    					  //show business rule warning message when total suc cost and package cost are not equal
    					  HashMap<String,String> msgMap  = new HashMap<>();
    					  msgMap.put("<Field1>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.RFQ.PackageCost"));
    					  msgMap.put("<Field2>", ResourceManager.getI18nString(context,"emxSourcingAccelerator.RFQ.TotalCost"));
    					  msg.append(context, "emxSourcingAccelerator.Common.FieldsNotEqualErrorMessage",msgMap);
    					  stop = true;
    				  }
    			  }
    		  }
    		  
    		  if(stop){
    			  break;
    		  }
    	  }
    	
    }
    
    /**
     * ensure a primary sub product exists
     *
     * @param context The Matrix Context Variable
     * @param quotation the RFQ Quotation
     * @param msg the message buffer
     * @return void
     * @throws Exception
     */
    private static void checkQuotationOnlyOnePrimarySubProduct(Context context, Quotation quotation, MessageBuffer msg) throws Exception{
    	
    	// The soft rule is validated against a checkee built from the quotation id while
    	// RunningState is active. A failed rule appends its own message text.
    	QuotationCheckee quotePSCheckee = new QuotationCheckee(quotation.getObjectId());
    	RunningState.begin(context);
        CheckQuotationIsPrimarySubProductSoftRule quoPSProdBusinessRule = new CheckQuotationIsPrimarySubProductSoftRule();
        if(!quoPSProdBusinessRule.validate(quotePSCheckee)){
        	//show business rule warning message if the primary sub product does not exist
        	msg.append(context, quoPSProdBusinessRule.getMessage().toString());
        }
        RunningState.end();
    }
    
    /**
     * ensure primary sub product matches set product if primary sub product exist
     *
     * @param context The Matrix Context Variable
     * @param quotation the RFQ Quotation
     * @param msg the message buffer
     * @return void
     * @throws Exception
     */
    private static void checkQuotationPrimarySubProductMatchSetProduct(Context context, Quotation quotation, MessageBuffer msg) throws Exception{
        
    	// Same pattern as the primary-sub-product check: wrap the quotation id, validate inside
    	// RunningState, and append the rule's message on failure.
    	QuotationCheckee quotePSMatchSetProdCheckee = new QuotationCheckee(quotation.getObjectId());
    	RunningState.begin(context);
    	CheckQuotationPrimarySubProductMatchSoftRule quoPSMatchSetProdBusinessRule = new CheckQuotationPrimarySubProductMatchSoftRule();
        if(!quoPSMatchSetProdBusinessRule.validate(quotePSMatchSetProdCheckee)){
        	//show business rule warning message if Quotation - Primary Sub Product Doesn't Match Set Product exists
        	msg.append(context, quoPSMatchSetProdBusinessRule.getMessage().toString());
        }
        
        RunningState.end();
    }
    
    /**
     * ensure sub product shipping import costs exist if this is a sub product
     *
     * @param context The Matrix Context Variable
     * @param quotation the RFQ Quotation
     * @param msg the message buffer
     * @return void
     * @throws Exception
     */
    private static void checkQuotationSubProductShippingImport(Context context, Quotation quotation, MessageBuffer msg) throws Exception{
        
    	// Same pattern again, for the sub-product shipping-import cost rule.
    	QuotationCheckee quoteSubProdCheckee = new QuotationCheckee(quotation.getObjectId());
    	RunningState.begin(context);
    	CheckQuotationSubProductShippingImportSoftRule quoSubProdShipImportBusinessRule = new CheckQuotationSubProductShippingImportSoftRule();
        if(!quoSubProdShipImportBusinessRule.validate(quoteSubProdCheckee)){
        	//show business rule warning message if Quotation - Sub Product Shipping Import Costs Don't Match exists
        	msg.append(context, quoSubProdShipImportBusinessRule.getMessage().toString());
        }
        RunningState.end();
    }
    
    /**
     * Send Accept/Reject Quotation notification to the quotation owner
     *
     * @param context The Matrix Context Variable
     * @param quotationDO the quotation
     * @param state the new quotation product status
     * @param quotationToItemRelID the quotation to line item relationship id
     * @return void
     * @throws Exception
     */
    private static void sendAcceptRejectNotification(Context context, DomainObject quotationDO, 
    		String state, String quotationToItemRelID) throws Exception{
    	
        // Supplier and quotation names come from the quotation, and the RFQ name is reached
        // through the line item on the given relationship.
        String supplierName = quotationDO.getInfo(context, RFQConstants.SELECT_SUPPLIER_RESPONSE_NAME);
    	String rfqQuotationID = quotationDO.getInfo(context,"id");
    	Quotation quotation = new Quotation (context, rfqQuotationID);
    	String rfqQuoName = quotationDO.getInfo(context, "name");
        String rfqName = RFQHelper.getLineItemByRelID(context, quotationToItemRelID)
        		.getRFQ(context).getInfo(context, "name");
        
        HashMap<String,String> msgMap  = new HashMap<>();
        msgMap.put("<RFQQuotation#>", rfqQuoName);
        msgMap.put("<RFQ#>", rfqName);
        
        String subject = "";
    	String messageBody = "";
    	// Only "Accepted", in any letter case, selects the accept text. Every other status value
    	// produces the reject subject and body.
    	if(state.equalsIgnoreCase("Accepted")){
    		subject = ResourceManager.getI18nString(context, 
    				"emxSourcingAccelerator.Common.RFQQuotationAcceptQuotationSubject");
    		messageBody = ResourceManager.getI18nString(context,
    				"emxSourcingAccelerator.Common.RFQQuotationAcceptQuotationMessageBody",msgMap);
    		
    	}else{
    		subject = ResourceManager.getI18nString(context, 
    				"emxSourcingAccelerator.Common.RFQQuotationRejectQuotationSubject");
    		messageBody = ResourceManager.getI18nString(context,
    				"emxSourcingAccelerator.Common.RFQQuotationRejectQuotationMessageBody",msgMap);
    	}
     	  
    	// The message goes to the quotation owner, with the supplier name passed along.
    	quotation.notifyOwner(context, subject, null, null, messageBody, null, null, supplierName);	 
    }
    
    /**
     * Batch version of the set-product field checks. It fetches each product-attributes object's
     * parent relationship in one call, then that relationship's selected-component connections,
     * then their fields in a second batch. Factory messages never stop the scan, but a missing
     * country of origin or point of shipment sets stop and ends both loops. RunningState.end runs
     * in the finally block even when a lookup throws.
     */
    private static void checkSetRFQQuotationProductAttrRequiredField(Context context, String templateID, 
    		MapList rfqQuoProAttrList, String type,MessageBuffer msg) throws Exception{
    		try{
    		 RunningState.begin(context);
    		 int attrListSize = rfqQuoProAttrList.size();
    	  	 boolean stop = false;
    	  	 // The select, from the object across RFQQuotationProductAttributes to the
    	  	 // relationship it hangs from, is reused as the key for reading each result map.
    	  	 String name_rfqQuo_rfqQuo_pa=new ExpressionBuilder().to(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).fromrel().id().toString();
    	  	 String[] relOIDs= new String[attrListSize];
    	  	 for(int j = 0;j < attrListSize;j++){
    			 relOIDs[j]= (String) ((Map) rfqQuoProAttrList.get(j)).get("id");
    		 }
    	  		 // One batch read for all ids instead of one query per object. Each result map
    	  		 // holds the parent relationship id under the select string.
    	  		 ObjectInfoRetriever ObjInfoRetrieverObj=new ObjectInfoRetriever(relOIDs);
    	  		 List res = ObjInfoRetrieverObj.getData(new String[]{name_rfqQuo_rfqQuo_pa});
    	  		 //selects for the selected component connections
    	  		 String name_marketingName =new ExpressionBuilder().torel().to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().attribute(RFQConstants.ATTR_MARKETING_NAME);
    	  		 String name_refFactory= new ExpressionBuilder().frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY).toString();
    	  	     String name_CountryOfOrigin=new ExpressionBuilder().attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
    	  	     String name_PointofShipment=new ExpressionBuilder().attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
    	  	     // The TradePoint label is localized once, outside the loops, and reused for every
    	  	     // point-of-shipment message.
    	  	     String name_field1 = ResourceManager.getI18nString(context, "emxFramework.Attribute.TradePoint");
    	  	     for (Iterator itr = res.iterator(); itr.hasNext();) {
    	              Map map = (Map) itr.next();
    	              String relId_rfqQuo_rfqQuo_pa= (String)map.get(name_rfqQuo_rfqQuo_pa);
    	  			QueryConnection conQuo_Component= new QueryConnection(new String[]{"id[connection]"});
    	  			// Lists connections of the selected-component relationship tied to the parent
    	  			// relationship id, returning only their connection ids.
    	  			List conInfoList=conQuo_Component.getRelationDetails(null,null,null,relId_rfqQuo_rfqQuo_pa,RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
    	  			int conInfoListSize = conInfoList.size();
                    if(conInfoListSize>0){
                    	 // Copies the connection ids into an array sized to the result list, so
                    	 // one RelationshipInfoRetriever call fetches all their fields.
                    	 String[] conInfoRela= new String[conInfoListSize];
                    	 int previousVar=0;
                    	 Iterator conItr = conInfoList.iterator();
                         while (conItr.hasNext()) {
                             Map conMap = (Map) conItr.next();
                             String conId_previous= (String)conMap.get("id[connection]");
                             conInfoRela[previousVar]=conId_previous;
                             previousVar++;
                         }
                    	 RelationshipInfoRetriever relationshipRetriever = new  RelationshipInfoRetriever(conInfoRela);
                    	 List resultData = relationshipRetriever.getData(new String[]{name_marketingName,
                    			 name_refFactory,"id",name_CountryOfOrigin,name_PointofShipment});
                   	     Iterator resultItr = resultData.iterator();
                   	     
                   	     while (resultItr.hasNext()) {
                   	    	 // Reset for each component, so the factory decision never carries
                   	    	 // over from the previous one.
                   	    	 String factoryMandatory = "false";
                             Map resultMap = (Map) resultItr.next();
                             String marketingName = (String)resultMap.get(name_marketingName);
                             // Boolean.parseBoolean yields false for null or anything but "true"
                             // in any case, so a missing reference-factory value makes the factory
                             // mandatory.
                             Boolean refFactory = Boolean.parseBoolean((String)resultMap.get(name_refFactory));
                              if(!refFactory){
                            	  factoryMandatory = "true";
                             }
                             // The factory message appears only when the component has no
                             // reference factory and the FactoryMandatoryForPromotion property is
                             // "true".
                             String isFactoryMandatoryValue = FrameworkProperties.getProperty(context, "emxSourcingAccelerator.RFQQuotation.FactoryMandatoryForPromotion");
                             if((factoryMandatory.equalsIgnoreCase(Boolean.TRUE.toString())) && (isFactoryMandatoryValue.equalsIgnoreCase(Boolean.TRUE.toString()))){
                            	  String name_field2=ResourceManager.getI18nString(context,"emxSourcingAccelerator.Common.Factory");
                             	  HashMap<String,String> msgMap  = new HashMap<>();
                     			  msgMap.put("<Field1>", name_field2);
                     			  msgMap.put("<MarketingName>", marketingName);
                     			  msg.append(context, "emxSourcingAccelerator.RFQ.MustEnterValueMessageForProduct",msgMap);
                     		 }
                              String countryOfOrigin = (String)resultMap.get(name_CountryOfOrigin);
                              if(countryOfOrigin==null 
                               || countryOfOrigin.length()==0 || countryOfOrigin.equalsIgnoreCase("Unassigned")){
                             				HashMap<String,String> msgMap  = new HashMap<>();
                             		    // The country-of-origin message uses the attribute
                             		    // constant as the field label, while point of shipment
                             		    // uses the localized TradePoint label.
                             		    msgMap.put("<Field1>", RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
                             			msgMap.put("<MarketingName>", marketingName);
                             			msg.append(context, "emxSourcingAccelerator.RFQ.MustEnterValueMessageForProduct",msgMap);
                             			stop = true;
                             		  }
                              String pointOfShipment = (String)resultMap.get(name_PointofShipment);
                              	  if(pointOfShipment==null 
                             	|| pointOfShipment.length()==0 || pointOfShipment.equalsIgnoreCase("Unassigned")){
                             				HashMap<String,String> msgMap  = new HashMap<>();
                             		    msgMap.put("<Field1>", name_field1);
                             			msgMap.put("<MarketingName>", marketingName);
                             			msg.append(context, "emxSourcingAccelerator.RFQ.MustEnterValueMessageForProduct",msgMap);
                             			stop = true;
                              }
                              // Both the inner and the outer loop break on stop, so no later
                              // component or object is checked after the first missing country or
                              // point of shipment.
                              if(stop){
                      			     break;
                              }
                   	     }
                   	     if(stop){
                   	    	 break;
                   	     }
                    }
                 } 
    		}
    	  finally {
    		 // Always ends the running state begun at the top of this method, including when a
    		 // retrieval throws.
    		 RunningState.end();
    		}
    }        
  }
