package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>BMCSettledDetail</code> class represents the SettledDetail type object
 * in the Matrix database.
 */
public class BMCSettledDetail extends AbstractBMCSettledDetail implements Serializable
{
	private static final long serialVersionUID = 20090406L;
		
	/**
	* Instantiates a  new <code>BMCSettledDetail</code> object.
	*/
	public BMCSettledDetail()
	{
		
	}

	/**
	* Instantiates a new <code>BMCSettledDetail</code> object.
	* @param id The <code>id</code> for the new <code>BMCSettledDetail</code>.
	*/
	public BMCSettledDetail(String id)
	{
		super(id);
	}

	/**
	* Instantiates a new <code>BMCSettledDetail</code> object.
	* @param surrogate The <code>Surrogate</code> Object whose object id is used
	* for the new <code>BMCSettledDetail</code>.
	*/
	public BMCSettledDetail(SurrogateObject surrogate)
	{
		super(surrogate.getObjectId());
	}


	/**
	 * Issue the submitted transaction with getting select data in one query for performance
	 */
	@Override
	public void issueSubmittedTransactions() {
        List busSelects = new ArrayList();
        busSelects.add("id");
        busSelects.add("name");

        // This same string is used both as the select and as the key when reading the result map.
        String transactionQtyAttribute = new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_QTY);
        List relSelects = new ArrayList();
        relSelects.add("id[connection]");
        relSelects.add(transactionQtyAttribute);
        FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "False");
        List rels =  getRelatedObjects( 
            BMMConsts.REL_MATERIAL_TRANSACTION,		//relationship name pattern 
            BMMConsts.TYPE_BMC_DEMAND_LINE,  	// object type pattern 
            true,  			// get To relationships 
            true,  			// get From relationships 
            1,  			// object limit 
            busSelects,  	// object select 
            relSelects,  	// relationship select  
            "",    			// object where clause
            filterCondition.toString(),    	// relationship where clause 
            "",    			// object and/or pattern 
            "",             // traversal direction 
            null); 			// caching hint
        
        if(rels != null && rels.size() > 0) {
        	// Further matching rows are ignored.
        	Map demandLineMap = (Map) rels.get(0);
        	SurrogateRelationship transRel = new SurrogateRelationship((String) demandLineMap.get("id[connection]"));
        	issueSubmittedTransaction(transRel);	
 
        	String demandLineId = (String)demandLineMap.get("id");
        	String transactionId = (String)demandLineMap.get("name");
        	String transactionQty = (String)demandLineMap.get(transactionQtyAttribute);
        	BigDecimal bigTransactionQty = new BigDecimal(transactionQty);

        	// Fetch colorlevel using demand line in one query
            BMCDemandLine demandLine = new BMCDemandLine(demandLineId);
            Map colorlevelInfo = demandLine.getBMCDemandLine(busSelects,null);

         	// The id returned from getBMCDemandLine is used as the color level id.
         	BMCColorLevel colorlevel = new BMCColorLevel((String) colorlevelInfo.get("id"));
         	// This object is the from end. Its submitted quantity, and then its inventory quantity
         	// on issue, go down by the transferred amount.
         	transRel  = createTransactionTo(BMMConsts.REL_MATERIAL_TRANSACTION, colorlevel, bigTransactionQty, transactionId);
        	issueSubmittedTransaction(transRel);
        }	
	}


    /**
	 * Abort all the open transactions of this object
	 */
	@Override
	public void abortSubmittedTransactions() {
        List relSelects = new ArrayList();
        relSelects.add("id[connection]");
        FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "False");
        List rels =  getRelatedObjects( 
            BMMConsts.REL_MATERIAL_TRANSACTION,		//relationship name pattern 
            "*",  			// object type pattern 
            true,  			// get To relationships 
            true,  			// get From relationships 
            1,  			// object limit 
            null,  			// object select 
            relSelects,  		// relationship select  
            "",    			// object where clause
            filterCondition.toString(),    	// relationship where clause 
            "",    			// object and/or pattern 
            "",             // traversal direction 
            null); 			// caching hint
        for (Iterator iter = rels.iterator(); iter.hasNext();) {
            Map rel = (Map) iter.next();
            SurrogateRelationship transRel  = new SurrogateRelationship((String) rel.get("id[connection]"));
            abortSubmittedTransaction(transRel);					
        }
	}   


	/**
	 * Creates an instance of the BMCSettledDetail type object in the Matrix database.
	 * 
	 */
	public void createInstance() {
		// The object must exist first, because addBMCInventoryInterface works on this object's id.
		create(this.getSymbolicTypeName(), this.getSymbolicDefaultPolicyName(), null, null, null, "", null);
		// No value is needed to be set after creation
		addBMCInventoryInterface();
	}
	

}
