package com.calnera.apps.app.bmm;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>BMCInventoryBase</code> class contains the common inventory transaction
 * handling for BMC inventory objects.
 */
public abstract class BMCInventoryBase extends InventoryBase implements Serializable
{
	private static final long serialVersionUID = 20090406L;
		
	/**
	* Instantiates a  new <code>BMCInventoryBase</code> object.
	*/
	public BMCInventoryBase()
	{
		
	}

	/**
	* Instantiates a new <code>BMCInventoryBase</code> object.
	* @param id The <code>id</code> for the new <code>BMCInventoryBase</code>.
	*/
	public BMCInventoryBase(String id)
	{
		super(id);
	}

	/**
	* Instantiates a new <code>BMCInventoryBase</code> object.
	* @param surrogate The <code>Surrogate</code> Object whose object id is used
	* for the new <code>BMCInventoryBase</code>.
	*/
	public BMCInventoryBase(SurrogateObject surrogate)
	{
		super(surrogate.getObjectId());
	}

	/**
	 * Gets SUBMITTED TRANSACTION QTY attribute value.
	 * @return SUBMITTED TRANSACTION QTY attribute value as BigDecimal,
	 *       or null if the attribute value is an empty string or null.
	 */
	public BigDecimal getSubmittedTransactionQty() {
	    // Text that is not numeric throws NumberFormatException rather than returning null.
	    String submittedTransactionQtyAttributeValue = getAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY);
		if((submittedTransactionQtyAttributeValue != null) && (submittedTransactionQtyAttributeValue.length() > 0)){
			return new BigDecimal(submittedTransactionQtyAttributeValue);
		}
	    return null;
	}

	/**
	 * Sets SUBMITTED TRANSACTION QTY attribute value.
	 * @param submittedTransactionQty The submittedTransactionQty value to set.
	 */
	public void setSubmittedTransactionQty(BigDecimal submittedTransactionQty) {
		// A null argument throws NullPointerException. toPlainString keeps exponent form out of
		// the attribute, so 1E+3 is stored as 1000.
		setAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY, submittedTransactionQty.toPlainString());
	}

	/**
	 * This method creates a transaction from the input parameter fromObject to this object.
	 * @param transactionRelName
	 * @param fromObject from object of relationship
	 * @param transactionQty	transaction quantity between the two objects
	 * @return id of the Surrogate relationship created
	 */
	@Override
	public SurrogateRelationship createTransactionFrom(String transactionRelName, SurrogateObject fromObject,
			BigDecimal transactionQty) {
		// The transaction id defaults to this object's name.
		return createTransactionFrom(transactionRelName, fromObject, transactionQty, this.getName());
	}
    

	/**
	 * This method creates a transaction from this object to the input parameter toObject.
	 * @param transactionRelName
	 * @param toObject
	 * @param transactionQty
	 * @return id of the transaction relationship created, which is a Surrogate relationship
	 */
	@Override
	public SurrogateRelationship createTransactionTo(String transactionRelName, SurrogateObject toObject,
			BigDecimal transactionQty) {
		return createTransactionTo(transactionRelName, toObject, transactionQty, this.getName());
	}
    
	/**
	 * This method creates a transaction from the input parameter fromObject to this object.
	 * @param transactionRelName
	 * @param fromObject from object of relationship
	 * @param transactionQty	transaction quantity between the two objects
	 * @param transactionId 	Transaction Id for this relationship
	 * @return id of the Surrogate relationship created
	 */
	public SurrogateRelationship createTransactionFrom(String transactionRelName, SurrogateObject fromObject,
			BigDecimal transactionQty,
			String transactionId) {
		return createTransaction(transactionRelName, fromObject, transactionQty, transactionId, true);
	}

	/**
	 * This method creates a transaction from this object to the input parameter toObject.
	 * @param transactionRelName
	 * @param toObject
	 * @param transactionQty
	 * @param transactionId 	Transaction Id for this relationship
	 * @return id of the transaction relationship created, which is a Surrogate relationship
	 */
    public SurrogateRelationship createTransactionTo(String transactionRelName, SurrogateObject toObject,
    		BigDecimal transactionQty,
    		String transactionId) {
    	return createTransaction(transactionRelName, toObject, transactionQty, transactionId, false);
    }

    /**
     * Shared body of the four createTransaction methods. When isFrom is true, otherParent is the
     * from end and this object the to end; otherwise the ends are reversed. The quantity is added
     * to the to end's submitted quantity and taken from the from end's. For example, an incoming 4
     * moves this object from 10 to 14 and the other end from 20 to 16.
     */
    private SurrogateRelationship createTransaction(String transactionRelName, SurrogateObject otherParent,
    		BigDecimal transactionQty, String transactionId,
    		boolean isFrom) {
        SurrogateRelationship transactionRel = isFrom
        	? otherParent.connectTo(transactionRelName, this)
        	: otherParent.connectFrom(transactionRelName, this);
 	    transactionRel.addInterface(BMMConstants.INTERFACE_BMC_INVENTORY_TRANSACTION);
	    Map attributeMap = new HashMap();
        attributeMap.put(BMMConstants.ATTR_TRANSACTION_QTY, transactionQty.toPlainString());
        // A new transaction always starts as not issued, stored as "False", the value the queries match.
        attributeMap.put(BMMConstants.ATTR_IS_ISSUED, "False");
        attributeMap.put(BMMConstants.ATTR_TRANSACTION_ID, transactionId);
        transactionRel.setAttributeValues(attributeMap);

        // Precondition: this object's submitted quantity must already hold a number. When it is
        // empty or missing, getSubmittedTransactionQty returns null.
        BigDecimal tempQty = getSubmittedTransactionQty();
        tempQty = isFrom ? tempQty.add(transactionQty) : tempQty.subtract(transactionQty);
        setAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY, tempQty.toPlainString());
        // Update submitted transaction Qty of other object if it implements the inventory interface 
        if(isInterfaceImplemented(otherParent)) {
        	// This value is parsed directly, so it must be numeric text. Empty text throws
        	// NumberFormatException.
        	tempQty = new BigDecimal(otherParent.getAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY));
        	tempQty = isFrom ? tempQty.subtract(transactionQty) : tempQty.add(transactionQty);
        	otherParent.setAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY, tempQty.toPlainString());
        }
        return transactionRel;
    }

    /**
     * Issue the input parameter transaction connection
     * @param transactionRel
     */
    public void issueSubmittedTransaction(SurrogateRelationship transactionRel) {

    	Map attributeMap = new HashMap();
        attributeMap.put(BMMConstants.ATTR_IS_ISSUED, "True");
        attributeMap.put(BMMConstants.ATTR_TRANSACTION_DATE_TIME, UtilHelper.getServerCurrentTime());

        transactionRel.setAttributeValues(attributeMap);
        String transactionQty = transactionRel.getAttributeValue(BMMConstants.ATTR_TRANSACTION_QTY);
        // The connection's transaction quantity must be numeric text.
        BigDecimal bigTransactionQty = new BigDecimal(transactionQty);
        
        SurrogateObject fromObj = transactionRel.getFrom();

	    String inventoryQty = fromObj.getAttributeValue(BMMConstants.ATTR_INVENTORY_QTY);
		if((inventoryQty != null) && (inventoryQty.length() > 0)){
	        BigDecimal bigInventoryQty = new BigDecimal(inventoryQty);
	        fromObj.setAttributeValue(BMMConstants.ATTR_INVENTORY_QTY, bigInventoryQty.subtract(bigTransactionQty).toPlainString());
		}
        
        SurrogateObject toObj = transactionRel.getTo();

	    inventoryQty = toObj.getAttributeValue(BMMConstants.ATTR_INVENTORY_QTY);
		if((inventoryQty != null) && (inventoryQty.length() > 0)){
	        BigDecimal bigInventoryQty = new BigDecimal(inventoryQty);
	        toObj.setAttributeValue(BMMConstants.ATTR_INVENTORY_QTY, bigInventoryQty.add(bigTransactionQty).toPlainString());
		}
    }
    
    /**
     * This abstract method must be implemented by each subclass of BMCInventoryBase.
     */
    abstract public void issueSubmittedTransactions();
    
    /**
     * Issue all the open transaction which match transactionId
     * @param transactionId	Transaction Id
     */
    public void issueSubmittedTransactions(String transactionId) {
        List busSelects = new ArrayList();
        busSelects.add("id[connection]");
        // Only connections that are not issued and carry exactly this transaction id are matched,
        // with both tests joined by AND.
        FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "False");
        filterCondition.addCondition(LogicalOperator.AND,
        		new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_ID), ConditionOperator.EQUAL, transactionId));

        // Both directions are searched, so this object may sit at either end. An empty result
        // issues nothing.
        List rels =  getRelatedObjects( 
            BMMConsts.REL_MATERIAL_TRANSACTION,		//relationship name pattern 
            "*",  			// object type pattern 
            true,  			// get To relationships 
            true,  			// get From relationships 
            1,  			// object limit 
            null,  			// object select 
            busSelects,  	// relationship select  
            "",    			// object where clause
            filterCondition.toString(),    	// relationship where clause 
            "",    			// object and/or pattern 
            "",             // traversal direction 
            null); 			// caching hint
        for (Iterator iter = rels.iterator(); iter.hasNext();) {
            Map rel = (Map) iter.next();
            SurrogateRelationship transRel  = new SurrogateRelationship((String) rel.get("id[connection]"));
            issueSubmittedTransaction(transRel);					
        }
    }

    /**
     * Cancel the input parameter transaction connection
     * @param transactionRel
     */
    public void abortSubmittedTransaction(SurrogateRelationship transactionRel) {

        // Reverses what createTransaction did to the submitted quantities: the quantity goes back
        // to the from end and is taken off the to end. For example, an outgoing 4 that left the
        // from end at 6 restores it to 10. Ends with an empty submitted quantity are skipped.
        String transactionQty = transactionRel.getAttributeValue(BMMConstants.ATTR_TRANSACTION_QTY);
        BigDecimal bigTransactionQty = new BigDecimal(transactionQty);
        
        SurrogateObject fromObj = transactionRel.getFrom();
	    String submittedTransactionQty = fromObj.getAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY);
		if((submittedTransactionQty != null) && (submittedTransactionQty.length() > 0)){
	        BigDecimal bigSubmittedTransactionQty = new BigDecimal(submittedTransactionQty);
	        fromObj.setAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY, bigSubmittedTransactionQty.add(bigTransactionQty).toPlainString());
		}
        
        SurrogateObject toObj = transactionRel.getTo();
	    submittedTransactionQty = toObj.getAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY);
		if((submittedTransactionQty != null) && (submittedTransactionQty.length() > 0)){
	        BigDecimal bigSubmittedTransactionQty = new BigDecimal(submittedTransactionQty);
	        toObj.setAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY, bigSubmittedTransactionQty.subtract(bigTransactionQty).toPlainString());
		}
		//Disconnect the transaction relationship.
        SurrogateRelationship.disconnect(new String[] {transactionRel.getId()});
    }

    /**
     * This abstract method must be implemented by each subclass
     * of BMCInventoryBase.
     */
    abstract public void abortSubmittedTransactions();

    
    /**
	 * Abort all the open transaction which match transactionId
     * @param transactionId Transaction Id
     */
    public void abortSubmittedTransactions(String transactionId) {
        List busSelects = new ArrayList();
        busSelects.add("id[connection]");

        // Same filter as the issue query, so abort and issue pick the same set of open
        // connections.
        FilterCondition filterCondition = new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED), ConditionOperator.EQUAL, "False");
        filterCondition.addCondition(LogicalOperator.AND,
        		new FilterCondition(new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_ID), ConditionOperator.EQUAL, transactionId));

        List rels =  getRelatedObjects( 
            BMMConsts.REL_MATERIAL_TRANSACTION,		//relationship name pattern 
            "*",  			// object type pattern 
            true,  			// get To relationships 
            true,  			// get From relationships 
            1,  			// object limit 
            null,  			// object select 
            busSelects,  	// relationship select  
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
     *  Returns true if there is at least one issued transaction
     * @return true if transaction is issued
     */
    public boolean hasIssued() {
    	// Matches the "True" that issueSubmittedTransaction stores. A null or empty result makes
    	// this method return false.
    	String isIssuedSelect = new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED).toString();
        FilterCondition filterCondition = new FilterCondition(
     		   isIssuedSelect, ConditionOperator.EQUAL, "True");
        List rels =  getRelatedObjects( 
            BMMConsts.REL_MATERIAL_TRANSACTION,		//relationship name pattern 
            "*",  			// object type pattern 
            true,  			// get To relationships 
            true,  			// get From relationships 
            1,  			// object limit 
            null,  			// object select 
            null,  	// relationship select  
            "",    			// object where clause
            filterCondition.toString(),    	// relationship where clause 
            "",    			// object and/or pattern 
            "",             // traversal direction 
            null); 			// caching hint
        if(rels != null && rels.size() > 0) {
        	// There is at least one relationship which is issued.
        	return true;
        }
    	return false;
    }

    /**
     * Works on this object's id, so the object must already exist in the database.
     */
    protected void addBMCInventoryInterface() {
    	SurrogateObject obj = new SurrogateObject(getId());
    	obj.addInterface(BMMConstants.INTERFACE_BMC_INVENTORY);
    }
    
    /**
	 * Checks whether the given object is kind of the BMCInventory interface.
	 */
	@Override
	public boolean isInterfaceImplemented(SurrogateObject fromObj) {
		// Boolean.parseBoolean gives true only for "true" in any case. A null or any other text
		// counts as not implemented.
		String kindOf = fromObj.getData("interface.kindof[" + BMMConstants.INTERFACE_BMC_INVENTORY + "]"); 
		return Boolean.parseBoolean(kindOf);    				    		
	}

	/**
	 * Sets a new transaction quantity and moves the difference into the submitted
	 * transaction quantities of both ends.
	 * @return the difference between the edited and the previous quantity
	 */
	public BigDecimal editSubmittedTransactionQty(SurrogateRelationship transactionRel, BigDecimal editedQty) {
        String transactionQty = transactionRel.getAttributeValue(BMMConstants.ATTR_TRANSACTION_QTY);
        BigDecimal bigTransactionQty = new BigDecimal(transactionQty);
        BigDecimal deltaTransactionQty = editedQty.subtract(bigTransactionQty);
        
        // The old quantity was read above, before this overwrite. Ends with an empty submitted
        // quantity are not adjusted.
        transactionRel.setAttributeValue(BMMConstants.ATTR_TRANSACTION_QTY, editedQty.toPlainString());;
        
        SurrogateObject fromObj = transactionRel.getFrom();
	    String submittedTransactionQty = fromObj.getAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY);
		if((submittedTransactionQty != null) && (submittedTransactionQty.length() > 0)){
	        BigDecimal bigSubmittedTransactionQty = new BigDecimal(submittedTransactionQty);
	        fromObj.setAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY, bigSubmittedTransactionQty.subtract(deltaTransactionQty).toPlainString());
		}
        
        SurrogateObject toObj = transactionRel.getTo();
	    submittedTransactionQty = toObj.getAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY);
		if((submittedTransactionQty != null) && (submittedTransactionQty.length() > 0)){
	        BigDecimal bigSubmittedTransactionQty = new BigDecimal(submittedTransactionQty);
	        toObj.setAttributeValue(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY, bigSubmittedTransactionQty.add(deltaTransactionQty).toPlainString());
		}
		
		return deltaTransactionQty;
	}

}
