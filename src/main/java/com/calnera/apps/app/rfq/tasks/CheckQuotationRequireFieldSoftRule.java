/*
 * A soft validation rule for a quotation: validate checks the required trade fields on each line
 * item's product attributes object and on each selected component, and records error messages per
 * item. Messages collect in combinedMessages under keys "connection id~object id". createMessages
 * turns each key into a QuotationCheckee with its list, so validate must run before
 * createMessages. The field is never cleared, so messages from earlier validate calls on the same
 * instance remain. Line items with bid status "No Bid" are skipped, components included.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.core.validation.SoftMessageProvider;
import com.calnera.apps.app.rfq.QuotationCheckee;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is to check the required trade fields of the line items and
 * components on Quotation.
 */
public class CheckQuotationRequireFieldSoftRule implements Rule,
		SoftMessageProvider {

	/**
	 * Keyed by "relationship id~object id"; a repeated key replaces the earlier list.
	 */
	private HashMap<String, ArrayList<Message>> combinedMessages = new HashMap<String, ArrayList<Message>>();

	/**
	 * Always null; the messages come from createMessages instead.
	 */
	public Message createMessage(Result result, Checkee checkee) {
		return null;
	}

	/**
	 * Ignores both arguments and returns one entry per recorded key, wrapping the whole key string
	 * in a QuotationCheckee.
	 */
	public Map<Checkee, List<Message>> createMessages(Result result,
			Checkee checkee) {
		Map<Checkee, List<Message>> returnMap = new HashMap<Checkee, List<Message>>();
		Set<String> keySet = combinedMessages.keySet();
		for (String key : keySet) {
			QuotationCheckee qCheckee = new QuotationCheckee(key);
			ArrayList<Message> messages = combinedMessages.get(key);
			returnMap.put(qCheckee, messages);
		}
		return returnMap;
	}

	/**
	 * validate returns false whenever a line item or component has a message; only those are
	 * recorded in combinedMessages, and the messages say what is missing.
	 */
	@Override
	public boolean validate(Checkee checkee) {
		// Starts true and changes only when a line item with a product attributes object reaches
		// the property read; the component checks reuse whatever value it last held.
		boolean Boolean_FactoryMandatoryForPromotion = true;
		// Get object specific information
		String id = checkee.getId();
		SurrogateObject so = new SurrogateObject(id);
		// Get Line Item from Quotation
		String selectProductAdditionalAttributes = new ExpressionBuilder()
				.frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES)
				.to().id().toString();
		List<String> objectSelectables = new ArrayList<String>();
		objectSelectables.add("id");
		List<String> relationshipSelectables = new ArrayList<String>();
		relationshipSelectables.add("id[connection]");
		relationshipSelectables.add(selectProductAdditionalAttributes);
		// Line item objects of the quotation; each row carries the object id, the connection id,
		// and the id of the product attributes object reached from the connection through frommid.
		List<?> mlLineItemList = so.getRelatedObjects(
				RFQConstants.REL_LINE_ITEM_QUOTATION,
				RFQConstants.REL_LINE_ITEM, true, false, 0, objectSelectables,
				relationshipSelectables, "", "", "", "", null);
		int nLineItemCount = mlLineItemList.size();
		String[] strLineItemIds = new String[nLineItemCount];
		// Collect the Line Item Ids
		for (int i = 0; i < nLineItemCount; ++i) {
			Map<?, ?> map = (Map<?, ?>) mlLineItemList.get(i);
			strLineItemIds[i] = (String) map
					.get("id");
		}
		// A batch read of marketing names through REL_RTS_PART; the loop below pairs rows by
		// index, so the rows must come back in the same order as strLineItemIds.
		ObjectInfoRetriever lineItemObjectInfo = new ObjectInfoRetriever(
				strLineItemIds);
		String marketingNameExpression = new ExpressionBuilder()
				.from(RFQConstants.REL_RTS_PART)
				.to().attribute(RFQConstants.ATTR_MARKETING_NAME);
		List<?> lineItemInfoList = lineItemObjectInfo
				.getData(new String[] { marketingNameExpression });
		Map<?, ?> mpMarketingName = null;
		String strMasterRelId = "";
		String strLineItemId = "";
		String strMarketingName = "";
		// Collect related Line name for easy identification
		// Selectables
		String countryOfOriginAttr = RFQConstants.ATTR_COUNTRY_OF_ORIGIN;
		String pointOfShipmentAttr = RFQConstants.ATTR_POINT_OF_SHIPMENT;
		String costUnit = RFQConstants.ATTR_COST_UNIT;
		String shipModeAttr = RFQConstants.ATTR_SHIP_MODE;
		String bidStatusAttr = PropertyUtil.getSchemaProperty(
				RunningState.getContext(), "attribute_BidStatus");

		// For Components
		String componentMarketingName = new ExpressionBuilder()
				.to()
				.from(RFQConstants.REL_SELECTED_MATERIAL)
				.to()
				.attribute(RFQConstants.ATTR_MARKETING_NAME);
		// Read from each component connection and parsed later with Boolean.parseBoolean as the
		// component's factory flag.
		String Factory = new ExpressionBuilder()
				.frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY)
				.toString();
		String componentCountryOfOrigin = new ExpressionBuilder()
				.attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
		String componentTradePoint = new ExpressionBuilder()
				.attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		// The object end of each component connection; together with the connection "id" it forms
		// the message key.
		String idExpression = new ExpressionBuilder()
				.to().id().toString();

		for (int i = 0; i < nLineItemCount; ++i) {
			Map<?, ?> mpRelationship = (Map<?, ?>) mlLineItemList.get(i);
			mpMarketingName = (Map<?, ?>) lineItemInfoList.get(i);
			strLineItemId = (String) mpRelationship
					.get("id");
			strMasterRelId = (String) mpRelationship.get("id[connection]");
			strMarketingName = (String) mpMarketingName
					.get(marketingNameExpression);
			ArrayList<Message> messages = new ArrayList<Message>();
			// Select the Product Option if present
			String strProductId = (String) mpRelationship
					.get(selectProductAdditionalAttributes); 
			// Without a product attributes object no line item fields are checked, but its
			// components still are.
			if (null != strProductId && strProductId.length() > 0) {
				// Read the product option attributes
				SurrogateObject productObject = new SurrogateObject(strProductId);
				Map<String, String> attributes = productObject
						.getAttributeValues(new String[] { countryOfOriginAttr,
								pointOfShipmentAttr, costUnit, shipModeAttr,
								bidStatusAttr });
				String bidStatus = attributes.get(bidStatusAttr);
				// continue skips the rest of this pass, so neither the line item nor its
				// components get messages.
				if ("No Bid".equals(bidStatus))
					continue;
				
				String factoryID = "to[" + RFQConstants.REL_MANUFACTURING_RESPONSIBILITY + "]";
				
				String factory = productObject.getData(factoryID);
				// parseBoolean accepts only a case-insensitive "true"; null or any other text
				// counts as no factory.
				boolean factoried = Boolean.parseBoolean(factory);
				//If no factory add in messages when factory is 'Mandatory For Promotion' property is True
				try {
				// Read once per checked line item; if the read throws, the earlier value is kept,
				// which is true the first time.
				Boolean_FactoryMandatoryForPromotion = Boolean.parseBoolean(
						EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxSourcingAccelerator.RFQQuotation.FactoryMandatoryForPromotion"));
				} catch (FrameworkException e) {
					e.printStackTrace();
				} catch (com.calnera.apps.domain.util.FrameworkException e) {
					e.printStackTrace();
				} 
				if (!factoried && Boolean_FactoryMandatoryForPromotion) {
					messages.add(constructMessage(
							"EnterRequiredValue", true,
							"emxSourcingAccelerator.Common.Factory",
							strMarketingName));
				}
				// Verify Mandatory Fields
				String countryOfOrigin = attributes.get(countryOfOriginAttr);
				// Each required field fails when it is null, empty, or "Unassigned" in any case.
				if (null == countryOfOrigin || countryOfOrigin.length() == 0
						|| countryOfOrigin.equalsIgnoreCase("Unassigned")) {
					messages.add(constructMessage(
							"EnterRequiredValue", true, countryOfOriginAttr,
							strMarketingName));
				}

				String pointOfShipment = attributes.get(pointOfShipmentAttr);
				if (null == pointOfShipment || pointOfShipment.length() == 0
						|| pointOfShipment.equalsIgnoreCase("Unassigned")) {
					messages.add(constructMessage(
							"EnterRequiredValue", true,
							"emxSourcingAccelerator.Common.TradePoint",
							strMarketingName));
				}

				String strCostUnit = attributes.get(costUnit);
				if (null == strCostUnit || strCostUnit.length() == 0
						|| strCostUnit.equalsIgnoreCase("Unassigned")) {
					messages.add(constructMessage(
							"EnterRequiredValue", true,
							"emxSourcingAccelerator.Common.Unit", strMarketingName));
				}

				// Fetch the Quotation Attributes object ID
				String selectTradeToObject = "from[" + 
						RFQConstants.REL_RFQ_QUOTATION_ATTRIBUTES +
						"].to.id";
				// The trade-terms object hangs off the quotation, so this lookup gives the same
				// result for every line item; with no such object, ship mode and country of import
				// are not checked.
				String objTradeId = so.getData(selectTradeToObject);
				// Check the Trade Term if present
				if (null != objTradeId && objTradeId.length() > 0) {
					SurrogateObject objTradeTradeTerms = new SurrogateObject(objTradeId);
					String strTradeTerm = objTradeTradeTerms
							.getAttributeValue(RFQConstants.ATTR_TRADE_TERMS);

					// A null trade term counts as not FOB, so with "DDP" or no term both ship mode
					// and country of import are required, while "fob" in any case skips them.
					if (!"FOB".equalsIgnoreCase(strTradeTerm)) {
						// Only collect Shipping Modes when the Trade Terms is
						// not FOB
						String strShipMode = attributes.get(shipModeAttr);
						if (null == strShipMode || strShipMode.length() == 0
								|| strShipMode.equalsIgnoreCase("Unassigned")) {
							messages.add(constructMessage(
									"EnterRequiredValue", true,
									"emxSourcingAccelerator.Common.ShipMode",
									strMarketingName));
						}
						String countryOfImport = objTradeTradeTerms
								.getAttributeValue(RFQConstants.ATTR_COUNTRY_OF_IMPORT);
						if (null == countryOfImport
								|| countryOfImport.length() == 0
								|| countryOfImport.equalsIgnoreCase("Unassigned")) {
							messages.add(constructMessage(
									"EnterRequiredValue", true,
									"emxFramework.Attribute.CountryofImport",
									strMarketingName));
						}
					}

				}
			}
			if(messages ==  null)
            	messages = new ArrayList<Message>();
            // Only line items with at least one message are recorded.
            if (!messages.isEmpty())
            combinedMessages.put(strMasterRelId + "~" + strLineItemId,
                                                            messages);
			// Check underlying Components
			SurrogateRelationship lineItemRelObject = new SurrogateRelationship(
					strMasterRelId);
			// Components are found from the line item connection, not the line item object; their
			// connection ids feed one batch read of name, factory flag, origin, trade point and
			// both ids.
			List<?> relatedComponentsObjects = lineItemRelObject
					.getRelatedObjects(
							RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT,
							RFQConstants.TYPE_PRODUCT_COMPONENT, true);
			int nCompCount = relatedComponentsObjects.size();
			if (nCompCount > 0) {
				String[] strComponentIds = new String[nCompCount];
				int ndx = 0;
				for (Iterator<?> itr = relatedComponentsObjects.iterator(); itr
						.hasNext();) {
					Map<?, ?> mpObj = (Map<?, ?>) itr.next();

					strComponentIds[ndx] = (String) mpObj
							.get("id[connection]");
					ndx++;
				}
				RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(
						strComponentIds);
				List<?> componentRelObjectList = retriever
						.getData(new String[] { componentMarketingName,
								Factory, "id", componentCountryOfOrigin,
								componentTradePoint, idExpression });
				Map<?, ?> mpMaterialName = null;
				String strComponentName = "";
				boolean bIsFactoried;
				for (Iterator<?> itr = componentRelObjectList.iterator(); itr
						.hasNext();) {
					// Each component gets a fresh message list, so line item and component
					// messages are recorded under separate keys.
					mpMaterialName = (Map<?, ?>) itr.next();
					String factoryFlag = (String) mpMaterialName
							.get(Factory);
					bIsFactoried = Boolean.parseBoolean(factoryFlag);
					strComponentName = (String) mpMaterialName
							.get(componentMarketingName);
					// Verify Mandatory Fields
					messages = new ArrayList<Message>();
					if (!bIsFactoried && Boolean_FactoryMandatoryForPromotion) {
						messages.add(constructMessage(
								"EnterRequiredValue", true,
								"emxSourcingAccelerator.Common.Factory",
								strComponentName));
					}

					String strCountryOfOrigin = (String) mpMaterialName
							.get(componentCountryOfOrigin);
					if (null == strCountryOfOrigin
							|| strCountryOfOrigin.length() == 0
							|| strCountryOfOrigin.equalsIgnoreCase("Unassigned")) {
						messages.add(constructMessage(
								"EnterRequiredValue", true, countryOfOriginAttr,
								strComponentName));
					}

					String strPOS = (String) mpMaterialName
							.get(componentTradePoint);
					if (null == strPOS || strPOS.length() == 0
							|| strPOS.equalsIgnoreCase("Unassigned")) {
						messages.add(constructMessage(
								"EnterRequiredValue", true,
								"emxSourcingAccelerator.Common.TradePoint",
								strComponentName));
					}
					 // A component with no missing fields adds nothing.
					 if (!messages.isEmpty())
					 combinedMessages.put((String) mpMaterialName
			            		.get("id")+ "~"+ (String)mpMaterialName.get(idExpression),
			            		messages);
				}

			}//End For Component
		}//End for parent
		// False whenever anything is recorded, including entries left by earlier calls.
		if (combinedMessages.size() > 0) {
			return false;
		}
		
		return true;
	}
	

	/**
	 * Builds a message for strKey, typed ERROR when isError is set, and attaches each extra
	 * argument as a nested Message parameter in order. For example, ("EnterRequiredValue", true,
	 * "emxSourcingAccelerator.Common.Unit", "Shirt A") sets parameter 0 to the label key and
	 * parameter 1 to the name.
	 */
	private Message constructMessage(String strKey,
			boolean isError, String... args) {
		Message message = new Message("");
		if (isError) {
			message = new Message(strKey, Message.MessageType.ERROR);
		} else {
			message = new Message(strKey);
		}
		int ndx = 0;
		for (String str : args) {
			message.setParameter(ndx++, new Message(str));
		}
		return message;
	}
}
