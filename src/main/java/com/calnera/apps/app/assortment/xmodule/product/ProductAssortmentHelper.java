/*
 * Trigger entry points that either block a product-related operation while assortment allocations
 * still depend on the object, or move released Current Assortment Allocation objects back to In
 * Process when product BOM data changes. Most check triggers look up a relationship under a pushed
 * security context, then raise a localized MQL error and return 1 to stop the operation, or return
 * 0 to let it go ahead. The measurement-chart check instead blocks by throwing FrameworkException.
 * The action triggers stamp the BOM refresh timestamp on the changed relationship, work out the
 * product and customer choice ids, and pass them to
 * demoteProductsRelatedCurrentAssortmentAllocationToInProcess, which does all the demoting. Most
 * methods bracket their work with RunningState.begin and RunningState.end, and each
 * SecurityHelper.pushContext is paired with a popContext.
 */
package com.calnera.apps.app.assortment.xmodule.product;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.bom.AssortmentBOM;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

/**
 * Helper class implementing product-related triggers for assortment allocation.
 */
public class ProductAssortmentHelper {
	
	/**
	 * Resource bundle name passed to every EnoviaResourceBundle.getProperty call here to fetch
	 * localized labels for error messages.
	 */
	public static final String REGISTER_SUIT = "emxSourcingAcceleratorStringResource";
	/**
	 * Placeholder key in the message parameter maps; its value is the localized action label put
	 * into the error template.
	 */
	public static final String ACTION = "<Action>";
	

	/**
	 * If the style need to be demoted, and the related "Current Assortment Allocation" instance exist, raise exception.
	 * @param context
	 * @param args
     *            0 - current style object id
     *            1 - destination state of the style object
	 * @return
	 * @throws Exception
	 */
	public static int triggerCheckStyleDemoteWithRelatedAA(Context context, String[] args) throws Exception {
        // Both args are read before the try block, so an args array with fewer than two entries
        // throws before RunningState.begin is ever called.
        String objectId = args[0];
        String targetState = args[1];

        // The finally block makes RunningState.end run on every exit: both early returns, the
        // blocking return and any exception.
        try {
            RunningState.begin(context);

            // With no object id there is nothing to check, so returning 0 lets the demote go
            // ahead.
            if ( (objectId == null) || (objectId.length() <= 0) ) {
                return 0;
            }

            DomainObject domObject = DomainObject.newInstance(context, objectId);
            // if the function was called, there must be a state change involved,
            // we do a double check here to ensure the object is in the right state
            String state = domObject.getInfo(context, "current");
            // When the current state is not the destination state, the check does not apply and
            // the demote is allowed.
            if (!state.equals(targetState)) {
                return 0;
            }

            /**
             * check whether there is any 'Current Assortment Allocation' objects
             * related with the given style
             */
            SecurityHelper.pushContext(context);

            // A to-side probe of the assortment allocation relationship on the style; parseBoolean
            // gives false for any value other than a case-insensitive "true", including null.
            String relExp = (new ExpressionBuilder()).to(AAConsts.REL_ASSORTMENT_ALLOCATION).toString();
            boolean relatedAA = Boolean.parseBoolean(domObject.getInfo(context, relExp));

            // The context is popped right after the read, so the label lookups and the error below
            // run under the caller's own context.
            SecurityHelper.popContext(context);

            // if there is no 'Current Assortment Allocation' objects related with the given style,
            // just return
            if (!relatedAA) return 0;

            // otherwise, raise exception with the message
            MessageBuffer messageBuffer = new MessageBuffer();
            // Raw map from template placeholder to localized text; MessageBuffer.append gets the
            // E0114 template together with these substitutions.
            Map tempMap = new HashMap();

            Locale locale = context.getLocale();
            // The module placeholder gets the Product label and the action placeholder gets the
            // Demote label.
            tempMap.put("<Module>", EnoviaResourceBundle.getProperty(context, REGISTER_SUIT, locale, "emxSourcingAccelerator.Common.Product"));
            tempMap.put(ACTION, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT, locale, "emxSourcingAccelerator.Common.Demote"));
            messageBuffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0114"), tempMap);
            // The error is raised only when the buffer produced text, but 1 is returned in either
            // case, so a style with a related allocation always fails this trigger.
            if (messageBuffer.size() > 0) {
	        	MqlHelper.mqlError(context, messageBuffer.toString());
            }

            // A non-zero return tells the trigger framework to block the state change.
            return 1;
        } finally {
            RunningState.end();
        }
    }//End triggerCheckStyleDemoteWithRelatedAA

	/**
	 * If the Product or Variant is deleted and there still exist "Current Assortment Allocation" related, then the operation will be blocked and
	 * an error message will be displayed.
	 * @param context
	 * @param args
     *            0 - object id
     *            1 - type of the object
	 * @return
	 * @throws Exception
	 */
	public static int triggerCheckTypeDeleteForRelatedAA(Context context, String[] args) throws Exception {
		// There is no try/finally here. Each return path calls RunningState.end itself, so any new
		// return added to this method must do the same.
		String objectId = args[0];
		String type = args[1];
		RunningState.begin(context);
		if((objectId == null) || (objectId.length() <= 0) ) {
			RunningState.end();
			return 0;
		}
		DomainObject domObject = DomainObject.newInstance(context, objectId);

		// check whether there is any 'Current Assortment Allocation' objects
		// related with the given style

		String relExp = null;
		// messageAttribute and actionAttribute stay null for products, BOM variants and
		// measurement charts; only the customer-choice branch and the fallback branch below read
		// them.
		String messageAttribute = null;
		String actionAttribute = null;

		// Picks which relationship to probe. The order matters: products are matched by kind
		// (subtypes included), BOM variant, customer choice and product delivery by exact type
		// name from args[1] (case-insensitive), measurement chart by kind, and anything else falls
		// back to the drop-date relationship. A Customer Choice, for example, probes the
		// allocation-customer-choice relationship and carries the Delete action key.
		if(domObject.isKindOf(context, AAConstants.TYPE_PRODUCTS)){
			relExp = AAConsts.REL_ASSORTMENT_ALLOCATION;
		} else if (ApparelDomainConstants.TYPE_BOM_VARIANT.equalsIgnoreCase(type)) {
			relExp = AAConstants.REL_VARIANT_ASSORTMENT;
		} else if (AAConstants.TYPE_CUSTOMER_CHOICE.equalsIgnoreCase(type)) {
			relExp = AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE;
			messageAttribute = "emxSourcingAccelerator.Common.CustomerChoice";
			actionAttribute = "emxSourcingAccelerator.Action.Delete";
		} else if (AAConstants.TYPE_PRODUCT_DELIVERY.equalsIgnoreCase(type)) {
			relExp = AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY;
			messageAttribute = "emxSourcingAccelerator.Common.DeliveryDetailsorDropDateSet";
			actionAttribute =  "emxSourcingAccelerator.Common.EditorDelete"; 
		} else if (domObject.isKindOf(context,AAConstants.TYPE_MEASUREMENT_CHART)) {
			relExp = AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART;
		} else {
			// otherwise, check the drop date relationship
			relExp = AAConsts.REL_ALLOCATION_DROP_DATE;
			messageAttribute = "emxSourcingAccelerator.Common.DeliveryDetailsorDropDateSet";
			actionAttribute =  "emxSourcingAccelerator.Common.EditorDelete"; 
		}

		SecurityHelper.pushContext(context);
		// Builds a to-side select on the chosen relationship and reads it as a boolean under the
		// pushed context.
		String relAAExp = (new ExpressionBuilder()).to(relExp).toString();
		
		boolean relatedAA = Boolean
				.parseBoolean(domObject.getInfo(context, relAAExp));

		SecurityHelper.popContext(context);

		// Without a related allocation the method falls through to the final RunningState.end and
		// returns 0.
		if (relatedAA) {
			MessageBuffer messageBuffer = new MessageBuffer();
			Map tempMap = new HashMap();
			Locale locale = context.getLocale();
			String msgString = null;
			// The message branches test the type again with isKindOf. Here BOM variant is matched
			// by kind, whereas the relationship choice above used an exact name, so the two chains
			// can land in different branches for a subtype.
			if(domObject.isKindOf(context, AAConstants.TYPE_PRODUCTS)){
				tempMap.put(ACTION, EnoviaResourceBundle.getProperty(
					context, REGISTER_SUIT, locale,
					"emxSourcingAccelerator.Common.Delete"));
				tempMap.put("<Module>", EnoviaResourceBundle.getProperty(context,
						REGISTER_SUIT, locale,
						"emxSourcingAccelerator.Common.Product"));
				// Products and BOM variants share template E0114; only the module label differs.
				msgString = "emxSourcingAccelerator.ErrorMessage.E0114";
			} else if (domObject.isKindOf(context, ApparelDomainConstants.TYPE_BOM_VARIANT)) {
				tempMap.put(ACTION, EnoviaResourceBundle.getProperty(context,
						REGISTER_SUIT, locale,
						"emxSourcingAccelerator.Common.Delete"));
				tempMap.put("<Module>", EnoviaResourceBundle.getProperty(context,
						REGISTER_SUIT,locale,"emxApparel.Label.BOMVariant"));
				msgString ="emxSourcingAccelerator.ErrorMessage.E0114";
			}else if(domObject.isKindOf(context,AAConstants.TYPE_MEASUREMENT_CHART)){
				tempMap.put(ACTION, EnoviaResourceBundle.getProperty(context,
						REGISTER_SUIT,locale,
						"emxSourcingAccelerator.Common.MeasurementChart.Delete"));
				// Measurement charts use template E0152, which is filled with the action label
				// only.
				msgString ="emxSourcingAccelerator.ErrorMessage.E0152";
			} else if (domObject.isKindOf(context,AAConstants.TYPE_CUSTOMER_CHOICE)) {
				// E0176 takes the action text as parameter 0 and the module text as parameter 1.
				// Both come from the keys set in the customer-choice branch of the relationship
				// choice.
				Message alert = new Message("E0176", Message.MessageType.ERROR);
				com.calnera.apps.app.core.text.Message action = new com.calnera.apps.app.core.text.Message(
						actionAttribute);
				com.calnera.apps.app.core.text.Message moduel = new com.calnera.apps.app.core.text.Message(
						messageAttribute);
				alert.setParameter(0, action.toString());
				alert.setParameter(1, moduel.toString());
				String errmsg = alert.toString();
				if (errmsg != null && errmsg.length() > 0) {
					// This branch raises the error directly through an MQL "error" command with
					// the text bound to $1, rather than through MessageBuffer and MqlHelper.
					MqlUtil.mqlCommand(context, "error $1",
							new String[] { errmsg });
				}
				// This branch returns early and skips the shared tail below, so it ends
				// RunningState itself.
				RunningState.end();
				return 1;
			} else {
				// The fallback covers product delivery and drop-date objects. It fills <value>,
				// the action and <module> for template E0083, using the keys from the matching
				// relationship branch.
				tempMap.put("<value>",
						EnoviaResourceBundle.getProperty(context, REGISTER_SUIT, locale,
								messageAttribute));
				tempMap.put(ACTION, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT, locale,
						actionAttribute));
				tempMap.put("<module>", EnoviaResourceBundle.getProperty(
						context, REGISTER_SUIT, locale,
						"emxSourcingAccelerator.Common.Assortment"));
				msgString = "emxSourcingAccelerator.ErrorMessage.E0083";
			}
			
			messageBuffer.append(context,
					ResourceManager.getI18nString(context, msgString), tempMap);
			// Shared tail for every branch except customer choice: raise the built message if it
			// is non-empty, then block.
			if (messageBuffer.size() > 0) {
				MqlHelper.mqlError(context, messageBuffer.toString());
			}
			RunningState.end();
			return 1;
		}
		RunningState.end();
		return 0;
	}

	/**
	 * If the Product removed from the Channel, and the product related "Current Assortment Allocation" exist, then the operation will be
	 * blocked and an error message will be displayed.
	 * @param context
     * @param args
     *            0 - the channel object to which the product was assigned
	 *            1 - the product being removed from the channel
	 * @return
	 * @throws Exception
	 */
	public static int triggerCheckRelationshipDeleteForRelatedAA(Context context, String[] args) throws Exception {

		String objectId = args[0];				// the channel object to which the product was assigned
		// The other end of the relationship being deleted; it is only inspected when the first
		// object is a channel.
		String relatedObjectId = args[1];		// the product being removed from the channel

		// RunningState.begin runs before validation, so the early return just below must also end
		// it.
		RunningState.begin(context);

		// do a regular checking
		if ( (objectId == null) || (objectId.length() <= 0) ||
			 (relatedObjectId == null) || (relatedObjectId.length() <= 0) ) {
			RunningState.end();
			return 0;
		}

		// relatedAA stays false unless the source object is a channel, so deletes from any other
		// kind of object are never blocked.
		boolean relatedAA = false;
		String relName = null;

		DomainObject domObject = DomainObject.newInstance(context, objectId);
		// The push comes before the isKindOf test, so both the type check and the probe of the
		// product run under the pushed context.
		SecurityHelper.pushContext(context);

		// if the source object is the channel, and the related object is the product (style/variant), we need to check AAs for products
		if ( domObject.isKindOf(context, AAConstants.TYPE_CHANNEL) ) {
			DomainObject relatedObject = DomainObject.newInstance(context, relatedObjectId);

			String relStr = (new ExpressionBuilder()).to(AAConsts.REL_ASSORTMENT_ALLOCATION).toString();
			// The probe runs on the product, not on the channel: any assortment allocation tied to
			// the product blocks removing it from any channel.
			relatedAA = Boolean.parseBoolean(relatedObject.getInfo(context, relStr));

            // relName is set only in this branch; it is read only when relatedAA is true, and only
            // this branch can set that.
            relName = "emxSourcingAccelerator.Common.Channel";
		}

		SecurityHelper.popContext(context);

		if( relatedAA ) {
            // if related AA exist, throw an exception for blocking the operation
            Message alert = new Message("E0176", Message.MessageType.ERROR);
            // Action label "remove" and module label Channel become parameters 0 and 1 of template
            // E0176.
            Message action = new Message("emxSourcingAccelerator.Common.remove");
            Message moduel = new Message(relName);
            alert.setParameter(0, action.toString());
            alert.setParameter(1, moduel.toString());
            String errmsg = alert.toString();
            if (errmsg != null && errmsg.length() > 0) {
                // A non-empty message is raised as an MQL error; return 1 blocks the disconnect in
                // either case.
                MqlHelper.mqlError(context, errmsg);
            }
            RunningState.end();
            return 1;
		}

		RunningState.end();
		return 0;
	}

	/**
	 * Block changing the relationship's selection status if there are any assortment allocation associated with it.
	 * @param context
	 * @param args
     *            0 - product delivery object id
     *            1 - id of the relationship whose attribute is modified
     *            2 - modified attribute name
	 * @return
	 * @throws Exception
	 */
	public static int triggerCheckRelModAttrForRelatedAA(Context context, String[] args) throws Exception {

		String objectId = args[0];				// product delivery object id
		// This is a relationship that hangs off other relationships; the MQL prints below walk its
		// fromrel chain.
		String relId = args[1];					// id of the relationship whose attribute is modified
		String attrName = args[2];				// modified attribute name

		// do a regular checking
		if ( !attrName.equals(ApparelSourcingDomainConstants.ATTR_SELECTION_STATUS) ) {
			// Any attribute other than Selection Status is ignored. This return comes before
			// RunningState.begin, so there is nothing to end.
			return 0;
		}

		RunningState.begin(context);

		String deliveryDetailsId = objectId;
		String channelId = "";
		String customerChoiceId = "";
		String productId = "";
		// The three templates are identical. $1 is bound to the connection id and $2 to the
		// select; "dump" prints only the value.
		String cQuery = "print connection \"$1\" select $2 dump";
		String rQuery = "print connection \"$1\" select $2 dump";
		String aQuery = "print connection \"$1\" select $2 dump";

		// One MQLCommand is reused for all three prints, so each getResult is read right after its
		// execute and before the next call replaces it.
		MQLCommand mqlCommand = new MQLCommand();
		// One hop up the fromrel chain, the to end is the customer choice. Two hops up, the from
		// end is the channel and the to end is the product.
		mqlCommand.executeCommand(context,cQuery,new String[] {relId,"fromrel.to.id"});
		customerChoiceId = mqlCommand.getResult();

		mqlCommand.executeCommand(context,rQuery,new String[] {relId,"fromrel.fromrel.from.id"});
		channelId = mqlCommand.getResult();


		mqlCommand.executeCommand(context,aQuery,new String[] {relId,"fromrel.fromrel.to.id"});
		productId = mqlCommand.getResult();


		// Type name searched by findObjects below; the "*" name pattern accepts objects of every
		// name.
		String objSelect = "Assortment Allocation";
		// Channel name, customer choice marketing name and delivery period are returned with each
		// matched allocation next to its id.
		String channelNameSelectable = (new ExpressionBuilder()).from(AAConsts.REL_ALLOCATION_CHANNEL).to().name().toString();
		String customerChoiceNameSelectable = (new ExpressionBuilder()).from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().attribute(AAConstants.ATTR_MARKETING_NAME).toString();
		String deliveryPeriodSelectable = (new ExpressionBuilder()).from(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).to().attribute(AAConstants.ATTR_PERIOD).toString();

		StringList objList = new StringList(1);
		objList.add(DomainConstants.SELECT_ID);
		objList.add(customerChoiceNameSelectable);
		objList.add(deliveryPeriodSelectable);
		objList.add(channelNameSelectable);

		// Id selects evaluated on each allocation, for comparison against the ids found above.
		String customerChoiceIdSelectable = (new ExpressionBuilder()).from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id().toString();
		String deliveryDetailsIdSelectable = (new ExpressionBuilder()).from(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).to().id().toString();
		String channelIdSelectable = (new ExpressionBuilder()).from(AAConsts.REL_ALLOCATION_CHANNEL).to().id().toString();

		// The delivery condition compares against args[0], the product delivery object on which
		// the attribute changed.
		FilterCondition customerChoiceCon = new FilterCondition(customerChoiceIdSelectable, ConditionOperator.EQUAL, customerChoiceId);
		FilterCondition deliveryDetailsCon = new FilterCondition(deliveryDetailsIdSelectable, ConditionOperator.EQUAL, deliveryDetailsId);
		FilterCondition channelCon = new FilterCondition(channelIdSelectable, ConditionOperator.EQUAL, channelId);

		String productIdSelectable = (new ExpressionBuilder()).from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
		FilterCondition productCon = new FilterCondition(productIdSelectable, ConditionOperator.EQUAL, productId);

		// The first clause goes in with NONE and the rest with AND. An allocation matches only
		// when its customer choice, delivery, channel and product all equal these four ids; if any
		// one differs, for example another channel, it does not count.
		FilterCondition condition = new FilterCondition();
		condition.addCondition(LogicalOperator.NONE, customerChoiceCon);
		condition.addCondition(LogicalOperator.AND, deliveryDetailsCon);
		condition.addCondition(LogicalOperator.AND, channelCon);
		condition.addCondition(LogicalOperator.AND, productCon);

		SecurityHelper.pushContext(context);

		// The search runs under the pushed context, so allocations are found whatever the caller's
		// own access.
		MapList feList = DomainObject.findObjects(context, objSelect, "*", condition.toString(), objList);

		SecurityHelper.popContext(context);

		// A single matching allocation is enough to block unchecking the delivery selection.
		if( feList != null && feList.size() > 0 ) {
            // if related AA exist, throw an exception for blocking the operation
            Message alert = new Message("E0176", Message.MessageType.ERROR);
            Message action = new Message("emxSourcingAccelerator.Common.Action.UnCheck");
            Message moduel = new Message("emxSourcingAccelerator.Common.SelectedDelivery");
            alert.setParameter(0, action.toString());
            alert.setParameter(1, moduel.toString());
            String errmsg = alert.toString();
            if (errmsg != null && errmsg.length() > 0) {
                // E0176 is filled with the UnCheck action label and the Selected Delivery label.
                MqlHelper.mqlError(context, errmsg);
            }
            RunningState.end();
            return 1;
		}

		RunningState.end();
		return 0;
	}


	/**
	 * Maintain products' contained assortment allocation's attribute "Refresh Timestamp"
	 * This new trigger will be fired while Trim_Finish, Trim_Size or other attribute changed.
	 * args:
	 * 0 -object id
	 * 1 -attributeName
	 * 2 -precise choice rel id
	 */
	public static int triggerCustomerChoiceAttributeModifyAttributeAction(Context context, String[] args) throws Exception{

		String objectId = args[0];
		String attributeName = args[1];
		String relId = args[2];

		// Selects read off the precise-choice relationship: the to end is the customer choice. The
		// product is either the from end of the parent relationship or, when that is absent, the
		// from end reached through the product-version-add mid relationship.
		String customerChoiceIdExp = new ExpressionBuilder().to().id().toString();
		String productIdExp = new ExpressionBuilder().fromrel().from().id().toString();
		String productIdTomidExp = new ExpressionBuilder().fromrel().tomid(AAConstants.REL_PRODUCT_VERSION_ADD).from().id().toString();


		DomainRelationship relationship = DomainRelationship.newInstance(context, relId);

		// Only trim finish, trim size, "other" and the BOM refresh timestamp itself start the
		// demote, and only for a non-empty object id.
		if((attributeName.equals(AAConstants.ATTR_TRIM_FINISH) || attributeName.equals(TrimConstants.ATTR_TRIM_SIZE)
				|| attributeName.equals(AAConstants.ATTR_OTHER) || AOConstants.ATTR_BOM_REFRESH_TIMESTAMP.equals(attributeName))
				&& objectId.length()>0){
			// When the timestamp itself was the changed attribute it is not written again; for the
			// other three it is set to the server's current time.
			if(!AOConstants.ATTR_BOM_REFRESH_TIMESTAMP.equals(attributeName)) {
				relationship.setAttributeValue(context, AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());
			}

			SecurityHelper.pushContext(context);
			StringList strList = new StringList();
			strList.add(productIdExp);
			strList.add(productIdTomidExp);
			strList.add(customerChoiceIdExp);
			Hashtable returnedData = relationship.getRelationshipData(context,strList);
			// The direct path is preferred whenever its key came back; otherwise the tomid path is
			// used. getValue copes with either a StringList or a String value.
			String productId = returnedData.containsKey(productIdExp) ? getValue(returnedData.get(productIdExp)) : getValue(returnedData.get(productIdTomidExp));
			String customerchoiceId = getValue(returnedData.get(customerChoiceIdExp));
			// The context is popped before the demote call, which pushes its own context and pops
			// it in its own finally.
			SecurityHelper.popContext(context);

			// If productId comes back empty, the demote method looks up the product from the
			// customer choice.
			demoteProductsRelatedCurrentAssortmentAllocationToInProcess(context,productId,customerchoiceId);
			if (!UIUtil.isNullOrEmpty(objectId)) {
				DomainObject customerchoice = DomainObject.newInstance(context,objectId);
				customerchoice.getInfo(context,strList);
			}
		}

		return 0;
	}

	/**
	 * args:
	 * 0 - object id
	 * 1 - attribute name
	 * 2 - relId
	 */
	public static int triggerComponentModifyAttributeAction(Context context, String[] args) throws Exception{
		String objectId = args[0];
		String attributeName = args[1];
		String relId = args[2];

		DomainRelationship relationship = null;
		// A non-empty relationship id always gets a fresh BOM refresh timestamp, whatever
		// attribute changed.
		if(relId.length() > 0) {
			relationship = DomainRelationship.newInstance(context,relId);
			relationship.setAttributeValue(context, AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());
		}

		// Only the refresh timestamp or the ATTR_TRIM_SISE attribute go on to demote allocations;
		// any other attribute stops after the timestamp write.
		if(relationship!=null && (attributeName.equals(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP)
				|| AAConstants.ATTR_TRIM_SISE.equals(attributeName))){
			// The from end of the relationship is taken as the product, with the
			// product-version-add mid relationship as the second choice.
			String fromRelId = new ExpressionBuilder().from().id().toString();
			String tomidId = new ExpressionBuilder().tomid(AAConstants.REL_PRODUCT_VERSION_ADD).from().id().toString();
			StringList strList = new StringList();
			strList.add(fromRelId);
			strList.add(tomidId);
			Hashtable returnedData = relationship.getRelationshipData(context,strList);
			String productId = null;

			// The direct key takes priority. If neither key is returned, productId stays null and
			// the method returns 0.
			if(returnedData.containsKey(fromRelId)){
				productId = getValue(returnedData.get(fromRelId));
			}else if(returnedData.containsKey(tomidId)){
				productId = getValue(returnedData.get(tomidId));
			}

			// With no customer choice passed, every released allocation of the product and its
			// versions is demoted, and the demote result (0 or 1) is this trigger's result.
			if(productId!= null && productId.length()> 0)
				return demoteProductsRelatedCurrentAssortmentAllocationToInProcess(context,productId,null);

		}

		return 0;
	}



	/**
	 * Demote a related "Current Assortment Allocation" instance if there is any.
	 * @param context
     * @param args
     *            customerChoiceId - selected Customer Choice's object id
     *            relationshipId - selected Customer Choice or Product Choice Relationship id
     *            relationshipName - must be Precise Choice rel name
     *            customerchoiceType - cc object type
	 * @return
	 * @throws Exception
	 */
	public static int triggerCustomerChoiceAttributeConnectDisconnectAction(Context context, String[] args) throws Exception {

		// args[0] holds the relationship name and args[1] the customer choice id; args[2] is the
		// relationship id and args[3] the customer choice type.
		String customerChoiceId = args[1];
		String relName = args[0];
		String relId = args[2];
		String customerchoiceType = args[3];

		 // if rel id string is empty, return
		if (!relName.equals(AAConstants.REL_PRECISE_CHOICE)
				|| customerChoiceId.length() <= 0
				&& relId.length() <= 0)
			return 0;


		// Reaching here means the relationship is Precise Choice and at least one of the two ids
		// is non-empty, since && binds tighter than || in the guard above.
		String productIdExp = null;
		String customerChoiceId2Exp = null;
		productIdExp =(new ExpressionBuilder()).fromrel().from().id().toString();
		customerChoiceId2Exp =(new ExpressionBuilder()).to().id().toString();
		// RunningState.begin runs before the try, and the finally ends it on the demote return,
		// the fall-through return and any exception.
		RunningState.begin(context);
		// The CurrentAABOM trigger switch is off while the demote runs and is turned back on in
		// the finally block.
		AssortmentBOM domBom = new CurrentAABOM();

		try {
			domBom.turnOffTrigger();
			String productId = "";
			String customerChoiceId2 = "";

			// For an object whose type is exactly Customer Choice, only its id is passed on and
			// productId stays empty, so the demote method finds the product through the
			// product-choices relationship. Any other type stamps the relationship and reads both
			// ids from it.
			if (customerchoiceType != null && customerchoiceType.equals(AAConstants.TYPE_CUSTOMER_CHOICE)){
				customerChoiceId2 =customerChoiceId;
			}else{
				DomainRelationship relObject = new DomainRelationship(relId);
				relObject.setAttributeValue(context, AOConstants.ATTR_BOM_REFRESH_TIMESTAMP, UtilHelper.getServerCurrentTime());
				StringList relSelects = new StringList();
				relSelects.add(productIdExp);
				relSelects.add(customerChoiceId2Exp);
				Hashtable returnedData = relObject.getRelationshipData(context, relSelects);
				customerChoiceId2 = getValue(returnedData.get(customerChoiceId2Exp));
				productId = getValue(returnedData.get(productIdExp));
			}

			// When no customer choice id can be resolved, nothing is demoted and 0 is returned.
			if (customerChoiceId2 != null && customerChoiceId2.length() > 0) {
				return demoteProductsRelatedCurrentAssortmentAllocationToInProcess(context, productId, customerChoiceId2);
			}
		}finally{
			 domBom.turnOnTrigger();
			 RunningState.end();
		}
		return 0;
	}

	/**
	 * Get String from Object
	 * @param obj
	 * @return
	 */
	private static String getValue(Object obj){
		// Returns the first entry of a StringList, or the String itself when the cast to
		// StringList fails. A null value or an empty list gives "": for example ["1.2.3"] gives
		// "1.2.3" and null gives "".
		String productID = "";
		try{
			StringList strList = (StringList)obj;
			if(strList!=null && strList.size()>0){
				productID = (String) (strList).get(0);
			}
		}catch(ClassCastException e){
			// An object that is neither a StringList nor a String makes this cast throw out of the
			// method, because the sibling catch does not cover exceptions thrown inside this
			// handler.
			productID = (String)obj;
		}catch(Exception e){
			e.printStackTrace();
		}
		return productID;
	}
	/**
	 * On product object, when appending FCR timestamp with current time, the
	 * related demote trigger need to be fired so that related AA instances will
	 * be demoted.
	 *
	 * @param context
	 * @param args
     *            objectId - style or variant for which to send off BOM refresh
     *            attrName - expect an attibute for fabric component refresh timestamp
	 * @return
	 * @throws Exception
	 */
	public static int triggerUpdateFabricComponentRefreshtimestamp(Context context, String[] args) throws Exception {
		// args[0] is the style or variant object id; args[1] is the name of the attribute that
		// changed.
		String objectId = args[0];		// style or variant object id
		String attrName = args[1];		// expect an attibute for fabric component refresh timestamp
		// Only a change to the fabric component refresh timestamp on a non-empty id demotes, with
		// no customer-choice filter, so every released allocation of the product is affected.
		if (attrName.equals(ProductEnhanceConstants.ATTR_FABRIC_COMPONENT_REFRESH_TIMESTAMP) && objectId.length() > 0) {
			return demoteProductsRelatedCurrentAssortmentAllocationToInProcess(context, objectId, null);
		}

		return 0;
	}

	/**
	 * Demote some Assortment Allocation to In Process state.
	 *
	 * @param context
	 * @param productId
	 *            - the given product's id.
	 * @param customerChoiceId
	 *            - the given customerChoiceId's id.
	 * @return
	 * @throws Exception
	 */
	private static int demoteProductsRelatedCurrentAssortmentAllocationToInProcess(
			Context context, String productId, String customerChoiceId)
			throws Exception {
		// With only a customer choice id given, the product is read from the from end of the
		// product-choices relationship that points to it.
		if (customerChoiceId != null && customerChoiceId.length() > 0
				&& (productId == null || productId.length() == 0)) {
			DomainObject dmo = DomainObject.newInstance(context, customerChoiceId);
			productId = dmo.getInfo(context,
					"to[" + AAConstants.REL_PRODUCT_CHOICES + "].from.id");
		}
		// Without a product id there is nothing to look up, so 0 is returned and the caller's
		// operation goes ahead.
		if (productId == null || productId.length() == 0) {
			// if source and related object is null or empty string, return
			return 0;
		}
		DomainObject domObj = DomainObject.newInstance(context, productId);
		// objectSelect starts with just the id; the sub-product id select is added later, so the
		// allocation and sub-product queries in the loop share this list.
		StringList objectSelect = new StringList();
		objectSelect.add(DomainConstants.SELECT_ID);
		// Builds the "current" select on its own; the released-state filter below is written
		// against it.
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		expressionBuilder.current();
		// Any exception in the try is logged and turned into a return of 1 instead of being
		// thrown; the finally block always pops the context and ends RunningState.
		try {
			RunningState.begin(context);
			SecurityHelper.pushContext(context);
			// Two sets of selects for when the given id is a BOM holder. One reads the object on
			// the from end of the BOM holder relationship. The other reads one step further,
			// through the assortment sub-product relationship. Each set returns id, type, state
			// and linked customer choice.
			String subProductIdFromCustomerChoicePath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from().id().toString();
			String subProductTypeFromCustomerChoicePath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from().type().toString();
			String subProductCurrentFromCustomerChoicePath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from().current().toString();
			String customerChoiceIdFromCustomerChoicePath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from()
					.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id().toString();

			String subProductIdFromProductPath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from()
					.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id().toString();
			String subProductTypeFromProductPath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from()
					.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type().toString();
			String subProductCurrentFromProductPath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from()
					.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().current().toString();
			String customerChoiceIdFromProductPath = (new ExpressionBuilder())
					.to(AAConsts.REL_BOM_HOLDER).from()
					.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from()
					.from(AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id().toString();

			StringList selectStmts = new StringList();
			selectStmts.add("type");
			selectStmts.add(subProductIdFromCustomerChoicePath);
			selectStmts.add(subProductTypeFromCustomerChoicePath);
			selectStmts.add(subProductCurrentFromCustomerChoicePath);
			selectStmts.add(customerChoiceIdFromCustomerChoicePath);

			selectStmts.add(subProductIdFromProductPath);
			selectStmts.add(subProductTypeFromProductPath);
			selectStmts.add(subProductCurrentFromProductPath);
			selectStmts.add(customerChoiceIdFromProductPath);
			// All eight paths and the type are fetched in one getInfo call so the BOM-holder
			// branch can decide without another query.
			Map mapInfo = domObj.getInfo(context, selectStmts);
			String type = (String) mapInfo.get("type");
			// For a BOM holder, the sub-product path wins; the direct path is used only when the
			// sub-product path gave no id. The object is demoted only if it is a released Current
			// Assortment Allocation and either no customer choice filter was given or the filter
			// equals its customer choice. The method then returns 0 without walking product
			// versions.
			if (AAConstants.TYPE_BOM_HOLDER.equals(type)) {
				String relatedObjectId = (String) mapInfo.get(subProductIdFromProductPath);
				String relatedObjectType = (String) mapInfo.get(subProductTypeFromProductPath);
				String relatedObjectCurrent = (String) mapInfo.get(subProductCurrentFromProductPath);
				String customerChoiceId2 = (String) mapInfo.get(customerChoiceIdFromProductPath);
				if (relatedObjectId == null) {
					relatedObjectId = (String) mapInfo.get(subProductIdFromCustomerChoicePath);
					relatedObjectType = (String) mapInfo.get(subProductTypeFromCustomerChoicePath);
					relatedObjectCurrent = (String) mapInfo.get(subProductCurrentFromCustomerChoicePath);
					customerChoiceId2 = (String) mapInfo.get(customerChoiceIdFromCustomerChoicePath);
				}
				if(AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION
								.equals(relatedObjectType)
						&& AAStates.RELEASED.getState().equals(
								relatedObjectCurrent)
						&& (customerChoiceId == null
								|| customerChoiceId.length() == 0
								|| (customerChoiceId != null && customerChoiceId
										.equals(customerChoiceId2)))){
					DomainObject domRelatedObj = DomainObject
							.newInstance(context,
									relatedObjectId);
					domRelatedObj.setState(context,
						AAStates.IN_PROCESS.getState());
				}
				return 0;
			} else if (DomainConstants.TYPE_PART.equals(type)) {
				// For a Part, the owning product is found through the product EBOM relationship,
				// and domObj switches to it only when that id is non-empty.
				productId = domObj.getInfo(
						context,
						(new ExpressionBuilder()).to(
								StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from()
								.id().toString());
				if (!UIUtil.isNullOrEmpty(productId)) domObj = DomainObject.newInstance(context, productId);
			}

			/**
			 * Filter the currentAAObject's "Current" to "Released"
			 */
			FilterCondition filterCondition = new FilterCondition(
					expressionBuilder.toString(), ConditionOperator.EQUAL,
					AAStates.RELEASED.getState());

			// The list starts with the product itself; each related Products object on the
			// product-version relationship is appended after it.
			List<String> productIdList = new ArrayList<String>();
			productIdList.add(productId);

			// A one-level walk over the product-version relationship, limited to Products types
			// and returning only ids.
			MapList productVersionList = domObj.getRelatedObjects(context,
					ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION,
					AAConstants.TYPE_PRODUCTS, false, true, 1, objectSelect,
					null, // relationshipSelects
					"", // objectWhere
					"", // relationshipWhere
					null, // limit
					null, // postRelPattern
					null); // postTypePattern
			for (Iterator iterator = productVersionList.iterator(); iterator
					.hasNext();) {
				Map tempMap = (Map) iterator.next();
				productIdList.add((String) tempMap.get(DomainConstants.SELECT_ID));
			}
			// Selects evaluated on each sub-product: the object on the from end of the assortment
			// sub-product relationship, plus its type and state.
			String subProductIdExp = (new ExpressionBuilder()).to(
					AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id().toString();
			String subProductTypeExp = (new ExpressionBuilder()).to(
					AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type()
					.toString();
			String subProductCurrentExp = (new ExpressionBuilder()).to(
					AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().current()
					.toString();

			String customerChoiceIdExp = (new ExpressionBuilder()).from(
					AAConsts.REL_ALLOCATION_CUSTOMER_CHOICE).to().id()
					.toString();
			String customerChoiceId2Exp = (new ExpressionBuilder()).from(
					AAConstants.REL_ASSORTMENT_SUB_PRODUCT_CUSTOMER_CHOICE).to()
					.id().toString();
			objectSelect.add(subProductIdExp);
			// Sub-products qualify only when that from-end object is Released and of type Current
			// Assortment Allocation.
			FilterCondition sFilterCondition = new FilterCondition(
					subProductCurrentExp, ConditionOperator.EQUAL,
					AAStates.RELEASED.getState());
			FilterCondition sFilterProductTypeCondition = new FilterCondition(
					subProductTypeExp, ConditionOperator.EQUAL,
					AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION);
			FilterCondition sFilterProductCondition = new FilterCondition();
			sFilterProductCondition.addCondition(LogicalOperator.NONE,
					sFilterCondition);
			sFilterProductCondition.addCondition(LogicalOperator.AND,
					sFilterProductTypeCondition);
			// Given a customer choice, both filters narrow to it. Allocations are matched through
			// the allocation-customer-choice relationship and sub-products through the
			// sub-product-customer-choice relationship.
			if (customerChoiceId != null && customerChoiceId.length() > 0) {
				FilterCondition filterCustomerchoice = new FilterCondition(
						customerChoiceIdExp, ConditionOperator.EQUAL,
						customerChoiceId);
				FilterCondition sFilterCustomerchoice = new FilterCondition(
						customerChoiceId2Exp, ConditionOperator.EQUAL,
						customerChoiceId);
				filterCondition.addCondition(LogicalOperator.AND,
						filterCustomerchoice);
				sFilterProductCondition.addCondition(LogicalOperator.AND,
						sFilterCustomerchoice);
			}
			// The first list entry reuses domObj; every other id gets its own DomainObject.
			DomainObject currentAAObject = domObj;
			Iterator<String> iterator = productIdList.iterator();
			while (iterator.hasNext()) {
				// The set is rebuilt for each product, so a repeated sub-product row is demoted
				// once per product.
				HashSet<String> list = new HashSet<String>();
				String productIdTemp = iterator.next();
				if (!productIdTemp.equals(productId)) {
					currentAAObject = DomainObject.newInstance(context,
							productIdTemp);
				}
				// Released Current Assortment Allocations one level along the assortment
				// allocation relationship that pass filterCondition are each set to In Process.
				MapList relAAProductList = currentAAObject.getRelatedObjects(
						context, AAConsts.REL_ASSORTMENT_ALLOCATION,
						AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION, true,
						false, 1, objectSelect, // objectSelects
						null, // relationshipSelects
						filterCondition.toString(), // objectWhere
						"", // relationshipWhere
						null, // limit
						null, // postRelPattern
						null); // postTypePattern
				for (int i = 0; i < relAAProductList.size(); i++) {
					Map tempMap = (Map) relAAProductList.get(i);
					DomainObject domRelatedObj = DomainObject.newInstance(
							context, tempMap.get(DomainConstants.SELECT_ID)
									.toString());
					domRelatedObj.setState(context,
							AAStates.IN_PROCESS.getState());
				}
				// Sub-products linked to this product that pass the sub-product filter; each row's
				// selected from-end id is the allocation that gets demoted.
				MapList relsubProductList = currentAAObject.getRelatedObjects(
						context, AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT,
						AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT, true, false, 1,
						objectSelect, // objectSelects
						null, // relationshipSelects
						sFilterProductCondition.toString(), // objectWhere
						"", // relationshipWhere
						null, // limit
						null, // postRelPattern
						null); // postTypePattern
				for (Iterator iterator2 = relsubProductList.iterator(); iterator2
						.hasNext();) {
					Map tempMap = (Map) iterator2.next();
					// A row without the sub-product id select throws here, and the catch turns
					// that into a return of 1.
					String subProductId = tempMap.get(subProductIdExp)
							.toString();
					// add returns false for an id already seen: if two rows both give allocation
					// X, X is set to In Process only on the first.
					boolean flag = list.add(subProductId);
					if (flag) {
						DomainObject domRelatedObj = DomainObject.newInstance(
								context, subProductId);
						domRelatedObj.setState(context,
								AAStates.IN_PROCESS.getState());
					}

				}
			}
		} catch (Exception e) {
			// A failure is only logged, and 1 is returned with no MQL error raised; callers that
			// return this value make their trigger fail.
			LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
			return 1;
		} finally {
			// Pops the context pushed at the top of the try; it runs after both the success path
			// and the logged failure.
			SecurityHelper.popContext(context);
			RunningState.end();
		}
		return 0;
	}

	/**
	 * Always returns 0 without reading args, so whatever event calls it is never blocked and
	 * nothing is demoted.
	 */
	public static int triggerComponentConnectDisconnectAction(
			Context context, String[] args) throws Exception {
		return 0;
	}

	/**
	 * When Product is removed from a measurement chart, if there is any
	 * allocation that allocates this product's size defs, then throw an
	 * exception to block the operation.
	 *
	 * @param context
	 * @param args
	 *            0 - product measurement chart object id.
	 *            1 - product object id.
	 * @return
	 * @throws Exception
	 */
	public static int triggerCheckRelProductMeasurementDeleteForRelatedAA(
			Context context, String[] args) throws Exception {
		// args[0] is the measurement chart id and args[1] the product id; unlike most check
		// triggers here, no RunningState bracket is used.
		String chartId = args[0];
		String productId = args[1];

		// do regular checking
		if ( (chartId == null) || (chartId.length() <= 0) ) {
			// With no chart id, the removal goes ahead.
			return 0;
		}

		// only check when productId is a product object id
		DomainObject productObj = DomainObject.newInstance(context, productId);
		// Only objects of a Products kind are checked; any other object on the product end passes
		// unchecked.
		if( productObj.isKindOf(context, AAConstants.TYPE_PRODUCTS) ) {
			// Two selects evaluated on each allocation. One reaches the product directly through
			// the assortment allocation relationship; the other goes through an assortment
			// sub-product and then its sub-product-product relationship.
			String fromRelationshipProductId = (new ExpressionBuilder()).from(
					AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();
			String fromRelatedReationshipSubProductId = (new ExpressionBuilder())
					.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to()
					.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to()
					.id().toString();
			DomainObject relatedObject = DomainObject.newInstance(context,
					chartId);

			SecurityHelper.pushContext(context);
			StringList objectSelects = new StringList();
			objectSelects.add(DomainConstants.SELECT_ID);

			// The conditions are joined by OR, so an allocation counts if either path reaches the
			// product.
			FilterCondition fc1 = new FilterCondition(
					fromRelationshipProductId, ConditionOperator.EQUAL,
					productId);
			fc1.addCondition(LogicalOperator.OR, new FilterCondition(
					fromRelatedReationshipSubProductId,
					ConditionOperator.EQUAL, productId));

			// Assortment Allocations one level along the measurement chart relationship from the
			// chart, filtered by that OR condition, under the pushed context.
			MapList productIdList = relatedObject.getRelatedObjects(context,
					AAConsts.REL_ASSORTMENT_MEASUREMENT_CHART,
					AAConsts.TYPE_ASSORTMENT_ALLOCATION, true, false, 1,
					objectSelects, // objectSelects
					null, // relationshipSelects
					fc1.toString(), // objectWhere
					"", // relationshipWhere
					null, // limit
					null, // postRelPattern
					null); // postTypePattern

			// The context is popped before the error is built, so the exception below is raised
			// under the caller's own context.
			SecurityHelper.popContext(context);

			// This check blocks by throwing rather than returning 1. The catch logs whatever was
			// thrown, including the FrameworkException below, and rethrows it wrapped in a new
			// FrameworkException.
			try {
				if (productIdList != null && productIdList.size()>0) {
					// if there is allocation allocates the current measurement
					// chart's size definitions, then throw exception.
					MessageBuffer messageBuffer = new MessageBuffer();
					Map tempMap = new HashMap();
					Locale locale = context.getLocale();
					// Template E0152 is filled only with the Measurement Chart Remove action
					// label.
					tempMap.put(
							ACTION,
							EnoviaResourceBundle
									.getProperty(
											context,
											REGISTER_SUIT,
											locale,
											"emxSourcingAccelerator.Common.MeasurementChart.Remove"));
					messageBuffer
							.append(context,
									ResourceManager
											.getI18nString(context,
													"emxSourcingAccelerator.ErrorMessage.E0152"),
									tempMap);
					if (messageBuffer.size() > 0) {
						throw new FrameworkException(messageBuffer.toString());
					}
					// Reached only when the message buffer is empty; in that case the removal is
					// allowed even though a related allocation exists.
					return 0;
				} else
					return 0;
			} catch (Exception e) {
				// Logs under the style package name and propagates the failure to the caller as a
				// FrameworkException.
				LogUtil.error(StyleConstants.PACKAGE_NAME, e.toString(), e);
				throw new FrameworkException(e);
			}
		}
		else
			return 0;
	}/* End triggerCheckRelProductMeasurementDeleteForRelatedAA */

}//End ProductAssortmentHelper
