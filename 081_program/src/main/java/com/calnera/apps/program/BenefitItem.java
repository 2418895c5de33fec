/*
 * Manages benefit items that hang under a financial item, together with their per-period
 * intervals, which are relationships carrying planned, estimated and actual benefit and an
 * interval date. The create overloads run in a transaction: they name the item, create it under
 * its parent through the inherited Financials create and, when an interval map is given, seed
 * default intervals from the parent's benefit start date, end date and interval kind. Each
 * interval connects this item to one shared IntervalItemData object, and rollup totals the three
 * benefit values across all intervals onto the item and then rolls up the parent. The update
 * methods check through MQL that each connection starts at this item before writing, and then roll
 * up; removal does the same check but does not roll up. Interval and parent methods need the
 * object id to be set already, either by a constructor or by create.
 */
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

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>BenefitItem</code> class represents the BenefitItem object in Matrix.
 *
 * @exclude
 */
public class BenefitItem extends Financials
{
    /**
     * Default Constructor
     */
    public BenefitItem(){ }

    /**
     * Initialize the Item object without re-querying for attributes.
     *
     * @param objectId the object id
     * @throws Exception if the operation fails
     */
    public BenefitItem( String objectId ) throws Exception
    {
        super( objectId );
    }

    public BenefitItem( DecoratedOid feeItemDo ) throws Exception
    {
        super( feeItemDo.getOID( ));
    }

	public BenefitItem(BusinessObject originatorTaskBO) throws Exception {
        super( originatorTaskBO );
	}

    /**
     * Refreshes the information required by this object. If new information
     * is required, its acquired by querying MatrixDB.
     *
     * @throws FrameworkException if the operation fails
     */
    @Override
    public void clear() throws FrameworkException
    {
        super.clear();
    }

    public void create( Context context,
                        String name,
                        String description,
                        FinancialItem budgetItem,
                        String benefitCategoryId,
                        Map itemInfo,
                        boolean setupIntervals ) throws FrameworkException
    {
        // The flag only chooses between null and an empty map. The map's contents are never read
        // downstream; only whether it is null decides if intervals are set up and rolled up.
        Map costIntervals = null;

        if( setupIntervals )
            costIntervals = new HashMap();

        create( context, name, description, budgetItem, benefitCategoryId, itemInfo, costIntervals );
    }

    public void create( Context context,
                        String name,
                        String description,
                        FinancialItem itemObject,
                        String benefitCategoryId,
                        Map itemInfo,
                        Map costIntervals ) throws FrameworkException
    {
        try
        {
            // Item creation and interval setup share this transaction, so a failure while creating
            // intervals also undoes the item itself.
            ContextUtil.startTransaction( context, true );
            String revision = getUniqueName( "" );
            if( name == null || name.equals( "" ))
            {
                // A missing or empty name becomes "BI-" followed by the same unique string that is
                // used as the revision.
                name = "BI-"+revision;
            }
            // The inherited create makes the item of the benefit item type and connects it to the
            // given financial item through the financial items relationship, passing the category
            // id and attribute map through.
            create( context, DomainConstants.TYPE_BENEFIT_ITEM, name, revision, description, itemObject, DomainConstants.RELATIONSHIP_FINANCIAL_ITEMS, benefitCategoryId, itemInfo );

            // A non-null map, even an empty one, makes setupDefaultIntervals create the intervals
            // and then roll up, because the map is passed on as its holder argument.
            if( costIntervals != null )
                setupDefaultIntervals( context, costIntervals );

            ContextUtil.commitTransaction( context );
        }
        catch( Exception e )
        {
            ContextUtil.abortTransaction( context );
            throw new FrameworkException( e );
        }
    }

    /**
     * API to create a Benefit Item whose revision carries the given suffix
     */
    public void create( Context context,
                        String name,
                        String suffix,
                        String description,
                        FinancialItem costCategory,
                        String costItemId,
                        Map costItemData,
                        Map costIntervals ) throws FrameworkException
    {
        try
        {
            ContextUtil.startTransaction( context, true );
            String revision = getUniqueName("");
            String suffixRevision = revision + "-" + suffix;
            
            if( name == null || name.equals( "" ))
                name = "CI-"+suffixRevision;
            create( context, DomainObject.TYPE_BENEFIT_ITEM, name, suffixRevision, description, costCategory, RELATIONSHIP_FINANCIAL_ITEMS, costItemId, costItemData );

            if( costIntervals != null )
                setupDefaultIntervals( context, costIntervals );

            ContextUtil.commitTransaction( context );
        }
        catch( Exception e )
        {
            ContextUtil.abortTransaction( context );
            throw new FrameworkException( e );
        }
    }

    /**
     * Setup default intervals for this benefit item without rolling them up
     * @param context the eMatrix <code>Context</code> object
     */
    public void setupDefaultIntervals( Context context ) throws FrameworkException
    {
        // Passing null as the holder means the intervals are created without a rollup.
        setupDefaultIntervals( context, null );
    }

    /**
     * @exclude
     * @param context the eMatrix <code>Context</code> object
     * @param holder when not null, the item is rolled up after the intervals are created
     */
    public void setupDefaultIntervals( Context context, Map holder  ) throws FrameworkException
    {
        try
        {

            double intervalValue;
            Date startDate;
            Date endDate;
            String dateString;
            String interval;
            String startDateString;
            String endDateString;

            StringList parentItemSelects = new StringList();
            parentItemSelects.add( FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE );
            parentItemSelects.add( FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE );
            parentItemSelects.add( FinancialItem.SELECT_BENEFIT_INTERVAL );
            // The start date, end date and interval kind all come from the parent financial item,
            // not from this item. If no parent exists, getParentInfo returns null, and the
            // resulting exception is wrapped in a FrameworkException by the catch block.
            Map parentItemData = getParentInfo( context, parentItemSelects );

            startDateString = (String) parentItemData.get(FinancialItem.SELECT_BENEFIT_INTERVAL_START_DATE);
            startDate = MATRIX_DATE_FORMAT.parse( startDateString );

            endDateString = (String) parentItemData.get(FinancialItem.SELECT_BENEFIT_INTERVAL_END_DATE);
            endDate = MATRIX_DATE_FORMAT.parse( endDateString );

            interval = (String) parentItemData.get(FinancialItem.SELECT_BENEFIT_INTERVAL);
            // An item whose parent has no interval value falls back to INTERVAL_MONTHLY before the
            // comparison below.
            if( interval == null )
                interval = INTERVAL_MONTHLY;

            ArrayList costDateList = null;

            // The match is case-sensitive: only "Monthly" and "Weekly" pick their own date lists,
            // and every other value, including other spellings, takes the quarterly branch.
            if( interval.equals( "Monthly" ))
            {
                costDateList = getMonthlyDateList( startDate, endDate );
            }
            else if( interval.equals( "Weekly" ))
            {
                costDateList = getWeeklyDateList( startDate, endDate );
            }
            else
            {
                costDateList = getQuarterlyDateList( startDate, endDate );
            }

            // One map is reused for every interval, and only the interval date key is written in
            // it. Each new connection therefore receives just its date, and its benefit attributes
            // keep whatever values they get when created.
            Map intervalData = new HashMap();
            intervalValue = 0.0;
            for( int i=0; i<costDateList.size(); i++ )
            {
                Date intervalDate = (Date) costDateList.get( i );
                dateString = MATRIX_DATE_FORMAT.format( intervalDate );
                intervalData.put(BenefitItemIntervalRelationship.ATTRIBUTE_INTERVAL_DATE, dateString);

                // One interval connection is added for each date in the list, in list order.
                addBenefitItemData(context, intervalData);
            }

            // Only whether holder is null matters here; its entries are never read.
            if( holder != null )
            {
                rollup(context);
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException( ex );
        }
    }

    /**
     * Connect an interval item data object to this benefit item.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param itemData attribute values to set on the new connection.
     * @return the new benefit item interval relationship
     */
    public BenefitItemIntervalRelationship addBenefitItemData(Context context, Map itemData ) throws FrameworkException
    {
        DomainRelationship relationship = null;
        IntervalItemData intervalObject = new IntervalItemData();

        // Every interval of an item connects to the same IntervalItemData object. The first call
        // creates it along with the first connection; later calls connect to the existing object
        // again, so intervals are told apart by their relationship attributes, not by their
        // target.
        String intervalId = (String) getInfo( context, SELECT_INTERVAL_ITEM_DATA_ID );
        if( intervalId == null )
        {
            relationship = intervalObject.create( context, null, intervalObject.getDefaultPolicy( context, null ), RELATIONSHIP_BENEFIT_ITEM_INTERVAL, this );
        }
        else
        {
            intervalObject.setId( intervalId );
            relationship = DomainRelationship.connect( context, this, RELATIONSHIP_BENEFIT_ITEM_INTERVAL, intervalObject );
        }

        BenefitItemIntervalRelationship relobj = new BenefitItemIntervalRelationship( relationship );
        // Attributes are written only when the map has entries; a null or empty map still leaves
        // the new connection in place.
        if( itemData != null && itemData.size() > 0 )
        {
            relobj.setAttributeValues( context, itemData );
        }
        return relobj;
    }

    /**
     * Sums the planned, estimated and actual benefit of all intervals into this
     * item and rolls up its parent financial item.
     * @param context the eMatrix <code>Context</code> object
     */
    public void rollup( Context context ) throws FrameworkException
    {
        StringList intervalSelects = new StringList();
        intervalSelects.add( SELECT_PLANNED_BENEFIT );
        intervalSelects.add( SELECT_ESTIMATED_BENEFIT );
        intervalSelects.add( SELECT_ACTUAL_BENEFIT );
        double plannedTotal = 0.0;
        double estimatedTotal = 0.0;
        double actualTotal = 0.0;
        // The interval list is read with a null selectable argument, so every interval connection
        // of this item is included in the totals.
        for( Iterator itr = getBenefitItemData( context, intervalSelects, null ).iterator(); itr.hasNext(); )
        {
            Map intervalData = (Map) itr.next();
            String planned = (String) intervalData.get( SELECT_PLANNED_BENEFIT );
            String estimated = (String) intervalData.get( SELECT_ESTIMATED_BENEFIT );
            String actual = (String) intervalData.get( SELECT_ACTUAL_BENEFIT );
            try
            {
                // For example, intervals with planned values "100.0" and "50.5" give a
                // plannedTotal of 150.5, stored as "150.5". A value that cannot be parsed stops
                // the method with a FrameworkException before any total is written.
                plannedTotal += Double.parseDouble( planned );
                estimatedTotal += Double.parseDouble( estimated );
                actualTotal += Double.parseDouble( actual );
            }
            catch( NumberFormatException e )
            {
                throw new FrameworkException( e.getMessage() );
            }
        }
        Map rollupData = new HashMap();
        rollupData.put( ATTRIBUTE_PLANNED_BENEFIT, Double.toString( plannedTotal ));
        rollupData.put( ATTRIBUTE_ESTIMATED_BENEFIT, Double.toString( estimatedTotal ));
        rollupData.put( ATTRIBUTE_ACTUAL_BENEFIT, Double.toString( actualTotal ));
        // The totals overwrite the item's own planned, estimated and actual benefit attributes;
        // they are not added to the existing values.
        setAttributeValues( context, rollupData );

        // The select list is reused to fetch only the parent's id, and that parent is then rolled
        // up with the updated totals.
        intervalSelects.clear();
        intervalSelects.add( "id" );
        String parentId = (String) getParentInfo( context, intervalSelects ).get( "id" );
        try
        {
            new FinancialItem( parentId ).rollup( context, false, true );
        }
        catch( Exception e )
        {
            throw new FrameworkException( e );
        }
    }

    /**
     * Set new field values for a Benefit Item Interval
     * @param context the eMatrix <code>Context</code> object
     * @param connectionId the id of the connection relationship
     * @param itemData containing object information.
     */
    public void setBenefitItemData( Context context, String connectionId, Map itemData ) throws FrameworkException
    {
        String command = "print connection $1 select $2 dump";
        // The MQL command binds the connection id and the "from.id" select as parameters and
        // returns the id of the connection's from-side object.
        String sourceId = MqlUtil.mqlCommand( context, command, new String[] { connectionId, "from.id" });

        // A connection that does not start at this item is rejected before any attribute is
        // written.
        if( !sourceId.equals(getId()))
        {
            throw new FrameworkException( "Error: Item Data do not belong to this Benefit Item");
        }
        else
        {
            BenefitItemIntervalRelationship relobj = new BenefitItemIntervalRelationship( connectionId );
            if( itemData != null && itemData.size() > 0 )
            {
                relobj.setAttributeValues( context, itemData );
            }
        }
        // The rollup runs even when itemData is null or empty, so the totals are recomputed on
        // every call.
        rollup(context);
    }

    /**
     * Set new field values for many Benefit Item Intervals
     * @param context the eMatrix <code>Context</code> object
     * @param itemsData - containing connectionIds as keys, with values their itemData.
     * Each interval is validated to belong to this object before being updated
     */
    public void setBenefitItemData( Context context, Map itemsData ) throws FrameworkException
    {
        // An empty map skips the loop, but the rollup below still runs.
        if( !itemsData.isEmpty() )
        {

            String command = "print connection $1 select $2 dump";
            String connectionId;
            String sourceId;
            for( Iterator itr = itemsData.keySet().iterator(); itr.hasNext(); )
            {
                connectionId = (String) itr.next();
                Map map = (Map) itemsData.get( connectionId );
                // Each connection is checked when the loop reaches it. A connection from another
                // item therefore throws after earlier entries have already been written, and the
                // rollup is not reached.
                sourceId = MqlUtil.mqlCommand( context, command, new String[] { connectionId, "from.id" });

                if( !sourceId.equals(getId()))
                {
                    // The Interval does not belong to this Benefit Item
                    throw new FrameworkException( "Error: Item Data do not belong to this Benefit Item");
                }
                else
                {
                    BenefitItemIntervalRelationship relobj = new BenefitItemIntervalRelationship( connectionId );

                    if( map != null && map.size() > 0 )
                    {
                        relobj.setAttributeValues( context, map );
                    }
                }
            }
	}
        rollup(context);
    }

    //Retrieve the values of the benefit intervals
    public MapList getBenefitItemData( Context context, StringList fields, String selectable ) throws FrameworkException
    {
        String rel = RELATIONSHIP_BENEFIT_ITEM_INTERVAL;
        String typeSelected = "*";
        String nameSelected = null;
        short recurseLevel = 1;
        boolean getTo = false;
        boolean getFrom = true;
        // Intervals are read one level deep, in the outward direction only, and of any type;
        // fields selects the values returned for each interval.
        MapList intervalList = getRelatedObjects( context, rel, typeSelected, nameSelected, fields, getTo, getFrom, recurseLevel, null, selectable );
        return intervalList;
    }

    public static MapList getBenefitItems( Context context, FinancialItem progress, StringList sl, String where ) throws FrameworkException
    {
        String nextRel = RELATIONSHIP_FINANCIAL_ITEMS;
        // Returns the benefit items directly under the given financial item, one level down,
        // filtered by the caller's where clause.
        MapList progressList = progress.getRelatedObjects( context, nextRel, TYPE_BENEFIT_ITEM, sl, null, false, true, (short) 1, where, null );
        return progressList;
    }

    /**
     * Override the base function to return a policy specific to this type of
     * object.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param type the type of policy to retrieve
     * @return the policy name specific to this type of object
     */
    @Override
    public String getDefaultPolicy( Context context, String type )
    {
        // The type argument is ignored; every benefit item uses the benefit item policy.
        return POLICY_BENEFIT_ITEM;
    }

    /**
     * Get the parent information for the benefit item
     * @param context
     * @param costItemSelects
     * @return a Map representing the parent item
     */
    public Map getParentInfo( Context context, StringList costItemSelects ) throws FrameworkException
    {
        // Only the first row of the one-level parent lookup is returned, and null is returned when
        // the item has no parent. Callers such as setupDefaultIntervals and rollup read from the
        // result without checking for null.
        MapList objectList = getParentInfo( context, 1,costItemSelects, RELATIONSHIP_FINANCIAL_ITEMS );
        Map parentData = null;
        if( objectList.size() > 0 )
        {
            parentData = (Map) objectList.get(0);
        }
        return parentData;
    }

    public static MapList getTypeAttributes(Context context) throws FrameworkException {
        return getTypeAttributes(context, TYPE_BENEFIT_ITEM);
    }
	/**
	 * Removes the Interval data associated to the benefit item.
	 * @param context
	 * @param connectionId
	 * @throws FrameworkException
	 */
	public void removeBenefitItemData(Context context, String connectionId) throws FrameworkException{
		
		String command = "print connection $1 select $2 dump";
	    String sourceId = MqlUtil.mqlCommand( context, command, new String[] { connectionId, "from.id" });
	    // The same from-side ownership check as in setBenefitItemData guards the disconnect.
	    if( !sourceId.equals(getId()))
	    {
	        throw new FrameworkException( "Error: Item Data do not belong to this Benefit Item");
	    }
	    
	    // No rollup follows, so the item's totals still include the removed interval until a later
	    // rollup.
	    DomainRelationship.disconnect(context, connectionId);
	}
	
	public void connectBenefitItem(Context context, String ProjectSpaceId, StringList sList, StringList nameList , StringList notesList ) throws FrameworkException {
		try {
			
			String[] objArray = new String[1];
		  	  	String categoryId = null;
		  	  	// The category is the benefit financial item that getBudgetorBenefitCreated
		  	  	// returns for the given project, and it becomes the parent of every item created
		  	  	// below.
		  	  	DomainObject rpe = DomainObject.newInstance(context, ProjectSpaceId);
		  	  	String categorySelect = "from["+Financials.RELATIONSHIP_PROJECT_FINANCIAL_ITEM+"].to.id";
		  	  	categoryId = getBudgetorBenefitCreated(context, ProgramCentralConstants.TYPE_BENEFIT, rpe);
		  	  	DomainObject category = DomainObject.newInstance(context, categoryId);
		  	  	FinancialItem fi = new FinancialItem();
		  	  	fi.setId(categoryId);
		  	  	StringList costItems = new StringList();
		  	  	String typeCostItem = null;
		  	  	String nameIncrement = null;
		  	  	typeCostItem = DomainObject.TYPE_BENEFIT_ITEM;
		  	  
		  	  	String categoryType = getDefaultPolicy(context,typeCostItem);
		  	  	Map costItemData = new HashMap();
		  	  	double dObj = 0.0;
		  	  
		  	  String strCurrency = "";
		  	  String strDummy = "";
		  	  // Every new item starts with planned, estimated and actual benefit set to "0.0", a
		  	  // space, and the project's base currency.
		  	  strCurrency = Currency.getBaseCurrency(context,ProjectSpaceId); 
		  	  dObj = 0.0;
		  	  strDummy = ((Double)dObj).toString() +" "+ strCurrency;                  
		  	  	costItemData.put(ATTRIBUTE_PLANNED_BENEFIT, strDummy); 	
		  	  	costItemData.put(ATTRIBUTE_ESTIMATED_BENEFIT, strDummy);  
		  	  	costItemData.put(ATTRIBUTE_ACTUAL_BENEFIT, strDummy);
		  	  	// An empty but non-null map makes each create also set up default intervals and
		  	  	// roll up.
		  	  	Map costIntervals = new HashMap();
		  	        // The loop runs sList.size() times and reads nameList and notesList at the
		  	        // same index, so both must have at least that many entries. Each notes value
		  	        // becomes the item's description.
		  	        for(int i=0; i<sList.size();i++)
		  	        {
		  	        	nameIncrement = (String)nameList.get(i);
		  	        	String notes = (String)notesList.get(i);
		  	        	objArray[0] = nameIncrement;
		  	        	create( context, objArray[0], notes, fi, categoryType, costItemData, costIntervals);
		  	        }
			}catch(Exception ex) {
				throw new FrameworkException(ex);
			}
	}
}
