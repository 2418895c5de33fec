/*
 * Builds the list of related demand lines that still have quantity left after netting the material
 * transactions linked to one demand line. execute expands the transaction relationship from the
 * object set through setObjectId, once in each direction, and keeps a net quantity per related id.
 * It then drops rows whose net is zero or below and folds the rest into one row per id carrying
 * that net. The surviving rows are converted to typed values, sorted, and returned as string maps.
 * setObjectId must be called before execute, since the object is built from that id.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCDemandLine;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.MapComparator;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.util.MathHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RetrieveBMCDemandLineUsedupSource extends BaseQueryDataService {
    
    /**
     * Select path that follows the demand-line relationship to its from end and reads the greige
     * attribute there; the same key is used to select, translate and sort.
     */
    private static final String ATTR_IS_GREIGE_SELECT_KEY = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().attribute(BMMConsts.ATTR_IS_GREIGE);
    private static final String ATTR_SUBMITTED_TRANSACTION_QTY_SELECT_KEY = new ExpressionBuilder().attribute(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY).toString();
    private static final String ATTR_ACDATE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_ACDATE).toString();
    private static final String ATTR_TRANSACTION_QTY_SELECT_KEY = new ExpressionBuilder().attribute(BMMConstants.ATTR_TRANSACTION_QTY).toString();
    
    /**
     * Held for callers; execute does not read it.
     */
    private ProgramMap programMap = null;
    private String objectId = null;
    /**
     * Set by execute from the current object id and replaced on every call.
     */
    private BMCDemandLine objDemand;

    /**
     * Exposes the select key so callers can read the submitted quantity out of the returned row
     * maps.
     */
    public String getSubmittedTransactionQtySelectKey() {
        return ATTR_SUBMITTED_TRANSACTION_QTY_SELECT_KEY;
    }
    
    /**
     * Exposes the relationship quantity key; after execute, that entry in each returned row holds
     * the netted quantity, not the raw one.
     */
    public String getTransactionQtySelectKey() {
        return ATTR_TRANSACTION_QTY_SELECT_KEY;
    }
    /**
     * Returns the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * Sets the programMap field
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    /**
     * Returns the relationship name.
     * 
     */
    public String getRelationshipName() {
        return BMMConsts.REL_MATERIAL_TRANSACTION;
    }

    
    /**
     * Returns the related object type
     * 
     */
    public String getType() {
        return BMMConsts.TYPE_BMC_DEMAND_LINE;
    }

    /**
     * Returns the select output list items for related objects.
     * 
     */
    public List<String> getSelectObjItems() {
        // Object selects for both expansions; "id" is the key that net quantities are grouped by,
        // and the greige, type, AC date and originated entries feed the final sort.
        List<String> objList = new ArrayList<String>();
        objList.add("id");
        objList.add("type");
        objList.add("name");
        objList.add("revision");
        objList.add(ATTR_SUBMITTED_TRANSACTION_QTY_SELECT_KEY);
        objList.add(ATTR_ACDATE_SELECT_KEY);
        objList.add(ATTR_IS_GREIGE_SELECT_KEY);
        objList.add("originated");
        return objList;
    }

    /**
     * Returns the select output list items for relationships.
     * 
     */
    public List<String> getSelectRelItems() {
        List<String> relList = new ArrayList<String>();
        // The connection id and the transaction quantity are read from the relationship itself,
        // not from the related object.
        relList.add("id[connection]");
        relList.add(ATTR_TRANSACTION_QTY_SELECT_KEY);
        return relList;
    }

    

    public String getObjectId() {
        return objectId;
    }
    
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Serializable execute() {
        // Fetching From side and To side rel
        String objectId = getObjectId();
        objDemand = (BMCDemandLine)SurrogateObjectFactory.getInstance().newInstance(objectId);
        // Only the last revision of each related demand line is expanded, so older revisions add
        // nothing to the totals.
        FilterCondition fcRev = new FilterCondition("revision", ConditionOperator.EQUAL, "last");
        // The two calls differ only in the two direction flags, so the same selects come back from
        // each side.
        List<Map> fromList = objDemand.getRelatedObjects(getRelationshipName(), getType(), true, false, (short)1, getSelectObjItems(), getSelectRelItems(),fcRev.toString(),"",null,null,null);
        List<Map> toList = objDemand.getRelatedObjects(getRelationshipName(), getType(), false, true, (short)1, getSelectObjItems(), getSelectRelItems(),fcRev.toString(),"",null,null,null);
        
        // The shared math context is applied to every sum and subtraction below so the netted
        // values follow one precision.
        MathContext mathContext = MathHelper.getContext();

        // Fetching net quantities: From side rel adds, To side rel subtracts
        Map<String, BigDecimal> netQtyIdMap = new HashMap<String, BigDecimal>();
        for (Map fromTempMap : fromList) {
            // The quantity string is parsed straight into a BigDecimal, so a missing value throws
            // NullPointerException and a non-numeric one throws NumberFormatException.
            BigDecimal fromTranssactionQty = new BigDecimal((String)fromTempMap.get(ATTR_TRANSACTION_QTY_SELECT_KEY));
            String fromObjId = ((String)fromTempMap.get("id"));
            if (!netQtyIdMap.containsKey(fromObjId)){
                netQtyIdMap.put(fromObjId, fromTranssactionQty);
            }else{
                BigDecimal netTrnQty = netQtyIdMap.get(fromObjId);
                netQtyIdMap.put(fromObjId,MathHelper.sum(mathContext, netTrnQty, fromTranssactionQty));
            }
        }
        
        // An id met only on this side starts negative; it never appears in fromList, so no row
        // comes out for it. Example: id A with from quantities 5 and 3 and a to quantity of 10
        // nets to -2.
        for (Map toTempMap : toList) {
            BigDecimal toTranssactionQty = new BigDecimal((String)toTempMap.get(ATTR_TRANSACTION_QTY_SELECT_KEY));
            String toObjId = ((String)toTempMap.get("id"));
            if (!netQtyIdMap.containsKey(toObjId)){
                netQtyIdMap.put(toObjId, toTranssactionQty.negate(mathContext));
            }else{
                BigDecimal netTrnQty = netQtyIdMap.get(toObjId);
                netQtyIdMap.put(toObjId,netTrnQty.subtract(toTranssactionQty, mathContext));
            }

        }
        
        // checking net quantity <= 0
        for (Map.Entry<String, BigDecimal> netQtyIdMapEntry : netQtyIdMap.entrySet()) {
            String key = netQtyIdMapEntry.getKey();
            BigDecimal qty = netQtyIdMapEntry.getValue();
            // Zero counts as used up, so a related line whose incoming and outgoing quantities
            // match exactly is dropped.
            if (qty.compareTo(BigDecimal.ZERO) <= 0){
                // Walking backwards keeps the indices of rows not yet visited valid while rows are
                // removed.
                for (int i = fromList.size()-1; i >= 0; i--) {

                    Map fromTempMap = fromList.get(i);
                    String fromObjId = ((String)fromTempMap.get("id"));
                    
                    if (fromObjId.equals(key)){
                        fromList.remove(i); // remove used-up object
                    }
                }
            }else{
                // if positive then set quantity and remove duplicate object
                Set<String> fromSet = new HashSet<String>();
                for (int i = fromList.size()-1; i >= 0; i--) {

                    Map fromTempMap = fromList.get(i);
                    String fromObjId = ((String)fromTempMap.get("id"));
                    
                    if (fromObjId.equals(key)){
                        boolean blnInSert = fromSet.add(fromObjId);
                        if (!blnInSert){
                            fromList.remove(i); // remove duplicate object                            
                        }else{
                            // The kept row's quantity is overwritten with the net as a plain
                            // string. Example: id B with a from quantity of 5 and a to quantity of
                            // 2 keeps one row with "3".
                            fromTempMap.put(ATTR_TRANSACTION_QTY_SELECT_KEY, qty.toPlainString());
                        }
                       
                    }
                }
            }
            
        }

       // A plain copy of the filtered from-side rows, so every row in the result comes from the
       // from-side expansion.
       List<Map> sourceList = new ArrayList<Map>();
        
        for (Map<String,String> tempMap : fromList) {
            
            sourceList.add(tempMap);
        }

        
        // Translate Final Expand List and sort it
       TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
       // Columns are converted to Boolean and Date so the comparator orders them by value; dates
       // then sort chronologically rather than as text.
       fieldInfo.addColumns(Boolean.class,new String[]{ATTR_IS_GREIGE_SELECT_KEY});
       fieldInfo.addColumns(String.class,new String[]{"type"});
       fieldInfo.addColumns(Date.class,new String[]{ATTR_ACDATE_SELECT_KEY});
       fieldInfo.addColumns(Date.class,new String[]{"originated"});

       List<Map> usedupSourceList = (List<Map>)Collections.toTranslatedMapList(sourceList, fieldInfo);

       MapComparator comparator = new MapComparator();
       // Rows are ordered by greige flag and type ascending, then AC date newest first, then
       // originated date oldest first.
       comparator.addOrders(true, new String[]{ATTR_IS_GREIGE_SELECT_KEY,"type"});
       comparator.addOrders(false, new String[]{ATTR_ACDATE_SELECT_KEY});
       comparator.addOrders(true, new String[]{"originated"});

       java.util.Collections.sort(usedupSourceList, comparator);
       
       // The sorted typed maps are turned back into string maps for the caller.
       List<Map> result = (List<Map>)Collections.toStringMapList(usedupSourceList);

       return (Serializable)result;
    }

}
