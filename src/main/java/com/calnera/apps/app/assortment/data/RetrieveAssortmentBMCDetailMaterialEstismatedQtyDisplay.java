/*
 * Builds an estimated-quantity display column for an assortment BMC detail table, with one TEXT
 * entry per row. getBatchBMCResults first fetches, in one batch call, each BMC detail's BMC type,
 * quantity, component quantity-by-size and the unit of measure of the component. prepareResultList
 * then fills a cell only for details whose BMC type is 'Early Commit', showing the quantity
 * followed by a localized unit label. A quantity-by-size value takes priority over the plain
 * quantity and is regrouped by getQuantityBySizeOnComponent, so that sizes sharing one quantity
 * are listed together.
 */
package com.calnera.apps.app.assortment.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveAssortmentBMCDetailMaterialEstismatedQtyDisplay extends RetrieveTableColumnDataResultQuery {
    private static final int QTY_SCALE = 4;
    public static final String SEL_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE).toString();
    private static final String SEL_QUANTITY_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_QUANTITY).toString();
    /**
     * Quantity-by-size is an attribute of the component connection itself, while the unit of
     * measure below is read from the object at the to end of that connection.
     */
    private static final String SEL_QUANTITY_BY_SIZE_EXPR = new ExpressionBuilder().from(
             BMCConsts. REL_ASSORTMENT_BMC_COMPONENT).torel().attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();
    private static final String ATTR_UNIT_OF_MEASURE = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().attribute(SUCConstants.ATTR_UNIT_OF_MEASURE).toString();
    
    
    public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
    /**
     * Key under which the display type will be provided to the result list.
     * It can have two possible values: HTML or TEXT
     */
    public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
    /**
     * Possible value for DISPLAY_TYPE field.
     */
    public static final String TEXT = "TEXT";

    @Override
    protected List<Map<String, ?>> prepareResultList() {

        // The batch query runs once before the loop, so each detail row reads its values from one
        // map instead of issuing a query per row.
        Map<String, Map<String, ?>> componentAllsAttrs = getBatchBMCResults();

        List<Map<String, ?>> resultList = new ArrayList<Map<String, ?>>();

        String columnTypeName = null;
        String columnObjectId = null;
        Map<String, Object> objectMap = null;

        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            columnTypeName = rowInfo.getTypeName();
            columnObjectId = rowInfo.getObjectId();
            objectMap = new HashMap<String, Object>();

            if (columnTypeName != null && columnTypeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                
                // Looked up by the row's object id, as stored by getBatchBMCResults; every
                // attribute value is then cast to String.
                Map<String, Object> componentAllAttrs = (Map<String, Object>) componentAllsAttrs.get(columnObjectId);
                
                String bmcType = (String) componentAllAttrs.get(SEL_BMC_TYPE_EXPR);
                String strQuantity = (String) componentAllAttrs.get(SEL_QUANTITY_EXPR);
                String strQuantityBySize = (String) componentAllAttrs.get(SEL_QUANTITY_BY_SIZE_EXPR);
                                
                // Only details of the 'Early Commit' BMC type show a quantity; all other details,
                // like non-detail rows, get an empty TEXT cell.
                if ("Early Commit".equals(bmcType)) {
                    StringBuffer uomLabelKeyBuf = new StringBuffer();
                    String uom = (String) componentAllAttrs.get(ATTR_UNIT_OF_MEASURE);
                    // The literal text 'null' is treated like a missing unit, and in that case no
                    // resource key is built.
                    if (uom != null && !"null".equals(uom) && !uom.equals("")) {
                        uomLabelKeyBuf.append("emxFramework.Range.Unit_of_Measure.");
                        uomLabelKeyBuf.append(uom);
                        // Spaces become underscores across the whole key, so a unit such as
                        // 'Square Meter' is looked up as
                        // emxFramework.Range.Unit_of_Measure.Square_Meter.
                        String uomLabelKey = uomLabelKeyBuf.toString().replace(" ", "_");
                        uomLabelKeyBuf = new StringBuffer(uomLabelKey);
                    }
                   
                    String powerUOMLabel="";
                    // A failing lookup is logged and leaves the label empty, so the quantity still
                    // shows, followed by a trailing space.
                    try {
                        powerUOMLabel = EnoviaResourceBundle.getProperty(RunningState.getContext(), "emxApparelAcceleratorStringResource", RunningState.getContext().getLocale(), uomLabelKeyBuf.toString());
                    } catch (Exception e1) {
                        LogUtil.error(AAConstants.PACKAGE_NAME, e1.getMessage());
                    }
                    
                    // A non-empty quantity-by-size value wins over the plain quantity and is shown
                    // in its grouped form.
                    if(strQuantityBySize != null && strQuantityBySize.length() > 0){
                        String strCompQtyBySize = getQuantityBySizeOnComponent(strQuantityBySize);
                        objectMap.put(DISPLAY_VALUE, strCompQtyBySize +" "+powerUOMLabel);
                        objectMap.put(DISPLAY_TYPE, TEXT);
                    }
                    else{
                        // Without either quantity, the whole cell is empty, not just the unit
                        // label.
                        if(strQuantity== null || strQuantity.length()==0){
                            objectMap.put(DISPLAY_VALUE, "");
                        }else{
                            objectMap.put(DISPLAY_VALUE, strQuantity + " "+powerUOMLabel);
                        }
                        objectMap.put(DISPLAY_TYPE, TEXT);
                    }                    
                } else {
                    objectMap.put(DISPLAY_VALUE, "");
                    objectMap.put(DISPLAY_TYPE, TEXT);
                }
                
            } else {
                
                objectMap.put(DISPLAY_VALUE, "");
                objectMap.put(DISPLAY_TYPE, TEXT);
            }

            resultList.add(objectMap);
        }

        return resultList;
    }

    /**
     * Collects the object ids of the BMC detail rows only, then fetches the id and the four
     * quantity-related selects for all of them in a single ObjectInfoRetriever call. The result
     * maps are keyed by their 'id' value, so a repeated id keeps the last map.
     */
    private Map<String, Map<String, ?>> getBatchBMCResults() {

        // output variable
        Map<String, Map<String, ?>> objectResults = new HashMap<String, Map<String, ?>>();

        // create the selectExpressionList used to retrieve values for each AssortmentBMCDetail object
        List<String> selectExpressionList = new ArrayList<String>();
        selectExpressionList.add("id");
        selectExpressionList.add(SEL_BMC_TYPE_EXPR);
        selectExpressionList.add(SEL_QUANTITY_EXPR);
        selectExpressionList.add(SEL_QUANTITY_BY_SIZE_EXPR);
        selectExpressionList.add(ATTR_UNIT_OF_MEASURE);

        // retrieve the object Ids for all objects connected to the root object
        List<String> objectIds = new ArrayList<String>();
        String columnTypeName = null;
        String columnObjectId = null;

        for (TableColumnRowInfo rowInfo : columnRowInfos) {
            columnTypeName = rowInfo.getTypeName();
            columnObjectId = rowInfo.getObjectId();
            // avoid invoking expensive queries if row is not BMC Detail
            if (columnTypeName != null && columnTypeName.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {
                objectIds.add(columnObjectId);
            }
        }

        // retrieve the information about all objects
        List<Map<String, ?>> results = (List)new ObjectInfoRetriever(objectIds.toArray(new String[] {}))
                .getData(selectExpressionList.toArray(new String[] {}));

        // organize the results so that they can be easily processed
        for (Map<String, ?> result : results) {
            objectResults.put((String) result.get("id"), result);
        }

        return objectResults;
    }
    
    /**
     * Regroups a comma-separated list of size=quantity pairs so that sizes with equal quantities
     * share one entry. For example, 'S=2,M=2,L=3' yields the groups 'S,M=2.0' and 'L=3.0', joined
     * by ', '. Null or empty input is returned as is, and an entry without '=' or with a
     * non-numeric quantity throws.
     */
    public String getQuantityBySizeOnComponent(String strCompQtyBySize){
        
        if(strCompQtyBySize!=null && !strCompQtyBySize.equals("")){
            String [] arrCompQtyBySize;
            String strDilimiter = ",";
            HashMap hmQtyBySizeGroup = new HashMap();

            arrCompQtyBySize = strCompQtyBySize.split(strDilimiter);
            int iCompSizeCount=arrCompQtyBySize.length;
            for (int i=0;i<iCompSizeCount;i++) {
                String [] arrValue = arrCompQtyBySize[i].split("=");
                // Quantities are compared as Float, so '2' and '2.00' fall into the same group,
                // and they are printed back in Float form, such as 2.0.
                Float qtyValue = new Float(arrValue[1]);
                // A quantity already grouped by an earlier pair was handled when that pair scanned
                // forward, so later pairs with the same quantity are skipped.
                if (!hmQtyBySizeGroup.containsKey(qtyValue)) {
                    hmQtyBySizeGroup.put(qtyValue, arrValue[0]);  
                    // Scans only the pairs after i, appending each size with an equal quantity to
                    // this group in input order.
                    for(int iCounter=i+1; iCounter<iCompSizeCount; iCounter++) {
                        String [] arrValueintren = arrCompQtyBySize[iCounter].split("=");
                        String value = arrValueintren[1];
                        Float qty = new Float(value);

                        if (qtyValue.compareTo(qty) == 0) {
                            String groupValue = (String) hmQtyBySizeGroup.get(qtyValue);
                            groupValue = groupValue + "," + arrValueintren[0];
                            hmQtyBySizeGroup.remove(qtyValue);
                            hmQtyBySizeGroup.put(qtyValue, groupValue);
                        }
                    }   
                }                  
            }
            // Groups come out in HashMap iteration order, which need not follow the input order.
            Iterator iterUnitHdrMapKey = hmQtyBySizeGroup.keySet().iterator();
            StringBuffer sb = new StringBuffer();
            
            while(iterUnitHdrMapKey.hasNext())
            {
                Float pKey = (Float)iterUnitHdrMapKey.next();        
                String strValue =(String) hmQtyBySizeGroup.get(pKey);
                
                sb.append(strValue);
                // Groups are separated by ', ', with no separator after the last one.
                if (iterUnitHdrMapKey.hasNext()) {
                    sb.append("=");
                    String val = pKey.toString();
                    sb.append(val);
                    sb.append(", ");

                } else {
                    sb.append("=");
                    String val = pKey.toString();
                    sb.append(val);
                }
            }            
            return sb.toString();
        }
        else
            return strCompQtyBySize;
    }
}
