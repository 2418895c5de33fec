/*
 * Lists the delivery summaries of a bulk material commit for a shipment tracking table, narrowed
 * by optional supplier and AC date range filters read from the program map. execute turns each
 * filter that is present into a FilterCondition and chains them with AND. It passes the combined
 * where text, together with a fixed select list, to BulkMaterialCommit.getBMCDeliverySummary and
 * marks every returned row read-only. programMap must be set first and must carry the objectId of
 * the commit.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class GetMaterialShipmentTrackingList implements DataAction
{
    /**
     * Program map keys under which the table's filter commands deliver their current values.
     */
    private static final String      COMMAND_BMM_FG_SUPPLIER_FILTER       = "zymBMCMaterialShipmentTrackingFilterSupplier";
    private static final String      COMMAND_BMM_MATERIAL_AC_DATE_FROM_FILTER        = "zymBMCMaterialShipmentTrackingFilterACDateFrom";
    private static final String      COMMAND_BMM_MATERIAL_AC_DATE_TO_FILTER          = "zymBMCMaterialShipmentTrackingFilterACDateTo";
    
    private static final String    SELECT_FG_SUPPLIER_NAME_KEY  = new ExpressionBuilder()
            .from(BMMConsts.REL_FG_SUPPLIER).to().name().toString();
    private static final String    SELECT_FG_FACILITY_NAME_KEY  = new ExpressionBuilder()
            .from(BMMConsts.REL_FG_FACILITY).to().name().toString();
    private static final String    SELECT_AC_DATE_KEY     = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_ACDATE).toString();
    private static final String    SELECT_COO_KEY      = new ExpressionBuilder()
            .attribute(BMMConsts.ATTR_COUNTRY_OF_ORIGIN).toString();
    
    public static final String      FILTER_VALUE_ALL           = "All";

    private ProgramMap        programMap;
    /**
     * Filled lazily by getSelectsList and kept for the life of the instance.
     */
    private List<String>      selects               = null;
    
    /**
     * Builds the select list once per instance: AC date, country of origin, the names of the
     * objects reached through the FG supplier and FG facility relationships, and id.
     */
    protected List<String> getSelectsList()
    {
        if (selects == null)
        {
            selects = new ArrayList<String>();
            selects.add(SELECT_AC_DATE_KEY);
            selects.add(SELECT_COO_KEY);
            selects.add(SELECT_FG_SUPPLIER_NAME_KEY);
            selects.add(SELECT_FG_FACILITY_NAME_KEY);
            selects.add("id");    
        }
        return selects;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Serializable execute()
    {
        String objectId = (String) programMap.get("objectId");
        String filterSupplier = (String) programMap.get(COMMAND_BMM_FG_SUPPLIER_FILTER);
        String filterACFrom = (String) programMap.get(COMMAND_BMM_MATERIAL_AC_DATE_FROM_FILTER);
        String filterACTo = (String) programMap.get(COMMAND_BMM_MATERIAL_AC_DATE_TO_FILTER);
        // Container condition that each filter below appends to; a flag tracks whether anything
        // has been added yet, so the first condition is joined with NONE and every later one with
        // AND.
        FilterCondition filter = new FilterCondition();
        
        // Supplier Filter
        boolean filterParameterSet = false;
        // The supplier filter is skipped when absent or when its value is "All" in any letter
        // case. Otherwise it matches the id of the object connected through the FG supplier
        // relationship, so the command must supply an object id, not a name.
        if (filterSupplier != null && !filterSupplier.equalsIgnoreCase(FILTER_VALUE_ALL))
        {
            ExpressionBuilder select = new ExpressionBuilder().from(BMMConsts.REL_FG_SUPPLIER).to().id();
            FilterCondition condition = new FilterCondition(select.toString(),ConditionOperator.EQUAL,filterSupplier);
            filter.addCondition(LogicalOperator.NONE, condition);
            filterParameterSet = true;
        }
        // AC Date Filter
        if (filterACFrom != null && filterACFrom.length()>0){
            // The raw filter text is parsed by MatrixDateFormat.getFormattedInputDate and
            // reformatted into the form compared against the AC date attribute; this lower bound
            // is inclusive.
            String requestedACDateFrom = new MatrixDateFormat().format(MatrixDateFormat.getFormattedInputDate(filterACFrom));
            FilterCondition condition = new FilterCondition(SELECT_AC_DATE_KEY,ConditionOperator.GREATER_THAN_OR_EQUAL,requestedACDateFrom);
            if (filterParameterSet){
                filter.addCondition(LogicalOperator.AND, condition);
            }
            else{
                filter.addCondition(LogicalOperator.NONE, condition);
                filterParameterSet = true;
            }
        }

        // The upper bound is made exclusive one day later: a "to" value of day D becomes an AC
        // date less than D plus one day, so AC dates falling on D itself still match.
        if (filterACTo != null && filterACTo.length()>0){
            MatrixDateFormat dateFormat = new MatrixDateFormat();
            Date utilToDate = eMatrixDateFormat.getJavaDate(filterACTo);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(utilToDate);
            // include the whole "to" day
            calendar.add (Calendar.DATE, 1);
            String requestedACDateTo = dateFormat.format(calendar.getTime());
            FilterCondition condition = new FilterCondition(SELECT_AC_DATE_KEY,ConditionOperator.LESS_THAN,requestedACDateTo);
            if (filterParameterSet){
                filter.addCondition(LogicalOperator.AND, condition);
            }
            else{
                filter.addCondition(LogicalOperator.NONE, condition);
                filterParameterSet = true;
            }
        }
        
        // Instantiate business object with the bulk material commit object
        BulkMaterialCommit bmcMaterialPurchaseOrder = new BulkMaterialCommit(objectId);
        // Obtain delivery summary data
        List<Map> resultList = bmcMaterialPurchaseOrder.getBMCDeliverySummary(getSelectsList(), null,filter.toString());
        
        // Mark rows read only
        if (resultList != null && resultList.size() > 0)
        {
            // Rows are flagged read-only only when the list is non-empty; a null result is
            // returned as null.
            for (Map map : resultList)
            {
                map.put("RowEditable","readonly");
            }
        }
       
        // return the delivery summaries
        return (Serializable) resultList;
    }

    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

}
