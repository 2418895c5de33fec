/*
 * Builds the selected-size display text for each row of a table, combining a marketing name with
 * the current sizes. It reads the object type of every row, plus size data for the rows that have
 * a connection. Rows are then walked with a separate index into the relationship results. For rows
 * joined by the RFQ quotation relationship whose object is an RFQ quotation, the matching line
 * item quotation relationship is found with a database query. When a match is found, its data is
 * read instead. The result holds one string per row, empty where nothing applies.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

public class GetQuotationSelectedSizeDisplayValues implements Task<Vector> {
    /**
     * When the request's table has this name, the task runs in scorecard mode.
     */
    private static final String EDIT_TABLE          = "zymRFQLineItemQuotation";
    private static final String SELECT_PARENT       = "id[parent]";
    
    /**
     * The placeholders are filled in pairs: the line item relationship with a from id, the RTS
     * part relationship with a to id, and the line item quotation relationship with a to id.
     */
    private static final String WHERE_EXPR          = "(relationship[%s].from.id == %s)"
        + " && (relationship[%s].to.id==%s)"
        + " && (relationship[%s].to.id == %s)";
    
    private ProgramMap programMap      = null;

    public GetQuotationSelectedSizeDisplayValues(ProgramMap programMap){
        this.programMap           = programMap;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Vector execute() {
        MapList objectList = (MapList)programMap.get("objectList");

        boolean isScorecard = false;
        ParamList paramList = this.programMap.getParamList();
        if(paramList != null){
            String tableName = paramList.getTable();
            if(tableName != null && tableName.length() > 0 && EDIT_TABLE.equals(tableName)){
                isScorecard = true;
            }
        }
        
        int size = objectList.size();
        Vector displayValues = new Vector();
        String[] connectionIds = Collections.valuesFromMaps(objectList, "id[connection]", new String[] {});
        String[] ids = Collections.valuesFromMaps(objectList, "id", new String[] {});
        String[] levels = Collections.valuesFromMaps(objectList, "level", new String[] {});
        
        List givenIDs = new ArrayList();
        // Rows without a connection id are kept out of the relationship query and recorded by
        // position, so they can be shown blank.
        List unconnectedRows = new ArrayList();
        for(int i=0; i<size; i++){
            if(connectionIds[i] == null){
                unconnectedRows.add(i);
            }else{
                givenIDs.add(connectionIds[i]);
            }
        }
        // Follows the product attributes relationship to the selected size, then reads its current
        // sizes attribute, a "|"-separated list.
        String qtySizeNameExpr = new ExpressionBuilder().
                                  frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).
                                  to().
                                    from(SUCConstants.REL_SELECTED_SIZE).
                                    to().
                                    attribute(SUCConstants.ATTR_CURRENT_SIZES);

        // Goes one step further, from the selected size to its measurement chart, and reads the
        // chart's marketing name.
        String marketingNameExpr = new ExpressionBuilder().
                                    frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).
                                    to().
                                    from(SUCConstants.REL_SELECTED_SIZE).
                                    to().
                                    from(SUCConstants.REL_SELECTED_SIZE_MEASUREMENT_CHART).
                                    to().
                                    attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);
        
        String typeExpr = new ExpressionBuilder().type().toString();
        String conTypeExpr = new ExpressionBuilder().type().toString();
        // Object types are read for every row, so unknowTypeList is indexed by row position i.
        List unknowTypeList = new ObjectInfoRetriever(ids).getData(new String[] {typeExpr});
        RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(
                (String[])givenIDs.toArray(new String[givenIDs.size()]));
        List connectionExprList = retriever.getData(new String[] { conTypeExpr, qtySizeNameExpr, marketingNameExpr});
        int index = 0; // position in connectionExprList, which has no entries for rows without a connection
        for(int i=0; i<size; i++){
            // In scorecard mode any row with a level above 0 shows blank. levels must hold integer
            // text, since Integer.valueOf throws otherwise.
            if(isScorecard && Integer.valueOf(levels[i]).intValue() > 0){
                displayValues.add("");
                index++;
            }else {
                // unconnectedRows holds boxed Integers, and indexOf(i) boxes i, so it matches by
                // value.
                if(unconnectedRows.indexOf(i) >= 0){
                    displayValues.add("");
                }else{
                    
                    Map objectMap = (Map)connectionExprList.get(index++);
                    // The relationship data is replaced only when the connection is of the RFQ
                    // quotation relationship type and the row object is of the RFQ quotation type.
                    if(((String)objectMap.get(conTypeExpr)).equals(RFQConstants.REL_RFQ_QUOTATION)&&
                                ((String)((Map)unknowTypeList.get(i)).get(typeExpr)).equals(RFQConstants.TYPE_RFQ_QUOTATION)){
                        String rfqID = (String)paramList.get("objectId");
                        String lineItemid = (String)((Map)objectList.get(i)).get("id");
                        String parentId = (String)((Map)objectList.get(i)).get(SELECT_PARENT);
                        try{
                            // The row's parent id, the page objectId and the row's id fill the
                            // from, RTS part and line item quotation ids of the where clause, in
                            // that order.
                            String paramiterConnectionId = getLineItemQuotationRelOIDFromProductOverview(RunningState.getContext(), parentId, rfqID, lineItemid);
                            // When no matching relationship is found, the data already read for
                            // this row is shown.
                            if(paramiterConnectionId != null && paramiterConnectionId.length() > 0){
                                SurrogateRelationship curRel = new SurrogateRelationship(paramiterConnectionId);
                                // update with full data 
                                ArrayList selectables = new ArrayList();
                                selectables.add(qtySizeNameExpr);
                                selectables.add(marketingNameExpr);
                                objectMap = curRel.getData(selectables);
                            }
                        } catch (Exception e) {
                            // On failure the error is logged and a blank is added before
                            // continuing, so the row keeps its place in the result.
                            LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
                            displayValues.add("");
                            continue;
                        }
                    }
                    // A marketing name "Alpha" with sizes "S|M|L" gives "Alpha - S, M, L". Sizes
                    // alone give "S, M, L", and neither gives "".
                    String value = "";
                    String marketingNameValue = (String)objectMap.get(marketingNameExpr);
                    if(marketingNameValue != null && marketingNameValue.length() > 0) {
                        value = value + marketingNameValue; 
                    }
                    String quantitySizeValueRaw = (String)objectMap.get(qtySizeNameExpr);
                    if(quantitySizeValueRaw != null && quantitySizeValueRaw.length() > 0){
                        String quantitySizeValue= quantitySizeValueRaw.replace("|", ", "); 
                        if(value.length() > 0){
                            value = value + " - " + quantitySizeValue; 
                        }else{
                            value = value+quantitySizeValue; 
                        }
                    }
                    displayValues.add(value);
                }
            }
        }
        return displayValues;
    }
    
    /**
     * Returns "" unless all three ids name existing objects. It resolves the symbolic schema
     * names, finds line item objects of any name that match the where clause, and takes the first
     * match. It then asks ConnectionHelper for the line item quotation relationship id between
     * that object and lineItemID.
     */
    private static String getLineItemQuotationRelOIDFromProductOverview(Context ctx, String rfqConnectionID, String rfqQuotationID, String lineItemID) throws Exception {
        String connectionId = "";
        String lineItemType = PropertyUtil.getSchemaProperty(ctx, "type_LineItem");
        String lineItemRel = PropertyUtil.getSchemaProperty(ctx, "relationship_LineItem");
        String rtsPartRel = PropertyUtil.getSchemaProperty(ctx, "relationship_RTSPart");
        String lineItemQuotationRel = PropertyUtil.getSchemaProperty(ctx, "relationship_LineItemQuotation");

        if(!isExistingObjectId(ctx, rfqConnectionID) || !isExistingObjectId(ctx, rfqQuotationID) || !isExistingObjectId(ctx, lineItemID)){
            return connectionId;
        }

        StringList selectables = new StringList();
        selectables.add("id");
        
        String whereExpr = String.format(WHERE_EXPR, lineItemRel, rfqConnectionID, rtsPartRel, rfqQuotationID, lineItemQuotationRel, lineItemID);
        MapList lineItems = DomainObject.findObjects(ctx, lineItemType, "*", whereExpr, selectables);
        if(lineItems.size() > 0){
            connectionId = ConnectionHelper.getRelationshipID(ctx, (String)((Map)lineItems.get(0)).get("id"), lineItemID, "relationship_LineItemQuotation");
        }
        return connectionId;
    }

    /**
     * Null or empty ids, and any exception during the existence check, count as not existing.
     */
    private static boolean isExistingObjectId(Context ctx, String objectId) {
        if(objectId == null || objectId.length() == 0){
            return false;
        }
        try{
            return new DomainObject(objectId).exists(ctx);
        } catch (Exception e) {
            return false;
        }
    }
}
