/*
 * Replaces the sub product check of the is-primary rule. The inherited validate hands each set
 * product line of a quotation, with its selected-component connection ids, to validateSubProduct.
 * Here that method requires every component flagged primary to agree with the set product on
 * country of origin, point of shipment, supplier and factory. The set product's values come from
 * one read on its connection and the components' values from one bulk read. Components that are
 * not flagged primary are ignored, so a set with no primary component passes.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckQuotationPrimarySubProductMatchSoftRule extends CheckQuotationIsPrimarySubProductSoftRule
{
	
    /**
     * This hides the parent's E0003 key, and getMessage in this class reads this field, so the
     * rule reports E0111.
     */
    protected static final String ERROR_KEY                   	  = "E0111";
    
    protected static final String FIELD_SUPPLIER_FACTORY_COO_TRADE_POINT   	  	= "emxSourcingAccelerator.RFQ.SupplierFactoryCOOTradePoint";
    protected static final String FIELD_PRIMARY_SUB_PRODUCT   	= "emxSourcingAccelerator.RFQ.PrimarySubProduct";
    protected static final String FIELD_SET_PRODUCT   			= "emxSourcingAccelerator.RFQ.SetProduct";
    
    /**
     * Construct a rule with soft strictness
     */
    public CheckQuotationPrimarySubProductMatchSoftRule()
    {
        
    }
    
    /**
     * Construct a rule with the given strictness
     *
     * @param isStrict the strictness of the rule
     */
    public CheckQuotationPrimarySubProductMatchSoftRule(boolean isStrict)
    {
        super(isStrict);
    }

    @Override
    protected boolean validateSubProduct(String quotationProductId, String[] quotationComponents)
    {
        //Every primary sub product must match the set product's COO, point of shipment, supplier and factory
        //RFQ_PRODUCT_ATTRIBUTES attrs
		String cooAttr = (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
		String sosAttr = (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		// Follows the connection's to-end through the supplier response relationship to the
		// supplier's id, which is compared with each component's reference supplier id.
		String supplierId = (new ExpressionBuilder()).to().from(RFQConstants.REL_SUPPLIER_RESPONSE).to().id().toString();
		// The set product's factory is the from-end of the manufacturing responsibility
		// relationship on its product attributes object. It is compared with each component's
		// reference factory id.
		String manufactureRespId = (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to().to(RFQConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id()
								   .toString();
		// The inherited validate passes the set line's connection id as quotationProductId, so the
		// data is read from a relationship, not from an object.
		SurrogateRelationship surrogateRel = new SurrogateRelationship(quotationProductId);
		List<String> slSelectable = new ArrayList<String>();
		slSelectable.add(cooAttr);
		slSelectable.add(sosAttr);
		slSelectable.add(supplierId);
		slSelectable.add(manufactureRespId);
		Map relData = surrogateRel.getData(slSelectable);
		
		String quotationCOO = (String) relData.get(cooAttr);
		String quotationSOS = (String) relData.get(sosAttr);
		String quotationSupplierId = (String) relData.get(supplierId);
		String quotationManufacturerId = (String) relData.get(manufactureRespId);
		
        RelationshipInfoRetriever rir = new RelationshipInfoRetriever(quotationComponents);
        
		String cooSelectable = (new ExpressionBuilder()).attribute(RFQConstants.ATTR_COUNTRY_OF_ORIGIN);
		String sosSelectable = (new ExpressionBuilder()).attribute(RFQConstants.ATTR_POINT_OF_SHIPMENT);
		String supplierRelSelectable = (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_SUPPLIER).to().id().toString();
		String factoryRelSelectable = (new ExpressionBuilder()).frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY).to().id().toString();
		String primarySubProdAttr = (new ExpressionBuilder()).attribute(RFQConstants.ATTR_IS_PRIMARY);
		// All components are read in one query, and each returned map holds its five values keyed
		// by these selectable strings.
		List<Map> slData = (List) rir.getData(new String[] { cooSelectable, sosSelectable, supplierRelSelectable,
		        factoryRelSelectable, primarySubProdAttr });
		
		for(Map map : slData)
        {
		    // Any component whose is-primary value is not a case-insensitive "true", null
		    // included, is skipped.
		    boolean bPrimary = Boolean.parseBoolean((String)map.get(primarySubProdAttr));
            if (bPrimary)
            {
                String cooValue = (String)map.get(cooSelectable);
                String shipmentValue = (String) map.get(sosSelectable);
                String relSupplierId = (String) map.get(supplierRelSelectable);
                String relFactoryId = (String) map.get(factoryRelSelectable);
                // All four values must match under isEqual, and the first primary component that
                // differs on any of them fails the product at once. For example, COO "CN " matches
                // "cn", but a supplier id set on the set product and blank on the component do not
                // match.
                if((isEqual(quotationCOO, cooValue)) &&
                	(isEqual(quotationSOS, shipmentValue)) &&
                	(isEqual(quotationSupplierId, relSupplierId)) &&
                	(isEqual(quotationManufacturerId, relFactoryId)))
                {
                }
                else
                	return false;
            }
        }
        // Reached when no primary component mismatched, which includes having no components at
        // all.
        return true;
    }

    /**
     * Compares two values ignoring case and surrounding whitespace; null counts as empty.
     */
    private boolean isEqual(String source, String target)
    {
        String srcValue = source == null ? "" : source.trim();
        String tarValue = target == null ? "" : target.trim();

        if (srcValue.length() == 0 && tarValue.length() == 0)
        {
            return true;
        }

        if (srcValue.equalsIgnoreCase(tarValue))
            return true;
        else
            return false;
    }
    
    /** 
     * Builds the error message with the three fields as its arguments
     */
    @Override
    public Message getMessage()
    {
        // Parameters 0 to 2 fill the E0111 text with three nested message keys: the compared
        // fields, the primary sub product and the set product labels.
        Message msg = new Message(ERROR_KEY, Message.MessageType.ERROR);
        msg.setParameter(0, new Message(FIELD_SUPPLIER_FACTORY_COO_TRADE_POINT) );
        msg.setParameter(1, new Message(FIELD_PRIMARY_SUB_PRODUCT) );
        msg.setParameter(2, new Message(FIELD_SET_PRODUCT) );
        return msg;
    }
}
