/*
 * Snapshots the current shipping and import attribute values of each row in an edit table into
 * named cache maps, keyed by object id. execute collects the row ids from the program map's table
 * data and reads id, type and eleven attribute selects for all of them in one ObjectInfoRetriever
 * call. It then loads each cache map from the context, records the values per object and stores
 * each map back under the same key with setCacheMap. Rows of the two listed SUC types get all
 * eleven values recorded, and any other type gets only its quota charge. The returned map is
 * always empty.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.util.CacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ProcessEditSUCSetShippingImportAttributeTask implements Task<HashMap>{
    
    /**
     * Supplied by the caller and read by execute; it must hold a "tableData" map whose
     * "ObjectList" is a list of row maps, each carrying an "id" string.
     */
    private ProgramMap programMap = null;
    
    public ProcessEditSUCSetShippingImportAttributeTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked", "unused" })
    public HashMap execute() {
        // Never filled, so callers get an empty map both when the snapshot succeeds and when an
        // exception is caught.
        HashMap map = new HashMap();
        try {
        	HashMap tableDataMap = (HashMap) programMap.get("tableData");
            List objectList = (List) tableDataMap.get("ObjectList");
            
            // update label/cache map
            String [] objectIds = new String[objectList.size()];
            // Copies each row's "id" into an array sized to the list, with i advancing once per
            // row; a row without "id" leaves null in its slot.
            int i = 0;
            Iterator itr = objectList.iterator();
            while (itr.hasNext()) {
                objectIds[i] = (String) ((Map)itr.next()).get("id");
                i++;
            }

            String SELECT_ATTR_PACK_METHOD = new ExpressionBuilder().attribute(SUCConstants.ATTR_PACK_METHOD).toString();
            String SELECT_ATTR_LENGTH_UOM  = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH_UOM).toString();
            // Weight value and weight unit both come from the one weight attribute, read with the
            // ".inputvalue" and ".inputunit" suffixes, while the length unit has an attribute of
            // its own.
            String SELECT_ATTR_WEIGHT      = new ExpressionBuilder().attribute(SUCConstants.ATTR_WEIGHT).toString()+".inputvalue";
            String SELECT_ATTR_WEIGHT_UOM  = new ExpressionBuilder().attribute(SUCConstants.ATTR_WEIGHT).toString()+".inputunit";
            String SELECT_ATTR_LENGTH      = new ExpressionBuilder().attribute(SUCConstants.ATTR_LENGTH).toString();
            String SELECT_ATTR_WIDTH       = new ExpressionBuilder().attribute(SUCConstants.ATTR_WIDTH).toString();
            String SELECT_ATTR_HEIGHT      = new ExpressionBuilder().attribute(SUCConstants.ATTR_HEIGHT).toString();
            String SELECT_ATTR_QUOTA_CATEGORY = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CATEGORY).toString();
            String SELECT_ATTR_QUOTA_CHARGE = new ExpressionBuilder().attribute(SUCConstants.ATTR_QUOTA_CHARGE).toString();
            String SELECT_ATTR_TARIFF_CODE = new ExpressionBuilder().attribute(SUCConstants.ATTR_TARIFF_CODE).toString();
            String SELECT_ATTR_SHIP_MODE = new ExpressionBuilder().attribute(SUCConstants.ATTR_SHIP_MODE).toString();
            
            // The order of this array does not matter for reading results, since each row map from
            // getData is looked up by these same select strings.
            String [] oids = {
                "id",
                "type",
                SELECT_ATTR_PACK_METHOD,
                SELECT_ATTR_WEIGHT,
                SELECT_ATTR_WEIGHT_UOM,
                SELECT_ATTR_LENGTH,
                SELECT_ATTR_WIDTH,
                SELECT_ATTR_HEIGHT,
                SELECT_ATTR_QUOTA_CATEGORY,
                SELECT_ATTR_QUOTA_CHARGE,
                SELECT_ATTR_TARIFF_CODE,
                SELECT_ATTR_LENGTH_UOM,
                SELECT_ATTR_SHIP_MODE
            };
            List oidsList = new ObjectInfoRetriever(objectIds).getData(oids);

            // Each cache map below is read and later written back under exactly the same key
            // string, spelling included, so any code reading these snapshots must use identical
            // keys.
            Context context = RunningState.getContext();
            Map<String,String> packMethodOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_packMethodOldValues", true );
            Map<String,String> lengthOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_lengthOldValues", true );
            Map<String,String> widthOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_widthOldValues", true );
            Map<String,String> heightOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_heightOldValues", true );
            Map<String,String> lengthUOMOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_productDimensionUOMOldValues", true );
            Map<String,String> weightOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_garmentWeightOldValues", true );
            Map<String,String> weightUOMOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_garmentWeighUOMOldValues", true );
            Map<String,String> quotaCategoryOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_quotaCategoryOldValues", true );
            Map<String,String> quotaChargeOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_quotaChargeOldValues", true );
            Map<String,String> htsNumberOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_htsNumberOldValues", true );
            Map<String,String> shipModeOldValues = CacheUtil.getCacheMap( context,
                    "SUCPackSetTaskManager_shipModeOldValues", true );


    		// One result map per object; a missing attribute value is stored as an empty string,
    		// so the snapshot never holds null. Example: a row of type TYPE_CMT_SUC with no tariff
    		// code puts "" under its id in htsNumberOldValues.
    		for (Iterator iterator = oidsList.iterator(); iterator.hasNext();) {
    			
    			Map dataMap = (Map) iterator.next();

    			String inputPackMethodValue = (String) dataMap.get(SELECT_ATTR_PACK_METHOD);
    			String inputLengthUOMValue = (String) dataMap.get(SELECT_ATTR_LENGTH_UOM);
    			String inputLengthValue = (String) dataMap.get(SELECT_ATTR_LENGTH);
    			String inputWidthValue = (String) dataMap.get(SELECT_ATTR_WIDTH);
    			String inputHeightValue = (String) dataMap.get(SELECT_ATTR_HEIGHT);
    			String inputWeightValue = (String) dataMap.get(SELECT_ATTR_WEIGHT);
    			String inputWeightUOMValue = (String) dataMap.get(SELECT_ATTR_WEIGHT_UOM);
    			String inputQuotaCategoryValue = (String) dataMap.get(SELECT_ATTR_QUOTA_CATEGORY);
    			String inputQuotaChargeValue = (String) dataMap.get(SELECT_ATTR_QUOTA_CHARGE);
    			String inputhtsNumberValue = (String) dataMap.get(SELECT_ATTR_TARIFF_CODE);
			    String inputShipModeValue = (String) dataMap.get(SELECT_ATTR_SHIP_MODE);
    			String objectId = (String) dataMap.get("id");
    			String type = (String) dataMap.get("type");
    		
    			// Types are compared exactly with equals, so a row with a null type takes the else
    			// branch.
    			if (SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type)) {
    				
    				packMethodOldValues.put(objectId, inputPackMethodValue != null ? inputPackMethodValue : "");
    				lengthOldValues.put(objectId, inputLengthValue != null ? inputLengthValue : "");
    				widthOldValues.put(objectId, inputWidthValue != null ? inputWidthValue : "");
    				heightOldValues.put(objectId, inputHeightValue != null ? inputHeightValue : "");
    				lengthUOMOldValues.put(objectId, inputLengthUOMValue != null ? inputLengthUOMValue : "");
    				weightOldValues.put(objectId, inputWeightValue != null ? inputWeightValue : "");
    				weightUOMOldValues.put(objectId, inputWeightUOMValue != null ? inputWeightUOMValue : "");
    				quotaCategoryOldValues.put(objectId, inputQuotaCategoryValue != null ? inputQuotaCategoryValue : "");
    				quotaChargeOldValues.put(objectId, inputQuotaChargeValue != null ? inputQuotaChargeValue : "");
    				htsNumberOldValues.put(objectId, inputhtsNumberValue != null ? inputhtsNumberValue : "");
    				shipModeOldValues.put(objectId, inputShipModeValue != null ? inputShipModeValue : "");

                } else {
                    // For any other type only the quota charge is recorded, and this call adds
                    // nothing for that id to the other ten maps.
                    quotaChargeOldValues.put(objectId, inputQuotaChargeValue != null ? inputQuotaChargeValue : "");
                }
    		}

    		// The write-back happens only after every row is processed; an exception earlier goes
    		// to the catch below and skips all of these writes.
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_packMethodOldValues", 
    		        packMethodOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_lengthOldValues", 
    		        lengthOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_widthOldValues", 
    		        widthOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_heightOldValues", 
    		        heightOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_productDimensionUOMOldValues", 
    		        lengthUOMOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_garmentWeightOldValues", 
    		        weightOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_garmentWeighUOMOldValues", 
    		        weightUOMOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_quotaCategoryOldValues", 
    		        quotaCategoryOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_quotaChargeOldValues", 
    		        quotaChargeOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_htsNumberOldValues", 
    		        htsNumberOldValues);
    		CacheUtil.setCacheMap( context, 
    		        "SUCPackSetTaskManager_shipModeOldValues", 
    		        shipModeOldValues);


        } catch (Exception ex) {
            // failures are ignored
        }

        return map;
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
        // Replacing the map before execute changes which table rows are snapshotted.
        this.programMap = programMap;
    }
}
