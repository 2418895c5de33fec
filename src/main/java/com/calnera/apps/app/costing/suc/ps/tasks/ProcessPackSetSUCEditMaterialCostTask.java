/*
 * Caches quantity and quantity-unit snapshots for material cost rows of an edit table, then uses
 * them after the edit to drive recalculation of the parent SUC pack set.
 * preProcessEditCMTMaterialCost records the values before editing. postProcessEditCMTMaterialCost
 * compares against them, updates charges, rates and unit cost per row, runs the pack set and
 * markup steps, then refreshes the snapshot. Both share two cache maps under fixed keys, so the
 * pre step must run first for changes to be detected.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.CMTSUCAltMaterialCostMarkup;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCMaterialCostMarkupHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.common.Company;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProcessPackSetSUCEditMaterialCostTask {
    private ProgramMap programMap = null;
    private static final String SEL_QUANTITY = new ExpressionBuilder()
        .attribute(SUCConstants.ATTR_QUANTITY).toString();
    private static final String SEL_QTY_UOM = new ExpressionBuilder()
        .attribute(SUCConstants.ATTR_QTY_UOM).toString();
    private static final String SEL_TYPE = "type";
    private static final String SEL_ID = "id";
    /**
     * Selects the derived type of the object on the far side of the selected-material
     * relationship, which is later compared with the fabric type.
     */
    private static final String SEL_MATERYAL_TYPE = new ExpressionBuilder().from(
            SUCConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL).to().type().toString()
            + ".derived";

    /**
     * Taken once when the instance is created and reused by every method below.
     */
    private Context context = RunningState.getContext();

    public ProcessPackSetSUCEditMaterialCostTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings("unchecked")
    public void preProcessEditCMTMaterialCost() throws Exception
    {
        // Precondition: programMap holds "tableData" with an "ObjectList" of row maps carrying
        // "id".
        HashMap tableDataMap = (HashMap) programMap.get("tableData");
        List mapList = (List) tableDataMap.get("ObjectList");
        String[] objectIds = new String[mapList.size()];
        int i = 0;
        /**
         * To get old Quantity and Unit values
         */
        //get old Quantity values from Cache Table
        //get old Quantity Unit Of Measure values from Cache Table
        Map<String,String> quantityOldValues = CacheUtil.getCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_quantityOldValues");
        // Both snapshot maps are shared through the cache with postProcessEditCMTMaterialCost,
        // which reads the same two keys.
        Map<String,String> qtyUOMOldValues = CacheUtil.getCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_qtyUOMOldValues");
        for (Iterator iterator = mapList.iterator(); iterator.hasNext();)
        {
            Map map = (Map) iterator.next();

            objectIds[i++] = (String) map.get(SEL_ID);
        }

        // done to get the Quantity and Quantity Unit of Measure value.
        List tempObjectList = new ObjectInfoRetriever(objectIds).getData(new String[] {
                SEL_ID, SEL_TYPE, SEL_QUANTITY, SEL_QTY_UOM});

        for (Iterator iterator = tempObjectList.iterator(); iterator.hasNext();)
        {

            Map map = (Map) iterator.next();
            String type = (String) map.get(SEL_TYPE);
            // Only material cost attribute group rows are snapshotted; rows of other types keep
            // whatever entry they already had.
            if (SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(type))
            {
                //get current Quantity value
                String inputQtyValue = (String) map.get(SEL_QUANTITY);

                //get current Quantity Unit Of Measure value
                String qty_uomValue = (String) map.get(SEL_QTY_UOM);

                String objectId = (String) map.get(SEL_ID);
                // Both maps are locked, quantity first and unit second, the same order used in the
                // post step's final loop, so one id's quantity and unit are written together;
                // nulls are stored as "".
                synchronized (quantityOldValues)
                {

                    synchronized (qtyUOMOldValues)
                    {

                        quantityOldValues.put(objectId, inputQtyValue != null ? inputQtyValue : "");
                        qtyUOMOldValues.put(objectId, qty_uomValue != null ? qty_uomValue : "");
                    }
                }
            }
        }
        // Written back after the loop so the post step reads this snapshot.
        CacheUtil.setCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_quantityOldValues", quantityOldValues);
        CacheUtil.setCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_qtyUOMOldValues", qtyUOMOldValues);
    }


    @SuppressWarnings({ "rawtypes", "unchecked", "unused" })
    public HashMap<String, String> postProcessEditCMTMaterialCost() throws Exception
    {
    try{

        HashMap<String, String> returnMap = new HashMap<String, String>();

        HashMap tableDataMap = (HashMap) programMap.get("tableData");
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        boolean isPasteRequest = false;

        // The parent id comes from paramMap's "parentOID"; when paramMap is missing or lacks it,
        // the id is taken from reqMap instead and the call is treated as a paste, which is passed
        // on to the pack set below.
        String cmtSucObjId = (String) (paramMap != null ? paramMap.get("parentOID") : null);
        if (cmtSucObjId == null){
            Map reqMap = (Map) programMap.get("reqMap");
            cmtSucObjId = (String) reqMap.get("parentOID");
            isPasteRequest = true;
        }

        List objectIdList = new ArrayList();
        List financeChargeByList = new ArrayList();
        List currencyList = new ArrayList();
        StringList altMatSucCostIDList = new StringList();
        // Becomes true once any row that has a snapshot shows a changed quantity or unit and its
        // selected material is of the fabric type; once true it stays true.
        boolean bShowBusObjAlainse = false;
        List tempObjectList = new ArrayList();
        //get old Quantity values from Cache Table
        Map<String,String> quantityOldValues = CacheUtil.getCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_quantityOldValues");

        //get old Quantity Unit Of Measure values from Cache Table
        Map<String,String> qtyUOMOldValues = CacheUtil.getCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_qtyUOMOldValues");

        // With no table data, no rows are processed, the id list stays empty and the flag stays
        // false, yet the pack set and markup steps below still run.
        if (tableDataMap != null) {
            List mapList = (List) tableDataMap.get("ObjectList");
            String[] objectIds = new String[mapList.size()];


            int i = 0;

            Iterator makeBuyItr = mapList.iterator();
            while (makeBuyItr.hasNext()) {
                Map map = (Map) makeBuyItr.next();
                objectIds[i] = (String) map.get(SEL_ID);
                i++;

            }
            String SELECT_ATTR_FINANCE_CHARGE = new ExpressionBuilder().attribute(SUCConstants.ATTR_FINANCE_CHARGE_BY).toString();
            String SELECT_ATTR_CURRENCY = new ExpressionBuilder().attribute(SUCConstants.ATTR_CURRENCY).toString();
            tempObjectList = new ObjectInfoRetriever(objectIds).getData(new String[] {
                    SEL_ID,
                    SEL_TYPE,
                    SEL_QUANTITY,
                    SEL_QTY_UOM,
                    SEL_MATERYAL_TYPE,
                    SELECT_ATTR_FINANCE_CHARGE,
                    SELECT_ATTR_CURRENCY });

            Iterator iterator = tempObjectList.iterator();

            while (iterator.hasNext()) {

                Map map = (Map) iterator.next();

                String inputQtyValue = (String) map.get(SEL_QUANTITY);
                String qty_uomValue = (String) map.get(SEL_QTY_UOM);

                String objectId = (String) map.get(SEL_ID);
                String type = (String) map.get(SEL_TYPE);

                // The three lists are filled in step for attribute group rows, so index k refers
                // to the same row in each.
                if (SUCConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP.equals(type))
                {
                    objectIdList.add(objectId);
                    financeChargeByList.add(map.get(SELECT_ATTR_FINANCE_CHARGE));
                    currencyList.add(map.get(SELECT_ATTR_CURRENCY));
                    int i1 = 0;
                    synchronized (quantityOldValues)
                    {
                        // Rows without a snapshot entry are still collected but never count as
                        // changed. Any mismatch counts: old "10" against current "12", or old ""
                        // against a current null, both set i1 to 1.
                        if (quantityOldValues.containsKey(objectId))
                        {


                            String oldQuantity = quantityOldValues.get((objectId));
                            String oldQTYUOM = qtyUOMOldValues.get((objectId));
                            if (oldQuantity == null
                                    || oldQuantity.equals(inputQtyValue) == false
                                    || oldQTYUOM == null
                                    || oldQTYUOM.equals(qty_uomValue) == false)
                            {

                                i1 = 1;
                            }


                            String objectTypeValue = (String) map.get(SEL_MATERYAL_TYPE);
                            boolean bacrylic = FabricConstants.TYPE_FABRIC
                                    .equalsIgnoreCase(objectTypeValue);
                            // Example: quantity snapshot "5" now read as "6", with a selected
                            // material whose derived type equalsIgnoreCase TYPE_FABRIC, sets the
                            // flag; the same change on a non-fabric material leaves it unchanged.
                            if (i1 == 1 && bShowBusObjAlainse == false && bacrylic)
                            {
                                bShowBusObjAlainse = true;

                            }
                        }
                    }
                }
            }


            int objectSize = objectIdList.size();
            String companyName = Company.getHostCompany(context);
            // currency of the parent SUC set
            String headerCurrencyValue = SurrogateObjectFactory.getInstance().newInstance(cmtSucObjId).getAttributeValue(SUCConstants.ATTR_CURRENCY);
            for (int k = 0; k < objectSize; k++) {

                String objectId = (String) objectIdList.get(k);
                HashMap attributeMap = new HashMap();
                // A finance charge given by "%" zeroes the amount attribute, and any other value
                // zeroes the percentage attribute instead, so only the chosen kind of charge is
                // kept.
                if(((String)financeChargeByList.get(k)).equals("%")){
                    attributeMap.put(SUCConstants.ATTR_FINANCE_CHARGE_AMOUNT, "0");
                }else{
                    attributeMap.put(SUCConstants.ATTR_FINANCE_CHARGE_PERCENTAGE, "0");
                }

                String currencyName = (String)currencyList.get(k);
                // The rate converts the row's currency into the parent's currency, looked up for
                // the host company.
                String exchangeRate = UtilHelper.getExchangeRate(context, companyName, currencyName, headerCurrencyValue);
                attributeMap.put(SUCConstants.ATTR_CURRENCY_RATE, exchangeRate);
                MaterialCostAttributeGroup mcAttributeGroup = new MaterialCostAttributeGroup(
                        context, objectId);
                // Attributes are written before recalculateMaterialUnitCost, so the recalculation
                // runs after the new rate and zeroed charge are stored.
                mcAttributeGroup.setAttributeValues(context, attributeMap);
                mcAttributeGroup.recalculateMaterialUnitCost(context);
            }
            objectIds = null;

            // Every collected attribute group id is passed on, not only the changed ones.
            altMatSucCostIDList.addAll(objectIdList);
        }
        // The steps run in this order: pack set post-processing, material cost markups, total cost
        // markup, then markups for new alternative materials.
        SUCPackSet packSet = new SUCPackSet(cmtSucObjId);
        packSet.postProcessEditCMTMaterialCost(context, altMatSucCostIDList, isPasteRequest, bShowBusObjAlainse);
        SUCMaterialCostMarkupHelper.createSUCMaterialCostMarkup(context, cmtSucObjId);
        packSet.createSUCTotalCostMarkup(context);

        // create the markups of newly added alternative materials
        if (altMatSucCostIDList.size() > 0) {

            ObjectInfoRetriever objCostObject= new ObjectInfoRetriever((String[]) altMatSucCostIDList.toArray(new String[0]));
            String attrNewAltmaterial = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL).toString();
            List objCostList = objCostObject.getData(new String[]{SEL_ID,attrNewAltmaterial});

            for (Iterator iterator1 = objCostList.iterator(); iterator1.hasNext();) {
                Map objCost = (Map) iterator1.next();
                // parseBoolean is true only for "true" in any letter case; null or any other text
                // skips the row.
                boolean isNewMaterial = Boolean.parseBoolean((String) objCost.get(attrNewAltmaterial));
                if(isNewMaterial){
                    String strID = (String) objCost.get(SEL_ID);
                    CMTSUCAltMaterialCostMarkup altMatProc = new CMTSUCAltMaterialCostMarkup(strID);
                    altMatProc.createCMTSUCAltMaterialCostMarkup();
                }
            }
        }

        // store the current Quantity and QtyUOM values as the old values
        Iterator iterator = tempObjectList.iterator();
        while (iterator.hasNext())
        {
            Map map = (Map) iterator.next();
            String inputQtyValue = (String) map.get(SEL_QUANTITY);

            //get current Quantity Unit Of Measure value
            String qty_uomValue = (String) map.get(SEL_QTY_UOM);

            String objectId = (String) map.get(SEL_ID);
            synchronized (quantityOldValues)
            {
                synchronized (qtyUOMOldValues)
                {
                    if (quantityOldValues.containsKey(objectId))
                    {
                        String oldQuantity = quantityOldValues.get((objectId));
                        String oldQTYUOM = qtyUOMOldValues.get((objectId));
                        if (inputQtyValue == null)
                        {
                            inputQtyValue = "";
                        }
                        if (qty_uomValue == null)
                        {
                            qty_uomValue = "";
                        }
                        if (inputQtyValue.equals(oldQuantity) == false)
                        {
                            quantityOldValues.put(objectId, inputQtyValue);
                        }
                        if (qty_uomValue.equals(oldQTYUOM) == false)
                        {
                            qtyUOMOldValues.put(objectId, qty_uomValue);
                        }
                    }
                }
            }
        }
        CacheUtil.setCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_quantityOldValues", quantityOldValues);
        CacheUtil.setCacheMap( context,
                "ProcessPackSetSUCEditMaterialCostTask_qtyUOMOldValues", qtyUOMOldValues);

        // On success the table is told to refresh; a MatrixException instead returns "Stop" with
        // the exception text, while any other exception propagates to the caller.
        returnMap.put("Action", "refresh");
        return returnMap;
     }catch(MatrixException e){
        HashMap returnMap = new HashMap();
        returnMap.put("Action", "Stop");
        returnMap.put(
                StringConstants.MESSAGE_KEY,e.toString());
        return returnMap;
    }
    }


    public HashMap<String, Object> execCMTMaterialCostTablePreProcScript() throws Exception {
        // The snapshot is taken before the response is built; the script refreshes rows and then
        // calls zymCMTSUCMaterialCostPreprocess, and ObjectList must be a MapList for the cast.
        preProcessEditCMTMaterialCost();
        return tableBuildReturnMap("ExecScript", new StringBuffer().append(
                "{main:function _main(){ refreshRows(); zymCMTSUCMaterialCostPreprocess();}}").toString(),
                (MapList)((HashMap) programMap.get("tableData")).get("ObjectList"));
    }

    /**
     * Cancel only refreshes rows and leaves the cache snapshot untouched.
     */
    public HashMap<String, Object> execCMTMaterialCostTableCancelProcScript() throws Exception {
        MapList tempObjectList = (MapList)((HashMap) programMap.get("tableData")).get("ObjectList");
        return tableBuildReturnMap("ExecScript", new StringBuffer().append(
                "{main:function _main(){refreshRows();}}").toString(),tempObjectList);
    }
    /**
     * Builds the three-entry response: the action, the script or message under the TYPE_MESSAGE
     * key, and the object list as given.
     */
    private HashMap<String, Object> tableBuildReturnMap(String action, String message, MapList objectList) throws Exception {
        final String ACTION = "Action";
        final String MESSAGE = ApparelSourcingDomainConstants.TYPE_MESSAGE;
        final String OBJECT_LIST = "ObjectList";
        final int SIZE = 3;

        HashMap<String, Object> returnMap = new HashMap<String, Object>(SIZE);

        returnMap.put(ACTION, action);
        returnMap.put(MESSAGE, message);
        returnMap.put(OBJECT_LIST, objectList);

        return returnMap;
    }

    /**
     * @return the programMap
     */
    public ProgramMap getProgramMap() {
        return programMap;
    }

    /**
     * @param programMap the programMap to set
     */
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
}
