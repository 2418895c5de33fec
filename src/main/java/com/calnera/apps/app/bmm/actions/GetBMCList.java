/*
 * Selects Bulk Material Commit objects and then narrows them by commit due date. buildCondition
 * starts from a role-based filter: sourcing roles see only the last revision of each object, and
 * other users see closed objects plus those whose next revision is the last and still open. It
 * then ANDs on the state, season, supplier and material type values from programMap. execute runs
 * the inherited query and keeps only rows whose commit has at least one color level inside the due
 * date range read from programMap. programMap must be set before execute, which reads it without a
 * null check.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.data.AbstractGetRows;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.security.UserProfile;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This program is used to filter objects for Bulk Material Commit.
 * 
 */
public class GetBMCList extends AbstractGetRows
{
    /**
     * Default key for the state filter value in programMap; setFilterCommandName can point the
     * lookup at another key.
     */
    private static final String COMMAND_BMM_STATE_FILTER = "zymBMCStateFilter";

    /**
     * These keys name the season, supplier, material type and commit due date range values in
     * programMap.
     */
    private static final String COMMAND_BMM_SEASON_FILTER = "zymBMCListFilterSeason";

    private static final String COMMAND_BMM_MATERIAL_SUPPLIER_FILTER = "zymBMCListFilterSupplier";

    private static final String COMMAND_BMM_MATERIAL_TYPE_FILTER = "zymBMCListFilterMaterialType";

    private static final String COMMAND_BMM_COMMIT_DUE_FROM_FILTER = "zymBMCListFilterCommitDueFrom";

    private static final String COMMAND_BMM_COMMIT_DUE_TO_FILTER = "zymBMCListFilterCommitDueTo";

    /**
     * Sentinel state value: rather than matching one state, it excludes both Cancelled and
     * Completed.
     */
    public static final String STATE_NON_COMPLETE = "NonComplete";

    /**
     * Disables the season, supplier or material type filter; it is compared ignoring case, so
     * "all" has the same effect.
     */
    public static final String FILTER_VALUE_ALL = "All";

    public static final String SELECT_REVISION_NEXT = "next";

    /**
     * Compared against a revision expression so that only the latest revision matches.
     */
    public static final String SELECT_REVISION_LAST = "last";

    /**
     * buildCondition tolerates null here, but execute dereferences it directly.
     */
    private ProgramMap programMap = null;

    private String filterCommandName = COMMAND_BMM_STATE_FILTER;

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    /**
     * @param programMap
     *            the programMap to set
     */
    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /**
     * Selects for each row; execute reads "id" from every row to load the commit.
     */
    public String[] getSelectObjItems()
    {
    	
        return new String[] { "id", "name", "type", "revision" };
        
    }

    /**
     * Builds the whole query as one FilterCondition tree and returns it as a string: a base
     * condition first, then each non-empty request filter joined with AND.
     */
    protected String buildCondition()
    {
        UserProfile user = RunningState.getUser();
        
        // Holding any one of the three sourcing roles is enough to switch to the latest-revision
        // base filter.
        boolean isSourcingRole = user.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_AGENT) || user.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_MANAGER) || user.hasRole(BMMConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER);
        
        FilterCondition condition = new FilterCondition();
        FilterCondition defaultFilterCondition = null;
        if (isSourcingRole)
        {           
            ExpressionBuilder builder = new ExpressionBuilder();
            builder.revision();
            defaultFilterCondition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, SELECT_REVISION_LAST);         
            condition.addCondition(LogicalOperator.NONE, defaultFilterCondition);
        }
        else
        {
            // Other users get this base filter: own state Completed, OR own state Cancelled, OR
            // (next revision is the last AND that next revision is neither Completed nor
            // Cancelled).
            String STATE_NEXT_CURRENT = "next.current";
            String TYPE_CURRENT = "current";
            String TYPE_NEXT = "next";

            FilterCondition filterNonRootCondition = new FilterCondition(TYPE_CURRENT, ConditionOperator.EQUAL, BMMStates.COMPLETED.getState());
            FilterCondition cancelledCondition = new FilterCondition(TYPE_CURRENT, ConditionOperator.EQUAL, BMMStates.CANCELLED.getState());
            FilterCondition nextCondition = new FilterCondition(TYPE_NEXT, ConditionOperator.EQUAL, SELECT_REVISION_LAST);
            nextCondition.addCondition(LogicalOperator.AND, new FilterCondition(STATE_NEXT_CURRENT, ConditionOperator.NOT_EQUAL, BMMStates.COMPLETED.getState()));
            nextCondition.addCondition(LogicalOperator.AND, new FilterCondition(STATE_NEXT_CURRENT, ConditionOperator.NOT_EQUAL,BMMStates.CANCELLED.getState()));
            // Grouping the AND chain makes it combine with the two state tests as one OR term.
            nextCondition.setComposite(true);
            filterNonRootCondition.addCondition(LogicalOperator.OR, cancelledCondition);
            filterNonRootCondition.addCondition(LogicalOperator.OR, nextCondition);
            filterNonRootCondition.setComposite(true);
            
            condition.addCondition(LogicalOperator.NONE, filterNonRootCondition);
        }

        // With no program map, only the base condition is returned.
        if (getProgramMap() != null)
        {
            // The state value is read under filterCommandName rather than a fixed key.
            String state = (String) programMap.get(filterCommandName);
            String season = (String) programMap.get(COMMAND_BMM_SEASON_FILTER);
            String supplier = (String) programMap.get(COMMAND_BMM_MATERIAL_SUPPLIER_FILTER);
            String materialType = (String) programMap.get(COMMAND_BMM_MATERIAL_TYPE_FILTER);
            
            if (state != null && state.length() > 0)
            {
               FilterCondition filterCondition = null;
               ExpressionBuilder builder = new ExpressionBuilder();
               builder.current();
               
               filterCondition = new FilterCondition();
               // "NonComplete" becomes a grouped pair of NOT_EQUAL tests, for example it keeps an
               // object in an open state and drops Cancelled and Completed. Any other value must
               // equal the current state exactly.
               if (state.equals(STATE_NON_COMPLETE))
               {
            	   FilterCondition condition1 = new FilterCondition(builder.toString(), ConditionOperator.NOT_EQUAL, BMMStates.CANCELLED.getState());
                   FilterCondition condition2 = new FilterCondition(builder.toString(), ConditionOperator.NOT_EQUAL, BMMStates.COMPLETED.getState());
                   
                   filterCondition.addCondition(LogicalOperator.NONE, condition1);
                   filterCondition.addCondition(LogicalOperator.AND, condition2);
                   filterCondition.setComposite(true);
               }
               else
               {
                   filterCondition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, state );
               }
                   
               condition.addCondition(LogicalOperator.AND, filterCondition);
            }

            // A null, empty or "All" season leaves the season unfiltered; supplier and material
            // type below follow the same rule.
            if (season != null && season.length() > 0 && !season.equalsIgnoreCase(FILTER_VALUE_ALL))
            {
                ExpressionBuilder builder = new ExpressionBuilder();
                builder.attribute(BMCConstants.ATTRIBUTE_SEASON);

                FilterCondition seasonCondition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, season);
                condition.addCondition(LogicalOperator.AND, seasonCondition);
            }

            if (supplier != null && supplier.length() > 0 && !supplier.equalsIgnoreCase(FILTER_VALUE_ALL))
            {
                ExpressionBuilder builder = new ExpressionBuilder();
                // Supplier is matched by the id of the object at the from end of the manufacturing
                // responsibility relationship that points to the commit.
                builder.to(BMMConsts.REL_MANUFACTURING_RESPONSIBILITY).from().id();

                FilterCondition filterCondition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, supplier);
                condition.addCondition(LogicalOperator.AND, filterCondition);
            }

            if (materialType != null && materialType.length() > 0 && !materialType.equalsIgnoreCase(FILTER_VALUE_ALL))
            {
                ExpressionBuilder builder = new ExpressionBuilder();
                // Material type is the type of the object at the to end of the BMC material
                // relationship.
                builder.from(BMMConsts.REL_BMC_MATERIAL).to().type();

                FilterCondition materialTypeCondition = new FilterCondition(builder.toString(), ConditionOperator.EQUAL, materialType);
                condition.addCondition(LogicalOperator.AND, materialTypeCondition);
            }
        }
        return condition.toString();
    }

    public String getType()
    {
        return BMMConsts.TYPE_BULK_MATERIAL_COMMIT;
    }

	/**
	 * Post-filters the inherited rows in Java, because the due date range is checked per commit
	 * through its color levels and not in the query condition.
	 */
	@Override
	public Serializable execute()
	{
	    List<Map> bmcList = (List)super.execute();
	    // Select lists passed to the color level lookup for each commit.
	    List<String> objectSelect =new ArrayList<String>();
	    objectSelect.add("id");
	    List<String> colorLevelSelect =new ArrayList<String>();
	    colorLevelSelect.add("id[connection]");
	    //get the filter condition of the date
	    String commitDueDateFrom =(String)programMap.get(COMMAND_BMM_COMMIT_DUE_FROM_FILTER);
	    String commitDueDateTo =(String)programMap.get(COMMAND_BMM_COMMIT_DUE_TO_FILTER);
	    Date commitDueFromDate=null;
	    Date commitDueToDate=null;
	    // A missing, empty or literal "null" bound stays null and is passed on as null.
	    if(commitDueDateFrom!=null && commitDueDateFrom.length()>0&&!commitDueDateFrom.equals("null"))
	    	commitDueFromDate=MatrixDateFormat.getFormattedInputDate(commitDueDateFrom);
	    
	    if(commitDueDateTo!=null && commitDueDateTo.length()>0&&!commitDueDateTo.equals("null"))
	    	commitDueToDate=MatrixDateFormat.getFormattedInputDate(commitDueDateTo);
	    
	    List<Map> filterList =new ArrayList<Map>();

	    //do the filter for the every BMC object
	    
	    for(Map<String,String> m:bmcList){
	    	// Fails if a row has no id.
	    	String bmcObjectId=m.get("id").toString();
	    	BulkMaterialCommit bmc=new BulkMaterialCommit(bmcObjectId);
	    	// One lookup per row. A null or empty result drops the row.
	    	List<Map> colorLevelMapList=bmc.getColorLevelWithinCommitDueDateRange(true, commitDueFromDate, commitDueToDate, objectSelect, colorLevelSelect);
	    	if(colorLevelMapList!=null&&colorLevelMapList.size()>0)
	    		filterList.add(m);
	    	}
	    
	    // Surviving rows are the original maps, kept in query order.
	    return (Serializable)filterList;
	}

	/**
     * @return the filterCommandName
     */
    public String getFilterCommandName()
    {
        return filterCommandName;
    }

    /**
     * @param filterCommandName the filterCommandName to set
     */
    public void setFilterCommandName(String filterCommandName)
    {
        this.filterCommandName = filterCommandName;
    }
}
