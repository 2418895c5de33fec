package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Result;
import com.calnera.apps.app.rfq.QuotationCheckee;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Is Primary Sub Product
public class CheckQuotationIsPrimarySubProductSoftRule extends AbstractQuotationSoftStrictRule
{
	
    /**
     * Keyed by "connectionId~productId" of each failing set product, with one message list per
     * key; createMessages turns every key into a checkee.
     */
    protected HashMap<String, ArrayList<Message>> combinedMessages = new HashMap<String, ArrayList<Message>>();
    
    protected static final String ERROR_KEY                   = "E0003";
    
    protected static final String FIELD_PRIMARY_SUB_PRODUCT   = "emxSourcingAccelerator.RFQ.PrimarySubProduct";
    
    /**
     * Construct a rule with soft strictness
     */
    public CheckQuotationIsPrimarySubProductSoftRule()
    {
        
    }
    
    /**
     * Construct a rule with the given strictness
     *
     * @param isStrict the strictness of the rule
     */
    public CheckQuotationIsPrimarySubProductSoftRule(boolean isStrict)
    {
        super(isStrict);
    }

    /**
     * All validation messages are generated within the create messages method
     * @param r
     * @param c
     */
    public Message createMessage(Result r    ,   Checkee c)
    {
        return null;
    }
    
    /**
     * Creates all the messages collected by this rule during validation,
     * one checkee per failing product.
     *
     * @param messages validation result
     * @param c        checkee object to create message for
     */
    public Map<Checkee, List<Message>> createMessages(Result messages , Checkee c)
    {
        // Built only from combinedMessages; the Result and checkee arguments are not read. If
        // nothing failed, the map is empty.
        Map<Checkee, List<Message>> messageMap = new HashMap<Checkee, List<Message>>();
        for (String key : combinedMessages.keySet())
        {
            // The checkee id is the composite "connectionId~productId" key, not a plain object id.
            Checkee checkee = new QuotationCheckee(key);
            messageMap.put(checkee, combinedMessages.get(key));
        }
        return messageMap;
    }

    /**
     * Returns true if every set product of the quotation passes the
     * sub product validation.
     *
     * @return  true if no set product failed validation
     */
    @Override
    public boolean validate(Checkee checkee)
    {   
        String quotationId = checkee.getId();
        SurrogateObject suQuotation = new SurrogateObject(quotationId);
        String linkAttrSelect = (new ExpressionBuilder()).frommid(
		                RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().id()
		                .toString();
        List<String> slObjectSelects = new ArrayList<String>();
        slObjectSelects.add("id");
        List<String> slRelSelects    = new ArrayList<String>();
        // The connection id is what the selected-component lookup below is keyed on, so it has to
        // be selected here.
        slRelSelects.add("id[connection]");
        slRelSelects.add(linkAttrSelect.toString());
        String fromIsProductSetAttr = (new ExpressionBuilder()).from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to()
                .attribute(RFQConstants.ATTR_IS_PRODUCT_SET);
        
        // Only set products get through: the is-product-set attribute must equal the exact string
        // "TRUE".
        FilterCondition filterTrueOrFromToPartCondition  = new FilterCondition(fromIsProductSetAttr, ConditionOperator.EQUAL, "TRUE");
        
        List<Map> products = suQuotation.getRelatedObjects( RFQConstants.REL_LINE_ITEM_QUOTATION, 
                RFQConstants.REL_LINE_ITEM,
                true,
                false,
                0, 
                slObjectSelects, 
                slRelSelects, 
                filterTrueOrFromToPartCondition.toString() ,
                "");
        
        for (Map product : products)
        {
            String productConnectionId = (String) product.get("id[connection]");
            String quotationProductId  = (String) product.get("id");
            
            QueryConnection qrc = new QueryConnection(new String[] {"id[connection]"});
			// Reads the selected-component connections hanging off this product's quotation
			// connection.
			List relatedIds = qrc.getRelationDetails(null, null, null,productConnectionId, RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);
            
            // Sized from the result so every returned connection id is passed on, in result order.
            String[] relatedConnectionIds = new String[relatedIds.size()];
            int i = 0;
            for (Map relIdsMap : (List<Map>) relatedIds)
            {
                relatedConnectionIds[i++] = (String) relIdsMap.get("id[connection]");
            }
            
            //Validate each sub product
            //If it fails validation record the error message for this product
            if (!validateSubProduct(productConnectionId, relatedConnectionIds))
            {
                ArrayList<Message> errMessages = new ArrayList<Message>();
                errMessages.add(getMessage());
                // One message per key; a product that fails again overwrites its entry instead of
                // adding a second message.
                combinedMessages.put(productConnectionId + "~" + quotationProductId, errMessages);
                
                // A strict rule stops at the first failing product. A soft rule keeps going so
                // every failing product is reported.
                if(isStrictRule)
                    break;
            }
        }
        
        // Fails as soon as any product has an entry in combinedMessages.
        if (combinedMessages.size() > 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Passes only when exactly one component is flagged primary. For example, flags
     * true,false,false give a count of 1 and pass. Flags true,true give 2 and fail. No flags, or
     * an empty array, give 0 and fail.
     */
    protected boolean validateSubProduct(String quotationProductId, String[] quotationComponents)
    {
    	RelationshipInfoRetriever rir = new RelationshipInfoRetriever(quotationComponents);
        
		String primarySubProdAttr = (new ExpressionBuilder()).attribute(RFQConstants.ATTR_IS_PRIMARY);
		List<Map> slData = (List) rir.getData(new String[] { primarySubProdAttr });
		int primattrCount = 0;
		for(Map map : slData)
        {
            String primaryValue = (String)map.get(primarySubProdAttr);
            // parseBoolean accepts "true" in any case; null, empty or any other value counts as
            // not primary.
            if(Boolean.parseBoolean(primaryValue) == true)
                primattrCount ++;       
		}       
		if((primattrCount == 0) || (primattrCount > 1))
		    return false;
		else
		    return true;
		
    }

    /** 
     * Builds the error message with the primary sub product field as its argument
     */
    @Override
    public Message getMessage()
    {
        // Parameter 0 is the label of the primary sub product field.
        Message msg = new Message(ERROR_KEY, Message.MessageType.ERROR);
        msg.setParameter(0, new Message(FIELD_PRIMARY_SUB_PRODUCT) );
        return msg;
    }
}
