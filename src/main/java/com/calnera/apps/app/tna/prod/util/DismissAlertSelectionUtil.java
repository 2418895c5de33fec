/*
 * Answers two questions about the rows selected in a multi-level table: whether any selected
 * sequence belongs to a Pack or Set assortment order, and whether any order behind the selection
 * is cancelled or released. The inherited selectedLevels and getSelectedToIds are read as lists
 * that run in step, so index i gives both the level path and the connected object id of one
 * selected row. Rows are grouped by the sequence id at level index 1. Neither method changes the
 * selection, so both can be called in any order.
 */
package com.calnera.apps.app.tna.prod.util;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.util.MultiLevelTableSelectionUtil;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DismissAlertSelectionUtil extends MultiLevelTableSelectionUtil{

	/**
	 * Index into a row's level path that holds the sequence id; rows with fewer than two levels
	 * are skipped by both methods.
	 */
	private static final int LEVEL = 1;
    private static final int GROUP_COUNT_TWO = 2; // GroupId~OrderIds
    
    /**
     * Constructor.
     * @param selectedTableRowIds the selected table row ids
     */
	public DismissAlertSelectionUtil(String[] selectedTableRowIds) {
		super(selectedTableRowIds);
	}

	/**
	 * Selectable for the state of the object reached through the assortment sub product
	 * relationship; it is also the key used to read that state back from the retriever's result
	 * maps.
	 */
	private static final String SELECT_ASST_SUB_PRODUCT_ASST_ORDER_STATE_EXPR = new ExpressionBuilder()
    .to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT)
    .from()
    .current()
    .toString();
	/**
	 * Selectable that follows the TnA BMC detail relationship and then the BMC detail relationship
	 * to reach a state, for rows whose object is a TnA material detail.
	 */
	private static final String SELECT_ASST_TNA_MATEIRAL_DETAIL_ASST_ORDER_STATE_EXPR = new ExpressionBuilder()
    .from(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL)
    .to()
    .to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
    .from()
    .current()
    .toString();
    /**
     * Verify if the selected objects has set/assortmentPack.
     * Only the first object of a sequence is checked, once its sequence repeats.
     * @return true if the selected objects has 'Set' assortmentPack.
     */
    public boolean hasSelectedSetPack() {
        // A sequence id is added the first time it is seen, so a false result from add marks a
        // second or later row of that sequence.
        Set<String> sequenceSet = new HashSet<String>();
        boolean groupChecked = false;
        String assortmentOrderId = null;
        List<String> selectedToObjectIds = this.getSelectedToIds();
        int numberOfGroups = this.selectedLevels.size();
        for (int i = 0; i < numberOfGroups; i++) {
            String[] levels = this.selectedLevels.get(i);
            if (levels != null && levels.length > LEVEL) {
                // On a new sequence, remember its first row's object id and allow one check for
                // it. For rows A and B in sequence S1 and row C in S2, A is remembered, B triggers
                // the check of A's id, and C is never checked because S2 has no second row.
                if (sequenceSet.add(levels[LEVEL])) {
                    groupChecked = false;
                    assortmentOrderId = selectedToObjectIds.get(i);
                } else {
                    // assortmentOrderId always holds the object id of the most recently first-seen
                    // sequence, so a repeated row checks that id, and only once until another new
                    // sequence appears.
                    if (!groupChecked && assortmentOrderId != null) {
                        SurrogateObject orderObject = new SurrogateObject(assortmentOrderId);
                        //if the object is a AssortmentOrder
                        if (orderObject.isKindOf(AOConsts.TYPE_ASSORTMENT_ORDER)) {
       	                    AssortmentObject assortmentOrderObject =
       	                            new AssortmentObject(assortmentOrderId);
       	                    if (assortmentOrderObject.isPackAssortment() || assortmentOrderObject.isSetAssortment()) {
       	                        return true;
       	                    }
                        }
                        // Marked as checked even when the object is not an assortment order, so
                        // further rows of the same sequence cause no more lookups.
                        groupChecked = true;
                    }                    
                }
            }
        }
        return false;
    }
	
	/**
	 * Validat if the Sequence has released or cancelled objects.
	 * @return true if has release or cancelled assortmentOrder
	 */
   public boolean hasSelectedReleasedCancelAssortment() {
      
       // Keeps only the first object id for each sequence id; later rows of the same sequence are
       // ignored.
       Map<String, Object> sequenceDetail = new HashMap<String, Object>();
       
       List<String> selectedToObjectIds = getSelectedToIds();
       int numberOfGroups = selectedLevels.size();
       
       for (int i = 0; i < numberOfGroups; i++) {
           String[] levels = selectedLevels.get(i);
           if(levels != null && levels.length > LEVEL){
        	   String sequenceId = levels[LEVEL];
               if(!sequenceDetail.containsKey(sequenceId)){
            	   sequenceDetail.put(sequenceId, selectedToObjectIds.get(i));
               }
           }
       }
       
       Set<String> objectIdsSecondGroup = new HashSet<String>();
       if(sequenceDetail.size() > 0){
    	   // Greedy match, so "G1~O1,O2" gives group 2 "O1,O2", while "a~b~c" gives group 1 "a~b"
    	   // and group 2 "c".
    	   Pattern pattern = Pattern.compile("(.+)~(.+)");
           for (Object group: sequenceDetail.values()) {
        	   String groupStr = (String) group;
        	   Matcher matcher = pattern.matcher(groupStr);
        	   //if it is not second level relationship ids
        	   if(!matcher.matches() || matcher.groupCount() != GROUP_COUNT_TWO){
        		   objectIdsSecondGroup.add(groupStr);
        	   }else{
        		   // The comma-separated list after the tilde is split, so "G1~O1,O2" adds O1 and
        		   // O2. A set is used so ids shared by several sequences are fetched once.
        		   objectIdsSecondGroup.addAll(Arrays.asList(matcher.group(2).split(",")));
        	   }
           }
    	   
    	   //Get all current state and id of the assortment order ids
    	   if(objectIdsSecondGroup.size() > 0){
    		   ObjectInfoRetriever retriever = new ObjectInfoRetriever(objectIdsSecondGroup.toArray(new String[] {}));
               // All ids are read in one batch. The two expression strings also serve as the keys
               // for reading their values back.
               List<Map<String, Object>> statusArray = (List) retriever.getData(new String[] {
               		"id",
               		"type",
               		"current",
               		SELECT_ASST_SUB_PRODUCT_ASST_ORDER_STATE_EXPR,
               		SELECT_ASST_TNA_MATEIRAL_DETAIL_ASST_ORDER_STATE_EXPR});
               
               for(Map<String, Object> statusMap : statusArray){
            	   String assortOrderState = "";
            	   String type = (String) statusMap.get("type");
            	   // The state is picked by object type: an assortment order's own current state,
            	   // or the state reached through one of the two expressions. Any other type keeps
            	   // the empty string, which matches neither state below.
            	   if(type.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)){
            		   assortOrderState = (String) statusMap.get("current");
            	   }else if(type.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)){
            		   assortOrderState = (String) statusMap.get(SELECT_ASST_SUB_PRODUCT_ASST_ORDER_STATE_EXPR);
            	   }else if(type.equals(TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL)){
            		   assortOrderState = (String) statusMap.get(SELECT_ASST_TNA_MATEIRAL_DETAIL_ASST_ORDER_STATE_EXPR);
            	   }
            	   // The first object found in either state ends the scan with true.
            	   if(AOStates.CANCELLED.getState().equals(assortOrderState) || AOStates.RELEASED.getState().equals(assortOrderState)){
                	   return true;
        		   }
               }
    		}
       }
       
       return false;
	}
}
