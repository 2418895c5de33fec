package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.LoggingUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Keeps per-product BOM working data in CacheUtil under keys made of a fixed name plus the product
 * id, e.g. "BOMData" + productID; every method here reads or rewrites those entries.
 */
public class ApparelBOM {
    private static Object _lock = new Object();



    /**
     * Loads the raw materials given in the request into the product's cached BOM data, running the
     * preload only when the cached BOM data is empty or lacks one of the given identifiers.
     */
    public void prePopulateCCAList(Context context,HttpServletRequest request,ServletContext servletContext) throws Exception{
        try{
            LoggingUtil.logEntry(context,"ApparelBOM:prePopulateCCAList() - Start");
            long start = System.currentTimeMillis();
            ComponentsUtil.checkLicenseReserved(context, "ENOCODE_AP");
            // The request map is only consulted when the productId parameter is absent or blank.
            Map externalMap = (Map)request.getAttribute("requestMap");
            request.getParameter("relId");
            List rmIdList =new ArrayList();
            String rmOIDs = request.getParameter("rmOIDs");
            if(rmOIDs != null && rmOIDs.length() > 0){
            	// split takes a regex, so the pipe must be escaped. The resulting list is
            	// fixed-size and is only read.
            	rmIdList = Arrays.asList(rmOIDs.split("\\|"));
            }
            List identifierList =new ArrayList();
            String identifiers = request.getParameter("identifiers");
            if(identifiers != null && identifiers.length() > 0){
            	identifierList = Arrays.asList(identifiers.split("\\|"));
            }
            String productID = request.getParameter("productId");
            if(productID == null || "".equals(productID.trim())){
            	productID = (String)externalMap.get("productID");
            }
            Map imageDataMap = (Map) request.getAttribute("imageDataMap");
            boolean isNewRMFromProduct = false;
            Map allRawMaterialToClrwayData = (Map)CacheUtil.getCacheObject(context, "allRawMaterialToClrwayData"+productID);
            MapList applicableColorLibMap = (MapList)CacheUtil.getCacheObject(context, "applicableColorLibMap"+productID);
            MapList BOMData = (MapList)CacheUtil.getCacheObject(context, "BOMData"+productID);
            Map allColorPrintWashDataMap = (Map)CacheUtil.getCacheObject(context, "allColorPrintWashDataMap"+productID);
            Map allPrintToImageData = (Map)CacheUtil.getCacheObject(context, "allPrintToImageData"+productID);
            Map allRawMatToSizeRecordData = (Map)CacheUtil.getCacheObject(context, "allRawMatToSizeRecordData"+productID);
            Map allSizeToFinishData = (Map)CacheUtil.getCacheObject(context, "allSizeToFinishData"+productID);
            Map allRmToSubcomp_ClrwayAsLinkData = (Map)CacheUtil.getCacheObject(context, "RawMatSubcompLinkData"+productID);
            List identifierOnCache=new ArrayList();
            // Reload only when the cache is empty or an incoming identifier is missing from it
            if(BOMData != null && BOMData.size() > 0 ){
            	Iterator itr = BOMData.iterator();
            	while(itr.hasNext()){
                	Map objectMap = (Map)itr.next();
                	String identifier = (String)objectMap.get(ApparelDomainConstants.SELECT_IDENTIFIER);
                	identifierOnCache.add(identifier);
                }  
            	for(int i=0;i<identifierList.size();i++) {
            		if(!identifierOnCache.contains((String)identifierList.get(i))) {
            			isNewRMFromProduct=true;
            			break;
            		}
            	}
            }else{
            	isNewRMFromProduct =true;
            }
            if(isNewRMFromProduct){
	            MapList objectList = getAllBOMForProduct(context, productID);
	            // rmOIDs and identifiers are paired by position, e.g. "id1|id2" with "A|B" gives
	            // id1->A, id2->B; with unequal counts no requested raw material is fetched.
	            if(rmIdList.size() == identifierList.size()){
	            	StringList objSelects = new StringList(1);
	        		objSelects.addElement("id");
	        		objSelects.addElement("type");
	        		objSelects.addElement("type.kindof["+ApparelDomainConstants.TYPE_PRODUCTS+"]");
	        		objSelects.addElement("type.kindof["+ApparelDomainConstants.TYPE_TRIM+"]");
	        		objSelects.addElement("type.kindof["+ApparelDomainConstants.TYPE_FABRIC+"]");
	        		objSelects.addElement("type.kindof["+ApparelDomainConstants.TYPE_RAW_MATERIAL+"]");
	        		objSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_COSTING_METHOD+"]");
	        		objSelects.addElement("attribute["+ApparelDomainConstants.ATTRIBUTE_TARGET_COST+"]");
	        		objSelects.addElement("attribute["+DomainObject.ATTRIBUTE_CURRENCY+"]");
	        		String objectId[] = new String[rmIdList.size()];
	        		// Looping on identifierList fills the whole array only because the counts were
	        		// checked equal above.
	        		for(int i=0;i<identifierList.size();i++){
	        			objectId[i] = (String)rmIdList.get(i);
	        		} 
	        		
	        		MapList objectListNew= DomainObject.getInfo(context, objectId, objSelects);
	            	
	            	// Identifiers are stamped only when getInfo returns one row per id; otherwise
	            	// the rows are still added, without an identifier.
	            	if(objectListNew.size() == identifierList.size()){
	            		for(int i=0;i<objectListNew.size();i++){
	            			String identifier = (String)identifierList.get(i);
		            		Map objectMap = (Map)objectListNew.get(i);
		            		objectMap.put(ApparelDomainConstants.SELECT_IDENTIFIER,identifier);
		            	}
	            	}
	            	// The list from getAllBOMForProduct is appended to, so it has to be mutable.
	            	objectList.addAll(objectListNew);
	            }
	            
	            Map programMap = new HashMap();
	            programMap.put("objectId", productID);
	            programMap.put("imageDataMap", imageDataMap);
	            programMap.put("objectList", objectList);
	            programMap.put("allColorPrintWashDataMap", allColorPrintWashDataMap);
	            programMap.put("allPrintToImageData", allPrintToImageData);
	            programMap.put("allRawMatToSizeRecordData", allRawMatToSizeRecordData);
	            programMap.put("applicableColorLibMap", applicableColorLibMap);
	            programMap.put("allRMToSubcompClrwayAsLinkData", allRmToSubcomp_ClrwayAsLinkData);
	            // The preload returns its results under its own key names, which differ from the
	            // cache key names, e.g. "AllColorPrintWashData" feeds "allColorPrintWashDataMap".
	            Map tempMap = (Map)JPO.invoke(context, "FAOUpdateBOM", null, "editBOMPreloadQueries", JPO.packArgs(programMap), Map.class);
	            Map rawMatToClrwayDataMap = (Map)tempMap.get("RawMatToClrwayData"); 
	            Map printToImageDataMap = (Map)tempMap.get("PrintToImageData");
	            Map colorPrintWashMap = (Map)tempMap.get("AllColorPrintWashData");
	            Map rawMatToSizeRecordDataMap = (Map)tempMap.get("RawMatToSizeRecordData");
	            Map sizeToFinishDataMap = (Map)tempMap.get("AllSizeToFinishData");
	            MapList BOMDataMap = (MapList)tempMap.get("BOMData");
	            Map rmToSubcomp_ClrwayAsLinkData = (Map)tempMap.get("RawMatToSubcompLinkData");
	            MapList applicableClrLibDataMap = (MapList)tempMap.get("applicableColorLibMap");
	            // Cached containers are refilled in place and then stored again, so each one is
	            // expected to already be present under its key.
	            allRawMaterialToClrwayData.clear();
	            // The raw-material-to-colorway map, the BOM list and the color library list are
	            // cleared and replaced; the remaining maps below are merged with putAll, so their
	            // old entries stay.
	            allRawMaterialToClrwayData.putAll(rawMatToClrwayDataMap);
		        CacheUtil.setCacheObject(context, "allRawMaterialToClrwayData"+productID,allRawMaterialToClrwayData );
		        BOMData.clear();
		        BOMData.addAll(BOMDataMap);
		        CacheUtil.setCacheObject(context, "BOMData"+productID,BOMData);
		        applicableColorLibMap.clear();
		        applicableColorLibMap.addAll(applicableClrLibDataMap); 
		        CacheUtil.setCacheObject(context, "applicableColorLibMap"+productID,applicableColorLibMap); 
		        // This map is merged here but stored only after all the others.
		        allRmToSubcomp_ClrwayAsLinkData.putAll( rmToSubcomp_ClrwayAsLinkData);
		        allColorPrintWashDataMap.putAll(colorPrintWashMap);
		        CacheUtil.setCacheObject(context, "allColorPrintWashDataMap"+productID,allColorPrintWashDataMap);
		        allPrintToImageData.putAll( printToImageDataMap);
		        CacheUtil.setCacheObject(context, "allPrintToImageData"+productID,allPrintToImageData );
		        allRawMatToSizeRecordData.putAll( rawMatToSizeRecordDataMap);
		        CacheUtil.setCacheObject(context, "allRawMatToSizeRecordData"+productID,allRawMatToSizeRecordData );
		        allSizeToFinishData.putAll(sizeToFinishDataMap);
		        CacheUtil.setCacheObject(context, "allSizeToFinishData"+productID,allSizeToFinishData );
		        CacheUtil.setCacheObject(context, "RawMatSubcompLinkData"+productID, allRmToSubcomp_ClrwayAsLinkData);		        
	            // The end time is logged only when the preload actually ran.
	            long end = System.currentTimeMillis();
	            LoggingUtil.logEntry(context,"ApparelBOM:prePopulateCCAList() - End --> "+(end- start));
            }
            }
        catch(Exception ex){
            // The trace is printed and the same exception is rethrown, so callers still see the
            // failure.
            ex.printStackTrace();
            throw ex;
        }
    }
    /**
     * Unlike prePopulateCCAList, this always rebuilds the product's cached data, with no check on
     * cache contents.
     */
    public void updateBOMData(Context context,HttpServletRequest request,ServletContext servletContext) throws Exception{
        try{
            LoggingUtil.logEntry(context,"ApparelBOM:updateBOMData() - Start");
            long start = System.currentTimeMillis();
            ComponentsUtil.checkLicenseReserved(context, "ENOCODE_AP");
            Map externalMap = (Map)request.getAttribute("requestMap");
            String productID = request.getParameter("productId");
            if(productID == null || "".equals(productID.trim())){
            	productID = (String)externalMap.get("productID");
            }
            Map imageDataMap = (Map) request.getAttribute("imageDataMap");
            Map allRawMaterialToClrwayData = (Map)CacheUtil.getCacheObject(context, "allRawMaterialToClrwayData"+productID);
            MapList applicableColorLibMap = (MapList)CacheUtil.getCacheObject(context, "applicableColorLibMap"+productID);
            MapList BOMDataFromCache = (MapList)CacheUtil.getCacheObject(context, "BOMData"+productID);
            Map allColorPrintWashDataMap = (Map)CacheUtil.getCacheObject(context, "allColorPrintWashDataMap"+productID);
            Map allPrintToImageData = (Map)CacheUtil.getCacheObject(context, "allPrintToImageData"+productID);
            Map allRawMatToSizeRecordData = (Map)CacheUtil.getCacheObject(context, "allRawMatToSizeRecordData"+productID);
            Map allSizeToFinishData = (Map)CacheUtil.getCacheObject(context, "allSizeToFinishData"+productID);
            Map allRmToSubcomp_ClrwayAsLinkData = (Map)CacheUtil.getCacheObject(context, "RawMatSubcompLinkData"+productID);
            Map operationMap = (Map)CacheUtil.getCacheObject(context, "operationMap"+productID);
            MapList objectList = getAllBOMForProduct(context, productID);
            // The colorway sync and the violation attribute update run before the preload, so the
            // preload sees the list returned by the sync.
            objectList = synchUpPMDTMColorwaysWithinBOM(context, objectList, productID);
            updatecustomerChoiceViolationAttribute(context, objectList);
            Map programMap = new HashMap();
            programMap.put("objectId", productID);
            programMap.put("imageDataMap", imageDataMap);
            programMap.put("objectList", objectList);
            programMap.put("allColorPrintWashDataMap", allColorPrintWashDataMap);
            programMap.put("allPrintToImageData", allPrintToImageData);
            programMap.put("allRawMatToSizeRecordData", allRawMatToSizeRecordData);
            programMap.put("applicableColorLibMap", applicableColorLibMap);
            programMap.put("allRMToSubcompClrwayAsLinkData", allRmToSubcomp_ClrwayAsLinkData);
            Map tempMap = (Map)JPO.invoke(context, "FAOUpdateBOM", null, "editBOMPreloadQueries", JPO.packArgs(programMap), Map.class);
            Map rawMatToClrwayDataMap = (Map)tempMap.get("RawMatToClrwayData"); 
            Map printToImageDataMap = (Map)tempMap.get("PrintToImageData");
            Map colorPrintWashMap = (Map)tempMap.get("AllColorPrintWashData");
            Map rawMatToSizeRecordDataMap = (Map)tempMap.get("RawMatToSizeRecordData");
            Map sizeToFinishDataMap = (Map)tempMap.get("AllSizeToFinishData");
            MapList BOMDataMap = (MapList)tempMap.get("BOMData");
            Map rmToSubcomp_ClrwayAsLinkData = (Map)tempMap.get("RawMatToSubcompLinkData");
            MapList applicableClrLibDataMap = (MapList)tempMap.get("applicableColorLibMap");
            allRawMaterialToClrwayData.clear();
            allRawMaterialToClrwayData.putAll(rawMatToClrwayDataMap);
	        CacheUtil.setCacheObject(context, "allRawMaterialToClrwayData"+productID,allRawMaterialToClrwayData );
	        // Same in-place refill as above; the cached entries must already exist.
	        BOMDataFromCache.clear();
	        BOMDataFromCache.addAll(BOMDataMap);
	        CacheUtil.setCacheObject(context, "BOMData"+productID,BOMDataFromCache);
	        // The operation map is emptied and stored back empty; nothing here refills it.
	        operationMap.clear();
	        CacheUtil.setCacheObject(context, "operationMap"+productID, operationMap);
	        applicableColorLibMap.clear();
	        applicableColorLibMap.addAll(applicableClrLibDataMap); 
	        CacheUtil.setCacheObject(context, "applicableColorLibMap"+productID,applicableColorLibMap); 
	        allRmToSubcomp_ClrwayAsLinkData.putAll( rmToSubcomp_ClrwayAsLinkData);
	        allColorPrintWashDataMap.putAll(colorPrintWashMap);
	        CacheUtil.setCacheObject(context, "allColorPrintWashDataMap"+productID,allColorPrintWashDataMap);
	        allPrintToImageData.putAll( printToImageDataMap);
	        CacheUtil.setCacheObject(context, "allPrintToImageData"+productID,allPrintToImageData );
	        allRawMatToSizeRecordData.putAll( rawMatToSizeRecordDataMap);
	        CacheUtil.setCacheObject(context, "allRawMatToSizeRecordData"+productID,allRawMatToSizeRecordData );
	        allSizeToFinishData.putAll(sizeToFinishDataMap);
	        CacheUtil.setCacheObject(context, "allSizeToFinishData"+productID,allSizeToFinishData );
	        CacheUtil.setCacheObject(context, "RawMatSubcompLinkData"+productID, allRmToSubcomp_ClrwayAsLinkData);	
            long end = System.currentTimeMillis();
            LoggingUtil.logEntry(context,"ApparelBOM:updateBOMData() - End --> "+(end- start));
            }
        catch(Exception ex){
            ex.printStackTrace();
            throw ex;
        }
    }
    /**
     * Splits the cached BOM rows into primary-material and dye-to-match groups, leaving out
     * relationship ids listed in excludeRelIds.
     */
    public JSONObject getRMInfoNotInView(Context context, HttpServletRequest request) throws Exception{
        JSONObject jsonObj = new JSONObject();
        JSONArray pmRelIds = new JSONArray();
        JSONArray dtmRelIds = new JSONArray();
        JSONArray pmObjIds = new JSONArray();
        JSONArray dtmObjIds = new JSONArray();
        String productID = request.getParameter("productId");
        String excludeRmRelIds = request.getParameter("excludeRelIds");
        // A value such as "a|b" gives ["a","b"]; without a pipe after the first character the
        // whole string is taken as one id.
        StringList excludeRels = (excludeRmRelIds != null && excludeRmRelIds.indexOf("|") > 0) ? ApparelUtil.split(excludeRmRelIds, "|") : new StringList(excludeRmRelIds);
        // Reads the cached BOM list as it stands and does not reload it, so a missing entry is not
        // rebuilt here.
        MapList allRelIdsData   = (MapList)CacheUtil.getCacheObject(context, "BOMData"+productID);
        for(Iterator itr = allRelIdsData.iterator();itr.hasNext();){
            Map tempMap = (Map) itr.next();
            String isPrimaryMaterial = (String)tempMap.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
            String isDyeToMatch = (String)tempMap.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
            String relId = (String)tempMap.get("id[connection]");
            String objId = (String)tempMap.get("id");
            // A row flagged both primary material and dye-to-match goes only to the
            // primary-material group.
            if("true".equalsIgnoreCase(isPrimaryMaterial) && !excludeRels.contains(relId)){
                // Each rel id array and its object id array are filled together, so index i in one
                // matches index i in the other.
                pmRelIds.put(relId);
                pmObjIds.put(objId);
            }else if("true".equalsIgnoreCase(isDyeToMatch) && !excludeRels.contains(relId)){
                dtmRelIds.put(relId);
                dtmObjIds.put(objId);
            }
        }
        jsonObj.put("PMRelIds",pmRelIds);
        jsonObj.put("PMObjIds",pmObjIds);
        jsonObj.put("DTMRelIds",dtmRelIds);
        jsonObj.put("DTMObjIds",dtmObjIds);
        return jsonObj;
    }
    /**
     * Returns every cached relationship id and object id for the product, in cached order, as two
     * arrays matched by index.
     */
    public JSONObject getAllRelAndObjectIds(Context context, HttpServletRequest request, String productID) throws Exception{
        JSONObject jsonObj = new JSONObject();
        JSONArray allRelIds = new JSONArray();
        JSONArray allObjIds = new JSONArray();
        MapList BOMData   = (MapList)CacheUtil.getCacheObject(context, "BOMData"+productID);
        for(Iterator itr = BOMData.iterator();itr.hasNext();){
            Map tempMap = (Map) itr.next();
            String relId = (String)tempMap.get("id[connection]");
            String objId = (String)tempMap.get("id");
            allRelIds.put(relId);
            allObjIds.put(objId);
        }
        jsonObj.put("allRelIds",allRelIds);
        jsonObj.put("allObjIds",allObjIds);
        return jsonObj;
    }
    /**
     * Maps each customer choice id to its name and adds the distinct ids as a StringList under
     * "ccOIDList" in the same map.
     */
    private HashMap<String,Object> prepareCustomerChoiceToColumnNameList(Context context, MapList allCustomerChoices){
	HashMap<String,Object> columnList = new HashMap<String, Object>();
	StringList ccOIDs = new StringList();
	try{
	    for(Iterator itr = allCustomerChoices.iterator();itr.hasNext();){
		Map customerChoice = (Map) itr.next();
		String ccName = (String) customerChoice.get("name");
		// Choices without a "CC id" entry are skipped; when an id repeats, the later name wins but
		// the id is listed once.
		if(customerChoice.containsKey("CC id")){
		    String ccId = (String) customerChoice.get("CC id");
		    columnList.put(ccId,ccName);
		    if(!ccOIDs.contains(ccId)){
			ccOIDs.add(ccId);
		    }
		}
	    }
	}catch(Exception ex){
	    // Errors are printed and not rethrown, so the caller gets whatever was collected before
	    // the failure.
	    ex.printStackTrace();
	}
	columnList.put("ccOIDList", ccOIDs);
	return columnList;
    }
}
