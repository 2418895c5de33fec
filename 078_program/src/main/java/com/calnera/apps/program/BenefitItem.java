package com.calnera.apps.program;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The BenefitItem class represents an Benefit Item entity in ENOVIA.
 * A BenefitItem can be connected to its parent, the Benefit via
 * a relationship.
 */
public class BenefitItem extends Financials
{

	public BenefitItem() { }

	public BenefitItem(String strId) throws Exception
	{
		super(strId);
	}

	public BenefitItem(DecoratedOid  decOid) throws Exception
	{
		super(decOid.getOID());
	}

	public BenefitItem(BusinessObject benefitItem) throws Exception
	{
		super(benefitItem);
	}

    /**
     * Add a Data object to this Benefit Item object.
     * @param context The context user.
     * @param intervalAttr The attributes for this interval.
     * @throws FrameworkException if the operation fails.
     */
    public BenefitItemIntervalRelationship addBenefitItemData(Context context, Map intervalAttr) throws FrameworkException
    {
        return (BenefitItemIntervalRelationship) addFinancialItemData(context, intervalAttr , RELATIONSHIP_BENEFIT_ITEM_INTERVAL);
    }

	public void clear() throws FrameworkException
	{
		super.clear();
	}

	/**
	 * Create a new BenefitItem in the database and connect it to its parent.
	 *
	 * @param context The context user.
	 * @param name The Name of the Benefit Item.
	 * @param description The description of the Benefit Item.
	 * @param parentFinancialItem The parent financial item.
	 * @param policy The policy of the Benefit Item.
	 * @param defaultAttributes A Map holding attributes for the Benefit Item.
	 * @param withItemData true if you want to add default intervals
	 * @throws FrameworkException if the operation fails.
	 */
	public void create(Context context,
					   String name,
					   String description,
					   FinancialItem parentFinancialItem,
					   String policy,
					   Map defaultAttributes,
					   boolean withItemData) throws FrameworkException
	{
		// default is none.
		Map intervalValues = null;
		// True passes an empty map, which still sets up default intervals with no extra
		// attributes. False passes null, which skips intervals altogether.
		if ( withItemData )
		{
			intervalValues = new HashMap();
		}
		create(context,
			   name,
			   description,
			   parentFinancialItem,
			   policy,
			   defaultAttributes,
			   intervalValues);
	}

	public void create(Context context,
					   String name,
					   String description,
					   FinancialItem parentFinancialItem,
					   String policy,
					   Map defaultAttributes,
					   Map defaultIntervalValues) throws FrameworkException
	{
		// A null suffix means the unique name is used without a "-suffix" part.
		create(context,
			   name,
			   null,
			   description,
			   parentFinancialItem,
			   policy,
			   defaultAttributes,
			   defaultIntervalValues);
	}

	public void create(Context context,
					   String name,
					   String suffix,
					   String description,
					   FinancialItem parentFinancialItem,
					   String policy,
					   Map defaultAttributes,
					   Map defaultIntervalValues) throws FrameworkException

	{
		try
		{
			ContextUtil.startTransaction(context, true);
			String strNU = getUniqueName("");
			// The suffix is appended only to a unique name that passes isNotNullString, and only
			// when the suffix is neither null nor the text "null" in any case. For example, unique
			// "X123" with suffix "2" becomes "X123-2", and the default name becomes "BI-X123-2".
			if(ProgramCentralUtil.isNotNullString(strNU) && suffix != null && !"null".equalsIgnoreCase(suffix)){
				strNU = strNU + "-"+suffix;
			}

			// If nothing was typed in then make something.
			if (name == null || name.equals(""))
			{
				name = "BI-" + strNU;
			}

			// The inherited create connects the new item to the given parent through the financial
			// items relationship.
			create(context,
					 DomainConstants.TYPE_BENEFIT_ITEM,
					 name,
					 strNU,
					 description,
					 parentFinancialItem,
					 RELATIONSHIP_FINANCIAL_ITEMS,
					 policy,
					 defaultAttributes);

			// Default intervals are added once the item is connected to its parent.
			if ( defaultIntervalValues != null )
			{
				setupDefaultIntervals(context, defaultIntervalValues);
			}

			// The item, its connection and its default intervals commit together. Any failure
			// aborts the whole transaction and is rethrown as a FrameworkException.
			ContextUtil.commitTransaction(context);
		}
		catch (Exception ex)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
	}

    /**
     * Gets the Interval for this Benefit Item.
     * @param context The context user.
     * @param selects A StringList object containing select expressions.
     * @param relWhere The relationship where clause.
     * @return MapList object containing intervals.
     * @throws FrameworkException if the operation fails.
     */
    public MapList getBenefitItemData(Context context, StringList selects, String relWhere) throws FrameworkException
    {
        return getFinancialItemData(context, RELATIONSHIP_BENEFIT_ITEM_INTERVAL, selects, relWhere);
    }

	/**
	 * Returns a list of Benefit Item connected to this data holder
	 * @param context The the ENOVIA <code>Context</code> object.
	 * @return MapList of the Benefit Items of the given financial item
	 * @exception FrameworkException if the operation fails.
	 */
	public static MapList getBenefitItems( Context context, FinancialItem financialItem, StringList objectSelects, String where)throws FrameworkException
	{
		// Only items of the benefit item type under the given financial item are returned.
		return getFinancialItems(context,
							 	 financialItem,
							     TYPE_BENEFIT_ITEM,
							     objectSelects,
							     where);
	}

	/**
	 * The type argument is ignored; every benefit item gets the same policy.
	 */
	public String getDefaultPolicy(Context context, String type)
	{
		return POLICY_BENEFIT_ITEM;
	}

	public Map getParentInfo(Context context, StringList selects) throws FrameworkException{
	    return getParentInfoMap(context, selects);
	}

	public static MapList getTypeAttributes(Context context)throws FrameworkException
	{
		return getTypeAttributes(context, TYPE_BENEFIT_ITEM);
	}

    /**
     * Removes the Data for this Benefit Item.
     * @param context The context user.
     * @param id The id of the Data to be removed.
     * @throws FrameworkException if the operation fails.
     */
    public void removeBenefitItemData (Context context, String id) throws FrameworkException
    {
        // make sure that the id is associated with this benefit item.
        String strProjectLicenseTypeId = getId();

        // MQL returns the id at the from end of the connection. It must equal this item's id
        // exactly, or nothing is disconnected.
        String strIntervalFromId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump" , new String[] {id , "from.id"});
        if ( !strIntervalFromId.equals(strProjectLicenseTypeId) )
        {
            throw new FrameworkException("Error: Item Data do not belong to this Benefit Item");
        }
        DomainRelationship.disconnect(context, id);
    }

    /**
     * Rollup all intervals to the Benefit Item.
     * @param context The context user.
     * @throws FrameworkException if the operation fails.
     */
    public void rollup(Context context) throws FrameworkException
    {
        rollup(context, RELATIONSHIP_BENEFIT_ITEM_INTERVAL);
    }

    /**
     * Set the Data for this Benefit Item.
     * @param context The context user.
     * @param id The id of the Data to be set.
     * @param intervalAttr The attributes to be added.
     * @throws FrameworkException if the operation fails.
     */
    public void setBenefitItemData(Context context,
                               String id,
                               Map intervalAttr) throws FrameworkException
    {
        // make sure that the id is associated with this benefit item.
        String strCostItemId = getId();

        // The same ownership check runs here, so attributes are never written to another item's
        // interval.
        String strProjectLicenseTypeId = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump" , new String[] {id , "from.id"});
        if ( !strProjectLicenseTypeId.equals(strCostItemId) )
        {
            throw new FrameworkException("Error: Item Data do not belong to this Benefit Item");
        }

        BenefitItemIntervalRelationship costItemIntervalRelationship = new BenefitItemIntervalRelationship(id);
        // A null or empty map skips the attribute write, but the rollup below still runs.
        if ( intervalAttr != null && intervalAttr.size() > 0 )
        {
        	costItemIntervalRelationship.setAttributeValues(context, intervalAttr);
        }
        // rollup this interval to the benefit item
        rollup(context);
     }

    /**
     * Set the Data for this Benefit Item.
     * @param context The context user.
     * @param intervalAttr The attributes to be added.
     * @throws FrameworkException if the operation fails.
     */
    public void setBenefitItemData(Context context , Map intervalAttr) throws FrameworkException
    {
        // The ownership check happens inside setFinancialItemData and uses the given message. The
        // rollup runs only if that check passes.
        setFinancialItemData(context,
                      intervalAttr,
                      getId(),
                      "Error: Item Data do not belong to this Benefit Item");
        // rollup this interval to the benefit item
        rollup(context);
    }

    /**
     * Sets up the default intervals for this Benefit Item.
     * @param context The context user.
     * @throws FrameworkException if the operation fails.
     */
    public void setupDefaultIntervals(Context context) throws FrameworkException
    {
        // Passing null sets up the intervals with no caller-supplied attributes.
        setupDefaultIntervals(context, null);
    }

    /**
     * Sets up the default intervals for this Benefit Item.
     * Allows the user to specify default attributes.
     * @param context The context user.
     * @param intervalAttr The attributes to be added.
     * @throws FrameworkException if the operation fails.
     */
    public void setupDefaultIntervals(Context context, Map intervalAttr) throws FrameworkException
    {
        setupDefaultIntervals(context, intervalAttr, RELATIONSHIP_BENEFIT_ITEM_INTERVAL);
    }

    /**
     * Creates one benefit item under the benefit found for the given object, once per entry in
     * Oids. Only the size of Oids is used, so names and descriptions must be at least as long, or
     * get() throws.
     */
    public void connectBenefitItem(Context context, String budgetorBenefitOId, StringList Oids, StringList names, StringList descriptions
    		) throws FrameworkException {
		// No transaction is opened here, so each create commits or aborts on its own. Any
		// exception is rethrown wrapped in a FrameworkException.
		try{
    	DomainObject budgetObj = DomainObject.newInstance(context, budgetorBenefitOId);
    	String parentCostItem = getBudgetorBenefitCreated(context, TYPE_BENEFIT,
    			budgetObj);
        FinancialItem parentFinancialItem = new FinancialItem();
        parentFinancialItem.setId(parentCostItem);
        String beneficData[] = new String[1];
        String policyName = getDefaultPolicy(context, TYPE_BENEFIT_ITEM);
        HashMap defaultAttributes = new HashMap();
        String baseCurrency = Currency.getBaseCurrency(context, budgetorBenefitOId);
        double defaultValue = 0.0;
        // A double concatenated with a string prints as "0.0", so a base currency of "USD" stores
        // "0.0 USD". All three benefit values start from this same text.
        defaultAttributes.put(DomainObject.ATTRIBUTE_PLANNED_BENEFIT, defaultValue + " " + baseCurrency);
        defaultAttributes.put(DomainObject.ATTRIBUTE_ESTIMATED_BENEFIT, defaultValue + " " + baseCurrency);
        defaultAttributes.put(DomainObject.ATTRIBUTE_ACTUAL_BENEFIT, defaultValue + " " + baseCurrency);
        // The same non-null, empty map is reused for every create, so each new item also gets
        // default intervals.
        HashMap defaultIntervalValues = new HashMap();
        for (int count = 0; count < Oids.size(); count++) {
        	String benefitName = (String)names.get(count);
        	String benefitDesc = (String)descriptions.get(count);
        	beneficData[0] = benefitName;
        	create(context, beneficData[0], benefitDesc, parentFinancialItem, policyName, defaultAttributes, defaultIntervalValues);
        }
        
   }
   catch (Exception e) {
    	throw new FrameworkException(e);
    }
 }
}
