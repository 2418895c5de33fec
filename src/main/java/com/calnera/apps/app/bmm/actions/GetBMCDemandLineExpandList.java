/*
 * Builds the rows shown when a color-level object is expanded into its demand lines. The program
 * map supplies the object id and the filter values: getCondition turns the state filter into a
 * query condition, and execute passes it to BMCColorLevel to fetch the lines. execute then drops
 * lines that fail the commit-due-date or material filters, marks some rows read-only by state and
 * user role, and stamps every row with one retrieval time. A trailing marker map flagged
 * expandMultiLevelsJPO goes at the end of the list. setProgramMap must be called before execute or
 * getCondition, because both read the map directly.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see com.calnera.apps.app.bmm.BMCColorLevel
 *
 */
public class GetBMCDemandLineExpandList implements DataAction {  
	
	/**
	 * Select expressions fetched for each demand line; when still null, getSelectsList fills it
	 * with a default list of four.
	 */
	protected List<String> selects;
    /**
     * Rewritten on every getCondition call, so a value given through setCondition is replaced as
     * soon as getCondition runs.
     */
    protected String condition;
    
    public static final String FILTER_VALUE_ALL = "All";
    
    /**
     * Combined with the user's role check to decide whether greige- or color-submitted rows stay
     * editable; true by default.
     */
    protected boolean editComment = true;
    /**
     * When false, execute skips the read-only marking entirely, and every row keeps whatever
     * editability the table gives it.
     */
    protected boolean setRowEditable = true;

    private ProgramMap programMap = null;
    
    public ProgramMap getProgramMap() {
       return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
       this.programMap = programMap;     
    }
    
    public List<String> getSelects() {
        return selects;
    }

    public void setSelects(List<String> selects) {
        this.selects = selects;
    }

    /**
     * Maps the named state filter to an OR of equality tests on the current state. The first test
     * is joined with NONE and the rest with OR. For example, "Review" yields current == REVIEW OR
     * current == CANCEL_REVIEW. An empty, null or unrecognised filter adds no sub-condition, and
     * the string comes from an empty FilterCondition. As a side effect, the result is stored in
     * the condition field.
     */
    public String getCondition() {
       String filter = (String)getProgramMap().get("zymBMCMaterialCommitStateFilter");
       FilterCondition fc = new FilterCondition();
       
       // Select expression for the object's current state, used as the left side of every
       // comparison below.
       String attrState = (new ExpressionBuilder().current()).toString();
       
       if (filter != null && filter.length() > 0) 
       {
           // The match is exact and case-sensitive, so a value such as "preliminary" falls through
           // every branch and adds no test.
           if (filter.equals("Preliminary")) 
           {
               //Preliminary
               FilterCondition sfc = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.PRELIMINARY.getState());
               fc.addCondition(LogicalOperator.NONE, sfc);
           }
           else if (filter.equals("Approved")) 
           {
               // Cancel Approved
               FilterCondition sfc = new FilterCondition(attrState,
                                                         ConditionOperator.EQUAL,
                                                         DemandLineStates.CANCEL_APPROVED.getState());
               fc.addCondition(LogicalOperator.NONE, sfc);
               // Color Approved
               FilterCondition sfc1 = new FilterCondition(attrState,
                                                          ConditionOperator.EQUAL,
                                                          DemandLineStates.COLOR_APPROVED.getState());
               fc.addCondition(LogicalOperator.OR, sfc1);
               // Greige Approved
               FilterCondition sfc2 = new FilterCondition(attrState,
                                                          ConditionOperator.EQUAL,
                                                          DemandLineStates.GREIGE_APPROVED.getState());
               fc.addCondition(LogicalOperator.OR, sfc2);
           }
           else if (filter.equals("Issued")) 
           {
               // Cancel Issued
               FilterCondition sfc = new FilterCondition(attrState,
                                                         ConditionOperator.EQUAL,
                                                         DemandLineStates.CANCEL_ISSUED.getState());
               fc.addCondition(LogicalOperator.NONE, sfc);
               // Color Issued
               FilterCondition sfc1 = new FilterCondition(attrState,
                                                          ConditionOperator.EQUAL,
                                                          DemandLineStates.COLOR_ISSUED.getState());
               fc.addCondition(LogicalOperator.OR, sfc1);
               // Greige Issued
               FilterCondition sfc2 = new FilterCondition(attrState,
                                                          ConditionOperator.EQUAL,
                                                          DemandLineStates.GREIGE_ISSUED.getState());
               fc.addCondition(LogicalOperator.OR, sfc2);
           }
           else if (filter.equals("NonCancelled"))
           {
               // Preliminary
               FilterCondition sfc = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.PRELIMINARY.getState());
               // The NonCancelled set ORs thirteen states; of the states named in this file, it
               // leaves out CANCEL_ISSUED and CANCELLED.
               fc.addCondition(LogicalOperator.NONE, sfc);
               // Review
                FilterCondition sfc1 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.REVIEW.getState());
               fc.addCondition(LogicalOperator.OR, sfc1);
               // Demand Cancel
                FilterCondition sfc2 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.DEMAND_CANCEL.getState());
               fc.addCondition(LogicalOperator.OR, sfc2);
               // Cancel Review
                FilterCondition sfc3 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.CANCEL_REVIEW.getState());
               fc.addCondition(LogicalOperator.OR, sfc3);
               // Resubmit Required
                FilterCondition sfc4 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.RESUBMIT_REQUIRED.getState());
               fc.addCondition(LogicalOperator.OR, sfc4);
               // Cancel Submitted
                FilterCondition sfc5 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.CANCEL_SUBMITTED.getState());
               fc.addCondition(LogicalOperator.OR, sfc5);
               // Color Submitted
                FilterCondition sfc6 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.COLOR_SUBMITTED.getState());
               fc.addCondition(LogicalOperator.OR, sfc6);
               // Greige Submitted
                FilterCondition sfc7 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.GREIGE_SUBMITTED.getState());
               fc.addCondition(LogicalOperator.OR, sfc7);
               // Cancel Approved
                FilterCondition sfc8 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.CANCEL_APPROVED.getState());
               fc.addCondition(LogicalOperator.OR, sfc8);
               // Color Approved
                FilterCondition sfc9 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.COLOR_APPROVED.getState());
               fc.addCondition(LogicalOperator.OR, sfc9);
               // Greige Approved
                FilterCondition sfc10 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.GREIGE_APPROVED.getState());
               fc.addCondition(LogicalOperator.OR, sfc10);
               // Color Issued
               FilterCondition sfc11 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.COLOR_ISSUED.getState());
               fc.addCondition(LogicalOperator.OR, sfc11);
               // Greige Issued
               FilterCondition sfc12 = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.GREIGE_ISSUED.getState());
               fc.addCondition(LogicalOperator.OR, sfc12);
           }
           else if (filter.equals("Submitted"))
           {
               // Cancel Submitted
               FilterCondition sfc = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.CANCEL_SUBMITTED.getState());
               fc.addCondition(LogicalOperator.NONE, sfc);
               // Color Submitted
               FilterCondition sfc1 = new FilterCondition(attrState,
                                                       ConditionOperator.EQUAL,
                                                       DemandLineStates.COLOR_SUBMITTED.getState());
              fc.addCondition(LogicalOperator.OR, sfc1);
              // Greige Submitted
              FilterCondition sfc2 = new FilterCondition(attrState,
                                                       ConditionOperator.EQUAL,
                                                       DemandLineStates.GREIGE_SUBMITTED.getState());
              fc.addCondition(LogicalOperator.OR, sfc2);
           }
           else if (filter.equals("Review"))
           {
               // Review
               FilterCondition sfc = new FilterCondition(attrState,
                                                        ConditionOperator.EQUAL,
                                                        DemandLineStates.REVIEW.getState());
               fc.addCondition(LogicalOperator.NONE, sfc);
               // Cancel Review
               FilterCondition sfc1 = new FilterCondition(attrState,
                                                       ConditionOperator.EQUAL,
                                                       DemandLineStates.CANCEL_REVIEW.getState());
              fc.addCondition(LogicalOperator.OR, sfc1);
           }
       }
       
       // Stores the built condition in the field, so getCondition and the field agree after each
       // call.
       setCondition(fc.toString());
       
       return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean isEditComment() {
        return editComment;
    }

    public void setEditComment(boolean editComment) {
        this.editComment = editComment;
    }

    public boolean isSetRowEditable() {
        return setRowEditable;
    }

    public void setSetRowEditable(boolean setRowEditable) {
        this.setRowEditable = setRowEditable;
    }

    /**
     * Builds the default selects lazily; a list supplied through setSelects is used as it is.
     */
    protected List<String> getSelectsList() {
        if (selects == null) {
            selects = new ArrayList<String>();
            selects.add("id");
            selects.add("type");
            selects.add("description");
            selects.add("current");
        }
        return selects;
    }

    /**
     * Runs the fetch, filter and mark steps in order. The removal pass must finish before the
     * display pass, so that only surviving rows get marked and timestamped.
     */
    @SuppressWarnings("unchecked")
    @Override
	public Serializable execute() {
        String objectId = (String)programMap.get("objectId");

        // return empty list if objectid contains z
        if (objectId.indexOf("z") >= 0)
        {
           // This early return has no expandMultiLevelsJPO marker, unlike the normal path.
           return new ArrayList();
        }
        
        String material = (String)getProgramMap().get("zymBMCMaterialCommitFilterProduct");
        String commitDueFrom = (String)programMap.get("zymBMCMaterialCommitFilterCommitDueFrom");
        String commitDueTo = (String)programMap.get("zymBMCMaterialCommitFilterCommitDueTo");
 
        Date commitFromDate = null;
        Date commitToDate = null;
        // Either bound alone turns the date filter on, and the missing bound stays null when it
        // goes to the range check, which gives a one-sided range.
        boolean isCommitDueDateFilter = false;
        boolean isMaterialFilter = false;
        if (commitDueFrom != null && commitDueFrom.length() > 0)
        {
            commitFromDate = MatrixDateFormat.getFormattedInputDate(commitDueFrom);
            isCommitDueDateFilter = true;
        }
        if (commitDueTo != null && commitDueTo.length() > 0)
        {
            commitToDate = MatrixDateFormat.getFormattedInputDate(commitDueTo);
            isCommitDueDateFilter = true;
        }
        // The value "All" means no material filter, just like an empty or missing value.
        if (material != null && material.length() > 0 && !material.equals(FILTER_VALUE_ALL))
        {
            isMaterialFilter = true;
        }
        
        UserProfile user = RunningState.getUser();
        boolean isEditable = false;
        // Either sourcing role is enough; it only matters for rows in a greige- or color-submitted
        // state.
        if (user.hasRole(BMMConstants.ROLE_MATERIAL_SOURCING_AGENT) ||
            user.hasRole(BMMConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER) )
        {
            isEditable = true;
        }
        
             int count = 0;
             String selectACDate = new ExpressionBuilder().attribute(BMMConsts.ATTR_ACDATE).toString();
             
             String selectAdjustedInvoiceCost = new ExpressionBuilder().attribute(BMMConsts.ATTR_ADJUSTED_INVOICE_COST).toString();
             
             // getSelectsList returns the field's own list, so the two attribute selects are
             // appended to that list.
             List<String> selects = getSelectsList();
             selects.add(selectACDate);
             selects.add(selectAdjustedInvoiceCost);
       	 
       	 BMCColorLevel colorLevel = new BMCColorLevel(objectId);
       	 
       	 // With a date filter, lines come back sorted by commit due date; without one,
       	 // getBMCDemandLine is called with null as its second argument. getCondition is called on
       	 // both paths, so the state filter always applies.
       	 List<Map> demandList = null;

       	 // Sorting
       	 if (isCommitDueDateFilter)
       		 demandList=(List)colorLevel.getDemandLineSortedByCommitDueDate(true, selects, getCondition());
       	 else
       		 demandList=colorLevel.getBMCDemandLine(selects, null, getCondition());

        // One formatter instance is used for the date range checks and for the retrieval
        // timestamp.
        MatrixDateFormat matrixDateFormat = new MatrixDateFormat();
        List<Map> removeGroup = new ArrayList<Map>();
        for (Map demand : demandList) {
           boolean doRemove = false;
           String type = demand.get("type").toString();

           // Assortment lines must pass both active filters: the date check first, then the
           // material check only if the date check passed.
           if (type.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE))
           {
              boolean withinBoundary = true;
              
              if (isCommitDueDateFilter)
              {
                  // The row's NextCommitDueDate entry is checked against the parsed bounds; either
                  // bound may be null.
                  String demandCommitDueDate = (String)demand.get("NextCommitDueDate");
                  withinBoundary = BMCAssortmentLine.isWithinCommitDueDateRange(matrixDateFormat,
                                          demandCommitDueDate,
                                          commitFromDate,
                                          commitToDate);
              }
              if (withinBoundary == true && isMaterialFilter)
              {
                  String assortmentLineID = (String)demand.get("id");
                  BMCAssortmentLine assortmentLine = new BMCAssortmentLine(assortmentLineID );
                  SurrogateObject surrogateObj = assortmentLine.getProductObject();
                  // A line with no product object gives a null materialID, so
                  // material.equals(null) is false and the line is removed.
                  String materialID = surrogateObj == null ? null : surrogateObj.getObjectId();
                  withinBoundary = material.equals(materialID);
              }
              if (!withinBoundary)
              { 
                 doRemove = true;
              }
           }
           else if (type.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE))
           {
              // Surplus lines have no date or material check of their own, so any active filter
              // removes them. Rows of other types are always kept.
              if (isCommitDueDateFilter || isMaterialFilter)
              {
                  doRemove = true;
              }
           }
           if (doRemove)
           {
               removeGroup.add(demand);
           }
        }

        // Rows are removed only after the loop ends, because removing them inside the for-each
        // would throw ConcurrentModificationException on the standard list types.
        if (removeGroup != null && removeGroup.size() > 0)
        {
            demandList.removeAll(removeGroup);
        }
        
        // For UI display
        String retrieveTimestamp = matrixDateFormat.formatCurrentTime();
        for (Map demand : demandList) {
           if (setRowEditable)
           {
              // The state comes from the "current" select, which is part of the default selects.
              String state = demand.get("current").toString();
              boolean isEditableState = true;
              // Example: for a COLOR_SUBMITTED row with editComment true and a user holding
              // neither sourcing role, isEditable is false, so the row becomes readonly. If the
              // user holds a sourcing role, the row stays editable.
              if (state.equals(DemandLineStates.GREIGE_SUBMITTED.getState()) ||
                      state.equals(DemandLineStates.COLOR_SUBMITTED.getState()))
              {
                  isEditableState = editComment && isEditable;
              }
              else if (state.equals(DemandLineStates.GREIGE_SUBMITTED.getState()) ||
                       state.equals(DemandLineStates.COLOR_SUBMITTED.getState()) ||
                       state.equals(DemandLineStates.CANCEL_SUBMITTED.getState()) ||
                       state.equals(DemandLineStates.GREIGE_APPROVED.getState()) ||
                       state.equals(DemandLineStates.COLOR_APPROVED.getState()) ||
                       state.equals(DemandLineStates.CANCEL_APPROVED.getState()) ||
                       state.equals(DemandLineStates.GREIGE_ISSUED.getState()) ||
                       state.equals(DemandLineStates.COLOR_ISSUED.getState()) ||
                       state.equals(DemandLineStates.CANCEL_ISSUED.getState()) ||
                       state.equals(DemandLineStates.CANCELLED.getState()))
              {
                  // Rows in any of the listed states are read-only whatever the user's role or
                  // editComment is.
                  isEditableState = false;
              }

        	
              // Editable rows get no RowEditable key at all; only read-only rows are marked.
              if (!isEditableState)
              {
                 demand.put("RowEditable", "readonly");
              }
           }
           // Every row gets the same timestamp, taken once before the loop.
           demand.put("RetrieveTimestamp", retrieveTimestamp);
        }
        
        // The marker map is added after both loops, so it gets no RowEditable or RetrieveTimestamp
        // entries and is not filtered out.
        Map groupNode = new HashMap();
        groupNode.put("expandMultiLevelsJPO", "true");
        demandList.add(groupNode);
        

        return (Serializable) demandList;
    }
}
