package com.calnera.apps.sourcing;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * <code>SupplierLineItem</code> domain class.
 */
public class SupplierLineItem extends DomainObject implements DocumentHolder{

    /**
     * "to[...]" selects start from relationships that end at this object, and "from[...]" selects
     * start from relationships leaving it.
     */
    public static final String SELECT_AWARDED_LINE_ITEM_RELATIONSHIP_ID = "to["
            + RELATIONSHIP_AWARDED_LINE_ITEM + "].id";
    public static final String SELECT_SUPPLIER_LINE_ITEM_AWARD_PERCENTAGE = "to["
            + RELATIONSHIP_AWARDED_LINE_ITEM + "]."
            + getAttributeSelect(ATTRIBUTE_PERCENTAGE);
    /**
     * Split quantity, receiving plant and split unit of measure are read from the line item split
     * relationship that ends at the buyer line item.
     */
    public static final String SELECT_SUPPLIER_LINE_ITEM_RECEIVING_PLANT = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM_SPLIT + "]."
            + getAttributeSelect(ATTRIBUTE_RECEIVING_PLANT);
    public static final String SELECT_SUPPLIER_LINE_ITEM_SPLIT_QUANTITY = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM_SPLIT + "]."
            + getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);
    public static final String SELECT_SUPPLIER_LINE_ITEM_SPLIT_UNIT_OF_MEASURE = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM_SPLIT + "]."
            + getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);
    public static final String SELECT_SUPPLIER_LINE_ITEM_PRICE_PERIOD_RELATIONSHIP_ID = "from["
            + RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD + "].id";
    public static final String SELECT_SUPPLIER_RESPONSE = "to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM
            + "]." + SupplierLineItemRelationship.SELECT_SUPPLIER_RESPONSE;
    public static final String SELECT_PRICE_PERIOD_UNIT_PRICE = getAttributeSelect(ATTRIBUTE_UNIT_PRICE);
    public static final String SELECT_PRICE_PERIOD_CURRENCY = getAttributeSelect(ATTRIBUTE_CURRENCY);
    public static final String SELECT_PRICE_PERIOD_EFFECTIVITY_DATE = getAttributeSelect(ATTRIBUTE_EFFECTIVITY_DATE);
    public static final String SELECT_SUPPLIER_LINE_ITEM_EFFECTIVITY_DATE = "to["
            + RELATIONSHIP_SUPPLIER_LINE_ITEM + "]."
            + getAttributeSelect(ATTRIBUTE_EFFECTIVITY_DATE);
    public static final String SELECT_SUPPLIER_LINE_ITEM_UNIT_PRICE = "to["
            + RELATIONSHIP_SUPPLIER_LINE_ITEM + "]."
            + getAttributeSelect(ATTRIBUTE_UNIT_PRICE);
    public static final String SELECT_BUYER_LINE_ITEM_DESCRIPTION = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.description";
    public static final String SELECT_BUYER_LINE_ITEM_ENTERED_NAME = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to."
            + getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
    public static final String SELECT_BUYER_LINE_ITEM_ID = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.id";
    /**
     * Required availability, annual quantity and unit of measure are read from the line item
     * relationship that ends at the buyer line item.
     */
    public static final String SELECT_BUYER_LINE_ITEM_REQUIRED_AVAILABILITY = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM + "]."
            + getAttributeSelect(ATTRIBUTE_REQUIRED_AVAILABILITY);
    /**
     * The supplier is reached via this object, then its supplier line item relationship to the
     * quotation, then the quotation's supplier response relationship.
     */
    public static final String SELECT_SUPPLIER_NAME = "to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM
            + "].from.from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.name";
    public static final String SELECT_SUPPLIER_ID = "to[" + RELATIONSHIP_SUPPLIER_LINE_ITEM
            + "].from.from[" + RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
    public static final String SELECT_BUYER_LINE_ITEM_ANNUAL_QUANTITY = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM + "]."
            + getAttributeSelect(ATTRIBUTE_ANNUAL_QUANTITY);
    /**
     * Alias with the same select string as the buyer line item form.
     */
    public static final String SELECT_LINEITEM_ANNUAL_QUANTITY = SELECT_BUYER_LINE_ITEM_ANNUAL_QUANTITY;
    public static final String SELECT_BUYER_LINE_ITEM_UNIT_OF_MEASURE = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM + "]."
            + getAttributeSelect(ATTRIBUTE_UNIT_OF_MEASURE);
    /**
     * Alias with the same select string as the buyer line item form.
     */
    public static final String SELECT_LINEITEM_UNIT_OF_MEASURE = SELECT_BUYER_LINE_ITEM_UNIT_OF_MEASURE;
    public static final String SELECT_SUPPLIER_LINE_ITEM_RELATIONSHIP_ID = "to["
            + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].id";
    public static final String SELECT_BUYER_LINE_ITEM_RELATIONSHIP_ID = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM + "].id";
    public static final String SELECT_QUOTATION_AWARD_PERCENTAGE = "to["
            + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.to["
            + RELATIONSHIP_RTS_QUOTATION + "].attribute[" + ATTRIBUTE_PERCENTAGE + "]";
    public static final String SELECT_UDA_NAME = getAttributeSelect(ATTRIBUTE_UDA_NAME);
    public static final String SELECT_VALUE_REAL = getAttributeSelect(ATTRIBUTE_VALUE_REAL);
    public static final String SELECT_VALUE_STRING = getAttributeSelect(ATTRIBUTE_VALUE_STRING);
    public static final String SELECT_CURRENCY = getAttributeSelect(ATTRIBUTE_CURRENCY);
    protected static final String DEFAULT_POLICY = POLICY_SUPPLIER_LINE_ITEM;
    protected static final String DEFAULT_REVISION = "-";
    public static final String SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTAION_ID = "to["
            + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.id";
    public static final String SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTATION_CURRENT = "to["
            + RELATIONSHIP_SUPPLIER_LINE_ITEM + "].from.current";
    public static final String SELECT_LINE_ITEM_TEMPLATE_ID = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP
            + "].to.from[" + RELATIONSHIP_ATTRIBUTE_GROUP_TEMPLATE + "].to.id";
    public static final String SELECT_ATTRIBUTE_GROUP_ID = "from[" + RELATIONSHIP_ATTRIBUTE_GROUP
            + "].to.id";
    public static final String SELECT_ATTRIBUTE_GROUP_RELATIONSHIP_ID = "from["
            + RELATIONSHIP_ATTRIBUTE_GROUP + "].id";
    public static final String SELECT_RFQ_ID_FROM_LIN_ITEM = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM + "].from.id";
    /**
     * Reaches the RFQ through the line item split, then the split parent's line item relationship.
     */
    public static final String SELECT_RFQ_ID_FROM_LIN_ITEM_SPLIT = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to[" + RELATIONSHIP_LINE_ITEM
            + "].from.id";
    /**
     * Same select string as SELECT_BUYER_LINE_ITEM_RELATIONSHIP_ID.
     */
    public static final String SELECT_LIENE_ITEM_RELATIONSHIP_ID = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM + "].id";
    /**
     * Relationship id of the line item split that ends at the buyer line item.
     */
    public static final String SELECT_LIENE_ITEM_SPLIT_RELATIONSHIP_ID = "from["
            + RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM + "].to.to["
            + RELATIONSHIP_LINE_ITEM_SPLIT + "].id";

    static {
        // price period relationship ids can occur more than once per object
        MULTI_VALUE_LIST.add(SELECT_SUPPLIER_LINE_ITEM_PRICE_PERIOD_RELATIONSHIP_ID);
    }
	
    public SupplierLineItem() {}

    /**
     * Instantiates an existing SupplierLineItem object from the database.
     * @param id Business Object id.
     * @exception Exception If the operation fails.
     */
    public SupplierLineItem(String id) throws Exception {
        super(id);
    }

    /**
     * Instantiates an existing SupplierLineItem object from the database.
     * @param object Business Object object.
     * @exception Exception If the operation fails.
     */
    public SupplierLineItem(BusinessObject object) throws Exception {
        super(object);
    }

    /**
     * Not supported for this type; always fails.
     * @throws FrameworkException always.
     */
    public void create(Context context, String type, String name,
            String revision, String vault)
    throws FrameworkException {
        throw new FrameworkException("Not be used..");
    }

    /**
     * Deletes this object.
     * @see #deleteObject
     */
    public void delete(Context context)
    throws FrameworkException {
        try {
            deleteObject(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    @Override
    public void deleteObject(Context context) throws FrameworkException {
        // The open flag is passed to closeObject in the finally block, so the object is closed
        // even when the delete action fails.
        boolean txStarted = openObject(context);
        try {
            triggerDeleteAction(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {            
            closeObject(context, txStarted);
        }
    }

    /**
     * purge is passed in the bSort position, and the six argument form does not use bSort, so
     * neither flag has any effect.
     */
    public MapList getAdditionalAttributes(Context context, StringList busSelects, String busWhere, StringList relSelects, String relWhere, boolean bSort, boolean purge)
    throws FrameworkException
    {
        return getAdditionalAttributes(context, busSelects, busWhere, relSelects, relWhere, purge);
    }
    
    /**
     * Returns one entry per non-empty UDA group (miscellaneous, recurring cost,
     * nonrecurring cost) of this supplier line item.
     */
    public MapList getAdditionalAttributes(Context context, StringList busSelects, String busWhere, StringList relSelects, String relWhere, boolean bSort)
    throws FrameworkException
    {
        try {
            // The buyer line item is reached through the supplier-buyer line item relationship.
            // newInstance with "Sourcing" must return a LineItem here, or the cast fails and is
            // wrapped in a FrameworkException.
            String lineItemId = getInfo(context, SELECT_BUYER_LINE_ITEM_ID);
            
            MapList additionalAttributes = new MapList();
            AttributeGroup attributeGroup = new AttributeGroup();
            LineItem lineItem = (LineItem)
                            newInstance(context, lineItemId, "Sourcing");
            MapList attributeGroups = new MapList();
            MapList bpsAttributeGroups = new MapList();
            if(attributeGroups!= null){
                additionalAttributes.addAll(attributeGroups);
                
            }
            if(bpsAttributeGroups!=null){
                additionalAttributes.addAll(bpsAttributeGroups);
            }
            
            MapList miscellaneousUDAs
                        = getMiscellaneousUDAs(context, busSelects, busWhere, relSelects, relWhere);
            MapList recurringCostUDAs
                        = getRecurringCostUDAs(context, busSelects, busWhere, relSelects, relWhere);
            MapList nonrecurringCostUDAs
                        = getNonrecurringCostUDAs(context, busSelects, busWhere, relSelects, relWhere);
            // Each non-empty UDA group adds one summary map carrying this object's id, not the UDA
            // rows themselves. The order is miscellaneous, recurring cost, then nonrecurring cost.
            // Null or empty lists add nothing.
            if(miscellaneousUDAs != null && miscellaneousUDAs.size() > 0){
                Map attrGroupMap = new HashMap(3);
                attrGroupMap.put(SELECT_ID, getId());
                attrGroupMap.put(AttributeGroup.SELECT_ATTRIBUTE_GROUP_TYPE, "Miscellaneous");
                attrGroupMap.put(AttributeGroup.SELECT_USER_SYMBOLIC_NAME, "Supplier");
                additionalAttributes.add(attrGroupMap);
            }
            if(recurringCostUDAs != null && recurringCostUDAs.size() > 0){
                Map attrGroupMap = new HashMap(3);
                attrGroupMap.put(SELECT_ID, getId());
                attrGroupMap.put(AttributeGroup.SELECT_ATTRIBUTE_GROUP_TYPE, "RecurringCost");
                attrGroupMap.put(AttributeGroup.SELECT_USER_SYMBOLIC_NAME, "Supplier");
                additionalAttributes.add(attrGroupMap);
            }
            if(nonrecurringCostUDAs != null && nonrecurringCostUDAs.size() > 0){
                Map attrGroupMap = new HashMap(3);
                attrGroupMap.put(SELECT_ID, getId());
                attrGroupMap.put(AttributeGroup.SELECT_ATTRIBUTE_GROUP_TYPE, "NonrecurringCost");
                attrGroupMap.put(AttributeGroup.SELECT_USER_SYMBOLIC_NAME, "Supplier");
                additionalAttributes.add(attrGroupMap);
            }
            return additionalAttributes;
        }
        catch(Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Gets all attribute groups attached to this line item through the
     * SourcingSupplierLineItem JPO.
     * @param context the eMatrix <code>Context</code> object
     * @param busSelects object selects
     * @param busWhere object where clause
     * @param relSelects relationship selects
     * @param relWhere relationship where clause
     * @param useCache boolean for caching
     * @param isAll whether all attribute groups are returned
     * @return MapList of attribute group maps
     * @throws FrameworkException if the operation fails.
     */
    public MapList getAttributeGroups(Context context, StringList busSelects, String busWhere,
                StringList relSelects, String relWhere, boolean useCache, boolean isAll)
                        throws FrameworkException {
        try {
            Map programMap = new HashMap();
            programMap.put("objectId", getId());
            programMap.put("busSelects", busSelects);
            programMap.put("busWhere", busWhere);
            programMap.put("relSelects", relSelects);
            programMap.put("relWhere", relWhere);
            programMap.put("useCache", Boolean.valueOf(useCache));
            programMap.put("isAll", Boolean.valueOf(isAll));
            // Parameters go to the JPO by name in a packed map; the result is cast to MapList.
            return (MapList) JPO.invoke(context, "SourcingSupplierLineItem", null, "getAttributeGroups",
                    JPO.packArgs(programMap), MapList.class);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Same as the seven argument form with useCache=false and isAll=false;
     * the given useCache is ignored.
     */
    public MapList getAttributeGroups(Context context, StringList busSelects, String busWhere,
                StringList relSelects, String relWhere, boolean useCache)
                        throws FrameworkException {
        return getAttributeGroups(context, busSelects, busWhere, relSelects, relWhere, false, false);
    }

    /**
     * Same as the seven argument form with useCache=false and isAll=false.
     */
    public MapList getAttributeGroups(Context context, StringList busSelects, String busWhere,
                StringList relSelects, String relWhere)
                        throws FrameworkException {
        try {
            return getAttributeGroups(context, busSelects, busWhere, relSelects, relWhere, false, false);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }


    /**
     * Gets all miscellaneous UDAs connected to this line item.
     * @param context the eMatrix <code>Context</code> object 
     * @param busSelects object selects
     * @param busWhere object where clause
     * @param relSelects relationship selects
     * @param relWhere relationship where clause
     * @param useCache not used
     * @return MapList of Maps of miscellaneous UDAs connected to this line item.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getMiscellaneousUDAs(Context context, StringList busSelects, String busWhere,
                StringList relSelects, String relWhere, boolean useCache)
                                                          throws FrameworkException{
        return getMiscellaneousUDAs(context,busSelects,busWhere,relSelects,relWhere);
    }
    public MapList getMiscellaneousUDAs(Context context, StringList busSelects, String busWhere,
            StringList relSelects, String relWhere)
                        throws FrameworkException{
        try{
            return getRelatedObjects(context, RELATIONSHIP_UDA_MISCELLANEOUS,   // Relationship Pattern
                                              "*",                                  // Object Pattern
                                              true,                                // to direction
                                              false,                                // from direction
                                              1,                                    // recursion level
                                              busSelects,                           // object selects
                                              relSelects,                           // relationship selects
                                              busWhere,                             // object where clause
                                              relWhere,
                                              null,
                                              null,
                                              null);

        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * Gets all nonrecurring cost UDAs connected to this line item.
     * @param context the eMatrix <code>Context</code> object
     * @param busSels object selects
     * @param busWhere object where clause
     * @param relSels relationship selects
     * @param relWhere relationship where clause
     * @param useCache not used
     * @return MapList object of Maps of nonrecurring cost UDAs
     * @throws FrameworkException if the operation fails.
     */
   public MapList getNonrecurringCostUDAs(Context context, StringList busSels, String busWhere,
               StringList relSels, String relWhere, boolean useCache) 
                                                          throws FrameworkException {
       return getNonrecurringCostUDAs(context,busSels,busWhere,relSels,relWhere);
   }
   
   public MapList getNonrecurringCostUDAs(Context context, StringList busSels, String busWhere,
               StringList relSels, String relWhere) 
                       throws FrameworkException {
      try{
          return getRelatedObjects(context, RELATIONSHIP_UDA_NON_RECURRING_COST,   // Relationship Pattern
                  "*",                                  // Object Pattern
                  true,                                // to direction
                  false,                                // from direction
                  1,                                    // recursion level
                  busSels,                           // object selects
                  relSels,                           // relationship selects
                  busWhere,                             // object where clause
                  relWhere,                             // realtionship where clause
                  null,
                  null,
                  null);
      }catch(Exception e){
          throw new FrameworkException(e);
      }
  }

    /**
     * Gets all recurring cost UDAs connected to this line item.
     * @param context the eMatrix <code>Context</code> object
     * @param busSels object selects
     * @param busWhere object where clause
     * @param relSels relationship selects
     * @param relWhere relationship where clause
     * @param useCache not used
     * @return MapList object of Maps of recurring cost UDAs
     * @throws FrameworkException if the operation fails.
     */
   public MapList getRecurringCostUDAs(Context context, StringList busSels, String busWhere,
            StringList relSels, String relWhere, boolean useCache) 
                                                         throws FrameworkException {
      return getRecurringCostUDAs(context,busSels,busWhere,relSels,relWhere);
   }
   /**
    * Unlike its siblings, this has no wrapping try; a FrameworkException from getRelatedObjects
    * passes through unchanged.
    */
   public MapList getRecurringCostUDAs(Context context, StringList busSels, String busWhere,
             StringList relSels, String relWhere) 
                     throws FrameworkException {
      return getRelatedObjects(context, RELATIONSHIP_UDA_RECURRING_COST,   // Relationship Pattern
                                  "*",                                  // Object Pattern
                                  true,                                // to direction
                                  false,                                // from direction
                                  1,                                    // recursion level
                                  busSels,                           // object selects
                                  relSels,                           // relationship selects
                                  busWhere,                             // object where clause
                                  relWhere,                             // realtionship where clause
                                  null,
                                  null,
                                  null);
    }


    /**
     * Set the relationship attribute of an awarded line item.
     * @param context the eMatrix <code>Context</code> object
     * @param percentage the percentage of the awarded line item.
     * @throws FrameworkException if the operation fails.
     */
    public void setAwardedPercentage(Context context, String percentage)
            throws FrameworkException  {
        try {
            // The awarded percentage is written inside an update transaction, which is aborted
            // before the exception is rethrown.
            ContextUtil.startTransaction(context, true);

            HashMap args = new HashMap(1);
            args.put(ATTRIBUTE_PERCENTAGE, percentage);

            // The percentage is stored on the awarded line item relationship that points to this
            // object, not on the object itself.
            String relId = getInfo(context, SELECT_AWARDED_LINE_ITEM_RELATIONSHIP_ID);

            DomainRelationship.setAttributeValues(context, relId, args);

            ContextUtil.commitTransaction(context);
         } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
         }
    }

    /**
     * Sets a map of attributes and values on the given
     * LineItem - Supplier relationship.
     * @param context the eMatrix <code>Context</code> object
     * @param relsID the relationship id
     * @param args map of attribute names to values.
     * @throws FrameworkException if the operation fails.
     */
    public void setSupplierLineItemRelationshipAttributes(Context context,
                                                          String  relsID, Map args)
    throws FrameworkException
    {
         DomainRelationship.setAttributeValues(context, relsID, args);
    }

    /**
     * Set the values of the UDA attributes as super user.
     * @param context the eMatrix <code>Context</code> object
     * @param udaRelId the UDA relationship id
     * @param args map of attribute names to values, e.g.
     *      ATTRIBUTE_VALUE_STRING for string type attribute,
     *      ATTRIBUTE_VALUE_REAL for real/currency type attribute,
     *      ATTRIBUTE_CURRENCY for currency type attribute.
     * @throws FrameworkException if the operation fails.
     */
    public void setUDAAttributeValues (Context context, String udaRelId, Map args) throws FrameworkException {
        // pushContext is outside the try, so a failure there leaves nothing to pop. Once it
        // succeeds, the finally block always restores the user.
        ContextUtil.pushContext(context);
                try {
                        DomainRelationship.setAttributeValues(context, udaRelId, args);
                } catch (Exception ex) {
                        throw new FrameworkException(ex);
                } finally {
                        ContextUtil.popContext(context);
                }
        }

    /**
     * Gets the RTS Quotation of this SupplierLineItem.
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     */
    public MapList getRTSQuotation(Context context, StringList busSelects, StringList relSelects) throws FrameworkException {
        // getTo=true returns the RTS Quotation at the from end of the supplier line item
        // relationship, the same path SELECT_SUPPLIER_LINE_ITEM_RTS_QUOTAION_ID reads.
        return getRelatedObjects(context,
                                 RELATIONSHIP_SUPPLIER_LINE_ITEM,
                                 TYPE_RTS_QUOTATION,
                                 busSelects,
                                 relSelects,
                                 true,
                                 false,
                                 (short)1,
                                 "", "");
    }
        

    /**
     * @return RELATIONSHIP_ECR_REFERENCE
     */
    public String getECRRelationshipType() {
        return RELATIONSHIP_ECR_REFERENCE;
    }
    
    
    /**
     * Disconnects the given price period relationships and then deletes the price period object
     * once nothing links to it any more. The transaction starts before the context is pushed to
     * super user, and the pop runs in the finally block on both paths.
     */
    public void deletePricePeriod(Context context, StringList slRelIds) throws FrameworkException {
	   	ContextUtil.startTransaction(context, true);
    	ContextUtil.pushContext(context);
    	try {
    	// Only the first relationship id is resolved to its price period object, and this happens
    	// before any disconnect, while that relationship still exists. That one object is the only
    	// one later checked and possibly deleted. The list must therefore hold at least one id.
    	DomainRelationship chkDomRel = new DomainRelationship((String)slRelIds.elementAt(0));
    	boolean isRelOpen =  chkDomRel.openRelationship(context);
    	DomainObject pricePeriodObj = new DomainObject(chkDomRel.getTo());
    	chkDomRel.closeRelationship(context, isRelOpen);
    		if(slRelIds != null) {
    			for (Iterator iter = slRelIds.iterator(); iter.hasNext();) {
    				String relId = (String) iter.next();
    				DomainRelationship.disconnect(context, relId);
    			}

    			// This check runs after every listed relationship is disconnected, so the object
    			// is deleted only when no price period connection of it remains.
    			if(triggerSupplierLineItemPricePeriodDeleteCheck(context, pricePeriodObj)){
    				triggerSupplierLineItemPricePeriodDisconnectAction(context, pricePeriodObj);
    			}
    		}
    		ContextUtil.commitTransaction(context);
    	} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		} finally {
			ContextUtil.popContext(context);
		}
    }
       
    /** 
     * Connects this SupplierLineItem to its price period object, creating that
     * object first if none exists, once per entry of the given data.
     * @param context the eMatrix <code>Context</code> object
     * @param pricePeriodData MapList of relationship attribute maps
     * @throws FrameworkException if the operation fails.
     */
    public void createPricePeriod(Context context, MapList pricePeriodData) throws FrameworkException {
        // openObject reports whether it opened the object, and closeObject in the finally block
        // uses that flag. The transaction sits inside this open/close pair, so it is aborted
        // before the object is closed.
        boolean txStarted = openObject(context);
        String pricePeriodObjId = null;
        String supplierLineItemObjId = 	getId();
        
        try {
            ContextUtil.startTransaction(context, true);
            
            
            StringList busSelects = new StringList(1);
            busSelects.add(DomainObject.SELECT_ID);
            StringList relSelects = new StringList(); 
            // getTo=false and getFrom=true follow the price period relationship outward from this
            // object.
            MapList objectList = this.getRelatedObjects(context,
            		RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
            		TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
            		busSelects,
            		relSelects,
            		false,
            		true,
            		(short)1, 
            		"", "");

            
            Iterator objectListItr = objectList.iterator();
            
           	// Only the first related price period object is used. Every entry of pricePeriodData
           	// connects to that same object, so each call adds one more relationship per entry,
           	// even for repeated data.
           	if(objectListItr.hasNext()){
        		Map map = (Map) objectListItr.next();
        		pricePeriodObjId = (String)map.get(SELECT_ID);
        	}

            // A null, blank or literal "null" id all count as no existing price period object, so
            // a new one is created.
            if(pricePeriodObjId == null || pricePeriodObjId.trim().length() < 1 || "null".equals(pricePeriodObjId) ) {

            	String pricePeriodObjName = getUniqueName();

            	createObject(context, TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
            			pricePeriodObjName,
            			DEFAULT_REVISION, POLICY_SUPPLIER_LINE_ITEM_PRICE_PERIOD, getVault());

            	// createObject re-points this instance at the new object
            	setId(supplierLineItemObjId); 

            	// The new object's id is looked up again by name, revision and vault, because this
            	// instance was pointed back at the supplier line item just above.
            	BusinessObject pricePeriodObj = new BusinessObject(TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
            			pricePeriodObjName,
            			DEFAULT_REVISION, getVault());
            	pricePeriodObj.open(context);
            	pricePeriodObjId = pricePeriodObj.getObjectId();
            	pricePeriodObj.close(context);
            }
            if(pricePeriodData != null) {
            	for (Iterator iter = pricePeriodData.iterator(); iter.hasNext();) {
					Map map = (Map) iter.next();
					// Each map becomes the attribute values of its own new connection. A null
					// pricePeriodData still creates the object when none exists, but connects
					// nothing.
					addRelatedObjects(context, 
							RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
							new DomainObject(pricePeriodObjId), 
							false).setAttributeValues(context, map);
				}            	
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);	
        	throw new FrameworkException(ex);           
        } finally {
            closeObject(context, txStarted);
        }
    }
    
    public MapList getPricePeriods(Context context, StringList selectables) throws FrameworkException {
        // The selectables are applied to the relationships, and object selects are empty, so each
        // map describes a price period connection.
        return getRelatedObjects(context,
                RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
                TYPE_SUPPLIER_LINE_ITEM_PRICE_PERIOD,
                EMPTY_STRINGLIST,
                selectables,
                false,
                true,
                (short)1,
                "", "");
    }

    /**
     * Each entry of lineItemIDs is a supplier line item relationship id, not an object id. For
     * each one, the bid attributes on the relationship are cleared, the price periods of the
     * supplier line item at its to end are deleted, and triggerNoBidAction resets that object's
     * supplier values. This method opens no transaction of its own, so an exception partway leaves
     * the earlier ids already updated.
     */
    public static void disableBids(Context context, 
                                   StringList lineItemIDs, 
                                   String reason)
    throws FrameworkException
    {
        SupplierLineItemRelationship busObject = new SupplierLineItemRelationship();
        HashMap args = new HashMap(2);
        // A no-bid leaves the response "None", currency "Unassigned", and quantity, price and
        // effectivity date empty.
        args.put(ATTRIBUTE_NO_BID_REASON, reason);       
        args.put(ATTRIBUTE_SUPPLIER_RESPONSE, "None");                
        args.put(ATTRIBUTE_ANNUAL_QUANTITY, "");
        args.put(ATTRIBUTE_UNIT_PRICE,"");
        args.put(ATTRIBUTE_CURRENCY, "Unassigned");
	    args.put(ATTRIBUTE_EFFECTIVITY_DATE, "");                
	        
        try {
            for (Iterator itr = lineItemIDs.iterator(); itr.hasNext();)             
            {
                String lineItemId = (String)itr.next();
                SupplierLineItemRelationship.setAttributeValues(context, lineItemId, args);
                busObject = new SupplierLineItemRelationship(lineItemId) ;
                busObject.open(context);
                String slId = busObject.getTo().getObjectId();
	            SupplierLineItem slBusObject = new SupplierLineItem(slId);
		        slBusObject.open(context);
		        StringList relIds = slBusObject.getInfoList(context, SELECT_SUPPLIER_LINE_ITEM_PRICE_PERIOD_RELATIONSHIP_ID);
		        // deletePricePeriod reads element 0 of its list, so it is only called when at
		        // least one price period relationship exists.
		        if(relIds.size() > 0){
		        	slBusObject.deletePricePeriod(context, relIds);
		        }
		        slBusObject.close(context);
                busObject.close(context);
                SupplierLineItem.triggerNoBidAction(context,slId);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Only the supplier response is set to "Submit"; no other attribute on the relationship is
     * written here.
     */
    public static void enableBids(Context context, StringList lineItemIDs) 
    throws FrameworkException
    {
        SupplierLineItemRelationship busObject = new SupplierLineItemRelationship();
        
        for (Iterator itr = lineItemIDs.iterator(); itr.hasNext();)             
        {
            String lineItemId = (String)itr.next();
            SupplierLineItemRelationship.setAttributeValue(context, lineItemId, ATTRIBUTE_SUPPLIER_RESPONSE, "Submit");                
        }        
    }
    
    /**
     * Runs the create trigger of the SourcingSupplierLineItem JPO.
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     */
    public void triggerCreateAction(Context context, String type,
                         String name, String description, String policy)
    throws FrameworkException
    {
        try {
        	JPO.invoke(context, "SourcingSupplierLineItem", null, 
            		   "triggerCreateAction", 
            		   new String[]{type, name, description, policy});
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

 
    /**
     * Checks to make sure that this SupplierLineItem
     * is no longer connected to a RTS object after 
     * its Relationships are disconnected.
     * @param context the eMatrix <code>Context</code> object
     * @return boolean if there are no connections left.
     * @throws FrameworkException if the operation fails.
     */
    protected boolean triggerDeleteCheck(Context context) throws FrameworkException {
        // True only when no supplier line item relationship remains in the direction tested.
        return !(hasRelatedObjects(context, RELATIONSHIP_SUPPLIER_LINE_ITEM, false));
    }

    /**
     * Deletes the attribute groups, disconnects the UDAs and removes this object.
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     */
    public void triggerDeleteAction(Context context) throws FrameworkException {
        try
        {
		    //Delete all attribute groups earlier attached to the SupplierLineItem
        	
        	{
            	// isAll=true asks for every attribute group, and each one is deleted before this
            	// object is removed.
            	MapList attributeGroups = this.getAttributeGroups(context, null, null, null, null, false, true);
            	Iterator agsItr = attributeGroups.iterator();
            	String attargId = null;
            	Map map = null;
            	AttributeGroup ob = new AttributeGroup();
            	while(agsItr.hasNext()){
            		map = (Map)agsItr.next();
            		// Groups are deleted by their connection id; entries without one are skipped.
            		attargId = (String)map.get("id[connection]");
            		if(attargId != null){

                	ob.delete(context, attargId);
                
            		}
            	}
            	
            }
        	
        	// One pattern covering all three UDA relationships lets a single query find every UDA
        	// connection to disconnect.
        	Pattern pat = new Pattern(RELATIONSHIP_UDA_RECURRING_COST);
        	pat.addPattern(RELATIONSHIP_UDA_MISCELLANEOUS);
        	pat.addPattern(RELATIONSHIP_UDA_NON_RECURRING_COST);
	
	Pattern tp = new Pattern(TYPE_UDA);
        	StringList busSelect = new StringList(1);
        	busSelect.add("id[connection]");
        
        	MapList cmls = getRelatedObjects(context, 
        									pat.getPattern(), 
        									tp.getPattern(), 
        									null, 
        									busSelect, 
        									true, 
        									false, 
        									(short)1, 
        									null, null);
        
        	Iterator it = cmls.iterator();
        	while(it.hasNext()){
        		Map map = (Map)it.next();
            
        		String temp = (String)map.get("id[connection]");
                DomainRelationship.disconnect(context, temp);
        	}

            // The object is removed only after its attribute groups are deleted and its UDA
            // connections are gone.
            remove(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }


	public void triggerDisconnectAction(Context context, String relId) throws FrameworkException {
		try {
			DomainObject ob = new DomainObject(relId);
			ob.deleteObject(context, true);
		}catch(Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
     * Changes the supplier response when modify attribute occurs on the SupplierLineItemRelationship.
     * @param context the eMatrix <code>Context</code> object
     * @param relId
     * @param response of supplier response attribute.
     */
    public void triggerModifyAttributeAction(Context context, String relId, String response)
    throws FrameworkException
    {
        DomainRelationship relObject = null;
        boolean txStarted = false;
        try {           
            relObject = new DomainRelationship(relId);
            txStarted = relObject.openRelationship(context);
            
            String status = relObject.getAttributeValue(context, ATTRIBUTE_SUPPLIER_RESPONSE);            
            // When the response is unchanged nothing is written, and the finally block still
            // closes the relationship.
            if (status.equals(response)) {
                return;
            }
            
            relObject.setAttributeValue(context, ATTRIBUTE_SUPPLIER_RESPONSE, response);
    	    // Moving to "Submit" clears any earlier no-bid reason.
    	    if (response.equals("Submit")) {
                relObject.setAttributeValue(context, ATTRIBUTE_NO_BID_REASON, "");
    	    }
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            relObject.closeRelationship(context, txStarted);
        }
    }

    /**
     * Runs as super user. It resets only the attribute groups whose user symbolic name is
     * "role_Supplier", then blanks every UDA connection of the supplier line item.
     */
    public static void triggerNoBidAction(Context context, String slId)
    throws FrameworkException
    {
	    StringList busSelects = new StringList();
	    busSelects.add(SELECT_ID);
	    busSelects.add("id[connection]");
	    busSelects.add("type[connection]");
	    busSelects.add("name[connection]");
	    busSelects.add(AttributeGroup.SELECT_USER_SYMBOLIC_NAME);
	
	    StringList resultRelSelects = new StringList();
	
    	boolean isPushed = false;
        try {       
        	SupplierLineItem slObject = new SupplierLineItem(slId);       
             
    		ContextUtil.pushContext(context);
    		isPushed = true;
	        {
	        	MapList templs = slObject.getAttributeGroups(context, busSelects, null, resultRelSelects, null, false, false);
	        	Iterator itr = templs.iterator();
	        	while (itr.hasNext()) {
	        		Map map = (Map)itr.next();
	        		String attributeGroupObjectId = (String)map.get(SELECT_ID);
	        		String suid = (String)map.get(AttributeGroup.SELECT_USER_SYMBOLIC_NAME);
	        		if("role_Supplier".equals(suid)) {
            			AttributeGroup ag = new AttributeGroup(attributeGroupObjectId);
            			ag.resetAttributes(context);
            		}
	        	}
	        }

	        // The three UDA relationship names are joined with commas into one pattern, so a
	        // single query returns all UDA connections.
	        MapList uda = slObject.getRelatedObjects(context, RELATIONSHIP_UDA_MISCELLANEOUS + "," + RELATIONSHIP_UDA_NON_RECURRING_COST + "," + RELATIONSHIP_UDA_RECURRING_COST, 
						                             					"*", true, false, 1, busSelects, resultRelSelects, null, null, null, null, null);
	        Iterator udaItr = uda.iterator();
	        while (udaItr.hasNext()) {
		        Map map = (Map)udaItr.next();
		        String id = (String)map.get("id[connection]");
		        // The "relationship" key holds the relationship name of each row. Any row that is
		        // not miscellaneous is treated as a cost UDA.
		        String relationship = (String)map.get("relationship");
		        if(RELATIONSHIP_UDA_MISCELLANEOUS.equals(relationship)) {
			        // Miscellaneous UDAs hold a string value; cost UDAs hold a real value plus a
			        // currency, reset to 0 and "Unassigned".
			        DomainRelationship.setAttributeValue(context, id, ATTRIBUTE_VALUE_STRING, "");
		        } else {
			        DomainRelationship.setAttributeValue(context, id, ATTRIBUTE_VALUE_REAL, "0");
			        DomainRelationship.setAttributeValue(context, id, ATTRIBUTE_CURRENCY, "Unassigned");
		        }
	        }
	        
	        // Popping here and clearing the flag keeps the finally block from popping a second
	        // time.
	        ContextUtil.popContext(context);
	    	isPushed = false;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            if (isPushed) {
            	popContext(context);
            }    
        }
    }
    
    public void triggerReviseAction(Context context, String reviseId)
    throws FrameworkException
    {
        try {
        	// This trigger calls the "SourcingSupplierLineItemBase" program, not
        	// "SourcingSupplierLineItem".
        	JPO.invoke(context, "SourcingSupplierLineItemBase", null, "triggerReviseAction", 
        			new String[]{reviseId});
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }
    
    private void triggerCheckAttributeGroup(Context context, String attributeGroupId) throws FrameworkException{
    	try {
        	JPO.invoke(context, "SourcingSupplierLineItem", null, "triggerCheckAttributeGroup",
        			new String[]{attributeGroupId});
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    
    protected boolean triggerSupplierLineItemPricePeriodDeleteCheck(Context context, DomainObject pricePeriodObj) throws FrameworkException {
    	return !(pricePeriodObj.hasRelatedObjects(context, RELATIONSHIP_SUPPLIER_LINE_ITEM_PRICE_PERIOD, false));    	
    }
    
    /**
     * Deletes the given price period object.
     * @param context the eMatrix <code>Context</code> object
     * @param object the price period object
     * @throws FrameworkException if the operation fails.
     */
    public void triggerSupplierLineItemPricePeriodDisconnectAction(Context context, DomainObject object) throws FrameworkException {
        try {
        	object.deleteObject(context, true);
        } catch (Exception ex) {
        	throw new FrameworkException(ex);
        }
    }

    
    /**
     * Gets all recurring and nonrecurring cost UDAs connected to the given line item.
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the supplier line item id
     * @param relSelects relationship selects
     * @param relWhere relationship where clause
     * @return MapList object of Maps of recurring and non-recurring cost UDAs
     * @throws FrameworkException if the operation fails.
     */
    public static MapList getCostUDAs(Context context, String objectId, StringList relSelects, String relWhere)
    		throws FrameworkException {
    	try {
    		SupplierLineItem supplierLineItem =
    			new SupplierLineItem(objectId);        

    		MapList returnList = 
    			supplierLineItem.getRecurringCostUDAs(context, null, null, relSelects, relWhere);
    		// Recurring cost UDAs come first, followed by nonrecurring ones appended to the same
    		// list.
    		returnList.addAll(supplierLineItem.getNonrecurringCostUDAs(context, null, null, relSelects, relWhere));
    		return returnList;
    	}
    	catch (Exception ex) {
    		throw new FrameworkException(ex);
    	}
    }
    
    /**
     * Returns the Unit Price formula to be used for this line item,
     * taken from the RTS.
     * @param context the eMatrix <code>Context</code> object     
     * @param useCache use the cache for getting used expressions
     * @return String - the formula 
     * @throws FrameworkException if the operation fails
     */    
    public String getUnitPriceFormula(Context context, boolean useCache) throws FrameworkException {
    	boolean contextPushed = false;
    	try {
    		// The RFQ lookup runs as super user. The pop in the finally block happens only if the
    		// push succeeded.
    		ContextUtil.pushContext(context);
    		contextPushed = true;
                StringList slSelects = new StringList(2);
                // Both paths are read in one call. The line item path is preferred and the split
                // path is used only when it yields null.
                slSelects.add(SELECT_RFQ_ID_FROM_LIN_ITEM_SPLIT);
                slSelects.add(SELECT_RFQ_ID_FROM_LIN_ITEM);
            Map info = this.getInfo(context,slSelects);
            
            // assuming that either one of the ids would be present!
            String rfqId = (String) info.get(SELECT_RFQ_ID_FROM_LIN_ITEM);
            if(rfqId==null){
                rfqId = (String) info.get(SELECT_RFQ_ID_FROM_LIN_ITEM_SPLIT);
            }
                    
                RequestToSupplier rfq = (RequestToSupplier)DomainObject.newInstance(context, rfqId, "Sourcing");
                                
    			return rfq.getUnitPriceFormula(context,useCache);
    	} catch (Exception ex) {
			throw new FrameworkException(ex);
		} finally {
    		if(contextPushed) {
    			ContextUtil.popContext(context);
    		}
    	}
    }
    
        
    /**
     * Updates the Unit Price of this supplier line item from the unit price formula.
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails.
     */
    public void updateUnitPrice(Context context) throws FrameworkException
    {
            String unitPriceFormula = getUnitPriceFormula(context, false);
            try
            {
                // Double.toString gives "NaN" only for NaN, so a formula that cannot be evaluated
                // stores 0.0.
                double unitPrice = Calculator.CalculateExpression(context,getObjectId(),unitPriceFormula,null);
                if(Double.toString(unitPrice).equals("NaN"))
                        unitPrice = 0.0d;
                // An empty formula leaves the stored unit price unchanged. Otherwise
                // String.valueOf writes the value, for example 12.5 becomes "12.5" and NaN becomes
                // "0.0".
                if(!unitPriceFormula.equals("")){
                    DomainRelationship.setAttributeValue(context, getInfo(context, SELECT_SUPPLIER_LINE_ITEM_RELATIONSHIP_ID),
                            ATTRIBUTE_UNIT_PRICE, String.valueOf(unitPrice));
                    
                }
                
            }
            catch (Exception ex) {
            throw new FrameworkException(ex);
           }

    }
    
    /**
     * Returns the roll-up formulas of the RTS of this line item.
     * @param context the eMatrix <code>Context</code> object
     * @param useCache use the cache for getting used expressions
     * @return MapList of roll-up formulas
     * @throws FrameworkException if the operation fails
     */
    public MapList getRollUpFormulas(Context context, boolean useCache) throws FrameworkException
    {
        boolean contextPushed = false;
        try {
        // Same RFQ lookup as getUnitPriceFormula, also run as super user, and popped only if the
        // push succeeded.
        ContextUtil.pushContext(context);
        contextPushed = true;
        StringList slSelects = new StringList(2);
        slSelects.add(SELECT_RFQ_ID_FROM_LIN_ITEM_SPLIT);
        slSelects.add(SELECT_RFQ_ID_FROM_LIN_ITEM);
    Map info = this.getInfo(context,slSelects);
    
    // assuming that either one of the ids would be present!
    String rfqId = (String) info.get(SELECT_RFQ_ID_FROM_LIN_ITEM);
    if(rfqId==null){
        rfqId = (String) info.get(SELECT_RFQ_ID_FROM_LIN_ITEM_SPLIT);
    }
            
        RequestToSupplier rfq = (RequestToSupplier)DomainObject.newInstance(context, rfqId, "Sourcing");
        return rfq.getRollUpFormulas(context,useCache);
        }
        catch (Exception ex)
         {
                throw new FrameworkException(ex);
         } finally {
                if (contextPushed) {
                        ContextUtil.popContext(context);
                }
            }
    }
    
    static protected final RelationshipType RELATIONSHIPTYPE_SUPPLIER_BUYER_LINE_ITEM = 
                                         new RelationshipType(RELATIONSHIP_SUPPLIER_BUYER_LINE_ITEM);   
    /**
     * gets the type of relationship.
     * 
     * @return <code>String</code>
     */
    public String getDocumentRelationshipType() {
        // No document relationship type is defined for this class, so callers always get null.
        return null;
    }
}
