package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.app.plan.capacity.VendorCapacityPlan;
import com.calnera.apps.app.plan.capacity.util.TextColumnUtil;
import com.calnera.apps.app.plan.util.xml.Node;
import com.calnera.apps.app.plan.util.xml.NodeTree;
import com.calnera.apps.app.plan.util.xml.SupplierPeriodAllocation;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.table;

/**
 * The <code>GetCAPPlanSupplierViewNodeAttributeValue</code> class represents the JTable TextColumn action for all
 * the columns related to Sourcing Period in Supplier View Table.
 */

public class GetCAPPlanSupplierViewNodeAttributeValue extends GetCAPPlanNodeAttributeValue
{

    /** This integer specifies the total number of Sourcing periods in the Plan*/
    private int      totalSourcingPeriodCount;
    /** this integer specifies the total count of Sourcing periods to be shown for which node does not have allocation*/
    private int      showCount = 1;
    /** this List<String> specifies the list of period keys for a particular Sourcing Period View*/
    private List<String>    listSupplierPeriodKeys;
    /**unassigned row count in supplier View for each Type of Sourcing View*/
    private final static String UNASSIGNED_ROW_COUNT_KEY = "emxSourcingAccelerator.VAP.ShowUnassignedPeriodRowCount"; 
    /**  This String specifies the Supplier View Period Name for dynamic selection of Sourcing Period. */
    private String   dynamicColumnViewName = "";

    /* (non-Javadoc)
     * @see com.calnera.apps.app.plan.capacity.actions.GetCAPPlanNodeAttributeValue#preProcess(java.lang.String)
     */
    @Override
    protected void preProcess(String strObjectId) {
        // called first
        super.preProcess(strObjectId);
        
        //populate the List of Sourcing period period keys and Total Sourcing Period Count in the Plan in the Class level variables
        getSourcingPlanPeriods(strObjectId);
        
        //populate the show Count
        try {

            // Any failure reading or parsing the property, including an absent or non-integer
            // value, falls back to 2. The field's initial value of 1 only holds until this runs.
            showCount=  Integer.valueOf(EnoviaResourceBundle.getProperty(RunningState.getContext(), UNASSIGNED_ROW_COUNT_KEY));
            } catch(Exception e) {
            e.printStackTrace();
            showCount = 2;  // load default ; this is the case that the property definition is missing
        }  
    }
    
   
    /* (non-Javadoc)
     * @see com.calnera.apps.app.plan.capacity.actions.GetCAPPlanNodeAttributeValue#renderReadOnlyElement(java.lang.String, java.lang.String, java.lang.String, com.calnera.apps.app.plan.util.xml.Node, com.calnera.apps.app.plan.util.xml.NodeTree, int, int, java.util.Map)
     */
    @Override
    protected ConcreteElement renderReadOnlyElement(String objectId, String name, String attributeName, Node node, NodeTree tree, int rowIndex, int colIndex, Map columnMap) 
    {
        
        // Non-negative rows are supplier rows. Negative row indexes go to the superclass rendering
        // below.
        if(rowIndex >= 0)   // normal nodes 
        {

            // empty cell 
            if (dynamicColumnViewName.equals("AC Period")|| dynamicColumnViewName.equals("Production Period"))
            {
                // Only the AC Period and Production Period views get a blank grid. Its height is
                // the row count computed from this supplier's allocations.
                int maxCellRowCount = getMaxCellRowCount(listSupplierPeriodKeys, node, dynamicColumnViewName); 
                
                // The table has one row per count, so cells in the same supplier row line up with
                // the allocation lists shown in other columns.
                table table = new table();
                 
                // CSV export gets a plain space, other formats a non-breaking space
                String strExportFormat = (String) ((HashMap)programMap.get("paramList")).get("exportFormat");
                String strBlank = " ";
                
                 // populate the table
                 if ("CSV".equals(strExportFormat)) 
                 {
                     for (int i=0; i<maxCellRowCount; i++) 
                     {
                         table.addElement(TextColumnUtil.createTableRow(strBlank));
                     }
                 } 
                 else 
                 {
                     
                     for (int i=0; i<maxCellRowCount; i++) {
                         table.addElement(TextColumnUtil.createTableRow("&#160;"));
                     }
                 }
                 
                div divElem = new div();
                divElem.addElement(table);
                return divElem;
                
            }
         
            // Any other view name shows the fixed label "Supplier Period" in supplier rows.
            div divControl = new div();
            divControl.addElement(new TextElement("Supplier Period"));
            return divControl;
            
       
        }        
        
        // Negative row indexes render as the superclass does.
        return super.renderReadOnlyElement(objectId, name, attributeName, node, tree, rowIndex, colIndex, columnMap); 

    }
    /**
     * This Method calculates the maximum no. of period Allocation among all the period allocation of the Supplier to display all the row
     * @param listSupplierPeriodKeys List of period Keys of a particular Sourcing Period in the Column
     * @param node Supplier Node
     * @param columnViewType dynamicColumnName ie : the View Name of the particular Column
     */
    private int getMaxCellRowCount(List<String> listSupplierPeriodKeys,Node node, String columnViewType) {

        // Distinct allocation period ids across all of the node's allocations. Each outer pass
        // re-adds the same ids, which the set ignores, so its final size does not depend on how
        // many keys there are.
        Set  totalAllocatedUsedPeriod = new HashSet();

        // get the Period Allocation Details
        String[][] periodAllocIds = node.getSupplierPeriods();
       
        int maxCellRowCount = 0;
        
        // An empty key list leaves the count at 0 before padding, so the result is then driven by
        // showCount alone.
        int periodCount = listSupplierPeriodKeys.size();
           
        //for each Period Allocation we need to check whether that Sourcing period key is present in the Allocation or not
        // if present inc. a value
        for(int i = 0; i< periodCount; i++)
        {
            int count = 0;
            String tmpPeriodKey = listSupplierPeriodKeys.get(i);
            
            for(String[] arrPeriodAllocIds  : periodAllocIds)
            {
                for(int j=0;j<arrPeriodAllocIds.length; j++)
                {
                    SupplierPeriodAllocation supPeriodAllocation = node.getSupplierPeriodAllocation(arrPeriodAllocIds[j]);
                    
                    String  sourcingPeriodKey ="";
                    // The view-specific id is compared: the AC period id for the AC view and the
                    // production period id for the Production view.
                    if(columnViewType.equals("AC Period"))
                    {
                        sourcingPeriodKey = supPeriodAllocation.getAcPeriodId();
                    }
                    else if(columnViewType.equals("Production Period"))
                    {
                         sourcingPeriodKey = supPeriodAllocation.getProdPeriodId();
                    }
                    if(tmpPeriodKey.equals(sourcingPeriodKey))
                    {
                        ++count;
                    }
                    totalAllocatedUsedPeriod.add(supPeriodAllocation.getPeriodId());
                }
                
            }
            
            //set the max value to sourcingPeriodPerview count
            if(count > maxCellRowCount)
            {
                maxCellRowCount = count;
            }

        }
        
        // fewer rows than showCount: pad with unallocated periods
        if(maxCellRowCount < showCount  )
        {
            // This pads with periods that have no allocation, capped at showCount. For example,
            // total 6, used 4, showCount 2 and max 1 give 2 unused periods, so the max becomes 2.
            // If more ids are used than the total, the difference is negative and nothing changes.
            int unUsedPeriodCount = totalSourcingPeriodCount - totalAllocatedUsedPeriod.size();
            
            //there may be case there are more then two period does not have Allocation
            if( unUsedPeriodCount > showCount )
            {
                unUsedPeriodCount = showCount;
            }
            
            if(unUsedPeriodCount>maxCellRowCount)
            {
                maxCellRowCount =  unUsedPeriodCount;
            }

        }
        
        // The extra row means the result is always at least 1.
        return maxCellRowCount+1;  // one extra row
    }
    /**
     * This Method is responsible for returning the list  of Period  type OID and  total period count  in the plan
     * 
     * @param strObjectId    String   - The Plan Object Id
     * 
     */
    private void getSourcingPlanPeriods(String strObjectId) {
        
        VendorCapacityPlan vendorPlan = new VendorCapacityPlan(strObjectId);

        // get the time period of the Sourcing Plan
        String timePeriod = vendorPlan.getAttributeValue(PlanConsts.ATTR_SOURCING_PLAN_TIME_PERIOD);

        //Get the period type in this case SEASON, MONTH, WEEK
        String periodTypes = "";
        // Season and Month plans both read the view keys as month periods and Week plans as week
        // periods. Any other time period leaves the type unset.
        if (timePeriod.equals(PlanConstants.SEASON) || timePeriod.equals("Month")) 
        {
            periodTypes = SPCTConsts.TYPE_SOURCING_PLAN_MONTH;
        }
        else if (timePeriod.equals("Week")) 
        {
            periodTypes = SPCTConsts.TYPE_SOURCING_PLAN_WEEK;
        }
        
        //Get the period_period_keys for particular viewName 
        listSupplierPeriodKeys = vendorPlan.retrievePeriodPeriodKeys(dynamicColumnViewName,periodTypes);
        
        // For Season plans the total counts season periods, while the view keys above are month
        // periods.
        if (timePeriod.equals(PlanConstants.SEASON)) {
            periodTypes = SPCTConsts.TYPE_SOURCING_PLAN_SEASON;
        }
        
        //we get the total sourcing period count defined by sourcing sponsor
        totalSourcingPeriodCount = vendorPlan.retrievePeriodPeriodKeys("Sourcing Period",periodTypes).size();
        
    }
   
  
    /**
     * This Method returns the name of the particular column
     *  
     */
    public String getDynamicColumnViewName() {
        return dynamicColumnViewName;
    }

    /**
     * This Method sets the name of the columns value to be generated
     * @param dynamicColumnViewName  :  This specifies the names of the columns for different "View" type 
     */
    public void setDynamicColumnViewName(String dynamicColumnViewName) {
        // The name decides both which period keys preProcess loads and which rendering branch
        // applies.
        this.dynamicColumnViewName = dynamicColumnViewName;
    }


}
