/*
 * Abstract base for surrogate objects that keep an inventory quantity as a plain-decimal string
 * attribute. A transfer connects this object to another with a relationship tagged as an inventory
 * transaction, stamped with quantity and server time. This object's quantity is then adjusted. The
 * other object's quantity is adjusted too, but only when it carries the inventory interface.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * This class is the base class for inventory transactions
 * 
 * 
 */
public abstract class InventoryBase extends SurrogateObject implements Serializable {

    private static final long serialVersionUID = 20090406L;
    
    public InventoryBase() {
        super();
    }

    public InventoryBase(String objectId) {
        super(objectId);
    }

    public InventoryBase(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }

    public BigDecimal getInventoryQty() {
        // The attribute string is parsed directly, so an empty or non-numeric value makes the
        // BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(getAttributeValue(BMMConstants.ATTR_INVENTORY_QTY));
    }

    public void setInventoryQty(BigDecimal inventoryQty) {
        // toPlainString avoids exponent notation; 1E+3, for example, is stored as "1000".
        setAttributeValue(BMMConstants.ATTR_INVENTORY_QTY, inventoryQty.toPlainString());
    }

    /**
     * Goods received
     * 
     * @param relTypeShortName
     * @param destinationObject
     * @param qtyTransferred
     */
    public SurrogateRelationship createTransactionFrom(String relTypeShortName, SurrogateObject destinationObject,
            BigDecimal qtyTransferred) {
        // Received goods: this quantity goes up and the destination's goes down.
        return createTransaction(relTypeShortName, destinationObject, qtyTransferred,true);
    }

    /**
     * Goods dispatched
     * 
     * @param relTypeShortName
     * @param destinationObject
     * @param dispatchQty
     */
    public SurrogateRelationship createTransactionTo(String relTypeShortName, SurrogateObject destinationObject,
            BigDecimal dispatchQty) {
        // Dispatched goods: this quantity goes down and the destination's goes up.
        return createTransaction(relTypeShortName, destinationObject, dispatchQty,false);
    }

    private SurrogateRelationship createTransaction(String relTypeShortName, SurrogateObject destinationObject,
            BigDecimal qtyTransferred,boolean isFrom) {
        // For receipts the relationship is connected with destinationObject.connectTo; for
        // dispatches with connectFrom.
        SurrogateRelationship relationship = isFrom ? destinationObject.connectTo(relTypeShortName, this) :  destinationObject.connectFrom(relTypeShortName, this);
        relationship.addInterface(BMMConstants.INTERFACE_INVENTORY_TRANSACTION);
        HashMap attributeMap = new HashMap();
        attributeMap.put(BMMConstants.ATTR_TRANSACTION_QTY, qtyTransferred.toPlainString());
        // The transaction time comes from the server clock, not the caller.
        attributeMap.put(BMMConstants.ATTR_TRANSACTION_DATE_TIME, UtilHelper.getServerCurrentTime());
        relationship.setAttributeValues(attributeMap);

        BigDecimal sourceInventoryQty = getInventoryQty();
        // Example: this holds 100 and 30 are received, giving 130; for a dispatch of 30 it gives
        // 70.
        BigDecimal newSourceInventoryQty = isFrom ? sourceInventoryQty.add(qtyTransferred) : sourceInventoryQty.subtract(qtyTransferred);

        setAttributeValue(BMMConstants.ATTR_INVENTORY_QTY, newSourceInventoryQty.toPlainString());

        // If the other object lacks the inventory interface, only this side's quantity changes.
        // Continuing the example, a destination holding 50 becomes 20 on a receipt.
        if (isInterfaceImplemented(destinationObject)) {
            BigDecimal destinationInventoryQty = new BigDecimal(destinationObject.getAttributeValue(BMMConstants.ATTR_INVENTORY_QTY));
            BigDecimal newDestinationInventoryQty= isFrom ? destinationInventoryQty.subtract(qtyTransferred) : destinationInventoryQty.add(qtyTransferred);
            
            destinationObject.setAttributeValue(BMMConstants.ATTR_INVENTORY_QTY, newDestinationInventoryQty.toPlainString());
        }

        return relationship;
    }

    /**
     * Checks whether this object carries the inventory interface.
     */
    public boolean isInterfaceImplemented() {
        return isInterfaceImplemented(this);
    }

    /**
     * Checks whether the given object carries the inventory interface.
     */
    public boolean isInterfaceImplemented(SurrogateObject surrogateObj) {
        // parseBoolean yields false for null or any value other than "true", ignoring case.
        return Boolean.parseBoolean(surrogateObj.getData("interface.kindof[" + BMMConstants.INTERFACE_INVENTORY
                + "]"));
    }

}
