package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
  * The <code>BenefitItem</code> class represents the Benefit Item type
  * 
*/

public class BenefitItem extends Financials
{
    public BenefitItem()
    {
    }

    public BenefitItem(String id) throws Exception
    {
        super(id);
    }

    public BenefitItem(DecoratedOid doid) throws Exception
    {
         super (doid.getOID());
    }
    
    public BenefitItem(BusinessObject business) throws Exception
    {
     super(business);
    }
    
    /**
     * Insert passed in data to the BenefitItemIntervalRelationship between this
     * BenefitItem and its interval. If this item has no interval yet
     * then one will be created in addition to the
     * connection between the Benefit Item and the interval
     *
     * @param context the eMatrix <code>Context</code> object
     * @param dataValues Map of attribute values to set on the relationship
     * @return the relationship object connecting these 2 objects
     * @throws FrameworkException
     */

    public BenefitItemIntervalRelationship addBenefitItemData(
       Context context,
       Map dataValues)
       throws FrameworkException
    {
       BenefitItemIntervalRelationship bIntRel = null;

       // get the "to" object
       IntervalItemData intervalObj = new IntervalItemData();
       // A null id means no interval is connected to this item yet.
       String thisIntId = getInfo(context, SELECT_INTERVAL_ITEM_DATA_ID);

       DomainRelationship dr = null;

       // if no interval is connected yet, create a new interval
       if (thisIntId == null)
       {
          // The interval object is created and connected from this item in one step. The returned
          // relationship carries the data.
          dr =
             intervalObj.create(
                context,
                null,
                intervalObj.getDefaultPolicy(context, null),
                RELATIONSHIP_BENEFIT_ITEM_INTERVAL,
                this);
       }
       else
       {
          intervalObj.setId(thisIntId);
          // Every later call adds one more relationship from this item to the same interval
          // object, so one item can hold many interval data rows.
          dr = DomainRelationship.connect(context, this, RELATIONSHIP_BENEFIT_ITEM_INTERVAL, intervalObj);
       }

       bIntRel = new BenefitItemIntervalRelationship(dr);

       // A null or empty map leaves the new relationship without attribute values.
       if (dataValues != null && dataValues.size() > 0)
       {
          bIntRel.setAttributeValues(context, dataValues);
       }

       return bIntRel;
    }

    public void clear() throws FrameworkException
    {
        super.clear();
    }
    
   /**
     * Create a new object in the database
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the new object
     * @param description a description of the new object
     * @param fItem object Financial Item which will be the parent of this object
     * @param defaultPolicy the policy of the new object
     * @param attrMap the attribute values of the new object
     * @param intervalData a boolean 
     */
    public void create(Context context, String name, String description,
    		FinancialItem fItem, String defaultPolicy, Map attrMap, boolean intervalData)
     throws FrameworkException
     {
            // Passing true turns into an empty, non-null options map, which makes the new item get
            // default intervals and then a rollup. Passing false gives null, so neither happens.
            create(context, name, description, fItem, defaultPolicy, attrMap, (intervalData ? new HashMap() : null));
      }
    
    public void create(Context context, String name, String description,
            FinancialItem fItem, String defaultPolicy, Map attrMap, Map intervalOptions)
      throws FrameworkException
      {
        try
        {
           ContextUtil.startTransaction(context, true);
           String newId = getUniqueName("");
           if(name == null || name.equals("")){
              // Here the default name uses the whole unique name, so a unique name "004217" gives
              // "BI-004217".
              name = "BI-" + newId;
           }
           
           create(context, TYPE_BENEFIT_ITEM, name, newId, description, fItem, RELATIONSHIP_FINANCIAL_ITEMS, defaultPolicy, attrMap);
           if (intervalOptions != null){
              setupDefaultIntervals(context, intervalOptions);
           }
           ContextUtil.commitTransaction(context);
          }
           catch (Exception ex) {   
           ContextUtil.abortTransaction(context);
           throw new FrameworkException(ex);
        }
      }
    
    /**
     * Create a new Benefit Item in the database
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the new BenefitItem
     * @param suffix the new suffix of the custom name
     * @param description a description of the new Benefit
     * @param fItem object Financial Item which will be the parent of this object
     * @param defaultPolicy the policy of the new object
     * @param attrMap the attribute values of the new object
     * @param intervalOptions if not null, default intervals are set up
     */
    public void create(Context context, String name, String suffix,
         String description, FinancialItem fItem, String
         defaultPolicy, Map attrMap, Map intervalOptions) throws
         FrameworkException {
      try
      {
         ContextUtil.startTransaction(context,true);
   
         String newId = getUniqueName("");
   
         // The suffix is added to the unique name. With unique name "004217" and suffix "X", this
         // gives "004217-X", and the default name becomes "CI-004217-X".
         String customName = newId+"-"+suffix;
   
         if(name == null || name.equals("")){
            name = "CI-" + customName;
         }
   
         // The suffixed name goes in the place where the other overload passes the bare unique
         // name.
         create(context, DomainConstants.TYPE_BENEFIT_ITEM, name, customName, description, fItem, RELATIONSHIP_FINANCIAL_ITEMS, defaultPolicy, attrMap);
         if (intervalOptions != null)
         {
            setupDefaultIntervals(context, intervalOptions);
         }
         ContextUtil.commitTransaction(context);
      }catch (Exception ex) {
         ContextUtil.abortTransaction(context);
         throw new FrameworkException(ex);
      }
    }
    
    /**
     * Get the interval data connected to this Benefit Item
     *
     * @param context the eMatrix <code>Context</code> object
     * @param itemDataSelects - the relationship selects to be returned
     * @param intDataWhere - where clause to filter the relationships
     * @return MapList of the interval data
     * @throws FrameworkException if operation fails
     */
    public MapList getBenefitItemData(Context context, StringList itemDataSelects, String intDataWhere)
          throws FrameworkException
    {
        // Any type of object on the interval relationship is matched. Only relationship selects
        // are returned, because the interval data lives on the relationship.
        return getRelatedObjects(context, RELATIONSHIP_BENEFIT_ITEM_INTERVAL, "*", null, itemDataSelects, false, true, (short)1, null, intDataWhere);
    }
    
    /**
     * Get a list of Benefit Items from a Financial Item
     *
     * @param context the eMatrix <code>Context</code> object
     * @param fItem - the Financial Item
     * @param objectSelects - the select list of objects to be returned
     * @param objectWhere - where clause to filter the objects
     * @return MapList of Benefit Items Objects
     * @throws FrameworkException if operation fails
     */
    public static MapList getBenefitItems(Context context, FinancialItem fItem, StringList objectSelects, String objectWhere)
          throws FrameworkException
    {
        return ((DomainObject)fItem).getRelatedObjects(context, RELATIONSHIP_FINANCIAL_ITEMS, TYPE_BENEFIT_ITEM, objectSelects, null, false, true, (short)1, objectWhere, null);
    }
    
    public String getDefaultPolicy(Context context, String projectType)
    {
         return POLICY_BENEFIT_ITEM;
    }

    /**
     * Get Parent information
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectSelects the selects to be returned for the parent
     * @return parent Map
     * @throws FrameworkException if operation fails
     */
    public Map getParentInfo(Context context, StringList objectSelects)
       throws FrameworkException
    {
       // Only the first parent found is used. Null is returned when the item has no parent on the
       // financial items relationship.
       MapList benefitItems = getParentInfo(context, 1, objectSelects, RELATIONSHIP_FINANCIAL_ITEMS);
       Map benefitHashMap = null;

       if(benefitItems.size() > 0){
          benefitHashMap = (Map)benefitItems.get(0);
       }
       return benefitHashMap;
    }

   
   public static MapList getTypeAttributes(Context context)
	   throws FrameworkException
	{
		return getTypeAttributes(context, TYPE_BENEFIT_ITEM);
	}
    
    /**
     * Disconnect the passed-in BenefitItemIntervalRelationship
     * of this benefit item
     *
     * @param context the eMatrix <code>Context</code> object
     * @param benefitItemDataId the id of the relationship to disconnect
     * @throws FrameworkException
     */

    public void removeBenefitItemData(Context context, String benefitItemDataId) throws FrameworkException {

       String command = "print connection $1 select $2 dump";
       String fromId = MqlUtil.mqlCommand(context, command, benefitItemDataId, "from.id");
       
       // The relationship must start at this item. Relationships that belong to another item are
       // refused before anything is disconnected.
       if(!fromId.equals(getId())){
    	   throw new FrameworkException("Error: Item Data do not belong to this Benefit Item");
       }
       
       DomainRelationship.disconnect(context, benefitItemDataId);

    }
    
   /**
   * Method to Rollup the Financial Values of the Item Data (Benefit Interval).
   *
   * from the Item Data attributes of benefit items
   * @param context the eMatrix <code>Context</code> object
   * @throws FrameworkException if operation fails
   */
   public void rollup(Context context)
       throws FrameworkException
   {
      StringList selects = new StringList();
      selects.add(SELECT_PLANNED_BENEFIT);
      selects.add(SELECT_ESTIMATED_BENEFIT);
      selects.add(SELECT_ACTUAL_BENEFIT);

      // The sums start at zero, so an item with no interval data writes "0.0" to all three totals.
      double plannedSum = 0f;
      double estimatedSum = 0f;
      double actualSum = 0f;

      String plannedStr = null;
      String estimatedStr = null;
      String actualStr = null;

    	  MapList intervalData = getBenefitItemData(context, selects, null);

    	  for (Iterator itr = intervalData.iterator(); itr.hasNext();)
    	  {
    		  Map data = (Map) itr.next();
    		  plannedStr = (String) data.get(SELECT_PLANNED_BENEFIT);
    		  estimatedStr = (String) data.get(SELECT_ESTIMATED_BENEFIT);
    		  actualStr = (String) data.get(SELECT_ACTUAL_BENEFIT); 
    		  
              // try to convert the string values retrieved to Double
    		  try
    		  {
    			  // The attributes are written only after the loop. A value that does not parse
    			  // stops the rollup and leaves all three totals unchanged.
    			  plannedSum += Double.parseDouble(plannedStr);
    			  estimatedSum += Double.parseDouble(estimatedStr);
    			  actualSum += Double.parseDouble(actualStr);
    		  }
    		  catch (NumberFormatException e) 
    		  {
	              throw new FrameworkException(e.getMessage());
    		  }
        }

    		  // update the benefit attributes with the summed-up values
    		  Map rollupMap = new HashMap();
    		  // Each total is stored in Double.toString form. For example, 1500.0 plus 250.5 is
    		  // stored as "1750.5".
    		  rollupMap.put(ATTRIBUTE_PLANNED_BENEFIT, Double.toString(plannedSum));
    		  rollupMap.put(ATTRIBUTE_ESTIMATED_BENEFIT, Double.toString(estimatedSum));
    		  rollupMap.put(ATTRIBUTE_ACTUAL_BENEFIT, Double.toString(actualSum));
   		 
    		  setAttributeValues(context, rollupMap);
        
        StringList objectSelects = new StringList();
        objectSelects.add(DomainConstants.SELECT_ID);
        //get the parent of BenefitItem
        Map parentMapData = getParentInfo(context,objectSelects);
        String fItemId = (String) parentMapData.get(DomainConstants.SELECT_ID);

        try
        {
           FinancialItem  fItem = new FinancialItem(fItemId);
           // The parent is rolled up only after this item's totals are written, so the parent
           // reads the new values.
           fItem.rollup(context,false,true);
        }
         catch (Exception e) {
              throw new FrameworkException(e);
        }
   }//End of Rollup

    public void setBenefitItemData(Context context, String intervalRelId, Map intervalAttrValues) throws FrameworkException {


        String command = "print connection $1 select $2 dump";
        String fromId = MqlUtil.mqlCommand(context, command, intervalRelId, "from.id");

        // This is the same ownership rule as in removeBenefitItemData. It is checked before any
        // value is written.
        if(!fromId.equals(getId())){
     	   throw new FrameworkException("Error: Item Data do not belong to this Benefit Item");
        }

        BenefitItemIntervalRelationship bIntRel = new BenefitItemIntervalRelationship(intervalRelId);

        if (intervalAttrValues != null && intervalAttrValues.size() > 0) {
           bIntRel.setAttributeValues(context, intervalAttrValues);
        }

        // The rollup runs even when no values were given, which recomputes the totals from the
        // stored data.
        rollup(context);
     }

     /**
      * The map is keyed by relationship id, and each value is the attribute map for that
      * relationship. This method starts no transaction of its own. An entry that fails the
      * ownership check stops the loop, but entries already processed stay written.
      */
     public void setBenefitItemData(Context context, Map intervalData) throws FrameworkException {

        if (!intervalData.isEmpty()) {
           Set relIdSet = intervalData.keySet();
           Iterator i = relIdSet.iterator();
           while (i.hasNext()) {
              String intDataRelId = (String) i.next();
              Map intDataAttr = (Map) intervalData.get(intDataRelId);

              String command = "print connection $1 select $2 dump";
              String fromId = MqlUtil.mqlCommand(context, command, intDataRelId, "from.id");

              if(!fromId.equals(getId())){
           	   throw new FrameworkException("Error: Item Data do not belong to this Benefit Item");
              }

              BenefitItemIntervalRelationship bIntRel = new BenefitItemIntervalRelationship(intDataRelId);
              if (intDataAttr != null && intDataAttr.size() > 0) {
                 bIntRel.setAttributeValues(context, intDataAttr);
              }
           }
        }
        // The rollup runs once after all entries, including when the map is empty.
        rollup(context);
     }
     
    public void setupDefaultIntervals(Context context)
            throws FrameworkException
        {
        	// Null options mean the intervals are created without a rollup afterwards.
        	setupDefaultIntervals(context, null);
        }

        public void setupDefaultIntervals(Context context, Map intervalOptions)
            throws FrameworkException
        {
            try{
                // get the Financial Item start date, end date and the interval
                StringList selects = new StringList();
                selects.add(FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE);
                selects.add(FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE);
                selects.add(FinancialItem.SELECT_BENEFIT_INTERVAL);

                Map fItemInfo = getParentInfo(context, selects);
                String startDate = (String)fItemInfo.get(FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE);
                // The start and end dates are read from the parent. A date that does not parse is
                // rethrown as a FrameworkException.
                Date startDt = MATRIX_DATE_FORMAT.parse(startDate);

                String endDate = (String)fItemInfo.get(FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE);
                Date endDt = MATRIX_DATE_FORMAT.parse(endDate);

                String recurrenceInterval =  (String)fItemInfo.get(FinancialItem.SELECT_BENEFIT_INTERVAL);
                // A parent with no interval value gets monthly intervals.
                if(recurrenceInterval == null){
                      recurrenceInterval = INTERVAL_MONTHLY;
                }

                ArrayList dateList = new ArrayList();
                if(recurrenceInterval.equals("Monthly")){
                    dateList = getMonthlyDateList(startDt, endDt);
                }
                else if(recurrenceInterval.equals("Weekly")){
                    dateList = getWeeklyDateList(startDt, endDt);
                }
                else{
                    // Any value other than "Monthly" or "Weekly" gives quarterly dates.
                    dateList = getQuarterlyDateList(startDt, endDt);
                }

                // One map is reused for all dates. Each pass overwrites the interval date before
                // adding one more data row for that date.
                Map attrMap = new HashMap();
                double zero = 0.0;
                for(int i=0; i<dateList.size(); i++){
                      Date intervalDate = (Date) dateList.get(i);
                      String strIntervalDate = MATRIX_DATE_FORMAT.format(intervalDate) ;
                      attrMap.put(BenefitItemIntervalRelationship.ATTRIBUTE_INTERVAL_DATE, strIntervalDate);
                      addBenefitItemData(context, attrMap);
            }
              // Because the rollup also rolls up the parent, it runs once after all rows are
              // added, not once for each row.
              if (intervalOptions != null)
            {
               rollup(context);
            }
         }
            catch (Exception e) {
                throw new FrameworkException(e);
            }
        }
    
    /**
    * This method connect the Benefit Items and Financial Item - Benefit
    *
    * @ param context the eMatrix Context object
    * @ param strObjectId String
    * @ param nameList StringList
    * @ param iDescList StringList
    * @ param newNameList StringList
    * @ return void
    * @throws FrameworkException if operation fails
    */
   public void connectBenefitItem(Context  context, String strObjectId,
                           StringList nameList, StringList iDescList,StringList newNameList) throws FrameworkException
   {
      try
      {
         DomainObject sobj = DomainObject.newInstance(context, strObjectId);

         String relPattern      = RELATIONSHIP_PROJECT_FINANCIAL_ITEM;
         String typePattern     = TYPE_BENEFIT;
         String relationshipPat = "from["+relPattern + "].to.id";
         // The benefit object found here becomes the parent of every item created below.
         String budgetBenefitId = getBudgetorBenefitCreated(context, typePattern, sobj);

         DomainObject benefitObj = DomainObject.newInstance(context, budgetBenefitId);
         FinancialItem fItem = new FinancialItem();
         fItem.setId(budgetBenefitId);
         StringList policySelect = new StringList();
         String policyBenefitItem[] = new String[1];
         policyBenefitItem[0] = getDefaultPolicy(context, DomainObject.TYPE_BENEFIT_ITEM);
         Map txnAttrm = new HashMap();
         double zero = 0.0;
         String baseCurrentFP = Currency.getBaseCurrency(context, strObjectId);
         // Each value is zero followed by the base currency of the given object. A base currency
         // of "EUR" gives "0.0 EUR".
         txnAttrm.put(ATTRIBUTE_PLANNED_BENEFIT, zero+" "+baseCurrentFP);
         txnAttrm.put(ATTRIBUTE_ESTIMATED_BENEFIT, zero+" "+baseCurrentFP);
         txnAttrm.put(ATTRIBUTE_ACTUAL_BENEFIT, zero+" "+baseCurrentFP);
         // Empty but non-null options make each new item get default intervals and a rollup.
         Map intOptions = new HashMap();
         // nameList only sets the count. iDescList and newNameList must each have at least as many
         // entries.
         for (int i = 0; i < nameList.size(); i++)
         {
            String agentName    = (String)iDescList.get(i);
            String idesc    = (String)newNameList.get(i);
            // The i-th iDescList entry becomes the name. An empty entry falls back to the
            // generated "BI-" name.
            policyBenefitItem[0] = agentName;
            create(context, policyBenefitItem[0], idesc, fItem,
                   this.getDefaultPolicy(context, DomainObject.TYPE_BENEFIT_ITEM),
                   txnAttrm, intOptions);
        
         }
      }
      catch (Exception e) {
         throw new FrameworkException(e);
      }
   }
}
