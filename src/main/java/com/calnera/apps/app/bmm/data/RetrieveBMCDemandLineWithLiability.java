/*
 * Finds demand lines under one header object that carry committed liability and returns them
 * translated and sorted. buildCondition turns the bean properties into one filter string: header
 * id match, last revision, positive submitted quantity, committed liability type, AC date no later
 * than the material AC date, and a material test. The material test always accepts greige lines
 * and, unless greigeOnly is set, also accepts lines under the given color level. execute runs the
 * inherited query, converts greige, type and date columns to typed values, sorts them and turns
 * the rows back into strings. objectId and materialACDate must be set first, and bmcColorLevelOID
 * too when greigeOnly is false.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.MapComparator;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RetrieveBMCDemandLineWithLiability extends RetrieveQuery {

    /**
     * Greige flag of the object at the from end of the demand-line relationship; used in the
     * filter, the selects and the sort.
     */
    private static final String ATTR_IS_GREIGE_SELECT_KEY = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().attribute(BMMConsts.ATTR_IS_GREIGE);
    /**
     * Id of the object at the from end of the demand-line relationship, which is compared with
     * bmcColorLevelOID.
     */
    private static final String ATTR_COLOR_LEVEL_OID_SELECT_KEY = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().id().toString();
    private static final String ATTR_SUBMITTED_TRANSACTION_QTY_SELECT_KEY = new ExpressionBuilder().attribute(BMMConstants.ATTR_SUBMITTED_TRANSACTION_QTY).toString();
    private static final String ATTR_ACDATE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_ACDATE).toString();
    private static final String ATTR_LIABILITY_TYPE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_LIABILITY_TYPE).toString();
    /**
     * Two hops up, first through the demand-line relationship and then through the color-level
     * relationship, to reach the header id that is matched against objectId.
     */
    private static final String BMC_HEADER_OID_SELECT_KEY = new ExpressionBuilder().to(BMMConsts.REL_BMC_DEMAND_LINE).from().to(BMMConsts.REL_BMC_COLOR_LEVEL).from().id().toString();
    private static final String ATTR_ORIGINATED_DATE_SELECT_KEY = new ExpressionBuilder().attribute(BMMConsts.ATTR_ORIGINATED_DATE).toString();
    /**
     * Defaults to false, which adds the color-level alternative to the material test.
     */
    private boolean greigeOnly;
    private String bmcColorLevelOID;
    /**
     * Kept as a string and parsed only when the condition is built.
     */
    private String materialACDate;
    private String objectId;
    
    public boolean isGreigeOnly() {
        return greigeOnly;
    }

    public void setGreigeOnly(boolean greigeOnly) {
        this.greigeOnly = greigeOnly;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getMaterialACDate() {
        return materialACDate;
    }

    public void setMaterialACDate(String materialACDate) {
        this.materialACDate = materialACDate;
    }

    public String getType() {
        return BMMConsts.TYPE_BMC_DEMAND_LINE;
    }

    public String getBmcColorLevelOID() {
        return bmcColorLevelOID;
    }

    public void setBmcColorLevelOID(String bmcColorLevelOID) {
        this.bmcColorLevelOID = bmcColorLevelOID;
    }

    public String[] getSelectObjItems(){
        // Includes every key that execute translates or sorts on; a sort key left out of this list
        // would have no value in the rows.
        return new String[] { "type", "name", "revision", "id", ATTR_SUBMITTED_TRANSACTION_QTY_SELECT_KEY, ATTR_ACDATE_SELECT_KEY, ATTR_IS_GREIGE_SELECT_KEY, ATTR_ORIGINATED_DATE_SELECT_KEY };
    }

    protected String buildCondition() {
        FilterCondition fcBMM11Cond = new FilterCondition();
        
        FilterCondition fcBMCHeaderOID = new FilterCondition(BMC_HEADER_OID_SELECT_KEY, ConditionOperator.EQUAL,getObjectId());
        
        FilterCondition fcRev = new FilterCondition("revision", ConditionOperator.EQUAL, "last");
        
        // Only lines with submitted quantity strictly above zero qualify.
        FilterCondition fcQty = new FilterCondition(ATTR_SUBMITTED_TRANSACTION_QTY_SELECT_KEY, ConditionOperator.GREATER_THAN, 0);
        
        FilterCondition fcLiabilityType = new FilterCondition(ATTR_LIABILITY_TYPE_SELECT_KEY, ConditionOperator.EQUAL, BMMConstants.LIABILITY_TYPE_COMMITTED);
        
        // The stored AC date is parsed and reformatted into the format the filter compares
        // against; the filter keeps lines whose AC date is on or before it.
        Date acdate = eMatrixDateFormat.getJavaDate(getMaterialACDate());
        MatrixDateFormat aFormat = new MatrixDateFormat();
        String strInput = aFormat.format(acdate);
        FilterCondition fcACDate = new FilterCondition(ATTR_ACDATE_SELECT_KEY, ConditionOperator.LESS_THAN_OR_EQUAL, strInput);
        
        // The literal "True" is matched against the greige attribute value.
        FilterCondition fcMtltype = new FilterCondition(ATTR_IS_GREIGE_SELECT_KEY, ConditionOperator.EQUAL, "True");
        
        FilterCondition fcMtltype1 = new FilterCondition();
        
        // NONE marks the first term of the group, so no operator is written before it.
        fcMtltype1.addCondition(LogicalOperator.NONE, fcMtltype);
        
        // With greigeOnly false the group becomes "greige OR from-end id equals bmcColorLevelOID";
        // with it true the group holds only the greige test.
        if(!isGreigeOnly()){
            
            FilterCondition fcColor = new FilterCondition();
            FilterCondition fcColor1 = new FilterCondition(ATTR_COLOR_LEVEL_OID_SELECT_KEY, ConditionOperator.EQUAL, bmcColorLevelOID);
            
            fcMtltype1.addCondition(LogicalOperator.OR, fcColor1);
            // The OR pair is marked composite before the group is joined to the AND chain below.
            fcMtltype1.setComposite(true);
        }
      
        // Every term is joined with AND, so a line must pass all six tests, the material group
        // counting as one.
        fcBMM11Cond.addCondition(LogicalOperator.NONE, fcBMCHeaderOID);
        fcBMM11Cond.addCondition(LogicalOperator.AND, fcRev);
        fcBMM11Cond.addCondition(LogicalOperator.AND, fcQty);
        fcBMM11Cond.addCondition(LogicalOperator.AND, fcLiabilityType);
        fcBMM11Cond.addCondition(LogicalOperator.AND, fcACDate);
        fcBMM11Cond.addCondition(LogicalOperator.AND, fcMtltype1);
       
        return fcBMM11Cond.toString();
    }
    
    /**
     * Executes the Query.
     * @return the translated and sorted result list
     */
    public Serializable execute(){
        // The inherited query returns rows whose values are all strings; they are translated next
        // so that sorting compares by type.
        List<Map> LiabilityList = (List)super.execute();
        
        /* translating ACDate, originated date */
        TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
        fieldInfo.addColumns(Boolean.class,new String[]{ATTR_IS_GREIGE_SELECT_KEY});
        fieldInfo.addColumns(String.class,new String[]{"type"});
        fieldInfo.addColumns(Date.class,new String[]{ATTR_ACDATE_SELECT_KEY});
        fieldInfo.addColumns(Date.class,new String[]{ATTR_ORIGINATED_DATE_SELECT_KEY});

        LiabilityList = (List<Map>)Collections.toTranslatedMapList(LiabilityList, fieldInfo);
        
        
        /* sorted by greige Mtl, type, ACDate descending, originated date */
        MapComparator comparator = new MapComparator();
        comparator.addOrders(true, new String[]{ATTR_IS_GREIGE_SELECT_KEY,"type"});
        comparator.addOrders(false, new String[]{ATTR_ACDATE_SELECT_KEY});
        comparator.addOrders(true, new String[]{ATTR_ORIGINATED_DATE_SELECT_KEY});
        java.util.Collections.sort(LiabilityList, comparator);
        
        // Turns the sorted rows back into string maps before returning them.
        LiabilityList = (List<Map>)Collections.toStringMapList(LiabilityList);
        return (Serializable)LiabilityList;
        
    }


}
