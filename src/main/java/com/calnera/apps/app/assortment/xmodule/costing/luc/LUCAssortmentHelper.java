package com.calnera.apps.app.assortment.xmodule.costing.luc;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Trigger and access checks that keep an LUC consistent with the assortment orders and channels
 * that use it.
 */
public final class LUCAssortmentHelper
{
    /**
     * Resource bundle holding every label substituted into the messages below.
     */
    public static final String REGISTER_SUIT = "emxSourcingAcceleratorStringResource";

    /**
     * This method wil check Demotion of AOs when their LUC gets demoted.
     * 
     * @param context
     * @param args first argument is the LUC object id
     * @return int 0 for Success 1 for fail
     * @throws Exception
     */
	 public static int triggerCheckRelatedAOStatusOnDemotion(matrix.db.Context context, String[]args) throws Exception {

         int validTrigger = 0;
         String lucBusId = args[0];
         MessageBuffer   msgFrmt = null;
         
         // Fetches the AOs related to the LUC through the production landed unit cost
         // relationship.
         MapList relatedAOList = ConnectionHelper.getRelatedObjects(context,lucBusId,
         		"type_AssortmentOrder", 
                 "relationship_ProductionLandedUnitCost", 
                 false);

         // Iterate and validate the state of all related AOs
         for (Iterator iterator = relatedAOList.iterator(); iterator.hasNext();) {
         	Map relatedAO = (Map) iterator.next();
             // A null state does not count as cancelled, so such an AO blocks the demotion.
             String aoState = (String)relatedAO.get("current");
             
             // If AO is in Cancelled state then no need to verify further 
             if(null != aoState && aoState.equals("Cancelled"))
             	continue;
             // Demotion of LUC is allowed only if the AO connected is in Cancelled state.
             else {
             	// The first AO that is not cancelled ends the check, so at most one message is
             	// produced.
             	msgFrmt   = new MessageBuffer();
                 Locale      locale     = context.getLocale();
                 HashMap<String, String>     idToValues = new HashMap<String, String>();
                 idToValues.put("<Module 1>", EnoviaResourceBundle.getProperty(context, 
                         REGISTER_SUIT, locale, "emxSourcingAccelerator.Module.LUC"));
                 idToValues.put("<Module 2>", EnoviaResourceBundle.getProperty(context, 
                         REGISTER_SUIT, locale, "emxSourcingAccelerator.Module.AssortmentOrderings"));
                 msgFrmt.append( context,
                         "emxSourcingAccelerator.ErrorMessage.E0084", 
                         idToValues );
                 // The notice is skipped when the buffer is empty, but 1 is still returned and the
                 // demotion is rejected.
                 if ( msgFrmt.size() > 0 )
                 {
                 	MqlHelper.mqlNotice(context, msgFrmt.toString() );
                 }
                 return 1;
             }
         }
         // 0 when there are no related AOs or every one is cancelled.
         return validTrigger;
     }
	 
	 /**
	     * This method wil check Demotion of AOs when their LUC gets demoted.
	     * Unlike triggerCheckRelatedAOStatusOnDemotion, the related non-cancelled AOs are fetched with pushed context.
	     * @param context
	     * @param args first argument is the LUC object id
	     * @return int 0 for Success 1 for fail
	     * @throws Exception
	  */
	 public static int triggerCheckRelatedAOStatusOnDemotion1(matrix.db.Context context, String[]args) throws Exception {

		 String lucBusId = args[0];
		 try
		  {
		 
			 // Paired with RunningState.end() in the finally block, which runs on every exit path.
			 RunningState.begin(context);
			 DomainObject luc = DomainObject.newInstance(context, lucBusId);
	   	  	 ExpressionBuilder currentExpr = new ExpressionBuilder().current();
	   	  	 // Excludes cancelled AOs in the query itself, so any row returned blocks the
	   	  	 // demotion.
	   	  	 FilterCondition notCancelledFltr = new FilterCondition(currentExpr, ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState());
	   	  	 StringList objSelect = new StringList();
	   	  	 objSelect.addElement("id");
	   	  	 objSelect.addElement("current");
	   	  	 
	   	  // Push context to bypass any access check
   	  	 	SecurityHelper.pushContext(context);
	    	// Traverses in the to direction only, one level, selecting id and current for each AO.
	    	MapList aoList = luc.getRelatedObjects(
							context,
							AOConsts.REL_PRODUCTION_LANDED_UNIT_COST,
							AOConsts.TYPE_ASSORTMENT_ORDER,
							objSelect,
							null,
							true,
							false,
							(short) 1,
							notCancelledFltr.toString(),
							"", 0);
	    	//pop out context after the related AOs are fetched
	    	SecurityHelper.popContext(context);
	    	//Is there connected AO 
	    	if(null != aoList && aoList.size() > 0) {
	    		// Message E0085 takes <Module 1>, <Value> and <Module 2>.
	    		MessageBuffer msgFrmt = new MessageBuffer();
	            Locale locale = context.getLocale();
	            HashMap<String, String> idToValues = new HashMap<String, String>();
	            idToValues.put("<Module 1>", EnoviaResourceBundle.getProperty(context, 
                        REGISTER_SUIT, locale, "emxSourcingAccelerator.Module.LUC"));
	            idToValues.put("<Value>", EnoviaResourceBundle.getProperty(context, 
                        REGISTER_SUIT, locale, "emxSourcingAccelerator.Common.Inactive"));
	            idToValues.put("<Module 2>", EnoviaResourceBundle.getProperty(context, 
                        REGISTER_SUIT, locale, "emxSourcingAccelerator.Module.AssortmentOrderings"));
	            msgFrmt.append( context,
	                            "emxSourcingAccelerator.ErrorMessage.E0085", 
	                            idToValues );
	            if ( msgFrmt.size() > 0 )
            {
            	MqlHelper.mqlNotice(context, msgFrmt.toString() );
            }
            // Returning 1 rejects the LUC demotion.
            return 1;  
	    	}
	  }
		 finally{
		  	RunningState.end();
		  }
		 return 0;

	 }
	
	
	 /**
     * This method wil check if Removal of Channels from LUC is eligible.
     * @param context
     * @param args first argument is the LUC object id, second argument is the channel id
     * @return int 0 for Success 1 for fail
     * @throws Exception
     */
	 public static int triggerRemoveLUCChannelPriceCheck(Context context, String[] args)
     throws Exception
	 {
		 try{
			 RunningState.begin(context);
			 String luc = args[0];
			 String channel = args[1];
			 // Filter AOs which are connected to the provided LUC and Channel.  
		 	DomainObject pLUC          = DomainObject.newInstance(context,luc);
		 	ExpressionBuilder currentExpr = new ExpressionBuilder().current();
	        FilterCondition notCancelledFltr = new FilterCondition(currentExpr, ConditionOperator.NOT_EQUAL, AAStates.CANCELLED.getState()) ;
	        // New Filter expression to fetch AO's connected to only provided Channel 
            ExpressionBuilder channelExp = new ExpressionBuilder().from(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_CHANNEL).to().id();
            // Matches AOs whose path from the assortment order relationship through the allocation
            // channel relationship ends at the given channel id.
            FilterCondition channelFltr = new FilterCondition(channelExp, ConditionOperator.EQUAL, channel);
            // Fetch non-cancelled AO's connected to the provided Channel.
            FilterCondition finalFltr  = new FilterCondition();
            // The first condition takes NONE and the second joins with AND, giving: not cancelled
            // AND linked to this channel.
            finalFltr.addCondition(LogicalOperator.NONE, notCancelledFltr);
            finalFltr.addCondition(LogicalOperator.AND, channelFltr);
            StringList objSelect = new StringList();
            objSelect.addElement("id");
            objSelect.addElement("current");
            SecurityHelper.pushContext(context);
            //get related AO objects
            MapList aoList = pLUC.getRelatedObjects(
			    		context,
			    		AOConsts.REL_PRODUCTION_LANDED_UNIT_COST,      
			    		AOConsts.TYPE_ASSORTMENT_ORDER,
			            objSelect,                            
			            null,
			            true,                           
			            false,                            
			            (short)1,                      
			            finalFltr.toString(),      
			            "",
			            0); 
            //pop out context after we get the relation objects(AO id's)
            SecurityHelper.popContext(context);
            // Any non-cancelled AO on this LUC and channel blocks removal of the channel.
            if(null != aoList && aoList.size() > 0) {
					MessageBuffer msgFrmt = new MessageBuffer();
			        Locale locale = context.getLocale();
			        HashMap<String, String> idToValues = new HashMap<String, String>();
			        idToValues.put("<value>", EnoviaResourceBundle.getProperty(context, 
			                REGISTER_SUIT, locale, "emxSourcingAccelerator.Common.Channel"));
			        idToValues.put("<Action>", EnoviaResourceBundle.getProperty(context, 
			                REGISTER_SUIT, locale, "emxSourcingAccelerator.Common.deleted"));
			        idToValues.put("<module>", EnoviaResourceBundle.getProperty(context, 
			                REGISTER_SUIT, locale, "emxSourcingAccelerator.Module.NoNCancelledAssortmentOrdering"));
			        msgFrmt.append( context,
			                   "emxSourcingAccelerator.ErrorMessage.E0083", 
			                    idToValues );
			        if ( msgFrmt.size() > 0 )
			        {
			        	MqlHelper.mqlNotice(context, msgFrmt.toString() );
			        }
			        // Returning 1 rejects the channel removal.
			        return 1;      
            }
	  }
		 finally{
		  	RunningState.end();
		  }
		 return 0;
	 }
	
	 /**
 	 * Checks whether the parent LUC is connected to an Assortment Order
 	 * @param context
 	 * @param args
 	*/
	 public static boolean connectToAOForLUCFreight(matrix.db.Context context,String[] args) throws Exception 
	 {  
		 // lucId first holds the parent id and is then overwritten with the selectable's boolean
		 // text.
		 String lucId = "";
		 String select = "";
		 boolean contextPushed = false;
		 try {
			 RunningState.begin(context);
			 HashMap map   = (HashMap)JPO.unpackArgs(args);
			 lucId         = (String)map.get("parentOID");
			 // With a null or empty parentOID the query is skipped, and the result below is false.
			 if ( lucId != null && lucId.length() > 0 ){
				 DomainObject   luc = DomainObject.newInstance(context,lucId);
				 select = new ExpressionBuilder().to(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).toString();
				 // Push context to bypass any access check
					 SecurityHelper.pushContext(context);
					 contextPushed = true;
					 // This value replaces the id and is interpreted as a boolean below.
					 lucId   = luc.getInfo(context, select);
					 
			 }
		 } finally {
		 // Pop context because we no longer need access check bypass
			 if (contextPushed) {
				 SecurityHelper.popContext(context);
			 }
			 RunningState.end();
		 }  
		 // Only "true" (any case) gives true. Null or other text gives false.
		 return Boolean.parseBoolean(lucId);
	 }
}
